package com.galsavio.android.uvp.player.core;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.core.util.VideoPlayerControl;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.NetworkConnectivityException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.statistics.PlaybackStatistics;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import hb.x0_2;
import hb.y0_2;

/**
 * Drives one player id through a polling loop on its own thread. Shared state is kept in
 * ObjectStore under keys of the form prefix plus player id.
 */
public final class VideoPlayer {
    private CustomThread mainThread;
    private x0_2 player;
    private final String playerId;
    private long initTime;
    private boolean playerReleased;
    /**
     * A value of -1 or less means no buffering start is recorded.
     */
    private long bufferingTime;
    /**
     * This is reset to false whenever the pending load event is handled at thread start.
     */
    private boolean discontinuityFlag;

    // Prepares the stored video data and statistics, then starts the main playback
    // loop thread, which runs until the thread is marked inactive.
    private void startCustomThreadsInternal() {
        AviaLog.d("Starting Custom Threads for Player: " + this.playerId);
        PlaybackStatistics statistics = null;
        mainThread = null;
        initTime = System.currentTimeMillis();
        VideoData videoData = Util.getVideoData(this.playerId);
        if (videoData != null) {
            // A pause failure is only logged, and the rest of the startup continues.
            if (!videoData.isAutoPlay()) {
                try {
                    UVPAPI.getInstance().pause(this.playerId, false);
                } catch (UVPAPIException uvpApiException) {
                    AviaLog.e("Exception: " + uvpApiException.getMessage(), uvpApiException);
                }
            }
            // The load marker is removed right after its event is sent, so the event fires only
            // once per marker, even if threads are restarted.
            if (ObjectStore.getInstance().get(Util.concatenate("AVIA.eventLoad_", this.playerId)) != null) {
                Util.sendEventNotification(new UVPEvent(this.playerId, 6, 2));
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.eventLoad_", this.playerId));
                // 423 is the time since the recorded buffering start. For example, if buffering
                // started 2000 ms before this call, 423 becomes 2000. It is skipped when
                // bufferingTime is -1 or less.
                if (bufferingTime > -1L) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 423,
                            System.currentTimeMillis() - bufferingTime);
                }
                discontinuityFlag = false;
            }
            // Statistics are kept per player id. They are created on the first start and updated
            // from the video data on later starts.
            Object playbackStatsObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.playbackStatistics_", this.playerId));
            if (playbackStatsObject == null) {
                statistics = new PlaybackStatistics();
                ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackStatistics_", this.playerId), statistics);
            } else {
                statistics = (PlaybackStatistics) playbackStatsObject;
                Util.updatePlaybackStatistics(videoData, statistics);
            }
            setVolumeLevels();
            // setPlayWhenReady is skipped for a released player.
            if (!playerReleased) {
                setPlayWhenReady(false, false);
            }
            // The resume position is applied only to non-ad content that has a stored 602. The int
            // cast keeps only the low 32 bits, so values above 2147483647 wrap, while the player
            // position below gets the full long.
            if (!videoData.getAdFlag() && videoData.getMetadata(Integer.valueOf(602)) != null) {
                long resumePosition = (Long) videoData.getMetadata(Integer.valueOf(602));
                Object controlObject = ObjectStore.getInstance()
                        .get(Util.concatenate("AVIA.videoPlayer.controlLogic_", this.playerId));
                VideoPlayerControl control;
                // One control object is kept per player id and reused across thread starts.
                if (controlObject != null) {
                    control = (VideoPlayerControl) controlObject;
                } else {
                    control = new VideoPlayerControl(this.playerId);
                    ObjectStore.getInstance()
                            .put(Util.concatenate("AVIA.videoPlayer.controlLogic_", this.playerId), control);
                }
                control.resume((int) resumePosition);
                Util.setPlayerPosition(this.playerId, resumePosition);
            }
            if (!videoData.isConfigLoaded()) {
                Util.loadConfigurations(videoData);
            }
            String id = this.playerId;
            // The old loop for this player id checks the active flag about every 500 ms, and the
            // new thread sets the same flag back to true at startup. Clearing it and waiting 1000
            // ms lets the old loop see false and exit first; without the wait both loops could
            // keep running on one player.
            if (Util.isThreadActive(id, Util.concatenate("mainPlayback_", id))) {
                String threadPlayerId = this.playerId;
                Util.setThreadActive(threadPlayerId, Util.concatenate("mainPlayback_", threadPlayerId), false);
                Util.delay(1000L);
            }
            // The thread start time is stored per player id.
            ObjectStore.getInstance()
                    .put(Util.concatenate("AVIA.videoPlayer.CustomThread_", this.playerId), System.currentTimeMillis());
        }
        // This event and the thread start happen even when no video data exists. In that case the
        // statistics passed to the loop are null.
        Util.sendEventNotification(new UVPEvent(this.playerId, 20, 37));
        // The anonymous Runnable needs an effectively final copy of the statistics.
        PlaybackStatistics finalStatistics = statistics;
        mainThread = PlaybackManager.getInstance().newCustomThread(this.playerId, new Runnable() {
            @Override
            public void run() {
                try {
                    VideoData runVideoData;
                    boolean liveFlag;
                    int impressionsFired;
                    Throwable fatalError;
                    try {
                        runVideoData = Util.getVideoData(VideoPlayer.getPlayerId2(VideoPlayer.this));
                        long progressCount = -1L;
                        if (runVideoData != null) {
                            liveFlag = runVideoData.getLiveFlag();
                            // For live streams the starting progress count is 602 times 2 divided
                            // by 1000, using integer division. For example, 30000 gives 60 and
                            // 1499 gives 2. Otherwise the count is -1.
                            progressCount = liveFlag && runVideoData.getMetadata(Integer.valueOf(602)) != null
                                    ? ((Long) runVideoData.getMetadata(Integer.valueOf(602))).longValue() * 2L / 1000L
                                    : -1L;
                            // The duration is set once before the loop and again on every playing
                            // pass.
                            VideoPlayer.invokeSetDuration(VideoPlayer.this, runVideoData);
                            if (!runVideoData.getAdFlag()) {
                                runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 604, System.currentTimeMillis());
                                // 605 is set to -1 only when absent, so a value from an earlier
                                // run survives a restart. 604 is always restamped.
                                if (runVideoData.getMetadata(Integer.valueOf(605)) == null) {
                                    runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 605, -1L);
                                }
                            }
                            if (!runVideoData.getAdFlag()) {
                                VideoPlayer.this.setVideoAd(null);
                            }
                            // This clears the done marker for this player id before the new loop
                            // starts.
                            ObjectStore.getInstance()
                                    .remove(Util.concatenate("AVIA.playbackDone_", VideoPlayer.getPlayerId2(VideoPlayer.this)));
                            if (runVideoData.getMetadata(Integer.valueOf(602)) != null) {
                                runVideoData.setPlayerPosition(Util.getInternalMethodKeyTag(),
                                        (Long) runVideoData.getMetadata(Integer.valueOf(602)));
                            }
                        } else {
                            liveFlag = false;
                        }
                        // The flag must be true before the loop starts, because the first active
                        // check would otherwise end the thread at once.
                        Util.setThreadActive(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                Util.concatenate("mainPlayback_", VideoPlayer.getPlayerId2(VideoPlayer.this)), true);
                        Util.setPlayerThreadFlag(VideoPlayer.getPlayerId2(VideoPlayer.this), false);
                        VideoPlayer.this.setProgressEventCount(progressCount);
                        VideoPlayer player = VideoPlayer.this;
                        VideoPlayer.setNetworkState(player, Util.hasNetworkConnection(VideoPlayer.getPlayerId2(player)));
                        VideoPlayer.setAutoReloadStartTime(VideoPlayer.this, System.currentTimeMillis());
                        // The impression guard resets with each new thread.
                        impressionsFired = 0;
                    } catch (Throwable startupError) {
                        fatalError = startupError;
                        PlaybackManager.getInstance().removeCustomThread(VideoPlayer.getPlayerId2(VideoPlayer.this), this);
                        throw fatalError;
                    }
                    while (true) {
                        activeCheck: {
                            try {
                                // The loop keeps running only while the active flag is true.
                                // Clearing it from anywhere ends the thread at the start of its
                                // next pass.
                                if (Util.isThreadActive(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                        Util.concatenate("mainPlayback_", VideoPlayer.getPlayerId2(VideoPlayer.this)))) {
                                    break activeCheck;
                                }
                                // The player thread flag is false while the loop runs and true
                                // once it has exited.
                                Util.setPlayerThreadFlag(VideoPlayer.getPlayerId2(VideoPlayer.this), true);
                                AviaLog.d(new StringBuilder().append("Exited VideoPlayer Custom Thread for '")
                                        .append(runVideoData != null ? runVideoData.getContentUri() : null).append("'")
                                        .toString());
                            } catch (Throwable loopError) {
                                fatalError = loopError;
                                break;
                            }
                            PlaybackManager.getInstance().removeCustomThread(VideoPlayer.getPlayerId2(VideoPlayer.this), this);
                            return;
                        }
                        Exception playbackError;
                        outerCatch: {
                            Throwable threadError;
                            fatalCatch: {
                                loopCatch: {
                                    Exception cause;
                                    retryCatch: {
                                        innerCatch: {
                                            long loopStartTime;
                                            int playerState;
                                            stateCatch: {
                                                StringBuilder streamLog;
                                                try {
                                                    try {
                                                        // A released player is never touched. The loop idles
                                                        // in 500 ms steps until the thread is marked
                                                        // inactive.
                                                        if (VideoPlayer.isPlayerReleased(VideoPlayer.this)) {
                                                            Util.delay(500L);
                                                            continue;
                                                        }
                                                        // 430 is 401 plus 420, with an absent 401 taken as 0
                                                        // and an absent 420 ignored. For example, 60000 and
                                                        // 5000 give 65000.
                                                        Object metadata = runVideoData.getMetadata(Integer.valueOf(401));
                                                        Object metadata1 = runVideoData.getMetadata(Integer.valueOf(420));
                                                        long totalDuration;
                                                        if (metadata != null) {
                                                            totalDuration = (Long) metadata;
                                                        } else {
                                                            totalDuration = 0L;
                                                        }
                                                        if (metadata1 != null) {
                                                            totalDuration += (Long) metadata1;
                                                        }
                                                        runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 430,
                                                                totalDuration);
                                                        if (liveFlag && Util.isDVR(VideoPlayer.getPlayerId2(VideoPlayer.this))) {
                                                            PlaybackPosition playbackPosition = UVPAPI.getInstance()
                                                                    .getPlaybackPosition(VideoPlayer.getPlayerId2(VideoPlayer.this));
                                                            if (playbackPosition != null
                                                                    && playbackPosition.getAbsoluteDuration() > 0L) {
                                                                boolean liveEdge;
                                                                // The stream counts as at the live edge when the
                                                                // distance to the absolute duration is within the
                                                                // offset. For example, duration 120000, position
                                                                // 115000 and offset 10000 give a gap of 5000, so it
                                                                // is at the edge.
                                                                if (playbackPosition.getAbsoluteDuration()
                                                                        - playbackPosition.getAbsolutePosition()
                                                                        <= Util.getLiveEdgeOffset(VideoPlayer.getPlayerId2(VideoPlayer.this))) {
                                                                    liveEdge = true;
                                                                } else {
                                                                    liveEdge = false;
                                                                }
                                                                Util.sendEventNotification(new UVPEvent(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                                                        31, liveEdge ? 42 : 43));
                                                                ObjectStore instance = ObjectStore.getInstance();
                                                                Object[] os = new Object[2];
                                                                os[0] = "AVIA.liveEdgeSeek_";
                                                                os[1] = VideoPlayer.getPlayerId2(VideoPlayer.this);
                                                                // The live-edge result is stored per player id on
                                                                // every DVR pass, overwriting the previous value.
                                                                instance.put(Util.concatenate(os), liveEdge);
                                                                if (VideoPlayer.this.isPlaying()) {
                                                                    // The DVR pause duration on the returned position
                                                                    // object is zeroed only while playing.
                                                                    playbackPosition.setDvrPauseDuration(0L);
                                                                }
                                                            }
                                                        }
                                                        // While backgrounded, the loop only polls every 500
                                                        // ms and skips all playback work. An interrupted
                                                        // delay also clears pending message 0 on the seek
                                                        // thumbnail handler.
                                                        if (UVPAPI.getInstance()
                                                                .isBackgrounded(VideoPlayer.getPlayerId2(VideoPlayer.this))) {
                                                            if (!Util.delay(500L)) {
                                                                if (VideoPlayer.getSeekThumbnailHandler(VideoPlayer.this) != null) {
                                                                    VideoPlayer.getSeekThumbnailHandler(VideoPlayer.this).removeMessages(0);
                                                                }
                                                                AviaLog.d("Main Thread Interrupted (4): "
                                                                        + VideoPlayer.getPlayerId2(VideoPlayer.this));
                                                            }
                                                            continue;
                                                        }
                                                        Util.sendEventNotification(new UVPEvent(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                                                26));
                                                        Object pausedObject = ObjectStore.getInstance()
                                                                .get(Util.concatenate("AVIA.paused_",
                                                                VideoPlayer.getPlayerId2(VideoPlayer.this)));
                                                        // The null and release checks come before the d()
                                                        // call so that call is only made on a non-null,
                                                        // unreleased player. The stored paused value is cast
                                                        // to Boolean.
                                                        if (pausedObject != null && (VideoPlayer.getPlayer(VideoPlayer.this) != null
                                                                && !VideoPlayer.isPlayerReleased(VideoPlayer.this) && (Boolean) pausedObject
                                                                && VideoPlayer.getPlayer(VideoPlayer.this).d())) {
                                                            VideoPlayer.this.setPlayWhenReady(false, false);
                                                            AviaLog.d("Delayed Pause");
                                                        }
                                                        VideoPlayer.invokeSetScalingMode(VideoPlayer.this);
                                                        VideoPlayer.invokeUpdateVideoBuffers(VideoPlayer.this);
                                                        // Paused pass: refresh the video data, record
                                                        // position 602, mirror it into the player position,
                                                        // wait 500 ms, then process state with false. The
                                                        // playing path passes true instead.
                                                        if (!VideoPlayer.this.isPlaying()) {
                                                            if (VideoPlayer.getSeekThumbnailHandler(VideoPlayer.this) != null) {
                                                                VideoPlayer.getSeekThumbnailHandler(VideoPlayer.this).removeMessages(0);
                                                            }
                                                            runVideoData = Util.getVideoData(VideoPlayer.getPlayerId2(VideoPlayer.this));
                                                            if (runVideoData != null) {
                                                                // For content type 2 outside ads, 401 and 420 are
                                                                // cleared on every paused pass, so the next pass
                                                                // writes 0 into 430.
                                                                if (runVideoData.getContentType() == 2
                                                                        && !runVideoData.getAdFlag()) {
                                                                    runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                            401, null);
                                                                    runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                            420, null);
                                                                }
                                                                String internalMethodKeyTag;
                                                                Integer metadataKey;
                                                                Long metadataValue;
                                                                if (runVideoData.getLiveFlag()) {
                                                                    if (Util.isDVR(VideoPlayer.getPlayerId2(VideoPlayer.this))) {
                                                                        internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                        metadataKey = 602;
                                                                        metadataValue = VideoPlayer.this.getCurrentPosition();
                                                                    } else {
                                                                        internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                        metadataKey = 602;
                                                                        // Non-DVR live streams take their position from the
                                                                        // progress event count, not from the player.
                                                                        metadataValue = Util.getPositionFromProgressEventCount(VideoPlayer.getProgressEventCount(VideoPlayer.this));
                                                                    }
                                                                    runVideoData.setMetadata(internalMethodKeyTag,
                                                                            metadataKey, metadataValue);
                                                                } else if (VideoPlayer.getPlayer(VideoPlayer.this) != null) {
                                                                    internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                    metadataKey = 602;
                                                                    metadataValue = VideoPlayer.this.getCurrentPosition();
                                                                    runVideoData.setMetadata(internalMethodKeyTag,
                                                                            metadataKey, metadataValue);
                                                                }
                                                                if (runVideoData.getMetadata(Integer.valueOf(602)) != null) {
                                                                    runVideoData.setPlayerPosition(Util.getInternalMethodKeyTag(),
                                                                            (Long) runVideoData.getMetadata(Integer.valueOf(602)));
                                                                }
                                                            }
                                                            if (!Util.delay(500L)) {
                                                                AviaLog.d("Main Thread Interrupted (1): "
                                                                        + VideoPlayer.getPlayerId2(VideoPlayer.this));
                                                            }
                                                            VideoPlayer player = VideoPlayer.this;
                                                            VideoPlayer.invokeProcessState(player, VideoPlayer.readPlaybackState(player), false);
                                                            continue;
                                                        }
                                                    } catch (Exception caughtException) {
                                                        playbackError = caughtException;
                                                        break outerCatch;
                                                    }
                                                    stateBlock: {
                                                        try {
                                                            loopStartTime = System.currentTimeMillis();
                                                            // The initial audio selection is stored once per
                                                            // player id. The key is written only while absent
                                                            // and only while the player is not released.
                                                            if (!VideoPlayer.isPlayerReleased(VideoPlayer.this)
                                                                    && ObjectStore.getInstance()
                                                                    .get(Util.concatenate("AVIA.initialAudioSelection_",
                                                                    VideoPlayer.getPlayerId2(VideoPlayer.this))) == null) {
                                                                ObjectStore.getInstance()
                                                                        .put(Util.concatenate("AVIA.initialAudioSelection_",
                                                                        VideoPlayer.getPlayerId2(VideoPlayer.this)),
                                                                        VideoPlayer.getPlayer(VideoPlayer.this).j0());
                                                            }
                                                            Util.updatePlaybackStatistics(finalStatistics, runVideoData);
                                                            VideoPlayer.invokeComputeMetrics(VideoPlayer.this);
                                                            VideoPlayer.invokeSetDuration(VideoPlayer.this, runVideoData);
                                                            if (!runVideoData.getLiveFlag()) {
                                                                long currentPosition = VideoPlayer.this.getCurrentPosition();
                                                                runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                        602, currentPosition);
                                                                VideoPlayer.invokeSendQuartileTracking(VideoPlayer.this, runVideoData);
                                                                break stateBlock;
                                                            }
                                                            String internalMethodKeyTag;
                                                            Integer metadataKey;
                                                            Long metadataValue;
                                                            if (Util.isDVR(VideoPlayer.getPlayerId2(VideoPlayer.this))) {
                                                                internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                metadataKey = 602;
                                                                metadataValue = VideoPlayer.this.getCurrentPosition();
                                                            } else {
                                                                internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                metadataKey = 602;
                                                                // As in the paused path, non-DVR live position is
                                                                // derived from the progress event count, and DVR
                                                                // live position comes from the player.
                                                                metadataValue = Util.getPositionFromProgressEventCount(VideoPlayer.getProgressEventCount(VideoPlayer.this));
                                                            }
                                                            runVideoData.setMetadata(internalMethodKeyTag, metadataKey, metadataValue);
                                                        } catch (Exception caughtException) {
                                                            cause = caughtException;
                                                            break innerCatch;
                                                        }
                                                        try {
                                                            y0_2.c_2 c_ = VideoPlayer.getPlayer(VideoPlayer.this).t()
                                                                    .m(VideoPlayer.getPlayer(VideoPlayer.this).k(),
                                                                    new y0_2.c_2());
                                                            // Worked example: now 1000000, field e 990000 and
                                                            // player position 4000 store 6000 in 429. A failure
                                                            // here is only logged, so the rest of the pass still
                                                            // runs.
                                                            long bufferLatency = System.currentTimeMillis()
                                                                    - (VideoPlayer.getPlayer(VideoPlayer.this).t()
                                                                    .m(VideoPlayer.getPlayer(VideoPlayer.this).k(), c_).e
                                                                    + VideoPlayer.getPlayer(VideoPlayer.this)
                                                                    .getCurrentPosition());
                                                            runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 429,
                                                                    bufferLatency);
                                                        } catch (Exception caughtException) {
                                                            try {
                                                                AviaLog.e("Custom Thread Exception: " + caughtException.getMessage(),
                                                                        caughtException);
                                                            } catch (Exception retryException) {
                                                                cause = retryException;
                                                                break innerCatch;
                                                            }
                                                        }
                                                    }
                                                    try {
                                                        if (runVideoData.getMetadata(Integer.valueOf(602)) != null) {
                                                            runVideoData.setPlayerPosition(Util.getInternalMethodKeyTag(),
                                                                    (Long) runVideoData.getMetadata(Integer.valueOf(602)));
                                                        }
                                                        playerState = VideoPlayer.readPlaybackState(VideoPlayer.this);
                                                        VideoPlayer player = VideoPlayer.this;
                                                        VideoPlayer.setNetworkState(player,
                                                                Util.hasNetworkConnection(VideoPlayer.getPlayerId2(player)));
                                                        runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 902,
                                                                VideoPlayer.isNetworkState(VideoPlayer.this));
                                                        // Offline playback is exempt from the network
                                                        // warning and the buffering handling below.
                                                        if (!VideoPlayer.isNetworkState(VideoPlayer.this)
                                                                && !runVideoData.isOfflinePlayback()) {
                                                            PlaybackManager.getInstance()
                                                                    .setWarning(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                                                    "No Network Connection",
                                                                    "No Network Connection detected for Online Resource",
                                                                    new NetworkConnectivityException("No Network Connection",
                                                                    null), 59);
                                                            int shouldContinue;
                                                            // With no network, state 3 still sends progress
                                                            // events. Any other state except 4 starts a loading
                                                            // episode once and then only checks the buffering
                                                            // timeout on later passes.
                                                            if (playerState != 3) {
                                                                if (playerState == 4) {
                                                                    shouldContinue = 0;
                                                                } else {
                                                                    if (!VideoPlayer.isLoading(VideoPlayer.this)) {
                                                                        VideoPlayer.setLoading(VideoPlayer.this, true);
                                                                        Util.sendEventNotification(new UVPEvent(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                                                                6, 1));
                                                                        // This start time is read back at the next thread
                                                                        // start to compute 423. A value of -1 or less means
                                                                        // no start was recorded.
                                                                        VideoPlayer.setBufferingTime(VideoPlayer.this,
                                                                                System.currentTimeMillis());
                                                                        runVideoData = Util.getVideoData(VideoPlayer.getPlayerId2(VideoPlayer.this));
                                                                        if (runVideoData != null) {
                                                                            // The counter in 421 counts loading episodes. When
                                                                            // absent it starts at 1, otherwise it grows by 1, so
                                                                            // the third episode stores 3. 409 is reset to 0 at
                                                                            // the start of each episode.
                                                                            Object metadata = runVideoData.getMetadata(Integer.valueOf(421));
                                                                            if (metadata == null) {
                                                                                runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                                        421, 1L);
                                                                            } else {
                                                                                runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                                        421, (Long) metadata + 1L);
                                                                            }
                                                                            runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                                    409, 0L);
                                                                        }
                                                                    } else {
                                                                        VideoPlayer.invokeCheckBufferingTimeout(VideoPlayer.this);
                                                                    }
                                                                    shouldContinue = 1;
                                                                }
                                                            } else {
                                                                VideoPlayer playerSelf = VideoPlayer.this;
                                                                playerSelf.setProgressEventCount(VideoPlayer.invokeSendProgressEvent(playerSelf,
                                                                        runVideoData, playerState));
                                                                ObjectStore.getInstance()
                                                                        .remove(Util.concatenate("AVIA.trackSelected_",
                                                                        VideoPlayer.getPlayerId2(VideoPlayer.this)));
                                                                shouldContinue = 1;
                                                            }
                                                            // The pass is paced to about 500 ms measured from
                                                            // loopStartTime. For example, a pass that took 120
                                                            // ms waits 380 ms. A false return from the delay is
                                                            // only logged.
                                                            if (!Util.delay(500L
                                                                    - (System.currentTimeMillis() - loopStartTime))) {
                                                                AviaLog.d("Main Thread Interrupted (2): "
                                                                        + VideoPlayer.getPlayerId2(VideoPlayer.this));
                                                            }
                                                            // State 4 sets shouldContinue to 0 and falls through
                                                            // to the debug log, stats and process-state steps
                                                            // below. Every other state without network returns
                                                            // to the top of the loop here.
                                                            if (shouldContinue != 0) {
                                                                VideoPlayer.invokeProcessState(VideoPlayer.this, playerState, true);
                                                                continue;
                                                            }
                                                        }
                                                        // The detailed log is built only in debug mode with
                                                        // a non-null player. Otherwise control goes straight
                                                        // to the stats event.
                                                        if (!UVPAPI.getInstance().isDebugMode()) {
                                                            break stateCatch;
                                                        }
                                                        String drmLicenseUri = "";
                                                        if (runVideoData.getDrm().getUri() != null) {
                                                            drmLicenseUri = runVideoData.getDrm().getUri();
                                                        }
                                                        if (VideoPlayer.getPlayer(VideoPlayer.this) == null) {
                                                            break stateCatch;
                                                        }
                                                        String streamId = UVPAPI.getInstance()
                                                                .getStreamId(VideoPlayer.getPlayerId2(VideoPlayer.this));
                                                        StringBuilder logBuilder = new StringBuilder()
                                                                .append("In VideoPlayer (")
                                                                .append(VideoPlayer.getPlayerId2(VideoPlayer.this))
                                                                .append(") - Stream ID: ");
                                                        // A missing stream id is logged as "NA", and a
                                                        // missing DRM URI as an empty string.
                                                        if (streamId == null) {
                                                            streamId = "NA";
                                                        }
                                                        streamLog = logBuilder.append(streamId)
                                                                .append("->Custom Thread for '")
                                                                .append(runVideoData.getContentUri()).append(" /DRM LA=")
                                                                .append(drmLicenseUri).append("' -> ");
                                                    } catch (Exception caughtException) {
                                                        cause = caughtException;
                                                        break innerCatch;
                                                    }
                                                } catch (Throwable caughtThrowable) {
                                                    threadError = caughtThrowable;
                                                    break loopCatch;
                                                }
                                                StringBuilder logBuilder1;
                                                try {
                                                    // A failure while appending 602 is reported through
                                                    // the same exception path as the other playing-pass
                                                    // errors.
                                                    logBuilder1 = streamLog.append(runVideoData.getMetadata(Integer.valueOf(602)))
                                                            .append("/");
                                                } catch (Exception caughtException) {
                                                    cause = caughtException;
                                                    try {
                                                        try {
                                                            break retryCatch;
                                                        } catch (Exception retryException) {
                                                            cause = retryException;
                                                            break innerCatch;
                                                        }
                                                    } catch (Throwable retryThrowable) {
                                                        threadError = retryThrowable;
                                                        break loopCatch;
                                                    }
                                                } catch (Throwable caughtThrowable) {
                                                    threadError = caughtThrowable;
                                                    break fatalCatch;
                                                }
                                                try {
                                                    try {
                                                        AviaLog.d(logBuilder1.append(runVideoData.getMetadata(Integer.valueOf(605)))
                                                                .append(" State=")
                                                                .append(runVideoData.getMetadata(Integer.valueOf(405)))
                                                                .append(" + Buffer=")
                                                                .append(runVideoData.getMetadata(Integer.valueOf(1000)))
                                                                .append(" + Captions=")
                                                                .append(UVPAPI.getInstance()
                                                                .hasCaptions(VideoPlayer.getPlayerId2(VideoPlayer.this)))
                                                                .append(" + Discontinuity=")
                                                                .append(VideoPlayer.readDiscontinuityFlag(VideoPlayer.this))
                                                                .append(" + Playing=")
                                                                .append(VideoPlayer.getPlayer(VideoPlayer.this).d() ? "Y" : "N")
                                                                .toString());
                                                    } catch (Exception caughtException) {
                                                        cause = caughtException;
                                                        break innerCatch;
                                                    }
                                                } catch (Throwable caughtThrowable) {
                                                    threadError = caughtThrowable;
                                                    break loopCatch;
                                                }
                                            }
                                            try {
                                                try {
                                                    VideoPlayer.invokeSendStatsEvent(VideoPlayer.this, runVideoData);
                                                    // Impressions fire at most once per thread run, and
                                                    // only for ad data that carries a video ad.
                                                    if (impressionsFired == 0 && runVideoData.getAdFlag()
                                                            && runVideoData.getVideoAd() != null) {
                                                        Util.fireImpressions(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                                                runVideoData);
                                                        impressionsFired = 1;
                                                    }
                                                    // State 405 is written after the debug log has read
                                                    // it, so the logged State is always the one from the
                                                    // previous pass.
                                                    runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 405, playerState);
                                                    VideoPlayer.invokeProcessState(VideoPlayer.this, playerState, true);
                                                    if (!Util.delay(500L
                                                            - (System.currentTimeMillis() - loopStartTime))) {
                                                        AviaLog.d("Main Thread Interrupted (3): "
                                                                + VideoPlayer.getPlayerId2(VideoPlayer.this));
                                                    }
                                                    continue;
                                                } catch (Exception caughtException) {
                                                    cause = caughtException;
                                                }
                                            } catch (Throwable caughtThrowable) {
                                                threadError = caughtThrowable;
                                                break loopCatch;
                                            }
                                        }
                                        try {} catch (Throwable caughtThrowable) {
                                            threadError = caughtThrowable;
                                            break loopCatch;
                                        }
                                    }
                                    // Exceptions from the playing pass (state block, debug log,
                                    // stats, impressions) are reported as an exception with code
                                    // 60. The continue keeps the loop running instead of stopping
                                    // playback.
                                    try {
                                        try {
                                            PlaybackManager.getInstance()
                                                    .setException(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                                    "Playback Main Thread Error", cause.getMessage(),
                                                    new PlaybackException(cause.getMessage(), cause), 60);
                                            AviaLog.e("Custom Thread Exception (1): " + cause.getMessage(), cause);
                                            continue;
                                        } catch (Exception caughtException) {
                                            playbackError = caughtException;
                                            break outerCatch;
                                        }
                                    } catch (Throwable caughtThrowable) {
                                        threadError = caughtThrowable;
                                    }
                                }
                            }
                            // Throwables that are not Exceptions end up here. The error is
                            // reported, the player is released and the loop is marked inactive, so
                            // the following continue reaches the active check, which exits the
                            // thread and unregisters it.
                            try {
                                PlaybackManager.getInstance()
                                        .setException(VideoPlayer.getPlayerId2(VideoPlayer.this), "Playback Main Thread Error",
                                        threadError.getMessage(), new PlaybackException(threadError.getMessage(), null), 60);
                                AviaLog.e("Custom Thread Exception (3): " + threadError.getMessage(), threadError);
                                VideoPlayer.this.release();
                                Util.setThreadActive(VideoPlayer.getPlayerId2(VideoPlayer.this),
                                        Util.concatenate("mainPlayback_", VideoPlayer.getPlayerId2(VideoPlayer.this)), false);
                                continue;
                            } catch (Throwable nestedThrowable) {
                                fatalError = nestedThrowable;
                                break;
                            }
                        }
                        // Exceptions from the first part of a pass (released, background and
                        // paused handling) are only reported as a warning, and the loop keeps
                        // polling.
                        try {
                            PlaybackManager.getInstance()
                                    .setWarning(VideoPlayer.getPlayerId2(VideoPlayer.this), "Playback Main Thread Error",
                                    playbackError.getMessage(), new PlaybackException(playbackError.getMessage(), playbackError), 60);
                            AviaLog.e("Custom Thread Exception (2): " + playbackError.getMessage(), playbackError);
                        } catch (Throwable warningThrowable) {
                            fatalError = warningThrowable;
                            break;
                        }
                    }
                    // This is reached only when error reporting itself fails. The thread is
                    // unregistered and the throwable is rethrown.
                    PlaybackManager.getInstance().removeCustomThread(VideoPlayer.getPlayerId2(VideoPlayer.this), this);
                    throw fatalError;
                } catch (Throwable undeclaredThrowable) {
                    // This is the generic unchecked cast idiom. It lets any Throwable, checked
                    // ones included, leave run(), which cannot declare them. The original
                    // throwable propagates unchanged rather than being wrapped.
                    throw rethrow(undeclaredThrowable);
                }
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, 10, false, Util.concatenate("AVIA.", "mainPlayback_", this.playerId));
    }
}
