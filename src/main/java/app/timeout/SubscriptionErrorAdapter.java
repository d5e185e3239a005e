/*
 * Kotlin function reference bound to an ErrorReporter that passes a Throwable to its
 * onSubscriptionError and returns Unit. WatchTimeoutPrompt uses it as its timer's error handler;
 * in invoke, any argument that is not a Throwable fails the cast.
 */
package app.timeout;

import app.time.ErrorReporter;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class SubscriptionErrorAdapter extends FunctionReferenceImpl implements Function1 {
    SubscriptionErrorAdapter(Object receiver) {
        super(1, receiver, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }
    
    @Override
    public Object invoke(Object value) {
        this.reportError((Throwable) value);
        return Unit.INSTANCE;
    }
    
    public final void reportError(Throwable error) {
        Intrinsics.checkNotNullParameter(error, "p0");
        ((ErrorReporter) this.receiver).onSubscriptionError(error);
    }
}
