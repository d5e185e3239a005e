/*
 * Accepts a topic item only when it has metaData, a title and a String apiEndpoint. Otherwise it
 * returns false.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBTopicItem: CNBRenderableItem() {
    var typeLabel: String? = null
    var label: String? = null
    var apiObjectKey: String? = null
    var apiEndpoint: String? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (super.updateWithDictionary(dic) == false) {
            return false
        }

        val metaData = dic.get("metaData") as? Map<String, Any> ?: return false

        // itemTitle was filled by the base parse from "title".
        itemTitle ?: return false

        this.apiEndpoint = (metaData["apiEndpoint"] as? String) ?: return false

        // typeLabel and apiObjectKey are read from the top-level dic, while label comes from
        // metaData.
        this.typeLabel = dic["typeLabel"] as? String
        this.apiObjectKey = dic["apiObjectKey"] as? String
        this.label = metaData["label"] as? String

        return true
    }
}
