/*
 * Defines a navigation edge that matches deep-link items whose type string equals the string given
 * at construction.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageEdgeDeepLink(dest: CNBPageNode, type: String) : CNBPageEdgeInterface {

    override val destNode: CNBPageNode = dest
    private var contentType: String = type

    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        // Any item that is not a CNBDeeplinkItem fails this cast, so the method returns false.
        val item = item as? CNBDeeplinkItem
        if (item != null) {
            // Plain, case-sensitive string equality.
            return if (item.type == contentType) true else false
        }
        return false
    }

}
