// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** Where an ad stands in its break. */
public interface AdPodInfo {
    int getAdPosition();

    double getMaxDuration();

    int getPodIndex();

    int getTotalAds();

    boolean isBumper();
}
