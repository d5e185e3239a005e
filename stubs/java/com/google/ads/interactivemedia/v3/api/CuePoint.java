// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** An ad break in a stream, in seconds of stream time. */
public interface CuePoint {
    double getEndTime();

    double getStartTime();
}
