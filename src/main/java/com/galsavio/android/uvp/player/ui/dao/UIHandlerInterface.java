package com.galsavio.android.uvp.player.ui.dao;

/**
 * The application's side of the built-in controls (UIConfig.uiHandler).
 */
public interface UIHandlerInterface {
}
