/*
 * Accepts any CNBVideoItem, including subclasses and both live and non-live items, and routes it
 * to the fixed destination.
 */
package com.caldelin.cnbbusinesslogic.pages.edges

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pages.CNBPageNode

class CNBPageEdgeForVideoItem(dest: CNBPageNode): CNBPageEdgeInterface {

    override val destNode: CNBPageNode? = dest

    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        return item as? CNBVideoItem != null
    }
}
