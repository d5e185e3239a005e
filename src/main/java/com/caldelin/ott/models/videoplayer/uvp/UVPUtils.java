/*
 * Collects static helpers for the video player: it formats the installed package's last update
 * time as a version string, fits the player into a 16:9 box on the display, builds ad request
 * URLs, and turns event, video-type and provider codes into text for logs. getPrerollAdsUri is the
 * main path. It first asks the app's tracking manager for client-side ad parameters and, if any
 * come back, reshapes them into a query string; otherwise it fills a fixed ad-server template.
 * Both preroll paths end in handleAdUrlWithPrivacyString, which adds or strips privacy parameters
 * based on stored consent strings and the ConsentManager singleton. The class keeps no mutable
 * state of its own; the correlator values it sets are stored in CNBTrackingInfo.
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo;
import com.caldelin.ott.R;
import com.caldelin.ott.models.managers.ConsentManager;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.utils.Utils;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UVPUtils {

    private static final String TAG = "UVPVideoPlayer";

    public static final int UVP_LOAD_TIMEOUT = 25;
    public static final int CBSN_LIVE_TIMEOUT = 18;

    /**
     * Codes returned by getVideoType: live gives 1, dvr gives 2, vod gives 3 and ads gives 4,
     * while null or any other string gives 0.
     */
    public static final int VIDEO_TYPE_UNKNOWN = 0;
    public static final int VIDEO_TYPE_LIVE = 1;
    public static final int VIDEO_TYPE_DVR = 2;
    public static final int VIDEO_TYPE_VOD = 3;
    public static final int VIDEO_TYPE_ADS = 4;

    /**
     * getVideoType never produces these three combined codes.
     */
    public static final int VIDEO_TYPE_DVR_WITH_ADS = 5;
    public static final int VIDEO_TYPE_VOD_WITH_ADS = 6;
    public static final int VIDEO_TYPE_VOD_WITH_MIDROLL = 7;

    /**
     * Starting bitrates are 300 * 1024 = 307200 for ads and 700 * 1024 = 716800 for content.
     */
    public static final long ADS_STARTING_BITRATE = 300 * 1024;
    public static final long CONTENT_STARTING_BITRATE = 700 * 1024;

    static final String DEFAULT_SUBTITLE_LANGUAGE = "en";
    static final String DEFAULT_USER_ID = "USER";
    static final String DEFAULT_AD_CLICKTHROUGH = "https://www.newsapp.example";

    /**
     * 10 * 100 * 1024 = 1024000, in the same units as the starting bitrates above.
     */
    public static final long MAX_BITRATE_FOR_INLINE = 10 * 100 * 1024;
    /**
     * Appended to the preroll fallback URL only when an advertising id is known; its two bracketed
     * tokens are replaced right after appending.
     */
    private static final String deviceAdParams = "&rdid=[ad_id]&is_lat=[limit_ad_tracking]";

    /**
     * The single %s takes the ad unit name chosen per device family, and each bracketed token is
     * replaced in getPrerollAdsUri.
     */
    private static final String PREROLL_ADURL_FORMAT = "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/ott/%s&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&an=[an]&msid=[msid]";
    /**
     * [timestamp] occurs twice in this template, and String.replace fills both occurrences with
     * the same value.
     */
    private static final String MIDROLL_ADURL_FORMAT = "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/ott/%s&ciu_szs=300x60&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=com.caldelin.ott&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&an=[an]&msid=[msid]&osd=2&frm=0&sdr=1";

    /**
     * Holds a ${PID} token that nothing in this file substitutes.
     */
    static final String DEFAULT_PLATFORM_URI = "https://link.theplatform.com/s/dJ5BDC/${PID}?format=SMIL&Tracking=true&assetType=OnceURL&manifest=m3u";

    /**
     * Compared by isCBSNLiveDVR.
     */
    public static final String MPXREFID_LIVE_DVR =  "78eBaFekjDhTV_FhUjN_WA0joE9eelco";

    /**
     * Compared by isCBSNLive.
     */
    public static final String DAI_ID_CBSN = "Sid4xiTQTkCT1SLu6rjUSQ";

    static final String DAI_ID_CBSSPORTS = "9Lq0ERvoSR-z9AwvFS-xYA";

    static final String DAI_ID_ETLIVE = "xrVrJYTmTfitfXBQfeZByQ";

    public static final String TRACK_CONFIG_URL_ANDROIDTV = "https://feeds.newsapp.example/common/video/appsv2/androidOttTracking.xml";
    public static final String TRACK_CONFIG_URL_FIRETV = "https://feeds.newsapp.example/common/video/appsv2/fireOttTracking.xml";


    /**
     * Reads the package's last update time through PackageManager and formats it as
     * yyyyMMdd.hhmmss, 15 characters in all, using Locale.US so the digits stay ASCII whatever the
     * device locale. On any exception it logs the error and returns the empty initial value, so
     * callers must accept an empty result.
     */
    public static String getVersion(Context context) {
        String lastBuildDate = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(packageInfo.lastUpdateTime);
            int year    = cal.get(Calendar.YEAR);
            int month   = cal.get(Calendar.MONTH) + 1; // add 1 since Jan starts at 0
            int day     = cal.get(Calendar.DATE);
            // No AM/PM marker is written, so a morning time and an afternoon time give the same hh
            // digits.
            int hour    = cal.get(Calendar.HOUR);       // 0-11 format
            int minute  = cal.get(Calendar.MINUTE);
            int second  = cal.get(Calendar.SECOND);

            // Each part is zero-padded on its own, so month 3 gives 03 and minute 7 gives 07,
            // which keeps the width fixed.
            lastBuildDate = String.format(Locale.US, "%04d", year) + String.format(Locale.US, "%02d", month) + String.format(Locale.US, "%02d", day) + "."
                    + String.format(Locale.US, "%02d", hour) + String.format(Locale.US, "%02d", minute) + String.format(Locale.US, "%02d", second);
            LogUtils.d(TAG, "getVersion = " + lastBuildDate);
        } catch (Exception e) {
            LogUtils.e(TAG, "getVersion exception: " + e.getMessage(), e);
        }
        return lastBuildDate;
    }


    // largest 16:9 size that fits the display
    static String setScreenSize(Context context)  {
        // Worked example: a 1920x1200 display gives newH = 1080, which fits, so the result is
        // 1920x1080. A 2560x1080 display gives newH = 1440, which is too tall, so width becomes 16
        // * 1080 / 9 = 1920 and the result is again 1920x1080. Integer division truncates, so a
        // side can fall a pixel short of an exact 16:9.
        int width = CNCDeviceUtil.getDisplaySize(context).x;
        int height = CNCDeviceUtil.getDisplaySize(context).y;
        LogUtils.d(TAG, "setScreenSize original screen width=" + width + ", height=" + height);
        int newH = 9 * width / 16;
        if (newH > height) { // wide
            width = 16 * height / 9;
        } else {             // tall
            height = newH;
        }
        // The size comes back as a WIDTHxHEIGHT string and is not applied to any view here.
        String resolution = width + "x" + height;
        LogUtils.d(TAG, "setScreenSize player size=" + resolution);
        return resolution;
    }

    /**
     * Runs only when CNCDeviceUtil.isPortal is true. It gives the video frame and the surface the
     * same centered size. In portrait it applies the same 16:9 fit as setScreenSize: 1080x1920
     * gives 9 * 1080 / 16 = 607 and a 1080x607 box. In landscape the full display size is kept.
     * Both views' layout params must be FrameLayout.LayoutParams or the cast throws, and a view
     * whose params are null is left untouched.
     */
    static void adjustScreenSize(Context context, SurfaceView videoSurface, FrameLayout frame_video) {
            if (CNCDeviceUtil.isPortal(context)) {  // adjust only for Portal device
                int width = CNCDeviceUtil.getDisplaySize(context).x;
                int height = CNCDeviceUtil.getDisplaySize(context).y;
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int newH = 9 * width / 16;
                    if (newH > height) { // wide
                        width = 16 * height / 9;
                    } else {
                        height = newH;
                    }
                }
                ViewGroup.LayoutParams paramsBg = frame_video.getLayoutParams();
                if (paramsBg != null) {
                    ((FrameLayout.LayoutParams) paramsBg).width = width;
                    ((FrameLayout.LayoutParams) paramsBg).height = height;
                    ((FrameLayout.LayoutParams) paramsBg).gravity = Gravity.CENTER;
                    // Setting the mutated params again is what makes the view take the new size;
                    // changing the fields alone does not request a new layout.
                    frame_video.setLayoutParams(paramsBg);
                }
                ViewGroup.LayoutParams params = videoSurface.getLayoutParams();
                if (params != null) {
                    ((FrameLayout.LayoutParams) params).width = width;
                    ((FrameLayout.LayoutParams) params).height = height;
                    ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
                    videoSurface.setLayoutParams(params);
                }
            }
        }


    /**
     * Returns a map in which freewheel is true or false and adUrl holds the request URL.
     * Client-side parameters from the tracking manager win when present. The fixed template is
     * used when the app, its tracking manager or those parameters are null. pvId becomes vid,
     * verboseId becomes the vguid in cust_params, consentManaged becomes scor, and consentGiven is
     * passed to the privacy handling.
     */
    public static Map<String, String> getPrerollAdsUri(CNBVideoItem videoItem, String pvId, Context context, String verboseId, int consentManaged, int consentGiven ) {
        Map<String, String> adParams = new HashMap<String, String>();
        LogUtils.d(TAG, "getPrerollAdsUri pageviewGuid=" + verboseId + ", duration=" + videoItem.getDuration());
        // Starts as false and is overwritten only on the client-side path.
        adParams.put("freewheel", "false");
        CNBApp app = CNBAppManager.getApp();

        if(app != null && app.getTrackingManager() != null) {
            // Both values are stored before the tracking manager call. The value is the current
            // millisecond count as text, so two requests made in the same millisecond share it.
            String scorId = Long.toString(System.currentTimeMillis());
            CNBTrackingInfo.setRandom_correlator(scorId);
            CNBTrackingInfo.setRandom_scor(scorId);
            // Double-brace initialization creates an anonymous HashMap subclass whose initializer
            // adds shouldPlayPreroll = true.
            HashMap<String, Object> params = new HashMap<  String, Object>() {{
                put("shouldPlayPreroll", true);
            }};
            String customParams = app.getTrackingManager().getClientSideAdsIfAvailable( videoItem, params );
            // Example: a=1;b=2; first loses its last character and becomes a=1;b=2, then every ;
            // turns into &, giving a=1&b=2. The pattern .$ removes whatever the last character is,
            // and the endsWith check ensures it is the semicolon.
            if(customParams != null && customParams.endsWith(";")) {
                customParams = customParams.replaceAll(".$","");  // drop the trailing ';'
            }
            if(customParams != null) { customParams = customParams.replaceAll(";","&"); }
            if (customParams != null ) { // client-side (FreeWheel) ad url is available
                customParams = handleAdUrlWithPrivacyString(customParams, context, consentGiven);
                // vdur and givn are added only when absent, so values already supplied by the
                // tracking manager are kept. The nonce stays a bracketed token here.
                if (!customParams.contains("vdur=")) customParams += "&vdur=" + Long.toString(videoItem.getDuration()); // video duration for the ad request
                if (!customParams.contains("givn=")) {
                    customParams += "&givn=[GOOGLE_INSTREAM_VIDEO_NONCE]";
                }
                adParams.put("freewheel", "true");
                adParams.put( "adUrl", customParams );
                return adParams;
            }
        }
        // Fallback path, reached when there is no app, no tracking manager or no client-side
        // parameters.
        String adId = TrackingUtils.AD_ID;
        String appName = context.getPackageName();
        String adUrl;
        if (CNCDeviceUtil.isFireTV()) {
            adUrl = String.format(PREROLL_ADURL_FORMAT, "caldelin_firetv_app");  // ad unit for FireTV
        } else if (CNCDeviceUtil.isPortalTV(context)) {
            adUrl = String.format(PREROLL_ADURL_FORMAT, "caldelin_portal_tv_app");   // ad unit for Portal TV
        } else {
            adUrl = String.format(PREROLL_ADURL_FORMAT, "caldelin_android_tv_app");   // ad unit for AndroidTV
        }
        String appNameRaw = Utils.getAppName(context);
        // With no advertising id, rdid, is_lat and idtype are left out entirely. is_lat is 1 when
        // limit ad tracking is on and 0 otherwise.
        if (adId != null) { // device advertising id
            adUrl = adUrl + deviceAdParams;
            adUrl = adUrl.replace("[ad_id]",  adId).replace("[limit_ad_tracking]", TrackingUtils.isLimitAdTracking() ? "1" : "0");
            if (CNCDeviceUtil.isFireTV()) adUrl += "&idtype=afai"; // add id type for FireTV and FireStick
        }
        adUrl += "&vid="+ pvId;
        adUrl += "&scor=" + consentManaged;

        // verboseId, not pvId, becomes the vguid inside cust_params.
        adUrl = adUrl + addCustomParamsToVideo(verboseId);
        // Each String.replace swaps every occurrence of its token, so all template tokens are
        // filled before the privacy handling sees the URL.
        adUrl = adUrl.replace("[referrer_url]", "com.caldelin.ott");
        adUrl = adUrl.replace("[description_url]", "https%3A%2F%2Fwww.newsapp.example%2F");
        adUrl = adUrl.replace("[msid]", appName);
        adUrl = adUrl.replace("[an]", appNameRaw);
        adUrl = adUrl.replace("[timestamp]", Long.valueOf(System.currentTimeMillis()).toString());
        // Privacy handling runs after the tokens are filled and before vdur and givn. On this path
        // those two are appended unconditionally, unlike on the client-side path.
        adUrl = handleAdUrlWithPrivacyString(adUrl, context, consentGiven);
        adUrl += "&vdur=" + Long.toString(videoItem.getDuration()); // video duration for the ad request
        adUrl += "&givn=[GOOGLE_INSTREAM_VIDEO_NONCE]";
        LogUtils.d(TAG, "getPrerollAdsUri adUrl = " + adUrl);

        adParams.put( "adUrl", adUrl );
        return adParams;
    }

    /**
     * Builds a midroll request from the midroll template in the same way as the preroll fallback,
     * but returns only the URL. It skips privacy handling, vdur and givn, and takes the app name
     * from the app_name string resource instead of Utils.getAppName.
     */
    private static String getMidrollAdsUri( CNBVideoItem videoItem, String pvId, Context context, String verboseId, int consentManaged ) {
        String adId = TrackingUtils.AD_ID;
        String adUrl;
        if (CNCDeviceUtil.isFireTV()) {
            adUrl = String.format(MIDROLL_ADURL_FORMAT, "caldelin_firetv_app");  // ad unit for FireTV
        } else if (CNCDeviceUtil.isPortalTV(context)) {
            adUrl = String.format(MIDROLL_ADURL_FORMAT, "caldelin_portal_tv_app");   // ad unit for Portal TV
        } else {
            adUrl = String.format(MIDROLL_ADURL_FORMAT, "caldelin_android_tv_app");   // ad unit for AndroidTV
        }
        // add ad id
        if (adId != null) {
            adUrl = adUrl.replace("[ad_id]", adId).replace("[limit_ad_tracking]", TrackingUtils.isLimitAdTracking() ? "1" : "0");
            if (CNCDeviceUtil.isFireTV()) adUrl += "&idtype=afai"; // add id type for FireTV and FireStick
        }
        adUrl += "&vid="+ pvId;
        adUrl += "&scor=" + consentManaged;
        adUrl += addCustomParamsToVideo(verboseId); // add user guid
        adUrl = adUrl.replace("[referrer_url]", "com.caldelin.com");
        adUrl = adUrl.replace("[description_url]", "https%3A%2F%2Fwww.newsapp.example%2F");
        adUrl = adUrl.replace("[msid]",context.getPackageName());
        adUrl = adUrl.replace("[an]", context.getString(R.string.app_name));
        adUrl = adUrl.replace("[timestamp]", Long.valueOf(System.currentTimeMillis()).toString());
        return adUrl;
    }

    // insert guid and ad id into ad url for 3rd party to track video
    private static String addCustomParamsToVideo(String pvId) {
        LogUtils.d(TAG, "addCustomParamsToVideo Lat=" + TrackingUtils.isLimitAdTracking() );
        // Builds one cust_params value whose inner pairs are percent-encoded (%3D for =, %26 for
        // &) so they stay inside that single value. For example, id abc with ad id X gives
        // &cust_params=vguid%3Dabc%26ifa%3DX. The ifa pair is left out when limit ad tracking is
        // on or no ad id is known. Callers pass their verboseId, and it is inserted unencoded.
        String cpv = "&cust_params=vguid%3D" + pvId;
        if (!TrackingUtils.isLimitAdTracking() && TrackingUtils.AD_ID != null) {
            cpv = cpv + "%26ifa%3D" + TrackingUtils.AD_ID;
        }

        LogUtils.d(TAG, "  -- Final custom ad param in URL=" + cpv);
        return cpv;
    }

    /**
     * Matches exact lowercase strings only, so LIVE or Live returns VIDEO_TYPE_UNKNOWN, as null
     * does.
     */
    public static int getVideoType(String type) {
        if (type == null) return UVPUtils.VIDEO_TYPE_UNKNOWN;
        if (type.equals("live")) {
            return UVPUtils.VIDEO_TYPE_LIVE;
        } else if (type.equals("vod")) {
            return UVPUtils.VIDEO_TYPE_VOD;
        } else if (type.equals("dvr")) {
            return UVPUtils.VIDEO_TYPE_DVR;
        } else if (type.equals("ads")) {
            return UVPUtils.VIDEO_TYPE_ADS;
        }
        return UVPUtils.VIDEO_TYPE_UNKNOWN;
    }

    /**
     * Null-safe exact match; only DAI_ID_CBSN itself gives true.
     */
    public static boolean isCBSNLive(String mpxRefId) {
        return ((mpxRefId != null) && (mpxRefId.equals(DAI_ID_CBSN)));
    }

    public static boolean isCBSNLiveDVR(String mpxRefId) {
        return ((mpxRefId != null) && (mpxRefId.equals(MPXREFID_LIVE_DVR)));
    }

    /**
     * Example: EVENT_AD with EVENT_SUB_START gives type/subtype=EVENT_AD/EVENT_SUB_START, and any
     * unmatched code prints as UNKNOWN(n).
     */
    public static String getEventString(int type, int subtype) {
        return "type/subtype=" + eventTypeToString(type) + "/" + eventSubtypeToString(subtype);
    }

    /**
     * Adds or removes the GPP, US privacy, GDPR and NPA parameters of an ad url.
     * @param adTagUrl ad url to update
     * @param context used to read the stored privacy strings
     * @param adConsentGiven consent flag; 1 requests non-personalized ads
     * @return adUrl string to be used in the ad SDK
     */
    private static String handleAdUrlWithPrivacyString(String adTagUrl, Context context, int adConsentGiven) {
        String adUrl = adTagUrl;
        // A non-empty GPP section id selects the GPP branch. Otherwise the method tries US
        // privacy, then GDPR, and then decides on npa.
        String gppSid = Utils.getGPPSID(context);
        if(gppSid != null && !gppSid.isEmpty())
        {
            String gppValue =  Utils.getGPPString(context) + "_" +gppSid;
            // Each key is appended when missing; when the key already exists, its {gpp_sid} or
            // {gpp_string} placeholder is filled instead. The gpp value joins the stored GPP
            // string and the section id with an underscore, so string S with id 7 gives S_7.
            if (!adUrl.contains("gpp_sid=")) { adUrl += "&gpp_sid="+gppSid; } else { adUrl = adUrl.replace("{gpp_sid}",gppSid); }
            if (!adUrl.contains("gpp=")) { adUrl += "&gpp="+gppValue; } else { adUrl = adUrl.replace("{gpp_string}",gppValue);} // GPP switch gpp value
            // rdp=1 is appended without checking for an existing rdp key.
            if (ConsentManager.getInstance().getConsent_marketing() == ConsentManager.CONSENT_NOT_GIVEN) {
                adUrl += "&rdp=1";
            }
            // remove the other privacy params when GPP is used
            if (adUrl.contains("_fw_us_privacy")) { adUrl = adUrl.replace("&_fw_us_privacy={privacy}",""); }
            // These removals match only the unfilled placeholder forms, so a parameter that
            // already carries a real value stays in the URL. The npa removal matches only &npa=
            // followed by adConsentGiven.
            if (adUrl.contains("us_privacy")) { adUrl = adUrl.replace("&us_privacy={privacy}",""); }
            if (adUrl.contains("_fw_gdpr_consent")) { adUrl = adUrl.replace("&_fw_gdpr_consent={gdpr_consent}",""); }
            if (adUrl.contains("_fw_gdpr")) { adUrl = adUrl.replace("&_fw_gdpr=1",""); }
            if (adUrl.contains("npa")) { adUrl = adUrl.replace("&npa="+Integer.toString(adConsentGiven),""); }
        } else { // Removing GPP and keeping US privacy, GDPR, NPA
            // Only the unfilled {gpp_sid} and {gpp_string} forms are removed.
            if (adUrl.contains("gpp_sid")) { adUrl = adUrl.replace("&gpp_sid={gpp_sid}",""); }
            if (adUrl.contains("gpp=")) { adUrl = adUrl.replace("&gpp={gpp_string}",""); }

            String usPrivacy = Utils.getUSPrivacyString(context);
            // A US privacy string that is null, blank or exactly 1--- is skipped and GDPR is tried
            // instead. A usable one fills {privacy} or is appended, and the GDPR placeholders are
            // then removed.
            if( usPrivacy != null && !usPrivacy.isBlank() && !usPrivacy.equals("1---")) {//ccpa
                if (!adUrl.contains("_fw_us_privacy")) { adUrl += "&_fw_us_privacy=" + usPrivacy; } else { adUrl = adUrl.replace("{privacy}", usPrivacy); }

                if (adUrl.contains("_fw_gdpr_consent")) { adUrl = adUrl.replace("&_fw_gdpr_consent={gdpr_consent}",""); }
                if (adUrl.contains("_fw_gdpr")) { adUrl = adUrl.replace("&_fw_gdpr=1",""); }

            } else {
                // With a non-blank GDPR string, an existing _fw_gdpr key has its {gdpr_consent}
                // filled; otherwise _fw_gdpr=1 and the consent are both appended, and the US
                // privacy placeholders are removed. The _fw_gdpr check also matches
                // _fw_gdpr_consent. With no GDPR string the URL's privacy parameters stay as they
                // are.
                String gdprConsent = Utils.getGdprConsentString(context);
                if(gdprConsent != null && !gdprConsent.isBlank()) {
                    if (adUrl.contains("_fw_gdpr")) {
                        adUrl = adUrl.replace("{gdpr_consent}", gdprConsent);
                    } else { adUrl += "&_fw_gdpr=1&_fw_gdpr_consent=" + gdprConsent; }
                    // Clean up other params
                    if (adUrl.contains("_fw_us_privacy")) { adUrl = adUrl.replace("&_fw_us_privacy={privacy}",""); }
                    if (adUrl.contains("us_privacy")) { adUrl = adUrl.replace("&us_privacy={privacy}",""); }
                }
            }
            // contains("npa") matches that text anywhere in the URL, so any existing npa parameter
            // prevents the append.
            if((ConsentManager.getInstance().getConsent_marketing() == ConsentManager.CONSENT_NOT_GIVEN || adConsentGiven == 1) && !adUrl.contains("npa")) {
                adUrl += "&npa=1"; // non-personalized ads when marketing consent is off or flagged
            }
        }

        return adUrl;
    }


    /**
     * Maps UVPEvent type constants to their names for logs. An unmatched code becomes UNKNOWN(n),
     * so a type with no case here still prints.
     */
    private static String eventTypeToString(int type) {
        switch (type) {
            case UVPEvent.EVENT_AD:
                return "EVENT_AD";
            case UVPEvent.EVENT_CONTENT:
                return "EVENT_CONTENT";
            case UVPEvent.EVENT_ID3:
                return "EVENT_ID3";
            case UVPEvent.EVENT_PROGRESS:
                return "EVENT_PROGRESS";
            case UVPEvent.EVENT_TRACK:
                return "EVENT_TRACK";
            case UVPEvent.EVENT_LOAD:
                return "EVENT_LOAD";
            case UVPEvent.EVENT_INIT:
                return "EVENT_INIT";
            case UVPEvent.EVENT_CLOSED_CAPTION:
                return "EVENT_CLOSED_CAPTION";
            case UVPEvent.EVENT_ERROR:
                return "EVENT_ERROR";
            case UVPEvent.EVENT_DONE:
                return "EVENT_DONE";
            case UVPEvent.EVENT_RESIZE:
                return "EVENT_RESIZE";
            case UVPEvent.EVENT_USER:
                return "EVENT_USER";
            case UVPEvent.EVENT_BITRATE_SWITCH:
                return "EVENT_BITRATE_SWITCH";
            case UVPEvent.EVENT_STATE_CHANGE:
                return "EVENT_STATE_CHANGE";
            case UVPEvent.EVENT_DESTROY:
                return "EVENT_DESTROY";
            case UVPEvent.EVENT_VR360:
                return "EVENT_VR360";
            case UVPEvent.EVENT_RESUME:
                return "EVENT_RESUME";
            case UVPEvent.EVENT_BASE_PLAYER:
                return "EVENT_BASE_PLAYER";
            case UVPEvent.EVENT_AUTO_RELOAD:
                return "EVENT_AUTO_RELOAD";
            case UVPEvent.EVENT_VIDEO_METADATA:
                return "EVENT_VIDEO_METADATA";
            case UVPEvent.EVENT_PLATFORM_METADATA:
                return "EVENT_PLATFORM_METADATA";
            case UVPEvent.EVENT_CONFIGURATIONS:
                return "EVENT_CONFIGURATIONS";
            case UVPEvent.EVENT_TRACKERS:
                return "EVENT_TRACKERS";
            case UVPEvent.EVENT_INTERNAL:
                return "EVENT_INTERNAL";
            case UVPEvent.EVENT_BUFFER:
                return "EVENT_BUFFER";
            case UVPEvent.EVENT_RESOURCE_PROVIDER:
                return "EVENT_RESOURCE_PROVIDER";
            case UVPEvent.EVENT_AD_POD:
                return "EVENT_AD_POD";
            case UVPEvent.EVENT_AUTO_PLAY:
                return "EVENT_AUTO_PLAY";
            case UVPEvent.EVENT_PLAYLIST:
                return "EVENT_PLAYLIST";
            case UVPEvent.EVENT_MANIFEST:
                return "EVENT_MANIFEST";
            case UVPEvent.EVENT_OFFLINE:
                return "EVENT_OFFLINE";
            case UVPEvent.EVENT_CDN:
                return "EVENT_CDN";
            case UVPEvent.EVENT_DURATION:
                return "EVENT_DURATION";
            case UVPEvent.EVENT_STAT:
                return "EVENT_STAT";
            case UVPEvent.EVENT_PREVIEW:
                return "EVENT_PREVIEW";
            case UVPEvent.EVENT_DEBUG:
                return "EVENT_DEBUG";
            case UVPEvent.EVENT_CONTROL:
                return "EVENT_CONTROL";
            case UVPEvent.EVENT_CUSTOM:
                return "EVENT_CUSTOM";
            default:
                return "UNKNOWN(" + type + ")";
        }
    }

    /**
     * Same scheme for subtypes, with UNKNOWN(n) as the fallback.
     */
    private static String eventSubtypeToString(int subtype) {
        switch (subtype) {
            case UVPEvent.EVENT_SUB_NONE:
                return "EVENT_SUB_NONE";
            case UVPEvent.EVENT_SUB_START:
                return "EVENT_SUB_START";
            case UVPEvent.EVENT_SUB_END:
                return "EVENT_SUB_END";
            case UVPEvent.EVENT_SUB_PLAY:
                return "EVENT_SUB_PLAY";
            case UVPEvent.EVENT_SUB_PAUSE:
                return "EVENT_SUB_PAUSE";
            case UVPEvent.EVENT_SUB_SEEK:
                return "EVENT_SUB_SEEK";
            case UVPEvent.EVENT_SUB_STOP:
                return "EVENT_SUB_STOP";
            case UVPEvent.EVENT_SUB_DATA:
                return "EVENT_SUB_DATA";
            case UVPEvent.EVENT_SUB_READY:
                return "EVENT_SUB_READY";
            case UVPEvent.EVENT_SUB_ERROR:
                return "EVENT_SUB_ERROR";
            case UVPEvent.EVENT_SUB_AUTO:
                return "EVENT_SUB_AUTO";
            case UVPEvent.EVENT_SUB_NO_ERROR:
                return "EVENT_SUB_NO_ERROR";
            case UVPEvent.EVENT_SUB_FOREGROUND:
                return "EVENT_SUB_FOREGROUND";
            case UVPEvent.EVENT_SUB_BACKGROUND:
                return "EVENT_SUB_BACKGROUND";
            case UVPEvent.EVENT_SUB_CUEPOINTS_READY:
                return "EVENT_SUB_CUEPOINTS_READY";
            case UVPEvent.EVENT_SUB_AD_FIRST_QUARTILE:
                return "EVENT_SUB_AD_FIRST_QUARTILE";
            case UVPEvent.EVENT_SUB_AD_MIDPOINT:
                return "EVENT_SUB_AD_MIDPOINT";
            case UVPEvent.EVENT_SUB_AD_THIRD_QUARTILE:
                return "EVENT_SUB_AD_THIRD_QUARTILE";
            case UVPEvent.EVENT_SUB_CREDITED:
                return "EVENT_SUB_CREDITED";
            case UVPEvent.EVENT_SUB_SKIP:
                return "EVENT_SUB_SKIP";
            case UVPEvent.EVENT_SUB_CLICK:
                return "EVENT_SUB_CLICK";
            case UVPEvent.EVENT_SUB_SEEK_AUTO_PLAY:
                return "EVENT_SUB_SEEK_AUTO_PLAY";
            case UVPEvent.EVENT_SUB_CHECK:
                return "EVENT_SUB_CHECK";
            case UVPEvent.EVENT_SUB_PREPARE:
                return "EVENT_SUB_PREPARE";
            case UVPEvent.EVENT_SUB_RESET:
                return "EVENT_SUB_RESET";
            case UVPEvent.EVENT_SUB_RELOAD:
                return "EVENT_SUB_RELOAD";
            case UVPEvent.EVENT_SUB_FIRST_FRAME:
                return "EVENT_SUB_FIRST_FRAME";
            case UVPEvent.EVENT_SUB_MUTED_AD_PLAY:
                return "EVENT_SUB_MUTED_AD_PLAY";
            case UVPEvent.EVENT_SUB_SEEK_DONE:
                return "EVENT_SUB_SEEK_DONE";
            case UVPEvent.EVENT_SUB_CONTENT:
                return "EVENT_SUB_CONTENT";
            case UVPEvent.EVENT_SUB_PERIOD:
                return "EVENT_SUB_PERIOD";
            case UVPEvent.EVENT_SUB_MUTE:
                return "EVENT_SUB_MUTE";
            case UVPEvent.EVENT_SUB_FULLSCREEN:
                return "EVENT_SUB_FULLSCREEN";
            case UVPEvent.EVENT_SUB_CACHE:
                return "EVENT_SUB_CACHE";
            default:
                return "UNKNOWN(" + subtype + ")";
        }
    }

    /**
     * Labels ResourceConfiguration provider types for logs; any other value gives UNKNOWN
     * PROVIDER.
     */
    public static String getProviderName(int providerType) {
        switch (providerType) {
            case ResourceConfiguration.NO_PROVIDER:  return "NO PROVIDER";
            case ResourceConfiguration.URL_PROVIDER:  return "URL PROVIDER";
            case ResourceConfiguration.PLATFORM_PROVIDER:  return "PLATFORM PROVIDER";
            case ResourceConfiguration.IMA_PROVIDER:  return "IMA PROVIDER";
            case ResourceConfiguration.DAI_PROVIDER:  return "DAI PROVIDER";
            default: return "UNKNOWN PROVIDER";
        }
    }
}
