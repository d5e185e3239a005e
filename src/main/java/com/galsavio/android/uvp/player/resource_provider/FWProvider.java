/*
 * Plays FreeWheel ads on the client side around a content stream by switching the player between
 * ad creatives and the content item. loadContent either starts the content at once or posts a
 * FreeWheel ad request. When that request completes, the returned slots become VideoAd pods,
 * stored on the content data in descending start order, and a pre-roll may start. After that,
 * onEvent drives playback: content progress looks for a pod at or just past the current position,
 * ad progress fires quartile beacons, and an ad end loads the pod's next creative or resumes the
 * content. playAdInPod, pauseContent and resumeContent share the inAdPod, inContent and
 * pausePosition state, so the content position is saved before a pod's first ad and restored after
 * its last.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.FWResourceConfiguration;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.resource_provider.dao.AbstractResourceProvider;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ICreativeRendition;
import tv.freewheel.ad.interfaces.ICreativeRenditionAsset;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.CapabilityConfiguration;
import tv.freewheel.ad.request.config.KeyValueConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;
import tv.freewheel.ad.request.config.utils.Size;

/**
 * This is the class used to provide FreeWheel(FW) ad functionality.<br>
 * <br>
 * It supports Preroll, Midroll and Postroll ads.
 */
public final class FWProvider extends AbstractResourceProvider {
    private static final String TAG = FWProvider.class.getName();
    /**
     * Built-in creative types, matched without regard to case; isSupportedMimeType also accepts a
     * per-player list from ObjectStore.
     */
    private static final String[] SUPPORTED_MIME_TYPES = new String[]{"video/mp4", "application/x-mpegURL", "application/dash+xml"};
    private String playerId;
    private boolean paused;
    /**
     * The content item being played; its ad list holds the pods built from the ad response, and
     * getClosestAdPod searches it.
     */
    private VideoPlayer.VideoData contentVideoData;
    /**
     * Updated from progress events and getContentDuration only while no pod is playing, so during
     * a pod it still holds the value from before the pod began.
     */
    private long contentDuration;
    /**
     * Frozen while a pod plays, because progress updates skip it then; an ad end therefore looks
     * for the next creative at the position where the pod started.
     */
    private long contentPosition;
    /**
     * -1 means no resume point. Otherwise it is the configured value times 1000, the same scale
     * that processAdPods gives pod start times.
     */
    private long resumePosition;
    /**
     * Both are -1 until an ad start event fills them; the getters report -1 whenever no ad is
     * playing.
     */
    private long adPosition;
    private long adDuration;
    /**
     * Content position saved by pauseContent when an ad takes over. resumeContent seeks back to it
     * and then resets it to 0; while an ad plays, getContentPosition returns it.
     */
    private long pausePosition;
    /**
     * Copied into every ad VideoData, so ad items carry the same resource id as the content.
     */
    private long resourceId;
    /**
     * Set when the response has at least one post-roll slot; only then does playAdInPod search for
     * a 103 pod at the end of content.
     */
    private boolean hasPostRollAd;
    /**
     * Set from configuration in the request runnable, sent to FreeWheel as the asset duration, and
     * used as both position and duration for the end-of-video pod check.
     */
    private double videoDuration;
    //List of ads that have already been played.
    private List<IAdInstance> playedAdList;
    private IAdContext adContext;
    /**
     * Slots from the ad response, keyed 101, 102 and 103 for pre-roll, mid-roll and post-roll;
     * playAdInPod chooses the list by podType.
     */
    private Map<Integer, List<ISlot>> adSlots;
    /**
     * Beacon URLs for the ad now playing, rebuilt for each creative. sendTrackingPings removes a
     * key when it fires, so each beacon is sent at most once per ad.
     */
    private Map<String, List<String>> trackingPingMap;
    /**
     * The pod playAdInPod is working through; set to null when the pod ends or content resumes.
     */
    private VideoAd currentAdPod;
    /**
     * Set by an absolute seek so that the next content progress event checks for a pod even
     * outside the approach window; every progress event clears it.
     */
    private boolean seekedFlag;
    /**
     * Optional host hook. When it is null, every unplayed, non-holiday pod and every creative with
     * a supported asset plays.
     */
    private FWResourceConfiguration.FWAdCallbackInterface callback;
    /**
     * Passed to submitRequestWithConfiguration as the ad request timeout.
     */
    private static final double TIMEOUT = 5.00;
    private IConstants adConstants;
    /**
     * One of 101, 102 or 103, chosen in playAdInPod from the pod start time and the duration.
     */
    private int podType;
    /**
     * Numbers pods in the order processAdPods creates them across all three slot lists; it is
     * reset only in loadContent.
     */
    private int podIndex;
    /**
     * Position of the next creative within the current pod; loadPlayer resets it to 0 at pod
     * start, and playAdInPod increments it after each load.
     */
    private int adIndex;
    /**
     * Guards resumeContent against reloading content that is already loaded or being loaded;
     * pauseContent and pod end clear it.
     */
    private boolean inContent;
    private boolean inAd;
    private boolean inAdPod;
    private static final String OM_EXTTENSION = "tv.freewheel.extension.openmeasurement.OpenMeasurementExtension";

    public FWProvider() {
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void adjustBitrate() {
        // NOOP
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void disableAdPostroll() {
        // NOOP
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public long getAdDuration() {
        // Gives -1 outside an ad, so callers cannot read stale values from a finished ad.
        if (isInAd()) {
            return adDuration;
        }
        return -1;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public long getAdPosition() {
        if (isInAd()) {
            return adPosition;
        }
        return -1;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public long getContentDuration() {
        // While a pod plays, the player holds an ad, so asking the player would return the ad's
        // duration; the cached content value is returned instead.
        if (!inAdPod) {
            contentDuration = UVPAPI.getInstance().getDuration(playerId);
        }
        return contentDuration;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public long getContentPosition() {
        // During an ad this returns the content position saved in pauseContent rather than the
        // ad's position.
        if (isInAd()) return pausePosition;
        try {
            return UVPAPI.getInstance().getPosition(playerId);
        } catch (UVPAPIException ex) {
            // A failed query is logged only in debug mode and yields -1.
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("Exception:" + ex.getMessage());
            }
        }
        return -1;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public String getId() {
        return "";
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public String getName() {
        return "FW";
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public boolean isInAd() {
        return inAd;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public boolean isInAdPod() {
        return inAdPod;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public boolean isInAdSnap() {
        return false;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public boolean isSSAI() {
        return false;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void loadContent(String playerId, final ResourceConfiguration configuration) throws Exception {
        // The metadata keys read below are configuration entries; their values are cast directly,
        // so a value of the wrong type throws a ClassCastException.
        this.playerId = playerId;
        contentVideoData = configuration.getVideoData();

        pausePosition = -1;
        resourceId = configuration.getId();

        // Subscribes to the listed event types and registers with the router before anything is
        // loaded, so events from the first item can reach onEvent.
        Integer[] values = new Integer[]{4, 34, 10, 9, 28, 1, 24, 2};
        final List<Integer> types = Arrays.asList(values);
        EventDistributor.getInstance().subscribe(playerId, this, types);
        PlaybackManager.getInstance().getResourceProviderRouter().addResourceProvider(playerId, this);
        contentVideoData = configuration.getVideoData();

        // Stores the content data in ObjectStore under a per-player key.
        ObjectStore.getInstance().put("AVIA.videoData0_" + playerId, contentVideoData);

        // Resets all playback and pod state, so each load starts with no pods played, no pending
        // beacons and no saved position.
        adPosition = -1;
        adDuration = -1;
        contentPosition = -1;
        contentDuration = -1;
        resumePosition = -1;
        currentAdPod = null;
        inContent = false;
        playedAdList = new ArrayList<IAdInstance>();
        trackingPingMap = new HashMap<String, List<String>>();

        podIndex = 0;
        paused = false;
        videoDuration = -1.0;
        seekedFlag = false;
        // Defaults to the pre-roll type until playAdInPod classifies a pod.
        podType = 101;
        // With no ad server URL, or an empty one, no ad request is made and the content plays
        // straight away.
        if (configuration.getMetadata(671) == null || ((String) configuration.getMetadata(671)).equals("")) {
            resumeContent();
        } else {
            adSlots = new HashMap<Integer, List<ISlot>>();
            if (configuration.getMetadata(607) != null) {
                resumePosition = (Integer) configuration.getMetadata(607);
            }
            // A resume value of 45 becomes 45000; -1 is left alone and still means no resume
            // point.
            if (resumePosition > -1) {
                resumePosition = resumePosition * 1000;
            }
            // Fills the content data from configuration metadata. The entry 400 is set to CONTENT
            // here and to AD on ad items, which tells the two kinds of item apart.
            contentVideoData.setContentUri(Util.getInternalMethodKeyTag(), (String) configuration.getMetadata(103));
            contentVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(contentVideoData.getContentUri()));
            contentVideoData.setContentId(Util.getInternalMethodKeyTag(), (String) configuration.getMetadata(110));
            contentVideoData.setName((String) configuration.getMetadata(107));
            contentVideoData.setTitle((String) configuration.getMetadata(106));
            contentVideoData.setLive(Util.getInternalMethodKeyTag(), (Boolean) configuration.getMetadata(400));
            contentVideoData.setStartBitrate(configuration.getVideoData().getStartBitrate());
            contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 5);
            contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");
            // Sends the init event with the configuration attached before the ad request starts.
            UVPEvent resourceLoading = new UVPEvent(playerId, UVPEvent.EVENT_INIT);
            resourceLoading.setData(Util.getInternalMethodKeyTag(), new CustomData<ResourceConfiguration>() {
                @Override
                public ResourceConfiguration value() {
                    return configuration;
                }
            });
            Util.sendEventNotification(resourceLoading);
            // The whole FreeWheel setup and request runs inside this posted runnable, and any
            // exception inside it is reported as a load error with code 22.
            Util.postRunnable(new Runnable() {
                /**
                 * UVP internal method. End users will not use these methods.
                 * Is subject to change without notice.
                 *
                 @hide
                 */
                @Override
                public void run() {
                    try {
                        // Reads the callback here, so pod checks made before this runnable runs
                        // see a null callback.
                        if (configuration.getMetadata(678) != null) {
                            callback = (FWResourceConfiguration.FWAdCallbackInterface) configuration.getMetadata(678);
                        } else {
                            callback = null;
                        }
                        // Fetch the Ad via FreeWheel SDK
                        String adServerUrl = (String) configuration.getMetadata(671);

                        //create adManager
                        IAdManager adManager = AdManager.getInstance(Util.getContext(playerId));

                        // The network id is stored as a string and parsed; a non-numeric value
                        // throws and ends up in the outer catch.
                        adManager.setNetwork(Integer.parseInt((String) configuration.getMetadata(672)));

                        //create adContext and set the Activity onto the context
                        adContext = adManager.newContext();
                        // The context needs the host Activity, which must be stored in the
                        // configuration as an Activity, or the cast fails.
                        adContext.setActivity((Activity) configuration.getMetadata(670));
                        adConstants = adContext.getConstants();
                        String profile = (String) configuration.getMetadata(673);
                        AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration(adServerUrl, profile, new Size(300, 300));
                        //create site section configuration and register it onto AdRequestConfiguration
                        String siteSectionId = (String) configuration.getMetadata(674);
                        SiteSectionConfiguration siteSectionConfiguration = new SiteSectionConfiguration(siteSectionId, IConstants.IdType.CUSTOM);
                        adRequestConfiguration.setSiteSectionConfiguration(siteSectionConfiguration);
                        //create video asset configuration and register it onto AdRequestConfiguration
                        String videoAssetId = (String) configuration.getMetadata(675);
                        // The configured duration is a Long and is widened to double for the asset
                        // configuration.
                        videoDuration = (Long) configuration.getMetadata(677);
                        VideoAssetConfiguration videoAssetConfiguration = new VideoAssetConfiguration(videoAssetId, IConstants.IdType.CUSTOM, videoDuration, IConstants.VideoAssetDurationType.EXACT, IConstants.VideoAssetAutoPlayType.ATTENDED);
                        adRequestConfiguration.setVideoAssetConfiguration(videoAssetConfiguration);

                        // When configured, the ad holiday is applied before any pod is built;
                        // processAdPods and progress events then copy it onto each pod.
                        if (configuration.getMetadata(661) != null) {
                            UVPAPI.getInstance().setAdHoliday(playerId, (Boolean) configuration.getMetadata(661));
                        }

                        //adding event listener
                        adContext.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(), event -> handleAdRequestEvent(event));

                        adContext.setActivityState(IConstants.ActivityState.STARTED);

                        // Apply the capability settings given in the configuration
                        if (configuration.getMetadata(676) != null) {
                            try {
                                // Each entry becomes a capability turned ON for true and OFF for
                                // false. A null value fails on unboxing, and the catch then skips
                                // the remaining entries.
                                Map<String, Boolean> adConfigurations = (Map<String, Boolean>) configuration.getMetadata(676);
                                Set<String> keySet = adConfigurations.keySet();
                                for (String key : keySet) {
                                    adRequestConfiguration.addCapabilityConfiguration(new CapabilityConfiguration(key, (adConfigurations.get(key) ? IConstants.CapabilityStatus.ON : IConstants.CapabilityStatus.OFF)));
                                }
                            } catch (Exception ex) {
                                AviaLog.e("Exception in Setting Ad Configurations: ", ex);
                            }
                        }

                        if (configuration.getMetadata(622) != null) {
                            try {
                                // Each entry is added as a key-value pair on the request; any
                                // failure is logged and the request still goes ahead.
                                Map<String, String> adParameters = (Map<String, String>) configuration.getMetadata(622);
                                Set<String> keySet = adParameters.keySet();
                                for (String key : keySet) {
                                    adRequestConfiguration.addKeyValueConfiguration(new KeyValueConfiguration(key, adParameters.get(key)));
                                }
                            } catch (Exception ex) {
                                AviaLog.e("Exception in Setting Ad Parameters: ", ex);
                            }
                        }

                        // The request runs asynchronously; its result arrives in
                        // handleAdRequestEvent.
                        adContext.submitRequestWithConfiguration(adRequestConfiguration, TIMEOUT);

                    } catch (Exception ex) {
                        PlaybackManager.getInstance().setException(playerId, "Resource Provider Load Error", ex.getMessage(), new PlaybackAssetAccessException(ex.getMessage(), ex), 22);
                        AviaLog.e("Exception (78): ", ex);
                    }
                }
            },true);
        }
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void onAdClicked() {
        // Pauses playback first; if that fails, the click is still tracked and reported.
        try {
            UVPAPI.getInstance().pause(playerId, true);
        } catch (Exception ex) {
            AviaLog.w("Unable to Pause Ad during Clickthrough: " + ex.getMessage());
        }
        // Fires the click-tracking URLs that addTrackingEvents stored for the current ad. Unlike
        // sendTrackingPings, this does not remove them, so repeated clicks fire them again.
        List<String> clickPings = trackingPingMap.get(adConstants.EVENT_AD_CLICK());
        if (clickPings != null) {
            for (String clickThroughUrl : clickPings) {
                UVPUtil.firePing(true, false, null, clickThroughUrl, null);
            }
        }
        UVPEvent clickThrough = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CLICK);
        // The click-through sent with the event is taken from the player's current ad, with an
        // empty string when there is none.
        VideoAd vad = UVPAPI.getInstance().getCurrentAd(playerId);
        final String adClickThrough = vad != null ? vad.getClickThrough() : null;
        clickThrough.setData(Util.getInternalMethodKeyTag(), new CustomData<String>() {
            @Override
            public String value() {
                return adClickThrough != null ? adClickThrough : "";
            }
        });
        Util.sendEventNotification(clickThrough);
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void onEvent(UVPEvent evt) {
        switch (evt.getType()) {
            case UVPEvent.EVENT_AD:     //Ad events
                switch (evt.getSubType()) {
                    // Moves FreeWheel to PLAYING and records the ad position and duration given in
                    // the start event.
                    case UVPEvent.EVENT_SUB_START:
                        inAd = true;
                        if (adContext != null) {
                            adContext.setVideoState(IConstants.VideoState.PLAYING);
                        }
                        PlaybackPosition position = evt.getPlaybackPosition();
                        adPosition = position.getAdPosition();
                        adDuration = position.getAdDuration();
                        break;
                    // After an ad ends, FreeWheel is told it completed, and the pod's next
                    // creative is looked up at the content position where the pod began, plus 500.
                    // If there is none, content resumes.
                    case UVPEvent.EVENT_SUB_END:
                        inAd = false;
                        if (adContext != null) {
                            adContext.setVideoState(IConstants.VideoState.COMPLETED);
                        }
                        if (!playAdInPod(contentPosition + 500, contentDuration)) {
                            resumeContent();
                        }
                        break;
                    default:
                        break;
                }
                return;
            case UVPEvent.EVENT_PROGRESS:    //If player has position update, check if player time has an ad pod that needs to play or in ad, send certain ping
                PlaybackPosition position = evt.getPlaybackPosition();
                // Outside a pod, refreshes the content position and duration and copies the
                // current ad holiday onto every pod, so a holiday set mid-playback takes effect on
                // the next check.
                if (!inAdPod) {
                    contentPosition = position.getAbsolutePosition();
                    contentDuration = position.getAbsoluteDuration();
                    final boolean isAdHoliday = UVPAPI.getInstance().isAdHoliday(playerId);
                    for (VideoAd ad : contentVideoData.getAdList()) {
                        ad.setHoliday(Util.getInternalMethodKeyTag(), isAdHoliday);
                    }
                    // A pod plays after a seek, or when the position falls within 500 after an
                    // unplayed pod's start; if playAdInPod finds nothing to load, content is
                    // resumed.
                    if (seekedFlag || approachingAdPod(contentPosition)) {
                        if (!playAdInPod(contentPosition + 500, contentDuration)) {
                            resumeContent();
                        }
                    }
                } else if (inAd) {

                    // The ad position comes from the player itself, not from the event.
                    adPosition = Util.getPlayer(playerId).getCurrentPosition();
                    int serverEventType = -1;
                    // Impression beacons go out on the first ad progress event; because
                    // sendTrackingPings removes the key once fired, later updates do not resend
                    // them.
                    sendTrackingPings("defaultImpression", -1);
                    sendTrackingPings("", -1);
                    String percentComplete = "complete";
                    // Only the highest threshold reached is checked on each update. For example,
                    // 16000 of 20000 gives 0.8 and sends thirdQuartile with server event 18. If an
                    // update jumps from 0.2 to 0.6, only midPoint fires. An adDuration of 0 gives
                    // Infinity, or NaN when the position is also 0.
                    double progress = (adPosition * 1.00) / adDuration;
                    // The complete beacon is sent at 90 percent, with no server event, because
                    // serverEventType is still -1 here.
                    if (progress >= 0.9) {
                        sendTrackingPings(percentComplete, serverEventType);
                    } else {
                        percentComplete = "thirdQuartile";
                        serverEventType = 18;
                        if (progress >= 0.75) {
                            sendTrackingPings(percentComplete, serverEventType);
                        } else {
                            percentComplete = "midPoint";
                            serverEventType = 17;
                            if (progress >= 0.5) {
                                sendTrackingPings(percentComplete, serverEventType);
                            } else {
                                percentComplete = "firstQuartile";
                                serverEventType = 16;
                                if (progress >= 0.25) {
                                    sendTrackingPings(percentComplete, serverEventType);
                                }
                            }
                        }
                    }
                }
                // Cleared on every progress event, so a seek affects only the first check that
                // follows it.
                seekedFlag = false;
                return;
            case UVPEvent.EVENT_INTERNAL:  //On subtype 2, try the pod at the end of the video; if none plays, send the end event
                if (evt.getSubType() == UVPEvent.EVENT_SUB_END) {
                    // Passing videoDuration as both position and duration takes the post-roll
                    // branch of playAdInPod when it is positive and no pod is playing. If no
                    // post-roll loads, playback is reported done.
                    if (!playAdInPod((long) videoDuration, (long) videoDuration)) {
                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE));
                    }
                }
                return;
            case UVPEvent.EVENT_ERROR:    //On an error of class 100, resume content.
                UVPError error = evt.getError();
                if (error == null) return;
                // Any other error class returns here and does nothing; only critical errors fall
                // through to resumeContent below the switch.
                if (error.getErrorClass() != UVPError.ERROR_CLASS_CRITICAL) return;
                break;
            case UVPEvent.EVENT_DURATION:
                if (evt.getSubType() == UVPEvent.EVENT_SUB_READY) {
                    CustomData<?> data = evt.getData();
                    if (videoDuration != -1.0) {
                        ((Long) data.value()).longValue();
                    }
                }
                return;
            default:
                return;
        }
        resumeContent();
        return;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void pause() {
        // Pause beacons are sent only during an ad, and only if the current ad has them stored.
        if (inAd) {
            sendTrackingPings("pause", -1);
        }
        paused = true;
        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PAUSE));
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void replaceAdTagParameters(Map<String, String> newParams) {
        // NOOP
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void replaceOverlays(View overlayContainer) {
        // NOOP
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void resume() {
        // Resume beacons follow the same rule as pause: only during an ad, and at most once per
        // ad.
        if (inAd) {
            sendTrackingPings("resume", -1);
        }
        paused = false;
        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PLAY));
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public long seekTo(long amount, boolean absolute) {

        if (UVPAPI.getInstance().isDebugMode()) {
            AviaLog.d("IMA: seekTo: " + amount);
        }
        // Relative seeks and seeks during a pod are returned unchanged.
        if (!absolute) return amount;
        if (inAdPod) return amount;
        seekedFlag = true;
        // If the latest pod at or before the target is unplayed and not on holiday, and the
        // callback approves it, the seek lands on the pod start instead. For example, a seek to
        // 45000 with a pod at 30000 returns 30000. With no callback, the target is never moved.
        VideoAd ad = getClosestAdPod(amount);
        if (ad != null && !ad.isPlayed() && !ad.isHoliday()) {
            if (callback != null && callback.shouldPlayAd(ad)) {
                amount = ad.getStartTime();
            }
        }
        return amount;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void setInAd(boolean b) {
        //NOOP
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void setInAdPod(boolean b) {
        //NOOP
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public boolean skipAd() {
        // The return value is true for any ad; skip beacons and server event 20 are sent only when
        // the ad has skip URLs stored.
        if (inAd) {
            sendTrackingPings("skip", 20);
            return true;
        }
        return false;
    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void start(String playerId) {

    }

    /**
     * UVP internal method. End users will not use these methods.
     * Is subject to change without notice.
     *
     @hide
     */
    @Override
    public void stop(String playerId) {

    }

    /**
     * @param currentTimePosition use this value and the next 500 milliseconds to see if an ad pod time range satisfies this position
     * @return true if current position is within 500 milliseconds of the start of an ad
     */
    private boolean approachingAdPod(long currentTimePosition) {
        // The window runs from the start to the start + 500 inclusive: a pod at 30000 matches
        // 30000 to 30500. With a callback both of its checks must pass; with no callback every
        // pod is reported, as playAdInPod plays it.
        for (VideoAd ad : contentVideoData.getAdList()) {
            // A pod counts as approaching only if it is unplayed and not on holiday.
            if (!ad.isPlayed() && (currentTimePosition >= ad.getStartTime()) && (currentTimePosition <= ad.getStartTime() + 500) && !ad.isHoliday()) {
                if (callback == null || callback.shouldPlayAd()) {
                    if (callback == null || callback.shouldPlayAd(ad)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Helper method that converts double to long
     *
     * @param doubleValue the double to convert
     * @return long equivalent of the double value
     */
    private long convertDoubleToLong(double doubleValue) {
        // Truncates toward zero through Double.longValue, so 12.9 becomes 12.
        Double dTimePosition = doubleValue;
        return dTimePosition.longValue();
    }

    /**
     * @param pos get the VideoAd object that includes ad pod start time and the pos value provided
     * @return VideoAd with start time that is the first to appear before pos
     */
    private VideoAd getClosestAdPod(long pos) {
        if (pos > -1) {
            List<VideoAd> adList = contentVideoData.getAdList();
            if (adList != null) {
                for (VideoAd ad : adList) {
                    // Returns the first pod in list order whose start is at or before pos. Because
                    // handleAdManagerRequestComplete stores pods in descending start order, that
                    // is the latest such pod: with pods at 60000, 30000 and 0, a pos of 45500
                    // finds 30000. A negative pos finds nothing.
                    if (ad.getStartTime() <= pos) {
                        return ad;
                    }
                }
            }
        }
        return null;
    }

    private Object getFieldValue(Object object, String fieldValue) {
        Object value = null;
        try {
            // Reads a field declared on the object's own runtime class by reflection; any
            // exception is swallowed and gives null. The caller turns null into the text null for
            // the ad title.
            Field m = object.getClass().getDeclaredField(fieldValue);
            if (m != null) {
                value = m.get(object);
            }
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Called once the ad request has completed successfully
     *
     * @param adContext - FW ad context
     * @param adConstants - FW constants
     */
    private void handleAdManagerRequestComplete(IAdContext adContext, IConstants adConstants) {
        // Slots are split by time position class, and each list is stored under the pod type code
        // playAdInPod uses for lookups.
        List<ISlot> preRollSlots = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL);
        adSlots.put(101, preRollSlots);
        List<ISlot> midRollSlots = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL);
        adSlots.put(102, midRollSlots);
        List<ISlot> postRollSlots = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.POSTROLL);
        adSlots.put(103, postRollSlots);
        hasPostRollAd = postRollSlots.size() > 0;
        List<VideoAd> adList = new ArrayList<VideoAd>();
        // Pods are built pre-roll first, then mid-roll, then post-roll, so podIndex numbers them
        // in that order.
        adList.addAll(processAdPods(101, preRollSlots));
        adList.addAll(processAdPods(102, midRollSlots));
        adList.addAll(processAdPods(103, postRollSlots));
        List<Long> podStartTimeList = new ArrayList<Long>();
        for (VideoAd ad : adList) {
            podStartTimeList.add(Long.valueOf(ad.getStartTime()));
        }
        // The start times are reversed, and for each one the first pod with that start time is
        // added. Pre-roll 0, mid-roll 30000 and post-roll 60000 become 60000, 30000, 0, the
        // descending order getClosestAdPod depends on. If two pods share a start time, the first
        // of them is added twice and the other is left out.
        Collections.reverse(podStartTimeList);
        List<VideoAd> orderedList = new ArrayList<VideoAd>();
        for (Long startTime : podStartTimeList) {
            boolean found = false;
            for (VideoAd ad : adList) {
                if (ad.getStartTime() == startTime.longValue()) {
                    orderedList.add(ad);
                    found = true;
                }
                if (found) break;
            }
        }
        final boolean hasAdsPods = orderedList.size() > 0;
        contentVideoData.setAdList(Util.getInternalMethodKeyTag(), orderedList);

        // Two notifications go out: whether any pods exist, and then the ordered pod list itself.
        UVPEvent uee = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CUEPOINTS_LOADED);
        uee.setData(Util.getInternalMethodKeyTag(), new CustomData<Boolean>() {
            @Override
            public Boolean value() {
                return hasAdsPods;
            }
        });
        Util.sendEventNotification(uee);

        UVPEvent adListNotify = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CUEPOINTS_READY);
        adListNotify.setData(Util.getInternalMethodKeyTag(), new CustomData<List<VideoAd>>() {
            @Override
            public List<VideoAd> value() {
                return orderedList;
            }
        });
        Util.sendEventNotification(adListNotify);
        //check for ad pod closest to the start position and flag it as played
        long pos = resumePosition > 0 ? resumePosition - 1 : resumePosition;
        VideoAd vad = getClosestAdPod(pos);
        if (vad != null) {
            vad.setPlayed(Util.getInternalMethodKeyTag(), true);
        }
        // A pre-roll starts only when there is no resume point; in every other case, or when no
        // pre-roll creative loads, content starts.
        if (resumePosition == -1 && preRollSlots.size() > 0) {
            if (playAdInPod(0, 0))
                return;
        }
        resumeContent();
    }

    /**
     * @param mimeType - representing content type of ad creative response
     * @return true if mime type is supported
     */
    private boolean isSupportedMimeType(String mimeType) {
        // Built-in types match regardless of case; the per-player extra list is checked with
        // List.contains, which is case-sensitive.
        for (String knownMimeType : SUPPORTED_MIME_TYPES) {
            if (knownMimeType.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        Object list = ObjectStore.getInstance().get("AVIA.additionalMimeTypes_" + playerId);
        if (list != null) {
            List<String> additionalMimeList = (List<String>) list;
            return additionalMimeList.contains(mimeType);
        }
        return false;
    }

    private void handleAdRequestEvent(IEvent event) {
        String eventType = event.getType();
        // The success flag is read from the event data before the type is checked.
        Object requestComplete = event.getData().get(adConstants.INFO_KEY_SUCCESS());
        // Assumed failed until the event is a request completion whose success flag parses as
        // true; any other outcome plays the content without ads.
        boolean requestFailed = true;
        if (requestComplete != null) {
            String requestCompleteStatus = requestComplete.toString();
            if (adConstants != null) {
                try {
                    if (adConstants.EVENT_REQUEST_COMPLETE().equals(eventType)) {
                        requestFailed = false;
                        // On success, handleAdManagerRequestComplete itself starts either a
                        // pre-roll or the content, so this method does not resume content.
                        if (Boolean.valueOf(requestCompleteStatus))
                            handleAdManagerRequestComplete(adContext, adConstants);
                        else
                            requestFailed = true;
                    }
                } catch (Exception ex) {
                    AviaLog.e("Exception in Ad Request: ", ex);
                }
            }
        }
        if (requestFailed) {
            resumeContent();
        }
    }

    /**
     * Loads the given video data into the player and starts playback.
     */
    private void loadPlayer(String playerId, VideoPlayer.VideoData videoData) {
        try {
            Util.setVideoData(playerId, videoData);
            // The first ad item loaded outside a pod opens the pod: the pod start event is sent
            // and the creative counter is reset. Later ads in the same pod skip this.
            if (!inAdPod && videoData.getAdFlag()) {
                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_START));
                inAdPod = true;
                adIndex = 0;
            }

            videoData.setAutoPlay(Util.getInternalMethodKeyTag(), true);
            // The load timestamp in ObjectStore is only used to log elapsed processing time in
            // debug mode.
            Object loadTime = ObjectStore.getInstance().get("AVIA.loadTime_" + playerId);
            long startProcessing = 0;
            if (loadTime != null) {
                startProcessing = (Long) loadTime;
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("Processing Time (Provider Load): " + (System.currentTimeMillis() - startProcessing) + " mSecs");
                }
            }
            // The existing player reference is cleared before the new item is started.
            Util.setPlayer(playerId, null);
            Util.startPlayer(playerId, videoData);
        } catch (Exception ex) {
            PlaybackManager.getInstance().setWarning(playerId, "Playback Error", ex.getMessage(), ex, 26);
        }
    }

    private void pauseContent() {
        try {
            // Only playing content is paused; otherwise pausePosition and inContent are left
            // unchanged.
            if (UVPAPI.getInstance().isPlaying(playerId)) {
                inContent = false;
                pausePosition = UVPAPI.getInstance().getPosition(playerId);
                // A pending seek target overrides the current position when it is -1 or more, and
                // it is always removed, so a seek made just before a pod is resumed after the pod.
                Object seekPosition = ObjectStore.getInstance().get("AVIA.seekPosition_" + playerId);
                if (seekPosition != null) {
                    long seekTarget = (Long) seekPosition;
                    if (seekTarget > -1) {
                        pausePosition = seekTarget;
                    }
                    ObjectStore.getInstance().remove("AVIA.seekPosition_" + playerId);
                }
                UVPAPI.getInstance().pause(playerId, false);
                // The content player is destroyed, not just paused, so the ad item is loaded into
                // a fresh player.
                Util.destroy(playerId, false);
                ObjectStore.getInstance().put("AVIA.eventLoad_" + playerId, Boolean.TRUE); //make sure that a load is performed for new item
                // playAdInPod calls this before loadPlayer sets inAdPod, so at pod start this
                // branch runs and reports content as stopped, unless the per-player content-start
                // flag is stored as false.
                if (!inAdPod) {
                    Object doContentStart = ObjectStore.getInstance().get(Util.concatenate("AVIA.contentStart_", playerId));
                    boolean contentStart = true;
                    if (doContentStart != null) contentStart = (Boolean) doContentStart;
                    if (contentStart) {
                        Util.sendContentEvent(playerId, false);
                    }
                }
            }
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("IMA: pauseContent: " + pausePosition);
            }
        } catch (UVPAPIException ex) {
            PlaybackManager.getInstance().setException(playerId, "Playback Error", ex.getMessage(), new ResourceProviderException("Playback Error", ex), 38);
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e("Exception (82): " + ex.getMessage());
            }
        }
    }

    /**
     * Loads the next unplayed ad of the pod at the given position, if there is one,
     * or ends the current ad pod.
     *
     * @return true if an ad was loaded
     */
    private boolean playAdInPod(long playerPosition, long duration) {
        // Negative positions are treated as 0.
        if (playerPosition < 0) playerPosition = 0;
        // A position at or past the end, outside a pod, picks the first post-roll pod, if there
        // are any. Every other case looks up the latest pod at or before the position plus 500, so
        // a pod at 30000 matches from 29500 on.
        if (!inAdPod && playerPosition >= duration && playerPosition > 0) {
            if (hasPostRollAd) {
                List<VideoAd> adsList = contentVideoData.getAdList();
                if (adsList != null) {
                    for (VideoAd vad : adsList) {
                        if (vad.getAdPodType() == 103) {
                            currentAdPod = vad;
                            // Setting inContent here makes resumeContent do nothing until the pod
                            // end clears it again.
                            inContent = true;
                            break;
                        }
                    }
                }
            }
        } else {
            currentAdPod = getClosestAdPod(playerPosition + 500);
        }
        if (currentAdPod == null) {
            return false;
        }
        // A played, holiday or callback-rejected pod returns false without ending a pod. When a
        // pod is already open, these cases leave inAdPod set.
        if (currentAdPod.isPlayed()) {
            return false;
        }
        if (currentAdPod.isHoliday()) {
            return false;
        }
        if (callback != null && !callback.shouldPlayAd()) {
            return false;
        }

        // A start of 500 or less is pre-roll. A start whose whole thousands reach those of
        // duration minus 500 is post-roll: with duration 60000, a start of 60000 gives 60 against
        // 59, so it is type 103. A start of 30000 gives 30 against 59, so it is mid-roll.
        podType = 102;
        if (currentAdPod.getStartTime() <= 500) {
            podType = 101;
        } else if ((currentAdPod.getStartTime() / 1000) >= (duration - 500) / 1000) {
            podType = 103;
        }
        boolean isPromoPod = false;
        if (podType == 101) {
            Object promo = ObjectStore.getInstance().get("AVIA.hasPromo_" + playerId);
            if (promo != null) {
                isPromoPod = (Boolean) promo;
            }
        }
        VideoPlayer.VideoData videoData = null;
        List<ISlot> possibleAdPod = adSlots.get(podType);
        if (possibleAdPod != null) {
            for (ISlot podSlot : possibleAdPod) {
                if (podSlot != null) {
                    List<IAdInstance> adsInstanceList = podSlot.getAdInstances();

                    // Creatives already played in this pod are skipped. Only slots whose time
                    // position times 1000 equals the pod start can supply the next creative.
                    for (IAdInstance adsInstance : adsInstanceList) {
                        if (!playedAdList.contains(adsInstance)) {
                            long podTimePosition = convertDoubleToLong(podSlot.getTimePosition()) * 1000;
                            if (podTimePosition == currentAdPod.getStartTime()) {
                                ICreativeRendition adApp = adsInstance.getActiveCreativeRendition();
                                if (adApp != null) {
                                    ICreativeRenditionAsset asset = adApp.getPrimaryCreativRenditionAsset();
                                    if (asset != null) {
                                        // The creative needs a non-empty asset URL of a supported
                                        // type. It is added to playedAdList before the callback
                                        // check, so a rejected creative is not offered again in
                                        // this pod.
                                        if (asset.getURL() != null && asset.getURL().length() > 0 && isSupportedMimeType(asset.getMimeType())) {
                                            playedAdList.add(adsInstance);
                                            if (UVPAPI.getInstance().isDebugMode()) {
                                                AviaLog.d("Ad ID: " + adsInstance.getAdId() + ", Creative ID: " + adsInstance.getActiveCreativeRendition().getId());
                                            }
                                            int podId = -1;
                                            // Beacons from the previous creative are dropped
                                            // before this creative's beacons are stored.
                                            trackingPingMap.clear();

                                            for (VideoAd pod : contentVideoData.getAdList()) {
                                                if (pod.getStartTime() == convertDoubleToLong(podSlot.getTimePosition()) * 1000) {
                                                    podId = pod.getPod();
                                                    break;
                                                }
                                            }

                                            addTrackingEvents(adsInstance);
                                            videoData = new VideoPlayer.VideoData(resourceId);
                                            videoData.setAutoPlay(Util.getInternalMethodKeyTag(), true);
                                            videoData.setAdFlag(Util.getInternalMethodKeyTag(), true);
                                            videoData.setContentUri(Util.getInternalMethodKeyTag(), asset.getURL());
                                            videoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(asset.getURL()));
                                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");
                                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 5);
                                            videoData.setAdList(Util.getInternalMethodKeyTag(), contentVideoData.getAdList());
                                            // The ad item keeps the pod id found above, or -1 if
                                            // no pod matches the slot time. Its duration is the
                                            // creative duration times 1000, truncated.
                                            VideoAd ad = new VideoAd(podId, podTimePosition, convertDoubleToLong(adsInstance.getDuration() * 1000));
                                            ad.setTotalAds(Util.getInternalMethodKeyTag(), adsInstanceList.size());
                                            // The pod position is taken before adIndex is
                                            // incremented, so the first creative of a pod gets 0
                                            // and the second gets 1.
                                            ad.setPodPos(Util.getInternalMethodKeyTag(), adIndex);
                                            ad.setForcedUI(false);
                                            ad.setAdId(Util.getInternalMethodKeyTag(), String.valueOf(adsInstance.getAdId()));
                                            List<String> clickThrough = adsInstance.getEventCallbackURLs(adConstants.EVENT_AD_CLICK(), adConstants.EVENT_TYPE_CLICK());
                                            if (clickThrough != null && clickThrough.size() > 0) {
                                                ad.setClickThrough(Util.getInternalMethodKeyTag(), clickThrough.get(0));
                                                AviaLog.d("Click Url: " + ad.getClickThrough());
                                            } else {
                                                ad.setClickThrough(Util.getInternalMethodKeyTag(), null);
                                            }
                                            ad.setAdPodType(Util.getInternalMethodKeyTag(), podType);
                                            ad.setMaxDuration(Util.getInternalMethodKeyTag(), (int) ad.getDuration());
                                            ad.setBumper(Util.getInternalMethodKeyTag(), false);
                                            ad.setAdCreativeAdId(Util.getInternalMethodKeyTag(), String.valueOf(adsInstance.getActiveCreativeRendition().getId()));
                                            ad.setCreativeId(Util.getInternalMethodKeyTag(), String.valueOf(adApp.getId()));
                                            ad.setDealId(Util.getInternalMethodKeyTag(), adsInstance.getDealId());

                                            ad.setTitle(Util.getInternalMethodKeyTag(), String.valueOf(getFieldValue(adsInstance.getActiveCreativeRendition().getPrimaryCreativRenditionAsset(), "name")));
                                            ad.setDescription(Util.getInternalMethodKeyTag(), "");
                                            // ad.isSkippable is read before setSkippable is called
                                            // below, so the offset here is 5000 only if the new ad
                                            // is skippable by default. Otherwise it is the full
                                            // duration, until the required-to-show check below
                                            // changes it.
                                            ad.setSkipOffset(Util.getInternalMethodKeyTag(), ad.isSkippable()?5000:(int)ad.getDuration());
                                            ad.setHeight(Util.getInternalMethodKeyTag(), adApp.getHeight());
                                            ad.setSurveyUrl(Util.getInternalMethodKeyTag(), "");
                                            ad.setWidth(Util.getInternalMethodKeyTag(), adApp.getWidth());
                                            ad.setLinear(Util.getInternalMethodKeyTag(), true);

                                            // A creative FreeWheel does not require to be shown
                                            // becomes skippable after 5000.
                                            if(!adsInstance.isRequiredToShow()){
                                                ad.setSkipOffset(Util.getInternalMethodKeyTag(), 5000);
                                                ad.setSkippable(Util.getInternalMethodKeyTag(), true);
                                            }

                                            if (isPromoPod) {
                                                ad.setEnableUI(false);
                                                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_PROMO));
                                            }
                                            videoData.setVideoAd(Util.getInternalMethodKeyTag(), ad);

                                            // If the callback rejects this creative, the search
                                            // moves to the next creative in the same slot.
                                            if (callback != null && !callback.shouldPlayAd(ad)) {
                                                videoData = null;
                                                continue;
                                            }
                                            break;
                                        }

                                    }
                                }
                                if (videoData != null) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (videoData != null) {
                    break;
                }
            }
        }

        // When nothing loads and a pod is open, the pod is closed: the pod count is incremented,
        // credited and end events are sent, the played list is cleared, and the pod is marked
        // played. If no pod is open, nothing changes.
        if (videoData == null) {
            if (inAdPod) {
                inAdPod = false;
                adIndex = 0;
                Util.incrementAdPodCount(playerId);
                UVPEvent player = new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED);
                player.setData(Util.getInternalMethodKeyTag(), new CustomData<Integer>() {
                    @Override
                    public Integer value() {
                        return currentAdPod.getPod();
                    }
                });
                Util.sendEventNotification(player);
                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_END)); //end ad pod
                playedAdList.clear();
                if (currentAdPod != null) {
                    currentAdPod.setPlayed(Util.getInternalMethodKeyTag(), true);
                    // After a post-roll, or when the position is within 500 of the end, inContent
                    // is cleared, so the caller's resumeContent reloads content.
                    if (currentAdPod.getAdPodType() == 103 || duration <= playerPosition + 500) {
                        inContent = false;
                    }
                    currentAdPod = null;
                }
            }
        } else {
            // Content is paused and its position saved only before a pod's first creative; between
            // creatives of the same pod, the player goes straight to the next ad.
            if (!inAdPod) {
                pauseContent();
            }
            loadPlayer(playerId, videoData);
            adIndex++;
        }
        return videoData != null;
    }

    private List<VideoAd> processAdPods(int podType, List<ISlot> adSlots) {
        List<VideoAd> adPodsList = new ArrayList<VideoAd>();
        if (adSlots != null && adSlots.size() != 0) {
            final boolean isAdHoliday = UVPAPI.getInstance().isAdHoliday(playerId);
            for (ISlot slot : adSlots) {
                if (slot != null) {
                    // A slot time of 12.7 gives a start of 12000; the total duration is truncated
                    // and scaled by 1000 in the same way.
                    long podTimePosition = convertDoubleToLong(slot.getTimePosition());
                    VideoAd pod = new VideoAd(podIndex, podTimePosition * 1000, 1000 * convertDoubleToLong(slot.getTotalDuration()));
                    pod.setAdPodType(Util.getInternalMethodKeyTag(), podType);
                    pod.setHoliday(Util.getInternalMethodKeyTag(), isAdHoliday);
                    adPodsList.add(pod);
                    podIndex++;
                }
            }
        }
        return adPodsList;
    }

    private void resumeContent() {
        // Returns at once if content is already loaded or being loaded. Callers clear inContent,
        // through pauseContent or pod end, when content should load again.
        if (inContent) return;
        inContent = true;
        Context con = Util.getContext(playerId);
        // Without a context, playback is ended with the done events instead of loading content.
        if (con != null) {
            currentAdPod = null;
            if (Util.getPlayer(playerId) != null) {
                Util.destroy(playerId, false);
            }
            try {
                // Redirects and the proxy are applied to the stored content URI each time content
                // resumes, and the result replaces it.
                String actualContentStream = Util.followRedirects(playerId, con, contentVideoData.getContentUri());
                actualContentStream = Util.applyProxy(playerId, actualContentStream);
                contentVideoData.setContentUri(Util.getInternalMethodKeyTag(), actualContentStream);
                contentVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(contentVideoData.getContentUri()));
                // A pending seek target replaces the saved position and is consumed here.
                Object seekPosition = ObjectStore.getInstance().get("AVIA.seekPosition_" + playerId);
                if (seekPosition != null) {
                    pausePosition = (Long) seekPosition;
                    ObjectStore.getInstance().remove("AVIA.seekPosition_" + playerId);
                }
                // The player seeks only when 0 < pausePosition < contentDuration. For example,
                // 30000 with a duration of 60000 starts content at 30000. A duration that was
                // never updated stays at -1, so no seek is made.
                if (pausePosition > 0 && pausePosition < contentDuration) {
                    Util.setPlayerPosition(playerId, pausePosition);
                    contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 602, pausePosition);
                }
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("IMA: resumeContent: " + pausePosition + ", " + contentVideoData.getContentUri());
                }
                // Reset before loading, so a later resume without a new pause starts from the
                // beginning unless a seek target is pending.
                pausePosition = 0;
                loadPlayer(playerId, contentVideoData);
            } catch (Exception ex) {
                PlaybackManager.getInstance().setException(playerId, "Playback Error", ex.getMessage(), new PlaybackAssetAccessException("Playback Error", ex), 27);
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e("Exception (84): " + ex.getMessage());
                }
            }
        } else {
            sendDone();
        }
    }

    /**
     * Sends UVP close events.
     */
    private void sendDone() {
        Util.clearCaptions(playerId);
        // The done event takes its subtype from Util, and then a per-player flag in ObjectStore
        // marks playback as finished.
        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
        ObjectStore.getInstance().put("AVIA.playbackDone_" + playerId, Boolean.TRUE);
    }

    /**
     * Sends the various tracking beacons needed for FW ads.
     *
     * @param event       key for the various beacons to send
     * @param serverEvent UVP event subtype to send, or -1 for none
     */
    private void sendTrackingPings(String event, int serverEvent) {
        List<String> pings = trackingPingMap.get(event);
        if (pings != null) {
            // The key is removed before firing, so each beacon goes out at most once until
            // addTrackingEvents stores the next ad's beacons. Without stored URLs, nothing is
            // sent, not even the server event.
            trackingPingMap.remove(event);
            if (serverEvent != -1) {
                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, serverEvent));
            }
            for (String ping : pings) {
                UVPUtil.firePing(true, false, null, ping, null);
            }
        }
    }

    /**
     * Adds the beacons that need to be sent at some point during the ad.
     *
     * @param ad Ad object from FW
     */
    private void addTrackingEvents(IAdInstance ad) {
        // Impression and quartile beacons are stored with the impression callback type, and click
        // beacons with the click-tracking type. The click-through URL itself is fetched separately
        // in playAdInPod with the click type.
        trackingPingMap.put(adConstants.EVENT_AD_IMPRESSION(), ad.getEventCallbackURLs(adConstants.EVENT_AD_IMPRESSION(), adConstants.EVENT_TYPE_IMPRESSION()));
        trackingPingMap.put(adConstants.EVENT_AD_FIRST_QUARTILE(), ad.getEventCallbackURLs(adConstants.EVENT_AD_FIRST_QUARTILE(), adConstants.EVENT_TYPE_IMPRESSION()));
        trackingPingMap.put(adConstants.EVENT_AD_MIDPOINT(), ad.getEventCallbackURLs(adConstants.EVENT_AD_MIDPOINT(), adConstants.EVENT_TYPE_IMPRESSION()));
        trackingPingMap.put(adConstants.EVENT_AD_THIRD_QUARTILE(), ad.getEventCallbackURLs(adConstants.EVENT_AD_THIRD_QUARTILE(), adConstants.EVENT_TYPE_IMPRESSION()));
        trackingPingMap.put(adConstants.EVENT_AD_COMPLETE(), ad.getEventCallbackURLs(adConstants.EVENT_AD_COMPLETE(), adConstants.EVENT_TYPE_IMPRESSION()));
        trackingPingMap.put(adConstants.EVENT_AD_CLICK(), ad.getEventCallbackURLs(adConstants.EVENT_AD_CLICK(), adConstants.EVENT_TYPE_CLICK_TRACKING()));
    }

}
