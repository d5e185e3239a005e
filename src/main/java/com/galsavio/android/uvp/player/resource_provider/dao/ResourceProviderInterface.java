package com.galsavio.android.uvp.player.resource_provider.dao;

import android.view.View;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import java.util.Map;

/**
 * Defines the interface that playback providers must implement.
 */
public interface ResourceProviderInterface {

	/**
	 * Adjust bitrate of current resource
	 */
	void adjustBitrate();

	/**
	 * Disable post-roll ad for current resource
	 */
	void disableAdPostroll();

	/**
	 * Get duration of current Ad playing
	 * @return Duration of Ad or -1 if not in an Ad
	 */
	long getAdDuration();
	
	/**
	 * Get position of current Ad playing
	 * @return Position in Ad in milliseconds, or -1 if not in an Ad
	 */
	long getAdPosition();

	/**
	 * Get duration of content video
	 * @return Duration
	 */
	long getContentDuration();

	/**
	 * Get position of the content video
	 * @return Position, or -1 if no content video is playing
	 */
	long getContentPosition();

	/**
	 * Get unique id of a resource provider
	 * @return Id of resource provider
	 */
	String getId();
	
	/**
	 * Get resource name such as IMA
	 * @return Resource name
	 */
	String getName();

	/**
	 * Check if playing an Ad
	 * @return true if playing an Ad
	 */
	boolean isInAd();

	/**
	 * Check if player is currently playing an Ad pod
	 * @return true if playing an Ad pod
	 */
	boolean isInAdPod();
	
	/**
	 * Check if player is currently playing an Ad Snap
	 * @return true if playing an Ad Snap
	 */
	boolean isInAdSnap();

	/**
	 * Check if playback is paused
	 * @return true if paused, false if not
	 */
	boolean isPaused();

	/**
	 * Check if server side inserted ads are enabled
	 * @return true if SSAI is on, false if not
	 */
	boolean isSSAI();

	/**
	 * Load content after initialization is complete
	 * 
	 * @param resourceJSON
	 *            - Resource JSON
	 * @param resourceConfiguration
	 *            - Configuration settings from which provider was created
	 * @throws Exception If the content cannot be loaded
	 */
	void loadContent(String resourceJSON, ResourceConfiguration resourceConfiguration)
			throws Exception;

	/**
	 * Inform resource provider that overlays will be attached to the player's container
	 * @param container View where overlays should be attached
	 */
	void replaceOverlays(View container);

	/**
	 * Replace and/or extend ad tag parameters
	 * @param parameterMap Map of additional parameters to be used for building ad tag
	 */
	void replaceAdTagParameters(Map<String, String> parameterMap);
	
	/**
	 * Notify resource provider that a user clicked on an ad
	 */
	void onAdClicked();

	/**
	 * Notify resource provider that an ad was started and an ad content position is available.
	 * @param inAd Indicates if mainView is in Ad. True if in Ad, false if not
	 */
	void setInAd(boolean inAd);

	/**
	 * Notify resource provider that an ad pod was started.
	 * @param inAdPod Indicates if mainView is in Ad pod. True if in Ad pod, false if not
	 */
	void setInAdPod(boolean inAdPod);
	
	/**
	 * Attempt to skip next ad
	 * @return Returns true if successful, false if unable to skip
	 */
	boolean skipAd();
	
	/**
	 * Initialize Resource Provider
	 * @param eventId Resource provider event id
	 */
	void start(String eventId);

	/**
	 * Destroy Resource Provider
	 * @param eventId Resource provider event id
	 */
	void stop(String eventId);

	/**
	 * Pause resource provider
	 */
	void pause();

	/**
	 * Resume resource provider
	 */
	void resume();

	/**
	 * Seek to a specified position
	 * @param seekTo Position to seek to
	 * @param force Force seek
	 * @return Position to seek to
	 */
	long seekTo(long seekTo, boolean force);

}
