package tv.belsario.config.environment;

import android.app.Application;

import tv.belsario.config.environment.net.INetworkManager;
import tv.belsario.config.environment.net.NetworkInfo;
import tv.belsario.config.environment.net.NetworkManagerFactory;

/**
 * Environment provides an entry point for access to the
 * app's run time environment. For now, it only offers access to the
 * app context and network events.
 *
 */
public final class Environment {
	private static Application context;

	// network manager modeled as singleton
	private static INetworkManager networkManager = NetworkManagerFactory.create();

	/**
	 * Initialize the Environment with the application and the network manager.
	 */
	public static void init(Application application) {
		// Until init() runs, getApplicationContext() returns null.
		context = application;

		networkManager.init(application);
	}

	/**
	 * Gets the current state of the network
	 */
	public static NetworkInfo getNetworkInfo() {
		return networkManager.getNetworkInfo();
	}

	/**
	 * Indicates if the device is connected to a local network.
	 */
	public static boolean isConnectedToLocalNetwork() {
		return networkManager.isConnectedToLocalNetwork();
	}

	/**
	 * Indicates if the device is connected to a cellular network.
	 */
	public static boolean isConnectedToCellularNetwork() {
		return networkManager.isConnectedToCellularNetwork();
	}

	/**
	 * Add a network change callback
	 */
	public static void addNetworkChangeCallback(final INetworkManager.NetworkChangeCallback callback) {
		networkManager.addNetworkChangeCallback(callback);
	}

	/**
	 * Remove a network change callback
	 */
	public static void removeNetworkChangeCallback(final INetworkManager.NetworkChangeCallback callback) {
		networkManager.removeNetworkChangeCallback(callback);
	}

	/**
	 * Gets the current Android {@link Application} instance
	 * @return {@link Application} instance
	 */
	static public Application getApplicationContext() {
		return context;
	}

	/**
	 * Replaces the network manager
	 */
	static void inject(INetworkManager manager) {
		networkManager = manager;
	}

}
