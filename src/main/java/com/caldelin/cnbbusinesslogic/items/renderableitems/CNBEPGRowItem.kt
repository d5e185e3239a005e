/*
 * Builds an EPG row from a dictionary through updateWithTimezone: metaData feeds a new
 * CNBEPGLiveItem, the first epgData entry completes it, and each epgData entry that parses with
 * the timezone becomes a CNBComingupItem.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBEPGRowItem : CNBBaseItem {

    var comingUpItems: MutableList<CNBComingupItem>? = null
    var liveItem: CNBEPGLiveItem? = null

    override var userInfo: MutableMap<String, Any>? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        TODO("Not yet implemented")
    }

    override val itemIdentifier: String get() = "CNBEPGRowItem"

    fun updateWithTimezone(dic: Map<String, Any>, timezone: String?): Boolean {
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        val epgArray = dic["epgData"] as? List<Map<String, Any>> ?: return false

        // Both fields are replaced here, before live parsing, so a later failure leaves a fresh
        // live item and an empty list.
        comingUpItems = arrayListOf()
        liveItem = CNBEPGLiveItem()

        val successfulLiveUpdate = liveItem?.updateWithDictionaryForEPG(metaData) ?: false

        if (successfulLiveUpdate) {
            // An empty epgData or a failed first-entry parse ends in the error path.
            if (epgArray.isNotEmpty() && liveItem?.updateWithDictionary(epgArray[0]) != false) {
                if (epgArray.isNotEmpty()) {
                    if (liveItem?.permalink == null) {
                        // Falls back to the first entry's url, then shareUrl, only when the live
                        // item has no permalink.
                        liveItem?.permalink = retrievePermalinkFromEPGData(epgArray[0])
                    }

                    for (_item in epgArray) {
                        // parse all the coming up items, including the current show
                        val comingUpItem = CNBComingupItem()
                        // Entries that fail to parse are skipped without failing the row.
                        if (comingUpItem.updateWithTimeZone(_item, timezone)) {
                            comingUpItem.typeName = _item["type"] as? String
                            comingUpItems?.add(comingUpItem)
                        }
                    }
                }
                return true
            }
        }

        CNBLog.printLog("CNBEPGRowItem : ERROR PARSING ")
        return false
    }

    fun retrievePermalinkFromEPGData(epgData: Map<String, Any>): String? {
        // A non-string url counts as absent, so shareUrl is used instead.
        return epgData["url"] as? String ?: epgData["shareUrl"] as? String
    }

}
