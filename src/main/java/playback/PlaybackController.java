/*
 * Chooses between two lazily built players and keeps one as the active player. play uses a
 * playback2.PlaybackController built from ten dependencies, and playWithCallback uses a
 * PlaybackPresenter built from those ten plus the analytics tracker. Both paths go through
 * startPlayer, which cancels the previously active player, records the new one, tells the home
 * view model a play action happened, and then starts the player with the data and an optional
 * callback. The static getters let the inner provider classes read the dependencies the
 * constructor stored.
 */
package playback;

import analytics.tracking.AnalyticsTracker;

import app.activevideo.ActiveVideoManager;

import app.cast.belsario.BelsarioSessionManager;

import app.channel.items.RepositoryRegistry;

import app.config3.UvpPlayerController;

import app.home.DefaultHomeViewModel;

import app.playback2.PlaybackPresenter;

import app.settings.AppSettings;

import app.video.playback.Cancelable;
import app.video.playback.PlaybackData;

import auth.AuthTokenStore;

import kotlin.Lazy;
import kotlin.LazyKt;

import mvpd.MvpdAuthStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import player.ads.VideoResourceLoader;

import resolver.VideoResolverProvider;

public final class PlaybackController {
    /**
     * These dependencies are only stored here and handed over whenever one of the two providers
     * builds its player.
     */
    private final ActiveVideoManager viewingSession;
    private final DefaultHomeViewModel homeViewModel;
    private final AppSettings appSettings;
    private final BelsarioSessionManager belsarioAdapterRegistration;
    private final UvpPlayerController uvpProxy;
    private final VideoResourceLoader videoConfigurationProvider;
    private final AuthTokenStore accessSettings;
    private final AnalyticsTracker analyticsTracker;
    private final RepositoryRegistry daoRegistry;
    private final VideoResolverProvider videoResolverProvider;
    private final MvpdAuthStore passSettings;
    /**
     * Player most recently passed to startPlayer. It is null until the first play or
     * playWithCallback, and cancel does not clear it.
     */
    private Cancelable activePlayer;
    /**
     * Used by playWithCallback; yields the PlaybackPresenter that ServerPlaybackProvider
     * builds.
     */
    private final Lazy<PlaybackPresenter> serverPlayer;
    /**
     * Built by LocalPlaybackProvider on the first getValue and reused for every later play call;
     * Kotlin's lazy defaults to synchronized initialization.
     */
    private final Lazy<playback2.PlaybackController> localPlayer;

    public PlaybackController(AppSettings appSettings, AuthTokenStore accessSettings, MvpdAuthStore passSettings,
                              RepositoryRegistry daoRegistry, ActiveVideoManager viewingSession,
                              VideoResolverProvider videoResolverProvider, VideoResourceLoader videoConfigurationProvider,
                              UvpPlayerController uvpProxy, BelsarioSessionManager belsarioAdapterRegistration,
                              DefaultHomeViewModel homeViewModel, AnalyticsTracker analyticsTracker) {
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(viewingSession, "viewingSession");
        Intrinsics.checkNotNullParameter(videoResolverProvider, "videoResolverProvider");
        Intrinsics.checkNotNullParameter(videoConfigurationProvider, "videoConfigurationProvider");
        Intrinsics.checkNotNullParameter(uvpProxy, "uvpProxy");
        Intrinsics.checkNotNullParameter(belsarioAdapterRegistration, "belsarioAdapterRegistration");
        Intrinsics.checkNotNullParameter(homeViewModel, "homeViewModel");
        Intrinsics.checkNotNullParameter(analyticsTracker, "analyticsTracker");
        this.appSettings = appSettings;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.daoRegistry = daoRegistry;
        this.viewingSession = viewingSession;
        this.videoResolverProvider = videoResolverProvider;
        this.videoConfigurationProvider = videoConfigurationProvider;
        this.uvpProxy = uvpProxy;
        this.belsarioAdapterRegistration = belsarioAdapterRegistration;
        this.homeViewModel = homeViewModel;
        this.analyticsTracker = analyticsTracker;
        // Nothing is built here. Each provider runs only on its first getValue, so a controller
        // that never plays never constructs either player.
        this.serverPlayer = LazyKt.lazy(new ServerPlaybackProvider());
        this.localPlayer = LazyKt.lazy(new LocalPlaybackProvider());
    }

    /**
     * The static accessors take the controller explicitly. The inner providers call them with
     * PlaybackController.this to read each dependency at build time.
     */
    public static final AuthTokenStore getAccessSettings(PlaybackController controller) {
        return controller.accessSettings;
    }

    public static final AnalyticsTracker getAnalyticsTracker(PlaybackController controller) {
        return controller.analyticsTracker;
    }

    public static final AppSettings getAppSettings(PlaybackController controller) {
        return controller.appSettings;
    }

    public static final RepositoryRegistry getDaoRegistry(PlaybackController controller) {
        return controller.daoRegistry;
    }

    public static final DefaultHomeViewModel getHomeViewModel(PlaybackController controller) {
        return controller.homeViewModel;
    }

    public static final MvpdAuthStore getPassSettings(PlaybackController controller) {
        return controller.passSettings;
    }

    public static final UvpPlayerController getUvpProxy(PlaybackController controller) {
        return controller.uvpProxy;
    }

    public static final VideoResourceLoader getVideoConfigurationProvider(PlaybackController controller) {
        return controller.videoConfigurationProvider;
    }

    public static final VideoResolverProvider getVideoResolverProvider(PlaybackController controller) {
        return controller.videoResolverProvider;
    }

    public static final ActiveVideoManager getViewingSession(PlaybackController controller) {
        return controller.viewingSession;
    }

    public static final BelsarioSessionManager getBelsarioAdapterRegistration(PlaybackController controller) {
        return controller.belsarioAdapterRegistration;
    }

    /**
     * The first call runs LocalPlaybackProvider, and later calls return that same instance.
     */
    private final playback2.PlaybackController getLocalPlayer() {
        return localPlayer.getValue();
    }

    /**
     * The first call runs ServerPlaybackProvider, and later calls return that same instance.
     */
    private final PlaybackPresenter getServerPlayer() {
        return serverPlayer.getValue();
    }

    private final void startPlayer(Cancelable playerController, PlaybackData playbackData, PlaybackCallback playbackCallback) {
        // The old player is cancelled before the new one starts. Calling play twice reuses the
        // same lazy instance, so it is cancelled and then started again.
        Cancelable cancelable = this.activePlayer;
        if (cancelable != null) {
            cancelable.cancel();
        }
        this.activePlayer = playerController;
        // The home view model hears about the play action before the player is started.
        this.homeViewModel.invokeOnPlayAction();
        // The callback may be null; play always passes null here.
        playerController.start(playbackData, playbackCallback);
    }

    // Default-argument bridge: bit 2 of the mask means the callback was omitted.
    public static void playWithCallback$default(PlaybackController controller, PlaybackData playbackData,
                                                PlaybackCallback callback, int mask, Object unused) {
        // With mask 2 the player gets null even if a callback was supplied, and with mask 0 the
        // callback passes through unchanged.
        controller.playWithCallback(playbackData, (mask & 2) != 0 ? null : callback);
    }

    /**
     * Does nothing before any player has started; otherwise it cancels the most recent one,
     * whichever path started it.
     */
    public final void cancel() {
        Cancelable cancelable = this.activePlayer;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Uses the local player with no callback, so this path gives the caller no completion
     * notification.
     */
    public final void play(PlaybackData playbackData) {
        Intrinsics.checkNotNullParameter(playbackData, "playbackData");
        startPlayer(getLocalPlayer(), playbackData, null);
    }

    /**
     * The callback may be null, as the default bridge shows. playbackData is checked before any
     * player is built or cancelled.
     */
    public final void playWithCallback(PlaybackData playbackData, PlaybackCallback callback) {
        Intrinsics.checkNotNullParameter(playbackData, "playbackData");
        startPlayer(getServerPlayer(), playbackData, callback);
    }

    /**
     * Builds the PlaybackPresenter with all eleven dependencies, analyticsTracker
     * included.
     */
    final class ServerPlaybackProvider extends Lambda<PlaybackPresenter> implements Function0<PlaybackPresenter> {
        /**
         * Arity 0 matches Function0, the no-argument initializer that LazyKt.lazy expects.
         */
        ServerPlaybackProvider() {
            super(0);
        }

        @Override
        public final PlaybackPresenter invoke() {
            // Every dependency is read through the static accessors at the moment lazy first asks
            // for a value.
            AppSettings appSettings = PlaybackController.getAppSettings(PlaybackController.this);
            AuthTokenStore accessSettings = PlaybackController.getAccessSettings(PlaybackController.this);
            MvpdAuthStore passSettings = PlaybackController.getPassSettings(PlaybackController.this);
            RepositoryRegistry daoRegistry = PlaybackController.getDaoRegistry(PlaybackController.this);
            VideoResourceLoader videoConfigurationProvider = PlaybackController.getVideoConfigurationProvider(PlaybackController.this);
            BelsarioSessionManager belsarioAdapterRegistration = PlaybackController.getBelsarioAdapterRegistration(PlaybackController.this);
            UvpPlayerController uvpProxy = PlaybackController.getUvpProxy(PlaybackController.this);
            ActiveVideoManager viewingSession = PlaybackController.getViewingSession(PlaybackController.this);
            VideoResolverProvider videoResolverProvider = PlaybackController.getVideoResolverProvider(PlaybackController.this);
            DefaultHomeViewModel homeViewModel = PlaybackController.getHomeViewModel(PlaybackController.this);
            AnalyticsTracker analyticsTracker = PlaybackController.getAnalyticsTracker(PlaybackController.this);
            // The argument order follows PlaybackPresenter's constructor, not the order in which
            // the locals are read above.
            return new PlaybackPresenter(appSettings, accessSettings, passSettings,
                daoRegistry, viewingSession, videoResolverProvider, videoConfigurationProvider,
                uvpProxy, belsarioAdapterRegistration, homeViewModel, analyticsTracker);
        }
    }

    /**
     * Same construction as ServerPlaybackProvider minus the analytics tracker, producing the
     * playback2 controller that play uses.
     */
    final class LocalPlaybackProvider extends Lambda<playback2.PlaybackController> implements Function0<playback2.PlaybackController> {
        LocalPlaybackProvider() {
            super(0);
        }

        @Override
        public final playback2.PlaybackController invoke() {
            AppSettings appSettings = PlaybackController.getAppSettings(PlaybackController.this);
            AuthTokenStore accessSettings = PlaybackController.getAccessSettings(PlaybackController.this);
            MvpdAuthStore passSettings = PlaybackController.getPassSettings(PlaybackController.this);
            RepositoryRegistry daoRegistry = PlaybackController.getDaoRegistry(PlaybackController.this);
            VideoResolverProvider videoResolverProvider = PlaybackController.getVideoResolverProvider(PlaybackController.this);
            ActiveVideoManager viewingSession = PlaybackController.getViewingSession(PlaybackController.this);
            UvpPlayerController uvpProxy = PlaybackController.getUvpProxy(PlaybackController.this);
            BelsarioSessionManager belsarioAdapterRegistration = PlaybackController.getBelsarioAdapterRegistration(PlaybackController.this);
            VideoResourceLoader videoConfigurationProvider = PlaybackController.getVideoConfigurationProvider(PlaybackController.this);
            DefaultHomeViewModel homeViewModel = PlaybackController.getHomeViewModel(PlaybackController.this);
            // The ten arguments follow the same order as this class's own constructor parameters,
            // without analyticsTracker.
            return new playback2.PlaybackController( appSettings,  accessSettings,  passSettings,  daoRegistry,  viewingSession, videoResolverProvider,videoConfigurationProvider,  uvpProxy, belsarioAdapterRegistration,  homeViewModel);
        }
    }
}
