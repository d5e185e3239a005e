// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/** Plays the ads of a filled request. The stand-in's ad server fills none, so none is ever made. */
public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    List<Float> getAdCuePoints();

    void init();

    void init(AdsRenderingSettings settings);

    void start();

    void pause();

    void skip();

    void discardAdBreak();

    void destroy();
}
