package com.caldelin.cnbbusinesslogic.tracking.vendors.base

/**
 * This interface is callback for tracking event come from tracking vendor.
 */
interface CNBTrackingVendorCallback {
    /**
     * Called once per event that a vendor has set up successfully, with the method name, event
     * name and params that vendor produced.
     */
    fun notifyTrackingEvent(
        vendor: CNBTrackingVendorBase,
        methodName: String?,
        eventName: String?,
        params: Map<String, Any>?
    )

    fun trackingVendorDebugLog(
        vendor: CNBTrackingVendorBase,
        log: String
    )
}
