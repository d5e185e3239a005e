/*
 * Public facade over CNBPageNaviManagerOTTImpl. The constructor builds the implementation from the
 * root node, and every other property and method then forwards to it. Callers set delegate and
 * appDelegate here, but the values are stored on the implementation, which owns all navigation
 * state. Whenever the implementation is absent, reads fall back to null, false or 0, and commands
 * do nothing.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBPageNaviManagerOTT(rootPageNode: CNBPageNode) :
    CNBPageNaviManager {

    private var pageNaviOTT: CNBPageNaviManagerOTTImpl? = null

    /**
     * TAG must stay above the init block, because initializers run top to bottom and the
     * constructor log would otherwise print null instead of the tag.
     */
    val TAG = "CNBPageNaviManagerOTT"

    init {
        CNBLog.printLog("$TAG : constructor ")
        initWithRootNode(rootPageNode)
    }

    fun initWithRootNode(node: CNBPageNode) {
        // The implementation is created only once, so a later call with a different node is
        // ignored and the original root is kept.
        if (pageNaviOTT == null) {
            pageNaviOTT = CNBPageNaviManagerOTTImpl(node)
        }
    }

    override val rootNode: CNBPageNode?
        get() = pageNaviOTT?.rootNode

    override val currentPageNode: CNBPageNode?
        get() = pageNaviOTT?.currentPageNode

    override val nowPlayingVideoItem: CNBVideoItem?
        get() = pageNaviOTT?.nowPlayingVideoItem

    /**
     * The value is not held here, so an assignment made while no implementation exists is dropped
     * and later reads return null.
     */
    var delegate: CNBPageNaviOTTCallback?
        get() = pageNaviOTT?.delegate
        set(value) {
            pageNaviOTT?.delegate = value
        }

    var appDelegate: CNBPageNaviOTTForAppCallback?
        get() = pageNaviOTT?.appDelegate
        set(value) {
            pageNaviOTT?.appDelegate = value
        }

    fun applicationDidBecomeActive(params: Map<String, Any>?) {
        pageNaviOTT?.applicationDidBecomeActive(params)
    }

    fun applicationWillResignActive() {
        pageNaviOTT?.applicationWillResignActive()
    }

    fun startPageNavigation(pageId: String) {
        pageNaviOTT?.startPageNavigation(pageId)
    }

    // for ott
    fun startPageNavigationByItem(
        item: CNBBaseItem,
        ownerPageId: String?,
        rowIndex: Int?,
        colIndex: Int?
    ): Int {
        // Returns 0 when no implementation exists, so callers get the same 0 whether the
        // implementation returned it or was missing.
        return pageNaviOTT?.startPageNavigationByItem(
            item, ownerPageId, rowIndex, colIndex
        ) ?: 0
    }

    // for ott
    fun executeBackButtonProcess() {
        pageNaviOTT?.executeBackButtonProcess()
    }

    // for ott
    fun executeDeepLink(deeplinkUrl: String) {
        pageNaviOTT?.executeDeepLink(deeplinkUrl)
    }

    fun feedHasBeenUpdated(pageId: String, url: String) {
        pageNaviOTT?.feedHasBeenUpdated(pageId, url)
    }

    fun setSingleVODTargetPageNode(pageNode: CNBPageNode?) {
        pageNaviOTT?.setSingleVODTargetPageNode(pageNode)
    }

    // for ott
    val deeplinkItem: CNBDeeplinkItem?
        get() = pageNaviOTT?.deeplinkItem

    // for ott
    val currentPageId: String?
        get() = pageNaviOTT?.getCurrentPageId()

    // for ott
    val startPageNode: CNBPageNode?
        get() = pageNaviOTT?.getStartPageNode()

    // for ott
    val nowPlayingPageNode: CNBPageNode?
        get() = pageNaviOTT?.nowPlayingPageNode

    // for ott
    val nowPlayingRowIndex: Int?
        get() = pageNaviOTT?.nowPlayingRowIndex

    // for ott
    val isCurrentFirstPage: Boolean
        get() = pageNaviOTT?.isCurrentFirstPage() ?: false

    // for ott
    // true if the current page is page from back button move
    val isCurrentPageFromBackButton: Boolean
        get() = pageNaviOTT?.isCurrentPageFromBackButton() ?: false

    fun resetIsCurrentPageFromBackButton() {
        pageNaviOTT?.resetIsCurrentPageFromBackButton()
    }

    // for ott
    // Set / Get First Navigtion
    var isFirstNavigtion: Boolean
        get() = pageNaviOTT?.isFirstNavigtion ?: false
        set(value) {
            // The setter also forwards, and the false fallback on reading applies only while no
            // implementation exists.
            pageNaviOTT?.isFirstNavigtion = value
        }

    fun refreshFeedIfItHasBeenExpired() {
        pageNaviOTT?.refreshFeedIfItHasBeenExpired()
    }

}
