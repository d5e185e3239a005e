// Stand-in for the Moat video ad analytics SDK (renamed partner build, not served): records the ad it tracks and the events dispatched.
package com.ixdenor.analytics.mobile.cbs;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReactiveVideoTracker {
    private final List<MoatAdEvent> events = new ArrayList<>();
    private boolean tracking;

    public boolean trackVideoAd(Map<String, String> adIds, Integer duration, View view) {
        tracking = true;
        return true;
    }

    public void dispatchEvent(MoatAdEvent event) {
        if (tracking) {
            events.add(event);
        }
    }

    public void stopTracking() {
        tracking = false;
    }
}
