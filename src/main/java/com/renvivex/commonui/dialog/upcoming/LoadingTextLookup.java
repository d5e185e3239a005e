/*
 * Looks up the loading text view, which UpcomingEventView toggles together with the loading
 * ellipsis as QR code readiness changes. A lazy caches the result.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.view.View;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class LoadingTextLookup extends Lambda<View> implements Function0<View> {
    final UpcomingEventView view;
    LoadingTextLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final View invoke() {
        return this.view.findViewById(ViewIds.loadingText);
    }
}
