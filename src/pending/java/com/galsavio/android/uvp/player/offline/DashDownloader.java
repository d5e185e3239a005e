/*
 * Prepares DASH content for offline download on top of the library's segment downloader.
 * getManifest loads the manifest and can trim it twice: first by dropping caption, metadata,
 * unknown and camera-motion adaptation sets, then by keeping one video representation per period
 * near a chosen bitrate. It also checks free storage before anything is fetched. getSegments turns
 * each representation key into init, index and media byte ranges and keeps that list, and isValid
 * later checks it against the cache. The selection and space check read selectedBitrate and
 * headroom, so their setters must be called before the manifest is loaded.
 */
package com.galsavio.android.uvp.player.offline;

import android.net.Uri;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ChunkIndex;
import com.google.android.exoplayer2.offline.DownloadException;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.DashWrappingSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DashDownloader extends SegmentDownloader<DashManifest, RepresentationKey> {

    private static final String className = DashDownloader.class.getName();
    private final String downloadId;
    private final VideoData videoData;
    /**
     * Bytes held back from the usable space in the storage check; stays 0 unless setHeadroom is
     * called.
     */
    private long headroom;
    /**
     * Target video bitrate in bits per second; the constructor sets -1, and while it is -1
     * getManifest skips bitrate selection.
     */
    private long selectedBitrate;
    /**
     * The cache given to this downloader instance.
     */
    private final Cache cache;
    private final Uri uri;
    /**
     * Null until getSegments has run; while it is null, isValid returns false.
     */
    private List<Segment> segments;

    public DashDownloader(String downloadId, VideoData videoData, Uri manifestUri, DownloaderConstructorHelper constructorHelper, Cache cache_) {
        super(manifestUri, constructorHelper);
        this.downloadId = downloadId;
        this.videoData = videoData;
        this.cache = cache_;
        this.selectedBitrate = -1;
        this.uri = manifestUri;
        this.segments = null;

    }

    /**
     * Each DataSpec covers only the byte range given by rangedUri, resolved against the
     * representation's base URL, so init, index and media ranges inside one file become separate
     * segments.
     */
    private static void addSegment(ArrayList<Segment> segments, long startTimeUs, String baseUrl,
                                   RangedUri rangedUri) {
        DataSpec dataSpec = new DataSpec(rangedUri.resolveUri(baseUrl), rangedUri.start,
                rangedUri.length, null);
        segments.add(new Segment(startTimeUs, dataSpec));
    }

    /**
     * Keys cover every representation of every adaptation set in every period of the manifest
     * returned by getManifest(), so their indices follow that possibly trimmed manifest.
     */
    @Override
    public RepresentationKey[] getAllRepresentationKeys() throws IOException {
        ArrayList<RepresentationKey> keys = new ArrayList<>();
        DashManifest manifest = getManifest();
        for (int periodIndex = 0; periodIndex < manifest.getPeriodCount(); periodIndex++) {
            List<AdaptationSet> adaptationSets = manifest.getPeriod(periodIndex).adaptationSets;
            for (int adaptationIndex = 0; adaptationIndex < adaptationSets.size(); adaptationIndex++) {
                AdaptationSet adaptationSet = adaptationSets.get(adaptationIndex);
                int representationsSize = adaptationSet.representations.size();
                for (int repIndex = 0; repIndex < representationsSize; repIndex++) {
                    RepresentationKey key = new RepresentationKey(periodIndex, adaptationIndex, repIndex);
                    keys.add(key);
                }
            }
        }
        return keys.toArray(new RepresentationKey[0]);
    }

    public void setSelectedBitrate(long selectedBitrate_) {
        this.selectedBitrate = selectedBitrate_;
    }

    public void setHeadroom(long headroom_) {
        this.headroom = headroom_;
    }

    /**
     * The two trimming steps run in sequence on the same manifest, so the bitrate step's indices
     * refer to the copy made by the first step.
     */
    @Override
    public DashManifest getManifest(DataSource dataSource, Uri manifestUri)
            throws IOException {
        List<RepresentationKey> keys = new ArrayList<>();
        DashManifest manifest = null;
        manifest = DashUtil.loadManifest(dataSource, manifestUri);

        // Trimming by track type happens only for static manifests and only when captions or
        // metadata are disabled; a dynamic manifest is left as loaded.
        if ((videoData.isDisableDashCaptions() || videoData.isDisableDashMetadata()) && !manifest.dynamic) {

            for (int periodIdx = 0; periodIdx < manifest.getPeriodCount(); periodIdx++) {
                int adaptationSetIdx = 0;
                Period period = manifest.getPeriod(periodIdx);

                for (AdaptationSet adaptationSet : period.adaptationSets) {

                    // A set is kept unless it is text with captions disabled, metadata with
                    // metadata disabled, or of unknown or camera-motion type. adaptationSetIdx
                    // still advances for dropped sets, so keys keep the original positions.
                    if ((!videoData.isDisableDashCaptions() || adaptationSet.type != C.TRACK_TYPE_TEXT)
                            && (!videoData.isDisableDashMetadata() || adaptationSet.type != C.TRACK_TYPE_METADATA)
                            && (adaptationSet.type != C.TRACK_TYPE_UNKNOWN)
                            && (adaptationSet.type != C.TRACK_TYPE_CAMERA_MOTION)) {
                        for (int repIdx = 0; repIdx < adaptationSet.representations.size(); repIdx++) {
                            keys.add(new RepresentationKey(periodIdx, adaptationSetIdx, repIdx));
                        }
                    }
                    adaptationSetIdx++;
                }
            }

            // With no surviving keys the manifest is not copied, so an empty filter result keeps
            // every set.
            if (keys.size() > 0) {
                manifest = manifest.copy(keys);
            }

        }

        // Keys gathered above are cleared here because they point into the manifest before
        // copying.
        if (selectedBitrate > -1) {
            keys.clear();
            RepresentationKey defaultKey = null;
            int minBitrate = Integer.MAX_VALUE;
            for (int periodIdx = 0; periodIdx < manifest.getPeriodCount(); periodIdx++) {
                int adaptationSetIdx = 0;
                Period period = manifest.getPeriod(periodIdx);
                defaultKey = null;
                // Both the best candidate and the smallest distance are reset for each period, so
                // each period can contribute one video representation.
                minBitrate = Integer.MAX_VALUE;

                for (AdaptationSet adaptationSet : period.adaptationSets) {
                    if (adaptationSet.type == C.TRACK_TYPE_VIDEO) {
                        int repIdx = 0;
                        for (Representation rep : adaptationSet.representations) {
                            if (rep.format.bitrate <= selectedBitrate) {
                                // Only representations at or below the target qualify, and the
                                // closest one wins; with equal distance the later one wins.
                                // Example: target 2,000,000 and bitrates 500,000, 1,000,000 and
                                // 3,000,000 give 1,000,000, since 3,000,000 is above the target.
                                if (Math.abs(rep.format.bitrate - selectedBitrate) <= minBitrate) {
                                    defaultKey = new RepresentationKey(periodIdx, adaptationSetIdx, repIdx);
                                    minBitrate = ((int) Math.abs(rep.format.bitrate - selectedBitrate));
                                }
                            }
                            repIdx++;
                        }
                    } else {
                        // Every representation of a non-video set is kept, except audio whose
                        // sample MIME type has no available decoder; audio without a format is
                        // kept.
                        for (int repIdx = 0; repIdx < adaptationSet.representations.size(); repIdx++) {
                            boolean shouldAddRepresentation = true;
                            if (adaptationSet.type == C.TRACK_TYPE_AUDIO) {
                                Format format = adaptationSet.representations.get(repIdx).format;
                                if (format != null && !Util.isDecoderAvailable(format.sampleMimeType)) {
                                    shouldAddRepresentation = false;
                                }
                            }

                            if (shouldAddRepresentation) {
                                keys.add(new RepresentationKey(periodIdx, adaptationSetIdx, repIdx));
                            }
                        }
                    }
                    adaptationSetIdx++;
                }
                // If no video representation in a period is at or below the target, that period
                // gets no video key.
                if (defaultKey != null) {
                    keys.add(defaultKey);
                }

            }

            if (keys.size() > 0) {
                manifest = manifest.copy(keys);
            }
        }

        boolean checkInternalStorage = true;

        // The space check is skipped when the cache already holds a key equal to the content URI.
        if (cache.getKeys().size() > 0) {
            if (cache.getKeys().contains(videoData.getContentUri())) {
                checkInternalStorage = false;
            }
        }

        if (checkInternalStorage) {
            // Estimate in bytes: bitrate times duration in seconds, then divided by 8. Example:
            // 2,000,000 bps over 60,000 ms gives 120,000,000 bits, so 15,000,000 bytes.
            long offlineSize = selectedBitrate * manifest.durationMs / 1000;
            long availableInternalSize = new File(Downloader.getInstance().getIndexPath(downloadId)).getUsableSpace() - headroom;
            offlineSize /= 8;

            // Requires 20% more than the estimate, so the example needs 18,000,000 usable bytes
            // beyond headroom. With the default bitrate of -1 the estimate is not positive.
            if (availableInternalSize < offlineSize * 1.2f) {
                throw new IOException("Not sufficient space for Offline Download");
            }
        }

        return manifest;
    }

    /**
     * Segments are listed per key in the order init, index, media, and all of them use the period
     * start time as their base.
     */
    @Override
    protected List<Segment> getSegments(DataSource dataSource, DashManifest manifest,
                                        RepresentationKey[] keys, boolean allowIndexLoadErrors)
            throws InterruptedException, IOException {
        ArrayList<Segment> segments = new ArrayList<>();
        for (RepresentationKey key : keys) {
            DashSegmentIndex index;
            try {
                index = loadSegmentIndex(dataSource, manifest, key);
                if (index == null) {
                    // DownloadException is an IOException, so the catch below also handles this
                    // case and skips the key when index load errors are allowed.
                    throw new DownloadException("No index for representation: " + key);
                }
            } catch (IOException e) {
                if (allowIndexLoadErrors) {
                    // Loading failed, but load errors are allowed. Advance to the next key.
                    continue;
                } else {
                    throw e;
                }
            }
            int segmentCount = index.getSegmentCount(C.TIME_UNSET);
            // A count of -1 marks an index with no end, which cannot be downloaded as a finite
            // list.
            if (segmentCount == -1) {
                throw new DownloadException("Unbounded index for representation: " + key);
            }

            Period period = manifest.getPeriod(key.periodIndex);
            AdaptationSet adaptationSet = period.adaptationSets.get(key.adaptationSetIndex);
            Representation representation = adaptationSet.representations.get(key.representationIndex);
            long startUs = C.msToUs(period.startMs);
            String baseUrl = representation.baseUrl;

            // Add the init section / (sidx atom) to the Segment list.
            RangedUri initUri = representation.getInitializationUri();
            if (initUri != null) {
                addSegment(segments, startUs, baseUrl, initUri);
            }

            // Add the index section to the Segment list.
            RangedUri indexUri = representation.getIndexUri();
            if (indexUri != null) {
                addSegment(segments, startUs, baseUrl, indexUri);
            }

            // Add the media segments to the Segment list.
            long firstSegmentNum = index.getFirstSegmentNum();
            // Segment numbers are inclusive. Example: first number 1 with a count of 3 gives
            // segments 1, 2 and 3.
            long lastSegmentNum = segmentCount + firstSegmentNum - 1;
            for (long firstSegment = firstSegmentNum; firstSegment <= lastSegmentNum; firstSegment++) {
                addSegment(segments, startUs + index.getTimeUs(firstSegment), baseUrl,
                        index.getSegmentUrl(firstSegment));
            }
        }

        // Kept so isValid can check the same URIs against the cache.
        this.segments = segments;
        return segments;
    }

    /**
     * The manifest's own index is preferred when there is one; otherwise the chunk index is loaded
     * through the data source and wrapped. This returns null when no chunk index is found.
     */
    private DashSegmentIndex loadSegmentIndex(
            DataSource dataSource, DashManifest manifest, RepresentationKey key)
            throws IOException, InterruptedException {
        Period period = manifest.getPeriod(key.periodIndex);
        AdaptationSet adaptationSet = period.adaptationSets.get(key.adaptationSetIndex);
        Representation representation = adaptationSet.representations.get(key.representationIndex);
        DashSegmentIndex index = representation.getIndex();
        if (index != null) {
            return index;
        }
        ChunkIndex seekMap = DashUtil.loadChunkIndex(dataSource, adaptationSet.type, representation);
        return seekMap == null ? null : new DashWrappingSegmentIndex(seekMap);
    }

    /**
     * Passes only if the manifest URI (when set) and every segment URI each have at least one
     * cached span, looked up by the URI string as the cache key. Ranges are not compared, so a
     * partly cached file still counts.
     */
    public boolean isValid() {

        //check for manifest file
        if(this.uri != null) {
            if(this.cache.getCachedSpans(uri.toString()).size() == 0) {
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
