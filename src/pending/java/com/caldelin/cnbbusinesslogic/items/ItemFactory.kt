/*
 * Returns null when config has no itemType key; otherwise it returns a CNBVideoItem whatever the
 * value is.
 */
package com.caldelin.cnbbusinesslogic.items

object ItemFactory {

    var platform = ""
        private set

    fun create(config: Map<String, String>): CNBBaseItem? {
        val itemType = config["itemType"]
        itemType ?: return null

        return CNBVideoItem()
    }
}
