/*
 * Declares one callback for receiving a UVPEvent; it may throw UVPAPIException.
 */
package com.galsavio.android.uvp.player.event.dao;

import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

public interface EventHandlerInterface {
    void onEvent(UVPEvent uvpEvent) throws UVPAPIException;
}
