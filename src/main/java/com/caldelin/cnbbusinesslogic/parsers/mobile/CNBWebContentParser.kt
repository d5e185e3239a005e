/*
 * Parses a web article response. It requires response.metaData with a string apiType and
 * response.data with a string body. It then builds a CNBArticleItem from data and copies selected
 * tracking fields into customTracking. The checks run in order, and the first failure returns
 * false. apiType and htmlBody are assigned before their null checks, so a later failure can leave
 * values from this call behind. Tracking extraction is optional and never fails the parse.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBWebContentParser : CNBFeedParserInterface {
    override var lazyFetchChildren: Boolean = false

    override var parserIdentifier: String = "CNBWebContentParser"

    override var dataArray: List<Any>? = null

    override var metaData: Map<String, Any>? = null
    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var requestUrl: String? = null
    override var needToCopyCompItemToSubRequest = false

    var item: CNBBaseItem? = null
    var apiType: String? = null
    var htmlBody: String? = null
    /**
     * A flat map of tracking values for the last parsed article. Keys are written per call and are
     * not removed by this class.
     */
    var customTracking: MutableMap<String, Any> = mutableMapOf()

    init {
        CNBLog.printLog("CNBWebContentParser:   constructor.")
    }

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        val response = json["response"] as? Map<String, Any>
        if (null == response) {
            CNBLog.printLog("CNBWebContentParser:   Error! response is null.")
            return false
        }

        // This local shadows the metaData property, which stays null in this parser.
        val metaData = response["metaData"] as? Map<String, Any>
        if (metaData == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! metaData is null.")
            return false
        }

        val data = response["data"] as? Map<String, Any>
        if (data == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! data is null...")
            return false
        }

        apiType = metaData["apiType"] as? String
        if (apiType == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! apiType is null.")
            return false
        }

        htmlBody = data["body"] as? String
        if (htmlBody == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! body is null.")
            return false
        }

        // requestUrl is recorded only once apiType and body are both present.
        this.requestUrl = requestUrl

        val articleItem = CNBArticleItem()
        val articleParsed = articleItem.updateWithDictionary(data)
        if (!articleParsed) {
            CNBLog.printLog("CNBWebContentParser:   Error! articleItem parsing error.")
            return false
        }
        // item and contents change only after the article has parsed successfully.
        item = articleItem
        contents.add(articleItem)

        // Tracking data
        val tracking = data["tracking"] as? Map<String, Any>
        // Reads response.data.tracking.custom; if any level is missing or is not a map, all
        // tracking is skipped.
        val custom = tracking?.get("custom") as? Map<String, Any>
        if (custom != null) {
            val siteHier = custom["siteHier"] as? List<Any>
            // Only the last entry of siteHier is kept, so ["news", "world"] stores "world". An
            // empty list stores nothing. The string fields below are copied only when they are
            // present as strings.
            if (siteHier != null && siteHier.size > 0) {
                customTracking["siteHier"] = siteHier.last()
            }

            (custom["pageName"] as? String)?.let { pageName ->
                customTracking["pageName"] = pageName
            }

            (custom["pageType"] as? String)?.let { pageType ->
                customTracking["pageType"] = pageType
            }

            (custom["siteSection"] as? String)?.let { siteSection ->
                customTracking["siteSection"] = siteSection
            }

            (custom["articleType"] as? String)?.let { articleType ->
                customTracking["articleType"] = articleType
            }

            (custom["articleTitle"] as? String)?.let { articleTitle ->
                customTracking["articleTitle"] = articleTitle
            }
        }

        // The result is true whether or not any tracking fields were found.
        return true
    }
}
