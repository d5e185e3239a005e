/*
 * Retrofit service for the VMS endpoints. Each call returns an RxJava Single that emits one parsed
 * response or an error. Most calls send a key in the X-API-Key header. fetchDma, getVideoFor and
 * createToken call a caller-given URL rather than a path under the base URL. DefaultImpls fills
 * chosen arguments with defaults, picked by bits in an int, then forwards to the matching
 * interface method; Retrofit leaves a query out of the URL when its value is null, so a null
 * default drops that parameter.
 */
package app.api;

import io.reactivex.rxjava3.core.Single;
import com.renvivex.common.dto.Syncbak;
import com.renvivex.common.dto.code.ShortCodeResponse;
import com.renvivex.common.dto.code.ShortCodeStatusResponse;
import com.renvivex.common.dto.diff.Update;
import com.renvivex.common.dto.dma.Dma;
import com.renvivex.common.dto.ks.Catalog;
import com.renvivex.common.dto.qr.QrCodeRequest;
import com.renvivex.common.dto.qr.QrCodeResponse;
import com.renvivex.common.dto.stats.Game;
import com.renvivex.common.dto.tag.TagPage;
import com.renvivex.common.dto.token.TokenRequest;
import com.renvivex.common.dto.token.TokenResponse;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
public interface VmsApi {

    /**
     * Retrofit resolves the URL against the base URL, so an absolute URL is used as given.
     */
    @GET
    Single<Dma> fetchDma(@Url String url);

    /**
     * The token_url argument is sent as the X-API-Key header, and the next three strings fill the
     * menu, device and dma queries in that order.
     */
    @GET("vms/diff/v5")
    Single<Update> checkForCatalogUpdate(
            @Header("X-API-Key") String token_url,
            @Query("menu") String menuId,
            @Query("device") String device,
            @Query("dma") String dma
    );

    /**
     * Argument names differ from the query keys they fill: user_id is sent as dma, device_id as
     * dmaDaiOptIn and dma_opt_in as dmaMarket.
     */
    @GET("vms/kitchen-sink/v5")
    Single<Catalog> getCatalog(@Header("X-API-Key") String token_url, @Query("menu") String menu_id,
            @Query("device") String device, @Query("dma") String user_id,
            @Query("dmaDaiOptIn") String device_id, @Query("dmaMarket") String dma_opt_in);

    /**
     * Same path as getCatalog, plus a rows query filled from thumb_size; the other names map to
     * query keys as in getCatalog.
     */
    @GET("vms/kitchen-sink/v5")
    Single<Catalog> getCatalogUpdate(@Header("X-API-Key") String token_url, @Query("menu") String menu_id,
            @Query("rows") String thumb_size, @Query("device") String device, @Query("dma") String user_id,
            @Query("dmaDaiOptIn") String device_id, @Query("dmaMarket") String dma_opt_in);

    @GET("vms/vod/scoring/v1")
    Single<Map<String, Game>> getScores(@Header("X-API-Key") String token_url, @Query("transform") String transform);

    /**
     * The path starts with a slash, so Retrofit resolves it from the host root rather than under
     * any path in the base URL; gps_dma fills the dmaMarket query.
     */
    @GET("/vms/content/by-tag/v1")
    Single<TagPage> getPageForTag(@Header("X-API-Key") String token_url, @Query("device") String device,
            @Query("tag") String tag, @Query("dma") String dma, @Query("dmaDaiOptIn") String dmaDaiOptIn,
            @Query("dmaMarket") String gps_dma);

    @GET("vms/shortcode/v1")
    Single<ShortCodeResponse> shortcode(@Header("X-API-Key") String token_url, @Query("deviceId") String deviceId,
            @Query("deviceType") String deviceType, @Query("authTypes") String authTypes,
            @Query("currentSubscriptions") String currentSubscriptions);

    @POST("vms/qrcode/v1")
    Single<QrCodeResponse> createQrCode(@Header("X-API-Key") String token_url, @retrofit2.http.Body QrCodeRequest qr_req);

    /**
     * The caller sets the Cache-Control request header, so each status request can carry its own
     * caching rule.
     */
    @GET("vms/shortcode/v1/status")
    Single<ShortCodeStatusResponse> getShortCodeStatus(@Header("X-API-Key") String token_url, 
            @Header("Cache-Control") String cacheControl,  @Query("shortcode") String shortcode);

    @GET
    Single<Syncbak> getVideoFor(@Url String url, @Query("version") String version, @Query("as") String as);

    /**
     * Posts token_req to a caller-given URL while still sending the X-API-Key header.
     */
    @POST
    Single<TokenResponse> createToken(@Url String url, @Header("X-API-Key") String token_url, @retrofit2.http.Body TokenRequest token_req);

    /**
     * Calls with default values: each bit set in the mask replaces the matching argument by its default.
     */
    final class DefaultImpls {

        /**
         * Bit 1 is never read, so token_url always passes through. Bit 2 nulls menu_id, bit 4 sets
         * device to "androidtv", and bits 8, 16 and 32 null user_id, device_id and dma_opt_in. For
         * example, i = 6 sends no menu query and device "androidtv". A non-null defaultValue
         * throws before the interface method is called, here and in every method below.
         */
        public static Single<Catalog> getCatalog(VmsApi api, String token_url, String menu_id, String device,
                String user_id, String device_id, String dma_opt_in, int i, Object defaultValue) {
            if (defaultValue != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCatalog");
            return api.getCatalog(token_url, (i & 2) != 0 ? null : menu_id, (i & 4) != 0 ? "androidtv" : device,
                    (i & 8) != 0 ? null : user_id, (i & 16) != 0 ? null : device_id,
                    (i & 32) != 0 ? null : dma_opt_in);
        }


        /**
         * Bits 2 and 4 are never read, so menuid and thumb_rows always pass through, with
         * thumb_rows filling the rows query. Bit 8 replaces thumb_size, which fills device, with
         * "androidtv". Bits 16, 32 and 64 null ds_device, user_id and device_id, which fill dma,
         * dmaDaiOptIn and dmaMarket. For example, i = 24 sends device "androidtv" and no dma
         * query.
         */
        public static Single<Catalog> getCatalogUpdate(VmsApi api, String token_url, String menuid, String thumb_rows,
                String thumb_size, String ds_device, String user_id, String device_id, int i,
                Object defaultValue) {
            if (defaultValue != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCatalogUpdate");
            return api.getCatalogUpdate(token_url, menuid, thumb_rows,
                    (i & 8) != 0 ? "androidtv" : thumb_size, (i & 16) != 0 ? null : ds_device,
                    (i & 32) != 0 ? null : user_id, (i & 64) != 0 ? null : device_id);
        }

        /**
         * Bit 2 sets version to "4" and bit 4 sets as to "json": mask 6 fills both, mask 0 passes
         * both through, and url is never defaulted.
         */
        public static Single<Syncbak> getVideoFor(VmsApi api, String url, String version, String as,
                int mask, Object defaultValue) {
            if (defaultValue != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVideoFor");
            return api.getVideoFor(url, (mask & 2) != 0 ? "4" : version, (mask & 4) != 0 ? "json" : as);
        }

        /**
         * Only bit 2 is read; it replaces transform with "ott".
         */
        public static Single<Map<String, Game>> getScores(VmsApi api, String token_url, String transform, int magic,
                Object magic_marker) {
            if (magic_marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getScores");
            return api.getScores(token_url, (magic & 2) != 0 ? "ott" : transform);
        }

        /**
         * Bit 2 sets device to "androidtv". Bit 4 is not read, so tag_name always passes through.
         * Bits 8, 16 and 32 null gps_dma, dmaDaiOptIn and dmaMarket, which fill the dma,
         * dmaDaiOptIn and dmaMarket queries. For example, magic = 10 sends device "androidtv" and
         * no dma query.
         */
        public static Single<TagPage> getPageForTag(VmsApi api, String token_url, String device, String tag_name,
                String gps_dma, String dmaDaiOptIn, String dmaMarket, int magic, Object magic_marker) {
            if (magic_marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPageForTag");
            return api.getPageForTag(token_url, (magic & 2) != 0 ? "androidtv" : device, tag_name,
                    (magic & 8) != 0 ? null : gps_dma, (magic & 16) != 0 ? null : dmaDaiOptIn,
                    (magic & 32) != 0 ? null : dmaMarket);
        }

        /**
         * Only bit 4 is read, and it sets deviceType to "androidtv"; deviceId, authTypes and
         * currentSubscriptions always pass through.
         */
        public static Single<ShortCodeResponse> shortcode(VmsApi api, String token_url, String deviceId,
                String deviceType, String authTypes, String currentSubscriptions, int magic, Object magic_marker) {
            if (magic_marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: shortcode");
            return api.shortcode(token_url, deviceId, (magic & 4) != 0 ? "androidtv" : deviceType,
                    authTypes, currentSubscriptions);
        }

        /**
         * Arguments map by position, not by name: url fills the X-API-Key header, version the menu
         * query, token the device query and offset the dma query. Bit 4 sets device to "androidtv"
         * and bit 8 nulls offset; flags = 12 does both.
         */
        public static Single<Update> checkForCatalogUpdate(
                VmsApi api,
                String url,
                String version,
                String token,
                String offset,
                int flags,
                Object defaultValue
        ) {
            if (defaultValue != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkForCatalogUpdate");
            return api.checkForCatalogUpdate(url, version, (flags & 4) != 0 ? "androidtv" : token, (flags & 8) != 0 ? null : offset);
        }

    }

}
