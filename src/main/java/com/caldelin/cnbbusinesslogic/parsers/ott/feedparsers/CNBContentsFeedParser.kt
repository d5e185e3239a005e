package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

/**
 * CNBContentsFeedParser is a child of CNBBaseFeedParser.
 * this parser builds a component item for each entry of the data array.
 */
open class CNBContentsFeedParser : CNBBaseFeedParser() {
    private val TAG = "CNBContentsFeedParser"
    override var parserIdentifier = "CNBContentsFeedParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        // The base parser fills metaData and dataArray; without them nothing can be built.
        if (!super.executeParser(json, requestUrl)) {
            return false
        }

        if (metaData != null && dataArray != null){

            // build a component for each map entry of the data array.
            dataArray?.forEach {
                // Entries that are not maps are skipped rather than failing the whole feed.
                val entry = it as? Map<String, Any> ?: return@forEach
                val component = CNBComponentItem()
                // The count may arrive as Int or Long; Long is narrowed, and every component gets
                // the same value from metaData.
                component.numReturned = metaData?.get("numReturned") as? Int
                    ?: (metaData?.get("numReturned") as? Long)?.toInt()

                component.lazyFetchChildren = lazyFetchChildren

                if (component.updateWithDictionary(entry)) {
                    contents.add(component)
                }
            }

            // At least one entry must parse; a data array of only skipped or rejected entries
            // returns false.
            if (contents.size == 0) {
                // no component was parsed.
                CNBLog.printLog("""
                        $TAG:   Error! component count is zero.
                    """.trimIndent())
                return false
            }
        } else {
            return false
        }
        return true
    }
}
