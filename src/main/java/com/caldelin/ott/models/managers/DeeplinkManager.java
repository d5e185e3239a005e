/*
 * Forwards an incoming deep-link URI inside the app as a broadcast with action DEEPLINK_KEY,
 * rewriting scheme-less data into a VOD play URI, and builds play URIs of the same form.
 */
package com.caldelin.ott.models.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.caldelin.cbsncommon.utils.LogUtils;

public class DeeplinkManager {
    private static final String TAG = DeeplinkManager.class.getSimpleName();
    private static final DeeplinkManager instance = new DeeplinkManager();
    public static final String DEEPLINK_KEY = "DEEPLINK_KEY";

    public void initializeDeeplinkIntent() {

    }

    /**
     * Returns false without broadcasting when the intent or its data is null; otherwise it
     * broadcasts and returns true, so data "abc" is sent with slug=abc.
     */
    public Boolean executeDeeplink(Intent intent, Context context) {
        LogUtils.d(TAG, "executeDeeplink()  Start.");

        if (intent == null || intent.getData() == null) {
            return false;
        } else {
            Intent myIntent = new Intent(DEEPLINK_KEY);
            Uri data = intent.getData();
            String dataString = data.toString();

            // data without a scheme is treated as the slug of a VOD item
            if (data.getScheme() == null) {
                dataString = "cbsnewsapp://media/play/?type=vod&slug=" + data.toString();
            }
            myIntent.setData(Uri.parse(dataString));
            context.sendBroadcast(myIntent);
            return true;
        }
    }

    /**
     * Returns an empty string if either argument is null; values are concatenated without URL
     * encoding.
     */
    public String buildDeeplinkUrl(String type, String slug) {
        if(type != null && slug!= null) {
            return "cbsnewsapp://media/play/?type=" + type + "&slug=" + slug;
        } else {
            return "";
        }
    }

    public static DeeplinkManager getInstance() {
        return instance;
    }

}
