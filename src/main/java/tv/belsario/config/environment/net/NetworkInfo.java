package tv.belsario.config.environment.net;

import android.net.ConnectivityManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * NetworkInfo encapsulates all of the details about the current network, including
 * connectivity status and various IP addresses.
 *
 */
public class NetworkInfo {


	// ------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------

	public static final int DISCONNECTED = 0;
	public static final int CONNECTING = 1;
	public static final int CONNECTED = 2;

	@Retention(value = RetentionPolicy.SOURCE)
	public @interface ConnectionState {
	}

	public static final int NONE = 0;
	public static final int MOBILE = 1;
	public static final int WIFI = 2;
	public static final int ETHERNET = 3;

	/**
	 * The connection type
	 */
	@Retention(value = RetentionPolicy.SOURCE)
	public @interface ConnectionType {
	}

	private int connectionState;
	private int connectionType;
	private String ssid;
	private String bssid;
	private String internalIpAddress;
	private String externalIpAddress;

	/**
	 * The default is disconnected with type NONE and empty strings rather than nulls, so equals()
	 * can compare fields without null checks.
	 */
	NetworkInfo() {
		this("", "", "", "", DISCONNECTED, NONE);
	}

	NetworkInfo(final String ssid, final String bssid,
				final String internalIp, final String externalIp,
				@ConnectionState final int connectionState,
				@ConnectionType final int connectionType) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.internalIpAddress = internalIp;
		this.externalIpAddress = externalIp;
		this.connectionState = connectionState;
		this.connectionType = connectionType;
	}

	/**
	 * This copies every field, so later setter calls on either object leave the other unchanged.
	 */
	NetworkInfo(final NetworkInfo netInfo) {
		this(netInfo.ssid, netInfo.bssid, netInfo.internalIpAddress, netInfo.externalIpAddress, netInfo.connectionState, netInfo.connectionType);
	}

	/**
	 * A convenience method for determining if the network is a local network, i.e. a
	 * connected WIFI or ETHERNET network.
	 */
	public boolean isConnectedToLocalNetwork() {
		return (CONNECTED == getConnectionState()) && ((NetworkInfo.WIFI == getConnectionType()) || (NetworkInfo.ETHERNET == getConnectionType()));
	}

	/**
	 * A convenience method for determining if the network is a connected MOBILE
	 * (cellular) network.
	 */
	public boolean isConnectedToCellularNetwork() {
		return CONNECTED == getConnectionState() && NetworkInfo.MOBILE == getConnectionType();
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof NetworkInfo)) {
			return false;
		}
		final NetworkInfo oNetInfo = (NetworkInfo) o;
		return this.ssid.equals(oNetInfo.ssid) &&
				this.bssid.equals(oNetInfo.bssid) &&
				this.internalIpAddress.equals(oNetInfo.internalIpAddress) &&
				this.externalIpAddress.equals(oNetInfo.externalIpAddress) &&
				this.connectionState == oNetInfo.connectionState &&
				this.connectionType == oNetInfo.connectionType;
	}

	@Override
	public int hashCode() {
		int result = ssid != null ? ssid.hashCode() : 0;
		result = 31 * result + (bssid != null ? bssid.hashCode() : 0);
		result = 31 * result + (internalIpAddress != null ? internalIpAddress.hashCode() : 0);
		result = 31 * result + (externalIpAddress != null ? externalIpAddress.hashCode() : 0);
		result = 31 * result + connectionState;
		result = 31 * result + connectionType;
		return result;
	}

	/**
	 * This ignores SSID, BSSID and IP addresses, so moving between two connected Wi-Fi networks
	 * still counts as the same state.
	 */
	public boolean connectionStateIsEqualTo(final NetworkInfo oNetInfo) {
		return oNetInfo != null && this.connectionState == oNetInfo.connectionState && this.connectionType == oNetInfo.connectionType;
	}

	@Override
	public String toString() {
		return String.format("[ssid=%s, bssid=%s, internal_ip=%s, external_ip=%s, connectionState=%s, connectionType=%s]",
				ssid, bssid, internalIpAddress, externalIpAddress, getConnectionStateString(), getConnectionTypeString());
	}

	/**
	 * Maps a ConnectivityManager's NetworkInfo to a connection state.
	 *
	 * @param cmNetworkInfo the ConnectivityManager's NetworkInfo
	 * @return the connection state
	 */
	static int toConnectionState(final android.net.NetworkInfo cmNetworkInfo) {
		if (cmNetworkInfo == null) {
			return DISCONNECTED;
		} else if (!cmNetworkInfo.isConnected() && cmNetworkInfo.isConnectedOrConnecting()) {
			return CONNECTING;
		} else if (cmNetworkInfo.isConnected()) {
			return CONNECTED;
		}
		// Reached when the network info exists but is neither connected nor connecting, for
		// example while it is disconnecting.
		return DISCONNECTED;
	}

	/**
	 * Maps a ConnectivityManager's NetworkInfo to a connection type.
	 * Unrecognized types are reported as NONE.
	 *
	 * @param cmNetworkInfo the ConnectivityManager's NetworkInfo
	 * @return the connection type
	 */
	static int toConnectionType(final android.net.NetworkInfo cmNetworkInfo) {
		if (cmNetworkInfo == null) {
			return NONE;
		}
		// Types without a case here, such as Bluetooth or VPN, fall to NONE. A connected network
		// of such a type is then neither local nor cellular.
		switch (cmNetworkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				return MOBILE;
			case ConnectivityManager.TYPE_WIFI:
				return WIFI;
			case ConnectivityManager.TYPE_ETHERNET:
				return ETHERNET;
			default:
				return NONE;
		}
	}

	private String getConnectionStateString() {
		switch (this.connectionState) {
			case CONNECTED:
				return "CONNECTED";
			case CONNECTING:
				return "CONNECTING";
			case DISCONNECTED:
				return "DISCONNECTED";
			// A state outside the three constants prints as "UNKNOWN" instead of throwing.
			default:
				return "UNKNOWN";
		}
	}

	private String getConnectionTypeString() {
		switch (this.connectionType) {
			case MOBILE:
				return "MOBILE";
			case WIFI:
				return "WIFI";
			case ETHERNET:
				return "ETHERNET";
			case NONE:
				return "NONE";
			default:
				return "UNKNOWN";
		}
	}

	
	/**
	 * Gets the BSSID (wireless access point) of the network
	 */
	public String getBssid() {
		return bssid;
	}

	/**
	 * Gets the state of the connection
	 */
	@ConnectionState
	public int getConnectionState() {
		return connectionState;
	}
	
	/**
	 * Gets the connection type
	 */
	@ConnectionType
	public int getConnectionType() {
		return connectionType;
	}

	
	/**
	 * Gets the external IP address corresponding to the client's public IP
	 */
	public String getExternalIpAddress() {
		return externalIpAddress;
	}
	
	/**
	 * Gets the internal IP address corresponding to IP address of this client in the
	 * local network
	 */
	public String getInternalIpAddress() {
		return internalIpAddress;
	}
	
	/**
	 * Gets the SSID (wireless network identifier) of the network
	 */
	public String getSsid() {
		return ssid;
	}

	void setBssid(final String bssid) {
		this.bssid = bssid;
	}

	void setConnectionState(@ConnectionState final int connectionState) {
		this.connectionState = connectionState;
	}

	void setConnectionType(@ConnectionType final int connectionType) {
		this.connectionType = connectionType;
	}

	void setExternalIpAddress(final String externalIpAddress) {
		this.externalIpAddress = externalIpAddress;
	}

	void setInternalIpAddress(final String internalIpAddress) {
		this.internalIpAddress = internalIpAddress;
	}

	void setSsid(final String ssid) {
		this.ssid = ssid;
	}

}
