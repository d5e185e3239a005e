package com.galsavio.android.uvp.player.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide playback statistics, kept as numbered metadata entries.
 */
public class StatisticData {

    /**
     * Each access is synchronized on this object, so threads share one view; setting a key again
     * replaces its value, and a missing key reads as null.
     */
    private final Map<Integer, Object> metadata = new HashMap<>();

    public synchronized Object getMetadata(int key) {
        return metadata.get(key);
    }

    public synchronized void setMetadata(int key, Object value) {
        metadata.put(key, value);
    }
}
