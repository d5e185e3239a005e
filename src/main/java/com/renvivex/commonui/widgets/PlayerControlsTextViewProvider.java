/*
 * Zero-argument function for a lazy holder that looks up the player controls text view inside the
 * given VideoPlayerControlsView; each invoke repeats the findViewById lookup and returns null if
 * absent.
 */
package com.renvivex.commonui.widgets;

import android.widget.TextView;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PlayerControlsTextViewProvider extends Lambda<TextView> implements Function0<TextView> {
    final VideoPlayerControlsView controlsView;

    PlayerControlsTextViewProvider(VideoPlayerControlsView controlsView) {
        super(0);
        this.controlsView = controlsView;
    }

    @Override
    public final TextView invoke() {
        return (TextView)this.controlsView.findViewById(ViewIds.playerControlsText);
    }
}
