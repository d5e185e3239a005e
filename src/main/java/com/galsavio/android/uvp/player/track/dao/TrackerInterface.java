package com.galsavio.android.uvp.player.track.dao;

import android.content.Context;

import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * <p>TrackerInterface is used by the uvp core to manage the analytics/ads extensions.
 */
public interface TrackerInterface {

    /**
     * Initialize the extension with setup parameters
     */
    void initialize(String playerId, Context activity);

    /**
     * Unload the extension
     */
    void unload();

    /**
     * Start the extension
     */
    void start();

    /**
     * Stop the extension
     */
    void stop();

    /**
     * Receive UVP Events
     */
    boolean send(UVPEvent e, Map<String, Object> parms) throws UVPAPIException, IOException;

    /**
     * Events to be subscribed to.
     */
    List<Integer> getEventSubscriptions();

    /**
     * Do the subscribed events 'send' on the main UVP thread or a separate supporting thread?
     * 
     * true - send on the main thread
     * false - send on worker thread
     */
    boolean runInMainThread();
}
