/*
 * Parses HLS playlists for content played from a per-content download cache, narrowing master
 * playlists to what is cached and recording playback hints for media playlists. A master playlist
 * is reduced to the variant, subtitle and audio URLs that appear as keys in the cache, and the
 * parser remembers whether any of them was a subtitle. A later media playlist with an end tag
 * turns that into an embedded-captions flag in the shared object store. A media playlist without
 * an end tag gets a seek position near the live edge and, while the content is in the foreground,
 * a target-duration check. Any parse failure is reported to the playlist manager and rethrown.
 */
package com.galsavio.android.uvp.player.offline;

import android.net.Uri;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HlsParser implements ParsingLoadable.Parser<HlsPlaylist>
{
    /**
     * Library parser that does the actual HLS parsing; this class only post-processes its result.
     */
    private final HlsPlaylistParser playlistParser;
    private final Cache cache;
    private final String contentId;
    private final List<String> cachedUrls;

    /**
     * Set once any subtitle URL of a master playlist is found in the cache and never reset, so it
     * carries over to later media playlist parses on this instance.
     */
    private boolean subtitlesCached;

    private final String logTag = HlsParser.class.getName();


    /**
     * Constructor.
     */
    public HlsParser(final String contentId, final String rootPath)
    {
        this.contentId = contentId;
        this.playlistParser = new HlsPlaylistParser();
        // Master playlist URLs are matched against the keys of this cache, which comes from the
        // downloader for this content and root path.
        this.cache = Downloader.getInstance().getCache(contentId, rootPath);
        this.cachedUrls = new ArrayList<>();
        this.subtitlesCached = false;
    }


    /**
     *
     * @param inputStream the {@link InputStream}.
     */
    @Override
    public HlsPlaylist parse(final Uri uri, final InputStream inputStream) throws IOException
    {
        try
        {
            final HlsPlaylist hlsPlaylist = this.playlistParser.parse(uri, inputStream);

            if(hlsPlaylist instanceof HlsMasterPlaylist)
            {
                final HlsMasterPlaylist hlsMasterPlaylist = (HlsMasterPlaylist) hlsPlaylist;

                // Cleared so a reused parser does not keep URLs from an earlier master playlist.
                this.cachedUrls.clear();

                // A URL counts as cached only when it equals a cache key exactly, so renditions
                // stored under other keys are dropped.
                for(final HlsMasterPlaylist.HlsUrl hlsUrl : hlsMasterPlaylist.variants)
                    if(this.cache.getKeys().contains(hlsUrl.url))
                        this.cachedUrls.add(hlsUrl.url);

                for(final HlsMasterPlaylist.HlsUrl hlsUrl : hlsMasterPlaylist.subtitles)
                    if(this.cache.getKeys().contains(hlsUrl.url))
                    {
                        this.cachedUrls.add(hlsUrl.url);

                        this.subtitlesCached = true;
                    }

                for(final HlsMasterPlaylist.HlsUrl hlsUrl : hlsMasterPlaylist.audios)
                    if(this.cache.getKeys().contains(hlsUrl.url))
                        this.cachedUrls.add(hlsUrl.url);

                // The copy keeps only the renditions whose URLs were collected above; if none were
                // cached, that list is empty.
                return hlsMasterPlaylist.copy(this.cachedUrls);
            }
            else
                if(hlsPlaylist instanceof HlsMediaPlaylist)
                {
                    final HlsMediaPlaylist mediaPlaylist = (HlsMediaPlaylist) hlsPlaylist;

                    // An end tag marks a complete playlist, which is handled here as non-live
                    // content.
                    if(mediaPlaylist.hasEndTag)
                    {
                        // Takes effect only if this same instance has already parsed a master
                        // playlist with a cached subtitle.
                        if(this.subtitlesCached)
                            ObjectStore.getInstance().put(Util.concatenate("UVP.enabledEmbeddedCCForNonLive_", this.contentId), true);
                    }
                    else
                    {
                        // Converted from microseconds to milliseconds; for example 65,000,000 µs
                        // gives 65000 ms.
                        final long liveManifestDuration = mediaPlaylist.durationUs / 1000;

                        // Playlists of 20 seconds or less get no seek position; for example 65000
                        // ms stores 45000 ms, 20 seconds before the end.
                        if(liveManifestDuration > 20000L)
                        {
                            final long liveEdge = liveManifestDuration - 20000L;

                            ObjectStore.getInstance().put(Util.concatenate("UVP.liveManifestSeekPosition_", this.contentId), liveEdge);

                            if(UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().debug(logTag, Util.concatenate("Live Edge: ", liveEdge));
                        }

                        try
                        {
                            if(!UVPAPI.getInstance().isBackgrounded(contentId))
                            {
                                // Starts at -1, so an empty segment list leaves it there and the
                                // check below is skipped.
                                long maxSegmentDurationUs = -1l;

                                for(final HlsMediaPlaylist.Segment segment : mediaPlaylist.segments)
                                    if(segment.durationUs > maxSegmentDurationUs)
                                        maxSegmentDurationUs = segment.durationUs;

                                // Warns when the target duration exceeds the longest segment by
                                // more than 2 seconds; for example a 10 s target with 6 s segments
                                // gives 10,000,000 > 8,000,000 and the message 10000 > 6000.
                                if(maxSegmentDurationUs > -1 && mediaPlaylist.targetDurationUs > (maxSegmentDurationUs + 2000000L))
                                    PlayListManager.getInstance().setWarning(contentId, "Manifest Target Duration too Large", Util.concatenate(mediaPlaylist.targetDurationUs / 1000, " > ", maxSegmentDurationUs / 1000), new PlaybackException("Manifest Target Duration too Large", null));
                            }
                        }
                        catch(final UVPAPIException e)
                        {
                            // If the background check fails, the target-duration check is skipped
                            // and the playlist is still returned.
                            if(UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().debug(logTag, Util.concatenate("Exception (159): ", e.getMessage()));
                        }
                    }

                    return mediaPlaylist;
                }

            return hlsPlaylist;
        }
        catch(final Exception e)
        {
            // Missing video data is treated the same as non-live content.
            final VideoData videoData = Util.getVideoData(this.contentId);

            // Non-live failures are reported as exceptions, live ones only as warnings.
            if(videoData == null || !videoData.getLiveFlag())
                PlayListManager.getInstance().setException(contentId, "Manifest Error", e.getMessage(), e, true);
            else
                PlayListManager.getInstance().setWarning(contentId, "Manifest Error", e.getMessage(), e, true);

            // Rethrown so the loader still sees the failure after it has been reported.
            throw e;
        }
    }
}
