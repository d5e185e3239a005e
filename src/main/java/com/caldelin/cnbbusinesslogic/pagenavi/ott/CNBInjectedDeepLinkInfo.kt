package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem

/**
 * Holds where a deep link target was injected, so the injected row can be found and removed later.
 */
internal class CNBInjectedDeepLinkInfo {
    /**
     * Row index in the page feed at which the deep link content was injected.
     */
    var rowIndex: Int = 0
    var deeplinkItem: CNBDeeplinkItem? = null
    var pageFeedUrl: String? = null

    // This value will be true if the deep link video is already played
    var deeplinkVideoAlreadyPlayed = false
}
