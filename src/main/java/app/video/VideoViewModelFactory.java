/*
 * Dagger factory for VideoViewModel that keeps one Provider per constructor dependency. get()
 * pulls a value from each provider in constructor order and passes them to newInstance.
 * newInstance calls the constructor, so every get() builds a new view model. create is a static
 * form of the constructor, and newInstance also lets callers build the view model from ready
 * values without providers.
 */
package app.video;

import javax.inject.Provider;

import app.activevideo.ActiveVideoManager;
import app.channel.items.RepositoryRegistry;
import app.config3.UvpPlayerController;
import app.settings.AppSettings;
import app.time.ResourceRepository;

import analytics.tracking.AnalyticsTracker;

import dagger.internal.Factory;

import video.playback.VideoPlaybackManager;

public final class VideoViewModelFactory implements Factory<VideoViewModel> {
    /**
     * One provider per VideoViewModel constructor parameter, each read only inside get().
     */
    private final Provider<RepositoryRegistry> daoRegistryProvider;

    private final Provider<UvpPlayerController> uvpProxyProvider;

    private final Provider<VideoPlaybackManager> playbackPipelineProvider;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    private final Provider<ActiveVideoManager> viewingSessionProvider;

    private final Provider<AppSettings> appSettingsProvider;

    private final Provider<ResourceRepository> resourceRepositoryProvider;

    public VideoViewModelFactory(Provider<RepositoryRegistry> daoRegistryProvider,
        Provider<UvpPlayerController> uvpProxyProvider,
        Provider<VideoPlaybackManager> playbackPipelineProvider,
        Provider<AnalyticsTracker> analyticsTrackerProvider,
        Provider<ActiveVideoManager> viewingSessionProvider,
        Provider<AppSettings> appSettingsProvider,
        Provider<ResourceRepository> resourceRepositoryProvider) {
        this.daoRegistryProvider = daoRegistryProvider;
        this.uvpProxyProvider = uvpProxyProvider;
        this.playbackPipelineProvider = playbackPipelineProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.viewingSessionProvider = viewingSessionProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.resourceRepositoryProvider = resourceRepositoryProvider;
    }

    /**
     * Takes the providers in the same order as the constructor and only wraps them; no provider is
     * queried until get().
     */
    public static VideoViewModelFactory create(Provider<RepositoryRegistry> daoRegistryProvider,
        Provider<UvpPlayerController> uvpProxyProvider,
        Provider<VideoPlaybackManager> playbackPipelineProvider,
        Provider<AnalyticsTracker> analyticsTrackerProvider,
        Provider<ActiveVideoManager> viewingSessionProvider,
        Provider<AppSettings> appSettingsProvider,
        Provider<ResourceRepository> resourceRepositoryProvider) {
        return new VideoViewModelFactory(daoRegistryProvider, uvpProxyProvider, playbackPipelineProvider, analyticsTrackerProvider, viewingSessionProvider, appSettingsProvider, resourceRepositoryProvider);
    }

    /**
     * Arguments pass straight through in VideoViewModel's constructor order, so reordering either
     * signature must be mirrored in the other.
     */
    public static VideoViewModel newInstance(RepositoryRegistry daoRegistry,
        UvpPlayerController uvpProxy, VideoPlaybackManager playbackPipeline,
        AnalyticsTracker analyticsTracker, ActiveVideoManager viewingSession,
        AppSettings appSettings, ResourceRepository resourceRepository) {
        return new VideoViewModel(daoRegistry, uvpProxy, playbackPipeline, analyticsTracker, viewingSession, appSettings, resourceRepository);
    }

    /**
     * Each call asks every provider again, so the scoping of those providers decides whether
     * dependencies are shared between view models.
     */
    @Override
    public VideoViewModel get() {
        return newInstance(daoRegistryProvider.get(), uvpProxyProvider.get(), playbackPipelineProvider.get(), analyticsTrackerProvider.get(), viewingSessionProvider.get(), appSettingsProvider.get(), resourceRepositoryProvider.get());
    }
}
