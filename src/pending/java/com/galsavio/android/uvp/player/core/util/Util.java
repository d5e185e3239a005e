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
import http.Request;
import http.Response;

import allocation.BufferAllocator;
import view.AppSettings;

@SuppressWarnings({"PMD.AvoidCatchingGenericException", "PMD.AvoidFileStream"})
public final class Util {

	private static long trackingCount;
	private static long lastGcTime;
	private static long lastCpuUsageCheckTime;

	/**
	 * add Parameter To Url
	 */
	public static String addParameterToUrl(String s, String name, String val, String initialSeparator, String delimiter) {

		// Returns only the fragment to append, not s itself. With name "id", val "5", separator
		// "?" and delimiter "=", "p?" gives "id=5" and "p" gives "?id=5".
		return (s.endsWith(initialSeparator))
				? Util.concatenate(name.trim(), delimiter, val.trim())
				: Util.concatenate(initialSeparator, name.trim(), delimiter, val.trim());
	}

	/**
	 * apply http(s) protocol if one is not found in the passed URL
	 */
	public static String addProtocol(String pId, String urlText) {
		String ret = urlText;
		if (!URLUtil.isNetworkUrl(urlText) && !URLUtil.isFileUrl(urlText)) {
			// A protocol-relative "//host" loses its slashes before the scheme is added. https is
			// used only when the stored flag is true; an absent flag means http.
			ret = urlText.startsWith("//") ? urlText.substring(2) : urlText;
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
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(urlText);
		// The header is added only when the cookie manager returns a non-empty value.
		if (cookies != null && cookies.length() > 0) {
			reqBuilder.addHeader("Cookie", cookies);
		}
	}

	/**
	 * adjust bitrate
	 */
	public static boolean adjustBitrate(String pId) {
		boolean ret = false;
		if (ObjectStore.getInstance().get(Util.concatenate("AVIA.bitrateAdjusted_", pId)) != null) {
			ResourceProviderInterface iResp = PlaybackManager.getInstance().getCurrentResourceProvider(pId);
			if (iResp != null) {
				iResp.adjustBitrate();
				ret = true;
				// The flag is cleared only when a provider existed, so a call without a provider
				// leaves it set for a later call.
				ObjectStore.getInstance().remove(Util.concatenate("AVIA.bitrateAdjusted_", pId));
			}
		}
		return ret;
	}

	/**
	 * adjust header of content
	 */
	private static String adjustHeaderOfContent(String content) {
		String ret = content;
		if (!ret.contains("<?xml")) {
			ret = Util.concatenate("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ret);
		}
		// Everything up to and including the first '>' after "<VAST" is cut off, so the tag's
		// attributes are dropped and a bare "<VAST>" is put in front. If "<VAST" is absent,
		// indexOf returns -1 and the search starts at 0.
		int vastIdx = ret.indexOf("<VAST");
		int startIdx = ret.indexOf(">", vastIdx);
		if (startIdx > -1) {
			int contentLen = ret.length();
			ret = (contentLen > startIdx + 1) ? ret.substring(startIdx + 1) : "";
		}
		ret = Util.concatenate("<VAST>", ret);

		return ret;
	}

	/**
	 * allocator reset
	 */
	public static void allocatorReset(BufferAllocator allocator) {
		if (allocator != null) {
			allocator.reset();
		}
	}

	/**
	 * returns the proxied URL if one was set, otherwise the URL passed in is
	 * returned
	 */
	public static String applyProxy(String pId, String urlText) {
		if (urlText == null) {
			return null;
		}
		String ret = urlText;
		Object o = ObjectStore.getInstance().get(Util.concatenate("AVIA.proxy_", pId));
		if (o != null) {
			String proxy = (String) o;
			// A proxy template without the "{0}" placeholder is ignored and the URL is returned
			// unchanged.
			ret = (proxy.contains("{0}")) ? proxy.replace("{0}", urlText) : urlText;
		}

		return ret;
	}

	/**
	 * apply Substitutions
	 */
	private static String applySubstitutions(String text) {
		String ret = null;

		if (text != null) {
			ret = text;
			// One value is shared by every tag replaced in this call.
			String random = getRandomNumber(12);
			for (String val : Constants.TIMESTAMP_TAGS) {
				if (ret.contains(val)) {
					ret = ret.replace(val, random);
				}
			}
			ret = ret.replace("[CACHEBUSTING]", random);
		}

		return ret;
	}

	/**
	 * whether to cache events. Default is 'false'
	 */
	public static boolean cacheEvents(String pId) {
		ResourceConfiguration rc = PlaybackManager.getInstance().getPlayListResource(pId);
		return (rc != null && rc.getMetadata(615) != null)
				? (Boolean) rc.getMetadata(615)
				: false;
	}

	/**
	 * returns true if the current call stack contains the passed class name
	 */
	public static boolean callStackContains(String val) {
		boolean ret = false;
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		String name;
		for (StackTraceElement elem : stack) {
			name = elem.getClassName();
			// Strips the inner or anonymous class suffix, so "a.B$1" matches "a.B". The match
			// needs the fully qualified name and ignores case.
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
		try {
			String audioUtilsString = Settings.Global.getString(ctx.getContentResolver(), "audio_platform_capabilities");
			JSONObject obj = new JSONObject(audioUtilsString);
			JSONObject audioCaps = obj.getJSONObject("audiocaps");
			JSONObject atmos = audioCaps.getJSONObject("atmos");
			// A missing setting, missing key or unparsable JSON lands in the catch and gives
			// false.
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
		Field[] fields = uiConfig.getClass().getDeclaredFields();
		String name;
		for (Field field : fields) {
			name = field.getName();
			if (name.startsWith("_")) {
				try {
					// Only fields declared on the runtime class itself are visited, not inherited
					// ones. Fields that cannot be set to null keep their value.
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
		UVPEvent e = new UVPEvent(pId, 8, 7);
		e.setData(getInternalMethodKeyTag(), () -> new ClosedCaptionCue());
		sendEventNotification(e);
	}

	/**
	 * close stream
	 */
	public static void closeInputStream(InputStream stream) {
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
		if (list == null) {
			return false;
		}
		int ittrCount, matchCount;
		for (String[] arr : list) {
			matchCount = 0;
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
				return false;
			}
		}
		return false;
	}

	/**
	 * returns true if the list of ints contains the passed integer, otherwise
	 * false
	 */
	public static boolean containsInList(int val, int... lst) {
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
		boolean ret = false;
		if (valA == null) {
			return ret;
		}
		if (valA instanceof List) {
			List valAList = (List) valA;
			// A "*" entry matches any valB. A valA that is not a List never matches.
			if (valAList.contains("*")) {
				return true;
			}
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
		int[] codes = Constants.CONTINUE_PLAYBACK_RESPONSE_CODES;
		if (codes != null && codes.length > 0) {
			for (int code : codes) {
				if (code == responseCode) {
					VideoPlayer.VideoData videoData = getVideoData(pId);
					// The response code must be listed and the current video must be live.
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
		// The delimiter is a regular expression, as String.split takes it. The first part is only
		// lowercased.
		String[] parts = text.split(delim);
		StringBuilder buf = new StringBuilder();
		for (String part : parts) {
			buf.append((buf.length() == 0) ? part.toLowerCase() : toCamelCase(part));
		}
		return buf.toString();
	}

	/**
	 * create and return the application data object
	 */
	public static ApplicationData createApplicationData(ResourceConfiguration resConfig) {
		Object o = ObjectStore.getInstance().get("AVIA.applicationData");
		// A single shared instance is kept in the ObjectStore. Its metadata is overwritten only
		// where the resource supplies a value.
		ApplicationData ret = (o == null) ? new ApplicationData() : (ApplicationData) o;
		if (o == null) {
			ObjectStore.getInstance().put("AVIA.applicationData", ret);
		}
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

		SecureRandom random = new SecureRandom();
		StringBuilder idBuf = new StringBuilder();
		// Builds a 20-character key and replaces any key stored before.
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
		Object obj = ObjectStore.getInstance().get("AVIA.sessionData");
		SessionData ret = (obj == null) ? new SessionData() : (SessionData) obj;
		if (obj == null) {
			ObjectStore.getInstance().put("AVIA.sessionData", ret);
		}
		if (resConfig != null) {
			// Unlike application data, all five values are copied even when null, so earlier
			// values are cleared.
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
		if (entries != null) {
			long start = 0;
			ThumbnailEntry trEntry;
			VTTSeekThumbnailParser.VTTEntry vttEntry;
			String xArray[], value, imgFileName, currImgFileName = null;
			for (VTTSeekThumbnailParser.VTTEntry entry : entries) {
				vttEntry = entry;
				value = vttEntry.getValue();
				// A value of "sprite.jpg#xywh=0,0,160,90" yields the url "sprite.jpg", x 0, y 0,
				// width 160 and height 90.
				int idx = value.indexOf("#xywh=");
				xArray = value.substring(idx + 6).split(",");
				imgFileName = value.substring(0, idx);

				// Entries without exactly four geometry values are skipped and do not advance the
				// start index.
				if (xArray.length == 4) {
					if (!imgFileName.equals(currImgFileName)) {
						// Counts file changes between consecutive entries, not distinct files. The
						// files a, a, b, a give the start indexes 1, 1, 2, 3.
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
		boolean ret = false;
		if (val == null) {
			return ret;
		}
		val = val.toLowerCase();
		// Only the first character decides. Any other input, including an empty string, gives
		// false.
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
		try {
			if (msecs > 0) {
				Thread.sleep(msecs);
			}
		} catch (Exception e) {
			// Returns false when the sleep is interrupted. Zero or negative values return true
			// without sleeping.
			return false;
		}

		return true;
	}

	/**
	 * delete pre-loaded files that were used for thumbnail purposes
	 */
	public static void deletePreloadedThumbnailFiles(final String pId, final long expirationMsecs) {
		// A zero or positive expiration filters by age, and zero matches no file at all. A
		// negative expiration ignores age and matches every file with a thumbnail extension.
		final FilenameFilter fileNameFilter = (expirationMsecs >= 0)
				? (File dir, String name) -> {
					return (expirationMsecs > 0)
							? System.currentTimeMillis() - new File(dir, name).lastModified() > expirationMsecs
							: false;
				} : (File dir, String name) -> {
					for (String ext : Constants.THUMBNAIL_FILE_EXTENSIONS) {
						if (name.endsWith(ext)) {
							return true;
						}
					}
					return false;
				};
		// get the location
		final String path = (String) ObjectStore.getInstance().get("AVIA.temporaryFilePath");
		if (path != null) {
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
						PlaybackManager plMgr = PlaybackManager.getInstance();
						plMgr.setWarning(pId,
								"Cleanup Error",
								e.getMessage(),
								new PlaybackAssetAccessException("Cleanup Error", e),
								-1);
					} finally {
						PlaybackManager plMgr = PlaybackManager.getInstance();
						// Always runs, so the worker thread is unregistered even when the cleanup
						// fails.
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
		// The container is looked up only once per player. Nothing is stored when no match is
		// found, so a later call searches again.
		if (ObjectStore.getInstance().get(Util.concatenate("AVIA.adContainer_", pId)) == null) {
			try {
				View ret = null;
				ViewParent parent = null;
				ViewGroup viewGrp;
				View adView;
				if (view instanceof AppSettings) {
					parent = ((AppSettings) view).getParent();
				} else if (view instanceof SurfaceView) {
					parent = ((SurfaceView) view).getParent();
				} else if (view instanceof TextureView) {
					parent = ((TextureView) view).getParent();
				}
				if (parent instanceof ViewGroup) {
					viewGrp = (ViewGroup) parent;
					// looks for a FrameLayout sibling tagged "ADCONTAINER..."
					for (int j = 0; j < viewGrp.getChildCount(); j++) {
						adView = viewGrp.getChildAt(j);
						if (adView instanceof FrameLayout) {
							if (adView.getTag() != null
									&& adView.getTag() instanceof String) {
								// The first FrameLayout sibling whose String tag starts with
								// "ADCONTAINER", in any case, wins.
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
		long msecs = System.currentTimeMillis();
		if (getPlayer(pId) != null) {
			try {
				VideoPlayer ctpw = getPlayer(pId);
				if (ctpw != null) {
					ctpw.disable();
					ctpw.release();
				}
				AviaLog.d(Util.concatenate("Time to Destroy Player: ", pId, " is ", (System.currentTimeMillis() - msecs), " mSecs"));
			} catch (Exception e) {
				AviaLog.e("Exception (39): " + e.getMessage(), e);
			}
		}
		if (doFinalize) {
			finalize(pId);
		}
		ObjectStore.getInstance().remove(Util.concatenate("AVIA.loadTime_", pId));

		// Pads teardown to at least about 100 ms from the start of this method. For example, if 30
		// ms have passed, it sleeps 70 ms. If over 100 ms have passed, the value is negative and
		// delay() returns at once.
		delay(100 - (System.currentTimeMillis() - msecs));
	}

	/**
	 * do top
	 */
	private static int doTop1(String linux, String findItem1, String findItem2) {
		int ret = -1;
		BufferedReader reader = null;
		try {
			// "$1" and "$2" in the command are placeholders for the two search items.
			linux = linux.replace("$1", findItem1).replace("$2", findItem2);

			Process process = Runtime.getRuntime().exec(linux);
			process.waitFor();

			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					try {
						String[] array = line.split(" ");
						// Only lines of exactly two space-separated tokens, with the first one
						// equal to findItem2, are used. The fraction is truncated, so "12.7" gives
						// 12.
						if (array.length == 2 && array[0].equals(findItem2)) {
							String val = array[1];
							if (val.contains(".")) {
								val = val.substring(0, val.indexOf("."));
							}
							ret = Integer.parseInt(val);
							break;
						}
					} catch (Exception e1) {
						continue;
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			AviaLog.e("Exception (153): " + e.getMessage(), e);
		}

		// Readings above 100 are treated as invalid, the same as not found.
		if (ret > 100) {
			ret = -1;
		}

		return ret;
	}

	/**
	 * top 2 alternate
	 */
	private static int doTop2(String linux, String findItem) {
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
							// Takes the first token of the matching line that ends in '%', so
							// "45%" gives 45.
							if (str.endsWith("%")) {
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
		if (lhs.equals(rhs)) {
			return true;
		}
		if (lhs.getTrackType() != rhs.getTrackType()) {
			return false;
		}
		// Null fields count as empty strings, so null and "" are treated as equal.
		if (!emptyIfNull(lhs.getMimeType()).equals(emptyIfNull(rhs.getMimeType()))) {
			return false;
		}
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
		for (String header : response.headers().names()) {
			if (header.equalsIgnoreCase("set-cookie")) {
				Map<String, String> cookies = new HashMap<>();
				props.put("COOKIE", cookies);
				for (String cookie : response.headers().values(header)) {
					int endIdx = cookie.indexOf(";");
					// Only cookies followed by ';' are kept, and the value is split at the first
					// '='. "a=b; Path=/" stores a -> "b".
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
		// The player is reset and detached before the API unloads it.
		PlaybackManager.getInstance().reset(pId);
		setPlayer(pId, null);
		try {
			UVPAPI.getInstance().unload(pId);
		} catch (UVPAPIException ape) {
			AviaLog.e("Exception (40): " + ape.getMessage(), ape);
		}
	}

}
