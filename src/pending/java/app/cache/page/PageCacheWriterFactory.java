package app.cache.page;

import app.channel.items.RepositoryRegistry;

import injection.BindingFactory;

import provision.InstanceProvider;

/**
 * Binding factory for PageCacheWriter.
 */
public final class PageCacheWriterFactory implements BindingFactory<PageCacheWriter> {

    private final InstanceProvider<RepositoryRegistry> daoRegistryProvider;


    public PageCacheWriterFactory(InstanceProvider<RepositoryRegistry> daoRegistryProvider) {
        this.daoRegistryProvider = daoRegistryProvider;
    }

    public static PageCacheWriterFactory create(InstanceProvider<RepositoryRegistry> daoRegistryProvider) {
        return new PageCacheWriterFactory(daoRegistryProvider);
    }

    @Override
    public PageCacheWriter get() {
        // Builds a new writer on every call, resolving the registry from the provider at that
        // moment.
        return newInstance(this.daoRegistryProvider.get());
    }

    public static PageCacheWriter newInstance(RepositoryRegistry repositoryRegistry) {
        return new PageCacheWriter(repositoryRegistry);
    }

}
