/*
 * Wraps an optional seek-bar listener so the video controls enter their seeking state whenever the
 * user starts dragging the seek bar. Progress and stop-tracking events only pass through. A null
 * listener is allowed, and those callbacks then do nothing.
 */
package com.renvivex.commonui.widgets;

import android.widget.SeekBar;

public final class SeekBarChangeForwarder implements SeekBar.OnSeekBarChangeListener {

    final SeekBar.OnSeekBarChangeListener listener;
    final VideoPlayerControlsView controlsView;

    SeekBarChangeForwarder(android.widget.SeekBar.OnSeekBarChangeListener onSeekBarChangeListener, VideoPlayerControlsView videoPlayerControlsView) {
        this.listener = onSeekBarChangeListener;
        this.controlsView = videoPlayerControlsView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = this.listener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // This runs before the wrapped listener, so that listener already sees the controls in the
        // seeking state, unless beginSeeking returned early because the duration is zero.
        this.controlsView.beginSeeking();
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = this.listener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = this.listener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }
}
