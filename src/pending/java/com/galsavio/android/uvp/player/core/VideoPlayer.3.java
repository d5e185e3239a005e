package com.galsavio.android.uvp.player.core;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.dao.UVPInlineInterface;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackTimeoutException;

import drm.license.DrmException;

import source.MediaSource;
import source.MergingMediaSource;
import engine.HomeViewModel;
import engine.Player;
import java.net.SocketTimeoutException;

import http.HttpClient;

import vr.VR360Config;

import datasource.NetworkSourceFactory;
import datasource.PlayerError;
import datasource.SourceFactory;

public final class VideoPlayer {
    private final String playerId;
    private final boolean resumeFlag;

    private VideoData videoData;
    private long playbackBitrate;
    private boolean loading;

    private long bufferingTime;
    private Player player;
    private Object surface;
    private boolean playbackStarted;
    private boolean networkState;
    private int playerState;
    private String currentClosedCaptionLanguage;
    private boolean seeking;
    private HttpClient okHttpClient;
    private long lastPlayerResetTime;
    private boolean positionDiscontinuityFlag;
    private boolean discontinuityFlag;
    private long seekPosition;
    private long seekThumbnailCount;
    private MergingMediaSource mergingMediaSource;
    private MediaSource mediaSource;
    private long previousVideoPlaybackBitrate;
    private long previousAudioPlaybackBitrate;
    private boolean playerReleased;

    /**
     * Holder stored in ObjectStore under "AVIA.playerSurface_" plus the player id, and read back
     * when preparing.
     */
    public static class PlayerSurface {
        private UVPInlineInterface uvpInlineInterface;
        private View videoSurface;

        public PlayerSurface(final UVPInlineInterface uvpInlineInterface, final View videoSurface) {
            this.uvpInlineInterface = uvpInlineInterface;
            this.videoSurface = videoSurface;
        }

        public UVPInlineInterface getUvpInlineInterface() {
            return uvpInlineInterface;
        }

        public View getVideoSurface() {
            return videoSurface;
        }

        public void setUvpInlineInterface(final UVPInlineInterface uvpInlineInterface) {
            this.uvpInlineInterface = uvpInlineInterface;
        }

        public void setVideoSurface(final View videoSurface) {
            this.videoSurface = videoSurface;
        }
    }

    /**
     * Runs on a separate thread started with a delay of 1, and the finally block deregisters that
     * thread even when eviction throws. Metadata 419 counts evictions only when countEviction is
     * set.
     */
    private void evictConnections(final boolean countEviction) {
        if (this.okHttpClient != null) {
            final int evictDelay = 1;
            PlaybackManager.getInstance().newCustomThread(playerId,
                new Runnable() {
                    @Override
                    public void run() {
                    try {
                        okHttpClient.connectionPool().evictAll();
                        if (countEviction) {
                            final VideoData videoData = Util.getVideoData(playerId);
                            if (videoData != null) {
                                final Object evictConnections = videoData.getMetadata(Integer.valueOf(419));
                                if (evictConnections == null) {
                                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 419, 0L);
                                } else {
                                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 419, (Long)evictConnections + 1L);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AviaLog.e("Exception (16): " + e.getMessage(), e);
                    } finally {
                        PlaybackManager.getInstance().removeCustomThread(playerId, this);
                    }
                    }
                },
                evictDelay,
                true, Util.concatenate("AVIA.", "evictConnections_", playerId));
        }
    }

    /**
     * Returns 1 whenever there is no player or it has been released, whatever playerState holds.
     */
    private int getPlaybackState() {
        return player == null || playerReleased ? 1 : playerState;
    }

    private void initializeVideoPlayer() {
        // The player is created only when the data sources were built. A scaling mode already
        // stored for this player is kept, and FALSE is written only when none is present.
        if (createDataSources(videoData)) {
            createExoPlayer(true, resumeFlag);
            ObjectStore.getInstance().put(Util.concatenate("AVIA.videoPlayer.ProcessEnd_", playerId), Boolean.FALSE);
            if (ObjectStore.getInstance().get(Util.concatenate("AVIA.scalingMode_", playerId)) == null) {
                ObjectStore.getInstance().put(Util.concatenate("AVIA.scalingMode_", playerId),
                    Boolean.FALSE);
            }
        }
    }

    /**
     * Releases and reinitializes the player, then resumes from the previous position
     * (or the default position for live streams).
     */
    private void resetPlayerAfterDelay(final long startTime) {
        try {
            final long playerPosition;
            // The player position must be read before release(), because release() drops the
            // player. Live streams use -1 so the player resumes at the default position.
            lastPlayerResetTime = startTime;
            Util.incrementAutoReloadCount(playerId);
            final VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null && !videoData.getLiveFlag()) {
                playerPosition = player.getCurrentPosition();
            } else {
                playerPosition = -1l;
            }

            release();
            // A fixed 500 ms pause separates the release from the rebuild.
            Util.delay(500l);

            initializeVideoPlayer();

            if (playerPosition > -1) {
                seekTo(playerPosition, false);
            } else {
                seekToDefault();
            }
            setPlayWhenReady(true, false);
        } catch (Exception e) {
            AviaLog.e("Exception (163): " + e.getMessage(), e);
        }
    }

    private void onRenderersError(final Exception e) {
        boolean unhandled = true;
        Exception reportException = e;
        // Direct instances are checked before nested ones, so a wrapped error reaches only the
        // later nested branches.
        if (e instanceof PlayerError.ResponseError) {
            final int errorCode = ((PlayerError.ResponseError)e).responseCode;
            // Redirect codes become warning 56 and leave the method, never reaching the report
            // step.
            if (errorCode == 301 || errorCode == 302) {
                PlaybackManager.getInstance().setWarning(playerId, "Renderer Not Ready", e.getMessage(), e, 56);
                return;
            }
        } else if (e instanceof PlayerError.SourceError) {
            final int errorCode = ((PlayerError.SourceError)e).type;
            switch (errorCode) {
                case 1:
                case 2:
                case 3:
                    // Evict connections
                    evictConnections(true);
                    unhandled = true;
                    break;
                default:
                    unhandled = false;
                    break;
            }
        } else if (e instanceof SocketTimeoutException ||
            Util.isNestedException(e, SocketTimeoutException.class)) {
            // Evict connections
            evictConnections(true);
        } else if (e instanceof PlaybackTimeoutException ||
            Util.isNestedException(e, PlaybackTimeoutException.class)) {
            if (!playbackStarted) {
                // Silent catch
                unhandled = false;
            } else {
                unhandled = true;
            }
        } else if (Util.isNestedException(e, PlayerError.ResponseError.class)) {
            reportException = Util.getNestedException(e, PlayerError.ResponseError.class);
            if (reportException != null) {
                final int errorCode = ((PlayerError.ResponseError) reportException).responseCode;
                if (errorCode == 301 || errorCode == 302) {
                    PlaybackManager.getInstance().setWarning(playerId, "Playback Error",
                        reportException.getMessage(), reportException, 56);
                    return;
                }
                // Reload player
                unhandled = Util.isReloadResponse(playerId, errorCode);
            } else {
                unhandled = false;
            }
        } else if (Util.isNestedException(e, PlayerError.SourceError.class)) {
            final PlayerError.SourceError sourceException =
                (PlayerError.SourceError) Util.getNestedException(e, PlayerError.SourceError.class);
            if (sourceException != null) {
                final int errorCode = sourceException.type;
                switch (errorCode) {
                    case 1:
                    case 2:
                    case 3:
                        // Evict connections
                        evictConnections(true);
                        unhandled = true;
                        break;
                    default:
                        unhandled = false;
                        break;
                }
            } else {
                unhandled = false;
            }
        } else if (Util.isNestedException(e, IllegalStateException.class)) {
            // Silent catch
            return;
        } else if (e instanceof HomeViewModel || e instanceof DrmException) {
            AviaLog.e("Playback Error" + e.getMessage(), e);
            unhandled = false;
        } else {
            unhandled = false;
        }

        // An error is reported only while the network state is set and the flag ended false. A
        // true flag means no report, which is the outcome for redirects, source error types 1 to
        // 3, socket timeouts, a direct response error with any other code, and nested response
        // codes that Util.isReloadResponse accepts.
        if (networkState && !unhandled) {
            final String errorMessage = reportException == null ? null : reportException.getMessage();
            PlaybackManager.getInstance().setException(
                playerId, "Playback Error", errorMessage,
                new PlaybackException(
                    "Playback Error", reportException), 11);
        }
    }

    /**
     * Pauses the player and seeks to the given position, rounded down to whole seconds, unless the
     * position is negative, is the current one or is already being sought.
     *
     * @param position target position in milliseconds
     */
    private void playerSeekTo(final Long position) {
        if (player != null) {
            // Both values are truncated to whole seconds, so a target of 12,345 against a current
            // position of 12,900 compares 12,000 with 12,000 and no seek is made. Truncation is
            // toward zero: -500 becomes 0 and is sought, while -1,500 becomes -1,000 and is
            // skipped. The position must not be null, or unboxing throws.
            final long currentPos = player.getCurrentPosition() / 1000 * 1000;
            final long seekPosition = position / 1000 * 1000;
            if (seekPosition > -1 && currentPos != seekPosition) {
                // The player is paused even when the repeated-target check below returns without
                // seeking.
                setPlayWhenReady(false, false);
                AviaLog.d("Seek To: " + seekPosition);
                // The field keeps the last requested target, so asking again for the same second
                // does not issue a second seek.
                if (this.seekPosition > -1 && this.seekPosition == seekPosition) {
                    return;
                }
                this.seekPosition = seekPosition;
                player.seekTo(seekPosition);
            }
        }
    }

    private void preparePlayer() {
        if (player == null) {
            return;
        }

        // A merging source takes precedence over the single source. The videoData field must be
        // set before this call.
        final MediaSource mergedSource = mergingMediaSource == null ? mediaSource : mergingMediaSource;
        if (mergedSource != null) {
            player.prepare(mergedSource, false, false);
        }

        // The position held in the video data wins, and the stored player position is used only
        // when it is zero or less. If both are zero or less, no seek is made.
        long playerPosition = videoData.getPlayerPosition();
        if (playerPosition <= 0L) {
            playerPosition = Util.getPlayerPosition(playerId);
            if (playerPosition <= 0L) {
                return;
            }
        }
        playerSeekTo(playerPosition);
    }

    private void preparePlayer(final boolean reset, final boolean packetPersist) {
        final MediaSource mergedSource = mergingMediaSource == null ? mediaSource : mergingMediaSource;
        if (mergedSource != null) {
            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {
                // The player is prepared only for offline playback, local assets or when a network
                // connection exists. Otherwise nothing happens.
                if (videoData.isOfflinePlayback() || Util.hasNetworkConnection(playerId) || videoData.isLocalAssetFlag()) {

                    // The buffering-start event is sent only when not already loading and no
                    // discontinuity is flagged. It bumps metadata 421, which starts at 1, and
                    // clears 409 to 0.
                    if (!loading && !discontinuityFlag) {
                        Util.sendEventNotification(new UVPEvent(playerId, 6, 1));
                        loading = true;
                        bufferingTime = System.currentTimeMillis();
                        discontinuityFlag = false;

                        videoData = Util.getVideoData(playerId);
                        if (videoData != null) {
                            final Object bufferingCount = videoData.getMetadata(Integer.valueOf(421));

                            if (bufferingCount == null) {
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, 1l);
                            } else {
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, (Long)bufferingCount+1l);
                            }

                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 409, 0L);
                        }
                    }

                    preparePlayerInternal(mergedSource, reset, packetPersist);

                    // After preparing, the buffering-end event is sent and metadata 423 records
                    // the elapsed milliseconds since the start.
                    if (loading) {
                        Util.sendEventNotification(new UVPEvent(playerId, 6, 2));
                        loading = false;
                        if (bufferingTime > -1l) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 423,
                                System.currentTimeMillis() - bufferingTime);
                        }
                    }
                }
            }
        }
    }

    private void preparePlayerInternal(final MediaSource mediaSource, final boolean reset, final boolean packetPersist) {
        final VideoData videoData = Util.getVideoData(playerId);
        if (videoData == null) {
            return;
        }

        final long position;
        final Object object;
        // Ads resume from the player's own position, and content resumes from the stored position.
        if (videoData.getAdFlag()) {

            position = getCurrentPosition();
        } else {

            position = Util.getPlayerPosition(playerId);
        }

        object = ObjectStore.getInstance().get(Util.concatenate("AVIA.playerSurface_", this.playerId));
        if (object != null) {
            PlayerSurface playerSurface = (PlayerSurface) object;
            // A stored surface without a view stops preparation entirely, so the player is not
            // prepared until a view is attached.
            if (playerSurface.getVideoSurface() == null) {
                return;
            }
            setSurface(playerSurface.getVideoSurface());
        }

        if (this.player != null) {
            final boolean playWhenReady = this.player.getPlayWhenReady();

            // Playback is paused before prepare so that the following seek is not played through.
            // For example, with reset false and a position of 30,000, the player seeks and then
            // returns to its earlier play state. With reset true on a non-live stream,
            // packetPersist decides.
            setPlayWhenReady(false, false);
            this.player.prepare(mediaSource, reset, false);
            // Restore the previous play state after a seek, otherwise use the requested one
            boolean restorePlayWhenReady = false;
            if (!reset && position > -1) {
                playerSeekTo(position);
                restorePlayWhenReady = true;
            } else if (videoData.getLiveFlag()) {
                seekToDefault();
                restorePlayWhenReady = true;
            }
            setPlayWhenReady(restorePlayWhenReady ? playWhenReady : packetPersist, false);
        }
    }

    private static TrackFormat keepTrackFormat(final TrackFormat format) {
        return format;
    }

    private static TrackFormat noTrackFormat() {
        return null;
    }

    private static Long boxMetric(final long value) {
        return value;
    }

    private static SourceFactory asSourceFactory(final NetworkSourceFactory factory) {
        return factory;
    }

    private static Integer zeroCount() {
        return 0;
    }

    private void startVR360Deferred(final VR360Config config) {
        startVR360Internal(config);
    }

    private static String quartileValue(final String value) {
        return value;
    }

    private static StatisticData keepStatisticData(final StatisticData data) {
        return data;
    }

    private String captionLanguage() {
        return currentClosedCaptionLanguage;
    }

    private String currentCaptionLanguage() {
        return currentClosedCaptionLanguage;
    }

    /**
     * Throws ClassCastException for a value that is not a Long, and NullPointerException for null.
     */
    private static Long unboxDuration(final Object value) {
        return ((Long) value).longValue();
    }

    private static Integer boxPlayerState(final int playerState) {
        return playerState;
    }

    private static Long boxLong(final long value) {
        return value;
    }

    private static Long boxDuration(final long value) {
        return value;
    }

    private static String returnKey(final String key) {
        return key;
    }

    private static String returnValue(final String value) {
        return value;
    }
}
