/*
 * Zero-argument function that finds the ImageView with ID viewIdQ inside the given controls view.
 */
package com.renvivex.commonui.widgets;

import android.widget.ImageView;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ImageViewLookup extends Lambda<ImageView> implements Function0<ImageView> {
    final /* synthetic */ VideoPlayerControlsView controlsView;

    ImageViewLookup(final VideoPlayerControlsView controlsView) {
        super(0);
        this.controlsView = controlsView;
    }

    @Override
    public final ImageView invoke() {
        // Searches again on every call. It gives null if the view is absent and throws
        // ClassCastException if the view is another type.
        return (ImageView)this.controlsView.findViewById(ViewIds.viewIdQ);
    }
}
