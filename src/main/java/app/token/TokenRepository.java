package app.token;

import io.reactivex.rxjava3.core.Single;

/**
 * Source of the playback tokens: the HLS bearer token and the Widevine license token.
 */
public interface TokenRepository {

    Single<String> getHlsToken();

    Single<TokenContext> getWidevineToken2();

    /** A fetched license token. */
    final class TokenContext {
        private final String token;

        public TokenContext(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
