/*
 * Fetches more items for a row of the data container once focus nears the row's end, in pages of
 * up to 10 and never beyond 50 items per row. Focus updates pass through doesNeedToLoadMore and
 * then loadMoreContents. That method builds a paged URL and schedules a request tagged with the
 * row index. didReceiveMoreItemsFeed reads the tag back, appends the items and reopens the row. A
 * per-row state map allows one request per row at a time, and setDSContainer must be called before
 * any other method.
 */
package com.caldelin.ott.controllers.datasources;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;

import java.util.HashMap;

public class DSContainer_LoadMore {
    private static final String TAG = DSContainer_LoadMore.class.getSimpleName();

    enum LoadMoreState {
        INITIAL,        //can start load more job, or don't need to do it
        INPROCESSING    //loading more data from server.
    }

    private DSContainer mDSContainer;
    /**
     * Keyed by row index. A row with no entry counts as not INITIAL, so load-more stays off until
     * didReceiveNextRowFeed or a finished load has marked the row INITIAL.
     */
    private HashMap<Integer, LoadMoreState> mLoadMoreStates = new HashMap<>();

    public void didFocusUpdateForLoadMore(int aRowIndex, int aColIndex) {
        if (doesNeedToLoadMore(aRowIndex, aColIndex))
            loadMoreContents(aRowIndex);
    }

    //@@ --- callback for API response ---
    public void didReceiveNextRowFeed(int aSectionIndex) {
        setLoadMoreState(aSectionIndex, LoadMoreState.INITIAL);
    }

    public void didFailLoadMoreFeedRequest(int aSectionIndex) {
    }

    public void didReceiveMoreItemsFeed(CNBRequestTask aRequestTask, CNBComponentItem aMoreItemSet) {
        if (aRequestTask == null || aMoreItemSet == null)
            return;

        if (aRequestTask.getReqUserInfo() == null)
            return;

        // Same key that loadMoreContents stores, carrying the row index the request was made for.
        final Object sectionIndex = aRequestTask.getReqUserInfo().get("loadMoreSectionIndex");
        if (sectionIndex == null)
            return;

        // A tag of any other type is ignored and leaves the row's state unchanged.
        if (sectionIndex instanceof Integer) {
            mDSContainer.appendItemsAtRow((int) sectionIndex, aMoreItemSet);
            // Reset after appending, so focus near the new end can request the following page.
            setLoadMoreState((int) sectionIndex, LoadMoreState.INITIAL);
        }
    }

    //@@ --- helpers ---
    private boolean doesNeedToLoadMore(int aRowIndex, int aColIndex) {
        if (getLoadMoreState(aRowIndex) != LoadMoreState.INITIAL)
            return false;

        CNBComponentItem compItem = mDSContainer.getCompItem(aRowIndex);

        // Live rows and live pages never load more.
        if (compItem != null && (compItem.getViewType() == CNBViewType.ott_live_row
                || compItem.getViewType() == CNBViewType.ott_live_page)) {
            return false;
        }

        // load more once focus is within the last 3 items, up to 50 items per row
        Integer itemsCount = mDSContainer.getColumnCountAtRowIndex(aRowIndex);
        // Example: with 20 items, focus on column 18 gives 2 < 3 and loads; column 17 gives 3 and
        // does not.
        if (itemsCount < 50 && (itemsCount - aColIndex) < 3) {
            return true;
        }

        return false;
    }

    private void loadMoreContents(int aRowIndex) {

        LogUtils.d(TAG, "loadMoreContents, " + " rowIndex=" + aRowIndex);

        String url = getLoadMoreUrl(aRowIndex);
        if (url == null)
            return;

        if (getLoadMoreState(aRowIndex) != LoadMoreState.INITIAL)
            return;

        // Marked before the request is queued, so focus events that arrive meanwhile see
        // INPROCESSING and start no second request.
        setLoadMoreState(aRowIndex, LoadMoreState.INPROCESSING);

        CNBRequestScheduler requestScheduler = mDSContainer.getRequestScheduler();
        HashMap<String, Object> reqUserInfo = new HashMap<>();
        reqUserInfo.put("loadMoreSectionIndex", aRowIndex);

        CNBRequestTask requestTask = requestScheduler.createRequestByUrl(url, reqUserInfo, 0, true);
        if (requestTask == null) {
            // Reopens the row when no task could be built; otherwise it would stay blocked.
            setLoadMoreState(aRowIndex, LoadMoreState.INITIAL);
            return;
        }

        requestScheduler.addRequest(requestTask);
    }

    private void setLoadMoreState(Integer aSectionIndex, LoadMoreState aState) {
        mLoadMoreStates.put(aSectionIndex, aState);
    }

    private LoadMoreState getLoadMoreState(Integer aSectionIndex) {
        return mLoadMoreStates.get(aSectionIndex);
    }

    private String getLoadMoreUrl(Integer aSectionIndex) {
        Integer itemsCount = mDSContainer.getColumnCountAtRowIndex(aSectionIndex);
        if (itemsCount >= 50)
            return null;

        CNBComponentItem compItem = mDSContainer.getCompItem(aSectionIndex);
        if (compItem == null)
            return null;

        String endpoint = compItem.getApiEndpoint();
        if (endpoint == null)
            return null;

        // page size of 10, capped so the row never exceeds 50 items
        Integer limit = 10;
        // Example: 45 items gives 55 > 50, so limit becomes 5 and the URL ends with
        // &start=45&limit=5.
        if ((itemsCount + limit) > 50)
            limit = 50 - itemsCount;

        return endpoint + "&start=" + itemsCount + "&limit=" + limit;
    }

    //@@ --- setter ---
    public void setDSContainer(DSContainer aDSContainer) { mDSContainer = aDSContainer; }
}
