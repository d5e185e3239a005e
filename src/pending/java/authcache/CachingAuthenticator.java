/*
 * OkHttp authenticator that wraps another one and remembers it for reuse. When the delegate
 * answers a challenge with a request carrying an Authorization header and is itself a
 * ReusableAuthenticator, it is stored under the key computed from that new request, which is how
 * CachedAuthInterceptor finds it for later requests.
 */
package authcache;

import auth2.ReusableAuthenticator;

import java.io.IOException;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class CachingAuthenticator implements Authenticator {
    private final Authenticator delegate;
    private final Map<String, ReusableAuthenticator> cache;
    private final CacheKeyGenerator keyGenerator;

    public CachingAuthenticator(Authenticator delegate, Map<String, ReusableAuthenticator> cache) {
        this(delegate, cache, new DefaultCacheKeyGenerator());
    }

    public CachingAuthenticator(Authenticator delegate, Map<String, ReusableAuthenticator> cache, CacheKeyGenerator keyGenerator) {
        this.delegate = delegate;
        this.cache = cache;
        this.keyGenerator = keyGenerator;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Call the wrapped delegate to get the new credentials
        Request newRequest = delegate.authenticate(route, response);

        if (newRequest != null) {
            String authHeader = newRequest.header("Authorization");
            // Null results and requests without an Authorization header are returned without
            // caching.
            if (authHeader != null) {
                if (delegate instanceof ReusableAuthenticator) {
                    String cacheKey = keyGenerator.cacheKey(newRequest);
                    // A later challenge that yields the same key replaces the existing entry.
                    cache.put(cacheKey, (ReusableAuthenticator) delegate);
                }
            }
        }
        return newRequest;
    }
}
