package com.renvivex.commonui.widgets;

import android.view.View;

import app.resources2.ViewIds;

import com.renvivex.commonui.widgets.video.PlayerSeekBar;

import nj.a_2;

import oj.s_2;

/**
 * Finds the seek bar, a PlayerSeekBar, in the owner's inflated layout.
 */
final class ProgressBarLookup extends s_2<PlayerSeekBar> implements a_2<PlayerSeekBar> {

    final VideoPlayerControlsView owner;

    ProgressBarLookup(VideoPlayerControlsView videoPlayerControlsView) {
        super(0);
        this.owner = videoPlayerControlsView;
    }

    /**
     * A missing id gives null. A view that is not a PlayerSeekBar fails the cast.
     */
    @Override
    public final PlayerSeekBar invoke() {
        View controlsProgressBar;
        controlsProgressBar = owner.findViewById(ViewIds.controlsProgressBar);
        return (PlayerSeekBar) controlsProgressBar;
    }
}
