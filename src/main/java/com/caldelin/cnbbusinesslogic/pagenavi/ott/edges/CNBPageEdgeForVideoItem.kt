/*
 * Defines a navigation edge taken for any video item, live or not.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageEdgeForVideoItem(dest: CNBPageNode) : CNBPageEdgeInterface {

    override val destNode: CNBPageNode = dest
    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        // Uses an is check, so instances of subclasses of CNBVideoItem match too.
        return if (item is CNBVideoItem) true else return false
    }

}
