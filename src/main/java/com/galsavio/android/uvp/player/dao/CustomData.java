package com.galsavio.android.uvp.player.dao;

/**
 * A value carried with an event, an exception or a notification.
 */
public interface CustomData<T> {
    T value();
}
