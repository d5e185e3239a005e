/*
 * Dagger factory that builds LiveItemPresenter from six providers, one for each constructor
 * dependency. The constructor and create only store the providers. get reads every provider on
 * each call and passes the values through newInstance, so each call builds a new presenter.
 */
package app.livestream;

import javax.inject.Provider;

import app.channel.items.RepositoryRegistry;

import playback.filter.ItemFilter;

import app.time.ResourceRepository;

import data.request.ContentRequest;

import dagger.internal.Factory;

import app.settings.AppSettings;

import app.shortcode.SignInProvider;

public final class LiveItemPresenterFactory implements Factory<LiveItemPresenter> {
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<RepositoryRegistry> daoRegistryProvider;
    private final Provider<ItemFilter> restrictionInfoProvider;
    private final Provider<SignInProvider> shortCodeRequestorProvider;
    private final Provider<ContentRequest> shortCodeWatcherProvider;
    private final Provider<ResourceRepository> stringRepositoryProvider;

    /**
     * The parameters follow the presenter's constructor order, while the fields are listed by
     * name; the ResourceRepository provider is the one named stringRepositoryProvider.
     */
    public LiveItemPresenterFactory(Provider<ResourceRepository> stringRepositoryProvider, Provider<RepositoryRegistry> daoRegistryProvider, Provider<SignInProvider> shortCodeRequestorProvider, Provider<ContentRequest> shortCodeWatcherProvider, Provider<ItemFilter> restrictionInfoProvider, Provider<AppSettings> appSettingsProvider) {
        this.stringRepositoryProvider = stringRepositoryProvider;
        this.daoRegistryProvider = daoRegistryProvider;
        this.shortCodeRequestorProvider = shortCodeRequestorProvider;
        this.shortCodeWatcherProvider = shortCodeWatcherProvider;
        this.restrictionInfoProvider = restrictionInfoProvider;
        this.appSettingsProvider = appSettingsProvider;
    }

    /**
     * Static entry point that forwards its arguments unchanged to the constructor.
     */
    public static LiveItemPresenterFactory create(Provider<ResourceRepository> stringRepositoryProvider, Provider<RepositoryRegistry> daoRegistryProvider, Provider<SignInProvider> shortCodeRequestorProvider, Provider<ContentRequest> shortCodeWatcherProvider, Provider<ItemFilter> restrictionInfoProvider, Provider<AppSettings> appSettingsProvider) {
        return new LiveItemPresenterFactory(stringRepositoryProvider, daoRegistryProvider, shortCodeRequestorProvider, shortCodeWatcherProvider, restrictionInfoProvider, appSettingsProvider);
    }

    /**
     * Builds a presenter directly without providers, for callers that already hold the
     * dependencies; the argument order matches the presenter constructor.
     */
    public static LiveItemPresenter newInstance(ResourceRepository resourceRepository, RepositoryRegistry repositoryRegistry, SignInProvider signInProvider, ContentRequest contentRequest, ItemFilter itemFilter, AppSettings appSettings) {
        return new LiveItemPresenter(resourceRepository, repositoryRegistry, signInProvider, contentRequest, itemFilter, appSettings);
    }

    @Override
    public LiveItemPresenter get() {
        // Providers are read in constructor order. Whether each one returns a shared or a fresh
        // object depends on its own binding, not on this factory.
        return newInstance(this.stringRepositoryProvider.get(), this.daoRegistryProvider.get(), this.shortCodeRequestorProvider.get(), this.shortCodeWatcherProvider.get(), this.restrictionInfoProvider.get(), this.appSettingsProvider.get());
    }
}
