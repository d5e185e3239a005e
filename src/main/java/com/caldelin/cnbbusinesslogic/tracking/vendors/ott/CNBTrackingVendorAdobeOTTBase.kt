/*
 * Maps generic tracking events to Adobe-style calls for the OTT app. Each event name picks a
 * method name ("trackState" for screen views, "trackAction" otherwise) and a vendor event name.
 * Most branches have the OTT info creator fill the current page node's tracking, then copy its
 * collected values into the result's params. Branches edit the base class's result in place,
 * except app activation, which builds a new one. The ad-playing flag is set by ad and video start
 * events and read by manual push alert display tracking, so those start events must pass through
 * here first.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase

open class CNBTrackingVendorAdobeOTTBase(subscribeIds: Int) : CNBTrackingVendorBase(subscribeIds) {

    /**
     * Holds whether an ad is playing. Only the fallback branch writes it ("didStartAd" sets true,
     * "didStartVideo" sets false), and only "vpaManualDisplay" reads it.
     */
    private var isAdPlaying: Boolean = false

    override fun getVendorId(): String {
        return "adobeOTT"
    }

    override fun preProcessTrackingSetup(eventName: String, params: Map<String, Any>?,
                                         currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager,
                                         trackingInfoCreator: CNBTrackingInfoCreator): CNBTrackingResult? {
        // This check runs before the base call, so a creator that is not the OTT kind returns null
        // without the base setup ever running.
        val creator = trackingInfoCreator as? CNBTrackingInfoCreatorOTT ?: return null
        // May be null. Every write below then goes through ?. and does nothing, and the method
        // returns null, except for "appBecomeActive", which replaces it.
        var trackingResult = super.preProcessTrackingSetup(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)

        when (eventName) {
            "viewWillAppear" -> {
                // A screen view with no String "screenName" in the base params yields null, so no
                // state call is made.
                val screenName = trackingResult?.params?.get("screenName") as? String ?: return null
                trackingResult?.methodName = "trackState"
                trackingResult?.eventName = screenName
            }

            "vpaAutoDismiss" -> {
                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackPushDismissAuto"

                currentNode?.let {
                    // The creator writes the dismiss data into the node's tracking. The next line
                    // then reads it back through getAllTracking. If the node's tracking is not a
                    // CNBTrackingInfoNode, params becomes null.
                    creator.setupVPADismissTracking(it, "trackPushDismissAuto", (callback as? CNBTrackingVendorOTTCallback)?.getVPAItems())

                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                }
            }

            "vpaManualDismiss" -> {
                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackPushDismissManual"

                currentNode?.let {
                    creator.setupVPADismissTracking(it, "trackPushDismissManual", (callback as? CNBTrackingVendorOTTCallback)?.getVPAItems())

                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                }
            }

            "vpaManualSelect" -> {
                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackPushAlertSelect"

                currentNode?.let {
                    val vpaItem = params?.get("vpaItem") as? CNBVPAItem

                    // Accepts the position as an Int or a Long, and otherwise uses 0. For example,
                    // 5L becomes 5, and "5" (a String) becomes 0.
                    val position = params?.get("position") as? Int
                            ?: (params?.get("position") as? Long)?.toInt() ?: 0

                    if (vpaItem != null) {
                        creator.setupVPASelectTracking(it, vpaItem, position)
                    } else {
                        // Without a "vpaItem", the result keeps its action names but keeps the
                        // base params, not the node tracking.
                        return trackingResult
                    }

                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                }
            }

            "vpaAutoDisplay" -> {
                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackPushAlertDisplayedAuto"

                currentNode?.let {
                    val vpaItems = (callback as? CNBTrackingVendorOTTCallback)?.getVPAItems()
                    vpaItems?.let { items ->
                        creator.setupVPADisplayAutoTracking(it, items, pageNaviManager.nowPlayingVideoItem)
                    }
                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                    // Counts the callback's VPA items, for example "3" for three items, or "0"
                    // when the callback gives no list. This only happens if params is non-null
                    // after the copy above.
                    trackingResult?.params?.put("activePushAlerts", (vpaItems?.size ?: 0).toString())
                }
            }

            "vpaManualDisplay" -> {
                // A manual display during an ad gives "1" to both ad-break keys below. Once
                // "didStartVideo" has been seen, both get "0".
                val adBreak = if (isAdPlaying) "1" else "0"

                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackPushAlertDisplayManual"
                currentNode?.let {

                    val vpaItems = (callback as? CNBTrackingVendorOTTCallback)?.getVPAItems()
                    // Builds the node tracking with the same creator call as "vpaAutoDisplay". The
                    // manual flags are then added on top.
                    vpaItems?.let { items ->
                        creator.setupVPADisplayAutoTracking(it, items, pageNaviManager.nowPlayingVideoItem)
                    }
                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                    trackingResult?.params?.put("activePushAlerts", ((vpaItems?.size ?: 0)).toString())
                    trackingResult?.params?.put("pushAlertDisplayedManual", "1")
                    trackingResult?.params?.put("pushAlertDisplayedAutoAdbreak", adBreak)
                    trackingResult?.params?.put("pushAlertManualAdbreak", adBreak)
                }
            }

            "viewabilityDialogForIdle" -> {
                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackViewabilityPrompt"
                currentNode?.let {
                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                    trackingResult?.params?.put("promptType", "Idle timeout")
                }
                // Added outside the node block, so it reaches the base params even when there is
                // no current node.
                trackingResult?.params?.put("optimizelyExp", CNBTrackingInfo.fusionOptimizely)
            }

            "viewabilityDialogForPlayback" -> {
                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackViewabilityPrompt"
                currentNode?.let {
                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                    trackingResult?.params?.put("promptType", "Playback timeout")
                }
                trackingResult?.params?.put("optimizelyExp", CNBTrackingInfo.fusionOptimizely)
            }

            "viewabilityDialogUserDismissed" -> {
                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackViewabilityPrompt"
                currentNode?.let {
                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()

                    val pt = params?.get("promptType") as? String
                    pt?.let { promptType ->
                        trackingResult?.params?.put("promptType", promptType)
                    }
                    val oc = params?.get("onClick") as? String
                    oc?.let { onClick ->
                        trackingResult?.params?.put("onClick", onClick)
                    }
                }
                trackingResult?.params?.put("optimizelyExp", CNBTrackingInfo.fusionOptimizely)
            }

            "appBecomeActive" -> {
                // Drops the base result. The creator's app-activation info becomes the params
                // instead.
                trackingResult = CNBTrackingResult()
                trackingResult.methodName = "trackAction"
                trackingResult.eventName = "trackAppBecomeActive"
                val trackingInfo = creator.getAppBecomeActiveTracking()

                // Caller params are copied in after the creator's values, so a caller key replaces
                // a creator key of the same name.
                params?.forEach {
                    trackingInfo.put(it.key, it.value)
                }

                trackingResult.params = trackingInfo
            }

            "podSelected" -> {
                trackingResult?.methodName = "trackAction"
                trackingResult?.eventName = "trackPodSelect"
                currentNode?.let {
                    val selectItem = params?.get("selectedItem") as? CNBBaseItem

                    val tracking = mutableMapOf<String, Any>()

                    // Only a String position is kept. An Int position is dropped, unlike in
                    // "vpaManualSelect".
                    val position = params?.get("position") as? String
                    position?.let {
                        tracking["position"] = it
                    }

                    (callback as? CNBTrackingVendorOTTCallback)?.nowPlayingComponentTitle?.let {
                        tracking["nowPlayingComponentTitle"] = it
                    }

                    // selectItem may be null here and is passed on as is.
                    creator.setupPodSelectTracking(it, selectItem, tracking)

                    trackingResult?.params = (it.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                }
            }

            // Other events only update the ad state and are marked unsuccessful
            else -> {
                if (eventName == "didStartVideo") {
                    isAdPlaying = false
                } else if (eventName == "didStartAd") {
                    isAdPlaying = true
                }

                // The base result is still returned, but marked unsuccessful, including for the
                // two start events above.
                trackingResult?.success = false
            }
        }

        return trackingResult
    }
}
