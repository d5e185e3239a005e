/*
 * Chooses a parser for a raw feed map and runs it. Two top-level shapes are checked first: a
 * rundown feed and a sponsored ad feed. Any other map must carry response.metaData.apiType, which
 * is mapped to a parser key. The chosen parser is kept in subParser, so callers can read its
 * contents afterwards. The companion keeps the most recent live-door parser, and later rundown
 * parses in any instance look up their component there. A liveDoor feed therefore has to be parsed
 * first for that lookup to find anything.
 */
package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.feedmanager.CNBRundownFeedManager
import com.caldelin.cnbbusinesslogic.feedmanager.CNBSponsorAdManager
import com.caldelin.cnbbusinesslogic.items.CNBComponentItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBFeedParserProxyImpl {

    var apiType: String = ""
    var topicSlug: String = ""
    var lazyFetchChildren: Boolean = false
    var subParser: CNBFeedParserInterface? = null

    companion object {
        var liveDoorFeedParser: CNBLiveDoorFeedParser? = null
    }

    fun executeProxyParser(
        json: Map<String, Any>,
        requestUrl: String?,
        pageType: String?,
    ): Boolean {
        // Rundown
        if (isRundownFeed(json)) {
            val parser = CNBRundownFeedParser(requestUrl)
            subParser = parser

            // LiveDoor 파서에서 이미 만들어진 Component 가 전달이 되어야 한다.
            if (requestUrl != null && liveDoorFeedParser != null) {
                // Hands over the component that the live-door parse built with apiEndpoint equal
                // to this request URL, or null if none matches.
                parser.componentItem = liveDoorFeedParser?.findComponentByUrl(requestUrl)
            }

            val bResult = parser.executeParser(json)

            // Slug 및 Live 페이지 제목 전달
            if (parser.contents.isNotEmpty()) {
                // Only the first item is checked, and the manager is updated only when both the
                // slug and the live title are present.
                val component = parser.contents[0] as? CNBComponentItem
                if (component != null && component.componentSlug != null &&
                    parser.liveTitle != null) {
                    CNBRundownFeedManager.updateRundownFeed(component.componentSlug!!, parser.liveTitle!!)
                }
            }
            return bResult

        } else if (isAdFeed(json)) {
            var bResult = false
            val parser = CNBSponsoredAdParser()
            subParser = parser

            // check if exist same cached ad object.
            val cachedAdItem = CNBSponsorAdManager.getAdItem("front_door", "ott_banner")

            // A cached ad under the fixed keys is reused without reading json at all, and the call
            // counts as a success.
            if (cachedAdItem != null ) {
                parser.item = cachedAdItem
                parser.contents.add(cachedAdItem)
                bResult = true

            } else {
                bResult = parser.executeParser(json)

                val parserItem = parser.item
                if (parserItem != null) {
                    // Tags and caches the freshly parsed item, so later ad feeds take the cache
                    // branch above.
                    parserItem.slug = "ott_banner"
                    CNBSponsorAdManager.saveAdItemToMap("front_door", "ott_banner", parserItem)
                }
            }

            return bResult
        }

        var res = json["response"] as? Map<String, Any>
        if (res == null) {
            CNBLog.printLog("Error! res is null.")
            return false
        }

        // 공통
        val metaData = res["metaData"] as? Map<String,Any>
        if (metaData == null) {
            CNBLog.printLog("executeParser():   Error! metaData is null.")
            return false
        }

        // topicSlug changes only when a topic map exists; otherwise it keeps the value from an
        // earlier call on this instance.
        val topic = metaData["topic"] as? Map<String,Any>
        if (topic != null) {
            // If slug is missing or not a String, topicSlug is set to the empty string.
            topicSlug = (topic["slug"] as? String) ?: ""
        }

        val apiTypeArg = metaData["apiType"] as? String
        if (apiTypeArg == null) {
            CNBLog.printLog("executeParser():   Error! apiType is null.")
            return false
        } else {
            apiType = getApiType(apiTypeArg)
        }

        var lazyFetchChildrenStr: String? = metaData["lazyFetchChildren"] as? String
        // Only the string "true" turns the flag on. Nothing in this method turns it off, so a
        // value set by an earlier call stays set.
        if (lazyFetchChildrenStr != null && lazyFetchChildrenStr == "true") {
            lazyFetchChildren = true
        }

        // apiType에 따른 서비스(parser) 분기.
        var parser: CNBFeedParserInterface? = null
        // For example, a raw "gallery" maps to "web" and so to CNBWebContentParser. An unlisted
        // raw value maps to "native" and so to CNBContentsFeedParser.
        when (apiType) {

            "native" -> {
                parser = CNBContentsFeedParser()
            }
            "web" -> {      // Article
                parser = CNBWebContentParser()
            }
            "video" -> {    // Video, DVR
                parser = CNBSingleVideoFeedParser()
            }
            "liveDoor" -> {    // LiveDoor
                val liveDoor = CNBLiveDoorFeedParser()
                parser = liveDoor
                // Kept in the companion so that later rundown feeds can find the components this
                // parse builds.
                liveDoorFeedParser = liveDoor
            }
            "playlist" -> {
                parser = CNBPlaylistFeedParser()
            }
            else -> {
                return false
            }
        }

        // Set before executeParser because the parsers pass these values on to every component
        // they build.
        parser.lazyFetchChildren = lazyFetchChildren
        if (pageType != null) {
            parser.pageType = pageType
        } else {
            parser.pageType = ""
        }

        subParser = parser

        val bResult = parser.executeParser(json)
        // Copies back the parser's flag, so the proxy reports whatever value the parser holds
        // after parsing.
        this.lazyFetchChildren = parser.lazyFetchChildren

        return bResult
    }

    private fun isRundownFeed(json: Map<String, Any>): Boolean {
        val res = json["response"] as? Map<String, Any>
        val nav = json["navigation"] as? Map<String, Any>

        if (res == null && nav != null) {
            return true
        }

        return false
    }

    /**
     * Checked only after the rundown test, so a map with navigation as well as type and image is
     * treated as a rundown.
     */
    private fun isAdFeed(json: Map<String, Any>): Boolean {
        val res = json["response"] as? Map<String, Any>
        val type  = json["type"] as? String
        val image = json["image"] as? Map<String, Any>

        if (res == null && type != null && image != null) {
            return true
        }

        return false
    }

    private fun getApiType(apiType: String): String {
        return when (apiType) {
            "media_post" -> {
                "web"
            }
            "live_blog" -> {
                "web"
            }
            "liveDoor" -> {
                "liveDoor"
            }
            "gallery" -> {
                "web"
            }
            "article" -> {
                "web"
            }
            "cbsn_live" -> {
                "video"
            }
            "cbsn_dvr" -> {
                "video"
            }
            "playlist" -> {
                "playlist"
            }
            "video" -> {
                "video"
            }
            else -> {
                "native"
            }
        }
    }
}
