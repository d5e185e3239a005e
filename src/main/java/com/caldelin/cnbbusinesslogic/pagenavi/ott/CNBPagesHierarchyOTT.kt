/*
 * Builds the navigation graph of the OTT app and returns its root node. Tab pages hang under the
 * root, and each tab is given the feed URL and refresh period it reads from CNBSettings. Edge
 * objects are then added to each node, binding it to target pages either by item class or for
 * video items. A final loop adds the same four deep-link edges to all seven top-level pages. Edge
 * objects are created once and shared between nodes, and every node and edge must exist before the
 * loops that add edges run.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkPage
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.edges.CNBPageEdgeByItemType
import com.caldelin.cnbbusinesslogic.pagenavi.ott.edges.CNBPageEdgeDeepLink
import com.caldelin.cnbbusinesslogic.pagenavi.ott.edges.CNBPageEdgeForVideoItem

/** CNBPagesHierarchys
 *
 * Singleton class for manage the static 2D navigation graph of the ott app
 * It is a directed graph (but sometime the home page node can be visit fron other page node.)
 *
 */

class CNBPagesHierarchyOTT {

    companion object {

        /** generateDefaultOTTPagesHierarchy
         *
         *  @return CNBPageNode of root node
         */
        fun generateDefaultOTTPagesHierarchy(): CNBPageNode {
            // Node names come from CNBPageNodeName values, so this graph depends on those toString
            // results matching the names that other code looks up.
            val root = CNBPageNode(CNBPageNodeName.ROOT.toString())

            // page node
            val news = CNBPageNode(CNBPageNodeName.tabNews.toString())
            val shows = CNBPageNode(CNBPageNodeName.tabShows.toString())
            val live = CNBPageNode(CNBPageNodeName.tabLive.toString())
            val playlists = CNBPageNode(CNBPageNodeName.tabPlaylists.toString())
            val about = CNBPageNode(CNBPageNodeName.tabAbout.toString())
            val componentShows = CNBPageNode(CNBPageNodeName.componentShow.toString())
            // The two component nodes are detail pages placed one level under the shows and
            // playlists tabs.
            val componentPlaylists = CNBPageNode(CNBPageNodeName.componentPlaylists.toString())

            // add the page node to hierarchy
            root.addChild(news)
            root.addChild(shows)
            root.addChild(live)
            root.addChild(playlists)
            root.addChild(about)
            shows.addChild(componentShows)
            playlists.addChild(componentPlaylists)

            // set page feed url
            news.feedUrl = CNBSettings.frontDoorUrl
            // The about tab and the two component nodes get no feedUrl here.
            shows.feedUrl = CNBSettings.showDoorUrl
            live.feedUrl = CNBSettings.liveDoorUrl
            playlists.feedUrl = CNBSettings.playlistDoorUrl

            // set page feed update rate
            news.feedUpdateTimeElapse = CNBSettings.NEWSDOOR_FEED_QUERY_PERIOD
            shows.feedUpdateTimeElapse = CNBSettings.SHOWDOOR_FEED_QUERY_PERIOD
            live.feedUpdateTimeElapse = CNBSettings.RUNDOWN_FEED_QUERY_PERIOD
            playlists.feedUpdateTimeElapse = CNBSettings.PLAYLIST_FEED_QUERY_PERIOD
            // The component pages have a refresh period but no URL at this point, so whatever
            // loads their feed has to supply the URL elsewhere.
            componentShows.feedUpdateTimeElapse = CNBSettings.SUBPAGE_FEED_QUERY_PERIOD
            componentPlaylists.feedUpdateTimeElapse = CNBSettings.SUBPAGE_FEED_QUERY_PERIOD

            // add forward edge
            val newsEdgeVideo = CNBPageEdgeForVideoItem(news)
            // Each edge is built with one page node, plus an item class for the by-type edges. The
            // same edge object can be added to several source nodes.
            val showsEdgeVideo = CNBPageEdgeForVideoItem(shows)
            val liveEdgeChannel = CNBPageEdgeByItemType(live, CNBChannelItem::class)
            val liveEdgeVideo = CNBPageEdgeForVideoItem(live)
            val playlistsEdgeVideo = CNBPageEdgeForVideoItem(playlists)
            val showEdgeShowItem = CNBPageEdgeByItemType(componentShows, CNBShowlistItem::class)
            val showEdgeVideo = CNBPageEdgeForVideoItem(componentShows)
            val playlistsEdgeItem = CNBPageEdgeByItemType(componentPlaylists, CNBPlaylistItem::class)
            val playlistsEdgeVideo2 = CNBPageEdgeForVideoItem(componentPlaylists)

            // The news tab gets four edges: channel items bound to live, showlist items bound to
            // componentShows, playlist items bound to componentPlaylists, and video items bound to
            // news itself.
            news.addEdge(liveEdgeChannel)
            news.addEdge(showEdgeShowItem)
            news.addEdge(playlistsEdgeItem)
            news.addEdge(newsEdgeVideo)

            // showEdgeShowItem and playlistsEdgeItem are the same objects added to news, so both
            // tabs share them.
            shows.addEdge(showEdgeShowItem)
            shows.addEdge(showsEdgeVideo)
            live.addEdge(liveEdgeVideo)
            playlists.addEdge(playlistsEdgeItem)
            playlists.addEdge(playlistsEdgeVideo)


            // Each component node gets only a video edge bound to itself before the deep-link
            // edges are added.
            componentShows.addEdge(showEdgeVideo)

            componentPlaylists.addEdge(playlistsEdgeVideo2)

            // Root is not in this list, so it gets no deep-link edges. The about tab gets nothing
            // but deep-link edges.
            val topLevelPages = mutableListOf<CNBPageNode>(news, shows, live, playlists, about, componentShows, componentPlaylists)
            // Each edge pairs a target page with a CNBDeeplinkPage name. For example, the show
            // deep link is bound to componentShows, not to the shows tab.
            val deepLinkPages = mutableListOf<CNBPageEdgeDeepLink>(
                CNBPageEdgeDeepLink(news, CNBDeeplinkPage.vod.toString()),
                CNBPageEdgeDeepLink(live, CNBDeeplinkPage.live.toString()),
                CNBPageEdgeDeepLink(componentShows, CNBDeeplinkPage.show.toString()),
                CNBPageEdgeDeepLink(componentPlaylists, CNBDeeplinkPage.playlist.toString()))

            // Add edge for deep link pages
            for(deepLinkEdge in deepLinkPages){
                // This adds 4 × 7 = 28 edges. The same four edge objects go to every top-level
                // page, after that page's item edges.
                for(topLevelPage in topLevelPages){
                    topLevelPage.addEdge(deepLinkEdge)
                }
            }

            // Only the root is returned, and the other nodes are reached through its children and
            // the edges added above.
            return root
        }
    }
}
