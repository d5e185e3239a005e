/*
 * Runs CNBFeedParserProxyImpl directly on hand-built JSON maps, with no Robolectric or network, to
 * pin down which sub-parser it chooses. A top-level "navigation", "type" or "alerts" key routes
 * the feed to the rundown, banner-ad or VPA parser respectively. Otherwise
 * response.metaData.apiType decides: "video" or a missing apiType is refused, which means a false
 * result and no sub-parser. The helpers build the nested response/metaData/data shape the parsers
 * read. The lazy-door case checks that rows with a known viewType are kept without items, while
 * rows with an unknown viewType are dropped.
 */
package com.caldelin.cnbbusinesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.parsers.common.CNBRundownFeedParser;
import com.caldelin.cnbbusinesslogic.parsers.ott.base.CNBFeedParserProxyImpl;
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBBannerAdFeedParser;
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBContentsFeedParser;
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBVPAFeedParser;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Which parser the scheduler's proxy picks for a feed, and the feeds it refuses. */
public class FeedParserProxyRulesTest {

    /**
     * Builds a mutable HashMap from alternating keys and values, e.g. map("a", 1, "b", 2) gives
     * {a=1, b=2}. An odd argument count throws ArrayIndexOutOfBoundsException on the last key, and
     * a non-String key fails the cast.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Wraps the two parts as {"response": {"metaData": ..., "data": ...}}, the outer shape the
     * apiType-based cases need.
     */
    private static Map<String, Object> response(Map<String, Object> metaData, List<Object> data) {
        return map("response", map("metaData", metaData, "data", data));
    }

    private static Map<String, Object> video(String id) {
        return map("id", id, "typeName", "content_video", "title", "Video " + id,
                "metaData", map("url", "http://127.0.0.1/v/" + id + ".m3u8", "video_type", "vod"));
    }

    @Test
    public void specialFeedsAreRecognisedBeforeApiType() {
        CNBFeedParserProxyImpl rundown = new CNBFeedParserProxyImpl();
        // The rundown shape is a "navigation" object whose "data" list holds one live entry, which
        // becomes the single item of the first component.
        assertTrue(rundown.executeProxyParser(map("navigation", map("data", Collections.singletonList(
                map("type", "live", "headline", "Now", "headlineshort", "Now")))), "http://127.0.0.1/2.0/rundown/"));
        assertTrue(rundown.getSubParser() instanceof CNBRundownFeedParser);
        assertEquals(1, ((CNBComponentItem) rundown.getSubParser().getContents().get(0)).getItems().size());

        CNBFeedParserProxyImpl banner = new CNBFeedParserProxyImpl();
        // A map whose type is "blank" goes to the banner-ad parser, which marks it as a blank
        // banner.
        assertTrue(banner.executeProxyParser(map("type", "blank", "id", "ad-1"), "http://127.0.0.1/ad"));
        assertTrue(banner.getSubParser() instanceof CNBBannerAdFeedParser);
        assertTrue(((CNBBannerAdFeedParser) banner.getSubParser()).isBlankBanner());

        CNBFeedParserProxyImpl alerts = new CNBFeedParserProxyImpl();
        // The URL may be null here, and the return value is not checked: only the choice of the
        // VPA parser for an "alerts" key matters.
        alerts.executeProxyParser(map("alerts", Collections.emptyList()), null);
        assertTrue(alerts.getSubParser() instanceof CNBVPAFeedParser);
    }

    @Test
    public void apiTypeChoosesTheContentsParserAndVideoFeedsAreRefused() {
        // One ott_vod_row with two videos, reused by all three proxies so that only metaData
        // differs between them.
        Map<String, Object> row = map("metaData", map("viewType", "ott_vod_row", "componentTitle", "Row"),
                "data", Arrays.<Object>asList(video("1"), video("2")));

        CNBFeedParserProxyImpl door = new CNBFeedParserProxyImpl();
        // "anyDoor" is no special name, yet it still selects the contents parser, and both videos
        // end up as items of the first component.
        assertTrue(door.executeProxyParser(response(map("apiType", "anyDoor"), Collections.<Object>singletonList(row)), "u"));
        assertTrue(door.getSubParser() instanceof CNBContentsFeedParser);
        assertEquals(2, ((CNBComponentItem) door.getSubParser().getContents().get(0)).getItems().size());

        CNBFeedParserProxyImpl video = new CNBFeedParserProxyImpl();
        // apiType "video" is refused: executeProxyParser returns false and no sub-parser is kept.
        assertFalse(video.executeProxyParser(response(map("apiType", "video"), Collections.<Object>singletonList(row)), "u"));
        assertNull(video.getSubParser());

        CNBFeedParserProxyImpl noApiType = new CNBFeedParserProxyImpl();
        assertFalse(noApiType.executeProxyParser(response(map(), Collections.<Object>singletonList(row)), "u"));
    }

    @Test
    public void lazyDoorKeepsRowsWithoutItemsAndRowsWithoutViewTypeAreDropped() {
        // A lazy row has an empty data list and an apiEndpoint that carries start and limit paging
        // parameters.
        Map<String, Object> lazyRow = map("metaData", map("viewType", "ott_vod_row", "apiEndpoint", "http://127.0.0.1/c/?start=0&limit=5"),
                "data", Collections.emptyList());
        Map<String, Object> unknownRow = map("metaData", map("viewType", "no_such_view"), "data", Collections.emptyList());

        CNBFeedParserProxyImpl door = new CNBFeedParserProxyImpl();
        // lazyFetchChildren is given as the string "true", and getLazyFetchChildren is expected to
        // report it as set.
        assertTrue(door.executeProxyParser(response(map("apiType", "door", "lazyFetchChildren", "true"),
                Arrays.<Object>asList(lazyRow, unknownRow)), "u"));
        assertTrue(door.getLazyFetchChildren());
        // Only the lazy row survives: the row with viewType no_such_view is dropped, so the
        // contents hold one component.
        assertEquals(1, door.getSubParser().getContents().size());
        CNBComponentItem kept = (CNBComponentItem) door.getSubParser().getContents().get(0);
        // A lazily fetched row keeps null items rather than an empty list.
        assertNull(kept.getItems());
        // Paging parameters are stripped from the row's own endpoint.
        assertEquals("http://127.0.0.1/c/", kept.getApiEndpoint());
    }
}
