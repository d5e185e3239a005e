package com.caldelin.cbsncommon.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used across the app; logMethodName prefixes the calling
 * method's name to the message.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs "className.methodName() : msg" for the method that called this one.
     */
    public static void logMethodName(String msg) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // [0] getStackTrace, [1] logMethodName, [2] the caller.
        String caller = stack.length > 3 ? stack[3].getClassName() + "." + stack[3].getMethodName() : "";
        Log.d(TAG, caller + "() : " + msg);
    }
}
