package com.galsavio.android.uvp.player.core;
import android.net.Uri;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackTimeoutException;
import fc.i0_2;
import fc.l_2;
import fc.x_2;

import hb.d0_2;
import hb.m0_2;
import hb.x0_2;
import java.util.List;

import xc.f_2;

import yc.t_2;

public final class VideoPlayer {

    private final String playerId;

    private VideoData videoData;

    private x0_2 player;
    private f_2.a_2 dataSourceFactory;

    private PlayerEventListener eventListener;
    private boolean playerReleased;
    private boolean metadataAvailableEventFired;

    private long initTime;
    private long loadStartTime;
    private long bufferingTime;
    private long autoReloadStartTime;
    private long progressEventCount;
    private boolean loading;
    private boolean discontinuityFlag;
    private boolean loadingCaptions;
    private boolean captionsAvailableFlag;
    private boolean firstFrameEventSent;
    private boolean trackSelected;
    private l_2 mediaSource;
    private x_2 mergingMediaSource;
    private String currentClosedCaptionLanguage;
    private int lastReportedPlaybackState;

    //---------------------------
    // Player Control
    //---------------------------

    /**
     * Release exoplayer.
     *
     * @param player the local player reference
     */
    private void releasePlayer(x0_2 player) {
        // A string literal is interned, so this lock is one object shared by every VideoPlayer
        // instance and by any other code that synchronizes on "AVIA_Player". Releases of all
        // players therefore run one at a time.
        synchronized ("AVIA_Player") {
            try {

                // The flag is set before anything else so it stays true even if a later step
                // throws. Other methods check it before touching the player.
                playerReleased = true;

                //---------------------------
                // Clear Surface
                //---------------------------

                Util.sendEventNotification(new UVPEvent(playerId, 18, 2));

                //---------------------------
                // Remove Listeners
                //---------------------------

                player.x0(eventListener);
                // The same eventListener is removed through all five paths before the release call
                // below. Keep this list matched to wherever the listener is added.
                player.A0(eventListener);
                player.w0(eventListener);
                player.q(eventListener);
                player.z0(eventListener);

                //---------------------------
                // Release ExoPlayer
                //---------------------------

                player.u0();

                //---------------------------
                // Unlink Buffers
                //---------------------------

                if (mediaSource != null) {
                    // Both references are cleared, so a later caption merge or reload has to
                    // rebuild them from buildMediaSource.
                    mediaSource = null;
                }
                if (mergingMediaSource != null) {
                    mergingMediaSource = null;
                }

                //---------------------------
                // Release MediaDrm
                //---------------------------

                releaseMediaDrm();

                //---------------------------
                // Callback (Release)
                //---------------------------

                Object callbackListObj = ObjectStore.getInstance().get(
                        Util.concatenate(
                                "AVIA.callable_", playerId));

                // The stored object is cast unchecked. If it isn't a List of Callback, the loop
                // throws, and only the finally block below still runs.
                if (callbackListObj != null) {

                    // Process Callbacks
                    List<com.galsavio.android.uvp.player.dao.Callback> callbackList =
                            (List<com.galsavio.android.uvp.player.dao.Callback>) callbackListObj;

                    for (com.galsavio.android.uvp.player.dao.Callback callback : callbackList) {

                        // Only type 2 callbacks run here. Each one is wrapped in a Runnable handed
                        // to newCustomThread rather than called directly under the lock.
                        if (callback.getType() == 2) {

                            PlaybackManager.getInstance().newCustomThread
                                    (
                                            playerId,
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {

                                                        //---------------------------
                                                        // Execute Callback
                                                        //---------------------------

                                                        long t1 = System.currentTimeMillis();

                                                        // The release callback always receives null.
                                                        callback.run(null);

                                                        // A slow callback isn't interrupted. Going over 5000
                                                        // ms only adds warning 55 and a log line.
                                                        if (System.currentTimeMillis() - t1 > 5000L) // Log 5 second delay
                                                        {
                                                            PlaybackManager.getInstance().setWarning(
                                                                    VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                    "Event Handler Error",
                                                                    "Callback.ExoplayerRelease",
                                                                    new PlaybackTimeoutException(
                                                                            "Event Handler Error", null),
                                                                    55
                                                            );
                                                            AviaLog.w("Warning: Timeout Invoking Event Handler for 'Callback.ExoplayerRelease'");
                                                        }

                                                    } catch (Exception ex) {
                                                        // An exception is turned into a warning and not
                                                        // rethrown, so the finally block and the remaining
                                                        // callbacks are unaffected.
                                                        PlaybackManager.getInstance().setWarning(
                                                                VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                "Callable Error",
                                                                ex.getMessage(),
                                                                new PlaybackException("Callable Error", ex),
                                                                55
                                                        );
                                                        AviaLog.e("Exception (15): " + ex.getMessage(), ex);

                                                    } finally {
                                                        // This runs in finally so the thread is deregistered
                                                        // whether the callback succeeds, is slow or throws.
                                                        // Here "this" is the anonymous Runnable, the same
                                                        // object passed to newCustomThread.
                                                        PlaybackManager.getInstance().removeCustomThread(
                                                                VideoPlayer.playerIdOf(VideoPlayer.this), this);
                                                    }
                                                }
                                            }, 10, false, Util.concatenate("AVIA.", "callback")
                                    );
                        }
                    }
                }

                AviaLog.d("*** Release Exoplayer");

            } finally {
                // This runs in finally, so the count drops even when listener removal or release
                // throws. Nothing here checks playerReleased, so each call decrements once.
                PlaybackManager.getInstance().decrementExoplayerCount(playerId);
            }

        }

    }

    //---------------------------
    // Process Events
    //---------------------------

    /**
     * Reload Renderers.
     */
    private synchronized void reloadRenderersInternal() {

        // Check
        if (!Util.isThreadActive(playerId, Util.concatenate("mainPlayback_", playerId))) {
            return;
        }

        // If player is released, thrown away data
        boolean playWhenReady = false;
        // The play state and position are captured before release() because the player is replaced
        // below. Live streams keep position 0 and later seek to the default position instead.
        long currentPlaybackPosition = 0L;
        VideoData videoData = null;
        if (player != null && !playerReleased) {
            playWhenReady = player.d();
            videoData = Util.getVideoData(playerId);

            if (videoData != null) {

                if (!videoData.getLiveFlag()) {
                    currentPlaybackPosition = Util.getPlayerPosition(playerId);
                    // A negative value from Util.getPlayerPosition falls back to the player's own
                    // current position.
                    if (currentPlaybackPosition < 0) {
                        currentPlaybackPosition = getCurrentPosition();
                    }
                }
            }
        }

        AviaLog.d("Reloading Renderers");

        // Do not reload if out of timing limit
        if (player != null && !playerReleased && videoData != null) {
            try {

                // Only reload within the configured retry interval
                long currentTime = System.currentTimeMillis();
                Object retryIntervalObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.retryInterval_", playerId));

                if (retryIntervalObj != null) {
                    // The stored interval is in seconds, so 30 becomes 30000 ms. A value that
                    // isn't an Integer throws ClassCastException, which the catch below logs.
                    int retryInterval = (Integer) retryIntervalObj * 1000;
                    // A reload goes ahead only if no more than retryInterval ms have passed since
                    // autoReloadStartTime. When the key is absent there is no limit.
                    if ((currentTime - autoReloadStartTime) > retryInterval) {
                        return;
                    }
                }

                // The timestamp moves only after the interval check passes, so each accepted
                // reload starts a new window.
                autoReloadStartTime = currentTime;

                AviaLog.d("*** Reload Renderers");

                // Pause player playback
                if (!playerReleased) {
                    setPlayWhenReady(false, false);
                }

                //---------------------------
                // Increment Count
                //---------------------------

                Util.incrementAutoReloadCount(playerId);

                //------------------------------------
                // Save pageUpdate before going reset
                //------------------------------------

                UVPEvent evt1 = new UVPEvent(playerId, 19);

                m0_2 pageUpdate = player.k0();

                Util.sendEventNotification(evt1);

                //---------------------------
                // Reset caption source
                //---------------------------

                currentClosedCaptionLanguage = null;

                //---------------------------
                // Reset player
                //---------------------------

                release();

                //------------------------------------
                // First Play
                //------------------------------------

                if (videoData.getLiveFlag()) {
                    // After a reload a live stream always resumes playing, whatever its state was
                    // before.
                    playWhenReady = true;
                }

                // Pause for 500ms
                Util.delay(500);

                // Recreate
                createNewExoPlayer();

                // (Re)load data
                mediaSource = buildMediaSource(videoData);

                // If buildMediaSource returns null, the new player is left unprepared and control
                // falls through to the 5-second delay.
                if (mediaSource != null) {

                    // Setup Main Window
                    pushSurface(false);

                    // Pause player playback
                    if (!playerReleased) {
                        setPlayWhenReady(false, false);

                        // This restores onto the new player the k0() value read before release(),
                        // and it must happen before the seek.
                        player.F0(pageUpdate);

                        if (videoData.getLiveFlag()) {
                            seekToDefault();
                        } else {
                            if (currentPlaybackPosition < 0) {
                                currentPlaybackPosition = 0L;
                            }
                            playerSeekTo(currentPlaybackPosition);
                        }
                    }

                    // Perform prepare only (do not release)
                    preparePlayer(false, playWhenReady);

                    // Resume player playback
                    if (!playerReleased) {
                        setPlayWhenReady(playWhenReady, false);
                    }

                    // A successful reload returns here and skips the back-off delay below.
                    return;
                }

            } catch (Exception ex) {
                // Any failure during the reload is logged and not rethrown, and the back-off delay
                // still follows.
                AviaLog.e("Exception (25): " + ex.getMessage(), ex);
            }

            // Wait 5 seconds before the next reload attempt
            Util.delay(10 * 500L);
        }

        return;
    }

    /**
     * Reports a change of the player state.
     *
     * @param playbackState the new playback state
     */
    private void reportPlayerState(int playbackState) {

        // Skip once playback has ended
        Object processEndObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.videoPlayer.ProcessEnd_", playerId));
        boolean processEnd;
        if (processEndObj != null) {
            processEnd = (Boolean) processEndObj;
        } else {
            processEnd = false;
        }
        Object playbackDoneObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.playbackDone_", playerId));
        // The ProcessEnd and playbackDone flags are stored as Boolean, and an absent key counts as
        // false. Once either flag is true, no state is reported.
        if (processEnd || (playbackDoneObj != null && (Boolean) playbackDoneObj)) {
            return;
        }

        if (lastReportedPlaybackState != playbackState) {
            boolean notifyFlag = false;

            if (playbackState == 1 || playbackState == 2) {

                // Start loading
                if (!loading && !discontinuityFlag) {
                    loading = true;
                    initTime = loadStartTime = System.currentTimeMillis();
                    VideoData videoData = Util.getVideoData(playerId);
                    if (videoData != null) {
                        // Metadata 421 counts loads: 1L on the first load, then plus 1 each time,
                        // and it must hold a Long. Metadata 409 is reset to 0 until this load
                        // completes.
                        Object loadCountObj = videoData.getMetadata(Integer.valueOf(421));
                        if (loadCountObj == null) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, 1L);
                        } else {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, (Long) loadCountObj + 1L);
                        }
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 409, 0L);
                    }
                    Util.sendEventNotification(new UVPEvent(playerId, 6, 1));
                    firstFrameEventSent = false;
                    // Moving between states 1 and 2 keeps the original buffering start, so the
                    // time recorded as 423 covers both states.
                    if (lastReportedPlaybackState != 1 && lastReportedPlaybackState != 2) {
                        bufferingTime = System.currentTimeMillis();
                    }
                }
                lastReportedPlaybackState = playbackState;
                notifyFlag = true;

            } else if (playbackState == 3) {
                lastReportedPlaybackState = playbackState;
                VideoData videoData = Util.getVideoData(playerId);

                // Loading done
                if (loading) {
                    discontinuityFlag = false;
                    Util.sendEventNotification(new UVPEvent(playerId, 6, 2));
                    if (videoData != null) {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 409,
                                System.currentTimeMillis() - loadStartTime);
                        // A bufferingTime of -1 means buffering isn't being timed, so 423 is
                        // written only while timing is running.
                        if (bufferingTime > -1L) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 423,
                                    System.currentTimeMillis() - bufferingTime);
                        }
                    }
                }
                bufferingTime = -1L;
                loading = false;

                // Log time to first frame
                Object loadTimeObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.loadTime_", playerId));
                if (loadTimeObj != null) {
                    long loadTime = (Long) loadTimeObj;
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.loadTime_", playerId));
                    AviaLog.d("Processing Time (First Frame): " + (System.currentTimeMillis() - loadTime)
                            + " mSecs");
                }
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.trackSelected_", playerId));
                notifyFlag = true;

            } else if (playbackState == 4) {
                lastReportedPlaybackState = playbackState;
                // State 4 sends no event 14 from here, and processEnd() handles it instead.
                processEnd();

            } else {
                // States other than 1 to 4 are reported but never stored in
                // lastReportedPlaybackState, so repeating the same such state reports it again on
                // every call.
                notifyFlag = true;
            }

            // Count state changes
            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {
                // Metadata 404 counts every changed state, including 4 and unrecognized states,
                // and it must hold a Long.
                long stateChangeCount = videoData.getMetadata(Integer.valueOf(404)) != null
                        ? (Long) videoData.getMetadata(Integer.valueOf(404)) : 0L;
                videoData.setMetadata(Util.getInternalMethodKeyTag(), 404, stateChangeCount + 1L);
            }

            // Send Event
            if (notifyFlag) {
                UVPEvent evt = new UVPEvent(playerId, 14);
                evt.setData(Util.getInternalMethodKeyTag(), () -> playerStateEventData(playbackState));
                Util.sendEventNotification(evt);
            }

        } else if (playbackState == 2 || playbackState == 1) {
            // A repeated 1 or 2 state raises no new event and only checks the buffering timeout.
            checkBufferingTimeout();
        }
    }

    /**
     * Gets the auto reload start time.
     *
     * @param videoPlayer the video player
     * @return the auto reload start time
     */
    static long getAutoReloadStartTime(VideoPlayer videoPlayer) {
        return videoPlayer.autoReloadStartTime;
    }

    /**
     * Sets the track selected.
     *
     * @param videoPlayer the video player
     * @param switchTrackOption the switch track option
     */
    static void setTrackSelected(VideoPlayer videoPlayer, boolean switchTrackOption) {
        videoPlayer.trackSelected = switchTrackOption;
    }

    /**
     * Select optimal tracks.
     *
     * @param fireEvents whether to log the selection
     */
    private void selectTracks(boolean fireEvents) {
        if (fireEvents) {
            AviaLog.d("Select Optimal Tracks");
        }
    }

    /**
     * Send EVENT_METADATA_AVAILABLE event once.
     */
    private void sendMetadataEvent() {

        // Do only once and only if there are track data
        if (videoData != null && !metadataAvailableEventFired) {
            // The event needs at least one track of type 2 or type 1. It fires once for as long as
            // metadataAvailableEventFired stays set.
            if (getTrackCount(2, videoData.getLiveFlag()) > 0 ||
                    getTrackCount(1, videoData.getLiveFlag()) > 0) {
                Util.sendEventNotification(new UVPEvent(playerId,
                        20, 8));
                metadataAvailableEventFired = true;
            }
        }
    }

    /**
     * Send EVENT_TIME_UPDATE event and check for task running.
     *
     * @param videoData    the video data
     * @param eventSubtype the event subtype
     */
    private long sendProgressEvent(VideoData videoData, int eventSubtype) {

        // Send Metadata Event
        sendMetadataEvent();

        // Send Progress Event
        UVPEvent evt = new UVPEvent(playerId, 4);
        return Util.sendProgressEvent(evt, videoData, eventSubtype, progressEventCount);
    }

    /**
     * Send ad quartile tracking.
     *
     * @param videoData the video data
     */
    private void sendQuartileTracking(VideoData videoData) {
        if (videoData.getAdFlag() && videoData.getVideoAd() != null) {
            VideoAdTracking videoAdTracking = videoData.getVideoAd().getTracking();
            if (videoAdTracking != null &&
                    videoData.getMetadata(Integer.valueOf(605)) != null) {
                long duration = (Long) videoData.getMetadata(Integer.valueOf(605));
                if (duration > 0 && videoData.getMetadata(Integer.valueOf(602)) != null) {
                    // Only the highest quartile reached is handled per call. With duration 20000,
                    // a time of 5000 gives 2, 10000 gives 3, 15000 gives 4, and below 5000 gives
                    // -1. The boundaries are inclusive. A jump from 10% to 80% sends only the
                    // quartile 4 URLs, and lower lists stay as they are.
                    double currentTime = (Long) videoData.getMetadata(Integer.valueOf(602));

                    int quartile = -1;
                    if (currentTime >= (3 * duration / 4.0)) {
                        quartile = 4;
                    } else if (currentTime >= duration / 2.0) {
                        quartile = 3;
                    } else if (currentTime >= (1 * duration / 4.0)) {
                        quartile = 2;
                    }

                    if (videoAdTracking.getUrls(quartile) != null) {
                        boolean sentFlag = false;
                        for (String url : videoAdTracking.getUrls(quartile)) {
                            UVPEvent evt = new UVPEvent(playerId, 5);
                            evt.setData(Util.getInternalMethodKeyTag(), () -> quartileTrackingEventData(url));

                            Util.sendEventNotification(evt);
                            sentFlag = true;
                        }
                        // Clearing the list means each quartile's URLs go out once. A later call
                        // in the same quartile finds an empty list, leaves sentFlag false and
                        // fires no second quartile event.
                        videoAdTracking.getUrls(quartile).clear();
                        if (sentFlag) {
                            switch (quartile) {
                                case 2:
                                    Util.sendAdQuartileEvent(playerId, 16);
                                    break;
                                case 3:
                                    Util.sendAdQuartileEvent(playerId, 17);
                                    break;
                                case 4:
                                    Util.sendAdQuartileEvent(playerId, 18);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Send stats event.
     *
     * @param videoData the video data
     */
    private void sendStatsEvent(VideoData videoData) {
        // When event 36 has no subscribers, this returns early and the statistics are never
        // gathered.
        if (!EventDistributor.getInstance().hasSubscribers(36, true)) {
            return;
        }

        StatisticData statData = Util.getStatisticData();
        // Each value is copied only when it is present and greater than 0, and a missing or zero
        // value leaves the field unset.
        if (videoData.getMetadata(Integer.valueOf(403)) != null) {
            long avgBits = (Long) videoData.getMetadata(Integer.valueOf(403));
            if (avgBits > 0) {
                statData.setMetadata(4, avgBits);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(406)) != null) {
            long netBits = (Long) videoData.getMetadata(Integer.valueOf(406));
            if (netBits > 0) {
                statData.setMetadata(5, netBits);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(1000)) != null) {
            long connTime = (Long) videoData.getMetadata(Integer.valueOf(1000));
            if (connTime > 0) {
                statData.setMetadata(6, connTime);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(421)) != null) {
            long loadCount = (Long) videoData.getMetadata(Integer.valueOf(421));
            if (loadCount > 0) {
                statData.setMetadata(7, loadCount);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(411)) != null) {
            long processTime = (Long) videoData.getMetadata(Integer.valueOf(411));
            if (processTime > 0) {
                statData.setMetadata(9, processTime);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(609)) != null) {
            // Metadata 609 is read as an Integer, unlike the Long values above, so a Long stored
            // under 609 would throw ClassCastException.
            int stallCount = (Integer) videoData.getMetadata(Integer.valueOf(609));
            if (stallCount > 0) {
                statData.setMetadata(10, stallCount);
            }
        }

        UVPEvent evt = new UVPEvent(playerId, 36);
        evt.setData(Util.getInternalMethodKeyTag(), () -> statsEventData(statData));
        Util.sendEventNotification(evt);
    }

    /**
     * Sets the caption source.
     *
     * @param captionSourceLanguage the new caption source
     */
    private void setCaptionSource(String captionSourceLanguage) {
        // Skip if previously loading
        if (loadingCaptions) {
            // A request made while captions are loading is dropped. Every exit below that follows
            // setting the flag clears it again.
            return;
        }

        // An empty language is mapped to a single space before it is used as a lookup key and
        // track language. A null language throws here.
        if (captionSourceLanguage.length() == 0) {
            captionSourceLanguage = " ";
        }

        VideoData videoData = Util.getVideoData(playerId);

        if (videoData != null) {
            loadingCaptions = true;

            AviaLog.d("Loading Captions for '" + captionSourceLanguage + "'");

            // Side-loaded captions are used only for non-live content that has a URI for this
            // language, and everything else goes to embedded tracks.
            if (!videoData.getLiveFlag() && videoData.getClosedCaptionUri(captionSourceLanguage) != null) {
                captionsAvailableFlag = false;
                String captionUri = videoData.getClosedCaptionUri(captionSourceLanguage);
                String captionAssetContent = null;

                // Load File
                if (!videoData.isOfflinePlayback()) {
                    try {
                        captionAssetContent = Util.loadContentFromUrl(playerId, Util.getContext(playerId), captionUri, null, 100L);
                    } catch (Exception e) {
                        PlaybackManager.getInstance().setWarning(
                                playerId,
                                "Closed Caption Error",
                                e.getMessage(),
                                new PlaybackAssetAccessException("Closed Caption Error", e),
                                54
                        );
                        loadingCaptions = false;
                        ObjectStore.getInstance().remove(Util.concatenate("AVIA.ccLanguage_", playerId));
                        return;
                    }
                    // Whitespace-only content counts as absent. Offline playback also leaves the
                    // content null, so in both cases no side-loaded source is built and the method
                    // ends with the flag cleared.
                    if (captionAssetContent.trim().length() <= 0) {
                        captionAssetContent = null; // no content, skip the caption source setup
                    }
                }
                // Assume Captions are good, setup media Source
                boolean srcFound = false;
                if (captionAssetContent != null) {
                    /////////////////////
                    //
                    // Try VTT first
                    //
                    /////////////////////
                    try {
                        byte[] ccBytes = captionAssetContent.getBytes();
                        t_2 input = new t_2(ccBytes);
                        // Parsing the bytes serves as a VTT check, and any exception switches to
                        // the TTML branch. The bytes use the platform default charset.
                        uc.h_2.e(input);

                        // If no errors. Create new source into the main content
                        d0_2 textFormat = d0_2.C(
                                null,
                                "text/vtt",
                                -1,
                                captionSourceLanguage
                        );

                        // Add caption track to video source
                        i0_2 textSource =
                                new i0_2.b_2(dataSourceFactory).a(
                                        Uri.parse(captionUri),
                                        textFormat,
                                        -9223372036854775807L
                                );

                        // Merge caption track with the main content
                        mergingMediaSource = new x_2(mediaSource, textSource);

                        // Activate Flag
                        srcFound = true;

                    } catch (Exception e) {

                        /////////////////////////
                        //
                        // Try TTML (XML) second
                        //
                        /////////////////////////

                        try {
                            // If no errors. Create new source into the main content
                            d0_2 textFormat = d0_2.C(
                                    null,
                                    "application/ttml+xml",
                                    -1,
                                    captionSourceLanguage
                            );
                            i0_2 ts =
                                    new i0_2.b_2(dataSourceFactory).a(
                                            Uri.parse(captionUri),
                                            textFormat,
                                            -9223372036854775807L
                                    );

                            // Merge caption track with the main content
                            mergingMediaSource = new x_2(mediaSource, ts);

                            // Activate Flag
                            srcFound = true;

                        } catch (Exception ex) {

                            // Remove destination bad caption uri
                            videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), captionSourceLanguage, null);

                            PlaybackManager.getInstance().setWarning(
                                    playerId,
                                    "Closed Caption Error",
                                    ex.getMessage(),
                                    new PlaybackAssetAccessException("Closed Caption Error", ex),
                                    54
                            );
                        }
                    }

                    if (srcFound) {
                        // Without a player, the merged source is kept but not prepared, and no
                        // event is sent.
                        if (player != null) {
                            try {
                                // Perform prepare only (do not release)
                                preparePlayer(false, player.d());

                                // Set Flag
                                loadingCaptions = false;
                                captionsAvailableFlag = true;

                                // Set current caption language
                                currentClosedCaptionLanguage = captionSourceLanguage;

                                // Send Event
                                UVPEvent evt = new UVPEvent(playerId, 8, 8);
                                evt.setData(Util.getInternalMethodKeyTag(), () -> captionTrackLoadedEventData());
                                Util.sendEventNotification(evt);
                                return;

                            } catch (Exception ex) {
                                PlaybackManager.getInstance().setWarning(
                                        playerId,
                                        "Closed Caption Error",
                                        ex.getMessage(),
                                        ex,
                                        54
                                );
                            }
                        }
                    }
                }

            } else {
                int tracks = getTrackCount(3, videoData.getLiveFlag());
                if (tracks > 0) {
                    captionsAvailableFlag = false;
                    boolean found = false;
                    int nativeCaption = -1;
                    d0_2 format;
                    String language;
                    int trackIndex = -1;

                    for (int i = 0; i < tracks; i++) {
                        format = getTrackFormat(3, i, videoData.getLiveFlag());
                        if (format != null && format.B != null) {
                            language = format.B;
                            // The match is a case-insensitive prefix, so "en" matches "en-US".
                            // When several tracks match, the last one wins.
                            if (language.toLowerCase().startsWith(captionSourceLanguage.toLowerCase())) {

                                String mimeType = format.j;
                                // The mime type comes from j and falls back to i when j is null.
                                if (mimeType == null) mimeType = format.i;

                                if (Util.isCaptionMimeType(playerId, mimeType)) {
                                    found = true;
                                    trackIndex = i;
                                }
                            }
                        } else {
                            // For tracks without a language, the last one with a caption mime type
                            // is kept as the fallback.
                            if (format != null) {
                                String mimeType = format.j;
                                if (mimeType == null) mimeType = format.i;

                                if (Util.isCaptionMimeType(playerId, mimeType)) {
                                    nativeCaption = i;
                                }
                            }
                        }
                    }

                    // Fall back to an embedded caption track without language when allowed
                    Object enableEmbeddedCaptionsForNonLive = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableEmbeddedCaptionsForNonLive_", playerId));

                    // The fallback is used for live content, or for non-live content when the
                    // setting is unset or true. Only an explicit false turns it off.
                    if (!found && (videoData.getLiveFlag() || enableEmbeddedCaptionsForNonLive == null || (Boolean) enableEmbeddedCaptionsForNonLive) && nativeCaption > -1) {
                        found = true;
                        trackIndex = nativeCaption;
                    }

                    if (found) {
                        // Set current caption language
                        currentClosedCaptionLanguage = captionSourceLanguage;

                        // Send Event
                        UVPEvent evt = new UVPEvent(playerId, 8, 8);
                        evt.setData(Util.getInternalMethodKeyTag(), () -> embeddedCaptionTrackLoadedEventData());

                        Util.sendEventNotification(evt);

                        // Select Texttrack
                        setSelectedTrack(3, trackIndex, false);

                        // Save language setting
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.ccLanguage_", playerId), captionSourceLanguage);

                        // Set Flag
                        loadingCaptions = false;
                        captionsAvailableFlag = true;
                        return;
                    }
                }
            }

            // Set Flag
            loadingCaptions = false;
        }
    }

    /**
     * Sets the duration.
     *
     * @param videoData the video data
     */
    private void setDuration(VideoData videoData) {
        if (videoData != null) {
            long duration = getDuration();

            // Check duration of live video
            if (videoData.getLiveFlag()) {
                // For live content, 605 is reset to 0 on every call. The event carries the
                // previous value and fires only when that value was non-zero.
                Object positionObj = videoData.getMetadata(Integer.valueOf(605));
                if (positionObj != null) {

                    // Reset duration
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 605, 0L);

                    if ((Long) positionObj != 0L) {
                        UVPEvent evt = new UVPEvent(playerId, 34,
                                8);
                        evt.setData(Util.getInternalMethodKeyTag(), () -> liveDurationChangeEventData(positionObj));
                        Util.sendEventNotification(evt);
                    }
                }

            } else if (duration == 0) {
                // Report duration of zero
                if (videoData.getMetadata(Integer.valueOf(605)) == null) {
                    // A duration of 0 stores -1 only when nothing is stored yet, and a later
                    // positive duration overwrites that -1.
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 605, -1L);
                }
            } else if (duration > 0) {
                Object positionObj = videoData.getMetadata(Integer.valueOf(605));

                // Check for duration change
                if (positionObj == null || (Long) positionObj == -1L) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 605, duration);
                }

                // Report duration
                if (positionObj == null || (Long) positionObj != duration) {
                    UVPEvent evt = new UVPEvent(playerId, 34,
                            8);
                    evt.setData(Util.getInternalMethodKeyTag(), () -> durationChangeEventData(duration));
                    Util.sendEventNotification(evt);
                }

            } else {
                // Report negative duration
                if (videoData.getMetadata(Integer.valueOf(605)) == null) {
                    // A negative duration is stored only when 605 is still absent.
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 605, duration);
                }
            }

            // Save content duration
            if (!videoData.getAdFlag() && duration > 0) {
                // The content duration is saved only for non-ad content with a positive duration.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.contentDuration_", playerId), duration);
            }

            if (videoData.getMetadata(Integer.valueOf(605)) != null) {
                videoData.getMetadata(Integer.valueOf(605));
            }
        }
    }
}
