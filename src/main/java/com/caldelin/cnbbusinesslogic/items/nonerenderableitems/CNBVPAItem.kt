/*
 * Fills the item from a string-keyed map. updateWithDictionary returns false as soon as
 * destinationChannel, destinationChannelSlug, destinationURL or headline is missing or not a
 * String; the remaining keys are optional. A failed call leaves fields written before the failing
 * key changed. itemIdentifier exposes the parsed id.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType

open class CNBVPAItem : CNBBaseItem {

    //Required
    var destinationChannel: String = ""
    var destinationChannelSlug: String = ""
    var destinationURL: String = ""

    var omitFromChannel: String? = ""
    var headline: String = ""

    //item id
    private var itemID: String? = null

    var label: String? = null
    var previewUri: String? = null
    var status: String? = null
    var iu: String? = null
    var dai_assetId: String? = null
    var mpxRefId: String? = null
    var imageUrl: String? = null
    var type: CNBVideoType? = null
    var freewheel: Map<String, Any>? = null
    override var userInfo: MutableMap<String, Any>? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        destinationChannel = dic["destinationChannel"] as? String ?: return false
        destinationChannelSlug = dic["destinationChannelSlug"] as? String ?: return false
        destinationURL = dic["destinationURL"] as? String ?: return false
        omitFromChannel = dic["omitFromChannel"] as? String
        headline = dic["headline"] as? String ?: return false

        ((dic["id"] as? Int)?.toString() ?: (dic["id"] as? Long)?.toString())?.let { itemID = it }
        label = dic["label"] as? String
        previewUri = dic["previewUri"] as? String
        status = dic["status"] as? String
        iu = dic["iu"] as? String
        dai_assetId = dic["dai_assetId"] as? String
        mpxRefId = dic["mpxRefId"] as? String
        (dic["image"] as? Map<String, Any>)?.let { imageUrl = it["url"] as? String }
        (dic["type"] as? String)?.let { type = runCatching { CNBVideoType.valueOf(it) }.getOrNull() }
        (dic["ad"] as? Map<String, Any>)?.let { freewheel = it["fw"] as? Map<String, Any> }

        return true
    }

    /**
     * Stays null until a numeric id has been parsed.
     */
    override val itemIdentifier: String? get() {
        return itemID
    }
}
