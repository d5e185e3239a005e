/*
 * Parses a contents feed that should hold a single component item, and replaces that component
 * with one component per video child, so each live video can be requested and found on its own.
 * executeParser runs the inherited parse with lazyFetchChildren forced off and then rebuilds
 * contents. findComponentByUrl later finds those per-video components by the endpoint set during
 * the split. The companion function copies a parent component's settings onto a component fetched
 * by a sub-request.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

class CNBLiveDoorFeedParser : CNBContentsFeedParser() {
    override var parserIdentifier = "CNBLiveDoorFeedParser"

    override var needToCopyCompItemToSubRequest = true

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        val optimizedLazyLoad = lazyFetchChildren // just backup setting here
        // Children must be parsed eagerly here, because the split below reads items straight after
        // the inherited parse; the flag is put back before any of the returns below.
        lazyFetchChildren = false

        val isSuccess = super.executeParser(json, requestUrl)

        lazyFetchChildren = optimizedLazyLoad // restore setting here

        // Any other count, including zero, fails and leaves contents as parsed.
        if (contents.size != 1) return false

        (contents[0] as? CNBComponentItem)?.run cbsComponentItem@{
            // A component without items fails before anything is removed.
            val childArray = items ?: return false
            this@CNBLiveDoorFeedParser.contents.removeAt(0) // remove this component item

            // split each video child into its own component item
            for (childItem in childArray) {
                (childItem as? CNBVideoItem)?.run {
                    CNBComponentItem().run newItem@{
                        viewType = this@cbsComponentItem.viewType

                        items = arrayListOf<CNBBaseItem>(this@run)
                        thumbnailImageUrl = this@run.thumbnailImageUrl
                        // fusionRundown becomes the endpoint that findComponentByUrl matches
                        // against.
                        apiEndpoint = this@run.fusionRundown
                        componentTitle = if (this@run.headline.isNullOrBlank()) this@run.promoTitle
                                         else this@run.headline
                        componentSlug = this@run.slug
                        this@CNBLiveDoorFeedParser.contents.add(this@newItem)
                    }
                }
            }

            return isSuccess
        }

        return false
    }

    // used to find a live component by its url
    fun findComponentByUrl(requestUrl: String): CNBComponentItem? {
        for (item in contents) {
            if (item is CNBComponentItem) {
                if (item.apiEndpoint == requestUrl) {
                    return item
                }
            }
        }

        return null
    }

    companion object {
        fun copyCompItemPropertiesToSubLiveComponent(parentComponent: CNBComponentItem,
                                                     subComponent: CNBComponentItem) {
            subComponent.let {
                it.viewType = parentComponent.viewType
                it.thumbnailImageUrl = parentComponent.thumbnailImageUrl
                it.apiEndpoint = parentComponent.apiEndpoint
                it.componentSlug = parentComponent.componentSlug

                (parentComponent.items?.get(0) as? CNBVideoItem)?.run {
                    // npa is copied to every video in the sub-component only when the parent's
                    // first child is a video with npa equal to 1; any other value leaves the
                    // sub-videos unchanged.
                    if (npa == 1) {
                        subComponent.items?.let {
                            if (it.size > 0) {
                                for (item in it) {
                                    (item as? CNBVideoItem)?.also { sub ->
                                        sub.npa = this@run.npa
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
