/*
 * Dagger factory that builds PageCacheWriter instances from a provider of RepositoryRegistry.
 */
package app.cache.page;

import app.channel.items.RepositoryRegistry;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageCacheWriterFactory implements Factory<PageCacheWriter> {

    private final Provider<RepositoryRegistry> daoRegistryProvider;


    public PageCacheWriterFactory(Provider<RepositoryRegistry> daoRegistryProvider) {
        this.daoRegistryProvider = daoRegistryProvider;
    }

    public static PageCacheWriterFactory create(Provider<RepositoryRegistry> daoRegistryProvider) {
        return new PageCacheWriterFactory(daoRegistryProvider);
    }

    @Override
    public PageCacheWriter get() {
        // Each call fetches the registry from the provider again and returns a new writer; nothing
        // is cached here.
        return newInstance(this.daoRegistryProvider.get());
    }

    /**
     * Static path for callers that already hold the registry.
     */
    public static PageCacheWriter newInstance(RepositoryRegistry repositoryRegistry) {
        return new PageCacheWriter(repositoryRegistry);
    }

}
