package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

interface CNBFeedParserInterface {
    var parserIdentifier: String
    var requestUrl : String?
    var dataArray: List<Any>?
    var metaData: Map<String, Any>?
    var contents: MutableList<CNBBaseItem>
    var needToCopyCompItemToSubRequest : Boolean
    /**
     * When true, child items are expected to be fetched later rather than during parsing.
     */
    var lazyFetchChildren : Boolean
    /*
    Parses the response payload and maps it to the respective objects
     */
    fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean
}
