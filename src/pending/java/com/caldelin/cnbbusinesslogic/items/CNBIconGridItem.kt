/*
 * An icon-grid child; constructing one prints a line to standard output, and parsing always
 * succeeds.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBIconGridItem : CNBBaseItem {

    init{
        print("- com.caldelin.cnbbusinesslogic: CNBIconGridItem:constructor()")
    }

    override  fun updateWithDictionary(dic: Map<String, Any?> ): Boolean{
        return true
    }
}
