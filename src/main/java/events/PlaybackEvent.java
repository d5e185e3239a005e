package events;

/**
 * A play/pause request posted to the activity (MainViewModel.playbackEvents) for the home page's
 * player: playing true asks the home video to resume, false to pause.
 */
public final class PlaybackEvent {
    private final boolean playing;

    public PlaybackEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
