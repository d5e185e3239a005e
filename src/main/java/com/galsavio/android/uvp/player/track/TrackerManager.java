/*
 * Routes player events to tracker plugins, keeping separate state for each player id. Trackers are
 * built by reflection from enabled config modules. Each one is registered under its fully
 * qualified class name in trackerMap, gets its parameters under its simple class name in
 * trackingParamMap, and is listed per event type in eventTrackerMap. Public calls wrap requests in
 * pooled TrackingMessage objects and post them either to the main Looper or to a dedicated
 * background Looper, and handleMessageInternal dispatches them there. onEvent either caches events
 * for a player or flushes that cache and fans each event out as one message per subscribed
 * tracker. Loading must happen before initializeTrackers or startAll; both are posted to the same
 * main handler, so FIFO order keeps that sequence.
 */
package com.galsavio.android.uvp.player.track;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.common.tracking.Tracker;
import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.EventQueue;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.OfflineException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.track.dao.TrackerInitializerInterface;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance that subscribes to EventDistributor as "AVIA.trackerManager"; every map
 * below is keyed first by player id, so one object serves all players.
 */
public class TrackerManager implements EventHandlerInterface {

    /**
     * Subtypes kept in TrackingMessage.type and read only when the outer what is MSG_INIT; they
     * reuse the values of the handler codes without clashing because the two switch levels are
     * separate.
     */
    private final static int MSG_SUB_LOAD = 0;
    private final static int MSG_SUB_INIT = 1;
    private final static int MSG_SUB_INIT_START = 2;

    // handler messages
    private final static int MSG_INIT = 1;
    /**
     * Values of Message.what read by handleMessageInternal: MSG_CONTENT, MSG_START and MSG_STOP
     * carry a TrackingMessage, while MSG_ANALYTICS carries a plain String.
     */
    private final static int MSG_CONTENT = 2;
    private final static int MSG_START = 3;
    private final static int MSG_STOP = 4;
    private final static int MSG_ANALYTICS = 5;

    /**
     * Joins a base package and a tracker class name into the fully qualified name used for
     * reflection and as the trackerMap key.
     */
    private final static String PACKAGE_DELIMITER = ".";
    public final static String TRACKING_CATEGORY = "tracking";

    /**
     * Assigned once by getInstance under the class lock and never cleared in this class, so all
     * maps live as long as the process.
     */
    private static TrackerManager thisInstance;

    /**
     * Free list refilled by putTrackingMessage after MSG_CONTENT, MSG_START and MSG_STOP are
     * handled, and drained by getTrackingMessage; it has its own monitor because both Loopers and
     * caller threads touch it.
     */
    private final LinkedList<TrackingMessage> messagePool = new LinkedList<>();

    // tracker parameter map, first level is playerId
    private final Map<String, Map<String, Map<String, Object>>> trackingParamMap = new HashMap<>();

    // map of events to subscribing trackers
    // player id X event type X list of trackers
    private final Map<String, Map<Integer, List<TrackerInterface>>> eventTrackerMap = new HashMap<>();
    // tracker map
    // player id X (tracker class name X tracker object)
    private final Map<String, Map<String, TrackerInterface>> trackerMap = new HashMap<>();
    // event cache
    private final Map<String, List<UVPEvent>> eventCache = new HashMap<>();

    /**
     * Bound to the background HandlerThread; receives MSG_CONTENT for trackers whose
     * runInMainThread is false, all MSG_ANALYTICS messages, and their stop calls.
     */
    private final Handler trackerHandler;
    /**
     * Bound to the main Looper; receives every load, initialize, start-all and stop-all request,
     * plus content for main-thread trackers, and handles them in the order they were sent.
     */
    private final Handler mainHandler;

    /**
     * Replays cached events through onEventInternal, then empties each list; a null playerId
     * replays the cache of every player. Lists are cleared rather than removed, so later caching
     * reuses them. The lock stays held for the whole replay, which is short because
     * onEventInternal only posts messages or starts ping threads and never waits for a tracker's
     * send.
     */
    private void flushEventCache(String playerId) {
        synchronized (eventCache) {
            if (null == playerId) {
                for (String pid : eventCache.keySet()) {
                    if (null != eventCache.get(pid)) {
                        List<UVPEvent> pidQueue = eventCache.get(pid);
                        if (null != pidQueue) {
                            for (UVPEvent event : pidQueue) {
                                onEventInternal(event);
                            }
                            // Cleared after the loop rather than during it, because removing from
                            // the ArrayList while iterating it would throw
                            // ConcurrentModificationException.
                            pidQueue.clear();
                        }
                    }
                }
            } else {
                if (null != eventCache.get(playerId)) {
                    List<UVPEvent> pidQueue = eventCache.get(playerId);
                    if (null != pidQueue) {
                        for (UVPEvent event : pidQueue) {
                            onEventInternal(event);
                        }
                        pidQueue.clear();
                    }
                }
            }
        }
    }

    /**
     * Creates the instance on the first call; that call also starts the background thread and
     * subscribes to EventDistributor through the constructor.
     */
    public static TrackerManager getInstance() {
        synchronized (TrackerManager.class) {
            // never expecting TrackerManager to get destroyed
            if (thisInstance == null) {
                thisInstance = new TrackerManager();
            }
        }
        return thisInstance;
    }

    /**
     * Both handlers are assigned before the subscription at the end, so no event delivered through
     * this subscription can reach onEventInternal while a handler is still unset.
     */
    TrackerManager() {

        HandlerThread trackingHandlerThread = new HandlerThread("AVIA.trackingHandlerThread", 10);
        // The thread must be started first: HandlerThread.getLooper waits for a started thread to
        // create its Looper.
        trackingHandlerThread.start();
        trackerHandler = new Handler(trackingHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both handlers share one dispatcher, so a message type behaves the same whichever
                // thread it arrives on.
                handleMessageInternal(msg);
            }
        };

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                handleMessageInternal(msg);
            }
        };

        // After this call, events for every player reach onEvent.
        EventDistributor
                .getInstance()
                .subscribe(Util
                        .concatenate("AVIA.", "trackerManager"), this, null);
    }

    /**
     * Clear the event cache for the player.
     *
     * @param playerId player id
     */
    public void clearEventCache(String playerId) {
        // Cached events are delivered to trackers before the lists are emptied, not thrown away.
        flushEventCache(playerId);
    }

    /**
     * Clear saved parameters of a tracker for a player.
     *
     * @param playerId Player ID of tracking request
     * @param tracker tracker/module class name
     */
    public void clearParameters(String playerId, String tracker) {
        // Empties the stored map in place and leaves its key; the tracker key must be the simple
        // class name used by loadModuleClass. Unknown players or trackers make this a no-op.
        if (null != trackingParamMap.get(playerId)) {
            Map<String, Map<String, Object>> trackerMap = trackingParamMap.get(playerId);
            if (null != trackerMap) {
                Map<String, Object> params = trackerMap.get(tracker);
                if (null != params) {
                    params.clear();
                }
            }
        }
    }

    /**
     * Initialize all of the trackers for this player id.
     *
     * @param playerId player id
     * @param context initialization context
     * @param packageName base package name for trackers. If null, default tracker packages are used.
     * @param moduleParams optional parameter map for all modules
     * @param moduleNames a list of module names for which we PROBABLY have an enabled tracker
     */
    public void initialize(String playerId, Context context, String packageName,
                           Map<String, Object> moduleParams, String... moduleNames) {

        // A tracking id is generated only the first time a player id is seen. It is an MD5 hash of
        // the device id, a random number and two clock readings, stored in ObjectStore; later
        // initialize calls keep it.
        if (null == ObjectStore.getInstance().get(Util.concatenate("AVIA.trackingPlayerId_", playerId))) {
            String playId = Util.getDeviceId(context);
            String seed = Util.concatenate(playId, "/", Math.random(), "/", System.currentTimeMillis(),
                    "/", System.nanoTime());
            seed = Util.emptyIfNull(Util.getMD5Hash(seed));
            ObjectStore.getInstance().put(Util.concatenate("AVIA.trackingPlayerId_", playerId), seed);
        }

        // Drops all previously stored parameters for this player when no trackers are loaded for it.
        if (null == trackerMap.get(playerId)) {
            // Parameters stored earlier by setParameters for a player that has no loaded trackers
            // yet are dropped at this point.
            trackingParamMap.remove(playerId);
        }

        // The load itself runs later on the main thread through loadTrackers. A null moduleParams
        // is replaced by an empty map, so loadModuleClass always receives a map.
        final TrackingMessage msg = getTrackingMessage(null, null);
        TrackingMessage.setType(msg, MSG_SUB_LOAD);
        TrackingMessage.getParams(msg).put("ID", playerId);
        TrackingMessage.getParams(msg).put("CONTEXT", context);
        TrackingMessage.getParams(msg).put("PACKAGE", packageName);
        TrackingMessage.getParams(msg).put("PARAM", moduleParams != null ? moduleParams : new HashMap<String, Object>());
        // Stored as the varargs array itself, which handleMessageInternal casts back to String[].
        TrackingMessage.getParams(msg).put("NAMES", moduleNames);

        final Message m = Message.obtain();
        m.what = MSG_INIT;
        m.obj = msg;
        // Returns before any tracker is loaded. Work that needs loaded trackers must be posted to
        // the same main handler after this, as initializeTracker, initializeTrackers and startAll
        // do.
        mainHandler.sendMessage(m);
    }

    /**
     * Initialize a single tracker.
     *
     * @param playerId player id
     * @param tracker tracker to initialize
     * @param context initialization context
     */
    public void initializeTracker(String playerId, TrackerInterface tracker, Context context) {

        // The given tracker only serves as a lookup key: initializeTrackerInternal initializes the
        // registered instance of the same class, which need not be this object.
        final TrackingMessage msg = getTrackingMessage(tracker, null);
        TrackingMessage.setType(msg, MSG_SUB_INIT);
        TrackingMessage.getParams(msg).put("ID", playerId);
        TrackingMessage.getParams(msg).put("CONTEXT", context);

        final Message m = Message.obtain();
        m.what = MSG_INIT;
        m.obj = msg;
        mainHandler.sendMessage(m);
    }

    /**
     * Initialize a list of trackers (modules).
     *
     * @param playerId player id
     * @param context initialization context
     * @param list list of trackers to be disabled
     */
    public void initializeTrackers(String playerId, Context context, Object list) {

        // The list can be one Tracker.Module, a List of them, or null. Every loaded tracker not
        // named in it is initialized and started; named ones are stopped.
        final TrackingMessage msg = getTrackingMessage(null, null);
        TrackingMessage.setType(msg, MSG_SUB_INIT_START);
        TrackingMessage.getParams(msg).put("ID", playerId);
        TrackingMessage.getParams(msg).put("CONTEXT", context);
        TrackingMessage.getParams(msg).put("DISABLED_TRACKERS", list);

        final Message m = Message.obtain();
        m.what = MSG_INIT;
        m.obj = msg;
        mainHandler.sendMessage(m);
    }

    /**
     * Turns a config module into a tracker. It resolves the class name, creates an instance with
     * the no-argument constructor, registers it, builds its parameter map and subscribes it to
     * events. Any exception, including a class that is not a TrackerInterface, is logged and the
     * module is skipped.
     */
    public void loadModuleClass(String playerId, String basePackage, Map<String, Object> params, Module module) {
        // injecting tracker, if any

        try {
            final String className = Util.getTrackingClassName(playerId, module.getName());
            String finalClass;
            if (null != basePackage) {
                finalClass = Util
                        .concatenate(
                                basePackage,
                                PACKAGE_DELIMITER,
                                className);
                try {
                    // Passing false for initialize tests only that the class exists, without
                    // running static initializers; if it is missing, the default tracking package
                    // is used instead.
                    Class.forName(finalClass, false, this.getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    finalClass = Util.concatenate("com.galsavio.android.uvp.tracking", PACKAGE_DELIMITER, className);
                }
            } else {
                finalClass = Util.concatenate("com.galsavio.android.uvp.tracking", PACKAGE_DELIMITER, className);
            }

            // A tracker already registered under the same full name makes this return early, so
            // repeated loads neither replace the instance nor rebuild its parameters.
            if (getTrackerByClassName(playerId, finalClass) != null) {
                // already exists
                return;
            }

            // A null from Util.loadClass skips the module without logging anything.
            final Class clazz = Util.loadClass(finalClass);
            if (clazz == null) {
                return;
            }
            // newInstance needs an accessible no-argument constructor, otherwise it throws into
            // the outer catch.
            final TrackerInterface trackerInterface = (TrackerInterface) clazz.newInstance();

            Map<String, TrackerInterface> pidTrackerMap = trackerMap.get(playerId);
            if (null == pidTrackerMap ) {
                pidTrackerMap = new HashMap<>();
                trackerMap.put(playerId, pidTrackerMap);
            }
            // The tracker is registered before its parameters and subscriptions, so an exception
            // in the later steps leaves it in trackerMap without them.
            pidTrackerMap.put(finalClass, trackerInterface);

            Map<String, Map<String, Object>> trackingParams = trackingParamMap.get(playerId);
            if (null == trackingParams) {
                trackingParams = new HashMap<>();
                trackingParamMap.put(playerId, trackingParams);
            }

            // This local map shadows the trackingParamMap field and holds only this tracker's
            // parameters.
            Map<String, Object> trackingParamMap = new HashMap<>();
            Map<String, Value> moduleParameters = module.getParameters();
            for (String key : moduleParameters.keySet()) {
                com.galsavio.android.uvp.player.config.dao.Value value = moduleParameters.get(key);
                if (null != value) {
                    final int valueType = value.getType();
                    // Only module values whose type is 100, 101 or 102 are copied; values of any
                    // other type are ignored.
                    if (valueType == 100
                            || valueType == 101
                            || valueType == 102) {
                        trackingParamMap.put(key, value.getValue());
                    }
                }
            }

            // adding base module parameters if exists
            if (null != params) {
                // Caller parameters are copied after the module values, so for a shared key the
                // caller wins: module "a"=1 and params "a"=2 give "a"=2.
                for (String key : params.keySet()) {
                    trackingParamMap.put(key, params.get(key));
                }
            }
            // Stored under the simple class name, replacing any map already there, including
            // values from setParameters. A class com.x.FooTracker is stored as "FooTracker", so
            // two trackers with the same simple name share one slot.
            trackingParams.put(trackerInterface.getClass().getSimpleName(), trackingParamMap);
            // Subscribed immediately, so the tracker receives events before initializeTrackers
            // initializes and starts it.
            subscribeToEvents(playerId, trackerInterface);
            AviaLog.d("Loaded Tracker: " + finalClass);
        } catch (final Exception e) {
            AviaLog.e("Exception (104): " + e.getMessage(), e);
        }
    }

    /**
     * Looks a tracker up by its fully qualified class name; returns null when the player or the
     * class is unknown.
     */
    private TrackerInterface getTrackerByClassName(String playerId, String className) {
        final Map<String, TrackerInterface> trackers = trackerMap.get(playerId);
        return trackers != null ? trackers.get(className) : null;
    }

    /**
     * Matches by class only, so any instance of a class finds the instance registered for that
     * class.
     */
    private TrackerInterface getTrackerByInstance(String playerId, final TrackerInterface instance) {
        final String name = instance.getClass().getName();
        return getTrackerByClassName(playerId, name);
    }

    /**
     * Returns the live map when one exists; for an unknown player a fresh empty map makes callers'
     * loops do nothing.
     */
    private Map<String, TrackerInterface> getTrackers(String playerId) {
        Map<String, TrackerInterface> trackers = trackerMap.get(playerId);
        return trackers != null ? trackers : new HashMap<String, TrackerInterface>();
    }

    /**
     * Non-Module and non-List arguments, and List elements that are not Modules, add nothing. A
     * null argument therefore means no tracker is disabled.
     */
    private ArrayList<String> getTrackersClassList(final Object list) {
        ArrayList<String> classList = new ArrayList<>();
        if (list != null) {
            if (list instanceof Tracker.Module) {
                String name = Tracker.Module.getClassName((Tracker.Module) list);
                classList.add(name);
            } else if (list instanceof List) {
                for (Object obj: (List) list) {
                    if (obj instanceof Tracker.Module) {
                        String name = Tracker.Module.getClassName((Tracker.Module) obj);
                        classList.add(name);
                    }
                }
            }
        }

        return classList;
    }

    /**
     * Logs the queue contents of a player id. Available at the 'debug' logging level.
     * @param playerId player id
     */
    private void logEventQueue(String playerId) {
        // Runs only in debug mode, before onEvent caches the new event, so the logged count does
        // not include that event.
        synchronized (eventCache) {
            if (null != eventCache.get(playerId)) {
                List<UVPEvent> pidQueue = eventCache.get(playerId);
                if (null != pidQueue && pidQueue.size() > 0) {
                    AviaLog.d("Cached Event Count = " + pidQueue.size());
                    for (UVPEvent event : pidQueue) {
                        AviaLog.d("Cached Event: " + event);
                    }
                }
            }
        }
    }

    /**
     * Reuses the oldest pooled message when there is one, otherwise allocates a new one. A reused
     * message keeps its old type and params entries; callers overwrite the keys they need. Any
     * exception while taking from the pool falls back to a new message.
     */
    private TrackingMessage getTrackingMessage(TrackerInterface tracker, UVPEvent event) {

        TrackingMessage msg;
        synchronized (messagePool) {
            try {
                if (messagePool.size() > 0) {
                    msg = messagePool.removeFirst();
                    TrackingMessage.setTracker(msg, tracker);
                    TrackingMessage.setEvent(msg, event);
                } else {
                    msg = new TrackingMessage(tracker, event);
                }
            } catch (Exception e) {
                msg = new TrackingMessage(tracker, event);
            }
        }
        return msg;
    }

    /**
     * Keeps the current event so the catch can raise a player warning with code 16. MSG_INIT
     * failures are only logged, because event stays null on that path.
     */
    private void handleMessageInternal(Message msg) {
        String playerId = null;
        UVPEvent event = null;
        try {
            TrackingMessage m;
            switch (msg.what) {
                case MSG_INIT:
                    m = (TrackingMessage) msg.obj;
                    switch (TrackingMessage.getType(m)) {
                        case MSG_SUB_LOAD:
                            AviaLog.d("TrackerManager('*'): INIT");
                            playerId = (String) TrackingMessage.getParams(m).get("ID");
                            // A message without an ID is dropped silently.
                            if (playerId != null) {
                                // injecting tracker, if any
                                loadTrackers(
                                        playerId,
                                        (String) TrackingMessage.getParams(m).get("PACKAGE"),
                                        (Map<String, Object>) TrackingMessage.getParams(m).get("PARAM"),
                                        (String[]) TrackingMessage.getParams(m).get("NAMES")
                                );
                            }
                            break;

                        case MSG_SUB_INIT:
                            initializeTrackerInternal(
                                    (String) TrackingMessage.getParams(m).get("ID"),
                                    TrackingMessage.getTracker(m),
                                    (Context) TrackingMessage.getParams(m).get("CONTEXT"));
                            break;

                        case MSG_SUB_INIT_START:
                            initializeTrackersInternal(
                                    (String) TrackingMessage.getParams(m).get("ID"),
                                    (Context) TrackingMessage.getParams(m).get("CONTEXT"),
                                    TrackingMessage.getParams(m).get("DISABLED_TRACKERS")
                            );
                            break;
                    }
                    break;

                case MSG_CONTENT:
                    m = (TrackingMessage) msg.obj;
                    event = TrackingMessage.getEvent(m);
                    AviaLog.d("TrackerManager('" + event.getPlayerId() + "'): EVENT=" + event);
                    // Delivers the event to the one tracker named in the message, then returns the
                    // message to the pool. sendTracking catches its own exceptions, so the return
                    // to the pool still happens.
                    sendTracking(event, TrackingMessage.getTracker(m));
                    putTrackingMessage(m);
                    break;

                case MSG_START:
                    AviaLog.d("TrackerManager('*'): START");
                    m = (TrackingMessage) msg.obj;
                    event = TrackingMessage.getEvent(m);
                    // START and STOP messages carry a made-up EVENT_TRACKERS event that is used
                    // only for its player id.
                    startAllTrackers(event.getPlayerId());
                    putTrackingMessage(m);
                    break;

                case MSG_STOP:
                    AviaLog.d("TrackerManager('*'): STOP");
                    m = (TrackingMessage) msg.obj;
                    event = TrackingMessage.getEvent(m);
                    stopAllTrackers(event.getPlayerId());
                    putTrackingMessage(m);
                    break;

                case MSG_ANALYTICS:
                    // The string is the trigger URL passed to sendAnalyticsTrigger, handed to
                    // Util.getCpuUsageInternal on the background thread.
                    String str = (String)msg.obj;
                    Util.getCpuUsageInternal(str);
                    break;
            }
        } catch (final Exception e) {
            AviaLog.e("Exception (102): " + e.getMessage(), e);
            if (event != null && event.getPlayerId() != null) {
                PlaybackManager.getInstance()
                        .setWarning(event.getPlayerId(), "Tracker Exception",
                                e.getMessage(), new PlaybackException(e.getMessage(), e),
                                16);
            }
        }
    }

    /**
     * If no instance of that class is registered, the call on the null result throws, and the
     * catch turns it into a warning with code 17, just like a failure inside initialize.
     */
    private void initializeTrackerInternal(String playerId, TrackerInterface tracker, Context context) {

        final TrackerInterface trackerInterface = getTrackerByInstance(playerId, tracker);
        try {
            trackerInterface.initialize(playerId, context);
        } catch (Exception e) {
            PlaybackManager.getInstance()
                .setWarning(
                playerId,
                    "Tracker Error",
                    e.getMessage(),
                new PlaybackException(e.getMessage(), e),
                17);
            AviaLog.e("Exception (103): " + e.getMessage(), e);
        }
    }

    /**
     * Each tracker has its own try block, so one failure raises a code 17 warning and the others
     * still run. The disabled check compares Tracker.Module class names with trackerMap keys, so
     * it matches only when both use the same fully qualified name.
     */
    private void initializeTrackersInternal(String playerId, Context context, Object disabledList) {
        Map<String, TrackerInterface> trackers = getTrackers(playerId);
        ArrayList<String> disabledClassList = getTrackersClassList(disabledList);
        for (String key : trackers.keySet()) {
            TrackerInterface tracker = trackers.get(key);
            if (tracker != null) {
                try {
                    if (disabledClassList.contains(key)) {
                        // disabled tracker
                        tracker.stop();
                    } else {
                        // start is not called if initialize throws.
                        tracker.initialize(playerId, context);
                        tracker.start();
                    }
                } catch (Exception e) {
                    PlaybackManager.getInstance()
                        .setWarning(
                        playerId,
                        "Tracker Error",
                        e.getMessage(),
                        new PlaybackException(e.getMessage(), e),
                        17);
                    AviaLog.e("Exception (103): " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Runs TrackingInitializer when ObjectStore has no class map for the player, or an empty one,
     * and passes it the module names. It then loads every enabled module from the player's config,
     * or from the "AVIA.playerConfig" modules only when the player has none.
     */
    private void loadTrackers(
            String playerId, String basePackage,
            Map<String, Object> params, String... modules) {
        // injecting tracker, if any

        final Object trackingClassMap = ObjectStore.getInstance().get(Util.concatenate("AVIA.trackingClassMap_", playerId));
        if (null == trackingClassMap || ((Map<String, String>)trackingClassMap).size() == 0) {
            try {
                final ClassLoader classLoader = this.getClass().getClassLoader();
                // A null class loader skips the initializer but still loads the modules below.
                if (null != classLoader) {
                    // loaded by reflection
                    final Class<TrackerInitializerInterface> clazz = (Class<TrackerInitializerInterface>) classLoader
                            .loadClass("com.galsavio.android.uvp.tracking.TrackingInitializer");
                    final TrackerInitializerInterface initializer = clazz.newInstance();
                    initializer.initialize(playerId, modules);
                }
            } catch (final Exception e) {
                // If the initializer cannot be loaded or throws, nothing is loaded for this call
                // and nothing is logged.
                return;
            }
        }

        final Map<String, Module> localModules = ConfigManager.getInstance().getModules(playerId);
        // The fallback applies only when the player's map is null. An empty but non-null map loads
        // nothing and does not fall back to the defaults.
        final Map<String, Module> defaultModules = localModules == null
                ? ConfigManager.getInstance().getModules("AVIA.playerConfig") : null;

        if (localModules != null) {
            for (final Module m : localModules.values()) {
                // Null modules and modules whose enabled flag is false are skipped.
                if (m != null && m.isEnabledFlag()) {
                    loadModuleClass(playerId, basePackage, params, m);
                }
            }
        } else if (defaultModules != null) {
            for (final Module m : defaultModules.values()) {
                if (m != null && m.isEnabledFlag()) {
                    loadModuleClass(playerId, basePackage, params, m);
                }
            }
        }
    }

    /**
     * Drops every event of a player whose video data marks offline playback or offline download.
     * EVENT_TRACK events carry a ping string that is sent directly on a new custom thread, with no
     * tracker involved. Any other event is posted as one MSG_CONTENT per subscribed tracker. This
     * runs on the caller's thread, which is either the distributor's or a flushing thread.
     */
    private void onEventInternal(UVPEvent event) {
        final VideoPlayer.VideoData vd = Util.getVideoData(event.getPlayerId());

        boolean skip = false;
        // Without video data the event is not skipped.
        if (vd != null) {
            if (vd.isOfflinePlayback() || vd.isOfflineDownload()) {
                skip = true;
            }
        }

        if (skip) {
            return;
        }

        if (event.getType() == UVPEvent.EVENT_TRACK) {
            // The event data must be a String here; any other value throws ClassCastException.
            final String ping = (String) (event.getData().value());
            if (ping != null) {
                // The runnable removes itself from PlaybackManager in finally, so its registration
                // is released whether the ping succeeds or fails.
                PlaybackManager.getInstance().newCustomThread(event.getPlayerId(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UVPUtil.sendPing(event.getPlayerId(), true, false, null, ping);
                        } catch (Exception e) {
                            AviaLog.e("Tracking Ping failed for EVENT_TRACK: " + ping, e);
                        } finally {
                            PlaybackManager.getInstance().removeCustomThread(event.getPlayerId(), this);
                        }
                    }
                }, 1, false, Util.concatenate("AVIA.", "trackerManagerOnEvent_", event.getPlayerId()));
            }
        } else {
            AviaLog.d("TrackerManager: " + event);
            // start working on per tracker per event subscription
            // subscribers
            Map<Integer, List<TrackerInterface>> trackerList = eventTrackerMap.get(event.getPlayerId());
            if (null != trackerList) {
                List<TrackerInterface> listeners = trackerList.get(event.getType());
                if (listeners != null) {
                    try {
                        for (TrackerInterface tracker : listeners) {
                            try {
                                // A separate pooled message per tracker, because a TrackingMessage
                                // names only one tracker.
                                TrackingMessage msg = getTrackingMessage(tracker, event);
                                // runInMainThread on the next line picks the Looper that delivers
                                // this message, and so the thread on which send is called.
                                Message m = Message.obtain();
                                m.what = MSG_CONTENT;
                                m.obj = msg;
                                (tracker.runInMainThread() ? mainHandler : trackerHandler).sendMessage(m);
                            } catch (Exception qe) {
                                // This per-tracker catch lets the remaining trackers still receive
                                // the event.
                                AviaLog.e("Tracking Ping failed for: " + event.getData().value(), qe);
                            }
                        }
                    } catch (Exception e) {
                        AviaLog.e("Tracking Ping failed for: " + event.getData().value() + ", Exception: " + e.getMessage(), e);
                    }
                }
            }

            // remembering when the resource was done
            if (event.getType() == UVPEvent.EVENT_DONE) {
                // Recorded in milliseconds since the epoch, even when no tracker subscribes to
                // EVENT_DONE; offline-skipped events never reach this point.
                long resourceDoneTime = System.currentTimeMillis();
                ObjectStore.getInstance().put(Util.concatenate("AVIA.resourceDoneTime_", event.getPlayerId()), resourceDoneTime);
            }
        }
    }

    /**
     * Clears the tracker and event references so a pooled message does not keep them reachable;
     * type and params are kept. The pool has no size limit.
     */
    private void putTrackingMessage(TrackingMessage msg) {
        TrackingMessage.setEvent(msg, null);
        TrackingMessage.setTracker(msg, null);
        synchronized (messagePool) {
            messagePool.addLast(msg);
        }
    }

    /**
     * Looks up the tracker's parameters by player and simple class name. A stored map is passed
     * live, so the tracker's changes persist. A missing one becomes a new empty map on every call,
     * and changes to it are lost. A false result is only logged; an exception becomes a warning
     * with code 21.
     */
    private void sendTracking(final UVPEvent event, TrackerInterface tracker) {
        try {
            Map<String, Object> params = null;
            if (null != trackingParamMap.get(event.getPlayerId())) {
                params = trackingParamMap.get(event.getPlayerId()).get(tracker.getClass().getSimpleName());
            }
            if (params == null) {
                params = new HashMap<>();
            }

            if (!tracker.send(event, params)) {
                AviaLog.d("Tracker Ping Failed: " + tracker.getClass().getName());
            }
        } catch (final Exception e) {
            PlaybackManager.getInstance()
                .setWarning(
                event.getPlayerId(),
                "Tracker Error",
                e.getMessage(),
                new PlaybackException(e.getMessage(), e),
                21);
            AviaLog.e("Exception(" + tracker + "): " + e.getMessage(), e);
        }
    }

    // ========================================================================
    // Tracking Classes
    // ========================================================================

    private void startAllTrackers(String playerId) {
        // The notification is sent even when the player has no trackers. startTrackerInternal
        // sends another one per tracker, so three trackers produce four start notifications.
        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_TRACKERS, UVPEvent.EVENT_SUB_START));

        if (null == trackerMap.get(playerId)) {
            return;
        }

        AviaLog.d("Starting All Trackers: " + playerId);

        // The class monitor is shared with getInstance, removeReferences and the start and stop
        // helpers; it is reentrant, so the nested lock in startTrackerInternal does not block.
        synchronized (TrackerManager.class) {
            final Collection<TrackerInterface> trackers = getTrackers(playerId).values();
            for (final TrackerInterface t : trackers) {
                startTrackerInternal(playerId, t);
            }
        }
    }

    /**
     * Resubscribes before starting; subscribeToEvents replaces the same class's earlier entry, so
     * a restart does not add a duplicate. If subscribing throws, start is skipped and a warning
     * with code 18 is raised.
     */
    private void startTrackerInternal(String playerId, TrackerInterface trackerInterface) {
        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_TRACKERS, UVPEvent.EVENT_SUB_START));

        AviaLog.d("Starting Tracker: " + playerId + " -> " + trackerInterface.getClass().getName());
        synchronized (TrackerManager.class) {
            try {
                subscribeToEvents(playerId, trackerInterface);
                trackerInterface.start();
            } catch (Exception e) {
                PlaybackManager.getInstance()
                    .setWarning(
                    playerId,
                    "Tracker Error",
                    e.getMessage(),
                    new PlaybackException(e.getMessage(), e),
                    18);
                AviaLog.e("Exception (106): " + e.getMessage(), e);
            }
        }
    }

    /**
     * Unlike start, each stop is posted to the tracker's own Looper, so trackers are stopped after
     * this returns and after messages already queued there. Subscriptions are left in place.
     */
    private void stopAllTrackers(String playerId) {
        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_TRACKERS, UVPEvent.EVENT_SUB_STOP));

        if (null == trackerMap.get(playerId)) {
            return;
        }

        AviaLog.d("Stopping All Trackers: " + playerId);

        synchronized (TrackerManager.class) {
            final Collection<TrackerInterface> trackers = getTrackers(playerId).values();
            for (final TrackerInterface tracker : trackers) {
                // Stops run on the same thread as that tracker's sends.
                if (tracker.runInMainThread()) {
                    mainHandler.post(() -> tracker.stop());
                } else {
                    trackerHandler.post(() -> tracker.stop());
                }
            }
        }
    }

    /**
     * Sends the stop notification even when it then returns early because the player has no
     * trackers.
     */
    private void stopTrackerInternal(String playerId, TrackerInterface trackerInterface) {
        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_TRACKERS, UVPEvent.EVENT_SUB_STOP));

        if (null == trackerMap.get(playerId)) {
            return;
        }

        AviaLog.d("Stopping Tracker: " + playerId + " -> " + trackerInterface.getClass().getName());

        synchronized (TrackerManager.class) {
            if (trackerInterface.runInMainThread()) {
                mainHandler.post(() -> trackerInterface.stop());
            } else {
                trackerHandler.post(() -> trackerInterface.stop());
            }
        }
    }

    /**
     * For each event type the tracker subscribes to, creates the player and type entries if
     * needed, drops the first listener of the same class, then appends the new one. For example
     * [A1, B] plus A2 becomes [B, A2]. The break right after remove prevents a
     * ConcurrentModificationException from continuing the loop.
     */
    private void subscribeToEvents(String playerId, TrackerInterface trackerInterface) {
        for (Integer eventSubscription : trackerInterface.getEventSubscriptions()) {
            if (null == eventTrackerMap.get(playerId)) {
                eventTrackerMap.put(playerId, new HashMap<Integer, List<TrackerInterface>>());
            }
            List<TrackerInterface> listeners = eventTrackerMap.get(playerId).get(eventSubscription);
            if (null == listeners) {
                listeners = new ArrayList<>();
                eventTrackerMap.get(playerId).put(eventSubscription, listeners);
            }
            String className = trackerInterface.getClass().getName();
            for (TrackerInterface tracker : listeners) {
                if (tracker.getClass().getName().equals(className)) {
                    listeners.remove(tracker);
                    break;
                }
            }
            listeners.add(trackerInterface);
        }
    }

    // ========================================================================
    // Event Handling
    // ========================================================================

    @Override
    public void onEvent(UVPEvent event) {
        // Logs the cache as it stood before this event.
        if (UVPAPI.getInstance().isDebugMode()) {
            logEventQueue(event.getPlayerId());
        }

        // While caching is on for the player, events only accumulate. The first event after it
        // turns off flushes the earlier ones first and is then dispatched itself, which keeps
        // arrival order.
        if (Util.cacheEvents(event.getPlayerId())) {
            synchronized (eventCache) {
                List<UVPEvent> pidQueue;
                if (null == eventCache.get(event.getPlayerId())) {
                    pidQueue = new ArrayList<>();
                    eventCache.put(event.getPlayerId(), pidQueue);
                } else {
                    pidQueue = eventCache.get(event.getPlayerId());
                }
                if (null != pidQueue) {
                    pidQueue.add(event);
                }
            }
            AviaLog.d("Caching Event: " + event);
        } else {
            // Flushes before dispatching so cached events reach trackers ahead of the new one.
            flushEventCache(event.getPlayerId());
            onEventInternal(event);
        }
    }

    // ========================================================================
    // Initialize / Cleanup
    // ========================================================================

    public void removeReferences(String playerId) {

        // A null player id tears down every player. Stops are posted asynchronously and still run
        // after the maps are cleared. The cache is flushed only after eventTrackerMap is cleared,
        // so flushed events find no subscribers; only EVENT_TRACK pings still go out.
        if (null == playerId) {
            for (String id : trackerMap.keySet()) {
                stopAllTrackers(id);
            }

            synchronized (TrackerManager.class) {
                trackingParamMap.clear();
                eventTrackerMap.clear();
                trackerMap.clear();
                flushEventCache(null);
            }
        } else {
            // cleansing player id specific references
            clearEventCache(playerId);
        }

        // releasing message pool
        synchronized (messagePool) {
            // The pool is emptied on every call, even for a single player.
            messagePool.clear();
        }

        // cleaning up tracker instances
        if (null != playerId) {
            // Trackers are unloaded one by one; a failure raises a warning with code 20 and the
            // rest continue. Stop is not called here, and trackingParamMap is kept for this
            // player.
            synchronized (TrackerManager.class) {
                // The player's trackers and subscriptions are removed after unload().
                Collection<TrackerInterface> trackers = getTrackers(playerId).values();
                for (final TrackerInterface t : trackers) {
                    try {
                        t.unload();
                    } catch (final Exception e) {
                        PlaybackManager.getInstance()
                            .setWarning(
                            playerId,
                            "Tracker Error",
                            e.getMessage(),
                            new PlaybackException(e.getMessage(), e),
                            20);
                        AviaLog.e("Exception (107): " + e.getMessage(), e);
                    }
                }
                trackerMap.remove(playerId);
                eventTrackerMap.remove(playerId);
            }
        }
    }

    /**
     * Returns at once; the work happens on the background thread.
     */
    public void sendAnalyticsTrigger(String triggerUrl) {
        Message msg = Message.obtain();
        msg.what = MSG_ANALYTICS;
        msg.obj = triggerUrl;
        trackerHandler.sendMessage(msg);
    }

    /**
     * Process all the logged event messages for offline playback. Send them to the configured trackers.
     *
     * @param playerId player id
     * @param trackerList list of trackers to which the events must be sent, other configuration data will also be used
     * @param context initialization context (new context as the old player is no longer available)
     * @param parameterMap optional parameters for trackers
     * @return true - processed all of the events to the trackers
     */
    public boolean sendOfflineTracking(String playerId, final List<String> trackerList, final Context context,
                                       Map<String, Object> parameterMap) {
        // Called before the queue snapshot is read.
        EventQueue.getInstance().stopQueue(playerId);
        try {
            final EventQueue.EventQueueElement[] queue = EventQueue.getInstance().getQueue(playerId);
            // An empty queue skips replay, so the queue is deleted and true is returned at once.
            if (queue.length > 0) {
                // Replay runs on a custom thread. For each class name a fresh instance is created,
                // initialized, started, sent every queued event of a subscribed type, and then
                // stopped. An event accepted by send is nulled in the array, so later trackers
                // skip it: if A and B both subscribe to a type, B never sees events A accepted.
                PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (String trackerClass : trackerList) {
                                Class clazz = Util.loadClass(trackerClass);
                                if (clazz != null) {
                                    TrackerInterface trackerInterface = (TrackerInterface) clazz.newInstance();
                                    List<Integer> subscriptions = trackerInterface.getEventSubscriptions();
                                    trackerInterface.initialize(playerId, context);
                                    trackerInterface.start();

                                    Map<String, Object> params = null;
                                    // When a stored map exists for the simple class name,
                                    // parameterMap is merged into it permanently. Otherwise
                                    // parameterMap is used as given, possibly null.
                                    if (null != trackingParamMap.get(playerId)) {
                                        params = trackingParamMap.get(playerId).get(clazz.getSimpleName());
                                    }

                                    Map<String, Object> localParameters;
                                    if (params == null) {
                                        localParameters = parameterMap;
                                    } else {
                                        if (parameterMap != null) {
                                            params.putAll(parameterMap);
                                        }
                                        localParameters = params;
                                    }

                                    for (int i = 0; i < queue.length; i++) {
                                        EventQueue.EventQueueElement el = queue[i];
                                        if (el != null && subscriptions.contains(el.uvpEvent.getType())) {
                                            if (trackerInterface.send(el.uvpEvent, localParameters)) {
                                                queue[i] = null;
                                            }
                                        }
                                    }

                                    trackerInterface.stop();
                                }
                            }
                        } catch (final Exception e) {
                            AviaLog.e("Exception (105): " + e.getMessage(), e);
                            PlaybackManager.getInstance()
                                .setWarning(
                                playerId,
                                "Offline Error",
                                e.getMessage(),
                                new OfflineException("Offline Error", e),
                                21);
                        } finally {
                            PlaybackManager.getInstance().removeCustomThread(playerId, this);
                        }
                    }
                }, 1, true, Util.concatenate("AVIA.", "offlineTracking_", playerId));

                // Runs right after newCustomThread returns. It returns false unless every element
                // has already been nulled when checked, and the queue is then not deleted here.
                for (EventQueue.EventQueueElement element : queue) {
                    if (element != null) {
                        return false;
                    }
                }
            }
            // Reached only when the queue was empty or no element was left.
            EventQueue.getInstance().deleteQueue(playerId);
            return true;
        } catch (Exception e1) {
            AviaLog.e("Exception (131): " + e1.getMessage(), e1);
        }
        return false;
    }

    /**
     * Set the parameter mapping for a player and tracker. The parameters are not specific to an Ad.
     *
     * @param playerId player id
     * @param tracker tracker
     * @param params parameter map
     */
    public void setParameters(String playerId, String tracker, Map<String, Object> params) {
        // %% passing data from VP to tracker
        if (null == trackingParamMap.get(playerId)) {
            // Builds the player and tracker maps on demand, then merges, so earlier keys survive:
            // {a:1} plus {b:2} gives {a:1, b:2}. sendTracking finds these only under the tracker's
            // simple class name. A null params throws from putAll.
            trackingParamMap.put(playerId, new HashMap<String, Map<String, Object>>());
        }

        Map<String, Object> paramMap = trackingParamMap.get(playerId).get(tracker);
        if (null == paramMap) {
            paramMap = new HashMap<>();
            trackingParamMap.get(playerId).put(tracker, paramMap);
        }
        paramMap.putAll(params);
    }

    // ========================================================================
    // General Interface Methods
    // ========================================================================

    public void startAll(String playerId) {
        // Posted to the main handler, so it runs after any load or initialization already queued
        // there.
        final TrackingMessage msg = getTrackingMessage(null, new UVPEvent(playerId,
                UVPEvent.EVENT_TRACKERS, UVPEvent.EVENT_SUB_START));

        final Message m = Message.obtain();
        m.what = MSG_START;
        m.obj = msg;
        mainHandler.sendMessage(m);
    }

    /**
     * Looked up by Tracker.Module.getClassName, which must match the fully qualified key. An
     * unknown tracker is ignored; a known one starts synchronously on the caller's thread, unlike
     * startAll.
     */
    public void startTracker(String playerId, Tracker.Module module) {
        TrackerInterface tracker = getTrackerByClassName(playerId, Tracker.Module.getClassName(module));
        if (null != tracker) {
            startTrackerInternal(playerId, tracker);
        }
    }

    /**
     * Any instance of the class starts the instance registered for that class.
     */
    public void startTracker(String playerId, TrackerInterface tracker) {
        TrackerInterface trck = getTrackerByInstance(playerId, tracker);
        if (null != trck) {
            startTrackerInternal(playerId, trck);
        }
    }

    /**
     * Two hops: this posts MSG_STOP, and stopAllTrackers then posts each tracker's stop to its own
     * Looper.
     */
    public void stopAll(String playerId) {
        final TrackingMessage msg = getTrackingMessage(null, new UVPEvent(playerId,
                UVPEvent.EVENT_TRACKERS, UVPEvent.EVENT_SUB_STOP));
        final Message m = Message.obtain();
        m.what = MSG_STOP;
        m.obj = msg;
        mainHandler.sendMessage(m);
    }

    /**
     * An unknown tracker is ignored; the stop itself is posted asynchronously.
     */
    public void stopTracker(String playerId, Tracker.Module module) {
        TrackerInterface tracker = getTrackerByClassName(playerId, Tracker.Module.getClassName(module));
        if (null != tracker) {
            stopTrackerInternal(playerId, tracker);
        }
    }

    /**
     * Stop the specified tracker.
     * @deprecated remove this version
     *
     * @param playerId player id
     * @param tracker tracker
     */
    @Deprecated
    public void stopTracker(String playerId, TrackerInterface tracker) {
        TrackerInterface trck = getTrackerByInstance(playerId, tracker);
        if (trck != null) {
            stopTrackerInternal(playerId, trck);
        }
    }

    /**
     * Mutable holder for one handler request, reused through messagePool. params is final and
     * never cleared, so entries from earlier uses stay until they are overwritten.
     */
    static class TrackingMessage {
        private int type;
        private TrackerInterface tracker;
        private UVPEvent event;
        private final Map<String, Object> params;

        TrackingMessage(TrackerInterface tracker, UVPEvent event) {
            this.tracker = tracker;
            this.event = event;
            params = new HashMap<>();
        }

        /**
         * Returns a raw Map, so the casts on values read from it are unchecked.
         */
        static Map getParams(TrackingMessage msg) { return msg.params; }
        static int getType(TrackingMessage msg) { return msg.type; }
        static TrackerInterface getTracker(TrackingMessage msg) { return msg.tracker; }
        static UVPEvent getEvent(TrackingMessage msg) { return msg.event; }

        static void setType(TrackingMessage msg, int i) { msg.type = i; }
        static void setTracker(TrackingMessage msg, TrackerInterface tracker) { msg.tracker = tracker; }
        static void setEvent(TrackingMessage msg, UVPEvent event) { msg.event = event; }
    }
}
