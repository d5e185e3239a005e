// Stand-in for the Belsario cast SDK's network manager interface (SDK not served).
package tv.belsario.config.environment.net;

import android.app.Application;

public interface INetworkManager {
    interface NetworkChangeCallback {
    }

    void init(Application application);

    NetworkInfo getNetworkInfo();

    boolean isConnectedToLocalNetwork();

    boolean isConnectedToCellularNetwork();

    void addNetworkChangeCallback(NetworkChangeCallback callback);

    void removeNetworkChangeCallback(NetworkChangeCallback callback);
}
