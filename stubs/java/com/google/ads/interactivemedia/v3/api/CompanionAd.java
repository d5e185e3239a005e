// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** A companion of an ad. */
public interface CompanionAd {
    String getApiFramework();

    int getHeight();

    String getResourceValue();

    int getWidth();
}
