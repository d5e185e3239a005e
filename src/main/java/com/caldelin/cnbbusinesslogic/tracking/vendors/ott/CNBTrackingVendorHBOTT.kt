/*
 * Registers a heartbeat OTT tracking vendor. It returns null for every event, so no tracking
 * result is ever built for it.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase

class CNBTrackingVendorHBOTT(subscribeIds: Int): CNBTrackingVendorBase(subscribeIds) {

    override fun getVendorId(): String {
        return "heartbeatOTT"
    }

    /**
     * Always null, whatever the event, params or node.
     */
    override fun preProcessTrackingSetup(eventName: String, params: Map<String, Any>?,
                                         currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager,
                                         trackingInfoCreator: CNBTrackingInfoCreator): CNBTrackingResult? = null
}
