/*
 * Turns one VideoItem into a resolved video config for a ResolverCallback. The chain built in
 * resolve starts from the authorizer chosen for this item, brings in tokenRepo.getDmaDaiToken2,
 * and in its lambda parses the item's URL and has the listener resolve it. It then stamps the
 * token onto the returned config before a ResolverObserver built on the listener takes the result.
 * Only the latest subscription is kept, and cancel acts on that one.
 */
package callelio;

import android.net.Uri;

import app.token.TokenRepository;

import app.video.item.VideoItem;

import authorization.AuthorizerSelector;

import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import videoresolver.ResolverCallback;
import videoresolver.ResolverObserver;
import videoresolver.UriContext;
import videoresolver.VideoResolver;

public final class AuthVideoSource implements VideoResolver {

    private final VideoItem videoItem;

    private final TokenRepository tokenRepo;

    private final AuthorizerSelector authPredicateResolver;

    /**
     * Subscription returned by the latest resolve; it is null until resolve is first called.
     */
    private Disposable activeSubscription;

    public AuthVideoSource(VideoItem videoItem, TokenRepository tokenRepo, AuthorizerSelector authPredicateResolver) {
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        Intrinsics.checkNotNullParameter(tokenRepo, "tokenRepo");
        Intrinsics.checkNotNullParameter(authPredicateResolver, "authPredicateResolver");
        this.videoItem = videoItem;
        this.tokenRepo = tokenRepo;
        this.authPredicateResolver = authPredicateResolver;
    }

    @Override
    public void resolve(ResolverCallback listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Any earlier subscription goes through n() before the field is overwritten; cancel
        // applies the same call.
        Disposable disposable = activeSubscription;
        if (disposable != null) {
            disposable.n();
        }
        activeSubscription = authPredicateResolver.selectAuthorizer(videoItem).authorize(videoItem)
            .d(tokenRepo.getDmaDaiToken2())
            .k(token -> {
                Uri parsedUri = Uri.parse(videoItem.getUrl());
                Intrinsics.checkNotNullExpressionValue(parsedUri, "parse(videoItem.url)");
                // The token reaches the config only here, after listener.resolve produces it. The
                // parsed URL is the only input taken from the item for the UriContext.
                return listener.resolve(new UriContext(parsedUri, null, null, 6, null)).q(videoConfig -> {
                    videoConfig.setToken(token);
                    return videoConfig;
                });
            })
            .z(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .r(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .A(new ResolverObserver(listener));
    }

    @Override
    public void cancel() {
        Disposable disposable = activeSubscription;
        if (disposable != null) {
            disposable.n();
        }
    }
}
