/*
 * Base for per-page tracking builders whose open hooks subclasses override, while setupTracking
 * and getPageTracking first clear the page node's temporary map and copy the shared
 * CNBTrackingInfo.deviceId into its static map. setupTracking then calls setupDynamicTracking, so
 * overrides start with an empty temporary map and the current device ID. The put helpers write
 * into the page's CNBTrackingInfoNode maps, and each step does nothing when the page's tracking is
 * not such a node.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.base

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

/**
 * Tracking Info Creator
 */
open class CNBTrackingInfoCreator {

    /**
     * Synchronously returns the tracking data of a page; the base implementation returns null.
     */
    open fun getPageTracking(pageNode: CNBPageNode, params: Map<String, Any>?, vendorCallback: CNBTrackingVendorCallback?): Map<String, Any>? {
        (pageNode.tracking as? CNBTrackingInfoNode)?.resetTemporaryTrackingInfo()
        // The static map keeps its own deviceId copy, so it is refreshed here in case the global
        // value changed after the map was built.
        _updateDeviceId(pageNode)
        return null
    }
    /**
     * virtual interface
     */

    open fun createTrackingInfo(rootNode: CNBPageNode) {

    }

    /**
     * virtual interface
     */
    protected open fun setupDynamicTracking(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorCallback?) {

    }

    /**
     * @param eventName page event name
     * @param pageNode  pageNode be associated with the event
     */
    fun setupTracking(eventName: String, pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorCallback?) {
        (pageNode.tracking as? CNBTrackingInfoNode)?.resetTemporaryTrackingInfo();
        _updateDeviceId(pageNode)
        setupDynamicTracking(pageNode, vendorCallback)
    }

    /**
     * virtual interface
     */
    protected open fun setupStaticTracking(): MutableMap<String, Any> {
        // Reads the global values at call time, so each call reflects the latest CNBTrackingInfo
        // settings; unset fields come through as empty strings.
        val staticInfo: MutableMap<String, Any> = mutableMapOf()
        staticInfo["mediaPartnerId"] = CNBTrackingInfo.mediaPartnerId
        staticInfo["siteType"] = CNBTrackingInfo.siteType
        staticInfo["sitePrimaryRsid"] = CNBTrackingInfo.sitePrimaryRsid
        staticInfo["brandPlatformId"] = CNBTrackingInfo.brandPlatformId
        staticInfo["siteEdition"] = CNBTrackingInfo.siteEdition
        staticInfo["siteCode"] = CNBTrackingInfo.siteCode
        staticInfo["deviceId"] = CNBTrackingInfo.deviceId
        return staticInfo
    }


    /**
     * Writes nothing while the node's common map is still null, that is, before
     * updateCommonTracking has run on it.
     */
    protected fun putTrackingInfoInCommon(pageNode: CNBPageNode, keyName: String, value: Any) {
        (pageNode.tracking as? CNBTrackingInfoNode)?.common?.run {
            put(keyName, value)
        }
    }

    protected fun putTrackingInfoInTemporary(pageNode: CNBPageNode, keyName: String, value: Any) {
        (pageNode.tracking as? CNBTrackingInfoNode)?.temporary?.run {
            put(keyName, value)
        }
    }

    private fun _updateDeviceId(pageNode: CNBPageNode) {
        val trackingNode: CNBTrackingInfoNode = pageNode.tracking as? CNBTrackingInfoNode
                ?: return
        // Only overwrites deviceId in an existing static map; a null staticInfo is left null.
        trackingNode.staticInfo?.run { this["deviceId"] = CNBTrackingInfo.deviceId }
    }


    /**
     * virtual interface
     */
    open fun setupPodSelectTracking(pageNode: CNBPageNode, selectedItem: CNBBaseItem?, params: Map<String, Any>?) {

    }

}
