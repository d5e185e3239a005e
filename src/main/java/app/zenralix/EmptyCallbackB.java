/*
 * A shared, stateless no-argument Kotlin function that does nothing and returns Unit;
 * MvpdLoginViewModel uses it as its default onComplete callback.
 */
package app.zenralix;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class EmptyCallbackB extends Lambda implements Function0 {
    public static final EmptyCallbackB INSTANCE = new EmptyCallbackB();

    EmptyCallbackB() {
        super(0);
    }

    public final void execute() {
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }
}
