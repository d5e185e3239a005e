package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 * Resource configuration for the IMA resource provider (provider 3).
 */
public final class IMAResourceConfiguration extends BaseResourceConfiguration {

    public IMAResourceConfiguration(final Context context, final long uniqueId) {
        super(context);
        setId(uniqueId);
        setProvider(3);
    }
}
