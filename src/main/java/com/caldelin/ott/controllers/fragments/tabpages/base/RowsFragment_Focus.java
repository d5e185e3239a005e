/*
 * Tracks where focus last sat in a rows fragment and decides where focus goes when the page is
 * asked to take it. As items gain focus, didFocusUpdate caches the row, the column, the first-row
 * column and the item id, and reports row changes through the Callback.
 * requestFocusForPageFragment asks _getPreferredFocusIndex for a target chosen by the
 * PrefferedFocusMethod. It then either focuses the fragment's root view or scrolls the fragment to
 * that (row, col). Cached indices use -1 for "none", and resetFocusInfo puts them back to that
 * state; the fragment supplies the selected item, the page id, column lookup by item id, and
 * scrolling.
 */
package com.caldelin.ott.controllers.fragments.tabpages.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;

import java.util.Map;

/**
 * 【FOCUS】 for rows fragment.
 */
public class RowsFragment_Focus
{
    private static final String TAG = "RowsFragment_Focus";

    /**
     * Focus target cell. A -1 in either index means no target, and requestFocusForPageFragment
     * then does nothing unless setFocusToFragment is true, in which case only the root view is
     * focused and rowIndex is not used.
     */
    public static class Preffered {
        public int rowIndex = -1;
        public int colIndex = -1;
        public boolean setFocusToFragment = false;
    }

    //
    // Callback
    //

    /**
     * Callback interface for FOCUS.
     */
    public interface Callback {
        /**
         * Called from didFocusUpdate only when the new row differs from the cached one, so moving
         * within a row never fires it.
         */
        void didFocusedRowIndexChanged(int rowIndex);
        @Nullable HorizontalGridView getGridView(int rowIndex);
        @Nullable String getPageId();
        /**
         * May return null; every caller here then falls back to indices of -1.
         */
        @Nullable Preffered getPreferredByDefault();
        @Nullable CNBBaseItem getSelectedItem();
        /**
         * Fired from _sendFirstRowFocusedNotificationIfNecessary, only for the D-pad-down and
         * item-click methods.
         */
        void onFirstRowItemFocused(int colIndex);
    }

    //
    // Properties (Stored data list)
    //

    /** Keep last focused row index. */
    private int mLastFocusedRowIndex = -1;

    /**
     * Keep last focused column index on the row.
     */
    private int mLastFocusedColumnIndex = -1;

    /**
     * Keep last focused column index on the first row.
     */
    private   int mLastFocusedColumnIndexForFirstRow = -1;

    /**
     * Keep last selected item's itemId, used to update the last focused col position based on item id.
     */
    private @Nullable String mLastFocusedItemId = null;


    /**
     * Serves row-change and first-row notifications, grid lookup for restoreFocusAfterLazyLoad,
     * and default targets; the fragment serves selection, scrolling and column lookups.
     */
    private Callback mCallback;
    private RowsFragment mFragment;


    // Constructor
    public RowsFragment_Focus(RowsFragment fragment, Callback callback) {
        mFragment = fragment;
        mCallback = callback;
    }



    //
    // Request FOCUS
    //

    /**
     * Request focus for tab page fragment at specified (rowIndex, colIndex).
     * @param prefferedFocusMethod By which, prefferedFocusMethod.
     * @param params              Extra prams
     */
    public boolean requestFocusForPageFragment(@Nullable PrefferedFocusMethod prefferedFocusMethod, @Nullable Map<String, String> params)
    {
        LogUtils.d(TAG + " [FOCUS]", "requestFocusForPageFragment(),   START.   method: " + prefferedFocusMethod + ", prams: " + params);
        // Decide request focus (row, col)
        Preffered preffered = _getPreferredFocusIndex(prefferedFocusMethod, params);
        LogUtils.d(TAG + " [FOCUS]", "requestFocusForPageFragment(),   pageId: " + mFragment.getPageId() + ",   row: " + preffered.rowIndex + ", col: " + preffered.colIndex
                + ", mLastFocusedColumnIndexForFirstRow: " + mLastFocusedColumnIndexForFirstRow
                + ", setFocusToFragment:" + preffered.setFocusToFragment);
        
        // Set focus by new rowIndex and colIndex.
        boolean isSucceeded = false;

        // Set focus to Fragment
        if (preffered.setFocusToFragment) {
            View rowsFragmentView = mFragment.getView();
            // The root view is focused only when it doesn't already hold focus; if it does, the
            // method returns false and sends no first-row notification.
            if (!rowsFragmentView.hasFocus()) {
                rowsFragmentView.requestFocus();
                _sendFirstRowFocusedNotificationIfNecessary(prefferedFocusMethod, preffered.colIndex);
                isSucceeded = true;
            }

        // Set focus to specified (rowIndex, colIndex)
        } else {
            // Both indices must be non-negative. For example, byClickingItem with a channel item
            // selected leaves (-1, -1), so nothing scrolls and false is returned.
            if (preffered.rowIndex >= 0 && preffered.colIndex >= 0) {
                // scrollAt reports whether the rows changed, and the first-row notification is
                // sent only in that case.
                boolean isRowsChanged = mFragment.scrollAt(preffered.rowIndex, preffered.colIndex);

                // Notify focus column index when needed.
                if (isRowsChanged) {
                    _sendFirstRowFocusedNotificationIfNecessary(prefferedFocusMethod, preffered.colIndex);
                }
                // Reported as success even when scrollAt reports no change.
                isSucceeded = true;
            }
        }

        return isSucceeded;
    }



    //
    // Delegate methods for ItemView
    //

    public void didFocusUpdate(int rowIndex, int colIndex, @Nullable CNBBaseItem item)
    {
        // A null item leaves the id null, so the cached item id below keeps its previous value.
        String currentItemId = null;
        if (item != null) {
            currentItemId = item.getItemIdentifier();
        }
        LogUtils.d(TAG + " [FOCUS]", "didFocusUpdate(),   pageId: " + mFragment.getPageId() + ",   rowIndex: " + rowIndex + ", colIndex: " + colIndex + "" +
                ",  mLastFocusedColumnIndexForFirstRow: " + mLastFocusedColumnIndexForFirstRow + ", itemId: " + currentItemId);


        // Cache.
        int prevIndex = mLastFocusedRowIndex;
        // prevIndex is taken before this overwrite so the row-change check below compares against
        // the old row.
        mLastFocusedRowIndex = rowIndex;
        mLastFocusedColumnIndex = colIndex;
        // The first-row column is cached apart from the general column. For example, focusing (0,
        // 3) and then (2, 1) leaves it at 3 while the column becomes 1, and byDPadKeyDown can
        // later return to 3.
        if (mLastFocusedRowIndex == 0) {
            mLastFocusedColumnIndexForFirstRow = mLastFocusedColumnIndex;
        }
        // Only a non-null id replaces the cached one, so later column lookups by id keep using the
        // last known item.
        if (currentItemId != null) {
            mLastFocusedItemId = currentItemId;
            String title = "NO TITLE";
            if (item instanceof CNBRenderableItem) {
                title = ((CNBRenderableItem)item).getItemTitle();
            }

            LogUtils.d(TAG + " [FOCUS]", "didFocusUpdate(), " + mLastFocusedItemId + ", itemTitle: " + title);
        }

        // Notify did rowIndex changed.
        if (prevIndex != mLastFocusedRowIndex) {
            mCallback.didFocusedRowIndexChanged(mLastFocusedRowIndex);
        }
    }

    /**
     * Uses the cached row as is, so -1 is passed to getGridView when nothing has been focused yet.
     */
    public void restoreFocusAfterLazyLoad() {

        // Re-select the last focused column to refresh the selection.
        int rowIndex = getLastFocusedRowIndex();
        LogUtils.d(TAG, "restoreFocusAfterLazyLoad, rowIndex=" + rowIndex);
        HorizontalGridView view = mCallback.getGridView(rowIndex);
        if (view != null) {
            int colIndex = getLastFocusedColIndex();
            // Selecting colIndex + 1 first and then colIndex forces a real change of selection, so
            // the grid applies the selection to the cached column again even if it was already
            // selected there.
            view.setSelectedPosition(colIndex + 1);
            view.setSelectedPosition(colIndex);
        }

    }


    //
    // private methods
    //

    private void _sendFirstRowFocusedNotificationIfNecessary(PrefferedFocusMethod prefferedFocusMethod, int focusedColumnIndex)
    {
        // D-pad down notifies only when the cached row is 0 or -1 (first row, or nothing focused
        // yet). Item click always notifies, and every other method never does.
        if (prefferedFocusMethod == PrefferedFocusMethod.byDPadKeyDown) {
            if (mLastFocusedRowIndex <= 0) {
                LogUtils.d(TAG + " [FOCUS]", "_sendFirstRowFocusedNotificationIfNecessary(),  colIndex: " + focusedColumnIndex + ",    mLastFocusedRowIndex: " + mLastFocusedRowIndex);
                // Notify focus column index when needed.
                mCallback.onFirstRowItemFocused(focusedColumnIndex);
            }
        } else if (prefferedFocusMethod == PrefferedFocusMethod.byClickingItem) {
            LogUtils.d(TAG + " [FOCUS]", "_sendFirstRowFocusedNotificationIfNecessary(),   pageId: " + mFragment.getPageId());
            mCallback.onFirstRowItemFocused(focusedColumnIndex);
        }
    }

    /**
     * Every branch returns a non-null Preffered, which requestFocusForPageFragment reads without a
     * null check.
     */
    @Nullable private Preffered _getPreferredFocusIndex(@Nullable PrefferedFocusMethod prefferedFocusMethod, @Nullable Map<String, String> params)
    {
        LogUtils.d(TAG + " [FOCUS]", "_getPreferredFocusIndex(),   pageId: " + mFragment.getPageId() + ",   method: " + prefferedFocusMethod + ", params: " + params);
        // With no method the target is (-1, -1), so requestFocusForPageFragment returns false.
        if (prefferedFocusMethod == null) {
            Preffered preffered = new Preffered();
            preffered.rowIndex = -1;
            preffered.colIndex = -1;
            return preffered;
        }

        // Calculate next (valid) preferred item.
        Preffered ret;
        switch (prefferedFocusMethod) {
            // Returning to a previous page and pressing back both reuse the cached position, with
            // the column corrected by the cached item id.
            case byPrevPage:
                return _getPrefferedByLastFocusedInfo();
            case byDPadKeyBack:
                return _getPrefferedByLastFocusedInfo();
            case byDPadKeyDown:
                ret = new Preffered();
                ret.rowIndex = -1;
                // rowIndex stays -1 because only the root view is focused; the column goes to the
                // first-row notification. For example, with cached row 0 and first-row column 4,
                // the notification receives 4 even if mLastFocusedColumnIndex differs.
                ret.colIndex = (mLastFocusedRowIndex == 0) ? mLastFocusedColumnIndexForFirstRow : mLastFocusedColumnIndex;
                ret.setFocusToFragment = true;
                return ret;
            case byClickingItem:
                ret = new Preffered();
                CNBBaseItem selectedItem = mFragment.getSelectedItem();
                // No selection or a non-channel selection targets cell (0, 0). A channel selection
                // keeps (-1, -1), so nothing is scrolled.
                if (selectedItem == null || !(selectedItem instanceof CNBChannelItem)) {
                    // First row
                    ret.rowIndex = 0;
                    ret.colIndex = 0;
                }
                return ret;
            case byCompleteLoadContents:

                // Launched via discovery since last visible: focus the now playing video.
                String isDiscoveryLaunchSinceLastVisible = params != null ? params.get("isDiscoveryLaunchSinceLastVisible") : null;
                if (isDiscoveryLaunchSinceLastVisible != null && isDiscoveryLaunchSinceLastVisible.equals("true")) {
                    return _getPreferredByNowPlayingVideo();
                }

                selectedItem = mFragment.getSelectedItem();
                if (selectedItem != null) {
                    LogUtils.d(TAG + " [FOCUS]", "_getPreferredFocusIndex(),  selectedItem is not null. item: " + selectedItem);
                    if (selectedItem instanceof CNBChannelItem) {
                        ret = new Preffered(); // New item is not preferred item.
                    } else if (selectedItem instanceof CNBDeeplinkItem) {
                        ret = _getPreferredByNowPlayingVideo();
                        // Update mLastFocusedItemId, mLastFocusedRowIndex, mLastFocusedColumnIndex from the now playing item.
                        didFocusUpdate(ret.rowIndex, ret.colIndex, selectedItem);
                    } else {
                        ret = _getPrefferedByLastFocusedInfo(); // New item is preferred item.
                        // With no usable cached position, focus falls back to the first cell (0,
                        // 0).
                        if (ret.rowIndex < 0 || ret.colIndex < 0) {
                            ret.rowIndex = 0;
                            ret.colIndex = 0;
                        }
                    }
                    return ret;

                } else {
                    if (params != null) {
                        ret = new Preffered();
                        String isFirstCompleteLoadContents = params.get("isFirstCompleteLoadContents");
                        String isPrevPage = params.get("isPrevPage");
                        // The first load takes only the default indices, not its
                        // setFocusToFragment flag. A null default leaves (-1, -1).
                        if (isFirstCompleteLoadContents != null && isFirstCompleteLoadContents.equals("true")) {
                            // App launch
                            Preffered preferred = mCallback.getPreferredByDefault();
                            if (preferred != null) {
                                ret.rowIndex = preferred.rowIndex;
                                ret.colIndex = preferred.colIndex;
                            }

                        } else if (isPrevPage != null && isPrevPage.equals("true")) {
                            // Return to the previous page
                            ret = _getPrefferedByLastFocusedInfo();

                        } else {
                            LogUtils.d(TAG + " [FOCUS]", "_getPreferredFocusIndex(),   Default task. Use last focused index.");
                            ret = _getPrefferedByLastFocusedInfo();
                        }
                        return ret;
                    } else {
                        // Without params, the cached position is used as for back navigation.
                        LogUtils.d(TAG + " [FOCUS]", "_getPreferredFocusIndex(),  else case.");
                        ret = _getPrefferedByLastFocusedInfo();
                        return ret;
                    }
                }
            case byDefault:
                Preffered defaultPreffered = mCallback.getPreferredByDefault();
                // The callback's own object is returned, including its setFocusToFragment flag,
                // unlike the first-load branch which copies only the indices.
                return defaultPreffered != null ? defaultPreffered : new Preffered();
            default:
                LogUtils.d(TAG + " [FOCUS]", "_getPreferredFocusIndex(),  Error! Something wrong!!!");
                return new Preffered();
        }
    }

    /**
     * The fragment's own answer wins. Otherwise the PageNavigationManager singleton's now-playing
     * video is used, but only when its page id equals this fragment's page id. The row comes from
     * the manager and the column from an item-id lookup in that row; a failed match returns (-1,
     * -1).
     */
    @NonNull private Preffered _getPreferredByNowPlayingVideo()
    {
        LogUtils.d(TAG + " [FOCUS]", "_getPreferredByNowPlayingVideo() Start.");

        Preffered preffered = mFragment.getPreferredByNowPlayingVideo();

        if (preffered != null) {
            return preffered;
        } else {
            preffered = new Preffered();
        }

        PageNavigationManager pageNavividManager = PageNavigationManager.getInstance();
        CNBVideoItem nowPlayingVideo = pageNavividManager.getNowPlayingVideoItem();
        String nowPlayingPageId = pageNavividManager.getNowPlayingPageId();

        if (mFragment.mPageId != null && mFragment.mPageId.equals(nowPlayingPageId) && nowPlayingVideo != null) {
            String itemId = nowPlayingVideo.getItemIdentifier();
            Integer rowIndex = pageNavividManager.getNowPlayingRowIndex();
            // A null row from the manager becomes -1, and the column lookup below still runs with
            // that row.
            preffered.rowIndex = (rowIndex == null) ? -1 : rowIndex;
            preffered.colIndex = mFragment.getColumnIndexByItemIdentifier(itemId, preffered.rowIndex);
            LogUtils.d(TAG + " [FOCUS]", "_getPreferredByNowPlayingVideo(), byNowPlayingVideo.  pageId: " + mFragment.getPageId() + ",   row: " + preffered.rowIndex
                    + ", col: " + preffered.colIndex + ", itemId: " + itemId + ", itemTitle: " + nowPlayingVideo.getItemTitle());
        } else {
            LogUtils.d(TAG + " [FOCUS]", "_getPreferredByNowPlayingVideo(), byNowPlayingVideo.  Now playing pageId: " + pageNavividManager.getNowPlayingPageId());
        }

        return preffered;
    }

    /**
     * The cached column is corrected to the item's current position in the cached row, since row
     * data may have been reloaded since focus was cached. For example, cached column 5 with the
     * item now found at 2 gives 2; a negative lookup keeps 5.
     */
    @NonNull private Preffered _getPrefferedByLastFocusedInfo() {
        // Computed preffered col index.
        Preffered preffered = new Preffered();
        preffered.rowIndex = mLastFocusedRowIndex;
        preffered.colIndex = mLastFocusedColumnIndex;

        // Get preferred col index from last focused item if list data contains it.
        if (mLastFocusedItemId != null) {
            int itemIndex = mFragment.getColumnIndexByItemIdentifier(mLastFocusedItemId, mLastFocusedRowIndex);
            LogUtils.d(TAG + " [FOCUS]", "_getPrefferedByLastFocusedInfo(), Found colIndex by itemId. colIndex: " + itemIndex + ",   itemId: " + mLastFocusedItemId);
            if (itemIndex >= 0) {
                preffered.colIndex = itemIndex;
            }
        }
        return preffered;
    }


    //
    // Getters
    //

    public int getLastFocusedColIndex() {
        return mLastFocusedColumnIndex;
    }
    public int getLastFocusedColIndexForFirstRow() {
        return mLastFocusedColumnIndexForFirstRow;
    }
    public int getLastFocusedRowIndex() {
        return mLastFocusedRowIndex;
    }


    //
    // Clear
    //

    /**
     * Reset table focus related members.
     */
    public void resetFocusInfo() {
        // After this reset, last-focused targets become (-1, -1) and nothing is focused by them.
        // The exception is byCompleteLoadContents with a non-channel, non-deeplink selection,
        // which falls back to (0, 0).
        mLastFocusedRowIndex = -1;
        mLastFocusedColumnIndex = -1;
        mLastFocusedColumnIndexForFirstRow = -1;
        mLastFocusedItemId = null;
    }

}
