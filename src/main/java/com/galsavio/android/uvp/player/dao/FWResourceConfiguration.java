package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 * Resource configuration for the FW resource provider (provider 5).
 */
public final class FWResourceConfiguration extends BaseResourceConfiguration {

    public FWResourceConfiguration(final Context context, final long uniqueId) {
        super(context);
        setId(uniqueId);
        setProvider(5);
    }

    /**
     * Lets the application decide, per ad, whether a FreeWheel ad is played (metadata 678).
     */
    public interface FWAdCallbackInterface {
        boolean shouldPlayAd();
        boolean shouldPlayAd(VideoAd ad);
    }
}
