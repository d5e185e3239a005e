/*
 * Builds a new TagPageViewModel on every get() by asking each of three providers for a value.
 * create wraps the providers, and newInstance calls the view model constructor directly for
 * callers that already hold the dependencies. Whether dependencies are shared between view models
 * depends on the providers, since nothing is cached here.
 */
package tags;

import app.channel.items.RepositoryRegistry;

import dagger.internal.Factory;

import app.channel.ChannelRowManager;

import tagpage.TagPageLoader;

public final class TagPageViewModelFactory implements Factory<TagPageViewModel> {

    /**
     * Kept unresolved until get() runs; each get() asks each provider once.
     */
    private final javax.inject.Provider<TagPageLoader> tagPageSyncTransactionProvider;
    private final javax.inject.Provider<RepositoryRegistry> daoRegistryProvider;
    private final javax.inject.Provider<ChannelRowManager> screenProvider;

    public TagPageViewModelFactory(javax.inject.Provider<TagPageLoader> tagPageSyncTransactionProvider,
                           javax.inject.Provider<RepositoryRegistry> daoRegistryProvider,
                           javax.inject.Provider<ChannelRowManager> screenProvider) {
        this.tagPageSyncTransactionProvider = tagPageSyncTransactionProvider;
        this.daoRegistryProvider = daoRegistryProvider;
        this.screenProvider = screenProvider;
    }

    public static TagPageViewModelFactory create(javax.inject.Provider<TagPageLoader> tagPageSyncTransactionProvider,
                                        javax.inject.Provider<RepositoryRegistry> daoRegistryProvider,
                                        javax.inject.Provider<ChannelRowManager> screenProvider) {
        return new TagPageViewModelFactory(tagPageSyncTransactionProvider, daoRegistryProvider, screenProvider);
    }

    public static TagPageViewModel newInstance(TagPageLoader transaction, RepositoryRegistry repositoryRegistry, ChannelRowManager channelRowManager) {
        return new TagPageViewModel(transaction, repositoryRegistry, channelRowManager);
    }

    @Override
    public TagPageViewModel get() {
        // Values are passed in constructor order: loader, repository registry, row manager.
        return newInstance(tagPageSyncTransactionProvider.get(), daoRegistryProvider.get(), screenProvider.get());
    }

}
