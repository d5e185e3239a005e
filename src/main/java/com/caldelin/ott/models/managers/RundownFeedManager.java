/*
 * Polls one live-stream feed URL and tells registered observers about the live video in it.
 * startManager launches a background loop that queues a scheduler request every 10 seconds, but
 * only while the manager is running, no request is in flight and at least one observer is
 * registered. The scheduler calls back into requestNetworkCall, which fetches the URL and returns
 * the data, or null on error, to the scheduler on the main thread. When a parsed row holds a live
 * video item, observers are notified on the main thread, and completion or failure clears the
 * in-flight flag. A separate map keeps copies of Comscore tracking data keyed by rundown value.
 */
package com.caldelin.ott.models.managers;

import android.os.Handler;
import android.os.Looper;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoTrackingData;
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBFeedSchedulerErrorCode;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCallback;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;
import com.caldelin.ott._settings.AppSettings_URL;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LoadContentsCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RundownFeedManager implements Runnable {
	
	private static final String TAG = RundownFeedManager.class.getSimpleName ();
	
	private static RundownFeedManager singletonInstance = null;
	/**
	 * Created once by startManager and never cleared, so a later start reuses the same loop.
	 */
	private Thread mThread;
	
	private CNBRequestScheduler mRequestScheduler = new CNBRequestScheduler ();
	private CNBRequestSchedulerCallback requestSchedulerCallback;
	
	/**
	 * volatile because the polling thread reads these flags while other threads write them.
	 */
	private volatile boolean isAppRunning = false;
	
	/**
	 * Set by the polling loop when it queues a request and cleared by the completion or failure
	 * callback; no new request is queued while it is true.
	 */
	private volatile boolean mIsRequesting = false;
	
	/**
	 * Its size is read on the polling thread, while notifications walk it on the main thread.
	 */
	private List<LiveTitleObserver> mObservers = new LinkedList<LiveTitleObserver> ();
	
	/**
	 * Keyed by a video's fusion rundown value; a later video with the same key replaces the
	 * earlier copy.
	 */
	private HashMap<String, CNBVideoTrackingData.Comscore> comscoreRundownTrackingInfo = new HashMap<String, CNBVideoTrackingData.Comscore> ();
	
	public static synchronized RundownFeedManager getInstance () {
		if (singletonInstance == null)
			singletonInstance = new RundownFeedManager ();
		
		return singletonInstance;
	}
	
	
	public RundownFeedManager () {
		// The callback is registered with the scheduler once, here, so every request this manager
		// queues reports back through it.
		requestSchedulerCallback = new CNBRequestSchedulerCallback () {
			
			@Override
			public boolean requestNetworkCall (String un_used, CNBRequestTask inRequest) {
				final int requestId = inRequest.getRequestId ();
				
				String url = inRequest.getRequestUrl ();
				
				final CNCRequest request = CreateRequests.createRequest (url, null, null, null);
				
				FeedOperation operation = new FeedOperation (request, new LoadContentsCallback () {
					public void onLoadedContents (final Map<String, ?> finalizedData) {
						// Moves to the main looper when the load finishes on another thread, so
						// the scheduler receives data on the main thread in both cases.
						if (Looper.myLooper () != Looper.getMainLooper ()) {
							Handler handler = new Handler (Looper.getMainLooper ());
							handler.post (new Runnable () {
								public void run () {
									mRequestScheduler.didReceiveJsonData (requestId, finalizedData);
								}
							});
						} else {
							mRequestScheduler.didReceiveJsonData (requestId, finalizedData);
						}
						
					}
					
					public void onLoadedError () {
						LogUtils.d (TAG,"Load error on requestId=" + requestId + ", url=" + inRequest.getRequestUrl ());
						if (Looper.myLooper () != Looper.getMainLooper ()) {
							Handler handler = new Handler (Looper.getMainLooper ());
							handler.post (new Runnable () {
								public void run () {
									mRequestScheduler.didReceiveJsonData (requestId, null);
								}
							});
						} else {
							mRequestScheduler.didReceiveJsonData (requestId, null);
						}
						
					}
				});
				operation.startOperation ();
				
				return true;
			}
			
			@Override
			public void didReceiveMainFeed (String something, CNBRequestTask cnbRequestTask, CNBFeedParserInterface cnbFeedParserInterface) {
			}
			
			@Override
			public void didReceiveNextRowFeed (String aGlobalIdEdit, CNBRequestTask inRequest, int noPreviousRows, final CNBComponentItem inComponent) {
				LogUtils.d (TAG,"didReceiveNextRowFeed()    rowIndex: " + noPreviousRows + ",   comp title: " + inComponent.getComponentTitle ());
				// A row without a live video item produces no notification.
				final CNBVideoItem liveVideoItem = inComponent.findLiveVideoItem ();
				if (liveVideoItem == null)
					return;
				
				// Observers are notified on the main thread
				if (Looper.myLooper () != Looper.getMainLooper ()) {
					Handler mHandler = new Handler (Looper.getMainLooper ());
					mHandler.post (new Runnable () {
						@Override
						public void run () {
							sendMessageToObservers (liveVideoItem);
						}
					});
				} else {
					sendMessageToObservers (liveVideoItem);
				}
			}
			
			@Override
			public void didFailLoadMoreFeedRequest (String aGlobalIdEdit,CNBRequestTask inRequest, int legacyIntRequestId) {
			}
			
			@Override
			public void didCompleteFeedRequest (String aGlobalIdEdit,CNBRequestTask inRequest, int legacyIntRequestId) {
				// Clearing the flag lets the polling loop queue the next request on its following
				// pass.
				mIsRequesting = false;
			}
			
			@Override
			public void didFailFeedRequest (String aGlobalIdEdit, CNBRequestTask inRequest,int requestId, CNBFeedSchedulerErrorCode errorCode) {
				LogUtils.d (TAG,"didFailFeedRequest requestId=" + requestId + ", url=" + inRequest.getRequestUrl () + ", errorCode=" + errorCode.toString ());
				mIsRequesting = false;
			}
			
			@Override
			public void didStartFeedRequest (String aGlobalIdEdit,CNBRequestTask cnbRequestTask) {
			}
			
			@Override
			public void didReceiveMoreItemsFeed (String aGlobalIdEdit,CNBRequestTask cnbRequestTask, CNBComponentItem cnbComponentItem) {
			}
			
			@Override
			public void didReceiveInjectedRowFeedAt (String aGlobalIdEdit,CNBRequestTask cnbRequestTask, int row, List<? extends CNBBaseItem> cnbBaseItems) {
			}
			
			@Override
			public String injectRequestUrlForComponent (String aGlobalIdEdit,CNBComponentItem cnbComponentItem) {
				return null;
			}
			
			@Override
			public String getRequestSchedulerCallbackId (String aGlobalIdEdit) {
				// Constant id that this callback reports to the scheduler.
				return "RundownFeedManager";
			}
			
			@Override
			public void didBannerAdFeedParse (String aGlobalIdEdit,CNBRequestTask cnbRequestTask, CNBComponentItem cnbComponentItem) {
			}
			@Override
			public void feedScheduler_degugLog (String aGlobalIdEdit) {
			}
		};
		
		mRequestScheduler.addCallback (requestSchedulerCallback);
		
	}
	
	/**
	 * Sets the running flag before the thread check, so a call after stopManager resumes polling
	 * on the existing thread.
	 */
	public void startManager () {
		LogUtils.d (TAG,"startManager ");
		isAppRunning = true;
		if (mThread == null) {
			mThread = new Thread (this, "FeedCacheManager");
			mThread.start ();
		}
	}
	
	/**
	 * The interrupt only ends the current sleep early; the loop keeps running but queues nothing
	 * while isAppRunning is false.
	 */
	public void stopManager () {
		LogUtils.d (TAG,"stopManager ");
		if (mThread != null)
			mThread.interrupt ();
		isAppRunning = false;
	}
	
	
	public void addObserverForLiveTitle (LiveTitleObserver observer) {
		mObservers.add (observer);
	}
	
	public void removeObserverForLiveTitle (LiveTitleObserver observer) {
		mObservers.remove (observer);
	}
	
	@Override
	public void run () {
		LogUtils.d (TAG,"run() ");
		String url = AppSettings_URL.liveDoorUrl;
		// Never exits, so stopping relies on the flags rather than on ending the thread. Once a
		// request completes, the next one is queued on the following pass, up to 10 seconds later.
		while (true) {
			if (isAppRunning && !mIsRequesting && mObservers.size () > 0) {
				mIsRequesting = true;
				
				CNBRequestTask request = mRequestScheduler.createRequestByUrl (url, null, 0, false);
				request.getRequestId ();
				mRequestScheduler.addRequest (request);
			}
			try {
				Thread.sleep (10000);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Both callers run on the main thread, so observers are always notified there.
	 */
	private void sendMessageToObservers (CNBVideoItem video) {
		for (LiveTitleObserver observer : mObservers)
			observer.updateLiveTitle (video);
	}
	
	/**
	 * Copies ten fields of each video's tracking data into a fresh Comscore object; non-video
	 * items are skipped, and an empty or null item list stores nothing.
	 */
	public void saveComscoreTrackingInfo (CNBComponentItem component) {
		List<CNBBaseItem> items = component.getItems ();
		if (items == null || items.size () == 0) {
			return;
		} else {
			for (CNBBaseItem item : items) {
				if (item instanceof CNBVideoItem) {
					CNBVideoItem video = (CNBVideoItem) item;
					CNBVideoTrackingData.Comscore tracking = video.getComscoreTrackingData ();
					String key = video.getFusionRundown ();
					CNBVideoTrackingData.Comscore c = new CNBVideoTrackingData.Comscore ();
					c.setC2 (tracking.getC2 ());
					c.setC3 (tracking.getC3 ());
					c.setC4 (tracking.getC4 ());
					c.setC6 (tracking.getC6 ());
					c.setNs_ap_an (tracking.getNs_ap_an ());
					c.setNs_st_ci (tracking.getNs_st_ci ());
					c.setNs_st_ct (tracking.getNs_st_ct ());
					c.setNs_st_ge (tracking.getNs_st_ge ());
					c.setNs_st_pr (tracking.getNs_st_pr ());
					c.setNs_st_st (tracking.getNs_st_st ());
					comscoreRundownTrackingInfo.put (key, c);
				}
			}
		}
	}
	
	/**
	 * Returns null when no saved component contained that rundown value.
	 */
	public CNBVideoTrackingData.Comscore getComscoreTrackingData (String fusionRundownValue) {
		if (comscoreRundownTrackingInfo.containsKey (fusionRundownValue)) {
			return comscoreRundownTrackingInfo.get (fusionRundownValue);
		}
		return null;
	}
	
	/**
	 * Implementations receive updateLiveTitle on the main thread.
	 */
	public interface LiveTitleObserver {
		void updateLiveTitle (CNBVideoItem liveTitle);
	}
	
}
