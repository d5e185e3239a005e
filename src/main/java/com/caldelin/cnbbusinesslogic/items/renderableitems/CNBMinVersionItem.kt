package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBMinVersionItem {

    var minOs: String? = null
    var apiLevel: String? = null
    var minAppVersion: String? = null
    var currentAppVersion: String? = null
    var forcedUpdateLanguage: String? = null
    var osNotSupportedLanguage: String? = null

    /**
     * Reads the block keyed by deviceType under "response". Returns false when either is missing
     * or not a map. Each field is overwritten on success and set to null when absent.
     */
    fun updateWithDictionary(json: Map<String, Any>, deviceType: String?): Boolean {
        // Get the response object, or return false if unsuccessful
        val response = json["response"] as? Map<String, Any>
            ?: return false
        // Get the relevant data for the specific device type or return false
        val devTypeData = response[deviceType] as? Map<String, Any>
            ?: return false

        // Parsing all the data needed
        minOs = devTypeData["minOS"] as? String
        apiLevel = devTypeData["apiLevel"] as? String
        minAppVersion = devTypeData["minAppVersion"] as? String
        currentAppVersion = devTypeData["currentAppVersion"] as? String

        forcedUpdateLanguage = devTypeData["forcedUpdateLanguage"] as? String
        // This key starts with capital "OS", unlike its sibling keys.
        osNotSupportedLanguage = devTypeData["OSNotSupportedLanguage"] as? String
        return true
    }
}
