package com.galsavio.android.uvp.player.core.util;

import android.view.View;

import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.PreviewInterface;
import com.galsavio.android.uvp.player.dao.UVPEvent;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Container for Preview Players
 */
public class PreviewPlayer {

	private static final String TAG = PreviewPlayer.class.getName();
	
	// Immutable
	private final SimpleExoPlayer player;
	private final String playerId;
	private final View playerView;

	// Mutable
	private Thread eventLoopThread;
	private UVPBandwidthMeter bandwidthMeter;
	private PreviewInterface callback;
	private String url;
	private boolean renderedFlag;
	private volatile boolean eventLoopFlag;
	
	/**
	 * Constructor
	 * @param playerId Player ID
	 * @param player ExoPlayer
	 * @param callback Callback implementation
	 * @param url Url string
	 * @param playerView Associated playerView object
	 * @param bandwidthMeter Associated UVPBandwidthMeter object
	 */
	public PreviewPlayer(final String playerId, final SimpleExoPlayer player, final PreviewInterface callback, 
		final String url, final View playerView, final UVPBandwidthMeter bandwidthMeter ) {
		this.playerId = playerId;
		this.player = player;
		this.callback = callback;
		this.url = url;
		this.playerView = playerView;
		this.bandwidthMeter = bandwidthMeter;
		this.renderedFlag = false;
		this.eventLoopFlag = true;
	}
	/**
	 * These static accessors read the fields from the anonymous event-loop thread.
	 */
	static PreviewInterface peekCallback( final PreviewPlayer pp ) {
		return pp.callback;
	}
	static boolean isEventLoopActive( final PreviewPlayer pp ) {
		return pp.eventLoopFlag;
	}
	static SimpleExoPlayer peekPlayer( final PreviewPlayer pp ) {
		return pp.player;
	}
	static String peekPlayerId( final PreviewPlayer pp ) {
		return pp.playerId;
	}
	/**
	 * @return Associated bandwidth meter
	 */
	public UVPBandwidthMeter getBandwidthMeter() {
		return bandwidthMeter;
	}
	
	/**
	 * @return Associated PreviewInterface callback object
	 */
	public PreviewInterface getCallback() {
		return callback;
	}
	
	/**
	 * @return Returns associated ExoPlayer object
	 */
	public SimpleExoPlayer getPlayer() {
		return player;
	}
	
	/**
	 * @return Returns the associated playerId
	 */
	public String getPlayerId() {
		return playerId;
	}

	/**
	 * @return Associated PlayerView
	 */
	public View getPlayerView() {
		return playerView;
	}
	
	/**
	 * @return Associated Url for this player
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * @return TRUE if this player has already been rendered
	 */
	public boolean isRendered() {
		return renderedFlag;
	}
	
	/**
	 * Run the Player Thread currently associated with this PreviewPlayer
	 */
	public void runEventLoop() {
		
		// Each call starts a new thread; an earlier one keeps running until the flag is cleared.
		eventLoopThread = new Thread() {

			@Override
			public void run() {

				// The flag is set true only in the constructor, so after stopEventLoop a new loop
				// exits at once.
				while ( isEventLoopActive( PreviewPlayer.this ) ) {
					
					try {
					
						// Send a progress event
						if ( peekPlayer( PreviewPlayer.this ).getPlayWhenReady() ) {
							
							// getDuration() is used as both content and absolute duration; a negative value
							// skips the tick, but the loop still waits.
							long duration = peekPlayer( PreviewPlayer.this ).getDuration();
							if ( duration >= 0 ) {
								
								UVPEvent evt = new UVPEvent( peekPlayerId( PreviewPlayer.this ), UVPEvent.EVENT_PREVIEW, UVPEvent.EVENT_SUB_PROGRESS );
								PlaybackPosition playbackPosition = new PlaybackPosition();
								playbackPosition.setContentPosition( peekPlayer( PreviewPlayer.this ).getContentPosition() );
								playbackPosition.setContentDuration( duration );
								// Absolute fields mirror the content fields.
								playbackPosition.setAbsolutePosition( playbackPosition.getContentPosition() );
								playbackPosition.setAbsoluteDuration( duration );
								playbackPosition.setLive( false );
								
								evt.setPlaybackPosition( Util.getInternalMethodKeyTag(), playbackPosition );
								Util.sendEventNotification( evt );
								
								// Preview Callback
								if ( peekCallback( PreviewPlayer.this ) != null ) {
									// The callback is read on every tick, so setCallback takes
									// effect on the next one; the event above is sent even with no
									// callback.
									peekCallback( PreviewPlayer.this ).onProgress( peekPlayerId(PreviewPlayer.this ), playbackPosition );
								}
							}
						}
						
						// Poll every 500 ms; an exception thrown before here is followed by the
						// same delay in the handler below.
						Util.delay( 500 );
					}
					catch ( Exception eep ) {
						// Errors are ignored and the loop continues
						try {
							Util.delay( 500 );
						}
						catch ( Exception ignored ) {
						}
					}
				}
			}
		};
		
		eventLoopThread.start();
	}
	
	/**
	 * @param callback Associated PreviewInterface object
	 */
	public void setCallback(final PreviewInterface callback) {
		this.callback = callback;
	}
	
	/**
	 * @param renderedFlag TRUE if this player has been previously rendered
	 */
	public void setRendered(boolean renderedFlag) {
		this.renderedFlag = renderedFlag;
	}
	
	/**
	 * @param url Associated url to assign to this player
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Stop the Player thread to tell this thread to stop sending progress notifications
	 */
	public void stopEventLoop() {
		// This only clears the flag; the thread ends after its current iteration, with no join.
		eventLoopFlag = false;
	}
}
