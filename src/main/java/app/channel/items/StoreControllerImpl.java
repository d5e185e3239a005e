package app.channel.items;

import io.objectbox.BoxStore;

import kotlin.jvm.internal.Intrinsics;

public final class StoreControllerImpl implements StoreController {
    private final BoxStore boxStore;
    private final RepositoryRegistry registry;

    /**
     * Body of resetAll's transaction; each repository comes from the registry, which may create it
     * on first use.
     */
    private static final void clearAllCaches(StoreControllerImpl storeControllerImpl) {
        Intrinsics.checkNotNullParameter(storeControllerImpl, "this$0");
        storeControllerImpl.registry.getConfigRepository().clearAll();
        storeControllerImpl.registry.getChannelItemDao().clearAllBoxes();
        storeControllerImpl.registry.getPageRepository().removeAll();
        storeControllerImpl.registry.getAuthProviderRepository().removeAll();
        storeControllerImpl.registry.getNetworkRepository().removeAll();
        storeControllerImpl.registry.getSubscriptionRepository().clearAll();
    }

    public StoreControllerImpl(BoxStore boxStore, RepositoryRegistry registry) {
        Intrinsics.checkNotNullParameter(boxStore, "boxStore");
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.boxStore = boxStore;
        this.registry = registry;
    }

    @Override
    public void resetAll() {
        BoxStore store = this.boxStore;
        // All clears run in one transaction, so a failure in any of them rolls back every one and
        // leaves no half-wiped store.
        store.runInTx(() -> clearAllCaches(this));
    }

    @Override
    public void runTransaction(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        this.boxStore.runInTx(runnable);
    }

    /**
     * ObjectBox commits a runTransaction block when it returns, and a write made outside one at
     * once, so nothing is left pending here.
     */
    @Override
    public void commit() {
    }

    /**
     * ObjectBox tells every query observer of a changed box after each commit, so the screens
     * observing the repositories already see the new data.
     */
    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void close() {
        this.boxStore.close();
    }
}
