package com.galsavio.android.uvp.player.core;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.dao.UVPInlineInterface;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import engine.MediaPlayerEngine;
import render.PlayerRenderView;

public final class VideoPlayer {

    private MediaPlayerEngine player;

    private Object surface;

    private final String playerId;

    private void setMaximumResolution() {

        Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxBitrate_", playerId));
        // A stored bitrate cap of zero or more takes precedence, so the resolution cap is applied
        // only when no bitrate cap is stored or the stored one is negative. The stored value must
        // be a Long, or the cast throws.
        boolean maxBitrate = (obj == null || ((long) obj) < 0);

        if (maxBitrate) {

            obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxResolution_", playerId));

            if (obj != null) {
                Long maxResolution = (Long) obj;
                Util.setMaximumResolution(playerId, maxResolution);
            }

        }

    }

    private void setScalingMode() {

        boolean videoScalingModeHasBeenSet = false;

        if (player != null) {
            int playerScalingMode = player.getVideoScalingMode();

            Object store = ObjectStore.getInstance().get(Util.concatenate("AVIA.scalingMode_", playerId));
            // A missing flag means not scale-to-fit. Mode 2 is used for scale-to-fit and mode 1
            // otherwise, and the player is called only when its mode differs.
            boolean videoScaleToFit = (store != null && (boolean) store);

            if (videoScaleToFit) {
                if (playerScalingMode != 2) {
                    setVideoScalingMode(2);
                }
                videoScalingModeHasBeenSet = true;

            }
            if (!videoScalingModeHasBeenSet) {
                if (playerScalingMode != 1) {
                    setVideoScalingMode(1);
                }
            }

        }

    }

    /**
     * Set the Object to be rendered by the player
     *
     * @param surface Implementation of PlayerRenderView, Surface,
     *                TextureView or SurfaceView
     */
    private void setSurface(Object surface) {
        // A null surface or the one already held is ignored. Otherwise the old surface is cleared
        // while this.surface still refers to it, and only then replaced and pushed.
        if (surface != null && this.surface != surface) {
            blockingClearSurface();
            this.surface = surface;
            pushSurface(true);
        }
    }

    private com.google.android.exoplayer2.trackselection.c_2.e_2 setTrackSelectorParameters(com.google.android.exoplayer2.trackselection.c_2.e_2 parametersBuilder) {

        parametersBuilder = parametersBuilder.g(true);
        parametersBuilder = parametersBuilder.h(false);

        return parametersBuilder;

    }

    /**
     * Set scaling mode for video rendering
     *
     * @param scalingMode scaling mode passed to the player
     */
    private void setVideoScalingMode(int scalingMode) {
        // A string literal is interned, so this lock is shared with any code in the process that
        // synchronizes on the same literal. It is a different lock from the one held by the
        // synchronized setVideoSurface().
        synchronized ("AVIA_Player") {
            if (player != null) {
                player.setVideoScalingMode(scalingMode);
            }
        }
    }

    private synchronized void setVideoSurface() {

        Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.setVideoSurface_", playerId));
        // Any stored value counts as already set, even false. The flag is written only once a
        // player exists, so a call made before that is retried here.
        boolean videoSurfaceHasBeenSet = obj != null;

        if (!videoSurfaceHasBeenSet) {

            obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.playerSurface_", playerId));

            if (obj != null) {

                PlayerSurface playerSurface = (PlayerSurface) obj;

                View videoSurface = playerSurface.getVideoSurface();

                if (videoSurface != null) {

                    setVideoSurface(videoSurface);

                }

            }

        }

    }

    private void setVideoSurface(Object surface) {
        // The surface is kept even without a player, but nothing is attached and the flag stays
        // unset.
        this.surface = surface;
        if (player != null) {

            ObjectStore.getInstance().put(Util.concatenate("AVIA.setVideoSurface_", playerId), true);

            if (this.surface instanceof PlayerRenderView) {
                //  Nothing is attached to the player for this surface type
            } else if (this.surface instanceof SurfaceView) {
                SurfaceView view = (SurfaceView) surface;
                if (view != null) {
                    view.setSecure(false);
                }
                player.setVideoSurfaceView(view);
            } else if (this.surface instanceof Surface) {
                player.setVideoSurface((Surface) surface);
            } else if (this.surface instanceof TextureView) {
                TextureView view = (TextureView) surface;
                player.setVideoTextureView(view);
            }
        }
    }

    /**
     * Mutable holder of the view and inline interface, read back from the store by
     * setVideoSurface().
     */
    public static class PlayerSurface {

        private View videoSurface;

        private UVPInlineInterface uvpInlineInterface;

        public PlayerSurface(UVPInlineInterface uvpInlineInterface, View videoSurface) {
            this.uvpInlineInterface = uvpInlineInterface;
            this.videoSurface = videoSurface;
        }

        public UVPInlineInterface getUvpInlineInterface() {
            return uvpInlineInterface;
        }

        public View getVideoSurface() {
            return videoSurface;
        }

        public void setUvpInlineInterface(UVPInlineInterface uvpInlineInterface) {
            this.uvpInlineInterface = uvpInlineInterface;
        }

        public void setVideoSurface(View videoSurface) {
            this.videoSurface = videoSurface;
        }

    }

    private void setVolumeLevels() {

        /**
         * Get the system mute state
         */
        Object obj = ObjectStore.getInstance().get("AVIA.systemVolumeMute");
        // When no system mute state is stored, the player mute decides alone and false is passed
        // as the mute flag.
        if (obj != null) {

            boolean systemVolumeMute = (boolean) obj;

            int volumeLevel;

            /**
             * System volume is not muted
             */
            if (!systemVolumeMute) {

                /**
                 * Get the player mute state
                 */
                obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.volumeMute_", playerId));
                // A muted system or player gives level 0. Otherwise the stored system volume is
                // used, or 100 when none is stored. For example, unmuted with a stored volume of
                // 40 calls Util.setVolumeLevel(40, false).
                boolean volumeMute = obj != null && ((boolean) obj);

                /**
                 * Player is not muted
                 */
                if (!volumeMute) {

                    /**
                     * Get the system volume level
                     */
                    obj = ObjectStore.getInstance().get("AVIA.systemVolume");

                    /**
                     * Use the system volume level, or full volume when none is stored
                     */
                    volumeLevel = (obj != null) ? (int) obj : 100;

                } else {
                    volumeLevel = 0;
                }

            } else {
                volumeLevel = 0;
            }

            AviaLog.d("Volume Level: " + volumeLevel + ", Mute: " + systemVolumeMute);

            Util.setVolumeLevel(volumeLevel, systemVolumeMute);

        } else {

            /**
             * Get the player mute state
             */
            obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.volumeMute_", playerId));
            boolean volumeMute = obj != null && ((boolean) obj);

            /**
             * Player is muted
             */
            int volumeLevel;
            if (volumeMute) {
                volumeLevel = 0;
            } else {
                /**
                 * Get the system volume level
                 */
                obj = ObjectStore.getInstance().get("AVIA.systemVolume");
                volumeLevel = (obj != null) ? (int) obj : 100;
            }

            AviaLog.d("Volume Level: " + volumeLevel);

            Util.setVolumeLevel(volumeLevel, false);

        }

    }

}
