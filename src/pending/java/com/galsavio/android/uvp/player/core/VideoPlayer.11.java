package com.galsavio.android.uvp.player.core;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.Constants;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.quirks.Quirks;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import fc.l_2;

import hb.d0_2;
import hb.o0_2;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gardetia.m_2;

import mc.k_2;

public final class VideoPlayer {
    private VideoData videoData;

    /**
     * One entry of the rendition manifest stored under "AVIA.renditionManifest_<id>". It starts
     * not blacklisted, and a completed load from its URL clears the flag again.
     */
    public static class Playlist {
        private final String url;
        private boolean blacklistFlag;
        private long bitrate;

        public Playlist(String url) {
            this.url = url;
            // -1 means the bitrate is not yet known.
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
     * One object serves every player callback. Callbacks that touch state do nothing once player
     * is null or isReleased is set. Chained listeners come from the store entry
     * "AVIA.chainedEventListener_<id>", under "VIDEO" (warning code 53) or "MEDIA" (warning code
     * 52).
     */
    final class PlayerEventListener implements o0_2.a_2, xc.c_2.a_2, zc.l_2, jb.e_2, kb.i_2, m_2, k_2, yb.f_2, zc.t_2, fc.v_2, ib.c_2, zc.i_2 {

        @Override
        public void C(int count, long elapsedMs) {
            if ((player != null) && (!isReleased)) {
                VideoData videoData = Util.getVideoData(videoPlayerId);

                if (videoData != null) {
                    // Running total of dropped frames under 403; a missing value counts as 0.
                    // Example: stored 10 and count 3 leave 13.
                    long droppedFrames = (videoData.getMetadata(403) != null ? ((Long)videoData.getMetadata(403)).longValue() : 0L);

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 403, droppedFrames + count);
                }

                // The current value from player.d() is read before the false call so the second
                // call can restore it. Playback is forced off and then put back to what it was.
                if ((player != null) && (!isReleased)) {
                    boolean currentState = player.d();

                    setPlayWhenReady(false, false);
                    setPlayWhenReady(currentState, false);
                }

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + videoPlayerId);

                if (chainedEventListener != null) {
                    // The store entry must be a map from category name to listener list; this cast
                    // is unchecked.
                    Map<String, List<zc.t_2>> chainedListeners = (Map<String, List<zc.t_2>>)chainedEventListener;

                    if (chainedListeners.get("VIDEO") != null) {
                        final List<zc.t_2> listeners = chainedListeners.get("VIDEO");

                        if (listeners != null) {
                            // Chained listeners run on a separate custom thread so they don't hold
                            // up this callback.
                            PlaybackManager.getInstance().newCustomThread(videoPlayerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<zc.t_2> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        zc.t_2 listener = listenerIterator.next();

                                        // Each listener is wrapped on its own, so one that throws
                                        // is reported as a warning and the rest still run.
                                        try {
                                            listener.C(count, elapsedMs);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(videoPlayerId, "Chained EventListener Error", "onDroppedFrames: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 53);
                                        }
                                    }

                                    // Removed only after the loop, so the thread stays registered
                                    // while listeners run.
                                    PlaybackManager.getInstance().removeCustomThread(videoPlayerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + videoPlayerId);
                        }
                    }
                }
            }
        }

        @Override
        public void D(ib.c_2.a_2 e, int state, long g) {
            ib.b_2.o(this, e, state, g);
        }

        @Override
        public void E(ib.c_2.a_2 e, boolean state) {
            ib.b_2.p(this, e, state);
        }

        @Override
        public void F(final d0_2 format) {
            if ((player != null) && (!isReleased)) {
                VideoData videoData = Util.getVideoData(videoPlayerId);

                if (videoData != null) {
                    // The "application" check runs first, so such a format never reaches the audio
                    // or video branches. Its bitrate is taken even when zero or negative.
                    if (format.i.startsWith("application")) {
                        playbackBitrate = format.f;
                        updateTimingMetadata(videoData, audioBitrate, playbackBitrate);
                    }
                    else if (Util.isAudioMimeType(format.i)) {
                        // A non-positive audio bitrate is ignored, so the last known value stays
                        // in use.
                        if (format.f > 0) {
                            audioBitrate = format.f;
                        }
                    }
                    else if (Util.isVideoMimeType(format.i)) {
                        // This is a video format
                        if (format.q > 0) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(format.q));
                        }

                        // The video bitrate feeds the timing metadata here but is not stored in
                        // playbackBitrate.
                        if (format.f > 0) {
                            updateTimingMetadata(videoData, audioBitrate, format.f);
                        }

                        AviaLog.d("Loading Bitrate: " + format.f);
                    }
                }

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + videoPlayerId);

                if (chainedEventListener != null) {
                    Map<String, List<zc.t_2>> chainedListeners = (Map<String, List<zc.t_2>>)chainedEventListener;

                    if (chainedListeners.get("VIDEO") != null) {
                        final List<zc.t_2> listeners = chainedListeners.get("VIDEO");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(videoPlayerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<zc.t_2> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        zc.t_2 listener = listenerIterator.next();

                                        try {
                                            listener.F(format);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(videoPlayerId, "Chained EventListener Error", "onVideoInputFormatChanged: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 53);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(videoPlayerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + videoPlayerId);
                        }
                    }
                }

                AviaLog.d("Video Input Format Change: " + Util.mapTrackFormat(videoPlayerId, format));
            }
        }

        @Override
        public void G(ib.c_2.a_2 e) {
            ib.b_2.l(this, e);
        }

        /**
         * Unlike most callbacks here, this one sends its event without checking player or
         * isReleased.
         */
        @Override
        public void H(final int windowIndex, final l_2.a_2 mediaPeriodId) {
            // Notify listeners; the event data is built lazily
            UVPEvent uvpEvent = new UVPEvent(videoPlayerId, 41, 32);
            // getReadAction runs only when the data is read, not when the event is sent.
            uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> getReadAction());

            Util.sendEventNotification(uvpEvent);
        }

        @Override
        public void I(ib.c_2.a_2 e) {
            ib.b_2.n(this, e);
        }

        @Override
        public void J(final int windowIndex, final l_2.a_2 mediaPeriodId, final fc.v_2.b_2 loadEventInfo, final fc.v_2.c_2 mediaLoadData) {
            if ((player != null) && (!isReleased)) {
                VideoData videoData = Util.getVideoData(videoPlayerId);

                if (videoData != null) {
                    if (mediaLoadData.c != null) {
                        switch(mediaLoadData.b) {
                            case 2:
                                // This is a video format
                                if (mediaLoadData.c.q > 0) {
                                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(mediaLoadData.c.q));
                                }

                                if (mediaLoadData.c.f > 0) {
                                    updateTimingMetadata(videoData, audioBitrate, mediaLoadData.c.f);
                                }

                                if ((loadEventInfo.a != null) && (loadEventInfo.a.a != null)) {
                                    // Recorded only for video loads, as a shortened URL under
                                    // "AVIA.lastLoadedUrl_<id>".
                                    ObjectStore.getInstance().put("AVIA.lastLoadedUrl_" + videoPlayerId, Util.getShortUrl(loadEventInfo.a.a.toString()));
                                }

                                AviaLog.d("Loading Bitrate: " + mediaLoadData.c.f);
                                break;
                            case 1:
                                if (mediaLoadData.c.f > 0) {
                                    audioBitrate = mediaLoadData.c.f;
                                }
                                break;
                            case 0:
                                // Case 0 sets playbackBitrate only for video or "application" MIME
                                // types. Case 2 updates the timing from the video bitrate but
                                // leaves playbackBitrate unchanged.
                                if (Util.isVideoMimeType(mediaLoadData.c.i) || (mediaLoadData.c.i.startsWith("application"))) {
                                    playbackBitrate = mediaLoadData.c.f;
                                    updateTimingMetadata(videoData, audioBitrate, playbackBitrate);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Stays false for other content types, which skips the segment and byte
                    // counters below.
                    boolean isValid = false;

                    // Only content types 0 and 1 touch the rendition manifest and count load
                    // metrics.
                    if ((videoData.getContentType() == 1) || (videoData.getContentType() == 0)) {
                        Object renditionManifest = ObjectStore.getInstance().get("AVIA.renditionManifest_" + videoPlayerId);

                        if (renditionManifest != null) {
                            List<Playlist> playlists  = (List<Playlist>)renditionManifest;
                            Iterator<Playlist> listenerIterator = playlists.iterator();

                            while (listenerIterator.hasNext()) {
                                Playlist list = listenerIterator.next();

                                // Prefix match: one completed load clears the blacklist flag on
                                // every playlist whose URL starts the loaded URL, so playlists
                                // that share a base URL are all cleared at once.
                                if (loadEventInfo.b.toString().startsWith(list.getUrl())) {
                                    list.setBlacklisted(false);
                                }
                            }
                        }

                        isValid = true;
                    }

                    // Only loads with type 1, for content types 0 or 1, count as segments.
                    // Example: with 416 at 4 and 417 at 2000000, a load with e of 500000 leaves 5
                    // and 2500000.
                    if ((mediaLoadData.a == 1) && (isValid)) {
                        // Track metrics ...
                        long segmentsLoaded = (videoData.getMetadata(416) != null ? ((Long)videoData.getMetadata(416)).longValue() : 0L);

                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 416, segmentsLoaded + 1L);

                        long bytesLoaded = (videoData.getMetadata(417) != null ? ((Long)videoData.getMetadata(417)).longValue() : 0L);

                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 417, bytesLoaded + loadEventInfo.e);
                    }

                    // Overwritten on every completed load, whatever the content type or load type,
                    // as long as videoData exists.
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 610, loadEventInfo.f);
                }

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + videoPlayerId);

                if (chainedEventListener != null) {
                    Map<String, List<fc.v_2>> chainedListeners = (Map<String, List<fc.v_2>>)chainedEventListener;

                    if (chainedListeners.get("MEDIA") != null) {
                        final List<fc.v_2> listeners = chainedListeners.get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(videoPlayerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<fc.v_2> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        fc.v_2 listener = listenerIterator.next();

                                        try {
                                            listener.J(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(videoPlayerId, "Chained EventListener Error", "onLoadCompleted: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(videoPlayerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + videoPlayerId);
                        }
                    }
                }

                if ((loadEventInfo.a != null) && (loadEventInfo.a.a != null)) {
                    AviaLog.d("Load Completed: " + loadEventInfo.a.a);
                }
            }
        }

        @Override
        public void K(final int windowIndex, final l_2.a_2 mediaPeriodId) {
            // Notify listeners; the event data is built lazily
            UVPEvent uvpEvent = new UVPEvent(videoPlayerId, 41, 32);
            // getCreateAction runs only when the data is read, not when the event is sent.
            uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> getCreateAction());

            Util.sendEventNotification(uvpEvent);
        }

        @Override
        public void L(ib.c_2.a_2 e, int reason) {
            ib.b_2.F(this, e, reason);
        }

        @Override
        public void M(ib.c_2.a_2 e, yb.a_2 metadata) {
            ib.b_2.x(this, e, metadata);
        }

        @Override
        public void N() {
            if ((player != null) && (!isReleased)) {
                // This should always mean that playback has started
                ObjectStore.getInstance().put("AVIA.playbackStartTime_" + videoPlayerId, System.currentTimeMillis());
                // Clear background header if applicable
                clearSurfaceBackground();
                loading = false;
                // The seek-complete event is sent before the flag is cleared.
                if (seeking) {
                    Util.sendEventNotification(new UVPEvent(videoPlayerId, 12, 22));
                    VideoPlayer.setSeeking(VideoPlayer.this, false);
                }

                // One timestamp feeds 409, 418 and renderStart so all three agree.
                long startTime = System.currentTimeMillis();
                VideoData videoData = Util.getVideoData(videoPlayerId);

                if (videoData != null) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 409, startTime - initTime);

                    // 418 is written only once, so later first-frame callbacks keep the first
                    // value. 409 is overwritten each time. Example: initTime 1000 and startTime
                    // 3500 give 409 = 2500.
                    if ((videoData.getMetadata(418) == null)) {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 418, startTime - PlaybackManager.getInstance().getStartTime(videoPlayerId));
                    }
                }

                renderStart = startTime;

                AviaLog.d("First Frame Rendered");

                // Everything in this block runs once per player; the flag is set only after the
                // caption and timeline events go out.
                if (!firstFrameEventSent) {
                    if (buffering) {
                        // Buffering ends once the first frame is rendered
                        Util.sendEventNotification(new UVPEvent(videoPlayerId, 6, 2));

                        // Reset any possible interruption ...
                        buffering = false;
                        loading = false;

                        if (videoData != null) {
                            // -1 marks a buffering start that was never recorded; in that case no
                            // 423 value is written.
                            if (bufferingStartTime > -1L) {
                                // Capture buffering time here just for the first buffer ...
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 423, System.currentTimeMillis() - bufferingStartTime);
                            }
                        }
                    }

                    UVPEvent closedCaptionEvent = new UVPEvent(videoPlayerId, 8, 23);
                    Set closedCaptions = new HashSet<>();

                    // A track whose format fails is warned about and skipped, so the set can be
                    // partial. The HashSet drops duplicate formats.
                    for (int i = 0; i < UVPAPI.getInstance().getClosedCaptionTrackCount(videoPlayerId); i++) {
                        try {
                            closedCaptions.add(UVPAPI.getInstance().getClosedCaptionTrackFormat(videoPlayerId, i));
                        }
                        catch (UVPAPIException error) {
                            PlaybackManager.getInstance().setWarning(videoPlayerId, "Closed Caption Error", error.getMessage(), new PlaybackException("Closed Caption Error", error), 53);
                        }
                    }

                    // Wrapped as unmodifiable so receivers cannot change the shared set.
                    closedCaptionEvent.setDataSet(Collections.unmodifiableSet(closedCaptions));
                    Util.sendEventNotification(closedCaptionEvent);

                    UVPEvent timelineEvent = new UVPEvent(videoPlayerId, 6, 27);

                    // getPlayerTime runs only when the data is read.
                    timelineEvent.setData(Util.getInternalMethodKeyTag(), () -> getPlayerTime());

                    Util.sendEventNotification(timelineEvent);

                    firstFrameEventSent = true;

                    // The flag is set before the thread starts, so it stays true even if the
                    // preload fails.
                    if (!thumbnailsCached) {
                        VideoPlayer.setThumbnailsCached(VideoPlayer.this, true);
                        PlaybackManager.getInstance().newCustomThread(videoPlayerId, new Runnable() {

                            @Override
                            public void run() {
                                preloadSeekThumbnails();
                            }
                        }, 1, false, "AVIA." + "thumbnailCache" + "_" + videoPlayerId);
                    }
                }

                // This key has no player id suffix, so one override applies to every player. When
                // present it must be a String[].
                Object quirkAudioValue = ObjectStore.getInstance().get("AVIA.limitPremiumAudio");
                String[] audioQuirksValue = (quirkAudioValue != null ? (String[])quirkAudioValue : Constants.AUDIO_CODEC_PRIORITY);

                // Runs on every call to this callback, not only for the first frame.
                Quirks.selectAudioAndCaptionTracks(videoPlayerId, audioQuirksValue);
            }
        }

        @Override
        public void O(final int windowIndex, final l_2.a_2 mediaPeriodId, final fc.v_2.b_2 loadEventInfo, final fc.v_2.c_2 mediaLoadData) {
            if ((player != null) && (!isReleased)) {
                // The null check lets a cancel with no load info still reach chained listeners.
                if (loadEventInfo != null) {
                    if ((loadEventInfo.a != null) && (loadEventInfo.a.a != null)) {
                        // Drop the cancelled transfer from the bandwidth records
                        bandwidthMeter.onTransferCancelled(loadEventInfo.a.a.toString());
                    }
                }

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + videoPlayerId);

                if (chainedEventListener != null) {
                    Map<String, List<fc.v_2>> chainedListeners = (Map<String, List<fc.v_2>>)chainedEventListener;

                    if (chainedListeners.get("MEDIA") != null) {
                        final List<fc.v_2> listeners = chainedListeners.get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(videoPlayerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<fc.v_2> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        fc.v_2 listener = listenerIterator.next();

                                        try {
                                            listener.O(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(videoPlayerId, "Chained EventListener Error", "onLoadCanceled: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(videoPlayerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + videoPlayerId);
                        }
                    }
                }

                AviaLog.d("Load Cancelled");
            }
        }

        @Override
        public void P(final int windowIndex, final l_2.a_2 mediaPeriodId, final fc.v_2.c_2 mediaLoadData) {
            if ((player != null) && (!isReleased)) {
                // Set scaling mode
                VideoPlayer.invokeSetScalingMode(VideoPlayer.this);

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + videoPlayerId);

                if (chainedEventListener != null) {
                    Map<String, List<fc.v_2>> chainedListeners = (Map<String, List<fc.v_2>>)chainedEventListener;

                    if (chainedListeners.get("MEDIA") != null) {
                        final List<fc.v_2> listeners = chainedListeners.get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(videoPlayerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<fc.v_2> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        fc.v_2 listener = listenerIterator.next();

                                        try {
                                            listener.P(windowIndex, mediaPeriodId, mediaLoadData);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(videoPlayerId, "Chained EventListener Error", "onDownstreamFormatChanged: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(videoPlayerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + videoPlayerId);
                        }
                    }
                }

                AviaLog.d("Downstream Format Change: " + Util.mapTrackFormat(videoPlayerId, mediaLoadData.c));
            }
        }

        @Override
        public void Q(ib.c_2.a_2 e) {
            ib.b_2.k(this, e);
        }

        @Override
        public void R(final int windowIndex, final l_2.a_2 mediaPeriodId, final fc.v_2.c_2 mediaLoadData) {
            if ((player != null) && (!isReleased)) {
                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + videoPlayerId);

                if (chainedEventListener != null) {
                    Map<String, List<fc.v_2>> chainedListeners = (Map<String, List<fc.v_2>>)chainedEventListener;

                    if (chainedListeners.get("MEDIA") != null) {
                        final List<fc.v_2> listeners = chainedListeners.get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(videoPlayerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<fc.v_2> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        fc.v_2 listener = listenerIterator.next();

                                        try {
                                            listener.R(windowIndex, mediaPeriodId, mediaLoadData);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(videoPlayerId, "Chained EventListener Error", "onUpstreamDiscarded: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(videoPlayerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + videoPlayerId);
                        }
                    }
                }

                AviaLog.d("Upstream Discarded");
            }
        }

        @Override
        public void S(ib.c_2.a_2 e, int state, long g, long h) {
            ib.b_2.c(this, e, state, g, h);
        }
    }
}
