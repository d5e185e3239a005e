/*
 * Connects the tracking-vendor callbacks to the app. Events go to TrackingManager along with the
 * activity given through setActivity. The now-playing title and VPA items are read from
 * TrackingUtils's static state whenever they are requested. MainActivity creates this object,
 * passes itself as the activity and registers it with the OTT tracking manager.
 */
package com.caldelin.ott.controllers.activities;

import android.app.Activity;

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase;
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorOTTCallback;
import com.caldelin.ott.models.tracking.TrackingManager;
import com.caldelin.ott.models.tracking.TrackingUtils;

import java.util.List;
import java.util.Map;

class MainActivity_TrackingVendor implements CNBTrackingVendorOTTCallback {

    private static final String TAG = "MainActivity_TrackingVendor";

    /**
     * Stays null until setActivity runs, so any event sent before that reaches TrackingManager
     * with a null activity.
     */
    private Activity mActivity = null;

    void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void notifyTrackingEvent (CNBTrackingVendorBase provider, String type, String name, Map<String, ?> params) {
        TrackingManager.getInstance().notifyTrackingEvent(mActivity, provider, type, name, params);
    }

    @Override
    public void trackingVendorDebugLog(CNBTrackingVendorBase trackingVendorBase, String log) {
        //Do nothing
    }

    // provide Now Playing component title
    @Override
    public String getNowPlayingComponentTitle() {
        // Reads the static field at the moment of the call, so it returns whatever title was
        // stored last.
        return TrackingUtils.sNowPlayingComponentTitle;
    }

    // provide current video playing info for tracking
    @Override
    public List<CNBVPAItem> getVPAItems() {
        return TrackingUtils.getCurrentVPAItems();
    }
}
