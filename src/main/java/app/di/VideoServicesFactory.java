/*
 * Supplies a PageSyncTransaction, which needs twelve dependencies, ranging from the video services
 * API and the repository registry to ad, cache, image preloading and navigation storage. The
 * factory stores one provider per dependency, resolves all twelve on each get(), and passes the
 * instances to ApiModule.provideVideoServices, which constructs a new transaction. Nothing is
 * cached here, so two get() calls produce two transactions.
 */
package app.di;

import javax.inject.Provider;
import app.ads.CacheRepository;
import app.build.BuildInfo;
import app.catalog.sync.PageSyncTransaction;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import app.image.ResizeCallback;
import app.navigation.RecordStore;
import app.settings.AppSettings;
import app.settings.PromptSession;
import app.sync.PageSync;
import app.time.ResourceRepository;
import app.uvp.ConfigStore;
import ads.AdTagManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoServicesFactory implements Factory<PageSyncTransaction> {
  /**
   * apiClientProvider supplies the VmsService, which VideoServicesApiFactory builds as a
   * VmsClient. The field names follow the module's parameter names, not the types.
   */
  private final Provider<VmsService> apiClientProvider;

  private final Provider<RepositoryRegistry> daoRegistryProvider;

  /**
   * This pairs with appSettingsProvider: the module passes these two to the transaction in swapped
   * order.
   */
  private final Provider<ConfigStore> uvpConfigManagerProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<ResourceRepository> resourceRepositoryProvider;

  private final Provider<PageSync> pageSyncProvider;

  private final Provider<AdTagManager> adRepoProvider;

  private final Provider<PromptSession> promptSettingsProvider;

  private final Provider<CacheRepository> simpleCacheProvider;

  /**
   * Declared as ResizeCallback; ImagePreloaderFactory supplies that type as an ImagePreloader.
   */
  private final Provider<ResizeCallback> imagePreloaderProvider;

  private final Provider<RecordStore> leftNavPersistenceProvider;

  private final Provider<BuildInfo> buildInfoProvider;

  /**
   * Stores the twelve providers without calling any of them, so no dependency is built until
   * get().
   */
  public VideoServicesFactory(Provider<VmsService> apiClientProvider,
      Provider<RepositoryRegistry> daoRegistryProvider,
      Provider<ConfigStore> uvpConfigManagerProvider, Provider<AppSettings> appSettingsProvider,
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<PageSync> pageSyncProvider, Provider<AdTagManager> adRepoProvider,
      Provider<PromptSession> promptSettingsProvider, Provider<CacheRepository> simpleCacheProvider,
      Provider<ResizeCallback> imagePreloaderProvider,
      Provider<RecordStore> leftNavPersistenceProvider, Provider<BuildInfo> buildInfoProvider) {
    this.apiClientProvider = apiClientProvider;
    this.daoRegistryProvider = daoRegistryProvider;
    this.uvpConfigManagerProvider = uvpConfigManagerProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.pageSyncProvider = pageSyncProvider;
    this.adRepoProvider = adRepoProvider;
    this.promptSettingsProvider = promptSettingsProvider;
    this.simpleCacheProvider = simpleCacheProvider;
    this.imagePreloaderProvider = imagePreloaderProvider;
    this.leftNavPersistenceProvider = leftNavPersistenceProvider;
    this.buildInfoProvider = buildInfoProvider;
  }

  @Override
  public PageSyncTransaction get() {
    // Resolves the providers in constructor order: API, registry, UVP config, settings, resources,
    // page sync, ads, prompts, cache, image preloader, navigation records, then build info. An
    // exception from any provider aborts get() before the transaction is built.
    return provideVideoServices(apiClientProvider.get(), daoRegistryProvider.get(), uvpConfigManagerProvider.get(), appSettingsProvider.get(), resourceRepositoryProvider.get(), pageSyncProvider.get(), adRepoProvider.get(), promptSettingsProvider.get(), simpleCacheProvider.get(), imagePreloaderProvider.get(), leftNavPersistenceProvider.get(), buildInfoProvider.get());
  }

  /**
   * Returns a fresh factory on each call, unlike the holder-backed factories that take no
   * dependencies.
   */
  public static VideoServicesFactory create(Provider<VmsService> apiClientProvider,
      Provider<RepositoryRegistry> daoRegistryProvider,
      Provider<ConfigStore> uvpConfigManagerProvider, Provider<AppSettings> appSettingsProvider,
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<PageSync> pageSyncProvider, Provider<AdTagManager> adRepoProvider,
      Provider<PromptSession> promptSettingsProvider, Provider<CacheRepository> simpleCacheProvider,
      Provider<ResizeCallback> imagePreloaderProvider,
      Provider<RecordStore> leftNavPersistenceProvider, Provider<BuildInfo> buildInfoProvider) {
    return new VideoServicesFactory(apiClientProvider, daoRegistryProvider, uvpConfigManagerProvider, appSettingsProvider, resourceRepositoryProvider, pageSyncProvider, adRepoProvider, promptSettingsProvider, simpleCacheProvider, imagePreloaderProvider, leftNavPersistenceProvider, buildInfoProvider);
  }

  /**
   * This static path is used by get() and can also be called directly with ready instances. It
   * forwards all twelve to ApiModule and throws NullPointerException if the module returns null.
   */
  public static PageSyncTransaction provideVideoServices(VmsService apiClient,
      RepositoryRegistry daoRegistry, ConfigStore uvpConfigManager, AppSettings appSettings,
      ResourceRepository resourceRepository, PageSync pageSync, AdTagManager adRepo,
      PromptSession promptSettings, CacheRepository simpleCache, ResizeCallback imagePreloader,
      RecordStore leftNavPersistence, BuildInfo buildInfo) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideVideoServices(apiClient, daoRegistry, uvpConfigManager, appSettings, resourceRepository, pageSync, adRepo, promptSettings, simpleCache, imagePreloader, leftNavPersistence, buildInfo));
  }
}
