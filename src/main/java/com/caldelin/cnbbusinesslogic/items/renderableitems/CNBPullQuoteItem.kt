package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType

class CNBPullQuoteItem : CNBRenderableItem() {
  var apiEndpoint: String? = null
  private val TAG = "CNBPullQuoteItem"

  override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
    // calling super functions to ensure we have all values of the base class updated first.
    if (!super.updateWithDictionary(dic)) {
      return false
    }

    // More parsing for only this item class
    val metaData = dic["metaData"] as? Map<String, Any> ?: return false

    val pTitle: String = metaData["body"] as? String ?: return false

    val pAuthor: String = metaData["author"] as? String ?: return false

    // The author becomes the title and the body the description; both are required.
    itemTitle = pAuthor.capitalize() //capitalized
    itemDescription = pTitle

    val slug = dic["slug"] as? String
    val typeName = dic["typeName"] as? String

    // The endpoint is optional: a missing slug or typeName, or an unknown content type, still
    // succeeds with apiEndpoint left unchanged.
    if (slug == null || typeName == null) return true

    val type = CNBContentType.createContentType(typeName) ?: return true

    apiEndpoint = CNBSettings.getApiUrlBy(type, slug, null)

    return true
  }
}
