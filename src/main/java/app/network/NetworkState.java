/*
 * Immutable value holding four flags about a network connection. It has data-class style
 * componentN accessors, field-by-field equality, a matching hash and a readable toString.
 */
package app.network;

public final class NetworkState {
    private final boolean isConnected;
    private final boolean isMetered;
    private final boolean isNotRoaming;
    private final boolean isValidated;

    /**
     * Arguments go connected, validated, metered, not roaming, which differs from the field
     * declaration order. component2 returns validated and component3 returns metered, matching
     * this argument order.
     */
    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    public final boolean component1() {
        return this.isConnected;
    }

    public final boolean component3() {
        return this.isMetered;
    }


    public final boolean component4() {
        return this.isNotRoaming;
    }

    public final boolean component2() {
        return this.isValidated;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof NetworkState)) {
            NetworkState networkState = (NetworkState) obj;
            if (this.isConnected != networkState.isConnected) {
                return false;
            }
            if (this.isValidated != networkState.isValidated) {
                return false;
            }
            if (this.isMetered != networkState.isMetered) {
                return false;
            }
            return this.isNotRoaming == networkState.isNotRoaming;
        }
        return false;
    }

    /**
     * Folds the flags in constructor order as a base-31 sum, so equal states hash alike. For
     * example, all four true gives ((1*31+1)*31+1)*31+1 = 30784.
     */
    public int hashCode() {
        boolean connected = this.isConnected;
        int hash = (connected ? 1 : 0) * 31;
        boolean validated = this.isValidated;
        boolean metered = this.isMetered;
        hash = (metered ? 1 : 0) + ((hash + (validated ? 1 : 0)) * 31);
        boolean notRoaming = this.isNotRoaming;

        hash = (notRoaming ? 1 : 0) + (hash * 31);

        return hash;

    }

    public String toString() {
        return "NetworkState(isConnected=" + this.isConnected + ", isValidated=" + this.isValidated + ", isMetered=" + this.isMetered + ", isNotRoaming=" + this.isNotRoaming + ")";
    }
}
