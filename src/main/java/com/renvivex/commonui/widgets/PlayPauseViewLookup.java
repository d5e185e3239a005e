/*
 * A zero-argument initializer that finds the play/pause image view inside the owning controls view
 * by ID. It is passed to LazyKt.lazy, so the lookup runs once on first access and the result is
 * cached.
 */
package com.renvivex.commonui.widgets;

import android.view.View;
import android.widget.ImageView;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class PlayPauseViewLookup extends Lambda<ImageView> implements Function0<ImageView> {

    final VideoPlayerControlsView owner;

    PlayPauseViewLookup(VideoPlayerControlsView videoPlayerControlsView) {
        super(0);
        this.owner = videoPlayerControlsView;
    }

    @Override
    public final ImageView invoke() {
        View controlsPlayPause;
        controlsPlayPause = owner.findViewById(ViewIds.controlsPlayPause);
        return (ImageView) controlsPlayPause;
    }
}
