package app.config3;

import ei.Action;

public final class NoOpAction implements Action {
    /**
     * Shared instance of an action that does nothing.
     */
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void run() {
    }
}
