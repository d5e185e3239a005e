/*
 * Gives access to each repository, the DAO, the store controller and the sync state, all built on
 * one store.
 */
package app.channel.items;

public interface RepositoryRegistry {
    AuthProviderRepository getAuthProviderRepository();

    ConfigRepository getConfigRepository();

    NetworkRepository getNetworkRepository();

    PageRepository getPageRepository();

    ChannelItemDao getChannelItemDao();

    StoreController getStoreController();

    SubscriptionRepository getSubscriptionRepository();

    SyncState getSyncState();
}
