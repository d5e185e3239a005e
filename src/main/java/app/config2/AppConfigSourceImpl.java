/*
 * Fetches a configuration string from the URL returned by BuildInfo.getConfigUrl, using a
 * RawUrlApi that Retrofit builds on the first fetch. That Retrofit uses BuildInfo.getApiHost as
 * its base URL, a scalars converter so the body comes back as a plain String, and the RxJava3 call
 * adapter. Its client is a copy of the injected OkHttpClient with CacheControlInterceptor added.
 * When ActionNotifier.isSuccessful rejects a status code, the interceptor answers from OkHttp's
 * cache instead, so a stale saved config can stand in for a failed fetch.
 */
package app.config2;

import io.reactivex.rxjava3.core.Single;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.api.RawUrlApi;
import app.build.BuildInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import app.time.ActionNotifier;

public final class AppConfigSourceImpl implements AppConfigSource {
    private final OkHttpClient okHttpClient;
    private final BuildInfo buildInfo;
    /**
     * Holds a kotlin Lazy so ServicesApiInitializer runs at most once, on the first getServicesApi
     * call; the default lazy mode is synchronized, so concurrent first fetches share one instance.
     */
    private final Lazy servicesApi;
    public AppConfigSourceImpl(OkHttpClient okHttpClient, BuildInfo buildInfo) {
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");
        this.okHttpClient = okHttpClient;
        this.buildInfo = buildInfo;
        final ServicesApiInitializer it = new ServicesApiInitializer();
        this.servicesApi = LazyKt.lazy(it);
    }

    private final RawUrlApi getServicesApi() {
        return (RawUrlApi)this.servicesApi.getValue();
    }

    @Override
    public Single<String> fetchConfigString() {
        // The first call here triggers the lazy Retrofit build; later calls reuse the same
        // RawUrlApi.
        return this.getServicesApi().fetchUrl(this.buildInfo.getConfigUrl());
    }

    /**
     * Static accessors that let the inner ServicesApiInitializer read the private fields.
     */
    public static final BuildInfo access$getBuildInfo$p(AppConfigSourceImpl $this) {
        return $this.buildInfo;
    }

    public static final OkHttpClient access$getOkHttpClient$p(AppConfigSourceImpl $this) {
        return $this.okHttpClient;
    }

    private final class ServicesApiInitializer extends Lambda<RawUrlApi> implements Function0<RawUrlApi> {
        ServicesApiInitializer() {
            super(0);
        }

        @Override
        public final RawUrlApi invoke() {
            // newBuilder keeps the injected client's cache and connection pool but adds the
            // interceptor only to this copy; the cache it shares is what the interceptor's
            // fallback request reads from.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(access$getBuildInfo$p(AppConfigSourceImpl.this).getApiHost()).addConverterFactory(ScalarsConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create()).client(access$getOkHttpClient$p(AppConfigSourceImpl.this).newBuilder().addInterceptor(new AppConfigSourceImpl.CacheControlInterceptor()).build()).build();
            return (RawUrlApi)retrofit.create(RawUrlApi.class);
        }
    }

    // On an unaccepted response code, repeats the request with a 30-day cache control
    private static final class CacheControlInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Request originalRequest = chain.request();
            Response response = chain.proceed(originalRequest);
            if (!ActionNotifier.isSuccessful(response.code())) {
                // The rejected response is closed first, which releases its body and connection
                // before the chain is asked to proceed a second time.
                response.close();
                // onlyIfCached stops OkHttp from using the network: it serves a stored entry, or a
                // synthetic 504 if none is usable. maxStale accepts entries up to that long past
                // expiry.
                Request noCacheRequest = originalRequest.newBuilder().cacheControl(new CacheControl.Builder().onlyIfCached().maxStale(30, TimeUnit.DAYS).build()).build();
                // This second response is returned whatever its code, so a cache miss reaches the
                // caller as an error response.
                response = chain.proceed(noCacheRequest);
            }
            return response;
        }
    }
}
