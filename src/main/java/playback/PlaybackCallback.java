/*
 * Single notification, onFinished, handed through PlaybackController to the player it starts.
 */
package playback;

public interface PlaybackCallback {
    void onFinished();
}
