/*
 * Process-wide registry of shared objects keyed by strings, mostly "AVIA." names with a player id
 * appended, backed by a ConcurrentHashMap so single gets and puts can come from any thread.
 * cleanup tears down player state. With a null id it clears every registered player's surface and
 * removes each key that Util.isRetainField does not keep. With an id it unsubscribes and
 * unregisters that player, and removes its listed entries when its playlist is empty.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObjectStore {
    private static final String TAG = ObjectStore.class.getName();

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static ObjectStore objectStore;

    private final Map<String, Object> objectMap = new ConcurrentHashMap<>();

    private ObjectStore() {

    }

    /**
     * Creation happens under the class lock, so concurrent first calls all end up with one
     * instance.
     */
    public static ObjectStore getInstance() {
        synchronized (ObjectStore.class) {
            if (objectStore == null) {
                objectStore = new ObjectStore();
            }
        }
        return objectStore;
    }

    public void cleanup(String playerId) {
        // Runs first, while the player entries are still in the store.
        Util.reclaimAllocatedMemory(playerId);
        if (playerId == null) {
            AviaLog.d("ObjectStore Cleanup #1");
            String key = "AVIA.players";
            Object playersObj = getInstance().get(key);
            if (playersObj != null) {
                Map<String, VideoPlayer> players = (Map<String, VideoPlayer>) playersObj;
                // For each player the surface is cleared and its thumbnail thread interrupted; a
                // failure for one player is logged and the loop goes on to the next.
                for (String id : players.keySet()) {
                    VideoPlayer player = players.get(id);
                    if (player != null) {
                        try {
                            player.clearVideoSurface();
                            Object threadObj = getInstance().get(Util.concatenate("AVIA.seekThumbnailLoadThread_", player.getPlayerId()));
                            if (threadObj != null) {
                                ((CustomThread) threadObj).interrupt();
                            }
                        } catch (Exception e) {
                            AviaLog.e("Exception (34): " + e.getMessage(), e);
                        }
                    }
                }
            }
            // Walks a snapshot of the keys; "AVIA.players" itself is removed too unless
            // Util.isRetainField keeps it.
            List<String> keys = getInstance().getKeys();

            for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                String keyName = iterator.next();
                if (!Util.isRetainField(keyName)) {
                    getInstance().remove(keyName);
                }
            }
        } else {

            VideoPlayer.PlayerSurface playerSurface = (VideoPlayer.PlayerSurface) ObjectStore.getInstance().get(Util.concatenate("AVIA.playerSurface_", playerId));
            if (playerSurface != null) {
                // The surface is looked up before any removal, so its inline interface can still
                // be unsubscribed from EventDistributor.
                EventDistributor.getInstance().cleanupSubscription((EventHandlerInterface) playerSurface.getUvpInlineInterface());
            }

            // Per-player keys are dropped only when the player's playlist is empty; otherwise they
            // stay, and only the thread and registry steps below run.
            if (UVPAPI.getInstance().getPlaylistCount(playerId) == 0) {
                getInstance().remove(Util.concatenate("AVIA.videoData0_", playerId));
                getInstance().remove(Util.concatenate("AVIA.videoData_", playerId));
                getInstance().remove(Util.concatenate("AVIA.playerSurface_", playerId));
                getInstance().remove(Util.concatenate("AVIA.adContainer_", playerId));
                getInstance().remove(Util.concatenate("AVIA.background_", playerId));
                getInstance().remove(Util.concatenate("AVIA.allocator_", playerId));
                getInstance().remove(Util.concatenate("AVIA.lastLoadedUrl_", playerId));
                getInstance().remove(Util.concatenate("AVIA.lastId3Id_", playerId));
                getInstance().remove(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId));
                getInstance().remove(Util.concatenate("AVIA.discontinuityCount_", playerId));
                getInstance().remove(Util.concatenate("AVIA.criticalErrorCount_", playerId));
                getInstance().remove(Util.concatenate("AVIA.adCount_", playerId));
                getInstance().remove(Util.concatenate("AVIA.adPodCount_", playerId));
                getInstance().remove(Util.concatenate("AVIA.autoReloadCount_", playerId));
                getInstance().remove(Util.concatenate("AVIA.errorCount_", playerId));
                getInstance().remove(Util.concatenate("AVIA.id3Count_", playerId));
                getInstance().remove(Util.concatenate("AVIA.seekOperationCount_", playerId));
                getInstance().remove(Util.concatenate("AVIA.seekThumbnailLoadCount_", playerId));
                getInstance().remove(Util.concatenate("AVIA.warnCount_", playerId));
            }
            // The thumbnail thread is interrupted whatever the playlist count.
            Object threadObj = getInstance().get(Util.concatenate("AVIA.seekThumbnailLoadThread_", playerId));
            if (threadObj != null) {
                ((CustomThread) threadObj).interrupt();
            }
            String key = "AVIA.players";
            Object playersObj = getInstance().get(key);
            if (playersObj != null) {
                Map<String, VideoPlayer> players = (Map<String, VideoPlayer>) playersObj;
                VideoPlayer player = players.get(playerId);
                if (player != null) {
                    try {
                        // A failure to clear the surface is logged, and the player is still
                        // removed from the registry map.
                        player.clearVideoSurface();
                    } catch (Exception e) {
                        AviaLog.e("Exception (35): " + e.getMessage(), e);
                    }
                    players.remove(playerId);
                }
            }

        }
    }

    public Object get(String key) {
        return objectMap.get(key);
    }

    /**
     * Copies the keys into a new list, so a caller can remove entries while walking it and later
     * changes to the store don't show in it.
     */
    public synchronized List<String> getKeys() {
        return new ArrayList<>(objectMap.keySet());
    }

    public boolean has(String key) {
        return objectMap.containsKey(key);
    }

    /**
     * ConcurrentHashMap refuses null values, so a null value turns into removal; get then returns
     * null just as for an absent key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            objectMap.remove(key);
        } else {
            objectMap.put(key, value);
        }
    }

    public void remove(String key) {
        objectMap.remove(key);
    }
}
