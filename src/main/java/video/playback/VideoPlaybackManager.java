/*
 * Routes playback requests to one of two PlaybackRouter instances, one for online and one for
 * offline playback, each built from the same six injected dependencies. Both routers are created
 * lazily on first use and then reused. At most one router is active: before a request is handed
 * over, the previously active router is cancelled, even when it is the same one, and the new
 * router becomes active and receives the data and callback.
 */
package video.playback;

import app.channel.items.RepositoryRegistry;
import app.playback.PlaybackRouter;
import app.settings.AppSettings;
import app.tasks2.PlaybackData;
import app.tasks2.ResultCallback;
import auth.AuthTokenStore;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import mvpd.MvpdAuthStore;
import player.ads.VideoResourceLoader;
import resolver.VideoResolverProvider;

public final class VideoPlaybackManager {

    /*
     * START Constructor dependencies
     */
    private final AppSettings appSettings;
    private final AuthTokenStore accessSettings;
    private final MvpdAuthStore passSettings;
    private final RepositoryRegistry daoRegistry;
    private final VideoResolverProvider videoResolverProvider;
    private final VideoResourceLoader videoConfigProvider;
    /*
     * END Constructor dependencies
     */

    private final Lazy offlineControllerLazy;
    private final Lazy onlineControllerLazy;

    /**
     * Null until the first play call; afterwards it holds the router that last received a request.
     */
    private ResultCallback activeController;

    public VideoPlaybackManager(AppSettings appSettings,
                                AuthTokenStore accessSettings,
                                MvpdAuthStore passSettings,
                                RepositoryRegistry daoRegistry,
                                VideoResolverProvider videoResolverProvider,
                                VideoResourceLoader videoConfigurationProvider) {
        this.appSettings = appSettings;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.daoRegistry = daoRegistry;
        this.videoResolverProvider = videoResolverProvider;
        this.videoConfigProvider = videoConfigurationProvider;

        // kotlin lazy runs this initializer once, on the first getValue, and returns the same
        // router afterwards; its default mode synchronizes that first call.
        offlineControllerLazy = LazyKt.lazy(new Function0<PlaybackRouter>() {
            @Override
            public final PlaybackRouter invoke() {
                return new PlaybackRouter(VideoPlaybackManager.this.appSettings, VideoPlaybackManager.this.accessSettings,
                        VideoPlaybackManager.this.passSettings, VideoPlaybackManager.this.daoRegistry,
                        VideoPlaybackManager.this.videoResolverProvider, videoConfigProvider);
            }
        });

        onlineControllerLazy = LazyKt.lazy(new Function0<PlaybackRouter>() {
            @Override
            public final PlaybackRouter invoke() {
                return new PlaybackRouter(VideoPlaybackManager.this.appSettings, VideoPlaybackManager.this.accessSettings,
                        VideoPlaybackManager.this.passSettings, VideoPlaybackManager.this.daoRegistry,
                        VideoPlaybackManager.this.videoResolverProvider, videoConfigProvider);
            }
        });
    }

    /**
     * The cast is needed because the Lazy field is untyped; the initializer always returns a
     * PlaybackRouter.
     */
    private PlaybackRouter getOnlineController() {
        return (PlaybackRouter) this.onlineControllerLazy.getValue();
    }

    private PlaybackRouter getOfflineController() {
        return (PlaybackRouter) this.offlineControllerLazy.getValue();
    }

    private void switchController(ResultCallback controller,
                                  PlaybackData playbackData,
                                  PlaybackCallback playbackCallback) {
        // Cancels the previous router before replacing it; playing online twice in a row cancels
        // and then reuses the same online router.
        if (this.activeController != null) {
            this.activeController.cancel();
        }
        // Assigned before delivery, so a later switch cancels this router even if deliverResult is
        // still running.
        this.activeController = controller;
        controller.deliverResult(playbackData, playbackCallback);
    }

    public final void playOnline(PlaybackData playbackData, PlaybackCallback playbackCallback) {
        switchController(getOnlineController(), playbackData, playbackCallback);
    }

    public final void playOffline(PlaybackData playbackData, PlaybackCallback playbackCallback) {
        switchController(getOfflineController(), playbackData, playbackCallback);
    }

}
