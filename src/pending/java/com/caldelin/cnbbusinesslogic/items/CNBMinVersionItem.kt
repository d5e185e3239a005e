/*
 * Reads the version requirements for one device type from json["response"][deviceType]. If either
 * map is missing, parsing fails and the fields stay untouched. Otherwise each field becomes the
 * string at its key, or null.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBMinVersionItem {
    var minOs : String? =  null
    var apiLevel: String? =  null
    var minAppVersion: String? =  null
    var currentAppVersion: String? =  null
    var forcedUpdateLanguage: String? =  null
    var osNotSupportedLanguage: String? =  null

    fun updateWithDictionary(json: Map<String, Any>, deviceType : String?) : Boolean {
        val response =  json["response"] as? Map<String, Any> ?: return false
        val deviceTypeResponse =  response.get(deviceType) as? Map<String, Any> ?: return false

        minOs = deviceTypeResponse.get("minOS") as? String
        apiLevel = deviceTypeResponse.get("apiLevel") as? String
        minAppVersion = deviceTypeResponse.get("minAppVersion") as? String
        currentAppVersion = deviceTypeResponse.get("currentAppVersion") as? String
        forcedUpdateLanguage = deviceTypeResponse.get("forcedUpdateLanguage") as? String
        // Keys are case-sensitive: minOS and OSNotSupportedLanguage differ in case from the field
        // names.
        osNotSupportedLanguage = deviceTypeResponse.get("OSNotSupportedLanguage") as? String
        
        return true
    }
}
