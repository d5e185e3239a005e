/*
 * Parses an ad slot placed among rendered items: after the shared injectable fields succeed, it
 * takes its row from the top-level sectionIndex entry.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.injectableitems

class CNBInjectableAdItem: CNBInjectableItem() {
    var adUnitId: String? = null
    var rowIndex: Int = -1
    var columnIndex: Int = -1

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        // sectionIndex may arrive as Int or Long; if it is absent or any other type, the whole
        // update fails and rowIndex keeps its previous value.
        rowIndex = when (val sectionIndex = dic["sectionIndex"]) {
            is Int -> sectionIndex
            is Long -> sectionIndex.toInt()
            else -> return false
        }
        return true
    }

    var flexSizeWidth: Float = 0.0f
    var flexSizeHeight: Float = 0.0f
}
