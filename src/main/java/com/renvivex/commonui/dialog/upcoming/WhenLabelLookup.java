/*
 * Resolves the when label TextView of UpcomingEventView, which setWhenText writes into. It runs
 * only through a lazy, so the search by id happens on first use.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.TextView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class WhenLabelLookup extends Lambda<TextView> implements Function0<TextView> {
    final UpcomingEventView view;
    WhenLabelLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final TextView invoke() {
        return (TextView) this.view.findViewById(ViewIds.upcomingEventWhenLabel);
    }
}
