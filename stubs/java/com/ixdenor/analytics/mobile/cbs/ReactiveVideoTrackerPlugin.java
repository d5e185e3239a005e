// Stand-in for the Moat video ad analytics SDK (renamed partner build, not served): records the ad it tracks and the events dispatched.
package com.ixdenor.analytics.mobile.cbs;

public class ReactiveVideoTrackerPlugin {
    final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
