/*
 * Hosts a tab page as a browse fragment of content rows, linking a DSContainer data source, a
 * RowsFragment_Focus helper and an outside Callback listener. Feed events from the container, such
 * as request start, main feed, each row, load more, failure and completion, arrive here. They
 * update the "no videos" label and are then passed to mCallback when one is set. Focus events from
 * the base fragment and the container go to mFocus, which asks back for targets through the
 * preferred-focus methods here. The casts to DSContainer expect mDatasourceContainer to be the
 * object built by createDatasouceContainer.
 */
package com.caldelin.ott.controllers.fragments.tabpages.base;

import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPreferredVideo;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.datasources.DSContainer;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.managers.RundownFeedManager;
import com.caldelin.ott.models.utils.FontUtils;

import controllers.datasources.CNUDatasourceContainer;
import controllers.datasources.CNUEventDelegate;
import controllers.fragments.CNUBrowseFragment;

import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class RowsFragment extends CNUBrowseFragment implements DSContainer.Callback, RowsFragment_Focus.Callback, TabPageInterface {
    private final static String TAG = "RowsFragment";

    /**
     * Implemented by the page owner to hear feed and focus events. Every forward to it checks
     * first that mCallback is not null, and most of them pass this fragment, so one listener can
     * serve several pages.
     */
    public interface Callback {
        void didReceiveRowFeed(int rowIndex, ArrayObjectAdapter adapter, RowsFragment rowsFragment);

        void completeLoadContents(RowsFragment rowsFragment);

        void onFeedRequestFailure(RowsFragment rowsFragment, String error, int errCode);

        void onLoadMoreReceived();

        void onLoadMoreFailure();

        void didStartFeedRequest(RowsFragment rowsFragment);

        void didReceiveMainFeed(RowsFragment rowsFragment, List<? extends CNBBaseItem> rows);

        void onFirstRowItemFocused(TabPageInterface rowsFragment, int colIndex);

        void didFocusedRowIndexChanged(int focusedRowIndex);
    }

    /**
     * Stays null when the base view root is not a FrameLayout, which is why both methods that use
     * it check for null first.
     */
    private TextView tvNoVideos;

    /**
     * Read once when the DSContainer is created, and again for each rundown-observer check on
     * appear and disappear.
     */
    public String mPageId;

    public Callback mCallback;

    /**
     * Built with this fragment as both its host and its callback.
     */
    protected RowsFragment_Focus mFocus; // 포커싱


    /**
     * Held only for the page owner through getSelectedItem and setSelectedItem; nothing else in
     * this class reads it.
     */
    protected CNBBaseItem mSelectedItem;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps a helper that was already assigned and builds one only when none exists.
        if (mFocus == null) {
            mFocus = new RowsFragment_Focus(this, this);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setTitleView(null);

        // The label can only be overlaid when the root is a FrameLayout; otherwise tvNoVideos
        // stays null and the empty-state message is never shown.
        if (root instanceof FrameLayout) {

            tvNoVideos = new TextView(getActivity());
            // Starts hidden. INVISIBLE rather than GONE keeps its layout space while it toggles.
            tvNoVideos.setVisibility(View.INVISIBLE);
            String text = getActivity().getResources().getString(R.string.error_no_videos_message);
            tvNoVideos.setText(text);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Only horizontal centering is set, so inside the frame the label sits at the top,
            // centered across the width.
            params.gravity = Gravity.CENTER_HORIZONTAL;
            tvNoVideos.setLayoutParams(params);

            int color = getActivity().getResources().getColor(R.color.white_regular);
            tvNoVideos.setTextColor(color);
            tvNoVideos.setLetterSpacing(0.12f);
            tvNoVideos.setTypeface(FontUtils.getProximaNovaSemibold(getActivity()));

            FrameLayout lay = (FrameLayout) root;
            // Added as the last child, so the frame draws it above the views already in it.
            lay.addView(tvNoVideos);
        }
        return root;
    }

    public void onDestroy() {
        LogUtils.logMethodName("LIFECYCLE : " + mPageId + "  " + TAG);
        super.onDestroy();

    }


    /**
     * Builds the container for the current mPageId and sets this fragment as its delegate, which
     * is how the DSContainer.Callback methods below receive feed events.
     */
    protected CNUDatasourceContainer createDatasouceContainer() {
        DSContainer container = new DSContainer(getContext(), mPageId);
        container.delegate = this;
        return container;
    }

    public void setupUIElements() {
        // Turns off the Leanback headers panel and its back-key transition, so the page shows rows
        // only.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(false);
        setBrandColor(ContextCompat.getColor(getActivity(), R.color.fastlane_background));
        setMenuVisibility(false);
    }

    @Override
    protected void didRequestFocusSuccess(int row, int col) {
        // No item is passed, so the helper gets only the position the base fragment moved to.
        mFocus.didFocusUpdate(row, col, null);
    }

    public List<CNBBaseItem> getRowItems(int rowIndex) {
        return ((DSContainer) mDatasourceContainer).getRowItems(rowIndex);
    }

    public int getColumnIndexByItemIdentifier(String identifier, int rowIndex) {
        return ((DSContainer) mDatasourceContainer).getColumnIndexByItemIdentifier(identifier, rowIndex);
    }

    /**
     * Clears loaded data, stored focus state and any empty-state message together, so a reload
     * does not keep the old focus or the label.
     */
    @Override
    public void resetData() {
        if (mDatasourceContainer != null) {
            mDatasourceContainer.resetData();
        }
        mFocus.resetFocusInfo();
        hideErrorMessage();
    }


    @Override
    public void resetInjectedRowIndex() {
        if (mDatasourceContainer != null) {
            mDatasourceContainer.resetInjectedRowIndex();
        }

    }

    public int getRowIndexByListRow(ListRow row) {
        return mDatasourceContainer.getRowIndexByListRow(row);
    }

    public CNBBaseItem getItem(int rowIndex, int colIndex) {
        return mDatasourceContainer.getItem(rowIndex, colIndex);
    }

    public void displayErrorMessageIfThereIsNoData() {
        // Shows the label only when a container exists and reports zero rows. A missing container
        // leaves the label as it was.
        if (tvNoVideos != null && mDatasourceContainer != null && mDatasourceContainer.getRowCount() == 0) {
            tvNoVideos.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorMessage() {
        if (tvNoVideos != null) {
            tvNoVideos.setVisibility(View.INVISIBLE);
        }

    }


    public void removeRowAt(int rowIndex) {
        mDatasourceContainer.removeRowAt(rowIndex);
    }


    /**
     * Locates the now-playing video on this page: the row comes from getRowIndexByVideoItem and
     * the column from the container's ref-id lookup. The result is null when nothing is playing or
     * the row index is below 0. A negative column falls back to 0, so row 2 with column -1 gives
     * the target (2, 0).
     */
    public RowsFragment_Focus.Preffered getPreferredByNowPlayingVideo() {
        CNBVideoItem videoItem = PageNavigationManager.getInstance().getNowPlayingVideoItem();
        if (videoItem != null) {
            LogUtils.d(TAG, "getPreferredByNowPlayingVideo: slug=" + videoItem.getSlug());

            int rowIndex = getRowIndexByVideoItem(videoItem);
            RowsFragment_Focus.Preffered focus = null;
            if (rowIndex >= 0 && videoItem != null) {
                focus = new RowsFragment_Focus.Preffered();
                focus.rowIndex = rowIndex;
                int colIndex = mDatasourceContainer.getColumnIndexByVideoItemRefId(videoItem, rowIndex);
                focus.colIndex = colIndex < 0 ? 0 : colIndex;
            }
            return focus;
        }
        LogUtils.d(TAG, "getPreferredByNowPlayingVideo: videoItem is null");
        return null;
    }


    @Override
    public void didReceiveRowFeed(int rowIndex, ArrayObjectAdapter adapter, CNBComponentItem compItem) {
        // The base fragment applies the row first. The label is then hidden because data has
        // arrived, and only after that is the owner notified.
        super.didReceiveRowFeed(rowIndex, adapter, compItem);
        hideErrorMessage();

        // The deeplink lookup only feeds a log line; it does not change what happens next.
        CNBDeeplinkItem deeplinkItem = PageNavigationManager.getInstance().getPageNaviManager().getDeeplinkItem();
        if (deeplinkItem != null) {
            boolean isInjectedDeeplink = deeplinkItem.isSingleVideoFeedForTVApp();

            LogUtils.d(TAG, "didReceiveRowFeed() mPageId=" + mPageId + "  isInjectedDeeplink: " + isInjectedDeeplink);
        }

        if (mCallback != null) {
            mCallback.didReceiveRowFeed(rowIndex, adapter, this);
        }
    }



    public void completeLoadContents(int countForRows) {
        LogUtils.d(TAG, "completeLoadContents mPageId=" + mPageId + "  rowCount size = " + countForRows);
        // The base fragment finishes its own completion handling before the owner's
        // completeLoadContents is called.
        super.completeLoadContents(countForRows);

        if (mCallback != null) {
            mCallback.completeLoadContents(RowsFragment.this);
        }
    }


    public void customizeRow(int rowIndex, CNBComponentItem compItem) {
        super.customizeRow(rowIndex, compItem);
    }



    public void onFeedRequestFailure(String error, int errCode) {
        // Only forwards the failure; the empty-state label is left as it is here.
        if (mCallback!= null) {
            mCallback.onFeedRequestFailure(this, error, errCode);
        }
    }

    public void onLoadMoreReceived() {

        // The focus helper restores its position after the lazy load before the owner is told that
        // more items arrived.
        if (mFocus != null) {
            mFocus.restoreFocusAfterLazyLoad();
        }

        if (mCallback!= null) {
            mCallback.onLoadMoreReceived();
        }

    }

    public void onLoadMoreFailure() {
        if (mCallback!= null) {
            mCallback.onLoadMoreFailure();
        }
    }

    // 현 페이지 컨텐츠 요청 시작
    public void didStartFeedRequest() {
        // Clears any earlier empty-state message before the new request's results come in.
        hideErrorMessage();

        if (mCallback!= null) {
            mCallback.didStartFeedRequest(this);
        }
    }

    // 현 페이지에 대한 컨텐츠 리시브
    public void didReceiveMainFeed(List<? extends CNBBaseItem> receivedItems) {

        if (mCallback != null) {
            mCallback.didReceiveMainFeed(this, receivedItems);
        }
    }

    @Override
    public void onFirstRowItemFocused(int colIndex) {
        // Adds this page to the column reported by the focus helper, so the owner knows which tab
        // it came from.
        if (mCallback != null) {
            mCallback.onFirstRowItemFocused(this, colIndex);
        }
    }

    @Override
    public void didFocusedRowIndexChanged(int focusedRowIndex) {
        if (mCallback != null) {
            mCallback.didFocusedRowIndexChanged(focusedRowIndex);
        }
    }

    //region RowsFragment_Focus.Callback


    public RowsFragment_Focus.Preffered getPreferredByDefault() {
        // Fallback focus target: first row, first column.
        RowsFragment_Focus.Preffered fo = new RowsFragment_Focus.Preffered();
        fo.rowIndex = 0;
        fo.colIndex = 0;
        return fo;
    }


    //endregion

    public void viewWillAppear() {
        // Only pages that TabMenusUtil marks for rundown updates register the container as a
        // live-title observer. viewWillDisappear repeats the same check, so adding and removing
        // stay paired for a given mPageId.
        if (TabMenusUtil.doesNeedToObserveRundownFeed(mPageId)) {
            RundownFeedManager.getInstance().addObserverForLiveTitle((DSContainer) mDatasourceContainer);
        }
    }

    public void viewWillDisappear() {
        if (TabMenusUtil.doesNeedToObserveRundownFeed(mPageId)) {
            RundownFeedManager.getInstance().removeObserverForLiveTitle((DSContainer) mDatasourceContainer);
        }
    }

    @Override
    public void didItemClicked(CNBBaseItem baseItem, int rowIndex, int colIndex) {
    }

    @Override
    public void setUserEventDelegate(CNUEventDelegate delegate, String pageSlug) {
        setEventDelegate(delegate, pageSlug);
    }

    @Override
    public void loadTabPageContents(CNCRequest request) {
        loadContents(request);
    }

    @Override
    public boolean scrollRowList(int rowIndex, int colIndex) {
        return scrollAt(rowIndex, colIndex);
    }

    @Override
    public CNBPreferredVideo getPreferredVideoItem(CNBPageNode pageNode, String sectionRefId) {
        // Finds the section whose component slug equals sectionRefId and falls back to row 0 when
        // none matches, so an unknown slug reads the first row.
        int rowIndex = ((DSContainer) mDatasourceContainer).getRowIndexByComponentSlug(sectionRefId);
        if (rowIndex < 0) {
            rowIndex = 0;
        }

        // The pair holds the column in first and the video in second. A null pair or a null video
        // gives a null result; otherwise the result carries the video, the row and that column.
        Pair<Integer, CNBVideoItem> vItem = mDatasourceContainer.getFirstVideoItem(rowIndex);
        if(vItem != null && vItem.second != null) {
            return new CNBPreferredVideo(vItem.second, rowIndex, vItem.first);
        } else {
            return null;
        }
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public int getRowIndexByVideoItem(CNBVideoItem videoItem) {
        return ((DSContainer) mDatasourceContainer).getRowIndexByVideoItem(videoItem);
    }

    @Override
    public CNBComponentItem getComponentItem(int rowIndex) {
        if (rowIndex >= 0 && mDatasourceContainer != null) {
            return ((DSContainer) mDatasourceContainer).getCompItem(rowIndex);
        }
        return null;
    }

    @Override
    public void didFocusUpdate(int rowIndex, int colIndex, CNBBaseItem item) {
        // The same position goes to the focus helper and to the container's load-more check, in
        // that order.
        mFocus.didFocusUpdate(rowIndex, colIndex, item);
        ((DSContainer) mDatasourceContainer).didFocusUpdateForLoadMore(rowIndex, colIndex);
    }

    @Override
    public boolean needToIgnoreDPad(int keyCode) {
        // This page never consumes D-pad keys itself.
        return false;
    }

    @Override
    public CNBBaseItem getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public void setSelectedItem(CNBBaseItem baseItem) {
        mSelectedItem = baseItem;
    }

    @Override
    public int getLastFocusedRowIndex() {
        // Reports row 0 when no focus helper exists.
        int row = 0;
        if (mFocus != null) {
            row = mFocus.getLastFocusedRowIndex();
        }
        return row;
    }

    @Override
    public int getLastFocusedColIndexForFirstRow() {
        return mFocus.getLastFocusedColIndexForFirstRow();
    }


    // 포커스 요청의 시작점
    @Override
    public boolean requestFocusForPageFragment(PrefferedFocusMethod method, Map<String, String> param) {
        // Passes the trigger and its string parameters to the focus helper and returns the
        // helper's result unchanged.
        return mFocus.requestFocusForPageFragment(method, param);
    }
}
