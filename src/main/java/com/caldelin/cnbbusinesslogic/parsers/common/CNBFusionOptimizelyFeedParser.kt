/*
 * Builds CNBFeatureNode objects from a list of experiment maps, each needing experimentKey,
 * variationKey, type and enabled. Entry goes through its own method taking a list, while the
 * inherited executeParser still performs the base response check.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBFusionOptimizelyFeedParser : CNBBaseFeedParser() {

    private val TAG : String = "CNBFusionOptimizelyFeedParser"
    var features : List<CNBFeatureNode>? = null

    override var parserIdentifier: String = "CNBFusionOptimizelyFeedParser"

    fun executeFusionOptimizelyParser(json: List<Map<String, Any>>?, requestUrl: String?): Boolean {

        CNBLog.printLog("$TAG : executeFusionOptimizelyParser json =  $json")
        if(json == null || json.isEmpty()) return false

        this.requestUrl = requestUrl

        var featuresList = arrayListOf<CNBFeatureNode>()
        for(feature in json) {
            var node = CNBFeatureNode()

            // A missing or wrongly typed field drops that whole entry. For example, an entry whose
            // enabled is the string "true" is skipped.
            val experimentKey = feature.get("experimentKey") as? String ?: continue
            node.experimentKey = experimentKey

            val variationKey = feature.get("variationKey") as? String ?: continue
            node.variationKey = variationKey

            val type = feature.get("type") as? String ?: continue
            node.featureType = type

            val enables = feature.get("enabled") as? Boolean ?: continue
            node.enabled = enables

            featuresList.add(node)
        }

        // Returns true even when every entry was skipped, leaving features an empty list.
        features = featuresList

        return true
    }
}
