// Stand-in for the Belsario cast SDK's network manager factory (SDK not served): reads the active network from ConnectivityManager.
package tv.belsario.config.environment.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArraySet;

public final class NetworkManagerFactory {
    private NetworkManagerFactory() {
    }

    public static INetworkManager create() {
        return new INetworkManager() {
            private ConnectivityManager connectivity;
            private final CopyOnWriteArraySet<NetworkChangeCallback> callbacks = new CopyOnWriteArraySet<>();

            @Override
            public void init(Application application) {
                connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            @Override
            @SuppressWarnings("deprecation")
            public NetworkInfo getNetworkInfo() {
                android.net.NetworkInfo active = connectivity == null ? null : connectivity.getActiveNetworkInfo();
                if (active == null || !active.isConnected()) {
                    return new NetworkInfo();
                }
                int type;
                switch (active.getType()) {
                    case ConnectivityManager.TYPE_WIFI: type = NetworkInfo.WIFI; break;
                    case ConnectivityManager.TYPE_ETHERNET: type = NetworkInfo.ETHERNET; break;
                    case ConnectivityManager.TYPE_MOBILE: type = NetworkInfo.MOBILE; break;
                    default: type = NetworkInfo.NONE;
                }
                return new NetworkInfo("", "", "", "", NetworkInfo.CONNECTED, type);
            }

            @Override
            public boolean isConnectedToLocalNetwork() {
                return getNetworkInfo().isConnectedToLocalNetwork();
            }

            @Override
            public boolean isConnectedToCellularNetwork() {
                return getNetworkInfo().isConnectedToCellularNetwork();
            }

            @Override
            public void addNetworkChangeCallback(NetworkChangeCallback callback) {
                callbacks.add(callback);
            }

            @Override
            public void removeNetworkChangeCallback(NetworkChangeCallback callback) {
                callbacks.remove(callback);
            }
        };
    }
}
