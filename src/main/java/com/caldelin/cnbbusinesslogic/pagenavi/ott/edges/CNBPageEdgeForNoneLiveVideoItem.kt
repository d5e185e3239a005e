/*
 * Defines a navigation edge taken only for video items that are not live.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageEdgeForNoneLiveVideoItem(dest: CNBPageNode) : CNBPageEdgeInterface {

    override val destNode: CNBPageNode = dest
    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        val videoItem = item as? CNBVideoItem
        // Non-video items yield false here, so neither the live edge nor this edge matches them.
        return videoItem?.isLiveItem?.not() ?: false
    }
}
