/*
 * Builds a CNBPodcastItem from each map in the data array once the base parser succeeds. Non-map
 * entries and items whose updateWithDictionary fails are skipped. A feed with no surviving items
 * returns false.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPodcastItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBPodcastParser : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBPodcastParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        if (!super.executeParser(json, requestUrl)) return false

        // dataArray must be non-null here because it is read with !!.
        dataArray!!.forEach {
            val dict = it as? Map<String, Any> ?: return@forEach

            val item = CNBPodcastItem()
            val succeeded = item.updateWithDictionary(dict)
            if (!succeeded) return@forEach

            contents.add(item)
        }

        if (contents.size == 0) {
            CNBLog.printLog(parserIdentifier + " : executeParser(), Error! contents count is zero.")
            return false
        }

        return true
    }
}
