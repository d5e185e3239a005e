/*
 * Zero-argument function that finds the TextView with ID viewIdN inside the given controls view.
 */
package com.renvivex.commonui.widgets;

import android.widget.TextView;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class TextViewLookup extends Lambda<TextView> implements Function0<TextView> {
    final /* synthetic */ VideoPlayerControlsView controlsView;

    TextViewLookup(final VideoPlayerControlsView controlsView) {
        super(0);
        this.controlsView = controlsView;
    }

    @Override
    public final TextView invoke() {
        // Searches again on every call. It gives null if the view is absent and throws
        // ClassCastException if the view is another type.
        return (TextView)this.controlsView.findViewById(ViewIds.viewIdN);
    }
}
