/*
 * Kotlin bound function reference to ErrorReporter.onSubscriptionError. The reporter given to the
 * constructor is kept as the reference's receiver. invoke casts its single argument to Throwable,
 * forwards it to that reporter and returns Unit.
 */
package app.config3;

import app.time.ErrorReporter;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class LoggingAction extends FunctionReferenceImpl implements Function1 {
    public LoggingAction(Object reporter) {
        super(1, reporter, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public Object invoke(Object error) {
        // An argument that is not a Throwable fails this cast with ClassCastException.
        onSubscriptionError((Throwable) error);
        return Unit.INSTANCE;
    }

    public final void onSubscriptionError(Throwable p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        ((ErrorReporter) this.receiver).onSubscriptionError(p0);
    }
}
