/*
 * Builds the repositories lazily on one BoxStore: the getters backed by a Lazy create their object
 * on the first call and return that same object afterwards. SyncState is created together with the
 * registry. The store controller receives this registry so it can reach every repository.
 */
package app.channel.items;

import io.objectbox.BoxStore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class RepositoryRegistryImpl implements RepositoryRegistry {
    private BoxStore boxStore;
    /**
     * The lambdas read this.boxStore only when first evaluated, after the constructor has set it,
     * so running these initializers before the constructor body is harmless.
     */
    private final Lazy authProviderRepository = LazyKt.lazy(() -> new AuthProviderRepository(this.boxStore));
    private final Lazy configRepository = LazyKt.lazy(() -> new ConfigRepository(this.boxStore));
    private final Lazy networkRepository = LazyKt.lazy(() -> new NetworkRepository(this.boxStore));
    private final Lazy pageRepository = LazyKt.lazy(() -> new PageRepository(this.boxStore));
    private final Lazy channelItemDao = LazyKt.lazy(() -> new ChannelItemDao(this.boxStore));
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to a getter still build one
     * instance.
     */
    private final Lazy storeController = LazyKt.lazy(() -> new StoreControllerImpl(this.boxStore, this));
    private final Lazy subscriptionRepository = LazyKt.lazy(() -> new SubscriptionRepository(this.boxStore));
    /**
     * Created eagerly with the registry; getSyncState returns this one instance.
     */
    private final SyncState syncState = new SyncState();

    public RepositoryRegistryImpl(BoxStore boxStore) {
        Intrinsics.checkNotNullParameter(boxStore, "boxStore");
        this.boxStore = boxStore;
    }

    @Override
    public ConfigRepository getConfigRepository() {
        return (ConfigRepository) this.configRepository.getValue();
    }

    @Override
    public SubscriptionRepository getSubscriptionRepository() {
        return (SubscriptionRepository) this.subscriptionRepository.getValue();
    }

    @Override
    public StoreController getStoreController() {
        return (StoreController) this.storeController.getValue();
    }

    @Override
    public AuthProviderRepository getAuthProviderRepository() {
        return (AuthProviderRepository) this.authProviderRepository.getValue();
    }

    @Override
    public PageRepository getPageRepository() {
        return (PageRepository) this.pageRepository.getValue();
    }

    @Override
    public NetworkRepository getNetworkRepository() {
        return (NetworkRepository) this.networkRepository.getValue();
    }

    @Override
    public SyncState getSyncState() {
        return this.syncState;
    }

    @Override
    public ChannelItemDao getChannelItemDao() {
        return (ChannelItemDao) this.channelItemDao.getValue();
    }
}
