/*
 * Parsing succeeds only if the base parse succeeds and contentType ends up non-null.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBArticleItem : CNBRenderableItem() {
    var redirectedURL: String? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        return contentType != null
    }
}
