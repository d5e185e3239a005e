/*
 * Dagger factory for CircleTagPresenter that keeps three providers. On each get it pulls one value
 * from each provider and passes them to the constructor through newInstance. Whether those
 * dependencies are shared is decided by the providers, not here.
 */
package app.tags.ui;

import javax.inject.Provider;

import app.channel.ChannelRowManager;
import app.channel.items.RepositoryRegistry;

import dagger.internal.Factory;

import tagpage.TabletTagPageLoader;

public final class CircleTagPresenterFactory implements Factory<CircleTagPresenter> {
    private final Provider<TabletTagPageLoader> transactionProvider;
    private final Provider<RepositoryRegistry> daoRegistryProvider;
    private final Provider<ChannelRowManager> screenProvider;

    /**
     * Stores the providers without resolving them; nothing is fetched until get is called.
     */
    public CircleTagPresenterFactory(Provider<TabletTagPageLoader> pageSyncTransactionProvider,
                                     Provider<RepositoryRegistry> repositoryRegistryProvider,
                                     Provider<ChannelRowManager> channelRowManagerProvider) {
        transactionProvider = pageSyncTransactionProvider;
        daoRegistryProvider = repositoryRegistryProvider;
        screenProvider = channelRowManagerProvider;
    }

    /**
     * Static entry point that only wraps the three providers in a new factory.
     */
    public static CircleTagPresenterFactory create(Provider<TabletTagPageLoader>
                                                                       pageSyncTransactionProvider, Provider<RepositoryRegistry>
                                                                       repositoryRegistryProvider, Provider<ChannelRowManager>
                                                                       channelRowManagerProvider) {
        return new CircleTagPresenterFactory(pageSyncTransactionProvider, repositoryRegistryProvider,
                channelRowManagerProvider);
    }

    /**
     * Builds a presenter from dependencies that are already resolved, in the constructor's
     * argument order.
     */
    public static CircleTagPresenter newInstance(TabletTagPageLoader tagPageSyncTransaction, RepositoryRegistry daoRegistry, ChannelRowManager screen) {
        return new CircleTagPresenter(tagPageSyncTransaction, daoRegistry, screen);
    }

    @Override
    public CircleTagPresenter get() {
        // Each call constructs and returns a new presenter.
        return newInstance(transactionProvider.get(), daoRegistryProvider.get(), screenProvider.get());
    }
}
