/*
 * A zero-argument initializer that finds the rewind image view in the owning controls view by ID.
 * LazyKt.lazy runs it once, on first use, and keeps the result.
 */
package com.renvivex.commonui.widgets;

import android.view.View;
import android.widget.ImageView;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class RewindViewLookup extends Lambda<ImageView> implements Function0<ImageView> {

    final VideoPlayerControlsView owner;

    RewindViewLookup(VideoPlayerControlsView videoPlayerControlsView) {
        super(0);
        this.owner = videoPlayerControlsView;
    }

    @Override
    public final ImageView invoke() {
        View controlsRewind;
        controlsRewind = owner.findViewById(ViewIds.controlsRewind);
        return (ImageView) controlsRewind;
    }
}
