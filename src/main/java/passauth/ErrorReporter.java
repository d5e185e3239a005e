/*
 * Error callback of a token fetch: it unwraps a CompositeException and routes the error by type to
 * onAuthNError, onAuthZError or, for anything else, onError.
 */
package passauth;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import io.reactivex.rxjava3.exceptions.CompositeException;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
final class ErrorReporter extends Lambda implements Function1 {
    final PassAuthListener listener;

    ErrorReporter(PassAuthListener passAuthListener) {
        super(1);
        this.listener = passAuthListener;
    }

    public final void accept(Throwable error) {
        // Of several combined errors only the first one is reported
        if (error instanceof CompositeException) {
            List<Throwable> exceptions = ((CompositeException) error).getExceptions();
            // The last entry is taken: when a mapper in PassTokenFetcher throws, RxJava lists the
            // original error first and the mapped AuthN or AuthZ exception after it.
            error = CollectionsKt.last(exceptions);
        }
        if (error instanceof AuthNException) {
            listener.onAuthNError(error);
        } else if (error instanceof AuthZException) {
            listener.onAuthZError(error);
        } else {
            listener.onError(error);
        }
    }

    @Override
    public Object invoke(Object error) {
        accept((Throwable) error);
        return Unit.INSTANCE;
    }
}
