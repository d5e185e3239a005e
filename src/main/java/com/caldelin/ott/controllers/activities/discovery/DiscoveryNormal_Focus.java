/*
 * Decides whether focus in the discovery normal layer goes to the tab bar or to the current
 * content page. It keeps a bitmask of event flags in mEventStatus, which lifecycle calls (show or
 * hide layer, page change, main feed received, content load complete, back press, key down, item
 * focused) set or clear, and which later calls read to choose a PrefferedFocusMethod or to leave
 * focus on the tab bar. Most focus changes first call the delegate's updateTabbarVisibility, then
 * TabbarMenuFragment.updateTabarUIAndFocusToCurrentPage and
 * ViewPagerFragment.requestFocusToCurrentPage. hideDiscoveryLayer clears every flag at once.
 */
package com.caldelin.ott.controllers.activities.discovery;

import android.view.KeyEvent;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.ott.controllers.activities.PostMainActivity_Dialogs;
import com.caldelin.ott.controllers.fragments.TabbarMenuFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.PrefferedFocusMethod;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.TabPageInterface;
import com.caldelin.ott.controllers.fragments.tabpages.base.ViewPagerFragment;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is to handle the focus state of discovery normal layer.
 * */
class DiscoveryNormal_Focus {
    private static final String TAG = DiscoveryNormal_Focus.class.getSimpleName();

    /**
     * Each constant owns a distinct bit, so several events can be recorded in one int at once; for
     * example discoveryLayerVisible (0x01) plus completedLoadContents (0x04) gives 0x05.
     */
    private enum Event_Status {
        discoveryLayerVisible(0x01),
        discoveryLayerVisibleAfter10MinsExpire(0x02),
        completedLoadContents(0x04),
        didPageNaviBackButtonProcess(0x08),
        didKeyDownBackButton(0x10),
        didKeyDownAfterPageIsChanged(0x20),
        didUserChangeTabbarByDPad(0x40),
        didMainFeedReceivedBeforeItemFocused(0x80),
        pageLoadedByClickingItem(0x100);

        private int value;

        Event_Status(int value) {
            this.value = value;
        }

        /**
         * Returns a new mask with this bit set and does not change any field, so callers must
         * store the result, as updateEventStatus does.
         */
        int setStatus(int status) {
            return status | value;
        }

        /**
         * Clears only this bit, e.g. 0x05 reset by completedLoadContents (0x04) gives 0x01.
         */
        int resetStatus(int destStatus) {
            return destStatus & ~value;
        }

        /**
         * True only when this bit is present, e.g. (0x05 & 0x04) == 0x04.
         */
        boolean isSet(int status) {
            return (status & value) == value;
        }
    }


    /**
     * Callers use the boolean result to decide whether to refresh the tab bar UI; in onKeyDown a
     * false result sends focus to the content page instead.
     */
    interface Callback {
        boolean updateTabbarVisibility();
    }

    private PostMainActivity_Dialogs mDialogs;
    private ViewPagerFragment mViewPagerFragment;
    private TabbarMenuFragment mTabFragment;
    private Callback mDelegate;

    /**
     * Bitmask of Event_Status bits, starting at 0 (no events); only hideDiscoveryLayer resets all
     * bits together.
     */
    private int mEventStatus = 0;
    /**
     * True until the first updateDiscoveryLayerFocusWhenCompleteLoadContents call; nothing in this
     * class sets it back to true.
     */
    private boolean mIsFirstCompleteLoadContents = true;

    DiscoveryNormal_Focus(Callback delegate, ViewPagerFragment viewPagerFragment, PostMainActivity_Dialogs dialogs,
                          TabbarMenuFragment tabFragment) {
        this.mDelegate = delegate;
        this.mViewPagerFragment = viewPagerFragment;
        this.mDialogs = dialogs;
        this.mTabFragment = tabFragment;
    }

    //-------------------------------------------------------------
    // MARK: - Public methods.
    //-------------------------------------------------------------

    public boolean doesTabbarNeedToBeVisible() {
        // Press the back button in the normal live mode.
        if (Event_Status.didPageNaviBackButtonProcess.isSet(mEventStatus)) {
            return true;
        }

        // While Discovery layer is visible, user changed tabbar focus from content.
        if (Event_Status.didUserChangeTabbarByDPad.isSet(mEventStatus)) {
            return true;
        }

        // Back button press to old page, set tabbar focus.
        boolean isCurPageFromBackButton = PageNavigationManager.getInstance().isCurrentPageFromBackButton();
        // This flag is cleared on each page change and set on each key down, so the back-button
        // and clicked-item rules below hold only until the user presses a key on the new page.
        boolean isDidKeyDownAfterPageIsChanged = Event_Status.didKeyDownAfterPageIsChanged.isSet(mEventStatus);
        if (isCurPageFromBackButton && !isDidKeyDownAfterPageIsChanged) {
            return true;
        }

        // When navigated the page by clicking item in the home page.
        if (Event_Status.pageLoadedByClickingItem.isSet(mEventStatus)
                && !isDidKeyDownAfterPageIsChanged) {
            return true;
        }

        // In the normal case, tab bar visible only when the 1st row of content focused.
        int rowIndex = mViewPagerFragment.getCurrentFocusedRowIndex();
        // Row 0, or any negative index, gives true; a focused row index of 2 gives false.
        return (rowIndex > 0) ? false : true;
    }

    /**
     * Sets the visible flag and sets or clears the 10-minute flag, refreshes the tab bar without
     * focus when the delegate returns true, then asks the content page for focus; if that request
     * fails, the tab bar is given focus instead.
     */
    public void showDiscoveryLayer(PrefferedFocusMethod fm, boolean isAfter10MinsExpired) {
        updateEventStatus(Event_Status.discoveryLayerVisible, true);
        updateEventStatus(Event_Status.discoveryLayerVisibleAfter10MinsExpire, isAfter10MinsExpired);

        LogUtils.d(TAG + " [FOCUS]", "showDiscoveryLayer(),  mehod: " + fm + ", 10minsExpire: " + isAfter10MinsExpired);

        // TabVisibility
        if (mDelegate.updateTabbarVisibility()) {
            mTabFragment.updateTabarUIAndFocusToCurrentPage(false);
        }

        // ContentFocus
        boolean requestContents =  mViewPagerFragment.requestFocusToCurrentPage(fm, null);
        if (!requestContents) {
            mTabFragment.updateTabarUIAndFocusToCurrentPage(true);
        }
    }

    /**
     * Passing null clears every flag, including discoveryLayerVisible, so later load-complete
     * events skip focus handling unless forced.
     */
    public void hideDiscoveryLayer() {
        updateEventStatus(null, true);
    }

    public void updateDiscoveryLayerFocusWhenPageHasBeenChanged(CNBPageNode node, String selectedPageId) {
        // Cleared first so doesTabbarNeedToBeVisible treats the new page as not yet touched by the
        // user.
        updateEventStatus(Event_Status.didKeyDownAfterPageIsChanged, false);

        if (mDialogs.isModalDialogOpening()) {
            return;
        }

        // While this flag is set, focus is left as it is;
        // updateDiscoveryLayerFocusWhenCompleteLoadContents clears the flag.
        if (Event_Status.discoveryLayerVisibleAfter10MinsExpire.isSet(mEventStatus)) {
            // Stay after 10 mins expire.
            return;
        }

        // Update the tab bar visibility.
        mDelegate.updateTabbarVisibility();

        boolean updateContentsFocus = true;
        PrefferedFocusMethod fm = PrefferedFocusMethod.byDefault;

        // A page reached by the back button always focuses content with byPrevPage; otherwise the
        // node data and the page's selected item decide.
        if (PageNavigationManager.getInstance().isCurrentPageFromBackButton()) {
            // Back button press, always move to content view.
            fm = PrefferedFocusMethod.byPrevPage;
        } else {
            // Check the page has additional parameters, which should be moved to start page.
            boolean isExistMoveToStartPage = false;
            if (node != null) {
                Map<String,Object> additionalData = node.getAdditionalData();
                if (additionalData != null) {
                    Object obj = additionalData.get("moveToStartPage");
                    if (obj != null && obj instanceof String) {
                        String val = (String)obj;
                        // Only a String equal to "true" counts; a Boolean value or "TRUE" leaves
                        // the flag false.
                        if (val.equals("true")) {
                            // Focus to content with the default method.
                            isExistMoveToStartPage = true;
                            fm = PrefferedFocusMethod.byDefault;
                        }
                    }
                }
            }

            // Without the start-page request, a page with a selected item focuses that item, and a
            // page without one sends focus to the tab bar.
            TabPageInterface selectedTabPage = mViewPagerFragment.getTabPage(selectedPageId);
            if (!isExistMoveToStartPage) {
                // If page has selected item, request content focus to the selected item.
                if (selectedTabPage != null && selectedTabPage.getSelectedItem() != null) {
                    // Stay at last selected item.
                    updateEventStatus(Event_Status.pageLoadedByClickingItem, true);
                    fm = PrefferedFocusMethod.byClickingItem;
                } else {
                    // No selected item, focus to the tab bar.
                    updateContentsFocus = false;
                }
            }
        }

        // The tab bar takes focus exactly when content focus is skipped, so the two calls never
        // both try to take focus.
        mTabFragment.updateTabarUIAndFocusToCurrentPage(!updateContentsFocus);

        if (updateContentsFocus) {
            mViewPagerFragment.requestFocusToCurrentPage(fm, null);
        }
    }

    /**
     * One-shot flag consumed by the next onItemFocused call.
     */
    public void updateDiscoveryLayerFocusWhenMainFeedReceive() {
        updateEventStatus(Event_Status.didMainFeedReceivedBeforeItemFocused, true);
    }

    public void updateDiscoveryLayerFocusWhenCompleteLoadContents(RowsFragment rowsFragment, boolean forceUpdateFocus) {
        updateEventStatus(Event_Status.completedLoadContents, true);

        boolean isFirstCompleteLoadContents = mIsFirstCompleteLoadContents;
        // The first-load value is captured before clearing, so only the very first completed load
        // counts as first.
        mIsFirstCompleteLoadContents = false;

        boolean isDiscoveryLaunchSinceLastVisible = Event_Status.discoveryLayerVisibleAfter10MinsExpire.isSet(mEventStatus);
        // Read and then cleared before the early returns below, so the expiry influences only this
        // one load.
        updateEventStatus(Event_Status.discoveryLayerVisibleAfter10MinsExpire, false);

        // forceUpdateFocus bypasses both the visibility check and the modal dialog check.
        if (!Event_Status.discoveryLayerVisible.isSet(mEventStatus) && !forceUpdateFocus) {
            // We can't update focus when discovery normal layer is not visible.
            return;
        }

        if (mDialogs.isModalDialogOpening() && !forceUpdateFocus) {
            LogUtils.d(TAG + " [FOCUS]", "updateDiscoveryLayerFocusWhenCompleteLoadContents(),  isModalDialogOpening() return true");
            return;
        }

        // Update the tab bar visibility.
        if (mDelegate.updateTabbarVisibility()) {
            LogUtils.d(TAG + " [FOCUS]", "updateDiscoveryLayerFocusWhenCompleteLoadContents(),"
                    + "  updateTabbarVisibility() return true.");

            if (mTabFragment.getView() != null) {
                // The tab bar keeps whatever focus state its view currently has.
                mTabFragment.updateTabarUIAndFocusToCurrentPage(mTabFragment.getView().hasFocus());
            }
        }

        ///////////////////////////////////////////////////////////
        // Content focus.
        ///////////////////////////////////////////////////////////
        boolean isPrevPage = PageNavigationManager.getInstance().isCurrentPageFromBackButton();
        // The back-button marker is read and then reset, so only the first load after a back
        // navigation is treated as a previous page.
        PageNavigationManager.getInstance().resetIsCurrentPageFromBackButton();
        CNBBaseItem curSelItem = rowsFragment.getSelectedItem();
        LogUtils.d(TAG + " [FOCUS]", "updateDiscoveryLayerFocusWhenCompleteLoadContents(),"
                + "  pageId: " + rowsFragment.mPageId
                + ", isPrevPage: " + isPrevPage);

        // Any one condition moves focus to content; e.g. a second load with no selected item, no
        // expiry, no back navigation and a focused tab bar view gives false, leaving focus on the
        // tab bar.
        boolean shouldMoveToContent = (curSelItem != null)
                || (isFirstCompleteLoadContents)
                || (isDiscoveryLaunchSinceLastVisible)
                || (isPrevPage)
                || (mTabFragment.getView() != null && !mTabFragment.getView().hasFocus());

        if (shouldMoveToContent) {
            mTabFragment.updateTabarUIAndFocusToCurrentPage(false);

            // Passes the reasons as "true" or "false" strings plus the current page id;
            // String.valueOf turns a null id into "null".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("isFirstCompleteLoadContents", String.valueOf(isFirstCompleteLoadContents));
            params.put("isDiscoveryLaunchSinceLastVisible", String.valueOf(isDiscoveryLaunchSinceLastVisible));
            params.put("isPrevPage", String.valueOf(isPrevPage));
            params.put("curPage", String.valueOf(PageNavigationManager.getInstance().getCurrentPageId()));

            PrefferedFocusMethod fm = PrefferedFocusMethod.byCompleteLoadContents;
            mViewPagerFragment.requestFocusToCurrentPage(fm, params);
        }
    }

    public void pressBackButton(boolean isPageProcess) {
        updateEventStatus(Event_Status.didKeyDownBackButton, true);
        // Records whether page navigation handled this back press; doesTabbarNeedToBeVisible
        // returns true while it stays set, until the next key down.
        updateEventStatus(Event_Status.didPageNaviBackButtonProcess, isPageProcess);
        updateEventStatus(Event_Status.didUserChangeTabbarByDPad, false);

        if (mDelegate.updateTabbarVisibility()) {
            // Following the key handling below, true moves focus to the tab bar, so the tab bar is
            // focused only when page navigation did not handle the back press.
            mTabFragment.updateTabarUIAndFocusToCurrentPage(!isPageProcess);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Every key press marks that the user acted on the current page and clears the back-button
        // and tab-bar D-pad flags.
        updateEventStatus(Event_Status.didKeyDownAfterPageIsChanged, true);
        updateEventStatus(Event_Status.didUserChangeTabbarByDPad, false);
        updateEventStatus(Event_Status.didKeyDownBackButton, false);
        updateEventStatus(Event_Status.didPageNaviBackButtonProcess, false);

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // UP on the first content row moves focus to the tab bar; on other rows it only brings
            // focus back to the content page if that page has lost it.
            if (mViewPagerFragment.getCurrentFocusedRowIndex() == 0) {
                // When user pressed UP key on the first content row, move focus to the tab bar.
                mDelegate.updateTabbarVisibility();
                mTabFragment.updateTabarUIAndFocusToCurrentPage(true);
            } else {
                if (!mViewPagerFragment.getView().hasFocus()) {
                    mTabFragment.updateTabarUIAndFocusToCurrentPage(false);
                    ret = mViewPagerFragment.requestFocusToCurrentPage(PrefferedFocusMethod.byDefault, null);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            String selectedPageID = PageNavigationManager.getInstance().getCurrentPageId();
            if (mTabFragment.getView().hasFocus()) {
                // When user pressed DOWN key on top menu, tabbar no need to be set on focus!
                mTabFragment.updateTabarUIAndFocusToCurrentPage(false);
                // DOWN from the tab bar moves focus into content, and the key counts as consumed
                // only if the focus request succeeds.
                return mViewPagerFragment.requestFocusToCurrentPage(PrefferedFocusMethod.byDPadKeyDown, null);
            }
        } else if (mTabFragment.getView().hasFocus() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Set this flag to exclude LEFT, RIGHT KEY.
            updateEventStatus(Event_Status.didUserChangeTabbarByDPad, true);
            // LEFT or RIGHT on the tab bar is recorded so doesTabbarNeedToBeVisible keeps the tab
            // bar shown, and the key is left unconsumed for the tab bar to handle.
            return false;
        } else if (mViewPagerFragment.needToIgnoreDPad(keyCode)) {
            // Need to exclude features.
            return ret;
        }

        // If the content page has no focus, the delegate's result decides where focus goes: false
        // sends it to content and true sends it to the tab bar.
        if (!mViewPagerFragment.getView().hasFocus()) {
            if (!mDelegate.updateTabbarVisibility()) {
                mTabFragment.updateTabarUIAndFocusToCurrentPage(false);
                return mViewPagerFragment.requestFocusToCurrentPage(PrefferedFocusMethod.byDPadKeyDown, null);
            } else {
                // Tab bar has focus.
                mTabFragment.updateTabarUIAndFocusToCurrentPage(true);
            }
        }

        // Doesn't consume this event.
        return false;
    }

    public boolean onItemFocused(TabPageInterface tabPage, int rowIndex, int colIndex) {
        mDelegate.updateTabbarVisibility();

        // Read once and cleared, so the filter below applies only to the first focus event after a
        // main feed arrives.
        boolean isDidMainFeedReceivedBeforeItemFocused = Event_Status.didMainFeedReceivedBeforeItemFocused.isSet(mEventStatus);
        updateEventStatus(Event_Status.didMainFeedReceivedBeforeItemFocused, false);

        // After the main feed is received, only focusing events
        // from the live tab are accepted; events from other tabs are skipped.
        if (isDidMainFeedReceivedBeforeItemFocused
                && !TabMenusUtil.TabMenus.tabLive.toString().equals(tabPage.getPageId())) {
            // Only the page whose id equals the tabLive menu name is accepted while the flag was
            // set; focus events from other tabs return false.
            return false;
        }

        return true;
    }

    public void onFeedRequestFailure(RowsFragment rowsFragment, int httpStatusCode) {
        // Updating tab menu visibility when receiving result from API call is failure.
        if (httpStatusCode == 400 && mDelegate.updateTabbarVisibility()) {
            mTabFragment.updateTabarUIAndFocusToCurrentPage(false);
        }
    }

    //-------------------------------------------------------------
    // MARK: - Private methods.
    //-------------------------------------------------------------

    private void updateEventStatus(Event_Status status, boolean isSetEvent) {
        // A null status clears all bits at once; isSetEvent is ignored in that case.
        if (status == null) {
            mEventStatus = 0;
            return;
        }

        if (isSetEvent) {
            mEventStatus = status.setStatus(mEventStatus);
        } else {
            mEventStatus = status.resetStatus(mEventStatus);
        }
    }
}
