/*
 * A Dagger factory that builds MvpdLoginViewModel from nine providers. The constructor and the
 * static create only store the providers. Each get() call pulls one value from every provider, in
 * the view model constructor's parameter order, and passes them to newInstance, which calls that
 * constructor directly. Whether a dependency is shared or new per call depends on how its Provider
 * is bound, not on this class. newInstance also lets callers build the view model from ready
 * instances without providers.
 */
package app.zenralix;

import app.channel.items.RepositoryRegistry;

import app.time.ResourceRepository;

import dagger.internal.Factory;

import keys.KeyPairSource;

import app.access.AccessApiClient;
import passapi.PassApiClient;
import auth.AuthTokenStore;
import mvpd.MvpdAuthStore;
import app.settings.AppSettings;
import analytics.tracking.AnalyticsTracker;

import javax.inject.Provider;

public final class MvpdLoginViewModelFactory implements Factory<MvpdLoginViewModel> {
    /**
     * Providers are held rather than resolved, so each dependency is fetched only when get() runs.
     */
    private final Provider<RepositoryRegistry> daoRegistryProvider;
    private final Provider<KeyPairSource> keyRingProvider;
    private final Provider<ResourceRepository> resourceRepositoryProvider;
    private final Provider<AccessApiClient> accessApiClientProvider;
    private final Provider<PassApiClient> passApiClientProvider;
    private final Provider<AuthTokenStore> accessSettingsProvider;
    private final Provider<MvpdAuthStore> passSettingsProvider;
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public MvpdLoginViewModelFactory(
            Provider<RepositoryRegistry> daoRegistryProvider,
            Provider<KeyPairSource> keyRingProvider,
            Provider<ResourceRepository> resourceRepositoryProvider,
            Provider<AccessApiClient> accessApiClientProvider,
            Provider<PassApiClient> passApiClientProvider,
            Provider<AuthTokenStore> accessSettingsProvider,
            Provider<MvpdAuthStore> passSettingsProvider,
            Provider<AppSettings> appSettingsProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        this.daoRegistryProvider = daoRegistryProvider;
        this.keyRingProvider = keyRingProvider;
        this.resourceRepositoryProvider = resourceRepositoryProvider;
        this.accessApiClientProvider = accessApiClientProvider;
        this.passApiClientProvider = passApiClientProvider;
        this.accessSettingsProvider = accessSettingsProvider;
        this.passSettingsProvider = passSettingsProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    /**
     * Static entry point that does the same as the constructor.
     */
    public static MvpdLoginViewModelFactory create(
            Provider<RepositoryRegistry> daoRegistryProvider,
            Provider<KeyPairSource> keyRingProvider,
            Provider<ResourceRepository> resourceRepositoryProvider,
            Provider<AccessApiClient> accessApiClientProvider,
            Provider<PassApiClient> passApiClientProvider,
            Provider<AuthTokenStore> accessSettingsProvider,
            Provider<MvpdAuthStore> passSettingsProvider,
            Provider<AppSettings> appSettingsProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider) {
        return new MvpdLoginViewModelFactory(
                daoRegistryProvider,
                keyRingProvider,
                resourceRepositoryProvider,
                accessApiClientProvider,
                passApiClientProvider,
                accessSettingsProvider,
                passSettingsProvider,
                appSettingsProvider,
                analyticsTrackerProvider);
    }

    /**
     * The argument order must match the MvpdLoginViewModel constructor. That constructor
     * null-checks every argument, so a provider returning null fails here with the parameter's
     * name.
     */
    public static MvpdLoginViewModel newInstance(
            RepositoryRegistry daoRegistry,
            KeyPairSource keyRing,
            ResourceRepository resourceRepository,
            AccessApiClient accessApiClient,
            PassApiClient passApiClient,
            AuthTokenStore accessSettings,
            MvpdAuthStore passSettings,
            AppSettings appSettings,
            AnalyticsTracker analyticsTracker) {
        return new MvpdLoginViewModel(
                daoRegistry,
                keyRing,
                resourceRepository,
                accessApiClient,
                passApiClient,
                accessSettings,
                passSettings,
                appSettings,
                analyticsTracker);
    }

    @Override
    public MvpdLoginViewModel get() {
        // Each call yields a new view model, because nothing is cached in this factory.
        return newInstance(
                daoRegistryProvider.get(),
                keyRingProvider.get(),
                resourceRepositoryProvider.get(),
                accessApiClientProvider.get(),
                passApiClientProvider.get(),
                accessSettingsProvider.get(),
                passSettingsProvider.get(),
                appSettingsProvider.get(),
                analyticsTrackerProvider.get());
    }
}
