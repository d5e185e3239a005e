// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import android.view.View;

/** A view the app puts over the ad, for viewability measurement. */
public interface FriendlyObstruction {
    String getDetailedReason();

    FriendlyObstructionPurpose getPurpose();

    View getView();
}
