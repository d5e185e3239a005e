/*
 * Tracks VAST ads in a live stream using timed ID3 metadata; the player hands events to send,
 * which dispatches on event type. INIT loads settings from the tracking configuration. ID3 PRIV
 * frames from the configured owner carry JSON with a timestamp and an event name: AD_START opens a
 * pod if none is open, fetches a VAST ad from a filled-in URL template and starts it, while
 * POD_END closes the pod. PROGRESS events then act as a clock: they fire quartile notifications
 * and pings from elapsed device time, end the ad near its duration, and close the pod after enough
 * progress events with no new ad. Calls share state such as adStarted, podStartReceived,
 * adStartTime and quartilesProcessed, so initialize must run before send, and events are dropped
 * while the tracker is stopped or the stream is not live.
 */
package com.galsavio.android.uvp.tracking;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.Constants;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Class to support VAST Ad tracking
 * @exclude
 */
public class VastTracking implements TrackerInterface {

    /**
     * ID3 PRIV owner that frames must match exactly to be processed. It is static and public, so
     * one value is shared by every instance in the process, and the most recent INIT overwrites
     * it.
     */
    public static String ID3_OWNER_TAG = "";
    private static final String MODULE_NAME = "Vast";
    /**
     * VAST request URL template whose placeholders are filled by getMappedAdUrl. It is static like
     * ID3_OWNER_TAG, so the last INIT of any instance sets it; a null value makes AD_START skip
     * the ad request.
     */
    private static String AD_TEMPLATE = "";

    /**
     * JSON keys read from the ID3 payload: "ts" is the ordering timestamp and "event" holds the
     * event name that is compared with AD_START_TAG and POD_END_TAG.
     */
    private final String TIMESTAMP_TAG = "ts";
    private final String EVENT_TYPE_TAG = "event";

    private final String AD_START_TAG = "AD_START";
    private final String POD_END_TAG = "POD_END";
    private final String AD_START_AD_ID_TAG = "id";
    private final String AD_START_AD_DURATION_TAG = "duration";

    /**
     * Placeholders in AD_TEMPLATE. getMappedAdUrl replaces only the first occurrence of each one.
     */
    private final String AD_URL_ID_TAG = "[ADID]";
    private final String AD_URL_TIMESTAMP_TAG = "[RANDOM]";
    private final String AD_URL_PLATFORM_TAG = "[PLATFORM]";
    private final String AD_URL_APPVALUE_TAG = "[APP_VALUE]";

    /**
     * Passed to both postRunnable and firePing as their async argument, so every scheduled call
     * and ping in this class uses the same mode.
     */
    private final boolean ASYNC_PING = false;

    /**
     * Text that replaces [PLATFORM] and [APP_VALUE]; both start empty and are set at INIT.
     */
    private String AD_URL_PLATFORM_VALUE_TAG = "";
    private String AD_URL_APPVALUE_VALUE_TAG = "";

    /**
     * Overwritten at INIT from the configuration or from config.adEndError, and kept when neither
     * is present. The value is multiplied by 1000 before it is compared with adDuration.
     */
    private int AD_DURATION_CHECK_ERROR = 2;  // Error +/- between AdStart time and AdEnd time (seconds)
    /**
     * The PROGRESS branch compares its counter with twice this value, so the default of 5 closes
     * the pod on the 11th progress event with no active ad.
     */
    private int AUTO_POD_END_INTERVAL = 5;    // If no POD_END is detected X PROGRESS events after the AdEnd, perform PodEnd

    /**
     * Device clock in milliseconds taken when the ad is started, not the ID3 timestamp, so
     * quartile timing counts from the moment the metadata was handled.
     */
    private long adStartTime;
    /**
     * Read from the AD_START payload and treated as milliseconds in the ad-end test.
     */
    private long adDuration;
    private boolean adStarted;
    private boolean podStartReceived;
    private String playerId;
    /**
     * Tracking indices already handled for the current ad: 0 and 1 at start, 2–4 as quartiles, and
     * 5 only at ad end. It is cleared for each new ad and created in initialize.
     */
    private List<Integer> quartilesProcessed;
    private boolean enabled;
    private VideoAd videoAd;
    /**
     * Highest ID3 timestamp accepted so far. It starts at -1, so the first payload with a
     * non-negative timestamp always passes the ordering check.
     */
    private long lastId3EventTime;
    private Context context;
    private Map<String, String> headers;
    private boolean doneReceived;
    private boolean mainThreadFlag = false;

    /**
     * Counts PROGRESS events received while a pod is open and no ad is playing. It is reset by
     * AD_START, by ad end and when the automatic pod end fires.
     */
    private int progressEventsSinceAdEnd;

    /**
     * Created once in the constructor and final. INIT and DONE clear these maps in place rather
     * than replacing them.
     */
    private final Map<String, Object> dataMap;
    private final Map<String, Object> configMap;
    private final Map<String, Object> contextMap;

    /*
     * Constructor
     */
    public VastTracking() {
        dataMap = new HashMap<String,Object>();
        configMap = new HashMap<String,Object>();
        contextMap = new HashMap<String,Object>();
    }

    /*
     * Convert time to a string (HH:mm:ss)
     * @param epoch
     * @return formatted time
     */
    private String epochToTime(long epoch) {
        // Used only for log output: the time is formatted as HH:mm:ss in UTC, so a timestamp of
        // 3723000 ms prints as 01:02:03.
        Date date = new Date(epoch);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return formatter.format(date);
    }

    /*
     * Get the character set
     * @return character set
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getCharacterSet() {
        // Returns the UTF-8 charset name. StandardCharsets exists only from API 19, which is why
        // the method carries @TargetApi(KITKAT).
        return StandardCharsets.UTF_8.toString();
    }

    /*
     * Fill in the ad template with parameters
     * @param playerId
     * @param adUrl
     * @param adId
     * @param epochTime
     * @return returned mapped URL
     */
    private String getMappedAdUrl(String playerId, String adUrl, String adId, long epochTime) {
        // The tags are replaced in a fixed order: ad id, random number, platform, then app value.
        // Each tag is split around its first occurrence only, so a template with "[ADID]" twice
        // keeps the second one. For example, "id=[ADID]&p=[PLATFORM]" with adId "abc" and platform
        // "tv" becomes "id=abc&p=tv".
        String newString = adUrl;
        if(newString.contains(AD_URL_ID_TAG)) {
            // Replace with adId
            String part1 = newString.substring(0,newString.indexOf(AD_URL_ID_TAG));
            String part2 = newString.substring(newString.indexOf(AD_URL_ID_TAG) + AD_URL_ID_TAG.length());
            newString = part1 + adId + part2;
        }

        if(newString.contains(AD_URL_TIMESTAMP_TAG)) {
            // Replace with 12-digit random number
            String part1 = newString.substring(0,newString.indexOf(AD_URL_TIMESTAMP_TAG));
            String part2 = newString.substring(newString.indexOf(AD_URL_TIMESTAMP_TAG) + AD_URL_TIMESTAMP_TAG.length());
            newString = part1 + UVPUtil.getRandomNumber(12) + part2;
        }

        if(newString.contains(AD_URL_PLATFORM_TAG)) {
            // Replace with platformInfo value
            String part1 = newString.substring(0,newString.indexOf(AD_URL_PLATFORM_TAG));
            String part2 = newString.substring(newString.indexOf(AD_URL_PLATFORM_TAG) + AD_URL_PLATFORM_TAG.length());
            newString = part1 + AD_URL_PLATFORM_VALUE_TAG + part2;
        }

        if(newString.contains(AD_URL_APPVALUE_TAG)) {
            // Replace with app value
            String part1 = newString.substring(0,newString.indexOf(AD_URL_APPVALUE_TAG));
            String part2 = newString.substring(newString.indexOf(AD_URL_APPVALUE_TAG) + AD_URL_APPVALUE_TAG.length());
            newString = part1 + AD_URL_APPVALUE_VALUE_TAG + part2;
        }

        // Add IAB extension information
        Object obj = ObjectStore.getInstance().get("AVIA.freewheelMode_" + playerId);
        boolean freewheelMode = false;
        if (null != obj) {
            freewheelMode = (boolean) obj;
        }
        return Util.populateExtraAdParameters(playerId, context, newString, freewheelMode);
    }

    /*
     * Get the quartile type and returns an int (positive) that represents the quartile type. -1 is returned if no pertinent data was found
     * @param currentTime
     * @return int representing the quartile
     */
    private int getQuartileType(long currentTime) {
        // Returns each quartile at most once per ad: the first call that lands in a range records
        // it in quartilesProcessed, and later calls in the same range return -1. With adDuration
        // 30000 and 8000 ms elapsed, the ratio is 0.267, which gives 2; at 15000 ms the ratio is
        // 0.5, which gives 3.
        int quartileType = -1;
        double time = (currentTime - adStartTime);
        // The ratio is computed in double, so an adDuration of 0 gives Infinity or NaN, neither
        // range matches, and -1 is returned.
        double ratio = time * 1.0 / adDuration;

        if(ratio >= 0.25 && ratio < 0.5) {
            // 1st quartile
            if(!quartilesProcessed.contains(2)) {
                quartileType = 2;
                quartilesProcessed.add(quartileType);
            }
        } else if(ratio >= 0.5 && ratio < 0.75) {
            // Midpoint
            if(!quartilesProcessed.contains(3)) {
                quartileType = 3;
                quartilesProcessed.add(quartileType);
            }
        } else if(ratio >= 0.75 && ratio < 1) {
            // 3rd quartile
            if(!quartilesProcessed.contains(4)) {
                quartileType = 4;
                quartilesProcessed.add(quartileType);
            }
        }

        return quartileType;
    }

    /*
     * PodEnd implementation
     */
    private void performPodEnd(String playerId) {
        // The flag is cleared before the API calls, so the pod counts as closed even if a call
        // below throws. Any UVPAPIException stops the remaining notifications and is only logged.
        podStartReceived = false;
        try {
            UVPAPI.getInstance().stopInnovid(playerId);
            UVPAPI.getInstance().incrementAdCount(playerId);
            UVPEvent.CustomEventData eventData = new UVPEvent.CustomEventData();
            // These two notifications are sent in the reverse order of the pair in
            // performPodStart.
            eventData.setUVPEvent(28, 2);
            final UVPEvent.CustomEventData ce = eventData;
            UVPAPI.getInstance().notify(playerId, new CustomData[]{
                    () -> ce
            });
            eventData = new UVPEvent.CustomEventData();
            eventData.setUVPEvent(2, 1);
            final UVPEvent.CustomEventData eFinal = eventData;
            UVPAPI.getInstance().notify(playerId, new CustomData[]{
                    () -> eFinal
            });
        } catch (UVPAPIException e) {
            AviaLog.e(e);
        }
    }

    /*
     * PodStart implementation
     */
    private void performPodStart(String playerId) {
        // The flag is set first so that later AD_START payloads do not open a second pod. A
        // failure in the first notify skips the second one.
        podStartReceived = true;
        try {
            UVPEvent.CustomEventData eventData = new UVPEvent.CustomEventData();
            eventData.setUVPEvent(2, 2);
            final UVPEvent.CustomEventData eFinal = eventData;
            UVPAPI.getInstance().notify(playerId, new CustomData[]{
                    () -> eFinal
            });
            eventData = new UVPEvent.CustomEventData();
            eventData.setUVPEvent(28, 1);
            final UVPEvent.CustomEventData ce = eventData;
            UVPAPI.getInstance().notify(playerId, new CustomData[]{
                    () -> ce
            });
        } catch (UVPAPIException e) {
            AviaLog.e(e);
        }
    }

    /*
     * Handle DONE event
     */
    private void processDone() {
        // Clears the configuration and context maps filled at INIT; ad and pod state is not reset
        // here.
        contextMap.clear();
        configMap.clear();
        dataMap.clear();
    }

    /**
     * Returns a list of event types to which the tracker is subscribed.
     */
    @Override
    public List<Integer> getEventSubscriptions() {
        // The tracker is delivered only these event types. The switch in send also handles other
        // types, but those branches run only if such events arrive.
        return Arrays.asList(3, 4, 7, 10, 55);
    }

    @Override
    public void initialize(String playerId, Context context) {
        // send depends on this method having run, because quartilesProcessed and headers are
        // created here; without it, the ID3 and PROGRESS paths fail, and the exception is only
        // logged.
        this.playerId = playerId;
        this.context = context;
        quartilesProcessed = new ArrayList<>();
        enabled = true;
        podStartReceived = false;
        lastId3EventTime = -1;
        progressEventsSinceAdEnd = 0;
        // The user agent is built from the OS release and the device name. It is set globally on
        // UVPAPI and also kept in headers, which is sent with every tracking ping.
        String systemUA = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.DEVICE + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/70.0.3538.64 Mobile Safari/537.36";
        UVPAPI.getInstance().setUserAgent(systemUA);
        headers = new HashMap<String, String>();
        headers.put("User-Agent", systemUA);
    }

    @Override
    public boolean runInMainThread() {
        // Stays false until INIT reads trackerCommands.runInMainThread.
        return mainThreadFlag;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean send(UVPEvent event, Map<String, Object> map) {
        // A stopped tracker reports success without doing anything, so events received while
        // stopped, INIT included, are dropped rather than queued.
        if (!enabled) {
            // Exit
            return true;
        }
        // Parameter names are remapped before any lookup, so the config.* keys read at INIT refer
        // to the remapped map.
        map = TrackingInitializer.remapParameterNames(map);
        // Only live streams are tracked; on-demand playback returns here with true.
        if (!event.getSnapshot().getLiveFlag()) {
            return true;
        }
        // Ticker events are too frequent to log, so only other event types are written to the
        // debug log.
        if(event.getType() != UVPEvent.EVENT_TICKER) {
            AviaLog.d("Tracking for Event (" + MODULE_NAME + "): " + event);
        }

        try {
            switch (event.getType()) {
                case UVPEvent.EVENT_INIT:
                    if (UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME)) {
                        AviaLog.d("Enabling Debug for '" + MODULE_NAME + "'");
                    }
                    // Each INIT clears the three maps and fills them again, so settings from an
                    // earlier session do not carry over.
                    doneReceived = false;
                    contextMap.clear();
                    configMap.clear();
                    dataMap.clear();
                    TrackingInitializer.initParamMaps(event.getPlayerId(), map, configMap, contextMap, dataMap);
                    UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);
                    // parseBoolean of the empty-string default is false, so a configuration
                    // without an "enabled" value disables the tracker through stop().
                    if (Boolean.parseBoolean((String)UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "enabled", "").getValue()) == false) {
                        AviaLog.d(MODULE_NAME + " disabled in TrackingConfig. Stopping…");
                        stop();
                    }
                    else {
                        // Each setting takes the tracking-configuration value first, then the
                        // matching config.* entry from the event map, then an empty string or the
                        // current value. This sets static fields shared by all instances.
                        ID3_OWNER_TAG = (String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.id3Owner", Util.emptyIfNull(null != map.get("config.id3Owner") ? (String) map.get("config.id3Owner") : "")).getValue();
                        AD_URL_PLATFORM_VALUE_TAG = (String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.adPlatform", Util.emptyIfNull(null != map.get("config.adPlatform") ? (String) map.get("config.adPlatform") : "")).getValue();
                        AD_URL_APPVALUE_VALUE_TAG = (String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.adApp", Util.emptyIfNull(null != map.get("config.adApp") ? (String) map.get("config.adApp") : "")).getValue();
                        // The casts to Integer require the configuration and map values to be
                        // Integers; any other type throws, and the outer catch makes send return
                        // false.
                        AD_DURATION_CHECK_ERROR = (Integer) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.adEndError", null != map.get("config.adEndError") ? map.get("config.adEndError") : Integer.valueOf(AD_DURATION_CHECK_ERROR)).getValue();
                        AUTO_POD_END_INTERVAL = (Integer) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.podEndError", null != map.get("config.podEndError") ? map.get("config.podEndError") : Integer.valueOf(AUTO_POD_END_INTERVAL)).getValue();
                        AD_TEMPLATE = (String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.adTemplate", Util.emptyIfNull(null != map.get("config.adTemplate") ? (String) map.get("config.adTemplate") : "")).getValue();
                        // Asks the player to deliver ID3 events and to filter PRIV frames to the
                        // configured owner.
                        UVPAPI.getInstance().setID3Events(event.getPlayerId(), true);
                        UVPAPI.getInstance().setID3PrivOwners(event.getPlayerId(), ID3_OWNER_TAG);
                        // Uses the playerId stored by initialize, not the id carried by the event.
                        mainThreadFlag = TrackingInitializer.getFieldFlag(playerId, MODULE_NAME, "trackerCommands.runInMainThread");
                    }
                    break;

                case UVPEvent.EVENT_DONE:
                    // doneReceived is set to false at INIT, so on this path DONE always clears the
                    // maps.
                    if (!doneReceived) {
                        processDone();
                    }
                    break;

                case UVPEvent.EVENT_APP_TRACKING:
                    event.getSubType();
                    break;

                case UVPEvent.EVENT_ID3:
                    // The data is assumed to be ID3Metadata; a different type throws, and the
                    // outer catch makes send return false.
                    ID3Metadata id3Metadata = (ID3Metadata) event.getData().value();

                    if(id3Metadata.getType() == ID3Metadata.TYPE_PRIV) {
                        ID3Metadata.PrivMetadata privMetadata = (ID3Metadata.PrivMetadata) id3Metadata.getContent();

                        // Check if the id3 owner matches the passed in property
                        if(privMetadata.getOwner().equals(ID3_OWNER_TAG)) {
                            try {
                                // Trailing whitespace or padding is trimmed before JSON parsing.
                                // Any parse failure, or a missing ts or event key, is caught below
                                // and only logged.
                                String payload = new String(privMetadata.getData(), Constants.CHARSET_ENCODING).trim();
                                JSONObject jsonObject = new JSONObject(payload);
                                long timestamp = jsonObject.getLong(TIMESTAMP_TAG);
                                AviaLog.d(MODULE_NAME + " Tracker ID3 Payload: " +  epochToTime(timestamp) + "/" + epochToTime(System.currentTimeMillis()) + " -> " + payload);
                                // Timestamps equal to the last accepted one still pass; only
                                // strictly older payloads are skipped. lastId3EventTime is updated
                                // before the event key is read, so a payload with a valid ts but
                                // no event still advances it.
                                boolean validTimestamp = timestamp < lastId3EventTime ? false : true;
                                if(validTimestamp) {
                                    lastId3EventTime = timestamp;
                                    String eventType = jsonObject.getString(EVENT_TYPE_TAG);

                                    if(eventType.equals(AD_START_TAG)) {
                                        // A new ad resets the automatic pod-end counter, and a pod
                                        // is opened only if none is open.
                                        progressEventsSinceAdEnd = 0;
                                        if(!podStartReceived) {
                                            performPodStart(event.getPlayerId());
                                        }
                                        String adId = jsonObject.getString(AD_START_AD_ID_TAG);
                                        // adDuration is overwritten even if the VAST request below
                                        // returns no ad, and the quartile and ad-end checks use
                                        // the new value.
                                        adDuration = jsonObject.getLong(AD_START_AD_DURATION_TAG);
                                        if(AD_TEMPLATE != null) {
                                            String adUrl = getMappedAdUrl(event.getPlayerId(), AD_TEMPLATE, adId, timestamp);
                                            AviaLog.d("Ad URL: " + adUrl);
                                            // The URL template is filled with this payload's ad
                                            // id. The payload timestamp is passed along, but the
                                            // random tag uses a fresh random number.
                                            videoAd = UVPAPI.getInstance().getVastAd(event.getPlayerId(), adUrl, adDuration);
                                            if (videoAd != null) {
                                                AviaLog.d("Ad Info: ID=" + adId + ", Duration=" + adDuration + ", Duration from Ad=" + videoAd.getDuration());
                                                // Ad playback is posted as a runnable, and its
                                                // exception is caught inside the runnable, so a
                                                // failure there does not affect the notification
                                                // below.
                                                UVPUtil.postRunnable(() -> {
                                                    try {
                                                        UVPAPI.getInstance().playInnovid(event.getPlayerId(), videoAd);
                                                    } catch (UVPAPIException e) {
                                                        AviaLog.e(e);
                                                    }
                                                }, ASYNC_PING);
                                                // Clearing here makes sure indices 0 and 1 below and
                                                // the later quartiles fire again for each new ad.
                                                quartilesProcessed.clear();
                                                videoAd.setEnableUI(false);
                                                final UVPEvent.CustomEventData eventData = new UVPEvent.CustomEventData();
                                                eventData.setEventData(videoAd);
                                                eventData.setUVPEvent(1, 1);
                                                Util.incrementAdCount(event.getPlayerId());
                                                UVPAPI.getInstance().notify(event.getPlayerId(), new CustomData[]{
                                                        () -> eventData
                                                });
                                                // The ad counts as started only after the notify
                                                // succeeded; if notify throws, adStarted stays
                                                // unchanged and the quartile state has already been
                                                // cleared.
                                                adStarted = true;
                                                adStartTime = System.currentTimeMillis();
                                                // See if this ad has tracking
                                                VideoAdTracking videoAdTracking = videoAd.getTracking();
                                                // Tracking indices 0 and 1 are fired together as
                                                // soon as the ad starts, each guarded by
                                                // quartilesProcessed so they fire at most once per
                                                // ad.
                                                if(videoAdTracking != null) {
                                                    if(!quartilesProcessed.contains(0)) {
                                                        quartilesProcessed.add(0);
                                                        List<String> pings = videoAdTracking.getUrls(0);
                                                        if(pings != null) {
                                                            for(String ping : pings) {
                                                                UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                                            }
                                                        }
                                                    }

                                                    if(!quartilesProcessed.contains(1)) {
                                                        quartilesProcessed.add(1);
                                                        List<String> pings = videoAdTracking.getUrls(1);
                                                        if(pings != null) {
                                                            for(String ping : pings) {
                                                                UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // With no ad data, adStarted and adStartTime keep
                                                // their previous values, but a pod may already have
                                                // been opened above.
                                                AviaLog.e("No Ad Data");
                                            }
                                        } else {
                                            // Ignore the ad, nothing to do.
                                        }
                                    } else if(eventType.equals(POD_END_TAG)) {
                                        // POD_END closes the pod even if an ad is still marked as
                                        // started, and adStarted is not cleared here.
                                        performPodEnd(event.getPlayerId());
                                    }
                                } else {
                                    // Ignore this event as it is outdated and likely already processed
                                }
                            } catch (Exception e) {
                                AviaLog.e(e);
                            }
                        } else {
                            // Ignore this event as it is owned by a different owner
                        }
                    } else {
                        // Ignore non-priv ID3 data
                    }
                    break;

                case UVPEvent.EVENT_PROGRESS:
                    // See if there is a current active ad. If not, then see if a POD START occurred. If no POD START occurred, then ignore this event.
                    // If an active ad exists, then check for quartile tracking
                    // x PROGRESS events after the ad has passed it duration, then consider it a POD END
                    if(adStarted) {
                        long currentTime = System.currentTimeMillis();

                        // Consider the (duration - error) +/- error to be the end of the ad
                        if(currentTime - adStartTime > (adDuration - (AD_DURATION_CHECK_ERROR * 1000L))) {
                            // Ad has finished
                            adStarted = false;
                            // Resetting here starts the automatic pod-end count from the ad's end.
                            progressEventsSinceAdEnd = 0;

                            final UVPEvent.CustomEventData eventData = new UVPEvent.CustomEventData();
                            eventData.setUVPEvent(1, 2);

                            try {
                                // The stop is posted like the start at AD_START, and the end
                                // notification follows. A notify failure is logged and does not
                                // block the leftover pings below.
                                UVPUtil.postRunnable(() -> {
                                    try {
                                        UVPAPI.getInstance().stopInnovid(event.getPlayerId());
                                    } catch (UVPAPIException e) {
                                        AviaLog.e(e);
                                    }
                                }, ASYNC_PING);
                                UVPAPI.getInstance().notify(event.getPlayerId(), new CustomData[]{
                                        () -> eventData
                                });
                            } catch (UVPAPIException e) {
                                AviaLog.e(e);
                            }

                            // Now process any left over pings
                            if(videoAd != null) {
                                VideoAdTracking videoAdTracking = videoAd.getTracking();
                                if(videoAdTracking != null) {
                                    if(!quartilesProcessed.contains(2)) {
                                        quartilesProcessed.add(2);
                                        List<String> pings = videoAdTracking.getUrls(2);
                                        if(pings != null) {
                                            for(String ping : pings) {
                                                UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                            }
                                        }
                                    }

                                    if(!quartilesProcessed.contains(3)) {
                                        quartilesProcessed.add(3);
                                        List<String> pings = videoAdTracking.getUrls(3);
                                        if(pings != null) {
                                            for(String ping : pings) {
                                                UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                            }
                                        }
                                    }

                                    if(!quartilesProcessed.contains(4)) {
                                        quartilesProcessed.add(4);
                                        List<String> pings = videoAdTracking.getUrls(4);
                                        if(pings != null) {
                                            for(String ping : pings) {
                                                UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                            }
                                        }
                                    }

                                    if(!quartilesProcessed.contains(5)) {
                                        quartilesProcessed.add(5);
                                        List<String> pings = videoAdTracking.getUrls(5);
                                        if(pings != null) {
                                            for(String ping : pings) {
                                                UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Ad is still going, fire off quartile events if necessary
                            if(videoAd != null) {
                                // getQuartileType records the quartile itself, so each case below
                                // runs at most once per ad, and a later ad end skips the indices
                                // handled here.
                                int quartile = getQuartileType(currentTime);

                                switch(quartile) {
                                    case 2:
                                        // First quartile
                                        final UVPEvent.CustomEventData eventDataFirst = new UVPEvent.CustomEventData();
                                        eventDataFirst.setUVPEvent(1, 16);
                                        try {
                                            UVPAPI.getInstance().notify(event.getPlayerId(), new CustomData[]{
                                                    () -> eventDataFirst
                                            });
                                        } catch (UVPAPIException e) {
                                            AviaLog.e(e);
                                        }
                                        if (videoAd.getTracking() != null) {
                                            List<String> urls = videoAd.getTracking().getUrls(2);
                                            if (urls != null) {
                                                // The URLs are copied into a local list before the
                                                // ad's list is cleared, so the loop still sees them
                                                // while the stored list is left empty.
                                                List<String> localPings = new ArrayList<>();
                                                localPings.addAll(urls);
                                                videoAd.getTracking().getUrls(2).clear();
                                                if (localPings.size() > 0) {
                                                    for(String ping : localPings) {
                                                        UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case 3:
                                        // Midpoint
                                        final UVPEvent.CustomEventData eventDataMid = new UVPEvent.CustomEventData();
                                        eventDataMid.setUVPEvent(1, 17);
                                        try {
                                            UVPAPI.getInstance().notify(event.getPlayerId(), new CustomData[]{
                                                    () -> eventDataMid
                                            });
                                        } catch (UVPAPIException e) {
                                            AviaLog.e(e);
                                        }
                                        if (videoAd.getTracking() != null) {
                                            List<String> urls = videoAd.getTracking().getUrls(3);
                                            if (urls != null) {
                                                List<String> localPings = new ArrayList<>();
                                                // Same copy-then-clear order as the first quartile,
                                                // applied to index 3.
                                                localPings.addAll(videoAd.getTracking().getUrls(3));
                                                videoAd.getTracking().getUrls(3).clear();
                                                if (localPings.size() > 0) {
                                                    for(String ping : localPings) {
                                                        UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case 4:
                                        // Third Quartile
                                        final UVPEvent.CustomEventData eventDataThird = new UVPEvent.CustomEventData();
                                        eventDataThird.setUVPEvent(1, 18);
                                        try {
                                            UVPAPI.getInstance().notify(event.getPlayerId(), new CustomData[]{
                                                    () -> eventDataThird
                                            });
                                        } catch (UVPAPIException e) {
                                            AviaLog.e(e);
                                        }
                                        if (videoAd.getTracking() != null) {
                                            List<String> urls = videoAd.getTracking().getUrls(4);
                                            if (urls != null) {
                                                List<String> localPings = new ArrayList<>();
                                                // Same copy-then-clear order, applied to index 4.
                                                localPings.addAll(videoAd.getTracking().getUrls(4));
                                                videoAd.getTracking().getUrls(4).clear();
                                                if (localPings.size() > 0) {
                                                    for(String ping : localPings) {
                                                        UVPUtil.firePing(true, ASYNC_PING, null, ping, headers);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }

                            }
                        }
                    } else {
                        // Progress events are ignored while no pod is open; inside a pod with no
                        // active ad, each one moves the counter toward the automatic pod end.
                        if(podStartReceived) {
                            // Check for x number of PROGRESS events after the ad end to perform PodEnd
                            if(!adStarted) {
                                progressEventsSinceAdEnd++;
                            }
                            // With the default interval of 5, the counter reaches 11 on the 11th
                            // progress event after the ad ends, which exceeds 10, and the pod is
                            // closed.
                            if(progressEventsSinceAdEnd > AUTO_POD_END_INTERVAL * 2) {
                                progressEventsSinceAdEnd = 0;
                                performPodEnd(event.getPlayerId());
                            }
                        } else {
                            // Ignore this event
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception that escapes the switch, such as a failed cast or an uncaught API
            // error, is logged and reported as failure; only this path returns false.
            AviaLog.e(e);
            return false;
        }

        return true;
    }

    @Override
    public void start() {
        // Re-enables handling in send. Settings from the last INIT are kept and are not reloaded.
        enabled = true;
    }

    @Override
    public void stop() {
        // Called when the configuration disables the tracker at INIT. After this, send returns
        // true immediately until start or initialize runs again.
        enabled = false;
    }

    @Override
    public void unload() {
        // Drops only the ad reference; pod and quartile flags stay as they were, and the PROGRESS
        // paths check videoAd for null before using it.
        videoAd = null;
    }
}
