/*
 * Adjusts the result built by the base vendor, but only for executeDeeplink events. If the
 * isBelsarioVideoStart flag is true, the result is marked unsuccessful. Otherwise the result
 * becomes a trackAction call named trackDeeplink that carries every caller parameter plus fixed
 * action and deeplink values.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult

class CNBTrackingVendorAdobeOTTAndroid(subscribeIds: Int) : CNBTrackingVendorAdobeOTTBase(subscribeIds) {
    override fun preProcessTrackingSetup(eventName: String, params: Map<String, Any>?, currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator): CNBTrackingResult? {
        // If the base returns null, every safe-call write below is skipped and null is returned.
        val result = super.preProcessTrackingSetup(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)

        // Deeplinks started through belsario are not tracked here; the comparison only matches a
        // Boolean true, so a string "true" still counts as not belsario.
        if (eventName == "executeDeeplink") {
            if (params != null && params["isBelsarioVideoStart"] == true) {
                result?.success = false
            } else {
                result?.success = true
                result?.methodName = "trackAction"
                result?.eventName = "trackDeeplink"
                // Caller parameters are copied first, so the fixed action and deeplink keys set
                // after the loop replace any caller values under those names.
                if (params != null) {
                    for ((key, value) in params) {
                        result?.params?.set(key, value)
                    }
                }
                result?.params?.set("action", "trackDeepLink")
                // Built from the current site type; a siteType of X gives
                // "globalSearch|X|deeplink|open".
                result?.params?.set("deeplink", "globalSearch|" + CNBTrackingInfo.siteType + "|deeplink|open")
            }
        }

        return result
    }

    override fun getVendorId(): String {
        return "adobeOTTAndroid"
    }
}
