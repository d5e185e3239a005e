/*
 * Wraps ExoPlayer's HlsPlaylistParser so that each HLS playlist it parses also updates per-player
 * state in ObjectStore, under keys ending in the player id, and may be trimmed before the caller
 * receives it. One instance acts as both the parser factory and the parser: a createPlaylistParser
 * call picks the wrapped parser, and parse then uses it. For media playlists, parse derives a
 * live-edge offset and the largest segment length, handles a live stream that has gained an end
 * tag, and warns once when the target duration is far above the real segment length. For master
 * playlists, it records the rendition list and the lowest bitrate, filters variants, audio and
 * subtitles in two passes of StreamKey lists, and publishes the surviving audio and caption track
 * maps. Any failure inside parsing is reported through PlaybackManager and rethrown as an
 * IOException.
 */
package com.galsavio.android.uvp.player.core.util;

import android.content.Context;
import android.net.Uri;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackManifestException;

import com.google.android.exoplayer2.offline.StreamKey;

import com.google.android.exoplayer2.Format;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/**
 * Rendition Filtering HlsParser.
 *
 */
public class FilteringHlsParser implements HlsPlaylistParserFactory, ParsingLoadable.Parser<HlsPlaylist> {


    private static final String TAG = FilteringHlsParser.class.getName();


    /**
     * Every ObjectStore key this class reads or writes, except the premium-audio flag, ends with
     * this id, so parsers for different players keep separate state.
     */
    private final String playerId;
    private final MediaCapabilities mediaCapabilities;
    /**
     * Null until one of the createPlaylistParser methods runs, so a factory call must come before
     * parse; each later factory call replaces it for all following parses.
     */
    private HlsPlaylistParser hlsPlaylistParser;
    /**
     * Parse loads thumbnail info only while this is false, and this class only assigns it false in
     * the constructor.
     */
    private boolean loadingThumbnailsFlag;
    /**
     * Starts true and is cleared after the first target-duration mismatch warning, so that warning
     * is raised at most once per parser instance.
     */
    private boolean targetDurationErrorSendFlag;


    /**
     * Create a HLS playlist parser that is enhanced (rendition manifest construction,
     * Live -> VOD conversion, target duration mismatch error, etc.).
     *
     * @param playerId player identifier
     * @param mediaCapabilities media capabilities used to validate video codecs
     */
    public FilteringHlsParser(String playerId, MediaCapabilities mediaCapabilities) {
        this.playerId = playerId;
        this.mediaCapabilities = mediaCapabilities;
        this.hlsPlaylistParser = null;
        this.loadingThumbnailsFlag = false;
        this.targetDurationErrorSendFlag = true;
    }


    /*
     * This method is used to check whether the asset is available.
     */
    private boolean isAvailable(Uri uri) {
        // Audio and subtitle renditions whose URL fails this check never get a stream key, so they
        // are absent from any filtered copy of the master playlist.
        return Util.isAvailable(playerId, uri.toString());
    }


    /**
     * Returning this instead of the new parser routes every parse through the filtering below
     * while the plain wrapped parser does the actual reading.
     */
    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
        this.hlsPlaylistParser = new HlsPlaylistParser();
        return this;
    }


    /**
     * Like the other overload, this writes the shared field, so whichever factory call came last
     * decides which wrapped parser parse uses.
     */
    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist, HlsMediaPlaylist previousMediaPlaylist) {
        this.hlsPlaylistParser = new HlsPlaylistParser(masterPlaylist, previousMediaPlaylist);
        return this;
    }


    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        // Start time for the parse-duration debug line written just before returning.
        long start = System.currentTimeMillis();
        int filterForcedCaptionsBits = 0;

        // Both per-player flags stay 0 when their key is missing; only a stored Boolean true turns
        // them on.
        if ((ObjectStore.getInstance().get(Util.concatenate("AVIA.disableForcedCaptions_", this.playerId)) != null) &&
            ((Boolean) ObjectStore.getInstance().get(Util.concatenate("AVIA.disableForcedCaptions_", this.playerId))).booleanValue() == true) {
            filterForcedCaptionsBits = 1;
        }

        int enableSeekThumbnailsBits = 0;

        if ((ObjectStore.getInstance().get(Util.concatenate("AVIA.enableSeekThumbnails_", this.playerId)) != null) &&
            ((Boolean) ObjectStore.getInstance().get(Util.concatenate("AVIA.enableSeekThumbnails_", this.playerId))).booleanValue() == true) {
            enableSeekThumbnailsBits = 1;
        }

        if (enableSeekThumbnailsBits == 1) {
            // Reading the stream to its end consumes it, so the bytes serve both as the stored
            // manifest text and as a fresh ByteArrayInputStream for the wrapped parser.
            byte[] streamContent = Util.getStreamContent(inputStream);
            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastManifestContent_", this.playerId), new String(streamContent, Constants.CHARSET_ENCODING));
            inputStream = new ByteArrayInputStream(streamContent);
        }

        try {
            // May be null; media-playlist bookkeeping is then skipped, and the subtitle live rule
            // below is not applied.
            VideoPlayer.VideoData videoData = Util.getVideoData(this.playerId);
            HlsPlaylist playlist = hlsPlaylistParser.parse(uri, inputStream);

            if (playlist instanceof HlsMediaPlaylist) {
                // Thumbnail info is loaded here for media playlists and again below for master
                // playlists, so it can be loaded once per parsed playlist.
                if (this.loadingThumbnailsFlag == false) {
                    if (enableSeekThumbnailsBits == 1) {
                        Util.loadThumbnailInfo(this.playerId);
                    }
                }

                if (videoData != null) {
                    boolean isDVREnabled = false;

                    // The DVR flag counts only for live streams and only when the per-player dvr
                    // entry is a Boolean true.
                    if (videoData.getLiveFlag() == true &&
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.dvr_", this.playerId)) != null &&
                        ((Boolean) ObjectStore.getInstance().get(Util.concatenate("AVIA.dvr_", this.playerId))).booleanValue() == true) {
                       isDVREnabled = true;
                    }

                    HlsMediaPlaylist mediaPlaylist = (HlsMediaPlaylist) playlist;
                    // Stays -1 only when the stream is not live; every live path reassigns it
                    // before it is stored.
                    long segmentSize = -1;

                    if (videoData.getLiveFlag() == true) {
                        long sizeInSecs;

                        // A live playlist that carries an end tag has finished: the stream is
                        // marked live-to-VOD, listeners get the event, and the live flag on the
                        // video data is set false.
                        if (mediaPlaylist.hasEndTag == true) {
                            // Live -> VOD
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.liveToVod_", this.playerId), Boolean.TRUE);
                            Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_MANIFEST, UVPEvent.EVENT_SUB_LIVE_TO_VOD));
                            videoData.setLive(Util.getInternalMethodKeyTag(), false);
                        }

                        // Here segmentSize briefly holds the playlist start time in milliseconds,
                        // passed on as metadata; the loops below overwrite it with a duration in
                        // microseconds.
                        if (Util.isDVR(this.playerId) == true) {
                            // Live -> DVR
                            segmentSize = mediaPlaylist.startTimeUs / 1000;
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 427, segmentSize);

                            Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_MANIFEST, UVPEvent.EVENT_SUB_READY));
                        }

                        // Despite the variable name, this is four target durations in
                        // milliseconds: a 6 s target of 6,000,000 us gives 24,000.
                        sizeInSecs = (mediaPlaylist.targetDurationUs * 4) / 1000;
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.liveEdgeOffset_", this.playerId), sizeInSecs);

                        // Re-read after the end-tag branch may have called setLive with false; if
                        // the flag no longer returns true, the else branch takes the largest
                        // segment without the 2 s floor and skips the mismatch check.
                        if (videoData.getLiveFlag() == true) {
                            if (isDVREnabled == true) {
                                if (mediaPlaylist.hasProgramDateTime == true) {
                                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 427, mediaPlaylist.startTimeUs / 1000);
                                }

                                // Largest segment duration in microseconds with a floor of
                                // 2,000,000, that is 2 s: with 1 s segments the floor wins, with
                                // 6,006,000 us segments that value wins; the non-DVR branch
                                // computes the same value.
                                segmentSize = 2000000L;
                                for (HlsMediaPlaylist.Segment segment : mediaPlaylist.segments) {
                                    if (segment.durationUs > segmentSize) {
                                        segmentSize = segment.durationUs;
                                    }
                                }
                            }
                            else {
                                segmentSize = 2000000L;
                                for (HlsMediaPlaylist.Segment segment : mediaPlaylist.segments) {
                                    if (segment.durationUs > segmentSize) {
                                        segmentSize = segment.durationUs;
                                    }
                                }
                            }

                            // Stored as whole seconds by truncating division, so 6,006,000 us
                            // becomes 6.
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.segmentSize_", this.playerId), (int) (segmentSize / 1000000));
                            AviaLog.d(Util.concatenate("Segment Size = ", (segmentSize / 1000000)));

                            // Reused to hold the raw target duration in microseconds for the
                            // comparison.
                            sizeInSecs = mediaPlaylist.targetDurationUs;
                            // Warns when 1.5 times the largest segment is at most the target: with
                            // the 2,000,000 us floor that is 3,000,000, so a 6 s or 3 s target
                            // trips it and a 2 s target does not; the message shows both values in
                            // milliseconds.
                            if ((segmentSize * 1.5f) <= sizeInSecs) {
                                String msg = Util.concatenate("Playlist TargetDuration Mismatch: ", sizeInSecs / 1000, " -> ", segmentSize / 1000, " ms");
                                AviaLog.d(msg);
                                if (this.targetDurationErrorSendFlag == true) {
                                    PlaybackException exception = new PlaybackException("Manifest Error", null);
                                    PlaybackManager.getInstance().setWarning(this.playerId, "Manifest Error", msg, exception, 48);
                                    this.targetDurationErrorSendFlag = false;
                                }
                            }
                        }
                        else {
                            // Starts at -1 with no floor, so a playlist with no segments stores
                            // (int)(-1 / 1000000), which is 0.
                            segmentSize = -1;
                            for (HlsMediaPlaylist.Segment segment : mediaPlaylist.segments) {
                                if (segment.durationUs > segmentSize) {
                                    segmentSize = segment.durationUs;
                                }
                            }

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.segmentSize_", this.playerId), (int) (segmentSize / 1000000));
                            AviaLog.d(Util.concatenate("Segment Size = ", (segmentSize / 1000000)));
                        }
                    }
                }
            }
            else if (playlist instanceof HlsMasterPlaylist) {
                HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
                // One entry per variant URL with its bitrate, built before any filtering, so it
                // lists every variant of the master playlist.
                List<VideoPlayer.Playlist> renditionPlaylistItems = new ArrayList<VideoPlayer.Playlist>();

                if (master.muxedCaptionFormats != null && master.muxedCaptionFormats.size() > 0) {
                    ObjectStore.getInstance().put(Util.concatenate("AVIA.enableEmbeddedCaptionsForNonLive_", this.playerId), true);
                }

                // Remains -1 when the master has no variants; otherwise ends as the smallest
                // variant bitrate.
                long minBitrate = -1;

                // Create the Rendition Playlist...
                for (int i = 0; i < master.variants.size(); i++) {
                    HlsMasterPlaylist.Variant variant = master.variants.get(i);
                    VideoPlayer.Playlist renditionPlaylistItem = new VideoPlayer.Playlist(variant.url.toString());
                    renditionPlaylistItem.setBitrate(variant.format.bitrate);
                    renditionPlaylistItems.add(renditionPlaylistItem);
                    if (minBitrate == -1 || variant.format.bitrate < minBitrate) {
                        minBitrate = variant.format.bitrate;
                    }
                }

                ObjectStore.getInstance().put(Util.concatenate("AVIA.lowestBitrate_", this.playerId), minBitrate);
                ObjectStore.getInstance().put(Util.concatenate("AVIA.renditionManifest_", this.playerId), renditionPlaylistItems);

                if (this.loadingThumbnailsFlag == false) {
                    if (enableSeekThumbnailsBits == 1) {
                        Util.loadThumbnailInfo(this.playerId);
                    }
                }

                // Keeps the URI of this master playlist for the player.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.topLevelManifest_", this.playerId), uri.toString());

                int disableAudioBits = 0;

                // This flag is global, not keyed by player id; like a frame-rate cap it only
                // switches parsing to the stricter branch below and drops no audio rendition by
                // itself.
                if ((ObjectStore.getInstance().get("AVIA.disablePremiumAudio") != null) &&
                    ((Boolean) ObjectStore.getInstance().get("AVIA.disablePremiumAudio")).booleanValue() == true) {
                    disableAudioBits = 1;
                }

                int maxFPS = -1;
                // A stored Integer above -1 caps the variant frame rate; a missing value or -1
                // means no cap.
                Object objMaxFPS = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxFrameRate_", this.playerId));
                if (objMaxFPS != null && (int) objMaxFPS > -1) {
                    maxFPS = (int) objMaxFPS;
                }

                // Stream keys: group 0 = variants, 1 = audio, 2 = subtitles
                List<StreamKey> renditionInfo = new ArrayList<StreamKey>();
                boolean isVideoDecoderAvailable = false;
                Context context;
                String mimeType;
                HlsMasterPlaylist.Rendition rendition;

                // The default branch keeps renditions by mime type and availability alone; the
                // else branch also asks the device for a decoder and enforces the frame-rate cap.
                if (disableAudioBits == 0 && maxFPS <= -1) {
                    // Video...
                    for (int i = 0; i < master.variants.size(); i++) {
                        HlsMasterPlaylist.Variant variant = master.variants.get(i);

                        // The sample mime type is preferred and the container mime type is the
                        // fallback; every rendition check below uses the same rule.
                        mimeType = (variant.format.sampleMimeType != null ? variant.format.sampleMimeType : variant.format.containerMimeType);
                        if (Util.isVideoMimeType(mimeType) || Util.isApplicationMimeType(mimeType)) {
                            // Group 0 indexes master.variants, group 1 master.audios and group 2
                            // master.subtitles, which is how HlsMasterPlaylist.copy reads the
                            // keys.
                            renditionInfo.add(new StreamKey(0, i));
                        }
                    }

                    // Audio...
                    for (int i = 0; i < master.audios.size(); i++) {
                        rendition = master.audios.get(i);
                        if (rendition.url != null && isAvailable(rendition.url)) {
                            mimeType = (rendition.format.sampleMimeType != null ?  rendition.format.sampleMimeType : rendition.format.containerMimeType);
                            if (Util.isAudioMimeType(mimeType) || Util.isApplicationMimeType(mimeType)) {
                                renditionInfo.add(new StreamKey(1, i));
                            }
                        }
                    }

                    // Text...
                    Object disableNonEmbeddedCaptionsForLive = ObjectStore.getInstance().get(Util.concatenate("AVIA.disableNonEmbeddedCaptionsForLive_", this.playerId));

                    for (int i = 0; i < master.subtitles.size(); i++) {
                        rendition = master.subtitles.get(i);
                        if (rendition.url != null && isAvailable(rendition.url)) {
                            mimeType = (rendition.format.sampleMimeType != null ? rendition.format.sampleMimeType : rendition.format.containerMimeType);
                            if (Util.isCaptionMimeType(this.playerId, mimeType) || Util.isApplicationMimeType(mimeType)) {
                                // Forced captions are dropped, with a log line, only when the
                                // per-player disableForcedCaptions flag is on.
                                if (filterForcedCaptionsBits == 1 && Util.isForcedClosedCaption(rendition.format) == true) {
                                    AviaLog.i("Disabling Forced Captions: " + rendition);
                                }
                                else {
                                    // With this flag set and video data present, a subtitle is
                                    // kept only if the stream is live and its mime type is not
                                    // text/vtt; without video data the rule is skipped.
                                    if (disableNonEmbeddedCaptionsForLive != null && (Boolean) disableNonEmbeddedCaptionsForLive == true) {
                                        if (videoData != null && (videoData.getLiveFlag() == false || mimeType.equals("text/vtt") == true)) {
                                            continue;
                                        }
                                    }

                                    renditionInfo.add(new StreamKey(2, i));
                                }
                            }
                            else {
                                // A subtitle with an available URL but an unsupported mime type
                                // raises a warning, not an error, and gets no key.
                                String msg = Util.concatenate("Invalid Subtitle URL: ", rendition.url.toString());
                                PlaybackAssetAccessException exception = new PlaybackAssetAccessException("Manifest Error", null);
                                PlaybackManager.getInstance().setWarning(this.playerId, "Manifest Error", msg, exception, 48);
                            }
                        }
                    }
                }
                else {
                    context = Util.getContext(this.playerId);

                    // Video...
                    for (int i = 0; i < master.variants.size(); i++) {
                        HlsMasterPlaylist.Variant variant = master.variants.get(i);

                        mimeType = (variant.format.sampleMimeType != null ? variant.format.sampleMimeType : variant.format.containerMimeType);
                        // Precedence makes this (video mime and decoder present) or application
                        // mime, so application types skip the decoder check but still face the
                        // frame-rate cap.
                        if (Util.isVideoMimeType(mimeType) && Util.isDecoderAvailable(context, mimeType) || Util.isApplicationMimeType(mimeType)) {
                            boolean fpsStatus = true;

                            float fps = variant.format.frameRate;
                            // A frame rate of -1 means unknown and passes; otherwise the rounded
                            // rate must not exceed the cap: 59.94 rounds to 60 and is dropped
                            // under a cap of 30, while 29.97 rounds to 30 and stays.
                            if (fps > -1 && maxFPS > -1) {
                                int fpsInt = Math.round(fps);

                                if (fpsInt > maxFPS) {
                                    fpsStatus = false;
                                }
                            }

                            if (fpsStatus == true) {
                                isVideoDecoderAvailable = true;
                                renditionInfo.add(new StreamKey(0, i));
                            }
                        }
                    }

                    // Only this branch can fail for lack of video; the IOException is caught
                    // below, reported, and rethrown wrapped in another IOException.
                    if (isVideoDecoderAvailable == false) {
                        throw new IOException("Manifest Error", new Throwable("No Video Tracks Error"));
                    }

                    // Audio...
                    for (int i = 0; i < master.audios.size(); i++) {
                        rendition = master.audios.get(i);
                        if (rendition.url != null && isAvailable(rendition.url)) {
                            mimeType = (rendition.format.sampleMimeType != null ? rendition.format.sampleMimeType : rendition.format.containerMimeType);
                            // Same precedence as the video check: application mime types bypass
                            // the decoder lookup.
                            if (Util.isAudioMimeType(mimeType) && Util.isDecoderAvailable(context, mimeType) || Util.isApplicationMimeType(mimeType)) {
                                renditionInfo.add(new StreamKey(1, i));
                            }
                        }
                    }

                    // Text...
                    Object disableNonEmbeddedCaptionsForLive = ObjectStore.getInstance().get(Util.concatenate("AVIA.disableNonEmbeddedCaptionsForLive_", this.playerId));

                    for (int i = 0; i < master.subtitles.size(); i++) {
                        rendition = master.subtitles.get(i);
                        if (rendition.url != null && isAvailable(rendition.url)) {
                            mimeType = (rendition.format.sampleMimeType != null ? rendition.format.sampleMimeType : rendition.format.containerMimeType);
                            if (Util.isCaptionMimeType(this.playerId, mimeType) || Util.isApplicationMimeType(mimeType)) {
                                if (filterForcedCaptionsBits == 1 && Util.isForcedClosedCaption(rendition.format) == true) {
                                    AviaLog.i("Disabling Forced Captions: " + rendition);
                                }
                                else {
                                    if (disableNonEmbeddedCaptionsForLive != null && (Boolean) disableNonEmbeddedCaptionsForLive == true) {
                                        if (videoData != null && (videoData.getLiveFlag() == false || mimeType.equals("text/vtt") == true)) {
                                            continue;
                                        }
                                    }

                                    renditionInfo.add(new StreamKey(2, i));
                                }
                            }
                            else {
                                String msg = Util.concatenate("Invalid Subtitle URL: ", rendition.url.toString());
                                PlaybackAssetAccessException exception = new PlaybackAssetAccessException("Manifest Error", null);
                                PlaybackManager.getInstance().setWarning(this.playerId, "Manifest Error", msg, exception, 48);
                            }
                        }
                    }
                }

                // With no keys the master is kept unfiltered, since no copy is made.
                if (renditionInfo.size() > 0) {
                    playlist = master.copy(renditionInfo);
                }

                // Custom Filtering has occurred, so filtering can occur again...
                HlsMasterPlaylist f_master = (HlsMasterPlaylist) playlist;

                // Reset the stream keys and track maps...
                renditionInfo.clear();
                // The second pass indexes into f_master, either the filtered copy or the original,
                // so keys from the first pass no longer match its lists and are cleared rather
                // than reused.
                Map<Integer, Object> audioTracks = new HashMap<Integer, Object>();
                // Map keys are 0, 1, 2 and so on in the order tracks are kept, not their rendition
                // indices in f_master.
                Map<Integer, Object> captionTracks = new HashMap<Integer, Object>();

                // Video...
                for (int i = 0; i < f_master.variants.size(); i++) {
                    HlsMasterPlaylist.Variant variant = f_master.variants.get(i);

                    mimeType = (variant.format.sampleMimeType != null ? variant.format.sampleMimeType : variant.format.containerMimeType);
                    // This pass checks video codecs against the media capabilities given to the
                    // constructor; application types again bypass the check.
                    if (Util.isVideoMimeType(mimeType) && Util.isValidVideoCodec(this.mediaCapabilities, mimeType) || Util.isApplicationMimeType(mimeType)) {
                        renditionInfo.add(new StreamKey(0, i));
                    }
                }

                // Audio...
                List<String[]> previousAudioGroups = new ArrayList<String[]>();
                int audioCount = 0;
                // Audio with a language is deduplicated by language, mime type and role flags: if
                // two English renditions with the same mime type and role flags both pass, only
                // the first is kept and the second raises a warning; audio without a language is
                // always kept.
                for (int i = 0; i < f_master.audios.size(); i++) {
                    rendition = f_master.audios.get(i);
                    if (rendition.url != null && isAvailable(rendition.url)) {
                        mimeType = (rendition.format.sampleMimeType != null ?  rendition.format.sampleMimeType : rendition.format.containerMimeType);
                        if (Util.isAudioMimeType(mimeType) || Util.isApplicationMimeType(mimeType)) {
                            if (rendition.format.language != null) {
                                String[] audioGroup = new String[] { rendition.format.language, mimeType, String.valueOf(rendition.format.roleFlags) };
                                if (Util.contains(previousAudioGroups, audioGroup) == false) {
                                    renditionInfo.add(new StreamKey(1, i));
                                    audioTracks.put(audioCount++, Util.mapTrackFormat(this.playerId, rendition.format));
                                    previousAudioGroups.add(audioGroup);
                                }
                                else {
                                    String msg = Util.concatenate("Duplicate Audio Track ID: ", rendition.format.id);
                                    PlaybackAssetAccessException exception = new PlaybackAssetAccessException("Manifest Error", null);
                                    PlaybackManager.getInstance().setWarning(this.playerId, "Manifest Error", msg, exception, 48);
                                }
                            }
                            else {
                                renditionInfo.add(new StreamKey(1, i));
                                audioTracks.put(audioCount++, Util.mapTrackFormat(this.playerId, rendition.format));
                            }
                        }
                    }
                }

                // Text...
                int captionCount = 0;
                // Subtitles dropped by the first pass are already absent from f_master, so here
                // only the forced-caption and mime checks run again.
                for (int i = 0; i < f_master.subtitles.size(); i++) {
                    rendition = f_master.subtitles.get(i);
                    if (rendition.url != null && isAvailable(rendition.url)) {
                        mimeType = (rendition.format.sampleMimeType != null ? rendition.format.sampleMimeType : rendition.format.containerMimeType);
                        if (Util.isCaptionMimeType(this.playerId, mimeType) || Util.isApplicationMimeType(mimeType)) {
                            if (filterForcedCaptionsBits == 1 && Util.isForcedClosedCaption(rendition.format) == true) {
                                AviaLog.i("Disabling Forced Captions: " + rendition);
                            }
                            else {
                                renditionInfo.add(new StreamKey(2, i));
                                captionTracks.put(captionCount++, Util.mapTrackFormat(this.playerId, rendition.format));
                            }
                        }
                        else {
                            String msg = Util.concatenate("Invalid Subtitle URL: ", rendition.url.toString());
                            PlaybackAssetAccessException exception = new PlaybackAssetAccessException("Manifest Error", null);
                            PlaybackManager.getInstance().setWarning(this.playerId, "Manifest Error", msg, exception, 48);
                        }
                    }
                }

                // These maps are replaced on each master parse; the rendition manifest entry gets
                // the same list stored earlier.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.captionTracks_", this.playerId), captionTracks);
                ObjectStore.getInstance().put(Util.concatenate("AVIA.audioTracks_", this.playerId), audioTracks);
                ObjectStore.getInstance().put(Util.concatenate("AVIA.renditionManifest_", this.playerId), renditionPlaylistItems);

                // As in the first pass, an empty key list returns f_master unchanged.
                if (renditionInfo.size() > 0) {
                    playlist = f_master.copy(renditionInfo);
                }
            }

            AviaLog.d(Util.concatenate("HLS Parsing Time: ", (System.currentTimeMillis() - start), " mSecs, Uri=", uri.toString()));

            return playlist;
        }
        catch (Exception e) {
            // Interruptions, even when nested inside another exception, are reported as warnings;
            // other failures, including the no-video IOException above, are reported as playback
            // exceptions.
            if (Util.isNestedException(e, InterruptedIOException.class) == false) {
                PlaybackManifestException exception = new PlaybackManifestException("Manifest Error", e);
                PlaybackManager.getInstance().setException(this.playerId, "Manifest Error", e.getMessage(), exception, true, 48);
            }
            else {
                PlaybackManager.getInstance().setWarning(this.playerId, "Manifest Error", e.getMessage(), e, true, 48);
            }

            // Whatever the original type, the caller of parse gets an IOException carrying the
            // original message and cause.
            throw new IOException(e.getMessage(), e);
        }
    }
}
