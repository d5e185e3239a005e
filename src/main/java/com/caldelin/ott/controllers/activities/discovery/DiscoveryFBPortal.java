/*
 * Stands in for the discovery layer where it must never appear. setUiElements hides the tab bar,
 * the view pager and the gradient. The layer always reports itself as not visible, and onKeyDown
 * never consumes a key. onItemFocused always returns true, and every other method does nothing, so
 * no timer, fragment transaction or focus change is ever started.
 */
package com.caldelin.ott.controllers.activities.discovery;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.ott.controllers.activities.PostMainActivity_CoachMark;
import com.caldelin.ott.controllers.activities.PostMainActivity_Dialogs;
import com.caldelin.ott.controllers.activities.PostMainActivity_VPA;
import com.caldelin.ott.controllers.fragments.TabbarMenuFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.PrefferedFocusMethod;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.TabPageInterface;
import com.caldelin.ott.controllers.fragments.tabpages.base.ViewPagerFragment;

public class DiscoveryFBPortal implements DiscoveryInterface
{
    /**
     * The fragment manager is ignored, because this class never runs a fragment transaction.
     */
    public DiscoveryFBPortal(FragmentManager fragmentManager)
    {
    }
    
    @Override
    public void setCallback(Callback callback)
    {
    }
    
    @Override
    public void setUiElements(TabbarMenuFragment tabFragment, ViewPagerFragment viewPagerFragment, View viewGradient,
            PostMainActivity_CoachMark coachMark,
            PostMainActivity_Dialogs dialogs, PostMainActivity_VPA vpa)
    {
        // The three views are hidden directly rather than through fragment transactions; both
        // fragments must already have views, or getView() returns null and this throws.
        tabFragment.getView().setVisibility(View.INVISIBLE);
        viewPagerFragment.getView().setVisibility(View.INVISIBLE);
        viewGradient.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public boolean isDiscoveryLayerVisible()
    {
        // Always false, because nothing here ever makes the layer visible.
        return false;
    }
    
    @Override
    public void showDiscoveryLayer(PrefferedFocusMethod prefferedFocusMethod, long millisecsUntilStaysForTime)
    {
    }
    
    @Override
    public void scheduleDiscoveryLayerHideEvent(Long millisecondsToHide)
    {
    }
    
    @Override
    public void updateDiscoveryLayerFocusWhenPageHasBeenChanged(CNBPageNode cnbPageNode, String pageId)
    {
    }
    
    @Override
    public void updateDiscoveryLayerFocusWhenMainFeedReceive(RowsFragment rowsFragment)
    {
    }
    
    @Override
    public void updateDiscoveryLayerFocusWhenCompleteLoadContents(RowsFragment rowsFragment, boolean isEmptyAll)
    {
    }
    
    @Override
    public boolean onItemFocused(TabPageInterface tabPageInterface, int rowIndex, int colIndex)
    {
        // Always true, whatever page, row or column is passed in.
        return true;
    }
    
    @Override
    public void didFocusedRowIndexChanged(int rowIndex)
    {
    }
    
    @Override
    public void onFeedRequestFailure(RowsFragment rowsFragment, int resultCode)
    {
    }
    
    @Override
    public void onResume(Context context)
    {
    }
    
    @Override
    public void onPause()
    {
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // If it wants to stop the event for global key event, then return TRUE.
        
        return false;
        
    }
    
    @Override
    public void hideDiscoveryLayer()
    {
    }
    
    
}
