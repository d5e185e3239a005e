/*
 * Passes a focus request to the page fragment for the navigation manager's current page. It
 * returns false when there is no current page id or no TabPageInterface fragment is registered for
 * it. Otherwise it returns that fragment's own result.
 */
package com.caldelin.ott.controllers.fragments.tabpages.base;

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;

import java.util.Map;

public class ViewPagerFragment_Focus {
    private static final String TAG = ViewPagerFragment_Focus.class.getSimpleName();
    private ViewPagerFragment mViewPagerFragment;

    public ViewPagerFragment_Focus(ViewPagerFragment viewPagerFragment) {
        mViewPagerFragment = viewPagerFragment;
    }

    public boolean requestFocusToCurrentPage(PrefferedFocusMethod prefferedFocusMethod, Map<String, String> extraInfo){
        CNBPageNode pageNode = PageNavigationManager.getInstance().getCurrentPageNode();
        if (pageNode == null || pageNode.getPageId() == null){
            return false;
        }
        TabPageInterface fragment = mViewPagerFragment.getTabPage(pageNode.getPageId());
        if (fragment == null){
            return false;
        }
        return fragment.requestFocusForPageFragment(prefferedFocusMethod, extraInfo);
    }
}
