/*
 * Kotlin function reference of arity one bound to an ErrorReporter receiver. invoke casts its
 * argument to Throwable, forwards it to onSubscriptionError and returns Unit, so it fits as an Rx
 * error callback.
 */
package playback2;

import app.time.ErrorReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;

final class SubscriptionErrorHandler extends FunctionReference implements Function1 {
    SubscriptionErrorHandler(Object receiver) {
        super(1, receiver, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public Unit invoke(Object throwable) {
        handleSubscriptionError((Throwable) throwable);
        return Unit.INSTANCE;
    }

    public final void handleSubscriptionError(Throwable throwable) {
        ((ErrorReporter) this.receiver).onSubscriptionError(throwable);
    }
}
