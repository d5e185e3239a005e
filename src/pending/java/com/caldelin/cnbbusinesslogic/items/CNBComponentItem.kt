/*
 * Parses one feed component into child items, a layout type and metadata. updateWithDictionary
 * checks data and metaData, copies metadata strings, resolves viewType and, unless
 * lazyFetchChildren is set, builds children via createContentItems. createContentItems picks each
 * child's class from the view type or from CNBContentType.createItemByTypeName. An "ott_banner"
 * component also writes settings shared through CNBSponsorAdManager. Set lazyFetchChildren and
 * pageType before parsing, because both steer it.
 */
package com.caldelin.cnbbusinesslogic.items

import com.caldelin.cnbbusinesslogic.feedmanager.CNBSponsorAdManager
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBComponentItem : CNBBaseItem {
    /**
     * When true, parsing skips parsedViewType and the children, leaving items unchanged.
     */
    var lazyFetchChildren = false
    var componentSlug: String? = null
    var componentTitle: String? = null
    var apiEndpoint: String? = null
    var viewAllApiEndpoint: String? = null
    var viewAllUrl: String? = null
    var brandingTopic: String? = null
    var thumbnailImageUrl: String? = null
    var typeName: String? = null

    var isLiveChannel = false
    var items: List<CNBBaseItem>? = null

    var viewType = CNBViewType.unknown

    var numReturned = 0
    var numSkipped = 0
    var daiAssetId: String? = null
    var familyName: String? = null

    /**
     * Handed to the playlist and show children that updateWithDictionary builds.
     */
    var pageType = ""

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        // A missing or non-list data entry fails before any field is touched.
        val data =  dic["data"] as? List<Map<String, Any>> ?: run {
            CNBLog.printLog("CNBComponentItem:   Error! data is null.")
            return false
        }

        // get metaData

        val metaData = dic["metaData"] as? Map<String, Any> ?: run {
            CNBLog.printLog("CNBComponentItem:   Error! metaData is null.")
             null
        } ?: return false
        if (metaData.isEmpty()) {
            CNBLog.printLog("CNBComponentItem:   Error! metaData is empty.")
            return false
        }

        (metaData["componentSlug"] as? String)?.let { componentSlug = it }
        (metaData["componentTitle"] as? String)?.let { componentTitle = it }
        (metaData["apiEndpoint"] as? String)?.let { apiEndpoint = it }
        (metaData["viewAllApiEndpoint"] as? String)?.let { viewAllApiEndpoint = it }
        (metaData["viewAllUrl"] as? String)?.let { viewAllUrl = it }
        (metaData["brandingTopic"] as? String)?.let { brandingTopic = it }
        // The fields above keep their earlier values when a key is missing or not a string;
        // typeName is always overwritten, and becomes null if absent.
        typeName = metaData["typeName"] as? String


        if (!lazyFetchChildren) {
            // parse the parsedViewType object
            val parsedViewType = metaData["parsedViewType"] as? Map<String, Any> ?: run {
                CNBLog.printLog("CNBComponentItem:   Error! parsedViewType is null.")
                return false
            }

            // A missing flags list is only logged and is passed on as null.
            val flags = parsedViewType["flags"] as? List<String?>
            if (flags == null)
                CNBLog.printLog("CNBComponentItem:   Error! flags is null.")
            val viewTypeStr = parsedViewType["viewType"] as? String
            CNBLog.printLog("CNBComponentItem: viewType = $viewTypeStr")
            if (viewTypeStr == null)
                CNBLog.printLog("CNBComponentItem:   Error! viewType is null...")
            // Without a viewType string, viewType keeps its prior value and the children are still
            // built.
            if (viewTypeStr != null) {
                viewType = getViewTypeByString(viewTypeStr, flags)
                if (viewType == CNBViewType.unknown)
                    CNBLog.printLog("CNBComponentItem:   Error! Invalid viewType:$viewTypeStr")
            }
            // A null list fails the parse before the banner handling runs.
            items = createContentItems(pageType, viewType, data)
            if (items == null) {
                CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
                return false
            }
        }

        typeName?.let {
            // Ads are placed in the JSON as a component of type "ott_banner"
            if (it.equals("ott_banner")) {
                // The endpoint is replaced by an ad URL built from fixed banner arguments.
                apiEndpoint = CNBSponsorAdManager.createAdUrl("ott_banner", CNBSponsorAdManager.AD_SIZE_BANNER, "front_door")
                familyName = metaData["familyName"] as? String
                val hidden = metaData["hidden"] as? Boolean
                // The shared ad settings change only when these keys hold the right type.
                if (hidden != null) CNBSponsorAdManager.isBannerAdHidden = hidden
                val index = metaData["index"] as? Int
                if (index != null) CNBSponsorAdManager.bannerIdIndex = index
                // A banner without a string "viewType" in metaData makes parsing return false.
                val bannerViewType = metaData["viewType"] as? String ?: return false
                // The banner layout uses metaData's own viewType string, without flags.
                viewType = getViewTypeByString( bannerViewType, null )
            }
        }

        thumbnailImageUrl = null
        return true
    }

    /**
     * Uses the given pageType, not the field; items and viewType change only if at least one child
     * parsed.
     */
    fun updateWithDictionaryForPlaylist(pageType: String, data: List<Map<String, Any>>): Boolean {
        val items = createContentItems(pageType, CNBViewType.playlist, data)
        if (items != null && !items.isEmpty()) {
            viewType = CNBViewType.playlist
            this.items = items
            return true
        }

        CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
        return false
    }

    private fun createContentItems(pageType: String, viewType: CNBViewType, data: List<Map<String, Any>>): List<CNBBaseItem>? {
        val isPullquote = viewType == CNBViewType.pullquote
        val isIconGrid = viewType == CNBViewType.icon_grid
        val items = ArrayList<CNBBaseItem>()
        for (itemMap in data) {
            // Pullquote and icon-grid components force every element into one class and ignore its
            // typeName.
            val item = if (isPullquote)
                CNBPullQuoteItem()
            else if (isIconGrid)
                CNBIconGridItem()
            else {
                val typeName = itemMap["typeName"] as? String
                if (typeName == null) {
                    CNBLog.printLog("CNBComponentItem:   Error! typeName is null.")
                    continue
                }
                // Null results (filtered, unknown or content_feature) and children whose parse
                // fails are skipped; for example, a content_feature element, an untyped element
                // and a content_video element that parses yield one item.
                CNBContentType.createItemByTypeName(typeName, pageType)
            }

            if (item != null && item.updateWithDictionary(itemMap)) {
                items.add(item)
            }
        }
        // An empty result becomes null only when lazyFetchChildren is false.
        if (!lazyFetchChildren && items.isEmpty()) {
            CNBLog.printLog("CNBComponentItem:   Error! item count is zero.")
            return null
        }
        return items
    }

    fun isValidViewTypeForOtt(): Boolean {
        // The qualified name selects the package-level function that takes a view type.
        return com.caldelin.cnbbusinesslogic.items.isValidViewTypeForOtt(viewType)
    }
}
