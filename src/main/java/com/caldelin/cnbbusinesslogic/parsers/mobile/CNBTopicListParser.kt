/*
 * Turns a topic-list response into CNBTopicItem entries. It expects response.data to be a list
 * whose first element holds a nested "data" list. Each entry that updateWithDictionary accepts is
 * added to contents, and entries it rejects are skipped. The base parser is not called, so
 * metaData and dataArray are not filled here.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBTopicListParser : CNBBaseFeedParser() {

    override var parserIdentifier: String = "CNBTopicListParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        val response = json["response"] as? Map<String, Any>
        if (null == response) {
            CNBLog.printLog("CNBTopicListParser:   Error! response is null.")
            return false
        }

        val dataList = response["data"] as? List<Map<String, Any>>
        if (null == dataList || dataList.isEmpty()) {
            CNBLog.printLog("CNBTopicListParser:   Error! data is null or empty")
            return false
        }

        // Only the first element of the outer list is read; any later elements are ignored.
        val data: Map<String, Any>? = dataList[0]
        val items = data?.get("data") as? List<Map<String, Any>>
        if (items == null) {
            CNBLog.printLog("CNBTopicListParser:   Error! items is null.")
            return false
        }

        // requestUrl is stored only after the response shape has been validated.
        this.requestUrl = requestUrl
        for (current in items) {
            val topicItem = CNBTopicItem()
            if (topicItem.updateWithDictionary(current)) {
                contents.add(topicItem)
            }
        }

        // Unlike the deep-link parser, an empty result here fails the parse.
        if (contents.size == 0) {
            CNBLog.printLog("$parserIdentifier : executeParser(), Error! contents count is zero.")
            return false
        }
        return true
    }
}
