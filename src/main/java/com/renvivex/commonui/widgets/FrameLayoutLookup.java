/*
 * Zero-argument function that finds the FrameLayout with ID viewIdM inside the given controls
 * view.
 */
package com.renvivex.commonui.widgets;

import android.widget.FrameLayout;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class FrameLayoutLookup extends Lambda<FrameLayout> implements Function0<FrameLayout> {
    final /* synthetic */ VideoPlayerControlsView controlsView;

    FrameLayoutLookup(final VideoPlayerControlsView controlsView) {
        super(0);
        this.controlsView = controlsView;
    }

    @Override
    public final FrameLayout invoke() {
        // Searches again on every call. It gives null if the view is absent and throws
        // ClassCastException if the view is another type.
        return (FrameLayout)this.controlsView.findViewById(ViewIds.viewIdM);
    }
}
