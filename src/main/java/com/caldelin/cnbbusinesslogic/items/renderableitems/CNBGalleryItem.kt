package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBGalleryItem : CNBRenderableItem() {

    var photoCount: Int? = 0

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        // calling super functions to ensure we have all values of the base class updated first.
        if (!super.updateWithDictionary(dic)) {
            return false
        }
        //getting the photocounts
        val metaData = dic["metaData"] as? Map<String, Any>
        // The count may arrive as Int or Long depending on the JSON parser. Any other type, or
        // missing metadata, gives 0.
        photoCount = (metaData?.get("photoCount") as? Int) ?: (metaData?.get("photoCount") as? Long)?.toInt() ?: 0

        return true
    }
}
