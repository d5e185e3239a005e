/*
 * Provides storage, key, sync and UVP config objects. provideBoxStore takes the CacheStore that
 * provideObjectBox supplies, so the cache store has to exist before its BoxStore is requested. The
 * remaining methods construct a new object on each call.
 */
package app.di;

import android.content.Context;

import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.config2.AppConfigSource;
import app.config3.UvpConfigStore;
import app.settings.AppSettings;
import app.sync.PageSync;
import app.uvp.ConfigStore;
import app.uvp.UvpCacheLocator;
import auth.AuthTokenStore;
import cache.CacheStore;
import io.objectbox.BoxStore;
import java.io.File;
import keys.KeyPairSource;

public final class AppModule {

    public static final AppModule INSTANCE = new AppModule();

    private AppModule() { }

    public BoxStore provideBoxStore(CacheStore objectBox) {
        return objectBox.getStore();
    }

    public KeyPairSource provideKeyRing(Context context, BuildInfo buildInfo) {
        // KeyRingImpl reads its key resource in its constructor, so a missing or unreadable
        // resource fails here, at injection time.
        return new KeyRingImpl(buildInfo, context);
    }

    public CacheStore provideObjectBox(Context context) {
        return CacheStore.Companion.getOrCreate(context);
    }

    public PageSync providePageSync(
            AuthTokenStore accessSettings,
            RepositoryRegistry daoRegistry,
            AppSettings appSettings
    ) {
        return new PageSync(daoRegistry, appSettings, accessSettings);
    }

    public ConfigStore provideUvpConfigManager(
            Context context,
            AppConfigSource analyticsApiClient
    ) {
        UvpCacheLocator locator = UvpCacheLocator.INSTANCE;
        // UvpCacheLocator is given the application context, not the caller's context, when it
        // picks the cache file.
        Context appCtx = context.getApplicationContext();
        File cacheFile = locator.getCacheFile(appCtx);
        return new UvpConfigStore(cacheFile, analyticsApiClient);
    }
}
