/*
 * Dagger factory that builds LeaguesPresenter instances from a provider of ChannelRowManager.
 * create wraps the provider, get builds a new presenter on each call, and newInstance builds one
 * from a manager the caller already has.
 */
package app.leagues;

import app.channel.ChannelRowManager;

public final class LeaguesPresenterProvider implements dagger.internal.Factory<LeaguesPresenter> {

    public static LeaguesPresenter newInstance(ChannelRowManager channelRowManager) {
        return new LeaguesPresenter(channelRowManager);
    }

    public static LeaguesPresenterProvider create(javax.inject.Provider<ChannelRowManager> screenProvider) {
        return new LeaguesPresenterProvider(screenProvider);
    }

    @Override
    public LeaguesPresenter get() {
        // The provider is asked for a manager on every call, so whether presenters share one
        // depends on how that provider is bound.
        return newInstance(this.screenProvider.get());
    }

    private final javax.inject.Provider<ChannelRowManager> screenProvider;
    public LeaguesPresenterProvider(javax.inject.Provider<ChannelRowManager> screenProvider) {
        this.screenProvider = screenProvider;
    }
}
