/*
 * Runs page navigation for a TV-style app as a chain of states, and tracks which video is playing
 * and where. Public entry points (startPageNavigation, startPageNavigationByItem,
 * executeBackButtonProcess, executeDeepLink) set the flow's inputs, either targetPageId,
 * selectedItem or isGoToPrevPage. Each then moves the CNBStateMachine to determiningFlow.
 * stateDidChangeFrom sends each new state to an _entered handler, and each handler moves on to the
 * next state until finished returns to initial, which clears the inputs. Delegates are told about
 * page changes, feed refreshes and playback requests. feedHasBeenUpdated is the later half of
 * deeplink and auto-play handling: it runs once the feed a navigation asked for has loaded.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryManager
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBStateMachine
import com.caldelin.cnbbusinesslogic.utils.CNBStateMachineDelegate
import com.caldelin.cnbbusinesslogic.utils.CNBSystem

/**
 * Owns the navigation tree, the visit history and the now-playing snapshot for one root node; it
 * is its own state machine delegate, so every state change comes back through stateDidChangeFrom.
 */
class CNBPageNaviManagerOTTImpl(rootPageNode: CNBPageNode): CNBStateMachineDelegate {
    val TAG = "CNBPageNaviManagerOTTImpl"

    var rootNode: CNBPageNode? = null
        private set
    var currentPageNode: CNBPageNode? = null
        private set
    /**
     * Flow input set by startPageNavigationByItem; _enteredDetermingFlow picks a route by whether
     * this or targetPageId is set, and _enteredInitial clears both once the flow ends.
     */
    private var selectedItem: CNBBaseItem? = null
    private var targetPageId: String? = null
    /**
     * Pending deeplink, set in _enteredCheckIfFeedNeedToBeUpdated and cleared in
     * feedHasBeenUpdated once the matching feed (or any feed, for live, DVR and single-video
     * deeplinks) arrives for the current page.
     */
    var deeplinkItem: CNBDeeplinkItem? = null
        private set
    /**
     * Snapshot of the page, row and video last sent to pageNavi_PlayVideo; the page is a separate
     * CNBPageNode built with copyPageNode rather than the node held in the tree.
     */
    var nowPlayingPageNode: CNBPageNode? = null
        private set
    var nowPlayingRowIndex: Int? = null
        private set
    var nowPlayingVideoItem: CNBVideoItem? = null
        private set

    /**
     * Stays true until the first feedHasBeenUpdated for the current page; while true and auto-play
     * is enabled, that first feed triggers a preferred-video start.
     */
    var isFirstNavigtion = true
    private var isCurrentPageFromBackButton = false
    private var isGoToPrevPage = false
    private var historyManager: CNBVisitHistoryManager? = null
    private var singleVODTargetPageNode: CNBPageNode? = null
    private val INJECTED_ROW_INDEX = 0 // 0: top
    private var stateMachine: CNBStateMachine? = null
    /**
     * One entry per page holding a deeplink video feed injected at INJECTED_ROW_INDEX; entries are
     * dropped by removeInjectedFeedIfNecessary once the user plays something other than that row
     * on that page.
     */
    private var injectedDeeplinkMap: MutableMap<String, CNBInjectedDeepLinkInfo> = mutableMapOf() // key is destPageId
    private var shouldUpdateFeed: Boolean = true // typically after visiting a new page, it will be set to true

    /**
     * Holds the values of every state entered during the current flow, combined with bitwise or;
     * each entry point resets it to initial.value, and startPageNavigationByItem returns it.
     */
    private var visitedState: Int = CNBNaviState.initial.value
    private var deeplinkNeedsRefresh = false

    /**
     * Zero until applicationWillResignActive runs, which applicationDidBecomeActive treats as
     * "never went to background".
     */
    private var timeAppWillResignActive: Long = 0 // seconds

    var delegate : CNBPageNaviOTTCallback? = null
    var appDelegate: CNBPageNaviOTTForAppCallback? = null

    init {
        CNBLog.printLog("$TAG : constructor().")
        initWithRootNode(rootPageNode)
    }

    /**
     * Can be called again after construction; it swaps the root and builds new history and state
     * machine objects but leaves the now-playing, deeplink and page fields as they are.
     */
    fun initWithRootNode(node: CNBPageNode) {
        CNBLog.printLog("$TAG : initWithRootNode().")
        this.rootNode = node
        historyManager = CNBVisitHistoryManager()
        stateMachine = createStateMachine()
    }

    fun applicationDidBecomeActive(params: Map<String, Any>?) {
        CNBLog.printLog("$TAG : applicationDidBecomeActive()")
        val timeAppWillBecomeActive = CNBSystem.getSystemTimeInMillis() / 1000
        // Whole seconds spent in background, e.g. resign at 1000 and become active at 1100 gives
        // 100.
        val intervalAppWillBecomeActiveAfterAppWillResignActive = timeAppWillBecomeActive - timeAppWillResignActive

        if (CNBSettings.enableVideoResumeWhenAppDidBecomeActive) {
            // Live and DVR playback restart only when the app really was backgrounded and stayed
            // away longer than videoResumeTimeIntervalWhenAppResume; VOD items are left alone.
            if (timeAppWillResignActive > 0 &&
                intervalAppWillBecomeActiveAfterAppWillResignActive > CNBSettings.videoResumeTimeIntervalWhenAppResume) {

                if (nowPlayingVideoItem != null && nowPlayingPageNode != null) {
                    if (nowPlayingVideoItem?.videoType==CNBVideoType.live || nowPlayingVideoItem?.videoType==CNBVideoType.dvr) {
                        // Restarts on the saved now-playing page and row, with no preferred row
                        // index.
                        requestVideoStart(nowPlayingVideoItem!!, nowPlayingPageNode!!, nowPlayingRowIndex, null)
                    }
                }
            }
        }

        appDelegate?.pageNavi_applicationDidBecomeActive(params)
    }

    fun applicationWillResignActive() {
        CNBLog.printLog("$TAG : applicationWillResignActive()")
        // Stored in seconds so it can be compared directly with the resume interval setting.
        timeAppWillResignActive = CNBSystem.getSystemTimeInMillis() / 1000
    }

    fun startPageNavigation(pageId: String) {
        CNBLog.printLog("$TAG : startPageNavigation()" + " pageId= " + pageId)
        visitedState = CNBNaviState.initial.value
        delegate?.pageNavi_Started()
        targetPageId = pageId
        // Only targetPageId is set here, so _enteredDetermingFlow looks the page up by id instead
        // of following an edge from the current page.
        changeState(CNBNaviState.determiningFlow)
    }

    fun startPageNavigationByItem(item: CNBBaseItem, ownerPageId: String?, rowIndex: Int?, colIndex: Int?): Int {
        CNBLog.printLog("$TAG : startPageNavigationByItem(),    item: $item")
        visitedState = CNBNaviState.initial.value

        // Choosing the video that is already playing (matched by refId) does nothing and returns
        // initial.value; channel items are excluded, so picking a channel always navigates.
        if (item is CNBVideoItem && item !is CNBChannelItem && nowPlayingVideoItem != null && item.refId == nowPlayingVideoItem?.refId) {
            return visitedState
        }

        // Pod selection is reported only for items the user actually picked on screen, i.e. those
        // with a column index; deeplink and VPA items come from elsewhere.
        if (item !is CNBDeeplinkItem && item !is CNBVPAItem) {
            colIndex?.let {
                appDelegate?.pageNavi_PodSelected(item, rowIndex, colIndex)
            }
        }

        delegate?.pageNavi_Started()

        // convert vpaItem to videoItem.
        val theItem = if(item is CNBVPAItem) CNBVideoItem.getVideoItemFromVPAItem(item)
            else item

        // save nowPlaying information if necessary
        if (ownerPageId != null && (theItem is CNBVideoItem || theItem is CNBDeeplinkItem)) {
            // The owning page is looked up in the tree and copied, so _enteredPlayVideo later
            // plays against the page that held the item even if the current page changes
            // meanwhile.
            val pageNode = rootNode?.findChildNode(ownerPageId)

            if (pageNode != null) {
                val copiedPageNode = CNBPageNode(pageNode.pageId)
                copiedPageNode.copyPageNode(pageNode)
                nowPlayingPageNode = copiedPageNode

                // A null row keeps the previous nowPlayingRowIndex instead of clearing it.
                if (rowIndex != null) {
                    nowPlayingRowIndex = rowIndex
                }
            } else {
                // An unknown owner page clears the snapshot, so a video item from it ends in the
                // error state in _enteredPlayVideo.
                nowPlayingPageNode = null
                nowPlayingRowIndex = null
            }
        }

        // Forces _enteredCheckIfFeedNeedToBeUpdated to refresh the feed even when it has not
        // expired.
        if (ownerPageId != null || item is CNBVPAItem) {
            // looks like new page has been selected.
            shouldUpdateFeed = true
        }

        // set the status and start navigation
        selectedItem = theItem
        // The return value reflects whatever states had been entered by the time changeState
        // returns.
        changeState(CNBNaviState.determiningFlow)
        return visitedState
    }

    fun executeBackButtonProcess() {
        CNBLog.printLog("$TAG : executeBackButtonProcess()")
        visitedState = CNBNaviState.initial.value

        delegate?.pageNavi_Started()
        isGoToPrevPage = true
        changeState(CNBNaviState.determiningFlow)
    }

    // ------------------------------------------------------------------------
    // Deeplink
    // ------------------------------------------------------------------------
    fun executeDeepLink(deeplinkUrl: String) {
        CNBLog.printLog("$TAG : executeDeepLink() deeplinkUrl: $deeplinkUrl")

        val deeplinkItem = CNBDeeplinkItem()

        // An unparsable URL still sends Started before Error, so listeners always see a navigation
        // begin before it fails.
        if (!deeplinkItem.updateWithUrl(deeplinkUrl)) {
            delegate?.pageNavi_Started()
            delegate?.pageNavi_Error()
            return
        }
        var feedInjectionNeededPageId: String? = null
        var injectedFeedIndex: Int? = null

        // A single-video deeplink is shown as an extra row at INJECTED_ROW_INDEX on the single VOD
        // target page; the map entry lets feedHasBeenUpdated inject the row and later play it.
        if (deeplinkItem.isSingleVideoFeedForTVApp() == true) {
            // the single video feed is injected into the single VOD target page
            feedInjectionNeededPageId = singleVODTargetPageNode?.pageId
            val singleVODTargetPageFeedUrl = singleVODTargetPageNode?.feedUrl

            if (feedInjectionNeededPageId != null && singleVODTargetPageFeedUrl != null) {
                injectedFeedIndex = INJECTED_ROW_INDEX

                val deeplinkInfo = CNBInjectedDeepLinkInfo()
                deeplinkInfo.rowIndex = INJECTED_ROW_INDEX
                deeplinkInfo.deeplinkItem = deeplinkItem
                deeplinkInfo.pageFeedUrl = singleVODTargetPageFeedUrl
                deeplinkInfo.deeplinkVideoAlreadyPlayed = false
                injectedDeeplinkMap[feedInjectionNeededPageId] = deeplinkInfo
            } else {
                // Without a target page or its feed URL there is nowhere to inject, so the
                // deeplink is handled as an ordinary item with no owner page.
                feedInjectionNeededPageId = null
            }
        }

        appDelegate?.pageNavi_executeDeepLink(deeplinkItem)
        // Passing the target page and row 0 as owner makes startPageNavigationByItem record that
        // page and row as now playing and force a feed refresh.
        startPageNavigationByItem(deeplinkItem, feedInjectionNeededPageId, injectedFeedIndex, null)
    }

    fun feedHasBeenUpdated(pageId: String, url: String) {
        CNBLog.printLog("$TAG : feedHasBeenUpdated() pageId= $pageId , url= $url" + ",  selectedItem = $selectedItem")
        CNBLog.printLog("$TAG :   -- deeplinkItem urlString=" + deeplinkItem?.urlString)

        // check current page
        if (currentPageNode != null && currentPageNode?.pageId == pageId) {
            // If deeplink is involved, prioritize it
            if (deeplinkItem != null) {
                CNBLog.printLog("$TAG,   -- deeplinkItem is not null")
                // confirm that returned feed url matches original feedUrl
                if (!(deeplinkItem?.isLiveDeeplink() ?: false) && !(deeplinkItem?.isDVRDeeplink() ?: false) && !(deeplinkItem?.isSingleVideoFeedForTVApp() ?: false) && deeplinkItem?.urlString != url) {
                    CNBLog.printLog("$TAG : -- feed recheck before a component deeplink")
                } else {
                    val savedDeeplinkItem = deeplinkItem
                    // Cleared before acting so a later feed for the same page does not replay the
                    // deeplink.
                    deeplinkItem = null

                    if (savedDeeplinkItem?.isDVRDeeplink() ?: false) {
                        CNBLog.printLog("$TAG : feedHasBeenUpdated()  deeplinkItem is dvr, slug=${savedDeeplinkItem?.slug}, start=${savedDeeplinkItem?.startPosition}")
                        isFirstNavigtion = false
                        val videoItem = CNBVideoItem()
                        videoItem.videoType = CNBVideoType.dvr
                        videoItem.videoUrl = savedDeeplinkItem?.playUrl
                        videoItem.slug = savedDeeplinkItem?.slug
                        val start = savedDeeplinkItem?.startPosition
                        // The start position is passed through userInfo under "startPos" unless it
                        // is exactly 0; e.g. 120 stores 120, 0 stores nothing, and a missing value
                        // stores 0.
                        if (start == null || start != 0) {
                            if (videoItem.userInfo == null) {
                                videoItem.userInfo = mutableMapOf()
                            }
                            videoItem.userInfo?.put("startPos", savedDeeplinkItem?.startPosition ?: 0)
                        }
                        requestVideoStart(videoItem, currentPageNode!!, null, null)
                        return
                    } else if (savedDeeplinkItem != null && !savedDeeplinkItem.isSingleVideoFeedForTVApp()) {
                        // Any other non-single-video deeplink asks the delegate for its preferred
                        // video; if none is found (only a default or nothing), the user is sent to
                        // the start page instead.
                        val isVideoPlayStarted = _requestVideoStartByPreferredVideo(currentPageNode!!, savedDeeplinkItem)

                        isFirstNavigtion = false
                        if (!isVideoPlayStarted) {
                            _moveToStartPage()
                        }
                        return
                    }
                }

            } else {
                CNBLog.printLog("$TAG,   -- deeplinkItem is null")
            }

            // Were we previously interested in injected deep link feed and still are?
            val deeplinkInfo = injectedDeeplinkMap[pageId]

            // If an injected deep link was requested, notify delegate as needed
            if (deeplinkInfo != null) {
                if (url == deeplinkInfo.deeplinkItem?.urlString) {
                    // If we're lucky, the feed is already available and we can just play the video
                    if (!deeplinkInfo.deeplinkVideoAlreadyPlayed) {
                        deeplinkInfo.deeplinkVideoAlreadyPlayed = true
                        injectedDeeplinkMap[pageId] = deeplinkInfo
                        CNBLog.printLog("$TAG : feedHasBeenUpdated()  isItDeeplinkFeed is true.")
                        _requestVideoStartByPreferredVideo(currentPageNode!!, deeplinkInfo.deeplinkItem)
                    }
                } else if (deeplinkInfo.pageFeedUrl == url) {
                    // if the items have not yet been injected, do it.
                    val deeplinkItem = deeplinkInfo.deeplinkItem
                    if (deeplinkItem != null && deeplinkItem.isSingleVideoFeedForTVApp()) {
                        delegate?.pageNavi_FeedNeedToBeInjected(currentPageNode!!, INJECTED_ROW_INDEX, deeplinkItem)
                    }
                }

                deeplinkNeedsRefresh = false

            } else {
                // First feed with no deeplink involved: auto-play the preferred or default video,
                // and mark that a later deeplink must refresh its page feed.
                if (isFirstNavigtion && CNBSettings.enableAutoFirstVideoPlay) {
                    _requestVideoStartByPreferredVideo(currentPageNode!!, null)
                    deeplinkNeedsRefresh = true

                    // Find the row of the one previously played (nowPlayingRowIndex)
                } else if (nowPlayingRowIndex == null && delegate != null && nowPlayingPageNode != null) {
                    nowPlayingRowIndex = delegate?.pageNavi_getRowIndexByVideoItem(nowPlayingPageNode!!, nowPlayingVideoItem!!)
                }
            }

            isFirstNavigtion = false

        } else {
            delegate?.pageNavi_degugLog("$TAG: currentPageNode is null or current page is different. pageId: $pageId")
        }
    }

    /**
     * Returns true only when the delegate supplied a preferred video; the default video, if there
     * is one, is still played but returns false so callers can tell the difference.
     */
    private fun _requestVideoStartByPreferredVideo(curPageNode: CNBPageNode, deeplink: CNBBaseItem?) : Boolean {
        var isVideoAutoStarted = false
        var preferredVideo = delegate?.pageNavi_getPreferredVideo(curPageNode, deeplink)

        if (preferredVideo == null) {
            preferredVideo = delegate?.pageNavi_getDefaultVideo()
        } else {
            isVideoAutoStarted = true
        }

        if (preferredVideo != null) {
            requestVideoStart(preferredVideo.videoItem, curPageNode, preferredVideo.rowIndex, preferredVideo.colIndex)
        }
        return isVideoAutoStarted
    }

    // ------------------------------------------------------------------------
    // Start Page Management
    // ------------------------------------------------------------------------
    fun setSingleVODTargetPageNode(pageNode: CNBPageNode?) {
        CNBLog.printLog("$TAG : setSingleVODTargetPageNode()")
        this.singleVODTargetPageNode = pageNode
    }

    fun getCurrentPageId(): String? {
        return currentPageNode?.pageId
    }

    fun getStartPageNode(): CNBPageNode? {
        // The start page is always the root's first child; an empty root gives null.
        return rootNode?.getChildAt(0)
    }

    fun isCurrentFirstPage(): Boolean {
        if (historyManager == null) {
            return false
        }
        // Also true when history is empty, since counts of 0 and 1 both mean there is no page to
        // go back to.
        return (historyManager?.count ?: 0) <= 1
    }

    fun isCurrentPageFromBackButton(): Boolean {
        return isCurrentPageFromBackButton
    }

    fun resetIsCurrentPageFromBackButton() {
        isCurrentPageFromBackButton = false
    }

    private fun _moveToStartPage() {
        val curPageId = getCurrentPageId()
        val defaultPageNode = getStartPageNode()

        CNBLog.printLog("$TAG : _moveToStartPage() curPageId= $curPageId" + ",     defaultPageNode: ${defaultPageNode?.pageId}")

        // Does nothing when the user is already on the start page or either id is missing.
        if (curPageId != null && defaultPageNode?.pageId != null) {
            if (curPageId != defaultPageNode.pageId) {
                if (defaultPageNode.additionalData == null) {
                    defaultPageNode.additionalData = mutableMapOf()
                }
                // The "moveToStartPage" marker travels with the page node to delegates during the
                // navigation; _enteredInitial clears additionalData on the current page when the
                // flow ends.
                defaultPageNode.additionalData?.set("moveToStartPage", "true")
                defaultPageNode.pageId?.let {
                    startPageNavigation(it)
                }
            }
        }
    }

    /**
     * Returns true only when the page exists and differs from the previous current page; a blank
     * id changes nothing, while an unknown id leaves currentPageNode null and returns false.
     */
    private fun _updateCurrentPage(pageId: String): Boolean {
        if (pageId.isBlank()) {
            return false
        }

        // set previous page, current page
        val previousPageNode = currentPageNode
        // targetPageId is overwritten as a side effect, which is why _enteredTopLevelPage saves
        // and restores it around this call.
        targetPageId = pageId
        currentPageNode = rootNode?.findChildNode(pageId)

        if (currentPageNode == null) {
            return false
        }

        return previousPageNode?.pageId != currentPageNode?.pageId
    }

    /**
     * Returns the injected row to remove, or null when the current page has no injection or the
     * user is playing exactly that row on that page. Example: injection at row 0 on page P,
     * playing P row 2 gives 0; playing P row 0 gives null.
     */
    private fun shouldRemoveInjectedFeed(nowPlayingPageId: String, nowPlayingSectIndex: Int): Int? {

        val curPageNodeId = currentPageNode?.pageId ?: return null
        val deeplinkInfo = injectedDeeplinkMap[curPageNodeId] ?: return null

        // the user is watching the injected feed?
        if ((curPageNodeId == nowPlayingPageId) && (deeplinkInfo.rowIndex == nowPlayingSectIndex)) {
            return null
        }
        return deeplinkInfo.rowIndex
    }

    private fun removeInjectedFeedIfNecessary() {
        if (currentPageNode == null || nowPlayingPageNode?.pageId == null) {
            return
        }

        val nowPlayingPageId = nowPlayingPageNode?.pageId
        // -1 stands for an unknown row, so it never matches the injected row and removal goes
        // ahead.
        val nowPlayingSectIndex = nowPlayingRowIndex ?: -1
        val rowIndexForRemovedFeed = shouldRemoveInjectedFeed(nowPlayingPageId!!, nowPlayingSectIndex)

        if (rowIndexForRemovedFeed != null) {
            // user location is different from injected location
            // so that it's better to remove the injected feed
            injectedDeeplinkMap.remove(currentPageNode?.pageId)
            delegate?.pageNavi_InjectedFeedNeedToBeRemoved(currentPageNode!!, rowIndexForRemovedFeed)
        }
    }

    /**
     * nowPlayingSectIndex updates the saved row only when non-null, while preferredRowIndex is
     * passed straight to the delegate; the delegate gets the tree node while the saved snapshot is
     * a copy.
     */
    private fun requestVideoStart(videoItem: CNBVideoItem, nowPlayingPage: CNBPageNode, nowPlayingSectIndex: Int?, preferredRowIndex: Int?) {
        nowPlayingVideoItem = videoItem

        val copiedPageNode = CNBPageNode(nowPlayingPage.pageId)
        copiedPageNode.copyPageNode(nowPlayingPage)
        nowPlayingPageNode = copiedPageNode

        nowPlayingSectIndex?.let {
            nowPlayingRowIndex = it
        }

        delegate?.pageNavi_PlayVideo(videoItem, nowPlayingPage, nowPlayingRowIndex, preferredRowIndex)

        // check if the injected feed should be removed
        removeInjectedFeedIfNecessary()
    }

    private fun getVideoItemForVPAItem(item: CNBVPAItem): CNBVideoItem {
        val videoItem = CNBVideoItem()
        videoItem.daiIU = item.iu
        videoItem.daiAssetId = item.dai_assetId
        videoItem.videoUrl = item.destinationURL
        videoItem.previewUri = item.previewUri
        videoItem.itemTitle = item.headline
        videoItem.mpxRefId = item.mpxRefId
        videoItem.slug = item.destinationChannelSlug
        return videoItem
    }

    fun refreshFeedIfItHasBeenExpired() {
        // refresh current page's feed only if it has expired
        refreshCurrentPageFeedIfNeeded(false)
    }

    /**
     * forceUpdate skips the expiry check; feedWillBeUpdated is called on the node before the
     * delegate is asked to fetch.
     */
    private fun refreshCurrentPageFeedIfNeeded(forceUpdate: Boolean) {
        if (currentPageNode == null) {
            return
        }

        // check whether the feed is expired or not
        if (forceUpdate || (currentPageNode?.doesFeedNeedToBeUpdated() == true)) {
            currentPageNode?.feedWillBeUpdated()
            delegate?.pageNavi_FeedNeedToBeUpdated(currentPageNode!!)
        }
    }

    // state machine
    private fun changeState (toState: CNBNaviState) {
        stateMachine?.setCurrentState(toState.name)
    }

    private fun createStateMachine(): CNBStateMachine {
        val stateMachine = CNBStateMachine()
        stateMachine.delegate = this

        // Maps each state to the states it may move to next. playVideo can only follow
        // determiningFlow, gotoTopLevelPage must be followed by gotoNewPage or error, and every
        // flow ends with finished followed by initial.
        val validTransitions = mutableMapOf<String, List<String>>()
        validTransitions[CNBNaviState.initial.name] = listOf(CNBNaviState.determiningFlow.name)
        validTransitions[CNBNaviState.determiningFlow.name] = listOf(
            CNBNaviState.gotoTopLevelPage.name ,
            CNBNaviState.gotoNewPage.name,
            CNBNaviState.gotoPrevPage.name,
            CNBNaviState.checkIfFeedNeedToBeUpdated.name,
            CNBNaviState.playVideo.name,
            CNBNaviState.error.name,
            CNBNaviState.finished.name )
        validTransitions[CNBNaviState.gotoTopLevelPage.name] = listOf(CNBNaviState.gotoNewPage.name, CNBNaviState.error.name )
        validTransitions[CNBNaviState.gotoNewPage.name] = listOf(CNBNaviState.error.name, CNBNaviState.checkIfFeedNeedToBeUpdated.name)
        validTransitions[CNBNaviState.gotoPrevPage.name] = listOf(CNBNaviState.error.name, CNBNaviState.checkIfFeedNeedToBeUpdated.name, CNBNaviState.finished.name)
        validTransitions[CNBNaviState.checkIfFeedNeedToBeUpdated.name] = listOf( CNBNaviState.error.name, CNBNaviState.finished.name)
        validTransitions[CNBNaviState.playVideo.name] = listOf( CNBNaviState.error.name, CNBNaviState.finished.name)
        validTransitions[CNBNaviState.error.name] = listOf( CNBNaviState.finished.name )
        validTransitions[CNBNaviState.finished.name] = listOf( CNBNaviState.initial.name )
        stateMachine.validTransitions = validTransitions
        // Starting in initial means the first entry point's move to determiningFlow is a listed
        // transition.
        stateMachine.setCurrentState(CNBNaviState.initial.name)

        return stateMachine
    }

    // check feedUrl availability
    private fun getFeedUrlIfAvailable(item: CNBBaseItem) : String? {
        var feedUrl: String? = null
        when (item) {
            is CNBPlaylistItem -> {
                feedUrl = item.apiEndpoint
            }
            is CNBShowlistItem -> {
                feedUrl = item.apiEndpoint
            }
            is CNBIconGridItem -> {
                feedUrl = item.apiEndpoint
            }
            is CNBDeeplinkItem -> {
                feedUrl = item.urlString
            }
        }

        return feedUrl
    }

    // state machine callback
    override fun stateDidChangeFrom(oldState: String?, newState: String?) {
        // Each state's handler runs from here; most handlers finish by calling changeState, so one
        // entry point can pass through several states before reaching initial again.
        when (newState) {
            CNBNaviState.initial.name -> {
                _enteredInitial()
            }
            CNBNaviState.determiningFlow.name -> {
                _enteredDetermingFlow()
            }
            CNBNaviState.gotoTopLevelPage.name -> {
                _enteredTopLevelPage()
            }
            CNBNaviState.gotoNewPage.name -> {
                _enteredGotoNewPage()
            }
            CNBNaviState.gotoPrevPage.name -> {
                _enteredGotoPrevPage()
            }
            CNBNaviState.checkIfFeedNeedToBeUpdated.name -> {
                _enteredCheckIfFeedNeedToBeUpdated()
            }
            CNBNaviState.error.name -> {
                _enteredError()
            }
            CNBNaviState.playVideo.name -> {
                _enteredPlayVideo()
            }
            CNBNaviState.finished.name -> {
                _enteredFinished()
            }
        }
    }

    override fun shouldChangeToState(newState: String?): Boolean {
        // This delegate never vetoes a change; which transitions are allowed is left to
        // validTransitions.
        return true
    }

    private fun _enteredInitial() {
        CNBLog.printLog("$TAG : _enteredInitial targetPageId = $targetPageId" +
                "   and selectedItem = $selectedItem")
        // Resets the inputs of the finished flow so the next entry point starts with only the
        // values it sets itself.
        currentPageNode?.additionalData = null
        targetPageId = null
        selectedItem = null
        isGoToPrevPage = false
    }

    private fun _enteredDetermingFlow() {
        CNBLog.printLog("$TAG : _enteredDetermingFlow targetPageId = $targetPageId" +
                "   and selectedItem = $selectedItem")
        visitedState = visitedState or CNBNaviState.determiningFlow.value

        var destPageNode: CNBPageNode? = null

        // A DVR deeplink always goes to the "tabLive" page directly, skipping the edge lookup and
        // the same-page checks below.
        if (selectedItem is CNBDeeplinkItem) {
            val deeplink = selectedItem as CNBDeeplinkItem

            if (deeplink.isDVRDeeplink()) {
                targetPageId = "tabLive"
                changeState(CNBNaviState.gotoNewPage)
                return
            }
        }

        if (isGoToPrevPage) {
            // goto the previous page
            changeState(CNBNaviState.gotoPrevPage)
            destPageNode = null
        } else if (targetPageId != null && selectedItem == null) {
            // go to the specified page

            destPageNode = rootNode?.findChildNode(targetPageId!!)

            // if the previous page includes the live video and the live tab becomes destination page of startPageNavigation,
            // then the new now playing page is the live tab.
            if (nowPlayingVideoItem?.isLiveItem == true &&
                nowPlayingPageNode?.pageId == "tabNews" &&
                destPageNode?.pageId == "tabLive") {

                nowPlayingPageNode = destPageNode
                nowPlayingRowIndex = null
            }

        } else if (targetPageId == null && selectedItem != null) {
            // Get the destination page node from the current page
            if (currentPageNode == null) {
                changeState(CNBNaviState.error)
                return
            }
            destPageNode = selectedItem?.let { currentPageNode?.findDestNodeFromEdges(it) }
        }

        // Reached as null when both or neither of targetPageId and selectedItem are set, or when
        // the lookup fails.
        if (destPageNode == null) {
            changeState(CNBNaviState.error)
        } else {
            // Only pages below top level get a feed URL here, either from the selected item
            // (videos keep the page's own) or else from the now-playing page.
            if (!destPageNode.isTopLevelNode()) {
                shouldUpdateFeed = true
                // check feedUrl availability
                if (selectedItem != null) {
                    // "selectedItem" has the priority in page navi
                    if (selectedItem !is CNBVideoItem) {
                        destPageNode.feedUrl =  getFeedUrlIfAvailable(selectedItem!!)
                    }
                } else if (nowPlayingPageNode?.feedUrl != null) {
                    destPageNode.feedUrl = nowPlayingPageNode?.feedUrl
                }
            }

            targetPageId = destPageNode.pageId
            // Same page: a video just plays, a deeplink still goes through gotoNewPage so
            // delegates are told, a top-level page needs nothing, and any other page only has its
            // feed checked.
            if (currentPageNode?.pageId == targetPageId) {
                if (selectedItem is CNBVideoItem) {
                    changeState(CNBNaviState.playVideo)
                } else if (selectedItem is CNBDeeplinkItem) {
                    changeState(CNBNaviState.gotoNewPage)
                } else if (destPageNode.isTopLevelNode()) {
                    changeState(CNBNaviState.finished)
                } else {
                    changeState(CNBNaviState.checkIfFeedNeedToBeUpdated)
                }
            } else if (!destPageNode.isTopLevelNode() &&
                    currentPageNode?.getTopLevelNode()?.pageId != null &&
                    currentPageNode?.getTopLevelNode()?.pageId != destPageNode.getTopLevelNode()?.pageId) {
                changeState(CNBNaviState.gotoTopLevelPage)
            } else {
                changeState(CNBNaviState.gotoNewPage)
            }
        }
    }

    private fun _enteredTopLevelPage() {
        CNBLog.printLog("$TAG : _enteredTopLevelPage,  targetPageId = $targetPageId")
        visitedState = visitedState or CNBNaviState.gotoTopLevelPage.value

        if (targetPageId == null) {
            changeState(CNBNaviState.error)
            return
        }

        val targetPageNode = rootNode?.findChildNode(targetPageId!!)

        // find the top level page
        val topLevelPageNode = targetPageNode?.getTopLevelNode()

        if (targetPageNode == null || topLevelPageNode == null) {
            changeState(CNBNaviState.error)
        } else {
            val savedTargetPageId = targetPageId
            // The top-level page becomes current and delegates are told with isFinalDest false,
            // but no history entry is pushed for it.
            _updateCurrentPage(topLevelPageNode.pageId)
            _notifyGotoNewPageEvent(topLevelPageNode, null, false, true)

            // restoring TargetPageId value
            targetPageId = savedTargetPageId
            changeState(CNBNaviState.gotoNewPage)
        }
    }

    private fun _enteredGotoNewPage() {
        CNBLog.printLog("$TAG : _enteredGotoNewPage,  targetPageId = $targetPageId" +
                ",     selectedItem = $selectedItem")
        visitedState = visitedState or CNBNaviState.gotoNewPage.value

        if (targetPageId == null) {
            changeState(CNBNaviState.error)
            return
        }

        // update current page node.
        val isCurrentPageUpdated = _updateCurrentPage(targetPageId!!)

        selectedItem?.let {
            if (it is CNBDeeplinkItem) {
                // Marks that the deeplink's page feed must be fetched, which
                // _enteredCheckIfFeedNeedToBeUpdated reads to decide whether to skip the refresh.
                deeplinkNeedsRefresh = true
            }
        }

        // History is pushed only on a real page change, so revisiting the current page adds no
        // duplicate back step.
        if (isCurrentPageUpdated) {
            // update navigation history.
            val visitHistoryNode = CNBVisitHistoryNode(targetPageId!!)
            historyManager?.pushHistory(visitHistoryNode)

            _notifyGotoNewPageEvent(currentPageNode!!, selectedItem, true, true)

            // check if the injected feed should be removed
            removeInjectedFeedIfNecessary()
        } else if (selectedItem is CNBDeeplinkItem) {
            // check if the injected feed should be removed
            _notifyGotoNewPageEvent(currentPageNode!!, selectedItem, true, false)
            removeInjectedFeedIfNecessary()
        }

        changeState(CNBNaviState.checkIfFeedNeedToBeUpdated)
    }

    private fun _notifyGotoNewPageEvent(curPageNode: CNBPageNode, pageSelectedItem: CNBBaseItem?, isFinalDest: Boolean, fireToAppDele: Boolean) {
        // Any forward navigation cancels the back-button flag set by _enteredGotoPrevPage.
        isCurrentPageFromBackButton = false

        // Stores the item on the node itself, so the node carries the item that opened it.
        curPageNode.pageSelectedItem = pageSelectedItem
        delegate?.pageNavi_GotoNewPage(curPageNode, pageSelectedItem, isFinalDest)

        if (fireToAppDele) {
            appDelegate?.pageNavi_GotoNewPage(curPageNode, pageSelectedItem, isFinalDest)
        }
    }

    private fun _enteredGotoPrevPage() {
        CNBLog.printLog("$TAG : _enteredGotoPrevPage targetPageId = $targetPageId" +
                "   history count = ${historyManager}.getCount()")
        visitedState = visitedState or CNBNaviState.gotoPrevPage.value

        // With one page or none left in history, Back asks the delegate to exit instead of
        // navigating.
        if (historyManager != null && historyManager!!.count <= 1) { // if history count is 1, exit is requested.
            delegate?.pageNavi_GotoExit()
            changeState(CNBNaviState.finished)
            return
        }

        // The previous entry is read before popHistory is called; a null entry ends the flow
        // quietly, without an error.
        val prevPageNode = historyManager?.getPrevPage()
        if (prevPageNode == null) {
            // Move out of application
            changeState(CNBNaviState.finished)
            return
        }

        historyManager?.popHistory()

        val targetPageNode = rootNode?.findChildNode(prevPageNode.pageId)

        if (targetPageNode == null) {
            changeState(CNBNaviState.error)
            return
        }

        // update current page node.
        val isCurrentPageUpdated = _updateCurrentPage(prevPageNode.pageId)

        if (currentPageNode != null) {
            // Delegates are told only when the page really changed; isCurrentPageFromBackButton
            // stays true until the next forward navigation or resetIsCurrentPageFromBackButton.
            if (isCurrentPageUpdated) {
                isCurrentPageFromBackButton = true
                delegate?.pageNavi_GotoPrevPage(currentPageNode!!, prevPageNode)
                appDelegate?.pageNavi_GotoPrevPage(currentPageNode!!, prevPageNode)
            }
        }

        changeState(CNBNaviState.checkIfFeedNeedToBeUpdated)
    }

    private fun _enteredCheckIfFeedNeedToBeUpdated() {
        CNBLog.printLog("$TAG : _enteredCheckIfFeedNeedToBeUpdated,  targetPageId = $targetPageId" +
                ",     selectedItem = $selectedItem")
        visitedState = visitedState or CNBNaviState.checkIfFeedNeedToBeUpdated.value

        if (currentPageNode == null) {
            changeState(CNBNaviState.error)
            return
        }

        // A deeplink item is promoted to the public deeplinkItem here so the later
        // feedHasBeenUpdated for this page can act on it.
        val deeplinkItem = selectedItem as? CNBDeeplinkItem
        if (deeplinkItem != null) {
            this.deeplinkItem = deeplinkItem
        }

        // If true, page navi skips checking the expiration of feed.
        if (deeplinkItem?.isSingleVideoFeedForTVApp() == true && !deeplinkNeedsRefresh) {
            CNBLog.printLog("$TAG : not going to refreshCurrentPageFeed, deeplinkNeedsRefresh = $deeplinkNeedsRefresh")
        } else {
            refreshCurrentPageFeedIfNeeded(shouldUpdateFeed)
        }
        // Reset after each check, so staying on the same page later refreshes only on expiry.
        shouldUpdateFeed = false

        changeState(CNBNaviState.finished)
    }

    private fun _enteredPlayVideo() {
        CNBLog.printLog("$TAG : _enteredPlayVideo,  targetPageId = $targetPageId" +
                ",     selectedItem = $selectedItem")
        visitedState = visitedState or CNBNaviState.playVideo.value

        // when the video item is already specified.
        val videoItem = selectedItem as? CNBVideoItem

        // Plays against the owner page saved by startPageNavigationByItem, not the current page;
        // without that page or a video item the flow ends in error.
        val currentPageNode = nowPlayingPageNode
        if (videoItem != null && currentPageNode != null) {
            requestVideoStart(videoItem, currentPageNode, nowPlayingRowIndex, null)
            changeState(CNBNaviState.finished)
        } else {
            changeState(CNBNaviState.error)
        }
    }

    private fun _enteredError() {
        CNBLog.printLog("$TAG : _enteredError,  targetPageId = $targetPageId" +
                ",     selectedItem = $selectedItem")
        visitedState = visitedState or CNBNaviState.error.value
        // The delegate gets Error before Ended, since the flow always continues to finished.
        delegate?.pageNavi_Error()
        changeState(CNBNaviState.finished)

    }

    private fun _enteredFinished() {
        CNBLog.printLog("$TAG : _enteredFinished,  targetPageId = $targetPageId" +
                ",     selectedItem = $selectedItem")

        visitedState = visitedState or CNBNaviState.finished.value

        // Every flow, successful or not, ends here with pageNavi_Ended and then initial, which
        // clears the flow inputs.
        delegate?.pageNavi_Ended()
        changeState(CNBNaviState.initial)
    }
}
