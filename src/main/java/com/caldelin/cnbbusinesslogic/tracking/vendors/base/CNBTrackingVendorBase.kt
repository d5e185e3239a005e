/*
 * Turns app, UI and video events into tracking results and hands them to a callback, as a base for
 * tracking vendors. Every public notify method runs one pipeline: preProcessTrackingSetup builds a
 * CNBTrackingResult from the current page node, and postProcessTrackingSetup adds to it. Only a
 * non-null, successful result reaches the callback. Autoplay and experiment state are kept on
 * CNBTrackingInfo, not on the instance, so all vendors share the same values.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.base

import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureNode
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

/**
 * This class is a foundation class for all tracking vendors which want to send
 * a tracking event to a tracking server.
 */
open class CNBTrackingVendorBase(_subscribeIds: Int) {

    val TAG = "CNBTrackingVendorBase"

    /**
     * Bitmask of the subscription ids this vendor accepts, set once from the constructor argument.
     */
    private var subscribeIds = 0
    /**
     * Receives finished results; while it is null, events are still built but nothing is
     * delivered.
     */
    var callback: CNBTrackingVendorCallback? = null
    private var vendorId: String? = null

    init {
        this.subscribeIds = _subscribeIds
    }

    fun isSubscriber(subscribeId: CNBTrackingSubscribeId): Boolean {
        // True only when every bit of the id's value is set in the mask. For example, mask 0b0101
        // with value 0b0100 gives 0b0100, a match, while value 0b0010 gives 0 and fails. A value
        // of 0 always matches.
        return this.subscribeIds and subscribeId.value == subscribeId.value
    }

    /**
     * The video, UI and app entry points all lead into the same pipeline; the setup hooks tell
     * events apart by eventName.
     */
    open fun notifiedVideoEvent(
        eventName: String,
        params: Map<String, Any>?,
        currentNode: CNBPageNode?,
        videoItem: CNBVideoItem,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ) {
        _notifyTrackingEvent(
            eventName,
            params,
            currentNode,
            pageNaviManager,
            trackingInfoCreator
        )
    }

    open fun notifiedUIEvent(
        eventName: String,
        params: Map<String, Any>?,
        currentNode: CNBPageNode?,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ) {
        _notifyTrackingEvent(
            eventName,
            params,
            currentNode,
            pageNaviManager,
            trackingInfoCreator
        )
    }

    open fun notifiedAppEvent(
        eventName: String,
        params: Map<String, Any>?,
        currentNode: CNBPageNode?,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ) {
        _notifyTrackingEvent(
            eventName,
            params,
            currentNode,
            pageNaviManager,
            trackingInfoCreator
        )
    }

    private fun _notifyTrackingEvent(
        eventName: String,
        params: Map<String, Any>?,
        currentNode: CNBPageNode?,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ) {
        CNBLog.printLog("$TAG : _notifyTrackingEvent, eventName=$eventName")
        // Post-processing runs before the callback so that params it adds, such as optimizelyExp,
        // are part of what is sent; a null or unsuccessful result sends nothing.
        preProcessTrackingSetup(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)?.let { result ->
            if (result.success) {
                postProcessTrackingSetup(result, eventName, currentNode)
                callback?.notifyTrackingEvent(this, result.methodName, result.eventName, result.params)
            }
        }
    }

    fun didStartAutoNextVideoPlay() {
        // Set back to false in preProcessTrackingSetup by a vpaManualSelect or podSelected event.
        CNBTrackingInfo.mediaAutoPlay = true
    }

    open fun preProcessTrackingSetup(
        eventName: String,
        params: Map<String, Any>?,
        currentNode: CNBPageNode?,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ): CNBTrackingResult? {
        CNBLog.printLog("$TAG : preProcessTrackingSetup, eventName=$eventName")
        // Set CNBTrackingInfo.MediaAutoPlay value.
        when (eventName) {
            "vpaManualSelect", "podSelected" -> CNBTrackingInfo.mediaAutoPlay = false
            else -> {}
        }
        // Set CNBTrackingInfo.FusionOptimizely value.
        when (eventName) {
            "fusionOptimizely" -> {
                // The shared value is reset to empty first, so when the required params are
                // missing and the method returns early, no experiment string from an earlier event
                // remains.
                var fusionOptimizelyString = ""

                CNBTrackingInfo.fusionOptimizely = fusionOptimizelyString
                val enabledKeys = params?.get("enabledFeatures") as? MutableList<String> ?: return null
                val activeFeatures = params["activeFeatures"] as? MutableList<CNBFeatureNode> ?: return null
                for (feature in activeFeatures) {
                    // Only enabled features whose experimentKey matches an enabled key, ignoring
                    // case, are added; the break keeps a feature from being added twice when a key
                    // repeats in the list.
                    if (feature.enabled == true) {
                        for (key in enabledKeys) {
                            if (key.equals(feature.experimentKey, true)) {
                                if (fusionOptimizelyString.isNotEmpty()) {
                                    fusionOptimizelyString += "="
                                }
                                fusionOptimizelyString += feature.experimentKey + "=" + feature.variationKey
                                break
                            }
                        }
                    }
                }
                CNBTrackingInfo.fusionOptimizely = fusionOptimizelyString
                CNBLog.printLog("$TAG : preProcessTrackingSetup fusionOptimizely = $fusionOptimizelyString")
            }
            else -> {}
        }

        // The autoplay and experiment updates above have already taken effect, even when a missing
        // node means nothing is sent.
        if (currentNode == null) return null

        trackingInfoCreator.setupTracking(eventName, currentNode, callback)
        (currentNode.tracking as? CNBTrackingInfoNode)?.getAllTracking()?.let { tracking ->
            (params?.get("pushTracking") as? Map<String, Any>)?.let {
                tracking.putAll(it)
            }
            return CNBTrackingResult().apply {
                methodName = "Unknown method"
                this.eventName = eventName
                this.params = tracking
            }
        }
        return null
    }

    open fun postProcessTrackingSetup(
        result: CNBTrackingResult,
        eventName: String,
        currentNode: CNBPageNode?
    ) {
        CNBLog.printLog("$TAG : postProcessTrackingSetup, fusionOptimizely = ${CNBTrackingInfo.fusionOptimizely}")
        // Added only when a non-empty experiment string is held; a result whose params are null is
        // left unchanged.
        if (CNBTrackingInfo.fusionOptimizely.isNotEmpty()) {
            result.params?.put("optimizelyExp", CNBTrackingInfo.fusionOptimizely)
        }
    }

    open fun getVendorId(): String {
        return "unkownVendorID"
    }
}
