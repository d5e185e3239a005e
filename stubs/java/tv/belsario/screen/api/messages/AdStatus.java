// Stand-in for the Belsario cast SDK's ad status message (SDK not served).
package tv.belsario.screen.api.messages;

public class AdStatus {
    public PlaybackStatus mPlaybackStatus;
    public int mPosition;
    public int mDuration;
}
