/*
 * Holds process-wide feature values set by FeatureManager and persists the Freewheel FMS cache on
 * disk through CNCFileUtil: the last fetch time, the lifetime and the feed itself, each under its
 * own key.
 */
package com.caldelin.ott.models.managers;

import android.content.Context;

import com.caldelin.cbsncommon.utils.CNCFileUtil;
import com.google.gson.Gson;

import java.util.Map;

public class FeatureManagerValues {
    public static boolean  freewheelEnabled =false;
    public static String liveRowFeatureParam = "false";
    private static String FMS_LAST_UPDATED_KEY = "FMS_LAST_UPDATED_KEY";
    private static String FMS_EXP_TIME_KEY = "FMS_EXP_TIME_KEY";
    private static String FMS_CACHED_DATA_KEY = "FMS_CACHED_DATA_KEY";
    public static void setLastFreewheelFMSFeedUpdatedTime(Context context, long timeStampMillis) {
        CNCFileUtil.saveLongKeyToDisk(context, FMS_LAST_UPDATED_KEY, timeStampMillis);
    }

    public static long getLastFreewheelFMSFeedUpdatedTime(Context context) {
        return CNCFileUtil.getLongKeyFromDisk(context, FMS_LAST_UPDATED_KEY);
    }

    /**
     * Stores whatever long it is given; FeatureManager passes the feed's TTL times 1000, a
     * duration in milliseconds rather than a point in time.
     */
    public static void setFreewheelFMSFeedExpireTime(Context context, long timeStampMillis) {
        CNCFileUtil.saveLongKeyToDisk(context, FMS_EXP_TIME_KEY, timeStampMillis);
    }

    public static long getFreewheelFMSFeedExpireTime(Context context) {
        return CNCFileUtil.getLongKeyFromDisk(context, FMS_EXP_TIME_KEY);
    }

    /**
     * The map is serialized to a JSON string with Gson before saving.
     */
    public static void setCachedFreewheelFMSData(Map<String, Object> feedData, Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(feedData);
        CNCFileUtil.saveStringKeyToDisk(context, FMS_CACHED_DATA_KEY, json);
    }

    /**
     * Gson parses into a generic Map, so numeric values come back as Double rather than their
     * original types.
     */
    public static Map<String, Object> getCachedFreewheelFMSData(Context context) {
        String json = CNCFileUtil.getStringKeyFromDisk(context, FMS_CACHED_DATA_KEY);
        Gson gson = new Gson();
        Map<String, Object> cachedData = gson.fromJson(json, Map.class);
        return cachedData;
    }

}
