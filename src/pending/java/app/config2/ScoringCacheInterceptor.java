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
 * network call throws or z0() is false.
 */
public final class ScoringCacheInterceptor extends Base {
    /**
     * This is read together with maxAgeUnit, so it means 1 hour, not 1 second.
     */
    private final int maxAgeSeconds = 1;
    private final TimeUnit maxAgeUnit;

    ScoringCacheInterceptor() {
        maxAgeUnit = TimeUnit.HOURS;
    }

    public final Response rewriteCacheControl(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        final Response response = chain.a(chain.r().i().c(CacheControl.o).b());
        if (response.z0()) {
            return response.t().s("Cache-Control").s("Pragma").a("Cache-Control", new CacheControl.Builder().c(maxAgeSeconds, maxAgeUnit).a().toString()).c();
        }
        return response;
    }

    public final Response forceCachedRequest(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        final CacheControl cacheControl = new CacheControl.Builder().f().d(maxAgeSeconds, maxAgeUnit).a();
        return chain.a(chain.r().i().c(cacheControl).b());
    }

    public final Response fallbackToCachedResponse(Response response, Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(chain, "chain");
        Response result;
        if (response.z0()) {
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
        final String url = chain.r().k().d();

        // A plain substring match on the full URL. All other requests pass through unchanged.
        final boolean contains = StringsKt.O(url, "vms/vod/scoring", false, 2, null);
        Response response;
        if (contains) {
            try {
                Response networkResponse = rewriteCacheControl(chain);
                response = fallbackToCachedResponse(networkResponse, chain);
            } catch (Exception ignored) {
                response = forceCachedRequest(chain);
            }
        } else {
            response = chain.a(chain.r());
        }

        return response;
    }
}
