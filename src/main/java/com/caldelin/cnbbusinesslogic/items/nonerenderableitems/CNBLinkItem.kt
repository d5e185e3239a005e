/*
 * Renderable item holding a link's id, URL and internal flag. Its identifier is linkId, so it
 * stays null until that is set.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem

class CNBLinkItem : CNBRenderableItem() {
    var linkId: String? = null
    var linkUrl: String? = null
    var isInternalLink: Boolean? = null
    override var userInfo: MutableMap<String, Any>? = null

    override val itemIdentifier: String?
        get() {
            return linkId
        }
}
