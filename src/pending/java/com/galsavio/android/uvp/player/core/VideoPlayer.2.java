package com.galsavio.android.uvp.player.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.FilteringDashParser;
import com.galsavio.android.uvp.player.core.util.FilteringHlsParser;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UVPBandwidthMeter;
import com.galsavio.android.uvp.player.core.util.UVPLoadControl;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.Callback;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackTimeoutException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.decoder.d_2;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import fc.b0_2;
import fc.l_2;

import hb.d0_2;
import hb.v0_2;
import hb.x0_2;

import java.io.IOException;
import java.util.List;

import drm.license.q_2;

import rk.z_2;

import xc.f_2;
import xc.i_2;
import xc.o_2;

/**
 * Holds the playback state for one player id and rebuilds the underlying player and its media
 * sources from the VideoData stored under that id.
 */
public final class VideoPlayer {

    private final VideoPlayer thisInstance = this;
    private final String playerId;

    private x0_2 player;
    private String userAgent;
    private PlayerEventListener eventListener;
    private Handler mainHandler;
    private long lastPlayerResetTime;
    private boolean playerReleased;
    private Object surface;
    private f_2.a_2 dataSourceFactory;
    private v0_2 renderersFactory;
    private com.google.android.exoplayer2.trackselection.c_2 trackSelector;
    private UVPBandwidthMeter bandwidthMeter;
    private UVPLoadControl loadControl;
    private boolean localAssetFlag;
    private String currentClosedCaptionLanguage;
    private long initTime;
    private z_2 okHttpClient;
    private long lastQosTime;
    private MediaCapabilities mediaCapabilities;
    private VideoData videoData;
    private boolean firstFrameEventSent;
    private q_2 drmSessionManager;
    private long lastBufferEventTime;
    private long bufferingTime;

    /**
     * Returns null when the content type is -1 or unknown, and when offline playback has no
     * external downloader; in those cases an exception has already been reported.
     */
    private l_2 buildMediaSource(VideoData videoData) {

        AviaLog.d("Reloading Media Sources: " + videoData.getContentUri());

        // Stops retrying a failed load when the lowest usable rendition is already playing
        // or the buffer has dropped below the load control's minimum.
        xc.q_2 loadErrorPolicy = new xc.q_2() {
            // Always 500, whatever the data type, duration, error or count.
            @Override
            public long a(int dataType, long loadDuration, IOException error, int errorCount) {
                return 500L;
            }

            // Always 1, whatever the argument.
            @Override
            public int c(int minLoadableRetryCount) {
                return 1;
            }

            @Override
            public long b(int dataType, long loadDuration, IOException error, int errorCount) {

                // Video data is fetched again by player id on every call rather than taken from
                // the buildMediaSource argument, so the checks see the metadata current at that
                // moment.
                VideoData videoData = Util.getVideoData(getPlayerId2(VideoPlayer.this));
                if (videoData != null) {

                    Object bitrate = videoData.getMetadata(402);
                    Object videoBitrate = videoData.getMetadata(401);
                    Object audioBitrate = videoData.getMetadata(420);

                    // With neither video nor audio bitrate present, none of the early returns
                    // apply and the result is 30000.
                    if (bitrate != null && (videoBitrate != null || audioBitrate != null)) {

                        // A missing part counts as zero. For example, bitrate 800000 against video
                        // 700000 plus audio 128000 gives 828000, so the rendition check runs.
                        if ((Long) bitrate < ((videoBitrate != null) ? (Long) videoBitrate : 0L) + ((audioBitrate != null) ? (Long) audioBitrate : 0L)) {

                            Object renditions = ObjectStore.getInstance().get(Util.concatenate("AVIA.renditionManifest_", getPlayerId2(VideoPlayer.this)));
                            if (renditions != null) {
                                // -1 marks that no candidate has been found yet. An empty list, or
                                // one where every playlist is blacklisted, leaves it at -1 and
                                // skips the check.
                                long minBitrate = -1L;
                                for (Playlist playlist : (List<Playlist>) renditions) {
                                    if (!playlist.isBlacklisted()) {
                                        if (minBitrate == -1L || minBitrate > playlist.getBitrate()) {
                                            minBitrate = playlist.getBitrate();
                                        }
                                    }
                                }
                                if (minBitrate > -1L) {
                                    if ((Long) bitrate <= minBitrate) {
                                        // -9223372036854775807 is Long.MIN_VALUE + 1.
                                        return -9223372036854775807L;
                                    }
                                }
                            }
                        }

                        // This check runs whether or not the bitrate comparison above was true.
                        if (videoData.getMetadata(1000) != null) {
                            long bitrateRequired = (Long) videoData.getMetadata(1000);

                            VideoPlayer vp = Util.getPlayer(getPlayerId2(VideoPlayer.this));
                            if (vp != null) {
                                UVPLoadControl loadControl = vp.getLoadControl();
                                if (loadControl != null) {
                                    if (loadControl.getMinimumBuffer() > bitrateRequired) {
                                        return -9223372036854775807L;
                                    }
                                }
                            }
                        }

                    }

                }

                // Also returned when no video data is stored for this player id.
                return 30000L;
            }
        };

        l_2 mediaSource = null;

        switch (videoData.getContentType()) {

            case 0:

                // The exception is only reported; a media source is still built below.
                if (videoData.isVR360()) {
                    Object adaptiveVR360 = ObjectStore.getInstance().get("AVIA.adaptiveVR360");
                    if (adaptiveVR360 != null) {
                        if (!(Boolean) adaptiveVR360) {
                            PlaybackManager.getInstance()
                                    .setException(this.playerId, "Not Supported", "Adaptive VR360 Not Supported", new PlaybackAssetAccessException("Not Supported", null), 52);
                        }
                    }
                }

                // Local assets are built even when offline playback has no external downloader.
                // That check applies only to non-local content.
                if (videoData.isLocalAssetFlag()) {

                    DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(dataSourceFactory);
                    dashMediaSourceFactory.d(new FilteringDashParser(playerId, mediaCapabilities));
                    if (drmSessionManager != null) {
                        dashMediaSourceFactory.b(drmSessionManager);
                    }

                    mediaSource = dashMediaSourceFactory.c(loadErrorPolicy).a(Uri.parse(videoData.getContentUri()));
                    mediaSource.b(mainHandler, eventListener);

                } else {

                    if (videoData.isOfflinePlayback() && !Util.isExternalDownloader(this.playerId)) {
                        PlaybackManager.getInstance()
                                .setException(this.playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 52);
                    } else {

                        DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(dataSourceFactory);
                        dashMediaSourceFactory.d(new FilteringDashParser(playerId, mediaCapabilities));
                        if (drmSessionManager != null) {
                            dashMediaSourceFactory.b(drmSessionManager);
                        }

                        mediaSource = dashMediaSourceFactory.c(loadErrorPolicy).a(Uri.parse(videoData.getContentUri()));
                        mediaSource.b(mainHandler, eventListener);
                    }

                }
                // The caption language is cleared only when one of the three known content types
                // is handled; it stays as it was for -1 and for unknown types.
                currentClosedCaptionLanguage = null;

                break;

            case 1:

                if (videoData.isVR360()) {
                    Object adaptiveVR360 = ObjectStore.getInstance().get("AVIA.adaptiveVR360");
                    if (adaptiveVR360 != null) {
                        if (!(Boolean) adaptiveVR360) {
                            PlaybackManager.getInstance()
                                    .setException(this.playerId, "Not Supported", "Adaptive VR360 Not Supported", new PlaybackAssetAccessException("Not Supported", null), 52);
                        }
                    }
                }

                if (videoData.isLocalAssetFlag()) {

                    HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                    hlsMediaSourceFactory.e(new FilteringHlsParser(playerId, mediaCapabilities));
                    if (drmSessionManager != null) {
                        hlsMediaSourceFactory.c(drmSessionManager);
                    }

                    mediaSource = hlsMediaSourceFactory.b(false).d(loadErrorPolicy).a(Uri.parse(videoData.getContentUri()));
                    mediaSource.b(mainHandler, eventListener);

                } else {

                    if (videoData.isOfflinePlayback() && !Util.isExternalDownloader(this.playerId)) {
                        PlaybackManager.getInstance()
                                .setException(this.playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 52);
                    } else {

                        HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                        hlsMediaSourceFactory.e(new FilteringHlsParser(playerId, mediaCapabilities));
                        if (drmSessionManager != null) {
                            hlsMediaSourceFactory.c(drmSessionManager);
                        }

                        mediaSource = hlsMediaSourceFactory.b(false).d(loadErrorPolicy).a(Uri.parse(videoData.getContentUri()));
                        mediaSource.b(mainHandler, eventListener);

                    }

                }
                currentClosedCaptionLanguage = null;
                break;
            case 2:

                if (videoData.isLocalAssetFlag()) {

                    mediaSource = new b0_2.a_2(dataSourceFactory).b(loadErrorPolicy).a(Uri.parse(videoData.getContentUri()));
                    mediaSource.b(mainHandler, eventListener);

                    // Only progressive content records the last loaded URL; the DASH and HLS
                    // branches do not.
                    ObjectStore.getInstance().put(Util.concatenate("AVIA.lastLoadedUrl_", this.playerId), Util.getShortUrl(videoData.getContentUri()));

                } else {

                    if (videoData.isOfflinePlayback() && !Util.isExternalDownloader(this.playerId)) {
                        PlaybackManager.getInstance()
                                .setException(this.playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 52);
                    } else {

                        mediaSource = new b0_2.a_2(dataSourceFactory).b(loadErrorPolicy).a(Uri.parse(videoData.getContentUri()));
                        mediaSource.b(mainHandler, eventListener);

                        ObjectStore.getInstance().put(Util.concatenate("AVIA.lastLoadedUrl_", this.playerId), Util.getShortUrl(videoData.getContentUri()));

                    }
                }

                currentClosedCaptionLanguage = null;
                break;
            // A type of -1 reports the error and returns a null source.
            case -1:

                PlaybackManager.getInstance()
                        .setException(this.playerId, "Media Type cannot be Inferred from URL", Util.concatenate("Media Type NOT Determined: ", videoData.getContentUri()), new PlaybackAssetAccessException("Media Type cannot be Inferred from URL", null), 52);
                AviaLog.e("Media Type NOT Determined: "+videoData.getContentUri());

                break;
            default:
                break;
        }

        return mediaSource;
    }

    static void setFirstFrameEventSent(VideoPlayer vp, boolean sent) {
        vp.firstFrameEventSent = sent;
    }

    /**
     * Raises a timeout exception on every call where d() is true and the elapsed time since
     * bufferingTime is over the stored limit. A value of -1 for either bufferingTime or the limit
     * turns the check off. For example, with a limit of 30000 ms the exception is raised on any
     * call made after 30 s.
     */
    private void checkBufferingTimeout() {

        AviaLog.d(Util.concatenate("Buffering Time: ", (System.currentTimeMillis() - bufferingTime), " ms"));

        if (player != null) {

            if (player.d()) {

                Object bufferingTimeoutObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.bufferingTimeout_", playerId));

                if (bufferingTimeoutObj != null) {

                    long bufferingTimeout = (Long) bufferingTimeoutObj;
                    if (bufferingTime > -1L && bufferingTimeout > -1L) {

                        if (System.currentTimeMillis() - bufferingTime > bufferingTimeout) {

                            PlaybackManager.getInstance()
                                    .setException(playerId, "Buffering Timeout", Util.concatenate("Buffering Timeout Reached (", bufferingTimeout, " ms)"), new PlaybackTimeoutException("Buffering Timeout", null), 53);
                        }
                    }
                }
            }
        }

    }

    /**
     * Does nothing once the player is released, or when the surface is neither a SurfaceView nor a
     * TextureView.
     */
    private void clearSurface() {

        if (player != null) {
            if (!playerReleased) {

                if (surface instanceof SurfaceView) {
                    player.g0((SurfaceView) surface);
                }

                if (surface instanceof TextureView) {
                    player.h0((TextureView) surface);
                }


            }
        }

    }

    /**
     * Refreshes QoS metadata for this player id. Any exception, including a ClassCastException
     * from a stored value of the wrong type, is reported as a warning and not rethrown.
     */
    private void computeMetrics() {

        try {

            AviaLog.d("Compute Metrics for '" + playerId);

            long nowTime = System.currentTimeMillis();

            // lastQosTime only moves forward when video data exists, so after a gap the delta
            // covers the whole gap.
            long delta = nowTime - lastQosTime;

            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {

                if (player != null) {
                    if (!playerReleased) {
                        // With no player, or a released one, metadata 1000 is forced to 0. The
                        // buffer check below then treats this as low buffer.
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 1000, player.b());
                    } else {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 1000, 0L);
                    }
                } else {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 1000, 0L);
                }

                if (UVPAPI.getInstance().isDebugMode()) {
                    Object bitrateAdjusted = ObjectStore.getInstance().get("AVIA.bitrateAdjusted_" + playerId);
                    AviaLog.d("Bitrate Adjustment Status: " + ((bitrateAdjusted != null) ? "Y" : "N") + ", " + ObjectStore.getInstance().get("AVIA.maxBitrate_" + playerId));
                }

                if (player != null) {
                    Runtime runtime = Runtime.getRuntime();
                    long memory = runtime.totalMemory() - runtime.freeMemory();
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 501, memory);

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 424, player.d());
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 425, (player.q0() == 0.0F) ? true : false);

                }

                // Metadata 412 must hold an Integer here, although it is written below from
                // player.v().
                if (videoData.getMetadata(1000) != null && videoData.getMetadata(412) != null) {

                    long bufferValue = (Long) videoData.getMetadata(1000);
                    int duration = (Integer) videoData.getMetadata(412);

                    // Once the buffer value reaches 1000, any pending post-seek adjustment flag is
                    // dropped.
                    if (bufferValue >= 1000L) {
                        if (ObjectStore.getInstance().get(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId)) != null) {
                            ObjectStore.getInstance().remove(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId));
                        }
                    }

                    // Live content always counts as playing. VOD content counts as playing only
                    // while metadata 412 is below 100.
                    boolean playing = false;
                    if (videoData.getLiveFlag()) {
                        playing = true;
                    } else {
                        if (duration < 100) {
                            playing = true;
                        }
                    }

                    if (bufferValue < 1000L && playing) {
                        // Bitrate is adjusted on every low-buffer call. Only the event is
                        // throttled.
                        Util.adjustBitrate(playerId);
                        // At most one buffer event per 5000 ms. For example, if an event was sent
                        // at 0, a call at 3000 sends nothing and a call at 6000 sends one.
                        if (nowTime - lastBufferEventTime > 5000L) {

                            UVPEvent bufferEvent = new UVPEvent(playerId, 25);
                            bufferEvent.setData(Util.getInternalMethodKeyTag(), () -> bufferValue);

                            Util.sendEventNotification(bufferEvent);

                            lastBufferEventTime = nowTime;

                            if (videoData.isVR360()) {
                                if (videoData.isAutoPlay()) {
                                    UVPAPI.getInstance().play(playerId, false);
                                }
                            }

                        }
                    }

                }

                if (player != null) {
                    if (!playerReleased) {

                        d0_2 format = player.o0();

                        boolean fetchTransferRate = true;

                        if (format != null) {

                            if (format.j != null) {

                                String shortCodec;
                                if (format.j.contains("/")) {
                                    // Keeps everything after the first slash, so "video/avc"
                                    // becomes "avc" and "a/b/c" becomes "b/c".
                                    shortCodec = format.j.substring(format.j.indexOf("/") + 1);
                                } else {
                                    shortCodec = format.j;
                                }
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 413, shortCodec);
                            }

                            // When the format has a value above -1, that value is used for 609 and
                            // the byte-based rate below is skipped.
                            if (format.q > -1.0F) {
                                fetchTransferRate = false;
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(format.q));

                            }
                        }

                        d_2 decoderCounters = player.n0();
                        if (decoderCounters != null) {

                            long bytes = (decoderCounters.e - decoderCounters.f - decoderCounters.g);
                            // The byte count is clamped so that it never goes negative.
                            if (bytes < 0L) {
                                bytes = 0L;
                            }

                            long previousBytes = 0L;
                            if (videoData.getMetadata(411) != null) {
                                previousBytes = (Long) videoData.getMetadata(411);
                            }
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 411, bytes);

                            if (fetchTransferRate) {
                                // Bytes per second since the last run. For example, (500000 -
                                // 250000) * 1000 / 2000 ms gives 125000.
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round((float) ((bytes - previousBytes) * 1000.0) / delta));
                            }
                        }

                        format = player.j0();
                        if (format != null) {

                            if (format.j != null) {
                                String shortCodec;
                                if (format.j.contains("/")) {
                                    shortCodec = format.j.substring(format.j.indexOf("/") + 1);
                                } else {
                                    shortCodec = format.j;
                                }
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 414, shortCodec);
                            }

                        }

                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 412, player.v());
                        if (videoData.getLiveFlag()) {
                            // For live content, 429 is cleared on every run.
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 429, null);
                        }

                    }
                }

                lastQosTime = nowTime;
            }
        } catch (Exception e) {
            PlaybackManager.getInstance()
                    .setWarning(playerId, "Metrics Error", e.getMessage(), new PlaybackException("Metrics Error", e), 61);
        }

    }

    /**
     * Returns false only when videoData is null. Every other path returns true, even if opening
     * the offline source failed.
     */
    private boolean createDataSources(VideoData videoData) {

        if (videoData == null) {
            return false;
        }

        // Both fields are cleared first so that a source from the previous asset is never reused.
        okHttpClient = null;
        dataSourceFactory = null;

        if (videoData.isLocalAssetFlag()) {

            Uri uri = Uri.parse(videoData.getContentUri());
            i_2 dataSpec = new i_2(uri);

            o_2 offlineDataSource = new o_2();
            try {
                // The offline source is opened here, before any load. A failure is reported, but
                // the factory is still installed.
                offlineDataSource.d(dataSpec);
            } catch (Exception e) {
                PlaybackManager.getInstance()
                        .setException(playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 52);
            }

            // The factory returns this same opened instance every time it is called.
            this.dataSourceFactory = () -> offlineDataSource;

            localAssetFlag = true;

        } else {
            // The client is built with the negation of the offline playback flag.
            okHttpClient = Util.getHttpClient(playerId, !videoData.isOfflinePlayback());
            dataSourceFactory = new lb.b_2(okHttpClient, userAgent);

            localAssetFlag = false;
        }
        return true;
    }

    static void setInitTime(VideoPlayer vp, long time) {
        vp.initTime = time;
    }

    static void setLastPlayerResetTime(VideoPlayer vp, long time) {
        vp.lastPlayerResetTime = time;
    }

    private void createNewExoPlayer() {

        // A string literal is interned, so this lock is shared by every VideoPlayer and by any
        // other code that locks the same literal. As a result, player creation is serialized
        // across all player ids.
        synchronized ("AVIA_Player") {

            AviaLog.d("*** Create New Exoplayer");

            // Without video data or a context nothing is created, and playerReleased keeps its
            // previous value.
            if (Util.getVideoData(playerId) != null) {

                Context context = Util.getContext(playerId);

                if (context != null) {

                    yc.c_2 clock = yc.c_2.a;
                    ib.a_2 analyticsCollector = new ib.a_2(clock);

                    // The main looper is passed no matter which thread calls this method.
                    player = new x0_2.b_2(context,
                            renderersFactory,
                            trackSelector,
                            loadControl,
                            bandwidthMeter,
                            Looper.getMainLooper(),
                            analyticsCollector,
                            false,
                            clock)
                            .a();

                    // One priority task manager is kept per player id in ObjectStore, so a
                    // recreated player reuses the existing one.
                    Object priorityObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.priorityTaskManager_", playerId));

                    yc.v_2 priorityTaskManager;
                    if (priorityObject == null) {
                        priorityTaskManager = new yc.v_2();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.priorityTaskManager_", playerId), priorityTaskManager);
                    } else {
                        priorityTaskManager = (yc.v_2) priorityObject;
                    }

                    priorityTaskManager.a(0);
                    priorityTaskManager.b(0);

                    Util.setExoReleaseTimeout(playerId, player, 1000L);

                    player.G0(priorityTaskManager);
                    player.I0(Util.getSeekParameter(0));
                    player.C0(new jb.c_2.b_2().c(1).b(3).a());
                    player.P0(0.0f);

                    player.E0(true);

                    player.q(eventListener);
                    player.z0(eventListener);
                    player.x0(eventListener);
                    player.A0(eventListener);
                    player.h(eventListener);
                    player.b0(eventListener);
                    player.a0(eventListener);
                    player.c0(eventListener);
                    player.Z(eventListener);
                    player.o(eventListener);

                    // The instance is registered before creation callbacks and the creation event
                    // run, so lookups by player id during them find this player.
                    Util.setPlayer(playerId, thisInstance);

                    setScalingMode();

                    player.H0(0);

                    Object callbacks = ObjectStore.getInstance().get(Util.concatenate("AVIA.callable_", playerId));

                    if (callbacks != null) {

                        for (Callback callback : (List<Callback>) callbacks) {

                            // Only callbacks of type 1 run at creation. Each one runs on its own
                            // custom thread.
                            if (callback.getType() == 1) {

                                PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            long t1 = System.currentTimeMillis();

                                            callback.run(null);

                                            // A slow callback is not interrupted. Once it finishes
                                            // after more than 5000 ms, only a warning is raised.
                                            if (System.currentTimeMillis() - t1 > 5000L) {
                                                PlaybackManager.getInstance()
                                                        .setWarning(getPlayerId2(VideoPlayer.this), "Event Handler Error", "Callback.ExoplayerCreation", new PlaybackTimeoutException("Event Handler Error", null), 53);
                                                AviaLog.w("Warning: Timeout Invoking Event Handler for 'Callback.ExoplayerCreation'");
                                            }

                                        } catch (Exception e) {

                                            PlaybackManager.getInstance()
                                                    .setWarning(getPlayerId2(VideoPlayer.this), "Callable Error", e.getMessage(), new PlaybackException("Callable Error", e), 53);
                                            AviaLog.e("Exception (15): " + e.getMessage(), e);

                                        } finally {
                                            // The thread unregisters itself even when the callback
                                            // throws.
                                            PlaybackManager.getInstance().removeCustomThread(getPlayerId2(VideoPlayer.this), this);
                                        }

                                    }
                                }, 10, false, Util.concatenate("AVIA.", "callback"));
                            }
                        }
                    }

                    Util.sendEventNotification(new UVPEvent(playerId, 18, 1));

                    PlaybackManager.getInstance().incrementExoplayerCount(playerId);
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.setVideoSurface_", playerId));
                    // The released flag is cleared only after setup has fully completed.
                    playerReleased = false;
                }
            }
        }
    }

    /**
     * A playlist starts with bitrate -1 and not blacklisted. Its URL is fixed at construction.
     */
    public static class Playlist {
        private final String url;
        private long bitrate;
        private boolean blacklistFlag;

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

        public void setBitrate(long b) {
            this.bitrate = b;
        }

        public void setBlacklisted(boolean b) {
            this.blacklistFlag = b;
        }
    }

}
