/*
 * Holds a lazily created singleton list of observers and calls updatePlayState on each of them, in
 * the order they were added, whenever updatePlayStateForObservers runs. Adding the same observer
 * twice makes it notified twice.
 */
package com.caldelin.ott.controllers;

import java.util.LinkedList;
import java.util.List;

/**
 * PlayStateManager manages PlayStateObserver's List and notify to observers
 * Singleton instance
 */
public class PlayStateManager {

    public interface PlayStateObserver {
        void updatePlayState();
    }

    private List<PlayStateObserver> mObservers = new LinkedList<>();

    private static PlayStateManager sInstance;
    private PlayStateManager() {}
    public static PlayStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayStateManager();
        }
        return sInstance;
    }


    public void addObserver(PlayStateObserver observer) {
        mObservers.add(observer);
    }



    public void removeObserver(PlayStateObserver observer) {
        // List.remove removes only the first matching entry, so an observer added twice stays
        // registered once.
        mObservers.remove(observer);
    }

    public void updatePlayStateForObservers() {
        // Observers must not add or remove observers from inside updatePlayState, because changing
        // the LinkedList during this loop makes its iterator throw
        // ConcurrentModificationException.
        for (PlayStateObserver observer : mObservers) {
            observer.updatePlayState();
        }
    }
}
