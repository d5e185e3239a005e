/*
 * Drives one mobile navigation at a time through a string-keyed state machine. A requested item is
 * classified, turned into an API URL or a page, fetched through the callback, parsed, and handed
 * back to the callback for video, native or web rendering. Each entered state is dispatched by
 * stateDidChangeFrom to an _entered handler, which does its work and then sets the next state, so
 * a navigation runs as a chain of these handlers. The network response arrives separately through
 * didReceiveJsonData, which moves the machine on from requesting. requestedItem, responseData and
 * isCurrent are shared by all handlers; startPageNavigationByItem starts a run, and entering
 * initial clears the item and isCurrent.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBLinkItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBNaviState
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPagesHierarchyMobile
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBCollectionContentParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBDoorFeedParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBSingleVideoFeedParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBWebContentParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNB_ApiType
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBStateMachine
import com.caldelin.cnbbusinesslogic.utils.CNBStateMachineDelegate
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBPageNaviManagerMobileImpl (rootPageNode: CNBPageNode): CNBStateMachineDelegate{
    /**
     * Built during construction, before the later property initializers run. createStateMachine
     * registers this object as delegate, so shouldChangeToState answers with isCurrent, which
     * still holds its default false at that point.
     */
    private val sm: CNBStateMachine = createStateMachine()
    /**
     * The item of the navigation in progress. Every _entered handler reads it, startPageNavigation
     * clears it after use, and _enteredInitial resets it to null when a run ends.
     */
    private var requestedItem: CNBBaseItem? = null
    /**
     * Receives the per-state work: network call, page instantiation, web loading, rendering, error
     * and finish. A null callback makes requesting, instantiatePage and loadingOnWebView fall to
     * error.
     */
    var callback: CNBPageNaviMobileCallback? = null
    /**
     * Receives app-level events: page changes, pod selections, tracking updates and activation.
     */
    var appDelegate: CNBPageNaviMobileForAppCallback? = null
    /**
     * Created by the first setResponseData or _enteredFeedFailError and kept across navigations,
     * because _enteredInitial does not clear it.
     */
    private var responseData: CNBPageMobileNaviResponseData? = null
    var currentPageNode: CNBPageNode? = null
        private set
    private var rootPageNode: CNBPageNode? = rootPageNode
    /**
     * True from startPageNavigationByItem until initial is entered; shouldChangeToState returns it
     * for every target state.
     */
    private var isCurrent: Boolean = false
    var nowPlayingVideoItem: CNBVideoItem? = null

    val rootNode: CNBPageNode?
        get() = rootPageNode

    /**
     * The first call stores the given object. Later calls keep that object and pass the new data
     * to its copyData, so responseData stays the same instance that earlier callbacks received.
     */
    fun setResponseData(data: CNBPageMobileNaviResponseData)  {
        if (responseData==null) {
            responseData = data
        } else {
            responseData?.copyData(data)
        }
    }

    fun applicationDidBecomeActive(params: Map<String, Any>?) {
        appDelegate?.pageNaviMobile_applicationDidBecomeActive(params)
    }

    fun applicationWillResignActive() {

    }

    /**
     * Searches below currentPageNode first and then below the root; if neither finds pageId it
     * returns without changing anything. On a hit the node becomes current, the userInfo of a
     * pending deeplink (null for any other item) goes to appDelegate with it, and requestedItem is
     * cleared.
     */
    fun startPageNavigation(pageId: String) {
        // look below the current page first, then below the root
        var pageNode: CNBPageNode = currentPageNode?.findChildNode(pageId)
                ?: rootPageNode?.findChildNode(pageId)
                ?: return
        currentPageNode = pageNode
        var userinfo = (requestedItem as? CNBDeeplinkItem)?.userInfo
        appDelegate?.pageNaviMobile_GotoNewPage(userinfo, pageNode)
        requestedItem = null
    }

    /**
     * The item is stored and isCurrent set before the jump to determiningFlow, since
     * shouldChangeToState returns isCurrent and _enteredDetermingFlow reads requestedItem.
     */
    fun startPageNavigationByItem(item: CNBBaseItem) {
        requestedItem = item
        isCurrent = true
        sm.setCurrentState("determiningFlow")
    }

    /**
     * Only stores the item and notifies the callback; unlike startPageNavigationByItem it neither
     * sets isCurrent nor moves the state machine.
     */
    fun startPageNavigationToFrontDoorTab (tabId: Int, item: CNBBaseItem) {
        requestedItem = item
        callback?.enteredNavigateToFrontDoorTab(tabId, item)
    }

    /**
     * Forwards only when the item is not a deeplink and a column index is given: any other item
     * with column 2 reaches appDelegate, while a deeplink with column 2 or any item with a null
     * column is dropped.
     */
    fun podSelected(item: CNBBaseItem, colIndex: Int?) {
        if (item !is CNBDeeplinkItem && colIndex != null) {
            appDelegate?.pageNaviMobile_PodSelected(item, null, colIndex)
        }
    }

    /**
     * Completes the requesting state by parsing the JSON, filling a fresh response object and
     * moving the machine to loaded, loadingOnWebView, error or feedFailError. Parsing is checked
     * before the status code, so a 404 body that fails to parse goes to feedFailError.
     */
    fun didReceiveJsonData(requestUrl: String, json: Map<String, Any>?, statusCode: Int) {
        var feedparser = CNBMobileFeedParserProxy()
        // A null body, a parser failure or a missing sub-parser all count as a feed failure. An
        // article request remembers the request URL as redirectedURL so _enteredFeedFailError can
        // open it on the web view.
        if (json==null || !feedparser.executeParser(json, requestUrl) || feedparser.subParser == null) {
            (requestedItem as? CNBArticleItem)?.redirectedURL = requestUrl
            sm.setCurrentState("feedFailError")
            return
        }

        var data = CNBPageMobileNaviResponseData()
        data.feedParser = feedparser

        // not found: show the target page on the web view if there is one
        if (statusCode==404) {
            // On 404 the parser's notFoundTarget decides between the web view and error. The
            // tracking delegate may append an id to it; if any link of that call chain is null,
            // the raw target is used.
            val notFoundTarget = feedparser.notFoundTarget
            if (notFoundTarget != null) {
                val params = CNBAppManager.getApp()?.getTrackingMgr()?.trackingDelegate?.appendAdobeId(notFoundTarget)
                data.loadingWithOriginUrl = params ?: notFoundTarget
                setResponseData(data)
                sm.setCurrentState("loadingOnWebView")
            } else {
                setResponseData(data)
                sm.setCurrentState("error")
            }
            return
        }

        // Only reached for non-404 responses. topicName prefers the show name and falls back to
        // the plain topic name.
        data.apiType = feedparser.apiType
        data.topicSlug = feedparser.topicSlug
        data.topicName = feedparser.topicShowName ?: feedparser.topicName

        // The sub-parser's type decides what the response carries. An unknown sub-parser leaves
        // only the fields set above, and every branch ends in loaded.
        when {
            feedparser.subParser is CNBWebContentParser -> {
                var item = (feedparser.subParser as? CNBWebContentParser)?.item
                if (item == null) {
                    CNBLog.printLog("CNBPageNaviManagerMobileImpl:didReceiveJsonData(),   body is null.")
                } else {
                    // When both the parsed item and the requested item are renderable, the parsed
                    // item takes the requested item's topicSlug.
                    var renderableItem = (item as? CNBRenderableItem)
                    renderableItem?.let {
                        (requestedItem as? CNBRenderableItem)?.let { item ->
                            it.topicSlug = item.topicSlug
                        }
                    }
                    var htmlBody = (feedparser.subParser as? CNBWebContentParser)?.htmlBody
                    data.htmlBody = htmlBody
                    data.responseItem = item
                    var customTracking = (feedparser.subParser as? CNBWebContentParser)?.customTracking
                    data.customTracking = customTracking
                    // With custom tracking present, the article page under the root is looked up
                    // and appDelegate is told to update its tracking; a missing root or article
                    // page skips this.
                    if (customTracking != null) {
                        rootPageNode?.let { r ->
                            CNBPagesHierarchyMobile.getArticlePageNode(r)?.let { p ->
                                appDelegate?.pageNaviMobile_needToUpdateTracking(p, customTracking)
                            }
                        }
                    }
                }
            }
            feedparser.subParser is CNBDoorFeedParser -> {
                // load contents
                var contentParser = feedparser.subParser as CNBDoorFeedParser
                // The first content decides success. An empty list, or a null first element,
                // leaves loadedItems and responseItem unset while the machine still goes to
                // loaded.
                if (contentParser.contents.size > 0) {
                    var item = contentParser.contents[0]
                    item?.let {
                        var items = contentParser.contents as? MutableList<CNBBaseItem>
                        data.loadedItems = items
                        data.responseItem = it
                    }
                }
            }
            feedparser.subParser is CNBSingleVideoFeedParser -> {
                val item = (feedparser.subParser as CNBSingleVideoFeedParser).item
                // Only a video item is used; any other result leaves the response without items.
                if (item is CNBVideoItem) {
                    item.let {
                        val deeplinkItem = requestedItem as? CNBDeeplinkItem

                        // add additional info if deeplink is for appleTVApp
                        if (deeplinkItem != null && deeplinkItem.deeplinkType == CNBDeeplinkType.AppleTVApp) {
                            // For an AppleTV app deeplink, the item's userInfo is created if
                            // missing and gets resumeTime, or 0 when the deeplink has none.
                            if (it.userInfo == null) {
                                it.userInfo = mutableMapOf<String, Any>()
                            }
                            it.userInfo?.put("resumeTime", deeplinkItem.tvAppResumeTime ?: 0)
                        }

                        // Wraps the single video in a one-element list, so loadedItems has the
                        // same list shape as in the door-feed branch.
                        var items = listOf(item).toMutableList() as? MutableList<CNBBaseItem>
                        data.loadedItems = items
                        data.responseItem = it
                    }
                }
            }
            feedparser.subParser is CNBCollectionContentParser -> {

                // Only the permalink is kept. If the API type maps to collection, _enteredLoaded
                // moves to loadingOnWebView, which opens this URL.
                var url = (feedparser.subParser as CNBCollectionContentParser).permalink
                data.loadingWithOriginUrl = url
            }
            else -> {

            }
        }

        // Merged into the stored response object before loaded is entered, because _enteredLoaded
        // reads responseData.
        setResponseData(data)
        sm.setCurrentState("loaded")
    }

    /**
     * Builds the table of allowed next states for each state and starts in initial. A normal run
     * goes initial, determiningFlow, requesting, loaded, a render state, finished and back to
     * initial; every failure passes through error to finished.
     */
    private fun createStateMachine(): CNBStateMachine {
        var machine = CNBStateMachine()
        machine.delegate = this

        var tr = mutableMapOf<String, List<String>>()
        tr.put("initial", listOf("determiningFlow"))
        tr.put("determiningFlow", listOf("renderVideoView", "requesting", "error", "instantiatePage"))
        tr.put("instantiatePage", listOf("error", "finished"))
        tr.put("requesting",  listOf("error", "loadingOnWebView", "loaded", "feedFailError"))
        tr.put("loadingOnWebView", listOf("error", "finished"))
        tr.put("loaded", listOf("renderVideoView", "renderOnNativeView","renderOnWebView", "loadingOnWebView", "error"))
        tr.put("renderVideoView", listOf("finished"))
        tr.put("renderOnNativeView", listOf("finished"))
        tr.put("renderOnWebView",  listOf("finished"))
        tr.put("feedFailError",  listOf("loadingOnWebView", "error"))
        tr.put("error", listOf("finished"))
        // finished leads only to initial, which closes the loop so the next
        // startPageNavigationByItem can enter determiningFlow again.
        tr.put("finished", listOf("initial"))

        machine.validTransitions = tr
        machine.setCurrentState(CNBNaviState.initial.name)
        return machine
    }

    /**
     * Ignores the target and answers with isCurrent, so state changes are approved only while a
     * run started by startPageNavigationByItem is active.
     */
    override fun shouldChangeToState(newState: String?): Boolean {
        return isCurrent
    }

    /**
     * Chooses the first step from the requested item's type. A renderable item with a content type
     * goes to renderVideoView for video, with itself as responseItem and no request, and otherwise
     * to requesting. Deeplinks and links are requested unless an AppleTV app deeplink has
     * isCBSNVideoDeeplink() true. Icon grids instantiate a page, component and topic items are
     * requested, and anything else, including a null item, is an error.
     */
    fun _enteredDetermingFlow() {
        // determine which flow to run for navigation
        var item = (requestedItem as? CNBRenderableItem)
        val type = item?.contentType
        if (item!=null && type != null) {
            if (type == CNBContentType.content_video) {
                // video should not requested
                var data = CNBPageMobileNaviResponseData()
                data.responseItem = item
                setResponseData(data)
                sm.setCurrentState("renderVideoView")
            } else {
                sm.setCurrentState("requesting")
            }
        }
        else if (requestedItem is CNBDeeplinkItem || requestedItem is CNBLinkItem) {

            val isCNBVideoFromProperty = ((requestedItem as? CNBDeeplinkItem)?.deeplinkType == CNBDeeplinkType.AppleTVApp) && (requestedItem as? CNBDeeplinkItem)?.isCBSNVideoDeeplink() == true
            if (isCNBVideoFromProperty) {
                // video should not requested
                var data = CNBPageMobileNaviResponseData()
                data.responseItem = requestedItem
                setResponseData(data)
                sm.setCurrentState("renderVideoView")
            } else {
                sm.setCurrentState("requesting")
            }
        }
        else if (requestedItem is CNBIconGridItem) {
            sm.setCurrentState("instantiatePage")
        }
        else if (requestedItem is CNBComponentItem) {
            sm.setCurrentState("requesting")
        }
        else if (requestedItem is CNBTopicItem) {
            sm.setCurrentState("requesting")
        }
        else {
            sm.setCurrentState("error")
        }
    }

    /**
     * Succeeds only when the callback exists and returns true; a false or missing answer goes to
     * error.
     */
    fun _enteredInstantiatePage() {
        val success = callback?.enteredInstantiatePage(requestedItem)
        if (success == true) {
            sm.setCurrentState("finished")
        } else {
            sm.setCurrentState("error")
        }
    }

    /**
     * Builds the API URL for the requested item and hands it to the callback's
     * enteredRequestingNetworkCall. The state stays requesting until didReceiveJsonData arrives,
     * and a missing URL, missing callback or false answer goes to error instead.
     */
    fun _enteredRequesting() {
        if (requestedItem is CNBDeeplinkItem) {

            (requestedItem as CNBDeeplinkItem).let {
                var apiURL: String? = null
                // An AppleTV app deeplink needs a slug. The single-video-feed check picks the
                // video content type, otherwise none is passed, and a null slug leaves apiURL
                // null, which ends in error below.
                if (it.deeplinkType == CNBDeeplinkType.AppleTVApp) {
                    val slug = it.slug
                    if (slug != null) {
                        apiURL = CNBSettings.getApiUrlBy(if (it.isSingleVideoFeedForTVApp()) CNBContentType.content_video else null, slug, CNBSettings.getLimitParamByItem(it))
                        if (apiURL == null) {
                            sm.setCurrentState("error")
                            return
                        }
                    }
                } else {
                    when (it.deeplinkType) {
                        CNBDeeplinkType.embeddedUrl -> {
                            if (it.urlString != null) {
                                apiURL = CNBSettings.getApiUrlFromEmbeddedUrl(it.urlString!!)
                            }
                        }
                        CNBDeeplinkType.app, CNBDeeplinkType.belsario, CNBDeeplinkType.pushNoti -> {
                            if (it.urlString != null) {
                                var str = it.urlString?.replace("cbsnewsapp", "https")
                                // App and Belsario links use the deeplinking content limit, while
                                // push notifications are requested without a limit.
                                if (it.deeplinkType == CNBDeeplinkType.app || it.deeplinkType == CNBDeeplinkType.belsario) {
                                    apiURL = CNBSettings.getApiUrlFromEmbeddedUrl(str!!, CNBSettings.deeplinkingContentLimit)
                                } else {
                                    apiURL = CNBSettings.getApiUrlFromEmbeddedUrl(str!!, null)
                                }
                            }
                        }
                        CNBDeeplinkType.AppleTVApp -> {
                            // this case should be handled outside
                            sm.setCurrentState("error")
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }

                // Reached by every deeplink path except the early return above. A null URL means
                // error, and so does a refused request.
                if (apiURL != null) {
                    if (callback == null || !callback!!.enteredRequestingNetworkCall(requestedItem, apiURL)) {
                        sm.setCurrentState("error")
                    }
                } else {
                    sm.setCurrentState("error")
                }
            }
        }
        else if (requestedItem is CNBLinkItem) {
            // A null linkUrl is sent as an empty string rather than failing here.
            var urlstr = (requestedItem as? CNBLinkItem)?.linkUrl ?: ""
            if (callback == null || !callback!!.enteredRequestingNetworkCall(requestedItem, urlstr)) {
                sm.setCurrentState("error")
            }
        } else if (requestedItem is CNBComponentItem && (requestedItem as CNBComponentItem).viewAllApiEndpoint != null) {
            var url = CNBUrl((requestedItem as CNBComponentItem).viewAllApiEndpoint!!)
            // Requests the first page with start 0 and the configured contents limit, plus the
            // feature flag and, when known, the unique user id as visitor id. Default URL params
            // are appended last.
            var queryparams = mutableMapOf<String,String>()
            queryparams.put("start", "0")
            queryparams.put("limit", CNBSettings.contentsLimit.toString())
            queryparams.put("feature[smart-banner-SB_download]", "0")
            var unique_id = CNBSettings.unique_user_id
            if (unique_id != null) {
                queryparams.put("adobeCloudVistorID", unique_id)
            }

            var urlstr = CNBSettings.appendDefaultUrlParam(url.appendingQueryParams(queryparams))

            if (callback == null || !callback!!.enteredRequestingNetworkCall(requestedItem, urlstr)) {
                sm.setCurrentState("error")
            }
        }
        else if (requestedItem is CNBTopicItem && (requestedItem as CNBTopicItem).apiEndpoint != null) {
            // Topic endpoints get only start and limit, without the default URL params that the
            // component branch adds.
            var url = CNBUrl((requestedItem as CNBTopicItem).apiEndpoint!!)
            var queryparams = mutableMapOf<String,String>()
            queryparams.put("start", "0")
            queryparams.put("limit", CNBSettings.contentsLimit.toString())

            var urlstr = url.appendingQueryParams(queryparams)
            if (callback == null || !callback!!.enteredRequestingNetworkCall(requestedItem, urlstr)) {
                sm.setCurrentState("error")
            }
        }
        else if (requestedItem !is CNBRenderableItem) {
            sm.setCurrentState("error")
        }
        else {
            // Renderable items need both a content type and a slug. A market, when set, picks the
            // market overload of getApiUrlBy.
            var item = (requestedItem as? CNBRenderableItem)
            val type = item?.contentType
            val slug = item?.slug
            if (type!=null && slug!=null) {
                var apiURL: String?
                if (item?.market!=null) {
                    apiURL = CNBSettings.getApiUrlBy(item!!.market!!, type, slug, null)
                } else {
                    apiURL = CNBSettings.getApiUrlBy(type, slug, null)
                }
                if (apiURL==null) {
                    sm.setCurrentState("error")
                }
                else if (callback == null || callback?.enteredRequestingNetworkCall(requestedItem, apiURL) == false) {
                    sm.setCurrentState("error")
                }
            } else {
                sm.setCurrentState("error")
            }
        }
    }

    /**
     * Opens responseData's loadingWithOriginUrl through the callback, entered from requesting (404
     * with a target), from loaded (collection type) or from feedFailError. A missing URL, a
     * missing callback or a false answer goes to error.
     */
    fun _enteredLoadingOnWebView() {
        var urlstr = responseData?.loadingWithOriginUrl
        if (urlstr==null) {
            sm.setCurrentState("error")
        } else {
            val success = callback?.enteredLoadingOnWebView(requestedItem, urlstr)
            if (success == true) {
                sm.setCurrentState("finished")
            } else {
                sm.setCurrentState("error")
            }
        }
    }

    /**
     * Reports the response to the callback first, then picks the next state from the parser type
     * of responseData.apiType. A null apiType goes to error, and a type outside the four cases
     * leaves the machine in loaded.
     */
    fun _enteredLoaded() {
        callback?.enteredLoaded(requestedItem, responseData)
        responseData?.apiType?.let {
            var parserType = CNBMobileFeedParserProxy.getParserType(it)
            when (parserType) {
                CNB_ApiType.web -> sm.setCurrentState("renderOnWebView")
                CNB_ApiType.video -> sm.setCurrentState("renderVideoView")
                CNB_ApiType.native_ -> sm.setCurrentState("renderOnNativeView")
                CNB_ApiType.collection -> sm.setCurrentState("loadingOnWebView")
                else -> {

                }
            }
        }
                ?: run { sm.setCurrentState("error") }
    }

    /**
     * Used both for videos that skip the request and for parsed single videos. The render
     * callbacks return no result, so each render state goes straight to finished.
     */
    fun _enteredRenderVideoView() {
        callback?.enteredRenderVideoView(requestedItem, responseData)
        sm.setCurrentState("finished")
    }

    fun _enteredRenderOnNativeView() {
        callback?.enteredRenderOnNativeView(requestedItem, responseData)
        sm.setCurrentState("finished")
    }

    fun _enteredRenderOnWebView() {
        callback?.enteredRenderOnWebView(requestedItem, responseData)
        sm.setCurrentState("finished")
    }

    /**
     * Tries a web fallback before error. A link opens its linkUrl, a deeplink opens the URL
     * generateUrlForFeedFail builds from its urlString, and an article opens the redirectedURL set
     * by didReceiveJsonData. A deeplink without urlString, or an article without redirectedURL,
     * ends in error.
     */
    fun _enteredFeedFailError(){
        // A failure can come before any response was stored, and the fallback URL needs an object
        // to be kept in.
        if (responseData==null) {
            responseData = CNBPageMobileNaviResponseData();
        }
        if (requestedItem is CNBLinkItem) {
            responseData?.loadingWithOriginUrl = (requestedItem as CNBLinkItem).linkUrl
            sm.setCurrentState("loadingOnWebView")
            return
        } else if (requestedItem is CNBDeeplinkItem) {
            (requestedItem as CNBDeeplinkItem).urlString?.let {
                responseData?.loadingWithOriginUrl = CNBSettings.generateUrlForFeedFail(it)
                sm.setCurrentState("loadingOnWebView")
                return
            }
        } else if (requestedItem is CNBArticleItem) {
            requestedItem?.let {
                (it as? CNBArticleItem)?.redirectedURL?.let {  url ->
                    responseData?.loadingWithOriginUrl = url
                    sm.setCurrentState("loadingOnWebView")
                    return
                }
            }
        }
        sm.setCurrentState("error")
    }

    fun _enteredError() {
        // The handler reports the error and then moves on. The only transition allowed
        // from "error" is "finished".
        callback?.enteredError(requestedItem, responseData)
        sm.setCurrentState("finished")
    }

    /**
     * Reports the end of the run while the item is still set, then enters initial, whose handler
     * clears requestedItem and isCurrent. This order keeps the item available to the callback and
     * lets the change to initial be approved while isCurrent is still true.
     */
    fun _enteredFinished() {
        callback?.enteredFinished(requestedItem,responseData)
        sm.setCurrentState("initial")
    }

    /**
     * Dispatches each entered state to its handler; a state name outside the table is only logged.
     */
    override fun stateDidChangeFrom(oldState: String?, newState: String?) {
        when (newState) {
            "determiningFlow" -> _enteredDetermingFlow()
            "instantiatePage" -> _enteredInstantiatePage()
            "requesting" -> _enteredRequesting()
            "loadingOnWebView" -> _enteredLoadingOnWebView()
            "loaded" -> _enteredLoaded()
            "renderOnWebView" -> _enteredRenderOnWebView()
            "renderOnNativeView" -> _enteredRenderOnNativeView()
            "renderVideoView" -> _enteredRenderVideoView()
            "error" -> _enteredError()
            "finished" -> _enteredFinished()
            "initial" -> _enteredInitial()
            "feedFailError" -> _enteredFeedFailError()
            else ->  CNBLog.printLog("CNBPageMobileNavi : stateDidChangeFrom(), ERROR!   oldSate: $oldState,    newState: $newState")
        }
    }

    /**
     * Ends the run. From here on shouldChangeToState returns false until the next
     * startPageNavigationByItem, while responseData and currentPageNode are left as they are.
     */
    fun _enteredInitial() {
        requestedItem = null
        isCurrent = false
    }
}
