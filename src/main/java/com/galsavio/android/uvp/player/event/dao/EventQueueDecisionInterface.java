package com.galsavio.android.uvp.player.event.dao;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventQueue;
import com.galsavio.android.uvp.player.exception.OfflineException;

import java.util.List;

/**
 * EventQueueDecisionInterface - An interface that controls whether an event should be persisted or queued.
 */
public interface EventQueueDecisionInterface {


    /**
     * Requests persistence of the EventQueueElement
     *
     * @param playerId Id of the video player that is playing the content
     * @param eventQueueElement EventQueue An EventQueueElement object to persist
     */

    void writeToPersistence (String playerId, EventQueue.EventQueueElement eventQueueElement) throws OfflineException;


    /**
     * Requests reading from persistence
     *
     * @param playerId Id of the video player that is playing the content
     * @return List<EventQueue.EventQueueElement>   A list of EventQueue.EventQueueElement
     */

    List<EventQueue.EventQueueElement> readFromPersistence (String playerId) throws OfflineException;


    /**
     * Requests deletion of persisted events related to a player
     *
     * @param playerId Id of the video player that is playing the content
     */

    void deletePersistence (String playerId);



    /**
     * Asks your code if it wants backing persistence turned on
     *
     * @return true if the events should be persisted
     */

    boolean shouldPersist ();


    /**
     * Asks your code if it wants to queue this event
     *
     * @param uvpEvent UVPEvent An UVPEvent object
     * @param videoData  VideoData  A VideoData object
     * @param resourceConfiguration ResourceConfiguration A ResourceConfiguration object
     *
     * @return true if your code wants to queue this event
     */

    boolean shouldQueue (UVPEvent uvpEvent, VideoPlayer.VideoData videoData, ResourceConfiguration resourceConfiguration);



}
