/*
 * Zero-argument function that finds the ViewGroup with ID viewIdP inside the given controls view.
 */
package com.renvivex.commonui.widgets;

import android.view.ViewGroup;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ViewGroupLookup extends Lambda<ViewGroup> implements Function0<ViewGroup> {
    final /* synthetic */ VideoPlayerControlsView controlsView;

    ViewGroupLookup(final VideoPlayerControlsView controlsView) {
        super(0);
        this.controlsView = controlsView;
    }

    @Override
    public final ViewGroup invoke() {
        // Searches again on every call. It gives null if the view is absent and throws
        // ClassCastException if the view is another type.
        return (ViewGroup)this.controlsView.findViewById(ViewIds.viewIdP);
    }
}
