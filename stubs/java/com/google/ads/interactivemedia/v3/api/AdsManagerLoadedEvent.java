// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** The answer to a request: an ads manager (client-side ads) or a stream manager (a stream). */
public final class AdsManagerLoadedEvent {

    private final AdsManager adsManager;
    private final StreamManager streamManager;

    AdsManagerLoadedEvent(AdsManager adsManager, StreamManager streamManager) {
        this.adsManager = adsManager;
        this.streamManager = streamManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public StreamManager getStreamManager() {
        return streamManager;
    }
}
