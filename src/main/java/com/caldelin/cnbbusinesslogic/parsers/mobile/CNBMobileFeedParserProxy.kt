/*
 * Reads a mobile feed's response metadata and keeps its topic details, then picks a concrete
 * parser from apiType and hands it the same json. executeParser returns the sub-parser's result,
 * and the parsed items live in subParser, not in this object's contents. It does not call the base
 * executeParser; it sets metaData and requestUrl itself.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBMobileFeedParserProxy : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBMobileFeedParserProxy"

    var apiType: String? = null
    var topicSlug: String? = null
    var topicName: String? = null
    var topicShowName: String? = null
    var topicShowColor: String? = null
    var notFoundTarget: String? = null

    var subParser: CNBFeedParserInterface? = null

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        val response = json["response"] as? Map<String, Any>
        if (response == null) {
            CNBLog.printLog("CNBMobileFeedParserProxy:   Error! response is null.")
            return false
        }

        // A missing metaData map or apiType string returns false without logging, unlike a missing
        // response.
        metaData = response["metaData"] as? Map<String, Any> ?: return false

        apiType = metaData!!["apiType"] as? String ?: return false
        this.requestUrl = requestUrl

        // Get extra info
        val topic = metaData!!["topic"] as? Map<String, Any>
        topicSlug = topic?.get("slug") as? String
        topicName = topic?.get("name") as? String
        topicShowName = topic?.get("showName") as? String

        val showColor = topic?.get("showColor") as? String
        // Only a seven-character color is kept, minus its first character: "#1A2B3C" becomes
        // "1A2B3C". Any other length leaves topicShowColor untouched.
        if (showColor != null && showColor.length == 7) {
            topicShowColor = showColor.substring(1)
        }

        (response["notFound"] as? List<Map<String, Any>>)?.let {
            if (it.size > 0) {
                notFoundTarget = it[0]["target"] as? String
            }
        }

        subParser = createSubParser(apiType!!, topicShowColor)

        return subParser!!.executeParser(json, requestUrl)
    }

    companion object {
        /**
         * Any apiType not listed here, including show types, maps to native_ and so to
         * CNBDoorFeedParser.
         */
        fun getParserType(apiType: String) : CNB_ApiType {
            return when (apiType) {
                "cbsn_live" -> CNB_ApiType.video
                "article" -> CNB_ApiType.web
                "gallery" -> CNB_ApiType.web
                "video" -> CNB_ApiType.video
                "updating_story" -> CNB_ApiType.web
                "cbsn_dvr" -> CNB_ApiType.video
                "live_blog" -> CNB_ApiType.web
                "media_post" -> CNB_ApiType.web
                "deepStory" -> CNB_ApiType.collection
                "tag" -> CNB_ApiType.collection
                else -> CNB_ApiType.native_
            }
        }

        private fun createSubParser(apiType: String, topicShowColor: String?) : CNBFeedParserInterface {
            val type = getParserType(apiType)

            return when (type) {
                CNB_ApiType.web -> CNBWebContentParser()
                CNB_ApiType.video -> CNBSingleVideoFeedParser()
                // Only the door parser gets the topic color and the raw apiType, which it uses to
                // choose show components.
                CNB_ApiType.native_ -> CNBDoorFeedParser().apply {
                    this.topicShowColor = topicShowColor
                    this.apiType = apiType
                }
                CNB_ApiType.collection -> CNBCollectionContentParser()
            }
        }

        /**
         * Returns true only for a non-null apiType that starts with "show"; null gives false.
         */
        fun isShowFeed(apiType: String?): Boolean {
            return apiType?.startsWith("show") ?: false
        }
    }
}
