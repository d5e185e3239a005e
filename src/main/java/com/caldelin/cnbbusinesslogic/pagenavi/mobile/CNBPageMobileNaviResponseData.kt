/*
 * Holds the outcome of one navigation request: the item, any loaded items, topic and URL details,
 * the HTML body, tracking and the parser used.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy

class CNBPageMobileNaviResponseData {
    var responseItem: CNBBaseItem? = null
    var loadedItems: List<CNBBaseItem>? = null
    var apiType: String? = null
    var topicSlug: String? = null
    var topicName: String? = null
    var loadingWithOriginUrl: String? = null
    var redirectedUrl: String? = null
    var htmlBody: String? = null
    var customTracking: MutableMap<String, Any>? = null

    var feedParser: CNBMobileFeedParserProxy? = null

    /**
     * Shallow copy of all ten fields: the loadedItems list, the customTracking map and the parser
     * are shared with data, not duplicated.
     */
    fun copyData(data: CNBPageMobileNaviResponseData) {
        responseItem = data.responseItem
        loadedItems = data.loadedItems
        apiType = data.apiType
        topicSlug = data.topicSlug
        topicName = data.topicName
        loadingWithOriginUrl = data.loadingWithOriginUrl
        redirectedUrl = data.redirectedUrl
        htmlBody = data.htmlBody
        customTracking = data.customTracking

        feedParser = data.feedParser
    }
}
