/*
 * Contract for a playback operation: start with data and a callback, or cancel.
 */
package app.video.playback;

import playback.PlaybackCallback;

public interface Cancelable {

    void cancel();

    void start(PlaybackData playbackData, PlaybackCallback callback);
}
