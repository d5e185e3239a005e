package cachemodule;

import android.content.Context;

import app.build.BuildInfo;

import rh.c_2;
import rh.f_2;

import rk.z_2;

/**
 * Reads context and build info from the providers on every get. Because the provider caches its
 * result, every get after the first returns the same instance.
 */
public final class HttpCacheFactory implements c_2<z_2> {

    private final aj.a_2<Context> contextProvider;

    private final aj.a_2<BuildInfo> buildInfoProvider;

    public HttpCacheFactory(aj.a_2<Context> contextProvider, aj.a_2<BuildInfo> buildInfoProvider) {
        this.contextProvider = contextProvider;
        this.buildInfoProvider = buildInfoProvider;
    }

    public static HttpCacheFactory create(aj.a_2<Context> contextProvider, aj.a_2<BuildInfo> buildInfoProvider) {
        return new HttpCacheFactory(contextProvider, buildInfoProvider);
    }

    public static z_2 provideCache(Context context, BuildInfo buildInfo) {
        return f_2.e(HttpCacheProvider.INSTANCE.provide(context, buildInfo));
    }

    @Override
    public z_2 get() {
        return provideCache(contextProvider.get(), buildInfoProvider.get());
    }
}
