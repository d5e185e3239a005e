package com.caldelin.cnbbusinesslogic.pageconfigs

class CNBPageConfig (
    var pageName: String,
    var trackingInfo: CNBPageTracking?,
    children: List<CNBPageConfig>,
    var childrenForAny: List<CNBPageConfig>?
) {
    /**
     * Stored as nullable although the constructor takes a non-null list, so callers may clear it
     * later.
     */
    var children: List<CNBPageConfig>? = children

    //returns the direct child with the given name, or null if there is none
    fun getChild(name: String): CNBPageConfig? {
        // The search covers direct children only, and the first match wins when names repeat.
        children?.forEach { childPage ->
            if (childPage.pageName == name) {
                return childPage
            }
        }

        return null
    }
}
