// Stand-in for the comScore analytics SDK (not served): keeps the publisher clients and labels; sends nothing.
package com.comscore;

public final class Analytics {
    private static final Configuration configuration = new Configuration();
    private static int hiddenEvents;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    /** An event that carries the current labels without a page view: counted only. */
    public static synchronized void notifyHiddenEvent() {
        hiddenEvents++;
    }

    public static void setLogLevel(int level) {
    }

    /** Starts the SDK; nothing is sent by this stand-in. */
    public static void start(android.content.Context context) {
    }

    public static void notifyUxActive() {
    }

    public static void notifyUxInactive() {
    }

    public static String getVersion() {
        return "6.0.0-stand-in";
    }
}
