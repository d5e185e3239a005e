/*
 * Builds the key-value tracking maps attached to page nodes for the top-level tabs and components,
 * then adds keys to the current node when navigation, pod selection and alert events happen.
 * createTrackingInfo runs over the root once and gives each known child a CNBTrackingInfoNode.
 * That node's static part comes from setupStaticTracking and its common part comes from a fixed
 * table for each page. Later, setupDynamicTracking and setupPodSelectTracking call the base class
 * first and then write through putTrackingInfoInCommon and putTrackingInfoInTemporary, so their
 * values follow whatever the base wrote for the same key. The VPA methods flatten lists of alert
 * items into pipe-joined strings and write them to the temporary store.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNodeName
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback

class CNBTrackingInfoCreatorOTT : CNBTrackingInfoCreator() {
    override fun createTrackingInfo(rootNode: CNBPageNode) {
        // setup tabs/component tracking
        val tabNodes = listOf(CNBPageNodeName.tabNews.toString(), CNBPageNodeName.tabShows.toString(), CNBPageNodeName.tabLive.toString(),
            CNBPageNodeName.tabPlaylists.toString(), CNBPageNodeName.tabAbout.toString(), CNBPageNodeName.componentShow.toString(), CNBPageNodeName.componentPlaylists.toString())
        // Each of the seven names in the list has a branch in _createTrackingInfoNode, so the null
        // it returns for unknown names is never reached from here. A name added to the list
        // without a matching branch there would set that node's tracking to null.
        for (tabNodeName in tabNodes) {
            // A tree that lacks one of these children skips it instead of failing.
            val tabNode = rootNode.findChildNode(tabNodeName) ?: continue
            tabNode.tracking = _createTrackingInfoNode(tabNodeName)
        }
    }

    /**
     * Returns a new map on each call, holding the three site-level values as CNBTrackingInfo has
     * them at that moment.
     */
    fun getAppBecomeActiveTracking(): MutableMap<String, Any> {
        val result: MutableMap<String, Any> = mutableMapOf()
        result["siteType"] = CNBTrackingInfo.siteType
        result["sitePrimaryRsid"] = CNBTrackingInfo.sitePrimaryRsid
        result["brandPlatformId"] = CNBTrackingInfo.brandPlatformId
        return result
    }

    /**
     * Chooses the common map by exact string match on the node name. Tab pages set five keys:
     * pageType, siteSection, siteHier, screenName and pageName. The two component pages set only
     * pageType, screenName and pageName, so any siteSection or siteHier they get comes from the
     * dynamic setup. Any other name returns null.
     */
    private fun _createTrackingInfoNode(nodeName: String): CNBTrackingInfoNode? {
        val trackingInfoNode = CNBTrackingInfoNode()
        // The static map is built before the name is checked, so an unknown name still costs one
        // setupStaticTracking call before returning null.
        trackingInfoNode.staticInfo = setupStaticTracking()

        val trackingInfo: MutableMap<String, Any> = mutableMapOf()

        if (nodeName == CNBPageNodeName.tabNews.toString()) {
            trackingInfo["pageType"] = "front_door"
            trackingInfo["siteSection"] = "front_door"
            trackingInfo["siteHier"] = "front_door"
            trackingInfo["screenName"] = "/"
            trackingInfo["pageName"] = "/"
        } else if (nodeName == CNBPageNodeName.tabShows.toString()) {
            trackingInfo["pageType"] = "shows_door"
            trackingInfo["siteSection"] = "shows_door"
            trackingInfo["siteHier"] = "shows"
            trackingInfo["screenName"] = "/caldelin/shows"
            trackingInfo["pageName"] = "/caldelin/shows"
        } else if (nodeName == CNBPageNodeName.tabLive.toString()) {
            trackingInfo["pageType"] = "live_door"
            trackingInfo["siteSection"] = "live_door"
            trackingInfo["siteHier"] = "live"
            trackingInfo["screenName"] = "/caldelin/live"
            trackingInfo["pageName"] = "/caldelin/live"
        } else if (nodeName == CNBPageNodeName.tabPlaylists.toString()) {
            trackingInfo["pageType"] = "playlists_door"
            trackingInfo["siteSection"] = "playlists_door"
            trackingInfo["siteHier"] = "playlists"
            trackingInfo["screenName"] = "/caldelin/playlists"
            trackingInfo["pageName"] = "/caldelin/playlists"
        } else if (nodeName == CNBPageNodeName.tabAbout.toString()) {
            trackingInfo["pageType"] = "about_door"
            trackingInfo["siteSection"] = "about_door"
            trackingInfo["siteHier"] = "about"
            trackingInfo["screenName"] = "caldelin/about"
            trackingInfo["pageName"] = "/caldelin/about"
        } else if (nodeName == CNBPageNodeName.componentShow.toString()) {
            trackingInfo["pageType"] = "shows"
            trackingInfo["screenName"] = "/caldelin/shows"
            trackingInfo["pageName"] = "/caldelin/shows"
        } else if (nodeName == CNBPageNodeName.componentPlaylists.toString()) {
            trackingInfo["pageType"] = "playlists"
            trackingInfo["screenName"] = "/caldelin/playlists"
            trackingInfo["pageName"] = "/caldelin/playlists"
        } else {
            return null
        }

        // set trackingInfoNode's common to trackingInfo
        trackingInfoNode.common = trackingInfo

        return trackingInfoNode
    }

    /**
     * Adds the page-view GUID read at call time to the base static map. A node built earlier keeps
     * the value that was current when it was built.
     */
    override fun setupStaticTracking(): MutableMap<String, Any> {
        val staticTracking = super.setupStaticTracking()
        staticTracking["pageViewGuid"] = CNBTrackingInfo.pageViewGuid
        return staticTracking
    }

    /**
     * The order matters. _setMediaShowName_TopicName must run before _setSiteSection because its
     * return value decides siteSection. _setScreenName and the siteHier override both use the same
     * now-playing title taken from the callback.
     */
    override fun setupDynamicTracking(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorCallback?) {
        super.setupDynamicTracking(pageNode, vendorCallback)

        val topicName = _setMediaShowName_TopicName(pageNode)
        _setSiteSection(pageNode, topicName)

        // Only a callback of the OTT subtype supplies a now-playing title. Any other callback, or
        // null, leaves the title null, so _setScreenName writes an empty screenName on deeper
        // pages and the siteHier override is skipped.
        val trackingVendorOttCallback = if (vendorCallback is CNBTrackingVendorOTTCallback) vendorCallback as CNBTrackingVendorOTTCallback else null
        val nowPlayingComponentTitle = if (trackingVendorOttCallback != null) trackingVendorOttCallback.nowPlayingComponentTitle else null
        _setScreenName(pageNode, nowPlayingComponentTitle)

        putTrackingInfoInTemporary(pageNode, "mediaAutoPlay", CNBTrackingInfo.mediaAutoPlay)

        // if nowPlayingComponentTitle has value, use it to replace the siteHier
        if (nowPlayingComponentTitle != null && nowPlayingComponentTitle != "") {
            // Runs only for a non-null, non-empty title; otherwise siteHier keeps its earlier
            // value.
            putTrackingInfoInCommon(pageNode, "siteHier", nowPlayingComponentTitle)
        }
    }

    /**
     * For a show or playlist pod, the promo title becomes mediaShowName and the item title becomes
     * topicName. For a video, the video's topicName is used. Every remaining key is written only
     * when its source value is non-null.
     */
    override fun setupPodSelectTracking(pageNode: CNBPageNode, selectedItem: CNBBaseItem?, params: Map<String, Any>?) {
        super.setupPodSelectTracking(pageNode, selectedItem, params)

        // Non-renderable or null selections stop after the base setup, so none of the keys below
        // are written for them.
        if (selectedItem !is CNBRenderableItem) {
            return
        }

        if (selectedItem is CNBShowlistItem || selectedItem is CNBPlaylistItem) {
            val promoTitle = selectedItem.promoTitle
            if (promoTitle != null) {
                putTrackingInfoInTemporary(pageNode, "mediaShowName", promoTitle)
            }

            val itemTitle = selectedItem.itemTitle
            if (itemTitle != null) {
                putTrackingInfoInTemporary(pageNode, "topicName", itemTitle)
            }
        } else {
            val topicName = if (selectedItem is CNBVideoItem) selectedItem.topicName else null
            if (selectedItem is CNBVideoItem && topicName != null) {
                putTrackingInfoInTemporary(pageNode, "topicName", topicName)
            }
        }

        // The position is used only when it is a String; an Int stored under position fails the
        // safe cast and no shelfPosition is written.
        val position = params?.get("position") as? String
        if (position != null) {
            putTrackingInfoInTemporary(pageNode, "shelfPosition", position)
        }

        val promoTitle = selectedItem.promoTitle
        if (promoTitle != null) {
            putTrackingInfoInTemporary(pageNode, "podTitle", promoTitle)
        }

        // Here the title comes from params, while setupDynamicTracking reads it from the vendor
        // callback.
        val nowPlayingComponentTitle = params?.get("nowPlayingComponentTitle") as? String
        if (nowPlayingComponentTitle != null) {
            putTrackingInfoInTemporary(pageNode, "shelfHeader", nowPlayingComponentTitle)
        }

        val itemTitle = selectedItem.itemTitle
        if (itemTitle != null) {
            putTrackingInfoInTemporary(pageNode, "articleTitle", itemTitle)
        }

        val articleType = selectedItem.typeName
        if (articleType != null) {
            putTrackingInfoInTemporary(pageNode, "articleType", articleType)
        }

        val articleId = selectedItem.itemIdentifier
        if (articleId != null) {
            putTrackingInfoInTemporary(pageNode, "articleId", articleId)
        }

        // belsario related tracking
        putTrackingInfoInTemporary(pageNode, "isBelsarioVideoStart", selectedItem is CNBDeeplinkItem && selectedItem.deeplinkType == CNBDeeplinkType.belsario)
    }

    /**
     * Top-level nodes keep the screenName from their static table. Deeper pages get the
     * now-playing title, or an empty string when there is none.
     */
    private fun _setScreenName(pageNode: CNBPageNode, nowPlayingComponentTitle: String?) {
        if (pageNode.isTopLevelNode()) {
            return
        }

        putTrackingInfoInCommon(pageNode, "screenName", nowPlayingComponentTitle ?: "")
    }

    /**
     * A topic name taken from the selected show or playlist title wins. Otherwise top-level nodes
     * keep their table value. Deeper pages fall back to showMetaName for a show list or topicName
     * for a playlist, and write an empty string when that value is null or the item is of another
     * type. For example, a playlist whose itemTitle is null but whose topicName is "World" gets
     * siteSection "World".
     */
    private fun _setSiteSection(pageNode: CNBPageNode, possibleTopicName: String?) {
        if (possibleTopicName != null) {
            putTrackingInfoInCommon(pageNode, "siteSection", possibleTopicName)
            return
        }

        if (pageNode.isTopLevelNode()) {
            return
        }

        // get selectedItem from pageNode
        val selectedItem = pageNode.pageSelectedItem
        val finalTopicName = when (selectedItem) {
            is CNBShowlistItem -> {
                selectedItem.showMetaName ?: ""
            }
            is CNBPlaylistItem -> {
                selectedItem.topicName ?: ""
            }
            else -> {
                ""
            }
        }
        putTrackingInfoInCommon(pageNode, "siteSection", finalTopicName)
    }

    /**
     * Returns the selected show or playlist item's title after storing it as both mediaShowName
     * and topicName. Every other case, including a null title, returns null and writes nothing.
     */
    private fun _setMediaShowName_TopicName(pageNode: CNBPageNode): String? {
        val selectedItem = pageNode.pageSelectedItem ?: return null
        if (selectedItem !is CNBRenderableItem) {
            return null
        }
        val itemTitle = selectedItem.itemTitle
        if (itemTitle != null && (selectedItem is CNBShowlistItem || selectedItem is CNBPlaylistItem)) {
            putTrackingInfoInTemporary(pageNode, "mediaShowName", itemTitle)
            putTrackingInfoInTemporary(pageNode, "topicName", itemTitle)
            return itemTitle
        }
        return null
    }

    /**
     * position is zero-based, so the first alert (position 0) is reported as "1". pushAlertCode is
     * skipped when the item has no identifier.
     */
    fun setupVPASelectTracking(pageNode: CNBPageNode, vpaItem: CNBVPAItem, position: Int) {
        putTrackingInfoInTemporary(pageNode, "pushAlertTitle", vpaItem.headline)
        putTrackingInfoInTemporary(pageNode, "pushAlertPosition", (position + 1).toString())
        val destinationChannelTrackingInfo = vpaItem.itemIdentifier
        if (destinationChannelTrackingInfo != null) {
            putTrackingInfoInTemporary(pageNode, "pushAlertCode", destinationChannelTrackingInfo)
        }
    }

    /**
     * An empty list returns before anything is written, including liveTvChannel. The live channel
     * is recorded only when the now-playing video is live and has a title.
     */
    fun setupVPADisplayAutoTracking(pageNode: CNBPageNode, vpaItems: List<CNBVPAItem>, nowPlayingVideo: CNBVideoItem?) {
        if (vpaItems.count() == 0) {
            return
        }
        val nowPlayingLiveChannelTitle = nowPlayingVideo?.itemTitle
        if (nowPlayingVideo?.videoType == CNBVideoType.live && nowPlayingLiveChannelTitle != null) {
            putTrackingInfoInTemporary(pageNode, "liveTvChannel", nowPlayingLiveChannelTitle)
        }
        // Each of the three lists is joined on its own, so an entry skipped in one list, such as
        // an empty channel, makes the positions stop lining up with the other two.
        val pushAlertTitle = _generateVPATrackingDataByProperty("channels", vpaItems)
        val alertHeadlines = _generateVPATrackingDataByProperty("headlines", vpaItems)
        val alertCodes = _generateVPATrackingDataByProperty("alertCodes", vpaItems)

        putTrackingInfoInTemporary(pageNode, "channelNames", pushAlertTitle)
        putTrackingInfoInTemporary(pageNode, "alertHeadlines", alertHeadlines)
        putTrackingInfoInTemporary(pageNode, "pushAlertCode", alertCodes)
    }

    /**
     * eventName itself is used as a key with the value "1". A null list writes only those two
     * keys; a non-null list also writes the joined headlines under pushAlertTitle and the joined
     * identifiers under pushAlertCode.
     */
    fun setupVPADismissTracking(pageNode: CNBPageNode, eventName: String, vpaItems: List<CNBVPAItem>?) {
        putTrackingInfoInTemporary(pageNode, "liveTvChannel", "CBSN Live Video")
        putTrackingInfoInTemporary(pageNode, eventName, "1")
        if (vpaItems != null) {
            val alertHeadlines = _generateVPATrackingDataByProperty("headlines", vpaItems)
            val alertCodes = _generateVPATrackingDataByProperty("alertCodes", vpaItems)
            putTrackingInfoInTemporary(pageNode, "pushAlertTitle", alertHeadlines)
            putTrackingInfoInTemporary(pageNode, "pushAlertCode", alertCodes)
        }
    }

    /**
     * Joins one property of each item with "|", skipping empty headlines or channels and null
     * identifiers. An unrecognized property name returns an empty string. For headlines "A", ""
     * and "B" the result is "A|B".
     */
    private fun _generateVPATrackingDataByProperty(propertyName: String, vpaItems: List<CNBVPAItem>): String {
        if (vpaItems.count() == 0) {
            return ""
        }
        var trackingData = ""
        when (propertyName) {
            "headlines" -> {
                for (vpaItem in vpaItems) {
                    if (vpaItem.headline.isNotEmpty()) {
                        if (trackingData.isNotEmpty()) {
                            trackingData += "|"
                        }
                        trackingData += vpaItem.headline
                    }
                }
            }
            "channels" -> {
                for (vpaItem in vpaItems) {
                    if (vpaItem.destinationChannel.isNotEmpty()) {
                        if (trackingData.isNotEmpty()) {
                            trackingData += "|"
                        }
                        trackingData += vpaItem.destinationChannel
                    }
                }
            }
            "alertCodes" -> {
                for (vpaItem in vpaItems) {
                    val itemIdentifier = vpaItem.itemIdentifier
                    if (itemIdentifier != null) {
                        if (trackingData.isNotEmpty()) {
                            trackingData += "|"
                        }
                        trackingData += itemIdentifier
                    }
                }
            }
        }
        return trackingData
    }
}
