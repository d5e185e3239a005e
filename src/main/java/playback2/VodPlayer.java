/*
 * Plays on-demand video. start picks a resolver for the item, builds reporting data from the
 * request and the current player settings, and hands the resolver a callback. That callback loads
 * the video configuration, marks the video active, pushes the config to the player, casts it, and
 * starts or restores playback. A never-completing Completable is kept in the disposables so that
 * clearing them cancels the resolver. Both start and cancel clear the disposables, which cancels
 * any resolver left from an earlier start.
 */
package playback2;

import app.activevideo.ActiveVideo;
import app.activevideo.ActiveVideoManager;
import app.activevideo.VideoSummary;
import app.cast.belsario.BelsarioSessionManager;
import app.config3.UvpPlayerController;
import app.home.HomeViewModel;
import app.home2.HomeBasePresenter;
import app.settings.AppSettings;
import app.time.ErrorReporter;
import app.video.item.VideoItem;
import app.video.playback.Cancelable;
import app.video.playback.PlaybackData;
import resolver.UriContext;
import resolver.VideoResolver;
import resolver.VideoResolverProvider;
import auth.AuthTokenStore;
import kotlin.jvm.functions.Function1;
import mvpd.MvpdAuthStore;
import playback.PlaybackCallback;
import playback.filter.VideoSelectionTrigger;
import player.ads.VideoResourceLoader;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import reporting.VideoReportingData;

public final class VodPlayer implements Cancelable {
    /**
     * Holds the subscription whose disposal cancels the current resolver. It is only ever cleared,
     * never disposed, so the container stays usable for later starts.
     */
    private CompositeDisposable disposables;
    private final HomeViewModel homeViewModel;
    private final ActiveVideoManager viewingSession;
    private final VideoResolverProvider videoResolverProvider;
    private final AppSettings appSettings;
    private final AuthTokenStore accessSettings;
    private final UvpPlayerController uvpProxy;
    private final BelsarioSessionManager belsarioAdapterRegistration;
    private final VideoResourceLoader videoConfigurationProvider;
    private final MvpdAuthStore passSettings;

    public VodPlayer(AppSettings appSettings, AuthTokenStore authTokenStore, MvpdAuthStore mvpdAuthStore, ActiveVideoManager activeVideoManager, VideoResolverProvider videoResolverProvider, VideoResourceLoader videoConfigurationProvider, UvpPlayerController uvpPlayerController, BelsarioSessionManager belsarioAdapterRegistration, HomeViewModel homeViewModel) {
        this.appSettings = appSettings;
        this.accessSettings = authTokenStore;
        this.passSettings = mvpdAuthStore;
        this.viewingSession = activeVideoManager;
        this.videoResolverProvider = videoResolverProvider;
        this.videoConfigurationProvider = videoConfigurationProvider;
        this.uvpProxy = uvpPlayerController;
        this.belsarioAdapterRegistration = belsarioAdapterRegistration;
        this.homeViewModel = homeViewModel;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Runs from doOnDispose, so the resolver is cancelled when the disposables are cleared, not
     * when resolving finishes.
     */
    private static final void cancelResolver(VideoResolver videoResolver) {
        videoResolver.cancel();
    }

    /**
     * Completion handler for a Completable that never completes, so it has nothing to do.
     */
    private static final void noop() {
    }

    /**
     * Per-request callback that the resolver drives. It keeps this request's playback and
     * reporting data, loads the video config for the resolved URI, and on success applies that
     * config to the player. The warning and both failure kinds all release the player.
     */
    private static final class VideoResolverCallback extends HomeBasePresenter {
        private final ActiveVideoManager viewingSession;
        private final UvpPlayerController uvpProxy;
        private final VideoResourceLoader videoConfigurationProvider;
        private final BelsarioSessionManager belsarioAdapterRegistration;
        private final PlaybackData playbackData;
        private final VideoReportingData videoReportingData;
        private final HomeViewModel homeViewModel2;

        public VideoResolverCallback(VideoResourceLoader videoResourceLoader, ActiveVideoManager activeVideoManager, UvpPlayerController uvpPlayerController, BelsarioSessionManager belsarioSessionManager, PlaybackData playbackData, VideoReportingData videoReportingData, HomeViewModel homeViewModel) {
            super(homeViewModel);
            this.videoConfigurationProvider = videoResourceLoader;
            this.viewingSession = activeVideoManager;
            this.uvpProxy = uvpPlayerController;
            this.belsarioAdapterRegistration = belsarioSessionManager;
            this.playbackData = playbackData;
            this.videoReportingData = videoReportingData;
            this.homeViewModel2 = homeViewModel;
        }

        @Override
        public void onWarning(Throwable throwable) {
            // A warning is handled the same way as the two failure callbacks: the player is
            // released.
            this.uvpProxy.release();
        }

        @Override
        public void onAuthorizationFailure(Throwable throwable) {
            this.uvpProxy.release();
        }

        @Override
        public void onUnknownFailure(Throwable throwable) {
            this.uvpProxy.release();
        }

        @Override
        public Single<UvpPlayerController.VideoConfig> loadVideoConfig(UriContext uriContext) {
            // Mutates the request's VideoItem: its URL is replaced by the resolved URI, so the
            // ActiveVideo set on success carries the resolved address.
            VideoItem videoItem = this.playbackData.getVideoItem();
            String uri = uriContext.getUri().toString();
            videoItem.setUrl(uri);
            // The reporting source is only the URI path, without scheme, host or query.
            this.videoReportingData.setSource(uriContext.getUri().getPath());
            this.homeViewModel2.setVideoSubtitle(uriContext.getName());
            return this.videoConfigurationProvider.getResourceData(videoItem, this.videoReportingData);
        }

        @Override
        public void onVideoConfigLoaded(UvpPlayerController.VideoConfig videoConfig) {
            // The video is marked active before the config reaches the player and before playback
            // is triggered.
            this.viewingSession.setActiveVideo(new ActiveVideo(this.playbackData.getPageId(), this.playbackData.getVideoItem()));
            this.uvpProxy.setVideoConfig(videoConfig);
            VideoSummary videoSummary = this.playbackData.getVideoSummary();
            // A video summary, when the request carries one, takes precedence for casting;
            // otherwise the bare item is cast.
            if (videoSummary != null) {
                this.belsarioAdapterRegistration.castVideo(videoSummary);
            } else {
                this.belsarioAdapterRegistration.castVideoItem(this.playbackData.getVideoItem());
            }
            // A pending restore resumes through restoreIfReady instead of starting fresh.
            if (this.uvpProxy.getRestoreState().getNeedsRestore()) {
                this.uvpProxy.restoreIfReady();
            } else {
                this.uvpProxy.startPlayback();
            }
            resetHomeState();
        }
    }

    @Override
    public void start(PlaybackData playbackData, PlaybackCallback playbackCallback) {
        VideoResolver resolver = this.videoResolverProvider.resolverFor(playbackData.getVideoItem());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        // Click info is built only for hero items. A user-selected trigger is reported as click
        // and any other trigger as autoplay; non-hero items get null.
        VideoReportingData.ClickInfo clickInfo = playbackData.isHeroItem() ? new VideoReportingData.ClickInfo(VideoSelectionTrigger.USER_SELECTED == playbackData.getVideoSelectionTrigger() ? "click" : "autoplay", null, playbackData.getClickText(), null, 10, null) : null;
        VideoReportingData videoReportingData = new VideoReportingData(playbackData.getVideoItem(), playbackData.getVideoSelectionTrigger(), this.passSettings, this.accessSettings, this.appSettings, Boolean.valueOf(playbackData.isPlayable()), playbackData.getViewGuid(), playbackData.isBelsarioLaunched(), null, null, clickInfo, null, null, null, 15104, null);
        videoReportingData.getPlayerSettings().setMuted(this.uvpProxy.isMuted());
        videoReportingData.getPlayerSettings().setOffline(this.appSettings.isCaptionsEnabled());
        // Closed captions count as on whenever the selected caption value is non-empty.
        videoReportingData.getPlayerSettings().setClosedCaptions(!this.uvpProxy.getClosedCaptionSelected().isEmpty());
        // A new callback is created per start, so each request keeps its own playback and
        // reporting data.
        VideoResolverCallback videoResolverCallback = new VideoResolverCallback(this.videoConfigurationProvider, this.viewingSession, this.uvpProxy, this.belsarioAdapterRegistration, playbackData, videoReportingData, this.homeViewModel);
        // Clearing before the new subscription disposes the previous one, which cancels the
        // previous resolver before this one is used.
        this.disposables.clear();
        // Completable.never emits nothing, so neither subscribe handler normally runs. Its only
        // effect is the doOnDispose hook, which captures this start's resolver and cancels it when
        // the disposables are cleared.
        Completable timer = Completable.never().observeOn(mainThread).doOnDispose(() -> cancelResolver(resolver));
        Function1 subscriptionErrorHandler = new SubscriptionErrorHandler(ErrorReporter.INSTANCE);
        // Any error is routed to ErrorReporter.onSubscriptionError through the bound function
        // reference.
        this.disposables.add(timer.subscribe(() -> noop(), error -> subscriptionErrorHandler.invoke(error)));
        // Resolving begins only after the cancel hook is registered, so a cancel that arrives
        // during resolution still reaches this resolver.
        resolver.resolve(videoResolverCallback);
    }

    @Override
    public void cancel() {
        // clear disposes the contents but keeps the container open, so this player can be started
        // again after a cancel.
        this.disposables.clear();
    }
}
