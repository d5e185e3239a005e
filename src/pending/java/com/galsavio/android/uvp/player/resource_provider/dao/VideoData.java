package com.galsavio.android.uvp.player.resource_provider.dao;

import android.annotation.SuppressLint;
import android.view.View;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The older copy of the video data holder, once nested in AbstractResourceProvider; the current one is VideoPlayer.VideoData.
/**
 * Mutable holder for one video's playback settings. Getters hand out the internal maps and
 * list directly, not copies, so a caller who changes a returned collection changes this
 * object.
 */
public class VideoData {
	/**
	 * Use custom player id for video playback 
	 */
	public static final int USE_CUSTOM_PLAYER = 499;

	/**
	 * DRM information. Call getDRM to access.
	 */
	public final static class DRM {
		/**
		 * This shadows the outer provider MIN_SDK (16) inside DRM, so DRM code sees 19 here.
		 */
		public final static int MIN_SDK = 19;
		/**
		 * These values match the literals in toString, so adding a type means updating both
		 * places.
		 */
		public static final int DRM_TYPE_STANDARD = 0;
		public static final int DRM_TYPE_WIDEVINE = 1;
		public static final int DRM_TYPE_PLAYREADY = 2;
		public static final int DRM_TYPE_CLEARKEY = 3;
		
		/**
		 * An int field starts at 0, so a new DRM reports DRM_TYPE_STANDARD until setType is
		 * called.
		 */
		private int type;
		private String uri;
		private final Map<String, String> drmParameterMap = new HashMap<String, String>();
		private final Map<String, String> drmHeaderMap = new HashMap<String, String>();
		
		/**
		 * The constructor is package-private, so code outside this package reaches a DRM only
		 * through VideoData.getDrm.
		 */
		DRM() {
		}

		/**
		 * Add DRM header
		 * @param key Http header key
		 * @param value Http header value
		 */
		public void addDRMHeader(String key, String value) {
			// A null value is skipped and any header already under that key is left unchanged.
			if (value != null) {
				drmHeaderMap.put(key, value);
			}
		}

		/**
		 * Add DRM parameter
		 * @param key Http parameter key
		 * @param value Http parameter value
		 */
		public void addDRMParameter(String key, String value) {
			// A null value is skipped and any parameter already under that key is left
			// unchanged.
			if (value != null) {
				drmParameterMap.put(key, value);
			}
		}
		
		/**
		 * Get map of DRM headers
		 * @return Map of DRM headers
		 */
		public Map<String, String> getDrmHeaders() {
			// This returns the live map, so callers' changes affect the headers held here.
			return drmHeaderMap;
		}

		/**
		 * Get map of DRM parameters
		 * @return Map of DRM parameters
		 */
		public Map<String, String> getDrmParameters() {
			// This returns the live map, so callers' changes affect the parameters held here.
			return drmParameterMap;
		}
		
		/**
		 * Get type of DRM. Types are DRM_TYPE_STANDARD, DRM_TYPE_WIDEVINE, 
		 * DRM_TYPE_PLAYREADY and DRM_TYPE_CLEARKEY 
		 * @return DRM type
		 */
		public int getType() {
			return type;
		}
		
		/**
		 * Get URI of DRM
		 * @return DRM URI
		 */
		public String getUri() {
			return uri;
		}
		
		/**
		 * Remove all DRM headers
		 */
		public void removeDRMHeaders() {
			drmHeaderMap.clear();
		}

		/**
		 * Remove all DRM parameters
		 */
		public void removeDRMParameters() {
			drmParameterMap.clear();
		}

		/**
		 * Set type of DRM in the video. Types are DRM_TYPE_STANDARD, DRM_TYPE_WIDEVINE, 
		 * DRM_TYPE_PLAYREADY and DRM_TYPE_CLEARKEY
		 * @param type DRM type
		 */
		public void setType(int type) {
			this.type = type;
		}
		
		/**
		 * Set URI of DRM
		 * @param uri DRM URI
		 */
		public void setUri(String uri) {
			this.uri = uri;
		}
		
		@Override
		public String toString() {
			// The switch uses literals that must match the DRM_TYPE_* constants. An unlisted
			// type gives an empty name, for example "Type=,Uri=null" for type 7 with no URI.
			String type = "";
			switch (this.type) {
			case 0:
				type = "STANDARD";
				break;
			case 1:
				type = "WIDEVINE";
				break;
			case 2:
				type = "PLAYREADY";
				break;
			case 3:
				type = "CLEARKEY";
				break;
			}
			return "Type=" + type + "," + "Uri=" + uri;
		}
	}
	
	/**
	 * Fixed at construction and used to tell players apart when several run at once.
	 */
	private final long resourceId;
	private String contentSourceId = null;
	private String contentId;
	private String contentExternalId;
	private String contentUri = null;
	private String playerId;
	/**
	 * -1 means the type has not been set. The documented values are 3, 4 and 5.
	 */
	private int contentType = -1;
	/**
	 * All bitrates default to 0 until set.
	 */
	private long maxBitrate = 0;
	private long startBitrate = 0;
	private long minBitrate = 0;
	private long currentBitrate = 0;
	/**
	 * -1 means no position has been recorded yet.
	 */
	private long playerPosition = -1;
	private boolean liveFlag = false;
	/**
	 * Auto play is on unless turned off.
	 */
	private boolean autoPlayFlag = true;
	private boolean adFlag = false;
	private boolean offlinePlayback;
	private boolean offlineDownload;
	private boolean localAssetFlag;
	private boolean vr360Flag = false;
	private boolean useCustomPlayerFlag;
	private boolean onlineDrmKeysFlag = false;
	
	/**
	 * Title and name start as empty strings, while the id and URI fields start as null.
	 */
	private String title = "";
	private String name = "";
	private VideoAd currentAd = null;
	/**
	 * Starts empty, but setAdList stores whatever it is given, including null.
	 */
	private List<VideoAd> adList = new ArrayList<VideoAd>();
	/**
	 * Every VideoData starts with a non-null DRM, and there is no setter to replace it.
	 */
	private DRM drm = new DRM();
	
	/**
	 * Integer keys are boxed in a HashMap. The SuppressLint on the constructor silences the
	 * lint hint to use SparseArray, since field initializers run as part of the constructor.
	 */
	private final Map<Integer, Object> metadataMap = new HashMap<Integer, Object>();
	private final Map<String, String> subtitleUriMap = new HashMap<String, String>();
	private final Map<String, String> parameterMap = new HashMap<String, String>();
	private final Map<String, Object> customMetadata = new HashMap<String, Object>();
	
	/**
	 * Constructor
	 * @param resourceId Unique resource identifier
	 */
	@SuppressLint("UseSparseArrays")
	public VideoData(long resourceId) {
		this.resourceId = resourceId;
		this.contentUri = null;
		this.contentExternalId = null;
		this.contentId = null;
		this.offlinePlayback = false;
		this.offlineDownload = false;
		this.localAssetFlag = false;
		this.useCustomPlayerFlag = false;
	}
	
	/**
	 * Remove closed caption URI from list referenced by its language
	 * @param language Language to remove
	 */
	public void clearSubtitle(String language) {
		// A null language is ignored.
		if (language != null) {
			subtitleUriMap.remove(language);
		}
	}

	/**
	 * Get ad flag indicating if video is paused in ad
	 * @return true if video is paused in ad, false if not
	 */
	public boolean getAdFlag() {
		return adFlag;
	}

	/**
	 * Get list of ads associated with the current IMA content request
	 * @return List of ads
	 */
	public List<VideoAd> getAdList() {
		return adList;
	}
	
	/**
	 * Get closed caption languages
	 * @return Closed caption languages
	 */
	public List<String> getClosedCaptionLanguages() {
		// Returns a new list, so changing it leaves the subtitle map alone. Its order follows
		// HashMap iteration and is not fixed.
		return new ArrayList<String>(subtitleUriMap.keySet());
	}

	/**
	 * Get closed caption URI
	 * @param language Desired language
	 * @return Closed caption URI for specified language or null if not found
	 */
	public String getClosedCaptionUri(String language) {
		// Returns null when no URI is stored for the language.
		return subtitleUriMap.get(language);
	}
	
	/**
	 * Get a map of all closed caption URI references
	 * @return Map of all closed captions
	 */
	public Map<String, String> getClosedCaptionUriMap() {
		// This is the live map, so writes through it skip the empty-URI check in
		// setClosedCaptionUri.
		return subtitleUriMap;
	}
	
	/**
	 * Get content external id (used for heartbeat)
	 * @return Content external id
	 */
	public String getContentExternalId() {
		return contentExternalId;
	}

	/**
	 * Get content id used for creating IMA content request
	 * @return Content ID
	 */
	public String getContentId() {
		return contentId;
	}

	/**
	 * Get content source id used for creating IMA content request
	 * @return Content source ID
	 */
	public String getContentSourceId() {
		return contentSourceId;
	}
	
	/**
	 * Get content type
	 * @return Content type: Episode (3), Series (4) and Special (5)
	 */
	public int getContentType() {
		return contentType;
	}
	
	/**
	 * Get content URI with any associated subtitles and/or timed metadata references 
	 * @return Content URI
	 */
	public String getContentUri() {
		return contentUri;
	}
	
	/**
	 * Get current bitrate
	 * @return Current bitrate
	 */
	public long getCurrentBitrate() {
		return currentBitrate;
	}
	
	/**
	 * Get custom metadata
	 * @param key Key of metadata to get
	 * @return Custom metadata value
	 */
	public Object getCustomMetadata(String key) {
		return customMetadata.get(key);
	}
	
	/**
	 * Get custom metadata map
	 * @return Map of custom metadata
	 */
	public Map<String, Object> getCustomMetadata() {
		return customMetadata;
	}
	
	/**
	 * Get DRM information
	 * @return DRM information
	 */
	public DRM getDrm() {
		return drm;
	}
	
	/**
	 * Get live flag
	 * @return true if live video, false if not
	 */
	public boolean getLiveFlag() {
		return liveFlag;
	}
	
	/**
	 * Get Maximum bitrate. Default is 0.
	 * @return Maximum bitrate
	 */
	public long getMaxBitrate() {
		return maxBitrate;
	}
	
	/**
	 * Get metadata for content
	 * @param key Metadata type to get
	 * @return Metadata value
	 */
	public Object getMetadata(Integer key) {
		return metadataMap.get(key);
	}

	/**
	 * Get metadata map for content
	 * @return Metadata map
	 */
	public Map<Integer, Object> getMetadata() {
		return metadataMap;
	}

	/**
	 * Get current minimum bitrate. Default is 0.
	 * @return Minimum bitrate
	 */
	public long getMinBitrate() {
		return minBitrate;
	}
	
	/**
	 * Get name of video used for automation
	 * @return Name of video
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get request parameters
	 * @return Map of request parameters
	 */
	public  Map<String, String> getParameters() {
		return parameterMap;
	}
	
	/**
	 * Get unique player id (used for automation)
	 * @return Player id
	 */
	public String getPlayerId() {
		return playerId;
	}
	
	/**
	 * Get player's current position
	 * @return Player position
	 */
	public long getPlayerPosition() {
		return playerPosition;
	}

	/**
	 * Get resource identifier
	 * @return Resource identifier used to identify players in a multi player environment
	 */
	public long getResourceId() {
		return resourceId;
	}

	/**
	 * Get initial start bitrate. Default is 0.
	 * @return Start bitrate
	 */
	public long getStartBitrate() {
		return startBitrate;
	}
	
	/**
	 * Get title of video
	 * @return Title of video
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Get current video Ad
	 * @return Current video ad or null if no current ad
	 */
	public VideoAd getVideoAd() {
		return currentAd;
	}
	
	/**
	 * Get auto play flag
	 * @return true if playback is auto, false if manual
	 */
	public boolean isAutoPlay() {
		return autoPlayFlag;
	}
	
	/**
	 * Get local asset flag indicating if the content URI reference is a local file.
	 * @return true if content uri is a local asset, false if not.
	 */
	public boolean isLocalAssetFlag() {
		return localAssetFlag;
	}
	
	/**
	 * Check if offline download is enabled
	 * @return true if enabled, false if not
	 */
	public boolean isOfflineDownload() {
		return offlineDownload;
	}
	
	/**
	 * Check if offline playback is enabled
	 * @return true if enabled, false if not
	 */
	public boolean isOfflinePlayback() {
		return offlinePlayback;
	}
	
	/**
	 * Check if online DRM keys are enabled
	 * @return true if enabled, false if not
	 */
	public boolean isOnlineDrmKeys() {
		return onlineDrmKeysFlag;
	}
	
	/**
	 * Check if resource provider is setup to use its own player (LinearTV)
	 * @return true if using provider's player, false if not
	 */
	public boolean isUseCustomPlayer() {
		return useCustomPlayerFlag;
	}
	
	/**
	 * Get VR 360 flag indicating if this is vr 360
	 * @return true if vr 360 video is playing, false if not
	 */
	public boolean isVR360() {
		return vr360Flag;
	}
	
	/**
	 * Set ad flag indicating if video in ad
	 * @param inAd Value of ad flag, true if video in ad, false if not
	 */
	public void setAdFlag(boolean inAd) {
		this.adFlag = inAd;
	}
	
	/**
	 * Set list of ads associated with the current IMA content request
	 * @param adList List of ads
	 */
	public void setAdList(List<VideoAd> adList) {
		// The given list is stored as is, and getAdList returns that same reference.
		this.adList = adList;
	}
	
	/**
	 * Set full auto play flag
	 * @param fullAuto Flag indicating if auto play is enabled
	 */
	public void setAutoPlay(boolean fullAuto) {
		this.autoPlayFlag = fullAuto;
	}
	
	/**
	 * Set closed caption URI for specified language
	 * @param language Language
	 * @param uri URI associated with language
	 */
	public void setClosedCaptionUri(String language, String uri) {
		// A null or empty URI removes the language instead of storing it. For example,
		// setClosedCaptionUri("en", "") drops any "en" entry, so the map never holds empty
		// URIs through this setter.
		if (uri != null && uri.length() > 0) {
			subtitleUriMap.put(language, uri);
		} else {
			subtitleUriMap.remove(language);
		}
	}

	/**
	 * Set content external id (used with heartbeat)
	 * @param externalId Content external id
	 */
	public void setContentExternalId(String externalId) {
		this.contentExternalId = externalId;
	}

	/**
	 * Set content id used when creating IMA content request
	 * @param contentId Content id
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * Set content source id used when creating IMA content request
	 * @param contentSourceId Content source id
	 */
	public void setContentSourceId(String contentSourceId) {
		this.contentSourceId = contentSourceId;
	}

	/**
	 * Set content type
	 * @param contentType Content type: Episode (3), Series (4) and Special (5)
	 */
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * Set content URI
	 * @param contentUri Content URI
	 */
	public void setContentUri(String contentUri) {
		this.contentUri = contentUri;
	}
	
	/**
	 * Set current bitrate
	 * @param bitrate Current bitrate
	 */
	public void setCurrentBitrate(long bitrate) {
		this.currentBitrate = bitrate;
	}
	
	/**
	 * Set custom metadata
	 * @param key Key for metadata value to set
	 * @param value Custom metadata value
	 */
	public void setCustomMetadata(String key, Object value) {
		// A null value is ignored and any earlier value for the key stays in place. This
		// setter cannot clear an entry.
		if (value != null) {
			customMetadata.put(key, value);
		}
	}
	
	/**
	 * Set live flag indicating if video is live
	 * @param liveFlag Flag indicating if video is live
	 */
	public void setLive(boolean liveFlag) {
		this.liveFlag = liveFlag;
	}
	
	/**
	 * Set local asset flag indicating if the content URI reference is a local file.
	 * @param localAsset true if content uri is a local asset, false if not.
	 */
	public void setLocalAssetFlag(boolean localAsset) {
		this.localAssetFlag = localAsset;
	}

	/**
	 * Set maximum bitrate
	 * @param maxBitrate Maximum bitrate
	 */
	public void setMaxBitrate(long maxBitrate) {
		this.maxBitrate = maxBitrate;
	}
	
	/**
	 * Set metadata type
	 * @param key Identifier for metadata
	 * @param value Metadata value
	 */
	public void setMetadata(Integer key, Object value) {
		// A null value is ignored and any existing value for the key is kept.
		if (value != null) {
			metadataMap.put(key, value);
		}
	}

	/**
	 * Set minimum bitrate
	 * @param minBitrate Minimum bitrate
	 */
	public void setMinBitrate(long minBitrate) {
		this.minBitrate = minBitrate;
	}
	
	/**
	 * Set name of video used for automation
	 * @param name Name of video
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Set flag indicating if content should be saved for offline download
	 * @param value Flag indicating if saving for offline download
	 */
	public void setOfflineDownload(boolean value) {
		this.offlineDownload = value;
	}
	
	/**
	 * Set flag indicating if content should be saved for offline playback
	 * @param value Flag indicating if saving for offline playback
	 */
	public void setOfflinePlayback(boolean value) {
		this.offlinePlayback = value;
	}
	
	/**
	 * Set flag for online DRM keys support
	 * @param value Flag indicating if online DRM keys should be read online, 
	 * false if offline content is decrypted
	 */
	public void setOnlineDrmKeys(boolean value) {
		this.onlineDrmKeysFlag = value;
	}
	
	/**
	 * Set N number of request parameter
	 * @param key Request parameter id
	 * @param value Value of request parameter
	 */
	public void setParameter(String key, String value) {
		// A null value is ignored, so an existing parameter cannot be cleared through this
		// setter.
		if (value != null) {
			parameterMap.put(key, value);
		}
	}

	/**
	 * Set unique Player id
	 * @param playerId Unique player id
	 */
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	/**
	 * Set player position
	 * @param position Player position
	 */
	public void setPlayerPosition(long position) {
		this.playerPosition = position;
	}

	/**
	 * Set start bitrate
	 * @param startBitrate Start bitrate
	 */
	public void setStartBitrate(long startBitrate) {
		this.startBitrate = startBitrate;
	}
	
	/**
	 * Set title of video
	 * @param title Title of video
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Set flag indicating if provider should use its own player (LinearTV).
	 * @param useCustom True if using provider's player, false if using VideoPlayerView
	 */
	public void setUseCustomPlayer(boolean useCustom) {
		this.useCustomPlayerFlag = useCustom;
	}
	
	/**
	 * Set VR360 flag
	 * @param vr360Flag Indicating if vr360 is being used
	 */
	public void setVR360Flag(boolean vr360Flag) {
		this.vr360Flag = vr360Flag;
	}
	
	/**
	 * Set current video Ad
	 * @param ad Current ad
	 */
	public void setVideoAd(VideoAd ad) {
		this.currentAd = ad;
	}
}

