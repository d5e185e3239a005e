// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** Why an ad request or an ad failed. */
public final class AdError extends Exception {

    /** Whether loading or playing failed. */
    public enum AdErrorType {
        LOAD,
        PLAY
    }

    /** What failed, with its number. */
    public enum AdErrorCode {
        VAST_EMPTY_RESPONSE(1009);

        private final int number;

        AdErrorCode(int number) {
            this.number = number;
        }

        public int getErrorNumber() {
            return number;
        }
    }

    private final AdErrorType type;
    private final AdErrorCode code;

    AdError(AdErrorType type, AdErrorCode code, String message) {
        super(message);
        this.type = type;
        this.code = code;
    }

    public AdErrorType getErrorType() {
        return type;
    }

    public AdErrorCode getErrorCode() {
        return code;
    }
}
