// Stand-in for the Moat video ad analytics SDK (renamed partner build, not served): records the ad it tracks and the events dispatched.
package com.ixdenor.analytics.mobile.cbs;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public ReactiveVideoTracker createCustomTracker(ReactiveVideoTrackerPlugin plugin) {
        return new ReactiveVideoTracker();
    }
}
