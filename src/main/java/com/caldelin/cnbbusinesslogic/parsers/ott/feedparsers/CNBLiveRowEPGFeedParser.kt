/*
 * Builds a map from an EPG response that links each channel slug to that channel's program time
 * ranges, stored as strings of the form from|to. executeParser walks response.data and reads
 * metaData.channelSlug and the epgData entries of each row. It replaces the contents of
 * programsMap on each call that finds the data list.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBLiveRowEPGFeedParser {
    private val TAG = "CNBLiveRowEPGFeedParser"

    var parserIdentifier = "CNBLiveRowEPGFeedParser"

    var requestUrl: String? = null

    var programsMap: HashMap<String, List<String>>? = null

    fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        if (json.isEmpty()) {
            return false
        }

        this.requestUrl = requestUrl
        CNBLog.printLog(TAG + ": requestUrl=${this.requestUrl}")

        (json["response"] as? Map<String, Any?>)?.run map@{
            (this["data"] as? List<Any?>)?.run list@{
                // The map is reset only after response.data is found, so a call that fails keeps
                // the previous result.
                if (this@CNBLiveRowEPGFeedParser.programsMap == null) {
                    this@CNBLiveRowEPGFeedParser.programsMap = HashMap()
                }
                else {
                    this@CNBLiveRowEPGFeedParser.programsMap?.clear()
                }

                for (item in this@list) {
                    (item as Map<String, Any?>).run {
                        val metaData = (this["metaData"] as? Map<String, Any?>)
                        val epgData = (this["epgData"] as List<Any?>?)

                        if ((metaData != null) && (epgData != null)) {
                            (metaData["channelSlug"] as? String)?.run keyName@{
                                val epgStrList = mutableListOf<String>()

                                for (epgDataItem in epgData) {
                                    (epgDataItem as Map<String, Any?>).run epgMap@{
                                        val from = this["from"] as String?
                                        val to = this["to"] as String?

                                        if ((from != null) && (to != null)) {
                                            // An entry with from 10:00 and to 11:00 is stored as
                                            // 10:00|11:00; entries missing either end are dropped.
                                            epgStrList.add("$from|$to")
                                        }

                                    }
                                }

                                if (epgStrList.isNotEmpty()) {
                                    // Channels with no complete range are left out, and a repeated
                                    // channelSlug replaces the earlier list.
                                    this@CNBLiveRowEPGFeedParser.programsMap?.put(this@keyName, epgStrList)
                                }
                            }
                        }
                    }
                }

            } ?: return false
        } ?: return false

        return true
    }
}
