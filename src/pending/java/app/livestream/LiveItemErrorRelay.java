package app.livestream;

import bj.j0_2;

import nj.l_2;

import oj.o_2;

import app.time.ErrorReporter;

/**
 * Error relay for the list stream. It sends each error to onSubscriptionError on the ErrorReporter
 * and always returns j0_2.a.
 */
final class LiveItemErrorRelay extends o_2 implements l_2 {

    LiveItemErrorRelay(Object receiver) {
        super(1, receiver, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public Object invoke(Object argument) {
        onSubscriptionError((Throwable) argument);
        return j0_2.a;
    }

    public final void onSubscriptionError(Throwable error) {
        ((ErrorReporter) c).onSubscriptionError(error);
    }
}
