package videosource;

import app.token.TokenRepository;

import app.video.item.VideoItem;

import authorization.AuthorizerSelector;

import ai.b_2;

import bi.u_2;
import bi.y_2;

import ci.c_2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import resolver.ResolverCallback;
import resolver.ResolverCallbackConsumer;
import resolver.VideoResolver;

import xi.a_2;

/**
 * Authorizes the item with a Widevine token, then resolves its url and attaches the license to the
 * result.
 */
public final class AuthVideoSource implements VideoResolver {
    /**
     * Only the job from the latest load is kept. Starting a new load or calling cancel handles
     * this job before anything else.
     */
    private c_2 activeJob;
    private final AuthorizerSelector authPredicateResolver;
    private final TokenRepository tokenRepo;
    private final VideoItem videoItem;

    public  AuthVideoSource(VideoItem videoItem, TokenRepository tokenRepo, AuthorizerSelector authPredicateResolver) {
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        Intrinsics.checkNotNullParameter(tokenRepo, "tokenRepo");
        Intrinsics.checkNotNullParameter(authPredicateResolver, "authPredicateResolver");
        this.videoItem = videoItem;
        this.tokenRepo = tokenRepo;
        this.authPredicateResolver = authPredicateResolver;
    }

    /** Gives the token functions access to the video item of the given source. */
    public static final VideoItem getVideoItem(AuthVideoSource source) {
        // Gives the token functions access to the private video item.
        return source.videoItem;
    }

    private static final y_2 applyMapper(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (y_2) function1.invoke(obj);
    }

    @Override
    public void load(ResolverCallback listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // A job left from an earlier load is handled the same way cancel() handles it before a new
        // job starts.
        c_2 disposable = this.activeJob;
        if (disposable != null) {
            disposable.n();
        }
        // The authorizer is chosen per video item.
        u_2 tokenPredictable = this.authPredicateResolver.selectAuthorizer(this.videoItem).authorize(this.videoItem).withToken(this.tokenRepo.getWidevineToken2());
        TokenFetchFunction tokenFetchFunction = new TokenFetchFunction(listener, this);
        // Results and errors reach the listener only through ResolverCallbackConsumer.
        this.activeJob = (c_2) tokenPredictable.k(o -> applyMapper(tokenFetchFunction, o)).z(a_2.c()).r(b_2.c()).A(new ResolverCallbackConsumer(listener));
    }

    @Override
    public void cancel() {
        c_2 disposable = this.activeJob;
        if (disposable != null) {
            disposable.n();
        }
    }
}
