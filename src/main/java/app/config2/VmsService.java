/*
 * Contract for the app's calls to the VMS backend: each method returns an RxJava Single that emits
 * one response object or an error. It covers short codes and their status, catalogs, catalog
 * updates, tag pages, DMA lookup, tokens, QR codes, game scores and video lookup. VmsClient is the
 * implementation, routing each call through one lazily built Retrofit API.
 */
package app.config2;

import io.reactivex.rxjava3.core.Single;
import com.renvivex.common.dto.Syncbak;
import com.renvivex.common.dto.code.ShortCodeResponse;
import com.renvivex.common.dto.code.ShortCodeStatusResponse;
import com.renvivex.common.dto.diff.Update;
import com.renvivex.common.dto.dma.Dma;
import com.renvivex.common.dto.ks.Catalog;
import com.renvivex.common.dto.qr.QrCodeResponse;
import com.renvivex.common.dto.stats.Game;
import com.renvivex.common.dto.tag.TagPage;
import com.renvivex.common.dto.token.TokenResponse;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

public interface VmsService {
    Single<ShortCodeResponse> requestShortCode(List<String> authTypes, List<String> extraTypes);

    Single<Dma> getDma();

    Single<Catalog> getCatalog(String menu, String appKey, String adServer, String baseUrl);

    Single<ShortCodeStatusResponse> getShortCodeStatus(String code);

    Single<QrCodeResponse> createQrCodeForUrl(String url);

    Single<Update> getUpdate(String menuId, String appKey);

    Single<TagPage> getTagPage(String tag, String appKey, String adServer);

    Single<TokenResponse> requestToken(String url, Long id, String code);

    Single<Catalog> getCatalogForRows(String menu, List<String> rowIds, String appKey, String adServer, String baseUrl);

    Single<QrCodeResponse> createQrCodeForEmail(String email, String subject, String message);

    Single<Map<String, Game>> getGames();

    /**
     * The only method declaring checked exceptions, raised while generating the URL token;
     * server-side errors arrive through the Single as VmsApiException.
     */
    Single<Syncbak> getVideoFor(String url, String key, String otherKey, String resource, String mvpd) throws InvalidKeyException, NoSuchAlgorithmException;

}
