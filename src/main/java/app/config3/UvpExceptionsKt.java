/*
 * Tells whether a player exception was caused directly by an HTTP 401 response. Only the immediate
 * cause is inspected, so a 401 wrapped one level deeper returns false.
 */
package app.config3;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class UvpExceptionsKt {
    public static final boolean isUnauthorized(UVPException exception) {
        Intrinsics.checkNotNullParameter(exception, "<this>");
        Throwable cause = exception.getCause();
        return (cause instanceof HttpDataSource.InvalidResponseCodeException) && ((HttpDataSource.InvalidResponseCodeException) cause).responseCode == 401;
    }
}
