/*
 * Base for items injected into a rendered list from a config map. The companion turns a slot name
 * into an empty subclass instance, then updateWithDictionary fills it from the nested
 * injectableItemDic. Subclasses call this parser first and add their own fields only if it
 * succeeds.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.injectableitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem

open class CNBInjectableItem : CNBRenderableItem() {

    var itemSize: CNBInjectableItemSize? = null
    var isRepeat: Boolean = false
    var gotoSecondPage: Boolean = false

    companion object {
        /**
         * Only MoreButton and AdSlot are recognised; any other name returns null.
         */
        fun getInjectableItemObjectByName(name: String): CNBInjectableItem? {
            return when(name) {
                "MoreButton" -> {
                    CNBMoreButtonItem()
                }
                "AdSlot" -> {
                    CNBInjectableAdItem()
                }
                else -> {
                    null
                }
            }
        }
    }

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        // The update fails when the nested map, its itemName or a recognised itemSize is missing.
        // Fields are assigned only after all three checks pass, so a failed call leaves the item
        // unchanged.
        val injectableItemDic = dic["injectableItemDic"] as? Map<String, Any> ?: return false

        val itemName = injectableItemDic["itemName"] as? String ?: return false
        val itemSizeString = injectableItemDic["itemSize"] as? String ?: return false
        val itemSizeEnum = CNBInjectableItemSize.getItemSizeByString(itemSizeString)?: return false
        itemSize =itemSizeEnum
        itemTitle = itemName
        // repeat and gotoSecondPage are optional and default to false when absent or not Boolean.
        isRepeat = injectableItemDic["repeat"] as? Boolean ?: false
        gotoSecondPage = injectableItemDic["gotoSecondPage"] as? Boolean ?: false

        return true
    }
}
