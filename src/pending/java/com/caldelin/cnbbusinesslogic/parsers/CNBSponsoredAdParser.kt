package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.feedmanager.CNBSponsorAdManager
import com.caldelin.cnbbusinesslogic.items.CNBAdItem
import com.caldelin.cnbbusinesslogic.items.CNBBaseItem

/**
 * Builds one ad item straight from the top-level map, with no response or navigation wrapper.
 */
class CNBSponsoredAdParser : CNBFeedParserInterface {

    override var lazyFetchChildren = false
    override var contents= mutableListOf<CNBBaseItem>()
    override var pageType = ""
    var item:CNBAdItem? = null

    /**
     * parse the json map and append the resulting ad item to contents
     *
     * <param>json map</param>
     */
    override fun executeParser(json: Map<String, Any>): Boolean {
        val adItem = CNBAdItem()
        // This returns false when the update fails; then no item is added and item keeps its
        // previous value.
        val updated = adItem.updateWithDictionary(json)
        if(updated){
            // Index and hidden state are read from the shared manager at parse time, not from the
            // JSON.
            adItem.index = CNBSponsorAdManager.bannerIdIndex
            adItem.hidden = CNBSponsorAdManager.isBannerAdHidden
            item = adItem
            contents.add(adItem)
        }
        return updated
    }

}
