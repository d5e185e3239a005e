/*
 * Resolves a video item into a player configuration and reports the outcome to a playback
 * callback. deliverResult cancels any earlier resolution, builds reporting data for the item, and
 * starts the item's resolver with an inner ResolverCallback. The resolver then calls back to load
 * the video config, which records the resolved URL and CDN, and finally to report readiness,
 * warnings or failures. All work of the current request is tracked in one CompositeDisposable, and
 * clearing it both cancels the resolver and silences that request's callback.
 */
package app.playback;

import io.reactivex.rxjava3.core.Single;

import app.settings.AppSettings;
import app.channel.items.RepositoryRegistry;
import app.tasks2.PlaybackData;
import app.tasks2.ResultCallback;
import app.config3.UvpPlayerController;
import app.video.item.VideoItem;

import auth.AuthTokenStore;

import resolver.UriContext;
import resolver.VideoResolver;
import resolver.VideoResolverProvider;

import com.renvivex.common.data.entities.page.Channel;

import mvpd.MvpdAuthStore;

import reporting.VideoReportingData;

import kotlin.jvm.internal.Intrinsics;

import player.ads.VideoResourceLoader;

import video.playback.PlaybackCallback;

public final class VodPlaybackHandler implements ResultCallback {
    private final AppSettings appSettings;
    private final AuthTokenStore accessSettings;
    private final RepositoryRegistry daoRegistry;
    private final MvpdAuthStore passSettings;
    /**
     * Holds the resolver cancel action and the active flag of the current request; clear disposes
     * both yet keeps the container usable, unlike dispose, so the next request can add to it
     * again.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable resolveJob = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private final VideoResourceLoader videoConfigurationProvider;
    private final VideoResolverProvider videoResolverProvider;

    public VodPlaybackHandler(AppSettings appSettings, AuthTokenStore accessSettings, MvpdAuthStore passSettings, RepositoryRegistry daoRegistry, VideoResolverProvider videoResolverProvider, VideoResourceLoader videoConfigurationProvider) {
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
    }

    @Override
    public void deliverResult(PlaybackData playbackData, PlaybackCallback callback) {
        Intrinsics.checkNotNullParameter(playbackData, "playbackData");
        // Clearing first cancels the previous resolver and disposes the previous
        // ResolverCallback's flag, so a late answer from an earlier request is dropped instead of
        // reaching the new callback.
        this.resolveJob.clear();
        VideoResolver videoResolver = this.videoResolverProvider.resolverFor(playbackData.getVideoItem());
        // 16128 is the mask of trailing constructor parameters left at their defaults
        VideoReportingData videoReportingData = new VideoReportingData(playbackData.getVideoItem(), playbackData.getTrigger(), this.passSettings, this.accessSettings, this.appSettings, Boolean.FALSE, playbackData.getPageId(), false, null, null, null, null, null, null, 16128, null);
        // Channel title and order are copied only when the item has a related channel; otherwise
        // those reporting fields keep their defaults.
        if (!playbackData.getVideoItem().getChannelRelation().isNull()) {
            videoReportingData.setChannelTitle(((Channel) playbackData.getVideoItem().getChannelRelation().getTarget()).getTitle());
            videoReportingData.setChannelOrder(((Channel) playbackData.getVideoItem().getChannelRelation().getTarget()).getOrder());
        }
        videoReportingData.getPlayerSettings().setOffline(this.appSettings.isCaptionsEnabled());
        // Registered before resolve starts, so a cancel during resolution reaches this resolver.
        this.resolveJob.add(io.reactivex.rxjava3.disposables.Disposable.fromAction(videoResolver::cancel));
        // The callback's constructor adds its own active flag to resolveJob, so it too is tied to
        // this request before resolve can call it.
        videoResolver.resolve(new ResolverCallback(playbackData, this.accessSettings, this.passSettings, videoReportingData, this.videoConfigurationProvider, callback));
    }

    @Override
    public void cancel() {
        this.resolveJob.clear();
    }

    /**
     * Callback for one resolution; it carries the request's data and forwards results to the
     * playback callback only while its request is still current.
     */
    public final class ResolverCallback implements resolver.ResolverCallback {
        private final PlaybackCallback callback;
        private final PlaybackData playbackData;
        private final AuthTokenStore accessSettings;
        private final MvpdAuthStore passSettings;
        private final VideoReportingData videoReportingData;
        private final VideoResourceLoader videoConfigurationProvider;
        /**
         * Starts undisposed and is disposed only through the outer resolveJob, by cancel or the
         * next deliverResult; each method that calls the playback callback checks it.
         */
        private final io.reactivex.rxjava3.disposables.Disposable active = io.reactivex.rxjava3.disposables.Disposable.empty();

        /**
         * playbackCallback may be null and is not checked here, which is why each forwarding
         * method tests it before use.
         */
        public ResolverCallback(PlaybackData playbackData, AuthTokenStore accessSettings, MvpdAuthStore passSettings, VideoReportingData videoReportingData, VideoResourceLoader videoConfigurationProvider, PlaybackCallback playbackCallback) {
            Intrinsics.checkNotNullParameter(playbackData, "playbackData");
            Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
            Intrinsics.checkNotNullParameter(passSettings, "passSettings");
            Intrinsics.checkNotNullParameter(videoReportingData, "videoReportingData");
            Intrinsics.checkNotNullParameter(videoConfigurationProvider, "videoConfigurationProvider");
            this.playbackData = playbackData;
            this.accessSettings = accessSettings;
            this.passSettings = passSettings;
            this.videoReportingData = videoReportingData;
            this.videoConfigurationProvider = videoConfigurationProvider;
            this.callback = playbackCallback;
            VodPlaybackHandler.this.resolveJob.add(this.active);
        }

        @Override
        public void onWarning(Throwable t) {
            Intrinsics.checkNotNullParameter(t, "t");
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null && !this.active.isDisposed()) {
                playbackCallback.onWarning(t);
            }
        }

        @Override
        public void onAuthorizationFailure(Throwable t) {
            Intrinsics.checkNotNullParameter(t, "t");
            timber.log.Timber.Forest.e(t, "AuthZ failure");
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null && !this.active.isDisposed()) {
                playbackCallback.onError(t);
            }
        }

        @Override
        public void onUnknownFailure(Throwable t) {
            Intrinsics.checkNotNullParameter(t, "t");
            timber.log.Timber.Forest.e(t, "Unknown failure");
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null && !this.active.isDisposed()) {
                playbackCallback.onFailure(t);
            }
        }

        @Override
        public Single<UvpPlayerController.VideoConfig> loadVideoConfig(UriContext uriContext) {
            Intrinsics.checkNotNullParameter(uriContext, "uriContext");
            timber.log.Timber.Forest.d("--->URL: " + uriContext.getUri());
            VideoItem videoItem = this.playbackData.getVideoItem();
            String string = uriContext.getUri().toString();
            Intrinsics.checkNotNullExpressionValue(string, "uriContext.uri.toString()");
            videoItem.setUrl(string);
            this.videoReportingData.setCdn(uriContext.getCdn());
            this.videoReportingData.setSection(this.playbackData.getProviderId());
            this.videoReportingData.setPageType(this.playbackData.getCategory());
            return this.videoConfigurationProvider.getResourceData(this.playbackData.getVideoItem(), this.videoReportingData);
        }

        @Override
        public void onVideoConfigLoaded(UvpPlayerController.VideoConfig videoConfig) {
            Intrinsics.checkNotNullParameter(videoConfig, "videoConfig");
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null && !this.active.isDisposed()) {
                playbackCallback.onPlaybackReady(this.playbackData, this.videoReportingData, videoConfig);
            }
        }
    }
}
