/*
 * Routes each playback request to a live or VOD strategy and keeps one strategy active at a time.
 * deliverResult cancels the previous strategy, picks live for LiveItem content and VOD otherwise,
 * stores it as current, and forwards the request and callback. Each strategy is created lazily on
 * first use from the presenter's settings and providers, then reused for later requests of its
 * kind. cancel stops the current strategy and forgets it.
 */
package playback3;

import kotlin.Lazy;

import player.ads.VideoResourceLoader;

import resolver.VideoResolverProvider;

import com.renvivex.common.data.entities.page.items.LiveItem;

import settings.AppSettings;

import app.channel.items.RepositoryRegistry;

import content.ContentItem;

import kotlin.jvm.internal.Intrinsics;

import app.tasks2.PlaybackData;
import app.tasks2.ResultCallback;
import video.playback.PlaybackCallback;

import mvpd.MvpdAuthStore;

import signin.AuthStatusViewModel;

public final class PlaybackPresenter implements ResultCallback {

    private final AppSettings appSettings;
    private final AuthStatusViewModel accessSettings;
    private final MvpdAuthStore passSettings;
    private final RepositoryRegistry daoRegistry;
    private final VideoResolverProvider videoResolverProvider;
    private final VideoResourceLoader videoConfigurationProvider;

    /**
     * The strategy last handed a request; null before the first request and after cancel.
     */
    private ResultCallback currentPlayer;

    private final Lazy<VodPlaybackStrategy> vodStrategy;

    private final Lazy<LivePlaybackStrategy> liveStrategy;

    public PlaybackPresenter(AppSettings appSettings,
                             AuthStatusViewModel accessSettings,
                             MvpdAuthStore passSettings,
                             RepositoryRegistry daoRegistry,
                             VideoResolverProvider videoResolverProvider,
                             VideoResourceLoader videoConfigurationProvider) {
        Intrinsics.f(appSettings, "appSettings");
        Intrinsics.f(accessSettings, "accessSettings");
        Intrinsics.f(passSettings, "passSettings");
        Intrinsics.f(daoRegistry, "daoRegistry");
        Intrinsics.f(videoResolverProvider, "videoResolverProvider");
        Intrinsics.f(videoConfigurationProvider, "videoConfigurationProvider");
        this.appSettings = appSettings;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.daoRegistry = daoRegistry;
        this.videoResolverProvider = videoResolverProvider;
        this.videoConfigurationProvider = videoConfigurationProvider;
        // Kotlin's lazy defaults to synchronized initialization, so concurrent first requests
        // still create only one VOD strategy.
        this.vodStrategy = kotlin.LazyKt.lazy(() ->
                new VodPlaybackStrategy(
                getAppSettings(),
                getAccessSettings(),
                getPassSettings(),
                this.videoResolverProvider,
                this.videoConfigurationProvider
        ));
        // Unlike VOD, the live strategy also receives the repository registry.
        this.liveStrategy = kotlin.LazyKt.lazy(() -> new LivePlaybackStrategy(
                getAppSettings(),
                getAccessSettings(),
                getPassSettings(),
                getDaoRegistry(),
                this.videoResolverProvider,
                this.videoConfigurationProvider
        ));
    }

    /**
     * Any content that is not a LiveItem, null included, goes to the VOD strategy.
     */
    private ResultCallback selectStrategy(ContentItem contentItem) {
        if (contentItem instanceof LiveItem) {
            return getLiveStrategy();
        } else {
            return getVodStrategy();
        }
    }

    private VodPlaybackStrategy getVodStrategy() {
        return vodStrategy.getValue();
    }

    private LivePlaybackStrategy getLiveStrategy() {
        return liveStrategy.getValue();
    }

    @Override
    public void deliverResult(PlaybackData playbackData, PlaybackCallback callback) {
        Intrinsics.f(playbackData, "playbackData");
        // The previous strategy is cancelled even when the same one is picked again. For two VOD
        // requests in a row, one instance is cancelled and then reused for the second.
        ResultCallback resultCallback = this.currentPlayer;
        if (resultCallback != null) {
            resultCallback.cancel();
        }
        ResultCallback activeCallback = selectStrategy(playbackData.getContentItem());
        this.currentPlayer = activeCallback;
        if (activeCallback != null) {
            activeCallback.deliverResult(playbackData, callback);
        }
    }

    @Override
    public void cancel() {
        ResultCallback player = this.currentPlayer;
        if (player != null) {
            player.cancel();
        }
        // Clearing the reference makes a second cancel call do nothing.
        currentPlayer = null;
    }

    public final AuthStatusViewModel getAccessSettings() {
        return accessSettings;
    }

    public final AppSettings getAppSettings() {
        return appSettings;
    }

    public final RepositoryRegistry getDaoRegistry() {
        return daoRegistry;
    }

    public final MvpdAuthStore getPassSettings() {
        return passSettings;
    }

}
