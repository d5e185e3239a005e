/*
 * Finds the TextView that shows the short code message in UpcomingEventView. If the id is absent,
 * findViewById returns null, and the lazy caches whichever result it gets.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.TextView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class MsgLookup extends Lambda<TextView> implements Function0<TextView> {
    final UpcomingEventView view;
    MsgLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final TextView invoke() {
        return (TextView) this.view.findViewById(ViewIds.msg);
    }
}
