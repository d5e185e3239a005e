/*
 * Audio item parsed after the base item. It requires a metaData map and returns false without one.
 * It then chooses the stream URL, the ad stream URL, identifiers and tracking data from metaData
 * and the top-level map.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBAudioItem : CNBRenderableItem() {

    var streamType: String? = null
    var streamUrl: String? = null
    var fwStreamUrl: String? = null
    var title: String? = null
    var daiMediaAssetId: String? = null
    var daiIU: String? = null
    var mpxId: String? = null
    var tracking: Map<String, Any>? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        streamType = metaData["video_type"] as? String
        val daiStreamUrl = metaData["url_with_iu"] as? String
        // Example: video_type "live" with url_with_iu present uses that URL. "live" without it, or
        // any other type, falls back to metaData["url"].
        if (streamType == "live" && daiStreamUrl != null) {
            streamUrl = daiStreamUrl
        } else {
            streamUrl = metaData["url"] as? String
        }
        (dic["ad"] as? Map<String, Any>)?.let { ad ->
            fwStreamUrl = (ad["fw"] as? Map<String, Any>)?.get("dai_with_fw") as? String
        }
        title = dic["title"] as? String
        daiMediaAssetId = metaData["dai_assetId"] as? String
        daiIU = metaData["iu"] as? String
        mpxId = metaData["mpxRefId"] as? String
        tracking = dic["tracking"] as? Map<String, Any>
        return true
    }

}
