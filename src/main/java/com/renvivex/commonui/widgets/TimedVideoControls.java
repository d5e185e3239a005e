/*
 * Runs the controls for DVR playback, where the seek bar picks a time in seconds. A user drag
 * stores the chosen progress. Later refresh calls count that value down against the wall clock and
 * move the shown position. The countdown stops when the player reaches its live edge or the bar is
 * dropped at its maximum, because both clear the clock. Releasing the bar hands the chosen time to
 * the player view as a seek target.
 */
package com.renvivex.commonui.widgets;

import android.widget.SeekBar;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import playback.filter.VideoPlayer2;

public final class TimedVideoControls extends BaseVideoControls
{
    private final VideoPlayerView playerView;
    private final VideoPlayerControlsView controlsView;
    /**
     * Wall-clock milliseconds that the countdown measures from. While it is null the countdown is
     * stopped, until a new touch sets it.
     */
    private Long lastSeekTime;
    /**
     * The last progress, in seconds, that the user chose on the bar. It stays null until the user
     * moves the bar.
     */
    private Integer pendingProgress;
    
    public TimedVideoControls(final VideoPlayerView videoPlayerView, final VideoPlayerControlsView playerVideoControls) {
        super(playerVideoControls);
        Intrinsics.checkNotNullParameter(videoPlayerView, "videoPlayerView");
        Intrinsics.checkNotNullParameter(playerVideoControls, "playerVideoControls");
        this.playerView = videoPlayerView;
        this.controlsView = playerVideoControls;
        this.lastSeekTime = System.currentTimeMillis();
    }
    
    @Override
    public void refresh() {
        final VideoPlayer2 videoPlayerProxy = this.playerView.getVideoPlayerProxy();
        if (videoPlayerProxy != null) {
            // Each refresh copies the player's current position into the view's duration.
            this.playerView.setDurationAsMillis(Long.valueOf(videoPlayerProxy.getPosition()));
        }
        if (this.controlsView.isComplete()) {
            return;
        }
        // At the live edge the bar is moved to the end and the clock is cleared.
        if ((videoPlayerProxy != null && videoPlayerProxy.isAtLiveEdge()) && !this.controlsView.isComplete()) {
            this.controlsView.seekToEnd();
            this.lastSeekTime = null;
            return;
        }
        final Integer pendingProgress = this.pendingProgress;
        if (pendingProgress != null) {
            final int progressSeconds = pendingProgress;
            final Long lastSeekTime = this.lastSeekTime;
            if (lastSeekTime != null) {
                final long lastSeekMillis = lastSeekTime;
                final long millis = TimeUnit.SECONDS.toMillis(progressSeconds);
                final long currentTimeMillis = System.currentTimeMillis();
                // Updates at most once per second. The value is the pending progress in ms less
                // the time since the last update, so progress 10 with 1200 ms elapsed gives 8800
                // before the call below. Each update moves the clock forward by the whole seconds
                // elapsed and lowers pendingProgress by the same amount.
                if (currentTimeMillis - lastSeekMillis >= 1000L) {
                    this.playerView.setPositionAsMillis(kotlin.ranges.RangesKt.coerceAtLeast(millis - (currentTimeMillis - lastSeekMillis), 0L));
                    final long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis - lastSeekMillis);
                    // For example, progress 10 with 2500 ms elapsed gives position 7500 and
                    // pending 8, and the clock moves forward 2000 ms. The spare 500 ms then counts
                    // toward the next step.
                    this.pendingProgress = (int)Math.max(progressSeconds - elapsedSeconds, 0L);
                    this.lastSeekTime = lastSeekMillis + TimeUnit.SECONDS.toMillis(elapsedSeconds);
                }
            }
        }
    }
    
    @Override
    public void configure() {
        this.controlsView.setPlayPauseControlsType(VideoPlayerControlsView.PlayControlsType.PLAY_PAUSE_ONLY_WITH_SEEKBAR);
        this.controlsView.setSeekBarControlsType(VideoPlayerControlsView.SeekControlsType.SEEKBAR_ONLY);
    }
    
    @Override
    public void reset() {
        final VideoPlayer2 videoPlayerProxy = this.playerView.getVideoPlayerProxy();
        if (videoPlayerProxy != null) {
            this.playerView.setDurationAsMillis(Long.valueOf(videoPlayerProxy.getPosition()));
        }
        this.controlsView.seekToEnd();
    }
    
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Drags by the user are stored for refresh; changes set from code are ignored.
        if (fromUser) {
            this.pendingProgress = progress;
        }
    }
    
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Restarts the clock only when the controls view reports that a seek is in progress.
        if (this.controlsView.isSeeking()) {
            this.lastSeekTime = System.currentTimeMillis();
        }
    }
    
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        // Dropping the bar at its maximum clears the clock, so refresh stops counting down.
        if (seekBar.getProgress() == seekBar.getMax()) {
            this.lastSeekTime = null;
        }
        // The chosen progress becomes the seek target; for example, 30 gives 30000 ms. Nothing is
        // sent when the view has no duration.
        final Long progressToMillis = this.progressToMillis(seekBar.getProgress(), this.playerView.getDurationAsMillis());
        if (progressToMillis != null) {
            this.playerView.setSeekToPositionBeforePlay$commonui_prodAndroidtvRelease(progressToMillis);
        }
    }
}
