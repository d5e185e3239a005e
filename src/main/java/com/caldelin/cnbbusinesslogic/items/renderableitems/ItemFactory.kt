/*
 * Returns a new, unfilled CNBVideoItem whenever config has any "itemType" value, whatever that
 * value is. Otherwise it returns null.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

object ItemFactory {
    val platform = ""
    fun create(config: Map<String, String>): CNBBaseItem? {
        return if (config["itemType"] != null) {
            CNBVideoItem()
        } else null
    }
}
