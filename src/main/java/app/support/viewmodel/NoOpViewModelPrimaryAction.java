/*
 * No-op singleton held as QrCodeViewModel's own primary action, so the timer invokes nothing until
 * setPrimaryAction supplies an action.
 */
package app.support.viewmodel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class NoOpViewModelPrimaryAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpViewModelPrimaryAction INSTANCE = new NoOpViewModelPrimaryAction();

    NoOpViewModelPrimaryAction() {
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
