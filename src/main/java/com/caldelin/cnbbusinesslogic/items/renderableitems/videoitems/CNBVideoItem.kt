/*
 * Turns a feed map, a rundown entry or a VPA item into one playable video item with display, ad
 * and tracking fields. updateWithDictionary first lets the parent class accept the map. It then
 * needs a metaData map that has either a DAI asset id with its iu or a plain url before it fills
 * the other fields. updateWithDictionaryForRundown reads a flat rundown entry instead and marks
 * the item as a rundown item. Both methods write fields in place, so a field one call does not
 * touch keeps the value from an earlier call.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBVideoItem : CNBRenderableItem() {

    var componentView: CNBViewType? = null
    var headline: String? = null
    var channelImageUrl: String? = null
    var channelImageMap: Map<String, Any>? = null
    var videoUrl: String? = null
    var subscribeId: String? = null
    var suppressAds: Boolean? = null
    var mpxRefId: String? = null
    var videoType: CNBVideoType? = null
    var duration: Int = 0
    var daiAssetId: String? = null
    var episode: Int = 0
    var transcriptUri: String? = null
    var fusionRundown: String? = null
    var previewUri: String? = null
    var timezone: String? = null
    var adUrl: String? = null
    var datePublishedFixedString: String? = null
    var channelSlug: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var rundownUrlKey: String? = null
    var headlineshort: String? = null
    var epgSeriesName: String? = null
    var epgThumbnailOriginalBanner: String? = null
    var epgThumbnailOTTBanner: String? = null
    var epgThumbnailIconUrl: String? = null
    var sponsorMpxId: String? = null
    var sponsorName: String? = null

    /**
     * Set only when the feed map has a "tracking" map; comscoreTrackingData reads through it and
     * gives null otherwise.
     */
    private var videoTrackingData: CNBVideoTrackingData? = null

    var muxPropertyKey: String? = null

    var npa: Int = 0

    var isRundownItem: Boolean = false

    var rundownHeadline: String? = null

    var isFullEpisode: Boolean? = null
    var isAdPlayingInLiveStream: Boolean? = null

    var freewheel: Map<String, Any>? = null
    var daiIU: String? = null
    var is360: Boolean = false

    var fullFeedData: Map<String, Any>? = null

    val isLiveItem: Boolean
        get() = this.videoType == CNBVideoType.live

    /**
     * Live items use daiAssetId and others use videoUrl, and everything from "?iu=" on is dropped,
     * so "abc?iu=/x/y" gives "abc". A value without that marker splits into one piece and comes
     * back unchanged.
     */
    val refId: String?
        get() {
            var refid: String? = if (isLiveItem) daiAssetId else videoUrl
            refid?.let { refid?.split("?iu=")?.let{refid = it[0]} }
            return refid
        }

    val comscoreTrackingData: CNBVideoTrackingData.Comscore?
        get() = videoTrackingData?.getComscoreData()


    override fun updateWithDictionary(dic : Map<String,Any>): Boolean {
        val couldUpdateWithDictionary = super.updateWithDictionary(dic)

        // When the parent rejects the map, no field of this class is touched.
        if(!couldUpdateWithDictionary)
            return false
        // This is the feed shape, so the rundown flag is cleared even if an earlier rundown call
        // set it.
        isRundownItem = false

        @Suppress("UNCHECKED_CAST")
        val metaData = (dic["metaData"] as? Map<String, Any>) ?: return false

        subscribeId = metaData["id"] as? String
        daiAssetId = metaData["dai_assetId"] as? String
        daiIU = metaData["iu"] as? String
        videoUrl = metaData["url"] as? String
        isFullEpisode = metaData["isFullEpisode"] as? Boolean

        // Passes when both daiAssetId and daiIU are present, or when videoUrl is present; a DAI id
        // without its iu and no url returns false, though the five fields above are already
        // written.
        if (!(daiAssetId == null || daiIU == null) || videoUrl != null) {

            var canProceed = true

            (metaData["video_type"] as? String)?.let {
                 videoType = CNBVideoType.createVideoType(it)
                // The null check above lets blank strings through, so a live item with an empty
                // url and no asset id fails here; without "video_type", videoType keeps its old
                // value and this check is skipped.
                if(videoType == CNBVideoType.live && (daiAssetId.isNullOrBlank() && videoUrl.isNullOrBlank())) {
                    CNBLog.printLog("CNBVideoItem: Error! not enough info to play a live stream!")
                    canProceed = false
                }
            }

            if (canProceed) {
                headline = dic["headline"] as? String
                componentView = ((dic["componentView"] as? String)?.let { CNBViewType.getViewTypeByString(it) })
                channelImageMap = (dic["channelImage"] as? Map<String,Any>)
                channelImageUrl = channelImageMap?.get("path") as? String

                // When "adsEnabled" is present its negation wins, so adsEnabled true gives
                // suppressAds false.
                suppressAds = dic["suppressAds"] as? Boolean
                (dic["adsEnabled"] as? Boolean)?.let {
                    suppressAds = !it
                }

                // The metaData value comes first and the top-level key is the fallback.
                mpxRefId = metaData["mpxRefId"] as? String ?: dic["mpxRefId"] as? String
                // The number may arrive as Int or Long; a Long is narrowed by toInt, which wraps
                // values outside Int range, and any other type gives 0.
                duration = ((metaData["duration"] as? Int) ?: (metaData["duration"] as? Long)?.toInt()) ?: 0
                episode = ((metaData["episode"] as? Int) ?: (metaData["episode"] as? Long)?.toInt()) ?: 0
                transcriptUri = metaData["transcriptUri"] as? String
                fusionRundown = metaData["fusionRundown"] as? String
                previewUri = dic["previewUri"] as? String
                muxPropertyKey = metaData["muxPropertyKey"] as? String

                (dic["tracking"] as? Map<String,Any>)?.let {
                    // Each tracking map gives a fresh object that replaces the old one.
                    videoTrackingData = CNBVideoTrackingData()
                    videoTrackingData?.updateWithDictionary(it)
                }

                ((metaData["npa"] as? Int) ?: (metaData["npa"] as? Long)?.toInt())?.let {npa = it }

                (dic["ad"] as? Map<String,Any>)?.let {
                    freewheel = it["fw"] as? Map<String, Any>
                }

                // The whole input map is kept as it was given.
                fullFeedData = dic
                return true
            }
        }

        return false
    }

    /**
     * "type", "headlineshort" and "headline" are required and are checked in that order, and an
     * unknown type also returns false. An early return leaves the fields set before it, such as
     * the rundown flag, in place.
     */
    fun updateWithDictionaryForRundown(map: Map<String, Any>, timezone: String, rundownUrlKey: String?): Boolean {
        isRundownItem = true
        val videoTypeString = map["type"] as? String ?: return false
        headlineshort = map["headlineshort"] as? String ?: return false
        itemTitle = map["headline"] as? String ?: return false
        videoType = CNBVideoType.createVideoType(videoTypeString) ?: return false

        id = map["id"] as? String
        // "sequence", when present as a string, replaces the id read just above.
        id = map["sequence"] as? String ?: id
        typeName = "content_video"
        this.rundownUrlKey = rundownUrlKey
        slug = map["dvr_slug"] as? String

        (map["duration"] as? String)?.let {
            // Here the duration is a string, so "90" gives 90 while "1:30" gives 0.
            duration = it.toIntOrNull() ?: 0
        }

        (map["storyType"] as? String)?.let {
            // Only "commercial" sets the flag; other story types leave the old value rather than
            // setting false.
            if (it == "commercial") {
                isAdPlayingInLiveStream = true
            }
        }

        mpxRefId = map["mpxRefId"] as? String

        (map["images"] as? Map<String, Any>)?.let { thumbnails ->
            thumbnailImageUrl = thumbnails["thumbnail_url_sd"] as? String
        }

        epgSeriesName = map["epgSeriesName"] as? String

        (map["epgThumbnails"] as? Map<String, Any>)?.let { epgThumbnails ->
            epgThumbnailOriginalBanner = epgThumbnails["thumbnail_original_banner"] as? String

            epgThumbnailOTTBanner = (epgThumbnails["thumbnail_ott_banner"] as? String)?.let{
                if(it.startsWith("//"))
                    "https:$it"
                else
                    it
            }

            epgThumbnailIconUrl = (epgThumbnails["thumbnail_original_iconic"] as? String)?.let{
                if(it.startsWith("//"))
                    "https:$it"
                else
                    it
            }


        }

        // The url comes from the nested "base" key, not from a plain string.
        videoUrl = (map["videoUrl"] as? Map<String, Any>)?.get("base") as? String

        previewUri = map["previewUri"] as? String

        val sponsor = map["sponsor"] as? Map<String, Any>
        sponsorMpxId = sponsor?.get("mpx_id") as? String
        sponsorName = sponsor?.get("name") as? String

        suppressAds = map["suppressAds"] as? Boolean
        (map["adsEnabled"] as? Boolean)?.let {
            suppressAds = !it
        }

        daiAssetId = map["dai_assetId"] as? String
        // Rundown entries use the key "dai_iu" where the feed metaData uses "iu".
        daiIU = map["dai_iu"] as? String
        endDate = map["endDate"] as? String
        startDate = map["startDate"] as? String

        rundownHeadline = map["headlineshort"] as? String
        this.timezone = timezone
        adUrl = map["adUrl"] as? String
        datePublishedFixedString = map["datePublishedFixedString"] as? String
        channelSlug = map["channelSlug"] as? String

        (map["ad"] as? Map<String, Any>)?.let {
            freewheel = it["fw"] as? Map<String, Any>
        }

        // Unlike the feed path, success does not require a url or DAI id.
        return true
    }


    companion object {

        /**
         * Copies the VPA fields into a new item without parsing, so duration stays 0, the rundown
         * flag stays false and no tracking data is set.
         */
        fun getVideoItemFromVPAItem(vpaItem: CNBVPAItem): CNBVideoItem {
            val videoItem = CNBVideoItem()
            videoItem.daiIU = vpaItem.iu
            videoItem.daiAssetId = vpaItem.dai_assetId
            videoItem.videoUrl = vpaItem.destinationURL
            videoItem.previewUri = vpaItem.previewUri
            videoItem.itemTitle = vpaItem.headline
            videoItem.mpxRefId = vpaItem.mpxRefId
            videoItem.slug = vpaItem.destinationChannelSlug
            videoItem.videoType = vpaItem.type
            videoItem.userInfo = vpaItem.userInfo
            videoItem.freewheel = vpaItem.freewheel 
            return videoItem
        }
    }
}
