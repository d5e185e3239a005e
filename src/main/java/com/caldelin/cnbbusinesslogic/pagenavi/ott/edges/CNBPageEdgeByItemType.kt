/*
 * Defines a navigation edge that matches an item whose runtime class equals a stored class, given
 * directly or taken from a sample item.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import kotlin.reflect.KClass

class CNBPageEdgeByItemType : CNBPageEdgeInterface {

    override val destNode: CNBPageNode
    val itemType: KClass<*>

    constructor(dest: CNBPageNode, itemType: KClass<*>) {
        destNode = dest
        this.itemType = itemType
    }

    constructor(dest: CNBPageNode, item: CNBBaseItem) {
        destNode = dest
        // Stores the sample item's exact runtime class, not its declared type.
        itemType = (item as Any).javaClass.kotlin
    }

    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        // Exact class equality: an instance of a subclass of itemType does not match.
        return if (item::class == itemType) true else false
    }
}
