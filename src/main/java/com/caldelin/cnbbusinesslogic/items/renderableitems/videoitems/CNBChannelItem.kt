/*
 * Video item that also holds a component view type; its parsing adds nothing beyond CNBVideoItem's
 * and only passes on that result.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType

open class CNBChannelItem : CNBVideoItem() {

    var componentViewType: CNBViewType? = null
    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) return false

        return true
    }
}
