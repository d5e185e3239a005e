/*
 * Drives the Live tab's rows page on top of RowsFragment. It keeps each row's selection on that
 * row's live video item and appends a "coming up" cell to every row. It also forwards focus, feed
 * and load events to a companion live card fragment supplied through setLiveCardLiveFragment.
 * Feeds arrive through didReceiveRowFeed, which may queue a delayed scroll to a selected channel
 * and record it as a pending row/column target. didOnBindRowViewHolder applies that target when
 * the matching row is bound, and viewWillAppear resets it.
 */
package com.caldelin.ott.controllers.fragments.tabpages.tabLive;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBComingupItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPreferredVideo;
import com.caldelin.ott.controllers.datasources.DSContainer;
import com.caldelin.ott.controllers.datasources.presenters.LiveListRowPresenter;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment_Focus;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;

import controllers.datasources.presenters.CNUBaseListRowPresenter;

/**
 * Implements the presenter callback so LiveListRowPresenter rows can report back once
 * didReceiveRowFeed assigns this fragment as their delegate.
 */
public class LivePageRowsFragment extends RowsFragment implements CNUBaseListRowPresenter.Callback {

    private static final String TAG = "LivePageRowsFragment";

    /**
     * Companion card list; stays null until setLiveCardLiveFragment is called, and the focus, feed
     * and load forwarding below checks for null first.
     */
    private LivePageCardListFragment mCardFragment;  // live card

    /**
     * Pending focus target, with -1 meaning none; scrollRowWithDelay sets it,
     * didOnBindRowViewHolder clears it once applied, and viewWillAppear resets it.
     */
    private int mTargetFocusRowIndexByChannelItem = -1;
    private int mTargetFocusColIndexByChannelItem = -1;

    /**
     * Ensures only the first feed request after the page appears clears the focus state.
     */
    private boolean didFeedRefreshAfterPageIsVisible = false;

    /**
     * factory
     */
    public static LivePageRowsFragment newInstance() {
        // This page id is later compared with the now-playing page id in
        // getPreferredByNowPlayingVideo.
        LivePageRowsFragment f = new LivePageRowsFragment();

        // pageId (important)
        f.mPageId = TabMenusUtil.TabMenus.tabLive.toString();

        // done
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // [remove existed built-in top margin]
        FrameLayout browseContainerDock = v.findViewById(androidx.leanback.R.id.browse_container_dock);
        // The net margin is the configured 10dp minus the built-in margin. For example, a built-in
        // 50px with 10dp at density 2 (20px) gives topMargin = 20 - 50 = -30, pulling the dock up.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)browseContainerDock.getLayoutParams();
        if (params != null) {
            Resources r = inflater.getContext().getResources();
            int topMarginBuiltin = r.getDimensionPixelSize(com.caldelin.ott.R.dimen.lb_browse_rows_margin_top);
            int topMarginConfigured = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            params.topMargin = topMarginConfigured - topMarginBuiltin;
            browseContainerDock.setLayoutParams(params);
        }
        // Transparent background lets whatever is drawn behind this fragment show through.
        v.setBackgroundResource(com.caldelin.ott.R.color.transparent);
        // [/remove existed built-in top margin]

        return v;
    }

    @Override
    public void viewWillAppear() {
        super.viewWillAppear();

        // reset pending focus target
        mTargetFocusRowIndexByChannelItem = -1;
        mTargetFocusColIndexByChannelItem = -1;

        // Re-arms didStartFeedRequest so the next feed request after appearing clears focus again.
        didFeedRefreshAfterPageIsVisible = false;
    }

    private CNBPreferredVideo searchAllItemsForPreferredBySlug(CNBPageNode pageConfig, String prefferedVideoSlug) {
        CNBPreferredVideo preffered = null;

        // The index path is [row, column], with -1 for an unfound part; a match needs both parts
        // found.
        int[] indexPath = ((DSContainer)mDatasourceContainer).getIndexPathByItemSlug(prefferedVideoSlug);
        if (indexPath[0] != -1 && indexPath[1] != -1) {
            // The found item is cast to CNBVideoItem; a null item at that path yields no preferred
            // video.
            CNBVideoItem item = (CNBVideoItem)mDatasourceContainer.getItem(indexPath[0], indexPath[1]);
            if (item == null) {
                return null;
            }
            preffered = new CNBPreferredVideo(
                    item,
                    indexPath[0],
                    indexPath[1]);
        }

        return preffered;
    }

    @Override
    public CNBPreferredVideo getPreferredVideoItem(CNBPageNode pageConfig, String prefferedVideoSlug) {
        // Resolution order: slug as a row's component slug, then slug as an item anywhere, then
        // the first row, then the superclass result.
        CNBPreferredVideo preffered = null;
        int rowIndex = -1;

        // [1] search with row first
        if (prefferedVideoSlug != null) {
            // A null slug skips the row lookup, so rowIndex stays -1 and the item search runs
            // next.
            rowIndex = ((DSContainer) mDatasourceContainer).getRowIndexByComponentSlug(prefferedVideoSlug);
        }
        if (rowIndex < 0) {
            // [2] search all items by slug when no row matches
            preffered = searchAllItemsForPreferredBySlug(pageConfig, prefferedVideoSlug);
            // A direct item match wins over the row-based lookup.
            if (preffered != null) return preffered;

            // fall back to the first row
            rowIndex = 0;
        }

        // The pair holds the live item's column (first) and the item itself (second).
        Pair<Integer, CNBVideoItem> registeredVideoInfo = mDatasourceContainer.getVideoItemByVideoType(rowIndex, CNBVideoType.live);
        if (registeredVideoInfo != null && registeredVideoInfo.second != null) {
            return new CNBPreferredVideo(
                    registeredVideoInfo.second,
                    rowIndex,
                    registeredVideoInfo.first);
        }

        // Used when the chosen row has no live item.
        return super.getPreferredVideoItem(pageConfig, prefferedVideoSlug);
    }

    @Override
    public void didFocusUpdate(int rowIndex, int colIndex, CNBBaseItem focusedItem) {
        super.didFocusUpdate(rowIndex, colIndex, focusedItem);

        // Keeps the card list on the same row as the focused row.
        if (mCardFragment != null)
            mCardFragment.scrollToRow(rowIndex);
    }

    @Override
    public void didStartFeedRequest() {
        super.didStartFeedRequest();
        // clear focus on the first feed request after the page became visible
        if (!didFeedRefreshAfterPageIsVisible) {
            LogUtils.d(TAG + " [FOCUS]", "didStartFeedRequest()");
            // Passing -1, -1 and null clears the last-focused position before new content arrives.
            mFocus.didFocusUpdate(-1, -1, null);
        }
        // Set whether or not focus was cleared, so later requests leave focus alone until
        // viewWillAppear.
        didFeedRefreshAfterPageIsVisible = true;
    }

    @Override
    public void didReceiveRowFeed(int rowIndex, ArrayObjectAdapter res, CNBComponentItem sourceComponentData) {
        super.didReceiveRowFeed(rowIndex, res, sourceComponentData);

        // listener
        Presenter presenter = mDatasourceContainer.getPresenterAtRowIndex(rowIndex);
        // Assigning the delegate routes this row presenter's callbacks to this fragment.
        if (presenter != null && presenter instanceof LiveListRowPresenter) {
            ((LiveListRowPresenter)presenter).delegate = this;
        }

        // live card
        if (mCardFragment != null)
            mCardFragment.updateLiveCard(rowIndex, sourceComponentData);

        // case specified-video-focused
        if (mSelectedItem instanceof CNBChannelItem) {
            // When the pending selection is a channel, this row's live item is checked against it.
            // A match is found by comparing DAI asset ids.
            Pair<Integer, CNBVideoItem> item = mDatasourceContainer.getVideoItemByVideoType(rowIndex, CNBVideoType.live);
            if (item != null && ((CNBChannelItem)mSelectedItem).getDaiAssetId().equals(item.second.getDaiAssetId())) {
                scrollRowWithDelay(rowIndex, item.first);
                // Clearing the selection stops later row feeds from scheduling the same scroll
                // again.
                mSelectedItem = null;
            }
        }
    }

    @Override
    public void completeLoadContents(int countOfItemsAdded) {
        super.completeLoadContents(countOfItemsAdded);

        // live card
        if (mCardFragment != null)
            mCardFragment.didCompleteLoadContents(countOfItemsAdded);
    }

    @Override
    public void customizeRow(int rowIndex, CNBComponentItem sourceComponentData) {

        // skip when the row is missing or already has a "coming up" cell
        if (hasComingupItem(sourceComponentData)) return;

        // add "Coming up" cell
        CNBComingupItem comingupCell = new CNBComingupItem();
        String sectionTitle = sourceComponentData.getComponentTitle();
        // For example, a section titled "News" produces "Continuing coverage from News"; a null or
        // empty title gives the plain text.
        if (sectionTitle != null && !sectionTitle.isEmpty()) {
            comingupCell.setItemTitle("Continuing coverage from " + sectionTitle);
        } else {
            comingupCell.setItemTitle("Continuing coverage");
        }
        // Added to the end of the component's item list, so it appears as the row's last cell.
        sourceComponentData.getItems().add(comingupCell);
    }

    @Override
    public boolean needToIgnoreDPad(int keyCode) {
        // ignore DPAD left when focus is on the first column [colIndex = 0]
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
                getView().hasFocus() &&
                mFocus.getLastFocusedColIndex() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public RowsFragment_Focus.Preffered getPreferredByNowPlayingVideo() {
        CNBVideoItem video = null;
        String fromPageId = null;
        Integer rowIndex = null;

        // check local NowPlaying video
        PageNavigationManager mgr = PageNavigationManager.getInstance();
        video = mgr.getNowPlayingVideoItem();
        fromPageId = mgr.getNowPlayingPageId();
        rowIndex = mgr.getNowPlayingRowIndex();

        // check "is live"
        if (this.mPageId == null || !this.mPageId.equals(fromPageId)  // not same page
            || rowIndex == null || rowIndex < 0   // row not found
            || video == null || !video.isLiveItem()) { // not live
            return null;
        }

        // check "is pre-reg video"
        Pair<Integer, CNBVideoItem> registeredVideoInfo = mDatasourceContainer.getVideoItemByVideoType(rowIndex, CNBVideoType.live);
        // A row without a registered live item gives no now-playing preference.
        if (registeredVideoInfo == null) {
            return null;
        }

        // create return value
        RowsFragment_Focus.Preffered p = new RowsFragment_Focus.Preffered();
        p.rowIndex = rowIndex;
        // The column comes from the row's registered live item, not from the now-playing video
        // itself.
        p.colIndex = registeredVideoInfo.first;

        return p;
    }

    @Override
    public RowsFragment_Focus.Preffered getPreferredByDefault() {
        // get preferred live item of the first row
        Pair<Integer, CNBVideoItem> registeredVideoInfo = mDatasourceContainer.getVideoItemByVideoType(0, CNBVideoType.live);
        // Falls back to the superclass default when the first row has no live item.
        if (registeredVideoInfo == null || registeredVideoInfo.second == null) {
            return super.getPreferredByDefault();
        }

        // create return value
        RowsFragment_Focus.Preffered p = new RowsFragment_Focus.Preffered();
        p.rowIndex = 0;
        p.colIndex = registeredVideoInfo.first;

        return p;
    }

    @Override
    public void didOnBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object modelOfRow) {
        // select the live item of the bound row

        // check viewHolder && modelOfRow
        if (!(modelOfRow instanceof ListRow)) return;
        ListRow listRow = (ListRow)modelOfRow;
        ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) viewHolder;
        HorizontalGridView grid = holder.getGridView();
        if (grid == null) return;

        // set index by live item
        Integer rowIndex = getRowIndexByListRow(listRow);
        Pair<Integer, CNBVideoItem> registeredVideoInfo = mDatasourceContainer.getVideoItemByVideoType(rowIndex, CNBVideoType.live);
        if (registeredVideoInfo != null) {
            // Re-selecting on every bind keeps rebound rows positioned on their live item.
            grid.setSelectedPosition(registeredVideoInfo.first);

            // apply pending focus target
            if (mTargetFocusRowIndexByChannelItem == rowIndex &&
                    mTargetFocusColIndexByChannelItem == registeredVideoInfo.first) {

                LogUtils.d(TAG + " [FOCUS]", "didOnBindRowViewHolder(), rowIndex: " + rowIndex +
                        ", colIndex: " + registeredVideoInfo.first);

                mCardFragment.scrollToRow(rowIndex);
                scrollAt(rowIndex, registeredVideoInfo.first);

                mTargetFocusRowIndexByChannelItem = -1;
                mTargetFocusColIndexByChannelItem = -1;
            }
        }
    }


    private void scrollRowWithDelay(final int rowIndex, final int colIndex) {
        // keep params
        mTargetFocusRowIndexByChannelItem = rowIndex;
        mTargetFocusColIndexByChannelItem = colIndex;

        LogUtils.d(TAG + " [FOCUS]", "scrollRowWithDelay(), rowIndex: " + rowIndex + ", colIndex: " + colIndex);

        // After 1000 ms on the main thread, scrolls the card list and rows to the target. The
        // runnable does not check whether a bind already consumed the target.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mCardFragment.scrollToRow(rowIndex);
                        scrollAt(rowIndex, colIndex);
                    }
                },
                1000);
    }

    private boolean hasComingupItem(CNBComponentItem item) {
        // A null component counts as already having a coming-up cell, which makes customizeRow
        // skip it.
        if (item == null) return true;

        for (CNBBaseItem subItem : item.getItems()) {
            if (subItem instanceof CNBComingupItem) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sets the card fragment that focus, feed and load events are forwarded to.
     */
    public void setLiveCardLiveFragment(LivePageCardListFragment fragment) {
        mCardFragment = fragment;
    }
}
