/*
 * OkHttp interceptor that treats only URLs containing "vms/vod/scoring" specially and lets other
 * requests through as they are. For a scoring URL, intercept first calls rewriteCacheControl for a
 * network fetch and then fallbackToCachedResponse, which keeps a successful response or swaps a
 * failed one for the cache lookup in forceCachedRequest. maxAge and maxAgeUnit set both the
 * stamped lifetime and the accepted staleness.
 */
package app.config2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import common.base.Base;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.Util;
import kotlin.text.StringsKt;
/**
 * Applies only to scoring URLs. It caches them for one hour and serves the cached copy when the
 * network call throws or isSuccessful() is false.
 */
public final class ScoringCacheInterceptor extends Base {
    private final int maxAge = 1;
    private final TimeUnit maxAgeUnit;

    ScoringCacheInterceptor() {
        maxAgeUnit = TimeUnit.HOURS;
    }

    public final Response rewriteCacheControl(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // FORCE_NETWORK skips any stored copy, so a fresh response is always tried first.
        final Response response = chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
        if (response.isSuccessful()) {
            return response.newBuilder().removeHeader("Cache-Control").removeHeader("Pragma").addHeader("Cache-Control", new CacheControl.Builder().maxAge(maxAge, maxAgeUnit).build().toString()).build();
        }
        return response;
    }

    public final Response forceCachedRequest(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // only-if-cached keeps OkHttp off the network and max-stale accepts a copy up to an hour
        // past expiry; with nothing usable stored, OkHttp answers 504 instead.
        final CacheControl cacheControl = new CacheControl.Builder().onlyIfCached().maxStale(maxAge, maxAgeUnit).build();
        return chain.proceed(chain.request().newBuilder().cacheControl(cacheControl).build());
    }

    public final Response fallbackToCachedResponse(Response response, Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(chain, "chain");
        Response result;
        if (response.isSuccessful()) {
            result = response;
        } else {
            // close the failed response before asking the cache
            Util.closeQuietly(response);
            result = forceCachedRequest(chain);
        }
        return result;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        final String url = chain.request().url().toString();

        // Case-sensitive substring match on the whole URL, query string included.
        final boolean isScoringUrl = StringsKt.contains(url, "vms/vod/scoring", false);
        Response response;
        if (isScoringUrl) {
            try {
                Response networkResponse = rewriteCacheControl(chain);
                response = fallbackToCachedResponse(networkResponse, chain);
            } catch (Exception ignored) {
                response = forceCachedRequest(chain);
            }
        } else {
            response = chain.proceed(chain.request());
        }

        return response;
    }
}
