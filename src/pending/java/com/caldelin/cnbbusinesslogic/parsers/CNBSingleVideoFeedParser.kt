/*
 * Parses a single video. navigation.data must be a non-empty map, and the whole map is handed to a
 * new video item. On success that item is stored in item and appended to contents. A missing node
 * or a failed update returns false and changes neither.
 */
package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBSingleVideoFeedParser : CNBFeedParserInterface {
    val TAG = "CNBSingleVideoFeedParser"
    override var lazyFetchChildren = false
    override var contents = mutableListOf<CNBBaseItem>()
    override var pageType = ""
    var item: CNBBaseItem? = null

    override fun executeParser(json: Map<String, Any>): Boolean {
        val parsed = json
        val responseDataNode = parsed["navigation"] as? Map<String, Any>

        if (responseDataNode == null) {
            CNBLog.printLog("$TAG:   Error! response is null.")
            return false
        }

        val dataNode = responseDataNode["data"] as? Map<String, Any>

        if (dataNode == null || dataNode.isEmpty()) {
            CNBLog.printLog("$TAG:   Error! data is null or empty.")
            return false
        }

        val videoItem = CNBVideoItem()
        if (!videoItem.updateWithDictionary(dataNode)) {
            return false
        }

        // Item refers only to the latest parsed video, while contents keeps every video from
        // earlier successful calls.
        item = videoItem

        contents.add(videoItem)

        return true
    }
}
