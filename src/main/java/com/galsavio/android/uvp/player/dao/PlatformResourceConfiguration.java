package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 * Resource configuration for the Platform resource provider (provider 2).
 */
public final class PlatformResourceConfiguration extends BaseResourceConfiguration {

    public PlatformResourceConfiguration(final Context context, final long uniqueId) {
        super(context);
        setId(uniqueId);
        setProvider(2);
    }
}
