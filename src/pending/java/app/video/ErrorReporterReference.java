package app.video;

import app.time.ErrorReporter;

import bj.j0_2;

import nj.l_2;

import oj.o_2;
import oj.r_2;

/**
 * Function bound to the given ErrorReporter; invoke rejects a null throwable and passes it to
 * onSubscriptionError on that receiver.
 */
final class ErrorReporterReference extends o_2 implements l_2<Throwable, j0_2> {
    ErrorReporterReference(Object errorReporter) {
        super(1, errorReporter, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
    }

    @Override
    public final j0_2 invoke(Throwable throwable) {
        r_2.f(throwable, "p0");
        ((ErrorReporter)this.c).onSubscriptionError(throwable);
        return j0_2.a;
    }
}
