/*
 * Builds the mobile analytics key/value maps for each page node in the navigation tree, and
 * refreshes them when a page is tracked or a pod is selected. createTrackingInfo walks the tree
 * once from the root. Each node whose page id is in a fixed table gets a tracking node holding
 * static info, a per-page common map and a random page-view id; nodes with any other id get null
 * tracking. getPageTracking then runs the base class steps, followed by a fixed sequence of
 * page-specific adjustments that read values from an optional mobile vendor callback.
 * setupPodSelectTracking records the title, position and type of a tapped item in the node's
 * temporary values. The tree walk has to come first: getPageTracking returns null for a node whose
 * tracking is not a CNBTrackingInfoNode.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.mobile

import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMediaPostItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback
import com.caldelin.cnbbusinesslogic.utils.CNBSystem

/**
 * Mobile variant of the tracking info creator. It overrides the base hooks and keeps no state of
 * its own, so all results live on the page nodes it is given.
 */
class CNBTrackingInfoCreatorMobile : CNBTrackingInfoCreator() {
    //--------------------------------------------------------------------------
    // method override
    override fun createTrackingInfo(rootNode: CNBPageNode) {
        // Starts the recursive walk with no parent, so the root's pageType is picked as if it had
        // no sections-door parent.
        _setPageTracking(rootNode, null)
    }

    /**
     * Returns the node's combined tracking after re-running the dynamic steps. If the node's
     * tracking is not a CNBTrackingInfoNode, for example because its page id was not in the table,
     * the result is null.
     */
    override fun getPageTracking(pageNode: CNBPageNode, params: Map<String, Any>?, vendorCallback: CNBTrackingVendorCallback?) : Map<String, Any>? {
        // The base call's return value is discarded; only its side effects on the node matter
        // here, and the map returned comes from the node itself.
        super.getPageTracking(pageNode, params, vendorCallback)

        // Runs after the base call, so the mobile adjustments are written last and can replace
        // values the base call set.
        setupDynamicTracking(pageNode, vendorCallback)

        // getAllTracking is read only after every dynamic step, so the returned map already
        // reflects them.
        return (pageNode.tracking as? CNBTrackingInfoNode)?.getAllTracking()
    }

    /**
     * Extends the base static map with two mobile-only fields. _createTrackingInfoNode calls this
     * once for every tracked node, so each node gets its own map.
     */
    override fun setupStaticTracking(): MutableMap<String, Any> {
        // The base map is mutated in place and returned, so any base keys with the same names
        // would be overwritten by the two lines below.
        val result = super.setupStaticTracking()

        // set distribution channel for mobile
        result["mediaDistNetwork"] = CNBTrackingInfo.mediaDistNetwork

        result["mediaEditionId"] = CNBTrackingInfo.mediaEditionId

        return result
    }

    /**
     * Applies the mobile dynamic steps in a fixed order after the base ones. Every step checks its
     * own page id or selected item, so on most pages only some of them write anything.
     */
    override fun setupDynamicTracking(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorCallback?) {
        super.setupDynamicTracking(pageNode, vendorCallback)

        // A callback of any other type becomes null here, and each step then skips whatever needs
        // callback data.
        val mobileCallback = vendorCallback as? CNBTrackingVendorMobileCallback

        // video player page's temporary information
        _setParamsForVideoPlayerPage(pageNode, mobileCallback)

        // site hierarchy
        _setSiteHier(pageNode, mobileCallback)

        // Runs after _setSiteHier. On a local-market page, the market-derived siteHier therefore
        // replaces any siteHier that _setSiteHier wrote on the same node.
        _setParamsForLocalMarketPage(pageNode, mobileCallback)

        // Runs last and reads pageName from the node, so it sees any pageName written by the
        // earlier steps.
        _setParamsForArticlePage(pageNode, mobileCallback)
    }

    /**
     * Stores details of the tapped item in the node's temporary values. Every call writes podTitle
     * and podType, podPosition only when params carries a String position, and the module fields
     * only for local icon-grid items.
     */
    override fun setupPodSelectTracking(pageNode: CNBPageNode, selectedItem: CNBBaseItem?, params: Map<String, Any>?) {
        super.setupPodSelectTracking(pageNode, selectedItem, params)

        // A video item takes priority over every other type check in this method, both for the
        // title and for podType.
        val videoItem = selectedItem as? CNBVideoItem
        // The title falls back in order: the video's headlineshort, the video's promoTitle, then
        // promoTitle or itemTitle of any renderable item, and finally an empty string. For
        // example, a non-video renderable with promoTitle null and itemTitle "Weather" gives
        // "Weather", and a null selectedItem gives the empty string.
        val podTitle : String = videoItem?.headlineshort ?: videoItem?.promoTitle ?: (selectedItem as? CNBRenderableItem)?.let { selectedItem ->
            selectedItem.promoTitle ?: selectedItem.itemTitle ?: ""
        } ?: ""

        // podTitle is always written, even when it is empty, so an earlier pod's title never
        // survives into this selection.
        putTrackingInfoInTemporary(pageNode, "podTitle", podTitle)

        (params?.get("position") as? String)?.let { position ->
            putTrackingInfoInTemporary(pageNode, "podPosition", position)
        }

        // The when chooses the first matching branch. A local icon-grid item gives "local", a
        // non-local one gives "show", and any unlisted type or a null item gives an empty string.
        val podType = if (videoItem != null) {
            "video"
        } else when (selectedItem) {
            is CNBArticleItem -> {
                "article"
            }
            is CNBGalleryItem -> {
                "gallery"
            }
            is CNBMediaPostItem -> {
                "media post"
            }
            is CNBIconGridItem -> {
                // Only local icon-grid items also record module details. label and itemTitle are
                // written only when non-null, while moduleAction and moduleLocation are always set
                // on this path.
                if (selectedItem.isLocal) {
                    selectedItem.label?.let { label ->
                        putTrackingInfoInTemporary(pageNode, "moduleName", label)
                    }
                    selectedItem.itemTitle?.let { itemTitle ->
                        putTrackingInfoInTemporary(pageNode, "clickText", itemTitle)
                    }
                    putTrackingInfoInTemporary(pageNode, "moduleAction", "click")
                    putTrackingInfoInTemporary(pageNode, "moduleLocation", "local news")
                    "local"
                } else
                    "show"
            }
            else -> ""
        }
        // Written after the when, so the module fields above are already stored before podType for
        // local icon-grid items.
        putTrackingInfoInTemporary(pageNode, "podType", podType)
    }

    //--------------------------------------------------------------------------
    // set video player page's temporary information(looking at video page from other page)
    private fun _setParamsForVideoPlayerPage(pageNode: CNBPageNode, callback: CNBTrackingVendorMobileCallback?) {
        // Applies only to the page with id "VideoPlayer". Its common map from the table is empty,
        // so its context is borrowed from the page it was opened from.
        if (pageNode.pageId == "VideoPlayer") {
            // The boolean setting is stored as the string "true" or "false". This runs before the
            // early returns below, so it is recorded even when no parent page can be resolved.
            putTrackingInfoInTemporary(pageNode, "mediaAutoPlay", if (CNBTrackingInfo.mediaAutoPlay) "true" else "false")

            // Each null in this chain stops the method: no parent id from the callback, no app or
            // root node, no child node with that id, or a parent whose tracking is not a
            // CNBTrackingInfoNode.
            val parentPageId = callback?.getParentPageId() ?: return

            val rootNode = CNBAppManager.getApp()?.pageNavManager?.rootNode ?: return

            // The parent is found by searching from the app's root node by page id, not by walking
            // up from this node.
            val parentNode = rootNode.findChildNode(parentPageId) ?: return

            val parentNodeTracking = (parentNode.tracking as? CNBTrackingInfoNode) ?: return

            (pageNode.tracking as? CNBTrackingInfoNode)?.copyTrackingInfo(parentNodeTracking)

            // screenName is taken from the parent's pageName and written after the copy, so this
            // value is the last one put for that key in temporary.
            parentNodeTracking.getValue("pageName")?.let { pageName ->
                putTrackingInfoInTemporary(pageNode, "screenName", pageName)
            }
        }
    }

    /**
     * Replaces the fixed "/local-market" values from the table with values built from the
     * callback's market. For example, a market of "denver" gives screenName and pageName
     * "/denver/", and siteSection and siteHier "denver".
     */
    private fun _setParamsForLocalMarketPage(pageNode: CNBPageNode, callback: CNBTrackingVendorMobileCallback?) {
        // With no mobile callback, or a null market, the table values stay as they are.
        if (pageNode.pageId == "local-market" && callback != null) {
            callback.getLocalMarket()?.let { localMarket ->
                putTrackingInfoInCommon(pageNode, "screenName", "/$localMarket/")
                putTrackingInfoInCommon(pageNode, "siteSection", localMarket)
                putTrackingInfoInCommon(pageNode, "siteHier", localMarket)
                putTrackingInfoInCommon(pageNode, "pageName", "/$localMarket/")
            }
        }
    }

    /**
     * Builds the article screenName from the node's current pageName by prefixing "/news/". The
     * table's ArticleDefault entry sets no pageName, so the value comes from whatever wrote
     * pageName on this node.
     */
    private fun _setParamsForArticlePage(pageNode: CNBPageNode, callback: CNBTrackingVendorMobileCallback?) {
        if (pageNode.pageId == "ArticleDefault") {
            val pageName = (pageNode.tracking as? CNBTrackingInfoNode)?.getValue("pageName")
            putTrackingInfoInCommon(pageNode, "screenName", "/news/$pageName")
        }
    }

    /**
     * Decides siteHier from the page's selected item. A live video writes "live". For a non-live
     * video, the method calls itself on the parent node, so the write lands on the ancestor where
     * the walk stops, or on the root as "(null)" if every level has a non-live video selected. If
     * the selected item is not a video, the callback's topic slug is written instead, when there
     * is one.
     */
    private fun _setSiteHier(pageNode: CNBPageNode, callback: CNBTrackingVendorMobileCallback?) {
        (pageNode.pageSelectedItem as? CNBVideoItem)?.let { videoItem ->
            if (videoItem.videoType == CNBVideoType.live) {
                putTrackingInfoInCommon(pageNode, "siteHier", "live")
            } else {
                // Each recursive call takes a fresh look at that ancestor's own selected item, so
                // the walk stops at the first ancestor whose selection is a live video or not a
                // video at all.
                pageNode.parent?.let {
                    _setSiteHier(it, callback)
                } ?: putTrackingInfoInCommon(pageNode, "siteHier", "(null)")
            }
        } ?: callback?.getTopicSlug()?.let { topicSlug ->
            putTrackingInfoInCommon(pageNode, "siteHier", topicSlug)
        }
    }

    /**
     * Visits the node before its children, depth first, assigning a new tracking node each time.
     * Any tracking the node already had is replaced, so calling createTrackingInfo again resets
     * every temporary and dynamic value in the tree.
     */
    private fun _setPageTracking(node: CNBPageNode, parentNode: CNBPageNode?) {
        // The parent's page id is passed in so that section and topic pages can choose their
        // pageType from where they sit in the tree.
        node.tracking = _createTrackingInfoNode(node.pageId, parentNode?.pageId)

        // A node with a null children list is a leaf, and the walk returns here.
        val children = node.children ?: return

        for (childNode in children) {
            // Null entries in the children list are skipped, not treated as the end of the list.
            if (childNode == null) continue

            _setPageTracking(childNode, node)
        }
    }

    /**
     * Returns a tracking node for known page ids and null for any other id, including a null
     * pageId. Known ids get their static map and a common map filled from the table below.
     */
    private fun _createTrackingInfoNode(pageId: String?, parentPageId: String?): CNBTrackingInfoNode? {
        val node = CNBTrackingInfoNode()

        // setupStaticTracking builds a new map on every call, so no two nodes share a static map.
        node.staticInfo = setupStaticTracking()

        // Filled per page id below. Most entries set siteSection, siteHier, screenName, pageName
        // and pageType, and a few set only some of them.
        val common = mutableMapOf<String, Any>()

        // Some ids map to names that differ from the id. For example, "sunday-morning|nature"
        // gives "sunday-morning|nature-clips", "am-full-episodes" gives "cbsn-am", and both
        // "60-minutes|this-week" and "60-minutes|segment-extras" give "/60-minutes/extra".
        // Trailing slashes also vary from entry to entry.
        when (pageId) {
            "evening-news|interviews" -> {
                common["siteSection"] = "evening-news"
                common["siteHier"] = "evening-news|interviews"
                common["screenName"] = "/evening-news/interviews"
                common["pageName"] = "/evening-news/interviews"
                common["pageType"] = "category_door"
            }

            "cbs-this-morning|the-green-room" -> {
                common["siteSection"] = "cbs-this-morning"
                common["siteHier"] = "cbs-this-morning|the-green-room"
                common["screenName"] = "/cbs-this-morning/the-green-room"
                common["pageName"] = "/cbs-this-morning/the-green-room"
                common["pageType"] = "category_door"
            }
            "evening-news|latest-clips" -> {
                common["siteSection"] = "evening-news"
                common["siteHier"] = "evening-news|latest-clips"
                common["screenName"] = "/evening-news/latest-clips"
                common["pageName"] = "/evening-news/latest-clips"
                common["pageType"] = "category_door"
            }
            "technology" -> {
                common["siteSection"] = "technology"
                common["siteHier"] = "technology"
                common["screenName"] = "/technology"
                common["pageName"] = "/technology"
                // Entries of this form depend on the parent. "technology" under "sections-door"
                // gets "section_door", while under "topics-door", or with no parent, it gets
                // "topic_door".
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "VideoPlayer" -> {
            }
            "cbsn-the-takeout-latest" -> {
                common["siteSection"] = "cbsn-the-takeout-latest"
                common["siteHier"] = "cbsn-the-takeout-latest"
                common["screenName"] = "/cbsn-the-takeout-latest"
                common["pageName"] = "/cbsn-the-takeout-latest"
                common["pageType"] = "category_door"
            }
            "moneywatch" -> {
                common["siteSection"] = "moneywatch"
                common["siteHier"] = "moneywatch"
                common["screenName"] = "/moneywatch"
                common["pageName"] = "/moneywatch"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "60-minutes|latest" -> {
                common["siteSection"] = "60-minutes"
                common["siteHier"] = "60-minutes|latest"
                common["screenName"] = "/60-minutes/latest"
                common["pageName"] = "/60-minutes/latest"
                common["pageType"] = "category_door"
            }
            "cbsn-on-assignment" -> {
                common["siteSection"] = "cbsn-on-assignment"
                common["siteHier"] = "cbsn-on-assignment"
                common["screenName"] = "/cbsn-on-assignment/"
                common["pageName"] = "/cbsn-on-assignment/"
                common["pageType"] = "category_door"
            }

            "health" -> {
                common["siteSection"] = "health"
                common["siteHier"] = "health"
                common["screenName"] = "/health"
                common["pageName"] = "/health"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "sunday-morning|nature" -> {
                common["siteSection"] = "sunday-morning"
                common["siteHier"] = "sunday-morning|nature-clips"
                common["screenName"] = "/sunday-morning/nature-clips"
                common["pageName"] = "/sunday-morning/nature-clips"
                common["pageType"] = "category_door"
            }
            "ncis-the-cases-they-cant-forget" -> {
                common["siteSection"] = "ncis-the-cases-they-cant-forget"
                common["siteHier"] = "ncis-the-cases-they-cant-forget"
                common["screenName"] = "/ncis-the-cases-they-cant-forget/"
                common["pageName"] = "/ncis-the-cases-they-cant-forget/"
                common["pageType"] = "category_door"
            }
            "the-fbi-declassified" -> {
                common["siteSection"] = "the-fbi-declassified"
                common["siteHier"] = "the-fbi-declassified"
                common["screenName"] = "/the-fbi-declassified/"
                common["pageName"] = "/the-fbi-declassified/"
                common["pageType"] = "category_door"
            }
            "am-full-episodes" -> {
                common["siteSection"] = "cbsn-am"
                common["siteHier"] = "cbsn-am"
                common["screenName"] = "/cbsn-am"
                common["pageName"] = "/cbsn-am"
                common["pageType"] = "category_door"
            }
            "FrontDoor_Latest" -> {
                common["pageType"] = "front_door"
                common["siteSection"] = "frontdoor"
                common["siteHier"] = "home"
                common["screenName"] = "/"
                common["pageName"] = "/"
            }
            "evening-news" -> {
                common["siteSection"] = "evening-news"
                common["siteHier"] = "evening-news"
                common["screenName"] = "/evening-news/"
                common["pageName"] = "/evening-news/"
                common["pageType"] = "category_door"
            }
            "race-to-2020" -> {
                common["siteSection"] = "race-to-2020"
                common["siteHier"] = "race-to-2020"
                common["screenName"] = "/race-to-2020"
                common["pageName"] = "/race-to-2020"
                common["pageType"] = "category_door"
            }
            "face-the-nation" -> {
                common["siteSection"] = "face-the-nation"
                common["siteHier"] = "face-the-nation"
                common["screenName"] = "/face-the-nation/"
                common["pageName"] = "/face-the-nation/"
                common["pageType"] = "category_door"
            }
            "sections-door" -> {
                common["pageType"] = "section_door"
                common["siteSection"] = "sections"
                common["siteHier"] = "sections"
                common["screenName"] = "/sections"
                common["pageName"] = "/sections"
            }
            "evening-news|on-the-road" -> {
                common["siteSection"] = "evening-news"
                common["siteHier"] = "evening-news|on-the-road"
                common["screenName"] = "/evening-news/on-the-road"
                common["pageName"] = "/evening-news/on-the-road"
                common["pageType"] = "category_door"
            }
            "pictures" -> {
                common["siteSection"] = "pictures"
                common["siteHier"] = "pictures"
                common["screenName"] = "/pictures"
                common["pageName"] = "/pictures"
                common["pageType"] = "category_door"
            }
            "60-minutes" -> {
                common["siteSection"] = "60-minutes"
                common["siteHier"] = "60-minutes"
                common["screenName"] = "/60-minutes/"
                common["pageName"] = "/60-minutes/"
                common["pageType"] = "category_door"
            }
            "60-minutes|this-week" -> {
                common["siteSection"] = "60-minutes"
                common["siteHier"] = "60-minutes|extra"
                common["screenName"] = "/60-minutes/extra"
                common["pageName"] = "/60-minutes/extra"
                common["pageType"] = "category_door"
            }
            "ArticleDefault" -> {
                // The article entry sets no pageName or siteHier, leaving those to
                // _setParamsForArticlePage and _setSiteHier at tracking time.
                common["siteSection"] = ""
                common["screenName"] = ""
            }
            "cbs-this-morning|latest-clips" -> {
                common["siteSection"] = "cbs-this-morning"
                common["siteHier"] = "cbs-this-morning|latest-clips"
                common["screenName"] = "/cbs-this-morning/latest-clips"
                common["pageName"] = "/cbs-this-morning/latest-clips"
                common["pageType"] = "category_door"
            }
            "48-hours|extras" -> {
                common["siteSection"] = "48-hours"
                common["siteHier"] = "48-hours|extras"
                common["screenName"] = "/48-hours/extras"
                common["pageName"] = "/48-hours/extras"
                common["pageType"] = "category_door"
            }
            "cbsn-the-takeout|latest" -> {
                common["siteSection"] = "cbsn-the-takeout"
                common["siteHier"] = "the-takeout|latest-clips"
                common["screenName"] = "/the-takeout/latest-clips"
                common["pageName"] = "/the-takeout/latest-clips"
                common["pageType"] = "category_door"
            }
            "48-hours|latest" -> {
                common["siteSection"] = "48-hours"
                common["siteHier"] = "48-hours|latest"
                common["screenName"] = "/48-hours/latest"
                common["pageName"] = "/48-hours/latest"
                common["pageType"] = "category_door"
            }
            "cbsn-originals" -> {
                common["siteSection"] = "cbsn-originals"
                common["siteHier"] = "cbsn-originals"
                common["screenName"] = "/cbsn-originals/"
                common["pageName"] = "/cbsn-originals/"
                common["pageType"] = "category_door"
            }
            "48-hours" -> {
                common["siteSection"] = "48-hours"
                common["siteHier"] = "48-hours"
                common["screenName"] = "/48-hours/"
                common["pageName"] = "/48-hours/"
                common["pageType"] = "category_door"
            }
            "us" -> {
                common["siteSection"] = "us"
                common["siteHier"] = "us"
                common["screenName"] = "/us"
                common["pageName"] = "/us"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "the-takeout-full-episodes" -> {
                common["siteSection"] = "the-takeout-full-episodes"
                common["siteHier"] = "the-takeout-full-episodes"
                common["screenName"] = "/the-takeout-full-episodes"
                common["pageName"] = "/the-takeout-full-episodes"
                common["pageType"] = "category_door"
            }
            "crime" -> {
                common["siteSection"] = "crime"
                common["siteHier"] = "crime"
                common["screenName"] = "/crime"
                common["pageName"] = "/crime"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "sunday-morning|galleries" -> {
                common["siteSection"] = "sunday-morning"
                common["siteHier"] = "sunday-morning|galleries"
                common["screenName"] = "/sunday-morning/galleries"
                common["pageName"] = "/sunday-morning/galleries"
                common["pageType"] = "category_door"
            }
            "space" -> {
                common["siteSection"] = "space"
                common["siteHier"] = "space"
                common["screenName"] = "/space"
                common["pageName"] = "/space"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "video" -> {
                common["siteSection"] = "video"
                common["siteHier"] = "video"
                common["screenName"] = "/video"
                common["pageName"] = "/video"
                common["pageType"] = "category_door"
            }
            "world" -> {
                common["siteSection"] = "world"
                common["siteHier"] = "world"
                common["screenName"] = "/world"
                common["pageName"] = "/world"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "cbs-this-morning|saturday" -> {
                common["siteSection"] = "cbs-this-morning"
                common["siteHier"] = "cbs-this-morning|saturday"
                common["screenName"] = "/cbs-this-morning/saturday"
                common["pageName"] = "/cbs-this-morning/saturday"
                common["pageType"] = "category_door"
            }
            "cbsn-the-takeout" -> {
                common["siteSection"] = "cbsn-the-takeout"
                common["siteHier"] = "cbsn-the-takeout"
                common["screenName"] = "/cbsn-the-takeout"
                common["pageName"] = "/cbsn-the-takeout"
                common["pageType"] = "category_door"
            }
            "face-the-nation|latest-clips" -> {
                common["siteSection"] = "face-the-nation"
                common["siteHier"] = "face-the-nation|latest-clips"
                common["screenName"] = "/face-the-nation/latest-clips"
                common["pageName"] = "/face-the-nation/latest-clips"
                common["pageType"] = "category_door"
            }
            "sunday-morning|latest-clips" -> {
                common["siteSection"] = "sunday-morning"
                common["siteHier"] = "sunday-morning|latest-clips"
                common["screenName"] = "/sunday-morning/latest-clips"
                common["pageName"] = "/sunday-morning/latest-clips"
                common["pageType"] = "category_door"
            }
            "topics-door" -> {
                common["pageType"] = "topic_door"
                common["siteSection"] = "topics"
                common["siteHier"] = "topics"
                common["screenName"] = "/topics"
                common["pageName"] = "/topics"
            }
            "60-minutes|segment-extras" -> {
                common["siteSection"] = "60-minutes"
                common["siteHier"] = "60-minutes|extra"
                common["screenName"] = "/60-minutes/extra"
                common["pageName"] = "/60-minutes/extra"
                common["pageType"] = "category_door"
            }
            "entertainment" -> {
                common["siteSection"] = "entertainment"
                common["siteHier"] = "entertainment"
                common["screenName"] = "/entertainment"
                common["pageName"] = "/entertainment"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "politics" -> {
                common["siteSection"] = "politics"
                common["siteHier"] = "politics"
                common["screenName"] = "/politics"
                common["pageName"] = "/politics"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "sunday-morning" -> {
                common["siteSection"] = "sunday-morning"
                common["siteHier"] = "sunday-morning"
                common["screenName"] = "/sunday-morning/"
                common["pageName"] = "/sunday-morning/"
                common["pageType"] = "category_door"
            }
            "evening-news|full-episodes" -> {
                common["siteSection"] = "evening-news"
                common["siteHier"] = "evening-news|full-episodes"
                common["screenName"] = "/evening-news/full-episodes"
                common["pageName"] = "/evening-news/full-episodes"
                common["pageType"] = "category_door"
            }
            "SettingsDoor" -> {
                common["pageType"] = "more_door"
                common["siteSection"] = "more"
                common["siteHier"] = "more"
                common["screenName"] = "/more"
                common["pageName"] = "/more"
            }
            "face-the-nation|full-episodes" -> {
                common["siteSection"] = "face-the-nation"
                common["siteHier"] = "face-the-nation|full-episodes"
                common["screenName"] = "/face-the-nation/full-episodes"
                common["pageName"] = "/face-the-nation/full-episodes"
                common["pageType"] = "category_door"
            }
            "cbsn-originals|latest" -> {
                common["siteSection"] = "cbsn-originals"
                common["siteHier"] = "cbsn-originals|latest"
                common["screenName"] = "/cbsn-originals/latest"
                common["pageName"] = "/cbsn-originals/latest"
                common["pageType"] = "category_door"
            }
            "60-minutes|overtime" -> {
                common["siteSection"] = "60-minutes"
                common["siteHier"] = "60-minutes|overtime"
                common["screenName"] = "/60-minutes/overtime"
                common["pageName"] = "/60-minutes/overtime"
                common["pageType"] = "category_door"
            }
            "local-door" -> {
                common["pageType"] = "category_door"
                common["siteSection"] = "local"
                common["siteHier"] = "local"
                common["screenName"] = "/local"
                common["pageName"] = "/local"
            }
            "local-market" -> {
                common["pageType"] = "category_door"
                common["siteSection"] = "local-market"
                common["siteHier"] = "local-market"
                common["screenName"] = "/local-market"
                common["pageName"] = "/local-market"
            }
            "PageUIDefault" -> {
                // This entry sets the literal string "(null)" for screenName and pageName, and no
                // siteHier or pageType.
                common["siteSection"] = "frontdoor"
                common["screenName"] = "(null)"
                common["pageName"] = "(null)"
            }
            "red-and-blue-full-episodes" -> {
                common["siteSection"] = "red-and-blue-full-episodes"
                common["siteHier"] = "red-and-blue-full-episodes"
                common["screenName"] = "/red-and-blue-full-episodes"
                common["pageName"] = "/red-and-blue-full-episodes"
                common["pageType"] = "category_door"
            }
            "cbs-this-morning" -> {
                common["siteSection"] = "cbs-this-morning"
                common["siteHier"] = "cbs-this-morning"
                common["screenName"] = "/cbs-this-morning/"
                common["pageName"] = "/cbs-this-morning/"
                common["pageType"] = "category_door"
            }
            "shows-door" -> {
                common["pageType"] = "category_door"
                common["siteSection"] = "shows"
                common["siteHier"] = "shows"
                common["screenName"] = "/shows"
                common["pageName"] = "/shows"
            }
            "red-and-blue" -> {
                common["siteSection"] = "red-and-blue"
                common["siteHier"] = "red-and-blue"
                common["screenName"] = "/red-and-blue/"
                common["pageName"] = "/red-and-blue/"
                common["pageType"] = "category_door"
            }
            "science" -> {
                common["siteSection"] = "science"
                common["siteHier"] = "science"
                common["screenName"] = "/science"
                common["pageName"] = "/science"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "scitech" -> {
                common["siteSection"] = "scitech"
                common["siteHier"] = "scitech"
                common["screenName"] = "/scitech"
                common["pageName"] = "/scitech"
                common["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "flyout-live" -> {
                // The live player entry is the only one with pageType "live_streaming_player", and
                // its siteHier and names differ from its siteSection.
                common["pageType"] = "live_streaming_player"
                common["siteSection"] = "live"
                common["siteHier"] = "cbs news digital channel"
                common["screenName"] = "/cbs news digital channel"
                common["pageName"] = "/cbs news digital channel"
            }
            "LinkPageDefault" -> {

            }
            else -> {
                // Unknown ids leave the node with null tracking, so getPageTracking returns null
                // for that page and the video player step skips a parent that has it.
                return null
            }
        }

        // Every known id gets a new random pageViewGuid, including "VideoPlayer" and
        // "LinkPageDefault", whose common maps are otherwise empty. A fresh guid is generated only
        // when the tree is walked again.
        common["pageViewGuid"] = CNBSystem.randomUUID()
        node.common = common

        // The caller stores this node on the page, and all later tracking steps read from and
        // write to it.
        return node
    }
}
