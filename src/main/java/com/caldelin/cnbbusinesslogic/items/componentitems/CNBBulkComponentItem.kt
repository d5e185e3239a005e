/*
 * Adds a nullable webViewHeight, which starts null, and otherwise parses exactly as its parent
 * does.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

open class CNBBulkComponentItem : CNBComponentItem() {
    var webViewHeight: Float? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) return false

        return true
    }

}
