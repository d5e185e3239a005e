package com.renvivex.commonui.widgets;

import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;

import playback.filter.VideoPlayer2;

/**
 * Controls for non-live playback that is unmuted, ready and not paused, and has a positive
 * duration or a positive position. They show the seek bar with position and duration.
 */
public final class VideoSeekControls extends BaseVideoControls
{
    private final VideoPlayerView playerView;
    private final VideoPlayerControlsView controlsView;

    public VideoSeekControls(final VideoPlayerView videoPlayerView, final VideoPlayerControlsView playerVideoControls) {
        super(playerVideoControls);
        Intrinsics.checkNotNullParameter(videoPlayerView, "videoPlayerView");
        Intrinsics.checkNotNullParameter(playerVideoControls, "playerVideoControls");
        this.playerView = videoPlayerView;
        this.controlsView = playerVideoControls;
    }

    @Override
    public void refresh() {
        final VideoPlayer2 videoPlayerProxy = this.playerView.getVideoPlayerProxy();
        if (videoPlayerProxy != null) {
            // Sets the position from the playback position. With no player proxy, nothing changes.
            this.playerView.setPositionAsMillis(videoPlayerProxy.getCurrentPosition());
        }
    }

    @Override
    public void configure() {
        this.controlsView.setPlayPauseControlsType(VideoPlayerControlsView.PlayControlsType.PLAY_PAUSE_15RW_15FW_WITH_SEEKBAR);
        this.controlsView.setSeekBarControlsType(VideoPlayerControlsView.SeekControlsType.SEEKBAR_WITH_POSITION_AND_DURATION);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only changes made by the user act here. Progress set from code asks for no thumbnail and
        // does not move the labels.
        if (fromUser) {
            final VideoPlayer2 videoPlayerProxy = this.playerView.getVideoPlayerProxy();
            if (videoPlayerProxy != null) {
                VideoPlayer2 videoPlayer2 = null;
                // Asks for the thumbnail at the bar's position only while playing. When paused, only
                // the labels follow; the seek is applied on release.
                if (videoPlayerProxy.isPlaying()) {
                    videoPlayer2 = videoPlayerProxy;
                }
                if (videoPlayer2 != null) {
                    // Progress is in seconds, so progress 90 asks for the thumbnail at 90000 ms.
                    videoPlayer2.requestThumbnail(progress * 1000L);
                }
            }
            this.controlsView.updateTimeLabels(progress * 1000L);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        if (this.controlsView.isSeeking()) {
            final VideoPlayer2 videoPlayerProxy = this.playerView.getVideoPlayerProxy();
            if (videoPlayerProxy != null) {
                // Thumbnails are shown only when a drag starts while playing.
                this.controlsView.setShowVideoThumbnails(videoPlayerProxy.isPlaying());
            }
        }
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // A null seek bar or a null duration gives no seek.
        final Long progressToMillis = this.progressToMillis((seekBar != null) ? Integer.valueOf(seekBar.getProgress()) : null, this.playerView.getDurationAsMillis());
        if (progressToMillis != null) {
            this.playerView.setSeekToPositionBeforePlay$commonui_prodAndroidtvRelease(progressToMillis);
        }
    }
}
