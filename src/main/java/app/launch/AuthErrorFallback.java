/*
 * Rx error fallback for the AuthN refresh: it logs the throwable and replaces the failure with a
 * Single emitting true, so the refresh completes instead of erroring.
 */
package app.launch;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

final class AuthErrorFallback extends Lambda<SingleSource<? extends Boolean>> implements Function1<Throwable, SingleSource<? extends Boolean>> {
    /**
     * Stateless, so one shared instance serves every call.
     */
    public static final AuthErrorFallback INSTANCE = new AuthErrorFallback();

    AuthErrorFallback() {
        super(1);
    }

    @Override
    public final SingleSource<? extends Boolean> invoke(Throwable it) {
        Timber.Forest.e(it, "Problem getting AuthN");
        return Single.just(Boolean.TRUE);
    }
}
