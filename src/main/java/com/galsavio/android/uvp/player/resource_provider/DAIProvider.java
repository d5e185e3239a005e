package com.galsavio.android.uvp.player.resource_provider;

import static com.galsavio.android.uvp.player.core.util.Util.getInternalMethodKeyTag;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.VideoPlayer.VideoData;
import com.galsavio.android.uvp.player.core.util.Constants;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.core.util.VideoPlayerControl;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ExternalDownloaderVideoData;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.quirks.Quirks;
import com.galsavio.android.uvp.player.resource_provider.dao.AbstractResourceProvider;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.CompanionAd;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.FriendlyObstruction;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.StreamRequest.StreamFormat;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer.VideoStreamPlayerCallback;
import com.google.ads.interactivemedia.v3.impl.data.c;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * State is per instance and is touched by the content-load thread, posted runnables, SDK callbacks
 * and event delivery; stop, pause, resume, requestDAI, processApproachingAdPod and stopDAI
 * synchronize on the provider, while most ad callbacks and onEvent do not.
 */
public final class DAIProvider extends AbstractResourceProvider {

    private static final String TAG = DAIProvider.class.getName();
    /**
     * Custom metadata keys with this prefix become ad server parameters with the prefix removed,
     * e.g. a key "dai.ad_genre" is passed as "genre".
     */
    public static final String CUSTOM_ADSERVER_DATA_PREFIX = "dai.ad_";

    /**
     * Set by loadContent and unset before it; onEvent drops events whose player id differs, and
     * every event, ObjectStore key and notification here uses it.
     */
    private String playerId = null;

    /**
     * Assigned by loadContent, initialize, loadFallbackUrl and getContentProgress (which reloads
     * it from Util); stop sets it to null, and onEvent, onAdsManagerLoaded, onAdEvent and loadUrl
     * return early while it is null, so it also acts as the marker that a load is active.
     */
    private VideoData videoData = null;
    private VideoStreamPlayer videoStreamPlayer = null;
    /**
     * Created fresh in initialize; the SDK adds and removes entries through the custom player,
     * onEvent relays completion, pause, resume, volume and ID3 text to each entry, and stopDAI
     * sends onContentComplete to each.
     */
    private List<VideoStreamPlayerCallback> videoPlayerCallbackList = null;

    /**
     * The Ad from the last ad event received, returned by getCurrentAd when onAdClicked builds a
     * synthetic CLICKED event.
     */
    private Ad ad = null;
    private ViewGroup adUiContainer = null;
    private StreamDisplayContainer streamDisplayContainer = null;
    /**
     * Created by requestDAIStream on a posted runnable and released by stopDAI on another; loadUrl
     * ignores calls while it is null, so a failed or stopped request cannot start playback.
     */
    private AdsLoader daiAdsLoader = null;
    /**
     * Obtained in onAdsManagerLoaded; supplies cue points, the stream id and live ad tag
     * replacement, and skipAd does nothing while it is null.
     */
    private StreamManager daiStreamManager = null;
    /**
     * Live or VOD stream request built in initialize; loadUrl later writes the resolved content
     * URL back into it.
     */
    private StreamRequest request = null;
    private ImaSdkFactory daiFactory = null;
    private ImaSdkSettings settings = null;
    /**
     * Stored by loadContent and read by requestDAI, the EVENT_INIT supplier and the fallback path;
     * stop sets it to null, which also blocks the fallback branch of onAdError.
     */
    private ResourceConfiguration resourceConfiguration = null;
    /**
     * Built in initialize and passed to the stream manager's init; adjustBitrate rewrites its
     * bitrate later.
     */
    private AdsRenderingSettings adsRenderingSettings = null;

    /**
     * Read from metadata 400 in initialize and chooses the live or VOD branch throughout: request
     * type, cue point handling, pod crediting and content position.
     */
    private boolean liveFlag = false;
    /**
     * Set by disableAdPostroll or, at load, from metadata 613; loadContent only reads the metadata
     * while the flag is false, so once set it stays set for this instance.
     */
    private boolean disablePostRollFlag = false;
    /**
     * Defaults to true; loadContent replaces it from metadata 611 or a pending play request,
     * resume sets it back to true, and initialize and loadPlayer copy it into VideoData.
     */
    private boolean autoPlayFlag = true;
    /**
     * Live only: set when an ad STARTED arrives and cleared in completeAd, so completeAd sends an
     * ad end event only for live ads whose start was seen.
     */
    private boolean liveAdStartReceived = false;

    /**
     * Stream id taken from the stream manager when it loads, returned by getId; null before then.
     */
    private String streamId = null;
    /**
     * True between an ad's STARTED event and completeAd, finishAdPod or a successful skipAd;
     * setInAd lets other code force it.
     */
    private boolean inAd = false;
    /**
     * True from startAdPod until finishAdPod; getContentPosition and processApproachingAdPod
     * branch on it.
     */
    private boolean inAdPod = false;
    /**
     * Keeps the VOD pod list from being rebuilt once CUEPOINTS_CHANGED has produced a non-empty
     * list.
     */
    private boolean cuePointsSet = false;
    /**
     * Guards startAdPod against running twice for one break; quartile events and AD_PROGRESS are
     * only acted on while it is true, and finishAdPod clears it.
     */
    private boolean adBreakStarted = false;
    private boolean paused = false;
    /**
     * Set by skipAd and cleared by startAdPod; while true, finishAdPod does not seek to the stored
     * seek position, since skipAd has already sought.
     */
    private boolean skipped = false;
    /**
     * True while processApproachingAdPod seeks past a pod, which keeps onEvent from starting a
     * second skip check; creditAdPod and skipAd also clear it.
     */
    private boolean inSnapFlag = false;
    /**
     * Stream position at which the current ad started; getAdPosition subtracts it. It comes from
     * metadata 602 on STARTED or AD_PROGRESS, or from seekTo, and startAdPod and completeAd reset
     * it to 0.
     */
    private long adStartTime = 0;
    /**
     * Set once modifyAdPodTypes has run with a known duration and pod list, or on a live
     * CUEPOINTS_CHANGED; until then each progress event retries the adjustment.
     */
    private boolean adPodsAdjusted = false;
    /**
     * Lets the custom player's loadUrl act once per stream request; loadContent and requestDAI
     * reset it before a new request.
     */
    private boolean loadStarted = false;
    /**
     * From metadata 620; when present, LOAD or PLAY ad errors switch playback to this URL instead
     * of failing.
     */
    private String fallbackUrl = null;
    /**
     * From Util.isOffline at load; routes VOD content in loadPlayer to the external downloader
     * instead of the player.
     */
    private boolean offlineFlag = false;
    /**
     * Set when the load end event is sent, from either a failed request build or a loaded ads
     * manager; nothing here resets it, so this instance sends that event at most once.
     */
    private boolean loadEndSent = false;
    /**
     * Time of the last full progress computation; calls within 500 ms reuse lastProgress. The
     * initial -1 makes the first difference exceed 500.
     */
    private long videoProgressUpdateTime = -1;
    /**
     * Zero-based index of the current ad within a live pod: startAdPod sets 0, completeAd adds 1,
     * finishAdPod sets -1; processAdEvent uses it as a live ad's pod position.
     */
    private int adPositionForLive = -1;
    /**
     * Ad count of the current live pod, taken from pod info; when adPositionForLive reaches it,
     * completeAd closes the pod, e.g. a count of 3 closes after the third completion.
     */
    private int adCountForLive = -1;


    /**
     * Content-load thread; stopDAI interrupts it so a stop during loading keeps the DAI request
     * from being made.
     */
    private CustomThread contentLoadThread = null;
    /**
     * From metadata 630; gates friendly obstruction registration in initialize, replaceOverlays
     * and the unregistering in stopDAI.
     */
    private boolean enableOMIDFlag = false;
    /**
     * Views registered as friendly obstructions in initialize; replaceOverlays ignores views
     * already in it.
     */
    private List<View> overlayList = null;
    /**
     * VOD only: set in initialize when the API reports an ad holiday and refreshed on each
     * progress event; it lets skipAd skip ads that are not skippable and makes loadUrl move the
     * start marker past pre-roll pods.
     */
    private boolean adHolidayFlag = false;
    /**
     * Set after the player starts; earlier error events are ignored so the live retry logic only
     * applies once playback has begun.
     */
    private boolean playbackStartedFlag = false;
    /**
     * VOD pod list fetched from the API once in loadUrl; modifyAdPodTypes and
     * processApproachingAdPod work on it. Live loads leave it null.
     */
    private List<VideoAd> adPodList = null;
    /**
     * Cached content duration; code that needs it reloads it from the API while it is still 0.
     */
    private long duration = 0;
    /**
     * Wall-clock time a live ad started, or -1; progress events complete a live ad that runs 5000
     * ms past its duration, e.g. a 15000 ms ad started at T is completed on the first progress
     * event after T + 20000.
     */
    private long adMarkerTime = -1;
    /**
     * Count of progress events received while live content (not an ad) plays;
     * getLiveContentPosition turns it into a position.
     */
    private long liveContentDuration = 0;
    /**
     * Live only: parameters queued by replaceAdTagParameters and handed to the stream manager when
     * the next pod finishes, then cleared.
     */
    private Map<String,String> replacementAdTagParameters = null;
    /**
     * Handle of the posted stream request; stop, the live retry and the fallback path stop it
     * before tearing down so a pending request does not run after teardown.
     */
    private Util.PostRunnable daiRunnable = null;


    /**
     * Ad built by processAdEvent for the ad now playing; CLICKED reads its click-through, skipAd
     * replaces it with the API's current ad, and completeAd clears it.
     */
    private VideoAd videoAd  = null;
    /**
     * One listener serves the ads loader, the stream manager and synthetic clicks; stopDAI removes
     * it by this same reference.
     */
    private final DAIAdListener listener = new DAIAdListener();

    /**
     * The same list is passed to subscribe and unSubscribe, so both must use this field for the
     * unsubscribe to match.
     */
    private final List<Integer> eventTypeList = Arrays.asList(7, 3, 9, 4, 12, 10, 6);


    @Override
    public boolean isSSAI() {
        return true;
    }

    @Override
    public boolean isInAd() {
        return inAd;
    }

    @Override
    public boolean isInAdPod() {
        return inAdPod;
    }

    @Override
    public boolean isInAdSnap() {
        return inSnapFlag;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public String getName() {
        return "DAI";
    }

    @Override
    public int getMinSdk() {
        return 16;
    }

    @Override
    public void start(String playerId) {
        paused = false;
        EventDistributor.getInstance().subscribe(playerId, this, eventTypeList);
    }

    @Override
    public void stop(String playerId) {
        // The pending request is stopped and events are unsubscribed before stopDAI so no request
        // or event handler runs on the torn-down SDK objects; clearing videoData afterwards makes
        // later SDK callbacks return early.
        synchronized (this) {
            Util.stopRunnable(daiRunnable);
            daiRunnable = null;
            EventDistributor.getInstance().unSubscribe(playerId, this, eventTypeList);
            stopDAI();
            // paused is set only after stopDAI, so stopDAI still sends the provider end event when
            // stop is called during playback.
            paused = true;

            videoData = null;
            resourceConfiguration = null;

            overlayList = null;

            adUiContainer = null;
        }
    }

    @Override
    public void pause() {
        synchronized (this) {
            // paused is set before finishing a live pod so finishAdPod sees it and does not call
            // play.
            paused = true;
            Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PAUSE));

            // In a live stream, pausing inside an ad or pod closes the pod at once instead of
            // leaving it open across the pause; failures are only logged in debug mode.
            if (liveFlag) {
                if (inAdPod || inAd) {
                    try {
                        listener.finishAdPod();
                    } catch (Exception e) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.e("Exception (164): " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void resume() {
        synchronized (this) {
            // Also sets autoPlayFlag, so a load that runs after resume starts playing without
            // waiting.
            autoPlayFlag = true;
            paused = false;
            Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PLAY));
        }
    }

    /**
     * Adjust the resume point so that it accounts for the ad pods placed
     * before it.
     *
     * @param videoData Video data.
     */
    private void adjustStartingPointForResume(VideoData videoData) {
        // Moves the stored start position (metadata 602) past the pods before it, because stream
        // positions include stitched ads. Example: start 60000 with pods at 0 (10000 long), 30000
        // (20000 long) and 120000 gives 70000, then 90000, and stops at the pod starting at
        // 120000, before the snap delta is added.
        if (videoData.getMetadata(602) != null) {
            long startingPoint = (long) videoData.getMetadata(602);

            List<VideoAd> videoAds = videoData.getAdList();

            if (videoAds != null) {
                for (VideoAd videoAd : videoAds) {
                    // A start within 2 of a pod start is moved back by 2 so it compares as before
                    // that pod, e.g. 30001 against a start of 30000 becomes 29999.
                    if (Math.abs(videoAd.getStartTime() - startingPoint) <= 2) {
                        startingPoint = startingPoint - 2;
                        break;
                    }
                }

                // Assumes pods in ascending start order; the point grows as durations are added,
                // so later pods are compared against the shifted value.
                for (VideoAd videoAd : videoAds) {
                    if (videoAd.getStartTime() > startingPoint) {
                        break;
                    }

                    startingPoint = startingPoint + videoAd.getDuration();
                }

                // The snap-forward delta from the player controls is added so the resumed position
                // lands past the pod edge; the quirk check replaces it with its alternate value.
                VideoPlayerControl.Adjustments adjustments = VideoPlayerControl.getSnapAdjustments(playerId, videoData);
                long snapForwardDelta = adjustments.getSnapForward();

                if (Quirks.isAdSnapForwardQuirkNeeded(playerId)) {
                    snapForwardDelta = adjustments.getSnapForwardQuirk();
                }

                videoData.setMetadata(getInternalMethodKeyTag(), 602, startingPoint + snapForwardDelta);

                // The content start event is sent only if it has not already been signaled for
                // this player.
                Object contentStartObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.contentStart_", playerId));
                if (contentStartObject != null && (Boolean)contentStartObject) {
                    return;
                }
                Util.sendContentEvent(playerId, true);
            }
        }
    }

    /**
     * Calculate the amount of time by which the skip position of an ad pod
     * is moved forward.
     */
    private long calculateSnapForwardDelta() {
        // Returns 1000 for content types 0 and 1 and 0 otherwise; processApproachingAdPod adds it
        // to a pod's end time to get the seek target.
        long snapForwardDelta = 0;
        if (videoData.getContentType() == 0 || videoData.getContentType() == 1) {
            if (Quirks.isAdSnapForwardQuirkNeeded(playerId)) {
                snapForwardDelta = 1000;
            } else {
                snapForwardDelta = 1000;
            }
        }
        return snapForwardDelta;
    }

    /**
     * Constructs a custom video stream player to support local output.
     */
    private VideoStreamPlayer createVideoStreamPlayer() {
        // The SDK drives this player: it passes the stitched stream URL to loadUrl and polls
        // getContentProgress and getVolume, while the actual playback goes to the player found by
        // player id.
        return new VideoStreamPlayer() {
            // Cached progress returned while throttled, paused or live; null until loadUrl first
            // sets it.
            private VideoProgressUpdate lastProgress = null;

            @Override
            public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
                // Only the first call per request proceeds, and a call arriving after stop or
                // after a failed request finds no loader and returns.
                if (loadStarted) {
                    return;
                }

                if (daiAdsLoader == null) {
                    return;
                }

                // loadStarted is set before the videoData check, so a call made while videoData is
                // null still uses up this request's one load.
                loadStarted = true;
                lastProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY;

                if (videoData == null) {
                    return;
                }

                Context currentContext = Util.getContext(playerId);
                if (currentContext != null) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d("DAI Stream URL: " + url);
                    }

                    // Cue points are only read for VOD; a live load reports no ad cue points.
                    List<CuePoint> cuePoints = null;
                    if (!liveFlag) {
                        if (daiStreamManager != null) {
                            cuePoints = daiStreamManager.getCuePoints();
                        }
                    }

                    boolean hasAdCuePoints = false;
                    if (cuePoints != null && cuePoints.size() > 0) {
                        hasAdCuePoints = true;
                    }

                    UVPEvent pdEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CUEPOINTS_LOADED);
                    // The flag is copied to a final local because the event data is a supplier
                    // evaluated later.
                    final boolean cpFlag = hasAdCuePoints;
                    pdEvent.setData(getInternalMethodKeyTag(), ()-> {
                        return cpFlag;
                    });
                    Util.sendEventNotification(pdEvent);

                    // Redirects are followed before the proxy is applied, so the proxy wraps the
                    // final URL rather than the first one.
                    url = Util.followRedirects(playerId, currentContext, url);
                    url = Util.applyProxy(playerId, url);

                    // VideoData is rewritten for content: the resolved URI, a content type derived
                    // from it, an empty name, the ad flag cleared, the live flag copied and
                    // metadata 400, 202 and 903 set.
                    videoData.setContentUri(getInternalMethodKeyTag(), url);
                    videoData.setContentType(getInternalMethodKeyTag(), Util.getContentType(videoData.getContentUri()));
                    videoData.setName("");
                    videoData.setAdFlag(getInternalMethodKeyTag(), false);

                    videoData.setMetadata(getInternalMethodKeyTag(), 400, "CONTENT");
                    videoData.setMetadata(getInternalMethodKeyTag(), 202, false);
                    videoData.setLive(getInternalMethodKeyTag(), liveFlag);
                    videoData.setMetadata(getInternalMethodKeyTag(), 903, 4);

                    if (videoData.getContentUri() != null) {
                        try {
                            if (request != null) {
                                // The request's content URL is updated to the resolved URI.
                                request.setContentUrl(videoData.getContentUri());
                            }

                            // Check subtitles
                            if (subtitles != null && subtitles.size() > 0) {
                                for (String language : videoData.getClosedCaptionLanguages()) {
                                    videoData.setClosedCaptionUri(getInternalMethodKeyTag(), language, null);
                                }
                            }

                            // Reset video data based upon new configuration
                            UVPEvent contentEvent = new UVPEvent(playerId, UVPEvent.EVENT_INIT);
                            contentEvent.setData(getInternalMethodKeyTag(), () -> getConfiguration());
                            Util.sendEventNotification(contentEvent);

                            // Adjust the resume point
                            if (videoData.getMetadata(410) != null && (boolean) videoData.getMetadata(410)) {
                                adjustStartingPointForResume(videoData);
                            }

                            if (daiAdsLoader != null) {
                                // VOD pods are fetched once; a list already held from an earlier
                                // loadUrl is kept.
                                if (!liveFlag && adPodList == null) {
                                    adPodList = UVPAPI.getInstance().getAds(playerId);
                                }

                                // Adjust marker starting times when ad holiday exists
                                if (adHolidayFlag && adPodList != null) {
                                    long lastMarkerTime = -1;
                                    if (videoData.getMetadata(602) != null) {
                                        lastMarkerTime = (long)videoData.getMetadata(602);
                                    }
                                    for (VideoAd videoAd : adPodList) {
                                        if (videoAd.getAdPodType() == 101) {
                                            if (videoAd.getEndTime() > lastMarkerTime) {
                                                lastMarkerTime = videoAd.getEndTime();
                                            }
                                        }
                                    }
                                    videoData.setMetadata(getInternalMethodKeyTag(), 602, lastMarkerTime + 500);
                                }

                                // With no pods, content start is signaled now, as no pod end will
                                // signal it.
                                if (adPodList == null || adPodList.size() == 0) {
                                    Util.sendContentEvent(playerId, true);
                                }

                                loadPlayer(playerId, videoData);
                            }
                        } catch (Exception e) {
                            PlaybackManager.getInstance().setException(playerId, "Content Unavailable Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 26);
                            if (UVPAPI.getInstance().isDebugMode()) {
                                AviaLog.e("Exception (136): Content Unavailable");
                            }
                        }
                    } else {
                        // A null URI after rewriting is reported with the same error and code as a
                        // preparation failure.
                        PlaybackManager.getInstance().setException(playerId, "Content Unavailable Error", "Content URL Empty", new PlaybackAssetAccessException("Content Unavailable Error", null), 26);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.d("Exception (136): Content Unavailable");
                        }
                    }
                }
            }

            /**
             * Retrieve current configuration.
             */
            private ResourceConfiguration getConfiguration() {
                return resourceConfiguration;
            }

            @Override
            public void addCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
                // The list exists only after initialize; the SDK adds callbacks once the container
                // is built there.
                videoPlayerCallbackList.add(videoStreamPlayerCallback);
            }

            /**
             * Remove a callback from the list.
             */
            @Override
            public void removeCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
                videoPlayerCallbackList.remove(videoStreamPlayerCallback);
            }

            @Override
            public void onAdBreakStarted() {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("Ad Break Start");
                }
            }

            @Override
            public void onAdBreakEnded() {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("Ad Break End");
                }
            }

            @Override
            public void onAdPeriodStarted() {

            }

            @Override
            public void onAdPeriodEnded() {

            }

            @Override
            public void pause() {

            }

            @Override
            public void resume() {
                // A resume from the SDK becomes an API play call; failures become warnings with
                // code 37 rather than exceptions.
                try {
                    UVPAPI.getInstance().play(playerId, false);
                } catch (Exception e) {
                    PlaybackManager.getInstance().setWarning(playerId, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException("Resource Provider Load Error", e), 37);
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e("Exception (138): " + e.getMessage());
                    }
                }
            }

            @Override
            public void seek(long l) {

            }

            @Override
            public VideoProgressUpdate getContentProgress() {
                // Without a display container the SDK is told time is not ready.
                try {
                    if (streamDisplayContainer == null) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }

                    // Calls within 500 ms of the last computation return the cached value without
                    // touching the player.
                    if ((System.currentTimeMillis() - videoProgressUpdateTime) < 500) {
                        // Throttle requests to improve performance
                        return lastProgress;
                    }

                    // While paused, or for live streams, the cached progress is held so the SDK
                    // sees no advance.
                    if (paused || UVPAPI.getInstance().isLive(playerId)) {
                        if (lastProgress == null) {
                            lastProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                        }
                        return lastProgress;
                    }

                    // This replaces the provider's videoData with the player's current one as a
                    // side effect.
                    videoData = Util.getVideoData(playerId);
                    if (videoData != null) {
                        VideoPlayer player = Util.getPlayer(playerId);
                        long contentDuration = -1;
                        long currentContentPosition = -1;
                        if (player != null) {
                            contentDuration = player.getDuration();
                            currentContentPosition = player.getCurrentPosition();
                        }

                        // Progress is replaced only when the player reports a positive duration;
                        // otherwise the previous value is returned.
                        if (contentDuration > 0) {
                            lastProgress = new VideoProgressUpdate(currentContentPosition, contentDuration);
                        }

                        if (UVPAPI.getInstance().isDebugMode()) {
                            // For performance reasons, the following line should
                            // be used for debugging only
                            AviaLog.d("getContentProgress: " + lastProgress.getCurrentTimeMs() + "/" + lastProgress.getDurationMs() + " [" + currentContentPosition + "]");
                        }
                    }
                } catch (Exception e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e("Exception (69): " + e.getMessage());
                    }
                }
                // The timestamp is updated even after an exception, so a failing call is also
                // throttled for 500 ms.
                videoProgressUpdateTime = System.currentTimeMillis();
                return lastProgress;
            }

            @Override
            public int getVolume() {
                // Reports 0 while muted and also when the API throws, so the SDK never receives a
                // volume from a failed read.
                int volume = 0;
                try {
                    if (!UVPAPI.getInstance().isMuted(playerId)) {
                        volume = UVPAPI.getInstance().getVolume(playerId);
                    }

                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d("DAI Player Volume: " + volume);
                    }
                } catch (UVPAPIException e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d("DAI Player Volume: " + volume);
                    }
                }
                return volume;
            }
        };
    }

    /**
     * Credit the ad pods that cover the given position (or have no duration)
     * as played.
     *
     * @param lastKnownPosition Current position.
     */
    private void creditAdPod(long lastKnownPosition) {
        // Marks unplayed pods as played when the position lies within 500 of the pod's range, or
        // when the pod has zero length, whatever the position. Example: a pod from 30000 to 45000
        // is credited at any position from 29500 to 45500. Each credit increments the pod count
        // and sends the pod index; played is set again 500 ms later.
        try {
            List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
            if (adList != null) {
                // Cleared as soon as an ad list exists, so crediting also ends any snap state.
                inSnapFlag = false;
                for (VideoAd videoAd : adList) {
                    boolean unknownFlag = false;
                    if (!videoAd.isPlayed()) {
                        if (lastKnownPosition >= (videoAd.getStartTime() - 500) &&
                                lastKnownPosition <= (videoAd.getEndTime() + 500)) {
                            unknownFlag = true;
                        } else if ((videoAd.getEndTime() - videoAd.getStartTime()) == 0) {
                            unknownFlag = true;
                        }

                        if (unknownFlag) {
                            videoAd.setPlayed(getInternalMethodKeyTag(), true);
                            Util.incrementAdPodCount(playerId);

                            UVPEvent pdEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED);
                            pdEvent.setData(getInternalMethodKeyTag(), () -> videoAd.getPod());
                            Util.sendEventNotification(pdEvent);

                            Util.postRunnableDelayed(() -> {
                                videoAd.setPlayed(getInternalMethodKeyTag(), true);
                            }, 500);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures, including API errors, become warnings with code 37.
            PlaybackManager.getInstance().setWarning(playerId, "Ad Error", e.getMessage(), new PlaybackAssetAccessException("Ad Error", e), 37);
        }
    }

    /**
     * Get the ad tag parameters. These parameters are combined with parameters
     * set by the application in order to create a customized ad request.
     * @param resourceConfiguration Resource configuration.
     * @return Map of ad tag parameters.
     */
    private Map<String,String> getAdTagParameters(ResourceConfiguration resourceConfiguration) {
        // Builds the request's ad tag parameters in layers where later puts override earlier ones:
        // application defaults, then the adapter's custom parameters, then metadata 622, then the
        // privacy pair, then device macros only where absent, then FreeWheel version keys, and
        // finally timestamp macro substitution.
        ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
        Map<String, String> adValuesMap = new HashMap<>();

        // Default ad tag parameters
        if (applicationData.getMetadata(100) != null) {
            adValuesMap.put("PARTNER", applicationData.getMetadata(100));
        }

        if (applicationData.getMetadata(103) != null) {
            // cust_params is URL-encoded here and later passed through Util.encodeValues; the
            // cleaning loop below decodes it when no "=" is visible.
            adValuesMap.put("cust_params", Util.urlEncode(Util.emptyIfNull(applicationData.getMetadata(103))));
        }

        if (applicationData.getMetadata(102) != null) {
            adValuesMap.put("ppid", applicationData.getMetadata(102));
        }

        // Works on a copy so the defaults map stays unchanged.
        Map<String, String> adInfoUserValuesMap = new HashMap<>(adValuesMap);

        // Adapter settings for Freewheel
        Object freewheelModeObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.freewheelMode_", playerId));
        boolean freewheelModeFlag = false;
        if (freewheelModeObject != null && (Boolean)freewheelModeObject) {
            freewheelModeFlag = true;
        }

        // Allow the adapter to add or replace values...
        Map<String, String> customAdParams = UVPAPI.getInstance().getCustomAdParameters(this.playerId);
        if (customAdParams != null) {
            adInfoUserValuesMap.putAll(customAdParams);
        }

        // Re-encoding runs after the custom parameters are merged, so an adapter's cust_params
        // value is encoded too.
        if (adInfoUserValuesMap.get("cust_params") != null) {
            adInfoUserValuesMap.put("cust_params", Util.encodeValues(Util.emptyIfNull(adInfoUserValuesMap.get("cust_params"))));
        }

        // Apply settings from resource configuration
        if (resourceConfiguration != null) {
            // Custom settings
            Object adSettings = resourceConfiguration.getMetadata(622);
            if (adSettings != null) {
                // Metadata 622 must be a map of strings; its entries override everything merged so
                // far.
                Map<String, String> adSettingsMap = (Map)adSettings;
                adInfoUserValuesMap.putAll(adSettingsMap);
            }

            // Look at CCPA settings...
            if (resourceConfiguration.getMetadata(648) != null) {
                if ((Boolean)resourceConfiguration.getMetadata(648)) {
                    // Each "key=value" pair is split at "=", e.g. "rdp=1" gives key "rdp" and
                    // value "1", and overrides any earlier value.
                    String[] ccpaSettings = "rdp=1&us_privacy=1YNN".split("&");
                    for (String setting : ccpaSettings) {
                        int position = setting.indexOf("=");
                        String key = setting.substring(0, position);
                        String value = "";
                        if (setting.length() > position) {
                            value = setting.substring(position + 1);
                        }

                        adInfoUserValuesMap.put(key, value);
                    }
                }
            }
        }

        // Clean values
        for (String key: adInfoUserValuesMap.keySet()) {
            String value = Util.emptyIfNull(adInfoUserValuesMap.get(key));
            // A non-empty cust_params with no "=" is taken as still encoded and URL-decoded.
            if (key.equals("cust_params") && value.length() > 0 && !value.contains("=")) {
                // Try to decode...
                value = Util.urlDecode(value);
            }
            adInfoUserValuesMap.put(key, value);
        }

        // Add limit-ad-tracking and device id values
        if (!adInfoUserValuesMap.containsKey("is_lat") && !adInfoUserValuesMap.containsKey("_fw_is_lat")) {
            Map<String,String> macros = Util.getAdMacros(this.playerId, Util.getContext(this.playerId), freewheelModeFlag);
            if (macros.size() > 0) {
                // Look for overrides
                boolean matchFlag = false;
                // Each child-protected entry holding "=" is split into key and value; an exact
                // match in the parameters suppresses the device id and limit-ad-tracking values.
                for (String value: Constants.CHILD_PROTECTED_TAGS) {
                    if (value.contains("=")) {
                        String key = value.substring(0, value.indexOf("="));
                        String itemValue = value.substring(value.indexOf("=") + 1);

                        if (adInfoUserValuesMap.get(key) != null && Objects.equals(adInfoUserValuesMap.get(key), itemValue)) {
                            matchFlag = true;
                            break;
                        }
                    }
                }

                if (!matchFlag) {
                    // FreeWheel mode prefixes keys with "imafw_", e.g. "imafw__fw_did" set to
                    // "TYPE:ID" from the macros; Google mode uses is_lat and rdid. Keys already
                    // present are kept.
                    if (freewheelModeFlag) {
                        // Freewheel
                        if (!adInfoUserValuesMap.containsKey(Util.concatenate("imafw_", "_fw_is_lat"))) {
                            adInfoUserValuesMap.put(Util.concatenate("imafw_", "_fw_is_lat"), macros.get("ENABLED"));
                        }

                        if (!adInfoUserValuesMap.containsKey(Util.concatenate("imafw_", "_fw_did"))) {
                            String id = Util.concatenate(macros.get("TYPE"), ":", macros.get("ID"));
                            adInfoUserValuesMap.put(Util.concatenate("imafw_", "_fw_did"), id);
                        }
                    } else {
                        // Google
                        if (!adInfoUserValuesMap.containsKey("is_lat")) {
                            adInfoUserValuesMap.put("is_lat", macros.get("ENABLED"));
                        }

                        if (!adInfoUserValuesMap.containsKey("rdid")) {
                            String id = macros.get("ID");
                            adInfoUserValuesMap.put("rdid", id);
                        }
                    }
                }
            }
        }

        // Add version, if FreeWheel is used
        if (freewheelModeFlag) {
            adInfoUserValuesMap.put(Util.concatenate("imafw_", "playername_version"), UVPAPI.getVersion().toLowerCase());
            adInfoUserValuesMap.put(Util.concatenate("imafw_", "ima_sdkv"), "3.28.2");
        }

        // Replace Timestamp Macros
        String timeStamp = Util.getRandomNumber(12);
        for (String key: adInfoUserValuesMap.keySet()) {
            String value = adInfoUserValuesMap.get(key);
            for (String macro: Constants.TIMESTAMP_TAGS) {
                if (value != null && value.contains(macro)) {
                    value = value.replace(macro, timeStamp);
                }
            }
            adInfoUserValuesMap.put(key, value);
        }

        return adInfoUserValuesMap;
    }

    /**
     * Populate ad server data from the custom metadata of the application
     * and session.
     * @param adParameterMap Map receiving the values.
     * @param applicationData Application data.
     * @param sessionData Session data.
     */
    private void populateAdServerData(Map<String,String> adParameterMap, ApplicationData applicationData, SessionData sessionData) {
        // Pull values from application data
        for (String key: applicationData.getCustomMetadata().keySet()) {
            if (key.startsWith(CUSTOM_ADSERVER_DATA_PREFIX)) {
                String adKey = key.substring(CUSTOM_ADSERVER_DATA_PREFIX.length());
                if (applicationData.getCustomMetadata().get(key) instanceof String) {
                    adParameterMap.put(adKey, (String)applicationData.getCustomMetadata().get(key));
                }
            }
        }
        // Pull values from session data
        for (String key: sessionData.getCustomMetadata().keySet()) {
            if (key.startsWith(CUSTOM_ADSERVER_DATA_PREFIX)) {
                String adKey = key.substring(CUSTOM_ADSERVER_DATA_PREFIX.length());

                if (sessionData.getCustomMetadata().get(key) instanceof String) {
                    adParameterMap.put(adKey, (String)sessionData.getCustomMetadata().get(key));
                }
            }
        }
    }

    /**
     * Initialize object.
     * @param resourceConfiguration Resource configuration.
     */
    private void initialize(ResourceConfiguration resourceConfiguration) throws ResourceProviderException {
        // Returns without building a request when the configuration has no VideoData, and does
        // nothing more when no context exists for the player.
        this.videoData = resourceConfiguration.getVideoData();
        if (videoData == null) {
            return;
        }

        Context currentContext = Util.getContext(playerId);
        if (currentContext != null) {
            // Setup IMA
            this.videoData.setAutoPlay(getInternalMethodKeyTag(), autoPlayFlag);
            this.videoData.setMetadata(getInternalMethodKeyTag(), 200, 0);
            this.videoData.setAdFlag(getInternalMethodKeyTag(), false);

            // Save subtitle value
            this.videoData.setClosedCaptionUri(getInternalMethodKeyTag(), (String)resourceConfiguration.getMetadata(105), (String)resourceConfiguration.getMetadata(104));

            // The stream's ids for the request: DAI_ID (a live asset key or a video id) and VIDEO_SOURCE_ID
            this.videoData.setContentExternalId(getInternalMethodKeyTag(), (String)resourceConfiguration.getMetadata(102));
            this.videoData.setContentSourceId(getInternalMethodKeyTag(), (String)resourceConfiguration.getMetadata(111));

            // Initialize stream manager
            this.videoPlayerCallbackList = new ArrayList<>();
            daiFactory = ImaSdkFactory.getInstance();

            settings = daiFactory.createImaSdkSettings();
            settings.setPlayerType("AVIA_Player");
            settings.setPlayerVersion(UVPAPI.getVersion().toLowerCase());
            settings.setAutoPlayAdBreaks(true);

            // OMID
            enableOMIDFlag = (boolean)resourceConfiguration.getMetadata(630);

            // Max Redirects
            int maxRedirects = 3;
            Object redirectObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxRedirects_", playerId));
            if (redirectObject != null) {
                maxRedirects = (int)redirectObject;
            }
            settings.setMaxRedirects(maxRedirects);

            // Limit player to local output
            settings.setRestrictToCustomPlayer(true);

            if (UVPAPI.getInstance().isDebugMode()) {
                // Enable ultra verbose logging
                settings.setDebugMode(true);
            } else {
                // Disable ultra verbose logging
                settings.setDebugMode(UVPAPI.getInstance().isDebugMode());
            }

            // Setup for ad servers
            ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
            settings.setPpid(Util.urlEncode(Util.emptyIfNull(applicationData.getMetadata(102))));

            // Create container and get ad container
            adUiContainer = Util.getAdUiContainer(playerId, resourceConfiguration);

            // Clean up references to the container after capturing it.
            resourceConfiguration.setMetadata(631, null);

            // Configure  video player...
            videoStreamPlayer = createVideoStreamPlayer();
            // Configure DisplayContainer
            streamDisplayContainer = ImaSdkFactory.createStreamDisplayContainer(adUiContainer, videoStreamPlayer);

            // Each View in metadata 635 is registered as a VIDEO_CONTROLS obstruction and kept in
            // overlayList; entries that are not Views are ignored, and the metadata is cleared
            // afterwards whether or not OMID is on.
            if (enableOMIDFlag && resourceConfiguration.getMetadata(635) != null) {
                List<Object> uiItemList = (List)resourceConfiguration.getMetadata(635);
                overlayList = new ArrayList<>();
                for (final Object overlay : uiItemList) {
                    if (overlay instanceof View) {
                        if (streamDisplayContainer != null) {
                            streamDisplayContainer.registerFriendlyObstruction(new FriendlyObstruction() {
                                @Override
                                public String getDetailedReason() {
                                    return "OMID";
                                }

                                @Override
                                public FriendlyObstructionPurpose getPurpose() {
                                    return FriendlyObstructionPurpose.VIDEO_CONTROLS;
                                }

                                @Override
                                public View getView() {
                                    return (View) overlay;
                                }
                            });
                        }
                        overlayList.add((View) overlay);

                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.d("OMID Overlay: " + overlay + " [" + ((View) overlay).getId() + "]");
                        }
                    }
                }
            }
            resourceConfiguration.setMetadata(635, null);

            // Ad bitrate
            adsRenderingSettings = daiFactory.createAdsRenderingSettings();
            Object currentBitrate = ObjectStore.getInstance().get(Util.concatenate("AVIA.currentBitrate_", playerId));
            if (currentBitrate != null) {
                adsRenderingSettings.setBitrateKbps((int) (Util.getBandwidthFactor((long)currentBitrate) / 1000));
            } else {
                // Use VideoData information
                if (videoData.getStartBitrate() > 0) {
                    adsRenderingSettings.setBitrateKbps((int) (Util.getBandwidthFactor(videoData.getStartBitrate()) / 1000));
                } else if (videoData.getMinBitrate() > 0) {
                    adsRenderingSettings.setBitrateKbps((int) (Util.getBandwidthFactor(videoData.getMinBitrate()) / 1000));
                } else {
                    adsRenderingSettings.setBitrateKbps((int) (Util.getBandwidthFactor(900000L) / 1000));
                }
            }

            // Enforce the minimum ad bitrate
            if (Util.getBandwidthFactor(adsRenderingSettings.getBitrateKbps() * 1000L) < Util.getBandwidthFactor(900000L)) {
                adsRenderingSettings.setBitrateKbps((int) Util.getBandwidthFactor(900000L) / 1000);
            }

            adsRenderingSettings.setEnablePreloading(true);
            adsRenderingSettings.setDisableUi(false);
            // The SDK is allowed 15000 ms to load an ad video.
            adsRenderingSettings.setLoadVideoTimeout(15000);

            // Set Focus...
            adsRenderingSettings.setFocusSkipButtonWhenAvailable(false);

            // Set hidden Ui elements.
            List<UiElement> uiElements = new ArrayList<>();
            // Metadata 660 must be present; when it is false the set passed to setUiElements holds
            // AD_ATTRIBUTION and COUNTDOWN, and otherwise it is empty.
            if (!(boolean)resourceConfiguration.getMetadata(660)) {
                uiElements.add(UiElement.AD_ATTRIBUTION);
                uiElements.add(UiElement.COUNTDOWN);
            }
            adsRenderingSettings.setUiElements(new HashSet<>(uiElements));

            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("Ad Bitrate Requested: " + adsRenderingSettings.getBitrateKbps() + " Kbps");
            }

            // Populate ad server parameters
            Map<String,String> parameterMap = new HashMap<>();
            applicationData = UVPAPI.getInstance().getApplicationData();
            SessionData sessionData = UVPAPI.getInstance().getSessionData();
            populateAdServerData(parameterMap, applicationData, sessionData);

            // Initialize properties...
            this.liveFlag = (boolean) resourceConfiguration.getMetadata(400);
            String url = (String)resourceConfiguration.getMetadata(201);
            if (this.liveFlag) {
                request = daiFactory.createLiveStreamRequest(this.videoData.getContentExternalId(), url);
            } else {
                if (url != null) {
                    // Only VOD loads take the ad holiday state here; progress events keep it
                    // current after this.
                    if (UVPAPI.getInstance().isAdHoliday(playerId)) {
                        adHolidayFlag = true;
                    }

                    request = daiFactory.createVodStreamRequest(this.videoData.getContentSourceId(), this.videoData.getContentExternalId(), url);
                } else {
                    // A VOD configuration without a URL fails the load through requestDAI's error
                    // handling.
                    throw new ResourceProviderException("Resource Provider Load Error", null);
                }
            }


            // Send IMA request
            try {
                // With metadata 646, 0 selects HLS and resets the DRM type to 0, 1 selects DASH
                // and other values leave the format unset; without it, HLS is used unless a DRM
                // type other than 0 is set, which selects DASH.
                StreamFormat format = null;
                if(resourceConfiguration.getMetadata(646) != null){
                    int streamType = (int)resourceConfiguration.getMetadata(646);
                    if(streamType == 0) {
                        format = StreamFormat.HLS;
                        videoData.getDrm().setType(getInternalMethodKeyTag(), 0);
                    } else if(streamType == 1){
                        format = StreamFormat.DASH;
                    }
                } else {
                    format = StreamFormat.HLS;
                    if(videoData.getDrm() != null && videoData.getDrm().getType() != 0){
                        format = StreamFormat.DASH;
                    }
                }
                if(format != null) {
                    request.setFormat(format);
                }

                // Customize Ad Tag Parameters
                Map<String, String> tagMap = getAdTagParameters(resourceConfiguration);
                request.setAdTagParameters(tagMap);
                StringBuilder builder = new StringBuilder();
                for (String key: tagMap.keySet()) {
                    builder.append("[").append(key).append("=").append(tagMap.get(key)).append("]");
                }

                AviaLog.d("DAI Ad Params: " + builder.toString());

                // Stream activity monitor id and auth token are optional and set only when their
                // metadata exists.
                if (resourceConfiguration.getMetadata(639) != null) {
                    request.setStreamActivityMonitorId((String) resourceConfiguration.getMetadata(639));
                }

                if(resourceConfiguration.getMetadata(651) != null){
                    request.setAuthToken((String)resourceConfiguration.getMetadata(651));
                }
            } catch (Exception e) {
                AviaLog.d("DAI Stream Request Error: " + System.currentTimeMillis());

                // The load end event is still sent once when building the request fails, before
                // the error is rethrown as a ResourceProviderException.
                if (!loadEndSent) {
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                    loadEndSent = true;
                }

                throw new ResourceProviderException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void onEvent(UVPEvent event) {
        // Events for other players are ignored, as are all events once stop has cleared videoData.
        if (!event.getPlayerId().equals(playerId)) {
            return;
        }

        if (videoData == null) {
            return;
        }

        switch(event.getType()) {
            case UVPEvent.EVENT_PROGRESS:
                try {
                    // The holiday flag follows the API on every progress event for VOD, so
                    // holidays that begin mid-stream affect skipping.
                    if (!liveFlag) {
                        adHolidayFlag = UVPAPI.getInstance().isAdHoliday(event.getPlayerId());
                    }

                    if (!inAd) {
                        if (liveFlag) {
                           // Each progress event during live content counts toward the live
                           // content position; progress during ads does not.
                           this.liveContentDuration++;
                        }
                    } else {
                        // Check ad progress to determine if ad is stuck
                        if (liveFlag) {
                            // Watchdog for live ads whose end event never arrives: elapsed time
                            // past duration + 5000 ms forces completion, and the marker is reset
                            // so it fires only once.
                            VideoAd videoAd = this.videoData.getVideoAd();
                            if (videoAd != null && adMarkerTime > 0) {
                                if ((System.currentTimeMillis() - adMarkerTime) > (videoAd.getDuration() + 5000)) {
                                    try {
                                        listener.completeAd();
                                    } catch (Exception e) {
                                        PlaybackManager.getInstance().setWarning(playerId, "Ad Error", e.getMessage(), e, 37);
                                    }
                                    adMarkerTime = -1;
                                }
                            }
                        }
                    }

                    // The duration is fetched until the API reports a non-zero value; the pod
                    // checks below wait for a positive one.
                    if (duration == 0) {
                        duration = UVPAPI.getInstance().getDuration(playerId);
                    }

                    if (duration > 0) {
                        long currentMarker = UVPAPI.getInstance().getPosition(playerId);

                        // Retried on each progress event until modifyAdPodTypes has seen both a
                        // duration and a pod list.
                        if (!adPodsAdjusted) {
                            // Disable post-roll if needed
                            modifyAdPodTypes(duration, adPodList);
                        }

                        // Snap-skipping of played pods runs only for VOD and not while a snap seek
                        // is under way.
                        if (!inSnapFlag && !liveFlag) {
                            processApproachingAdPod(currentMarker, duration, adPodList);
                        }
                    }
                } catch (UVPAPIException e) {
                    PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), null), 39);
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e("Exception (137): Post-Roll Skip -> " + e.getMessage());
                    }
                }
                break;

            case UVPEvent.EVENT_LOAD:
                // While a live ad watchdog is running, a load moves its reference time to now,
                // restarting the grace period.
                if (adMarkerTime > 0) {
                    adMarkerTime = System.currentTimeMillis();
                }
                break;

            case UVPEvent.EVENT_ERROR:
                if (!playbackStartedFlag) {
                    break;
                }

                // Only errors of class 100 on a live stream with network access trigger the retry:
                // the pending request is stopped, the SDK torn down and the stream requested
                // again, and the reload count incremented.
                if (event.getError().getErrorClass() == 100) {
                    // See if retry logic needed
                    VideoData currentVideoData = Util.getVideoData(playerId);
                    if (currentVideoData != null && currentVideoData.getLiveFlag()) {
                        if (Util.hasNetworkConnection(playerId)) {
                            try {
                                Util.stopRunnable(daiRunnable);
                                daiRunnable = null;
                                stopDAI();
                                requestDAI();
                                Util.incrementAutoReloadCount(playerId);
                            } catch (Exception e) {
                                PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 30);
                                if (UVPAPI.getInstance().isDebugMode()) {
                                    AviaLog.e("Exception (140): Reloading Live Stream -> " + e.getMessage());
                                }
                            }
                        }
                    }
                }
                break;

            case UVPEvent.EVENT_DONE:
                // Content completion is relayed to each registered SDK callback.
                for (VideoStreamPlayerCallback callback: videoPlayerCallbackList) {
                    callback.onContentComplete();
                }
                break;

            case UVPEvent.EVENT_USER:
                for (VideoStreamPlayerCallback callback: videoPlayerCallbackList) {
                    switch (event.getSubType()) {
                        case UVPEvent.EVENT_SUB_MUTE:
                            // Mute data must be a Boolean: true reports volume 0 and false 100.
                            // Pause and play subtypes relay onPause and onResume; other subtypes
                            // do nothing.
                            callback.onVolumeChanged(((Boolean) event.getData().value()) ? 0 : 100);
                            break;

                        case UVPEvent.EVENT_SUB_PAUSE:
                            callback.onPause();
                            break;

                        case UVPEvent.EVENT_SUB_PLAY:
                            callback.onResume();
                            break;
                    }
                }
                break;

            case UVPEvent.EVENT_ID3:
                for (VideoStreamPlayerCallback callback: videoPlayerCallbackList) {
                    // ID3 type 1 passes the TXXX value, 4 the APIC picture bytes, 3 the GEOB data
                    // and 2 the PRIV data, with byte arrays turned into strings in the platform's
                    // default charset; other types skip this callback.
                    ID3Metadata metaData = (ID3Metadata)event.getData().value();
                    String data = null;
                    switch (metaData.getType()) {
                        case 1:
                            ID3Metadata.TxxxMetadata txxxMetadata = (ID3Metadata.TxxxMetadata) metaData.getContent();
                            data = txxxMetadata.getValue();
                            AviaLog.d("DAI Ad Event ID3: " + data);
                            break;
                        case 4:
                            data = new String(((ID3Metadata.ApicMetadata)metaData.getContent()).getPictureData());
                            break;
                        case 3:
                            data = new String(((ID3Metadata.GeobMetadata)metaData.getContent()).getData());
                            break;
                        case 2:
                            data = new String(((ID3Metadata.PrivMetadata)metaData.getContent()).getData());
                            break;
                        default:
                            continue;
                    }
                    callback.onUserTextReceived(data);
                }
                break;
        }
    }

    /**
     * Attempt to adjust the bitrate of the ad.
     */
    @Override
    public void adjustBitrate() {
        // Does nothing before initialize has built the rendering settings.
        if (this.adsRenderingSettings == null) {
            return;
        }

        // Uses the same source order and 900000 floor as initialize, but reads VideoData from Util
        // and tolerates it being null.
        Object currentBitrate = ObjectStore.getInstance().get(Util.concatenate("AVIA.currentBitrate_", playerId));
        if (currentBitrate != null) {
            adsRenderingSettings.setBitrateKbps((int) (Util.getBandwidthFactor((long)currentBitrate)  / 1000));
        } else {
            // Use VideoData information
            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null && videoData.getStartBitrate() > 0) {
                adsRenderingSettings.setBitrateKbps((int) (Util.getBandwidthFactor(videoData.getStartBitrate())  / 1000));
            } else if (videoData != null && videoData.getMinBitrate() > 0) {
                adsRenderingSettings.setBitrateKbps((int) (Util.getBandwidthFactor(videoData.getMinBitrate())  / 1000));
            } else {
                adsRenderingSettings.setBitrateKbps((int) Util.getBandwidthFactor(900000L) / 1000);
            }
        }

        // Enforce the minimum ad bitrate
        if (Util.getBandwidthFactor(adsRenderingSettings.getBitrateKbps() * 1000L) < Util.getBandwidthFactor(900000L)) {
            adsRenderingSettings.setBitrateKbps((int) Util.getBandwidthFactor(900000L) / 1000);
        }

        if (UVPAPI.getInstance().isDebugMode()) {
            AviaLog.d("Ad Bitrate Requested: " + adsRenderingSettings.getBitrateKbps() + " Kbps");
        }
    }

    /**
     * Disable ad post-roll.
     */
    @Override
    public void disableAdPostroll() {
        // When duration or pod list is not yet known, modifyAdPodTypes does nothing and progress
        // events apply the change once both are available.
        disablePostRollFlag = true;
        modifyAdPodTypes(duration, adPodList);
    }

    /**
     * Get the ad duration.
     *
     * @return Ad duration in milliseconds or -1 if an ad is not in progress.
     */
    @Override
    public long getAdDuration() {
        // Returns the API's current ad duration only while inAd is set; otherwise -1.
        if (isInAd()) {
            VideoAd videoAd = UVPAPI.getInstance().getCurrentAd(playerId);
            if (videoAd != null) {
                return videoAd.getDuration();
            }
        }
        return -1;
    }

    /**
     * Get the position within the ad.
     *
     * @return The current position in milliseconds or -1 if an ad is not
     * in progress.
     */
    @Override
    public long getAdPosition() {
        // The position within the ad is the stream position minus adStartTime, e.g. position 32000
        // with adStartTime 30000 gives 2000; -1 when no ad is playing or the API fails.
        try {
            // Determine if playback position is in ad
            if (isInAd()) {
                long adPosition = UVPAPI.getInstance().getPosition(playerId);
                VideoAd videoAd = UVPAPI.getInstance().getCurrentAd(playerId);
                if (videoAd != null) {
                    return adPosition - adStartTime;
                }
            }
            return -1;
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("Exception:" + e.getMessage());
            }
        }
        return -1;
    }

    /**
     * Get the click-through URL for the specified ad.
     *
     * @param ad Ad data object.
     * @return Click-through URL or null if not set.
     */
    public String getClickThroughUrl(Ad ad) {
        // Any exception, including an ad of another type, yields null instead of failing the
        // caller.
        try {
            return ((c) ad).getClickThruUrl();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Get the content duration. The duration excludes the duration of all
     * ad pods.
     *
     * @return Duration in milliseconds or -1 if not set.
     */
    @Override
    public long getContentDuration() {
        // Stitched stream duration minus each pod's duration, e.g. 600000 with pods of 15000 and
        // 30000 gives 555000; -1 if the API fails.
        try {
            long duration = UVPAPI.getInstance().getDuration(playerId);
            List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
            if (adList != null) {
                if (adList.size() > 0) {
                    for (VideoAd videoAd : adList) {
                        duration = duration - videoAd.getDuration();
                    }
                }
            }
            return duration;
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("Exception:" + e.getMessage());
            }
            return -1;
        }
    }

    /**
     * Get the content position. The position excludes the duration of all
     * ad pods played prior to the requested position.
     *
     * @return Current position in milliseconds or -1 if not set.
     */
    @Override
    public long getContentPosition() {
        // Inside a VOD pod the result is the start of the pod holding the position; live streams
        // use the progress-based position; VOD content subtracts pods that ended at or before the
        // position. Example: position 100000 with pods ending at 15000 (15000 long) and 90000
        // (30000 long) gives 55000.
        try {
            if (isInAdPod()) {
                List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
                if (adList != null) {
                    if (adList.size() == 0) {
                        if (liveFlag) {
                            // Live source
                            return getLiveContentPosition();
                        }
                    } else {
                        long adPosition = UVPAPI.getInstance().getPosition(playerId);
                        // Rollback to beginning of ad
                        for (VideoAd videoAd : adList) {
                            if (adPosition >= videoAd.getStartTime() && adPosition <= videoAd.getEndTime()) {
                                return videoAd.getStartTime();
                            }
                        }
                    }
                } else if (liveFlag) {
                    return getLiveContentPosition();
                }
            } else {
                if (liveFlag) {
                    return getLiveContentPosition();
                } else {
                    List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
                    if (adList != null) {
                        if (adList.size() > 0) {
                            long adPosition = UVPAPI.getInstance().getPosition(playerId);
                            long adjustment = 0;
                            for (VideoAd videoAd : adList) {
                                if (videoAd.getEndTime() <= adPosition) {
                                    adjustment += videoAd.getDuration();
                                }
                            }
                            return adPosition - adjustment;
                        }
                    }
                }
            }
            // Falls back to the raw stream position when no rule above applies, e.g. a VOD pod
            // that holds no matching range.
            return UVPAPI.getInstance().getPosition(playerId);
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("Exception:" + e.getMessage());
            }
            return -1;
        }
    }

    /**
     * Get the current ad.
     *
     * @return Ad object or null if not set.
     */
    private Ad getCurrentAd() {
        return ad;
    }

    /**
     * Get the content position of a live stream, derived from the count of
     * progress events received while content played.
     *
     * @return Content position.
     */
    private long getLiveContentPosition() {
        // Live streams have no fixed timeline, so the position is derived from the count of
        // content progress events.
        return Util.getPositionFromProgressEventCount(liveContentDuration);
    }

    /**
     * Remove/modify ad pod types as needed.
     *
     * Post-roll pods that do not end at the end of the content become
     * mid-rolls, and post-rolls are marked as played when disabled.
     *
     * @param currentDuration Current content duration.
     * @param adPodList List of VideoAd objects.
     */
    private void modifyAdPodTypes(long currentDuration, List<VideoAd> adPodList) {
        // Post-roll pods (type 103) that end more than 2000 away from the content end become
        // mid-rolls (102), e.g. duration 600000 with a pod ending at 540000; one ending at 598500
        // stays a post-roll. With post-rolls disabled, remaining ones are marked played so they
        // are skipped.
        if (currentDuration > 0 && adPodList != null) {
            for (VideoAd videoAd : adPodList) {
                if (videoAd.getAdPodType() == 103) {
                    // If the ad is found to be a mid-roll, change the type to mid-roll
                    if (Math.abs(currentDuration - videoAd.getEndTime()) > 2000) {
                        videoAd.setAdPodType(getInternalMethodKeyTag(), 102);
                    }
                }

                // Disable post-roll if needed
                if (disablePostRollFlag && videoAd.getAdPodType() == 103) {
                    videoAd.setPlayed(getInternalMethodKeyTag(), true);
                }
            }

            // The adjusted list is sent each time this runs, including when disableAdPostroll
            // calls it again.
            UVPEvent adListEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CUEPOINTS_READY);
            adListEvent.setData(getInternalMethodKeyTag(), () -> adPodList);
            Util.sendEventNotification(adListEvent);

            // Set only when the duration and pod list are known, so onEvent retries on each
            // progress tick until both are available.
            adPodsAdjusted = true;
        }
    }

    /**
     * Start DAI request process.
     */
    private synchronized void requestDAI() {
        // Reset so the new request's loadUrl proceeds; initialize runs now, and the stream request
        // itself is posted.
        loadStarted = false;
        try {
            initialize(resourceConfiguration);

            daiRunnable = Util.postRunnable(() -> {
                try {
                    AviaLog.d("DAI Request #1");
                    requestDAIStream();
                    AviaLog.d("DAI Request #1 - Complete");
                } catch (Exception e) {
                    // A failed stream request clears the loader, which makes any later loadUrl
                    // call return without loading.
                    daiAdsLoader = null;
                    PlaybackManager.getInstance().setException(playerId, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 22);
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e("Exception (70): " + e.getMessage());
                    }
                }
            }, false);
        } catch (Exception e) {
            PlaybackManager.getInstance().setException(playerId, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 22);
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e("Exception (70): " + e.getMessage());
            }
        }
    }

    /**
     * Skip over an ad pod that was already played (or falls in an ad
     * holiday) when the current position approaches it.
     *
     * @param currentMarker Current content marker.
     */
    private synchronized void processApproachingAdPod(long currentMarker, long duration, List<VideoAd> adPodList) {
        // Seeks past a played or holiday pod when the position enters a window from 1000 before
        // its start to 2000 after its end. Example: a played pod 30000–45000 at marker 29500 gives
        // a target of 46000 for content types 0 and 1; 46000 - 29500 = 16500 exceeds 2000, so it
        // seeks. At marker 44500 the gap is 1500 and no seek is made.
        if (inSnapFlag || liveFlag) {
            return;
        }

        // Positions past the duration mean content has ended, so no skip is attempted.
        if (currentMarker > duration) {
            // Stop any post processing if done...
            return;
        }

        boolean unknownFlag;
        if (!isInAdPod() && !isInAd()) {
           if (adPodList != null) {
               for (VideoAd videoAd : adPodList) {
                   if (videoAd.isPlayed() || videoAd.isHoliday()) {
                       // Each pod looked at has its holiday flag refreshed from the API before its
                       // window is checked.
                       videoAd.setHoliday(getInternalMethodKeyTag(), UVPAPI.getInstance().isAdHoliday(playerId));

                       if (videoAd.getStartTime() >= 0) {
                           unknownFlag = false;
                           if (currentMarker >= videoAd.getStartTime() - 1000 && currentMarker <= (videoAd.getEndTime() + 2000)) {
                               unknownFlag = true;
                           }

                           if (unknownFlag) {
                               long skipPosition = videoAd.getEndTime() + calculateSnapForwardDelta();
                               if ((skipPosition - currentMarker) <= 2000 ) {
                                   // If the skip window is less than 2 seconds, do not perform the skip
                                   break;
                               }

                               // Set around the seek so progress events during it do not start
                               // another skip; it is cleared straight after the seek call.
                               inSnapFlag = true;

                               if (UVPAPI.getInstance().isDebugMode()) {
                                   AviaLog.d("Ad Pod Skip: Current Position=" + currentMarker + ", Skip Position=" + skipPosition);
                               }

                               VideoPlayer player = Util.getPlayer(playerId);
                               if (player != null) {
                                   // The player is told a discontinuity follows so the jump is not
                                   // treated as ordinary playback.
                                   player.setOnDiscontinuity(true);
                               }

                               // Seek using internal API
                               if (UVPAPI.getInstance().isDebugMode()) {
                                   AviaLog.d("DAI Ad Seek: (1) " + skipPosition);
                               }
                               Util.seekToInternal(playerId, skipPosition, Util.getSeekParameter(1), false);

                               inSnapFlag = false;
                               // Stops at the first pod that matches, whether or not it seeks.
                               break;
                           }
                       }
                   }
               }
           }
        }
    }

    /**
     * Request the DAI stream.
     */
    private void requestDAIStream() {
        // Listeners are added before requestStream so the loaded or error callback cannot arrive
        // unobserved; nothing happens when initialize built no request.
        if (request != null) {
            daiAdsLoader = daiFactory.createAdsLoader(UVPAPI.getInstance().getContext(playerId), settings, streamDisplayContainer);
            if (daiAdsLoader != null) {
                daiAdsLoader.addAdErrorListener(listener);
                daiAdsLoader.addAdsLoadedListener(listener);
                daiAdsLoader.requestStream(request);
            }
        }
    }

    /**
     * Replace the ad tag parameters supplied for retrieval of new ad during
     * live streams.
     *
     * @param adTagParameters Map containing key/value pairs.
     */
    @Override
    public void replaceAdTagParameters(Map<String, String> adTagParameters) {
        // Only live streams take replacements; the map is copied, so later changes by the caller
        // have no effect, and VOD calls are ignored.
        if (liveFlag) {
            replacementAdTagParameters = new HashMap<>();
            replacementAdTagParameters.putAll(adTagParameters);
        }
    }

    @Override
    public void replaceOverlays(View view) {
        // Only with OMID on and overlays registered: a SurfaceView or TextureView not already in
        // the list replaces every registered obstruction with itself; other views are ignored.
        if (!enableOMIDFlag || overlayList == null) {
            return;
        }
        if (!overlayList.contains(view)) {
            if (view instanceof SurfaceView || view instanceof TextureView) {
                if (streamDisplayContainer != null) {
                    streamDisplayContainer.unregisterAllFriendlyObstructions();
                    streamDisplayContainer.registerFriendlyObstruction(new FriendlyObstruction() {
                        @Override
                        public String getDetailedReason() {
                            return "OMID";
                        }

                        @Override
                        public FriendlyObstructionPurpose getPurpose() {
                            return FriendlyObstructionPurpose.VIDEO_CONTROLS;
                        }

                        @Override
                        public View getView() {
                            return view;
                        }
                    });
                }
            }
        }
    }

    @Override
    public String getId() {
        return streamId;
    }

    @Override
    public void setInAd(boolean value) {
        inAd = value;
    }

    @Override
    public void setInAdPod(boolean value) {
        inAdPod = value;
    }

    @Override
    public long seekTo(long assetPosition, boolean positionFlag) {
        // Without VideoData the requested position is used unchanged; otherwise the player
        // controls adjust it for ads, and any original position above -1 becomes the ad start used
        // by getAdPosition.
        VideoPlayerControl.ComputedSeekPosition updatedPositions;

        if (videoData == null) {
            updatedPositions = new VideoPlayerControl.ComputedSeekPosition(assetPosition, assetPosition);
        } else {
            updatedPositions = Util.getPlayerControls(playerId).seekAd(assetPosition, videoData);
        }

        if (updatedPositions.getOriginalPosition() > -1) {
            adStartTime = updatedPositions.getOriginalPosition();
        }

        return updatedPositions.getAdjustedPosition();
    }

    /**
     * Skip the current ad, if it is skippable or an ad holiday applies.
     *
     * @return True if the ad was skipped.
     */
    @Override
    public boolean skipAd() {
        // Only VOD with a loaded stream manager; the current ad must be skippable or an ad holiday
        // must apply.
        if (!liveFlag && daiStreamManager != null) {
            try {
                VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(playerId);
                videoAd = currentAd;
                if (currentAd != null) {
                    if (currentAd.isSkippable() || adHolidayFlag) {
                        long currentPosition = UVPAPI.getInstance().getPosition(playerId);
                        if (duration == 0) {
                            duration = UVPAPI.getInstance().getDuration(playerId);
                        }

                        // The skip is announced and the pod credited before seeking, so the
                        // credited state is set before the seek and the pod end.
                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_SKIP));
                        creditAdPod(currentPosition);

                        List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
                        if (adList != null) {
                            for (VideoAd adPod : adList) {
                                if (currentPosition >= (adPod.getStartTime() - 500) && currentPosition <= (adPod.getEndTime() + 500)) {
                                    // Set before finishAdPod so that call does not seek again to
                                    // the stored seek position.
                                    skipped = true;

                                    long skipPosition;
                                    // A stored seek position wins over the pod end; otherwise the
                                    // target is the pod end plus 1000 for content types 0 and 1,
                                    // e.g. a pod ending at 45000 gives 46000.
                                    Object positionObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.seekPosition_", playerId));
                                    if (positionObject != null) {
                                        skipPosition = (long) positionObject;
                                    } else {
                                        skipPosition = adPod.getEndTime();
                                        if (videoData.getContentType() == 0) {
                                            Quirks.isAdSnapForwardQuirkNeeded(playerId);
                                            skipPosition += 1000;
                                        } else if (videoData.getContentType() == 1) {
                                            Quirks.isAdSnapForwardQuirkNeeded(playerId);
                                            skipPosition += 1000;
                                        }
                                    }

                                    // No seek when the target is at or past the duration, e.g. a
                                    // post-roll; the pod is still finished.
                                    if (skipPosition < duration) {
                                        if (UVPAPI.getInstance().isDebugMode()) {
                                            AviaLog.d("DAI Ad Seek: (2) " + skipPosition);
                                        }
                                        Util.seekToInternal(playerId, skipPosition, false);
                                    }

                                    listener.finishAdPod();
                                    inAd = false;
                                    inSnapFlag = false;
                                    return true;
                                }
                            }
                        }
                    }
                    // No pod held the position, so the current ad reference is dropped and false
                    // is returned.
                    videoAd = null;
                }
            } catch (UVPAPIException e) {
                PlaybackManager.getInstance().setException(playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 28);
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e("Exception (73): " + e.getMessage());
                }
            }
        }
        return false;
    }

    @Override
    public void onAdClicked() {
        // Routes a click from the UI through the same listener path as SDK clicks, using the last
        // received Ad and no ad data.
        onAdEvent(new AdEvent() {
            @Override
            public Ad getAd() {
                return getCurrentAd();
            }

            @Override
            public Map<String, String> getAdData() {
                return null;
            }

            @Override
            public AdEvent.AdEventType getType() {
                return AdEvent.AdEventType.CLICKED;
            }
        });
    }

    /**
     * Pass an ad event to the ad listener.
     *
     * @param adEvent Ad event.
     */
    private void onAdEvent(AdEvent adEvent) {
        listener.onAdEvent(adEvent);
    }

    @Override
    public void loadContent(String streamingPlayerId, ResourceConfiguration resourceConfiguration) {
        // Player id, subscription and configuration are set on the caller's thread before the load
        // thread starts, so events and requestDAI can read them.
        this.playerId = streamingPlayerId;
        EventDistributor.getInstance().subscribe(playerId, this, eventTypeList);
        this.resourceConfiguration = resourceConfiguration;
        loadStarted = false;

        final DAIProvider provider = this;
        contentLoadThread = PlaybackManager.getInstance().newCustomThread(streamingPlayerId, new Runnable() {
            @Override
            public void run() {
                try {
                    // Add this provider to list...
                    PlaybackManager.getInstance().getResourceProviderRouter().addResourceProvider(streamingPlayerId, (ResourceProviderInterface) provider);

                    // Metadata 611 must be present; when it is false, a pending play request
                    // stored for the player can turn auto-play on, and the pending entry is
                    // removed either way.
                    autoPlayFlag = (boolean) resourceConfiguration.getMetadata(611);
                    if (!autoPlayFlag) {
                        // Check for auto-play
                        Object autoPlayObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.pendingPlay_", streamingPlayerId));
                        if (autoPlayObject != null) {
                            autoPlayFlag = (boolean)autoPlayObject;
                        }
                    }
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.pendingPlay_", streamingPlayerId));

                    offlineFlag = Util.isOffline(resourceConfiguration);
                    // Metadata 661, when present, sets the API's ad holiday state before the
                    // request checks it.
                    if (resourceConfiguration.getMetadata(661) != null) {
                        UVPAPI.getInstance().setAdHoliday(streamingPlayerId, (Boolean)resourceConfiguration.getMetadata(661));
                    }

                    if (!disablePostRollFlag) {
                        disablePostRollFlag = (boolean)resourceConfiguration.getMetadata(613);
                    }

                    if (resourceConfiguration.getMetadata(620) != null) {
                        fallbackUrl = (String)resourceConfiguration.getMetadata(620);
                    }

                    videoData = resourceConfiguration.getVideoData();
                    if (videoData != null) {
                        Util.setVideoData(streamingPlayerId, videoData);

                        videoData.setOfflineDownload(getInternalMethodKeyTag(), offlineFlag);

                        // With metadata 100, platform content is loaded first on this thread and
                        // its external id is written to metadata 102, which initialize then uses
                        // as the stream id.
                        if (resourceConfiguration.getMetadata(100) != null) {
                            videoData.setMetadata(getInternalMethodKeyTag(), 900, resourceConfiguration.getMetadata(100));
                            new PlatformProvider().loadPlatformContent(streamingPlayerId, resourceConfiguration, false);
                            resourceConfiguration.setMetadata(102, resourceConfiguration.getVideoData().getContentExternalId());
                        }
                    }

                    // stopDAI interrupts this thread, so a stop during loading prevents the DAI
                    // request. (contentLoadThread itself may not be assigned yet: the thread starts
                    // before newCustomThread returns it.)
                    if (!Thread.currentThread().isInterrupted()) {
                        requestDAI();
                    }

                } catch (Exception e) {
                    // Interruptions arriving as nested InterruptedIOException only log a warning;
                    // other failures report a load error with code 22.
                    if (Util.isNestedException(e, InterruptedIOException.class)) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.w("Interrupted Exception: " + e.getMessage());
                        }
                    } else {
                        PlaybackManager.getInstance().setException(streamingPlayerId, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), null), 22);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.e("Exception (71): " + e.getMessage());
                        }
                    }
                } finally {
                    // The thread is removed from the manager and the field cleared in every
                    // outcome, so a later stopDAI does not interrupt a finished thread.
                    PlaybackManager.getInstance().removeCustomThread(streamingPlayerId, this);
                    contentLoadThread = null;
                }
            }
        }, 10, false, Util.concatenate("AVIA.", "daiLoadContent_", streamingPlayerId));
    }

    /**
     * Stop DAI activity once a session has completed.
     */
    private synchronized void stopDAI() {
        // Interrupts any content load still running so it does not issue a request after teardown.
        if (contentLoadThread != null) {
            contentLoadThread.interrupt();
            contentLoadThread = null;
        }

        adUiContainer = null;
        daiFactory = null;
        videoStreamPlayer = null;

        try {
            if (streamDisplayContainer != null) {
                try {
                    // Obstructions are unregistered only when OMID was on; a failure there does
                    // not stop the rest of the teardown.
                    if (enableOMIDFlag) {
                        streamDisplayContainer.unregisterAllFriendlyObstructions();
                    }
                } catch (Exception e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e("Exception (74): " + e.getMessage());
                    }
                }
                streamDisplayContainer = null;
            }

            // Listener removal and teardown run whenever a loader exists. Stream manager steps run
            // only when a stream manager exists.
            if (daiAdsLoader != null) {
                try {
                    daiAdsLoader.removeAdErrorListener(listener);
                    daiAdsLoader.removeAdsLoadedListener(listener);

                    // SDK callbacks get onContentComplete before the listeners are detached.
                    for (com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer.VideoStreamPlayerCallback callback : videoPlayerCallbackList) {
                        callback.onContentComplete();
                    }

                    if (daiStreamManager != null) {
                        daiStreamManager.removeAdErrorListener(listener);
                        daiStreamManager.removeAdEventListener(listener);
                    }

                    // Destroy and release run in a posted runnable, and the loader and stream
                    // manager fields stay set until it runs; its finally clears both even when
                    // release throws.
                    Util.postRunnable(() -> {
                        try {
                            if (daiStreamManager != null) {
                                daiStreamManager.destroy();
                            }

                            if (daiAdsLoader != null) {
                                daiAdsLoader.release();
                            }
                        } catch (Exception e) {
                            PlaybackManager.getInstance().setWarning(playerId, "Resource Provider Pause/Resume Error", e.getMessage(), new ResourceProviderException(e.getMessage(), e), 22);
                        } finally {
                            daiStreamManager = null;
                            daiAdsLoader = null;
                        }
                    }, true);

                    // The provider end event is sent only when the provider is not paused; stop
                    // sets paused after this call, so a stop during playback still sends it.
                    if (!paused) {
                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_END));
                    }

                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d("DAI Stop/Cleanup");
                    }
                } catch (Exception e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e("Exception (74): " + e.getMessage());
                    }
                }
            }

            daiFactory = null;
        } catch (Exception e) {
            // An unexpected failure clears the SDK handles and reports a load error with code 22.
            daiAdsLoader = null;
            daiFactory = null;
            daiStreamManager = null;
            PlaybackManager.getInstance().setException(playerId, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 22);
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e("Exception (70): " + e.getMessage());
            }
        }
    }

    /**
     * Pass control back to player.
     * @param playerId Player id.
     * @param videoData Video data.
     */
    private void loadPlayer(String playerId, VideoData videoData) {
        try {
            // VideoData gets the latest auto-play flag, as resume may have changed it after
            // initialize.
            videoData.setAutoPlay(getInternalMethodKeyTag(), autoPlayFlag);
            // When a load start time was stored, the elapsed time is logged in debug mode.
            Object performanceObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.loadTime_", playerId));
            if (performanceObject != null) {
                long startTime = (long) performanceObject;
                long totalTime = System.currentTimeMillis() - startTime;
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("Processing Time (Provider Load): " + totalTime + " mSecs");
                }
            }

            // Offline VOD is handed to an external downloader as an offline ready event carrying
            // DRM, URI, type and captions, then unloaded with a done event; with no downloader an
            // exception with code 26 is raised. Live content always goes to the player.
            if (offlineFlag && !videoData.getLiveFlag()) {
                if (Util.isExternalDownloader(playerId)) {
                    UVPEvent offlineEvent = new UVPEvent(playerId, UVPEvent.EVENT_OFFLINE, UVPEvent.EVENT_SUB_READY);
                    offlineEvent.setData(getInternalMethodKeyTag(), () -> {
                        return new ExternalDownloaderVideoData(videoData.getDrm().getType(), videoData.getDrm().getUri(), videoData.getContentUri(), videoData.getContentType(), videoData.getClosedCaptionUriMap());
                    });
                    Util.sendEventNotification(offlineEvent);

                    // Force unload
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
                } else {
                    PlaybackManager.getInstance().setException(playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 26);
                }
            } else {
                // Start player...
                Util.startPlayer(playerId, videoData);
                // Marks that playback began, which lets onEvent act on error events.
                playbackStartedFlag = true;
            }
        } catch (Exception e) {
            PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(), e, 26);
        }
    }

    /**
     * Listen for ad related events.
     */
    private class DAIAdListener implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("Ads Manager - Loaded");
            }

            if (videoData == null) {
                return;
            }

            daiStreamManager = adsManagerLoadedEvent.getStreamManager();
            if (daiStreamManager != null) {
                streamId = daiStreamManager.getStreamId();
                daiStreamManager.addAdErrorListener(listener);
                daiStreamManager.addAdEventListener(listener);

                if (adsRenderingSettings != null) {
                    daiStreamManager.init(adsRenderingSettings);
                } else {
                    daiStreamManager.init();
                }
            }

            // Sends the load end event unless the request build already sent it.
            if (!loadEndSent) {
                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                loadEndSent = true;
            }
        }

        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("Ad Error: " + adErrorEvent.getError().getErrorType() + "->" + adErrorEvent.getError().getMessage());
            }

            // Only LOAD and PLAY errors end the DAI session; other ad errors become warnings with
            // code 37.
            if (adErrorEvent.getError().getErrorType().equals(AdError.AdErrorType.LOAD) || adErrorEvent.getError().getErrorType().equals(AdError.AdErrorType.PLAY)) {
                if (getFallbackUrl() == null) {
                    // Without a fallback URL the provider stops; with more than one playlist item
                    // a warning is raised and playback finished so the player can move on,
                    // otherwise an exception ends playback.
                    stop(playerId);
                    if (UVPAPI.getInstance().getPlaylistCount(playerId) > 1) {
                        // Get next asset in playlist if available
                        PlaybackManager.getInstance().setWarning(playerId, "Ad Error", adErrorEvent.getError().getMessage() + " - No Fallback URL specified", new PlaybackAssetAccessException(adErrorEvent.getError().getMessage(), null, String.valueOf(adErrorEvent.getError().getErrorCode().getErrorNumber())), 37);
                        finishPlayback();
                    } else {
                        PlaybackManager.getInstance().setException(playerId, "Ad Error", adErrorEvent.getError().getMessage() + " - No Fallback URL specified", new PlaybackAssetAccessException(adErrorEvent.getError().getMessage(), null, String.valueOf(adErrorEvent.getError().getErrorCode().getErrorNumber())), 37);
                    }
                } else {
                    // With a fallback URL and a configuration still held, a fallback event is
                    // sent, the stream reloaded at that URL and a warning raised.
                    if (resourceConfiguration != null) {
                        UVPEvent fallbackEvent = new UVPEvent(playerId, UVPEvent.EVENT_FALLBACK);
                        fallbackEvent.setData(getInternalMethodKeyTag(), () -> {
                            return getFallbackUrl();
                        });
                        Util.sendEventNotification(fallbackEvent);

                        // Start/Reset player
                        loadFallbackUrl(getFallbackUrl(), resourceConfiguration);
                        PlaybackManager.getInstance().setWarning(playerId, "Ad Error", "Loading Fallback URL: " + getFallbackUrl(), new PlaybackAssetAccessException(adErrorEvent.getError().getMessage(), null), 37);
                    }
                }
            } else {
                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", adErrorEvent.getError().getMessage(), new PlaybackAssetAccessException(adErrorEvent.getError() == null ? "Ad Error" : adErrorEvent.getError().getMessage(), null), 37);
            }
        }

        /**
         * Complete player state.
         */
        private void finishPlayback() {
            // Clear captions
            Util.clearCaptions(playerId);
            stopDAI();
            Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
            // Mark playback as done
            ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
        }

        /**
         * Respond to ad events.
         *
         * @param adEvent Ad event passed by the IMA sdk.
         */
        @Override
        public void onAdEvent(AdEvent adEvent) {
            // Ignored after stop; every ad event except AD_PROGRESS is logged, and any exception
            // is swallowed with a debug log.
            try {
                if (videoData == null) {
                    return;
                }

                if (!adEvent.getType().equals(AdEvent.AdEventType.AD_PROGRESS)) {
                    AviaLog.d("DAI Ad Event: " + adEvent.getType().name() + "/" + inAd);
                }

                // Kept for getCurrentAd; events without an ad set it to null.
                ad = adEvent.getAd();

                switch (adEvent.getType()) {
                    case CUEPOINTS_CHANGED:
                        synchronized (this) {
                            // Builds the VOD pod list once, converting cue seconds to
                            // milliseconds. Example: cues 0–15, 300–330 and 600–615 seconds give
                            // pods 0–15000 (101), 300000–330000 (102) and 600000–615000 (103). A
                            // start of 0 gives 101, the last cue 103 and others 102.
                            if (!liveFlag && daiStreamManager != null && !cuePointsSet) {
                                List<CuePoint> cuePoints;
                                if ((cuePoints = daiStreamManager.getCuePoints()) != null) {
                                    long startTime, endTime;
                                    VideoAd videoAd;
                                    List<VideoAd> videoAdList = new ArrayList<>();
                                    int counter = 0;
                                    for (CuePoint cuePoint : cuePoints) {
                                        startTime = (long) (cuePoint.getStartTime() * 1000);
                                        endTime = (long) (cuePoint.getEndTime() * 1000);
                                        videoAd = new VideoAd(counter, startTime, (endTime - startTime));
                                        if (startTime == 0) {
                                            videoAd.setAdPodType(getInternalMethodKeyTag(), 101);
                                        } else {
                                            if ((counter + 1) < (cuePoints.size())) {
                                                videoAd.setAdPodType(getInternalMethodKeyTag(), 102);
                                            } else {
                                                videoAd.setAdPodType(getInternalMethodKeyTag(), 103);
                                            }
                                        }

                                        // Override if Ad Holiday applies...
                                        videoAd.setHoliday(getInternalMethodKeyTag(), UVPAPI.getInstance().isAdHoliday(playerId));

                                        videoAdList.add(videoAd);
                                        counter++;

                                        if ((videoAd.getEndTime() - videoAd.getStartTime()) == 0) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Ad Error", "Ad Pod Duration is Zero", new PlaybackException("Ad Error", null), -1);
                                        }

                                        if (UVPAPI.getInstance().isDebugMode()) {
                                            AviaLog.d("Ad Cue Point: " + startTime + ".." + endTime);
                                        }
                                    }

                                    // An empty cue list leaves cuePointsSet false, so the next
                                    // CUEPOINTS_CHANGED tries again.
                                    if (videoAdList.size() > 0) {
                                        videoData.setAdList(getInternalMethodKeyTag(), videoAdList);
                                        cuePointsSet = true;
                                    }
                                }
                            }
                            // Live pods are never duration-adjusted, so marking them adjusted
                            // stops the progress handler from calling modifyAdPodTypes.
                            if (liveFlag) {
                                // Do not allow duration updates.
                                adPodsAdjusted = true;
                            }
                        }
                        break;

                    case LOADED:
                        inAd = false;
                        break;

                    case AD_BREAK_STARTED:
                        if (!adBreakStarted) {
                            startAdPod();
                        }
                        break;

                    case STARTED:
                        // In live streams, a STARTED with no pod open starts the pod here.
                        if (liveFlag && !adBreakStarted) {
                            liveAdStartReceived = true;
                            startAdPod();
                        }

                        // A repeated STARTED while an ad is already running is ignored.
                        if (inAd) {
                            break;
                        }

                        if (liveFlag) {
                            liveAdStartReceived = true;
                        }
                        // Starts the live watchdog timer checked on progress events.
                        adMarkerTime = System.currentTimeMillis();

                        // Process ad event
                        VideoAd videoAd = processAdEvent(adEvent);
                        inAd = true;

                        // Disable promotional ad click-throughs
                        boolean disableFlag = false;
                        if (videoAd != null) {
                            // Pre-roll ads (101) lose their UI when the player holds a promo flag,
                            // and a promo event is sent.
                            if (videoAd.getAdPodType() == 101) {
                                Object promoModeObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.hasPromo_", playerId));
                                if (promoModeObject != null) {
                                    disableFlag = (boolean) promoModeObject;
                                }
                            }

                            if (disableFlag) {
                                videoAd.setEnableUI(false);
                                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_PROMO));
                            }
                        }

                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_START));
                        Util.incrementAdCount(playerId);

                        // adStartTime is taken from metadata 602 when present; otherwise
                        // AD_PROGRESS sets it later.
                        if (videoData.getMetadata(602) == null) {
                            break;
                        }

                        adStartTime = (long) videoData.getMetadata(602);
                        break;

                    case COMPLETED:
                        // A VOD completion without a prior start raises a warning but still
                        // completes the ad.
                        if (!liveFlag) {
                            if (!inAd) {
                                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", "Missing 'STARTED'", new PlaybackException("Ad Error", null), -1);
                            }
                        }
                        completeAd();
                        break;

                    case FIRST_QUARTILE:
                        if (!liveFlag) {
                            if (!inAd) {
                                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", "Missing 'STARTED'", new PlaybackException("Ad Error", null), -1);
                            }
                        }

                        // Quartiles are reported only inside an open break, with 16, 17 and 18 for
                        // first quartile, midpoint and third quartile.
                        if (adBreakStarted) {
                            Util.sendAdQuartileEvent(playerId, 16);
                        }
                        break;

                    case MIDPOINT:
                        if (!liveFlag) {
                            if (!inAd) {
                                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", "Missing 'STARTED'", new PlaybackException("Ad Error", null), -1);
                            }
                        }

                        if (adBreakStarted) {
                            Util.sendAdQuartileEvent(playerId, 17);
                        }
                        break;

                    case THIRD_QUARTILE:
                        if (!liveFlag) {
                            if (!inAd) {
                                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", "Missing 'STARTED'", new PlaybackException("Ad Error", null), -1);
                            }
                        }

                        if (adBreakStarted) {
                            Util.sendAdQuartileEvent(playerId, 18);
                        }

                        if (!liveFlag) {
                            if (!inAd) {
                                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", "Missing 'STARTED'", new PlaybackException("Ad Error", null), -1);
                            }
                        }
                        break;

                    case AD_PROGRESS:
                        // Progress before a break opens is dropped; otherwise adStartTime is set
                        // once, from metadata 602, while still 0.
                        if (!adBreakStarted) {
                            return;
                        }
                        if (adStartTime != 0) {
                            break;
                        }
                        if (videoData.getMetadata(602) == null) {
                            break;
                        }
                        adStartTime = (long) videoData.getMetadata(602);
                        break;

                    case SKIPPED:
                        // An SDK skip is handled as a user skip, which needs a skippable ad or an
                        // ad holiday.
                        skipAd();
                        break;

                    case AD_BREAK_FETCH_ERROR:
                        PlaybackManager.getInstance().setWarning(playerId, "Ad Error", null, new PlaybackException("Ad Error", null), -1);
                        break;

                    case AD_BREAK_ENDED:
                        // Live pods close on break end whenever a break is open; VOD pods close
                        // only when no ad is still running, and otherwise a warning is raised and
                        // the pod stays open.
                        if (liveFlag) {
                            if (!adBreakStarted) {
                                return;
                            }

                            finishAdPod();
                        } else {
                            if (!inAd) {
                                if (!adBreakStarted) {
                                    return;
                                }
                                finishAdPod();
                            } else {
                                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", "'Ad break End' before 'Ad End'", new PlaybackException("Ad Error", null), -1);
                            }
                        }
                        break;

                    case TAPPED: {
                        // A tap is reported as a click with no URL.
                        UVPEvent tapEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CLICK);
                        tapEvent.setData(getInternalMethodKeyTag(), () -> {return null;});
                        Util.sendEventNotification(tapEvent);
                        break;
                    }

                    case CLICKED: {
                        UVPEvent clickEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CLICK);
                        // The URL is read from the provider's current videoAd when the click
                        // happens, or from the event's ad when no videoAd is set.
                        String clickThrough = DAIProvider.this.videoAd != null ? DAIProvider.this.videoAd.getClickThrough() : getClickThroughUrl(adEvent.getAd());
                        clickEvent.setData(getInternalMethodKeyTag(), () -> {
                            String urlValue = clickThrough;
                            if (urlValue == null) {
                                urlValue = "";
                            }
                            return urlValue;
                        });
                        Util.sendEventNotification(clickEvent);
                        break;
                    }

                    case SKIPPABLE_STATE_CHANGED:
                        // The skippable state of VideoData's current ad follows the SDK's ad.
                        if (videoData == null) {
                            break;
                        }
                        if (videoData.getVideoAd() != null) {
                            // Set pod skippable state
                            videoData.getVideoAd().setSkippable(getInternalMethodKeyTag(), adEvent.getAd().isSkippable());
                        }
                        break;

                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("Exception (72): " + e.getMessage());
                }
            }
        }

        /**
         * Get the video fallback URL specified by the player when an error occurs during load.
         *
         * @return Fallback URL.
         */
        private String getFallbackUrl() {
            return fallbackUrl;
        }

        /**
         * Start marker for ad pod.
         */
        private void startAdPod() throws UVPAPIException {
            // Opens a pod: announces content stopped if it had started, records the start
            // position, and takes the first pod starting at or after it, e.g. position 29900 with
            // pods at 0 and 30000 takes the one at 30000.
            skipped = false;

            if (!adBreakStarted) {
                // Signal that content is no longer playing
                Object startState = ObjectStore.getInstance().get(Util.concatenate("AVIA.contentStart_", playerId));
                if (startState != null && (boolean)startState) {
                    Util.sendContentEvent(playerId, false);
                }
            }

            adBreakStarted = true;

            adPodStartPosition = UVPAPI.getInstance().getPosition(playerId);

            List<VideoAd> podAds = UVPAPI.getInstance().getAds(playerId);
            for (VideoAd videoAd : podAds != null ? podAds : new ArrayList<VideoAd>()) {
                if (videoAd.getStartTime() < adPodStartPosition) {
                    continue;
                }
                if (videoAd.getEndTime() >= adPodStartPosition) {
                    DAIProvider.this.videoAdPod = videoAd;
                    break;
                }
            }

            Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_START));

            // Pod state is set before play is called, so the player resumes inside an open pod.
            inAdPod = true;
            inAd = false;
            adPositionForLive = 0;
            adStartTime = 0;

            UVPAPI.getInstance().play(playerId, false);
        }

        /**
         * Clears ad state and sends ad end for VOD or a live ad whose start was seen; live ads
         * then advance the pod index, e.g. with 3 ads the third completion closes the pod.
         */
        void completeAd() throws Exception {
            inAd = false;

            adMarkerTime = -1;
            adStartTime = 0;

            videoAd = null;

            // VideoData goes back to content only when it still carries the ad flag.
            if (videoData.getAdFlag()) {
                videoData.setAdFlag(getInternalMethodKeyTag(), false);
                videoData.setVideoAd(getInternalMethodKeyTag(), null);
                videoData.setMetadata(getInternalMethodKeyTag(), 400, "CONTENT");
            }

            if (!liveFlag || liveAdStartReceived) {
                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END));
            }

            if (liveFlag) {
                liveAdStartReceived = false;
                adPositionForLive = adPositionForLive + 1;

                if (adCountForLive > -1) {
                    if (adPositionForLive == adCountForLive) {
                        finishAdPod();
                    }
                }
            }
        }

        /**
         * End marker for ad pod.
         */
        private void finishAdPod() throws UVPAPIException {
            // Closes a pod: the matched pod's duration becomes the measured span, e.g. 30000 to
            // 45500 gives 15500. Live pods bump the pod count; VOD credits pods at the end
            // position.
            adBreakStarted = false;
            inAd = false;

            long adPodEndPosition = UVPAPI.getInstance().getPosition(playerId);
            if (videoAdPod != null) {
                long adBreakDuration = adPodEndPosition - adPodStartPosition;
                videoAdPod.setDuration(getInternalMethodKeyTag(), adBreakDuration);
                videoAdPod = null;
            }

            if (duration == 0) {
                duration = UVPAPI.getInstance().getDuration(playerId);
            }

            if (liveFlag) {
                // Keep track of the ad pod count
                Util.incrementAdPodCount(playerId);

                UVPEvent progressEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED);
                progressEvent.setData(getInternalMethodKeyTag(), () -> 0);
                Util.sendEventNotification(progressEvent);
            } else {
                // Credit ads played...
                creditAdPod(adPodEndPosition);
            }

            // Unless a skip already sought, a stored VOD seek position is applied after the pod,
            // e.g. a seek the user made during the ad, unless it falls inside any pod or at or
            // past the duration.
            if (!liveFlag) {
                if (!skipped) {
                    Object positionObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.seekPosition_", playerId));
                    long seekPosition = -1;
                    if (positionObject != null) {
                        seekPosition = (long) positionObject;

                        List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
                        if (adList != null) {
                            for (VideoAd videoAd : adList) {
                                if (seekPosition >= videoAd.getStartTime() && seekPosition <= videoAd.getEndTime()) {
                                    // Invalid position
                                    seekPosition = -1;
                                    break;
                                }
                            }
                        }

                        if (seekPosition > -1 && seekPosition < duration) {
                            // Seeking after completed ad...
                            if (UVPAPI.getInstance().isDebugMode()) {
                                AviaLog.d("DAI Ad Seek: (3) " + seekPosition);
                            }
                            Util.seekToInternal(playerId, seekPosition, false);
                        }
                    }
                }
            }

            // Remove ad listening position
            ObjectStore.getInstance().remove(Util.concatenate("AVIA.seekPosition_", playerId));

            if (videoData.getAdFlag()) {
                adStartTime = 0;
                videoData.setAdFlag(getInternalMethodKeyTag(), false);
                videoData.setVideoAd(getInternalMethodKeyTag(), null);
                videoData.setMetadata(getInternalMethodKeyTag(), 400, "CONTENT");

                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END));
            }

            // Send complete ad pod...
            Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_END));

            inAdPod = false;

            // Content start is signaled unless the stream has reached its end.
            if (!Util.isEndOfContent(playerId)) {
                Util.sendContentEvent(playerId, true);
            }

            adPositionForLive = -1;

            if (liveFlag) {
                // Queued live parameters are applied between pods and then dropped; they stay
                // queued while no stream manager exists.
                if (replacementAdTagParameters != null) {
                    if (daiStreamManager != null) {
                        daiStreamManager.replaceAdTagParameters(replacementAdTagParameters);
                        replacementAdTagParameters = null;
                    }
                }
            }

            // Resumes playback after the pod, as startAdPod does when the pod begins, unless the
            // provider is paused.
            if (!paused) {
                UVPAPI.getInstance().play(playerId, false);
            }
        }
    }


    /**
     * Shared by startAdPod and finishAdPod: the stream position where the pod began and the pod
     * whose duration is measured from it.
     */
    private long adPodStartPosition;
    VideoAd videoAdPod;

    /**
     * Process an AdEvent and populate a VideoAd object.
     *
     * @param adEvent AdEvent object.
     * @return VideoAd object.
     */
    private VideoAd processAdEvent(AdEvent adEvent) {
        // Builds the VideoAd for a starting ad, converting seconds to milliseconds; VOD ads take
        // the pod index as their position and live ads -1. It is stored in the provider and in
        // VideoData before its fields are filled, so if filling fails the method returns null
        // while those references stay set.
        VideoAd videoAd = null;
        Ad ad = adEvent.getAd();
        if (ad != null) {
            int position = 0;
            long duration = (long)(ad.getDuration() * 1000);

            if (adEvent != null && !liveFlag && ad.getAdPodInfo() != null) {
                position = ad.getAdPodInfo().getPodIndex();
            } else {
                position = -1;
            }

            videoAd = new VideoAd(position, 0, duration);
            this.videoAd = videoAd;

            this.videoData.setVideoAd(getInternalMethodKeyTag(), this.videoAd);

            videoAd.setForcedUI(ad.getUiElements().size() > 0);
            videoAd.setTitle(getInternalMethodKeyTag(), ad.getTitle());
            videoAd.setAdId(getInternalMethodKeyTag(), ad.getAdId());
            // Defaults to 100 for VOD and 102 for live; pod info refines the VOD type below.
            videoAd.setAdPodType(getInternalMethodKeyTag(), liveFlag ? 102 : 100);
            videoAd.setClickThrough(getInternalMethodKeyTag(), getClickThroughUrl(ad));
            videoAd.setPlayed(getInternalMethodKeyTag(), false);
            videoData.setAdFlag(getInternalMethodKeyTag(), true);

            videoData.setMetadata(getInternalMethodKeyTag(), 400, "AD");
            videoAd.addAdUrl(0, videoAd.getClickThrough());

            try {
                if (ad.getAdPodInfo() != null) {
                    // Live ads take the provider's running index; VOD ads take the SDK's ad
                    // position minus one. Max duration seconds are truncated to int before
                    // multiplying by 1000.
                    videoAd.setPodPos(getInternalMethodKeyTag(), liveFlag ? adPositionForLive : ad.getAdPodInfo().getAdPosition() - 1);
                    videoAd.setMaxDuration(getInternalMethodKeyTag(), ((int) ad.getAdPodInfo().getMaxDuration()) * 1000);
                    videoAd.setTotalAds(getInternalMethodKeyTag(), ad.getAdPodInfo().getTotalAds());
                    videoAd.setBumper(getInternalMethodKeyTag(), ad.getAdPodInfo().isBumper());

                    if (!liveFlag) {
                        try {
                            int position2 = ad.getAdPodInfo().getPodIndex();

                            // Pod index 0 is a pre-roll; the last pod in the API list gets its
                            // type from Util.getPodType; others are mid-rolls; with no list the
                            // type stays 100.
                            if (position2 == 0) {
                                videoAd.setAdPodType(getInternalMethodKeyTag(), 101);
                            } else {
                                // Check to see if this is the last ad pod
                                List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);

                                if (adList != null) {
                                    if ((position2 + 1) == adList.size()) {
                                        videoAd.setAdPodType(getInternalMethodKeyTag(), Util.getPodType(position2, adList));
                                    } else {
                                        videoAd.setAdPodType(getInternalMethodKeyTag(), 102);
                                    }
                                } else {
                                    videoAd.setAdPodType(getInternalMethodKeyTag(), 100);
                                }
                            }
                        } catch (UVPAPIException e) {
                            if (UVPAPI.getInstance().isDebugMode()) {
                                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", e.getMessage(), new PlaybackException("Ad Error", e), 37);
                            }
                        }
                    } else {
                        videoAd.setAdPodType(getInternalMethodKeyTag(), 102);

                        // Record the number of ads for this ad pod
                        adCountForLive = videoAd.getTotalAds();
                    }
                } else {
                    videoAd.setPodPos(getInternalMethodKeyTag(), -1);
                }

                videoAd.setSkippable(getInternalMethodKeyTag(), ad.isSkippable());

                // Apply global skippable override
                Object allAdsSkippableObject = ObjectStore.getInstance().get("AVIA.allAdsSkippable");
                if (allAdsSkippableObject != null && (boolean)allAdsSkippableObject) {
                    videoAd.setSkippable(getInternalMethodKeyTag(), true);
                }

                videoAd.setAdCreativeAdId(getInternalMethodKeyTag(), ad.getCreativeAdId());
                videoAd.setAdWrapperCreativeIds(getInternalMethodKeyTag(), ad.getAdWrapperCreativeIds());
                videoAd.setAdWrapperSystems(getInternalMethodKeyTag(), ad.getAdWrapperSystems());
                videoAd.setAdWrapperIds(getInternalMethodKeyTag(), ad.getAdWrapperIds());
                videoAd.setAdSystem(getInternalMethodKeyTag(), ad.getAdSystem());
                videoAd.setAdvertiserName(getInternalMethodKeyTag(), ad.getAdvertiserName());
                videoAd.setAdContentType(getInternalMethodKeyTag(), ad.getContentType());
                videoAd.setCreativeId(getInternalMethodKeyTag(), ad.getCreativeId());
                videoAd.setDealId(getInternalMethodKeyTag(), ad.getDealId());
                videoAd.setDescription(getInternalMethodKeyTag(), ad.getDescription());
                // Skippable ads get a 5000 ms skip offset; others use their full duration.
                videoAd.setSkipOffset(getInternalMethodKeyTag(), videoAd.isSkippable() ? 5000 : (int)videoAd.getDuration());
                videoAd.setHeight(getInternalMethodKeyTag(), ad.getHeight());
                videoAd.setSurveyUrl(getInternalMethodKeyTag(), ad.getSurveyUrl());
                videoAd.setTraffickingParameters(getInternalMethodKeyTag(), ad.getTraffickingParameters());
                videoAd.setWidth(getInternalMethodKeyTag(), ad.getWidth());
                videoAd.setLinear(getInternalMethodKeyTag(), ad.isLinear());

                setCompanionAds(ad, videoAd);
            } catch (Exception e) {
                PlaybackManager.getInstance().setWarning(playerId, "Ad Error", e.getMessage(), new PlaybackAssetAccessException("Ad Error", e), 37);
                videoAd = null;
            }
        }
        return videoAd;
    }

    /**
     * Set the companion ads, if needed.
     * @param ad IMA ad.
     * @param adInfo VideoAd receiving the companion ads.
     */
    private void setCompanionAds(Ad ad, VideoAd adInfo) {
        // Copies each SDK companion into the VideoAd; failures are logged in debug mode and do not
        // affect the ad.
        if (ad == null || adInfo == null) {
            return;
        }

        try {
            List<CompanionAd> companionAds = ad.getCompanionAds();
            if (companionAds != null) {
                for (CompanionAd companionAd : companionAds) {
                    adInfo.setCompanionAd(getInternalMethodKeyTag(), companionAd.getResourceValue(), companionAd.getApiFramework(), companionAd.getWidth(), companionAd.getHeight(), companionAd.getApiFramework());
                }

                if (UVPAPI.getInstance().isDebugMode()) {
                    for (VideoAd.CompanionAd companionAd : adInfo.getCompanionAds()) {
                        AviaLog.d("Companion Ad: " + companionAd);
                    }
                }
            }
        } catch (Exception e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e("Exception (162): " + e.getMessage());
            }
        }
    }

    /**
     * Reload stream at new location. This is used when a fallback URL is
     * specified.
     *
     * @param fallbackUrl Replacement video URL.
     * @param resourceConfiguration ResourceConfiguration object.
     */
    private void loadFallbackUrl(String fallbackUrl, ResourceConfiguration resourceConfiguration) {
        // Reloads VideoData from the configuration, tears down the SDK and clears overlays before
        // pointing playback at the fallback URL, with DRM type 0 and metadata 602 set to -1.
        this.videoData = resourceConfiguration.getVideoData();

        Util.stopRunnable(daiRunnable);
        daiRunnable = null;

        stopDAI();

        overlayList = null;

        adUiContainer = null;

        this.videoData.setContentUri(getInternalMethodKeyTag(), fallbackUrl);
        this.videoData.setContentType(getInternalMethodKeyTag(), Util.getContentType(fallbackUrl));
        this.videoData.getDrm().setType(getInternalMethodKeyTag(), 0);
        this.videoData.setMetadata(getInternalMethodKeyTag(), 602, -1L);

        // Restore DRM parameters, if needed
        if (resourceConfiguration.getMetadata(655) != null) {
            // For multi DRM
            switch ((int)resourceConfiguration.getMetadata(655)) {
                case 1:
                    this.videoData.getDrm().setType(getInternalMethodKeyTag(), 1);
                    break;

                case 2:
                    this.videoData.getDrm().setType(getInternalMethodKeyTag(), 2);
                    break;

                case 3:
                    this.videoData.getDrm().setType(getInternalMethodKeyTag(), 3);
                    break;
            }

            if (resourceConfiguration.getMetadata(656) != null) {
                Map<String, String> params = (Map<String, String>) resourceConfiguration.getMetadata(656);

                for (String key : params.keySet()) {
                    this.videoData.getDrm().addDRMParameter(key, params.get(key));
                }
            }

            if (resourceConfiguration.getMetadata(657) != null) {
                Map<String, String> headers = (Map<String, String>) resourceConfiguration.getMetadata(657);
                for (String key : headers.keySet()) {
                    this.videoData.getDrm().addDRMHeader(key, headers.get(key));
                }
            }
        } else if (resourceConfiguration.getMetadata(604) != null) {
            switch ((int) resourceConfiguration.getMetadata(604)) {
                case 1:
                    this.videoData.getDrm().setType(getInternalMethodKeyTag(), 1);
                    break;

                case 2:
                    this.videoData.getDrm().setType(getInternalMethodKeyTag(), 2);
                    break;

                case 3:
                    this.videoData.getDrm().setType(getInternalMethodKeyTag(), 3);
                    break;
            }

            if (resourceConfiguration.getMetadata(605) != null) {
                Map<String, String> params = (Map<String, String>) resourceConfiguration.getMetadata(605);

                for (String key : params.keySet()) {
                    this.videoData.getDrm().addDRMParameter(key, params.get(key));
                }
            }

            if (resourceConfiguration.getMetadata(606) != null) {
                Map<String, String> headers = (Map<String, String>) resourceConfiguration.getMetadata(606);
                for (String key : headers.keySet()) {
                    this.videoData.getDrm().addDRMHeader(key, headers.get(key));
                }
            }
        }

        // Metadata 903 is set to 1 here, whereas loadUrl sets 4 for DAI content.
        this.videoData.setMetadata(getInternalMethodKeyTag(), 903, 1);

        // The init event supplier returns the configuration this method received.
        UVPEvent initEvent = new UVPEvent(playerId, UVPEvent.EVENT_INIT);
        initEvent.setData(getInternalMethodKeyTag(), () -> {
            return resourceConfiguration;
        });
        Util.sendEventNotification(initEvent);

        // Reload content using normal load processes
        loadPlayer(playerId, this.videoData);

        // Set a marker that this player has already used the fallback URL
        ObjectStore.getInstance().put(Util.concatenate("AVIA.fallback_", playerId), true);
    }
}
