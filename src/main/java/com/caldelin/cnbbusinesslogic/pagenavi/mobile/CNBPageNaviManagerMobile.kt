/*
 * Wraps a CNBPageNaviManagerMobileImpl built from the given node and forwards every property and
 * call to it unchanged, adding no state or logic of its own. Callers set the callbacks, then drive
 * navigation through the start methods, podSelected, didReceiveJsonData and the app lifecycle
 * hooks. The callback setters and node queries read or write the implementation's fields directly,
 * so the values always reflect its current state.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageNaviManagerMobile(node: CNBPageNode) : CNBPageNaviManager {

    /**
     * The sole holder of navigation state; it is created once in init and never replaced here.
     */
    private var pageNaviManagerImpl: CNBPageNaviManagerMobileImpl

    init {
        pageNaviManagerImpl = CNBPageNaviManagerMobileImpl(node)
    }

    override var nowPlayingVideoItem: CNBVideoItem?
        get() {
            return pageNaviManagerImpl.nowPlayingVideoItem
        }
        set(item) {
            pageNaviManagerImpl.nowPlayingVideoItem = item
        }


    /**
     * Uses the same storage as setCallback: whichever of the two is assigned last is the one the
     * implementation holds.
     */
    var delegate: CNBPageNaviMobileCallback?
        get() {
            return pageNaviManagerImpl.callback
        }
        set(delegate) {
            pageNaviManagerImpl.callback = delegate
        }

    var appDelegate: CNBPageNaviMobileForAppCallback?
        get() {
            return pageNaviManagerImpl.appDelegate
        }
        set(delegate) {
            pageNaviManagerImpl.appDelegate = delegate
        }

    /**
     * Read on each access, not cached here, so changes inside the implementation show up
     * immediately.
     */
    override val rootNode: CNBPageNode?
        get() {
            return pageNaviManagerImpl.rootNode
        }

    override val currentPageNode: CNBPageNode?
        get() {
            return pageNaviManagerImpl.currentPageNode
        }

    fun setCallback(callback: CNBPageNaviMobileCallback?) {
        pageNaviManagerImpl.callback = callback
    }

    fun setResponseData(data: CNBPageMobileNaviResponseData) {
        pageNaviManagerImpl.setResponseData(data)
    }


    fun applicationDidBecomeActive(params: Map<String, Any>?) {
        pageNaviManagerImpl.applicationDidBecomeActive(params)
    }

    fun applicationWillResignActive() {
        pageNaviManagerImpl.applicationWillResignActive()
    }

    fun startPageNavigation(pageId: String) {
        pageNaviManagerImpl.startPageNavigation(pageId)
    }

    fun startPageNavigationByItem(item: CNBBaseItem) {
        pageNaviManagerImpl.startPageNavigationByItem(item)
    }

    fun startPageNavigationToFrontDoorTab(tabId: Int, item: CNBBaseItem) {
        pageNaviManagerImpl.startPageNavigationToFrontDoorTab(tabId, item)
    }

    fun podSelected(item: CNBBaseItem, colIndex: Int?) {
        pageNaviManagerImpl.podSelected(item, colIndex)
    }

    /**
     * The request URL, the possibly null parsed JSON and the status code are passed through as
     * received.
     */
    fun didReceiveJsonData(requestUrl: String, json: Map<String, Any>?, statusCode: Int) {
        pageNaviManagerImpl.didReceiveJsonData(requestUrl, json, statusCode)
    }
}
