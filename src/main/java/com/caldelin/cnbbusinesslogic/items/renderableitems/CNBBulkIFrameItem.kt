/*
 * Holds an API endpoint read from a metadata map. A null map sets it to null.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

open class CNBBulkIFrameItem : CNBRenderableItem() {

    var apiEndpoint: String? = null

    open fun updateWithMetaData(metaData: Map<String, Any>?) {
        this.apiEndpoint = metaData?.get("apiEndpoint") as? String
    }

}
