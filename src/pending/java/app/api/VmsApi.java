package app.api;

import bi.u_2;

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

import vl.f_2;
import vl.i_2;
import vl.o_2;
import vl.t_2;
import vl.y_2;

/**
 * Each method's query and header values come from its arguments; DefaultImpls below supplies fixed
 * fallbacks for some of them.
 */
public interface VmsApi {

    @f_2
    u_2<Dma> fetchDma(@y_2 String url);

    @f_2("vms/diff/v5")
    u_2<Update> checkForCatalogUpdate(
            @i_2("X-API-Key") String token_url,
            @t_2("menu") String menuId,
            @t_2("device") String device,
            @t_2("dma") String dma
    );

    @f_2("vms/kitchen-sink/v5")
    u_2<Catalog> getCatalog(@i_2("X-API-Key") String token_url, @t_2("menu") String menu_id,
            @t_2("device") String device, @t_2("dma") String user_id,
            @t_2("dmaDaiOptIn") String device_id, @t_2("dmaMarket") String dma_opt_in);

    @f_2("vms/kitchen-sink/v5")
    u_2<Catalog> getCatalogUpdate(@i_2("X-API-Key") String token_url, @t_2("menu") String menu_id,
            @t_2("rows") String thumb_size, @t_2("device") String device, @t_2("dma") String user_id,
            @t_2("dmaDaiOptIn") String device_id, @t_2("dmaMarket") String dma_opt_in);

    @f_2("vms/vod/scoring/v1")
    u_2<Map<String, Game>> getScores(@i_2("X-API-Key") String token_url, @t_2("transform") String transform);

    @f_2("/vms/content/by-tag/v1")
    u_2<TagPage> getPageForTag(@i_2("X-API-Key") String token_url, @t_2("device") String device,
            @t_2("tag") String tag, @t_2("dma") String dma, @t_2("dmaDaiOptIn") String dmaDaiOptIn,
            @t_2("dmaMarket") String gps_dma);

    @f_2("vms/shortcode/v1")
    u_2<ShortCodeResponse> shortcode(@i_2("X-API-Key") String token_url, @t_2("deviceId") String deviceId,
            @t_2("deviceType") String deviceType, @t_2("authTypes") String authTypes,
            @t_2("currentSubscriptions") String currentSubscriptions);

    @o_2("vms/qrcode/v1")
    u_2<QrCodeResponse> createQrCode(@i_2("X-API-Key") String token_url, @vl.a_2 QrCodeRequest qr_req);

    @f_2("vms/shortcode/v1/status")
    u_2<ShortCodeStatusResponse> getShortCodeStatus(@i_2("X-API-Key") String token_url, 
            @i_2("Cache-Control") String cacheControl,  @t_2("shortcode") String shortcode);

    @f_2
    u_2<Syncbak> getVideoFor(@y_2 String url, @t_2("version") String version, @t_2("as") String as);

    @o_2
    u_2<TokenResponse> createToken(@y_2 String url, @i_2("X-API-Key") String token_url, @vl.a_2 TokenRequest token_req);

    /**
     * Calls with default values: each bit set in the mask replaces the matching argument by its default.
     */
    final class DefaultImpls {

        public static u_2<Catalog> getCatalog(VmsApi api, String token_url, String menu_id, String device,
                String user_id, String device_id, String dma_opt_in, int i, Object defaultValue) {
            // A non-null last argument always throws. Only null is accepted, so every call here
            // must pass null.
            if (defaultValue != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCatalog");
            // Bit 1 is never read, so token_url is always passed through. Example: i = 12 sends
            // device "androidtv" and user_id null, while menu_id, device_id and dma_opt_in keep
            // the values given.
            return api.getCatalog(token_url, (i & 2) != 0 ? null : menu_id, (i & 4) != 0 ? "androidtv" : device,
                    (i & 8) != 0 ? null : user_id, (i & 16) != 0 ? null : device_id,
                    (i & 32) != 0 ? null : dma_opt_in);
        }


        public static u_2<Catalog> getCatalogUpdate(VmsApi api, String token_url, String menuid, String thumb_rows,
                String thumb_size, String ds_device, String user_id, String device_id, int i,
                Object defaultValue) {
            if (defaultValue != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCatalogUpdate");
            // token_url, menuid and thumb_rows are always passed through. Bits 8, 16, 32 and 64
            // cover the last four values. Example: i = 40 sends "androidtv" and a null user_id.
            return api.getCatalogUpdate(token_url, menuid, thumb_rows,
                    (i & 8) != 0 ? "androidtv" : thumb_size, (i & 16) != 0 ? null : ds_device,
                    (i & 32) != 0 ? null : user_id, (i & 64) != 0 ? null : device_id);
        }

        public static u_2<Syncbak> getVideoFor(VmsApi api, String url, String version, String as,
                int mask, Object defaultValue) {
            if (defaultValue != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVideoFor");
            // mask = 6 sends version "4" and as "json"; mask = 0 sends both values exactly as
            // given.
            return api.getVideoFor(url, (mask & 2) != 0 ? "4" : version, (mask & 4) != 0 ? "json" : as);
        }

        public static u_2<Map<String, Game>> getScores(VmsApi api, String token_url, String transform, int magic,
                Object magic_marker) {
            if (magic_marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getScores");
            // Only bit 2 is read. Example: magic = 2 sends transform "ott" whatever value was
            // passed.
            return api.getScores(token_url, (magic & 2) != 0 ? "ott" : transform);
        }

        public static u_2<TagPage> getPageForTag(VmsApi api, String token_url, String device, String tag_name,
                String gps_dma, String dmaDaiOptIn, String dmaMarket, int magic, Object magic_marker) {
            if (magic_marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPageForTag");
            // Bit 4 is never read, so tag_name is always sent. Example: magic = 10 sends device
            // "androidtv" and gps_dma null, and keeps the rest.
            return api.getPageForTag(token_url, (magic & 2) != 0 ? "androidtv" : device, tag_name,
                    (magic & 8) != 0 ? null : gps_dma, (magic & 16) != 0 ? null : dmaDaiOptIn,
                    (magic & 32) != 0 ? null : dmaMarket);
        }

        public static u_2<ShortCodeResponse> shortcode(VmsApi api, String token_url, String deviceId,
                String deviceType, String authTypes, String currentSubscriptions, int magic, Object magic_marker) {
            if (magic_marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: shortcode");
            // Only bit 4 is read, and it replaces deviceType with "androidtv". token_url,
            // deviceId, authTypes and currentSubscriptions are always passed through.
            return api.shortcode(token_url, deviceId, (magic & 4) != 0 ? "androidtv" : deviceType,
                    authTypes, currentSubscriptions);
        }

        public static u_2<Update> checkForCatalogUpdate(
                VmsApi api,
                String url,
                String version,
                String token,
                String offset,
                int flags,
                Object defaultValue
        ) {
            if (defaultValue != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkForCatalogUpdate");
            // url and version always pass through. Bit 4 sets the third argument to "androidtv"
            // and bit 8 sets the last to null. Example: flags = 12 does both.
            return api.checkForCatalogUpdate(url, version, (flags & 4) != 0 ? "androidtv" : token, (flags & 8) != 0 ? null : offset);
        }

    }

}
