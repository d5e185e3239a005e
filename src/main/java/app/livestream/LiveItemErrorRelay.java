package app.livestream;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.time.ErrorReporter;

/**
 * Error relay for the list stream. It sends each error to onSubscriptionError on the ErrorReporter
 * and always returns Unit.INSTANCE.
 */
final class LiveItemErrorRelay extends FunctionReferenceImpl implements Function1 {

    LiveItemErrorRelay(Object receiver) {
        super(1, receiver, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public Object invoke(Object argument) {
        onSubscriptionError((Throwable) argument);
        return Unit.INSTANCE;
    }

    public final void onSubscriptionError(Throwable error) {
        ((ErrorReporter) this.receiver).onSubscriptionError(error);
    }
}
