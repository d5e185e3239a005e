/*
 * Finds the text ellipsis view, which UpcomingEventView shows while the short code is blank and
 * hides once a code arrives. A lazy caches the lookup.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.view.View;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class TextEllipsisLookup extends Lambda<View> implements Function0<View> {
    final UpcomingEventView view;
    TextEllipsisLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final View invoke() {
        return this.view.findViewById(ViewIds.textEllipsis);
    }
}
