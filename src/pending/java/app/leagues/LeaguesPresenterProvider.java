package app.leagues;

import app.channel.ChannelRowManager;

public final class LeaguesPresenterProvider implements rh.c_2<LeaguesPresenter> {

    public static LeaguesPresenter newInstance(ChannelRowManager channelRowManager) {
        return new LeaguesPresenter(channelRowManager);
    }

    public static LeaguesPresenterProvider create(aj.a_2<ChannelRowManager> screenProvider) {
        return new LeaguesPresenterProvider(screenProvider);
    }

    @Override
    public LeaguesPresenter get() {
        // Each get builds a new presenter, using whatever screen the provider returns at that
        // moment.
        return newInstance(this.screenProvider.get());
    }

    private final aj.a_2<ChannelRowManager> screenProvider;
    public LeaguesPresenterProvider(aj.a_2<ChannelRowManager> screenProvider) {
        this.screenProvider = screenProvider;
    }
}
