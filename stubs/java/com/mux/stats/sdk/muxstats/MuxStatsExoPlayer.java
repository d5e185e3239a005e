// Stand-in for the Mux Data ExoPlayer SDK (served only from Mux's own repository): holds the customer data and counts reported errors, sends nothing.
package com.mux.stats.sdk.muxstats;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mux.stats.sdk.core.model.CustomerData;

import java.util.ArrayList;
import java.util.List;

public class MuxStatsExoPlayer {
    private CustomerData customerData;
    private View playerView;
    private final List<MuxErrorException> errors = new ArrayList<>();

    public MuxStatsExoPlayer(Context context, String environmentKey, SimpleExoPlayer player, View playerView,
                             CustomerData customerData, Object options) {
        this.playerView = playerView;
        this.customerData = customerData;
    }

    public void enableMuxCoreDebug(boolean enable, boolean verbose) { }
    public void setAutomaticErrorTracking(boolean enabled) { }
    public void setPlayerView(View view) { playerView = view; }
    public void setScreenSize(int width, int height) { }
    public void updateCustomerData(CustomerData data) { customerData = data; }
    public void error(MuxErrorException e) { errors.add(e); }
    public void release() { }
}
