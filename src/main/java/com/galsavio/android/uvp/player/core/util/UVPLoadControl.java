/*
 * Decides, for one player, when ExoPlayer keeps buffering and when playback may start, using
 * minimum and maximum buffer durations in milliseconds taken from ObjectStore overrides or from
 * live or on-demand defaults. The constructor fixes the limits through calculateBufferSize, and
 * shouldContinueLoading compares each buffered duration against them while reading and writing
 * per-player ObjectStore flags. It stores the buffered milliseconds as VideoData metadata 1000,
 * which UVPBandwidthMeter compares with getMinimumBuffer to fall back to the lowest bitrate. pause
 * and start toggle a flag that shouldContinueLoading checks first.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.util.PriorityTaskManager;

/**
 * Load control whose buffer limits can be overridden per player through the ObjectStore.
 */
public class UVPLoadControl implements LoadControl {
	private static final String TAG = UVPLoadControl.class.getName();

	private long maxBuffer;
	private long minBuffer;
	/**
	 * Point 75% of the way from minBuffer to maxBuffer; loading keeps going until the buffer
	 * reaches it.
	 */
	private long bufferFillLevel;
	private final String playerId;
	private boolean paused;
	private boolean startPlaybackFlag;
	private boolean priorityTaskAdded;


	public UVPLoadControl(String id, boolean isLive) {

		this.playerId = id;
		
		long defaultMinBuffer;
		long defaultMaxBuffer;

		if (isLive) {
			defaultMinBuffer = 5000;
			defaultMaxBuffer = 30000;
		} else {
			defaultMinBuffer = 20000;
			defaultMaxBuffer = 60000;
		}

		// Any override of either limit turns off the offline halving in calculateBufferSize. Live
		// players read their own minimum key but share the maximum key with non-live players.
		boolean overridden = false;
		Long value = (Long) ObjectStore.getInstance()
				.get((isLive ? "AVIA.minLiveVideoBuffer_" : "AVIA.minVideoBuffer_") + playerId);
		if (value != null) {
			defaultMinBuffer = value.longValue();
			overridden = true;
		}

		value = (Long) ObjectStore.getInstance().get("AVIA.maxVideoBuffer_" + playerId);
		if (value != null) {
			defaultMaxBuffer = value.longValue();
			overridden = true;
		}

		calculateBufferSize(id, defaultMinBuffer, defaultMaxBuffer, overridden);

		AviaLog.d("LoadControl Buffer: " + minBuffer + " .. " + maxBuffer);
		
        this.paused = false;
        this.startPlaybackFlag = false;
	}

	/**
	 * Sets all three limits in milliseconds; offline playback without overrides halves both.
	 * Example: defaults 20000 and 60000 give a fill level of 40000*75/100+20000 = 50000; offline
	 * they become 10000 and 30000 with a fill level of 25000. Live defaults 5000 and 30000 give
	 * 23750.
	 */
	public void calculateBufferSize(String id, long minMilli, long maxMilli, boolean overridden) {
		int divisor = 1;

		// Offline playback halves the default buffer sizes
		if (!overridden) {
			VideoPlayer.VideoData videoData = Util.getVideoData(id);
			if (videoData != null && videoData.isOfflinePlayback()) {
				divisor = 2;
			}
		}

		minBuffer = (minMilli * 1) / divisor;
		maxBuffer = (maxMilli * 1) / divisor;
		bufferFillLevel = (((maxBuffer - minBuffer) * 75) / 100) + minBuffer;
	}
	
	@Override
	public Allocator getAllocator() {
        return Util.getAllocator(playerId);
	}

    /**
     * Live content keeps no back buffer; other content keeps 20 seconds, expressed in
     * microseconds.
     */
    @Override
    public long getBackBufferDurationUs() {
    	VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
    	if (videoData != null && videoData.getLiveFlag()) {
    		return 0;
    	}
    	else {
    		return 20000000L;
    	}
    }
	
	public long getMaximumBuffer() {
        return maxBuffer;
	}
	
	public long getMinimumBuffer() {
        return minBuffer;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public void onPrepared() {
		
	}
	
	@Override
	public void onReleased() {
		
	}

	@Override
	public void onStopped() {
		
	}

	@Override
	public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups,
			com.google.android.exoplayer2.trackselection.ExoTrackSelection[] trackSelections) {
		
	}
	
	public void pause() {
		paused = true;
	}


	@Override
	public boolean retainBackBufferFromKeyframe() {
		VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
    	if (videoData != null && videoData.getLiveFlag()) {
    		return false;
    	}
    	else {
    		return true;
    	}
	}

	@Override
	public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
		boolean continueLoading = true;
		
        // While paused, loading continues only if the buffered duration stored on the previous
        // call is under 2000 ms; a missing value or missing VideoData stops it, and that result is
        // still published as bufferState.
        if (paused) {
        	VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        	if (videoData != null) {
        		// Metadata 1000 holds the buffered duration in milliseconds
        		Long lapseTime = (Long) videoData.getMetadata(1000);
        		continueLoading = lapseTime != null && lapseTime.longValue() < 2000;
        	}
        	else {
        		continueLoading = false;        		
        	}
        }
        
        if (continueLoading) {
	        long buffer = bufferedDurationUs / 1000;
	        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
	        if (videoData != null) {
	        	// Stored as metadata 1000 for the paused check above and for UVPBandwidthMeter on
	        	// later calls.
	        	videoData.setMetadata(Util.getInternalMethodKeyTag(), 1000, buffer);
	        }
	        
	        // Example with limits 20000 and 60000: a 30000 ms buffer keeps loading, and 50000 ms
	        // stops.
	        continueLoading = buffer < minBuffer || buffer < bufferFillLevel;

	        // A set bitrateAdjusted flag halts loading at once, skipping the bufferState and
	        // priority updates below; an empty buffer clears the flag.
	        if (buffer > 0) {
	        	Object sizeAdjusted = ObjectStore.getInstance().get("AVIA.bitrateAdjusted_" + playerId);
	        	if (sizeAdjusted != null && (boolean)sizeAdjusted) {
	        		return false;
	        	}
	        }
	        else {
	        	ObjectStore.getInstance().put("AVIA.bitrateAdjusted_" + playerId, false);
	        }

	        // positionDiscontinuity is consumed once, while trackSelected stays in place and, when
	        // present, wins over it.
	        if (!continueLoading) {
	        	Boolean value = (Boolean) ObjectStore.getInstance().get("AVIA.positionDiscontinuity_" + playerId);
	        	if (value != null) {
	        		continueLoading = value;
	        		ObjectStore.getInstance().remove("AVIA.positionDiscontinuity_" + playerId);
	        	}

	        	value = (Boolean) ObjectStore.getInstance().get("AVIA.trackSelected_" + playerId);
	        	if (value != null) {
	        		continueLoading = value;
	        	}
	        }

	        // Applied after the flags, so none of them can keep loading past maxBuffer.
	        if (buffer > maxBuffer) {
	        	continueLoading = false;
	        }

	        ObjectStore.getInstance().put("AVIA.bufferState_" + playerId, continueLoading);
	        
	        AviaLog.d("Should Continue Loading: " + continueLoading + ", Buffer: " + (buffer / 1000) + "s[" + (minBuffer / 1000) + ".." + (maxBuffer / 1000) + "]");
	        
	        // priorityTaskAdded keeps the add and remove of priority 0 paired across calls, so the
	        // shared manager never holds it twice.
	        Object value = ObjectStore.getInstance().get("AVIA.priorityTaskManager_" + playerId);
	        if (value != null) {
	        	PriorityTaskManager priorityTaskManager = (PriorityTaskManager)value;
	        	if (continueLoading) {
	        		if (!priorityTaskAdded) {
	        			priorityTaskManager.add(0);
	        			priorityTaskAdded = true;
	        		}
	        		priorityTaskManager.proceedNonBlocking(0);
	        	}
	        	else if (priorityTaskAdded) {
	        		priorityTaskManager.remove(0);
	        		priorityTaskAdded = false;
	        	}
	        }
        }
        else {
        	ObjectStore.getInstance().put("AVIA.bufferState_" + playerId, continueLoading);
        }

        return continueLoading;
	}

    @Override
	public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        long buffer = bufferedDurationUs / 1000;
        // Both initial start and rebuffering need more than 1000 ms buffered; speed and live
        // offset are ignored.
        startPlaybackFlag = rebuffering ? buffer > 1000 : buffer > 1000;
        AviaLog.d("Should Start Playback = " + startPlaybackFlag + ", Buffer = " + (buffer / 1000) + "s");
        return startPlaybackFlag;
	}

    public void start() {
		paused = false;
	}
}
