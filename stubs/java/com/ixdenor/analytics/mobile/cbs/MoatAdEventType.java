// Stand-in for the Moat video ad analytics SDK (renamed partner build, not served): records the ad it tracks and the events dispatched.
package com.ixdenor.analytics.mobile.cbs;

public enum MoatAdEventType {
    AD_EVT_START, AD_EVT_PLAYING, AD_EVT_PAUSED, AD_EVT_STOPPED, AD_EVT_FIRST_QUARTILE, AD_EVT_MID_POINT,
    AD_EVT_THIRD_QUARTILE, AD_EVT_COMPLETE
}
