/*
 * Reports whether the device is online, judged by the system's active network.
 */
package com.caldelin.cbsncommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CNCNetworkUtil {

    /** true when the active network is connected. */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or a network still connecting all
        // count as offline.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
