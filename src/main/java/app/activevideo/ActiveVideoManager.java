/*
 * Holds one process-wide active video in static state and pushes every change to registered
 * listeners. Adding, replacing and removing all synchronize on the listener set, so notifications
 * run while that lock is held.
 */
package app.activevideo;

import kotlin.jvm.internal.Intrinsics;

import androidx.collection.ArraySet;

public final class ActiveVideoManager {
    private static volatile ActiveVideo activeVideo;
    public static final ActiveVideoManager instance = new ActiveVideoManager();
    private static final ArraySet<ActiveVideoListener> listeners = new ArraySet<>();

    private ActiveVideoManager() {
    }

    public final ActiveVideo getActiveVideo() {
        return activeVideo;
    }

    /**
     * Immediately sends the current value, which is null before any setActiveVideo, so a new
     * listener needn't poll. Re-adding a registered listener keeps one entry but still triggers
     * this call.
     */
    public final void addListener(ActiveVideoListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        ArraySet<ActiveVideoListener> lock = listeners;
        synchronized (lock) {
            lock.add(listener);
            listener.onActiveVideoChanged(activeVideo);
        }
    }

    public final void setActiveVideo(ActiveVideo video) {
        ArraySet<ActiveVideoListener> lock = listeners;
        synchronized (lock) {
            activeVideo = video;
            for (ActiveVideoListener listener : lock) {
                listener.onActiveVideoChanged(video);
            }
        }
    }

    public final void removeListener(ActiveVideoListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        ArraySet<ActiveVideoListener> lock = listeners;
        synchronized (lock) {
            lock.remove(listener);
        }
    }
}
