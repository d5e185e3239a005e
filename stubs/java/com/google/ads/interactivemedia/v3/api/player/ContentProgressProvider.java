// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api.player;

/** Tells the SDK where the content is, for its ad rules. */
public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
