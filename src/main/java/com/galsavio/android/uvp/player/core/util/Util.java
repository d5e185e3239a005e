/*
 * Static helpers for an ExoPlayer-based player: OkHttp fetches, VAST ads, codec, DRM and display
 * probing, seek thumbnails, player start and teardown, and configuration checks. Shared state
 * lives in the ObjectStore singleton under keys built as "AVIA.<name>_" plus a player ID, so a
 * writer such as setVideoData and a reader such as getVideoData cooperate only through identical
 * key strings. The fetch helpers enqueue an OkHttp call and poll a result map every 10 ms until
 * "CODE" appears or a time limit passes. VAST parsing descends from parseVast to
 * parseVastCreative, with wrappers recursing into parseVast, and getVastAds turns the key maps
 * into VideoAd objects.
 */
package com.galsavio.android.uvp.player.core.util;

import android.content.Context;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.dao.ThumbnailEntry;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import android.content.ContentResolver;
import android.os.Build;
import com.galsavio.android.uvp.player.dao.ContentType;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.monitor.ProcessMonitor;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.galsavio.android.uvp.player.exception.PlaybackDecoderException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackManifestException;
import com.galsavio.android.uvp.player.exception.PlaybackTimeoutException;
import com.galsavio.android.uvp.player.exception.RenditionsUnavailableException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.google.android.exoplayer2.C;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import okhttp3.Protocol;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.exception.UnSupportedException;
import com.galsavio.android.uvp.player.extensions.dao.ResponseCacheElement;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import android.net.NetworkInfo;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import android.net.Uri;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import java.util.Collections;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import android.graphics.Bitmap;
import com.galsavio.android.uvp.player.core.dao.UVPInlineInterface;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.resource_provider.IMAProvider;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.exception.dao.ExceptionProperties;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import android.graphics.BitmapFactory;
import android.os.Handler;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.lang.reflect.Method;
import com.galsavio.android.uvp.player.statistics.PlaybackStatistics;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import okhttp3.ResponseBody;
import android.app.Activity;
import com.galsavio.android.uvp.common.tracking.Tracker;
import com.galsavio.android.uvp.player.dao.FWResourceConfiguration;

/**
 * Holds only static members and the nested PostRunnable holder; nothing in the class creates an
 * instance of it. Per-player state lives in ObjectStore rather than in fields here, so a new
 * helper that stores data must choose a key prefix that its reader builds the same way with
 * concatenate.
 */
public final class Util {


	/**
	 * Running numeric suffix for tracking keys (IMP, CLK, CLK_TRK, EXTTRK), so that several URLs
	 * of the same kind get distinct map keys such as "IMP0" and "IMP1". getVastAds sets it to 0 at
	 * the start of each request, and the VAST parsers increment it as they add keys, so the
	 * numbering runs across all ads of one request.
	 */
	private static long trackingCount;
	/**
	 * Time in milliseconds of the last System.gc() request made by gc. It starts at 0, so the
	 * first call to gc always passes the 10-second check.
	 */
	private static long lastGcTime;
	/**
	 * Written in getCpuUsageInternal's finally block when a measurement ends. getCpuUsage compares
	 * against it to skip triggers that arrive less than 10 seconds after the last completed check.
	 */
	private static long lastCpuUsageCheckTime;

	/**
	 * add Parameter To Url
	 */
	public static String addParameterToUrl(String s, String name, String val, String initialSeparator, String delimiter) {

		// Returns only the fragment to append, not s with it. For s "x?a=1", name " b ", val "2",
		// initialSeparator "&" and delimiter "=", the result is "&b=2"; if s already ended with
		// "&", the separator is left out and the result is "b=2". Name and value are trimmed but
		// not URL-encoded.
		return (s.endsWith(initialSeparator))
				? Util.concatenate(name.trim(), delimiter, val.trim())
				: Util.concatenate(initialSeparator, name.trim(), delimiter, val.trim());
	}

	/**
	 * apply http(s) protocol if one is not found in the passed URL
	 */
	public static String addProtocol(String pId, String urlText) {
		// Starts from the input so that URLs already carrying a scheme come back unchanged.
		String ret = urlText;
		// URLUtil treats http and https as network URLs and file: URLs as files; anything else,
		// such as "host/a.m3u8" or "//host/a.m3u8", gets a scheme added.
		if (!URLUtil.isNetworkUrl(urlText) && !URLUtil.isFileUrl(urlText)) {
			ret = urlText.startsWith("//") ? urlText.substring(2) : urlText;
			// The per-player protocolRelative flag decides the scheme: a stored true gives https,
			// while a missing or false value gives http. The stored value must be a Boolean or the
			// cast throws.
			Boolean useHttps = (Boolean) ObjectStore.getInstance().get(Util.concatenate("AVIA.protocolRelative_", pId));
			ret = (useHttps != null && useHttps) ? Util.concatenate("https://", ret)
					: Util.concatenate("http://", ret);
		}
		return ret;
	}

	/**
	 * add system cookies to request builder if available
	 */
	public static void addSystemCookies(Request.Builder reqBuilder, String urlText) {
		// Uses the WebView CookieManager, so cookies set by web content in the same app travel
		// with player requests for the same URL.
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(urlText);
		// A null or empty cookie string adds no header, so requests without stored cookies carry
		// no empty Cookie line.
		if (cookies != null && cookies.length() > 0) {
			reqBuilder.addHeader("Cookie", cookies);
		}
	}

	/**
	 * adjust bitrate
	 */
	public static boolean adjustBitrate(String pId) {
		// The bitrateAdjusted key works as a one-shot trigger: only its presence matters, not its
		// value.
		boolean ret = false;
		if (ObjectStore.getInstance().get(Util.concatenate("AVIA.bitrateAdjusted_", pId)) != null) {
			// Without a current resource provider the trigger key stays in the store, so a later
			// call can still act on it once a provider exists; the method then returns false.
			ResourceProviderInterface iResp = PlaybackManager.getInstance().getCurrentResourceProvider(pId);
			if (iResp != null) {
				iResp.adjustBitrate();
				ret = true;
				// Removing the key after the adjustment makes each trigger cause exactly one
				// adjustBitrate call.
				ObjectStore.getInstance().remove(Util.concatenate("AVIA.bitrateAdjusted_", pId));
			}
		}
		return ret;
	}

	/**
	 * adjust header of content
	 */
	private static String adjustHeaderOfContent(String content) {
		// Rewrites a VAST response so that it always starts with a bare "<VAST>" tag. For "<VAST
		// version=\"3.0\"><Ad/></VAST>" the declaration is first prepended, the text after the
		// VAST tag's '>' is kept, giving "<Ad/></VAST>", and "<VAST>" is prepended again, so
		// attributes of the root element and any XML declaration are dropped.
		String ret = content;
		// Prepending a declaration when none exists guarantees that the text contains at least one
		// '>', so the search below always finds a position.
		if (!ret.contains("<?xml")) {
			ret = Util.concatenate("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ret);
		}
		int vastIdx = ret.indexOf("<VAST");
		// When there is no "<VAST" tag, vastIdx is -1 and the search starts at index 0, so the
		// first '>' found ends the declaration and only the declaration is stripped before
		// "<VAST>" is added.
		int startIdx = ret.indexOf(">", vastIdx);
		if (startIdx > -1) {
			int contentLen = ret.length();
			// If the closing '>' is the last character, the body becomes empty and the result is
			// just "<VAST>", which the XML parser in parseVast then rejects.
			ret = (contentLen > startIdx + 1) ? ret.substring(startIdx + 1) : "";
		}
		ret = Util.concatenate("<VAST>", ret);

		return ret;
	}

	/**
	 * allocator reset
	 */
	public static void allocatorReset(DefaultAllocator allocator) {
		// Null-safe reset; reclaimAllocatedMemory and getAllocator both route through here.
		if (allocator != null) {
			allocator.reset();
		}
	}

	/**
	 * returns the proxied URL if one was set, otherwise the URL passed in is
	 * returned
	 */
	public static String applyProxy(String pId, String urlText) {
		// Returns null for null input before any ObjectStore lookup.
		if (urlText == null) {
			return null;
		}
		String ret = urlText;
		// A proxy template is stored per player; without one the URL passes through unchanged.
		Object o = ObjectStore.getInstance().get(Util.concatenate("AVIA.proxy_", pId));
		if (o != null) {
			String proxy = (String) o;
			// The template's "{0}" is replaced by the whole target URL, unencoded; for template
			// "P{0}" and URL "U" the result is "PU". A stored template without "{0}" is ignored
			// rather than used as a fixed address, and the stored object must be a String.
			ret = (proxy.contains("{0}")) ? proxy.replace("{0}", urlText) : urlText;
		}

		return ret;
	}

	/**
	 * apply Substitutions
	 */
	private static String applySubstitutions(String text) {
		// Fills VAST cache-busting macros in tracking URLs; null input gives null.
		String ret = null;

		if (text != null) {
			ret = text;
			// One 12-digit value is drawn per call and reused for every tag, so all macros in one
			// URL receive the same number, while different URLs get different numbers.
			String random = getRandomNumber(12);
			// Each timestamp tag from Constants is replaced everywhere it occurs; the contains
			// check only avoids a needless copy.
			for (String val : Constants.TIMESTAMP_TAGS) {
				if (ret.contains(val)) {
					ret = ret.replace(val, random);
				}
			}
			// [CACHEBUSTING] is always substituted, whether or not it appears in TIMESTAMP_TAGS.
			ret = ret.replace("[CACHEBUSTING]", random);
		}

		return ret;
	}

	/**
	 * whether to cache events. Default is 'false'
	 */
	public static boolean cacheEvents(String pId) {
		// Reads metadata 615 of the current playlist resource. A missing resource or missing value
		// gives false; a non-Boolean value makes the cast throw ClassCastException.
		ResourceConfiguration rc = PlaybackManager.getInstance().getPlayListResource(pId);
		return (rc != null && rc.getMetadata(615) != null)
				? (Boolean) rc.getMetadata(615)
				: false;
	}

	/**
	 * returns true if the current call stack contains the passed class name
	 */
	public static boolean callStackContains(String val) {
		// Walks the current thread's stack from the top and stops at the first match. The
		// comparison is case-insensitive against fully qualified class names, so val must be a
		// full name such as "a.b.Player", not a simple name.
		boolean ret = false;
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		String name;
		for (StackTraceElement elem : stack) {
			name = elem.getClassName();
			// Inner and anonymous classes such as "a.b.Player$1" are reduced to their outer name
			// "a.b.Player" before comparing, so code in a listener of a class counts as that
			// class.
			if (name.contains("$")) {
				name = name.substring(0, name.indexOf("$"));
			}
			if (name.equalsIgnoreCase(val)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * determines whether content type can be derived
	 */
	private static boolean canDeriveContentType(String fName) {
		// Case-insensitive substring test against Constants.SUPPORTED_FILE_EXTENSIONS, so an
		// extension anywhere in the URL, including its query string, counts as a match. A null
		// name throws NullPointerException.
		String searchName = fName.toLowerCase();
		for (String ext : Constants.SUPPORTED_FILE_EXTENSIONS) {
			if (searchName.contains(ext)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * checks whether Atmos is enabled in the platform's audio capabilities
	 */
	public static boolean checkAmazonAtmos(Context ctx) {
		// Reads the global setting "audio_platform_capabilities" as JSON and returns
		// audiocaps.atmos.enabled. A missing setting (null string), a missing key, a non-boolean
		// value or malformed JSON all throw inside the try, are logged, and give false.
		try {
			String audioUtilsString = Settings.Global.getString(ctx.getContentResolver(), "audio_platform_capabilities");
			JSONObject obj = new JSONObject(audioUtilsString);
			JSONObject audioCaps = obj.getJSONObject("audiocaps");
			JSONObject atmos = audioCaps.getJSONObject("atmos");
			return (atmos.getBoolean("enabled"));
		} catch (Exception e) {
			AviaLog.e(Util.concatenate("Exception: ", e.getMessage()));
		}
		return false;
	}

	/**
	 * clean up UIConfig and all class members
	 */
	public static void cleanUIConfig(UIConfig uiConfig) {
		// Uses getDeclaredFields of the runtime class only, so inherited fields are not visited.
		// Only fields whose names start with "_" are set to null.
		Field[] fields = uiConfig.getClass().getDeclaredFields();
		String name;
		for (Field field : fields) {
			name = field.getName();
			if (name.startsWith("_")) {
				try {
					// No setAccessible call is made, so fields that Util cannot access, and
					// primitive or final fields, throw here; those exceptions are swallowed and
					// such fields keep their values.
					field.set(uiConfig, null);
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/**
	 * clear captions
	 */
	public static void clearCaptions(String pId) {
		// Publishes a closed-caption data event whose payload is an empty cue list, so listeners
		// showing captions receive a cue set with nothing in it.
		UVPEvent e = new UVPEvent(pId, UVPEvent.EVENT_CLOSED_CAPTION, UVPEvent.EVENT_SUB_DATA);
		// The payload is supplied lazily through a lambda; a new empty ClosedCaptionCue is built
		// each time the supplier is called.
		e.setData(getInternalMethodKeyTag(), () -> new ClosedCaptionCue(new ArrayList<>()));
		sendEventNotification(e);
	}

	/**
	 * close stream
	 */
	public static void closeInputStream(InputStream stream) {
		// Null-safe; a failure while closing is logged and not rethrown, so callers can use this
		// in cleanup paths.
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception se) {
				AviaLog.e("Exception (37): " + se.getMessage(), se);
			}
		}
	}

	/**
	 * concatenate an array of Objects
	 */
	public static String concatenate(Object... vals) {
		// StringBuilder.append(Object) renders null as "null", so a null player ID yields keys
		// such as "AVIA.videoData_null" rather than an exception. Nearly every ObjectStore key in
		// this class is built here.
		StringBuilder buf = new StringBuilder();
		for (Object s : vals) {
			buf.append(s);
		}
		return buf.toString();
	}

	/**
	 * determines whether given list contains the given item
	 */
	public static boolean contains(List<String[]> list, String[] item) {
		// Tests whether any array in the list equals item element by element. A null list gives
		// false; a null item or null element in an array of matching length throws
		// NullPointerException.
		if (list == null) {
			return false;
		}
		int ittrCount, matchCount;
		for (String[] arr : list) {
			matchCount = 0;
			// Arrays of a different length are skipped at once. For list [["a","b"],["a","c"]] and
			// item ["a","c"], the first array matches one of two elements and is passed over; the
			// second matches both, so the result is true.
			if (arr.length == item.length) {
				for (ittrCount = 0; ittrCount < arr.length; ittrCount++) {
					if (arr[ittrCount].equals(item[ittrCount])) {
						matchCount++;
					}
				}
				if (matchCount == item.length) {
					return true;
				}
			} else {
				continue;
			}
		}
		return false;
	}

	/**
	 * returns true if the list of ints contains the passed integer, otherwise
	 * false
	 */
	public static boolean containsInList(int val, int... lst) {
		// Varargs membership test; with no values given it returns false. getErrorCode uses it for
		// each type list.
		boolean ret = false;
		for (int i : lst) {
			if (val == i) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * contains partial
	 */
	public static boolean containsPartial(Object valA, String valB) {
		// Only a List argument can match; any other non-null type returns false.
		boolean ret = false;
		if (valA == null) {
			return ret;
		}
		if (valA instanceof List) {
			List valAList = (List) valA;
			// A "*" entry is a wildcard and matches any valB, checked before the substring scan.
			if (valAList.contains("*")) {
				return true;
			}
			// Each entry must be a String (the cast throws otherwise) and matches when valB
			// contains it as a substring. For list ["ads","track"] and valB "x/track/y", the
			// second entry matches.
			for (Object o : valAList) {
				String s = (String) o;
				ret = (valB.contains(s));
				if (ret) {
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * determines whether this response can continue playback
	 */
	public static boolean continuePlaybackResponse(String pId, int responseCode) {
		// Returns true only when the response code is in
		// Constants.CONTINUE_PLAYBACK_RESPONSE_CODES and the player's content is live; VOD content
		// or a missing VideoData gives false for every code.
		int[] codes = Constants.CONTINUE_PLAYBACK_RESPONSE_CODES;
		if (codes != null && codes.length > 0) {
			for (int code : codes) {
				if (code == responseCode) {
					// VideoData is looked up only after a code matches, so non-matching codes
					// never touch the store.
					VideoPlayer.VideoData videoData = getVideoData(pId);
					if (videoData != null && videoData.getLiveFlag()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * converts a String containing underlines or some other delimiter into
	 * camel Case
	 */
	public static String convertToCamelCase(String text, String delim) {
		// delim is a regular expression because String.split is used, so "." must be passed as
		// "\\." to split on dots.
		String[] parts = text.split(delim);
		StringBuilder buf = new StringBuilder();
		for (String part : parts) {
			// The first part is lowered and later parts get an upper-case first letter, as
			// toCamelCase builds them. "MAX_BIT_RATE" with "_" gives "maxBitRate". A leading empty
			// part leaves the buffer empty, so the next part is lowered too: "_A_B" gives "aB".
			buf.append((buf.length() == 0) ? part.toLowerCase() : toCamelCase(part));
		}
		return buf.toString();
	}

	/**
	 * create and return the application data object
	 */
	public static ApplicationData createApplicationData(ResourceConfiguration resConfig) {
		// Returns the process-wide ApplicationData, creating and storing it on first use so later
		// calls return the same object.
		Object o = ObjectStore.getInstance().get("AVIA.applicationData");
		ApplicationData ret = (o == null) ? new ApplicationData() : (ApplicationData) o;
		if (o == null) {
			ObjectStore.getInstance().put("AVIA.applicationData", ret);
		}
		// Each of the three resource values (300, 109, 601) is copied only when present, so a
		// resource that lacks a value leaves what an earlier resource set. Values must be Strings
		// or the cast throws.
		if (resConfig != null) {
			String val;
			if (resConfig.getMetadata(300) != null) {
				val = (String) resConfig.getMetadata(300);
				ret.setMetadata(100, val);
			}
			if (resConfig.getMetadata(109) != null) {
				val = (String) resConfig.getMetadata(109);
				ret.setMetadata(102, val);
			}
			if (resConfig.getMetadata(601) != null) {
				val = (String) resConfig.getMetadata(601);
				ret.setMetadata(103, val);
			}
		}

		return ret;
	}

	/**
	 * create an internal method KEY
	 */
	public static void createInternalMethodKey() {

		// Builds a 20-character random key from SecureRandom and stores it under
		// "AVIA.internalMethodKey", replacing any earlier key. getInternalMethodKeyTag returns it,
		// and setters across the player receive it as their first argument; startInline compares
		// against it.
		SecureRandom random = new SecureRandom();
		StringBuilder idBuf = new StringBuilder();
		// The pool holds 26 upper-case letters, 26 lower-case letters, 11 digit characters and 12
		// symbols, 75 in all, matching the bound passed to nextInt, so every index is valid.
		while (idBuf.length() < 20) {
			idBuf.append(
					"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz01234567890_~!@#$%^&*-+".charAt(random.nextInt(75)));
		}
		String secret = idBuf.toString();
		ObjectStore.getInstance().put("AVIA.internalMethodKey", secret);
	}

	/**
	 * create and return the session data object
	 */
	public static SessionData createSessionData(ResourceConfiguration resConfig) {
		// Returns the process-wide SessionData, created and stored on first use.
		Object obj = ObjectStore.getInstance().get("AVIA.sessionData");
		SessionData ret = (obj == null) ? new SessionData() : (SessionData) obj;
		if (obj == null) {
			ObjectStore.getInstance().put("AVIA.sessionData", ret);
		}
		if (resConfig != null) {
			// Unlike createApplicationData, the five values (303, 301, 302, 304, 305) are copied
			// even when null, so a resource without a value clears what a previous resource set.
			ret.setMetadata(100, resConfig.getMetadata(303));
			ret.setMetadata(101, resConfig.getMetadata(301));
			ret.setMetadata(102, resConfig.getMetadata(302));
			ret.setMetadata(
					103, resConfig.getMetadata(304));
			ret.setMetadata(
					104, resConfig.getMetadata(305));
		}

		return ret;
	}

	/**
	 * create thumbnail entries
	 */
	public static void createThumbnailEntries(List<VTTSeekThumbnailParser.VTTEntry> entries, List<ThumbnailEntry> list) {
		// Turns parsed WebVTT thumbnail cues into type-2 ThumbnailEntry items appended to list. A
		// cue value such as "sheet1.jpg#xywh=0,90,160,90" gives image "sheet1.jpg", x 0, y 90,
		// width 160, height 90, with position and duration taken from the cue's times.
		if (entries != null) {
			long start = 0;
			ThumbnailEntry trEntry;
			VTTSeekThumbnailParser.VTTEntry vttEntry;
			String xArray[], value, imgFileName, currImgFileName = null;
			for (VTTSeekThumbnailParser.VTTEntry entry : entries) {
				vttEntry = entry;
				value = vttEntry.getValue();
				// Cues without a "#xywh=" fragment are skipped, so plain image cues produce no
				// entry.
				int idx = value.indexOf("#xywh=");
				if (idx < 0) {
					continue;
				}
				// The six characters of "#xywh=" are skipped; a fragment that does not split into
				// exactly four parts is ignored, while a non-numeric part throws
				// NumberFormatException to the caller.
				xArray = value.substring(idx + 6).split(",");
				imgFileName = value.substring(0, idx);

				if (xArray.length == 4) {
					// start counts image files in cue order and starts at 1, because
					// currImgFileName is null before the first cue. Cues on sheet1, sheet1,
					// sheet2, sheet1 get indexes 1, 1, 2, 3: only a change from the previous cue's
					// file increments it. The index later names the cached file
					// "AVIA_ST_<resource>_<index>".
					if (!imgFileName.equals(currImgFileName)) {
						start++;
					}
					trEntry = new ThumbnailEntry(2);
					trEntry.setStartIndex(start);
					trEntry.setPosition(vttEntry.getStartTime());
					trEntry.setDuration(vttEntry.getEndTime() - vttEntry.getStartTime());
					trEntry.setX(Integer.parseInt(xArray[0]));
					trEntry.setY(Integer.parseInt(xArray[1]));
					trEntry.setWidth(Integer.parseInt(xArray[2]));
					trEntry.setHeight(Integer.parseInt(xArray[3]));
					trEntry.setUrl(imgFileName);
					list.add(trEntry);
					currImgFileName = imgFileName;
				}
			}
		}
	}

	/**
	 * decodes a string true or false value into a boolean equivalent
	 */
	public static boolean decodeTrueFalse(String val) {
		// Decides by the first letter only, case-insensitive: "t" or "y" gives true, so "yes",
		// "True" and even "tomorrow" are true. Null, empty and every other value give false; the
		// "f"/"n" branch returns the same false as the default.
		boolean ret = false;
		if (val == null) {
			return ret;
		}
		val = val.toLowerCase();
		if (val.startsWith("t") || val.startsWith("y")) {
			ret = true;
		} else if (val.startsWith("f") || val.startsWith("n")) {
			ret = false;
		}
		return ret;
	}

	/**
	 * delay for input in msecs
	 */
	public static boolean delay(long msecs) {
		// Non-positive durations return immediately with true. An interrupted sleep returns false;
		// InterruptedException clears the thread's interrupt status as it is thrown. destroy
		// relies on the non-positive case when teardown already took 100 ms or more.
		try {
			if (msecs > 0) {
				Thread.sleep(msecs);
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * delete pre-loaded files that were used for thumbnail purposes
	 */
	public static void deletePreloadedThumbnailFiles(final String pId, final long expirationMsecs) {
		// Chooses a file filter by the sign of expirationMsecs: zero or more selects the age
		// filter, a negative value selects the extension filter.
		final FilenameFilter fileNameFilter = (expirationMsecs >= 0)
				? (File dir, String name) -> {
					// With a positive expiration, files whose last modification is older than it
					// are accepted regardless of name; for 60000 a file written 90 seconds ago is
					// deleted. An expiration of exactly 0 accepts nothing, so no file is deleted.
					return (expirationMsecs > 0)
							? System.currentTimeMillis() - new File(dir, name).lastModified() > expirationMsecs
							: false;
				} : (File dir, String name) -> {
					// The negative branch ignores age and deletes every file whose name ends with
					// one of Constants.THUMBNAIL_FILE_EXTENSIONS.
					for (String ext : Constants.THUMBNAIL_FILE_EXTENSIONS) {
						if (name.endsWith(ext)) {
							return true;
						}
					}
					return false;
				};
		// get the location
		final String path = (String) ObjectStore.getInstance().get("AVIA.temporaryFilePath");
		// Without a stored temporary path nothing is scheduled and the call returns at once.
		if (path != null) {
			// The deletion runs on a thread registered with PlaybackManager, so callers on the UI
			// thread do not wait for file system work.
			Runnable run = new Runnable() {
				@Override
				public void run() {
					try {
						// set the path
						File dir = new File(path);

						// delete every file accepted by the filter
						File[] files = dir.listFiles(fileNameFilter);
						if (files != null && files.length > 0) {
							long delCount = 0;
							for (File f : files) {
								if (f.delete()) {
									delCount++;
								}
							}
							if (delCount > 0) {
								AviaLog.d(
										concatenate("Deleted Thumbnail Cache: ", delCount, " Files"));
							}
						}
					} catch (Exception e) {
						// Failures during listing or deleting are reported as a player warning
						// rather than thrown, since no caller is waiting.
						PlaybackManager plMgr = PlaybackManager.getInstance();
						plMgr.setWarning(pId,
								"Cleanup Error",
								e.getMessage(),
								new PlaybackAssetAccessException("Cleanup Error", e),
								-1);
					} finally {
						// The thread unregisters itself in finally, so PlaybackManager's thread
						// bookkeeping is cleared on success and failure alike.
						PlaybackManager plMgr = PlaybackManager.getInstance();
						plMgr.removeCustomThread(pId, this);
					}
				}
			};

			PlaybackManager plMgr = PlaybackManager.getInstance();
			plMgr.newCustomThread(pId, run, 1, true, Util.concatenate("AVIA.", "thumbnailFileCleanup"));
		}
	}

	/**
	 * derive the ad container from the siblings of the given view
	 */
	public static void deriveAdContainer(String pId, Object view) {
		// Runs only once per player: after a container is found and stored, later calls skip the
		// search. If none is found, nothing is stored and the next call searches again.
		if (ObjectStore.getInstance().get(Util.concatenate("AVIA.adContainer_", pId)) == null) {
			try {
				View ret = null;
				ViewParent parent = null;
				ViewGroup viewGrp;
				View adView;
				// Only the three surface view types are handled; for any other object parent stays
				// null and no container is stored.
				if (view instanceof SphericalGLSurfaceView) {
					parent = ((SphericalGLSurfaceView) view).getParent();
				} else if (view instanceof SurfaceView) {
					parent = ((SurfaceView) view).getParent();
				} else if (view instanceof TextureView) {
					parent = ((TextureView) view).getParent();
				}
				// Searches the siblings of the video surface, i.e. the children of its parent, not
				// deeper descendants.
				if (parent instanceof ViewGroup) {
					viewGrp = (ViewGroup) parent;
					// looks for a FrameLayout sibling tagged "ADCONTAINER..."
					for (int j = 0; j < viewGrp.getChildCount(); j++) {
						adView = viewGrp.getChildAt(j);
						// The first FrameLayout whose tag is a String starting with "ADCONTAINER"
						// in any letter case wins; other sibling types and non-String tags are
						// skipped. getAdUiContainer later reads the stored view.
						if (adView instanceof FrameLayout) {
							if (adView.getTag() != null
									&& adView.getTag() instanceof String) {
								if (((String) adView.getTag()).toUpperCase().startsWith("ADCONTAINER")) {
									ret = adView;
									break;
								}
							}
						}
					}
				}
				if (ret != null) {
					ObjectStore.getInstance().put(Util.concatenate("AVIA.adContainer_", pId), ret);
				}
			} catch (Exception e) {
				AviaLog.e("Exception (134): " + e.getMessage(), e);
			}
		}
	}

	/**
	 * destroy any current player and fields
	 */
	public static void destroy(String pId, boolean doFinalize) {
		// Start time for the teardown, used both for the log line and for the minimum-duration
		// wait at the end.
		long msecs = System.currentTimeMillis();
		// Player lookup happens twice, once as a guard and once inside the try, so a player
		// removed in between is simply skipped.
		if (getPlayer(pId) != null) {
			try {
				VideoPlayer ctpw = getPlayer(pId);
				if (ctpw != null) {
					// disable is called before release, so the player stops its work before its
					// resources are freed.
					ctpw.disable();
					ctpw.release();
				}
				AviaLog.d(Util.concatenate("Time to Destroy Player: ", pId, " is ", (System.currentTimeMillis() - msecs), " mSecs"));
			} catch (Exception e) {
				AviaLog.e("Exception (39): " + e.getMessage(), e);
			}
		}
		// finalize resets PlaybackManager state, removes the player from the map and unloads it
		// from UVPAPI; callers that only want the player released pass false.
		if (doFinalize) {
			finalize(pId);
		}
		ObjectStore.getInstance().remove(Util.concatenate("AVIA.loadTime_", pId));

		// Pads the whole call to about 100 ms: if teardown took 30 ms the thread sleeps 70 ms; if
		// it took 100 ms or more, delay receives a non-positive value and returns at once.
		delay(100 - (System.currentTimeMillis() - msecs));
	}

	/**
	 * do top
	 */
	private static int doTop1(String linux, String findItem1, String findItem2) {
		// Runs a top-style command once and reads a CPU percentage for one process ID. Returns -1
		// when no line matches, on any failure, or when the parsed value exceeds 100.
		int ret = -1;
		BufferedReader reader = null;
		try {
			// $1 receives the field option and $2 the process ID, so a template "top -o $1 -p $2
			// -n 1" is filled with one option from Constants.PROC_STAT_COMMAND_1_FIELD_OPTIONS and
			// this process's pid.
			linux = linux.replace("$1", findItem1).replace("$2", findItem2);

			Process process = Runtime.getRuntime().exec(linux);
			// The process is waited for before its output is read, so the whole output is parsed
			// after the command ends.
			process.waitFor();

			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					try {
						// Only lines with exactly two single-space-separated tokens, the first
						// equal to the pid, are used. "1234 12.5" gives 12 after the fraction is
						// cut; a line with double spaces splits into more tokens and is skipped.
						String[] array = line.split(" ");
						if (array.length == 2 && array[0].equals(findItem2)) {
							String val = array[1];
							if (val.contains(".")) {
								val = val.substring(0, val.indexOf("."));
							}
							ret = Integer.parseInt(val);
							break;
						}
					} catch (Exception e1) {
						// A malformed value on one line moves on to the next line instead of
						// ending the scan.
						continue;
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			AviaLog.e("Exception (153): " + e.getMessage(), e);
		}

		if (ret > 100) {
			ret = -1;
		}

		return ret;
	}

	/**
	 * top 2 alternate
	 */
	private static int doTop2(String linux, String findItem) {
		// Fallback when doTop1 found nothing: scans full top output for the line whose first token
		// is the process ID and takes the first token ending in "%". For "1234 0 7% S" the result
		// is 7; values above 100 become -1.
		int ret = -1;
		BufferedReader reader = null;
		try {
			Process process = Runtime.getRuntime().exec(linux);
			process.waitFor();

			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					String[] array = line.split(" ");
					if (array.length > 1 && array[0].equals(findItem)) {
						for (String str : array) {
							if (str.endsWith("%")) {
								// A token such as "12.5%" makes parseInt throw; the exception
								// leaves the whole scan through the outer catch and the result
								// stays -1.
								ret = Integer.parseInt(str.substring(0, str.indexOf("%")));
								break;
							}
						}
						break;
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			AviaLog.e("Exception (153): " + e.getMessage(), e);
		}
		if (ret > 100) {
			ret = -1;
		}

		return ret;
	}

	/**
	 * if null, returns empty string
	 */
	public static String emptyIfNull(String s) {
		return (s == null) ? "" : s;
	}

	/**
	 * returns the values unchanged
	 */
	public static String encodeValues(String vals) {
		return vals;
	}

	/**
	 * determine whether the track formats are equivalent
	 */
	public static boolean equals(TrackFormat lhs, TrackFormat rhs) {
		// Two TrackFormats count as equal when equals says so, or when track type, mime type, role
		// flags, codecs, language and label all match, with null strings treated as empty.
		// Bitrate, size and other fields are not compared, so two renditions that differ only in
		// bitrate are equal here. A null lhs throws.
		if (lhs.equals(rhs)) {
			return true;
		}
		if (lhs.getTrackType() != rhs.getTrackType()) {
			return false;
		}
		if (!emptyIfNull(lhs.getMimeType()).equals(emptyIfNull(rhs.getMimeType()))) {
			return false;
		}
		// Roles are compared through their string form, so numeric role values compare by value.
		if (!emptyIfNull(String.valueOf(lhs.getRoles())).equals(emptyIfNull(String.valueOf(rhs.getRoles())))) {
			return false;
		}
		if (!emptyIfNull(lhs.getCodecs()).equals(emptyIfNull(rhs.getCodecs()))) {
			return false;
		}
		if (!emptyIfNull(lhs.getLanguage()).equals(emptyIfNull(rhs.getLanguage()))) {
			return false;
		}
		return emptyIfNull(lhs.getLabel()).equals(emptyIfNull(rhs.getLabel()));
	}

	/**
	 * collect the cookies of all set-cookie headers into a map stored under
	 * "COOKIE"
	 */
	private static void extractCookies(Response response, Map<String, Object> props) {
		// OkHttp's headers().names() yields each header name once, so at most one "set-cookie"
		// entry is processed; its values are all read below. A new map replaces any earlier
		// "COOKIE" entry in props.
		for (String header : response.headers().names()) {
			if (header.equalsIgnoreCase("set-cookie")) {
				Map<String, String> cookies = new HashMap<>();
				props.put("COOKIE", cookies);
				for (String cookie : response.headers().values(header)) {
					// Only values containing ";" are parsed: from "id=42; Path=/" the pair "id" →
					// "42" is stored. A value without ";" or without "=" adds nothing, and a later
					// cookie of the same name overwrites an earlier one.
					int endIdx = cookie.indexOf(";");
					if (endIdx > -1) {
						String pair = cookie.substring(0, endIdx);
						int sepIdx = pair.indexOf("=");
						if (sepIdx > -1) {
							cookies.put(pair.substring(0, sepIdx), pair.substring(sepIdx + 1));
						}
					}
				}
			}
		}
	}

	/**
	 * finalize
	 */
	private static void finalize(String pId) {
		// A private static helper taking a player ID; it does not override Object.finalize. Order
		// matters: PlaybackManager state is reset first, then the player is removed from the map,
		// then UVPAPI unloads it; an unload failure is logged and does not stop teardown.
		PlaybackManager.getInstance().reset(pId);
		setPlayer(pId, null);
		try {
			UVPAPI.getInstance().unload(pId);
		} catch (UVPAPIException ape) {
			AviaLog.e("Exception (40): " + ape.getMessage(), ape);
		}
	}
	
	
/**
 * Identity helpers that serve as the supplier bodies for the tracking events in fireImpressions;
 * each returns the URL it receives.
 */
private static String _lambda$fireImpressions$0(String url) { return url; }
	private static String _lambda$fireImpressions$1(String url) { return url; }

		/**
		 * Publishes one EVENT_TRACK per URL of tracking types 0 and 1, which getVastAds fills from
		 * impression and creativeView/start URLs. Each event carries its URL through a supplier. A
		 * null tracking object sends nothing; a VideoData without a VideoAd throws
		 * NullPointerException.
		 */
		public static void fireImpressions(String streamId, VideoPlayer.VideoData videoData) {
		VideoAdTracking tracking = videoData.getVideoAd().getTracking();
		if (tracking != null) {
			for (String url : tracking.getUrls(0)) {
				UVPEvent trackEvent = new UVPEvent(streamId, UVPEvent.EVENT_TRACK);
				trackEvent.setData(Util.getInternalMethodKeyTag(), () -> _lambda$fireImpressions$0(url));
				sendEventNotification(trackEvent);
			}
			for (String url : tracking.getUrls(1)) {
				UVPEvent trackEvent = new UVPEvent(streamId, UVPEvent.EVENT_TRACK);
				trackEvent.setData(Util.getInternalMethodKeyTag(), () -> _lambda$fireImpressions$1(url));
				sendEventNotification(trackEvent);
			}
		}
	}

	

	/**
	 * Resolves the final URL of a resource by following HTTP redirects, unless its type is already
	 * visible in the URL.
	 */
	public static String followRedirects(String streamId, Context context, String inputUrl) {
		if (inputUrl == null)
			return null;

		// IF WE CAN DETERMINE THE CONTENT TYPE FROM THE URL, CONTINUE
		// OTHERWISE, FOLLOW REDIRECTS
		if (canDeriveContentType(inputUrl))
			return inputUrl;

		// One redirect hop is the default; a stored per-player value must be an Integer for the
		// cast to succeed.
		int maxRedirects = 1;
		Object maxRedirectsString = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxRedirects_", streamId));
		if (maxRedirectsString != null)
			maxRedirects = (int) maxRedirectsString;

		String userAgent = getUserAgent(context);

		// Internal function that is called recursively
		return followRedirectsInternal(streamId, userAgent, inputUrl, maxRedirects);
	}

	/**
	 * Each level makes one request and recursion counts depth down. With recursionDepth 1 the
	 * first request runs at 1, a redirect recurses at 0 and requests again, and a further redirect
	 * recurses at -1, which returns the URL without a request, so at most maxRedirects + 1
	 * requests are made.
	 */
	private static String followRedirectsInternal(String streamId, String userAgent, String inputUrl, int recursionDepth) {

		if (inputUrl == null)
			return null;

		// The scheme is applied at every hop, so protocol-relative Location values also become
		// absolute.
		inputUrl = addProtocol(streamId, inputUrl);

		if (recursionDepth < 0)
			return inputUrl;

		AviaLog.d("Following Redirect: " + inputUrl);

		HttpURLConnection connection = null;
		try {
			// HttpURLConnection follows same-protocol redirects on its own by default, so the 3xx
			// branch below mostly sees redirects it does not follow itself, such as a change
			// between http and https.
			connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(inputUrl).openConnection());
			connection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
			connection.addRequestProperty("Connection", "Close");
			if (userAgent != null)
				connection.addRequestProperty("User-Agent", userAgent);
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// On 200 the connection's current URL is used, which reflects any redirects the
				// connection already followed internally.
				inputUrl = addProtocol(streamId, connection.getURL().toString());
			} else if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) || (responseCode == HttpURLConnection.HTTP_MOVED_PERM) || (responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
				inputUrl = addProtocol(streamId, connection.getHeaderField("Location"));
				// Recursive call
				return followRedirectsInternal(streamId, userAgent, inputUrl, recursionDepth - 1);
			}
		} catch (Exception e) {
			// if redirect fails, use the URL that was originally passed in
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// Other status codes and any exception fall through here, returning the URL as last
		// computed, with its scheme applied.
		return inputUrl;
	}

	/**
	 * Requests System.gc() at most once every 10 seconds across all players, since lastGcTime is
	 * static.
	 */
	public static void gc(String streamId) {

		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastGcTime) > 10000) {
			System.gc();
			lastGcTime = currentTime;

			if (UVPAPI.getInstance().isDebugMode()) {
				// Debugging Info
				long totalMemory = Runtime.getRuntime().totalMemory();
				// Uses decimal units: a total of 52,428,800 bytes logs as "52.4288M"; totals of
				// 1000 or less log an empty size.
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
		// Counts players whose isPlaying is true at this moment; paused or buffering players are
		// not counted.
		int playerCount = 0;
		List<VideoPlayer> playerList = PlaybackManager.getInstance().getPlayerList();
		if (playerList != null) {
			// A copy taken under the list's lock, so a player added meanwhile cannot break the loop.
			synchronized (playerList) { playerList = new ArrayList<>(playerList); }
			for (VideoPlayer videoPlayer : playerList) {
				if (videoPlayer.isPlaying()) {
					playerCount++;
				}
			}
		}
		return playerCount;
	}

	/**
	 * incrementAdCount stores a Long under this key, so the cast unboxes it; 0 when no ad has been
	 * counted.
	 */
	public static long getAdCount(String streamId) {
		Object adCount = ObjectStore.getInstance().get(Util.concatenate("AVIA.adCount_", streamId));
		if (adCount == null)
			return 0;
		return (long) adCount;
	}

	/**
	 * Returns a map that a background thread fills with ID, ENABLED and TYPE. The map is returned
	 * before that thread runs or finishes, so a caller that reads it at once may find it empty,
	 * and entries appear later. Without ad support or a context no thread starts and the map stays
	 * empty.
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
						// With limit-ad-tracking on, a fixed ID replaces the device's and ENABLED
						// is "1"; otherwise the real ID goes in and ENABLED is "0". TYPE uses the
						// long name when useFullTypeNames is true and the short form otherwise.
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
						// When the first lookup throws, the settings "limit_ad_tracking" and
						// "advertising_id" are read instead; Settings.Secure.getInt throws when
						// the first is missing, which is logged and leaves the map empty.
						try {
							// AMAZON
							ContentResolver cr = context.getContentResolver();
							int enabled = Settings.Secure.getInt(cr, "limit_ad_tracking");
							if (enabled == 0) {
								String advertisingId = Settings.Secure.getString(cr, "advertising_id");
								// A missing advertising ID leaves the map empty; the finally block
								// still unregisters the thread.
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
						// The worker removes itself from PlaybackManager's thread list on every
						// exit path.
						PlaybackManager.getInstance().removeCustomThread(streamId, this);
					}
				}
			};
			PlaybackManager.getInstance().newCustomThread(streamId, runnable, 10, true, Util.concatenate("AVIA.", "getAdMacros"));
		}
		return macros;
	}

	public static long getAdPodCount(String streamId) {
		Object adPodCount = ObjectStore.getInstance().get(Util.concatenate("AVIA.adPodCount_", streamId));
		if (adPodCount == null)
			return 0;
		return (long) adPodCount;
	}

	/**
	 * Builds ad tag parameters in layers, each later putAll overriding keys set before:
	 * application data, then UVPAPI custom parameters, then the resource's parameter map (622),
	 * then the privacy pairs when 648 is true.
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
				// cust_params is URL-encoded here, while PARTNER and ppid go in as stored.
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
				// Metadata 622 must be a Map of strings; a map holding other value types passes
				// this unchecked cast and fails later where values are read.
				customParams = (Map<String, String>) adCustomParams;
				adParameters.putAll(customParams);
			}
			// PRIVACY PARAMETERS
			if (resourceConfiguration.getMetadata(648) != null) {
				if ((boolean) resourceConfiguration.getMetadata(648)) {
					// The fixed string splits into two pairs, giving rdp → "1" and us_privacy →
					// "1YNN". Each pair is cut at its first "=".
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
	 * Resolves the view that hosts ad UI: a ViewGroup given in the resource configuration (631)
	 * wins, otherwise the container found by deriveAdContainer, otherwise null.
	 * resourceConfiguration must not be null.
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
	 * Collects the int values of every UVPEvent field whose upper-cased name starts with "EVENT_"
	 * but not "EVENT_SUB_". The instance exists only as the receiver for getInt, which ignores it
	 * for static fields. Order follows getDeclaredFields, which Java does not define, and equal
	 * values appear as often as fields hold them.
	 */
	public static List<Integer> getAllEventTypes() {
		// Get field data dynamically and exclude sub-events
		UVPEvent eventData = new UVPEvent("", UVPEvent.EVENT_CUSTOM);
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
	 * Returns the leaf views under root in depth-first order; ViewGroups themselves, even empty
	 * ones, are never added. A plain View root yields a one-element list and null yields an empty
	 * list.
	 */
	public static List<View> getAllViews(View root) {
		List<View> viewList = new ArrayList<>();
		View v = root;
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
	 * Synchronized so that two threads asking for the same player cannot each create and store an
	 * allocator.
	 */
	public static synchronized com.google.android.exoplayer2.upstream.DefaultAllocator getAllocator(String streamId) {
		com.google.android.exoplayer2.upstream.DefaultAllocator allocator;
		Object objAllocator = ObjectStore.getInstance().get(concatenate("AVIA.allocator_", streamId));
		if (objAllocator != null) {
			allocator = (com.google.android.exoplayer2.upstream.DefaultAllocator) objAllocator;
		} else {
			// DefaultAllocator with trimOnReset true and 32768-byte segments; it is reset right
			// after creation and again through reclaimAllocatedMemory.
			allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 32768);
			ObjectStore.getInstance().put(concatenate("AVIA.allocator_", streamId), allocator);
			allocatorReset(allocator);
		}

		return allocator;
	}

	public static long getBandwidthFactor(long bandwidth) {
		// Integer arithmetic: 900,000 gives 1,000,000 and 1000 gives 1111, the fraction dropped.
		// setMaximumResolution compares a stored maximum bitrate against this value.
		return ((bandwidth * 100) / 90); // bandwidth / 0.9
	}

	/**
	 * Accepts only the whole words true/yes/t/y, case-insensitive; every other value, including
	 * "1", gives false. Unlike decodeTrueFalse, "tomorrow" is false here. A null argument throws
	 * NullPointerException.
	 */
	public static boolean getBoolean(String stringValue) {
		if (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("yes") || stringValue.equalsIgnoreCase("t") || stringValue.equalsIgnoreCase("y")) {
			return true;
		} else if (stringValue.equalsIgnoreCase("false") || stringValue.equalsIgnoreCase("no") || stringValue.equalsIgnoreCase("f") || stringValue.equalsIgnoreCase("n")) {
			return false;
		}
		return false;
	}

	/**
	 * Produces "[class:line]" per frame with no separators and no method names, for compact
	 * logging.
	 */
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

	public static String getCallerMethod() {
		StringBuilder builder = new StringBuilder();
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		if (callStack != null) {
			// Skips the first five frames of the current stack, which hold the stack-capture
			// frames, this method and its closest callers; the exact depth depends on how the
			// runtime builds the trace.
			int i = 5;
			int j = 0;
			while (i < callStack.length) {
				if (builder.length() > 0)
					builder.append(",");
				builder.append(concatenate(callStack[i].getMethodName(), ":", callStack[i].getLineNumber()));
				j += 1;
				// At most ten "method:line" entries are listed, joined by commas.
				if (j == 10)
					break;
				i += 1;
			}
		}
		return builder.toString();
	}

	private static okhttp3.ConnectionPool getConnectionPool(String streamId) {
		boolean enableCheck = false;

		ResourceConfiguration resourceConfigInternal = PlaybackManager.getInstance().getPlayListResource(streamId);
		// A pool is built only when the current resource has a DRM object whose type is none of 1,
		// 2 or 3; every other case returns null and the builder keeps OkHttp's default pool.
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
			// The CDN header check flag must be a Boolean; absent means false.
			if (enableCdnHeaderCheckObject != null)
				enableCheck = (boolean) enableCdnHeaderCheckObject;

			// With the CDN header check on, the pool keeps at most 10 idle connections, otherwise
			// 20, each for 10 seconds. A new pool is made per call, so clients from separate
			// getHttpClient calls do not share it.
			return enableCheck ? new okhttp3.ConnectionPool(10, 10000L, TimeUnit.MILLISECONDS) : new okhttp3.ConnectionPool(20, 10000L, TimeUnit.MILLISECONDS);
		} else {
			return null;
		}
	}

	private static List<okhttp3.ConnectionSpec> getConnectionSpecs() {
		// Allows modern, compatible and restricted TLS profiles plus cleartext, so plain http URLs
		// keep working with these clients.
		return Arrays.asList(okhttp3.ConnectionSpec.MODERN_TLS, okhttp3.ConnectionSpec.COMPATIBLE_TLS, okhttp3.ConnectionSpec.RESTRICTED_TLS, okhttp3.ConnectionSpec.CLEARTEXT);
	}

	/**
	 * Returns audio track formats keyed by track index for the player's content.
	 */
	public static Map<Integer, TrackFormat> getContentAudioTracks(String streamId) {
		Map<Integer, TrackFormat> audioTracks = new HashMap<>();

		// GET VIDEO DATA FIRST
		VideoPlayer.VideoData videoData = getVideoData(streamId);

		if (videoData != null) {
			// Dash MULTI-PERIOD CHECK
			if (videoData.getContentType() == 0) {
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
			// Indexes run from 0 to the reported count; an index that throws UVPAPIException is
			// left out, so the map's keys can have gaps.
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

	/**
	 * Same lookup as getContentAudioTracks, for closed-caption tracks and the "captionTracks_"
	 * key.
	 */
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

	public static int getContentType(String resourceUrl) {
		int contentType;
		try {
			AviaLog.d("Content Type Check: " + resourceUrl);

			// Null and blank URLs give -1 before the content type map is consulted.
			if (resourceUrl == null)
				return -1;

			if (resourceUrl.trim().length() == 0)
				return -1;

			// A missing content type map makes the cast result null and the call throw, which the
			// catch turns into -1.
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

	/**
	 * Inverse of getContentType's codes; any value outside -1 to 2 gives an empty label.
	 */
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
	 * Throttles the CPU check to once per 10 seconds. It does not update lastCpuUsageCheckTime
	 * itself; getCpuUsageInternal does so when it finishes, so triggers sent before that
	 * measurement ends are not suppressed.
	 */
	public static void getCpuUsage(String streamId) {
		// 10 SECOND BUFFER
		if ((System.currentTimeMillis() - lastCpuUsageCheckTime) < 10000)
			return;

		AviaLog.d("CPU Usage Check for '" + streamId + "' - Start");
		// The measurement is not run here; the analytics trigger leads to getCpuUsageInternal.
		TrackerManager.getInstance().sendAnalyticsTrigger(streamId);
	}

	public static void getCpuUsageInternal(String streamId) {

		long currentTime = System.currentTimeMillis();

		try {
			VideoPlayer.VideoData videoData = Util.getVideoData(streamId);
			if (videoData != null) {
				String pid = String.valueOf(android.os.Process.myPid());
				// Each field option is tried in turn until one yields a value above -1.
				int value = -1; // TOP 1
				for (String fieldOption : Constants.PROC_STAT_COMMAND_1_FIELD_OPTIONS) {
					value = doTop1("top -o $1 -p $2 -n 1", fieldOption, pid);
					if (value > -1)
						break;
				}
				// IF NO LUCK ON TOP-1, TRY TOP-2
				if (value == -1)
					value = doTop2("top -m 10 -n 1", pid);
				// A reading of 0 is reported as -1, like a failed reading.
				int returnValue = (value != 0 ? value : -1);

				// Metadata 415 receives the CPU value; 428 is reset to 0 so the file size below
				// replaces any earlier total.
				videoData.setMetadata( getInternalMethodKeyTag(), 415, returnValue);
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
							// Only files whose names start with one of
							// Constants.TEMP_FILE_PREFIXES count toward the total; other files in
							// the app's data directory are ignored. Three matching files of 100,
							// 200 and 300 bytes store 600.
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
					
					// A total of 0 leaves the value of 0 written above.
					if (fileSizeCount > 0)
						videoData.setMetadata( getInternalMethodKeyTag(), 428, fileSizeCount);
				}
			}
		} catch (Exception|Error e) {
			AviaLog.e("Exception (152): " + e.getMessage(), e);
		} finally {
			// The timestamp is set in finally, so a failed measurement also starts a new 10-second
			// window.
			lastCpuUsageCheckTime = currentTime;
			AviaLog.d("CPU Usage Check for '" + streamId + "' - Done");
		}
	}

	/**
	 * Returns the current resource provider's name, or "-" when the player has none.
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

    /**
     * @param context Application Context
     * @return deviceID of a device
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Returns Settings.Secure.ANDROID_ID; any failure, including a null context, returns an
        // empty string.
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param context Application Context
     * @return display capabilities (UHD and supported HDR types)
     */
    @TargetApi(24)
    private static Map<String, Boolean> getDisplayCapabilities(Context context) {
        // Reports capabilities as keys mapped to true; a capability that is absent has no key, and
        // callers test for null.
        Map<String, Boolean> displayCapabilities = new HashMap<>();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    // The limits parse to width 3840 and height 2160: the substring after the five
                    // characters "3840x" is "2160".
                    int width = Integer.parseInt("3840");
                    int height = Integer.parseInt("3840x2160".substring(5));
                    Display.Mode displayMode = display.getMode();
                    // UHD is reported when the current display mode's physical size reaches both
                    // limits; a 3840x2160 panel qualifies, 2560x1440 does not.
                    if ((displayMode != null) && (displayMode.getPhysicalWidth() >= width) &&
                        (displayMode.getPhysicalHeight() >= height)) {
                        displayCapabilities.put("UHD", true);
                    }
                    Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
                    if (hdrCapabilities != null) {
                        int[] hdrTypes = hdrCapabilities.getSupportedHdrTypes();
                        if (hdrTypes != null) {
                            // Values 1 to 4 are the platform's Display.HdrCapabilities type
                            // constants and map to the four labels; any other value is skipped.
                            for (int type : hdrTypes) {
                                String hdrType = null;
                                switch (type) {
                                    case 1:
                                        hdrType = "DOLBYVISION";
                                        break;
                                    case 2:
                                        hdrType = "HDR10";
                                        break;
                                    case 3:
                                        hdrType = "HLG";
                                        break;
                                    case 4:
                                        hdrType = "HDR10+";
                                        break;
                                }
                                if (hdrType != null) {
                                    displayCapabilities.put(hdrType, true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // just ignore
        }
        return displayCapabilities;
    }

    /**
     * @return DRM security level and HDCP level, or null below API 19
     */
    private static Map<String, String> getDrmInfo(int type) {
        // Returns null below API 19, an empty map for types other than 1 and 2, and otherwise
        // LEVEL and HDCP read from the DRM framework's "securityLevel" and "hdcpLevel" properties.
        if (getAPILevel() < 19) {
            return null;
        }
        FrameworkMediaDrm drmSession = null;
        Map<String, String> drmInfo = new HashMap<>();
        try {
            switch (type) {
                case 1:
                    drmSession = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID);
                    break;
                case 2:
                    drmSession = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID);
                    break;
                default:
                    return drmInfo;
            }
            // A failed property read is logged and the session is still released below, so the map
            // may hold only the entries read before the failure.
            try {
                drmInfo.put("LEVEL", drmSession.getPropertyString("securityLevel"));
                drmInfo.put("HDCP", drmSession.getPropertyString("hdcpLevel"));
            } catch (Exception ignored) {
                AviaLog.e(ignored);
            }

            if (drmSession != null)
                drmSession.release();
        } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException ignored) {
        }
        return drmInfo;
    }

    /**
     * @param videoID VideoId
     * @return UUID specific to a drm type
     */
    public static UUID getDrmUUID(String videoID) {
        // Maps the player's DRM type to the matching scheme UUID: 2, 1 and 3 map to the three
        // known schemes and other types give null. A missing VideoData or DRM object throws
        // NullPointerException.
        VideoPlayer.VideoData videoData = Util.getVideoData(videoID);
        int drmType = videoData.getDrm().getType();
        switch (drmType) {
            case 2:
                return VideoPlayer.PLAYREADY_UUID;
            case 1:
                return VideoPlayer.WIDEVINE_UUID;
            case 3:
                return VideoPlayer.CLEARKEY_UUID;
            default:
                return null;
        }
    }

    /**
     * @param origin    Origin of the event; only 100 yields an error code
     * @param message   Summary of Event
     * @param exception Exception of type generated by uvp-sdk
     * @param type      Event Type
     * @return error code for the event, or -1
     */
    public static int getErrorCode(int origin, String message, Exception exception, int type) {

        // Only origin 100 yields an error code; other origins return -1.
        switch (origin) {
            case 100:
                // This check runs before any exception test, so "Not Supported" with type 25 or 26
                // gives 6260 whatever the exception.
                if (message != null && message.equals("Not Supported") && containsInList(type, 25, 26))
                    return 6260;
                // The instanceof tests run in order and only the first one that holds is entered;
                // within a branch the checks also run top to bottom and the first match returns. A
                // PlaybackAssetAccessException with "Content Unavailable Error" and type 34
                // returns 6080.
                if (exception instanceof PlaybackAssetAccessException) {
                    if (message != null && message.equals("Ad Error") && containsInList(type, 37))
                        return 6320;
                    if (message != null && message.equals("Playback Error") && containsInList(type, 15, 27, 28, 30, 37, 45, 50, 52))
                        return 6220;
                    if (message != null && message.equals("Content Unavailable Error") && containsInList(type, 22, 26, 34))
                        return 6080;
                    if (message != null && message.equals("Platform Response Error") && containsInList(type, 33))
                        return 6070;
                    if (message != null && message.equals("Not Supported") && containsInList(type, 25, 26, 52))
                        return 6050;
                    if (message != null && message.equals("Resource Provider Load Error") && containsInList(type, 22, 37, 40))
                        return 6010;
                    if (message != null && message.equals("Resource Provider Load Error") && containsInList(type, 9))
                        return 6000;
                    if (message != null && message.equals("Playback Error") && containsInList(type, 27, 28, 30))
                        return 6020;
                } else if (exception instanceof PlaybackDecoderException) {
                    if (message != null && message.equals("Decoder Error") && containsInList(type, 53))
                        return 6280;
                } else if (exception instanceof PlaybackDRMException) {
                    if (message != null && message.equals("DRM Session Manager Error") && containsInList(type, 62))
                        return 6300;
                } else if (exception instanceof PlaybackTimeoutException) {
                    if (message != null && (message.equals("Event Handler Error") || message.equals("Buffering Timeout")) && containsInList(type, 53, 55))
                        return 6100;
                } else if (exception instanceof ResourceProviderException) {
                    if (message != null && message.equals("Resource Provider Load Error") && containsInList(type, 10))
                        return 6000;
                    if (message != null && message.equals("Playback Error") && containsInList(type, 10, 22, 37, 38))
                        return 6200;
                    if (message != null && message.equals("Playback Error") && containsInList(type, 10, 38))
                        return 6030;
                    // ResourceProviderException always returns from its branch, with 6000 when no
                    // message rule matches.
                    return 6000;
                } else if (exception instanceof PlaybackManifestException) {
                    if (message != null && message.equals("Manifest Error") && containsInList(type, 48))
                        return 6310;
                    if (message != null && message.equals("No Longer Live") && containsInList(type, 48))
                        return 6340;
                } else if (exception instanceof PlaybackException) {
                    if (message != null && message.equals("Playback Error") && containsInList(type, 11))
                        return 6290;
                    if (message != null && message.equals("Playback Main Thread Error") && containsInList(type, 60))
                        return 6270;
                    if (message != null && message.equals("UnSupported Media") && containsInList(type, 53))
                        return 6250;
                    if (message != null && message.equals("Unsupported DRM Configuration Error") && containsInList(type, 53))
                        return 6240;
                    if (message != null && message.equals("No URL for Playback") && containsInList(type, 51))
                        return 6210;
                    if (message != null && message.equals("Playback Error") && containsInList(type, 52))
                        return 6040;
                } else if (exception instanceof RenditionsUnavailableException) {
                    if (message != null && message.equals("Playback Error") && containsInList(type, 52))
                        return 6330;
                }
                // Branches without a match fall through to this tail: a "Playback Error" message
                // gives 6040 and anything else 6999. A PlaybackTimeoutException with "Buffering
                // Timeout" and type 55 gives 6100; the same with type 1 gives 6999.
                if ((message != null) && (message.equals("Playback Error"))) {
                    return 6040;
                }
                return 6999;
        }
        return -1;
    }

    /**
     * @param videoID VideoId
     * @return specific event type
     */
    public static int getEventDoneSubType(String videoID) {
        // A recorded critical error wins over every other state and gives sub type 9.
        Object criticalError = ObjectStore.getInstance().get(Util.concatenate("AVIA.hadCriticalError_", videoID));
        if ((criticalError != null) && ((Boolean) criticalError)) {
            return 9;
        }
        VideoPlayer.VideoData videoData = Util.getVideoData(videoID);
        if (videoData != null) {
            // Live content always ends with 2.
            if (videoData.getLiveFlag()) {
                return 2;
            } else {
                try {
                    // For VOD, an unknown or zero duration gives 11. Otherwise the content counts
                    // as finished when position plus one second reaches the duration: duration
                    // 60000 and position 59200 give 2.
                    long duration = UVPAPI.getInstance().getDuration(videoID);
                    if (duration <= 0) {
                        return 11;
                    }
                    if (duration <= (UVPAPI.getInstance().getPosition(videoID) + 1000))
                        return 2;
                } catch (UVPAPIException e) {
                    //ignore
                }
            }
        }
        ResourceConfiguration rc = PlaybackManager.getInstance().getPlayListResource(videoID);
        // When resource metadata 613 is true the duration is checked again and a non-positive
        // value gives 11; the position read has no effect on the result.
        if ((rc != null) && (rc.getMetadata(613) != null) && ((boolean) rc.getMetadata(613))) {
            try {
                long duration = UVPAPI.getInstance().getDuration(videoID);
                if (duration <= 0) {
                    return 11;
                }
                UVPAPI.getInstance().getPosition(videoID);
            } catch (UVPAPIException ignored) {
            }
        }
        // Every other case, including UVPAPI failures, reports 2.
        return 2;

    }

    /**
     * @return HTTPS Client Interface
     */
    public static OkHttpClient getHttpClient(String videoID, boolean intercept) {
        // Convenience overload: 60-second timeouts and the per-player cookie jar.
        return getHttpClient(videoID, intercept, 60000, true);
    }

    /**
     * @param videoID VideoId
     * @return HTTPS Client Interface
     */
    public static OkHttpClient getHttpClient(String videoID, boolean intercept, long connectionTimeout) {
        // Same as the full overload with cookies enabled and the given timeout.
        return getHttpClient(videoID, intercept, connectionTimeout, true);
    }

    /**
     * @param videoID VideoId
     * @return HTTPS Client Interface
     */
    public static synchronized OkHttpClient getHttpClient(String videoID, boolean intercept, long connectionTimeout, boolean withCookies) {
        OkHttpClient httpClient;
        OkHttpClient.Builder builder;
        // A null pool means the builder keeps its own default, so connectionPool() is called only when one is
        // stored.
        ConnectionPool cp = getConnectionPool(videoID);
        if (intercept) {
            // IDs starting with "AVIA." name internal tasks rather than players, so they never get
            // a cookie jar, even when withCookies is true.
            if (!videoID.startsWith("AVIA.")) {
                if (cp != null) {
                    if (withCookies) {
                        builder = new OkHttpClient.Builder()
                            .connectionSpecs(getConnectionSpecs())
                            .protocols(getHttpVersionsForOkHttp(videoID))
                            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .pingInterval(5000, TimeUnit.MILLISECONDS)
                            .addNetworkInterceptor(new NetworkInterceptor(videoID))
                            .connectionPool(cp)
                            .cookieJar(OkHttpCookieJar.getInstance(videoID))
                            .retryOnConnectionFailure(false);
                    } else {
                        builder = new OkHttpClient.Builder()
                            .connectionSpecs(getConnectionSpecs())
                            .protocols(getHttpVersionsForOkHttp(videoID))
                            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .pingInterval(5000, TimeUnit.MILLISECONDS)
                            .addNetworkInterceptor(new NetworkInterceptor(videoID))
                            .connectionPool(cp)
                            .retryOnConnectionFailure(false);
                    }
                } else {
                    if (withCookies) {
                        builder = new OkHttpClient.Builder()
                            .connectionSpecs(getConnectionSpecs())
                            .protocols(getHttpVersionsForOkHttp(videoID))
                            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .pingInterval(5000, TimeUnit.MILLISECONDS)
                            .addNetworkInterceptor(new NetworkInterceptor(videoID))
                            .cookieJar(OkHttpCookieJar.getInstance(videoID))
                            .retryOnConnectionFailure(false);
                    } else {
                        builder = new OkHttpClient.Builder()
                            .connectionSpecs(getConnectionSpecs())
                            .protocols(getHttpVersionsForOkHttp(videoID))
                            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .pingInterval(5000, TimeUnit.MILLISECONDS)
                            .addNetworkInterceptor(new NetworkInterceptor(videoID))
                            .retryOnConnectionFailure(false);
                    }
                }
            } else {
                if (cp != null) {
                    builder = new OkHttpClient.Builder()
                        .connectionSpecs(getConnectionSpecs())
                        .protocols(getHttpVersionsForOkHttp(videoID))
                        .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .pingInterval(5000, TimeUnit.MILLISECONDS)
                        .addNetworkInterceptor(new NetworkInterceptor(videoID))
                        .connectionPool(cp)
                        .retryOnConnectionFailure(false);
                } else {
                    builder = new OkHttpClient.Builder()
                        .connectionSpecs(getConnectionSpecs())
                        .protocols(getHttpVersionsForOkHttp(videoID))
                        .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .pingInterval(5000, TimeUnit.MILLISECONDS)
                        .addNetworkInterceptor(new NetworkInterceptor(videoID))
                        .retryOnConnectionFailure(false);
                }
            }
        } else {
            if (!videoID.startsWith("AVIA.")) {
                if (cp != null) {
                    if (withCookies) {
                        builder = new OkHttpClient.Builder()
                            .connectionSpecs(getConnectionSpecs())
                            .protocols(getHttpVersionsForOkHttp(videoID))
                            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .pingInterval(5000, TimeUnit.MILLISECONDS)
                            .connectionPool(cp)
                            .cookieJar(OkHttpCookieJar.getInstance(videoID))
                            .retryOnConnectionFailure(false);
                    } else {
                        builder = new OkHttpClient.Builder()
                            .connectionSpecs(getConnectionSpecs())
                            .protocols(getHttpVersionsForOkHttp(videoID))
                            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .pingInterval(5000, TimeUnit.MILLISECONDS)
                            .connectionPool(cp)
                            .retryOnConnectionFailure(false);
                    }
                } else {
                    if (withCookies) {
                        builder = new OkHttpClient.Builder()
                            .connectionSpecs(getConnectionSpecs())
                            .protocols(getHttpVersionsForOkHttp(videoID))
                            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .pingInterval(5000, TimeUnit.MILLISECONDS)
                            .cookieJar(OkHttpCookieJar.getInstance(videoID))
                            .retryOnConnectionFailure(false);
                    } else {
                        builder = new OkHttpClient.Builder()
                            .connectionSpecs(getConnectionSpecs())
                            .protocols(getHttpVersionsForOkHttp(videoID))
                            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                            .pingInterval(5000, TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(false);
                    }
                }
            } else {
                if (cp != null) {
                    builder = new OkHttpClient.Builder()
                        .connectionSpecs(getConnectionSpecs())
                        .protocols(getHttpVersionsForOkHttp(videoID))
                        .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .pingInterval(5000, TimeUnit.MILLISECONDS)
                        .connectionPool(cp)
                        .retryOnConnectionFailure(false);
                } else {
                    builder = new OkHttpClient.Builder()
                        .connectionSpecs(getConnectionSpecs())
                        .protocols(getHttpVersionsForOkHttp(videoID))
                        .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                        .pingInterval(5000, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(false);
                }
            }
        }

        httpClient = builder.build();
        httpClient.newBuilder().followRedirects(true).followSslRedirects(true);
        return httpClient;
    }

    /**
     * @param videoID VideoId
     * @return HTTPS Client Interface
     */
    public static OkHttpClient getHttpClient(String videoID, boolean intercept, boolean withCookies) {
        // Default 60-second timeout with cookies on or off as asked.
        return getHttpClient(videoID, intercept, 60000, withCookies);
    }

    /**
     * @param videoID VideoId
     * @return http versions
     */
    public static String getHttpVersions(String videoID) {
        // Without a stored list the answer is "*". A stored list ["http/1.1","http/2.0"] gives
        // "1.1/2.0", in stored order; unknown entries are skipped, so a list with none known gives
        // an empty result.
        String httpVersions = "*";
        Object httpversion = ObjectStore.getInstance().get(Util.concatenate("AVIA.httpVersion_", videoID));
        if (httpversion != null) {
            StringBuilder httpversionString = new StringBuilder();
            for (String version : (List<String>) httpversion) {
                String translateVersion = null;
                switch (version) {
                    case "http/1.0":
                        translateVersion = "1.0";
                        break;
                    case "http/1.1":
                        translateVersion = "1.1";
                        break;
                    case "http/2.0":
                        translateVersion = "2.0";
                        break;
                    //other versions not known
                }
                if (translateVersion != null) {
                    if (httpversionString.length() > 0) {
                        httpversionString.append("/");
                    }
                    httpversionString.append(translateVersion);
                }
            }
            httpVersions = httpversionString.toString();
        }
        return httpVersions;
    }

    /**
     * @param videoID VideoId
     * @return httpversions list
     */
    private static List<Protocol> getHttpVersionsForOkHttp(String videoID) {
        // Translates the same stored list into OkHttp protocols, skipping unknown entries.
        Object httpversion = ObjectStore.getInstance().get(Util.concatenate("AVIA.httpVersion_", videoID));
        if (httpversion != null) {
            List<Protocol> proxyList = new ArrayList<>();
            for (String version : (List<String>) httpversion) {
                Protocol uvpProxy = null;
                switch (version) {
                    case "http/1.0":
                        uvpProxy = Protocol.HTTP_1_0;
                        break;
                    case "http/1.1":
                        uvpProxy = Protocol.HTTP_1_1;
                        break;
                    case "http/2.0":
                        uvpProxy = Protocol.HTTP_2;
                        break;
                    //other versions not known
                }
                if (uvpProxy != null) {
                    proxyList.add(uvpProxy);
                }
            }

            if (proxyList.size() > 0) {
                return proxyList;
            }
        }
        // Used when nothing is stored or no entry is known: HTTP/1.1 and HTTP/2, letting OkHttp
        // negotiate.
        return Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2);
    }

    /**
     * @return InternalMethodKey that is generated by PlaybackManager
     */
    public static String getInternalMethodKeyTag() {
        // Returns the key written by createInternalMethodKey, or an empty string before it exists.
        String internalMethodKey = "";
        Object internalKey = ObjectStore.getInstance().get("AVIA.internalMethodKey");
        if (internalKey != null) {
            internalMethodKey = (String) internalKey;
        }
        return internalMethodKey;
    }

    /**
     * @param videoID VideoId
     * @return specific liveEdgeOffset
     */
    public static long getLiveEdgeOffset(String videoID) {
        // 40000 is the default when nothing is stored; a stored value must be a Long for the cast
        // to succeed.
        long offset = 40000;
        Object liveEdgeObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.liveEdgeOffset_", videoID));
        if (liveEdgeObject != null) {
            offset = (long) liveEdgeObject;
        }
        return offset;
    }

    /**
     * @param language 2 letter Language Code
     * @return Localized Version of language on device
     */
    public static String getLocalizedLanguage(String language) {
        // Turns a language code into a display name in the device's default locale: "en" becomes
        // "eng" and then, for an English device, "English".
        try {
            String langCode;
            Locale locale = new Locale(language);
            //Convert to 3 Letter Language Code
            locale = new Locale(locale.getISO3Language());
            langCode = (locale.getDisplayName());
            if (langCode != null) {
                return langCode;
            }
        } catch (Exception ignored) {
            //ignore the exception
            //Default to the Language code itself
        }
        //Default to the language code
        return language;
    }

    /**
     * @return Looper to Pick the Event
     */
    public static Looper getLooper() {
        try {
            // prepare creates a Looper for the calling thread if it has none; on a thread that
            // already has one it throws, which is ignored, so the existing Looper is returned.
            // Looper.loop is not called here, so the caller must run the loop for messages to be
            // handled.
            Looper.prepare();
        } catch (Exception ignored) {
            //Ignore the exception.
        }
        return Looper.myLooper();
    }

    /**
     * @param stringText given string
     * @return Finds out the MD5 Hash of the Given String
     */
    public static String getMD5Hash(String stringText) {
        // Hashes the string's bytes in the platform default charset and formats the 128-bit digest
        // with "%032X": 32 upper-case hex digits with leading zeros kept. Any failure, such as a
        // null argument, returns null.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest;
            byte[] bytes = stringText.getBytes();
            messageDigest = digest.digest(bytes);
            BigInteger number = new BigInteger(1, messageDigest);
            return String.format("%032X", number);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * @param context Application Context
     * @return list of Media Formats supported by the device
     */
    public static Map<String, List<String>> getMediaCapabilities(Context context) {
        Map<String, List<String>> mcap;
        // Lollipop added MediaCodecList(ALL_CODECS).getCodecInfos(); older devices use the
        // index-based scan.
        if (Util.getAPILevel() >= Build.VERSION_CODES.LOLLIPOP) {
            mcap = getMediaCapabilitiesV21(context);
        } else {
            mcap = getMediaCapabilitiesOther(context);
        }
        return mcap;
    }

    /**
     * Index-based codec scan for devices below Lollipop. Results use VIDEO, AUDIO, DRM, HDR and
     * UHD keys, with labels rather than MIME types.
     */
    private static Map<String, List<String>> getMediaCapabilitiesOther(Context context) {
        Map<String, List<String>> mediaCapabilities = new HashMap();
        List<String> videoCodecs = new ArrayList();
        List<String> audioCodecs = new ArrayList();
        int audioMaxInputChannelCount = -1;
        int numberOfCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numberOfCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // Encoders are skipped: only decoders show what the device can play.
            if (!codecInfo.isEncoder()) {
                String[] supportedTypes = codecInfo.getSupportedTypes();
                int j = 0;
                while (j < supportedTypes.length) {
                    String format = null;
                    // The first matching substring decides the label, in the order MP4, 3GPP, AVC,
                    // VP8, HEVC, VP9; "video/avc" becomes "AVC" and "video/mp4v-es" becomes "MP4".
                    // Other video types add nothing, and each label is listed once.
                    if (isVideoMimeType(supportedTypes[j])) {
                        String type = supportedTypes[j].toUpperCase();
                        if (type.startsWith("VIDEO/")) {
                            type = type.substring(6);
                        }
                        if (type.contains("MP4")) {
                            format = "MP4";
                        } else if (type.contains("3GPP")) {
                            format = "3GPP";
                        } else if (type.contains("AVC")) {
                            format = "AVC";
                        } else if (type.contains("VP8")) {
                            format = "VP8";
                        } else if (type.contains("HEVC")) {
                            format = "HEVC";
                        } else if (type.contains("VP9")) {
                            format = "VP9";
                        }
                        if (format != null && !videoCodecs.contains(format)) {
                            videoCodecs.add(format);
                        }
                    } else if (isAudioMimeType(supportedTypes[j])) {
                        String type2 = supportedTypes[j].toUpperCase();
                        if (type2.startsWith("AUDIO/")) {
                            type2 = type2.substring(6);
                        }
                        // "MP4A" types are reported as "MP3" and pull in "MP2" as well; JOC or
                        // TRUE-HD types are reported as "ATMOS".
                        if (type2.contains("MP4A")) {
                            format = "MP3";
                        } else if (type2.contains("3GPP")) {
                            format = "3GPP";
                        } else if (type2.contains("VORBIS")) {
                            format = "VORBIS";
                        } else if (type2.contains("JOC") || type2.contains("TRUE-HD")) {
                            format = "ATMOS";
                        }
                        if (format != null && !audioCodecs.contains(format)) {
                            audioCodecs.add(format);
                            if (format.equals("MP3")) {
                                audioCodecs.add("MP2");
                            }
                        }
                        // Tracks the highest maximum input channel count among audio decoders;
                        // with decoders reporting 2 and 8, "CH_8" is added after the scan, and
                        // "CH_-1" when no decoder reports one.
                        int maxInputChannelCount = (codecInfo.getCapabilitiesForType(supportedTypes[j]) == null || codecInfo.getCapabilitiesForType(supportedTypes[j]).getAudioCapabilities() == null) ? -1 : codecInfo.getCapabilitiesForType(supportedTypes[j]).getAudioCapabilities().getMaxInputChannelCount();
                        if (maxInputChannelCount > -1 && (audioMaxInputChannelCount == -1 || audioMaxInputChannelCount < maxInputChannelCount)) {
                            audioMaxInputChannelCount = maxInputChannelCount;
                        }
                    }
                    j++;
                }
            }
        }
        audioCodecs.add(concatenate("CH_", String.valueOf(audioMaxInputChannelCount)));
        mediaCapabilities.put("VIDEO", videoCodecs);
        mediaCapabilities.put("AUDIO", audioCodecs);
        List<String> drmtechs = new ArrayList();
        // DRM schemes are probed in the order 3, 1, 2; UnSupportedException only arises for
        // unknown schemes and is ignored.
        try {
            if (isDrmSupported(3)) {
                drmtechs.add("CLEARKEY");
            }
        } catch (UnSupportedException unSupportedException) {
        }
        try {
            if (isDrmSupported(1)) {
                drmtechs.add("WIDEVINE");
            }
        } catch (UnSupportedException unSupportedException2) {
        }
        try {
            if (isDrmSupported(2)) {
                drmtechs.add("PLAYREADY");
            }
        } catch (UnSupportedException e) {
        }
        mediaCapabilities.put("DRM", drmtechs);
        List<String> hdr = new ArrayList();
        mediaCapabilities.put("HDR", hdr);
        List<String> uhd = new ArrayList();
        mediaCapabilities.put("UHD", uhd);
        // HDR and UHD lists are always present, empty unless the display check runs on API 24 or
        // later.
        if (getAPILevel() >= 24) {
            Map<String, Boolean> displayCapabilities = getDisplayCapabilities(context);
            if (displayCapabilities.get("DOLBYVISION") != null) {
                hdr.add("DOLBYVISION");
            }
            if (displayCapabilities.get("HDR10") != null) {
                hdr.add("HDR10");
            }
            if (displayCapabilities.get("HDR10+") != null) {
                hdr.add("HDR10+");
            }
            if (displayCapabilities.get("HLG") != null) {
                hdr.add("HLG");
            }
            if (displayCapabilities.get("UHD") != null) {
                uhd.add("Y");
            }
        }
        return mediaCapabilities;
    }

    private static Map<String, List<String>> getMediaCapabilitiesV21(Context context) {
        Map<String, List<String>> mediaCapabilities = new HashMap();
        List<String> videoCodecs = new ArrayList();
        List<String> audioCodecs = new ArrayList();
        int audioMaxInputChannelCount = -1;
        MediaCodecInfo[] mediaCodecInfos;
        int length;
        int j;
        try {
            // The whole scan shares one try, so an exception
            // partway keeps the formats found so far and still appends the CH_ entry.
            mediaCodecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            // The codec list is fetched once and scanned with the same labeling rules as the
            // index-based scan.
            length = mediaCodecInfos.length;
            j = 0;
            while (j < length) {
                MediaCodecInfo codecInfo = mediaCodecInfos[j];
                if (!codecInfo.isEncoder()) {
                    String[] supportedTypes = codecInfo.getSupportedTypes();
                    for (int i = 0; i < supportedTypes.length; i++) {
                        String format = null;
                        if (isVideoMimeType(supportedTypes[i])) {
                            String videoMime = supportedTypes[i].toUpperCase();
                            if (videoMime.startsWith("VIDEO/")) {
                                videoMime = videoMime.substring(6);
                            }
                            if (videoMime.contains("MP4")) {
                                format = "MP4";
                            } else if (videoMime.contains("3GPP")) {
                                format = "3GPP";
                            } else if (videoMime.contains("AVC")) {
                                format = "AVC";
                            } else if (videoMime.contains("VP8")) {
                                format = "VP8";
                            } else if (videoMime.contains("HEVC")) {
                                format = "HEVC";
                            } else if (videoMime.contains("VP9")) {
                                format = "VP9";
                            }
                            if (format != null && !videoCodecs.contains(format)) {
                                videoCodecs.add(format);
                            }
                        } else if (isAudioMimeType(supportedTypes[i])) {
                            String audioMime = supportedTypes[i].toUpperCase();
                            if (audioMime.startsWith("AUDIO/")) {
                                audioMime = audioMime.substring(6);
                            }
                            if (audioMime.contains("MP4A")) {
                                format = "MP3";
                            } else if (audioMime.contains("3GPP")) {
                                format = "3GPP";
                            } else if (audioMime.contains("VORBIS")) {
                                format = "VORBIS";
                            } else if (audioMime.contains("JOC") || audioMime.contains("TRUE-HD")) {
                                format = "ATMOS";
                            }
                            if (format != null && !audioCodecs.contains(format)) {
                                audioCodecs.add(format);
                                if (format.equals("MP3")) {
                                    audioCodecs.add("MP2");
                                }
                            }
                            int maxInputChannelCount = (codecInfo.getCapabilitiesForType(supportedTypes[i]) == null || codecInfo.getCapabilitiesForType(supportedTypes[i]).getAudioCapabilities() == null) ? -1 : codecInfo.getCapabilitiesForType(supportedTypes[i]).getAudioCapabilities().getMaxInputChannelCount();
                            if (maxInputChannelCount > -1 && (audioMaxInputChannelCount == -1 || audioMaxInputChannelCount < maxInputChannelCount)) {
                                audioMaxInputChannelCount = maxInputChannelCount;
                            }
                        }
                    }
                }
                j++;
            }
        } catch (Exception e) {
        }
        // The channel entry is added even when the scan stopped early, keeping "CH_" as the last
        // AUDIO entry.
        audioCodecs.add(concatenate("CH_", String.valueOf(audioMaxInputChannelCount)));
        mediaCapabilities.put("VIDEO", videoCodecs);
        mediaCapabilities.put("AUDIO", audioCodecs);
        // DRMINFO holds "LEVEL:<value>" and "HDCP:<value>" strings from getDrmInfo for each
        // supported scheme 1 and 2, in map order.
        List<String> drmInfos = new ArrayList();
        List<String> drmtechs = new ArrayList();
        try {
            if (isDrmSupported(3)) {
                drmtechs.add("CLEARKEY");
            }
        } catch (UnSupportedException unSupportedException) {
        }
        try {
            if (isDrmSupported(1)) {
                drmtechs.add("WIDEVINE");
                Map<String, String> drmInfo = getDrmInfo(1);
                if (drmInfo != null) {
                    for (final String key2 : drmInfo.keySet()) {
                        drmInfos.add(concatenate(key2, ":", drmInfo.get(key2)));
                    }
                }
            }
        } catch (UnSupportedException unSupportedException2) {
        }
        try {
            if (isDrmSupported(2)) {
                drmtechs.add("PLAYREADY");
                Map<String, String> drmInfo = getDrmInfo(2);
                if (drmInfo != null) {
                    for (final String key2 : drmInfo.keySet()) {
                        drmInfos.add(concatenate(key2, ":", drmInfo.get(key2)));
                    }
                }
            }
        } catch (UnSupportedException unSupportedException3) {
        }
        mediaCapabilities.put("DRM", drmtechs);
        mediaCapabilities.put("DRMINFO", drmInfos);
        List<String> hdr = new ArrayList();
        mediaCapabilities.put("HDR", hdr);
        List<String> uhd = new ArrayList();
        mediaCapabilities.put("UHD", uhd);
        if (getAPILevel() >= 24) {
            Map<String, Boolean> displayCapabilities = getDisplayCapabilities(context);
            if (displayCapabilities.get("DOLBYVISION") != null) {
                hdr.add("DOLBYVISION");
            }
            if (displayCapabilities.get("HDR10") != null) {
                hdr.add("HDR10");
            }
            if (displayCapabilities.get("HDR10+") != null) {
                hdr.add("HDR10+");
            }
            if (displayCapabilities.get("HLG") != null) {
                hdr.add("HLG");
            }
            if (displayCapabilities.get("UHD") != null) {
                uhd.add("Y");
            }
        }
        return mediaCapabilities;
    }

    /**
     * Matches by exact class, not by subclass, first on e and then along its cause chain. The
     * first match is returned; a matching cause that is not an Exception (an Error, say) returns e
     * itself. Null means no match.
     */
    public static Exception getNestedException(Exception e, Class clazz) {
        if (e.getClass().equals(clazz)) {
            return e;
        }
        Throwable nestedException = e.getCause();
        while (nestedException != null) {
            if (nestedException.getClass().equals(clazz)) {
                return (nestedException instanceof Exception) ? (Exception) nestedException : e;
            }
            nestedException = nestedException.getCause();
            AviaLog.d("Waiting for Nested Exception");
        }
        return null;
    }

    public static String getNetworkType(Context context, String uuid) {
        // Without a context, the player's stored context is used.
        if (context == null && uuid != null) {
            context = getContext(uuid);
        }
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    String networkType = "OTHER";
                    // Every network is examined and the last one with a Wi-Fi, Ethernet or
                    // cellular transport decides the label; 1, 3 and 0 are NetworkCapabilities'
                    // transport constants for those. A later network without those transports does
                    // not reset the label, and no match at all gives "OTHER".
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                        if (nc != null) {
                            if (nc.hasTransport(1)) {
                                networkType = "WIFI";
                            } else if (nc.hasTransport(3)) {
                                networkType = "ETHERNET";
                            } else if (nc.hasTransport(0)) {
                                networkType = "CELLULAR";
                            }
                        }
                    }
                    return networkType;
                }
            } catch (Exception e) {
            }
        }
        // "UNKNOWN" covers no context, no ConnectivityManager and any exception.
        return "UNKNOWN";
    }

    /**
     * Keeps digits only. With dot false the scan stops at the first '.', so "12.5s" gives "12";
     * with dot true dots are dropped and scanning continues, so "12.5s" gives "125". Letters and
     * other characters are skipped without stopping.
     */
    public static String getNumericValue(String value, boolean dot) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isDigit(c)) {
                result.append(c);
            } else if (c == '.') {
                if (!dot) {
                    return result.toString();
                }
            }
        }
        return result.toString();
    }

    public static String getPackageName(Class clazz, int count) {
        // Drops the last count package segments: "a.b.c.d" with count 1 gives "a.b.c"; a count
        // equal to or above the number of segments gives an empty name. A class in the default
        // package has no Package and throws.
        String[] part = clazz.getPackage().getName().split("\\.");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < part.length - count; i++) {
            result.append(part[i]);
            result.append(".");
        }
        String name = result.toString();
        if (name.endsWith(".")) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * Converts a duration into whole seconds as a string; values not starting with "P" go through
     * getNumericValue, so "30.5" becomes "30".
     */
    public static String getPeriodDurationValue(String periodDuration) {
        periodDuration = periodDuration.toUpperCase();
        if (!periodDuration.startsWith("P")) {
            return getNumericValue(periodDuration, false);
        }
        StringBuilder number = new StringBuilder();
        String seconds = null;
        String minutes = null;
        String hours = null;
        // Digits and dots accumulate until a unit letter stores them; other letters such as "T"
        // are skipped without clearing the digits. "PT1H2M3.5S" collects hours "1", minutes "2"
        // and seconds "3.5".
        for (int i = 1; i < periodDuration.length(); i++) {
            char c = periodDuration.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                number.append(c);
            } else if (c == 'H') {
                hours = number.toString();
                number.setLength(0);
            } else if (c == 'M') {
                minutes = number.toString();
                number.setLength(0);
            } else if (c == 'S') {
                seconds = number.toString();
                number.setLength(0);
            }
        }
        number.setLength(0);
        long duration = 0;
        if (hours != null) {
            // Hours and minutes must be whole numbers, or parseInt throws; seconds keep only their
            // integer part. "PT1H2M3.5S" gives 3600 + 120 + 3 = 3723.
            duration = 0 + (((long) Integer.parseInt(hours)) * 3600);
        }
        if (minutes != null) {
            duration += ((long) Integer.parseInt(minutes)) * 60;
        }
        if (seconds != null) {
            int position = seconds.indexOf(".");
            duration += (long) Integer.parseInt(position > -1 ? seconds.substring(0, position) : seconds);
        }
        return String.valueOf(duration);
    }

    public static VideoPlayer getPlayer(String uuid) {
        // The player map is created and maintained by setPlayer and removePlayer; null when no map
        // exists or the ID is not registered.
        Object objList = ObjectStore.getInstance().get("AVIA.players");
        if (objList != null) {
            return (VideoPlayer) ((Map) objList).get(uuid);
        }
        return null;
    }

    /**
     * Creates one VideoPlayerControl per key on first request and stores it, so later calls return
     * the same object.
     */
    public static VideoPlayerControl getPlayerControls(String key) {
        String keyPrefix = "AVIA.videoPlayer.controlLogic_";
        Object objList = ObjectStore.getInstance().get(concatenate(keyPrefix, key));
        if (objList != null) {
            return (VideoPlayerControl) objList;
        }
        VideoPlayerControl videoPlayerControl = new VideoPlayerControl(key);
        ObjectStore.getInstance().put(concatenate(keyPrefix, key), videoPlayerControl);
        return videoPlayerControl;
    }

    public static long getPlayerPosition(String key) {
        // -1 means no position is stored; startInline clears the value by storing -1.
        Object objList = ObjectStore.getInstance().get(concatenate("AVIA.uvpApi.PlayerPosition_", key));
        if (objList != null) {
            return ((Long) objList).longValue();
        }
        return -1;
    }

    /**
     * Returns the pod type of the first ad whose pod equals podPosition, or 100 when none does.
     */
    public static int getPodType(int podPosition, List<VideoAd> ads) {
        for (VideoAd videoAd : ads) {
            if (videoAd.getPod() == podPosition) {
                return videoAd.getAdPodType();
            }
        }
        return 100;
    }

    public static long getPositionFromProgressEventCount(long count) {
        // Each progress event counts as 500 ms and the result is floored to whole seconds: 3
        // events give 1500 and then 1000; 5 give 2500 and then 2000.
        return count * 500L / 1000L * 1000L;
    }

    public static String getRandomNumber(int length) {
        // Uses java.util.Random, not SecureRandom. Dropping the sign leaves up to 19 digits.
        String number = String.valueOf(new Random().nextLong());
        if (number.startsWith("-")) {
            number = number.substring(1);
        }
        // Longer numbers are cut from the left end, shorter ones padded with leading zeros: for
        // length 6, "4821" becomes "004821".
        if (number.length() > length) {
            number = number.substring(0, length);
        } else if (number.length() < length) {
            int digits = length - number.length();
            StringBuilder result = new StringBuilder();
            while (result.length() < digits) {
                result.append("0");
            }
            result.append(number);
            number = result.toString();
        }
        return number;
    }

    public static int getRendererMode() {
        return 2;
    }

    /**
     * Sums the body sizes of all cached responses stored for this URL key; entries without a body
     * count as 0, and no cache gives 0.
     */
    public static long getRequestCacheSize(String url) {
        Object objList = ObjectStore.getInstance().get(concatenate("AVIA.requestCache_", url));
        if (objList != null) {
            long cacheSize = 0;
            Map<String, ResponseCacheElement> cache = (Map) objList;
            for (String key : cache.keySet()) {
                ResponseCacheElement responseCacheElement = cache.get(key);
                if (responseCacheElement != null && responseCacheElement.getResponseBody() != null) {
                    cacheSize += (long) responseCacheElement.getResponseBody().length;
                }
            }
            return cacheSize;
        }
        return 0;
    }

    /**
     * Returns the last length characters: "abcdef" with 2 gives "ef"; shorter strings and null (as
     * an empty string) come back whole.
     */
    public static String getRight(String value, int length) {
        if (value == null) {
            return "";
        }
        if (value.length() > length) {
            return value.substring(value.length() - length);
        }
        return value;
    }

    /**
     * A seekSync stored in the ObjectStore overrides the constant for both 0 and 1. Any other
     * value returns SeekParameters.c and ignores the store.
     */
    public static SeekParameters getSeekParameter(int seekParameter) {
        Object seekSync = ObjectStore.getInstance().get("AVIA.seekSync");
        switch (seekParameter) {
            case 0:
                if (seekSync instanceof SeekParameters) {
                    return (SeekParameters) seekSync;
                }
                return Constants.SEEK_SYNC;
            case 1:
                if (seekSync instanceof SeekParameters) {
                    return (SeekParameters) seekSync;
                }
                return Constants.SEEK_SYNC_WATCHED_AD_POD;
            default:
                return SeekParameters.DEFAULT;
        }
    }

    /**
     * Finds the thumbnail entry covering a seek position and prepares its position, and for
     * segment entries its URL, on that shared entry object.
     */
    private static ThumbnailEntry getSeekThumbnailUrls(String uuid, long seekPosition) {
        Object objList = ObjectStore.getInstance().get(concatenate("AVIA.thumbnailsEntries_", uuid));
        if (objList != null && (objList instanceof List)) {
            List<ThumbnailEntry> thumbnails = (List) objList;
            if (thumbnails.size() > 0) {
                long startTime = 0;
                for (ThumbnailEntry thumb : thumbnails) {
                    // Type-1 entries are laid end to end: startTime grows by each skipped entry's
                    // duration. With durations 60000 and 60000 and a seek to 90000, the first
                    // entry ends at 60000 and is passed, the second reaches 120000 and gets
                    // position 30000.
                    if (thumb.getType() == 1) {
                        if (startTime + thumb.getDuration() >= seekPosition) {
                            com.google.android.exoplayer2.source.dash.manifest.Representation representation = thumb.getRepresentation();
                            if (representation == null) {
                                thumb.setPosition(seekPosition - startTime);
                                return thumb;
                            } else if (!(representation instanceof com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation)) {
                                continue;
                            } else {
                                thumb.setPosition(seekPosition - startTime);
                                // Segment index = start index + elapsed position / segment duration
                                thumb.setUrl(((com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation) representation).getSegmentUrl(thumb.getStartIndex() + (thumb.getPosition() / thumb.getDurationOfRepresentation())).resolveUriString(representation.baseUrl));
                                return thumb;
                            }
                        } else {
                            startTime += thumb.getDuration();
                        }
                    } else if (thumb.getType() == 2) {
                        // Type-2 entries cover their own interval with both ends included, so a
                        // seek exactly on a boundary matches the earlier entry.
                        long start = thumb.getPosition();
                        long currentUntil = thumb.getPosition() + thumb.getDuration();
                        if (seekPosition >= start && seekPosition <= currentUntil) {
                            return thumb;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String getShortUrl(String url) {
        int queryPosition = url.indexOf("?");
        if (queryPosition > -1) {
            url = url.substring(0, queryPosition);
        }
        String[] part = url.split("/");
        if (part.length > 2) {
            url = concatenate(".../", part[part.length - 2], "/", part[part.length - 1]);
        }
        if (url.length() > 100) {
            return concatenate("...", url.substring(url.length() - 100));
        }
        return url;
    }

    /**
     * Synchronized lazy creation so only one StatisticData instance is ever stored.
     */
    public static synchronized StatisticData getStatisticData() {
        Object objList = ObjectStore.getInstance().get("AVIA.statisticsData");
        if (objList != null) {
            return (StatisticData) objList;
        }
        StatisticData statisticsData = new StatisticData();
        ObjectStore.getInstance().put("AVIA.statisticsData", statisticsData);
        return statisticsData;
    }

    /**
     * Reads the stream to its end in 64 KiB chunks and returns all bytes; the stream is left open
     * for the caller to close.
     */
    public static byte[] getStreamContent(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = new byte[65536];
        while (true) {
            int readSize = inputStream.read(data, 0, data.length);
            if (readSize == -1) {
                baos.flush();
                return baos.toByteArray();
            } else {
                baos.write(data, 0, readSize);
            }
        }
    }

    public static String getSubstringLeft(String value, int length) {
        if (value.length() > length) {
            return value.substring(0, length);
        }
        return value;
    }

    public static String getTemporaryFilePath(Context context) {
        // The application's private data directory is used as the temporary file path.
        return context.getApplicationInfo().dataDir;
    }

    public static int getThreadCount(String key) {
        return PlaybackManager.getInstance().getCustomThreadCount(key);
    }

	public static int getThumbnailCount(String id) {
		// preloadThumbnailsToFiles stores an Integer count here; zero, a negative value or no
		// entry all give -1.
		Object o = ObjectStore.getInstance().get(Util.concatenate("AVIA.seekThumbnailLoadCount_", id));
		if( o != null ) {
			int icount = ((Integer) o).intValue();
			if( icount > 0 )
				return icount;
		}
		return -1;
	}

	/**
	 * Formats as HH:MM:SS with two-digit padding: 3725 seconds gives "01:02:05", and with msecs
	 * true 3725000 gives the same. Hours are not wrapped, so 100 hours gives "100:00:00".
	 */
	public static String getTimeFormat(long timeInSecs, boolean msecs) {
		if( msecs )
			timeInSecs = timeInSecs/1000;

		int hrs = ((int) (timeInSecs/3600));
		int mins = ((int) (timeInSecs/60 % 60));
		int secs = ((int) (timeInSecs % 60));
		
		String ts = "";
		if( hrs < 10 )
			ts += concatenate("0", hrs);
		else
			ts += String.valueOf(hrs);

		ts += ":";
		
		if( mins < 10 )
			ts += concatenate("0", mins);
		else
			ts += String.valueOf(mins);
		
		ts += ":";
		if( secs < 10 )
			ts += concatenate("0", secs);
		else
			ts += String.valueOf(secs);
		
		return (ts);
	}


	// Converts strings of the format "HH:MM:SS.MSEC" to a long value in milliseconds
	public static long getTimeValue(String timeStr) {
		// A time starting with "99:99:99" maps to Long.MAX_VALUE.
		if( timeStr.startsWith("99:99:99") )
			return (Long.MAX_VALUE);

		String[] a = timeStr.split(":");
		int hrs = Integer.parseInt(a[0]);
		int min = Integer.parseInt(a[1]);
		int sec;
		int msc;

		// The fraction is read as a whole number of milliseconds, so it needs three digits:
		// "00:01:30.250" gives 90250, while ".25" would add only 25.
		if( a[2].indexOf(".") > 0 ) {
			sec = Integer.parseInt(a[2].substring(0, a[2].indexOf(".")));
			msc = Integer.parseInt(a[2].substring(a[2].indexOf(".") + 1));
		} else {
			sec = Integer.parseInt(a[2]);
			msc = 0;
		}

		return ((hrs * 60L * 60 * 1000) + (min * 60L * 1000) + (sec * 1000L) + msc);
	}

	/**
	 * Maps a tracking class name through a per-player map when its key exists, otherwise through
	 * the playerConfig-level map. A missing mapping, a null value or a non-Map entry returns s
	 * unchanged.
	 */
	public static String getTrackingClassName(String id, String s) {
		ObjectStore os = ObjectStore.getInstance();
		String ikey_id = concatenate("AVIA.trackingClassMap_", id);
		String ikey = concatenate("AVIA.trackingClassMap_", "AVIA.playerConfig");

		Object omap = os.has(ikey_id) ? os.get(ikey_id) : os.get(ikey);
		if( omap instanceof Map ) {
			Map map = (Map) omap;
			if( map.containsKey(s) ) {
				Object oval = map.get(s);
				if( oval != null )
					return (oval.toString());
			}
		}
		return (s);
	}

	/**
	 * Order of precedence: a stored user agent, the http.agent system property, then ExoPlayer's
	 * agent built with the "AVIA_Player" name. Without a context and without the first two, null
	 * is returned and callers send no User-Agent header.
	 */
	public static String getUserAgent(Context context) {
		Object ouagent = ObjectStore.getInstance().get("AVIA.userAgent");
		if( ouagent != null )
			return((String) ouagent);

		try {
			String uagent = System.getProperty("http.agent");
			if( uagent != null )
				return(uagent);

			return (context == null ? null : com.google.android.exoplayer2.util.Util.getUserAgent(context, "AVIA_Player"));
		} catch (Exception ignore) {
			return (null);
		}
	}

    /**
     * Fetches one VAST ad for a player; needs a stored context and VideoData, otherwise returns
     * null. All exceptions are swallowed and also give null.
     */
    public static VideoAd getVastAd(String id, String url) {
		try {
			Context context = getContext(id);
			if( context != null ) {
				VideoPlayer.VideoData vdata = getVideoData(id);

				if( vdata != null ) {
					Object o = ObjectStore.getInstance().get(concatenate("AVIA.maxRedirects_", id));
					// Three hops is the default; followRedirects reads the same key, and both
					// expect an Integer.
					int maxRedirects = o != null ? ((Integer) o).intValue() : 3;
					// forceTracking true makes parseVast stop after the first Ad that yields
					// results, and the ad is placed at pod 0 and offset zero.
					List<VideoAd> vads = getVastAds(id, context, 0, "00:00:00.000", url, maxRedirects, true);
					if( vads.size() > 0 ) {
						VideoAd ad = vads.get(0);

						// 102: live ad pod
						if( vdata.getLiveFlag() )
							ad.setAdPodType(getInternalMethodKeyTag(), 102);

						return (vads.get(0));
					}
				}
			}
		} catch (Exception ignore) {
		}
			return null;
    }

	/**
	 * Builds VideoAd objects from the flattened VAST maps. Ad pod index and offset come from the
	 * arguments, and every ad gets total 1, pod position 0 and pod type 101.
	 */
	@SuppressWarnings("unused")
	public static List<VideoAd> getVastAds(String id, Context c, int podIndex, String offset, String url,
    									   int maxRedirects, boolean forceTracking) throws Exception {
		AviaLog.d("VAST Ad Call: " + url);

		long ts = System.currentTimeMillis();
		// Resetting the shared counter starts tracking key numbering at 0 for this request.
		trackingCount = 0;
		long offsetMS = getTimeValue(offset);

		List<VideoAd> alads = new ArrayList<VideoAd>();
		List<List<Map<String, String>>> aalmAds = parseVast(id, c, url, 0, maxRedirects, forceTracking);

		// Keys in an AdMap can include: DUR, TTL, SYS, DESC, CID, ID; COMP*_WxH, COMP_TYP_*, COMP_API_*;
		// SKIP_OFS; AD1, AD2, AD3, ...; CLK_TRK, CLK, IMP; TRK<event>; EXTTRKskip
		// Tracking types: 0 impression, 1 start, 2 first quartile, 3 midpoint, 4 third quartile, 5 complete,
		// 6 click, 7 pause, 8 resume, 9 mute, 10 unmute, 11 skip
		if( aalmAds != null ) {
			for( List<Map<String, String>> alm : aalmAds ) {
				for( Map<String, String> m : alm ) {
					// Maps without a duration are not linear ads and are skipped.
					if( m.get("DUR") == null )
						continue;

					long duration = getTimeValue(m.get("DUR"));
					VideoAd ad = new VideoAd(podIndex, offsetMS, duration);

					ad.setTitle(getInternalMethodKeyTag(), (m.get("TTL") == null) ? "" : m.get("TTL"));
					ad.setAdSystem(getInternalMethodKeyTag(), (m.get("SYS") == null) ? "" : m.get("SYS"));
					ad.setDescription(getInternalMethodKeyTag(), (m.get("DESC") == null) ? "" : m.get("DESC"));
					ad.setCreativeId(getInternalMethodKeyTag(), (m.get("CID") == null) ? "" : m.get("CID"));
					ad.setAdId(getInternalMethodKeyTag(), m.get("ID"));
					ad.setTotalAds(getInternalMethodKeyTag(), 1);
					// 101: VAST ad pod
					ad.setAdPodType(getInternalMethodKeyTag(), 101);
					ad.setPodPos(getInternalMethodKeyTag(), 0);

					VideoAdTracking mtk = new VideoAdTracking();
					for( String k : m.keySet() ) {
						// COMP keys other than click, type and API entries hold companion URLs
						// keyed by size. "COMP_300x250" gives width 300 and height 250, and the
						// companion's type and API come from "COMP_TYP_300x250" and
						// "COMP_API_300x250".
						if( k.startsWith("COMP") && !k.startsWith("COMP_CLK") && !k.startsWith("COMP_TYP") && !k.startsWith("COMP_API") ) {
							if( k.lastIndexOf("_") > 0 ) {
								int iw = -1;
								int ih = -1;
								String s = k.substring(k.lastIndexOf("_") + 1);
								if(s.indexOf("x") > 0) {
									if( s.length() > s.indexOf("x") && s.length() >= 3) {
										try {
											iw = Integer.parseInt(s.substring(0, s.indexOf("x")));
											ih = Integer.parseInt(s.substring(s.indexOf("x") + 1));
										} catch (Exception e) {
											PlaybackManager.getInstance().setWarning(
													id,
													"Playback Error",
													e.getMessage(),
													new PlaybackAssetAccessException("Playback Error", e),
													36);
										}
									}
									ad.setCompanionAd(getInternalMethodKeyTag(), m.get(k), m.get(concatenate("COMP_TYP", "_", s)),
											iw, ih, m.get(concatenate("COMP_API", "_", s)));
								}
							}
						} else if( k.startsWith("SKIP_OFS") ) {
							ad.setSkippable(getInternalMethodKeyTag(), true);
							if( m.get(k) != null ) {
								// The skip offset must be in HH:MM:SS.mmm form for getTimeValue:
								// "00:00:05.000" gives 5000, while a percentage offset makes
								// getTimeValue throw and ends this request with an exception.
								int skipOffset = (int) getTimeValue(m.get(k));
								ad.setSkipOffset(getInternalMethodKeyTag(), skipOffset);
							}
						} else if( k.startsWith("AD") ) {
							// "AD" keys are "AD" plus the media file bitrate, so "AD800" adds the
							// URL under 800; a non-numeric bitrate attribute throws
							// NumberFormatException here.
							int ikey = Integer.parseInt(k.substring(2));
							String adTag = m.get(k);
							// getContentType gives -1 only for blank URLs or failures, so nearly
							// every URL is kept.
							if (Util.getContentType(adTag) != -1) {
								ad.addAdUrl(ikey, adTag);
							}
						} else if( k.startsWith("CLK_TRK") ) {
							mtk.addUrl(getInternalMethodKeyTag(), 6, m.get(k));
						} else if( k.startsWith("CLK") ) {
							ad.setClickThrough(getInternalMethodKeyTag(), m.get(k));
						} else if( k.startsWith("IMP") ) {
							// Tracking URLs get their cache-busting macros filled here; click URLs
							// above are stored unchanged.
							mtk.addUrl(getInternalMethodKeyTag(), 0, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "creativeView")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 1, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "start")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 1, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "firstQuartile")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 2, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "midpoint")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 3, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "thirdQuartile")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 4, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "complete")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 5, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "pause")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 7, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "resume")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 8, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "mute")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 9, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "unmute")) ) {	// NOTE: Mapping VAST "unmute" event to UnMute internally
							mtk.addUrl(getInternalMethodKeyTag(), 10, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "skip")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 11, applySubstitutions(m.get(k)));
							ad.setSkippable(getInternalMethodKeyTag(), true);
						} else if( k.startsWith(concatenate("EXTTRK", "skip")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 11, applySubstitutions(m.get(k)));
							ad.setSkippable(getInternalMethodKeyTag(), true);
						}
						
					}
					ad.addTracking(mtk);
					alads.add(ad);
				}
			}
		}

		AviaLog.d("Vast Parsing Time: " + (System.currentTimeMillis() - ts) + " mSecs");
		return (alads);
	}

	/**
	 * Returns null when no VideoData is stored for the ID; the cast expects the type setVideoData
	 * stores.
	 */
	public static VideoPlayer.VideoData getVideoData(String id) {
		ObjectStore os = ObjectStore.getInstance();
		return ((VideoPlayer.VideoData) os.get(concatenate("AVIA.videoData_", id)));
	}

	/**
	 * True when any map in the list holds a media URL; parseVastWrapperNode uses it to stop early
	 * in limited mode.
	 */
	private static boolean hasAd(List<Map<String, String>> aalmAds) {
		boolean hasVastAd = false;
		for( Map<String, String> m : aalmAds ) {
			hasVastAd = hasAd(m);
			if( hasVastAd )
				break;
		}
		return (hasVastAd);
	}

	/**
	 * A map counts as an ad when a key starting with "AD" holds a non-blank value, which
	 * parseVastCreative writes only for playable media file URLs.
	 */
	private static boolean hasAd(Map<String, String> m) {
		boolean hasVastAd = false;
		for( String key : m.keySet() )
			if( key.startsWith("AD") ) {
				String s = m.get(key);
				if( s != null && s.trim().length() > 0 ) {
					hasVastAd = true;
					break;
				}
			}
		return (hasVastAd);
	}

	/**
	 * Looks for a decoder whose supported type equals mt, case-insensitive; encoders are skipped.
	 * Null mt gives false.
	 */
	private static boolean hasDecoderSupportV21(Context context, String mt) {
        boolean hasDecoder = false;

		if( mt == null )
			return (hasDecoder);

		MediaCodecList mlist = new MediaCodecList(MediaCodecList.ALL_CODECS);
		for( MediaCodecInfo cinfo : mlist.getCodecInfos() ) {
			if( cinfo.isEncoder() )
				continue;
			for( String type : cinfo.getSupportedTypes() ) {
				if( type.equalsIgnoreCase(mt) ) {
					hasDecoder = true;
					break;
				}
			}
			if( hasDecoder )
				break;
		}

		if( !hasDecoder )
			AviaLog.d("No CODEC for '" + mt + "'");

		// The premium audio path applies only when no decoder matched and a context is available.
		if( !hasDecoder && context != null ) {
			// Premium audio types without a CODEC may still be supported by the device's audio output or Amazon Atmos
			boolean isPremium = false;
			for( String amt : Constants.PREMIUM_AUDIO_MIMETYPES )
				if( amt.equalsIgnoreCase(mt) ) {
					isPremium = true;
					break;
				}

        	if( isPremium ) {
        		int atype = -1;
				AudioCapabilities capabilities = AudioCapabilities.getCapabilities(context);
        		// 18, 6 and 5 are the Android AudioFormat encoding constants for E-AC-3 JOC,
        		// E-AC-3 and AC-3, checked against the audio output's capabilities. For the JOC
        		// type the platform setting read by checkAmazonAtmos is the second chance.
        		if( mt.equalsIgnoreCase("audio/eac3-joc") ) {
        			if( capabilities.supportsEncoding(18) )
        				hasDecoder = true;
        			else
        				hasDecoder = checkAmazonAtmos(context);
				} else {
        			if( mt.equalsIgnoreCase("audio/eac3") )
        				atype = 6;
        			else if( mt.equalsIgnoreCase("audio/ac3") )
        				atype = 5;
        			if( atype != -1 )
        				hasDecoder = capabilities.supportsEncoding(atype);
        		}
        	}
        }

    	return (hasDecoder);
    }

	/**
	 * Case-insensitive test, so "user-agent" counts as "User-Agent" when deciding whether to add
	 * the default agent.
	 */
	public static boolean hasHeader(Map<String, String> headers, String nheader) {
		boolean found = false;
		for( String header : headers.keySet() )
			if( header.equalsIgnoreCase(nheader) ) {
				found = true;
				break;
			}
		return (found);
	}

	public static boolean hasNetworkConnection(String id) {
		// Defaults to true: no context, no ConnectivityManager or an exception all report a
		// connection. Only an active network that is missing or not connected gives false.
		boolean hasConn = true;
		try {
			Context c = getContext(id);
			if (c != null) {
				ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null) {
					NetworkInfo ni = cm.getActiveNetworkInfo();
					if (ni == null || !ni.isConnected())
						hasConn = false;
				}
			}
		} catch (Exception ignore) {
		}
		return (hasConn);
	}

	public static Map<String, Object> httpGetWithCookies(String id, final Context context, String url, final Map<String, String> headers) {
		// The scheme is applied before anything else, so protocol-relative URLs become absolute.
		url = addProtocol(id, url);
		OkHttpClient httpClient = getHttpClient(id, false);
		final Request.Builder builder = new Request.Builder();

		// The default user agent is added only when the caller's headers do not already set one.
		if( headers == null || !hasHeader(headers, "User-Agent") ) {
			String uagent = getUserAgent(context);
			if( uagent != null )
				builder.addHeader("User-Agent", uagent);
		}

		// Caller headers with null values are skipped.
		if( headers != null )
			for( String header : headers.keySet() )
				if( headers.get(header) != null )
					builder.addHeader(header, headers.get(header));

		// Setup Cookies
		addSystemCookies(builder, url);

		// A synchronized map, because the OkHttp callback thread writes entries while this thread
		// polls them.
		final Map<String, Object> results = Collections.synchronizedMap(new HashMap<String, Object>());
		Request request = builder.url(url).get().build();
		for( String name : request.headers().names() )
			AviaLog.d("Header: " + name + " -> " + request.header(name));

		FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				results.put("CODE", Integer.valueOf(-1));
				results.put("CONTENT", null);
			}

			@Override
			public void onResponse(Call cl, Response response) throws IOException {
				// CONTENT is written before CODE in every path because the waiting loop stops as
				// soon as CODE appears; this order means the caller never reads a finished call
				// whose body is not yet stored.
				results.put("CONTENT", null);
					try {
						// Content and cookies are recorded only for 2xx responses with a body;
						// other responses record just their code, so the method returns null for
						// them.
						if( response.isSuccessful() && response.body() != null ) {
								// -1 means no byte limit for a gzip body.
								byte[] buffer = decompressResponse(response, -1L);
								if( buffer == null ) {
									IOException ex = new IOException();
									results.put("EXCEPTION", ex);
									results.put("CODE", Integer.valueOf(-1));
									throw ex;
								}
								results.put("CONTENT", buffer);
								collectCookies(response, results);
						}
						results.put("CODE", Integer.valueOf(response.code()));
					} catch (Exception e) {
						IOException ex = new IOException(e);
						results.put("EXCEPTION", ex);
						results.put("CODE", Integer.valueOf(-1));
						throw ex;
					}
					
				}
		});
		
		long ts = System.currentTimeMillis();
		//Interruption of execution to emulate a synchronous http request
		while( results.get("CODE") == null && (System.currentTimeMillis() - ts) <= 60000 ){
			delay(10);
			AviaLog.d("Waiting for Response: httpPost");
		}
		
		// Null means failure, a non-2xx response or a timeout; otherwise the map holds CONTENT,
		// CODE and, when the response set cookies, COOKIE.
		if( results.get("CONTENT") == null)
			return null;
		
		return (results);
	}

	@SuppressWarnings({"all", "unchecked"})
	public static byte[] httpPost(String id, final Context context, String url, byte[] postcontent, final Map<String, String> headers){
		url = addProtocol(id, url);
		OkHttpClient httpClient = getHttpClient(id, false);
		// A null body becomes an empty array. MediaType.parse returns null for a string that is
		// not a valid media type, so the request carries no Content-Type from this body.
		RequestBody body = RequestBody.create(postcontent == null ? new byte[0] : postcontent, MediaType.parse(""));
		final Request.Builder builder = new Request.Builder();

		if( headers == null || !hasHeader(headers, "User-Agent") ) {
			String uagent = getUserAgent(context);
			if( uagent != null )
				builder.addHeader("User-Agent", uagent);
		}

		if( headers != null )
			for( String header : headers.keySet() )
				if( headers.get(header) != null )
					builder.addHeader(header, headers.get(header));

		// Setup Cookies
		addSystemCookies(builder, url);

		// Same flow as httpGetWithCookies but returns only the body bytes.
		final Map<String, Object> results = new HashMap<String, Object>();
		Request request = builder.url(url).post(body).build();
		for( String name : request.headers().names() )
			AviaLog.d("Header: " + name + " -> " + request.header(name));

		FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				results.put("CODE", Integer.valueOf(-1));
				results.put("CONTENT", null);
			}

			@Override
			public void onResponse(Call cl, Response response) throws IOException {
				results.put("CONTENT", null);
					try {
						if( response.isSuccessful() && response.body() != null ) {
								byte[] buffer = decompressResponse(response, -1L);
								if( buffer == null ) {
									IOException ex = new IOException();
									results.put("EXCEPTION", ex);
									results.put("CODE", Integer.valueOf(-1));
									throw ex;
								}
								results.put("CONTENT", buffer);
								collectCookies(response, results);
						}
						results.put("CODE", Integer.valueOf(response.code()));
					} catch (Exception e) {
						IOException ex = new IOException(e);
						results.put("EXCEPTION", ex);
						results.put("CODE", Integer.valueOf(-1));
						throw ex;
					}

				}
		});

		long ts = System.currentTimeMillis();
		//Interruption of execution to emulate synchronous http post
		while( results.get("CODE") == null && (System.currentTimeMillis() - ts) <= 60000 ){
			delay(10);
			AviaLog.d("Waiting for Response: httpPost");
		}

		if( results.get("CONTENT") == null)
			return null;

		// Null covers failures, non-2xx answers and timeouts alike.
		return ((byte[]) results.get("CONTENT"));
	}


    
    /**
     * Performs an HTTP POST request for the target URL.  This method is synchronous and blocks until a response arrives,
     * an error occurs or 60 seconds pass.
     * @param playerId the player whose HTTP client and settings are used
     * @param context an android Context object to get a user agent
     * @param url  The target url to post to the server
     * @param data (Optional) Data to package as the body of the message
     * @param headers (Optional) Headers to include in the request
     * @return A Map holding the response code and content, or null if no content was received
     */
    public static Map<String, Object> httpPostWithCookies(final String playerId, final Context context, String url, byte[] data, Map<String, String> headers)   {
        Map<String, Object> result = null;



        // Same steps as httpPost; this variant returns the whole result map, including cookies.
        String fullyQualifiedUrl = addProtocol(playerId, url);

        OkHttpClient client = getHttpClient(playerId, false);

        // Sends Data as a body.  Otherwise, just sends an empty array
        RequestBody body = RequestBody.create(data == null ? new byte[]{}:data, MediaType.parse(""));

        Request.Builder postBuilder = new Request.Builder();

        if ((headers == null || !hasHeader(headers, "User-Agent"))) {
            String ua = getUserAgent(context);
            if  (ua != null)    {
                postBuilder.addHeader("User-Agent", ua);
            }
        }
        
        if  (headers != null)   {
            for (String header : headers.keySet())  {
                if  (headers.get(header) != null) {
                    postBuilder.addHeader(header, headers.get(header));
                }
            }
        }
        
        addSystemCookies(postBuilder, fullyQualifiedUrl);
        
        Request httppost = postBuilder.url(fullyQualifiedUrl).post(body).build();

        
        // Only header names are logged; values may hold cookies or credentials
        for (String j: httppost.headers().names())   {
            AviaLog.d("Header: " + j);
        }
        
        result = new HashMap<String, Object>();
        
        final Map<String, Object> r = result;
        
        FirebasePerfOkHttpClient.enqueue(client.newCall(httppost), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // CODE is set even on failure so the waiting loop below ends early instead of
                // running to 60 seconds.
                r.put("CODE", -1);
                r.put("CONTENT", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                
                r.put("CONTENT", null);
                
                
                try {
                    // Content and cookies are stored only when isSuccessful() holds and a body is present.
                    // Otherwise only the code from code() is recorded.
                    if (response.isSuccessful() && response.body() != null) {

                        byte[] bytes = decompressResponse(response, -1L);
                        
                        if  (bytes == null) {
                            IOException e = new IOException();
                            r.put("EXCEPTION", e);
                            r.put("CODE", -1);
                            throw e;
                        }
                        
                        r.put("CONTENT", bytes);

                        collectCookies(response, r);
                    }   
                    r.put("CODE", response.code());
                } catch(Exception eio)  {
                    IOException e = new IOException(eio);
                    r.put("EXCEPTION", e);
                    r.put("CODE", -1);
                    throw e;
                }
            }
        });
        
        long start = System.currentTimeMillis();
        
        // Polls every 10 ms up to 60 seconds; the call is not cancelled when time runs out.
        while(r.get("CODE") == null && (System.currentTimeMillis() - start <= 60000L)) {
            delay(10L);
            AviaLog.d("Waiting for Response: httpPost");
        }
        
        if(r.get("CONTENT") == null)    {
            return null;
        }
        
        
        return r;       

    }
    
    /**
     * Stores a Long so getAdCount's unboxing cast works; the first call stores 1.
     */
    public static void incrementAdCount(String playerId)  {
        Long r = (Long)ObjectStore.getInstance().get(concatenate("AVIA.adCount_", playerId));
        long l = 0;
        if  (r != null) {
            l = r;
        }
        l++;
        ObjectStore.getInstance().put(concatenate("AVIA.adCount_", playerId), l);
    }
    
    /**
     * Same counting for ad pods, read by getAdPodCount.
     */
    public static void incrementAdPodCount(String playerId)  {
        Long r = (Long)ObjectStore.getInstance().get(concatenate("AVIA.adPodCount_", playerId));
        long l = 0;
        if  (r != null) {
            l = r;
        }
        l++;
        ObjectStore.getInstance().put(concatenate("AVIA.adPodCount_", playerId), l);
    }
    
    /**
     * Synchronized, like resetAutoReloadCount, so increments and resets of metadata 406 on Util's
     * class lock do not interleave. A missing count starts from 0, so the first call stores 1, and
     * the autoReloadCount flag is set to TRUE each time.
     */
    synchronized public static void incrementAutoReloadCount(String playerId) {
        Long autoReloadCount = (Long)UVPAPI.getInstance().getMetadata(playerId, 406);
        long autoReloadCountLong = 0;
        if  (autoReloadCount != null) {
            autoReloadCountLong = autoReloadCount;
        }
        ObjectStore.getInstance().put(concatenate("AVIA.autoReloadCount_", playerId), Boolean.TRUE);
        UVPAPI.getInstance().setMetadata(playerId, 406, ++autoReloadCountLong);
    }
    
    /**
     * Errors and warnings have separate counters; isError picks which key is read and written. The
     * first occurrence stores 1 and returns.
     */
    public static void incrementErrorCount(String playerId, boolean isError)  {
        Object o = isError ? ObjectStore.getInstance().get(concatenate("AVIA.errorCount_", playerId)):ObjectStore.getInstance().get(concatenate("AVIA.warnCount_", playerId));
        if  (o == null) {
            if  (isError) {
                ObjectStore.getInstance().put(concatenate("AVIA.errorCount_", playerId), (long)1);
            }
            else {
                ObjectStore.getInstance().put(concatenate("AVIA.warnCount_", playerId), (long)1);
            }
            return;
        }
        // The stored value must be a Long; both branches store the incremented value back.
        long l = (Long)o;
        if  (isError) {
            ObjectStore.getInstance().put(concatenate("AVIA.errorCount_", playerId), ++l);
        }
        else {
            ObjectStore.getInstance().put(concatenate("AVIA.warnCount_", playerId), ++l);
        }
    }
    
    public static void incrementId3Count(String playerId) { 
        Object o = ObjectStore.getInstance().get(concatenate("AVIA.id3Count_", playerId));
        if(o == null) {
            ObjectStore.getInstance().put(concatenate("AVIA.id3Count_", playerId), (long)1);
            return;
        }
        // Stored counts are Longs; the cast unboxes before adding 1.
        ObjectStore.getInstance().put(concatenate("AVIA.id3Count_", playerId), (long)o + 1);
    }
    
    public static void incrementSeekCount(String playerId) {
        // The key holds a Long for this player from the moment the player is made (UVPInline).
        Object o = ObjectStore.getInstance().get(concatenate("AVIA.seekOperationCount_", playerId));
        // A missing key here would throw NullPointerException on unboxing.
        long l = (long)o;
        l++;
        ObjectStore.getInstance().put(concatenate("AVIA.seekOperationCount_", playerId), l);
    }
    
    public static boolean isApplicationMimeType(String mimeType)    {
        if  (mimeType == null) {
            return false;
        }
        // Prefix test for "application/" using ExoPlayer's base type constant; null gives false.
        return mimeType.startsWith(MimeTypes.BASE_TYPE_APPLICATION + "/");
    }
    
    /**
     * Returns whether the player is at the live edge, as stored for the player.
     * @param playerId the player to check
     * @return the stored live edge flag, or TRUE if none has been stored
     */
    public static boolean isAtLiveEdge(String playerId)   {
        Object o = ObjectStore.getInstance().get(concatenate("AVIA.liveEdgeSeek_", playerId));
        if  (o == null)  {
            return true;
        }
        
        return(Boolean) o;
        
    }
    
    public static boolean isAudioMimeType(String mimeType) {
        if  (mimeType == null) {
            return false;
        }
        
        // ExoPlayer's MimeTypes.isAudio tests the top-level type; null is handled before it.
        return MimeTypes.isAudio(mimeType);
    }
    
    /**
     * Starts a worker that probes whether the content, or url when given, can be reached, then
     * reads the RESULT entry.
     */
    public static boolean isAvailable(String playerId, String url) {
        final String p = playerId;
        final String u = url;

        final Map<String, Object> results = new HashMap<String, Object>();
        PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
            @Override
            public void run() 
            {
                try {
                    results.put("RESULT", false);
                    // The worker writes false first, so any early exit leaves a definite answer.
                    VideoPlayer.VideoData videoData = getVideoData(p);
                    if(videoData == null) {
                        results.put("RESULT", false);
                        return;
                    }
                    if  (!videoData.isLocalAssetFlag()) {
                        try {
                                OkHttpClient client = getHttpClient(p, false);
                                // Remote content is probed with a HEAD request, without
                                // downloading the body.
                                Request get = new Request.Builder().url(u == null? videoData.getContentUri():u).head().build();
                                Response r = FirebasePerfOkHttpClient.execute(client.newCall(get));
                                r.close();
                                // A 405 means the host answered but does not allow HEAD, so the
                                // content is treated as available; any other non-2xx code leaves
                                // false, and 2xx gives true.
                                if  (!r.isSuccessful() && r.code() == 405) {
                                    results.put("RESULT", true); // This status code indicates that the content URL resolved to a valid host.  Trust that this is available
                                    return;
                                }
                                else if (!r.isSuccessful())  {
                                    // Any other code for which isSuccessful() is false reports unavailable.
                                    return;
                                }
                                results.put("RESULT", true);
                                return;
                        }
                        catch(Exception ex) {
                            results.put("RESULT", false);
                            return;
                        }
                    }
                    else {
                        try {
                            // Local content is checked by opening it with FileDataSource; any open
                            // failure gives false.
                            Uri uri = Uri.parse(videoData.getContentUri());
                            DataSpec mediaItem = new DataSpec(uri);
                            
                            FileDataSource prober = new FileDataSource();
                            prober.open(mediaItem);
                            
                            results.put("RESULT", true);
                            return;
                        }
                        catch(Exception ex) {
                            results.put("RESULT", false);
                            return;
                        }
                    }
                }
                catch(Exception ex) {
                    PlaybackManager.getInstance().setException(p, "Playback Error", ex.getMessage(), new PlaybackException("Playback Error", ex), 51);
                }
                finally {
                    // The worker unregisters itself from PlaybackManager on every exit path.
                    PlaybackManager.getInstance().removeCustomThread(p, this);
                }
            }
        }, 10, true, concatenate("AVIA.", "isAvailable"));
        
        // If NULL, default
        if(results.get("RESULT") != null) {
            return (Boolean)results.get("RESULT");
        }
        
        return true;
    }
    
    public static boolean isBackgrounded(String playerId) {
        // Missing flag means foreground.
        Object run = ObjectStore.getInstance().get(concatenate("AVIA.background_", playerId));
        
        if(run != null) {
            return (boolean)run;
        }
        
        return false;
    }
    
    /**
     * Decides whether a request should be served from the manifest cache. Caching must be enabled
     * for the player, and the path must contain one of the cacheable tokens.
     */
    public static boolean isCacheableRequest(String playerId, String requestPathAndQueryString)  {
        Object cacheManifest = ObjectStore.getInstance().get(concatenate("AVIA.cacheManifests_", playerId));
        
        if  (cacheManifest == null) {
            return false;
        }
        
        if  ((boolean)cacheManifest)  {
            List<String> cacheableTokens = new ArrayList<String>();
            
            VideoPlayer.VideoData videoData = getVideoData(playerId);
            
            if(videoData != null) {
                
                // Live players use Constants.CACHEABLE_REQUEST_TOKENS; VOD players cache only
                // ".m3u8" and ".mpd" requests.
                if  (videoData.getLiveFlag()) {
                    Collections.addAll(cacheableTokens, Constants.CACHEABLE_REQUEST_TOKENS);
                }
                else {
                    Collections.addAll(cacheableTokens, ".m3u8", ".mpd");
                }
                
                // Master manifest tokens are stored once for all players and extend either list.
                Object master = ObjectStore.getInstance().get("AVIA.masterManifestToken");

                if  (master != null) {
                    cacheableTokens.addAll((List<String>)master);
                }
            }

            // Without VideoData the token list stays empty and nothing is cached.
            for(String cacheableToken : cacheableTokens) {
                if  (requestPathAndQueryString.contains(cacheableToken)) {
                    return true;
                }
            }

        }
        return false;
    }
    
    /**
     * Checks the mime type of the caption and follows rules for validation.
     * Rules:
     * If Live, all caption types are valid.
     * If not live, and captions are enabled for non-live assets, all caption types are valid.
     * If not live and emb. captions are disabled, only standalone caption types are valid.
     * @param playerId the player whose video data is checked
     * @param mimeType the caption mime type
     * @return true if the mime type is an accepted caption type
     */
    public static boolean isCaptionMimeType(String playerId, String mimeType)  {
        if  (mimeType == null) {
            return false;
        }
        boolean isCaptionType = false;
        
        // Without VideoData the answer is always false, whatever the mime type.
        VideoPlayer.VideoData videoData = getVideoData(playerId);
        
        if(videoData != null)   {
            boolean isLiveOrHasEmbCaptionsForNonLive = videoData.getLiveFlag() || isEmbeddedCaptionsEnabled(playerId) ? true:false;
            
            // CEA types pass here only with that flag. The VTT and TTML types always pass. Any
            // type not matched is decided by MimeTypes.n.
            isCaptionType = (isLiveOrHasEmbCaptionsForNonLive && mimeType.equalsIgnoreCase("application/cea-608")) ||
                    (isLiveOrHasEmbCaptionsForNonLive && mimeType.equalsIgnoreCase("application/cea-708")) ||
                    (isLiveOrHasEmbCaptionsForNonLive && mimeType.equalsIgnoreCase("application/x-mp4-cea-608")) ||
                    (mimeType.equalsIgnoreCase("application/x-mp4-vtt")) || (mimeType.equalsIgnoreCase("application/ttml+xml")) || (mimeType.equalsIgnoreCase("text/vtt")) ? true : MimeTypes.isText(mimeType);
        }
        
        return isCaptionType;
    }
 
    
    public static boolean isDVR(String playerId) {
        // True only when a Boolean true is stored; missing means not DVR.
        Object dvrObj = ObjectStore.getInstance().get(concatenate("AVIA.dvr_", playerId));
        if  (dvrObj != null &&(Boolean)dvrObj)  {
            return true;
        }
        return false;
    }
    
    /**
     * Blank mime types are treated as playable.
     */
    public static boolean isDecoderAvailable(Context context, String mimetype) {
        if  (mimetype == null || mimetype.trim().length() == 0) {
            return true;
        }
         
        // When premium audio is disabled, those mime types are rejected before any device probing;
        // isDecoderAvailableOnDevice skips this check.
        Object o = ObjectStore.getInstance().get("AVIA.disablePremiumAudio");
        
        if(o != null && (boolean)o) {
            for(String checkMimeType : Constants.PREMIUM_AUDIO_MIMETYPES) {
                if(mimetype.equalsIgnoreCase(checkMimeType)) {
                    return false;
                }
            }
        }
        
        if(getAPILevel() >= 21) {
            return hasDecoderSupportV21(context, mimetype);
        }
        else {
            return true; // Decoder support is not available until Lollipop
        }
    }
    
    /**
     * Device-only check used when the premium audio setting must not apply.
     */
    public static boolean isDecoderAvailableOnDevice(Context context, String mimetype)   {
        if  (mimetype == null || mimetype.trim().length() == 0) {
            return true;
        }
        
        if(getAPILevel() >= 21) {
            return hasDecoderSupportV21(context, mimetype);
        }
        else {
            return true; // Decoder support is not available until Lollipop
        }
    }
    
    /***
     * Returns a boolean determining if the device/OS is capable of using the specified DRM scheme.
     * @param drmScheme The AVIA Constant specifying a DRM Scheme
     * @return true if supported, false otherwise
     * @throws UnSupportedException if the DRM scheme is unknown
     */
    public static boolean isDrmSupported(int drmScheme) throws UnSupportedException {
        // 0 needs no DRM and is always supported; 1 and 2 are probed on API 19 and later; 3 is
        // accepted on API 19 and later without probing; unknown schemes throw. The capability
        // scans catch that exception.
        switch (drmScheme) {
           case 0:
               return true;
           case 1:
               if(Util.getAPILevel() >= 19) {
                   return isSupportedDrmType(drmScheme);
               }
               return false;
            case 2:
               if(Util.getAPILevel() >= 19) {
                   return isSupportedDrmType(drmScheme);
                }
                return false;
            case 3:
               return Util.getAPILevel() >= 19;
            default:
                throw new UnSupportedException("Unsupported DRM Configuration Error", null);
        }
    }
    
    /**
     * Only the exact CEA-608 and CEA-708 types count; "application/x-mp4-cea-608" does not, though
     * isCaptionMimeType treats it like them.
     */
    public static boolean isEmbeddedCaption(String mimeType) {
        if  (mimeType == null) {
            return false;
        }
        return (mimeType.equalsIgnoreCase("application/cea-608") || mimeType.equalsIgnoreCase("application/cea-708")) ? true : false;
    }
    
    public static boolean isEmbeddedCaptionsEnabled(String playerId) {
        Object obj = ObjectStore.getInstance().get(concatenate("AVIA.enableEmbeddedCaptionsForNonLive_", playerId));
        
        if  (obj == null) {
            return false;
        }
        
        return (boolean)obj;
        
    }
    
    /**
     * Decides whether playback sits at the end of content, following the ads. No player means the
     * content has ended.
     */
    public static boolean isEndOfContent(String playerId) {
        try {
            VideoPlayer player = getPlayer(playerId);
            
            if(player == null) {
                return true;
            }
            
            long currentPosition = player.getCurrentPosition();
            long duration = UVPAPI.getInstance().getDuration(playerId);
            // position here is the distance from the current position to the duration; more than 2
            // seconds either side means not at the end.
            long position = duration - currentPosition;
            
            // If > 2 second diff between current position and duration, exit
            if  (Math.abs(position) > 2000)  {
                return false;
            }
            // Find the ad with the latest start time
            
            List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
           
            VideoAd victim = null;
            
            // Picks the ad with the latest start time.
            if(adList != null)  {
                for(VideoAd ad : adList) {
                    if  (victim == null || ad.getStartTime() > victim.getStartTime()) {
                        victim = ad;
                    }
                }
            }
            
            if(victim != null) {
                AviaLog.d("isEndOfContent Check (1): " + Math.abs(currentPosition - victim.getEndTime()));
                // The latest ad must end within 2 seconds of the current position. Duration
                // 600000, position 599000 and a last ad ending at 599500 give |599000 − 599500| =
                // 500, so the result is true.
                if  (Math.abs(currentPosition - victim.getEndTime()) <= 2000) {
                    AviaLog.d("isEndOfContent Check (2): " + Math.abs(position));
                    if  (Math.abs(position) <= 2000) {
                        AviaLog.d("isEndOfContent Check (3): " + Math.abs(position));
                        return true;
                    }
                }
                else {
                    // If the last ad ends farther away, the answer is false at once; without any
                    // ads the method also answers false.
                    return false;
                }
            }
        }
        catch(UVPAPIException ex)    {
        }
        
        return false;
    }
    
    public static boolean isExternalDownloader(String playerId) {
        Object obj = ObjectStore.getInstance().get(concatenate("AVIA.downloader_", playerId));
        
        if  (obj != null) {
            return (Boolean)obj;
        }
        return false;
    }
    
    public static boolean isForcedClosedCaption(com.google.android.exoplayer2.Format format) {
        // Bit 2 is ExoPlayer's forced selection flag.
        return (format.selectionFlags & 2) != 0;     
    }
    
    public static boolean isImageMimeType(String mimeType)  {
        if  (mimeType == null)  {
            return false;
        }
        // Case-insensitive, so "IMAGE/PNG" counts.
        return mimeType.toLowerCase().startsWith("image/") ? true : false ;
    }
    
    public static boolean isManifest(String requestPathAndQueryString)  {
        // Substring test on the path and query, so ".m3u8" anywhere counts, as in
        // isCacheableRequest.
        if  (requestPathAndQueryString.contains(".m3u8") || requestPathAndQueryString.contains(".mpd")) {
            return true;
        }
        return false;
    }
    
    public static boolean isNestedException(Exception root, Class type)   {
        
        // Same exact-class rule as getNestedException.
        return (getNestedException(root, type) != null);
    }
    
    public static boolean isOffline(ResourceConfiguration resource) {
        // Offline when either flag (615 or 616) is true; non-Boolean values throw on the cast.
        return ((resource.getMetadata(615) != null && (boolean)resource.getMetadata(615)) || 
                (resource.getMetadata(616) != null && (boolean)resource.getMetadata(616)));
    }
    
    public static boolean isPremiumAudioTrack(TrackFormat track)    {
        for(String type : Constants.PREMIUM_AUDIO_MIMETYPES) {
            // Exact, case-sensitive comparison against the premium audio types.
            if(track.getMimeType() != null && track.getMimeType().equals(type)) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isReloadResponse(String playerId, int responseCode)   {
        
        // Auto-reload must be on for any response to reload.
        Object obj = ObjectStore.getInstance().get(concatenate("AVIA.autoReload_", playerId));
        
        if  (obj != null && (boolean)obj) {
            if  (Constants.NO_RELOAD_RESPONSE_CODES != null && Constants.NO_RELOAD_RESPONSE_CODES.length > 0) {
                // Codes in Constants.NO_RELOAD_RESPONSE_CODES never reload.
                for(int i : Constants.NO_RELOAD_RESPONSE_CODES) {
                    if  (i == responseCode) {
                        return false;
                    }
                }
            }
            VideoPlayer.VideoData videoData = getVideoData(playerId);
            // For VOD, codes that allow playback to continue do not reload either; for live
            // content they do, and continuePlaybackResponse also reports true for them.
            if(videoData != null && !videoData.getLiveFlag()) {
                if  (Constants.CONTINUE_PLAYBACK_RESPONSE_CODES != null && Constants.CONTINUE_PLAYBACK_RESPONSE_CODES.length > 0) {
                    for(int i : Constants.CONTINUE_PLAYBACK_RESPONSE_CODES) {
                        if  (i == responseCode) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        
        return false;
    }

   
    /**
     * Decides whether an ObjectStore key survives cleanup. A retain tag ending in "_" matches any
     * key starting with it, such as "AVIA.players_x" for "AVIA.players_"; other tags must match
     * exactly. Any exception answers true, keeping the key.
     */
    public static boolean isRetainField(String key) {
        try {
            for(String retainKey : Constants.OBJECTSTORE_RETAIN_TAGS) {
                if  (retainKey.endsWith("_") && key.startsWith(retainKey)) {
                    return true;
                }
                else if (key.equals(retainKey)) {
                    return true;
                }
            }
            return false;
        }
        catch(Exception ex) {
            return true;
        }
    }
    
    public static boolean isSoftwareCodec(String codecName) {
        // Codec names starting with "omx.google." always count as software; configured prefixes
        // add more, all compared case-insensitively.
        if (codecName.toLowerCase().startsWith("omx.google.")) {
            return true;
        }
        Object obj = ObjectStore.getInstance().get("AVIA.softwareCodecPrefix");
        
        if  (obj != null)   {
            // The configured prefixes must be stored as a String array.
            String[] codecs = (String[])obj;
            for (String code : codecs)  {
                if  (codecName.toLowerCase().startsWith(code.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean isStartPlayer(String playerId) {
        
        // Missing flag means the player may start; startPlayer sets it to true before checking it.
        Object obj = ObjectStore.getInstance().get(concatenate("AVIA.resourceProviderRouter.startPlayer_", playerId));
        if  (obj != null) {
            return (Boolean)obj;
        }
        return true;
    }
    
    private static boolean isSupportedDrmType(int drmType)  {
        
        // Support is probed by creating a FrameworkMediaDrm for the scheme and releasing it at once. A com.google.android.exoplayer2.drm.UnsupportedDrmException
        // from creation means unsupported.
        if(getAPILevel() < 19) {
            return false;
        }
        
        FrameworkMediaDrm tester = null;
        try {
            switch(drmType) {
                case 1:
                    tester = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID);
                    break;
                case 2:
                    tester = FrameworkMediaDrm.newInstance(C.PLAYREADY_UUID);
                    break;
                case 3:
                    tester = FrameworkMediaDrm.newInstance(C.CLEARKEY_UUID);
                    break;
            }
            
            if  (tester != null)    {
                tester.release();
            }
            
            return true;
        }
        catch(com.google.android.exoplayer2.drm.UnsupportedDrmException ex) {
            return false;
        }

    }
    
    public static boolean isThreadActive(String playerId, String threadId) {
        
        // Key layout matches setThreadActive: thread ID, underscore, player ID.
        Object active = ObjectStore.getInstance().get(concatenate("AVIA.videoPlayer.thread_", threadId, "_", playerId));
        
        if(active != null) {
            return (boolean)active;
        }
        
        return false;
    }
    
    /**
     * Matches the exact runtime class against Constants.UVP_EXCEPTIONS; subclasses are not
     * included. Null gives false.
     */
    public static boolean isUVPException(Exception ex) {
        if  (ex == null)    {
            return false;
        }
        for(Class type : Constants.UVP_EXCEPTIONS) {
            if(type == ex.getClass()) {
                return true;
            }
        }
        
        return false;
    }
    
    public static boolean isValid(UIConfig configuration, boolean maximized, int componentId)  {
        
        // A missing UI configuration hides every component.
        if(configuration == null) {
            return false;
        }
        
        // If Maximized...
        if(maximized)   {
            // ...and no maximized components listed, return true since inclusion is unconfigured
            if  (configuration.maximizedComponents.size() == 0) {
                return true;
            }
            // ...and this is specifically included...
            return configuration.maximizedComponents.contains(componentId);
        }
        else {
            // ...and no minimized components listed, return true since inclusion is unconfigured
            if  (configuration.minimizedComponents.size() == 0) {
                return true;
            }
            // ...and this is specifically included...
            return configuration.minimizedComponents.contains(componentId);
        }
    }
    
    public static boolean isValidVideoCodec(MediaCapabilities capabilities, String codec)  {
        
        
        // Dolby Vision video is accepted only when that HDR mode is supported.
        if(codec.equalsIgnoreCase("video/dolby-vision")) {
            return capabilities.supportsDolbyVision();
        }
        else if(codec.equalsIgnoreCase("video/hevc")) {
            return (capabilities.supportsHdr10() || capabilities.supportsHdr10Plus() || capabilities.supportsHlg()) ? true : false;
        }
        else {
            // Every other codec is accepted when any of AVC, 3GPP, VP8 or VP9 is supported; the
            // comparison is case-insensitive, and a null codec throws.
            return (capabilities.supportsAVC() || capabilities.supports3GPP() || capabilities.supportsVP8() || capabilities.supportsVP9()) ? true : false;
        }
    }
    
    public static boolean isVideoMimeType(String mimeType)   {
        if  (mimeType == null) {
            return false;
        }
        return MimeTypes.isVideo(mimeType);
    }

    /**
     * True when the failed URI is exactly the stored top-level manifest for the player.
     */
    private static Boolean _lambda$populateErrors$8(String playerId, Uri uri) {
        Object o = ObjectStore.getInstance().get(concatenate("AVIA.topLevelManifest_", playerId));
        return (o == null) ? false : (o.equals(uri.toString()));
    }

    /**
     * Identity helpers used as supplier bodies for event data.
     */
    private static Long _lambda$populateErrors$9(long value) {
        return value;
    }

    private static Thumbnail _lambda$processSeekThumbnail$4(Thumbnail thumbnail) {
        return thumbnail;
    }

    /**
     * Builds the Thumbnail event payload from the entry's width and height.
     */
    private static Thumbnail _lambda$processSeekThumbnail$5(long position, ThumbnailEntry entry, Bitmap bitmap) {
        return new Thumbnail(position, entry.getWidth(), entry.getHeight(), bitmap);
    }

    /**
     * Sends the audio/captions-ready event once: the player's flag is cleared right after sending.
     */
    private static void _lambda$sendProgressEvent$2(VideoPlayer player, UVPEvent uvpEvent) {
        if (player.isSendAudioCaptions()) {
            sendEventNotification(new UVPEvent(uvpEvent.getPlayerId(), UVPEvent.EVENT_AUDIO_CAPTIONS_TRACKS, UVPEvent.EVENT_SUB_READY));
            player.setSendAudioCaptions(false);
        }//endif
    }

    /**
     * Starts inline playback on the current resource provider. For an IMAProvider with an ad and a
     * stored position, it waits one second and clears the position before creating the instance;
     * failures become a playback exception with type 11.
     */
    private static void _lambda$startInline$14(String key, VideoPlayer.VideoData videoData, UVPInlineInterface p2PInline, View view) {
        ResourceProviderInterface resourceProviderInterface = PlaybackManager.getInstance().getCurrentResourceProvider(key);
        if (resourceProviderInterface != null) {
            try {
                if (resourceProviderInterface instanceof IMAProvider && videoData.getAdFlag() && getPlayerPosition(key) > -1)
                {
                    delay( 1000L);
                    setPlayerPosition(key, -1L);
                }//endif
                p2PInline.createInstance(key, view);
                UVPAPI.getInstance().play(key, false);
            } catch (Exception ex) {
                PlaybackManager.getInstance().setException(key, "Playback Error", ex.getMessage() , new PlaybackException("Playback Error", ex), 11);
            }//endtry
        }//endif
    }

    /**
     * A trailing ".class" is removed, so "a.b.C.class" loads "a.b.C". The name must be a binary
     * class name, and Util's own class loader does the loading. Null gives null.
     */
    public static Class loadClass(String name) throws Exception {
        Class cls = null;
        if (name != null) {
            String fullPath = name;
            if (fullPath.endsWith(".class"))
                fullPath = fullPath.substring(0, fullPath.lastIndexOf("."));
            cls = Util.class.getClassLoader().loadClass( fullPath);
        }//endif
        return cls;
    }

    public static void loadConfigurations(VideoPlayer.VideoData videoData) {
        // Marks the configuration as loaded before reading OS details.
        videoData.setConfigLoaded(true);
        String osVersion = Build.VERSION.RELEASE;
        // When application data already names an OS (107) and its version (108), they are joined
        // for the log; otherwise "Android" and the platform release are stored there.
        if (UVPAPI.getInstance().getApplicationData().getMetadata( 107) != null &&
                UVPAPI.getInstance().getApplicationData().getMetadata( 108) != null) {
            osVersion = UVPAPI.getInstance().getApplicationData().getMetadata( 107) + UVPAPI.getInstance().getApplicationData().getMetadata( 108);
        } else {
            UVPAPI.getInstance().getApplicationData().setMetadata( 107, "Android");
            UVPAPI.getInstance().getApplicationData().setMetadata( 108, osVersion);
        }
        AviaLog.d("OS Version: " + osVersion);
    }

    public static String loadContentFromUrl(String key, Context context, String url) throws Exception {
        return loadContentFromUrl(key, context, url, null, -1L);
    }

    public static String loadContentFromUrl(String key, Context context, String url, Map<String, String> map, long maxLength) throws Exception {
        String contentData;
        if (URLUtil.isNetworkUrl(url)) {
            OkHttpClient httpClient = getHttpClient(key, false);
            Request.Builder requestBuilder = new Request.Builder();
            // The default user agent is added only when the caller did not pass one.
            if (map == null || !hasHeader(map, "User-Agent")) {
                String userAgent = getUserAgent(context);
                if (userAgent != null) {
                    requestBuilder.addHeader("User-Agent", userAgent);
                }
            }
            if (map != null) {
                for (String headerName : map.keySet()) {
                    if (map.get(headerName) != null) {
                        requestBuilder.addHeader( headerName, map.get(headerName));
                    }
                }
            }
            addSystemCookies(requestBuilder, url);
            Map objectStore = new HashMap();
            Request request = requestBuilder.url(url).build();
            for (String name : request.headers().names()) {
                AviaLog.d("Header: " + name + " -> " + request.header(name));
            }
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall( request), new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    objectStore.put("CONTENT", null);
                    try {
                        if (response.isSuccessful()) {
                            // maxLength limits how many gzip bytes are read; plain bodies are read
                            // whole.
                            byte[] decompressResponse = decompressResponse(response, maxLength);
                            if (decompressResponse == null) {
                                IOException ioException = new IOException();
                                objectStore.put("EXCEPTION", ioException);
                                objectStore.put("CODE", -1);
                                throw ioException;
                            }
                            objectStore.put("CONTENT", decompressResponse);
                            collectCookies(response, objectStore);
                        }
                        objectStore.put("CODE", response.code());
                    } catch (Exception exception) {
                        IOException ioException = new IOException(exception);
                        objectStore.put("EXCEPTION", ioException);
                        objectStore.put("CODE", -1);
                        throw ioException;
                    }
                }

                @Override
                public void onFailure(Call call, IOException iOException) {
                    objectStore.put("CODE", -1);
                    objectStore.put("CONTENT", null);
                }
            });
            // Wait up to one minute for the asynchronous callback to fill in the result
            long currentTimeMillis = System.currentTimeMillis();
            // Waits up to 60 seconds in 10 ms steps, as the HTTP helpers do.
            while (objectStore.get("CODE") == null && System.currentTimeMillis() - currentTimeMillis <= 60000) {
                delay( 10L);
                AviaLog.d("Waiting for Response: loadContentFromUrl");
            }

            // Failures, non-2xx responses and timeouts all give an empty string here, not null.
            if (objectStore.get("CONTENT") == null) {
                contentData = "";
            } else {
                contentData = new String((byte[]) objectStore.get("CONTENT"), Constants.CHARSET_ENCODING);
            }
        } else if (url.startsWith("asset://")) {
            StringBuilder sb = new StringBuilder();
            if (context != null) {
                String assetPath = url.substring(8);
                InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open(assetPath), Constants.CHARSET_ENCODING);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Lines are joined without separators, so "a\nb" becomes "ab"; the same holds
                    // for files below. Without a context an asset URL gives an empty string.
                    sb.append(line);
                }
                bufferedReader.close();
            }
            contentData = sb.toString();
        } else if (URLUtil.isFileUrl(url)) {
            // The path comes from the parsed URI, so percent-encoded characters are decoded.
            FileInputStream fileInputStream = new FileInputStream(Uri.parse(url).getPath());
            InputStreamReader inputStreamReader2 = new InputStreamReader(fileInputStream, Constants.CHARSET_ENCODING);
            BufferedReader bufferedReader2 = new BufferedReader(inputStreamReader2);
            StringBuilder sb2 = new StringBuilder();
            while (true) {
                String line2 = bufferedReader2.readLine();
                if (line2 != null) {
                    sb2.append(line2);
                } else {
                    bufferedReader2.close();
                    contentData = sb2.toString();
                    break;
                }
            }
        } else {
            contentData = "";
        }
        return contentData;
    }

    public static byte[] loadThumbnailFromUrl(String key, Context context, String url, long maxLoadTime, OkHttpClient httpClient) throws Exception {
        AviaLog.d("Loading Byte Content: " + url);
        // URLs that earlier failed with a client error are skipped at once and give null.
        Object skipFiles = ObjectStore.getInstance().get(concatenate("AVIA.skipThumbnailFile_", key));
        if (skipFiles != null && ((List) skipFiles).contains(url)) {
            return null;
        }

        String addProtocol = addProtocol(key, url);

        // A null client gets one built with maxLoadTime as its timeout.
        if (httpClient == null) {
            httpClient = Util.getHttpClient(key, false, maxLoadTime);
        }
        Request.Builder requestBuilder = new Request.Builder();
        String agent = getUserAgent(context);
        if (agent != null) {
            requestBuilder.addHeader("User-Agent", agent);
        }

        Map objectStore = new HashMap();
        // FORCE_NETWORK bypasses any HTTP cache, so every call downloads afresh.
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(requestBuilder.url(addProtocol).cacheControl(okhttp3.CacheControl.FORCE_NETWORK).build()), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                objectStore.put("CONTENT", null);
                try {
                    if (response.isSuccessful()) {
                        byte[] decompressResponse = decompressResponse(response, -1L);
                        if (decompressResponse == null) {
                            IOException exception = new IOException();
                            objectStore.put("EXCEPTION", exception);
                            objectStore.put("CODE", -1);
                            throw exception;
                        }
                        objectStore.put("CONTENT", decompressResponse);
                    }
                    objectStore.put("CODE", response.code());
                } catch (Exception exception2) {
                    IOException exception = new IOException(exception2);
                    objectStore.put("EXCEPTION", exception);
                    objectStore.put("CODE", -1);
                    throw exception;
                }
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                objectStore.put("CODE", -1);
                objectStore.put("CONTENT", null);
                // Failures record the exception, which is rethrown to the caller below.
                objectStore.put("EXCEPTION", iOException);
            }
        });
        long startTime = System.currentTimeMillis();
        while (true) {
            if (objectStore.get("CODE") != null) {
                break;
            } else if (maxLoadTime > -1 && System.currentTimeMillis() - startTime > maxLoadTime) {
                AviaLog.d("Load Timeout Reached: " + maxLoadTime + " for '" + addProtocol + "'");
                return null;
            } else {
                delay( 10L);
                AviaLog.d("Waiting for Response: loadByteContentFromUrl");
            }
        }
        if (objectStore.get("EXCEPTION") != null) {
            throw (Exception) objectStore.get("EXCEPTION");
        }
        if (objectStore.get("CODE") != null) {
            int responseCode = (Integer) objectStore.get("CODE");
            // Client errors mark the file so it is not requested again
            if (responseCode >= 400 && responseCode <= 415) {
                ObjectStore objectStore2 = ObjectStore.getInstance();
                Object skipFileList = objectStore2.get( concatenate("AVIA.skipThumbnailFile_", key));
                if (skipFileList == null) {
                    ObjectStore objectStore3 = ObjectStore.getInstance();
                    List arrayList = new ArrayList();
                    arrayList.add(addProtocol);
                    objectStore3.put( concatenate("AVIA.skipThumbnailFile_", key),  arrayList);
                } else {
                    ((List) skipFileList).add(addProtocol);
                }
            }
        }
        // Null for non-2xx answers; the bytes otherwise.
        return objectStore.get("CONTENT") == null ? null : (byte[]) objectStore.get("CONTENT");
    }

    /**
     * Loads seek thumbnails from the player's WebVTT thumbnail track on a background thread;
     * without a stored context nothing runs.
     */
    public static void loadThumbnailInfo(String key) {
        Context context = getContext(key);
        if (context != null) {
            Runnable runnable = new Runnable() {
                // Supplies the TRUE payload of the READY event.
                private static Boolean getTrue() {
                    return Boolean.TRUE;
                }

                @Override
                public void run() {
                    try {
                        try {

                            Object obj = ObjectStore.getInstance().get(concatenate("AVIA.thumbnailsEntries_", key));
                            // Loading happens only once per player: existing entries skip the
                            // whole step.
                            if (obj == null) {
                                sendEventNotification(new UVPEvent(key, UVPEvent.EVENT_THUMBNAIL, UVPEvent.EVENT_SUB_START));
                                List arrayList = new ArrayList();
                                VideoPlayer.VideoData videoData = getVideoData(key);
                                // Only VOD content with a seek-thumbnail URI is loaded, though the
                                // START event has already gone out for live content too.
                                if (!videoData.getLiveFlag() && videoData.getSeekThumbnailUri() != null) {
                                    String content = loadContentFromUrl(key, context, videoData.getSeekThumbnailUri());
                                    if (content != null) {
                                        String contentUrl = videoData.getSeekThumbnailUri();
                                        // The base URL is everything up to the last '/', passed to
                                        // the parser so image names in the track can be resolved
                                        // against it.
                                        int index = contentUrl.lastIndexOf("/");
                                        if (index > -1) {
                                            contentUrl = contentUrl.substring(0, index);
                                        }
                                        if (VTTSeekThumbnailParser.getInstance().isVTT(content)) {
                                            createThumbnailEntries(VTTSeekThumbnailParser.getInstance().parse(content, contentUrl), arrayList);
                                        }
                                    }
                                    // Entries are stored and announced only when at least one was
                                    // parsed; then the image files are preloaded and the time
                                    // taken is stored.
                                    if (arrayList.size() > 0) {
                                        ObjectStore.getInstance().put( concatenate("AVIA.thumbnailsEntries_", key),  arrayList);
                                        UVPEvent event = new UVPEvent(key, UVPEvent.EVENT_THUMBNAIL, UVPEvent.EVENT_SUB_READY);
                                        event.setData( getInternalMethodKeyTag(), () -> getTrue());
                                        sendEventNotification(event);
                                        long currentTimeMillis = System.currentTimeMillis();
                                        preloadThumbnailsToFiles(key);
                                        ObjectStore.getInstance().put(concatenate("AVIA.seekThumbnailLoadTime_", key), System.currentTimeMillis() - currentTimeMillis);
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            // Any failure, including a missing VideoData, becomes a "Manifest
                            // Error" warning with type 48.
                            PlaybackManager.getInstance().setWarning(key, "Manifest Error", e1.getMessage(), e1, true, 48);
                        }
                    } catch (Throwable th) {
                        // Cleanup appears twice because there is no finally block: once on this
                        // Throwable path and once after normal completion, so the thread handle
                        // and registration are always removed.
                        ObjectStore.getInstance().remove(concatenate("AVIA.seekThumbnailLoadThread_", key));
                        PlaybackManager.getInstance().removeCustomThread(key, this);
                        throw th;
                    }
                    ObjectStore.getInstance().remove(concatenate("AVIA.seekThumbnailLoadThread_", key));
                    PlaybackManager.getInstance().removeCustomThread(key, this);
                }
            };
            Object objectStore = PlaybackManager.getInstance().newCustomThread(key, runnable, 1, false, concatenate("AVIA.", "hlsThumbnailPreload"));
            // The thread handle is stored so other code can see that a thumbnail load is running.
            ObjectStore.getInstance().put(concatenate("AVIA.seekThumbnailLoadThread_", key),  objectStore);
        }
    }

    public static TrackFormat mapTrackFormat(String key, com.google.android.exoplayer2.Format format) {
        String str = "";
        TrackFormat trackFormat = new TrackFormat();
        // A null format produces an empty mime type, -1 for numbers and false for flags.
        trackFormat.setMimeType(key, getInternalMethodKeyTag(), format != null && format.sampleMimeType != null ? format.sampleMimeType.trim() : str);
        trackFormat.setHeight(getInternalMethodKeyTag(), format != null ? format.height : -1);
        trackFormat.setWidth(getInternalMethodKeyTag(), format != null ? format.width : -1);
        trackFormat.setSampleRate(getInternalMethodKeyTag(), format != null ? format.sampleRate : -1);
        trackFormat.setChannels(getInternalMethodKeyTag(), format != null ? format.channelCount : -1);
        // Language codes are normalized through ExoPlayer, so equivalent codes compare equal.
        trackFormat.setLanguage(getInternalMethodKeyTag(), format != null && format.language != null ? com.google.android.exoplayer2.util.Util.normalizeLanguageCode(format.language.trim()) : str);
        trackFormat.setLabel(getInternalMethodKeyTag(), format != null && format.label != null ? format.label.trim() : str);
        trackFormat.setBitrate(getInternalMethodKeyTag(), format != null ? format.bitrate : -1);
        trackFormat.setTrackId(getInternalMethodKeyTag(), format != null && format.id != null ? format.id.trim() : str);
        trackFormat.setStereoMode(getInternalMethodKeyTag(), format != null ? format.stereoMode : -1);
        trackFormat.setFrameRate(getInternalMethodKeyTag(), format != null ? format.frameRate : -1.0f);
        trackFormat.setCodecs(getInternalMethodKeyTag(), format != null && format.codecs != null ? format.codecs.trim() : str);
        trackFormat.setAccessibility(getInternalMethodKeyTag(), format != null ? format.accessibilityChannel : 0);
        trackFormat.setRoles(getInternalMethodKeyTag(), format != null ? format.roleFlags : 0);
        trackFormat.setDefault(getInternalMethodKeyTag(), format != null && (format.selectionFlags & 1) != 0);
        // 3 selects both the default and the forced bit.
        trackFormat.setAdaptive(getInternalMethodKeyTag(), format != null && (format.selectionFlags & 3) != 0);
        trackFormat.setForced(getInternalMethodKeyTag(), format != null && isForcedClosedCaption(format));
        trackFormat.setAutoSelect(getInternalMethodKeyTag(), format != null && (format.selectionFlags & 4) != 0);
        trackFormat.setEmbeddedCaptions(getInternalMethodKeyTag(), format != null && isEmbeddedCaption(format.sampleMimeType));
        // When both language and label are empty, the configured default language is used.
        if (trackFormat.getLanguage().equals(str) && trackFormat.getLabel().equals(str)) {
            trackFormat.setLanguage(getInternalMethodKeyTag(),  getDefaultLanguageCode());
        }
        // Caption tracks without role flags get flag 64, whether recognized by mime type or as
        // embedded captions.
        if (trackFormat.getRoles() == 0 && (isCaptionMimeType(key, trackFormat.getMimeType()) || isEmbeddedCaption(trackFormat.getMimeType()))) {
            trackFormat.setRoles(getInternalMethodKeyTag(), 64);
        }
        return trackFormat;
    }

    /**
     * Keeps the leading run of letters, digits and '-': "avc1.64001f" becomes "avc1" and "ec-3"
     * stays "ec-3".
     */
    public static String normalizeCodec(String codec) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codec.length(); i++) {
            char ch = codec.charAt(i);
            if (!Character.isLetterOrDigit((int) ch) && ch != '-') {
                break;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Package-private bridge so other classes in the package can reuse the cookie parsing.
     */
    static void collectCookies(Response response, Map objectStore) {
        extractCookies(response, objectStore);
    }

    private static  List<List<Map<String, String>>> parseVast(String key, Context context, String vastUrl, int depth, int maxDepth, boolean appActionOnly) throws Exception {
        // Depth starts at 0, so maxDepth 3 allows the top document and two nested wrappers; deeper
        // wrappers yield null.
        if (depth >= maxDepth) {
            return null;
        }

        InputStream inputStream = null;
        try {
            AviaLog.d("Parse VAST: Depth=" + depth + "/" + maxDepth + " Url=" + vastUrl);
            // A failed or empty download gives an empty string, which adjustHeaderOfContent turns
            // into a lone "<VAST>" that the parser rejects, so the method throws
            // ResourceProviderException.
            String content =  adjustHeaderOfContent(loadContentFromUrl(key, context, vastUrl).trim());
            // Responses shorter than 200 characters are logged as empty, including short valid
            // ones.
            AviaLog.d(content.length() < 200 ? "Empty VAST Response" : ("VAST Response: " + content.substring(0, 200)));
            // The bytes are taken in the platform default charset before DOM parsing.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream = new ByteArrayInputStream(content.getBytes()));
            List<List<Map<String, String>>> arrayList = new ArrayList<>();
            NodeList nodeList = doc.getElementsByTagName("Ad");
            for (int i = 0; i < nodeList.getLength(); i++) {
                List<Map<String, String>> nodeResult = parseVastAdNode(key, context, nodeList.item(i), depth, maxDepth, appActionOnly);
                if (nodeResult != null) {
                    arrayList.add(nodeResult);
                }
                // With appActionOnly, parsing stops at the first Ad that yields a result.
                if (appActionOnly && arrayList.size() > 0) {
                    break;
                }
            }
            closeInputStream(inputStream);
            return arrayList;
        } catch (Exception exception) {
            closeInputStream(inputStream);
            // The message is kept but the cause is not passed on.
            throw new ResourceProviderException(exception.getMessage(), null);
        }
    }

    /**
     * The first InLine or Wrapper child of an Ad decides the result.
     */
    private static List<Map<String, String>> parseVastAdNode(String key, Context context, Node node, int depth, int maxDepth, boolean vastAction) throws Exception {
        if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Ad")) {
            Element element = (Element) node;
            // getAttribute returns an empty string for a missing attribute, and that value is
            // stored as ID.
            String nodeId = element.getAttribute("id");
            NodeList nodeList = element.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node childNode = nodeList.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("InLine")) {
                    List<Map<String, String>> inLineList = parseVastInLineNode(childNode, depth, maxDepth, vastAction);
                    for (Map<String, String> adMap : inLineList) {
                        adMap.put("ID", nodeId);
                    }
                    return inLineList;
                }
                if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("Wrapper")) {
                    List<Map<String, String>> wrapperList = parseVastWrapperNode(key, context, childNode, depth, maxDepth, vastAction);
                    for (Map<String, String> adMap : wrapperList) {
                        adMap.put("ID", nodeId);
                    }
                    return wrapperList;
                }
            }
        }
        return null;
    }
	/**
	 * Parses an InLine element into one map per Creatives element. Title, ad system and
	 * description take the first non-empty text child of their element.
	 */
	private static List<Map<String, String>> parseVastInLineNode(Node xmlNode, int VAST_MASTER, int VAST_DEPTH, boolean LIMITED_IMA_MODE) throws Exception {
		
		List<Map<String, String>> result = new ArrayList<Map<String,String>>();
		List<String> adImpressions = new ArrayList<>();
		
		Map<String, String> creativeMap;
		NodeList children = xmlNode.getChildNodes();
		int adResponses = 0;
		int adFallbacks = 0;
		
		String adTitle = null, adDescription = null, adSystem = null;
		
		for (int i = 0; i < children.getLength(); i++) {
			
			Node child = children.item(i);
						
			// These elements are read in the same pass as Creatives, so only values appearing
			// before a Creatives element in document order reach its map.
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("AdTitle")) {
				
				Element element = (Element) child;
				if(element.hasChildNodes()) {
					for(int j=0; j<element.getChildNodes().getLength(); ++j) {
						adTitle = element.getChildNodes().item(j).getNodeValue();
						if(adTitle != null && adTitle.length() > 0) break;
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("AdSystem")) {
					
				Element element = (Element) child;
				if(element.hasChildNodes()) {
					for(int j=0; j<element.getChildNodes().getLength(); ++j) {
						adSystem = element.getChildNodes().item(j).getNodeValue();
						if(adSystem != null && adSystem.length() > 0) break;
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Description")) {
				
				Element element = (Element) child;
				if(element.hasChildNodes()) {
					for(int j=0; j<element.getChildNodes().getLength(); ++j) {
						adDescription = element.getChildNodes().item(j).getNodeValue();
						if(adDescription != null && adDescription.length() > 0) break;
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Impression")) {
				
				Element element = (Element) child;
				if(element.hasChildNodes()) {
					for(int j=0; j<element.getChildNodes().getLength(); ++j) {
						// Only network URLs are kept as impressions.
						String url = element.getChildNodes().item(j).getNodeValue().trim();
						if(URLUtil.isNetworkUrl(url)){
							adImpressions.add(url.trim());
						}
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Creatives")) {
				
				creativeMap = new HashMap<String, String>();
	
				NodeList creatives = ((Element) child).getChildNodes();
				for (int j = 0; j < creatives.getLength(); j++) {
					Node creative = creatives.item(j);
					
					if (creative.getNodeType() == Node.ELEMENT_NODE && creative.getNodeName().equals("Creative")) {
						// The first Creative is the primary ad. Setting adResponses routes later
						// Creatives to the fallback branch, which in limited mode takes only the
						// first fallback with a non-empty map.
						if(adResponses == 0) {
							Map<String, String> adDetails = parseVastCreative(creative, VAST_MASTER, VAST_DEPTH, LIMITED_IMA_MODE);
							
							String creativeId = ((Element) creative).getAttribute("id");
							adDetails.put("CID", creativeId);
							
							for(String s : adImpressions){
								// Impression keys are numbered with the shared counter, e.g.
								// "IMP0" and "IMP1".
								adDetails.put(concatenate("IMP", trackingCount++), s);
							}
							
							adDetails.put("TTL", adTitle);
							adDetails.put("DESC", adDescription);
							adDetails.put("SYS", adSystem);
							
							creativeMap.putAll(adDetails);
							adResponses = 1;
						}
						else if(adFallbacks == 0){
							Map<String, String> adDetails = parseVastCreative(creative, VAST_MASTER, VAST_DEPTH, LIMITED_IMA_MODE);
							creativeMap.putAll(adDetails);
							
							if(LIMITED_IMA_MODE && adDetails.size() > 0){
								creativeMap.putAll(adDetails);
								adFallbacks = 1;
							}
						}
					}
				}
				// A Creatives element without any Creative adds no map.
				if(adResponses != 0) result.add(creativeMap);
			}		
		
		}
		
		// Active View tracking is read only from the first Extension of type "activeview".
		int activeViewFound = 0;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Extensions")) {
				
				NodeList extensions = ((Element) child).getChildNodes();
				for (int j = 0; j < extensions.getLength(); j++) {
					
					Node extension = extensions.item(j);
					if (extension.getNodeType() == Node.ELEMENT_NODE && extension.getNodeName().equals("Extension")) {
						
						Element element = (Element) extension;
						String type = element.getAttribute("type");
						if(type != null && type.equals("activeview")) {
							
							NodeList customTrackingNodes = element.getChildNodes();
							for (int k = 0; k < customTrackingNodes.getLength(); k++) {

								Node customTracking = customTrackingNodes.item(k);
								if (customTracking.getNodeType() == Node.ELEMENT_NODE && customTracking.getNodeName().equals("CustomTracking")) {
									
									// the outer loop goes on over these tracking nodes afterwards
									customTrackingNodes = customTracking.getChildNodes();
									for (int l = 0; l < customTrackingNodes.getLength(); l++) {
										
										Node tracking = customTrackingNodes.item(l);
										if (tracking.getNodeType() == Node.ELEMENT_NODE && tracking.getNodeName().equals("Tracking")) {
											
											Element track = (Element) tracking;
											String event = track.getAttribute("event");
											if(track.hasChildNodes()) {
												for(int m=0; m<track.getChildNodes().getLength(); ++m) {
													String url = track.getChildNodes().item(m).getNodeValue().trim();
													// Active View URLs go into the first creative map as
													// "EXTTRK" + event + counter; getVastAds maps
													// "EXTTRKskip..." keys to skip tracking.
													if(activeViewFound == 0 && URLUtil.isNetworkUrl(url)) result.get(0).put(concatenate("EXTTRK", event, trackingCount++), url.trim());
												}
											}
										}
									}
								}
							}
							
							activeViewFound = 1;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Parses a Wrapper: each network URL in VASTAdTagURI is fetched and parsed one level deeper,
	 * and the wrapper's own Creatives are parsed as well.
	 */
	private static List<Map<String, String>> parseVastWrapperNode(String environment, Context context, Node xmlNode, int VAST_MASTER, int VAST_DEPTH, boolean LIMITED_IMA_MODE) throws Exception {
		
		List<Map<String, String>> result = new ArrayList<Map<String,String>>();
		
		NodeList children = xmlNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			
			Node child = children.item(i);
			
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("VASTAdTagURI")) {
				
				NodeList creatives = ((Element) child).getChildNodes();
				for (int k = 0; k < creatives.getLength(); k++) {
					
					String url = creatives.item(k).getNodeValue().trim();
					if(URLUtil.isNetworkUrl(url)) {
						// VAST_MASTER holds the current depth and VAST_DEPTH the limit, so each
						// wrapper hop adds one.
						List<List<Map<String, String>>> vastList = parseVast(environment, context, url, VAST_MASTER + 1, VAST_DEPTH, LIMITED_IMA_MODE);
						if(vastList != null) {
							for(List<Map<String, String>> vast : vastList) {
								for(Map<String, String> creativeMap : vast) {
									result.add(creativeMap);
									boolean idVastCreative = hasAd(result);
									if(idVastCreative) AviaLog.d("VAST Wrapper based Creative");
									// In limited mode, parsing stops as soon as any collected map
									// holds a media URL.
									if(LIMITED_IMA_MODE && idVastCreative) return result;
								}
							}
						}
					}
				}
				
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Creatives")) {
				
				NodeList creatives = ((Element) child).getChildNodes();
				for (int k = 0; k < creatives.getLength(); k++) {
					
					Node creative = creatives.item(k);
					
					if (creative.getNodeType() == Node.ELEMENT_NODE && creative.getNodeName().equals("Creative")) {
						result.add(parseVastCreative(creative, VAST_MASTER, VAST_DEPTH, LIMITED_IMA_MODE));
						boolean idVastCreative = hasAd(result); 
						if(LIMITED_IMA_MODE && idVastCreative) return result;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Flattens one Creative into a key map that getVastAds reads: SKIP_OFS, DUR, AD+bitrate,
	 * CLK/CLK_TRK with numbered suffixes, TRK+event+counter, and COMP entries per size.
	 */
	private static Map<String, String> parseVastCreative(Node xmlNode, int VAST_MASTER, int VAST_DEPTH, boolean LIMITED_IMA_MODE) throws Exception {
	
		Map<String, String> result = new HashMap<String, String>();
		NodeList children = xmlNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Linear")) {
				
				Element elem = (Element) child;
				if(elem.hasAttribute("skipoffset"))
					result.put("SKIP_OFS", elem.getAttribute("skipoffset"));
				

				NodeList data = elem.getChildNodes();
				for (int j = 0; j < data.getLength(); j++) {
					Node info = data.item(j);

					if (info.getNodeType() == Node.ELEMENT_NODE && info.getNodeName().equals("Duration")) {
						Element duration = (Element) info;
						if(duration.hasChildNodes()) {
							// The first child of Duration is taken as the time text.
							result.put("DUR", duration.getChildNodes().item(0).getNodeValue());
						}
					}
					else if (info.getNodeType() == Node.ELEMENT_NODE && info.getNodeName().equals("MediaFiles")) {
						Element mediafiles = (Element) info;
						NodeList mediaFiles = mediafiles.getChildNodes();
						
						for (int k = 0; k < mediaFiles.getLength(); k++) {
							Node mediaFile = mediaFiles.item(k);
							
							if(mediaFile.getNodeType() == Node.ELEMENT_NODE && mediaFile.getNodeName().equals("MediaFile")) {
												
								Element mediaFileEl = (Element) mediaFile;
								
								String bitrate = mediaFileEl.getAttribute("bitrate");
								// A missing bitrate becomes "0", giving key "AD0"; two files with
								// equal bitrate overwrite each other.
								if(bitrate == null || bitrate.equals("")) bitrate = "0";
								
								String type = mediaFileEl.getAttribute("type");
								// Only these media types are accepted, compared
								// case-insensitively.
								String[] mimeTypes = "video/mpeg|video/mp4|video/3gpp|application/x-mpegURL|application/dash+xml|video/webm|image/jpg|image/png|image/jpeg|image/gif".split("\\|");
								for(String mimeType : mimeTypes) {
									if(mimeType.equalsIgnoreCase(type) && mediaFile.hasChildNodes()) {
										for(int l=0; l < mediaFile.getChildNodes().getLength(); ++l){
											String url = mediaFile.getChildNodes().item(l).getNodeValue().trim();
											if(URLUtil.isNetworkUrl(url)){
												result.put(concatenate("AD", bitrate), url.trim());
											}
										}
									}
								}
								
							}
						}
					}
					else if (info.getNodeType() == Node.ELEMENT_NODE && info.getNodeName().equals("VideoClicks")) {
						Element clicks = (Element) info;
						NodeList clickInfo = clicks.getChildNodes();
	
						for (int k = 0; k < clickInfo.getLength(); k++) {
							Node click = clickInfo.item(k);
							if (click.getNodeType() == Node.ELEMENT_NODE && click.getNodeName().equals("ClickThrough")) {
								
								String id = ((Element) click).getAttribute("id");
								if(click.hasChildNodes()) {
									for(int l=0; l<click.getChildNodes().getLength(); ++l) {
										String url = click.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("CLK", id, trackingCount++), url.trim());
										}
									}
								}
							}
							else if (click.getNodeType() == Node.ELEMENT_NODE && click.getNodeName().equals("ClickTracking")) {
								
								String id = ((Element) click).getAttribute("id");
								if(click.hasChildNodes()) {
									for(int l=0; l<click.getChildNodes().getLength(); ++l) {
										String url = click.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("CLK_TRK", id, trackingCount++), url.trim());
										}
									}
								}
							}
						}
					}
					else if (info.getNodeType() == Node.ELEMENT_NODE && info.getNodeName().equals("TrackingEvents")) {
						Element events = (Element) info;
						NodeList eventInfo = events.getChildNodes();
						// The counter is local to each TrackingEvents element, giving keys such as
						// "TRKstart0" and "TRKfirstQuartile1".
						int counter = 0;
						for (int k = 0; k < eventInfo.getLength(); k++) {
							Node eventNode = eventInfo.item(k);
							if (eventNode.getNodeType() == Node.ELEMENT_NODE && eventNode.getNodeName().equals("Tracking")) {
								
								String event = ((Element) eventNode).getAttribute("event");
								if(eventNode.hasChildNodes()) {
									for(int l=0; l<eventNode.getChildNodes().getLength(); ++l) {
										String url = eventNode.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("TRK", event, counter++), url.trim());
										}
									}
								}
							}
						}
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("CompanionAds")) {
				
				Element elem = (Element) child;
				
				NodeList companionAds = elem.getChildNodes();
				for (int j = 0; j < companionAds.getLength(); j++) {
					
					Node adNode = companionAds.item(j);
					if (adNode.getNodeType() == Node.ELEMENT_NODE && adNode.getNodeName().equals("Companion")) {
						
						Element info = (Element) adNode;
						
						// Missing width or height becomes "0", so such companions share the key
						// "COMP_0x0".
						String apiFramework = info.hasAttribute("apiFramework") ? info.getAttribute("apiFramework") : "";
						
						String width = "0";
						if(info.hasAttribute("width")) width = info.getAttribute("width");
						
						String height = "0";
						if(info.hasAttribute("height")) height = info.getAttribute("height");
						
						String creativeType = info.hasAttribute("type") ? info.getAttribute("type") : null;
						
						NodeList adDetails = info.getChildNodes();
						for (int k = 0; k < adDetails.getLength(); k++) {
							Node adDetail = adDetails.item(k);
							
							if (adDetail.getNodeType() == Node.ELEMENT_NODE && adDetail.getNodeName().equals("StaticResource")) {
								
								if(adDetail.hasChildNodes()) {
									for(int l=0; l<adDetail.getChildNodes().getLength(); ++l) {
										String url = adDetail.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("COMP", "_", width, "x", height), url.trim());
										}
									}
								}
							}
							else if (adDetail.getNodeType() == Node.ELEMENT_NODE && adDetail.getNodeName().equals("IFrameResource")) {
								
								if(adDetail.hasChildNodes()) {
									for(int l=0; l<adDetail.getChildNodes().getLength(); ++l) {
										String url = adDetail.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("COMP", "_", width, "x", height), url.trim());
										}
									}
								}
							}
							else if (adDetail.getNodeType() == Node.ELEMENT_NODE && adDetail.getNodeName().equals("CompanionClickThrough")) {
								
								if(adDetail.hasChildNodes()) {
									for(int l=0; l<adDetail.getChildNodes().getLength(); ++l) {
										String url = adDetail.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("COMP_CLK", "_", width, "x", height), url.trim());
										}
									}
								}
							}
							
							// Type and API entries are written for each child node of the
							// Companion, with the same values each time.
							result.put(concatenate("COMP_TYP", "_", width, "x", height), creativeType);
							result.put(concatenate("COMP_API", "_", width, "x", height), apiFramework);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Records a pending seek position per tag. The first request for a position returns true; a
	 * repeat returns false. Positions are never removed here, so a position already recorded keeps
	 * returning false.
	 */
	public static boolean performSeek(String tag, long position) {
		
		List<Long> positions = null;
		Object object = ObjectStore.getInstance().get(concatenate("AVIA.pendingSeekPositions_", tag));
		if(object != null) {
			positions = (List<Long>)object;
			if(positions.contains(position)) return false;
		}
		else {
			positions = new ArrayList<Long>();
			ObjectStore.getInstance().put(concatenate("AVIA.pendingSeekPositions_", tag), positions);
		}
		
		positions.add(position);
		return true;
	}
	
	/**
	 * Adds lazily computed error details to errors and returns the same map. Headers, URI, the
	 * master-manifest flag and the stream position come from the failure; the data type and track
	 * format come from the load data.
	 */
	public static Map<String, CustomData<?>> populateErrors(String ldTag, Map<String, CustomData<?>> errors, final com.google.android.exoplayer2.source.LoadEventInfo failure, final com.google.android.exoplayer2.source.MediaLoadData problem) {
							
		if(failure != null) {
		
			final Map headers = failure.responseHeaders;
			if(headers != null) {
				errors.put(ExceptionProperties.ERROR_DETAIL_HTTP_RESPONSE_HEADERS, (CustomData<Map>) () -> headers);
			}
			
			final Uri uri = failure.uri;
			if(uri != null) {
				
				errors.put(ExceptionProperties.ERROR_DETAIL_HTTP_URI, (CustomData<Uri>) () -> uri);
				// The flag is true when the failed URI contains ldTag as a substring.
				errors.put(ExceptionProperties.ERROR_DETAIL_MASTER_MANIFEST, (CustomData<Boolean>) () -> uri != null ? uri.toString().indexOf(ldTag) != -1 : false);
			}
			
			// -1 when the failure has no DataSpec.
			final long position = failure.dataSpec != null ? failure.dataSpec.position : -1L;
			errors.put(ExceptionProperties.ERROR_DETAIL_STREAM_POSITION, (CustomData<Long>) () -> position);
		}
		
		if(problem != null) {
						
			final int type = problem.dataType;
			// ExoPlayer's data types 1 to 4 map to media, media initialization, DRM and manifest;
			// any other value maps to "other".
			final String sType = type == 1 ? ExceptionProperties.ERROR_DETAIL_TYPE_MEDIA : type == 2 ? ExceptionProperties.ERROR_DETAIL_TYPE_MEDIA_INITIALIZATION : type == 3 ? ExceptionProperties.ERROR_DETAIL_TYPE_DRM : type == 4 ? ExceptionProperties.ERROR_DETAIL_TYPE_MANIFEST : ExceptionProperties.ERROR_DETAIL_TYPE_OTHER;
			errors.put(ExceptionProperties.ERROR_DETAIL_TYPE, (CustomData<String>) () -> sType);
			
			if(problem.trackFormat != null) {

				final com.google.android.exoplayer2.Format fmt = problem.trackFormat;
				
				// mapTrackFormat runs only when the supplier is called.
				errors.put(ExceptionProperties.ERROR_DETAIL_TRACK_FORMAT, (CustomData<TrackFormat>) () -> mapTrackFormat(ldTag, fmt));
			}
		}
		
		return errors;
	}

	public static String populateExtraAdParameters(String ldTag, Context ctx, String url, boolean IMA_EXTENSION) {
		
		// The macros are filled by a background thread, so the map can still be empty here and no
		// macro parameters are added.
		Map<String, String> adMacros = getAdMacros(ldTag, ctx, IMA_EXTENSION);
		String extraParams = "";
		
		if(adMacros.size() > 0) {
			boolean containsKL = false;
			String [] keyPairs = Constants.CHILD_PROTECTED_TAGS;
			// A child-protected tag in the URL blocks the macro parameters.
			for(String kl : keyPairs){ containsKL = url.contains(kl); if(containsKL) break; }
			
			if (!containsKL) {
				if(IMA_EXTENSION) {
					// In extension mode the macro parameters go into a separate string that is
					// appended below.
					if(!url.contains(concatenate("_fw_is_lat", "="))) { extraParams = concatenate("", "&", "_fw_is_lat", "=", "{ISLAT}"); }
					if(!url.contains(concatenate("_fw_did", "="))) { extraParams = concatenate(extraParams, "&", "_fw_did", "=", "{TYPE}", "%3A", "{RDID}"); }
					String[] rdikeys = Constants.RDID_TAGS;
					for (String key : rdikeys) { extraParams = extraParams.replaceAll(key, adMacros.get("ID")); }
					String[] islatkeys = Constants.ISLAT_TAGS;
					for (String key : islatkeys) { extraParams = extraParams.replaceAll(key, adMacros.get("ENABLED")); }
					String[] typekeys = Constants.TYPE_TAGS;
					for (String key : typekeys) { extraParams = extraParams.replaceAll(key, adMacros.get("TYPE")); }
				} else {
					// Otherwise the macro parameters are appended to the URL itself.
					if(!url.endsWith("&")) { url = concatenate(url, "&"); }
					if(!url.contains(concatenate("is_lat", "="))) {	url = concatenate(url, "&", "is_lat", "=", "{ISLAT}"); }
					if(!url.contains(concatenate("rdid", "="))) { url = concatenate(url, "&", "rdid", "=", "{RDID}");   }
					String[] new_rdikeys = Constants.RDID_TAGS;
					for (String key : new_rdikeys) { url = url.replaceAll(key, adMacros.get("ID")); }
					String[] new_islatkeys = Constants.ISLAT_TAGS;
					for (String key : new_islatkeys) { url = url.replaceAll(key, adMacros.get("ENABLED")); }
					String[] new_typekeys = Constants.TYPE_TAGS;
					for (String key : new_typekeys) { url = url.replaceAll(key, adMacros.get("TYPE")); }
				}
			}
		}

		if(IMA_EXTENSION) {
			
			// Version and SDK parameters are always added in extension mode, macros or not.
			String imaParams = concatenate(concatenate(extraParams, "&", "playername_version", "=", UVPAPI.getVersion().toLowerCase()), "&", "ima_sdkv", "=", "3.28.2");
			String[] parts = url.split(";");
			
			// With ';'-separated segments, the parameters follow the second segment: "a;b;c"
			// becomes "a;b" + params + ";c". Without ';' they go at the end.
			if(parts.length > 1) {
				// the parameters go right after the second ';'-separated segment
				String result = "";
				for(int i = 0; i < parts.length; i++) {
					if(i == 1) { result = concatenate(result, parts[i], imaParams); }
					else { result = concatenate(result, parts[i]); }
					if(i + 1 < parts.length) { result = concatenate(result, ";"); }
				}
				url = result;
			} else {
				url = concatenate(url, imaParams);
			}
		}
		
		return url;
	}

	/**
	 * Carries the values that hold across a player's resources (player, bitrate limits, parameters
	 * and custom metadata) from the content's VideoData to an ad's VideoData.
	 */
	public static void propagateCrossContentValues(VideoPlayer.VideoData from, VideoPlayer.VideoData to) {
		// Entries are added to to without clearing its existing ones.
		if (from == null || to == null)
			return;
		to.setPlayerId(getInternalMethodKeyTag(), from.getPlayerId());
		to.setStartBitrate(from.getStartBitrate());
		to.setMaxBitrate(from.getMaxBitrate());
		to.setMinBitrate(from.getMinBitrate());
		for (Map.Entry<String, String> e : from.getParameters().entrySet())
			to.setParameter(e.getKey(), e.getValue());
		for (Map.Entry<String, Object> e : from.getCustomMetadata().entrySet())
			to.setCustomMetadata(e.getKey(), e.getValue());
	}

    /**
     * Pairs a Handler with the Runnable posted to it, so stopRunnable can later remove that
     * pending callback.
     */
    public static class PostRunnable {
        private final Handler handler;
        private final Runnable runnable;

        public PostRunnable(final Handler handler, final Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        public Handler getHandler() {
            return handler;
        }

        public Runnable getRunnable() {
            return runnable;
        }

    }

    public static PostRunnable postRunnable(Runnable runnable, boolean atFront) {
        // Posts to the main looper; atFront places the runnable before already-queued messages.
        Handler handler = new Handler(Looper.getMainLooper());

        if (atFront) {
            handler.postAtFrontOfQueue(runnable);
        } else {
            handler.post(runnable);
        }
        return new PostRunnable(handler, runnable);
    }

    public static void postRunnableDelayed(Runnable runnable, long delay) {
        // Returns no handle, so the delayed runnable cannot be passed to stopRunnable.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(runnable, delay);
    }

    /**
     * Downloads sprite sheets to temporary files ahead of time and stores how many succeeded.
     */
    public static void preloadThumbnailsToFiles(String playerId) {
        List<String> errorUrls = new ArrayList<>();
        List<String> successUrls = new ArrayList<>();

        String tempPath = (String) ObjectStore.getInstance().get("AVIA.temporaryFilePath");
        if(tempPath != null) {
            Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.thumbnailsEntries_", playerId));
            if(obj != null && obj instanceof List){
                List<ThumbnailEntry> thumbnailsEntries = (List<ThumbnailEntry>) obj;
                ResourceConfiguration playListResource = PlaybackManager.getInstance().getPlayListResource(playerId);
                if(playListResource != null) {
                    long resourceId = playListResource.getId();
                    OkHttpClient client = Util.getHttpClient(playerId, false);
                    for(ThumbnailEntry tEntry : thumbnailsEntries) {
                        if(tEntry.getType() == 1){
                            // For segment-based entries, indexes run from the start index up to
                            // 999, stopping at the first failure.
                            for (long index=tEntry.getStartIndex(); index<1000; index++){
                                com.google.android.exoplayer2.source.dash.manifest.Representation rep = tEntry.getRepresentation();
                                if(rep != null && rep instanceof com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation) {
                                    try {
                                        String url = ((com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation) rep).getSegmentUrl(index).resolveUriString(rep.baseUrl);
                                        if (errorUrls.contains(url)) {
                                            break;
                                        }
                                        if (!successUrls.contains(url)) {
                                            // The index goes into the file name, matching the path
                                            // processSeekThumbnail builds.
                                            int result = storeThumbnailToPreload(playerId, url, tempPath, resourceId, index, client);
                                            if (result == 0) {
                                                successUrls.add(url);
                                            } else if (result == 1) {
                                                errorUrls.add(url);
                                                break;
                                            } else if (result == 2) {
                                                errorUrls.add(url);
                                                // A sheet over the size limit ends all preloading
                                                // and skips storing the count.
                                                PlaybackManager.getInstance().setWarning(playerId, "Thumbsheet Size Limit Exceeded", Util.concatenate("Thumbsheet Size > ", 4000000L), new PlaybackManifestException("Thumbsheet Size Limit Exceeded", null), -1);
                                                return;
                                            }
                                        }
                                    } catch (Exception ignored){
                                        break;
                                    }
                                }
                            }

                        } else if(tEntry.getType() == 2){
                            try {
                                String url = tEntry.getUrl();
                                if (errorUrls.contains(url)) {
                                    // In this branch break leaves the loop over all entries, so
                                    // the first failing sheet stops preloading the remaining
                                    // entries.
                                    break;
                                }
                                if (!successUrls.contains(url)) {
                                    int result = storeThumbnailToPreload(playerId, url, tempPath, resourceId, tEntry.getStartIndex(), client);
                                    if (result == 0) {
                                        successUrls.add(url);
                                    } else if (result == 1) {
                                        errorUrls.add(url);
                                        break;
                                    } else if (result == 2) {
                                        errorUrls.add(url);
                                        PlaybackManager.getInstance().setWarning(playerId, "Thumbsheet Size Limit Exceeded", Util.concatenate("Thumbsheet Size > ", 4000000L), new PlaybackManifestException("Thumbsheet Size Limit Exceeded", null), -1);
                                        return;
                                    }
                                }
                            } catch (Exception ignored){
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Stored as an Integer; getThumbnailCount reads it.
        ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailLoadCount_", playerId), successUrls.size());
    }

    /**
     * Produces thumbnail events for a list of seek positions.
     */
    public static void processSeekThumbnail(String playerId, boolean useCachedSphericalThumbnail, List<Long> positionsAdjusted) {
        String tempPath = (String) ObjectStore.getInstance().get("AVIA.temporaryFilePath");
        if(tempPath != null) {
            long resourceId;
            ResourceConfiguration playListResource = PlaybackManager.getInstance().getPlayListResource(playerId);
            if(playListResource != null) {
                try {
                    resourceId = playListResource.getId();
                    VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
                    // Only DASH (0) and HLS (1) content get thumbnails; without VideoData the
                    // check passes.
                    if(videoData != null && videoData.getContentType() != 0 && videoData.getContentType() != 1)
                    {
                        return;
                    }
                    Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableSeekThumbnails_", playerId));
                    if (obj != null && !(boolean)obj)
                    {
                        return;
                    }
                    long currTime =  System.currentTimeMillis();
                    long tDuration = 10000;
                    for (long pos : positionsAdjusted) {
                        long position = pos;
                        // Positions are rounded down to whole seconds.
                        position = (position / 1000) * 1000;
                        Object storedPosition = ObjectStore.getInstance().get(Util.concatenate("AVIA.seekThumbnailPosition_", playerId));
                        if (storedPosition != null) {
                            long lastPosition = (long) storedPosition;
                            Object storedEntries = ObjectStore.getInstance().get(Util.concatenate("AVIA.thumbnailsEntries_", playerId));
                            if (storedEntries == null) {
                                continue;
                            }
                            List<ThumbnailEntry> thumbnailsEntries = (List<ThumbnailEntry>) storedEntries;
                            if (thumbnailsEntries.size() == 0) {
                                continue;
                            }
                            for (ThumbnailEntry tEntry : thumbnailsEntries) {
                                if (tEntry.getDurationOfRepresentation() > tDuration) {
                                    tDuration = tEntry.getDurationOfRepresentation();
                                }
                                if ((currTime - tEntry.getLastTimeoutTime()) > 30000) {
                                    tEntry.setLastTimeoutTime(0);
                                }
                            }
                            // A jump farther than tDuration (the longest representation duration,
                            // at least 10 seconds) only records the new position and produces no
                            // thumbnail.
                            if (Math.abs(lastPosition - position) > tDuration) {
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailPosition_", playerId), position);
                                continue;
                            }
                        }
                        // Looks three seconds ahead of the seek target, or at the position itself
                        // below three seconds.
                        ThumbnailEntry tEntry = getSeekThumbnailUrls(playerId, position >= 3000 ? (position - 3000) : position);
                        if (tEntry != null) {
                            if (tEntry.getType() == 1) {
                                if (tEntry.getRepresentation() == null){
                                    continue;
                                }
                                // Entries that timed out within the last 30 seconds are skipped.
                                if ((currTime - tEntry.getLastTimeoutTime()) < 30000) {
                                    // Skip for now
                                    AviaLog.d("Loading Thumbnail - Skipped due to Timeout: " + tEntry.getUrl());
                                    continue;
                                }
                                try {
                                    long segmentDuration = tEntry.getDurationOfRepresentation();
                                    long tNewStartIndex = (tEntry.getPosition() / segmentDuration);
                                    // The file name matches the one storeThumbnailToPreload
                                    // writes: resource ID plus start index plus segment offset.
                                    String tPath = Util.concatenate(tempPath, "/", "AVIA_ST_", resourceId, "_", (tEntry.getStartIndex() + tNewStartIndex));
                                    List<String> preLoadedUrls = (List<String>) ObjectStore.getInstance().get(
                                            Util.concatenate("AVIA.seekThumbnailPreloaded_", playerId)
                                    );
                                    byte[] data = null;
                                    if (preLoadedUrls.contains(tEntry.getUrl())) {
                                        try {
                                            File tFile = new File(tPath);
                                            if (tFile.exists()) {
                                                long slength = tFile.length();
                                                if (slength <= 2147483647) {
                                                    int length = (int) slength;
                                                    data = new byte[length];
                                                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(tFile));
                                                    // A short read discards the cached bytes and falls
                                                    // back to downloading.
                                                    if (buf.read(data) != length) {
                                                        data = null;
                                                    }
                                                    buf.close();
                                                }
                                            }
                                        } catch (Exception ignored) {
                                            data = null;
                                        }
                                    }

                                    if (data == null) {
                                        AviaLog.d("Current Seek Thumbnail File: " + tEntry.getUrl());
                                        boolean useLargeSeekThumbnail = true;
                                        long timeStart = System.currentTimeMillis();
                                        try {
                                            Object mb = ObjectStore.getInstance().get("AVIA.useLargeSeekThumbnail");
                                            if (mb != null) {
                                                useLargeSeekThumbnail = (boolean) mb;
                                            }
                                            // Large thumbnails allow 50 seconds to download,
                                            // others 10.
                                            long premadeTimeout = useLargeSeekThumbnail ? 50000 : 10000;
                                            data = loadThumbnailFromUrl(playerId, null, tEntry.getUrl(), premadeTimeout, null);
                                            if (data != null) {
                                                try {
                                                    File tFile = new File(tPath);
                                                    if (!tFile.exists()) {
                                                        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tFile));
                                                        outputStream.write(data);
                                                        outputStream.close();
                                                    }
                                                    if (!preLoadedUrls.contains(tEntry.getUrl())) {
                                                        preLoadedUrls.add(tEntry.getUrl());
                                                    }
                                                } catch (Exception ex) {
                                                    AviaLog.e(ex);
                                                }
                                                AviaLog.d("Loading Thumbnail File: " + tEntry.getUrl() + " in " + (System.currentTimeMillis() - timeStart) + " mSecs");
                                            } else {
                                                AviaLog.d("Loading Thumbnail File - Timeout: " + tEntry.getUrl() + " in " + (System.currentTimeMillis() - timeStart) + " mSecs");
                                                continue;
                                            }
                                        } catch (Exception ex) {
                                            AviaLog.e(ex);
                                            continue;
                                        }
                                    }

                                    if (!useCachedSphericalThumbnail) {
                                        Bitmap bMap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        if (bMap1 != null)
                                        {
                                            if (bMap1.getHeight() > 0 && bMap1.getWidth() > 0) {
                                                int width = 1;
                                                try {
                                                    // The tile format "5x4" gives 5 columns and 4 rows;
                                                    // a missing or bad format leaves 1.
                                                    if ((tEntry.getTileFormat() != null) && tEntry.getTileFormat().contains("x")) {
                                                        width = Integer.parseInt(tEntry.getTileFormat().substring(0, tEntry.getTileFormat().indexOf("x")));
                                                    }
                                                } catch (Exception ignored) {
                                                }

                                                int height = 1;
                                                try {
                                                    if ((tEntry.getTileFormat() != null) && tEntry.getTileFormat().contains("x")) {
                                                        height = Integer.parseInt(tEntry.getTileFormat().substring(tEntry.getTileFormat().indexOf("x") + 1));
                                                    }

                                                } catch (Exception ignored) {
                                                }
                                                int tWidth = 0;
                                                if (tEntry.getWidth() > 0) {
                                                    tWidth = tEntry.getWidth() / width;
                                                }
                                                int tHeight = 0;
                                                if (tEntry.getHeight() > 0) {
                                                    tHeight = tEntry.getHeight() / height;
                                                }
                                                if (tWidth > 0 && tHeight > 0) {
                                                    int x = -1;
                                                    int y = -1;

                                                    // this entry's duration also becomes the threshold for the following positions
                                                    tDuration = tEntry.getDurationOfRepresentation();
                                                    long duration = tDuration;
                                                    if (bMap1.getHeight() == tHeight) {
                                                        // For a single-row strip, the tile index is the
                                                        // fraction of the segment times the tiles per row:
                                                        // duration 10000, position 23000 gives 0.3; a width
                                                        // of 800 with 160-pixel tiles gives 5 tiles, so 1.5
                                                        // is cut to 1, and x = 160.
                                                        x = (int) ((tEntry.getPosition() % duration) / (duration * 1.0) * (bMap1.getWidth() / tWidth)) * tWidth;
                                                        y = 0;
                                                    } else if (bMap1.getWidth() >= tWidth && bMap1.getHeight() >= tHeight) {
                                                        // For a grid: duration 20000 over 5x4 tiles gives
                                                        // 1000 ms per tile; position 47500 leaves 7500, so
                                                        // tile 7, lowered to 6, gives x = 1 tile and y = 1
                                                        // tile.
                                                        long bigDuration = duration / (width * height);
                                                        long bigCount = (tEntry.getPosition() / tEntry.getDurationOfRepresentation());
                                                        double mSeconds = tEntry.getPosition() - (bigCount * tEntry.getDurationOfRepresentation());
                                                        double stepValue = ((mSeconds * 1.0) / bigDuration);
                                                        long decodeNum = (long) Math.floor(stepValue);
                                                        if (decodeNum > 0) {
                                                            decodeNum -= 1;
                                                        }
                                                        x = (int) (((decodeNum % width) * tWidth));
                                                        y = (int) (((decodeNum / width) * tHeight));
                                                    }
                                                    if (x > -1 && y > -1) {
                                                        // createBitmap throws when the crop exceeds the
                                                        // sheet; the exception is logged and the position
                                                        // skipped.
                                                        Bitmap bMap = Bitmap.createBitmap(bMap1, x, y, tWidth, tHeight);
                                                        if( (bMap != null) && ((bMap.getWidth() == tWidth) && (bMap.getHeight() == tHeight)) ) {
                                                            ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailPosition_", playerId), position);
                                                            UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_THUMBNAIL, UVPEvent.EVENT_SUB_DATA);
                                                            // The thumbnail carries the original position, while
                                                            // the rounded position is stored.
                                                            Thumbnail thumbnail = new Thumbnail(pos, tWidth, tHeight, bMap);
                                                            event.setData(getInternalMethodKeyTag(), () -> thumbnail);
                                                            sendEventNotification(event);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    AviaLog.e(ex);
                                }
                            } else if (tEntry.getType() == 2 && !useCachedSphericalThumbnail) {
                                try {
                                    // VTT entries use their start index in the file name.
                                    String tPath = Util.concatenate(tempPath, "/", "AVIA_ST_", resourceId, "_", tEntry.getStartIndex());
                                    List<String> preLoadedUrls = (List<String>) ObjectStore.getInstance().get(
                                            Util.concatenate("AVIA.seekThumbnailPreloaded_", playerId)
                                    );
                                    byte[] data = null;
                                    if (preLoadedUrls.contains(tEntry.getUrl())) {
                                        try {
                                            File tFile = new File(tPath);
                                            if (tFile.exists()) {
                                                long slength = tFile.length();
                                                if (slength <= 2147483647) {
                                                    int length = (int) slength;
                                                    data = new byte[length];
                                                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(tFile));
                                                    if (buf.read(data) != length) {
                                                        data = null;
                                                    }
                                                    buf.close();
                                                }
                                            }
                                        } catch (Exception ignored) {
                                            data = null;
                                        }
                                    }

                                    if (data == null) {
                                        try {
                                            boolean isMobile = true;
                                            Object mb = ObjectStore.getInstance().get("AVIA.mobile");
                                            if(mb != null) {
                                                isMobile = (boolean) mb;
                                            }
                                            // The timeout here depends on the mobile flag: 10
                                            // seconds on mobile, 50 otherwise.
                                            long premadeTimeout = isMobile ? 10000 : 50000;
                                            data = loadThumbnailFromUrl(playerId, null, tEntry.getUrl(), premadeTimeout, null);
                                            if (data != null) {
                                                try {
                                                    File tFile = new File(tPath);
                                                    if (!tFile.exists()) {
                                                        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tFile));
                                                        outputStream.write(data);
                                                        outputStream.close();
                                                    }
                                                    if (!preLoadedUrls.contains(tEntry.getUrl())) {
                                                        preLoadedUrls.add(tEntry.getUrl());
                                                    }
                                                } catch (Exception ex) {
                                                    AviaLog.e(ex);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            AviaLog.e(ex);
                                        }
                                    }
                                    if (data != null) {
                                        try {
                                            Bitmap bMap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            if (bMap1 != null)
                                            {
                                                if (bMap1.getHeight() > 0 && bMap1.getWidth() > 0) {
                                                    // VTT entries are cropped with the exact rectangle
                                                    // from the track.
                                                    Bitmap bMap = Bitmap.createBitmap(bMap1, tEntry.getX(), tEntry.getY(), tEntry.getWidth(), tEntry.getHeight());
                                                    if( (bMap != null) && ((bMap.getWidth() == tEntry.getWidth()) && (bMap.getHeight() == tEntry.getHeight())) ) {
                                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailPosition_", playerId), position);
                                                        UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_THUMBNAIL, UVPEvent.EVENT_SUB_DATA);
                                                        event.setData(getInternalMethodKeyTag(), () -> new Thumbnail(pos, tEntry.getWidth(), tEntry.getHeight(), bMap));
                                                        sendEventNotification(event);
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            AviaLog.e(ex);
                                        }
                                    }
                                } catch (Exception ex) {
                                    AviaLog.e(ex);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    AviaLog.e(ex);
                }
            }
        }
    }

    static byte[] decompressResponse(Response response, long timeOut) {
        // The second argument reaches unzipResponse as its byte limit.
        return unzipResponse(response, timeOut);
    }

    public static void reclaimAllocatedMemory(String playerId) {
        // Null resets the allocators of every registered player; otherwise only the given
        // player's.
        if(playerId == null) {
            Object obj = ObjectStore.getInstance().get("AVIA.players");
            if (obj != null) {
                Map<String, VideoPlayer> vPlayerMap = (Map<String, VideoPlayer>)obj;
                for (String id : vPlayerMap.keySet()) {
                    VideoPlayer player = vPlayerMap.get(id);
                    if(player != null) {
                        reclaimAllocatedMemory(player.getPlayerId());
                    }
                }
            }
        } else {
            Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.allocator_", playerId));
            if (obj != null) {
                com.google.android.exoplayer2.upstream.DefaultAllocator allocator = (com.google.android.exoplayer2.upstream.DefaultAllocator) obj;
                allocatorReset(allocator);
            }
        }
    }

	public static void removePlayer(String playerId) {

		// Removes the player from the shared map without releasing it.
		Object players = ObjectStore.getInstance().get("AVIA.players");
		if (players != null) {
			((Map<String, VideoPlayer>) players).remove(playerId);
		}

	}

	/**
	 * Replaces every occurrence, searching again from the start after each replacement, so new
	 * matches formed by a replacement are also replaced: "aab" with "ab" → "b" gives "b".
	 * replaceString must not contain searchString, or the loop keeps finding new matches.
	 */
	public static String replace(String source, String searchString, String replaceString) {
		
		int replaceCharIdx = source.indexOf(searchString);
		while (replaceCharIdx > -1) {
			
			source = concatenate(source.substring(0, replaceCharIdx), replaceString,
				source.substring(replaceCharIdx + searchString.length()));
			replaceCharIdx = source.indexOf(searchString);
			
		}

		return source;
		
	}

	public synchronized static void resetAutoReloadCount(String playerId) {
		// Shares Util's class lock with incrementAutoReloadCount.
		UVPAPI.getInstance().setMetadata(playerId, 406, null);
	}

	public static void saveSelectedTrack(String playerId, int trackType, int selectedTrackIndex,
		boolean userSelected) {

		// Saves the selected track per type in metadata 608.
		VideoPlayer videoPlayer = getPlayer(playerId);
		if (videoPlayer != null) {
			VideoPlayer.VideoData videoData = getVideoData(playerId);
			if (videoData != null) {
				Map<Integer, Integer> map = null;
				// A value at 608 that is not a Map leaves nothing saved.
				if (videoData.getMetadata(608) != null) {
					if (videoData.getMetadata(608) instanceof Map<?, ?>) {
						map = (Map<Integer, Integer>) videoData.getMetadata(608);
					}
				} else {

					map = new HashMap<Integer, Integer>();
					videoData.setMetadata(getInternalMethodKeyTag(), 608, map);

				}

				if (map != null) {
					map.put(trackType, selectedTrackIndex);

					// Deselecting audio (type 1, index -1) reapplies the initially selected audio
					// track when one is stored.
					if (trackType == 1 && selectedTrackIndex == -1) {
						if (ObjectStore.getInstance().get("AVIA.initialAudioSelection_" + playerId) != null) {
							int pendingAudioSelection = videoPlayer.getAudioTrackIndex(
								(Format) ObjectStore.getInstance().get("AVIA.initialAudioSelection_" + playerId));
							if (pendingAudioSelection > -1) {
								videoPlayer.setSelectedTrack(trackType, pendingAudioSelection, userSelected);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Seek parameters are set before seeking; without an internal player no seek happens.
	 */
	public static void seekToInternal(String playerId, long position, SeekParameters playbackParameters, boolean userRequest) {

		VideoPlayer videoPlayer = getPlayer(playerId);
		if (videoPlayer != null) {
			SimpleExoPlayer internalPlayer = videoPlayer.getInternalPlayer();
			if (internalPlayer != null) {
				internalPlayer.setSeekParameters(playbackParameters);
				seekToInternal(playerId, position, userRequest);
			}
		}

	}

	public static void seekToInternal(String playerId, long position, boolean userRequest) {

		AviaLog.d("Seek To: " + position);
		
		// Targets beyond a known duration are clamped to it.
		long playerDuration = UVPAPI.getInstance().getDuration(playerId);
		if (playerDuration > 0 && position > playerDuration) {
			position = playerDuration;
		}

		VideoPlayer videoPlayer = getPlayer(playerId);
		if (videoPlayer != null) {
			videoPlayer.seekTo(position, userRequest);
			// DVR live content stores the seek target in metadata 602.
			if (isDVR(playerId)) {
				VideoPlayer.VideoData videoData = getVideoData(playerId);
				if (videoData != null) {
					if (videoData.getLiveFlag()) {
						videoData.setMetadata(getInternalMethodKeyTag(), 602,
							position);
					}
				}
			}
			if (userRequest) {
				sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_SEEK_DONE));
			}
		}

		// Set after every seek, even when no player exists.
		ObjectStore.getInstance().put("AVIA.postSeekBitrateAdjustment_" + playerId, 4);

	}

	public static void sendAdQuartileEvent(String playerId, int eventType) {
		sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, eventType));
	}

	/**
	 * Publishes content start or end and toggles the audio/captions flag; the contentStart key
	 * marks content as running.
	 */
	public static void sendContentEvent(String playerId, boolean start) {

		if (start) {
			sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_START));
			ObjectStore.getInstance().put("AVIA.contentStart_" + playerId, true);
			VideoPlayer vp = getPlayer(playerId);
			if (vp != null) {
				vp.setSendAudioCaptions(true);
			}
		} else {
			sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END));
			ObjectStore.getInstance().remove("AVIA.contentStart_" + playerId);
			VideoPlayer vp = getPlayer(playerId);
			if (vp != null) {
				vp.setSendAudioCaptions(false);
			}
		}

	}

	public static void sendEventNotification(UVPEvent event) {

		// The done flag is written before publishing so listeners see it: DONE and DESTROY set
		// true, INIT sets false.
		switch (event.getType()) {
			case UVPEvent.EVENT_DONE:
			case UVPEvent.EVENT_DESTROY:
				ObjectStore.getInstance().put("AVIA.playbackDone_" + event.getPlayerId(), true);
				break;
			case UVPEvent.EVENT_INIT:
				ObjectStore.getInstance().put("AVIA.playbackDone_" + event.getPlayerId(), false);
				break;
		}

		EventDistributor.getInstance().publish(event);
	}

	/**
	 * Publishes a progress event and returns the live update count: each live event while the
	 * player state is 3 adds one.
	 */
	public static long sendProgressEvent(UVPEvent uvpEvent, VideoPlayer.VideoData videoData, int playerState, long lastUpdate) {

		long updateSent = lastUpdate;

		if (videoData.getLiveFlag() && playerState == 3) {
			updateSent++;
		}

		// Subtype 30 during ads, 31 otherwise.
		int subtype = 31;
		if (UVPAPI.getInstance().isInAd(uvpEvent.getPlayerId())) {
			subtype = 30;
		}

		uvpEvent.setSubType(getInternalMethodKeyTag(), subtype);

		PlaybackPosition playbackPosition = uvpEvent.getPlaybackPosition();
		if (playbackPosition != null) {
			playbackPosition.setDvrPauseDuration(0);
		}

		sendEventNotification(uvpEvent);

		final VideoPlayer vp = getPlayer(uvpEvent.getPlayerId());
		if (vp != null) {
			// The non-short-circuit '&' evaluates both sides.
			if (vp.isSendAudioCaptions()
				& uvpEvent.getSubType() == UVPEvent.EVENT_SUB_CONTENT) {
				// Audio captions are fetched 500 ms later on the main thread, only after content
				// start.
				if (ObjectStore.getInstance().get("AVIA.contentStart_" + uvpEvent.getPlayerId()) != null) {
					postRunnableDelayed(new Runnable() {
						@Override
						public void run() {
							vp.getAudioCaptions();
						}
					}, 500);
				}
			}
		}

		return updateSent;

	}

	public static void setExoReleaseTimeout(String playerId, SimpleExoPlayer.Builder internalPlayer, long releaseTimeout) {

		try {

			// Looked up by reflection so internal players without setReleaseTimeoutMs still work;
			// any failure becomes a warning, never an exception.
			Method setReleaseTimeout = internalPlayer.getClass().getMethod("setReleaseTimeoutMs", long.class);
			setReleaseTimeout.invoke(internalPlayer, releaseTimeout);

		} catch (Exception ce) {
			PlaybackManager.getInstance().setWarning(playerId, "Not Supported",
				"Exo version does NOT support additional feature", new PlaybackException("Not Supported", null), -1);
		}

	}

	/**
	 * Caps bitrate by resolution: the highest bitrate among tracks no taller than
	 * maximumResolution.
	 */
	public static void setMaximumResolution(String playerId, long maximumResolution) {

		try {
			
			int trackCount = UVPAPI.getInstance().getVideoTrackCount(playerId);
			if (trackCount > 0) {
				long resolutionBitrate = -1;
				if (maximumResolution > 0) {
					for (int i = 0; i < trackCount; i++) {
						TrackFormat format = UVPAPI.getInstance().getVideoTrackFormat(playerId, i);
						if (format != null) {
							if (format.getHeight() > 0) {
								if (format.getHeight() <= maximumResolution) {
									// Tracks of 480p at 1,000,000, 720p at 2,500,000 and 1080p at
									// 5,000,000 with a 720 limit give 2,500,000.
									if (format.getBitrate() > resolutionBitrate) {
										resolutionBitrate = format.getBitrate();
									}
								}
							}
						}
					}
				}

				Object maxBitrate = ObjectStore.getInstance().get("AVIA.maxBitrate_" + playerId);
				if (maxBitrate != null) {
					// If the stored maximum equals the bandwidth factor of that bitrate, nothing
					// changes and maxResolution is not recorded either.
					if ((Long) maxBitrate == Util.getBandwidthFactor(resolutionBitrate)) {
						return;
					}
				}

				AviaLog.d("Setting Selected Bitrate: " + resolutionBitrate);
				if (maximumResolution > 0 && resolutionBitrate > 0) {
					UVPAPI.getInstance().setMaximumBitrate(playerId, resolutionBitrate);
				} else if (maximumResolution < 0) {
					UVPAPI.getInstance().setMaximumBitrate(playerId, -1);
				} else {
					AviaLog.d("No Resolutions specified in Tracks");
				}
			}

			ObjectStore.getInstance().put("AVIA.maxResolution_" + playerId, maximumResolution);
		} catch (Exception e) {

		}
	}

	public static void setPlayer(String playerId, VideoPlayer videoPlayer) {
		// A null ID is ignored.
		if (playerId == null) {
			return;
		}
		
		Map<String, VideoPlayer> map;
		Object playerMap = ObjectStore.getInstance().get("AVIA.players");
		if (playerMap == null) {
			map = new HashMap<>();
			ObjectStore.getInstance().put("AVIA.players", map);
		} else {
			map = (Map<String, VideoPlayer>) playerMap;
		}
		
		// Passing null removes the player.
		if (videoPlayer == null) {
			map.remove(playerId);
		} else {
			map.put(playerId, videoPlayer);
		}
	}

	public static void setPlayerPosition(String playerId, long position) {
		ObjectStore.getInstance().put("AVIA.uvpApi.PlayerPosition_" + playerId, position);
	}

	public static void setPlayerThreadFlag(String playerId, boolean done) {
		ObjectStore.getInstance().put("AVIA.playerDone_" + playerId, done);
	}

	public static void setStartPlayer(String playerId, boolean startPlayer) {
		ObjectStore.getInstance().put("AVIA.resourceProviderRouter.startPlayer_" + playerId, startPlayer);
	}

	public static void setThreadActive(String playerId, String threadKey, boolean active) {
		ObjectStore.getInstance().put("AVIA.videoPlayer.thread_" + threadKey + "_" + playerId, active);
	}

	public static void setVideoData(String playerId, VideoPlayer.VideoData videoData) {
		ObjectStore.getInstance().put("AVIA.videoData_" + playerId, videoData);
	}

	/**
	 * Applies volume to every player: muted sets 0, otherwise the lower of the stored per-player
	 * level and userLevel. Stored 30 and user 50 give 30; stored 70 gives 50.
	 */
	public static void setVolumeLevel(final int userLevel, final boolean isMuted) {
		
		List<VideoPlayer> playerList = PlaybackManager.getInstance().getPlayerList();
		if (playerList != null) {
			synchronized (playerList) { playerList = new ArrayList<>(playerList); }
			float volumeLevel = 0;
			for (VideoPlayer videoPlayer : playerList) {
				try {
					if (isMuted) {
						videoPlayer.setVolume(volumeLevel, volumeLevel);
					} else {
						Object existingVolumeLevel = ObjectStore.getInstance().get("AVIA.volumeLevel_" + videoPlayer.getPlayerId());
						
						if (existingVolumeLevel != null && (Integer) existingVolumeLevel < userLevel) {
							volumeLevel = (Integer) existingVolumeLevel;
						} else {
							volumeLevel = userLevel;
						}
						
						videoPlayer.setVolume(volumeLevel, volumeLevel);
					}
				} catch (Exception e) {
					AviaLog.e("Exception (135): " + e.getMessage(), e);
				}
			}
		}

	}

	public static boolean shouldGatherAdditionalStats(UVPEvent event) {

		boolean result = false;
		if (event.getType() == UVPEvent.EVENT_ERROR) {
			if (event.getError() != null) {
				switch (event.getError().getErrorClass()) {
					case 100:
						result = true;
						break;
				}
			}
		}
		return result;

	}

	public static void startInline(final String packageTag, final String playerId, final UVPInlineInterface uvpInlineInterface, final View videoView) {
		
		// Calls without the current internal key are ignored.
		if (!packageTag.equals(getInternalMethodKeyTag())) {
			return;
		}
		
		AviaLog.d("startInline: " + uvpInlineInterface);

		final VideoPlayer.VideoData videoData = getVideoData(playerId);
		if (videoData != null) {
			// Auto-play starts on the main thread after one second; the handle is stored so
			// stopRunnable can cancel it.
			if (videoData.isAutoPlay()) {
				
				PostRunnable postRunnable = new PostRunnable(new Handler(Looper.getMainLooper()), new Runnable() {
					@Override
					public void run() {
						try {
							uvpInlineInterface.createInstance(playerId, videoView);
							UVPAPI.getInstance().play(playerId, false);
						} catch (Exception e) {
							PlaybackManager.getInstance().setException(playerId, "Playback Error", e.getMessage(),
								new PlaybackException("Playback Error", e), 11);
						}
					}
				});
				postRunnable.getHandler().postDelayed(postRunnable.getRunnable(), 1000);
				
				ObjectStore.getInstance().put("AVIA.playerRunnable_" + playerId, postRunnable);
				
			} else {
				
				PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
					// Starts playback once auto-play is allowed. For an IMAProvider with an ad and
					// a stored position, it waits one second and clears the position first.
					private void startPlayback(String playerId, VideoPlayer.VideoData videoData, UVPInlineInterface uvpInlineInterface, View videoView) {

						ResourceProviderInterface resourceProvider = PlaybackManager.getInstance().getCurrentResourceProvider(playerId);
						if (resourceProvider != null) {
							try {
								
								if (resourceProvider instanceof IMAProvider) {
									if (videoData.getAdFlag() && getPlayerPosition(playerId) > -1) {
										delay(1000);
										setPlayerPosition(playerId, -1);
									}
								}
								
								uvpInlineInterface.createInstance(playerId, videoView);
								UVPAPI.getInstance().play(playerId, false);
								
							} catch (Exception e) {
								PlaybackManager.getInstance().setException(playerId, "Playback Error", e.getMessage(),
									new PlaybackException("Playback Error", e), 11);
							}
						}
					}
					
					@Override
					public void run() {
						
						try {
							
							Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AUTO_PLAY, UVPEvent.EVENT_SUB_PAUSE));
							
							long nowTime = System.currentTimeMillis();
							// Waits in 10 ms steps until auto-play is enabled; it stops when the
							// player's VideoData is replaced or removed.
							while (!videoData.isAutoPlay()) {
								if (Util.getVideoData(playerId) != null && Util.getVideoData(playerId) == videoData) {
									delay(10);
									if ((System.currentTimeMillis() - nowTime) > 5000) {
										nowTime = System.currentTimeMillis();
										AviaLog.d("Waiting for Auto-Play");
									}
								} else {
									return;
								}
							}

							// The waiting time is added to the start time so load timing excludes
							// it.
							PlaybackManager.getInstance().setStartTime(playerId, PlaybackManager.getInstance().getStartTime(playerId) + (System.currentTimeMillis() - nowTime));
							Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AUTO_PLAY, UVPEvent.EVENT_SUB_PLAY));
							
							PostRunnable postRunnable = postRunnable(new Runnable() {
								@Override
								public void run() {
									startPlayback(playerId, videoData, uvpInlineInterface, videoView);
								}
							}, false);
							
							ObjectStore.getInstance().put("AVIA.playerRunnable_" + playerId, postRunnable);

						} catch (Exception e) {
							PlaybackManager.getInstance().setWarning(playerId, "Playback Error", "No Auto Play Error",
								new PlaybackException("Playback Error", e), 51);
						} finally {
							PlaybackManager.getInstance().removeCustomThread(playerId, this);
						}
					}
				}, 10, false, Util.concatenate("AVIA.", "startInline"));
			}
		}

	}

	/**
	 * Starts a player from its VideoData; guard failures return quietly after a log line.
	 */
	public static void startPlayer(String playerId, VideoPlayer.VideoData videoData) throws UVPAPIException {

		try {
			setStartPlayer(playerId, true);
			if (!isStartPlayer(playerId)) {
				AviaLog.d("Exiting Player Start - Player not released");
				return;
			}

			if (videoData == null) {
				AviaLog.d("Exiting Player Start - No Video Data");
				return;
			}

			if (videoData.getContentUri() == null) {
				AviaLog.d("Exiting Player Start - No Content URL");
				return;
			}

			if (videoData.getContentType() == -1) {
				AviaLog.d("Exiting Player Start - Unsupported Content Type");
				return;
			}

			if (!URLUtil.isValidUrl(videoData.getContentUri())) {
				AviaLog.d("Exiting Player Start - Unsupported Content Type");
				return;
			}

			ObjectStore.getInstance().put("AVIA.loadTime_" + playerId, System.currentTimeMillis());

			// DRM types 1 and 2 need API 19; the exception is wrapped in UVPAPIException below.
			int drmType = videoData.getDrm().getType();
			switch (drmType) {
				case 1:
				case 2:
					if (getAPILevel() < 19) {
						throw new PlaybackAssetAccessException("Unsupported DRM Configuration Error",
							null);
					}
					break;
			}

			setVideoData(playerId, videoData);

			videoData.setInitialized(getInternalMethodKeyTag(), false);

			if (getContext(playerId) != null) {

				try {

					if (videoData.getContentUri() != null && videoData.getContentUri().length() > 0) {

						AviaLog.d("Starting Video Player: " + videoData.getContentUri());
						// Stored bitrate limits override those in the VideoData.
						Object startBitrate = ObjectStore.getInstance().get("AVIA.startBitrate_" + playerId);
						if (startBitrate != null) {
							videoData.setStartBitrate((Long) startBitrate);
						}

						Object maxBitrate = ObjectStore.getInstance().get("AVIA.maxBitrate_" + playerId);
						if (maxBitrate != null) {
							videoData.setMaxBitrate((Long) maxBitrate);
						}

						Object minBitrate = ObjectStore.getInstance().get("AVIA.minBitrate_" + playerId);
						if (minBitrate != null) {
							videoData.setMinBitrate((Long) minBitrate);
						}

						Object surfaceHolderObj = ObjectStore.getInstance().get("AVIA.playerSurface_" + playerId);
						if (surfaceHolderObj != null) {

							VideoPlayer.PlayerSurface holder = (VideoPlayer.PlayerSurface) surfaceHolderObj;
							// The surface type decides how startInline is called;
							// SphericalGLSurfaceView is tested first.
							if (holder.getUvpInlineInterface() instanceof UVPInlineInterface && holder.getVideoSurface() instanceof SphericalGLSurfaceView) {
								startInline(getInternalMethodKeyTag(), playerId, holder.getUvpInlineInterface(), (SphericalGLSurfaceView) holder.getVideoSurface());
							} else if (holder.getUvpInlineInterface() instanceof UVPInlineInterface && holder.getVideoSurface() instanceof SurfaceView) {
								startInline(getInternalMethodKeyTag(), playerId, holder.getUvpInlineInterface(), (SurfaceView) holder.getVideoSurface());
							} else if (holder.getUvpInlineInterface() instanceof UVPInlineInterface && holder.getVideoSurface() instanceof TextureView) {
								startInline(getInternalMethodKeyTag(), playerId, holder.getUvpInlineInterface(), (TextureView) holder.getVideoSurface());
							}

							AviaLog.d("Video Player Initialized");
						} else {
							AviaLog.e("No Surface Available for Video Player");
							PlaybackManager.getInstance().setException(playerId, "Playback Error", "No Surface Available",
								new PlaybackException("Playback Error", null), 51);
						}

					} else {
						PlaybackManager.getInstance().setException(playerId, "No URL for Playback", "Video URL Empty",
							new PlaybackException("No URL for Playback", null), 51);
						AviaLog.e("Starting Video Player - Content URI NULL");
					}

				} catch (Exception e) {
					AviaLog.e("startPlayer Exception: " + e.getMessage(), e);
				}

			} else {
				AviaLog.d("Starting Video Player - Context NULL");
			}
			
			// The load time key is also removed by destroy.
			ObjectStore.getInstance().remove("AVIA.loadTime_" + playerId);
			
		} catch (Exception e) {
			throw new UVPAPIException(e);
		}
	}

	/**
	 * Removes the pending callback from its handler; runnables that already ran are not affected.
	 */
	public static void stopRunnable(PostRunnable runnable) {
		try {
			if (runnable != null) {
				if (runnable.getHandler() != null) {
					if (runnable.getHandler() != null) {
						runnable.getHandler().removeCallbacks(runnable.getRunnable());
					}
				}
			}
		} catch (Exception se) {
			AviaLog.e("Stop Runnable Failure: " + se.getMessage(), se);
		}
	}

	// Returns 0 when stored or already present, 1 on failure, 2 when the thumbnail is too large.
	private static int storeThumbnailToPreload(String playerId, String fileUrl, String outDir, long shaHash, long fileSize, OkHttpClient httpClient) {
		
		int result = 0;

		Context context = getContext(playerId);
		if (context != null) {
			
			// The cached list must already be stored; a missing list throws before the try.
			List<String> thumbnailsCached = (List<String>) ObjectStore.getInstance().get("AVIA.seekThumbnailPreloaded_" + playerId);
			if (!thumbnailsCached.contains(fileUrl)) {
				
				try {

					UVPBandwidthMeter bandwidthMeter = null;
					Object bandWidthMeterObject = ObjectStore.getInstance().get("AVIA.bandwidthMeter_" + playerId);
					if (bandWidthMeterObject != null) {
						bandwidthMeter = (UVPBandwidthMeter) bandWidthMeterObject;
					}

					// 10000 or 50000 is passed on as the download time limit.
					long maxSize = 10000;
					Object useLargeSeekThumbnailsObj = ObjectStore.getInstance().get("AVIA.useLargeSeekThumbnail");
					boolean useLargeThumbnails = true;
					if (useLargeSeekThumbnailsObj != null) {
						useLargeThumbnails = (boolean) useLargeSeekThumbnailsObj;
					}

					if (useLargeThumbnails) {
						maxSize = 50000;
					}

					// Files are named outDir/AVIA_ST_<shaHash>_<fileSize>; an existing file
					// returns 0 without downloading.
					String outFileName = Util.concatenate(outDir, "/", "AVIA_ST_", shaHash, "_", fileSize);
					File outFile = new File(outFileName);
					if (!outFile.exists()) {

						if (bandwidthMeter != null) {
							// The bandwidth meter sees the transfer, so thumbnail downloads count
							// in its estimates.
							bandwidthMeter.onTransferStart(null, new DataSpec(Uri.parse(fileUrl)), true);
						}
						byte[] imageBuffer = Util.loadThumbnailFromUrl(playerId, context, fileUrl, maxSize, httpClient);
						if (imageBuffer != null) {

							if (bandwidthMeter != null) {
								bandwidthMeter.onTransferEnd(null, new DataSpec(Uri.parse(fileUrl), 0, imageBuffer.length, null), true);
							}

							// Sheets over 4,000,000 bytes return 2 and drop the player's thumbnail
							// entries.
							if (imageBuffer.length <= 4000000) {
								OutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile));
								outStream.write(imageBuffer);
								outStream.close();
								thumbnailsCached.add(fileUrl);
								AviaLog.d("Preloading '" + fileUrl + "' as '" + outFileName + "'");
							} else {
								result = 2;
								ObjectStore.getInstance().remove("AVIA.thumbnailsEntries_" + playerId);
							}

						} else {
							result = 1;
							if (bandwidthMeter != null) {
								bandwidthMeter.onTransferEnd(null, new DataSpec(Uri.parse(fileUrl)), true);
							}
						}

					}

				} catch (Exception e) {
					result = 1;
				}
			}
		} else {
			result = 1;
		}

		return result;

	}

	/**
	 * "rATE" becomes "Rate"; a one-letter part is upper-cased.
	 */
	private static String toCamelCase(String s) {
		String result = s;
		if (s.length() > 0) {
			if (s.length() > 1) {
				result = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
			} else {
				result = s.toUpperCase();
			}
		}
		return result;
	}

    /**
     * Reads the body of <code>response</code>, un-gzipping it when the content-encoding header says gzip.
     * A <code>contentSize</code> above -1 limits the number of un-gzipped bytes read.
     */
    private static byte[] unzipResponse(Response response, long contentSize) {

        boolean isGzipped = false;
        byte[] rcvMessage = null;
        // Reads the body once; the body is closed on both paths.
        ResponseBody responseBody = response.body();
        try {
            for (String headerName : response.headers().names()) {
                if (headerName.equalsIgnoreCase("content-encoding")) {
                    for (String headerValue : response.headers().values(headerName)) {
                        if (headerValue.toLowerCase().contains("gzip")) {
                            isGzipped = true;
                            break;
                        }
                    }
                    // only the first content-encoding header is considered
                    break;
                }
            }

            if (isGzipped) {
                InputStream in = null;
                GZIPInputStream gzis = null;
                List<Byte> buffbytes = new ArrayList<Byte>();
                int b;
                if (responseBody != null && (in = responseBody.byteStream()) != null) {
                    gzis = new GZIPInputStream(in);
                    do {
                        // Gzip bytes are read one at a time so the byte limit can stop reading at
                        // an exact count, e.g. 1024.
                        b = gzis.read();
                        if (b != -1) {
                            buffbytes.add((byte) b);
                        }
                        if ((contentSize > -1) && (buffbytes.size() == contentSize)) {
                            break;
                        }
                    } while (b != -1);
                    responseBody.close();
                    Byte[] bufferBuffer = buffbytes.toArray(new Byte[0]);
                    rcvMessage = new byte[bufferBuffer.length];
                    int i = 0;
                    for (byte be : bufferBuffer) {
                        rcvMessage[i++] = be;
                    }
                }

            } else {
                if (responseBody != null) {
                    // Plain bodies are read whole, ignoring the limit.
                    rcvMessage = responseBody.bytes();
                    responseBody.close();
                }
            }
        } catch (IOException e) {
            // IOExceptions give null; other exceptions propagate.
            rcvMessage = null;

        }
        return rcvMessage;
    }

    /**
     * Update the <code>data</code> with the <code>stats</code> statistics
     *
     * @param data  The data information
     * @param stats The statistics
     */
    public static void updatePlaybackStatistics(final VideoPlayer.VideoData data, final PlaybackStatistics stats) {
        // Missing statistics become 0; 418 and 422 are copied as they are, null included.
        if ((stats != null) && (data != null)) {
            data.setMetadata(getInternalMethodKeyTag(), 419,
                    (stats.getStatistic(419)==null)?Long.valueOf(0L):stats.getStatistic(419));
            data.setMetadata(getInternalMethodKeyTag(), 416,
                    (stats.getStatistic(416)==null)?Long.valueOf(0L):stats.getStatistic(416));
            data.setMetadata(getInternalMethodKeyTag(), 417,
                    (stats.getStatistic(417)==null)?Long.valueOf(0L):stats.getStatistic(417));
            data.setMetadata(getInternalMethodKeyTag(), 600,
                    (stats.getStatistic(600)==null)?Long.valueOf(0L):stats.getStatistic(600));
            data.setMetadata(getInternalMethodKeyTag(), 601,
                    (stats.getStatistic(601)==null)?Long.valueOf(0L):stats.getStatistic(601));
            data.setMetadata(getInternalMethodKeyTag(), 406,
                    (stats.getStatistic(406)==null)?Long.valueOf(0L):stats.getStatistic(406));
            data.setMetadata(getInternalMethodKeyTag(), 402,
                    (stats.getStatistic(402)==null)?Long.valueOf(0L):stats.getStatistic(402));
            data.setMetadata(getInternalMethodKeyTag(), 403,
                    (stats.getStatistic(403)==null)?Long.valueOf(0L):stats.getStatistic(403));
            data.setMetadata(getInternalMethodKeyTag(), 404,
                    (stats.getStatistic(404)==null)?Long.valueOf(0L):stats.getStatistic(404));
            data.setMetadata(getInternalMethodKeyTag(), 418,
                    (stats.getStatistic(418)==null)?null:stats.getStatistic(418));
            data.setMetadata(getInternalMethodKeyTag(), 422,
                    (stats.getStatistic(422)!=null)?stats.getStatistic(422):null);
        }
    }

    public static void updatePlaybackStatistics(final PlaybackStatistics stats, final VideoPlayer.VideoData data) {
        // The reverse copy moves values without defaults.
        if ((stats != null) && (data != null)) {
            stats.setStatistic(419, data.getMetadata(Integer.valueOf(419)));
            stats.setStatistic(416, data.getMetadata(Integer.valueOf(416)));
            stats.setStatistic(417, data.getMetadata(Integer.valueOf(417)));
            stats.setStatistic(600, data.getMetadata(Integer.valueOf(600)));
            stats.setStatistic(601, data.getMetadata(Integer.valueOf(601)));
            stats.setStatistic(406, data.getMetadata(Integer.valueOf(406)));
            stats.setStatistic(402, data.getMetadata(Integer.valueOf(402)));
            stats.setStatistic(403, data.getMetadata(Integer.valueOf(403)));
            stats.setStatistic(404, data.getMetadata(Integer.valueOf(404)));
            stats.setStatistic(418, data.getMetadata(Integer.valueOf(418)));
            stats.setStatistic(422, data.getMetadata(Integer.valueOf(422)));
        }
    }

    /**
     * Decodes a application/x-www-form-urlencoded string using {@link Constants#CHARSET_ENCODING}
     *
     * @return the newly decoded String, or <code>s</code> itself if decoding fails
     */
    public static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, Constants.CHARSET_ENCODING);
        } catch (Exception e) {
            AviaLog.e("Exception (48): " + e.getMessage(),e);
            return s;
        }
    }

    /**
     * Encodes a string using the application/x-www-form-urlencoded MIME encoding scheme using {@link Constants#CHARSET_ENCODING}
     *
     * @return the newly encoded String, or <code>s</code> itself if encoding fails
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, Constants.CHARSET_ENCODING);
        } catch (Exception e) {
            AviaLog.e("Exception (49): " + e.getMessage(),e);
            return s;
        }
    }

    /**
     * Null input or an already validated configuration gives null, not an empty list.
     */
    public static List<String> validateResourceConfiguration(final String user,
                                                             final ResourceConfiguration config) {
        List<String> errors = null;

        if (config == null) {
            return errors;
        }

        if (config.isValidated()) {
            return errors;
        }

        errors = new ArrayList<>();

        // Validate Basic Configuration

        if (config.getContext() == null) {
            errors.add("Expected Context");
        }

        if (config.getProvider() == 0) {
            errors.add("Expected Resource Provider");
        }

        // Missing values get defaults while types are checked.
        if (config.getMetadata(602) == null) {
            config.setMetadata(602, true);
        } else if (!(config.getMetadata(602) instanceof Boolean)) {
            errors.add("'PLAY_PREROLL' must be Boolean");
        }

        // Provider Specific
        switch (config.getProvider()) {
            // Provider 4 with 602 false sets a missing or negative 607 to 0.
            case 4:
                if (!(boolean) config.getMetadata(602) &&
                        ((config.getMetadata(607) == null) ||
                                ((int) config.getMetadata(607)) <= -1)) {
                    config.setMetadata(607, 0);
                }

                break;

            case 5:
                if (config.getMetadata(678) != null &&
                        !(config.getMetadata(678) instanceof FWResourceConfiguration
                                .FWAdCallbackInterface)) {
                    errors.add("'FW_AD_CALLBACK' must be FWResourceConfiguration.FWAdCallbackInterface");
                }
                if (config.getMetadata(676) == null ||
                        !(config.getMetadata(676) instanceof Map)) {
                    errors.add("'FW_AD_CONFIG' must be Map<String, Boolean>");
                }
                if (config.getMetadata(671) == null ||
                        !(config.getMetadata(671) instanceof String)) {
                    errors.add("'FW_AD_SERVER_URL' must be Boolean");
                }
                if (config.getMetadata(670) == null ||
                        !(config.getMetadata(670) instanceof Activity)) {
                    errors.add("'FW_AD_ACTIVITY' must be Activity");
                }
                if (config.getMetadata(673) == null ||
                        !(config.getMetadata(673) instanceof String)) {
                    errors.add("'FW_AD_PROFILE' must be String");
                }
                if (config.getMetadata(672) == null ||
                        !(config.getMetadata(672) instanceof String)) {
                    errors.add("'FW_AD_NETWORK_ID' must be String");
                }
                if (config.getMetadata(675) == null) {
                    errors.add("'FW_AD_VIDEO_ID' must be String");
                } else {
                    if (!(config.getMetadata(675) instanceof String)) {
                        errors.add("'FW_AD_VIDEO_ID' must be Boolean");
                    }
                }
                if (config.getMetadata(674) != null &&
                        !(config.getMetadata(674) instanceof String)) {
                    errors.add("'FW_AD_SITE_SECTION_ID' must be String");
                }
                if (config.getMetadata(677) == null ||
                        !(config.getMetadata(677) instanceof Long)) {
                    errors.add("'FW_AD_VIDEO_DURATION' must be Long");
                }
                break;

            default:
                break;
        }

        // Optional Attributes
        if (config.getMetadata(640) != null) {
            if (!(config.getMetadata(640) instanceof Boolean)) {
                errors.add("'USE_CUSTOM_PLAYER' must be Boolean");
            }
        } else {
            config.setMetadata(640, false);
        }

        if (config.getMetadata(679) != null) {
            if (!(config.getMetadata(679) instanceof Boolean)) {
                errors.add("'ENABLE_NONCE' must be Boolean");
            }
        } else {
            config.setMetadata(679, false);
        }

        if (config.getMetadata(664) != null) {
            if (!(config.getMetadata(664) instanceof Boolean)) {
                errors.add("'ENABLE_FREEWHEEL_MODE' must be Boolean");
            }
        } else {
            config.setMetadata(664, true);
        }

        if (config.getMetadata(665) != null) {
            if (!(config.getMetadata(665) instanceof Boolean)) {
                errors.add("'RETAIN_TRACKING_SESSION' must be Boolean");
            }
        } else {
            config.setMetadata(665, false);
        }

        if (config.getMetadata(669) != null) {
            if (!(config.getMetadata(669) instanceof Boolean)) {
                errors.add("'CHILD_PROTECTION' must be Boolean");
            }
        } else {
            config.setMetadata(669, false);
        }

        if (config.getMetadata(641) != null) {
            if (!(config.getMetadata(641) instanceof Boolean)) {
                errors.add("'DISABLE_DOLBY_AUDIO' must be Boolean");
            }
        }

        if (config.getMetadata(658) != null) {
            if (!(config.getMetadata(658) instanceof Boolean)) {
                errors.add("'ENABLE_EMBEDDED_CAPTIONS_FOR_NON_LIVE' must be Boolean");
            }
        }

        if (config.getMetadata(659) != null) {
            if (!(config.getMetadata(659) instanceof Boolean)) {
                errors.add("'LIMIT_INNOVID_INTERACTIVITY' must be Boolean");
            } else {
                if ((boolean) config.getMetadata(659)) {
                    AviaLog.w("Limiting Innovid Interactivity");
                }
            }
        } else {
            config.setMetadata(659, false);
        }
        if (config.getMetadata(643) != null) {
            if (!(config.getMetadata(643) instanceof Boolean)) {
                errors.add("'DISABLE_MANIFEST_CACHE' must be Boolean");
            }
        }
        if (config.getMetadata(644) != null) {
            if (!(config.getMetadata(644) instanceof Boolean)) {
                errors.add("'MOBILE' must be Boolean");
            }
        }
        if (config.getMetadata(662) != null) {
            if (!(config.getMetadata(662) instanceof Boolean)) {
                errors.add("'USE_LARGE_SEEK_THUMBNAIL' must be Boolean");
            }
        } else {
            config.setMetadata(662, false);
        }
        if (config.getMetadata(663) != null) {
            if (!(config.getMetadata(663) instanceof String)) {
                errors.add("'LIMIT_PREMIUM_AUDIO' must be String");
            }
        }

        if (config.getMetadata(630) == null) {
            config.setMetadata(630, true);
        } else {
            if (!(config.getMetadata(630) instanceof Boolean)) {
                errors.add("'OMID_AD' must be Boolean");
            }
        }

        if (config.getMetadata(653) != null) {
            if (!(config.getMetadata(653) instanceof Boolean)) {
                errors.add("'HDR_FILTER' must be Boolean");
            }
        }

        if (config.getMetadata(631) != null) {
            if (!(config.getMetadata(631) instanceof ViewGroup)) {
                errors.add("'AD_UI_CONTAINER' must be ViewGroup");
            }
        }
        if (config.getMetadata(635) != null) {
            if (config.getMetadata(635) instanceof List) {
                for (Object overlay : (List) config.getMetadata(635)) {
                    if (!(overlay instanceof View)) {
                        errors.add("'AD_UI_OVERLAYS' must be a List of Views");
                        break;
                    }
                }
            } else {
                errors.add("'AD_UI_OVERLAYS' must be a List of Views");
            }
        }
        if (config.getMetadata(668) != null) {
            if (config.getMetadata(668) instanceof List) {
                for (Object overlay : (List) config.getMetadata(668)) {
                    if (!(overlay instanceof Tracker.Module)) {
                        errors.add("'DISABLED_TRACKERS' list must be a List of Tracker.Module");
                        break;
                    }
                }
            } else if (!(config.getMetadata(668) instanceof Tracker.Module)) {
                errors.add("'DISABLED_TRACKERS' must be Tracker.Module or a List of Tracker.Module");
            }
        }
        if (config.getMetadata(661) == null) {
            config.setMetadata(661, false);
        } else if (!(config.getMetadata(661) instanceof Boolean)) {
            errors.add("'AD_HOLIDAY' must be Boolean");
        }

        if (config.getMetadata(660) == null) {
            config.setMetadata(660, false);
        } else if (!(config.getMetadata(660) instanceof Boolean)) {
            errors.add("'CUSTOM_AD_UI' must be Boolean");
        }
        if (config.getMetadata(639) != null) {
            if (!(config.getMetadata(639) instanceof String)) {
                errors.add("'STREAM_ACTIVITY_MONITOR_ID' must be String");
            }
        }
        if (config.getMetadata(651) != null) {
            if (!(config.getMetadata(651) instanceof String)) {
                errors.add("'AUTH_TOKEN' must be String");
            }
        }
        if (config.getMetadata(632) != null) {
            if (!(config.getMetadata(632) instanceof Boolean)) {
                errors.add("'AUTO_RELOAD' must be Boolean");
            }
        }
        if (config.getMetadata(633) != null) {
            if (!(config.getMetadata(633) instanceof Integer)) {
                errors.add("'AUTO_RELOAD_INTERVAL' must be Integer");
            }
        }
        if (config.getMetadata(631) != null) {
            if (!(config.getMetadata(631) instanceof ViewGroup)) {
                errors.add("'AD_UI_CONTAINER' must be ViewGroup");
            }
        }
        if (config.getMetadata(628) == null) {
            config.setMetadata(628, false);
        } else if (!(config.getMetadata(628) instanceof Boolean)) {
            errors.add("'MUTED_AD_PLAY' must be Boolean");
        }
        if (config.getMetadata(629) == null) {
            config.setMetadata(629, null);
        } else if (!(config.getMetadata(629) instanceof String)) {
            errors.add("'MUTED_AD_SZ_OVERRIDE' must be String");
        }
        if (config.getMetadata(611) == null) {
            config.setMetadata(611, true);
        } else if (!(config.getMetadata(611) instanceof Boolean)) {
            errors.add("'AUTO_PLAY' must be Boolean");
        }
        if (config.getMetadata(623) == null) {
            config.setMetadata(623, false);
        } else if (!(config.getMetadata(623) instanceof Boolean)) {
            errors.add("'ONLINE_DRM_KEYS' must be Boolean");
        }
        if (config.getMetadata(613) == null) {
            config.setMetadata(613, false);
        } else if (!(config.getMetadata(613) instanceof Boolean)) {
            errors.add("'DISABLE_POSTROLL' must be Boolean");
        }
        if (config.getMetadata(400) == null) {
            config.setMetadata(400, false);
        } else if (!(config.getMetadata(400) instanceof Boolean)) {
            errors.add("'LIVE' must be Boolean");
        }
        if (config.getMetadata(650) == null) {
            config.setMetadata(650, false);
        } else if (!(config.getMetadata(650) instanceof Boolean)) {
            errors.add("'DVR' must be Boolean");
        }
        if (config.getMetadata(647) == null) {
            config.setMetadata(647, false);
        } else if (!(config.getMetadata(647) instanceof Boolean)) {
            errors.add("'DRM_KEY_ROTATION' must be Boolean");
        }
        if (config.getMetadata(648) == null) {
            config.setMetadata(648, false);
        } else if (!(config.getMetadata(648) instanceof Boolean)) {
            errors.add("'ENABLE_PRIVACY' must be Boolean");
        }

        // Live content clears 607; 400 was defaulted or type-checked above.
        if ((boolean) config.getMetadata(400)) {
            config.setMetadata(607, null);
        }

        if (config.getMetadata(626) == null) {
            config.setMetadata(626, false);
        } else if (!(config.getMetadata(626) instanceof Boolean)) {
            errors.add("'EXTERNAL_DOWNLOADER' must be Boolean");
        }

        if (config.getMetadata(645) == null) {
            config.setMetadata(645, false);
        } else if (!(config.getMetadata(645) instanceof Boolean)) {
            errors.add("'ENABLE_SEEK_THUMBNAILS' must be Boolean");
        }

        if (config.getMetadata(622) != null) {
            if (!(config.getMetadata(622) instanceof Map)) {
                errors.add("'AD_PARAMS' must be Map<String,String>");
            }
        }

        if (config.getMetadata(103) != null) {
            if (!(config.getMetadata(103) instanceof String)) {
                errors.add("'URL' must be String");
            }
        }
        if (config.getMetadata(110) != null) {
            if (!(config.getMetadata(110) instanceof String)) {
                errors.add("'ID' must be String");
            }
        }
        if (config.getMetadata(107) != null) {
            if (!(config.getMetadata(107) instanceof String)) {
                errors.add("'NAME' must be String");
            }
        }
        if (config.getMetadata(106) != null) {
            if (!(config.getMetadata(106) instanceof String)) {
                errors.add("'TITLE' must be String");
            }
        }
        if (config.getMetadata(100) != null) {
            if (!(config.getMetadata(100) instanceof String)) {
                errors.add("'P_ID' must be String");
            }
        }
        if (config.getMetadata(600) != null) {
            if (!(config.getMetadata(600) instanceof String)) {
                errors.add("'AD_TAG_URL' must be String");
            }
        }
        if (config.getMetadata(105) != null) {
            if (!(config.getMetadata(105) instanceof String)) {
                errors.add("'CLOSED_CAPTION_LANGUAGE' must be String");
            }
        }
        if (config.getMetadata(104) != null) {
            if (!(config.getMetadata(104) instanceof String)) {
                errors.add("'CLOSED_CAPTION_URL' must be String");
            }
        }

        if (config.getMetadata(202) != null) {
            if (!(config.getMetadata(202) instanceof String)) {
                errors.add("'PLATFORM_URL' must be String");
            }
        }

        if (config.isVr360()) {
            if (config.getMetadata(900) == null) {
                config.setMetadata(900, false);
            } else if (!(config.getMetadata(900) instanceof Boolean)) {
                errors.add("'VR360_3D' must be Boolean");
            }
        }

        if (config.getMetadata(604) != null) {
            if (!(config.getMetadata(604) instanceof Integer)) {
                errors.add(
                        "'DRM_TYPE' must be one of DRM_TYPE_STANDARD, "
                                + "DRM_TYPE_PLAYREADY, "
                                + "DRM_TYPE_WIDEVINE, DRM_TYPE_CLEARKEY");
            } else {
                // DRM types 1 and 2 require a URL unless an external downloader is configured.
                boolean isExternalDownload = isExternalDownloader(user);
                if (!isExternalDownload && config.getMetadata(626) == null) {
                    switch ((int) config.getMetadata(604)) {
                        case 1:
                            if ((config.getMetadata(603)) == null) {
                                errors.add("'DRM_URL' required for DRM_WIDEVINE");
                            }

                            break;

                        case 2:
                            if (config.getMetadata(603) == null) {
                                errors.add("'DRM_URL' required for DRM_PLAYREADY");
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        } else {
            config.setMetadata(604, 0);
        }

        if (config.getMetadata(655) != null) {
            if (!(config.getMetadata(655) instanceof Integer)) {
                errors.add(
                        "'FALLBACK_DRM_TYPE' must be one of DRM_TYPE_STANDARD, "
                                + "DRM_TYPE_PLAYREADY, "
                                + "DRM_TYPE_WIDEVINE, DRM_TYPE_CLEARKEY");
            } else {
                boolean isExternalDownload = isExternalDownloader(user);
                if (!isExternalDownload && config.getMetadata(626) == null) {
                    switch ((int) config.getMetadata(655)) {
                        case 1:
                            if ((config.getMetadata(654)) == null) {
                                errors.add("'FALLBACK_DRM_URL' required for DRM_WIDEVINE");
                            }

                            break;

                        case 2:
                            if (config.getMetadata(654) == null) {
                                errors.add("'FALLBACK_DRM_URL' required for DRM_PLAYREADY");
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        } else {
            config.setMetadata(655, 0);
        }

        if (config.getMetadata(605) != null) {
            if (!(config.getMetadata(605) instanceof Map)) {
                errors.add("'DRM_PARAMS' must be Map<String, String>");
            }
        }

        if (config.getMetadata(606) != null) {
            if (!(config.getMetadata(606) instanceof Map)) {
                errors.add("'DRM_HEADERS' must be Map<String, String>");
            }
        }
        if (config.getMetadata(656) != null) {
            if (!(config.getMetadata(656) instanceof Map)) {
                errors.add("'FALLBACK_DRM_PARAMS' must be Map<String, String>");
            }
        }

        if (config.getMetadata(657) != null) {
            if (!(config.getMetadata(657) instanceof Map)) {
                errors.add("'FALLBACK_DRM_HEADERS' must be Map<String, String>");
            }
        }

        if (config.getMetadata(101) != null) {
            if (!(config.getMetadata(101) instanceof String)) {
                errors.add("'MPX_ID' must be String");
            }
        }

        if (config.getMetadata(300) != null) {
            if (!(config.getMetadata(300) instanceof String)) {
                errors.add("'PARTNER' must be String");
            }
        }

        if (config.getMetadata(301) != null) {
            if (!(config.getMetadata(301) instanceof String)) {
                errors.add("'SUBSCRIPTION_LEVEL' must be String");
            }
        }

        if (config.getMetadata(302) != null) {
            if (!(config.getMetadata(302) instanceof String)) {
                errors.add("'SUBSCRIPTION_STATUS' must be String");
            }
        }

        if (config.getMetadata(303) != null) {
            if (!(config.getMetadata(303) instanceof String)) {
                errors.add("'USER_ID' must be String");
            }
        }

        if (config.getMetadata(109) != null) {
            if (!(config.getMetadata(109) instanceof String)) {
                errors.add("'PPID' must be String");
            }
        }

        if (config.getMetadata(601) != null) {
            if (!(config.getMetadata(601) instanceof String)) {
                errors.add("'CUSTOM_PARAMS' must be String");
            }
        }

        if (config.getMetadata(401) == null) {
            config.setMetadata(401, false);
        } else if (!(config.getMetadata(401) instanceof Boolean)) {
            errors.add("'VOLUME_MUTE' must be Boolean");
        }

        if (config.getMetadata(642) == null) {
            config.setMetadata(642, true);
        } else if (!(config.getMetadata(642) instanceof Boolean)) {
            errors.add("'DISABLE_PREMIUM_AUDIO_FOR_ADS' must be Boolean");
        }

        if (config.getMetadata(101) != null) {
            if (!(config.getMetadata(101) instanceof String)) {
                errors.add("'MPX_ID' must be String");
            }
        }

        if (config.getMetadata(607) != null) {
            if (!(config.getMetadata(607) instanceof Integer)) {
                errors.add("'RESUME_POSITION' must be Integer");
            }
        }

        if (config.getMetadata(305) != null) {
            if (!(config.getMetadata(305) instanceof String)) {
                errors.add("'APP_SECTION' must be String");
            }
        }
        if (config.getMetadata(304) != null) {
            if (!(config.getMetadata(304) instanceof String)) {
                errors.add("'NETWORK' must be String");
            }
        }

        if (config.getMetadata(614) != null) {
            if (!(config.getMetadata(614) instanceof Boolean)) {
                errors.add("'CLEAR_LAST_VIDEO_FRAME' must be Boolean");
            }
        }

        if (config.getMetadata(615) != null) {
            if (!(config.getMetadata(615) instanceof Boolean)) {
                errors.add("'OFFLINE_PLAYBACK' must be Boolean");
            }
        }

        if (config.getMetadata(616) != null) {
            if (!(config.getMetadata(616) instanceof Boolean)) {
                errors.add("'OFFLINE_DOWNLOAD' must be Boolean");
            }
        }

        if (config.getMetadata(646) != null) {
            if (!(config.getMetadata(646) instanceof Integer)) {
                errors.add("'CONTENT_TYPE' must be CONTENT_TYPE_HLS or CONTENT_TYPE_DASH");
            }
        }

        if (config.getMetadata(649) != null) {
            if (!(config.getMetadata(649) instanceof String)) {
                errors.add("'SEEK_THUMBNAIL_URL' must be String");
            }
        }

        // Provider Specific Validation
        switch (config.getProvider()) {
            // Provider rules: 1 needs 103, 3 needs one of 100, 103 or 600, 2 needs 100, 4 needs an
            // API key and an ID.
            case 1:
                if (isOffline(config) && (boolean) config.getMetadata(400)) {
                    errors.add("'OFFLINE' is Not supported for Live Content");
                }

                if (config.getMetadata(103) == null) {
                    errors.add("URL is required for URL_PROVIDER");
                }
                break;

            case 3:
                if (isOffline(config) && (boolean) config.getMetadata(400)) {
                    errors.add("'OFFLINE' is Not supported for Live Content");
                }

                if (config.getMetadata(100) == null
                        && config.getMetadata(103) == null
                        && config.getMetadata(600) == null) {
                    errors.add("URL or P_ID or AD_TAG_URL is required for IMA_PROVIDER");
                }
                break;

            case 2:
                if (isOffline(config) && (boolean) config.getMetadata(400)) {
                    errors.add("'OFFLINE' is Not supported for Live Content");
                }
                if (config.getMetadata(100) == null) {
                    errors.add("P_ID is required for PLATFORM_PROVIDER");
                }


                break;

            case 4:
                if (isOffline(config) && (boolean) config.getMetadata(400)) {
                    errors.add("'OFFLINE' is Not supported for Live Content");
                }

                if (config.getMetadata(201) == null) {
                    errors.add("Expected 'API_KEY' for DAI_PROVIDER");
                } else {
                    if (!(config.getMetadata(201) instanceof String)) {
                        errors.add("'API_KEY' must be String");
                    }
                }

                if (config.getMetadata(102) != null) {
                    if (!(config.getMetadata(102) instanceof String)) {
                        errors.add("'DAI_ID' must be String");
                    }
                }

                if (config.getMetadata(111) != null) {
                    if (!(config.getMetadata(111) instanceof String)) {
                        errors.add("'VIDEO_SOURCE_ID' must be String");
                    }
                }


                if (config.getMetadata(634) != null) {
                    if (!(config.getMetadata(634) instanceof Boolean)) {
                        errors.add("'CDN_CHECK' must be Boolean");
                    }
                }

                // Only one of these are required
                if (config.getMetadata(100) == null
                        && config.getMetadata(102) == null) {
                    errors.add("DAI_ID or P_ID is required for DAI_PROVIDER");
                }

                // VIDEO_SOURCE_ID is required for non-live
                if (!(boolean) config.getMetadata(400)
                        && config.getMetadata(111) == null) {
                    errors.add("VIDEO_SOURCE_ID is required for DAI_PROVIDER Non-Live");
                }

                break;

            default:
                break;
        }

        // Validated is set even with errors, so a later call returns null without rechecking.
        config.setValidated(getInternalMethodKeyTag(), true);

        return errors;
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
