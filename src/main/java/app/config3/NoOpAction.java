/*
 * Shared stateless Rx action whose run does nothing; reuse INSTANCE rather than creating new
 * copies.
 */
package app.config3;

import io.reactivex.rxjava3.functions.Action;

public final class NoOpAction implements Action {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void run() {
    }
}
