/*
 * Builds the rows of a Leanback browse screen for one page id from feed data.
 * DSContainer_FeedScheduler delivers parsed CNBComponentItem objects. Each becomes a ListRow whose
 * ArrayObjectAdapter holds the component's items and whose header comes from HeaderItemFactory,
 * and each row is stored through addRow with the delegate notified around it. The constructor
 * wires the collaborators: the scheduler gets the load-more helper, the helper gets this
 * container, and the rows adapter is set up last. componentUrlTitleMapping is filled from the main
 * feed and read back when a row feed arrives without a title. The slug lookups scan the rows that
 * are currently stored.
 */
package com.caldelin.ott.controllers.datasources;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;
import com.caldelin.ott.controllers.datasources.headerItem.BaseHeaderItem;
import com.caldelin.ott.controllers.datasources.headerItem.HeaderItemFactory;
import com.caldelin.ott.controllers.datasources.presenters.CardPresenterSelector;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.managers.RundownFeedManager;
import com.caldelin.ott.models.sponsor.SponsorAdManager;

import controllers.datasources.CNUBaseDatasource;
import controllers.datasources.CNUDatasourceContainer;
import controllers.datasources.presenters.CNUBaseCardPresenterSelector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom datasource controller shared by all tabs
 * and it is specified by a pageId.
 *
 */

public class DSContainer extends CNUDatasourceContainer implements RundownFeedManager.LiveTitleObserver {
    private static final String TAG = DSContainer.class.getSimpleName();


    /**
     * One selector is shared by every row adapter built in dataBindingToAdapter, so all rows pick
     * card presenters the same way.
     */
    private CNUBaseCardPresenterSelector mPresenterSelector;
    /**
     * Focus-driven load-more helper; it calls back into this container, which is linked to it in
     * the constructor.
     */
    private DSContainer_LoadMore mDSLoadMore;
    /**
     * Owns the CNBRequestScheduler and turns its callbacks into calls on this container, its
     * delegate and mDSLoadMore.
     */
    private DSContainer_FeedScheduler mDSFeedScheduler;
    /**
     * Maps a component's API endpoint URL to its title as seen in the main feed; a later put for
     * the same URL replaces the earlier title.
     */
    private Map<String, String> componentUrlTitleMapping = new HashMap<String, String>();

    /**
     * The order matters: the scheduler receives the load-more helper before any feed can be
     * requested, and the helpers exist before the rows adapter is built.
     */
    public DSContainer(Context context, String pageId) {
        super(context, pageId);
        mPresenterSelector = new CardPresenterSelector();
        mDSLoadMore = new DSContainer_LoadMore();
        // Passing this lets the scheduler callback reach the delegate, the row methods and the
        // page id, which it uses as the callback id.
        mDSFeedScheduler = new DSContainer_FeedScheduler(this);

        mDSFeedScheduler.setDSLoadMore(mDSLoadMore);
        mDSLoadMore.setDSContainer(this);

        initializeAllRowsAdapter();
    }

    public String getPageId() { return mPageId; }
    public CNBRequestScheduler getRequestScheduler() { return mDSFeedScheduler.getRequestScheduler(); }

    // =============================================================================================
    // Public methods for RequestSchedulerCallback to invoke
    // =============================================================================================
    public void processRowFromFeed(int rowIndex, CNBComponentItem compItem, boolean resetIndex){
        // Inform delegate.
        delegate.customizeRow(rowIndex, compItem);

        // Convert feed data (a CNBComponentItem) into a ListRow.
        dataBindingToAdapter(rowIndex, compItem, false, resetIndex);

        // Inform delegate.
        delegate.didReceiveRowFeed(rowIndex, getRowsAdapter(), compItem);
    }

    /**
     * A null or empty list returns at once, and the current rows are left untouched.
     */
    public void injectRow(int rowIndex, List<? extends CNBBaseItem> items) {
        if (items == null || items.isEmpty()) {
            return ;
        }

        // At most one injected row is kept. Any earlier one is removed before the new one is
        // bound, and this removal happens even when the new first item turns out not to be a
        // component.
        if(isFeedInjected()) {
            removeRowAt(getLastInjectedRowIndex());
        }

        // Only the first item is used, and only if it is a CNBComponentItem. Any further items in
        // the list are ignored.
        CNBBaseItem item = items.get(0);
        if (item instanceof CNBComponentItem) {
            CNBComponentItem componentItem = (CNBComponentItem)item;

            // Convert feed data (a CNBComponentItem) into a ListRow.
            dataBindingToAdapter(rowIndex, componentItem, true, false);

            // Inform delegate.
            delegate.didReceiveRowFeed(rowIndex, getRowsAdapter(), componentItem);
        }
    }

    /**
     * Only the first item of the banner component is tracked, paired with the component's
     * endpoint. A missing item list, an empty list or a null endpoint means nothing is tracked.
     */
    public void processDidBannerAdFeedParse(CNBComponentItem compItem) {
        List<CNBBaseItem> items = compItem.getItems();
        String reqUrl = compItem.getApiEndpoint();
        if(items != null && !items.isEmpty() && reqUrl != null) {
            CNBBaseItem item = items.get(0);
            if(item instanceof CNBSponsorAdItem) {
                SponsorAdManager.getInstance().trackSponsorAdItem((CNBSponsorAdItem)item, reqUrl);
            }
        }
    }

    // =============================================================================================
    // Public methods for rows.
    // =============================================================================================
    public int getRowIndexByComponentSlug(String componentSlug) {
        // A null slug gives 0, the first row, while a slug that matches no row gives -1 at the end
        // of the method.
        if (componentSlug == null) {
            return 0;
        }

        // This is a linear scan from the top, so when two rows share a slug, the lower index wins.
        for (int rowIndex=0; rowIndex < getRowCount(); rowIndex++) {
            ListRow listRow = getListRowAtRowIndex(rowIndex);
            if (listRow != null) {
                HeaderItem headerItem = listRow.getHeaderItem();
                // Rows whose header is not a BaseHeaderItem carry no component slug and are
                // skipped.
                if (headerItem != null && headerItem instanceof BaseHeaderItem) {
                    String slug = ((BaseHeaderItem) headerItem).getmComponentSlug();
                    if (componentSlug.equals(slug)) {
                        return rowIndex;
                    }
                }
            }
        }

        return -1;
    }


    /**
     * Return an int array in the format of {rowIndex, itemIndex} for the given itemSlug.
     */
    public int[] getIndexPathByItemSlug(String itemSlug) {
        if (itemSlug == null) {
            return new int[] {-1, -1};
        }

        // The scan is row by row, then item by item, so the first match in that order wins. For
        // example, a match at the fourth item of the third row gives {2, 3}.
        for (int rowIndex=0; rowIndex < getRowCount(); rowIndex++) {
            ListRow listRow = getListRowAtRowIndex(rowIndex);
            if(listRow != null) {
                for (int itemIndex = 0; itemIndex < listRow.getAdapter().size(); itemIndex++) {
                    Object obj = listRow.getAdapter().get(itemIndex);
                    // Objects that are not CNBRenderableItem, and items with a null slug, never
                    // match.
                    if (obj != null && obj instanceof CNBRenderableItem) {
                        CNBRenderableItem item = (CNBRenderableItem)obj;
                        String slug = item.getSlug();

                        if(slug != null && slug.equals(itemSlug)) {
                            return new int[] {rowIndex, itemIndex};
                        }
                    }
                }
            }
        }

        return new int[] {-1, -1};
    }

    // =============================================================================================
    // Public methods for load more
    // =============================================================================================
    public void didFocusUpdateForLoadMore(int rowIndex, int childIndex) {
        mDSLoadMore.didFocusUpdateForLoadMore(rowIndex, childIndex);
    }

    public void setComponentUrlTitleMapping(String url, String title) {
        LogUtils.d(TAG, "setComponentUrlTitleMapping title=" + title + ", url=" + url);
        // The key is the component URL as it comes from the feed, and a null URL or title is
        // stored as is.
        componentUrlTitleMapping.put(url, title);
    }

    public void resetComponentTitle(CNBComponentItem compItem, String url) {
        // A title is only filled in when the component has none, so a title already given by the
        // row feed is kept. For example, a null title with its URL mapped to "Top Stories" becomes
        // "Top Stories".
        if (compItem.getComponentTitle() == null
                && componentUrlTitleMapping.containsKey(url)) {
            compItem.setComponentTitle(componentUrlTitleMapping.get(url));
        }
    }
    // =============================================================================================
    // Override CNUBaseDatasource methods
    // =============================================================================================
    @Override
    public void loadContents(CNCRequest req) {
        // Creating the task may give null, and then nothing is queued and no scheduler callbacks
        // follow for this request.
        CNBRequestTask task = mDSFeedScheduler.getRequestScheduler().createRequestByUrl(req.url, null, 0, false);
        if (task != null) {
            // The flag is read back when the request completes and passed to allRowsHaveBeenAdded,
            // which keeps normal loads apart from injected-row loads.
            task.setInjectedRowRequest(false);
            mDSFeedScheduler.getRequestScheduler().addRequest(task);
        }
    }

    @Override
    public void loadInjectedContents(CNCRequest req) {
        CNBRequestTask task = mDSFeedScheduler.getRequestScheduler().createRequestByUrl(req.url, null, 0, false);
        if (task != null) {
            // Same path as loadContents, but the task is marked as an injected-row request, so the
            // scheduler reports it through didReceiveInjectedRowFeedAt.
            task.setInjectedRowRequest(true);
            mDSFeedScheduler.getRequestScheduler().addRequest(task);
        }
    }

    // =============================================================================================
    // Internal methods
    // =============================================================================================
    private void initializeAllRowsAdapter() {
        // The presenter is chosen per page id. Shadows and child rounded corners are turned off
        // before the base class builds the rows adapter with it.
        ListRowPresenter listRowPresenter = TabMenusUtil.createListRowPresenter(mPageId);
        listRowPresenter.setShadowEnabled(false);
        listRowPresenter.enableChildRoundedCorners(false);

        initializeAllRowsAdapter(listRowPresenter);
    }

    /**
     * Returns false and adds no row when the component has no items; otherwise it builds a fresh
     * adapter and header and stores the row at rowIndex. The last argument is passed straight to
     * addRow.
     */
    private boolean dataBindingToAdapter(int rowIndex, CNBComponentItem compItem, boolean isInjectedRow, boolean newDeeplinkItemVersion) {
        LogUtils.d(TAG, "dataBindingToAdapter, rowIndex=" + rowIndex + ", pageId=" + mPageId);
        List<CNBBaseItem> items = compItem.getItems();
        if(items == null || items.size() == 0) {
            return false;
        }

        ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(mPresenterSelector);

        for(int index=0; index < items.size(); index++) {
            CNBBaseItem item = items.get(index);

            // Show list items shown on the tabNews or tabShows pages get a "pageType" entry in
            // their user info. The cast means getUserInfo must give a HashMap or null. For
            // example, on tabShows the entry is "shows_door".
            if(item instanceof CNBShowlistItem && (mPageId.equals("tabNews") || mPageId.equals("tabShows"))) {
                // Tag show list items with the page type they are displayed on.
                HashMap<String, Object> userInfo = (HashMap<String, Object>) item.getUserInfo();
                // With no user info yet, a new map is created so that setUserInfo stores the tag.
                if (userInfo == null) {
                    userInfo = new HashMap<>();
                }
                if (mPageId.equals("tabNews")) {
                    userInfo.put("pageType", "front_door");
                } else {
                    userInfo.put("pageType", "shows_door");
                }
                item.setUserInfo(userInfo);
            }

            // Video items take the live title and thumbnail from the base class helpers, and a
            // null result keeps the item's own value.
            if (item instanceof CNBVideoItem) {
                String title = getLiveDVRShowingTitle(item);
                if (title != null)
                    ((CNBVideoItem) item).setItemTitle(title);

                String thumbnailUrl = getLiveCardThumbnailUrl((CNBVideoItem) item);
                if (thumbnailUrl != null)
                    ((CNBVideoItem) item).setThumbnailImageUrl(thumbnailUrl);
            }

            // Coming-up videos still get the title and thumbnail updates above but are left out of
            // the adapter. A component made only of coming-up videos still yields a ListRow with
            // an empty adapter.
            if (item instanceof CNBVideoItem && ((CNBVideoItem) item).getVideoType() == CNBVideoType.comingup) {
                LogUtils.d(TAG, "  -- not adding comingup video type");
            } else
                arrayObjectAdapter.add(item);
        }

        // The header carries the component slug that getRowIndexByComponentSlug later matches on.
        BaseHeaderItem headerItem = HeaderItemFactory.createHeaderItem(rowIndex, compItem, mPageId);
        ListRow listRow = new ListRow(headerItem, arrayObjectAdapter);

        // Save the feed data and its associated ListRow into displayed rows (contents).
        this.addRow(rowIndex, listRow, compItem, isInjectedRow, newDeeplinkItemVersion);

        return true;
    }

    // =============================================================================================
    // RundownFeedManager.LiveTitleObserver: update the live title
    // =============================================================================================

    @Override
    public void updateLiveTitle(CNBVideoItem videoItem) {
        // Called as a RundownFeedManager.LiveTitleObserver. The row item matching this video is
        // replaced by the base class, so the card shows the new title.
        LogUtils.d(TAG, "       updateLiveTitle()    refId: " + videoItem.getRefId() + ",   title: " + videoItem.getItemTitle() + ",  headlineshort=" + videoItem.getHeadlineshort());
        replaceLiveItem(videoItem);
    }

    // =============================================================================================
    // Inner class: Callback
    // =============================================================================================
    public interface Callback extends CNUBaseDatasource.Callback {
        /**
         * Delegates that implement this interface also get feed-start and main-feed notifications.
         * The scheduler checks with instanceof, so other delegates simply skip these two calls.
         */
        void didStartFeedRequest();
        /**
         * Receives the parsed main feed items after their URL-to-title pairs have been recorded in
         * the container.
         */
        void didReceiveMainFeed(List<? extends CNBBaseItem> compItemList);
    }
}
