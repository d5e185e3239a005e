/*
 * Drives page navigation through CNBPageNaviManagerOTT with a delegate that acts like each page's
 * rows fragment. For every page that asks for its feed, the delegate creates a new
 * ScreenFeedRecorder, registers its scheduler with the app and loads the page's feed URL. Each
 * test looks up the recorder by page id and waits on it while BizTestSupport.waitUntil pumps the
 * main looper. The Live test checks that each row comes from a channel's rundown feed yet keeps
 * the slug and endpoint of the channel component named in the main feed. The Playlists test
 * selects an item by row and index and follows navigation onto a second page with its own
 * recorder.
 */
package com.caldelin.cnbbusinesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBLiveDoorCardItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviManagerOTT;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviOTTCallback;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPreferredVideo;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The Live tab (channels, each row refreshed from its rundown feed) and the Playlists tab, where
 * selecting a playlist navigates to the playlist page and loads its videos.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAndPlaylistPagesTest {

    /**
     * Set in setUp before each test; navi is the app's page navigation manager, which the
     * PageScreens delegate is attached to.
     */
    private CNBAppOTT app;
    private CNBPageNaviManagerOTT navi;
    /** One rows container per page, as each page has its own rows fragment. */
    private final Map<String, ScreenFeedRecorder> pages = new HashMap<>();

    @Before
    public void setUp() {
        // startApp builds a fresh page tree and tracking info, so every test navigates from the
        // same starting state.
        app = BizTestSupport.startApp(RuntimeEnvironment.getApplication());
        navi = (CNBPageNaviManagerOTT) app.getPageNavManager();
        // The delegate must be attached before startPageNavigation, because navigation asks for
        // feeds through it.
        navi.setDelegate(new PageScreens());
    }

    @Test
    public void liveTabRowsComeFromEachChannelsRundown() {
        navi.startPageNavigation("tabLive");
        // The test expects pageNavi_FeedNeedToBeUpdated to have run inside startPageNavigation; if
        // it had not, this lookup would be null and the wait would fail.
        ScreenFeedRecorder live = pages.get("tabLive");
        // waitUntil idles the main looper every 10 ms until the recorder is finished, and throws
        // after 15 seconds.
        BizTestSupport.waitUntil(live::finished);

        assertNull(live.failure);
        // Three rows are expected, one per channel in the live door.
        assertEquals(3, live.rows.size());
        // The main feed names the rows (the screen maps row URL -> title); each row is the
        // channel's rundown, carrying the channel component's slug and URL.
        CNBComponentItem channel = (CNBComponentItem) live.mainFeedItems.get(0);
        assertEquals("Live: National", channel.getComponentTitle());
        CNBComponentItem national = live.rows.get(0);
        assertEquals(channel.getComponentSlug(), national.getComponentSlug());
        assertEquals(channel.getApiEndpoint(), national.getApiEndpoint());
        assertTrue(national.getApiEndpoint().endsWith("/2.0/rundown/?edition=national"));
        // The national rundown gives three items, the first a live CNBLiveDoorCardItem titled from
        // the rundown.
        assertEquals(3, national.getItems().size());
        CNBLiveDoorCardItem first = (CNBLiveDoorCardItem) national.getItems().get(0);
        assertEquals(CNBVideoType.live, first.getVideoType());
        assertEquals("Rundown story 1", first.getItemTitle());
    }

    @Test
    public void selectingAPlaylistLoadsThePlaylistPage() {
        navi.startPageNavigation("tabPlaylists");
        ScreenFeedRecorder playlists = pages.get("tabPlaylists");
        BizTestSupport.waitUntil(playlists::finished);
        // The Health playlist is the third item, index 2, of the first row on the Playlists tab.
        CNBPlaylistItem health = (CNBPlaylistItem) playlists.rows.get(0).getItems().get(2);
        assertEquals("Health", health.getItemTitle());

        // Row 0 and index 2 match where the item was found. Navigation then requests the playlist
        // page's feed, which PageScreens stores under the page id "componentPlaylists".
        navi.startPageNavigationByItem(health, "tabPlaylists", 0, 2);
        ScreenFeedRecorder playlistPage = pages.get("componentPlaylists");
        BizTestSupport.waitUntil(playlistPage::finished);

        // The new current page takes the playlist item's own API endpoint as its feed URL.
        assertEquals(health.getApiEndpoint(), navi.getCurrentPageNode().getFeedUrl());
        assertEquals(1, playlistPage.rows.size());
        CNBComponentItem row = playlistPage.rows.get(0);
        // The playlist page shows one row of four videos.
        assertEquals(4, row.getItems().size());
        assertTrue(row.getItems().get(0) instanceof CNBVideoItem);
        assertEquals("Health video 1", ((CNBVideoItem) row.getItems().get(0)).getItemTitle());
    }

    /**
     * Only pageNavi_FeedNeedToBeUpdated does any work. The other callbacks do nothing or return
     * null or 0, which is all these two flows need.
     */
    private class PageScreens implements CNBPageNaviOTTCallback {
        @Override public void pageNavi_FeedNeedToBeUpdated(CNBPageNode pageNode) {
            // A new recorder per feed request keeps each page's rows apart. pages.put replaces any
            // recorder already kept under the same page id.
            ScreenFeedRecorder rows = new ScreenFeedRecorder();
            // The scheduler is registered with the app before load is called, the same order
            // NewsPageFeedTest.setUp uses.
            app.registerFeedScheduler(rows.scheduler);
            pages.put(pageNode.getPageId(), rows);
            rows.load(pageNode.getFeedUrl());
        }
        @Override public void pageNavi_GotoNewPage(CNBPageNode pageNode, CNBBaseItem item, boolean isFinalDest) { }
        @Override public void pageNavi_Error() { }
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
