/*
 * Adds sub-show tabs to a component row. After the parent parse succeeds, each metaData "subShows"
 * entry becomes a CNBSubShow whose endpoint gets a limit of 12. activeSubShowIndex and
 * getSubShowItem then read that list.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBShowComponentItem: CNBComponentItem() {
    var subShows: MutableList<CNBSubShow> = mutableListOf()

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        if (!super.updateWithDictionary(dic)) return false

        return parseShowComponent(dic)
    }

    /**
     * Any entry missing a field, or holding a wrong type, returns false while keeping the entries
     * already added; a second call appends to subShows again.
     */
    fun parseShowComponent(dic: Map<String, Any>): Boolean {
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        val subShowDics = metaData["subShows"] as? List<Map<String, Any>> ?: return false
        for (subShowDic in subShowDics) {
            val name = subShowDic["name"] as? String ?: return false
            val slug = subShowDic["slug"] as? String ?: return false
            val subSlug = subShowDic["subSlug"] as? String ?: return false
            val isCurrent = subShowDic["isCurrent"] as? Boolean ?: return false
            val apiEndpoint = subShowDic["apiEndpoint"] as? String ?: return false
            val url = CNBUrl(apiEndpoint)
            val apiEndpointWithQueryParam = url.appendingQueryParams(mapOf("limit" to "12"))

            val subShow = CNBSubShow(name, slug, subSlug, isCurrent, apiEndpointWithQueryParam)

            subShows.add(subShow)
        }

        return true
    }

    /**
     * First entry with isCurrent set; with none, or an empty list, it gives 0, which
     * getSubShowItem turns into null when the list is empty.
     */
    val activeSubShowIndex : Int
        get() {
            var index = 0
            for(item in subShows) {
                if (item.isCurrent)
                    return index
                index += 1
            }

            return 0
        }

    fun getSubShowItem(atIndex: Int) : CNBSubShow? {
        if (atIndex < 0 || atIndex >= subShows.size)
            return null

        return subShows[atIndex]
    }
}
