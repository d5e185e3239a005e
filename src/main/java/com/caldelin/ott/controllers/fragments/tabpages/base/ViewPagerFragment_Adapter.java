/*
 * Maps pager positions to page ids through TabMenusUtil and creates each tab page fragment on
 * first request. Each fragment is cached by page id, so later lookups return the same instance.
 * Registering a fragment wires it back to the owning ViewPagerFragment, which also registers its
 * component pages here directly. Registering the news tab posts a delayed broadcast.
 */
package com.caldelin.ott.controllers.fragments.tabpages.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;

import java.util.HashMap;
import java.util.Map;

public class ViewPagerFragment_Adapter extends FragmentPagerAdapter {
    private static final String TAG = ViewPagerFragment_Adapter.class.getSimpleName();
    public static final String BROADCAST_FIRST_TOPPAGE_CREATED = "BROADCAST_FIRST_TOPPAGE_CREATED";

    /**
     * Holds every registered page, including component pages that have no pager position.
     * Registering the same id again replaces the entry.
     */
    private Map<String, Fragment> mFragmentMap = new HashMap<>();
    private ViewPagerFragment mViewPagerFragment;

    ViewPagerFragment_Adapter(ViewPagerFragment viewPagerFragment, FragmentManager fm) {
        super(fm);
        mViewPagerFragment = viewPagerFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the cached fragment when its id is already registered. Otherwise it creates one,
        // registers it, and sets its page id when it is a RowsFragment.
        String pageId = TabMenusUtil.getPageId(position);
        Fragment fragment = mFragmentMap.get(pageId);
        if (fragment == null) {
            fragment = TabMenusUtil.createTabPageFragment(pageId);
            registerFragment(pageId, fragment);

            if (fragment instanceof RowsFragment) {
                ((RowsFragment) fragment).mPageId = pageId;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is the number of entries in the tab bar order.
        return TabMenusUtil.getTabBarOrderArray().length;
    }

    /**
     * Makes the owning ViewPagerFragment both the event delegate and the RowsFragment callback,
     * then stores the fragment under its id.
     */
    void registerFragment(String pageId, Fragment fragment) {
        LogUtils.d(TAG, "registerFragment  pageId = " + pageId);
        if (fragment instanceof TabPageInterface) {
            ((TabPageInterface) fragment).setUserEventDelegate(mViewPagerFragment, pageId);
        }

        if (fragment instanceof RowsFragment) {
            ((RowsFragment) fragment).mCallback = mViewPagerFragment;
        }

        mFragmentMap.put(pageId, fragment);

        // getItem only registers missing ids, so through the pager this fires once per adapter,
        // when the news tab is first created.
        if (pageId.equals(TabMenusUtil.TabMenus.tabNews.toString())) {
            sendBroadcastForFirstTopLevelPage();
        }
    }

    Fragment getPageFragment(String pageId) {
        if (pageId == null) return null;
        return mFragmentMap.get(pageId);
    }

    private void sendBroadcastForFirstTopLevelPage(){
        Handler oHandler = new Handler(Looper.getMainLooper());
        // Sent 100 ms later on the main thread. If the owning fragment has lost its context by
        // then, nothing is sent.
        oHandler.postDelayed(new Runnable() {
            public void run() {
                Intent broadcastIntentForHeightReady = new Intent(BROADCAST_FIRST_TOPPAGE_CREATED);
                Context context = mViewPagerFragment.getContext();
                if (context != null) {
                    context.sendBroadcast(broadcastIntentForHeightReady);
                }
            }
        }, 100);
    }
}
