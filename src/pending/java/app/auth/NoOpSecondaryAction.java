package app.auth;

import bj.j0_2;

import oj.s_2;

import nj.a_2;

/**
 * Stateless default for the secondary action, so one shared instance serves every tile.
 */
final class NoOpSecondaryAction extends s_2 implements a_2 {
    public static final NoOpSecondaryAction instance = new NoOpSecondaryAction();

    NoOpSecondaryAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        execute();
        return j0_2.a;
    }

    public final void execute() {
    }
}
