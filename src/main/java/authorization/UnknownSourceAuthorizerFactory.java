/*
 * Zero-argument function object handed to LazyKt.lazy as a shared static instance. Every invoke
 * builds a new UnknownSourceAuthorizer, and each Lazy invokes it at most once.
 */
package authorization;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class UnknownSourceAuthorizerFactory extends Lambda<UnknownSourceAuthorizer> implements Function0<UnknownSourceAuthorizer> {
    public static final UnknownSourceAuthorizerFactory instance;

    @Override
    public final UnknownSourceAuthorizer invoke() {
        return new UnknownSourceAuthorizer();
    }

    UnknownSourceAuthorizerFactory() {
        super(0);
    }

    static  {
        instance = new UnknownSourceAuthorizerFactory();
    }
}
