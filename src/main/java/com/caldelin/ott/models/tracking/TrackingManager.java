/*
 * Keeps one lazily created instance that loads a per-page tracking table from an asset JSON file
 * and passes tracking events to the Adobe vendor wrapper. initializeSettings must run first. It
 * fills the device-dependent values in TrackingUtils, copies the shared site values into
 * CNBTrackingInfo, creates the vendor, and then parses the file's "pages" object into a map.
 * getTrackingParams reads that map, while appPaused and notifyTrackingEvent use the vendor.
 * Calling any of them before initializeSettings has created those fields dereferences null.
 */
package com.caldelin.ott.models.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import com.caldelin.cbsncommon.utils.CNCFileUtil;
import com.caldelin.cbsncommon.utils.CNCJsonUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase;

import java.util.Map;

import org.json.JSONObject;

public class TrackingManager {

    private static final String TAG = "TrackingManager";

    /**
     * Assigned once by getInstance, and the same object is returned to every later caller.
     */
    private static TrackingManager singletonInstance;

    private TrackingVendorAdobe mAdobe = null;

    private Map<String, Object> mTrackingParamsPagesMap;

    // getInstance
    public static TrackingManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each building their own instance.
        if (singletonInstance == null) {
            synchronized (TrackingManager.class) {
                if (singletonInstance == null) {
                    singletonInstance = new TrackingManager();
                }
            }
        }

        return singletonInstance;
    }

    // private constructor
    private TrackingManager() {

        LogUtils.logMethodName(TAG);
    }

    /**
     * Returns false when the context has no AssetManager or when the asset cannot be turned into a
     * map with a "pages" entry. The TrackingUtils and CNBTrackingInfo values are set in every
     * case, because those steps run before either check. With no assets, mAdobe also stays null.
     */
    public boolean initializeSettings(Context appContext) {

        LogUtils.logMethodName(TAG);

        TrackingUtils.initializeTrackingUtils(appContext);
        // Must follow initializeTrackingUtils, because setBizLibTracking copies SITE_TYPE,
        // BRAND_PLATFORM_ID and MEDIA_PARTNER_ID, and those stay null until that call's device
        // checks assign them.
        setBizLibTracking();

        if (appContext.getAssets() == null) {
            return false;
        }

        // create trackVendors
        mAdobe = new TrackingVendorAdobe();

        // LOAD TRACKING TABLE
        final String trackingParamsJsonFile = "trackingParams.json";
        if (!loadTrackingParamsFromJsonFile(trackingParamsJsonFile, appContext.getAssets())) {
            return false;
        }

        return true;
    }

    /**
     * Looks pageId up in the loaded "pages" map and returns that entry cast to a string map, or
     * null when the page has no entry. If initializeSettings did not load the table, the map is
     * null and this throws.
     */
    Map<String, String> getTrackingParams(String pageId) {

        LogUtils.logMethodName(TAG);

        Map<String, String> trackingParams = null;

        // get tracking params
        if (mTrackingParamsPagesMap.get(pageId) != null) {
            trackingParams = (Map<String, String>) mTrackingParamsPagesMap.get(pageId);
        }

        return trackingParams;
    }

    public void appPaused() {
        mAdobe.appPaused();
    }

    /**
     * unified notify tracking event
     *
     * @param activity app Activity
     * @param tVendor tracking vendor
     * @param methodName tracking methodName
     * @param eventName tracking eventName
     * @param param tracking param
     */
    public void notifyTrackingEvent(Activity activity, CNBTrackingVendorBase tVendor, String methodName, String eventName,
                                    Map<String, ? extends Object> param) {

        // Only the id "adobeOTTAndroid" reaches the Adobe wrapper. "heartbeatOTT" and any other id
        // are logged and go no further.
        String trackingVendorId = tVendor.getVendorId();

        LogUtils.d(TAG,
            "notifyTrackingEvent, vendorId=" + trackingVendorId +
            ", methodName=" + methodName +
            ", eventName=" + eventName);

        if (trackingVendorId.equals("adobeOTTAndroid")) {
            mAdobe.notifyTrackingEvent2(activity, methodName, eventName, param);
        } else if (trackingVendorId.equals("heartbeatOTT")) {
            // heartbeat events are not handled here
        }
    }

    // SDK TrackingInfo Settings
    private void setBizLibTracking() {

        // SDK
        // media partner id
        CNBTrackingInfo.setMediaPartnerId(TrackingUtils.MEDIA_PARTNER_ID);
        // site type
        CNBTrackingInfo.setSiteType(TrackingUtils.SITE_TYPE);
        // site primary rsid
        CNBTrackingInfo.setSitePrimaryRsid(TrackingUtils.SITE_PRIMARY_RSID);

        // brand platform id
        CNBTrackingInfo.setBrandPlatformId(TrackingUtils.BRAND_PLATFORM_ID);

        // edition
        CNBTrackingInfo.setSiteEdition(TrackingUtils.SITE_EDITION);

        // site code
        CNBTrackingInfo.setSiteCode(TrackingUtils.SITE_CODE);

        // pageview guid
        String pvID = TrackingUtils.generatePageViewGuid();
        // A new random guid is made each time initializeSettings runs, so each initialization
        // starts a fresh page-view id in CNBTrackingInfo.
        CNBTrackingInfo.setPageViewGuid(pvID);
    }

    /**
     * @param jsonFileName the filename of tracking parameters which is in "assets" folder
     * @param assetManager asset manager
     * @return true if the "pages" map was loaded
     */
    private boolean loadTrackingParamsFromJsonFile(String jsonFileName, AssetManager assetManager) {

        // file --> string
        String trackingParamsJsonString = CNCFileUtil.loadStringFromFile(jsonFileName, assetManager);
        // Each stage returns false on a null result. Any table loaded by an earlier call is then
        // left in place, and if none was loaded the field stays null.
        if (trackingParamsJsonString == null) {
            return false;
        }

        // string --> JSONObject
        JSONObject trackingParamsJsonObject = CNCJsonUtil.convertStringToJsonObject(trackingParamsJsonString);
        if (trackingParamsJsonObject == null) {
            return false;
        }

        // JSONObject --> Map
        Map<String, Object> trackingParamsMap = CNCJsonUtil.jsonToMap(trackingParamsJsonObject);
        if (trackingParamsMap == null) {
            return false;
        }

        // get pages Map
        Object trackingParamsPagesObject = trackingParamsMap.get("pages");
        if (trackingParamsPagesObject == null) {
            return false;
        }

        // Only the "pages" value is kept, and other top-level keys in the file are dropped. The
        // cast expects "pages" to have been a JSON object converted into a map.
        mTrackingParamsPagesMap = (Map<String, Object>) trackingParamsPagesObject;

        return true;
    }
}
