/*
 * Parses a sponsored ad response into a single CNBSponsorAdItem. It implements the parser
 * interface directly instead of extending the base parser, so it holds every interface property
 * itself.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

class CNBSponsoredAdParser : CNBFeedParserInterface {
    override var parserIdentifier = "CNBSponsoredAdParser"
    override var needToCopyCompItemToSubRequest = false
    override var requestUrl: String? = null
    override var dataArray: List<Any>? = null
    override var metaData: Map<String, Any>? = null
    override var lazyFetchChildren = false
    override var contents: MutableList<CNBBaseItem> = arrayListOf()

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        this.requestUrl = requestUrl

        val item = CNBSponsorAdItem()
        // The whole json is given to the item; contents is never cleared, so repeated calls append
        // more items.
        if (item.updateWithDictionary(json)) {
            contents.add(item)
            return true
        }
        return false
    }
}
