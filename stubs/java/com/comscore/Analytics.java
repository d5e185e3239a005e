// Stand-in for the comScore Analytics SDK 6.x (not served here): keeps the configuration and the streaming state, sends nothing.
package com.comscore;

import android.content.Context;

public final class Analytics {
    private static final Configuration CONFIGURATION = new Configuration();
    private static boolean started;
    private static boolean uxActive;

    private Analytics() {
    }

    public static Configuration getConfiguration() { return CONFIGURATION; }
    public static void setLogLevel(int level) { }
    public static void start(Context context) { started = true; }
    public static void notifyUxActive() { uxActive = true; }
    public static void notifyUxInactive() { uxActive = false; }
}
