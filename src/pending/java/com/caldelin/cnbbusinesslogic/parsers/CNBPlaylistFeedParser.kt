/*
 * Turns a playlist response map into one component item. It requires response, response.metaData
 * and a non-empty response.data list. The data list and pageType go to the component item, then
 * the paging counts and, for playlist responses, the title are copied from metaData. A missing
 * node or a failed item update returns false and leaves contents unchanged.
 */
package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBComponentItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBPlaylistFeedParser : CNBFeedParserInterface {
    override var lazyFetchChildren = false
    override var contents = mutableListOf<CNBBaseItem>()
    override var pageType = ""

    override fun executeParser(json: Map<String, Any>): Boolean {
        val parsed = json
        val responseDataNode = parsed["response"] as? Map<String, Any>

        if (responseDataNode == null) {
            CNBLog.printLog("CNBPlaylistFeedParser:   Error! response is null.")
            return false
        }

        //MetaData
        val metaDataNode = responseDataNode["metaData"] as? Map<String, Any>

        if (metaDataNode == null) {
            CNBLog.printLog("CNBPlaylistFeedParser:   Error! metaData is null.")
            return false
        }

        val data = responseDataNode["data"] as? List<Map<String, Any>>

        if (data == null || data.size == 0) {
            CNBLog.printLog("CNBPlaylistFeedParser:   Error! data is null or empty")
            return false
        }

        // Safe casts to Int turn a value of any other type, such as a Long, into null, so that
        // count becomes 0 below.
        val numSkipped= metaDataNode["numSkipped"] as? Int
        val numReturned = metaDataNode["numReturned"] as? Int
        val title = metaDataNode["title"] as? String
        val apiType = metaDataNode["apiType"] as? String

        val componentItem = CNBComponentItem()
        if (!componentItem.updateWithDictionaryForPlaylist(pageType,data)) {
            return false
        }

        // The title is copied only when apiType is exactly "playlist". Otherwise componentTitle
        // keeps the value it has after the update.
        if ("playlist" == apiType) {
            componentItem.componentTitle = title
        }

        if (numSkipped != null) {
            componentItem.numSkipped = numSkipped
        } else
        {
            componentItem.numSkipped  = 0
        }

        if (numReturned != null) {
            componentItem.numReturned = numReturned
        } else
        {
            componentItem.numReturned  = 0
        }

        val array = mutableListOf<CNBBaseItem>()
                .apply {
                    add(componentItem)
                }

        // Contents is replaced, not appended to, so after a successful call it holds only this one
        // component item.
        contents = array

        return true
    }
}
