/*
 * Parses a show-list entry. After the base fields, metaData supplies the API endpoint and the
 * show's component id, color, name and logo. It also reads a related-items list, where only
 * entries typed image/jpeg become image items, and pageType falls back to shows_door when blank.
 */
package com.caldelin.cnbbusinesslogic.items

import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBShowlistItem : CNBRenderableItem() {

    private val TAG = "CNBShowlistItem"

    /**
     * Starts empty, so after a parse it reads shows_door unless it was set to something non-blank
     * beforehand.
     */
    var pageType : String = ""

    var apiEndpoint: String? = null
    var color: String? = null
    var componentId: String? = null
    var showMetaName: String? = null
    var logoPath: String? = null
    var relatedItemList: List<CNBBaseItem>? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {

        if (!super.updateWithDictionary(dic))
            return false

        (dic["metaData"] as? Map<String, Any>)?.let {
            (it["apiEndpoint"] as? String)?.let {
                apiEndpoint = it
            }

            (it["ottShowMetaData"] as? Map<String, Any>)?.let {
                // These are assigned directly, so a missing key clears an earlier value, unlike
                // apiEndpoint above.
                componentId = it["componentId"] as? String
                color = it["color"] as? String
                showMetaName = it["name"] as? String

                (it["logo"] as? Map<String, Any>)?.let {
                    logoPath = it["path"] as? String
                }
            }

            (it["relatedItems"] as? List<Map<String, Any>>)?.let {

                // A fresh list on each call, so relatedItemList is replaced rather than appended
                // to; an empty relatedItems list gives an empty list, not null.
                val items = ArrayList<CNBBaseItem>()

                for (relatedDic in it) {
                    (relatedDic["typeName"] as? String).also {
                        if (it == null) {
                            CNBLog.printLog("CNBShowlistItem:   Error! related typeName is null.")
                            // return@also leaves only this entry's block, and the loop goes on
                            // with the next related map.
                            return@also
                        }

                        // Other type names are skipped silently, and images whose own parse
                        // returns false are left out.
                        if (it == "image/jpeg") {
                            var img = CNBImageItem()
                            if (img.updateWithDictionary(relatedDic))
                                items.add(img)
                        }
                    }
                }

                relatedItemList = items
            }

        }

        if (pageType.isBlank())
            pageType = "shows_door"

        return true
    }
}
