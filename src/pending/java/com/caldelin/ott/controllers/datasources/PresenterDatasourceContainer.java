/*
 * Loads one page's feed through a request scheduler and turns each response into Leanback ListRows
 * for the delegate to show. loadContents and loadMoreContents queue requests and skip any whose
 * page-type:url key is still pending. The scheduler calls requestNetworkCall to fetch the JSON,
 * then reports progress through didStartFeedRequest, didReceiveMainFeed, didReceiveNextRowFeed and
 * didCompleteFeedRequest. Rows are first built into a staging adapter and, once the expected count
 * is reached, merged row by row into mRowsAdapter so unchanged rows stay in place. A live-polling
 * request only refreshes live-stream data in FeedPoolingManager and leaves the rows alone, while
 * mComponentUrls ties each row position to the endpoint and item limit used to page in more cards.
 */
package com.caldelin.ott.controllers.datasources;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.CNBAdItem;
import com.caldelin.cnbbusinesslogic.items.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.CNBChannelItem;
import com.caldelin.cnbbusinesslogic.items.CNBComingupItem;
import com.caldelin.cnbbusinesslogic.items.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.CNBPlaylistItem;
import com.caldelin.cnbbusinesslogic.items.CNBRenderableItem;
import com.caldelin.cnbbusinesslogic.items.CNBShowFrontDoorItem;
import com.caldelin.cnbbusinesslogic.items.CNBShowlistItem;
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.CNBViewType;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCallback;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.controllers.datasources.presenters.CardPresenterSelector;
import com.caldelin.ott.controllers.datasources.presenters.CustomListRowPresenter;
import com.caldelin.ott.controllers.fragments.FeedPoolingManager;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LiveStreamDataPack;
import com.caldelin.ott.models.feed.LoadContentsCallback;
import com.caldelin.ott.models.feed.SponsorAdManager;
import com.caldelin.ott.models.utils.Utils;
import com.caldelin.ott.models.widget.CustomHeaderItem;

import controllers.datasources.CNUBaseDatasource;
import controllers.datasources.CNUDatasourceContainer;
import controllers.datasources.presenters.CNUBaseCardPresenterSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PresenterDatasourceContainer extends CNUDatasourceContainer {

    private static final String TAG = PresenterDatasourceContainer.class.getSimpleName();
    /**
     * Prefixes for the row keys built by getRowItemsKey and getRowAdsKey, so an ad row's key never
     * equals a content row's key even if the hashes matched.
     */
    private static final String ITEM_AD = "1";
    private static final String ITEM_COMPONENT = "2";

    /**
     * Creates, orders and parses requests; its results come back through requestSchedulerCallback,
     * which the constructor wires up along with FeedPoolingManager as its cache delegate.
     */
    private CNBRequestScheduler mRequestScheduler = new CNBRequestScheduler();
    /**
     * Chooses the card presenter for each item inside a row; every row adapter built here uses it.
     */
    private CNUBaseCardPresenterSelector mPresenterSelector = new CardPresenterSelector();
    /**
     * Staging adapter that each non-polling feed refills from scratch; it is created or cleared in
     * _didStartFeedRequest, so rows can only be bound after that callback, and
     * processAdapterChanges copies its rows into mRowsAdapter.
     */
    private ArrayObjectAdapter mNewRowsAdapter = null;

    /**
     * Key order matters: loadMoreContents and getLoadMoreIndexByUrl treat a key's position as the
     * row index in mRowsAdapter. Content rows start at limit 10, ad rows at 0 (never paged), and
     * 50 marks a row as fully loaded. Putting an existing key again keeps its original position.
     */
    private LinkedHashMap<String, Integer> mComponentUrls;    //Key: url for loadMore, value: current load more limit
    /**
     * Filled by dataBindingToAdapter for rows with a live card and handed to the delegate on every
     * completeLoadContents call; entries are only added or overwritten here.
     */
    private LinkedHashMap<String, String> mLiveChannelMap = new LinkedHashMap<>(); //Key: dai asset id, Value: thumbnail image url of the live channel
    /**
     * Keys from generateRequestKey for requests in flight. A key is added when a request is queued
     * and removed on completion, failure or a load-more response, and a key already present makes
     * loadContents and loadMoreContents skip the call.
     */
    private List<String> mRequestQueue;
    // The latest request id, used for the local mock file lookup in requestNetworkCall()
    private int mMainRequestId = 0;
    private AssetManager mAssetManager;

    /**
     * One-shot flag: the first intent sent by sendBroadcast turns it off, so the player is told
     * the feed loaded only once per instance.
     */
    private boolean shouldSendBroadcast = true;

    /**
     * Extra callbacks for delegates that implement this interface; the container checks with
     * instanceof before calling them, so a plain CNUBaseDatasource.Callback still works.
     */
    public interface Callback extends CNUBaseDatasource.Callback {
        void didStartFeedRequest(boolean isLoadMore);
        void didReceiveMainFeed(List<? extends CNBBaseItem> items);
    }

    /**
     * Hooks the scheduler to this container before any request can be made, and builds the rows
     * adapter, endpoint map and queue only when no rows adapter exists yet.
     */
    public PresenterDatasourceContainer(Context context, String pageId) {
        super(context, pageId);
        mAssetManager = context.getAssets();
        mRequestScheduler.setCallback(requestSchedulerCallback);
        mRequestScheduler.setCacheDelegate(FeedPoolingManager.getInstance());

        if (mRowsAdapter == null) {
            initializeAllRowsAdapter();
        }
    }

    /**
     * Re-queues a URL with an empty page type, no user info and not as load-more; the request does
     * not pass through mRequestQueue.
     */
    @Override
    public void retryOperation(String url) {
        CNBRequestTask request = mRequestScheduler.createRequestByUrl(url, "", null, 0, false);
        // createRequestByUrl can return null, and then nothing is queued.
        if (request != null) {
            mRequestScheduler.addRequest(request);
        }
    }

    /** Override loadContents()
     * Handle the Local Mock file
     */
    @Override
    public void loadContents(CNCRequest request, boolean isPoolingLive) {
        // Queues a page feed request unless one with the same page-type:url key is still pending.
        // The live-polling flag is stored in the request's user info as well as in mIsPoolingLive,
        // so the scheduler callbacks can read the flag that belonged to this request even if a
        // later call changes the field.
        LogUtils.d(TAG, "loadContents request url=" + request.url + ", pageType=" + request.pageType + ", isPoolingLive=" + isPoolingLive + ", liveChannel=" + delegate.isVPLoadingLiveChannel());
        // If no user info comes back, no per-request flag is stored and the callbacks fall back to
        // mIsPoolingLive.
        Map<String, Object> userInfo = CreateRequests.setupLocalMockfile(request);
        if (userInfo != null) {
            userInfo.put("poolingLive", isPoolingLive);
        }
        CNBRequestTask requestTask = mRequestScheduler.createRequestByUrl(request.url, request.pageType, userInfo, 0, false);

        String key = generateRequestKey(request.pageType, request.url);
        //! Note: prevent request twice, but if there is subrequests, mainRequest will be preserved for a while. requestQueue will be cleared on didCompleteFeedRequest.
        if (mRequestQueue != null && mRequestQueue.contains(key)) {
            // Duplicate handling: a polling request, or any request while the player is not on a
            // live channel, is dropped. A non-polling request while a live channel is loading is
            // also dropped, but the delegate is told loading is complete at once, with the current
            // live map, so it is not left waiting on this call.
            if (isPoolingLive || !delegate.isVPLoadingLiveChannel()) { //Existing the same request, return directly
                LogUtils.d(TAG,"  -- above request is already in queue, cancel this one");
                return;
            } else if (delegate.isVPLoadingLiveChannel()){ //User is watching live channel, then ignore News Door
                LogUtils.d(TAG,"  -- Loading Live channel when live door is still updating");
                delegate.completeLoadContents(mLiveChannelMap, false);
                return;
            }
        }

        if (requestTask != null) {
            // The field is the fallback the scheduler callbacks read, so it must already hold this
            // request's value if addRequest fires them right away.
            mIsPoolingLive = isPoolingLive; //Update pooling flag FIRST
            mRequestQueue.add(key);
            mMainRequestId = requestTask.getRequestId();
            mRequestScheduler.addRequest(requestTask);
        }
    }

    /** Override loadMoreContents()
     */
    @Override
    public void loadMoreContents(String pageType, int rowIndex) {
        // Pages more cards into the row at rowIndex by requesting the row's endpoint with &start
        // and &limit. A row with limit 10 holding 10 cards requests start=10&limit=10 and stores
        // 20; if it holds 15 cards, start becomes 15 and the stored limit 25. Nothing is requested
        // once the limit or the card count reaches 50, or for rows stored with limit 0.
        LogUtils.d(TAG, "loadMoreContents pageType=" + pageType + ", rowIndex=" + rowIndex + ", inValidRowCount=" + mInvalidRowsCount);
        if (mComponentUrls != null && mComponentUrls.size() > rowIndex) {
            // Stays -1 when the row or its adapter is missing; then the card count never raises
            // prevLimit, and -1 still passes the under-50 check.
            Integer adapterCount = -1;
            if (mRowsAdapter != null && rowIndex < mRowsAdapter.size()) { //Find the array size in adapter
                ListRow row = (ListRow) mRowsAdapter.get(rowIndex);
                ArrayObjectAdapter arrayAdapter = (ArrayObjectAdapter) row.getAdapter();
                if (arrayAdapter != null) {
                    adapterCount = arrayAdapter.size();
                }
            }
            // Key order matches row order, so the key at rowIndex is that row's endpoint.
            Object[] keys = mComponentUrls.keySet().toArray();
            if (keys != null && keys.length > rowIndex) {
                Object obj = keys[rowIndex];
                if (obj instanceof String) {
                    String key = (String) obj;
                    if (!key.isEmpty()) {
                        // Built from the base endpoint without &start, the same form
                        // _didRecieveMoreItemsFeed rebuilds with extractMainUrl when it clears the
                        // key.
                        String requestKey = generateRequestKey(pageType, key);
                        if (mRequestQueue != null && mRequestQueue.contains(requestKey)) { //The same request is already in queue, return directly
                            return;
                        }
                        Integer prevLimit = mComponentUrls.get(key);
                        // A limit of 0 is left alone so ad rows are never paged; otherwise the
                        // start moves up to the number of cards already shown.
                        if (prevLimit > 0 && prevLimit < adapterCount) { // Make sure the request won't miss any rows
                            prevLimit = adapterCount;
                        }
                        LogUtils.d(TAG, "loadMoreContents on row " + rowIndex + ", prevLimit=" + prevLimit);
                        if (adapterCount < 50 && prevLimit > 0 && prevLimit < 50) { //If loaded all rows for one page, no more calling
                            // Append &start=x&limit= to the URL, to make new url for loading more
                            int newLimit = prevLimit + 10;
                            String append = "&start=" + prevLimit + "&limit=10";
                            String url = key + append;
                            // Stored before the response arrives, so the next call starts after
                            // this page; the mRequestQueue check above blocks a second request for
                            // the same row until this one is answered.
                            mComponentUrls.put(key, newLimit);

                            // Built only to get the paged URL and page type with isLoadMore set;
                            // the scheduler task is what is actually sent.
                            CNCRequest loadMoreRequest = CreateRequests.createRequest(url, pageType, true, "", "", null);
                            loadMoreRequest.isLoadMore = true;
                            CNBRequestTask requestTask = mRequestScheduler.createRequestByUrl(loadMoreRequest.url, loadMoreRequest.pageType, null, 0, loadMoreRequest.isLoadMore);
                            if (requestTask != null) {
                                mRequestQueue.add(requestKey);
                                mMainRequestId = requestTask.getRequestId();
                                mRequestScheduler.addRequest(requestTask);
                            }
                        }
                    } else {
                        LogUtils.d(TAG, "  -- url is empty");
                    }
                }
            }
        } else {
            LogUtils.d(TAG, " -- mComponentUrls map not valid");
        }
    }

    /** Override resetData()
     * Clear old data
     */
    @Override
    public void resetData() {
        // Clears the rows and the endpoint map together so row positions and map keys stay
        // aligned; both are left as they are when the adapter is already empty.
        if (mRowsAdapter != null && mRowsAdapter.size() > 0) {
            mRowsAdapter.clear();
            mComponentUrls.clear();
        }
    }

    /**
     * An ArrayObjectAdapter given one presenter uses it for every row, so all rows share this
     * CustomListRowPresenter; that is why setPresenter stores per-row settings in maps keyed by
     * row index.
     */
    private void initializeAllRowsAdapter() {
        CustomListRowPresenter listRowPresenter = new CustomListRowPresenter();
        listRowPresenter.setShadowEnabled(false);
        listRowPresenter.enableChildRoundedCorners(false);

        mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        mInvalidRowsCount = 0;
        mComponentUrls = new LinkedHashMap<>();
        mRequestQueue = new ArrayList<>();
    }

    /**
     * Identity key processAdapterChanges uses to decide whether a row changed. An ad row, detected
     * by its first item only, is keyed by ad id; other rows by the Utils.getMD5Key hash of their
     * renderable item ids joined with '-', e.g. ids 11 and 12 hash "11-12-" under prefix "2:".
     * Reordered cards therefore count as a change, and a null adapter gives an empty key.
     */
    private String getRowItemsKey(ArrayObjectAdapter rowAdapter) {
        String key = "";
        if (rowAdapter != null) {
            if (rowAdapter.size() > 0 && rowAdapter.get(0) instanceof CNBAdItem) {
                return getRowAdsKey((CNBAdItem) rowAdapter.get(0));
            }

            for (int i = 0; i < rowAdapter.size(); i++) {
                if (rowAdapter.get(i) instanceof CNBRenderableItem) {
                    CNBRenderableItem item = (CNBRenderableItem) rowAdapter.get(i);
                    key += item.getId() + "-";
                }
            }
            key = ITEM_COMPONENT + ":" + Utils.getMD5Key(key);
        }
        return key;
    }

    // Builds the key from the first countLimit items only
    private String getRowItemsKey(ArrayObjectAdapter rowAdapter, int countLimit) {
        String key = "";
        if (rowAdapter != null) {

            if (rowAdapter.size() > 0 && rowAdapter.get(0) instanceof CNBAdItem) {
                return getRowAdsKey((CNBAdItem) rowAdapter.get(0));
            }

            int count = rowAdapter.size() < countLimit ? rowAdapter.size() : countLimit;
            for (int i = 0; i < count; i++) {
                if (rowAdapter.get(i) instanceof CNBRenderableItem) {
                    CNBRenderableItem item = (CNBRenderableItem) rowAdapter.get(i);
                    key += item.getId() + "-";
                }
            }
            key = ITEM_COMPONENT + ":" + Utils.getMD5Key(key);
        }
        return key;
    }

    /**
     * Same prefix scheme as getRowItemsKey, so two ad rows match only when their ad ids do.
     */
    private String getRowAdsKey(CNBAdItem adItem) {
        return ITEM_AD + ":" + Utils.getMD5Key(adItem.getAdId());
    }

    /**
     * Position of the first live video card in a row, or -1. On any page other than tabLive it is
     * always -1, so only that tab gets live-card presenters. Every item is cast to CNBBaseItem, so
     * the row must hold only such items.
     */
    private int getLiveDrvCardIndex(ArrayObjectAdapter rowAdapter) {
        if (rowAdapter != null && mPageId.equals("tabLive")) { //!! Only for Live tab!!!
            for (int i = 0; i < rowAdapter.size(); i++) {
                CNBBaseItem item = (CNBBaseItem) rowAdapter.get(i);
                if (item instanceof CNBVideoItem && "live".equals(((CNBVideoItem) item).getVideoType())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * De-duplication key: page type and URL joined by ':' with null parts as empty, e.g.
     * ("front_door", "u") gives "front_door:u" and (null, "u") gives ":u".
     */
    private String generateRequestKey(String pageType, String url) {
        return (pageType == null ? "" : pageType) + ":" + (url == null ? "" : url);
    }

    /**
     * Strips the paging suffix that loadMoreContents appends, e.g. "e?x=1&start=10&limit=10" gives
     * "e?x=1", so the queue key matches the one stored at queue time; URLs without &start= come
     * back unchanged.
     */
    private String extractMainUrl(String url) {
        if (url != null && url.contains("&start=")) {
            int rangeEnd = url.indexOf("&start=");
            return url.substring(0, rangeEnd);
        }
        return url;
    }

    /**
     * Adds a banner ad as its own one-card row in the staging adapter and returns whether it did.
     * Nothing happens, not even impression tracking or invalid-row counting, unless the first tab
     * is active.
     */
    private boolean dataBindingForAdItemToAdapter(int rowIndex, CNBAdItem adItem) {
        LogUtils.i(TAG, "dataBindingForAdItemToAdapter rowIndex=" + rowIndex + ", adItem = " + adItem.getAdType());

        boolean isAddSuccess = false;
        // when user change tab to other tabs, the tab has already been switched, but the feed still not have any reaction.
        // we should not to add ads to feed in other tabs
        if (PageNavigationManager.getInstance().getActiveTabbarIndex() != 0) {
            return isAddSuccess;
        }

        // A missing index counts as -1 and a missing hidden flag as false, so a banner without an
        // index is never placed.
        final int index = adItem.getIndex() != null ? adItem.getIndex() : -1;
        final boolean hidden = adItem.getHidden() != null ? adItem.getHidden() : false;

        if ("banner".equals(adItem.getAdType())
                && index != -1
                && hidden == false
                && adItem.getImagePath() != null
                && !adItem.getImagePath().isEmpty()) {
            ArrayObjectAdapter itemAdapter = new ArrayObjectAdapter(mPresenterSelector);
            itemAdapter.add(adItem);

            // The header id never exceeds the current row index: index 2 at rowIndex 5 gives 2,
            // index 7 at rowIndex 5 gives 5.
            int targetRowIndex = index <= rowIndex ? index : rowIndex;
            CustomHeaderItem headerItem = new CustomHeaderItem(targetRowIndex, "", true);

            // Registers the image path with limit 0 so the endpoint map keeps one entry per row in
            // row order, while loadMoreContents never pages this row.
            mComponentUrls.put(adItem.getImagePath(), 0);
            ListRow row = new ListRow(headerItem, itemAdapter);
            mNewRowsAdapter.add(row);
            isAddSuccess = true;
        } else {
            // Unplaced ads count as invalid rows, which lowers the target of the last-row test in
            // processRowFromFeed.
            mInvalidRowsCount ++;
        }

        // ads banner or ads blank, call impression
        if ("banner".equals(adItem.getAdType()) || "blank".equals(adItem.getAdType())) {
            //call the impression tracking path
            SponsorAdManager.getInstance().makeTrackingCall(adItem.getImpressionPath());
        }

        return isAddSuccess;
    }

    /**
     * Builds one content row in the staging adapter from a component's children and reports
     * whether a row was added. Invalid view types and empty lists add no row and bump
     * mInvalidRowsCount instead; otherwise a row is added even if isValidItem drops every child.
     */
    private boolean dataBindingToAdapter(int rowIndex, String headerTitle, boolean channelCard, int liveDrvCardIndex, String daiAssetId,
                                         String thumbnailImageUrl, List<CNBBaseItem> contents, boolean isValidViewType) {
        LogUtils.d(TAG, "dataBindingToAdapter, rowIndex=" + rowIndex + ", contents size=" + contents.size()
                + " componentTitle = " + headerTitle + ", pageId=" + mPageId + ", isChannelCard=" + channelCard
                + ", liveDvrCardIndex=" + liveDrvCardIndex + ", new adapter size=" + mNewRowsAdapter.size() + "  isValidViewType = " + isValidViewType);
        if (!isValidViewType || contents == null || contents.size() == 0) {
            mInvalidRowsCount++;
            return false;
        }

        // Only the card types accepted by isValidItem reach the row; show list cards get the page
        // type for the tab they are opened from.
        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(mPresenterSelector);
        for (int i = 0; i < contents.size(); i++) {
            CNBBaseItem item = (CNBBaseItem) contents.get(i);
            if (isValidItem(item)) {
                if (item instanceof CNBShowlistItem) {
                    if (mPageId.equals("tabNews")) {
                        ((CNBShowlistItem) item).setPageType("front_door");
                    } else if (mPageId.equals("tabShows")) {
                        ((CNBShowlistItem) item).setPageType("shows_door");
                    }
                }
                rowAdapter.add(item);
            }
        }

        // The header id is capped at the number of rows staged so far, e.g. rowIndex 4 with 2
        // staged rows gives id 2, which keeps ids contiguous when earlier rows were skipped.
        if (rowIndex > mNewRowsAdapter.size()) {
            rowIndex = mNewRowsAdapter.size();
        }

        CustomHeaderItem headerItem = new CustomHeaderItem(rowIndex, headerTitle);
        headerItem.setChannelCard(channelCard);
        ListRow row = new ListRow(headerItem, rowAdapter);

        mNewRowsAdapter.add(row);

        // Live card positions go to the delegate by row, and the channel's asset id maps to its
        // thumbnail in the live map sent with completeLoadContents.
        if (liveDrvCardIndex >= 0) { //Collecting all the Live Card cards information (for Watch Page switch live card)
            delegate.addLiveDoorMap(rowIndex, liveDrvCardIndex);
            mLiveChannelMap.put(daiAssetId, thumbnailImageUrl);
        }

        // Passed the unfiltered contents list, so the delegate sees positions from the feed, not
        // from the filtered row.
        delegate.locatePlayingItem(rowIndex, contents);
        return true;
    }

    /**
     * Finds the row a load-more URL belongs to: the position of the first endpoint key the URL
     * contains, or -1. Since a paged URL is the endpoint plus &start and &limit, containment
     * matches it; when one endpoint is a prefix of another, the one stored earlier wins.
     */
    private int getLoadMoreIndexByUrl(String url) {
        LogUtils.d(TAG, "getLoadMoreIndexByUrl requestUrl is = " + url);
        if (url == null || url.isEmpty()) {
            LogUtils.d(TAG, "getLoadMoreIndexByUrl requestUrl is empty");
            return -1;
        }
        if (mComponentUrls == null || mComponentUrls.isEmpty()) {
            LogUtils.d(TAG, "getLoadMoreIndexByUrl mComponentUrls is empty");
            return -1;
        }

        Object[] keys = mComponentUrls.keySet().toArray();
        if (keys == null || keys.length <= 0) {
            LogUtils.d(TAG, "getLoadMoreIndexByUrl mComponentUrls.keySet() is empty");
            return -1;
        }

        int index = -1;
        for (int i = 0; i < keys.length; i++) {
            if (url.contains((String) keys[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Appends a load-more response to the row it came from. Every exit calls removeLoadmoreFlag,
     * so the delegate's pending flag for the row is always cleared; the limit is set to 50, ending
     * paging for the row, only when the response's component has no children.
     */
    private void dataBindingForLoadMore(String requestUrl, List<CNBBaseItem> contents) {
        int loadMoreIndex = getLoadMoreIndexByUrl(requestUrl);
        LogUtils.d(TAG, "dataBindingForLoadMore on row " + loadMoreIndex);
        if (contents == null || contents.size() == 0) {
            delegate.removeLoadmoreFlag(loadMoreIndex);
            return;
        }
        if (mRowsAdapter == null || loadMoreIndex < 0 || mRowsAdapter.size() <= loadMoreIndex) {
            delegate.removeLoadmoreFlag(loadMoreIndex);
            return;
        }
        // Only the first item is read; a load-more response is expected to be one component
        // holding the new cards.
        CNBBaseItem item = contents.get(0);
        if (!(item instanceof CNBComponentItem)) {
            delegate.removeLoadmoreFlag(loadMoreIndex);
            return;
        }
        CNBComponentItem componentItem = (CNBComponentItem) item;

        ListRow listRow = (ListRow) mRowsAdapter.get(loadMoreIndex);
        ArrayObjectAdapter currentArrayAdapter = (ArrayObjectAdapter) listRow.getAdapter();
        // An empty or missing row adapter has nothing to append to, so the response is discarded.
        if (currentArrayAdapter == null || currentArrayAdapter.size() <= 0) {
            delegate.removeLoadmoreFlag(loadMoreIndex);
            return;
        }

        List<CNBBaseItem> childItems = componentItem.getItems();
        String componentUrl = null;
        Object[] keys = mComponentUrls.keySet().toArray();
        if (keys != null && keys.length > loadMoreIndex) {
            Object obj = keys[loadMoreIndex];
            if (obj instanceof String) {
                componentUrl = (String) obj;
            }
        }

        if (childItems == null || childItems.size() <= 0) {
            if (componentUrl != null) {
                mComponentUrls.put(componentUrl, 50); //No more items returned, set the limit to 50
            }
            delegate.removeLoadmoreFlag(loadMoreIndex);
            return;
        }

        int rowItemCount = childItems.size();
        int numSkipped = componentItem.getNumSkipped();
        int numReturned = componentItem.getNumReturned();
        LogUtils.d(TAG, "dataBindingForLoadMore numSkipped="+numSkipped+ "numReturned="+numReturned +"rowItemCount ="+rowItemCount);

        // Cards are appended to the shown row adapter in place, so the row grows without being
        // rebuilt; cards that fail isValidItem are dropped.
        for (int j = 0; j < rowItemCount; j++) {
            CNBBaseItem childItem = (CNBBaseItem) childItems.get(j);
            if (isValidItem(childItem)) {
                currentArrayAdapter.add(childItem);
            }
        }
        delegate.removeLoadmoreFlag(loadMoreIndex);
    }

    /**
     * Turns one batch of top-level feed items into staged rows starting at rowIndex. Ads go to
     * dataBindingForAdItemToAdapter; components with children first record live-stream positions
     * in FeedPoolingManager, then are bound as rows. rowAdded shifts the index for each component
     * row actually added, and only those rows register their endpoint.
     */
    private void examineRowItems(int rowIndex, List<? extends CNBBaseItem> contents) {
        LogUtils.d(TAG, "examineRowItems rowIndex=" + rowIndex);
        int rowAdded = 0;
        for (int i = 0; i < contents.size(); i++) {
            CNBBaseItem item = (CNBBaseItem) contents.get(i);
            if (item instanceof CNBAdItem) {
                dataBindingForAdItemToAdapter(rowIndex, (CNBAdItem) item);
                continue;
            } else if (!(item instanceof CNBComponentItem)) {
                LogUtils.d(TAG, "Error! Invalid item on row " + i);
                continue;
            }

            CNBComponentItem componentItem = (CNBComponentItem) item;
            List<CNBBaseItem> rowItems = componentItem.getItems();
            if (rowItems == null || rowItems.size() == 0) {
                LogUtils.i(TAG, "Error! Invalid, empty row No. " + rowIndex);
                continue;
            }

            String headerTitle = componentItem.getComponentTitle();
            if (headerTitle == null) {
                headerTitle = "";
            }
            boolean channelCard = false;
            int liveDrvCardIndex = -1;
            int count = rowItems.size();
            LogUtils.d(TAG, "component title=" + componentItem.getComponentTitle() + ", slug=" + componentItem.getComponentSlug() + ", size=" + count);
            String daiAssetId = null, thumbnailImageUrl = null, epgThumbnailImageUrl = null, rundownShowName = null, rundownHeadline = null;

            // A live-channel component takes its asset id and thumbnail from the component and
            // stops at the first live video, whose position becomes the row's live card.
            if (componentItem.isLiveChannel()) { // Looking for DAI#
                daiAssetId = componentItem.getDaiAssetId();
                thumbnailImageUrl = componentItem.getThumbnailImageUrl();

                for (int j = 0; j < count; j++) {
                    CNBBaseItem childItem = (CNBBaseItem) rowItems.get(j);
                    if (childItem instanceof CNBVideoItem && "live".equals(((CNBVideoItem) childItem).getVideoType())) {
                        LiveStreamDataPack dataPack = new LiveStreamDataPack(rowIndex, j);
                        FeedPoolingManager.getInstance().updateLiveDoorDataPackMap(daiAssetId, dataPack);

                        liveDrvCardIndex = j;
                        epgThumbnailImageUrl = ((CNBVideoItem) childItem).getEpgThumbnailImageUrl();
                        rundownShowName = ((CNBVideoItem) childItem).getRundownShowName();
                        rundownHeadline = ((CNBVideoItem) childItem).getRundownHeadline();
                        break;
                    }
                }
            } else {
                //Only when it is Live channel, can add dvr info to watch page live door
                for (int j = 0; j < count; j++) {
                    CNBBaseItem childItem = rowItems.get(j);
                    // channelCard marks a row holding a valid channel card, and
                    // processAdapterChanges then gives that row no live-card presenter.
                    if (!channelCard && isValidItem(childItem) && childItem instanceof CNBChannelItem) {
                        channelCard = true; //Set a flag for channel card
                    }
                    // Every live content video in the row is registered for the news door under
                    // its own asset id; this loop does not stop at the first match.
                    if (childItem instanceof CNBVideoItem && "live".equals(((CNBVideoItem) childItem).getVideoType())
                            && "content_video".equals(((CNBVideoItem) childItem).getTypeName())) {
                        daiAssetId = ((CNBVideoItem) childItem).getDaiAssetId();

                        // The row is shifted back by the invalid rows seen so far, e.g. rowIndex 5
                        // with 2 invalid rows gives 3.
                        int index = mInvalidRowsCount > 0 ? (rowIndex - mInvalidRowsCount) : rowIndex;
                        LiveStreamDataPack dataPack = new LiveStreamDataPack(index, j);
                        FeedPoolingManager.getInstance().updateNewsDoorDataPackMap(daiAssetId, dataPack);
                    }
                }
            }

            // Only a live channel with a live card sets liveDrvCardIndex, so only those rows
            // publish EPG and rundown details.
            if (liveDrvCardIndex > -1) {
                LiveStreamDataPack dataPack = new LiveStreamDataPack(epgThumbnailImageUrl, rundownShowName, rundownHeadline, thumbnailImageUrl);
                FeedPoolingManager.getInstance().updateLiveDataPackMap(daiAssetId, dataPack);
            }

            // Data binding to list adapter
            CNBViewType type = componentItem.getViewType();
            LogUtils.i(TAG, "viewType  is   " + type.name() + " isValidViewType = " + componentItem.isValidViewTypeForOtt() + "  for +" + componentItem.getComponentTitle() + "+");
            if (dataBindingToAdapter(rowIndex + rowAdded, headerTitle, channelCard, liveDrvCardIndex, daiAssetId, thumbnailImageUrl,
                    rowItems, componentItem.isValidViewTypeForOtt())) {
                // 10 is the first page size, so the first loadMoreContents for this row asks for
                // start=10.
                mComponentUrls.put(componentItem.getApiEndpoint(), 10);
                rowAdded++; //Adding a row in adapter
            }
        }
    }

    /*
     * Examine live stream information and add into FeedPoolingManager map
     */
    private void examineLiveStreams(int rowIndex, List<? extends CNBBaseItem> contents) {
        // Polling path: mirrors the live-channel branch of examineRowItems but builds no rows, so
        // the shown adapter is untouched; non-live components are only logged.
        LogUtils.d(TAG, "examineLiveStreams rowIndex=" + rowIndex);
        for (int i = 0; i < contents.size(); i++) {
            CNBBaseItem item = (CNBBaseItem) contents.get(i);
            if (!(item instanceof CNBComponentItem)) {
                LogUtils.d(TAG, "Error! Invalid item on row " + i);
                continue;
            }

            CNBComponentItem componentItem = (CNBComponentItem) item;
            List<CNBBaseItem> rowItems = componentItem.getItems();
            if (rowItems == null || rowItems.size() == 0) {
                LogUtils.i(TAG, "Error! Invalid, empty row No. " + rowIndex);
                continue;
            }

            int liveDrvCardIndex = -1;
            int count = rowItems.size();
            String daiAssetId = null, thumbnailImageUrl = null, epgThumbnailImageUrl = null, rundownShowName = null, rundownHeadline = null;

            if (componentItem.isLiveChannel()) { // Looking for DAI#
                daiAssetId = componentItem.getDaiAssetId();
                thumbnailImageUrl = componentItem.getThumbnailImageUrl();

                for (int j = 0; j < count; j++) {
                    CNBBaseItem childItem = (CNBBaseItem) rowItems.get(j);
                    if (childItem instanceof CNBVideoItem && "live".equals(((CNBVideoItem) childItem).getVideoType())) {
                        LiveStreamDataPack dataPack = new LiveStreamDataPack(rowIndex, j);
                        FeedPoolingManager.getInstance().updateLiveDoorDataPackMap(daiAssetId, dataPack);

                        liveDrvCardIndex = j;
                        epgThumbnailImageUrl = ((CNBVideoItem) childItem).getEpgThumbnailImageUrl();
                        rundownShowName = ((CNBVideoItem) childItem).getRundownShowName();
                        rundownHeadline = ((CNBVideoItem) childItem).getRundownHeadline();
                        break;
                    }
                }
                LogUtils.d(TAG, "  -- get live drv card index=" + liveDrvCardIndex);
            } else {
                LogUtils.d(TAG, "  -- component item is not live channel");
            }

            if (liveDrvCardIndex > -1) {
                LiveStreamDataPack dataPack = new LiveStreamDataPack(epgThumbnailImageUrl, rundownShowName, rundownHeadline, thumbnailImageUrl);
                FeedPoolingManager.getInstance().updateLiveDataPackMap(daiAssetId, dataPack);
            }
        }
    }

    /**
     * The card types a row may show; any other item is left out of row adapters.
     */
    private boolean isValidItem(CNBBaseItem childItem) {
        return childItem instanceof CNBVideoItem || childItem instanceof CNBPlaylistItem || childItem instanceof CNBShowlistItem
                || childItem instanceof CNBComingupItem || childItem instanceof CNBShowFrontDoorItem;
    }

    /**
     * Broadcasts action_feed_loaded. A null item sends a bare intent; a component whose first
     * child is a non-DVR video sends that video and the row title as extras. Only a sent intent
     * turns off shouldSendBroadcast, so a first row without a usable video leaves the flag on for
     * the bare broadcast in didCompleteFeedRequest.
     */
    private void sendBroadcast(CNBBaseItem item) {
        if (item == null) { //Notify feed data is loaded
            Intent rv = new Intent("action_feed_loaded");
            mContext.sendBroadcast(rv);
            shouldSendBroadcast = false;
        } else if (item instanceof CNBComponentItem) { //Notify first video is ready
            final CNBComponentItem componentItem = (CNBComponentItem) item;
            final String headerTitle = componentItem.getComponentTitle();
            final List<CNBBaseItem> childItems = componentItem.getItems();

            if (childItems == null || childItems.isEmpty()) {
                return;
            }

            final CNBBaseItem firstItem = childItems.get(0);
            if (firstItem instanceof CNBVideoItem) {
                final CNBVideoItem videoItem = (CNBVideoItem) firstItem;

                if (videoItem.getVideoType().equals("dvr")) {
                    return;
                }

                Intent rv = new Intent("action_feed_loaded");

                Bundle bundle = new Bundle();
                bundle.putSerializable("keyFirstVideo", videoItem);
                rv.putExtras(bundle);

                rv.putExtra("keyFirstRowHeader", headerTitle);
                mContext.sendBroadcast(rv);
                shouldSendBroadcast = false;
            }
        }
    }

    /**
     * Scheduler callbacks. Each one that touches adapters or the delegate reposts its work to the
     * main looper when called off it, so row building and merging run on the UI thread in the
     * order posted.
     */
    private CNBRequestSchedulerCallback requestSchedulerCallback = new CNBRequestSchedulerCallback() {
        // Fetches the JSON for a scheduled request and returns it through didReceiveJsonData; this
        // method always returns true.
        @Override
        public boolean requestNetworkCall(int requestId, String url, String pageType, boolean isLoadMore, Map<String, ?> userInfo) {
            LogUtils.d(TAG, "requestNetworkCall, requestId=" + requestId + ", url=" + url);

            // A sponsor banner fetched less than 1,200,000 ms (20 minutes) ago is replayed from
            // SponsorAdManager instead of the network; an older one is removed and the request
            // goes out normally.
            if (url.contains(AppSettings.getSponsorAdBaseUrl())) {
                CNBAdItem adItem = SponsorAdManager.getInstance().getAdItem("front_door", "ott_banner");
                if (adItem != null) {
                    if ((System.currentTimeMillis() - adItem.getAdCallTimeStamp()) < 1200000L) {
                        mRequestScheduler.didReceiveJsonData(requestId, adItem.getJsonDataForBanner());
                        return true;
                    } else {
                        SponsorAdManager.getInstance().removeAdItemFromMap("front_door", "ott_banner");
                    }
                }
            }

            // Picks the local mock file, if any, from the user info set in loadContents and
            // whether this id is the latest main request.
            String localJsonFileName = CreateRequests.getLocalMockFileName(userInfo, requestId, mMainRequestId);
            final CNCRequest request = CreateRequests.createRequest(url, pageType, isLoadMore, localJsonFileName, null, mAssetManager);
            FeedOperation operation = new FeedOperation(request, new LoadContentsCallback() {
                @Override
                public void onLoadedContents(Map<String, ?> jsonData) { // For success
                    // A null payload is still handed to the scheduler, so the request can end
                    // instead of waiting.
                    if (jsonData == null) {
                        LogUtils.i(TAG, "ERROR! onLoadedContents() jsonData is null. requestId: " + requestId);
                        mRequestScheduler.didReceiveJsonData(requestId, null);
                        return;
                    }
                    mRequestScheduler.didReceiveJsonData(requestId, jsonData);
                }

                @Override
                public void onLoadedError() { //Cannot connect to network
                    LogUtils.i(TAG, "onLoadedError(), requestId: " + requestId + ",   url: " + url);
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onFeedRequestFailure(request.url, 500, request.isLoadMore);
                            }
                        });
                    } else {
                        delegate.onFeedRequestFailure(request.url, 500, request.isLoadMore);
                    }
                    // Runs on the calling thread, so the scheduler may close the request before
                    // the posted failure, with status 500, reaches the delegate.
                    mRequestScheduler.didReceiveJsonData(requestId, null);
                }
            });
            operation.startOperation();
            return true;
        }

        // Resolves the polling flag for this request, preferring the value stored in its user info
        // over the shared field, before moving to the main thread.
        @Override
        public void didStartFeedRequest(int requestId, String url, boolean isLoadMore) {
            boolean isPoolingLive = mIsPoolingLive;
            //Use the pooling flag stored with the request, if any
            CNBRequestTask requestTaskCurrent = mRequestScheduler.findRequestByRequestId(requestId);
            if (requestTaskCurrent != null) {
                Map<String, Object> userInfo = requestTaskCurrent.getUserInfo();
                if (userInfo != null && userInfo.containsKey("poolingLive")) {
                    isPoolingLive = (boolean) userInfo.get("poolingLive");
                }
            }
            final boolean isPoolingLiveFinal = isPoolingLive;

            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _didStartFeedRequest(requestId, url, isLoadMore, isPoolingLiveFinal);
                    }
                });
            } else {
                _didStartFeedRequest(requestId, url, isLoadMore, isPoolingLiveFinal);
            }
        }

        // Starts a new batch: a normal feed empties the staging adapter, creating it on first use,
        // while a polling feed keeps it because no rows are rebuilt. Both reset the invalid and
        // expected row counts that the last-row test relies on.
        private void _didStartFeedRequest(int requestId, String url, boolean isLoadMore, boolean isPoolingLive) {
            if (!isPoolingLive) {
                if (mNewRowsAdapter == null) {
                    CustomListRowPresenter listRowPresenter = new CustomListRowPresenter();
                    listRowPresenter.setShadowEnabled(false);
                    listRowPresenter.enableChildRoundedCorners(false);
                    mNewRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
                } else {
                    mNewRowsAdapter.clear();
                }
            }

            mInvalidRowsCount = 0;
            mNewRowsCount = 0;
            if (delegate instanceof PresenterDatasourceContainer.Callback) {
                ((PresenterDatasourceContainer.Callback) delegate).didStartFeedRequest(isLoadMore);
            }
        }

        // Handles one parsed batch of rows. checkForApiEndpoint runs first, so a single-component
        // response carries its request URL as endpoint before examineRowItems stores it for
        // load-more.
        @Override
        public void didReceiveNextRowFeed(int requestId, String requestUrl, int rowIndex, List<? extends CNBBaseItem> contents) {
            //Use the pooling flag stored with the request, if any
            boolean isPoolingLive = mIsPoolingLive;
            CNBRequestTask requestTaskCurrent = mRequestScheduler.findRequestByRequestId(requestId);
            if (requestTaskCurrent != null) {
                Map<String, Object> userInfo = requestTaskCurrent.getUserInfo();
                if (userInfo != null && userInfo.containsKey("poolingLive")) {
                    isPoolingLive = (boolean) userInfo.get("poolingLive");
                }
            }
            final boolean isFinalPoolingLive = isPoolingLive;
            LogUtils.d(TAG, "didReceiveNextRowFeed(), requestId: " + requestId + ", rowIndex=" + rowIndex + ", url=" + requestUrl);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkForApiEndpoint(requestUrl, contents);
                        processRowFromFeed(rowIndex, contents, isFinalPoolingLive);
                    }
                });
            } else {
                checkForApiEndpoint(requestUrl, contents);
                processRowFromFeed(rowIndex, contents, isFinalPoolingLive);
            }

        }

        // Reports the end of a request. The queue key is built here from the task while the
        // scheduler can still find it; the rest may be posted to the main thread.
        @Override
        public void didCompleteFeedRequest(int requestId, boolean isLoadMore, int totalRowCount) {
            /* Check if the completed request is previous pooling request */
            boolean isPoolingLive = mIsPoolingLive;
            final CNBRequestTask requestTaskCurrent = mRequestScheduler.findRequestByRequestId(requestId);
            String requestKey = null;
            if (requestTaskCurrent != null) {
                requestKey = generateRequestKey(requestTaskCurrent.getPageType(), requestTaskCurrent.getRequestUrl());
                Map<String, Object> userInfo = requestTaskCurrent.getUserInfo();
                if (userInfo != null && userInfo.containsKey("poolingLive")) {
                    isPoolingLive = (boolean) userInfo.get("poolingLive");
                }
            }

            final boolean isFinalPoolingLive = isPoolingLive;
            final String finalRequestKey = requestKey;

            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _didCompleteFeedRequest(requestId, isLoadMore, totalRowCount, isFinalPoolingLive, finalRequestKey);
                    }
                });
            } else {
                _didCompleteFeedRequest(requestId, isLoadMore, totalRowCount, isFinalPoolingLive, finalRequestKey);
            }

            // If no row broadcast has gone out, a bare action_feed_loaded is sent now; this runs
            // on the calling thread and may come before the posted completion work.
            if (shouldSendBroadcast) {
                sendBroadcast(null);
            }
        }

        // Clears the queue key whatever the outcome, raises the expected row count if the
        // scheduler counted more rows than the main feed reported, and hands the live map to the
        // delegate.
        private void _didCompleteFeedRequest(int requestId, boolean isLoadMore, int totalRowCount, boolean isPoolingLive, String requestKey) {
            LogUtils.d(TAG, "didCompleteFeedRequest for requestId " + requestId + ", totalRowCount=" + totalRowCount);

            //Note: No matter whether it goes wrong or not, we will delete request from queue to prevent constantly re-request
            safelyRemoveRequestQueue(requestKey);

            if (totalRowCount > mNewRowsCount) {
                mNewRowsCount = totalRowCount;
            }

            delegate.completeLoadContents(mLiveChannelMap, isPoolingLive);
        }

        // mNewRowsCount becomes the number of top-level items, the expected row total that
        // processRowFromFeed compares against; a null list counts as 0.
        @Override
        public void didReceiveMainFeed(int requestId, String requestUrl, List<? extends CNBBaseItem> items) {
            LogUtils.i(TAG, "didReceiveMainFeed(), requestId: " + requestId + ", items size=" + (items == null ? "0" : items.size()));
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mNewRowsCount = items == null ? 0 : items.size();
                        if (delegate instanceof PresenterDatasourceContainer.Callback) {
                            ((PresenterDatasourceContainer.Callback) delegate).didReceiveMainFeed(items);
                        }
                    }
                });
            } else {
                mNewRowsCount = items == null ? 0 : items.size();
                if (delegate instanceof PresenterDatasourceContainer.Callback) {
                    ((PresenterDatasourceContainer.Callback) delegate).didReceiveMainFeed(items);
                }
            }
        }

        // Looks up the task first to read its page type; if the scheduler no longer knows the
        // request, the response is ignored.
        @Override
        public void didRecieveMoreItemsFeed(int requestId, String requestUrl, final List<? extends CNBBaseItem> items) {
            final CNBRequestTask requestTaskCurrent = mRequestScheduler.findRequestByRequestId(requestId);
            if (requestTaskCurrent == null) {
                return;
            }

            final String pageType = requestTaskCurrent.getPageType();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _didRecieveMoreItemsFeed(requestId, requestUrl, items, pageType);
                    }
                });
            } else {
                _didRecieveMoreItemsFeed(requestId, requestUrl, items, pageType);
            }
        }

        // Clears the load-more key, rebuilt from the base endpoint via extractMainUrl so it
        // matches the key added in loadMoreContents, then merges the cards into their row. A null
        // list returns before the delegate hears of completion.
        private void _didRecieveMoreItemsFeed(int requestId, String requestUrl, final List<? extends CNBBaseItem> items, String pageType) {
            LogUtils.i(TAG, "didRecieveMoreItemsFeed(),  requestID: " + requestId);
            String key = generateRequestKey(pageType, extractMainUrl(requestUrl));
            safelyRemoveRequestQueue(key);

            if (items == null) {
                return;
            }
            mNewRowsCount = items.size();
            dataBindingForLoadMore(requestUrl, (List<CNBBaseItem>)items);
            delegate.completeLoadContents(mLiveChannelMap, false);
        }

        // Reads the URL, base-URL queue key and sub-request flag from the task before posting,
        // since the posted handler runs later.
        @Override
        public void didFailFeedRequest(int requestId, boolean isLoadMore) {
            final CNBRequestTask requestTaskCurrent = mRequestScheduler.findRequestByRequestId(requestId);
            if (requestTaskCurrent == null) {
                return;
            }

            final String requestUrl = requestTaskCurrent.getRequestUrl();
            final String key = generateRequestKey(requestTaskCurrent.getPageType(), extractMainUrl(requestUrl));
            final boolean isThisSubRequest = requestTaskCurrent.isThisSubRequest();

            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _didFailFeedRequest(isLoadMore, key, requestUrl, isThisSubRequest);
                    }
                });
            } else {
                _didFailFeedRequest(isLoadMore, key, requestUrl, isThisSubRequest);
            }
        }

        // A failed sub-request counts as an invalid row and can complete the batch, so the merge
        // runs if all remaining rows are staged; a failed main request is reported to the delegate
        // with status 400.
        private void _didFailFeedRequest(boolean isLoadMore, String key, String requestUrl, boolean isThisSubRequest) {
            safelyRemoveRequestQueue(key);

            if (isThisSubRequest) {
                mInvalidRowsCount++;
                LogUtils.d(TAG, "  -- this is a subrequest");

                if (mNewRowsAdapter != null && mNewRowsAdapter.size() >= (mNewRowsCount - mInvalidRowsCount)) { //This is the last row, refresh all the UIs
                    processAdapterChanges();
                }

                safelyRemoveRequestQueue(key);
            } else {
                delegate.onFeedRequestFailure(requestUrl, 400, isLoadMore);
            }
        }

    };
    /*
     * Add the rows of one feed response to the new adapter, or only update live streams while pooling.
     * When all rows have arrived, merge them into the old adapter.
     */
    private void processRowFromFeed(int rowIndex, final List<? extends CNBBaseItem> contents, boolean isPoolingLive) {
        LogUtils.d(TAG, "processRowFromFeed, rowIndex=" + rowIndex + ", contents size=" + ((contents==null)?"0":contents.size()) + ", isPoolingLive=" + isPoolingLive);

        // A null list means the whole load failed and the delegate gets a null adapter; an empty
        // list counts as an invalid row, so the last-row target drops by one.
        if (contents == null) { //There is an error on server, or this page does not have the data & disconnect server
            LogUtils.d(TAG, "  -- items is null");
            delegate.didLoadContents(null);
            return;
        } else if (contents != null && contents.size() == 0) {
            LogUtils.d(TAG, "  -- items is empty");
            mInvalidRowsCount++;
        }

        if (isPoolingLive) {
            examineLiveStreams(rowIndex, contents);
        } else {
            examineRowItems(rowIndex, contents);
            LogUtils.d(TAG, "  -- Now total added row=" + mNewRowsAdapter.size() + " newRowsCount=" + mNewRowsCount + ", invalidRows=" + mInvalidRowsCount);
            // With 8 expected rows and 2 invalid, the merge runs once 6 rows are staged; it runs
            // again for each later row, because the test is repeated after every batch.
            if (mNewRowsAdapter.size() >= (mNewRowsCount - mInvalidRowsCount)) { //This is the last row, refresh all the UIs
                processAdapterChanges();
            }

            // Only row 0 triggers the player broadcast, and only until one has been sent.
            if (shouldSendBroadcast && rowIndex == 0 && mContext != null && contents.size() > 0) {  // send broadcast to the player
                CNBBaseItem item = (CNBBaseItem) contents.get(0);
                sendBroadcast(item);
            }
        }
    }

    /*
     * Merge the rows of the new adapter into the old adapter, then hand the old adapter to the delegate.
     */
    private void processAdapterChanges() {
        // Rows are matched by position. A row whose getRowItemsKey differs is replaced with the
        // staged row and gets its presenter settings again; an unchanged row keeps its old object
        // and is only re-notified when it holds show list cards.
        int newRowsCount = mNewRowsAdapter.size();
        int oldRowsCount = mRowsAdapter.size();

        LogUtils.d(TAG, "processAdapterChanges, newRowsCount=" + newRowsCount + ", oldRowsCount=" + oldRowsCount);
        ListRow newItem, oldItem;
        CustomHeaderItem headerItem;
        boolean channelCard;
        ArrayObjectAdapter rowAdapter;
        for (int i = 0; i < newRowsCount; i++) {
            newItem = (ListRow) mNewRowsAdapter.get(i);
            headerItem = (CustomHeaderItem) newItem.getHeaderItem();
            channelCard = headerItem.isChannelCard();
            rowAdapter = (ArrayObjectAdapter) newItem.getAdapter();

            String oldRowItemKey, newRowItemKey = getRowItemsKey(rowAdapter);
            if (i < oldRowsCount) {
                oldItem = (ListRow) mRowsAdapter.get(i);
                ArrayObjectAdapter oldRowAdapter = (ArrayObjectAdapter) oldItem.getAdapter();
                oldRowItemKey = getRowItemsKey(oldRowAdapter);
                if (!newRowItemKey.equals(oldRowItemKey)) { //Keys differ, data changed
                    // The staged ListRow object itself moves into mRowsAdapter; when the next feed
                    // clears the staging adapter, only the adapter's references to it go.
                    mRowsAdapter.replace(i, mNewRowsAdapter.get(i));
                    if (!channelCard) {
                        int liveDrvCardIndex = getLiveDrvCardIndex(rowAdapter);
                        setPresenter(i, liveDrvCardIndex, (ListRow) mRowsAdapter.get(i));
                    } else {
                        setPresenter(i, -1, (ListRow) mRowsAdapter.get(i));
                    }
                    mRowsAdapter.notifyItemRangeChanged(i, 1);
                } else { //data keys are same, data NOT changed
                    LogUtils.d(TAG, "  -- data not changed for row " + i);
                    if (oldRowAdapter != null) {
                        for (int k = 0; k < oldRowAdapter.size();k++) {
                            if (oldRowAdapter.get(k) instanceof CNBBaseItem) {
                                CNBBaseItem childItem = (CNBBaseItem) oldRowAdapter.get(k);
                                //Rows with show list items are always refreshed
                                if (childItem instanceof CNBShowlistItem) {
                                    mRowsAdapter.notifyItemRangeChanged(i, 1);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Extra staged rows are appended: 5 old and 7 new rows adds rows 5 and 6 and notifies
        // range (5, 2); with 7 old and 5 new, rows 5 and 6 are removed instead.
        if (newRowsCount > oldRowsCount) {
            int addCount = newRowsCount - oldRowsCount;
            for (int i = oldRowsCount; i < newRowsCount; i++) {
                //Add entire row to old adapter
                newItem = (ListRow) mNewRowsAdapter.get(i);
                headerItem = (CustomHeaderItem) newItem.getHeaderItem();
                channelCard = headerItem.isChannelCard();
                rowAdapter = (ArrayObjectAdapter) newItem.getAdapter();

                mRowsAdapter.add(i, mNewRowsAdapter.get(i));
                if (!channelCard) {
                    int liveDrvCardIndex = getLiveDrvCardIndex(rowAdapter);
                    setPresenter(i, liveDrvCardIndex, (ListRow) mRowsAdapter.get(i));
                } else {
                    setPresenter(i, -1, (ListRow) mRowsAdapter.get(i));
                }
            }
            mRowsAdapter.notifyItemRangeChanged(oldRowsCount, addCount);
            LogUtils.d(TAG, "  -- added " + addCount + " rows in old adapter");
        } else if (newRowsCount < oldRowsCount) { //Delete old rows
            int deleteCount = oldRowsCount - newRowsCount;
            mRowsAdapter.removeItems(newRowsCount, deleteCount);
            mRowsAdapter.notifyItemRangeChanged(newRowsCount, deleteCount);
            LogUtils.d(TAG, "  -- removed " + deleteCount + " rows from old adapter");
        }

        // The delegate receives mRowsAdapter, the same object on every merge, never the staging
        // adapter.
        delegate.didLoadContents(mRowsAdapter);
    }

    /**
     * Configures the shared row presenter for one row: a live-card map entry only on tabLive when
     * the row has a live card, and in both cases the focus column the delegate remembers for that
     * row.
     */
    private void setPresenter(int rowIndex, int liveDrvCardIndex, ListRow row) {
        LogUtils.d(TAG, "setPresenter rowIndex=" + rowIndex + ", liveCardIndex=" + liveDrvCardIndex);
        CustomListRowPresenter presenter;
        if (liveDrvCardIndex >= 0 && mPageId.equals("tabLive")) { //!!! Only apply "live control center" on Live Tab!!!
            presenter = (CustomListRowPresenter)mRowsAdapter.getPresenter(row);
            if (presenter != null) {
                presenter.setLiveCardList(true);
                presenter.addLiveCardRowMap(rowIndex, liveDrvCardIndex);

                presenter.setFocusColMap(rowIndex, delegate.retrieveFocusPosition(rowIndex));
            }
        } else {
            presenter = (CustomListRowPresenter)mRowsAdapter.getPresenter(row);
            if (presenter != null) {
                presenter.setLiveCardList(false);
                presenter.setFocusColMap(rowIndex, delegate.retrieveFocusPosition(rowIndex));
            }
        }
    }

    /*
     * Set the apiEndpoint, when component has single item
     */
    private void checkForApiEndpoint(String url, List<? extends CNBBaseItem> contents) {
        // A response that is a single component without an endpoint gets the request URL as its
        // endpoint, so the row can still be paged by load-more.
        if (contents != null && contents.size() == 1) {
            CNBBaseItem item = (CNBBaseItem) contents.get(0);
            if (item instanceof CNBComponentItem) {
                CNBComponentItem componentItem = (CNBComponentItem) item;
                String apiEndpoint = componentItem.getApiEndpoint();
                LogUtils.d(TAG, "checkForApiEndpoint apiEndpoint = " + apiEndpoint);
                if (apiEndpoint == null || apiEndpoint.isEmpty()) {
                    componentItem.setApiEndpoint(url);
                }
            }
        }
    }

    /**
     * Removes one occurrence of a request key; a null key, which occurs when the scheduler no
     * longer knows the task, is ignored.
     */
    private void safelyRemoveRequestQueue(String key) {
        if (key == null) {
            return;
        }
        //Delete request from request queue
        if (mRequestQueue.contains(key)) {
            int index = mRequestQueue.indexOf(key);
            if (index >= 0) {
                mRequestQueue.remove(index);
            }
        }
    }

}
