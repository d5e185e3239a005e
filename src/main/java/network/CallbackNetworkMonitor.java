/*
 * Keeps a set of network listeners and ties platform registration to that set. Subclasses supply
 * register and unregister, which run when the set goes from empty to non-empty and back again.
 * Subclasses report changes through notifyListeners, which posts delivery to a Handler on the
 * Looper of the thread that built the monitor, so that thread must have a Looper.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public abstract class CallbackNetworkMonitor extends NetworkMonitor {

    private final Handler handler = new Handler(Looper.myLooper());
    private final Set<NetworkStateListener> listeners = new HashSet<>();
    private boolean registered = false;

    protected abstract void register();
    protected abstract void unregister();

    /**
     * Registers for network state changes once the first listener is added, and unregisters
     * once the last listener is removed.
     */
    private void updateRegistration() {
        // True when already registered or when listeners exist. In the first branch this reduces
        // to "has listeners while unregistered".
        boolean shouldRegister = !(!registered && listeners.isEmpty());
        if (shouldRegister && !registered) {
            register();
            registered = true;
        } else if (registered && listeners.isEmpty()) {
            unregister();
            registered = false;
        }
    }

    @Override
    public void addListener(NetworkStateListener listener) {
        // The HashSet ignores a repeated add, so one removeListener call drops a listener however
        // often it was added.
        listeners.add(listener);
        updateRegistration();
    }

    @Override
    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
        updateRegistration();
    }

    protected void notifyListeners(NetworkStates state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NetworkStateListener listener : listeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }
}
