/*
 * Shows and hides a single on-screen hint overlay for three hint keys, and records in the default
 * shared preferences which hints have been dismissed. One instance is shared process-wide.
 * setUiElements must be called before showCoachMark or hideCoachMark, because both touch the views
 * without null checks. The back hint can run a repeating cycle: it is shown, hidden after five
 * seconds, and shown again ten minutes later. The cycle ends only when hideCoachMark is called for
 * the back key with setFlag true, which cancels both timers and stores the key.
 */
package com.caldelin.ott.models.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;

public class CoachMark {

	private static final String TAG = CoachMark.class.getSimpleName();

	public static final String KEY_COACH_MARK_BACK = "coachMarkBack";
	public static final String KEY_COACH_MARK_BROWSE_NEWS = "coachMarkNews";
	public static final String KEY_COACH_MARK_BROWSE_LIVE= "coachMarkLive";

	/**
	 * True only when all three keys are stored as true; it is cached here and recomputed whenever
	 * a key is written.
	 */
	private boolean mCoachMarkFlag;

	private static CoachMark sInstance;
	private Context mContext;

	private FrameLayout flCoachMarkLayout;
	private ImageView ivCoachIcon;
	private TextView tvCoachBack;

	private Handler mShowCoachMarkHandler;
	private Handler mHideCoachMarkHandler;
	private Runnable mShowCoachMarkRunnable;
	private Runnable mHideCoachMarkRunnable;

	private CoachMark() {
		// exists to enforce singleton policy, must instantiate with context
	}

	private CoachMark(Context context) {
		mContext = context;
		mCoachMarkFlag = getCoachMarkFlagForKey(KEY_COACH_MARK_BACK) && getCoachMarkFlagForKey(KEY_COACH_MARK_BROWSE_NEWS) && getCoachMarkFlagForKey(KEY_COACH_MARK_BROWSE_LIVE);
	}

	/**
	 * Only the first call's context is kept; later calls reuse the existing instance and ignore
	 * their context.
	 */
	public static CoachMark getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CoachMark(context);
		}
		return sInstance;
	}

	public void setUiElements(FrameLayout flCoachMarkLayout, ImageView ivCoachIcon, TextView tvCoachBack) {
		this.flCoachMarkLayout = flCoachMarkLayout;
		this.ivCoachIcon = ivCoachIcon;
		this.tvCoachBack = tvCoachBack;
	}

	public boolean getCoachMarkFlag() {
		return mCoachMarkFlag;
	}

	/**
	 * Returns false for a key never written, so on a fresh install every hint counts as unseen.
	 */
	public boolean getCoachMarkFlagForKey(String flag) {
		SharedPreferences preferences =
			PreferenceManager.getDefaultSharedPreferences(mContext);

		return preferences.getBoolean(flag, false);
	}

	/**
	 * Writes true for the key, then re-reads all three keys. apply updates the in-memory
	 * preferences at once, so the re-read already sees the new value even though the disk write is
	 * asynchronous.
	 */
	private boolean setCoachMarkFlag(String flag) {
		SharedPreferences.Editor prefsEditor =
			PreferenceManager.getDefaultSharedPreferences(mContext).edit();

		prefsEditor.putBoolean(flag, true);
		prefsEditor.apply();

		mCoachMarkFlag = getCoachMarkFlagForKey(KEY_COACH_MARK_BACK) && getCoachMarkFlagForKey(KEY_COACH_MARK_BROWSE_NEWS) && getCoachMarkFlagForKey(KEY_COACH_MARK_BROWSE_LIVE);

		return mCoachMarkFlag;
	}

	public void showCoachMark(boolean isFireTv, String coachKey) {
		// -1 means no icon was chosen. It stays -1 for the back key off Fire TV, where the text
		// view is shown instead, and for any unknown key, where only the container becomes
		// visible.
		int iconResource = -1;

		flCoachMarkLayout.setVisibility(View.VISIBLE);

		if (KEY_COACH_MARK_BACK.equals(coachKey)) {
			LogUtils.logMethodName(TAG + " KEY_COACH_MARK_BACK");
			if (isFireTv) {
				iconResource = R.drawable.coachmark_back_firetv;
				tvCoachBack.setVisibility(View.GONE);
				ivCoachIcon.setVisibility(View.VISIBLE);
			} else {
				LogUtils.logMethodName(TAG + " KEY_COACH_MARK_BACK 2");
				tvCoachBack.setVisibility(View.VISIBLE);
				ivCoachIcon.setVisibility(View.GONE);
			}
		} else if (KEY_COACH_MARK_BROWSE_NEWS.equals(coachKey) || KEY_COACH_MARK_BROWSE_LIVE.equals(coachKey)) {

			tvCoachBack.setVisibility(View.GONE);

			if (isFireTv) {
				iconResource = R.drawable.coachmark_browse_firetv;
			} else {
				iconResource = R.drawable.coachmark_browse_androidtv;
			}
		}

		//show icon
		if (iconResource != -1) {
			// Overrides the per-branch visibility choices so that the icon and the text never show
			// together.
			ivCoachIcon.setVisibility(View.VISIBLE);
			tvCoachBack.setVisibility(View.GONE);
			ivCoachIcon.setImageResource(iconResource);
		}
		flCoachMarkLayout.setVisibility(View.VISIBLE);

		flCoachMarkLayout.requestLayout();

		if (KEY_COACH_MARK_BACK.equals(coachKey)) {
			LogUtils.logMethodName(TAG + "KEY_COACH_MARK_BACK flCoachMarkLayout = " + flCoachMarkLayout);
			final int visibility = flCoachMarkLayout.getVisibility();
			if (visibility == View.GONE || visibility == View.INVISIBLE) {
				LogUtils.logMethodName(TAG + "KEY_COACH_MARK_BACK flCoachMarkLayout is NOT VISIBLE ");
			} else {
				LogUtils.logMethodName(TAG + "KEY_COACH_MARK_BACK flCoachMarkLayout is VISIBLE ");
			}
		}

	}

	public void hideCoachMark(String coachKey, boolean setFlag) {
		if (KEY_COACH_MARK_BACK.equals(coachKey)) {
			LogUtils.d(TAG, "KEY_COACH_MARK_BACK hideCoachMark setFlag = " + setFlag);
			LogUtils.d(TAG, "===============================KEY_COACH_MARK_BACK==================================");
		}
		flCoachMarkLayout.setVisibility(View.GONE);

		// Only a confirmed back dismissal stops the show/hide cycle; nulling the handlers makes
		// later cancels skip them.
		if (KEY_COACH_MARK_BACK.equals(coachKey) && setFlag) {
			LogUtils.d(TAG, "KEY_COACH_MARK_BACK removeCallbacks");
			if (mShowCoachMarkHandler != null) {
				mShowCoachMarkHandler.removeCallbacks(mShowCoachMarkRunnable);
				mShowCoachMarkHandler = null;
			}

			if (mHideCoachMarkHandler != null) {
				mHideCoachMarkHandler.removeCallbacks(mHideCoachMarkRunnable);
				mHideCoachMarkHandler = null;
			}

		}

		// With setFlag false the hint is only hidden, and it will be offered again.
		if (setFlag) {
			// remember that this coach mark has been seen
			mCoachMarkFlag = setCoachMarkFlag(coachKey);
		}
	}

	/*** Show hide Coach Marks...!!! ****/

	/*
	*
	* starts with a 5 seconds countdown to hide the coach mark since it first shows..
	* if user doesn't click the back button in 5 seconds
	* 	hide this coach mark
	* 	and then count down for 10 minutes
	* 	and then show the coach mark again
	* if back button is pressed during the back coach mark, hide it,
	* cancel these timers and remember the flag for it
	*
	* */

	public void scheduleCoachMarkHideEvent(final boolean isFireTv) {
		// Removes any pending hide so that at most one hide is queued at a time.
		if (mHideCoachMarkHandler != null) {
			mHideCoachMarkHandler.removeCallbacks(mHideCoachMarkRunnable);
		}

		mHideCoachMarkHandler = new Handler(Looper.getMainLooper());
		mHideCoachMarkRunnable = new Runnable() {
			@Override
			public void run() {
				//hide the coach marker
				hideCoachMark(KEY_COACH_MARK_BACK, false);
				//re show the coach marker after duration
				scheduleCoachMarkShowEvent(isFireTv);
			}
		};

		// After 5000 ms the back hint is hidden without being recorded and a reshow is scheduled,
		// forming a loop with scheduleCoachMarkShowEvent.
		mHideCoachMarkHandler.postDelayed(mHideCoachMarkRunnable, 5000L);
	}

	private void scheduleCoachMarkShowEvent(final boolean isFireTv) {
		if (mShowCoachMarkHandler != null) {
			mShowCoachMarkHandler.removeCallbacks(mShowCoachMarkRunnable);
		}

		mShowCoachMarkHandler = new Handler(Looper.getMainLooper());
		mShowCoachMarkRunnable = new Runnable() {
			@Override
			public void run() {
				LogUtils.d(TAG, "showcoachmark - KEY_COACH_MARK_BACK");
				showCoachMark(isFireTv, KEY_COACH_MARK_BACK);
				scheduleCoachMarkHideEvent(isFireTv);
			}
		};
		// 600000 ms is ten minutes; the runnable then shows the back hint and restarts the
		// five-second hide timer.
		mShowCoachMarkHandler.postDelayed(mShowCoachMarkRunnable, 600000L);
	}
}
