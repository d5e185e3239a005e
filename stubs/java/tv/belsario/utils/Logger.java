// Stand-in for the Belsario cast SDK's logger (SDK not served): tagged lines to android.util.Log.
package tv.belsario.utils;

import android.util.Log;

public final class Logger {
    private static boolean verbose = false;

    private Logger() {
    }

    public static void setVerbose(boolean enabled) {
        verbose = enabled;
    }

    public static void v(String tag, String message) {
        if (verbose) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
