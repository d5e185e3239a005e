/*
 * Adapts the shared tracking pipeline to Adobe mobile calls. It stores the advertising id, lets
 * the base build the result, keeps five event names and turns each into a trackState or
 * trackAction call with its own event name and extra params. Events it rejects come back as null
 * or with success set to false, and then the base sends nothing.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase

/**
 * This class is Adobe/Omniture tracking server tracking event processor.
 * It can pick up tracking events from the vendor managing part and processing it
 * and send it to the Adobe/Omniture tracking server.
 */
class CNBTrackingVendorAdobeMobile(subscribeIds: Int) : CNBTrackingVendorBase(subscribeIds) {
    /**
     * Only viewWillAppear, pictureInPicture, chromeCast, belsario and podSelected are sent; any
     * other event is marked unsuccessful and dropped. The device id is refreshed first, so the
     * base setup and every later event see the current advertising id.
     */
    override fun preProcessTrackingSetup(
        eventName: String,
        params: Map<String, Any>?,
        currentNode: CNBPageNode?,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ): CNBTrackingResult? {
        // Set Device Id to deviceId property
        (this.callback as? CNBTrackingVendorMobileCallback)?.getAdvertisingId()?.let {
            // Stored on CNBTrackingInfo before the base setup runs, so this event's tracking
            // already sees the new id; a callback of another type, or one with no id, leaves the
            // old value.
            CNBTrackingInfo.deviceId = it
        }

        // If the base returns null (no node or no tracking), every result?. write below does
        // nothing and null is returned for any event.
        val result = super.preProcessTrackingSetup(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)
        when (eventName) {
            "viewWillAppear" -> {
                // Page views of the video player screen are not sent, and neither are pages
                // without a screenName; for example, screenName Home becomes trackState with event
                // name Home.
                if (currentNode?.pageId == "VideoPlayer") return null
                val screenName = result?.params?.get("screenName") as? String
                if (screenName == null) return null
                result?.methodName = "trackState"
                result?.eventName = screenName
            }
            "pictureInPicture" -> {
                params ?: return null
                result?.methodName = "trackAction"
                result?.eventName = "trackPipClick"
                // Every caller param is copied in and overwrites tracking keys of the same name.
                result?.params?.putAll(params)
            }
            "chromeCast" -> {
                // castState is required and may be of any type; without it nothing is sent.
                val castState = params?.get("castState") ?: return null
                result?.methodName = "trackAction"
                result?.eventName = "castState"
                result?.params?.put("trackCast","trackCast")
                result?.params?.put("castState", castState)
            }
            "belsario" -> {
                val castState = params?.get("castState") ?: return null
                // castSenderApp is optional and is sent as unknown when absent.
                val castSenderApp = params?.get("castSenderApp")
                result?.methodName = "trackAction"
                result?.eventName = "castState"
                result?.params?.put("trackCast","trackCast")
                result?.params?.put("castState", castState)
                result?.params?.put("castType", "belsario")
                result?.params?.put("castSenderApp", castSenderApp ?: "unknown")
            }
            "podSelected" -> {
                result?.methodName = "trackAction"
                result?.eventName = "trackPodSelect"
                // With a node, setupPodSelectTracking rebuilds the pod tracking and result.params
                // is replaced by the node's tracking afterwards; position is passed on only when
                // it is a String.
                currentNode?.let { node ->
                    val item = params?.get("selectedItem") as? CNBBaseItem
                    val position = params?.get("position") as? String
                    val addParams = mutableMapOf<String,Any>()
                    position?.let {
                        addParams["position"] = it
                    }
                    trackingInfoCreator.setupPodSelectTracking(node, item, addParams)
                    result?.params = (node.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                }
            }
            else -> result?.success = false
        }

        return result
    }

    override fun postProcessTrackingSetup(
        result: CNBTrackingResult,
        eventName: String,
        currentNode: CNBPageNode?
    ) {

        // Adds nothing beyond the base step, which appends optimizelyExp.
        super.postProcessTrackingSetup(result, eventName, currentNode)
    }

    override fun getVendorId(): String {
        return "adobeMobile"
    }
}
