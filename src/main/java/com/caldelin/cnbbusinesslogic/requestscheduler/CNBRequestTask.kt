package com.caldelin.cnbbusinesslogic.requestscheduler

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

/**
 * This class is a request task object that has a request url and other basic form of network request.
 *
 * ++++++++ Attributes ++++++++++
 * 1. Request URL - url for network communication
 * 2. Timeout - timeout value for this request
 * 3. ReqUserInfo - various user info dictionary
 * 4. Parent Request ID - request ID of parent request for sub requests
 * 5. Generated Request ID - Generated Unique ID using static variable
 * 6. State flag - Bitwise multi-state flag
 */
public class CNBRequestTask() {
    /**
     * Null only before createRequestByUrl sets it; a queued task with a null url fails with
     * unknown_error.
     */
    public var requestUrl:String? = null
    public var timeout:Int = 30
    public var reqUserInfo:Map<String, Any>? = null
    /**
     * 0 means a root request; ids are 1 and up, so no real request has id 0.
     */
    public var parentRequestId:Int = 0
    public var requestId:Int = 0
    
    /**
     * Flags are only ever added; setState never clears a bit.
     */
    var state:Int = 0       // Bitwise state flags.
    
    public var totalChildSentNotiCount:Int = 0

    // Result contents of this request.
    public var contents:List<CNBBaseItem>? = null

    public var isLoadMore:Boolean = false;          // Value that determines if this request was started for the Load-More.
    public var isInjectedRowRequest:Boolean = false // Value that determines if this request was started for the injection Row.


    // If the sub request should refer to the original component item of the parent request,
    // its properties get copied into the component item received by the sub request.
    public var needToCopyCompItemToSubRequest:Boolean = false

    // Index of the original component item in the parent request's contents,
    // used for copying its attributes to the component item received by this sub request.
    public var originSubRequestIndex:Int = 0   


    public fun setState(newState:RequestState) {
        // ORs the bit in, so earlier states stay set, e.g. state 1 then value 4 gives 5.
        this.state = this.state or newState.value
    }

    public fun hasFlag(flag:RequestState):Boolean {
        // Requires every bit of flag, so a multi-bit value matches only when all its bits are set.
        return ((this.state and flag.value) == flag.value)
    }
    
    final public fun isThisSubRequest():Boolean {
        return (this.parentRequestId != 0)
    }

    companion object  {
        /**
         * Shared by all tasks and not synchronized; ids start at 1 and grow by one per read.
         */
        private var generatedReqId: Int = 0
        /**
         * Each read of newRequestId uses up an id, so read it once per task.
         */
        public val newRequestId:Int get() {
                generatedReqId++
                return generatedReqId
        }

    }
}
