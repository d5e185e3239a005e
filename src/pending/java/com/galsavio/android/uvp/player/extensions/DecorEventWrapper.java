package com.galsavio.android.uvp.player.extensions;

/**
 * Holds a DecorEventHandler, set once by the constructor, in a public final field.
 */
public final class DecorEventWrapper implements events.EventCallback {
    public final DecorEventHandler decorEventHandler;

    public DecorEventWrapper(DecorEventHandler decorEventHandler) {
        this.decorEventHandler = decorEventHandler;
    }
}
