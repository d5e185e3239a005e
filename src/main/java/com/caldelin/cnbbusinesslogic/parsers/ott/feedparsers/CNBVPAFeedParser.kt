/*
 * Parses an alerts feed. Top-level settings such as the label, the delays, the enabled channels
 * and the update date go into fields, and each alert object becomes a CNBVPAItem in contents.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

class CNBVPAFeedParser : CNBBaseFeedParser() {
    override var parserIdentifier = "CNBVPAFeedParser"

    var label: String? = null
    var autoDismissDelay: String? = null
    var triggerDelay: String? = null
    var enabledChannels: List<String>? = null
    var dateUpdated: String? = null

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        if (json.isEmpty()) {
            return false
        }

        this.requestUrl = requestUrl

        (json["alerts"] as? List<Any?>)?.run {
            label = json["label"] as? String
            autoDismissDelay = json["autoDismissDelay"] as? String
            triggerDelay = json["triggerDelay"] as? String
            enabledChannels = json["enabledChannels"] as? List<String>
            dateUpdated = (json["dateUpdated"] as? Map<String, Any?>)?.get("date") as? String

            contents.clear()

            for (alertObject in this) {
                (alertObject as? Map<String, Any>)?.run {
                    val item = CNBVPAItem()
                    if (item.updateWithDictionary(this)) {
                        contents.add(item)
                    }
                }
            }

        } ?: return false

        return true
    }
}
