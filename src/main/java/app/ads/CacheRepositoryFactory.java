/*
 * Dagger factory for CacheRepository. get asks the BoxStore provider for a store and constructs a
 * new repository on every call, so any sharing depends on how the provider is scoped. create and
 * newInstance are static entry points to the same construction.
 */
package app.ads;

import io.objectbox.BoxStore;

import dagger.internal.Factory;

public final class CacheRepositoryFactory implements Factory<CacheRepository> {
    private final javax.inject.Provider<BoxStore> boxStoreProvider;

    public CacheRepositoryFactory(javax.inject.Provider<BoxStore> boxStoreProvider) {
        this.boxStoreProvider = boxStoreProvider;
    }

    public static CacheRepositoryFactory create(javax.inject.Provider<BoxStore> boxStoreProvider) {
        return new CacheRepositoryFactory(boxStoreProvider);
    }

    public static CacheRepository newInstance(BoxStore boxStore) {
        return new CacheRepository(boxStore);
    }

    @Override
    public CacheRepository get() {
        return newInstance(this.boxStoreProvider.get());
    }
}
