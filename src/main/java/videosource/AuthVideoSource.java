/*
 * Resolves a video for playback after authorization. resolve authorizes the item with the
 * authorizer picked for it, then fetches a token, and TokenFetchFunction turns the token context
 * into a loaded config with a license attached. The chain runs on the io scheduler and reports on
 * the main thread through a ResolverSubscriber that wraps the listener. activeJob tracks one job,
 * which a new resolve or cancel disposes.
 */
package videosource;

import app.token.TokenRepository;

import app.video.item.VideoItem;

import authorization.AuthorizerSelector;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import resolver.ResolverCallback;
import resolver.ResolverSubscriber;
import resolver.VideoResolver;

import io.reactivex.rxjava3.schedulers.Schedulers;
public final class AuthVideoSource implements VideoResolver {
    private Disposable activeJob;
    private final AuthorizerSelector authorizerSelector;
    private final TokenRepository tokenRepo;
    private final VideoItem videoItem;

    public  AuthVideoSource(VideoItem videoItem, TokenRepository tokenRepo, AuthorizerSelector authorizerSelector) {
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        Intrinsics.checkNotNullParameter(tokenRepo, "tokenRepo");
        Intrinsics.checkNotNullParameter(authorizerSelector, "authPredicateResolver");
        this.videoItem = videoItem;
        this.tokenRepo = tokenRepo;
        this.authorizerSelector = authorizerSelector;
    }

    /** Gives the token functions access to the video item of the given source. */
    public static final VideoItem getVideoItem(AuthVideoSource source) {
        return source.videoItem;
    }

    private static final SingleSource applyMapper(Function1 mapper, Object item) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        // Unchecked cast: the mapper must return a SingleSource for flatMap.
        return (SingleSource) mapper.invoke(item);
    }

    @Override
    public void resolve(ResolverCallback listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Disposable disposable = this.activeJob;
        if (disposable != null) {
            // Disposing the earlier job keeps a stale resolve from reaching the listener.
            disposable.dispose();
        }
        // fromPublisher ignores the items from authorize and waits for completion, so the token is
        // fetched only after authorization succeeds; an error skips the token fetch.
        Single authorizedToken = io.reactivex.rxjava3.core.Completable.fromPublisher(this.authorizerSelector.selectAuthorizer(this.videoItem).authorize(this.videoItem).toFlowable()).andThen(this.tokenRepo.getWidevineToken());
        TokenFetchFunction tokenFetchFunction = new TokenFetchFunction(listener, this);
        this.activeJob = (Disposable) authorizedToken.flatMap(o -> applyMapper(tokenFetchFunction, o)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResolverSubscriber(listener));
    }

    @Override
    public void cancel() {
        Disposable disposable = this.activeJob;
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
