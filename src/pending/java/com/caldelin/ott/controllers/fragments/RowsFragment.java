/*
 * Shows a page of horizontal content rows in a leanback browse screen for the page named by
 * mPageId, and relays the data container's loading events to a host Callback. The container comes
 * from createDatasouceContainer and calls back into this fragment as its delegate. It reports feed
 * starts, failures, loaded adapters and focus lookups. Per-row maps remember the focused column
 * and item id, the live door column and whether a load-more is in flight. A "no videos" text
 * overlay is shown when a load yields no rows. mPageId must be set before the view and container
 * are created, and several methods call equals or contains on it directly.
 */
package com.caldelin.ott.controllers.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.CNBRenderableItem;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.datasources.PresenterDatasourceContainer;
import com.caldelin.ott.controllers.datasources.presenters.CustomListRowPresenter;
import com.caldelin.ott.controllers.pagenavi.PageHierarchy;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.utils.FontUtils;

import controllers.datasources.CNUDatasourceContainer;
import controllers.fragments.CNUBrowseFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RowsFragment extends CNUBrowseFragment implements PresenterDatasourceContainer.Callback {
    private static final String TAG = RowsFragment.class.getSimpleName();
    public String mPageId;
    CNBBaseItem baseItem;
    Callback mCallback;
    /**
     * Row index to last focused column; holds -1 when the focused card on a tabLive row is that
     * row's live door column.
     */
    private Map<Integer, Integer> mFocusMap = new HashMap<>();
    /**
     * Row index to the id of the focused item, used by locateFocusItem to find the column again
     * after the row's items are reloaded.
     */
    private Map<Integer, String> mFocusIdMap = new HashMap<>();
    /**
     * Row index to the live door column, filled through addLiveDoorMap and read by addFocusMap and
     * fetchLiveDoorMap.
     */
    private Map<Integer, Integer> mLiveDoorMap = new HashMap<>();
    /**
     * Rows with a load-more request outstanding; a row is cleared by removeLoadmoreFlag, and all
     * rows are cleared on any failed load-more.
     */
    private Map<Integer, Boolean> mLoadingMore = new HashMap<>();
    private int mCurrentFocusRow = 0;
    private TextView tvNoVideos;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(TAG, "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setTitleView(null);

        // tabLive lifts the rows container and drops the page background so the rows sit over
        // whatever is behind the fragment.
        if (mPageId != null && mPageId.equals("tabLive")) {
            // pull the rows up so they sit 10dp below the top instead of the leanback default margin
            FrameLayout browseFrame = (FrameLayout) view.findViewById(R.id.browse_container_dock);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) browseFrame.getLayoutParams();
            Context context = inflater.getContext();
            Resources resources = context.getResources();
            int adjustment = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
            int leanbackRowDefaultMarginTop = resources.getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top);
            // Cancels the leanback top margin and adds 10dp back; for example a 120px default
            // margin on a 2.0-density screen gives -120 + 20 = -100px.
            mlp.topMargin = -leanbackRowDefaultMarginTop + adjustment;
            browseFrame.setLayoutParams(mlp);

            view.setBackgroundResource(R.color.transparent);
        }

        // The overlay is only added when the base view is a FrameLayout; otherwise tvNoVideos
        // stays null and the error-message methods do nothing or report false.
        if (view instanceof FrameLayout) {
            // init tvNoVideos
            tvNoVideos = new TextView(getActivity());
            // Starts invisible rather than gone, and is made visible only by
            // displayErrorMessage(true).
            tvNoVideos.setVisibility(View.INVISIBLE);

            String errMsg = getActivity().getResources().getString(R.string.error_no_videos_message);
            tvNoVideos.setText(errMsg);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // 1 is Gravity.CENTER_HORIZONTAL, so the message is centred horizontally in the frame.
            lp.gravity = 1;
            tvNoVideos.setLayoutParams(lp);

            int textColor = getActivity().getResources().getColor(R.color.white_regular);
            tvNoVideos.setTextColor(textColor);
            tvNoVideos.setLetterSpacing(0.12f);
            tvNoVideos.setTypeface(FontUtils.getProximaNovaSemibold(getActivity()));

            ((FrameLayout) view).addView(tvNoVideos);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected CNUDatasourceContainer createDatasouceContainer() {
        // The container is built with the current mPageId, so assigning mPageId after this point
        // does not change what it loads.
        PresenterDatasourceContainer presenterContainer = new PresenterDatasourceContainer(getContext(), mPageId);
        presenterContainer.delegate = this;
        return presenterContainer;
    }

    @Override
    public void setupUIElements() {
        // Rows are shown without a headers column, and Back does not bring headers in.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(false);

        // set fastLane (or headers) background color
        setBrandColor(ContextCompat.getColor(getActivity(), R.color.fastlane_background));

        setMenuVisibility(false);

    }

    boolean isErrorMessageVisible() {
        return tvNoVideos != null && tvNoVideos.getVisibility() == View.VISIBLE;
    }

    public void displayErrorMessage(boolean displayErrorMessage) {
        // Use this space to hide/show your error message custom UI element
        if (tvNoVideos != null) {
            if (displayErrorMessage) {
                tvNoVideos.setVisibility(View.VISIBLE);
            } else {
                tvNoVideos.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Returns true only when the page is not tabLive, no load-more is pending for the row, the row
     * exists, and colIndex is within 4 of the row's end. For example, with 20 items, colIndex 16
     * gives 20 - 16 = 4, which returns true, while colIndex 15 gives 5, which returns false.
     */
    public boolean isReadyForLoadMore(int rowIndex, int colIndex) {
        LogUtils.d(TAG, "isReadyForLoadMore rowIndex=" + rowIndex + ", colIndex=" + colIndex + ", pageId=" + mPageId);
        if (mPageId.equals("tabLive")) {
            return false;
        }

        // The flag is set in loadMoreContentsForRow, which prevents duplicate requests while the
        // user keeps scrolling near the end.
        if (mLoadingMore.containsKey(rowIndex) && mLoadingMore.get(rowIndex)) {
            LogUtils.d(TAG, "  -- load more is in process, won't do again");
            return false;
        }

        // Assumes the rows adapter holds ListRows whose item adapters are ArrayObjectAdapters.
        ArrayObjectAdapter aObjAdapter = (ArrayObjectAdapter) getAdapter();
        if (aObjAdapter != null && rowIndex >= 0 && rowIndex < aObjAdapter.size()) {
            ListRow itemListRow = (ListRow) aObjAdapter.get(rowIndex);
            ArrayObjectAdapter itemadt = (ArrayObjectAdapter) itemListRow.getAdapter();
            if (itemadt != null) {
                if (itemadt.size() - colIndex <= 4) {
                    LogUtils.d(TAG, "  -- within 4 cards to the last, ready to load more");
                    return true;
                }
            }
        }

        LogUtils.d(TAG, "  -- not reaching end, no load more");
        return false;
    }

    /**
     * On tabLive, focusing the live door column stores -1, so retrieveFocusPosition then returns
     * -1 as if nothing were recorded. Pages whose id contains "component" record nothing here.
     * Other pages store the column and also pass it to the row's CustomListRowPresenter.
     */
    public void addFocusMap(int row, int col) {
        if (mPageId.equals("tabLive") && mLiveDoorMap.containsKey(row) && mLiveDoorMap.get(row) == col) {
            mFocusMap.put(row, -1);
        } else {
            if (mPageId.contains("component")) {
                return;
            }

            mFocusMap.put(row, col);

            if (mDatasourceContainer != null) {
                ArrayObjectAdapter adtr = mDatasourceContainer.mRowsAdapter;
                if(adtr != null) {
                    // Skips the presenter update when the row is not yet in the rows adapter, but
                    // the column is still kept in mFocusMap.
                    if (adtr.size() > row) {
                        ListRow lrow = (ListRow) adtr.get(row);
                        CustomListRowPresenter crowPres = (CustomListRowPresenter) adtr.getPresenter(lrow);
                        if (crowPres != null) {
                            crowPres.setFocusColMap(row, col);
                        }
                    }
                }
            }
        }
    }

    public void addFocusIdMap(int row, String itemId) {
        mFocusIdMap.put(row, itemId);
    }

    /**
     * Returns 0 for a row with no live door entry, unlike retrieveFocusPosition, which returns -1.
     */
    public int fetchLiveDoorMap(int row) {
        if (mLiveDoorMap.containsKey(row)) {
            return mLiveDoorMap.get(row);
        }
        return 0;
    }

    /**
     * Needs a container to exist; it is not null-checked here.
     */
    public void retryOperation(String statusTag) {
        mDatasourceContainer.retryOperation(statusTag);
    }

    /**
     * Replaces only the field; the container's delegate is not touched.
     */
    public void setDatasourceContainer(CNUDatasourceContainer datasourceContainer) {
        this.mDatasourceContainer = datasourceContainer;
    }

    @Override
    public void loadMoreContentsForRow(int whichRow) {
        LogUtils.d(TAG, "loadMoreContentsForRow rowIndex=" + whichRow);
        // The flag is set before the request, so isReadyForLoadMore refuses this row until
        // removeLoadmoreFlag or a failure clears it. The page id is converted to its tracking page
        // type first.
        if (mDatasourceContainer != null) {
            String nPageId = TrackingUtils.getPageTypeByPageId(mPageId);
            mLoadingMore.put(whichRow, true);
            mDatasourceContainer.loadMoreContents(nPageId, whichRow);
        }
    }

    @Override
    public void onFeedRequestFailure(String url, int errorCode, boolean loadMore) {
        // The failure carries no row index, so every row's pending flag is cleared and any row can
        // request more again.
        if (loadMore && mLoadingMore != null) {
            mLoadingMore.clear();
        }

        if (mCallback != null) {
            mCallback.onFeedRequestFailure(this, url, errorCode, loadMore);
        }
    }

    @Override
    public void completeLoadContents(LinkedHashMap<String, String> rowTypes, boolean success) {
        // Dereferences the container's rows adapter, so this expects the container to be loaded.
        LogUtils.d(TAG, "completeLoadContents mPageId=" + mPageId
                + ", mRowsAdapter size = " + mDatasourceContainer.mRowsAdapter.size());
        super.completeLoadContents(rowTypes, success);
        // The playlists and show subpages pull focus into the rows once loading completes.
        if (PageHierarchy.SUBPAGEID_PLAYLISTS.equals(mPageId) || PageHierarchy.SUBPAGEID_SHOW.equals(mPageId)) {
            View view = getView();
            if (view != null) {
                view.requestFocus();
            }
        }

        if (mCallback != null) {
            mCallback.completeLoadContents(this, rowTypes, success);
        }
    }

    @Override
    public void didLoadContents(ArrayObjectAdapter adapter) {
        LogUtils.d(TAG, "didLoadConents, adapter size=" + (adapter == null ? "null" : adapter.size()));
        super.didLoadContents(adapter);
        // A null or empty adapter shows the no-videos message, and any rows hide it.
        if ( adapter != null && adapter.size() > 0 ) {
            displayErrorMessage(false);
        } else {
            displayErrorMessage(true);
        }
        if (mCallback != null) {
            mCallback.didLoadContents(adapter);
        }
    }

    @Override
    public void locatePlayingItem(int row, List<? extends CNBBaseItem> items) {
        if (mCallback != null) {
            mCallback.locatePlayingItem(row, items, mPageId);
        }
    }

    /**
     * Returns -1 when there is no callback. Otherwise it starts from the stored column and, if the
     * stored item id matches an item, returns that index and records it through addFocusMap. For
     * example, a stored column of 3 with the item now at index 5 returns 5.
     */
    @Override
    public int locateFocusItem(int row, List<? extends CNBBaseItem> items) {
        int currentFocusCol = -1;
        if (mCallback != null) {
            currentFocusCol = retrieveFocusPosition(row);
            LogUtils.d(TAG, "locateFocusItem, rowIndex=" + row + ", currentFocusCol=" + currentFocusCol);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    CNBBaseItem item = items.get(i);
                    if (item instanceof CNBRenderableItem) {
                        // Only CNBRenderableItem entries have ids compared; the first match wins.
                        if (retrieveFocusId(row) != null && retrieveFocusId(row).equals(((CNBRenderableItem) item).getId())) {
                            addFocusMap(row, i);
                            currentFocusCol = i;
                            LogUtils.d(TAG, "  -- found focusedItem at column " + i);
                            break;
                        }
                    }
                }
            }
        }
        return currentFocusCol;
    }

    @Override
    public int retrieveFocusPosition(int row) {
        if (mFocusMap.containsKey(row)) {
            return mFocusMap.get(row);
        }
        return -1;
    }

    public String retrieveFocusId(int row) {
        if (mFocusIdMap.containsKey(row)) {
            return mFocusIdMap.get(row);
        }
        return null;
    }

    @Override
    public void addLiveDoorMap(int row, int column) {
        mLiveDoorMap.put(row, column);
    }

    @Override
    public void removeLoadmoreFlag(int rowIdx) {
        if (mLoadingMore.containsKey(rowIdx)) {
            mLoadingMore.remove(rowIdx);
        }
    }

    @Override
    public boolean isVPLoadingLiveChannel() {
        // Unlike the other relays, this calls mCallback without a null check, so a callback must
        // be set before it is reached.
        return mCallback.isVPLoadingLiveChannel();
    }

    @Override
    public void didStartFeedRequest(boolean isLoadMore) {
        // Every new request, including load-more, hides the no-videos message until the result
        // arrives.
        displayErrorMessage(false);

        if (mCallback != null) {
            mCallback.didStartFeedRequest(this, isLoadMore);
        }
    }

    @Override
    public void didReceiveMainFeed(List<? extends CNBBaseItem> items) {
        if (mCallback != null) {
            mCallback.didReceiveMainFeed(this, items);
        }
    }

    /**
     * Clears the container's data if there is a container, and hides the message. The focus, live
     * door and load-more maps are left as they are.
     */
    public void resetData() {
        if (mDatasourceContainer != null) {
            mDatasourceContainer.resetData();
        }
        displayErrorMessage(false);
    }


    public int getCurrentFocusRow() {
        return mCurrentFocusRow;
    }

    public void setCurrentFocusRow(int mCurrentFocusRow) {
        this.mCurrentFocusRow = mCurrentFocusRow;
    }

    /**
     * Receives the fragment's loading events; most methods pass the fragment so one host can serve
     * several of them.
     */
    public interface Callback {

        void didLoadContents(ArrayObjectAdapter adapter);

        void didStartFeedRequest(RowsFragment fragment, boolean loadMore);

        void didReceiveMainFeed(RowsFragment fragment, List<? extends CNBBaseItem> items);

        void onFeedRequestFailure(RowsFragment fragment, String url, int errorCode, boolean loadMore);

        void locatePlayingItem(int row, List<? extends CNBBaseItem> items, String pageid);

        void completeLoadContents(RowsFragment fragment, LinkedHashMap<String, String> rowTypes, boolean success);

        boolean isVPLoadingLiveChannel();
    }
}
