package com.caldelin.cnbbusinesslogic.tracking.vendors.mobile

import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback

/**
 * This interface is callback for tracking event come from tracking vendor.
 */
interface CNBTrackingVendorMobileCallback: CNBTrackingVendorCallback {
    /**
     * Read by the Adobe vendor before each event and stored as the device id when not null.
     */
    fun getAdvertisingId(): String?
    fun getLocalMarket(): String?
    fun getTopicSlug(): String?
    fun getParentPageId(): String?
}
