/*
 * A gallery item that adds photoCount to the base renderable parse.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBGalleryItem : CNBRenderableItem() {
    var photoCount : Int? = 0

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic))
            return false

        // Missing metaData fails even after a successful base parse; photoCount keeps 0 unless the
        // key holds an Int.
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false

        (metaData["photoCount"] as? Int)?.let { photoCount = it }

        return true
    }
}
