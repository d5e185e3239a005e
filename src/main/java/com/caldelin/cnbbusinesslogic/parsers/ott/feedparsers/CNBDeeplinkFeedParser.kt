/*
 * Builds a single component from the entire data array for an OTT deep link, after the base parser
 * has run on the map. The component's title comes from metaData "title" when that is a non-empty
 * string. Returns true only when the component was added to contents.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

/**
 * CNBDeeplinkFeedParser is a child of CNBBaseFeedParser.
 * this parser is extra parser for Ott deep link.
 */
class CNBDeeplinkFeedParser : CNBBaseFeedParser() {
    override var parserIdentifier = "CNBDeeplinkFeedParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {

        if (!super.executeParser(json, requestUrl)) {
            return false
        }

        // Both must be set; the cast below only checks that dataArray is a List, not what its
        // elements are.
        if (metaData != null && dataArray != null){
            (dataArray as? List<Map<String, Any>>)?.let { dataList ->
                CNBComponentItem().let { supperComp ->
                    if (supperComp.updateWithDictionaryForSingleDeeplink(dataList)) {
                        // Added only when the deep link data parses; otherwise contents stays
                        // empty and the call returns false.
                        contents.add(supperComp)
                    }
                    // if component title was provided from response data, use it.
                    metaData?.get("title")?.let {
                        (it as? String)?.let {
                            if (it.length > 0) {
                                // Set after adding, but it is the same object, so the title still
                                // shows in contents.
                                supperComp.componentTitle = it
                            }
                        }
                    }
                }
            } ?: return false
        } else {
            return false
        }

        return contents.size != 0
    }
}
