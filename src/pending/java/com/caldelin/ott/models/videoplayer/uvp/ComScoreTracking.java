package com.caldelin.ott.models.videoplayer.uvp;

import android.content.Context;

import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.comscore.Analytics;
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComScoreTracking implements TrackerInterface {
    private static final String TAG = ComScoreTracking.class.getSimpleName();

    private Context mContext;
    private ReducedRequirementsStreamingAnalytics streamingTag;

    private boolean isTrackingStarted = false;
    private boolean isTrackPlayStopped = true;
    private boolean isTrackingForeground = false;
    private boolean isPlayingAds;
    private boolean isPlayingLive;
    private int adType;
    private int contentType;
    private long videoLength;
    private boolean isTrackSessionInitialized;
    private boolean isTrackSessionStarted;
    private boolean isTrackPlayCalled;
    private List<Integer> eventList = null;

    private HashMap<String, String> comscoreLabels;
    private String mPlayerId;

    private boolean isEventSubscribed=false;

    /**
     * Constructor
     *
     */
    public ComScoreTracking() {
        LogUtils.d(TAG,"constructor");
    }

    /**
     * <code>initialize</code>: For tracking system to send metadata if any to tracking system
     *
     * @param playerId This is the player id, all commands using this api should be using this generated player id
     * @param context Application context
     */
    @Override
    public void initialize(String playerId, Context context) {

        LogUtils.d(TAG,"initialize, mPlayerId="+playerId+", trackingInit="+isTrackSessionInitialized);

        // Returns early so a second initialize does not reset the state flags while a session is
        // already in place. stop() clears isTrackSessionInitialized, which lets the player be
        // initialized again afterwards.
        if (isTrackSessionInitialized) {
            LogUtils.d(TAG, "  -- tracking initialized before, no need to initialize again");
            return;
        }

        mPlayerId = playerId;
        mContext = context;

        isPlayingAds = false;
        isPlayingLive = false;
        isTrackSessionInitialized = true;
        isTrackSessionStarted = false;
        isTrackingStarted = false;
        isTrackingForeground = false;
        isTrackPlayCalled = false;
        isTrackPlayStopped = true;
    }

    /**
     * <code>send</code>: This method is called when an event has occurred, in this method you can
     * send tracking data to external systems
     *
     * @param params tracking parameters
     * @param event event status
     * @param application application information
     * @param session session information
     * @param video video information
     */
    @Override
    public boolean send(Map<String, Object> params, UVPEvent event, ApplicationData application,
                        SessionData session, VideoData video) {
        int type =  event.getType();
        int subType = event.getSubType();
        LogUtils.d(TAG,"UVP TrackerInterface send: " + UVPUtils.getEventString(type, subType));

        // The tag is only created by start(), so no event is forwarded before start() has run.
        // Returning true here reports success even though nothing was sent.
        if (streamingTag == null) {
            LogUtils.d(TAG,"streamingTag is null, just return");
            return true;
        }

        try {
            switch (event.getType()) {
                case 7: // init
                    LogUtils.d(TAG,"logging EVENT_INIT");
                    break;

                case 6: // load
                    // Subtype 1 of load starts the session only once. An ad start does the same
                    // check, because an ad can arrive before any load event.
                    if (event.getSubType() == 1 && !isTrackSessionStarted)
                        initTrackSession();

                    break;

                case 2: // content
                    switch (event.getSubType()) {
                        case 1: // start
                            if (video != null) {
                                if (isPlayingLive) {
                                    videoLength = 0;
                                    // A live stream reports a content length of 0 instead of a
                                    // duration.
                                    comscoreLabels.put("ns_st_cl", String.valueOf(videoLength));

                                } else {
                                    videoLength = UVPAPIHelper.getDuration(mPlayerId);
                                    // if the UVPAPI duration is 0, fall back to the duration in the metadata
                                    if (videoLength <= 0) {
                                        Map<Integer, Object> metaDataMap = video.getMetadata(mPlayerId);
                                        if (metaDataMap != null) {
                                            // The cast unboxes whatever is stored under key 605. A
                                            // missing key leaves the duration at 0, and a
                                            // non-Long value throws a ClassCastException, which
                                            // makes send return false before tracking starts.
                                            Object durationValue = metaDataMap.get(605);
                                            long duration = durationValue != null ? (long) durationValue : 0;
                                            if (duration > 0)
                                                videoLength = duration;
                                        }
                                    }

                                    // set 'videoLength' in the 'comscoreLabels' meta
                                    if (videoLength > 0) {
                                        comscoreLabels.put("ns_st_cl", String.valueOf(videoLength));
                                    }else {
                                        // if everything fails, just get replacement from previous
                                        String previousLength = comscoreLabels.get("ns_st_cl");
                                        if (previousLength != null)
                                            videoLength = Long.parseLong(previousLength);
                                    }
                                }

                                comscoreLabels.put("ns_st_ct", "vc");
                            }

                            startTracking("EVENT_CONTENT");
                            break;

                        case 2: // complete
                            stopTracking("EVENT_CONTENT");
                            break;

                        default:
                            break;
                    }
                    break;

                case 1: // ad
                    switch (event.getSubType()) {
                        case 1: // start
                            // Ads can start before any load event, so the session labels are built
                            // here when they are still missing.
                            if (!isTrackSessionStarted)
                                initTrackSession();

                            // default ad type, refined below when ad info is available
                            adType = 200;

                            if (isPlayingLive)
                                adType = 221;

                            // get info which sometime may be missed
                            VideoAd videoAd = video != null ? video.getVideoAd() : null;
                            if (videoAd != null) {
                                // This local shadows the videoLength field, so an ad's duration
                                // goes only into the labels and never into the content length.
                                long videoLength = videoAd.getDuration();
                                if (videoLength > 0) {
                                    comscoreLabels.put("ns_st_cl", String.valueOf(videoLength));
                                }

                                // if startTime is '0', it means it is preroll ad, otherwise it is midroll
                                if (videoAd.getStartTime() == 0) {
                                    adType = 211;
                                } else {
                                    adType = 212;
                                }
                            }
                            // Labels are shared between ads and content, so the content type is
                            // switched each time a segment starts.
                            comscoreLabels.put("ns_st_ct", "va");
                            isPlayingAds = true;

                            startTracking("EVENT_AD");
                            break;

                        case 2: // complete
                            stopTracking("EVENT_AD");
                            // This is cleared after the stop call, so the next startTracking plays
                            // content instead of an ad.
                            isPlayingAds = false;
                            break;

                        default:
                            break;
                    }
                    break;

                case 9: // error
                    // log Error, for critical error, will send stop meta info.
                    UVPError uvpError = (UVPError)event.getValue();
                    // Only error class 100 ends the session. Other errors, or a null error value,
                    // are only logged.
                    if (uvpError != null && uvpError.getErrorClass() == 100) {
                        stopTracking("CRITICAL ERROR");
                        stop();
                    }else {
                        LogUtils.d(TAG,"  -- Logging non critical error");
                    }
                    break;

                case 12: // subscription
                    switch (event.getSubType()){
                        case 3: // play
                            startTracking("SUB_PLAY");
                            break;

                        case 6: // stop
                            stopTracking("SUB_STOP");
                            break;

                        case 12: // foreground
                            // The flag keeps the notifyEnterForeground and notifyExitForeground
                            // calls paired when the same event arrives more than once.
                            if (!isTrackingForeground) {
                                LogUtils.d(TAG, "  -- Comscore Tracking: notifyEnterForeground");
                                Analytics.notifyEnterForeground();
                                isTrackingForeground = true;
                            }
                            startTracking("SUB_FOREGROUND");
                            break;

                        case 13: // background
                            // The exit-foreground notification is sent before tracking stops.
                            if (isTrackingForeground) {
                                LogUtils.d(TAG, "  -- Comscore Tracking: notifyExitForeground");
                                Analytics.notifyExitForeground();
                                isTrackingForeground = false;
                            }
                            stopTracking("SUB_BACKGROUND");
                            break;

                        case 4: // pause
                            stopTracking("SUB_PAUSE");
                            break;

                    }
                    break;

                case 10: // done
                    stopTracking("EVENT_DONE");
                    stop();
                    break;

                case 15: // destroy
                    stopTracking("EVENT_DESTROY");
                    stop();
                    break;

                default:
                    break;
            }

            return true;
        } catch (Exception e) {
            LogUtils.e(TAG,"send Exception: " + e.getMessage(), e);
        }

        return false;
    }

    /**
     * <code>getEventSubscriptions</code>: When tracking is initialized this method is called to find out
     * what events they are interested in so once this event occurs the
     * {@link TrackerInterface#send(Map, UVPEvent, ApplicationData, SessionData, VideoData)}
     * method will be called
     *
     * @return list of subscribed event types
     */
    @Override
    public List<Integer> getEventSubscriptions() {
        LogUtils.d(TAG,"UVP TrackerInterface getEventSubscriptions");

        // The list is built only once, and later calls return the same instance.
        if(isEventSubscribed == false){
            eventList = new ArrayList<Integer>();
            eventList.add(7);
            eventList.add(6);
            eventList.add(10);
            eventList.add(15);
            eventList.add(12);
            eventList.add(1);
            eventList.add(2);
            eventList.add(9);
            eventList.add(99);

            isEventSubscribed = true;
            return eventList;
        }else {
            LogUtils.d(TAG,"  -- event already subscribed");
            return eventList;
        }
    }


    /**
     * <code>start</code>: Creates the streaming tag and notifies comScore that the UX is active
     */
    @Override
    public void start(){
        LogUtils.d(TAG,"UVP TrackerInterface start");

        // Without a player id, initialize has not run yet, so nothing is created.
        if (mPlayerId == null) {
            LogUtils.d(TAG,"  -- playerId null, not start");
            return;
        }

        // Keeps the current tag instead of replacing it while tracking is running.
        if (isTrackingStarted) {
            LogUtils.d(TAG, "  -- Comscore tracking already started, return");
            return;
        }

        streamingTag = new ReducedRequirementsStreamingAnalytics();

        LogUtils.d(TAG, "  -- Comscore Tracking: notifyUxActive");
        Analytics.notifyUxActive();

        isTrackingStarted = true;
    }

    /**
     * <code>stop</code>: When tracking is destroyed, this method is called to allow the tracking
     * system to clean up anything introduced in start
     */
    @Override
    public void stop() {
        LogUtils.d(TAG,"UVP TrackerInterface stop, isPlayingAds="+isPlayingAds+
                ", isPlayingLive="+isPlayingLive+", isTrackSessionStarted="+isTrackSessionStarted+
                ", isTrackSessionInitialized="+isTrackSessionInitialized);

        LogUtils.d(TAG, "  -- Comscore Tracking: notifyUxInactive");
        Analytics.notifyUxInactive();

        isTrackingStarted = false;
        isTrackPlayStopped = true;
        isTrackingForeground = false;
        isTrackSessionInitialized = false;
        isTrackSessionStarted = false;
        isTrackPlayCalled = false;
    }

    /**
     * <code>unload</code>: For tracking system to un-do all tracking initialization activity, if you chose to cache this
     * instance rather than creating a new instance each time the player is loaded this method give
     * the tracking providers a way to prepare for later re-use.
     */
    @Override
    public void unload() {

    }

    /**
     * <code>retrieveMetaData</code>: Need to load metaData info from UVP SDK
     */
    private void retrieveMetaData() {
        LogUtils.d(TAG,"retrieveMetaData");

        Map<String, Object> extraValues = UVPAPI.getInstance().getExtraValues(mPlayerId);

        // Labels are rebuilt from scratch for each session, so values from an earlier video are
        // not carried over.
        if (comscoreLabels == null) {
            comscoreLabels = new HashMap<>();
        }else {
            comscoreLabels.clear();
        }

        for(Map.Entry<String, Object> entry : extraValues.entrySet()) {
            String key = entry.getKey();

            // Get the Metadata that starts with "comscore-" and strip that prefix for comscore
            // for example, "comscore-ns_st_pu" this is from metadata, and ns_st_pu is valid for comscore
            if (key.startsWith("comscore-")) {
                // The value is cast to String, so a non-String value under a "comscore-" key
                // throws. For example, "comscore-ns_st_pu" is stored as "ns_st_pu".
                comscoreLabels.put(key.substring("comscore-".length()), (String) entry.getValue());
            }
        }

        LogUtils.d(TAG,"  --  comscoreLabels = " + comscoreLabels.toString());
    }


    /**
     * <code>initTrackSession</code>: Need to init track session
     */
    private void initTrackSession() {
        LogUtils.d(TAG,"initTrackSession, isTrackSessionStarted="+isTrackSessionStarted);

        retrieveMetaData();

        // Must be set before the content-type choice below and before the ad and content branches
        // read isPlayingLive.
        isPlayingLive = UVPAPIHelper.isLive(mPlayerId);

        VideoData videoData = UVPAPI.getInstance().getVideoData(mPlayerId);

        // set default type is 100
        contentType = 100;

        if (videoData != null) {
            // A null or empty external id is replaced with "0".
            String contentId = videoData.getContentExternalId() != null && !videoData.getContentExternalId().equalsIgnoreCase("") ?
                    videoData.getContentExternalId() : "0";

            comscoreLabels.put("ns_st_ci", contentId);

            String brand_name = videoData.getTitle() == null ? "" : videoData.getTitle();
            comscoreLabels.put("ns_st_pr", brand_name);
            comscoreLabels.put("ns_st_ep", videoData.getTitle() != null ? videoData.getTitle() : "");

            if (isPlayingLive) {
                contentType = 113;
            } else {
                // pick the on-demand content type from the video type metadata
                if (videoData.getMetadata(903) != null) {
                    // Unboxes to int, so the value stored under key 903 must be an Integer.
                    int type = (int) videoData.getMetadata(903);
                    if (type == 3)
                        contentType = 112;
                    else
                        contentType = 111;
                }
            }
        }

        isTrackSessionStarted = true;

        LogUtils.d(TAG,"  -- Comscore Tracking, labels=" + comscoreLabels.toString());
    }

    /**
     * <code>startTracking</code>: Need to start track session
     */
    private void startTracking(String place) {
        // isTrackPlayCalled ensures only one play call per segment until stopTracking clears it.
        // Because of this, the play, foreground and content-start events do not re-send while a
        // segment is already playing.
        if (!isTrackPlayCalled){
            if (isPlayingAds) {
                LogUtils.d(TAG, "  -- Comscore Tracking: playVideoAdvertisement in "+place+", adType="+adTypeToString(adType));
                // The ad type is chosen in the ad start branch: 200 by default, 221 when the
                // stream is live, then 211 or 212 when ad info is present. This overrides the live
                // value, so a live stream with ad info still reports 211 or 212.
                streamingTag.playVideoAdvertisement(comscoreLabels, adType);

            } else {
                LogUtils.d(TAG, "  -- Comscore Tracking: playVideoContentPart in "+place+", videoLength="+videoLength);
                // The content type is decided in initTrackSession, so it keeps its last value if
                // the session was never initialized.
                streamingTag.playVideoContentPart(comscoreLabels, contentType);
            }
            isTrackPlayCalled = true;
            isTrackPlayStopped = false;
        }
    }

    private void stopTracking(String place) {
        // This mirrors the guard in startTracking, so repeated stop, pause, background or complete
        // events send only one stop to the tag.
        if (!isTrackPlayStopped) {
            LogUtils.d(TAG, "  -- Comscore Tracking: stop in " + place);
            streamingTag.stop();
            isTrackPlayStopped = true;
            isTrackPlayCalled = false;
            // Clearing isTrackingStarted lets a later start() create a new streaming tag even
            // though stop() was never called. isTrackingForeground is left to the foreground and
            // background events, so each enter is paired with one exit.
            isTrackingStarted = false;
        }
    }

    private String adTypeToString(int type) {
        String typeString = "N/A";
        switch (type) {
            case 200:
                typeString = "OTHER";
                break;

            case 221:
                typeString = "LINEAR_LIVE";
                break;

            case 211:
                typeString = "LINEAR_ON_DEMAND_PRE_ROLL";
                break;

            case 212:
            case 213:
                typeString = "LINEAR_ON_DEMAND_MID_ROLL";
                break;

            case 231:
                typeString = "BRANDED_ON_DEMAND_PRE_ROLL";
                break;

            case 232:
                typeString = "BRANDED_ON_DEMAND_MID_ROLL";
                break;

            case 233:
                typeString = "BRANDED_ON_DEMAND_POST_ROLL";
                break;

            case 234:
                typeString = "BRANDED_ON_DEMAND_CONTENT";
                break;

            case 235:
                typeString = "BRANDED_ON_DEMAND_LIVE";
                break;
        }
        return typeString;
    }
}
