/*
 * A conditional link: an item that isConditionTrue accepts is routed to destNode.
 */
package com.caldelin.cnbbusinesslogic.pages.edges

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pages.CNBPageNode

interface CNBPageEdgeInterface {

    val destNode: CNBPageNode?

    fun isConditionTrue(item: CNBBaseItem): Boolean

}
