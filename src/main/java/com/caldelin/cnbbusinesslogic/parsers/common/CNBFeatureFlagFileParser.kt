/*
 * Turns a flat map of feature keys into CNBFeatureFlagNode objects. A Boolean value sets the
 * enabled flag, a map value becomes extra parameters, and any other value still yields a node with
 * only its key set. The base response checks are not run.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureFlagNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBFeatureFlagFileParser : CNBBaseFeedParser() {

    private val TAG : String = "CNBFeatureFlagFileParser"
    var featureFlags : List<CNBFeatureFlagNode>? = null

    override var parserIdentifier: String = "CNBFeatureFlagFileParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {

        CNBLog.printLog("$TAG :  executeParser for url = $requestUrl")
        if (json.isEmpty()) {
            return false
        }

        this.requestUrl = requestUrl

        val featureList = arrayListOf<CNBFeatureFlagNode>()
        for(feature in json.entries) {
            val flagNode = CNBFeatureFlagNode()

            val key = feature.key as? String ?: continue
            flagNode.featureFlagKey = key

            val value = feature.value

            // For example, {"a": true, "b": {"x": 1}} gives node a with featureEnabled true and
            // node b with extraParams {x: 1}.
            if(value is Boolean) {
                flagNode.featureEnabled = value
            }
            else {
                val extraParams = value as? Map<String, Any>
                if(extraParams != null)
                    flagNode.extraParams = extraParams
            }

            featureList.add(flagNode)
        }

        // Replaces any earlier list. A payload whose values are all unrecognized still returns
        // true.
        featureFlags = featureList

        return true
    }
}
