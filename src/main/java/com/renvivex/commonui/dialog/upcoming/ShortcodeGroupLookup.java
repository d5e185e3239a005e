/*
 * Finds the short code group view, which setShowShortCode makes visible in place of the event
 * description. A lazy caches the lookup after the first call.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.view.View;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class ShortcodeGroupLookup extends Lambda<View> implements Function0<View> {
    final UpcomingEventView view;
    ShortcodeGroupLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final View invoke() {
        return this.view.findViewById(ViewIds.shortcodeGroup);
    }
}
