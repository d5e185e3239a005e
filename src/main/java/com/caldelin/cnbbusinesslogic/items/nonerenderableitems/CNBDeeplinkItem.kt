/*
 * Turns a deeplink from a push payload, a deeplinkUrl string or a query-string URL into one item
 * with a handling category, page type, slug and playback fields. updateWithDictionary classifies
 * by scheme. updateWithUrl reads query parameters. Both return false when a required piece is
 * missing or the scheme is unknown, and fields assigned before that keep their values. The is*
 * helpers only compare the stored type against CNBDeeplinkPage names, and only updateWithUrl sets
 * that type.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBDeeplinkItem : CNBBaseItem {
    companion object {
        val DEEPLINK_AppURLScheme = "cbsnewsapp"
        val DEEPLINK_AppleTVAppURLScheme = "cbsnewstvapp"

        /**
         * Built in the form updateWithUrl accepts: the app scheme, type=live and a slug, so
         * parsing it yields a live deeplink.
         */
        fun getLiveDeeplinkUrl():String {
            return "$DEEPLINK_AppURLScheme://media/play/?type=live&slug=live-cbsn"
        }
    }

    var deeplinkType: CNBDeeplinkType = CNBDeeplinkType.app

    var type: String? = null

    var playUrl: String?  = null
    var slug: String? = null
    var tvAppServiceId: String? = null
    var tvAppUrlString: String? = null
    var tvAppContentId: String? = null
    var tvAppResumeTime: Int? = null
    var startPosition: Int? = null

    override var userInfo: MutableMap<String, Any>? = null

    var urlString: String? = null

    /**
     * updateWithDictionary never sets slug, so items filled only that way have a null identifier.
     */
    override val itemIdentifier: String?
        get() {
            return slug
        }

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        // check if it's coming from push
        val payload = dic["pushInfo"] as? Map<String, Any>
        // A push payload takes precedence over deeplinkUrl, and its ab_uri is stored unparsed with
        // no scheme check.
        if (payload != null) {
            val deeplinkUrlStr = payload["ab_uri"] as? String ?: return false
            deeplinkType = CNBDeeplinkType.pushNoti
            urlString = deeplinkUrlStr
            return true
        }

        val deeplinkUrlString = dic["deeplinkUrl"] as? String ?: return false
        urlString = deeplinkUrlString

        val deeplinkUrl = CNBUrl(deeplinkUrlString)
        when (deeplinkUrl.scheme) {
            DEEPLINK_AppURLScheme -> {
                deeplinkType = CNBDeeplinkType.app
                if (deeplinkUrl.host != "caldelin.com") {
                    urlString = urlString?.replace("cbsnewsapp://", "cbsnewsapp://caldelin.com/")
                }
            }
            "http", "https" -> deeplinkType = CNBDeeplinkType.embeddedUrl
            else -> return false
        }

        return true
    }

    fun updateWithUrl(url: String): Boolean {
        val deeplinkUrl = CNBUrl(url)
        var typeName = deeplinkUrl.getParam("type") ?: return false
        if (deeplinkUrl.scheme == null) {
            return false
        }

        // An episode type is stored as vod, so isSingleVideoFeedForTVApp is true for it and the
        // feed URL is built for vod.
        if (typeName == "episode") {
            typeName = CNBDeeplinkPage.vod.toString()
        }

        type = typeName
        // The category becomes belsario only when isBelsarioVideoStart is exactly "true". Any
        // other scheme fails after type is already assigned.
        if (deeplinkUrl.scheme == DEEPLINK_AppURLScheme) {
            if (deeplinkUrl.getParam("isBelsarioVideoStart")?.equals("true") == true) {
                deeplinkType = CNBDeeplinkType.belsario
            } else {
                deeplinkType = CNBDeeplinkType.app
            }
        } else if (deeplinkUrl.scheme == DEEPLINK_AppleTVAppURLScheme) {
            deeplinkType = CNBDeeplinkType.AppleTVApp
        } else {
            return false
        }

        // Live links need no slug and take serviceId. Every other type requires a slug and gets
        // urlString from CNBSettings.
        if (type == CNBDeeplinkPage.live.toString()) {
            tvAppServiceId = deeplinkUrl.getParam("serviceId")
            slug = deeplinkUrl.getParam("slug")
        } else {
            slug = deeplinkUrl.getParam("slug") ?: return false
            urlString = CNBSettings.getDeeplinkFeedAPIUrlBySlug(type!!, slug!!)

            if (type == CNBDeeplinkPage.dvr.toString()) {
                // The cast adapter sends playUrl encoded, so its own '&' and '?' stay in the value.
                playUrl = deeplinkUrl.getParam("playUrl")?.let { runCatching { java.net.URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) }
            }
        }

        // resumeTime and startPos go through toInt, so a non-numeric value throws instead of
        // returning false.
        deeplinkUrl.getParam("resumeTime")?.let {
            tvAppResumeTime = it.toInt()
        }

        deeplinkUrl.getParam("startPos")?.let {
            startPosition = it.toInt()
        }

        tvAppContentId = deeplinkUrl.getParam("contentId")
        return true
    }

    fun isSingleVideoFeedForTVApp(): Boolean {
        return type == CNBDeeplinkPage.vod.toString()
    }

    fun isDVRDeeplink(): Boolean {
        return type == CNBDeeplinkPage.dvr.toString()
    }

    fun isCBSNVideoDeeplink(): Boolean {
        return type == CNBDeeplinkPage.live.toString() && tvAppServiceId == "com.caldelin.service.linear"
    }

    fun isLiveDeeplink(): Boolean {
        return type == CNBDeeplinkPage.live.toString()
    }
}
