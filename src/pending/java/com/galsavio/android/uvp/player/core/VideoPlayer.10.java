package com.galsavio.android.uvp.player.core;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.RenditionsUnavailableException;
import com.galsavio.android.uvp.player.exception.dao.ExceptionProperties;
import com.galsavio.android.uvp.player.exception.dao.UVPException;
import fc.x_2;
import hb.j_2;
import hb.o0_2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gardetia.m_2;

import mc.k_2;

import xc.p_2;

import zk.n_2;

/**
 * Holds per-player state. Shared state is looked up in ObjectStore and Util under keys that end
 * with this player's playerId.
 */
public final class VideoPlayer {

    private VideoData videoData;

    /**
     * One rendition of a manifest. The bitrate is -1 until it is set. The blacklist flag is set
     * once a load fails for a URL that starts with this rendition's URL.
     */
    public static class Playlist {
        private final String url;

        private long bitrate;
        private boolean blacklistFlag;

        public Playlist(String url) {
            this.url = url;
            bitrate = -1;
            blacklistFlag = false;
        }

        public String getUrl() {
            return url;
        }

        public long getBitrate() {
            return bitrate;
        }

        public boolean isBlacklisted() {
            return blacklistFlag;
        }

        public void setBitrate(long bitrate) {
            this.bitrate = bitrate;
        }

        public void setBlacklisted(boolean blacklistFlag) {
            this.blacklistFlag = blacklistFlag;
        }
    }

    // Listener for player, load, rendering and DRM events of this player instance
    final class PlayerEventListener implements o0_2.a_2, xc.c_2.a_2, zc.l_2, jb.e_2, kb.i_2, m_2, k_2, yb.f_2, zc.t_2, fc.v_2, ib.c_2, zc.i_2 {

        /**
         * Decides whether a failed load becomes a critical exception or only a warning. The error
         * may be reported more than once: an early warning can be followed by the general report
         * at the end.
         */
        private void handleLoadError(final IOException error,
                                     final fc.v_2.b_2 loadEventInfo,
                                     final fc.v_2.c_2 mediaLoadData) {

            final VideoData videoData = Util.getVideoData(VideoPlayer.this.playerId);

            if (videoData == null) {
                return;
            }

            // Offline playback ignores load errors entirely, so they are not even counted by the
            // bandwidth meter.
            if (videoData.isOfflinePlayback()) {
                return;
            }

            // This runs before classification, so every online load failure reaches the meter,
            // including ones later reported only as warnings.
            readBandwidthMeter().onTransferError(loadEventInfo.a.a.toString());

            if (Util.isNestedException(error, hb.k0_2.class)) {
                AviaLog.e(Util.concatenate("Parser Error: ", error.getMessage(), ", Url=", loadEventInfo.b.toString()));
            }

            boolean exceptionFlag = false;

            if ((mediaLoadData != null) && (mediaLoadData.c != null)) {

                // A null URL skips blacklisting. If a top-level manifest is stored, a null URL
                // also makes the comparison below false, so the error cannot be critical.
                final String url = loadEventInfo.b != null ? loadEventInfo.b.toString() : null;

                // Only content types 0 and 1 take part in rendition blacklisting.
                if ((url != null) && ((videoData.getContentType() == 1) ||
                                      (videoData.getContentType() == 0))) {

                    final Object renditionManifest = ObjectStore.getInstance().get(Util.concatenate("AVIA.renditionManifest_", VideoPlayer.this.playerId));

                    if (renditionManifest != null) {
                        // The stored object must be a List of Playlist. A wrong type fails here or
                        // during iteration, and that failure is outside the try below.
                        final List<Playlist> renditions = (List<Playlist>) renditionManifest;
                        // Only the first rendition whose URL is a prefix of the failed URL is
                        // marked. The warning is sent only when that rendition changes to
                        // blacklisted, so repeated failures on it do not repeat the warning.
                        for (Playlist r : renditions) {
                            if (url.startsWith(r.getUrl())) {
                                if (!r.isBlacklisted()) {
                                    final RenditionsUnavailableException exception = new RenditionsUnavailableException("Playback Error", error);
                                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                             "Playback Error",
                                                                             "Renditions Blacklisted",
                                                                             exception,
                                                                             52);
                                }
                                r.setBlacklisted(true);
                                break;
                            }
                        }

                        int count = 0;
                        for (Playlist r : renditions) {
                            if (r.isBlacklisted()) {
                                ++count;
                            }
                        }

                        // The size check keeps an empty rendition list from counting as "all
                        // blacklisted".
                        if (renditions.size() > 0 && renditions.size() == count) {

                            // Any one of three checks makes this critical: a stored buffering
                            // timeout above -1, autoReload set to true, or a network connection.
                            // The checks stop at the first true one. For example, a timeout of 0
                            // is critical; a timeout of -1 with autoReload false and no connection
                            // gives only a warning.
                            boolean criticalFlag = false;

                            final Object bufferingTimeout = ObjectStore.getInstance().get(Util.concatenate("AVIA.bufferingTimeout_", VideoPlayer.this.playerId));
                            if (bufferingTimeout != null) {
                                criticalFlag = (Long) bufferingTimeout > -1;
                            }

                            if (!criticalFlag) {
                                final Object autoReload = ObjectStore.getInstance().get(Util.concatenate("AVIA.autoReload_", VideoPlayer.this.playerId));
                                if (autoReload != null) {
                                    criticalFlag = (Boolean) autoReload;
                                }
                            }

                            if (!criticalFlag) {
                                criticalFlag = Util.hasNetworkConnection(VideoPlayer.this.playerId);
                            }

                            if (criticalFlag) {

                                PlaybackManager.getInstance().setException(VideoPlayer.this.playerId,
                                                                           "Playback Error",
                                                                           "All Renditions Blacklisted",
                                                                           new RenditionsUnavailableException("Playback Error", error),
                                                                           52);
                                // Returning here keeps the general report below from raising the
                                // same error a second time. The warning path below does not
                                // return, so the general classification still runs after it.
                                return;

                            }

                            PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                     "Playback Error",
                                                                     "All Renditions Blacklisted",
                                                                     new RenditionsUnavailableException("Playback Error", error),
                                                                     52);
                        }
                    }
                }

                // Any failure during classification is logged with the original error. Reporting
                // then continues with whatever exceptionFlag held at that point.
                try {

                    if ((error instanceof p_2.c_2) || (Util.isNestedException(error, p_2.c_2.class))) {

                        p_2.c_2 e = null;

                        // The p_2.d_2 form is preferred, whether it is the error itself or nested,
                        // because only it carries the response code d used below.
                        if (error instanceof p_2.d_2) {
                            e = (p_2.d_2) error;
                        } else if (Util.isNestedException(error, p_2.d_2.class)) {
                            e = (p_2.d_2) Util.getNestedException(error, p_2.d_2.class);
                        } else if (Util.isNestedException(error, p_2.c_2.class)) {
                            e = (p_2.c_2) Util.getNestedException(error, p_2.c_2.class);
                        }

                        if (e != null) {

                            if (e instanceof p_2.d_2) {

                                final int responseCode = ((p_2.d_2) e).d;
                                // On live streams, a response code accepted for continuing
                                // playback becomes a warning that carries the HTTP code. Returning
                                // skips the general report.
                                if (Util.continuePlaybackResponse(VideoPlayer.this.playerId, responseCode)
                                    && videoData.getLiveFlag()) {

                                    final UVPException uvpException = new PlaybackException(error.getMessage(), error);
                                    final ExceptionProperties properties = new ExceptionProperties();
                                    properties.setCritical(false);

                                    final Map errors = new HashMap<>();
                                    errors.put(ExceptionProperties.ERROR_DETAIL_HTTP_CODE, (CustomData<Integer>) () -> toIntegerValue(responseCode));

                                    properties.setProperties(Util.populateErrors(VideoPlayer.this.playerId, errors, loadEventInfo, mediaLoadData));
                                    uvpException.setExceptionProperties(properties);

                                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                             "Playback Error",
                                                                             error.getMessage(),
                                                                             uvpException,
                                                                             52);

                                    return;

                                }

                                // A response-coded error is critical only when its code is not a
                                // reload response.
                                exceptionFlag = !Util.isReloadResponse(VideoPlayer.this.playerId, responseCode);

                            } else if (Util.isNestedException(e, n_2.class) ||
                                       Util.isNestedException(e, ProtocolException.class)) {

                                // exceptionFlag stays false here, so the general report below adds
                                // a second warning for the same error.
                                final PlaybackException playbackException = new PlaybackException(error.getMessage(), error);
                                PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                         "Playback Error",
                                                                         error.getMessage(),
                                                                         playbackException,
                                                                         52);
                            } else {
                                exceptionFlag = true;
                            }

                        } else {

                            // Without an extractable p_2 exception, the error is critical only if
                            // one of these network-related causes is nested.
                            Throwable nestedException = null;

                            if (error instanceof UnknownHostException) {
                                nestedException = (UnknownHostException) error;
                            } else if (Util.isNestedException(error, UnknownHostException.class)) {
                                nestedException = Util.getNestedException(error, UnknownHostException.class);
                            } else if (Util.isNestedException(error, ConnectException.class)) {
                                nestedException = Util.getNestedException(error, ConnectException.class);
                            } else if (Util.isNestedException(error, ProtocolException.class)) {
                                nestedException = Util.getNestedException(error, ProtocolException.class);
                            } else if (Util.isNestedException(error, IOException.class)) {
                                nestedException = Util.getNestedException(error, IOException.class);
                            }

                            exceptionFlag = nestedException != null;
                        }

                        // The non-short-circuit & always calls isNetworkState(). A critical result
                        // also requires the network state to be true.
                        exceptionFlag = exceptionFlag & isNetworkState();

                        // When a top-level manifest URL is stored, only a failure of exactly that
                        // URL can stay critical. Failures of any other URL become warnings.
                        final Object topLevelManifest = ObjectStore.getInstance().get(Util.concatenate("AVIA.topLevelManifest_", VideoPlayer.this.playerId));
                        if (topLevelManifest != null) {
                            exceptionFlag = exceptionFlag && topLevelManifest.equals(url);
                        }
                    } else if (error instanceof hb.k0_2) {
                        final PlaybackException playbackException = new PlaybackException(error.getMessage(), error);
                        PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                 "Playback Error",
                                                                 error.getMessage(),
                                                                 playbackException,
                                                                 52);
                    }
                } catch (Exception ex) {
                    AviaLog.e("Exception (151): " + error.getMessage(), error);
                }

                // When metadata 1000 is present, it must be below 1000 for the error to stay
                // critical. It must be a Long, and a wrong type throws outside the try.
                if (videoData.getMetadata(1000) != null) {
                    exceptionFlag = exceptionFlag && (((Long) videoData.getMetadata(1000)) < 1000);
                }

                // The critical property always matches the choice between setException and
                // setWarning below.
                final UVPException uvpException = new PlaybackException(error.getMessage(), error);
                final ExceptionProperties properties = new ExceptionProperties();
                properties.setCritical(exceptionFlag);
                properties.setProperties(Util.populateErrors(VideoPlayer.this.playerId, new HashMap<>(), loadEventInfo, mediaLoadData));
                uvpException.setExceptionProperties(properties);

                if (exceptionFlag) {
                    PlaybackManager.getInstance().setException(VideoPlayer.this.playerId,
                                                               "Playback Error",
                                                               error.getMessage(),
                                                               uvpException,
                                                               52);
                } else {
                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             error.getMessage(),
                                                             uvpException,
                                                             52);
                }

            } else {

                final UVPException uvpException = new PlaybackException(error.getMessage(), error);
                final ExceptionProperties properties = new ExceptionProperties();
                properties.setCritical(false);

                properties.setProperties(Util.populateErrors(VideoPlayer.this.playerId, new HashMap<>(), loadEventInfo, mediaLoadData));
                uvpException.setExceptionProperties(properties);

                PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                         "Playback Error",
                                                         error.getMessage(),
                                                         uvpException,
                                                         -1);
            }

            AviaLog.d("Load Error: " + error.getMessage());
        }

        /**
         * Every player error is logged first. It then ends in one of three ways: reported only,
         * reset of the player, or passed to the renderer error callback. It returns silently when
         * the player is gone, no video data exists, or an online player has no network state.
         */
        private void handlePlayerError(final j_2 error) {

            AviaLog.e("PlayerError: " + error.getMessage(), error);
            if (getPlayer() == null || isPlayerReleased()) {
                return;

            }

            // An unsupported-media error re-prepares the player itself, so nothing else runs for
            // it.
            if (handleUnsupportedMedia(error)) {
                return;
            }

            final VideoData videoData = Util.getVideoData(VideoPlayer.this.playerId);
            if (videoData == null) {
                return;
            }

            final boolean liveFlag = videoData.getLiveFlag();
            final boolean offlineFlag = videoData.isOfflinePlayback();

            // Offline playback continues without network; online playback without network state
            // drops the error after logging.
            if (!(isNetworkState() || offlineFlag)) {
                return;
            }

            boolean resolved = false;

            final int playbackType = error.a;
            if (playbackType == 1) {

                final Exception exception = error.e();
                if (Util.isNestedException(exception, xb.b_2.a_2.class)) {
                    final xb.b_2.a_2 e = (xb.b_2.a_2) exception;
                    // The error counts as resolved by a reset if h_2.c_2 is nested, if c is false,
                    // or if the DRM type is 0. getDrm() is reached only when the first two are
                    // false.
                    resolved = Util.isNestedException(e, xb.h_2.c_2.class) ||
                               (!e.c) || (videoData.getDrm().getType() == 0);
                } else if (Util.isNestedException(exception, mc.g_2.class)) {
                    // The stored caption language and the merging source are cleared before the
                    // reset so the reset does not reuse them.
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.ccLanguage_", VideoPlayer.this.playerId));
                    setMergingMediaSource(null);
                    resolved = true;

                } else if (Util.isNestedException(exception, jb.n_2.b_2.class) ||
                           Util.isNestedException(exception, jb.n_2.a_2.class) ||
                           Util.isNestedException(exception, jb.n_2.d_2.class)) {
                    // These errors are only warned about. Returning skips both the reset and the
                    // renderer callback.
                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             exception.getMessage(),
                                                             new PlaybackException("Playback Error", exception),
                                                             -1);
                    return;

                } else if (Util.isNestedException(exception, IllegalStateException.class)) {
                    resolved = true;
                }

            } else if (playbackType == 2) {
                // Type 2 always clears lastPlayerResetTime to -1 and then resets.
                lastPlayerResetTime = -1;
                resolved = true;

            } else if (playbackType != 0) {

                // For other non-zero types, only fc.b_2 on a live stream leads to a reset.
                // Anything else stays unresolved and goes to the renderer callback.
                if (liveFlag && Util.isNestedException(error, fc.b_2.class)) {

                    AviaLog.e(Util.concatenate("Exception (19): ", error.getMessage(), " for Player: ", VideoPlayer.this.playerId,
                                               ", URL: ", Util.getVideoData(VideoPlayer.this.playerId) != null ? Util.getVideoData(VideoPlayer.this.playerId).getContentUri() : ""), error);

                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             "Behind Live Window",
                                                             new PlaybackException("Playback Error", error),
                                                             -1);


                    resolved = true;
                }

            } else {

                if (liveFlag && Util.isNestedException(error, fc.b_2.class)) {
                    AviaLog.e(Util.concatenate("Exception (19): ", error.getMessage(), " for Player: ", VideoPlayer.this.playerId,
                                               ", URL: ", Util.getVideoData(VideoPlayer.this.playerId) != null ? Util.getVideoData(VideoPlayer.this.playerId).getContentUri() : ""), error);
                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             "Behind Live Window",
                                                             new PlaybackException("Playback Error", error),
                                                             -1);
                    resolved = true;

                } else if (Util.isNestedException(error, p_2.d_2.class)) {
                    AviaLog.e(Util.concatenate("Exception (19): ", error.getMessage(), " for Player: ", VideoPlayer.this.playerId,
                                               ", URL: ", Util.getVideoData(VideoPlayer.this.playerId) != null ? Util.getVideoData(VideoPlayer.this.playerId).getContentUri() : ""));

                    // Assumes f() returns the p_2.d_2 instance itself and not a wrapper around it.
                    final p_2.d_2 invalidResponseException = (p_2.d_2) error.f();
                    // A reload response code gives a warning and a reset. Any other code is
                    // critical and stops here.
                    if (Util.isReloadResponse(VideoPlayer.this.playerId, invalidResponseException.d)) {
                        PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                 "Playback Error",
                                                                 "Invalid Response Code",
                                                                 new PlaybackException("Playback Error", error),
                                                                 -1);
                    } else {
                        PlaybackManager.getInstance().setException(VideoPlayer.this.playerId,
                                                                   "Playback Error",
                                                                   "Invalid Response Code",
                                                                   new PlaybackException("Playback Error", error),
                                                                   -1);
                        return;
                    }

                    resolved = true;

                } else if (Util.isNestedException(error, n_2.class)) {

                    AviaLog.e(Util.concatenate("Exception (19): ", error.getMessage(), " for Player: ", VideoPlayer.this.playerId,
                                               ", URL: ", Util.getVideoData(VideoPlayer.this.playerId) != null ? Util.getVideoData(VideoPlayer.this.playerId).getContentUri() : ""));

                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             "Stream Reset",
                                                             new PlaybackException("Playback Error", error),
                                                             -1);

                    // The reset happens only when metadata 1000 exists and is below the load
                    // control's minimum buffer. Otherwise, after the warning, there is neither a
                    // reset nor a renderer callback.
                    final Object vol = videoData.getMetadata(1000);
                    if (vol == null || ((Long) vol >= getLoadControl().getMinimumBuffer())) {
                        return;
                    }

                    resolved = true;

                } else {
                    // Any other type-0 error is critical and ends handling without a reset.
                    PlaybackManager.getInstance().setException(VideoPlayer.this.playerId,
                                                               "Playback Error",
                                                               error.getMessage(),
                                                               new PlaybackException("Playback Error", error),
                                                               52);
                    return;
                }
            }

            // A player released while this method ran goes to the renderer callback even when the
            // error was resolved.
            if (!resolved || isPlayerReleased()) {
                invokeOnRenderersError(VideoPlayer.this, error);
            } else {
                resetPlayer();
            }
        }

        /**
         * On a nested x_2.a_2, clears the closed-caption URI for the current language, drops the
         * merging source, counts an auto reload and re-prepares. True tells the caller to stop.
         * The clearing happens before invokePreparePlayer so the prepare does not rebuild the
         * dropped source.
         */
        private boolean handleUnsupportedMedia(final j_2 error) {
            boolean resolved = false;
            if (Util.isNestedException(error, x_2.a_2.class)) {
                resolved = true;
                PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                         "UnSupported Media",
                                                         error.getMessage(),
                                                         error,
                                                         52);

                VideoPlayer.this.videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), readCurrentClosedCaptionLanguage(), null);
                setMergingMediaSource(null);
                Util.incrementAutoReloadCount(VideoPlayer.this.playerId);
                invokePreparePlayer(VideoPlayer.this);
            }
            return resolved;
        }

        private void clearSurfaceBackground() {
            // A wc.c_2 surface must also be a View for this cast. Surfaces of other types are left
            // unchanged.
            if (getSurface() instanceof wc.c_2) {
                final wc.c_2 surfaceView = (wc.c_2) getSurface();
                ((View) surfaceView).setBackgroundColor(Color.TRANSPARENT);
            } else {
                if (!(getSurface() instanceof SurfaceView)) {
                    return;
                }
                final SurfaceView surfaceView = (SurfaceView) getSurface();
                surfaceView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * Acts only on a positive width and height that differ from the stored dimension. Zero or
         * negative sizes are ignored, and the first positive size always counts as a change.
         */
        private void onVideoSizeChanged2(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {

            boolean changed = false;
            if ((width > 0) && (height > 0)) {

                if (VideoPlayer.this.videoDimension != null) {

                    changed = (VideoPlayer.this.videoDimension.getHeight() != height) ||
                              (VideoPlayer.this.videoDimension.getWidth() != width);

                } else {
                    changed = true;
                }
            }

            if (changed) {

                // A negative ratio is replaced by width/height. For example, 1920x1080 gives about
                // 1.778.
                final float pixelAspectRatio = pixelWidthHeightRatio < 0 ? (float) ((1.0 * width) / height) : pixelWidthHeightRatio;

                // The constructor takes height before width.
                final VideoDimension dimension = new VideoDimension(height, width, unappliedRotationDegrees, pixelAspectRatio);

                // Metadata 408 is written before the event is sent, so listeners that read it see
                // the new dimension.
                VideoPlayer.this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 408, dimension);

                final UVPEvent event = new UVPEvent(VideoPlayer.this.playerId, 11, 10);
                event.setData(Util.getInternalMethodKeyTag(), () -> passVideoDimension(dimension));

                Util.sendEventNotification(event);

                writeVideoDimension(VideoPlayer.this, dimension);

                AviaLog.d("Video Dimensions: " + dimension.getWidth() + "x" + dimension.getHeight());
            }
        }

        /**
         * Does nothing for content type 2. A positive bitrate is always stored (401 for video, 420
         * for audio). A type-13 event is sent only when the value changes and counter 426 already
         * exists.
         */
        private void updateTimingMetadata(final VideoData videoData, final long audioPlaybackBitrate, final long videoPlaybackBitrate) {

            if (videoData.getContentType() == 2) {
                return;
            }

            boolean updated = false;

            if (videoPlaybackBitrate > 0) {

                if (VideoPlayer.this.previousVideoPlaybackBitrate != videoPlaybackBitrate) {

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 401, videoPlaybackBitrate);
                    VideoPlayer.this.previousVideoPlaybackBitrate = videoPlaybackBitrate;

                    long bitrateRefreshTime = 0L;

                    // The first bitrate change only initialises the counter; later ones are notified
                    if (videoData.getMetadata(426) != null) {
                        bitrateRefreshTime = (Long) videoData.getMetadata(426);
                    } else {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 426, 1L);
                    }

                    // For example, changing 500000 to 800000 with no counter stores 426 = 1 and
                    // sends no event. The next change sends an event and stores 426 = 2.
                    if (bitrateRefreshTime > 0) {

                        final UVPEvent mediaBitrateUpdateEvent = new UVPEvent(VideoPlayer.this.playerId, 13);
                        mediaBitrateUpdateEvent.setData(Util.getInternalMethodKeyTag(), () -> boxLong(videoPlaybackBitrate));

                        Util.sendEventNotification(mediaBitrateUpdateEvent);

                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 426, bitrateRefreshTime + 1);
                        updated = true;
                    }
                } else {

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 401, videoPlaybackBitrate);
                }

            }

            if (audioPlaybackBitrate > 0) {

                // An audio change triggers a notification only when this call has no positive
                // video bitrate. Otherwise the audio value is stored without an event.
                if (VideoPlayer.this.previousAudioPlaybackBitrate != audioPlaybackBitrate) {

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 420, audioPlaybackBitrate);
                    VideoPlayer.this.previousAudioPlaybackBitrate = audioPlaybackBitrate;

                    if (videoPlaybackBitrate <= 0) {

                        long bitrateRefreshTime = 0L;

                        if (videoData.getMetadata(426) != null) {
                            bitrateRefreshTime = (Long) videoData.getMetadata(426);
                        } else {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 426, 1L);
                        }

                        if (bitrateRefreshTime > 0) {

                            if (!updated) {
                                final UVPEvent mediaBitrateUpdateEvent = new UVPEvent(VideoPlayer.this.playerId, 13);
                                mediaBitrateUpdateEvent.setData(Util.getInternalMethodKeyTag(), () -> boxLongCopy(audioPlaybackBitrate));

                                Util.sendEventNotification(mediaBitrateUpdateEvent);
                            }

                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 426, bitrateRefreshTime + 1);
                        }
                    }
                } else {

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 420, audioPlaybackBitrate);
                }
            }
        }

        @Override
        public void A(ib.c_2.a_2 eventTime, j_2 error) {
            ib.b_2.A(this, eventTime, error);
        }

        @Override
        public void B() {

            // DRM key events after release are ignored.
            if (getPlayer() == null || isPlayerReleased()) {
                return;
            }

            AviaLog.d("DRM Keys Loaded");
        }
    }

}
