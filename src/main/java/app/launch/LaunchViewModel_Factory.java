/*
 * Dagger factory that builds a new LaunchViewModel on each get() call, pulling each of its six
 * dependencies from a Provider at that moment. create wraps the providers. newInstance takes ready
 * instances and calls the constructor directly, which rejects nulls through its parameter checks.
 */
package app.launch;

import ads.AdTagManager;

import access.auth.AuthNRepository;
import access.auth.AuthRepository;

import app.catalog.sync.PageSyncTransaction;

import auth.AuthTokenStore;

import javax.inject.Provider;

import mvpd.MvpdAuthStore;

import dagger.internal.Factory;

public final class LaunchViewModel_Factory implements Factory<LaunchViewModel> {
    /**
     * Providers are held rather than instances, so each dependency is fetched only when a view
     * model is built.
     */
    private final Provider<AuthNRepository> refreshAdobeAuthProvider;
    private final Provider<AuthRepository> refreshAllAccessProvider;
    private final Provider<MvpdAuthStore> passSettingsProvider;
    private final Provider<AuthTokenStore> accessSettingsProvider;
    private final Provider<PageSyncTransaction> ksPageSyncTransactionProvider;
    private final Provider<AdTagManager> adRepoProvider;
    public LaunchViewModel_Factory(Provider<AuthNRepository> refreshAdobeAuthProvider,
                                   Provider<AuthRepository> refreshAllAccessProvider,
                                   Provider<MvpdAuthStore> passSettingsProvider,
                                   Provider<AuthTokenStore> accessSettingsProvider,
                                   Provider<PageSyncTransaction> ksPageSyncTransactionProvider,
                                   Provider<AdTagManager> adRepoProvider) {
        this.refreshAdobeAuthProvider = refreshAdobeAuthProvider;
        this.refreshAllAccessProvider = refreshAllAccessProvider;
        this.passSettingsProvider = passSettingsProvider;
        this.accessSettingsProvider = accessSettingsProvider;
        this.ksPageSyncTransactionProvider = ksPageSyncTransactionProvider;
        this.adRepoProvider = adRepoProvider;
    }

    public static LaunchViewModel_Factory create(Provider<AuthNRepository> refreshAdobeAuthProvider,
                                                 Provider<AuthRepository> refreshAllAccessProvider,
                                                 Provider<MvpdAuthStore> passSettingsProvider,
                                                 Provider<AuthTokenStore> accessSettingsProvider,
                                                 Provider<PageSyncTransaction> ksPageSyncTransactionProvider,
                                                 Provider<AdTagManager> adRepoProvider) {
        // Providers must be passed in the constructor's order, because several have similar
        // auth-related types.
        return new LaunchViewModel_Factory(refreshAdobeAuthProvider, refreshAllAccessProvider, passSettingsProvider, accessSettingsProvider, ksPageSyncTransactionProvider, adRepoProvider);
    }

    public static LaunchViewModel newInstance(AuthNRepository refreshAdobeAuth, AuthRepository refreshAllAccess, MvpdAuthStore passSettings, AuthTokenStore accessSettings, PageSyncTransaction ksPageSyncTransaction, AdTagManager adRepo) {
        return new LaunchViewModel(refreshAdobeAuth, refreshAllAccess, passSettings, accessSettings, ksPageSyncTransaction, adRepo);
    }

    @Override
    public LaunchViewModel get() {
        // Every call creates a new view model. Whether the dependencies are shared between calls
        // depends only on how each provider is scoped.
        return newInstance(refreshAdobeAuthProvider.get(), refreshAllAccessProvider.get(), passSettingsProvider.get(), accessSettingsProvider.get(), ksPageSyncTransactionProvider.get(), adRepoProvider.get());
    }
}
