// Stand-in for the Mux Data ExoPlayer SDK (served only from Mux's own repository): holds the customer data and counts reported errors, sends nothing.
package com.mux.stats.sdk.muxstats;

public class MuxErrorException extends Exception {
    private final int code;

    public MuxErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
