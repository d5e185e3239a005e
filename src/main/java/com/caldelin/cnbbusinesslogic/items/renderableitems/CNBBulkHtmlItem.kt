/*
 * Adds an HTML body, script list and stylesheet list to the bulk iframe item. All three are read
 * from the same metadata map as apiEndpoint.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBBulkHtmlItem : CNBBulkIFrameItem() {
    var body: String? = null
    var scripts: List<String>? = null
    var stylesheets: List<String>? = null

    override fun updateWithMetaData(metaData: Map<String, Any>?) {
        // Sets apiEndpoint first. A null map leaves all four fields null.
        super.updateWithMetaData(metaData)

        this.body = metaData?.get("body") as? String
        this.scripts = metaData?.get("scripts") as? List<String>
        this.stylesheets = metaData?.get("stylesheets") as? List<String>
    }
}
