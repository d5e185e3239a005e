/*
 * Reads one sponsor ad from a nested map. An id and a recognised type are required, and so is an
 * image map. Its clickurl, creative, imp and 3pImp1 sub-maps supply the URLs and the creative size
 * as strings. itemIdentifier returns the ad id.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

open class CNBSponsorAdItem : CNBBaseItem {
    var adId: String? = null
    var adType: CNBAdType? = null
    var adCreativeUrl: String? = null
    var adCreativeWidth: String? = null
    var adCreativeHeight: String? = null
    var adClickUrl: String? = null
    var adImpUrl: String? = null
    var ad3pImpUrl: String? = null
    var adClickTrackingUrl: String? = null
    override var userInfo: MutableMap<String, Any>? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        // In retail store mode every ad is rejected before any field is read.
        if (CNBSettings.isRetailStoreMode) {
            return false
        }

        adId = dic["id"] as? String ?: return false
        // A missing type, or a name createAdType does not know, rejects the ad.
        adType = CNBAdType.createAdType(dic["type"] as? String ?: return false) ?: return false

        val imageDic = dic["image"] as? Map<String, Any>

        if (imageDic == null) {
            return false
        }

        // Click and creative fields are assigned only when their maps exist, so on a reused item
        // they keep earlier values. The imp and 3pImp1 URLs are reset to null when their maps are
        // absent.
        val clickUrlDic = imageDic["clickurl"] as? Map<String, Any>
        if (clickUrlDic != null) {
            adClickUrl = clickUrlDic["path"] as? String
            adClickTrackingUrl = clickUrlDic["tracking"] as? String
        }

        val creativeDic = imageDic["creative"] as? Map<String, Any>
        if (creativeDic != null) {
            adCreativeUrl = creativeDic["path"] as? String
            adCreativeWidth = creativeDic["width"] as? String
            adCreativeHeight = creativeDic["height"] as? String
        }

        val imgDic = imageDic["imp"] as? Map<String, Any>
        adImpUrl = imgDic?.get("path") as? String

        val tpImgDic = imageDic["3pImp1"] as? Map<String, Any> // some ads can have 3pimps
        ad3pImpUrl = tpImgDic?.get("path") as? String

        return true
    }

    override val itemIdentifier: String?
        get() {
            return adId
        }
}
