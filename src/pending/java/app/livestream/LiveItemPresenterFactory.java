package app.livestream;

import aj.a_2;

import app.channel.items.RepositoryRegistry;

import playback.filter.ItemFilter;

import repository.ResourceRepository;

import data.request.ContentRequest;

import rh.c_2;

import settings.AppSettings;

import app.shortcode.SignInProvider;

/**
 * Builds a LiveItemPresenter from six providers. Every get() returns a new presenter, never a
 * shared instance.
 */
public final class LiveItemPresenterFactory implements c_2<LiveItemPresenter> {
    private final a_2<AppSettings> appSettingsProvider;
    private final a_2<RepositoryRegistry> daoRegistryProvider;
    private final a_2<ItemFilter> restrictionInfoProvider;
    private final a_2<SignInProvider> shortCodeRequestorProvider;
    private final a_2<ContentRequest> shortCodeWatcherProvider;
    private final a_2<ResourceRepository> stringRepositoryProvider;

    /**
     * Providers are only stored here. get() is called on each of them only when this factory's
     * get() runs.
     */
    public LiveItemPresenterFactory(a_2<ResourceRepository> stringRepositoryProvider, a_2<RepositoryRegistry> daoRegistryProvider, a_2<SignInProvider> shortCodeRequestorProvider, a_2<ContentRequest> shortCodeWatcherProvider, a_2<ItemFilter> restrictionInfoProvider, a_2<AppSettings> appSettingsProvider) {
        this.stringRepositoryProvider = stringRepositoryProvider;
        this.daoRegistryProvider = daoRegistryProvider;
        this.shortCodeRequestorProvider = shortCodeRequestorProvider;
        this.shortCodeWatcherProvider = shortCodeWatcherProvider;
        this.restrictionInfoProvider = restrictionInfoProvider;
        this.appSettingsProvider = appSettingsProvider;
    }

    /**
     * Static equivalent of the constructor, with the same argument order.
     */
    public static LiveItemPresenterFactory create(a_2<ResourceRepository> stringRepositoryProvider, a_2<RepositoryRegistry> daoRegistryProvider, a_2<SignInProvider> shortCodeRequestorProvider, a_2<ContentRequest> shortCodeWatcherProvider, a_2<ItemFilter> restrictionInfoProvider, a_2<AppSettings> appSettingsProvider) {
        return new LiveItemPresenterFactory(stringRepositoryProvider, daoRegistryProvider, shortCodeRequestorProvider, shortCodeWatcherProvider, restrictionInfoProvider, appSettingsProvider);
    }

    /**
     * Arguments follow the presenter constructor order: resources, registry, sign-in provider,
     * content request, filter, settings.
     */
    public static LiveItemPresenter newInstance(ResourceRepository resourceRepository, RepositoryRegistry repositoryRegistry, SignInProvider signInProvider, ContentRequest contentRequest, ItemFilter itemFilter, AppSettings appSettings) {
        return new LiveItemPresenter(resourceRepository, repositoryRegistry, signInProvider, contentRequest, itemFilter, appSettings);
    }

    @Override
    public LiveItemPresenter get() {
        // Each provider is asked once per presenter, in constructor order.
        return newInstance(this.stringRepositoryProvider.get(), this.daoRegistryProvider.get(), this.shortCodeRequestorProvider.get(), this.shortCodeWatcherProvider.get(), this.restrictionInfoProvider.get(), this.appSettingsProvider.get());
    }
}
