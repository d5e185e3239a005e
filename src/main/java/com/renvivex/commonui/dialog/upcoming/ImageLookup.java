/*
 * Resolves the ImageView that UpcomingEventView loads the event background image into. The lookup
 * runs when the lazy field is first read, which must come after layout inflation.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.ImageView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class ImageLookup extends Lambda<ImageView> implements Function0<ImageView> {
    final UpcomingEventView view;
    ImageLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final ImageView invoke() {
        return (ImageView) this.view.findViewById(ViewIds.upcomingEventImage);
    }
}
