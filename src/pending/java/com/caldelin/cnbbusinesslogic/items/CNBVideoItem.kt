/*
 * Holds the values of one video entry and fills them from untyped maps along one of two paths.
 * updateWithDictionary reads a content item whose fields mostly sit under a metaData map, hands
 * tracking and npa values to CNBTrackingManager for live items, and rejects items that cannot be
 * played. updateWithDictionaryForRundown reads a flat rundown entry and marks the item as a
 * rundown item. Most fields are only overwritten when the map supplies a value of the expected
 * type, so values from an earlier call can survive. The ad flags are kept as strings so that
 * isAdsEnabled and isSuppressedAds can read what either path stored.
 */
package com.caldelin.cnbbusinesslogic.items

import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBVideoItem: CNBRenderableItem() {

    // General video item values
    var videoType: String? = null
    var videoUrl: String? = null
    var isAutoPlay: Boolean = false
    var is360: Boolean = false
    var transcriptUri: String? = null
    var adUrl: String? = null
    /**
     * Stored as text: the content path copies the string as given, while the rundown path converts
     * a Boolean to "true" or "false"; both are read by isAdsEnabled.
     */
    var adsEnabled: String? = null
    var suppressedAds: String? = null
    var isNowPlaying: Boolean = false
    var headline: String? = null

    var episode: Int = 0
    var mpxRefId: String? = null
    var mpxPublicId: String? = null
    var duration: Int = 0
    var currentProgress: Int = 0
    var previewUri: String? = null
    var trackingData: CNBTrackingData? = null

    /**
     * Null whenever no tracking section has been parsed into trackingData.
     */
    val comscoreTrackingData: CNBTrackingData.Comscore?
        get() = this.trackingData?.comscoreData

    // more specific data coming from rundown item
    var rundownUrlKey:String? = null
    var edition: String? = null
    var startDate: String ?= null
    var endDate: String ?= null
    var timezone: String ?= null

    var rundownUrl: String? = null
    var fusionRundown: String? = null
    /**
     * False after updateWithDictionary and true after updateWithDictionaryForRundown, so it
     * records which path last filled the item.
     */
    var isRundownItem: Boolean = false
    /**
     * Passed to CNBTrackingManager.saveNpaParamData for live items that have a fusionRundown key.
     */
    var npa: Int = 0
    var topic: Map<String, Any>? = null
    var sponsorMpxId: String? = null
    var sponsorName: String? = null

    var rundownShowName: String? = null
    var rundownHeadline: String? = null
    var epgThumbnailImageUrl: String? = null
    var muxPropertyKey: String? = null

    // for DAI
    var daiAssetId: String? = null
    var daiIU: String? = null

    fun isLiveItem():Boolean {
       // The comparison is exact and case-sensitive, so "Live" does not count as live.
       return videoType == "live"
    }

    fun isAdsEnabled():Boolean {
        // Ads default to on: only the exact string "false" turns them off, so null, "true" or "no"
        // all return true.
        return adsEnabled == null || adsEnabled != "false"
    }

    fun isSuppressedAds():Boolean {
        // Suppression defaults to off: only the exact string "true" turns it on.
        return suppressedAds != null && suppressedAds == "true"
    }

    /**
     * Returns false when metaData is missing, or when a live item has neither a DAI asset id nor a
     * URL; otherwise it returns true.
     */
    override fun updateWithDictionary(map: Map<String, Any?>): Boolean {
        super.updateWithDictionary(map)

        // Cleared so that an item last filled by the rundown path is no longer marked as a rundown
        // item.
        this.isRundownItem = false

        // Only a String is taken; a missing or non-string value keeps the current field.
        val adsEnabled = map["adsEnabled"] as? String
        adsEnabled?.let {
            this.adsEnabled = it
        }

        val suppressedAds = map["suppressedAds"] as? String
        suppressedAds?.let {
            this.suppressedAds = it
        }

        // test the metaData section of the data, need it for this view type
        var metaDataSection = map["metaData"] as? Map<String, Any>
        // By this early return the ad fields above are already assigned, while the tracking and
        // metadata fields keep their old values.
        if (metaDataSection == null) {
            CNBLog.printLog("CNBVideoItem: Error! metaData is null.")
            return false
        }

        val trackingSection = map["tracking"] as? Map<String, Any>
        trackingSection?.let {
            val trackingData = CNBTrackingData()
            trackingData.updateWithDictionary(it)
            this.trackingData = trackingData
        }

        val temp = map["topic"] as? Map<String, Any>
        temp?.let {
            this.topic = it
        }

        // put those values into the obj for easy access later
        val type = metaDataSection["video_type"] as? String
        type?.let {
            this.videoType = it
        }

        val url = metaDataSection["url"] as? String
        url?.let {
            this.videoUrl = it
        }

        // metaData wins; the top-level mpxRefId is used only when metaData has none.
        val refID = metaDataSection["mpxRefId"] as? String
        if (refID != null) {
            this.mpxRefId = refID
        } else {
            val refIDFromOutSide = map["mpxRefId"] as? String
            refIDFromOutSide?.let {
                this.mpxRefId = it
            }
        }

        val mpxID = metaDataSection["mpxPublicId"] as? String
        mpxID?.let {
            this.mpxPublicId = it
        }

        // as? Int accepts only boxed Int values, so a Long, Double or numeric string leaves
        // duration unchanged.
        val duration = metaDataSection["duration"] as? Int
        duration?.let {
            this.duration = it
        }

        val episodeNumber = metaDataSection["episode"] as? Int
        episodeNumber?.let {
            this.episode = it
        }

        val transcriptUri = metaDataSection["transcriptUri"] as? String
        transcriptUri?.let {
            this.transcriptUri = it
        }

        val rundownUrl = metaDataSection["rundownUrl"] as? String
        rundownUrl?.let {
            this.rundownUrl = it
        }

        val fusionRundown = metaDataSection["fusionRundown"] as? String
        fusionRundown?.let {
            this.fusionRundown = it
        }

        val npa = metaDataSection["npa"] as? Int
        npa?.let {
            this.npa = it
        }

        val previewUri = metaDataSection["previewUri"] as? String
        previewUri?.let {
            this.previewUri = it
        }

        val dai_assetId = metaDataSection["dai_assetId"] as? String
        dai_assetId?.let {
            this.daiAssetId = it
        }

        val iu = metaDataSection["iu"] as? String
        iu?.let {
            this.daiIU = it
        }

        val muxPropertyKey = metaDataSection["muxPropertyKey"] as? String
        muxPropertyKey?.let {
            this.muxPropertyKey = it
        }

        val headline = map["headline"] as? String
        headline?.let {
            this.headline = it
        }

        // save data
        // all parsing and param data points are available
        if (type == "live" && fusionRundown?.isNotEmpty() == true) {
            // Runs only for live items with a non-empty fusionRundown, which serves as the key.
            // The tracking data passed may be null, or may be left over from an earlier call when
            // this map had no tracking section.
            CNBTrackingManager.saveComscoreTrackingData(fusionRundown, this.trackingData)
            CNBTrackingManager.saveNpaParamData(fusionRundown, this.npa)
        }

        // check if we have enough to use the item
        if (type == "live") {
            // check for live streams
            if (dai_assetId.isNullOrBlank() && url.isNullOrBlank()) {
                // The check uses the values read from this map, not the stored fields. A live item
                // whose metaData url is "" and that has no dai_assetId fails even if an earlier
                // call set videoUrl.
                CNBLog.printLog("CNBVideoItem: Error! not enough info to play a live stream!")
                return false
            }
        }

        // Non-live items pass without any URL check.
        return true
    }

    /**
     * Fills the item from a flat rundown entry. It returns false only when "type" is missing;
     * missing headlines are just logged.
     */
    fun updateWithDictionaryForRundown(map: Map<String, Any>, timezone: String, rundownUrlKey:String?): Boolean {
        val itemId = map["id"] as? String
        itemId?.let {
            this.id = it
        }
        // Every rundown item gets this fixed type name.
        this.typeName = "content_video"

        val type = map["type"] as? String
        if (type == null) {
            CNBLog.printLog("CNBVideoItem: Error! type is null.")
            return false
        }

        val title = map["headlineshort"] as? String
        if (title == null) {
            CNBLog.printLog("CNBVideoItem: Error! headlineshort is null.")
        }

        val subtitle = map["headline"] as? String
        if (subtitle == null) {
            CNBLog.printLog("CNBVideoItem: Error! headline is null.")
        }

        // set those values for later processing
        this.isRundownItem = true
        this.videoType = type
        // The long headline becomes itemTitle and headlineshort becomes promoTitle; either may be
        // set to null.
        this.itemTitle = subtitle
        this.promoTitle = title
        this.rundownUrlKey = rundownUrlKey

        val topic = map["epgSeriesName"] as? String
        topic?.let {
            this.topicName = it
        }

        // Assigned directly, so an entry without edition clears any earlier value.
        edition = map["edition"] as? String

        (map["dvr_slug"] as? String)?.let {
            this.slug = it
        }

        // Duration arrives as text here: "120" gives 120, while "2:00" or "" fail toIntOrNull and
        // keep the old value.
        val duration = map["duration"] as? String
        duration?.let {
            val number = it.toIntOrNull()
            number?.let{
                this.duration = number
            }
        }

        val mpxRefId = map["mpxRefId"] as? String
        mpxRefId?.let {
            this.mpxRefId = it
        }

        val imageDataDict = map["images"] as? Map<String, Any>
        imageDataDict?.let {
            val thumbnailUrl = it["thumbnail_url_sd"] as? String
            thumbnailUrl?.let { thumbnailUrlStr ->
                this.thumbnailImageUrl = thumbnailUrlStr
            }
        }

        val epgThumbnailDict = map["epgThumbnails"] as? Map<String, Any>
        epgThumbnailDict?.let {
            val thumbnailUrl = it["thumbnail_original_banner"] as? String
            thumbnailUrl?.let { thumbnailUrlStr ->
                this.epgThumbnailImageUrl = thumbnailUrlStr
            }
        }

        val videoUrlDict = map["videoUrl"] as? Map<String, Any>
        videoUrlDict?.let {
            val sourceUrl = it["base"] as? String
            sourceUrl?.let { sourceUrlStr ->
                this.videoUrl = sourceUrlStr
            }
        }

        // set the right index value
        val  sequence = map["sequence"] as? String
        // When present, sequence replaces the id taken from "id" at the top of the method, so
        // sequence wins.
        sequence?.let {
            this.id = it
        }

        //more options
        val sponsor = map["sponsor"] as? Map<String, Any>
        sponsor?.let {
            val sponsorId = it["mpx_id"] as? String
            sponsorId?.let { id ->
                this.sponsorMpxId = id
            }
            val sponsorName = it["name"] as? String
            sponsorName?.let { name ->
                this.sponsorName = name
            }
        }

        val adsEnabled = map["adsEnabled"] as? Boolean
        // The Boolean is turned into one of the strings that isAdsEnabled and isSuppressedAds
        // compare against; a string value under this key is ignored.
        adsEnabled?.let {
            if (it) {
                this.adsEnabled = "true"
            } else {
                this.adsEnabled = "false"
            }
        }

        val suppressedAds = map["suppressedAds"] as? Boolean
        suppressedAds?.let {
            if (it) {
                this.suppressedAds = "true"
            } else {
                this.suppressedAds = "false"
            }
        }

        (map["dai_assetId"] as? String)?.let {
            this.daiAssetId = it
        }

        (map["dai_iu"] as? String)?.let {
            this.daiIU = it
        }

        (map["endDate"] as? String)?.let { this.endDate = it }

        (map["startDate"] as? String)?.let { this.startDate = it }

        (map["epgSeriesName"] as? String)?.let { this.rundownShowName = it }

        (map["headlineshort"] as? String)?.let { this.rundownHeadline = it }

        // Always overwritten with the caller's timezone, unlike most fields.
        this.timezone = timezone

        return true
    }
}
