/*
 * Drives the on-video overlay of VPA items and its coach-mark hint for a host activity. The host
 * builds it, then calls initializeVPA to attach the feed manager and the VPA fragment. It must
 * also pass the player fragment through setVideoPlayerFragment before feed updates can show
 * anything. Feed updates arrive in vpa_didFeedUpdate, which filters the items, refreshes the
 * fragment and may open the stack; the ad-break callbacks hide and restore it, and onKeyDown
 * handles BACK and D-pad keys. Opening the stack starts a timed auto-hide, each hide of the stack
 * tries to show the coach mark, and the coach mark hides itself after 3 seconds; shared visibility
 * flags decide what each path may do.
 */
package com.caldelin.ott.controllers.activities;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAManager;
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAManagerCallback;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.fragments.VPAFragment;
import com.caldelin.ott.controllers.fragments.VideoPlayerFragment;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.models.managers.VPAManager;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.videoplayer.VideoPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostMainActivity_VPA implements CNBVPAManagerCallback, VPAFragment.Callback {
    private static final String TAG = PostMainActivity_VPA.class.getSimpleName();

    private CNBVPAManager cnbvpaManager;
    private FragmentActivity mActivity;
    private VideoPlayerFragment mVideoPlayerFragment;
    private VPAFragment mVPAFragment;
    private VPAManager vpaManager;
    private boolean mIsVPAStackVisible; // keep track of whether the VPA stack is visible or not
    private boolean mIsVPACoachMarkVisible; // Keep track of if the VPA Coach Mark is visible or not
    private boolean mIsVPAAwakenByKey; // Whether VPA was awaken by pressing Key Up
    private boolean mIsVPAHiddenAtAdBreak; // Keep track whether the VPA is hidden when an ad break occurs
    private boolean mIsDiscoveryLayerVisible; // keep track whether the Discovery Layer is displaying above other views
    private int mManuallyOpenVPAStackCount; // Count how many times user manually open VPA stack. This is used for limiting number of times it displays the VPA coach mark

    private FrameLayout flVPACoachMarkLayout;
    private TextView tvVPACoachSwipe;
    private TextView tvVPACoachForAlerts;
    private ImageView ivVPACoachIcon;

    /**
     * Each handler and runnable pair holds the single pending timer for the coach mark or for the
     * stack; the reset methods cancel the runnable and null both, so starting a timer again never
     * leaves an earlier one pending.
     */
    private Handler mHideVPACoachMarkHandler;
    private Runnable mHideVPACoachMarkRunnable;
    private Handler mHideVPAStackHandler;
    private Runnable mHideVPAStackRunnable;

    /**
     * Snapshot of the items last shown by an automatic display, compared in showingDifferently so
     * that an unchanged feed does not reopen the stack; manual key-up displays do not update it.
     */
    private List<CNBVPAItem> currentShowingVPAItems = new ArrayList<>();

    /**
     * Expects the activity layout to be inflated already, since the coach-mark views are looked up
     * here and used directly later; the coach mark starts hidden and its icon is picked for Fire
     * TV or for other Android TV devices.
     */
    public PostMainActivity_VPA(FragmentActivity activity) {
        flVPACoachMarkLayout = activity.findViewById(R.id.flVPACoachMark);
        tvVPACoachSwipe = activity.findViewById(R.id.tvVPACoachSwipe);
        tvVPACoachForAlerts = activity.findViewById(R.id.tvVPACoachForAlerts);
        ivVPACoachIcon = activity.findViewById(R.id.ivVPACoachIcon);

        Typeface tfRegular = FontUtils.getProximaNovaRegular(activity);
        tvVPACoachSwipe.setTypeface(tfRegular);
        tvVPACoachForAlerts.setTypeface(tfRegular);

        flVPACoachMarkLayout.requestLayout();
        flVPACoachMarkLayout.setVisibility(View.GONE);

        if (CNCDeviceUtil.isFireTV()) {
            ivVPACoachIcon.setImageResource(R.drawable.vpa_coachmark_firetv);
        } else {
            ivVPACoachIcon.setImageResource(R.drawable.vpa_coachmark_androidtv);
        }

        mIsVPAStackVisible = false;
        mIsVPACoachMarkVisible = false;
        mIsVPAAwakenByKey = false;
        mIsVPAHiddenAtAdBreak = false;
        mIsDiscoveryLayerVisible = false;
        mManuallyOpenVPAStackCount = 0;
    }

    /**
     * Creates the business-logic VPA manager only when the running app is the OTT kind, and
     * registers this object as its callback so that feed requests and updates come back here. The
     * player fragment is cleared, so feed updates only hide the stack until setVideoPlayerFragment
     * is called.
     */
    public void initializeVPA(FragmentActivity activity) {
        CNBApp app = CNBAppManager.getApp();
        if (app instanceof CNBAppOTT) {
            cnbvpaManager = new CNBVPAManager(this);
            cnbvpaManager.setVPACallback(this);
            ((CNBAppOTT) app).setVpaManager(cnbvpaManager);
        }

        mActivity = activity;

        vpaManager = VPAManager.getInstance();

        mVPAFragment = (VPAFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_vpa_list);

        if (mVPAFragment != null) {
            mVPAFragment.setCallBack(this);
            mVPAFragment.hideVPAFragment();
            mIsVPAStackVisible = false;
        } else {
            LogUtils.d(TAG, "VPA FRAGMENT IS NULL");
        }

        mVideoPlayerFragment = null;
    }

    @Override
    public void vpa_requestVPAFeed(String feedName) {
        // The feed name is ignored; every request goes to the singleton VPAManager.
        vpaManager.request();
    }

    @Override
    public void vpa_didFeedUpdate(List<? extends CNBVPAItem> newItems) {
        // first validate each VPA item with the videoplayer currently playing item.
        final List<CNBVPAItem> pickedItems = new ArrayList<>();
        // Slugs already picked, used to drop later items that point to the same channel.
        List<String> targetSlugList = new ArrayList<>();

        if (mVideoPlayerFragment != null) {
            final CNBVideoItem nowPlayingItem = PageNavigationManager.getInstance().getNowPlayingVideoItem();

            // Without a now-playing item nothing can be filtered, so the update is dropped and the
            // fragment and flags stay as they were.
            if (nowPlayingItem == null) {
                return;
            }

            LogUtils.d(TAG, "  -- Current channel dai=" + nowPlayingItem.getDaiAssetId() + ", channel slug=" +
                    nowPlayingItem.getChannelSlug() + ", slug=" + nowPlayingItem.getSlug());

            // skip VPA items without a slug, with a duplicate slug, or pointing to the current playing item
            for (CNBVPAItem item : newItems) {
                String targetSlug = item.getDestinationChannelSlug();

                // Example: with the current slug c and a feed whose slugs are a, null, a, c, b,
                // the picked items are the first a and b.
                if (targetSlug != null && !targetSlugList.contains(targetSlug) &&
                        // Excluding the one which points to the currently playing item.
                        !targetSlug.equals(nowPlayingItem.getSlug())) {

                    LogUtils.d(TAG, "  -- Adding " + targetSlug);
                    pickedItems.add(item);
                    targetSlugList.add(targetSlug);

                    // At most four items are kept, and the rest of the feed is not examined.
                    if (pickedItems.size() >= 4) {
                        break;
                    }
                }
            }

            if (!pickedItems.isEmpty()) {
                mVPAFragment.setNoAlerts(false);
                mVPAFragment.updateVPAList(pickedItems);
                TrackingUtils.setCurrentVPAItems(pickedItems);

                // Automatic display needs no pending key-up request, no live ad in the player and
                // the current channel in the enabled list. The full unfiltered feed, not the
                // picked list, is copied into VPAManager.
                if (!mIsVPAAwakenByKey && !mVideoPlayerFragment.isPlayingLiveAds() && channelEnabled(nowPlayingItem)) {
                    vpaManager.copyVPAItems(newItems);

                    // The stack opens only when the picked items differ from those last
                    // auto-shown, so repeated identical feeds do not reopen it.
                    if (showingDifferently(pickedItems)) {
                        vpaManager.vpaEvent_autoDisplay(setTrackingParams());
                        showVPAStack(); // Process to show VPA UI
                        updateShowingVPAItems(pickedItems);
                    }

                } else if (mIsVPAAwakenByKey && !isPlayingAds()) { // user press KEY_UP to show VPA stack
                    vpaManager.vpaEvent_manualDisplay(setTrackingParams());
                    showVPAStack(); // Process to show VPA UI
                    mIsVPAAwakenByKey = false;
                }
            } else {
                LogUtils.d(TAG, "  -- vpa_didFeedUpdate VPA list is empty");
                vpaManager.clearVPAItems();

                mVPAFragment.setNoAlerts(true);
                mVPAFragment.clearVPAList();

                // The stack is still opened for a key-up request after setNoAlerts(true), so the
                // user sees the empty state instead of nothing.
                if (mIsVPAAwakenByKey && !isPlayingAds()) { // User press KEY_UP but there is no VPA items to show --> (mIsVPAAwakenByKey == true)
                    showVPAStack();
                    mIsVPAAwakenByKey = false;
                }
            }

        } else {
            LogUtils.d(TAG, "  -- Video player fragment is null");
            // The stack is hidden directly here rather than through hideVPAStack, because that
            // method calls into the player fragment.
            mVPAFragment.hideVPAFragment();
            mIsVPAStackVisible = false;
        }
    }

    @Override
    public void vpa_needAutoShowUI(final List<? extends CNBVPAItem> vpaItems) {
        // Only re-display VPA UI if it was dismissed because of an ad break appears on Main Video Player
        if (!mIsVPAStackVisible && !mIsDiscoveryLayerVisible && mIsVPAHiddenAtAdBreak) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    showVPAStack();

                }
            }, 1500);
        }
    }

    @Override
    public void vpa_needAutoHideUI() {
        // Marks the hide as caused by an ad break so that vpa_needAutoShowUI may restore it later;
        // nothing is marked when the stack was not visible.
        if (mIsVPAStackVisible) {
            hideVPAStack();
            mIsVPAHiddenAtAdBreak = true;
        }
    }

    /*------------------------------------------------
    ---------------- Internal methods ----------------
    ------------------------------------------------*/

    private boolean isPlayingAds() {
        // Checks the active player from VideoPlayerManager rather than the stored player fragment.
        return VideoPlayerManager.getInstance().getActiveVideoPlayer().isPlayingAds();
    }

    private void showVPAStack() {
        // Opens only when the fragment is not already visible, no discovery layer is showing and
        // the player is not in a live ad. Each successful open clears the ad-break flag, so a
        // later auto-show does not repeat it.
        if ((mVPAFragment == null || !mVPAFragment.isVisible()) && !mIsDiscoveryLayerVisible && !mVideoPlayerFragment.isPlayingLiveAds()) {
            mIsVPAHiddenAtAdBreak = false;

            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoPlayerFragment.setVPAShowing(true);

                        mVPAFragment.showVPAFragment();
                        mIsVPAStackVisible = true;

                        // Every open restarts the auto-dismiss timer, replacing any earlier one.
                        autoHideVPAStack();
                    }
                });
            }
        }
    }

    @Override
    public void hideVPAStack() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoPlayerFragment.setVPAShowing(false);

                    // Cancels the pending auto-dismiss so it cannot fire after a manual or
                    // ad-break hide.
                    resetVPAStackAutoHideHandler();

                    mVPAFragment.hideVPAFragment();
                    mIsVPAStackVisible = false;

                    // Every hide, whether by BACK, by timer or for an ad break, tries to show the
                    // coach mark; showVPACoachMark limits how often it appears.
                    showVPACoachMark();
                }
            });
        }
    }

    /**
     * Compares the lists item by item, in order, by headline and destination slug. Example: shown
     * items A, B against new items B, A give true at index 0; the same two items in the same order
     * give false.
     */
    private boolean showingDifferently(List<CNBVPAItem> newItems) {
        if (currentShowingVPAItems == null && newItems != null && !newItems.isEmpty()) {
            //Is currently not showing VPA, new items need to be updated.
            return true;
        }

        if (currentShowingVPAItems.size() != newItems.size()) {
            //Totals are not equal
            return true;
        }

        for (int i = 0; i < currentShowingVPAItems.size(); i++) {
            CNBVPAItem currentItem = currentShowingVPAItems.get(i);
            CNBVPAItem newItem = newItems.get(i);

            if (!currentItem.getHeadline().equals(newItem.getHeadline()) || !currentItem.getDestinationChannelSlug().equals(newItem.getDestinationChannelSlug())) {
                // These are not the same because headline or channel are not equal.
                return true;
            }
        }

        return false;
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, so later changes to that
     * list do not alter the snapshot.
     */
    private void updateShowingVPAItems(List<CNBVPAItem> newItems) {
        if (currentShowingVPAItems != null) {
            currentShowingVPAItems.clear();
            for (int i = 0; i < newItems.size(); i++) {
                currentShowingVPAItems.add(newItems.get(i));
            }
        }
    }

    private void showVPACoachMark() {
        if (!mIsVPACoachMarkVisible && !mIsDiscoveryLayerVisible) {
            // The count goes up with each key-up open in onKeyDown; after the fourth such open it
            // is 4, and the coach mark is no longer shown.
            if (mManuallyOpenVPAStackCount > 3) {
                return;
            }

            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flVPACoachMarkLayout.setVisibility(View.VISIBLE);
                        flVPACoachMarkLayout.requestLayout();

                        mIsVPACoachMarkVisible = true;

                        autoHideVPACoachMark();
                    }
                });
            }
        }
    }

    private void hideVPACoachMark() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flVPACoachMarkLayout.setVisibility(View.GONE);

                    mIsVPACoachMarkVisible = false;
                }
            });
        }
    }

    private void resetVPACoachMarkAutoHideHandler() {
        if (mHideVPACoachMarkHandler != null) {
            mHideVPACoachMarkHandler.removeCallbacks(mHideVPACoachMarkRunnable);
        }

        mHideVPACoachMarkHandler = null;
        mHideVPACoachMarkRunnable = null;
    }

    private void autoHideVPACoachMark() {
        // Cancels an earlier pending hide so that the 3-second window restarts from this show.
        resetVPACoachMarkAutoHideHandler();

        mHideVPACoachMarkRunnable = new Runnable() {
            @Override
            public void run() {
                flVPACoachMarkLayout.setVisibility(View.GONE);

                mIsVPACoachMarkVisible = false;
            }
        };

        mHideVPACoachMarkHandler = new Handler(Looper.getMainLooper());
        mHideVPACoachMarkHandler.postDelayed(mHideVPACoachMarkRunnable, 3000);
    }

    private void resetVPAStackAutoHideHandler() {
        if (mHideVPAStackHandler != null) {
            mHideVPAStackHandler.removeCallbacks(mHideVPAStackRunnable);
        }

        mHideVPAStackHandler = null;
        mHideVPAStackRunnable = null;
    }

    private void autoHideVPAStack() {
        resetVPAStackAutoHideHandler();

        mHideVPAStackRunnable = new Runnable() {
            @Override
            public void run() {
                // Records an automatic dismissal before hiding, so tracking can tell it apart from
                // BACK, which records a manual dismissal in onKeyDown.
                vpaManager.vpaEvent_autoDismiss();
                hideVPAStack();
            }
        };

        mHideVPAStackHandler = new Handler(Looper.getMainLooper());
        // The delay from VPAManager is in seconds; for example, 10 becomes 10000 milliseconds.
        long autoDismissMillis = vpaManager.getAutoDismissDelay() * 1000;
        mHideVPAStackHandler.postDelayed(mHideVPAStackRunnable, autoDismissMillis);
    }

    /**
     * Builds a new one-entry map on each call for the display events.
     */
    private Map<String, Object> setTrackingParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("extraParams", "");

        return params;
    }

    private boolean channelEnabled(CNBVideoItem videoItem) {
        // Returns false when no enabled-channel list is loaded; otherwise it matches the
        // now-playing item's own slug.
        return vpaManager.getEnabledChannels() != null && vpaManager.getEnabledChannels().contains(videoItem.getSlug());
    }

    /*-----------------------------------------------
    ----------------- Public methods ----------------
    -----------------------------------------------*/

    public void didDiscoveryLayerAppear() {
        // While this flag is set, it blocks showing the stack, the coach mark, delayed re-shows
        // and key-up opens. VPAManager is told only once initializeVPA has set it.
        mIsDiscoveryLayerVisible = true;

        if (vpaManager != null) {
            vpaManager.setDiscoveryVisible(true);
        }
    }

    public void didDiscoveryLayerDisappear() {
        mIsDiscoveryLayerVisible = false;

        if (vpaManager != null) {
            vpaManager.setDiscoveryVisible(false);
        }
    }

    public boolean onKeyDown(int keyCode) {
        LogUtils.d(TAG, "onKeyDown keyCode: " + keyCode + ", isDiscoveryLayerVisible=" + mIsDiscoveryLayerVisible);

        // The checks run in order. BACK closes the stack before it closes the coach mark, and UP
        // while the stack is visible only cancels the stack's timer instead of requesting the
        // stack again.
        boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && mVPAFragment.isVisible()) {
            vpaManager.vpaEvent_manualDismiss();
            hideVPAStack();
            consumed = true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK && mIsVPACoachMarkVisible) {
            hideVPACoachMark();
            consumed = true;

        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && mIsVPAStackVisible) {
            // If UP or DOWN keys are pressed while the stack is visible, cancel the auto dismiss timer.
            resetVPAStackAutoHideHandler();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !mIsDiscoveryLayerVisible) {
            // Set before the call so that vpa_didFeedUpdate takes the manual path and shows the
            // cached items at once, even when they match the last auto-shown ones.
            mIsVPAAwakenByKey = true;
            // user wants to see VPA views without having to wait, so give them what they want...
            vpa_didFeedUpdate(vpaManager.getVpaItems());
            // Counted even when the update shows nothing, for example when no player fragment is
            // set.
            mManuallyOpenVPAStackCount++;
            consumed = true;
        }

        return consumed;
    }

    /*-----------------------------------------------
    ------------------- Accessors -------------------
    -----------------------------------------------*/

    public VideoPlayerFragment getVideoPlayerFragment() {
        return mVideoPlayerFragment;
    }

    public boolean isVPAStackVisible() {
        return mIsVPAStackVisible;
    }

    /**
     * Changes only the flag; the fragment and the timers are not touched.
     */
    public void setVPAStackVisible(boolean mIsVPAStackVisible) {
        this.mIsVPAStackVisible = mIsVPAStackVisible;
    }

    /**
     * Must be set before any feed update can show the stack, because vpa_didFeedUpdate hides the
     * stack while this is null.
     */
    public void setVideoPlayerFragment(VideoPlayerFragment mVideoPlayerFragment) {
        this.mVideoPlayerFragment = mVideoPlayerFragment;
    }
}
