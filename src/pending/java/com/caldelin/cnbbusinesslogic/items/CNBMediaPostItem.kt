/*
 * A media-post item whose result is exactly the base renderable parse.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBMediaPostItem : CNBRenderableItem() {
    override  fun updateWithDictionary(dic: Map<String, Any?> ): Boolean{
        if (!super.updateWithDictionary(dic))
        return false
        return true
    }
}
