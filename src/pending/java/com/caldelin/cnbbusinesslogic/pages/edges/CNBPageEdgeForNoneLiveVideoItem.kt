/*
 * The reverse of the live edge: it accepts only CNBVideoItem instances whose isLiveItem() is
 * false, and items that aren't videos don't match.
 */
package com.caldelin.cnbbusinesslogic.pages.edges

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pages.CNBPageNode

class CNBPageEdgeForNoneLiveVideoItem(dest: CNBPageNode): CNBPageEdgeInterface {

    override val destNode: CNBPageNode? = dest

    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        val video = item as? CNBVideoItem
        return video?.isLiveItem()?.not() ?: false
    }
}
