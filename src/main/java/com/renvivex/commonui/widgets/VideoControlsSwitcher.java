/*
 * Picks one of four controllers from the player's current state and forwards every listener and
 * lifecycle call to it. Each controller is built on first request through a Kotlin lazy, bound to
 * the same player and controls views, and then reused. Because of that reuse, a controller's
 * state, such as the timed countdown, survives switching away and back. Only configure changes the
 * active controller, and refresh, reset and seek-bar events go to the one picked last.
 */
package com.renvivex.commonui.widgets;

import android.widget.SeekBar;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import playback.filter.VideoPlayer2;

public final class VideoControlsSwitcher implements VideoControlsController
{
    private final VideoPlayerView playerView;
    private final VideoPlayerControlsView controlsView;
    /**
     * Each of the four lazies creates its controller once, on the first call to its getter.
     */
    private final Lazy baseController;
    private final Lazy seekController;
    private final Lazy timedController;
    private final Lazy playPauseController;
    /**
     * Never null: the constructor sets it to the base controller, and only configure replaces it.
     */
    private BaseVideoControls activeController;
    
    public VideoControlsSwitcher(final VideoPlayerView playerView, final VideoPlayerControlsView controlsView) {
        Intrinsics.checkNotNullParameter(playerView, "videoPlayerView");
        Intrinsics.checkNotNullParameter(controlsView, "playerVideoControls");
        this.playerView = playerView;
        this.controlsView = controlsView;
        // These local factory classes supply each lazy's constructor call. They reach the views
        // through the static accessors below.
        final class BaseControlsFactory extends Lambda<BaseVideoControls> implements Function0<BaseVideoControls> {
            BaseControlsFactory() {
                super(0);
            }

            @Override
            public final BaseVideoControls invoke() {
                return new BaseVideoControls(VideoControlsSwitcher.controlsViewOf(VideoControlsSwitcher.this));
            }
        }
        this.baseController = LazyKt.lazy(new BaseControlsFactory());
        final class VideoSeekControlsFactory extends Lambda<VideoSeekControls> implements Function0<VideoSeekControls> {
            VideoSeekControlsFactory() {
                super(0);
            }

            @Override
            public final VideoSeekControls invoke() {
                return new VideoSeekControls(VideoControlsSwitcher.playerViewOf(VideoControlsSwitcher.this), VideoControlsSwitcher.controlsViewOf(VideoControlsSwitcher.this));
            }
        }
        this.seekController = LazyKt.lazy(new VideoSeekControlsFactory());
        final class TimedControlsFactory extends Lambda<TimedVideoControls> implements Function0<TimedVideoControls> {
            TimedControlsFactory() {
                super(0);
            }

            @Override
            public final TimedVideoControls invoke() {
                return new TimedVideoControls(VideoControlsSwitcher.playerViewOf(VideoControlsSwitcher.this), VideoControlsSwitcher.controlsViewOf(VideoControlsSwitcher.this));
            }
        }
        this.timedController = LazyKt.lazy(new TimedControlsFactory());
        final class PlayPauseControlsFactory extends Lambda<PlayPauseOnlyControls> implements Function0<PlayPauseOnlyControls> {
            PlayPauseControlsFactory() {
                super(0);
            }

            @Override
            public final PlayPauseOnlyControls invoke() {
                return new PlayPauseOnlyControls(VideoControlsSwitcher.controlsViewOf(VideoControlsSwitcher.this));
            }
        }
        this.playPauseController = LazyKt.lazy(new PlayPauseControlsFactory());
        // Set without calling the base controller's configure. If the first configure also picks
        // the base controller, the view's control types are left as they were.
        this.activeController = this.getBaseController();
    }

    /**
     * Static accessors that the local factory classes use to reach the private views.
     */
    public static final VideoPlayerControlsView controlsViewOf(final VideoControlsSwitcher switcher) {
        return switcher.controlsView;
    }

    public static final VideoPlayerView playerViewOf(final VideoControlsSwitcher switcher) {
        return switcher.playerView;
    }

    private final BaseVideoControls getBaseController() {
        return (BaseVideoControls)this.baseController.getValue();
    }
    
    private final TimedVideoControls getTimedController() {
        return (TimedVideoControls)this.timedController.getValue();
    }
    
    private final PlayPauseOnlyControls getPlayPauseController() {
        return (PlayPauseOnlyControls)this.playPauseController.getValue();
    }
    
    private final VideoSeekControls getSeekController() {
        return (VideoSeekControls)this.seekController.getValue();
    }
    
    @Override
    public void refresh() {
        this.activeController.refresh();
    }
    
    @Override
    public void configure() {
        final VideoPlayer2 videoPlayerProxy = this.playerView.getVideoPlayerProxy();
        BaseVideoControls controller;
        // A player that exists but is not seekable, or is paused, gets play/pause only. With no
        // player, the checks below run, and the position counts as 0. DVR playback gets timed
        // controls. Live playback gets play/pause only. Otherwise, a positive duration gives seek
        // controls.
        if (!(videoPlayerProxy != null && !videoPlayerProxy.isSeekable()) && !(videoPlayerProxy != null && videoPlayerProxy.isInAd())) {
            // The player is read again here. With no player, DVR counts as false and the live flag
            // decides.
            final VideoPlayer2 videoPlayerProxy2 = this.playerView.getVideoPlayerProxy();
            if (videoPlayerProxy2 != null && videoPlayerProxy2.isDvr()) {
                controller = this.getTimedController();
            }
            else if (!this.playerView.getLiveVideo()) {
                // Non-live playback without a positive duration falls back to the player's
                // position. Duration 0 with position 5000 gives seek controls, and both at 0 give
                // the base controls.
                if (this.playerView.getDurationAsMillis() <= 0L) {
                    final VideoPlayer2 videoPlayerProxy3 = this.playerView.getVideoPlayerProxy();
                    long position = 0L;
                    if (videoPlayerProxy3 != null) {
                        position = videoPlayerProxy3.getPosition();
                    }
                    if (position <= 0L) {
                        controller = this.getBaseController();
                    }
                    else {
                        controller = this.getSeekController();
                    }
                }
                else {
                    controller = this.getSeekController();
                }
            }
            else {
                // Live playback that is not DVR gets play/pause only.
                controller = this.getPlayPauseController();
            }
        }
        else {
            // Reached when a player exists and is either not seekable or in an ad.
            controller = this.getPlayPauseController();
        }
        // Intrinsics.areEqual uses equals, which none of these controller classes override. So
        // this is an identity check, and picking the same controller again skips configure.
        if (!Intrinsics.areEqual(this.activeController, controller)) {
            this.activeController = controller;
            controller.configure();
        }
    }
    
    @Override
    public void reset() {
        this.activeController.reset();
    }
    
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        this.activeController.onProgressChanged(seekBar, progress, fromUser);
    }
    
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        this.activeController.onStartTrackingTouch(seekBar);
    }
    
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        this.activeController.onStopTrackingTouch(seekBar);
    }
}
