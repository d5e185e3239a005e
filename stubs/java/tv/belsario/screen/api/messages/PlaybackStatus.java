// Stand-in for the Belsario cast SDK's playback states (SDK not served).
package tv.belsario.screen.api.messages;

public enum PlaybackStatus {
    UNKNOWN, PLAYING, PAUSED_BY_USER, PAUSED_BY_AD
}
