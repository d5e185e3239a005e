/*
 * Dagger factory that builds a ChannelRowManager from a RepositoryRegistry and a BuildInfo.
 */
package app.channel;

import app.build.BuildInfo;

import app.channel.items.RepositoryRegistry;

import dagger.internal.Factory;
public final class ChannelRowFactoryProvider implements Factory<ChannelRowManager> {
    private final javax.inject.Provider<RepositoryRegistry> itemDaoProvider;
    private final javax.inject.Provider<BuildInfo> settingsProvider;
    
    public ChannelRowFactoryProvider(
            javax.inject.Provider<RepositoryRegistry> itemDaoProvider,
            javax.inject.Provider<BuildInfo> settingsProvider
    ) {
        this.itemDaoProvider = itemDaoProvider;
        this.settingsProvider = settingsProvider;
    }
    
    /**
     * create only stores the two providers; nothing is fetched from them until get runs.
     */
    public static ChannelRowFactoryProvider create(
            javax.inject.Provider<RepositoryRegistry> itemDaoProvider,
            javax.inject.Provider<BuildInfo> settingsProvider
    ) {
        return new ChannelRowFactoryProvider(itemDaoProvider, settingsProvider);
    }
    
    /**
     * Direct construction path for callers that already hold both dependencies, bypassing the
     * providers.
     */
    public static ChannelRowManager newInstance(RepositoryRegistry itemDao, BuildInfo settings) {
        return new ChannelRowManager(itemDao, settings);
    }
    
    @Override
    public ChannelRowManager get() {
        // Each call reads both providers again and returns a new ChannelRowManager; this factory
        // caches no instance.
        return newInstance(this.itemDaoProvider.get(), this.settingsProvider.get());
    }
}
