/*
 * Builds one OkHttpClient and hands that same instance back on every later call to provide. The
 * client gets an image network interceptor, a user-agent interceptor and a 25 MiB disk cache, plus
 * digest authentication when BuildInfo enables it. After the first build, the Context and
 * BuildInfo passed to provide are checked for null but otherwise ignored.
 */
package cachemodule;

import android.content.Context;

import app.build.BuildInfo;
import image.ImageCacheInterceptor;

import java.util.concurrent.ConcurrentHashMap;

import useragent.UserAgentInterceptor;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class HttpCacheProvider {

    public static final HttpCacheProvider INSTANCE = new HttpCacheProvider();

    /**
     * Set once by provide; while it is non-null, provide returns it without reading its arguments.
     */
    private static OkHttpClient cachedInstance;

    private HttpCacheProvider() {

    }

    /**
     * Installs digest authentication with the BuildInfo credentials. The decorator stores
     * authenticators in the shared map, and the AuthenticationCacheInterceptor reads the same map,
     * so later requests can reuse credentials that an earlier challenge produced.
     */
    private void configureCache(OkHttpClient.Builder builder, BuildInfo buildInfo) {
        final ConcurrentHashMap<String, com.burgstaller.okhttp.digest.CachingAuthenticator> interceptors = new ConcurrentHashMap<>();

        final com.burgstaller.okhttp.digest.DigestAuthenticator baseAuthenticator = new com.burgstaller.okhttp.digest.DigestAuthenticator(new com.burgstaller.okhttp.digest.Credentials(buildInfo.getAuthUsername(), buildInfo.getAuthPassword()));

        final com.burgstaller.okhttp.CachingAuthenticatorDecorator cachingAuthenticator = new com.burgstaller.okhttp.CachingAuthenticatorDecorator(baseAuthenticator, interceptors);

        builder.authenticator(cachingAuthenticator);
        builder.addInterceptor(new com.burgstaller.okhttp.AuthenticationCacheInterceptor(interceptors));
    }

    public OkHttpClient provide(Context context, BuildInfo buildInfo) {
        Intrinsics.checkNotNullParameter(context, "context");

        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");

        if (cachedInstance != null) {
            return cachedInstance;
        }

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addNetworkInterceptor(new ImageCacheInterceptor());
        builder.addInterceptor(new UserAgentInterceptor(buildInfo.getUserAgent()));

        // 25 MiB disk cache in the application's cache directory
        builder.cache(new Cache(context.getApplicationContext().getCacheDir(), 26214400L));

        if (buildInfo.isAuthEnabled()) {
            configureCache(builder, buildInfo);
        }

        cachedInstance = builder.build();

        return cachedInstance;
    }

}
