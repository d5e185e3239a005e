/*
 * Coming-up item: after the base parse, it reads the time range, dek, images and title.
 * updateWithTimeZone runs that full parse and stores the timezone only when the parse succeeds.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBComingupItem : CNBRenderableItem() {

    var from: String? = null
    var to: String? = null
    var dek: String? = null
    var iconicImage: String? = null
    var bannerImage: String? = null

    var timezone: String? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        this.from = dic["from"] as? String
        this.to = dic["to"] as? String
        this.dek = dic["dek"] as? String
        this.bannerImage = dic["bannerImage"] as? String
        this.iconicImage = dic["iconicImage"] as? String
        // itemTitle comes from the title key and becomes null when that key is absent.
        this.itemTitle = dic["title"] as? String
        return true
    }

    fun updateWithTimeZone(dic: Map<String, Any>, timezone: String?): Boolean {
        if (!updateWithDictionary(dic)) return false
        // Only reached on success; a failed parse leaves timezone unchanged.
        this.timezone = timezone
        return true
    }
}
