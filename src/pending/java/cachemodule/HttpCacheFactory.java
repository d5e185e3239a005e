package cachemodule;

import android.content.Context;

import app.build.BuildInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import rk.z_2;

/**
 * Reads context and build info from the providers on every get. Because the provider caches its
 * result, every get after the first returns the same instance.
 */
public final class HttpCacheFactory implements Factory<z_2> {

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<BuildInfo> buildInfoProvider;

    public HttpCacheFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<BuildInfo> buildInfoProvider) {
        this.contextProvider = contextProvider;
        this.buildInfoProvider = buildInfoProvider;
    }

    public static HttpCacheFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<BuildInfo> buildInfoProvider) {
        return new HttpCacheFactory(contextProvider, buildInfoProvider);
    }

    public static z_2 provideCache(Context context, BuildInfo buildInfo) {
        return Preconditions.checkNotNullFromProvides(HttpCacheProvider.INSTANCE.provide(context, buildInfo));
    }

    @Override
    public z_2 get() {
        return provideCache(contextProvider.get(), buildInfoProvider.get());
    }
}
