/*
 * Checks a feed response wrapper and keeps its parts. executeParser needs a response map holding a
 * metaData map and a non-empty data list. Only when all three are present does it store the URL,
 * the metadata and the raw list. Subclasses override this method.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBBaseFeedParser : CNBFeedParserInterface {

    override var parserIdentifier: String = "CNBBaseFeedParser"
    override var requestUrl : String? = null
    override var dataArray: List<Any>? = null
    override var contents: MutableList<CNBBaseItem> = arrayListOf()
    override var metaData: Map<String, Any>? = null
    override var needToCopyCompItemToSubRequest = false
    override var lazyFetchChildren = false

    override fun executeParser(json: Map<String, Any>, requestUrl: String?) : Boolean  {

        // Generic casts are unchecked, so only the outer Map type is verified, not its key or
        // value types.
        val response = json.get("response") as? Map<String, Any>
        if(response == null) {
            CNBLog.printLog("CNBBaseFeedParser:   Error! response is null.")
            return false
        }

        val metaData = response.get("metaData") as? Map<String, Any>
        if(metaData == null) {
            CNBLog.printLog("CNBBaseFeedParser:   Error! metaData is null.")
            return false
        }

        val data = response.get("data") as? List<Any>
        // An empty data list is rejected the same way as a missing one.
        if(data == null || data.isEmpty()) {
            CNBLog.printLog("CNBBaseFeedParser:   Error! data is null or empty")
            return false
        }

        // Fields are set only after every check passes, so a failed call leaves values from
        // earlier calls in place.
        this.requestUrl = requestUrl
        this.metaData = metaData
        dataArray = data

        return true

    }
}
