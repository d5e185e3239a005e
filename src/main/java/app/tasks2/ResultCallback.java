/*
 * Declares two operations: delivering PlaybackData with a PlaybackCallback, and cancelling.
 */
package app.tasks2;

import video.playback.PlaybackCallback;

public interface ResultCallback {
    void deliverResult(PlaybackData data, PlaybackCallback callback);
    void cancel();
}
