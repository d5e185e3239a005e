/*
 * Reads a top-level hash and the url inside the data map, returning false if either is missing. It
 * skips the base parser, and hashStr stays set if the url check fails.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

class CNBMagicLinkParser : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBMagicLinkParser"

    var hashStr: String? = null
    var url: String? = null

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        hashStr = json["hash"] as? String ?: return false

        val data = json["data"] as? Map<String, Any> ?: return false

        url = data["url"] as? String ?: return false

        return true
    }


}
