package com.caldelin.cnbbusinesslogic.vpa

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBVPAFeedParser

/**
 * Turns a received VPA feed into alert items and hands them to the app's callback.
 */
class CNBVPAManager(private var callback: CNBVPAManagerCallback?) {

    var vpaItems: List<CNBVPAItem> = listOf()
        private set

    fun setVPACallback(callback: CNBVPAManagerCallback?) {
        this.callback = callback
    }

    /**
     * A feed the parser rejects leaves the current items and sends no update.
     */
    fun didReceiveVPAFeed(feed: Map<String, Any>) {
        val parser = CNBVPAFeedParser()
        if (!parser.executeParser(feed, parser.requestUrl)) return
        vpaItems = parser.contents.filterIsInstance<CNBVPAItem>()
        callback?.vpa_didFeedUpdate(vpaItems)
    }

    /** An ad started: the app hides the alert stack. */
    fun autoHideVPA() {
        callback?.vpa_needAutoHideUI()
    }

    /** The ad ended: the app may show the current alerts again. */
    fun autoShowVPA() {
        callback?.vpa_needAutoShowUI(vpaItems)
    }
}
