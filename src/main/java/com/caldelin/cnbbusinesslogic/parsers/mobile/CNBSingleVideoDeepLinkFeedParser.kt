/*
 * Builds one component item from a single-video deep-link feed. It first runs the base parser,
 * then reads the paging counts, the title and the topic slug from metaData and the entries from
 * dataArray. The item is added to contents only when it accepts those entries. A failure of the
 * base step, or a dataArray that is not a list, returns false. An empty contents list is only
 * logged.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBSingleVideoDeepLinkFeedParser : CNBBaseFeedParser() {

    override var parserIdentifier: String = "CNBSingleVideoDeepLinkFeedParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        if (!super.executeParser(json, requestUrl)) {
            return false
        }

        // The count may be decoded as Int or as Long, so both are tried; for example 20L becomes
        // 20, and a missing key gives null.
        val numSkipped: Int? = (metaData?.get("numSkipped") as? Int)
            ?: (metaData?.get("numSkipped") as? Long)?.toInt()

        val numReturned: Int? = (metaData?.get("numReturned") as? Int)
            ?: (metaData?.get("numReturned") as? Long)?.toInt()

        val title: String? = metaData?.get("title") as? String
        val topic = metaData?.get("topic") as? Map<*, *>
        val slug: String? = if (topic != null && topic["slug"] != null) {
            topic["slug"] as String
        } else null

        val item = CNBComponentItem().apply {
            lazyFetchChildren = this@CNBSingleVideoDeepLinkFeedParser.lazyFetchChildren
            componentTitle = title
            componentSlug = slug
        }

        // This check runs after the item has been built, so a non-list dataArray discards the item
        // and returns false.
        val items = dataArray as? List<Map<String, Any>> ?: return false

        val isSuccess = item.updateWithDictionaryForSingleDeeplink(items)
        if (isSuccess) {
            item.numSkipped = numSkipped
            item.numReturned = numReturned
            contents.add(item)
        }

        // An empty contents list is logged but does not fail the parse, which still returns true.
        if (contents.size == 0) {
            CNBLog.printLog("CNBSingleVideoDeepLinkFeedParser:   Error! component count is zero.")
        }

        return true
    }
}
