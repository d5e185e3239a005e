/*
 * Holds one sponsored ad parsed from a JSON dictionary: its id, type, creative image path and
 * size, impression paths and the raw dictionary. Apart from id and type, every field is filled
 * only from the nested image object.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBAdItem : CNBRenderableItem() {
    var adId : String? = null
    var adType : String? = null
    var imagePath : String? = null
    var impressionPath : String? = null
    var thirdPartyImpressionPath : String? = null
    var width : Int? = null
    var height : Int? = null
    var jsonDataForBanner : Map<String, Any?>? = null
    var hidden: Boolean? = false
    var index : Int? = -1
    var adCallTimeStamp : Long = 0L
    var pageTye : String? = null

    /**
     * Always returns true and does not call the superclass parse. Each read uses a safe cast, so a
     * missing key or a wrong type leaves the field null. For example, a width given as 220.0
     * rather than an Int leaves width null.
     */
    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        adId = dic["id"] as? String
        adType = dic["type"] as? String
        val adImage = dic["image"] as? Map<String, Any?>

        adImage?.let {
            val adCreative = adImage["creative"] as? Map<String, Any?>
            adCreative?.let {
                imagePath = adCreative?.get("path") as? String
                width = adCreative["width"] as? Int
                height = adCreative?.get("height") as? Int
            }

            val adImpreesion = adImage["imp"] as? Map<String, Any?>
            adImpreesion?.let {
                val path = it["path"] as? String
                impressionPath = path  //for check impression
            }

            val ad3pImpreesion = adImage["3pImp1"] as? Map<String, Any?>
            ad3pImpreesion?.let {
                val path3p = it["path"] as? String
                thirdPartyImpressionPath = path3p  //for check impression
            }
            // The timestamp and the raw dictionary are recorded only when an image object is
            // present.
            adCallTimeStamp = System.currentTimeMillis()
            jsonDataForBanner = dic //for only bannerAd
        }

        return true
    }

}
