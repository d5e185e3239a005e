/*
 * Looks up the loading-ellipsis view, which UpcomingEventView shows while the QR code is not ready
 * and hides once it is. A lazy caches the result.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.view.View;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class LoadingEllipsisLookup extends Lambda<View> implements Function0<View> {
    final UpcomingEventView view;
    LoadingEllipsisLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final View invoke() {
        return this.view.findViewById(ViewIds.loadingEllipsis);
    }
}
