package com.caldelin.cnbbusinesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAManager;
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAManagerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.feeds.FeedServer;

/** Video push alerts: the polled feed becomes alert items for the app's stack (PostMainActivity_VPA). */
@RunWith(RobolectricTestRunner.class)
public class VPAFeedTest {

    /**
     * Each field stays null until its callback fires; the copies keep later changes to the
     * manager's lists from altering what the test compares.
     */
    private List<? extends CNBVPAItem> updated;
    private List<? extends CNBVPAItem> reshown;
    private boolean hidden;

    @Test
    public void alertFeedUpdatesTheStackAndAdsHideAndReshowIt() {
        BizTestSupport.startApp(RuntimeEnvironment.getApplication());
        CNBVPAManager manager = new CNBVPAManager(new Stack());

        Map<String, Object> feed = BizTestSupport.fetchAndWait(FeedServer.url("/2.1/rundown/videoPushAlert/"));
        manager.didReceiveVPAFeed(feed);

        assertEquals(2, updated.size());
        assertEquals("national", updated.get(0).getDestinationChannelSlug());
        manager.autoHideVPA();
        assertTrue(hidden);
        manager.autoShowVPA();
        // Reshowing must hand back the same items as the last update, compared element by element
        // through List.equals.
        assertEquals(updated, reshown);
    }

    @Test
    public void rejectedFeedSendsNoUpdate() {
        CNBVPAManager manager = new CNBVPAManager(new Stack());
        // An empty map has none of the feed's content, so the manager must neither call
        // vpa_didFeedUpdate nor keep any items.
        manager.didReceiveVPAFeed(new java.util.HashMap<>());

        assertNull(updated);
        assertTrue(manager.getVpaItems().isEmpty());
    }

    private class Stack implements CNBVPAManagerCallback {
        @Override public void vpa_requestVPAFeed(String feedName) { }
        @Override public void vpa_didFeedUpdate(List<? extends CNBVPAItem> newItems) { updated = new ArrayList<>(newItems); }
        @Override public void vpa_needAutoShowUI(List<? extends CNBVPAItem> vpaItems) { reshown = new ArrayList<>(vpaItems); }
        @Override public void vpa_needAutoHideUI() { hidden = true; }
    }
}
