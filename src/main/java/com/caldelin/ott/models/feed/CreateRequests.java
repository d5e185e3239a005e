/*
 * Builds the CNCRequest objects the app sends for its feeds and reads back the local-file names
 * attached to them. createRequest is the shared path: it sets the URL and app info and, only when
 * a file name is given, attaches a userInfo map holding a main name, a sub name and, if supplied,
 * an AssetManager. setupLocalMockfile copies those two names back out of a request, and
 * getLocalMockFileName chooses one of them by comparing two type codes. The ad request alone adds
 * an HTTP method code and a JSON body.
 */
package com.caldelin.ott.models.feed;

import android.content.res.AssetManager;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott._settings.AppSettings_URL;
import com.caldelin.ott.models.tracking.TrackingUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateRequests {
    private static final String TAG = CreateRequests.class.getSimpleName();

    /**
     * Passes a null file name, so the request carries no userInfo. The body is built from nested
     * anonymous HashMaps that JSONObject wraps, and the tracking values are read at call time.
     * "lat" is 1 when TrackingUtils reports limited ad tracking and 0 otherwise.
     */
    public static CNCRequest getFreewheelFMSApi() {
        CNCRequest request = createRequest(AppSettings_URL.freewheelFMSUrl,
                null, null, null);
        request.httpMethod = 1;
        request.jsonRequestBody = new JSONObject(new HashMap<String, Object>() {
            {
                put("app", new HashMap<String, Object>() {{
                    put("bundle", AppSettings.getPackageName());
                    put("googledai", 1);
                    put("coppa", 0);
                }});
                put("device", new HashMap<String, Object>() {{
                    put("lat", TrackingUtils.isLimitAdTracking() ? 1 : 0);
                }});
                put("identifiers", new HashMap<String, Object>() {{
                    put("ifa", TrackingUtils.AD_ID);
                    put("ifatype", "afai");
                }});
            }
        });
        return request;
    }

    /**
     * Each door request pairs its URL with a main and a sub asset name. The AssetManager may be
     * null, in which case it is simply left out of userInfo.
     */
    public static CNCRequest createRequestFrontDoor(AssetManager assetManager) {
        return createRequest(AppSettings_URL.frontDoorUrl, "tab_door_news.json", "component_playlist.json", assetManager);
    }

    public static CNCRequest createRequestShowDoor(AssetManager assetManager) {
        return createRequest(AppSettings_URL.showDoorUrl, "tab_door_shows.json", "component_list-all-shows.json", assetManager);
    }

    public static CNCRequest createRequestLiveDoor(AssetManager assetManager) {
        return createRequest(AppSettings_URL.liveDoorUrl, "tab_door_live.json", "rundown_cbsn.json", assetManager);
    }

    public static CNCRequest createRequestPlaylistDoor(AssetManager assetManager) {
        return createRequest(AppSettings_URL.playlistDoorUrl, "tab_door_playlists.json", "component_playlist.json", assetManager);
    }

    public static CNCRequest createVPARequest() {
        String url = AppSettings_URL.videoPushAlertsURL;
        LogUtils.d(TAG, "createVPARequest VPA url=" + url);
        return createRequest(url, null, null, null);
    }

    public static CNCRequest createLiveRowRPGRequest() {
        String url = AppSettings_URL.epgLiveUrl;
        LogUtils.d(TAG, "createLiveRowRPGRequest url=" + url);
        return createRequest(url, null, null, null);
    }

    /**
     * With a null fileName the request's userInfo stays unset, which later makes
     * setupLocalMockfile return null. mockSubFileName is stored even when null, because HashMap
     * accepts null values.
     */
    public static CNCRequest createRequest(String url, String fileName, String mockSubFileName, AssetManager assetManager) {
        CNCRequest request = new CNCRequest();
        request.url = url;
        request.appInfo = AppSettings.getAppInfo();

        if (fileName != null) {
            HashMap<String, Object> userInfo = new HashMap<>();
            if (assetManager != null) {
                userInfo.put("assetManager", assetManager);
            }
            userInfo.put("mockFileName", fileName);
            userInfo.put("mockFileName_subFeed", mockSubFileName);
            request.userInfo = userInfo;
        }
        return request;
    }

    /**
     * These keys must match the literals written in createRequest, or the lookups below find
     * nothing.
     */
    private static final String MAIN_FEED_FILENAME = "mockFileName";
    private static final String SUB_FEED_FILENAME = "mockFileName_subFeed";

    /**
     * Returns null when the request has no userInfo, as for createVPARequest. Otherwise it returns
     * a new map holding only the non-null names. For the live door request that means both names;
     * for a request built with a null sub name it means only the main one.
     */
    public static Map<String, Object> setupLocalMockfile(CNCRequest request) {
        Map<String, Object> mockFileInfo = null;
        if (request.userInfo != null) {
            mockFileInfo = new HashMap<>();
            String mainMockFilename = (String) request.userInfo.get(MAIN_FEED_FILENAME);
            if (mainMockFilename != null) {
                mockFileInfo.put(MAIN_FEED_FILENAME, mainMockFilename);
            }
            String subMockFilename = (String) request.userInfo.get(SUB_FEED_FILENAME);
            if (subMockFilename != null) {
                mockFileInfo.put(SUB_FEED_FILENAME, subMockFilename);
            }
        }
        return mockFileInfo;
    }

    /**
     * Returns null when mockFileInfo is null. Otherwise, equal type codes select the main name and
     * any other pair selects the sub name. For example, targetType 3 with typeSegment 3 gives the
     * main name, and with typeSegment 5 gives the sub name.
     */
    public static String getLocalMockFileName(Map<String, ?> mockFileInfo, int targetType, int typeSegment) {
        String mockFileName = null;
        if (mockFileInfo != null) {
            if (typeSegment == targetType) {
                mockFileName = (String) mockFileInfo.get(MAIN_FEED_FILENAME);
            } else {
                mockFileName = (String) mockFileInfo.get(SUB_FEED_FILENAME);
            }
        }
        return mockFileName;
    }
}
