package passauth;

import bj.j0_2;

import cj.p_2;

import di.a_2;

import java.util.List;

import nj.l_2;

import oj.s_2;

/**
 * Sends a failed token fetch to the matching listener callback according to the error's type.
 */
final class ErrorReporter extends s_2 implements l_2 {
    final PassAuthListener listener;

    ErrorReporter(PassAuthListener passAuthListener) {
        super(1);
        this.listener = passAuthListener;
    }

    public final void accept(Throwable error) {
        // Of several combined errors only the first one is reported
        if (error instanceof a_2) {
            List<Throwable> exceptions = ((a_2) error).b();
            error = (Throwable) p_2.U(exceptions);
        }
        // AuthN and AuthZ errors get their own callbacks. Any other error goes to onError,
        // including non-4xx errors rethrown by the mappers.
        if (error instanceof AuthNException) {
            PassAuthListener passAuthListener = listener;
            passAuthListener.onAuthNError(error);
        } else if (error instanceof AuthZException) {
            PassAuthListener passAuthListener2 = listener;
            passAuthListener2.onAuthZError(error);
        } else {
            PassAuthListener passAuthListener3 = listener;
            passAuthListener3.onError(error);
        }
    }

    @Override
    public Object invoke(Object error) {
        accept((Throwable) error);
        return j0_2.a;
    }
}
