/*
 * Reports content playback to the SpringStreams measurement library, driven entirely by player
 * events passed to send(). An init event rebuilds the parameter maps, runs the tracking
 * configuration and then either creates the process-wide sensor or stops tracking. A content start
 * event opens a Stream through sensor.track, and a done event stops it. While a stream runs, the
 * library pulls duration, position, view size and casting state from a UVPStreamAdapter, which
 * queries UVPAPI for the current player. unload() stops the stream and releases the shared sensor.
 */
package com.galsavio.android.uvp.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import de.spring.mobile.SpringStreams;
import de.spring.mobile.Stream;
import de.spring.mobile.StreamAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class KantarBARBTracking implements TrackerInterface {

	/**
	 * Scopes every getTrackingConfigurationValue and processTrackingConfiguration call to this
	 * tracker's section of the configuration.
	 */
	private final static String MODULE_NAME = "KantarBARB";
	private static final String CONFIG_SITE_NAME = "accountInfo.sn";
	private static final String CONFIG_APP_NAME = "accountInfo.app";
	private static final String CONFIG_PLAYER_NAME = "playerInfo.pl";
	private static final String CONFIG_PLAYER_VERSION = "playerInfo.plv";
	private static final String CONFIG_STREAM = "mediaInfo.stream";
	private static final String CONFIG_CONTENT_ID = "mediaInfo.cq";
	private static final String CONFIG_DUR = "mediaInfo.dur";
	/**
	 * Keys of the metadata map handed to sensor.track, filled from the mediaInfo configuration
	 * values.
	 */
	private static final String STREAM = "stream";
	private static final String CONTENT_ID = "cq";

	/**
	 * These three maps are cleared and refilled on each init event, so values from a previous
	 * session do not carry over.
	 */
	private final Map<String, Object> dataMap = new HashMap<>();
	private final Map<String, Object> configMap = new HashMap<>();
	private final Map<String, Object> contextMap = new HashMap<>();

	private Context appContext;
	private String playerId;

	/**
	 * Static, so every instance in the process shares one sensor; once it is set, createSensor
	 * returns early and the site and app names from the first creation hold until unloadSensor
	 * clears it.
	 */
	private static SpringStreams sensor;
	/**
	 * Non-null while a stream is being tracked; startTracking and stopTracking use it as their
	 * guard, so a repeated content start does not open a second stream.
	 */
	private Stream stream;

	private synchronized void createSensor() {
		if (sensor != null) {
			AviaLog.w("sensor already created!");
			return;
		}
		UVPAPI uvpapi = UVPAPI.getInstance();
		// The site name defaults to an empty string, and the app name defaults to the application
		// label from getAppName.
		final String sn = (String) uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, CONFIG_SITE_NAME, "").getValue();
		final String app = (String) uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, CONFIG_APP_NAME, getAppName()).getValue();
		sensor = SpringStreams.getInstance(sn, app, appContext);
		sensor.setDebug(uvpapi.isDebugMode());
	}

	private String getAppName() {
		return (String) appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo());
	}

	private synchronized void startTracking() {
		// Without a sensor (tracking disabled, or no init yet), starting does nothing.
		if (sensor == null) {
			return;
		}
		if (stream != null) {
			AviaLog.w("tracking already started!");
			return;
		}
		UVPAPI uvpapi = UVPAPI.getInstance();
		final String playerName = (String) uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, CONFIG_PLAYER_NAME, "AVIA_Player").getValue();
		final String playerVersion = (String) uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, CONFIG_PLAYER_VERSION, UVPAPI.getVersion()).getValue();

		// These lookups pass no default value, unlike the player name and version above.
		final String streamValue = (String) uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, CONFIG_STREAM).getValue();
		final String contentIdValue = (String) uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, CONFIG_CONTENT_ID).getValue();

		StreamAdapter streamAdapter = new UVPStreamAdapter(playerId, playerName, playerVersion);
		Map<String, String> metadata = new HashMap<>();
		metadata.put(STREAM, streamValue);
		metadata.put(CONTENT_ID, contentIdValue);
		stream = sensor.track(streamAdapter, metadata);
	}

	private synchronized void stopTracking() {
		if (stream != null) {
			stream.stop();
			// Cleared so that a later content start can open a new stream.
			stream = null;
		}
	}

	private synchronized void unloadSensor() {
		// The stream is stopped before the sensor it came from is unloaded.
		stopTracking();
		if (sensor != null) {
			sensor.unload();
			sensor = null;
		}
	}

	@Override
	public List<Integer> getEventSubscriptions() {
		return Arrays.asList(7, 2, 10);
	}

	@Override
	public boolean runInMainThread() {
		return false;
	}

	@Override
	public void initialize(final String playerId, Context context) {
		this.playerId = playerId;
		// Keeps the application context, which outlives any Activity passed in; it is later used
		// for the app label and the sensor.
		this.appContext = context.getApplicationContext();
	}

	@Override
	public boolean send(final UVPEvent uvpEvent, final Map<String, Object> params) {
		final int type = uvpEvent.getType();
		final int subType = uvpEvent.getSubType();
		if (type == UVPEvent.EVENT_INIT) {
			final UVPAPI uvpApi = UVPAPI.getInstance();
			// Cleared before initParamMaps so that each init starts from empty maps.
			contextMap.clear();
			configMap.clear();
			dataMap.clear();
			TrackingInitializer.initParamMaps(playerId, params, configMap, contextMap, dataMap);
			uvpApi.processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);
			final String isEnabled = (String) uvpApi.getTrackingConfigurationValue(playerId, MODULE_NAME, "enabled", "").getValue();
			// parseBoolean is true only for "true" in any case, so with the empty default the
			// tracker stays off unless the configuration enables it.
			if (!Boolean.parseBoolean(isEnabled)) {
				AviaLog.d("KantarBARB disabled in TrackingConfig. Stopping…");
				stop();
			} else {
				createSensor();
			}
		} else if (type == UVPEvent.EVENT_CONTENT && subType == UVPEvent.EVENT_SUB_START) {
			startTracking();
		} else if (type == UVPEvent.EVENT_DONE) {
			stopTracking();
		}
		// Returns true for every event, including ones this tracker ignores.
		return true;
	}

	@Override
	public void start() {
		startTracking();
	}

	@Override
	public void stop() {
		stopTracking();
	}

	@Override
	public void unload() {
		unloadSensor();
	}

	@SuppressWarnings("SpellCheckingInspection")
	public static class UVPStreamAdapter implements StreamAdapter {
		private final String playerId;
		private final String playerName;
		private final String playerVersion;

		public UVPStreamAdapter(String playerId, final String playerName, String playerVersion) {
			this.playerId = playerId;
			this.playerName = playerName;
			this.playerVersion = playerVersion;
		}

		/**
		 * For non-live content, a configured mediaInfo.dur is parsed first; if it is missing
		 * (toString on null throws) or not numeric, the content duration is used instead. The cast
		 * binds before the division, so the truncated value is divided as an integer, e.g. 125900
		 * becomes 125. Live content and a failed lookup both give 0.
		 */
		@Override public int getDuration() {
			UVPAPI uvpapi = UVPAPI.getInstance();
			if (!uvpapi.isLive(playerId)) {
				final Object durObj = uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, CONFIG_DUR, null).getValue();
				try {
					//noinspection ConstantConditions
					return Integer.parseInt(durObj.toString());
				}catch (Exception e) {
					// no configured duration, fall back to the content duration
				}
				try {
					return (int) uvpapi.getContentDuration(playerId) / 1_000;
				} catch (UVPAPIException ignored) {
					return 0;
				}
			}
			return 0;
		}

		@Override public int getHeight() {
			final UVPAPI instance = UVPAPI.getInstance();
			final View videoView = instance.getVideoView(playerId);
			// Reports 0 when the player has no video view.
			return videoView != null ? videoView.getHeight() : 0;
		}

		@Override public Meta getMeta() {
			return new Meta() {
				@Override public String getPlayerName() {
					return playerName;
				}

				@Override public String getPlayerVersion() {
					return playerVersion;
				}

				@Override public int getScreenHeight() {
					// System resources give the whole display size, not the size of the video
					// view.
					return Resources.getSystem().getDisplayMetrics().heightPixels;
				}

				@Override public int getScreenWidth() {
					return Resources.getSystem().getDisplayMetrics().widthPixels;
				}
			};
		}

		@Override public int getPosition() {
			// Divides by 1000.0 and rounds to the nearest whole number, e.g. 12600 becomes 13 and
			// 12400 becomes 12.
			return (int)Math.round(UVPAPI.getInstance().getContentPosition(playerId) / 1_000.0);
		}

		@Override public int getWidth() {
			final UVPAPI instance = UVPAPI.getInstance();
			final View videoView = instance.getVideoView(playerId);
			return videoView != null ? videoView.getWidth() : 0;
		}

		@Override public boolean isCasting() {
			return UVPAPI.getInstance().isCasting(playerId);
		}
	}
}
