package app.config3;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * Adapts an Function1 function to Consumer, and the function's return value is discarded.
 */
final class FunctionConsumer implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object it) {
        this.function.invoke(it);
    }
}
