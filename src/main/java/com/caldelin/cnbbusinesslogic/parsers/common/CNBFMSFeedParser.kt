/*
 * Parses a flat payload by reading the top-level fms_id_ttl number and fms_params map, and returns
 * false if either is missing.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

class CNBFMSFeedParser : CNBBaseFeedParser() {

    private val TAG = "CNBFMSFeedParser"

    var fms_id_ttl: Int? = null
    var fms_params: Map<String, Any>? = null

    override var parserIdentifier: String = "CNBFMSFeedParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {

        if (json.isEmpty()) {
            return false
        }

        // The TTL may arrive as Int or Long. A Long is narrowed with toInt, which wraps values
        // outside the Int range.
        var ttl = json.get("fms_id_ttl") as? Int
        if (ttl == null) {
            val tokenIntValue = json.get("fms_id_ttl") as? Long
            if (tokenIntValue == null) {
                return false
            }
            ttl = tokenIntValue.toInt()
        }
        fms_id_ttl = ttl


        // fms_id_ttl is already stored when a missing fms_params map makes this return false.
        fms_params = json.get("fms_params") as? Map<String, Any> ?: return false

        return true
    }

}
