/*
 * Turns a playlist feed into one component item whose children come from the parsed data array,
 * after the inherited parse has filled dataArray and metaData.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBPlaylistFeedParser : CNBBaseFeedParser() {
    override var parserIdentifier = "CNBPlaylistFeedParser"

    override fun executeParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        if (super.executeParser(json, requestUrl) == false){
            return false
        }
        val dataArray = dataArray as? List<Map<String, Any>> ?: return false

        CNBComponentItem().run {
            // numReturned may arrive as Int or Long depending on how the JSON numbers were
            // decoded; any other type leaves it null.
            numReturned = (this@CNBPlaylistFeedParser.metaData?.get("numReturned") as? Int)
                ?:(this@CNBPlaylistFeedParser.metaData?.get("numReturned") as? Long)?.toInt()

            if (!updateWithDictionaryForPlaylist(dataArray)) {
                return false
            }

            this@CNBPlaylistFeedParser.contents.add(this)

            requestUrl?.let {
                // The start and limit query items are removed, so requests that differ only in
                // those give the same endpoint.
                this.apiEndpoint = CNBUrl(it).removeQueryItems(mutableListOf("start", "limit"))
            }

            (this@CNBPlaylistFeedParser.metaData?.get("title") as? String)?.let {
                // An empty title keeps the component's existing title.
                if (it.length > 0) componentTitle = it
            }

        }

        return true
    }
}
