package playback2;

import app.time.ErrorReporter;
import core.KotlinUnit;
import functions.Function1;
import runtime.FunctionReference;

/**
 * Function wrapper that passes a throwable to the receiver's onSubscriptionError and returns unit.
 */
final class SubscriptionErrorHandler extends FunctionReference implements Function1<Throwable, KotlinUnit> {
    SubscriptionErrorHandler(Object receiver) {
        // The receiver must be an ErrorReporter; any other object fails with a ClassCastException
        // on the first error.
        super(1, receiver, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public KotlinUnit invoke(Throwable throwable) {
        handleSubscriptionError(throwable);
        return KotlinUnit.INSTANCE;
    }

    public final void handleSubscriptionError(Throwable throwable) {
        ((ErrorReporter) this.receiver).onSubscriptionError(throwable);
    }
}
