/*
 * Drives a TV browsing screen built from a non-swipeable pager of top-level tab pages and a
 * separate container that holds the show and playlists component pages. Every page is a child
 * fragment looked up by page id through the nested Adapter's map, so that map is the shared index
 * used by navigation, feed loading and focus tracking. Row and item events from the child
 * RowsFragments come in through the interface methods, update the focused row and column and the
 * now-playing page, row, column and video id, and are then passed on to the activity's Callback.
 * When a feed finishes loading for the live tab, changed live-stream cards are refreshed on both
 * the news and live tabs. Navigation starts on the first pager scroll event, which reports the
 * news tab as the default page, and then runs through requestChangePage and showPage.
 */
package com.caldelin.ott.controllers.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.CNBAdItem;
import com.caldelin.cnbbusinesslogic.items.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.CNBRenderableItem;
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.pages.CNBPageNode;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.activities.MainActivity;
import com.caldelin.ott.controllers.pagenavi.PageHierarchy;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.LiveStreamDataPack;
import com.caldelin.ott.models.feed.SponsorAdManager;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.widget.LockableViewPager;

import controllers.datasources.CNUEventDelegate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sits between the activity and the child RowsFragments: it receives page-change, feed and row
 * events, keeps the focus and now-playing positions, and forwards most events to the activity's
 * Callback.
 */
public class ViewPagerFragment extends Fragment implements PageNavigationManager.Callback, CNUEventDelegate, RowsFragment.Callback, FeedPoolingManager.Callback
{
    private static final String TAG = ViewPagerFragment.class.getSimpleName();
    /**
     * Created once and kept when the view is recreated, so the fragments registered in its map
     * outlive any single inflated pager.
     */
    private Adapter        mAdapter;
    /**
     * Set only by newInstance. Several handlers call it without a null check, so it has to be set
     * before any child fragment can report events.
     */
    public  Callback       callback;

    /**
     * Set from outside through setFocusOnTab. While it is true, showPage and didLoadContents leave
     * focus where it is, and needHideTabMenu hides the tabs only below row 0.
     */
    private boolean        mIsFocusOnTab;
    /**
     * While it is true, requestFeed(CNBPageNode) reloads a page even if its contents are already
     * loaded. It is cleared in onCreateView and after every didLoadContents.
     */
    private boolean        mIsLoadingLiveChannel;

    /**
     * True while a top-level tab is shown in the pager and false while a component page is shown
     * in the component container. It decides where requestFocus and didLoadContents send focus.
     */
    private boolean         mIsMainPage;
    private LockableViewPager  mViewPager;
    private View mComponentView;
    private ImageView ivSponsorLogo;
    /**
     * Also holds a component page id after showPage shows a non-top-level node. It stays null
     * until the first page is shown, and onPageScrolled uses that null to start the default page.
     */
    private String          mCurrentPageId;         // actually viewPager current page id
    /**
     * Row and column of the last accepted selection on the current page. A column of -1 means no
     * column was recorded, which is also stored for live videos on tabLive.
     */
    private int             mCurrentFocusedRowIndex = 0;
    private int             mCurrentFocusedColIndex = -1;

    /**
     * Holds the DAI asset id for live items and the video URL for all others; toPlayNextVideo and
     * locatePlayingItem match cards against it.
     */
    private String mCurrentPlayingVideoUrl;
    /**
     * The now-playing page, row and column are set by the owner through the setters.
     * toPlayNextVideo advances the column and locatePlayingItem corrects it when the row's items
     * arrive.
     */
    private String mCurrentPlayingPageId;
    private int     mNowPlayingRowIndex;
    private int     mNowPlayingColIndex;


    /**
     * The row adapter of the last clicked row, or of the row that toPlayNextVideo stepped through.
     * It is exposed through getCurrentRowAdapter.
     */
    private ArrayObjectAdapter mCurrentRowAdapter;

    /**
     * The activity is kept in a plain field and not in the argument bundle, so only instances
     * built here have a callback.
     */
    public static ViewPagerFragment newInstance(
            MainActivity callback
    )
    {
        LogUtils.d(TAG, "newInstance");

        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onAttach(Context activity)
    {
        LogUtils.d(TAG, "onAttach");
        super.onAttach(activity);
    }

    /**
     * Inflates the layout and makes sure the adapter exists. It wires each newly inflated pager
     * once and, on the first creation only, adds one RowsFragment per component page to the
     * component container and registers each one in the adapter map so getPageFragment can find
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        FragmentManager fragmentManager = getChildFragmentManager();

        // These checks keep the adapter and component fragments from being rebuilt when the
        // view is recreated; a newly inflated pager is always set up.
        if (mAdapter == null)
        {
            mAdapter = new Adapter(fragmentManager);
        }

        LockableViewPager viewPager = (LockableViewPager) rootView.findViewById(R.id.viewpager);
        if (mViewPager != viewPager)
        {
            mViewPager = viewPager;
            // Paging is switched off on the pager; showPage moves between tabs with
            // setCurrentItem.
            mViewPager.setPagingEnabled(false);
            mViewPager.addOnPageChangeListener(new OnPageChangeListener());
            mViewPager.setAdapter(mAdapter);
            // Keeps up to two pages on each side of the current one attached, so their
            // RowsFragments keep their views and loaded rows. Pages beyond that are only added to
            // the map when the pager first asks for them.
            mViewPager.setOffscreenPageLimit(2);
        }

        final View flComponentView = rootView.findViewById(R.id.flComponentView);
        ivSponsorLogo = (ImageView) rootView.findViewById(R.id.ivSponsorLogo);
        // A non-null mComponentView means the component fragments were already added in an earlier
        // view, so only the container reference is refreshed.
        if (mComponentView != null)
        {
            // A recreated view gets the new container; its component fragments are already added.
            mComponentView = flComponentView;
        }
        else
        {
            if (flComponentView != null)
            {
                mComponentView = flComponentView;
                // Both components share one container and are added with the distinct tags
                // compnentFragment_0 and compnentFragment_1. showPage makes the right one visible
                // by hiding the component being left and showing the one being entered.
                String[] componentIds = {PageHierarchy.SUBPAGEID_SHOW,
                        PageHierarchy.SUBPAGEID_PLAYLISTS};
                for (int i = 0; i < componentIds.length; i++)
                {
                    RowsFragment fragment = new RowsFragment();
                    fragment.mPageId = componentIds[i];
                    mAdapter.registerFragment(componentIds[i], fragment);
                    // Each component gets its own transaction, and commit runs asynchronously, so
                    // a component's view may not exist yet right after this loop.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(flComponentView.getId(), fragment, "compnentFragment" + "_" + i);
                    ft.commit();
                }
            }
        }
        mIsLoadingLiveChannel = false;
        return rootView;
    }

    /**
     * Returns true only for DPAD up while focus is on row 0 or while the current page shows its
     * error message, i.e. when focus would leave the rows. For example, up on row 2 gives false,
     * up on row 0 gives true, and any other key gives false.
     */
    public boolean willLoseFocusByKeyEvent(int keyCode) {

        if ( (keyCode == KeyEvent.KEYCODE_DPAD_UP) &&
                ((mCurrentFocusedRowIndex == 0) || (isErrorMessageVisible())) ) {
            return true;
        }
        return false;

    }

    /**
     * Asks the current page's RowsFragment. For the about page or a page not yet in the map it
     * returns false.
     */
    private boolean isErrorMessageVisible() {

        Fragment pageFragment = mAdapter.getPageFragment(mCurrentPageId);
        if (pageFragment instanceof RowsFragment)
        {
            final RowsFragment rowsFragment = (RowsFragment)pageFragment;
            return rowsFragment.isErrorMessageVisible();
        }

        return false;
    }

    /**
     * The tabAbout check must come first, because that page is an AboutFragment and the
     * RowsFragment cast below would fail on it.
     */
    public boolean needHideTabMenu()
    {
        if ("tabAbout".equals(mCurrentPageId))
        {
            return false;
        }

        // The row count is the size of the page's root adapter and stays 0 when the fragment or
        // its adapter is missing.
        RowsFragment pageFragment = (RowsFragment) mAdapter.getPageFragment(mCurrentPageId);
        int rowCount = 0;

        if (pageFragment != null)
        {
            ArrayObjectAdapter contentsAdapter = (ArrayObjectAdapter) pageFragment.getAdapter();
            if (contentsAdapter != null)
            {
                rowCount = contentsAdapter.size();
            }
        }

        // Pages with zero or one row never hide the tabs. With more rows, focus inside the rows
        // hides them, while focus on the tabs hides them only if the stored focus row is above 0.
        // For example, 5 rows with focus on the rows gives true.
        if (rowCount > 1)
        {
            if (isFocusOnTab())
            {

                return mCurrentFocusedRowIndex > 0;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the same condition as willLoseFocusByKeyEvent, without checking the key.
     */
    public boolean needShowTabMenu() {

        return  (mCurrentFocusedRowIndex == 0) || (isErrorMessageVisible());

    }

    /**
     * Returns the card after the one now playing in the now-playing row, or null at the end of the
     * row or when the row is missing. It also records that row's adapter, moves the grid selection
     * and stores the next card's id as the playing id.
     */
    public CNBBaseItem toPlayNextVideo()
    {

        // Requires the now-playing page id to map to a RowsFragment, since the fragment is used
        // without a null check.
        RowsFragment pageFragment = (RowsFragment) mAdapter.getPageFragment(mCurrentPlayingPageId);

        ArrayObjectAdapter contentsAdapter = (ArrayObjectAdapter) pageFragment.getAdapter();
        if (contentsAdapter != null)
        {

            // Requires mNowPlayingRowIndex to be a valid row of that page; ArrayObjectAdapter.get
            // throws for an index past the end.
            ListRow listRow = (ListRow) contentsAdapter.get(mNowPlayingRowIndex);
            ArrayObjectAdapter rowAdapter;
            if (listRow != null)
            {
                rowAdapter = (ArrayObjectAdapter) listRow.getAdapter();
            } else {
                return null;
            }
            setCurrentRowAdapter(rowAdapter);

            if (rowAdapter != null)
            {

                // Example: with the row [ad, videoA, videoB] and videoA playing, the first video
                // is found at index 1 and matches, so the column becomes 1 and then 2, and videoB
                // is returned. If the first video does not match, the stored column is kept and
                // incremented, so 3 becomes 4.
                int index = 0;
                int videoIndex = -1;

                while (index < rowAdapter.size())
                {
                    CNBBaseItem item = (CNBBaseItem) rowAdapter.get(index);
                    if (!(item instanceof CNBVideoItem))
                    {
                        index++;
                        continue;
                    }

                    String videoId;
                    CNBVideoItem videoItem = (CNBVideoItem) item;

                    if ("live".equals(videoItem.getVideoType()))
                    {
                        videoId = videoItem.getDaiAssetId();

                    } else
                    {
                        videoId = videoItem.getVideoUrl();
                    }

                    if (videoId != null && videoId.equals(getCurrentPlayingVideoUrl()))
                    {
                        videoIndex = index;
                    }
                    // only the first video item of the row is compared
                    break;
                }
                // With no match, the column set earlier by setCurrentPlayingColIndex or
                // locatePlayingItem is the base for the step.
                if (videoIndex >= 0)
                {
                    mNowPlayingColIndex = videoIndex;
                }
                mNowPlayingColIndex++;

                // When the incremented column is past the end, the method returns null and the
                // column stays one past the last card.
                if (mNowPlayingColIndex < rowAdapter.size())
                {
                    CNBBaseItem nextItem = (CNBBaseItem) rowAdapter.get(mNowPlayingColIndex);
                    // The selection is moved in the grid of the row at mCurrentFocusedRowIndex,
                    // and only when that row's view holder exists.
                    if (pageFragment.getRowsSupportFragment().getRowViewHolder(mCurrentFocusedRowIndex) != null) {

                        ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) pageFragment.getRowsSupportFragment().getRowViewHolder(mCurrentFocusedRowIndex);
                        if (rowViewHolder != null && rowViewHolder.getGridView() != null) {
                            rowViewHolder.getGridView().setSelectedPosition(mNowPlayingColIndex);
                        }

                    }
                    // The stored playing value is the DAI asset id for live items and the video URL
                    // otherwise, the same rule locatePlayingItem compares against.
                    if (nextItem instanceof CNBVideoItem)
                    {
                        CNBVideoItem vItem = (CNBVideoItem) nextItem;
                        if ("live".equals(vItem.getVideoType()))
                        {
                            mCurrentPlayingVideoUrl = vItem.getDaiAssetId();

                        } else
                        {
                            mCurrentPlayingVideoUrl = vItem.getVideoUrl();
                        }
                    }
                    return nextItem;
                }
                else
                {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Checks the now-playing row and column against the now-playing page's adapters, then after
     * 1000 ms on the main thread selects that row with smooth scrolling and that column through
     * SelectItemViewHolderTask. A row or column outside the adapters posts nothing.
     */
    public void selectNowPlayingItem() {

            LogUtils.d(TAG, "selectNowPlayingItem row:col = " + mNowPlayingRowIndex + ":" + mNowPlayingColIndex);
            final RowsFragment pageFragment = (RowsFragment) mAdapter.getPageFragment(mCurrentPlayingPageId);

            ArrayObjectAdapter contentsAdapter = (ArrayObjectAdapter) pageFragment.getAdapter();
            // Requires the now-playing page to map to a RowsFragment, since pageFragment is used
            // without a null check.
            if (contentsAdapter != null && mNowPlayingRowIndex < contentsAdapter.size())
            {
                ListRow listRow = (ListRow) contentsAdapter.get(mNowPlayingRowIndex);
                ArrayObjectAdapter rowAdapter;
                if (listRow != null) {
                    rowAdapter = (ArrayObjectAdapter) listRow.getAdapter();
                } else {
                    return;
                }

                if (mNowPlayingColIndex < rowAdapter.size())
                {
                    if (pageFragment.getRowsSupportFragment() != null) {
                        // The runnable reads mNowPlayingRowIndex and mNowPlayingColIndex when it
                        // runs, so any change made during the delay is what gets selected. The
                        // second null check covers the row fragment disappearing in that time.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                LogUtils.d(TAG, "selectNowPlayingItem runnable run..");
                                if (pageFragment.getRowsSupportFragment() != null) {
                                    pageFragment.getRowsSupportFragment().setSelectedPosition(mNowPlayingRowIndex, true, new ListRowPresenter.SelectItemViewHolderTask(mNowPlayingColIndex));
                                }
                            }
                        }, 1000);
                    } else {
                        LogUtils.d(TAG, " selectNowPlayingItem 1 null");
                    }
                }
            }
        }

    /**
     * Does nothing on the about page. On a top-level page it focuses the pager; on a component
     * page it focuses that fragment's view when the view exists.
     */
    public void requestFocus()
    {
        if ("tabAbout".equals(mCurrentPageId))
        {
            return;
        }
        if (mIsMainPage && mViewPager != null)
        {
            mViewPager.requestFocus();
        }
        else if (mAdapter != null)
        {
            RowsFragment currentFragment = (RowsFragment) mAdapter.getPageFragment(mCurrentPageId);
            if (currentFragment != null && currentFragment.getView() != null)
            {
                currentFragment.getView().requestFocus();
            }
        }
    }

    /**
     * Reports the news tab and its tab-bar index to the callback as the starting page; nothing is
     * shown here directly.
     */
    private void initializeAfterViewIsBound()
    {
        String defaultPageId = TabMenusUtil.TabMenus.tabNews.toString();
        int defaultPageIndex = TabMenusUtil.getTopLevelTabbarIndex(defaultPageId);
        callback.didPageChanged(defaultPageId, defaultPageIndex);
    }

    /**
     * Leaving a component page hides only that fragment's view, because top-level pages are hidden
     * together by hiding the whole pager. A negative top-level index identifies a component page.
     */
    private void showPage(CNBPageNode newPageNode)
    {
        LogUtils.d(TAG, "showPage currentPageId=" + mCurrentPageId + ", newPageId=" + newPageNode.getPageId());
        // Hide current page first
        if (mCurrentPageId != null)
        {
            int currentPageIndex = TabMenusUtil.getTopLevelTabbarIndexByMenuString(mCurrentPageId);
            if (currentPageIndex < 0)
            {
                // Component is showing on its own
                RowsFragment currntFragment = (RowsFragment) mAdapter.getPageFragment(mCurrentPageId);
                if (currntFragment != null && currntFragment.getView() != null)
                {
                    currntFragment.getView().setVisibility(View.INVISIBLE);
                }
            }
        }
        mCurrentPageId = newPageNode.getPageId();
        // Top-level nodes: hide the component container and the sponsor logo, then show the pager
        // and move it to the tab's index. Component nodes: hide the pager, show and focus the
        // container, refresh the sponsor ad if it is stale, and show that component's view.
        if (newPageNode.isTopLevelNode())
        {
            if (mComponentView != null)
            {
                mComponentView.setVisibility(View.INVISIBLE);
            }
            if (ivSponsorLogo != null)
            {
                ivSponsorLogo.setVisibility(View.INVISIBLE);
            }
            mIsMainPage = true;
            mViewPager.setVisibility(View.VISIBLE);
            if (!isFocusOnTab())
            {
                mViewPager.requestFocus();
            }

            int index = TabMenusUtil.getTopLevelTabbarIndex(newPageNode.getPageId());
            mViewPager.setCurrentItem(index, true);
        }
        else
        {
            mViewPager.setVisibility(View.INVISIBLE);
            mIsMainPage = false;
            if (mComponentView != null)
            {
                mComponentView.setVisibility(View.VISIBLE);
                mComponentView.requestFocus();
            }
            // The cached ad for this page type and slug is only checked for age here. The logo
            // itself is shown later by didLoadContents.
            String pageType = TrackingUtils.getPageTypeByPageId(newPageNode.getPageId());
            String slug = newPageNode.getSlug();
            CNBAdItem adItem = SponsorAdManager.getInstance().getAdItem(pageType, slug);
            makeAdCall(adItem, slug, pageType);
            RowsFragment currntFragment = (RowsFragment) mAdapter.getPageFragment(newPageNode.getPageId());
            if (currntFragment != null && currntFragment.getView() != null)
            {
                currntFragment.getView().setVisibility(View.VISIBLE);
            }

            int index = TabMenusUtil.getTopLevelTabbarIndex(newPageNode.getPageId());
            mViewPager.setCurrentItem(index, true);
        }

    }

    /**
     * Requests a new ad only when there is no cached item or the cached one is at least 1,200,000
     * ms (20 minutes) old. For example, an ad fetched 5 minutes ago gives 300000 and no request,
     * while one fetched 25 minutes ago gives 1500000 and a request.
     */
    private void makeAdCall(CNBAdItem cnbAdItem, String slug, String pageType)
    {
        long currentTimeMillis = System.currentTimeMillis();
        // Starting at the threshold makes a missing ad item count as stale.
        long diffTime = 1200000L;
        if (cnbAdItem != null)
        {
            diffTime = (currentTimeMillis - cnbAdItem.getAdCallTimeStamp());
        }
        if (diffTime >= 1200000L)
        {
            SponsorAdManager.getInstance().requestNetworkCallForAd(slug, "220x32",
                    pageType);
        }
    }

    /**
     * Does nothing for a null item. Needs ivSponsorLogo to be bound and the fragment attached,
     * because getContext feeds Glide.
     */
    private void setSponsorLogo(CNBAdItem cnbAdItem)
    {

        if (cnbAdItem != null)
        {
            String url = cnbAdItem.getImagePath();
            String adType = cnbAdItem.getAdType();
            // A logo ad with a non-empty image path is loaded with fit-center scaling, and its
            // impression is tracked.
            if ("logo".equals(adType) && url != null && !url.isEmpty())
            {
                ivSponsorLogo.setVisibility(View.VISIBLE);

                Glide.with(getContext()).load(url).asBitmap().fitCenter().into(ivSponsorLogo);

                SponsorAdManager.getInstance().makeTrackingCall(cnbAdItem.getImpressionPath());
            }
            else if ("blank".equals(adType))
            {
                // A blank ad keeps the view visible with no image, since resource 0 clears it, and
                // still tracks the impression. Any other ad type hides the view without tracking.
                ivSponsorLogo.setVisibility(View.VISIBLE);
                ivSponsorLogo.setImageResource(0);
                SponsorAdManager.getInstance().makeTrackingCall(cnbAdItem.getImpressionPath());
            }
            else
            {
                ivSponsorLogo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Featured items from the main feed are not used here.
     */
    @Override
    public void didReceiveMainFeed(RowsFragment fragment, List<? extends CNBBaseItem> featuredItems)
    {
    }

    /**
     * Shows the new page, rebinds its RowsFragment to this page id and parent item, and restores
     * the saved focus. It notifies the callback only when the page id actually changed.
     */
    @Override
    public void requestChangePage(CNBPageNode newPageNode, CNBBaseItem parentItem)
    {
        LogUtils.d(TAG, "requestChangePage  currentPlaying row:column = " + mNowPlayingRowIndex + ":" + mNowPlayingColIndex);
        String prevPageId = mCurrentPageId;
        showPage(newPageNode);
        // showPage has already set mCurrentPageId, so this is the fragment of the page being
        // entered.
        Fragment pageFragment = mAdapter.getPageFragment(mCurrentPageId);
        mCurrentPageId = newPageNode.getPageId();

        // update fragment data
        if (!"tabAbout".equals(mCurrentPageId))
        {
            RowsFragment rowsFragment = (RowsFragment) pageFragment;

            if (rowsFragment != null)
            {
                // Component pages are reset to empty before they are reused for a new node,
                // because the same two fragments serve every show and playlist.
                if (mCurrentPageId.contains("component"))
                {
                    CNBPageNode nowPlayingPageNode = PageNavigationManager.getInstance().getNowPlayingPageNode();
                    LogUtils.d(TAG, "requestChangePage nowPlayingPageNode = " + nowPlayingPageNode + "   pageNode = " + newPageNode);

                    // The node is compared by reference, so only returning to the exact
                    // now-playing node keeps its rows and playing position.
                    if (nowPlayingPageNode != null && nowPlayingPageNode == newPageNode)
                    {
                        LogUtils.d(TAG, "requestChangePage  back to nowplaying page");
                    }
                    else
                    {
                        rowsFragment.resetData();
                    }
                }

                // The delegate, page id and callback are reassigned on each change because
                // component fragments switch between page nodes.
                rowsFragment.setEventDelegate(this, mCurrentPageId);

                rowsFragment.mPageId = mCurrentPageId;
                rowsFragment.mCallback = this;
                rowsFragment.baseItem = parentItem;

                // Restores the row and column that the fragment saved through onItemSelected.
                mCurrentFocusedRowIndex = rowsFragment.getCurrentFocusRow();
                mCurrentFocusedColIndex = rowsFragment.retrieveFocusPosition(mCurrentFocusedRowIndex);
            }
        }


        // A null previous id (the first page) or a return to the same page does not notify
        // pageHasBeenChanged.
        if (prevPageId != null
                && !prevPageId.equals(mCurrentPageId))
        {
            if ( callback != null )
            {
                callback.pageHasBeenChanged(pageFragment, newPageNode, mCurrentPageId);
            }
        }

    }

    /**
     * Called for navigation. A node without a feed URL loads nothing. getActivity is used without
     * a check, so the fragment must be attached.
     */
    @Override
    public void requestFeed(CNBPageNode pgNode)
    {
        if (mAdapter == null)
        {
            LogUtils.e(TAG, "requestFeed Error! mAdater is null.     mPageId: " + pgNode.getPageId());
            return;
        }

        if (pgNode.getFeedUrl() == null)
        {
            return;
        }
        RowsFragment fragment = (RowsFragment) mAdapter.getPageFragment(pgNode.getPageId());
        // Loads only a page that has not loaded yet, unless a live channel load has been flagged.
        // The request is not quiet and passes the node's mock file names along.
        if (fragment != null && (!fragment.isContentsLoaded() || isLoadingLiveChannel()))
        {
            String pageType = TrackingUtils.getPageTypeByPageId(pgNode.getPageId());
            fragment.loadContents(
                        CreateRequests
                                .createRequest(pgNode.getFeedUrl(),
                                        pageType, false,
                                        pgNode.getMockFileName(),pgNode.getMockFileNameSubFeed(),getActivity().getAssets()),
                        false);
        }

    }

    /**
     * Called by the pooling manager. The poolingLive id is served by the tabLive fragment, but the
     * page type for tracking still comes from the original id.
     */
    @Override
    public void requestFeed(String pageId, String feedUrl, boolean shouldBeQuiet)
    {
        if (mAdapter == null)
        {
            LogUtils.e(TAG, "requestFeed from PoolingManager Error! mAdater is null. pageId=" + pageId);
            return;
        }

        String theSubPageId = pageId;
        // Any other id is looked up unchanged, so a page not yet built by the pager is only
        // logged.
        if (pageId.equals("poolingLive"))
        {
            theSubPageId = "tabLive";
        }
        RowsFragment fragment = (RowsFragment) mAdapter.getPageFragment(theSubPageId);
        if (fragment != null)
        {
            if (fragment.mCallback == null)
            {
                fragment.mCallback = (RowsFragment.Callback) ViewPagerFragment.this;
            }

            // Since the second clause requires not loaded, this reduces to: a quiet refresh of a
            // not-yet-loaded page is skipped unless it is poolingLive. For example, a quiet
            // tabNews poll before the first load returns, a quiet poolingLive poll proceeds, and a
            // non-quiet request always loads.
            if ((shouldBeQuiet == true) &&
                    (fragment.isContentsLoaded() == false) &&
                    ((pageId.equals("poolingLive") == false) || (fragment.isContentsLoaded() == true)))
            {
                return;
            }

            // Pooling requests use empty mock file names and are dropped when the fragment is
            // detached.
            String pageType = TrackingUtils.getPageTypeByPageId(pageId);
            if (getActivity() != null)
            {
                fragment.loadContents(CreateRequests.createRequest(feedUrl, pageType, false,"","", getActivity().getAssets()), shouldBeQuiet);
            }
        }
        else
        {
            LogUtils.d(TAG, "requestFeed fragment for " + pageId + " is null");
        }
    }

    /**
     * Passes clicks to the callback after storing the clicked row's adapter. The row must be a
     * ListRow.
     */
    @Override
    public void onItemClicked(
            Presenter.ViewHolder itemViewHolder,
            CNBBaseItem item,
            Row row)
    {
        // This about-page check looks up the now-playing page, while the fragment passed on below
        // is the current page's.
        Fragment fragment = mAdapter.getPageFragment(mCurrentPlayingPageId);

        if (fragment instanceof AboutFragment) {

            return;
        }

        RowsFragment pageFragment = (RowsFragment) mAdapter.getPageFragment(mCurrentPageId);
        ListRow listRow = (ListRow) row;
        ArrayObjectAdapter rowAdapter = (ArrayObjectAdapter) listRow.getAdapter();
        setCurrentRowAdapter(rowAdapter);

        if ( callback != null )
        {
            callback.onItemClicked(pageFragment, itemViewHolder, item, row);
        }

    }

    /**
     * Turns a selection on the current page into row and column indexes, saves them in this
     * fragment and in the page's focus maps, and always forwards them to the callback.
     * mCurrentPageId must be non-null here.
     */
    @Override
    public void onItemSelected(
            Presenter.ViewHolder itemViewHolder,
            CNBBaseItem item,
            Row row,
            String selectedPageId)
    {
        LogUtils.d(TAG, "Before onItemSelected, selectedPageId=" + selectedPageId + ", focusedRow=" + mCurrentFocusedRowIndex + ", focusedCol=" + mCurrentFocusedColIndex + ", rowId=" + row.getId() + ", currentPageId=" + mCurrentPageId);

        // Selections reported by any page other than the one shown are dropped before any state
        // changes.
        if (!mCurrentPageId.equals(selectedPageId))
        {
            LogUtils.d(TAG, "  -- not current showing page");
            return;
        }

        RowsFragment pageFragment = (RowsFragment) mAdapter
                .getPageFragment(selectedPageId);

        if (pageFragment != null)
        {
            ArrayObjectAdapter contentsAdapter = (ArrayObjectAdapter) pageFragment.getAdapter();

            if (contentsAdapter != null)
            {
                // The row index comes from the page's root adapter and the column from the row's
                // own adapter. For example, the fourth card of the third row gives 2:3.
                int rowIndex = contentsAdapter.indexOf(row);
                int colIndex = mCurrentFocusedColIndex;
                if (rowIndex >= 0)
                {
                    ListRow listRow = (ListRow) row;
                    ArrayObjectAdapter rowAdapter = (ArrayObjectAdapter) listRow.getAdapter();

                    if (rowAdapter != null)
                    {
                        colIndex = rowAdapter.indexOf(item);
                    }
                    if (colIndex >= 0)
                    {
                        mCurrentFocusedRowIndex = rowIndex;
                        mCurrentFocusedColIndex = colIndex;

                        //check if it's a live video item on the live tab
                        if ( mCurrentPageId.equals("tabLive") && item instanceof CNBVideoItem && ((CNBVideoItem) item).getVideoType().equals("live"))
                        {
                            // Live videos on tabLive store column -1, so onPageSelected takes
                            // their column from the live door map instead of the focus map.
                            mCurrentFocusedColIndex = -1;
                        }
                        // save the id mapping of row and the item ID
                        if (item instanceof CNBRenderableItem)
                        {
                            CNBRenderableItem renderableItem = (CNBRenderableItem) item;
                            pageFragment.addFocusIdMap(mCurrentFocusedRowIndex, renderableItem.getId());
                        }

                        // The saved row and column are what requestChangePage and onPageSelected
                        // restore. When the item is not found, the callback gets the previous
                        // indexes.
                        pageFragment.setCurrentFocusRow(mCurrentFocusedRowIndex);
                        pageFragment.addFocusMap(mCurrentFocusedRowIndex, mCurrentFocusedColIndex);

                    }
                    else
                    {
                        LogUtils.d(TAG, "  -- setting mCurrentFocusedColIndex=" + mCurrentFocusedColIndex);
                    }
                }
                else
                {
                    LogUtils.d(TAG, "Can't find focused row in the adapter!");
                }
            }
        }

        // The callback runs even when the page fragment is missing, in which case it receives
        // null.
        if ( callback != null )
        {
            callback.onItemSelected(pageFragment, itemViewHolder, item, mCurrentFocusedRowIndex, mCurrentFocusedColIndex);
        }
    }

    @Override
    public void didStartFeedRequest(RowsFragment rowsFragment, boolean isPooling)
    {
        callback.didStartFeedRequest(rowsFragment, isPooling);
    }

    /**
     * Forwards the result, and after a tabLive load refreshes each changed live-stream card on the
     * news and live pages, one card at a time.
     */
    @Override
    public void completeLoadContents(RowsFragment rowsFragment, LinkedHashMap<String, String> urlMap, boolean isPooling)
    {
        LogUtils.d(TAG, "completeLoadContents for page : " + rowsFragment.mPageId + ", isPoolingLive=" + isPooling);

        callback.completeLoadContents(rowsFragment, urlMap, isPooling);

        // Only loads of the live tab trigger the sync. Both the tabNews and tabLive fragments must
        // be registered, since they are used without null checks.
        if (rowsFragment.mPageId.equals("tabLive"))
        {
            // Every key in the live data-pack map is checked against both the news door map and
            // the live door map.
            Iterator<String> iterator = FeedPoolingManager.getInstance().getLiveDataPackMap().keySet().iterator();
            while (iterator.hasNext())
            {
                String key = iterator.next();

                // synchronise the news row
                if (FeedPoolingManager.getInstance().isNewsDoorDataPackChanged(key))
                {
                    LiveStreamDataPack liveStreamDataPack = (LiveStreamDataPack) FeedPoolingManager.getInstance().getCurNewsDoorDataPackMap().get(key);

                    // notify the new item
                    if (liveStreamDataPack != null)
                    {
                        // The data pack's row and column locate the card. For example, row 1 and
                        // column 4 rebind only item 4 of the news page's second row.
                        int rowIndex = liveStreamDataPack.getRow();
                        int colIndex = liveStreamDataPack.getCol();

                        RowsFragment newsFragment = (RowsFragment) mAdapter.getPageFragment("tabNews");
                        ArrayObjectAdapter contentAdapter = (ArrayObjectAdapter) newsFragment.getAdapter();
                        if (contentAdapter != null && rowIndex >= 0 && rowIndex < contentAdapter.size())
                        {
                            ListRow liveRow = (ListRow) contentAdapter.get(rowIndex);
                            if (liveRow != null)
                            {
                                ArrayObjectAdapter rowAdapter = (ArrayObjectAdapter) liveRow.getAdapter();
                                if (rowAdapter != null)
                                {
                                    rowAdapter.notifyArrayItemRangeChanged(colIndex, 1);

                                    // The map for a key is saved only after its card was notified;
                                    // a row out of range or missing skips the save.
                                    FeedPoolingManager.getInstance().saveCurNewsDoorDataPackMap(key);
                                }
                            }
                        }
                    }
                    else
                    {
                        LogUtils.d(TAG, "  -- this live video card does not exist on news door, key=" + key);
                    }
                }

                // synchronise the live row
                if (FeedPoolingManager.getInstance().isLiveDoorDataPackChanged(key))
                {
                    LiveStreamDataPack liveStreamDataPack = (LiveStreamDataPack) FeedPoolingManager.getInstance().getCurLiveDoorDataPackMap().get(key);
                    if (liveStreamDataPack != null)
                    {
                        int rowIndex = liveStreamDataPack.getRow();
                        int colIndex = liveStreamDataPack.getCol();

                        RowsFragment liveFragment = (RowsFragment) mAdapter.getPageFragment("tabLive");
                        ArrayObjectAdapter contentAdapter = (ArrayObjectAdapter) liveFragment.getAdapter();
                        if (contentAdapter != null)
                        {

                            // An out-of-range row skips the rest of this key and moves on to the
                            // next one.
                            if (rowIndex < 0 || rowIndex >= contentAdapter.size())
                            {
                                continue;
                            }

                            ListRow liveRow = (ListRow) contentAdapter.get(rowIndex);
                            if (liveRow != null)
                            {
                                ArrayObjectAdapter rowAdapter = (ArrayObjectAdapter) liveRow.getAdapter();
                                if (rowAdapter != null)
                                {
                                    rowAdapter.notifyArrayItemRangeChanged(colIndex, 1);
                                    FeedPoolingManager.getInstance().saveCurLiveDoorDataPackMap(key);
                                }
                            }
                        }
                    }
                    else
                    {
                        LogUtils.d(TAG, "  -- this live video card does not exist on live door");
                    }
                }
            }
        }
    }

    /**
     * When the loaded row is the now-playing row of the now-playing page, stores the index of the
     * first video whose id matches the playing id as the now-playing column. With no match the
     * column is left unchanged.
     */
    @Override
    public void locatePlayingItem(int rowIndex, List<? extends CNBBaseItem> items, String pageId)
    {
        LogUtils.d(TAG, "locatePlayingItem, rowIndex=" + rowIndex + ", currentPlayingRow=" + getCurrentPlayingRowIndex() + ", pageId=" + pageId + ", currentPlayingPage=" + getCurrentPlayingPageId());
        if (pageId.equals(getCurrentPlayingPageId()))
        {
            if (rowIndex == getCurrentPlayingRowIndex())
            {
                if (items != null)
                {
                    // Example: for [ad, v1, v2] with v2's URL playing, the column becomes 2.
                    for (int i = 0; i < items.size(); i++)
                    {
                        CNBBaseItem item = items.get(i);
                        if (item instanceof CNBVideoItem)
                        {
                            String videoId;
                            CNBVideoItem videoItem = (CNBVideoItem) item;

                            if ("live".equals(videoItem.getVideoType()))
                            {
                                videoId = videoItem.getDaiAssetId();

                            }
                            else
                            {
                                // Non-live items are compared by video URL, as in
                                // toPlayNextVideo.
                                videoId = videoItem.getVideoUrl();
                            }

                            if (videoId != null && videoId.equals(getCurrentPlayingVideoUrl()))
                            {
                                setCurrentPlayingColIndex(i);
                                return;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * After a page's rows load, moves focus into a visible top-level pager unless the tabs hold
     * focus, or on a visible component page shows the cached sponsor ad. It then clears the
     * live-loading flag and forwards the event.
     */
    @Override
    public void didLoadContents(ArrayObjectAdapter rootAdapter)
    {
        if (mIsMainPage)
        {
            if (mViewPager != null
                    && mViewPager.getVisibility() == View.VISIBLE && !isFocusOnTab())
            {
                mViewPager.requestFocus();
            }
        }
        else
        {
            if (mComponentView != null && mComponentView.getVisibility() == View.VISIBLE)
            {
                // The logo is hidden first, so a page without a cached ad ends up showing none.
                // The slug comes from the navigation manager's current node.
                if (ivSponsorLogo != null && PageNavigationManager.getInstance().getCurrentPageNode() != null)
                {
                    ivSponsorLogo.setVisibility(View.INVISIBLE);
                    String slug = PageNavigationManager.getInstance().getCurrentPageNode().getSlug();
                    String pageType = TrackingUtils.getPageTypeByPageId(mCurrentPageId);
                    CNBAdItem cnbAdItem = SponsorAdManager.getInstance().getAdItem(pageType, slug);

                    if (cnbAdItem != null)
                    {
                        setSponsorLogo(cnbAdItem);
                    }
                }
            }
        }

        // Clearing the flag lets the next requestFeed(CNBPageNode) skip pages that are already
        // loaded.
        setLoadingLiveChannel(false);
        callback.didLoadContents(rootAdapter);
    }

    @Override
    public void onFeedRequestFailure(RowsFragment rowsFragment, String errorString, int errorCode, boolean isPooling)
    {
        callback.onFeedRequestFailure(rowsFragment, errorString, errorCode, isPooling);
    }

    /**
     * Reports the same flag as isLoadingLiveChannel through the interface.
     */
    @Override
    public boolean isVPLoadingLiveChannel()
    {
        return mIsLoadingLiveChannel;
    }

    public boolean isFocusOnTab()
    {
        return mIsFocusOnTab;
    }

    public void setFocusOnTab(boolean mIsFocusOnNavi)
    {
        this.mIsFocusOnTab = mIsFocusOnNavi;
    }

    public boolean isLoadingLiveChannel() {
        return mIsLoadingLiveChannel;
    }

    public void setLoadingLiveChannel(boolean mIsLoadingLiveChannel) {
        this.mIsLoadingLiveChannel = mIsLoadingLiveChannel;
    }


    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    public int getCurrentFocusedRowIndex() {
        return mCurrentFocusedRowIndex;
    }

    private String getCurrentPlayingVideoUrl()
    {
        return mCurrentPlayingVideoUrl;
    }

    /**
     * Callers must pass the DAI asset id for live items and the video URL for others, or the
     * matching in toPlayNextVideo and locatePlayingItem fails.
     */
    public void setCurrentPlayingVideoUrl(String mCurrentPlayingVideoUrl)
    {
        this.mCurrentPlayingVideoUrl = mCurrentPlayingVideoUrl;
    }

    public String getCurrentPlayingPageId()
    {
        return mCurrentPlayingPageId;
    }

    public void setCurrentPlayingPageId(String mCurrentPlayingPageId) {
        this.mCurrentPlayingPageId = mCurrentPlayingPageId;
    }

    private int getCurrentPlayingRowIndex() {
        return mNowPlayingRowIndex;
    }

    /**
     * Row and column are the indexes within the now-playing page's root adapter and row adapter.
     */
    public void setCurrentPlayingRowIndex(int mCurrentPlayingRowIndex) {
        this.mNowPlayingRowIndex = mCurrentPlayingRowIndex;
    }

    public void setCurrentPlayingColIndex(int mCurrentPlayingColIndex) {
        this.mNowPlayingColIndex = mCurrentPlayingColIndex;
    }

    public ArrayObjectAdapter getCurrentRowAdapter() {
        return mCurrentRowAdapter;
    }

    private void setCurrentRowAdapter(ArrayObjectAdapter mCurrentRowAdapter) {
        this.mCurrentRowAdapter = mCurrentRowAdapter;
    }

    /**
     * Starts navigation on the first scroll and restores focus each time the pager lands on a
     * page.
     */
    private final class OnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        /**
         * Repeats on every scroll event until something sets mCurrentPageId.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (mCurrentPageId == null)
            {
                initializeAfterViewIsBound();
            }
        }

        /**
         * Maps the position to a page id and reports it to the callback. The about page is
         * reported at once, with no focus restore.
         */
        @Override
        public void onPageSelected(int position)
        {
            String pageId = TabMenusUtil.getPageId(position);
            LogUtils.d(TAG, "onPageSelected pageId=" + pageId);

            if ("tabAbout".equals(pageId))
            {
                callback.didPageChanged(pageId, position);
                return;
            }
            RowsFragment rowsFragment = (RowsFragment) mAdapter.getPageFragment(pageId);

            LogUtils.d(TAG, "onPageSelected isRecentHistoryCleared = " + PageNavigationManager.getInstance().isRecentHistoryCleared() );

            LogUtils.d(TAG, "onPageSelected mCurrentPageId = " + mCurrentPageId + "  mCurrentPlayingPageId =  " + mCurrentPlayingPageId  );
            // After history is cleared, coming back to the now-playing page reselects the playing
            // card after a delay. This compares mCurrentPageId, which must be non-null here.
            if (PageNavigationManager.getInstance().isRecentHistoryCleared() && mCurrentPageId.equals(mCurrentPlayingPageId)) {

                LogUtils.d(TAG, "onPageSelected isRecentHistoryCleared");
                selectNowPlayingItem();

            }

            if (rowsFragment == null)
            {
                return;
            }

            // For tabLive, a focus row saved with column -1 (a live card) takes its column from
            // fetchLiveDoorMap. For example, row 0 with -1 uses the live door map's column for row
            // 0, and the callback is told to reset focus to the result.
            if ("tabLive".equals(pageId))
            {
                int rowId = rowsFragment.getCurrentFocusRow();
                int colId;

                if (rowId >= 0 && rowsFragment.retrieveFocusPosition(rowId) == -1) {
                    colId = rowsFragment.fetchLiveDoorMap(rowId);
                } else {
                    colId = rowsFragment.retrieveFocusPosition(rowId);
                }
                callback.resetCurrentFocus(rowId, colId);

                mCurrentFocusedRowIndex = rowId;
                mCurrentFocusedColIndex = colId;
            }
            else
            {
                // Other tabs restore the fragment's saved row and column without asking the
                // callback to reset focus.
                mCurrentFocusedRowIndex = rowsFragment.getCurrentFocusRow();
                mCurrentFocusedColIndex = rowsFragment.retrieveFocusPosition(mCurrentFocusedRowIndex);

                LogUtils.d(TAG,"currentRow=" + mCurrentFocusedRowIndex + ", currentCol=" + mCurrentFocusedColIndex);
            }

            LogUtils.d(TAG, "onPageSelected mCurrentFocusedRowIndex:mCurrentFocusedColIndex =" + mCurrentFocusedRowIndex + ":" + mCurrentFocusedColIndex );

            callback.didPageChanged(pageId, position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    /**
     * Implemented by the activity passed to newInstance. It receives the feed, page and item
     * events that this fragment forwards.
     */
    public interface Callback
    {
        void dismissFragmentOnClick();
        void didStartFeedRequest(RowsFragment rowsFragment, boolean isPooling);
        void completeLoadContents(RowsFragment rowsFragment,LinkedHashMap<String, String> urlMap, boolean isPooling);
        void onFeedRequestFailure(RowsFragment rowsFragment, String errorString, int errorCode, boolean isPooling);
        void pageHasBeenChanged(Fragment fragment, CNBPageNode newPageNode, String mPageId);
        void didLoadContents(ArrayObjectAdapter rootAdapter);
        void didPageChanged(String pageId, int pageIndex);
        void onItemClicked(RowsFragment pageFragment, Presenter.ViewHolder itemViewHolder, CNBBaseItem item, Row row);
        void onItemSelected(RowsFragment pageFragment, Presenter.ViewHolder itemViewHolder, CNBBaseItem item, int currentFocusedRowIndex, int currentFocusedColIndex);
        void resetCurrentFocus(int rowIndex, int colIndex);

    }

    /**
     * Supplies one fragment per TabMenus value and keeps every page fragment, including the
     * component ones, in a map by page id.
     */
    static class Adapter extends FragmentPagerAdapter
    {
        /**
         * A second registration under the same id replaces the first.
         */
        private Map<String, Fragment> mFragmentMap = new HashMap<>();

        Adapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Builds fragments lazily: an AboutFragment for tabAbout and a RowsFragment for every
         * other id, each registered under its id. A fragment already in the map gets its page id
         * reassigned.
         */
        @Override
        public Fragment getItem(int position)
        {
            String menu = TabMenusUtil.getPageId(position);
            Fragment fragment = mFragmentMap.get(menu);
            // FragmentPagerAdapter calls getItem only for fragments it has not yet added, so a
            // page enters the map only after the pager first builds it.
            if (fragment == null && menu != null && menu.equals("tabAbout"))
            {
                fragment = new AboutFragment();
                registerFragment(menu, fragment);
            }
            else if (fragment == null)
            {
                fragment = new RowsFragment();

                ((RowsFragment) fragment).mPageId = menu;
                registerFragment(menu, fragment);
            }
            else if (fragment instanceof RowsFragment)
            {
                ((RowsFragment) fragment).mPageId = menu;
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
            return TabMenusUtil.TabMenus.values().length;
        }

        /**
         * Called from getItem for tab pages and from onCreateView for component pages.
         */
        void registerFragment(String pageId, Fragment fragment)
        {
            LogUtils.d(TAG, "registerFragment  pageId = " + pageId);
            mFragmentMap.put(pageId, fragment);
        }

        /**
         * A null or unknown id returns null, so callers must be ready for pages the pager has not
         * built yet.
         */
        Fragment getPageFragment(String menu)
        {
            if (menu == null)
            {
                return null;
            }
            return mFragmentMap.get(menu);
        }

    }
}
