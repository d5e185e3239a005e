// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.api.Ad;

/** The SDK's own ad data, which the library casts an Ad to for its click-through. The stand-in makes no ads. */
public abstract class c implements Ad {
    public abstract String getClickThruUrl();
}
