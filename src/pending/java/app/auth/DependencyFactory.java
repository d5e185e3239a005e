package app.auth;

import aj.a_2;

import app.access.AccessApiClient;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import app.settings.AppSettings;
import app.time.ResourceRepository;

import analytics.tracking.AnalyticsTracker;

import auth.AuthTokenStore;

import keys.KeyPairSource;

import mvpd.MvpdAuthStore;

import pass.PassApiClient;

import rh.c_2;

/**
 * Builds a ShortCodeLoginViewModel from ten providers. No view model is cached here: each get()
 * call constructs a new one. The field names do not match their types. accessSettingsProvider
 * supplies the AuthTokenStore, passSettingsProvider the MvpdAuthStore, and daoRegistryProvider the
 * RepositoryRegistry.
 */
public final class DependencyFactory implements c_2<ShortCodeLoginViewModel> {
    private final a_2<RepositoryRegistry> daoRegistryProvider;
    private final a_2<ResourceRepository> resourceRepositoryProvider;
    private final a_2<AccessApiClient> accessApiClientProvider;
    private final a_2<AnalyticsTracker> analyticsTrackerProvider;
    private final a_2<PassApiClient> passApiClientProvider;
    private final a_2<VmsService> vmsServiceProvider;
    private final a_2<AuthTokenStore> accessSettingsProvider;
    private final a_2<MvpdAuthStore> passSettingsProvider;
    private final a_2<AppSettings> appSettingsProvider;
    private final a_2<KeyPairSource> keyPairSourceProvider;

    /**
     * Providers are only stored here. None of them is asked for a value until get() runs.
     */
    public DependencyFactory(a_2<RepositoryRegistry> daoRegistryProvider, a_2<ResourceRepository> resourceRepositoryProvider, a_2<AccessApiClient> accessApiClientProvider, a_2<AnalyticsTracker> analyticsTrackerProvider, a_2<PassApiClient> passApiClientProvider, a_2<VmsService> vmsServiceProvider, a_2<AuthTokenStore> accessSettingsProvider, a_2<MvpdAuthStore> passSettingsProvider, a_2<AppSettings> appSettingsProvider, a_2<KeyPairSource> keyPairSourceProvider) {
        this.daoRegistryProvider = daoRegistryProvider;
        this.resourceRepositoryProvider = resourceRepositoryProvider;
        this.accessApiClientProvider = accessApiClientProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.passApiClientProvider = passApiClientProvider;
        this.vmsServiceProvider = vmsServiceProvider;
        this.accessSettingsProvider = accessSettingsProvider;
        this.passSettingsProvider = passSettingsProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.keyPairSourceProvider = keyPairSourceProvider;
    }

    /**
     * Static equivalent of the constructor. Each provider has a different type argument, so
     * passing arguments in the wrong order fails to compile instead of wiring the wrong
     * dependency.
     */
    public static DependencyFactory create(a_2<RepositoryRegistry> daoRegistryProvider, a_2<ResourceRepository> resourceRepositoryProvider, a_2<AccessApiClient> accessApiClientProvider, a_2<AnalyticsTracker> analyticsTrackerProvider, a_2<PassApiClient> passApiClientProvider, a_2<VmsService> vmsServiceProvider, a_2<AuthTokenStore> accessSettingsProvider, a_2<MvpdAuthStore> passSettingsProvider, a_2<AppSettings> appSettingsProvider, a_2<KeyPairSource> keyPairSourceProvider) {
        return new DependencyFactory(daoRegistryProvider, resourceRepositoryProvider, accessApiClientProvider, analyticsTrackerProvider, passApiClientProvider, vmsServiceProvider, accessSettingsProvider, passSettingsProvider, appSettingsProvider, keyPairSourceProvider);
    }

    /**
     * Passes the dependencies to the view-model constructor in the same order. A change to that
     * constructor must be mirrored here and in get().
     */
    public static ShortCodeLoginViewModel newInstance(RepositoryRegistry daoRegistry, ResourceRepository resourceRepository, AccessApiClient accessApiClient, AnalyticsTracker analyticsTracker, PassApiClient passApiClient, VmsService vmsService, AuthTokenStore accessSettings, MvpdAuthStore passSettings, AppSettings appSettings, KeyPairSource keyPairSource) {
        return new ShortCodeLoginViewModel(daoRegistry, resourceRepository, accessApiClient, analyticsTracker, passApiClient, vmsService, accessSettings, passSettings, appSettings, keyPairSource);
    }

    @Override
    public ShortCodeLoginViewModel get() {
        // Asks each provider for a value once per call, in parameter order, and hands the results
        // to newInstance.
        return newInstance(this.daoRegistryProvider.get(), this.resourceRepositoryProvider.get(), this.accessApiClientProvider.get(), this.analyticsTrackerProvider.get(), this.passApiClientProvider.get(), this.vmsServiceProvider.get(), this.accessSettingsProvider.get(), this.passSettingsProvider.get(), this.appSettingsProvider.get(), this.keyPairSourceProvider.get());
    }
}
