/*
 * Forwards errors the same way as ErrorRelay, for the loadAndPlay subscription: invoke casts its
 * argument to Throwable, calls onSubscriptionError on the ErrorReporter receiver, and returns
 * Unit.
 */
package app.video;

import kotlin.Unit;

import app.time.ErrorReporter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class ErrorRelay2 extends FunctionReferenceImpl implements Function1 {
    ErrorRelay2(Object receiver) {
        super(1, receiver, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public Object invoke(Object p1) {
        handleError((Throwable) p1);
        return Unit.INSTANCE;
    }

    public final void handleError(Throwable p0) {
        ((ErrorReporter) receiver).onSubscriptionError(p0);
    }
}
