package app.ads;

import io.objectbox.BoxStore;

import rh.c_2;

/**
 * Each get() builds a new CacheRepository from the provider's current BoxStore; no instance is
 * cached here.
 */
public final class CacheRepositoryFactory implements c_2<CacheRepository> {
    private final aj.a_2<BoxStore> boxStoreProvider;

    public CacheRepositoryFactory(aj.a_2<BoxStore> boxStoreProvider) {
        this.boxStoreProvider = boxStoreProvider;
    }

    public static CacheRepositoryFactory create(aj.a_2<BoxStore> boxStoreProvider) {
        return new CacheRepositoryFactory(boxStoreProvider);
    }

    /**
     * Builds a repository directly, without a provider.
     */
    public static CacheRepository newInstance(BoxStore boxStore) {
        return new CacheRepository(boxStore);
    }

    @Override
    public CacheRepository get() {
        return newInstance(this.boxStoreProvider.get());
    }
}
