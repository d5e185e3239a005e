/*
 * Reads the block for the current OS from a minimum-version response, found at
 * `json["response"][CNBSettings.osType]`, and copies its strings into the public fields.
 * `executeParser` returns true only when five required strings are present. `forcedUpdateTitle` is
 * optional. The shown code never adds items to `contents`.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

/**
 * Parses the min version feed for the current OS type.
 * */
class CNBMinVersionFeedParser() : CNBFeedParserInterface {
    override var parserIdentifier: String = "CNBMinVersionFeedParser"
    override var contents: MutableList<CNBBaseItem> = ArrayList()
    override var metaData: Map<String, Any>? = null
    override var requestUrl: String? = null
    override var lazyFetchChildren = false
    override var dataArray: List<Any>? = null
    override var needToCopyCompItemToSubRequest: Boolean = false

    var minOS: String? = null
    var minAppVersion: String? = null
    var currentAppVersion: String? = null
    var forcedUpdateLanguage: String? = null
    var forcedUpdateTitle: String? = null
    var osNotSupportedLanguage: String? = null

    // ----------------------------------------------
    // MARK: - execute parser
    // ----------------------------------------------
    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        (json["response"] as? Map<*, *>)?.let { response ->
            (response[CNBSettings.osType] as? Map<*, *>)?.let { content ->
                minOS = (content["minOS"] as? String)?:return false
                // Each required key ends the parse with false if it is missing or not a string,
                // but any fields assigned before it keep their new values.
                minAppVersion = (content["minAppVersion"] as? String)?:return false
                currentAppVersion = (content["currentAppVersion"] as? String)?:return false
                forcedUpdateLanguage = (content["forcedUpdateLanguage"] as? String)?:return false
                osNotSupportedLanguage = (content["OSNotSupportedLanguage"] as? String)?:return false
                // This title is optional, so it becomes null when the key is missing or not a
                // string and does not fail the parse.
                forcedUpdateTitle = content["forcedUpdateTitle"] as? String
                return true
            }
        }

        // Reached when `response` or the OS block is missing or is not a map.
        return false
    }


}
