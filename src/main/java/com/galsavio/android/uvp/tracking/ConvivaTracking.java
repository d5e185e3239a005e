/*
 * Reports player events to the Conviva SDK as one content session with a linked ad session. The
 * player calls initialize before any event, then send for each subscribed event type. An init
 * event resets all maps and per-session flags, fills the three configuration maps from the event
 * parameters, and runs them through the tracking configuration. If that configuration enables the
 * tracker, it initializes the SDK and builds a video analytics object and an ad analytics object
 * tied to it. Later events use adFlag to route state, bitrate, frame-rate and resolution reports
 * to one of the two objects, and keep last-sent values so unchanged readings are not resent. Done,
 * destroy and critical-error events release the SDK objects through cleanUp, and stop does the
 * same while clearing enabled.
 */
package com.galsavio.android.uvp.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.conviva.sdk.ConvivaAdAnalytics;
import com.conviva.sdk.ConvivaAnalytics;
import com.conviva.sdk.ConvivaExperienceAnalytics;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;

@SuppressWarnings("UnusedDeclaration")
public class ConvivaTracking implements TrackerInterface {
    private static final String MODULE_NAME = "Conviva";

    /**
     * Passed to ConvivaAnalytics.init as the "heartbeatInterval" setting in getConvivaSettings.
     */
    private static final int HEARTBEAT_INTERVAL = 5;

    /**
     * Only start and stop change this. send skips events only when it is false and doneReceived is
     * true, so a tracker that was never started still handles events until a done event arrives or
     * the configuration disables it.
     */
    private boolean enabled;
    /**
     * Read from the tracking configuration in initialize and returned unchanged by
     * runInMainThread.
     */
    private boolean mainThreadFlag = false;
    /**
     * Lets a done event followed by a destroy event run processDone once. initialize, start and
     * every init event reset it, and it is set when the configuration disables the tracker.
     */
    private boolean doneReceived;
    private Context appContext;

    /**
     * Both stay null until an enabled init event builds them, and cleanUp sets them back to null.
     * Most send branches call them without a null check, so those events need an enabled init
     * first.
     */
    private ConvivaAdAnalytics adAnalytics;
    private ConvivaVideoAnalytics videoAnalytics;
    /**
     * Last bitrate and frame rate sent for each side, so reportBitrate and reportFrameRate send
     * only changes. Frame rates start at -1, so the first reading, even 0, is always sent.
     */
    private long lastAdBitrate = 0;
    private long lastBitrate = 0;
    private int lastAdFrameRate = -1;
    private int lastFrameRate = -1;
    /**
     * Set by a user seek and cleared when a load end or seek auto-play reports the seek as ended.
     */
    private boolean isSeeking;
    /**
     * Set by the first frame and reset by init. Buffering and playing reports from load, content
     * and user play events wait for it.
     */
    private boolean playbackStarted;
    /**
     * Resource name read from configuration on a CDN data event. Content progress events send it
     * as Conviva.defaultResource.
     */
    private String cdnValue;
    /**
     * Last reported dimension string, shared by the content and ad resolution reports so a size is
     * reported only when it changes.
     */
    private String dimensions;

    /**
     * Input maps for processTrackingConfiguration. Configuration values are read back by key after
     * each processing pass, so a map must be filled before the pass that needs it. Init and
     * processDone clear them.
     */
    private final Map<String, Object> dataMap = new HashMap<String, Object>();
    private final Map<String, Object> configMap = new HashMap<String, Object>();
    private final Map<String, Object> contextMap = new HashMap<String, Object>();

    /**
     * Metadata maps handed to the SDK: contentInfo for the content session, adInfo for the current
     * ad, playerInfo for the player.
     */
    private final Map<String, Object> contentInfo = new HashMap<String, Object>();
    private final Map<String, Object> adInfo = new HashMap<String, Object>();
    private final Map<String, Object> playerInfo = new HashMap<String, Object>();

    public ConvivaTracking() {
    }

    @Override
    public void initialize(String playerId, Context context) {
        // The application context is kept for SDK initialization and network lookups, which happen
        // in later send calls.
        appContext = context.getApplicationContext();
        // Processed with the maps as they stand, which are empty on a first call, so that the
        // runInMainThread flag can be read.
        UVPAPI.getInstance().processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);
        mainThreadFlag = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.runInMainThread");
        doneReceived = false;
    }

    @Override
    public boolean runInMainThread() {
        return mainThreadFlag;
    }

    @Override
    public List<Integer> getEventSubscriptions() {
        // Event type ids this tracker receives. send acts only on the types its switch names and
        // returns true for the rest.
        return Arrays.asList(1, 28, 33, 2, 15, 10, 34, 9, 7, 6, 4, 12, 20);
    }

    @Override
    @SuppressWarnings("UnusedDeclaration")
    public boolean send(UVPEvent e, Map<String, Object> parameters) {
        // After stop plus done, each event returns true with no work until start runs. Progress
        // events are left out of the verbose log.
        if (!enabled && doneReceived) {
            return true;
        } else if (e.getType() != UVPEvent.EVENT_PROGRESS) {
            AviaLog.v("send(): " + e);
        }

        boolean ret = true;
        final UVPAPI uvpAPI = UVPAPI.getInstance();
        final String playerId = e.getPlayerId();
        final VideoPlayer.VideoData videoData = e.getSnapshot();
        // Taken once per call. It selects the ad or the content analytics object for the state
        // reports made during this event.
        final boolean adFlag = uvpAPI.isInAdPod(playerId);

        final int eventType = e.getType();
        final int eventSubType = e.getSubType();
        // Parameter names are remapped before any lookup so the keys read below match.
        parameters = TrackingInitializer.remapParameterNames(parameters);

        switch (eventType) {
            case UVPEvent.EVENT_AD_POD:
                if (eventSubType == UVPEvent.EVENT_SUB_START) {
                    ConvivaSdkConstants.AdPlayer adPlayer;
                    ConvivaSdkConstants.AdType adType;
                    // Server-side inserted ads play inside the content player and are reported as
                    // server-side. Otherwise the ad break is reported as a separate client-side
                    // player.
                    if (uvpAPI.isSSAI(playerId)) {
                        adPlayer = ConvivaSdkConstants.AdPlayer.CONTENT;
                        adType = ConvivaSdkConstants.AdType.SERVER_SIDE;
                    } else {
                        adPlayer = ConvivaSdkConstants.AdPlayer.SEPARATE;
                        adType = ConvivaSdkConstants.AdType.CLIENT_SIDE;
                    }
                    videoAnalytics.reportAdBreakStarted(adPlayer, adType);
                } else if (eventSubType == UVPEvent.EVENT_SUB_END) {
                    videoAnalytics.reportAdBreakEnded();
                }
                break;

            case UVPEvent.EVENT_RESUME:
                videoAnalytics.reportPlaybackEvent(ConvivaSdkConstants.Events.CONTENT_RESUMED.toString());
                break;

            case UVPEvent.EVENT_VIDEO_METADATA:
                // Content info is pushed only when metadata reports ready.
                if (eventSubType == UVPEvent.EVENT_SUB_READY) {
                    videoAnalytics.setContentInfo(contentInfo);
                }
                break;

            case UVPEvent.EVENT_INIT: {
                // An init event starts a new session, so all maps and per-session state are
                // emptied before being filled again.
                contextMap.clear();
                configMap.clear();
                dataMap.clear();

                contentInfo.clear();
                adInfo.clear();
                playerInfo.clear();

                doneReceived = false;
                playbackStarted = false;

                cdnValue = null;
                dimensions = null;

                Integer frameRate = (Integer) videoData.getMetadata(609);
                // Stored as a string, "-1" when metadata key 609 is absent, and copied under both
                // key spellings.
                dataMap.put("playbackFramerate", (frameRate != null) ? String.valueOf(frameRate) : "-1");
                dataMap.put("playbackFrameRate", dataMap.get("playbackFramerate"));

                // Context values default to "" when the parameter is missing. liveVideoTitle is
                // the exception and may be null.
                contextMap.put("connectionType", getNetworkType());
                contextMap.put("appName", parameters.get("appName") == null ? "" : parameters.get("appName"));
                contextMap.put("appVersion", parameters.get("appVersion") == null ? "" : parameters.get("appVersion"));
                contextMap.put("userStatus", parameters.get("userStatus") == null ? "" : parameters.get("userStatus"));
                contextMap.put("liveVideoTitle", parameters.get("mediaTitle"));
                contextMap.put("userRegId", parameters.get("userId") == null ? "" : parameters.get("userId"));


                dataMap.put("partner", parameters.get("partnerId") == null ? "" : parameters.get("partnerId"));
                dataMap.put("playerVersion", UVPAPI.getVersion().toLowerCase());
                dataMap.put("isEpisode", String.valueOf(parameters.get("mediaFullEpisode") == null ? false : parameters.get("mediaFullEpisode")));
                dataMap.put("isAd", String.valueOf(uvpAPI.isInAd(playerId)));
                dataMap.put("seriesTitle", parameters.get("mediaShowTitle") == null ? "" : parameters.get("mediaShowTitle"));
                dataMap.put("mediaId", parameters.get("mediaId"));
                dataMap.put("episodeTitle", parameters.get("mediaTitle"));
                dataMap.put("userCountry", parameters.get("appRegion") == null ? "" : parameters.get("appRegion"));
                dataMap.put("mvpdParter", parameters.get("mvpdPartner") == null ? "" : parameters.get("mvpdPartner"));
                dataMap.put("videoTitle", parameters.get("mediaTitle"));
                // mediaUrl falls back to the content URI. adUrl falls back to mediaUrl, then "".
                // With no adUrl or mediaUrl parameter and content URI U, both become U.
                dataMap.put("mediaUrl", parameters.get("mediaUrl") != null ? parameters.get("mediaUrl") : videoData.getContentUri());
                dataMap.put("adUrl", parameters.get("adUrl") != null ? parameters.get("adUrl") : dataMap.get("mediaUrl") == null ? "" : dataMap.get("mediaUrl"));
                dataMap.put("duration", parameters.get("mediaDuration"));
                dataMap.put("cdn", parameters.get("cdn") == null ? "" : parameters.get("cdn"));

                // Runs after the defaults above are set, so its entries take precedence over them.
                TrackingInitializer.initParamMaps(playerId, parameters, configMap, contextMap, dataMap);

                Object dim = videoData.getMetadata(408);
                if (dim != null) {
                    dataMap.put("screenSize", dim.toString());
                }

                // Configuration is reprocessed with the filled maps. Any "enabled" value other
                // than a case-insensitive "true" stops the tracker. Setting doneReceived here
                // makes send a no-op for later events until start is called.
                uvpAPI.processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);
                if (!Boolean.parseBoolean((String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "enabled", "").getValue())) {
                    AviaLog.d("Conviva disabled in TrackingConfig. Stopping\u2026");
                    stop();
                    doneReceived = true;
                    break;
                }

                // The customer key and settings are read from the configuration just processed.
                String key = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "sessionInfo.customerKey", "").getValue();
                Map<String, Object> settings = getConvivaSettings(playerId);
                ConvivaAnalytics.init(appContext, key, settings);

                final boolean sendUndefined = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.sendUndefined");

                // For each key under customTag, the text after the first dot becomes the tag name,
                // so "customTag.app" gives "app". Keys without a dot are skipped, and "undefined"
                // values are skipped unless sendUndefined is set. A null value throws inside the
                // try, which logs it and skips that key.
                for (String keyTxt : uvpAPI.getTrackingConfigurationKeys(playerId, MODULE_NAME, "customTag")) {
                    int start = keyTxt.indexOf(".");
                    if (start == -1) {
                        continue;
                    }

                    start += 1;

                    try {
                        String valueKey = keyTxt.substring(start);
                        Object value = uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, keyTxt, null).getValue();

                        if (value.equals("undefined") && !sendUndefined) {
                            continue;
                        }

                        contentInfo.put(valueKey, String.valueOf(value));
                    } catch (Exception x) {
                        AviaLog.e(x);
                    }
                }

                String c3AssetName = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "contentInfo.assetName", "").getValue();
                // isLive is true only when streamType equals "LIVE", ignoring case.
                Boolean c3IsLive = ((String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "contentInfo.streamType", "").getValue()).equalsIgnoreCase("LIVE");
                // An empty or non-numeric encodedFrameRate setting is reported as -1 (unknown), so
                // the rest of the session setup still runs.
                Integer c3IsFrameRate = parseIntOrUnknown((String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "contentInfo.encodedFrameRate", "").getValue());
                String c3StreamUrl = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "contentInfo.streamUrl", "").getValue();
                String c3ViewerId = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "contentInfo.viewerId", "").getValue();
                // The same applies to the duration setting: a non-numeric or empty value becomes
                // -1 (unknown).
                int c3Duration = parseIntOrUnknown((String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "contentInfo.duration", "").getValue());

                // These keys are written after the custom tags, so they replace any custom tag
                // with the same name.
                contentInfo.put("Conviva.assetName", c3AssetName);
                contentInfo.put("Conviva.isLive", c3IsLive);
                contentInfo.put("Conviva.encodedFrameRate", c3IsFrameRate);
                contentInfo.put("Conviva.streamUrl", c3StreamUrl);
                contentInfo.put("Conviva.viewerId", c3ViewerId);
                contentInfo.put("Conviva.duration", c3Duration);

                contentInfo.put("Conviva.playerName", "Avia-Android");

                // Stays empty until a content progress event replaces it with cdnValue.
                contentInfo.put("Conviva.defaultResource", "");

                // The ad analytics object is built from the video analytics object, so this order
                // is required. reportPlaybackRequested opens the content session with contentInfo.
                videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(appContext);
                adAnalytics = ConvivaAnalytics.buildAdAnalytics(appContext, videoAnalytics);
                videoAnalytics.reportPlaybackRequested(contentInfo);

                // report the frame rate whenever the analytics callback fires
                ConvivaExperienceAnalytics.ICallback metricListener = new ConvivaExperienceAnalytics.ICallback() {
                    // Each SDK callback reads metadata key 609 from the snapshot captured by this
                    // init event. reportFrameRate sends the value only when it differs from the
                    // last one for the current side.
                    @Override
                    public void update(String pi) {
                        update();
                    }

                    @Override
                    public void update() {
                        Integer frameRate = (Integer) videoData.getMetadata(609);
                        ConvivaTracking.this.reportFrameRate(frameRate, uvpAPI.isInAdPod(playerId));
                    }
                };
                videoAnalytics.setCallback(metricListener);

                String framework = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "customTag.app", "").getValue();
                // The framework is added only when its value is neither the string "undefined" nor
                // the string "null".
                if (!framework.equals("undefined") && !framework.equals("null")) {
                    playerInfo.put("Conviva.framework", framework);
                }

                playerInfo.put("Conviva.frameworkVersion", UVPAPI.getVersion().toLowerCase());
                videoAnalytics.setPlayerInfo(playerInfo);

                // The content side starts in BUFFERING. Later buffering reports wait for the first
                // frame.
                reportBuffering(false);
                break;
            }

            // Done and destroy share one teardown path. doneReceived makes the second of the two
            // do nothing.
            case UVPEvent.EVENT_DONE:
            case UVPEvent.EVENT_DESTROY:
                if (!doneReceived) {
                    processDone();
                }
                break;

            case UVPEvent.EVENT_DURATION:
                try {
                    // The cast applies to the milliseconds before the integer division, so 125500
                    // gives 125 seconds.
                    int duration = (int) uvpAPI.getContentDuration(playerId) / 1000;
                    contentInfo.put("Conviva.duration", duration);
                } catch (UVPAPIException ex) {
                    AviaLog.e("could not get content duration", ex);
                }
                break;

            case UVPEvent.EVENT_CDN:
                if (eventSubType == UVPEvent.EVENT_SUB_DATA) {
                    // The CDN name is added to dataMap, and the configuration is reprocessed
                    // before reading the resource name. The name comes from adInfo.defaultResource
                    // when in an ad pod, otherwise from contentInfo.defaultResource.
                    String cdn = (String) e.getData().value();
                    dataMap.put("cdn", cdn);
                    uvpAPI.processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);
                    cdnValue = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, (adFlag) ? "adInfo.defaultResource" : "contentInfo.defaultResource", "").getValue();
                }
                break;

            case UVPEvent.EVENT_LOAD:
                switch (eventSubType) {
                    // Buffering at load start is reported only after the first frame. Before that,
                    // the BUFFERING state sent at init stands.
                    case UVPEvent.EVENT_SUB_START:
                        if (playbackStarted) {
                            reportBuffering(adFlag);
                        }
                        break;

                    case UVPEvent.EVENT_SUB_END:
                        // A pending seek is closed before the playing state is reported.
                        if (isSeeking) {
                            videoAnalytics.reportPlaybackMetric("Conviva.playback_seek_ended");
                            isSeeking = false;
                        }
                        if (playbackStarted) {
                            reportPlaying(adFlag);
                        }
                        break;

                    // The first frame marks playback as started and is always reported as playing.
                    case UVPEvent.EVENT_SUB_FIRST_FRAME:
                        playbackStarted = true;
                        reportPlaying(adFlag);
                        break;
                }

                break;

            case UVPEvent.EVENT_ERROR:
                final UVPError error = e.getError();
                // Only critical errors are reported. Inside an ad pod the ad session fails first,
                // then the content session. doneReceived stays false, so a later done or destroy
                // still clears the maps through processDone.
                if (error != null && error.getErrorClass() == UVPError.ERROR_CLASS_CRITICAL) {
                    String errorCode = String.valueOf(error.getErrorCode());
                    AviaLog.e("VIDEO: report playback error (" + errorCode + ")");
                    reportFailed(errorCode, adFlag);
                    cleanUp();
                }
                break;

            case UVPEvent.EVENT_USER:
                // User events are ignored when no content analytics object exists, that is, before
                // an enabled init or after cleanUp.
                if (videoAnalytics == null) {
                    break;
                }

                switch (eventSubType) {
                    case UVPEvent.EVENT_SUB_PAUSE:
                        reportPaused(adFlag);
                        break;

                    case UVPEvent.EVENT_SUB_SEEK:
                        // isSeeking is set for ads too, but seek start is reported only for
                        // content. The position sent is the player position plus the Long from
                        // metadata key 601, each cast to int.
                        isSeeking = true;
                        if (!adFlag) {
                            long position;
                            try {
                                position = uvpAPI.getPosition(playerId);
                            } catch (UVPAPIException ex) {
                                AviaLog.e(ex);
                                ret = false;
                                // This break leaves only the subtype switch. ret false reports the
                                // failed position lookup to the caller.
                                break;
                            }
                            long offset = (Long) videoData.getMetadata(601);
                            videoAnalytics.reportPlaybackMetric("Conviva.playback_seek_started", (int) position + (int) offset);
                        }
                        break;

                    case UVPEvent.EVENT_SUB_SEEK_AUTO_PLAY:
                        isSeeking = false;
                        if (!adFlag) {
                            videoAnalytics.reportPlaybackMetric("Conviva.playback_seek_ended");
                        }
                        break;

                    case UVPEvent.EVENT_SUB_BACKGROUND:
                        // The SDK is told the app went to the background, then the current side is
                        // marked paused.
                        ConvivaAnalytics.reportAppBackgrounded();
                        reportPaused(adFlag);
                        break;

                    // After ConvivaAnalytics.reportAppForegrounded(), this falls into subtype 3 and resyncs the playing or paused
                    // state.
                    case UVPEvent.EVENT_SUB_FOREGROUND:
                        ConvivaAnalytics.reportAppForegrounded();
                        // fall through
                    case UVPEvent.EVENT_SUB_PLAY:
                        // Once playback has started, the state is resynced from what the player
                        // reports. A failed query is logged and ret becomes false.
                        if (playbackStarted) {
                            try {
                                if (uvpAPI.isPlaying(playerId)) {
                                    reportPlaying(adFlag);
                                } else {
                                    reportPaused(adFlag);
                                }
                            } catch (UVPAPIException ex) {
                                AviaLog.e(ex);
                                ret = false;
                            }
                        }
                        break;
                }

                break;

            case UVPEvent.EVENT_PROGRESS: {
                // Metadata key 408 is cast to VideoDimension here, while init reads it as a plain
                // Object.
                VideoDimension dim = (VideoDimension) videoData.getMetadata(408);
                // On content progress, screenSize and connectionType are refreshed and the
                // configuration is reprocessed. Two custom tags are copied, and contentInfo is
                // resent on every progress event.
                if (!adFlag) {
                    if (dim != null) {
                        dataMap.put("screenSize", dim.toString());
                    }
                    final boolean sendUndefined = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.sendUndefined");
                    contextMap.put("connectionType", getNetworkType());
                    uvpAPI.processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);

                    String winDim = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "customTag.winDimension", "").getValue();
                    // The string "null" is never copied. "undefined" is copied only when
                    // sendUndefined is set. The same rule applies to connectionType below.
                    if (!winDim.equals("null")) {
                        if (!winDim.equals("undefined") || sendUndefined) {
                            contentInfo.put("winDimension", winDim);
                        }
                    }

                    String connectionType = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "customTag.connectionType", "").getValue();
                    if (!connectionType.equals("null")) {
                        if (!connectionType.equals("undefined") || sendUndefined) {
                            contentInfo.put("connectionType", connectionType);
                        }
                    }

                    // cdnValue is null until a CDN data event, and that null is sent as the
                    // resource.
                    contentInfo.put("Conviva.defaultResource", cdnValue);
                    videoAnalytics.setContentInfo(contentInfo);
                    // Resolution is sent only on change: two progress events at 1280x720 send one
                    // report.
                    if ((dim != null) && (!dim.toString().equals(dimensions))) {
                        dimensions = dim.toString();

                        //report frame size changes
                        videoAnalytics.reportPlaybackMetric("Conviva.playback_resolution", dim.getWidth(), dim.getHeight());
                    }
                } else {
                    // Inside a pod but between ads, neither the resource nor the resolution is
                    // touched.
                    if (uvpAPI.isInAd(playerId)) {
                        if (cdnValue != null) {
                            adInfo.put("Conviva.defaultResource", cdnValue);
                        }
                        if ((dim != null) && (!dim.toString().equals(dimensions))) {
                            dimensions = dim.toString();
                            adAnalytics.reportAdMetric("Conviva.playback_resolution", dim.getWidth(), dim.getHeight());
                        }
                    }
                }

                // report bitrate changes
                Long bitrate = (Long) videoData.getMetadata(430);
                // Sent to the side chosen by adFlag, and only when the bitrate changed.
                reportBitrate(bitrate, adFlag);
                break;
            }

            case UVPEvent.EVENT_CONTENT:
                // Playing is reported to the content side when content starts after the first
                // frame, whatever adFlag says.
                if (eventSubType == UVPEvent.EVENT_SUB_START && playbackStarted) {
                    reportPlaying(false);
                }
                break;

            case UVPEvent.EVENT_AD:
                switch (eventSubType) {
                    case UVPEvent.EVENT_SUB_START:
                        // An ad start with no current ad reports nothing.
                        final VideoAd ad = uvpAPI.getCurrentAd(playerId);
                        if (ad != null) {
                            adStart(playerId, ad);
                        }
                        break;

                    case UVPEvent.EVENT_SUB_END:
                        adAnalytics.reportAdEnded();
                        // Resetting lets the next ad report its bitrate even when it equals this
                        // ad's.
                        lastAdBitrate = 0;
                        break;
                }

                break;
            default:
                break;
        }

        return ret;
    }

    @SuppressWarnings("ConstantConditions")
    private void adStart(final String playerId, final VideoAd ad) {
        adInfo.clear();

        final UVPAPI uvpAPI = UVPAPI.getInstance();
        final VideoPlayer.VideoData videoData = Util.getVideoData(playerId);

        final String videoURI = videoData.getContentUri();
        // Zero or negative durations become -1. 30000 ms gives 30.
        final int duration = (ad.getDuration() > 0) ? (int) ad.getDuration() / 1000 : -1; // convert milliseconds to seconds, this is a Long
        // Uses the API framework of the first companion ad, or "NA" when there is none.
        final String apiFramework = (ad.getCompanionAds().size() > 0) ? ad.getCompanionAds().get(0).getApiFramework() : "NA";

        String adPosition = "";
        // Any pod type other than pre-roll or post-roll is reported as mid-roll.
        switch (ad.getAdPodType()) {
            case VideoAd.PREROLL:
                adPosition = "Pre-roll";
                break;
            case VideoAd.POSTROLL:
                adPosition = "Post-roll";
                break;
            default:
                adPosition = "Mid-roll";
        }

        adInfo.put("c3.ad.position", adPosition);

        TrackingInitializer.setAdMetadata(playerId, adPosition, videoURI, contextMap, configMap, dataMap, ad);

        dataMap.put("connectionType", getNetworkType());
        dataMap.put("apiFramework", apiFramework);
        // Unlike init, the raw metadata value is stored here, or "" when it is absent.
        dataMap.put("playbackFrameRate", (videoData.getMetadata(609) != null) ? videoData.getMetadata(609) : "");

        if (videoData.getMetadata(408) != null) {
            dataMap.put("screenSize", videoData.getMetadata(408).toString());
        }

        contextMap.put("adManagerVersion", "3.28.2");

        uvpAPI.processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);

        final boolean sendUndefined = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.sendUndefined");

        // Each "adInfo.x" key is stored as "x". A missing value falls back to "null" and is
        // skipped like an explicit "null". "undefined" is kept only with sendUndefined.
        for (String keyTxt : uvpAPI.getTrackingConfigurationKeys(playerId, MODULE_NAME, "adInfo")) {
            String value = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, keyTxt, "null").getValue();
            if (value.equals("null")) {
                continue;
            }

            if (value.equals("undefined") && !sendUndefined) {
                continue;
            }

            adInfo.put(keyTxt.substring("adInfo.".length()), value);
        }

        adInfo.put("Conviva.assetName", uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "adInfo.assetName", "").getValue());
        // These values come from contentInfo as set by the last init, so the ad session matches
        // the content session.
        adInfo.put("Conviva.isLive", contentInfo.get("Conviva.isLive"));
        adInfo.put("Conviva.viewerId", contentInfo.get("Conviva.viewerId"));
        adInfo.put("Conviva.playerName", contentInfo.get("Conviva.playerName"));
        adInfo.put("Conviva.duration", duration);

        // Server-side ads reuse the content stream URL. Otherwise the content URI is used only
        // when the snapshot's ad flag is set. In all other cases no streamUrl is sent.
        if (uvpAPI.isSSAI(playerId)) {
            adInfo.put("Conviva.streamUrl", contentInfo.get("Conviva.streamUrl"));
        } else if (videoData.getAdFlag()) {
            adInfo.put("Conviva.streamUrl", videoData.getContentUri());
        }
        adAnalytics.reportAdLoaded(adInfo);
        // Loaded and started are both reported with the same adInfo.
        adAnalytics.reportAdStarted(adInfo);

        if (playbackStarted) {
            // If content was already playing, the ad side starts in PLAYING.
            reportPlaying(true);
        }

        Integer adFrameRate = (Integer) videoData.getMetadata(609);
        if (adFrameRate != null) {
            adAnalytics.reportAdMetric("Conviva.playback_encoded_frame_rate", adFrameRate);
        }
    }

    /**
     * The ad side is released before the content side. The STOPPED state is sent before reportPlaybackEnded() and
     * release(). Fields are nulled so the null guards in send hold. ConvivaAnalytics.release() always runs, even when both
     * fields were already null.
     */
    private void cleanUp() {
        if (adAnalytics != null) {
            adAnalytics.release();
            adAnalytics = null;
        }
        if (videoAnalytics != null) {
            videoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.STOPPED);
            videoAnalytics.reportPlaybackEnded();
            videoAnalytics.release();
            videoAnalytics = null;
        }

        ConvivaAnalytics.release();
    }

    /**
     * Parses a base-10 int, returning -1 for text that does not parse, including null and "". "24"
     * gives 24 and "23.98" gives -1.
     */
    private static int parseIntOrUnknown(final String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException x) {
            return -1;
        }
    }

    private Map<String, Object> getConvivaSettings(final String playerId) {
        final UVPAPI uvpAPI = UVPAPI.getInstance();

        Map<String, Object> ret = new HashMap<String, Object>();
        ConvivaSdkConstants.LogLevel level = (uvpAPI.isDebugMode() || uvpAPI.isTrackerDebugEnabled(MODULE_NAME)) ? ConvivaSdkConstants.LogLevel.DEBUG : ConvivaSdkConstants.LogLevel.ERROR;

        ret.put("logLevel", level);
        ret.put("heartbeatInterval", HEARTBEAT_INTERVAL);

        String gatewayUrl = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "sessionInfo.gatewayUrl", "").getValue();
        if (gatewayUrl != null && gatewayUrl.length() > 0) {
            final String prefix = (String) uvpAPI.getTrackingConfigurationValue(playerId, MODULE_NAME, "sessionInfo.gatewayProtocol", "").getValue();
            if (prefix.equals("undefined") || prefix.equals("null") || prefix.length() <= 0) {
                gatewayUrl = "https://" + gatewayUrl;
            } else {
                gatewayUrl = prefix + gatewayUrl;
            }

            ret.put("gatewayUrl", gatewayUrl);
        }

        return ret;
    }

    @Override
    public void start() {
        enabled = true;
        doneReceived = false;
    }

    @Override
    public void stop() {
        cleanUp();
        enabled = false;
    }

    @Override
    public void unload() {
    }

    /**
     * Maps the active network type to a label for connectionType. No connectivity service, no
     * active network, an unlisted type or any exception gives "other". WiMAX is grouped with WiFi.
     */
    public String getNetworkType() {
        String connectionType = "other";

        try {
            ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    final int networkType = networkInfo.getType();
                    /**
                     * TYPE_MOBILE             = 0;
                     * TYPE_WIFI               = 1;
                     * TYPE_MOBILE_MMS         = 2;
                     * TYPE_MOBILE_SUPL        = 3;
                     * TYPE_MOBILE_DUN         = 4;
                     * TYPE_MOBILE_HIPRI       = 5;
                     * TYPE_WIMAX              = 6;
                     * TYPE_BLUETOOTH          = 7;
                     * TYPE_DUMMY              = 8;
                     * TYPE_ETHERNET           = 9;
                     * TYPE_MOBILE_FOTA        = 10;
                     * TYPE_MOBILE_IMS         = 11;
                     * TYPE_MOBILE_CBS         = 12;
                     * TYPE_WIFI_P2P           = 13;
                     * TYPE_MOBILE_IA          = 14;
                     * TYPE_MOBILE_EMERGENCY   = 15;
                     * TYPE_PROXY              = 16;
                     * TYPE_VPN                = 17;
                     * TYPE_NONE               = -1;
                     */

                    switch (networkType) {
                        case ConnectivityManager.TYPE_BLUETOOTH:
                            connectionType = "bluetooth";
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            connectionType = "ethernet";
                            break;
                        case ConnectivityManager.TYPE_VPN:
                            connectionType = "vpn";
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                            connectionType = "mobile";
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                        case ConnectivityManager.TYPE_WIMAX:
                            connectionType = "WiFi";
                            break;
                        default:
                            connectionType = "other";
                    }
                }
            }
        } catch (Exception e) {
            connectionType = "other";
        }
        return connectionType;
    }

    /**
     * Sends PLAYING to the ad session when adFlag is set, otherwise to the content session. That
     * session's object must exist. The paused and buffering helpers below follow the same pattern.
     */
    private void reportPlaying(final boolean adFlag) {
        if (adFlag) {
            adAnalytics.reportAdMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PLAYING);
        } else {
            videoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PLAYING);
        }
    }

    private void reportPaused(final boolean adFlag) {
        if (adFlag) {
            adAnalytics.reportAdMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PAUSED);
        } else {
            videoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PAUSED);
        }
    }

    private void reportBuffering(final boolean adFlag) {
        if (adFlag) {
            adAnalytics.reportAdMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.BUFFERING);
        } else {
            videoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.BUFFERING);
        }
    }

    /**
     * Sends the value divided by 1000 to the side chosen by adFlag, only when it differs from that
     * side's last value. 2500000 is sent as 2500, and the full value is stored for the next
     * comparison.
     */
    private void reportBitrate(final Long bitrate, final boolean adFlag) {
        if (adFlag && (lastAdBitrate != bitrate)) {
            adAnalytics.reportAdMetric("Conviva.playback_bitrate", bitrate.intValue() / 1000);
            lastAdBitrate = bitrate;
        } else if (!adFlag && (lastBitrate != bitrate)) {
            videoAnalytics.reportPlaybackMetric("Conviva.playback_bitrate", bitrate.intValue() / 1000);
            lastBitrate = bitrate;
        }
    }

    /**
     * A missing frame rate counts as 0, so the first null reading is sent as 0 because the last
     * value starts at -1.
     */
    private void reportFrameRate(Integer frameRate, final boolean adFlag) {
        if (frameRate == null) {
            frameRate = 0;
        }

        if (adFlag && (lastAdFrameRate != frameRate)) {
            adAnalytics.reportAdMetric("Conviva.playback_frame_rate", frameRate);
            lastAdFrameRate = frameRate;
        } else if (!adFlag && (lastFrameRate != frameRate)) {
            videoAnalytics.reportPlaybackMetric("Conviva.playback_frame_rate", frameRate);
            lastFrameRate = frameRate;
        }
    }

    /**
     * The ad session gets the failure only inside a pod. The content session always gets it, with
     * contentInfo.
     */
    private void reportFailed(final String errorCode, final boolean adFlag) {
        if (adFlag) {
            adAnalytics.reportAdFailed(errorCode, adInfo);
        }
        videoAnalytics.reportPlaybackFailed(errorCode, contentInfo);
    }

    /**
     * Sets doneReceived before cleanUp so repeated done or destroy events skip this. All six maps
     * are then emptied, and the next init refills them.
     */
    private void processDone() {
        doneReceived = true;
        cleanUp();
        contextMap.clear();
        configMap.clear();
        dataMap.clear();

        contentInfo.clear();
        adInfo.clear();
        playerInfo.clear();
    }
}
