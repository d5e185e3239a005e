// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api.player;

/** A position and duration, in milliseconds. */
public final class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
