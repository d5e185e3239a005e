/*
 * Supplies, on demand, the TextView that UpcomingEventView uses to display the short code. A lazy
 * wraps it, so the id lookup happens on first use only.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.TextView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class CodeLookup extends Lambda<TextView> implements Function0<TextView> {
    final UpcomingEventView view;
    CodeLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final TextView invoke() {
        return (TextView) this.view.findViewById(ViewIds.code);
    }
}
