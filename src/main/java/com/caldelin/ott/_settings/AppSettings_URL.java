/*
 * Builds the app's endpoint URLs and stores them in public static fields that are null until
 * filled. initializeURL first sets the fixed feed URLs, then picks a base domain from the app
 * mode, then derives the front-door and feature-flag URLs from that domain. setAdUrls runs
 * separately and fills the two sponsor-ad fields. The three get*Param methods map the current
 * device type to the query values used throughout.
 */
package com.caldelin.ott._settings;

import android.content.Context;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;

/**
 * This class manages URLs for API.
 */
public class AppSettings_URL {

    public static String baseUrl;

    /** static urls */
    public static String versionCheckUrl;
    public static String cbsnRundownUrl;
    public static String freewheelFMSUrl;
    public static String videoPushAlertsURL;
    public static String epgLiveUrl;


    /** GAM */
    public static String sponsorAdBaseUrl;
    public static String sponsorAdPlatformParam;

    /** Front Door */
    public static String frontDoorUrl;
    public static String showDoorUrl;
    public static String liveDoorUrl;
    public static String playlistDoorUrl;
    public static String featureFlagUrl;


    public static String baseDomain;
    static void initializeURL (AppSettings.AppMode appMode, Context context) {

        // Must run before the switch, because the CUSTOM case overwrites the cbsnRundownUrl set
        // here; reversing the order would lose that override.
        setupDefaultStaticUrls(context);


        baseDomain = "mobile-feeds";
        switch (appMode) {
            case CUSTOM:
                baseDomain = "incubator6-dev-fly";
                cbsnRundownUrl    = "https://dev-feeds-cbsn.caldelin.com/2.0/rundown/?edition=CBSN-US&partner="+getPartnerParam(context);
                break;
            default:
                break;
        }

        setupUrls(context, baseDomain);
    }

    private static void setupUrls(Context context, String baseDomain) {
        baseUrl = "https://" + baseDomain + ".caldelin.com";
        // For example, on Fire TV this is "platform=android&device=firetv", so frontDoorUrl ends
        // in "/api/v2/ott/main/?app=ott&platform=android&device=firetv".
        String deviceParamStr = "platform=android&device="+getDeviceParam(context);


        frontDoorUrl = baseUrl + "/api/v2/ott/main/?app=ott&"+ deviceParamStr;
        showDoorUrl = baseUrl + "/api/v2/ott/shows/?app=ott&"+deviceParamStr;
        // Unlike the other door URLs, the live door URL also caps the result with limit=30.
        liveDoorUrl = baseUrl + "/api/v2/ott/live/?app=ott&"+deviceParamStr+"&limit=30";
        playlistDoorUrl = baseUrl + "/api/v2/playlists/?app=ott&"+deviceParamStr;

        featureFlagUrl = baseUrl + "/feedfiles/features-ott.json";
    }

    private static void setupDefaultStaticUrls(Context context) {
        versionCheckUrl = "https://feeds-cbsn.caldelin.com/2.1/ott/minversion/";

        cbsnRundownUrl = "https://feeds-cbsn.caldelin.com/2.0/rundown/?edition=CBSN-US&partner="+getPartnerParam(context);
        freewheelFMSUrl = "https://fms.viacomcbs.digital/lookup";

        videoPushAlertsURL = "https://feeds-cbsn.caldelin.com/2.1/rundown/videoPushAlert/?partner="+getPartnerParam(context);

        epgLiveUrl = "https://feeds-cbsn.caldelin.com/2.1/rundown/epg-live?edition=CBSN-US&partner="+getPartnerParam(context);
    }

    public static void setAdUrls(int sponsorAdUnitId, Context context) {

        String deviceParam = getDeviceAppParam(context);

        String sponsorAdPlatform="ott";


        // The ad unit path ends with the "_app" device value, for example ".../ott/firetv_app" on
        // Fire TV.
        sponsorAdBaseUrl = "https://securepubads.g.doubleclick.net/gampad/adx?iu="+sponsorAdUnitId+"/appaw-caldelin/"+sponsorAdPlatform+"/"+deviceParam;
        // The first two pairs are joined with %26, the percent-encoding of '&', while the d_imp
        // pairs use a plain '&'. The device value here tells only Fire TV from everything else, so
        // a Portal device gets "androidtv_app".
        sponsorAdPlatformParam = "%26platform="+sponsorAdPlatform+"%26device="+(CNCDeviceUtil.isFireTV()?"firetv_app":"androidtv_app")+"&d_imp=1&d_imp_hdr=1";
    }

    /**
     * Checks run in order, Fire TV first, then Portal TV, then Portal, and anything else gives
     * "androidtv". A device that passes both isPortalTV and isPortal therefore gets "portaltv".
     */
    public static String getDeviceParam(Context context) {
        String deviceParam = "androidtv";

        if (CNCDeviceUtil.isFireTV()) {
            deviceParam = "firetv";
        } else if (CNCDeviceUtil.isPortalTV(context)) {
            deviceParam = "portaltv";
        } else if (CNCDeviceUtil.isPortal(context)) {
            deviceParam = "portal";
        }

        return deviceParam;
    }

    /**
     * Uses the same check order as getDeviceParam but adds an "_app" suffix to each value.
     */
    public static String getDeviceAppParam(Context context) {
        String deviceParam = "androidtv_app";

        if (CNCDeviceUtil.isFireTV()) {
            deviceParam = "firetv_app";
        } else if (CNCDeviceUtil.isPortalTV(context)) {
            deviceParam = "portaltv_app";
        } else if (CNCDeviceUtil.isPortal(context)) {
            deviceParam = "portal_app";
        }

        return deviceParam;
    }

    /**
     * Returns the same values as getDeviceParam; the feed URLs use them as the partner query
     * value.
     */
    public static String getPartnerParam(Context context) {
        String partnerParam = "androidtv";

        if (CNCDeviceUtil.isFireTV()) {
            partnerParam = "firetv";
        } else if (CNCDeviceUtil.isPortalTV(context)) {
            partnerParam = "portaltv";
        } else if (CNCDeviceUtil.isPortal(context)) {
            partnerParam = "portal";
        }

        return partnerParam;
    }

}
