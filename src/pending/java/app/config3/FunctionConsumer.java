package app.config3;

import ei.e_2;

import nj.l_2;

/**
 * Adapts an l_2 function to e_2, and the function's return value is discarded.
 */
final class FunctionConsumer implements e_2 {
    private final l_2 function;

    FunctionConsumer(l_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object it) {
        this.function.invoke(it);
    }
}
