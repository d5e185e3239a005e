/*
 * Plays a single content URL for one player. loadContent registers the provider with the router
 * and the event distributor, fills the VideoData from configuration metadata (redirects followed,
 * proxy applied, content type, captions, live flag), sends init and load events, and calls
 * loadPlayer. loadPlayer either starts the player or, for offline non-live content, hands the
 * stream to an external downloader. onEvent reloads a live stream after an error of class 100
 * while the network is up. Ad and seek methods return fixed values.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.content.Context;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ExternalDownloaderVideoData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.resource_provider.dao.AbstractResourceProvider;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class URLProvider extends AbstractResourceProvider {
    public static final int MIN_SDK = 16;

	private static final String TAG = URLProvider.class.getName();

	/**
	 * Null until loadContent stores it; the position, duration, pause, resume and onEvent methods
	 * all read it.
	 */
	private String playerId = null;
	private VideoPlayer.VideoData videoData = null;
	/**
	 * Starts from metadata key 611 in loadContent; resume sets it to true, and every loadPlayer
	 * call copies it into the VideoData.
	 */
	private boolean autoPlayFlag = true;
	private final String streamId = null;
	/**
	 * Set by loadContent; when true and the stream is not live, loadPlayer takes the offline
	 * branch instead of starting playback.
	 */
	private boolean offlineFlag = false;
	private boolean inAd = false;
	private boolean inAdPod = false;
	private boolean paused = false;
	/**
	 * Set only on the direct startPlayer path in loadPlayer, not on the external downloader path,
	 * and it gates live reloads in onEvent.
	 */
	private boolean playbackStartedFlag = false;
	/**
	 * The single event type passed to subscribe and unSubscribe.
	 */
	private final List<Integer> eventTypeList = Arrays.asList(new Integer[] {9});
	
	/**
	 * Applies the current autoplay flag, then stops early when no content URI is set, sending an
	 * ad end event for ads or a content event with false otherwise.
	 */
	private void loadPlayer(String playerId, VideoPlayer.VideoData videoData) {
		try {
			videoData.setAutoPlay(Util.getInternalMethodKeyTag(), autoPlayFlag);
			if(videoData.getContentUri() == null) {
				if(videoData.getAdFlag()) {
					Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END));
				}
				else {
					Util.sendContentEvent(playerId, false);
				}
				return;
			}
			// Example: a stored load time of 1000 with the clock at 1450 logs 450 mSecs; the
			// stored value must be a Long.
			Object loadTimeVal = ObjectStore.getInstance().get(Util.concatenate("AVIA.loadTime_", playerId));
			if(loadTimeVal != null) {
				long loadTime = (Long) loadTimeVal;
				AviaLog.d("Processing Time (Provider Load): " + (System.currentTimeMillis() - loadTime) + " mSecs");
			}
				// Live streams ignore the offline flag and always go to startPlayer.
				if(offlineFlag && !videoData.getLiveFlag()) {
					if(Util.isExternalDownloader(playerId)) {
						if(videoData.isOfflinePlayback()) {
							Util.startPlayer(playerId, videoData);
						}
						else {
							UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_OFFLINE, UVPEvent.EVENT_SUB_READY);
							// The supplier reads the DRM and content fields only when it is
							// called, so it reflects videoData at that moment.
							event.setData(Util.getInternalMethodKeyTag(), () ->
									new ExternalDownloaderVideoData(videoData.getDrm().getType(),
													   videoData.getDrm().getUri(),
													   videoData.getContentUri(),
													   videoData.getContentType(),
													   videoData.getClosedCaptionUriMap()));
							Util.sendEventNotification(event);
							Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
						}
					}
					else {
						PlaybackManager.getInstance().setException(playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 26);
					}
				}
				else {
					Util.startPlayer(playerId, videoData);
					playbackStartedFlag = true;
				}
		}
		catch(Exception e) {
			// Any exception in this method, including a failed cast of the load time, becomes a
			// warning with code 26 and is not rethrown.
			PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(), e, 26);
		}
	}
	
	@Override
	public void adjustBitrate() {
	}

	@Override
	public void disableAdPostroll() {
	}

	/**
	 * -1 signals that this provider has no ad duration.
	 */
	@Override
	public long getAdDuration() {
		return -1;
	}
	
	@Override
	public long getAdPosition() {
		return -1;
	}

	@Override
	public long getContentDuration() {
		return UVPAPI.getInstance().getDuration(playerId);
	}
	
	/**
	 * A UVPAPIException is logged and turned into -1.
	 */
	@Override
	public long getContentPosition() {
		try {
			return UVPAPI.getInstance().getPosition(playerId);
		}
		catch(UVPAPIException e) {
			AviaLog.e(e);
		}
		return -1;
	}
	
	/**
	 * streamId is a final field initialised to null, so this always returns null.
	 */
	@Override
	public String getId(){
		return streamId;
	}

	@Override
	public int getMinSdk() {
		return MIN_SDK;
	}

	@Override
	public String getName() {
		return "URL";
	}

	@Override
	public boolean isInAd() {
		return inAd;
	}
	
	@Override
	public boolean isInAdPod() {
		return inAdPod;
	}
	
	@Override
	public boolean isInAdSnap() {
		return false;
	}
	
	@Override
	public boolean isPaused() {
		return paused;
	}
	
	@Override
	public boolean isSSAI() {
		return false;
	}
	
	/**
	 * playerId is stored and the provider registered and subscribed before any event is sent, so
	 * errors raised during loading reach onEvent. Key 611 must hold a Boolean; when it is false, a
	 * pending-play entry in ObjectStore can switch autoplay back on, e.g. 611 false with a pending
	 * true gives true.
	 */
	@Override
	public void loadContent(String playerId, ResourceConfiguration configuration) throws Exception {
		this.playerId = playerId;
		PlaybackManager.getInstance().getResourceProviderRouter().addResourceProvider(playerId, this);
		EventDistributor.getInstance().subscribe(playerId, this, eventTypeList);
		autoPlayFlag = (Boolean) configuration.getMetadata(611);
		if(!autoPlayFlag) {
			Object autoPlayVal = ObjectStore.getInstance().get(Util.concatenate("AVIA.pendingPlay_", playerId));
			if(autoPlayVal != null) {
				autoPlayFlag = (Boolean) autoPlayVal;
			}
		}
		// The pending-play entry is removed whether or not it was used, so it affects only this
		// load.
		ObjectStore.getInstance().remove(Util.concatenate("AVIA.pendingPlay_", playerId));
		videoData = configuration.getVideoData();
		// An early return here skips all events, although registration and subscription have
		// already happened.
		if(videoData == null) {
			return;
		}
    	Context context = Util.getContext(playerId);
    	if(context == null) {
    		return;
    	}
		videoData.setAutoPlay(Util.getInternalMethodKeyTag(), autoPlayFlag);
		Util.setVideoData(playerId, videoData);
		UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_INIT);
		event.setData(Util.getInternalMethodKeyTag(), () -> configuration);
		Util.sendEventNotification(event);
        offlineFlag = Util.isOffline(configuration);
        videoData.setOfflineDownload(Util.getInternalMethodKeyTag(), offlineFlag);
			// The URL from key 103 has redirects followed first, then the proxy applied; the
			// content type comes from that final URI.
			String contentUrl = Util.followRedirects(playerId, context, (String) configuration.getMetadata(103));
			contentUrl = Util.applyProxy(playerId, contentUrl);
			videoData.setContentUri(Util.getInternalMethodKeyTag(), contentUrl);
			videoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(videoData.getContentUri()));
	        videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), (String) configuration.getMetadata(105), (String) configuration.getMetadata(104));
	        videoData.setLive(Util.getInternalMethodKeyTag(), (Boolean) configuration.getMetadata(400));
	        videoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 1);
	        videoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);
			// Copies configuration key 640 into VideoData key 499 unchanged.
			videoData.setMetadata(Util.getInternalMethodKeyTag(), 499, configuration.getMetadata(640));
			// The load end event goes out before the URI check, so listeners get it even when the
			// URL is empty.
			Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
			// A null URI reports an exception with code 22 here rather than reaching loadPlayer.
			if(videoData.getContentUri() != null) {
        videoData.setMetadata(Util.getInternalMethodKeyTag(), 202, Boolean.FALSE);
        videoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");
        loadPlayer(playerId, videoData);
			}
			else {
				PlaybackManager.getInstance().setException(playerId, "Content Unavailable Error", "Content URL Empty", new PlaybackAssetAccessException("Content Unavailable Error", null), 22);
				AviaLog.d("Exception (148): Content Unavailable");
			}
	}
	
	@Override
	public void onAdClicked(){
	}
	
	@Override
	public void onEvent(UVPEvent event) {
		// Events for other players are ignored.
		if(!event.getPlayerId().equals(playerId)) {
			return;
		}
		switch(event.getType()) {
			case UVPEvent.EVENT_ERROR: {
				// A reload needs all of these: playback started directly, error class 100, stored
				// VideoData present, a live stream and a network connection. Each reload also
				// increments the player's auto-reload count.
				if(playbackStartedFlag) {
					if(event.getError().getErrorClass() == 100) {
 						VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
						if(videoData != null) {
							if(videoData.getLiveFlag()) {
								// Reload the live stream when it fails while the network is available
								if(Util.hasNetworkConnection(event.getPlayerId())) {
									try {
										loadPlayer(playerId, videoData);
										Util.incrementAutoReloadCount(playerId);
									}
									catch(Exception e) {
										PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 30);
										AviaLog.e("Exception (150): Reloading Live Stream -> " + e.getMessage(), e);
									}
								}
							}
						}
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void pause() {
		// Only sets the flag and posts a pause event; the autoplay flag is left as it is.
		paused = true;
		Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PAUSE));
	}
	
	@Override
	public void replaceAdTagParameters(Map<String, String> parameterMap) {
	}
	
	@Override
	public void replaceOverlays(View adOverlays) {
	}
	
	@Override
	public void resume() {
		// Setting autoplay here means a later live reload through loadPlayer starts playing
		// straight away.
		autoPlayFlag = true;
		paused = false;
		Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PLAY));
	}

	@Override
	public long seekTo(long position, boolean forceSkip) {
		// Returns the requested position unchanged and performs no seek.
		return position;
	}
	
	@Override
	public void setInAd(boolean inAd) {
		this.inAd = inAd;
	}
	
	@Override
	public void setInAdPod(boolean inAdPod) {
		this.inAdPod = inAdPod;
	}
	
	@Override
	public boolean skipAd() {
		return false;
	}
	
	@Override
	public void start(String playerId) {
		paused = false;
		// Uses the playerId argument, not the stored field, to subscribe again.
		EventDistributor.getInstance().subscribe(playerId, this, eventTypeList);
	}
	
	@Override
	public void stop(String playerId) {
		paused = true;
		// Unsubscribes the same event type list that start and loadContent subscribe.
		EventDistributor.getInstance().unSubscribe(playerId, this, eventTypeList);
		Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_END));
	}
}
