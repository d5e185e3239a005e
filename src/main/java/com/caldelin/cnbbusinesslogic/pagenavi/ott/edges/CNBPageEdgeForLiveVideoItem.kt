/*
 * Defines a navigation edge taken only for video items that report themselves as live.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageEdgeForLiveVideoItem(dest: CNBPageNode) : CNBPageEdgeInterface {

    override val destNode: CNBPageNode = dest
    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        val videoItem = item as? CNBVideoItem
        // A non-video item gives null from the safe cast and falls back to false.
        return videoItem?.isLiveItem ?: false
    }
}
