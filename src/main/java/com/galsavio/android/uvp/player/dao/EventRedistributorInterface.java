package com.galsavio.android.uvp.player.dao;

/** The custom event redistributor interface */
public interface EventRedistributorInterface {
    /**
     * Returns whether the given event counts as a valid custom event; the interface sets no rule
     * for null.
     */
    boolean isValidCustomEvent(UVPEvent event);
}
