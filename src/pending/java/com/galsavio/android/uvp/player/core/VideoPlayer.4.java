package com.galsavio.android.uvp.player.core;
import android.os.Handler;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UVPLoadControl;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackDecoderException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import fc.l_2;
import fc.x_2;
import hb.x0_2;
import java.util.List;
import drm.license.u_2;
import drm.license.v_2;

/**
 * Drives a single player instance for one playerId. Shared state, such as caption language,
 * surfaces and end flags, is kept in ObjectStore under keys suffixed with the playerId.
 */
public final class VideoPlayer {

    private final String playerId;
    private l_2 mediaSource;
    private x_2 mergingMediaSource;
    private x0_2 player;
    private Object surface;
    private VideoData videoData;
    private boolean playbackStarted;
    private boolean loading;
    private boolean discontinuityFlag;
    private boolean positionDiscontinuityFlag;
    private boolean stopSendingCriticalErrorsFlag;
    private boolean useForcedSubtitles;
    private long loadStartTime;
    private long bufferingTime;
    private long initTime;
    private long lastPosition;
    private long lastPositionTime;
    private long audioBitrate;
    private boolean playerReleased;

    private String currentClosedCaptionLanguage;

    private int decoderReloadCount;
    private boolean thumbnailsCached;

    private UVPLoadControl loadControl;
    private Handler mainHandler;
    private u_2.c_2<v_2> frameworkMediaDrm;

    /**
     * Finishes playback once per playerId. It fires ad tracking, closes any open loading interval,
     * and sends the done or content events chosen by metadata 903 and 400.
     */
    private void processEnd() {
        // The ProcessEnd flag makes this run once per playerId until that key is cleared or set to
        // false. It is stored before any events go out, so a call re-entered from a listener does
        // nothing.
        Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.videoPlayer.ProcessEnd_", playerId));
        if (object == null || !(Boolean) object) {
            ObjectStore.getInstance().put(Util.concatenate("AVIA.videoPlayer.ProcessEnd_", playerId), true);
            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {
                videoData.setPlaying(Util.getInternalMethodKeyTag(), false);
                if (videoData.getAdFlag()) {
                    VideoAd videoAd = videoData.getVideoAd();
                    if (videoAd != null) {
                        VideoAdTracking videoAdTracking = videoAd.getTracking();
                        if (videoAdTracking != null) {
                            List<String> trackingUrls = videoAdTracking.getUrls(4);
                            for (String trackingUrl : trackingUrls) {
                                UVPEvent e = new UVPEvent(playerId, 5);
                                e.setData(Util.getInternalMethodKeyTag(), () -> startTrackingUrl(trackingUrl));
                                Util.sendEventNotification(e);
                            }
                            List<String> completeUrls = videoAdTracking.getUrls(5);
                            for (String completeUrl : completeUrls) {
                                final UVPEvent e = new UVPEvent(playerId, 5);
                                e.setData(Util.getInternalMethodKeyTag(), () -> completeTrackingUrl(completeUrl));
                                Util.sendEventNotification(e);
                            }
                        }
                    }
                }
                // An end reached while still loading closes the loading interval, so listeners get
                // the matching 6/2 event. A bufferingTime of -1 means no buffering start was
                // recorded and no duration is stored.
                if (loading) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 409, System.currentTimeMillis() - loadStartTime);
                    Util.sendEventNotification(new UVPEvent(playerId, 6, 2));
                    loading = false;
                    discontinuityFlag = false;
                    if (bufferingTime > -1) {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 423, System.currentTimeMillis() - bufferingTime);
                    }
                }
                // Values of 903 outside 1-5 and 9 send no done event and leave playbackDone unset.
                if (videoData.getMetadata(903) != null) {
                    int rpState = (Integer) videoData.getMetadata(903);
                    AviaLog.d("Process End RP: " + rpState);
                    switch (rpState) {
                        case 1:
                        case 2:
                            Util.sendContentEvent(playerId, false);
                            Util.clearCaptions(playerId);
                            Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                            break;
                        case 3:
                        case 5:
                            if (Util.emptyIfNull((String) videoData.getMetadata(400)).equals("AD")) {
                                boolean adOnly = false;
                                if (videoData.getMetadata(202) != null) {
                                    adOnly = (boolean) videoData.getMetadata(202);
                                }
                                AviaLog.d("Ad Only Flag: " + adOnly);
                                if (!videoData.getAdFlag() && !adOnly) {
                                    Util.sendContentEvent(playerId, false);
                                }
                                Util.sendEventNotification(new UVPEvent(playerId, 1, 2));
                                if (adOnly) {
                                    VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(playerId);
                                    // the last ad of the pod has played
                                    if (currentAd == null || currentAd.getPodPos() == currentAd.getTotalAds()) {
                                        UVPEvent podEndEvent = new UVPEvent(playerId, 28, 19);
                                        podEndEvent.setData(Util.getInternalMethodKeyTag(), () -> adPodEndData());
                                        Util.sendEventNotification(podEndEvent);
                                        Util.sendEventNotification(new UVPEvent(playerId, 28, 2));
                                        Util.clearCaptions(playerId);
                                        Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                                    }
                                }
                            } else if (Util.emptyIfNull((String) videoData.getMetadata(400)).equals("CONTENT")) {
                                ObjectStore.getInstance().remove(Util.concatenate("AVIA.contentStart_", playerId));
                                try {
                                    List<VideoAd> ads = UVPAPI.getInstance().getAds(playerId);
                                    // a post-roll is pending when an ad starts at or after the content duration
                                    boolean hasPostRoll = false;
                                    if (ads != null) {
                                        for (VideoAd ad : ads) {
                                            if (ad.getStartTime() >= UVPAPI.getInstance().getDuration(playerId)) {
                                                hasPostRoll = true;
                                                break;
                                            }
                                        }
                                    }
                                    Util.sendContentEvent(playerId, false);
                                    if (!hasPostRoll) {
                                        Util.clearCaptions(playerId);
                                        Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                                    } else {
                                        Util.sendEventNotification(new UVPEvent(playerId, 24, 2));
                                    }
                                } catch (UVPAPIException e) {
                                    Util.clearCaptions(playerId);
                                    Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
                                    ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                                }
                            }
                            break;
                        case 4:
                            if (Util.emptyIfNull((String) videoData.getMetadata(400)).equals("AD")) {
                                boolean adOnly = false;
                                if (videoData.getMetadata(202) != null) {
                                    adOnly = (boolean) videoData.getMetadata(202);
                                }
                                AviaLog.d("Ad Only Flag: " + adOnly);
                                // At end of content the content event is not sent again.
                                if (!videoData.getAdFlag() && !adOnly && !Util.isEndOfContent(playerId)) {
                                    Util.sendContentEvent(playerId, false);
                                }
                                if (!adOnly) {
                                    Util.clearCaptions(playerId);
                                    Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
                                    ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                                }
                            } else if (Util.emptyIfNull((String) videoData.getMetadata(400)).equals("CONTENT")) {
                                if (!Util.isEndOfContent(playerId)) {
                                    Util.sendContentEvent(playerId, false);
                                }
                                Util.clearCaptions(playerId);
                                Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                            }
                            break;
                        case 9:
                            Util.clearCaptions(playerId);
                            Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                            break;
                    }
                }
                // Only non-live playback copies 605 into 602.
                if (!videoData.getLiveFlag()) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 602,
                            videoData.getMetadata(605));
                }
            }
            // The thread is marked inactive even when no VideoData exists for this player.
            String threadName = Util.concatenate("mainPlayback_", playerId);
            Util.setThreadActive(playerId, threadName, false);
        }
    }

    // handles a player state change and reports it
    private void processState(int playbackState, boolean repeatFlag) {
        // Only states 1, 2 and 3 have handling here; any other state is just reported.
        switch (playbackState) {
            case 2:
                // The loading guard records the buffering start and bumps counter 421 once per
                // buffering spell, starting it at 1. loadControl.start() still runs on every
                // buffering report.
                if (!loading) {
                    loading = true;
                    bufferingTime = System.currentTimeMillis();
                    Util.sendEventNotification(new UVPEvent(playerId, 6, 1));
                    videoData = Util.getVideoData(playerId);
                    if (videoData != null) {
                        if (videoData.getMetadata(421) == null) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, 1L);
                        } else {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421,
                                    ((long) videoData.getMetadata(421) + 1L));
                        }
                        initTime = System.currentTimeMillis();
                    }
                }
                loadControl.start();
                if (UVPAPI.getInstance().isLive(playerId)) {
                    setMaximumResolution();
                    setVideoSurface();
                } else {
                    // A buffering report within 500 ms of the duration is reported as ended.
                    // Example: duration 60000 and position 59600 differ by 400, so state 4 is
                    // reported. Only the value passed to reportPlayerState changes; the case
                    // already chosen still finishes.
                    if (player != null && Math.abs(player.getDuration() - player.getCurrentPosition()) <= 500) {
                        // buffering at the very end of the stream is reported as ended
                        playbackState = 4;
                    } else {
                        setMaximumResolution();
                        setVideoSurface();
                    }
                }
                break;
            case 1:
                // After idle, the player is re-prepared only when repeatFlag is set and a network
                // connection exists.
                if (repeatFlag) {
                    if (Util.hasNetworkConnection(playerId)) {
                        preparePlayer(false, true);
                    }
                }
                break;
            case 3:
                Object sphericalSurface = ObjectStore.getInstance().get(Util.concatenate("AVIA.setSphericalSurface_", playerId));
                if (sphericalSurface != null) {
                    final wc.c_2 sphericalView = (wc.c_2) sphericalSurface;
                    // A spherical view saved by pushSurface is reapplied on the main handler once
                    // the player is ready.
                    mainHandler.post(() -> applySphericalSurface(sphericalView));
                }
                Util.setPlayerPosition(playerId, -1L);
                if (repeatFlag) {
                    setMaximumResolution();
                    setVolumeLevels();
                    setVideoSurface();
                    selectTracks(true);
                }
                // A successful ready state clears the decoder reload count.
                decoderReloadCount = 0;
                playbackStarted = true;
                String currentCCLanguage = null;
                Object ccLanguageObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.ccLanguage_", playerId));
                if (ccLanguageObject != null) {
                    currentCCLanguage = (String) ccLanguageObject;
                } else {
                    try {
                        int index = UVPAPI.getInstance().getSelectedTrack(playerId, 1);
                        if (index >= 0) {
                            TrackFormat trackFormat = UVPAPI.getInstance().getAudioTrackFormat(playerId, index);
                            if (trackFormat != null) {
                                trackFormat.getLanguage();
                            }
                        }
                        useForcedSubtitles = false;
                    } catch (UVPAPIException ignored) {
                    }
                }

                if (currentCCLanguage != null) {
                    try {
                        boolean sendCaption;
                        // Captions are resent on the first ready report, on a language change, or
                        // after a position discontinuity. For the discontinuity case the content
                        // type must be 0 and the language must have no caption URI of its own.
                        if (currentClosedCaptionLanguage != null) {
                            if (currentClosedCaptionLanguage.equals(currentCCLanguage)) {
                                if (positionDiscontinuityFlag) {
                                    sendCaption = videoData != null && videoData.getContentType() == 0 &&
                                            videoData.getClosedCaptionUri(currentCCLanguage) == null;
                                } else {
                                    sendCaption = false;
                                }
                            } else {
                                sendCaption = true;
                            }
                        } else {
                            sendCaption = true;
                        }
                        if (sendCaption) {
                            setCaptionSource(currentCCLanguage);
                        }
                    } catch (Exception e) {
                        // The stored language is dropped on failure, so later ready reports do not
                        // retry the same source.
                        ObjectStore.getInstance().remove(Util.concatenate("AVIA.ccLanguage_", playerId));
                        AviaLog.e("Exception (32): " + e.getMessage(), e);
                        PlaybackManager.getInstance().setWarning(playerId, "Closed Caption Error", e.getMessage(),
                                new PlaybackException(e.getMessage(), e), 53);
                    }
                }
                if (repeatFlag && videoData != null) {
                    // With neither 413 nor 414 set after a repeat, playback is reported as having
                    // no usable codec.
                    if (videoData.getMetadata(413) == null && videoData.getMetadata(414) == null) {
                        PlaybackManager.getInstance().setException(playerId, "Decoder Error",
                                "No Available Codecs", new PlaybackDecoderException("Decoder Error", null), 53);
                    }

                    setProgressEventCount(sendProgressEvent(videoData, playbackState));
                }
                // positionDiscontinuityFlag is cleared here, so the discontinuity caption rule
                // applies to one ready report only.
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.foreground_", playerId));
                positionDiscontinuityFlag = false;
                if (videoData != null && !videoData.getLiveFlag() && Util.hasNetworkConnection(playerId)) {
                    // In multi-period DASH, while playback is requested, a position that has not
                    // moved between two ready reports more than 2000 ms apart counts as a stall.
                    // The player then seeks back 2000 ms and the autoSeekSync counter goes up by
                    // one. Example: position 30000 at time t and still 30000 at t+2500 gives a
                    // seek to 28000.
                    if (player != null && player.d()) {
                        Object flag = ObjectStore.getInstance().get(Util.concatenate("AVIA.multuPeriodDash_", playerId));
                        if (flag != null && (boolean) flag) {
                            long currentTime = System.currentTimeMillis();
                            long currentPosition = player.getCurrentPosition();
                            if (lastPositionTime > -1 && currentPosition > -1 && lastPosition == currentPosition) {
                                long seekTo = currentPosition - 2000;
                                // Below 2000 ms of position the seek target would be negative, so
                                // no seek is made and the baseline simply moves to the current
                                // reading.
                                if (seekTo > -1) {
                                    if ((currentTime - lastPositionTime) > 2000) {
                                        playerSeekTo(seekTo);
                                        AviaLog.d("Auto Seek Sync");
                                        // Both are reset to -1 so the next ready report starts a
                                        // new baseline rather than seeking again at once.
                                        lastPositionTime = -1;
                                        lastPosition = -1;
                                        Object seekObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.autoSeekSync_", playerId));
                                        if (seekObj != null) {
                                            long count = (Long) seekObj;
                                            ObjectStore.getInstance().put(Util.concatenate("AVIA.autoSeekSync_", playerId), count + 1L);
                                        } else {
                                            ObjectStore.getInstance().put(Util.concatenate("AVIA.autoSeekSync_", playerId), 1L);
                                        }
                                    }
                                } else {
                                    lastPosition = currentPosition;
                                    lastPositionTime = currentTime;
                                }
                            } else {
                                lastPosition = currentPosition;
                                lastPositionTime = currentTime;
                            }
                        }
                    }
                }

                // Leaving buffering mirrors processEnd: 6/2 is sent once and the buffering
                // duration is stored when a start time exists.
                if (loading) {
                    loading = false;
                    Util.sendEventNotification(new UVPEvent(playerId, 6, 2));
                    if (videoData != null) {
                        if (bufferingTime > -1) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 423,
                                    System.currentTimeMillis() - bufferingTime);
                        }
                    }
                }
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.trackSelected_", playerId));
                // For live DVR, each ready report without repeatFlag adds 500 ms to the pause
                // duration and re-sends the last progress event. This continues while the absolute
                // position stays ahead of that duration. Example: absolute 10000 and pause 9800
                // give 10300; on the next report 10000 - 10300 is not above zero, so the duration
                // resets to 0 and playback jumps to live.
                if (!repeatFlag) {
                    UVPEvent lastProgressEvent = EventDistributor.getInstance().getLastProgressEvent();
                    if (lastProgressEvent != null) {
                        PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerId);
                        if (playbackPosition != null && playbackPosition.isLive() && playbackPosition.isDVR()) {
                            long dvrRewindTimer = playbackPosition.getDvrPauseDuration();
                            if (playbackPosition.getAbsolutePosition() - dvrRewindTimer > 0) {
                                dvrRewindTimer += 500;
                                playbackPosition.setDvrPauseDuration(dvrRewindTimer);
                                lastProgressEvent.setPlaybackPosition(Util.getInternalMethodKeyTag(), playbackPosition);
                                Util.sendEventNotification(lastProgressEvent);
                            } else {
                                dvrRewindTimer = 0;
                                playbackPosition.setDvrPauseDuration(dvrRewindTimer);
                                ObjectStore.getInstance().remove(Util.concatenate("AVIA.currentPlayState_", playerId));
                                UVPAPI.getInstance().seekToLive(playerId, false);
                            }
                        }
                    }
                }
                break;
        }
        reportPlayerState(playbackState);
    }

    private void pushSurface(boolean blankSurface) {
        // With no surface there is nothing to attach. The current one is cleared only when
        // blankSurface asks for it.
        if (surface == null) {
            if (player != null && !playerReleased && blankSurface) {
                clearSurface();
            }
            return;
        }
        try {
            if (player != null && !playerReleased) {
                // Playback is paused around clearSurface and the earlier playWhenReady is restored
                // afterwards, in both branches.
                boolean playWhenReady = player.d();
                setPlayWhenReady(false, false);
                clearSurface();
                if (surface instanceof wc.c_2) {
                    ((wc.c_2) surface).setVisibility(View.GONE);
                    setPlayWhenReady(playWhenReady, false);
                    ObjectStore.getInstance().put(Util.concatenate("AVIA.setSphericalSurface_", playerId), surface);
                } else {
                    setPlayWhenReady(playWhenReady, false);
                }
            }
        } catch (IllegalStateException e) {
            PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(),
                    new PlaybackException("Playback Error", e), 53);
            AviaLog.e("Exception (20): " + e.getMessage(), e);
        } catch (Exception e) {
            PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(),
                    new PlaybackException(e.getMessage(), e), 53);
            AviaLog.e("Exception (124): " + e.getMessage(), e);
        }
    }

    /**
     * These static accessors take the instance explicitly rather than acting on this.
     */
    static void setStopSendingCriticalErrorsFlag(VideoPlayer player, boolean flag) {
        player.stopSendingCriticalErrorsFlag = flag;
    }

    static long getAudioBitrate(VideoPlayer player) {
        return player.audioBitrate;
    }

    static void setThumbnailsCached(VideoPlayer player, boolean cached) {
        player.thumbnailsCached = cached;
    }

    // release the player and drop its sources and surface
    private void releaseInternal() {
        // The guard skips a second release. The fields are nulled even when releasePlayer throws.
        if (player != null && !playerReleased) {
            try {
                releasePlayer(player);
            } catch (Exception e) {
                AviaLog.e("Exception (23): " + e.getMessage(), e);
            }

            player = null;
            mediaSource = null;
            mergingMediaSource = null;
            surface = null;
            AviaLog.d("*** Releasing Exo");
        }
    }

    private void releaseMediaDrm() {
        if (frameworkMediaDrm != null) {
            frameworkMediaDrm = null;
        }
    }
}
