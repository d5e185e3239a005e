package app.auth;

import bj.j0_2;

import oj.s_2;

import nj.a_2;

/**
 * Stateless default for the play action, shared by all tiles.
 */
final class NoOpPlayAction extends s_2 implements a_2 {
    public static final NoOpPlayAction instance = new NoOpPlayAction();

    NoOpPlayAction() {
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
