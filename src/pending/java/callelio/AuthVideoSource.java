package callelio;

import android.net.Uri;

import app.token.TokenRepository;

import app.video.item.VideoItem;

import authorization.AuthorizerSelector;

import ci.c_2;

import oj.r_2;

import videoresolver.ResolverCallback;
import videoresolver.ResolverObserver;
import videoresolver.UriContext;
import videoresolver.VideoResolver;

/**
 * Authorizes the item first, then resolves its URL and attaches the authorization token to the
 * resulting configuration.
 */
public final class AuthVideoSource implements VideoResolver {

    private final VideoItem videoItem;

    private final TokenRepository tokenRepo;

    private final AuthorizerSelector authPredicateResolver;

    private c_2 activeSubscription;

    public AuthVideoSource(VideoItem videoItem, TokenRepository tokenRepo, AuthorizerSelector authPredicateResolver) {
        r_2.f(videoItem, "videoItem");
        r_2.f(tokenRepo, "tokenRepo");
        r_2.f(authPredicateResolver, "authPredicateResolver");
        this.videoItem = videoItem;
        this.tokenRepo = tokenRepo;
        this.authPredicateResolver = authPredicateResolver;
    }

    @Override
    public void resolve(ResolverCallback listener) {
        r_2.f(listener, "listener");
        // Any earlier subscription is handled before its reference is overwritten, so repeat calls
        // keep only the latest one.
        c_2 disposable = activeSubscription;
        if (disposable != null) {
            disposable.n();
        }
        activeSubscription = authPredicateResolver.selectAuthorizer(videoItem).authorize(videoItem)
            .d(tokenRepo.getDmaDaiToken2())
            .k(token -> {
                Uri parsedUri = Uri.parse(videoItem.getUrl());
                r_2.e(parsedUri, "parse(videoItem.url)");
                return listener.resolve(new UriContext(parsedUri, null, null, 6, null)).q(videoConfig -> {
                    // The token from the authorization step is set on each config the listener
                    // returns.
                    videoConfig.setToken(token);
                    return videoConfig;
                });
            })
            .z(xi.a_2.c())
            .r(ai.b_2.c())
            .A(new ResolverObserver(listener));
    }

    @Override
    public void cancel() {
        // Leaves activeSubscription set; a later resolve handles it again before replacing it.
        c_2 disposable = activeSubscription;
        if (disposable != null) {
            disposable.n();
        }
    }
}
