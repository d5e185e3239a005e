/*
 * Test double for the request scheduler's callback interface. It owns a CNBRequestScheduler and
 * registers itself on that scheduler. A test calls load with a URL, and the scheduler routes each
 * network call back through requestNetworkCall to BizTestSupport. The parsed main feed, each row,
 * and the completion or failure are stored in the package-visible fields, which the test reads
 * once finished returns true.
 */
package com.caldelin.cnbbusinesslogic;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBFeedSchedulerErrorCode;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCallback;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;

import java.util.List;
import java.util.TreeMap;

/**
 * The scheduler callback a page's rows container registers (as DSContainer_FeedScheduler): network
 * calls go to the datasource, rows and completion are recorded.
 */
class ScreenFeedRecorder implements CNBRequestSchedulerCallback {

    /**
     * One scheduler per recorder, so rows and flags from one recorder's load never mix with
     * another's.
     */
    final CNBRequestScheduler scheduler = new CNBRequestScheduler();
    /**
     * Keyed by row index, so rows that arrive out of order still iterate in index order; a
     * repeated index replaces the earlier item.
     */
    final TreeMap<Integer, CNBComponentItem> rows = new TreeMap<>();
    /**
     * Set only when the main feed parser is non-null; mainFeedNull records the null case, so a
     * test can tell "no feed" apart from "not received yet".
     */
    List<? extends CNBBaseItem> mainFeedItems;
    boolean mainFeedNull;
    boolean completed;
    CNBFeedSchedulerErrorCode failure;

    ScreenFeedRecorder() {
        // Registering here, before any load, makes sure the scheduler has a callback to ask for
        // the network call and to report results to.
        scheduler.addCallback(this);
    }

    void load(String url) {
        scheduler.addRequest(scheduler.createRequestByUrl(url, null, 0, false));
    }

    boolean finished() {
        // True on either outcome, so a wait loop ends on failure as well as on success.
        return completed || failure != null;
    }

    @Override public String getRequestSchedulerCallbackId(String id) { return "rows"; }
    /**
     * Returns whatever BizTestSupport.fetchForScheduler returns, passing it both this recorder's
     * scheduler and the task.
     */
    @Override public boolean requestNetworkCall(String id, CNBRequestTask task) { return BizTestSupport.fetchForScheduler(scheduler, task); }
    @Override public void didStartFeedRequest(String id, CNBRequestTask task) { }
    @Override public void didReceiveMainFeed(String id, CNBRequestTask task, CNBFeedParserInterface parser) {
        if (parser == null) mainFeedNull = true; else mainFeedItems = parser.getContents();
    }
    /**
     * Later rows with the same index overwrite earlier ones, so the map holds the last item
     * reported for each row.
     */
    @Override public void didReceiveNextRowFeed(String id, CNBRequestTask task, int rowIndex, CNBComponentItem item) { rows.put(rowIndex, item); }
    @Override public void didCompleteFeedRequest(String id, CNBRequestTask task, int count) { completed = true; }
    @Override public void didFailFeedRequest(String id, CNBRequestTask task, int requestId, CNBFeedSchedulerErrorCode error) { failure = error; }
    /**
     * These remaining callbacks do nothing or return null, so load-more results, injected rows,
     * banner ads and debug logs go unrecorded.
     */
    @Override public void didFailLoadMoreFeedRequest(String id, CNBRequestTask task, int requestId) { }
    @Override public void didReceiveMoreItemsFeed(String id, CNBRequestTask task, CNBComponentItem item) { }
    @Override public void didReceiveInjectedRowFeedAt(String id, CNBRequestTask task, int rowIndex, List<? extends CNBBaseItem> items) { }
    @Override public void didBannerAdFeedParse(String id, CNBRequestTask task, CNBComponentItem item) { }
    @Override public String injectRequestUrlForComponent(String id, CNBComponentItem item) { return null; }
    @Override public void feedScheduler_degugLog(String log) { }
}
