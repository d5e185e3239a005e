/*
 * Builds a fixed tree of page nodes once, when the class loads, and stores it in rootNode. The
 * tree has a root with five tab nodes, and two of those tabs each get one sub-page child. The
 * first four tabs get a feed URL and refresh period from AppSettings. Nodes get edges that lead to
 * a sub-page by item type, plus an edge for video items. Mock file names are then copied from
 * request definitions onto the tabs by position. findPageNode looks up nodes in that tree by tag.
 */
package com.caldelin.ott.controllers.pagenavi;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cnbbusinesslogic.items.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.CNBPlaylistItem;
import com.caldelin.cnbbusinesslogic.items.CNBShowlistItem;
import com.caldelin.cnbbusinesslogic.pages.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pages.edges.CNBPageEdgeByItemType;
import com.caldelin.cnbbusinesslogic.pages.edges.CNBPageEdgeForVideoItem;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.models.feed.CreateRequests;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class PageHierarchy {

    // SUBPAGEID_XXXXX
    public static String SUBPAGEID_SHOW = "componentShow";
    public static String SUBPAGEID_PLAYLISTS = "componentPlaylists";

    // Root PageNode hierarchy
    static CNBPageNode rootNode = PageHierarchy.generatePageHierarchy();

    // Search for page node in the hierarchy with tag matching 'name'.
    public static CNBPageNode findPageNode(String name) {

        // A null name returns null without searching. Any other name is passed to the root's
        // findChildNode.
        if (name == null) {
            return null;
        }
        return rootNode.findChildNode(name);
    }

    /**
     *  Generate page hierarchy map
     */
    private static CNBPageNode generatePageHierarchy() {


        /*
            ROOT
                |
                |- News tab            --> TAG: TabMenus.tabNews.toString()
                |- Shows tab           --> TAG: TabMenus.tabShows.toString()
                |- Live tab            --> TAG: TabMenus.tabLive.toString()
                |- Playlists tab       --> TAG: TabMenus.tabPlaylists.toString()
                |- About tab           --> TAG: TabMenus.tabAbout.toString()

                    |_ Shows page      --> TAG: PageHierarchy.SUBPAGEID_SHOW
                    |_ Playlists page  --> TAG: PageHierarchy.SUBPAGEID_PLAYLISTS

         */

        /// Root node
        CNBPageNode parentNode = new CNBPageNode("ROOT");

        // Front Door / News tab
        CNBPageNode node1 = new CNBPageNode(TabMenusUtil.TabMenus.tabNews.toString());

        // Shows tab
        CNBPageNode node2 = new CNBPageNode(TabMenusUtil.TabMenus.tabShows.toString());

        // Live tab
        CNBPageNode node3 = new CNBPageNode(TabMenusUtil.TabMenus.tabLive.toString());

        // Playlists tab
        CNBPageNode node4 = new CNBPageNode(TabMenusUtil.TabMenus.tabPlaylists.toString());

        // About tab
        CNBPageNode node5 = new CNBPageNode(TabMenusUtil.TabMenus.tabAbout.toString());

        // TOC
        parentNode.addChild(node1);
        // The order of these addChild calls matters: setMockFileNames reads children by index 0 to
        // 3 and pairs them with its request array. The About tab (node5) sits at index 4 and gets
        // no mock names.
        parentNode.addChild(node2);
        parentNode.addChild(node3);
        parentNode.addChild(node4);
        parentNode.addChild(node5);

        // Set Feed query period
        node1.setFeedUpdateTimeElapse(AppSettings.NEWSDOOR_FEED_QUERY_PERIOD);  // News
        // Only nodes 1 to 4 get a refresh period and a feed URL. The About tab gets neither.
        node2.setFeedUpdateTimeElapse(AppSettings.SHOWDOOR_FEED_QUERY_PERIOD);  // Shows
        node3.setFeedUpdateTimeElapse(AppSettings.RUNDOWN_FEED_QUERY_PERIOD);   // Live
        node4.setFeedUpdateTimeElapse(AppSettings.PLAYLIST_FEED_QUERY_PERIOD);  // Playlist

        // Set URL - FrontDoor
        String strFrontDoorUrl = AppSettings.getFrontDoorUrl();
        node1.setFeedUrl(strFrontDoorUrl);

        // Set URL - ShowDoor
        String strShowDoorUrl = AppSettings.getShowDoorUrl();
        node2.setFeedUrl(strShowDoorUrl);

        // Set URL - LiveDoor
        String strLiveDoorUrl = AppSettings.getLiveDoorUrl();
        node3.setFeedUrl(strLiveDoorUrl);

        // Set URL - Playlist Door
        String strPlaylistDoorUrl = AppSettings.getPlaylistDoorUrl();
        node4.setFeedUrl(strPlaylistDoorUrl);


        // -----------------------------------------------
        // Additional Sub pages

        // Page, SHOW
        CNBPageNode subNode1 = new CNBPageNode(PageHierarchy.SUBPAGEID_SHOW);


        // Page, PLAYLIST
        CNBPageNode subNode2 = new CNBPageNode(PageHierarchy.SUBPAGEID_PLAYLISTS);



        // Each sub-page is attached under its tab node as a child.
        node2.addChild(subNode1);   // ShowDoor -> SubPage
        node4.addChild(subNode2);   // PlaylistDoor -> SubPage

        // -----------------------------------------------

        // Page Edges
        CNBPageEdgeByItemType pageE1 = new CNBPageEdgeByItemType(subNode1, new CNBShowlistItem());
        CNBPageEdgeByItemType pageE2 = new CNBPageEdgeByItemType(subNode2, new CNBPlaylistItem());


        // The front door (node1) gets edges to both sub-pages: one keyed by the show-list item
        // type, the other by the playlist item type.
        node1.addEdge(pageE1);  // FrontDoor
        node1.addEdge(pageE2);

        // The Shows and Playlists tabs each get their own new edge object with the same target and
        // item type, instead of reusing pageE1 or pageE2.
        node2.addEdge(new CNBPageEdgeByItemType(subNode1, new CNBShowlistItem()));  // ShowDoor
        node4.addEdge(new CNBPageEdgeByItemType(subNode2, new CNBPlaylistItem()));  // PlaylistDoor

        // [ LAST ] ----- Video Edge (when video is clicked) --------------
        subNode1.addEdge(new CNBPageEdgeForVideoItem(subNode1));
        subNode2.addEdge(new CNBPageEdgeForVideoItem(subNode2));

        node1.addEdge(new CNBPageEdgeForVideoItem(node1));

        node2.addEdge(new CNBPageEdgeForVideoItem(node2));  // ShowDoor
        node3.addEdge(new CNBPageEdgeForVideoItem(node3));  // LiveDoor
        node4.addEdge(new CNBPageEdgeForVideoItem(node4));  // PlaylistDoor


        // Mockdata FileName
        setMockFileNames(parentNode);

        return parentNode;
    }

    private static void setMockFileNames(CNBPageNode parentNode) {
        // The array order (front, show, live, playlist) must match the order of the root's first
        // four children.
        CNCRequest[] cncRequests = {
                CreateRequests.createRequestFrontDoor(null),

                CreateRequests.createRequestShowDoor(null),

                CreateRequests.createRequestLiveDoor(null),

                CreateRequests.createRequestPlaylistDoor(null)
        };

        // With four requests, i runs from 0 to 3. For example, i=2 takes the live-door request and
        // applies it to the Live tab (node3).
        for (int i = 0; i < cncRequests.length; i++) {
            CNCRequest nextRequest = cncRequests[i];
            CNBPageNode tocNode = (CNBPageNode)parentNode.getChildren().get(i);
            // A request without userInfo leaves its tab without mock names. Each key is checked on
            // its own, so a tab can get one name without the other.
            if (nextRequest.userInfo != null) {
                String mockFileName;

                // The value is cast to String, so a non-String value under this key throws
                // ClassCastException.
                mockFileName = (String) nextRequest.userInfo.get("mockFileName");
                if (mockFileName != null) {
                    tocNode.setMockFileName(mockFileName);
                }

                // The sub-feed mock name is stored separately from the main mock name on the same
                // tab.
                mockFileName = (String) nextRequest.userInfo.get("mockFileName_subFeed");
                if (mockFileName != null) {
                    tocNode.setMockFileNameSubFeed(mockFileName);
                }
            }
        }
    }


    /*  CNBBaseItem class to Kotlin-KClass
     */
    private static  KClass<Object> getKClass(KClass<CNBBaseItem> clazz) {
        // Converts the KClass to its Java Class, then back through a raw cast, so the result is
        // typed KClass<Object> rather than KClass<CNBBaseItem>.
        return JvmClassMappingKt.getKotlinClass((Class) JvmClassMappingKt.getJavaClass(clazz));
    }
}
