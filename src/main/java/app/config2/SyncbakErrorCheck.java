/*
 * Map step for video responses: passes a Syncbak through unchanged unless it carries an error
 * code, in which case it throws a VmsApiException holding that code and the error string.
 */
package app.config2;

import com.renvivex.common.dto.Syncbak;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
class SyncbakErrorCheck extends Lambda<Syncbak> implements Function1<Syncbak, Syncbak> {
    public static final SyncbakErrorCheck INSTANCE = new SyncbakErrorCheck();

    SyncbakErrorCheck() {
        super(1);
    }

    @Override
    public final Syncbak invoke(Syncbak syncbak) {
        try {
            final Integer errorCode = syncbak.getErrorCode();
            if (errorCode != null) {
                final int code = errorCode;
                final String message = syncbak.getErrorString();
                throw new VmsApiException(code, message);
            }
            return syncbak;
        } catch (Throwable throwable) {
            // rethrow lets the checked VmsApiException escape invoke, which declares none; a null
            // syncbak fails at getErrorCode and is rethrown the same way.
            throw rethrow(throwable);
        }
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
