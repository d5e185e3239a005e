/*
 * Holds tracking rules parsed from a nested JSON map, keyed by event ID, each with the vendors
 * observing that event and per-vendor parameters. parseJsonData must run first to create events;
 * the getters then return null for unknown IDs, while the setter throws for them.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.utils.CNBLog

import kotlin.TypeCastException

/**
 * Parses rules of tracking data.
 * Saves events and vendors data.
 */
class CNBTrackingRuleContainer{
    private var observingVendorsForEvents = mutableMapOf<String, CNBTrackingEvent>()

    fun parseJsonData(json: Map<String, Any>): Boolean {
        val response = json["response"] as? Map<String, Any> ?: run{
            CNBLog.printLog("CNBTrackingRuleContainer: Error! json parse response object is null.")
            return false
        }

        // If "events" is missing or not a list, parsing stops before any stored event changes.
        val events = response["events"] as? List<Map<String, Any>> ?: run{
            CNBLog.printLog("CNBTrackingRuleContainer: Error! json parse events object is null.")
            return false
        }

        for (eventData in events) {
            val eventId = eventData["eventID"] as? String
            val vendors = eventData["vendors"] as? List<String>
            // Entries without a string "eventID" or a "vendors" list are skipped, and the method
            // still returns true.
            if (eventId != null && vendors != null) {
                val observeEvent = CNBTrackingEvent(eventId)
                observeEvent.observingVendors = vendors
                // A repeated eventID overwrites the earlier entry, which drops any parameters
                // already set on it.
                observingVendorsForEvents[eventId] = observeEvent
            }
        }
        return true
    }

    fun getObservingVendorsForEvent(eventId: String): List<String>? {
        val map = observingVendorsForEvents[eventId]
        return map?.observingVendors
    }

    fun getEventParamsForObservingVendor(vendorId: String, eventId: String): Map<String, Any>? {
        return observingVendorsForEvents[eventId]?.eventVendorParams?.get(vendorId)
    }

    /**
     * Throws TypeCastException for an event ID that was never parsed; storing null reads back the
     * same as never setting parameters.
     */
    fun setEventParamsForObservingVendor(vendorId: String, eventId: String, param: Map<String, Any>?) {
        (observingVendorsForEvents[eventId] ?: throw TypeCastException("null cannot be cast to non-null type com.caldelin.cnbbusinesslogic.tracking.CNBTrackingEvent")).eventVendorParams[vendorId] = param
    }
}
