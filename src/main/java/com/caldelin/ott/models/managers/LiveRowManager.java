/*
 * Keeps live-row labels and progress bars in step with a polled schedule feed. request fetches the
 * feed only while the discovery screen is visible, parses it into per-id lists of "start|stop"
 * entries and merges them through checkDifferences. Every outcome then calls refreshAfterDelay,
 * which queues the next request only while the feature flag and continueRefresh allow it, so the
 * cycle ends when either turns off. Views are registered per id by addDurationView and
 * addProgressBar, and a Timer refreshes every bar every 20 seconds. UI writes go through the
 * static activity, so setActivity must be called before any update finds a registered view.
 */
package com.caldelin.ott.models.managers;

import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.CNCDateUtils;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBLiveRowEPGFeedParser;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LoadContentsCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRowManager {
	private static final String TAG = LiveRowManager.class.getSimpleName ();
	
	/**
	 * Shown when an id has no stored schedule, or when none of its entries can be split into a
	 * start and a stop.
	 */
	private static final String DEFAULT_RUNDOWN_DURATION = "On Now";
	/**
	 * Static, so one activity serves every label and bar update; each setActivity call replaces
	 * it.
	 */
	private static FragmentActivity activity;
	
	private static LiveRowManager singletonInstance = null;
	
	/**
	 * Maps a row id to its schedule, each entry a "start|stop" timestamp pair; it is null until
	 * the first non-empty feed is merged, and it is read by the timer thread as well as by the
	 * feed callback.
	 */
	private HashMap<String, List<String>> currentProgramsMap;
	/**
	 * Keyed by the same ids as currentProgramsMap; the first view registered for an id is kept.
	 */
	private HashMap<String, TextView> mDurationsMap = new HashMap<String, TextView> ();
	private HashMap<String, ProgressBar> mProgressBarMap = new HashMap<String, ProgressBar> ();
	
	/**
	 * At most one Timer runs at a time, because checkDifferences stops the old one before it
	 * starts a new one.
	 */
	Timer progressTimer = null;
	
	/**
	 * When false, refreshAfterDelay schedules nothing more, so polling ends after the current
	 * fetch.
	 */
	private boolean continueRefresh = true;
	/**
	 * request does nothing while this is false, so it must be set true before request can start
	 * the cycle.
	 */
	private boolean isDiscoveryVisible = false;
	
	
	/**
	 * Creates the shared manager on the first call; the second check inside the lock means
	 * concurrent first callers still get a single instance.
	 */
	public static LiveRowManager getInstance () {
		if (singletonInstance == null) {
			synchronized (LiveRowManager.class) {
				if (singletonInstance == null) {
					singletonInstance = new LiveRowManager ();
				}
			}
		}
		
		return singletonInstance;
	}
	
	/**
	 * Issues one EPG fetch with a 10000 ms timeout. The callback parses the result, merges any
	 * non-empty program map and then asks for the next refresh, so a failed parse or load still
	 * keeps the cycle going.
	 */
	public void request () {
		if (! isDiscoveryVisible)
			return;
		
		final CNCRequest request = CreateRequests.createLiveRowRPGRequest ();
		request.timeout = 10000;
		
		FeedOperation feedOperation = new FeedOperation (request, new LoadContentsCallback () {
			public void onLoadedContents (Map<String, ?> contents) {
				LogUtils.d (TAG,"onLoadedContents: request=" + request.url);
				
				CNBLiveRowEPGFeedParser executeParser = new CNBLiveRowEPGFeedParser ();
				boolean isSuccess = executeParser.executeParser (contents, request.url);
				
				if (! isSuccess) {
					LogUtils.d (TAG,"  -- executeParser is null");
					refreshAfterDelay ();
					return;
				}
				
				HashMap<String, List<String>> newPrograms = executeParser.getProgramsMap ();
				// An empty or null map leaves the stored schedules and the running timer
				// untouched.
				if (newPrograms != null && !newPrograms.isEmpty ()) {
					checkDifferences (newPrograms);
				}
				
				refreshAfterDelay ();
			}
			
			public void onLoadedError () {
				System.out.println ("Live row EPG Feed Error");
				refreshAfterDelay ();
			}
		});
		feedOperation.startOperation ();
	}
	
	
	/**
	 * Posts to the main looper rather than to the caller's thread, so the next request starts on
	 * the main thread whichever thread delivered the feed.
	 */
	public void refreshAfterDelay () {
		if (! FeatureManagerValues.liveRowFeatureParam.equals ("true")) {
			return;
		}
		
		if (continueRefresh) {
			// Refresh in 15 minutes
			Handler handler = new Handler (Looper.getMainLooper ());
			handler.postDelayed (new Runnable () {
				public void run () {
					request ();
				}
			}, 900000);
		}
	}
	
	/**
	 * New ids are stored and their labels filled at once; known ids take the new schedule and a
	 * label update only when hasDifferences returns true. The progress timer is then restarted in
	 * every case.
	 */
	private void checkDifferences (HashMap<String, List<String>> newPrograms) {
		if (! FeatureManagerValues.liveRowFeatureParam.equals ("true")) {
			return;
		}
		
		for (Map.Entry<String, List<String>> entry : newPrograms.entrySet ()) {
			String id = entry.getKey ();
			List<String> newSchedule = entry.getValue ();
			List<String> currentSchedule = null;
			// On the first merge the map is created and currentSchedule stays null, so every id
			// takes the initialize branch.
			if (currentProgramsMap == null) {
				currentProgramsMap = new HashMap<String, List<String>> ();
			} else
				currentSchedule = currentProgramsMap.get (id);
			if (currentSchedule == null) {
				// Initialize as current
				currentProgramsMap.put (id, newSchedule);
				updateDuration (id);
				continue;
			}
			// Check first element for difference
			if (hasDifferences (newSchedule, currentSchedule)) {
				currentProgramsMap.put (id, newSchedule);
				updateDuration (id);
			}
		}
		
		// Stopping first keeps a single timer. The new timer ticks at delay 0, so the bars show
		// the merged schedules at once.
		stopProgress ();
		startProgress ();
	}
	
	
	private void startProgress () {
		progressTimer = new Timer ();
		TimerTask progressTask = new TimerTask () {
			@Override
			public void run () {
				LogUtils.d (TAG, "run progress update");
				if (currentProgramsMap != null && currentProgramsMap.size () > 0) {
					for (Map.Entry<String, List<String>> entry : currentProgramsMap.entrySet ()) {
						String id = entry.getKey ();
						updateProgress (id);
					}
				}
			}
		};
		
		// periodically execute the task every 20 seconds
		progressTimer.scheduleAtFixedRate (progressTask, 0, 20000);
	}
	
	public void stopProgress () {
		if (progressTimer != null) {
			//Remove the periodically execute task
			progressTimer.cancel ();
			progressTimer.purge ();
			progressTimer = null;
		}
	}
	
	/**
	 * Compares only element 0 of the two lists and returns true on the first mismatch; an empty
	 * newSchedule returns false without reading currentSchedule.
	 */
	private boolean hasDifferences (List<String> newSchedule, List<String> currentSchedule) {
		for (int i = 0; i < newSchedule.size (); i++) {
			if (! newSchedule.get (0).equals (currentSchedule.get (0)))
				return true;
		}
		return false;
	}
	
	/**
	 * Later calls with an id that is already present are ignored, so the first view stays bound to
	 * that id.
	 */
	public void addDurationView (String id, TextView title) {
		if (! mDurationsMap.containsKey (id))
			mDurationsMap.put (id, title);
	}
	
	public void addProgressBar (String id, ProgressBar progress) {
		if (! mProgressBarMap.containsKey (id))
			mProgressBarMap.put (id, progress);
	}
	
	/**
	 * Shows the label for the entry that covers now and sets the bar to that entry's percentage. A
	 * progress of 0 (no entry covers now), or any value outside 1..100, becomes 100, a full bar.
	 * Nothing is posted when the id has no registered label, even if it has a bar.
	 */
	public void updateDuration (String rundownId) {
		final TextView tvDuation = mDurationsMap.get (rundownId);
		final ProgressBar progressBar = mProgressBarMap.get (rundownId);
		final String currentRundown = getCurrentRundown (rundownId);
		final int currentProgress = getCurrentProgress (rundownId);
		int newProg = 0;
		if (currentProgress > 0 && currentProgress <= 100) {
			newProg = currentProgress;
		} else {
			newProg = 100;
		}
		final int finalProg = newProg;
		if (tvDuation != null && currentRundown != null) {
			activity.runOnUiThread (new Runnable () {
				@Override
				public void run () {
					tvDuation.setText (currentRundown);
					if (progressBar != null)
						progressBar.setProgress (finalProg);
				}
			});
			
		}
	}
	
	/**
	 * Uses the same rule as updateDuration, where 0 becomes a full bar, but sets only the bar, so
	 * labels change only when the feed changes.
	 */
	public void updateProgress (String rundownId) {
		final ProgressBar progressBar = mProgressBarMap.get (rundownId);
		final int currentProgress = getCurrentProgress (rundownId);
		if (progressBar != null && currentProgress > 0) {
					activity.runOnUiThread (new Runnable () {
				@Override
				public void run () {
					progressBar.setProgress (currentProgress);
				}
			});
		} else if (progressBar != null) {
			activity.runOnUiThread (new Runnable () {
				@Override
				public void run () {
					progressBar.setProgress (100);
				}
			});
		}
	}
	
	/**
	 * Walks the entries in order. The first entry with two fields sets the fallback text, even if
	 * its dates do not parse, and an entry whose start and stop enclose now replaces that text and
	 * ends the loop. Example: with entries "A|B" and "C|D" and now between C and D, the display
	 * text for C and D is returned; if now falls in neither, the text for A and B is returned.
	 */
	private String getCurrentRundown (String rundownId) {
		if (currentProgramsMap == null)
			return DEFAULT_RUNDOWN_DURATION;
		List<String> local = currentProgramsMap.get (rundownId);
		if (local == null)
			return DEFAULT_RUNDOWN_DURATION;
		Date now = new Date ();
		String returnTimestamp = DEFAULT_RUNDOWN_DURATION;
		boolean firstDone = false;
		for (String delimited : local) {
			String[] split = delimited.split ("\\|");
			// Entries with no '|' separator are skipped and cannot become the fallback.
			if (split == null || split.length <= 1)
				continue;
			String startTimestamp = split[0];
			String stopTimestamp = split[1];
			Date start = CNCDateUtils.convertToDate (startTimestamp);
			Date stop = CNCDateUtils.convertToDate (stopTimestamp);
			if (! firstDone) {
				// Initialize to just in case this is the one
				firstDone = true;
				returnTimestamp = CNCDateUtils.getDisplayDuration (startTimestamp, stopTimestamp);
			}
			if (start == null || stop == null)
				continue;
			// Now get the right one
			if (now.after (start) && now.before (stop)) {
				returnTimestamp = CNCDateUtils.getDisplayDuration (startTimestamp, stopTimestamp);
				break;
			}
		}
		return returnTimestamp;
	}
	
	
	/**
	 * Returns the elapsed share of the covering entry as a truncated percentage. Example: with
	 * start 10:00, stop 11:00 and now 10:15, current is 900000 ms and total is 3600000 ms, giving
	 * 25. Returns 0 when no entry covers now.
	 */
	private int getCurrentProgress (String rundownId) {
		if (currentProgramsMap == null)
			return 0;
		List<String> local = currentProgramsMap.get (rundownId);
		if (local == null)
			return 0;
		Date now = new Date ();
		for (String delimited : local) {
			String[] split = delimited.split ("\\|");
			if (split == null || split.length <= 1)
				continue;
			String startTimestamp = split[0];
			String stopTimestamp = split[1];
			Date start = CNCDateUtils.convertToDate (startTimestamp);
			Date stop = CNCDateUtils.convertToDate (stopTimestamp);
			if (start == null || stop == null)
				continue;
			// Now get the right one
			if (now.after (start) && now.before (stop)) {
				long current = now.getTime () - start.getTime ();
				long total = stop.getTime () - start.getTime ();
				// Guards the division; an entry that fails the check is skipped and the loop moves
				// on to the next one.
				if (total <= 0 || current > total)
					continue;
				float percentage = ((float) current / (float) total) * 100f;
				return (int) percentage;
			}
		}
		return 0;
	}
	
	/**
	 * Writes the static field, so the last activity set here is used by every later UI update.
	 */
	public void setActivity (FragmentActivity fragmentActiviy) {
		activity = fragmentActiviy;
	}
	
	
	public void setContinueRefresh (boolean continueRefresh) {
		this.continueRefresh = continueRefresh;
	}
	
	
	public void setDiscoveryVisible (boolean discoveryVisible) {
		isDiscoveryVisible = discoveryVisible;
	}
}
