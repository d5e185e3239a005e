/*
 * Default controls behaviour: configure sets PLAY_PAUSE_ONLY_NO_SEEKBAR and SEEKBAR_ONLY on the
 * controls view, and every other callback does nothing. Subclasses override only the calls they
 * need and share progressToMillis.
 */
package com.renvivex.commonui.widgets;

import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;

public class BaseVideoControls implements VideoControlsController
{
    private final VideoPlayerControlsView controlsView;
    
    public BaseVideoControls(final VideoPlayerControlsView playerVideoControls) {
        super();
        Intrinsics.checkNotNullParameter(playerVideoControls, "playerVideoControls");
        this.controlsView = playerVideoControls;
    }
    
    @Override
    public void refresh() {
    }
    
    @Override
    public void configure() {
        this.controlsView.setPlayPauseControlsType(VideoPlayerControlsView.PlayControlsType.PLAY_PAUSE_ONLY_NO_SEEKBAR);
        this.controlsView.setSeekBarControlsType(VideoPlayerControlsView.SeekControlsType.SEEKBAR_ONLY);
    }
    
    @Override
    public void reset() {
    }
    
    /**
     * Seek-bar progress is in seconds, so the result is progress × 1000; for example, 45 gives
     * 45000. It returns null if either argument is null. The duration is only checked for null and
     * is not used in the result.
     */
    protected final Long progressToMillis(final Integer progress, final Long durationMillis) {
        if (progress != null && durationMillis != null) {
            return progress * 1000L;
        }
        return null;
    }
    
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }
    
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
