// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** Why a view may cover an ad. */
public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS
}
