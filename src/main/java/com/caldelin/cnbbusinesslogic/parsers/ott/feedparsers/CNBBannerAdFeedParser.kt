/*
 * Wraps a sponsor banner parsed from the whole feed map in a component item, which is added to
 * contents; in retail store mode it returns false and adds nothing.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBAdType
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBSponsorBannerItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

class CNBBannerAdFeedParser : CNBBaseFeedParser() {
    override var parserIdentifier = "CNBBannerAdFeedParser"
    var isBlankBanner = false

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        if (CNBSettings.isRetailStoreMode) return false
        this.requestUrl = requestUrl
        return CNBComponentItem().apply {
            // The component records the request URL as its endpoint.
            apiEndpoint = requestUrl
        }.also { component ->
            val banner = CNBSponsorBannerItem().also {
                // The items list is created only when the banner parses, so a failed parse leaves
                // items null.
                if (it.updateWithDictionary(json)) {
                    component.items = ArrayList()
                    component.items?.add(it)
                }
            }

            // A blank banner is added and returns true even when its parse failed and items is
            // null; it also sets isBlankBanner.
            if (banner.adType == CNBAdType.blank) {
                isBlankBanner = true
                contents.add(component)
                return true
            } else {
                // A failed parse leaves items null, which counts as empty and returns false.
                if ((component.items?.count() ?: 0) == 0) {
                    return false
                }
            }
            // Reached only when the component holds at least one parsed banner.
            contents.add(component)
        }.run {
            return true
        }
    }
}
