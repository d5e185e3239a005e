/*
 * Drives the News tab end to end. startPageNavigation on the real page tree calls
 * pageNavi_FeedNeedToBeUpdated, and the one shared ScreenFeedRecorder loads that page's URL
 * through its request scheduler and the web datasource from the local FeedServer. The test then
 * pumps the main looper until the recorder is finished. The delegate records the pages entered and
 * whether navigation failed. The failure cases repoint the News node's feed URL before navigating
 * and check which scheduler error code results, and an unknown page id is expected to fail without
 * entering any page.
 */
package com.caldelin.cnbbusinesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviManagerOTT;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviOTTCallback;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPreferredVideo;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBFeedSchedulerErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.feeds.FeedServer;

/**
 * The News tab: page navigation asks for the page's feed, the rows container loads it through the
 * request scheduler and the web datasource, and the rows arrive parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPageFeedTest {

    private CNBAppOTT app;
    private CNBPageNaviManagerOTT navi;
    /**
     * One rows container serves every page, registered once in setUp, because these tests visit
     * only a single page each.
     */
    private final ScreenFeedRecorder rowsContainer = new ScreenFeedRecorder();
    /**
     * Page ids in the order pageNavi_GotoNewPage reported them.
     */
    private final List<String> navigatedPages = new ArrayList<>();
    /**
     * Set by pageNavi_Error. It starts false in every test because JUnit 4 creates a new test
     * instance per test method.
     */
    private boolean naviError;

    @Before
    public void setUp() {
        app = BizTestSupport.startApp(RuntimeEnvironment.getApplication());
        navi = (CNBPageNaviManagerOTT) app.getPageNavManager();
        // The scheduler is registered before the delegate is attached, so it is known to the app
        // before navigation can trigger a load.
        app.registerFeedScheduler(rowsContainer.scheduler);
        navi.setDelegate(new PageScreens());
    }

    @Test
    public void newsTabLoadsItsRowsFromTheFeed() {
        navi.startPageNavigation("tabNews");
        BizTestSupport.waitUntil(rowsContainer::finished);

        // Only tabNews is entered, and only once.
        assertEquals(Arrays.asList("tabNews"), navigatedPages);
        assertNull(rowsContainer.failure);
        List<String> titles = new ArrayList<>();
        // Titles are gathered in the order rows.values() yields them and must match the feed's row
        // order. Each row must hold four items, with the row title used as the assertion message.
        for (CNBComponentItem row : rowsContainer.rows.values()) {
            titles.add(row.getComponentTitle());
            assertEquals(row.getComponentTitle(), 4, row.getItems().size());
        }
        assertEquals(Arrays.asList("Top Stories", "U.S.", "World", "Shows", "Playlists"), titles);

        CNBVideoItem first = (CNBVideoItem) rowsContainer.rows.get(0).getItems().get(0);
        assertEquals("Top Stories story 1", first.getItemTitle());
        // Thumbnail URLs must point under the feed server's /i/ path.
        assertTrue(first.getThumbnailImageUrl().startsWith(FeedServer.url("/i/")));
        // Rows 3 and 4 hold showlist and playlist items rather than videos.
        assertTrue(rowsContainer.rows.get(3).getItems().get(0) instanceof CNBShowlistItem);
        assertTrue(rowsContainer.rows.get(4).getItems().get(0) instanceof CNBPlaylistItem);
    }

    @Test
    public void emptyDoorTakesTheSchedulerErrorPath() {
        // Changing the node's feed URL before navigating makes the page request the empty door
        // instead of its normal feed.
        navi.getRootNode().findChildNode("tabNews").setFeedUrl(FeedServer.url("/api/v2/ott/empty/"));
        navi.startPageNavigation("tabNews");
        BizTestSupport.waitUntil(rowsContainer::finished);

        // An empty door is reported as empty_contents, with a null main feed and no rows.
        assertEquals(CNBFeedSchedulerErrorCode.empty_contents, rowsContainer.failure);
        assertTrue(rowsContainer.mainFeedNull);
        assertTrue(rowsContainer.rows.isEmpty());
    }

    @Test
    public void unreachableFeedIsReportedAsJsonError() {
        // A path the feed server lacks makes the fetch fail, and the scheduler is expected to
        // report response_json_error.
        navi.getRootNode().findChildNode("tabNews").setFeedUrl(FeedServer.url("/api/v2/ott/no-such-door/"));
        navi.startPageNavigation("tabNews");
        BizTestSupport.waitUntil(rowsContainer::finished);

        assertEquals(CNBFeedSchedulerErrorCode.response_json_error, rowsContainer.failure);
        assertTrue(rowsContainer.rows.isEmpty());
    }

    @Test
    public void unknownPageEndsInNavigationError() {
        // There is no wait here, because the error is expected to be reported synchronously before
        // any feed is requested.
        navi.startPageNavigation("noSuchTab");

        assertTrue(naviError);
        assertTrue(navigatedPages.isEmpty());
    }

    /** The page screens' side of page navigation (PageNavigationManager → RowsFragment/DSContainer). */
    private class PageScreens implements CNBPageNaviOTTCallback {
        /**
         * Only this callback, pageNavi_GotoNewPage and pageNavi_Error record anything; the rest do
         * nothing or return null or 0.
         */
        @Override public void pageNavi_FeedNeedToBeUpdated(CNBPageNode pageNode) { rowsContainer.load(pageNode.getFeedUrl()); }
        @Override public void pageNavi_GotoNewPage(CNBPageNode pageNode, CNBBaseItem item, boolean isFinalDest) { navigatedPages.add(pageNode.getPageId()); }
        @Override public void pageNavi_Error() { naviError = true; }
        @Override public CNBPreferredVideo pageNavi_getDefaultVideo() { return null; }
        @Override public void pageNavi_degugLog(String log) { }
        @Override public void pageNavi_Started() { }
        @Override public void pageNavi_Ended() { }
        @Override public void pageNavi_PlayVideo(CNBVideoItem videoItem, CNBPageNode page, Integer rowIndex, Integer preferredRowIndex) { }
        @Override public void pageNavi_GotoPrevPage(CNBPageNode pageNode, CNBVisitHistoryNode historyNode) { }
        @Override public void pageNavi_GotoExit() { }
        @Override public void pageNavi_FeedNeedToBeInjected(CNBPageNode pageNode, int rowIndex, CNBBaseItem item) { }
        @Override public CNBPreferredVideo pageNavi_getPreferredVideo(CNBPageNode pageNode, CNBBaseItem item) { return null; }
        @Override public int pageNavi_getRowIndexByVideoItem(CNBPageNode pageNode, CNBVideoItem videoItem) { return 0; }
        @Override public void pageNavi_InjectedFeedNeedToBeRemoved(CNBPageNode pageNode, int rowIndex) { }
    }
}
