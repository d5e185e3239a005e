// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/** A request for client-side ads: the ad tag, and the content the ads go with. */
public final class AdsRequest {

    String adTagUrl;
    String contentUrl;

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
    }

    public void setAdWillAutoPlay(boolean autoPlay) {
    }

    public void setAdWillPlayMuted(boolean muted) {
    }

    public void setVastLoadTimeout(float timeoutMs) {
    }
}
