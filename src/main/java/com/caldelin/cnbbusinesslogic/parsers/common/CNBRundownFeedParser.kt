/*
 * Builds one `CNBComponentItem` from a rundown navigation response. Each entry of
 * `navigation.data` becomes a `CNBLiveDoorCardItem` if that item accepts the dictionary. Each
 * entry of `navigation.epgData` then becomes a `CNBComingupItem` if accepted. Both kinds go into
 * one list, with the cards first. The component is appended to `contents` and kept in
 * `componentItem`, while `liveItem` holds a card whose video type is live. Both kinds of item use
 * the timezone from `navigation.dateUpdated.timezone`, which defaults to "UTC".
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBComingupItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBLiveDoorCardItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBRundownFeedParser() : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBRundownFeedParser"
    private val TAG = "CNBRundownFeedParser"

    /**
     * Not cleared at the start of a parse, so it keeps an earlier card when a new response has no
     * live entry.
     */
    var liveItem : CNBLiveDoorCardItem? = null
    var rundownUrlKey : String? = null
    var componentItem : CNBComponentItem? = null

    constructor(rundownUrlKey: String?) : this() {
        this.rundownUrlKey = rundownUrlKey
    }

    // ----------------------------------------------
    // MARK: - execute parser
    // ----------------------------------------------
    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        this.requestUrl = requestUrl

        (json["navigation"] as? Map<*,*>)?.let { response ->
            (response["data"] as? List<*>)?.let { dataArray ->
                if (dataArray.isEmpty()) {
                    CNBLog.printLog("$TAG:   Error! data is null")
                    return false
                }

                val dateUpdated = response["dateUpdated"] as? Map<*, *>
                val timezone : String = dateUpdated?.get("timezone") as? String ?: "UTC"
                val item = CNBComponentItem()
                val items : MutableList<CNBBaseItem> = ArrayList()
                for (dictionary in dataArray as List<Map<String, Any>>) {
                    CNBLiveDoorCardItem().let { liveItem ->
                        if (liveItem.updateWithDictionaryForRundown(dictionary, timezone, rundownUrlKey)){
                            items.add(liveItem)
                            // The last accepted live card wins. For entries ordered vod, live A,
                            // live B, this ends as B.
                            if(liveItem.videoType == CNBVideoType.live){
                                this.liveItem = liveItem
                            }

                            // Set only on accepted cards, and only after their update, so it
                            // records which request URL supplied them.
                            liveItem.liveChannelFeedId = requestUrl
                        }
                    }
                }

                (response["epgData"] as? List<*>)?.let { epgData ->
                    if ((epgData as List<Map<String, Any>>).isNotEmpty()) {
                        epgData.forEach { dictionary ->
                            CNBComingupItem().let { comingUpItem ->
                                if (comingUpItem.updateWithTimeZone(dictionary, timezone)) {
                                    items.add(comingUpItem)
                                }
                            }
                        }
                    }
                }

                item.items = items
                // Appends rather than replaces, so each successful call adds one more component to
                // `contents`.
                this.contents.add(item)
                componentItem = item

                return true
            }
            // Reached when `navigation.data` is missing or is not a list.
            CNBLog.printLog("$TAG:   Error! data is null")
            return false
        } ?: run {
            CNBLog.printLog("$TAG:   Error! response is null.")
            return false
        }
    }
}
