/*
 * Declares the contract an activity uses to drive a discovery layer made of a tab bar fragment, a
 * view pager fragment and a gradient view. DiscoveryNormal implements it by showing and hiding
 * these parts, and DiscoveryFBPortal implements it by keeping them hidden. Lifecycle, key, feed
 * and focus events are forwarded to the implementation, which decides whether the layer shows and
 * where focus goes.
 */
package com.caldelin.ott.controllers.activities.discovery;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.ott.controllers.activities.PostMainActivity_CoachMark;
import com.caldelin.ott.controllers.activities.PostMainActivity_Dialogs;
import com.caldelin.ott.controllers.activities.PostMainActivity_VPA;
import com.caldelin.ott.controllers.fragments.TabbarMenuFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.PrefferedFocusMethod;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.TabPageInterface;
import com.caldelin.ott.controllers.fragments.tabpages.base.ViewPagerFragment;

public interface DiscoveryInterface
{
    
    /**
     * DiscoveryNormal invokes didDiscoveryLayerAppear on each successful showDiscoveryLayer, after
     * page navigation and the feed refresh have been started.
     */
    interface Callback
    {
        void didDiscoveryLayerAppear();
    }
    
    void setCallback(Callback callback);
    
    
    /**
     * In DiscoveryNormal this must run before onResume, show, hide or onKeyDown, because it stores
     * the dialogs and coach mark and creates the focus helper that those methods use.
     */
    void setUiElements(
            TabbarMenuFragment tabFragment,
            ViewPagerFragment viewPagerFragment,
            View viewGradient,
            PostMainActivity_CoachMark coachMark,
            PostMainActivity_Dialogs dialogs, PostMainActivity_VPA vpa);
    
    boolean isDiscoveryLayerVisible();
    
    /**
     * In DiscoveryNormal a positive duration schedules an automatic hide after that many
     * milliseconds; zero or less leaves the layer shown until something hides it.
     */
    void showDiscoveryLayer(PrefferedFocusMethod prefferedFocusMethod, long millisecsUntilStaysForTime);
    
    
    void scheduleDiscoveryLayerHideEvent(Long aLong);
    
    void updateDiscoveryLayerFocusWhenPageHasBeenChanged(CNBPageNode doesHaveAutoSlideNode, String nowPlayingPageId);
    
    void updateDiscoveryLayerFocusWhenMainFeedReceive(RowsFragment rowsFragment);
    
    void updateDiscoveryLayerFocusWhenCompleteLoadContents(RowsFragment rowsFragment, boolean isEmptyAll);
    
    
    boolean onItemFocused(TabPageInterface tabPageInterface, int rowIndex, int colIndex);
    
    void didFocusedRowIndexChanged(int rowIndex);
    
    void onFeedRequestFailure(RowsFragment rowsFragment, int resultCode);
    
    void onResume(Context context);
    
    void onPause();
    
    boolean onKeyDown(int keyCode, KeyEvent event);
    
    void hideDiscoveryLayer();
}
