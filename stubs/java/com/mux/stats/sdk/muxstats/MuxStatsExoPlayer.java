// Stand-in for the Mux stats SDK (not served): holds the view's data and the errors reported; sends nothing.
package com.mux.stats.sdk.muxstats;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mux.stats.sdk.core.model.CustomerData;

import java.util.ArrayList;
import java.util.List;

public class MuxStatsExoPlayer {
    private final String playerName;
    private SimpleExoPlayer player;
    private final CustomerData customerData;
    private final List<MuxErrorException> errors = new ArrayList<>();
    private int screenWidth, screenHeight;
    private boolean automaticErrorTracking = true;

    public MuxStatsExoPlayer(Context context, String playerName, SimpleExoPlayer player, View playerView, CustomerData customerData) {
        this.playerName = playerName;
        this.player = player;
        this.customerData = customerData;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setAutomaticErrorTracking(boolean enabled) {
        automaticErrorTracking = enabled;
    }

    public void error(MuxErrorException e) {
        errors.add(e);
    }

    public void release() {
        player = null;
    }
}
