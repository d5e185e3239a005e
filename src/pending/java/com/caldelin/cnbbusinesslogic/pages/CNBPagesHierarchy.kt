package com.caldelin.cnbbusinesslogic.pages

import com.caldelin.cnbbusinesslogic.items.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.pages.edges.CNBPageEdgeByItemType
import com.caldelin.cnbbusinesslogic.pages.edges.CNBPageEdgeForLiveVideoItem
import com.caldelin.cnbbusinesslogic.pages.edges.CNBPageEdgeForNoneLiveVideoItem

class CNBPagesHierarchy {

    companion object {

        /**
         * Mobile has no default hierarchy, so callers must handle null.
         */
        fun generateDefaultMobilePagesHieraachy(): CNBPageNode? {

            return null

        }


        fun generateDefaultOTTPagesHierarchy(): CNBPageNode? {

            // Structure is like this!

            // ROOT
            //  tabNews
            //  tabShows
            //      componentShow
            //  tabLive
            //  tabPlaylists
            //      componentPlaylists

            val pageUnknown = CNBPageNode("ROOT")

            // First level: the news/shows/live/playlists tabs

            val tabNews = CNBPageNode("tabNews")
            val tabShows = CNBPageNode("tabShows")
            val tabLive = CNBPageNode("tabLive")
            val tabPlaylists = CNBPageNode("tabPlaylists")

            pageUnknown.addChild(tabNews)
            pageUnknown.addChild(tabShows)
            pageUnknown.addChild(tabLive)
            pageUnknown.addChild(tabPlaylists)

            // Only a few components on each tab

            val componentShow = CNBPageNode("componentShow")
            tabShows.addChild(componentShow)

            val componentPlaylists = CNBPageNode("componentPlaylists")
            tabPlaylists.addChild(componentPlaylists)

            // This live edge is added first so live videos leave tabNews for tabLive. The
            // non-live catch-all is added last so it can't shadow the show and playlist edges.
            val edgeNewsForLiveContent = CNBPageEdgeForLiveVideoItem(tabLive)
            // These edges match the exact class, so subclasses of these item types do not follow
            // them.
            val edgeShowsItem = CNBPageEdgeByItemType(componentShow, CNBShowlistItem::class)
            val edgePlaylistsItem = CNBPageEdgeByItemType(componentPlaylists, CNBPlaylistItem::class)

            // tabNews only handled below items

            tabNews.addEdge(edgeNewsForLiveContent)
            tabNews.addEdge(edgeShowsItem)
            tabNews.addEdge(edgePlaylistsItem)
            tabNews.addEdge(CNBPageEdgeForNoneLiveVideoItem(tabNews))

            // Shows only handle non-live item
            tabShows.addEdge(CNBPageEdgeForNoneLiveVideoItem(tabShows))

            // tabLive handle live item
            tabLive.addEdge(CNBPageEdgeForLiveVideoItem(tabLive))

            // TabPlaylist only handled non-live item
            tabPlaylists.addEdge(CNBPageEdgeForNoneLiveVideoItem(tabPlaylists))

            // The root is returned; the tabs are top-level nodes under it.
            return pageUnknown

        }

    }
}
