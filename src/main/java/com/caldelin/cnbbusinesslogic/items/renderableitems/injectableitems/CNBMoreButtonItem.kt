/*
 * Parses the more-button slot. The base class reads the shared fields first, then an optional
 * minItemsCount is read from the same nested map.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.injectableitems

class CNBMoreButtonItem : CNBInjectableItem() {

    var minItemsCount: Int = 0

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        val injectableItemDic = dic["injectableItemDic"] as? Map<String, Any>
        // A missing or non-integer minItemsCount gives 0 instead of failing, unlike the base
        // class's required fields.
        minItemsCount = when (val count = injectableItemDic?.get("minItemsCount")) {
            is Int -> count
            is Long -> count.toInt()// the count may also arrive as a Long
            else -> 0
        }
        return true
    }
}
