/*
 * A shared, stateless no-argument Kotlin function that does nothing and returns Unit;
 * MvpdLoginViewModel uses it as its default onRefreshTick callback.
 */
package app.zenralix;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class EmptyCallbackC extends Lambda implements Function0 {
    public static final EmptyCallbackC INSTANCE = new EmptyCallbackC();

    EmptyCallbackC() {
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
