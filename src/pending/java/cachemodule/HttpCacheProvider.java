package cachemodule;

import android.content.Context;

import app.build.BuildInfo;
import image.ImageCacheInterceptor;

import java.util.concurrent.ConcurrentHashMap;

import useragent.UserAgentInterceptor;

import kotlin.jvm.internal.Intrinsics;
import rk.c_2;
import rk.z_2;

public final class HttpCacheProvider {

    public static final HttpCacheProvider INSTANCE = new HttpCacheProvider();

    /**
     * Built on the first provide call. Later calls return it and ignore their context and
     * buildInfo.
     */
    private static z_2 cachedInstance;

    private HttpCacheProvider() {

    }

    private void configureCache(z_2.a_2 builder, BuildInfo buildInfo) {
        // One map is shared by the authenticator and the interceptor, so each sees entries the
        // other adds.
        final ConcurrentHashMap<String, z3.a_2> interceptors = new ConcurrentHashMap<>();

        final y3.a_2 baseAuthenticator = new y3.a_2(new z3.b_2(buildInfo.getAuthUsername(), buildInfo.getAuthPassword()));

        final x3.c_2 cachingAuthenticator = new x3.c_2(baseAuthenticator, interceptors);

        builder.c(cachingAuthenticator);
        builder.a(new x3.a_2(interceptors));
    }

    public z_2 provide(Context context, BuildInfo buildInfo) {
        Intrinsics.checkNotNullParameter(context, "context");

        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");

        if (cachedInstance != null) {
            return cachedInstance;
        }

        final z_2.a_2 builder = new z_2.a_2();

        builder.k(new ImageCacheInterceptor());
        builder.a(new UserAgentInterceptor(buildInfo.getUserAgent()));

        // 25 MiB disk cache in the application's cache directory
        builder.e(new c_2(context.getApplicationContext().getCacheDir(), 26214400L));

        // Authenticator and interceptor are attached only when auth is enabled. Otherwise the
        // instance has neither.
        if (buildInfo.isAuthEnabled()) {
            configureCache(builder, buildInfo);
        }

        cachedInstance = builder.d();

        return cachedInstance;
    }

}
