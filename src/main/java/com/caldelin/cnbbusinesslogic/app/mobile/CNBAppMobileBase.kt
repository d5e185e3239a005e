/*
 * Mobile app implementation that turns navigation, video and app events into tracking calls.
 * Managers are created through the initialize methods. Until initialzePageNaviManager has run,
 * getPageNaviManager returns null, and every event handler except
 * pageNaviMobile_needToUpdateTracking returns without tracking. Otherwise each handler forwards an
 * event name, its parameters and the navigation manager to trackingManager, and the call is
 * skipped silently while trackingManager is null. Video start and ad start also record the
 * now-playing item on the navigation manager, and video finish clears it.
 */
package com.caldelin.cnbbusinesslogic.app.mobile

import com.caldelin.cnbbusinesslogic.app.common.CNBAppCallback
import com.caldelin.cnbbusinesslogic.app.common.CNBAppEventReceiver
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviManagerMobile
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviMobileForAppCallback
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPagesHierarchyMobile
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingVendorFactory

/**
 * Also serves as the navigation manager's app delegate, set in initialzePageNaviManager, and as
 * the receiver that CNBAppManager.getAppEventReceiver returns.
 */
open class CNBAppMobileBase:
    CNBAppMobile,
    CNBPageNaviMobileForAppCallback,
    CNBAppEventReceiver
{
    // Receives debug text from the feature manager and the navigation handlers; while null, that
    // text is dropped.
    override var appCallback: CNBAppCallback? = null
    override var pageNavManager: CNBPageNaviManager? = null
    override var trackingManager: CNBTrackingManager? = null
    override var featureManager: CNBFeatureManager? = null

    // Returns trackingManager as is, so the result is null until initializeTrackingManager has
    // run.
    override fun getTrackingMgr(): CNBTrackingManager?
        {
            return this.trackingManager
        }

    // only a mobile page navi manager counts as available
    override fun getPageNaviManager(): CNBPageNaviManager?
        {
            // The as? cast yields null for any other manager type, so the handlers bail out
            // exactly as if navigation were never initialized.
            return pageNavManager as? CNBPageNaviManagerMobile
        }

    // Replaces any existing navigation manager on every call, unlike the tracking and feature
    // initializers, which keep their first instance.
    override fun initialzePageNaviManager(rootPageNode : CNBPageNode?) {
        // A null root falls back to the default mobile page hierarchy.
        val pagesHierarchy = rootPageNode ?: CNBPagesHierarchyMobile.generateDefaultPagesHierarchy()
        val pageNaviManagerMobile = CNBPageNaviManagerMobile(pagesHierarchy)
        // Registers this object as the manager's app delegate; this class implements
        // CNBPageNaviMobileForAppCallback, whose pageNaviMobile_ methods follow.
        pageNaviManagerMobile.appDelegate = this
        this.pageNavManager = pageNaviManagerMobile
    }

    override fun initializeTrackingManager(factory: CNBTrackingVendorFactory?) {
        // Repeat calls are no-ops, so once a manager exists a later factory argument has no
        // effect.
        if (trackingManager == null) {
            trackingManager = CNBTrackingManager()
            // Vendor setup is handed to the new manager along with the factory, which may be null.
            trackingManager?.initializeTrackingManager(factory)
        }
    }

    override fun initializeFeatureManager() {
        if (featureManager == null) {
            // Passes this object as the manager's callback, so featureManagerDebugLog output
            // reaches appCallback.
            featureManager = CNBFeatureManager(this)
        }
    }


    override fun featureManagerDebugLog(log: String) {
        appCallback?.appDebugLog(log)
    }

    // Stores the mobile callback in the shared appCallback field, replacing any earlier one.
    override fun setAppCallback(callback: CNBAppMobileCallback) {
        appCallback = callback
    }


    override fun pageNaviMobile_applicationDidBecomeActive(params: Map<String, Any>?) {
        val naviManager = getPageNaviManager() ?: return
        trackingManager?.notifiedUIEvent("appBecomeActive", params, naviManager)
    }


    override fun pageNaviMobile_GotoNewPage(params: Map<String, Any>?, pageNode: CNBPageNode) {
        appCallback?.appDebugLog("- pageNavi_GotoNewPage()  start.. pageId: ${pageNode.pageId}")
        // Unlike the other handlers, a missing navigation manager is logged before returning.
        val naviManager = getPageNaviManager() ?: run {
            appCallback?.appDebugLog("- pageNavi_GotoNewPage()  Error.  pageNaviManager is null.")
            return
        }
        // A null current page is only logged; the viewWillAppear tracking below still runs.
        naviManager.currentPageNode ?: appCallback?.appDebugLog("- pageNavi_GotoNewPage()  Error.  curNode is null.")

        trackingManager?.notifiedUIEvent("viewWillAppear", params, naviManager)
    }


    override fun pageNaviMobile_PodSelected(item: CNBBaseItem, rowIndex: Int?, colIndex: Int?) {
        val naviManager = getPageNaviManager() ?: return

        val param = mutableMapOf<String, Any>("selectedItem" to item)
        // Position is one-based and stored as a string: colIndex 0 gives "1", colIndex 2 gives
        // "3". A null colIndex leaves the key out.
        if (colIndex != null) {
            param["position"] = (colIndex + 1).toString()
        }
        trackingManager?.notifiedUIEvent("podSelected", param, naviManager)
    }


    override fun pageNaviMobile_executeDeepLink(item: CNBDeeplinkItem) {
        val naviManager = getPageNaviManager() ?: return

        trackingManager?.notifiedUIEvent("executeDeeplink", null, naviManager)
    }


    override fun pageNaviMobile_needToUpdateTracking(pageNode: CNBPageNode, trackingMap: Map<String, Any>) {
        // Skips the navigation-manager check, so this runs whenever trackingManager exists.
        trackingManager?.needToUpdateTracking(pageNode, trackingMap)
    }


    override fun videoEvent_didStartVideo(videoItem: CNBVideoItem) {
        val naviManager = getPageNaviManager() ?: return
        (naviManager as? CNBPageNaviManagerMobile)?.nowPlayingVideoItem = videoItem
        // The navigation manager already holds the new item when this tracking call runs.
        trackingManager?.notifiedVideoEvent("didStartVideo", null, videoItem, naviManager)
    }
    override fun videoEvent_didFinishVideo(videoItem: CNBVideoItem) {
        val naviManager = getPageNaviManager() ?: return
        (naviManager as? CNBPageNaviManagerMobile)?.nowPlayingVideoItem = null
        // Clearing comes first, so the navigation manager shows nothing playing while
        // didFinishVideo is tracked.
        trackingManager?.notifiedVideoEvent("didFinishVideo", null, videoItem, naviManager)
    }
    override fun videoEvent_didPauseVideo(videoItem: CNBVideoItem) {
        val naviManager = getPageNaviManager() ?: return
        // Pause and resume leave the now-playing item untouched.
        trackingManager?.notifiedVideoEvent("didPauseVideo", null, videoItem, naviManager)
    }
    override fun videoEvent_didResumeVideo(videoItem: CNBVideoItem) {
        val naviManager = getPageNaviManager() ?: return
        trackingManager?.notifiedVideoEvent("didResumeVideo", null, videoItem, naviManager)
    }
    override fun videoEvent_didStartAd(videoItem: CNBVideoItem) {
        val naviManager = getPageNaviManager() ?: return
        (naviManager as? CNBPageNaviManagerMobile)?.nowPlayingVideoItem = videoItem
        // An ad start also becomes the now-playing item; didEndAd below does not change it.
        trackingManager?.notifiedVideoEvent("didStartAd", null, videoItem, naviManager)
    }
    override fun videoEvent_didEndAd(videoItem: CNBVideoItem) {
        val naviManager = getPageNaviManager() ?: return
        trackingManager?.notifiedVideoEvent("didEndAd", null, videoItem, naviManager)
    }


    // App events pass their params map straight through under a fixed event name.
    override fun appEvent_ChromeCast(params: Map<String, Any>) {
        val naviManager = getPageNaviManager() ?: return
        trackingManager?.notifiedUIEvent("chromeCast", params, naviManager)
    }
    override fun appEvent_Belsario(params: Map<String, Any>) {
        val naviManager = getPageNaviManager() ?: return
        trackingManager?.notifiedUIEvent("belsario", params, naviManager)
    }
    override fun appEvent_PictureInPicture(params: Map<String, Any>) {
        val naviManager = getPageNaviManager() ?: return
        trackingManager?.notifiedUIEvent("pictureInPicture", params, naviManager)
    }
}
