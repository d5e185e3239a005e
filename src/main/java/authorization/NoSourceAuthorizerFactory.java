/*
 * Zero-argument function object handed to LazyKt.lazy as a shared static instance. Every invoke
 * builds a new NoSourceAuthorizer, and each Lazy invokes it at most once.
 */
package authorization;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class NoSourceAuthorizerFactory extends Lambda<NoSourceAuthorizer> implements Function0<NoSourceAuthorizer> {

    public static final NoSourceAuthorizerFactory instance;

    @Override
    public final NoSourceAuthorizer invoke() {
        return new NoSourceAuthorizer();
    }

    NoSourceAuthorizerFactory() {
        super(0);
    }

    static  {
        instance = new NoSourceAuthorizerFactory();
    }
}
