/*
 * Accepts an item only when its runtime class equals itemType exactly, so subclasses don't match;
 * the secondary constructor takes the type from a sample item.
 */
package com.caldelin.cnbbusinesslogic.pages.edges

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pages.CNBPageNode
import kotlin.reflect.KClass

class CNBPageEdgeByItemType(dest: CNBPageNode, val itemType: KClass<out Any>): CNBPageEdgeInterface {

    override val destNode: CNBPageNode? = dest

    constructor(dest: CNBPageNode, item: CNBBaseItem) : this(dest, item::class)


    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        return item:: class == itemType
    }

}
