package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import network.monitor.LegacyNetworkMonitor;
import network.monitor.NetworkCallbackMonitor;

/**
 * Monitors the state of the network the device is connected to.
 */
public abstract class NetworkMonitor {

    abstract public void addListener(NetworkStateListener listener);

    abstract public void removeListener(NetworkStateListener listener);

    /**
     * Releases this monitor.
     */
    abstract public void release();

    /**
     * An implementation of this class will be notified of changes in the network state.
     */
    public interface NetworkStateListener {
        /**
         * Tell the states apart by type: ConnectedState, DisconnectedState or UnknownState.
         */
        void onStateChanged(NetworkStates state);
    }

    /**
     * The state of the network.
     */
    public static class NetworkStates {
        /**
         * Connected and disconnected states extend NetworkState but UnknownState does not, so
         * instanceof NetworkState means the state is known.
         */
        public static class NetworkState extends NetworkStates {
            public static class DisconnectedState extends NetworkState {
                // no-op. Marker class to indicate we are disconnected.
            }

            public static class ConnectedState extends NetworkState {
                /**
                 * Holds whichever NetworkInfo the creator supplied.
                 */
                public final NetworkInfo networkInfo;
                public ConnectedState(NetworkInfo networkInfo) {
                    this.networkInfo = networkInfo;
                }
            }
        }

        /**
         * This state indicates the network state is unknown.
         */
        public static class UnknownState extends NetworkStates {
            // no-op. Marker class to indicate we don't know our state.
        }
    }

    /**
     * Factory method to create a monitor.
     */
    public static NetworkMonitor create(Context context) {
        // The implementation is fixed at creation; the returned monitor never switches classes.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // N (24) and newer use the callback monitor, older devices the legacy one.
        return  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                ? new NetworkCallbackMonitor(connectivityManager)
                : new LegacyNetworkMonitor(context, connectivityManager);
    }

}
