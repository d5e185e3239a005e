package com.caldelin.cnbbusinesslogic.vpa

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem

/**
 * What the VPA manager asks of the app: fetch the feed, show the new alerts, hide/show the stack.
 */
interface CNBVPAManagerCallback {
    fun vpa_requestVPAFeed(feedName: String)
    fun vpa_didFeedUpdate(newItems: List<CNBVPAItem>)
    fun vpa_needAutoShowUI(vpaItems: List<CNBVPAItem>)
    fun vpa_needAutoHideUI()
}
