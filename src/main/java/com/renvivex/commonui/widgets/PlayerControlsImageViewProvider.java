/*
 * Zero-argument function for a lazy holder that looks up the player controls image view inside the
 * given VideoPlayerControlsView; each invoke repeats the findViewById lookup, returning null if
 * absent.
 */
package com.renvivex.commonui.widgets;

import android.widget.ImageView;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PlayerControlsImageViewProvider extends Lambda<ImageView> implements Function0<ImageView> {
    final VideoPlayerControlsView controlsView;

    PlayerControlsImageViewProvider(VideoPlayerControlsView controlsView) {
        super(0);
        this.controlsView = controlsView;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView)this.controlsView.findViewById(ViewIds.playerControlsImage);
    }
}
