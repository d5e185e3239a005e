/*
 * Checks a collection feed and reads two values from its response metadata. The base parser must
 * succeed first. The json must then hold a response map, with a metaData map inside it, whose
 * apiType is a string. If any of these is missing, it logs an error and returns false. permalink
 * is read only after that check passes and may stay null.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBCollectionContentParser: CNBBaseFeedParser() {

    override var parserIdentifier: String = "CNBCollectionContentParser"

    var apiType: String? = null
    var permalink: String? = null

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        if (!super.executeParser(json, requestUrl)) return false

        val response = json["response"] as? Map<String, Any>
        if (response == null) {
            CNBLog.printLog("CNBCollectionContentParser:   Error! response is null.")
            return false
        }

        val metaData = response["metaData"] as? Map<String, Any>
        if (metaData == null) {
            CNBLog.printLog("CNBCollectionContentParser:   Error! metaData is null.")
            return false
        }

        apiType = metaData["apiType"] as? String
        if (apiType == null) {
            CNBLog.printLog("CNBCollectionContentParser:   Error! apiType is null.")
            return false
        }

        permalink = metaData["permalink"] as? String

        return true
    }
}
