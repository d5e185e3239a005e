package com.galsavio.android.uvp.player.core;
import android.media.MediaFormat;
import android.view.Surface;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackDecoderException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import fc.l_2;

import hb.d0_2;
import hb.j_2;
import hb.m0_2;
import hb.n0_2;
import hb.o0_2;
import hb.y0_2;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import gardetia.m_2;

import mc.k_2;

import xc.i_2;

 public final class VideoPlayer{

     private VideoData videoData;

     /**
      * Listener for the player's callbacks. Several callbacks also forward to chained listeners
      * stored in ObjectStore under "AVIA.chainedEventListener_" plus playerId, in a map keyed by
      * "MEDIA", "AUDIO" or "VIDEO".
      */
     final class PlayerEventListener implements o0_2.a_2, xc.c_2.a_2, zc.l_2, jb.e_2, kb.i_2, m_2, k_2, yb.f_2,
             zc.t_2, fc.v_2, ib.c_2, zc.i_2 {

        @Override
        public void h0(int windowIndex, l_2.a_2 mediaPeriodId, fc.v_2.b_2 loadEventInfo,
                       fc.v_2.c_2 mediaLoadData){
            if (player != null && !playerReleased) {
                if (mediaLoadData.a == 1) {
                    // The first load of type 1 data after a seek ends the seeking state and sets
                    // the same post-seek bitrate adjustment value, 4, that position
                    // discontinuities use.
                    if (seeking) {
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        VideoPlayer.setSeeking(VideoPlayer.this, false);
                    }
                    if (mediaLoadData.c != null) {
                        VideoData videoData = Util.getVideoData(playerId);
                        if (videoData != null) {
                            d0_2 trackFormat = mediaLoadData.c;
                            if (trackFormat != null) {
                                int trackType = mediaLoadData.b;
                                // Type 2 loads report frame rate and bitrate metadata. Type 1
                                // loads only cache their bitrate in audioBitrate, so a later type
                                // 2 load sends the most recent one to updateTimingMetadata.
                                // Non-positive values are ignored and keep the previous ones.
                                if (trackType == 2) {
                                    if (trackFormat.q > 0.0F) {
                                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(mediaLoadData.c.q));
                                    }
                                    if (mediaLoadData.c.f > 0) {
                                        updateTimingMetadata(videoData, audioBitrate, mediaLoadData.c.f);
                                    }
                                    i_2 dataSpec = loadEventInfo.a;
                                    if (dataSpec != null && dataSpec.a != null) {
                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.lastLoadedUrl_", playerId), Util.getShortUrl(loadEventInfo.a.a.toString()));
                                    }
                                    AviaLog.d(Util.concatenate("Loading Bitrate: ", Integer.valueOf(mediaLoadData.c.f)));
                                }
                                else if (trackType == 1) {
                                    int bitrate = trackFormat.f;
                                    if (bitrate > 0) {
                                        audioBitrate = bitrate;
                                    }
                                }
                            }
                        }
                    }
                }
                //pass on to chained listener
                Object chainedListenerObj= ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", playerId));
                // Chained listeners run on a separate custom thread so they do not block this
                // callback. Each listener's exception becomes a warning, so one failing listener
                // does not stop the rest.
                if(chainedListenerObj != null){
                    final Map<String, List<fc.v_2>> chainedListeners= (Map<String, List<fc.v_2>>)chainedListenerObj;
                    if(chainedListeners.get("MEDIA")!=null){
                        final List<fc.v_2> listeners= chainedListeners.get("MEDIA");
                        if(listeners!=null){
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                                @Override
                                public void run() {
                                    for (fc.v_2 listener : listeners) {
                                        try {
                                            listener.h0(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
                                        } catch (Exception e) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", Util.concatenate("onLoadStarted: ", e
                                                    .getMessage()), new PlaybackException(e.getMessage(), e), 52);
                                        }
                                    }
                                    // The thread unregisters itself once every listener has been
                                    // called.
                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", playerId));
                        }
                    }
                }
            }
        }

        @Override
        public void i(ib.c_2.a_2 eventTime) {
            ib.b_2.D(this, eventTime);
        }

        @Override
        public void i0(ib.c_2.a_2 eventTime) {
            ib.b_2.w(this, eventTime);
        }

        @Override
        public void j (DecoderCounters decoderCounters){
            if(player!= null && !playerReleased){
                Object chainedListenerObj= ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", playerId));
                if(chainedListenerObj != null){
                    final Map<String, List<m_2>> chainedListeners= (Map<String, List<m_2>>)chainedListenerObj;
                    if(chainedListeners.get("AUDIO")!=null){
                        final List<m_2> listeners= chainedListeners.get("AUDIO");
                        if(listeners!=null){
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                                @Override
                                public void run() {
                                    for (m_2 listener : listeners) {
                                        try {
                                            listener.j(decoderCounters);
                                        } catch (Exception e) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", Util.concatenate("onAudioEnabled: ", e
                                                    .getMessage()), new PlaybackException(e.getMessage(), e), 53);
                                        }
                                    }
                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", playerId));
                        }
                    }
                }


                // The log runs only while a live, unreleased player exists, after the chained
                // listeners have been scheduled.
                AviaLog.d("Audio Enabled");}}

        @Override
        public void j0(ib.c_2.a_2 eventTime) {
            ib.b_2.j(this, eventTime);
        }

        @Override
        public void k(long presentationTimeUs, long releaseTimeNs, d0_2 format, MediaFormat mediaFormat) {}

        @Override
        public void k0 (final d0_2 format){
            if(player!= null && !playerReleased){
                Object chainedListenerObj= ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", playerId));
                if(chainedListenerObj != null){
                    final Map<String, List<m_2>> chainedListeners= (Map<String, List<m_2>>)chainedListenerObj;
                    if(chainedListeners.get("AUDIO")!=null){
                        final List<m_2> listeners= chainedListeners.get("AUDIO");
                        if(listeners!=null){
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                                @Override
                                public void run() {
                                    for (m_2 listener : listeners) {
                                        try {
                                            listener.k0(format);
                                        } catch (Exception e) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", Util.concatenate("onAudioInputFormatChanged: ", e
                                                    .getMessage()), new PlaybackException(e.getMessage(), e), 53);
                                        }
                                    }
                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", playerId));
                        }
                    }
                }

                AviaLog.d("Audio Input Format Change: " + Util.mapTrackFormat(playerId, format));
            }
        }

        @Override
        public void l (final String decoderName,
                       final long initializedTimestampMs, final long initializationDurationMs){
            // The decoder name is stored even when the player is null or released, because this
            // method has no player check.
            ObjectStore.getInstance().put(Util.concatenate("AVIA.videoDecoder_", playerId), decoderName);

            //pass on to chained listener
            Object chainedListenerObj= ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", playerId));
            if(chainedListenerObj != null){
                final Map<String, List<zc.t_2>> chainedListeners= (Map<String, List<zc.t_2>>)chainedListenerObj;
                if(chainedListeners.get("VIDEO")!=null){
                    final List<zc.t_2> listeners= chainedListeners.get("VIDEO");
                    if(listeners!=null){
                        PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                            @Override
                            public void run() {
                                for (zc.t_2 listener : listeners) {
                                    try {
                                        listener.l(decoderName, initializedTimestampMs, initializationDurationMs);
                                    } catch (Exception e) {
                                        PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", Util.concatenate("onVideoDecoderInitialized: ", e
                                                .getMessage()), new PlaybackException(e.getMessage(), e), 56);
                                    }
                                }
                                PlaybackManager.getInstance().removeCustomThread(playerId, this);
                            }
                        }, 1, false, Util.concatenate("AVIA.", "chainedListener_", playerId));
                    }
                }
            }

            AviaLog.d("Video Decoder Initialized: " + decoderName);
        }

        @Override
        public void l0(ib.c_2.a_2 eventTime, Exception exception) {
            ib.b_2.m(this, eventTime, exception);
        }

        @Override
        public void m(ib.c_2.a_2 eventTime) {
            ib.b_2.v(this, eventTime);
        }

        @Override
        public void m0(ib.c_2.a_2 eventTime, int state) {
            ib.b_2.z(this, eventTime, state);
        }

        @Override
        public void n() {
            if(player!= null && !playerReleased){
                // -1 marks that no seek is pending any longer.
                seekPosition = -1L;
                loadControl.start();

                // Resets the seek parameter with argument 0 now that the seek has been processed.
                player.I0(Util.getSeekParameter(0));

                try{
                    Boolean pending= (Boolean)ObjectStore.getInstance().get(Util.concatenate("AVIA.currentPlayState_", playerId));
                    // Restores the play state stored before the seek. With no stored state it
                    // plays.
                    if(pending == null || pending.booleanValue()){
                        UVPAPI.getInstance().play(playerId, false);
                    }else{
                        UVPAPI.getInstance().pause(playerId, false);
                    }
                }catch(UVPAPIException e){
                    PlaybackManager.getInstance().setException(playerId, "Playback Error", e.getMessage(), new PlaybackException (e.getMessage(), e), 52);
                }

                // Clears any pending seek positions now that the seek has been processed.
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.pendingSeekPositions_", playerId));

                //do seek related items
                Util.incrementSeekCount(playerId);
                // The seek event (12/22) is sent only when a user-seek marker exists, and the
                // marker is removed so it fires once per user seek.
                if(ObjectStore.getInstance().get(Util.concatenate("AVIA.userSeek_", playerId)) != null){
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.userSeek_", playerId));
                    Util.sendEventNotification(new UVPEvent(playerId, 12, 22));
                }

                TrackerManager.getInstance().sendAnalyticsTrigger(playerId);
            }
        }

        @Override
        public void n0() {
            kb.h_2.a(this);
        }

        @Override
        public void o(ib.c_2.a_2 eventTime, int trackType, DecoderCounters decoderCounters) {
            ib.b_2.e(this, eventTime, trackType, decoderCounters);
        }

        @Override
        public void o0 (boolean isLoading){
            // Detail 3 is sent when loading starts and 4 when it stops.
            Util.sendEventNotification(new UVPEvent(playerId, 41, (isLoading ? 3 : 4)));
        }

        // Rebuilds the player after a decoder error; returns true when playback was restored
        public synchronized boolean retryAfterDecoderError(boolean rebuildRenderersFlag, final Exception error){

             // Without network there is nothing to reload from, so no rebuild is tried and the
             // caller gets false.
             if (!networkState) {
                  return false;
             }

             // At most two rebuilds are allowed: the count passes this check at 0 and 1 and is
             // never reset here, so a third decoder error for this player returns false.
             if (decoderReloadCount > 1) {
                  return false;
             }

            decoderReloadCount++;
            final String errorMessage= error.getMessage();
             PlaybackManager.getInstance().setWarning(playerId, "Decoder Error", errorMessage, new PlaybackDecoderException("Decoder Error", error), 56);
            try {
                 // If the player is already gone or released, the rebuilt player resumes playing
                 // by default.
                 final boolean autoPlay = player != null && !playerReleased ? player.d() : true;
                 final VideoData videoData = Util.getVideoData(playerId);
                 // The position is read before release() tears the player down, and stored through
                 // Util so the rebuilt player can pick it up.
                 long curPosition = videoData.getPlayerPosition();
                 Util.setPlayerPosition(playerId, curPosition);
                VideoPlayer.this.release();
                // Waits 500 ms between releasing the old player and creating the new one.
                Util.delay(500L);
                VideoPlayer.this.createExoPlayer(false, true);
                 if (rebuildRenderersFlag) {
                     VideoPlayer.invokeReloadRenderers(VideoPlayer.this);
                 } else {
                     long currentTime = System.currentTimeMillis();
                     Object loopThresholdObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.retryInterval_", playerId));
                     if (loopThresholdObj != null) {
                          // retryInterval is stored as an Integer number of seconds, so 30 gives a
                          // window of 30000 ms. If the last auto reload started longer ago than
                          // that, this returns false after the player has already been recreated,
                          // and the start time and reload count stay unchanged.
                          long loopThreshold = ((Integer)loopThresholdObj).intValue() * 1000;
                         if (currentTime - autoReloadStartTime > loopThreshold) {
                             return false;
                         }
                     }
                // The window is measured from the previous auto reload, so reloads that keep
                // coming within the interval keep succeeding.
                autoReloadStartTime = currentTime;
                Util.incrementAutoReloadCount(playerId);
                }
                // Live streams do not restore the stored position. They drop to -1 and take the
                // seekToDefault branch instead.
                if (videoData.getLiveFlag()) {
                     curPosition = -1L;
                 }
                 if (!playerReleased) {
                     if (curPosition > 0L && player != null) {
                        // Play is held off while seeking to the saved position, then restored to
                        // the state captured before release.
                        VideoPlayer.this.setPlayWhenReady(false, false);
                         //seekTo transition to be handled by player
                         VideoPlayer.invokePlayerSeekTo(VideoPlayer.this, curPosition);
                        VideoPlayer.this.setPlayWhenReady(autoPlay, false);
                     }
              else if (videoData.getLiveFlag() && player != null) {
                    // Live always resumes playing after moving to the default position, whatever
                    // autoPlay was.
                    VideoPlayer.this.setPlayWhenReady(false, false);
                VideoPlayer.this.seekToDefault();
            VideoPlayer.this.setPlayWhenReady(true, false);
              }
               }
                return true;
            } catch (final Exception e) {
                return false;
            }
        }

        @Override
        public void onDecoderInputFormatChanged(ib.c_2.a_2 eventTime, int trackType, d0_2 format) {
            ib.b_2.h(this, eventTime, trackType, format);
        }

        @Override
        public void onDownstreamFormatChanged(ib.c_2.a_2 eventTime, fc.v_2.c_2 mediaLoadData){
            ib.b_2.i(this, eventTime, mediaLoadData);
        }

        @Override
        public void onLoadCanceled(ib.c_2.a_2 eventTime, fc.v_2.b_2 loadEventInfo, fc.v_2.c_2 mediaLoadData){
            ib.b_2.q(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadCompleted(ib.c_2.a_2 eventTime, fc.v_2.b_2 loadEventInfo, fc.v_2.c_2 mediaLoadData){
            ib.b_2.r(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadError(ib.c_2.a_2 eventTime, fc.v_2.b_2 loadEventInfo, fc.v_2.c_2 mediaLoadData,
                                IOException error, boolean wasCanceled){
            ib.b_2.s(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        @Override
        public void onLoadStarted(ib.c_2.a_2 eventTime, fc.v_2.b_2 loadEventInfo, fc.v_2.c_2 mediaLoadData){
            ib.b_2.t(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onPlaybackParametersChanged(ib.c_2.a_2 eventTime, m0_2 parameters){
            ib.b_2.y(this, eventTime, parameters);
        }

        @Override
        public void onPlayerError (j_2 error){
            handlePlayerError(error);
        }

        @Override
        public void onPlayerStateChanged (ib.c_2.a_2 eventTime, boolean playWhenReady, int playbackState){
            ib.b_2.B(this, eventTime, playWhenReady, playbackState);
        }

        @Override
        public void onPlayerStateChanged (boolean playWhenReady, int playbackState){
            if (player != null && !playerReleased) {
                // Caches the latest playback state only while a live, unreleased player exists.
                playerState = playbackState;
            }
        }

        @Override
        public void onPositionDiscontinuity (int reason){
            if (player != null && !playerReleased) {

                // Set for every reason, including INTERNAL, unlike discontinuity below.
                positionDiscontinuity = true;

                TrackerManager.getInstance().sendAnalyticsTrigger(playerId);

                int eventDetail= -1;
                String reasonValue="";
                // INTERNAL (4) only logs and notifies. It skips handleDiscontinuity and the
                // bitrate adjustment, and, like any other unlisted reason, sends event detail -1
                // unless a case sets it.
                switch (reason) {
                    case 0:
                        reasonValue="PERIOD_TRANSITION";
                        eventDetail= 32;
                        // The discontinuity flag is set only for PERIOD_TRANSITION and
                        // AD_INSERTION, not for seeks.
                        discontinuity = true;
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        break;
                    case 1:
                        reasonValue="SEEK";
                        eventDetail= 5;
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        break;
                    case 2:
                        reasonValue="SEEK_ADJUSTMENT";
                        eventDetail= 5;
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        break;
                    case 3:
                        reasonValue="AD_INSERTION";
                        eventDetail= 30;
                        discontinuity = true;
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        break;
                    case 4:
                        reasonValue="INTERNAL";
                        break;
                    default:
                        reasonValue=String.valueOf(reason);
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                }
                Util.sendEventNotification(new UVPEvent(playerId, 52, eventDetail));
                AviaLog.d("Position Discontinuity: " + reasonValue);
            }
        }

        @Override
        public void onPositionDiscontinuity (ib.c_2.a_2 eventTime, int reason){
            ib.b_2.C(this, eventTime, reason);
        }

        @Override
        public void onRenderedFirstFrame(ib.c_2.a_2 eventTime, Surface surface){
            ib.b_2.E(this, eventTime, surface);
        }

        @Override
        public void onSeekProcessed(ib.c_2.a_2 eventTime) {
            ib.b_2.G(this, eventTime);
        }

        @Override
        public void onSeekStarted(ib.c_2.a_2 eventTime) {
            ib.b_2.H(this, eventTime);
        }

        @Override
        public void onTimelineChanged (y0_2 timeline, Object manifest, int reason){
            n0_2.k(this, timeline, manifest, reason);
        }

        @Override
        public void onTimelineChanged (ib.c_2.a_2 eventTime, int reason){
            ib.b_2.J(this, eventTime, reason);
        }
    }
}
