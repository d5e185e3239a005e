/*
 * Coordinates showing and hiding a browse layer made of a tab menu fragment, a view pager
 * fragment, a gradient view and a live card list, and picks which coach mark goes with it. Hiding
 * saves the current grid position as the previous one, pauses feed polling and starts a ten-minute
 * timer that clears page navigation history. Showing cancels that timer and resumes polling. An
 * optional delayed auto-hide can be scheduled and cancelled. setUiElements must be called before
 * showing or hiding, since the coach mark is used without a null check.
 */
package com.caldelin.ott.models.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.controllers.fragments.FeedPoolingManager;
import com.caldelin.ott.controllers.fragments.LiveCardListFragment;
import com.caldelin.ott.controllers.fragments.TabbarMenuFragment;
import com.caldelin.ott.controllers.fragments.ViewPagerFragment;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;

import java.util.LinkedHashMap;

public class DiscoveryLayer {

	private static final String TAG = DiscoveryLayer.class.getSimpleName();

	private boolean mIsCoachMarkVisible;
	private boolean mIsDiscoveryLayerVisible;
	private boolean mIsHistoryCleared;

	private LiveCardListFragment mLiveCardListFragment;
	private LinkedHashMap<String, String> mLiveChannelMap;

	private TabbarMenuFragment mTabFragment;
	private ViewPagerFragment mViewPagerFragment;
	private CoachMark mCoachMark;
	private View mViewGradient;
	/**
	 * Copied from the current indices each time the layer hides, so callers can restore the last
	 * focused cell.
	 */
	private int prevRowIndex;
	private int prevColIndex;

	private int currentRowIndex;
	private int currentColIndex;

	private FragmentManager fragmentManager;
	private static DiscoveryLayer sInstance;

	private Handler mDiscoverLayerHandler;
	private Runnable mDiscoverLayerRunnable;
	private Handler mRecentHistoryHandler;
	private Runnable mRecentHistoryRunnable;

	private DiscoveryLayer() {
		// must instantiate with a fragment manager
	}

	private DiscoveryLayer(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Each call builds a new instance and replaces the stored one, so state from earlier
	 * instances, including their pending timers, is not carried over.
	 */
	public static DiscoveryLayer getInstance(FragmentManager fragmentManager) {
		sInstance = new DiscoveryLayer(fragmentManager);
		return sInstance;
	}

	public void setUiElements(TabbarMenuFragment tabFragment,
												ViewPagerFragment viewPagerFragment, View viewGradient,
												CoachMark coachMark) {
		mTabFragment = tabFragment;
		mViewPagerFragment = viewPagerFragment;
		mViewGradient = viewGradient;
		mCoachMark = coachMark;
	}

	public void clearInstance() {
		sInstance = null;
	}

	public void setLiveDoorUiElements(LiveCardListFragment
																				cardFragment) {
		mLiveCardListFragment = cardFragment;
	}

	public void setLiveChannelMap(LinkedHashMap<String, String> liveChannelMap) {
		mLiveChannelMap = liveChannelMap;
	}

	public boolean isCoachMarkVisible() {
		return mIsCoachMarkVisible;
	}

	public void setCoachMarkVisible(boolean isCoachMarkVisible) {
		mIsCoachMarkVisible = isCoachMarkVisible;
	}

	public boolean isDiscoveryLayerVisible() {
		return mIsDiscoveryLayerVisible;
	}

	public void setDiscoveryLayerVisible(boolean isDiscoveryLayerVisible) {
		mIsDiscoveryLayerVisible = isDiscoveryLayerVisible;
	}

	public boolean isHistoryCleared() {
		return mIsHistoryCleared;
	}

	public void setHistoryCleared (boolean isHistoryCleared) {
		mIsHistoryCleared = isHistoryCleared;
	}

	public int getPrevRowIndex() {
		return prevRowIndex;
	}

	public int getPrevColIndex() {
		return prevColIndex;
	}

	public void setPrevRowColIndex(int rowIndex, int colIndex)  {
		prevRowIndex = rowIndex;
		prevColIndex = colIndex;
	}

	public void setCurrentRowColIndex(int rowIndex, int colIndex)  {
		currentRowIndex = rowIndex;
		currentColIndex = colIndex;
	}

	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	public int getCurrentColIndex() {
		return currentColIndex;
	}

	public LiveCardListFragment getLiveCardListFragment() {
		return mLiveCardListFragment;
	}

	/*** Show / Hide Discovery layer...!!! ****/

	public void showDiscoveryLayer() {
		// The handler is nulled once the history timer runs. After it fires, this branch is
		// skipped and mIsHistoryCleared stays true for callers to read.
		if (mRecentHistoryHandler != null) {
			mRecentHistoryHandler.removeCallbacks(mRecentHistoryRunnable);
			mIsHistoryCleared = false;
		}

		String coachMarkLabel = CoachMark.KEY_COACH_MARK_BROWSE_NEWS;

		int activeTabIndex = PageNavigationManager.getInstance().getActiveTabbarIndex();
		// Index 4 suppresses the coach mark below and is passed to the tab and pager fragments as
		// their last-tab flag.
		boolean isLastTabMenu = activeTabIndex == 4;

		if (fragmentManager != null) {
			if (mTabFragment != null) {
				// The view pager fragment decides whether the tab menu appears, so the pager must
				// be set whenever the tab fragment is.
				if (mViewPagerFragment.needShowTabMenu()) {
					showFragment(mTabFragment);
					mTabFragment.requestSelectOnTab(activeTabIndex, isLastTabMenu);
				} else {
					hideFragment(mTabFragment);
				}
			}
			if (mViewPagerFragment != null) {
				showFragment(mViewPagerFragment);
				mViewPagerFragment.requestFocus();
				mViewPagerFragment.setFocusOnTab(isLastTabMenu);
				FeedPoolingManager.getInstance().resumeManager();
			}
			if (mViewGradient != null) {
				mViewGradient.setVisibility(View.VISIBLE);
			}

			mIsDiscoveryLayerVisible = true;

			// Tab index 2 also brings up the live card list and switches the hint to the live
			// browse key.
			if (activeTabIndex == 2) {
				showListCardLayer();
				coachMarkLabel = CoachMark.KEY_COACH_MARK_BROWSE_LIVE;
			}
		}

		// A browse hint shows only while not every hint has been seen, this tab's key is unseen
		// and the active tab is not index 4. For example, on tab 2 with the news key seen but the
		// live key unseen, the live hint is shown.
		if (!mCoachMark.getCoachMarkFlag() && !mCoachMark.getCoachMarkFlagForKey(coachMarkLabel) && !isLastTabMenu) {
			mCoachMark.showCoachMark(CNCDeviceUtil.isFireTV(), coachMarkLabel);
			mIsCoachMarkVisible = true;
		}
	}

	public void hideDiscoveryLayer(boolean showCoachMark) {
		int activeTabIndex = PageNavigationManager.getInstance().getActiveTabbarIndex();

		prevRowIndex = currentRowIndex;
		prevColIndex = currentColIndex;

		// Cancels a pending auto-hide so that a manual hide is not followed by a second one.
		if (mDiscoverLayerHandler != null) {
			mDiscoverLayerHandler.removeCallbacks(mDiscoverLayerRunnable);
		}

		String coachMarkLabel = CoachMark.KEY_COACH_MARK_BROWSE_NEWS;

		if (fragmentManager != null) {
			if (mTabFragment != null) {
				hideFragment(mTabFragment);
			}

			if (mViewPagerFragment != null) {
				hideFragment(mViewPagerFragment);
				FeedPoolingManager.getInstance().pauseManager();
			}

			if (mViewGradient != null) {
				mViewGradient.setVisibility(View.INVISIBLE);
			}

			mIsDiscoveryLayerVisible = false;
			if (activeTabIndex == 2) {
				coachMarkLabel = CoachMark.KEY_COACH_MARK_BROWSE_LIVE;
			}

			// hide live door card fragment from content view
			hideFragment(mLiveCardListFragment);
		}

		// There are three outcomes. Nothing happens when all hints are seen. If showCoachMark is
		// set and the back hint is still unseen, the back hint starts its five-second hide and
		// ten-minute reshow cycle. Otherwise the current tab's browse hint is hidden without being
		// recorded as seen.
		if (mCoachMark.getCoachMarkFlag()) {
			// nothing to do, since all coach marks were already seen
		} else if (showCoachMark && !mCoachMark.getCoachMarkFlagForKey(CoachMark.KEY_COACH_MARK_BACK)) {
			mCoachMark.showCoachMark(CNCDeviceUtil.isFireTV(), CoachMark.KEY_COACH_MARK_BACK);
			mIsCoachMarkVisible = true;
			// remember to call schedule hide event methods
			mCoachMark.scheduleCoachMarkHideEvent(CNCDeviceUtil.isFireTV());
		} else {
			// hide all other coach marks
			mCoachMark.hideCoachMark(coachMarkLabel, false);
			mIsCoachMarkVisible = false;
		}

		// setup event for clear the recent history
		scheduleClearRecentHistoryEvent();

	}

	/**
	 * Start a timer to clear recent tab history after the discovery layer hides.
	 */
	private void scheduleClearRecentHistoryEvent() {

		// in case there's one existent, remove first
		if (mRecentHistoryHandler != null) {
			mRecentHistoryHandler.removeCallbacks(mRecentHistoryRunnable);
		}

		mIsHistoryCleared = false;
		mRecentHistoryHandler = new Handler(Looper.getMainLooper());
		mRecentHistoryRunnable = new Runnable() {
			@Override
			public void run() {
				LogUtils.d(TAG, "scheduleClearRecentHistoryEvent run..");
				// clear previous page navigation to default
				PageNavigationManager.getInstance().clearRecentPageNavigationHistory();
				mIsHistoryCleared = true;
				mRecentHistoryHandler = null;
			}
		};
		// 600000 ms is ten minutes; any earlier timer was removed above, so only the latest hide
		// counts.
		mRecentHistoryHandler.postDelayed(mRecentHistoryRunnable, 600000L);
	}


	/**
	 * duration is in milliseconds. Rescheduling replaces any earlier pending hide, and the hide
	 * passes showCoachMark on to hideDiscoveryLayer.
	 */
	public void scheduleDiscoveryLayerHideEvent(Long duration, final boolean showCoachMark) {
		if (mDiscoverLayerHandler != null) {
			mDiscoverLayerHandler.removeCallbacks(mDiscoverLayerRunnable);
		}

		mDiscoverLayerHandler = new Handler(Looper.getMainLooper());
		mDiscoverLayerRunnable = new Runnable() {
			@Override
			public void run() {
				hideDiscoveryLayer(showCoachMark);
			}
		};

		mDiscoverLayerHandler.postDelayed(mDiscoverLayerRunnable, duration);
	}

	/*** Show / Hide Fragments ****/

	public void showListCardLayer() {
		if (fragmentManager != null) {
			// Posted to the main looper so the show runs after the current message; showFragment
			// ignores a null card fragment.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showFragment(mLiveCardListFragment);
				}
			});
		}
	}

	public void showFragment(Fragment fragment) {
		final Fragment tmpFragment = fragment;
		// Acts only on a hidden fragment, so repeated shows add no transactions.
		if (tmpFragment != null && tmpFragment.isHidden()) {
			safelyShowFragment(tmpFragment);
		}
	}

	public void hideFragment(Fragment fragment) {
		final Fragment tmpFragment = fragment;
		if (tmpFragment != null && !tmpFragment.isHidden()) {
			safelyHideFragment(tmpFragment);
		}
	}

	private void safelyShowFragment(Fragment mFragment) {
		// Skips fragments without a view. Once state is saved, commit() would throw
		// IllegalStateException, so commitAllowingStateLoss is used, and the change can then be
		// lost if the activity is restored.
		if (fragmentManager == null || mFragment.getView() == null) return;
		boolean isFragmentManagerSaved = fragmentManager.isStateSaved();
		if (isFragmentManagerSaved) {
			fragmentManager.beginTransaction().show(mFragment).commitAllowingStateLoss();
		} else {
			fragmentManager.beginTransaction().show(mFragment).commit();
		}
	}

	private void safelyHideFragment(Fragment mFragment) {
		if (fragmentManager == null || mFragment.getView() == null) return;
		boolean isFragmentManagerSaved = fragmentManager.isStateSaved();
		if (isFragmentManagerSaved) {
			fragmentManager.beginTransaction().hide(mFragment).commitAllowingStateLoss();
		} else {
			fragmentManager.beginTransaction().hide(mFragment).commit();
		}
	}


	// stops the pending discovery layer hide event
	public void cancelDiscoveryLayerEvents() {
		// Nulling both fields lets later cancels skip the removal when nothing is pending.
		if (mDiscoverLayerHandler != null) {
			mDiscoverLayerHandler.removeCallbacks(mDiscoverLayerRunnable);
			mDiscoverLayerHandler = null;
			mDiscoverLayerRunnable = null;
		}
	}
}
