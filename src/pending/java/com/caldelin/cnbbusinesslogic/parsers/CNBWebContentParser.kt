/*
 * Parses an article response. It needs response, response.metaData and a non-empty response.data
 * map whose body is a string, and then builds an article item from the data map and appends it to
 * contents. htmlBody and apiType are kept as fields, and item points to the last article parsed.
 */
package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.items.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBWebContentParser : CNBFeedParserInterface {

    var htmlBody:String? = null
    var item:CNBBaseItem? = null
    var apiType:String? = null
    override var lazyFetchChildren = false
    override var contents= mutableListOf<CNBBaseItem>()
    override var pageType = ""

    /**
     * parse the json map and append the resulting article item to contents
     *
     * <param>json map</param>
     */
    override fun executeParser(json: Map<String, Any>): Boolean {
        val parsed = json
        val responseDataNode = parsed["response"] as? Map<String, Any>

        if (responseDataNode == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! response is null.")
            return false
        }

        //MetaData
        val metaDataNode = responseDataNode["metaData"] as? Map<String, Any>

        if (metaDataNode == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! metaData is null.")
            return false
        }

        val dataNode = responseDataNode["data"] as? Map<String, Any>

        if (dataNode == null || dataNode.size == 0) {
            CNBLog.printLog("CNBWebContentParser:   Error! data is null...")
            return false
        }

        // A missing or non-string body sets htmlBody to null, replacing any earlier value, before
        // returning false.
        htmlBody = dataNode["body"] as? String

        if (htmlBody == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! body is null.")
            return false
        }

        // Both apiType and htmlBody are set before the article update runs, so a failed update
        // still leaves the new values in place.
        apiType = metaDataNode["apiType"] as? String

        val articleItem = CNBArticleItem()
        if (!articleItem.updateWithDictionary(dataNode)) {
            return false
        }

        item = articleItem

        contents.add(articleItem)

        return true
    }

}
