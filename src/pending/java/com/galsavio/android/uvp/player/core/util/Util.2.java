package com.galsavio.android.uvp.player.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ContentType;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.monitor.ProcessMonitor;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Util {
	
	private static long lastCpuUsageCheckTime;
	private static long lastGcTime;
	
	
	/**
	 * getVideoAd() must not be null. Each URL in lists 0 and 1 is sent as its own event.
	 */
	public static void fireImpressions(String streamId, VideoPlayer.VideoData videoData) {
		VideoAdTracking tracking = videoData.getVideoAd().getTracking();
		if (tracking != null) {
			for (String url : tracking.getUrls(0)) {
				UVPEvent trackEvent = new UVPEvent(streamId, 5);
				trackEvent.setData(Util.getInternalMethodKeyTag(), () -> _lambda$fireImpressions$0(url));
				sendEventNotification(trackEvent);
			}
			for (String url : tracking.getUrls(1)) {
				UVPEvent trackEvent = new UVPEvent(streamId, 5);
				trackEvent.setData(Util.getInternalMethodKeyTag(), () -> _lambda$fireImpressions$1(url));
				sendEventNotification(trackEvent);
			}
		}
	}

	

	public static String followRedirects(String streamId, Context context, String inputUrl) {
		if (inputUrl == null)
			return null;

		// IF WE CAN DETERMINE THE CONTENT TYPE FROM THE URL, CONTINUE
		// OTHERWISE, FOLLOW REDIRECTS
		if (canDeriveContentType(inputUrl))
			return inputUrl;

		int maxRedirects = 1;
		// The stored value must be an Integer for the int cast. With no stored value, the depth is
		// 1.
		Object maxRedirectsString = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxRedirects_", streamId));
		if (maxRedirectsString != null)
			maxRedirects = (int) maxRedirectsString;

		String userAgent = getUserAgent(context);

		// Internal function that is called recursively
		return followRedirectsInternal(streamId, userAgent, inputUrl, maxRedirects);
	}

	/**
	 * Each level makes at most one request and follows only 301, 302 and 303 by recursing with
	 * depth minus one. With the default depth of 1, at most two requests are made. A third
	 * Location is returned with a protocol added but is never requested. Any other status, or an
	 * exception, returns the URL reached so far.
	 */
	private static String followRedirectsInternal(String streamId, String userAgent, String inputUrl, int recursionDepth) {

		if (inputUrl == null)
			return null;

		inputUrl = addProtocol(streamId, inputUrl);

		// A negative depth returns the URL without opening a connection, which is what ends the
		// recursion.
		if (recursionDepth < 0)
			return inputUrl;

		AviaLog.d("Following Redirect: " + inputUrl);

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(inputUrl).openConnection());
			connection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
			connection.addRequestProperty("Connection", "Close");
			if (userAgent != null)
				connection.addRequestProperty("User-Agent", userAgent);
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputUrl = addProtocol(streamId, connection.getURL().toString());
			} else if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) || (responseCode == HttpURLConnection.HTTP_MOVED_PERM) || (responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
				inputUrl = addProtocol(streamId, connection.getHeaderField("Location"));
				// Recursive call
				return followRedirectsInternal(streamId, userAgent, inputUrl, recursionDepth - 1);
			}
		} catch (Exception e) {
			// if redirect fails, use the URL that was originally passed in
		} finally {
			// This runs on every path, including when the recursive call returns, so each level's
			// connection is closed before its result is passed up.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return inputUrl;
	}

	/**
	 * System.gc runs at most once per 10 seconds, but ProcessMonitor.analyze runs on every call.
	 */
	public static void gc(String streamId) {

		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastGcTime) > 10000) {
			System.gc();
			lastGcTime = currentTime;

			if (UVPAPI.getInstance().isDebugMode()) {
				// Debugging Info
				long totalMemory = Runtime.getRuntime().totalMemory();
				// 25,000,000 bytes is divided by 1,000,000 and tagged M. A total of 1000 bytes or
				// less gives an empty string.
				String message = "Garbage Collection: " + ((totalMemory > 1000000) ? Util.concatenate(totalMemory / 1000000D, "M") : ((totalMemory > 1000) ? Util.concatenate(totalMemory / 1000D, "K") : ""));
				AviaLog.d(message);
			}
		}
		
		// ANALYZE PROCESSES
		ProcessMonitor.getInstance().analyze(streamId);
	}

	public static int getAPILevel() {
		return Build.VERSION.SDK_INT;
	}

	public static int getActivePlayerCount() {
		int playerCount = 0;
		List<VideoPlayer> playerList = PlaybackManager.getInstance().getPlayerList();
		if (playerList != null) {
			for (VideoPlayer videoPlayer : playerList) {
				if (videoPlayer.isPlaying()) {
					playerCount++;
				}
			}
		}
		return playerCount;
	}

	/**
	 * The stored value must be a Long. An Integer stored under this key would throw
	 * ClassCastException on the cast.
	 */
	public static long getAdCount(String streamId) {
		Object adCount = ObjectStore.getInstance().get(Util.concatenate("AVIA.adCount_", streamId));
		if (adCount == null)
			return 0;
		return (long) adCount;
	}

	/**
	 * The returned map is filled later by a background thread, so it can still be empty when the
	 * caller reads it. If both lookups fail, or the fallback finds no advertising_id, the map
	 * stays empty.
	 */
	public static Map<String, String> getAdMacros(String streamId, Context context, boolean useFullTypeNames) {
		final Map<String, String> macros = new HashMap<>();

		if (UVPAPI.getInstance().hasAdSupport() && context != null) {

			final Runnable runnable = new Runnable() {
				public void run() {
					try {
						// GOOGLE
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						boolean enabled = adInfo.isLimitAdTrackingEnabled();
						if (enabled) {
							macros.put("ID", "00000000-0000-0000-0000-000000000000");
							macros.put("ENABLED", "1");
							macros.put("TYPE", useFullTypeNames ? "google_advertising_id" : "idfa");
						} else {
							macros.put("ID", adInfo.getId());
							macros.put("ENABLED", "0");
							macros.put("TYPE", useFullTypeNames ? "google_advertising_id" : "idfa");
						}
					} catch (Exception e) {
						AviaLog.e(e);
						try {
							// AMAZON
							ContentResolver cr = context.getContentResolver();
							// Settings.Secure.getInt throws when the setting is absent. That lands
							// in the catch below and leaves the map empty.
							int enabled = Settings.Secure.getInt(cr, "limit_ad_tracking");
							if (enabled == 0) {
								String advertisingId = Settings.Secure.getString(cr, "advertising_id");
								if (advertisingId == null) {
									return;
								}
								macros.put("ID", advertisingId);
								macros.put("ENABLED", "0");
								macros.put("TYPE", useFullTypeNames ? "amazon_advertising_id" : "afai");
							} else {
								macros.put("ID", "00000000-0000-0000-0000-000000000000");
								macros.put("ENABLED", "1");
								macros.put("TYPE", useFullTypeNames ? "amazon_advertising_id" : "afai");
							}
						} catch (Exception e2) {
							AviaLog.e(e2);
						}
					} finally {
						// The thread unregisters itself on every exit path, including the early
						// return for a missing ID.
						PlaybackManager.getInstance().removeCustomThread(streamId, this);
					}
				}
			};
			PlaybackManager.getInstance().newCustomThread(streamId, runnable, 10, true, Util.concatenate("AVIA.", "getAdMacros"));
		}
		return macros;
	}

	/**
	 * The same rule applies here: the stored count must be a Long.
	 */
	public static long getAdPodCount(String streamId) {
		Object adPodCount = ObjectStore.getInstance().get(Util.concatenate("AVIA.adPodCount_", streamId));
		if (adPodCount == null)
			return 0;
		return (long) adPodCount;
	}

	/**
	 * Later sources overwrite earlier ones for the same key. The order is application metadata,
	 * then API custom parameters, then resource metadata 622, then the privacy pair.
	 */
	public static Map<String, String> getAdTagParameters(String streamId, ResourceConfiguration resourceConfiguration) {
		Map<String, String> adParameters = new HashMap<>();

		// FIRST--GET GLOBAL AD PARAMETERS (ApplicationData)
		if (UVPAPI.getInstance().getApplicationData() != null) {
			ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
			Map<String, String> adManagerParams = new HashMap<>();
			if (applicationData.getMetadata(100) != null) {
				adManagerParams.put("PARTNER", applicationData.getMetadata(100));
			}
			if (applicationData.getMetadata(103) != null) {
				adManagerParams.put("cust_params", Util.urlEncode(emptyIfNull(applicationData.getMetadata(103))));
			}
			if (applicationData.getMetadata(102) != null) {
				adManagerParams.put("ppid", applicationData.getMetadata(102));
			}
			adParameters.putAll(adManagerParams);
		}

		// CUSTOM AD PARAMETERS
		Map<String, String> customParams =  UVPAPI.getInstance().getCustomAdParameters(streamId);
		if (customParams != null) {
			adParameters.putAll(customParams);
		}

		// RESOURCE SPECIFIC CUSTOM PARAMETERS
		if (resourceConfiguration != null) {
			// CUSTOM AD PARAMETERS
			Object adCustomParams = resourceConfiguration.getMetadata(622);
			if (adCustomParams != null) {
				customParams = (Map<String, String>) adCustomParams;
				adParameters.putAll(customParams);
			}
			// PRIVACY PARAMETERS
			if (resourceConfiguration.getMetadata(648) != null) {
				if ((boolean) resourceConfiguration.getMetadata(648)) {
					String[] paramDivider = "rdp=1&us_privacy=1YNN".split("&");
					for (String pair : paramDivider) {
						int index = pair.indexOf("=");
						String key = pair.substring(0, index);
						String value = pair.length() > (index) ? pair.substring(index + 1) : "";
						adParameters.put(key, value);
					}
				}
			}
		}

		// REPLACE NULL VALUES WITH EMPTY STRINGS
		for (String key : adParameters.keySet()) {
			String value = adParameters.get(key);
			adParameters.put(key, emptyIfNull(value));
		}

		return adParameters;
	}

	/**
	 * resourceConfiguration must not be null. The resource metadata takes precedence over the
	 * ObjectStore entry.
	 */
	public static ViewGroup getAdUiContainer(String streamId, ResourceConfiguration resourceConfiguration) {
		// RESOURCE CONFIG
		if (resourceConfiguration.getMetadata(631) != null) {
			AviaLog.d("Ad UI Container specified in ResourceConfig for '" + streamId + "'");
			return (ViewGroup) resourceConfiguration.getMetadata(631);
		}
		// OBJECT STORE
		Object adContainer = ObjectStore.getInstance().get(Util.concatenate("AVIA.adContainer_", streamId));
		if (adContainer != null) {
			AviaLog.d("Ad UI Container specified for '" + streamId + "'");
			return (ViewGroup) adContainer;
		}
		return null;
	}

	/**
	 * Field names are compared in uppercase, so the prefix match ignores case. The instance is
	 * passed only so that getInt can read instance fields as well as static ones.
	 */
	public static List<Integer> getAllEventTypes() {
		// Get field data dynamically and exclude sub-events
		UVPEvent eventData = new UVPEvent("", 99);
		List<Integer> allTypes = new ArrayList<>();
		
		Field[] fields = UVPEvent.class.getDeclaredFields();
		for (Field field : fields) {
			String name = field.getName().toUpperCase();
			int value;
			if (name.startsWith("EVENT_") && !name.startsWith("EVENT_SUB_")) {
				try { 
					value = field.getInt(eventData);
					allTypes.add(value);
				} catch (IllegalAccessException e) {
					AviaLog.e("Exception (41): " + e.getMessage(), e);
				}
			}
		}
		return allTypes;
	}

	/**
	 * Only views that are not ViewGroups are collected. Groups are walked but never added
	 * themselves.
	 */
	public static List<View> getAllViews(View root) {
		List<View> viewList = new ArrayList<>();
		View v = root.findViewById(root.getId());
		if (v instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) v;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View child = vp.getChildAt(i);
				viewList.addAll(getAllViews(child));
			}
		} else if (v != null) {
			viewList.add(v);
		}
		return viewList;
	}

	/**
	 * Synchronized so that two callers for the same stream cannot each create and store an
	 * allocator. allocatorReset runs only on a newly created one.
	 */
	public static synchronized xc.j_2 getAllocator(String streamId) {
		xc.j_2 allocator;
		Object objAllocator = ObjectStore.getInstance().get(concatenate("AVIA.allocator_", streamId));
		if (objAllocator != null) {
			allocator = (xc.j_2) objAllocator;
		} else {
			allocator = new xc.j_2(true, 32768);
			ObjectStore.getInstance().put(concatenate("AVIA.allocator_", streamId), allocator);
			allocatorReset(allocator);
		}

		return allocator;
	}

	/**
	 * Integer math: 900 gives 1000 and 100 gives 111, because the result is truncated. The product
	 * overflows once bandwidth is above Long.MAX_VALUE / 100.
	 */
	public static long getBandwidthFactor(long bandwidth) {
		return ((bandwidth * 100) / 90); // bandwidth / 0.9
	}

	/**
	 * Any unrecognised string returns false, the same result as an explicit "false". A null
	 * argument throws.
	 */
	public static boolean getBoolean(String stringValue) {
		if (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("yes") || stringValue.equalsIgnoreCase("t") || stringValue.equalsIgnoreCase("y")) {
			return true;
		} else if (stringValue.equalsIgnoreCase("false") || stringValue.equalsIgnoreCase("no") || stringValue.equalsIgnoreCase("f") || stringValue.equalsIgnoreCase("n")) {
			return false;
		}
		return false;
	}

	public static String getCallStack(Exception e) {
		StringBuilder builder = new StringBuilder();
		for (StackTraceElement x : e.getStackTrace()) {
			builder.append("[");
			builder.append(x.getClassName());
			builder.append(":");
			builder.append(x.getLineNumber());
			builder.append("]");
		}
		return builder.toString();
	}

	/**
	 * Starts at frame 5 and lists at most 10 frames. With 20 frames, entries 5 through 14 are
	 * listed.
	 */
	public static String getCallerMethod() {
		StringBuilder builder = new StringBuilder();
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		if (callStack != null) {
			int i = 5;
			int j = 0;
			while (i < callStack.length) {
				if (builder.length() > 0)
					builder.append(",");
				builder.append(concatenate(callStack[i].getMethodName(), ":", callStack[i].getLineNumber()));
				j += 1;
				if (j == 10)
					break;
				i += 1;
			}
		}
		return builder.toString();
	}

	/**
	 * Returns null when there is no DRM data or the DRM type is 1, 2 or 3. Otherwise the first
	 * argument is 10 if the stored flag is true and 20 if it is false or absent.
	 */
	private static rk.k_2 getConnectionPool(String streamId) {
		boolean enableCheck = false;

		ResourceConfiguration resourceConfigInternal = PlaybackManager.getInstance().getPlayListResource(streamId);
		if (resourceConfigInternal != null &&
				resourceConfigInternal.getVideoData() != null &&
				resourceConfigInternal.getVideoData().getDrm() != null &&
				(resourceConfigInternal.getVideoData().getDrm().getType() != 2 &&
						resourceConfigInternal.getVideoData().getDrm().getType() != 1 &&
						resourceConfigInternal.getVideoData().getDrm().getType() != 3)) {
			enableCheck = true;
		}

		if (enableCheck) {
			enableCheck = false;
			Object enableCdnHeaderCheckObject = ObjectStore.getInstance().get(concatenate("AVIA.enableCdnHeaderCheck_", streamId));
			if (enableCdnHeaderCheckObject != null)
				enableCheck = (boolean) enableCdnHeaderCheckObject;

			return enableCheck ? new rk.k_2(10, 10000L, TimeUnit.MILLISECONDS) : new rk.k_2(20, 10000L, TimeUnit.MILLISECONDS);
		} else {
			return null;
		}
	}

	private static List<rk.l_2> getConnectionSpecs() {
		return Arrays.asList(rk.l_2.k, rk.l_2.i, rk.l_2.h, rk.l_2.j);
	}

	public static Map<Integer, TrackFormat> getContentAudioTracks(String streamId) {
		Map<Integer, TrackFormat> audioTracks = new HashMap<>();

		// GET VIDEO DATA FIRST
		VideoPlayer.VideoData videoData = getVideoData(streamId);

		if (videoData != null) {
			// Dash MULTI-PERIOD CHECK
			if (videoData.getContentType() == 0) {
				// The key spelling "multuPeriodDash_" must match the spelling used where the flag
				// is stored, or this branch never runs.
				Object multiPeriodDashObject = ObjectStore.getInstance().get(concatenate("AVIA.multuPeriodDash_", streamId));
				if (multiPeriodDashObject != null && (boolean) multiPeriodDashObject) {
					Object audioTracksObject = ObjectStore.getInstance().get(concatenate("AVIA.audioTracks_", streamId));
					if (audioTracksObject != null) {
						// MULTI-PERIOD DASH PROCESSING
						return (Map<Integer, TrackFormat>) audioTracksObject;
					}
				}
			}

			// QUERY TRACKS FROM THE PLAYER
			int audioTrackCount = UVPAPI.getInstance().getAudioTrackCount(streamId);
			for (int i = 0; i < audioTrackCount; i++) {
				try {
					audioTracks.put(i, UVPAPI.getInstance().getAudioTrackFormat(streamId, i));
				} catch(UVPAPIException e) {
					// DISREGARD, AUDIOTRACK DOES NOT EXIST FOR THIS INDEX
				}
			}
		}
		return audioTracks;
	}

	public static Map<Integer, TrackFormat> getContentCaptionTracks(String streamId) {
		Map<Integer, TrackFormat> captionTracks = new HashMap<>();

		// GET VIDEO DATA FIRST
		VideoPlayer.VideoData videoData = getVideoData(streamId);

		if (videoData != null) {
			// Dash MULTI-PERIOD CHECK
			if (videoData.getContentType() == 0) {
				Object multiPeriodDashObject = ObjectStore.getInstance().get(concatenate("AVIA.multuPeriodDash_", streamId));
				if (multiPeriodDashObject != null && (boolean) multiPeriodDashObject) {
					Object captionTracksObject = ObjectStore.getInstance().get(concatenate("AVIA.captionTracks_", streamId));
					if (captionTracksObject != null) {
						// MULTI-PERIOD DASH PROCESSING
						return (Map<Integer, TrackFormat>) captionTracksObject;
					}
				}
			}

			// QUERY TRACKS FROM THE PLAYER
			int captionTrackCount = UVPAPI.getInstance().getClosedCaptionTrackCount(streamId);
			for (int i = 0; i < captionTrackCount; i++) {
				try {
					captionTracks.put(i, UVPAPI.getInstance().getClosedCaptionTrackFormat(streamId, i));
				} catch(UVPAPIException e) {
					// DISREGARD, CAPTION TRACK DOES NOT EXIST FOR THIS INDEX
				}
			}
		}
		return captionTracks;
	}

	/**
	 * Null, blank input, or any exception, including a missing content type map, gives -1. Every
	 * type other than 0 and 1 is reduced to 2.
	 */
	public static int getContentType(String resourceUrl) {
		int contentType;
		try {
			AviaLog.d("Content Type Check: " + resourceUrl);

			if (resourceUrl == null)
				return -1;

			if (resourceUrl.trim().length() == 0)
				return -1;

			contentType = ((ContentType) ObjectStore.getInstance().get("AVIA.contentTypeMap")).getType(resourceUrl);

		} catch (Exception e) {
			return -1;
		}
		// 0 = DASH, 1 = HLS, ANYTHING ELSE = OTHER
		if (contentType == 0)
			return 0;
		if (contentType == 1)
			return 1;
		return 2;
	}

	public static String getContentTypeString(int contentType) {
		String contentTypeString;
		switch (contentType) {
			case 0:
				contentTypeString = "DASH";
				break;
			case 1:
				contentTypeString = "HLS";
				break;
			case 2:
				contentTypeString = "OTHER";
				break;
			// -1 maps to "Unknown", while any value not listed maps to an empty string.
			case -1:
				contentTypeString = "Unknown";
				break;
			default:
				contentTypeString = "";
				break;
		}
		return contentTypeString;
	}

	public static Context getContext(String streamId) {
		Object objectValue = ObjectStore.getInstance().get(concatenate("AVIA.context_", streamId));
		if (objectValue != null)
			return (Context) objectValue;
		return null;
	}

	/**
	 * The 10 second window is measured from the time getCpuUsageInternal finishes. Calls made
	 * before that still send a trigger each time.
	 */
	public static void getCpuUsage(String streamId) {
		// 10 SECOND BUFFER
		if ((System.currentTimeMillis() - lastCpuUsageCheckTime) < 10000)
			return;

		AviaLog.d("CPU Usage Check for '" + streamId + "' - Start");
		TrackerManager.getInstance().sendAnalyticsTrigger(streamId);
	}

	public static void getCpuUsageInternal(String streamId) {

		long currentTime = System.currentTimeMillis();

		try {
			VideoPlayer.VideoData videoData = Util.getVideoData(streamId);
			if (videoData != null) {
				String pid = String.valueOf(android.os.Process.myPid());
				int value = -1; // TOP 1
				for (String fieldOption : Constants.PROC_STAT_COMMAND_1_FIELD_OPTIONS) {
					value = doTop1("top -o $1 -p $2 -n 1", fieldOption, pid);
					if (value > -1)
						break;
				}
				// IF NO LUCK ON TOP-1, TRY TOP-2
				if (value == -1)
					value = doTop2("top -m 10 -n 1", pid);
				// A reading of 0 is reported as -1, the same as when neither top command gave a
				// value.
				int returnValue = (value != 0 ? value : -1);

				videoData.setMetadata( getInternalMethodKeyTag(), 415, returnValue);
				// Resetting 428 to 0 first keeps an earlier size from surviving a scan that finds
				// no matching files.
				videoData.setMetadata( getInternalMethodKeyTag(), 428, 0L);
				// PROCESS FILE CACHE (TEMP FILE PATH)
				Object tempFilePathObject = ObjectStore.getInstance().get("AVIA.temporaryFilePath");
				if (tempFilePathObject != null) {
					long fileSizeCount = 0;
					File tempFilePath = new File((String) tempFilePathObject);
					File[] files = tempFilePath.listFiles();
					if (files != null && files.length > 0) {
						// DO SEARCH FOR FILES THAT ONLY PERTAIN TO THIS APPLICATION
						for (File file : files) {
							boolean fileMatch = false;
							for (String prefix : Constants.TEMP_FILE_PREFIXES) {
								if (file.getName().startsWith(prefix)) {
									fileMatch = true;
									break;
								}
							}
							// IF MATCH FOUND, PROCESS FILE SIZE
							if (fileMatch) {
								fileSizeCount += file.length();
							}
						}
					}
					
					if (fileSizeCount > 0)
						videoData.setMetadata( getInternalMethodKeyTag(), 428, fileSizeCount);
				}
			}
		} catch (Exception|Error e) {
			AviaLog.e("Exception (152): " + e.getMessage(), e);
		} finally {
			// The timestamp is set even after an exception or Error, so a failing check is also
			// held back for 10 seconds.
			lastCpuUsageCheckTime = currentTime;
			AviaLog.d("CPU Usage Check for '" + streamId + "' - Done");
		}
	}

	/**
	 * Returns "-" when the stream has no current resource provider.
	 */
	public static String getCurrentResourceProviderId(String streamId) {
		ResourceProviderInterface resourceProvider = PlaybackManager.getInstance().getCurrentResourceProvider(streamId);
		if (resourceProvider != null)
			return resourceProvider.getName();
		return "-";
	}

	public static String getDefaultLanguageCode() {
		Object objectValue = ObjectStore.getInstance().get("AVIA.defaultLanguageCode");
		if (objectValue != null)
			return (String) objectValue;
		return "";
	}
	
	
}
