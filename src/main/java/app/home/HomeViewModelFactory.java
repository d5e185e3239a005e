/*
 * Builds DefaultHomeViewModel instances from a SavedStateHandle plus fifteen dependencies. The
 * factory holds one javax Provider per dependency and resolves them only when get runs, so each
 * view model receives whatever the providers hand out at that moment. The static create builds the
 * factory itself, and newInstance is the direct constructor call that get ends in; all three keep
 * one fixed parameter order.
 */
package app.home;

import analytics.tracking.AnalyticsTracker;

import app.activevideo.ActiveVideoManager;

import javax.inject.Provider;

import androidx.lifecycle.SavedStateHandle;

import polling.PageUpdatePollingSessionFactory;

import player.ads.VideoResourceLoader;

import resolver.VideoResolverProvider;

import app.settings.AppSettings;
import app.settings.PromptSession;

import app.channel.items.RepositoryRegistry;

import app.time.ResourceRepository;

import playback.filter.ItemFilter;

import app.config3.UvpPlayerController;

import auth.AuthTokenStore;

import app.channel.ChannelRowManager;

import mvpd.MvpdAuthStore;

import app.cast.belsario.BelsarioSessionManager;

public final class HomeViewModelFactory {
  /**
   * Providers are stored unresolved; nothing is fetched until get, so building the factory does
   * not build its dependencies.
   */
  private final Provider<ResourceRepository> resourceRepositoryProvider;

  private final Provider<ItemFilter> itemFilterProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<MvpdAuthStore> mvpdAuthStoreProvider;

  private final Provider<AuthTokenStore> authTokenStoreProvider;

  private final Provider<ChannelRowManager> channelRowManagerProvider;

  private final Provider<ActiveVideoManager> activeVideoManagerProvider;

  private final Provider<VideoResolverProvider> videoResolverProvider;

  private final Provider<PageUpdatePollingSessionFactory> pageUpdatePollingSessionFactoryProvider;

  private final Provider<RepositoryRegistry> repositoryRegistryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<PromptSession> promptSessionProvider;

  private final Provider<UvpPlayerController> uvpPlayerControllerProvider;

  private final Provider<BelsarioSessionManager> belsarioSessionManagerProvider;

  private final Provider<VideoResourceLoader> videoResourceLoaderProvider;

  /**
   * Stores each provider as given, with no null checks; a null provider fails only when get calls
   * it.
   */
  public HomeViewModelFactory(Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<ItemFilter> itemFilterProvider, Provider<AppSettings> appSettingsProvider,
      Provider<MvpdAuthStore> mvpdAuthStoreProvider,
      Provider<AuthTokenStore> authTokenStoreProvider,
      Provider<ChannelRowManager> channelRowManagerProvider,
      Provider<ActiveVideoManager> activeVideoManagerProvider,
      Provider<VideoResolverProvider> videoResolverProvider,
      Provider<PageUpdatePollingSessionFactory> pageUpdatePollingSessionFactoryProvider,
      Provider<RepositoryRegistry> repositoryRegistryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<PromptSession> promptSessionProvider,
      Provider<UvpPlayerController> uvpPlayerControllerProvider,
      Provider<BelsarioSessionManager> belsarioSessionManagerProvider,
      Provider<VideoResourceLoader> videoResourceLoaderProvider) {
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.itemFilterProvider = itemFilterProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.mvpdAuthStoreProvider = mvpdAuthStoreProvider;
    this.authTokenStoreProvider = authTokenStoreProvider;
    this.channelRowManagerProvider = channelRowManagerProvider;
    this.activeVideoManagerProvider = activeVideoManagerProvider;
    this.videoResolverProvider = videoResolverProvider;
    this.pageUpdatePollingSessionFactoryProvider = pageUpdatePollingSessionFactoryProvider;
    this.repositoryRegistryProvider = repositoryRegistryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.promptSessionProvider = promptSessionProvider;
    this.uvpPlayerControllerProvider = uvpPlayerControllerProvider;
    this.belsarioSessionManagerProvider = belsarioSessionManagerProvider;
    this.videoResourceLoaderProvider = videoResourceLoaderProvider;
  }

  /**
   * Calls every provider's get once per call, in declaration order, then builds through
   * newInstance; the handle passes through untouched. Whether two view models share a dependency
   * depends on how its provider is bound, not on this class.
   */
  public DefaultHomeViewModel get(SavedStateHandle owner) {
    return newInstance(owner, resourceRepositoryProvider.get(), itemFilterProvider.get(), appSettingsProvider.get(), mvpdAuthStoreProvider.get(), authTokenStoreProvider.get(), channelRowManagerProvider.get(), activeVideoManagerProvider.get(), videoResolverProvider.get(), pageUpdatePollingSessionFactoryProvider.get(), repositoryRegistryProvider.get(), analyticsTrackerProvider.get(), promptSessionProvider.get(), uvpPlayerControllerProvider.get(), belsarioSessionManagerProvider.get(), videoResourceLoaderProvider.get());
  }

  /**
   * Static counterpart of the constructor with the same parameter list and order; it adds no
   * caching or checks.
   */
  public static HomeViewModelFactory create(
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<ItemFilter> itemFilterProvider, Provider<AppSettings> appSettingsProvider,
      Provider<MvpdAuthStore> mvpdAuthStoreProvider,
      Provider<AuthTokenStore> authTokenStoreProvider,
      Provider<ChannelRowManager> channelRowManagerProvider,
      Provider<ActiveVideoManager> activeVideoManagerProvider,
      Provider<VideoResolverProvider> videoResolverProvider,
      Provider<PageUpdatePollingSessionFactory> pageUpdatePollingSessionFactoryProvider,
      Provider<RepositoryRegistry> repositoryRegistryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<PromptSession> promptSessionProvider,
      Provider<UvpPlayerController> uvpPlayerControllerProvider,
      Provider<BelsarioSessionManager> belsarioSessionManagerProvider,
      Provider<VideoResourceLoader> videoResourceLoaderProvider) {
    return new HomeViewModelFactory(resourceRepositoryProvider, itemFilterProvider, appSettingsProvider, mvpdAuthStoreProvider, authTokenStoreProvider, channelRowManagerProvider, activeVideoManagerProvider, videoResolverProvider, pageUpdatePollingSessionFactoryProvider, repositoryRegistryProvider, analyticsTrackerProvider, promptSessionProvider, uvpPlayerControllerProvider, belsarioSessionManagerProvider, videoResourceLoaderProvider);
  }

  /**
   * Takes already resolved objects instead of providers; the videoResolverProvider parameter here
   * is a VideoResolverProvider object itself, not a javax Provider.
   */
  public static DefaultHomeViewModel newInstance(SavedStateHandle owner,
      ResourceRepository resourceRepository, ItemFilter itemFilter, AppSettings appSettings,
      MvpdAuthStore mvpdAuthStore, AuthTokenStore authTokenStore,
      ChannelRowManager channelRowManager, ActiveVideoManager activeVideoManager,
      VideoResolverProvider videoResolverProvider,
      PageUpdatePollingSessionFactory pageUpdatePollingSessionFactory,
      RepositoryRegistry repositoryRegistry, AnalyticsTracker analyticsTracker,
      PromptSession promptSession, UvpPlayerController uvpPlayerController,
      BelsarioSessionManager belsarioSessionManager, VideoResourceLoader videoResourceLoader) {
    return new DefaultHomeViewModel(owner, resourceRepository, itemFilter, appSettings, mvpdAuthStore, authTokenStore, channelRowManager, activeVideoManager, videoResolverProvider, pageUpdatePollingSessionFactory, repositoryRegistry, analyticsTracker, promptSession, uvpPlayerController, belsarioSessionManager, videoResourceLoader);
  }
}
