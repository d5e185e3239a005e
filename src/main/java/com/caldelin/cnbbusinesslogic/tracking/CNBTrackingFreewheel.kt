/*
 * Builds Freewheel ad request data for a video item from its freewheel map, in one of two forms: a
 * key/value map for server-side ads or a filled-in URL string for client-side ads. Both paths
 * return null until enableFreewheel(true) has been called. The server-side path also needs a
 * non-null feed from receivedFMSFeed, and the client-side path needs a non-empty one. Placeholder
 * tokens in braces are replaced with values read from the shared CNBTrackingInfo fields. The
 * caller's params argument is read only by the client-side path, where it picks the feature
 * parameters.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo

class CNBTrackingFreewheel {

    val TAG = "CNBTrackingFreewheel"
    /**
     * Starts false, so both ad getters return null until enableFreewheel(true) is called.
     */
    private var enabled: Boolean = false
    /**
     * Latest feed from receivedFMSFeed; it is merged into the server-side map and serialized into
     * the client-side {fms_params} token.
     */
    private var fmsParams: Map<String, Any>? = null

    /**
     * Returns null when disabled, when the item has no freewheel map, when there is no FMS feed,
     * or when the item's "params" entry is missing, is not a map, or is empty.
     */
    fun getServerSideAdsIfAvailable(videoItem: CNBVideoItem, params: Map<String, Any>?): Map<String, Any>? {
        if (!enabled) return null
        if (videoItem.freewheel == null) return null
        if (fmsParams == null) return null

        val fmsParamsHashMap = videoItem.freewheel?.get("params") as? Map<*, *> ?: return null
        if (fmsParamsHashMap.isEmpty()) return null

        val resultMap = linkedMapOf<String, Any>()

        // Each value that exactly matches a known placeholder is swapped for its CNBTrackingInfo
        // field, and any other value is copied unchanged; keys are cast to String, so a non-String
        // key throws ClassCastException.
        fmsParamsHashMap.forEach({
            val key = it.key as String
            val value = it.value
            val customParam: Any? =
                if (value == "{vcid}") {
                    if (CNBTrackingInfo.vcid != null) {
                        CNBTrackingInfo.vcid!!
                    } else {
                        null
                    }
                } else if (value == "{playername_version}") {
                    if (CNBTrackingInfo.playername_version != null) {
                        CNBTrackingInfo.playername_version!!
                    } else {
                        null
                    }
                } else if (value == "{vguid}") {
                    if (CNBTrackingInfo.freewheelVguid != null) {
                        CNBTrackingInfo.freewheelVguid!!
                    } else {
                        null
                    }
                } else if (value == "{sdk_version}") {
                    if (CNBTrackingInfo.ima_sdk_version != null) {
                        CNBTrackingInfo.ima_sdk_version!!
                    } else {
                        null
                    }
                } else if (value == "{player_size}") {
                    if (CNBTrackingInfo.player_size != null) {
                        CNBTrackingInfo.player_size!!
                    } else {
                        null
                    }
                } else if (value == "{app_id}") {
                    // On Fire TV an fw_app_bundle key carrying {app_id} yields null and is
                    // dropped, matching the client-side path that strips fw_app_bundle={app_id}
                    // from the URL.
                    if (key.contains("fw_app_bundle") && CNBSettings.platformName == CNB_PLATFORM_NAME.fireTV) {
                        null // Skip
                    } else if (CNBTrackingInfo.app_id != null) {
                        CNBTrackingInfo.app_id!!
                    } else {
                        null
                    }
                } else if (value == "{amazon_brmid}") {
                    if (CNBTrackingInfo.amazon_brmid != null) {
                        CNBTrackingInfo.amazon_brmid!!
                    } else {
                        null
                    }
                } else if (value == "{app_idamazon_region}") {
                    if (CNBTrackingInfo.app_idamazon_region != null) {
                        CNBTrackingInfo.app_idamazon_region!!
                    } else {
                        null
                    }
                } else if (value == "{amazon_slots}") {
                    if (CNBTrackingInfo.amazon_slots != null) {
                        CNBTrackingInfo.amazon_slots!!
                    } else {
                        null
                    }
                } else {
                    value
                }

            // Entries whose value resolves to null are omitted rather than sent as placeholder
            // text, as are entries whose original value is null.
            if (customParam != null) resultMap.put(key, customParam)
        })

        // The merge runs after the loop, so feed values override item values under the same key;
        // for example, item "k"->"a" plus feed "k"->"b" gives "b".
        resultMap.putAll(fmsParams!!)

        return resultMap
    }

    /**
     * Only vod and dvr items whose "fw_link" is a String produce a URL; the result is also null
     * when the FMS feed is null or empty.
     */
    fun getClientSideAdsIfAvailable(videoItem: CNBVideoItem, params: Map<String, Any>?): String? {

        if (!enabled) return null
        if (videoItem.freewheel == null) return null

        val fw_link = when (videoItem.videoType) {
            CNBVideoType.vod -> videoItem.freewheel?.get("fw_link") as? String
            CNBVideoType.dvr -> videoItem.freewheel?.get("fw_link") as? String
            else -> null
        } ?: return null

        // On Fire TV only the literal pair text is removed, so "a=1&fw_app_bundle={app_id}&b=2"
        // becomes "a=1&&b=2".
        var result = if (CNBSettings.platformName == CNB_PLATFORM_NAME.fireTV) fw_link.replace("fw_app_bundle={app_id}", "") else fw_link

        // Add random_correlator to the fw url
        if (CNBTrackingInfo.random_correlator != null) {
            result = result.replace("{random_correlator}", CNBTrackingInfo.random_correlator!!)
        }
        // For these fields a null value leaves the placeholder in the URL. Only sdk_version,
        // playername_version and player_size, further down, remove their whole query pair instead.
        if (CNBTrackingInfo.random_scor != null) {
            result = result.replace("{random_scor}", CNBTrackingInfo.random_scor!!)
        }
        if (CNBTrackingInfo.limit_ad_tracking != null) {
            result = result.replace("{is_lat}", CNBTrackingInfo.limit_ad_tracking!!)
        }

        // The FMS string is inserted before the {app_id}, {device_id}, {vguid}, {vcid} and later
        // tokens are replaced, so those tokens inside FMS values are filled too. Tokens replaced
        // above this line are not filled when they appear in FMS values.
        result = result.replace("{fms_params}", updateClientSideVideoAdUrl_fms_params() ?: return null)
        if (CNBTrackingInfo.app_id != null) {
            result = result.replace("{app_id}", CNBTrackingInfo.app_id!!)
        }
        if (CNBTrackingInfo.deviceId != null) {
            result = result.replace("{device_id}", CNBTrackingInfo.deviceId!!)
        }
        if (CNBTrackingInfo.app_store_vendor_id != null) {
            result = result.replace("{app_store_vendor_id}", CNBTrackingInfo.app_store_vendor_id!!)
        }
        if (CNBTrackingInfo.freewheelVguid != null) {
            result = result.replace("{vguid}", CNBTrackingInfo.freewheelVguid!!)
        }
        if (CNBTrackingInfo.vcid != null) {
            result = result.replace("{vcid}", CNBTrackingInfo.vcid!!)
        }

        // When the SDK version is unknown, both the plain and the imafw_ forms of the pair are
        // removed, and each only when it is preceded by "&".
        result = if (CNBTrackingInfo.ima_sdk_version != null) {
            result.replace("{sdk_version}", CNBTrackingInfo.ima_sdk_version!!)
        } else {
            result.replace("&ima_sdkv={sdk_version}", "").replace("&imafw_ima_sdkv={sdk_version}", "")
        }

        result = if (CNBTrackingInfo.playername_version != null) {
            result.replace("{playername_version}", CNBTrackingInfo.playername_version!!)
        } else {
            result.replace("&playername_version={playername_version}", "").replace("&imafw_playername_version={playername_version}", "")
        }

        result = if (CNBTrackingInfo.player_size != null) {
            result.replace("{player_size}", CNBTrackingInfo.player_size!!)
        } else {
            result.replace("&sz={player_size}", "").replace("&imafw_sz={player_size}", "")
        }

        // If a feature string exists it replaces {feat_params}; otherwise "&{feat_params}" is
        // removed, so "x=1&{feat_params}" becomes "x=1".
        result = updateVideoAdUrl_feat_params(videoItem, params)?.run { result.replace("{feat_params}", this) } ?: run { result.replace("&{feat_params}", "") }

        result = result.replace("&{dynamic_params}", "")

        return result
    }

    /**
     * Joins the feed as key=value pairs separated by "&" in the map's iteration order, removing
     * every "imafw_" from keys; values are used as plain strings without encoding. For example,
     * {"imafw_a":"1","b":2} gives "a=1&b=2".
     */
    private fun updateClientSideVideoAdUrl_fms_params(): String? {
        return if (fmsParams != null && !fmsParams!!.isEmpty()) {
            val fmsParamsMap = fmsParams!!
            var fmsParamsString = ""

            fmsParamsMap.forEach {
                if (fmsParamsString.isNotEmpty()) {
                    fmsParamsString += "&"
                }
                fmsParamsString += it.key.replace("imafw_", "") + "=" + it.value
            }

            fmsParamsString

        } else {
            null
        }
    }

    /**
     * Uses feat_omit when shouldPlayPreroll is true and feat_nopre when it is false, missing or
     * not a Boolean. A non-String entry gives null, and an empty string is treated as absent.
     */
    private fun updateVideoAdUrl_feat_params(videoItem: CNBVideoItem, params: Map<String, Any>?): String? {
        if (videoItem.freewheel == null || params == null) return null
        val shouldPlayPreroll = params["shouldPlayPreroll"] as? Boolean
        val featParamsString = if (shouldPlayPreroll != null && shouldPlayPreroll) {
            videoItem.freewheel?.get("feat_omit") as? String
        } else {
            videoItem.freewheel?.get("feat_nopre") as? String
        }
        return if (featParamsString == "") null else featParamsString
    }

    fun enableFreewheel(enable: Boolean) {
        enabled = enable
    }


    /**
     * Replaces any earlier feed; passing null makes both ad getters return null afterwards.
     */
    fun receivedFMSFeed(params: Map<String, Any>?) {
        fmsParams = params
    }


}
