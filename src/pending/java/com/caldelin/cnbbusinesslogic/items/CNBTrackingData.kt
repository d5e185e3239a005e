/*
 * Holds analytics tracking values parsed from a dictionary, currently only the comscore group.
 * Both classes implement Serializable.
 */
package com.caldelin.cnbbusinesslogic.items

import java.io.Serializable

class CNBTrackingData : Serializable {
    /**
     * Comscore tracking data.
     */
    var comscoreData: Comscore? = null

    /**
     * Each call where comscore is a map creates a new Comscore object and replaces the old one.
     * Without that key, the previous comscoreData is kept. Each field is null unless its value is
     * a String.
     */
    fun updateWithDictionary(jsonData: Map<*, *>) {
        val comscoreTracking = jsonData["comscore"] as? Map<*, *>
        if (null != comscoreTracking) {
            comscoreData = Comscore()
            comscoreData?.c2 = comscoreTracking["c2"] as? String
            comscoreData?.c4 = comscoreTracking["c4"] as? String
            comscoreData?.c6 = comscoreTracking["c6"] as? String
            comscoreData?.ns_st_ge = comscoreTracking["ns_st_ge"] as? String
            comscoreData?.ns_st_pr = comscoreTracking["ns_st_pr"] as? String
            comscoreData?.ns_st_st = comscoreTracking["ns_st_st"] as? String
        }
    }

    // COMSCORE
    class Comscore : Serializable {
        var c2: String? = null
        var c4: String? = null
        var c6: String? = null
        var ns_st_ge: String? = null

        var ns_st_pr: String? = null
        var ns_st_st: String? = null
    }
}
