/*
 * Same no-op singleton, used by BaseSupportViewModel as the secondary action until
 * setSecondaryAction replaces it.
 */
package app.support.viewmodel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class NoOpSecondaryAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpSecondaryAction INSTANCE = new NoOpSecondaryAction();

    NoOpSecondaryAction() {
        super(0);
    }

    public final void noOp() {
    }

    @Override
    public Unit invoke() {
        noOp();
        return Unit.INSTANCE;
    }
}
