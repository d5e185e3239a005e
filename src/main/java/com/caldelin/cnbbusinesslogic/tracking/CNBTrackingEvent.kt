package com.caldelin.cnbbusinesslogic.tracking

/**
 * Consists of eventId and map of vendor and params pair.
 */
class CNBTrackingEvent(var eventId: String) {
    var observingVendors: List<String>? = null
    /**
     * Keyed by vendor identifier. A vendor may map to null params.
     */
    var eventVendorParams: MutableMap<String, Map<String, Any>?>  = mutableMapOf()
}
