/*
 * Dagger factory for StandardTagPageLoader: it holds one Provider per constructor dependency and
 * builds a new loader from them on every get(). create wraps a set of providers in a factory,
 * while newInstance builds a loader directly from values that are already resolved.
 */
package tagpage;

import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.image.ResizeCallback;
import app.cache.page.PageCacheWriter;
import app.time.ResourceRepository;
import app.settings.AppSettings;
import app.config2.VmsService;

public final class StandardTagPageLoaderFactory implements dagger.internal.Factory<StandardTagPageLoader> {

    /**
     * The seven providers match the loader's seven constructor parameters; their alphabetical
     * declaration order has no effect.
     */
    private final javax.inject.Provider<AppSettings> appSettingsProvider;

    private final javax.inject.Provider<BuildInfo> buildInfoProvider;

    private final javax.inject.Provider<RepositoryRegistry> daoRegistryProvider;

    private final javax.inject.Provider<ResizeCallback> imagePreloaderProvider;

    private final javax.inject.Provider<PageCacheWriter> pageSyncProvider;

    private final javax.inject.Provider<ResourceRepository> resourceRepositoryProvider;

    private final javax.inject.Provider<VmsService> videoApiClientProvider;

    /**
     * Providers are only stored here; nothing is resolved until get() runs.
     */
    public StandardTagPageLoaderFactory(javax.inject.Provider<VmsService> videoApiClientProvider, javax.inject.Provider<RepositoryRegistry> daoRegistryProvider, javax.inject.Provider<AppSettings> appSettingsProvider, javax.inject.Provider<ResourceRepository> resourceRepositoryProvider, javax.inject.Provider<PageCacheWriter> pageSyncProvider, javax.inject.Provider<ResizeCallback> imagePreloaderProvider, javax.inject.Provider<BuildInfo> buildInfoProvider) {
        this.videoApiClientProvider = videoApiClientProvider;
        this.daoRegistryProvider = daoRegistryProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.resourceRepositoryProvider = resourceRepositoryProvider;
        this.pageSyncProvider = pageSyncProvider;
        this.imagePreloaderProvider = imagePreloaderProvider;
        this.buildInfoProvider = buildInfoProvider;
    }

    @Override
    public StandardTagPageLoader get() {
        // Each provider is called anew on every get(), so each call gives a fresh loader built
        // from whatever those providers return at that moment; an exception from any provider ends
        // the build.
        return newInstance(this.videoApiClientProvider.get(), this.daoRegistryProvider.get(), this.appSettingsProvider.get(), this.resourceRepositoryProvider.get(), this.pageSyncProvider.get(), this.imagePreloaderProvider.get(), this.buildInfoProvider.get());
    }

    public static StandardTagPageLoaderFactory create(javax.inject.Provider<VmsService> videoApiClientProvider, javax.inject.Provider<RepositoryRegistry> daoRegistryProvider, javax.inject.Provider<AppSettings> appSettingsProvider, javax.inject.Provider<ResourceRepository> resourceRepositoryProvider, javax.inject.Provider<PageCacheWriter> pageSyncProvider, javax.inject.Provider<ResizeCallback> imagePreloaderProvider, javax.inject.Provider<BuildInfo> buildInfoProvider) {
        // Same as calling the constructor with these providers.
        return new StandardTagPageLoaderFactory(videoApiClientProvider, daoRegistryProvider, appSettingsProvider, resourceRepositoryProvider, pageSyncProvider, imagePreloaderProvider, buildInfoProvider);
    }

    public static StandardTagPageLoader newInstance(VmsService vmsService, RepositoryRegistry repositoryRegistry, AppSettings appSettings, ResourceRepository resourceRepository, PageCacheWriter pageCacheWriter, ResizeCallback resizeCallback, BuildInfo buildInfo) {
        // Every parameter has its own type, so arguments passed in the wrong order fail to compile
        // instead of mixing up dependencies.
        return new StandardTagPageLoader(vmsService, repositoryRegistry, appSettings, resourceRepository, pageCacheWriter, resizeCallback, buildInfo);
    }
}
