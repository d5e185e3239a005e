package com.galsavio.android.uvp.player.core;
import android.view.Surface;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.dao.UVPInlineInterface;
import com.galsavio.android.uvp.player.core.util.Constants;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.dao.ExceptionProperties;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer2.trackselection.e_2;
import fc.k0_2;
import fc.l_2;

import hb.d0_2;
import hb.o0_2;
import hb.y0_2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gardetia.m_2;

import mc.k_2;

import xc.p_2;

public final class VideoPlayer {
    private boolean localAssetFlag;

    /**
     * Listener hub for one player. Every callback with a guard does nothing once the player is
     * null or released. The audio, video and media callbacks also pass the event to the chained
     * listeners stored for this player id.
     */
    final class ContentItem implements o0_2.a_2, xc.c_2.a_2, zc.l_2, jb.e_2, kb.i_2, m_2, k_2, yb.f_2, zc.t_2, fc.v_2, ib.c_2,
            zc.i_2 {

        // Audio renderers...

        @Override
        public void x(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
            // Callbacks that arrive after release are ignored, so nothing is written to the store
            // and no chained listener runs.
            if ((getPlayer() != null) && !isPlayerReleased()) {
                // The decoder name is stored per player id so other code can read it without a
                // reference to this player.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.audioDecoder_", getPlayerId()), decoderName);

                // The chained listener map is keyed by player id, and its lists are keyed by
                // "AUDIO", "VIDEO" or "MEDIA".
                final Object chained = ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", getPlayerId()));

                if (chained != null) {
                    if (((Map)chained).get("AUDIO") != null) {
                        final List listeners = (List)((Map)chained).get("AUDIO");

                        if (listeners != null) {
                            // Chained listeners run on a separate custom thread so their work does
                            // not block this callback. The list is iterated on that thread as it
                            // stands at that time.
                            PlaybackManager.getInstance().newCustomThread(getPlayerId(), new Runnable() {
                                    @Override
                                    public void run() {
                                        Iterator iterator = listeners.iterator();
                                        m_2 listener;

                                        while (iterator.hasNext()) {
                                            // Each listener has its own try block, so one failing
                                            // listener becomes a warning and the rest still run.
                                            try {
                                                (listener = (m_2)iterator.next()).x(decoderName, initializedTimestampMs, initializationDurationMs);
                                            } catch (Exception exception) {
                                                PlaybackManager.getInstance().setWarning(getPlayerId(), "Chained EventListener Error", Util.concatenate("onAudioDecoderInitialized: ", exception.getMessage()), new PlaybackException(exception.getMessage(), exception), 56);
                                            }
                                        }

                                        // The thread deregisters itself after the loop. Listener
                                        // exceptions are caught inside the loop, so this step is
                                        // always reached.
                                        PlaybackManager.getInstance().removeCustomThread(getPlayerId(), this);
                                    }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", getPlayerId()));
                        }
                    }
                }

                // Logged only while the player is live, like the store write above.
                AviaLog.d("Audio Decoder Initialized: " + decoderName);
            }
        }

        // Video renderers...

        @Override
        public void u(Surface surface) {
            if ((getPlayer() != null) && !isPlayerReleased()) {
                // On the first rendered frame, the wall-clock start time is recorded before the
                // background is cleared and the discontinuity flag is reset.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackStartTime_", getPlayerId()), System.currentTimeMillis());
                VideoPlayer.this.clearSurfaceBackground();
                // Reset here so the next discontinuity is tracked from this frame.
                setDiscontinuityFlag(false);
                Object chained = ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", getPlayerId()));

                if (chained != null) {
                    if (((Map)chained).get("VIDEO") != null) {
                        final List listeners = (List)((Map)chained).get("VIDEO");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(getPlayerId(), new Runnable() {
                                @Override
                                public void run() {
                                    Iterator iterator = listeners.iterator();
                                    zc.t_2 listener;

                                    while (iterator.hasNext()) {
                                        try {
                                            (listener = (zc.t_2)iterator.next()).u(surface);
                                        } catch (Exception exception) {
                                            // Same per-listener isolation as the audio path, with
                                            // a different warning code.
                                            PlaybackManager.getInstance().setWarning(getPlayerId(), "Chained EventListener Error", Util.concatenate("onRenderedFirstFrame: ", exception.getMessage()), new PlaybackException(exception.getMessage(), exception), 53);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(getPlayerId(), this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", getPlayerId()));
                        }
                    }
                }
            }
        }

        @Override
        public void q(final float pixelWidthHeightRatio) {
            // Unlike most callbacks here, this one sends its event whatever the player state.
            UVPEvent event = new UVPEvent(getPlayerId(), 47, 34);
            // The data is supplied as a lambda under the internal method key, so it is computed
            // when a receiver reads it, not here.
            event.setData(Util.getInternalMethodKeyTag(), () -> VideoPlayer.isZeroFloat(pixelWidthHeightRatio));

            Util.sendEventNotification(event);
        }

        // Media Source event listeners...

        @Override
        public void w(int windowIndex, long bytesLoaded, long elapsedMs) {
        }

        @Override
        public void v(int windowIndex, l_2.a_2 mediaPeriodId) {
            // No player-state guard, so the event is sent even after release.
            UVPEvent event = new UVPEvent(getPlayerId(), 41, 32);
            event.setData(Util.getInternalMethodKeyTag(), () -> VideoPlayer.getReleaseAction());

            Util.sendEventNotification(event);
        }

        @Override
        public void r(int windowIndex, l_2.a_2 mediaPeriodId, fc.v_2.b_2 loadEventInfo, fc.v_2.c_2 mediaLoadData, final IOException error, final boolean wasCanceled) {
            if ((getPlayer() != null) && !isPlayerReleased()) {
                // Internal error handling runs only when the load info and its nested fields are
                // present. Chained listeners still receive the error when they are absent.
                if ((loadEventInfo != null) && (loadEventInfo.a != null) && (loadEventInfo.a.a != null)) {
                    VideoPlayer.this.handleLoadError(error, loadEventInfo, mediaLoadData);
                }

                final Object chained = ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", getPlayerId()));

                if (chained != null) {
                    if (((Map)chained).get("MEDIA") != null) {
                        final List listeners = (List)((Map)chained).get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(getPlayerId(), new Runnable() {
                                @Override
                                public void run() {
                                    Iterator iterator = listeners.iterator();
                                    fc.v_2 listener;

                                    while (iterator.hasNext()) {
                                        try {
                                            (listener = (fc.v_2)iterator.next()).r(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
                                        } catch (Exception exception) {
                                            PlaybackManager.getInstance().setWarning(getPlayerId(), "Chained EventListener Error", Util.concatenate("onLoadError: ", exception.getMessage()), new PlaybackException(exception.getMessage(), exception), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(getPlayerId(), this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", getPlayerId()));
                        }
                    }
                }
            }
        }

        // DRM session event listeners...

        @Override
        public void t(Exception error) {
            if ((getPlayer() != null) && !isPlayerReleased()) {
                // The API level is checked first, so isMediaDrmStateException is reached only on
                // level 21 or later. Any other error goes straight to the plain report at the end.
                if (((Util.getAPILevel() >= 21) && isMediaDrmStateException(error)) || (error instanceof p_2.d_2)) {
                    if (error instanceof p_2.d_2) {
                        int     responseCode = ((p_2.d_2)error).d;
                        boolean match = false;

                        // A response code in NO_RELOAD_RESPONSE_CODES means no retry is attempted
                        // for this error.
                        for (int code : Constants.NO_RELOAD_RESPONSE_CODES) {
                            if (responseCode == code) {
                                match = true;
                                break;
                            }
                        }

                        if (match) {
                            // The critical error is sent at most once. After the flag is set,
                            // later matching errors are dropped, but the method still returns
                            // without retrying.
                            if (!isStopSendingCriticalErrors()) {
                                PlaybackDRMException   drmException = new PlaybackDRMException(error.getMessage(), error);
                                ExceptionProperties exceptionProperties = new ExceptionProperties();
                                exceptionProperties.setCritical(true);
                                final Map    map = new HashMap<>();
                                // The HTTP response code travels with the exception as custom data
                                // under the HTTP-code key.
                                map.put(ExceptionProperties.ERROR_DETAIL_HTTP_CODE, (CustomData<Integer>) () -> VideoPlayer.toInteger(responseCode));
                                exceptionProperties.setProperties(map);
                                drmException.setExceptionProperties(exceptionProperties);
                                PlaybackManager.getInstance().setException(getPlayerId(), "DRM Session Manager Error", error.getMessage(), drmException, 62);
                                setStopSendingCriticalErrorsFlag(true);
                            }

                            return;
                        }
                    }

                    // When no retry happens, a critical exception is sent (carrying the response
                    // code if the error has one) and the reload count goes back to 0. When a retry
                    // is started, the error is reported without critical properties.
                    if (!retryAfterDecoderError(true, error)) {
                        PlaybackDRMException   drmException = new PlaybackDRMException(error.getMessage(), error);

                        if (error instanceof p_2.d_2) {
                            final int responseCode = ((p_2.d_2)error).d;
                            Map map = new HashMap<>();
                            map.put(ExceptionProperties.ERROR_DETAIL_HTTP_CODE, (CustomData<Integer>) () -> VideoPlayer.toIntegerCopy(responseCode));

                            ExceptionProperties exceptionProperties = new ExceptionProperties();
                            exceptionProperties.setCritical(true);
                            exceptionProperties.setProperties(map);
                            drmException.setExceptionProperties(exceptionProperties);
                        }

                        PlaybackManager.getInstance().setException(getPlayerId(), "DRM Session Manager Error", error.getMessage(), drmException, 62);
                        setDecoderReloadCount(0);
                    } else {
                        PlaybackManager.getInstance().setException(getPlayerId(), "DRM Session Manager Error", error.getMessage(), new PlaybackDRMException(error.getMessage(), error), 62);
                    }
                } else {
                    PlaybackManager.getInstance().setException(getPlayerId(), "DRM Session Manager Error", error.getMessage(), new PlaybackDRMException(error.getMessage(), error), 62);
                }
            }
        }

        @Override
        public void p() {
            if ((getPlayer() != null) && !isPlayerReleased()) {
                AviaLog.d("DRM Keys Restored");
            }
        }

        @Override
        public void onTracksChanged(k0_2 tracksGroup, com.google.android.exoplayer2.trackselection.h_2 tracks) {
            // The load control restarts only if a track was selected before this change. The flag
            // is then cleared, so the next change does not restart it again.
            if (isTrackSelected()) {
                getLoadControl().start();
            }

            setTrackSelected(false);
            // This store entry is set to true on every change, even when the player is released.
            ObjectStore.getInstance().put(Util.concatenate("AVIA.trackSelected_", getPlayerId()), true);

            if ((getPlayer() != null) && !isPlayerReleased()) {
                AviaLog.d("Tracks Changed");

                e_2.a_2    trackInfo;

                // A type support of 1 means the renderer cannot play the mapped tracks
                if ((trackInfo = getTrackSelector().g()) != null) {
                    // The two checks are independent, so one change can raise two identical
                    // warnings.
                    if ((trackInfo.h(2)) == 1) {
                        PlaybackManager.getInstance().setWarning(getPlayerId(), "Not Supported", "Renderer Unsupported Track", new PlaybackException("Not Supported", null), 53);
                    }

                    if ((trackInfo.h(1)) == 1) {
                        PlaybackManager.getInstance().setWarning(getPlayerId(), "Not Supported", "Renderer Unsupported Track", new PlaybackException("Not Supported", null), 53);
                    }
                }

                UVPEvent   uvpEvent = new UVPEvent(getPlayerId(), 46, 8);
                // Formats are collected in a set, so equal audio and caption formats appear once.
                // A failing index becomes a warning and the loop goes on.
                Set<TrackFormat>    set = new HashSet<TrackFormat>();

                // The count is queried again on each pass of the loop.
                for (int a = 0; a < UVPAPI.getInstance().getAudioTrackCount(getPlayerId()); a++) {
                    try {
                        set.add(UVPAPI.getInstance().getAudioTrackFormat(getPlayerId(), a));
                    } catch (UVPAPIException exception) {
                        PlaybackManager.getInstance().setWarning(getPlayerId(), "Audio Error", exception.getMessage(), new PlaybackException("Audio Error", exception), 53);
                    }
                }

                for (int a = 0; a < UVPAPI.getInstance().getClosedCaptionTrackCount(getPlayerId()); a++) {
                    try {
                        set.add(UVPAPI.getInstance().getClosedCaptionTrackFormat(getPlayerId(), a));
                    } catch (UVPAPIException exception) {
                        PlaybackManager.getInstance().setWarning(getPlayerId(), "Closed Caption Error", exception.getMessage(), new PlaybackException("Closed Caption Error", exception), 53);
                    }
                }

                // Receivers get a read-only view of the set.
                uvpEvent.setDataSet(Collections.unmodifiableSet(set));
                // The tracks event is written before it is sent.
                VideoPlayer.this.writeTracksEvent(uvpEvent);

                Util.sendEventNotification(uvpEvent);
                d0_2 trackFormat;
                com.google.android.exoplayer2.trackselection.g_2    trackSelection;

                // tracks.a is the number of selections. Null selections are skipped, and only
                // caption or audio formats produce a per-track event.
                for (int i = 0; i < tracks.a; i++) {
                    trackSelection = tracks.a(i);
                    if (trackSelection != null) {
                        trackFormat = trackSelection.getSelectedFormat();

                        if (Util.isCaptionMimeType(getPlayerId(), trackFormat.j) || Util.isAudioMimeType(trackFormat.j)) {
                            // Held in a final local because the lambda below captures it.
                            final TrackFormat finalTrackFormat = Util.mapTrackFormat(getPlayerId(), trackFormat);
                            UVPEvent event = new UVPEvent(getPlayerId(), 46, 33);
                            event.setData(Util.getInternalMethodKeyTag(), () -> VideoPlayer.passTrackFormat(finalTrackFormat));

                            Util.sendEventNotification(event);
                        }
                    }
                }
            }
        }

        // Timeline event listeners...

        @Override
        public void z(y0_2 timeline, int reason) {
            // Timeline changes are also ignored while the player is backgrounded.
            if ((getPlayer() != null) && !isPlayerReleased() && !Util.isBackgrounded(getPlayerId())) {
                AviaLog.d("Timeline Change: Periods=" + timeline.i() + ", Windows=" + timeline.o());

                int     eventId = -1;

                // Any reason other than 0, 1 or 2 leaves eventId at -1, so no event is sent.
                switch (reason) {
                    case 0:
                        eventId = 24;
                        break;

                    case 1:
                        eventId = 25;
                        break;

                    case 2:
                        eventId = 26;
                        break;
                }

                if (eventId != -1) {
                    Util.sendEventNotification(new UVPEvent(getPlayerId(), 31,
                            eventId));
                }
            }
        }
    }

    /**
     * Mutable holder pairing an inline interface with its view. Either may be null, because the
     * constructor and setters store whatever they are given.
     */
    public static class PlayerSurface {
        private UVPInlineInterface uvpInlineInterface;
        private View               videoSurface;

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

    /**
     * One playlist entry. A bitrate of -1 means none has been set yet, and entries start out not
     * blacklisted.
     */
    public static class Playlist {
        private final String url;
        private long         bitrate;
        private boolean      blacklistFlag;

        public Playlist(String url) {
            this.url = url;
            bitrate = -1L;
            blacklistFlag = false;
        }

        public long getBitrate() {
            return bitrate;
        }

        public String getUrl() {
            return url;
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

    /**
     * Per-player data record. The METADATA_ constants are integer ids, and metadataMap is keyed by
     * Integer.
     */
    public static final class VideoData implements Serializable {
        public static final int METADATA_AD_ONLY = 202;
        public static final int METADATA_AD_PODS = 200;
        public static final int METADATA_AUDIO_CODEC = 414;
        public static final int METADATA_AUDIO_PLAYBACK_BITRATE = 420;
        public static final int METADATA_AUTO_RELOAD_COUNT = 406;
        public static final int METADATA_BITRATE_SWITCH_COUNT = 426;
        public static final int METADATA_BUFFERED_DURATION = 1000;
        public static final int METADATA_BUFFERED_PERCENTAGE = 412;
        public static final int METADATA_BUFFERING_COUNT = 421;
        public static final int METADATA_BUFFERING_TIME = 423;
        public static final int METADATA_CALCULATED_BITRATE = 402;
        public static final int METADATA_CONNECTION_POOL_EVICT_COUNT = 419;
        public static final int METADATA_CPU_USAGE = 415;
        public static final int METADATA_FILE_USAGE = 428;
        public static final int METADATA_ID_PLATFORM = 900;
        public static final int METADATA_INIT_TIME = 604;
        public static final int METADATA_IS_MUTED = 425;
        public static final int METADATA_IS_PLAYING = 424;
        public static final int METADATA_LIVE_LATENCY = 429;
        public static final int METADATA_MEMORY_USAGE = 501;
        public static final int METADATA_NETWORK_REQUEST_TIME = 422;
        public static final int METADATA_NETWORK_STATE = 902;
        public static final int METADATA_PAUSE_DURATION = 600;
        public static final int METADATA_PAUSE_TIME = 603;
        public static final int METADATA_PLAYBACK_BITRATE = 430;
        public static final int METADATA_PLAYBACK_BYTES_LOADED = 610;
        public static final int METADATA_PLAYBACK_DIMENSIONS = 408;
        public static final int METADATA_PLAYBACK_DROPPED_FRAMES = 403;
        public static final int METADATA_PLAYBACK_FRAMERATE = 609;
        public static final int METADATA_PLAYBACK_FRAMES_COUNT = 411;
        public static final int METADATA_PLAYBACK_POSITION = 602;
        public static final int METADATA_PLAYBACK_STATE = 405;
        public static final int METADATA_PLAYBACK_STATE_CHANGES = 404;
        public static final int METADATA_PLAYBACK_TYPE = 400;
        public static final int METADATA_RESOURCE_PROVIDER = 903;
        public static final int METADATA_RESOURCE_PROVIDER_LOAD_TIME = 418;
        public static final int METADATA_RESUME_POSITION = 410;
        public static final int METADATA_SEEK_DURATION = 601;
        public static final int METADATA_SEGMENT_COUNT = 416;
        public static final int METADATA_SEGMENT_LOAD_TIME = 417;
        public static final int METADATA_SELECTED_TRACKS = 608;
        public static final int METADATA_START_TIME = 427;
        public static final int METADATA_TIME_TO_FIRST_FRAME = 409;
        public static final int METADATA_TOTAL_TIME = 605;
        public static final int METADATA_USER_AGENT = 901;
        public static final int METADATA_VIDEO_CODEC = 413;
        public static final int METADATA_VIDEO_PLAYBACK_BITRATE = 401;
        public static final int METADATA_VR360_3D = 703;
        public static final int USE_CUSTOM_PLAYER = 499;

        private String                     playerId;
        private final List<VideoAd>        adList = new ArrayList<>();
        private final Map<Integer, Object> metadataMap = new HashMap<>();
        private final Map<String, String>  subtitleUriMap = new HashMap<>();
        private final Map<String, String>  parameterMap = new HashMap<>();
        private final Map<String, Object>  customMetadata = new HashMap<>();
        private DRM                        drm = null;
        /**
         * Bitrates start at 0 until they are set.
         */
        private long                       maxBitrate = 0L;
        private long                       startBitrate = 0L;
        private long                       minBitrate = 0L;
        private long                       currentBitrate = 0L;
        private boolean                    playingFlag = false;
        private boolean                    adFlag = false;
        private boolean                    liveFlag = false;
        private boolean                    autoPlayFlag = true;
        private boolean                    vr360Flag = false;
        private String                     contentSourceId = null;
        private VideoAd                    currentAd = null;
        private boolean                    initializedFlag = false;
        private boolean                    onlineDrmKeysFlag = false;
        /**
         * -1 marks position and content type as not yet set.
         */
        private long                       playerPosition = -1L;
        private int                        contentType = -1;
        private String                     title = "";
        private String                     name = "";
        private String                     contentUri;
        private String                     thumbnailUri;
        private String                     contentExternalId;
        private String                     contentId;
        private boolean                    offlinePlayback;
        private boolean                    offlineDownload;
        private boolean                    localAssetFlag;
        private boolean                    configLoadedFlag;
        private boolean                    isClone;
        private final long                 resourceId;

        /**
         * drm always starts non-null, and every flag starts false.
         */
        public VideoData(long resourceId) {
            drm = new DRM();
            contentUri = null;
            thumbnailUri = null;
            contentExternalId = null;
            contentId = null;
            offlinePlayback = false;
            offlineDownload = false;
            localAssetFlag = false;
            configLoadedFlag = false;
            isClone = false;
            this.resourceId = resourceId;
        }

        // Only callers holding the internal method key may remove a subtitle entry
        public void clearSubtitle(String methodKey, String language) {
            // A wrong key is ignored silently, and a null key throws. A null language leaves the
            // map unchanged.
            if (methodKey.equals(Util.getInternalMethodKeyTag())) {
                synchronized (subtitleUriMap) {
                    if (language != null) {
                        subtitleUriMap.remove(language);
                    }
                }
            }
        }

        public boolean getAdFlag() {
            return adFlag;
        }

        /**
         * The live list is returned, not a copy. The lock is released on return, so a caller
         * iterating while others modify the list needs its own synchronization on it.
         */
        public List<VideoAd> getAdList() {
            synchronized (adList) {
                return adList;
            }
        }

        public List<String> getClosedCaptionLanguages() {
            synchronized (subtitleUriMap) {
                // A snapshot of the keys. Later map changes do not show up in it.
                return new ArrayList<>(subtitleUriMap.keySet());
            }
        }

        public String getClosedCaptionUri(String language) {
            synchronized (subtitleUriMap) {
                return subtitleUriMap.get(language);
            }
        }

        /**
         * The live map is returned. Callers that touch it outside this class must lock on it
         * themselves to match the other accessors.
         */
        public Map<String, String> getClosedCaptionUriMap() {
            synchronized (subtitleUriMap) {
                return subtitleUriMap;
            }
        }
    }
}
