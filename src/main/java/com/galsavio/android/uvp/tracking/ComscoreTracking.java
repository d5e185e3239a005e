/*
 * Turns player events into calls on a streaming-analytics tag and the global Analytics
 * configuration, so that content and ad playback are measured. send() is the single entry point:
 * an init event builds the parameter maps, decides whether tracking is enabled, derives the
 * content media type, collects custom labels, starts Analytics and creates the tag. Later content,
 * user, ad, resource-provider and metadata events update the maps and labels and then set metadata
 * or report play, pause and end on that tag. The labels map, the three parameter maps, contentType
 * and the tag are shared across calls, so an init event must come before the others for them to
 * take effect. start(), stop() and the done event switch sending and the UX-active state on and
 * off.
 */
package com.galsavio.android.uvp.tracking;

import android.content.Context;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.streaming.AdvertisementMetadata;
import com.comscore.streaming.AssetMetadata;
import com.comscore.streaming.ContentMetadata;
import com.comscore.streaming.StreamingAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ComscoreTracking implements TrackerInterface
{
    private final static String MODULE_NAME = "Comscore";
    /**
     * Created only by a successful enabled init and set to null by a disabled init or by an init
     * without an app context. Most handlers return or break early while it is null.
     */
    private StreamingAnalytics streamingTag;

    /**
     * Cleared by stop() and set again by start(). send() skips events only when this is false and
     * a done event has also been received.
     */
    private boolean sendCalls = true;
    /**
     * Set by processDone() and cleared by init and by start(), so the done handling runs at most
     * once per session.
     */
    private boolean doneReceived = false;

    private static final boolean USE_SSL = true;
    /**
     * Media type of the content, chosen at init: 100 by default, 113 for live, and 111 or 112 for
     * on-demand, split by duration. It is reused for every content metadata built later.
     */
    private int contentType;
    /**
     * Custom labels sent with every metadata object. It is created in initialize(), cleared at
     * init, filled from the contentInfo config keys, and updated by single ns_* entries on content
     * start, ad start and metadata events.
     */
    private HashMap<String, String> labels;
    /**
     * Duration threshold used when the config has no sessionInfo.shortFormDuration. A duration at
     * or below it counts as short form.
     */
    private static final long DEFAULT_SHORT_FORM_DURATION = 600L;
    /**
     * Read from trackerCommands.runInMainThread at each init event. It stays false until the first
     * init.
     */
    private boolean mainThreadFlag = false;

    /**
     * These three maps are filled by TrackingInitializer.initParamMaps and passed together to
     * processTrackingConfiguration, so changing a dataMap entry and reprocessing changes the
     * config values read afterwards. All three are cleared on init and on done.
     */
    private final Map<String, Object> dataMap = new HashMap<>();
    private final Map<String, Object> configMap = new HashMap<>();
    private final Map<String, Object> contextMap = new HashMap<>();

    /**
     * Chooses the ad media type for AdvertisementMetadata from the player's live flag and the
     * current ad's pod position.
     */
    private int getAdType(String playerId)
    {
        VideoPlayer.VideoData videoData = UVPAPI.getInstance().getVideoData(playerId);
        // A live stream gives 221 whatever the ad is. On-demand starts at 200 and keeps it when
        // there is no current ad or its pod type is none of the three cases below.
        int adType = (videoData.getLiveFlag()) ? 221 : 200;

        VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(playerId);
        if (currentAd != null && !videoData.getLiveFlag())
        {
            // map the ad pod position to the on-demand linear ad type
            switch (currentAd.getAdPodType())
            {
                case VideoAd.PREROLL:
                    adType = 211;
                    break;
                case VideoAd.MIDROLL:
                    adType = 212;
                    break;
                case VideoAd.POSTROLL:
                    adType = 213;
                    break;
            }
        }
        return adType;
    }

    /**
     * Marks done first so a repeated done event skips this. streamingTag is kept, not nulled, so
     * later events still reach it until the next tracker init replaces or drops it.
     */
    private void processDone()
    {
        doneReceived = true;

        if (streamingTag != null)
        {
            streamingTag.notifyEnd();
        }

        // Pairs with Analytics.notifyUxActive() in start().
        Analytics.notifyUxInactive();

        // Clearing the maps here means any event after done and before the next init reprocesses
        // the configuration with empty maps.
        contextMap.clear();
        configMap.clear();
        dataMap.clear();
    }

    @Override
    public List<Integer> getEventSubscriptions()
    {
        // The fixed set of event type codes this tracker receives. Any type that the switch in
        // send() does not name falls through to return true.
        return Arrays.asList(7, 1, 2, 10, 12, 20, 27, 55);
    }

    @Override
    public void initialize(String playerId, Context context)
    {
        // labels is created only here and is cleared on each tracker init, so labels from an
        // earlier session do not carry over.
        labels = new HashMap<>();
    }

    @Override
    public boolean runInMainThread()
    {
        // Read by the caller when it decides which thread runs send(). The value comes from the
        // last init event.
        return mainThreadFlag;
    }

    @Override
    public boolean send(UVPEvent event, Map<String, Object> params)
    {

        // After stop() alone, events are still handled. Only stop() together with a received done
        // event makes every call a no-op that still reports success.
        if (!sendCalls && doneReceived)
        {
            return true;
        }

        UVPAPI uvpAPI = UVPAPI.getInstance();
        // The event parameters are renamed to the names looked up below, such as mediaId,
        // mediaTitle and mediaDuration.
        Map<String, Object> remappedEventParams = TrackingInitializer.remapParameterNames(params);
        // Ticker events are left out of the debug log because they repeat often.
        if (event.getType() != UVPEvent.EVENT_TICKER)
        {
            AviaLog.d("Tracking for Event (" + MODULE_NAME + "): " + event);
        }

        try
        {
            int type = event.getType();

            switch (type)
            {

                case UVPEvent.EVENT_CONTENT:
                    switch (event.getSubType())
                    {
                        case UVPEvent.EVENT_SUB_START:
                            // isAd is set to false before reprocessing, so the contentInfo values
                            // read next resolve for content and not for an ad.
                            dataMap.put("isAd", false);

                            uvpAPI.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                            // The labels are updated even when the tag is null, so a later enabled
                            // init or foreground event does not lose them.
                            labels.put("ns_ap_ct", (String) uvpAPI
                                    .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_ap_ct", "")
                                    .getValue());

                            // ns_st_ct is taken only when the config defines it, so an absent key
                            // leaves any earlier value in labels unchanged.
                            if (TrackingInitializer.isDefinedInConfig(event.getPlayerId(), MODULE_NAME, "contentInfo", "ns_st_ct"))
                            {
                                labels.put("ns_st_ct", (String) uvpAPI
                                        .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_st_ct", "")
                                        .getValue());
                            }

                            if (streamingTag == null)
                            {
                                return true;
                            }

                            // Metadata is set before notifyPlay so that the play is tied to
                            // content with the current labels and media type.
                            ContentMetadata cm = new ContentMetadata.Builder()
                                    .mediaType(contentType)
                                    .customLabels(labels)
                                    .build();

                            streamingTag.setMetadata(cm);
                            streamingTag.notifyPlay();
                            break;

                        case UVPEvent.EVENT_SUB_END:
                            if (streamingTag == null)
                            {
                                return true;
                            }
                            streamingTag.notifyEnd();
                            break;
                    }
                    break;

                case UVPEvent.EVENT_USER:
                    switch (event.getSubType())
                    {
                        case UVPEvent.EVENT_SUB_PLAY:
                            if (streamingTag == null)
                            {
                                return true;
                            }
                            streamingTag.notifyPlay();
                            break;

                        case UVPEvent.EVENT_SUB_PAUSE:
                            if (streamingTag == null)
                            {
                                return true;
                            }
                            streamingTag.notifyPause();
                            break;
                    }
                    break;

                // player done
                case UVPEvent.EVENT_DONE:
                    // A second done event, for example after the maps were already cleared, does
                    // nothing.
                    if (!doneReceived)
                    {
                        processDone();
                    }
                    break;

                // tracker initialization
                case UVPEvent.EVENT_INIT:
                    if (uvpAPI.isTrackerDebugEnabled(MODULE_NAME))
                    {
                        AviaLog.d("Enabling Debug for 'Comscore'");
                    }

                    // Reset before the context check, so even an init without a context re-arms
                    // done handling.
                    doneReceived = false;

                    Context appContext = Util.getContext(event.getPlayerId());
                    // Without an app context nothing is rebuilt. The tag is set to null at the
                    // else branch and the old maps stay as they were.
                    if (appContext != null)
                    {
                        // All per-session state is wiped first, so nothing from a previous media
                        // item leaks into this one.
                        contextMap.clear();
                        configMap.clear();
                        dataMap.clear();
                        labels.clear();
                        dataMap.put("mediaId", remappedEventParams.get("mediaId"));
                        // Missing show title, app name, partner, season, episode and category
                        // become empty strings, while mediaId, titles and duration may stay null.
                        dataMap.put("seriesTitle", remappedEventParams.get("mediaShowTitle") == null ? "" : remappedEventParams.get("mediaShowTitle"));
                        dataMap.put("episodeTitle", remappedEventParams.get("mediaTitle"));
                        dataMap.put("playerName", remappedEventParams.get("appName") == null ? "" : remappedEventParams.get("appName"));
                        dataMap.put("videoTitle", remappedEventParams.get("mediaTitle"));
                        dataMap.put("duration", (remappedEventParams.get("mediaDuration")));
                        dataMap.put("partner", remappedEventParams.get("partnerId") == null ? "" : remappedEventParams.get("partnerId"));
                        dataMap.put("seasonNumber", remappedEventParams.get("mediaSeasonId") == null ? "" : remappedEventParams.get("mediaSeasonId"));
                        dataMap.put("episodeNumber", remappedEventParams.get("mediaEpisodeId") == null ? "" : remappedEventParams.get("mediaEpisodeId"));
                        dataMap.put("category", remappedEventParams.get("mediaCategory") == null ? "" : remappedEventParams.get("mediaCategory"));
                        // isEpisode is true only when mediaEpisodeId is present and not an empty
                        // string.
                        dataMap.put("isEpisode", remappedEventParams.get("mediaEpisodeId") != null && !Objects.equals(remappedEventParams.get("mediaEpisodeId"), ""));

                        // initParamMaps fills the maps from the event parameters before the first
                        // processing pass, so the enabled flag below can resolve from them.
                        TrackingInitializer.initParamMaps(event.getPlayerId(), remappedEventParams, configMap, contextMap, dataMap);
                        uvpAPI.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                        // Any value other than "true", ignoring case, including a missing key that
                        // gives the "" default, disables the tracker.
                        boolean isEnabled = Boolean.parseBoolean((String) uvpAPI
                                .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "enabled", "")
                                .getValue());
                        if (!isEnabled)
                        {
                            AviaLog.d(MODULE_NAME + " disabled in TrackingConfig. Stopping\u2026");
                            // Drops the tag of an earlier session, so this session's events
                            // reach no streaming tag.
                            streamingTag = null;
                            // stop() clears sendCalls, but doneReceived was just reset, so send()
                            // keeps handling events. With the tag null, most of them return early.
                            stop();
                            return true;
                        }

                        // Example: a non-live item whose duration parses to 300, with no
                        // shortFormDuration configured, gives 300 <= 600 and so contentType 111.
                        // Without a snapshot the type stays 100.
                        contentType = 100;
                        VideoPlayer.VideoData videoData = event.getSnapshot();
                        if (videoData != null)
                        {
                            if (videoData.getLiveFlag())
                            {
                                contentType = 113;
                            } else
                            {
                                Object durObj = dataMap.get("duration");
                                if (durObj != null)
                                {
                                    long durLong;
                                    // The duration may arrive as Long, Integer or String. Any
                                    // other type becomes -1, which leaves contentType at 100.
                                    if (durObj instanceof Long)
                                    {
                                        durLong = (long) durObj;
                                    } else if (durObj instanceof Integer)
                                    {
                                        durLong = (int) durObj;
                                    } else if (durObj instanceof String)
                                    {
                                        // A non-numeric string throws here. The outer catch logs
                                        // it and send() returns false, before any tag is created
                                        // or mainThreadFlag is read.
                                        durLong = Long.parseLong((String) durObj);
                                    } else
                                    {
                                        durLong = -1;
                                    }

                                    // short form vs long form on demand, by duration
                                    if (TrackingInitializer.isDefinedInConfig(event.getPlayerId(), MODULE_NAME, "sessionInfo", "shortFormDuration"))
                                    {
                                        // A configured threshold of -1 or less, or an unknown
                                        // duration, leaves contentType at 100 instead of falling
                                        // back to the default threshold.
                                        int i = (int) uvpAPI.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.shortFormDuration", -1).getValue();
                                        if (i > -1 && durLong > -1)
                                        {
                                            // Example with a threshold of 900: a duration of 900
                                            // gives 111 and 901 gives 112.
                                            if (durLong <= i)
                                            {
                                                contentType = 111;
                                            } else
                                            {
                                                contentType = 112;
                                            }
                                        }
                                    } else if (durLong > -1)
                                    {
                                        if (durLong <= DEFAULT_SHORT_FORM_DURATION)
                                        {
                                            contentType = 111;
                                        } else
                                        {
                                            contentType = 112;
                                        }

                                    }
                                }
                            }
                        }

                        // Copies every contentInfo config key into labels, keyed by the text after
                        // its last dot.
                        for (String key : uvpAPI.getTrackingConfigurationKeys(event.getPlayerId(), MODULE_NAME, "contentInfo"))
                        {
                            // For example, the key contentInfo.c3 becomes the label c3.
                            String label = key.substring((key.lastIndexOf(".") + 1)).trim();
                            // Labels already present are not overwritten by this loop.
                            if (UVPUtil.keySetIncludesLabel(labels.keySet(), label))
                            {
                                continue;
                            }

                            // When trackerCommands.sendUndefined is set, labels whose value is the
                            // literal "undefined" are still sent. Otherwise they are dropped.
                            boolean flag = TrackingInitializer.getFieldFlag(event.getPlayerId(), MODULE_NAME, "trackerCommands.sendUndefined");
                            // String.valueOf turns a non-string config value into its text, and a
                            // null value into "null".
                            String value = String.valueOf(uvpAPI.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, key, "").getValue());

                            if (!value.equals("undefined") || flag)
                            {
                                labels.put(label, value);
                            }
                        }

                        //Reprocess tags After the full param map is loaded
                        uvpAPI.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                        // The publisher id comes from sessionInfo.publisherId. Together with
                        // secure transmission it forms the client configuration added below.
                        PublisherConfiguration publisherConfig =
                                new PublisherConfiguration.Builder()
                                        .publisherId((String) uvpAPI
                                                .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.publisherId", "")
                                                .getValue())
                                        .secureTransmission(USE_SSL)
                                        .build();

                        // This runs on each enabled init and adds a client to the global Analytics
                        // configuration each time.
                        Analytics.getConfiguration().addClient(publisherConfig);

                        // Either the global debug mode or this tracker's debug flag selects 30004.
                        // Otherwise 30001 is used.
                        Analytics.setLogLevel((!uvpAPI.isDebugMode() && !uvpAPI.isTrackerDebugEnabled(MODULE_NAME)) ?
                                30001 : 30004);

                        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(20500);

                        ResourceConfiguration resource = UVPAPI.getInstance().getPlaybackResource(event.getPlayerId());
                        if (resource != null)
                        {
                            // The playback resource's metadata entry 669 must be exactly Boolean
                            // TRUE to turn on child-directed mode. A null or false entry leaves
                            // the configuration as it was.
                            Boolean childDirected = (Boolean) resource.getMetadata(669);
                            if (Boolean.TRUE.equals(childDirected))
                            {
                                Analytics.getConfiguration().enableChildDirectedApplicationMode();
                            }
                        }

                        // The application name is read from the contentInfo.c3 config value.
                        Analytics.getConfiguration().setApplicationName((String) uvpAPI
                                .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.c3", "")
                                .getValue());

                        // Analytics is started with the application context, and only after all
                        // configuration above is set.
                        Analytics.start(appContext.getApplicationContext());

                        // create client reference
                        streamingTag = new StreamingAnalytics();
                    } else
                    {
                        // A missing context also drops any tag from an earlier session.
                        streamingTag = null;
                    }

                    // Read on every init, including a missing-context init. A disabled init
                    // returns before reaching this line.
                    mainThreadFlag = TrackingInitializer.getFieldFlag(event.getPlayerId(), MODULE_NAME, "trackerCommands.runInMainThread");

                    break;

                case UVPEvent.EVENT_RESOURCE_PROVIDER:
                    switch (event.getSubType())
                    {
                        case UVPEvent.EVENT_SUB_FOREGROUND:
                            // break rather than return, so the method still reaches the final
                            // return true.
                            if (streamingTag == null)
                            {
                                break;
                            }

                            // In an ad, the ad labels and duration are rebuilt the same way as on
                            // ad start. Otherwise content metadata with the stored contentType is
                            // set again.
                            if (uvpAPI.isInAd(event.getPlayerId()))
                            {
                                dataMap.put("isAd", true);

                                uvpAPI.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                                labels.put("ns_ap_ct", (String) uvpAPI
                                        .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_ap_ct", "")
                                        .getValue());

                                try
                                {
                                    VideoAd currentAd = uvpAPI.getCurrentAd(event.getPlayerId());
                                    if (currentAd != null)
                                    {
                                        // The ad duration in seconds is rounded half up into a
                                        // string. For example, 14.5 becomes "15" and 14.4 becomes
                                        // "14".
                                        dataMap.put("duration", String.valueOf((long) Math.floor(currentAd.getDuration() + 0.5)));

                                        // Reprocessing after the duration change lets ns_st_cl
                                        // resolve from the ad's duration.
                                        uvpAPI.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                                        labels.put("ns_st_cl", (String) uvpAPI
                                                .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_st_cl", "")
                                                .getValue());

                                        if (TrackingInitializer.isDefinedInConfig(event.getPlayerId(), MODULE_NAME, "contentInfo", "ns_st_ct"))
                                        {
                                            labels.put("ns_st_ct", (String) uvpAPI
                                                    .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_st_ct", "")
                                                    .getValue());
                                        }
                                    }

                                    // Set even when there is no current ad, using the existing
                                    // labels. Errors here are logged and kept inside this branch,
                                    // so the play check below still runs.
                                    AdvertisementMetadata adm = new AdvertisementMetadata.Builder()
                                            .mediaType(getAdType(event.getPlayerId()))
                                            .customLabels(labels)
                                            .build();
                                    streamingTag.setMetadata(adm);
                                } catch (Exception ade)
                                {
                                    AviaLog.e(ade);
                                }
                            } else
                            {
                                ContentMetadata cm = new ContentMetadata.Builder()
                                        .mediaType(contentType)
                                        .customLabels(labels)
                                        .build();

                                streamingTag.setMetadata(cm);
                            }

                            // Returning to the foreground resumes measurement only if the player
                            // is actually playing. The metadata is set either way.
                            if (uvpAPI.isPlaying(event.getPlayerId()))
                            {
                                streamingTag.notifyPlay();
                            }
                            break;

                        case UVPEvent.EVENT_SUB_PLAY:
                            if (streamingTag == null)
                            {
                                break;
                            }

                            AssetMetadata meta;
                            // The metadata follows whether the player is in an ad at this moment,
                            // not the last ad or content start event.
                            if (uvpAPI.isInAd(event.getPlayerId()))
                            {
                                meta = new AdvertisementMetadata.Builder()
                                        .mediaType(getAdType(event.getPlayerId()))
                                        .customLabels(labels)
                                        .build();

                                streamingTag.setMetadata(meta);
                            } else
                            {
                                meta = new ContentMetadata.Builder()
                                        .mediaType(contentType)
                                        .customLabels(labels)
                                        .build();
                                streamingTag.setMetadata(meta);
                            }

                            if (uvpAPI.isPlaying(event.getPlayerId()))
                            {
                                streamingTag.notifyPlay();
                            }

                            break;

                        // Pause and background are treated alike: both only pause the tag.
                        case UVPEvent.EVENT_SUB_PAUSE:
                        case UVPEvent.EVENT_SUB_BACKGROUND:
                            if (streamingTag == null)
                            {
                                break;
                            }

                            streamingTag.notifyPause();
                            break;
                    }
                    break;

                // ad events
                case UVPEvent.EVENT_AD:
                    switch (event.getSubType())
                    {
                        case UVPEvent.EVENT_SUB_START:
                            // Since we have different metadata for content and ad, set this to 'true'
                            dataMap.put("isAd", true);
                            // Failures while building ad data are logged and do not fail the whole
                            // send() call.
                            try
                            {
                                VideoAd currentAd = uvpAPI.getCurrentAd(event.getPlayerId());
                                if (currentAd != null)
                                {
                                    String adType;
                                    // The pod position becomes the text label passed to
                                    // setAdMetadata. Any other pod type gives an empty string.
                                    switch (currentAd.getAdPodType())
                                    {
                                        case VideoAd.PREROLL:
                                            adType = "PRE";
                                            break;
                                        case VideoAd.MIDROLL:
                                            adType = "MID";
                                            break;
                                        case VideoAd.POSTROLL:
                                            adType = "POST";
                                            break;
                                        default:
                                            adType = "";
                                            break;
                                    }
                                    // Loads the ad's fields into the shared maps before the
                                    // duration is set and the maps are reprocessed.
                                    TrackingInitializer.setAdMetadata(event.getPlayerId(), adType, null, contextMap, configMap, dataMap, currentAd);

                                    labels.put("ns_ap_ct", (String) uvpAPI
                                            .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_ap_ct", "")
                                            .getValue());

                                    // Same half-up rounding as in the foreground case. For
                                    // example, a 29.6 second ad gives "30".
                                    dataMap.put("duration", String.valueOf((long) Math.floor(currentAd.getDuration() + 0.5)));

                                    uvpAPI.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                                    // ns_ap_ct is read again after reprocessing, so its value
                                    // reflects the ad duration now in dataMap.
                                    labels.put("ns_ap_ct", (String) uvpAPI
                                            .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_ap_ct", "")
                                            .getValue());

                                    labels.put("ns_st_cl", (String) uvpAPI
                                            .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_st_cl", "")
                                            .getValue());

                                    if (TrackingInitializer.isDefinedInConfig(event.getPlayerId(), MODULE_NAME, "contentInfo", "ns_st_ct"))
                                    {
                                        labels.put("ns_st_ct", (String) uvpAPI
                                                .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_st_ct", "")
                                                .getValue());
                                    }
                                }

                                // Labels and maps are updated even without a tag. Only the
                                // metadata and the play notification need it.
                                if (streamingTag != null)
                                {
                                    AdvertisementMetadata adm = new AdvertisementMetadata.Builder()
                                            .mediaType(getAdType(event.getPlayerId()))
                                            .customLabels(labels)
                                            .build();

                                    streamingTag.setMetadata(adm);

                                    streamingTag.notifyPlay();
                                }
                            } catch (Exception adeException)
                            {
                                AviaLog.e(adeException);
                            }
                            break;

                        // Ad end and content end both call notifyEnd on the same tag.
                        case UVPEvent.EVENT_SUB_END:
                            if (streamingTag == null)
                            {
                                return true;
                            }

                            streamingTag.notifyEnd();
                            break;
                    }
                    break;

                // content duration update
                case UVPEvent.EVENT_VIDEO_METADATA:
                    // Only the ready subtype updates the duration. Other metadata events are
                    // ignored but still report success.
                    if (event.getSubType() != UVPEvent.EVENT_SUB_READY)
                    {
                        return true;
                    }

                    try
                    {
                        long contentDur = uvpAPI.getContentDuration(event.getPlayerId());
                        // A duration of zero or less keeps the earlier duration and ns_st_cl.
                        // contentType is not recomputed here.
                        if (contentDur > 0)
                        {
                            // Stored as a long, unlike the ad paths, which store a string.
                            dataMap.put("duration", contentDur);
                            uvpAPI.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);
                            labels.put("ns_st_cl", (String) uvpAPI
                                    .getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "contentInfo.ns_st_cl", "")
                                    .getValue());
                        }
                    } catch (Exception ex)
                    {
                        AviaLog.e(ex);
                    }

                    break;
            }

            // Events that are handled or ignored give true. Only an exception that reaches the
            // outer catch gives false.
            return true;
        } catch (Exception mex)
        {

            AviaLog.e(mex);
            return false;
        }
    }

    @Override
    public void start()
    {
        // Re-enables sending and done handling, so events are processed again after a stop and a
        // done.
        Analytics.notifyUxActive();
        doneReceived = false;
        sendCalls = true;
    }

    @Override
    public void stop()
    {
        // Takes effect in send() only once a done event has also been received.
        sendCalls = false;
    }

    @Override
    public void unload()
    {
        //Do nothing
    }
}
