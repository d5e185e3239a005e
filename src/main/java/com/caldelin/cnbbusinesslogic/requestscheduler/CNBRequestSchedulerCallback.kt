/*
 * Listener contract through which a scheduler reports each feed request's life: its start,
 * failures, the parsed main feed, load-more and row results, completion, injected rows and banner
 * ads. All methods except the debug log receive the scheduler id, so one listener can serve
 * several schedulers. requestNetworkCall and injectRequestUrlForComponent return values to the
 * scheduler.
 */
package com.caldelin.cnbbusinesslogic.requestscheduler

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

public interface CNBRequestSchedulerCallback {

    fun didStartFeedRequest(requestSchedulerId:String?, request:CNBRequestTask)

    fun didFailLoadMoreFeedRequest(requestSchedulerId:String?, request:CNBRequestTask?, requestId: Int)

    /**
     * request can be null when no waiting task matches requestId, so use requestId to identify the
     * failed request.
     */
    fun didFailFeedRequest(requestSchedulerId:String?, request:CNBRequestTask?, requestId: Int,
                      error:CNBFeedSchedulerErrorCode)

    fun didReceiveMainFeed(requestSchedulerId:String?, request:CNBRequestTask, parser:CNBFeedParserInterface?)

    fun didReceiveMoreItemsFeed(requestSchedulerId:String?, request:CNBRequestTask, componentItem: CNBComponentItem)

    fun didReceiveNextRowFeed(requestSchedulerId:String?, request:CNBRequestTask, rowIndex:Int, componentItem:CNBComponentItem)

    fun didCompleteFeedRequest(requestSchedulerId:String?, request:CNBRequestTask, completedRowIndex:Int)

    fun didReceiveInjectedRowFeedAt(requestSchedulerId:String?, request:CNBRequestTask,
                               rowIndex:Int, items:List<CNBBaseItem>)

    fun didBannerAdFeedParse(requestSchedulerId:String?, request:CNBRequestTask?,
                               componetItem:CNBComponentItem)

    fun requestNetworkCall(requestSchedulerId:String?, request:CNBRequestTask):Boolean 

    /**
     * Called for a lazy fetch child with no apiEndpoint; returning null means no sub request is
     * made for that component.
     */
    fun injectRequestUrlForComponent(requestSchedulerId:String?, componetItem:CNBComponentItem):String?

    fun getRequestSchedulerCallbackId(requestSchedulerId:String?):String

    fun feedScheduler_degugLog(log:String)

}
