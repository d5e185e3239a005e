/*
 * A shared, stateless zero-argument function that does nothing and returns Unit; BaseTileItem uses
 * it as the default secondary action.
 */
package app.auth;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
final class NoOpSecondaryAction extends Lambda implements Function0 {
    public static final NoOpSecondaryAction instance = new NoOpSecondaryAction();

    NoOpSecondaryAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
    }
}
