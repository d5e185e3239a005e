/*
 * A zero-argument initializer that looks up the controls' seek bar by ID and casts it to
 * PlayerSeekBar. It serves as a LazyKt.lazy initializer, so the lookup happens once; a view of
 * another type under that ID throws ClassCastException.
 */
package com.renvivex.commonui.widgets;

import android.view.View;

import app.resources2.ViewIds;

import com.renvivex.commonui.widgets.video.PlayerSeekBar;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ProgressBarLookup extends Lambda<PlayerSeekBar> implements Function0<PlayerSeekBar> {

    final VideoPlayerControlsView owner;

    ProgressBarLookup(VideoPlayerControlsView videoPlayerControlsView) {
        super(0);
        this.owner = videoPlayerControlsView;
    }

    @Override
    public final PlayerSeekBar invoke() {
        View controlsProgressBar;
        controlsProgressBar = owner.findViewById(ViewIds.controlsProgressBar);
        return (PlayerSeekBar) controlsProgressBar;
    }
}
