/*
 * Reports the system's default network to the base monitor's listeners. A new default network
 * yields a connected state with its info, and losing it yields a disconnected state. Capability
 * changes on the same network report nothing. release unregisters only while registered, because
 * the manager rejects unregistering an unknown callback.
 */
package network.monitor;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import network.CallbackNetworkMonitor;

/**
 * Follows the default network through ConnectivityManager callbacks (API 24 and newer).
 */
@TargetApi(Build.VERSION_CODES.N)
public class NetworkCallbackMonitor extends CallbackNetworkMonitor {
    private final ConnectivityManager connectivityManager;
    private boolean registered = false;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // getNetworkInfo returns null for a network that is no longer valid, so the connected
            // state may carry null.
            notifyListeners(new NetworkStates.NetworkState.ConnectedState(connectivityManager.getNetworkInfo(network)));
        }

        @Override
        public void onLost(Network network) {
            notifyListeners(new NetworkStates.NetworkState.DisconnectedState());
        }
    };

    public NetworkCallbackMonitor(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Override
    protected void register() {
        // This call needs API 24, which is why the class is marked TargetApi N.
        connectivityManager.registerDefaultNetworkCallback(callback);
        registered = true;
    }

    @Override
    protected void unregister() {
        connectivityManager.unregisterNetworkCallback(callback);
        registered = false;
    }

    @Override
    public void release() {
        if (registered) {
            unregister();
        }
    }
}
