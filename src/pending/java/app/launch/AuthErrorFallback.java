package app.launch;

import bi.Single;
import bi.SingleSource;

import nj.Function1;

import oj.Lambda;

import wl.Timber;

/**
 * Logs any AuthN error and returns a source of TRUE in its place, so the refresh doesn't end
 * startup.
 */
final class AuthErrorFallback extends Lambda<SingleSource<? extends Boolean>> implements Function1<Throwable, SingleSource<? extends Boolean>> {
    public static final AuthErrorFallback INSTANCE = new AuthErrorFallback();

    AuthErrorFallback() {
        super(1);
    }

    @Override
    public final SingleSource<? extends Boolean> invoke(Throwable it) {
        Timber.a.c(it, "Problem getting AuthN");
        return Single.p(Boolean.TRUE);
    }
}
