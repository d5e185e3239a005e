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
    private CustomerData customerData;
    private View playerView;
    private final List<MuxErrorException> errors = new ArrayList<>();
    private int screenWidth, screenHeight;
    private boolean automaticErrorTracking = true;

    public MuxStatsExoPlayer(Context context, String playerName, SimpleExoPlayer player, View playerView, CustomerData customerData) {
        this.playerName = playerName;
        this.player = player;
        this.customerData = customerData;
    }

    /** The form the UVP Mux tracker uses; the last argument (custom options) is not kept. */
    public MuxStatsExoPlayer(Context context, String playerName, SimpleExoPlayer player, View playerView,
                             CustomerData customerData, Object customOptions) {
        this(context, playerName, player, playerView, customerData);
        this.playerView = playerView;
    }

    /**
     * Does nothing in this stub, whereas the Mux SDK turns its core's logcat output on or off.
     */
    public void enableMuxCoreDebug(boolean enable, boolean verbose) {
    }

    public void setPlayerView(View view) {
        playerView = view;
    }

    public void updateCustomerData(CustomerData data) {
        customerData = data;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setAutomaticErrorTracking(boolean enabled) {
        automaticErrorTracking = enabled;
    }

    /**
     * Only adds the error to a list here; the Mux SDK reports it as an error event for the current
     * view.
     */
    public void error(MuxErrorException e) {
        errors.add(e);
    }

    public void release() {
        player = null;
    }
}
