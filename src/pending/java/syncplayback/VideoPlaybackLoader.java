package syncplayback;

import bi.u_2;
import bi.y_2;

import resolver.ResolverCallback;
import resolver.ResolverSubscriber;
import resolver.VideoResolver;

import ci.c_2;

import cj.p_2;

import app.channel.items.RepositoryRegistry;

import app.video.item.VideoItem;

import app.config2.VmsService;

import authorization.AuthorizerSelector;
import authorization.ParamountFirstComparator;

import keys.KeyPairSource;

import auth.AuthTokenStore;

import mvpd.MvpdAuthStore;

import nj.l_2;

import oj.r_2;
import oj.s_2;

/**
 * Chains authorization, part loading, package lookup, the Syncbak request and the listener's
 * config load. The result is reported through ResolverSubscriber.
 */
@SuppressWarnings("WeakerAccess")
public final class VideoPlaybackLoader implements VideoResolver {

    private final RepositoryRegistry daoRegistry;
    private final KeyPairSource keyRing;

    private final VideoItem videoItem;
    private final MvpdAuthStore passSettings;
    private final AuthTokenStore accessSettings;
    private final AuthorizerSelector authPredicateResolver;

    private final VmsService videoServicesApi;

    private c_2 subscription;

    public VideoPlaybackLoader(RepositoryRegistry daoRegistry, KeyPairSource keyRing, VideoItem videoItem, MvpdAuthStore passSettings, AuthTokenStore accessSettings, VmsService videoServicesApi, AuthorizerSelector authorizerSelector) {
        r_2.f(daoRegistry, "daoRegistry");
        r_2.f(keyRing, "keyRing");
        r_2.f(videoItem, "videoItem");
        r_2.f(passSettings, "passSettings");
        r_2.f(accessSettings, "accessSettings");
        r_2.f(videoServicesApi, "videoServicesApi");
        r_2.f(authorizerSelector, "authPredicateResolver");
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
        this.videoItem = videoItem;
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
        this.videoServicesApi = videoServicesApi;
        authPredicateResolver = authorizerSelector;
    }

    // Returns the package identifier of the first authentication type the user is entitled to, or "".
    private String resolvePackage(VideoItem video) {
        // Types are visited in ParamountFirstComparator order and the first usable one returns, so
        // that order decides which type wins when several apply.
        for (String type : p_2.h0(video.getAuthentication(), new ParamountFirstComparator())) {
            if (r_2.a(type, "paramountplus") && accessSettings.hasAuthTokens()) {
                // A user id equal to the low-cost package constant yields "pplusLCP". Any other
                // user id yields the subscription tier.
                return r_2.a("CBS_ALL_ACCESS_LOW_COST_PACKAGE", accessSettings.getUserId()) ? "pplusLCP" : accessSettings.getSubscriptionTier();
            } else if (r_2.a(type, "adobe") && passSettings.isAuthenticated()) {
                String providerId = passSettings.getProviderId();
                return providerId != null ? providerId : "";
            }
        }
        return "";
    }

    @Override
    public void resolve(final ResolverCallback listener) {
        r_2.f(listener, "listener");

        // The previous chain's subscription is ended before the field is replaced, so an older
        // chain is not left running with no reference.
        if (subscription != null) {
            subscription.n();
        }

        class UrlAssigner extends s_2<PlaybackParts> implements l_2<PlaybackParts, PlaybackParts> {

            UrlAssigner() {
                super(1);
            }

            @Override
            public final PlaybackParts invoke(PlaybackParts parts) {
                // The url field carries the package identifier from resolvePackage. It is "" when
                // no authentication type qualifies.
                parts.setUrl(resolvePackage(videoItem));
                return parts;
            }
        }

        // Parts are seeded only after authorization succeeds. The loader must run before the url
        // step because SyncUrlMapper reads every field it fills.
        u_2 source = authPredicateResolver.select(videoItem).authorize(videoItem).C(new PlaybackParts(passSettings, videoItem.getNetwork())).k(new PlaybackPartsLoader(daoRegistry, keyRing));

        l_2 assigner = new UrlAssigner();
        u_2 withUrl = source.q(result -> {
            return (PlaybackParts) assigner.invoke(result);
        }).k(new SyncUrlMapper(videoServicesApi));

        l_2 callback = new ListenerCallback(listener);
        subscription = (c_2) withUrl.k(result -> {
            return (y_2) callback.invoke(result);
        }).z(xi.a_2.c()).r(ai.b_2.c()).A(new ResolverSubscriber(listener));
    }

    @Override
    public void cancel() {
        if (subscription != null) {
            subscription.n();
        }
    }
}
