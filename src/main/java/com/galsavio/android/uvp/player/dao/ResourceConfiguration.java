/*
 * Holds the description of one video for the player: a HashMap of metadata values keyed by the
 * integer constants declared here, plus an id, a provider code, flags, a context, a video surface
 * and a two-part sequence id. Callers fill it with setMetadata and the setters before passing it
 * on. makeCopy produces a one-level clone marked as a copy, and clear or clearContext drop
 * references once the configuration is no longer needed. Any object can be stored under any key,
 * because the class checks neither the key nor the value type.
 */
package com.galsavio.android.uvp.player.dao;

import android.content.Context;
import android.view.View;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The ResourceConfiguration class represents all of the information describing
 * the video being played by the player.  The information can come from metadata
 * providers like PlatformProvider and URLProvider, or metadata can be built in 
 * app and be sent to the player via CustomProvider.
 * 
 * The constants in this class provide the key values for setting and getting 
 * resource configuration metadata.
 * 
 */
public final class ResourceConfiguration implements ResourceConfigurationInterface, Serializable {
	public final static int NO_PROVIDER							= 0;
	public final static int URL_PROVIDER						= 1;
	public final static int PLATFORM_PROVIDER					= 2;
	public final static int IMA_PROVIDER						= 3;
	public final static int DAI_PROVIDER						= 4;
	public final static int FW_PROVIDER							= 5;
	public final static int CUSTOM_PROVIDER						= 9;
		
	/*
	 *  Metadata fields
	 */
	public final static int LIVE								= 400;		
	/**
	 * Each metadata key number must stay unique among the keys, because setMetadata stores by this
	 * integer in one map; two names sharing a number would read and overwrite the same entry.
	 */
	public final static int VOLUME_MUTE                  		= 401;
	public final static int VIDEO_TYPE        					= 402;	
	public final static int VIDEO_TYPE_VOD						= 505;	
	public final static int VIDEO_TYPE_LIVE						= 506;	
	public final static int VIDEO_TYPE_LIVE_DVR					= 507;	
	public final static int CONNECTION_TYPE						= 500;	
	public final static int CONNECTION_TYPE_NONE				= 501;	
	public final static int CONNECTION_TYPE_WIRED				= 502;	
	public final static int CONNECTION_TYPE_WIFI				= 503;	
	public final static int CONNECTION_TYPE_CELLULAR			= 504;	
	public final static int NETWORK								= 304;
	public final static int APP_SECTION							= 305;
	public final static int PARTNER								= 300;
	public final static int SUBSCRIPTION_LEVEL					= 301;
	public final static int SUBSCRIPTION_STATUS					= 302;
	public final static int DAI_ID								= 102;
	public final static int AD_PARAMS							= 622;
	public final static int AD_TAG_URL							= 600;
	public final static int CUSTOM_PARAMS						= 601;
	public final static int AD_HOLIDAY							= 661;
	public final static int CUSTOM_AD_UI						= 660;
	public final static int PLAY_PREROLL						= 602;	
	public final static int DRM_URL                      		= 603;
	public final static int DRM_TYPE                     		= 604;
	public final static int DRM_PARAMS                   		= 605;
	public final static int DRM_HEADERS                  		= 606;
	public final static int RESUME_POSITION               		= 607;
	public final static int AUTO_PLAY							= 611;
	public final static int CLEAR_LAST_VIDEO_FRAME        		= 614;
	public final static int DISABLE_POSTROLL              		= 613;
	public final static int CHILD_PROTECTION              		= 669;
	public final static int FALLBACK_URL		       			= 620;
	public final static int URL	                         		= 103;
	public final static int ID                           		= 110;	
	public final static int VIDEO_SOURCE_ID						= 111;
	public final static int OFFLINE_DOWNLOAD        			= 616;
	public final static int OFFLINE_PLAYBACK        			= 615;
	public final static int PPID                          		= 109;
	public final static int CLOSED_CAPTION_URL 					= 104;
	public final static int CLOSED_CAPTION_LANGUAGE				= 105;	
	public final static int TITLE								= 106;
	public final static int NAME								= 107;
	public final static int AD_UI_CONTAINER						= 631;
	public final static int AD_UI_OVERLAYS						= 635;	
	public final static int AUTO_RELOAD							= 632;
	public final static int AUTO_RELOAD_INTERVAL				= 633;
	public final static int CDN_CHECK							= 634;
	public final static int EXTERNAL_DOWNLOADER					= 626;
	public final static int MPX_ID								= 101;
	public final static int P_ID								= 100;
	public final static int MUTED_AD_PLAY						= 628;
	public final static int MUTED_AD_SZ_OVERRIDE				= 629;
	public final static int OMID_AD								= 630;
	public final static int API_KEY                      		= 201;
	public final static int PLATFORM_URL                 		= 202;
	public final static int ONLINE_DRM_KEYS             		= 623;
	public final static int ENABLE_CUSTOM_PLAYER        		= 640;
	public final static int ENABLE_PRIVACY               		= 648;
	public final static int USER_ID                       		= 303;
	public final static int DISABLE_PREMIUM_AUDIO        		= 641;
	public final static int DISABLE_PREMIUM_AUDIO_FOR_ADS		= 642;			
	public final static int DISABLE_MANIFEST_CACHE       		= 643;
	public final static int MOBILE								= 644;
	public final static int ENABLE_SEEK_THUMBNAILS       		= 645;
	public final static int CONTENT_TYPE						= 646;
	public final static int SEEK_THUMBNAIL_URL           		= 649;
	public final static int DVR          						= 650;
	public final static int AUTH_TOKEN  						= 651;
	public final static int HDR_FILTER                    		= 653;	
	public final static int FALLBACK_DRM_URL					= 654;
	public final static int FALLBACK_DRM_TYPE                   = 655;
	public final static int FALLBACK_DRM_PARAMS                 = 656;
	public final static int FALLBACK_DRM_HEADERS                = 657;
	public final static int DRM_KEY_ROTATION                    = 647;
	public final static int ENABLE_NONCE						= 679;
	public final static int HAS_PROMO							= 667;
	public final static int DISABLED_TRACKERS					= 668;
	
	public final static int VR360_3D							= 900;
	
	public final static int STREAM_ACTIVITY_MONITOR_ID			= 639;
	
	// FreeWheel Metadata parameters
	public final static int ENABLE_FREEWHEEL_MODE               = 664;
	public final static int FW_AD_NETWORK_ID                    = 672;
	public final static int FW_AD_PROFILE                       = 673;
	public final static int FW_AD_SITE_SECTION_ID               = 674;
	public final static int FW_AD_VIDEO_ID                      = 675;
	
	// Optional Freewheel metadata parameters
	public final static int FW_AD_SERVER_URL                    = 671;
	public final static int FW_AD_CONFIG                        = 676;
	public final static int FW_AD_VIDEO_DURATION                = 677;
	public final static int FW_AD_ACTIVITY                      = 670;
	public final static int FW_AD_CALLBACK                      = 678;
	
	// DRM types
	public final static int DRM_TYPE_STANDARD					= 0;
	public final static int DRM_TYPE_WIDEVINE					= 1;
	public final static int DRM_TYPE_PLAYREADY					= 2;
	public final static int DRM_TYPE_CLEARKEY					= 3;
	public final static int DRM_TYPE_WIDEVINE_SECURITY_LEVEL	= 101;
	public final static int DRM_TYPE_WIDEVINE_HDCP_LEVEL		= 102;
	public final static int DRM_TYPE_WIDEVINE_MAX_HDCP_LEVEL	= 103;
	
	// Content types
	public final static int CONTENT_TYPE_HLS					= 0;
	public final static int CONTENT_TYPE_DASH					= 1;
	
	public final static int ENABLE_EMBEDDED_CAPTIONS_FOR_NON_LIVE 	= 658;
	public final static int ENABLE_LARGE_SEEK_THUMBNAIL            	= 662;
	public final static int LIMIT_PREMIUM_AUDIO						= 663;
	public final static int RETAIN_TRACKING_SESSION                 = 665;
	public final static int DISABLE_NON_EMBEDDED_CAPTIONS_FROM_LIVE = 666;
	public final static int LIMIT_INNOVID_INTERACTIVITY		= 659;
	
	// Internal implementation
	private final static String TAG							= ResourceConfiguration.class.getName();
	/**
	 * setMetadata never leaves a null value here, since null removes the key. The map itself is
	 * returned by getMetadata(), so changes made through that reference bypass this rule.
	 */
	private final Map<Integer, Object> metadata;
	/**
	 * Has a fixed length of 2 and is written only by setSequenceId; getSequenceId hands out this
	 * same array.
	 */
	private final int[] sequenceId;
	private Context context;
	/**
	 * Built in the constructor from id 0. setId does not rebuild it, and clear sets it to null.
	 */
	private VideoPlayer.VideoData videoData;
	private long id;
	private int provider;
	private boolean playedFlag;
	private boolean localAssetFlag;
	private boolean vr360Flag;
	private boolean validatedFlag;
	/**
	 * True only on objects made by makeCopy; it makes makeCopy return the object itself instead of
	 * copying again.
	 */
	private boolean isClone;
	private View playerSurface;
	
	/**
	 * Constructor that builds a ResourceConfiguration instance so that it can be passed
	 * to VideoPlayer.
	 * 
	 * @param context Current application context.
	 */
	public ResourceConfiguration(Context context) {
		this.context  	= context;
		id				= 0;
		provider		= 0;
		metadata		= new HashMap<>();
		// id is still 0 here, so videoData is always built from 0, including for copies, whose id
		// is set only after construction.
		videoData		= new VideoPlayer.VideoData(id);
		playedFlag		= false;
		localAssetFlag	= false;
		vr360Flag		= false;
		validatedFlag	= false;
		isClone			= false;
		sequenceId		= new int[2];
	}//ResourceConfiguration
		
	/**
	 * Set internal validated flag
	 * 
	 * @param key Library use only.
	 * @param flag Library use only.
	 */
	public void setValidated(String key, boolean flag) {
		// Changes the flag only when the key equals Util.getInternalMethodKeyTag(). Any other key
		// is ignored without error, and a null key throws NullPointerException from equals.
		if (key.equals(Util.getInternalMethodKeyTag())) {
			validatedFlag = flag;
		}
	}//setValidated

	@Override
	public void setMetadata(Integer key, Object metaObject) {
		// A null value removes the entry
		if (metaObject != null) {
			// Storing null deletes instead: setMetadata(AUTO_PLAY, null) removes the entry, so
			// getMetadata(AUTO_PLAY) then returns null just as if it had never been set.
			metadata.put(key, metaObject);			
		} else {
			metadata.remove(key);
		}
	}//setMetadata
	
	@Override
	public Object getMetadata(Integer key) {
		// Returns null both for a missing key and after a removal; values come back as Object, so
		// callers must cast them.
		return metadata.get(key);
	}//getMetadata
	
	/**
	 * Use to save the id sequence for sorting resource configurations.
	 * 
	 * @param id1 First part of the sequence id
	 * @param id2 Second part of the sequence id
	 */
	public void setSequenceId(int id1, int id2) {
		sequenceId[0]	= id1;
		sequenceId[1]	= id2;
	}//setSequenceId

	/**
	 * Make a shallow copy of the current ResourceConfiguration.
	 * 
	 * @return Copy of the ResourceConfiguration
	 */
	public ResourceConfiguration makeCopy() {
		// A copy asked to copy itself returns itself, so copies are never copied further; an
		// original can still be copied many times.
		if (isClone) {
			return this;
		}
		ResourceConfiguration copy = new ResourceConfiguration(getContext());
		copy.isClone = true;
		copy.setId(getId());
		// Each copy starts unplayed even if the original has been played.
		copy.setPlayedFlag(false);
		copy.setLocalAssetFlag(isLocalAsset());
		copy.setProvider(getProvider());
		copy.setVR360Flag(isVr360());
		// Passes the internal key tag so setValidated accepts the flag; without it the copy would
		// stay unvalidated.
		copy.setValidated(Util.getInternalMethodKeyTag(), isValidated());
		// The copy is shallow: it shares the same view, context and metadata value objects, and
		// only its map and sequence array are new.
		copy.setVideoSurface(getVideoSurface());
		copy.setSequenceId(getSequenceId()[0], getSequenceId()[1]);
		// Entries go one by one into the copy's own map, fresh from its constructor, so a later
		// setMetadata on either object does not change the other's entries.
		for (Integer key : getMetadata().keySet()) {
			copy.setMetadata(key, getMetadata(key));
		}
		// Must run after the copy loop, or the overlays would be missing from the copy as well;
		// afterwards getMetadata(AD_UI_OVERLAYS) on the original returns null.
		setMetadata(AD_UI_OVERLAYS, null);		// Overlay views stay only with the copy
		return copy;
	}//makeCopy
	
	/**
	 * Deletes all of the metadata in the resource configuration including the context.
	 */
	public void clear() {
		// Leaves the id, provider, flags and sequence id as they were. Afterwards getVideoData
		// returns null, and the metadata map is empty but still usable.
		context			= null;
		playerSurface	= null;
		videoData		= null;
		metadata.clear();
	}//clear
	
	/**
	 * Set the context in the resource configuration instance to null.
	 */
	public void clearContext() {
		// Only the context is dropped; a later makeCopy passes this null context to the copy's
		// constructor.
		context	= null;
	}//clearContext

	public Context getContext() {
		return context;
	}//getContext
	
	public long getId() {
		return id;
	}//getId
	
	public Map<Integer, Object> getMetadata() {
		// Returns the live map, not a copy; makeCopy iterates it directly.
		return metadata;
	}//getMetadata
	
	public int getProvider() {
		return provider;
	}//getProvider
	
	public int[] getSequenceId() {
		// This is the same array as the field, so writing into it changes this configuration's
		// sequence id.
		return sequenceId;
	}//getSequenceId
	
	public VideoPlayer.VideoData getVideoData() {
		// Returns null after clear.
		return videoData;
	}//getVideoData	
	
	@Override
	public View getVideoSurface() {
		return playerSurface;
	}//getVideoSurface
	
	public boolean isLocalAsset() {
		return localAssetFlag;
	}//isLocalAsset
	
	public boolean isPlayed() {
		// makeCopy always sets this to false on the copy.
		return playedFlag;
	}//isPlayed
	
	public boolean isValidated() {
		return validatedFlag;
	}//isValidated
	
	public boolean isVr360() {
		return vr360Flag;
	}//isVr360
	
	public void setId(long id) {
		this.id	= id;
	}//setId
	
	public void setLocalAssetFlag(boolean localFlag) {
		this.localAssetFlag	= localFlag;
	}//setLocalAssetFlag
	
	public void setPlayedFlag(boolean played) {
		this.playedFlag	= played;
	}//setPlayedFlag
	
	@Override
	public void setProvider(int provider) {
		this.provider	= provider;
	}//setProvider
	
	public void setVR360Flag(boolean vrFlag) {
		this.vr360Flag	= vrFlag;
	}//setVR360Flag
	
	@Override
	public void setVideoSurface(View vdoSurface) {
		// makeCopy passes this same view to the copy, so both refer to one surface.
		this.playerSurface	= vdoSurface;
	}//setVideoSurface
}
