/*
 * Routes playback requests to one of two lazily built players: live items go to a
 * LivePlaybackPresenter, and everything else goes to a VodPlayer. Each player is built on first
 * use from the dependencies passed to the constructor and then reused for later requests of its
 * kind. currentPlayer tracks the player that was last started. start cancels that player before
 * choosing a new one, and cancel stops it and clears the reference. The nested factories read the
 * public getters when they construct the players.
 */
package playback2;

import app.activevideo.ActiveVideoManager;
import app.cast.belsario.BelsarioSessionManager;
import app.channel.items.RepositoryRegistry;
import app.config3.UvpPlayerController;
import app.home.HomeViewModel;
import app.settings.AppSettings;
import app.video.item.VideoItem;
import app.video.playback.Cancelable;
import app.video.playback.PlaybackData;
import resolver.VideoResolverProvider;
import auth.AuthTokenStore;
import com.renvivex.common.data.entities.page.items.LiveItem;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import mvpd.MvpdAuthStore;
import playback.PlaybackCallback;
import player.ads.VideoResourceLoader;
import kotlin.jvm.internal.Lambda;

public final class PlaybackController implements Cancelable {
    private final AuthTokenStore accessSettings;
    /**
     * Built by VodPlayerFactory on the first getValue and reused afterwards. LazyKt.lazy defaults
     * to synchronized initialization, so racing first calls still create one player.
     */
    private final Lazy vodPlayerLazy;
    /**
     * Built by LivePlayerFactory on the first getValue and reused afterwards, with the same
     * synchronized lazy initialization.
     */
    private final Lazy livePlayerLazy;
    private final RepositoryRegistry daoRegistry;
    private final HomeViewModel homeViewModel;
    private final MvpdAuthStore passSettings;
    private final VideoResourceLoader videoConfigurationProvider;
    private final ActiveVideoManager viewingSession;
    private final UvpPlayerController uvpProxy;
    private final VideoResolverProvider videoResolverProvider;
    private final BelsarioSessionManager belsarioAdapterRegistration;
    private final AppSettings appSettings;
    /**
     * Player that received the last start, or null before any start and after cancel. It can be
     * the same instance as the next one chosen, since players are reused.
     */
    private Cancelable currentPlayer;

    public PlaybackController(AppSettings appSettings, AuthTokenStore authTokenStore, MvpdAuthStore mvpdAuthStore, RepositoryRegistry daoRegistry, ActiveVideoManager activeVideoManager, VideoResolverProvider videoResolverProvider, VideoResourceLoader videoConfigurationProvider, UvpPlayerController uvpPlayerController, BelsarioSessionManager belsarioAdapterRegistration, HomeViewModel homeViewModel) {
        this.appSettings = appSettings;
        this.accessSettings = authTokenStore;
        this.passSettings = mvpdAuthStore;
        this.daoRegistry = daoRegistry;
        this.viewingSession = activeVideoManager;
        this.videoResolverProvider = videoResolverProvider;
        this.videoConfigurationProvider = videoConfigurationProvider;
        this.uvpProxy = uvpPlayerController;
        this.belsarioAdapterRegistration = belsarioAdapterRegistration;
        this.homeViewModel = homeViewModel;
        // Only the factories are created here, so a session that plays only VOD items never
        // constructs the live player.
        this.vodPlayerLazy = LazyKt.lazy(new VodPlayerFactory());
        this.livePlayerLazy = LazyKt.lazy(new LivePlayerFactory());
    }

    private final Cancelable selectPlayer(VideoItem videoItem) {
        // An item that is a LiveItem selects the live player. Anything else, including a null item
        // (instanceof is false for null), falls through to VOD.
        if (videoItem instanceof LiveItem) {
            return getLivePlayer();
        }
        return getVodPlayer();
    }

    private final VodPlayer getVodPlayer() {
        return (VodPlayer) this.vodPlayerLazy.getValue();
    }

    private final LivePlaybackPresenter getLivePlayer() {
        return (LivePlaybackPresenter) this.livePlayerLazy.getValue();
    }

    @Override
    public void start(PlaybackData playbackData, PlaybackCallback playbackCallback) {
        // Cancelled even when the same player will be chosen again. For example, two VOD starts in
        // a row make the VodPlayer drop the first request's work before starting the second.
        Cancelable cancelable = this.currentPlayer;
        if (cancelable != null) {
            cancelable.cancel();
        }
        Cancelable selectPlayer = selectPlayer(playbackData.getVideoItem());
        this.currentPlayer = selectPlayer;
        if (selectPlayer != null) {
            // The caller's callback is handed on to the chosen player.
            selectPlayer.start(playbackData, playbackCallback);
        }
    }

    @Override
    public void cancel() {
        Cancelable cancelable = this.currentPlayer;
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Cleared so that a later start does not cancel this player a second time.
        this.currentPlayer = null;
    }

    public final AuthTokenStore getAccessSettings() {
        return this.accessSettings;
    }

    public final AppSettings getAppSettings() {
        return this.appSettings;
    }

    public final RepositoryRegistry getDaoRegistry() {
        return this.daoRegistry;
    }

    public final MvpdAuthStore getPassSettings() {
        return this.passSettings;
    }

    public final ActiveVideoManager getViewingSession() {
        return this.viewingSession;
    }

    /**
     * Zero-argument function that builds the VodPlayer. As an inner class it reads the outer
     * controller's fields, which the constructor has already set by the time the lazy value is
     * first requested.
     */
    final class VodPlayerFactory extends Lambda<VodPlayer> implements Function0<VodPlayer> {
        VodPlayerFactory() {
            super(0);
        }

        @Override
        public final VodPlayer invoke() {
            return new VodPlayer(PlaybackController.this.getAppSettings(), PlaybackController.this.getAccessSettings(), PlaybackController.this.getPassSettings(), PlaybackController.this.getViewingSession(), PlaybackController.this.videoResolverProvider, PlaybackController.this.videoConfigurationProvider, PlaybackController.this.uvpProxy, PlaybackController.this.belsarioAdapterRegistration, PlaybackController.this.homeViewModel);
        }
    }

    /**
     * Builds the live player; unlike the VOD factory, it also passes the repository registry.
     */
    final class LivePlayerFactory extends Lambda<LivePlaybackPresenter> implements Function0<LivePlaybackPresenter> {
        LivePlayerFactory() {
            super(0);
        }

        @Override
        public final LivePlaybackPresenter invoke() {
            return new LivePlaybackPresenter(PlaybackController.this.getAppSettings(), PlaybackController.this.getAccessSettings(), PlaybackController.this.getPassSettings(), PlaybackController.this.getDaoRegistry(), PlaybackController.this.getViewingSession(), PlaybackController.this.videoResolverProvider, PlaybackController.this.videoConfigurationProvider, PlaybackController.this.uvpProxy, PlaybackController.this.belsarioAdapterRegistration, PlaybackController.this.homeViewModel);
        }
    }
}
