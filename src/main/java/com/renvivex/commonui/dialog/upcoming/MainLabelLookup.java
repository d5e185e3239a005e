/*
 * Resolves the main label TextView of UpcomingEventView, which displays the value passed to
 * setWhatText. The lookup is deferred through a lazy until that label is first needed.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.TextView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class MainLabelLookup extends Lambda<TextView> implements Function0<TextView> {
    final UpcomingEventView view;
    MainLabelLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final TextView invoke() {
        return (TextView) this.view.findViewById(ViewIds.upcomingEventMainLabel);
    }
}
