/*
 * Changes the base vendor's result only for executeDeeplink events whose params carry a
 * CNBDeeplinkItem of type AppleTVApp. Such a result becomes a successful trackAction call named
 * trackDeeplink with fixed deeplinkSource and deeplink values. Unlike the Android vendor, it does
 * not copy caller params into the result.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkType
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult

class CNBTrackingVendorAdobeOTTApple(subscribeIds: Int) : CNBTrackingVendorAdobeOTTBase(subscribeIds) {
    override fun preProcessTrackingSetup(eventName: String, params: Map<String, Any>?, currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator): CNBTrackingResult? {
        val result = super.preProcessTrackingSetup(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)

        if (eventName == "executeDeeplink" && params != null) {
            // A missing deeplinkItem, or a value of another type, returns the base result
            // unchanged, as do null params.
            val deeplinkItem = (params["deeplinkItem"] as? CNBDeeplinkItem) ?: return result
            // Deeplinks of any other type also leave the base result as it was.
            if (deeplinkItem.deeplinkType == CNBDeeplinkType.AppleTVApp) {
                result?.success = true
                result?.methodName = "trackAction"
                result?.eventName = "trackDeeplink"
                result?.params?.set("deeplinkSource", "deeplink")
                result?.params?.set("deeplink", "tvApp")
            }
        }

        return result
    }

    override fun getVendorId(): String {
        return "adobeOTTApple"
    }
}
