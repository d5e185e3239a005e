/*
 * Parses a show front-door entry. After the base fields, it re-reads the title and image path,
 * takes a label and API endpoint from metaData, and logs the endpoint.
 */
package com.caldelin.cnbbusinesslogic.items

import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBShowFrontDoorItem : CNBRenderableItem() {

    private val TAG = "CNBShowFrontDoorItem"

    var label: String? = null
    var apiEndpoint: String? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {

        if (!super.updateWithDictionary(dic))
            return false

        (dic["title"] as? String).also {
            // Uses also instead of ?.let, so a missing or non-string title sets itemTitle to null
            // instead of keeping the old value.
            itemTitle = it
        }

        (dic["image"] as? Map<String, Any>)?.let {
            thumbnailImageUrl = it["path"] as? String
        }

        (dic["metaData"] as? Map<String, Any>)?.let {
            label = it["label"] as? String
            (it["apiEndpoint"] as? String)?.let {
                apiEndpoint = it
            }
        }

        CNBLog.printLog("$TAG: apiEndpoint = $apiEndpoint")

        return true
    }
}
