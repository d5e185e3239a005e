package app.home2;

import app.config3.UvpPlayerController;

import playback.filter.VideoPlayer2;

/**
 * Added to the player while a live item's pre-event video plays: it keeps the live item watched
 * from the start of that playback until it ends, so the switch to the event itself is seen.
 */
public final class AdStarter extends VideoPlayer2.PlayerListenerAdapter {
    private final LiveItemObserver observer;
    private final UvpPlayerController player;
    private final UvpPlayerController.VideoConfig videoConfig;

    public AdStarter(LiveItemObserver observer, UvpPlayerController player, UvpPlayerController.VideoConfig videoConfig) {
        this.observer = observer;
        this.player = player;
        this.videoConfig = videoConfig;
    }

    @Override
    public void onPlaybackStarted() {
        // Only the pre-event video this starter was made for starts the watch.
        if (videoConfig.equals(player.getVideoConfig())) {
            observer.startPolling();
        }
    }

    @Override
    public void onPlaybackEnded() {
        observer.stopPolling();
        player.removeListener(this);
    }

    @Override
    public void onSetupFailed() {
        observer.stopPolling();
        player.removeListener(this);
    }
}
