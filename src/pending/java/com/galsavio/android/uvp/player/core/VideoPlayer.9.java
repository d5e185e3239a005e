package com.galsavio.android.uvp.player.core;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Handler;
import android.os.Message;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.Constants;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.quirks.Quirks;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import fc.TrackEvents;
import fc.TrackGroup;
import fc.TrackGroupArray;

import hb.DataTransform;
import hb.PageUpdate;
import hb.PlayerEvents;
import hb.PlaybackEngine;

import ib.Id3Events;

import java.util.ArrayList;
import java.util.List;

import gardetia.AudioEvents;
import gardetia.TextEvents;
import drm.license.DrmEvents;

import mc.ResourceRepository;

import xc.AnalyticsEvents;

import yb.CuesEvents;

import zc.FrameEvents;
import zc.RenderEvents;
import zc.VideoSizeEvents;

public final class VideoPlayer
{
    private boolean backgroundedFlag;
    private PlaybackEngine player;
    private long bufferingTime;
    private Handler seekThumbnailHandler;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private final String playerId;
    private long initTime;
    private Object surface;
    private VideoData videoData;
    private boolean playerReleased;
    private long lastPlayerResetTime;
    private long progressEventCount;
    private boolean captionsAvailableFlag;
    private boolean seeking;
    private boolean discontinuityFlag;
    private boolean sendAudioCaptionsEventFlag;
    private boolean useForcedSubtitles;
    private boolean stopSendingCriticalErrorsFlag;

    /**
     * Only clears the flag that suppresses critical error reports. No other state is touched.
     */
    public void reset()
    {
        this.stopSendingCriticalErrorsFlag = false;
    }

    public void resetPlayer()
    {
        long now = System.currentTimeMillis();
        boolean allowReset = false;

        String renditionManifestKey = Util.concatenate("AVIA.renditionManifest_", this.playerId);
        Object obj = ObjectStore.getInstance().get(renditionManifestKey);
        if (obj != null)
        {
            List<VideoPlayer.Playlist> renditions = (List<VideoPlayer.Playlist>) obj;
            long minBitrate = -1;
            // Takes the lowest bitrate among playlists that are not blacklisted. A playlist still
            // at its default of -1 is replaced by the next one, because -1 also marks "none found
            // yet". If every usable playlist is -1, or all are blacklisted, no reset happens.
            for (VideoPlayer.Playlist playlist : renditions)
            {
                if (!playlist.isBlacklisted())
                {
                    if ((minBitrate == -1) || (minBitrate > playlist.getBitrate()))
                    {
                        minBitrate = playlist.getBitrate();
                    }
                }
            }

            if (minBitrate > -1)
            {
                VideoData data = Util.getVideoData(this.playerId);
                long contentLength = -1;
                if (data != null)
                {
                    Object contentLengthObj = data.getMetadata(Integer.valueOf(430));
                    if (contentLengthObj != null)
                    {
                        contentLength = ((Long) contentLengthObj).longValue();
                    }
                }

                if (contentLength > 0)
                {
                    // Minimum interval between two resets
                    long duration = (minBitrate * 10 * 1000) / contentLength;

                    // A value of -1 means no reset has been recorded, so the first reset is never
                    // throttled. This method only reads the field and never updates it.
                    if ((this.lastPlayerResetTime == -1) || ((now - this.lastPlayerResetTime) > duration))
                    {
                        allowReset = true;
                    }
                }
                else
                {
                    // Without a positive value for metadata 430 there is no interval to compute,
                    // so the reset is allowed at once.
                    allowReset = true;
                }
            }
        }

        // No reset happens when there is no rendition list for this player or no usable bitrate
        // was found.
        if (!allowReset)
        {
            return;
        }
        VideoPlayer self = this;
        // Posted with the time captured at the start, so the internal reset sees the same
        // timestamp the throttle check used.
        Util.postRunnable(() -> self.resetPlayerInternal(now), true);
    }

    public void seekTo(final long pos, final boolean sendEvent)
    {
        synchronized (VideoPlayer.this)
        {
            this.bufferingTime = -1;

            if (this.player != null)
            {
                boolean performSeek = Util.performSeek(this.playerId, pos);
                if (performSeek)
                {
                    // The play state is saved and playback held off during the seek, then
                    // restored. A seek therefore never starts playback that was paused.
                    boolean playWhenReady = this.player.isPlayWhenReady();
                    this.setPlayWhenReady(false, false);

                    this.player.setSeekParameters(Util.getSeekParameter(0));

                    this.initTime = System.currentTimeMillis();
                    // A negative position on live content means "go to the default position"
                    // rather than a literal seek.
                    if ((pos < 0) && (this.videoData.getLiveFlag()))
                    {
                        this.seekToDefault();
                    }
                    else
                    {
                        this.playerSeekTo(pos);
                    }

                    this.setPlayWhenReady(playWhenReady, false);
                }
            }

            // The seek event is sent whenever requested, even if there is no player or
            // Util.performSeek declined the seek. Only this path sets the seeking flag.
            if (sendEvent)
            {
                this.seeking = true;
                UVPEvent seekEvent = new UVPEvent(this.playerId, 12, 5);
                // The supplier captures the requested position, not the position the player ends
                // up at.
                seekEvent.setData(Util.getInternalMethodKeyTag(), () -> pos);
                Util.sendEventNotification(seekEvent);
            }
        }
    }

    public void seekToDefault()
    {
        if (this.player != null)
        {
            boolean playWhenReady = this.player.isPlayWhenReady();
            // seekToDefaultPosition is followed by re-applying the saved play state. The live-edge
            // flag is stored so the jump can be told apart from an ordinary seek.
            this.player.seekToDefaultPosition();
            this.setPlayWhenReady(playWhenReady, false);

            String key = Util.concatenate("AVIA.liveEdgeSeek_", this.playerId);
            ObjectStore.getInstance().put(key, true);
            AviaLog.d("Live Seek to Default Position");
        }
    }

    public void sendSeekThumbnailMessage(boolean skipNotify, long... timestamps)
    {
        String enableSeekThumbnailsKey = Util.concatenate("AVIA.enableSeekThumbnails_", this.playerId);
        Object obj = ObjectStore.getInstance().get(enableSeekThumbnailsKey);
        // Thumbnails count as disabled only when the stored flag is explicitly false. A missing
        // entry means enabled.
        if ((obj != null) && ((boolean) obj == false))
        {
            return;
        }

        Message message = this.seekThumbnailHandler.obtainMessage();
        List<Long> array = new ArrayList<>();
        for (long timestamp : timestamps)
        {
            // A single negative timestamp drops the whole request. The obtained message is never
            // sent.
            if (timestamp < 0)
            {
                return;
            }

            // Duplicates are dropped while request order is kept. An empty argument list still
            // sends a message with an empty list.
            if (!array.contains(timestamp))
            {
                array.add(timestamp);
                AviaLog.d("Thumbnail Position (Request): " + timestamp);
            }
        }

        message.what = 0;
        // arg1 is 1 when listeners should be notified and 0 when notification is skipped.
        message.arg1 = skipNotify ? 0 : 1;
        message.obj = array;
        // Pending requests are removed first so the handler only works on the latest set of
        // positions.
        this.seekThumbnailHandler.removeMessages(0);
        this.seekThumbnailHandler.sendMessage(message);
    }

    public void setBackgrounded(boolean background, boolean joinBlockingFlag)
    {
        // Acts only on a real state change, so repeated calls with the same value do nothing.
        if (this.backgroundedFlag != background)
        {
            this.backgroundedFlag = background;

            if (background)
            {
                this.disable();

                if (joinBlockingFlag && (this.videoData != null))
                {
                    // For live content with joinBlockingFlag, the player is released when going to
                    // the background and rebuilt when returning.
                    if (this.videoData.getLiveFlag() && (this.player != null))
                    {
                        this.releasePlayer(this.player);
                    }
                }
            }
            else
            {
                if (joinBlockingFlag && (this.videoData != null))
                {
                    if (this.videoData.getLiveFlag())
                    {
                        this.createExoPlayer(false, true);
                        try
                        {
                            this.reloadRenderersInternal();
                        }
                        catch (Exception e)
                        {
                            // A failed renderer reload is reported as error code 52, but enable()
                            // still runs afterwards.
                            PlaybackManager.getInstance().setException(this.playerId, "Playback Error", e.getMessage(), new PlaybackException("Playback Error", e), 52);
                            AviaLog.e("Exception (34): " + e.getMessage(), e);
                        }
                    }
                }

                this.enable();
            }

            // Runs after either transition, so backgrounding also pauses playback.
            this.pauseIfBackgrounded();
        }
    }

    public void setForcedClosedCaptions(final String contentLanguage, final String captionLanguage)
    {
        MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null)
        {
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++)
            {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++)
                {
                    TrackGroup trackGroup = trackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++)
                    {
                        try
                        {
                            DataTransform format = trackGroup.getFormat(trackIndex);
                            if (format != null)
                            {
                                if (Util.isCaptionMimeType(contentLanguage, format.mimeType))
                                {
                                    // The loop does not stop at the first match, so
                                    // applyTrackSelection runs for every forced caption track in
                                    // captionLanguage. captionLanguage must be non-null.
                                    if (Util.isForcedClosedCaption(format) && captionLanguage.equals(format.language))
                                    {
                                        this.applyTrackSelection(3, false, rendererIndex, groupIndex, format, trackGroups);

                                        this.useForcedSubtitles = true;
                                        this.captionsAvailableFlag = true;
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // A failure on one track is logged and the scan goes on with the next
                            // track.
                            AviaLog.e("Exception (17): " + e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }

    public void setOnDiscontinuity(boolean flag)
    {
        this.discontinuityFlag = flag;
    }

    public void setPlayWhenReady(boolean playWhenReady, boolean refreshProgress)
    {
        // Playback is never started while the player is backgrounded, whatever the caller asked
        // for.
        boolean validPlayWhenReady = playWhenReady && (!Util.isBackgrounded(this.playerId));
        try
        {
            if (refreshProgress)
            {
                this.bufferingTime = -1;
            }

            if (this.player != null)
            {
                this.player.setPlayWhenReady(validPlayWhenReady);
            }
        }
        catch (Exception e)
        {
            AviaLog.e("Exception (26): " + e.getMessage(), e);
        }

        // The progress event reflects the effective play state and is sent even when there is no
        // player or setting it failed.
        if (refreshProgress)
        {
            UVPEvent event;
            if (validPlayWhenReady)
            {
                event = new UVPEvent(this.playerId, 12, 3);
            }
            else
            {
                event = new UVPEvent(this.playerId, 12, 4);
            }
            // The position is supplied lazily and is read when the event is consumed, not when it
            // is created.
            event.setData(Util.getInternalMethodKeyTag(), this::getCurrentPosition);
            Util.sendEventNotification(event);
        }
    }

    public void setPlaybackParameters(PageUpdate parameters)
    {
        if ((this.player != null) && (!this.playerReleased))
        {
            this.player.setPlaybackParameters(parameters);
        }
    }

    public void setProgressEventCount(long count)
    {
        this.progressEventCount = count;
    }

    public void setSelectedTrack(int trackType, int trackIndex, final boolean userCritical)
    {
        if (this.player != null)
        {
            int counter = -1;
            int index = -1;

            final Context context = Util.getContext(this.playerId);

            MappedTrackInfo mappedTrackInfo;
            TrackGroupArray trackGroups;
            TrackGroup trackGroup;
            DataTransform format;
            switch (trackType)
            {
                case 1:
                    mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null)
                    {
                        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++)
                        {
                            trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++)
                            {
                                trackGroup = trackGroups.get(groupIndex);
                                for (int select = 0; select < trackGroup.length; select++)
                                {
                                    try
                                    {
                                        format = trackGroup.getFormat(select);
                                        if (format != null)
                                        {
                                            if (Util.isAudioMimeType(format.mimeType))
                                            {
                                                if (Util.isDecoderAvailable(context, format.mimeType))
                                                {
                                                    if (trackIndex > -1)
                                                    {
                                                        counter++;
                                                        if (counter == trackIndex)
                                                        {
                                                            for (int i = 0; i < this.player.getTrackTypeCount(); i++)
                                                            {
                                                                if (this.player.getTrackType(i) == 1)
                                                                {
                                                                    // The player renderer index passed here is the first
                                                                    // player renderer of the wanted type, not the
                                                                    // rendererIndex of the mapped info being scanned.
                                                                    this.applyTrackSelection(1, userCritical, i, groupIndex, format, trackGroups);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // A negative trackIndex applies a selection with a
                                                        // null format to the group of the first matching
                                                        // track found.
                                                        for (int i = 0; i < this.player.getTrackTypeCount(); i++)
                                                        {
                                                            if (this.player.getTrackType(i) == 1)
                                                            {
                                                                this.applyTrackSelection(1, userCritical, i, groupIndex, null, trackGroups);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        AviaLog.e("Exception (29): " + e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null)
                    {
                        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++)
                        {
                            trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++)
                            {
                                trackGroup = trackGroups.get(groupIndex);
                                for (int select = 0; select < trackGroup.length; select++)
                                {
                                    try
                                    {
                                        format = trackGroup.getFormat(select);
                                        if (format != null)
                                        {
                                            if (Util.isVideoMimeType(format.mimeType))
                                            {
                                                if (Util.isDecoderAvailable(context, format.mimeType))
                                                {
                                                    if (trackIndex > -1)
                                                    {
                                                        index++;
                                                        if (index == trackIndex)
                                                        {
                                                            for (int i = 0; i < this.player.getTrackTypeCount(); i++)
                                                            {
                                                                if (this.player.getTrackType(i) == 2)
                                                                {
                                                                    this.applyTrackSelection(2, userCritical, i, groupIndex, format, trackGroups);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        for (int i = 0; i < this.player.getTrackTypeCount(); i++)
                                                        {
                                                            if (this.player.getTrackType(i) == 2)
                                                            {
                                                                this.applyTrackSelection(2, userCritical, i, groupIndex, null, trackGroups);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        AviaLog.e("Exception (28): " + e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null)
                    {
                        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++)
                        {
                            trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++)
                            {
                                trackGroup = trackGroups.get(groupIndex);
                                for (int select = 0; select < trackGroup.length; select++)
                                {
                                    try
                                    {
                                        format = trackGroup.getFormat(select);
                                        if (format != null)
                                        {
                                            // Caption tracks are counted without a decoder check,
                                            // unlike audio and video, so caption indices can
                                            // include tracks that audio or video indices would
                                            // skip.
                                            if (Util.isCaptionMimeType(this.playerId, format.mimeType))
                                            {
                                                if (trackIndex > -1)
                                                {
                                                    counter++;

                                                    if (counter == trackIndex)
                                                    {
                                                        for (int i = 0; i < this.player.getTrackTypeCount(); i++)
                                                        {
                                                            if (this.player.getTrackType(i) == 3)
                                                            {
                                                                this.applyTrackSelection(3, userCritical, i, groupIndex, format, trackGroups);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    for (int i = 0; i < this.player.getTrackTypeCount(); i++)
                                                    {
                                                        if (this.player.getTrackType(i) == 3)
                                                        {
                                                            this.applyTrackSelection(3, userCritical, i, groupIndex, null, trackGroups);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        AviaLog.e("Exception (27): " + e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                    // An unknown trackType, or no track matching the index, leaves the selection
                    // unchanged.
                    break;
            }
        }
    }

    public void setSendAudioCaptions(boolean flag)
    {
        this.sendAudioCaptionsEventFlag = flag;
    }

    public void setVideoAd(VideoAd ad)
    {
        // The ad is marked as played even when no video data exists for this player.
        VideoData data = Util.getVideoData(this.playerId);
        if (data != null)
        {
            data.setVideoAd(Util.getInternalMethodKeyTag(), ad);
        }
        if (ad != null)
        {
            ad.setPlayed(Util.getInternalMethodKeyTag(), true);
        }
    }

    public void setVolume(float left, float right)
    {
        // Volume arrives as a percentage per channel. The average is scaled to 0..1, so left 80
        // and right 60 give 70% and a player volume of 0.7.
        float volume = (left + right) / 2.0F;
        try
        {
            if ((this.player != null) && (!this.playerReleased))
            {
                float playerVolume = volume / 100.0F;
                // The player is only touched when the value actually changes, which avoids
                // redundant calls and log lines.
                if (this.player.getVolume() != playerVolume)
                {
                    this.player.setVolume(playerVolume);
                    AviaLog.d("Setting Volume to: " + volume + "%");
                }
            }
        }
        catch (IllegalStateException e)
        {
            // Volume failures are reported as warning code 58 and are not rethrown.
            PlaybackManager.getInstance().setWarning(this.playerId, "Playback Error", e.getMessage(), new PlaybackException("Playback Error", e), 58);
            AviaLog.e("Exception (30): " + e.getMessage(), e);
        }
        catch (Exception e)
        {
            PlaybackManager.getInstance().setWarning(this.playerId, "Playback Error", e.getMessage(), new PlaybackException(e.getMessage(), e), 58);
            AviaLog.e("Exception (31): " + e.getMessage(), e);
        }
    }

    public void startCustomThreads()
    {
        this.startCustomThreadsInternal();
    }

    public void stop(boolean sendNotification)
    {
        try
        {
            if (this.player != null)
            {
                if (this.player != null)
                {
                    if (!this.playerReleased)
                    {
                        // Playback is held off before stopping. The stop notification and clearing
                        // of the surface happen even without a player or when stopping fails.
                        this.setPlayWhenReady(false, false);
                        this.player.stop(false);
                    }
                }
            }
        }
        catch (Exception e)
        {
            AviaLog.e("Exception (33): " + e.getMessage());
        }

        if (sendNotification)
        {
            Util.sendEventNotification(new UVPEvent(this.playerId, 12, 6));
        }

        this.surface = null;
    }

    /**
     * Rendition entry used by the reset throttle. The bitrate stays -1 until set, and blacklisted
     * entries are left out of the minimum-bitrate search.
     */
    public static class Playlist
    {
        private final String url;
        private long bitrate;
        private boolean blacklistFlag;

        public Playlist(String url)
        {
            this.url = url;
            this.bitrate = -1;
            this.blacklistFlag = false;
        }

        public long getBitrate()
        {
            return this.bitrate;
        }

        public String getUrl()
        {
            return this.url;
        }

        public boolean isBlacklisted()
        {
            return this.blacklistFlag;
        }

        public void setBitrate(long bitrate)
        {
            this.bitrate = bitrate;
        }

        public void setBlacklisted(boolean blacklistFlag)
        {
            this.blacklistFlag = blacklistFlag;
        }
    }

    // Receives the callbacks of the player, its renderers and outputs
    final class PlayerEventListener implements PlayerEvents.Listener, AnalyticsEvents.Listener,
            VideoSizeEvents, AudioEvents, DrmEvents, TextEvents, ResourceRepository,
            CuesEvents, RenderEvents, TrackEvents, Id3Events, FrameEvents
    {
        private boolean isMediaDrmStateException(Exception error)
        {
            return error instanceof MediaDrm.MediaDrmStateException;
        }

        private void selectDefaultTracks()
        {
            String[] priorities;
            // The override is read from a store key that is not tied to a player, so it applies to
            // every player. Without it the default codec priority list is used.
            Object prioritiesObj = ObjectStore.getInstance().get("AVIA.limitPremiumAudio");
            if (prioritiesObj != null)
            {
                priorities = (String[]) prioritiesObj;
            }
            else
            {
                priorities = Constants.AUDIO_CODEC_PRIORITY;
            }
            Quirks.selectAudioAndCaptionTracks(VideoPlayer.this.playerId, priorities);
        }

        private static String getReleaseAction()
        {
            return "RELEASE";
        }

        private static String getCreateAction()
        {
            return "CREATE";
        }

        private static Integer toInteger(int value)
        {
            return value;
        }

        private static ClosedCaptionCue passClosedCaptionCue(ClosedCaptionCue cue)
        {
            return cue;
        }

        /**
         * Returns -1 after a seek or a progress refresh, since both set bufferingTime to -1.
         */
        private Long getPlayerTime()
        {
            return VideoPlayer.this.bufferingTime;
        }

        private void handleDiscontinuity()
        {
            // The count is only incremented once an entry exists. If nothing stored it, the key
            // stays absent.
            Object discontinuityCountObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.discontinuityCount_", VideoPlayer.this.playerId));
            if (discontinuityCountObj != null)
            {
                long discontinuityCount = (long) discontinuityCountObj;
                ObjectStore.getInstance().put(Util.concatenate("AVIA.discontinuityCount_", VideoPlayer.this.playerId), discontinuityCount + 1);
            }

            String positionDiscontinuityKey = Util.concatenate("AVIA.positionDiscontinuity_", VideoPlayer.this.playerId);
            ObjectStore.getInstance().put(positionDiscontinuityKey, true);

            // Default tracks are selected again after a 500 ms delay rather than at once.
            Util.postRunnableDelayed(this::selectDefaultTracks, 500L);
        }

        private void preloadSeekThumbnails()
        {
            try
            {
                // The stored start bitrate is cleared before loading thumbnails. The load time is
                // stored in milliseconds only when preloading succeeds, and failures are only
                // logged.
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.startBitrate_", VideoPlayer.this.playerId));
                long seekThumbnailLoadTimeStart = System.currentTimeMillis();
                Util.preloadThumbnailsToFiles(VideoPlayer.this.playerId);
                long seekThumbnailLoadTime = System.currentTimeMillis() - seekThumbnailLoadTimeStart;
                ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailLoadTime_", VideoPlayer.this.playerId), seekThumbnailLoadTime);
            }
            catch (Exception e)
            {
                AviaLog.e(e);
            }
        }

        private static Long boxLong(long value)
        {
            return value;
        }

        private static Long boxLongCopy(long value)
        {
            return value;
        }

        private static Boolean isZeroFloat(float value)
        {
            return value == 0.0F;
        }

        private static ID3Metadata selectId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata passId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata identityId3Metadata(ID3Metadata value) {
            return value;
        }

        private static ID3Metadata returnId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata keepId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata echoId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata copyId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata forwardId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static String getReadAction()
        {
            return "READ";
        }

        private static Integer toIntegerValue(int value)
        {
            return value;
        }

        private static Integer toIntegerCopy(int value)
        {
            return value;
        }

        private static TrackFormat passTrackFormat(TrackFormat value)
        {
            return value;
        }

        private static VideoDimension passVideoDimension(VideoDimension value)
        {
            return value;
        }
    }
}
