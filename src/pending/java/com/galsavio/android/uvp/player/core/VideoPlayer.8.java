package com.galsavio.android.uvp.player.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UVPBandwidthMeter;
import com.galsavio.android.uvp.player.core.util.UVPLoadControl;
import com.galsavio.android.uvp.player.core.util.UVPMediaCodecSelector;
import com.galsavio.android.uvp.player.core.util.UVPMediaDrmCallback;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import fc.j0_2;
import fc.k0_2;
import fc.l_2;
import fc.x_2;

import hb.d0_2;
import hb.m0_2;
import hb.v0_2;
import hb.x0_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import drm.license.q_2;
import drm.license.u_2;
import drm.license.v_2;
import drm.license.y_2;

import xc.f_2;
import xc.p_2;

public final class VideoPlayer {

    /**-------------------------------------------------------------------
     * CUSTOM THREADS
     * -------------------------------------------------------------------**/
    private CustomThread mainThread;

    /**-------------------------------------------------------------------**/

    private x0_2 player;
    private UVPBandwidthMeter bandwidthMeter;
    private q_2 drmSessionManager;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private UVPLoadControl loadControl;
    private v0_2 renderersFactory;
    private f_2.a_2 dataSourceFactory;
    private PlayerEventListener eventListener;
    private Handler mainHandler;
    private l_2 mediaSource;
    private x_2 mergingMediaSource;
    private u_2.c_2<v_2> frameworkMediaDrm;

    private int lastReportedPlaybackState;
    private boolean playerReleased;
    private boolean backgroundedFlag;
    private boolean discontinuityFlag;
    private boolean firstFrameEventSent;
    private boolean stopSendingCriticalErrorsFlag;
    private boolean sendAudioCaptionsEventFlag;
    private long bufferingTime;
    private long seekPosition;
    private int decoderReloadCount;
    private String currentClosedCaptionLanguage;
    private VideoData videoData;
    private final String playerId;
    private Object surface;

    private UVPEvent tracksEvent;
    private VideoDimension videoDimension;
    private boolean captionsAvailableFlag;
    private boolean localAssetFlag;
    private long progressEventCount;
    private long seekThumbnailCount;


    /**
     * Starts VR playback on a spherical view that is already registered for this player.
     */
    private void startVR360Internal(wc.c_2 sphericalSurfaceView) {
        // The pending spherical surface entry is removed so it is consumed only once.
        ObjectStore.getInstance().remove(Util.concatenate("AVIA.setSphericalSurface_", playerId));
        sphericalSurfaceView.setVisibility(View.VISIBLE);
        sphericalSurfaceView.setBackgroundColor(Color.BLACK);
        sphericalSurfaceView.setVideoComponent(player);
        sphericalSurfaceView.setSoundEffectsEnabled(false);
        VideoData vd = Util.getVideoData(playerId);
        if (vd != null) {
            // Metadata 703 must be a Boolean: true gives stereo mode 1, false gives 0. When it is
            // absent the view keeps its current mode, while missing video data forces 0.
            if (vd.getMetadata(703) != null) {
                if ((Boolean) vd.getMetadata(703)) {
                    sphericalSurfaceView.setDefaultStereoMode(1);
                } else {
                    sphericalSurfaceView.setDefaultStereoMode(0);
                }
            }
        } else {
            sphericalSurfaceView.setDefaultStereoMode(0);
        }
        sphericalSurfaceView.setSecure(false);
        sphericalSurfaceView.onResume();
    }

    /**
     * Registry cleanup and the interrupt happen only when a thread was registered for this player.
     * The reference is dropped either way.
     */
    private void stopCustomThreads() {
        if (ObjectStore.getInstance().get(Util.concatenate("AVIA.videoPlayer.CustomThread_", playerId)) != null) {
            ObjectStore.getInstance().remove(Util.concatenate("AVIA.videoPlayer.CustomThread_", playerId));
            Util.setThreadActive(playerId, Util.concatenate("mainPlayback_", playerId), false);
            if (mainThread != null) mainThread.interrupt();
            AviaLog.d("Stopping Custom Threads for Player: " + playerId);
        }
        mainThread = null;
    }

    // Static accessors for the player's private state
    static UVPBandwidthMeter getPlayerBandwidthMeter (VideoPlayer player) {
        return player.bandwidthMeter;
    }

    static void setTracksEvent (VideoPlayer player, UVPEvent uvpEvent) {player.tracksEvent = uvpEvent;}

    static long getBufferingTime (VideoPlayer player) {return  player.bufferingTime;}

    static void setVideoDimension(VideoPlayer player, VideoDimension videoDim) {player.videoDimension = videoDim;}

    /**
     * A value of -1 for either bound means it is not configured. Both bounds end up equal to the
     * stored value whenever one is stored; for example, a stored minimum of 2500 with no maximum
     * calls calculateBufferSize(playerId, 2500, -1, true).
     */
    private void updateVideoBuffers() {
        long minTime = -1;
        long maxTime = -1;
        ResourceConfiguration res = UVPAPI.getInstance().getPlaybackResource(playerId);
        boolean liveFlag = false;
        if (res != null) {
            if (res.getMetadata(400) != null) {
                liveFlag = (boolean) res.getMetadata(400);
            }
        }
        // Live streams read a separate minimum-buffer key. The live flag is false when there is no
        // resource or metadata 400 is absent.
        Object time = ObjectStore.getInstance().get(Util.concatenate((liveFlag ? "AVIA.minLiveVideoBuffer_" : "AVIA.minVideoBuffer_"), playerId));
        if (time != null && loadControl != null) {
            // The stored value must be a Long, otherwise this cast throws.
            if (loadControl.getMinimumBuffer() != ((Long) time).longValue()) {
                minTime = (long) time;
            } else {
                minTime = loadControl.getMinimumBuffer();
            }
        }
        time = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxVideoBuffer_", playerId));
        if (time != null && loadControl != null) {
            if (loadControl.getMaximumBuffer() != ((Long) time).longValue()) {
                maxTime = (long) time;
            } else {
                maxTime = loadControl.getMaximumBuffer();
            }
        }
        // Nothing is recalculated unless at least one bound is configured and a load control
        // exists.
        if (loadControl != null && (minTime > -1 || maxTime > -1)) {
            loadControl.calculateBufferSize(playerId, minTime, maxTime, true);
        }
    }

    static boolean getCaptionsAvailableFlag (VideoPlayer player) {return player.captionsAvailableFlag;}
    static void invokeCheckBufferingTimeout (VideoPlayer player) {player.checkBufferingTimeout();}
    static String getCurrentClosedCaptionLanguage (VideoPlayer player) {return player.currentClosedCaptionLanguage;}
    static void invokeComputeMetrics (VideoPlayer player) {player.computeMetrics();}
    static int getDecoderReloadCount (VideoPlayer player) {return player.decoderReloadCount;}
    static int invokeGetPlaybackState (VideoPlayer player) {return player.getPlaybackState();}
    static boolean getDiscontinuityFlag (VideoPlayer player) {return player.discontinuityFlag;}
    static void invokeOnRenderersError (VideoPlayer player, Exception cause) {player.onRenderersError(cause);}
    static boolean getFirstFrameEventSent (VideoPlayer player) {return player.firstFrameEventSent;}
    static void invokePlayerSeekTo (VideoPlayer player, Long offset) {player.playerSeekTo(offset);}

    /**
     * A spherical view is paused before the reference is dropped. pushSurface(true) runs even when
     * there was no surface.
     */
    public void blockingClearSurface() {
        if (surface != null) {
            if (surface instanceof wc.c_2) {
                final wc.c_2 surfaceView = (wc.c_2) surface;
                surfaceView.onPause();
            }
            surface = null;
        }
        pushSurface(true);
    }

    public void clearVideoSurface() {
        // Does nothing before a player exists.
        if (player != null) { player.e0(); }
    }

    /**
     * Does nothing when there is no video data or context for this player. Each DRM or
     * media-source failure records error 53 and returns before preparePlayer runs.
     */
    public void createExoPlayer(boolean releaseDecoder, boolean releaseRenderer) {

        AviaLog.d("*** Creating Exo");

        VideoData vd = Util.getVideoData(playerId);
        if (vd != null) {

            Context context = Util.getContext(playerId);
            if (context != null) {
                stopSendingCriticalErrorsFlag = false;

                int drmType = vd.getDrm().getType();
                // Cleared first, so any path that builds no DRM manager prepares the player
                // without one instead of keeping one from an earlier call.
                drmSessionManager = null;
                if (drmType != 0) {
                    // Check for DRM first
                    UUID drmSchemeUuid = Util.getDrmUUID(playerId);
                    if (drmSchemeUuid != null) {
                        Map<String, String> params = vd.getDrm().getDrmParameters();
                        HashMap<String, String> optionalKeyRequestParameters = new HashMap<>(params);
                        Map<String, String> headers = vd.getDrm().getDrmHeaders();
                        // Offline playback is only accepted through an external downloader;
                        // without one this always fails.
                        if (vd.isOfflinePlayback() && !Util.isExternalDownloader(playerId)) {
                            PlaybackManager.getInstance().setException(playerId, "Offline Error", "Invalid Offline DRM Key", new PlaybackDRMException("Offline Error", null), 53);
                            return;
                        } else {
                            // External download ONLY
                            if (vd.isOfflinePlayback() && Util.isExternalDownloader(playerId)) {
                                // Offline and online external downloads both need a q_2 registered
                                // under the external session manager key. Anything else, including
                                // null, is an error.
                                Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.externalDrmSessionManager_", playerId));
                                if ((object instanceof q_2)) {
                                    drmSessionManager = (q_2) object;
                                } else {
                                    PlaybackManager.getInstance().setException(playerId, "Offline Error", "External DRM Session Manager NOT defined", new PlaybackDRMException("Offline Error", null), 53);
                                    return;
                                }
                            } else if (!vd.isOfflinePlayback() && Util.isExternalDownloader(playerId)) {
                                // External ONLY
                                Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.externalDrmSessionManager_", playerId));
                                if ((object instanceof q_2)) {
                                    drmSessionManager = (q_2) object;
                                } else {
                                    PlaybackManager.getInstance().setException(playerId, "Offline Error", "External DRM Session Manager NOT defined", new PlaybackDRMException("Offline Error", null), 53);
                                    return;
                                }
                            } else if (!vd.isLocalAssetFlag() && vd.getContentType() != 2) {
                                Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.drmKeyRotation_", playerId));
                                // Key rotation defaults to off when nothing is stored. A stored
                                // value must be a Boolean or the cast throws.
                                boolean keyRotationEnabled = object != null ? (Boolean) object : false;
                                UVPMediaDrmCallback mediaDrmCallback;
                                // Any factory that is not an lb.b_2 is cast to p_2.b_2, so
                                // dataSourceFactory must be one of the two.
                                if (dataSourceFactory instanceof lb.b_2) {
                                    mediaDrmCallback = new UVPMediaDrmCallback(playerId, vd.getDrm().getUri(), (lb.b_2) dataSourceFactory);
                                } else {
                                    mediaDrmCallback = new UVPMediaDrmCallback(playerId, vd.getDrm().getUri(), (p_2.b_2) dataSourceFactory);
                                }

                                // An empty parameter map becomes null so that builder.b is
                                // skipped, not called with nothing.
                                if (optionalKeyRequestParameters.size() == 0) {
                                    optionalKeyRequestParameters = null;
                                }
                                // Set Headers
                                mediaDrmCallback.clearAllKeyRequestProperties();
                                if (headers != null && headers.size() > 0) {
                                    for (String key : headers.keySet()) {
                                        mediaDrmCallback.setKeyRequestProperty(key, Util.emptyIfNull(headers.get(key)));
                                    }
                                }
                                int drmXType = vd.getDrm().getType();
                                // Only DRM types 1, 2 and 3 assign frameworkMediaDrm here.
                                if (drmXType == 1 || drmXType == 2 || drmXType == 3) {
                                    try {
                                        frameworkMediaDrm = y_2.d;
                                    } catch (Exception e) {
                                        // The failure is recorded but the method goes on. With
                                        // frameworkMediaDrm null no session manager is built, and
                                        // the player is still created.
                                        frameworkMediaDrm = null;
                                        PlaybackManager.getInstance().setException(playerId, "Unsupported DRM Configuration Error", "Error during DRM Session creation", new PlaybackException("Unsupported DRM Configuration Error", null), 53);
                                    }
                                }
                                if (frameworkMediaDrm != null) {
                                    kb.l_2.b_2 builder = new kb.l_2.b_2();
                                    builder.e(1, 2).d(keyRotationEnabled);
                                    builder.c(new xc.q_2() {

                                        @Override
                                        public int c(int minimumLoadableRetryCount) {
                                            // Returns 1 whatever minimumLoadableRetryCount is
                                            // passed.
                                            return 1;
                                        }

                                        @Override
                                        public long a(int responseCode, long durationMs, IOException cause, int errorCount) {
                                            // The same 500 ms for every response code, cause and
                                            // error count.
                                            return 500; // MILLISECONDS
                                        }

                                        @Override
                                        public long b(int responseCode, long durationMs, IOException cause, int errorCount) {
                                            // The cause is matched directly or anywhere in its
                                            // cause chain.
                                            if (cause instanceof p_2.d_2 || 
                                                    Util.isNestedException(cause, p_2.d_2.class)) {
                                                return 30000; // MILLISECONDS
                                            }
                                            else {
                                                // Long.MIN_VALUE + 1, the ExoPlayer "time unset"
                                                // value, for every other cause.
                                                return -9223372036854775807L;
                                            }
                                        }

                                    });
                                    builder.f(drmSchemeUuid, frameworkMediaDrm);
                                    if (optionalKeyRequestParameters != null) {
                                        builder.b(optionalKeyRequestParameters);
                                    }
                                    kb.l_2<kb.t_2> sessionManager = builder.a(mediaDrmCallback);
                                    drmSessionManager = sessionManager;
                                    sessionManager.j(mainHandler, eventListener);
                                }
                            }
                        }
                    }
                }
                // Constructor for renderersFactory
                hb.i_2 defaultRenderersFactory = new hb.i_2(context);
                renderersFactory = defaultRenderersFactory;
                defaultRenderersFactory.i(Util.getRendererMode());
                ((hb.i_2) renderersFactory).j(new UVPMediaCodecSelector(playerId));
                createNewExoPlayer();
                player.F0(m0_2.e);
                lastReportedPlaybackState = 1;
                currentClosedCaptionLanguage = null;
                // The media source is assigned even when null. On failure the player created just
                // above stays in place but is not prepared.
                if ((mediaSource = buildMediaSource(vd)) == null) {
                    PlaybackManager.getInstance().setException(playerId, "UnSupported Media", "Error during Media Source creation", new PlaybackException("UnSupported Media", null), 53);
                    return;
                }

                // Cleared on every creation so no merged source from an earlier call is kept.
                mergingMediaSource = null;

                preparePlayer(releaseDecoder, releaseRenderer);
                AviaLog.d("Created Exo Player Instance");
            }
        }
    }

    public void disable() {
        stopCustomThreads();
    }

    public boolean enable() {
        startCustomThreads();
        return true;
    }

    public void forceReset() {
        resetPlayer();
    }


    public VideoAd getAd() {
        VideoData vd = Util.getVideoData(playerId);
        if (vd != null) {
            return vd.getVideoAd();
        }
        return null;
    }

    /**
     * Returns the index within the matching track group, not a count across groups. Returns -1
     * when nothing matches or no track info is mapped yet.
     */
    public int getAudioTrackIndex(d0_2 format) {
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            // Loop through the detected rendering components
            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                k0_2 rendererTrackGroups = trackInfo.getTrackGroups(i);
                // Loop through TrackGroups
                for (int j = 0; j < rendererTrackGroups.a; j++) {
                    j0_2 trackGroup = rendererTrackGroups.a(j);
                    // Loop through the TrackGroup, looking for the trackIndex that matches the format
                    for (int k = 0; k < trackGroup.a; k++) {
                        try {
                            d0_2 formatCompare = trackGroup.a(k);
                            if (formatCompare != null && Util.isAudioMimeType(formatCompare.j)) {
                                // A track matches on MIME type plus fields f and w. A format with
                                // a null MIME type never matches.
                                if (format.j != null && format.j.equals(formatCompare.j) &&
                                        format.f == formatCompare.f &&
                                        format.w == formatCompare.w) {
                                    return k;
                                }
                            }
                        } catch (Exception ex) {
                            // A failing track is logged and skipped so the search goes on.
                            AviaLog.e("Exception (17): " + ex.getMessage(), ex);
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Nullable
    public UVPBandwidthMeter getBandwidthMeter() {
        return this.bandwidthMeter;
    }

    /**
     * Metadata 412 must be an Integer. When it is absent the result is 0.
     */
    public int getBufferPercentage() {
        int percentage = 0;
        VideoData vd = Util.getVideoData(playerId);
        if (vd != null && vd.getMetadata(412) != null) {
            percentage = (int) vd.getMetadata(412);
        }
        return percentage;
    }

    /**
     * Returns a millisecond position. A pending seek (seekPosition above -1) always wins. For VOD
     * a stored background position comes next, then the live player position, and last metadata
     * 602. A null videoData takes the live path.
     */
    public long getCurrentPosition() {
        long position = 0;
        if (seekPosition > -1) {
            position = seekPosition;
        }
        else {
            if (player != null) {
                long currentPosition = -1;
                if (videoData != null && !videoData.getLiveFlag()) {
                    Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.backgroundPosition_", playerId));
                    if (object != null) {
                        currentPosition = (long) object;
                    } else if (!playerReleased) {
                        currentPosition = player.getCurrentPosition();
                        // A player position below 0 or past the duration is reported as 0, not
                        // passed through.
                        if (currentPosition < 0 || currentPosition > player.getDuration()) {
                            currentPosition = 0;
                        }
                    }
                } else {
                    // Live position is derived from progress events at 500 ms each; for example, 7
                    // events give 3500 ms.
                    currentPosition = progressEventCount * 500;
                }
                if (currentPosition != -1) {
                    position = currentPosition;
                } else if (videoData != null && videoData.getMetadata(602) != null) {
                    position = (long) videoData.getMetadata(602);
                }
            } else if (videoData != null && videoData.getMetadata(602) != null) {
                position = (long) videoData.getMetadata(602);
            }
        }
        return position;
    }

    /**
     * Returns 0 after release, with no player, or when the duration is the "time unset" value. If
     * reading the duration throws, -1 is returned.
     */
    public long getDuration() {
        if (player != null && !playerReleased) {
            long duration = 0;
            try {
                duration = player.getDuration();
            } catch (Exception e) {
                duration = -1;
            }
            if (duration != -9223372036854775807L) {
                return duration;
            }
        }
        return 0;
    }

    public x0_2 getInternalPlayer() {
        return player;
    }

    public UVPLoadControl getLoadControl() {
        return loadControl;
    }

    @Nullable
    public m0_2 getPlaybackParameters() {
        if (player != null && !playerReleased) {
            return player.k0();
        }
        return null;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public long getSeekThumbnailCount() {
        return seekThumbnailCount;
    }

    public Object getSurface() {
        return surface;
    }

    /**
     * Counts with the same filters as getTrackFormat, so valid indexes there run from 0 to this
     * count minus 1. Type 3 is captions, 1 audio and 2 video. Any other type gives 0.
     */
    public int getTrackCount(int type, boolean liveFlag) {
        Context context = Util.getContext(playerId);
        int trackCount = 0;
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            // Loop through the detected rendering components
            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                k0_2 rendererTrackGroups = trackInfo.getTrackGroups(i);
                // Loop through TrackGroups
                for (int j = 0; j < rendererTrackGroups.a; j++) {
                    j0_2 trackGroup = rendererTrackGroups.a(j);
                    // Loop through the TrackGroup, counting the tracks of the requested type
                    for (int k = 0; k < trackGroup.a; k++) {
                        d0_2 format = trackGroup.a(k);
                        boolean isValid = true;
                        switch (type) {
                            case 3:
                                if (Util.isCaptionMimeType(playerId, format.j)) {
                                    // Embedded captions in non-live content count only when
                                    // enabled for this player. Live embedded captions always
                                    // count.
                                    if (!liveFlag && Util.isEmbeddedCaption(format.j)) {
                                        isValid = Util.isEmbeddedCaptionsEnabled(playerId);
                                    }
                                    if (isValid) trackCount++;
                                }
                                break;
                            case 1:
                                // Audio and video tracks count only if a decoder for their MIME
                                // type is available on the device.
                                if (Util.isAudioMimeType(format.j) && Util.isDecoderAvailable(context, format.j)) {
                                    trackCount++;
                                }
                                break;
                            case 2:
                                if (Util.isVideoMimeType(format.j) && Util.isDecoderAvailable(context, format.j)) {
                                    trackCount++;
                                }
                                break;
                            default: break;
                        }
                    }
                }
            }
        }
        return trackCount;
    }

    /**
     * index is zero-based over only the tracks that pass the type filter, counted across all
     * renderers and groups. For example, index 1 returns the second playable audio track. Returns
     * null when the player is null or nothing matches.
     */
    public d0_2 getTrackFormat(int type, int index, boolean liveFlag) {
        d0_2 trackFormat = null;
        if (player != null) {
            Context context = Util.getContext(playerId);
            int trackCount = -1;
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (trackInfo != null) {
                // Loop through the detected rendering components
                for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                    k0_2 rendererTrackGroups = trackInfo.getTrackGroups(i);
                    // Loop through TrackGroups
                    for (int j = 0; j < rendererTrackGroups.a; j++) {
                        j0_2 trackGroup = rendererTrackGroups.a(j);
                        // Loop through the TrackGroup, looking for the track at the requested index
                        for (int k = 0; k < trackGroup.a; k++) {
                            try {
                                d0_2 format = trackGroup.a(k);
                                if (format != null) {
                                    switch (type) {
                                        case 3:
                                            if (Util.isCaptionMimeType(playerId, format.j)) {
                                                boolean allow = true;
                                                if (!liveFlag && Util.isEmbeddedCaption(format.j)) {
                                                    // For non-live embedded captions the stored flag
                                                    // must be Boolean true; when it is absent the track
                                                    // is skipped.
                                                    Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableEmbeddedCaptionsForNonLive_", playerId));
                                                    allow = (obj != null) && (Boolean)obj == true;
                                                }
                                                if (allow) {
                                                    trackCount++;
                                                    if (trackCount == index) {
                                                        return format;
                                                    }
                                                }
                                            }
                                            break;
                                        case 1:
                                            if (Util.isAudioMimeType(format.j) && Util.isDecoderAvailable(context, format.j)) {
                                                trackCount++;
                                                if (trackCount == index) {
                                                    return format;
                                                }
                                            }
                                            break;
                                        case 2:
                                            if (Util.isVideoMimeType(format.j) && Util.isDecoderAvailable(context, format.j)) {
                                                trackCount++;
                                                if (trackCount == index) {
                                                    return format;
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception ex) {
                                // A failing track is logged and skipped, and the count goes on
                                // with the next one.
                                AviaLog.e("Exception (18): " + ex.getMessage(), ex);
                            }
                        }
                    }
                }
            }
        }
        return trackFormat;
    }

    @Nullable
    public UVPEvent getTracksEvent() {
        return tracksEvent;
    }

    /**
     * Captions declared in the video data count first. The track scan runs only when none are
     * declared.
     */
    public boolean hasCaptionsAvailable() {
        VideoData vd = Util.getVideoData(playerId);
        boolean hasCaptions = false;
        if (vd != null) {
            if (vd.getClosedCaptionLanguages().size() > 0) {
                hasCaptions = true;
            } else {
                hasCaptions = hasTrack(3, vd.getLiveFlag());
            }
        }
        return hasCaptions;
    }

    /**
     * Stops at the first matching track. For captions the first caption track decides the result:
     * a non-live embedded one returns the enabled setting without looking at later caption tracks.
     */
    public boolean hasTrack(int type, boolean liveFlag) {
        Context context = Util.getContext(playerId);
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                k0_2 rendererTrackGroups = trackInfo.getTrackGroups(i);
                for (int j = 0; j < rendererTrackGroups.a; j++) {
                    j0_2 trackGroup = rendererTrackGroups.a(j);
                    for (int k = 0; k < trackGroup.a; k++) {
                        d0_2 format = trackGroup.a(k);
                        switch (type) {
                            case 3:
                                if (Util.isCaptionMimeType(playerId, format.j)) {
                                    if (!liveFlag && Util.isEmbeddedCaption(format.j)) {
                                        return Util.isEmbeddedCaptionsEnabled(playerId);
                                    }
                                    return true;
                                }
                                break;
                            case 1:
                                if (Util.isAudioMimeType(format.j) && Util.isDecoderAvailable(context, format.j)) {
                                    return true;
                                }
                                break;
                            case 2:
                                if (Util.isVideoMimeType(format.j) && Util.isDecoderAvailable(context, format.j)) {
                                    return true;
                                }
                                break;
                            default: break;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isBackgrounded() {
        return backgroundedFlag;
    }

    public boolean isLocalAsset() { return localAssetFlag; }

    /**
     * True for both downloaded content and offline playback. False when there is no video data.
     */
    public boolean isOfflinePlayback () {
        VideoData vd = Util.getVideoData(playerId);
        if (vd != null) {
            return vd.isOfflineDownload() || vd.isOfflinePlayback();
        }
        return false;
    }

    /**
     * False after release even while the player reference is still held.
     */
    public boolean isPlaying() {
        return (player != null && !playerReleased && player.d());
    }

    public boolean isReleased() {
        return playerReleased;
    }

    public boolean isSendAudioCaptions() {
        return sendAudioCaptionsEventFlag;
    }

    /**
     * Synchronized so concurrent releases do not interleave. Errors are logged, never thrown, so
     * callers cannot tell that a release failed.
     */
    public synchronized void release() {
        try {
            releaseInternal();
            Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.playerRunnable_", playerId));
            // The stored runnable is stopped after the player is released, and its key is removed
            // even when no runnable was stored.
            if (object != null) Util.stopRunnable((Util.PostRunnable)object);
            ObjectStore.getInstance().remove(Util.concatenate("AVIA.playerRunnable_", playerId));
        } catch (Exception ex) {
            AviaLog.e("Exception (21): " + ex.getMessage(), ex);
        }
    }

}
