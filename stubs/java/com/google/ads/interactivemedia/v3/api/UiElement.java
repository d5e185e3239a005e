// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** Ad UI the SDK can draw. */
public enum UiElement {
    AD_ATTRIBUTION,
    COUNTDOWN
}
