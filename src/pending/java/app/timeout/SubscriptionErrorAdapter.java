package app.timeout;

import app.time.ErrorReporter;

import bj.j0_2;

import nj.l_2;

import oj.o_2;
import oj.r_2;

/**
 * Adapts ErrorReporter.onSubscriptionError into the one-argument function the timer's error path
 * takes.
 */
final class SubscriptionErrorAdapter extends o_2 implements l_2 {
    SubscriptionErrorAdapter(Object receiver) {
        super(1, receiver, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }
    
    @Override
    public Object invoke(Object value) {
        // A non-Throwable argument throws ClassCastException.
        this.reportError((Throwable) value);
        return j0_2.a;
    }
    
    public final void reportError(Throwable error) {
        r_2.f(error, "p0");
        ((ErrorReporter) this.c).onSubscriptionError(error);
    }
}
