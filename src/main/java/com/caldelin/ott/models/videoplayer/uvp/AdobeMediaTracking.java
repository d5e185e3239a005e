/*
 * Reports one player's playback to a media-analytics collection endpoint as JSON heartbeat events,
 * driven by the player SDK's event stream. `initialize` records the app id and metadata and
 * registers a callback that resends the saved session-start request when the SDK reports a 4xx
 * code. A session begins when an init, ad-pod start or load start event reaches
 * `startTrackSession`. That path builds and posts a session-start body, then takes the session id
 * from the last path segment of the LOCATION value in the response. Later events post small bodies
 * to the event URI built from that id, and most of them are skipped while `sessionId` is null. The
 * class also keeps state shared across calls: playhead and duration in milliseconds, three
 * parameter maps handed to the SDK for processing, and a copy of the session id in the player's
 * external object map under "AdobeSessionId".
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.Callback;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.galsavio.android.uvp.tracking.TrackingInitializer;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;
import com.caldelin.ott._settings.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves the single player id passed to `initialize`. Configuration lookups and
 * metadata reads use that field, while session creation and state payloads use the id carried by
 * each event.
 */
public class AdobeMediaTracking implements TrackerInterface {

    private static final String TAG = "AdobeMediaTracking";
    /**
     * Module key under which the SDK processes the parameter maps and looks up tracking
     * configuration values.
     */
    private static final String MODULE_NAME = "Adobe";
    private static final String UNDEFINED = "undefined";

    /**
     * Configuration keys whose values fill `$SESSION_PATH` and `$EVENT_PATH` in `getUri`.
     */
    private static final String END_POINT_SESSION_PATH_TAG = "serverInfo.sessionUrlPath";
    private static final String END_POINT_EVENT_PATH_TAG = "serverInfo.eventUrlPath";

    private static final String EVENT_URI_TEMPLATE = "$PROTOCOL://$HOST/$SESSION_PATH/$SID/$EVENT_PATH";
    private static final String SESSION_START_URI_TEMPLATE = "$PROTOCOL://$HOST/$SESSION_PATH";
    /**
     * Key looked up in the map returned by `UVPUtil.sendPing`; the session id is the text after
     * the last '/' of its value.
     */
    private static final String SESSION_HEADER_TAG = "LOCATION";
    /**
     * Channel sent when the event parameters carry no "channel" entry.
     */
    private static final String CHANNEL = "NA";
    private static final int PING_TIMER_INTERVAL = 1000;
    /**
     * Fraction of the duration the playhead must pass for a non-live close to be reported as
     * sessionComplete; for a 600000 ms item the position must exceed 588000 ms.
     */
    private static final float DURATION_COMPLETE_PERCENTAGE = .98f;
    /**
     * Static, so every instance shares it. `startTrackSession` overwrites it from
     * "trackerCommands.pingInterval", and `start` and `sendPing` reload the countdown from it.
     */
    private static int CONTENT_PING_INTERVAL = 10;
    /**
     * These three maps are cleared and refilled for each session by `TrackingInitializer`,
     * extended with ad values by the ad tracking methods, and passed together to the SDK's
     * `processTrackingConfiguration`.
     */
    private final Map<String, Object> dataMap;
    private final Map<String, Object> configMap;
    private final Map<String, Object> contextMap;
    /**
     * Sent with every request; only the JSON content type is set.
     */
    private final Map<String, String> headers;
    /**
     * Ticker countdown; a content ping goes out when it reaches exactly zero.
     */
    private int contentProgressCount = 0;
    /**
     * These two flags let ad-pod and load start events skip re-initializing or restarting a
     * session; `closeSession` clears both.
     */
    private boolean isTrackSessionInitialized;
    private boolean isTrackSessionStarted;
    /**
     * Both values are in milliseconds, and each request divides `position` by 1000 to get a
     * playhead in whole seconds.
     */
    private long duration = 0;
    private long position = 0;
    private String playerId;
    /**
     * True from the first ad start of a pod until the pod's end. It blocks content pings and a
     * second adBreakStart within the same pod.
     */
    private boolean adPodStarted = false;
    /**
     * Makes a content start send "play" only once per created session; `createSession` resets it.
     */
    private boolean playbackStarted = false;
    private boolean retainSessionFlag = false;
    /**
     * Null means no usable session, and most event handlers then send nothing.
     */
    private String sessionId = null;
    private String appId;
    /**
     * The last session-start request, kept so `retrySessionInit` can resend it; `initialize`
     * clears both.
     */
    private String initRequestUrl;
    private String initRequestBody;
    /**
     * Filled by `retrieveMetaData` from the SDK's extra values, split by key prefix.
     */
    private HashMap<String, String> videoMetadata;
    private HashMap<String, String> adMetadata;
    private HashMap<String, String> configMetadata;

    private boolean isPlayingLive;
    private Timer pingTimer;

    public AdobeMediaTracking() {
        LogUtils.d(TAG, "--constructor");
        dataMap = new HashMap<>();
        configMap = new HashMap<>();
        contextMap = new HashMap<>();
        headers = new HashMap<>();
        // Content-Type is the only header set on requests.
        headers.put("Content-Type", "application/json");
    }

    /**
     * Sets the player id, builds the app id string, loads metadata, and installs the SDK callback
     * that watches response codes.
     */
    @Override
    public void initialize(String pId, Context context) {
        LogUtils.d(TAG, "initialize, mPlayerId=" + pId + ", trackingInit=" + isTrackSessionInitialized);
        initRequestBody = null;
        initRequestUrl = null;
        playerId = pId;

        // Fallback app id, kept when the package lookup below throws NameNotFoundException.
        appId = context.getString(R.string.app_name);
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
            final ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            final String version = pkgInfo != null ? pkgInfo.versionName : "";
            final int versionCode = pkgInfo != null ? pkgInfo.versionCode : 0;
            // Example: label "My App", versionName "2.1" and versionCode 45 give "MyApp 2.1 (45)".
            // Only the label has its whitespace removed.
            appId = ((String) pm.getApplicationLabel(appInfo)).replaceAll("\\s+", "") + " " + version + " (" + versionCode + ")";

        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "initialize packageManager exception " + e.getMessage());
        }
        LogUtils.d(TAG, "initialize appID is : " + appId);

        // Must run after `playerId` is set, because the metadata is read for that player.
        retrieveMetaData();
        UVPAPI.getInstance().setPlayerCallback(playerId, new Callback(3, getClass().getName()) {
            @Override
            public void run(Map<String, Object> info) {

                // A CODE such as " 404" trims to "404", so it clears the session id and triggers a
                // resend of the saved session-start request. Codes not starting with "4", or a
                // missing CODE, are ignored.
                if (info.get("CODE") != null) {
                    String responseCode = (String) info.get("CODE");
                    LogUtils.e(TAG, "--initialize  Response Code :: " + responseCode);
                    if (responseCode != null) {
                        if (responseCode.trim().startsWith("4")) {
                            LogUtils.e(TAG, "--initialize Invalid Response Code :: " + responseCode);
                            sessionId = null;
                            retrySessionInit();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the session-start URI or, when `isEvent` is true, the event URI for the current
     * session. `mapUriStr` skips null values, so any placeholder whose value is null stays as
     * literal text, for example "$SID" while no session exists.
     */
    private String getUri(boolean isEvent) {
        Map<String, String> templates = new HashMap<>();
        templates.put("$PROTOCOL", AppSettings.getAdobeTrackingProtocol());
        templates.put("$HOST", AppSettings.getAdobeTrackingHost());

        templates.put("$SESSION_PATH", (String) getTrackingConfigurationValue(END_POINT_SESSION_PATH_TAG, null).getValue());
        templates.put("$EVENT_PATH", (String) getTrackingConfigurationValue(END_POINT_EVENT_PATH_TAG, null).getValue());
        templates.put("$SID", sessionId);
        String uriTemplate = isEvent ? EVENT_URI_TEMPLATE : SESSION_START_URI_TEMPLATE;

        return mapUriStr(uriTemplate, templates);
    }

    /**
     * Resets per-session state, rebuilds the parameter maps, lets the SDK process them, and then
     * either reuses a stored session id or posts a new session-start request. Any exception leaves
     * `sessionId` null, so later event sends are skipped.
     */
    @SuppressWarnings("unchecked")
    private void createSession(String pId, String mediaId, String title, String channel, long duration, Map<String, Object> params) {
        LogUtils.d(TAG, "--createSession playerID = " + pId);
        try {
            if (pingTimer != null) {
                pingTimer.cancel();
                pingTimer.purge();
                pingTimer = null;
            }
            // Clears the maps so values from the previous item, such as ad fields, do not carry
            // into the new session's configuration processing.
            contextMap.clear();
            configMap.clear();
            dataMap.clear();

            TrackingInitializer.populateInternalValues(pId, dataMap);
            TrackingInitializer.initParamMaps(pId, params, configMap, contextMap, dataMap);

            // Add external static values:
            dataMap.put("isDebug", UVPAPI.getInstance().isDebugMode());
            dataMap.put("mediaId", mediaId);
            dataMap.put("videoTitle", title);
            dataMap.put("duration", duration);
            dataMap.put("playerName", UVPAPI.getVersion().toLowerCase());
            dataMap.put("channel", channel);
            // A timeToStart already set by the init maps wins over the SDK's init time.
            if (dataMap.get("timeToStart") == null) {
                dataMap.put("timeToStart", UVPUtil.getInitTime(pId));
            }

            // Let the SDK process the config:
            UVPAPI.getInstance().processTrackingConfiguration(pId, MODULE_NAME, contextMap, configMap, dataMap);

            //if we are in an auto-play sequence, retain the session if set
            ResourceConfiguration resourceConfig = PlaybackManager.getInstance().getPlayListResource(pId);
            // The retain flag comes from the current playlist resource. It defaults to false when
            // the resource or its metadata entry is absent.
            if (resourceConfig != null && resourceConfig.getMetadata(ResourceConfiguration.RETAIN_TRACKING_SESSION) != null) {
                retainSessionFlag = (boolean) resourceConfig.getMetadata(ResourceConfiguration.RETAIN_TRACKING_SESSION);

            } else {
                retainSessionFlag = false;
            }


            // With retain false, an id stored earlier under "AdobeSessionId" is reused. With
            // retain true, the id stays null, so a new session is always requested.
            sessionId = null;
            if (!retainSessionFlag) {
                sessionId = (String) UVPAPI.getInstance().getExternalObjectMap(pId).get("AdobeSessionId");
            }
            LogUtils.d(TAG, "--createSession sessionId = " + sessionId);

            if (sessionId == null) {
                // The body is assembled as JSON text in the order playerTime, eventType, params,
                // customMetadata, qoeData. It is parsed by `JSONObject` so the request is compact,
                // and a malformed fragment throws into the catch below.
                String requestBody = getPlayerTimeNode(0) + "  \"eventType\": \"sessionStart\",\n" + getParamsNode() + getCustomMetadataNode() + getQoeDataNode() + "}";
                requestBody = new JSONObject(requestBody).toString();

                // Saved so `retrySessionInit` can resend exactly this request.
                initRequestUrl = getUri(false);
                initRequestBody = requestBody;

                LogUtils.d(TAG, "--createSession initRequestUrl = " + initRequestUrl);
                LogUtils.d(TAG, "--createSession initRequestBody = " + initRequestBody);

                Map<String, Object> response = UVPUtil.sendPing(false, true, requestBody, initRequestUrl, headers);
                if (response != null && response.get(SESSION_HEADER_TAG) != null) {
                    String stkHeaderLocation = (String) response.get(SESSION_HEADER_TAG);
                    if (stkHeaderLocation != null && stkHeaderLocation.contains("/")) {
                        sessionId = stkHeaderLocation.substring(stkHeaderLocation.lastIndexOf("/") + 1);
                        // Stored so a later `createSession` for this player can reuse it, and so
                        // `processDone` can remove it.
                        UVPAPI.getInstance().getExternalObjectMap(pId).put("AdobeSessionId", sessionId);
                    }
                }
            }
            playbackStarted = false;

        } catch (Exception e) {
            sessionId = null;
            LogUtils.e(TAG, "--createSession exception :: " + e.getMessage());
        }
    }

    /**
     * Resends the saved session-start request and, when the response carries a LOCATION with a
     * '/', replaces `sessionId` with its last segment. Unlike `createSession`, it does not write
     * the new id to the external object map.
     */
    private void retrySessionInit() {
        LogUtils.e(TAG, "--retrySessionInit");

        //retry the saved session init request
        Map<String, Object> response = UVPUtil.sendPing(false, true, initRequestBody, initRequestUrl, headers);
        if (response != null && response.get(SESSION_HEADER_TAG) != null) {
            String stkHeaderLocation = (String) response.get(SESSION_HEADER_TAG);
            if (stkHeaderLocation != null && stkHeaderLocation.contains("/")) {
                sessionId = stkHeaderLocation.substring(stkHeaderLocation.lastIndexOf("/") + 1);
            }
        }
    }

    /**
     * Posts the closing event only while a session exists. It then clears the id and both session
     * flags, so the next init or load start builds a new session.
     */
    private void closeSession(String pId) {
        LogUtils.d(TAG, "--closeSession, isPlayingLive=" + isPlayingLive);
        if (sessionId != null) {
            try {
                if (pingTimer != null) {
                    pingTimer.cancel();
                    pingTimer.purge();
                    pingTimer = null;
                }

                String eventType = "sessionEnd";
                // Live streams and a zero duration always end with sessionEnd. Otherwise the
                // position must pass 98% of the duration to report sessionComplete.
                if (!isPlayingLive && duration > 0 && position > duration * DURATION_COMPLETE_PERCENTAGE) {
                    eventType = "sessionComplete";
                }

                // The position is converted to whole seconds, for example 125600 ms becomes
                // playhead 125.
                String requestBody = getPlayerTimeNode(position / 1000) + "  \"eventType\":" + eventType + "\n}";
                requestBody = new JSONObject(UVPUtil.trimSpecialCharacters(requestBody)).toString();
                LogUtils.d(TAG, "requestBody=" + requestBody);
                UVPUtil.firePing(true, true, requestBody, getUri(true), headers);

            } catch (Exception e) {
                LogUtils.e(TAG, "--closeSession exception :: " + e.getMessage());
            }
            sessionId = null;
            isTrackSessionInitialized = false;
            isTrackSessionStarted = false;
        }
    }

    /**
     * Dispatches one SDK event and always returns true. Parameter names are remapped first, and
     * the event's snapshot supplies fallback media id and title values.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean send(UVPEvent event, Map<String, Object> params) {
        // Progress and ticker events are frequent, so they are not logged.
        if (event.getType() != UVPEvent.EVENT_PROGRESS && event.getType() != UVPEvent.EVENT_TICKER)
            LogUtils.d(TAG, "--send tracking for Event: " + event.toString());
        params = TrackingInitializer.remapParameterNames(params);
        VideoPlayer.VideoData videoData = event.getSnapshot();
        switch (event.getType()) {
            // An ad start sends adBreakStart, which goes out only for the first ad of a pod,
            // followed by adStart for this ad.
            case UVPEvent.EVENT_AD:
                if (sessionId != null) {
                    switch (event.getSubType()) {
                        case UVPEvent.EVENT_SUB_START:
                            LogUtils.d(TAG, "EVENT_AD START - send adStart");
                            trackAdBreakStart(event);
                            trackAdStart(event, videoData);
                            break;
                        case UVPEvent.EVENT_SUB_END:
                            sendEvent("adComplete");
                            break;
                        // Quartile events send a ping immediately, since `isAd` true bypasses the
                        // content countdown; they are skipped while the app is backgrounded.
                        case UVPEvent.EVENT_SUB_AD_FIRST_QUARTILE:
                        case UVPEvent.EVENT_SUB_AD_MIDPOINT:
                        case UVPEvent.EVENT_SUB_AD_THIRD_QUARTILE:
                            if (!UVPAPI.getInstance().isBackgrounded(event.getPlayerId())) {
                                sendPing(true);
                            }
                            break;
                    }
                }
                break;
            case UVPEvent.EVENT_AD_POD:
                switch (event.getSubType()) {
                    case UVPEvent.EVENT_SUB_START:
                        // An ad pod can be the first event of an item, so it creates the session
                        // when the flags show none is running.
                        if (!isTrackSessionInitialized) {
                            initTrackSession();
                        }
                        if (!isTrackSessionStarted) {
                            startTrackSession(event, params, videoData);
                        }
                        break;
                    case UVPEvent.EVENT_SUB_END:
                        // Cleared even without a session so that content pings can resume after
                        // the pod.
                        adPodStarted = false;
                        if (sessionId != null) {
                            sendEvent("adBreakComplete");
                        }
                        break;
                }

                break;
            case UVPEvent.EVENT_USER_STATE:
                // Each key of the state map is a state name, and its Boolean value picks
                // stateStart (true) or stateEnd (false). One request is sent per entry, and each
                // value must be a Boolean because it is cast.
                if (sessionId != null) {
                    Map<String, Object> stateMap = (Map<String, Object>) event.getData().value();
                    for (String key : stateMap.keySet()) {
                        String body = getStatePayload(event.getPlayerId(), key, (boolean) stateMap.get(key));
                        try {
                            body = new JSONObject(UVPUtil.trimSpecialCharacters(body)).toString();
                            UVPUtil.firePing(true, true, body, getUri(true), headers);
                            LogUtils.d(TAG, "State: " + body);
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "--send EVENT_USER_STATE JSONException :: " + e.getMessage());
                        }
                    }
                }
                break;
            case UVPEvent.EVENT_LOAD:
                // Both load sub-types are handled only while a session id is set. A load start
                // re-runs init and start only when their flags were cleared, then reports
                // bufferStart; a load end reports play.
                if (sessionId != null) {
                    switch (event.getSubType()) {
                        case UVPEvent.EVENT_SUB_END:
                            sendEvent("play");
                            break;
                        case UVPEvent.EVENT_SUB_START:
                            if (!isTrackSessionInitialized) {
                                initTrackSession();
                            }
                            if (!isTrackSessionStarted) {
                                startTrackSession(event, params, videoData);
                            }
                            sendEvent("bufferStart");
                            break;
                    }
                }
                break;
            case UVPEvent.EVENT_DONE:
                processDone(event.getPlayerId());
                break;
            // Init always re-initializes and starts a session, regardless of the two flags.
            case UVPEvent.EVENT_INIT:
                LogUtils.d(TAG, "--send EVENT_INIT ");
                initTrackSession();
                startTrackSession(event, params, videoData);
                break;
            case UVPEvent.EVENT_PROGRESS:
                // Updated only outside ad pods, so during ads `position` keeps the last content
                // playhead in milliseconds.
                if (!UVPAPI.getInstance().isInAdPod(event.getPlayerId())) {
                    position = event.getPlaybackPosition().getContentPosition();
                }

                break;
            case UVPEvent.EVENT_TICKER:
                // Ticks drive the content ping countdown only in the foreground and outside ad
                // pods. The `isInAdPod` argument is therefore false here, and the countdown branch
                // of `sendPing` runs.
                if (!UVPAPI.getInstance().isBackgrounded(event.getPlayerId()) && !UVPAPI.getInstance().isInAdPod(event.getPlayerId())) {
                    sendPing(UVPAPI.getInstance().isInAdPod(event.getPlayerId()));
                }
                break;
            case UVPEvent.EVENT_DURATION:
                duration = getDuration(event.getPlayerId());
                break;
            case UVPEvent.EVENT_USER:
                if (sessionId != null) {
                    switch (event.getSubType()) {
                        case UVPEvent.EVENT_SUB_PLAY:
                            sendEvent("play");
                            break;
                        case UVPEvent.EVENT_SUB_PAUSE:
                            sendEvent("pauseStart");
                            break;
                        case UVPEvent.EVENT_SUB_STOP:
                            LogUtils.d(TAG, "  -- Heartbeat Tracking: end session");
                            break;
                    }
                }
                break;
            case UVPEvent.EVENT_CONTENT:
                // The play event is sent only on the first content start of the session, and the
                // flag is then set.
                if (event.getSubType() == UVPEvent.EVENT_SUB_START) {
                    if (!playbackStarted) {
                        sendEvent("play");
                    }
                    playbackStarted = true;
                }
                break;
            case UVPEvent.EVENT_ERROR:
                UVPError error = event.getError();
                // Only critical errors are reported. If an ad is playing, adSkip is sent first,
                // and then an error event carries the error message as the QoE error id.
                if (error != null && error.getErrorClass() == UVPError.ERROR_CLASS_CRITICAL) {
                    if (UVPAPI.getInstance().isInAd(event.getPlayerId())) {
                        if (sessionId != null) {
                            sendEvent("adSkip");
                        }
                    }
                    if (sessionId != null) {
                        try {
                            String body = getPlayerTimeNode(position / 1000) + "" +
                                    "  \"eventType\": \"error\",\n" +
                                    "  \"qoeData\": {\n" +
                                    "     \"media.qoe.errorID\": \"" + error.getMessage() + "\"," +
                                    "     \"media.qoe.errorSource\": \"player\"" +
                                    "  }\n}";

                            body = new JSONObject(UVPUtil.trimSpecialCharacters(body)).toString();
                            UVPUtil.firePing(true, true, body, getUri(true), headers);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "--send exception :: " + e.getMessage());
                        }
                    }
                }

                break;
        }
        return true;
    }

    /**
     * Sends a minimal event with the current playhead in seconds, for example position 12345 ms
     * gives playhead 12. A null name sends nothing, and a JSON parse failure is only logged.
     */
    private void sendEvent(String eventName) {
        if (eventName == null) return;
        try {
            LogUtils.d(TAG, "sendEvent : " + eventName + ", player position = " + position);
            String body = getPlayerTimeNode(position / 1000) + "" +
                    "  \"eventType\": \"" + eventName + "" +
                    "\"\n}";

            UVPUtil.firePing(true, true, new JSONObject(UVPUtil.trimSpecialCharacters(body)).toString(), getUri(true), headers);
        } catch (JSONException e) {
            LogUtils.d(TAG, "sendEvent " + eventName + " : JSONException  : " + e.getMessage());
        }
    }

    /**
     * Ad pings go out on every call while a session exists. Content pings use a countdown: with an
     * interval of 10 loaded by `start`, the 10th tick sends a ping and reloads the count to 20, so
     * later pings come every 20 ticks. Ticks are not counted during an ad pod or without a
     * session.
     */
    private void sendPing(boolean isAd) {
        if (isAd) {
            if (sessionId != null) {
                sendEvent("ping");
            }
        } else {
            if (adPodStarted)
                return;
            if (sessionId != null) {
                contentProgressCount--;
                if (contentProgressCount == 0) {
                    try {
                        sendEvent("ping");
                    } catch (Exception e) {
                        LogUtils.e(TAG, "--sendPing exception :: " + e.getMessage());
                    }
                    contentProgressCount = CONTENT_PING_INTERVAL * 2;
                }
            }
        }
    }

    /**
     * Runs only for the first ad of a pod. It maps the pod type to PRE, MID or POST (empty for any
     * other type) and records break type, pod index and playhead in seconds in `dataMap`. It lets
     * the SDK reprocess the maps and then fills the adBreakStart body from the resulting
     * adBreakInfo configuration values.
     */
    @SuppressWarnings("unchecked")
    private void trackAdBreakStart(UVPEvent event) {
        try {
            if (!adPodStarted) {
                LogUtils.d(TAG, "trackAdBreakStart ");
                VideoAd videoAd = UVPAPI.getInstance().getCurrentAd(event.getPlayerId());
                adPodStarted = true;
                String adBreakPositionType = "";
                switch (videoAd.getAdPodType()) {
                    case VideoAd.PREROLL:
                        adBreakPositionType = "PRE";
                        break;
                    case VideoAd.MIDROLL:
                        adBreakPositionType = "MID";
                        break;
                    case VideoAd.POSTROLL:
                        adBreakPositionType = "POST";
                        break;
                }

                // Default break position is -1 for live and 0 otherwise; a non-null current ad
                // replaces it with its pod index.
                int adBreakPosition = isPlayingLive ? -1 : 0;
                if (videoAd != null) {
                    adBreakPosition = videoAd.getPod();
                }
                //Set values to be used for the adobe params configuration
                dataMap.put("adBreakType", adBreakPositionType);
                dataMap.put("adBreakPosition", adBreakPosition);
                dataMap.put("playhead", position / 1000);

                LogUtils.d(TAG, "trackAdBreakStart : adBreakType = " + adBreakPositionType + " adBreakPosition = " + adBreakPosition + "playhead = " + (position / 1000));
                UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                // The pod index and second are concatenated without quotes, so their configured
                // values must be valid JSON numbers for the parse below to succeed.
                String body = getPlayerTimeNode(position / 1000) + "" +
                        "  \"eventType\": \"adBreakStart\",\n" +
                        "  \"params\": {\n" +
                        "  \"media.ad.podFriendlyName\": \"" + getTrackingConfigurationValue("adBreakInfo.media.ad.podFriendlyName", null) + "\",\n" +
                        "  \"media.ad.podIndex\": " + getTrackingConfigurationValue("adBreakInfo.media.ad.podIndex", null) + ",\n" +
                        "  \"media.ad.podSecond\": " + getTrackingConfigurationValue("adBreakInfo.media.ad.podSecond", null) + "\n" +
                        "  }\n" +
                        "}";

                UVPUtil.firePing(true, true, new JSONObject(UVPUtil.trimSpecialCharacters(body)).toString(), getUri(true), headers);

            }
        } catch (Exception e) {
            LogUtils.d(TAG, "EVENT_AD_POD/START exception :: " + e.getMessage());
        }
    }


    /**
     * Sends adStart for the SDK's current ad, with the content playhead in seconds. The ad's
     * title, duration, pod index, id and the snapshot's content URI are stored in `dataMap` for
     * SDK processing first. The body's player name and creative URL then come from the processed
     * adInfo configuration values. Only JSONException is caught.
     */
    private void trackAdStart(UVPEvent event, VideoPlayer.VideoData videoData) {
        try {

            VideoAd videoAd = UVPAPI.getInstance().getCurrentAd(event.getPlayerId());
            if (videoAd != null) {
                // This local variable shadows the field and holds whole seconds, not milliseconds.
                long position = this.position / 1000;
                LogUtils.d(TAG, "trackAdStart ContentPlayhead = " + position);

                String adName = videoAd.getTitle();
                String adId = videoAd.getAdId();
                long adBreakPosition = videoAd.getPod();
                String adCreativeId = videoAd.getCreativeId();
                String adCreativeURL = videoData != null ? videoData.getContentUri() : "";
                // Pod positions from the SDK are zero-based, so the first ad in a pod is reported
                // as position 1.
                long adPosition = videoAd.getPodPos() + 1;
                double adLength = videoAd.getDuration();
                LogUtils.d(TAG, "trackAdStart, playing ad: title=" + adName + ", length=" + adLength + ", adBreakPosition = " + adBreakPosition + ", adPosition=" + adPosition + ", adId=" + adId);

                dataMap.put("adTitle", adName);
                dataMap.put("adDuration", adLength);
                dataMap.put("adPosition", adBreakPosition);
                dataMap.put("adId", adId);
                dataMap.put("adUrl", adCreativeURL);
                UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                LogUtils.d(TAG, "trackAdStart videoAd is " + videoAd);

                String body = getPlayerTimeNode(position) +
                        "  \"eventType\": \"adStart\",\n" +
                        "  \"params\": {\n" +
                        "    \"media.ad.name\": " + escapeQuote(adName) + ",\n" +
                        "    \"media.ad.id\": \"" + adId + "\",\n" +
                        "    \"media.ad.length\": " + adLength + ",\n" +
                        "    \"media.ad.podPosition\": " + adPosition + ",\n" +
                        "    \"media.ad.playerName\": \"" + getTrackingConfigurationValue("adInfo.media.ad.playerName", null) + "\",\n" +
                        "    \"media.ad.creativeId\": \"" + adCreativeId + "\",\n" +
                        "    \"media.ad.creativeURL\": \"" + getTrackingConfigurationValue("adInfo.media.ad.creativeURL", null) + "\"\n" +
                        "  },\n" + getAdMetadataNode() +
                        "}";

                UVPUtil.firePing(true, true, new JSONObject(UVPUtil.trimSpecialCharacters(body)).toString(), getUri(true), headers);
            }
        } catch (
                JSONException e)

        {
            LogUtils.d(TAG, "--trackAdStart JSONException :: " + e.getMessage());
        }

    }


    /**
     * Event parameters take precedence over the snapshot for media id and title, and the channel
     * falls back to "NA". It resets the playhead and the pod flag, reads the duration, creates the
     * session, and then loads the ping interval.
     */
    private void startTrackSession(UVPEvent event, Map<String, Object> params, VideoPlayer.VideoData videoData) {
        LogUtils.d(TAG, " startTrackSession from event = " + event.toString());
        position = 0;
        adPodStarted = false;
        String mediaId = params.get("mediaId") == null ? videoData.getContentExternalId() : (String) params.get("mediaId");
        String videoTitle = params.get("videoTitle") == null ? videoData.getTitle() : (String) params.get("videoTitle");
        String channelName = params.get("channel") == null ? CHANNEL : (String) params.get("channel");
        ResourceConfiguration res = (ResourceConfiguration) event.getData().value();
        duration = getDuration(event.getPlayerId());
        LogUtils.d(TAG, " startTrackSession  createSession for : " + videoTitle);
        createSession(event.getPlayerId(), mediaId, videoTitle, channelName, duration, params);
        // Both the shared interval and the countdown take the configured value; with 5, the first
        // content ping comes after 5 ticks.
        contentProgressCount = CONTENT_PING_INTERVAL = (int) getTrackingConfigurationValue("trackerCommands.pingInterval", 1).getValue();
        isTrackSessionStarted = true;
    }

    /**
     * Returns the SDK's configuration Value for `key` under the Adobe module for this player.
     * Callers use either its value or its string form inside JSON text.
     */
    private Value getTrackingConfigurationValue(String key, Object defaultValue) {
        return UVPAPI.getInstance().getTrackingConfigurationValue(playerId, MODULE_NAME, key, null);
    }

    /**
     * Marks the session as initialized, reloads metadata and decides whether the item is live.
     * Live comes from the helper or from a "contentType" of "live". The local duration shadows the
     * field, and only `videoMetadata` is changed.
     */
    private void initTrackSession() {
        LogUtils.d(TAG, "--initTrackSession");
        isTrackSessionInitialized = true;
        isPlayingLive = false;

        retrieveMetaData();
        isPlayingLive = UVPAPIHelper.isLive(playerId);
        if (!isPlayingLive) {
            if (videoMetadata.get("contentType") != null) {
                if (videoMetadata.get("contentType").equals("live")) {
                    isPlayingLive = true;
                }
            }
        }

        //...default to 24 hours for live duration
        long duration = UVPAPIHelper.getDuration(playerId);
        String videoDuration = videoMetadata.get("duration");
        // When the player reports no duration, the metadata duration string is used, and it must
        // parse as a long.
        if (duration <= 0 && videoDuration != null && !videoDuration.isEmpty()) {
            duration = Long.parseLong(videoDuration);
        }

        // 86400 is the number of seconds in 24 hours. It becomes the media.length sent by
        // `getParamsNode` for live items with no known duration.
        if (duration <= 0 && isPlayingLive) {
            videoMetadata.put("duration", Long.toString(86400));
        }
    }

    /**
     * Splits the SDK's extra values by key prefix. For example, "ad-pageName" goes into
     * `adMetadata` as "pageName", "config-channel" goes into `configMetadata` as "channel", keys
     * starting with "comscore-" or "nielsen-" are dropped, and the rest go into `videoMetadata`
     * unchanged. Each value is cast to String.
     */
    @SuppressWarnings("unchecked")
    private void retrieveMetaData() {
        LogUtils.d(TAG, " retrieveMetaData");
        Map<String, Object> allMetadata = UVPAPI.getInstance().getExtraValues(playerId);
        LogUtils.d(TAG, " retrieveMetaData allMetadata : " + allMetadata);
        //parse out "special" values and assign correct section from params list
        if (videoMetadata == null) {
            videoMetadata = new HashMap<>();
        } else {
            videoMetadata.clear();
        }
        if (adMetadata == null) {
            adMetadata = new HashMap<>();
        } else {
            adMetadata.clear();
        }
        if (configMetadata == null) {
            configMetadata = new HashMap<>();
        } else {
            configMetadata.clear();
        }
        for (Map.Entry<String, Object> entry : allMetadata.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("ad-")) {
                adMetadata.put(key.substring(3), (String) entry.getValue());
            } else if (key.startsWith("config-")) {
                configMetadata.put(key.substring(7), (String) entry.getValue());
            } else if (key.startsWith("comscore-") || key.startsWith("nielsen-")) {
                //skip these, should not appear in adobe data
            } else {
                videoMetadata.put(key, (String) entry.getValue());
            }
        }

        LogUtils.d(TAG, "  -- adMetadata = " + adMetadata.toString());
        LogUtils.d(TAG, "  -- configMetadata = " + configMetadata.toString());
        LogUtils.d(TAG, "  -- videoMetadata = " + videoMetadata.toString());
    }

    /**
     * Replaces every occurrence of each placeholder with its value. Null values are skipped,
     * leaving the placeholder text in place.
     */
    private String mapUriStr(String uriTemplate, Map<String, String> map) {
        String uriStr = uriTemplate;
        for (String key : map.keySet()) {
            if (map.get(key) != null)
                uriStr = uriStr.replace(key, map.get(key));
        }
        return uriStr;
    }

    /**
     * Returns 0 when the SDK throws UVPAPIException, which makes `closeSession` report sessionEnd.
     */
    private long getDuration(String pId) {
        long duration;
        try {
            duration = UVPAPI.getInstance().getContentDuration(pId);
        } catch (UVPAPIException e) {
            duration = 0;
        }
        return duration;
    }

    /**
     * Closes the session and forgets the stored id unless the playlist resource sets the retain
     * flag to true. The parameter maps are cleared in every case.
     */
    private void processDone(String pId) {
        ResourceConfiguration resourceConfig = PlaybackManager.getInstance().getPlayListResource(pId);
        if (resourceConfig == null
                || resourceConfig.getMetadata(ResourceConfiguration.RETAIN_TRACKING_SESSION) == null
                || !(boolean) resourceConfig.getMetadata(ResourceConfiguration.RETAIN_TRACKING_SESSION)) {
            closeSession(pId);
            UVPAPI.getInstance().getExternalObjectMap(pId).remove("AdobeSessionId");
        }
        contextMap.clear();
        configMap.clear();
        dataMap.clear();

    }

    @Override
    public void start() {
        LogUtils.d(TAG, "--start");
        // Reloads the content ping countdown with the shared interval.
        contentProgressCount = CONTENT_PING_INTERVAL;
    }

    @Override
    public void stop() {
        LogUtils.d(TAG, "--stop");
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer.purge();
            pingTimer = null;
        }
    }

    @Override
    public void unload() {
    }

    /**
     * Opens the root JSON object and leaves a trailing comma, so every caller must append the
     * remaining fields and the closing brace. The playhead is in seconds and ts is the current
     * epoch time in milliseconds.
     */
    private String getPlayerTimeNode(long playhead) {
        return "{\n" +
                "  \"playerTime\": {\n" +
                "    \"playhead\": " + playhead + ",\n" +
                "    \"ts\": " + System.currentTimeMillis() + "\n" +
                "  },\n";
    }


    /**
     * A missing entry appears as the text null: inside quotes for string fields, and as a bare
     * JSON null for media.length. Only media.name passes through `escapeQuote`. The two
     * configuration Values are inserted as their string forms.
     */
    private String getParamsNode() {
        return "  \"params\": {\n" +
                "    \"media.playerName\": \"" + configMetadata.get("playerName") + "\",\n" +
                "    \"analytics.trackingServer\": \"" + configMetadata.get("trackingServer") + "\",\n" +
                "    \"analytics.reportSuite\": \"" + configMetadata.get("reportSuite") + "\",\n" +
                "    \"visitor.marketingCloudUserId\": \"" + configMetadata.get("marketingCloudUserId") + "\",\n" +
                "    \"media.contentType\": \"" + videoMetadata.get("contentType") + "\",\n" +
                "    \"media.length\": " + videoMetadata.get("duration") + ",\n" +
                "    \"media.id\": \"" + videoMetadata.get("mediaId") + "\",\n" +
                "    \"visitor.marketingCloudOrgId\": \"" + getTrackingConfigurationValue("accountInfo.visitor.marketingCloudOrgId", null) + "\",\n" +
                "    \"media.name\": " + escapeQuote(videoMetadata.get("videoTitle")) + ",\n" +
                "    \"media.channel\": \"" + configMetadata.get("channel") + "\",\n" +
                "    \"media.genre\": \"" + configMetadata.get("genre") + "\",\n" +
                "    \"media.network\": \"" + configMetadata.get("network") + "\",\n" +
                "    \"analytics.enableSSL\": " + getTrackingConfigurationValue("accountInfo.analytics.enableSSL", null) + "\n" +
                "  },\n";
    }

    /**
     * Device model and OS release come from Build, and everything else comes from video metadata.
     * When a "trackPushAlertSelect" key exists, the push-alert fields are added. In either branch
     * the last field has no trailing comma, so the closing brace yields valid JSON.
     */
    private String getCustomMetadataNode() {
        String customMetadata = "  \"customMetadata\": {\n" +
                "    \"appId\": \"" + appId + "\",\n" +
                "    \"deviceId\": \"" + videoMetadata.get("deviceId") + "\",\n" +
                "    \"trackingServiceVersion\": \"" + videoMetadata.get("trackingServiceVersion") + "\",\n" +
                "    \"brandPlatformId\": \"" + videoMetadata.get("brandPlatformId") + "\",\n" +
                "    \"contentType\": \"" + videoMetadata.get("contentType") + "\",\n" +
                "    \"pageType\": \"" + videoMetadata.get("pageType") + "\",\n" +
                "    \"pageName\": " + escapeQuote(videoMetadata.get("pageName")) + ",\n" +
                "    \"screenName\": " + escapeQuote(videoMetadata.get("screenName")) + ",\n" +
                "    \"siteSection\": \"" + videoMetadata.get("siteSection") + "\",\n" +
                "    \"osVersion\": \"" + Build.VERSION.RELEASE + "\",\n" +
                "    \"siteType\": \"" + videoMetadata.get("siteType") + "\",\n" +
                "    \"siteHier\": \"" + videoMetadata.get("siteHier") + "\",\n" +
                "    \"articleType\": \"" + videoMetadata.get("articleType") + "\",\n" +
                "    \"articleTitle\": " + escapeQuote(videoMetadata.get("articleTitle")) + ",\n" +
                "    \"articleId\": \"" + videoMetadata.get("articleId") + "\",\n" +
                "    \"siteEdition\": \"" + videoMetadata.get("siteEdition") + "\",\n" +
                "    \"isBelsarioVideoStart\": \"" + videoMetadata.get("isBelsarioVideoStart") + "\",\n" +
                "    \"siteCode\": \"" + videoMetadata.get("siteCode") + "\",\n" +
                "    \"deviceName\": \"" + Build.MODEL + "\",\n" +
                "    \"mediaAutoPlay\": \"" + videoMetadata.get("mediaAutoPlay") + "\",\n" +
                "    \"tv\": \"" + videoMetadata.get("tv") + "\",\n" +
                "    \"topicPrimaryId\": \"" + videoMetadata.get("topicPrimaryId") + "\",\n" +
                "    \"sitePrimaryRsid\": \"" + videoMetadata.get("sitePrimaryRsid") + "\",\n" +
                "    \"optimizelyExp\": \"" + videoMetadata.get("optimizelyExp") + "\",\n" +
                "    \"mediaContentType\": \"" + videoMetadata.get("contentType") + "\",\n" +
                "    \"pe\": \"" + videoMetadata.get("pe") + "\",\n" +
                "    \"adLoadType\": \"" + videoMetadata.get("adLoadType") + "\",\n" +
                "    \"mediaEditionId\": \"" + videoMetadata.get("mediaEditionId") + "\",\n" +
                "    \"mediaPartnerId\": \"" + videoMetadata.get("mediaPartnerId") + "\",\n" +
                "    \"mediaViewMode\": \"" + videoMetadata.get("mediaViewMode") + "\",\n" +
                "    \"mediaDistNetwork\": \"" + videoMetadata.get("mediaDistNetwork") + "\",\n";

        if (videoMetadata.containsKey("trackPushAlertSelect")) {
            customMetadata += "    \"mediaModuleType\": \"" + videoMetadata.get("mediaModuleType") + "\",\n" +
                    "    \"trackPushAlertSelect\": \"" + videoMetadata.get("trackPushAlertSelect") + "\",\n" +
                    "    \"pushAlertCode\": \"" + videoMetadata.get("pushAlertCode") + "\",\n" +
                    "    \"pushAlertTitle\": " + escapeQuote(videoMetadata.get("pushAlertTitle")) + ",\n" +
                    "    \"pushAlertPosition\": \"" + videoMetadata.get("pushAlertPosition") + "\",\n" +
                    "    \"channelNames\": \"" + videoMetadata.get("channelNames") + "\"\n";
        } else {
            customMetadata += "    \"mediaModuleType\": \"" + videoMetadata.get("mediaModuleType") + "\"\n";
        }

        customMetadata += "  },\n";
        return customMetadata;
    }

    /**
     * This is the last node of the adStart body, so it closes without a trailing comma. Three
     * fields pass through `escapeQuote`.
     */
    private String getAdMetadataNode() {
        JSONObject.quote(adMetadata.get("articleTitle"));
        return "  \"customMetadata\": {\n" +
                "    \"brandPlatformId\": \"" + adMetadata.get("brandPlatformId") + "\",\n" +
                "    \"pageType\": \"" + adMetadata.get("pageType") + "\",\n" +
                "    \"pageName\": " + escapeQuote(adMetadata.get("pageName")) + ",\n" +
                "    \"siteType\": \"" + adMetadata.get("siteType") + "\",\n" +
                "    \"articleId\": \"" + adMetadata.get("articleId") + "\",\n" +
                "    \"articleTitle\": " + escapeQuote(adMetadata.get("articleTitle")) + ",\n" +
                "    \"siteHier\": \"" + adMetadata.get("siteHier") + "\",\n" +
                "    \"articleType\": \"" + adMetadata.get("articleType") + "\",\n" +
                "    \"siteSection\": \"" + adMetadata.get("siteSection") + "\",\n" +
                "    \"pe\": \"" + adMetadata.get("pe") + "\",\n" +
                "    \"adLoadType\": \"" + adMetadata.get("adLoadType") + "\",\n" +
                "    \"sitePrimaryRsid\": \"" + adMetadata.get("sitePrimaryRsid") + "\",\n" +
                "    \"screenName\": " + escapeQuote(adMetadata.get("screenName")) + ",\n" +
                "    \"mediaPartnerId\": \"" + adMetadata.get("mediaPartnerId") + "\",\n" +
                "    \"siteEdition\": \"" + adMetadata.get("siteEdition") + "\",\n" +
                "    \"mediaEditionId\": \"" + adMetadata.get("mediaEditionId") + "\",\n" +
                "    \"isBelsarioVideoStart\": \"" + adMetadata.get("isBelsarioVideoStart") + "\",\n" +
                "    \"siteCode\": \"" + adMetadata.get("siteCode") + "\"\n" +
                "  }\n";
    }

    /**
     * This is the last node of the session-start body, so it has no trailing comma.
     */
    private String getQoeDataNode() {
        return "  \"qoeData\": {\n" +
                "    \"media.qoe.timeToStart\": " + UVPUtil.getInitTime(playerId) + "\n" +
                "  }\n";
    }

    /**
     * Builds a complete state event body. The playhead is read from the SDK's current content
     * position rather than the `position` field, so it advances during ads too.
     */
    private String getStatePayload(String pId, String key, boolean beginning) {
        String state = beginning ? "stateStart" : "stateEnd";
        long time = UVPAPI.getInstance().getContentPosition(pId) / 1000;

        return "{\n" +
                "  \"eventType\": \"" + state + "\",\n" +
                "  \"params\": {\n" +
                "    \"media.state.name\": \"" + key + "\"\n" +
                "  },\n" +
                "  \"playerTime\": {\n" +
                "    \"playhead\": " + time + ",\n" +
                "    \"ts\": " + System.currentTimeMillis() + "\n" +
                "  }\n" +
                "}";
    }

    /**
     * A null input becomes the bare literal null; otherwise `JSONObject.quote` adds surrounding
     * quotes and escapes, so He said "hi" becomes "He said \"hi\"".
     */
    private String escapeQuote(String input) {
        if (input == null) return "null";
        return JSONObject.quote(input);
    }

    @Override
    public List<Integer> getEventSubscriptions() {
        List<Integer> eventSubs = new ArrayList<>();
        eventSubs.add(7);
        eventSubs.add(6);
        eventSubs.add(10);
        eventSubs.add(15);
        eventSubs.add(12);
        eventSubs.add(1);
        eventSubs.add(28);
        eventSubs.add(2);
        eventSubs.add(9);
        eventSubs.add(51);
        eventSubs.add(4);
        eventSubs.add(26);
        eventSubs.add(99);
        eventSubs.add(34);
        return eventSubs;
    }

    @Override
    public boolean runInMainThread() {
        return true;
    }
}
