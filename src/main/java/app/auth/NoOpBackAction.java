/*
 * A shared, stateless zero-argument function that does nothing and returns Unit; BaseTileItem uses
 * it as the default back action.
 */
package app.auth;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
final class NoOpBackAction extends Lambda implements Function0 {
    public static final NoOpBackAction instance = new NoOpBackAction();

    NoOpBackAction() {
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
