/*
 * Zero-argument function object handed to LazyKt.lazy. Its one static instance returns a new
 * CompleteAuthorizer per call, and each Lazy calls it at most once.
 */
package authorization;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CompleteAuthorizerFactory extends Lambda<CompleteAuthorizer> implements Function0<CompleteAuthorizer> {

    public static final CompleteAuthorizerFactory instance;

    @Override
    public final CompleteAuthorizer invoke() {
        return new CompleteAuthorizer();
    }

    CompleteAuthorizerFactory() {
        super(0);
    }

    static  {
        instance = new CompleteAuthorizerFactory();
    }
}
