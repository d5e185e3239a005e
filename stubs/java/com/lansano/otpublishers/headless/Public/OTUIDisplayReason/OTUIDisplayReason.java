// Stand-in for the consent SDK (not served): why a consent screen is shown.
package com.lansano.otpublishers.headless.Public.OTUIDisplayReason;

public class OTUIDisplayReason {
    private final int code;
    private final String description;

    public OTUIDisplayReason(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String logReason() {
        return "code=" + code + ", " + description;
    }
}
