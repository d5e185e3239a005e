/*
 * Resolves the playable stream for one VideoItem and reports it to a ResolverCallback. resolve
 * authorizes the video with the authorizer chosen for it, then seeds a PlaybackParts and runs
 * PlaybackPartsLoader, the package step, SyncUrlMapper and finally the listener's loadVideoConfig.
 * The result reaches the listener through a ResolverSubscriber on the main thread. Only one
 * resolution runs at a time: each resolve call disposes the previous subscription, and cancel
 * disposes the current one.
 */
package syncplayback;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import resolver.ResolverCallback;
import resolver.ResolverSubscriber;
import resolver.VideoResolver;

import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.collections.CollectionsKt;
import app.channel.items.RepositoryRegistry;

import app.video.item.VideoItem;

import app.config2.VmsService;

import authorization.AuthorizerSelector;
import authorization.ParamountFirstComparator;

import keys.KeyPairSource;

import auth.AuthTokenStore;

import mvpd.MvpdAuthStore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
@SuppressWarnings("WeakerAccess")
public final class VideoPlaybackLoader implements VideoResolver {

    private final RepositoryRegistry daoRegistry;
    private final KeyPairSource keyRing;

    private final VideoItem videoItem;
    private final MvpdAuthStore passSettings;
    private final AuthTokenStore accessSettings;
    private final AuthorizerSelector authorizerSelector;

    private final VmsService videoServicesApi;

    /**
     * Holds the pipeline from the latest resolve call. It is null before the first call and stays
     * set after dispose, where disposing again has no effect.
     */
    private Disposable subscription;

    public VideoPlaybackLoader(RepositoryRegistry daoRegistry, KeyPairSource keyRing, VideoItem videoItem, MvpdAuthStore passSettings, AuthTokenStore accessSettings, VmsService videoServicesApi, AuthorizerSelector authorizerSelector) {
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(keyRing, "keyRing");
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(videoServicesApi, "videoServicesApi");
        Intrinsics.checkNotNullParameter(authorizerSelector, "authPredicateResolver");
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
        this.videoItem = videoItem;
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
        this.videoServicesApi = videoServicesApi;
        this.authorizerSelector = authorizerSelector;
    }

    // Returns the package identifier of the first authentication type the user is entitled to, or "".
    private String resolvePackage(VideoItem video) {
        // The tags are ordered by ParamountFirstComparator before the loop, so when a video
        // carries both "adobe" and "paramountplus", that order decides which one is tried first.
        for (String type : CollectionsKt.sortedWith(video.getTags(), new ParamountFirstComparator())) {
            // Example: for a Paramount+ tag with stored tokens, the result is "pplusLCP" when the
            // user id equals the low-cost package constant, and the subscription tier otherwise.
            // Without tokens, the loop moves on to later tags.
            if (Intrinsics.areEqual(type, "paramountplus") && accessSettings.hasAuthTokens()) {
                return Intrinsics.areEqual("CBS_ALL_ACCESS_LOW_COST_PACKAGE", accessSettings.getUserId()) ? "pplusLCP" : accessSettings.getSubscriptionTier();
            } else if (Intrinsics.areEqual(type, "adobe") && passSettings.isAuthenticated()) {
                String providerId = passSettings.getProviderId();
                return providerId != null ? providerId : "";
            }
        }
        return "";
    }

    @Override
    public void resolve(final ResolverCallback listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Disposing first stops an earlier pipeline from calling a listener after a new request
        // has started.
        if (subscription != null) {
            subscription.dispose();
        }

        // Local class so it can call resolvePackage, which reads the current auth stores each time
        // it is invoked.
        class UrlAssigner extends Lambda<PlaybackParts> implements Function1<PlaybackParts, PlaybackParts> {

            UrlAssigner() {
                super(1);
            }

            @Override
            public final PlaybackParts invoke(PlaybackParts parts) {
                // The packageId field carries the package identifier from resolvePackage. It is "" when
                // no authentication type qualifies.
                parts.setPackageId(resolvePackage(videoItem));
                return parts;
            }
        }

        // Parts are seeded only after authorization succeeds. The loader must run before the package
        // step because SyncUrlMapper reads every field it fills.
        Single source = io.reactivex.rxjava3.core.Completable.fromPublisher(authorizerSelector.selectAuthorizer(videoItem).authorize(videoItem).toFlowable()).toSingleDefault(new PlaybackParts(passSettings, videoItem.getNetwork())).flatMap(new PlaybackPartsLoader(daoRegistry, keyRing));

        Function1 assigner = new UrlAssigner();
        Single withPackage = source.map(result -> {
            return (PlaybackParts) assigner.invoke(result);
        }).flatMap(new SyncUrlMapper(videoServicesApi));

        Function1 callback = new ListenerCallback(listener);
        // subscribeOn moves the whole chain, including authorization and the repository reads,
        // onto the io scheduler, while observeOn delivers the outcome to the listener on the
        // Android main thread.
        subscription = (Disposable) withPackage.flatMap(result -> {
            return (SingleSource) callback.invoke(result);
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ResolverSubscriber(listener));
    }

    @Override
    public void cancel() {
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
