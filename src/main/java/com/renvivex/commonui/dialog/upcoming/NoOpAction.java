/*
 * Default onDismiss callback for UpcomingEventView: a shared singleton whose invoke does nothing
 * and returns Unit. Calling setDismiss(true) before setOnDismiss therefore just does nothing.
 */
package com.renvivex.commonui.dialog.upcoming;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();
    NoOpAction() {
        super(0);
    }
    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
    public final void doNothing() {
    }
}
