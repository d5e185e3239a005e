/*
 * Dagger factory that builds ShortCodeLoginViewModel from ten injected dependencies. The static
 * create wraps ten providers into a factory, get pulls one value from each provider and hands them
 * to newInstance, and newInstance calls the view model constructor directly. Keeping the parameter
 * order identical across all three is what lets each value land in the right constructor slot.
 */
package app.auth;

import javax.inject.Provider;
import app.access.AccessApiClient;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import app.settings.AppSettings;
import app.time.ResourceRepository;

import analytics.tracking.AnalyticsTracker;

import auth.AuthTokenStore;

import keys.KeyPairSource;

import mvpd.MvpdAuthStore;

import passapi.PassApiClient;

import dagger.internal.Factory;
/**
 * Unscoped: nothing here caches the view model.
 */
public final class DependencyFactory implements Factory<ShortCodeLoginViewModel> {
    /**
     * Providers are kept rather than resolved values so that each get reads them afresh; whether
     * that yields shared or new dependencies depends on the providers' own scoping.
     */
    private final Provider<RepositoryRegistry> daoRegistryProvider;
    private final Provider<ResourceRepository> resourceRepositoryProvider;
    private final Provider<AccessApiClient> accessApiClientProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<PassApiClient> passApiClientProvider;
    private final Provider<VmsService> vmsServiceProvider;
    private final Provider<AuthTokenStore> accessSettingsProvider;
    private final Provider<MvpdAuthStore> passSettingsProvider;
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<KeyPairSource> keyPairSourceProvider;

    /**
     * Only stores the providers; no provider is called until get, so building the factory resolves
     * no dependencies.
     */
    public DependencyFactory(Provider<RepositoryRegistry> daoRegistryProvider, Provider<ResourceRepository> resourceRepositoryProvider, Provider<AccessApiClient> accessApiClientProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<PassApiClient> passApiClientProvider, Provider<VmsService> vmsServiceProvider, Provider<AuthTokenStore> accessSettingsProvider, Provider<MvpdAuthStore> passSettingsProvider, Provider<AppSettings> appSettingsProvider, Provider<KeyPairSource> keyPairSourceProvider) {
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
     * Static entry point used in place of the constructor; it performs no null checks, so a null
     * provider only fails later, when get dereferences it.
     */
    public static DependencyFactory create(Provider<RepositoryRegistry> daoRegistryProvider, Provider<ResourceRepository> resourceRepositoryProvider, Provider<AccessApiClient> accessApiClientProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<PassApiClient> passApiClientProvider, Provider<VmsService> vmsServiceProvider, Provider<AuthTokenStore> accessSettingsProvider, Provider<MvpdAuthStore> passSettingsProvider, Provider<AppSettings> appSettingsProvider, Provider<KeyPairSource> keyPairSourceProvider) {
        return new DependencyFactory(daoRegistryProvider, resourceRepositoryProvider, accessApiClientProvider, analyticsTrackerProvider, passApiClientProvider, vmsServiceProvider, accessSettingsProvider, passSettingsProvider, appSettingsProvider, keyPairSourceProvider);
    }

    /**
     * Builds the view model from already resolved values, bypassing providers, for a caller that
     * holds the dependencies itself.
     */
    public static ShortCodeLoginViewModel newInstance(RepositoryRegistry daoRegistry, ResourceRepository resourceRepository, AccessApiClient accessApiClient, AnalyticsTracker analyticsTracker, PassApiClient passApiClient, VmsService vmsService, AuthTokenStore accessSettings, MvpdAuthStore passSettings, AppSettings appSettings, KeyPairSource keyPairSource) {
        return new ShortCodeLoginViewModel(daoRegistry, resourceRepository, accessApiClient, analyticsTracker, passApiClient, vmsService, accessSettings, passSettings, appSettings, keyPairSource);
    }

    /**
     * Creates a new view model on every call: each of the ten providers is queried once, left to
     * right, and the results go to newInstance in constructor order.
     */
    @Override
    public ShortCodeLoginViewModel get() {
        return newInstance(this.daoRegistryProvider.get(), this.resourceRepositoryProvider.get(), this.accessApiClientProvider.get(), this.analyticsTrackerProvider.get(), this.passApiClientProvider.get(), this.vmsServiceProvider.get(), this.accessSettingsProvider.get(), this.passSettingsProvider.get(), this.appSettingsProvider.get(), this.keyPairSourceProvider.get());
    }
}
