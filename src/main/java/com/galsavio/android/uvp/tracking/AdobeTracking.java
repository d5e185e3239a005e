/*
 * Turns player events into JSON posts to a remote media tracking service and keeps one tracking
 * session per player load. `send` is the single entry point. It switches on the event type, keeps
 * the playhead in seconds, ad pod, chapter, time-shift and live-segment state in fields, and hands
 * bodies to `sendEvent`, `sendPing` or inline builders that all post through `UVPUtil.sendPing` to
 * a URI from `getUri`. A session has to exist before most branches send anything. It is created on
 * init for non-DVR streams, on manifest ready for DVR streams, or after a matching ID3 segment
 * marker, and it is closed by done, stop or the next segment marker. The session id is the last
 * path segment of the LOCATION response value and is cached in the player's external object map,
 * so a later `createSession` reuses it instead of posting `sessionStart` again. A response code
 * starting with 4, seen by the player callback, drops the id and repeats the stored session-start
 * request.
 */
package com.galsavio.android.uvp.tracking;

import android.content.Context;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.Callback;
import com.galsavio.android.uvp.player.dao.ChapterData;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Adobe Analytics Tracker
 */
public class AdobeTracking implements TrackerInterface {

    /**
     * Module key passed to every tracking-configuration lookup, configuration pass and debug check
     * in this class.
     */
    private final static String MODULE_NAME = "Adobe";

    /**
     * Share of the content duration that `position` must exceed for `closeSession` to post
     * `sessionComplete` instead of `sessionEnd`. With a 600 s duration the playhead must be above
     * 570 s.
     */
    private static final float DURATION_COMPLETE_PERCENTAGE = 0.95f;

    /**
     * Key in the response map holding the session location. The session id is taken as the text
     * after its last slash.
     */
    private final static String SESSION_HEADER_TAG = "LOCATION";
    /**
     * Configuration keys read by `getUri` to fill the `$HOST`, `$PROTOCOL`, `$SESSION_PATH` and
     * `$EVENT_PATH` placeholders. A null value leaves that placeholder text in the URI.
     */
    private final static String END_POINT_HOST_TAG = "serverInfo.endPointHost";
    private final static String END_POINT_PROTOCOL_TAG = "serverInfo.endPointProtocol";
    private final static String END_POINT_SESSION_PATH_TAG = "serverInfo.sessionUrlPath";
    private final static String END_POINT_EVENT_PATH_TAG = "serverInfo.eventUrlPath";

    private final static String SESSION_START_URI_TEMPLATE = "$PROTOCOL://$HOST/$SESSION_PATH";
    private final static String EVENT_URI_TEMPLATE = "$PROTOCOL://$HOST/$SESSION_PATH/$SID/$EVENT_PATH";

    /**
     * Namespaces walked in this order by `createSession`. Their keys go into the sessionStart
     * params object with the namespace prefix removed, so `mediaInfo.media.id` would become
     * `media.id`.
     */
    private final static List<String> configurationKeys = Arrays.asList("mediaInfo", "accountInfo");

    /**
     * Reload value for the ping countdown, assigned from `trackerCommands.pingInterval` (default
     * 1). Being static, each assignment is seen by every instance of this class.
     */
    private static int CONTENT_PING_INTERVAL = 10;

    /**
     * Countdown that `sendPing` decrements on each call. A ping is posted only when it reaches
     * zero, then it is refilled with twice the interval.
     */
    private int progressCount = 0;
    /**
     * Content duration in seconds from the last duration event. While it is zero, `closeSession`
     * can only report `sessionEnd`.
     */
    private long duration = 0;
    /**
     * Playhead in seconds put into most bodies. It is updated on progress outside ad pods, on
     * chapter events and on DVR manifest ready, and is reset to 0 on non-DVR init.
     */
    private long position = 0;
    /**
     * Ad break number, starting at 1. On live streams it counts ad starts; otherwise it is the
     * ad's pod plus one. It is sent zero-based as `adBreakPosition`.
     */
    private int podIndex;
    /**
     * True from the first ad start of a pod until the pod-end event, so `adBreakStart` is posted
     * once per pod rather than once per ad.
     */
    private boolean adPodStarted = false;
    /**
     * Keeps the content-start `play` event to one post per session; `createSession` clears it.
     */
    private boolean playbackStarted = false;
    /**
     * Read from `trackerCommands.sendUndefined` when a new session is posted. When false,
     * configuration values whose text is `undefined` are left out of the sessionStart params and
     * the error qoeData.
     */
    private boolean sendUndefined;
    /**
     * Set by `createSession` from `isLive`. It switches ad break numbering and the ad playhead to
     * live rules and blocks `sessionComplete`.
     */
    private boolean liveFlag;
    /**
     * Number of ID3 segment markers seen, sent as `liveStreamSegmentCount`. Nothing in this class
     * resets it, so it keeps counting across sessions.
     */
    private long liveSegmentCount = 0;
    /**
     * Value returned by `runInMainThread`, read from `trackerCommands.runInMainThread` whenever a
     * session is set up on init or on DVR manifest ready.
     */
    private boolean mainThreadFlag = false;
    /**
     * While true, manifest live sub-events post no `timeShifted` false state. A DVR sub-event
     * clears it.
     */
    private boolean ignoreMoveToLiveEvent;
    /**
     * Last playhead computed for live DVR content outside an ad pod, returned unchanged by
     * `getPlayhead` while an ad pod plays; -1 means none yet.
     */
    private long lastContentPlayhead;
    private String playerId;
    /**
     * While false, `send` acknowledges every event without doing anything. `stop` clears it and
     * `start` sets it.
     */
    private boolean enabled = true;
    /**
     * Media identity sent with sessionStart. Init sets it from mapped parameters or the video
     * snapshot, and a matching ID3 marker replaces id, title and channel.
     */
    private String id;
    private String title;
    private boolean fullEpisode;
    private String channel;
    /**
     * Manifest sub-type (DVR or live) that last produced a `timeShifted` state change, or -1 after
     * init. A change is sent only when the mode switches.
     */
    private int timeShiftedFlag;
    /**
     * Set by `processDone` so that a done event followed by `stop`, or the reverse, closes the
     * session only once. Init clears it.
     */
    private boolean doneReceived;

    /**
     * Channel used when the parameters carry no `mediaChannel`.
     */
    private final static String CHANNEL = "NA";
    /**
     * Server session id. While it is null, `sendEvent` and `sendPing` post nothing and most event
     * branches return early.
     */
    private String sessionId = null;

    /**
     * Parameter maps filled by `TrackingInitializer.initParamMaps` and extended per event. They
     * are passed to `processTrackingConfiguration` after each event's values are put into
     * `dataMap` and before that event's configuration values are read into a body.
     */
    private final Map<String, Object> dataMap = new HashMap<>();
    private final Map<String, Object> configMap = new HashMap<>();
    private final Map<String, Object> contextMap = new HashMap<>();
    /**
     * Headers sent with every post from this tracker.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Last sessionStart body and URI, kept so `retrySessionInit` can repeat the request.
     * `initialize` clears both.
     */
    private String initRequestBody;
    private String initRequestUrl;
    private ResourceConfiguration resourceConfiguration;

    /**
     * The default constructor.
     */
    public AdobeTracking(){
        // Every request in this class passes this map, so each body is sent as JSON.
        headers.put("Content-Type", "application/json");
    }

    @Override
    public List<Integer> getEventSubscriptions() {
        // Event type codes this tracker asks to receive. `send` acts only on the types its switch
        // names and returns true for any other.
        return Arrays.asList(7, 6, 10, 15, 12, 1, 28, 2, 9, 3, 50, 51, 4, 34, 55, 26, 31);
    }

    @Override
    public void initialize(String playerId, Context context) {
        // The callback registered here inspects each response's CODE and retries the session
        // start. Because the stored request is cleared first, a retry before any sessionStart
        // passes a null body and URI to `sendPing`.
        this.playerId = playerId;
        initRequestBody = null;
        initRequestUrl = null;
        UVPAPI.getInstance().setPlayerCallback(playerId, new Callback(3, this.getClass().getName()) {
            @Override
            public void run(Map<String, Object> parameters) {
                // The code is compared as trimmed text, so only values beginning with the digit 4
                // trigger a retry. For example 404 retries and 500 does not.
                if (parameters.get("CODE")!= null) {
                    String strCode = (String)parameters.get("CODE");
                    if (strCode != null && strCode.trim().startsWith("4")) {
                        AviaLog.e(new Exception("Invalid Response Code"));
                        sessionId = null;
                        retrySessionInit();
                    }
                }
            }
        });

    }

    @Override
    public void unload() {

    }

    @Override
    public boolean runInMainThread() {
        return mainThreadFlag;
    }

    @Override
    public boolean send(UVPEvent event, Map<String, Object> map) {
        // While disabled, every event is still acknowledged with true so the caller treats it as
        // handled.
        if (!enabled) {
            return true;
        }
        // Parameter names are remapped before any lookup, so keys read below such as `mediaId` are
        // the remapped names.
        map = TrackingInitializer.remapParameterNames(map);
        UVPAPI api = UVPAPI.getInstance();

        if (event.getType() != UVPEvent.EVENT_TICKER) {
            AviaLog.d("Tracking for Event (Adobe): " + event);
        }
        // Snapshot of the video data, used on init when the parameters lack a media id or title.
        VideoPlayer.VideoData vd = event.getSnapshot();
        switch (event.getType()) {
            case UVPEvent.EVENT_PROGRESS:
                // Progress posts nothing and only refreshes `position`.
                if (sessionId == null) {
                    return true;
                }
                // Inside an ad pod, `position` keeps the last content playhead, so ad events
                // report where content stopped.
                if (!api.isInAdPod(event.getPlayerId())) {
                    position = getPlayhead(this.playerId, event.getPlaybackPosition()) / 1000;
                }

                break;
            case UVPEvent.EVENT_DONE:
                // `processDone` runs once per load; `stop` checks the same flag, so a later stop
                // does not close again.
                if (!doneReceived) {
                    processDone(event.getPlayerId());
                }
                break;
            case UVPEvent.EVENT_LOAD:
                if (sessionId == null) {
                    return true;
                }
                try {
                    // Load start and end become `bufferStart` and `play`; other sub-types are
                    // ignored.
                    switch (event.getSubType()) {
                        case UVPEvent.EVENT_SUB_START:
                            sendEvent("bufferStart", position);
                            break;
                        case UVPEvent.EVENT_SUB_END:
                            sendEvent("play", position);
                            break;
                    }
                } catch (Exception e) {
                    AviaLog.e(e);
                }
                break;
            case UVPEvent.EVENT_INIT:
                if (api.isTrackerDebugEnabled(MODULE_NAME)) {
                    AviaLog.d("Enabling Debug for 'Adobe'");
                }
                // Configuration is processed before anything else because the enabled flag below
                // is read from it.
                api.processTrackingConfiguration(this.playerId, MODULE_NAME, contextMap, configMap, dataMap);
                // Only a value that parses as true keeps the tracker running. Otherwise `stop`
                // disables it and closes any open session through `processDone`.
                if (!Boolean.parseBoolean((String) api.getTrackingConfigurationValue(this.playerId, MODULE_NAME, "enabled", "").getValue())) {
                    AviaLog.d("Adobe disabled in TrackingConfig. Stopping\u2026");
                    stop();
                    return true;
                }
                // Per-load state is reset so a new load does not inherit ad pod, done, time-shift
                // or playhead state from the previous one.
                podIndex = 0;
                adPodStarted = false;
                doneReceived = false;
                timeShiftedFlag = -1;
                lastContentPlayhead = -1;
                // ID3 events are turned on with the configured owner. The ID3 branch compares PRIV
                // frame owners against the same configuration value.
                api.setID3Events(event.getPlayerId(), true);
                api.setID3PrivOwners(event.getPlayerId(), (String) api.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "trackerCommands.liveSegmentId3Owner", "").getValue());
                // Mapped parameters win over the video snapshot. A present `mediaFullEpisode` must
                // be a Boolean.
                this.id = map.get("mediaId") == null ? vd.getContentExternalId() : (String) map.get("mediaId");
                title = map.get("mediaTitle") == null ? vd.getTitle() : (String) map.get("mediaTitle");
                channel = map.get("mediaChannel") == null ? CHANNEL : (String) map.get("mediaChannel");
                fullEpisode = map.get("mediaFullEpisode") == null ? false : ((Boolean) map.get("mediaFullEpisode")).booleanValue();
                // The init event's data is cast to `ResourceConfiguration`. If it holds an Integer
                // under metadata key 607 that is above zero, that becomes the starting `position`.
                this.resourceConfiguration = (ResourceConfiguration) event.getData().value();
                if (this.resourceConfiguration != null && this.resourceConfiguration.getMetadata(607) != null) {
                    int startPosition = ((Integer) this.resourceConfiguration.getMetadata(607)).intValue();
                    if (startPosition > 0) {
                        position = startPosition;
                    }
                }
                // Non-DVR streams open the session here from playhead 0. DVR streams wait for
                // manifest ready so the session can start from the real DVR playhead.
                if (!Util.isDVR(event.getPlayerId())) {
                    if (api.isTrackerDebugEnabled(MODULE_NAME)) {
                        AviaLog.d("Enabling Debug for 'Adobe'");
                    }
                    /*
                     * Reset Time
                     */
                    position = 0;
                    podIndex = 0;
                    adPodStarted = false;
                    doneReceived = false;
                    timeShiftedFlag = -1;
                    lastContentPlayhead = -1;
                    // `createSession` sets `liveFlag` and `sessionId`, so the `liveFlag` check
                    // below sees this stream's value.
                    createSession(event.getPlayerId(), id, title, channel, position, fullEpisode, map);

                    // The configured interval fills both the static reload value and the
                    // countdown. With an interval of 10, the first ping goes out on the 10th
                    // ticker call and later pings every 20 calls.
                    progressCount = CONTENT_PING_INTERVAL = (Integer) api.getTrackingConfigurationValue(this.playerId,
                            MODULE_NAME, "trackerCommands.pingInterval", 1).getValue();
                    mainThreadFlag = TrackingInitializer.getFieldFlag(this.playerId, MODULE_NAME, "trackerCommands.runInMainThread");
                    ignoreMoveToLiveEvent = false;
                    if (liveFlag && Util.isDVR(this.playerId)) {
                        ignoreMoveToLiveEvent = true;

                    }
                } else {
                    // For DVR streams, move-to-live events are ignored until a DVR sub-event
                    // arrives.
                    ignoreMoveToLiveEvent = true;
                }
                break;
            case UVPEvent.EVENT_CONTENT:
                if (event.getSubType() == UVPEvent.EVENT_SUB_START) {
                    try {
                        // `isAd` is set back to false whenever content starts, undoing the true
                        // set by ad starts.
                        dataMap.put("isAd", false);
                        // The first content start of a session posts `play`; later content starts,
                        // such as after each ad break, only update `isAd`.
                        if (!playbackStarted) {
                            sendEvent("play", position);
                        }
                        playbackStarted = true;
                    } catch (Exception e) {
                        AviaLog.e(e);
                    }
                }
                break;
            case UVPEvent.EVENT_AD:
                if (sessionId == null) {
                    return true;
                }
                try {
                    switch (event.getSubType()) {
                        case UVPEvent.EVENT_SUB_START:
                            // An ad start with no current ad posts nothing.
                            VideoAd ad = api.getCurrentAd(event.getPlayerId());
                            if (ad != null) {
                                String strAdType = "";
                                // Live streams number breaks by counting and use the content
                                // playhead. Otherwise the break number comes from the ad's pod and
                                // the playhead from its start time. An ad with pod 2 starting at
                                // 30000 gives podIndex 3 and playhead 30.
                                if (liveFlag) {
                                    podIndex += 1;
                                    dataMap.put("playhead", position);
                                    dataMap.put("adPodStartPosition", position);
                                } else {
                                    podIndex = ad.getPod() + 1;
                                    dataMap.put("playhead", ad.getStartTime() / 1000L);
                                    dataMap.put("adPodStartPosition", ad.getStartTime() / 1000L);
                                }
                                dataMap.put("isAd", true);
                                // Pod types other than pre, mid and post leave the type as an
                                // empty string.
                                switch (ad.getAdPodType()) {
                                    case VideoAd.PREROLL:
                                        strAdType = "PRE";
                                        break;
                                    case VideoAd.MIDROLL:
                                        strAdType = "MID";
                                        break;
                                    case VideoAd.POSTROLL:
                                        strAdType = "POST";
                                        break;
                                    default:
                                        break;
                                }
                                TrackingInitializer.setAdMetadata(event.getPlayerId(), strAdType, null, contextMap, configMap, dataMap, ad);
                                // Zero-based break number: the first break, with podIndex 1, is
                                // sent as 0.
                                dataMap.put("adBreakPosition", podIndex - 1);
                                dataMap.put("adPosition", ad.getPodPos());
                                // The first ad of a pod also posts `adBreakStart`, with the pod
                                // values read from the `adBreakInfo` configuration after
                                // `adPodType` is put into `dataMap`.
                                if (!adPodStarted) {
                                    adPodStarted = true;
                                    dataMap.put("adPodType", strAdType);
                                    api.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);
                                    // Values returned by `getTrackingConfigurationValue` are
                                    // concatenated as text. Those read with the extra true
                                    // argument are placed inside quotes; the others go in bare as
                                    // JSON numbers.
                                    String body = "{\n" +
                                            "  \"playerTime\": {\n" +
                                            "    \"playhead\": " + position + ",\n" +
                                            "    \"ts\": " + System.currentTimeMillis() + "\n" +
                                            "  },\n" +
                                            "  \"eventType\": \"adBreakStart\",\n" +
                                            "  \"params\": {\n" +
                                            "    \"media.ad.podFriendlyName\": \"" + api.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "adBreakInfo.media.ad.podFriendlyName", null, true)  + "\",\n" +
                                            "    \"media.ad.podIndex\": "+ api.getTrackingConfigurationValue(event.getPlayerId(),
                                            MODULE_NAME, "adBreakInfo.media.ad.podIndex", null) + ",\n" +
                                            "    \"media.ad.podSecond\": "+ api.getTrackingConfigurationValue(event.getPlayerId(),
                                            MODULE_NAME, "adBreakInfo.media.ad.podSecond", null) + "\n" +
                                            "  }}";
                                    // Each body built as text is passed through
                                    // `trimSpecialCharacters` and then `formatJSON` before
                                    // posting, as in every other sender here.
                                    body = UVPUtil.formatJSON(UVPUtil.trimSpecialCharacters(body));

                                    Map<String, Object> responseMap = UVPUtil.sendPing(false, true, body, getUri(true), headers);
                                    if (api.isTrackerDebugEnabled(MODULE_NAME) && responseMap != null) {
                                        AviaLog.d(getUri(true) + ", Code: " + responseMap.get("CODE") + "->" + body);
                                    }

                                }
                                // The ad metadata is applied again and the configuration
                                // reprocessed, so the `adInfo` lookups below run after `dataMap`
                                // holds `adBreakPosition`, `adPosition` and, for a new pod,
                                // `adPodType`.
                                TrackingInitializer.setAdMetadata(event.getPlayerId(), strAdType, null, contextMap, configMap, dataMap, ad);
                                api.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);
                                // One `adStart` per ad. `media.ad.name` is always the literal
                                // `Ad`; the other fields come from the `adInfo` configuration.
                                String body = "{\n" +
                                        "  \"playerTime\": { \n" +
                                        "    \"playhead\": " + position + ",\n" +
                                        "    \"ts\": " + System.currentTimeMillis() + "\n" +
                                        "  },\n" +
                                        "  \"eventType\": \"adStart\",\n" +
                                        "  \"params\": {\n" +
                                        "    \"media.ad.name\": \"Ad\",\n" +
                                        "    \"media.ad.id\": \"" + api.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "adInfo.media.ad.id", null, true) + "\",\n" +
                                        "    \"media.ad.length\": "+ api.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "adInfo.media.ad.length", null) + ",\n" +
                                        "    \"media.ad.podPosition\": "+ api.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "adInfo.media.ad.podPosition", null) + ",\n" +
                                        "    \"media.ad.playerName\": \""+ api.getTrackingConfigurationValue(event.getPlayerId(),MODULE_NAME, "adInfo.media.ad.playerName", null, true) + "\",\n" +
                                        "    \"media.ad.creativeId\": \""+ api.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "adInfo.media.ad.creativeId", null, true)  + "\",\n" +
                                        "    \"media.ad.creativeURL\": \""+ api.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "adInfo.media.ad.creativeURL", null, true) + "\"\n"+
                                        "  }\n" +
                                        "}";
                                body = UVPUtil.formatJSON(UVPUtil.trimSpecialCharacters(body));

                                Map<String, Object> responseMap = UVPUtil.sendPing(false, true, body, getUri(true), headers);
                                if (api.isTrackerDebugEnabled(MODULE_NAME) && responseMap != null) {
                                    AviaLog.d(getUri(true) + ", Code: " + responseMap.get("CODE") + "->" + body);
                                }
                            }
                            break;
                        case UVPEvent.EVENT_SUB_END:
                            sendEvent("adComplete", position);
                            break;
                        // Quartile events move the ping countdown on, with an ad playhead, unless
                        // the app is backgrounded. They then fall into default, which only breaks.
                        case UVPEvent.EVENT_SUB_AD_FIRST_QUARTILE:
                        case UVPEvent.EVENT_SUB_AD_MIDPOINT:
                        case UVPEvent.EVENT_SUB_AD_THIRD_QUARTILE:
                            if (!api.isBackgrounded(event.getPlayerId()))
                                sendPing(event.getPlayerId(), true);
                        default:
                            break;
                    }
                } catch (Exception e) {
                    AviaLog.e(e);
                }
                break;
            case UVPEvent.EVENT_ID3:
                if (sessionId == null) {
                    return true;
                }
                // The event data must be `ID3Metadata`. Only PRIV frames whose owner equals the
                // configured `liveSegmentId3Owner` are handled.
                ID3Metadata data = (ID3Metadata) event.getData().value();
                if (data.getContent() instanceof ID3Metadata.PrivMetadata) {
                    ID3Metadata.PrivMetadata pm = (ID3Metadata.PrivMetadata) data.getContent();
                    if (pm.getOwner().equals(api.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "trackerCommands.liveSegmentId3Owner", "").getValue())) {
                        // The payload is decoded with the platform charset and split on `|`.
                        // `a|b|c` gives id a, title b and channel c; fewer than three fields
                        // changes nothing.
                        String[] arr = new String(pm.getData()).split("\\|");
                        if (arr.length >= 3) {
                            // The current session is closed before the segment's identity replaces
                            // the fields, so the new session starts with the new media values.
                            closeSession();
                            id = arr[0];
                            title = arr[1];
                            channel = arr[2];
                            liveSegmentCount++;
                            dataMap.put("liveStreamSegmentCount", liveSegmentCount);
                            ResourceConfiguration config = PlaybackManager.getInstance().getPlayListResource(event.getPlayerId());
                            // Setting metadata 665 to FALSE on the playlist resource makes
                            // `processDone` close this segment session when playback is done.
                            if (config != null)
                                config.setMetadata(665, Boolean.FALSE);
                            // The new session's start playhead is getPlayhead's value, converted
                            // to seconds.
                            createSession(event.getPlayerId(), id, title, channel, getPlayhead(this.playerId, null) / 1000, false, map);

                        }
                    }
                }
                break;
            case UVPEvent.EVENT_USER_STATE:
                if (sessionId == null) {
                    return true;
                }
                // Each entry of the state map becomes its own post: true posts `stateStart` and
                // false posts `stateEnd`. A failed post is logged and the loop continues with the
                // next state.
                Map<String, Boolean> stateMap = (Map<String, Boolean>) event.getData().value();
                for (String key : stateMap.keySet()) {
                    String strState = getStatePayload(key, stateMap.get(key));
                    try {
                        strState = UVPUtil.formatJSON(UVPUtil.trimSpecialCharacters(strState));
                        Map<String, Object> responseMap = UVPUtil.sendPing(false, true, strState, getUri(true), headers);
                        if (api.isTrackerDebugEnabled(MODULE_NAME) && responseMap != null) {
                            AviaLog.d(getUri(true) + ", Code: " + responseMap.get("CODE") + "->" + strState);
                        }
                        AviaLog.v("State: " + strState);
                    } catch (Exception e0) {
                        AviaLog.e(e0);
                    }
                }
                break;
            case UVPEvent.EVENT_MANIFEST:
                switch (event.getSubType()) {
                    case UVPEvent.EVENT_SUB_READY:
                        // DVR streams open their session here, once per load, starting from the
                        // DVR playhead converted to seconds.
                        if (Util.isDVR(event.getPlayerId()) && sessionId == null) {
                            /*
                             * Reset Time
                             */
                            position = getPlayhead(this.playerId, null) / 1000;
                            createSession(event.getPlayerId(), id, title, channel, position, fullEpisode, map);

                            progressCount = CONTENT_PING_INTERVAL = (Integer) api.getTrackingConfigurationValue(this.playerId,
                                    MODULE_NAME, "trackerCommands.pingInterval", 1).getValue();
                            mainThreadFlag = TrackingInitializer.getFieldFlag(this.playerId, MODULE_NAME, "trackerCommands.runInMainThread");
                            ignoreMoveToLiveEvent = false;
                            if (liveFlag && Util.isDVR(this.playerId)) {
                                ignoreMoveToLiveEvent = true;
                            }
                        }
                        break;
                    case UVPEvent.EVENT_SUB_DVR:
                        // A DVR sub-event posts `timeShifted` true only after init or after live.
                        // For a DVR stream, a first live sub-event is ignored; DVR then sends true
                        // and clears the ignore flag; the next live sub-event sends false.
                        if (timeShiftedFlag == -1 || timeShiftedFlag == UVPEvent.EVENT_SUB_LIVE) {
                            api.sendStateChange(this.playerId, "timeShifted", true);
                            timeShiftedFlag = event.getSubType();
                            ignoreMoveToLiveEvent = false;
                        }
                        break;
                    case UVPEvent.EVENT_SUB_LIVE:
                        if (!ignoreMoveToLiveEvent) {
                            // Live posts `timeShifted` false only after init or after DVR, so
                            // repeated live sub-events send nothing.
                            if (timeShiftedFlag == -1 || timeShiftedFlag == UVPEvent.EVENT_SUB_DVR) {
                                api.sendStateChange(this.playerId, "timeShifted", false);
                                timeShiftedFlag = event.getSubType();
                                ignoreMoveToLiveEvent = false;
                            }
                        }
                        break;
                    default:
                        break;
                }

                break;
            case UVPEvent.EVENT_USER:
                if (sessionId == null) {
                    return true;
                }
                try {
                    switch (event.getSubType()) {
                        // Pause and play are posted with the last known `position`; other user
                        // sub-types are ignored.
                        case UVPEvent.EVENT_SUB_PAUSE:
                            sendEvent("pauseStart", position);
                            break;
                        case UVPEvent.EVENT_SUB_PLAY:
                            sendEvent("play", position);
                            break;
                    }
                } catch (Exception e) {
                    AviaLog.e(e);
                }
                break;
            case UVPEvent.EVENT_TICKER:
                // Each foreground ticker moves the ping countdown on, with ad timing whenever the
                // player is in an ad pod.
                if (!api.isBackgrounded(event.getPlayerId()))
                    sendPing(this.playerId, api.isInAdPod(event.getPlayerId()));
                break;
            case UVPEvent.EVENT_AD_POD:
                if (event.getSubType() == UVPEvent.EVENT_SUB_END) {
                    // The pod flag is cleared before the session check, so the next pod posts
                    // `adBreakStart` even if the session was lost in between.
                    adPodStarted = false;
                    if (sessionId == null) {
                        return true;
                    }
                    try {
                        sendEvent("adBreakComplete", position);
                    } catch (Exception e) {
                        AviaLog.e(e);
                    }
                }
                break;
            case UVPEvent.EVENT_CHAPTER:
                if (sessionId == null) {
                    return true;
                }
                if (event.getSubType() == UVPEvent.EVENT_SUB_START) {
                    try {
                        ChapterData chapterData = (ChapterData) event.getData().value();
                        // Chapter values are put into `dataMap` and the configuration is
                        // reprocessed before the `chapterInfo` values are read into the body. A
                        // chapter without a friendly name keeps any earlier `chapterName` in
                        // `dataMap`.
                        dataMap.put("chapterIndex", chapterData.getIndex());
                        dataMap.put("chapterOffset", chapterData.getOffset());
                        dataMap.put("chapterLength", chapterData.getLength());
                        if (chapterData.getFriendlyName() != null) {
                            dataMap.put("chapterName", chapterData.getFriendlyName());
                        }
                        api.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                        position = getPlayhead(this.playerId, null) / 1000;
                        // In the body, `media.chapter.index` is quoted while offset and length go
                        // in bare.
                        String body = "{\n" +
                                "  \"playerTime\": {\n" +
                                "    \"playhead\": " + position + ",\n" +
                                "    \"ts\": " + System.currentTimeMillis() + "\n" +
                                "  },\n" +
                                "  \"eventType\": \"chapterStart\",\n" +
                                "  \"params\": {\n" +
                                "    \"media.chapter.index\": \"" + api.getTrackingConfigurationValue(event.getPlayerId(),
                                MODULE_NAME, "chapterInfo.media.chapter.index", null) + "\",\n" +
                                "    \"media.chapter.offset\": " + api.getTrackingConfigurationValue(event.getPlayerId(),
                                MODULE_NAME, "chapterInfo.media.chapter.offset", null) + ",\n" +
                                "    \"media.chapter.length\": " + api.getTrackingConfigurationValue(event.getPlayerId(),
                                MODULE_NAME, "chapterInfo.media.chapter.length", null) + ",\n" +
                                "    \"media.chapter.friendlyName\": \"" + api.getTrackingConfigurationValue(event.getPlayerId(),
                                MODULE_NAME, "chapterInfo.media.chapter.friendlyName", null, true) + "\",\n" +
                                "    \"chapterCustomData\": {\n";
                        // `chapterCustomData` is built by hand. Each non-null `CustomData` becomes
                        // one entry, with a comma before every entry after the first; String
                        // values are quoted and others go in bare. Entries a="x" and b=3 give
                        // `"a": "x"` and `,"b": 3`.
                        StringBuilder metaData = new StringBuilder();
                        if (chapterData.getMetadata() != null) {
                            Iterator<String> itr = chapterData.getMetadata().keySet().iterator();
                            boolean first = true;
                            while (itr.hasNext()) {
                                String key = itr.next();
                                try {
                                    CustomData cd = (CustomData) chapterData.getMetadata().get(key);
                                    if (cd != null) {
                                        if (!first) {
                                            metaData.append("    ,");
                                        } else {
                                            first = false;
                                            metaData.append("    ");
                                        }
                                        if (cd.value() instanceof String) {
                                            metaData.append("\"");
                                            metaData.append(key);
                                            metaData.append("\": \"");
                                            metaData.append(cd.value());
                                            metaData.append("\"\n");
                                        } else {
                                            metaData.append("\"");
                                            metaData.append(key);
                                            metaData.append("\": ");
                                            metaData.append(cd.value());
                                            metaData.append("\n");
                                        }
                                    }
                                } catch (Exception e) {
                                    AviaLog.e(e);
                                }
                            }
                        }
                        // Closes `chapterCustomData`, then params, then the outer object.
                        body += metaData + "    }\n" +
                                "  }\n" +
                                "}";
                        body = UVPUtil.formatJSON(UVPUtil.trimSpecialCharacters(body));
                        Map<String, Object> responseMap = UVPUtil.sendPing(false, true, body, getUri(true), headers);
                        if (api.isTrackerDebugEnabled(MODULE_NAME) && responseMap != null) {
                            AviaLog.d(getUri(true) + ", Code: " + responseMap.get("CODE") + "->" + body);
                        }
                    } catch (Exception e) {
                        AviaLog.e(e);
                    }
                } else if (event.getSubType() == UVPEvent.EVENT_SUB_END) {
                    try {
                        // Chapter end repeats the chapter-start steps but posts `chapterComplete`.
                        ChapterData chapterData = (ChapterData) event.getData().value();
                        dataMap.put("chapterIndex", chapterData.getIndex());
                        dataMap.put("chapterOffset", chapterData.getOffset());
                        dataMap.put("chapterLength", chapterData.getLength());
                        if (chapterData.getFriendlyName() != null) {
                            dataMap.put("chapterName", chapterData.getFriendlyName());
                        }
                        api.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                        position = getPlayhead(this.playerId, null) / 1000;
                        String body = "{\n" +
                                "  \"playerTime\": {\n" +
                                "    \"playhead\": " + position + ",\n" +
                                "    \"ts\": " + System.currentTimeMillis() + "\n" +
                                "  },\n" +
                                "  \"eventType\": \"chapterComplete\",\n" +
                                "  \"params\": {\n" +
                                "    \"media.chapter.index\": \"" + api.getTrackingConfigurationValue(event.getPlayerId(),
                                MODULE_NAME, "chapterInfo.media.chapter.index", null) + "\",\n" +
                                "    \"media.chapter.offset\": " + api.getTrackingConfigurationValue(event.getPlayerId(),
                                MODULE_NAME, "chapterInfo.media.chapter.offset", null) + ",\n" +
                                "    \"media.chapter.length\": " + api.getTrackingConfigurationValue(event.getPlayerId(),
                                MODULE_NAME, "chapterInfo.media.chapter.length", null) + ",\n" +
                                "    \"media.chapter.friendlyName\": \"" + api.getTrackingConfigurationValue(event.getPlayerId(),
                                MODULE_NAME, "chapterInfo.media.chapter.friendlyName", null, true) + "\",\n" +
                                "    \"chapterCustomData\": {\n";
                        StringBuilder metaData = new StringBuilder();
                        if (chapterData.getMetadata() != null) {
                            Iterator<String> itr = chapterData.getMetadata().keySet().iterator();
                            boolean first = true;
                            while (itr.hasNext()) {
                                String key = itr.next();
                                try {
                                    CustomData cd = (CustomData) chapterData.getMetadata().get(key);
                                    if (cd != null) {
                                        if (!first) {
                                            metaData.append("    ,");
                                        } else {
                                            first = false;
                                            metaData.append("    ");
                                        }
                                        if (cd.value() instanceof String) {
                                            metaData.append("\"");
                                            metaData.append(key);
                                            metaData.append("\": \"");
                                            metaData.append(cd.value());
                                            metaData.append("\"\n");
                                        } else {
                                            metaData.append("\"");
                                            metaData.append(key);
                                            metaData.append("\": ");
                                            metaData.append(cd.value());
                                            metaData.append("\n");
                                        }
                                    }
                                } catch (Exception e) {
                                    AviaLog.e(e);
                                }
                            }
                        }
                        body += metaData + "    }\n" +
                                "  }\n" +
                                "}";
                        body = UVPUtil.formatJSON(UVPUtil.trimSpecialCharacters(body));
                        Map<String, Object> responseMap = UVPUtil.sendPing(false, true, body, getUri(true), headers);
                        if (api.isTrackerDebugEnabled(MODULE_NAME) && responseMap != null) {
                            AviaLog.d(getUri(true) + ", Code: " + responseMap.get("CODE") + "->" + body);
                        }
                    } catch (Exception e) {
                        AviaLog.e(e);
                    }
                }
                break;
            case UVPEvent.EVENT_ERROR:
                UVPError error = event.getError();
                // Only critical errors are reported; a missing error or any other class is
                // acknowledged and ignored.
                if (error == null || error.getErrorClass() != UVPError.ERROR_CLASS_CRITICAL) {
                    return true;
                }
                // A critical error during an ad first posts `adSkip` for that ad, then the error
                // itself.
                if (api.isInAd(event.getPlayerId()) && sessionId != null) {
                    try {
                        sendEvent("adSkip", position);
                    } catch (Exception e) {
                        AviaLog.e(e);
                    }
                }
                if (sessionId == null) {
                    return true;
                }
                try {
                    // The error code and message go into `dataMap` before reprocessing, so the
                    // `qoeData` values read below are taken after they are set.
                    dataMap.put("cvpErrorCode", error.getErrorCode());
                    dataMap.put("cvpErrorDesc", error.getMessage());
                    api.processTrackingConfiguration(this.playerId, MODULE_NAME, contextMap, configMap, dataMap);
                    String strState = "{\n" +
                            "  \"playerTime\": {\n" +
                            "    \"playhead\": " + position + ",\n" +
                            "    \"ts\": " + System.currentTimeMillis() + "\n" +
                            "  },\n" +
                            "  \"eventType\": \"error\",\n" +
                            "  \"qoeData\": {\n";
                    int count = 0;
                    String namespaceValue = Util.concatenate("qoeData", ".");
                    // Each `qoeData` key whose value is not `null`, and not `undefined` unless
                    // `sendUndefined` is set, becomes one field with the `qoeData.` prefix
                    // removed. `count` places the commas. A string value E1 under
                    // `qoeData.errorCode` gives `"errorCode": "E1"`.
                    for (String key : api.getTrackingConfigurationKeys(this.playerId, MODULE_NAME, "qoeData")) {
                        Value value = api.getTrackingConfigurationValue(this.playerId, MODULE_NAME, key, "null", true);
                        if (!(value.toString().equals("null") || (value.toString().equals("undefined") && !sendUndefined))) {
                            if (count > 0) {
                                strState += ",";
                            }
                            if (value.getType() == Value.TYPE_STRING) {
                                strState += Util.concatenate("\"",
                                        key.substring(namespaceValue.length()), "\": \"", value.getValue().toString(), "\"");
                            } else {
                                strState += Util.concatenate("\"",
                                        key.substring(namespaceValue.length()), "\": ", value.getValue().toString());
                            }
                            count++;
                        }
                    }
                    strState += "  }\n}";
                    strState = UVPUtil.formatJSON(UVPUtil.trimSpecialCharacters(strState));
                    Map<String, Object> responseMap = UVPUtil.sendPing(false, true, strState, getUri(true), headers);
                    if (api.isTrackerDebugEnabled(MODULE_NAME) && responseMap != null) {
                        AviaLog.d(getUri(true) + ", Code: " + responseMap.get("CODE") + "->" + strState);
                    }
                } catch (Exception e) {
                    AviaLog.e(e);
                }
                break;
            case UVPEvent.EVENT_DURATION:
                // Duration in seconds. If the call throws, it is 0, and closeSession then reports
                // sessionEnd.
                duration = getDuration(event.getPlayerId()) / 1000;
                break;
        }
        return true;
    }

    @Override
    public void stop() {
        enabled = false;
        if (!doneReceived) {
            processDone(this.playerId);
        }
    }

    @Override
    public void start() {
        // Re-enables the tracker and refills the countdown, so the first ping after a restart
        // waits one full interval.
        enabled = true;
        progressCount = CONTENT_PING_INTERVAL;
    }

    private void processDone(String playerId) {
        doneReceived = true;
        // The session is closed and its cached id removed when there is no playlist resource or
        // its metadata 665 is missing or false. When that metadata is true, the session and cached
        // id are kept, so the next `createSession` reuses the id.
        ResourceConfiguration config = PlaybackManager.getInstance().getPlayListResource(playerId);
        if (config == null ||
                (config != null && config.getMetadata(665) == null) ||
                (config != null && config.getMetadata(665) != null && !(Boolean) config.getMetadata(665))) {
            closeSession();
            UVPAPI.getInstance().getExternalObjectMap(playerId).remove("AdobeSessionId");
        }
        // The parameter maps are cleared whether or not the session was closed.
        this.contextMap.clear();
        this.configMap.clear();
        this.dataMap.clear();
    }

    private String getStatePayload(String state, boolean isEnter) {
        // Builds the `stateStart` or `stateEnd` body for one state name, using the current
        // `position` and the current time.
        return "{\n" +
                "  \"eventType\": \"" + (isEnter ? "stateStart" : "stateEnd") + "\",\n" +
                "  \"params\": {\n" +
                "    \"media.state.name\": \"" + state + "\"\n" +
                "  },\n" +
                "  \"playerTime\": {\n" +
                "    \"playhead\": " + position + ",\n" +
                "    \"ts\": " + System.currentTimeMillis() + "\n" +
                "  }\n" +
                "}";
    }

    private void closeSession() {
        UVPAPI api = UVPAPI.getInstance();
        // With no session nothing is posted. Otherwise the id is cleared even when building or
        // posting the body fails.
        if (sessionId != null) {
            try {
                String state = "sessionEnd";
                // Live streams always end with `sessionEnd`. With duration 100 s, position 96
                // gives `sessionComplete`, while 95 gives `sessionEnd` because the test is
                // strictly greater than 95.0.
                if (!liveFlag && duration > 0 && position > (duration * DURATION_COMPLETE_PERCENTAGE)) {
                    state = "sessionComplete";
                }
                String body = "{\n" +
                        "  \"playerTime\": {\n" +
                        "    \"playhead\": " + position + ",\n" +
                        "    \"ts\": " + System.currentTimeMillis() + "\n" +
                        "  },\n" +
                        "  \"eventType\": \"" + state + "\"\n" +
                        "}";
                body = UVPUtil.formatJSON(UVPUtil.trimSpecialCharacters(body));

                Map<String, Object> responseMap = UVPUtil.sendPing(false, true, body, getUri(true), headers);
                if (api.isTrackerDebugEnabled(MODULE_NAME) && responseMap != null) {
                    AviaLog.d(getUri(true) + ", Code: " + responseMap.get("CODE") + "->" + body);
                }
            } catch (Exception e) {
                AviaLog.e(e);
            }
            sessionId = null;
        }
    }

    private void sendPing(String playerId, boolean isAd) {
        if (sessionId == null) {
            return;
        }
        // The countdown is decremented before the test, so only the call that brings it to exactly
        // zero posts a ping.
        if (--progressCount == 0) {
            long contentPlayback = position;
            UVPAPI api = UVPAPI.getInstance();
            PlaybackPosition playbackPosition = api.getPlaybackPosition(playerId);
            // During an ad, except on live DVR streams, the ping carries the ad position in
            // seconds; otherwise it carries the content `position`.
            long playhead = (!(playbackPosition.isLive() && playbackPosition.isDVR()) && isAd) ? playbackPosition.getAdPosition() / 1000 : contentPlayback;
            sendEvent("ping", playhead);
            progressCount = CONTENT_PING_INTERVAL * 2;
        }
    }

    private void sendEvent(String strEvent, long playhead) {
        // Without an event name or a session, nothing is sent.
        if (strEvent != null && sessionId != null) {
            String body = "{\n" +
                    "  \"playerTime\": {\n" +
                    "    \"playhead\": " + playhead + ",\n" +
                    "    \"ts\": " + System.currentTimeMillis() + "\n" +
                    "  },\n" +
                    "  \"eventType\": \"" + strEvent + "\"\n" +
                    "}";
            body = UVPUtil.formatJSON(UVPUtil.trimSpecialCharacters(body));

            Map<String, Object> responseMap = UVPUtil.sendPing(false, true, body, getUri(true), headers);
            if (UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME) && responseMap != null) {
                AviaLog.d(getUri(true) + ", Code: " + responseMap.get("CODE") + "->" + body);
            }
        }
    }

    /**
     * Returns milliseconds. For non-live or non-DVR streams this is the content position. A null
     * `playbackPosition` makes the method fetch the current one.
     */
    private long getPlayhead(String playerId, PlaybackPosition playbackPosition) {
        if (playbackPosition == null) {
            playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerId);
        }
        if (playbackPosition.isLive() && playbackPosition.isDVR()) {
            // During an ad pod on live DVR, the last content playhead is returned so ad events do
            // not move the content timeline.
            if (playbackPosition.isInAdPod() && lastContentPlayhead > -1) {
                return lastContentPlayhead;
            }
            // At the live edge the absolute duration stands in for the position. Adding the live
            // timestamp gives a wall-clock time in milliseconds.
            long playback = playbackPosition.isAtLiveEdge() ? playbackPosition.getAbsoluteDuration() : playbackPosition.getAbsolutePosition();
            long time = playback + playbackPosition.getLiveTimeStamp();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int hrs = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            int ms = calendar.get(Calendar.MILLISECOND);
            // Wall-clock time becomes milliseconds since local midnight in the default time zone.
            // 14:05:30.250 gives (14*3600 + 5*60 + 30) * 1000 + 250 = 50730250.
            long playhead = ((hrs * 3600) + (min * 60) + sec) * 1000 + ms;

            // Only content playheads are remembered for reuse during later ad pods.
            if (!playbackPosition.isInAdPod()) {
                lastContentPlayhead = playhead;
            }
            return playhead;
        } else {
            return playbackPosition.getContentPosition();
        }
    }

    private void retrySessionInit() {
        // Repeats the stored sessionStart request. A LOCATION value a/b/xyz sets the id to xyz.
        // Unlike `createSession`, the new id is not written to the external object map.
        Map<String, Object> responseMap = UVPUtil.sendPing(false, true, initRequestBody, initRequestUrl, headers);

        if (responseMap != null) {
            if (responseMap.get(SESSION_HEADER_TAG) != null) {
                String strResponse = (String) responseMap.get(SESSION_HEADER_TAG);
                if (strResponse != null && strResponse.contains("/")) {
                    sessionId = strResponse.substring(strResponse.lastIndexOf("/") + 1);
                    if (UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME)) {
                        AviaLog.d("Adobe Session ID: " + sessionId);
                    }
                }
            }
        }
    }

    private void createSession(String playerId, String id, String title, String channel, long startTime, boolean fullEpisode, Map<String, Object> map) {
        try {
            // Taking `liveFlag` here means every caller that opens a session also refreshes the
            // live setting.
            liveFlag = UVPAPI.getInstance().isLive(playerId);
            UVPAPI api = UVPAPI.getInstance();

            // The maps are rebuilt from scratch for each session, so values from an earlier
            // session or segment do not carry over.
            this.contextMap.clear();
            this.configMap.clear();
            this.dataMap.clear();

            TrackingInitializer.initParamMaps(playerId, map, configMap, contextMap, dataMap);
            dataMap.put("isDebug", UVPAPI.getInstance().isDebugMode());
            dataMap.put("mediaId", id);
            dataMap.put("videoTitle", title);
            dataMap.put("channel", channel);
            dataMap.put("isEpisode", fullEpisode);
            // `timeToStart` is filled from the player's init time only when `initParamMaps` left
            // it unset.
            if (dataMap.get("timeToStart") == null) {
                dataMap.put("timeToStart", UVPUtil.getInitTime(playerId));
            }
            api.processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);

            String externalSessionIdKey = "AdobeSessionId";
            // A session id already cached for this player is reused, and no sessionStart is
            // posted.
            sessionId = (String) api.getExternalObjectMap(playerId).get(externalSessionIdKey);

            if (sessionId == null) {
                sendUndefined = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.sendUndefined");
                Map<String, Object> map0 = new TreeMap<String, Object>();
                Map<String, Object> mediaMap = new TreeMap<String, Object>();
                Map<String, Object> paramMap = new TreeMap<String, Object>();

                // Values whose text is `null`, or `undefined` while `sendUndefined` is false, are
                // skipped. String values are stored as text and others as their raw value, under
                // the key with its namespace prefix removed.
                for (String namespace : configurationKeys) {
                    String namespaceValue = Util.concatenate(namespace, ".");
                    for (String key : api.getTrackingConfigurationKeys(playerId, MODULE_NAME, namespace)) {
                        if (!paramMap.containsKey(key)) {
                            Value value = api.getTrackingConfigurationValue(playerId, MODULE_NAME, key, "null", true);
                            if (!(value.toString().equals("null") || (value.toString().equals("undefined") && !sendUndefined))) {
                                if (value.getType() == Value.TYPE_STRING) {
                                    paramMap.put(key.substring(namespaceValue.length()), value.toString());
                                } else {
                                    paramMap.put(key.substring(namespaceValue.length()), value.getValue());
                                }
                            }
                        }
                    }
                }
                // `media.playerName` is always set from `mediaInfo.media.playerName`, replacing
                // any value collected from the namespaces above.
                paramMap.put("media.playerName", api.getTrackingConfigurationValue(playerId, MODULE_NAME,
                        "mediaInfo.media.playerName", null, true).toString());
                mediaMap.put("playhead", (Long) startTime);
                mediaMap.put("ts", System.currentTimeMillis());
                map0.put("playerTime", mediaMap);
                map0.put("eventType", "sessionStart");
                map0.put("params", paramMap);
                // `customMetadata` takes every key in that namespace. `qoeData` skips any key
                // containing `error`, because error values are sent with error events.
                map0.put("customMetadata", appendNode(playerId, "customMetadata", null));
                map0.put("qoeData", appendNode(playerId, "qoeData", new String[]{"error"}));
                // The serialized body and URI are stored before posting, so `retrySessionInit` can
                // resend exactly this request.
                initRequestBody = new JSONObject(map0).toString();
                initRequestUrl = getUri(false);

                Map<String, Object> responseMap = UVPUtil.sendPing(false, true, initRequestBody, initRequestUrl, headers);
                if (responseMap != null) {
                    if (api.isTrackerDebugEnabled(MODULE_NAME)) {
                        AviaLog.d(initRequestUrl + ", Code: " + responseMap.get("CODE") + "->" + initRequestBody);
                    }
                    if (responseMap.get(SESSION_HEADER_TAG) != null) {
                        String strResponse = (String) responseMap.get(SESSION_HEADER_TAG);
                        if (strResponse != null && strResponse.contains("/")) {
                            // The id after the last slash of LOCATION is cached in the external
                            // object map, so later sessions on this player reuse it.
                            sessionId = strResponse.substring(strResponse.lastIndexOf("/") + 1);
                            api.getExternalObjectMap(playerId).put(externalSessionIdKey, sessionId);
                            if (api.isTrackerDebugEnabled(MODULE_NAME)) {
                                AviaLog.d("Adobe Session ID: " + sessionId);
                            }
                        }
                    }
                }
            }
            // Reached for both reused and new sessions, so the next content start posts `play`
            // again.
            this.playbackStarted = false;
        } catch (Exception e) {
            // Any failure while building or posting leaves the tracker without a session, and
            // later events are then skipped.
            sessionId = null;
            AviaLog.e(e);
        }
    }

    private String getUri(boolean isEvent) {
        UVPAPI api = UVPAPI.getInstance();
        // A fresh replacement map is built on each call, so changes to configuration and
        // `sessionId` apply to the next request.
        Map<String, String> replace = new HashMap<String, String>();
        replace.put("$PROTOCOL", (String) api.getTrackingConfigurationValue(this.playerId, MODULE_NAME, END_POINT_PROTOCOL_TAG, null).getValue());
        replace.put("$HOST", (String) api.getTrackingConfigurationValue(this.playerId, MODULE_NAME, END_POINT_HOST_TAG, null).getValue());
        replace.put("$SESSION_PATH", (String) api.getTrackingConfigurationValue(this.playerId, MODULE_NAME, END_POINT_SESSION_PATH_TAG, null).getValue());
        replace.put("$EVENT_PATH", (String) api.getTrackingConfigurationValue(this.playerId, MODULE_NAME, END_POINT_EVENT_PATH_TAG, null).getValue());
        replace.put("$SID", sessionId);

        // Event URIs need `$SID`. With no session the id is null, and the placeholder stays in the
        // URI as text.
        String strUri = (isEvent) ? EVENT_URI_TEMPLATE : SESSION_START_URI_TEMPLATE;
        strUri = mapUriStr(strUri, replace);
        return strUri;
    }

    private String mapUriStr(String strUri, Map<String, String> replaceMap) {
        // Each placeholder with a non-null value is replaced everywhere it occurs in the template;
        // placeholders with null values are left untouched.
        for (String replKey : replaceMap.keySet()) {
            String replVal = replaceMap.get(replKey);
            if (replVal != null) {
                strUri = strUri.replace(replKey, replVal);
            }
        }
        return strUri;
    }

    private long getDuration(String playerId) {
        // A `UVPAPIException` from the player leaves the duration at 0.
        long duration = 0;
        try {
            duration = UVPAPI.getInstance().getContentDuration(playerId);
        } catch (UVPAPIException e) {
        }
        return duration;
    }

    private TreeMap<String, Object> appendNode(String playerId, String id, String[] avoidList) {
        // Builds a nested object from one configuration namespace. Each key with a dot contributes
        // the text after its first dot as the property name, so `customMetadata.show` becomes
        // `show`.
        List<String> namespaceKeys = UVPAPI.getInstance().getTrackingConfigurationKeys(playerId, MODULE_NAME, id);
        TreeMap<String, Object> namespaceNode = new TreeMap<String, Object>();
        if (namespaceKeys.size() > 0) {
            boolean writeupdateFlag = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.sendUndefined");
            for (String key : namespaceKeys) {
                int pos = key.indexOf(".");
                if (pos > -1) {
                    String strProp = key.substring(pos + 1);
                    boolean writeProperty = true;
                    if (avoidList != null) {
                        writeProperty = true;
                        for (String prop : avoidList) {
                            // The avoid list matches by substring anywhere in the full key, so
                            // `error` also drops `qoeData.errorCode`.
                            if (key.contains(prop)) {
                                writeProperty = false;
                                break;
                            }
                        }
                    }
                    if (writeProperty) {
                        Object value = UVPAPI.getInstance().getTrackingConfigurationValue(playerId, MODULE_NAME, key, null, true).getValue();
                        // Values equal to `null`, or `undefined` while the `sendUndefined` flag is
                        // false, are left out of the node.
                        if (!(value.equals("null") || (value.equals("undefined") && !writeupdateFlag))) {
                            namespaceNode.put(strProp, value);
                        }
                    }
                }
            }
        }
        return namespaceNode;
    }

}
