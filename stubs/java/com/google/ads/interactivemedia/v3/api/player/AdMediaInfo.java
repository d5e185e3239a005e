// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api.player;

/** The media of an ad. */
public final class AdMediaInfo {

    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
