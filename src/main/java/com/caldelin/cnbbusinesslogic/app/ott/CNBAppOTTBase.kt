/*
 * Controls the OTT app: it builds the page navigation, tracking and feature managers, and
 * registers itself as the navigation manager's delegate and as a feed scheduler callback.
 * Navigation, video, viewability and VPA events are turned into named UI or video events and
 * passed to the tracking manager together with the current navigation manager. Each of these
 * forwarders does nothing unless pageNavManager is a CNBPageNaviManagerOTT, so
 * initialzePageNaviManager must run first, and initializeTrackingManager must also run, or no
 * tracking happens. When a video ends, didFinishVideo picks the next video, or falls back to a
 * default video and the live deeplink. Feed scheduler callbacks are received but ignored.
 */
package com.caldelin.cnbbusinesslogic.app.ott

import com.caldelin.cnbbusinesslogic.app.common.CNBAppCallback
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviManagerOTT
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviOTTForAppCallback
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPagesHierarchyOTT
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBFeedSchedulerErrorCode
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCallback
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager2Delegate
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingVendorFactory
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAManager

/**
 * A logical main class for CNB OTT (ottapp) which implement all the common logic for controlling whole things.
 */
open class CNBAppOTTBase : CNBAppOTT, CNBPageNaviOTTForAppCallback, CNBRequestSchedulerCallback {
    /**
     * TAG doubles as this object's scheduler callback id, so every scheduler that asks gets
     * "CNBAppOTTBase" back.
     */
    private val TAG = "CNBAppOTTBase"

    /**
     * setAppCallback stores a CNBAppOTTCallback here, but the property type is the wider
     * CNBAppCallback, so didFinishVideo reaches the OTT callback only when the stored value has
     * that subtype.
     */
    override var appCallback: CNBAppCallback? = null
    override var pageNavManager: CNBPageNaviManager? = null
    override var trackingManager: CNBTrackingManager? = null
    private var trackingDelegate: CNBTrackingManager2Delegate? = null
    override var featureManager: CNBFeatureManager? = null
    override var vpaManager: CNBVPAManager? = null


    override fun setAppCallback(callback: CNBAppOTTCallback) {
        appCallback = callback
    }

    /**
     * Each call builds a new manager and replaces any earlier one. A null root falls back to the
     * default OTT page hierarchy. Setting appDelegate to this sends the manager's pageNavi_
     * callbacks back into this class.
     */
    override fun initialzePageNaviManager(rootPageNode: CNBPageNode?) {
        val pageNaviManagerOTT = CNBPageNaviManagerOTT(rootPageNode ?: CNBPagesHierarchyOTT.generateDefaultOTTPagesHierarchy())
        pageNaviManagerOTT.appDelegate = this
        pageNavManager = pageNaviManagerOTT
    }

    /**
     * Creates and initializes the tracking manager only once. Later calls, even with a different
     * factory, leave the existing manager as it is.
     */
    override fun initializeTrackingManager(factory: CNBTrackingVendorFactory?) {
        if (trackingManager == null) {
            trackingManager = CNBTrackingManager()
            trackingManager?.initializeTrackingManager(factory)
        }

    }

    /**
     * Uses the same once-only guard. The feature manager is given this object, whose
     * featureManagerDebugLog passes its logs on to appCallback.
     */
    override fun initializeFeatureManager() {
        if (featureManager == null) {
            featureManager = CNBFeatureManager(this)
        }
    }


    /**
     * Only adds this object as a listener. The callbacks it then receives are ignored below, apart
     * from the id it reports and its false answer to requestNetworkCall.
     */
    override fun registerFeedScheduler(feedScheduler: CNBRequestScheduler) {
        feedScheduler.addCallback(this)
    }

    /**
     * With a next video, tracking is told that an auto-next play started, navigation opens that
     * video, and the app callback gets it with false. With no next video, the default video is
     * reported to tracking and to the callback with true, no navigation to it happens, and the
     * live deeplink runs. If the default is null as well, only the deeplink runs.
     */
    override fun didFinishVideo() {
        // Declared as var because it is replaced by the default video when no next video exists.
        var nextVideo = CNBVideoPlaybackManager.getNextVideo()
        // If there is no next video, fall back to the default one.
        val isUsingDefaultVideo = if (nextVideo == null) {
            nextVideo = CNBVideoPlaybackManager.getDefaultVideoItem()
            true
        } else {
            false
        }
        // Runs for either the real next video or the default one, and is skipped only when both
        // are null.
        nextVideo?.let {
            trackingManager?.didStartAutoNextVideoPlay()
            // The default video is never navigated to; the live deeplink below takes its place.
            if (!isUsingDefaultVideo) {
                // Show the next video.
                (pageNavManager as? CNBPageNaviManagerOTT)?.startPageNavigationByItem(it, null, null, null)
            }
            (appCallback as? CNBAppOTTCallback)?.didStartAutoNextVideoPlay(it, isUsingDefaultVideo)
        }
        // Sits outside the let block, so the live deeplink still opens even when no default video
        // item exists.
        if (isUsingDefaultVideo) {
            // Open the live stream through its deeplink.
            val liveDeeplinkUrl = CNBDeeplinkItem.getLiveDeeplinkUrl()
            (pageNavManager as? CNBPageNaviManagerOTT)?.executeDeepLink(liveDeeplinkUrl)
        }
    }


    /* ----------- CNBPageNaviOTTForAppCallback -----------  */

    override fun getPageNaviManager(): CNBPageNaviManager? = pageNavManager as? CNBPageNaviManagerOTT

    override fun getTrackingMgr(): CNBTrackingManager? = trackingManager

    /**
     * Params may be null and are passed on unchanged.
     */
    override fun pageNavi_applicationDidBecomeActive(params: Map<String, Any>?) {
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("appBecomeActive", params, it) }
    }

    override fun pageNavi_GotoNewPage(pageNode: CNBPageNode, selectedItem: CNBBaseItem?, isFinalDest: Boolean) {
        // Only the final destination of a navigation is tracked as viewWillAppear. Pages passed
        // through on the way are skipped.
        if (!isFinalDest)
            return
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("viewWillAppear", null, it) }
    }

    /**
     * Going back always tracks viewWillAppear; pageNode and historyNode are not used.
     */
    override fun pageNavi_GotoPrevPage(pageNode: CNBPageNode, historyNode: CNBVisitHistoryNode) {
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("viewWillAppear", null, it) }
    }

    override fun pageNavi_GotoExit() {
        // i.e., nothing for ott app.
    }

    /**
     * Position is added only when both indexes are known. For example, row 0 and column 1 are sent
     * as "1:2".
     */
    override fun pageNavi_PodSelected(item: CNBBaseItem, rowIndex: Int?, colIndex: Int?) {
        getPageNaviManager()?.let {
            val params = mutableMapOf<String, Any>()
            params.put("selectedItem", item)
            if ((rowIndex != null) && (colIndex != null)) {
                params.put("position", "${rowIndex + 1}:${colIndex + 1}") // Note: Use 1 base index for getting natural number like 1:2
            }
            trackingManager?.notifiedUIEvent("podSelected", params, it)
        }
    }

    /**
     * The flag marks whether this deeplink is a Belsario-type one; every other type sends false.
     */
    override fun pageNavi_executeDeepLink(item: CNBDeeplinkItem) {
        getPageNaviManager()?.let {
            val params = mutableMapOf<String, Any>()
            params.put("deeplinkItem", item)
            params.put("isBelsarioVideoStart", item.deeplinkType == CNBDeeplinkType.belsario)
            trackingManager?.notifiedUIEvent("executeDeeplink", params, it)
        }
    }


    /* ----------- CNBOTTEventReciever -----------  */
    override fun videoEvent_didStartVideo(videoItem: CNBVideoItem) {
        // All six video events share this shape: the event name, null params, the video item and
        // the navigation manager go to notifiedVideoEvent.
        getPageNaviManager()?.let { trackingManager?.notifiedVideoEvent("didStartVideo", null, videoItem, it) }
    }

    override fun videoEvent_didFinishVideo(videoItem: CNBVideoItem) {
        getPageNaviManager()?.let { trackingManager?.notifiedVideoEvent("didFinishVideo", null, videoItem, it) }
    }

    override fun videoEvent_didPauseVideo(videoItem: CNBVideoItem) {
        getPageNaviManager()?.let { trackingManager?.notifiedVideoEvent("didPauseVideo", null, videoItem, it) }
    }

    override fun videoEvent_didResumeVideo(videoItem: CNBVideoItem) {
        getPageNaviManager()?.let { trackingManager?.notifiedVideoEvent("didResumeVideo", null, videoItem, it) }
    }

    override fun videoEvent_didStartAd(videoItem: CNBVideoItem) {
        getPageNaviManager()?.let { trackingManager?.notifiedVideoEvent("didStartAd", null, videoItem, it) }
    }

    override fun videoEvent_didEndAd(videoItem: CNBVideoItem) {
        getPageNaviManager()?.let { trackingManager?.notifiedVideoEvent("didEndAd", null, videoItem, it) }
    }

    /**
     * The three viewability dialog events are tracked as UI events, not video events, and carry
     * the caller's params unchanged.
     */
    override fun videoEvent_ViewabilityDialogForIdle(params: Map<String, Any>) {
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("viewabilityDialogForIdle", params, it) }
    }

    override fun videoEvent_ViewabilityDialogForPlayback(params: Map<String, Any>) {
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("viewabilityDialogForPlayback", params, it) }
    }

    override fun videoEvent_ViewabilityDialogUserDismissed(params: Map<String, Any>) {
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("viewabilityDialogUserDismissed", params, it) }
    }

    /* ----------- CNBVPAEventReceiver -----------  */

    override fun vpaEvent_autoDisplay(params: Map<String, Any>?) {
        // VPA display events pass their params through, while the dismiss events below send null.
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("vpaAutoDisplay", params, it) }
    }

    override fun vpaEvent_autoDismiss() {
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("vpaAutoDismiss", null, it) }
    }

    override fun vpaEvent_manualDisplay(params: Map<String, Any>?) {
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("vpaManualDisplay", params, it) }
    }

    override fun vpaEvent_manualDismiss() {
        getPageNaviManager()?.let { trackingManager?.notifiedUIEvent("vpaManualDismiss", null, it) }
    }

    /**
     * Position is sent exactly as given, unlike pageNavi_PodSelected, which shifts its indexes to
     * start at one.
     */
    override fun vpaEvent_manualSelect(vpaItem: CNBVPAItem, position: Int) {
        getPageNaviManager()?.let {
            val params = mutableMapOf<String, Any>()
            params.put("vpaItem", vpaItem)
            params.put("position", position)
            trackingManager?.notifiedUIEvent("vpaManualSelect", params, it)
        }
    }

    /* ----------- CNBFeatureManagerForAppCallback -----------  */

    override fun featureManagerDebugLog(log: String) {
        // Feature manager logs go to the app callback and are dropped when no callback is set.
        appCallback?.appDebugLog(log)
    }

    /* ----------- CNBRequestSchedulerCallback -----------  */
    override fun didStartFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask) {
        // Not tracking this message.
    }

    override fun didCompleteFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask, totalRowCount: Int) {
        // Not tracking this message.
    }

    override fun didFailFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask?, requestId: Int, errorCode: CNBFeedSchedulerErrorCode) {
        // Not tracking this message.
    }

    /**
     * Returns the same id whichever scheduler id is passed in.
     */
    override fun getRequestSchedulerCallbackId(requestSchedulerId: String?): String {
        return TAG
    }


    /**
     * Answers false to every network call request, whatever the task.
     */
    override fun requestNetworkCall(requestSchedulerId: String?, requestTask: CNBRequestTask) = false // Not implemented

    override fun didReceiveMainFeed(requestSchedulerId: String?, requestTask: CNBRequestTask, parser: CNBFeedParserInterface?) {
        // Not tracking this message.
    }

    override fun didReceiveMoreItemsFeed(requestSchedulerId: String?, requestTask: CNBRequestTask, compItem: CNBComponentItem) {
        // Not tracking this message.
    }

    override fun didReceiveNextRowFeed(requestSchedulerId: String?, requestTask: CNBRequestTask, rowIndex: Int, compItem: CNBComponentItem) {
        // Not tracking this message.
    }

    /**
     * Never supplies an injected request URL for any component.
     */
    override fun injectRequestUrlForComponent(requestSchedulerId: String?, compItem: CNBComponentItem): String? = null

    override fun didReceiveInjectedRowFeedAt(requestSchedulerId: String?, requestTask: CNBRequestTask, rowIndex: Int, items: List<CNBBaseItem>) {
        // Not tracking this message.
    }

    override fun didFailLoadMoreFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask?, requestId: Int) {
        // Not tracking this message.
    }

    override fun feedScheduler_degugLog(log: String) {
        // Not tracking this message.
    }

    override fun didBannerAdFeedParse(requestSchedulerId: String?, requestTask: CNBRequestTask?, compItem: CNBComponentItem) {
        // Not tracking this message.
    }

    override fun someFunctionHere() {
    }

}
