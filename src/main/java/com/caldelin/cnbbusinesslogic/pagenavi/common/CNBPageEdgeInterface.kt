/*
 * A page-graph edge: a condition on an item plus an optional destination node.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

interface CNBPageEdgeInterface {
    val destNode: CNBPageNode?
    fun isConditionTrue(item: CNBBaseItem): Boolean
}
