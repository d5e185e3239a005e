/*
 * Holds Comscore tracking values for a video. They come either from a caller through
 * setComscoreData or from a parsed JSON-like map through updateWithDictionary.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

class CNBVideoTrackingData {

    private var comscoreData: Comscore? = null

    fun getComscoreData(): Comscore? = comscoreData

    fun setComscoreData(data: Comscore) {
        comscoreData = data
    }

    fun updateWithDictionary(jsonData: Map<*, *>) {
        // A new Comscore replaces comscoreData only when the comscore key holds a map; a missing
        // or non-map value keeps the earlier data.
        jsonData["comscore"]?.let { it as? Map<*, *> }?.also { comscoreJson ->
            comscoreData = Comscore().apply {
                // Each key is read with a safe cast, so a missing or non-string value becomes null
                // instead of throwing.
                c2 = comscoreJson["c2"] as? String
                c3 = comscoreJson["c3"] as? String
                c4 = comscoreJson["c4"] as? String
                c6 = comscoreJson["c6"] as? String
                ns_st_ge = comscoreJson["ns_st_ge"] as? String
                ns_ap_an = comscoreJson["ns_ap_an"] as? String
                ns_st_pr = comscoreJson["ns_st_pr"] as? String
                ns_st_st = comscoreJson["ns_st_st"] as? String
                ns_st_ct = comscoreJson["ns_st_ct"] as? String
                ns_st_ci = comscoreJson["ns_st_ci"] as? String
            }
        }
    }

    /**
     * Every field starts as null.
     */
    class Comscore {
        var c2: String? = null
        var c3: String? = null
        var c4: String? = null
        var c6: String? = null
        var ns_ap_an: String? = null
        var ns_st_ci: String? = null
        var ns_st_ct: String? = null
        var ns_st_ge: String? = null
        var ns_st_pr: String? = null
        var ns_st_st: String? = null
    }
}
