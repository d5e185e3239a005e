// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.Set;

/** How ads are played. */
public final class AdsRenderingSettings {

    private int bitrateKbps = -1;

    public int getBitrateKbps() {
        return bitrateKbps;
    }

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public void setDisableUi(boolean disableUi) {
    }

    public void setEnablePreloading(boolean enablePreloading) {
    }

    public void setFocusSkipButtonWhenAvailable(boolean focus) {
    }

    public void setLoadVideoTimeout(int timeoutMs) {
    }

    public void setUiElements(Set<UiElement> uiElements) {
    }
}
