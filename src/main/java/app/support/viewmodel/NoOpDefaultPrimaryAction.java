/*
 * Singleton zero-argument Kotlin function that does nothing and returns Unit; BaseSupportViewModel
 * uses it as its default primary action.
 */
package app.support.viewmodel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class NoOpDefaultPrimaryAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpDefaultPrimaryAction INSTANCE = new NoOpDefaultPrimaryAction();

    NoOpDefaultPrimaryAction() {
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
