/*
 * Collects tracking URLs for one ad, grouped by integer event type. addUrl appends to the list for
 * its type, creating it on first use, only when the key equals Util.getInternalMethodKeyTag().
 * getUrls and getTrackingMap expose the stored lists directly.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoAdTracking implements Serializable {

    //
    // Public Types
    //

    public static final int CLICK = 6;

    /**
     * Event type codes 0 to 11, used as keys of trackingMap; VideoAd.toString turns each into a
     * short label.
     */
    public static final int END = 5;

    public static final int FIRST_QUARTILE = 2;

    public static final int IMPRESSION = 0;

    public static final int MID = 3;

    public static final int MUTE = 9;

    public static final int PAUSE = 7;

    public static final int RESUME = 8;

    public static final int SKIP = 11;

    public static final int START = 1;

    public static final int THIRD_QUARTILE = 4;

    public static final int UNMUTE = 10;

    //
    // Members
    //

    private final Map<Integer, List<String>> trackingMap = new HashMap<>();

    private boolean isClone = false;

    //
    // Internal Methods
    //

    public VideoAdTracking makeCopy() {
        if (isClone) {
            return this;
        }

        VideoAdTracking newVideoAdTracking = new VideoAdTracking();
        newVideoAdTracking.isClone = true;

        // Only the map is new: each type's list is the same object as in the source, so addUrl on
        // either side appends to both.
        for (Integer type : trackingMap.keySet()) {
            newVideoAdTracking.trackingMap.put(type, trackingMap.get(type));
        }
        return newVideoAdTracking;
    }

    public void addUrl(String key, int type, String trackUrl) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            List<String> trackUrlList = trackingMap.get(type);
            if (trackUrlList == null) {
                trackUrlList = new ArrayList<>();
                trackingMap.put(type, trackUrlList);
            }
            trackUrlList.add(trackUrl);
        }
    }

    //
    // Getters
    //

    public List<String> getUrls(int type) {
        // Returns null for a type that never got a URL.
        return trackingMap.get(type);
    }

    public Map<Integer, List<String>> getTrackingMap() {
        return trackingMap;
    }
}
