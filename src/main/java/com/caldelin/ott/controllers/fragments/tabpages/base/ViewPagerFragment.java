/*
 * Hosts the app's page fragments: top-level tabs sit in a ViewPager with swiping turned off, and
 * two component pages sit stacked in a separate container. The adapter registers every page
 * fragment under its page id. Page changes and feed requests arrive through
 * PageNavigationManager.Callback, and the fragment is looked up by id so the request can go to
 * that page. Item click and focus events come back through CNUEventDelegate. Feed and row events
 * from RowsFragment children pass up through RowsFragment.Callback to this fragment's own
 * Callback. onCreateView must run before most other methods, because mAdapter is created there and
 * most lookups use it without a null check.
 */
package com.caldelin.ott.controllers.fragments.tabpages.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Row;
import androidx.viewpager.widget.ViewPager;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNodeName;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPreferredVideo;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.fragments.tabpages.tabAbout.AboutFragment;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.widget.LockableViewPager;

import controllers.datasources.CNUEventDelegate;

import java.util.List;
import java.util.Map;

public class ViewPagerFragment extends Fragment implements
        PageNavigationManager.Callback,
        CNUEventDelegate,
        RowsFragment.Callback{
    private static final String TAG = ViewPagerFragment.class.getSimpleName();

    /**
     * Implemented by the owner of this fragment. Most methods receive RowsFragment events
     * unchanged. didReceiveRowFeed is the exception: it hands over this ViewPagerFragment instead
     * of the rows fragment.
     */
    public interface Callback {
        boolean onItemFocused(TabPageInterface tabPageFragment, CNBBaseItem item, int rowIndex, int columnIndex);

        void onItemClicked(TabPageInterface tabPageFragment, String rowTitle, CNBComponentItem component, CNBBaseItem item, int rowIndex, int columnIndex);

        //Track Changes of Rows Fragment
        void didReceiveRowFeed(int rowIndex, final ArrayObjectAdapter rowAdapter, ViewPagerFragment viewPagerFragment);
        void completeLoadContents(RowsFragment rowsFragment);
        void didStartFeedRequest(RowsFragment rowsFragment);
        void didReceiveMainFeed(RowsFragment roaFragment, List<? extends CNBBaseItem> items);
        void didFocusedRowIndexChanged(int rowIndex);
        void pageHasBeenChanged(Fragment fragment, CNBPageNode pageNode, String pageId);
        void onFeedRequestFailure(RowsFragment rowsFragment, String error, int errorCode);

        void onLoadMoreReceived();
        void onLoadMoreFailure();
    }
    //Callback _____________________________________________
    public Callback callback;

    /**
     * Created when the fragment is constructed. It calls back into getTabPage, which relies on
     * mAdapter, so focus requests only work after onCreateView.
     */
    private ViewPagerFragment_Focus mFocusObj = new ViewPagerFragment_Focus(this);

    private ViewPagerFragment_Adapter mAdapter;

    private View mComponentView;

    /**
     * Null until the first requestChangePage. After that, onItemFocused drops any focus event
     * whose page id differs from it.
     */
    private String mCurrentPageId;

    /**
     * Every callback is empty, so swipes and selections in the pager have no side effects here.
     */
    private final class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private LockableViewPager mViewPager;

    //UI___________________________________________________
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_viewpager, container, false /* attachToRoot */);
        // Pages are added to the activity's fragment manager, not the child manager, so the
        // fragment must be attached when this runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Each guard keeps the adapter, pager and component pages from an earlier onCreateView
        // call, so their registered fragments live on if the view is recreated.
        if (mAdapter == null) {
            mAdapter = new ViewPagerFragment_Adapter(this, fragmentManager);
        }

        if (mViewPager == null) {
            mViewPager = (LockableViewPager) rootView.findViewById(R.id.viewpager);
            // Swiping is disabled, so the visible tab changes only through setCurrentItem in
            // showPage.
            mViewPager.setPagingEnabled(false /* enabled */);

            mViewPager.addOnPageChangeListener(new OnPageChangeListener());
            mViewPager.setAdapter(mAdapter);
            // Keeps up to four pages on each side of the current one alive, so their fragments
            // stay created and reachable through getPageFragment.
            mViewPager.setOffscreenPageLimit(4);
        }

        if (mComponentView == null) {
            View v = rootView.findViewById(R.id.flComponentView);
            if (v != null) {
                mComponentView = v;
                // Both component pages are created eagerly and registered before use. They do not
                // come from the pager, so getItem would never create them.
                String[] componentPages = {CNBPageNodeName.componentShow.toString(), CNBPageNodeName.componentPlaylists.toString()};
                for (int i = 0; i < componentPages.length; i++) {
                    RowsFragment roaChild = new RowsFragment();
                    roaChild.mPageId = componentPages[i];
                    mAdapter.registerFragment(componentPages[i], roaChild);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Both fragments go into the same container and overlap. showPage chooses
                    // which one is visible. Tags end in the loop index, giving suffixes 0 and 1.
                    transaction.add(mComponentView.getId(), roaChild, "compnentFragment_"+ i);
                    transaction.commit();
                }
            }
        }

        return rootView;
    }

    //Public
    public List<CNBBaseItem> getRowItems(String pageId, int rowIndex) {
        Fragment fragment = mAdapter.getPageFragment(pageId);
        if (fragment != null) {
            if (fragment instanceof TabPageInterface) {
                return ((TabPageInterface) fragment).getRowItems(rowIndex);
            }
        }
        return null;
    }

    public boolean requestFocusToCurrentPage(PrefferedFocusMethod prefferedFocusMethod, Map<String, String> extraInfo) {
        return mFocusObj.requestFocusToCurrentPage(prefferedFocusMethod, extraInfo);
    }

    /**
     * Uses the navigation manager's current page id, not mCurrentPageId. Returns false when that
     * page has no TabPageInterface fragment.
     */
    public boolean needToIgnoreDPad(int keyCode){
        String pageId = PageNavigationManager.getInstance().getCurrentPageId();
        TabPageInterface fragment = getTabPage(pageId);
        if (fragment != null){
            return fragment.needToIgnoreDPad(keyCode);
        }
        return false;
    }

    public void scrollToFirstRowByBackButton()
    {
        String pageId = PageNavigationManager.getInstance().getCurrentPageId();
        TabPageInterface fragment = getTabPage(pageId);
        // Focus is reported only when scrollRowList returns true. It is then reported as row 0, at
        // the column last focused in the first row, with no item.
        if (fragment != null && fragment.scrollRowList(0, -1)) {
            if (fragment instanceof TabPageInterface) {
                int firstRowIndex = 0;
                int firstRowCol = fragment.getLastFocusedColIndexForFirstRow();
                fragment.didFocusUpdate(firstRowIndex, firstRowCol, null);
            }
        }
    }

    /**
     * Returns -1 when nothing is playing, when the now-playing page is not registered, or when
     * that page is not a TabPageInterface. Otherwise the page finds the column by matching the
     * video's item identifier within the now-playing row.
     */
    public int getNowPlayingColumnIndex()
    {
        String pageId = PageNavigationManager.getInstance().getNowPlayingPageId();
        CNBVideoItem videoItem =  PageNavigationManager.getInstance().getNowPlayingVideoItem();
        Integer rowIndex =  PageNavigationManager.getInstance().getNowPlayingRowIndex();

        if (videoItem == null || pageId == null || rowIndex == null){
            return -1;
        }

        int columnIndex = -1;
        Fragment fragment = mAdapter.getPageFragment(pageId);
        if (fragment != null) {
            if (fragment instanceof TabPageInterface) {
                columnIndex =((TabPageInterface) fragment).getColumnIndexByItemIdentifier(videoItem.getItemIdentifier(), rowIndex);
            }
        }
        return columnIndex;
    }

    //Get TabPageFragment with its pageId
    public TabPageInterface getTabPage(String pageId) {
        if (pageId == null){
            return null;
        }
        ViewPagerFragment_Adapter adapter = getAdapter();
        if (adapter == null) {
            return null;
        }
        Fragment fragment = adapter.getPageFragment(pageId);
        if (fragment != null) {
            if (fragment instanceof TabPageInterface) {
                return (TabPageInterface)fragment;
            }
        }
        return null;
    }

    /**
     * Acts on the now-playing page, not the displayed one. getPageFragment returns null for a null
     * id, so nothing happens when nothing is playing.
     */
    public void resetInjectedRowIndex(){
        String pageId = PageNavigationManager.getInstance().getNowPlayingPageId();
        Fragment fragment = mAdapter.getPageFragment(pageId);
        if (fragment != null) {
            if (fragment instanceof TabPageInterface) {
                ((TabPageInterface) fragment).resetInjectedRowIndex();
            }
        }
    }

    //PageNavigationManager.Callback _______________________
    @Override
    public void requestChangePage(CNBPageNode pageNode, CNBBaseItem selectedItem, Boolean useAnimation, Boolean isBackExecuted) {
        LogUtils.d(TAG, "requestChangePage()");
        // The old id is captured before being overwritten. showPage needs it to hide the previous
        // page, and it decides whether the change callback fires.
        String previousPageId = mCurrentPageId;
        mCurrentPageId = pageNode.getPageId();

        showPage(pageNode, previousPageId);

        Fragment currentFragment = mAdapter.getPageFragment(mCurrentPageId);
        // The selected item is handed over only after showPage has switched the views.
        if (currentFragment instanceof TabPageInterface) {
            ((TabPageInterface)currentFragment).setSelectedItem(selectedItem);
        }

        // Fires on the first change, when the previous id is null, and whenever the id differs.
        // Moving from page A to page A again fires nothing.
        if (callback != null && (previousPageId == null || !previousPageId.equals(mCurrentPageId))) {
            callback.pageHasBeenChanged(currentFragment, pageNode, mCurrentPageId);
        }
        //Tracking current page type
        TrackingUtils.setCurrentPageType(TrackingUtils.getPageTypeByPageId(pageNode.getPageId()));
    }

    //     <-- Data API -->
    @Override
    public void requestFeed(CNBPageNode pageNode){
        // Needs both the adapter and a feed URL. Otherwise only an error is logged.
        if (mAdapter != null && pageNode.getFeedUrl() != null){
            Fragment fragment = mAdapter.getPageFragment(pageNode.getPageId());
            if (fragment != null && fragment instanceof TabPageInterface) {
                TabPageInterface tabPageFragment = (TabPageInterface) fragment;
                // Any earlier error message is hidden before the new request starts.
                tabPageFragment.hideErrorMessage();
                tabPageFragment.loadTabPageContents(CreateRequests.createRequest(pageNode.getFeedUrl(), pageNode.getMockFileName(),
                        pageNode.getMockFileNameSubFeed(), getActivity().getAssets()));
            }else{
                LogUtils.e(TAG, "requestFeed Error! fragment is null.     mPageId: " + pageNode.getPageId());
            }
        }else{
            LogUtils.e(TAG, "requestFeed Error! mAdater is null or feed is invalid.     mPageId: " + pageNode.getPageId());
        }
    }

    @Override
    public void requestInjectedFeed(CNBPageNode pageNode, int sectionIndex, String feedUrl){
        LogUtils.d(TAG, "requestInjectedFeed mPageId: " + pageNode.getPageId() + ", url=" + feedUrl +", sectionIndex=" +sectionIndex);
        // A null feedUrl is rejected here, even though the log text mentions only the adapter.
        if (mAdapter == null || feedUrl == null){
            LogUtils.e(TAG, "requestPageFeed Error! mAdater is null.     mPageId: " + pageNode.getPageId());
            return;
        }

        Fragment fragment = mAdapter.getPageFragment(pageNode.getPageId());
        if (fragment != null) {
            if (fragment instanceof RowsFragment) {
                TrackingUtils.getPageTypeByPageId(pageNode.getPageId());

                RowsFragment rowsFragment = (RowsFragment) fragment;
                CNCRequest request = CreateRequests.createRequest(feedUrl, pageNode.getMockFileName(),
                        pageNode.getMockFileNameSubFeed(), getActivity().getAssets());
                rowsFragment.loadInjectedContents(request);
            }
        }
    }

    @Override
    public void injectedFeedNeedToBeRemoved(CNBPageNode pageNode, int sectionIndex) {
        LogUtils.d(TAG, "injectedFeedNeedToBeRemoved mPageId: " + pageNode.getPageId() + ", sectionIndex=" + sectionIndex);
        if (mAdapter == null){
            LogUtils.e(TAG, "requestPageFeed Error! mAdater is null.     mPageId: " + pageNode.getPageId());
            return;
        }
        RowsFragment rowsFragment = (RowsFragment) mAdapter.getPageFragment(pageNode.getPageId());
        if ((rowsFragment != null) && (!rowsFragment.isContentsLoaded())) {
            TrackingUtils.getPageTypeByPageId(pageNode.getPageId());

            CNCRequest request = CreateRequests.createRequest(pageNode.getFeedUrl(), pageNode.getMockFileName(),
                    pageNode.getMockFileNameSubFeed(), getActivity().getAssets());
            rowsFragment.loadContents(request);
        } else if (rowsFragment != null){
            rowsFragment.removeRowAt(sectionIndex);
        }
    }

    @Override
    public CNBPreferredVideo getPreferredVideoItem(CNBPageNode pageNode, String componentIdentifier) {
        Fragment fragment = mAdapter.getPageFragment(mCurrentPageId);
        if (fragment instanceof TabPageInterface) {
            return ((TabPageInterface)fragment).getPreferredVideoItem(pageNode, componentIdentifier);
        }
        return null;
    }

    @Override
    public int getRowIndexByVideoItem(CNBPageNode pageNode, CNBVideoItem videoItem){
        int rowIndex = -1;
        Fragment fragment = mAdapter.getPageFragment(pageNode.getPageId());
        if (fragment instanceof TabPageInterface) {
            rowIndex = ((TabPageInterface) fragment).getRowIndexByVideoItem(videoItem);
        }
        return rowIndex;
    }

    //UserEventDelegate_______________________________________________
    @Override
    public void didVideoPlayRequested(CNBVideoItem videoItem, CNBPageNode currentPageNode, Integer componentIndex) {
        Fragment fragment = mAdapter.getPageFragment(currentPageNode.getPageId());
        if (fragment instanceof TabPageInterface) {
            if (componentIndex != null) {
                CNBComponentItem component = ((TabPageInterface) fragment).getComponentItem(componentIndex);
                if (component != null) {
                    TrackingUtils.sNowPlayingComponentTitle = component.getComponentTitle();
                }
            }
        }
    }

    @Override
    public void onItemClicked(CNBBaseItem item, Row row, int rowIndex, int columnIndex, String pageId) {
        Fragment fragment = mAdapter.getPageFragment(pageId);
        if (callback != null && fragment != null){
            if (fragment instanceof TabPageInterface) {
                TabPageInterface tabPageFragment = (TabPageInterface) fragment;
                tabPageFragment.didItemClicked(item, rowIndex, columnIndex);
                String rowTitle = row.getHeaderItem().getName();
                CNBComponentItem component = tabPageFragment.getComponentItem(rowIndex);
                callback.onItemClicked(tabPageFragment, rowTitle, component, item, rowIndex, columnIndex);
            }
        }
    }

    @Override
    public void onItemFocused(CNBBaseItem item, int rowIndex, int columnIndex, String selectedPageId) {
        LogUtils.d(TAG + " [FOCUS]", "onItemFocused(), selectedPageId=" + selectedPageId+ ", focusedRow=" + rowIndex + ", focusedCol=" +columnIndex+ ", currentPageId="+mCurrentPageId);
        if (mCurrentPageId != null && !mCurrentPageId.equals(selectedPageId)){
            LogUtils.d(TAG, "  -- not current showing page");
            return;
        }
        Fragment fragment = mAdapter.getPageFragment(selectedPageId);
        if (fragment instanceof TabPageInterface) {
            if (callback != null){
                TabPageInterface tabPageFragment = (TabPageInterface) fragment;
                // The callback decides whether the focus counts. Only when it returns true does
                // the page record the new row, column and item.
                if (callback.onItemFocused(tabPageFragment, item, rowIndex, columnIndex)){
                    tabPageFragment.didFocusUpdate(rowIndex, columnIndex, item);
                }
            }
        }
    }

    //RowsFragmentCallback_______________________
    //Callback of RowsFragment
    @Override
    public void didStartFeedRequest(RowsFragment rowsFragment) {
        callback.didStartFeedRequest(rowsFragment);
    }

    @Override
    public void didReceiveMainFeed(RowsFragment roaFragment, List<? extends CNBBaseItem> items) {
        callback.didReceiveMainFeed(roaFragment, items);
    }

    @Override
    public void didReceiveRowFeed(int rowIndex, final ArrayObjectAdapter rowAdapter, RowsFragment rowsFragment) {
        // The rows fragment argument is dropped, and this fragment is passed instead.
        callback.didReceiveRowFeed(rowIndex, rowAdapter, this);
    }

    @Override
    public void completeLoadContents(RowsFragment rowFragment) {
        LogUtils.d(TAG, "completeLoadContents for page : " + rowFragment.mPageId);
        callback.completeLoadContents(rowFragment);
    }

    @Override
    public void onFeedRequestFailure(RowsFragment rowsFragment, String error, int errorCode) {
        callback.onFeedRequestFailure(rowsFragment, error, errorCode);
    }

    @Override
    public void onLoadMoreReceived() {
        callback.onLoadMoreReceived();
    }

    @Override
    public void onLoadMoreFailure() {
        callback.onLoadMoreFailure();
    }

    @Override
    public void onFirstRowItemFocused(TabPageInterface tabPageInterface, int newColIndex) {
        String pageId = tabPageInterface != null ? tabPageInterface.getPageId() : null;
        onItemFocused(null, 0, newColIndex, pageId);
    }

    @Override
    public void didFocusedRowIndexChanged(int newRowIndex){
        callback.didFocusedRowIndexChanged(newRowIndex);
    }

    /**
     * Returns -1 when the current page is missing or of another type. An AboutFragment that is not
     * a TabPageInterface counts as row 0.
     */
    public int getCurrentFocusedRowIndex(){
        int rowIndex = -1;
        Fragment currentFragment = mAdapter.getPageFragment(mCurrentPageId);
        if (currentFragment instanceof TabPageInterface) {
            rowIndex = ((TabPageInterface)currentFragment).getLastFocusedRowIndex();
        }else if (currentFragment instanceof AboutFragment){
            rowIndex = 0;
        }
        return rowIndex;
    }

    /**
     * Callers pass the previous page id, because mCurrentPageId has already been moved to the new
     * page.
     */
    private void showPage(CNBPageNode pageNode, String previousPageId){
        //Send viewWillDisappear to previous fragment
        Fragment fragment = mAdapter.getPageFragment(previousPageId);
        if (fragment != null && fragment instanceof TabPageInterface) {
            ((TabPageInterface)fragment).viewWillDisappear();
        }

        fragment = mAdapter.getPageFragment(pageNode.getPageId());
        if (fragment != null && fragment instanceof TabPageInterface) {
            ((TabPageInterface)fragment).viewWillAppear();
        }

        //Hide previous page
        CNBPageNode previousPageNode = PageNavigationManager.findPageNode(previousPageId);
        // Only non-top-level pages, meaning the component pages, are hidden and have their
        // RowsFragment data reset. Top-level pages stay in the pager.
        if (previousPageNode != null && !previousPageNode.isTopLevelNode()) {
            fragment = mAdapter.getPageFragment(previousPageId);
            if (fragment != null && fragment.getView() != null) {
                fragment.getView().setVisibility(View.INVISIBLE);
                if (fragment != null && fragment instanceof RowsFragment) {
                    ((RowsFragment)fragment).resetData();
                }
            }
        }

        //Show Page
        if (pageNode.isTopLevelNode()) {
            // For a top-level page, the component container is hidden, the pager is shown, and the
            // pager scrolls smoothly to the tab index for this page.
            if (mComponentView != null){
                mComponentView.setVisibility(View.INVISIBLE);
            }
            mViewPager.setVisibility(View.VISIBLE);
            int tabBarItemIndex = TabMenusUtil.getTopLevelTabbarIndex(pageNode.getPageId());
            mViewPager.setCurrentItem(tabBarItemIndex, true);
        }else {
            // For a component page, the pager is hidden and both the container and this page's
            // view are shown. The pager is still moved to whatever index TabMenusUtil reports for
            // this id.
            mViewPager.setVisibility(View.INVISIBLE);
            if (mComponentView != null){
                mComponentView.setVisibility(View.VISIBLE);
            }
            RowsFragment rof = (RowsFragment) mAdapter.getPageFragment(pageNode.getPageId());
            if (rof != null && rof.getView() != null) {
                rof.getView().setVisibility(View.VISIBLE);
            }
            int tabBarItemIndex = TabMenusUtil.getTopLevelTabbarIndex(pageNode.getPageId());
            mViewPager.setCurrentItem(tabBarItemIndex, true);
        }
    }

    //Accessor
    public ViewPagerFragment_Adapter getAdapter() {
        return mAdapter;
    }

    public View getComponentView() {
        return mComponentView;
    }

    public String getCurrentPageId() {
        return mCurrentPageId;
    }
}
