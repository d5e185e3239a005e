/*
 * Drives CNBRequestScheduler by hand, with no network or Robolectric. The Recorder callback
 * captures each task the scheduler wants sent, keyed by URL, and the tests answer a task by
 * passing its request id and a JSON map to didReceiveJsonData. A lazy door lists three row
 * endpoints without items, so the scheduler issues one request per row. The tests answer these out
 * of order, or with null, and check that rows are announced only in door order and that completion
 * counts just the rows that parsed.
 */
package com.caldelin.cnbbusinesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBFeedSchedulerErrorCode;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCallback;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Row order and completion of a lazy door whose row feeds answer out of order or fail. */
public class RequestSchedulerRulesTest {

    private final CNBRequestScheduler scheduler = new CNBRequestScheduler();
    /**
     * Tasks the scheduler asked to send, by URL; a second task for the same URL would replace the
     * first.
     */
    private final Map<String, CNBRequestTask> sent = new HashMap<>();
    private final List<String> rowsNotified = new ArrayList<>();
    /**
     * Stays -1 until didCompleteFeedRequest passes the final row count.
     */
    private int completedRows = -1;

    /**
     * Same alternating key/value builder as in FeedParserProxyRulesTest; keys must be Strings and
     * the argument count even.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A door with apiType "door" and lazyFetchChildren "true" whose rows carry only an apiEndpoint
     * and empty data, so each row needs its own request.
     */
    private static Map<String, Object> lazyDoor(String... rowUrls) {
        List<Object> rows = new ArrayList<>();
        for (String url : rowUrls) {
            rows.add(map("metaData", map("viewType", "ott_vod_row", "apiEndpoint", url), "data", Collections.emptyList()));
        }
        return map("response", map("metaData", map("apiType", "door", "lazyFetchChildren", "true"), "data", rows));
    }

    /**
     * A component feed with one ott_vod_row holding a single video; the given title becomes the
     * row's componentTitle, which Recorder uses to tell rows apart.
     */
    private static Map<String, Object> rowFeed(String title) {
        Map<String, Object> video = map("id", title, "typeName", "content_video", "title", title,
                "metaData", map("url", "http://127.0.0.1/v.m3u8", "video_type", "vod"));
        Map<String, Object> row = map("metaData", map("viewType", "ott_vod_row", "componentTitle", title),
                "data", Collections.singletonList(video));
        return map("response", map("metaData", map("apiType", "component"), "data", Collections.singletonList(row)));
    }

    /**
     * sent.get(url) is null for a URL the scheduler never asked for, so answering such a URL
     * throws NullPointerException.
     */
    private void answer(String url, Object json) {
        scheduler.didReceiveJsonData(sent.get(url).getRequestId(), json);
    }

    /**
     * The callback is added before addRequest because tasks go out through requestNetworkCall. The
     * door task must already be in sent when it is answered on the next line.
     */
    private void loadDoor() {
        scheduler.addCallback(new Recorder());
        scheduler.addRequest(scheduler.createRequestByUrl("http://127.0.0.1/door/", null, 0, false));
        answer("http://127.0.0.1/door/", lazyDoor("http://127.0.0.1/a/", "http://127.0.0.1/b/", "http://127.0.0.1/c/"));
    }

    @Test
    public void rowsAreNotifiedInDoorOrderWhateverOrderTheirFeedsArrive() {
        loadDoor();
        // Four tasks are sent: the door plus one for each row a, b and c.
        assertEquals(4, sent.size());

        answer("http://127.0.0.1/c/", rowFeed("C"));
        answer("http://127.0.0.1/b/", rowFeed("B"));
        // While row a is unanswered, rows b and c are held back and nothing completes.
        assertTrue(rowsNotified.isEmpty());
        assertEquals(-1, completedRows);

        answer("http://127.0.0.1/a/", rowFeed("A"));
        // Answering a releases all three rows in door order, numbered 0 to 2, and completion
        // reports 3.
        assertEquals(Arrays.asList("0:A", "1:B", "2:C"), rowsNotified);
        assertEquals(3, completedRows);
    }

    @Test
    public void aFailedRowIsSkippedAndTheRestMoveUp() {
        loadDoor();

        answer("http://127.0.0.1/a/", rowFeed("A"));
        // Null is what a failed fetch delivers, so row b counts as failed.
        answer("http://127.0.0.1/b/", null);
        // Row c is still outstanding, so the door has not completed yet.
        assertFalse(completedRows >= 0);
        answer("http://127.0.0.1/c/", rowFeed("C"));

        // The failed row b is skipped and c moves up to index 1; the completed count is 2, not 3.
        assertEquals(Arrays.asList("0:A", "1:C"), rowsNotified);
        assertEquals(2, completedRows);
    }

    /**
     * requestNetworkCall records the task and returns true, reporting the call as made. Only the
     * row and completion callbacks record anything else; the rest are no-ops.
     */
    private class Recorder implements CNBRequestSchedulerCallback {
        @Override public boolean requestNetworkCall(String id, CNBRequestTask task) { sent.put(task.getRequestUrl(), task); return true; }
        @Override public void didReceiveNextRowFeed(String id, CNBRequestTask task, int rowIndex, CNBComponentItem item) { rowsNotified.add(rowIndex + ":" + item.getComponentTitle()); }
        @Override public void didCompleteFeedRequest(String id, CNBRequestTask task, int count) { completedRows = count; }
        @Override public String getRequestSchedulerCallbackId(String id) { return "rows"; }
        @Override public void didStartFeedRequest(String id, CNBRequestTask task) { }
        @Override public void didReceiveMainFeed(String id, CNBRequestTask task, CNBFeedParserInterface parser) { }
        @Override public void didFailFeedRequest(String id, CNBRequestTask task, int requestId, CNBFeedSchedulerErrorCode error) { }
        @Override public void didFailLoadMoreFeedRequest(String id, CNBRequestTask task, int requestId) { }
        @Override public void didReceiveMoreItemsFeed(String id, CNBRequestTask task, CNBComponentItem item) { }
        @Override public void didReceiveInjectedRowFeedAt(String id, CNBRequestTask task, int rowIndex, List<? extends CNBBaseItem> items) { }
        @Override public void didBannerAdFeedParse(String id, CNBRequestTask task, CNBComponentItem item) { }
        @Override public String injectRequestUrlForComponent(String id, CNBComponentItem item) { return null; }
        @Override public void feedScheduler_degugLog(String log) { }
    }
}
