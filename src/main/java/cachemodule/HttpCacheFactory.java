/*
 * Dagger factory that supplies the shared OkHttpClient. get pulls a Context and a BuildInfo from
 * its two providers and hands them to provideCache, which delegates to HttpCacheProvider.INSTANCE
 * and rejects a null result through Preconditions.checkNotNullFromProvides.
 */
package cachemodule;

import android.content.Context;

import app.build.BuildInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class HttpCacheFactory implements Factory<OkHttpClient> {

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<BuildInfo> buildInfoProvider;

    public HttpCacheFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<BuildInfo> buildInfoProvider) {
        this.contextProvider = contextProvider;
        this.buildInfoProvider = buildInfoProvider;
    }

    /**
     * Stores the providers without calling them, so no client is built until get runs.
     */
    public static HttpCacheFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<BuildInfo> buildInfoProvider) {
        return new HttpCacheFactory(contextProvider, buildInfoProvider);
    }

    public static OkHttpClient provideCache(Context context, BuildInfo buildInfo) {
        return Preconditions.checkNotNullFromProvides(HttpCacheProvider.INSTANCE.provide(context, buildInfo));
    }

    @Override
    public OkHttpClient get() {
        return provideCache(contextProvider.get(), buildInfoProvider.get());
    }
}
