/*
 * Forwards ad playback to the Moat ReactiveVideoTracker, reacting to the player events passed to
 * send(). An init event rebuilds the parameter maps and reads the enabled flag and the
 * runInMainThread flag from the tracking configuration. An ad start event creates a new tracker,
 * picks the ad and creative ids, starts tracking the ad view and dispatches a start event. Later
 * quartile, play, pause, end and destroy events only act while videoTracker is set. All tracker
 * calls are posted to the main looper of the video view's context, so videoTracker and adDuration
 * are written and read inside those runnables rather than on the calling thread.
 */
package com.galsavio.android.uvp.tracking;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.ixdenor.analytics.mobile.cbs.MoatAdEvent;
import com.ixdenor.analytics.mobile.cbs.MoatAdEventType;
import com.ixdenor.analytics.mobile.cbs.MoatFactory;
import com.ixdenor.analytics.mobile.cbs.ReactiveVideoTracker;
import com.ixdenor.analytics.mobile.cbs.ReactiveVideoTrackerPlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoatTracking implements TrackerInterface {

	private final static String MODULE_NAME = "Moat";
	/**
	 * Set by init and start(), and cleared by stop().
	 */
	private boolean enabled;
	/**
	 * Together with enabled, gates send: once the tracker is disabled and done has been received,
	 * every event, init included, is dropped until start() resets both flags.
	 */
	private boolean doneReceived = false;
	/**
	 * Read from the configuration on an enabled init, and returned by runInMainThread.
	 */
	private boolean mainThreadFlag = false;

	private final Map<String, Object> dataMap = new HashMap<>();
	private final Map<String, Object> configMap = new HashMap<>();
	private final Map<String, Object> contextMap = new HashMap<>();

	private ReactiveVideoTracker videoTracker;
	private String playerId;
	/**
	 * Stored when the ad starts, then used as the position of the complete event at ad end.
	 */
	private int adDuration;

	private void processDone() {
		doneReceived = true;
		contextMap.clear();
		configMap.clear();
		dataMap.clear();
	}

	@Override
	public List<Integer> getEventSubscriptions() {
		return Arrays.asList(7, 1, 2, 10, 15, 9, 6, 12, 18, 13, 4, 55);
	}

	@Override
	public boolean runInMainThread() {
		return mainThreadFlag;
	}

	@Override
	public void initialize(String playerId, Context context) {
		this.playerId = playerId;
	}

	@Override
	public boolean send(UVPEvent event, Map<String, Object> params) {
		if (!enabled && doneReceived) {
			return true;
		}
		final Map<String, Object> localParams = TrackingInitializer.remapParameterNames(params);
		// Every event except ticker events is logged.
		if (event.getType() != UVPEvent.EVENT_TICKER) {
			AviaLog.d("Tracking for Event (Moat): " + event);
		}
		// The snapshot's ad flag decides whether user play or pause events are forwarded.
		VideoPlayer.VideoData snapshot = event.getSnapshot();
		try {
			switch (event.getType()) {
				case UVPEvent.EVENT_INIT:
					if (UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME))
						AviaLog.d("Enabling Debug for 'Moat'");
					contextMap.clear();
					configMap.clear();
					dataMap.clear();
					enabled = true;
					doneReceived = false;
					// Slicer values default to "NA" when absent, and are placed in the data map
					// before initParamMaps and configuration processing run.
					dataMap.put("slicer1", localParams.get("mediaSlicer1") == null ? "NA" : localParams.get("mediaSlicer1"));
					dataMap.put("slicer2", localParams.get("mediaSlicer2") == null ? "NA" : localParams.get("mediaSlicer2"));
					TrackingInitializer.initParamMaps(event.getPlayerId(), localParams, configMap, contextMap, dataMap);
					UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

					final String isEnabled = (String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "enabled", "").getValue();
					// As with the other trackers, only a configured "true" enables tracking. Here
					// doneReceived stays false, so the gate at the top of send still lets events
					// through until done arrives.
					if (!Boolean.parseBoolean(isEnabled)) {
						AviaLog.d("Moat disabled in TrackingConfig. Stopping…");
						stop();
						break;
					}
					mainThreadFlag = TrackingInitializer.getFieldFlag(event.getPlayerId(), MODULE_NAME, "trackerCommands.runInMainThread");
					break;

				case UVPEvent.EVENT_DESTROY: {
					// A view is needed for its main looper; with no view or no tracker there is
					// nothing to stop.
					final View view = UVPAPI.getInstance().getVideoView(event.getPlayerId());
					if (view == null || videoTracker == null)
						break;

					final Handler handler = new Handler(view.getContext().getMainLooper());
					handler.post(() -> {
						// The position is read when the runnable runs, and a stopped event is sent
						// only if playback is still inside an ad.
						PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(event.getPlayerId());
						if (position != null && position.isInAd()) {
							int pos = (int) position.getAdPosition();
							MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_STOPPED, pos);
							videoTracker.dispatchEvent(adEvent);
						}
					});
					break;
				}

				case UVPEvent.EVENT_USER:
					final View videoView = UVPAPI.getInstance().getVideoView(event.getPlayerId());
					if (videoView == null)
						break;

					Handler playbackHandler = new Handler(videoView.getContext().getMainLooper());
					switch (event.getSubType()) {
						case UVPEvent.EVENT_SUB_PLAY:
							if (snapshot.getAdFlag()) {
								if (videoTracker != null) {
									playbackHandler.post(() -> {
										PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(event.getPlayerId());
										if (position != null && position.isInAd()) {
											int pos = (int) position.getAdPosition();
											MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PLAYING, pos);
											videoTracker.dispatchEvent(adEvent);
										}
									});
								}
							}
							break;

						case UVPEvent.EVENT_SUB_PAUSE:
							if (snapshot.getAdFlag()) {
								if (videoTracker != null) {
									playbackHandler.post(() -> {
										PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(event.getPlayerId());
										if (position != null && position.isInAd()) {
											int pos = (int) position.getAdPosition();
											MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PAUSED, pos);
											videoTracker.dispatchEvent(adEvent);
										}
									});
								}
							}
							break;

					}
					break;

				case UVPEvent.EVENT_APP_TRACKING:
					// ad break subtypes are not tracked
					event.getSubType();
					break;

				case UVPEvent.EVENT_DONE:
					// Repeated done events clear the maps only once.
					if (!doneReceived)
						processDone();
					break;

				case UVPEvent.EVENT_AD: {
					View adView = UVPAPI.getInstance().getVideoView(event.getPlayerId());
					if (adView == null)
						break;

					final Handler handler = new Handler(adView.getContext().getMainLooper());
					switch(event.getSubType()) {
						case UVPEvent.EVENT_SUB_START: {
							// adPos stays empty for pod types other than preroll, midroll and
							// postroll.
							String adPos = "";
							VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(event.getPlayerId());
							if (currentAd != null) {
								switch (currentAd.getAdPodType()) {
									case VideoAd.PREROLL:
										adPos = "PRE";
										break;

									case VideoAd.MIDROLL:
										adPos = "MID";
										break;

									case VideoAd.POSTROLL:
										adPos = "POST";
										break;
								}
								TrackingInitializer.setAdMetadata(event.getPlayerId(), adPos, null, contextMap, configMap, dataMap, currentAd);
							}
							// The ad flag is set and the configuration reprocessed even when there
							// is no current ad, but ids and tracking below need one.
							dataMap.put("isAd", true);
							UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

							// Effectively final copy so the runnable can capture the ad.
							final VideoAd ad = currentAd;
							handler.post(() -> {
								try {
									// A new tracker is created on every ad start and replaces the
									// previous reference.
									videoTracker = MoatFactory.create()
											.createCustomTracker(new ReactiveVideoTrackerPlugin(UVPAPI.getVersion().toLowerCase()));

									final Map<String, String> dict = new HashMap<>();
									dict.put("slicer1", (String)UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.slicer1", null).getValue());
									dict.put("slicer2", (String)UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.slicer2", null).getValue());
									if (ad != null) {
										String adId = ad.getAdId();
										String creativeId = ad.getCreativeId();
										String[] wrapperSystems = ad.getAdWrapperSystems();
										String[] wrapperIds = ad.getAdWrapperIds();
										String[] wrapperCreativeIds = ad.getAdWrapperCreativeIds();
										// prefer the ids of the first GDFP wrapper when present
										if (wrapperSystems != null && wrapperSystems.length > 0) {
											// Takes the ids from the first GDFP entry in the
											// wrapper systems; idx advances with i, so it indexes
											// the same position. For example, systems {"X","GDFP"}
											// with ids {"a","b"} gives adId "b". An empty wrapper
											// id keeps the ad's own id, and the length checks
											// cover id arrays shorter than the systems array.
											for (int i = 0, length = wrapperSystems.length, idx = 0; i < length; i++) {
												if (wrapperSystems[i].equals("GDFP")) {
													if (wrapperIds.length > idx) {
														String wrapperId = wrapperIds[idx];
														if (!TextUtils.isEmpty(wrapperId)) {
															adId = wrapperId;
														}
													}
													if (wrapperCreativeIds.length > idx) {
														String wrapperCreativeId = wrapperCreativeIds[idx];
														if (!TextUtils.isEmpty(wrapperCreativeId)) {
															creativeId = wrapperCreativeId;
														}
													}
													break;
												}
												idx++;
											}

										}
										dataMap.put("adId", adId);
										dataMap.put("adCreativeId", creativeId);
										// Processed again so that the adInfo.media.ad values read
										// below reflect the chosen ids.
										UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);
										dict.put("level3", (String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "adInfo.media.ad.id", null).getValue());
										dict.put("level4", (String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "adInfo.media.ad.creativeId", null).getValue());

										videoTracker.trackVideoAd(dict, (int) ad.getDuration(), adView);
										adDuration = (int) ad.getDuration();

										PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(event.getPlayerId());
										// The start event is sent only if playback is still in the
										// ad when the runnable runs.
										if (position != null && position.isInAd()) {
											int pos = (int) position.getAdPosition();
											MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_START, pos);
											videoTracker.dispatchEvent(adEvent);
										}
									}
								} catch (Exception e) {
									// Runs later on the main thread, so a failure here is only
									// logged and does not change the value send returns.
									AviaLog.e(e);
								}
							});
							break;
						}
						case UVPEvent.EVENT_SUB_END:
							if (videoTracker != null) {
								handler.post(() -> {
									// Completion reports the stored ad duration rather than a live
									// position, and then ends tracking for this ad.
									MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE, adDuration);
									videoTracker.dispatchEvent(adEvent);
									videoTracker.stopTracking();
								});
							}
							break;

						case UVPEvent.EVENT_SUB_AD_FIRST_QUARTILE:
							if (videoTracker != null) {
								handler.post(() -> {
									PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(event.getPlayerId());
									if (position != null && position.isInAd()) {
										int pos = (int) position.getAdPosition();
										MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_FIRST_QUARTILE, pos);
										videoTracker.dispatchEvent(adEvent);
									}
								});
							}
							break;

						case UVPEvent.EVENT_SUB_AD_MIDPOINT:
							if (videoTracker != null) {
								handler.post(() -> {
									PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(event.getPlayerId());
									if (position != null && position.isInAd()) {
										int pos = (int) position.getAdPosition();
										MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_MID_POINT, pos);
										videoTracker.dispatchEvent(adEvent);
									}
								});
							}
							break;

						case UVPEvent.EVENT_SUB_AD_THIRD_QUARTILE:
							if (videoTracker != null) {
								handler.post(() -> {
									PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(event.getPlayerId());
									if (position != null && position.isInAd()) {
										int pos = (int) position.getAdPosition();
										MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_THIRD_QUARTILE, pos);
										videoTracker.dispatchEvent(adEvent);
									}
								});
							}
							break;

					}
					break;
				}
			}
		}
		catch (Exception e) {
			// Any exception while handling the event makes send return false.
			AviaLog.e(e);
			return false;
		}

		return true;
	}


	@Override
	public void start() {
		// Clears the done gate without creating a tracker; the next ad start creates one.
		enabled = true;
		doneReceived = false;
	}


	@Override
	public void stop() {
		// The tracker reference is kept; only stopTracking is posted, and only when both a view
		// and a tracker exist.
		enabled = false;

		final View view = UVPAPI.getInstance().getVideoView(playerId);
		if (view != null) {
			final Handler handler = new Handler(view.getContext().getMainLooper());
			if (videoTracker != null) {
				handler.post(() -> videoTracker.stopTracking());
			}
		}
	}


	@Override
	public void unload() {
	}
}
