package com.galsavio.android.uvp.player.core.util;

import android.net.Uri;
import android.os.Handler;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom bandwidth meter for UVP that supports:
 * - Tracking active transfers by URI
 * - Ending transfers early when they are cancelled or fail
 * - Per player bitrate limits
 */
public final class UVPBandwidthMeter implements BandwidthMeter, TransferListener {
    /**
     * Records are keyed by URI string, so a second transfer started on the same URI replaces the
     * earlier record; only the first start and one end are forwarded for both.
     */
    private static final String TAG = UVPBandwidthMeter.class.getName();

    private long bitrateEstimate;
    private final String playerId;

    private DefaultBandwidthMeter bandwidthMeter;
    private Map<String, TransferRecord> transferMap;
    private boolean offlinePlayback;

    /**
     * Creates the meter for a player.
     * @param id                  Player Id
     * @param offlinePlayback     flag for playing local content
     */
    public UVPBandwidthMeter(String id, boolean offlinePlayback) {
        this.playerId    = id;
        this.offlinePlayback = offlinePlayback;
        // Synchronized because onTransferCancelled, onTransferError and onTransferStart touch the
        // map without holding this meter's lock.
        this.transferMap = Collections.synchronizedMap(new HashMap<String, TransferRecord>());
        // Until the underlying meter has samples it reports 900000 bps. Samples are weighted in a
        // sliding window capped at 2000.
        this.bandwidthMeter = new DefaultBandwidthMeter.Builder(Util.getContext(playerId)).setSlidingWindowMaxWeight(2000)
                .setInitialBitrateEstimate(900000L).build();
    }

    @Override
    public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
    }    

    @Override
    public long getBitrateEstimate() {
    	// Offline playback returns -1 before any override is read or any bitrate is published.
    	if (offlinePlayback) {
    		return -1;
    	}
    	
    	VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        // Per-player overrides are copied into the video data on every call, so a changed store
        // value applies at the next estimate.
        Long maxBitrate = (Long) ObjectStore.getInstance().get("AVIA.maxBitrate_" + playerId);
        if (videoData != null && maxBitrate != null) {
            videoData.setMaxBitrate(maxBitrate);
        }

        Long minBitrate = (Long) ObjectStore.getInstance().get("AVIA.minBitrate_" + playerId);
        if (videoData != null && minBitrate != null) {
            videoData.setMinBitrate(minBitrate);
        }

        Long startBitrate = (Long) ObjectStore.getInstance().get("AVIA.startBitrate_" + playerId);
        if (videoData != null && startBitrate != null) {
        	videoData.setStartBitrate(startBitrate);
        }
        else if (videoData != null) {
        	// Without a start override the start bitrate is reset to -1, so the start limit lasts
        	// only while the key is stored.
        	videoData.setStartBitrate(-1);
        }

        bitrateEstimate = bandwidthMeter.getBitrateEstimate();
        if (videoData != null &&  videoData.getStartBitrate() > 0) {
            // The start bitrate only replaces a negative reading; it never caps a positive one.
            if (bitrateEstimate < 0) {
                bitrateEstimate = videoData.getStartBitrate();
                AviaLog.d("Limiting Starting Bitrate to " + bitrateEstimate + " for Player: " + playerId);
            }
        }

        long maxBitrateEstimate = -1;

        // Check Max Bitrate
        if (videoData != null && videoData.getMaxBitrate() > 0) {
            if (bitrateEstimate > videoData.getMaxBitrate()) {
                bitrateEstimate = videoData.getMaxBitrate();
                maxBitrateEstimate = bitrateEstimate;
                AviaLog.d("Limiting Max Bitrate to " + bitrateEstimate + " for Player: " + playerId);
            }
        }

        long minBitrateEstimate = -1;

        // Check Min Bitrate
        if (videoData != null && videoData.getMinBitrate() > 0) {
            if (bitrateEstimate < videoData.getMinBitrate()) {
                bitrateEstimate = videoData.getMinBitrate();
                minBitrateEstimate = bitrateEstimate;
                AviaLog.d("Limiting Min Bitrate to " + bitrateEstimate + " for Player: " + playerId);
            }
        }

        // This second pass only acts when both limits fired and conflict. With max 1000000, min
        // 2000000 and a reading of 3000000, the result ends at the min, 2000000.
        if (maxBitrateEstimate > 0 && bitrateEstimate > maxBitrateEstimate) {
            bitrateEstimate = maxBitrateEstimate;
            AviaLog.d("Limiting Max Bitrate to " + bitrateEstimate + " for Player: " + playerId);
        }

        if (minBitrateEstimate > 0 && bitrateEstimate < minBitrateEstimate) {
            bitrateEstimate = minBitrateEstimate;
            AviaLog.d("Limiting Min Bitrate to " + bitrateEstimate + " for Player: " + playerId);
        }

        // For non-ad content the clamped value survives only if the last buffered duration is
        // known and at least the load control's minimum. Otherwise the lowestBitrate override, or
        // 900000, replaces it.
        if (videoData != null && !videoData.getAdFlag()) {
            Long value = (Long) ObjectStore.getInstance().get("AVIA.lowestBitrate_" + playerId);
            long defaultValue = 900000;
            if (value != null) {
                defaultValue = value.longValue();
            }
			// Check if last playback buffer duration is less than minimum means we are playing on the lowest bitrate
			// to sustain and wait for buffer to fill.
			// Metadata 1000 holds the buffered duration in milliseconds.
			if (videoData.getMetadata(1000) != null) {
				VideoPlayer player = Util.getPlayer(playerId);
				if (player != null) {
					UVPLoadControl loadControl = player.getLoadControl();
					if (((Long) videoData.getMetadata(1000)).longValue() < loadControl.getMinimumBuffer()) {
						bitrateEstimate = defaultValue;
					}
				}
				else {
					bitrateEstimate = defaultValue;
				}
			}
			else {
				bitrateEstimate = defaultValue;
		    }
		}

        final Object postSeekBitrateAdjustment = ObjectStore.getInstance().get("AVIA.postSeekBitrateAdjustment_" + playerId);
        if (postSeekBitrateAdjustment != null) {
            // Integer division: 3000000 with an adjustment of 2 gives 1500000. The stored
            // adjustment must be non-zero. Every call within 4000 ms is divided, and each call
            // schedules another removal.
            bitrateEstimate = bitrateEstimate / (long)(Integer) postSeekBitrateAdjustment;
            Util.postRunnableDelayed(() -> {
                ObjectStore.getInstance().remove("AVIA.postSeekBitrateAdjustment_" + playerId);
            }, 4000);
        }

        // Bandwidth is split evenly across active players. Zero is treated as one to avoid
        // dividing by zero. For example, 4000000 with 2 players gives 2000000 each.
        int activePlayerCount = Util.getActivePlayerCount();
        if (activePlayerCount == 0) {
        	activePlayerCount = 1;
        }
        bitrateEstimate = bitrateEstimate / activePlayerCount;
		
		// Published under the store key and as metadata 402 so other components read the same
		// figure that was returned.
		ObjectStore.getInstance().put("AVIA.currentBitrate_" + playerId, bitrateEstimate);
		// Metadata 402 holds the current bitrate estimate.
		if (videoData != null) {
			videoData.setMetadata(Util.getInternalMethodKeyTag(), 402, bitrateEstimate);
		}
		
		AviaLog.d("Computed Bitrate at " + bitrateEstimate + " for Player: " + playerId + ", Active: " + activePlayerCount);

        return bitrateEstimate;
    }

    @Override
    public TransferListener getTransferListener() {
        // The meter is its own listener so that start and end pass through URI tracking before
        // reaching the underlying meter.
        return this;
    }


    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        // Bytes are forwarded even for transfers that are not tracked.
        bandwidthMeter.onBytesTransferred(source,dataSpec,isNetwork,bytesTransferred);
    }
    /**
     * Ends a tracked transfer that was cancelled.
     * @param key URI
     */
    public void onTransferCancelled(String key) {
        // Ending through onTransferEnd removes the record, so the later regular end callback for
        // this URI finds nothing and is dropped. The underlying meter sees one end per start.
        TransferRecord transferRecord = transferMap.get(key);

        if (transferRecord != null) {
            //
            // we pass the transfer end to base class updater, so that we ignore every onTransferEnd
            //
            onTransferEnd(transferRecord.getSource(), transferRecord.getDataSpec(), transferRecord.isNetworkTransfer());
        }
    }

    /**
     * Ends a tracked transfer that failed.
     * @param key URI
     */
    public void onTransferError(String key) {
        TransferRecord transferRecord = transferMap.get(key);

        if (transferRecord != null) {
            onTransferEnd(transferRecord.getSource(), transferRecord.getDataSpec(), transferRecord.isNetworkTransfer());
        }

    }

    /*
     * Forwards the end of a tracked transfer to the underlying meter; untracked or already ended transfers are
     * ignored.
     */
    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {

    	// Only tracked transfers are forwarded
        Uri uri = dataSpec.uri;
        // The check and the removal run under this meter's lock, so concurrent ends for one URI
        // forward only once. A null URI is never tracked and is ignored.
        if (uri != null && transferMap.get(uri.toString()) != null) {
            // Remove context information
			transferMap.remove(dataSpec.uri.toString());

			bandwidthMeter.onTransferEnd(source, dataSpec, isNetwork);
		}
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        bandwidthMeter.onTransferInitializing(source,dataSpec,isNetwork);
    }

    /**
     * remember transfer "context" for cancelling transfer in onTransferEnd
     */
    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Transfers without a URI are neither tracked nor reported as started, which keeps starts
        // and ends balanced in the underlying meter.
        if (dataSpec.uri != null) {
            TransferRecord transferRecord = new TransferRecord();
            transferRecord.setSource(source);
            transferRecord.setDataSpec(dataSpec);
            transferRecord.setNetworkTransfer(isNetwork);
            if (transferMap.put(dataSpec.uri.toString(), transferRecord) == null) {
                bandwidthMeter.onTransferStart(source, dataSpec, isNetwork);
            }
        }
    }


    @Override
    public void removeEventListener(BandwidthMeter.EventListener eventListener) {
    }

    /**
     * Clears the tracked transfer records.
     * @see UVPBandwidthMeter#transferMap
     */
    public void reset() {
        // Only records are cleared; the underlying meter is not told. Later ends for the cleared
        // transfers are dropped.
        transferMap.clear();
    }

    /**
     * Source, data spec and network flag of a started transfer.
     */
    class TransferRecord {
        private DataSource source;
        private DataSpec dataSpec;
        private boolean networkTransfer;


        public DataSpec getDataSpec() {
            return dataSpec;
        }

        public DataSource getSource() {
            return source;
        }

        public boolean isNetworkTransfer() {
            return networkTransfer;
        }

        public void setDataSpec(DataSpec dataSpec) {
            this.dataSpec = dataSpec;
        }
        public void setNetworkTransfer(boolean networkTransfer) {
            this.networkTransfer = networkTransfer;
        }
        public void setSource(DataSource source) {
            this.source = source;
        }

    }
}
