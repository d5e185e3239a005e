/*
 * Static pass-through asking ConnectivityManager whether the active network is metered.
 */
package app.connectivity;

import android.net.ConnectivityManager;

public final class MeteredNetworkChecker {

    public static boolean isActiveNetworkMetered(ConnectivityManager connectivityManager) {
        return connectivityManager.isActiveNetworkMetered();
    }
}
