// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

/** Something that happened to an ad or a break. */
public interface AdEvent {

    /** Takes ad events. */
    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    /** The kinds of ad events. */
    enum AdEventType {
        ALL_ADS_COMPLETED,
        AD_BREAK_ENDED,
        AD_BREAK_FETCH_ERROR,
        AD_BREAK_READY,
        AD_BREAK_STARTED,
        AD_PROGRESS,
        CLICKED,
        COMPLETED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        CUEPOINTS_CHANGED,
        FIRST_QUARTILE,
        LOADED,
        LOG,
        MIDPOINT,
        SKIPPABLE_STATE_CHANGED,
        SKIPPED,
        STARTED,
        TAPPED,
        THIRD_QUARTILE
    }

    Ad getAd();

    Map<String, String> getAdData();

    AdEventType getType();
}
