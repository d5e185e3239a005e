/*
 * An image item that prints a line to standard output when constructed and always parses
 * successfully.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBImageItem : CNBBaseItem {

    init{
         print("- com.caldelin.cnbbusinesslogic: CNBImageItem:constructor()")
    }

    override  fun updateWithDictionary(dic: Map<String, Any?> ): Boolean{
        return true
    }
}
