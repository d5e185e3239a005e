/*
 * Receives the outcome of a playback request: ready data with reporting data and video config, or
 * a throwable reported as error, warning or failure.
 */
package video.playback;

import app.tasks2.PlaybackData;
import reporting.VideoReportingData;
import app.config3.UvpPlayerController;

public interface PlaybackCallback {
    void onPlaybackReady(PlaybackData playbackData,
                         VideoReportingData reportingData,
                         UvpPlayerController.VideoConfig videoConfig);

    void onError(Throwable error);

    void onWarning(Throwable error);

    void onFailure(Throwable error);
}
