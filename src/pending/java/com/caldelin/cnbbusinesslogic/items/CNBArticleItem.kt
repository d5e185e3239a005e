/*
 * Extends the renderable item with article fields read from a dictionary: topic, API object key
 * and nested tracking data, exposed as Comscore data.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBArticleItem : CNBRenderableItem() {

    var contentType : CNBContentType = CNBContentType.content_article
    var topic : Map<String, Any?>? = null
    var apiObjectKey : String? = null
    var displayDate : Map<String, Any?>? = null
    var redirectedURL : String? = null
    private var trackingData : CNBTrackingData? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {

        // Stops early when the base parse fails, leaving the article fields untouched.
        if (!super.updateWithDictionary(dic)) {
            return false
        }

        (dic["topic"] as? Map<String, Any?>)?.let {
            topic = it
        }

        (dic["apiObjectKey"] as? String)?.let {
            apiObjectKey = it
        }

        (dic["tracking"] as? Map<String, Any?>)?.let {
            // A fresh tracking object replaces any earlier one, and its own parse result is
            // ignored.
            trackingData = CNBTrackingData()
            trackingData?.updateWithDictionary(it)
        }

        return true

    }

    fun getComscoreTrackingData() : CNBTrackingData.Comscore? {
        return trackingData?.comscoreData
    }
}
