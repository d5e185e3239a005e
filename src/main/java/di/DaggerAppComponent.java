/*
 * Builds the application object graph by hand. Builder takes the Application, and the constructor
 * fills the provider fields in four passes: core, video, tags, then pages. Later passes read
 * fields set by earlier ones, so the order is required. Providers wrapped in DoubleCheck create
 * one shared object; the others build a new object on every get. Activities and fragments are
 * injected through a class-keyed map of per-screen factories given to the application's
 * dispatching injector, and workers through a second map. Most screen implementations read the
 * component's provider fields and pass the values to static setter helpers.
 */
package di;

import android.app.Application;
import android.content.Context;

import analytics.tracking.AnalyticsTracker;
import analytics.tracking.AnalyticsTrackerFactory;
import app.config2.VmsClient;
import app.config2.VmsService;
import app.di.PassManagerFactory;
import app.di.ResourceRepositoryFactory;
import app.settings.AppSettings;
import app.settings.PreferenceSettings;
import app.token.PlaybackTokenRepository;
import app.token.TokenRepository;
import resolver.VideoResolverProvider;
import app.navigation.RecordStore;
import app.player.PlayerSession;
import app.time.BuildConfigUtils;
import app.time.ResourceRepository;
import app.tv.presenters.DvrItemPresenter;
import app.tv.presenters.LayoutHolderBinder;
import app.tv.presenters.LiveItemPresenter;
import app.tv.presenters.ScoresHolderBinder;
import app.tv.presenters.SignInActionPresenter;
import app.tv.presenters.SignInHolderBinder;
import app.tv.presenters.ToggleActionPresenter;
import app.tv.presenters.ToggleHolderBinder;
import app.tv.ui.HomeActivityInjector;
import com.renvivex.commonui.glide.CbsGlideModule;
import com.renvivex.commonui.homepage.HomePageActivity;
import homeui.MainViewModel;
import inject.module.ConfigFactory;
import screens.HomePageScreen;
import signin.SignInButtonViewModel;
import viewmodel.DvrItemViewModel;
import viewmodel.LiveItemViewModel;
import viewmodel.RowViewModel;
import app.auth.AuthLoginFragmentInjector;
import app.auth.DependencyFactory;
import app.dialog.MessageDialogBinder;
import app.di3.ViewModelFactoryProvider;
import app.support.viewmodel.BaseSupportViewModel;
import app.support.viewmodel.FragmentFactoryBinder;
import app.support.viewmodel.QrCodeViewModelFactory;
import app.timeout.SuspendedActivityBinder;
import app.timeout.WatchTimeoutBinder;
import app.timeout.WatchTimeoutPrompt;
import app.timeout.WatchTimeoutPromptFactory;
import app.zenralix.AuthLogoutInjector;
import app.zenralix.MvpdLoginViewModel;
import app.zenralix.MvpdLoginViewModelFactory;
import androidx.lifecycle.ViewModel;
import app.auth.BaseTileItem;
import app.viewmodel.ViewModelFactory;
import com.renvivex.commonui.auth.login.AuthLoginFragment;
import screens.AuthLoginScreen;
import com.renvivex.commonui.auth.logout.AuthLogoutFragment;
import screens.AuthLogoutScreen;
import com.renvivex.commonui.dialog.support.CustomerSupportFragment;
import screens.CustomerSupportScreen;
import com.renvivex.commonui.dialog.message.SimpleMessageDialogFragment;
import screens.SimpleMessageScreen;
import com.renvivex.commonui.dialog.timeout.WatchTimeoutPromptDialogFragment;
import screens.WatchTimeoutScreen;
import com.renvivex.commonui.dialog.timeout.VideoSuspendedActivity;
import screens.VideoSuspendedScreen;
import access.auth.AuthNRepository;
import access.auth.AuthRepository;
import app.access.AccessApiClient;
import app.build.BuildInfo;
import app.moshi.MoshiProvider;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.di.AppSettingsFactory;
import app.di.BoxStoreFactory;
import app.di.KeyRingFactory;
import app.di3.AccessSettingsFactory;
import app.di3.PassSettingsFactory;
import app.settings.KeyValueStore;
import auth.AuthTokenStore;
import cachemodule.HttpCacheFactory;
import com.renvivex.network.worker.AccessRefreshWorker;
import com.renvivex.network.worker.AuthNRefreshWorker;
import io.objectbox.BoxStore;
import keys.KeyPairSource;
import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import passapi.PassApiClient;
import workers.inject.AccessRefreshWorkerInjector;
import workers.inject.AuthNRefreshWorkerInjector;
import appconfig.DebugTools;
import cache.CacheStore;
import com.caldelin.ott.CaldeLinApplication;
import com.renvivex.commonui.dialog.deeplink.DeeplinkDialogFragment;
import com.renvivex.commonui.dialog.exit.ExitDialogFragment;
import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;
import screens.DeeplinkScreen;
import screens.ExitDialogScreen;
import com.renvivex.commonui.dialog.legal.LegalNoticesDialogFragment;
import screens.LegalNoticesScreen;

import androidx.lifecycle.ViewModelProvider;
import app.channel.ChannelRowFactoryProvider;
import app.channel.ChannelRowManager;
import app.leagues.LeaguesFragmentBinder;
import app.leagues.LeaguesPresenter;
import app.leagues.LeaguesPresenterProvider;
import app.tv.SettingsInjector;
import app.tv.SettingsViewModel;
import app.tv.SettingsViewModelFactory;
import com.renvivex.commonui.leagues.LeaguesFragment;
import com.renvivex.commonui.settings.SettingsFragment;
import com.renvivex.commonui.shows.AllShowsFragment;
import screens.AllShowsScreen;
import screens.LeaguesScreen;
import screens.SettingsScreen;
import shows.ui.AllShowsPresenter;
import shows.ui.AllShowsPresenterFactory;
import shows.ui.ShowsFragmentBinder;

import app.cache.page.PageCacheWriter;
import app.image.ResizeCallback;
import app.tags.ui.CircleTagFragmentSetters;
import app.tags.ui.CircleTagPresenter;
import app.tags.ui.CircleTagPresenterFactory;
import com.bumptech.glide.Glide;
import com.renvivex.commonui.tags.circle.CircleTagFragment;
import com.renvivex.commonui.tags.league.LeagueTagFragment;
import playback.filter.ItemFilter;
import playback.filter.VideoItemFilter;
import screens.CircleTagScreen;
import screens.LeagueTagScreen;
import tagpage.StandardTagPageLoader;
import tagpage.StandardTagPageLoaderFactory;
import tagpage.TabletTagPageLoader;
import tagpage.TabletTagPageLoaderFactory;
import tags.LeagueTagFragmentInjector;
import tags.TagPageViewModel;
import tags.TagPageViewModelFactory;

import app.home.HomeViewModelFactory;
import app.home.HomeViewModelProvider;
import app.injection.HomeFeatureProviderFactory;
import app.injection.HomeFragmentFactory;
import app.injection.HomeNavigatorProviderFactory;
import app.injection.HomeProviderModule;
import app.injection.ViewModelMapProviderFactory;
import app.pagesync.PagePollingFactoryProvider;
import app.tv.ui.HomeFragmentInjector;
import app.viewmodel.ViewModelCreator;
import com.renvivex.commonui.homepage.HomeFragment;
import screens.HomeScreen;

import ads.AdTagManager;
import androidx.fragment.app.FragmentActivity;
import app.ads.CacheRepository;
import app.analytics.AnalyticsInfo;
import app.api.AdParamsApiClient;
import app.api.ApiClient;
import app.catalog.sync.PageSyncTransaction;
import app.config2.AppConfigSource;
import app.config3.UvpPlayerController;
import app.config3.VideoConfigResolver;
import app.config3.VideoConfigResolverFactory;
import app.di.ApiClientFactory;
import app.di.DefaultFactory;
import app.di.ImagePreloaderFactory;
import app.di.PageSyncFactory;
import app.di.PromptSettingsFactory;
import app.di.UvpConfigManagerFactory;
import app.di.VideoServicesApiFactory;
import app.di.VideoServicesFactory;
import app.injection.FeatureProviderFactory;
import app.injection.FullscreenFragmentFactory;
import app.injection.NavigatorProviderFactory;
import app.launch.LaunchFragmentBindings;
import app.launch.LaunchViewModel;
import app.launch.LaunchViewModel_Factory;
import app.livestream.LiveItemPresenterFactory;
import app.settings.AdvertisingSettings;
import app.settings.PromptSession;
import app.shortcode.ShortCodeSignInProvider;
import app.shortcode.ShortCodeSignInPresenter;
import app.uvp.ConfigStore;
import app.video.FullscreenVideoFragmentInjector;
import app.video.VideoViewModel;
import app.video.VideoViewModelFactory;
import com.renvivex.commonui.dialog.upcoming.UpcomingEventDialogFragment;
import com.renvivex.commonui.fullscreen.FullscreenVideoFragment;
import com.renvivex.commonui.launch.LaunchFragment;
import player.ads.FactoryProvider;
import player.ads.VideoResourceLoader;
import player.ads.VideoResourceLoaderFactory;
import screens.FullscreenVideoScreen;
import screens.LaunchScreen;
import screens.UpcomingEventScreen;
import video.playback.VideoPlaybackManager;
import video.playback.VideoPlaybackManagerFactory;
/**
 * Written by hand in the form the Dagger compiler generates: one provider field per binding,
 * singletons behind DoubleCheck, members injected through the *Injector helpers.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * The nested factories and lambdas capture this self-reference; it is the same object as this.
   */
  private final DaggerAppComponent appComponent = this;

  private Provider<Application> applicationProvider;

  private Provider<Context> contextProvider;

  private Provider<BuildInfo> buildInfoProvider;

  /**
   * CacheStore singleton from CacheStore.Companion.getOrCreate. boxStoreProvider is built on it,
   * and the application receives it lazily as objectBox.
   */
  private Provider<CacheStore> objectBoxProvider;

  /**
   * Key-value store from which both the access and the pass settings stores are built.
   */
  private Provider<KeyValueStore> settingsStoreProvider;

  private Provider<AuthTokenStore> accessSettingsProvider;

  private Provider<MvpdAuthStore> passSettingsProvider;

  /**
   * The one HTTP client shared by the API clients, the video services API, the config source and
   * the Glide module.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<BoxStore> boxStoreProvider;

  /**
   * Repository registry over the BoxStore; most stores, loaders and view models take it.
   */
  private Provider<RepositoryRegistry> daoRegistryProvider;

  private Provider<KeyPairSource> keyRingProvider;

  private Provider<AccessApiClient> accessApiClientProvider;

  private Provider<PassApiClient> passApiClientProvider;

  private Provider<ExitDialogScreen.ExitDialogScreenFactory> exitDialogScreenFactoryProvider;

  private Provider<DeeplinkScreen.DeeplinkScreenFactory> deeplinkScreenFactoryProvider;

  private Provider<ResourceRepository> resourceRepositoryProvider;

  private Provider<BuildConfigUtils> buildConfigUtilsProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<RecordStore> recordStoreProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<HomePageScreen.HomePageScreenFactory> homePageScreenFactoryProvider;

  private Provider<AppSettings> appSettingsProvider;

  private Provider<VmsService> videoServicesApiProvider;

  /**
   * Playback token repository; the video config resolver and passManagerProvider are built on it.
   */
  private Provider<TokenRepository> tokenRepoProvider;

  /**
   * Singleton returned by videoResolverProvider(); the full-screen and home scopes also pass it
   * into their playback code.
   */
  private Provider<VideoResolverProvider> passManagerProvider;

  /**
   * Unscoped: each get builds a new ViewModelFactory over the same fixed map of four view-model
   * providers.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<AuthLoginScreen.AuthLoginScreenFactory> authLoginScreenFactoryProvider;

  private Provider<AuthLogoutScreen.AuthLogoutScreenFactory> authLogoutScreenFactoryProvider;

  private Provider<CustomerSupportScreen.CustomerSupportScreenFactory> customerSupportScreenFactoryProvider;

  private Provider<SimpleMessageScreen.SimpleMessageScreenFactory> simpleMessageScreenFactoryProvider;

  private Provider<WatchTimeoutScreen.WatchTimeoutScreenFactory> watchTimeoutScreenFactoryProvider;

  private Provider<VideoSuspendedScreen.VideoSuspendedScreenFactory> videoSuspendedScreenFactoryProvider;
  /**
   * Not wrapped in DoubleCheck. The left-nav view models and the home view model receive this
   * provider, while the tag pages use tagsChannelRowManagerProvider.
   */
  private Provider<ChannelRowManager> channelRowManagerProvider;

  private Provider<LeaguesPresenter> leaguesPresenterProvider;

  private Provider<SettingsViewModel> settingsViewModelProvider;

  private Provider<AllShowsPresenter> allShowsPresenterProvider;

  private Provider<LeaguesScreen.LeaguesScreenFactory> leaguesScreenFactoryProvider;

  private Provider<SettingsScreen.SettingsScreenFactory> settingsScreenFactoryProvider;

  private Provider<AllShowsScreen.AllShowsScreenFactory> allShowsScreenFactoryProvider;

  /**
   * Order matters here. initializeVideo passes tokenRepoProvider and other core fields,
   * initializeTags passes imagePreloaderProvider and videoServicesApiProvider, and initializePages
   * passes stores from initialize. A field handed to a create call before it is assigned would be
   * captured as null.
   */
  private DaggerAppComponent(Application applicationParam) {
    initialize(applicationParam);
    initializeVideo();
    initializeTags();
    initializePages();
  }

  /** The left-nav pages: each gets its own row manager (unscoped) through its view model. */
  private void initializePages() {
    this.channelRowManagerProvider = ChannelRowFactoryProvider.create(daoRegistryProvider, buildInfoProvider);
    // The three page view-model providers are unscoped, so every view model created gets a freshly
    // built row manager.
    this.leaguesPresenterProvider = LeaguesPresenterProvider.create(channelRowManagerProvider);
    this.settingsViewModelProvider = SettingsViewModelFactory.create(channelRowManagerProvider, appSettingsProvider, passSettingsProvider, accessSettingsProvider);
    this.allShowsPresenterProvider = AllShowsPresenterFactory.create(channelRowManagerProvider);
    // Screen factories are built new on each get and hold only the component.
    this.leaguesScreenFactoryProvider = () -> new LeaguesScreenFactory(appComponent);
    this.settingsScreenFactoryProvider = () -> new SettingsScreenFactory(appComponent);
    this.allShowsScreenFactoryProvider = () -> new AllShowsScreenFactory(appComponent);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private ViewModelProvider.Factory pagesViewModelFactory() {
    return ViewModelFactoryProvider.provideViewModelFactory(MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(3)
        .put(LeaguesPresenter.class, (Provider) leaguesPresenterProvider)
        .put(SettingsViewModel.class, (Provider) settingsViewModelProvider)
        .put(AllShowsPresenter.class, (Provider) allShowsPresenterProvider)
        .build());
  }

  @Override
  public void inject(LeaguesFragment fragment) {
    // Direct members injection through AppComponent builds the same Impl the dispatcher would,
    // without going through the screen factory.
    new LeaguesScreenImpl(appComponent).inject(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    new SettingsScreenImpl(appComponent).inject(fragment);
  }

  @Override
  public void inject(AllShowsFragment fragment) {
    new AllShowsScreenImpl(appComponent).inject(fragment);
  }

  /**
   * Usage is builder().application(app).build(); there is no other way to obtain the component.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Application applicationParam) {
    // InstanceFactory returns the same Application on each get. The next line reuses it as the
    // Context provider through an unchecked cast, which holds because Application extends Context.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.contextProvider = (Provider<Context>) (Provider<?>) applicationProvider;
    // DoubleCheck builds the wrapped object on first get and returns that one object afterwards,
    // from any thread.
    this.buildInfoProvider = DoubleCheck.provider(new Provider<BuildInfo>() {
      @Override
      public BuildInfo get() {
        return new BuildInfo(contextProvider.get());
      }
    });
    this.objectBoxProvider = DoubleCheck.provider(new Provider<CacheStore>() {
      @Override
      public CacheStore get() {
        return CacheStore.Companion.getOrCreate(contextProvider.get());
      }
    });
    // Both settings stores below are singletons built from this one store provider.
    this.settingsStoreProvider = DoubleCheck.provider(AppSettingsFactory.create(contextProvider));
    this.accessSettingsProvider = DoubleCheck.provider(AccessSettingsFactory.create(settingsStoreProvider));
    this.passSettingsProvider = DoubleCheck.provider(PassSettingsFactory.create(settingsStoreProvider));
    // Takes contextProvider and buildInfoProvider, so the client is built on its first get.
    this.okHttpClientProvider = DoubleCheck.provider(HttpCacheFactory.create(contextProvider, buildInfoProvider));
    this.boxStoreProvider = DoubleCheck.provider(BoxStoreFactory.create(objectBoxProvider));
    // Reads boxStoreProvider only at get time, so the BoxStore is first obtained when the registry
    // is first needed.
    this.daoRegistryProvider = DoubleCheck.provider(new Provider<RepositoryRegistry>() {
      @Override
      public RepositoryRegistry get() {
        return new RepositoryRegistryImpl(boxStoreProvider.get());
      }
    });
    this.keyRingProvider = DoubleCheck.provider(KeyRingFactory.create(contextProvider, buildInfoProvider));
    this.accessApiClientProvider = DoubleCheck.provider(new Provider<AccessApiClient>() {
      @Override
      public AccessApiClient get() {
        // Takes its host from BuildInfo and shares the Moshi instance held by MoshiProvider with
        // the other clients.
        return new AccessApiClient(buildInfoProvider.get().getApiHost(), okHttpClientProvider.get(), MoshiProvider.instance.getMoshi());
      }
    });
    this.passApiClientProvider = DoubleCheck.provider(new Provider<PassApiClient>() {
      @Override
      public PassApiClient get() {
        BuildInfo buildInfo = buildInfoProvider.get();
        // Reads BuildInfo once and passes its host, app id and device id to the pass client.
        return new PassApiClient(buildInfo.getApiHost(), okHttpClientProvider.get(), MoshiProvider.instance.getMoshi(), buildInfo.getAppId(), buildInfo.getDeviceId());
      }
    });
    // Unscoped: the dispatcher gets a new factory each time it looks up the exit dialog.
    this.exitDialogScreenFactoryProvider = new Provider<ExitDialogScreen.ExitDialogScreenFactory>() {
      @Override
      public ExitDialogScreen.ExitDialogScreenFactory get() {
        return new ExitDialogScreenFactory(appComponent);
      }
    };
    this.deeplinkScreenFactoryProvider = new Provider<DeeplinkScreen.DeeplinkScreenFactory>() {
      @Override
      public DeeplinkScreen.DeeplinkScreenFactory get() {
        return new DeeplinkScreenFactory(appComponent);
      }
    };
    // Not wrapped in DoubleCheck, unlike most providers in this pass.
    this.resourceRepositoryProvider = ResourceRepositoryFactory.create(contextProvider);
    this.buildConfigUtilsProvider = DoubleCheck.provider(new Provider<BuildConfigUtils>() {
      @Override
      public BuildConfigUtils get() {
        // The ad site sections until the catalog's app properties set them.
        return new BuildConfigUtils("androidtv_live", "androidtv_vod");
      }
    });
    // The raw cast fits the factory into the field's type. DoubleCheck then keeps a single
    // tracker, which the screens below receive.
    this.analyticsTrackerProvider = DoubleCheck.provider((Provider) AnalyticsTrackerFactory.create(contextProvider, passSettingsProvider, accessSettingsProvider, resourceRepositoryProvider, buildInfoProvider, buildConfigUtilsProvider));
    // Not wrapped in DoubleCheck; MainViewModel takes one RecordStore when its single instance is
    // built.
    this.recordStoreProvider = ConfigFactory.create(contextProvider, buildConfigUtilsProvider);
    // One MainViewModel: HomePageActivity and its pages share it.
    this.mainViewModelProvider = DoubleCheck.provider(new Provider<MainViewModel>() {
      @Override
      public MainViewModel get() {
        return new MainViewModel(analyticsTrackerProvider.get(), recordStoreProvider.get());
      }
    });
    this.homePageScreenFactoryProvider = new Provider<HomePageScreen.HomePageScreenFactory>() {
      @Override
      public HomePageScreen.HomePageScreenFactory get() {
        return new HomePageScreenFactory(appComponent);
      }
    };
    // A PreferenceSettings on the application context, separate from settingsStoreProvider and its
    // settings stores.
    this.appSettingsProvider = DoubleCheck.provider(new Provider<AppSettings>() {
      @Override
      public AppSettings get() {
        return new PreferenceSettings(contextProvider.get());
      }
    });
    // Video services API singleton on the shared HTTP client, configured from AppSettings and
    // BuildInfo.
    this.videoServicesApiProvider = DoubleCheck.provider(VideoServicesApiFactory.create(okHttpClientProvider, appSettingsProvider, buildInfoProvider));
    this.tokenRepoProvider = DoubleCheck.provider(new Provider<TokenRepository>() {
      @Override
      public TokenRepository get() {
        // Combines the registry, the video services API and the access settings, all singletons,
        // into the one token repository.
        return new PlaybackTokenRepository(daoRegistryProvider.get(), videoServicesApiProvider.get(), accessSettingsProvider.get());
      }
    });
    // Eight singletons and clients go in; the single result is also what videoResolverProvider()
    // hands out.
    this.passManagerProvider = DoubleCheck.provider(PassManagerFactory.create(daoRegistryProvider, keyRingProvider, passSettingsProvider, passApiClientProvider, videoServicesApiProvider, accessSettingsProvider, accessApiClientProvider, tokenRepoProvider));
    // The raw casts put typed view-model factories into one Provider<ViewModel> map. The four
    // entries serve the auth, watch-timeout and support screens.
    Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders = new HashMap<>();
    viewModelProviders.put(BaseTileItem.class, (Provider) DependencyFactory.create(daoRegistryProvider, resourceRepositoryProvider, accessApiClientProvider, analyticsTrackerProvider, passApiClientProvider, videoServicesApiProvider, accessSettingsProvider, passSettingsProvider, appSettingsProvider, keyRingProvider));
    viewModelProviders.put(MvpdLoginViewModel.class, (Provider) MvpdLoginViewModelFactory.create(daoRegistryProvider, keyRingProvider, resourceRepositoryProvider, accessApiClientProvider, passApiClientProvider, accessSettingsProvider, passSettingsProvider, appSettingsProvider, analyticsTrackerProvider));
    viewModelProviders.put(WatchTimeoutPrompt.class, (Provider) WatchTimeoutPromptFactory.getInstance());
    viewModelProviders.put(BaseSupportViewModel.class, (Provider) QrCodeViewModelFactory.create(appSettingsProvider, resourceRepositoryProvider, videoServicesApiProvider, accessSettingsProvider, passSettingsProvider, buildInfoProvider));
    // Made unmodifiable once, so every ViewModelFactory built below shares the same four entries.
    final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviderMap = Collections.unmodifiableMap(viewModelProviders);
    // Unscoped: each screen injection that asks gets a new ViewModelFactory over the shared map.
    this.viewModelFactoryProvider = new Provider<ViewModelFactory>() {
      @Override
      public ViewModelFactory get() {
        return ViewModelFactoryProvider.provideViewModelFactory(viewModelProviderMap);
      }
    };
    this.authLoginScreenFactoryProvider = new Provider<AuthLoginScreen.AuthLoginScreenFactory>() {
      @Override
      public AuthLoginScreen.AuthLoginScreenFactory get() {
        return new AuthLoginScreenFactory(appComponent);
      }
    };
    this.authLogoutScreenFactoryProvider = new Provider<AuthLogoutScreen.AuthLogoutScreenFactory>() {
      @Override
      public AuthLogoutScreen.AuthLogoutScreenFactory get() {
        return new AuthLogoutScreenFactory(appComponent);
      }
    };
    this.customerSupportScreenFactoryProvider = new Provider<CustomerSupportScreen.CustomerSupportScreenFactory>() {
      @Override
      public CustomerSupportScreen.CustomerSupportScreenFactory get() {
        return new CustomerSupportScreenFactory(appComponent);
      }
    };
    this.simpleMessageScreenFactoryProvider = new Provider<SimpleMessageScreen.SimpleMessageScreenFactory>() {
      @Override
      public SimpleMessageScreen.SimpleMessageScreenFactory get() {
        return new SimpleMessageScreenFactory(appComponent);
      }
    };
    this.watchTimeoutScreenFactoryProvider = new Provider<WatchTimeoutScreen.WatchTimeoutScreenFactory>() {
      @Override
      public WatchTimeoutScreen.WatchTimeoutScreenFactory get() {
        return new WatchTimeoutScreenFactory(appComponent);
      }
    };
    this.videoSuspendedScreenFactoryProvider = new Provider<VideoSuspendedScreen.VideoSuspendedScreenFactory>() {
      @Override
      public VideoSuspendedScreen.VideoSuspendedScreenFactory get() {
        return new VideoSuspendedScreenFactory(appComponent);
      }
    };
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(18)
        .put(HomePageActivity.class, (Provider) homePageScreenFactoryProvider)
        .put(AuthLoginFragment.class, (Provider) authLoginScreenFactoryProvider)
        .put(AuthLogoutFragment.class, (Provider) authLogoutScreenFactoryProvider)
        .put(CustomerSupportFragment.class, (Provider) customerSupportScreenFactoryProvider)
        .put(SimpleMessageDialogFragment.class, (Provider) simpleMessageScreenFactoryProvider)
        .put(WatchTimeoutPromptDialogFragment.class, (Provider) watchTimeoutScreenFactoryProvider)
        .put(VideoSuspendedActivity.class, (Provider) videoSuspendedScreenFactoryProvider)
        .put(ExitDialogFragment.class, (Provider) exitDialogScreenFactoryProvider)
        .put(DeeplinkDialogFragment.class, (Provider) deeplinkScreenFactoryProvider)
        .put(CircleTagFragment.class, (Provider) circleTagScreenFactoryProvider)
        .put(LeagueTagFragment.class, (Provider) leagueTagScreenFactoryProvider)
        .put(LeaguesFragment.class, (Provider) leaguesScreenFactoryProvider)
        .put(SettingsFragment.class, (Provider) settingsScreenFactoryProvider)
        .put(AllShowsFragment.class, (Provider) allShowsScreenFactoryProvider)
        .put(FullscreenVideoFragment.class, (Provider) fullscreenVideoScreenFactoryProvider)
        .put(UpcomingEventDialogFragment.class, (Provider) upcomingEventScreenFactoryProvider)
        .put(LaunchFragment.class, (Provider) launchScreenFactoryProvider)
        .put(LegalNoticesDialogFragment.class, (Provider) legalNoticesScreenFactoryProvider)
        .put(HomeFragment.class, (Provider) (Provider<HomeScreen.HomeScreenFactory>) () -> new HomeScreenFactory(this))
        .build();
  }

  /**
   * Workers have their own map; each lookup builds a new injector factory on the component.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> workerInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    map.put(AccessRefreshWorker.class, () -> new AccessRefreshWorkerInjectorFactory(appComponent));
    map.put(AuthNRefreshWorker.class, () -> new AuthNRefreshWorkerInjectorFactory(appComponent));
    return Collections.unmodifiableMap(map);
  }

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    // The string-keyed map is empty, so only the class-keyed entries are used.
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @Override
  public AndroidInjector<Object> getWorkerInjector() {
    // Builds a new dispatcher over the worker map on each call instead of caching one.
    return DispatchingAndroidInjector_Factory.newInstance(workerInjectorFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @Override
  public void inject(CaldeLinApplication arg0) {
    injectCaldeLinApplication(arg0);
  }

  @Override
  public void inject(LiveItemPresenter.LiveItemViewHolder arg0) {
    // Each presenter view holder gets a fresh view model per injection; of these four, only the
    // sign-in holder's takes graph dependencies.
    LayoutHolderBinder.setModel(arg0, new LiveItemViewModel());
  }

  @Override
  public void inject(DvrItemPresenter.DvrItemViewHolder arg0) {
    ScoresHolderBinder.setModel(arg0, new DvrItemViewModel());
  }

  @Override
  public void inject(ToggleActionPresenter.ToggleActionViewHolder arg0) {
    ToggleHolderBinder.setModel(arg0, new RowViewModel());
  }

  @Override
  public void inject(SignInActionPresenter.SignInActionViewHolder arg0) {
    // Built from the resource repository and both settings singletons read at injection time.
    SignInHolderBinder.setModel(arg0, new SignInButtonViewModel(resourceRepositoryProvider.get(), passSettingsProvider.get(), accessSettingsProvider.get()));
  }

  @Override
  public void inject(CbsGlideModule arg0) {
    // The Glide module gets the same HTTP client as the API calls.
    arg0.okHttpClient = okHttpClientProvider.get();
  }

  /** No listener of the inline player's session has injected members. */
  @Override
  public void injectPlayerSession(PlayerSession.Listener arg0) {
  }

  @Override
  public VideoResolverProvider videoResolverProvider() {
    // Returns the DoubleCheck singleton, so every caller shares one resolver provider.
    return passManagerProvider.get();
  }

  @Override
  public BuildConfigUtils buildConfigUtils() {
    return buildConfigUtilsProvider.get();
  }

  @Override
  public MainViewModel mainViewModel() {
    return mainViewModelProvider.get();
  }

  @Override
  public BuildInfo getBuildInfo() {
    // getBuildInfo and buildInfo both return the one BuildInfo singleton.
    return buildInfoProvider.get();
  }

  @Override
  public BuildInfo buildInfo() {
    return buildInfoProvider.get();
  }

  private CaldeLinApplication injectCaldeLinApplication(CaldeLinApplication instance) {
    // Installs the dispatcher that the application uses to inject its activities and fragments,
    // then fills the application's own fields.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    // DebugTools is built directly on each application injection rather than taken from a
    // provider.
    instance.debugTools = new DebugTools(buildInfoProvider.get());
    // Handed over as a Lazy, so the CacheStore is obtained only when the application first reads
    // it.
    instance.objectBox = DoubleCheck.lazy(objectBoxProvider);
    instance.buildInfo = buildInfoProvider.get();
    return instance;
  }

  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // checkNotNull throws on a null Application here, rather than later in build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws if application(...) was never called before build.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(application);
    }
  }

  private static final class HomePageScreenFactory implements HomePageScreen.HomePageScreenFactory {
    private final DaggerAppComponent appComponent;

    private HomePageScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public HomePageScreen create(HomePageActivity arg0) {
      // Each screen factory null-checks the instance, then returns a new Impl bound to the
      // component. The Impl gets the instance again in inject.
      Preconditions.checkNotNull(arg0);
      return new HomePageScreenImpl(appComponent, arg0);
    }
  }

  /** The home page shell gets the analytics tracker. */
  private static final class HomePageScreenImpl implements HomePageScreen {
    private final DaggerAppComponent appComponent;

    private HomePageScreenImpl(DaggerAppComponent appComponent, HomePageActivity arg0) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(HomePageActivity arg0) {
      // The home page activity receives the shared tracker through HomeActivityInjector.
      HomeActivityInjector.setAnalyticsTracker(arg0, appComponent.analyticsTrackerProvider.get());
    }
  }

  private static final class AuthLoginScreenFactory implements AuthLoginScreen.AuthLoginScreenFactory {
    private final DaggerAppComponent appComponent;

    private AuthLoginScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthLoginScreen create(AuthLoginFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new AuthLoginScreenImpl(appComponent, arg0);
    }
  }

  /** The short-code sign-in dialog gets the view-model factory. */
  private static final class AuthLoginScreenImpl implements AuthLoginScreen {
    private final DaggerAppComponent appComponent;

    private AuthLoginScreenImpl(DaggerAppComponent appComponent, AuthLoginFragment arg0) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(AuthLoginFragment arg0) {
      // Receives a new ViewModelFactory over the shared four-entry map, as the logout, support and
      // timeout screens do.
      AuthLoginFragmentInjector.injectFactory(arg0, appComponent.viewModelFactoryProvider.get());
    }
  }

  private static final class AuthLogoutScreenFactory implements AuthLogoutScreen.AuthLogoutScreenFactory {
    private final DaggerAppComponent appComponent;

    private AuthLogoutScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthLogoutScreen create(AuthLogoutFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new AuthLogoutScreenImpl(appComponent, arg0);
    }
  }

  /** The sign-out dialog gets the view-model factory. */
  private static final class AuthLogoutScreenImpl implements AuthLogoutScreen {
    private final DaggerAppComponent appComponent;

    private AuthLogoutScreenImpl(DaggerAppComponent appComponent, AuthLogoutFragment arg0) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(AuthLogoutFragment arg0) {
      AuthLogoutInjector.injectFactory(arg0, appComponent.viewModelFactoryProvider.get());
    }
  }

  private static final class CustomerSupportScreenFactory implements CustomerSupportScreen.CustomerSupportScreenFactory {
    private final DaggerAppComponent appComponent;

    private CustomerSupportScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public CustomerSupportScreen create(CustomerSupportFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new CustomerSupportScreenImpl(appComponent, arg0);
    }
  }

  /** The customer-support page gets the view-model factory. */
  private static final class CustomerSupportScreenImpl implements CustomerSupportScreen {
    private final DaggerAppComponent appComponent;

    private CustomerSupportScreenImpl(DaggerAppComponent appComponent, CustomerSupportFragment arg0) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(CustomerSupportFragment arg0) {
      FragmentFactoryBinder.setFactory(arg0, appComponent.viewModelFactoryProvider.get());
    }
  }

  private static final class SimpleMessageScreenFactory implements SimpleMessageScreen.SimpleMessageScreenFactory {
    private final DaggerAppComponent appComponent;

    private SimpleMessageScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SimpleMessageScreen create(SimpleMessageDialogFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new SimpleMessageScreenImpl(appComponent, arg0);
    }
  }

  /** The message dialog gets the analytics tracker. */
  private static final class SimpleMessageScreenImpl implements SimpleMessageScreen {
    private final DaggerAppComponent appComponent;

    private SimpleMessageScreenImpl(DaggerAppComponent appComponent, SimpleMessageDialogFragment arg0) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(SimpleMessageDialogFragment arg0) {
      // The message dialog's helper receives the shared tracker.
      MessageDialogBinder.bindListener(arg0, appComponent.analyticsTrackerProvider.get());
    }
  }

  private static final class WatchTimeoutScreenFactory implements WatchTimeoutScreen.WatchTimeoutScreenFactory {
    private final DaggerAppComponent appComponent;

    private WatchTimeoutScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public WatchTimeoutScreen create(WatchTimeoutPromptDialogFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new WatchTimeoutScreenImpl(appComponent, arg0);
    }
  }

  /** The still-watching prompt gets the view-model factory and the analytics tracker. */
  private static final class WatchTimeoutScreenImpl implements WatchTimeoutScreen {
    private final DaggerAppComponent appComponent;

    private WatchTimeoutScreenImpl(DaggerAppComponent appComponent, WatchTimeoutPromptDialogFragment arg0) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(WatchTimeoutPromptDialogFragment arg0) {
      // The view-model factory goes through bindErrorListener and the tracker through
      // bindListener, as the helper defines them.
      WatchTimeoutBinder.bindErrorListener(arg0, appComponent.viewModelFactoryProvider.get());
      WatchTimeoutBinder.bindListener(arg0, appComponent.analyticsTrackerProvider.get());
    }
  }

  private static final class VideoSuspendedScreenFactory implements VideoSuspendedScreen.VideoSuspendedScreenFactory {
    private final DaggerAppComponent appComponent;

    private VideoSuspendedScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public VideoSuspendedScreen create(VideoSuspendedActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new VideoSuspendedScreenImpl(appComponent, arg0);
    }
  }

  /** The playback-suspended page gets the analytics tracker. */
  private static final class VideoSuspendedScreenImpl implements VideoSuspendedScreen {
    private final DaggerAppComponent appComponent;

    private VideoSuspendedScreenImpl(DaggerAppComponent appComponent, VideoSuspendedActivity arg0) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(VideoSuspendedActivity arg0) {
      SuspendedActivityBinder.bindListener(arg0, appComponent.analyticsTrackerProvider.get());
    }
  }

  private static final class ExitDialogScreenFactory implements ExitDialogScreen.ExitDialogScreenFactory {
    private final DaggerAppComponent appComponent;

    private ExitDialogScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ExitDialogScreen create(ExitDialogFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ExitDialogScreenImpl(appComponent, arg0);
    }
  }

  /** The exit dialog has no injected members. */
  private static final class ExitDialogScreenImpl implements ExitDialogScreen {
    private final DaggerAppComponent appComponent;

    private ExitDialogScreenImpl(DaggerAppComponent appComponent, ExitDialogFragment arg0) {
      this.appComponent = appComponent;
    }

    /**
     * Nothing to set, but the class still needs its map entry for the dispatcher to accept it.
     */
    @Override
    public void inject(ExitDialogFragment arg0) {
    }
  }

  private static final class DeeplinkScreenFactory implements DeeplinkScreen.DeeplinkScreenFactory {
    private final DaggerAppComponent appComponent;

    private DeeplinkScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DeeplinkScreen create(DeeplinkDialogFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new DeeplinkScreenImpl(appComponent, arg0);
    }
  }

  /** The promo-link dialog has no injected members. */
  private static final class DeeplinkScreenImpl implements DeeplinkScreen {
    private final DaggerAppComponent appComponent;

    private DeeplinkScreenImpl(DaggerAppComponent appComponent, DeeplinkDialogFragment arg0) {
      this.appComponent = appComponent;
    }

    /**
     * Nothing to set; the factory only gives the dispatcher an entry for this class.
     */
    @Override
    public void inject(DeeplinkDialogFragment arg0) {
    }
  }

  private static final class AccessRefreshWorkerInjectorFactory implements AndroidInjector.Factory<AccessRefreshWorker> {
    private final DaggerAppComponent appComponent;

    private AccessRefreshWorkerInjectorFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AndroidInjector<AccessRefreshWorker> create(AccessRefreshWorker arg0) {
      Preconditions.checkNotNull(arg0);
      // The worker argument is only null-checked; the injector keeps nothing but the component.
      return new AccessRefreshWorkerInjectorImpl(appComponent);
    }
  }

  /** The access-token worker gets the account store and the repository that refreshes it. */
  private static final class AccessRefreshWorkerInjectorImpl implements AndroidInjector<AccessRefreshWorker> {
    private final DaggerAppComponent appComponent;

    private AccessRefreshWorkerInjectorImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(AccessRefreshWorker arg0) {
      // Each injection builds a new AuthRepository on the shared access settings and access API
      // client. The same settings object is also set as the worker's network client.
      AccessRefreshWorkerInjector.setTokenRepository(arg0, new AuthRepository(appComponent.accessSettingsProvider.get(), appComponent.accessApiClientProvider.get()));
      AccessRefreshWorkerInjector.setNetworkClient(arg0, appComponent.accessSettingsProvider.get());
    }
  }

  private static final class AuthNRefreshWorkerInjectorFactory implements AndroidInjector.Factory<AuthNRefreshWorker> {
    private final DaggerAppComponent appComponent;

    private AuthNRefreshWorkerInjectorFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AndroidInjector<AuthNRefreshWorker> create(AuthNRefreshWorker arg0) {
      Preconditions.checkNotNull(arg0);
      return new AuthNRefreshWorkerInjectorImpl(appComponent);
    }
  }

  /** The MVPD worker gets the provider store and the Adobe-Pass authentication repository. */
  private static final class AuthNRefreshWorkerInjectorImpl implements AndroidInjector<AuthNRefreshWorker> {
    private final DaggerAppComponent appComponent;

    private AuthNRefreshWorkerInjectorImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(AuthNRefreshWorker arg0) {
      AuthNRefreshWorkerInjector.setAuthNTokenStore(arg0, appComponent.passSettingsProvider.get());
      // Each injection builds a new AuthNRepository from the same three singletons the launch view
      // model's repository uses.
      AuthNRefreshWorkerInjector.setAuthNClient(arg0, new AuthNRepository(appComponent.passApiClientProvider.get(), appComponent.daoRegistryProvider.get(), appComponent.keyRingProvider.get()));
    }
  }

  private static final class LeaguesScreenFactory implements LeaguesScreen.LeaguesScreenFactory {
    private final DaggerAppComponent appComponent;

    private LeaguesScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public LeaguesScreen create(LeaguesFragment arg0) {
      Preconditions.checkNotNull(arg0);
      // The fragment argument is not kept; the Impl receives it in inject.
      return new LeaguesScreenImpl(appComponent);
    }
  }

  private static final class LeaguesScreenImpl implements LeaguesScreen {
    private final DaggerAppComponent appComponent;

    private LeaguesScreenImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(LeaguesFragment arg0) {
      // pagesViewModelFactory builds a new factory for this injection.
      LeaguesFragmentBinder.injectViewModelFactory(arg0, appComponent.pagesViewModelFactory());
      LeaguesFragmentBinder.injectAppSettings(arg0, appComponent.appSettingsProvider.get());
    }
  }

  private static final class SettingsScreenFactory implements SettingsScreen.SettingsScreenFactory {
    private final DaggerAppComponent appComponent;

    private SettingsScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SettingsScreen create(SettingsFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new SettingsScreenImpl(appComponent);
    }
  }

  /** The graph has no AnalyticsTracker yet, so the settings page's tracker field stays unset. */
  private static final class SettingsScreenImpl implements SettingsScreen {
    private final DaggerAppComponent appComponent;

    private SettingsScreenImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(SettingsFragment arg0) {
      // The tracker goes through injectSettingsListener and the page view-model factory through
      // injectLifecycleCallback.
      SettingsInjector.injectSettingsListener(arg0, appComponent.analyticsTrackerProvider.get());
      SettingsInjector.injectAppSettings(arg0, appComponent.appSettingsProvider.get());
      SettingsInjector.injectLifecycleCallback(arg0, appComponent.pagesViewModelFactory());
    }
  }

  private static final class AllShowsScreenFactory implements AllShowsScreen.AllShowsScreenFactory {
    private final DaggerAppComponent appComponent;

    private AllShowsScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AllShowsScreen create(AllShowsFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new AllShowsScreenImpl(appComponent);
    }
  }

  private static final class AllShowsScreenImpl implements AllShowsScreen {
    private final DaggerAppComponent appComponent;

    private AllShowsScreenImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(AllShowsFragment arg0) {
      // Receives a new factory from pagesViewModelFactory on each injection.
      ShowsFragmentBinder.injectViewModelFactory(arg0, appComponent.pagesViewModelFactory());
    }
  }

  /**
   * A field initializer rather than an assignment in initialize. It runs before the constructor
   * body and reads appComponent only when the lambda is called.
   */
  private final Provider<LegalNoticesScreen.LegalNoticesScreenFactory> legalNoticesScreenFactoryProvider = () -> new LegalNoticesScreenFactory(appComponent);

  @Override
  public void inject(LegalNoticesDialogFragment fragment) {
    // Builds the Impl directly, as the dispatcher's factory would.
    new LegalNoticesScreenImpl(appComponent).inject(fragment);
  }

  private static final class LegalNoticesScreenFactory implements LegalNoticesScreen.LegalNoticesScreenFactory {
    private final DaggerAppComponent appComponent;

    private LegalNoticesScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public LegalNoticesScreen create(LegalNoticesDialogFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new LegalNoticesScreenImpl(appComponent);
    }
  }

  /** The legal notices dialog gets the analytics tracker. */
  private static final class LegalNoticesScreenImpl implements LegalNoticesScreen {
    private final DaggerAppComponent appComponent;

    private LegalNoticesScreenImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(LegalNoticesDialogFragment arg0) {
      // Sets the fragment's field directly instead of going through a helper.
      arg0.analyticsTracker = appComponent.analyticsTrackerProvider.get();
    }
  }

  private Provider<ChannelRowManager> tagsChannelRowManagerProvider;

  private Provider<TabletTagPageLoader> tabletTagPageLoaderProvider;

  private Provider<StandardTagPageLoader> standardTagPageLoaderProvider;

  private Provider<CircleTagPresenter> circleTagPresenterProvider;

  private Provider<TagPageViewModel> tagPageViewModelProvider;

  private Provider<CircleTagScreen.CircleTagScreenFactory> circleTagScreenFactoryProvider;

  private Provider<LeagueTagScreen.LeagueTagScreenFactory> leagueTagScreenFactoryProvider;

  /** The tag pages: each view model gets its own row manager and tag-page loader (unscoped). */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initializeTags() {
    // A plain provider that builds a new ChannelRowManager on every get, separate from
    // channelRowManagerProvider.
    this.tagsChannelRowManagerProvider = new Provider<ChannelRowManager>() {
      @Override
      public ChannelRowManager get() {
        return new ChannelRowManager(daoRegistryProvider.get(), buildInfoProvider.get());
      }
    };
    // New PageCacheWriter per get on the shared registry; both tag-page loaders receive this
    // provider.
    final Provider<PageCacheWriter> pageCacheWriterProvider = () -> new PageCacheWriter(daoRegistryProvider.get());
    // Passes imagePreloaderProvider and videoServicesApiProvider, which initializeVideo must
    // already have set.
    this.tabletTagPageLoaderProvider = TabletTagPageLoaderFactory.create(videoServicesApiProvider, daoRegistryProvider, appSettingsProvider,
        resourceRepositoryProvider, pageCacheWriterProvider, imagePreloaderProvider, buildInfoProvider);
    this.standardTagPageLoaderProvider = StandardTagPageLoaderFactory.create(videoServicesApiProvider, daoRegistryProvider, appSettingsProvider,
        resourceRepositoryProvider, pageCacheWriterProvider, imagePreloaderProvider, buildInfoProvider);
    // Circle tag presenters use the tablet loader and tag-page view models the standard loader;
    // both take the row-manager provider built in this pass.
    this.circleTagPresenterProvider = CircleTagPresenterFactory.create(tabletTagPageLoaderProvider, daoRegistryProvider, tagsChannelRowManagerProvider);
    // The raw cast fits the standard loader provider to the factory's parameter type.
    this.tagPageViewModelProvider = TagPageViewModelFactory.create((Provider) standardTagPageLoaderProvider, daoRegistryProvider, tagsChannelRowManagerProvider);
    this.circleTagScreenFactoryProvider = () -> new CircleTagScreenFactory(appComponent);
    this.leagueTagScreenFactoryProvider = () -> new LeagueTagScreenFactory(appComponent);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private ViewModelProvider.Factory tagsViewModelFactory() {
    // Builds a new two-entry factory on each call, keyed by the two tag view-model classes.
    return ViewModelFactoryProvider.provideViewModelFactory(MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2)
        .put(CircleTagPresenter.class, (Provider) circleTagPresenterProvider)
        .put(TagPageViewModel.class, (Provider) tagPageViewModelProvider)
        .build());
  }

  private ItemFilter tagsRestrictionInfo() {
    // Built fresh on each call from the pass and access settings singletons. The tag screens, the
    // live item presenter and the home view model all obtain their filter here.
    return new VideoItemFilter(passSettingsProvider.get(), accessSettingsProvider.get());
  }

  @Override
  public void inject(CircleTagFragment fragment) {
    new CircleTagScreenImpl(appComponent).inject(fragment);
  }

  @Override
  public void inject(LeagueTagFragment fragment) {
    new LeagueTagScreenImpl(appComponent).inject(fragment);
  }

  private static final class CircleTagScreenFactory implements CircleTagScreen.CircleTagScreenFactory {
    private final DaggerAppComponent appComponent;

    private CircleTagScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public CircleTagScreen create(CircleTagFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new CircleTagScreenImpl(appComponent);
    }
  }

  private static final class CircleTagScreenImpl implements CircleTagScreen {
    private final DaggerAppComponent appComponent;

    private CircleTagScreenImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(CircleTagFragment arg0) {
      // Setter names are as CircleTagFragmentSetters defines them. The listener gets
      // AnalyticsInfo, the data source the tracker, the adapter AppSettings, the observer the
      // ItemFilter and the factory the tag view-model factory.
      CircleTagFragmentSetters.setTagListener(arg0, appComponent.analyticsInfoProvider.get());
      CircleTagFragmentSetters.setTagDataSource(arg0, appComponent.analyticsTrackerProvider.get());
      CircleTagFragmentSetters.setTagAdapter(arg0, appComponent.appSettingsProvider.get());
      CircleTagFragmentSetters.setTagObserver(arg0, appComponent.tagsRestrictionInfo());
      CircleTagFragmentSetters.setTagFactory(arg0, appComponent.tagsViewModelFactory());
    }
  }

  private static final class LeagueTagScreenFactory implements LeagueTagScreen.LeagueTagScreenFactory {
    private final DaggerAppComponent appComponent;

    private LeagueTagScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public LeagueTagScreen create(LeagueTagFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new LeagueTagScreenImpl(appComponent);
    }
  }

  private static final class LeagueTagScreenImpl implements LeagueTagScreen {
    private final DaggerAppComponent appComponent;

    private LeagueTagScreenImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(LeagueTagFragment arg0) {
      LeagueTagFragmentInjector.injectAnalyticsTracker(arg0, appComponent.analyticsTrackerProvider.get());
      LeagueTagFragmentInjector.injectAppSettings(arg0, appComponent.appSettingsProvider.get());
      // Each injection gets its own ItemFilter and its own tag view-model factory.
      LeagueTagFragmentInjector.injectRestrictionInfo(arg0, appComponent.tagsRestrictionInfo());
      LeagueTagFragmentInjector.injectViewModelFactory(arg0, appComponent.tagsViewModelFactory());
    }
  }

  private Provider<AppConfigSource> appConfigSourceProvider;

  /**
   * ConfigStore singleton; both the full-screen and the home player controllers read it.
   */
  private Provider<ConfigStore> uvpConfigManagerProvider;

  private Provider<VideoConfigResolver> videoConfigResolverProvider;

  private Provider<ApiClient> adParamsApiClientProvider;

  private Provider<AdTagManager> adTagManagerProvider;

  private Provider<AnalyticsInfo> analyticsInfoProvider;

  private Provider<VideoResourceLoader.Factory> videoResourceLoaderFactoryProvider;

  /**
   * Not wrapped in DoubleCheck; the tag loaders, the sync transaction and the page polling take
   * this provider.
   */
  private Provider<ResizeCallback> imagePreloaderProvider;

  private Provider<PromptSession> promptSettingsProvider;

  /**
   * Unscoped page sync transaction; see the comment above its assignment.
   */
  private Provider<PageSyncTransaction> ksPageSyncTransactionProvider;

  private Provider<LaunchViewModel> launchViewModelProvider;

  private Provider<app.livestream.LiveItemPresenter> liveItemPresenterProvider;

  private Provider<FullscreenVideoScreen.FullscreenVideoScreenFactory> fullscreenVideoScreenFactoryProvider;

  private Provider<UpcomingEventScreen.UpcomingEventScreenFactory> upcomingEventScreenFactoryProvider;

  private Provider<LaunchScreen.LaunchScreenFactory> launchScreenFactoryProvider;

  /**
   * The player's configuration, the ad tags (one AdTagManager: the catalog's app properties switch it to
   * FreeWheel for every player), the catalog sync transaction, and the screens that use them.
   */
  private void initializeVideo() {
    // Application config source on the shared HTTP client; the ConfigStore is built on it.
    this.appConfigSourceProvider = DoubleCheck.provider(ApiClientFactory.create(okHttpClientProvider, buildInfoProvider));
    this.uvpConfigManagerProvider = DoubleCheck.provider(UvpConfigManagerFactory.create(contextProvider, appConfigSourceProvider));
    // Unscoped resolver over the token repository; each player controller is given this provider.
    this.videoConfigResolverProvider = VideoConfigResolverFactory.create(tokenRepoProvider);
    this.adParamsApiClientProvider = DoubleCheck.provider(new Provider<ApiClient>() {
      @Override
      public ApiClient get() {
        // The ad-params base URL is derived from the API host by AdParamsApiClient.baseUrl.
        return new AdParamsApiClient(AdParamsApiClient.baseUrl(buildInfoProvider.get().getApiHost()), okHttpClientProvider.get(), MoshiProvider.instance.getMoshi());
      }
    });
    this.adTagManagerProvider = DoubleCheck.provider(new Provider<AdTagManager>() {
      @Override
      public AdTagManager get() {
        // AdvertisingSettings is built inside this get, so the single AdTagManager holds its own
        // instance. The other arguments are shared singletons.
        return new AdTagManager(adParamsApiClientProvider.get(), accessSettingsProvider.get(), new AdvertisingSettings(contextProvider.get()), appSettingsProvider.get(), buildInfoProvider.get(), buildConfigUtilsProvider.get(), boxStoreProvider.get());
      }
    });
    this.analyticsInfoProvider = DoubleCheck.provider(new Provider<AnalyticsInfo>() {
      @Override
      public AnalyticsInfo get() {
        // The app's analytics identity: no channel has its own c4/c6 labels until the catalog names some.
        BuildInfo buildInfo = buildInfoProvider.get();
        // Platform id and app name come from BuildInfo; the remaining values are fixed here, and
        // the list starts empty.
        return new AnalyticsInfo(buildInfo.getPlatformId(), buildInfo.getAppName(), "renvivex.com", "renvivex.com", "renvivex.com", "DVR", Collections.emptyList());
      }
    });
    // The full-screen and home scopes each build their VideoResourceLoader from this factory
    // provider together with their activity provider.
    this.videoResourceLoaderFactoryProvider = FactoryProvider.provide(VideoResourceLoaderFactory.create(adTagManagerProvider, appSettingsProvider, buildInfoProvider, analyticsInfoProvider));
    this.imagePreloaderProvider = ImagePreloaderFactory.create(contextProvider);
    // One PromptSession for the app. promptSession() returns it, and the sync transaction and the
    // home view model receive the same provider.
    this.promptSettingsProvider = DoubleCheck.provider(PromptSettingsFactory.create());
    // New CacheRepository per get on the shared BoxStore, passed only to the sync transaction.
    final Provider<CacheRepository> simpleCacheProvider = () -> new CacheRepository(boxStoreProvider.get());
    // Unscoped: each owner has its own transaction, as the launch screen disposes its own for good on destroy
    // (LaunchViewModel.onDestroy), while a page's diff poller goes on syncing through its own.
    this.ksPageSyncTransactionProvider = VideoServicesFactory.create(videoServicesApiProvider, daoRegistryProvider, uvpConfigManagerProvider, appSettingsProvider,
        resourceRepositoryProvider, PageSyncFactory.create(accessSettingsProvider, daoRegistryProvider, appSettingsProvider), adTagManagerProvider, promptSettingsProvider,
        simpleCacheProvider, imagePreloaderProvider, recordStoreProvider, buildInfoProvider);
    // Each LaunchViewModel gets new sign-in repositories built from the shared stores and clients.
    // It also gets its own sync transaction, because that provider is unscoped.
    this.launchViewModelProvider = LaunchViewModel_Factory.create(
        () -> new AuthNRepository(passApiClientProvider.get(), daoRegistryProvider.get(), keyRingProvider.get()),
        () -> new AuthRepository(accessSettingsProvider.get(), accessApiClientProvider.get()),
        passSettingsProvider, accessSettingsProvider, ksPageSyncTransactionProvider, adTagManagerProvider);
    // Short-code providers and the restriction filter are built new for each presenter; the filter
    // comes from tagsRestrictionInfo.
    this.liveItemPresenterProvider = LiveItemPresenterFactory.create(resourceRepositoryProvider, daoRegistryProvider,
        () -> new ShortCodeSignInProvider(videoServicesApiProvider.get(), accessSettingsProvider.get(), passSettingsProvider.get(), appSettingsProvider.get()),
        () -> new ShortCodeSignInPresenter(videoServicesApiProvider.get(), accessApiClientProvider.get(), passApiClientProvider.get(), accessSettingsProvider.get(),
            passSettingsProvider.get(), daoRegistryProvider.get(), keyRingProvider.get()),
        this::tagsRestrictionInfo, appSettingsProvider);
    // These three screen factories close the video pass.
    // mapOfClassOfAndProviderOfAndroidInjectorFactoryOf reads their fields when it builds the map.
    this.fullscreenVideoScreenFactoryProvider = () -> new FullscreenVideoScreenFactory(appComponent);
    this.upcomingEventScreenFactoryProvider = () -> new UpcomingEventScreenFactory(appComponent);
    this.launchScreenFactoryProvider = () -> new LaunchScreenFactory(appComponent);
  }

  @Override
  public AdTagManager adTagManager() {
    return adTagManagerProvider.get();
  }

  @Override
  public PromptSession promptSession() {
    // Returns the singleton, so callers share the timeouts held in this one session.
    return promptSettingsProvider.get();
  }

  private static final class FullscreenVideoScreenFactory implements FullscreenVideoScreen.FullscreenVideoScreenFactory {
    private final DaggerAppComponent appComponent;

    private FullscreenVideoScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FullscreenVideoScreen create(FullscreenVideoFragment arg0) {
      Preconditions.checkNotNull(arg0);
      // The fragment is passed into the Impl, whose constructor builds the scope's providers on
      // it.
      return new FullscreenVideoScreenImpl(appComponent, arg0);
    }
  }

  /**
   * The full-screen player's screen scope: the player controller and the playback manager live as long as
   * the fragment's injection, on the fragment's activity; the view model gets them through its factory.
   */
  private static final class FullscreenVideoScreenImpl implements FullscreenVideoScreen {
    private final DaggerAppComponent appComponent;

    /**
     * Activity provider derived from the injected fragment; the controller and the loaders below
     * are built on it.
     */
    private Provider<FragmentActivity> fragmentActivityProvider;

    private Provider<UvpPlayerController> uvpPlayerControllerProvider;

    private Provider<VideoResourceLoader> videoResourceLoaderProvider;

    private Provider<VideoPlaybackManager> videoPlaybackManagerProvider;

    private Provider<VideoViewModel> videoViewModelProvider;

    private FullscreenVideoScreenImpl(DaggerAppComponent appComponent, FullscreenVideoFragment arg0) {
      this.appComponent = appComponent;
      // Wraps the fragment as an instance provider, from which FullscreenFragmentFactory derives
      // the activity provider.
      this.fragmentActivityProvider = FullscreenFragmentFactory.create(InstanceFactory.create(arg0));
      // DoubleCheck inside the Impl makes one controller per Impl. Because the dispatcher's
      // factory creates a new Impl for each injection, that means one per fragment injection, not
      // one per app.
      this.uvpPlayerControllerProvider = DoubleCheck.provider(NavigatorProviderFactory.create(appComponent.uvpConfigManagerProvider, fragmentActivityProvider,
          appComponent.appSettingsProvider, appComponent.videoConfigResolverProvider, appComponent.buildInfoProvider));
      // Not cached. The playback manager, being cached, takes a single loader from it.
      this.videoResourceLoaderProvider = FeatureProviderFactory.create(fragmentActivityProvider, appComponent.videoResourceLoaderFactoryProvider);
      this.videoPlaybackManagerProvider = DoubleCheck.provider(VideoPlaybackManagerFactory.create(appComponent.appSettingsProvider, appComponent.accessSettingsProvider,
          appComponent.passSettingsProvider, appComponent.daoRegistryProvider, appComponent.passManagerProvider, videoResourceLoaderProvider));
      // Unscoped: every VideoViewModel created here shares this scope's single controller and
      // playback manager.
      this.videoViewModelProvider = VideoViewModelFactory.create(appComponent.daoRegistryProvider, uvpPlayerControllerProvider, videoPlaybackManagerProvider,
          appComponent.analyticsTrackerProvider, DefaultFactory.create(), appComponent.appSettingsProvider, appComponent.resourceRepositoryProvider);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void inject(FullscreenVideoFragment arg0) {
      // A single-entry factory, so only VideoViewModel can be created through it.
      FullscreenVideoFragmentInjector.setPlayerHelper(arg0, ViewModelFactoryProvider.provideViewModelFactory(
          Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(VideoViewModel.class, (Provider) videoViewModelProvider)));
    }
  }

  private static final class UpcomingEventScreenFactory implements UpcomingEventScreen.UpcomingEventScreenFactory {
    private final DaggerAppComponent appComponent;

    private UpcomingEventScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public UpcomingEventScreen create(UpcomingEventDialogFragment arg0) {
      Preconditions.checkNotNull(arg0);
      // The fragment is not kept; inject receives it again.
      return new UpcomingEventScreenImpl(appComponent);
    }
  }

  /** The upcoming-event card gets the factory of its live-item presenter and the analytics tracker. */
  private static final class UpcomingEventScreenImpl implements UpcomingEventScreen {
    private final DaggerAppComponent appComponent;

    private UpcomingEventScreenImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void inject(UpcomingEventDialogFragment arg0) {
      // The presenter provider is unscoped, so each LiveItemPresenter this factory creates is new.
      arg0.viewModelFactory = ViewModelFactoryProvider.provideViewModelFactory(
          Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(app.livestream.LiveItemPresenter.class, (Provider) appComponent.liveItemPresenterProvider));
      arg0.analyticsTracker = appComponent.analyticsTrackerProvider.get();
    }
  }

  private static final class LaunchScreenFactory implements LaunchScreen.LaunchScreenFactory {
    private final DaggerAppComponent appComponent;

    private LaunchScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public LaunchScreen create(LaunchFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new LaunchScreenImpl(appComponent);
    }
  }

  /** The launch screen gets the factory of its view model, which syncs the catalog and refreshes sign-in. */
  private static final class LaunchScreenImpl implements LaunchScreen {
    private final DaggerAppComponent appComponent;

    private LaunchScreenImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void inject(LaunchFragment arg0) {
      // A single-entry factory for LaunchViewModel; each view model gets new sign-in repositories
      // and its own sync transaction.
      LaunchFragmentBindings.setViewModelFactory(arg0, ViewModelFactoryProvider.provideViewModelFactory(
          Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(LaunchViewModel.class, (Provider) appComponent.launchViewModelProvider)));
    }
  }

  private static final class HomeScreenFactory implements HomeScreen.HomeScreenFactory {
    private final DaggerAppComponent appComponent;

    private HomeScreenFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public HomeScreen create(HomeFragment arg0) {
      Preconditions.checkNotNull(arg0);
      // The Impl's constructor builds the whole home scope, so each create call makes a new
      // controller and a new view-model factory.
      return new HomeScreenImpl(appComponent, arg0);
    }
  }

  /**
   * The home page's screen scope: its player controller, resource loader and cast session live on the
   * fragment's activity; the home view model gets them through its factory.
   */
  private static final class HomeScreenImpl implements HomeScreen {
    private final DaggerAppComponent appComponent;

    private final ViewModelFactory viewModelFactory;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private HomeScreenImpl(DaggerAppComponent appComponent, HomeFragment arg0) {
      this.appComponent = appComponent;
      // Local providers: they exist only during construction and are captured by the view-model
      // factory.
      Provider<FragmentActivity> fragmentActivityProvider = HomeFragmentFactory.create(InstanceFactory.create(arg0));
      // One player controller for this scope, shared by every home view model the factory creates.
      Provider<UvpPlayerController> uvpPlayerControllerProvider = DoubleCheck.provider(HomeNavigatorProviderFactory.create(appComponent.uvpConfigManagerProvider,
          fragmentActivityProvider, appComponent.appSettingsProvider, appComponent.videoConfigResolverProvider, appComponent.buildInfoProvider));
      Provider<VideoResourceLoader> videoResourceLoaderProvider = HomeFeatureProviderFactory.create(fragmentActivityProvider, appComponent.videoResourceLoaderFactoryProvider);
      // Arguments are positional, in HomeViewModelFactory.create's declared order. The active
      // video manager is read from its static instance on each get, and the helper is created from
      // the scope's activity on each get.
      HomeViewModelFactory homeViewModelFactory = HomeViewModelFactory.create(appComponent.resourceRepositoryProvider, appComponent::tagsRestrictionInfo,
          appComponent.appSettingsProvider, appComponent.passSettingsProvider, appComponent.accessSettingsProvider, appComponent.channelRowManagerProvider,
          () -> app.activevideo.ActiveVideoManager.instance, appComponent.passManagerProvider,
          PagePollingFactoryProvider.create(appComponent.videoServicesApiProvider, appComponent.daoRegistryProvider, appComponent.ksPageSyncTransactionProvider,
              appComponent.appSettingsProvider, appComponent.buildInfoProvider),
          appComponent.daoRegistryProvider, appComponent.analyticsTrackerProvider, appComponent.promptSettingsProvider, uvpPlayerControllerProvider,
          () -> HomeProviderModule.INSTANCE.helper(fragmentActivityProvider.get()), videoResourceLoaderProvider);
      // HomeViewModelProvider is asked once here, so this scope keeps one creator; the raw cast
      // fits it into the creator map.
      ViewModelCreator homeCreator = (ViewModelCreator) HomeViewModelProvider.create(homeViewModelFactory).get();
      Map<Class<? extends ViewModel>, ViewModelCreator<? extends ViewModel>> creators =
          Collections.<Class<? extends ViewModel>, ViewModelCreator<? extends ViewModel>>singletonMap(app.home.HomeViewModel.class, homeCreator);
      // Built once per scope and stored, unlike the factories other screens receive on each
      // injection.
      this.viewModelFactory = ViewModelMapProviderFactory.provideViewModels(creators);
    }

    @Override
    public void inject(HomeFragment arg0) {
      // The home view-model factory is set through setCastController, as the helper defines it.
      HomeFragmentInjector.setCastController(arg0, viewModelFactory);
      HomeFragmentInjector.setAnalyticsTracker(arg0, appComponent.analyticsTrackerProvider.get());
    }
  }
}
