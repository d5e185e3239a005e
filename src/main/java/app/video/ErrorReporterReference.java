/*
 * Kotlin function reference bound to an ErrorReporter receiver; invoke rejects null, casts the
 * argument to Throwable and calls onSubscriptionError on that receiver.
 */
package app.video;

import app.time.ErrorReporter;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class ErrorReporterReference extends FunctionReferenceImpl implements Function1 {
    ErrorReporterReference(Object errorReporter) {
        // Arity 1 plus the owner class, method name and JVM signature describe the referenced
        // method.
        super(1, errorReporter, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public final Unit invoke(Object throwable) {
        Intrinsics.checkNotNullParameter(throwable, "p0");
        ((ErrorReporter) this.receiver).onSubscriptionError((Throwable) throwable);
        return Unit.INSTANCE;
    }
}
