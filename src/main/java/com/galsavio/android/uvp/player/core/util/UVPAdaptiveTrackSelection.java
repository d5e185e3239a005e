package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import com.google.android.exoplayer2.source.TrackGroup;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.util.Clock;

/**
 * An adaptive track selection.
 *  <p>The selection can take into account whether there is room to reevaluate the current
 *  quality selection at a given time
 */
public class UVPAdaptiveTrackSelection extends BaseTrackSelection {

    public static final String TAG = "com.galsavio.android.uvp.player.core.util.UVPAdaptiveTrackSelection";
    /**
     * Factory for {@link UVPAdaptiveTrackSelection} instances.
     */
    public static class Factory implements ExoTrackSelection.Factory {

        private final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
        private final int minDurationForQualityIncreaseMs;
        private final int maxDurationForQualityDecreaseMs;
        private final int minDurationToRetainAfterDiscardMs;
        private final float bandwidthFraction;
        private final float bufferedFractionToLiveEdgeForQualityIncrease;
        private final long minTimeBetweenBufferReevaluationMs;
        private final Clock clock;
        private String playerId;

        /** Creates an adaptive track selection factory with default parameters. */
        public Factory() {
            this(
                    DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
                    DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                    DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                    DEFAULT_BANDWIDTH_FRACTION);
        }

        /**
         * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
         *     the selected track to switch to one of higher quality.
         * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
         *     the selected track to switch to one of lower quality.
         * @param minDurationToRetainAfterDiscardMs When switching to a track of significantly higher
         *     quality, the selection may indicate that media already buffered at the lower quality
         *     can be discarded to speed up the switch. This is the minimum duration of media that
         *     must be retained at the lower quality.
         * @param bandwidthFraction The fraction of the available bandwidth that the selection should
         *     consider available for use. Setting to a value less than 1 is recommended to account
         *     for inaccuracies in the bandwidth estimator.
         */
        public Factory(
                int minDurationForQualityIncreaseMs,
                int maxDurationForQualityDecreaseMs,
                int minDurationToRetainAfterDiscardMs,
                float bandwidthFraction) {
            this(
                    minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs,
                    bandwidthFraction,
                    DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
                    DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS,
                    Clock.DEFAULT);
        }

        /**
         * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
         *     the selected track to switch to one of higher quality.
         * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
         *     the selected track to switch to one of lower quality.
         * @param minDurationToRetainAfterDiscardMs When switching to a track of significantly higher
         *     quality, the selection may indicate that media already buffered at the lower quality
         *     can be discarded to speed up the switch. This is the minimum duration of media that
         *     must be retained at the lower quality.
         * @param bandwidthFraction The fraction of the available bandwidth that the selection should
         *     consider available for use. Setting to a value less than 1 is recommended to account
         *     for inaccuracies in the bandwidth estimator.
         * @param bufferedFractionToLiveEdgeForQualityIncrease For live streaming, the fraction of
         *     the duration from current playback position to the live edge that has to be buffered
         *     before the selected track can be switched to one of higher quality. This parameter is
         *     only applied when the playback position is closer to the live edge than {@code
         *     minDurationForQualityIncreaseMs}, which would otherwise prevent switching to a higher
         *     quality from happening.
         * @param minTimeBetweenBufferReevaluationMs The track selection may periodically make a new
         *     track selection to reevaluate the buffer. This is the minimum elapsed time since the
         *     previous selection.
         * @param clock A {@link Clock} through which the selection will check the time.
         *     Should almost always be the default, {@link Clock#a}.
         */
        public Factory(
                int minDurationForQualityIncreaseMs,
                int maxDurationForQualityDecreaseMs,
                int minDurationToRetainAfterDiscardMs,
                float bandwidthFraction,
                float bufferedFractionToLiveEdgeForQualityIncrease,
                long minTimeBetweenBufferReevaluationMs,
                Clock clock) {
            // A null meter makes createTrackSelections use the meter passed to it.
            this(
                    /* bandwidthMeter= */ null,
                    minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs,
                    bandwidthFraction,
                    bufferedFractionToLiveEdgeForQualityIncrease,
                    minTimeBetweenBufferReevaluationMs,
                    clock);
        }

        /**
         * @param bandwidthMeter A {@link com.google.android.exoplayer2.upstream.BandwidthMeter} which will be used by the created
         *     selection to determine the allocation that can be made to each of the selection's
         *     tracks.
         */
        @Deprecated
        public Factory(com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
            // These literals match the default constants.
            this(bandwidthMeter, 10000, 25000, 20000, DEFAULT_BANDWIDTH_FRACTION);
        }

        /**
         * @param bandwidthMeter A {@link com.google.android.exoplayer2.upstream.BandwidthMeter} which will be used by the created
         *     selection to determine the allocation that can be made to each of the selection's
         *     tracks.
         * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
         *     the selected track to switch to one of higher quality.
         * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
         *     the selected track to switch to one of lower quality.
         * @param minDurationToRetainAfterDiscardMs When switching to a track of significantly higher
         *     quality, the selection may indicate that media already buffered at the lower quality
         *     can be discarded to speed up the switch. This is the minimum duration of media that
         *     must be retained at the lower quality.
         * @param bandwidthFraction The fraction of the available bandwidth that the selection should
         *     consider available for use. Setting to a value less than 1 is recommended to account
         *     for inaccuracies in the bandwidth estimator.
         */
        @Deprecated
        public Factory(
                com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
                int minDurationForQualityIncreaseMs,
                int maxDurationForQualityDecreaseMs,
                int minDurationToRetainAfterDiscardMs,
                float bandwidthFraction) {
            this(
                    bandwidthMeter,
                    minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs,
                    bandwidthFraction,
                    DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
                    DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS,
                    Clock.DEFAULT);
        }

        /**
         * @param bandwidthMeter A {@link com.google.android.exoplayer2.upstream.BandwidthMeter} which will be used by the created
         *     selection to determine the allocation that can be made to each of the selection's
         *     tracks.
         * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
         *     the selected track to switch to one of higher quality.
         * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
         *     the selected track to switch to one of lower quality.
         * @param minDurationToRetainAfterDiscardMs When switching to a track of significantly higher
         *     quality, the selection may indicate that media already buffered at the lower quality
         *     can be discarded to speed up the switch. This is the minimum duration of media that
         *     must be retained at the lower quality.
         * @param bandwidthFraction The fraction of the available bandwidth that the selection should
         *     consider available for use. Setting to a value less than 1 is recommended to account
         *     for inaccuracies in the bandwidth estimator.
         * @param bufferedFractionToLiveEdgeForQualityIncrease For live streaming, the fraction of
         *     the duration from current playback position to the live edge that has to be buffered
         *     before the selected track can be switched to one of higher quality. This parameter is
         *     only applied when the playback position is closer to the live edge than {@code
         *     minDurationForQualityIncreaseMs}, which would otherwise prevent switching to a higher
         *     quality from happening.
         * @param minTimeBetweenBufferReevaluationMs The track selection may periodically make a new
         *     track selection to reevaluate the buffer. This is the minimum elapsed time since the
         *     previous selection.
         * @param clock A {@link Clock} through which the selection will check the time.
         *     Should almost always be the default, {@link Clock#a}.
         */
        @Deprecated
        public Factory(
                com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
                int minDurationForQualityIncreaseMs,
                int maxDurationForQualityDecreaseMs,
                int minDurationToRetainAfterDiscardMs,
                float bandwidthFraction,
                float bufferedFractionToLiveEdgeForQualityIncrease,
                long minTimeBetweenBufferReevaluationMs,
                Clock clock) {
            this.bandwidthMeter = bandwidthMeter;
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
            this.bandwidthFraction = bandwidthFraction;
            this.bufferedFractionToLiveEdgeForQualityIncrease =
                    bufferedFractionToLiveEdgeForQualityIncrease;
            this.minTimeBetweenBufferReevaluationMs = minTimeBetweenBufferReevaluationMs;
            this.clock = clock;
        }

        public Factory setPlayerId(String playerId) {
            this.playerId = playerId;
            return this;
        }

        @Override
        public final ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId, com.google.android.exoplayer2.Timeline timeline) {
            // A meter given to the factory takes precedence over the one passed here; factories
            // built without one always use the argument.
            com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeterToUse = this.bandwidthMeter != null ? this.bandwidthMeter : bandwidthMeter;
            ExoTrackSelection[] selections = new ExoTrackSelection[definitions.length];
            int totalFixedBandwidth = 0;
            for (int i = 0; i < definitions.length; i++) {
                ExoTrackSelection.Definition definition = definitions[i];
                // Null definitions are skipped in both loops and leave a null entry in the result.
                if (definition != null && definition.tracks.length == 1) {
                    // Make fixed selections first to know their exact bandwidth.
                    selections[i] = new FixedTrackSelection(definition.group, definition.tracks[0], definition.type);
                    int trackBitrate = definition.group.getFormat(definition.tracks[0]).bitrate;
                    if (trackBitrate != -1) {
                        // Unknown bitrates (-1) add nothing to the reserved total.
                        totalFixedBandwidth += trackBitrate;
                    }
                }
            }
            List<UVPAdaptiveTrackSelection> adaptiveSelections = new ArrayList<>();
            for (int i = 0; i < definitions.length; i++) {
                ExoTrackSelection.Definition definition = definitions[i];
                if (definition != null && definition.tracks.length > 1) {
                    // Created only after the first loop, so every adaptive selection reserves the
                    // full fixed total.
                    UVPAdaptiveTrackSelection adaptiveSelection = createAdaptiveTrackSelection(definition.group, bandwidthMeterToUse, definition.tracks, totalFixedBandwidth);
                    // playerId is read at creation, so a later setPlayerId affects only selections
                    // created afterwards.
                    assignPlayerId(adaptiveSelection, playerId);
                    adaptiveSelections.add(adaptiveSelection);
                    selections[i] = adaptiveSelection;
                }
            }

            // Update adaptive selections with allocation information.
            if (adaptiveSelections.size() > 1) {
                // Each row is filled in reverse format order, so index 0 holds the format at the
                // last position; the checkpoint code measures every switch point from the first
                // entry of a row.
                long[][] bitrates = new long[adaptiveSelections.size()][];
                for (int i = 0; i < adaptiveSelections.size(); i++) {
                    UVPAdaptiveTrackSelection adaptiveSelection = adaptiveSelections.get(i);
                    bitrates[i] = new long[adaptiveSelection.length()];
                    for (int j = 0; j < adaptiveSelection.length(); j++) {
                        bitrates[i][j] = adaptiveSelection.getFormat(adaptiveSelection.length() - j - 1).bitrate;
                    }
                }
                long[][][] allocationCheckpoints = computeAllocationCheckpoints(bitrates);
                for (int i = 0; i < adaptiveSelections.size(); i++) {
                    adaptiveSelections.get(i).setBandwidthAllocationCheckpoints(allocationCheckpoints[i]);
                }
            }
            return selections;
        }

        /**
         * Creates an adaptive track selection for the provided group with the provided parameters and
         * available bandwidth.
         *
         * @param group The {@link TrackGroup} for which a track selection is created.
         * @param bandwidthMeter A {@link com.google.android.exoplayer2.upstream.BandwidthMeter} which can be used to select tracks
         *     if no bandwidth meter has been passed to the constructor.
         * @param tracks The indices of the selected tracks within the {@link TrackGroup}. Must not be
         *     empty. May contain more than one track if the selection is used for adaptation between
         *     multiple tracks.
         * @param totalFixedTrackBandwidth The total bandwidth used by all non-adaptive tracks.
         * @return An adaptive track selection instance for use with the given track group.
         */
        protected UVPAdaptiveTrackSelection createAdaptiveTrackSelection(
                TrackGroup group, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter, int[] tracks, int totalFixedTrackBandwidth) {
            // totalFixedTrackBandwidth becomes the reserved bandwidth subtracted from every
            // estimate.
            return new UVPAdaptiveTrackSelection(
                    group,
                    tracks,
                    new MeteredBandwidthProvider(
                            bandwidthMeter,
                            bandwidthFraction,
                            totalFixedTrackBandwidth),
                    minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs,
                    bufferedFractionToLiveEdgeForQualityIncrease,
                    minTimeBetweenBufferReevaluationMs,
                    clock);
        }
    }
    public static final long DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS = 2000;
    public static final float DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE = 0.9f;
    public static final float DEFAULT_BANDWIDTH_FRACTION = 0.9f;
    public static final int DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 20000;
    public static final int DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 25000;
    public static final int DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 10000;
    private final BandwidthProvider bandwidthProvider;
    private final long minDurationForQualityIncreaseUs;
    private final long maxDurationForQualityDecreaseUs;
    private final long minDurationToRetainAfterDiscardUs;
    private final float bufferedFractionToLiveEdgeForQualityIncrease;
    private final long minTimeBetweenBufferReevaluationMs;
    private final Clock clock;

    private float playbackSpeed;
    private int selectedIndex;
    private int reason;

    private long lastBufferEvaluationMs;
    private String playerId;
    private com.google.android.exoplayer2.source.chunk.MediaChunk lastBufferEvaluationMediaChunk;

    private long bufferDurationUs;

    /**
     * @param group                                       The {@link TrackGroup} for this selection.
     * @param tracks                                      The indices of the selected tracks within the {@link TrackGroup}. Must not be
     *                                                    empty.
     * @param bandwidthProvider                           Provides an estimate of the currently available bandwidth.
     * @param minDurationForQualityIncreaseMs             The minimum duration of buffered data required for the
     *                                                    selected track to switch to one of higher quality.
     * @param maxDurationForQualityDecreaseMs             The maximum duration of buffered data required for the
     *                                                    selected track to switch to one of lower quality.
     * @param minDurationToRetainAfterDiscardMs           When switching to a significantly higher quality, the selection
     *                                                    may indicate that media already buffered at the lower quality can be discarded
     *                                                    to speed up the switch. This is the minimum duration of media that must be
     *                                                    retained at the lower quality.
     * @param bufferedFractionToLiveEdgeForQualityIncrease For live streaming, the fraction of
     *                                                    the duration from current playback position to the live edge that has to be
     *                                                    buffered before the selected track can be switched to one of higher quality.
     *                                                    This parameter is only applied when the playback position is closer to the live
     *                                                    edge than {@code minDurationForQualityIncreaseMs}, which would otherwise
     *                                                    prevent switching to a higher quality from happening.
     * @param minTimeBetweenBufferReevaluationMs          The track selection may periodically make a new
     *                                                    track selection to reevaluate the buffer. This is the minimum elapsed time
     *                                                    since the previous selection. Reevaluation can discard buffered data and
     *                                                    switch immediately to a lower quality, which may interrupt playback.
     * @param clock                                       A {@link Clock} through which the selection will check the time.
     *                                                    Should almost always be the default, {@link Clock#a}.
     */
    private UVPAdaptiveTrackSelection(
            TrackGroup group,
            int[] tracks,
            BandwidthProvider bandwidthProvider,
            long minDurationForQualityIncreaseMs,
            long maxDurationForQualityDecreaseMs,
            long minDurationToRetainAfterDiscardMs,
            float bufferedFractionToLiveEdgeForQualityIncrease,
            long minTimeBetweenBufferReevaluationMs,
            Clock clock) {
        super(group, tracks);
        this.bandwidthProvider = bandwidthProvider;
        // Durations are kept in microseconds; callers pass milliseconds.
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardMs * 1000L;
        this.bufferedFractionToLiveEdgeForQualityIncrease =
                bufferedFractionToLiveEdgeForQualityIncrease;
        this.minTimeBetweenBufferReevaluationMs = minTimeBetweenBufferReevaluationMs;
        this.clock = clock;
        // Speed stays 1 until onPlaybackSpeed reports otherwise; the unset evaluation time below
        // makes shouldEvaluateQueueSize treat the queue as never evaluated.
        playbackSpeed = 1f;
        // 0: no selection reason yet
        reason = 0;
        // Unset time
        lastBufferEvaluationMs = -9223372036854775807L;
    }

    /**
     * @param group        The {@link TrackGroup} for this selection.
     * @param tracks       The indices of the selected tracks within the {@link TrackGroup}. Must not be
     *                     empty. May contain more than one track for the selection to be adaptive.
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     */
    public UVPAdaptiveTrackSelection(TrackGroup group, int[] tracks, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        // Reserves no bandwidth and uses the default constants throughout.
        this(
                group,
                tracks,
                bandwidthMeter,
                /* reservedBandwidth= */ 0,
                DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
                DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                DEFAULT_BANDWIDTH_FRACTION,
                DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
                DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS,
                Clock.DEFAULT);
    }

    /**
     * @param group                               The {@link TrackGroup} for this selection.
     * @param tracks                              The indices of the selected tracks within the {@link TrackGroup}. Must not be
     *                                            empty. May contain more than one track for the selection to be adaptive.
     * @param bandwidthMeter                        Provides an estimate of the currently available bandwidth.
     * @param reservedBandwidth                   The bandwidth, in bits/second, that is reserved for other
     *                                            requirements and should not be used for selecting a format.
     * @param minDurationForQualityIncreaseMs     The minimum duration of buffered data required for
     *                                            the selected track to switch to one of higher quality.
     * @param maxDurationForQualityDecreaseMs     The maximum duration of buffered data required for
     *                                            the selected track to switch to one of lower quality.
     * @param minDurationToRetainAfterDiscardMs   When switching to a significantly higher quality, the
     *                                            selection may indicate that media already buffered at the lower quality can be
     *                                            discarded to speed up the switch. This is the minimum duration of media that must
     *                                            be retained at the lower quality.
     * @param bandwidthFraction                   The fraction of the available bandwidth that the selection
     *                                            should consider available for use. Setting to a value less than 1 is recommended
     *                                            to account for inaccuracies in the bandwidth estimator.
     * @param bufferedFractionToLiveEdgeForQualityIncrease For live streaming, the fraction of
     *                                            the duration from current playback position to the live edge that has to be
     *                                            buffered before the selected track can be switched to one of higher quality.
     *                                            This parameter is only applied when the playback position is closer to the live
     *                                            edge than {@code minDurationForQualityIncreaseMs}, which would otherwise
     *                                            prevent switching to a higher quality from happening.
     * @param minTimeBetweenBufferReevaluationMs  The track selection may periodically make a new
     *                                            track selection to reevaluate the buffer. This is the minimum elapsed time
     *                                            since the previous selection. Reevaluation can discard buffered data and
     *                                            switch immediately to a lower quality, which may interrupt playback.
     * @param clock                               A {@link Clock} through which the selection will check the time.
     *                                            Should almost always be the default, {@link Clock#a}.
     */
    public UVPAdaptiveTrackSelection(
            TrackGroup group,
            int[] tracks,
            com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
            long reservedBandwidth,
            long minDurationForQualityIncreaseMs,
            long maxDurationForQualityDecreaseMs,
            long minDurationToRetainAfterDiscardMs,
            float bandwidthFraction,
            float bufferedFractionToLiveEdgeForQualityIncrease,
            long minTimeBetweenBufferReevaluationMs,
            Clock clock) {
        this(
                group,
                tracks,
                new MeteredBandwidthProvider(bandwidthMeter, bandwidthFraction, reservedBandwidth),
                minDurationForQualityIncreaseMs,
                maxDurationForQualityDecreaseMs,
                minDurationToRetainAfterDiscardMs,
                bufferedFractionToLiveEdgeForQualityIncrease,
                minTimeBetweenBufferReevaluationMs,
                clock);
    }

    /**
     * Sets checkpoints to determine the allocation expected for a given total bandwidth.
     *
     * @param allocationCheckpoints List of checkpoints. Each element must be a long array with two
     *                              elements, the first one being the total bandwidth and second one being the allocated
     *                              bandwidth.
     */
    public void setBandwidthAllocationCheckpoints(long[][] allocationCheckpoints) {
        ((MeteredBandwidthProvider) this.bandwidthProvider).setAllocationCheckpoints(allocationCheckpoints);
    }

    /**
     * Resetting the evaluation time lets the first queue evaluation after enabling run without
     * waiting for the interval.
     */
    @Override
    public void enable() {
        // Unset time
        lastBufferEvaluationMs = -9223372036854775807L;
    }


    @Override
    public int evaluateQueueSize(long playbackPositionUs, List<? extends com.google.android.exoplayer2.source.chunk.MediaChunk> queue) {
        if (queue.isEmpty()) {
            return 0;
        }

        int queueSize = queue.size();
        long mediaBufferedDurationUs = queue.get(queueSize - 1).startTimeUs - playbackPositionUs;
        // Recorded before the throttle check, so canSelectFormat sees the newest chunk even when
        // this evaluation is skipped.
        lastBufferEvaluationMediaChunk = queue.get(queueSize - 1);

        long nowMs = clock.elapsedRealtime();
        // Returning the full size keeps every queued chunk.
        if (!shouldEvaluateQueueSize(nowMs, queue)) {
            return queue.size();
        }
        lastBufferEvaluationMs = nowMs;

        long playoutBufferedDurationBeforeLastChunkUs =
                com.google.android.exoplayer2.util.Util.getPlayoutDurationForMediaDuration(mediaBufferedDurationUs, playbackSpeed);
        long minDurationToRetainAfterDiscardUs = getMinDurationToRetainAfterDiscardUs();
        // While less than the retained minimum is buffered, nothing may be discarded.
        if (playoutBufferedDurationBeforeLastChunkUs < minDurationToRetainAfterDiscardUs) {
            return queueSize;
        }
        int idealSelectedIndex = determineIdealSelectedIndex(nowMs, "evaluateQueueSize.0");
        Format idealFormat = getFormat(idealSelectedIndex);
        // Discard from the first SD chunk beyond minDurationToRetainAfterDiscardUs whose resolution and
        // bitrate are both lower than the ideal track.
        for (int i = 0; i < queueSize; i++) {
            com.google.android.exoplayer2.source.chunk.MediaChunk chunk = queue.get(i);
            Format format = chunk.trackFormat;
            long mediaDurationBeforeThisChunkUs = chunk.startTimeUs - playbackPositionUs;
            long playoutDurationBeforeThisChunkUs = com.google.android.exoplayer2.util.Util.getPlayoutDurationForMediaDuration(mediaDurationBeforeThisChunkUs, playbackSpeed);
            // Only chunks starting at least the retained duration ahead qualify, and they also
            // need a lower bitrate than the ideal format, a known height under 720 and below the
            // ideal height, and a known width under 1280. Returning i discards that chunk and all
            // after it.
            if (playoutDurationBeforeThisChunkUs >= minDurationToRetainAfterDiscardUs
                    && format.bitrate < idealFormat.bitrate
                    && format.height != -1
                    && format.height < 720
                    && format.width != -1
                    && format.width < 1280
                    && format.height < idealFormat.height) {
                return i;
            }
        }
        return queueSize;
    }

    /**
     * Returns the minimum duration of media that is retained when discarding queued chunks.
     *
     * @return The minimum size of the back-buffer below which existing chunks will not be discarded.
     */
    protected long getMinDurationToRetainAfterDiscardUs() {
        return minDurationToRetainAfterDiscardUs;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public void onDiscontinuity() {
    }

    @Override
    public void onPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends com.google.android.exoplayer2.source.chunk.MediaChunk> list, MediaChunkIterator[] mediaChunkIterators) {
        // Stored for determineIdealSelectedIndex, which reads it later in this same call.
        bufferDurationUs = bufferedDurationUs;
        long nowMs = clock.elapsedRealtime();

        // Make initial selection (reason 0: unknown, 1: initial)
        if (reason == 0) {
            // The first selection takes the ideal index directly, without the buffer margins
            // applied below.
            reason = 1;
            selectedIndex = determineIdealSelectedIndex(nowMs, "updateSelectedTrack.0");
            return;
        }

        int currentSelectedIndex = selectedIndex;
        int idealSelectedIndex = determineIdealSelectedIndex(nowMs, "updateSelectedTrack.1");

        if (idealSelectedIndex == currentSelectedIndex) {
            return;
        }
        // A blacklisted current track is left regardless of buffer level.
        if (isBlacklisted(currentSelectedIndex, nowMs)) {
            // Current choice is blacklisted, so we have to switch
            selectedIndex = idealSelectedIndex;
        } else {
            Format currentFormat = getFormat(currentSelectedIndex);
            Format idealFormat = getFormat(idealSelectedIndex);
            // The current selection is not blacklisted so only switch if there's a case we have a
            // reason to switch (i.e. increase quality with enough margin or decrease quality for some
            // margin)
            if ((idealFormat.bitrate > currentFormat.bitrate
                    && bufferDurationUs < minDurationForQualityIncreaseUs(availableDurationUs))
                    || (idealFormat.bitrate < currentFormat.bitrate
                    && bufferDurationUs >= maxDurationForQualityDecreaseUs)) {
                // The ideal track choice is either
                // 1. not enough to switch up given current Buffer Level
                // 2. not enough to switch down given current Buffer Level
                // so keep the current quality
                selectedIndex = currentSelectedIndex;
            } else {
                selectedIndex = idealSelectedIndex;
            }
        }
        // If we adapted, update the trigger (3: adaptive).
        if (selectedIndex != currentSelectedIndex) {
            reason = 3;
        }
        if (UVPAPI.getInstance().isDebugMode())
            AviaLog.d(Util.concatenate("Bitrate Selection.2: ", selectedIndex, " -> ", getFormat(selectedIndex).bitrate));
    }

    /**
     * Returns whether the track bitrate, scaled by the playback speed and, for the format of the last
     * evaluated chunk, by that chunk's measured complexity, fits within {@code effectiveBitrate}.
     */
    protected boolean canSelectFormat(
            Format format,
            int trackBitrate,
            float playbackSpeed,
            long effectiveBitrate) {
        // The adjustment applies to every format whose bitrate equals that of the last evaluated
        // chunk's format, matched by bitrate alone.
        if (lastBufferEvaluationMediaChunk != null && trackBitrate == lastBufferEvaluationMediaChunk.trackFormat.bitrate) {
            // Integer division truncates to whole seconds, so a 5,999,999 µs chunk counts as 5 s,
            // and any chunk under one second falls through to the plain check.
            long duration = (lastBufferEvaluationMediaChunk.endTimeUs - lastBufferEvaluationMediaChunk.startTimeUs) / 1_000_000;
            if (duration > 0) {
                double kbps = lastBufferEvaluationMediaChunk.bytesLoaded() / duration * 8.0;
                double complexity = kbps / trackBitrate;
                // Since complexity is the measured rate divided by trackBitrate, this in effect
                // compares the measured rate times the playback speed with effectiveBitrate.
                return Math.round(trackBitrate * playbackSpeed) * complexity <= effectiveBitrate;
            }
        }
        return Math.round(trackBitrate * playbackSpeed) <= effectiveBitrate;
    }

    // Allocation checkpoint helpers.

    private static double[][] getLogArrayValues(long[][] values) {
        double[][] logValues = new double[values.length][];
        for (int i = 0; i < values.length; i++) {
            logValues[i] = new double[values[i].length];
            for (int j = 0; j < values[i].length; j++) {
                // An unknown bitrate (-1) is taken as 0 in log space, i.e. as if it were 1 bps.
                logValues[i][j] = values[i][j] == -1 ? 0 : Math.log(values[i][j]);
            }
        }
        return logValues;
    }

    /**
     * For each group, places the log-space midpoint between neighbouring bitrates on a 0 to 1
     * scale over that group's range. Example: 1,000,000, 2,000,000 and 4,000,000 bps give 0.25 and
     * 0.75, since the midpoints are geometric means. A group whose lowest and highest log values
     * are equal gets 1 for every point; a single-bitrate group gets an empty row.
     */
    private static double[][] getSwitchPoints(double[][] logBitrates) {
        double[][] switchPoints = new double[logBitrates.length][];
        for (int i = 0; i < logBitrates.length; i++) {
            switchPoints[i] = new double[logBitrates[i].length - 1];
            if (switchPoints[i].length == 0) {
                continue;
            }
            double bitrateDiffSum =
                    logBitrates[i][logBitrates[i].length - 1] - logBitrates[i][0];
            for (int j = 0; j < logBitrates[i].length - 1; j++) {
                double switchBitrate = 0.5 * (logBitrates[i][j] + logBitrates[i][j + 1]);
                switchPoints[i][j] = bitrateDiffSum == 0 ? 1
                        : (switchBitrate - logBitrates[i][0]) / bitrateDiffSum;
            }
        }
        return switchPoints;
    }

    private static int countArrayElements(double[][] values) {
        int size = 0;
        for (double[] row : values) {
            size += row.length;
        }
        return size;
    }

    /**
     * Builds, for each adaptive group, a piecewise-linear map from total bandwidth to the share
     * given to that group. Row 0 stays {0, 0} from array initialisation, row 1 has every group at
     * its lowest bitrate, each middle row steps one group up by one bitrate, and the last row
     * doubles the one before it. Example: groups with 3 and 2 bitrates have 2 + 1 switch points,
     * so 1 + 1 + 3 + 1 = 6 checkpoints.
     */
    private static long[][][] getAllocationCheckpoints(long[][] trackBitrates) {
        double[][] logBitrates = getLogArrayValues(trackBitrates);
        double[][] switchPoints = getSwitchPoints(logBitrates);
        int numCheckpoints = 1 + 1 + countArrayElements(switchPoints) + 1;
        long[][][] checkpoints = new long[logBitrates.length][numCheckpoints][2];
        int[] currentIndices = new int[logBitrates.length];
        setCheckpointValues(checkpoints, 1, trackBitrates, currentIndices);
        // Each pass advances the group whose next switch point is lowest, so groups climb in step
        // by their relative position within their own range. Ties go to the lower group index
        // because the comparison is strict. There are as many passes as switch points, so every
        // group ends at its top bitrate.
        for (int i = 2; i < numCheckpoints - 1; i++) {
            int minSwitchIndex = 0;
            double minSwitchBitrate = Double.MAX_VALUE;
            for (int j = 0; j < logBitrates.length; j++) {
                // A group already at its top bitrate has no next switch point.
                if (currentIndices[j] + 1 == logBitrates[j].length) {
                    continue;
                }
                double switchLogBitrate = switchPoints[j][currentIndices[j]];
                if (switchLogBitrate < minSwitchBitrate) {
                    minSwitchIndex = j;
                    minSwitchBitrate = switchLogBitrate;
                }
            }
            currentIndices[minSwitchIndex]++;
            setCheckpointValues(checkpoints, i, trackBitrates, currentIndices);
        }
        // Copy last checkpoint and increase values by factor of 2 bps
        for (long[][] trackCheckpoint : checkpoints) {
            // Doubling both values keeps the last segment on a line through the origin, so
            // bandwidth above the top total still gets a proportional share.
            trackCheckpoint[numCheckpoints - 1][0] = trackCheckpoint[numCheckpoints - 2][0] * 2;
            trackCheckpoint[numCheckpoints - 1][1] = trackCheckpoint[numCheckpoints - 2][1] * 2;
        }
        return checkpoints;
    }

    /**
     * Column 1 is this group's bitrate at its current index; column 0 is the sum over all groups,
     * the same for every group in this row.
     */
    private static void setCheckpointValues(
            long[][][] allocationCheckpoints, int checkpointIndex, long[][] trackBitrates, int[] indices) {
        long totalBitrate = 0;
        for (int i = 0; i < allocationCheckpoints.length; i++) {
            allocationCheckpoints[i][checkpointIndex][1] = trackBitrates[i][indices[i]];
            totalBitrate += allocationCheckpoints[i][checkpointIndex][1];
        }
        for (int i = 0; i < allocationCheckpoints.length; i++) {
            allocationCheckpoints[i][checkpointIndex][0] = totalBitrate;
        }
    }
    private int determineIdealSelectedIndex(long nowMs, String ref) {
        long effectiveBitrate = bandwidthProvider.getAvailableBandwidth();
        int trackBitrate;
        int idealIndex = 0;
        List<Integer> listBandWidth = new ArrayList<>();
        Map<Integer, Integer> bitsMap = new HashMap<>();
        for (int i = 0; i < length; i++) {
            Format f = getFormat(i);
            listBandWidth.add(f.bitrate);
            bitsMap.put(f.bitrate, i);
        }
        Collections.sort(listBandWidth);
        Collections.reverse(listBandWidth);
        // Starts from the index of the lowest bitrate, so a valid index is returned even when
        // every track is blacklisted. Equal bitrates map to the last index that has them, so that
        // index may be checked more than once in the walk below.
        idealIndex = bitsMap.get(listBandWidth.get(listBandWidth.size() - 1));
        // Walk the bitrates from highest to lowest and take the first one that fits.
        for (Integer i : listBandWidth) {
            int index = bitsMap.get(i);
            // Long.MIN_VALUE skips the blacklist check.
            if (nowMs == Long.MIN_VALUE || !isBlacklisted(index, nowMs)) {
                Format format = getFormat(index);
                trackBitrate = format.bitrate;
                if (canSelectFormat(format, trackBitrate, playbackSpeed, effectiveBitrate)) {
                    idealIndex = index;
                    break;
                }
                // Otherwise remember the last checked track, ending at the lowest bitrate
                else  idealIndex = index;
            }
        }
        if(UVPAPI.getInstance().isDebugMode())
            AviaLog.d(Util.concatenate("Bitrate Selection.0: ", ref,", ", idealIndex," -> ", getFormat(idealIndex).bitrate));
        VideoPlayer.VideoData data = Util.getVideoData(playerId);
        // Without video data for this player id, the bandwidth-based choice is returned unchanged.
        if (data != null) {
            // During ads the plain bandwidth-based choice is kept; the buffer and start-time rules
            // below apply only to content.
            if (!data.getAdFlag()){
                boolean switchBandwidth = false;
                VideoPlayer player = Util.getPlayer(playerId);
                UVPLoadControl ulc = null;
                // Used as milliseconds below, both against the buffered duration and against the
                // time since playback start. It stays at 10000 when no player is found, and ulc
                // then stays null, so the bandwidth meter branch is never reached.
                long minimumBuffer = 10000;
                if(player != null) {
                    ulc = player.getLoadControl();
                    minimumBuffer = ulc.getMinimumBuffer();
                }
                // Despite its name, this holds a track index, not a bitrate: the index of the
                // middle entry of the descending list. With five bitrates that is the third
                // highest; with four it is the second lowest, because size / 2 rounds down.
                trackBitrate = bitsMap.get(listBandWidth.get(listBandWidth.size() / 2));
                // Use at least the middle bitrate while the buffer is below the minimum.
                if((bufferDurationUs / 1000 ) < minimumBuffer) {
                    // This compares two track indices, so idealIndex is replaced by the middle
                    // entry's index only when that index number is greater.
                    if (trackBitrate > idealIndex)
                        idealIndex = trackBitrate;
                } else {
                    // The stored value must be a Long holding a System.currentTimeMillis()
                    // reading, or the cast below throws.
                    Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.playbackStartTime_",playerId));
                    if(object != null) {
                        long currentTime = System.currentTimeMillis() - (long)object;
                        if (currentTime < minimumBuffer) {
                            if (trackBitrate > idealIndex)
                                idealIndex = trackBitrate;
                        } else if (ulc != null) {
                            Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.bandwidthMeter_", playerId));
                            if (obj != null) {
                                // Live streams count as low only while the buffer is under the
                                // minimum. Other streams compare against the minimum plus 75% of the
                                // span between maximum and minimum, all in milliseconds.
                                switchBandwidth = (data.getLiveFlag() ? ((bufferDurationUs / 1000) < ulc.getMinimumBuffer()) : ((bufferDurationUs / 1000) < ( ulc.getMinimumBuffer() + (((ulc.getMaximumBuffer() - ulc.getMinimumBuffer()) * 75L) / 100)))) ? true : false;
                                if (switchBandwidth) {
                                    // The stored object must be a UVPBandwidthMeter, or this cast
                                    // throws.
                                    UVPBandwidthMeter bwm = (UVPBandwidthMeter) obj;
                                    // Switch to the last track when the estimate does not exceed its bitrate
                                    if (bwm.getBitrateEstimate() <= getFormat(listBandWidth.size() - 1).bitrate)
                                        idealIndex = listBandWidth.size() - 1;
                                    // Otherwise fall back to the middle bitrate when the estimate is below the chosen one
                                    else if (bwm.getBitrateEstimate() < getFormat(idealIndex).bitrate && trackBitrate > idealIndex) {
                                        idealIndex = trackBitrate;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if(UVPAPI.getInstance().isDebugMode())
            AviaLog.d(Util.concatenate("Bitrate Selection.1: ", ref,", ", idealIndex," -> ", getFormat(idealIndex).bitrate));
        return idealIndex;
    }
    private long minDurationForQualityIncreaseUs(long availableDurationUs) {
        // Near the live edge the bar is lowered to a fraction of what is available. Example: 6 s
        // available against a 10 s minimum gives 0.9 * 6 s = 5.4 s. The unset value
        // -9223372036854775807 keeps the full minimum.
        boolean isNextChunkAvailable = availableDurationUs != -9223372036854775807L && availableDurationUs <= minDurationForQualityIncreaseUs;
        return isNextChunkAvailable
                ? (long) (bufferedFractionToLiveEdgeForQualityIncrease * availableDurationUs)
                : minDurationForQualityIncreaseUs;
    }
    protected boolean shouldEvaluateQueueSize(long nowMs, List<? extends com.google.android.exoplayer2.source.chunk.MediaChunk> queue) {
        if (queue.isEmpty()) {
            return true;
        }
        // The unset value makes the first call after construction or enable() evaluate at once;
        // after that, with the default of 2000 ms, evaluations are at least two seconds apart.
        return lastBufferEvaluationMs == -9223372036854775807L
                || nowMs - lastBufferEvaluationMs >= minTimeBetweenBufferReevaluationMs;
    }
    /**
     * Subtracts reservedBandwidth before any checkpoints are applied; when built by the factory,
     * it is the summed bitrate of the fixed selections.
     */
    private static final class MeteredBandwidthProvider implements BandwidthProvider {
        private final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
        private final long reservedBandwidth;
        private final float bandwidthFraction;
        private long[][] allocationCheckpoints;
        MeteredBandwidthProvider(
                com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter, float bandwidthFraction, long reservedBandwidth) {
            this.bandwidthMeter = bandwidthMeter;
            this.bandwidthFraction = bandwidthFraction;
            this.reservedBandwidth = reservedBandwidth;
        }
        @Override
        public long getAvailableBandwidth() {
            // Example: an estimate of 5,000,000 bps with fraction 0.9 gives 4,500,000; with
            // 500,000 reserved, 4,000,000 remain. Reserving more than the estimate yields 0, never
            // a negative value.
            long totalBandwidth = (long) (bandwidthMeter.getBitrateEstimate() * bandwidthFraction);
            long availableBandwidth = Math.max(0L, totalBandwidth - reservedBandwidth);
            if (allocationCheckpoints == null) {
                return availableBandwidth;
            }
            // Finds the first checkpoint whose total is not below the available bandwidth,
            // stopping at the last one, then interpolates linearly. Example: checkpoints {0, 0},
            // {1,000,000, 400,000}, {3,000,000, 1,200,000} with 2,000,000 available give fraction
            // 0.5 and 800,000. Above the last total the fraction exceeds 1 and the last segment is
            // extended.
            int nextIndex = 1;
            while (nextIndex < allocationCheckpoints.length - 1
                    && allocationCheckpoints[nextIndex][0] < availableBandwidth) {
                nextIndex++;
            }
            long[] previous = allocationCheckpoints[nextIndex - 1];
            long[] next = allocationCheckpoints[nextIndex];
            float fractionBetweenCheckpoints = (float) (availableBandwidth - previous[0]) / (next[0] - previous[0]);
            return previous[1] + (long) (fractionBetweenCheckpoints * (next[1] - previous[1]));
        }
        void setAllocationCheckpoints(long[][] allocationCheckpoints) {
            // At least two checkpoints are needed so that both previous and next exist.
            com.google.android.exoplayer2.util.Assertions.checkArgument(allocationCheckpoints.length >= 2);
            this.allocationCheckpoints = allocationCheckpoints;
        }
    }
    private interface BandwidthProvider {
        long getAvailableBandwidth();
    }
    static void assignPlayerId(UVPAdaptiveTrackSelection adaptiveSelection, String playerId) {
        adaptiveSelection.setPlayerId(playerId);
    }
    private void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
    private com.google.android.exoplayer2.source.chunk.MediaChunk getLastChunkInQueue(List<? extends com.google.android.exoplayer2.source.chunk.MediaChunk> queue) {
        com.google.android.exoplayer2.source.chunk.MediaChunk last = null;
        for (com.google.android.exoplayer2.source.chunk.MediaChunk chunk : queue) {
            if (chunk != null)
                last = chunk;
        }
        return last;
    }
    static long[][][] computeAllocationCheckpoints(long[][] trackBitrates) {
        return getAllocationCheckpoints(trackBitrates);
    }
}
