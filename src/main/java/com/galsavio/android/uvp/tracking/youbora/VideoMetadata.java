package com.galsavio.android.uvp.tracking.youbora;

import java.util.HashMap;

/**
 * What a Youbora instance reads back from its tracker while it pings: playheads, bitrate, play
 * rate, pause and buffering times of the current period, and the entities to report.
 */
public interface VideoMetadata {

    long getAdBufferingDuration();

    long getAdPauseDuration();

    long getAdPlayhead();

    long getBitrate();

    long getBufferingDuration();

    HashMap<String, Object> getEntities();

    long getPauseDuration();

    float getPlayRate();

    long getPlayhead();

    boolean isLive();
}
