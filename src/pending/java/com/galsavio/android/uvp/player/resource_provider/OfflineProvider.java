/*
 * Finds the playable location of a downloaded video for one player and passes it to the video
 * player. loadContent settles the auto-play flag and loads the persisted offline index. It can
 * record the configured entry under the content ID, then looks up the stored URI, subtitles and
 * DRM data and writes them into the VideoData before calling loadPlayer. The playerId saved by
 * loadContent is the state that pause, resume, stop and onEvent use, so loadContent must run
 * first. onEvent reacts to error events by reloading live streams once the network is back.
 */
package com.galsavio.android.uvp.player.resource_provider;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.offline.Downloader;
import com.galsavio.android.uvp.player.offline.PersistedDrmKeyStore;
import com.galsavio.android.uvp.player.offline.PersistedOfflineKeyStore;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The OfflineProvider class is responsible for locating the playback source of a downloaded video.
 */
public class OfflineProvider implements EventHandlerInterface, ResourceProviderInterface {

	private final static String logTag = OfflineProvider.class.getName();

	public static final int MIN_SDK = 16;

	/**
	 * Both file names are appended to the Downloader's index path for the player, so the content
	 * index and the DRM key store sit in the same directory.
	 */
	public static final String OFFLINE_INDEX_FILENAME = "OfflineKeys.uvp";
	public static final String OFFLINE_DRM_KEY_FILENAME = "OfflineDrmKeys.uvp";

	private VideoData videoData;
	private boolean autoPlay;

	/**
	 * Stays null until loadContent runs, so onEvent ignores every event before that, and pause,
	 * resume and stop send their events with a null player ID.
	 */
	private String playerId;
	/**
	 * Set by pause and stop and cleared by resume and start; in this class it is read only by
	 * isPaused.
	 */
	private boolean paused;
	private boolean inAd;
	private boolean inAdPod;

	/**
	 * Holds only event type 9, and the same list is passed to subscribe and unSubscribe so that
	 * both calls cover the same set.
	 */
	private final List<Integer> subscribedEvents = new ArrayList<Integer>();

	public OfflineProvider()
	{
		// Event type 9: error events
		this.subscribedEvents.add(Integer.valueOf(9));
		// Subscribing in the constructor means error events arrive before start is called; start
		// subscribes again with this same list.
		EventDistributor.getInstance().subscribe(this, this.subscribedEvents);
		this.videoData = null;
		this.autoPlay = true;
		this.inAd = false;
		this.inAdPod = false;
		this.paused = false;
	}

	/**
	 * Load the url resource for the offline provider.
	 * 
	 * @param playerId - The player ID associated with this configuration.
	 * @param resourceConfiguration - Resource configuration instance
	 * @throws Exception
	 */
	@Override
	public void loadContent(String playerId, ResourceConfiguration resourceConfiguration) throws Exception
	{
		this.playerId = playerId;

		// The configured value wins when it is true. Only when it is false can a pending play
		// request stored under "UVP.pendingPlay_<playerId>" override it. For example, configured
		// false with pending true gives autoPlay true, while configured true ignores the pending
		// value.
		this.autoPlay = (Boolean)resourceConfiguration.getMetadata(Integer.valueOf(611));
		if(!this.autoPlay){
			//Check for user configured auto play value
			Object play = ObjectStore.getInstance().get(Util.concatenate("UVP.pendingPlay_", playerId));
			if ( play != null )
			{
				this.autoPlay   = (Boolean)play;
			}
		}
		//Clear pending auto play operation
		ObjectStore.getInstance().remove(Util.concatenate("UVP.pendingPlay_", playerId));

		Util.setStartPlayer(playerId,true);

		this.videoData = resourceConfiguration.getVideoData();
		// With no VideoData this returns quietly, with no exception or error report, but only
		// after the start flag is set and the pending play key is cleared.
		if ( this.videoData == null )
		{
			return;
		}

		this.videoData.setAutoPlay(Util.getInternalMethodKeyTag(), this.autoPlay);
		// Registering the VideoData against the player lets onEvent read it back later through
		// Util.getVideoData.
		Util.setVideoData(playerId, this.videoData);

		try
		{
			this.videoData.setContext(resourceConfiguration.getContext());

			//Subtitle url from the configuration
			this.videoData.setSubtitleUri(Util.getInternalMethodKeyTag(),(String)resourceConfiguration.getMetadata(Integer.valueOf(105)), null);

			//Load the offline index
			String indexPath = Util.concatenate(Downloader.getInstance().getIndexPath(playerId), 
					OFFLINE_INDEX_FILENAME);

			// The index must be loaded before the put and get below, which go through the same
			// singleton store.
			PersistedOfflineKeyStore.getInstance().loadDataStore(playerId, indexPath);

			//Store the configured offline resource using the ContentID as the key.
			if ( this.videoData.getContentUri() != null && ! this.videoData.getContentUri().equals("offline://") )
			{
				String waitId = (String)resourceConfiguration.getMetadata(Integer.valueOf(103));
				PersistedOfflineKeyStore.getInstance().put(indexPath, 
						this.videoData.getContentId(), 
						waitId);
			}

			//If the current enclosure has been downloaded then load it, otherwise report it as unavailable
			PersistedOfflineKeyStore.Value value = PersistedOfflineKeyStore.getInstance().get(this.videoData.getContentId());
			// This event is sent before the lookup result is checked, so it fires whether or not
			// the content was found.
			Util.sendEventNotification(new UVPEvent(playerId, 6, 2));

			if ( null != value )
			{
				// The stored value replaces the configured content URI, and the content type is
				// then derived from that new URI.
				this.videoData.setContentUri(Util.getInternalMethodKeyTag(), 
						value.getValue());

				this.videoData.setContentType(Util.getInternalMethodKeyTag(), 
						Util.getContentType(this.videoData.getContentUri()));
				this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 
						200,
						0);

				// This can be null only if the stored entry held a null value, and that case is
				// reported as an exception instead of starting playback.
				if ( this.videoData.getContentUri() != null )
				{
					this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");
					this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 202, false);
					this.videoData.setOfflinePlayback(Util.getInternalMethodKeyTag(), true );
					this.videoData.setAutoPlay(Util.getInternalMethodKeyTag(), this.autoPlay);

					//add subtitles to video data
					value = PersistedOfflineKeyStore.getInstance().get(Util.concatenate(this.videoData.getContentId(), 
							".UVP.offlineCCLang"));

					// Subtitle entries are keyed by content ID plus a suffix, for example
					// "abc.UVP.offlineCCLang" and "abc.UVP.offlineCCUrl" for content ID "abc".
					// Both must exist before the configured subtitle is replaced.
					if ( null != value )
					{
						PersistedOfflineKeyStore.Value value2 = PersistedOfflineKeyStore.getInstance().get(Util.concatenate(this.videoData.getContentId(), 
								".UVP.offlineCCUrl"));
						if ( null != value2 )
						{
							this.videoData.setSubtitleUri(Util.getInternalMethodKeyTag(), 
									value.getValue(), 
									value2.getValue() );
						}
					}

					//Append DRM contents to the videoData entity that was used for the offline download
					String drmIndexPath = Util.concatenate(Downloader.getInstance().getIndexPath(playerId), OFFLINE_DRM_KEY_FILENAME);
					PersistedDrmKeyStore.getInstance().loadDataStore(playerId, drmIndexPath);


					byte[] drmValue = PersistedDrmKeyStore.getInstance().get(this.videoData.getContentId());

					// With no stored DRM bytes the DRM settings stay as configured. Otherwise the
					// store decodes the type and URI from the bytes.
					if ( null != drmValue )
					{
						this.videoData.getDrm().setType(Util.getInternalMethodKeyTag(),
								PersistedDrmKeyStore.getInstance().getDrmType(drmValue));
						this.videoData.getDrm().setUri(Util.getInternalMethodKeyTag(),
								PersistedDrmKeyStore.getInstance().getDrmUri(drmValue));
					}

					loadPlayer(playerId, videoData);
				}
				else
				{
					// Missing content is reported through PlayListManager rather than thrown, so
					// loadContent returns normally; only exceptions raised inside the try are
					// logged and rethrown.
					PlayListManager.getInstance().setException(playerId,
							"Content Unavailable Error",
							"Content URL Empty", 
							new PlaybackAssetAccessException("Content Unavailable Error",
									null));
					if ( UVPAPI.getInstance().isDebugMode() )
					{
						LogManager.getInstance().debug(logTag, "Exception (141): Content Unavailable");
					}
				}
			}
			else
			{
				PlayListManager.getInstance().setException(playerId,
						"Content Unavailable Error",
						"Offline Content NOT available",
						new PlaybackAssetAccessException("Content Unavailable Error",
								null));
				if ( UVPAPI.getInstance().isDebugMode() )
				{
					LogManager.getInstance().debug(logTag, "Exception (142): Content Unavailable");
				}
			}

		}
		catch (Exception ex)
		{
			if ( UVPAPI.getInstance().isDebugMode() )
			{
				LogManager.getInstance().error(logTag, Util.concatenate("Exception (93): ", ex.getMessage()));
			}

			// Rethrows the original exception so the caller still sees the failure after the debug
			// log.
			throw ex;
		}

	}
	
	/**
	 * Load the content using the available player.
	 * 
	 * @param playerId - The playerId to be loaded with the content URI and player configuration.
	 * @param videoData - The VideoData instance.
	 */
	@Override
	public void loadPlayer(String playerId, VideoData videoData)
	{
		try
		{
			// The load time is used only for the debug timing line. A stored 1000 with a current
			// time of 1250 logs 250 mSecs.
			Object startTime = ObjectStore.getInstance().get(Util.concatenate("UVP.loadTime_", playerId));
			if ( startTime != null )
			{
				long time  = ((Long)startTime).longValue();

				if ( UVPAPI.getInstance().isDebugMode() )
				{
					LogManager.getInstance().debug(logTag, 
							Util.concatenate("Processing Time (Provider Load): ", 
									(System.currentTimeMillis() - time), 
									" mSecs"));
				}
			}

			VideoPlayer.startPlayer(playerId, videoData);
		}
		catch (Exception ex)
		{
			// Failures to start are downgraded to a warning and not thrown, so this method does
			// not throw back to loadContent or onEvent.
			PlayListManager.getInstance().setWarning(playerId,
					"Playback Error",
					ex.getMessage(), 
					ex);
		}
	}

	@Override
	public void resume()
	{
		// This changes only the field. The auto-play value already written into the VideoData in
		// loadContent is left as it was.
		this.autoPlay = true;
		this.paused = false;
		Util.sendEventNotification(new UVPEvent(this.playerId, 27, 3));
	}

	@Override
	public boolean isPaused()
	{
		return this.paused;
	}

	@Override
	public void pause()
	{
		this.paused = true;
		Util.sendEventNotification(new UVPEvent(this.playerId, 27, 4));
	}

	@Override
	public void start()
	{
		//The offline resource provider has been enabled or has become active.
		this.paused = false;
		EventDistributor.getInstance().subscribe(this, subscribedEvents);
	}


	@Override
	public void stop()
	{
		//The offline resource provider has been disabled or is no longer active.
		this.paused = true;
		// Unsubscribing before the notification and the removal means no error events are handled
		// while the provider is being torn down.
		EventDistributor.getInstance().unSubscribe(this, subscribedEvents);
		Util.sendEventNotification(new UVPEvent(this.playerId, 27, 2));
		PlayListManager.getInstance().removeResourceProvider(this.playerId);
	}

	@Override
	public boolean skip()
	{
		return false;
	}

	@Override
	public void disablePostroll()
	{
	}

	@Override
	public long getAdCountDownTimer()
	{
		// -1 is returned from both timers, meaning this provider reports no countdown.
		return -1;
	}

	@Override
	public long getContentCountDownTimer()
	{
		return -1;
	}

	@Override
	public boolean isInAd() {
		return this.inAd;
	}
	
	@Override
	public void setInAd(boolean flag) {
		this.inAd = flag;
	}
	
	@Override
	public boolean isInAdPod() {
		return this.inAdPod;
	}
	
	@Override
	public void adjustBitrate() {}
	
	@Override
	public boolean isInAdSnap() {
		return false;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public void onEvent(UVPEvent event)
	{
		// Events for other players, and all events before loadContent sets playerId, are dropped
		// here.
		if ( event.getPlayerId().equals(this.playerId) == false)
		{
			return;
		}

		// Error event (9) of error class 100
		if ( event.getType() == 9 && 
				((UVPError)event.getValue()).getErrorClass() == 100)
		{
			// The && short-circuit means the UVPError cast above is applied only to type 9 events.
			// The VideoData is read from the per-player registry, and only a live stream with a
			// network connection is reloaded.
			VideoData videoData = Util.getVideoData(this.playerId);

			//Only reload live streaming assets
			if ( videoData != null && videoData.getLiveFlag() )
			{
				//If connection is restored, reconnect the stream
				if ( Util.hasNetworkConnection(videoData) )
				{
					try
					{
						loadPlayer(this.playerId, videoData);

						// This is counted after loadPlayer returns. Because loadPlayer catches its
						// own exceptions, the count also rises when starting the player failed.
						Util.incrementAutoReloadCount(this.playerId);
					}
					catch (Exception ex)
					{
						PlayListManager.getInstance().setWarning(this.playerId,
								"Playback Error",
								ex.getMessage(), 
								new PlaybackAssetAccessException(ex.getMessage(),
										ex));

						if ( UVPAPI.getInstance().isDebugMode() )
						{
							LogManager.getInstance().error(logTag, Util.concatenate("Exception (143): Reloading Live Stream -> ", ex.getMessage()));
						}
					}
				}
			}
		}
	}
}
