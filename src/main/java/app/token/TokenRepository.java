package app.token;

import io.reactivex.rxjava3.core.Single;

/**
 * Source of the playback tokens: the HLS bearer token and the Widevine license token.
 */
public interface TokenRepository {

    Single<String> getHlsToken();

    Single<TokenContext> getWidevineToken();

    /** A fetched license token. */
    final class TokenContext {
        private final String token;
        private final String licenseTemplate;

        public TokenContext(String token) {
            this(token, null);
        }

        /** licenseTemplate: the license URL with {content_ID} and {JWT-Token} to fill in. */
        public TokenContext(String token, String licenseTemplate) {
            this.token = token;
            this.licenseTemplate = licenseTemplate;
        }

        public String getLicenseTemplate() {
            return licenseTemplate;
        }

        public String getToken() {
            return token;
        }
    }
}
