// Stand-in for the Belsario cast SDK's video status message (SDK not served).
package tv.belsario.screen.api.messages;

public class VideoStatus {
    public PlaybackStatus mPlaybackStatus;
    public int mPosition;
    public int mDuration;
}
