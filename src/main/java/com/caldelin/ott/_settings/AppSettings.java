/*
 * Holds app-wide settings as static fields and, through initialize, sets the other libraries up
 * from them. initialize builds the URLs in AppSettings_URL for appMode and, when serverOrigin is
 * set, moves their hosts onto it. It then copies the door URLs and the platform into CNBSettings
 * and starts the business-logic app, the web data source, the Adobe config, tracking and casting.
 * appMode and serverOrigin must be set before the first initialize, because the URLs are built
 * from them only once; the URL getters return whatever AppSettings_URL holds at call time.
 */
package com.caldelin.ott._settings;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.adobe.mobile.Config;
import com.caldelin.cbsncommon.dataaccess.CNCDatasourceManager;
import com.caldelin.cbsncommon.dataaccess.CNCDatasourceType;
import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cnbbusinesslogic.CNBSettings;
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppFactoryDefault;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.ott.models.belsario.BelsarioWrapper;
import com.caldelin.ott.models.tracking.TrackingManager;
import com.caldelin.ott.models.videoplayer.VIDEOPLAYER;
import com.caldelin.ott.models.videoplayer.uvp.UVPUtils;

/**
 * App-wide settings of the news app: run mode, player, feed refresh periods and the URLs built by
 * AppSettings_URL. initialize sets up the libraries the screens use (feeds, business logic, tracking).
 */
public class AppSettings {

    public enum AppMode {
        PRODUCTION,
        /** development feeds, player logs on */
        CUSTOM
    }

    /**
     * Read by initialize when it builds the URLs and by the two log switches at the end; a change
     * after initialize affects logging but not the URLs already built.
     */
    public static AppMode appMode = AppMode.PRODUCTION;

    /**
     * Origin (scheme://host[:port]) that takes the place of every feed and API host when set, e.g.
     * a feed server on this machine; read from the system property "caldelin.server".
     */
    public static String serverOrigin = System.getProperty("caldelin.server");

    public static VIDEOPLAYER activeVideoPlayer = VIDEOPLAYER.UVPPLAYER;

    public static final String PLAYER_ID = "caldelinOttPlayer";

    /** feed refresh periods, in seconds (as CNBSettings) */
    public static final long NEWSDOOR_FEED_QUERY_PERIOD = 60;
    public static final long SHOWDOOR_FEED_QUERY_PERIOD = 120;
    public static final long RUNDOWN_FEED_QUERY_PERIOD = 10;
    public static final long PLAYLIST_FEED_QUERY_PERIOD = 120;

    /** after this long hidden (ms), the discovery layer forgets the last selected page */
    public static final long DISCOVERY_LAYER_LAST_SELECTED_PAGE_EXPIRY = 5 * 60 * 1000;

    /** GAM network of the sponsor banners */
    static final int SPONSOR_AD_UNIT_ID = 8264;

    private static final String ONETRUST_APP_ID = "YOUR_ONETRUST_APP_ID";
    private static final String ADOBE_TRACKING_HOST = "YOUR_ADOBE_MEDIA_TRACKING_HOST";

    /**
     * packageName and appInfo are set by initialize and stay null until it has run.
     */
    private static String packageName;
    private static String appInfo;
    /**
     * The application context initialize last ran for. It is compared by identity, so repeat calls
     * for the same application return at once, while a different context object runs the whole
     * setup again.
     */
    private static Context initializedFor;

    /** Once per application: URLs, then the business-logic app, the web data source, tracking and casting. */
    public static synchronized void initialize(Context context) {
        // Taking the application context lets calls made from different activities of one app
        // match initializedFor.
        Context appContext = context.getApplicationContext();
        if (initializedFor == appContext) return;
        initializedFor = appContext;
        packageName = appContext.getPackageName();
        String version = "";
        try {
            version = appContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // If the package lookup fails, version stays empty and appInfo becomes "CaldeLinOTT/ ".
        appInfo = "CaldeLinOTT/" + version + " ";

        // The URLs must exist before pointUrlsAtServer rewrites them and before CNBSettings copies
        // them below, so with serverOrigin set, CNBSettings receives the rewritten door URLs.
        AppSettings_URL.initializeURL(appMode, appContext);
        AppSettings_URL.setAdUrls(SPONSOR_AD_UNIT_ID, appContext);
        if (serverOrigin != null) pointUrlsAtServer();

        CNBSettings.setFrontDoorUrl(AppSettings_URL.frontDoorUrl);
        CNBSettings.setShowDoorUrl(AppSettings_URL.showDoorUrl);
        CNBSettings.setLiveDoorUrl(AppSettings_URL.liveDoorUrl);
        CNBSettings.setPlaylistDoorUrl(AppSettings_URL.playlistDoorUrl);
        // Only a model name starting with "AFT" selects fireTV; every other device reports
        // androidTV.
        CNBSettings.setPlatformName(CNCDeviceUtil.isFireTV() ? CNB_PLATFORM_NAME.fireTV : CNB_PLATFORM_NAME.androidTV);
        // CNBAppManager must be initialized before getApp, since the tracking and feature managers
        // are set up on the app it returns.
        CNBAppManager.initialize(new CNBAppFactoryDefault());
        CNBApp app = CNBAppManager.getApp();
        app.initializeTrackingManager(null);
        app.initializeFeatureManager();

        CNCDatasourceManager.getInstance().setDatasource(CNCDatasourceType.WEB, appContext);
        Config.setContext(appContext);
        TrackingManager.getInstance().initializeSettings(appContext);
        BelsarioWrapper.getInstance().initialize((Application) appContext);
    }

    static String onServer(String url) {
        return serverOrigin == null || url == null ? url : url.replaceFirst("^https?://[^/]+", serverOrigin);
    }

    private static void pointUrlsAtServer() {
        // Only the fields listed here are moved onto serverOrigin, along with the CNBSettings base
        // URL; a URL field added to AppSettings_URL keeps its own host unless it is added here
        // too.
        AppSettings_URL.baseUrl = onServer(AppSettings_URL.baseUrl);
        AppSettings_URL.versionCheckUrl = onServer(AppSettings_URL.versionCheckUrl);
        AppSettings_URL.cbsnRundownUrl = onServer(AppSettings_URL.cbsnRundownUrl);
        AppSettings_URL.freewheelFMSUrl = onServer(AppSettings_URL.freewheelFMSUrl);
        AppSettings_URL.videoPushAlertsURL = onServer(AppSettings_URL.videoPushAlertsURL);
        AppSettings_URL.epgLiveUrl = onServer(AppSettings_URL.epgLiveUrl);
        AppSettings_URL.sponsorAdBaseUrl = onServer(AppSettings_URL.sponsorAdBaseUrl);
        AppSettings_URL.frontDoorUrl = onServer(AppSettings_URL.frontDoorUrl);
        AppSettings_URL.showDoorUrl = onServer(AppSettings_URL.showDoorUrl);
        AppSettings_URL.liveDoorUrl = onServer(AppSettings_URL.liveDoorUrl);
        AppSettings_URL.playlistDoorUrl = onServer(AppSettings_URL.playlistDoorUrl);
        AppSettings_URL.featureFlagUrl = onServer(AppSettings_URL.featureFlagUrl);
        CNBSettings.setBaseCaldeLinURL(onServer(CNBSettings.getBaseCaldeLinURL()));
    }

    public static VIDEOPLAYER getActiveVideoPlayer() {
        return activeVideoPlayer;
    }

    public static String getFrontDoorUrl() {
        return AppSettings_URL.frontDoorUrl;
    }

    public static String getShowDoorUrl() {
        return AppSettings_URL.showDoorUrl;
    }

    public static String getLiveDoorUrl() {
        return AppSettings_URL.liveDoorUrl;
    }

    public static String getPlaylistDoorUrl() {
        return AppSettings_URL.playlistDoorUrl;
    }

    /** UVP tracking configuration of the device kind */
    public static String getTrackingConfig() {
        // The URL is rewritten on each call, so it follows serverOrigin even though
        // pointUrlsAtServer does not touch the UVPUtils constants.
        return onServer(CNCDeviceUtil.isFireTV() ? UVPUtils.TRACK_CONFIG_URL_FIRETV : UVPUtils.TRACK_CONFIG_URL_ANDROIDTV);
    }

    public static String getOneTrustAppId() {
        return ONETRUST_APP_ID;
    }

    /** "CaldeLinOTT/<version> ", put before the User-Agent of feed requests */
    public static String getAppInfo() {
        return appInfo;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAdobeTrackingProtocol() {
        return "https";
    }

    public static String getAdobeTrackingHost() {
        return ADOBE_TRACKING_HOST;
    }

    /** the 24/7 live stream */
    public static String getCbsnSlug() {
        return "cbsn-live";
    }

    public static String getCbsnDaiAssetId() {
        return UVPUtils.DAI_ID_CBSN;
    }

    public static String getCbsnMpxRefId() {
        return UVPUtils.MPXREFID_LIVE_DVR;
    }

    public static String getCbsnIu() {
        // Builds the ad unit path from the sponsor network: with network N it gives
        // "/N/vaw-can/ott/cbsn_live".
        return "/" + SPONSOR_AD_UNIT_ID + "/vaw-can/ott/cbsn_live";
    }

    /**
     * Player and AVIA debug logging follow appMode as it is at call time, so they can change after
     * initialize.
     */
    public static boolean isUvpLogsEnabled() {
        return appMode == AppMode.CUSTOM;
    }

    public static boolean isAviaDebugLogsEnabled() {
        return appMode == AppMode.CUSTOM;
    }
}
