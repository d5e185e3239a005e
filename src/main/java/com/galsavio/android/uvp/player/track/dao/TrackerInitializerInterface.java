package com.galsavio.android.uvp.player.track.dao;

/**
 * <p>TrackerInitializerInterface is used to initialize the tracking extensions if the subsystem is present.
 */
public interface TrackerInitializerInterface {

    /**
     * Initialize the tracking system
     */
    void initialize(String playerId, String... args);
}
