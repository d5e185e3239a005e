/*
 * Turns a rundown EPG response into a flat list of `CNBEPGRowItem` rows, one per entry of
 * `response.data`, and sets that list as `contents`. Each row gets the timezone from
 * `metaData.dateUpdated.timezone`, which falls back to "UTC". The parser also keeps
 * `metaData.timestamp`. It returns false when `response`, `metaData` or `data` is missing, or when
 * `data` is empty.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBEPGRowItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBRundownEPGParser() : CNBBaseFeedParser() {
    private val TAG = "CNBRundownEPGParser"
    override var parserIdentifier: String = "CNBRundownEPGParser"

    var timestamp : String? = null
    var rundownUrlKey : String? = null

    /**
     * Only stores the key. The shown `executeParser` does not read it.
     */
    constructor(rundownUrlKey: String?) : this() {
        this.rundownUrlKey = rundownUrlKey
    }

    // ----------------------------------------------
    // MARK: - execute parser
    // ----------------------------------------------
    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {

        this.requestUrl = requestUrl

        (json["response"] as? Map<*,*>)?.let { response ->
            (response["metaData"] as? Map<*,*>)?.let { metaData ->

                val dateUpdated = metaData["dateUpdated"] as? Map<*, *>
                // If `dateUpdated` or its `timezone` is missing or not a string, every row is
                // parsed as UTC.
                val timezone : String = dateUpdated?.get("timezone") as? String ?: "UTC"
                // The timestamp is assigned before `data` is checked, so a parse that fails still
                // overwrites it, possibly with null.
                timestamp = metaData["timestamp"] as? String
                val dataArray = response["data"] as? List<*>
                // An empty list counts as a failure, and the previous `contents` stays untouched.
                if (dataArray == null || dataArray.isEmpty()) {
                    CNBLog.printLog("$TAG:   Error! data is null")
                    return false
                }
                val tempContents : MutableList<CNBBaseItem> = ArrayList()

                (dataArray as List<Map<String, Any>>).let { itemData ->
                    itemData.forEach { dictionary ->
                        CNBEPGRowItem().let { item ->
                            item.updateWithTimezone(dictionary, timezone)
                            tempContents.add(item)
                        }
                    }
                }
                // Replaces `contents` in one step after every row is built, so calling the parser
                // again does not pile up rows.
                this.contents = tempContents

                return true
            }
            // A missing `metaData` returns false without a log line, unlike a missing `response`.
            return false
        } ?: run {
            CNBLog.printLog("$TAG:   Error! response is null.")
            return false
        }
    }
}
