package app.livestream;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.time.ErrorReporter;

/**
 * Sends each error to onSubscriptionError on the ErrorReporter. The argument is cast to Throwable,
 * and Unit.INSTANCE is always returned.
 */
final class SubscriptionErrorRelay extends FunctionReferenceImpl implements Function1 {

    SubscriptionErrorRelay(Object receiver) {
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
