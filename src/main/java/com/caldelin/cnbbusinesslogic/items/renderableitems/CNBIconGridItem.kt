/*
 * Parses an icon grid tile: after base fields, it requires a title plus a metaData label and
 * apiEndpoint, flags local tiles, and adds a limit query parameter to the endpoint.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBIconGridItem : CNBRenderableItem() {
  private val TAG = "CNBIconGridItem"

  var label: String? = null
  var apiEndpoint: String? = null
  var isLocal: Boolean = false

  override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
    // calling super functions to ensure we have all values of the base class updated first.
    if (!super.updateWithDictionary(dic)) {
      return false
    }

    if (itemTitle == null) return false

    val metaData = dic["metaData"] as? Map<String, Any> ?: return false
    label = metaData["label"] as? String ?: return false

    // Case-insensitive, so "Local News" sets isLocal; nothing here sets it back to false.
    if (label!!.contains("local", ignoreCase = true)) {
      isLocal = true
    }
    apiEndpoint = metaData["apiEndpoint"] as? String ?: return false
    // The limit value comes from CNBSettings.showFrontDoorRquestLimit.
    apiEndpoint = CNBUrl(apiEndpoint!!).appendingQueryParams(mapOf("limit" to CNBSettings.showFrontDoorRquestLimit.toString()))

    return true
  }
}
