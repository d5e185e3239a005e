/*
 * Prepares HLS content for offline download on top of the library's segment downloader.
 * getManifest loads a playlist. A master playlist can be narrowed to one variant near a chosen
 * bitrate, plus subtitles and decodable audio. A single media playlist is wrapped as a one-variant
 * master and checked against free storage. getSegments expands each playlist URL into the playlist
 * itself, its encryption keys, its init segment and its media segments, and keeps the list for
 * isValid. selectedBitrate and headroom are read when the manifest loads, so their setters must be
 * called first.
 */
package com.galsavio.android.uvp.player.offline;

import android.net.Uri;

import com.galsavio.android.uvp.player.core.util.Util;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist.HlsUrl;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.util.UriUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class HlsDownloader extends SegmentDownloader<HlsMasterPlaylist, String> {

    private static final String className = HlsDownloader.class.getName();
    private final String downloadId;
    private long headroom;
    /**
     * Target variant bitrate in bits per second; -1 from the constructor turns off variant
     * selection.
     */
    private long selectedBitrate;
    /**
     * The cache given to this downloader instance.
     */
    private final Cache cache;
    private final Uri playlistUri;
    /**
     * Null until getSegments runs, which makes isValid return false.
     */
    private List<Segment> segments;

    public HlsDownloader(String playlistID, Uri manifestUri, DownloaderConstructorHelper constructorHelper, Cache cache_) {
        super(manifestUri, constructorHelper);
        downloadId = playlistID;
        this.cache = cache_;
        this.selectedBitrate = -1;
        this.playlistUri = manifestUri;
        this.segments = null;

    }

    /**
     * Blocks while the whole playlist is fetched and parsed; the result may be a master or a media
     * playlist.
     */
    private static HlsPlaylist loadPlaylist(DataSource dataSource, Uri playlistUri)
            throws IOException {
        ParsingLoadable<HlsPlaylist> loadable =
                new ParsingLoadable<>(
                        dataSource, playlistUri, C.DATA_TYPE_MANIFEST, new HlsPlaylistParser());
        loadable.load();
        return loadable.getResult();
    }

    /**
     * The start time is the playlist start plus the segment's relative offset.
     */
    private static void addSegment(
            ArrayList<Segment> mediaSegments,
            HlsMediaPlaylist mediaPlaylist,
            HlsMediaPlaylist.Segment segment,
            HashSet<Uri> encryptionKeyUris) {
        long startUs = mediaPlaylist.startTimeUs + segment.relativeStartTimeUs;

        if (segment.fullSegmentEncryptionKeyUri != null) {
            Uri keyUri =
                    UriUtil.resolveToUri(mediaPlaylist.baseUri, segment.fullSegmentEncryptionKeyUri);
            // The set is shared across all playlists in one getSegments call, so each key URI is
            // added once, placed just before the first segment that uses it.
            if (encryptionKeyUris.add(keyUri)) {
                mediaSegments.add(new Segment(startUs, new DataSpec(keyUri)));
            }
        }
        Uri segmentUri = UriUtil.resolveToUri(mediaPlaylist.baseUri, segment.url);
        DataSpec dataSpec =
                new DataSpec(segmentUri, segment.byterangeOffset, segment.byterangeLength, null);
        mediaSegments.add(new Segment(startUs, dataSpec));
    }

    private static void collectUrls(
            List<HlsUrl> variants,
            ArrayList<String> urls) {
        for (int i = 0; i < variants.size(); i++) {
            urls.add(variants.get(i).url);
        }
    }

    /**
     * Keys are the URLs of variants, then audio renditions, then subtitles, taken as written in
     * the playlist.
     */
    @Override
    public String[] getAllRepresentationKeys() throws IOException {
        ArrayList<String> urls = new ArrayList<>();
        HlsMasterPlaylist playlist = getManifest();
        collectUrls(playlist.variants, urls);
        collectUrls(playlist.audios, urls);
        collectUrls(playlist.subtitles, urls);
        return urls.toArray(new String[0]);
    }

    public void setSelectedBitrate(long selectedBitrate_) {
        this.selectedBitrate = selectedBitrate_;
    }

    public void setHeadroom(long headroom_) {
        this.headroom = headroom_;
    }

    @Override
    protected HlsMasterPlaylist getManifest(DataSource dataSource, Uri uri)
            throws IOException {
        HlsPlaylist playlist = loadPlaylist(dataSource, uri);
        HlsMasterPlaylist masterPlaylist;
        boolean checkInternalStorage = true;
        if (playlist instanceof HlsMasterPlaylist) {
            masterPlaylist = (HlsMasterPlaylist) playlist;
            // Variants with no format are skipped. Among the rest, the closest one at or below the
            // target wins, and with equal distance the later one wins. Example: target 2,000,000
            // with 800,000 and 1,500,000 picks 1,500,000.
            if (selectedBitrate > -1) {
                int minBitrate = Integer.MAX_VALUE;
                String selectedUrl = null;
                for (HlsUrl rep : masterPlaylist.variants) {
                    if (rep.format != null) {
                        if (rep.format.bitrate <= selectedBitrate) {
                            if (Math.abs(rep.format.bitrate - selectedBitrate) <= minBitrate) {
                                selectedUrl = rep.url;
                                minBitrate = ((int) Math.abs(rep.format.bitrate - selectedBitrate));
                            }
                        }
                    }
                }
                List<String> final_uris = new ArrayList<>();

                if (selectedUrl != null) {
                    final_uris.add(selectedUrl);
                }

                // When no variant qualifies the list stays empty and the master playlist is
                // returned unchanged, with all its renditions.
                if (final_uris.size() > 0) {
                    for (HlsUrl url1 : masterPlaylist.subtitles) {
                        final_uris.add(url1.url);
                    }

                    for (HlsUrl url1 : masterPlaylist.audios) {
                        boolean shouldAddRepresentation = true;
                        // Audio without a format is kept; audio whose MIME type has no available
                        // decoder is dropped.
                        if (url1.format != null && !Util.isDecoderAvailable(url1.format.sampleMimeType)) {
                            shouldAddRepresentation = false;
                        }

                        if (shouldAddRepresentation) {
                            final_uris.add(url1.url);
                        }

                    }
                    masterPlaylist = masterPlaylist.copy(final_uris);
                }
            }
        } else {
            // The wrapped master refers to the media playlist by its base URI, so getSegments
            // loads it again by that URL.
            masterPlaylist = HlsMasterPlaylist.createSingleVariantMasterPlaylist(playlist.baseUri);
        }

        // A single media playlist is checked against the available space unless it is already cached.
        if (playlist instanceof HlsMediaPlaylist) {
            if (cache.getKeys().size() > 0) {
                if (cache.getKeys().contains(uri.toString())) {
                    checkInternalStorage = false;
                }
            }

            if (checkInternalStorage) {
                // Duration is in microseconds, hence the division by 1,000,000. Example: 1,000,000
                // bps for 120,000,000 µs gives 120,000,000 bits, which is 15,000,000 bytes, so
                // 18,000,000 bytes are needed after the 1.2 factor.
                long offlineSize = selectedBitrate * ((HlsMediaPlaylist) playlist).durationUs / 1000000;
                long availableInternalSize = new File(Downloader.getInstance().getIndexPath(downloadId)).getUsableSpace() - headroom;
                offlineSize /= 8;
                if (availableInternalSize < offlineSize * 1.2f) {
                    throw new IOException("Not sufficient space for Offline Download");
                }
            }

        }
        return masterPlaylist;
    }

    /**
     * Each key is resolved against the master's base URI. The playlist file is listed first, then
     * its init segment and media segments.
     */
    @Override
    protected List<Segment> getSegments(DataSource dataSource, HlsMasterPlaylist playlist,
                                        String[] keys, boolean allowIncompleteList)
            throws InterruptedException, IOException {
        HashSet<Uri> encryptionKeyUris = new HashSet<>();

        ArrayList<Segment> segments = new ArrayList<>();

        for (String encodedUrl : keys) {
            Uri uri = UriUtil.resolveToUri(playlist.baseUri, encodedUrl);
            HlsMediaPlaylist mediaPlaylist = null;
            try {
                // A loaded playlist is assumed to be a media playlist. When loading fails and
                // incomplete lists are allowed, mediaPlaylist stays null.
                mediaPlaylist = (HlsMediaPlaylist) loadPlaylist(dataSource, uri);
            } catch (IOException e) {
                if (!allowIncompleteList) {
                    throw e;
                }
            }
            // The playlist itself is always listed, using Long.MIN_VALUE as its time when it could
            // not be loaded; its segments are added only when it loaded.
            segments.add(new Segment(mediaPlaylist != null ? mediaPlaylist.startTimeUs : Long.MIN_VALUE,
                    new DataSpec(uri)));

            if (mediaPlaylist != null) {
                HlsMediaPlaylist.Segment initSegment = mediaPlaylist.initializationSegment;
                if (initSegment != null) {
                    addSegment(segments, mediaPlaylist, initSegment, encryptionKeyUris);
                }
                List<HlsMediaPlaylist.Segment> mediaSegments = mediaPlaylist.segments;
                for (int j = 0; j < mediaSegments.size(); j++) {
                    addSegment(segments, mediaPlaylist, mediaSegments.get(j), encryptionKeyUris);
                }
            }
        }

        this.segments = segments;
        return segments;
    }

    /**
     * Passes only if the playlist URI (when set) and every listed segment URI each have a cached
     * span under their URI string, so encryption keys and the playlists themselves must be cached
     * too.
     */
    public boolean isValid() {

        //check for playlist file
        if(this.playlistUri != null) {
            if(this.cache.getCachedSpans(playlistUri.toString()).size() == 0) {
                return false;
            }
        }

        //check for segments
        if(this.segments != null) {
            for(Segment segment : segments) {
                if(this.cache.getCachedSpans(segment.dataSpec.uri.toString()).size() == 0) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

}
