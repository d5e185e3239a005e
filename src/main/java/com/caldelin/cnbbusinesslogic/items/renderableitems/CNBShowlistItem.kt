/*
 * Extends the renderable parse with show data from "metaData" and its nested "ottShowMetaData"
 * map. An item without metaData is rejected. The nested map can override the background colour and
 * the thumbnail.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBShowlistItem: CNBRenderableItem() {
    private val TAG = "CNBShowlistItem"

    var apiEndpoint: String? = null
    var componentId: String? = null
    var showMetaName: String? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (super.updateWithDictionary(dic) == false) {
            return false
        }

        val metaData = dic["metaData"] as? Map<String, Any>

        // Rejects the item even though the base fields were already filled from dic.
        if (metaData == null) {
            return false
        }

        this.apiEndpoint = metaData["apiEndpoint"] as? String

        val ottShowMetaData = metaData["ottShowMetaData"] as? Map<String, Any>

        ottShowMetaData?.let {
            this.componentId = ottShowMetaData["componentId"] as? String

            val colorStr = ottShowMetaData["color"] as? String

            // Only strings of exactly 7 characters change the colour. "#1A2B3C" becomes "1A2B3C",
            // while "1A2B3C" keeps the default.
            colorStr?.let {
                // Strip the leading '#' from a "#RRGGBB" color
                if (colorStr.length == 7) {
                    this.backgroundColor = colorStr.substring(1)
                }
            }

            this.showMetaName = ottShowMetaData["name"] as? String

            // The logo path replaces the image thumbnail only when it is present as a String.
            val logoDic = ottShowMetaData["logo"] as? Map<String, Any>
            (logoDic?.get("path") as? String)?.let { path ->
                this.thumbnailImageUrl = path
            }
        }

        return true
    }
}
