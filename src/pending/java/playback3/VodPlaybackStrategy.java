/*
 * Resolves and prepares VOD playback for one request at a time. deliverResult gets a resolver for
 * the content item, builds reporting data, links the resolver's cancellation to a held
 * subscription and then starts resolution with a per-request callback. That callback writes the
 * resolved URI into the content item, records URI metadata for reporting, asks the video resource
 * loader for a player config, and passes errors and the ready config to the caller's
 * PlaybackCallback. A new request or cancel clears the held subscription before anything else
 * happens.
 */
package playback3;

import io.reactivex.rxjava3.core.Single;

import player.ads.VideoResourceLoader;

import resolver.ResolverCallback;
import resolver.UriContext;
import resolver.VideoResolver;
import resolver.VideoResolverProvider;

import settings.AppSettings;

import kotlin.jvm.internal.Intrinsics;

import app.config3.UvpPlayerController;

import app.tasks2.PlaybackData;
import app.tasks2.ResultCallback;
import video.playback.PlaybackCallback;

import content.ContentItem;

import app.time.ErrorReporter;

import mvpd.MvpdAuthStore;

import reporting.ReportingData;

import signin.AuthStatusViewModel;

public final class VodPlaybackStrategy implements ResultCallback {

    private final AppSettings appSettings;
    private final AuthStatusViewModel accessSettings;
    private final MvpdAuthStore passSettings;
    private final VideoResolverProvider videoResolverProvider;
    private final VideoResourceLoader videoConfigurationProvider;

    /**
     * Holds at most one subscription, because deliverResult clears it before adding the next.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;

    public VodPlaybackStrategy(AppSettings appSettings,
                               AuthStatusViewModel accessSettings,
                               MvpdAuthStore passSettingsProvider,
                               VideoResolverProvider videoResolverProvider,
                               VideoResourceLoader videoConfigurationProvider) {

        Intrinsics.f(appSettings, "appSettings");
        Intrinsics.f(accessSettings, "accessSettings");
        Intrinsics.f(passSettingsProvider, "passSettings");
        Intrinsics.f(videoResolverProvider, "videoResolverProvider");
        Intrinsics.f(videoConfigurationProvider, "videoConfigurationProvider");
        this.appSettings = appSettings;
        this.accessSettings = accessSettings;
        this.passSettings = passSettingsProvider;
        this.videoResolverProvider = videoResolverProvider;
        this.videoConfigurationProvider = videoConfigurationProvider;
        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();


    }

    @Override
    public void deliverResult(PlaybackData playbackData, PlaybackCallback callback) {
        Intrinsics.f(playbackData, "playbackData");
        // The resolver is chosen per content item, so each request may get a different resolver.
        VideoResolver resolver = videoResolverProvider.getResolver(playbackData.getContentItem());
        // Never completes on its own; disposing the subscription cancels the resolver.
        yi.a_2 cancellationSignal = yi.a_2.c0();
        // Built fresh per request because the callback later writes URI metadata into it; the
        // arguments after the origin are passed as the fixed values shown.
        ReportingData reportingData = new ReportingData(
                playbackData.getContentItem(),
                playbackData.getFilterState(),
                passSettings,
                accessSettings,
                appSettings,
                Boolean.FALSE,
                playbackData.getOrigin(),
                false, null, null, null, null, null, null, 16128, null
        );
        // The platform is set after construction from the app settings.
        reportingData.getTrackingInfo().setPlatform(appSettings.getPlatform());
        ResolverCallback resolverCallback = new ResolverCallbackImpl(videoConfigurationProvider, playbackData, reportingData, callback);
        // Clearing first cancels the previous request's resolver. Clearing after the add would
        // dispose this request's own link and cancel the new resolver.
        disposables.clear();
        this.disposables.add(io.reactivex.rxjava3.core.Completable.l(cancellationSignal)
                .f(() -> {
                    resolver.cancel();
                })
                .u(() -> {
                }, ErrorReporter.INSTANCE::onSubscriptionError));
        // Resolution starts only once the cancellation link is held, so a cancel() during
        // resolution reaches this resolver.
        resolver.resolve(resolverCallback);
    }

    /**
     * Uses clear rather than dispose, so the strategy keeps accepting later requests.
     */
    @Override
    public void cancel() {
        disposables.clear();
    }

    /**
     * Per-request adapter from resolver events to the caller's callback; when that callback is
     * null, errors and readiness are ignored.
     */
    private static final class ResolverCallbackImpl implements ResolverCallback {

        private final VideoResourceLoader videoConfigurationProvider;
        private final PlaybackData playbackData;
        private final ReportingData videoReportingData;
        private final PlaybackCallback callback;

        public ResolverCallbackImpl(VideoResourceLoader videoConfigurationProvider,
                                   PlaybackData playbackData,
                                   ReportingData videoReportingData,
                                   PlaybackCallback callback) {

            Intrinsics.f(videoConfigurationProvider, "videoConfigurationProvider");
            Intrinsics.f(playbackData, "playbackData");
            Intrinsics.f(videoReportingData, "videoReportingData");
            this.videoConfigurationProvider = videoConfigurationProvider;
            this.playbackData = playbackData;
            this.videoReportingData = videoReportingData;
            this.callback = callback;
        }

        @Override
        public void onResolveError(Throwable th) {
            Intrinsics.f(th, "t");
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null) {
                playbackCallback.onResolveError(th);
            }
        }

        @Override
        public void onAccessError(Throwable th) {
            Intrinsics.f(th, "t");
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null) {
                playbackCallback.onAccessError(th);
            }
        }

        @Override
        public void onLoadError(Throwable th) {
            Intrinsics.f(th, "t");
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null) {
                playbackCallback.onLoadError(th);
            }
        }

        /**
         * Sets the resolved URI on the request's own content item, so the PlaybackData's item
         * carries it afterwards. It stores the URI metadata in the reporting data before the
         * loader builds the config from both.
         */
        @Override
        public Single<UvpPlayerController.VideoConfig> loadVideoConfig(UriContext uriContext) {
            Intrinsics.f(uriContext, "uriContext");
            ContentItem contentItem = playbackData.getContentItem();
            String uri = uriContext.getUri().toString();
            Intrinsics.e(uri, "uriContext.uri.toString()");
            contentItem.setUri(uri);
            this.videoReportingData.setUriMetadata(uriContext.getMetadata());
            return this.videoConfigurationProvider.createVideoConfig(contentItem, this.videoReportingData);
        }

        /**
         * Hands the original request and the same reporting data to the caller along with the
         * config.
         */
        @Override
        public void onVideoConfigReady(UvpPlayerController.VideoConfig videoConfig) {
            Intrinsics.f(videoConfig, "videoConfig");
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null) {
                playbackCallback.onPlaybackReady(this.playbackData, this.videoReportingData, videoConfig);
            }
        }
    }

}
