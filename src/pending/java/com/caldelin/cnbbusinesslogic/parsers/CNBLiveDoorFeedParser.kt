/*
 * Parses a live-door feed with the base contents parser, which must yield exactly one component.
 * That component is then replaced by one new component per CNBVideoItem it holds. Each new
 * component takes the video's fusionRundown as its apiEndpoint. findComponentByUrl matches a
 * rundown request URL against those endpoints.
 */
package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem

class CNBLiveDoorFeedParser: CNBContentsFeedParser() {

    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var lazyFetchChildren: Boolean = false

    override fun executeParser(json: Map<String, Any>): Boolean {
        // 부모 파싱 동안에는 lazy 를 끄고, 이후 원래 값으로 복원.
        val previousLazyFetchChildren = lazyFetchChildren
        // Lazy fetching is off while the base parser builds components, and the caller's value is
        // put back right after.
        lazyFetchChildren = false
        val bResult = super.executeParser(json)
        lazyFetchChildren = previousLazyFetchChildren

        // Any count other than one returns false and leaves contents untouched.
        if (contents.size != 1) {
            return false
        }

        val component = contents[0] as? CNBComponentItem
        // The source component is removed, so contents ends up holding only the per-video
        // components.
        contents.removeAt(0)

        val componentItems = component?.items

        if (component == null || componentItems == null) return false

        for (item in componentItems) {
            // CNBVideoItem만 허용.
            val videoItem = item as? CNBVideoItem
            // Items that are not videos are skipped and get no component.
            if (videoItem == null) continue

            // add to array
            val subItems: MutableList<CNBBaseItem> = mutableListOf()
            subItems.add(videoItem)

            val newComponent = CNBComponentItem()
            newComponent.setItems(subItems)
            newComponent.viewType = component.viewType
            newComponent.apiEndpoint = videoItem.fusionRundown
            newComponent.liveChannel = true
            newComponent.daiAssetId = videoItem.daiAssetId

            // A null or blank headline falls back to promoTitle.
            if (videoItem.headline != null && !videoItem.headline!!.isBlank()) {
                newComponent.setComponentTitle(videoItem.headline)
            } else {
                newComponent.setComponentTitle(videoItem.promoTitle)
            }

            newComponent.setComponentSlug(videoItem.slug)
            newComponent.setThumbnailImageUrl(videoItem.thumbnailImageUrl)

            contents.add(newComponent)
        }
        // Returns the base result, which can be true even when no video item produced a component.
        return bResult
    }

    fun findComponentByUrl(requestUrl: String): CNBComponentItem? {

        // Scans in order and returns the first component whose apiEndpoint equals the URL, or null
        // if none does.
        for (childItem in contents) {
            if (childItem is CNBComponentItem) {
                if (childItem.apiEndpoint == requestUrl) {
                    return childItem
                }
            }
        }

        return null
    }
}
