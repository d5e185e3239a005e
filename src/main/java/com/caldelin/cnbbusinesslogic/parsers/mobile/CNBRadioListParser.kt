/*
 * Builds a CNBAudioItem for each station map and keeps those whose updateWithDictionary succeeds,
 * returning false if none do. It reads the json itself instead of calling the base parser.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBAudioItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBRadioListParser : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBRadioListParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        val response = json["response"] as? Map<String, Any> ?: return false
        val data1 = response["data"] as? List<Map<String, Any>> ?: return false
        if (data1.size <= 0) return false

        // Stations come from the data list of the first element of response.data, and later
        // elements are ignored. An empty outer list has already returned false above.
        val stations = data1[0]["data"] as? List<Map<String, Any>> ?: return false
        val jsonArray = ArrayList<Any>()

        stations.forEach {
            val item = CNBAudioItem()

            if (item.updateWithDictionary(it)) {
                contents.add(item)
            }
        }

        if (contents.size == 0) {
            CNBLog.printLog(parserIdentifier + " : executeParser(), Error! contents count is zero.")
            return false
        }

        return true
    }
}
