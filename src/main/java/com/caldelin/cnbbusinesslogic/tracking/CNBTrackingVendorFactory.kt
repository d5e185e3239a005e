/*
 * Lets callers supply their own tracking vendors for a platform. The returned map is keyed by each
 * vendor's identifier.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase

interface CNBTrackingVendorFactory {

    fun createTrackingVendors(platformType: CNB_PLATFORM_TYPE, platformName: CNB_PLATFORM_NAME):
            Map<String /* vendor identifier */, CNBTrackingVendorBase>
}
