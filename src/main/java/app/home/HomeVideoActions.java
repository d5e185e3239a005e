/*
 * Forwards player commands to a VideoPlayer2 and, for pause, seek, buffer-length and stop, first
 * sets autoplay on the shared HomeViewModel. Reset, play and release go straight to the player
 * with no view-model change. Pause, reset, seek and stop write a debug line under the VBFLOW tag
 * before acting.
 */
package app.home;

import playback.filter.VideoPlayer2;

import player.PlayerCommandListener;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class HomeVideoActions implements PlayerCommandListener {
    private final VideoPlayer2 videoPlayer;
    private final HomeViewModel  homeViewModel;

    public HomeVideoActions(
            VideoPlayer2 videoPlayerProxy,
            HomeViewModel  homeViewModel
    ) {
        // Kotlin's null checks throw here at construction rather than on the first command.
        Intrinsics.checkNotNullParameter(videoPlayerProxy, "videoPlayerProxy");
        Intrinsics.checkNotNullParameter(homeViewModel, "homeViewModel");

        this.videoPlayer = videoPlayerProxy;
        this.homeViewModel = homeViewModel;
    }

    /**
     * Sets the view model's autoplay flag to true; setBufferLength depends on reading that flag
     * before this runs.
     */
    private final void markHomeVisible() {
        homeViewModel.setAutoplayEnabled(true);
    }

    @Override
    public void onPause() {
        // Timber's tag applies only to the next log call, so it is set again before each message.
        Timber.Forest.tag("VBFLOW");
        Timber.Forest.d("HomePageActionsAdapter: onPause");
        markHomeVisible();
        videoPlayer.pause();
    }

    @Override
    public void reset() {
        Timber.Forest.tag("VBFLOW");
        Timber.Forest.d("HomePageActionsAdapter: onStop");
        videoPlayer.reset();
    }

    @Override
    public void play() {
        videoPlayer.play();
    }

    @Override
    public void seek(Long position) {
        Timber.Forest.tag("VBFLOW");
        Timber.Forest.d("HomePageActionsAdapter: onPlayOrPause");
        markHomeVisible();
        videoPlayer.seekTo(position);
    }

    @Override
    public void setBufferLength(int position) {
        // Captured before markHomeVisible sets autoplay to true, so the check below sees the state
        // from before this command.
        boolean autoplayEnabled = homeViewModel.isAutoplayEnabled();
        markHomeVisible();
        // Buffer length changes only while autoplay was off before this call and the stream is not live.
        if (!autoplayEnabled && !videoPlayer.isLive()) {
            videoPlayer.setBufferLength(position);
        }
    }

    @Override
    public void stop() {
        Timber.Forest.tag("VBFLOW");
        Timber.Forest.d("HomePageActionsAdapter: onPlay");
        markHomeVisible();
        videoPlayer.stop();
    }

    @Override
    public void release() {
        videoPlayer.release();
    }
}
