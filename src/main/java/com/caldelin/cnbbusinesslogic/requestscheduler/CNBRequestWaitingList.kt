/*
 * Tracks feed requests for one scheduler, grouping each main request with the sub-requests that
 * name it as parent, and relays every lifecycle event to all registered callbacks. Callers
 * register callbacks, set the scheduler id and add requests. When a response arrives, didReceive
 * looks the request up by id and stores its contents and state. It then either finishes a
 * load-more request at once or runs fireNotificationsIfNeed, which sends row and completion
 * notices for main requests and drops those already notified. Request state lives on the tasks
 * themselves as flags.
 */
package com.caldelin.cnbbusinesslogic.requestscheduler

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBBannerAdFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBRequestWaitingList {
    /**
     * Passed to every callback so it can tell which scheduler an event comes from; it stays null
     * until setRequestSchedulerId is called.
     */
    private var requestSchedulerId: String? = null
    private val callbackArray = mutableListOf<CNBRequestSchedulerCallback>()
    /**
     * Keys are main requests and values are their sub-requests; LinkedHashMap keeps insertion
     * order for the search in findRequestByRequestId.
     */
    private val requestMap = LinkedHashMap<CNBRequestTask, MutableList<CNBRequestTask>?>()

    /**
     * Replaces a callback that reports the same non-null id for this scheduler, so registering
     * again does not duplicate events; callbacks with a null id are always appended.
     */
    fun addCallback(callback: CNBRequestSchedulerCallback) {
        val callbackId = callback.getRequestSchedulerCallbackId(requestSchedulerId)
        if (callbackId != null) {
            callbackArray.firstOrNull { it.getRequestSchedulerCallbackId(requestSchedulerId) == callbackId }
                ?.let { eachCallBack ->
                    callbackArray.remove(eachCallBack)
                }
        }

        callbackArray.add(callback)
    }

    /**
     * Returns false without storing anything when the URL is null. Only main requests announce
     * didStartFeedRequest; sub-requests are attached silently to their parent.
     */
    fun addRequest(request: CNBRequestTask): Boolean {
        if (request.requestUrl == null) {
            sendLogMessage("- CNBRequestWaitingList. addRequest(),  ERROR!  requestUrl is null. requestId: ${request?.requestId}")
            return false
        }

        if (request.isThisSubRequest()) {
            addSubRequest(request)
        } else {
            callbackArray.forEach {
                it.didStartFeedRequest(requestSchedulerId, request)
            }
            addMainRequest(request)
        }

        return true
    }

    /**
     * Leaves the waiting list untouched and only forwards the request to every callback.
     */
    fun requestNetworkCall(request: CNBRequestTask) {
        if (request.requestUrl == null) {
            sendLogMessage("- CNBRequestWaitingList. requestNetworkCall(), ERROR! requestUrl is null.")
            return
        }

        callbackArray.forEach {
            it.requestNetworkCall(requestSchedulerId, request)
        }
    }

    /**
     * Entry point for a finished response. An unknown id, or id 0, produces only
     * didFailFeedRequest with a null request.
     */
    fun didReceive(requestId: Int, errorCode: CNBFeedSchedulerErrorCode, subParser: CNBFeedParserInterface?) {
        val parsedContents = subParser?.contents

        val request = findRequestByRequestId(requestId)
        if (request == null) {
            callbackArray.forEach {
                it.didFailFeedRequest(
                    requestSchedulerId,
                    null,
                    requestId,
                    errorCode
                )
            }
            return
        }

        // Contents are stored before error handling, so a failed response still keeps whatever the
        // parser produced.
        request.contents = parsedContents
        request.setState(RequestState.RECEIVED)

        // A blank banner that still parsed contents is marked invalid. A first item that is a
        // component goes to didBannerAdFeedParse whether the banner is blank or not.
        if (subParser is CNBBannerAdFeedParser) {
            if (subParser.isBlankBanner) {
                if (subParser.contents?.size ?: 0 > 0) {
                    request.setState(RequestState.INVALIDDATA)
                }
            }

            val componentItem = subParser.contents?.getOrNull(0) as? CNBComponentItem
            if (componentItem != null) {
                callbackArray.forEach {
                    it.didBannerAdFeedParse(requestSchedulerId, request, componentItem)
                }
            }
        }

        // On error, a load-more request is reported failed and removed. A main request gets an
        // empty didReceiveMainFeed plus a failure and stays in the map. A sub-request falls
        // through to the notification pass, which skips it as invalid.
        if (errorCode != CNBFeedSchedulerErrorCode.success) {
            request.setState(RequestState.INVALIDDATA)

            if (request.isLoadMore) {
                callbackArray.forEach {
                    it.didFailFeedRequest(
                        requestSchedulerId,
                        request as CNBRequestTask,
                        requestId,
                        errorCode
                    )
                }
                deleteRequest(request)
                return
            } else if (!request.isThisSubRequest()) {
                callbackArray.forEach {
                    it.didReceiveMainFeed(requestSchedulerId, request, null)
                    it.didFailFeedRequest(
                        requestSchedulerId,
                        request as CNBRequestTask,
                        requestId,
                        errorCode
                    )
                }
                return
            }
        }

        if (!request.isThisSubRequest()) {
            callbackArray.forEach {
                it.didReceiveMainFeed(requestSchedulerId, request, subParser)
            }
        }

        // Load-more responses bypass row notifications: only the first content item, if it is a
        // component, is delivered, and the request is removed whatever the outcome.
        if (request.isLoadMore) {
            request.setState(RequestState.SENTNOTI)

            val loadMoreComponentItem = processLoadMoreItems(request.contents)
            if (loadMoreComponentItem != null) {
                callbackArray.forEach {
                    it.didReceiveMoreItemsFeed(requestSchedulerId, request, loadMoreComponentItem)
                }
            } else {
                callbackArray.forEach {
                    it.didFailLoadMoreFeedRequest(requestSchedulerId, request, requestId)
                }
            }

            deleteRequest(request)
        } else {
            // Other responses can complete a main request only after its sub-requests are settled,
            // so the whole map is checked again.
            fireNotificationsIfNeed(errorCode)
        }
    }

    /**
     * Asks callbacks in registration order and returns the first non-null URL, or null when none
     * supplies one.
     */
    fun injectRequestUrlForComponent(compItem: CNBComponentItem): String? {
        var requestUrl: String? = null

        for (callback in callbackArray) {
            requestUrl = callback.injectRequestUrlForComponent(requestSchedulerId, compItem)
            if (requestUrl != null) {
                break
            }
        }

        return requestUrl
    }

    fun sendLogMessage(log: String) {
        callbackArray.forEach {
            it.feedScheduler_degugLog(log)
        }
    }

    /**
     * Duplicates are found through the map, so they depend on CNBRequestTask's equals and
     * hashCode.
     */
    private fun addMainRequest(mainRequest: CNBRequestTask) {
        if (requestMap.get(mainRequest) != null) {
            // Already exist
            return
        }

        requestMap.put(mainRequest, mutableListOf())
    }

    /**
     * A sub-request whose parent id is not found is dropped silently. Otherwise it is appended, so
     * sub-requests keep arrival order, and that order later decides their row indexes.
     */
    private fun addSubRequest(subRequest: CNBRequestTask) {
        if (!subRequest.isThisSubRequest()) {
            return
        }

        val mainRequest = findRequestByRequestId(subRequest.parentRequestId) ?: return

        val subItems = requestMap.get(mainRequest)
        if (subItems != null) {
            subItems.add(subRequest)
            requestMap.put(mainRequest, subItems)
        } else {
            requestMap.put(mainRequest, mutableListOf(subRequest))
        }
    }

    /**
     * Checks each main request and then its sub-requests, in map order; id 0 means no request and
     * always returns null.
     */
    fun findRequestByRequestId(requestId: Int): CNBRequestTask? {
        if (requestId == 0) {
            return null
        }

        requestMap.forEach {
            val mRequest = it.key
            val sRequests = it.value

            if (mRequest.requestId == requestId) {
                return mRequest
            }

            if (sRequests != null) {
                sRequests.forEach { sRequest ->
                    if (sRequest.requestId == requestId) {
                        return sRequest
                    }
                }
            }
        }

        return null
    }

    /**
     * Removes a main request together with its sub-request list; sub-requests are never keys, so
     * passing one removes nothing.
     */
    private fun deleteRequest(request: CNBRequestTask) {
        requestMap.remove(request)
    }

    /**
     * Iterates over a copy and collects removals to apply after the loop, so the map is not
     * changed while it is traversed.
     */
    private fun fireNotificationsIfNeed(errorCode: CNBFeedSchedulerErrorCode) {
        val removeRequestArray = mutableListOf<CNBRequestTask>()
        HashMap(requestMap).forEach({
            var mainRequest = it.key as? CNBRequestTask
            var subRequests = it.value as? List<CNBRequestTask>

            if (mainRequest == null) {
                return@forEach
            }

            // Mains still waiting for a response are skipped. Mains already notified are removed
            // here, so a completed main is dropped on the pass after its completion notice.
            if (!mainRequest.hasFlag(RequestState.RECEIVED)) {
                return@forEach
            }

            if (mainRequest.hasFlag(RequestState.SENTNOTI)) {
                removeRequestArray.add(mainRequest)
                return@forEach
            }

            // A failed main is reported with the error code of the current call and then removed.
            if (mainRequest.hasFlag(RequestState.INVALIDDATA)) {
                callbackArray.forEach {
                    it.didFailFeedRequest(
                        requestSchedulerId,
                        mainRequest as CNBRequestTask,
                        mainRequest.requestId,
                        errorCode
                    )
                }
                removeRequestArray.add(mainRequest as CNBRequestTask)
                return@forEach
            }

            // Counts sub-requests already notified or notified now, and that count is the row
            // index for the next received sub-request. Example: subs [SENTNOTI, RECEIVED,
            // INVALIDDATA, RECEIVED] send rows 1 and 2 and complete with count 3.
            var sentNotiCount = 0
            if (subRequests != null && subRequests.isNotEmpty()) {
                // return@run below leaves this block, so a sub-request still loading stops the
                // scan and puts off the completion notice to a later response; rows before it have
                // already been sent.
                run {
                    subRequests.forEach {
                        when {
                            it.hasFlag(RequestState.SENTNOTI) -> {
                                sentNotiCount++
                            }
                            // Timed-out and invalid sub-requests are skipped without counting, so
                            // they leave no gap in row indexes; because this check comes first, a
                            // sub with both INVALIDDATA and RECEIVED is skipped.
                            it.hasFlag(RequestState.TIMEOUT) -> {

                            }
                            it.hasFlag(RequestState.INVALIDDATA) -> {

                            }
                            it.hasFlag(RequestState.RECEIVED) -> {
                                if (sendNoti_didReceiveNextRowFeed(it, sentNotiCount)) {
                                    sentNotiCount++

                                }
                            }
                            else -> {
                                // 로딩 중... 나중에 !!!
                                return@run
                            }
                        }
                    }

                    mainRequest.totalChildSentNotiCount = sentNotiCount
                    sendNoti_didCompleteFeedRequest(mainRequest)
                }
            } else {
                // A main without sub-requests sends its components as consecutive rows starting at
                // index 0, then completes.
                sendNoti_didReceiveNextRowFeed(mainRequest, 0, true)
                sendNoti_didCompleteFeedRequest(mainRequest)
            }
        })


        removeRequestArray.forEach {
            if (requestMap.containsKey(it))
                requestMap.remove(it)
        }
    }

    /**
     * Returns true when a notice was sent, false when contents are missing or the first item is
     * not a component. Injected-row requests send all contents in one call. Multiple-row mode
     * sends each component as its own row, skipping other items without advancing the index.
     * Otherwise only the first item is sent.
     */
    private fun sendNoti_didReceiveNextRowFeed(
        mainRequest: CNBRequestTask?,
        rowIndex: Int,
        isMultipleRows: Boolean = false
    ): Boolean {

        var rowIndex = rowIndex

        val feedArray = mainRequest?.contents
        val firstItem = feedArray?.getOrNull(0) as? CNBComponentItem

        if (feedArray == null || firstItem == null) {
            return false
        }

        if (mainRequest?.isInjectedRowRequest == true) {
            mainRequest.setState(RequestState.SENTNOTI)

            callbackArray.forEach {
                it.didReceiveInjectedRowFeedAt(
                    requestSchedulerId,
                    mainRequest as CNBRequestTask,
                    rowIndex,
                    feedArray
                )
            }

            return true

        } else if (isMultipleRows) {
            // Array<CNBBaseItem>
            var sentCount = 0
            feedArray?.forEach {
                val feedItem = it as? CNBComponentItem
                if (feedItem != null) {
                    sentCount++
                    mainRequest?.setState(RequestState.SENTNOTI)

                    callbackArray.forEach {
                        it.didReceiveNextRowFeed(
                            requestSchedulerId,
                            mainRequest as CNBRequestTask,
                            rowIndex,
                            feedItem
                        )
                    }

                    rowIndex++
                }
            }

            // For a main without sub-requests this becomes the count in didCompleteFeedRequest;
            // e.g. contents [component, non-component, component] send rows 0 and 1 and report 2.
            mainRequest?.totalChildSentNotiCount = sentCount
            return true
        } else {
            // CNBComponentItem
            mainRequest?.setState(RequestState.SENTNOTI)
            callbackArray.forEach {
                it.didReceiveNextRowFeed(
                    requestSchedulerId,
                    mainRequest as CNBRequestTask,
                    rowIndex,
                    firstItem
                )
            }
            return true
        }
    }

    /**
     * Only logs and returns for a sub-request. Marking the main as notified lets the next
     * notification pass remove it.
     */
    private fun sendNoti_didCompleteFeedRequest(mainRequest: CNBRequestTask?) {
        if (mainRequest?.isThisSubRequest() == true) {
            CNBLog.printLog("Error!     request must be main request.")
            return
        }

        mainRequest?.setState(RequestState.SENTNOTI)

        callbackArray.forEach {
            it.didCompleteFeedRequest(
                requestSchedulerId,
                mainRequest as CNBRequestTask,
                mainRequest.totalChildSentNotiCount
            )
        }
    }

    /**
     * Returns the first item only when it is a component; null or empty contents give null, which
     * didReceive reports as a failed load-more.
     */
    private fun processLoadMoreItems(contents: List<CNBBaseItem>?): CNBComponentItem? {
        val loadMoreComponentItem =
            if (contents != null && contents.isNotEmpty()) contents[0] as? CNBComponentItem else null

        return loadMoreComponentItem
    }

    /**
     * Events sent before this call carry a null scheduler id.
     */
    fun setRequestSchedulerId(id: String) {
        requestSchedulerId = id
    }
}
