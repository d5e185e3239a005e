/*
 * Manages playback for each player id. Callers queue resource configurations with add, and
 * startPlayback takes the first unplayed one, validates it, builds session data and routes it
 * through the resource provider router. stop releases the player, marks that item played and
 * removes it from the queue, then either posts a message so the handler thread starts the next
 * unplayed item or sends a playlist-end event. The same instance also tracks VideoPlayer objects,
 * worker threads, an exoplayer counter and start times, all keyed by player id. startPlayback and
 * stop synchronize on playbackResource, the queue on pendingPlaybackResource, and players and
 * threads on videoPlayerList; exoplayerCount and startTimeMap are also touched without a lock.
 */
package com.galsavio.android.uvp.player.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.resource_provider.ResourceProviderRouter;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton class that handles playback life cycle and acts as gateway
 * between the UVPAPI and ResourceProviderInterface
 *
 */
@SuppressWarnings({"FieldCanBeLocal", "unused", "WeakerAccess"})
final public class PlaybackManager {

    // The message what code the handler reacts to; stop posts it when unplayed items remain in a
    // player's queue.
    private final static int NEXT_IN_PLAYLIST = 0;
    // Set to the current time on every startPlayback call, including calls that return false
    // early, and by setStartTime.
    private final Map<String, Long> startTimeMap;
    private final ResourceProviderRouter resourceProviderRouter;
    // Per-player queue in insertion order; items stay here after they play, flagged as played,
    // until stop prunes them.
    private final Map<String, List<ResourceConfiguration>> pendingPlaybackResource;
    // Its monitor also guards every change to the thread lists in customThreadList, not only this
    // list.
    private final List<VideoPlayer> videoPlayerList;
    // The map is concurrent, but each value is a plain ArrayList that is only changed inside
    // synchronized (videoPlayerList) blocks.
    private final Map<String, List<CustomThread>> customThreadList;
    // The item currently routed for a player: set at the end of a successful startPlayback and
    // removed by stop.
    private final Map<String, ResourceConfiguration> playbackResource;
    // A true value makes startPlayback return false. stop, reset, clear and a failed start set it
    // back to false.
    private final Map<String, Boolean> startedPlayback;
    private final Map<String, Integer> exoplayerCount;
    // Every thread made by newCustomThread joins this group.
    private final ThreadGroup threadGroup;
    // A dedicated looper thread, so the next playlist item starts away from the thread that called
    // stop.
    private final HandlerThread playerListHandlerThread;
    // Created lazily by getInstance under the class lock.
    private static PlaybackManager playbackManager;
    // Processes NEXT_IN_PLAYLIST messages on playerListHandlerThread.
    private final Handler playerListHandler;

    /**
     * Default constructor.
     */
    private PlaybackManager() {

        // Prefix for the handler thread name, giving "AVIA.playbackHandlerThread".
        String TAG = "AVIA.";

        startTimeMap = new HashMap<>() ;
        threadGroup = new ThreadGroup("AVIA_Player");
        resourceProviderRouter = ResourceProviderRouter.getInstance();
        pendingPlaybackResource = new HashMap<>();
        videoPlayerList = new ArrayList<>();
        customThreadList = new ConcurrentHashMap<>();
        startedPlayback = new HashMap<>();
        exoplayerCount = new HashMap<>();
        playbackResource = new HashMap<>();
        playerListHandlerThread = new HandlerThread(Util.concatenate(TAG, "playbackHandlerThread"), Thread.MAX_PRIORITY);
        // The thread must be started before getLooper is called on the next line, or there would
        // be no looper to bind the handler to.
        playerListHandlerThread.start();

        // startPlayback runs here on the looper thread. It blocks on the playbackResource monitor,
        // so the next item cannot start until the stop that posted the message has returned.
        playerListHandler = new Handler(playerListHandlerThread.getLooper()) {

            @SuppressWarnings({"deprecation", "unchecked"})
            @Override
            public void handleMessage(Message msg) {

                // Messages with any other what value are ignored.
                if (msg.what == NEXT_IN_PLAYLIST) {
                    // stop puts the player id in obj, so the next item starts for the same player.
                    String playerId = (String) msg.obj;
                    // Start playback
                    startPlayback(playerId, true);
                }
            }
        };

    }

    /**
     * displayThreadInfo
     * @param threadData custom thread or list of custom threads
     */
    private void displayThreadInfo(Object threadData) {

        // A list is walked element by element, and only CustomThread elements re-enter this
        // method. Other elements, including nested lists, produce no output.
        if (threadData instanceof List) {
            for (Object o : ((List<?>) threadData)) {
                if (o instanceof CustomThread) {
                    displayThreadInfo(o);
                }
            }
        } else if (threadData instanceof CustomThread) {
            // The logged ID is the object's hashCode, not the thread id.
            AviaLog.d("Custom Thread: " + ((CustomThread) threadData).getName() + " [ID=" + ((CustomThread) threadData).hashCode() + ",Priority=" + ((CustomThread) threadData).getPriority() + ",Alive=" + ((CustomThread) threadData).isAlive() + "]");
        }
    }

    /**
     * getInstance
     * @return instance
     */
    static public PlaybackManager getInstance() {

        // Holding the class lock ensures that concurrent first calls create only one instance.
        synchronized(PlaybackManager.class) {

            if(playbackManager == null) {
                playbackManager = new PlaybackManager();
            }
            return playbackManager;
        }
    }

    /**
     * add
     * @param playerId video player id
     * @param resourceConfiguration resource configuration to add
     * @throws Exception thrown exception
     */
    public void add(String playerId, ResourceConfiguration resourceConfiguration) throws Exception {

        // Validation and insertion run under the queue lock, so get and getAll never see a
        // half-added entry.
        synchronized (pendingPlaybackResource) {

            List<String> brokenRulesList = Util.validateResourceConfiguration(playerId, resourceConfiguration);
            // A null or empty rule list counts as valid; any broken rule rejects the item and
            // leaves the queue unchanged.
            if (brokenRulesList != null && brokenRulesList.size() != 0) {
                // The rules are joined in brackets, so the rules "a" and "b" give "[a][b]" as the
                // exception message.
                StringBuilder sb = new StringBuilder();
                for (String brokenRule : brokenRulesList) {
                    sb.append("[");
                    sb.append(brokenRule);
                    sb.append("]");
                }
                AviaLog.e("Invalid: " + sb);
                throw new PlaybackAssetAccessException("Resource Provider Load Error", new ResourceProviderException(sb.toString(), null));
            } else {
                // The list is created on the first add for a player id and reused after that.
                List<ResourceConfiguration> resourceConfigurationList = pendingPlaybackResource.get(playerId);
                if (resourceConfigurationList == null) {
                    resourceConfigurationList = new ArrayList<>();
                    pendingPlaybackResource.put(playerId, resourceConfigurationList);
                }
                // The item is added to the end, so get returns items in the order they were added,
                // skipping played ones.
                resourceConfigurationList.add(resourceConfiguration.makeCopy());
            }
        }
    }

    /**
     * cleanup
     */
    public void cleanup() {
        // Tears down every player: it disables each one that has an id, interrupts its live
        // threads, empties its thread list and calls Util.destroy.
        synchronized (videoPlayerList) {
            List<VideoPlayer> trimmedVideoPlayerList = new ArrayList<>();
            for (VideoPlayer videoPlayer : videoPlayerList) {
                // A player without an id is not disabled, but it is still removed below.
                if (videoPlayer.getPlayerId() != null) {
                    videoPlayer.disable();
                    List<CustomThread> threadList = customThreadList.get(videoPlayer.getPlayerId());
                    if (threadList != null) {
                        for (CustomThread thread : threadList) {
                            if (thread != null && thread.isAlive()) {
                                thread.interrupt();
                            }
                        }
                        threadList.clear();
                    }
                    Util.destroy(videoPlayer.getPlayerId(), true);
                }
                // Every player is collected whether or not it has an id, so the list ends up
                // empty. The removal runs in a second loop because changing the list during the
                // for-each would throw ConcurrentModificationException.
                trimmedVideoPlayerList.add(videoPlayer);
            }
            for (VideoPlayer videoPlayer : trimmedVideoPlayerList) {
                videoPlayerList.remove(videoPlayer);
            }
        }
        // Runs after the lock is released and clears every per-player map, as well as the player
        // list again.
        removeReferences(null);
    }

    /**
     * cleanup
     * @param playerId video player id
     */
    public void cleanup(String playerId) {

        // Disables every player that matches the id but removes only the first match from the
        // list. The thread list is emptied, but its map key stays.
        synchronized (videoPlayerList) {

            // A player with a null id is skipped, so cleanup(null) never matches any player here.
            for (VideoPlayer videoPlayer : videoPlayerList) {
                if (videoPlayer.getPlayerId() != null && videoPlayer.getPlayerId().equals(playerId)) {
                    videoPlayer.disable();
                }
            }
            Iterator<VideoPlayer> iterator = videoPlayerList.iterator();
            while (iterator.hasNext()) {
                VideoPlayer videoPlayer = iterator.next();
                if (videoPlayer.getPlayerId() != null && videoPlayer.getPlayerId().equals(playerId)) {
                    // Removing through the iterator avoids a ConcurrentModificationException, and
                    // break stops after the first match.
                    iterator.remove();
                    break;
                }
            }
            if (customThreadList.get(playerId) != null) {
                List<CustomThread> threadList = customThreadList.get(playerId);
                if (threadList != null) {
                    for (CustomThread thread : threadList) {
                        if (thread != null && thread.isAlive()) {
                            thread.interrupt();
                        }
                    }
                    threadList.clear();
                }
            }
        }
    }

    /**
     * clear
     * @param playerId video player id
     */
    public void clear(String playerId) {

        // Drops the player's whole queue, stops its current resource provider if there is one, and
        // sets the started flag to false, all under the queue lock.
        synchronized(pendingPlaybackResource) {

            pendingPlaybackResource.remove(playerId);

            ResourceProviderInterface resourceProvider = resourceProviderRouter.getCurrentResourceProvider(playerId);
            if (resourceProvider != null) {
                resourceProvider.stop(playerId);
            }

            reset(playerId);
        }
    }

    /**
     * decrementExoplayerCount
     * @param playerId video player id
     */
    public void decrementExoplayerCount(String playerId) {

        // An absent entry becomes 0 rather than -1; an existing value is lowered by one with no
        // floor, so 2 becomes 1 and 0 becomes -1.
        if (exoplayerCount.get(playerId) == null) {
            exoplayerCount.put(playerId, 0);
        } else {
            Integer count = exoplayerCount.get(playerId);
            if (count != null) {
                exoplayerCount.put(playerId, count - 1);
            }
        }
    }

    /**
     * error
     * @param playerId video player id
     */
    public void error(String playerId) {
        // An error is handled the same way as clear: the queue is dropped, the provider stopped
        // and the started flag reset.
        clear(playerId);
    }

    /**
     * get
     * @param playerId video player id
     * @return resource configuration
     */
    public ResourceConfiguration get(String playerId) {

        // Returns the first unplayed item in the order they were added, or null when there is no
        // queue or every item has played. For example, with [A played, B, C] it returns B.
        synchronized(pendingPlaybackResource) {
            List<ResourceConfiguration> list = pendingPlaybackResource.get(playerId);
            if (list != null) {
                for (ResourceConfiguration resourceConfiguration : list) {
                    if (resourceConfiguration.isPlayed()) {
                        continue;
                    }
                    return resourceConfiguration;
                }
            }
        }
        return null;
    }

    /**
     * getAll
     * @param playerId video player id
     * @return list of resource configurations
     */
    public List<ResourceConfiguration> getAll(String playerId) {

        synchronized(pendingPlaybackResource) {
            // A new list is returned, so a caller that changes it does not change the queue, but
            // the items in it are the same objects.
            List<ResourceConfiguration> list = new ArrayList<>();
            List<ResourceConfiguration> resourceConfigurationList = pendingPlaybackResource.get(playerId);
            if (resourceConfigurationList != null) {
                for (ResourceConfiguration resourceConfiguration : resourceConfigurationList) {
                    if (resourceConfiguration.isPlayed()) {
                        continue;
                    }
                    list.add(resourceConfiguration);
                }
            }
            return list;
        }
    }

    /**
     * getCurrentResourceProvider
     * @param playerId video player id
     * @return resource provider interface
     */
    public ResourceProviderInterface getCurrentResourceProvider(String playerId) {
        return resourceProviderRouter.getCurrentResourceProvider(playerId);
    }

    /**
     * getCustomThreadCount
     * @param playerId video player id
     * @return int
     */
    public int getCustomThreadCount(String playerId) {

        // A null id adds up the thread counts of all players. Counted threads include ones that
        // have finished but were never removed. With debug mode on, each thread is also logged.
        synchronized (videoPlayerList) {
            int threadCount = 0;
            try {
                if (playerId == null) {
                    for (String id : customThreadList.keySet()) {
                        List<CustomThread> threadList = customThreadList.get(id);
                        if (threadList != null) {
                            if (UVPAPI.getInstance().isDebugMode()) {
                                displayThreadInfo(threadList);
                            }
                            threadCount += threadList.size();
                        }
                    }
                } else {
                    List<CustomThread> threadList = customThreadList.get(playerId);
                    if (threadList != null) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            displayThreadInfo(threadList);
                        }
                        threadCount = threadList.size();
                    }
                }
                return threadCount;
            } catch (Exception exception) {
                // Any exception, for example from UVPAPI.getInstance or from logging, gives -1
                // instead of a count.
                return -1;
            }
        }
    }

    /**
     * getExoplayerCount
     * @param playerId video player id
     * @return int
     */
    public int getExoplayerCount(String playerId) {
        // An id with no entry reads as 0.
        Integer count = exoplayerCount.get(playerId);
        return (count == null ? 0 : count);
    }

    /**
     * getPlayListResource
     * @param playerId video player id
     * @return resource configuration
     */
    public ResourceConfiguration getPlayListResource(String playerId) {
        // Returns null when nothing is routed for the player, for example after stop.
        return playbackResource.get(playerId);
    }

    /**
     * getPlayerList
     * @return list of video players
     */
    public List<VideoPlayer> getPlayerList() {
        // Returns the internal list itself, so the caller sees and can change the same list that
        // the other methods lock on.
        return videoPlayerList;
    }

    /**
     * getResourceProviderRouter
     * @return ResourceProviderRouter
     */
    public ResourceProviderRouter getResourceProviderRouter() {
        return resourceProviderRouter;
    }

    /**
     * Get the start time for the player session
     * @param playerId video player identifier
     * @return time in milliseconds
     */
    public long getStartTime(String playerId) {
        // Unboxes the stored Long; an unknown id returns 0.
        Object result = startTimeMap.get(playerId);
        if (result != null) {
            return (long)result;
        }
        return 0;
    }
    /**
     * incrementExoplayerCount
     * @param playerId video player id
     */
    public void incrementExoplayerCount(String playerId) {

        // An absent entry starts at 1; otherwise the value goes up by one.
        if (exoplayerCount.get(playerId) == null) {
            exoplayerCount.put(playerId, 1);
        } else {
            Integer count = exoplayerCount.get(playerId);
            if (count != null) {
                exoplayerCount.put(playerId, count + 1);
            }
        }
    }

    /**
     * newCustomThread
     * @param playerId video player id
     * @param runnable thread runnable
     * @param priority thread priority
     * @param wait sync or unsync
     * @param name thread name
     * @return custom thread
     */
    @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
    public CustomThread newCustomThread(String playerId, Runnable runnable, int priority, boolean wait, String name) {

        // Builds a non-daemon thread in the shared group, registers it under the player id, starts
        // it, and, if wait is true, blocks until it finishes.
        CustomThread newThread = new CustomThread(threadGroup, runnable);
        newThread.setPriority(priority);
        // For player "p1" and name "load", the thread name is "AVIA.p1/load".
        newThread.setName(Util.concatenate("AVIA.", playerId, "/", name));
        newThread.setDaemon(false);
        // Runs on the failing thread and reports the error as a warning with code 7 and an event,
        // instead of letting the exception go unhandled.
        newThread.setUncaughtExceptionHandler((t, e) -> {
            PlaybackException playbackException = new PlaybackException(e.getMessage(), null);
            PlaybackManager.getInstance().setWarning(playerId, "Thread Error", e.getMessage(), playbackException, 7);
        });
        // The thread is registered before it starts, so cleanup and removeCustomThread can find
        // and interrupt it as soon as it runs.
        synchronized (videoPlayerList) {
            List<CustomThread> threadList = customThreadList.get(playerId);
            if (threadList == null) {
                threadList = new ArrayList<>();
                customThreadList.put(playerId, threadList);
            }
            // The entry stays after the thread ends; only removeCustomThread, cleanup or
            // removeReferences(null) remove it.
            threadList.add(newThread);
        }
        newThread.start();
        if (wait) {
            try {
                // If the calling thread is interrupted, the interruption is only logged and the
                // method returns while the new thread may still be running.
                newThread.join();
            } catch (InterruptedException e) {
                AviaLog.e("Thread '" + name + "' Interrupted", e);
            }
        }
        return newThread;
    }

    /**
     * newVideoPlayer
     * @param playerId video player id
     * @param continuousPlay for continuous play in play list
     * @return VideoPlayer
     */
    public VideoPlayer newVideoPlayer(String playerId, boolean continuousPlay) {

        // Keeps one player per id: any existing player with this id is taken out of the list and
        // released before the new one is added.
        VideoPlayer previous = null;
        // The list is locked only while it changes; the release below takes the player's own
        // locks, so it runs outside.
        synchronized (videoPlayerList) {
            // Destroy previous one
            for (VideoPlayer videoPlayer : videoPlayerList) {
                if (videoPlayer.getPlayerId().equals(playerId)) {
                    // Removing during the for-each is safe here only because break follows at
                    // once, so the iterator never moves on after the change.
                    videoPlayerList.remove(videoPlayer);
                    previous = videoPlayer;
                    break;
                }
            }
        }
        // release is skipped when the old player was already released.
        if (previous != null && !previous.isReleased()) {
            previous.release();
        }
        VideoPlayer videoPlayer = new VideoPlayer(playerId, continuousPlay);
        synchronized (videoPlayerList) {
            videoPlayerList.add(videoPlayer);
        }
        return videoPlayer;
    }

    /**
     * removeCustomThread
     * @param playerId video player id
     * @param runnable thread runnable
     */
    public void removeCustomThread(String playerId, Runnable runnable) {
        // Finds the first thread whose runnable is the same object (== is used, not equals),
        // interrupts it and removes it from the player's list.
        synchronized (videoPlayerList) {
            List<CustomThread> threadList = customThreadList.get(playerId);
            if (threadList != null) {
                // The loop runs over an array snapshot, so removing from threadList inside the
                // loop does not disturb the iteration.
                for (CustomThread thread : threadList.toArray(new CustomThread[0])) {
                    if (thread != null && thread.getRunnable() == runnable) {
                        try {
                            thread.interrupt();
                        } catch (Exception e) {
                            AviaLog.e("Exception (133) : " + e.getMessage(), e);
                        }
                        threadList.remove(thread);
                        break;
                    }
                }
            }
        }
    }

    /**
     * removeReferences
     * @param playerId video player id
     */
    public void removeReferences(String playerId) {
        // Only a null id does anything: every map and the player list are cleared without taking
        // any of the locks. A non-null id has no effect.
        if (playerId == null) {
            playbackResource.clear();
            pendingPlaybackResource.clear();
            videoPlayerList.clear();
            customThreadList.clear();
            startedPlayback.clear();
            exoplayerCount.clear();
            startTimeMap.clear();
        }
    }

    /**
     * removeResourceProvider
     * @param playerId video player id
     */
    public void removeResourceProvider(String playerId) {
        // The provider is stopped before its routing entry is removed; while the entry is still
        // there, the router can return it.
        ResourceProviderInterface currentResourceProvider = resourceProviderRouter.getCurrentResourceProvider(playerId);
        if (currentResourceProvider != null) {
            currentResourceProvider.stop(playerId);
        }
        resourceProviderRouter.removeResourceProvider(playerId);
    }

    /**
     * reset
     * @param playerId video player id
     */
    public void reset(String playerId) {
        // Stores false instead of removing the entry; startPlayback treats false the same as an
        // absent entry.
        startedPlayback.put(playerId, false);
    }

    /**
     * setException
     * @param playerId video player id
     * @param title exception title
     * @param message exception message
     * @param e exception throwable
     * @param errorCode error code
     */
    public void setException(String playerId, String title, String message, Exception e, int errorCode) {

        // Uses the stop=true path, so the error is reported once and the player is paused.
        setException(playerId, title, message, e, true, errorCode);
    }

    /**
     * setException
     * @param playerId video player id
     * @param title exception title
     * @param message exception message
     * @param e exception throwable
     * @param stop report the critical error and pause the player
     * @param errorCode error code
     */
    public void setException(String playerId, String title, String message, Exception e, boolean stop, int errorCode) {

        // Counted as a critical error (true), whatever the value of stop.
        Util.incrementErrorCount(playerId, true);

        if (stop) {
            // The key is per player. The first call stores true and sends the event, and later
            // calls find true and send nothing. startPlayback removes the key, so each new item
            // can report once again.
            String criticalErrorKey = Util.concatenate("AVIA.videoPlayer.criticalError_", playerId);
            Object object = ObjectStore.getInstance().get(criticalErrorKey);
            boolean sendNotification;
            if (object == null) {
                ObjectStore.getInstance().put(criticalErrorKey, true);
                sendNotification = true;
            } else {
                // A stored false would allow another notification, but nothing in this class
                // stores false.
                boolean state = (boolean)object;
                sendNotification = !state;
            }

            if (sendNotification) {
                UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
                // setException passes 100 here, while setWarning passes 101.
                UVPError uvpError = new UVPError(100, title, message, e, errorCode);
                uvpEvent.setError(Util.getInternalMethodKeyTag(), uvpError);
                Util.sendEventNotification(uvpEvent);
                // This flag is not cleared by startPlayback, unlike the criticalError key above.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.hadCriticalError_", playerId), true);
                VideoPlayer player = Util.getPlayer(playerId);
                if (player != null && player.getInternalPlayer() != null) {
                    // Pauses by clearing playWhenReady; the player is not stopped or released
                    // here.
                    player.getInternalPlayer().setPlayWhenReady(false);
                }
            }
        }
    }

    /**
     * setStartTime
     * @param playerId video player id
     * @param startTime player start time in milliseconds
     */
    public void setStartTime(String playerId, long startTime) {
        startTimeMap.put(playerId, startTime);
    }

    /**
     * setWarning
     * @param playerId video player id
     * @param title exception title
     * @param message exception message
     * @param e exception throwable
     * @param errorCode error code
     */
    public void setWarning(String playerId, String title, String message, Exception e, int errorCode) {
        // Uses the sendEvent=true path.
        setWarning(playerId, title, message, e, true, errorCode);
    }

    /**
     * setWarning
     * @param playerId video player id
     * @param title exception title
     * @param message exception message
     * @param e exception throwable
     * @param sendEvent boolean to send event
     * @param errorCode error code
     */
    public void setWarning(String playerId, String title, String message, Exception e, boolean sendEvent, int errorCode) {

        // Counted as non-critical (false). Unlike setException, warnings are not deduplicated, so
        // each call with sendEvent true sends an event.
        Util.incrementErrorCount(playerId, false);

        if (sendEvent) {
            UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
            UVPError uvpError = new UVPError(101, title, message, e, errorCode);
            uvpEvent.setError(Util.getInternalMethodKeyTag(), uvpError);
            Util.sendEventNotification(uvpEvent);
        }
    }

    /**
     * startPlayback
     * @param playerId video player id
     * @param inline if inline
     * @return true/false
     */
    public boolean startPlayback(String playerId, boolean inline) {

        // Holding playbackResource keeps a start from overlapping a stop for any player. get below
        // then takes pendingPlaybackResource, so locks are always taken in that order.
        synchronized(playbackResource) {

            startTimeMap.put(playerId, System.currentTimeMillis());

            // Skip if playback was already started for this player
            Boolean lastState = startedPlayback.get(playerId);
            // Blocks a second start until stop, reset, clear or a failed start sets the flag back
            // to false.
            if (lastState != null && lastState) {
                // Already started playback
                return false;
            }
            // Reset notification
            EventDistributor.getInstance().reset(playerId);
            // Set before lookup and validation. If there is no unplayed item or validation fails,
            // the flag stays true and later calls return false until it is reset.
            startedPlayback.put(playerId, true);

            ResourceConfiguration resourceConfiguration = get(playerId);
            if (resourceConfiguration != null) {

                // Validated again at start time; an item that fails is neither played nor marked,
                // so it stays first in the queue.
                List<String> brokenRules = Util.validateResourceConfiguration(playerId, resourceConfiguration);
                if (brokenRules == null || brokenRules.size() == 0) {
                    try {
                        // Skip resources that were already played
                        if (resourceConfiguration.isPlayed()) {
                            return false;
                        }
                        TrackerManager.getInstance().clearEventCache(playerId);
                        // Check if inline play
                        if (inline && resourceConfiguration.getVideoSurface() != null) {
                            View outputSurface = resourceConfiguration.getVideoSurface();
                            resourceConfiguration.setVideoSurface(null);

                            if (outputSurface instanceof SurfaceView || outputSurface instanceof TextureView) {
                                UVPAPI.getInstance().createInlinePlayer(playerId, outputSurface);
                            } else {
                                ResourceProviderException resourceProviderException = new ResourceProviderException("Unsupported Parameter '%s'", null);
                                PlaybackManager.getInstance().setWarning(playerId, "Unsupported Parameter '%s'", "Render Surface Not Supported", resourceProviderException, 8);
                                // Marking the item played makes get skip it, so the next start
                                // moves on to the next item.
                                resourceConfiguration.setPlayedFlag(true);
                                // Caught by the catch below, which resets the started flag and
                                // also reports a critical error with code 9.
                                throw new UVPAPIException("Invalid API Parameters", "Render Surface Not Supported");
                            }
                        }
                        // These per-player ObjectStore entries are set before routing, so the
                        // provider and the player see them as soon as route runs.
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.eventLoad_", playerId), true);
                        // Create Application level session data
                        Util.createApplicationData(resourceConfiguration);
                        // Create session data
                        Util.createSessionData(resourceConfiguration);
                        SessionData sessionData = (SessionData)ObjectStore.getInstance().get("AVIA.sessionData");
                        if (sessionData != null) {
                            // Increments the integer at metadata key 105 on the shared session
                            // data, starting at 1 when it is unset.
                            sessionData.setMetadata(105, sessionData.getMetadata(105) == null ? 1 : (int)sessionData.getMetadata(105) + 1);
                        }
                        AviaLog.d("Routing Resource: " + resourceConfiguration.getMetadata(107) + ":" + resourceConfiguration.getMetadata(106));
                        // Clearing the key lets setException notify again for this item.
                        ObjectStore.getInstance().remove(Util.concatenate("AVIA.videoPlayer.criticalError_", playerId));
                        // Removes the count, so getExoplayerCount returns 0 until
                        // incrementExoplayerCount runs again.
                        exoplayerCount.remove(playerId);
                        // This is the same object held in the queue, which lets stop's played flag
                        // make the pruning pass remove it.
                        playbackResource.put(playerId, resourceConfiguration);
                        // Remove video surface flag
                        ObjectStore.getInstance().remove(Util.concatenate("AVIA.setVideoSurface_", playerId));
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.initTime_", playerId), System.currentTimeMillis());
                        // Stores true only when metadata 666 equals Boolean.TRUE; null or any
                        // other value stores false.
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.disableNonEmbeddedCaptionsForLive_", playerId), Boolean.TRUE.equals(resourceConfiguration.getMetadata(666)));
                        // Routing is the last step, after all state is in place; true is returned
                        // only when it completes without throwing.
                        resourceProviderRouter.route(playerId, resourceConfiguration);
                        return true;
                    } catch (Exception e) {
                        // The flag is reset so that a retry is possible. The error is reported as
                        // critical, which sends one event and pauses any existing player.
                        startedPlayback.put(playerId, false);
                        PlaybackManager.getInstance().setException(playerId, "Resource Provider Load Error", e.getMessage(), new ResourceProviderException(e.getMessage(), e), 9);
                        AviaLog.e("Exception (8): " + e.getMessage(), e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stop playback
     * @param playerId video player ID
     */
    public void stop(String playerId) {

        // Takes the same lock as startPlayback. It releases the player, marks the current item
        // played, prunes the queue and removes the provider, then either queues the next start or
        // signals the end of the playlist.
        synchronized(playbackResource) {

            boolean pendingAssets = false;
            VideoPlayer player = Util.getPlayer(playerId);
            if (player != null) {
                // The player is stopped before it is released, then unregistered, so
                // Util.getPlayer returns nothing for this id afterwards.
                player.stop(false);
                player.release();
                Util.removePlayer(playerId);
                Util.setPlayer(playerId, null);
            }
            // Clean up various object store entries
            ObjectStore.getInstance().cleanup(playerId);
            ObjectStore.getInstance().remove(Util.concatenate("AVIA.seekPosition_", playerId));

            // Cleared here so the start posted below for the next item is not rejected.
            startedPlayback.put(playerId, false);
            // Cleanup played resources
            ResourceConfiguration resourceConfiguration = playbackResource.get(playerId);
            if (resourceConfiguration != null) {
                // Because this object is also in the queue, marking it played lets the loop below
                // remove it in the same pass.
                resourceConfiguration.setPlayedFlag(true);
                resourceConfiguration.clear();
                playbackResource.remove(playerId);
                // Thumbnail files are deleted only when the player still has a context.
                if (Util.getContext(playerId)!=null){
                    Util.deletePreloadedThumbnailFiles(playerId, resourceConfiguration.getId());
                }
            }
            List<ResourceConfiguration> resourceConfigurationList = pendingPlaybackResource.get(playerId);
            if (resourceConfigurationList != null) {
                List<ResourceConfiguration> toBeRemoved = new ArrayList<>();
                // For example, with the queue [A current, B, C], A is marked played and removed,
                // while B and C are unplayed, so pendingAssets is true and the handler starts B.
                for (ResourceConfiguration resourceConfig : resourceConfigurationList) {
                    if (resourceConfig.isPlayed()) {
                        toBeRemoved.add(resourceConfig);
                    } else {
                        pendingAssets = true;
                    }
                }
                // Cleanup resources marked for removal
                for (ResourceConfiguration config : toBeRemoved) {
                    resourceConfigurationList.remove(config);
                }
            }
            // Remove stored resource provider
            removeResourceProvider(playerId);
            // An empty queue, or a player with no queue at all, takes the end-of-playlist branch.
            if (pendingAssets) {
                // Schedule playback of the next pending resource
                playerListHandler.removeMessages(NEXT_IN_PLAYLIST);
                Message message = playerListHandler.obtainMessage();
                message.what = NEXT_IN_PLAYLIST;
                message.obj = playerId;
                // Handled on playerListHandlerThread, which must wait for this method to release
                // playbackResource before startPlayback can run.
                playerListHandler.sendMessage(message);
            } else {
                // No pending resources left: notify listeners
                UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_PLAYLIST, UVPEvent.EVENT_SUB_END);
                // No further start is scheduled; a new add followed by startPlayback is needed to
                // play again.
                Util.sendEventNotification(uvpEvent);
            }
        }
    }
}
