package com.galsavio.android.uvp.player.dao;

import android.content.Context;
import android.view.View;

/**
 * What every resource configuration offers: identity, provider, metadata and the output surface.
 */
public interface ResourceConfigurationInterface {
    void clear();
    Context getContext();
    long getId();
    Object getMetadata(Integer key);
    int getProvider();
    View getVideoSurface();
    boolean isLocalAsset();
    boolean isPlayed();
    boolean isVr360();
    void setMetadata(Integer key, Object value);
    void setProvider(int provider);
    void setVideoSurface(View surface);
}
