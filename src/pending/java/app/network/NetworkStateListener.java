/*
 * Callback receiving an ObservedItem update together with the current ObservedState.
 */
package app.network;

import app.model.ObservedItem;

public interface NetworkStateListener {
    void deliver(ObservedItem update, ObservedState currentState);
}
