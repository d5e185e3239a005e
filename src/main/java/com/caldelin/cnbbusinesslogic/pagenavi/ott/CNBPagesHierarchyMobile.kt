/*
 * Builds the mobile app's page navigation structure in memory and returns its root node. Every
 * page is a CNBPageNode identified by a name string and linked to its parent with addChild.
 * Several node objects are added under more than one parent, so the result is a graph rather than
 * a tree. Topic pages are shared by the front, topics, sections and settings doors.
 * generateDefaultPagesHierarchy is the only builder, and getArticlePageNode is meant to be called
 * on the root node it returns.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

/** CNBPagesHierarchy
 *
 * Singleton class for manage the static 2D navigation graph of the app
 * It is a directed graph (but sometime the home page node can be visit fron other page node.)
 *
 */
class CNBPagesHierarchyMobile {

    /**
     * Both functions are stateless. Each call to generateDefaultPagesHierarchy creates a new,
     * independent set of nodes, so callers should keep the returned root instead of rebuilding it.
     */
    companion object {
        /** returns the "ArticleDefault" CNBPageNode that is a child of rootNode.*/
        fun getArticlePageNode(rootNode: CNBPageNode) : CNBPageNode? {
            // The lookup is by name only and the result is nullable. It works on the root from
            // generateDefaultPagesHierarchy because "ArticleDefault" is added there as a direct
            // child; any other starting node may give null.
            return rootNode.findChildNode("ArticleDefault")
        }

        /** generateDefaultPagesHierarchy
         *  @return CNBPageNode of root node
         */
        fun generateDefaultPagesHierarchy(): CNBPageNode {
            // The root has 11 direct children: the seven doors and the four feature pages. Only
            // the doors get children of their own.
            val rootPageNode = CNBPageNode("ROOT") // root page node

            // Define top-level pages
            val frontDoorPageNode = CNBPageNode("FrontDoor_Latest")
            val showsDoorPageNode = CNBPageNode("shows-door")
            val liveDoorPageNode = CNBPageNode("flyout-live")
            val localDoorPageNode = CNBPageNode("local-door")
            val settingsDoorPageNode = CNBPageNode("SettingsDoor")
            val topicsDoorPageNode = CNBPageNode("topics-door")
            val sectionsDoorPageNode = CNBPageNode("sections-door")

            // Add to root
            rootPageNode.addChild(frontDoorPageNode)
            rootPageNode.addChild(showsDoorPageNode)
            rootPageNode.addChild(liveDoorPageNode)
            rootPageNode.addChild(localDoorPageNode)
            rootPageNode.addChild(settingsDoorPageNode)
            rootPageNode.addChild(topicsDoorPageNode)
            rootPageNode.addChild(sectionsDoorPageNode)

            // Define specific-feature top-level page
            val videoPlayerPageNode = CNBPageNode("VideoPlayer")
            // VideoPlayer, ArticleDefault, LinkPageDefault and PageUIDefault stay leaf nodes. Only
            // getArticlePageNode looks one of them up, by the exact name "ArticleDefault", so
            // renaming that node breaks that lookup.
            val articleDefaultPage = CNBPageNode("ArticleDefault")
            val linkPageDefaultPage = CNBPageNode("LinkPageDefault")
            val pageUiDefaultPage = CNBPageNode("PageUIDefault")

            // Add to root
            rootPageNode.addChild(videoPlayerPageNode)
            rootPageNode.addChild(articleDefaultPage)
            rootPageNode.addChild(linkPageDefaultPage)
            rootPageNode.addChild(pageUiDefaultPage)

            // Define sub-level pages
            val usPage = CNBPageNode("us")
            val worldPage = CNBPageNode("world")
            val politicsPage = CNBPageNode("politics")
            val entertainmentPage = CNBPageNode("entertainment")
            val healthPage = CNBPageNode("health")
            val moneywatchPage = CNBPageNode("moneywatch")
            val scitechPage = CNBPageNode("scitech")
            val technologyPage = CNBPageNode("technology")
            val crimePage = CNBPageNode("crime")
            val sciencePage = CNBPageNode("science")
            val spacePage = CNBPageNode("space")

            // These three nodes are shared by all four topic-style doors, including the sections
            // door, which otherwise gets its own copies of the topic nodes.
            val picturePage = CNBPageNode("pictures")
            val videoPage = CNBPageNode("video")
            val raceto2020Page =  CNBPageNode("race-to-2020")

            /* The allOtherPages will be visited by Front Door, Topics Door, Sections Door and Settings Door page.
             */
            val amFullEpisodes = CNBPageNode("am-full-episodes")
            // The "cbsn-the-takeout" and "the-takeout" nodes here are separate objects from the
            // same-named show pages built below for the shows door. A change to one does not reach
            // the other.
            val cbsnAm = CNBPageNode("cbsn-am")
            val redAndBlueFullEpisodes = CNBPageNode("red-and-blue-full-episodes")
            val cbsnTheTakeout = CNBPageNode("cbsn-the-takeout")
            val theTakeout = CNBPageNode("the-takeout")
            val theTakeoutFullEpisodes =  CNBPageNode("the-takeout-full-episodes")
            val cbsnTheTakeoutLatestFullEpisodes = CNBPageNode("cbsn-the-takeout-latest")

            // Live channels are not added to the Settings Door
            val liveChannels = CNBPageNode("live-channels")

            // The seven nodes in this array are appended, in this order, to the front, topics,
            // sections and settings doors by the loops below.
            val allOtherPages: Array<CNBPageNode> = arrayOf(
                amFullEpisodes,
                cbsnAm,
                redAndBlueFullEpisodes,
                cbsnTheTakeout,
                theTakeout,
                theTakeoutFullEpisodes,
                cbsnTheTakeoutLatestFullEpisodes
            )

            //Currently there are 2 top level pages that have same children nodes, that is Front Door and Topics Door.
            frontDoorPageNode.addChild(usPage)
            // The front door and the topics door receive the same node objects in the same
            // sequence. Each ends up with 22 children: 14 topic nodes, the 7 from allOtherPages,
            // and live-channels.
            frontDoorPageNode.addChild(worldPage)
            frontDoorPageNode.addChild(politicsPage)
            frontDoorPageNode.addChild(entertainmentPage)
            frontDoorPageNode.addChild(healthPage)
            frontDoorPageNode.addChild(moneywatchPage)
            frontDoorPageNode.addChild(scitechPage)
            frontDoorPageNode.addChild(technologyPage)
            frontDoorPageNode.addChild(crimePage)
            frontDoorPageNode.addChild(sciencePage)
            frontDoorPageNode.addChild(spacePage)
            frontDoorPageNode.addChild(picturePage)
            frontDoorPageNode.addChild(videoPage)
            frontDoorPageNode.addChild(raceto2020Page)

            for (page in allOtherPages) {
                frontDoorPageNode.addChild(page)
            }
            // live-channels is added last, after the shared pages, on the front, topics and
            // sections doors only.
            frontDoorPageNode.addChild(liveChannels)

            // This block must stay in step with the front door block above, since both doors are
            // meant to list identical children.
            topicsDoorPageNode.addChild(usPage)
            topicsDoorPageNode.addChild(worldPage)
            topicsDoorPageNode.addChild(politicsPage)
            topicsDoorPageNode.addChild(entertainmentPage)
            topicsDoorPageNode.addChild(healthPage)
            topicsDoorPageNode.addChild(moneywatchPage)
            topicsDoorPageNode.addChild(scitechPage)
            topicsDoorPageNode.addChild(technologyPage)
            topicsDoorPageNode.addChild(crimePage)
            topicsDoorPageNode.addChild(sciencePage)
            topicsDoorPageNode.addChild(spacePage)
            topicsDoorPageNode.addChild(picturePage)
            topicsDoorPageNode.addChild(videoPage)
            topicsDoorPageNode.addChild(raceto2020Page)

            for (page in allOtherPages) {
                topicsDoorPageNode.addChild(page)
            }
            topicsDoorPageNode.addChild(liveChannels)

            // The sections door gets new nodes with the same 11 topic names instead of reusing
            // usPage and the others. These share names with the front and topics door children but
            // are distinct objects.
            val sectionUsPage = CNBPageNode("us")
            val sectionWorldPage = CNBPageNode("world")
            val sectionPoliticsPage = CNBPageNode("politics")
            val sectionEntertainmentPage = CNBPageNode("entertainment")
            val sectionHealthPage = CNBPageNode("health")
            val sectionMoneywatchPage  = CNBPageNode("moneywatch")
            val sectionScitechPage = CNBPageNode("scitech")
            val sectionTechnologyPage = CNBPageNode("technology")
            val sectionCrimePage = CNBPageNode("crime")
            val sectionSciencePage = CNBPageNode("science")
            val sectionSpacePage  = CNBPageNode("space")
            sectionsDoorPageNode.addChild(sectionUsPage)
            sectionsDoorPageNode.addChild(sectionWorldPage)
            sectionsDoorPageNode.addChild(sectionPoliticsPage)
            sectionsDoorPageNode.addChild(sectionEntertainmentPage)
            sectionsDoorPageNode.addChild(sectionHealthPage)
            sectionsDoorPageNode.addChild(sectionMoneywatchPage)
            sectionsDoorPageNode.addChild(sectionScitechPage)
            sectionsDoorPageNode.addChild(sectionTechnologyPage)
            sectionsDoorPageNode.addChild(sectionCrimePage)
            sectionsDoorPageNode.addChild(sectionSciencePage)
            sectionsDoorPageNode.addChild(sectionSpacePage)
            // From here on the sections door reuses the shared nodes. Its total is also 22: 11 own
            // topic nodes, 3 shared ones, 7 from allOtherPages, and live-channels.
            sectionsDoorPageNode.addChild(picturePage)
            sectionsDoorPageNode.addChild(videoPage)
            sectionsDoorPageNode.addChild(raceto2020Page)

            for (page in allOtherPages) {
                sectionsDoorPageNode.addChild(page)
            }
            sectionsDoorPageNode.addChild(liveChannels)

            // set up shows page
            val ss60Page = CNBPageNode("60-minutes")

            // Each sub-page name is the parent show's name, then "|", then a sub-section name.
            // Sub-pages are attached only to their own show node.
            val ss60LatestFullEpisodesSubPage : CNBPageNode = CNBPageNode("60-minutes|latest")
            val ss60OvertimeSubPage : CNBPageNode = CNBPageNode("60-minutes|overtime")
            val ss60SegmentExtrasSubPage : CNBPageNode = CNBPageNode("60-minutes|segment-extras")
            val ss60ThisWeekSubPage : CNBPageNode = CNBPageNode("60-minutes|this-week")
            ss60Page.addChild(ss60LatestFullEpisodesSubPage)
            ss60Page.addChild(ss60OvertimeSubPage)
            ss60Page.addChild(ss60SegmentExtrasSubPage)
            ss60Page.addChild(ss60ThisWeekSubPage)

            // Evening News page
            val ssEveningNewsPage : CNBPageNode = CNBPageNode("evening-news")

            val ssEveningNewsLatestClipsSubPage : CNBPageNode = CNBPageNode("evening-news|latest-clips")
            val ssEveningNewsFullEpisodesSubPage : CNBPageNode = CNBPageNode("evening-news|full-episodes")
            val ssEveningNewsInterviewsSubPage : CNBPageNode = CNBPageNode("evening-news|interviews")
            val ssEveningNewsOnTheRoadSubPage : CNBPageNode = CNBPageNode("evening-news|on-the-road")
            ssEveningNewsPage.addChild(ssEveningNewsLatestClipsSubPage)
            ssEveningNewsPage.addChild(ssEveningNewsFullEpisodesSubPage)
            ssEveningNewsPage.addChild(ssEveningNewsInterviewsSubPage)
            ssEveningNewsPage.addChild(ssEveningNewsOnTheRoadSubPage)

            // CBS This Morning page
            val ssCbsThisMorningPage : CNBPageNode = CNBPageNode("cbs-this-morning")

            val ssCbsThisMorningLatestClipsSubPage : CNBPageNode = CNBPageNode("cbs-this-morning|latest-clips")
            val ssCbsThisMorningGreenRoomSubPage : CNBPageNode = CNBPageNode("cbs-this-morning|the-green-room")
            val ssCbsThisMorningSaturdaySubPage : CNBPageNode = CNBPageNode("cbs-this-morning|saturday")
            ssCbsThisMorningPage.addChild(ssCbsThisMorningLatestClipsSubPage)
            ssCbsThisMorningPage.addChild(ssCbsThisMorningGreenRoomSubPage)
            ssCbsThisMorningPage.addChild(ssCbsThisMorningSaturdaySubPage)

            // Face The Nation page
            val ssFaceTheNationPage : CNBPageNode = CNBPageNode("face-the-nation")

            val ssFaceTheNationLatestClipsSubPage : CNBPageNode = CNBPageNode("face-the-nation|latest-clips")
            val ssFaceTheNationFullEpisodesSubPage : CNBPageNode = CNBPageNode("face-the-nation|full-episodes")
            ssFaceTheNationPage.addChild(ssFaceTheNationLatestClipsSubPage)
            ssFaceTheNationPage.addChild(ssFaceTheNationFullEpisodesSubPage)

            // Sunday Morning page
            val ssSundayMorningPage : CNBPageNode = CNBPageNode("sunday-morning")

            val ssSundayMorningLatestClipsSubPage : CNBPageNode = CNBPageNode("sunday-morning|latest-clips")
            val ssSundayMorningNatureSubPage : CNBPageNode = CNBPageNode("sunday-morning|nature")
            val ssSundayMorningGalleriesSubPage : CNBPageNode = CNBPageNode("sunday-morning|galleries")
            ssSundayMorningPage.addChild(ssSundayMorningLatestClipsSubPage)
            ssSundayMorningPage.addChild(ssSundayMorningNatureSubPage)
            ssSundayMorningPage.addChild(ssSundayMorningGalleriesSubPage)

            // 48 Hours page
            val ss48HoursPage : CNBPageNode = CNBPageNode("48-hours")

            val ss48HoursLatestSubPage : CNBPageNode = CNBPageNode("48-hours|latest")
            val ss48HoursExtrasSubPage : CNBPageNode = CNBPageNode("48-hours|extras")
            ss48HoursPage.addChild(ss48HoursLatestSubPage)
            ss48HoursPage.addChild(ss48HoursExtrasSubPage)

            // CBSN Originals page
            val cbsnOriginalsPage : CNBPageNode = CNBPageNode("cbsn-originals")
            // This sub-page is created inline and is not kept in a variable, so it can only be
            // reached through cbsnOriginalsPage.
            cbsnOriginalsPage.addChild(CNBPageNode("cbsn-originals|latest"))

            // This node and the three show nodes after the takeout pair are added with no
            // children.
            val cbsnOnAssignmentPage : CNBPageNode = CNBPageNode("cbsn-on-assignment")

            // Both takeout pages share the same latest sub page
            val cbsnTheTakeoutPage : CNBPageNode = CNBPageNode("cbsn-the-takeout")
            val theTakeoutHamburgerPage : CNBPageNode = CNBPageNode("the-takeout")
            // This one node object is added under both takeout show pages, so it has two parents.
            // Its name "cbsn-the-takeout|latest" differs from the "cbsn-the-takeout-latest" node
            // in allOtherPages.
            val cbsnTheTakeoutLatestFullEpisodesSubPage : CNBPageNode = CNBPageNode("cbsn-the-takeout|latest")
            cbsnTheTakeoutPage.addChild(cbsnTheTakeoutLatestFullEpisodesSubPage)
            theTakeoutHamburgerPage.addChild(cbsnTheTakeoutLatestFullEpisodesSubPage)

            val ssNcisPage : CNBPageNode = CNBPageNode("ncis-the-cases-they-cant-forget")
            val ssRedAndBluePage : CNBPageNode = CNBPageNode("red-and-blue")
            val ssFbiDeclassifiedPage : CNBPageNode = CNBPageNode("the-fbi-declassified")

            // Add to shows door
            showsDoorPageNode.addChild(ss60Page)
            showsDoorPageNode.addChild(ssEveningNewsPage)
            showsDoorPageNode.addChild(ssCbsThisMorningPage)
            showsDoorPageNode.addChild(ssFaceTheNationPage)
            showsDoorPageNode.addChild(ssSundayMorningPage)
            showsDoorPageNode.addChild(ss48HoursPage)
            showsDoorPageNode.addChild(cbsnOriginalsPage)
            showsDoorPageNode.addChild(cbsnOnAssignmentPage)
            showsDoorPageNode.addChild(cbsnTheTakeoutPage)
            showsDoorPageNode.addChild(theTakeoutHamburgerPage)
            showsDoorPageNode.addChild(ssNcisPage)
            showsDoorPageNode.addChild(ssRedAndBluePage)
            showsDoorPageNode.addChild(ssFbiDeclassifiedPage)

        // Local Door
            val localMarketPage = CNBPageNode("local-market")
            // The local door has a single child, and the live door ("flyout-live") gets none.
            localDoorPageNode.addChild(localMarketPage)

            // The settings door reuses the same topic node objects as the front and topics doors.
            settingsDoorPageNode.addChild(usPage)
            settingsDoorPageNode.addChild(worldPage)
            settingsDoorPageNode.addChild(politicsPage)
            settingsDoorPageNode.addChild(entertainmentPage)
            settingsDoorPageNode.addChild(healthPage)
            settingsDoorPageNode.addChild(moneywatchPage)
            settingsDoorPageNode.addChild(scitechPage)
            settingsDoorPageNode.addChild(technologyPage)
            settingsDoorPageNode.addChild(crimePage)
            settingsDoorPageNode.addChild(sciencePage)
            settingsDoorPageNode.addChild(spacePage)

            settingsDoorPageNode.addChild(picturePage)
            settingsDoorPageNode.addChild(videoPage)
            settingsDoorPageNode.addChild(raceto2020Page)

            // The settings door ends with 21 children. It matches the front door except that
            // live-channels is left out, as noted where that node is defined.
            for (page in allOtherPages) {
                settingsDoorPageNode.addChild(page)
            }

            // Only the root is returned, so every other node is reachable only through child
            // links.
            return rootPageNode
        }
    }
}
