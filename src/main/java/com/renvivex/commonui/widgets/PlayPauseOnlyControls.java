/*
 * Controls variant whose configure sets the same play/pause-only and seek-bar-only types as the
 * base class. Every other call falls through to the base's empty methods.
 */
package com.renvivex.commonui.widgets;

import kotlin.jvm.internal.Intrinsics;

public final class PlayPauseOnlyControls extends BaseVideoControls
{
    /**
     * Keeps its own reference to the view, because the base class holds its copy in a private
     * field.
     */
    private final VideoPlayerControlsView controlsView;
    
    public PlayPauseOnlyControls(final VideoPlayerControlsView playerVideoControls) {
        super(playerVideoControls);
        Intrinsics.checkNotNullParameter(playerVideoControls, "playerVideoControls");
        this.controlsView = playerVideoControls;
    }
    
    @Override
    public void configure() {
        this.controlsView.setPlayPauseControlsType(VideoPlayerControlsView.PlayControlsType.PLAY_PAUSE_ONLY_NO_SEEKBAR);
        this.controlsView.setSeekBarControlsType(VideoPlayerControlsView.SeekControlsType.SEEKBAR_ONLY);
    }
}
