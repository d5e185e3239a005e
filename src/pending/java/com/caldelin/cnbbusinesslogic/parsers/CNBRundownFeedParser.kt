/*
 * Builds one component item for a rundown from the navigation node. Each navigation.data entry
 * becomes a video item, and navigation.epgData entries become coming-up items placed after the
 * videos. A timezone taken from navigation.dateUpdated, defaulting to "UTC", is passed to every
 * video and coming-up update, and each video also gets rundownUrlKey from the constructor. Each
 * successful call adds one more item to contents.
 */
package com.caldelin.cnbbusinesslogic.parsers

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBComingupItem
import com.caldelin.cnbbusinesslogic.items.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBRundownFeedParser : CNBFeedParserInterface {
    private val TAG = "CNBRundownFeedParser"
    /**
     * If this is set before executeParser, this item receives the parsed children and is the one
     * added to contents. Otherwise a fresh item is used and this field stays null.
     */
    var componentItem: CNBComponentItem? = null
    val rundownUrlKey: String?
    override var lazyFetchChildren = false
    override var contents = mutableListOf<CNBBaseItem>()
    override var pageType = ""
    /**
     * Holds the promoTitle of the last data entry whose videoType equals "live" case-sensitively.
     * It is never cleared between calls.
     */
    var liveTitle: String? = null



    /**
     * initialize the instance
     *
     * <param>rundownUrlKey for search</param>
     */
    constructor(rundownUrlKey: String?) {
        this.rundownUrlKey = rundownUrlKey
    }

    /**
     * parse the json map and append the resulting component item to contents
     *
     * <param>json map</param>
     */

    override fun executeParser(json: Map<String, Any>): Boolean {
        val navigator = json["navigation"] as? Map<String, Any>

        if (navigator == null) {
            CNBLog.printLog("$TAG:   Error! response is null.")
            return false
        }

// get timezone string
        var timezone = "UTC"
        val dateUpdatedNode = navigator.get("dateUpdated") as? Map<String, Any>

        if (dateUpdatedNode != null) {
            (dateUpdatedNode.get("timezone") as? String)?.let {
                timezone = it
            }
        }

        // now process data array
        val dataNode = navigator.get("data") as? List<Map<String, *>>

        // Data must be non-empty, but entries whose update fails are dropped, so the result may
        // contain no videos.
        if(dataNode==null || dataNode.size==0)
        {
            CNBLog.printLog("$TAG:   Error! data is null")
            return false
        }

        val componentItem = this.componentItem?: CNBComponentItem()

        val dataArray = mutableListOf<CNBBaseItem>()

        for(item in dataNode){

            val videoItem = CNBVideoItem()
            if(videoItem.updateWithDictionaryForRundown(item,timezone,rundownUrlKey)){
                if (videoItem.videoType.equals("live", false)) {
                    liveTitle = videoItem.promoTitle
                }
                dataArray.add(videoItem)
            }

        }

// optional: epgData data array
        val extraNode = navigator.get("epgData") as? List<Map<String, *>>

        // When epgData is missing or empty, a single placeholder coming-up item built from the
        // component's title is added instead.
        if(extraNode!=null && extraNode.size>0){
            for(cm in extraNode){
                val comingUpItem = CNBComingupItem()
                if(comingUpItem.updateWithDictionary(cm,timezone)){
                    dataArray.add(comingUpItem)
                }
            }
        }else{
            val comingUpItem = CNBComingupItem()
            comingUpItem.createFakeItem(componentItem.componentTitle)
            dataArray.add(comingUpItem)
        }

        // assemble into component item and save
        componentItem.items = dataArray
        contents.add(componentItem)
        return true
    }
}
