/*
 * Resolves the platform logo ImageView that setWhereImageUrl loads its image into.
 * UpcomingEventView wraps this in a lazy, so findViewById runs once, on the first call to the
 * getter.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.ImageView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class PlatformLogoLookup extends Lambda<ImageView> implements Function0<ImageView> {
    final UpcomingEventView view;
    PlatformLogoLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final ImageView invoke() {
        return (ImageView) this.view.findViewById(ViewIds.upcomingEventPlatformLogo);
    }
}
