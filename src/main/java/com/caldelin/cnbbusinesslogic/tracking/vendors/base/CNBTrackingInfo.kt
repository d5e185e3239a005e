package com.caldelin.cnbbusinesslogic.tracking.vendors.base

/**
 * Process-wide mutable state shared by every tracking creator; the empty-string defaults are what
 * gets reported until the app assigns real values.
 */
object CNBTrackingInfo {
    // Values for the expected param names in trackingInfoStatic data:
    // Media Distribution Network
    @JvmStatic
    var mediaDistNetwork: String = ""
    // Media Edition ID
    @JvmStatic
    var mediaEditionId: String = ""
    @JvmStatic
    var mediaPartnerId: String = ""
    @JvmStatic
    var siteType: String = ""
    @JvmStatic
    var sitePrimaryRsid: String = ""
    @JvmStatic
    var brandPlatformId: String = ""
    @JvmStatic
    var siteEdition: String = ""
    @JvmStatic
    var siteCode: String = ""
    @JvmStatic
    var deviceId: String = ""

    // Values for the expected param names in trackingInfo data:
    // the ID assigned to the current view of a page
    @JvmStatic
    var pageViewGuid: String = ""

    // Whether the player starts playing content automatically
    @JvmStatic
    var mediaAutoPlay: Boolean = true
    /**
     * Nullable fields stay null until set, so readers must handle absence, unlike the empty-string
     * fields above.
     */
    @JvmStatic
    var fusionOptimizely: String = ""
    // Values for the expected param names in application and tracking data:
    @JvmStatic
    var app_id: String? = null
    @JvmStatic
    var app_idamazon_region: String? = null
    @JvmStatic
    var app_store_vendor_id: String? = null
    @JvmStatic
    var player_size: String? = null
    @JvmStatic
    var playername_version: String? = null
    @JvmStatic
    var freewheelVguid: String? = null
    @JvmStatic
    var vcid: String? = null
    @JvmStatic
    var limit_ad_tracking: String? = null
    @JvmStatic
    var ima_sdk_version: String? = null
    @JvmStatic
    var random_correlator: String? = null
    @JvmStatic
    var random_scor: String? = null
    @JvmStatic
    var amazon_slots: String? = null
    @JvmStatic
    var amazon_brmid: String? = null
};
