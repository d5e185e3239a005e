/*
 * Resolves the event description TextView from UpcomingEventView's inflated layout when invoked.
 * UpcomingEventView wraps it in a lazy, so the search by id runs only once.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.TextView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class DescriptionLookup extends Lambda<TextView> implements Function0<TextView> {
    final UpcomingEventView view;
    DescriptionLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final TextView invoke() {
        return (TextView) this.view.findViewById(ViewIds.upcomingEventDescription);
    }
}
