/*
 * Parses a response map into one CNBComponentItem per entry of response.data. Both
 * response.metaData and a non-empty data list are required, or it returns false before adding
 * anything. Each component gets this parser's pageType and lazyFetchChildren before it reads its
 * own entry. Only entries that the component accepts are appended to contents. Each kept component
 * is also tagged with the feed's paging counts.
 */
package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBComponentItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBContentsFeedParser: CNBFeedParserInterface {

    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var pageType: String = ""

    override var lazyFetchChildren: Boolean = false

    override fun executeParser(json: Map<String, Any>): Boolean {
        val res = json["response"] as? Map<String, Any>

        if (res == null) {
            CNBLog.printLog("CNBContentsFeedParser:   Error! response is null.")
            return false
        }
        val metaData = res["metaData"] as? Map<String, Any>
        if (metaData == null) {
            CNBLog.printLog("CNBContentsFeedParser:   Error! metaData is null.")
            return false
        }

        val data = res["data"] as? List<Map<String, Any>>
        if (data == null || data.isEmpty()) {
            CNBLog.printLog("CNBContentsFeedParser:   Error! data is null or empty")
            return false
        }

        // Only an Int value counts; a missing key or any other type leaves these null, and each
        // kept component then gets 0 instead.
        val numSkipped = metaData["numSkipped"] as? Int
        val numReturned = metaData["numReturned"] as? Int

        for (componentData in data) {
            val component = CNBComponentItem()
            // Both flags are set before updateWithDictionary, so the component already has them
            // while it reads its data.
            component.setPageType(pageType)
            component.setLazyFetchChildren(lazyFetchChildren)
            // update model data
            val result = component.updateWithDictionary(componentData)

            if (result) {
                if (numSkipped != null) {
                    component.setNumSkipped(numSkipped)
                } else {
                    component.setNumSkipped(0)
                }

                if (numReturned != null) {
                    component.setNumReturned(numReturned)
                } else {
                    component.setNumReturned(0)
                }

                contents.add(component)
            }
        }
        
        // Finding no usable component is only logged, and the method still returns true, so
        // callers must check contents themselves.
        if (contents.size == 0) {
            CNBLog.printLog("CNBContentsFeedParser:   Error! component count is zero.")
        }
        return true
    }
}
