package com.galsavio.android.uvp.player.statistics;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Playback statistics object
 */
public final class PlaybackStatistics {
	
	/**
	 * Unlike the VideoData setters, setStatistic stores null values. A null from getStatistic can
	 * therefore mean missing or stored null.
	 */
	private final Map<Integer, Object> statisticsMap = new HashMap<Integer, Object>();

	/**
	 * Constructor
	 */
	@SuppressLint("UseSparseArrays")
	public PlaybackStatistics() {
	}

	/**
	 * Get statistic reference
	 * @param key Key of statistic to get
	 * @return Object reference for statistic requested by key
	 */
	public Object getStatistic(Integer key) {
		return statisticsMap.get(key);
	}

	/**
	 * Set statistic reference 
	 * @param key Key to reference statistic
	 * @param value Object reference for key
	 */
	public void setStatistic(Integer key, Object value) {
		statisticsMap.put(key, value);
	}
}
