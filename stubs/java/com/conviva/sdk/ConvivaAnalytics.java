// Stand-in for the Conviva core SDK 4.x (not served here): keeps session state and the last metrics, sends nothing.
package com.conviva.sdk;

import android.content.Context;

import java.util.Map;

public final class ConvivaAnalytics {
    private static boolean initialized;
    private static boolean foreground = true;

    private ConvivaAnalytics() {
    }

    public static void init(Context context, String customerKey, Map<String, Object> settings) { initialized = true; }
    public static ConvivaVideoAnalytics buildVideoAnalytics(Context context) { return new ConvivaVideoAnalytics(); }
    public static ConvivaAdAnalytics buildAdAnalytics(Context context, ConvivaVideoAnalytics videoAnalytics) { return new ConvivaAdAnalytics(); }
    public static void reportAppBackgrounded() { foreground = false; }
    public static void reportAppForegrounded() { foreground = true; }
    public static void release() { initialized = false; }
}
