package app.activevideo;

import bj.j0_2;

import oj.r_2;

import p.b_2;

/**
 * Single shared holder of the active video. Registration and updates lock on the listener
 * collection, so a listener sees changes in the order they were set.
 */
public final class ActiveVideoManager {
    private static ActiveVideo activeVideo;
    public static final ActiveVideoManager instance = new ActiveVideoManager();
    private static final b_2<ActiveVideoListener> listeners = new b_2<>();

    private ActiveVideoManager() {
    }

    public final ActiveVideo getActiveVideo() {
        return activeVideo;
    }

    public final void addListener(ActiveVideoListener listener) {
        r_2.f(listener, "listener");
        b_2<ActiveVideoListener> lock = listeners;
        synchronized (lock) {
            lock.add(listener);
            // A new listener gets the current value at once, possibly null. No update can run
            // between adding it and this first call.
            listener.onActiveVideoChanged(activeVideo);
            j0_2 unit = j0_2.a;
        }
    }

    public final void setActiveVideo(ActiveVideo video) {
        b_2<ActiveVideoListener> lock = listeners;
        synchronized (lock) {
            activeVideo = video;
            // Callbacks run while the lock is held, so a slow listener delays every later update
            // and registration.
            for (ActiveVideoListener listener : lock) {
                listener.onActiveVideoChanged(video);
            }
            j0_2 unit = j0_2.a;
        }
    }

    public final void removeListener(ActiveVideoListener listener) {
        r_2.f(listener, "listener");
        b_2<ActiveVideoListener> lock = listeners;
        synchronized (lock) {
            lock.remove(listener);
        }
    }
}
