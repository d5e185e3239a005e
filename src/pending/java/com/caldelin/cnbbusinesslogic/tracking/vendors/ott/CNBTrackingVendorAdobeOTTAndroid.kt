package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult

class CNBTrackingVendorAdobeOTTAndroid(subscribeIds: Int) : CNBTrackingVendorAdobeOTTBase(subscribeIds) {
    override fun preProcessTrackingSetup(eventName: String, params: Map<String, Any>?, currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator): CNBTrackingResult? {
        val result = super.preProcessTrackingSetup(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)

        // Deeplinks started through belsario are not tracked here; the comparison only matches a
        // Boolean true, so a string "true" still counts as not belsario.
        if (eventName == "executeDeeplink") {
            if (params != null && params["isBelsarioVideoStart"] == true) {
                result?.setSuccess(false)
            } else {
                result?.setSuccess(true)
                result?.setMethodName("trackAction")
                result?.setEventName("trackDeeplink")
                if (params != null) {
                    // Caller params are copied first so the fixed action and deeplink keys below
                    // override any same-named caller values.
                    for ((key, value) in params) {
                        result?.getParams()?.set(key, value)
                    }
                }
                result?.getParams()?.set("action", "trackDeepLink")
                // Example: a site type of "ott" gives "globalSearch|ott|deeplink|open".
                result?.getParams()?.set("deeplink", "globalSearch|" + CNBTrackingInfo.getSiteType() + "|deeplink|open")
            }
        }

        return result
    }

    override fun getVendorId(): String {
        return "adobeOTTAndroid"
    }
}
