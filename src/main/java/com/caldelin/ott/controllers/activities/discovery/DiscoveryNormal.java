/*
 * Shows and hides the discovery layer, a view pager fragment with a tab bar fragment and a
 * gradient view, and tells the live row manager, the coach mark, the VPA helper and an optional
 * callback when it appears or disappears. Focus handling is passed to a DiscoveryNormal_Focus
 * object created in setUiElements, so setUiElements must run before the other methods. A Handler
 * on the main looper carries one pending auto-hide at a time. A key press cancels it and schedules
 * a new 22-second hide while the layer is visible. The time of the last hide decides whether
 * showing again returns to the now playing page.
 */
package com.caldelin.ott.controllers.activities.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.caldelin.cbsncommon.utils.CNCNetworkUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.controllers.activities.PostMainActivity_CoachMark;
import com.caldelin.ott.controllers.activities.PostMainActivity_Dialogs;
import com.caldelin.ott.controllers.activities.PostMainActivity_VPA;
import com.caldelin.ott.controllers.fragments.TabbarMenuFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.PrefferedFocusMethod;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.TabPageInterface;
import com.caldelin.ott.controllers.fragments.tabpages.base.ViewPagerFragment;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.models.managers.LiveRowManager;

/**
 * It passes itself to DiscoveryNormal_Focus as that object's callback when the focus helper is
 * created.
 */
public class DiscoveryNormal implements DiscoveryInterface, DiscoveryNormal_Focus.Callback
{
    private static final String TAG = "DiscoveryNormal";
    
    private TabbarMenuFragment             mTabFragment;
    private ViewPagerFragment              mViewPagerFragment;
    private View                           mViewGradient;
    private PostMainActivity_CoachMark     mCoachMark;
    private PostMainActivity_Dialogs       mDialogs;
    private PostMainActivity_VPA           mVPA;
    /**
     * Zero means the layer has never been hidden, so the first show never counts as an expired
     * selection.
     */
    private long                           mDiscoveryTimeStampSinceLastVisible = 0; /*  Time when the discovery layer was last hidden  */
    private FragmentManager                fragmentManager;
    private DiscoveryNormal_Focus          mFocusObj;
    /**
     * The handler and runnable are non-null only between scheduling a hide and cancelling it.
     */
    private Handler                        mDiscoverLayerHandler;
    private Runnable                       mDiscoverLayerRunnable;
    private DiscoveryInterface.Callback    mCallback;
    
    
    /**
     * The manager runs every show and hide transaction; if it is null, showFragment and
     * hideFragment do nothing.
     */
    public DiscoveryNormal(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }
    
    
    public void onResume(Context context)
    {
        // When offline, only the network dialog is shown and the layer stays as it is; this needs
        // mDialogs from setUiElements.
        if(CNCNetworkUtil.isInternetAvailable(context) == false)
        {
            mDialogs.showNetworkNotAvailableDialog();
        }
        else
        {
            LogUtils.d(TAG + " [FOCUS]", "onResume()");
            // A duration of 0 means no auto-hide is scheduled after resuming.
            showDiscoveryLayer(PrefferedFocusMethod.byDPadKeyBack,0);
            
        }
    }
    
    @Override
    public void onPause()
    {
        
        // Removes any pending auto-hide so the runnable cannot fire hideDiscoveryLayer while the
        // activity is paused.
        cancelDiscoveryLayerEvents();
        
    }
    
    @Override
    public void setUiElements(
            TabbarMenuFragment tabFragment,
            ViewPagerFragment viewPagerFragment,
            View viewGradient,
            PostMainActivity_CoachMark coachMark,
            PostMainActivity_Dialogs dialogs, PostMainActivity_VPA vpa)
    {
        mTabFragment = tabFragment;
        mViewPagerFragment = viewPagerFragment;
        mViewGradient = viewGradient;
        mCoachMark = coachMark;
        mDialogs = dialogs;
        mVPA = vpa;
        
        // The focus helper is built only once, so it keeps the fragments and dialogs from the
        // first call even if later calls pass different ones.
        if(mFocusObj == null)
        {
            mFocusObj = new DiscoveryNormal_Focus(DiscoveryNormal.this, mViewPagerFragment, mDialogs,
                    mTabFragment);
        }
        
    }
    
    /**
     * Visible when either the pager view or the tab bar view is VISIBLE; for example, a hidden tab
     * bar with a visible pager still gives true. If either fragment or its view is missing, it
     * returns false.
     */
    public boolean isDiscoveryLayerVisible()
    {
        boolean isDiscoveryLayerVisible = false;
        
        if((mViewPagerFragment != null) && (mViewPagerFragment.getView() != null))
        {
            if((mTabFragment != null) && (mTabFragment.getView() != null))
            {
                isDiscoveryLayerVisible =
                        (mViewPagerFragment.getView().getVisibility() == View.VISIBLE)
                                || (mTabFragment.getView().getVisibility() == View.VISIBLE);
                LogUtils.d(TAG, "isDiscoveryLayerVisible(), " + isDiscoveryLayerVisible);
            }
        }
        
        return isDiscoveryLayerVisible;
    }
    
    /* **********************************************************************
     *
     * Show Apis
     *
     * **********************************************************************/
    
    
    public void showDiscoveryLayer(PrefferedFocusMethod prefferedFocusMethod, long millisecsUntilStaysForTime)
    {
        LogUtils.d(TAG + " [FOCUS]", "showDiscoveryLayer(), " +
                "method: " + prefferedFocusMethod + ",     autoHideDuration: " + millisecsUntilStaysForTime);
        
        // Both fragments are required; without them nothing is shown and no listener is notified.
        if(mViewPagerFragment != null && mTabFragment != null)
        {
            // Only the pager is shown here; the tab bar is shown or hidden separately by
            // updateTabbarVisibility.
            showFragment(mViewPagerFragment);
            
            /*Fragment code*/
            LiveRowManager.getInstance().setDiscoveryVisible(true);
            
            // The live row manager is marked visible and allowed to keep refreshing before
            // request() is issued, and hideDiscoveryLayer reverses both flags.
            LiveRowManager.getInstance().setContinueRefresh(true);
            
            LiveRowManager.getInstance().request();
            
            /*
             *   View control
             */
            if(mViewGradient != null)
                mViewGradient.setVisibility(View.VISIBLE);
            
            // The coach mark is called without a null check, so setUiElements must have supplied
            // one.
            mCoachMark.didDiscoveryLayerAppear();
            
            if(mVPA != null)
                mVPA.didDiscoveryLayerAppear();
            
            /*
             *      When the last selected page has expired since the layer was last hidden,
             *      it goes back to the now playing page.
             */
            boolean lastSelectedPageExpired = true;
            // Expired only when the layer was hidden before and the time since then is at least
            // the expiry setting; for example, if the time since the last hide equals the setting
            // exactly, it counts as expired and navigation restarts at the now playing page.
            if(mDiscoveryTimeStampSinceLastVisible > 0 &&
                    System.currentTimeMillis() - mDiscoveryTimeStampSinceLastVisible >= AppSettings.DISCOVERY_LAYER_LAST_SELECTED_PAGE_EXPIRY)
            {
                String nowPlayingPageId = PageNavigationManager.getInstance().getNowPlayingPageId();
                LogUtils.d(TAG + " [FOCUS]", "showDiscoveryLayer(),   10mins expire.  nowPlayingPageId: "
                        + nowPlayingPageId);
                // With no now playing page nothing is navigated, but the selection still counts as
                // expired for the focus helper.
                if(nowPlayingPageId != null)
                {
                    PageNavigationManager.getInstance().startPageNavigation(nowPlayingPageId);
                }
            }
            else
            {
                lastSelectedPageExpired = false;
            }
            
            // The feed refresh check runs on every successful show, whether or not the selection
            // expired.
            PageNavigationManager.getInstance().refreshFeedIfItHasBeenExpired();
            
            if(mCallback != null)
                mCallback.didDiscoveryLayerAppear();
            
            
            //----------------------FOCUS
            
            if(millisecsUntilStaysForTime > 0)
            {
                // Only a positive duration schedules a hide; onResume passes 0, so the layer stays
                // until a key or another call hides it.
                scheduleDiscoveryLayerHideEvent(millisecsUntilStaysForTime);
            }
            
            // The focus helper runs last and receives the expiry result, after any navigation to
            // the now playing page has been started.
            mFocusObj.showDiscoveryLayer(prefferedFocusMethod, lastSelectedPageExpired);
        }
        
    }
    
    public void hideDiscoveryLayer()
    {
        LogUtils.d(TAG, "hideDiscoveryLayer()");
        
        if(mViewPagerFragment != null && mTabFragment != null)
        {
            if(mViewPagerFragment != null)
            {
                // Records the hide time that the next showDiscoveryLayer compares with the expiry
                // setting.
                mDiscoveryTimeStampSinceLastVisible = System.currentTimeMillis();
                
                //------------------------------------------------
                
                
                if(mDiscoverLayerHandler != null)
                {
                    // Drops a pending auto-hide so it cannot run again later; when this call comes
                    // from that runnable itself, the removal has no effect.
                    mDiscoverLayerHandler.removeCallbacks(mDiscoverLayerRunnable);
                }
                
                //------------------------------------------------
                
                hideFragment(mTabFragment);
                // Both fragments are hidden, unlike show, which shows only the pager.
                hideFragment(mViewPagerFragment);
                
                /*Fragment code*/
                LiveRowManager.getInstance().setDiscoveryVisible(false);
                // These calls mirror the live row calls in showDiscoveryLayer, and stopProgress is
                // added here.
                LiveRowManager.getInstance().setContinueRefresh(false);
                LiveRowManager.getInstance().stopProgress();
                
                /*View code*/
                if(mViewGradient != null)
                    mViewGradient.setVisibility(View.INVISIBLE);
                
                // The coach mark is dereferenced without a null check, while the VPA helper below
                // is optional.
                mCoachMark.didDiscoveryLayerDisappear();
                
                
                if(mVPA != null)
                    mVPA.didDiscoveryLayerDisappear();
                
                //----------------------FOCUS
                
                mFocusObj.hideDiscoveryLayer();
                
            }
        }
    }
    
    
    /*
     *   Schedule
     */
    public void scheduleDiscoveryLayerHideEvent(Long millisecondsToHide)
    {
        LogUtils.d(TAG + " [FOCUS]", "scheduleDiscoveryLayerHideEvent() duration: " + millisecondsToHide);
        
        // Cancelling first keeps at most one auto-hide pending, so a new schedule replaces any
        // earlier one.
        cancelDiscoveryLayerEvents();
        // Posting to the main looper makes the hide and its fragment transactions run on the UI
        // thread.
        mDiscoverLayerHandler = new Handler(Looper.getMainLooper());
        mDiscoverLayerRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                hideDiscoveryLayer();
            }
        };
        // The Long is unboxed here, so a null duration throws a NullPointerException.
        mDiscoverLayerHandler.postDelayed(mDiscoverLayerRunnable, millisecondsToHide);
    }
    
    /**
     * Clearing the fields makes repeated cancels harmless and marks that no hide is pending.
     */
    private void cancelDiscoveryLayerEvents()
    {
        if(mDiscoverLayerHandler != null)
        {
            mDiscoverLayerHandler.removeCallbacks(mDiscoverLayerRunnable);
            mDiscoverLayerHandler = null;
            mDiscoverLayerRunnable = null;
        }
    }
    
    
    @Override
    public void updateDiscoveryLayerFocusWhenPageHasBeenChanged(CNBPageNode relatedNode, final String pageId)
    {
        LogUtils.d(TAG + " [FOCUS]", "updateDiscoveryLayerFocusWhenPageHasBeenChanged(),    pageId: " + pageId);
        
        mFocusObj.updateDiscoveryLayerFocusWhenPageHasBeenChanged(relatedNode, pageId);
        
    }
    
    @Override
    public void updateDiscoveryLayerFocusWhenMainFeedReceive(RowsFragment rowsFragment)
    {
        LogUtils.d(TAG + " [FOCUS]", "updateDiscoveryLayerFocusWhenMainFeedReceive()");
        // Feeds for any page other than the current one are ignored; a null fragment or page id
        // also counts as a different page.
        if(isSamePageAsCurrentPage((rowsFragment != null) ? rowsFragment.getPageId() : null) == false)
        {
            return;
        }
        
        mFocusObj.updateDiscoveryLayerFocusWhenMainFeedReceive();
    }
    
    @Override
    public void updateDiscoveryLayerFocusWhenCompleteLoadContents(RowsFragment rowsFragment, boolean isEmptyAll)
    {
        LogUtils.d(TAG + " [FOCUS]", "updateDiscoveryLayerFocusWhenCompleteLoadContents()");
        // The same current-page filter applies, so load results from pages in the background do
        // not move focus.
        if(isSamePageAsCurrentPage((rowsFragment != null) ? rowsFragment.getPageId() : null) == false)
        {
            return;
        }
        
        mFocusObj.updateDiscoveryLayerFocusWhenCompleteLoadContents(rowsFragment, isEmptyAll);
    }
    
    
    @Override
    public boolean onItemFocused(TabPageInterface tabPageInterface, int rowIndex, int colIndex)
    {
        LogUtils.d(TAG + " [FOCUS]", "onItemFocused()");
        // The focus helper's return value is passed back unchanged to the caller.
        return mFocusObj.onItemFocused(tabPageInterface, rowIndex, colIndex);
    }
    
    @Override
    public void didFocusedRowIndexChanged(int rowIndex)
    {
        // Each row change re-evaluates whether the tab bar should be shown.
        updateTabbarVisibility();
    }
    
    @Override
    public void onFeedRequestFailure(RowsFragment rowsFragment, int errResultCode)
    {
        // Passed to the focus helper without the current-page check used for feed and load events.
        mFocusObj.onFeedRequestFailure(rowsFragment, errResultCode);
    }
    
    
    /*
     *   DPAD Key via Keyboard
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        LogUtils.d(TAG + " [FOCUS]", "onKeyDown(),  keyCode: " + keyCode + ",   event: " + event);
        
        //  Any key interact will cancel hiding schedule.
        cancelDiscoveryLayerEvents();
        
        // The coach mark sees the key only when the tab bar lacks focus and a VPA helper exists
        // with its stack hidden; without a VPA helper, the coach mark is never told.
        if(mTabFragment.getView().hasFocus() == false)
        {
            if((mVPA != null) && (mVPA.isVPAStackVisible() == false))
            {
                mCoachMark.onKeyDown(keyCode, event, isDiscoveryLayerVisible());
            }
        }
        
        
        if(isDiscoveryLayerVisible() == true)
        {
            // While the layer is visible, each key restarts a 22000 ms (22-second) auto-hide.
            scheduleDiscoveryLayerHideEvent(22000L);
        }
        else if(mVPA != null)
        {
            // While the layer is hidden, the VPA helper may consume the key; if its stack is
            // visible, the key is reported as not handled and Back handling is skipped.
            if(mVPA.onKeyDown(keyCode) == true)
            {
                return true;
            }
            if(mVPA.isVPAStackVisible() == true)
            {
                return false;
            }
        }
        
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            
            // Back is handled even when the layer is hidden, so it can bring the layer back.
            return pressBackButton();
            
        }
        
        if(isDiscoveryLayerVisible() == false)
        {
            // Other keys are not consumed while the layer is hidden.
            return false;
        }
        
        return mFocusObj.onKeyDown(keyCode, event);
        
    }
    
    /* **********************************************************************
     *
     * UI Actions
     *
     * **********************************************************************/
    
    
    private boolean pressBackButton()
    {
        // Back is resolved in this order: show a hidden layer, offer exit from the tab bar, go up
        // one page, or scroll to the first row on a top-level page.
        LogUtils.d(TAG + " [FOCUS]", "pressBackButton()");
        
        if(isDiscoveryLayerVisible() == false)
        {
            //    When it's hiding, press it will show the hidden discovery layer.
            showDiscoveryLayer(PrefferedFocusMethod.byDPadKeyBack, 22000L);
            
            // A hidden layer is shown with the same 22-second auto-hide used for key presses, and
            // the key is consumed.
            return true;
        }
        
        if(mTabFragment.getView().hasFocus() == true)
        {
            // Back while the tab bar has focus opens the exit dialog instead of navigating.
            mDialogs.showExitDialog();
            
            return true;
        }
        
        CNBPageNode curNode = PageNavigationManager.getInstance().getCurrentPageNode();
        
        if(curNode == null)
        {
            // Without a current page node, the key is left to the caller.
            return false;
        }
        
        boolean isMovePage = false;
        //  If current page is not a top level page, go back to the upper page.
        if(curNode.isTopLevelNode() == false)
        {
            isMovePage = true;
            // A page below the top level navigates to its parent page.
            PageNavigationManager.getInstance().onClickedBackButton();
        }
        else
        {
            //  If current page is a top level page, go to the first row of the feed.
            mViewPagerFragment.scrollToFirstRowByBackButton();
        }
        
        // The focus helper learns whether a page change happened so it can place focus to match.
        mFocusObj.pressBackButton(isMovePage);
        
        return true;
        
    }
    
    public boolean updateTabbarVisibility()
    {
        // The tab bar shows only when the focus helper asks for it and Fragment.isVisible()
        // reports the pager added, not hidden and with a visible view.
        boolean needToShowTabbar = mFocusObj.doesTabbarNeedToBeVisible() && mViewPagerFragment.isVisible();
        
        LogUtils.d(TAG + " [FOCUS]", "updateTabbarVisibility(),     needToShowTabbar: " + needToShowTabbar);
        
        if(needToShowTabbar == true)
        {
            // The gradient is made visible together with the tab bar, but hiding the tab bar
            // leaves the gradient as it is.
            if(mViewGradient != null)
                mViewGradient.setVisibility(View.VISIBLE);
            
            showFragment(mTabFragment);
        }
        else
        {
            hideFragment(mTabFragment);
        }
        
        return needToShowTabbar;
    }
    
    
    /*
     *   Check if "pageId" is same with current page.
     */
    private boolean isSamePageAsCurrentPage(String pageId)
    {
        // A null id never matches, so callers drop events that carry no page id.
        if(pageId == null)
        {
            return false;
        }
        
        PageNavigationManager pageNaviMgr = PageNavigationManager.getInstance();
        String curPageId = pageNaviMgr.getCurrentPageId();
        
        // With no current page id, nothing matches.
        return ((curPageId != null) && curPageId.equals(pageId));
    }
    
    
    private void showFragment(Fragment fragment)
    {
        if(fragmentManager != null && fragment != null)
        {
            // A transaction is made only for a hidden fragment whose view exists and is not
            // VISIBLE, so repeated calls on a shown fragment do nothing.
            if(fragment.isHidden() && fragment.getView() != null && fragment
                    .getView().getVisibility() != View.VISIBLE)
            {
                LogUtils.d(TAG, "showFragment " + fragment.getClass().getSimpleName());
                // After onSaveInstanceState, commit() throws an IllegalStateException, so
                // commitAllowingStateLoss is used then.
                if(fragmentManager.isStateSaved())
                    fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                else
                    fragmentManager.beginTransaction().show(fragment).commit();
            }
        }
    }
    
    private void hideFragment(Fragment fragment)
    {
        if(fragmentManager != null && fragment != null)
        {
            // No transaction is made when the view is missing or already INVISIBLE.
            if(fragment.getView() != null && fragment.getView().getVisibility()
                    != View.INVISIBLE)
            {
                if(fragmentManager.isStateSaved())
                    fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
                else
                    fragmentManager.beginTransaction().hide(fragment).commit();
            }
        }
    }
    
    @Override
    public void setCallback(DiscoveryInterface.Callback callback)
    {
        // Null is accepted; showDiscoveryLayer checks it before each call.
        mCallback = callback;
    }
}
