/*
 * Reports player playback to the Nielsen AppSdk as a tracker that receives player events through
 * send. An init event rebuilds three parameter maps from the tracking configuration and checks the
 * "enabled" setting. It then builds the AppSdk on a worker thread and send waits for that thread
 * to finish. Later events go to either a DTVR path, which forwards ID3 tags, or a DCR path, which
 * loads ad and content metadata; trackerCommands.isDtvr picks the path once per init. Both paths
 * share the play and end flags, the last content metadata and a progress counter. A done event
 * ends the session and drops the SDK until the next init event.
 */
package com.galsavio.android.uvp.tracking;

import android.content.Context;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class NielsenTracking implements TrackerInterface, IAppNotifier {
    /**
     * Passed to appInForeground and appInBackground; unload sets it to null, so those calls get
     * null after an unload.
     */
    private Context context;
    private static final String MODULE_NAME = "Nielsen";
    private final static String ID3_OWNER_TAG = "www.nielsen.com";
    private static final boolean FORCE_LIVE_DTVR = false;

    private AppSdk appSdk;
    /**
     * Content metadata built by the last sendContentMetadata call; sendAdMetadata copies it as the
     * base for each ad's metadata, so it must be set before any ad metadata is sent.
     */
    private JSONObject metadata;
    /**
     * Starts as "" so that onAppSdkEvent fetches the URL unless initializeSdk has already stored a
     * non-empty one.
     */
    private String optOutUrl = "";
    /**
     * useDtvrFlag selects sendDTVR over sendDCR; the two sent flags make sure play and end reach
     * the SDK at most once per session, and both are reset on init and on done.
     */
    private boolean useDtvrFlag, nielsenEndSent, nielsenPlaySent;
    private String playerId;
    /**
     * Counts progress events across all sessions; nothing resets it, so its parity carries over
     * from one video to the next.
     */
    private long progressTimeCounter;

    /**
     * Stays false until an init event reads trackerCommands.runInMainThread.
     */
    private boolean mainThreadFlag = false;

    /**
     * Written by send on the caller's thread and by initializeSdk on the worker thread; the join
     * in send orders those writes, so the caller sees the worker's results.
     */
    private final Map<String, Object> dataMap = new HashMap<>();
    private final Map<String, Object> configMap = new HashMap<>();
    private final Map<String, Object> contextMap = new HashMap<>();

    @Override
    public List<Integer> getEventSubscriptions() {
        // A fixed list of event type codes this tracker asks to receive, returned in this order.
        return Arrays.asList( 7, 1, 2, 10, 15, 12, 4, 3, 14, 20, 55);
    }

    @Override
    public void initialize(String playerId, Context context) {
        // Only stores the values; the SDK itself is built later, when send gets an init event.
        this.context = context;
        this.playerId = playerId;
    }

    @Override
    public void onAppSdkEvent(long timestamp, int appSdkEventCode, String desc)
    {
        // Events are ignored until initializeSdk has produced a valid SDK.
        if (appSdk == null)
            return;
        // app startup
        if (appSdkEventCode == 2001)
        {
            // Once an opt-out URL is known it is published only once, so repeated startup codes
            // send no more result events.
            if (optOutUrl != null && !optOutUrl.isEmpty())
                return;

            optOutUrl = appSdk.userOptOutURLString();
            // report the opt-out URL
            UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_RESULT, UVPEvent.EVENT_SUB_DATA);
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("nielsenOptOutUrl", optOutUrl);
            // Wraps the map in a supplier under the internal key tag, so listeners fetch the URL
            // from the event data.
            uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> eventData);
            Util.sendEventNotification(uvpEvent);
        }
    }

    @Override
    public boolean runInMainThread() {
        // The value is read from configuration during init, so the answer can change after each
        // init event.
        return mainThreadFlag;
    }

    @Override
    public void start() {
    }

    @Override
    public boolean send(UVPEvent uvpEvent, Map<String, Object> trackingParamMap) {

        UVPAPI uvpapi = UVPAPI.getInstance();
        boolean result = true;
        // Parameter names are remapped first, so both the init step and the dispatch below read
        // the remapped keys.
        trackingParamMap = TrackingInitializer.remapParameterNames(trackingParamMap);
        if(uvpEvent.getType() != UVPEvent.EVENT_TICKER) {
            AviaLog.d("Tracking for Event (" + MODULE_NAME + "): " + uvpEvent);
        }
        if( uvpEvent.getType() == UVPEvent.EVENT_INIT) {
            if(uvpapi.isTrackerDebugEnabled(MODULE_NAME)) {
                AviaLog.d("Enabling Debug for '" + MODULE_NAME +"'");
            }

            // Clearing the maps first means no values from an earlier video leak into the new
            // session.
            contextMap.clear();
            configMap.clear();
            dataMap.clear();

            TrackingInitializer.initParamMaps(uvpEvent.getPlayerId(), trackingParamMap, configMap, contextMap, dataMap);

            uvpapi.processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);


            // parseBoolean accepts "true" in any letter case, so "TRUE" enables tracking, while ""
            // (the default) or "yes" disables it.
            boolean enabledFlag = Boolean.parseBoolean((String)uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, "enabled", "").getValue());
            if( ! enabledFlag) {
                AviaLog.d(MODULE_NAME + " disabled in TrackingConfig. Stopping…");
                // stop has an empty body, so this return only skips SDK setup; the appSdk field is
                // left as it was.
                stop();
                return true;  // return early
            }


            useDtvrFlag = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.isDtvr");

            // Turns on ID3 events for this player, limited to PRIV frames whose owner is the
            // Nielsen tag, which sendDTVR then forwards.
            uvpapi.setID3Events(uvpEvent.getPlayerId(), true);
            uvpapi.setID3PrivOwners(uvpEvent.getPlayerId(), ID3_OWNER_TAG);
            final Map<String, Object> nielsenMap = trackingParamMap; // For use in the Thread below
            // The SDK is built on a worker thread, but join blocks until it finishes, so appSdk is
            // either set or null when the dispatch below runs.
            Thread nielsenThread = new Thread( ()-> initializeSdk(uvpEvent.getPlayerId(), nielsenMap));
            try {
                nielsenThread.start();
                nielsenThread.join();
            } catch (Exception e) {
                // An interrupt while waiting is only logged; the flags below are still reset.
                AviaLog.e(e);
            }
            nielsenPlaySent = false;
            nielsenEndSent = false;

            // Read after SDK setup; from here on runInMainThread reports this value.
            mainThreadFlag = TrackingInitializer.getFieldFlag(uvpEvent.getPlayerId(), MODULE_NAME,"trackerCommands.runInMainThread");
        }
        // The init event itself falls through to this dispatch, so it also reaches sendDTVR or
        // sendDCR once the SDK exists.
        if( appSdk != null ) {
            VideoPlayer.VideoData videoData = uvpEvent.getSnapshot();
            if(videoData != null) {
                if( useDtvrFlag ) {
                    result = sendDTVR(trackingParamMap, uvpEvent, videoData);
                } else {
                    result = sendDCR(trackingParamMap, uvpEvent, videoData);
                }
            }
        }
        return result;
    }


    /**
     * Maps DCR-mode player events to AppSdk calls. It returns false only when an exception is
     * caught, for example an ad start with no current ad; setting excludeNielsen to true in the
     * parameters skips the event and still returns true.
     */
    public boolean sendDCR(Map<String, Object> trackingParamMap, UVPEvent uvpEvent, VideoPlayer.VideoData videoData )
    {
        boolean result = true;

        Boolean excludeNielsenFlag = (Boolean)trackingParamMap.get("excludeNielsen");
        if( appSdk != null && (excludeNielsenFlag == null || ! excludeNielsenFlag)) {

            UVPAPI uvpapi = UVPAPI.getInstance();
            String playerId = uvpEvent.getPlayerId();
            int eventType = uvpEvent.getType();
            int subType = uvpEvent.getSubType();

            try {
                switch (eventType) {

                    case UVPEvent.EVENT_AD: { // ad events
                        switch (subType) {
                            case UVPEvent.EVENT_SUB_START:
                                // The isAd flag is written into dataMap before the configuration
                                // is processed, so configured values can depend on it.
                                dataMap.put("isAd", true);
                                // event needs to reflect playing ad, not main content
                                VideoAd videoAd = uvpapi.getCurrentAd(playerId);

                                if (videoAd == null)
                                    throw new Exception("could not load video ad");

                                String adPod = "";
                                // Unknown pod types leave adPod empty and skip the end call.
                                switch (videoAd.getAdPodType()) {
                                    case VideoAd.PREROLL:
                                        adPod = "PRE";
                                        break;
                                    case VideoAd.MIDROLL:
                                        adPod = "MID";
                                        break;
                                    case VideoAd.POSTROLL:
                                        // Ends the content session before postroll metadata is
                                        // loaded; nielsenEnd does nothing if end was already sent.
                                        nielsenEnd();
                                        adPod = "POST";
                                        break;
                                }

                                TrackingInitializer.setAdMetadata(playerId, adPod, null, contextMap, configMap, dataMap, videoAd);
                                // Reprocesses the configuration with the new ad values, so the
                                // adInfo keys read by sendAdMetadata reflect this ad.
                                uvpapi.processTrackingConfiguration(uvpEvent.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                                loadMetadata(playerId, videoData, videoAd);
                                break;
                            case UVPEvent.EVENT_SUB_END:
                                // Ad end stops SDK measurement; the next content start or play
                                // event loads metadata again.
                                appSdk.stop();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case UVPEvent.EVENT_CONTENT: { // content events
                        switch (subType) {
                            case UVPEvent.EVENT_SUB_START:
                                dataMap.put("isAd", false);
                                // With play not yet sent, this call sends play first and then the
                                // content metadata.
                                loadMetadata(playerId, videoData, null);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case UVPEvent.EVENT_PROGRESS: {
                        sendProgress(playerId);
                        break;
                    }
                    case UVPEvent.EVENT_DONE: {
                        // After this, appSdk is null, so every later event is skipped until the
                        // next init.
                        processDone();
                        break;
                    }
                    case UVPEvent.EVENT_USER: {
                        switch (subType) {
                            case UVPEvent.EVENT_SUB_PAUSE:
                            case UVPEvent.EVENT_SUB_STOP:
                                appSdk.stop();
                                break;
                            case UVPEvent.EVENT_SUB_FOREGROUND:
                                appSdk.appInForeground(context);
                                break;
                            case UVPEvent.EVENT_SUB_BACKGROUND:
                                appSdk.appInBackground(context);
                                break;
                            case UVPEvent.EVENT_SUB_PLAY:
                                // Resume looks up the current ad, so a resume inside an ad sends
                                // ad metadata and a resume in content sends content metadata.
                                onResumePlayback(playerId, videoData);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            catch(Exception e) {
                result = false;
                AviaLog.e(e);
            }
        }
        return result;
    }

    /**
     * Runs on the worker thread started by send. It builds the SDK config from sessionInfo keys,
     * creates the AppSdk, and publishes the opt-out URL. On any failure, appSdk ends up null.
     */
    private void initializeSdk(String playerId, Map<String, Object> trackingParamMap)
    {
        UVPAPI uvpapi = UVPAPI.getInstance();
        JSONObject config;
        boolean sendUndefinedFlag;
        try {


            // Missing app values become "", so these keys always exist when the configuration is
            // processed.
            contextMap.put("appId", (trackingParamMap.get("appId") == null) ? "": trackingParamMap.get("appId"));
            contextMap.put("appName", (trackingParamMap.get("appName") == null) ? "": trackingParamMap.get("appName"));
            contextMap.put("appVersion", (trackingParamMap.get("appVersion") == null) ? "": trackingParamMap.get("appVersion"));
            // The parameter appSfCode is stored under the context key sfCode.
            contextMap.put("sfCode", (trackingParamMap.get("appSfCode") == null) ? "": trackingParamMap.get("appSfCode"));

            // The maps are initialised again here, after the app values are added, so the
            // configuration sees both sets.
            TrackingInitializer.initParamMaps(playerId, trackingParamMap, configMap, contextMap, dataMap);
            uvpapi.processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);

            /*
            SDK configuration setup
             */
            sendUndefinedFlag = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME,"trackerCommands.sendUndefined");


            config = new JSONObject();
            try {
                // The fixed SDK keys are set first, and the loop below skips any sessionInfo key
                // that matches one of them.
                config.put("appid", uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, "sessionInfo.appId", "").getValue());
                config.put("appname", uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, "sessionInfo.appName", "").getValue());
                config.put("appversion", uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, "sessionInfo.appVersion", "").getValue());
                config.put("sfcode", uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, "sessionInfo.sfCode", "").getValue());
                config.put("nol_devDebug", uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, "sessionInfo.nolDevDebug", "").getValue());

                for (String key : uvpapi.getTrackingConfigurationKeys(playerId, MODULE_NAME, "sessionInfo"))
                {
                    // Only keys with a dot are used; the part after the first dot becomes the SDK
                    // key, so "sessionInfo.x" becomes "x".
                    int index = key.indexOf(".");
                    if (index < 0)
                        continue;
                    String formatKey = key.substring(index + 1);

                    // skip keys already present in the configuration
                    boolean exists = false;
                    for (Iterator<String> iter = config.keys(); iter.hasNext(); ) {
                        // Matching uses UVPUtil.equalsWithoutSpecialCharacters rather than exact
                        // equality, so a configured name written differently from a fixed key can
                        // still count as present.
                        if (UVPUtil.equalsWithoutSpecialCharacters(iter.next(), formatKey)) {
                            exists = true;
                            break;
                        }
                    }
                    if (exists)
                        continue;

                    try {
                        // A null value throws when equals is called below; the catch logs it and
                        // skips only that key.
                        Object val = uvpapi.getTrackingConfigurationValue(playerId, MODULE_NAME, key, null).getValue();

                        // The literal "undefined" is dropped unless trackerCommands.sendUndefined
                        // is set, and values that are not strings are sent as their String.valueOf
                        // text.
                        if (!val.equals("undefined") || sendUndefinedFlag) {
                            val = val instanceof String ? val : String.valueOf(val);
                            config.put(formatKey, val);
                        }
                    } catch (Exception e) {
                        AviaLog.e(e);
                    }
                }

                AviaLog.v("Nielsen Config: " + config);
            } catch (JSONException e) {
                // continue with the configuration built so far
            }


            // This listener, not this tracker, is the one given to AppSdk, and it only logs codes.
            IAppNotifier listener = new IAppNotifier()
            {
                @Override
                public void onAppSdkEvent(long timestampMs, int appSdkEventCode, String desc)
                {
                    AviaLog.v("Nielsen onAppSdkEvent timestamp: " + timestampMs + " code: " + appSdkEventCode + " description: " + desc);

                    switch(appSdkEventCode) {
                        case 2001: {
                            AviaLog.v("App Startup/Nielsen URL: " + appSdk.userOptOutURLString());
                            break;
                        }
                        case 2000: {
                            AviaLog.v("App Initiate" );
                            break;
                        }
                        case 2002: {
                            AviaLog.v("App Shutdown" );
                            break;
                        }
                        default: {
                            AviaLog.v("App Code: "+appSdkEventCode+ "," + desc );
                            break;
                        }
                    }
                }
            };
            // The SDK gets the application context rather than the player's context.
            appSdk = new AppSdk(context.getApplicationContext(), config, listener);

            // When isValid() returns false the instance is dropped and no later events reach it.
            if( ! appSdk.isValid() ) {
                AviaLog.e(new Exception("Failed to Initialize"));
                appSdk = null;
            }
            else {
                AviaLog.d("Nielsen SDK Initialized");

                // The URL is stored here so that onAppSdkEvent does not publish it again.
                optOutUrl = appSdk.userOptOutURLString();
                // report the opt-out URL
                UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_RESULT, UVPEvent.EVENT_SUB_DATA);
                Map<String, Object> eventData = new HashMap<>();
                eventData.put("nielsenOptOutUrl", optOutUrl);
                // Unlike the startup path, this event also carries the SDK instance itself.
                eventData.put("nielsenSdk", appSdk);
                uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> eventData);
                Util.sendEventNotification(uvpEvent);

            }
        }
        catch(Exception e) {
            AviaLog.e(e);
            // A failure anywhere, including in the AppSdk constructor, leaves the tracker with no
            // SDK, so send skips all dispatch.
            appSdk = null;
        }
    }

    /**
     * Orders the SDK calls. The first call of a session sends play, then content metadata, then ad
     * metadata if there is an ad. Later calls send content metadata for content or ad metadata
     * alone for an ad. For example, a preroll start sends all three, and the content start after
     * it sends only content metadata.
     */
    private void loadMetadata(String playerId, VideoPlayer.VideoData videoData, VideoAd videoAd) {
        if(nielsenPlaySent) {
            if(videoAd == null) {
                sendContentMetadata(playerId);
            }
        }
        else {
            nielsenPlay(playerId, videoData);
            sendContentMetadata(playerId);

            // continue execution if videoAd
            if(videoAd == null) {
                return;
            }
        }
        if(videoAd != null) {
            sendAdMetadata(playerId, videoData, videoAd);
        }
    }

    /**
     * Sends ad metadata made of the last content metadata overlaid with the configured adInfo
     * values. It throws if no content metadata has been built yet; in sendDCR that throw is caught
     * and the method returns false.
     */
    private void sendAdMetadata(String playerId, VideoPlayer.VideoData videoData, VideoAd videoAd)
    {
        String adPodType = "";
        switch(videoAd.getAdPodType()) {
            case VideoAd.PREROLL:
                adPodType = "preroll";
                break;
            case VideoAd.MIDROLL:
                adPodType = "midroll";
                break;
            case VideoAd.POSTROLL:
                adPodType = "postroll";
                break;
            default:
                break;
        }
        // These values go into dataMap before the configuration is processed, so adInfo
        // expressions can refer to them.
        dataMap.put("adPodType", adPodType);
        dataMap.put("adPodPosition", videoAd.getPodPos());
        // Start time and duration are divided by 1000 before they go to the SDK.
        dataMap.put("playhead", videoAd.getStartTime()/1000);
        dataMap.put("adTitle", videoAd.getAdId());
        dataMap.put("adDuration", videoAd.getDuration()/1000);
        dataMap.put("adPosition", videoAd.getPodPos());
        dataMap.put("adId", videoAd.getAdId());
        dataMap.put("adUrl", videoData != null ? videoData.getContentUri() : "");

        UVPAPI.getInstance().processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);

        boolean sendUndefinedFlag = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.sendUndefined");

        JSONObject jsonObject = new JSONObject();

        // Content keys are copied first, so an adInfo key with the same name overwrites the
        // content value below.
        for (Iterator<String> iter = metadata.keys(); iter.hasNext(); ) {
            try {
                String key = iter.next();
                jsonObject.put(key, metadata.get(key));
            } catch (Exception e) {
                AviaLog.e(e);
            }
        }

        for (String key : UVPAPI.getInstance().getTrackingConfigurationKeys(playerId, MODULE_NAME, "adInfo"))
        {
            int index = key.indexOf(".");
            // Unlike content keys, adInfo keys without a dot are skipped.
            if (index > -1)
            {
                String subStr = key.substring(index + 1);

                try
                {
                    Object val = UVPAPI.getInstance().getTrackingConfigurationValue(playerId, MODULE_NAME, key, null).getValue();
                    if (!val.equals("undefined") || sendUndefinedFlag)
                    {
                        val = val instanceof String ? val : String.valueOf(val);
                        jsonObject.put(subStr, val);
                    }
                }
                catch (Exception e)
                {
                    AviaLog.e(e);
                }
            }
        }

        nielsenLoadMetadata(jsonObject);
    }

    private void sendContentMetadata(String playerId)
    {
        try {

            // The namespace follows the DTVR choice, so each mode reads its own configuration
            // section.
            String nameSpace = useDtvrFlag ? "dtvrInfo" : "dcrInfo";
            UVPAPI.getInstance().processTrackingConfiguration(playerId, MODULE_NAME, contextMap, configMap, dataMap);
            boolean sendUndefinedFlag = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.sendUndefined");
            // A new object replaces the old one, so keys dropped from the configuration do not
            // linger; the ad path reads this object.
            metadata = new JSONObject();

            for (String key : UVPAPI.getInstance().getTrackingConfigurationKeys(playerId, MODULE_NAME, nameSpace))
            {
                Object rawVal = UVPAPI.getInstance().getTrackingConfigurationValue(playerId, MODULE_NAME, key, null).getValue();
                // Null values are skipped and every other value is sent as text, e.g. a number 5
                // becomes "5".
                String val = rawVal == null ? null : String.valueOf(rawVal);
                if (val != null && (!val.equals("undefined") || sendUndefinedFlag))
                {
                    String keyStr;

                    // The prefix up to the first dot is stripped, so "dcrInfo.title" is sent as
                    // "title".
                    if (key.contains("."))
                        keyStr = key.substring(key.indexOf(".") + 1);
                    else
                        keyStr = key;

                    metadata.put(keyStr, val);
                }
            }

            AviaLog.d("Nielsen Metadata: " + metadata.toString());
            nielsenLoadMetadata(metadata);
        }
        catch(Exception e) {
            AviaLog.e(e);
        }
    }

    private void onResumePlayback(String playerId,VideoPlayer.VideoData videoData)
    {
        // getCurrentAd may return null, and loadMetadata then takes the content path.
        loadMetadata(playerId, videoData, UVPAPI.getInstance().getCurrentAd(playerId));
    }

    private void nielsenLoadMetadata(JSONObject metadata)
    {
        // Every metadata load is silently dropped when there is no SDK.
        if (appSdk == null)
            return;
        AviaLog.d("Load Metadata: " + metadata);
        appSdk.loadMetadata(metadata);
    }

    /**
     * Starts the SDK session at most once per session. The flag is set only after play succeeds,
     * so a failure, for example a null videoData, lets the next metadata load retry.
     */
    private void nielsenPlay(String playerId, VideoPlayer.VideoData videoData)
    {
        if (appSdk == null || nielsenPlaySent)
            return;
        try {


            String nameSpace = useDtvrFlag ? "dtvrInfo.channel" : "dcrInfo.channel";
            // Reads the channel from the active namespace, falling back to "".
            String val = (String) UVPAPI.getInstance().getTrackingConfigurationValue(playerId, MODULE_NAME, nameSpace, "").getValue();

            JSONObject dcrMediaData;
            dcrMediaData = new JSONObject().put("channelName", val)
                    .put("mediaURL", videoData.getContentUri());

            appSdk.play(dcrMediaData);
            nielsenPlaySent = true;
        }
        catch(Exception e) {
            AviaLog.e(e);
        }
    }

    /**
     * Ends the session and resets all state for the next init.
     */
    private void processDone() {

        // Must run before appSdk is cleared, since nielsenEnd returns early when there is no SDK.
        nielsenEnd();
        contextMap.clear();
        configMap.clear();
        dataMap.clear();
        appSdk = null;
        nielsenPlaySent = false;
        nielsenEndSent = false;
    }

    /**
     * Sends end at most once per session. A postroll may send it early, and done then skips it.
     */
    private void nielsenEnd()
    {
        if (appSdk == null || nielsenEndSent)
            return;

        appSdk.end();
        nielsenEndSent = true;
    }

    @Override
    public void stop() {

    }

    @Override
    public void unload() {
        // Only the context is released; the SDK reference stays until a done event or the next
        // init.
        context = null;
    }


    /**
     * Maps DTVR-mode player events to AppSdk calls. Unlike sendDCR it has no ad handling, and it
     * always returns true because caught exceptions are only logged.
     */
    public boolean sendDTVR(Map<String, Object> trackingParamMap, UVPEvent uvpEvent, VideoPlayer.VideoData videoData )
    {
        boolean result = true;

        Boolean excludeNielsenFlag = (Boolean)trackingParamMap.get("excludeNielsen");
        if( appSdk != null && (excludeNielsenFlag == null || ! excludeNielsenFlag)) {
            try {
                int eventType = uvpEvent.getType();
                switch (eventType) {

                    case UVPEvent.EVENT_ID3: {
                        if(! useDtvrFlag)
                            break;

                        try {
                            // A cast failure or missing data is caught just below and logged, and
                            // the event is dropped.
                            ID3Metadata id3Metadata = (ID3Metadata) uvpEvent.getData().value();
                            String id3 = null;
                            switch(id3Metadata.getType()) {
                                case ID3Metadata.TYPE_TXXX: // TXXX frame
                                    // A TXXX frame contributes its value, while a PRIV frame
                                    // contributes its owner; either is sent only if it contains
                                    // the Nielsen tag.
                                    id3 = ((ID3Metadata.TxxxMetadata)id3Metadata.getContent()).getValue();
                                    break;
                                case ID3Metadata.TYPE_PRIV: // PRIV frame
                                    ID3Metadata.PrivMetadata privMetadata = (ID3Metadata.PrivMetadata) id3Metadata.getContent();
                                    if(privMetadata != null)
                                        id3 = privMetadata.getOwner();
                                    break;
                                default:
                                    break;
                            }

                            if( id3 != null && id3.contains(ID3_OWNER_TAG)) {
                                appSdk.sendID3(id3);
                            }
                        }
                        catch(Exception e) {
                            AviaLog.e(e);
                        }
                        break;
                    }
                    case UVPEvent.EVENT_USER: {
                        int subType = uvpEvent.getSubType();
                        switch (subType) {

                            case UVPEvent.EVENT_SUB_PAUSE:
                            case UVPEvent.EVENT_SUB_STOP:
                                appSdk.stop();
                                break;

                            case UVPEvent.EVENT_SUB_PLAY:
                                // Play always loads content metadata here, even during an ad.
                                loadMetadata(uvpEvent.getPlayerId(), videoData, null);
                                break;
                            case UVPEvent.EVENT_SUB_FOREGROUND:
                                appSdk.appInForeground(context);
                                break;
                            case UVPEvent.EVENT_SUB_BACKGROUND:
                                appSdk.appInBackground(context);
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    case UVPEvent.EVENT_VIDEO_METADATA: {
                        // Metadata is loaded only when the subtype is ready; other subtypes of
                        // this event are ignored.
                        if (uvpEvent.getSubType() == UVPEvent.EVENT_SUB_READY) {
                            loadMetadata(uvpEvent.getPlayerId(), videoData, null);
                        }
                        break;
                    }
                    case UVPEvent.EVENT_PROGRESS: {
                        sendProgress(uvpEvent.getPlayerId());
                        break;
                    }
                    case UVPEvent.EVENT_DONE: {
                        processDone();
                        break;
                    }
                }
            }
            catch(Exception e) {
                AviaLog.e(e);
            }
        }
        return result;
    }

    /**
     * Sends a playhead on every second progress event: the first call is skipped, the second
     * sends, the third is skipped, and so on. For live streams it sends the current wall-clock
     * time in seconds; otherwise it sends the ad or content position divided by 1000.
     */
    private void sendProgress(String playerId) {

        if (appSdk == null)
            return;

        // The counter is shared by both modes and carries over between sessions, so the first
        // event of a new video may or may not be sent.
        progressTimeCounter++;
        // only send on every second progress event
        if (progressTimeCounter % 2 != 0) {
            return;
        }
        // live streams report the current wall-clock time in seconds
        if (UVPAPI.getInstance().isLive(playerId)) {
            appSdk.setPlayheadPosition(System.currentTimeMillis() / 1000);
        }
        else
        {
            try {
                // If there is no playback position, a playhead of 0 is sent.
                long currentPosition = 0;

                PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerId);

                if(playbackPosition != null)
                    currentPosition = playbackPosition.isInAd() ?  playbackPosition.getAdPosition() : playbackPosition.getContentPosition();

                // For example, a position of 12500 gives a playhead of 12.
                appSdk.setPlayheadPosition(currentPosition/1000);
            }
            catch(Exception e) {
                AviaLog.e(e);
            }
        }
    }
}
