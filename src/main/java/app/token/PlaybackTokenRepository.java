package app.token;

import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import auth.AuthTokenStore;
import com.renvivex.common.data.entities.page.PlaybackStrategy;
import com.renvivex.common.dto.token.TokenResponse;
import io.reactivex.rxjava3.core.Single;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The playback tokens, fetched from the token URLs of the catalog's cached playback strategies:
 * the HLS token from the "hls_encryption" strategy's token URL; the Widevine token from the same
 * token service, with the "widevine" strategy's license URL (kept in its tokenUrl) as the template.
 */
public final class PlaybackTokenRepository implements TokenRepository {
    private final RepositoryRegistry registry;
    private final VmsService vmsService;
    private final AuthTokenStore accessSettings;

    public PlaybackTokenRepository(RepositoryRegistry registry, VmsService vmsService, AuthTokenStore accessSettings) {
        this.registry = registry;
        this.vmsService = vmsService;
        this.accessSettings = accessSettings;
    }

    private Single<PlaybackStrategy> strategy(String name) {
        return registry.getSubscriptionRepository().findByProvider(name).map((List<PlaybackStrategy> found) -> {
            if (found.isEmpty()) {
                throw new NoSuchElementException("No playback strategy " + name);
            }
            return found.get(0);
        });
    }

    private Single<String> fetchToken(String tokenUrl) {
        String accountId = accessSettings.getAccountId();
        Long userId = accountId == null ? null : kotlin.text.StringsKt.toLongOrNull(accountId);
        return vmsService.requestToken(tokenUrl, userId, accessSettings.getSubscriptionTier()).map(TokenResponse::getToken);
    }

    @Override
    public Single<String> getHlsToken() {
        return strategy("hls_encryption").flatMap(s -> fetchToken(s.getTokenUrl()));
    }

    @Override
    public Single<TokenContext> getWidevineToken() {
        return strategy("widevine").flatMap(wv -> getHlsToken().map(token -> new TokenContext(token, wv.getTokenUrl())));
    }
}
