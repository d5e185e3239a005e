package com.galsavio.android.uvp.player.core.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.galsavio.android.uvp.player.exception.PlaybackDecoderException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackManifestException;
import com.galsavio.android.uvp.player.exception.PlaybackTimeoutException;
import com.galsavio.android.uvp.player.exception.RenditionsUnavailableException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import hb.g_2;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import drm.license.b0_2;
import drm.license.y_2;

import rk.a0_2;
import rk.k_2;
import rk.z_2;

/**
 * Collection of operations that are used for various parts of the SDK during the Playback workflow
 */
@SuppressWarnings("unused")
public final class Util {

    /**
     * @param context Application Context
     * @return deviceID of a device
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        try {
            // Settings.Secure.getString can return null when the value is not set. Callers should
            // not assume a non-null result.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Any failure yields an empty string rather than an exception.
            return "";
        }
    }

    /**
     * @param context Application Context
     * @return display capabilities (UHD and supported HDR types)
     */
    @TargetApi(24)
    private static Map<String, Boolean> getDisplayCapabilities(Context context) {
        Map<String, Boolean> displayCapabilities = new HashMap<>();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    int width = Integer.parseInt("3840");
                    // substring(5) of "3840x2160" is "2160", so the UHD threshold is 3840x2160. A
                    // 2560x1440 mode does not qualify.
                    int height = Integer.parseInt("3840x2160".substring(5));
                    Display.Mode displayMode = display.getMode();
                    // The physical size of the current mode is checked. A UHD panel running a
                    // lower mode is therefore not reported as UHD.
                    if ((displayMode != null) && (displayMode.getPhysicalWidth() >= width) &&
                        (displayMode.getPhysicalHeight() >= height)) {
                        displayCapabilities.put("UHD", true);
                    }
                    Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
                    if (hdrCapabilities != null) {
                        int[] hdrTypes = hdrCapabilities.getSupportedHdrTypes();
                        if (hdrTypes != null) {
                            for (int type : hdrTypes) {
                                String hdrType = null;
                                // These values match the Android Display.HdrCapabilities
                                // constants. Unknown values are skipped rather than stored.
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
        // Only supported features are present, always mapped to true. A missing key means
        // unsupported, and any failure leaves the map empty.
        return displayCapabilities;
    }

    /**
     * @return DRM security level and HDCP level, or null below API 19
     */
    private static Map<String, String> getDrmInfo(int type) {
        // Callers must handle null here, which is distinct from the empty map returned for unknown
        // types.
        if (getAPILevel() < 19) {
            return null;
        }
        y_2 drmSession = null;
        Map<String, String> drmInfo = new HashMap<>();
        try {
            switch (type) {
                case 1:
                    // Types other than 1 and 2 leave through the default branch with an empty map,
                    // before any session is opened.
                    drmSession = y_2.z(g_2.d);
                    break;
                case 2:
                    drmSession = y_2.z(g_2.d);
                    break;
                default:
                    return drmInfo;
            }
            try {
                // A failure reading either property is logged, and the map keeps whatever was read
                // before it.
                drmInfo.put("LEVEL", drmSession.u("securityLevel"));
                drmInfo.put("HDCP", drmSession.u("hdcpLevel"));
            } catch (Exception ignored) {
                AviaLog.e(ignored);
            }

            if (drmSession != null)
                drmSession.release();
        } catch (b0_2 ignored) {
        }
        return drmInfo;
    }

    /**
     * @param videoID VideoId
     * @return UUID specific to a drm type
     */
    public static UUID getDrmUUID(String videoID) {
        // Assumes video data is registered for this ID, since its drm is read without a null
        // check.
        VideoPlayer.VideoData videoData = Util.getVideoData(videoID);
        int drmType = videoData.getDrm().getType();
        switch (drmType) {
            // Drm type 2 maps to PlayReady, 1 to Widevine and 3 to ClearKey. Any other type
            // returns null, so callers must check the result.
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

        // Rules are tried top to bottom and the first match wins. So a message and type that fit
        // several rules always get the earliest code, and reordering lines changes the reported
        // error.
        switch (origin) {
            case 100:
                if (message != null && message.equals("Not Supported") && containsInList(type, 25, 26))
                    return 6260;
                // Only one instanceof branch runs per call. An exception that is an instance of
                // several of these types is handled solely by the first branch it matches.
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
                    // Any ResourceProviderException that matched no rule above ends here. It never
                    // reaches the generic fallback below.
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
                // Fallback for every branch that returned nothing: "Playback Error" with any type
                // gives 6040, and anything else, including a null message, gives 6999.
                if ((message != null) && (message.equals("Playback Error"))) {
                    return 6040;
                }
                return 6999;
        }
        // Any origin other than 100 is not mapped and yields -1, whatever the message or
        // exception.
        return -1;
    }

    /**
     * @param videoID VideoId
     * @return specific event type
     */
    public static int getEventDoneSubType(String videoID) {
        Object criticalError = ObjectStore.getInstance().get(Util.concatenate("AVIA.hadCriticalError_", videoID));
        // The stored flag must be a Boolean or this cast throws. A recorded critical error
        // overrides every other outcome.
        if ((criticalError != null) && ((Boolean) criticalError)) {
            return 9;
        }
        VideoPlayer.VideoData videoData = Util.getVideoData(videoID);
        if (videoData != null) {
            if (videoData.getLiveFlag()) {
                return 2;
            } else {
                try {
                    long duration = UVPAPI.getInstance().getDuration(videoID);
                    if (duration <= 0) {
                        // A non-positive duration means no usable length is known, which is
                        // reported as 11.
                        return 11;
                    }
                    // VOD is treated as finished when the position is within one second of the
                    // end. For example, duration 60000 and position 59200 give 2.
                    if (duration <= (UVPAPI.getInstance().getPosition(videoID) + 1000))
                        return 2;
                } catch (UVPAPIException e) {
                    //ignore
                }
            }
        }
        ResourceConfiguration rc = PlaybackManager.getInstance().getPlayListResource(videoID);
        // Metadata 613 must hold a Boolean when present, or the unboxing cast throws.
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
        // Every path not returned above, including a null video entry or a failed duration lookup,
        // reports 2.
        return 2;

    }

    /**
     * @return HTTPS Client Interface
     */
    public static z_2 getHttpClient(String videoID, boolean intercept) {
        // The default timeout is 60000 ms, with cookies enabled.
        return getHttpClient(videoID, intercept, 60000, true);
    }

    /**
     * @param videoID VideoId
     * @return HTTPS Client Interface
     */
    public static z_2 getHttpClient(String videoID, boolean intercept, long connectionTimeout) {
        return getHttpClient(videoID, intercept, connectionTimeout, true);
    }

    /**
     * @param videoID VideoId
     * @return HTTPS Client Interface
     */
    public static synchronized z_2 getHttpClient(String videoID, boolean intercept, long connectionTimeout, boolean withCookies) {
        // Synchronized so that concurrent callers build clients one at a time. videoID must be
        // non-null because startsWith is called on it.
        z_2 httpClient;
        z_2.a_2 builder;
        // A null pool means the builder keeps its own default, so h() is called only when one is
        // stored.
        k_2 cp = getConnectionPool(videoID);
        // intercept only decides whether a NetworkInterceptor is added. Every other builder
        // setting is identical across branches.
        if (intercept) {
            // IDs with the "AVIA." prefix never get a cookie jar, so withCookies has no effect for
            // them.
            if (!videoID.startsWith("AVIA.")) {
                if (cp != null) {
                    if (withCookies) {
                        builder = new z_2.a_2()
                            .i(getConnectionSpecs())
                            .S(getHttpVersionsForOkHttp(videoID))
                            .g(connectionTimeout, TimeUnit.MILLISECONDS)
                            .T(connectionTimeout, TimeUnit.MILLISECONDS)
                            .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                            .R(5000, TimeUnit.MILLISECONDS)
                            .b(new NetworkInterceptor(videoID))
                            .h(cp)
                            .j(OkHttpCookieJar.getInstance(videoID))
                            .U(false);
                    } else {
                        builder = new z_2.a_2()
                            .i(getConnectionSpecs())
                            .S(getHttpVersionsForOkHttp(videoID))
                            .g(connectionTimeout, TimeUnit.MILLISECONDS)
                            .T(connectionTimeout, TimeUnit.MILLISECONDS)
                            .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                            .R(5000, TimeUnit.MILLISECONDS)
                            .b(new NetworkInterceptor(videoID))
                            .h(cp)
                            .U(false);
                    }
                } else {
                    if (withCookies) {
                        builder = new z_2.a_2()
                            .i(getConnectionSpecs())
                            .S(getHttpVersionsForOkHttp(videoID))
                            .g(connectionTimeout, TimeUnit.MILLISECONDS)
                            .T(connectionTimeout, TimeUnit.MILLISECONDS)
                            .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                            .R(5000, TimeUnit.MILLISECONDS)
                            .b(new NetworkInterceptor(videoID))
                            .j(OkHttpCookieJar.getInstance(videoID))
                            .U(false);
                    } else {
                        builder = new z_2.a_2()
                            .i(getConnectionSpecs())
                            .S(getHttpVersionsForOkHttp(videoID))
                            .g(connectionTimeout, TimeUnit.MILLISECONDS)
                            .T(connectionTimeout, TimeUnit.MILLISECONDS)
                            .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                            .R(5000, TimeUnit.MILLISECONDS)
                            .b(new NetworkInterceptor(videoID))
                            .U(false);
                    }
                }
            } else {
                if (cp != null) {
                    builder = new z_2.a_2()
                        .i(getConnectionSpecs())
                        .S(getHttpVersionsForOkHttp(videoID))
                        .g(connectionTimeout, TimeUnit.MILLISECONDS)
                        .T(connectionTimeout, TimeUnit.MILLISECONDS)
                        .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                        .R(5000, TimeUnit.MILLISECONDS)
                        .b(new NetworkInterceptor(videoID))
                        .h(cp)
                        .U(false);
                } else {
                    builder = new z_2.a_2()
                        .i(getConnectionSpecs())
                        .S(getHttpVersionsForOkHttp(videoID))
                        .g(connectionTimeout, TimeUnit.MILLISECONDS)
                        .T(connectionTimeout, TimeUnit.MILLISECONDS)
                        .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                        .R(5000, TimeUnit.MILLISECONDS)
                        .b(new NetworkInterceptor(videoID))
                        .U(false);
                }
            }
        } else {
            if (!videoID.startsWith("AVIA.")) {
                if (cp != null) {
                    if (withCookies) {
                        builder = new z_2.a_2()
                            .i(getConnectionSpecs())
                            .S(getHttpVersionsForOkHttp(videoID))
                            .g(connectionTimeout, TimeUnit.MILLISECONDS)
                            .T(connectionTimeout, TimeUnit.MILLISECONDS)
                            .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                            .R(5000, TimeUnit.MILLISECONDS)
                            .h(cp)
                            .j(OkHttpCookieJar.getInstance(videoID))
                            .U(false);
                    } else {
                        builder = new z_2.a_2()
                            .i(getConnectionSpecs())
                            .S(getHttpVersionsForOkHttp(videoID))
                            .g(connectionTimeout, TimeUnit.MILLISECONDS)
                            .T(connectionTimeout, TimeUnit.MILLISECONDS)
                            .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                            .R(5000, TimeUnit.MILLISECONDS)
                            .h(cp)
                            .U(false);
                    }
                } else {
                    if (withCookies) {
                        builder = new z_2.a_2()
                            .i(getConnectionSpecs())
                            .S(getHttpVersionsForOkHttp(videoID))
                            .g(connectionTimeout, TimeUnit.MILLISECONDS)
                            .T(connectionTimeout, TimeUnit.MILLISECONDS)
                            .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                            .R(5000, TimeUnit.MILLISECONDS)
                            .j(OkHttpCookieJar.getInstance(videoID))
                            .U(false);
                    } else {
                        builder = new z_2.a_2()
                            .i(getConnectionSpecs())
                            .S(getHttpVersionsForOkHttp(videoID))
                            .g(connectionTimeout, TimeUnit.MILLISECONDS)
                            .T(connectionTimeout, TimeUnit.MILLISECONDS)
                            .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                            .R(5000, TimeUnit.MILLISECONDS)
                            .U(false);
                    }
                }
            } else {
                if (cp != null) {
                    builder = new z_2.a_2()
                        .i(getConnectionSpecs())
                        .S(getHttpVersionsForOkHttp(videoID))
                        .g(connectionTimeout, TimeUnit.MILLISECONDS)
                        .T(connectionTimeout, TimeUnit.MILLISECONDS)
                        .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                        .R(5000, TimeUnit.MILLISECONDS)
                        .h(cp)
                        .U(false);
                } else {
                    builder = new z_2.a_2()
                        .i(getConnectionSpecs())
                        .S(getHttpVersionsForOkHttp(videoID))
                        .g(connectionTimeout, TimeUnit.MILLISECONDS)
                        .T(connectionTimeout, TimeUnit.MILLISECONDS)
                        .l0(connectionTimeout, TimeUnit.MILLISECONDS)
                        .R(5000, TimeUnit.MILLISECONDS)
                        .U(false);
                }
            }
        }

        // This is applied to the built client after the branch choice, so every variant gets it.
        httpClient = builder.d();
        httpClient.D().l(true).m(true);
        return httpClient;
    }

    /**
     * @param videoID VideoId
     * @return HTTPS Client Interface
     */
    public static z_2 getHttpClient(String videoID, boolean intercept, boolean withCookies) {
        // Same 60000 ms default as the two-argument overload, with the cookie choice left to the
        // caller.
        return getHttpClient(videoID, intercept, 60000, withCookies);
    }

    /**
     * @param videoID VideoId
     * @return http versions
     */
    public static String getHttpVersions(String videoID) {
        // "*" is returned only when nothing is stored for this video.
        String httpVersions = "*";
        Object httpversion = ObjectStore.getInstance().get(Util.concatenate("AVIA.httpVersion_", videoID));
        if (httpversion != null) {
            StringBuilder httpversionString = new StringBuilder();
            // The stored value must be a List of String, since the cast is unchecked. Unrecognised
            // entries are dropped, so ["http/1.1","http/2.0"] gives "1.1/2.0".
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
            // If a list is stored but none of its entries are recognised, the result is an empty
            // string, not "*".
            httpVersions = httpversionString.toString();
        }
        return httpVersions;
    }

    /**
     * @param videoID VideoId
     * @return httpversions list
     */
    private static List<a0_2> getHttpVersionsForOkHttp(String videoID) {
        Object httpversion = ObjectStore.getInstance().get(Util.concatenate("AVIA.httpVersion_", videoID));
        if (httpversion != null) {
            List<a0_2> proxyList = new ArrayList<>();
            for (String version : (List<String>) httpversion) {
                a0_2 uvpProxy = null;
                switch (version) {
                    case "http/1.0":
                        uvpProxy = a0_2.HTTP_1_0;
                        break;
                    case "http/1.1":
                        uvpProxy = a0_2.HTTP_1_1;
                        break;
                    case "http/2.0":
                        uvpProxy = a0_2.HTTP_2;
                        break;
                    //other versions not known
                }
                if (uvpProxy != null) {
                    proxyList.add(uvpProxy);
                }
            }

            // An empty or fully unrecognised list falls through to the default rather than
            // returning an empty protocol list.
            if (proxyList.size() > 0) {
                return proxyList;
            }
        }
        // The default offers HTTP/1.1 and HTTP/2 when no usable versions are stored.
        return Arrays.asList(a0_2.HTTP_1_1, a0_2.HTTP_2);
    }

    /**
     * @return InternalMethodKey that is generated by PlaybackManager
     */
    public static String getInternalMethodKeyTag() {
        String internalMethodKey = "";
        Object internalKey = ObjectStore.getInstance().get("AVIA.internalMethodKey");
        if (internalKey != null) {
            // The stored key must be a String. When nothing is stored, an empty string is
            // returned.
            internalMethodKey = (String) internalKey;
        }
        return internalMethodKey;
    }

    /**
     * @param videoID VideoId
     * @return specific liveEdgeOffset
     */
    public static long getLiveEdgeOffset(String videoID) {
        // 40000 is used unless an offset was stored for this video.
        long offset = 40000;
        Object liveEdgeObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.liveEdgeOffset_", videoID));
        if (liveEdgeObject != null) {
            // The stored value must be a Long, or the unboxing cast throws.
            offset = (long) liveEdgeObject;
        }
        return offset;
    }

    /**
     * @param language 2 letter Language Code
     * @return Localized Version of language on device
     */
    public static String getLocalizedLanguage(String language) {
        try {
            String langCode;
            // For example, "en" becomes "eng", and its display name in the default locale becomes
            // "English".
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
            // prepare() throws when this thread already has a Looper. Ignoring that lets the
            // existing Looper be returned instead.
            Looper.prepare();
        } catch (Exception ignored) {
            //Ignore the exception.
        }
        // This is the Looper of the calling thread, either the existing one or the one just
        // prepared.
        return Looper.myLooper();
    }

    /**
     * @param stringText given string
     * @return Finds out the MD5 Hash of the Given String
     */
    public static String getMD5Hash(String stringText) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest;
            // The bytes use the platform default charset, so a non-ASCII input can hash
            // differently across platforms.
            byte[] bytes = stringText.getBytes();
            messageDigest = digest.digest(bytes);
            // Signum 1 keeps the digest positive, so a leading high bit does not produce a minus
            // sign.
            BigInteger number = new BigInteger(1, messageDigest);
            // The hex is zero-padded to 32 uppercase characters, so leading zero bytes are kept.
            return String.format("%032X", number);
        } catch (Exception ignored) {
            // A null input or a missing MD5 provider both end here and return null.
            return null;
        }
    }

    /**
     * @param context Application Context
     * @return list of Media Formats supported by the device
     */
    public static Map<String, List<String>> getMediaCapabilities(Context context) {
        Map<String, List<String>> mcap;
        // API 21 and above use the V21 query, and older levels use the other path.
        if (Util.getAPILevel() >= Build.VERSION_CODES.LOLLIPOP) {
            mcap = getMediaCapabilitiesV21(context);
        } else {
            mcap = getMediaCapabilitiesOther(context);
        }
        return mcap;
    }
}
