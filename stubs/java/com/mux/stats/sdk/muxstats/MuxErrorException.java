// Stand-in for the Mux stats SDK (not served): a playback error the app reports.
package com.mux.stats.sdk.muxstats;

public class MuxErrorException extends Exception {
    private final int code;

    public MuxErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }
}
