package app.video;

import app.time.ErrorReporter;

import bj.j0_2;

import nj.l_2;

import oj.s_2;

/**
 * Sends every throwable to the shared ErrorReporter instance; one INSTANCE is reused.
 */
final class ErrorLogHandler extends s_2<j0_2> implements l_2<Throwable, j0_2> {
    public static final ErrorLogHandler INSTANCE = new ErrorLogHandler();

    ErrorLogHandler() {
        super(1);
    }

    @Override
    public final j0_2 invoke(Throwable t) {
        ErrorReporter.INSTANCE.onSubscriptionError(t);
        return j0_2.a;
    }
}
