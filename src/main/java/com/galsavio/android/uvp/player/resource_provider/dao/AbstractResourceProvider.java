/*
 * Gives every method of the resource provider and event handler interfaces a do-nothing default,
 * so a concrete provider overrides only what it supports. Time getters answer -1 for unknown, ad
 * and state checks answer false, seekTo echoes the requested position, and the lifecycle and
 * notification methods do nothing. No state is kept, so defaults never change whatever setters or
 * lifecycle calls come first.
 */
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

/**
 * Resource provider abstract class implementations
 */
public abstract class AbstractResourceProvider implements ResourceProviderInterface,
		EventHandlerInterface {
	
	/**
	 * getMinSdk reads this class's static field directly, so a subclass needing another minimum
	 * must override getMinSdk; declaring its own MIN_SDK would not change the result.
	 */
	public static final int MIN_SDK = 16;
	
	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#getAdDuration()
	 */
	@Override
	public long getAdDuration() {
		// -1 is the interface's documented value for not being in an ad, consistent with isInAd
		// returning false.
		return -1;
	}
	
  /* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#getAdPosition()
	 */
	@Override
	public long getAdPosition() {
		// -1 means no ad position, matching the -1 duration above.
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#getContentDuration()
	 */
	@Override
	public long getContentDuration() {
		// -1 marks the duration as unknown, so callers must treat negative values as unavailable
		// rather than as zero length.
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#getContentPosition()
	 */
	@Override
	public long getContentPosition() {
		// The interface documents -1 as meaning no content video is playing.
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#isInAd()
	 */
	@Override
	public boolean isInAd() {
		// setInAd is a no-op here, so this stays false; a subclass that overrides setInAd must
		// also override isInAd to report the change.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#isInAdPod()
	 */
	@Override
	public boolean isInAdPod() {
		// Likewise, setInAdPod does not affect this value unless both methods are overridden
		// together.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#isInAdSnap()
	 */
	@Override
	public boolean isInAdSnap() {
		// No setter exists for this flag, so only a subclass override can make it true.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#isSSAI()
	 */
	@Override
	public boolean isSSAI() {
		// false reports server side inserted ads as off.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#replaceOverlays(android.view.View)
	 */
	@Override
	public void replaceOverlays(View overlays) {
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#replaceAdTagParameters(java.util.Map)
	 */
	@Override
	public void replaceAdTagParameters(Map<String, String> parameters) {
	}
	
	
	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#start(java.lang.String)
	 */
	@Override
	public void start(String eventId) {
	}
	
	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#stop(java.lang.String)
	 */
	@Override
	public void stop(String eventId) {
	}
	
	
	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#pause()
	 */
	@Override
	public void pause() {
	}
	
	
	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#resume()
	 */
	@Override
	public void resume() {
	}
	
	
	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#seekTo(long, boolean)
	 */
	@Override
	public long seekTo(long positionInSecs, boolean frameAccurate) {
		// No seek happens; the request is echoed back, e.g. seekTo(30, true) returns 30, and
		// frameAccurate is ignored.
		return positionInSecs;
	}
	
/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#skipAd()
	 */
	@Override
	public boolean skipAd() {
		// false tells the caller the skip was not possible.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#adjustBitrate()
	 */
	@Override
	public void adjustBitrate() {
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#disableAdPostroll()
	 */
	@Override
	public void disableAdPostroll() {
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#getId()
	 */
	@Override
	public String getId() {
		// A null id is returned, so code that looks providers up by id must allow for null.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#getName()
	 */
	@Override
	public String getName() {
		// Every subclass that does not override this reports the same fixed name, so the name
		// alone cannot tell such providers apart.
		return "CUS";
	}
	
	/**
	 * Get minimum SDK version supported by this provider
	 * @return Minimum SDK version
	 */
	public int getMinSdk() {
		// Returns the constant, never a per-instance value.
		return MIN_SDK;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#isPaused()
	 */
	@Override
	public boolean isPaused() {
		// pause() does nothing here, so playback is never reported as paused.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#loadContent(java.lang.String, com.galsavio.android.uvp.player.dao.ResourceConfiguration)
	 */
	@Override
	public void loadContent(String eventId, ResourceConfiguration config)
			throws Exception {
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#onAdClicked()
	 */
	@Override
	public void onAdClicked() {		
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#setInAd(boolean)
	 */
	@Override
	public void setInAd(boolean inAd) {
	}

	/* (non-Javadoc)
	 * @see com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface#setInAdPod(boolean)
	 */
	@Override
	public void setInAdPod(boolean inAdPod) {
	}
	
	/**
	 * Events delivered to a provider that does not override this are ignored.
	 */
	@Override
	public void onEvent(UVPEvent evt) {
	}
}
