package com.galsavio.android.uvp.common.logging;

import android.util.Log;

/**
 * Logger that writes to the Android log, under the explicit tag when one was set, else "AVIA".
 */
public class AviaDebugLogger extends AviaLogger {

    private static final String DEFAULT_TAG = "AVIA";

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        Log.println(priority, tag != null ? tag : DEFAULT_TAG, msg);
    }
}
