/*
 * Shared zero-argument factory that builds a new ScoringCacheInterceptor each time it is invoked;
 * VmsClient wraps it in a lazy, giving one interceptor per client.
 */
package app.config2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
class CacheInterceptorSupplier extends Lambda<ScoringCacheInterceptor> implements Function0<ScoringCacheInterceptor> {
    public static final CacheInterceptorSupplier INSTANCE = new CacheInterceptorSupplier();

    CacheInterceptorSupplier() {
        super(0);
    }

    @Override
    public final ScoringCacheInterceptor invoke() {
        return new ScoringCacheInterceptor();
    }
}
