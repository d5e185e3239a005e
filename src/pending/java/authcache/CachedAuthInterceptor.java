/*
 * OkHttp interceptor that looks up an authenticator cached under the request's key and lets it add
 * credentials before the request goes out. If that attempt comes back with 401 or 407, the cache
 * entry is removed and the untouched original request is sent once more.
 */
package authcache;

import auth2.ReusableAuthenticator;

import java.io.IOException;
import java.util.Map;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.platform.Platform;

public class CachedAuthInterceptor implements Interceptor {
    private final Map<String, ReusableAuthenticator> cache;
    private final CacheKeyGenerator keyGenerator;

    public CachedAuthInterceptor(Map<String, ReusableAuthenticator> cache) {
        this(cache, new DefaultCacheKeyGenerator());
    }

    public CachedAuthInterceptor(Map<String, ReusableAuthenticator> cache, CacheKeyGenerator keyGenerator) {
        this.cache = cache;
        this.keyGenerator = keyGenerator;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        String cacheKey = keyGenerator.cacheKey(originalRequest);
        ReusableAuthenticator cachedAuthenticator = cache.get(cacheKey);
        Connection connection = chain.connection();
        // Route is null when the chain has no connection, as in an application interceptor;
        // reauthenticate receives it either way.
        Route route = connection != null ? connection.route() : null;

        // Try with the cached authenticator if it exists
        Request modifiedRequest = (cachedAuthenticator != null) ? cachedAuthenticator.reauthenticate(route, originalRequest) : null;

        // Falls back to the original request when there is no cached authenticator or it returned
        // null.
        Response response = chain.proceed(modifiedRequest != null ? modifiedRequest : originalRequest);

        int status = response != null ? response.code() : 0;

        // If the response is 401/407 and we used our cached authenticator, remove it and retry with the original request
        if (cachedAuthenticator != null && (status == 401 || status == 407)) {
            // Retries only if this call actually removed the entry; if another call removed it
            // first, the 401 or 407 response is returned unchanged.
            boolean cacheRemoved = cache.remove(cacheKey) != null;
            if (cacheRemoved) {
                // Closes the rejected response's body before proceeding again, freeing its
                // connection.
                response.body().close();

                Platform.get().log("Cached authentication expired. Sending a new request.", 4, null);

                response = chain.proceed(originalRequest);
            }
        }

        return response;
    }
}
