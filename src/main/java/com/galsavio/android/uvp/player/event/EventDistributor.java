/*
 * Receives published player events, updates their data and per-player state in the shared
 * ObjectStore according to type and subtype, and fans each event out to the subscribers registered
 * for its type. publish runs the type-specific preparation, may queue an extra end event ahead of
 * the published one, stamps an event id and resource id under the subscriptionMap lock, copies the
 * subscriber list and then delivers in two passes, trackers first. Delivery goes through
 * mainHandler as queued messages, except where getHandler returns null and invokeEventMethod runs
 * on the caller's thread; both paths time onEvent and turn exceptions into player warnings.
 * Subscriptions are kept twice, by player id for cleanup and by event type for delivery, and
 * wherever the two locks are nested subscriptionMap is taken first. getInstance creates the single
 * instance lazily and subscribes a redistributor to type 99.
 */
package com.galsavio.android.uvp.player.event;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.MonitoringException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.extensions.EventRedistributor;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles the scheduling of distribution of UVPEvents to subscribers. Most events are delivered on the main
 * thread; a few are delivered directly on the calling thread. This class also monitors how long subscribers
 * take to handle an event.
 */
public final class EventDistributor
{
    /**
     * Limit in milliseconds, compared with the wall-clock time of one onEvent call; a call is
     * reported only after it returns and only when it took longer than 5000 ms, so exactly 5000 ms
     * is not reported.
     */
    public static final int ON_EVENT_TIMEOUT = 5000;
    private static final String TAG = "com.galsavio.android.uvp.player.event.EventDistributor";

    /**
     * Created lazily by getInstance under the class lock; eventRedistributor is created in the
     * same block and subscribed once.
     */
    private static EventDistributor thisInstance = null;
    private static EventRedistributor eventRedistributor = null;

    /**
     * Shared by all players. publish stamps the current value on each distributed event and then
     * increments it, resetting to 0 once it reaches Long.MAX_VALUE.
     */
    private long eventId = 0;
    /**
     * Most recent type 4 event from any player, stored after its playback position has been filled
     * in; null until the first one is published.
     */
    private UVPEvent lastProgressEvent;

    /**
     * Message.what codes for mainHandler: MSG_CONTENT carries an EventMessage, MSG_CLOSED_CAPTION
     * carries the UVPEvent whose cues go to a subtitle view.
     */
    private static final int MSG_CONTENT = 1;
    private static final int MSG_CLOSED_CAPTION = 2;

    /**
     * Number of handler timeouts seen so far; the value before each increment is written to
     * statistics metadata slot 2.
     */
    private long timeoutCount = 0;

    /**
     * Per-player count of type 4 events that reached the type switch in publish; resetCounters
     * sets it to 0 and getTotalProgressCount reads 0 for an unknown player.
     */
    private final Map<String, Long> totalProgressCount = new HashMap<>();

    /**
     * Player id to that player's subscribers, used by cleanup to find whom to remove.
     * subscriptionMap maps an event type to its subscribers in subscription order, which is the
     * order they are served within each delivery pass.
     */
    private final Map<String, List<EventHandlerInterface>> playerSubscriberMap =
            new HashMap<>();
    private final Map<Integer, List<EventHandlerInterface>> subscriptionMap =
            new HashMap<>();
    /**
     * Only the presence of a player id key matters here; cleanupEvent uses it to pair type 6
     * subtype 2 events with subtype 1 events.
     */
    private final Map<String, Boolean> loadEndTagReceived =
            new HashMap<>();
    /**
     * Substituted by subscribe and unSubscribe when the given list of event types is null or
     * empty.
     */
    private final static List<Integer> ALL_EVENTS = Util.getAllEventTypes();

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    @SuppressLint("UseSparseArrays")
    private EventDistributor( )
    {
    }

    /**
     * Decides whether publish may distribute the event; only type 6 can be rejected. Subtype 2
     * passes the first time for a player and sets the flag, so a repeated subtype 2 is dropped
     * until a subtype 1 arrives; subtype 1 passes only when the flag is set and clears it either
     * way; subtype 27 always passes; any other subtype is dropped. Example: subtypes 2, 2, 1, 1
     * for one player deliver only the first 2 and the first 1.
     */
    private boolean cleanupEvent( final UVPEvent uvpEvent )
    {
        boolean process = true;

        switch ( uvpEvent.getType( ) )
        {
            case 6:
            {
                switch ( uvpEvent.getSubType( ) )
                {
                    case 2:
                        if ( loadEndTagReceived.get( uvpEvent.getPlayerId( ) ) != null )
                        {
                            //the load end tag was received already.  Don't process another.
                            process = false;
                        }
                        loadEndTagReceived.put( uvpEvent.getPlayerId( ), true );
                        break;

                    case 1:
                        //only process if the tag was received before.
                        if ( loadEndTagReceived.get( uvpEvent.getPlayerId( ) ) == null )
                        {
                            process = false;
                        }
                        loadEndTagReceived.remove( uvpEvent.getPlayerId( ) );
                        break;

                    case 27:
                    {
                        break;
                    }

                    default:
                    {
                        process = false;
                        break;
                    }
                }
            }
        }
        return process;
    }

    /**
     * Used by mainHandler to run a queued delivery through invokeEventMethod on the owning
     * instance.
     */
    static void dispatchEvent(EventDistributor eventDistributor, EventHandlerInterface subscriber, final UVPEvent eventTable, boolean fromCurrentThread)
    {
        eventDistributor.invokeEventMethod(subscriber, eventTable, fromCurrentThread);
    }

    private EventMessage getEventMessage(EventHandlerInterface subscriber, UVPEvent eventTable)
    {
        return ( new EventMessage( subscriber, eventTable ) );
    }

    /**
     * The subscriber argument does not affect the choice; a null result makes sendEvent call the
     * subscriber directly instead of queuing a message.
     */
    private Handler getHandler( final UVPEvent eventTable, EventHandlerInterface subscriber )
    {
        //events of type 18 / subtype 1 are delivered on the calling thread, all others on the main thread.
        return ( eventTable.getType( ) == 18
                && eventTable.getSubType( ) == 1 ) ? null : mainHandler;
    }

    /**
     * The redistributor is created and subscribed inside the same locked block as the instance, so
     * it is registered under the player id "AVIA.eventRedistributor" exactly once, before the
     * first caller receives the instance.
     */
    public static EventDistributor getInstance( )
    {
        synchronized ( EventDistributor.class )
        {
            if ( thisInstance == null )
                thisInstance = new EventDistributor( );

            if ( eventRedistributor == null )
            {
                eventRedistributor = new EventRedistributor( );
                // Only type 99 is registered here; an empty list would instead subscribe it to
                // ALL_EVENTS.
                List<Integer> eventTypes = Arrays.asList( new Integer[]{99} );
                thisInstance.subscribe( Util.concatenate( "AVIA.", "eventRedistributor" ), eventRedistributor, eventTypes );
            }
        }
        return thisInstance;
    }

    /**
     * Main thread handler. Delivers queued events to their subscribers and applies closed caption
     * updates to the subtitle view of the player.
     */
    private  final Handler mainHandler = new Handler( Looper.getMainLooper() )
    {
        @Override
        public void handleMessage( Message message )
        {
            switch ( message.what )
            {
                case ( MSG_CONTENT ):
                {
                    // The EventMessage was built by sendEvent; clearing it after delivery drops
                    // its references to the subscriber and the event.
                    EventMessage eventMessage = (EventMessage)message.obj;
                    // true enables the timeout check for main-thread deliveries as well.
                    dispatchEvent(EventDistributor.this,
                            EventMessage.getSubscriber(eventMessage),
                            EventMessage.getEvent(eventMessage), true);
                    eventMessage.clear();
                    break;
                }

                case ( MSG_CLOSED_CAPTION ):
                {
                    // publish queues this message for type 8 subtype 7 before distributing that
                    // event, so the subtitle update is handled ahead of any main-thread delivery
                    // of the same event.
                    UVPEvent eventTable = (UVPEvent) message.obj;
                    // The player surface is stored per player id; if it is absent, or has no video
                    // surface or root view, the caption update is skipped.
                    Object o = ObjectStore.getInstance().get(Util.concatenate("AVIA.playerSurface_",eventTable.getPlayerId()));

                    if(o != null)
                    {
                        VideoPlayer.PlayerSurface playerSurface = (VideoPlayer.PlayerSurface) o;
                        if (playerSurface.getVideoSurface() != null)
                        {
                            View view = playerSurface.getVideoSurface().getRootView();
                            if(view != null) {
                                // arg1 is the view id taken from AVIA.useCaptionsInternally_; only
                                // a SubtitleView with that id under the surface's root view is
                                // updated.
                                View captionView = view.findViewById(message.arg1);

                                if (captionView != null && captionView instanceof SubtitleView)
                                {
                                    SubtitleView subtitleView = (SubtitleView) captionView;
                                    // Styles and font sizes embedded in the cues are switched off
                                    // before the user-default option below is applied.
                                    subtitleView.setApplyEmbeddedStyles(false);
                                    subtitleView.setApplyEmbeddedFontSizes(false);

                                    // arg2 selects the user defaults: 1 applies both style and
                                    // text size, 2 style only, 3 text size only; any other value
                                    // applies neither.
                                    switch (message.arg2)
                                    {
                                        case 1:
                                        {
                                            subtitleView.setUserDefaultStyle();
                                            subtitleView.setUserDefaultTextSize();
                                            break;
                                        }
                                        case 2:
                                        {
                                            subtitleView.setUserDefaultStyle();
                                            break;
                                        }
                                        case 3:
                                        {
                                            subtitleView.setUserDefaultTextSize();
                                            break;
                                        }
                                    }

                                    // Cues come from a ClosedCaptionCue in the event data; without
                                    // data an empty list is set, so no captions are shown.
                                    subtitleView.setCues(eventTable.getData() != null && eventTable.getData().value() != null
                                            ? ((ClosedCaptionCue) eventTable.getData().value()).getCue() : new ArrayList<>());
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Invokes the onEvent passing the UVPEvent.  The time for invoking the event is measured and if the time
     * exceeds the maximum time then a warning is set for the player and an entry in the AVIA log.
     * @param subscriber
     * @param eventTable
     * @param fromCurrentThread - true enables the timeout check
     */
    private void invokeEventMethod( EventHandlerInterface subscriber, UVPEvent eventTable, boolean fromCurrentThread )
    {
        try
        {
            // Only the onEvent call is timed. Any exception thrown inside this block is caught
            // below, so a failing subscriber does not stop delivery to the others.
            long startTime = System.currentTimeMillis( );
            AviaLog.d( "invokeMethod for " + subscriber + "/" + eventTable );
            subscriber.onEvent( eventTable );
            // Each call in this class passes true, so both queued and direct deliveries are
            // checked.
            if ( fromCurrentThread )
            {
                long elapsedTime = System.currentTimeMillis( ) - startTime;
                // Example: an onEvent that takes 5200 ms exceeds the 5000 ms limit, so a warning
                // with code 23 is set for the event's player and a log entry is written.
                if ( elapsedTime > ON_EVENT_TIMEOUT )
                {
                    PlaybackManager.getInstance( )
                            .setWarning( eventTable.getPlayerId( ), "Event Handler Error", Util.concatenate( "Timeout Exceeded for '", subscriber, "'" ), new MonitoringException( "Event Handler Error", null ),
                                    23 );

                    AviaLog.w( "Warning: Timeout Invoking Event Handler for '" + subscriber + "', Event Type=" + eventTable.getType( ) + "/" + eventTable.getSubType( ) );
                    // The statistics object is shared through the ObjectStore under
                    // AVIA.statisticsData and is created and stored on the first timeout if none
                    // exists yet.
                    Object statsObj = ObjectStore.getInstance().get( "AVIA.statisticsData" );
                    StatisticData statisticsData;
                    if ( statsObj != null )
                        statisticsData = ( (StatisticData) statsObj );
                    else
                    {
                        statisticsData = new StatisticData( );
                        ObjectStore.getInstance().put( "AVIA.statisticsData", statisticsData );
                    }
                    // Post-increment: the first timeout stores 0, the second 1, and so on.
                    statisticsData.setMetadata( 2, timeoutCount++ );
                }
            }
        }
        catch ( Exception e )
        {
            // Covers exceptions from onEvent and from the timeout bookkeeping above; the warning
            // uses code 47 and keeps the original exception as cause.
            PlaybackManager.getInstance( )
                    .setWarning( eventTable.getPlayerId( ), "Event Handler Error", Util.concatenate( "Exception: ", e.getMessage( ), " for '", subscriber, "'" ),
                            new PlaybackException( e.getMessage( ), e ), 47 );

            AviaLog.e( "Exception (50): " + e.getMessage( ) + ", Subscriber=" + subscriber + ", Event Type=" + eventTable.getType( ) + "/" + eventTable.getSubType( ), e );
        }
    }

    /**
     * Wraps subscriber and event in one EventMessage so mainHandler receives both through
     * Message.obj; when there is no handler the message is built but never sent, and the event is
     * delivered before sendEvent returns.
     */
    private void sendEvent( EventHandlerInterface subscriber, UVPEvent eventTable )
    {
        EventMessage eventMessage = getEventMessage(subscriber, eventTable);
        Message msg = Message.obtain();
        msg.what = MSG_CONTENT;
        msg.obj = eventMessage;

        Handler handler = getHandler(eventTable,subscriber);

        if ( handler != null )
        {
            // Messages without delay are handled in the order sent, so each subscriber gets its
            // events in eventList order, and all tracker messages from the first pass come before
            // those of the second.
            handler.sendMessage(msg);
        }
        else
        {   //no handler: deliver the event directly on the calling thread.
            invokeEventMethod(EventMessage.getSubscriber(eventMessage),EventMessage.getEvent(eventMessage), true);
        }
    }

    /**
     * Sends every event in the list to each matching subscriber, in list order. hasSubscribers is
     * checked on each event's own type under the lock, not on this subscriber's
     * subscriptions. An extra queued event therefore reaches every subscriber copied for the
     * published type whenever anyone subscribes to the extra event's type.
     */
    private void sendEvents( String playerId, EventHandlerInterface[] subscribers, List<UVPEvent> eventList, boolean isTracker )
    {
        for ( EventHandlerInterface subscriber : subscribers )
        {
            // Null entries in the copied array are skipped.
            if ( subscriber != null )
            {
                try
                {
                    //this pass sends either only to trackers or only to the other subscribers.
                    if
                            ( ( isTracker && subscriber instanceof TrackerInterface ) || ( !isTracker && !(subscriber instanceof TrackerInterface ) ) )
                    {
                        // Events are sent in list order, so an end event queued by publish reaches
                        // the subscriber before the published event.
                        Iterator<UVPEvent> itEventTable = eventList.iterator( );
                        while ( itEventTable.hasNext( ) )
                        {
                            UVPEvent eventTable = itEventTable.next( );
                            if ( hasSubscribers( eventTable.getType( ), true ) )
                                sendEvent( subscriber, eventTable );
                        }
                    }
                }
                catch ( IllegalStateException e )
                {
                    // An exception from one subscriber's pass is reported as a warning with code
                    // -1 and the loop moves on to the next subscriber; events not yet sent to the
                    // failing subscriber in this pass are skipped.
                    PlaybackManager.getInstance( ).setWarning( playerId, "Playback Error", e.getMessage( ), new PlaybackException( "Playback Error", e ),
                            -1 );
                    AviaLog.e( "Exception (51): " + e.getMessage( ), e );
                }
                catch ( Exception e )
                {
                    PlaybackManager.getInstance( ).setWarning( playerId, "Playback Error", e.getMessage( ), new PlaybackException( e.getMessage( ), e ),
                            -1 );
                    AviaLog.e( "Exception (52): " + e.getMessage( ), e );
                }
            }
        }
    }

    /**
     * Removes the subscribers of one player, or of every player when playerId is null, and drops
     * the matching load-end flags. Both locks are held for the whole call, subscriptionMap first,
     * the same order cleanupSubscription uses, and since the locks are reentrant the nested call
     * does not block.
     */
    public void cleanup( String playerId )
    {
        synchronized ( subscriptionMap )
        {
        synchronized ( playerSubscriberMap )
        {
            if ( playerId == null )
            {
                Iterator<String> i = playerSubscriberMap.keySet().iterator();
                while (i.hasNext())
                {
                    String key = i.next();
                    List<EventHandlerInterface> map = playerSubscriberMap.get(key);
                    if ( map != null )
                    {
                        // The list is copied because cleanupSubscription removes the subscriber
                        // from this same list, which would break iteration over the original. The
                        // key set itself is left unchanged, so the outer iteration stays valid.
                        List<EventHandlerInterface> clonedList = new ArrayList<EventHandlerInterface>( map );
                        Iterator<EventHandlerInterface> iClonedList = clonedList.iterator( );
                        while ( iClonedList.hasNext( ) )
                        {
                            EventHandlerInterface subscriber = iClonedList.next( );
                            // cleanupSubscription removes the subscriber from every player's list
                            // and every event type, so a subscriber also registered for another
                            // player loses those subscriptions too. Emptied lists and player keys
                            // stay in the maps.
                            cleanupSubscription( subscriber );
                        }
                    }
                }
                // Every flag is cleared only when all players are cleaned up; a single player
                // loses just its own flag below.
                loadEndTagReceived.clear( );
            }
            else
            {
                List<EventHandlerInterface> map = playerSubscriberMap.get( playerId );
                if ( map != null )
                {
                    List<EventHandlerInterface> clonedList = new ArrayList<EventHandlerInterface>( map );
                    Iterator<EventHandlerInterface> iClonedList = clonedList.iterator( );
                    while ( iClonedList.hasNext( ) )
                    {
                        EventHandlerInterface subscriber = iClonedList.next( );
                        cleanupSubscription( subscriber );
                    }
                }
                loadEndTagReceived.remove( playerId );
            }
        }
        }
    }

    /**
     * Removes the subscriber from every event type and then from every player's list; emptied
     * lists remain in place, and hasSubscribers treats them as having no subscribers.
     */
    public void cleanupSubscription( EventHandlerInterface subscriber )
    {
        synchronized ( subscriptionMap )
        {
            Iterator<Integer> iMap = subscriptionMap.keySet( ).iterator( );
            while ( iMap.hasNext( ) )
            {
                Integer i = iMap.next( );
                List<EventHandlerInterface> map = subscriptionMap.get( i );
                if ( map != null && map.contains( subscriber ) )
                    map.remove( subscriber );
            }

            synchronized ( playerSubscriberMap )
            {
                Iterator<String> itPlayerSubscriberMapIterator = playerSubscriberMap.keySet( ).iterator( );
                while ( itPlayerSubscriberMapIterator.hasNext( ) )
                {
                    String s = itPlayerSubscriberMapIterator.next( );
                    List<EventHandlerInterface> map = playerSubscriberMap.get( s );
                    if ( map != null )
                        map.remove( subscriber );
                }
            }
        }
    }

    /**
     * Not per player: the last type 4 event published by any player.
     */
    public UVPEvent getLastProgressEvent( )
    {
        return lastProgressEvent;
    }

    public long getTotalProgressCount( String playerId )
    {
        if ( totalProgressCount.containsKey( playerId ) )
            return totalProgressCount.get( playerId );
        else
            return 0;
    }

    /**
     * An absent list and an empty list both count as no subscribers. false reads the map without
     * taking the lock.
     */
    public boolean hasSubscribers( int key, boolean lock )
    {
        boolean hasSubscribers;
        if ( lock )
        {
            synchronized ( subscriptionMap )
            {
                hasSubscribers = ( subscriptionMap.get( key ) != null ) && ( subscriptionMap.get( key ) != null ) && ( subscriptionMap.get( key ).size( ) > 0 );
            }
        }
        else
        {
            hasSubscribers = ( subscriptionMap.get( key ) != null ) && ( subscriptionMap.get( key ) != null ) && ( subscriptionMap.get( key ).size( ) > 0 );
        }
        return hasSubscribers;
    }

    /**
     * True when the subscriber is in any event type's list; the player lists are not consulted.
     * unSubscribe logs this to show whether other subscriptions remain.
     */
    public boolean isSubscribed( EventHandlerInterface subscriber )
    {
        boolean isSubscribed = false;
        Iterator<Integer> i = subscriptionMap.keySet( ).iterator( );
        while ( i.hasNext( ) )
        {
            Integer key = i.next( );
            List<EventHandlerInterface> map = subscriptionMap.get( key );
            if ( map != null && map.contains( subscriber ) )
            {
                isSubscribed = true;
                break;
            }
        }

        return isSubscribed;
    }

    /**
     * Called by publisher to schedule event distribution to all subscribers.
     *
     * @param uvpEvent
     */
    public void publish( UVPEvent uvpEvent )
    {
        // Events without a player id are dropped before any processing or state change.
        String playerId = uvpEvent.getPlayerId( );
        if ( playerId == null )
            return;

        //check if we shall not proceed
        Object o = ObjectStore.getInstance().get( Util.concatenate( "AVIA.enablePlayerEvents_", playerId ) );
        // A stored true for this player suppresses the event before any state change; an absent or
        // false value lets it through.
        if ( o != null && ( boolean ) o )
            return;

        // Type 26 events get no snapshot; the player's video data is replaced by a copy, which
        // still supplies the resource id stamped on the event.
        boolean markSnapshot = uvpEvent.getType( ) != 26;

        // Read before the type switch, so clearing the player's stored video data in the type 10
        // branch does not affect the snapshot or resource id taken from this local.
        VideoPlayer.VideoData videoData = Util.getVideoData( playerId );

        if ( !markSnapshot && videoData != null )
            videoData = videoData.makeCopy( );

        // The switch below runs for every event that passes the checks above, before any
        // subscriber check, so its ObjectStore updates, counters and player release happen even
        // when nobody subscribes to the type.
        EventHandlerInterface[] subscribers = null;
        // Holds extra events queued by the switch followed by the published event; all are sent
        // using the subscriber copy taken for the published type.
        List<UVPEvent> eventList = new ArrayList<>( );

        //************************************************ change the values if necessary *****************************************************************************//
        switch ( uvpEvent.getType( ) )
        {
            case 7:
            {
                // The supplier captures no resource; the playlist resource is fetched each time
                // the supplier is invoked.
                uvpEvent.setData( Util.getInternalMethodKeyTag( ), ( ) -> PlaybackManager.getInstance( ).getPlayListResource( uvpEvent.getPlayerId( ) ) );
                break;
            }

            case 10:
            {
                // Unlike type 7, the resource is fetched now, marked as played and captured, so
                // the data stays this resource even if the playlist moves on.
                ResourceConfiguration resource = PlaybackManager.getInstance( ).getPlayListResource( uvpEvent.getPlayerId( ) );
                if ( resource != null )
                    resource.setPlayedFlag( true );
                final ResourceConfiguration playedResource = resource;

                uvpEvent.setData( Util.getInternalMethodKeyTag( ), ( ) -> playedResource );

                // Clears the player's stored video data; the local videoData read earlier still
                // provides the snapshot and resource id.
                Util.setVideoData( uvpEvent.getPlayerId( ), null );

                // A pending end event is looked for only when no AVIA.doneSent_ entry exists for
                // the player.
                if ( ObjectStore.getInstance().get( Util.concatenate( "AVIA.doneSent_", uvpEvent.getPlayerId( ) ) ) == null )
                {
                    ObjectStore.getInstance().remove( Util.concatenate( "AVIA.doneSent_", uvpEvent.getPlayerId( ) ) );
                    switch ( uvpEvent.getSubType( ) )
                    {
                        case 2:
                        {
                            // AVIA.sendEnd_ holds 28 or 2, written by a type 28 or type 2 event
                            // with subtype 1 and removed by the matching subtype 2, so a value
                            // still present means that end was never published.
                            Object endEvent = ObjectStore.getInstance().get( Util.concatenate( "AVIA.sendEnd_", uvpEvent.getPlayerId( ) ) );

                            // Example: after a type 28 subtype 1 with no matching subtype 2, a
                            // type 10 subtype 2 sends the queued end event to subscribers ahead of
                            // the type 10 event itself.
                            if ( endEvent != null && ( (int) endEvent ) == 28 )
                            {
                                //queue the pending end event of type 28
                                UVPEvent uvpEvent2 = new UVPEvent( uvpEvent.getPlayerId( ), UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_END );
                                uvpEvent2.setCustomData( uvpEvent.getPlayerId( ) );
                                eventList.add(uvpEvent2);
                                // The queued event gets its player id and snapshot here because
                                // the common steps after the switch, including the event and
                                // resource ids, apply only to the published event.
                                if ( markSnapshot && videoData != null )
                                    uvpEvent2.setSnapshot( Util.getInternalMethodKeyTag( ), videoData );
                            }
                            else if ( endEvent != null && ( (int) endEvent ) == 2 )
                            {
                                //queue the pending end event of type 2
                                UVPEvent uvpEvent2 = new UVPEvent( uvpEvent.getPlayerId( ), UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END );
                                uvpEvent2.setCustomData( uvpEvent.getPlayerId( ) );
                                eventList.add(uvpEvent2);
                                if ( markSnapshot && videoData != null )
                                    uvpEvent2.setSnapshot( Util.getInternalMethodKeyTag( ), videoData );

                            }
                            break;
                        }

                    }
                }
                // Runs for every type 10 event, whatever its subtype or the doneSent state.
                ObjectStore.getInstance().remove( Util.concatenate( "AVIA.resourceProvider_", uvpEvent.getPlayerId( ) ) );
                break;
            }

            case 8:
            {

                switch ( uvpEvent.getSubType( ) )
                {
                    case 7:
                    {
                        // Caption handling happens only when AVIA.useCaptionsInternally_ holds a
                        // value of 0 or more; that value is used as the subtitle view id.
                        Object o2 = ObjectStore.getInstance().get( Util.concatenate( "AVIA.useCaptionsInternally_", uvpEvent.getPlayerId( ) ) );
                        if ( o2 != null )
                        {
                            int useCaptionsInternallyOption = (int) o2;
                            if ( useCaptionsInternallyOption >= 0 )
                            {

                                Object o3 = ObjectStore.getInstance().get( Util.concatenate( "AVIA.useCaptionsStyleInternally_", uvpEvent.getPlayerId( ) ) );
                                int captionsStyleInternallyOption = (int) o3;
                                // update the subtitle view on the main thread
                                Message msg = new Message( );
                                // The message goes to mainHandler directly, outside subscriber
                                // delivery; the event itself is still distributed normally after
                                // the switch.
                                msg.what = MSG_CLOSED_CAPTION;
                                msg.arg1 = useCaptionsInternallyOption; //subtitleView id;
                                msg.arg2 = captionsStyleInternallyOption; //Style setting option
                                msg.obj = uvpEvent;
                                mainHandler.sendMessage( msg );
                            }
                        }

                        break;
                    }
                }
                break;
            }

            case 1:
            {

                switch ( uvpEvent.getSubType( ) )
                {
                    case 1:
                    {
                        // The current ad is captured at publish time; its id and title are stored
                        // under AVIA.adId_ until a type 1 subtype 2 removes them.
                        final VideoAd videoAd = UVPAPI.getInstance( ).getCurrentAd( uvpEvent.getPlayerId( ) );
                        uvpEvent.setData( Util.getInternalMethodKeyTag( ), ( ) -> videoAd );
                        if ( videoAd != null )
                            ObjectStore.getInstance().put( Util.concatenate( "AVIA.adId_", uvpEvent.getPlayerId( ) ), new String[]{videoAd.getAdId( ), videoAd.getTitle( )} );

                        break;
                    }

                    case 2:
                    {
                        ObjectStore.getInstance().remove( Util.concatenate( "AVIA.adId_", uvpEvent.getPlayerId( ) ) );
                        break;
                    }

                }

                break;
            }

            case 28:
            {
                switch ( uvpEvent.getSubType( ) )
                {
                    case 1:
                    {
                        // Marks a pending end of kind 28 for this player; a later type 10 subtype
                        // 2 queues it if no subtype 2 cleared it first.
                        ObjectStore.getInstance().put( Util.concatenate( "AVIA.sendEnd_", uvpEvent.getPlayerId( ) ), 28 );
                        break;
                    }

                    case 2:
                    {
                        ObjectStore.getInstance().remove( Util.concatenate( "AVIA.sendEnd_", uvpEvent.getPlayerId( ) ) );
                        break;
                    }
                }

                break;
            }

            case 2:
            {
                switch ( uvpEvent.getSubType( ) )
                {
                    case 1:
                    {
                        // Marks a pending end of kind 2 for this player, read the same way by a
                        // later type 10 subtype 2.
                        ObjectStore.getInstance().put( Util.concatenate( "AVIA.sendEnd_", uvpEvent.getPlayerId( ) ), 2 );
                        break;
                    }

                    case 2:
                    {
                        ObjectStore.getInstance().remove( Util.concatenate( "AVIA.sendEnd_", uvpEvent.getPlayerId( ) ) );
                        break;
                    }

                }
                break;
            }

            case 20:
            {
                switch ( uvpEvent.getSubType( ) )
                {
                    case 8:
                    {
                        // Track lists are attached only for content, meaning video data is present
                        // and not flagged as an ad; key 1 holds audio tracks and key 3 caption
                        // tracks.
                        if ( videoData != null && !videoData.getAdFlag( ) )
                        {
                            final Map<Integer, Object> map = new HashMap<>( );
                            map.put( 1, Util.getContentAudioTracks( uvpEvent.getPlayerId( ) ) );
                            map.put( 3, Util.getContentCaptionTracks( uvpEvent.getPlayerId( ) ) );

                            uvpEvent.setData( Util.getInternalMethodKeyTag( ), ( ) -> map );
                        }
                        break;
                    }

                    case 37:
                    {

                        if ( videoData != null && !videoData.getAdFlag( ) )
                        {
                            final Map<Integer, Object> map = new HashMap<>( );
                            // Same keys as subtype 8 but with null values, sent under the same
                            // content-only condition.
                            map.put( 1, null );
                            map.put( 3, null );

                            uvpEvent.setData( Util.getInternalMethodKeyTag( ), ( ) -> map );
                        }
                        break;
                    }


                }
                break;
            }

            case 4:
            {
                //remove the initTime for this player from the ObjectStore
                ObjectStore.getInstance().remove( Util.concatenate( "AVIA.initTime_", uvpEvent.getPlayerId( ) ) );

                // Example: the third progress event for a player raises its count from 2 to 3.
                long count = totalProgressCount.containsKey( uvpEvent.getPlayerId( ) ) ? totalProgressCount.get( uvpEvent.getPlayerId( ) ) : 0;
                totalProgressCount.put( uvpEvent.getPlayerId( ), count + 1 );

                PlaybackPosition appPlaybackPosition = uvpEvent.getPlaybackPosition();

                // if the event doesn't have any DVR pause data, add the current playback position
                if(appPlaybackPosition == null || appPlaybackPosition.getDvrPauseDuration() == 0) {
                    uvpEvent.setPlaybackPosition(Util.getInternalMethodKeyTag(), UVPAPI.getInstance().getPlaybackPosition( uvpEvent.getPlayerId( ) ) );
                }

                // Stored after the playback position is settled, so getLastProgressEvent returns
                // the completed event.
                lastProgressEvent = uvpEvent;
                break;
            }

            case 9:
            {
                // Only error class 100 counts as critical; other errors pass through unchanged.
                if ( uvpEvent.getError( ) != null && uvpEvent.getError( ).getErrorClass( ) == 100 )
                {
                    //count the critical error and release the player.
                    Object o2 = ObjectStore.getInstance().get( Util.concatenate( "AVIA.criticalErrorCount_", uvpEvent.getPlayerId( ) ) );
                    // The count is stored as a long per player; the first critical error stores 1
                    // and sets 1 on the error.
                    long criticalCount = o2 != null ? (long) o2 : 0;
                    ObjectStore.getInstance().put( Util.concatenate( "AVIA.criticalErrorCount_", uvpEvent.getPlayerId( ) ), ++criticalCount );
                    uvpEvent.getError( ).setCriticalErrorCount( criticalCount );

                    // The player is released and PlaybackManager.error called before any
                    // subscriber receives this error event.
                    VideoPlayer videoPlayer = Util.getPlayer( uvpEvent.getPlayerId( ) );
                    if ( videoPlayer != null )
                        videoPlayer.release( );

                    PlaybackManager.getInstance( ).error( uvpEvent.getPlayerId( ) );
                }
                break;
            }
        }
        //************************************************ end changing the values   **************************************************************************//

        eventList.add( uvpEvent );

        // The snapshot goes on the published event only; queued extra events received theirs in
        // the switch.
        if ( videoData != null && uvpEvent.getType( ) != 26 )
            uvpEvent.setSnapshot( Util.getInternalMethodKeyTag( ), videoData );
        uvpEvent.setCustomData( uvpEvent.getPlayerId( ) );

        // Event id, resource id and the subscriber copy are taken under one lock, so a concurrent
        // subscribe or unSubscribe cannot change the list during the copy.
        synchronized(subscriptionMap)
        {
            List<EventHandlerInterface> map = subscriptionMap.get( uvpEvent.getType( ) );
            // With no list for the type nothing is delivered and eventId stays unchanged; an empty
            // list still passes and yields an empty copy.
            if ( map != null )
            {
                // The wrap happens before the post-increment, so the highest id handed out is
                // Long.MAX_VALUE - 1 and the next one is 0.
                if ( eventId == Long.MAX_VALUE )
                    eventId = 0;

                // For a type 9 event with an error, the warning carries the exception's message; a
                // failure here only removes the AVIA.criticalErrorAdditionalStats_ entry.
                if ( Util.shouldGatherAdditionalStats( uvpEvent ) )
                {
                    try
                    {
                        if ( uvpEvent.getType( ) == 9 && uvpEvent.getError( ) != null )
                        {
                            Throwable e = uvpEvent.getError( ).getException( );
                            PlaybackManager.getInstance( ).setWarning( uvpEvent.getPlayerId( ), "Playback Error", e.getMessage( ),
                                    uvpEvent.getError( ).getException( ), -1 );
                        }
                    }
                    catch ( Exception e )
                    {
                        //no need to log this exception if it goes wrong anyways.
                        ObjectStore.getInstance().remove( Util.concatenate( "AVIA.criticalErrorAdditionalStats_", uvpEvent.getPlayerId( ) ) );
                    }
                }

                // check whether we should continue or not.
                if ( !cleanupEvent( uvpEvent ) )
                    return;

                // A rejection by cleanupEvent returns before an id is assigned, so queued extra
                // events are dropped along with the published one.
                uvpEvent.setEventId( Util.getInternalMethodKeyTag( ), eventId++ );
                long resourceId = -1;

                // The resource id comes from the video data when present, otherwise from the
                // playlist resource, and is -1 when neither exists.
                if ( videoData == null )
                {
                    ResourceConfiguration resource = PlaybackManager.getInstance( ).getPlayListResource( uvpEvent.getPlayerId( ) );
                    resourceId = ( resource != null ) ? resource.getId( ) : -1;
                }
                else
                    resourceId = videoData.getResourceId( );


                uvpEvent.setResourceId( Util.getInternalMethodKeyTag( ), resourceId );

                //copy the subscribers while holding the lock.
                subscribers = map.toArray( new EventHandlerInterface[]{} );

            }
        }

        // Non-null only when a list existed for the type and cleanupEvent allowed the event.
        if ( subscribers != null )
        {
            //two distributions of the event to ensure that trackers will always be notified before
            // any other subscribers.
            sendEvents( uvpEvent.getPlayerId( ), subscribers, eventList, true );
            // This second pass starts only after the first pass has queued or delivered all
            // tracker events.
            sendEvents( uvpEvent.getPlayerId( ), subscribers, eventList, false );


            //after all other events are published stop the playback manager.
            if ( uvpEvent.getType( ) == 10 )
                PlaybackManager.getInstance( ).stop( uvpEvent.getPlayerId( ) );
            // After the increment, eventId is the next id to be assigned; that value is recorded
            // as statistics metadata 1.
            Util.getStatisticData( ).setMetadata( 1, eventId );
        }

    }

    /**
     * Marks the load-end flag as present, so the next type 6 subtype 2 for this player is dropped
     * and the next subtype 1 passes.
     */
    public void reset( String playerId )
    {
        loadEndTagReceived.put(playerId,true);
    }

    public void resetCounters( String playerId )
    {
        totalProgressCount.put(playerId,0L);
    }

    /**
     * Registers the subscriber under the player id and under each listed event type. Subscribing
     * again is harmless because duplicates are skipped in both maps.
     */
    public void subscribe( String playerId, EventHandlerInterface subscriber, List<Integer> eventsRegistered )
    {
        //if empty list then that means we should subscribe to all available events
        if ( eventsRegistered == null || eventsRegistered.size( ) == 0 )
            eventsRegistered = ALL_EVENTS;

        //put the playerId/subscriber in the map.
        synchronized ( playerSubscriberMap )
        {
            Object o = playerSubscriberMap.get( playerId );
            List<EventHandlerInterface> playerSubscribers = ( o != null ) ? (List<EventHandlerInterface>) o : null;
            if ( playerSubscribers == null )
            {
                playerSubscribers = new ArrayList<EventHandlerInterface>( );
                playerSubscriberMap.put( playerId, playerSubscribers );
            }
            if ( !playerSubscribers.contains( subscriber ) )
                playerSubscribers.add( subscriber );
        }

        Iterator<Integer> iterator = eventsRegistered.iterator( );
        //put the subscriber/eventTable in the map.
        while ( iterator.hasNext( ) )
        {
            Integer event = iterator.next( );

            // The lock is taken once per event type, so a concurrent publish may see the
            // subscriber registered for some of the types only.
            synchronized ( subscriptionMap )
            {
                List<EventHandlerInterface> subscribers = subscriptionMap.get( event );
                if ( subscribers == null )
                {
                    subscribers = new ArrayList<EventHandlerInterface>( );
                    subscribers.add( subscriber );
                    subscriptionMap.put( event, subscribers );
                }
                else
                {
                    if ( subscribers.contains( subscriber ) )
                        continue;

                    // At most one TrackerManager per existing list: a second one is skipped for
                    // types that already hold one, but is still added for types without one and
                    // stays in the player's list.
                    boolean add = true;

                    //only one TrackerManager per event type
                    if ( subscriber instanceof TrackerManager )
                    {
                        Iterator<EventHandlerInterface> i = subscribers.iterator( );
                        while ( i.hasNext( ) )
                        {
                            if ( i.next( ) instanceof TrackerManager )
                            {
                                add = false;
                                break;
                            }
                        }
                    }

                    if ( add )
                        subscribers.add( subscriber );
                }
            }
        }

    }

    /**
     * Removes the subscriber from this player's list only, and from each listed event type, or all
     * types when the list is null or empty; a subscriber that is absent leaves both maps
     * unchanged.
     */
    public void unSubscribe( String playerId, EventHandlerInterface subscriber, List<Integer> eventList )
    {
        List<EventHandlerInterface> subscribers;
        Iterator<Integer> iterator;
        //if empty event list then that means we should unsubscribe from all available events
        if ( eventList == null || eventList.size( ) == 0 )
            eventList = ALL_EVENTS;

        //get the playerId/subscriber list from the map.
        synchronized ( playerSubscriberMap )
        {
            subscribers = playerSubscriberMap.get( playerId );
            if ( subscribers != null )
                subscribers.remove( subscriber );
        }

        iterator = eventList.iterator( );

        //get the subscriber/eventTable list from the map.
        while ( iterator.hasNext( ) )
        {
            Integer event = iterator.next( );

            synchronized ( subscriptionMap )
            {
                subscribers = subscriptionMap.get( event );
                if ( subscribers != null )
                {
                    subscribers.remove( subscriber );
                }
            }
        }
        // The check reads every event type, so it shows whether subscriptions outside the given
        // list remain.
        AviaLog.d( "Unsubscribe: " + subscriber + ", Check = " + isSubscribed( subscriber ) );
    }

    /**
     * Pairs one subscriber with one event for a single queued delivery; sendEvent builds it,
     * handleMessage reads it through the static getters, and clear drops both references
     * afterwards.
     */
    static class EventMessage
    {
        private EventHandlerInterface handler;
        private UVPEvent event;

        EventMessage(EventHandlerInterface handler, UVPEvent event)
        {
            this.handler = handler;
            this.event = event;
        }

        static EventHandlerInterface getSubscriber(EventMessage eventMessage)
        {
            return eventMessage.handler;
        }

        static UVPEvent getEvent(EventMessage eventMessage)
        {
            return eventMessage.event;
        }

        void clear()
        {
            handler = null;
            event = null;
        }
    }
}
