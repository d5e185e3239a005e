/*
 * Builds the playback setup for one player id. It fills the UVPAPI singleton's application
 * metadata, chooses a stream type (live, DVR or VOD, with or without a preroll), resolves ad URLs
 * and ad parameters, and turns the result into the ResourceConfiguration the player loads. Each
 * initialize method follows the same path: initApplicationData first, then wrapConfiguration fills
 * a UVPConfigWrapper, then setResourceConfiguration copies it into metadata, and the result is
 * kept in resourceConfiguration. On Fire TV live streams an asynchronous Amazon bid request merges
 * its keys into the ad parameters and then calls Callback.startPlay. A separate pair of methods
 * attaches Mux analytics to the player's internal ExoPlayer and releases it.
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.amazon.device.ads.aftv.AdBreakPattern;
import com.amazon.device.ads.aftv.AmazonFireTVAdCallback;
import com.amazon.device.ads.aftv.AmazonFireTVAdRequest;
import com.amazon.device.ads.aftv.AmazonFireTVAdResponse;
import com.amazon.device.ads.aftv.AmazonFireTVAdsKeyValuePair;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo;
import com.caldelin.ott.R;
import com.caldelin.ott.models.managers.ConsentManager;
import com.caldelin.ott.models.managers.FeatureManagerValues;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.utils.Utils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mux.stats.sdk.core.model.CustomerData;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-player state across calls: the caller sets the play history through the setters, calls
 * one initialize method, then reads getResourceConfiguration. The Mux methods can run on their own
 * once the player has an internal ExoPlayer.
 */
public class UVPVideoPlayer_Initialize {
    /**
     * Signals that the Fire TV ad request has finished, on success or failure, and that playback
     * may start; here it is called only from the two Amazon callbacks.
     */
    public interface Callback {
        void startPlay();
    }

    private static final String TAG = "UVPVideoPlayer_Initialize";
    private static final String UVP_OS_TYPE = "android";
    /**
     * Read once when the class loads; System.getProperty gives null if the property is absent, and
     * that value is passed on as the CPU type metadata.
     */
    private static final String OS_ARCHITECTURE = System.getProperty("os.arch");

    Callback mCallback;
    CNBVideoItem playingVideoItem;
    FragmentActivity mActivity;
    String mPlayerId;

    /**
     * Play history supplied by the caller through the setters and not changed in this class;
     * initializeDVR and initializeVOD read all three to decide on a preroll.
     */
    boolean contentEverPlayed = false;
    int contentPlayedCount = 0;
    int contentPlayedLength = 0;

    SurfaceView surfaceView;
    FrameLayout adContainer;

    MuxStatsExoPlayer muxStatsExoPlayer;
    SimpleExoPlayer simpleExoPlayer;
    ResourceConfiguration resourceConfiguration;
    /**
     * Starts as null; it goes into the vguid part of the live custom parameters and is passed to
     * the preroll URL builder for DVR, VOD and preroll-only streams.
     */
    String pageViewGuid = null;

    /**
     * initializeMuxInstance picks the national or the local production key by stream type when the
     * item has no Mux property key of its own.
     */
    private static final String MUX_LOCAL_ENVIRONMENT_KEY_DEV = "YOUR_MUX_LOCAL_ENVIRONMENT_KEY_DEV";
    private static final String MUX_LOCAL_ENVIRONMENT_KEY_PROD = "YOUR_MUX_LOCAL_ENVIRONMENT_KEY_PROD";
    private static final String MUX_NATIONAL_ENVIRONMENT_KEY_DEV = "YOUR_MUX_NATIONAL_ENVIRONMENT_KEY_DEV";
    private static final String MUX_NATIONAL_ENVIRONMENT_KEY_PROD = "YOUR_MUX_NATIONAL_ENVIRONMENT_KEY_PROD";
    private static final String MUX_CDN = "";
    private static final String MUX_STREAM_TYPE_LIVE = "live";
    private static final String MUX_STREAM_TYPE_DVR = "DVR";
    private static final String MUX_STREAM_TYPE_VOD = "on-demand";

    /**
     * Only stores its arguments; nothing reaches the UVPAPI singleton until an initialize method
     * runs.
     */
    public UVPVideoPlayer_Initialize(String playerId, FragmentActivity activity, CNBVideoItem videoItem, SurfaceView surfaceView, FrameLayout adContainer) {
        LogUtils.d(TAG, "constructor");

        mPlayerId = playerId;
        mActivity = activity;
        playingVideoItem = videoItem;
        this.surfaceView = surfaceView;
        this.adContainer = adContainer;
    }

    /**
     * Returns true when the caller may start playback at once, and false on Fire TV, where
     * playback has to wait for Callback.startPlay after the Amazon bid request completes.
     */
    public boolean initializeLiveStream() {
        LogUtils.d(TAG, "initializeLiveStream");

        boolean initPlayer = true;

        initApplicationData();

        // The DAI asset id becomes the external id; when it is null or empty, wrapConfiguration
        // falls back to the item's plain video URL under the URL provider.
        String daiId = playingVideoItem.getDaiAssetId();
        UVPConfigWrapper config = wrapConfiguration(UVPUtils.VIDEO_TYPE_LIVE, daiId);
        // resourceConfiguration must be assigned before either ad branch runs, because
        // setAdCustomParameters writes the merged ad parameters back into it and skips that merge
        // while it is null.
        resourceConfiguration = setResourceConfiguration(config);

        if (CNCDeviceUtil.isFireTV()) {
            executeAmazonAdRequest(mActivity.getApplicationContext(), mPlayerId, playingVideoItem.getDaiIU());
            initPlayer = false;
        } else {
            // Off Fire TV there are no bid keys, so null is passed and, with FreeWheel off, only
            // the fixed iu, msid, an and optional npa parameters are set.
            setAdCustomParameters(null);
        }

        LogUtils.d(TAG, "initializeLiveStream with result="+initPlayer+", custm_param="+UVPAPI.getInstance().getCustomAdParameters(mPlayerId));
        return initPlayer;
    }

    /**
     * Prepares a DVR stream whose source is the item's video URL and chooses between plain DVR and
     * DVR with a preroll.
     */
    public void initializeDVR() {
        LogUtils.d(TAG, "initializeDVR, contentEverPlayed="+contentEverPlayed+", contentPlayedCount="+contentPlayedCount+", contentPlayedLength="+contentPlayedLength+", isAdsSuppressed="+playingVideoItem.getSuppressAds());

        initApplicationData();

        int videoType;
        // Ad suppression counts as false when reading it throws a NullPointerException, so such an
        // item can still get a preroll.
        boolean isAdsSuppressed = false;
        try {
            isAdsSuppressed = playingVideoItem.getSuppressAds();
        } catch (NullPointerException ignore) { }

        // A sponsor id forces the preroll path whatever the play history or ad suppression says.
        if (playingVideoItem.getSponsorMpxId() != null) {
            videoType = UVPUtils.VIDEO_TYPE_DVR_WITH_ADS;  // DVR + preroll
        }
        else if (isAdsSuppressed || !contentEverPlayed || (contentPlayedCount < 3 && contentPlayedLength <= 480)) {
            videoType = UVPUtils.VIDEO_TYPE_DVR;  // DVR
        } else {
            videoType = UVPUtils.VIDEO_TYPE_DVR_WITH_ADS;  // DVR + preroll
        }

        LogUtils.d(TAG, "  -- set videoType=" + videoType);

        // Clearing removes cust_params, iu and similar keys that a live setup may have left on
        // this player, so they are not sent with this stream.
        UVPAPI.getInstance().clearCustomAdParameters(mPlayerId);

        String dvrRemoteResourceUrl = playingVideoItem.getVideoUrl();
        UVPConfigWrapper config = wrapConfiguration(videoType, dvrRemoteResourceUrl);
        resourceConfiguration = setResourceConfiguration(config);
    }

    /**
     * Uses the same preroll rule as DVR but has no sponsor override. The source URL, subtitles and
     * ad URL all come from the item inside wrapConfiguration, so no resource URL is passed.
     */
    public void initializeVOD() {
        LogUtils.d(TAG, "initializeVOD, contentEverPlayed="+contentEverPlayed+", contentPlayedCount="+contentPlayedCount+", contentPlayedLength="+contentPlayedLength+", isAdsSuppressed="+playingVideoItem.getSuppressAds());
        LogUtils.d(TAG, "subTitleUrl="+playingVideoItem.getTranscriptUri());

        initApplicationData();

        int videoType;
        boolean isAdsSuppressed = false;
        try {
            isAdsSuppressed = playingVideoItem.getSuppressAds();
        } catch (NullPointerException ignore) { }

        if (isAdsSuppressed) {
            videoType = UVPUtils.VIDEO_TYPE_VOD;  // VOD without preroll
        } else if (!contentEverPlayed) {
            LogUtils.d(TAG, "  -- First time to play a VOD");
            videoType = UVPUtils.VIDEO_TYPE_VOD;  // VOD without preroll
        } else if (contentPlayedCount < 3 && contentPlayedLength <= 480) {
            videoType = UVPUtils.VIDEO_TYPE_VOD;  // VOD without preroll
        } else {
            videoType = UVPUtils.VIDEO_TYPE_VOD_WITH_ADS;  // VOD + preroll
        }

        LogUtils.d(TAG, "  -- set videoType=" + videoType);

        UVPAPI.getInstance().clearCustomAdParameters(mPlayerId);

        // Set UVPConfigWrapper
        UVPConfigWrapper config = wrapConfiguration(videoType, null);
        resourceConfiguration = setResourceConfiguration(config);
    }

    /**
     * Attaches Mux to the player's internal ExoPlayer at most once per instance; a second call
     * while muxStatsExoPlayer exists builds the metadata but only logs. A null userId means no
     * viewer id is sent.
     */
    public void initializeMuxInstance(String userId) {
        LogUtils.d(TAG, "initializeMuxInstance");

        // When Mux consent is not given nothing is created, so getMuxStatsExoPlayer keeps
        // returning null.
        if (ConsentManager.getInstance().getConsent_mux() == ConsentManager.CONSENT_NOT_GIVEN) {
            LogUtils.d(TAG, "  -- Analytics consent not given, mux not initialized");
            return;
        }

        CustomerData customerData = new CustomerData();
        CustomerPlayerData customerPlayerData = new CustomerPlayerData();
        CustomerVideoData customerVideoData = new CustomerVideoData();

        customerPlayerData.setPlayerName(TrackingUtils.getMuxPlayerName());
        customerPlayerData.setPlayerVersion(UVPAPI.getInstance().getVersion());
        customerPlayerData.setSubPropertyId(TrackingUtils.getMuxSubPropertyId());

        // The item's type string is mapped to the same constants wrapConfiguration uses. A type
        // outside the three cases below gets no environment key unless the item supplies one, and
        // no live flag, stream type or title.
        int videoType = UVPUtils.getVideoType(playingVideoItem.getVideoType().toString());
        boolean dataSet = false;

        // An item property key serves as both property key and environment key, and dataSet keeps
        // the switch below from replacing that environment key.
        if (playingVideoItem.getMuxPropertyKey() != null) {
            // Item provides its own Mux property key
            customerPlayerData.setPropertyKey(playingVideoItem.getMuxPropertyKey());
            customerPlayerData.setEnvironmentKey(playingVideoItem.getMuxPropertyKey());
            dataSet = true;
        }

        switch (videoType) {
            case UVPUtils.VIDEO_TYPE_LIVE: // Live stream
                if (!dataSet) {
                    // Live items are split between the national and local keys by their DAI asset
                    // id; DVR items are split by their reference id instead.
                    if (UVPUtils.isCBSNLive(playingVideoItem.getDaiAssetId())) {
                        customerPlayerData.setEnvironmentKey(MUX_NATIONAL_ENVIRONMENT_KEY_PROD);
                    } else {
                        customerPlayerData.setEnvironmentKey(MUX_LOCAL_ENVIRONMENT_KEY_PROD);
                    }
                }
                customerVideoData.setVideoIsLive(true);
                customerVideoData.setVideoStreamType(MUX_STREAM_TYPE_LIVE);
                customerVideoData.setVideoTitle("CBSN Live Video");
                break;

            case UVPUtils.VIDEO_TYPE_DVR: // DVR
                if (!dataSet) {
                    if (UVPUtils.isCBSNLiveDVR(playingVideoItem.getMpxRefId())) {
                        customerPlayerData.setEnvironmentKey(MUX_NATIONAL_ENVIRONMENT_KEY_PROD);
                    } else {
                        customerPlayerData.setEnvironmentKey(MUX_LOCAL_ENVIRONMENT_KEY_PROD);
                    }
                }
                customerVideoData.setVideoIsLive(false);
                customerVideoData.setVideoStreamType(MUX_STREAM_TYPE_DVR);
                customerVideoData.setVideoTitle(playingVideoItem.getItemTitle());
                break;

            case UVPUtils.VIDEO_TYPE_VOD: // On demand
                if (!dataSet) customerPlayerData.setEnvironmentKey(MUX_NATIONAL_ENVIRONMENT_KEY_PROD);
                customerVideoData.setVideoIsLive(false);
                customerVideoData.setVideoStreamType(MUX_STREAM_TYPE_VOD);
                customerVideoData.setVideoTitle(playingVideoItem.getItemTitle());
                break;
        }

        // These fields are filled for every video type, including types that matched no case
        // above.
        customerVideoData.setVideoId(playingVideoItem.getId());
        customerVideoData.setVideoDuration((long) playingVideoItem.getDuration());// CustomerData.CustomVideoData method only takes the Long object
        customerVideoData.setVideoSourceUrl(playingVideoItem.getVideoUrl());
        customerPlayerData.setPlayerInitTime(System.currentTimeMillis());

        if (userId != null) {
            customerPlayerData.setViewerUserId(userId);
        }

        // The internal player is cast to SimpleExoPlayer. If it is still null, Mux is not attached
        // and a later call can try again.
        if (simpleExoPlayer == null) {
            simpleExoPlayer = (SimpleExoPlayer) UVPAPI.getInstance().getInternalPlayer(mPlayerId);
        }

        customerData.setCustomerPlayerData(customerPlayerData);
        customerData.setCustomerVideoData(customerVideoData);

        if (muxStatsExoPlayer == null && simpleExoPlayer != null) {
            // The player's own video view is preferred and the SurfaceView from the constructor is
            // the fallback; with neither, no Mux instance is created.
            View videoView = UVPAPI.getInstance().getVideoView(mPlayerId);
            if (videoView != null) {
                muxStatsExoPlayer = new MuxStatsExoPlayer(mActivity, TrackingUtils.getMuxPlayerName(), simpleExoPlayer,
                        videoView, customerData);
            } else if (surfaceView != null) {
                muxStatsExoPlayer = new MuxStatsExoPlayer(mActivity, TrackingUtils.getMuxPlayerName(), simpleExoPlayer,
                        surfaceView, customerData);
            } else {
                LogUtils.d(TAG, "  -- Can't find video view");
            }

            // The default display's size in pixels is applied only if a Mux instance was actually
            // created.
            Point dimensions = new Point();
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            display.getSize(dimensions);
            if (muxStatsExoPlayer != null) {
                muxStatsExoPlayer.setScreenSize(dimensions.x, dimensions.y);
                // Automatic error tracking is off, so Mux does not record player errors on its
                // own.
                muxStatsExoPlayer.setAutomaticErrorTracking(false);
            }
        }
        else {
            LogUtils.d(TAG, "  -- Mux exo player may already be initialized, Null simpleExoPlayer="+(simpleExoPlayer == null));
        }
    }

    /**
     * Releases Mux and drops the cached ExoPlayer reference, so a later initializeMuxInstance
     * looks up the internal player again and builds a new Mux instance.
     */
    public void releaseMuxInstance() {
        LogUtils.d(TAG, "releaseMuxInstance");

        if (muxStatsExoPlayer != null) {
            muxStatsExoPlayer.release();
        }

        if (simpleExoPlayer != null) {
            simpleExoPlayer = null;
        }

        muxStatsExoPlayer = null;
    }

    /**
     * Writes device, OS, app and screen metadata and a fixed set of settings through the UVPAPI
     * singleton without a player id, so these values are not specific to mPlayerId.
     */
    private void initApplicationData() {
        LogUtils.d(TAG, "initApplicationData");

        // Each initialize method calls this first, so the metadata is in place before that
        // stream's resource configuration is built.
        ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
        Context context = mActivity.getApplicationContext();

        // device name
        applicationData.setMetadata(ApplicationData.DEVICE_ID, Build.DEVICE);
        // device type
        applicationData.setMetadata(ApplicationData.DEVICE_TYPE, Build.HARDWARE);
        // operating system
        applicationData.setMetadata(ApplicationData.OS_TYPE, UVP_OS_TYPE);
        // operating system version
        applicationData.setMetadata(ApplicationData.OS_VERSION, Build.VERSION.RELEASE);
        // cpu architecture
        applicationData.setMetadata(ApplicationData.CPU_TYPE, OS_ARCHITECTURE);
        // application id
        applicationData.setMetadata(ApplicationData.APP_ID, context.getString(R.string.uvp_app_id));
        // application name
        applicationData.setMetadata(ApplicationData.APP_NAME, context.getString(R.string.uvp_app_name));
        // application version
        applicationData.setMetadata(ApplicationData.APP_VERSION, UVPUtils.getVersion(context));
        // screen size
        applicationData.setMetadata(ApplicationData.SCREEN_SIZE, UVPUtils.setScreenSize(context));

        // Application settings
        UVPAPI.getInstance().setApplicationSettings("debugMode", false);
        UVPAPI.getInstance().setApplicationSettings("leakTest", false);
        UVPAPI.getInstance().setApplicationSettings("deviceConfig", false);
        UVPAPI.getInstance().setApplicationSettings("releaseBgFg", false);
        UVPAPI.getInstance().setApplicationSettings("useTextureView", false);
        UVPAPI.getInstance().setApplicationSettings("enableSeekThumbnail", false);
        UVPAPI.getInstance().setApplicationSettings("maxBitrate", "");
        UVPAPI.getInstance().setApplicationSettings("showHUD", false);
        UVPAPI.getInstance().setApplicationSettings("disablePremiumAudio", false);
        UVPAPI.getInstance().setApplicationSettings("analyticsLogging", false);
        UVPAPI.getInstance().setApplicationSettings("bufferingTimeout", "");
        UVPAPI.getInstance().setApplicationSettings("maxBitrateCSA", "");
    }

    /**
     * Fills a UVPConfigWrapper for one stream type and, as side effects on the UVPAPI singleton,
     * sets this player's ad container and starting bitrate, and cust_params for live.
     * remoteResourceUrl is the DAI asset id for live, the stream URL for DVR and the ad reference
     * id for the preroll-only type; VOD ignores it. An unknown type returns the wrapper with only
     * the common fields set.
     */
    private UVPConfigWrapper wrapConfiguration(int videoType, String remoteResourceUrl) {
        LogUtils.d(TAG, "wrapConfiguration, videoType=" + videoType + ", extraId=" + remoteResourceUrl);

        UVPConfigWrapper config = new UVPConfigWrapper();
        Map<String, String> adParams;
        String adUrl;
        // One scor value is generated per call and handed to every preroll URL built below.
        int scorVal = TrackingUtils.generateScorValue();

        // Defaults shared by all types: no VR, resume position 0 and no DRM. The DVR and VOD
        // branches may change the resume position.
        config.setVr360(false)
                .setVrStereocopic(false)
                .setThumbnailUrl(playingVideoItem.getThumbnailImageUrl())
                .setResumePosition(0)
                .setDrmUri(null);

        switch (videoType) {
            case UVPUtils.VIDEO_TYPE_LIVE: // Live stream
                String liveResourceUrl = playingVideoItem.getVideoUrl();
                LogUtils.d(TAG, "dai uri="+liveResourceUrl);

                config.setId("HLSLIVE.1")
                        .setName("CBSN Live Video")
                        .setLive(true)
                        .setPreroll(false)
                        .setSubtitleUri(null)
                        .setOverrideAdUri(null);

                // A non-empty DAI asset id selects the DAI provider with a null URI, and
                // setResourceConfiguration later parses the external id into the DAI id. Otherwise
                // the item's video URL is played through the URL provider.
                if (remoteResourceUrl != null && !remoteResourceUrl.isEmpty()) {
                    config.setExternalId(remoteResourceUrl)
                            .setUri(null)
                            .setProvider(ResourceConfiguration.DAI_PROVIDER);
                } else {
                    config.setUri(liveResourceUrl)
                            .setExternalId(null)
                            .setProvider(ResourceConfiguration.URL_PROVIDER);
                }

                UVPAPI.getInstance().setAdContainer(mPlayerId, adContainer);
                UVPAPI.getInstance().setCustomAdParameter(mPlayerId, "cust_params", setLiveVguidIfa());
                UVPAPI.getInstance().setStartingBitrate(mPlayerId, UVPUtils.CONTENT_STARTING_BITRATE);

                break;

            case UVPUtils.VIDEO_TYPE_DVR: // DVR stream
            case UVPUtils.VIDEO_TYPE_DVR_WITH_ADS: // DVR stream + Prerolls
                // Ad URL order: the item's own ad URL, replaced by a sponsor preroll URL when a
                // sponsor id exists, then a URL built from the reference id if it is still null.
                // The sponsor call passes the advertising id where the other calls pass
                // pageViewGuid.
                adUrl = playingVideoItem.getAdUrl();
                if (playingVideoItem.getSponsorMpxId() != null) {
                    adParams = UVPUtils.getPrerollAdsUri(playingVideoItem, playingVideoItem.getSponsorMpxId(), mActivity, TrackingUtils.AD_ID, scorVal, playingVideoItem.getNpa());
                    adUrl = adParams.get("adUrl");
                    LogUtils.d(TAG, "DVR sponsor ad uri=" + adUrl);
                }

                // A missing reference id falls back to a fixed default id, so a DVR item without
                // one still gets a generated ad URL.
                if (adUrl == null) {
                    String DEFAULT_MPX_REF_ID = "78eBaFekjDhTV_FhUjN_WA0joE9eelco";
                    String adReferenceId = playingVideoItem.getMpxRefId();
                    if (adReferenceId == null) {
                        adReferenceId = DEFAULT_MPX_REF_ID;
                    }

                    adParams = UVPUtils.getPrerollAdsUri(playingVideoItem, adReferenceId, mActivity, pageViewGuid, scorVal, playingVideoItem.getNpa());
                    adUrl = adParams.get("adUrl");
                }

                // The DVR stream URL passed from initializeDVR becomes the URI, and no subtitles
                // are set for DVR, unlike VOD.
                config.setId(playingVideoItem.getId())
                        .setName(playingVideoItem.getItemTitle())
                        .setLive(false)
                        .setExternalId(null)
                        .setPreroll(false)
                        .setUri(remoteResourceUrl)
                        .setSubtitleUri(null);

                // With a preroll, the resolved ad URL goes in as the override ad URI under the IMA
                // provider, and only this path sets the ad container. Without a preroll, the URL
                // provider is used, the ad URL is dropped and the resume position goes back to 0.
                if (videoType == UVPUtils.VIDEO_TYPE_DVR_WITH_ADS) {  // DVR + Preroll
                    config.setPreroll(true)
                            .setOverrideAdUri(adUrl)
                            .setProvider(ResourceConfiguration.IMA_PROVIDER);

                    config.setResumePosition(-1);

                    UVPAPI.getInstance().setAdContainer(mPlayerId, adContainer);
                    UVPAPI.getInstance().setStartingBitrate(mPlayerId, UVPUtils.ADS_STARTING_BITRATE);
                } else {
                    config.setPreroll(false)
                            .setOverrideAdUri(null)
                            .setProvider(ResourceConfiguration.URL_PROVIDER);

                    config.setResumePosition(0);

                    UVPAPI.getInstance().setStartingBitrate(mPlayerId, UVPUtils.CONTENT_STARTING_BITRATE);
                }

                LogUtils.d(TAG, "DVR Ad Url="+adUrl);

                break;

            // Both VOD types play through the IMA provider and differ in whether a preroll plays
            // and how the ad URL is rewritten. adParams stays null when the item already has an ad
            // URL, which sends it to the FreeWheel-disabled branch below.
            case UVPUtils.VIDEO_TYPE_VOD: // VOD stream without preroll
            case UVPUtils.VIDEO_TYPE_VOD_WITH_ADS: // VOD stream + preroll
                adUrl = playingVideoItem.getAdUrl();
                if (adUrl == null) {
                    adParams = UVPUtils.getPrerollAdsUri(playingVideoItem, playingVideoItem.getMpxRefId(), mActivity, pageViewGuid, scorVal, playingVideoItem.getNpa());
                    adUrl = adParams.get("adUrl");
                } else {
                    // ad url already provided by the item
                    adParams = null;
                }

                config.setId(playingVideoItem.getId())
                        .setName(playingVideoItem.getItemTitle())
                        .setLive(false)
                        .setExternalId(null)
                        .setUri(null)
                        .setSubtitleUri(playingVideoItem.getTranscriptUri());

                boolean playPreroll = false;

                // For VOD clips, check if FreeWheel is used to load ads, otherwise fall back to regular IMA ad-sdk
                if (adParams != null && (adParams.get("freewheel")) != "false") {
                    if ((adParams.get("freewheel")) == "true") {  // FW enabled
                        // A trailing semicolon is removed first; for example an URL ending in x=1;
                        // becomes x=1&feat=nopre when no preroll is wanted.
                        if (adUrl.endsWith(";")) {
                            adUrl = adUrl.substring(0, adUrl.length() - 1);
                        }

                        if (videoType == UVPUtils.VIDEO_TYPE_VOD) {
                            adUrl = adUrl + "&feat=nopre";
                        } else {
                            UVPAPI.getInstance().setAdContainer(mPlayerId, adContainer);
                            playPreroll = true;
                        }
                        config.setResumePosition(-1);
                    } else {
                        playPreroll = true;
                    }
                } else {  // FW is disabled
                    // This branch is taken whenever the item supplied its own ad URL, since
                    // adParams is then null.
                    config.setResumePosition(-1);
                    if (videoType == UVPUtils.VIDEO_TYPE_VOD) {
                        // The VAST request becomes a VMAP request, ad_rule=0 is deleted, and
                        // feat=nopre is added to cust_params. For example
                        // ...output=xml_vast3&cust_params=a%3Db becomes
                        // ...output=vmap1&cust_params=feat%3Dnopre%26a%3Db; a URL without
                        // cust_params gets &cust_params=feat%3Dnopre appended.
                        adUrl = adUrl.replace("output=xml_vast3", "output=vmap1").replace("ad_rule=0", "");
                        String custParams;
                        if (adUrl.contains("cust_params=")) {
                            custParams = adUrl.replace("cust_params=", "cust_params=feat%3Dnopre%26");
                        } else {
                            custParams = adUrl + "&cust_params=feat%3Dnopre";
                        }
                        adUrl = custParams;
                        UVPAPI.getInstance().setStartingBitrate(mPlayerId, UVPUtils.CONTENT_STARTING_BITRATE);
                    } else {
                        UVPAPI.getInstance().setAdContainer(mPlayerId, adContainer);
                        UVPAPI.getInstance().setStartingBitrate(mPlayerId, UVPUtils.ADS_STARTING_BITRATE);
                        playPreroll = true;
                    }
                }

                LogUtils.d(TAG, "VOD Ad Url=" + adUrl);

                // Every VOD path ends with the item's video URL as the source and the ad URL,
                // possibly rewritten, as the override ad URI, even when no preroll plays.
                config.setPreroll(playPreroll)
                        .setOverrideAdUri(adUrl)
                        .setUri(playingVideoItem.getVideoUrl())
                        .setProvider(ResourceConfiguration.IMA_PROVIDER);

                break;

            // Configures only an ad: remoteResourceUrl is the ad reference id and there is no
            // content URI.
            case UVPUtils.VIDEO_TYPE_ADS: // Preroll ad
                adParams = UVPUtils.getPrerollAdsUri(playingVideoItem, remoteResourceUrl, mActivity, pageViewGuid, scorVal, playingVideoItem.getNpa());
                adUrl = adParams.get("adUrl");

                config.setId("ADS")
                        .setName("CBS News Ads")
                        .setLive(false)
                        .setExternalId(null)
                        .setPreroll(true)
                        .setUri(null)
                        .setSubtitleUri(null)
                        .setOverrideAdUri(adUrl)
                        .setProvider(ResourceConfiguration.IMA_PROVIDER);

                UVPAPI.getInstance().setStartingBitrate(mPlayerId, UVPUtils.ADS_STARTING_BITRATE);

                break;
        }
        return config;
    }

    /**
     * Copies the wrapper into a new ResourceConfiguration bound to the activity, turns on auto
     * reload for the player on the UVPAPI singleton, and adds provider-specific metadata at the
     * end. The object is returned to the caller, which stores it in resourceConfiguration.
     */
    private ResourceConfiguration setResourceConfiguration(UVPConfigWrapper config) {
        LogUtils.d(TAG, "setResourceConfiguration, config="+config.toString()+", preroll="+config.playPreroll());
        ResourceConfiguration resourceConfig = new ResourceConfiguration(mActivity);
        Map<String, Object> adParams = null;

        resourceConfig.setMetadata(ResourceConfiguration.ID, config.getId());
        resourceConfig.setMetadata(ResourceConfiguration.NAME, config.getName());
        resourceConfig.setMetadata(ResourceConfiguration.TITLE, config.getName());
        resourceConfig.setMetadata(ResourceConfiguration.LIVE, config.isLive());
        // CDN checking follows the live flag, so it is on only for live streams.
        resourceConfig.setMetadata(ResourceConfiguration.CDN_CHECK, config.isLive());
        resourceConfig.setMetadata(ResourceConfiguration.CLOSED_CAPTION_URL, config.getSubtitleUri());  // subtitle url
        resourceConfig.setMetadata(ResourceConfiguration.CLOSED_CAPTION_LANGUAGE, "en");
        resourceConfig.setMetadata(ResourceConfiguration.URL, config.getUri());

        resourceConfig.setMetadata(ResourceConfiguration.CONNECTION_TYPE, ResourceConfiguration.CONNECTION_TYPE_WIFI);

        resourceConfig.setMetadata(ResourceConfiguration.MOBILE, false);

        // AD_TAG_URL is written only when an override ad URI exists, so plain DVR and live
        // configurations carry no ad tag.
        if (config.getOverrideAdUri() != null) {
            resourceConfig.setMetadata(ResourceConfiguration.AD_TAG_URL, config.getOverrideAdUri());
        }

        // theplatform default content url
        resourceConfig.setMetadata(ResourceConfiguration.PLATFORM_URL, "https://link.theplatform.com/s/dJ5BDC/${PID}?format=SMIL&Tracking=true&assetType=OnceURL&manifest=m3u");
        resourceConfig.setMetadata(ResourceConfiguration.DRM_URL, config.getDrmUri());
        resourceConfig.setMetadata(ResourceConfiguration.DRM_TYPE, config.getDrmType());

        // The resume position comes from wrapConfiguration, either 0 or -1 depending on the branch
        // taken there.
        resourceConfig.setMetadata(ResourceConfiguration.RESUME_POSITION, config.getResumePosition());
        resourceConfig.setMetadata(ResourceConfiguration.USER_ID, "USER");
        resourceConfig.setMetadata(ResourceConfiguration.SEEK_THUMBNAIL_URL, config.getThumbnailUrl());  // Seek thumbnail

        // Preroll setting
        resourceConfig.setMetadata(ResourceConfiguration.PLAY_PREROLL, config.playPreroll());

        resourceConfig.setMetadata(ResourceConfiguration.CLEAR_LAST_VIDEO_FRAME, true);

        resourceConfig.setMetadata(ResourceConfiguration.AUTO_PLAY, true);

		/*
		 * factory mode
		 */
        resourceConfig.setMetadata(641, false);

		/*
		 * force https cdn content paths
		 */
        resourceConfig.setMetadata(642, false);

		/*
		 * more logging in the system logs
		 */
        resourceConfig.setMetadata(660, true);

        resourceConfig.setMetadata(ResourceConfiguration.MOBILE, false);

		/*
		 * Auto Reload on playback error
		 */
        UVPAPI.getInstance().setAutoReload(mPlayerId, true);

        resourceConfig.setMetadata(ResourceConfiguration.ENABLE_NONCE, true);

        UVPAPI.getInstance().setAutoReloadRetryInterval(mPlayerId, 633);

        resourceConfig.setVR360Flag(config.isVr360());

        resourceConfig.setProvider(config.getProvider());
        // The provider chosen in wrapConfiguration decides which extra metadata is written; a
        // provider not listed here gets none.
        switch (config.getProvider()) {
            case ResourceConfiguration.URL_PROVIDER:
                if (FeatureManagerValues.freewheelEnabled) {
                    resourceConfig.setMetadata(ResourceConfiguration.ENABLE_FREEWHEEL_MODE, true);
                } else {
                    resourceConfig.setMetadata(ResourceConfiguration.ENABLE_FREEWHEEL_MODE, false);
                }
                resourceConfig.setMetadata(ResourceConfiguration.ENABLE_EMBEDDED_CAPTIONS_FOR_NON_LIVE, true);
                break;
            // These two providers also receive the external id as P_ID; every IMA configuration
            // built in wrapConfiguration sets that id to null.
            case ResourceConfiguration.PLATFORM_PROVIDER:
            case ResourceConfiguration.IMA_PROVIDER:
                resourceConfig.setMetadata(ResourceConfiguration.P_ID, config.getExternalId());
                if (FeatureManagerValues.freewheelEnabled) {
                    resourceConfig.setMetadata(ResourceConfiguration.ENABLE_FREEWHEEL_MODE, true);
                } else {
                    resourceConfig.setMetadata(ResourceConfiguration.ENABLE_FREEWHEEL_MODE, false);
                }
                resourceConfig.setMetadata(ResourceConfiguration.ENABLE_EMBEDDED_CAPTIONS_FOR_NON_LIVE, true);
                LogUtils.d(TAG, "Set pId=" + config.getExternalId() + " for " + UVPUtils.getProviderName(config.getProvider()));
                break;
            case ResourceConfiguration.DAI_PROVIDER:
                // This API key from resources is a default that a provider segment in the external
                // id replaces further down.
                resourceConfig.setMetadata(ResourceConfiguration.API_KEY, mActivity.getApplicationContext().getString(R.string.mdialog_api_key));
                if (FeatureManagerValues.freewheelEnabled) {
                    resourceConfig.setMetadata(ResourceConfiguration.ENABLE_FREEWHEEL_MODE, true);
                }

                // getFreewheelDaiParams returns null when the app or its tracking manager is
                // missing. AD_PARAMS is then left unset here, and setResourceAdParameters may add
                // it later.
                adParams = getFreewheelDaiParams();

                if (adParams != null) {
                    // The map is edited in place by handleFwParamsWithPrivacyString and then
                    // stored as AD_PARAMS.
                    adParams.put("feat", "nopre");
                    handleFwParamsWithPrivacyString(adParams, mActivity);
                    LogUtils.d(TAG, "   -- set AD_PARAMS = " + adParams);

                    resourceConfig.setMetadata(ResourceConfiguration.AD_PARAMS, adParams);
                } else {
                    LogUtils.d(TAG, "   -- FreeWheel DAI params is null");
                }

                String videoDomain = null;
                String provider = null;
                String location = null;

                // For example dom//loc/prov and dom/loc/prov both give domain dom, DAI id loc and
                // provider prov. dom/loc gives domain dom and DAI id loc, because a single slash
                // is read as the domain separator first. loc alone gives only the DAI id.
                if (config.getExternalId() != null) {
                    // External id format: [domain//|domain/]location[/provider]
                    location = config.getExternalId().trim();
                    if (location.contains("//")) {
                        int index = location.indexOf("//");
                        videoDomain = location.substring(0, index).trim();
                        location = location.substring(index + 2);
                    } else if (location.contains("/")) {
                        int index = location.indexOf("/");
                        videoDomain = location.substring(0, index).trim();
                        location = location.substring(index + 1);
                    }

                    if (location.contains("/")) {
                        int index = location.indexOf("/");
                        provider = location.substring(index + 1);
                        location = location.substring(0, index);
                    }

                    if (videoDomain != null) {
                        resourceConfig.setMetadata(ResourceConfiguration.VIDEO_SOURCE_ID, videoDomain);
                    }

                    if (provider != null) {
                        // A provider segment overrides the API key taken from resources at the top
                        // of this branch.
                        resourceConfig.setMetadata(ResourceConfiguration.API_KEY, provider);
                    }

                    resourceConfig.setMetadata(ResourceConfiguration.DAI_ID, location);
                } else {
                    // wrapConfiguration chooses the DAI provider only with a non-empty external
                    // id, so configurations built in this class do not reach this branch.
                    resourceConfig.setMetadata(ResourceConfiguration.DAI_ID, "");
                }

                break;
        }
        return resourceConfig;
    }

    /**
     * Asks the Amazon Fire TV ads SDK for bids and returns at once. Both outcomes set the player's
     * custom ad parameters and then call Callback.startPlay, which is why initializeLiveStream
     * returns false on Fire TV.
     */
    private void executeAmazonAdRequest(Context context, final String playerId, String adLocation) {
        LogUtils.d(TAG, "executeAmazonAdRequest, playerId=" + mPlayerId + ", iuParam=" + adLocation);

        String jsonString = generateJsonString();

        String APP_ID = "YOUR_AMAZON_APP_ID";
        String adBreakPatternId = "YOUR_AD_BREAK_PATTERN_ID";

        AdBreakPattern adBreakPattern = AdBreakPattern.builder()
                .withId(adBreakPatternId)
                .withJsonString(jsonString)
                .build();

        AmazonFireTVAdRequest.builder()
                .withAppID(APP_ID)
                .withContext(context)
                .withAdBreakPattern(adBreakPattern)
                .withTimeOut(1000l)
                .withCallback(new AmazonFireTVAdCallback() {
                    @Override
                    public void onSuccess(AmazonFireTVAdResponse amazonFireTVAdResponse) {
                        LogUtils.d(TAG, "executeAmazonAdRequest onSuccess");

                        List<AmazonFireTVAdsKeyValuePair> amznAdParams = amazonFireTVAdResponse.getAdServerTargetingParams();
                        String liveVguidIfa = setLiveVguidIfa();
                        String custParams;

                        // IMA and CSA
                        String amazonCustParams = createAmazonCustomParams(amznAdParams);
                        // With FreeWheel on, only the Amazon keys are used, and they carry the
                        // imafw_ prefix. With FreeWheel off, vguid and ifa come first and then the
                        // Amazon keys. With no bids, vguid and ifa are used alone. Example:
                        // vguid=g&ifa=a plus amznb=x gives vguid=g&ifa=a&amznb=x.
                        if (amazonCustParams != null && FeatureManagerValues.freewheelEnabled) {
                            custParams = amazonCustParams;
                        } else if (amazonCustParams != null) {
                            custParams = liveVguidIfa + "&" + amazonCustParams;
                        } else {
                            custParams = liveVguidIfa;
                        }

                        setAdCustomParameters(custParams);
                        // startPlay runs only after the parameters are stored, so playback begins
                        // with the merged parameters in place.
                        mCallback.startPlay();
                    }

                    @Override
                    public void onFailure(AmazonFireTVAdResponse amazonFireTVAdResponse) {
                        String reason = String.format("Failed to get bids from Amazon. Reason is %s", amazonFireTVAdResponse.getReasonString());
                        LogUtils.d(TAG, "APS executeAmazonAdRequest " + reason);

                        // With FreeWheel on, an empty string is passed rather than null. That
                        // clears the player's parameters and leaves the resource AD_PARAMS holding
                        // only its non-Amazon keys.
                        if (!FeatureManagerValues.freewheelEnabled) {
                            setAdCustomParameters(setLiveVguidIfa());
                        } else {
                            setAdCustomParameters("");
                        }

                        mCallback.startPlay();
                    }
                })
                .withTestFlag(false)
                .build()
                .executeRequest();
    }

    /**
     * Produces the content description for the ad break pattern: a pretty-printed object whose
     * content entry has an empty id and length, the fixed rating, genre and channel, with nulls
     * serialized.
     */
    private static String generateJsonString() {
        String jsonStr;

        JsonObject jsonOptions = new JsonObject();
        JsonObject jsonContent = new JsonObject();
        jsonContent.addProperty("id", "");
        jsonContent.addProperty("rating", "TV-14");
        JsonArray genre = new JsonArray();
        genre.add(new JsonPrimitive("News"));
        jsonContent.add("genre", genre);
        jsonContent.addProperty("channel", "IAB12");
        jsonContent.addProperty("length", "");
        jsonOptions.add("content", jsonContent);

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create();
        jsonStr = gson.toJson(jsonOptions);

        return jsonStr;
    }

    /**
     * Turns Amazon bid pairs into one parameter string and, as a side effect, records the slots,
     * brmId and region values in CNBTrackingInfo. Returns null for a null or empty list.
     */
    private static String createAmazonCustomParams(List<AmazonFireTVAdsKeyValuePair> params) {
        LogUtils.d(TAG, "createAmazonCustomParams");

        if (params == null || params.isEmpty()) {
            return null;
        }

        StringBuilder paramBuilder = new StringBuilder("");
        Iterator it = params.iterator();
        AmazonFireTVAdsKeyValuePair keyValuePair;
        String key;

        // First pass: each amznslots value is written first, followed by a comma, and the three
        // tracked keys are copied to CNBTrackingInfo. With several amznslots pairs, the last one
        // is what tracking keeps.
        while (it.hasNext()) {
            keyValuePair = (AmazonFireTVAdsKeyValuePair) it.next();
            key = keyValuePair.getKey();

            if (key.equals("amznslots")) {
                paramBuilder.append(keyValuePair.getValue());
                paramBuilder.append(",");
                CNBTrackingInfo.setAmazon_slots(keyValuePair.getValue());
            } else if (key.equals("amznbrmId")) {
                CNBTrackingInfo.setAmazon_brmid(keyValuePair.getValue());
            } else if (key.equals("amznregion")){
                CNBTrackingInfo.setApp_idamazon_region(keyValuePair.getValue());
            }
        }

        // Second pass appends every other key, including amznbrmId and amznregion, as key=value&,
        // with the imafw_ prefix when FreeWheel is on.
        it = params.iterator();
        while (it.hasNext()) {
            keyValuePair = (AmazonFireTVAdsKeyValuePair) it.next();
            key = keyValuePair.getKey();
            if (key.equals("amznslots")) {
                continue;
            }

            if (FeatureManagerValues.freewheelEnabled) {
                paramBuilder.append("imafw_" + key);
            } else {
                paramBuilder.append(key);
            }
            paramBuilder.append("=");
            paramBuilder.append(keyValuePair.getValue());
            paramBuilder.append("&");
        }
        // Removes the final & or, when no other keys exist, the slots comma. Example:
        // [amznslots=s1, amznb=x] gives s1,amznb=x, or s1,imafw_amznb=x with FreeWheel;
        // [amznslots=s1] alone gives s1.
        paramBuilder.deleteCharAt(paramBuilder.length() - 1);

        return paramBuilder.toString();
    }

    /**
     * Fetches FreeWheel server-side ad parameters for the playing item, or returns null when the
     * app or its tracking manager is unavailable.
     */
    private Map<String, Object> getFreewheelDaiParams() {
        Map<String, Object> map = null;
        CNBApp cnbApp = CNBAppManager.getApp();

        if (cnbApp != null && cnbApp.getTrackingManager() != null) {
            // Correlator and scor both get the same current millisecond timestamp, written before
            // the server-side parameters are requested.
            String ord = Long.toString(System.currentTimeMillis());
            CNBTrackingInfo.setRandom_correlator(ord);
            CNBTrackingInfo.setRandom_scor(ord);

            map = cnbApp.getTrackingManager().getServerSideAdsIfAvailable(playingVideoItem, null);
        }

        return map;
    }

    /**
     * Builds the live custom parameter value: vguid from pageViewGuid, plus the advertising id as
     * ifa only when limit ad tracking is off and an id exists. For example, guid g and id a give
     * vguid=g&ifa=a; with tracking limited the result is vguid=g.
     */
    private String setLiveVguidIfa() {
        LogUtils.d(TAG, "setLiveVguidIfa Lat="+TrackingUtils.isLimitAdTracking());
        StringBuilder liveVguid = new StringBuilder();
        String vguid = "vguid="+pageViewGuid;
        liveVguid.append(vguid);

        if (!TrackingUtils.isLimitAdTracking() && TrackingUtils.AD_ID != null) {
            liveVguid.append("&ifa=").append(TrackingUtils.AD_ID);
        }

        LogUtils.d(TAG, "  -- Live vguid and ifa param="+liveVguid.toString());

        return liveVguid.toString();
    }

    /**
     * Returns a new map with every entry whose key is non-null and does not contain amzn, so old
     * Amazon bid keys are dropped before new ones are merged. A null map gives an empty map.
     */
    private Map<String, Object> removeAmazonKeysFromAdParams(Map<String, Object> adParams) {
        Map<String, Object> updatedAdParams = new HashMap<String, Object>();
        if (adParams != null) {
            LogUtils.d(TAG, "removeAmazonKeysFromAdParams: adParams="+adParams.toString());
            for (String key : adParams.keySet()) {
                if (key != null && !key.contains("amzn")) { // removing amazon keys from adParams
                    updatedAdParams.put(key, adParams.get(key));
                }
            }
        }
        return updatedAdParams;
    }

    /**
     * Resets this player's custom ad parameters and rebuilds them from customAdParameters, a
     * key=value&... string or null. A non-null string is always merged into the resource
     * AD_PARAMS; the custom-parameter keys are written only when FreeWheel is off.
     */
    private void setAdCustomParameters(String customAdParameters) {
        LogUtils.d(TAG, "setAdCustomParameters, custParams="+customAdParameters);
        String msid = mActivity.getPackageName();
        String an = Utils.getAppName(mActivity);
        UVPAPI.getInstance().clearCustomAdParameters(mPlayerId);

        if (customAdParameters != null) {
            setResourceAdParameters(customAdParameters);
            if (!FeatureManagerValues.freewheelEnabled) {
                UVPAPI.getInstance().setCustomAdParameter(mPlayerId, "cust_params", customAdParameters);
            }
        }

        if (FeatureManagerValues.freewheelEnabled) {
            LogUtils.d(TAG, "  -- FreeWheel ads don't need custom ad param: "+UVPAPI.getInstance().getCustomAdParameters(mPlayerId));
        } else {
            UVPAPI.getInstance().setCustomAdParameter(mPlayerId, "iu", playingVideoItem.getDaiIU());
            UVPAPI.getInstance().setCustomAdParameter(mPlayerId, "msid", msid);
            UVPAPI.getInstance().setCustomAdParameter(mPlayerId, "an", an);

            int npaParam = playingVideoItem.getNpa();
            LogUtils.d(TAG, "   -- npaParam = " + npaParam);
            // Any non-zero npa value on the item is sent as npa=1.
            if (npaParam != 0) {
                UVPAPI.getInstance().setCustomAdParameter(mPlayerId, "npa", "1");
            }

            LogUtils.d(TAG, "  -- Final UVP custom ad param="+UVPAPI.getInstance().getCustomAdParameters(mPlayerId));
        }
    }

    /**
     * Merges a key=value&... string into the AD_PARAMS of the current resourceConfiguration: old
     * Amazon keys are dropped, keys in the string override same-named old keys, and other old
     * entries are kept. Example: old {amznb=1, feat=nopre, a=0} with a=1&vguid=g gives {a=1,
     * vguid=g, feat=nopre}.
     */
    private void setResourceAdParameters(String customAdParameters) {
        LogUtils.d(TAG, "setResourceAdParameters");
        if (resourceConfiguration != null) {
            Map<String, Object> adParams = (Map<String, Object>) resourceConfiguration.getMetadata(ResourceConfiguration.AD_PARAMS);
            Map<String, Object> updatedAdParams = removeAmazonKeysFromAdParams(adParams);
            // Pieces without = are skipped, and a value is everything after the first =, so k=v=w
            // stores v=w. An empty string yields no new keys.
            String[] params = customAdParameters.split("&");
            HashMap<String, Object> newAdParams = new HashMap<String, Object>();
            for (String param : params) {
                if (param.contains("=")) {
                    String key = param.substring(0, param.indexOf("="));
                    newAdParams.put(key, param.substring(param.indexOf("=") + 1));
                    // The old entry is removed before putAll; otherwise putAll would overwrite the
                    // new value with the old one.
                    if (updatedAdParams.containsKey(key)) {
                        updatedAdParams.remove(key);
                    }
                }
            }

            // A new HashMap replaces the stored AD_PARAMS rather than editing it.
            newAdParams.putAll(updatedAdParams);
            resourceConfiguration.setMetadata(ResourceConfiguration.AD_PARAMS, newAdParams);
            LogUtils.d(TAG, "  -- Set final AD_PARAMS="+newAdParams);
        } else {
            LogUtils.d(TAG, "  -- resourceConfiguration is null");
        }
    }

    /**
     * Rewrites privacy keys in the FreeWheel map in place, in order of precedence. If a GPP
     * section id exists, only GPP keys stay. Otherwise a meaningful US privacy string is used,
     * else a GDPR consent string if one exists. A null map is ignored.
     */
    private static void handleFwParamsWithPrivacyString(Map<String, Object> adParams, Context context) {
        if (adParams != null) {
            String gppSid = Utils.getGPPSID(context);
            if (gppSid != null && !gppSid.isEmpty()) {
                // imafw_gpp joins the GPP string and the section id with an underscore; for
                // example string S and id 7 give S_7.
                String gppAri = Utils.getGPPString(context) + "_" + gppSid;
                adParams.put("imafw_gpp_sid", gppSid);
                adParams.put("imafw_gpp", gppAri);
                // Without marketing consent this path sets rdp=1, and any npa key is removed a few
                // lines later.
                if (ConsentManager.getInstance().getConsent_marketing() == ConsentManager.CONSENT_NOT_GIVEN) {
                    adParams.put("rdp", 1);
                }
                if (adParams.containsKey("gpp")) {
                    adParams.remove("gpp");
                }
                if (adParams.containsKey("gpp_sid")) {
                    adParams.remove("gpp_sid");
                }
                if (adParams.containsKey("us_privacy")) {
                    adParams.remove("us_privacy");
                }
                if (adParams.containsKey("imafw__fw_us_privacy")) {
                    adParams.remove("imafw__fw_us_privacy");
                }
                if (adParams.containsKey("imafw__fw_gdpr")) {
                    adParams.remove("imafw__fw_gdpr");
                }
                if (adParams.containsKey("imafw__fw_gdpr_consent")) {
                    adParams.remove("imafw__fw_gdpr_consent");
                }
                if (adParams.containsKey("npa")) {
                    adParams.remove("npa");
                }
            } else {
                // With no GPP section id, all four GPP keys are removed first, so only US privacy
                // or GDPR keys can remain.
                if (adParams.containsKey("gpp")) {
                    adParams.remove("gpp");
                }
                if (adParams.containsKey("gpp_sid")) {
                    adParams.remove("gpp_sid");
                }
                if (adParams.containsKey("imafw_gpp")) {
                    adParams.remove("imafw_gpp");
                }
                if (adParams.containsKey("imafw_gpp_sid")) {
                    adParams.remove("imafw_gpp_sid");
                }
                String usPrivacy = Utils.getUSPrivacyString(context);
                // A non-blank US privacy string other than 1--- takes priority over GDPR. It is
                // written under the imafw key, us_privacy is updated only if it was already
                // present, GDPR keys are dropped, and npa=1 is added without marketing consent.
                if (usPrivacy != null && !usPrivacy.isBlank() && !usPrivacy.equals("1---")) {
                    adParams.put("imafw__fw_us_privacy", usPrivacy);
                    if (adParams.containsKey("us_privacy")) adParams.put("us_privacy", usPrivacy);
                    if (adParams.containsKey("imafw__fw_gdpr")) adParams.remove("imafw__fw_gdpr");
                    if (adParams.containsKey("imafw__fw_gdpr_consent")) adParams.remove("imafw__fw_gdpr_consent");
                    if (ConsentManager.getInstance().getConsent_marketing() == ConsentManager.CONSENT_NOT_GIVEN) {
                        adParams.put("npa", 1);
                    }
                } else {
                    // GDPR keys are added only when a non-blank consent string exists; otherwise
                    // the map keeps whatever non-GPP privacy keys it already had.
                    String gdprConsentString = Utils.getGdprConsentString(context);
                    if (gdprConsentString != null && !gdprConsentString.isBlank()) {
                        adParams.put("imafw__fw_gdpr_consent", gdprConsentString);
                        adParams.put("imafw__fw_gdpr", "1");
                        if (adParams.containsKey("us_privacy")) adParams.remove("us_privacy");
                        if (adParams.containsKey("imafw__fw_us_privacy")) adParams.remove("imafw__fw_us_privacy");
                    }
                }
            }
        }
    }

    /**
     * Returns the configuration from the most recent initialize call, which the Fire TV ad
     * callback may later update in place; null before any initialize call.
     */
    public ResourceConfiguration getResourceConfiguration() {
        return resourceConfiguration;
    }

    public int getContentPlayedCount() {
        return contentPlayedCount;
    }

    public int getContentPlayedLength() {
        return contentPlayedLength;
    }

    public boolean isContentEverPlayed() {
        return contentEverPlayed;
    }

    public MuxStatsExoPlayer getMuxStatsExoPlayer() {
        return muxStatsExoPlayer;
    }

    /**
     * Must be called before initializeLiveStream on Fire TV, since both ad callbacks call
     * startPlay without a null check.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * These three setters feed the preroll decision and should be updated before initializeDVR or
     * initializeVOD is called.
     */
    public void setContentEverPlayed(boolean contentEverPlayed) {
        this.contentEverPlayed = contentEverPlayed;
    }

    public void setContentPlayedCount(int contentPlayedCount) {
        this.contentPlayedCount = contentPlayedCount;
    }

    public void setContentPlayedLength(int contentPlayedLength) {
        this.contentPlayedLength = contentPlayedLength;
    }
}
