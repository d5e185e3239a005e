package com.caldelin.cbsncommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

/**
 * Device checks (Fire TV, Facebook Portal) and screen helpers.
 */
public class CNCDeviceUtil {

    /** Amazon Fire TV devices report a model starting with "AFT". */
    public static boolean isFireTV() {
        return Build.MODEL != null && Build.MODEL.startsWith("AFT");
    }

    /** Facebook/Meta Portal devices report Facebook as manufacturer. */
    public static boolean isFacebookDevice() {
        return "Facebook".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Any Portal device (touch screen or TV). */
    public static boolean isPortal(Context context) {
        return isFacebookDevice();
    }

    /** A Portal that is a TV device (leanback). */
    public static boolean isPortalTV(Context context) {
        return isFacebookDevice() && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isLowPerformingDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int convertDpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
