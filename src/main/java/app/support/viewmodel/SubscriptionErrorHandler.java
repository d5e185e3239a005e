/*
 * Bound Kotlin function reference that passes a Throwable to the ErrorReporter given as its
 * receiver; QrCodeViewModel uses it as the error callback of the QR code request.
 */
package app.support.viewmodel;

import app.time.ErrorReporter;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReference;

// Forwards errors of the QR code request to ErrorReporter.onSubscriptionError.
final class SubscriptionErrorHandler extends FunctionReference implements Function1 {
    SubscriptionErrorHandler(Object obj) {
        super(1, obj, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public Unit invoke(Object th) {
        // The unchecked cast throws ClassCastException for a non-Throwable argument.
        handle((Throwable) th);
        return Unit.INSTANCE;
    }

    public final void handle(Throwable p0) {
        ((ErrorReporter) this.receiver).onSubscriptionError(p0);
    }
}
