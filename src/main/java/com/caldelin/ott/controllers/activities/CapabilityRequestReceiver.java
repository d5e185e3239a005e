package com.caldelin.ott.controllers.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fire TV launcher integration: tells the launcher how to start this app's content (at start, from
 * PostMainActivity) and answers the launcher's capability requests with the same broadcast.
 */
public class CapabilityRequestReceiver extends BroadcastReceiver {

    public static final String ACTION_REQUEST_CAPABILITIES = "com.amazon.device.REQUEST_CAPABILITIES";
    static final String ACTION_CAPABILITIES = "com.amazon.device.CAPABILITIES";
    static final String LAUNCHER_PACKAGE = "com.amazon.tv.launcher";
    static final String PARTNER_ID = "YOUR_AMAZON_PARTNER_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REQUEST_CAPABILITIES.equals(intent.getAction())) {
            broadcastCapabilities(context);
        }
    }

    /** Content is free to watch, so only the play intent is sent: deeplinks open MainActivity. */
    public void broadcastCapabilities(Context context) {
        Intent intent = new Intent(ACTION_CAPABILITIES);
        intent.setPackage(LAUNCHER_PACKAGE);
        intent.putExtra("amazon.intent.extra.PARTNER_ID", PARTNER_ID);
        intent.putExtra("amazon.intent.extra.PLAY_INTENT_ACTION", Intent.ACTION_VIEW);
        intent.putExtra("amazon.intent.extra.PLAY_INTENT_PACKAGE", context.getPackageName());
        intent.putExtra("amazon.intent.extra.PLAY_INTENT_CLASS", MainActivity.class.getName());
        intent.putExtra("amazon.intent.extra.PLAY_INTENT_FLAGS", Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }
}
