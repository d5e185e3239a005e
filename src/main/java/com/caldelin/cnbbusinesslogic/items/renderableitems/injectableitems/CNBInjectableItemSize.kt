/*
 * Lists the layout sizes an injectable item can request and parses their config spelling.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.injectableitems

enum class CNBInjectableItemSize() {
    adjust, fullWidth, rectangle, banner, flex;

    companion object {
        fun getItemSizeByString(itemSizeString: String): CNBInjectableItemSize? {
            // Matching is exact and case-sensitive, so "FullWidth" returns null, which makes
            // CNBInjectableItem.updateWithDictionary fail.
            return when(itemSizeString) {
                "fullWidth" -> CNBInjectableItemSize.fullWidth
                "adjust" -> CNBInjectableItemSize.adjust
                "rectangle" -> CNBInjectableItemSize.rectangle
                "banner" -> CNBInjectableItemSize.banner
                "flex" -> CNBInjectableItemSize.flex
                else -> null

            }
        }
    }
}
