/*
 * Bridges UVP player events to an Adobe media heartbeat tracker: it opens a heartbeat session,
 * reports play, pause, seek, buffering, ad and error events, and closes the session. initialize
 * stores the player id and context. start reads the tracking config module and builds the
 * MediaHeartbeat with a delegate that supplies the playhead and fixed QoS values. send then maps
 * each event type and subtype to heartbeat calls, opening the session lazily through
 * initTrackSession with metadata that retrieveMetaData splits into video and ad maps. Shared flags
 * record ad, live, pause, session and first-play state, and endTrackSession drops the heartbeat
 * object, so later send calls do nothing until start builds a new one.
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaHeartbeatConfig;
import com.adobe.primetime.va.simple.MediaObject;
import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.cbsncommon.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listen for and extract UVP data that is needed for establishing Adobe media heartbeats.
 */

public class AdobeHeartbeatTracking implements TrackerInterface {
    private static final String TAG = AdobeHeartbeatTracking.class.getSimpleName();
    private final String TRACKING_SERVER_TAG = "heartbeatTrackingServer";
    private static final String CHANNEL_TAG = "channelName";
    private Context mContext;

    /**
     * Starts as the class name and is replaced in start by the name UVPUtil derives for this
     * player; that name is used to find the config module.
     */
    private String TRACKING_CONFIG_MODULE = AdobeHeartbeatTracking.class.getSimpleName();
    private static final String APP_NAME = "NewsApp-";

    /**
     * Used only when the package manager cannot report the app's version name.
     */
    private static final String APP_VERSION = "2.0.6";
    private Module module;

    private String mPlayerId;
    private MediaHeartbeat mediaHeartbeat = null;
    /**
     * Set by trackAdStart and cleared by trackAdEnd. While it is true, buffering is not reported,
     * stop and the destroy event keep the session open, and the done event skips trackComplete.
     */
    private boolean isPlayingAds;
    private boolean isPlayingLive;
    private boolean isPlayingPaused;
    /**
     * isTrackSessionStarted guards the lazy session start in send and isTrackSessionInitialized
     * guards initialize; endTrackSession clears both.
     */
    private boolean isTrackSessionStarted;
    private boolean isTrackSessionInitialized;
    /**
     * Records whether trackPlay was already sent for the current session; endTrackSession resets
     * it.
     */
    private boolean isTrackPlayCalled;
    /**
     * Filled by retrieveMetaData from the player's extra values and null until the first session
     * start.
     */
    private HashMap<String, String> videoMetadata;
    private HashMap<String, String> adMetadata;
    MediaObject adInfo;
    MediaObject adBreakInfo;
    /**
     * Built once by getEventSubscriptions and returned unchanged on later calls.
     */
    private List<Integer> eventList = null;
    private boolean isEventSubscribed = false;


    public AdobeHeartbeatTracking() {
        LogUtils.d(TAG, "constructor");
    }

    /**
     * Guarded by isTrackSessionInitialized, so a second call keeps the first player id and context
     * until endTrackSession clears that flag. It must run before start, which returns early while
     * mPlayerId is null and reads the package manager through mContext.
     */
    @Override
    public void initialize(String playerId, Context context) {
        LogUtils.d(TAG, "initialize, mPlayerId=" + playerId + ", trackingInit=" + isTrackSessionInitialized);

        if(isTrackSessionInitialized){
            LogUtils.d(TAG, "  -- tracking initialized before, no need to initialize again");
            return;
        }

        mPlayerId = playerId;
        mContext = context;
        isTrackSessionInitialized = true;
        isPlayingAds = false;
        isPlayingLive = false;
        isPlayingPaused = false;
        isTrackSessionStarted = false;
    }

    /**
     * Returns true when the event was handled or ignored, including while no heartbeat object
     * exists. It returns false only for a non-critical error or when any step throws, since the
     * whole switch sits in one try block; a non-numeric duration string in the metadata, for
     * example, makes Long.parseLong fail inside initTrackSession and lands in the catch.
     */
    @Override
    public boolean send(Map<String, Object> trackingConfig,
                        UVPEvent event,
                        ApplicationData applicationData,
                        SessionData sessionData,
                        VideoData defaultVideoData) {

        int type = event.getType();
        int subType = event.getSubType();

        LogUtils.d(TAG, "UVP TrackerInterface send: " + UVPUtils.getEventString(type, subType));

        // With no heartbeat object (before start, when no config module was found, or after
        // endTrackSession) every event is dropped. This check is also why the branches below call
        // mediaHeartbeat without a null check.
        if(mediaHeartbeat == null){
            LogUtils.d(TAG, "  -- mediaHeartbeat is null, just return");
            return true;
        }

        try {
            switch (event.getType()) {
                case 7: {
                    LogUtils.d(TAG, "logging EVENT_INIT");
                    // The live flag comes from the player first and then from the metadata
                    // videoType. videoMetadata is only filled by retrieveMetaData, so before the
                    // first session start it may be null and only the player's answer counts.
                    isPlayingLive = UVPAPIHelper.isLive(mPlayerId);
                    if(!isPlayingLive && (videoMetadata != null)
                            && (videoMetadata.get("videoType") != null)
                            && videoMetadata.get("videoType").equals("live")){
                        isPlayingLive = true;
                    }
                    break;
                }
                case 2: {
                    switch (event.getSubType()) {
                        case 1: {
                            // A content start opens the session lazily, which also refreshes the
                            // metadata and the live flag.
                            if(!isTrackSessionStarted)  {
                                initTrackSession();
                            }

                            // trackPlay runs on the first content start of a session. For live
                            // streams it runs again on every later content start, while for
                            // non-live streams later starts send nothing.
                            if(!isTrackPlayCalled){
                                LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackPlay at CONTENT/SUB_START");
                                mediaHeartbeat.trackPlay();
                                isTrackPlayCalled = true;
                            }else if(isPlayingLive){
                                LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackPlay in Live with new CONTENT/SUB_START");
                                mediaHeartbeat.trackPlay();
                                isTrackPlayCalled = true;
                            }
                            break;
                        }
                        case 2: {
                            LogUtils.d(TAG, "  -- CONTENT/EVENT_SUB_END, isPlayingLive="+ isPlayingLive);

                            // Live streams never complete here. For other streams the position is
                            // divided by 1000 and subtracted from the duration as returned; for
                            // example, duration 600 and position 597000 give 600 - 597 = 3, which
                            // is under 5, so the content is marked complete and the session ends.
                            // A difference of 5 or more leaves the session open.
                            if(!isPlayingLive){
                                long position = UVPAPIHelper.getPosition(mPlayerId)/1000; // in seconds
                                long duration = UVPAPIHelper.getDuration(mPlayerId);
                                long diff = duration - position;
                                if (diff < 5) { // less than 5 seconds
                                    LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackComplete in CONTENT/SUB_END");
                                    mediaHeartbeat.trackComplete();

                                    LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackSessionEnd in CONTENT/SUB_END");
                                    endTrackSession();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                case 6: {
                    // Buffering
                    switch (event.getSubType()) {
                        case 1: {
                            // A buffer start can arrive before any content start, so it also opens
                            // the session.
                            if(!isTrackSessionStarted)  {
                                initTrackSession();
                            }
                            // Buffering during an ad is not reported. The same isPlayingAds check
                            // on the complete side keeps start and complete paired as long as the
                            // ad state does not change between them.
                            if(!isPlayingAds) {
                                LogUtils.d(TAG, "  -- Heartbeat Tracking: BufferStart");
                                mediaHeartbeat.trackEvent(MediaHeartbeat.Event.BufferStart, null, null);
                            }
                            break;
                        }
                        case 2: {
                            if(!isPlayingAds) {
                                LogUtils.d(TAG, "  -- Heartbeat Tracking: BufferComplete");
                                mediaHeartbeat.trackEvent(MediaHeartbeat.Event.BufferComplete, null, null);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                case 15 : {
                    // Ending the session would break off ad tracking, so only do it when no ad is playing
                    if(isTrackSessionStarted && !isPlayingAds) {
                        LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackSessionEnd in DESTROY");
                        endTrackSession();
                    }
                    break;
                }

                case 9: {
                    // Treat all errors during playing ads as critical
                    UVPError error = (UVPError)event.getValue();
                    // An error counts as critical when an ad is playing or the error class equals
                    // 100. In either case an AdSkip is sent first if an ad was playing, then the
                    // exception class and message go to trackError and the session is ended, which
                    // drops the heartbeat object.
                    if(isPlayingAds || (error != null && error.getErrorClass() == 100)) {
                        if (isPlayingAds) {
                            LogUtils.d(TAG, "  -- is playing ads when error happens, skip anyway");
                            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdSkip, null, null);
                        } else {
                            LogUtils.d(TAG, "  -- Critical error in UVP " + error.getException().getMessage());
                        }

                        String exception = error.getException().getClass().toString() + ", " + error.getException().getMessage();
                        LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackError");
                        mediaHeartbeat.trackError("Application Error: " + exception);
                        LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackSessionEnd in ERROR");
                        endTrackSession();
                    } else {
                        //Non-critical, let UVP handle it
                        LogUtils.w(TAG, "  -- Non critical error, error message: "+ error.getMessage()
                                + ", details: " + error.getDetailedMessage());
                        return false;
                    }

                    break;
                }

                case 10: {

                    // The done event always ends the session, but trackComplete is skipped while
                    // an ad is playing, so ad playback is not reported as content completion.
                    if (!isPlayingAds) {
                        LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackComplete");
                        mediaHeartbeat.trackComplete();
                    }

                    LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackSessionEnd in DONE");
                    endTrackSession();
                    break;
                }

                case 12: {

                    switch (event.getSubType()) {
                        case 3: {
                            LogUtils.d(TAG, "  -- Heartbeat Tracking: trackPlay");
                            // No session check is made here, so a play event before any session
                            // start goes straight to the heartbeat.
                            mediaHeartbeat.trackPlay();
                            break;
                        }
                        case 4: {
                            LogUtils.d(TAG, "  -- Heartbeat Tracking: trackPause");
                            mediaHeartbeat.trackPause();
                            // Records the pause so the foreground handler below knows to resume
                            // tracking.
                            isPlayingPaused = true;
                            break;
                        }
                        case 5: {
                            LogUtils.d(TAG, "  -- Heartbeat Tracking: SeekStart");
                            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.SeekStart, null, null);
                            LogUtils.d(TAG, "  -- Heartbeat Tracking: SeekComplete");
                            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.SeekComplete, null, null);
                            break;
                        }
                        case 6: {
                            LogUtils.d(TAG, "  -- Heartbeat Tracking: end session");
                            // Only live sessions are closed by this subtype; for non-live content
                            // it has no effect.
                            if(isPlayingLive) {
                                endTrackSession();
                            }
                            break;
                        }
                        case 12: {
                            // Resume tracking only if playback was paused before going to the background
                            if(isPlayingPaused) {
                                LogUtils.d(TAG, "  -- Heartbeat Tracking: trackPlay by EVENT_SUB_FOREGROUND");
                                mediaHeartbeat.trackPlay();
                                // Cleared after resuming, so a second foreground event without a
                                // new pause sends no extra trackPlay.
                                isPlayingPaused = false;
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    break;
                }


                case 1: {

                    switch (event.getSubType()) {

                        case 1: {
                            LogUtils.d(TAG, "  -- isTrackSessionStarted=" + isTrackSessionStarted + ", isPlayingAds=" + isPlayingAds);

                            // video meta data is retrieved in the initTrackSession function
                            if(!isTrackSessionStarted)  {
                                initTrackSession();
                            }

                            if(!isPlayingAds) {
                                // trackAdStart() is also called on the FIRST_QUARTILE event
                                trackAdStart();
                            }
                            break;
                        }

                        case 2: {
                            if(isPlayingAds){
                                // Ad end is reported only if trackAdStart actually marked an ad as
                                // playing, so an end without a matching start is ignored.
                                trackAdEnd();
                            }
                            break;
                        }

                        case 16: {
                            // Start ad tracking here too if it has not started yet
                            LogUtils.d(TAG, "logging EVENT_SUB_AD_FIRST_QUARTILE");
                            if(!isPlayingAds) {
                                trackAdStart();
                            }

                            break;
                        }
                    }
                    break;
                }

                case 99: {
                    LogUtils.d(TAG, "logging EVENT_CUSTOM");
                    break;
                }

                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "send Exception: " + e.getMessage(), e);
            return false;
        }

        return true;
    }

    @Override
    public void unload() {
    }

    /**
     * Supplies the heartbeat with playback data on request. One instance is handed to the
     * MediaHeartbeat in start, and trackAdStart creates another just to read the playhead.
     */
    private class UVPMediaHeartbeatDelegate implements MediaHeartbeat.MediaHeartbeatDelegate {
        static final long DEFAULT_BITRATE = 0;
        static final double DEFAULT_FPS = 0;
        static final double DEFAULT_DROPPED_FRAMES = 0;
        static final long DEFAULT_STARTUP_TIME = 0;

        /**
         * Every field of the QoS object is zero, so no real bitrate, frame rate, dropped frames or
         * startup time are reported.
         */
        @Override
        public MediaObject getQoSObject() {

            // QoS values are hard coded

            return MediaHeartbeat.createQoSObject(
                    DEFAULT_BITRATE,
                    DEFAULT_FPS,
                    DEFAULT_DROPPED_FRAMES,
                    DEFAULT_STARTUP_TIME
            );
        }

        /**
         *
         * @return Playback time in seconds.
         */
        @Override
        public Double getCurrentPlaybackTime() {
            // Stays 0.0 when the player has no video data for this id or no value under key 602.
            // Otherwise the millisecond value is divided by 1000, so 90500 becomes 90.5 seconds.
            Double time = 0.0;

            // Position in track is reported in milliseconds
            VideoData data = UVPAPI.getInstance().getVideoData(mPlayerId);
            if(data != null) {
                if(data.getMetadata(Integer.valueOf(602)) != null) {
                    time = ((Long)data.getMetadata(Integer.valueOf(602))).longValue() * 1.0D / 1000.0;
                }
            }

            return time;
        }
    }

    /**
     * Subscribes to the same nine event types that the switch in send handles. The list is built
     * once and cached, so later calls return the same list instance rather than a new one.
     */
    @Override
    public List<Integer> getEventSubscriptions() {
        LogUtils.d(TAG, "UVP TrackerInterface getEventSubscriptions");

        if (!isEventSubscribed) {
            eventList = new ArrayList<Integer>();
            eventList.add(Integer.valueOf(7));

            eventList.add(Integer.valueOf(6));
            eventList.add(Integer.valueOf(10));
            eventList.add(Integer.valueOf(15));
            eventList.add(Integer.valueOf(12));

            eventList.add(Integer.valueOf(1));
            eventList.add(Integer.valueOf(2));
            eventList.add(Integer.valueOf(9));
            eventList.add(Integer.valueOf(99));
            isEventSubscribed = true;
            return eventList;
        }else{
            LogUtils.d(TAG, "  -- event already subscribed");
            return eventList;
        }
    }

    /**
     * Builds the heartbeat object at most once per session. It returns early without a player id
     * or while a session is already running, and does nothing when no config module exists for the
     * player, in which case send keeps dropping events.
     */
    @Override
    public void start() {
        LogUtils.d(TAG, "UVP TrackerInterface start");

        if(mPlayerId == null){
            LogUtils.d(TAG, "  -- mPlayerId null, no start");
            return;
        }

        if(mediaHeartbeat != null && isTrackSessionStarted){
            LogUtils.d(TAG, "  -- session already started, no more start()");
            return;
        }

        // Looks up the config module under the name UVPUtil produces from the current field value;
        // the result replaces the field.
        TRACKING_CONFIG_MODULE = UVPUtil.getReverseTrackingClassName(mPlayerId, TRACKING_CONFIG_MODULE);
        module = ConfigManager.getInstance().getModuleByName(mPlayerId, TRACKING_CONFIG_MODULE);

        if (module != null) {

            if(mediaHeartbeat == null) {
                MediaHeartbeatConfig config = new MediaHeartbeatConfig();
                config.trackingServer = "tracking-server.example";
                config.channel = "NewsApp";

                // A config value overrides the default set just above only when the parameter
                // exists and its type equals 100; otherwise the default stays.
                if ((module.getParameter(TRACKING_SERVER_TAG) != null) && (module.getParameter(TRACKING_SERVER_TAG).getType() == 100)) {
                    config.trackingServer = (String) module.getParameter(TRACKING_SERVER_TAG).getValue();
                }

                if ((module.getParameter(CHANNEL_TAG) != null) && (module.getParameter(CHANNEL_TAG).getType() == 100)) {
                    config.channel = (String) module.getParameter(CHANNEL_TAG).getValue();
                }

                // Get the app's version number from the package manager
                String version = APP_VERSION;
                // If the package is not found, the version stays APP_VERSION, so the app version
                // sent becomes NewsApp-2.0.6.
                try {
                    PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // Can't find the version number so will use the APP_VERSION global string defined above
                }

                config.appVersion = APP_NAME + version;
                config.playerName = UVPAPI.getInstance().getVersion();
                // Make sure SSL is always used
                config.ssl = true;
                config.debugLogging = false;
                config.ovp = "";

                LogUtils.d(TAG, "  -- Config Setting： appVersion=" + config.appVersion + ", playerName=" + config.playerName + ", trackingServer=" + config.trackingServer);

                LogUtils.d(TAG, "  -- mediaHeartbeat object is null, create new");
                // The delegate is an inner class, so it reads mPlayerId from this tracker each
                // time the heartbeat asks for the playhead.
                mediaHeartbeat = new MediaHeartbeat(new UVPMediaHeartbeatDelegate(), config);

            }else{
                LogUtils.d(TAG, "  -- mediaHeartbeat object already created");
            }

        } else {
            LogUtils.d(TAG, "  -- config module is null");
        }

    }

    /**
     * Ends a started session unless an ad is playing, so an ad in progress can still be tracked to
     * its end. With an ad flagged but no session started it still calls endTrackSession, which
     * drops the heartbeat object. With no ad and no session, the heartbeat object is kept.
     */
    @Override
    public void stop() {
        LogUtils.d(TAG, "UVP TrackerInterface stop, isPlayingAds=" + isPlayingAds + ", " +
                "isPlayingLive=" + isPlayingLive + ", isTrackSessionStarted=" + isTrackSessionStarted
                + ", isTrackSessionInitialized=" + isTrackSessionInitialized);
        if(mediaHeartbeat != null){
            if(!isPlayingAds){
                if(isTrackSessionStarted) {
                    // call trackSessionEnd will break out the full listening session, so do it only if we are not playing ads
                    LogUtils.d(TAG, "  -- not playing ads, and not session end");
                    LogUtils.d(TAG, "  -- Heartbeat Tracking: TrackSessionEnd");
                    endTrackSession();
                }
            }else{
                // While an ad is playing in a started session, the session is kept open to finish tracking the ad.
                // Otherwise the session is ended immediately.

                if(isTrackSessionStarted) {
                    LogUtils.d(TAG, "  -- playing ads, and not session end");
                    LogUtils.d(TAG, "  -- Heartbeat Tracking: Not calling a TrackSessionEnd");
                    isTrackSessionStarted = true;
                }else{
                    LogUtils.d(TAG, "  -- playing ads, session end");
                    LogUtils.d(TAG, "  -- Heartbeat Tracking: now call a TrackSessionEnd");
                    endTrackSession();
                }
            }
        }else{
            LogUtils.d(TAG, "  -- heartbeat object is null");
        }
    }

    /**
     * Called only from send after the null check on mediaHeartbeat. It fills both metadata maps
     * before reading videoType, videoId, duration and title from them.
     */
    private void initTrackSession(){
        LogUtils.d(TAG, "initTrackSession, isTrackSessionStarted=" + isTrackSessionStarted);

        retrieveMetaData();

        isPlayingLive = UVPAPIHelper.isLive(mPlayerId);
        // Unlike the check in send, videoMetadata is known to be non-null here because
        // retrieveMetaData has just created or cleared it.
        if(!isPlayingLive && (videoMetadata.get("videoType") != null) && videoMetadata.get("videoType").equals("live")){
            isPlayingLive = true;
        }

        String videoId = videoMetadata.get("videoId");
        String streamType = "live";
        MediaHeartbeat.MediaType mediaType = MediaHeartbeat.MediaType.Video;

        LogUtils.d(TAG, "  --  videoId=" + (videoId) + ", isPlayingLive=" + isPlayingLive);

        // Get the length of the video
        long videoLength = UVPAPIHelper.getDuration(mPlayerId);
        // Duration falls back from the player to the metadata string, then for live streams to a
        // fixed day. For example, a player duration of 0, no metadata value and a live stream give
        // 86400, which is written back into the metadata so the session start sees the same value.
        String videoLength2 = videoMetadata.get("duration");
        if((videoLength <= 0) && (videoLength2 != null) && !videoLength2.isEmpty()){
            videoLength = Long.parseLong(videoLength2);
        }
        if((videoLength <= 0) && isPlayingLive) {
            // Force videoLength to 24 hr if unknown for lives
            videoLength = 24 * 60 * 60; // 86400
            videoMetadata.put("duration", Long.toString(videoLength));
        }

        // The title is taken from articleTitle, then title, then an empty string, so the media
        // object never gets a null name.
        String videoTitle = videoMetadata.get("articleTitle");
        if(videoTitle == null){
            videoTitle = videoMetadata.get("title");
        }
        if(videoTitle == null)
            videoTitle = "";

        // streamType starts as live, so a non-live stream without a videoType is still sent as
        // live. Any videoType other than dvr, vod or live maps to ads; a videoType of clip, for
        // example, gives ads.
        if(isPlayingLive) {
            streamType = "live";
        }else {
            String videoType = videoMetadata.get("videoType");
            if(videoType != null) {
                if (videoType.equals("dvr")) {
                    streamType = "dvr";
                } else if (videoType.equals("vod")) {
                    streamType = "vod";
                } else if (videoType.equals("live")) {
                    streamType = "live";
                } else {
                    streamType = "ads";
                }
            }
        }

        LogUtils.d(TAG, "  -- videoTitle = " + videoTitle
                + ", videoLength=" + videoLength
                + ", streamType=" + streamType);

        MediaObject sessionObject = MediaHeartbeat.createMediaObject(videoTitle, videoId, Double.valueOf((double) videoLength), streamType, mediaType);
        // An empty standard-metadata map is attached, so no standard fields are set; the content
        // details travel in videoMetadata, which is passed to trackSessionStart.
        sessionObject.setValue("media_standard_content_metadata",
                new HashMap<String, String>());

        LogUtils.d(TAG, "  -- Heartbeat Tracking: trackSessionStart, video metadata=" + videoMetadata.toString());
        mediaHeartbeat.trackSessionStart(sessionObject, videoMetadata);
        // Marking the session started stops the lazy init paths in send from opening a second
        // session. Clearing the pause flag means a later foreground event does not send trackPlay
        // for a pause from before this session.
        isTrackSessionStarted = true;
        isPlayingPaused = false;
    }

    /**
     * Ends the heartbeat session if one exists and drops the heartbeat object, so start must run
     * again before any further tracking. It also clears the first-play, session-started and
     * initialized flags so the next initialize and start do their full setup; isPlayingAds,
     * isPlayingLive and isPlayingPaused are not reset here.
     */
    private void endTrackSession(){
        if(mediaHeartbeat != null){
            mediaHeartbeat.trackSessionEnd();
            mediaHeartbeat = null;
        }
        isTrackPlayCalled = false;
        isTrackSessionStarted = false;
        isTrackSessionInitialized = false;
    }

    private void retrieveMetaData(){
        LogUtils.d(TAG, "retrieveMetaData");

        // Values prefixed with "ad-" go to the ad metadata, "comscore-" values are skipped
        Map<String, Object> extraValues = UVPAPI.getInstance().getExtraValues(mPlayerId);
        String tmpStr;
        // Both maps are reused by clearing them, so keys from a previous video do not carry into
        // the next session.
        if(videoMetadata == null){
            videoMetadata = new HashMap<String, String>();
        }else{
            videoMetadata.clear();
        }
        if(adMetadata == null){
            adMetadata = new HashMap<String, String>();
        }else{
            adMetadata.clear();
        }
        for(Map.Entry<String, Object> entry: extraValues.entrySet()) {
            tmpStr = entry.getKey();
            // The prefix is stripped, so a key ad-title is stored in adMetadata as title.
            // comscore- keys go to neither map, and every other key goes to videoMetadata
            // unchanged.
            if(tmpStr.startsWith("ad-")){
                String key = tmpStr.substring("ad-".length());
                // Values are cast to String, so an extra value that is not a String throws
                // ClassCastException and aborts the session start.
                adMetadata.put(key, (String)entry.getValue());
            }else if(tmpStr.startsWith("comscore-")){
                continue;
            }else{
                videoMetadata.put(tmpStr, (String)entry.getValue());
            }
        }
        LogUtils.d(TAG, "  -- adMetadata = " + adMetadata.toString());
        LogUtils.d(TAG, "  -- videoMetadata = " + videoMetadata.toString());
    }

    /**
     * Sends AdBreakStart and then AdStart for the player's current ad, and sets isPlayingAds only
     * when that ad exists. A missing ad leaves the flag false, so the first-quartile event in send
     * can try again.
     */
    private void trackAdStart() {
        VideoAd videoAd = UVPAPIHelper.getCurrentAd(mPlayerId);

        if (videoAd != null)
        {
            // The ad is already prepared, so now we can grab metadata about the ad being played.

            String adTitle = videoAd.getTitle();
            String adId = videoAd.getAdId();
            long adPod = videoAd.getPod();
            long adPosition = videoAd.getPodPos();
            // Length is end time minus start time, so start 30 and end 45 give 15.0. The start
            // time also becomes the ad break's start time and the pod position its position.
            double adLengthSeconds = (videoAd.getEndTime() - videoAd.getStartTime()) * 1.0;
            double adStartTime = videoAd.getStartTime() * 1.0;

            LogUtils.d(TAG, "trackAdStart, playing ad: title=" + adTitle
            + ", startTime=" + adStartTime
            + ", length=" + adLengthSeconds
            + ", adPod = " + adPod
            + ", adPosition=" + adPosition
            + ", adId=" + adId);

            MediaObject adBreakObject = MediaHeartbeat.createAdBreakObject(adTitle, adPosition, adStartTime);
            MediaObject adObject = MediaHeartbeat.createAdObject(adTitle, adId, adPod, adLengthSeconds);

            // The ad break also carries the current playhead, read through a new delegate from the
            // player's video data.
            adBreakObject.setValue("&&playhead", new UVPMediaHeartbeatDelegate().getCurrentPlaybackTime());

            LogUtils.d(TAG, "  -- Heartbeat Tracking: AdBreakStart");
            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdBreakStart, adBreakObject, null);

            LogUtils.d(TAG, "  -- Heartbeat Tracking: AdStart");
            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdStart, adObject, adMetadata);

            isPlayingAds = true;

        } else {
            LogUtils.d(TAG, "  -- the ad is still not prepared yet");
        }
    }

    /**
     * Sends AdComplete and then AdBreakComplete with the stored ad metadata, and clears
     * isPlayingAds so buffering, stop and done handling treat playback as content again.
     */
    private void trackAdEnd() {
        LogUtils.d(TAG, "  -- Heartbeat Tracking: AdComplete");
        mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdComplete, adInfo, adMetadata);

        LogUtils.d(TAG, "  -- Heartbeat Tracking: AdBreakComplete");
        mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdBreakComplete, adBreakInfo, null);

        isPlayingAds = false;
    }
}
