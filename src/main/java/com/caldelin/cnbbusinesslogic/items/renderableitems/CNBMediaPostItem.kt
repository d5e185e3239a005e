package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBMediaPostItem : CNBRenderableItem() {

  /**
   * Success depends only on the base class parse.
   */
  override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
    // calling super functions to ensure we have all values of the base class updated first.
    if (!super.updateWithDictionary(dic)) {
      return false
    }

    return true
  }
}
