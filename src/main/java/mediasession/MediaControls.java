package mediasession;

import app.home.HomeViewModel;

import playback.filter.VideoPlayer2;
import playback.session.MediaSessionController;

/**
 * The media session's player controls for the home screen: play/pause/stop go through the home view
 * model (so its playback state follows), position and seeking through the player.
 */
public final class MediaControls implements MediaSessionController.PlayerControls {
    private final HomeViewModel mediaState;
    private final VideoPlayer2 player;

    public MediaControls(HomeViewModel mediaState, VideoPlayer2 player) {
        this.mediaState = mediaState;
        this.player = player;
    }

    @Override
    public void play() {
        mediaState.onVideoResume();
    }

    @Override
    public void pause() {
        mediaState.onVideoPause();
    }

    @Override
    public void stop() {
        mediaState.onVideoStop();
    }

    @Override
    public void skipToNext() {
        mediaState.onPlayRequested();
    }

    @Override
    public void skipToPrevious() {
        player.seekTo(0L);
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getPosition();
    }

    @Override
    public void seekTo(int position) {
        player.seekTo((long) position);
    }
}
