package com.galsavio.android.uvp.player.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.BaseResourceConfiguration;
import com.galsavio.android.uvp.player.dao.Callback;
import com.galsavio.android.uvp.player.dao.CustomResourceConfiguration;
import com.galsavio.android.uvp.player.dao.DAIResourceConfiguration;
import com.galsavio.android.uvp.player.dao.FWResourceConfiguration;
import com.galsavio.android.uvp.player.dao.IMAResourceConfiguration;
import com.galsavio.android.uvp.player.dao.PlatformResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.URLResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.exception.dao.UVPException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.util.MimeTypes;

/**
 * This class provides miscellaneous utility methods, such as
 * network communication: GETs and POSTs.
 */
public final class UVPUtil 
{
	public static final String HTTP_RESPONSE_CODE_TAG = "CODE";
	public static final String HTTP_CONTENT_TAG = "CONTENT";
	public static final String HTTP_LOCATION_TAG = "LOCATION";
	public static final String HTTP_CONTENT_LOCATION_TAG = "CONTENT-LOCATION";
	public static final String HTTP_CONTENT_LENGTH_TAG = "CONTENT-LENGTH";
	public static final String HTTP_CONTENT_TYPE_TAG = "CONTENT-TYPE";	
	public static final String HTTP_EXCEPTION_TAG = "EXCEPTION";	
	/**
	 * Holds "true", and the next constant holds "false", as produced by Boolean.toString.
	 */
	public static final String TRUE_CONSTANT_TAG = Boolean.toString(true);
	public static final String FALSE_CONSTANT_TAG = Boolean.toString(false);
	
	/**
	 * Evaluated once when the class loads, so later changes to the default language are not
	 * reflected.
	 */
	public static final String DEFAULT_CLOSED_CAPTION_LANGUAGE = Util.getDefaultLanguageCode();
	
	/**
	 * Adds a cache buster
	 * @param url the url
	 * @return a String
	 */
	public static String addCacheBuster(String url) {
		// A query string already present means the parameter is appended with & rather than ?. For
		// example, "a?x=1" becomes "a?x=1&cache_buster=" plus 10 random digits.
		if (url.contains("?")) {
			return Util.concatenate(url, "&cache_buster=", Util.getRandomNumber(10));
		}
		return Util.concatenate(url, "?cache_buster=", Util.getRandomNumber(10));
	}
	
	/**
	 * Builds a JSON String from a JSON object
	 * @param obj an object
	 * @return a String
	 */
	public static String buildJSON(Object obj) {
		// null becomes the literal undefined rather than JSON null.
		if (obj == null) {
			return "undefined";
		} else if (obj instanceof Map<?,?>) {
			// Keys are assumed to be Strings; a non-String key throws ClassCastException in the
			// loop. Entries appear in the map's iteration order.
			Map<String,?> map = (Map<String,?>)(obj);
			String json = "";
			for (String key : map.keySet()) {
				String element = Util.concatenate("\"", key, "\": ", buildJSON(map.get(key)));
				if (json.equals("")) {
					json = element;
				} else {
					json = Util.concatenate(json, ",", element);
				}
			}
			// Output spans lines with CRLF. For example, an empty map gives "{\r\n\r\n}" and
			// {"a":1} gives "{\r\n\"a\": 1\r\n}".
			return Util.concatenate("{", "\r\n", json, "\r\n", "}");
		} else if (obj instanceof Object[]) {
			Object[] arr = (Object[])(obj);
			String json = "";
			for (Object element : arr) {
				if (json.equals("")) {
					json = buildJSON(element);
				} else {
					json = Util.concatenate(json, ",", buildJSON(element));
				}
			}
			return Util.concatenate("[", "\r\n", json, "\r\n", "]");
		} else if (obj instanceof String) {
			// The String is wrapped in quotes as it stands, with no character escaping applied.
			return Util.concatenate("\"", obj, "\"");
		} else {
			// Numbers, booleans and other objects are written through String.valueOf, so other
			// types rely on their toString.
			return String.valueOf(obj);
		}
	}
	
	/**
	 * Returns <code>true</code> if and only if the second <code>String</code> 
	 * is part of the first <code>String</code>, after both have had underscores [_]
	 * removed, ignoring case.
	 * 
	 * @param s1
	 * <blockquote>
	 * the <code>String</code> to be searched through.
	 * </blockquote>
	 * @param s2 
	 * <blockquote>
	 * the <code>String</code> to be matched.
	 * </blockquote>
	 * 
	 * @return 
	 * <blockquote>
	 * <code>true</code> or <code>false</code>
	 * </blockquote>
	 */
	public static boolean containsWithoutSpecialCharacters(String s1, String s2) {
		// Runs of underscores are removed from both sides before a case-insensitive substring
		// test. For example, "CLOSED_CAPTION" contains "caption". An empty s2 always matches, and
		// a null argument throws.
		return s1.replaceAll("_+", "").toLowerCase().contains(s2.replaceAll("_+", "").toLowerCase());
	}

	/**
	 * Return a copy of another ResourceConfiguration
	 * @param rc the rc to be copied
	 * @return a ResourceConfiguration of the same type
	 */
	public static ResourceConfigurationInterface copyResourceConfiguration(ResourceConfigurationInterface rc) {
		
		BaseResourceConfiguration brc = null;
		
		// The instanceof tests run in this order, and the first match decides how the object is
		// copied. Any type not listed here yields null.
		if (rc instanceof ResourceConfiguration) {
			return ((ResourceConfiguration)rc).makeCopy();
		} else if (rc instanceof CustomResourceConfiguration) {
			CustomResourceConfiguration crc = (CustomResourceConfiguration)rc;
			brc = new CustomResourceConfiguration(crc.getContext(), crc.getId());
			brc.setLocalAssetFlag(crc.isLocalAsset());
			brc.setPlayed(crc.isPlayed());
			brc.setProvider(crc.getProvider());
			brc.setVr360(crc.isVr360());
			brc.setVideoSurface(rc.getVideoSurface());
			CustomResourceConfiguration crc2 = (CustomResourceConfiguration)rc;
			// Metadata is copied key by key by reference, so mutable values stay shared with the
			// source.
			for (Integer key : crc2.getMetadataKeys()) {
				brc.setMetadata(key, rc.getMetadata(key));
			}
			return brc;
		} else if (rc instanceof DAIResourceConfiguration) {
			DAIResourceConfiguration drc = (DAIResourceConfiguration)rc;
			brc = new DAIResourceConfiguration(drc.getContext(), drc.getId());
			brc.setLocalAssetFlag(drc.isLocalAsset());
			brc.setPlayed(drc.isPlayed());
			brc.setProvider(drc.getProvider());
			brc.setVr360(drc.isVr360());
			brc.setVideoSurface(rc.getVideoSurface());
			DAIResourceConfiguration drc2 = (DAIResourceConfiguration)rc;
			for (Integer key : drc2.getMetadataKeys()) {
				brc.setMetadata(key, rc.getMetadata(key));
			}
			return brc;
		} else if (rc instanceof IMAResourceConfiguration) {
			IMAResourceConfiguration irc = (IMAResourceConfiguration)rc;
			brc = new IMAResourceConfiguration(irc.getContext(), irc.getId());
			brc.setLocalAssetFlag(irc.isLocalAsset());
			brc.setPlayed(irc.isPlayed());
			brc.setProvider(irc.getProvider());
			brc.setVr360(irc.isVr360());
			brc.setVideoSurface(rc.getVideoSurface());
			IMAResourceConfiguration irc2 = (IMAResourceConfiguration)rc;
			for (Integer key : irc2.getMetadataKeys()) {
				brc.setMetadata(key, rc.getMetadata(key));
			}
			return brc;
		} else if (rc instanceof PlatformResourceConfiguration) {
			PlatformResourceConfiguration prc = (PlatformResourceConfiguration)rc;
			brc = new PlatformResourceConfiguration(prc.getContext(), prc.getId());
			brc.setLocalAssetFlag(prc.isLocalAsset());
			brc.setPlayed(prc.isPlayed());
			brc.setProvider(prc.getProvider());
			brc.setVr360(prc.isVr360());
			brc.setVideoSurface(rc.getVideoSurface());
			PlatformResourceConfiguration prc2 = (PlatformResourceConfiguration)rc;
			for (Integer key : prc2.getMetadataKeys()) {
				brc.setMetadata(key, rc.getMetadata(key));
			}
			return brc;
		} else if (rc instanceof URLResourceConfiguration) {
			URLResourceConfiguration urc = (URLResourceConfiguration)rc;
			brc = new URLResourceConfiguration(urc.getContext(), urc.getId());
			brc.setLocalAssetFlag(urc.isLocalAsset());
			brc.setPlayed(urc.isPlayed());
			brc.setProvider(urc.getProvider());
			brc.setVr360(urc.isVr360());
			brc.setVideoSurface(rc.getVideoSurface());
			URLResourceConfiguration urc2 = (URLResourceConfiguration)rc;
			for (Integer key : urc2.getMetadataKeys()) {
				brc.setMetadata(key, rc.getMetadata(key));
			}
			return brc;
		} else if (rc instanceof FWResourceConfiguration) {
			// The FW copy does not carry over the source's played, VR360 or local-asset state:
			// played and VR360 are forced to false and the local-asset flag is left at its
			// default.
			FWResourceConfiguration frc = (FWResourceConfiguration)rc;
			brc = new FWResourceConfiguration(frc.getContext(), frc.getId());
			brc.setPlayed(false);
			brc.setProvider(frc.getProvider());
			brc.setVr360(false);
			brc.setVideoSurface(rc.getVideoSurface());
			FWResourceConfiguration frc2 = (FWResourceConfiguration)rc;
			for (Integer key : frc2.getMetadataKeys()) {
				brc.setMetadata(key, rc.getMetadata(key));
			}
			return brc;
		}
		return null;
	}
	/**
	 * Create UVPError
	 * @param fatalError whether error is fatal
	 * @param exc an exception
	 * @param uvpe a UVPException
	 * @param recordId an int of the statistics record id
	 * @return a UVPError
	 */
	public static UVPError createError(boolean fatalError,Exception exc, UVPException uvpe, int recordId) {
		// A fatal error uses code 100 and a non-fatal one 101. exc must not be null, and its
		// message is used both as the message and the detail.
		return new UVPError(
				fatalError?100:101,
				exc.getMessage(),
				exc.getMessage(),
				uvpe,
				recordId
		);
	}
	
	/**
	 * Returns an empty String if a String is null
	 * @param value the value
	 * @return the String
	 */
	public static String emptyIfNull(String value) {
		return Util.emptyIfNull(value);
	}

	/**
	 * Returns <code>true</code> if and only if both <code>String</code>s are equal
	 * after both have had underscores [_] removed, ignoring case.
	 * 
	 * @param s1
	 * <blockquote>
	 * the <code>String</code> to compared.
	 * </blockquote>
	 * @param s2 
	 * <blockquote>
	 * the other <code>String</code> to compared.
	 * </blockquote>
	 * 
	 * @return 
	 * <blockquote>
	 * <code>true</code> or <code>false</code>
	 * </blockquote>
	 */	
	public static boolean equalsWithoutSpecialCharacters(String s1, String s2) {
		// For example, "AD_POD" equals "adpod" and "Ad__Pod". A null argument throws
		// NullPointerException.
		return s1.replaceAll("_+", "").equalsIgnoreCase(s2.replaceAll("_+", ""));
	}
	
	/**
	 * Calls a URL.
	 * Used to send any Ping to a third party
	 * @param playerId an optional id
	 * @param asynchronous whether ping is asynchronous
	 * @param post whether ping should be a post
	 * @param postBody the body of the post
	 * @param url the url
	 * @param headers an optional Map of headers
	 */	
	public static void firePing(final String playerId, final boolean asynchronous, final boolean post, final String postBody, final String url, final Map<String,String> headers) {
		AviaLog.d((asynchronous?"ASynchronous Ping: ":"Synchronous Ping: ")+url+(post?",\nPOST Body: "+postBody:""));
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					if (post) {
						OkHttpClient httpClient = Util.getHttpClient(playerId, false, false);
						String aviaPostBody = (postBody==null?"":postBody);
						// An empty postBody is sent when none is given, encoded with the platform
						// default charset by getBytes.
						RequestBody body = RequestBody.create(MediaType.parse(""), aviaPostBody.getBytes());
						Request.Builder builder = new Request.Builder();
						// A caller-supplied User-Agent takes precedence: the default is added only
						// when the headers map is null or lacks one. Caller headers are added
						// after it, then system cookies.
						if (headers==null || !Util.hasHeader(headers, "User-Agent")) {
							String userAgent = Util.getUserAgent(null);
							if (userAgent != null) {
								builder.addHeader("User-Agent", userAgent);
							}
						}
						if (headers!=null) {
							for (String key : headers.keySet()) {
								builder.addHeader(key, headers.get(key));
							}
						}
						Util.addSystemCookies(builder, url);
						Request request = builder.url(url).post(body).build();
						if (UVPAPI.getInstance().isDebugMode()) {
							for (String h : request.headers().names()) {
								AviaLog.d("Header: "+h+" -> "+request.header(h));
							}
						}
						Call call = httpClient.newCall(request);
						// The response is only logged. Failures in the callback are ignored, so a
						// ping never reports an error to the caller.
						FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback() {
							@Override
							public void onResponse(Call call, Response response) {
								AviaLog.d("Response Code: "+response.code());
							}
							@Override
							public void onFailure(Call call, IOException e) {
							}
						});
					} else {
						OkHttpClient httpClient = Util.getHttpClient(playerId, false);
						Request.Builder builder = new Request.Builder();
						if (headers==null || !Util.hasHeader(headers, "User-Agent")) {
							String userAgent = Util.getUserAgent(null);
							if (userAgent != null) {
								builder.addHeader("User-Agent", userAgent);
							}
						}
						if (headers!=null) {
							for (String key : headers.keySet()) {
								builder.addHeader(key, headers.get(key));
							}
						}
						Util.addSystemCookies(builder, url);
						Request request = builder.url(url).build();
						if (UVPAPI.getInstance().isDebugMode()) {
							for (String h : request.headers().names()) {
								AviaLog.d("Header: "+h+" -> "+request.header(h));
							}
						}
						Call call = httpClient.newCall(request);
						FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback() {
							@Override
							public void onResponse(Call call, Response response) {
								AviaLog.d("Response Code: "+response.code());
							}
							@Override
							public void onFailure(Call call, IOException e) {
							}
						});
					} 
				} catch (Exception e) {
					// Exceptions raised while building or enqueuing the request are logged with
					// code 114 and never propagate to the caller.
					AviaLog.e("Exception (114): "+e.getMessage(), e);
				} finally {
					// The runnable deregisters itself from PlaybackManager on every exit path,
					// including after an exception.
					PlaybackManager.getInstance().removeCustomThread(playerId, this);
				}	
			}	
		};
		if (!asynchronous) {
			// A synchronous ping runs through PlaybackManager on a thread named "AVIA.ping_" plus
			// the player id. For example, player "p1" gives "AVIA.ping_p1".
			PlaybackManager.getInstance().newCustomThread(playerId, runnable, 1, true, Util.concatenate("AVIA.", "ping_", playerId));
		} else {
			// An asynchronous ping uses a plain thread, not one registered with PlaybackManager.
			new Thread(runnable, "UVPUtil.firePing").start();
		}
	}
	/**
	 * Calls a URL.
	 * Used to send any Ping to a third party
	 * @param asynchronous whether ping is asynchronous
	 * @param post whether ping should be a post
	 * @param postBody the body of the post
	 * @param url the url
	 * @param headers an optional Map of headers
	 */	
	public static void firePing(boolean asynchronous, boolean post, String postBody, String url, Map<String,String> headers) {
		// An empty player id is passed for callers that have no player.
		firePing("", asynchronous, post, postBody, url, headers);
	}

	/**
	 * Fully resolves any redirects and returns the final URL.
	 * 
	 * @param initialURL
	 *   The URL to be redirected
	 *  @param context the current context
	 *  @param userAgent User-Agent if available (can be null and a default used)
	 *  
	 *  @return the final URL
	 */
	public static String followRedirects(String initialURL, Context context, String userAgent) {
		return Util.followRedirects(initialURL, context, userAgent);
	}
	
	/**
	 * Formats a JSON String 
	 * @param json the value
	 * @return a String
	 */
	public static String formatJSON(String json) {
		try {
			// Only a JSON object parses here. An array string, or any invalid input, is logged and
			// returned unchanged. Valid input comes back compact on one line.
			JSONObject jsonObject = new JSONObject(json);
			// Prints object as a string in JSON format
			return jsonObject.toString();
		} catch(Exception e) {
			AviaLog.e("JSON Error: "+e.getMessage(), e);
			return json;
		}
	}
	
	/**
	 * Delegates cleanup for a player to Util.
	 * @param playerId an optional id
	 */
	public static void gc(String playerId) {
		Util.gc(playerId);
	}
	
	/**
	 * Gets the API Level
	 * @return the Android API level of the hosting OS making the call to this method.
	 */
	public static int getAPILevel() {
		return Util.getAPILevel();
	}
	/**
	 * Returns all nested views of a particular view
	 * @param view the View
	 * @return a List of View
	 */	
	public static List<View> getAllViews(View view) {
		return Util.getAllViews(view);
	}

	/**
	 * Returns the Count Down Timer
	 * @param videoData the VideoPlayer.VideoData
	 * @return a long
	 */	
	public static long getCountDownTimer(VideoPlayer.VideoData videoData) {
		return UVPAPI.getInstance().getTimer(videoData.getPlayerId());
	}	
	/**
	 * Returns a formatted value with an "m" or "k" suffix for large values
	 * @param value the value
	 * @param useDecimal use decimal format
	 * @return a String depending on decimal or not
	 */	
	@SuppressLint("DefaultLocale")
	public static String getFormattedValue(long value, boolean useDecimal) {
		if (useDecimal) {
			// Decimal mode rounds to one place. For example, 1,540,000 gives "1.5m", 2,500 gives
			// "2.5k" and 999 gives "999.0". The separator follows the default locale.
			if (value>=1000000) {
				return Util.concatenate(String.format("%.1f", (double)(value)/1000000.0), "m");
			} else 	if (value>=1000) {
				return Util.concatenate(String.format("%.1f", (double)(value)/1000.0), "k");
			} else {
				return String.format("%.1f", (double)(value)*1.0);				
			}			
		} else {
			// Integer mode truncates. For example, 1,540,000 gives "1m" and 2,999 gives "2k".
			// Negative values fall through to the plain branch, so -5000 gives "-5000".
			if (value>=1000000) {
				return Util.concatenate(String.format("%d", (value)/1000000), "m");
			} else if (value>=1000) {
				return Util.concatenate(String.format("%d", (value)/1000), "k");
			} else {
				return String.format("%d", value);				
			}			
		}
	}

	/**
	 * Returns a value divided by a divisor, formatted with a number of decimal places
	 * @param value the value
	 * @param mul divisor
	 * @param sigDigits number of decimal places
	 * @return a String
	 */	
	@SuppressLint("DefaultLocale")
	public static String getFormattedValueWithDecimal(long value, double mul, int sigDigits) 
	{
		// sigDigits sets the decimal places and mul is the divisor. For example, (1500, 1000.0, 2)
		// gives "1.50". The default locale picks the separator.
		return String.format("%."+sigDigits+"f", (double)(value)/mul);				
	}
	/**
	 * Gets difference between the stored init time of a player and now
	 * @param playerId an optional id
	 * @return a long of the run time, or -1 if no init time is stored
	 */
	public static long getInitTime(String playerId) {
		// The stored value must be a Long under "AVIA.initTime_" plus the player id; any other
		// type throws ClassCastException. For example, a value stored 2500 ms ago returns 2500.
		Object initTime = ObjectStore.getInstance().get(Util.concatenate("AVIA.initTime_", playerId));
		return initTime!=null?(System.currentTimeMillis()-(Long)initTime):-1;
	}
	/**
	 * Returns localized Language Code 
	 * @param languageCode the language code
	 * @return a String
	 */
	public static String getLocalizedLanguage(String languageCode) 
	{
		return Util.getLocalizedLanguage(languageCode);
	}

	/**
	 * This method is called to get the current Network Type.
	 * @param context the current context
	 * @return a String
	 */
	public static String getNetworkType(Context context) 
	{
		return Util.getNetworkType(context, null);
	}

	/**
	 * Gets a Player
	 * @param playerId an optional id
	 * @return a VideoPlayer
	 */
	public static VideoPlayer getPlayer(String playerId) {
		return Util.getPlayer(playerId);
	}

	/**
	 * Returns a random number
	 * @param len length of the random number
	 * @return a String
	 */	
	public static String getRandomNumber(int len) {
		return Util.getRandomNumber(len);
	}
	
	/**
	 * Returns the Thread Count for a Thread whose
	 * name starts with a particular String
	 * @param threadNameStartsWith a String
	 * @return an int value
	 */	
	public static int getThreadCount(String threadNameStartsWith) {
		return Util.getThreadCount(threadNameStartsWith);
	}
	/**
	 * Returns a formatted Time format
	 * @param timeInSecsOrMilliSecs a long
	 * @param timeInMilliSecs whether time is in millsecs or secs
	 * @return a String
	 */	
	public static String getTimeFormat(long timeInSecsOrMilliSecs, boolean timeInMilliSecs) {
		return Util.getTimeFormat(timeInSecsOrMilliSecs, timeInMilliSecs);
	}
	
	/**
	 * Returns the time equivalent in millisecs afforded by a formatted time String
	 * @param timeString a time formatted String (e.g. [h:]m:ss[.d])
	 * @return a long
	 */
	public static long getTimeValue(String timeString) {
		return Util.getTimeValue(timeString);
	}
	/**
	 * Get a proper tracking class name for urls
	 * @param className the Class name
	 * @param extraNetwork the extra network value
	 * @return a String
	 */
	public static String getTrackingClassName(String className, String extraNetwork) {
		return Util.getTrackingClassName(className, extraNetwork);
	}

	/**
	 * The first index of an int array indicates
	 * the number of consecutive spaces at the beginning of String s.
	 * The second index does the same for the spaces at the end of the String.
	 * @param s a String to check for trailing and leading spaces.
	 * @return an int array, end result: [x#leadingSpaces_y#trailingSpaces]
	 */	
	public static int[] getTrimCounts(String s) {
		int[] counts = new int[2];
		int i;
		// Counts leading spaces only; tabs and other whitespace stop the count. For example, "  ab
		// " gives [2,1], and "" gives [0,0].
		for (i=0; (i<s.length()&&s.charAt(i)==' '); i++);
		counts[0] = i;
		for (i=s.length()-1; (i>0&&s.charAt(i)==' '); i--);
		counts[1] = s.length()-1-i;
		return counts;
	}	

	/**
	 * Do a Get with cookies and return the response data
	 * 
	 * @param baseUrl the url
	 * @param context the current context
	 * @param cookie the cookie
	 * @param headers an optional Map of headers
	 * @return a Map, or null on failure
	 */
	public static Map<String,Object> httpGetWithCookies(String baseUrl, Context context, String cookie, Map<String,String> headers)
	{
		Map<String,Object> resultData = null;
		
		try {
			// Any exception is discarded without logging and the method returns null. Callers
			// cannot tell a failure from an empty result.
			resultData = Util.httpGetWithCookies(baseUrl, context, cookie, headers);
		} catch (Exception e) {
		}
		return resultData;
	}
	
	/**
	 * Do a HttpPost
	 * @param aUrl the url
	 * @param context the current context
	 * @param cookie the cookie
	 * @param postBody the body of the post
	 * @param headers an optional Map of headers
	 * @return a byte array, or null on failure
	 */
	public static byte[] httpPost(String aUrl, Context context, String cookie, byte[] postBody, Map<String,String> headers) 
	{
		byte[] responseBuff = null;

		try {
			
			// Any exception is discarded without logging and the method returns null.
			responseBuff = Util.httpPost(aUrl, context, cookie, postBody, headers);
			
		} catch (Exception e) {
		}
		return responseBuff;
	}

	/**
	 * Do a HttpPost with cookies and return the response data
	 * @param aUrl the url
	 * @param context the current context
	 * @param cookie the cookie
	 * @param postBody the body of the post
	 * @param headers an optional Map of headers
	 * @return a Map, or null on failure
	 */
	public static Map<String,Object> httpPostWithCookies(String aUrl, Context context, String cookie, byte[] postBody, Map<String,String> headers) 
	{
		Map<String,Object> resultData = null;

		try {
			
			// Any exception is discarded without logging and the method returns null.
			resultData = Util.httpPostWithCookies(aUrl, context, cookie, postBody, headers);
			
		} catch (Exception e) {
		}
		return resultData;
	}

	/**
	 * Checks if MimeType is Audio
	 * @param sMimeType a String
	 * @return true if Audio
	 */	
	public static boolean isMimeTypeAudio(String sMimeType) {
		return MimeTypes.isAudio(sMimeType);
	}
	/**
	 * This method returns true if the screen diagonal is 7 inches or larger
	 * @param context the current Activity context
	 * @return true or false
	 */
	public static boolean isMobile(Context context) 
	{
			// context must be an Activity, otherwise the cast throws ClassCastException.
			Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			d.getMetrics(dm);
			// Each axis is truncated to whole inches before squaring. For example, 1080x1920 at
			// 420 dpi gives 2 and 4, and sqrt(4+16)=4.47 is under 7, so the result is false.
			// 1600x2560 at 240 dpi gives 6 and 10, and sqrt(136)=11.66, so the result is true.
			double x = Math.pow((long)((double)dm.widthPixels / dm.densityDpi), 2);
			double y = Math.pow((long)((double)dm.heightPixels / dm.densityDpi), 2);
			return (Math.sqrt(x + y)) >= 7.0; // 7in or larger
	}

	/**
	 * This method returns true if touch is enabled
	 * @param context the current context
	 * @return false on a television, else true
	 */
	public static boolean isTouchEnabled(Context context) 
	{
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		// Only television UI mode counts as non-touch; every other mode type returns true.
		if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks for the label without regard to upper/lower case and underscores.
	 * @param keySet a Set of String
	 * @param label a String
	 * @return true if found
	 */	
	public static boolean keySetIncludesLabel(Set<String> keySet, String label) {
		for (String key : keySet) {
			// For example, a key "closed_caption" matches the label "ClosedCaption". A null key or
			// label throws NullPointerException.
			if (equalsWithoutSpecialCharacters(key, label)) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * This method loads the HTTP Content for a given URL
	 * @param url the url to load
	 * @param context the current context object
	 * @param cookie the cookie
	 */
	public static String loadContentFromUrl(String url, Context context, String cookie) 
	{
		String content = null;
		
		try {
			// Failures are logged with code 113 and the method returns null.
			content = Util.loadContentFromUrl(url, context, cookie);
			
		} catch (Exception e) {
			AviaLog.e("Exception (113): "+e.getMessage(), e);
		}
		return content;
	}

	/**
	 * Returns an Object as a List
	 * @param obj the Object
	 * @return a List of Object
	 */	
	public static List<?> objectToList(Object obj) {
		List<?> list = new ArrayList<Object>();
		// obj must not be null. Primitive arrays such as int[] pass isArray but fail the Object[]
		// cast. An array yields a fixed-size list backed by that array, a Collection is copied,
		// and anything else gives an empty list.
		if (obj.getClass().isArray()) {
			list = Arrays.asList((Object[])obj);
		} else if (obj instanceof Collection) {
			list = new ArrayList<Object>((Collection<?>)obj);
		}
		return list;
	}
	/**
	 * Posts a Runnable to the Activity
	 * @param runnable the runnable
	 * @param wait whether a wait should be included before posting runnable
	 */	
	public static void postRunnable(final Runnable runnable, final boolean wait) {
		Util.postRunnable(runnable, wait);
	}

	/**
	 * Calls a URL and returns the response headers and content,
	 * where the response headers and content are a dataMap of Strings.
	 * Used to send any Ping to a third party
	 * @param playerId an optional id
	 * @param asynchronous whether ping is asynchronous
	 * @param post whether ping should be a post
	 * @param postBody the body of the post
	 * @param url the url
	 * @return a dataMap of String
	 */
	public static Map<String,Object> sendPing(final String playerId, boolean asynchronous, final boolean post, final String postBody, String url) {
		AviaLog.d((asynchronous?"ASynchronous Ping: ":"Synchronous Ping: ")+url+(post?",\nPOST Body: "+postBody:""));
		final Map<String,Object> result = new HashMap<String,Object>();
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					long startTime = System.currentTimeMillis();
					String aviaPostBody;
					String message;
					if (post) {
						OkHttpClient httpClient = Util.getHttpClient(playerId, false);
						aviaPostBody = (postBody==null?"":postBody);
						RequestBody body = RequestBody.create(MediaType.parse(""), aviaPostBody.getBytes());
						Request.Builder builder = new Request.Builder();
						String userAgent = Util.getUserAgent(null);
						if (userAgent != null) {
							builder.addHeader("User-Agent", userAgent);
						}
						Util.addSystemCookies(builder, url);
						Request request = builder.url(url).post(body).build();
						if (UVPAPI.getInstance().isDebugMode()) {
							for (String h : request.headers().names()) {
								AviaLog.d("Header: "+h+" -> "+request.header(h));
							}
						}
						Call call = httpClient.newCall(request);
						FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback() {
							@Override
							public void onResponse(Call call, Response response) throws IOException {
								// CONTENT is set to null first, so the key exists even when the
								// response is not successful and no body is read.
								result.put(UVPUtil.HTTP_CONTENT_TAG, null);
								try {
									if (response.isSuccessful()) {
										if (response.headers() != null && response.headers().names() != null) {
											for (String key : response.headers().names()) {
												// Header names are upper-cased so they line up with
												// the HTTP_*_TAG keys. For example, a "Content-Type"
												// header is stored under "CONTENT-TYPE" and
												// "Location" under "LOCATION".
												result.put(key.toUpperCase(), response.headers().get(key));
											}
										}
										if (response.body() != null) {
											result.put(UVPUtil.HTTP_CONTENT_TAG, response.body().string());
										}
										response.body().close();
									}
									// The response code is stored last on success, after the
									// headers and content. The waiting loop ends as soon as this
									// key appears, so storing it earlier could let readers see a
									// map without content.
									result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, response.code());
								} catch (Exception e) {
									IOException ex = new IOException(e);
									// The exception is stored before the -1 code, so a reader
									// released by the code already finds the exception. The
									// rethrow only reaches the enqueue callback machinery.
									result.put(UVPUtil.HTTP_EXCEPTION_TAG, ex);
									result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, -1);
									throw(ex);
								}
							}
							@Override
							public void onFailure(Call call, IOException e) {
								// The failure path also sets the code, which ends the waiting
								// loop; the code is -1, CONTENT is null, and the cause is under
								// EXCEPTION.
								result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, -1);
								result.put(UVPUtil.HTTP_CONTENT_TAG, null);
								result.put(UVPUtil.HTTP_EXCEPTION_TAG, e);
							}
						});

						// Poll every 10 ms until a callback stores the response code. After 60000
						// ms (60 s) the worker returns without logging or running callbacks, and
						// any later callback still writes into the same map.
						while (result.get(UVPUtil.HTTP_RESPONSE_CODE_TAG)==null) {
							if (System.currentTimeMillis()-startTime>60000) {
								return;
							}
							Util.delay(10);
							AviaLog.d("Waiting for Response");
						}
						int responseCode = (Integer)result.get(UVPUtil.HTTP_RESPONSE_CODE_TAG);
						message = "sendPing(POST): "+url+", RequestBody: "+postBody+", ResponseCode: "+responseCode+", Time: "+(System.currentTimeMillis()-startTime)+"mSecs";
					} else {
						OkHttpClient httpClient = Util.getHttpClient(playerId, false);
						Request.Builder builder = new Request.Builder();
						String userAgent = Util.getUserAgent(null);
						if (userAgent != null) builder.addHeader("User-Agent", userAgent);
						Util.addSystemCookies(builder, url);
						Request request = builder.url(url).build();
						if (UVPAPI.getInstance().isDebugMode()) {
							for (String h : request.headers().names()) {
								AviaLog.d("Header: "+h+" -> "+request.header(h));
							}
						}
						Call call = httpClient.newCall(request);
						FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback() {
							@Override
							public void onResponse(Call call, Response response) throws IOException {
								result.put(UVPUtil.HTTP_CONTENT_TAG, null);
								try {
									if (response.isSuccessful()) {
										if (response.headers() != null && response.headers().names() != null) {
											for (String key : response.headers().names()) {
												result.put(key.toUpperCase(), response.headers().get(key));
											}
										}
										if (response.body() != null) {
											result.put(UVPUtil.HTTP_CONTENT_TAG, response.body().string());
										}
										response.body().close();
									}
									result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, response.code());
								} catch (Exception e) {
									IOException ex = new IOException(e);
									result.put(UVPUtil.HTTP_EXCEPTION_TAG, ex);
									result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, -1);
									throw(ex);
								}
							}
							@Override
							public void onFailure(Call call, IOException e) {
								result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, -1);
								result.put(UVPUtil.HTTP_CONTENT_TAG, null);
								result.put(UVPUtil.HTTP_EXCEPTION_TAG, e);
							}
						});

						while (result.get(UVPUtil.HTTP_RESPONSE_CODE_TAG)==null) {
							if (System.currentTimeMillis()-startTime>60000) {
								return;
							}
							Util.delay(10);
							AviaLog.d("Waiting for Response");
						}
						List<Callback> callbacks = UVPAPI.getInstance().getPlayerCallbacks(playerId);
						if (callbacks!=null) {
							for (Callback callback : callbacks) {
								// Only type-3 callbacks whose object name appears on the current
								// call stack receive the result map. This happens only on the GET
								// path and only after a response code arrived within 60 s.
								if (callback.getType()==3 && Util.callStackContains(callback.getObjectName())) {
									callback.run(result);
								}
							}
						}
						int responseCode = (Integer)result.get(UVPUtil.HTTP_RESPONSE_CODE_TAG);
						message = "sendPing(GET): "+url+", ResponseCode: "+responseCode+", Time: "+(System.currentTimeMillis()-startTime)+"mSecs";
					} 
					AviaLog.d(message);
				} catch (Exception e) {
					AviaLog.e("Exception (114): "+e.getMessage(), e);
				} finally {
					PlaybackManager.getInstance().removeCustomThread(playerId, this);
				}
			}
		};
		if (!asynchronous) {
			PlaybackManager.getInstance().newCustomThread(playerId, runnable, 1, true, Util.concatenate("AVIA.", "ping_", playerId));
		} else {
			new Thread(runnable, "UVPUtil.sendPing").start();
		}
		// A synchronous call returns the same map the worker fills, so its contents depend on how
		// far the worker has got. An asynchronous call always returns null.
		return asynchronous?null:result;
	}
	/**
	 * Calls a URL, using headers, and returns the response headers and content,
	 * where the response headers and content are a dataMap of Strings.
	 * Used to send any Ping to a third party
	 * @param playerId an optional id
	 * @param asynchronous whether ping is asynchronous
	 * @param post whether ping should be a post
	 * @param postBody the body of the post
	 * @param url the url
	 * @param headers an optional Map of headers
	 * @return a dataMap of String
	 */
	public static Map<String,Object> sendPing(final String playerId, boolean asynchronous, final boolean post, final String postBody, String url, final Map<String,String> headers) {
		AviaLog.d((asynchronous?"ASynchronous Ping: ":"Synchronous Ping: ")+url+(post?",\nPOST Body: "+postBody:""));
		final Map<String,Object> result = new HashMap<String,Object>();
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					long startTime = System.currentTimeMillis();
					String message;
					String aviaPostBody;
					if (post) {
						OkHttpClient httpClient = Util.getHttpClient(playerId, false);
						aviaPostBody = (postBody==null?"":postBody);
						RequestBody body = RequestBody.create(MediaType.parse(""), aviaPostBody.getBytes());
						Request.Builder builder = new Request.Builder();
						if (headers==null || !Util.hasHeader(headers, "User-Agent")) {
							String userAgent = Util.getUserAgent(null);
							if (userAgent != null) {
								builder.addHeader("User-Agent", userAgent);
							}
						}
						if (headers!=null) {
							for (String key : headers.keySet()) {
								builder.addHeader(key, headers.get(key));
							}
						}
						Util.addSystemCookies(builder, url);
						Request request = builder.url(url).post(body).build();
						if (UVPAPI.getInstance().isDebugMode()) {
							for (String h : request.headers().names()) {
								AviaLog.d("Header: "+h+" -> "+request.header(h));
							}
						}
						Call call = httpClient.newCall(request);
						FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback() {
							@Override
							public void onResponse(Call call, Response response) throws IOException {
								result.put(UVPUtil.HTTP_CONTENT_TAG, null);
								try {
									if (response.isSuccessful()) {
										if (response.headers() != null && response.headers().names() != null) {
											for (String key : response.headers().names()) {
												result.put(key.toUpperCase(), response.headers().get(key));
											}
										}
										if (response.body() != null) {
											result.put(UVPUtil.HTTP_CONTENT_TAG, response.body().string());
										}
										response.body().close();
									}
									result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, response.code());
								} catch (Exception e) {
									IOException ex = new IOException(e);
									result.put(UVPUtil.HTTP_EXCEPTION_TAG, ex);
									result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, -1);
									throw(ex);
								}
							}
							@Override
							public void onFailure(Call call, IOException e) {
								result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, -1);
								result.put(UVPUtil.HTTP_CONTENT_TAG, null);
								result.put(UVPUtil.HTTP_EXCEPTION_TAG, e);
							}
						});

						while (result.get(UVPUtil.HTTP_RESPONSE_CODE_TAG)==null) {
							if (System.currentTimeMillis()-startTime>60000) {
								return;
							}
							Util.delay(10);
							AviaLog.d("Waiting for Response");
						}
						// Outside debug mode the POST path returns here, so the summary log line
						// is written only in debug mode.
						if (!UVPAPI.getInstance().isDebugMode()) {
							return;
						}
						int responseCode = (Integer)result.get(UVPUtil.HTTP_RESPONSE_CODE_TAG);
						message = "sendPing(POST): "+url+", RequestBody: "+postBody+", ResponseCode: "+responseCode+", Time: "+(System.currentTimeMillis()-startTime)+"mSecs";
					} else {
						OkHttpClient httpClient = Util.getHttpClient(playerId, false);
						Request.Builder builder = new Request.Builder();
						if (headers==null || !Util.hasHeader(headers, "User-Agent")) {
							String userAgent = Util.getUserAgent(null);
							if (userAgent != null) {
								builder.addHeader("User-Agent", userAgent);
							}
						}
						if (headers!=null) {
							for (String key : headers.keySet()) {
								builder.addHeader(key, headers.get(key));
							}
						}
						Util.addSystemCookies(builder, url);
						Request request = builder.url(url).build();
						if (UVPAPI.getInstance().isDebugMode()) {
							for (String h : request.headers().names()) {
								AviaLog.d("Header: "+h+" -> "+request.header(h));
							}
						}
						Call call = httpClient.newCall(request);
						FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback() {
							@Override
							public void onResponse(Call call, Response response) throws IOException {
								result.put(UVPUtil.HTTP_CONTENT_TAG, null);
								try {
									if (response.isSuccessful()) {
										if (response.headers() != null && response.headers().names() != null) {
											for (String key : response.headers().names()) {
												result.put(key.toUpperCase(), response.headers().get(key));
											}
										}
										if (response.body() != null) {
											result.put(UVPUtil.HTTP_CONTENT_TAG, response.body().string());
										}
										response.body().close();
									}
									result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, response.code());
								} catch (Exception e) {
									IOException ex = new IOException(e);
									result.put(UVPUtil.HTTP_EXCEPTION_TAG, ex);
									result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, -1);
									throw(ex);
								}
							}
							@Override
							public void onFailure(Call call, IOException e) {
								result.put(UVPUtil.HTTP_RESPONSE_CODE_TAG, -1);
								result.put(UVPUtil.HTTP_CONTENT_TAG, null);
								result.put(UVPUtil.HTTP_EXCEPTION_TAG, e);
							}
						});

						while (result.get(UVPUtil.HTTP_RESPONSE_CODE_TAG)==null) {
							if (System.currentTimeMillis()-startTime>60000) {
								return;
							}
							Util.delay(10);
							AviaLog.d("Waiting for Response");
						}
						List<Callback> callbacks = UVPAPI.getInstance().getPlayerCallbacks(playerId);
						if (callbacks!=null) {
							for (Callback callback : callbacks) {
								if (callback.getType()==3 && Util.callStackContains(callback.getObjectName())) {
									callback.run(result);
								}
							}
						}
						int responseCode = (Integer)result.get(UVPUtil.HTTP_RESPONSE_CODE_TAG);
						message = "sendPing(GET): "+url+", ResponseCode: "+responseCode+", Time: "+(System.currentTimeMillis()-startTime)+"mSecs";
					} 
					AviaLog.d(message);
				} catch (Exception e) {
					AviaLog.e("Exception (114): "+e.getMessage(), e);
				} finally {
					PlaybackManager.getInstance().removeCustomThread(playerId, this);
				}
			}
		};
		if (!asynchronous) {
			PlaybackManager.getInstance().newCustomThread(playerId, runnable, 1, true, Util.concatenate("AVIA.", "ping_", playerId));
		} else {
			new Thread(runnable, "UVPUtil.sendPing").start();
		}
		return asynchronous?null:result;
	}
	/**
	 * Calls a URL and returns the response headers and content,
	 * where the response headers and content are a dataMap of Strings.
	 * Used to send any Ping to a third party
	 * @param asynchronous whether ping is asynchronous
	 * @param post whether ping should be a post
	 * @param postBody the body of the post
	 * @param url the url
	 * @return a dataMap of String
	 */
	public static Map<String,Object> sendPing(boolean asynchronous, boolean post, String postBody, String url) {
		// Passes null headers, so only the default User-Agent and system cookies are sent.
		return sendPing("", asynchronous, post, postBody, url, null);
	}
	/**
	 * Calls a URL and returns the response headers and content,
	 * where the response headers and content are a dataMap of Strings.
	 * Used to send any Ping to a third party
	 * @param asynchronous whether ping is asynchronous
	 * @param post whether ping should be a post
	 * @param postBody the body of the post
	 * @param url the url
	 * @param headers an optional Map of headers
	 * @return a dataMap of String
	 */
	public static Map<String,Object> sendPing(boolean asynchronous, boolean post, String postBody, String url, Map<String,String> headers) {
		return sendPing("", asynchronous, post, postBody, url, headers);
	}
	/**
	 * Calls a URL asynchronously.
	 * Used to send any Ping to a third party
	 * @param post whether ping should be a post
	 * @param postBody the body of the post
	 * @param url the url
	 * @return a dataMap of String
	 */
	public static Map<String,Object> sendPing(boolean post, String postBody, String url) {
		// The asynchronous flag is always true here, so this overload always returns null.
		return sendPing("", true, post, postBody, url, null);
	}

	/**
	 * This method removes non-ASCII and control characters
	 * and trims leading and trailing whitespace
	 * @param s the value
	 * @return a String
	 */
	public static String trimSpecialCharacters(String s) {
		String t = s;
		// Every non-ASCII character is dropped, not transliterated, so accented letters disappear
		// entirely.
		t = t.replaceAll("[^\\x00-\\x7F]", "");
		t = t.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
		t = t.replaceAll("\\p{C}", "");
		t = t.trim();
		return t;
	}
	/**
	 * Encodes a URL
	 * @param value the value
	 * @return a String
	 */
	public static String urlEncode(String value) {
		return Util.urlEncode(value);
	}
}
