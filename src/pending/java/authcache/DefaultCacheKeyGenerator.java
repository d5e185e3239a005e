package authcache;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Requests whose URLs agree in these three parts share one cache entry.
 */
public final class DefaultCacheKeyGenerator implements CacheKeyGenerator {
    @Override
    public String cacheKey(Request request) {
        HttpUrl url = request.url();
        // A null URL yields a null key.
        if (url == null) return null;
        // Key is built from three parts of the request URL
        return url.s() + ":" + url.i() + ":" + url.o();
    }
}
