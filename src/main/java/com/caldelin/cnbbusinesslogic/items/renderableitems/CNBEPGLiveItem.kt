/*
 * EPG live video item. updateWithDictionaryForEPG does not call the base updateWithDictionary. It
 * reads edition, channel slug, rundown URL and the epg_banner image, and always returns true.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

class CNBEPGLiveItem : CNBVideoItem() {

    /// channels rundown
    var rundownUrl: String? = null
    var thumbnailUrl: String? = null

    override var userInfo: MutableMap<String, Any>? = null

    fun updateWithDictionaryForEPG(dic: Map<String, Any>): Boolean {
        itemTitle = dic["edition"] as? String
        channelSlug = dic["channelSlug"] as? String
        rundownUrl = dic["fusionRundown"] as? String

        val images = dic["images"] as? Map<String, Any>
        // thumbnailUrl stays unchanged when images is missing.
        images?.let { thumbnailUrl = it["epg_banner"] as? String }

        return true
    }

    /**
     * A fixed identifier, the same for every instance.
     */
    override val itemIdentifier: String? get() {
        return "CNBEPGLiveItem"
    }
}
