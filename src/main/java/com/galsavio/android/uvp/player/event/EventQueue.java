package com.galsavio.android.uvp.player.event;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.event.dao.EventQueueDecisionInterface;
import com.galsavio.android.uvp.player.exception.OfflineException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *
 * This is a singleton class that facilitates persistence of select UVP events.
 * It exposes a way to configure which events are saved and how.
 *
 */

public class EventQueue implements EventHandlerInterface {

    /**
     * Per-player queues kept in memory. Used only when shouldPersist() returns false. This map is
     * also the lock that readFromStorage and writeToStorage share.
     */
    private final Map<String, List<EventQueueElement>> queueMap = new HashMap<String, List<EventQueueElement>>();
    /**
     * Event type list each player subscribed with. It is kept so stopQueue can unsubscribe with
     * the same list.
     */
    private final Map<String, List<Integer>> eventMap = new HashMap<String, List<Integer>>();
    /**
     * Per-player copies of resource configurations, looked up by id. Queued elements with a
     * matching id share one copy instead of each making its own.
     */
    private final Map<String, List<ResourceConfiguration>> resourceConfigurationMap = new HashMap<String, List<ResourceConfiguration>>();
    private EventQueueDecisionInterface eventQueueDecision;
    private static EventQueue thisInstance;
    private static final String TAG = EventQueue.class.getName();



    /**
     * Returns the singleton instance of this class
     */

    public static EventQueue getInstance () {

        // Locking on the class makes concurrent first callers create exactly one instance.
        synchronized (EventQueue.class) {
            if (thisInstance == null) {
                thisInstance = new EventQueue ();
            }
        }
        return thisInstance;
    }




    /**
     * Reads from persistence
     *
     * @return list of EventQueueElements
     */

    private List<EventQueueElement> readFromStorage (String playerId) {

        synchronized (queueMap) {
            try {

                // With no decision set, nothing is read and the result is null.
                if (eventQueueDecision == null) {
                    return null;
                }
                // shouldPersist() is asked on every read. If its answer changed since the writes,
                // this reads the other store.
                if (eventQueueDecision.shouldPersist()) {
                    return eventQueueDecision.readFromPersistence(playerId);
                } else {
                    List<EventQueueElement> list;
                    // An empty map gives null, not an empty list. A player missing from a
                    // non-empty map also gives null.
                    if (queueMap.size() > 0) {
                        list = queueMap.get(playerId);
                        // Reading drains the player's in-memory queue and its cached
                        // configurations, so each queue is returned only once. The next event with
                        // the same configuration makes a fresh copy.
                        queueMap.remove(playerId);
                        resourceConfigurationMap.remove(playerId);
                        return list;
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                // Any exception from the decision is logged and turned into null, the same result
                // as an empty queue.
                AviaLog.e("Exception (126): " + e.getMessage(), e);
                return null;
            }
        }



    }




    /**
     * Writes to persistence
     *
     */

    private void writeToStorage (String playerId, EventQueueElement eventQueueElement) {

        synchronized (queueMap) {
            try {
                if (eventQueueDecision == null) {
                   return;
                }
                // Like reads, writes ask shouldPersist() each time.
                if (eventQueueDecision.shouldPersist()) {
                    eventQueueDecision.writeToPersistence(playerId, eventQueueElement);
                } else {
                    List<EventQueueElement> list;
                    list = queueMap.get(playerId);
                    if (list == null) {
                        list = new LinkedList<EventQueueElement>();
                        queueMap.put(playerId, list);
                    }
                    ((LinkedList<EventQueueElement>) list).addLast(eventQueueElement);

                }


            } catch (Exception e) {
                // A failed write is logged and the element is dropped, so onEvent never sees the
                // failure.
                AviaLog.e("Exception (128): " + e.getMessage(), e);
            }
        }



    }




    /**
     * Deletes all events related to a player
     *
     * @param playerId
     */

    public void deleteQueue (String playerId) {


        // The in-memory queue and cached configurations are dropped, then the decision's store is
        // asked to delete.
        synchronized (queueMap) {
            queueMap.remove(playerId);
            resourceConfigurationMap.remove(playerId);
        }
        if (eventQueueDecision == null) {
            return;
        }
        eventQueueDecision.deletePersistence(playerId);

    }




    /**
     * Reads from persistence
     *
     * @return an array of saved elements related to a player
     */


    public EventQueueElement[] getQueue (String playerId) {

        // Returns null when nothing was read. Otherwise it returns an array in the list's order.
        List<EventQueueElement> list = readFromStorage(playerId);
        if (list != null) {
            return list.toArray(new EventQueueElement[0]);
        } else {
            return null;
        }

    }






    /**
     * Handles events
     *
     * @param event UVPEvent
     */

    @Override
    public void onEvent (UVPEvent event) {

        boolean shouldQueue = false;


        // Events without a player id, or arriving before any startQueue call, are ignored.
        if (event.getPlayerId() == null || eventQueueDecision == null) {
            return;
        }



        VideoPlayer.VideoData videoData = Util.getVideoData(event.getPlayerId());
        ResourceConfiguration resourceConfiguration = UVPAPI.getInstance().getPlaybackResource(event.getPlayerId());


        // A shouldQueue that throws counts as false, so the event is not queued.
        try {
            shouldQueue = eventQueueDecision.shouldQueue(event, videoData, resourceConfiguration);
        } catch (Exception e) {
            AviaLog.e("Exception (53): " + e.getMessage(), e);
        }





        if (!shouldQueue) {
            return;
        }

        EventQueueElement eventQueueElement = new EventQueueElement();
        // Records when the event was queued, not when it was raised.
        eventQueueElement.timeStamp = System.currentTimeMillis();
        eventQueueElement.uvpEvent = event.makeCopy();

        if (videoData != null) {
            eventQueueElement.videoData = videoData.makeCopy();
        }

        eventQueueElement.resourceConfiguration = null;
        if (resourceConfiguration != null) {
            synchronized (queueMap) {

            /*
              look up resourceConfiguration in the resource configuration map
             */

            if (resourceConfigurationMap.get(event.getPlayerId()) != null) {
                List<ResourceConfiguration> list = resourceConfigurationMap.get(event.getPlayerId());
                if (list != null) {
                    for (ResourceConfiguration resourceConfiguration1 : list) {
                        // The first cached configuration with the same id is reused, so elements
                        // for one player share that instance.
                        if (resourceConfiguration1.getId() == resourceConfiguration.getId()) {
                            eventQueueElement.resourceConfiguration = resourceConfiguration1;
                            break;
                        }
                    }
                }
            }

            // No cached entry with this id, so copy it once and cache the copy for later events of
            // this player.
            if (eventQueueElement.resourceConfiguration == null) {
                eventQueueElement.resourceConfiguration = resourceConfiguration.makeCopy();

                /*
                 put resource configuration in the resource configuration map
                 */

                List<ResourceConfiguration> list = null;
                boolean doCreate = false;
                if (resourceConfigurationMap.get(event.getPlayerId()) == null) {
                    doCreate = true;
                } else {
                    list = resourceConfigurationMap.get(event.getPlayerId());
                    if (list == null) {
                        doCreate = true;
                    }
                }

                if (doCreate) {
                    list = new ArrayList<ResourceConfiguration>();
                    resourceConfigurationMap.put(event.getPlayerId(), list);
                }
                if (list != null) {
                    list.add(eventQueueElement.resourceConfiguration);
                }


            }


            }
        }

        // Reaches storage only after shouldQueue returned true.
        writeToStorage (event.getPlayerId(), eventQueueElement);



    }


    /**
     * A null decision is replaced by DefaultEventQueueDecision. The decision is one field on the
     * singleton, so the latest call sets it for every player.
     */
    public void startQueue (String playerId, EventQueueDecisionInterface eventQueueDecision, List<Integer> events) throws UVPAPIException {




        if (eventQueueDecision == null) {
            eventQueueDecision = new DefaultEventQueueDecision ();

        }

        this.eventQueueDecision = eventQueueDecision;


        /*
          Stop any existing queue for this player before subscribing again.
         */

        stopQueue(playerId);


        /*
          At this point the player id doesn't have entry in eventMap
         */


        eventMap.put(playerId, events);
        // Subscribes with the same list stored in eventMap, which stopQueue later passes back to
        // unSubscribe.
        EventDistributor.getInstance().subscribe(playerId, this, events);
    }


    public void stopQueue (String playerId) {
        // Passes null as the event list when this player has no stored subscription.
        EventDistributor.getInstance().unSubscribe(playerId, this, eventMap.get(playerId));
        eventMap.remove(playerId);
    }

    /**
     * One queued event together with the video data, resource configuration and time captured when
     * it was queued.
     */
    final public static class EventQueueElement implements Serializable {

        public ResourceConfiguration resourceConfiguration;
        public VideoPlayer.VideoData videoData;
        public long timeStamp;
        public UVPEvent uvpEvent;
    }

    /**
     * Turns persistence on, while its write, read and delete do nothing. With this decision,
     * getQueue returns null.
     */
    class DefaultEventQueueDecision implements EventQueueDecisionInterface {

        private final String trackPrefix = "track_";


        /**
         * Requests persistence of the EventQueueElement
         *
         * @param eventQueueElement EventQueueElement    An EventQueueElement object to persist
         */

        @Override
        public void writeToPersistence (String playerId, EventQueueElement eventQueueElement) throws OfflineException {


        }



        /**
         * Requests reading from persistence
         *
         * @return List<EventQueueElement>   A list of EventQueueElement
         */


        @Override
        public List<EventQueueElement> readFromPersistence (String playerId) throws OfflineException {


            return null;
        }


        /**
         * Requests deletion of persisted events related to a player
         *
         * @param playerId                A player whose events are deleted
         */

        @Override
        public void deletePersistence (String playerId) {


            return;

        }



        /**
         * Asks your code if it wants backing persistence turned on
         *
         * @return true if events should be persisted
         */

        @Override
        public boolean shouldPersist () {
            // Returning true sends every read and write to the persistence methods and never
            // touches queueMap.
            return true;
        }


        /**
         * Asks your code if it wants to queue this event
         *
         * @param uvpEvent UVPEvent An UVPEvent object
         * @param videoData The latest VideoData from Util.getVideoData
         * @param resourceConfiguration The PlaybackResource that is currently playing on the player
         *
         * @return true if your code wants to queue this event
         */

        @Override
        public boolean shouldQueue (UVPEvent uvpEvent, VideoPlayer.VideoData videoData, ResourceConfiguration resourceConfiguration) {

            int eventType = uvpEvent.getType();


            // These event types are never queued. Every other type is.
            if (eventType == 3 ||
                    eventType == 4 ||
                    eventType == 5 ||
                    eventType == 6 ||
                    eventType == 8 ||
                    eventType == 11 ||
                    eventType == 25 ||
                    eventType == 33 ||
                    eventType == 99 ||
                    eventType == 13 ||
                    eventType == 14) {
                return false;
            }



            return true;
        }





    }








}
