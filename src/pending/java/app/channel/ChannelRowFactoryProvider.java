package app.channel;

import app.build.BuildInfo;

import app.channel.items.RepositoryRegistry;

import rh.c_2;

/**
 * Each get builds a new ChannelRowManager from both providers; this class caches nothing.
 */
public final class ChannelRowFactoryProvider implements c_2<ChannelRowManager> {
    private final aj.a_2<RepositoryRegistry> itemDaoProvider;
    private final aj.a_2<BuildInfo> settingsProvider;
    
    public ChannelRowFactoryProvider(
            aj.a_2<RepositoryRegistry> itemDaoProvider,
            aj.a_2<BuildInfo> settingsProvider
    ) {
        this.itemDaoProvider = itemDaoProvider;
        this.settingsProvider = settingsProvider;
    }
    
    public static ChannelRowFactoryProvider create(
            aj.a_2<RepositoryRegistry> itemDaoProvider,
            aj.a_2<BuildInfo> settingsProvider
    ) {
        return new ChannelRowFactoryProvider(itemDaoProvider, settingsProvider);
    }
    
    /**
     * Builds a manager directly from the same two dependencies that get passes.
     */
    public static ChannelRowManager newInstance(RepositoryRegistry itemDao, BuildInfo settings) {
        return new ChannelRowManager(itemDao, settings);
    }
    
    @Override
    public ChannelRowManager get() {
        return newInstance(this.itemDaoProvider.get(), this.settingsProvider.get());
    }
}
