/*
 * Forwards tracking events to the Adobe Mobile SDK: lifecycle pause, lifecycle start with optional
 * advertising-id submission, and state or action hits.
 */
package com.caldelin.ott.models.tracking;

import android.app.Activity;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Handles Adobe tracking calls.
 */
public class TrackingVendorAdobe {

    private static final String TAG = "TrackingVendorAdobe";

    public void appPaused() {

        Config.pauseCollectingLifecycleData();
    }

    /**
     * notify tracking event
     *
     * @param activity app activity
     * @param methodName tracking methodName
     * @param eventName tracking event name
     * @param param params
     */
    public void notifyTrackingEvent2(Activity activity, String methodName, String eventName, Map<String, ? extends Object> param) {

        // param.size() is read while logging, so a null param throws here before any tracking
        // call.
        LogUtils.d(TAG,
            "-      notifyTrackingEvent2()   " +
            "methodName: " + methodName +
            ",  eventName: " + eventName +
            ", param.size(): " + param.size() +
            ", params: " + param);

        // eventName is checked before methodName, so "trackAppBecomeActive" always goes to
        // lifecycle collection whatever the method name. With a null activity the event is
        // dropped.
        if (eventName.equals("trackAppBecomeActive")) {

            if (activity == null) {
                return;
            }

            // When isFacebookDevice is false, the SDK is given the ad-id Callable to run.
            if (!CNCDeviceUtil.isFacebookDevice()) {
                // submitAdvertisingIdentifierTask
                // not used on facebook devices
                Callable<String> getAdIdCallable = TrackingUtils.getAdIdTask(activity.getApplicationContext());
                Config.submitAdvertisingIdentifierTask(getAdIdCallable);
            }

            // The cast is unchecked and depends on callers passing maps with Object values.
            Config.collectLifecycleData(activity, (Map<String, Object>) param);

        } else if (methodName.equals("trackState")) {

            Analytics.trackState(eventName, (Map<String, Object>) param);
        } else if (methodName.equals("trackAction")) {

            Analytics.trackAction(eventName, (Map<String, Object>) param);
        }
    }
}
