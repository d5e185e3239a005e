/*
 * Parses a playlist item: base fields first, then a required metaData map whose apiEndpoint string
 * is stored.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBPlaylistItem : CNBRenderableItem() {
    private val TAG = "CNBPlaylistItem"

    var apiEndpoint: String? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }

        // get the metadata object
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false

        // A missing or non-string endpoint leaves apiEndpoint null but still succeeds.
        apiEndpoint = metaData["apiEndpoint"] as? String

        return true
    }
}
