/*
 * Routes each playback request to one of two handlers by item type: live items go to a live
 * handler and all others to a VOD handler. Both handlers are created lazily on first use from the
 * same settings, registry, resolver provider and resource loader, then reused for later requests.
 * The router remembers the handler it last used, cancels it before starting a new request, and
 * cancels it again on cancel, so one handler works at a time.
 */
package app.playback;

import app.channel.items.RepositoryRegistry;
import app.settings.AppSettings;
import app.tasks2.PlaybackData;
import app.tasks2.ResultCallback;
import app.video.item.VideoItem;

import auth.AuthTokenStore;

import kotlin.Lazy;
import kotlin.LazyKt;

import resolver.VideoResolverProvider;

import com.renvivex.common.data.entities.page.items.LiveItem;

import mvpd.MvpdAuthStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import player.ads.VideoResourceLoader;

import video.playback.PlaybackCallback;

public final class PlaybackRouter implements ResultCallback {
    private final AppSettings appSettings;
    private final AuthTokenStore accessSettings;
    /**
     * Handler of the latest request, or null before the first request and after cancel; it is what
     * the next deliverResult or cancel stops.
     */
    private ResultCallback currentHandler;
    private final RepositoryRegistry daoRegistry;
    private final Lazy liveHandler;
    private final MvpdAuthStore passSettings;
    private final VideoResourceLoader videoConfigurationProvider;
    private final VideoResolverProvider videoResolverProvider;
    private final Lazy vodHandler;

    public PlaybackRouter(AppSettings appSettings, AuthTokenStore accessSettings, MvpdAuthStore passSettings, RepositoryRegistry daoRegistry, VideoResolverProvider videoResolverProvider, VideoResourceLoader videoConfigurationProvider) {
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(videoResolverProvider, "videoResolverProvider");
        Intrinsics.checkNotNullParameter(videoConfigurationProvider, "videoConfigurationProvider");
        this.appSettings = appSettings;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.daoRegistry = daoRegistry;
        this.videoResolverProvider = videoResolverProvider;
        this.videoConfigurationProvider = videoConfigurationProvider;
        // The lazy factory runs once, on the first getVodHandler call, and Kotlin's default lazy
        // mode synchronizes that creation. Later calls reuse the same handler, so cancel and
        // deliverResult act on one shared instance.
        this.vodHandler = LazyKt.lazy(new Function0<VodPlaybackHandler>() {
            @Override
            public VodPlaybackHandler invoke() {
                return new VodPlaybackHandler(PlaybackRouter.this.getAppSettings(), PlaybackRouter.this.getAccessSettings(), PlaybackRouter.this.getPassSettings(), PlaybackRouter.this.getDaoRegistry(), PlaybackRouter.this.videoResolverProvider, PlaybackRouter.this.videoConfigurationProvider);
            }
        });
        // getLiveHandler() casts the value held here to LivePlaybackHandler, so this factory must
        // keep returning that type.
        this.liveHandler = LazyKt.lazy(new Function0<LivePlaybackHandler>() {
            @Override
            public LivePlaybackHandler invoke() {
                return new LivePlaybackHandler(PlaybackRouter.this.getAppSettings(), PlaybackRouter.this.getAccessSettings(), PlaybackRouter.this.getPassSettings(), PlaybackRouter.this.getDaoRegistry(), PlaybackRouter.this.videoResolverProvider, PlaybackRouter.this.videoConfigurationProvider);
            }
        });
    }

    // Live items use the live handler, everything else the VOD handler
    private final ResultCallback selectHandler(VideoItem videoItem) {
        return videoItem instanceof LiveItem ? getLiveHandler() : getVodHandler();
    }

    private final VodPlaybackHandler getVodHandler() {
        return (VodPlaybackHandler) this.vodHandler.getValue();
    }

    private final LivePlaybackHandler getLiveHandler() {
        return (LivePlaybackHandler) this.liveHandler.getValue();
    }

    @Override
    public void deliverResult(PlaybackData playbackData, PlaybackCallback callback) {
        Intrinsics.checkNotNullParameter(playbackData, "playbackData");
        ResultCallback resultCallback = this.currentHandler;
        if (resultCallback != null) {
            resultCallback.cancel();
        }
        // The chosen handler is recorded before it starts, so a cancel arriving from within its
        // deliverResult reaches it.
        ResultCallback handler = selectHandler(playbackData.getVideoItem());
        this.currentHandler = handler;
        if (handler != null) {
            handler.deliverResult(playbackData, callback);
        }
    }

    @Override
    public void cancel() {
        ResultCallback resultCallback = this.currentHandler;
        if (resultCallback != null) {
            resultCallback.cancel();
        }
        this.currentHandler = null;
    }

    /**
     * These getters feed the lazy handler factories in the constructor.
     */
    public final AppSettings getAppSettings() {
        return this.appSettings;
    }

    public final AuthTokenStore getAccessSettings() {
        return this.accessSettings;
    }

    public final MvpdAuthStore getPassSettings() {
        return this.passSettings;
    }

    public final RepositoryRegistry getDaoRegistry() {
        return this.daoRegistry;
    }
}
