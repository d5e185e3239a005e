/*
 * Inspects a decoded JSON feed map, picks the concrete feed parser that fits it, and runs that
 * parser on the same map. executeProxyParser first tests three shapes from top-level keys:
 * rundown, sponsor banner and VPA. If none match, it reads response.metaData, records the topic
 * slug and the lazyFetchChildren flag, and chooses a parser by metaData.apiType through
 * createParserForApiType. The chosen parser is kept in subParser so callers can read its results
 * afterwards, and errorMsg records which branches were taken.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.base

import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.common.CNBRundownFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBBannerAdFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBContentsFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBDeeplinkFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBLiveDoorFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBPlaylistFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBVPAFeedParser

/**
 * CNBFeedParserProxyImpl is a child of CNBBaseFeedParser.
 * This parser collects information and determines which parser should be used.
 * delegates data processing to the actual feed parser.
 */
class CNBFeedParserProxyImpl : CNBBaseFeedParser() {
    companion object {
        /**
         * Companion property, so one value is shared by every instance of the proxy.
         */
        var liveDoorFeedParser: CNBLiveDoorFeedParser? = null
    }

    private val TAG = "CNBFeedParserProxyImpl"
    var subParser: CNBFeedParserInterface? = null
    override var parserIdentifier = "CNBFeedParserProxyImpl"
    /**
     * Each decision step appends to this and it is never reset here, so repeated calls on one
     * instance keep growing the same trail.
     */
    var errorMsg: String = "errorMsg: "
    var apiType: String = ""
    var topicSlug: String = ""

    /**
     * Returns the sub-parser's own result, or false when response, metaData or apiType is missing
     * or the apiType has no parser. Example: a map with "type" set to "banner" skips the rundown
     * test, matches the sponsor banner test and runs CNBBannerAdFeedParser.
     */
    fun executeProxyParser(json: Map<String, Any>, requestUrl: String?):Boolean {
        // Rundown is tested first, so a map with navigation and no response is treated as rundown
        // even if it also has "type" or "alerts".
        val cnbfpi: CNBFeedParserInterface? =
            if (isRundownFeed(json)) {
                // RUNDOWN
                // if json does not has "response" but has "navigation".
                errorMsg += ", rundownFeed."
                createParserForApiType("rundown", requestUrl)
            } else if (isSponsorBannerFeed(json)) {
                // SPONSER BANNER
                errorMsg += "=> sponserFeed."
                createParserForApiType("sponsorBanner", requestUrl)
            } else if (isVPAFeed(json)) {
                // VPA
                errorMsg += "=> VPAFeed."
                createParserForApiType("vpa", requestUrl)
            } else {
                // Null sends control on to the metaData path below.
                null
            }

        // if parser is not null.
        if (cnbfpi != null) {
            errorMsg += "=> parser is not null."
            // assign parser to subparser
            subParser = cnbfpi
            // On this early path metaData has not been read, so the sub-parser gets whatever flag
            // the proxy already holds.
            subParser?.lazyFetchChildren = lazyFetchChildren
            // return feed parser execution.
            return subParser?.executeParser(json, requestUrl)!!
        } else {
            errorMsg += "=> Not a special feed. 2"
        }

        val response = json["response"] as? Map<*, *> ?: return false
        errorMsg += "=> response is not null."
        val metaData = response["metaData"] as? Map<*, *> ?: return false
        errorMsg += "=> metaData is not null."
        // topicSlug changes only when slug is a String, otherwise it keeps its earlier value.
        val topic = metaData["topic"] as? Map<*, *>
        (topic?.get("slug") as? String)?.let {
            topicSlug = it
        }

        val lazyFetchChildrenString = metaData["lazyFetchChildren"]
        // Only the exact string "true" sets the flag; a Boolean true or "True" leaves it as is,
        // and nothing here sets it back to false.
        if (lazyFetchChildrenString as? String == "true") {
            lazyFetchChildren = true
        }

        val apiTypeTemp = metaData["apiType"] as? String ?: return false

        // apiType and subParser are stored only when a parser exists; "video", "cbsn_live" and
        // "cbsn_dvr" yield null, so the call returns false at the end with apiType unchanged.
        createParserForApiType(apiTypeTemp, requestUrl)?.let {
            apiType = apiTypeTemp
            subParser = it
            subParser?.lazyFetchChildren = lazyFetchChildren
            return subParser?.executeParser(json, requestUrl)!!
        }

        return false
    }

    /**
     * A rundown feed is one with no "response" map but with a "navigation" map.
     */
    private fun isRundownFeed(json: Map<String, Any>): Boolean =
        (json["response"] as? Map<*, *>) == null && (json["navigation"] as? Map<*, *>) != null

    private fun isSponsorBannerFeed(json: Map<String, Any>): Boolean =
        when (json["type"]) {
            "banner","blank" -> true
            else -> false
        }

    /**
     * Needs an "alerts" list and neither of the other two shapes.
     */
    private fun isVPAFeed(json: Map<String, Any>): Boolean =
        isRundownFeed(json).not() && isSponsorBannerFeed(json).not() && ((json["alerts"] as? List<*>) != null)

    /**
     * Maps a content apiType to a display category, for example "gallery" to "web" and "cbsn_dvr"
     * to "video"; any unlisted value gives "native".
     */
    private fun getApiType(apiType: String): String = when (apiType) {
        "ottDeeplink" -> "ottDeeplink"
        "cbsn_live" -> "video"
        "article" -> "web"
        "gallery" -> "web"
        "video" -> "video"
        "cbsn_dvr" -> "video"
        "live_blog" -> "web"
        "liveDoor" -> "liveDoor"
        "playlist" -> "playlist"
        "media_post" -> "web"
        else -> "native"
    }

    /**
     * A null result means no parser; any unlisted type, including "web" and "native", gets a
     * CNBContentsFeedParser.
     */
    private fun createParserForApiType(apiType: String, requestUrl: String?): CNBFeedParserInterface? =
        when (apiType) {
            "ottDeeplink" -> CNBDeeplinkFeedParser() // OttDeeplink OK
            "cbsn_live" -> null // Video OK
            "component" -> CNBContentsFeedParser()
            "sponsorBanner" -> CNBBannerAdFeedParser()
            "showList" -> CNBContentsFeedParser() // OK
            "vpa" -> CNBVPAFeedParser()
            "show" -> CNBContentsFeedParser()
            "video" -> null // Video OK
            "playlistList" -> CNBContentsFeedParser() // OK
            "cbsn_dvr" -> null // Video OK
            "liveDoor" -> CNBLiveDoorFeedParser() // LiveDoor OK
            "rundown" -> CNBRundownFeedParser(requestUrl) // OK
            "playlist" -> CNBPlaylistFeedParser() // OK
            else -> CNBContentsFeedParser() // web/native
    }

    /**
     * Always false on the proxy itself; callers go through executeProxyParser instead.
     */
    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        return false
    }
}
