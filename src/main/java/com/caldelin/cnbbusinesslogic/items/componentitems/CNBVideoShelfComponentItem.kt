package com.caldelin.cnbbusinesslogic.items.componentitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

class CNBVideoShelfComponentItem : CNBComponentItem() {
    var leadItem: CNBVideoItem? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }

        // the first item becomes the lead item and is taken out of the shelf
        leadItem = this.items?.get(0) as? CNBVideoItem ?: return false
        this.items?.removeAt(0)

        return true
    }
}
