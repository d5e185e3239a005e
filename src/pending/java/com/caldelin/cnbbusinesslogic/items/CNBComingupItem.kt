/*
 * Represents an upcoming schedule entry with start and end times, timezone, dek and images. It is
 * filled from a dictionary plus a timezone supplied by the caller, or reset to a placeholder.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBComingupItem: CNBRenderableItem(){
    var startTime: String? = null
    var endTime: String? = null
    var timezone: String? = null
    var dek: String? = null
    var bannerImage: String? = null
    var iconicImage: String? = null

    /**
     * Overloads the base parse rather than overriding it, adding the timezone. The base result is
     * ignored and this always returns true.
     */
    fun updateWithDictionary(jsonData: Map<String, Any?>, tz: String): Boolean {
        super.updateWithDictionary(jsonData)

        startTime = jsonData["from"] as? String
        endTime = jsonData["to"] as? String
        dek = jsonData["dek"] as? String
        bannerImage = jsonData["bannerImage"] as? String
        iconicImage = jsonData["iconicImage"] as? String
        timezone = tz
        return true
    }

    /**
     * Clears every schedule field and sets a generic title. A channel title of "News" gives
     * "Continuing coverage from News"; a null or empty title leaves off the suffix.
     */
    fun createFakeItem(channelTitle: String?) {
        itemTitle = "Continuing coverage"
        if(channelTitle.isNullOrEmpty().not()) {
            itemTitle += " from $channelTitle"
        }
        startTime = null
        endTime = null
        dek = null
        bannerImage = null
        iconicImage = null
        timezone = null
    }

    override fun toString(): String {
        return "CNBComingupItem :: " + this.itemTitle + "  from " + startTime + "  to " + endTime + " with timezone " + timezone
    }
}
