/*
 * Lets the OTT tracking vendor read the active VPA items and the now-playing component title.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback

interface CNBTrackingVendorOTTCallback : CNBTrackingVendorCallback {
    val nowPlayingComponentTitle: String?
    fun getVPAItems(): List<CNBVPAItem>?
}
