/*
 * Holds one fetched ad, identified by a fixed id, with a settable type, URL and VideoAd, plus
 * tracking URLs grouped under integer keys. The type is 0, the same as TYPE_COMPANION, until
 * setType is called. addTracking builds each key's list on first use, so getTracking(type) returns
 * null for a key that never had a URL added.
 */
package com.galsavio.android.uvp.player.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchAd {
	public static final int TYPE_COMPANION = 0;
	public static final int TYPE_MEDIA = 1;

	private final String id;
	private final Map<Integer, List<String>> tracking;

	// user configurable properties
	private int type;
	private String url;
	private VideoAd videoAd;

	public FetchAd(String id) {
		this.id = id;
		this.tracking = new HashMap<Integer, List<String>>();
	}	
	
	public void addTracking(int type, String url) {
		// Creates the list the first time this key is seen; adding the same URL twice stores it
		// twice, since lists are only appended to.
		if (tracking.get(Integer.valueOf(type)) == null) tracking.put(Integer.valueOf(type), new ArrayList<String>());
		tracking.get(type).add(url);
	}

	
	public List<String> getTracking(int type) {
		return tracking.get(Integer.valueOf(type));
	}

	public String getId() {
		return id;
	}

	public Map<Integer, List<String>> getTracking() {
		return tracking;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public VideoAd getVideoAd() {
		return videoAd;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVideoAd(VideoAd videoAd) {
		this.videoAd = videoAd;
	}

}
