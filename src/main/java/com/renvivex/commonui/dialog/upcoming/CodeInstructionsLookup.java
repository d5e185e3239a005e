/*
 * Finds the sign-in instructions TextView inside an UpcomingEventView when invoked.
 * UpcomingEventView wraps it in a Kotlin lazy, so the findViewById lookup runs once, on first
 * access.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.TextView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class CodeInstructionsLookup extends Lambda<TextView> implements Function0<TextView> {
    final UpcomingEventView view;
    CodeInstructionsLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final TextView invoke() {
        return (TextView) this.view.findViewById(ViewIds.codeInstructions);
    }
}
