// Stand-in for the Moat video ad analytics SDK (renamed partner build, not served): records the ad it tracks and the events dispatched.
package com.ixdenor.analytics.mobile.cbs;

public class MoatAdEvent {
    public final MoatAdEventType eventType;
    public final Integer adPlayhead;

    public MoatAdEvent(MoatAdEventType eventType, Integer adPlayhead) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
    }
}
