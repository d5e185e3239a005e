/*
 * Forwards tracking events, page tracking data and auto-next notifications to a
 * CNBTrackingManager2Impl, and forwards Freewheel ad requests to its own CNBTrackingFreewheel.
 * Each manager instance creates its own implementation and Freewheel objects, and no state is
 * shared between instances. So enableFreewheel and receivedFMSFeed must be called on the same
 * manager that later builds ad URLs or maps. Otherwise those getters return null. The manager also
 * holds trackingDelegate as a public property.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback

class CNBTrackingManager {
    /**
     * Created eagerly with the manager; vendors are supplied later through
     * initializeTrackingManager.
     */
    private var trackingManagerImpl: CNBTrackingManager2Impl = CNBTrackingManager2Impl()


    // Properties
    var trackingDelegate: CNBTrackingManager2Delegate? = null

    /**
     * Initialize vendors used by this tracking manager
     */
    fun initializeTrackingManager(vendorFactory: CNBTrackingVendorFactory?) {
        trackingManagerImpl.initializeTrackingManager(vendorFactory)
    }

    /**
     * Assigns a vendor callback to the tracking manager
     */
    fun setVendorCallback(callback: CNBTrackingVendorCallback) {
        trackingManagerImpl.setVendorCallback(callback)
    }


    /**
     * Tracking Events
     * --------------------------------------------------------------------------------
     */

    /**
     * Notify video, UI and app events
     * eventName: name of the event
     * params: optional event parameters
     */
    fun notifiedVideoEvent(eventName: String, params: Map<String, Any>?, videoItem: CNBVideoItem, pageNaviManager: CNBPageNaviManager) {
        trackingManagerImpl.notifiedVideoEvent(eventName, params, videoItem, pageNaviManager)
    }

    fun notifiedUIEvent(eventName: String, params: Map<String, Any>?, pageNaviManager: CNBPageNaviManager) {
        trackingManagerImpl.notifiedUIEvent(eventName, params, pageNaviManager)
    }

    fun notifiedAppEvent(eventName: String, params: Map<String, Any>?, pageNaviManager: CNBPageNaviManager) {
        trackingManagerImpl.notifiedAppEvent(eventName, params, pageNaviManager)
    }

    /**
     * Update tracking information for page
     */
    fun needToUpdateTracking(pageNode: CNBPageNode, trackingMap: Map<String, Any>) {
        trackingManagerImpl.needToUpdateTracking(pageNode, trackingMap)
    }

    fun getPageTracking(pageId: String): Map<String, Any>? {
        return trackingManagerImpl.getPageTracking(pageId)
    }


    fun didStartAutoNextVideoPlay() {
        trackingManagerImpl.didStartAutoNextVideoPlay()
    }



    // Freewheel
    private var freewheel = CNBTrackingFreewheel()
    /**
     * The Freewheel enabled flag and FMS feed live only in this private instance, so enable it and
     * deliver the feed here before asking for ads.
     */
    fun enableFreewheel(enable: Boolean) { freewheel.enableFreewheel(enable) }
    fun getServerSideAdsIfAvailable(videoItem: CNBVideoItem, params: Map<String, Any>?): Map<String, Any>? {
        return freewheel.getServerSideAdsIfAvailable(videoItem, params)
    }
    /**
     * Returns a filled URL only for vod and dvr items whose freewheel map has a String "fw_link",
     * and only when a non-empty FMS feed has been received.
     */
    fun getClientSideAdsIfAvailable(videoItem: CNBVideoItem, params: Map<String, Any>?): String? {
        return freewheel.getClientSideAdsIfAvailable(videoItem, params)
    }
    fun receivedFMSFeed(params: Map<String, Any>?) {
        freewheel.receivedFMSFeed(params)
    }


}
