package com.galsavio.android.uvp.player.ui.dao;

/**
 * The application's side of the built-in controls: handles a tap on one of its own components and
 * tells whether the player is shown full screen.
 */
public interface UIHandlerInterface {
    void handleRequest(int componentId);

    boolean isFullScreen();
}
