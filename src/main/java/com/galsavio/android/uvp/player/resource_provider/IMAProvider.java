/*
 * Connects the IMA SDK's client-side ad flow to the player's own playback stack. loadContent fills
 * the content VideoData on a worker thread and, when an ad tag is configured, posts
 * setupAdsLoader, which builds an ads request whose progress provider reads the shared player.
 * When the SDK asks, content is paused and each ad is loaded into the same player as its own
 * VideoData through the anonymous VideoAdPlayer; content is resumed afterwards. ImaEventListener
 * turns SDK events into UVPEvent notifications, while onEvent sends player events back to the
 * registered SDK callbacks. Shared flags (paused, adPlaying, inAd, contentStarted,
 * contentCompleted, adsDoneFlag) gate every path, and teardown goes through cleanupInternal from
 * stop, sendDone or adsDone.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UrlSubstition;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ExternalDownloaderVideoData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.resource_provider.dao.AbstractResourceProvider;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer;
import com.google.ads.interactivemedia.v3.api.FriendlyObstruction;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.impl.data.c;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*****************************************************************************
 * Resource provider for google ima
 *
 * ******************************/
public final class IMAProvider extends AbstractResourceProvider {
    /**
     * Prefix handed to the URL substitution step in loadAds, alongside the configuration and the
     * ad tag parameters, when the ad tag URL is expanded.
     */
    public static final String CUSTOM_ADSERVER_DATA_PREFIX = "ima.ad_";
    /**
     * Key, value and message key of the map carried by a LOG ad event; the LOG branch of onAdEvent
     * compares against the same strings to spot ad playback errors.
     */
    private static final String AD_EVENT_LOG_TYPE_FIELD = "type";
    private static final String AD_EVENT_LOG_TYPE_FIELD_VALUE = "adPlayError";
    private static final String AD_EVENT_LOG_MESSAGE_FIELD = "errorMessage";
    private static final boolean COMPANION_ADS = false;
    /**
     * Passed to setEnablePreloading on the rendering settings built in setupAdsLoader.
     */
    private static final boolean AD_PRELOAD = true;
    private static final String TAG = "com.galsavio.android.uvp.player.resource_provider.IMAProvider";

    /**
     * Container the SDK draws its ad UI into, wrapping adUiContainer and the VideoAdPlayer;
     * cleanupInternal unregisters its friendly obstructions when OMID is on and then drops it.
     */
    private AdDisplayContainer adDisplayContainer;

    /**
     * Media info of the ad the SDK last asked to pause or play; onEvent passes it to every
     * callback for play, end, progress, pause, resume and volume notices.
     */
    private AdMediaInfo adMediaInfo;

    /**
     * VideoData built in playAd for the ad creative and loaded into the shared player;
     * getVideoProgress reads it while adPlaying, and stopAd and adsDone clear it.
     */
    private VideoPlayer.VideoData adVideoData = null;

    /**
     * Created in setupAdsLoader; adjustBitrate writes its bitrate, and it is passed to
     * AdsManager.init when present, otherwise init() runs with no arguments.
     */
    private AdsRenderingSettings adsRenderingSettings = null;
    private ImaSdkFactory imaFactory;
    private AdsLoader imaAdsLoader;
    /**
     * Set only by onAdsManagerLoaded; stays null until the SDK answers the ads request and becomes
     * null again once the cleanup runnable has run.
     */
    private AdsManager imaAdsManager = null;
    private ImaSdkSettings settings;
    /**
     * Last progress computed by getVideoProgress, reused for calls made within 500 ms of
     * videoProgressUpdateTime.
     */
    private VideoProgressUpdate videoProgressUpdate;

    /**
     * Callbacks the SDK registers through addCallback; final so that the anonymous player, onEvent
     * and cleanupInternal all iterate the same list.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>();

    /**
     * Content VideoData taken from the configuration in loadContent; resumeContent loads it back
     * into the player after each ad break, and stop sets it to null.
     */
    private VideoPlayer.VideoData contentVideoData;
    private ViewGroup adUiContainer;

    private String playerId;
    private VideoAd videoAd;
    private VideoAdPlayer videoAdPlayer;

    /**
     * Content position saved by pauseContent so resumeContent can restart there; -1 until the
     * first pause and set to 0 after each resume, so a position above zero always means a pending
     * restart point.
     */
    private long pausePosition = -1;

    /**
     * True from playAd until stopAd, skipAd, an ad end event or an ad error in ad-only mode; it
     * picks which VideoData getVideoProgress reads.
     */
    private boolean adPlaying = false;
    /**
     * Set once in adsDone and never cleared; after that onEvent ignores every event, pauseContent
     * does nothing and stopAd no longer stops the player.
     */
    private boolean adsDoneFlag;

    private boolean paused = false;
    /**
     * Whether loaded media starts by itself; loadContent reads it from configuration or a pending
     * play request, and onAdsManagerLoaded keeps the provider paused when it is false.
     */
    private boolean autoPlayFlag = true;

    /**
     * True when the content arrives with a positive value under metadata key 602; the next playAd
     * then discards that ad break and resumes content instead of playing the ad.
     */
    private boolean skipAd;

    /**
     * Current SDK Ad, set on LOADED and STARTED, exposed to synthetic click events and cleared by
     * adsDone and resumeContent.
     */
    private Ad ad = null;
    private String streamId = null;
    private boolean liveFlag = false;
    private boolean contentStarted = false;
    private boolean contentCompleted = false;
    /**
     * Whether the VideoData last passed to loadPlayer was an ad; loadPlayer compares it with the
     * new data to detect entering or leaving an ad pod.
     */
    private boolean inAd = false;
    private boolean inAdPod = false;
    /**
     * adOnlyFlag is set when the content has no URI, so finishing the ads finishes playback;
     * contentOnlyFlag is set when no ad tag is configured.
     */
    private boolean adOnlyFlag = false;
    private boolean contentOnlyFlag = false;

    /**
     * Guards the single EVENT_LOAD end notification, which can come from the content-only path,
     * the platform path with no URI or onAdsManagerLoaded, whichever runs first.
     */
    private boolean loadEndSent = false;
    /**
     * Set on the LOADED ad event and cleared in playAd; resumeContent credits ads skipped over by
     * a seek only while it is set.
     */
    private boolean adLoadedFlag = false;
    private String adUriStr = null;
    private boolean offlineFlag = false;

    /**
     * Wall-clock time of the last computed progress; -1 forces the first call to compute a fresh
     * value.
     */
    private long videoProgressUpdateTime = -1;
    /**
     * Worker running loadContent's Runnable; stop interrupts it and the Runnable clears it in its
     * finally block.
     */
    private CustomThread contentLoadThread = null;
    /**
     * Ensures AdsManager.init runs once, either in onAdsManagerLoaded when not paused or later in
     * resume.
     */
    private boolean adsManagerInitFlag = false;

    /**
     * Read from configuration metadata key 630; when set, overlay views are registered as friendly
     * obstructions and unregistered on cleanup or replaceOverlays.
     */
    private boolean enableOMIDFlag = false;
    /**
     * Kept so cleanupInternal can detach the content progress provider from the request.
     */
    private AdsRequest request = null;

    /**
     * Last content position in ms reported by getVideoProgress while content was known; playAd
     * treats exactly 0 as not yet started, which is how a preroll is detected.
     */
    private float contentTime = 0;

    /**
     * Ad pod entries built from the AdsManager cue points, or a single synthetic preroll from
     * playAd; also consulted by seekTo and disableAdPostroll.
     */
    private List<VideoAd> adPodList = null;
    private List<View> overlayList = null;
    /**
     * Set once modifyAdPodTypes has run with a positive duration, so progress events stop
     * reclassifying pods; onAdsManagerLoaded clears it for a new manager.
     */
    private boolean adPodsAdjusted = false;
    /**
     * Set after resumeContent first loads content; live error reloads in onEvent happen only after
     * it is set.
     */
    private boolean playbackStartedFlag = false;
    private String preloadUrl = null;
    /**
     * Content duration cached by the first progress event that finds it non-zero; 0 means not yet
     * known.
     */
    private long duration = 0;
    /**
     * Handle of the posted setupAdsLoader runnable so stop can cancel it before it runs.
     */
    private Util.PostRunnable imaRunnable = null;

    /**
     * Pod index of the ad being played, copied from videoAd in playAd; used to credit a pod once
     * videoAd has been cleared by COMPLETED.
     */
    private int currentAdPod = -1;

    /**
     * Last content duration read outside an ad pod; getContentDuration returns it unchanged while
     * a pod plays.
     */
    private long contentDuration = 0;

    /**
     * Single listener instance so the same object can be added to and removed from both the loader
     * and the manager.
     */
    private final ImaEventListener listener = new ImaEventListener();

    /**
     * Event types subscribed in loadContent and start and unsubscribed in stop; the same list on
     * both sides keeps the subscription symmetric.
     */
    private final List<Integer> eventTypeList = Arrays.asList(4, 34, 10, 9, 1, 24, 2, 12, 6);

    /**
     * The SDK polls this for content time; it gets VIDEO_TIME_NOT_READY while the provider is
     * paused or the player is backgrounded, and the shared progress computation otherwise.
     */
    private final ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
        @Override
        public VideoProgressUpdate getContentProgress() {
            if (getPaused(IMAProvider.this) || Util.isBackgrounded(getPlayerId(IMAProvider.this))) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            } else {
                return fetchVideoProgress(IMAProvider.this);
            }
        }
    };

    /**
     * The static accessors below give the anonymous VideoAdPlayer, the load Runnable and
     * ImaEventListener read and write access to private fields; they do no checks and take no
     * lock.
     */
    static boolean getLoadEndSent(IMAProvider provider) {
        return provider.loadEndSent;
    }

    static boolean getPaused(IMAProvider provider) {
        return provider.paused;
    }

    static String getPlayerId(IMAProvider provider) {
        return provider.playerId;
    }

    static String getPreloadUrl(IMAProvider provider) {
        return provider.preloadUrl;
    }

    static boolean getSkipAd(IMAProvider provider) {
        return provider.skipAd;
    }

    static VideoAd getVideoAd(IMAProvider provider) {
        return provider.videoAd;
    }

    static void setAd(IMAProvider provider, Ad ad) {
        provider.ad = ad;
    }

    static void setAdLoadedFlag(IMAProvider provider, boolean value) {
        provider.adLoadedFlag = value;
    }

    static void setAdMediaInfo(IMAProvider provider, AdMediaInfo adMediaInfo) {
        provider.adMediaInfo = adMediaInfo;
    }

    static void setAdOnlyFlag(IMAProvider provider, boolean value) {
        provider.adOnlyFlag = value;
    }

    static void setAdPlaying(IMAProvider provider, boolean value) {
        provider.adPlaying = value;
    }

    /**
     * Stores the list reference as given; playAd and onAdsManagerLoaded add entries to it
     * afterwards and hand the same list to the content VideoData.
     */
    static void setAdPodList(IMAProvider provider, List list) {
        provider.adPodList = list;
    }

    static void setAdPodsAdjusted(IMAProvider provider, boolean value) {
        provider.adPodsAdjusted = value;
    }

    static void setAdUriStr(IMAProvider provider, String value) {
        provider.adUriStr = value;
    }

    static void setAdVideoData(IMAProvider provider, VideoPlayer.VideoData videoData) {
        provider.adVideoData = videoData;
    }

    static void setAdsManagerInitFlag(IMAProvider provider, boolean value) {
        provider.adsManagerInitFlag = value;
    }

    static void setAutoPlayFlag(IMAProvider provider, boolean value) {
        provider.autoPlayFlag = value;
    }

    /**
     * Called with null from the load Runnable's finally block so stop does not interrupt a
     * finished worker.
     */
    static void setContentLoadThread(IMAProvider provider, CustomThread customThread) {
        provider.contentLoadThread = customThread;
    }

    static void setContentOnlyFlag(IMAProvider provider, boolean value) {
        provider.contentOnlyFlag = value;
    }

    static void setContentStarted(IMAProvider provider, boolean value) {
        provider.contentStarted = value;
    }

    static void setContentVideoData(IMAProvider provider, VideoPlayer.VideoData videoData) {
        provider.contentVideoData = videoData;
    }

    static void setCurrentAdPod(IMAProvider provider, int value) {
        provider.currentAdPod = value;
    }

    static void setImaAdsManager(IMAProvider provider, AdsManager adsManager) {
        provider.imaAdsManager = adsManager;
    }

    static void setLoadEndSent(IMAProvider provider, boolean value) {
        provider.loadEndSent = value;
    }

    static void setOfflineFlag(IMAProvider provider, boolean value) {
        provider.offlineFlag = value;
    }

    static void setPaused(IMAProvider provider, boolean value) {
        provider.paused = value;
    }

    static void setPreloadUrl(IMAProvider provider, String value) {
        provider.preloadUrl = value;
    }

    /**
     * Runs on ALL_ADS_COMPLETED. Ad state is cleared first so later progress polls and playAd see
     * no ad. With no loader nothing more happens. Otherwise an ad-only session or one whose
     * content already finished ends here with pod credit and done events; for an earlier break,
     * content keeps playing and only the ads list is marked played and the SDK objects released.
     */
    private void adsDone() {
        this.adVideoData = null;
        this.preloadUrl = null;
        this.ad = null;
        this.adsDoneFlag = true;
        if (this.imaAdsLoader != null) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d("Ads Done");
            }
            try {
                // Only these two cases end playback; after a preroll or midroll, content is still
                // running and must not receive a done event.
                if (this.adOnlyFlag || this.contentCompleted) {
                    // The ad player is torn down and captions cleared before the pod credit so no
                    // ad frames or captions remain once the done notifications go out.
                    Util.destroy(this.playerId, false);
                    Util.clearCaptions(this.playerId);
                    Util.incrementAdPodCount(this.playerId);
                    UVPEvent uvpEvent = new UVPEvent(this.playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED);
                    // The pod is taken when the event is built, falling back to the pod recorded
                    // in playAd once the current ad is cleared.
                    int pod = this.videoAd != null ? this.videoAd.getPod() : this.currentAdPod;
                    uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> pod);
                    Util.sendEventNotification(uvpEvent);
                    Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_END));
                    this.inAd = false;
                    this.inAdPod = false;
                    sendDone();
                }
                // Every ad known to the API is marked played, so isCloseToCuePoint, seekTo and
                // resumeContent no longer treat any cue point as pending.
                List<VideoAd> ads = UVPAPI.getInstance().getAds(this.playerId);
                if (ads != null && ads.size() > 0) {
                    for (VideoAd videoAd : ads) {
                        videoAd.setPlayed(Util.getInternalMethodKeyTag(), true);
                    }
                }
                // Passing false leaves contentCompleted untouched, so a midroll-only ending does
                // not look like content completion; in the done case sendDone has already run its
                // own cleanup.
                cleanupInternal(false);
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("Exception (76): ", e.getMessage()));
                }
            }
        }
    }

    static void setSkipAd(IMAProvider provider, boolean value) {
        provider.skipAd = value;
    }

    static void setStreamId(IMAProvider provider, String value) {
        provider.streamId = value;
    }

    /**
     * Synchronized on the provider, the same monitor pause, resume and onAdsManagerLoaded use.
     * Acts only when both loader and manager exist: callbacks are told content is complete,
     * listeners and obstructions are detached, and destroy and release are posted. Any failure on
     * this path drops the loader, manager and factory and reports a load error.
     */
    private synchronized void cleanupInternal(boolean markCompleted) {
        try {
            if (!(this.imaAdsLoader == null || this.imaAdsManager == null)) {
                // Each SDK callback hears about the end of content before listeners are removed.
                for (VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback : this.adCallbacks) {
                    videoAdPlayerCallback.onContentComplete();
                }
                if (markCompleted) {
                    this.contentCompleted = true;
                }
                // Listeners are removed before destroy so no late SDK event reaches this provider
                // once teardown has started.
                this.imaAdsLoader.removeAdErrorListener(this.listener);
                this.imaAdsLoader.removeAdsLoadedListener(this.listener);
                this.imaAdsManager.removeAdErrorListener(this.listener);
                this.imaAdsManager.removeAdEventListener(this.listener);
                if (this.adDisplayContainer != null) {
                    if (this.enableOMIDFlag) {
                        this.adDisplayContainer.unregisterAllFriendlyObstructions();
                    }
                    this.adDisplayContainer = null;
                }
                if (this.request != null) {
                    this.request.setContentProgressProvider(null);
                }
                // Destroy and release run in a posted runnable; the finally block nulls both
                // fields even when destroy throws, so later calls see no manager.
                Util.postRunnable(() -> {
                    try {
                        if (this.imaAdsManager != null) {
                            this.imaAdsManager.destroy();
                        }
                        if (this.imaAdsLoader != null) {
                            this.imaAdsLoader.release();
                        }
                    } catch (Exception e) {
                        // A failure while destroying is only a warning, since the fields are
                        // cleared regardless.
                        PlaybackManager.getInstance().setWarning(this.playerId, "Resource Provider Pause/Resume Error", e.getMessage(), new ResourceProviderException(e.getMessage(), e), 22);
                    } finally {
                        this.imaAdsManager = null;
                        this.imaAdsLoader = null;
                    }
                }, true);
            }
        } catch (Exception e) {
            this.imaAdsLoader = null;
            this.imaAdsManager = null;
            this.imaFactory = null;
            PlaybackManager.getInstance().setException(this.playerId, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 22);
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e(Util.concatenate("Exception (85): ", e.getMessage()));
            }
        }
    }

    /**
     * Adapter the SDK drives to play ads: instead of rendering itself, it loads each ad URL into
     * the shared player through loadPlayer and reads progress and volume back from the player API.
     */
    private VideoAdPlayer createVideoAdPlayer() {
        return new VideoAdPlayer() {
            // Callbacks land in the provider's shared list, which onEvent, loadAd and
            // cleanupInternal iterate.
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                IMAProvider.getAdCallbacks(IMAProvider.this).add(videoAdPlayerCallback);
            }

            // Same gating as the content progress provider: not ready while paused or
            // backgrounded, otherwise the shared computation, which reports the ad branch while
            // adPlaying.
            public VideoProgressUpdate getAdProgress() {
                if (IMAProvider.getPaused(IMAProvider.this) || Util.isBackgrounded(IMAProvider.getPlayerId(IMAProvider.this))) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return fetchVideoProgress(IMAProvider.this);
            }

            // Reports 0 when the player is muted and the player's volume otherwise; if the API
            // throws, the value gathered so far, 0 at the start, is returned.
            public int getVolume() {
                int volume = 0;
                try {
                    if (!UVPAPI.getInstance().isMuted(IMAProvider.getPlayerId(IMAProvider.this))) {
                        volume = UVPAPI.getInstance().getVolume(IMAProvider.getPlayerId(IMAProvider.this));
                    }
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d(Util.concatenate("IMA Player Volume: ", Integer.valueOf(volume)));
                    }
                    return volume;
                } catch (UVPAPIException e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d(Util.concatenate("IMA Player Volume: ", Integer.valueOf(volume)));
                    }
                    return volume;
                }
            }

            // Only records the URL as preloadUrl and tells every callback at once that the media
            // is loaded; nothing is fetched here. Null media info or a null URL produces no
            // callback.
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                if (adMediaInfo != null && adMediaInfo.getUrl() != null) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d(Util.concatenate("IMA: loadAd"));
                    }
                    IMAProvider.setPreloadUrl(IMAProvider.this, adMediaInfo.getUrl());
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : (List<VideoAdPlayer.VideoAdPlayerCallback>) IMAProvider.getAdCallbacks(IMAProvider.this)) {
                        callback.onLoaded(adMediaInfo);
                    }
                }
            }

            // Only the media info is recorded; pausing itself reaches the SDK through player user
            // events handled in onEvent.
            public void pauseAd(AdMediaInfo adMediaInfo) {
                IMAProvider.setAdMediaInfo(IMAProvider.this, adMediaInfo);
            }

            // With a context present, either discards the break when skipAd is set or builds an ad
            // VideoData from the content's settings and loads it into the shared player. Without a
            // context the call is ignored apart from storing the media info.
            public void playAd(AdMediaInfo adMediaInfo) {
                IMAProvider.setAdMediaInfo(IMAProvider.this, adMediaInfo);
                Context context = Util.getContext(IMAProvider.getPlayerId(IMAProvider.this));
                if (context != null) {
                    // The skip flag is consumed once; the break is discarded and content restarts
                    // with contentStarted reset so resumeContent does not return early.
                    if (IMAProvider.getSkipAd(IMAProvider.this)) {
                        IMAProvider.setSkipAd(IMAProvider.this, false);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.d("Skipping Ad");
                        }
                        if (IMAProvider.getImaAdsManager(IMAProvider.this) != null) {
                            IMAProvider.getImaAdsManager(IMAProvider.this).discardAdBreak();
                        }
                        IMAProvider.setContentStarted(IMAProvider.this, false);
                        IMAProvider.invokeResumeContent(IMAProvider.this);
                    } else if (IMAProvider.getAdMediaInfo(IMAProvider.this) != null && IMAProvider.getAdMediaInfo(IMAProvider.this).getUrl() != null) {
                        // Debug-only check that the URL the SDK plays matches the one it asked to
                        // load.
                        if (UVPAPI.getInstance().isDebugMode() && IMAProvider.getPreloadUrl(IMAProvider.this) != null && adMediaInfo != null && !adMediaInfo.getUrl().equals(IMAProvider.getPreloadUrl(IMAProvider.this))) {
                            AviaLog.d(Util.concatenate("Mismatch in Ad Load/Ad Play Urls: ", IMAProvider.getPreloadUrl(IMAProvider.this), " / ", adMediaInfo.getUrl()));
                        }
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.d(Util.concatenate("IMA: Ad Media URI: ", IMAProvider.getAdMediaInfo(IMAProvider.this).getUrl()));
                        }
                        IMAProvider.setAdUriStr(IMAProvider.this, IMAProvider.getAdMediaInfo(IMAProvider.this).getUrl());
                        // Cleared so resumeContent does not credit seek-skipped ads until the next
                        // LOADED event.
                        IMAProvider.setAdLoadedFlag(IMAProvider.this, false);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.d(Util.concatenate("IMA: playAd"));
                        }
                        try {
                            // Set before the player loads so getVideoProgress and onEvent treat
                            // the coming playback as an ad.
                            IMAProvider.setAdPlaying(IMAProvider.this, true);
                            // The ad loads with -1 here, while resumeContent later passes the
                            // saved content position through the same call.
                            Util.setPlayerPosition(IMAProvider.getPlayerId(IMAProvider.this), -1);
                            IMAProvider.setAdVideoData(IMAProvider.this, new VideoPlayer.VideoData(IMAProvider.getContentVideoData(IMAProvider.this).getResourceId()));
                            if (IMAProvider.getContentVideoData(IMAProvider.this) != null) {
                                List<VideoAd> adList = IMAProvider.getContentVideoData(IMAProvider.this).getAdList();
                                boolean addPreroll = false;
                                // A synthetic preroll entry is created only when content time is
                                // still exactly 0. Example: no ad list and contentTime 0 give a
                                // new list with VideoAd(0, 0, -1) typed 101, attached to the
                                // content data; a non-empty list or any recorded content time
                                // skips this.
                                if (adList == null && IMAProvider.getContentTime(IMAProvider.this) == 0.0f) {
                                    addPreroll = true;
                                    IMAProvider.setAdPodList(IMAProvider.this, new ArrayList());
                                } else if (adList != null && adList.size() == 0 && IMAProvider.getContentTime(IMAProvider.this) == 0.0f) {
                                    addPreroll = true;
                                }
                                if (addPreroll) {
                                    VideoAd videoAd = new VideoAd(0, (long) IMAProvider.getContentTime(IMAProvider.this), -1);
                                    videoAd.setAdPodType(Util.getInternalMethodKeyTag(), 101);
                                    IMAProvider.getAdPodList(IMAProvider.this).add(videoAd);
                                    IMAProvider.getContentVideoData(IMAProvider.this).setAdList(Util.getInternalMethodKeyTag(), IMAProvider.getAdPodList(IMAProvider.this));
                                }
                                // Pod index of the ad set on LOADED; kept for crediting after
                                // COMPLETED clears videoAd.
                                IMAProvider.setCurrentAdPod(IMAProvider.this, IMAProvider.getVideoAd(IMAProvider.this).getPod());
                                IMAProvider.getAdVideoData(IMAProvider.this).setLocalAssetFlag(URLUtil.isFileUrl(IMAProvider.getAdUriStr(IMAProvider.this)));
                                // Redirects are followed before the content type is derived, so
                                // the type reflects the final URI rather than the tag's URL.
                                IMAProvider.getAdVideoData(IMAProvider.this).setContentUri(Util.getInternalMethodKeyTag(), Util.followRedirects(IMAProvider.getPlayerId(IMAProvider.this), context, IMAProvider.getAdUriStr(IMAProvider.this)));
                                IMAProvider.getAdVideoData(IMAProvider.this).setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(IMAProvider.getAdVideoData(IMAProvider.this).getContentUri()));
                                IMAProvider.getAdVideoData(IMAProvider.this).setContentExternalId(Util.getInternalMethodKeyTag(), IMAProvider.getContentVideoData(IMAProvider.this).getContentExternalId());
                                IMAProvider.getAdVideoData(IMAProvider.this).setAdFlag(Util.getInternalMethodKeyTag(), true);
                                IMAProvider.getAdVideoData(IMAProvider.this).setVideoAd(Util.getInternalMethodKeyTag(), IMAProvider.getVideoAd(IMAProvider.this));
                                IMAProvider.getAdVideoData(IMAProvider.this).setTitle(IMAProvider.getVideoAd(IMAProvider.this).getTitle());
                                // The ad data is tagged like content data under key 903, labelled
                                // with key 400 as "AD", and copies key 202 from the content data.
                                IMAProvider.getAdVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 903, 3);
                                IMAProvider.getAdVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");
                                IMAProvider.getAdVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 202, IMAProvider.getContentVideoData(IMAProvider.this).getMetadata(Integer.valueOf(202)));
                                // Bitrate hints come from the content so the ad starts at
                                // comparable quality settings.
                                IMAProvider.getAdVideoData(IMAProvider.this).setStartBitrate(IMAProvider.getContentVideoData(IMAProvider.this).getStartBitrate());
                                IMAProvider.getAdVideoData(IMAProvider.this).setMaxBitrate(IMAProvider.getContentVideoData(IMAProvider.this).getMaxBitrate());
                                IMAProvider.getAdVideoData(IMAProvider.this).setCurrentBitrate(IMAProvider.getContentVideoData(IMAProvider.this).getCurrentBitrate());
                                VideoPlayer.VideoData.DRM drm = IMAProvider.getAdVideoData(IMAProvider.this).getDrm();
                                // Content DRM type is inherited only when the ad's content type is
                                // 0; any other type sets DRM type 0. The DRM URI, every parameter
                                // and every header are always copied from the content.
                                if (IMAProvider.getAdVideoData(IMAProvider.this).getContentType() == 0) {
                                    drm.setType(Util.getInternalMethodKeyTag(), IMAProvider.getContentVideoData(IMAProvider.this).getDrm().getType());
                                } else {
                                    drm.setType(Util.getInternalMethodKeyTag(), 0);
                                }
                                drm.setUri(Util.getInternalMethodKeyTag(), IMAProvider.getContentVideoData(IMAProvider.this).getDrm().getUri());
                                VideoPlayer.VideoData.DRM contentDrm = IMAProvider.getContentVideoData(IMAProvider.this).getDrm();
                                for (String key : contentDrm.getDrmParameters().keySet()) {
                                    drm.addDRMParameter(key, contentDrm.getDrmParameters().get(key));
                                }
                                for (String key : contentDrm.getDrmHeaders().keySet()) {
                                    drm.addDRMHeader(key, contentDrm.getDrmHeaders().get(key));
                                }
                            }
                            // loadPlayer sees the ad flag and, if the previous data was content,
                            // emits the pod start event before starting the player.
                            IMAProvider.startLoadPlayer(IMAProvider.this, IMAProvider.getPlayerId(IMAProvider.this), IMAProvider.getAdVideoData(IMAProvider.this));
                        } catch (Exception e) {
                            PlaybackManager.getInstance().setWarning(IMAProvider.getPlayerId(IMAProvider.this), "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException("Resource Provider Load Error", e), 37);
                            if (UVPAPI.getInstance().isDebugMode()) {
                                AviaLog.e(Util.concatenate("Exception (90): ", e.getMessage()));
                            }
                        }
                    }
                }
            }

            public void release() {
            }

            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                IMAProvider.getAdCallbacks(IMAProvider.this).remove(videoAdPlayerCallback);
            }

            // The player is stopped and destroyed only while an ad is playing and ads are not
            // done, so a late stop after ALL_ADS_COMPLETED leaves resumed content alone;
            // preloadUrl is cleared in every case.
            public void stopAd(AdMediaInfo adMediaInfo) {
                if (IMAProvider.getAdPlaying(IMAProvider.this) && !IMAProvider.getAdsDoneFlag(IMAProvider.this)) {
                    IMAProvider.setAdPlaying(IMAProvider.this, false);
                    try {
                        UVPAPI.getInstance().stop(IMAProvider.getPlayerId(IMAProvider.this), false);
                        Util.destroy(IMAProvider.getPlayerId(IMAProvider.this), false);
                        // The ad data is dropped only when content data also exists.
                        if (!(IMAProvider.getAdVideoData(IMAProvider.this) == null || IMAProvider.getContentVideoData(IMAProvider.this) == null)) {
                            IMAProvider.setAdVideoData(IMAProvider.this, null);
                        }
                    } catch (Exception e) {
                        PlaybackManager.getInstance().setException(IMAProvider.getPlayerId(IMAProvider.this), "Playback Error", e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 37);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.e(Util.concatenate("Exception (91): ", e.getMessage()));
                        }
                    }
                }
                IMAProvider.setPreloadUrl(IMAProvider.this, null);
            }
        };
    }

    static void setVideoAd(IMAProvider provider, VideoAd videoAd) {
        provider.videoAd = videoAd;
    }

    static void invokeAdsDone(IMAProvider provider) {
        provider.adsDone();
    }

    static Ad fetchCurrentAd(IMAProvider provider) {
        return provider.getCurrentAd();
    }

    static Ad getAd(IMAProvider provider) {
        return provider.ad;
    }

    /**
     * Static bridge so the progress provider and VideoAdPlayer can reach the private progress
     * computation.
     */
    static VideoProgressUpdate fetchVideoProgress(IMAProvider provider) {
        return provider.getVideoProgress();
    }

    private Ad getCurrentAd() {
        return this.ad;
    }

    /**
     * Shared progress source for ads and content. Reports NOT_READY with no data at all; otherwise
     * a value younger than 500 ms is reused as stored. Fresh values need metadata keys 605 and 602
     * on the active data and a positive player duration, and add 500 ms to the position: player at
     * 12,000 of 30,000 reports 12,500/30,000. Live content reports 0/0.
     */
    private VideoProgressUpdate getVideoProgress() {
        VideoProgressUpdate notReady = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        if (this.adVideoData == null && this.contentVideoData == null) {
            return notReady;
        }
        // value reported when anything below fails
        VideoProgressUpdate result = notReady;
        try {
            VideoProgressUpdate progress = notReady;
            if (!this.paused) {
                // The cached value skips the substitution at the end, so a cached NOT_READY is
                // returned unchanged.
                if (System.currentTimeMillis() - this.videoProgressUpdateTime < 500) {
                    return this.videoProgressUpdate;
                }
                boolean adPosition = false;
                boolean contentPosition = false;
                boolean contentProgressKnown = false;
                // Picks the ad branch only when an ad is playing and its data exists; the content
                // branch is the reverse, so a playing ad with no data leaves progress not ready.
                if (this.adPlaying && this.adVideoData != null) {
                    VideoPlayer.VideoData videoData = this.adVideoData;
                    if (videoData.getAdFlag()) {
                        this.adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");
                        if (this.adVideoData.getMetadata(Integer.valueOf(605)) != null && this.adVideoData.getMetadata(Integer.valueOf(602)) != null) {
                            long duration = -1;
                            long position = -1;
                            VideoPlayer player = Util.getPlayer(this.playerId);
                            if (player != null) {
                                duration = player.getDuration();
                                // 500 ms is added to the raw position before it is reported.
                                position = player.getCurrentPosition() + 500;
                            }
                            // A non-positive duration, or no player, keeps progress at NOT_READY.
                            if (duration > 0) {
                                progress = new VideoProgressUpdate(position, duration);
                            }
                            adPosition = true;
                        }
                    }
                } else if (!this.adPlaying && this.contentVideoData != null) {
                    VideoPlayer.VideoData videoData = this.contentVideoData;
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");
                    if (this.contentVideoData.getMetadata(Integer.valueOf(605)) != null && this.contentVideoData.getMetadata(Integer.valueOf(602)) != null) {
                        // Live content reports 0/0 and does not mark content progress as known, so
                        // contentTime keeps its earlier value.
                        if (this.contentVideoData.getLiveFlag()) {
                            progress = new VideoProgressUpdate(0, 0);
                        } else {
                            long duration = -1;
                            long position = -1;
                            VideoPlayer player = Util.getPlayer(this.playerId);
                            if (player != null) {
                                duration = player.getDuration();
                                position = player.getCurrentPosition() + 500;
                            }
                            if (duration > 0) {
                                progress = new VideoProgressUpdate(position, duration);
                                contentProgressKnown = true;
                            }
                        }
                        contentPosition = true;
                    }
                }
                result = progress;
                // Only real VOD content progress updates contentTime, which playAd uses to decide
                // whether an ad is a preroll.
                if (contentProgressKnown) {
                    this.contentTime = (float) progress.getCurrentTimeMs();
                }
                if (UVPAPI.getInstance().isDebugMode()) {
                    if (adPosition) {
                        AviaLog.d(Util.concatenate("IMA: Ad Position: ", Long.valueOf(progress.getCurrentTimeMs()), "/", Long.valueOf(progress.getDurationMs())));
                    } else if (contentPosition) {
                        AviaLog.d(Util.concatenate("IMA: Content Position: ", Long.valueOf(progress.getCurrentTimeMs()), "/", Long.valueOf(progress.getDurationMs())));
                    }
                }
                // The cache is refreshed even when the value is not ready, so NOT_READY is also
                // reused for 500 ms.
                this.videoProgressUpdate = progress;
                this.videoProgressUpdateTime = System.currentTimeMillis();
            }
            result = progress;
            // A value equal to NOT_READY is replaced by 1/0 before returning; this also covers the
            // paused path, which leaves progress at NOT_READY.
            if (progress.getCurrentTimeMs() == notReady.getCurrentTimeMs() && progress.getDurationMs() == notReady.getDurationMs()) {
                result = new VideoProgressUpdate(1, 0);
            }
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d(Util.concatenate("IMA Progress: ", Long.valueOf(result.getCurrentTimeMs()), "/", Long.valueOf(result.getDurationMs())));
            }
            return result;
        } catch (Exception e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d(Util.concatenate("IMA Progress: ", e.getMessage(), ", ", Long.valueOf(result.getCurrentTimeMs()), "/", Long.valueOf(result.getDurationMs())));
            }
            return result;
        }
    }

    static List getAdCallbacks(IMAProvider provider) {
        return provider.adCallbacks;
    }

    static void startLoadAds(IMAProvider provider, String id, ResourceConfiguration resourceConfiguration, VideoPlayer.VideoData videoData) {
        provider.loadAds(id, resourceConfiguration, videoData);
    }

    static AdMediaInfo getAdMediaInfo(IMAProvider provider) {
        return provider.adMediaInfo;
    }

    static void startLoadPlayer(IMAProvider provider, String id, VideoPlayer.VideoData videoData) {
        provider.loadPlayer(id, videoData);
    }

    /**
     * True when any unplayed ad starts within 1000 ms of the position. Example: position 59,400
     * and an unplayed ad at 60,000 differ by 600, so true; played ads, a null list or an API error
     * give false.
     */
    private boolean isCloseToCuePoint(long position) {
        try {
            List<VideoAd> ads = UVPAPI.getInstance().getAds(this.playerId);
            if (ads != null) {
                for (VideoAd videoAd : ads) {
                    if (!videoAd.isPlayed() && Math.abs(position - videoAd.getStartTime()) <= 1000) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (UVPAPIException e) {
            return false;
        }
    }

    static boolean getAdOnlyFlag(IMAProvider provider) {
        return provider.adOnlyFlag;
    }

    static void invokePauseContent(IMAProvider provider) {
        provider.pauseContent();
    }

    static boolean getAdPlaying(IMAProvider provider) {
        return provider.adPlaying;
    }

    static void invokeResumeContent(IMAProvider provider) {
        provider.resumeContent();
    }

    static List getAdPodList(IMAProvider provider) {
        return provider.adPodList;
    }

    static void invokeSendDone(IMAProvider provider) {
        provider.sendDone();
    }

    /**
     * Runs on the posted runnable from loadAds. The first block configures settings, container,
     * obstructions, rendering settings and the request; the second creates the loader and requests
     * ads, with results arriving in onAdsManagerLoaded or onAdError. A failure in the first block
     * is reported, but the second still runs whenever a factory was obtained.
     */
    private void setupAdsLoader(ResourceConfiguration configuration, String id, String adTagUrl, Context context) {
        try {
            this.imaFactory = ImaSdkFactory.getInstance();
            this.settings = this.imaFactory.createImaSdkSettings();
            this.settings.setDebugMode(UVPAPI.getInstance().isDebugMode());
            this.settings.setPlayerType("AVIA_Player");
            this.settings.setPlayerVersion(UVPAPI.getVersion().toLowerCase());
            this.settings.setAutoPlayAdBreaks(true);
            this.settings.setLanguage(Util.getDefaultLanguageCode());
            // Metadata key 630 must hold a Boolean; a null unboxes with an exception that lands in
            // the catch as a load error.
            this.enableOMIDFlag = (Boolean) configuration.getMetadata(Integer.valueOf(630));
            // Redirect limit from the object store, default 3. It is only raised: an SDK limit of
            // 4 with a stored 3 stays 4, a stored 6 makes it 6.
            Object maxRedirectsObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxRedirects_", id));
            int maxRedirects;
            if (maxRedirectsObj != null) {
                maxRedirects = (Integer) maxRedirectsObj;
            } else {
                maxRedirects = 3;
            }
            if (this.settings.getMaxRedirects() < maxRedirects) {
                this.settings.setMaxRedirects(maxRedirects);
            }
            this.settings.setRestrictToCustomPlayer(false);
            this.adUiContainer = Util.getAdUiContainer(id, configuration);
            configuration.setMetadata(631, null);
            // The VideoAdPlayer has to exist first because the display container is built around
            // it.
            this.videoAdPlayer = createVideoAdPlayer();
            this.adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(this.adUiContainer, this.videoAdPlayer);
            // Only View entries of metadata key 635 are registered, each with purpose
            // VIDEO_CONTROLS and reason "OMID", and remembered in overlayList so replaceOverlays
            // can recognise them; other entries are skipped.
            if (this.enableOMIDFlag && configuration.getMetadata(Integer.valueOf(635)) != null) {
                this.overlayList = new ArrayList<>();
                for (Object overlay : UVPUtil.objectToList(configuration.getMetadata(Integer.valueOf(635)))) {
                    if (overlay instanceof View) {
                        View overlayView = (View) overlay;
                        if (this.adDisplayContainer != null) {
                            this.adDisplayContainer.registerFriendlyObstruction(new FriendlyObstruction() {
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
                                    return overlayView;
                                }
                            });
                        }
                        this.overlayList.add(overlayView);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.d(Util.concatenate("OMID Overlay: ", overlay, " [", Integer.valueOf(overlayView.getId()), "]"));
                        }
                    }
                }
            }
            // The overlay metadata is cleared once read, so a later configuration pass does not
            // register the same views again.
            configuration.setMetadata(635, null);
            this.adsRenderingSettings = this.imaFactory.createAdsRenderingSettings();
            // Called right after the settings object is created; before that adjustBitrate returns
            // without effect.
            adjustBitrate();
            this.adsRenderingSettings.setEnablePreloading(AD_PRELOAD);
            this.adsRenderingSettings.setDisableUi(false);
            // Ad media gets 15,000 ms to load before the SDK gives up on it.
            this.adsRenderingSettings.setLoadVideoTimeout(15000);
            this.adsRenderingSettings.setFocusSkipButtonWhenAvailable(false);
            List<UiElement> uiElements = new ArrayList<>();
            // Attribution and countdown are shown only when metadata key 660 is false; otherwise
            // the UI element set is empty. A null value throws and is reported as a load error.
            if (!(Boolean) configuration.getMetadata(Integer.valueOf(660))) {
                uiElements.add(UiElement.AD_ATTRIBUTION);
                uiElements.add(UiElement.COUNTDOWN);
            }
            this.adsRenderingSettings.setUiElements(new HashSet<>(uiElements));
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d(Util.concatenate("Ad Bitrate Requested: ", Integer.valueOf(this.adsRenderingSettings.getBitrateKbps()), " Kbps"));
            }
            this.request = this.imaFactory.createAdsRequest();
            // Ads start unmuted unless an ad tag exists and metadata key 628 is true; then the
            // request is marked muted, the mute state is stored for the player and a muted-ad-play
            // event is sent.
            this.request.setAdWillPlayMuted(false);
            this.request.setContentUrl(this.contentVideoData.getContentUri());
            if (adTagUrl != null && configuration.getMetadata(Integer.valueOf(628)) != null && (Boolean) configuration.getMetadata(Integer.valueOf(628))) {
                this.request.setAdWillPlayMuted(true);
                ObjectStore.getInstance().put(Util.concatenate("AVIA.volumeMute_", id), Boolean.TRUE);
                Util.sendEventNotification(new UVPEvent(id, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_MUTED_AD_PLAY));
            }
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d(Util.concatenate("Ad URL: ", adTagUrl));
            }
            this.request.setAdTagUrl(adTagUrl);
            // Attaching the provider lets the SDK read content time through
            // contentProgressProvider; cleanupInternal detaches it again.
            this.request.setContentProgressProvider(this.contentProgressProvider);
            this.request.setAdWillAutoPlay(true);
            this.request.setVastLoadTimeout(15000.0F);
        } catch (Exception e) {
            PlaybackManager.getInstance().setException(id, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 37);
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e(Util.concatenate("Exception (77): ", e.getMessage()));
            }
        }
        ImaSdkFactory factory = this.imaFactory;
        if (factory != null) {
            try {
                // The loader is built from the settings and display container prepared above; both
                // listener roles use the single ImaEventListener.
                this.imaAdsLoader = factory.createAdsLoader(context, this.settings, this.adDisplayContainer);
                this.imaAdsLoader.addAdErrorListener(this.listener);
                this.imaAdsLoader.addAdsLoadedListener(this.listener);
                // The request is sent last, after listeners are attached, so the loaded or error
                // callback always has a listener.
                this.imaAdsLoader.requestAds(this.request);
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("Ads Loader Configured");
                }
            } catch (Exception e) {
                PlaybackManager.getInstance().setException(id, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 37);
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("Exception (77): ", e.getMessage()));
                }
            }
        }
    }

    /**
     * Tags the content data under key 903, then expands the ad tag from metadata key 600 when
     * present: a "?" is appended if missing (for example "…/tag" becomes "…/tag?"), substitutions
     * are applied and a protocol is added. The setup itself is posted; a null tag still goes
     * through setup. Without a context nothing happens.
     */
    private void loadAds(String id, ResourceConfiguration configuration, VideoPlayer.VideoData data) {
        data.setMetadata(Util.getInternalMethodKeyTag(), 903, 3);
        Context context = Util.getContext(id);
        if (context != null) {
            String adTagUrl = (String) configuration.getMetadata(Integer.valueOf(600));
            if (adTagUrl != null) {
                if (!adTagUrl.contains("?")) {
                    adTagUrl = Util.concatenate(adTagUrl, "?");
                }
                Map<String, String> adTagParameters = Util.getAdTagParameters(id, configuration);
                adTagUrl = Util.addProtocol(id, UrlSubstition.applySubstitutions(id, adTagUrl, UVPAPI.getInstance().getApplicationData(), UVPAPI.getInstance().getSessionData(), data, CUSTOM_ADSERVER_DATA_PREFIX, configuration, adTagParameters));
            }
            // Copied into an effectively final local so the lambda can capture the rewritten URL.
            String finalAdTagUrl = adTagUrl;
            this.imaRunnable = Util.postRunnable(() -> setupAdsLoader(configuration, id, finalAdTagUrl, context), false);
        }
    }

    /**
     * Starts a VideoData in the shared player and keeps the pod bookkeeping straight. Content to
     * ad emits pod start; ad to content marks the current pod played and emits credited and end.
     * Offline content-only sessions hand the media to the external downloader instead of playing.
     * Any exception becomes a warning.
     */
    private void loadPlayer(String id, VideoPlayer.VideoData data) {
        try {
            Util.setVideoData(id, data);
            if (!this.inAd && data.getAdFlag()) {
                Util.sendEventNotification(new UVPEvent(id, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_START));
                this.inAdPod = true;
            } else if (this.inAd && !data.getAdFlag()) {
                // Pods 0 and -1 skip this lookup; otherwise only the first ad entry with the
                // matching pod index is marked played.
                if (this.currentAdPod > 0) {
                    for (VideoAd videoAd : data.getAdList()) {
                        if (videoAd.getPod() == this.currentAdPod) {
                            videoAd.setPlayed(Util.getInternalMethodKeyTag(), true);
                            break;
                        }
                    }
                }
                Util.incrementAdPodCount(id);
                UVPEvent uvpEvent = new UVPEvent(id, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED);
                // The pod in the credit event comes from the current ad when present and falls
                // back to the one recorded in playAd.
                int pod = this.videoAd != null ? this.videoAd.getPod() : this.currentAdPod;
                uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> pod);
                Util.sendEventNotification(uvpEvent);
                Util.sendEventNotification(new UVPEvent(id, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_END));
                this.inAdPod = false;
            }
            // Updated after the transition checks, which compare the new data's ad flag with the
            // previous value.
            this.inAd = data.getAdFlag();
            data.setAutoPlay(Util.getInternalMethodKeyTag(), this.autoPlayFlag);
            Object loadTime = ObjectStore.getInstance().get(Util.concatenate("AVIA.loadTime_", id));
            if (loadTime != null) {
                long startTime = (Long) loadTime;
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d(Util.concatenate("Processing Time (Provider Load): ", Long.valueOf(System.currentTimeMillis() - startTime), " mSecs"));
                }
            }
            Util.setPlayer(id, null);
            // Only non-live, content-only offline sessions take the downloader path; without a
            // registered downloader this is raised as an unsupported exception.
            if (this.offlineFlag && !data.getLiveFlag() && this.contentOnlyFlag) {
                if (Util.isExternalDownloader(id)) {
                    UVPEvent uvpEvent = new UVPEvent(id, UVPEvent.EVENT_OFFLINE, UVPEvent.EVENT_SUB_READY);
                    uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> new ExternalDownloaderVideoData(data.getDrm().getType(), data.getDrm().getUri(), data.getContentUri(), data.getContentType(), data.getClosedCaptionUriMap()));
                    Util.sendEventNotification(uvpEvent);
                    sendDone();
                } else {
                    PlaybackManager.getInstance().setException(id, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 26);
                }
            } else {
                if (!data.getAdFlag()) {
                    // The content start event goes out only for content data, and only when the
                    // content-start flag is absent or false.
                    Object contentStart = ObjectStore.getInstance().get(Util.concatenate("AVIA.contentStart_", id));
                    if (contentStart == null || !(Boolean) contentStart) {
                        Util.sendContentEvent(id, true);
                    }
                }
                Util.startPlayer(id, data);
            }
        } catch (Exception e) {
            PlaybackManager.getInstance().setWarning(id, "Playback Error", e.getMessage(), e, 26);
        }
    }

    static String getAdUriStr(IMAProvider provider) {
        return provider.adUriStr;
    }

    /**
     * With a known content duration, a type 103 pod whose end time is more than 2000 ms from it
     * becomes 102. Example: duration 600,000 and end 300,000 differ by 300,000, so 102. Then the
     * list is broadcast as cue points ready. A duration of 0 or less changes nothing and leaves
     * adPodsAdjusted false so progress events try again.
     */
    private void modifyAdPodTypes(long contentDuration, List<VideoAd> list) {
        if (contentDuration > 0) {
            for (VideoAd videoAd : list) {
                if (videoAd.getAdPodType() == 103 && Math.abs(contentDuration - videoAd.getEndTime()) > 2000) {
                    videoAd.setAdPodType(Util.getInternalMethodKeyTag(), 102);
                }
            }
            UVPEvent uvpEvent = new UVPEvent(this.playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CUEPOINTS_READY);
            uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> list);
            Util.sendEventNotification(uvpEvent);
            this.adPodsAdjusted = true;
        }
    }

    static VideoPlayer.VideoData getAdVideoData(IMAProvider provider) {
        return provider.adVideoData;
    }

    static boolean getAdsDoneFlag(IMAProvider provider) {
        return provider.adsDoneFlag;
    }

    /**
     * Routes synthetic events such as the click from onAdClicked through the same handler as SDK
     * events.
     */
    private void onAdEvent(AdEvent adEvent) {
        this.listener.onAdEvent(adEvent);
    }

    static boolean getAdsManagerInitFlag(IMAProvider provider) {
        return provider.adsManagerInitFlag;
    }

    /**
     * Runs on CONTENT_PAUSE_REQUESTED, only while content has started and ads are not done. The
     * content end event is skipped during an ad or after completion. A playing player saves its
     * position, replaced by a pending seek target above -1, then is paused and destroyed. Example:
     * playing at 120,000 with a pending seek of 150,000 saves 150,000.
     */
    private void pauseContent() {
        if (this.contentStarted && !this.adsDoneFlag) {
            if (!this.adPlaying && !this.contentCompleted) {
                Util.sendContentEvent(this.playerId, false);
            }
            try {
                if (UVPAPI.getInstance().isPlaying(this.playerId)) {
                    this.pausePosition = UVPAPI.getInstance().getPosition(this.playerId);
                    Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.seekPosition_", this.playerId));
                    if (obj != null) {
                        long seekPosition = ((Long) obj).longValue();
                        if (seekPosition > -1) {
                            this.pausePosition = seekPosition;
                        }
                        ObjectStore.getInstance().remove(Util.concatenate("AVIA.seekPosition_", this.playerId));
                    }
                    UVPAPI.getInstance().pause(this.playerId, false);
                    Util.destroy(this.playerId, false);
                    // Flags the next load as event-driven for this player before the ad takes
                    // over.
                    ObjectStore.getInstance().put(Util.concatenate("AVIA.eventLoad_", this.playerId), Boolean.TRUE);
                }
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d(Util.concatenate(Util.concatenate("IMA: pauseContent: ", Long.valueOf(this.pausePosition))));
                }
            } catch (UVPAPIException e) {
                PlaybackManager.getInstance().setException(this.playerId, "Playback Error", e.getMessage(), new ResourceProviderException("Playback Error", e), 38);
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("Exception (82): ", e.getMessage()));
                }
            }
            // Cleared even when the API threw, so the next CONTENT_RESUME_REQUESTED can call
            // resumeContent.
            this.contentStarted = false;
        }
    }

    static AdsRenderingSettings getAdsRenderingSettings(IMAProvider provider) {
        return provider.adsRenderingSettings;
    }

    static boolean getAutoPlayFlag(IMAProvider provider) {
        return provider.autoPlayFlag;
    }

    /**
     * Runs once per break, guarded by contentStarted. An ad-only session goes straight to
     * sendDone. Otherwise the ad state is cleared, the content URI is resolved through redirects
     * and proxy, a pending seek replaces the saved position, ads passed by that position are
     * credited, the start position is set and the content reloaded.
     */
    private void resumeContent() {
        Context context;
        if (this.contentVideoData != null && !this.contentStarted && (context = Util.getContext(this.playerId)) != null) {
            // Set before any work so a second resume request arriving during the reload returns at
            // the guard.
            this.contentStarted = true;
            if (Util.getPlayer(this.playerId) != null) {
                Util.destroy(this.playerId, false);
            }
            if (!this.adOnlyFlag) {
                this.ad = null;
                this.adPlaying = false;
                try {
                    String followRedirects = Util.followRedirects(this.playerId, context, this.contentVideoData.getContentUri());
                    String applyProxy = Util.applyProxy(this.playerId, followRedirects);
                    this.contentVideoData.setContentUri(Util.getInternalMethodKeyTag(), applyProxy);
                    this.contentVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(this.contentVideoData.getContentUri()));
                    Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.seekPosition_", this.playerId));
                    if (obj != null) {
                        this.pausePosition = ((Long) obj).longValue();
                        ObjectStore.getInstance().remove(Util.concatenate("AVIA.seekPosition_", this.playerId));
                    }
                    // Unplayed ads that start before the restart point are counted as watched.
                    // Example: restart at 400,000 with unplayed ads at 300,000 and 600,000 credits
                    // only the first.
                    if (this.adLoadedFlag) {
                        List<VideoAd> adList = this.contentVideoData.getAdList();
                        if (adList != null) {
                            for (VideoAd videoAd : adList) {
                                if (!videoAd.isPlayed() && this.pausePosition > videoAd.getStartTime()) {
                                    videoAd.setPlayed(Util.getInternalMethodKeyTag(), true);
                                    Util.incrementAdPodCount(this.playerId);
                                    Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED));
                                }
                            }
                        }
                    }
                    // A positive position becomes the player start position and is also written to
                    // metadata key 602 of the content data.
                    if (this.pausePosition > 0) {
                        Util.setPlayerPosition(this.playerId, this.pausePosition);
                        this.contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 602, Long.valueOf(this.pausePosition));
                    } else {
                        // With no restart point, only the first ad starting at 0 is marked played;
                        // the loop stops there.
                        List<VideoAd> ads = UVPAPI.getInstance().getAds(this.playerId);
                        if (ads != null) {
                            Iterator<VideoAd> it = ads.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                VideoAd next = it.next();
                                if (next.getStartTime() == 0) {
                                    next.setPlayed(Util.getInternalMethodKeyTag(), true);
                                    break;
                                }
                            }
                        }
                    }
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d(Util.concatenate("IMA: resumeContent: ", Long.valueOf(this.pausePosition), ", ", this.contentVideoData.getContentUri()));
                    }
                    // Reset before loading so the next pause records a fresh position and
                    // getContentPosition does not report a stale one.
                    this.pausePosition = 0;
                    loadPlayer(this.playerId, this.contentVideoData);
                    this.playbackStartedFlag = true;
                } catch (Exception e) {
                    PlaybackManager.getInstance().setException(this.playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 27);
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e(Util.concatenate("Exception (84): ", e.getMessage()));
                    }
                }
            } else {
                sendDone();
            }
        }
    }

    static boolean getContentCompleted(IMAProvider provider) {
        return provider.contentCompleted;
    }

    /**
     * Order matters: captions go first, cleanupInternal(true) marks content completed, then
     * EVENT_DONE and the playback-done flag are published.
     */
    private void sendDone() {
        Util.clearCaptions(this.playerId);
        cleanupInternal(true);
        Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(this.playerId)));
        ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", this.playerId), Boolean.TRUE);
    }

    /**
     * Full teardown; the resource provider end event is sent only when not paused, and stop marks
     * the provider paused only after this runs.
     */
    private void stopIMA() {
        cleanupInternal(true);
        if (!this.paused) {
            Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_END));
        }
        if (UVPAPI.getInstance().isDebugMode()) {
            AviaLog.d("IMA Stop/Cleanup");
        }
    }

    static boolean getContentStarted(IMAProvider provider) {
        return provider.contentStarted;
    }

    static float getContentTime(IMAProvider provider) {
        return provider.contentTime;
    }

    static VideoPlayer.VideoData getContentVideoData(IMAProvider provider) {
        return provider.contentVideoData;
    }

    static AdsManager getImaAdsManager(IMAProvider provider) {
        return provider.imaAdsManager;
    }

    static boolean getInAd(IMAProvider provider) {
        return provider.inAd;
    }

    static ImaEventListener getListener(IMAProvider provider) {
        return provider.listener;
    }

    static boolean getLiveFlag(IMAProvider provider) {
        return provider.liveFlag;
    }

    /**
     * Chooses the ad bitrate. A stored current bitrate wins; otherwise the content start bitrate
     * is used, 900,000 when missing, raised to the minimum bitrate if below it. Example: start 0
     * and minimum 1,200,000 give 1,200,000. The value goes through the bandwidth factor and is
     * divided by 1000 into Kbps before the cap below. No settings object means no effect.
     */
    public void adjustBitrate() {
        if (this.adsRenderingSettings == null) {
            return;
        }
        Object currentBitrate = ObjectStore.getInstance().get(Util.concatenate("AVIA.currentBitrate_", this.playerId));
        if (currentBitrate != null) {
            this.adsRenderingSettings.setBitrateKbps((int) Util.getBandwidthFactor((Long) currentBitrate) / 1000);
        } else {
            VideoPlayer.VideoData videoData = Util.getVideoData(this.playerId);
            long startBitrate;
            if (videoData == null || videoData.getStartBitrate() <= 0) {
                startBitrate = 900000;
            } else {
                startBitrate = videoData.getStartBitrate();
            }
            if (!(videoData == null || videoData.getMinBitrate() <= 0 || startBitrate >= videoData.getMinBitrate())) {
                startBitrate = videoData.getMinBitrate();
            }
            this.adsRenderingSettings.setBitrateKbps((int) (Util.getBandwidthFactor(startBitrate) / 1000L));
        }
        Object maxBitrate = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxClientSideAdBitrate_", this.playerId));
        // The cap defaults to 3,000,000 and is divided by 1024, e.g. 3,000,000 gives 2929 Kbps. A
        // bitrate above the cap is lowered to it.
        long maxAdBitrate = maxBitrate != null ? ((Long) maxBitrate).longValue() : 3000000L;
        if (this.adsRenderingSettings.getBitrateKbps() > maxAdBitrate / 1024L) {
            this.adsRenderingSettings.setBitrateKbps((int) (maxAdBitrate / 1024L));
        }
        // Logged on every call, not only in debug mode.
        AviaLog.d("Ad Bitrate Requested: " + this.adsRenderingSettings.getBitrateKbps() + " Kbps");
    }

    /**
     * Reuses the pod reclassification with the cached duration; nothing changes while that
     * duration is still 0.
     */
    public void disableAdPostroll() {
        modifyAdPodTypes(this.duration, this.adPodList);
    }

    /**
     * Duration of the API's current ad while in an ad, otherwise -1.
     */
    public long getAdDuration() {
        if (isInAd()) {
            VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(this.playerId);
            if (currentAd != null) {
                return currentAd.getDuration();
            }
        }
        return -1;
    }

    /**
     * Position inside the current ad, as player position minus the ad's start time. Example:
     * player at 62,000 with the ad starting at 60,000 gives 2,000; -1 outside an ad, with no
     * current ad or on an API error.
     */
    public long getAdPosition() {
        try {
            if (isInAd()) {
                long position = UVPAPI.getInstance().getPosition(this.playerId);
                VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(this.playerId);
                if (currentAd != null) {
                    return position - currentAd.getStartTime();
                }
            }
            return -1;
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d(Util.concatenate("Exception:", e.getMessage()));
            }
            return -1;
        }
    }

    /**
     * Refreshed only outside a pod so an ad's duration never replaces the content duration; during
     * a pod the last content value is returned.
     */
    public long getContentDuration() {
        if (!this.inAdPod) {
            this.contentDuration = UVPAPI.getInstance().getDuration(this.playerId);
        }
        return this.contentDuration;
    }

    /**
     * During an ad the player holds the ad, so the saved content position is returned instead;
     * otherwise the player position, or -1 on an API error.
     */
    public long getContentPosition() {
        if (isInAd()) {
            return this.pausePosition;
        }
        try {
            return UVPAPI.getInstance().getPosition(this.playerId);
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d(Util.concatenate("Exception:", e.getMessage()));
            }
            return -1;
        }
    }

    /**
     * Stream id from the platform provider in loadContent; null when no platform load took place.
     */
    public String getId() {
        return this.streamId;
    }

    public int getMinSdk() {
        return 16;
    }

    public String getName() {
        return "IMA";
    }

    public boolean isInAd() {
        return this.inAd;
    }

    public boolean isInAdPod() {
        return this.inAdPod;
    }

    public boolean isInAdSnap() {
        return false;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isSSAI() {
        return false;
    }

    /**
     * Records the player id, subscribes to player events and reads the live flag from metadata key
     * 400 at once; everything else runs on a worker thread. A null live flag throws here, on the
     * calling thread.
     */
    public void loadContent(String id, ResourceConfiguration configuration) {
        this.playerId = id;
        EventDistributor.getInstance().subscribe(id, this, this.eventTypeList);
        this.contentStarted = false;
        this.liveFlag = ((Boolean) configuration.getMetadata(Integer.valueOf(400))).booleanValue();
        this.contentLoadThread = PlaybackManager.getInstance().newCustomThread(id, new Runnable() {
            public void run() {
                try {
                    PlaybackManager.getInstance().getResourceProviderRouter().addResourceProvider(id, (ResourceProviderInterface) IMAProvider.this);
                    // Autoplay comes from metadata key 611; when that is false, a pending play
                    // request stored for the player can turn it back on, and the request is
                    // consumed either way.
                    IMAProvider.setAutoPlayFlag(IMAProvider.this, ((Boolean) configuration.getMetadata(Integer.valueOf(611))).booleanValue());
                    if (!IMAProvider.getAutoPlayFlag(IMAProvider.this)) {
                        Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.pendingPlay_", id));
                        if (obj != null) {
                            IMAProvider.setAutoPlayFlag(IMAProvider.this, ((Boolean) obj).booleanValue());
                        }
                    }
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.pendingPlay_", id));
                    IMAProvider.setOfflineFlag(IMAProvider.this, Util.isOffline(configuration));
                    IMAProvider.setContentVideoData(IMAProvider.this, configuration.getVideoData());
                    if (IMAProvider.getContentVideoData(IMAProvider.this) != null) {
                        IMAProvider.getContentVideoData(IMAProvider.this).setAutoPlay(Util.getInternalMethodKeyTag(), IMAProvider.getAutoPlayFlag(IMAProvider.this));
                        Util.setVideoData(id, IMAProvider.getContentVideoData(IMAProvider.this));
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.videoData0_", id), IMAProvider.getContentVideoData(IMAProvider.this));
                        // Content URI, id, name, title and live flag are copied from configuration
                        // metadata onto the content data; the content type is derived from that
                        // URI.
                        IMAProvider.getContentVideoData(IMAProvider.this).setContentUri(Util.getInternalMethodKeyTag(), (String) configuration.getMetadata(Integer.valueOf(103)));
                        IMAProvider.getContentVideoData(IMAProvider.this).setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(IMAProvider.getContentVideoData(IMAProvider.this).getContentUri()));
                        IMAProvider.getContentVideoData(IMAProvider.this).setContentId(Util.getInternalMethodKeyTag(), (String) configuration.getMetadata(Integer.valueOf(110)));
                        IMAProvider.getContentVideoData(IMAProvider.this).setName((String) configuration.getMetadata(Integer.valueOf(107)));
                        IMAProvider.getContentVideoData(IMAProvider.this).setTitle((String) configuration.getMetadata(Integer.valueOf(106)));
                        IMAProvider.getContentVideoData(IMAProvider.this).setLive(Util.getInternalMethodKeyTag(), (Boolean) configuration.getMetadata(Integer.valueOf(400)));
                        IMAProvider.getContentVideoData(IMAProvider.this).setStartBitrate(configuration.getVideoData().getStartBitrate());
                        IMAProvider.getContentVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 903, 3);
                        IMAProvider.getContentVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");
                        // Reset on each load, then set from metadata key 602 only when it holds a
                        // positive Long.
                        IMAProvider.setSkipAd(IMAProvider.this, false);
                        if (IMAProvider.getContentVideoData(IMAProvider.this).getMetadata(Integer.valueOf(602)) != null) {
                            IMAProvider.setSkipAd(IMAProvider.this, ((Long) IMAProvider.getContentVideoData(IMAProvider.this).getMetadata(Integer.valueOf(602))).longValue() > 0);
                        }
                        // When metadata key 100 is present, the platform provider resolves the
                        // content first; if no URI results, only the load end event is sent and
                        // the load stops without an init event or ads.
                        if (configuration.getMetadata(Integer.valueOf(100)) != null) {
                            IMAProvider.getContentVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 900, configuration.getMetadata(Integer.valueOf(100)));
                            PlatformProvider platformProvider = new PlatformProvider();
                            platformProvider.loadPlatformContent(id, configuration, false);
                            IMAProvider.setStreamId(IMAProvider.this, platformProvider.getId());
                            if (IMAProvider.getContentVideoData(IMAProvider.this).getContentUri() == null) {
                                if (!IMAProvider.getLoadEndSent(IMAProvider.this)) {
                                    Util.sendEventNotification(new UVPEvent(id, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                                    IMAProvider.setLoadEndSent(IMAProvider.this, true);
                                }
                                return;
                            }
                        }
                        // The init event carries the whole configuration to listeners.
                        UVPEvent uvpEvent = new UVPEvent(id, UVPEvent.EVENT_INIT);
                        uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> configuration);
                        Util.sendEventNotification(uvpEvent);
                        if (configuration.getMetadata(Integer.valueOf(104)) != null) {
                            IMAProvider.getContentVideoData(IMAProvider.this).setClosedCaptionUri(Util.getInternalMethodKeyTag(), (String) configuration.getMetadata(Integer.valueOf(105)), (String) configuration.getMetadata(Integer.valueOf(104)));
                        }
                        IMAProvider.getContentVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 200, 0);
                        // No content URI means ad-only; the flag is also stored on the content
                        // data under key 202, which playAd copies to each ad.
                        IMAProvider.setAdOnlyFlag(IMAProvider.this, IMAProvider.getContentVideoData(IMAProvider.this).getContentUri() == null);
                        IMAProvider.getContentVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 202, Boolean.valueOf(IMAProvider.getAdOnlyFlag(IMAProvider.this)));
                        // An ad tag starts the IMA path, whose load end comes from
                        // onAdsManagerLoaded; without one, content starts directly as
                        // content-only, unless it has already completed.
                        if (configuration.getMetadata(Integer.valueOf(600)) != null) {
                            IMAProvider.getContentVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 200, 0);
                            IMAProvider.startLoadAds(IMAProvider.this, id, configuration, IMAProvider.getContentVideoData(IMAProvider.this));
                        } else if (!IMAProvider.getContentCompleted(IMAProvider.this)) {
                            if (!IMAProvider.getLoadEndSent(IMAProvider.this)) {
                                Util.sendEventNotification(new UVPEvent(id, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                                IMAProvider.setLoadEndSent(IMAProvider.this, true);
                            }
                            IMAProvider.setContentOnlyFlag(IMAProvider.this, true);
                            IMAProvider.invokeResumeContent(IMAProvider.this);
                        }
                    }
                } catch (Exception e) {
                    // stop interrupts this worker, so an interrupted IO failure is logged and not
                    // reported as a load error.
                    if (Util.isNestedException(e, InterruptedIOException.class)) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.w(Util.concatenate("Interrupted Exception: ", e.getMessage()));
                        }
                    } else {
                        PlaybackManager.getInstance().setException(id, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 22);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.e(Util.concatenate("Exception (78): ", e.getMessage()));
                        }
                    }
                } finally {
                    PlaybackManager.getInstance().removeCustomThread(id, this);
                    IMAProvider.setContentLoadThread(IMAProvider.this, null);
                }
            }
        }, 10, false, Util.concatenate("AVIA.", "imaLoadContent_", id));
    }

    /**
     * Builds a CLICKED event for the current ad with no ad data and feeds it to the same handler
     * as SDK events, producing the click notification.
     */
    public void onAdClicked() {
        onAdEvent(new AdEvent() {
            public Ad getAd() {
                return IMAProvider.fetchCurrentAd(IMAProvider.this);
            }

            public Map<String, String> getAdData() {
                return null;
            }

            public AdEvent.AdEventType getType() {
                return AdEvent.AdEventType.CLICKED;
            }
        });
    }

    /**
     * Events for other players, or any event after ads are done, are ignored. Ad start and end
     * drive callbacks, progress feeds the SDK or adjusts pods and bitrate, internal end marks
     * content complete, duration ready fills missing ad start times, user events map to pause,
     * resume and volume, done cleans up, errors may reload live streams and a backgrounded load
     * end pauses.
     */
    public void onEvent(UVPEvent event) {
        if (event.getPlayerId().equals(this.playerId) && !this.adsDoneFlag) {
            int type = event.getType();
            if (type == UVPEvent.EVENT_AD) {
                int subType = event.getSubType();
                if (subType == UVPEvent.EVENT_SUB_START) {
                    this.adPlaying = true;
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : this.adCallbacks) {
                        callback.onPlay(this.adMediaInfo);
                    }
                } else if (subType == UVPEvent.EVENT_SUB_END) {
                    // Ad end notifies every callback, then destroys the ad player and forgets the
                    // preload URL before the SDK asks for the next ad or resumes content.
                    this.adPlaying = false;
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : this.adCallbacks) {
                        callback.onEnded(this.adMediaInfo);
                    }
                    Util.destroy(this.playerId, false);
                    this.preloadUrl = null;
                }
            } else if (type == UVPEvent.EVENT_PROGRESS) {
                // During an ad, progress goes only to the SDK callbacks; the content-only steps
                // below are skipped.
                if (this.inAd) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : this.adCallbacks) {
                        callback.onAdProgress(this.adMediaInfo, getVideoProgress());
                    }
                    return;
                }
                if (this.duration == 0) {
                    this.duration = UVPAPI.getInstance().getDuration(this.playerId);
                }
                // Pod types are adjusted once per manager, as soon as the content duration is
                // known.
                if (this.duration > 0 && !this.adPodsAdjusted) {
                    try {
                        List<VideoAd> ads = UVPAPI.getInstance().getAds(this.playerId);
                        if (ads != null) {
                            modifyAdPodTypes(this.duration, ads);
                        }
                    } catch (UVPAPIException e) {
                        PlaybackManager.getInstance().setWarning(this.playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), null), 39);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.e(Util.concatenate("Exception (139): Ad POd Modify -> ", e.getMessage()));
                        }
                    }
                }
                // Near an unplayed cue point the ad bitrate is recomputed from current conditions
                // just before the break.
                if (isCloseToCuePoint(event.getPlaybackPosition().getAbsolutePosition())) {
                    adjustBitrate();
                }
            } else if (type != UVPEvent.EVENT_LOAD) {
                if (type != UVPEvent.EVENT_ERROR) {
                    if (type != UVPEvent.EVENT_DONE) {
                        if (type != UVPEvent.EVENT_USER) {
                            if (type == UVPEvent.EVENT_INTERNAL) {
                                // Each callback hears of content completion, which the error and
                                // resume paths check through contentCompleted.
                                if (event.getSubType() == UVPEvent.EVENT_SUB_END) {
                                    for (VideoAdPlayer.VideoAdPlayerCallback callback : this.adCallbacks) {
                                        callback.onContentComplete();
                                    }
                                    this.contentCompleted = true;
                                }
                            } else if (type == UVPEvent.EVENT_DURATION) {
                                // Ads with a negative start time take the value of metadata key
                                // 605 from the content data.
                                if (event.getSubType() == UVPEvent.EVENT_SUB_READY && this.contentVideoData.getMetadata(Integer.valueOf(605)) != null) {
                                    long startTime = (Long) this.contentVideoData.getMetadata(Integer.valueOf(605));
                                    try {
                                        List<VideoAd> ads = UVPAPI.getInstance().getAds(this.playerId);
                                        if (ads != null) {
                                            for (VideoAd videoAd : ads) {
                                                if (videoAd.getStartTime() < 0) {
                                                    videoAd.setStartTime(Util.getInternalMethodKeyTag(), startTime);
                                                }
                                            }
                                        }
                                    } catch (UVPAPIException e) {
                                        if (UVPAPI.getInstance().isDebugMode()) {
                                            AviaLog.e(Util.concatenate("Exception (80): ", e.getMessage()));
                                        }
                                    }
                                }
                            }
                        } else if (this.adMediaInfo != null) {
                            for (VideoAdPlayer.VideoAdPlayerCallback callback : this.adCallbacks) {
                                int subType = event.getSubType();
                                if (subType == UVPEvent.EVENT_SUB_PLAY) {
                                    callback.onResume(this.adMediaInfo);
                                } else if (subType == UVPEvent.EVENT_SUB_PAUSE) {
                                    callback.onPause(this.adMediaInfo);
                                } else if (subType == UVPEvent.EVENT_SUB_MUTE) {
                                    boolean muted = ((Boolean) event.getData().value()).booleanValue();
                                    callback.onVolumeChanged(this.adMediaInfo, muted ? 0 : 100);
                                }
                            }
                        }
                    } else if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d(Util.concatenate("IMA: Done"));
                        cleanupInternal(true);
                    } else {
                        cleanupInternal(true);
                    }
                } else if (this.playbackStartedFlag && event.getError().getErrorClass() == 100) {
                    VideoPlayer.VideoData videoData = Util.getVideoData(this.playerId);
                    if (videoData != null && videoData.getLiveFlag() && Util.hasNetworkConnection(this.playerId)) {
                        try {
                            loadPlayer(this.playerId, videoData);
                            Util.incrementAutoReloadCount(this.playerId);
                        } catch (Exception e) {
                            PlaybackManager.getInstance().setWarning(this.playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 30);
                            if (UVPAPI.getInstance().isDebugMode()) {
                                AviaLog.e(Util.concatenate("Exception (140): Reloading Live Stream -> ", e.getMessage()));
                            }
                        }
                    }
                }
            } else if (event.getSubType() == UVPEvent.EVENT_SUB_END && Util.isBackgrounded(this.playerId)) {
                try {
                    UVPAPI.getInstance().pause(this.playerId, false);
                } catch (UVPAPIException e) {
                    PlaybackManager.getInstance().setException(this.playerId, "Playback Error", e.getMessage(), new ResourceProviderException("Playback Error", e), 22);
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e(Util.concatenate("Exception (81): ", e.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * Synchronized with resume and manager setup; repeated calls do nothing. Pauses the ads
     * manager when one exists, then announces the pause.
     */
    public void pause() {
        synchronized (this) {
            if (!this.paused) {
                this.paused = true;
                if (this.imaAdsManager != null) {
                    this.imaAdsManager.pause();
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.d("IMA Pause");
                    }
                } else if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("IMA Pause - AdsManager is not defined");
                }
                Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PAUSE));
            }
        }
    }

    public void replaceAdTagParameters(Map<String, String> map) {
    }

    /**
     * Known overlays are ignored; a new SurfaceView or TextureView unregisters every friendly
     * obstruction, and other views change nothing. Without OMID or overlays nothing happens.
     */
    public void replaceOverlays(View view) {
        if (this.enableOMIDFlag && this.overlayList != null) {
            if (this.overlayList.contains(view)) {
                return;
            }
            if ((view instanceof SurfaceView) || (view instanceof TextureView)) {
                BaseDisplayContainer baseDisplayContainer = this.adDisplayContainer;
                if (baseDisplayContainer != null) {
                    baseDisplayContainer.unregisterAllFriendlyObstructions();
                }
            }
        }
    }

    /**
     * Turns autoplay on and, if onAdsManagerLoaded deferred init because the provider was paused,
     * initialises the manager now, with the rendering settings when they exist.
     */
    public void resume() {
        synchronized (this) {
            if (this.paused) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("IMA Resume");
                }
                this.autoPlayFlag = true;
                this.paused = false;
                if (!(this.imaAdsManager == null || this.adsManagerInitFlag)) {
                    if (this.adsRenderingSettings != null) {
                        this.imaAdsManager.init(this.adsRenderingSettings);
                    } else {
                        this.imaAdsManager.init();
                    }
                    this.adsManagerInitFlag = true;
                }
                Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PLAY));
            }
        }
    }

    /**
     * With checkAds, the last pod in list order whose end time is at or before the target is
     * found; if unplayed, the seek lands 1000 ms after its start. Example: pod ending at 30,000
     * and starting at 28,000, seek to 90,000, gives 29,000. Otherwise the position is returned
     * unchanged.
     */
    public long seekTo(long position, boolean checkAds) {
        if (UVPAPI.getInstance().isDebugMode()) {
            AviaLog.d(Util.concatenate("IMA: seekTo: ", Long.valueOf(position)));
        }
        if (checkAds && this.adPodList != null && this.adPodList.size() > 0) {
            VideoAd lastPassedAd = null;
            for (VideoAd videoAd : this.adPodList) {
                if (videoAd.getEndTime() <= position) {
                    lastPassedAd = videoAd;
                }
            }
            if (!(lastPassedAd == null || lastPassedAd.isPlayed())) {
                position = lastPassedAd.getStartTime() + 1000;
            }
        }
        return position;
    }

    public void setInAd(boolean inAd) {
        this.inAd = inAd;
    }

    public void setInAdPod(boolean inAdPod) {
        this.inAdPod = inAdPod;
    }

    /**
     * Skips only while an ad is playing, a manager exists and the API's current ad is skippable.
     * The break is discarded, the ad skipped and stopped, skip, end, credit and pod end events are
     * sent, and an ad-only session finishes. Returns true only when a skip happened.
     */
    public boolean skipAd() {
        if (!this.adPlaying) {
            return false;
        }
        if (this.imaAdsManager != null) {
            this.videoAd = UVPAPI.getInstance().getCurrentAd(this.playerId);
            if (this.videoAd != null && this.videoAd.isSkippable()) {
                this.imaAdsManager.discardAdBreak();
                this.imaAdsManager.skip();
                if (this.videoAdPlayer != null) {
                    // Stopped while adPlaying is still true, so stopAd actually stops and destroys
                    // the player.
                    this.videoAdPlayer.stopAd(this.adMediaInfo);
                }
                this.adPlaying = false;
                this.contentStarted = false;
                Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_SKIP));
                Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END));
                UVPEvent uvpEvent = new UVPEvent(this.playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED);
                // The method reference binds to the current ad now, so clearing videoAd below does
                // not change the pod the event reports.
                uvpEvent.setData(Util.getInternalMethodKeyTag(), this.videoAd::getPod);
                Util.sendEventNotification(uvpEvent);
                Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_END));
                this.inAd = false;
                this.inAdPod = false;
                this.videoAd = null;
                if (this.adOnlyFlag) {
                    sendDone();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Re-subscribes with the same type list that stop removes.
     */
    public void start(String id) {
        this.paused = false;
        EventDistributor.getInstance().subscribe(id, this, this.eventTypeList);
    }

    /**
     * The loader worker is interrupted and the pending setup cancelled before IMA teardown so
     * neither recreates SDK objects afterwards. stopIMA runs while paused still holds its old
     * value; references are released last.
     */
    public void stop(String id) {
        if (this.contentLoadThread != null) {
            this.contentLoadThread.interrupt();
        }
        Util.stopRunnable(this.imaRunnable);
        this.imaRunnable = null;
        EventDistributor.getInstance().unSubscribe(id, this, this.eventTypeList);
        stopIMA();
        this.paused = true;
        this.contentVideoData = null;
        this.overlayList = null;
        this.adUiContainer = null;
    }

    /**
     * One object serves as the loader's error and loaded listener and the manager's event
     * listener, so cleanupInternal can remove every registration with the same instance.
     */
    private class ImaEventListener implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {
        private ImaEventListener() {
        }

        /**
         * Used for the click event payload so listeners never receive a null click-through.
         */
        private static String orEmpty(String value) {
            return value == null ? "" : value;
        }

        private static String nullValue() {
            return null;
        }

        private static Boolean isNonEmpty(List list) {
            return list != null && list.size() > 0;
        }

        /**
         * Registered on the ads manager for errors: content resumes with no warning and no done
         * event.
         */
        private void resumeContentOnError(AdErrorEvent adErrorEvent) {
            IMAProvider.invokeResumeContent(IMAProvider.this);
        }

        /**
         * Any failure in the cast or the call yields null instead of an exception.
         */
        public String getClickThroughUrl(Ad ad) {
            try {
                return ((c) ad).getClickThruUrl();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * LOAD and PLAY errors are ignored after content completes. In ad-only mode they raise a
         * warning, clear captions, stop the ad state and finish playback; otherwise they warn and
         * resume content. Any other error type warns and finishes playback.
         */
        public void onAdError(AdErrorEvent adErrorEvent) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.d(Util.concatenate("Ad Error: ", adErrorEvent.getError().getMessage()));
            }
            if (adErrorEvent.getError().getErrorType().equals(AdError.AdErrorType.LOAD) || adErrorEvent.getError().getErrorType().equals(AdError.AdErrorType.PLAY)) {
                if (IMAProvider.getContentCompleted(IMAProvider.this)) {
                    return;
                }
                if (IMAProvider.getAdOnlyFlag(IMAProvider.this)) {
                    PlaybackManager.getInstance().setWarning(IMAProvider.getPlayerId(IMAProvider.this), "Ad Error", adErrorEvent.getError().getMessage(), new PlaybackException(adErrorEvent.getError().getMessage(), null), 37);
                    Util.clearCaptions(IMAProvider.getPlayerId(IMAProvider.this));
                    IMAProvider.setAdPlaying(IMAProvider.this, false);
                } else {
                    PlaybackManager.getInstance().setWarning(IMAProvider.getPlayerId(IMAProvider.this), "Ad Error", adErrorEvent.getError().getMessage(), new PlaybackException(adErrorEvent.getError() != null ? adErrorEvent.getError().getMessage() : "Ad Error", null), 37);
                    IMAProvider.invokeResumeContent(IMAProvider.this);
                    return;
                }
            } else {
                PlaybackManager.getInstance().setWarning(IMAProvider.getPlayerId(IMAProvider.this), "Ad Error", adErrorEvent.getError().getMessage(), new PlaybackException(adErrorEvent.getError() != null ? adErrorEvent.getError().getMessage() : "Ad Error", null), 37);
            }
            IMAProvider.invokeSendDone(IMAProvider.this);
        }

        /**
         * Maps SDK ad events to provider actions and UVPEvent notifications; AD_PROGRESS is the
         * only type not logged.
         */
        public void onAdEvent(AdEvent adEvent) {
            VideoPlayer.VideoData videoData;
            int skipOffset;
            AdEvent.AdEventType type = adEvent.getType();
            if (type != AdEvent.AdEventType.AD_PROGRESS) {
                AviaLog.d(Util.concatenate("IMA Ad Event: ", type.name(), "/", Boolean.valueOf(IMAProvider.getInAd(IMAProvider.this))));
            }
            // Break-ready events are ignored; ad breaks are configured to play automatically in
            // setupAdsLoader.
            if (type.equals(AdEvent.AdEventType.AD_BREAK_READY)) {
                return;
            }
            // Only LOG events flagged as ad play errors raise a warning, using the error message
            // from the event data.
            if (type == AdEvent.AdEventType.LOG) {
                Map<String, String> adData = adEvent.getAdData();
                if (adData != null) {
                    String logType = adData.get("type");
                    if (logType != null && logType.equalsIgnoreCase("adPlayError")) {
                        PlaybackManager.getInstance().setWarning(IMAProvider.getPlayerId(IMAProvider.this), "Ad Error", adData.get("errorMessage"), new PlaybackAssetAccessException("Ad Error", null), -1);
                        return;
                    }
                    return;
                }
                return;
            } else if (type == AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED) {
                IMAProvider.invokePauseContent(IMAProvider.this);
                return;
            } else if (type == AdEvent.AdEventType.CONTENT_RESUME_REQUESTED) {
                if (!IMAProvider.getContentStarted(IMAProvider.this) && !IMAProvider.getContentCompleted(IMAProvider.this)) {
                    IMAProvider.invokeResumeContent(IMAProvider.this);
                    return;
                }
                return;
            } else if (type == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
                IMAProvider.invokeAdsDone(IMAProvider.this);
                return;
            } else if (type == AdEvent.AdEventType.COMPLETED) {
                IMAProvider.setVideoAd(IMAProvider.this, null);
                return;
            } else if (type == AdEvent.AdEventType.TAPPED) {
                // A tap sends a click event with no click-through, while CLICKED sends the current
                // ad's click-through or an empty string.
                UVPEvent uvpEvent = new UVPEvent(IMAProvider.getPlayerId(IMAProvider.this), UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CLICK);
                uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> nullValue());
                Util.sendEventNotification(uvpEvent);
            } else if (type == AdEvent.AdEventType.CLICKED) {
                UVPEvent uvpEvent = new UVPEvent(IMAProvider.getPlayerId(IMAProvider.this), UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CLICK);
                String clickThrough = IMAProvider.getVideoAd(IMAProvider.this) != null ? IMAProvider.getVideoAd(IMAProvider.this).getClickThrough() : null;
                uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> orEmpty(clickThrough));
                Util.sendEventNotification(uvpEvent);
            } else if (type == AdEvent.AdEventType.STARTED) {
                // Ad media details go onto the player's current VideoData: bitrate in Kbps stored
                // times 1000 under key 401 (1500 becomes 1,500,000, and key 420 is cleared), and a
                // dimension under key 408 built from height then width when both are positive.
                IMAProvider.setAd(IMAProvider.this, adEvent.getAd());
                if (IMAProvider.getAd(IMAProvider.this) != null && (videoData = Util.getVideoData(IMAProvider.getPlayerId(IMAProvider.this))) != null) {
                    if (IMAProvider.getAd(IMAProvider.this).getVastMediaBitrate() > 0) {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 401, Long.valueOf(((long) IMAProvider.getAd(IMAProvider.this).getVastMediaBitrate()) * 1000));
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 420, (Object) null);
                    }
                    if (IMAProvider.getAd(IMAProvider.this).getVastMediaWidth() > 0 && IMAProvider.getAd(IMAProvider.this).getVastMediaHeight() > 0) {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 408, new VideoDimension(IMAProvider.getAd(IMAProvider.this).getVastMediaHeight(), IMAProvider.getAd(IMAProvider.this).getVastMediaWidth(), -1, -1.0f));
                        return;
                    }
                    return;
                }
                return;
            } else if (type == AdEvent.AdEventType.FIRST_QUARTILE) {
                // Quartile progress is passed to the player as quartile events 16, 17 and 18.
                Util.sendAdQuartileEvent(IMAProvider.getPlayerId(IMAProvider.this), 16);
                return;
            } else if (type == AdEvent.AdEventType.MIDPOINT) {
                Util.sendAdQuartileEvent(IMAProvider.getPlayerId(IMAProvider.this), 17);
                return;
            } else if (type == AdEvent.AdEventType.THIRD_QUARTILE) {
                Util.sendAdQuartileEvent(IMAProvider.getPlayerId(IMAProvider.this), 18);
                return;
            } else if (type == AdEvent.AdEventType.SKIPPED) {
                // Runs the provider's skip, which returns at once unless an ad is still playing.
                IMAProvider.this.skipAd();
                return;
            } else if (type == AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED) {
                if (!(IMAProvider.getVideoAd(IMAProvider.this) == null || adEvent.getAd() == null)) {
                    IMAProvider.getVideoAd(IMAProvider.this).setSkippable(Util.getInternalMethodKeyTag(), adEvent.getAd().isSkippable());
                    return;
                }
                return;
            } else if (type == AdEvent.AdEventType.LOADED) {
                // Builds the provider's VideoAd from the SDK ad: duration in seconds becomes ms
                // (15.5 gives 15,500), pod index -1 without pod info. The manager is started here.
                // Pod position turns 1-based into 0-based, max duration into ms, and the pod type
                // is chosen from pod index, live flag and the API's ad list.
                IMAProvider.setAd(IMAProvider.this, adEvent.getAd());
                if (IMAProvider.getAd(IMAProvider.this) != null) {
                    IMAProvider.setAdLoadedFlag(IMAProvider.this, true);
                    long duration = (long) (IMAProvider.getAd(IMAProvider.this).getDuration() * 1000.0d);
                    IMAProvider provider = IMAProvider.this;
                    IMAProvider.setVideoAd(provider, new VideoAd(IMAProvider.getAd(provider).getAdPodInfo() != null ? IMAProvider.getAd(IMAProvider.this).getAdPodInfo().getPodIndex() : -1, 0, duration));
                    IMAProvider.getVideoAd(IMAProvider.this).setForcedUI(IMAProvider.getAd(IMAProvider.this).getUiElements().size() > 0);
                    IMAProvider.getVideoAd(IMAProvider.this).setTitle(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getTitle());
                    IMAProvider.getVideoAd(IMAProvider.this).setAdId(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdId());
                    IMAProvider.getVideoAd(IMAProvider.this).setClickThrough(Util.getInternalMethodKeyTag(), getClickThroughUrl(IMAProvider.getAd(IMAProvider.this)));
                    IMAProvider.getVideoAd(IMAProvider.this).addAdUrl(0, IMAProvider.getVideoAd(IMAProvider.this).getClickThrough());
                    if (IMAProvider.getImaAdsManager(IMAProvider.this) != null) {
                        IMAProvider.getImaAdsManager(IMAProvider.this).start();
                    } else {
                        AviaLog.d(Util.concatenate("Ad Event: LOADED, Exception: AdsManager is NULL"));
                    }
                    try {
                        if (IMAProvider.getAd(IMAProvider.this).getAdPodInfo() != null) {
                            IMAProvider.getVideoAd(IMAProvider.this).setPodPos(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdPodInfo().getAdPosition() - 1);
                            IMAProvider.getVideoAd(IMAProvider.this).setMaxDuration(Util.getInternalMethodKeyTag(), (int) (IMAProvider.getAd(IMAProvider.this).getAdPodInfo().getMaxDuration() * 1000));
                            IMAProvider.getVideoAd(IMAProvider.this).setTotalAds(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdPodInfo().getTotalAds());
                            IMAProvider.getVideoAd(IMAProvider.this).setBumper(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdPodInfo().isBumper());
                            boolean liveFlag = IMAProvider.getLiveFlag(IMAProvider.this);
                            if (!liveFlag) {
                                try {
                                    // For VOD, pod index 0 is type 101; an index inside the API's
                                    // ad list is 102; any other index is resolved by the pod type
                                    // utility; with no ad list the type is 100.
                                    int podIndex = IMAProvider.getAd(IMAProvider.this).getAdPodInfo().getPodIndex();
                                    if (podIndex == 0) {
                                        IMAProvider.getVideoAd(IMAProvider.this).setAdPodType(Util.getInternalMethodKeyTag(), 101);
                                    } else {
                                        List<VideoAd> ads = UVPAPI.getInstance().getAds(IMAProvider.getPlayerId(IMAProvider.this));
                                        if (ads != null) {
                                            if (podIndex >= 0 && podIndex < ads.size()) {
                                                IMAProvider.getVideoAd(IMAProvider.this).setAdPodType(Util.getInternalMethodKeyTag(), 102);
                                            } else {
                                                IMAProvider.getVideoAd(IMAProvider.this).setAdPodType(Util.getInternalMethodKeyTag(), Util.getPodType(podIndex, ads));
                                            }
                                        } else {
                                            IMAProvider.getVideoAd(IMAProvider.this).setAdPodType(Util.getInternalMethodKeyTag(), 100);
                                        }
                                    }
                                } catch (UVPAPIException e) {
                                    PlaybackManager.getInstance().setWarning(IMAProvider.getPlayerId(IMAProvider.this), "Ad Error", e.getMessage(), new PlaybackException("Ad Error", e), 37);
                                }
                            } else if (IMAProvider.getAd(IMAProvider.this).getAdPodInfo().getPodIndex() == 0) {
                                IMAProvider.getVideoAd(IMAProvider.this).setAdPodType(Util.getInternalMethodKeyTag(), 101);
                            } else {
                                IMAProvider.getVideoAd(IMAProvider.this).setAdPodType(Util.getInternalMethodKeyTag(), 102);
                            }
                        } else {
                            IMAProvider.getVideoAd(IMAProvider.this).setPodPos(Util.getInternalMethodKeyTag(), -1);
                        }
                        IMAProvider.getVideoAd(IMAProvider.this).setSkippable(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).isSkippable());
                        // A global flag in the object store can make every ad skippable whatever
                        // the SDK reports.
                        Object allAdsSkippable = ObjectStore.getInstance().get("AVIA.allAdsSkippable");
                        if (allAdsSkippable != null && ((Boolean) allAdsSkippable).booleanValue()) {
                            IMAProvider.getVideoAd(IMAProvider.this).setSkippable(Util.getInternalMethodKeyTag(), true);
                        }
                        IMAProvider.getVideoAd(IMAProvider.this).setAdCreativeAdId(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getCreativeAdId());
                        IMAProvider.getVideoAd(IMAProvider.this).setAdWrapperCreativeIds(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdWrapperCreativeIds());
                        IMAProvider.getVideoAd(IMAProvider.this).setAdWrapperSystems(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdWrapperSystems());
                        IMAProvider.getVideoAd(IMAProvider.this).setAdWrapperIds(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdWrapperIds());
                        IMAProvider.getVideoAd(IMAProvider.this).setAdSystem(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdSystem());
                        IMAProvider.getVideoAd(IMAProvider.this).setAdvertiserName(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getAdvertiserName());
                        IMAProvider.getVideoAd(IMAProvider.this).setAdContentType(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getContentType());
                        IMAProvider.getVideoAd(IMAProvider.this).setCreativeId(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getCreativeId());
                        IMAProvider.getVideoAd(IMAProvider.this).setDealId(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getDealId());
                        IMAProvider.getVideoAd(IMAProvider.this).setDescription(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getDescription());
                        VideoAd loadedAd = IMAProvider.getVideoAd(IMAProvider.this);
                        String internalMethodKeyTag = Util.getInternalMethodKeyTag();
                        // Skippable ads get a 5000 ms offset; others get their full duration, so a
                        // 30,000 ms non-skippable ad gets 30,000.
                        if (IMAProvider.getVideoAd(IMAProvider.this).isSkippable()) {
                            skipOffset = 5000;
                        } else {
                            skipOffset = (int) IMAProvider.getVideoAd(IMAProvider.this).getDuration();
                        }
                        loadedAd.setSkipOffset(internalMethodKeyTag, skipOffset);
                        IMAProvider.getVideoAd(IMAProvider.this).setHeight(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getHeight());
                        IMAProvider.getVideoAd(IMAProvider.this).setSurveyUrl(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getSurveyUrl());
                        IMAProvider.getVideoAd(IMAProvider.this).setTraffickingParameters(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getTraffickingParameters());
                        IMAProvider.getVideoAd(IMAProvider.this).setWidth(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).getWidth());
                        IMAProvider.getVideoAd(IMAProvider.this).setLinear(Util.getInternalMethodKeyTag(), IMAProvider.getAd(IMAProvider.this).isLinear());
                        return;
                    } catch (Exception e) {
                        PlaybackManager.getInstance().setWarning(IMAProvider.getPlayerId(IMAProvider.this), "Ad Error", e.getMessage(), new PlaybackAssetAccessException("Ad Error", e), 37);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        /**
         * Receives the manager for the ads request. A content start position in metadata key 602
         * within 2 of a cue point is moved back by 2 (cue 30.0 with start 31 differ by 1, giving
         * 29). Then the cue point event goes out, the manager is stored and listened to, pods are
         * built from cue points, load end is sent once, and init runs unless the provider is
         * paused.
         */
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            try {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.d("Ads Manager - Loaded");
                }
                AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
                final List<Float> adCuePoints = adsManager != null ? adsManager.getAdCuePoints() : null;
                if (adCuePoints != null && IMAProvider.getContentVideoData(IMAProvider.this).getMetadata(Integer.valueOf(602)) != null) {
                    long playbackPosition = ((Long) IMAProvider.getContentVideoData(IMAProvider.this).getMetadata(Integer.valueOf(602))).longValue();
                    Iterator<Float> it = adCuePoints.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (Math.abs(it.next().floatValue() - ((float) playbackPosition)) <= 2.0f) {
                            IMAProvider.getContentVideoData(IMAProvider.this).setMetadata(Util.getInternalMethodKeyTag(), 602, Long.valueOf(playbackPosition - 2));
                            break;
                        }
                    }
                }
                UVPEvent uvpEvent = new UVPEvent(IMAProvider.getPlayerId(IMAProvider.this), UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_CUEPOINTS_LOADED);
                // The event reports only whether any cue points exist.
                uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> isNonEmpty(adCuePoints));
                Util.sendEventNotification(uvpEvent);
                if (IMAProvider.getContentVideoData(IMAProvider.this) != null) {
                    // Held on the provider, the same monitor as pause, resume and cleanupInternal,
                    // so manager setup and init cannot interleave with them.
                    synchronized (IMAProvider.this) {
                        IMAProvider.setAdPodsAdjusted(IMAProvider.this, false);
                        IMAProvider.setImaAdsManager(IMAProvider.this, adsManagerLoadedEvent.getAdsManager());
                        IMAProvider.getImaAdsManager(IMAProvider.this).addAdErrorListener(e -> resumeContentOnError(e));
                        IMAProvider.getImaAdsManager(IMAProvider.this).addAdEventListener(IMAProvider.getListener(IMAProvider.this));
                        List<Float> managerCuePoints = IMAProvider.getImaAdsManager(IMAProvider.this).getAdCuePoints();
                        IMAProvider.setAdPodList(IMAProvider.this, new ArrayList());
                        int podIndex = 0;
                        for (Float cuePoint : managerCuePoints) {
                            if (cuePoint != null) {
                                // Cue point seconds are truncated to whole seconds before
                                // converting to ms (12.7 gives 12,000). Start 0 is type 101, any
                                // other cue before the last is 102, the last is 103. Example: cues
                                // 0, 300, -1 give 101, 102, 103.
                                long startTime = cuePoint.longValue() * 1000L;
                                VideoAd videoAd = new VideoAd(podIndex, startTime, -1);
                                if (startTime == 0) {
                                    videoAd.setAdPodType(Util.getInternalMethodKeyTag(), 101);
                                } else if (podIndex + 1 < managerCuePoints.size()) {
                                    videoAd.setAdPodType(Util.getInternalMethodKeyTag(), 102);
                                } else {
                                    videoAd.setAdPodType(Util.getInternalMethodKeyTag(), 103);
                                }
                                IMAProvider.getAdPodList(IMAProvider.this).add(videoAd);
                                podIndex++;
                            }
                        }
                        IMAProvider.getContentVideoData(IMAProvider.this).setAdList(Util.getInternalMethodKeyTag(), IMAProvider.getAdPodList(IMAProvider.this));
                        if (!IMAProvider.getLoadEndSent(IMAProvider.this)) {
                            Util.sendEventNotification(new UVPEvent(IMAProvider.getPlayerId(IMAProvider.this), UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                            IMAProvider.setLoadEndSent(IMAProvider.this, true);
                        }
                        // Init happens only once; without autoplay the provider stays paused and
                        // init waits for resume.
                        if (!IMAProvider.getAdsManagerInitFlag(IMAProvider.this)) {
                            IMAProvider provider = IMAProvider.this;
                            IMAProvider.setPaused(provider, !IMAProvider.getAutoPlayFlag(provider));
                            if (!IMAProvider.getPaused(IMAProvider.this)) {
                                if (IMAProvider.getAdsRenderingSettings(IMAProvider.this) != null) {
                                    IMAProvider.getImaAdsManager(IMAProvider.this).init(IMAProvider.getAdsRenderingSettings(IMAProvider.this));
                                } else {
                                    IMAProvider.getImaAdsManager(IMAProvider.this).init();
                                }
                                IMAProvider.setAdsManagerInitFlag(IMAProvider.this, true);
                            } else if (UVPAPI.getInstance().isDebugMode()) {
                                AviaLog.d("Delaying Ad Manager - Init");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while handling the manager becomes a warning; content and ad state
                // are left as they were.
                PlaybackManager.getInstance().setWarning(IMAProvider.getPlayerId(IMAProvider.this), "Ad Error", e.getMessage(), new PlaybackException("Ad Error", e), -1);
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("Exception (79): ", e.getMessage()));
                }
            }
        }
    }
}
