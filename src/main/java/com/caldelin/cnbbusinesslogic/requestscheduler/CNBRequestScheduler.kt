/*
 * Gives callers the scheduler operations while each instance owns a private
 * CNBRequestSchedulerImpl, so waiting lists and callbacks are never shared between instances. The
 * usual sequence is to set the id and add callbacks, then build a task with createRequestByUrl,
 * pass it to addRequest, and later feed the reply to didReceiveJsonData under the same request id.
 */
package com.caldelin.cnbbusinesslogic.requestscheduler

/**
 * Basically it is same to CNBRequestSchedulerImpl and forwards every call to it.
 */
public class CNBRequestScheduler {

    private val TAG:String = "CNBRequestScheduler"
    private val schedulerImpl:CNBRequestSchedulerImpl = CNBRequestSchedulerImpl()


    public fun setRequestSchedulerId(id:String) {
        schedulerImpl.setRequestSchedulerId(id)
    }

    public fun addCallback(callback: CNBRequestSchedulerCallback) {
        schedulerImpl.addCallback(callback)
    }

    /**
     * The returned task is not registered until it goes through addRequest; parentRequestId 0
     * marks a root request, and any other value marks a sub request of that id.
     */
    public fun createRequestByUrl(url:String, reqUserInfo:Map<String, Any>?,
                     parentRequestId:Int = 0, isLoadMore:Boolean = false): CNBRequestTask? {
        return schedulerImpl.createRequestByUrl(url, reqUserInfo, parentRequestId, isLoadMore)
    }

    public fun findRequestById(requestId:Int): CNBRequestTask? {
        return schedulerImpl.findRequestById(requestId)
    }

    public final fun isParentRequest(requestId:Int):Boolean {
        return schedulerImpl.isParentRequest(requestId)
    }

    public fun addRequest(request:CNBRequestTask) {
        schedulerImpl.addRequest(request)
    }

    public fun didReceiveJsonData(requestId:Int, jsonObj:Any?) {
        schedulerImpl.didReceiveJsonData(requestId, jsonObj)
    }
}
