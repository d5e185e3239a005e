package app.video;

import app.config3.UvpPlayerController;
import app.resources2.ResourceIds;
import app.time.ResourceRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import playback.filter.VideoPlayer2;

/**
 * Carries the full-screen player's events into its view model: loading while the player loads or
 * buffers, position and duration as playback moves, and errors to the view model's error handler.
 */
final class LifecycleListener extends VideoPlayer2.PlayerListenerAdapter {
    private final UvpPlayerController uvpProxy;
    private final VideoViewModel videoViewModel;
    private final ResourceRepository resourceRepository;

    LifecycleListener(UvpPlayerController uvpProxy, VideoViewModel videoViewModel, ResourceRepository resourceRepository) {
        this.uvpProxy = uvpProxy;
        this.videoViewModel = videoViewModel;
        this.resourceRepository = resourceRepository;
    }

    @Override
    public void onLoaded() {
        videoViewModel.getLoading().setValue(true);
    }

    @Override
    public void onBufferStarted() {
        videoViewModel.getLoading().setValue(true);
    }

    @Override
    public void onBufferEnded() {
        videoViewModel.getLoading().setValue(false);
    }

    @Override
    public void onPlaybackStarted() {
        videoViewModel.getLoading().setValue(false);
    }

    @Override
    public void onPositionChanged(long position) {
        videoViewModel.getCurrentPosition().setValue(position);
        videoViewModel.getDuration().setValue(uvpProxy.getDuration());
    }

    @Override
    public void onError(Exception exception) {
        videoViewModel.getLoading().setValue(false);
        videoViewModel.getTitleText().setValue(resourceRepository.getString(ResourceIds.playbackErrorMessage));
        Function1<Throwable, Unit> handler = videoViewModel.getErrorHandler();
        if (handler != null) {
            handler.invoke(exception);
        }
    }
}
