/*
 * Builds a row of text tabs from the parallel id and string arrays in TabMenusUtil and styles
 * whichever tab holds focus. When a tab gains focus it is highlighted and stored as
 * activeTabMenuIndex, and callback is told only if it differs from the last focused tab.
 * updateTabarUIAndFocusToCurrentPage lets the host sync the row to TabMenusUtil's active index and
 * can move focus there, which fires the same focus listener.
 */
package com.caldelin.ott.controllers.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.utils.FontUtils;

public class TabbarMenuFragment extends Fragment {
    private static final String TAG = "TabbarMenuFragment";

    private TextView[] tabbarMenu;
    public interface Callback {
        void didTabMenuChange(int tabIndex);
    }
    /**
     * Public field set by the host; while it is null, focus changes still restyle the tabs but are
     * not reported.
     */
    public Callback callback;

    /**
     * Starts at 0, so the first time tab 0 gains focus no change is reported.
     */
    private Integer activeTabMenuIndex = 0;

    //region onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tabbar_menu, container, false);

        final Activity curActivity = getActivity();

        final int[] menuResourceIds = TabMenusUtil.getMenuResourceIds();
        final int[] menuStrs = TabMenusUtil.getMenuStrs();

        // menuStrs is read with the same index, so it must hold at least as many entries as
        // menuResourceIds, and each id must name a TextView in this layout.
        tabbarMenu = new TextView[menuResourceIds.length];
        for (int i = 0; i < menuResourceIds.length; i++) {
            View menuItem = rootView.findViewById(menuResourceIds[i]);

            tabbarMenu[i] = (TextView) menuItem;

            String menuTxt = curActivity.getString(menuStrs[i]);
            tabbarMenu[i].setText(menuTxt);

            tabbarMenu[i].setTypeface(FontUtils.getProximaNovaRegular(curActivity));

            final int tabIndex = i;
            menuItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    LogUtils.d(TAG, "onFocusChange, hasFocus=" + hasFocus + ", tabIndex=" + tabIndex);
                    if (hasFocus) {
                        highlightActiveTab(curActivity, tabIndex, true);

                        if (callback != null) {
                            // Only a move to a different tab is reported; focusing tab 2 again
                            // while 2 is stored stays silent.
                            if (activeTabMenuIndex.intValue() != tabIndex) {
                                callback.didTabMenuChange(tabIndex);
                            }
                        }
                        // This is updated even when callback is null, so a callback set later
                        // compares against the real last tab.
                        activeTabMenuIndex = Integer.valueOf(tabIndex);
                    }
                }
            });
        }

        return rootView;
    }
    //endregion


    //region onDestroy
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //endregion


    //region Local Helper functions
    private void highlightActiveTab(final Context context, int tabIndex, boolean doRequestFouse) {
        if (tabbarMenu == null || tabbarMenu.length == 0) {
            return;
        }

        LogUtils.d(TAG + " [FOCUS]", "highlightActiveTab, tabIndex: "+ tabIndex + ", focused: " + doRequestFouse);

        for (int i = 0; i < tabbarMenu.length; i++) {
            // The underline shows only on the chosen tab and only when focus is requested;
            // resource 0 clears the background of every other tab.
            int underLineVisibility = (i == tabIndex && doRequestFouse) ? R.drawable.navbar_underline : 0;
            int menuTxtColor = (i == tabIndex) ? R.color.tab_menu_focus : R.color.tab_menu_unfocus;
            // Without a context the colors and fonts are left as they are, but the underline is
            // still updated.
            if (context != null) {
                Typeface typeface = (i == tabIndex) ? FontUtils.getProximaNovaSemibold(context) : FontUtils.getProximaNovaRegular(context);
                tabbarMenu[i].setTypeface(typeface);
                tabbarMenu[i].setTextColor(ContextCompat.getColor(context, menuTxtColor));
            }
            tabbarMenu[i].setBackgroundResource(underLineVisibility);
        }
    }
    //endregion


    //region Public functions
    public void updateTabarUIAndFocusToCurrentPage(boolean requestFocus) {
        int tabIndex = TabMenusUtil.getActiveTabbarIndex();
        // tabbarMenu is built in onCreateView, so this relies on the view already existing; an
        // index outside the row is ignored.
        if (tabIndex < 0 || tabIndex >= tabbarMenu.length) {
            return;
        }

        LogUtils.d(TAG + " [FOCUS]", "updateTabarUIAndFocusToCurrentPage(),  tabIndex=" + tabIndex + ", withFocus: " + requestFocus);
        if (requestFocus) {
            // If the tab was not already focused, this fires its focus listener, which highlights
            // it and may call didTabMenuChange before the highlight below runs again.
            tabbarMenu[tabIndex].requestFocus();
        }
        highlightActiveTab(getActivity(), tabIndex, requestFocus);
    }
    //endregion
}
