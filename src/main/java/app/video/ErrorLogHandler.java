/*
 * Stateless one-argument callback that passes a Throwable to
 * ErrorReporter.INSTANCE.onSubscriptionError and returns Unit; the activation chain in onComplete
 * uses it in doOnError.
 */
package app.video;

import app.time.ErrorReporter;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ErrorLogHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final ErrorLogHandler INSTANCE = new ErrorLogHandler();

    ErrorLogHandler() {
        super(1);
    }

    @Override
    public final Unit invoke(Throwable t) {
        ErrorReporter.INSTANCE.onSubscriptionError(t);
        return Unit.INSTANCE;
    }
}
