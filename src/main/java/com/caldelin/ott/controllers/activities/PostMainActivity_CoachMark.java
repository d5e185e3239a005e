/*
 * Decides when to show on-screen hints over the main screen: a browse hint on the live and
 * news-like tabs while the discovery layer is up, and a back hint while it is down. The host
 * reports page changes, discovery layer appearance and disappearance, and key presses, and every
 * path ends in updateCoachMarkVisibility. That method hides everything and then picks at most one
 * hint. Progress is kept as bit flags in keyInputFlags, loaded from the default SharedPreferences
 * at construction and written back one key at a time once all of a hint's needed inputs have been
 * seen. The back hint runs a main-thread cycle of 5 seconds shown and 10 minutes hidden until the
 * back key has been pressed.
 */
package com.caldelin.ott.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.utils.FontUtils;

/**
 * PostMainActivity의 CoachMark 관련 소스 분리.
 */
public class PostMainActivity_CoachMark {
    private static final String TAG = PostMainActivity_CoachMark.class.getSimpleName();
    /**
     * Preference keys, each stored as true once its hint is learned; the same strings select the
     * hint in showCoachMarkView and the bit mask in isAllNecessaryInputFlagsOn.
     */
    public static final String KEY_COACH_MARK_BROWSE_LIVE = "coachMarkLive";
    public static final String KEY_COACH_MARK_BROWSE_NEWS = "coachMarkNews";
    public static final String KEY_COACH_MARK_BACK = "coachMarkBack";
    private Context mContext;
    private FrameLayout flCoachMarkLayout;
    private ImageView ivCoachIcon;
    private TextView tvCoachPress;
    private TextView tvCoachBrowse;
    private TextView tvCoachBack;


    // bit flags for keyInputFlags
    private enum DPadInput {
        /**
         * Each value is a distinct bit, so they can be ORed together: a browse hint needs both its
         * vertical and horizontal bits (news 0x01|0x02 = 3, live 0x04|0x08 = 12), while the back
         * hint needs 0x10 alone.
         */
        news_vert(0x01), news_hori(0X02),
        live_vert(0x04), live_hori(0x08),
        video_back(0x10);

        private int value;

        DPadInput(int value) {
            this.value = value;
        }
    }

    /**
     * Accumulated DPadInput bits; after construction bits are only ever added, never cleared.
     */
    private int keyInputFlags = 0;
    /**
     * Pending back-hint hide and re-show; each handler/runnable pair is null when nothing is
     * scheduled, and the two reset methods cancel and clear them.
     */
    private Handler mHideCoachMarkHandler;
    private Runnable mHideCoachMarkRunnable;
    private Handler mShowCoachMarkHandler;
    private Runnable mShowCoachMarkRunnable;
    /**
     * Set only by didDiscoveryLayerAppear, so didDiscoveryLayerDisappear can ignore a disappear
     * that had no matching appear.
     */
    private boolean mIsDiscoveryLayerVisible;

    /**
     * Needs an Activity whose layout already holds every coach mark view, since each findViewById
     * result is used directly.
     */
    public PostMainActivity_CoachMark(Activity app) {
        mContext = app;
        flCoachMarkLayout = (FrameLayout) app.findViewById(R.id.flCoachMark);
        ivCoachIcon = (ImageView) app.findViewById(R.id.ivCoachIcon);
        tvCoachPress = (TextView) app.findViewById(R.id.tvCoachPress);
        tvCoachBrowse = (TextView) app.findViewById(R.id.tvCoachBrowse);
        tvCoachBack = (TextView) app.findViewById(R.id.tvCoachBack);

        Typeface proximaRegular = FontUtils.getProximaNovaRegular(app);
        tvCoachPress.setTypeface(proximaRegular);
        tvCoachBrowse.setTypeface(proximaRegular);


        // On Fire TV the back hint is an image rather than tvCoachBack (see showCoachMarkView), so
        // the text view's font is left unset there.
        if (CNCDeviceUtil.isFireTV() == false) {
            tvCoachBack.setTypeface(proximaRegular);
        }

        // Start from no bits, then restore the bits of hints learned in earlier runs so a learned
        // hint is not shown again.
        keyInputFlags = 0;
        updateInputFlagsFromDisk();
    }

    public void didPageChange(boolean isDiscoveryVisible) {
        LogUtils.d(TAG, "didPageChange(),   isDiscovoryVisible: " + isDiscoveryVisible);
        // -1 marks a call not caused by a key, which is the only case that lets the back hint be
        // shown; key-driven calls pass the key code and only hide it.
        updateCoachMarkVisibility(isDiscoveryVisible, TabMenusUtil.getActiveTabbarMenu(), -1);
    }

    public void didDiscoveryLayerAppear() {
        this.mIsDiscoveryLayerVisible = true;
        updateCoachMarkVisibility(true, TabMenusUtil.getActiveTabbarMenu(), -1);
    }

    public void didDiscoveryLayerDisappear() {
        boolean wasDiscoveryLayerVisible = mIsDiscoveryLayerVisible;
        mIsDiscoveryLayerVisible = false;
        // The flag is cleared first, so a second disappear in a row returns here.
        if (wasDiscoveryLayerVisible == false) return;
        LogUtils.d(TAG, "didDiscoveryLayerDisappear()");
        updateCoachMarkVisibility(false, TabMenusUtil.getActiveTabbarMenu(), -1);
    }

    public void onKeyDown(int keyCode, KeyEvent event, boolean isDiscoveryVisible) {
        LogUtils.d(TAG, "onKeyDown()    keyCode: " + keyCode + ",   updateCoachMarkVisibility: " + isDiscoveryVisible);

        TabMenusUtil.TabMenus selectedTab = TabMenusUtil.getActiveTabbarMenu();
        // With no active tab, updateCoachMarkVisibility only hides the hint.
        if (selectedTab == null) {
            updateCoachMarkVisibility(isDiscoveryVisible, selectedTab, keyCode);
            return;
        }

        // Back counts only while the discovery layer is down; the flag is set before the save and
        // the visibility update, so the back hint is not drawn again right away.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isDiscoveryVisible) {
            keyInputFlags |= DPadInput.video_back.value;
            saveCoachMarkKeyToDisk(KEY_COACH_MARK_BACK);
            updateCoachMarkVisibility(isDiscoveryVisible, selectedTab, keyCode);
            return;
        }

        // The About tab and a hidden discovery layer record no browse progress.
        if (selectedTab == TabMenusUtil.TabMenus.tabAbout || !isDiscoveryVisible) {
            updateCoachMarkVisibility(isDiscoveryVisible, selectedTab, keyCode);
            return;
        }

        boolean isVertical = false;
        // Only DOWN counts as vertical and LEFT/RIGHT as horizontal; any other key, UP included,
        // returns without touching flags or the current hint.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            isVertical = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            isVertical = false;
        } else {
            return;
        }


        switch (selectedTab) {
            case tabLive:
                keyInputFlags |= isVertical ? DPadInput.live_vert.value : DPadInput.live_hori.value;

                // Saved only once both bits are on: on tabLive, DOWN adds 0x04, then RIGHT adds
                // 0x08, the masked value becomes 0x0C, which matches the live mask, so the key is
                // written.
                if (isAllNecessaryInputFlagsOn(KEY_COACH_MARK_BROWSE_LIVE)) {
                    saveCoachMarkKeyToDisk(KEY_COACH_MARK_BROWSE_LIVE);
                }
                break;

            // Shows and Playlists share the news bits and the news key, so learning to browse on
            // any of these three tabs covers all three.
            case tabNews:
            case tabShows:
            case tabPlaylists:
                keyInputFlags |= isVertical ? DPadInput.news_vert.value : DPadInput.news_hori.value;

                if (isAllNecessaryInputFlagsOn(KEY_COACH_MARK_BROWSE_NEWS)) {
                    saveCoachMarkKeyToDisk(KEY_COACH_MARK_BROWSE_NEWS);
                }
                break;
        }

        updateCoachMarkVisibility(isDiscoveryVisible, selectedTab, keyCode);

    }

    /**
     * Hiding with a null key does not cancel the back-hint timers, so a scheduled hide or re-show
     * still fires later.
     */
    private void updateCoachMarkVisibility(boolean isDiscoveryVisible, TabMenusUtil.TabMenus selectedTab, int keyCode) {
        LogUtils.d(TAG, "updateCoachMarkVisibility(),   isDiscovoryVisible: " + isDiscoveryVisible + ",  keyCode: " + keyCode);

        showCoachMarkView(null);

        if (selectedTab == null) return;


        // if discover menu is gone
        if (isDiscoveryVisible == false && !isAllNecessaryInputFlagsOn(KEY_COACH_MARK_BACK)) {
            if (keyCode < 0) showCoachMarkView(KEY_COACH_MARK_BACK);
            return;
        } else if (isDiscoveryVisible == false) return;

        // A pending back-hint hide or re-show must not land on the discovery layer; closing the
        // layer shows the back hint again and restarts its cycle.
        resetCoachMarkAutoHideHandler();
        resetCoachMarkAutoShowHandler();

        //switch browsetab
        switch (selectedTab) {
            case tabNews:
            case tabShows:
            case tabPlaylists:
                if (!isAllNecessaryInputFlagsOn(KEY_COACH_MARK_BROWSE_NEWS)) {
                    showCoachMarkView(KEY_COACH_MARK_BROWSE_NEWS);
                }
                break;

            case tabLive:
                if (!isAllNecessaryInputFlagsOn(KEY_COACH_MARK_BROWSE_LIVE)) {
                    showCoachMarkView(KEY_COACH_MARK_BROWSE_LIVE);
                }
                break;
        }
    }

    /**
     * A null or empty key only hides. The news key shows the same browse icon as the live key.
     */
    private void showCoachMarkView(String key) {

        LogUtils.d(TAG, "showCoachMarkView(),   key: " + key);

        // All three views are hidden before deciding, so at most one hint is visible and an
        // unknown key ends with the whole layout hidden.
        ivCoachIcon.setVisibility(View.GONE);
        tvCoachBack.setVisibility(View.GONE);
        flCoachMarkLayout.setVisibility(View.GONE);

        if (key == null || key.isEmpty()) {
            return;
        }

        // Any non-empty key cancels the back-hint timers; the back branch then starts a fresh hide
        // timer.
        resetCoachMarkAutoHideHandler();
        resetCoachMarkAutoShowHandler();

        boolean isFireTV = CNCDeviceUtil.isFireTV();

        if (key.equals(KEY_COACH_MARK_BROWSE_LIVE) || key.equals(KEY_COACH_MARK_BROWSE_NEWS)) {
            ivCoachIcon.setImageResource(isFireTV ? R.drawable.coachmark_browse_firetv : R.drawable.coachmark_browse_androidtv);
            ivCoachIcon.setVisibility(View.VISIBLE);

        } else if (key.equals(KEY_COACH_MARK_BACK)) {

            if (isFireTV) {
                ivCoachIcon.setImageResource(R.drawable.coachmark_back_firetv);
                ivCoachIcon.setVisibility(View.VISIBLE);

            } else {
                tvCoachBack.setVisibility(View.VISIBLE);
            }

            // Starts the 5-second auto-hide, which leads into the 10-minute re-show cycle.
            autoHideCoachMarkBack();
        } else {
            return;
        }


        // Reached only for a known key; the container is made visible last, after the right child
        // has been chosen.
        flCoachMarkLayout.setVisibility(View.VISIBLE);
        flCoachMarkLayout.requestLayout();
    }

    /**
     * Cancels the pending hide, if any; nulling both fields marks that none is scheduled.
     */
    private void resetCoachMarkAutoHideHandler() {
        if (mHideCoachMarkHandler != null) mHideCoachMarkHandler.removeCallbacks(mHideCoachMarkRunnable);
        mHideCoachMarkHandler = null;
        mHideCoachMarkRunnable = null;
    }

    /**
     * Same as the hide reset, for the pending re-show.
     */
    private void resetCoachMarkAutoShowHandler() {
        if (mShowCoachMarkHandler != null) mShowCoachMarkHandler.removeCallbacks(mShowCoachMarkRunnable);
        mShowCoachMarkHandler = null;
        mShowCoachMarkRunnable = null;
    }

    private void autoHideCoachMarkBack() {
        LogUtils.d(TAG, "autoHideCoachMarkBack()");

        // Resetting first keeps at most one hide pending, even when the re-show runnable calls
        // this again right after showCoachMarkView has already scheduled one.
        resetCoachMarkAutoHideHandler();

        mHideCoachMarkRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "autoHideCoachMarkBack() within Runnable.");
                tvCoachBack.setVisibility(View.GONE);
                flCoachMarkLayout.setVisibility(View.GONE);
                ivCoachIcon.setVisibility(View.GONE);
                // Hiding schedules the next re-show, which keeps the cycle going.
                autoShowCoachMarkBack();
            }
        };

        // Posted on the main looper so the runnable may change views; 5 * 1000 ms is 5 seconds.
        mHideCoachMarkHandler = new Handler(Looper.getMainLooper());
        mHideCoachMarkHandler.postDelayed(mHideCoachMarkRunnable, 5 * 1000);
    }

    private void autoShowCoachMarkBack() {
        LogUtils.d(TAG, "autoShowCoachMarkBack()");

        resetCoachMarkAutoShowHandler();

        mShowCoachMarkRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "autoShowCoachMarkBack()   within Runnable() - showcoachmark - KEY_COACH_MARK_BACK");
                // The cycle stops here once back has been pressed; otherwise the hint returns and
                // a new hide is scheduled.
                if (!isAllNecessaryInputFlagsOn(KEY_COACH_MARK_BACK)) {
                    showCoachMarkView(KEY_COACH_MARK_BACK);
                    autoHideCoachMarkBack();
                }
            }
        };

        mShowCoachMarkHandler = new Handler(Looper.getMainLooper());
        // 10 * 60 * 1000 = 600000 ms, or 10 minutes.
        mShowCoachMarkHandler.postDelayed(mShowCoachMarkRunnable, 10 * 60 * 1000);
    }

    /**
     * A stored true sets all of that hint's bits at once, because a key is saved only after its
     * progress is complete.
     */
    private void updateInputFlagsFromDisk() {
        if (getCoachMarkKeyFromDisk(KEY_COACH_MARK_BROWSE_NEWS)) {
            keyInputFlags |= DPadInput.news_vert.value | DPadInput.news_hori.value;
        }
        if (getCoachMarkKeyFromDisk(KEY_COACH_MARK_BROWSE_LIVE)) {
            keyInputFlags |= DPadInput.live_vert.value | DPadInput.live_hori.value;
        }
        if (getCoachMarkKeyFromDisk(KEY_COACH_MARK_BACK)) {
            keyInputFlags |= DPadInput.video_back.value;
        }
    }


    private boolean isAllNecessaryInputFlagsOn(String key) {
        // A null, empty or unknown key counts as not learned.
        if (key == null || key.isEmpty()) return false;

        if (key.equals(KEY_COACH_MARK_BROWSE_NEWS)) {
            int flagNews = DPadInput.news_vert.value | DPadInput.news_hori.value;
            // Masked compare: every required bit must be set and other hints' bits are ignored;
            // for flags 0x05, 0x05 & 3 = 1, not 3, so news is not done.
            return (keyInputFlags & flagNews) == flagNews;

        } else if (key.equals(KEY_COACH_MARK_BROWSE_LIVE)) {
            int flagLive = DPadInput.live_vert.value | DPadInput.live_hori.value;
            return (keyInputFlags & flagLive) == flagLive;
        } else if (key.equals(KEY_COACH_MARK_BACK)) {
            int flagBack = DPadInput.video_back.value;
            return (keyInputFlags & flagBack) == flagBack;
        }

        return false;
    }

    private boolean getCoachMarkKeyFromDisk(String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Absent keys read as false, meaning not yet learned.
        return pref.getBoolean(key, false);
    }

    private void saveCoachMarkKeyToDisk(String key) {
        SharedPreferences.Editor sharedEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        sharedEditor.putBoolean(key, true);
        // apply() writes in the background; the in-memory flags were already updated, so the
        // current session does not wait on the write.
        sharedEditor.apply();
    }



}
