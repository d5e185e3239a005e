package com.caldelin.cnbbusinesslogic.pageconfigs

object CNBPageTemplateManager {
    private var rootPage: CNBPageConfig? = null
    private var pageTrackings: MutableMap<String, CNBPageTracking> = mutableMapOf()

    /**
     * Trackings must load first, because loadPage looks each page's pageTrackingId up in
     * pageTrackings.
     */
    fun initialzePageTemplateManager(jsonHierarchy: Map<String, Any>, jsonTrackings: Map<String, Any>): Boolean {
        if (!loadPageTrackings(jsonTrackings)) {
            return false
        }
        if (!loadPageHierarchy(jsonHierarchy)) {
            return false
        }
        return true
    }

    /**
     * Tries to find the page with a path from the root. Returns null if no page could be found with the specified name.
     */

    fun findPageFromRoot(pageName: String): CNBPageConfig? {
        return rootPage?.let {
            findPage(pageName, it)
        }
    }

    /**
     * The search is depth-first and returns the first hit. checkPrefix applies only to this page's
     * direct children, since the recursive call drops it; with it set, "video/x" matches a child
     * named "video".
     */
    fun findPage(pageName: String, page: CNBPageConfig, checkPrefix: Boolean = false): CNBPageConfig? {
        // if exact, return
        if (page.pageName == pageName) {
            return page
        }

        // if no children, dead end
        if (page.children == null) {
            return null
        }

        // check all children
        page.children?.forEach {
            if (checkPrefix) {
                if (pageName.startsWith(it.pageName))
                    return it
            }
            else if (it.pageName == pageName) {
                return it
            }

            // Runs after the name check, so an exact child match is found before searching deeper.
            val childPage = findPage(pageName, it)
            // if page was found in the subtree, return it
            if (childPage != null)
                return childPage
        }

        // page is not in this subtree
        return null
    }

    private fun loadPageHierarchy(json: Map<String, Any>): Boolean {
        // Fails when "pagesHierarchy" is missing, is not a map, or its root has no string
        // pageName.
        json["pagesHierarchy"]?.let {
            it as? Map<*,*>
        }?.let {rootJson ->
            // the root page is special compared to all other pages
            loadPage(rootJson)?.let {
                rootPage = it
                return true
            }
        }
        return false
    }

    private fun loadPageTrackings(json: Map<String, Any>): Boolean {
        // Returns true whenever the map exists, even if it is empty or every entry is skipped.
        return json["CNUPageTracking"]?.let {
            it as? Map<*,*>
        }?.also {trackings ->
            trackings.forEach {
                // A non-string key throws here instead of being skipped.
                val pageTrackingID = it.key as String
                it.value?.let {value ->
                    value as? Map<*,*>
                }?.let {trackingValue ->
                    val pageTracking = CNBPageTracking(pageTrackingID).apply {
                        // If "common" is present but not a map, the cast fails and common stays
                        // null.
                        common = trackingValue["common"]?.let { it as? Map<String, Any> }
                    }

                    pageTrackings[pageTrackingID] = pageTracking
                }
            }
        }?.let {
            return true
        } ?: return false
    }

    //loadPage returns a null CNBPageConfig on failure (expects pageName to exist)
    private fun loadPage(node: Map<*,*>): CNBPageConfig? {
        // A child without a string pageName is dropped, and so is its whole subtree.
        val pageName = (node["pageName"] as? String) ?: return null

        var childrenForAny: MutableList<CNBPageConfig>? = null

        // Only the node named "ROOT" reads childrenForAny, and that part accepts an Array or
        // a List.
        if (pageName == "ROOT") {   //we have to handle root differently since its a "special page" in our hierarchy
            childrenForAny = mutableListOf()
            ((node["childrenForAny"] as? Array<*>)?.asList() ?: node["childrenForAny"] as? List<*>)?.also { jsonChildren ->
                jsonChildren.forEach {
                    (it as? Map<*, *>)?.let { childJson -> loadPage(childJson) }?.let { page ->
                        childrenForAny!!.add(page)      //for some reason kotlin needs me to assert non-null, even though we just initialized it
                    }
                }
            }
        }

        // Each child must be a map, or the cast throws.
        val children = mutableListOf<CNBPageConfig>()
        (node["children"] as? List<*>)?.forEach { child ->
            (child as Map<*, *>).let { childJson ->
                loadPage(childJson)
            }?.let { childPageConfig ->
                children += childPageConfig
            }
        }

        //find our pageTracking
        var pageTrackings: CNBPageTracking? = null
        (node["pageTrackingId"] as? String)?.let { pageTrackingId ->
            pageTrackings = findPageTracking(pageTrackingId)
        }

        // An unknown pageTrackingId leaves the page with null tracking.
        return CNBPageConfig(
            pageName,
            pageTrackings,
            children,
            childrenForAny
        )
    }

    private fun findPageTracking(pageTrackingId: String): CNBPageTracking? {
        return pageTrackings[pageTrackingId]
    }
}
