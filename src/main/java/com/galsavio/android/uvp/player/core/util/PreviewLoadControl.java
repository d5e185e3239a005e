/*
 * Supplies ExoPlayer's load policy for preview playback. It keeps buffering while under the fill
 * level of 17.5 s, stops above 20 s, and starts playback once just over 1000 µs is buffered. It
 * keeps 20 s of back buffer, and its lifecycle callbacks do nothing.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

/**
 * Custom LoadControl for Preview playback.
 */
public class PreviewLoadControl implements LoadControl {

	private static final String TAG = PreviewLoadControl.class.getName();
	
	/**
	 * Static, so all instances share it, and each constructor resets it to 17500 ms.
	 */
	private static long bufferFillLevel;

	/**
	 * Constructor
	 */
	public PreviewLoadControl() {
		bufferFillLevel = 17500L;
	}
	
	@Override
	public boolean retainBackBufferFromKeyframe() {
		return false;
	}
	
	@Override
	public Allocator getAllocator() {
		// Each call builds a new allocator handing out 32 KiB segments.
		return new DefaultAllocator( true, 32*1024);
	}

	@Override
	public long getBackBufferDurationUs() {
		return 20*1000*1000L;
	}
	
	@Override
	public void onPrepared() {
	}
	
	@Override
	public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups,
			com.google.android.exoplayer2.trackselection.ExoTrackSelection[] trackSelections) {
		
	}
	
	@Override
	public void onStopped() {
	}
	
	@Override
	public void onReleased() {
	}

	@Override
	public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
		// bufferedDurationUs / 1000L -> ms
		// Fill up as needed to get to 20 seconds
		
		boolean cl = false;
		long bms = bufferedDurationUs / 1000L;
		// At a fill level of 17500 ms the 10000 test never decides alone: 15 s buffered gives
		// true, 18 s gives false.
		if ( bms < 10000 || bms < bufferFillLevel ) {
			cl = true;
		}
		
		// Caps buffering at 20 s even if the fill level is raised above it.
		if ( bms > 20000L ) {
			cl = false;
		}
		
		AviaLog.d( "Should Continue Loading: " + cl + ", Buffer: " + (bms / 1000L) + "s[20..]" );
		return cl;
	}

	@Override
	public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
		if ( rebuffering ) {
			// The value is in microseconds, so this asks for just over 1 ms; both branches use the
			// same threshold.
			return bufferedDurationUs > 1*1000L;
		}
		else {
			return bufferedDurationUs > 1*1000L;
		}
	}

	
}
