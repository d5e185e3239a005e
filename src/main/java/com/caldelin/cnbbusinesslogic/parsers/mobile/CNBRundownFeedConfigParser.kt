/*
 * Implements the feed parser interface directly, so a rundown config can go through the same parse
 * call as a feed. executeParser only stores the whole json in configDict and always returns true.
 * contents, metaData, dataArray and requestUrl keep their initial values, so the parsed result
 * exists only in configDict.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

class CNBRundownFeedConfigParser: CNBFeedParserInterface {
    var configDict: Map<String, Any>? = null

    override var parserIdentifier: String = "CNBRundownFeedConfigParser"
    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var metaData: Map<String, Any>? = null
    override var dataArray: List<Any>? = null
    override var requestUrl: String? = null
    override var needToCopyCompItemToSubRequest: Boolean = false
    override var lazyFetchChildren: Boolean = false

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        configDict = json
        return true
    }
}
