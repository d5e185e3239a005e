package com.caldelin.cnbbusinesslogic.pages

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.CNBShowFrontDoorItem
import com.caldelin.cnbbusinesslogic.items.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pages.visithistory.CNBVisitHistoryManager
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBStateMachine
import com.caldelin.cnbbusinesslogic.utils.CNBStateMachineDelegate

class CNBPageNaviManager(private var rootPageNode: CNBPageNode) : CNBStateMachineDelegate {

    val TAG = "CNBPageNaviManager"

    var delegate: CNBPageNaviCallback? = null
    private var historyManager = CNBVisitHistoryManager()
    private var stateMachine: CNBStateMachine

    var currentPageNode: CNBPageNode? = null
        private set
    private var prevPageNode: CNBPageNode? = null
    private var targetPageNode: CNBPageNode? = null

    private var selectedItem: CNBBaseItem? = null
    private var lastSelectedItem: CNBBaseItem? = null

    private var targetPageId: String? = null
    private var previousPageId: String? = null

    private var isGoToPrevPage = false              //goto previous page
    private var isProcessingForUpdateCurrentPage = false    //set while updating the current page
    private var shouldUpdateFeed: Boolean = true

    private var mIsRecentHistoryCleared: Boolean = false

    var nowPlayingPageNode: CNBPageNode? = null
        private set

    val isRecentHistoryCleared: Boolean
        get() = mIsRecentHistoryCleared

    init {
        CNBLog.printLog("$TAG : constructor ")
        stateMachine = createStateMachine()
    }

    fun startPageNavigation(pageId: String) {
        delegate?.pageNavi_Started()
        targetPageId = pageId
        changeState(CNBNaviState.determiningFlow)
    }

    fun startPageNavigation(selectedItem: CNBBaseItem) {
        delegate?.pageNavi_Started()

        // Tapping the same item again skips the forced feed refresh in checkIfFeedNeedToBeUpdated
        // unless the node itself is flagged stale.
        shouldUpdateFeed = (selectedItem != this.lastSelectedItem)
        this.lastSelectedItem = selectedItem
        this.selectedItem = selectedItem
        changeState(CNBNaviState.determiningFlow)
    }

    fun clearPageNavigationHistory() {
        historyManager.clearHistory()
    }

    fun clearRecentPageNavigationHistory() {
        // nowPlayingPageNode is passed so the return-from-player entry can be kept.
        historyManager.clearRecentHistory(nowPlayingPageNode)
        mIsRecentHistoryCleared = true
    }

    fun updateCurrentPage(pageId: String) {
        // This flag is set and reset in initial, but no shown step reads it.
        isProcessingForUpdateCurrentPage = true
        startPageNavigation(pageId)
    }

    fun executeBackButtonProcess() {
        delegate?.pageNavi_Started()
        isGoToPrevPage = true
        changeState(CNBNaviState.determiningFlow)
    }

    fun isPageHistoryAvailable() = historyManager.count != 0

    fun getCurrentPageId() = currentPageNode?.pageId

    private fun _updateCurrentPage(pageId: String, feedUrl: String?): Boolean {
        if (pageId.isBlank()) return false

        prevPageNode = currentPageNode
        previousPageId = prevPageNode?.pageId
        targetPageId = pageId
        currentPageNode = rootPageNode.findChildNode(targetPageId!!)
        if (null == currentPageNode) return false

        //Check if this node is top level menu node and if not, set received feedUrl to this currentPageNode
        if (!currentPageNode!!.isTopLevelNode && null == currentPageNode?.feedUrl) {
            currentPageNode?.feedUrl = feedUrl
        }

        // True only when the page actually changed; the `?: null` is a no-op, so a null current id
        // compares as null against the previous id.
        return prevPageNode?.pageId != (currentPageNode?.pageId ?: null)
    }

    private fun changeState(toState: CNBNaviState) {
        // Assigning a state re-enters the machine through stateDidChangeFrom, so each _entered*
        // handler runs nested inside the changeState call that led to it, and a whole navigation
        // completes before the public start method returns.
        stateMachine.currentState = toState.name
    }

    private fun createStateMachine(): CNBStateMachine {
        //You can define your own transition (stateMachine function) by adding valid transition
        // (state name that toState can be) to the array.
        val map = mutableMapOf<String, List<String>>()
        map.put(CNBNaviState.initial.name, listOf(CNBNaviState.determiningFlow.name))      //old state name as a key
        map.put(CNBNaviState.determiningFlow.name, listOf(CNBNaviState.gotoNewPage.name, CNBNaviState.gotoPrevPage.name, CNBNaviState.playVideo.name, CNBNaviState.error.name))
        map.put(CNBNaviState.gotoNewPage.name, listOf(CNBNaviState.error.name, CNBNaviState.checkIfFeedNeedToBeUpdated.name))
        map.put(CNBNaviState.gotoPrevPage.name, listOf(CNBNaviState.error.name, CNBNaviState.checkIfFeedNeedToBeUpdated.name, CNBNaviState.finished.name))
        map.put(CNBNaviState.checkIfFeedNeedToBeUpdated.name, listOf(CNBNaviState.error.name, CNBNaviState.finished.name))
        map.put(CNBNaviState.playVideo.name, listOf(CNBNaviState.error.name, CNBNaviState.finished.name))
        map.put(CNBNaviState.error.name, listOf(CNBNaviState.finished.name))
        // finished may only go back to initial; initial only accepts determiningFlow, so every
        // flow must end in finished to make the manager reusable.
        map.put(CNBNaviState.finished.name, listOf(CNBNaviState.initial.name))       //can be back to Init State


        val ret = CNBStateMachine()
        ret.delegate = this
        ret.validTransitions = map
        ret.currentState = CNBNaviState.initial.name

        return ret
    }

    /**
     * Playlist, showlist and front-door items supply endpoint and slug; a video item leaves the
     * page unchanged, and any other item type clears both to null.
     */
    private fun setFeedUrlIfAvailable(destPage: CNBPageNode, selectedItem: CNBBaseItem?) {
        if (null == selectedItem) return

        var urlPart: String? = null
        var slug: String? = null

        //Depending on item, get feedUrl to set the feedUrl to the destPage
        if (selectedItem is CNBPlaylistItem) {
            urlPart = selectedItem.apiEndpoint
            slug = selectedItem.slug
        } else if (selectedItem is CNBShowlistItem) {
            urlPart = selectedItem.apiEndpoint
            slug = selectedItem.slug
        } else if (selectedItem is CNBShowFrontDoorItem) {
            urlPart = selectedItem.apiEndpoint
            slug = selectedItem.slug
        } else if (selectedItem is CNBVideoItem) {
            return
        }

        destPage.feedUrl = urlPart
        destPage.slug = slug
    }

    /**
     * shouldUpdateFeed is deliberately not reset here; it keeps the value from the last item
     * navigation, and a page-id navigation leaves it unchanged.
     */
    private fun _enteredInitial() {
        targetPageId = null
        selectedItem = null
        isGoToPrevPage = false
        isProcessingForUpdateCurrentPage = false
    }

    // Determines which state is executed next.
    private fun _enteredDetermingFlow() {

        CNBLog.printLog("$TAG : _enteredDetermingFlow targetPageId = $targetPageId   and selectedItem = $selectedItem")
        CNBLog.printLog("$TAG : _enteredDetermingFlow currentPageNode.feedUrl = ${currentPageNode?.feedUrl}")

        //If navigation is for BackButton, proceed this way.
        if (this.isGoToPrevPage == true) {
            // The back flag wins over any pending targetPageId or selectedItem.
            changeState(CNBNaviState.gotoPrevPage)
        } else if (null != targetPageId && null == selectedItem) {   // targetPageId is not null and selectedItem is null
            // Navigating to the page already shown is treated as an error, not a no-op.
            if (null != rootPageNode.findChildNode(targetPageId!!)           // and rootPageNode has a childNode whose page ID is targetPageId
                    && currentPageNode?.pageId != targetPageId) {                  // and current page node's pageId is different from targetPageId

                CNBLog.printLog("$TAG : _enteredDetermingFlow  gotoNewPage")
                changeState(CNBNaviState.gotoNewPage)
            } else {
                CNBLog.printLog("$TAG : _enteredDetermingFlow  ERROR")
                changeState(CNBNaviState.error)
            }
        } else if (null == targetPageId && null != selectedItem) {
            //                           ^^^^ selectedItem has an item information

            if (null == currentPageNode) {
                changeState(CNBNaviState.error)
                return
            }

            // Get destination page node of the selectedItem.
            var getDestNode: CNBPageNode? = null
            if (null != currentPageNode) {
                getDestNode = currentPageNode!!.findDestNodeFromEdges(selectedItem!!)
            }

            if (null == getDestNode) {
                //without destination being set, error.
                changeState(CNBNaviState.error)
                return
            }

            //Check if this node is top level menu node
            if (!getDestNode.isTopLevelNode) {
                setFeedUrlIfAvailable(getDestNode, selectedItem!!)
            }

            targetPageId = getDestNode.pageId

            //if this selectedItem is media node ( <- the ndoe is found from currentPageNode from selectedItem), play viedo

            if (currentPageNode?.pageId == targetPageId) {

                previousPageId = targetPageId
                prevPageNode = currentPageNode
                changeState(CNBNaviState.playVideo) //play video

            } else {
                // otherewise show page.
                targetPageNode = getDestNode
                changeState(CNBNaviState.gotoNewPage) // goto new page

            }

        } else {
            //neither a targetPageId alone nor a selectedItem alone, which is invalid
            changeState(CNBNaviState.error)
        }
    }

    // consumes targetPageID.
    private fun _enteredGotoNewPage() {

        CNBLog.printLog("$TAG : _enteredGotoNewPage")

        if (null == targetPageId) {
            changeState(CNBNaviState.error)
            return
        }

        // targetPageNode is only set by item navigation and is never cleared, so for page-id
        // navigation it may still hold a node from an earlier flow; the null check above discards
        // that URL.
        var feedUrl = targetPageNode?.feedUrl

        // If selectedItem is null, means Bottom Navi bar is tapped.
        if (null == selectedItem) feedUrl = null

        //Make targetPageId to currentPageNode
        val fnRet = _updateCurrentPage(targetPageId!!, feedUrl)

        CNBLog.printLog("$TAG : _enteredGotoNewPage  previousPageId = $previousPageId  +++  targetPageId = $targetPageId ")
        CNBLog.printLog("$TAG : _enteredGotoNewPage   targetPageNode?.feedUrl = ${targetPageNode?.feedUrl}")

        if (fnRet) {
            //previousPage != currentPage means that this page navigation goes to different page.

            prevPageNode?.let {
                historyManager.pushHistory(it)
                mIsRecentHistoryCleared = false
            }
            CNBLog.printLog("$TAG : _enteredGotoNewPage currentPageNode.feedurl = ${currentPageNode?.feedUrl}")
            CNBLog.printLog("$TAG : _enteredGotoNewPage nowPlayingNode.feedurl = ${nowPlayingPageNode?.feedUrl}")

            delegate?.pageNavi_GotoNewPage(currentPageNode!!, selectedItem)
        }
        // Reached even when _updateCurrentPage returned false, so a blank or unknown id still runs
        // the feed check, which fails to error if currentPageNode became null.
        changeState(CNBNaviState.checkIfFeedNeedToBeUpdated)
    }

    private fun _enteredGotoPrevPage() {
        //retrieve previous page to currentPageNode
        var historyNodeInfo = historyManager.popHistory()

        if (null == historyNodeInfo) {
            // With history exhausted, back returns once to the page saved before video playback.
            historyNodeInfo = nowPlayingPageNode
            CNBLog.printLog("$TAG : _enteredGotoPrevPage mNowPlayingPageNode pagId = ${nowPlayingPageNode?.pageId}")
        }

        val historyNodeId = historyNodeInfo?.pageId
        val currentNodeId = getCurrentPageId()

        CNBLog.printLog("$TAG : _enteredGotoPrevPage historyNode = $historyNodeId   +++  targetPageId = $targetPageId ++++ currentPageId = $currentNodeId")

        // historyNodeInfo is null only when both history and nowPlayingPageNode are empty; back
        // then just ends the flow.
        if (null == historyNodeInfo) {
            //There is no more history.
            changeState(CNBNaviState.finished)
            return
        }

        //Retrieve the previous PageNode from the rootNode.
        val prevNode = rootPageNode.findChildNode(historyNodeInfo.pageId)
        if (null == prevNode) {
            changeState(CNBNaviState.error)
            return
        }

        //use stored Id
        val fnRet = _updateCurrentPage(historyNodeInfo.pageId, historyNodeInfo.feedUrl)
        if (fnRet) {
            delegate?.pageNavi_GotoPrevPage(prevNode)
        }
        changeState(CNBNaviState.checkIfFeedNeedToBeUpdated)
    }

    private fun _enteredCheckIfFeedNeedToBeUpdated() {

        // check if the node has valid feedUrl for API access.
        if (null == currentPageNode) {
            changeState(CNBNaviState.error)
            return
        }

        val feedUrl = currentPageNode?.feedUrl
        if (currentPageNode!!.isFeedNeedToBeUpdated || shouldUpdateFeed) {

            // A refresh is requested only with a non-blank URL; a flagged node without one is
            // silently finished.
            if (null != feedUrl && !feedUrl.isNullOrBlank()) {
                currentPageNode?.feedWillBeUpdated()
                delegate?.pageNavi_FeedNeedToBeUpdated(currentPageNode!!)
            }

        }
        changeState(CNBNaviState.finished)
    }

    private fun _enteredPlayVideo() {
        // Only CNBVideoItem can play; any other item whose edge points to the current page ends in
        // error.
        val videoInfo = selectedItem as? CNBVideoItem

        if (null != videoInfo) {
            CNBLog.printLog("$TAG :_enteredPlayVideo  previousPageId = $previousPageId" + " currentPageId = ${currentPageNode?.pageId}")

            if (!videoInfo.isAutoPlay) {
                // Auto-play videos leave the return page and history untouched.
                val tempNode = currentPageNode

                CNBLog.printLog("$TAG :_enteredPlayVideo currentPageNode.feedUrl = ${currentPageNode?.feedUrl}")
                //keep current page info to return as nowPlayingNode before playing video.
                tempNode?.let {
                    // A separate node is built from the current one so later changes to the live
                    // node do not alter the saved return page.
                    nowPlayingPageNode = CNBPageNode(it.pageId).apply { copyPageNode(it) }
                }

                //append visit history.
                nowPlayingPageNode?.let {
                    // The copy is pushed, so back from the player pops this snapshot rather than
                    // the live node.
                    historyManager.pushHistory(it)
                    mIsRecentHistoryCleared = false
                }
            }

            delegate?.pageNavi_PlayVideo(videoInfo)
            changeState(CNBNaviState.finished)
        } else {
            changeState(CNBNaviState.error)
        }
    }

    private fun _enteredError() {
        CNBLog.printLog("$TAG : __enteredError")
        delegate?.pageNavi_Error()
        changeState(CNBNaviState.finished)
    }

    private fun _enteredFinished() {
        delegate?.pageNavi_Ended()
        // Entering initial clears targetPageId, selectedItem and the two flags, so the next start
        // call begins from a clean request.
        changeState(CNBNaviState.initial) //go back to initial state.
    }


    //******************** CNBStateMachine delegate method
    override fun shouldChangeToState(newState: String?): Boolean {
        //Invoked when you perform changeState() for the StateMachine,
        // if you would like customize, you can add your(delegate's) validation code here and
        // return true or false to allow or deny the state change
        return true
    }


    override fun stateDidChangeFrom(oldState: String?, newState: String?) {
        //Invoked when stateMachine property.currentState is updated (included state change requested from this event)
        CNBLog.printLog("stateDidChangeFrom(),  oldSate: $oldState,    newState: $newState")

        when (newState) {
            CNBNaviState.initial.name -> {
                this._enteredInitial()
            }
            CNBNaviState.determiningFlow.name -> {
                this._enteredDetermingFlow()
            }
            CNBNaviState.gotoNewPage.name -> {
                this._enteredGotoNewPage()
            }
            CNBNaviState.gotoPrevPage.name -> {
                this._enteredGotoPrevPage()
            }
            CNBNaviState.checkIfFeedNeedToBeUpdated.name -> {
                this._enteredCheckIfFeedNeedToBeUpdated()
            }
            CNBNaviState.playVideo.name -> {
                this._enteredPlayVideo()
            }
            CNBNaviState.error.name -> {
                this._enteredError()
            }
            CNBNaviState.finished.name -> {
                this._enteredFinished()
            }
        }
    }
}
