package app.support.viewmodel;

import bj.Unit;

import nj.Function0;

import oj.Lambda;

/**
 * Shared action that does nothing; QrCodeViewModel's primary action until setPrimaryAction
 * replaces it.
 */
final class NoOpViewModelPrimaryAction extends Lambda implements Function0<Unit> {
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
