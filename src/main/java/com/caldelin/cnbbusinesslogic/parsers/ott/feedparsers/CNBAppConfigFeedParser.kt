/*
 * Reads the app configuration for the current platform from response[CNBSettings.osType] and
 * stores playback URLs, feature flags and the video progress interval in public fields. It returns
 * false only when that platform map is missing. A missing or wrongly typed key leaves its field
 * null. It adds nothing to contents.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

class CNBAppConfigFeedParser : CNBFeedParserInterface {
    override var parserIdentifier = "CNBAppConfigFeedParser"
    override var contents: MutableList<CNBBaseItem> = ArrayList()
    override var metaData: Map<String, Any>? = null
    override var dataArray: List<Any>? = null
    override var lazyFetchChildren = false
    override var needToCopyCompItemToSubRequest: Boolean = false
    override var requestUrl: String? = null

    var live_url: String? = null
    var live_url_without_ad: String? = null
    var live_sports_url_without_ad: String? = null
    var recommendOn: Boolean? = null
    var breaking_banner_on: Boolean? = null
    var videoProgressInterval: Int? = null

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        val response = json["response"] as? Map<*, *>
        val config = response?.get(CNBSettings.osType) as? Map<*,*>
                ?: return false
        live_url = config["live_url"] as? String
        live_url_without_ad = config["live_url_without_ad"] as? String
        live_sports_url_without_ad = config["live_sports_url_without_ad"] as? String
        // Only real Boolean values are kept, so a string "true" gives null.
        recommendOn = config["recommend_on"] as? Boolean
        breaking_banner_on = config["breaking_banner_on"] as? Boolean
        // JSON decoders may give this number as Int or Long, so Long is tried next, e.g. 10L
        // becomes 10; toInt keeps only the low 32 bits of larger values.
        var videoProgressInterval = config["tracking_videoprogress_interval"] as? Int
        if (videoProgressInterval == null) {
            val progressInterval = config["tracking_videoprogress_interval"] as? Long
            if (progressInterval != null) {
                videoProgressInterval = progressInterval.toInt()
            }
        }
        // Assigned even when null, which clears a value from an earlier call.
        this.videoProgressInterval = videoProgressInterval
        return true
    }
}
