/*
 * Holds tracking values as static fields shared across the app. These include fixed site codes,
 * per-device identifiers chosen at start-up, the current page type, site section and site heir
 * slugs, and the advertising id with its limit-tracking flag. initializeTrackingUtils picks the
 * device-dependent values through CNCDeviceUtil checks. Click handlers update the slug fields, and
 * the getters and getCommonTrackingParameters read them back for the vendors. None of these fields
 * is synchronized, and the ad id is written by whichever thread runs the Callable from
 * getAdIdTask.
 */
package com.caldelin.ott.models.tracking;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoTrackingData;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;

public class TrackingUtils {

    private static final String TAG = "TrackingUtils";

    // ***************************** //
    // Tracking Common Fixed Value   //
    // ***************************** //
    public static final String SITE_CODE = "caldelin";
    public static final String SITE_EDITION = "us";
    public static final String SITE_PRIMARY_RSID = "cbsicbsnewsott";

    /**
     * Action of the broadcast sent after every ad-id lookup attempt, whether or not an id was
     * found.
     */
    public static final String BROADCAST_AD_ID_SET = "BROADCAST_AD_ID_SET";

    /**
     * These three are assigned only by setAdobePlatformValues and are null until it runs.
     */
    public static String BRAND_PLATFORM_ID;
    public static String SITE_TYPE;
    public static String MEDIA_PARTNER_ID;

    // comscore
    public static final String COMSCORE_CLIENT_ID = "3005086";
    private static String COMSCORE_APP_NAME;
    /**
     * Remembers the name from the last show or playlist click, so a later click on a general
     * component page can reuse it as the site section.
     */
    private static String sShowPlaylistName;

    // adobe
    public static String sNowPlayingComponentTitle;
    /**
     * A lookup that throws leaves the previous value in place. On the settings path, a missing
     * setting can still overwrite it with null.
     */
    public static String AD_ID; // no need to reset it when it's null
    /**
     * Stays false until a lookup succeeds in reading the flag.
     */
    private static boolean AD_LIMIT_TRACKING;

    // current case slug values
    private static String sCurrentPageType;
    private static String sCurrentSiteSection;
    private static String sCurrentSiteHeir;

    // current vpa sets for Adobe
    private static List<CNBVPAItem> currentVPAItems; // all list

    // kochava
    private static String KOCHAVA_APP_GUID;

    // mux
    private static String MUX_PLAYER_NAME;
    private static String MUX_SUB_PROPERTY_ID;

    /**
     * Each setter runs its own CNCDeviceUtil checks, so the order of the four calls does not
     * change which values are chosen.
     */
    public static void initializeTrackingUtils(Context appContext) {
        setComscoreAppName(appContext);
        setAdobePlatformValues(appContext);
        setMuxPlatformParams(appContext);
        setKochavaParams(appContext);

        TrackingUtils.getAdIdTask(appContext);
    }

    /**
     * isFireTV wins over both portal checks, and either portal check leads to the same pair. Every
     * other device gets the third pair.
     */
    public static void setMuxPlatformParams(Context appContext) {
        if (CNCDeviceUtil.isFireTV()) {
            MUX_PLAYER_NAME = "AviaFireTV";
            MUX_SUB_PROPERTY_ID = "caldelin_amazon_tv_app";
        } else if (CNCDeviceUtil.isPortalTV(appContext) ||
            CNCDeviceUtil.isPortal(appContext)) {
            MUX_PLAYER_NAME = "AviaFbPortal";
            MUX_SUB_PROPERTY_ID = "caldelin_portal_tv_app";
        } else {
            MUX_PLAYER_NAME = "AviaAndroidTV";
            MUX_SUB_PROPERTY_ID = "caldelin_android_tv_app";
        }
    }

    /**
     * Unlike the mux values, the two portal checks give different names here. isPortalTV is tested
     * first, so a device that passes both checks gets the portal-TV name.
     */
    public static void setComscoreAppName(Context appContext) {
        if (CNCDeviceUtil.isFireTV()) {
            COMSCORE_APP_NAME = "CaldeLinFireTV";
        } else if (CNCDeviceUtil.isPortalTV(appContext)) {
            COMSCORE_APP_NAME = "CaldeLinFBPortalTV";
        } else if (CNCDeviceUtil.isPortal(appContext)) {
            COMSCORE_APP_NAME = "CaldeLinFBPortal";
        } else {
            COMSCORE_APP_NAME = "CaldeLinAndroidTV";
        }
    }

    /**
     * Uses the same check order as setComscoreAppName. Both portal branches share one SITE_TYPE
     * but have their own brand and partner ids.
     */
    public static void setAdobePlatformValues(Context appContext) {

        // set BRAND_PLATFORM_ID, SITE_TYPE and MEDIA_PARTNER_ID per device
        if (CNCDeviceUtil.isFireTV()) {

            BRAND_PLATFORM_ID = "caldelin_ott_firetv";
            SITE_TYPE = "firetv ott";
            MEDIA_PARTNER_ID = "caldelin_amazon_tv_app";
        } else if (CNCDeviceUtil.isPortalTV(appContext)) {

            BRAND_PLATFORM_ID = "caldelin_ott_facebook_portal_tv";
            SITE_TYPE = "facebook ott";
            MEDIA_PARTNER_ID = "caldelin_facebook_portal_tv_ott";
        } else if (CNCDeviceUtil.isPortal(appContext)) {

            BRAND_PLATFORM_ID = "caldelin_ott_facebook_portal";
            SITE_TYPE = "facebook ott";
            MEDIA_PARTNER_ID = "caldelin_facebook_portal_ott";
        } else {
            BRAND_PLATFORM_ID = "caldelin_ott_androidtv";
            SITE_TYPE = "androidtv ott";
            MEDIA_PARTNER_ID = "caldelin_android_tv_app";
        }
    }

    /**
     * Only isFireTV is tested, so every other device, portals included, gets the second guid.
     */
    private static void setKochavaParams(Context appContext) {
        if (CNCDeviceUtil.isFireTV()) {
            KOCHAVA_APP_GUID = "kocbs-news-firetv-cjm6m1a";
        } else {
            KOCHAVA_APP_GUID = "kocbs-news-android-tv-20isne";
        }
    }

    public static String getBrandPlatformId() {
        return BRAND_PLATFORM_ID;
    }

    public static String getComscoreAppName() {
        return COMSCORE_APP_NAME;
    }

    public static String getCurrentPageType() {
        return sCurrentPageType;
    }

    /**
     * Setting the page type also overwrites the site section with the same string. Any site
     * section chosen by setTrackingInfoWhenItemClicked therefore lasts only until the next
     * page-type update.
     */
    public static void setCurrentPageType(String currentPageType) {
        // set site section
        setCurrentSiteSection(currentPageType);

        // set current page type
        TrackingUtils.sCurrentPageType = currentPageType;
    }

    public static String getCurrentSiteHeir() {
        return sCurrentSiteHeir;
    }

    public static String getCurrentSiteSection() {
        return sCurrentSiteSection;
    }

    public static List<CNBVPAItem> getCurrentVPAItems() {
        return currentVPAItems;
    }

    public static String getKochavaAppGuid() {
        return KOCHAVA_APP_GUID;
    }

    public static String getMediaPartnerId() {
        return MEDIA_PARTNER_ID;
    }

    public static String getMuxPlayerName() {
        return MUX_PLAYER_NAME;
    }

    public static String getMuxSubPropertyId() {
        return MUX_SUB_PROPERTY_ID;
    }

    /**
     * Returns the text form of a random UUID, a 36-character hyphenated hex string.
     */
    public static String generatePageViewGuid() {

        UUID uuid = UUID.randomUUID();
        if (uuid != null &&
            uuid.toString().length() != 0) {

            return uuid.toString();
        }

        return "";
    }

    /**
     * Seeds a new Random with the current millisecond and takes one int. Masking with
     * Integer.MAX_VALUE clears the sign bit, so the result lies in 0 to 2147483647. For example,
     * -5 (0xFFFFFFFB) becomes 0x7FFFFFFB, which is 2147483643. Two calls within the same
     * millisecond get the same seed and return the same value.
     */
    public static int generateScorValue() {

        long seed = System.currentTimeMillis();
        Random random = new Random(seed);
        int scor = random.nextInt() & Integer.MAX_VALUE;

        return scor;
    }

    /**
     * Set NowPlaying Tracking Slug value when user clicks component
     *
     * @param tabName     what tab is clicked?
     * @param focusedItem component item
     */
    public static void updateNowPlayingComponentTitleOnItemClicking(String tabName, CNBComponentItem focusedItem) {

        if (tabName == null) {
            // return if tabName is null
            return;
        } else if (focusedItem == null) {
            // return if focusedItem is null
            return;
        }

        // The tab is matched against the text of the tabLive enum constant. Every other tab name
        // takes the component title.
        if (tabName.equals(TabMenusUtil.TabMenus.tabLive.toString())) {
            // Live -> componentSlug
            sNowPlayingComponentTitle = focusedItem.getComponentSlug();
        } else {
            // On-Demand & Radio -> componentTitle
            sNowPlayingComponentTitle = focusedItem.getComponentTitle();
        }
    }


    /*
        Updates the site heir, show/playlist name and site section when an item is clicked.
     */
    public static void setTrackingInfoWhenItemClicked(String pageTitle, CNBBaseItem itemBase, String appComponentName) {

        // instanceof is false for null, so a null item also returns here.
        if ((itemBase instanceof CNBRenderableItem) == false) {
            // only renderable items carry tracking info
            return;
        }

        // CHECK pageTitle
        if (PageNavigationManager.findPageNode(pageTitle) == null) {
            // we don't support for undefined site sections
            // return immediately
            return;
        }

        CNBRenderableItem renderableItem = (CNBRenderableItem) itemBase;

        // current SiteHeir
        if (renderableItem instanceof CNBChannelItem) {

            // Channel items set a fixed heir and leave the show or playlist name and the site
            // section unchanged.
            sCurrentSiteHeir = "CBS News Digital Channel";
        } else if (renderableItem instanceof CNBShowlistItem ||
            renderableItem instanceof CNBPlaylistItem) {

            // Playlists keep their item title, while showlists replace it with their show meta
            // name just below.
            sShowPlaylistName = renderableItem.getItemTitle();
            if (renderableItem instanceof CNBShowlistItem) {
                // shows use their meta name
                sShowPlaylistName = ((CNBShowlistItem) renderableItem).getShowMetaName();
            }
            sCurrentSiteHeir = appComponentName;
        } else {
            sCurrentSiteHeir = appComponentName;
            // For other renderable items, the site section changes only when pageTitle contains
            // "component". It takes the show or playlist name from an earlier click, which is null
            // if no such click has happened yet.
            if (pageTitle.contains("component")) {
                // General Component, sitesection is the show/playlist name
                sCurrentSiteSection = sShowPlaylistName;
            }
        }
    }


    /**
     * Only builds the lookup as a Callable and does not run it, so the caller chooses the thread.
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the main thread.
     */
    public static Callable<String> getAdIdTask(final Context appContext) {

        Callable<String> callable = new Callable<String>() {

            @Override
            public String call() {

                if (CNCDeviceUtil.isFireTV()) {

                    try {
                        ContentResolver cr = appContext.getContentResolver();
                        AD_ID = Settings.Secure.getString(cr, "advertising_id");
                        // Settings.Secure.getInt throws SettingNotFoundException when the setting
                        // is absent. In that case the catch logs it, and the AD_ID read on the
                        // line above stays set.
                        AD_LIMIT_TRACKING = (0 != Settings.Secure.getInt(cr, "limit_ad_tracking"));
                        LogUtils.d(TAG, "getAdIdTask adID = " + AD_ID + ", adLimitTracking=" + AD_LIMIT_TRACKING);
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "getAdIdTask", ex);
                    }
                } else {

                    try {

                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                        if (adInfo != null) {

                            AD_ID = adInfo.getId();
                            AD_LIMIT_TRACKING = adInfo.isLimitAdTrackingEnabled();

                            LogUtils.d(TAG, "getAdIdTask adID = " + AD_ID + ", adLimitTracking=" + AD_LIMIT_TRACKING);
                        }
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "getAdIdTask", ex);
                    }
                }

                // The device id is pushed only when an id is known. The broadcast below is sent in
                // every case, so receivers must read AD_ID themselves and may find it null.
                if (AD_ID != null) {
                    CNBTrackingInfo.setDeviceId(AD_ID);
                }

                // Broadcast
                Intent intent = new Intent(BROADCAST_AD_ID_SET);
                appContext.sendBroadcast(intent);

                return AD_ID;
            }
        };

        return callable;
    }

    /**
     * common tracking parameters
     *
     * @return common tracking parameters
     */
    public static Map<String, Object> getCommonTrackingParameters() {

        // Builds a new map on each call from the current field values. siteType, deviceId,
        // brandPlatformId and mediaPartnerId are null before initialization or before the ad-id
        // lookup completes.
        Map<String, Object> commonParams = new HashMap<>();

        commonParams.put("sitePrimaryRsid", TrackingUtils.SITE_PRIMARY_RSID);
        commonParams.put("siteEdition", TrackingUtils.SITE_EDITION);
        commonParams.put("siteCode", TrackingUtils.SITE_CODE);
        commonParams.put("siteType", TrackingUtils.SITE_TYPE);
        commonParams.put("deviceId", TrackingUtils.AD_ID);
        commonParams.put("brandPlatformId", TrackingUtils.BRAND_PLATFORM_ID);

        commonParams.put("mediaPartnerId", TrackingUtils.MEDIA_PARTNER_ID);

        return commonParams;
    }

    /**
     * get page type value assigned in the tracking json file
     *
     * @param pageId page id
     * @return page type
     */
    public static String getPageTypeByPageId(String pageId) {
        // Returns "" when the page has no entry, but null when the page exists and has no
        // "pageType" key.
        Map<String, String> trackingParams = TrackingManager.getInstance().getTrackingParams(pageId);
        String pageTitle = "";

        if (trackingParams != null) {

            pageTitle = trackingParams.get("pageType");
        }
        return pageTitle;
    }

    /**
     * Every value is fixed, and each call returns a new tracking-data object.
     */
    public static CNBVideoTrackingData setCbsnComscoreParams() {

        CNBVideoTrackingData trackingData = new CNBVideoTrackingData();
        CNBVideoTrackingData.Comscore comscore = new CNBVideoTrackingData.Comscore();
        comscore.setC2(TrackingUtils.COMSCORE_CLIENT_ID);
        comscore.setC4("CaldeLin.com");
        comscore.setC6("Live TV-CBSN Live");
        comscore.setNs_st_ge("news");
        trackingData.setComscoreData(comscore);

        return trackingData;
    }

    /**
     * Copies the given items into the list held here, and the getter hands out that same list.
     * Passing null throws from addAll only after the earlier items have been cleared.
     */
    public static void setCurrentVPAItems(List<CNBVPAItem> currentVPAItems) {
        if (TrackingUtils.currentVPAItems == null) {
            TrackingUtils.currentVPAItems = new ArrayList<CNBVPAItem>();
        } else {
            TrackingUtils.currentVPAItems.clear();
        }
        TrackingUtils.currentVPAItems.addAll(currentVPAItems);
    }

    public static boolean isLimitAdTracking() {
        return AD_LIMIT_TRACKING;
    }

    /**
     * setCurrentPageType also calls this, so a page-type update replaces whatever section was set
     * directly.
     */
    public static void setCurrentSiteSection(String siteSection) {
        sCurrentSiteSection = siteSection;
    }
}
