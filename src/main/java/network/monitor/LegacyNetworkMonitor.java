/*
 * Turns connectivity broadcasts into connected or disconnected states for the base monitor's
 * listeners. Each broadcast re-reads the active network instead of reading the intent, so any
 * change reports whichever network is active now. release unregisters only while a registration is
 * in effect, because unregistering a receiver that isn't registered throws.
 */
package network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import network.CallbackNetworkMonitor;

/**
 * Follows the active network through the connectivity broadcast (before API 24).
 */
public class LegacyNetworkMonitor extends CallbackNetworkMonitor {
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private boolean registered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo active = connectivityManager.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as disconnected.
            if (active != null && active.isConnected()) {
                notifyListeners(new NetworkStates.NetworkState.ConnectedState(active));
            } else {
                notifyListeners(new NetworkStates.NetworkState.DisconnectedState());
            }
        }
    };

    public LegacyNetworkMonitor(Context context, ConnectivityManager connectivityManager) {
        // Holds the application context, so a long-lived monitor doesn't keep the passed activity
        // alive.
        this.context = context.getApplicationContext();
        this.connectivityManager = connectivityManager;
    }

    @Override
    protected void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    protected void unregister() {
        context.unregisterReceiver(receiver);
        registered = false;
    }

    @Override
    public void release() {
        if (registered) {
            unregister();
        }
    }
}
