/*
 * Handles each event in two steps: isValidCustomEvent filters, then onEvent unwraps the
 * CustomEventData and builds a new event under the same player id. It posts that event through
 * Util.sendEventNotification, the same path UVPAPI.notify used for the original.
 */
package com.galsavio.android.uvp.player.extensions;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.EventRedistributorInterface;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;

/**
 * Receives the custom events (type 99) posted through UVPAPI.notify and sends each one on as the
 * player event it names (type, sub type and data of its CustomEventData).
 */
public class EventRedistributor implements EventHandlerInterface, EventRedistributorInterface {

    @Override
    public void onEvent(UVPEvent uvpEvent) {
        if (!isValidCustomEvent(uvpEvent)) {
            return;
        }
        final UVPEvent.CustomEventData custom = (UVPEvent.CustomEventData) uvpEvent.getData().value();
        // A sub type of -1 means none, so the two-argument constructor is used; for example, type
        // 12 with sub type -1 becomes a plain type-12 event.
        UVPEvent event = custom.getEventSubType() != -1
                ? new UVPEvent(uvpEvent.getPlayerId(), custom.getEventType(), custom.getEventSubType())
                : new UVPEvent(uvpEvent.getPlayerId(), custom.getEventType());
        if (custom.getEventData() != null) {
            // The data is wrapped as a method reference, so it is read from the custom object each
            // time the new event's data is asked for.
            event.setData(Util.getInternalMethodKeyTag(), custom::getEventData);
        }
        Util.sendEventNotification(event);
    }

    @Override
    public boolean isValidCustomEvent(UVPEvent event) {
        // The instanceof check runs before the cast, so only CustomEventData is cast; an event
        // type of -1 names no target and is rejected.
        return event != null && event.getType() == UVPEvent.EVENT_CUSTOM && event.getData() != null
                && event.getData().value() instanceof UVPEvent.CustomEventData
                && ((UVPEvent.CustomEventData) event.getData().value()).getEventType() != -1;
    }
}
