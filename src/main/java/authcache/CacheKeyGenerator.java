/*
 * Turns an OkHttp request into a string key for caching authenticators.
 */
package authcache;

import okhttp3.Request;

public interface CacheKeyGenerator {
    String cacheKey(Request request);
}
