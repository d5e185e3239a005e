package com.caldelin.cnbbusinesslogic.requestscheduler

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.ott.base.CNBFeedParserProxyImpl
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBLiveDoorFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.toMapWithObject

/**
 *
 * This class is for creating and managing feed request objects.
 * This holds a waiting list of request objects.
 *
 *
 * After a feed is parsed, it creates sub requests for the lazy fetch children of its contents.
 *
 *
 * ******* Attributes. ********
 * 1. Request waiting list - List of CNBRequestTask objects
 *
 *
 * [CNBRequestScheduler] wraps this class.
 * 
 */
public class CNBRequestSchedulerImpl {
    private val TAG: String = "CNBRequestSchedulerImpl"

    private var requestWaitingList: CNBRequestWaitingList = CNBRequestWaitingList()
    private var cacheDelegate:CNBRequestSchedulerCacheDelegate? = null

    public fun setRequestSchedulerId(id:String) {
        requestWaitingList.setRequestSchedulerId(id)
    }

    public fun addCallback(callback: CNBRequestSchedulerCallback) {
        requestWaitingList.addCallback(callback)
    }

    public fun createRequestByUrl(url:String, reqUserInfo:Map<String, Any>?,
                     parentRequestId:Int = 0, isLoadMore:Boolean = false) : CNBRequestTask {
        val newRequestId:Int = CNBRequestTask.newRequestId
        val newRequest = CNBRequestTask()
        newRequest.requestId = newRequestId
        newRequest.requestUrl = url
        newRequest.reqUserInfo = reqUserInfo
        newRequest.parentRequestId = parentRequestId
        newRequest.isLoadMore = isLoadMore

        return newRequest
    }

    public fun findRequestById(requestId:Int): CNBRequestTask? {
        val request = requestWaitingList.findRequestByRequestId(requestId)
        return if (request != null)request else null
    }

    public final fun isParentRequest(requestId:Int):Boolean {
        val rootRequest = findRequestById(requestId)
        return (rootRequest != null && rootRequest.parentRequestId == 0)
    }

    public fun addRequest(request:CNBRequestTask) {
        // The network call is made only if the request was added to the waiting list.
        val added = requestWaitingList.addRequest(request)
        if (added)
            requestWaitingList.requestNetworkCall(request)
    }

    /**
     * Each outcome ends in exactly one didReceive call for the id, and the checks run in order:
     * null payload, non-map payload, unknown request, empty contents, parse failure.
     */
    public fun didReceiveJsonData(requestId:Int, jsonObj:Any?) {
        /**
         * Treat as json error if there is no json object.
         */
        if (jsonObj == null) {
            CNBLog.printLog("$TAG : didReceiveJsonData(),  json error. id: $requestId")
            requestWaitingList.didReceive(requestId = requestId,
                    errorCode = CNBFeedSchedulerErrorCode.response_json_error, subParser = null)
            return
        }

        /**
         * Treat as format error if the json object can't be converted to a [Map].
         */
        val convertedMap = toMapWithObject(jsonObj)
        if (convertedMap == null) {
            requestWaitingList.sendLogMessage("$TAG : didReceiveJsonData(),  json datatype error. id: $requestId")
            requestWaitingList.didReceive(requestId = requestId,
                    errorCode = CNBFeedSchedulerErrorCode.response_format_error, subParser = null)
            return
        }

        // Looked up after the payload checks, so a bad payload is reported even for an id that is
        // not in the list.
        val processingRequest = requestWaitingList.findRequestByRequestId(requestId)
        if (processingRequest == null || processingRequest.requestUrl == null) {
            requestWaitingList.sendLogMessage("$TAG : didReceiveJsonData(),  Cannot find request. id: $requestId")
            requestWaitingList.didReceive(requestId = requestId,
                    errorCode = CNBFeedSchedulerErrorCode.unknown_error, subParser = null)
            return
        }

        /**
         * Try to parse.
         */
        val parserProxy = CNBFeedParserProxyImpl()
        val parsingResult = parserProxy.executeProxyParser(json = convertedMap, requestUrl = processingRequest.requestUrl)
        val subParser = parserProxy.subParser
        // Return if the parsing result doesn't exist.
        if (subParser?.contents == null || subParser.contents!!.size == 0) {
            requestWaitingList.sendLogMessage("$TAG : didReceiveJsonData(),  empty contents. " +
                    "result: $parsingResult, feedUrl: ${processingRequest.requestUrl}, errorMsg: ${parserProxy.errorMsg}")
            requestWaitingList.didReceive(requestId = requestId,
                    errorCode = CNBFeedSchedulerErrorCode.empty_contents, subParser = null)
            return
        }

        // Return if there was any error.
        if (!parsingResult || subParser == null) {
            CNBLog.printLog("$TAG : didReceiveJsonData(),  parsing error.")
            requestWaitingList.didReceive(requestId = requestId,
                    errorCode = CNBFeedSchedulerErrorCode.parsing_error, subParser = null)
            return
        }

        // Only ever set to true here, so a later parse never clears a flag the parent passed down.
        if (subParser.needToCopyCompItemToSubRequest) {
            processingRequest.needToCopyCompItemToSubRequest = true
        }

        // If it is loading more items feed, don't add further sub requests to the request.
        if (!processingRequest.isLoadMore) {
            // Runs before didReceive for this request, so sub requests are queued before the
            // parent's success is reported.
            didReceiveWithParser(processingRequest, subParser)

            /**
             * If the sub request should refer to the original component item of the parent request,
             * copy its properties into the single component item received by the sub request.
             */
            if (processingRequest.needToCopyCompItemToSubRequest && processingRequest.isThisSubRequest()) {
                // The copy needs the parent still in the waiting list; if it is gone, nothing is
                // copied.
                val parentRequestExist = requestWaitingList.findRequestByRequestId(processingRequest.parentRequestId)
                val parentTotalCount = parentRequestExist?.contents?.size
                val originSubComponent = parentRequestExist?.contents?.getOrNull(processingRequest.originSubRequestIndex) as? CNBComponentItem
                var refreshedSubComponent: CNBComponentItem? = null
                // Only a single-item reply whose item is a component is copied, e.g. parent
                // contents of size 3 with originSubRequestIndex 1 take their properties from
                // contents[1].
                if (subParser.contents!!.last() is CNBComponentItem)
                    refreshedSubComponent = subParser.contents!!.last() as? CNBComponentItem
                if (parentTotalCount != null && parentTotalCount > processingRequest.originSubRequestIndex &&
                                originSubComponent != null && subParser.contents!!.size == 1 && refreshedSubComponent != null) {
                    CNBLiveDoorFeedParser.copyCompItemPropertiesToSubLiveComponent(
                            originSubComponent, refreshedSubComponent)
                }
            }
        }

        // -- Update the waiting object in request scheduler.
        requestWaitingList.didReceive(requestId = requestId,
                errorCode = CNBFeedSchedulerErrorCode.success, subParser = parserProxy.subParser)
    }

    private fun didReceiveWithParser(request:CNBRequestTask, cachedParser:CNBFeedParserInterface) {

        // Generate sub requests for the lazy fetch children of the parsed contents.
        this.generateLazyFetchChildrenRequestTasks(parentRequest = request, subParser = cachedParser)
    }


    /**
     * If the parser has lazy fetch children, create a sub request for each component item of its contents,
     * using the component's API endpoint or an injected request url.
     * Sub requests don't generate further sub requests.
     *
     * @param [parentRequest] request whose feed has been parsed.
     * @param [subParser] parser holding the parsed contents of the parent request.
     */
    private fun generateLazyFetchChildrenRequestTasks(parentRequest:CNBRequestTask, subParser:CNBFeedParserInterface) {

        // Sub requests don't create their own sub requests.
        if (parentRequest.isThisSubRequest()) {
            return
        }

        // The cast is unchecked; a non-component item in the list fails only when the loop reads
        // it.
        var cachedContents:List<CNBComponentItem>? = null
        if (subParser.contents is List<*>) {
            cachedContents = subParser.contents as List<CNBComponentItem>
        }

        if (!subParser.lazyFetchChildren || cachedContents == null || cachedContents.size == 0) {
            return
        }

        // Make a sub request for each component item that has a request url.
        var index = 0
        for (componentItem in cachedContents) {
            var requestUrl = componentItem.apiEndpoint
            // This is for injecting request url into the lazy fetch child
            if (requestUrl == null) {
                requestUrl = requestWaitingList.injectRequestUrlForComponent(compItem = componentItem)
            }

            if (requestUrl != null) {
                val newRequest = createRequestByUrl(url = requestUrl,
                        reqUserInfo = parentRequest.reqUserInfo,
                        parentRequestId = parentRequest.requestId, isLoadMore = false)
                if (newRequest != null) {
                    newRequest.originSubRequestIndex = index // Save its index for update sub component after sub request is completed.
                    // Sub requests inherit the parent's copy flag, which may have been set by the
                    // parent's own parser.
                    newRequest.needToCopyCompItemToSubRequest = parentRequest.needToCopyCompItemToSubRequest
                    // Each sub request goes through addRequest, so its network call is asked for
                    // immediately, one child at a time.
                    addRequest(request = newRequest)
                }
            }
            index = index + 1
        }
    }
}
