/*
 * Turns a server dictionary holding a "data" list and a "metaData" map into one content row.
 * updateWithDictionary resolves the row's CNBViewType first. Unless lazyFetchChildren is set, it
 * then builds the children with createContentItems, and only after that copies metadata fields and
 * rewrites apiEndpoint. The playlist and single-deeplink paths reuse createContentItems with a
 * fixed view type and read no metadata. The items list is the shared state: firstPreviewItemIndex
 * and findLiveVideoItem both scan it.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBBulkHtmlItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBBulkIFrameItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPullQuoteItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

open class CNBComponentItem : CNBBaseItem {
    private val TAG = "CNBComponentItem"

    var typeName: String? = null
    var componentSlug: String? = null
    var componentTitle: String? = null
    var index: Int? = null
    var viewType: CNBViewType? = null
    var viewTypeLimit: Int? = null
    var viewAllApiEndpoint: String? = null
    var viewAllUrl: String? = null
    var loadMoreApiEndpoint: String? = null
    var apiEndpoint: String? = null
    var brandingShowColor: String? = null
    var brandingShowName: String? = null
    var brandingTopic: String? = null
    var brandingImagePath: String? = null
    var thumbnailImageUrl: String? = null
    var headerTitleFontHexColor: String? = null
    var topLevelTopicShowColor: String? = null
    var lazyFetchChildren: Boolean = false
    /**
     * Index of the first child that is a CNBVideoItem with a non-null previewUri; e.g. items
     * [article, video without preview, video with preview] give 2. A found index is stored in the
     * field and returned later without rescanning, even if items changes, while a miss is not
     * stored and rescans on each read.
     */
    var firstPreviewItemIndex: Int? = null
        get() : Int? {
            if (field != null) return field

            items?.let {
                for (i in it.indices) {
                    val videoItem = it[i] as? CNBVideoItem
                    if (videoItem?.previewUri != null) {
                        field = i
                        return field
                    }
                }
            }

            return null
        }
        private set
    var backgroundHexColor: String? = null

    override var userInfo: MutableMap<String, Any>? = null

    var items: MutableList<CNBBaseItem>? = null

    var numFound: Int? = null
    var numReturned: Int? = null
    var numSkipped: Int? = null

    /**
     * Returns false when data or metaData has the wrong type, when no view type resolves, or when
     * eager child parsing yields nothing; a child failure still leaves viewType, viewTypeLimit and
     * items assigned.
     */
    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        //Parse metadata
        val data = dic["data"] as? List<Map<String, Any>> ?: let {
            CNBLog.printLog("updateWithDictionary():   data is null.")
            return false
        }
        val metaData = dic["metaData"] as? Map<String, Any> ?: let {
            CNBLog.printLog("updateWithDictionary():   metaData is null.")
            return false
        }

        // A null view type returns before viewType is touched; the limit below is read only when
        // stored as a String, e.g. "8" gives 8.
        viewType = getViewTypeByDic(dic) ?: return false

        (metaData["parsedViewType"] as? Map<String, Any>)?.let { parsedViewType ->
            viewTypeLimit = (parsedViewType["limit"] as? String)?.toInt()
        }

        // With lazyFetchChildren set, data is not parsed at all, so even an empty data list
        // succeeds and only metadata fields are filled.
        if (!lazyFetchChildren) {
            val contentItems = createContentItems(viewType!!, data, metaData)
            items = contentItems

            if (items == null) { // !items || [items count] == 0
                CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
                return false
            } else if (items!!.isEmpty()) {
                CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
                return false
            }
        }

        componentSlug = metaData["componentSlug"] as? String
        componentTitle = metaData["componentTitle"] as? String
        (metaData["viewAllApiEndpoint"] as? String)?.let {
            // When the view type suppresses it, or metaData lacks it, viewAllApiEndpoint keeps
            // whatever value it had.
            if (!viewType!!.shouldSuppressViewAllApiEndpoint()) {
                viewAllApiEndpoint = it
            }
        }
        loadMoreApiEndpoint = metaData["loadMoreApiEndpoint"] as? String

        viewAllUrl = metaData["viewAllUrl"] as? String
        brandingTopic = metaData["brandingTopic"] as? String
        brandingImagePath = metaData["brandingImage"] as? String

        (metaData["branding"] as? Map<String, Any>)?.let { branding ->
            (branding["showColor"] as? String)?.let { showColor ->
                if (showColor.length == 7) {
                    // Only a seven-character value is used, minus its first character, e.g.
                    // "#1A2B3C" becomes "1A2B3C"; other lengths leave brandingShowColor unchanged.
                    brandingShowColor = showColor.substring(1)
                }
            }

            brandingShowName = branding["showName"] as? String
        }

        typeName = metaData["typeName"] as? String
        // Accepts Int or Long, narrowing a Long with toInt; a missing key or any other type, such
        // as String or Double, sets index to null.
        metaData["index"].let {
            index = when (it) {
                is Int -> it
                is Long -> it.toInt()
                else -> null
            }
        }
        apiEndpoint = metaData["apiEndpoint"] as? String
        // Runs before the live-row limit is appended below, so that appended limit is not itself
        // removed.
        if (apiEndpoint != null) {
            apiEndpoint = CNBUrl(apiEndpoint!!).removeQueryItems(mutableListOf("start", "limit"))
        }

        // imposing a limit on the number of live channels returned on the frontdoor when requesting live endpoint
        if ((apiEndpoint != null) && (viewType == CNBViewType.ott_live_row)) {
            // The limit value is CNBSettings.liveChannelInFrontDoorRequestLimit as a string; other
            // view types keep the endpoint as rewritten above.
            val url = CNBUrl(apiEndpoint!!)
            apiEndpoint = url.appendingQueryParams(mapOf("limit" to CNBSettings.liveChannelInFrontDoorRequestLimit.toString()))
        }

        return true
    }

    companion object {
        /**
         * Returns null without logging when metaData is missing; flags come only from
         * parsedViewType, e.g. viewType "a" with parsedViewType {viewType "b", flags ["x"]} looks
         * up "b" with ["x"].
         */
        fun getViewTypeByDic(dic: Map<String, Any>): CNBViewType? {
            // viewType inside parsedViewType takes precedence over the metaData viewType
            val metaData = dic["metaData"] as? Map<String, Any> ?: let {
                return null
            }
            var vType: String? = metaData["viewType"] as? String
            // Parse viewType.
            var flags: List<String>? = null
            (metaData["parsedViewType"] as? Map<String, Any>)?.let { parsedViewType ->
                flags = parsedViewType["flags"] as? List<String>
                // The metaData viewType is kept when parsedViewType has no viewType entry.
                (parsedViewType["viewType"] as? String)?.let { vType = it }
            }

            if (vType == null) {
                CNBLog.printLog("getViewTypeByDic():   vType is null.")
                return null
            }
            val viewType = CNBViewType.getViewTypeByString(vType!!, flags)
            if (viewType == null) {
                CNBLog.printLog("getViewTypeByDic():   viewType is null. vType: $vType, flags: $flags")
            }

            return viewType
        }

        /**
         * Missing metaData rejects every type; otherwise only bulk_component is filtered, passing
         * when its slug contains "weather" in any case or is absent, e.g. "Local-Weather" passes,
         * "sports" fails.
         */
        fun isComponentSupported(viewType: CNBViewType, dic: Map<String, Any>): Boolean {
            val metaData = dic["metaData"] as? Map<String, Any> ?: return false
            val componentSlug = metaData["componentSlug"] as? String

            return when (viewType) {
                CNBViewType.bulk_component -> {
                    componentSlug?.contains("weather", true) ?: true
                }
                else -> true
            }
        }
    }

    /**
     * No metadata is passed, so renderable children get a null market; viewType and items change
     * only on success.
     */
    fun updateWithDictionaryForPlaylist(data: List<Map<String, Any>>): Boolean {
        val contentItems = createContentItems(CNBViewType.playlist, data, null)
        if (contentItems.isNullOrEmpty()) {
            CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
            return false
        }

        viewType = CNBViewType.playlist
        items = contentItems

        return true
    }

    fun updateWithDictionaryForSingleDeeplink(data: List<Map<String, Any>>): Boolean {
        // the items are always parsed as a VOD row
        items = createContentItems(CNBViewType.ott_vod_row, data, null)

        // items was assigned before this check, so a failed parse replaces any earlier list with
        // null; viewType is never changed here.
        if (items == null) {
            CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
            return false
        }

        thumbnailImageUrl = null

        return true
    }

    /**
     * Returns null rather than an empty list when no child survives. Bulk types give exactly one
     * item built from metaData and ignore data. pullquote and icon_grid make one fixed class per
     * entry, and every other type picks the class from each entry's typeName.
     */
    private fun createContentItems(viewType: CNBViewType, data: List<Map<String, Any>>, metaData: Map<String, Any>?): MutableList<CNBBaseItem>? {
        val isPullQuote = viewType == CNBViewType.pullquote
        val isIconGrid = viewType == CNBViewType.icon_grid
        val isBulk = viewType == CNBViewType.bulk_iframe || viewType == CNBViewType.bulk_component
        val contentItems = mutableListOf<CNBBaseItem>()

        if (isBulk) {
            val bulkItem = if (viewType == CNBViewType.bulk_iframe) CNBBulkIFrameItem() else CNBBulkHtmlItem()
            bulkItem.updateWithMetaData(metaData)
            contentItems.add(bulkItem)

            return contentItems
        }

        for (dic in data) {
            var item: CNBBaseItem? = when {
                isPullQuote -> CNBPullQuoteItem()
                isIconGrid -> CNBIconGridItem()
                else -> {
                    // Entries without a string typeName are skipped, as are those whose typeName
                    // yields a null item.
                    val typeName = dic["typeName"] as? String ?: continue
                    CNBContentType.createItemByTypeName(typeName)
                }
            }

            if (item != null) {
                if (item is CNBRenderableItem) {
                    // Set before the item parses its own dictionary; a null metaData leaves market
                    // null.
                    item.market = metaData?.get("market") as? String
                }

                if (item is CNBChannelItem) {
                    item.componentViewType = viewType
                }

                // Children whose own parse fails are dropped, e.g. three entries with one failure
                // give two items.
                if (item.updateWithDictionary(dic)) {
                    contentItems.add(item)
                }
            }
        }

        if (contentItems.isEmpty()) {
            CNBLog.printLog("CNBComponentItem:   Error! item count is zero.")
            return null
        }

        return contentItems
    }

    /**
     * Scans from the last child back, so it returns the last live video, e.g. [live A, VOD B, live
     * C] gives C.
     */
    fun findLiveVideoItem(): CNBVideoItem? {
        if (items.isNullOrEmpty()) return null

        for (i in items!!.size - 1 downTo 0) {
            val videoItem = items!![i] as? CNBVideoItem ?: continue
            if (videoItem.isLiveItem) {
                return videoItem
            }
        }
        return null
    }

    /**
     * Null until a parse finds a componentSlug in metaData.
     */
    override val itemIdentifier: String? get() {
        return componentSlug
    }
}
