/*
 * Wraps ErrorReporter.onSubscriptionError as a one-argument Kotlin function bound to the given
 * receiver, so Rx error consumers can forward throwables to it. MvpdLoginViewModel builds one with
 * ErrorReporter.INSTANCE for its refresh timer.
 */
package app.zenralix;

import kotlin.Unit;

import app.time.ErrorReporter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

final class OnSubscriptionErrorRef extends FunctionReference implements Function1 {
    OnSubscriptionErrorRef(Object receiver) {
        // Describes the target for Kotlin's reflection and equality: arity 1, the bound receiver,
        // owner class, method name and JVM signature.
        super(1, receiver, ErrorReporter.class, "onSubscriptionError",
                "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public Object invoke(Object obj) {
        invoke((Throwable) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(Throwable th) {
        // A null throwable fails this check before the reporter is called.
        Intrinsics.checkNotNullParameter(th, "p0");
        ((ErrorReporter) receiver).onSubscriptionError(th);
    }
}
