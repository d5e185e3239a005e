/*
 * Sends tracking events to a set of vendor objects, keyed by vendor identifier, and holds one
 * platform-specific tracking-info creator that they all share. initializeTrackingManager must run
 * first. It builds the vendor map from a factory, picks the creator by platform type, and seeds
 * tracking info from the app's root page node. Each event method then reads the current page node
 * from the given navigation manager and forwards the event to each vendor with a matching
 * subscription. A callback set later is copied onto every vendor and is also passed along when
 * page tracking is looked up.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingSubscribeId
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback
import com.caldelin.cnbbusinesslogic.tracking.vendors.mobile.CNBTrackingInfoCreatorMobile
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingInfoCreatorOTT

class CNBTrackingManager2Impl {

    /**
     * Null until initializeTrackingManager runs; the notified methods and
     * didStartAutoNextVideoPlay return early while it is null.
     */
    private var vendors: Map<String /* vendor identifier */, CNBTrackingVendorBase> ?= null
    /**
     * Chosen by platform type in createTrackingInfoCreator and passed into every vendor call, so
     * all vendors read from the same creator.
     */
    private var trackingInfo: CNBTrackingInfoCreator ?= null
    /**
     * Kept so that getPageTracking can hand it to the creator.
     */
    private var vendorCallback: CNBTrackingVendorCallback ?= null
    private var delegate: CNBTrackingManager2Delegate ?= null

    /**
     * A null factory falls back to the default one. This method does not give the stored
     * vendorCallback to the new vendors, so setVendorCallback must run afterwards for them to
     * receive it.
     */
    fun initializeTrackingManager(vendorFactory: CNBTrackingVendorFactory?) {
        vendors = (vendorFactory ?: CNBTrackingVendorFactoryDefault())
            .createTrackingVendors(CNBSettings.platformType, CNBSettings.platformName)
        // The creator must exist before the root node is processed below. If there is no app,
        // navigation manager or root node, initialization stops after the vendors and creator are
        // set.
        createTrackingInfoCreator()

        (CNBAppManager.getApp() ?: return).pageNavManager
            ?.rootNode?.run { trackingInfo?.createTrackingInfo(this) }
    }

    /**
     * Before initialization only the stored copy is kept, because no vendors exist yet to receive
     * it.
     */
    fun setVendorCallback(callback: CNBTrackingVendorCallback) {
        vendorCallback = callback
        vendors?.let { vendors ->
            vendors.forEach {
                val vendor = it.value
                vendor.callback = callback
            }
        }
    }

    fun notifiedVideoEvent(eventName: String, params: Map<String, Any> ?= null, videoItem: CNBVideoItem, pageNaviManager: CNBPageNaviManager) {
        // Video events need both the vendors and the creator, so nothing is sent before
        // initialization.
        if (vendors == null || trackingInfo == null ) return

        val currentPageNode = pageNaviManager.currentPageNode
        vendors!!.forEach {
            val vendor = it.value
            if (vendor.isSubscriber(CNBTrackingSubscribeId.videoEvent)) {
                vendor.notifiedVideoEvent(eventName, params, currentPageNode, videoItem, pageNaviManager, trackingInfo!!)
            }
        }
    }

    fun notifiedUIEvent(eventName: String, params: Map<String, Any> ?= null, pageNaviManager: CNBPageNaviManager) {
        if (vendors == null) return

        // The node is read once before the loop, so every vendor gets the same page node.
        val currentPageNode = pageNaviManager.currentPageNode
        vendors!!.forEach {
            val vendor = it.value
            if (vendor.isSubscriber(CNBTrackingSubscribeId.uiEvent)) {
                vendor.notifiedUIEvent(eventName, params, currentPageNode, pageNaviManager, trackingInfo!!)
            }
        }
    }

    fun notifiedAppEvent(eventName: String, params: Map<String, Any> ?= null, pageNaviManager: CNBPageNaviManager) {
        if (vendors == null) return

        val currentPageNode = pageNaviManager.currentPageNode
        vendors!!.forEach {
            val vendor = it.value
            // Vendors are selected by their uiEvent subscription, which is the same test that
            // notifiedUIEvent uses.
            if (vendor.isSubscriber(CNBTrackingSubscribeId.uiEvent)) {
                vendor.notifiedAppEvent(eventName, params, currentPageNode, pageNaviManager, trackingInfo!!)
            }
        }
    }

    /**
     * Goes to every vendor, with no subscription check and no page context.
     */
    fun didStartAutoNextVideoPlay() {
        if (vendors == null) return

        vendors!!.forEach {
            val vendor = it.value
            vendor.didStartAutoNextVideoPlay()
        }
    }

    fun needToUpdateTracking(pageNode: CNBPageNode, trackingMap: Map<String, Any>) {
        val tracking = pageNode.tracking
        // Any tracking value that is not a CNBTrackingInfoNode, including null, makes this a
        // no-op. The method never touches the vendors, so it also works before initialization.
        if (tracking !is CNBTrackingInfoNode) return

        tracking.updateCommonTracking(trackingMap)
    }

    /**
     * Returns null when any of these is missing: the app, the navigation manager, the root node, a
     * child matching pageId, or the tracking info creator.
     */
    fun getPageTracking(pageId: String): Map<String, Any>? {
        return (CNBAppManager.getApp() ?: return null).pageNavManager
            ?.rootNode?.run {
                findChildNode(pageId)?.run { trackingInfo?.getPageTracking(this, params = null, vendorCallback = vendorCallback) }
            }
    }

    private fun createTrackingInfoCreator() {
        // The when is used as an expression with no else branch, so every platform type needs its
        // own branch here.
        trackingInfo = when (CNBSettings.platformType) {
            CNB_PLATFORM_TYPE.ott -> CNBTrackingInfoCreatorOTT()
            CNB_PLATFORM_TYPE.mobile -> CNBTrackingInfoCreatorMobile()
        }
    }
}
