/*
 * Bound function reference that passes a Throwable to the onSubscriptionError method of its
 * ErrorReporter receiver and returns Unit; VideoViewModel uses it as the error consumer of its
 * auto-play lookup subscription.
 */
package app.video;

import kotlin.Unit;

import app.time.ErrorReporter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class ErrorRelay extends FunctionReferenceImpl implements Function1 {
    ErrorRelay(Object receiver) {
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
