/*
 * Drives one video through a shared UVP player instance, addressed by a player id, and draws its
 * own surface, caption view, ad container, loading spinner and live-ad overlay inside a host
 * FrameLayout. init() builds or reuses those views and asks a UVPVideoPlayer_Initialize helper for
 * a resource configuration by video type. play() (or startPlay() via the helper's callback) then
 * starts trackers and playback, and the pause, resume, seek and stop calls act on the same player
 * id. UVP events arrive in onEvent, which keeps the shared flags for ads, live, pause and content
 * end up to date, counts played content time for preroll frequency, and drives the ad overlay,
 * captions, spinner and Mux reporting. The played-count and played-length counters are kept both
 * here and in the helper, and every change writes both copies.
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsavio.android.uvp.common.logging.AviaDebugLogger;
import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.common.tracking.Tracker;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoTrackingData;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo;
import com.caldelin.ott.R;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.models.managers.ConsentManager;
import com.caldelin.ott.models.managers.RundownFeedManager;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.utils.Utils;
import com.caldelin.ott.models.videoplayer.VideoPlayerActivityInterface;
import com.caldelin.ott.models.videoplayer.VideoPlayerInterface;
import com.caldelin.ott.models.widget.CCConfigSpecs;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.Util;
import com.mux.stats.sdk.muxstats.MuxErrorException;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the player, activity, UVP event handler and initializer-callback roles at once, so
 * the same object is registered with UVPAPI for events and with the helper for startPlay().
 */
public class UVPVideoPlayer extends VideoPlayerActivityInterface implements VideoPlayerInterface, EventHandlerInterface, UVPVideoPlayer_Initialize.Callback {
    private static final String TAG = "UVPVideoPlayer";

    //views
    FragmentActivity mActivity;
    /**
     * Host layout passed to init(); every view this class creates is added to it.
     */
    FrameLayout rootView;
    /**
     * Rendering surface handed to UVP for the inline player. It is created only when null, and
     * clearViews() nulls it so the next init() builds a new one.
     */
    SurfaceView surfaceView;
    /**
     * Caption view that receives cues from EVENT_CLOSED_CAPTION. It starts invisible and is shown
     * by enableClosedCaption() or configureClosedCaption().
     */
    SubtitleView ccView;
    FrameLayout adContainer;

    /**
     * Key for every UVPAPI and UVPAPIHelper call; the position and duration getters return 0 while
     * it is null.
     */
    String mPlayerId;
    /**
     * Set by init() from the helper after the type-specific setup; play() refuses to start while
     * it is null.
     */
    ResourceConfiguration resourceConfiguration;
    CNBVideoItem playingVideoItem;
    CCConfigSpecs ccConfigSpecs;
    /**
     * Copied from the helper when the base player starts, and used only to report critical errors.
     */
    MuxStatsExoPlayer muxStatsExoPlayer;
    /**
     * Overlay with the ad countdown, ad number and total and a learn-more link, shown only while
     * live ads play.
     */
    LinearLayout adInfoLive;
    TextView adTimeCount;
    TextView adNumber;
    TextView adTotal;
    TextView adText;
    TextView adLearnMore;
    TextView adSeparator;

    ProgressBar loadingSpinner;
    LinearLayout llSpinnerView;

    /**
     * Passed as the user-initiated argument to seek, pause and stop; nothing in this class assigns
     * it after its declaration.
     */
    boolean userInitiatedFlag = true;
    /**
     * Target for show/hide-controller messages from surface taps; it stays null until
     * setOnTouchHandler() is called.
     */
    private Handler mTouchHandler;
    /**
     * Set at an ad pod's start and cleared at its end or when non-live content starts. While set,
     * stop() and EVENT_DONE do not count played time.
     */
    boolean isPlayingAds;
    boolean isAdsComplete;
    /**
     * Recomputed from the item's video type on each EVENT_LOAD start and EVENT_AD_POD start.
     */
    boolean isPlayingLive;
    /**
     * First setTrackingParameters() call initializes the trackers; later calls only update their
     * parameters.
     */
    boolean trackingParamsInitialized = false;
    /**
     * Tracks whether the audio-output watcher is registered, so registerCablePlugCallback() only
     * acts on a real change.
     */
    boolean isCablePlugRegistered = false;

    /**
     * Page-view id created in init() for video items, or lazily during tracking setup. It is
     * shared with Freewheel, the trackers and the Mux instance.
     */
    String pageViewGuid = null;

    /**
     * Wall-clock millis at the last non-live content start; increaseContentPlayedLength() measures
     * from it.
     */
    long contentPlayStartTime;
    /**
     * Local copy of the helper's played-content count. It seeds each new helper in init() and is
     * rewritten by content starts, ad pod ends and resetPrerollAdCounter().
     */
    int contentPlayedCount = 2;
    /**
     * Local copy of the helper's played-content length, in whole seconds.
     */
    int contentPlayedLength = 0;
    /**
     * True when no content is running. It starts true so that the first play() passes its gate,
     * and stop(), critical errors and EVENT_DONE set it back to true.
     */
    boolean contentPlayEnd = true;
    /**
     * Mirrors init()'s result and is forced true by startPlay(); play() refuses to start while it
     * is false.
     */
    boolean contentInitialized = false;
    /**
     * Set by pause() and the learn-more pause, and cleared by play(), resume() and continuePlay().
     * It also lets play() restart a paused item.
     */
    boolean contentPlayPaused = false;
    boolean contentEverPlayed = false;
    boolean isEventSubscribed = false;
    /**
     * Set by seek() so the next EVENT_LOAD start skips the spinner and clears the flag instead.
     */
    boolean isSeeking = false;

    /**
     * Replaced on every init(). It owns resource setup, the Mux instance and the authoritative
     * played counters.
     */
    private UVPVideoPlayer_Initialize uvpInit;

    private VideoPlayerInterface.Callback mCallback;

    /**
     * Legacy HDMI-plug receiver, built only when the first OS check passes and the Marshmallow
     * check fails. The device callback below needs that same check to pass, so at most one of the
     * two is non-null.
     */
    private final BroadcastReceiver mAudioPlugReceiver = (Utils.osLaterThanLollipop() && !Utils.osLaterThanMarshMallow()) ? createAudioPlugReceiver() : null;
    /**
     * Audio-device callback, built only when the Marshmallow check passes;
     * registerCablePlugCallback() prefers it over the receiver.
     */
    private final AudioDeviceCallback mAudioDeviceCallback = Utils.osLaterThanMarshMallow() ? createAudioDeviceCallback() : null;


    /**
     * Posts a MSG_SHOW_HIDE_CONTROLLERS message on each surface tap; the tap does nothing if no
     * touch handler has been set.
     */
    private class PlayerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mTouchHandler != null) {
                Message msg = new Message();
                msg.what = VideoPlayerInterface.MSG_SHOW_HIDE_CONTROLLERS;
                mTouchHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only stores the callback and turns on logging. No views or player exist until init() runs.
     */
    public UVPVideoPlayer(VideoPlayerInterface.Callback callback) {
        LogUtils.d(TAG, "constructor");
        mCallback = callback;

        UVPAPI.getInstance().setDebugMode(AppSettings.isUvpLogsEnabled());

        if (AppSettings.isAviaDebugLogsEnabled()) {
            AviaLog.add(new AviaDebugLogger());
        }

        trackingParamsInitialized = false;
    }

    /**
     * Builds any missing views, creates a new helper seeded with this object's counters, sets up
     * resources for the item's type and registers the audio-output watcher. It returns false only
     * when live-stream setup fails; unknown types and a null item still return true.
     */
    @Override
    public boolean init(FragmentActivity activity, VideoPlayerActivityInterface.ActivityCallback activityCallback, String playerId, FrameLayout view, CNBVideoItem videoItem) {
        LogUtils.d(TAG, "init, playerId=" + playerId);

        this.activityCallback = activityCallback;
        mActivity = activity;
        mPlayerId = playerId;
        rootView = view;
        // Defaults to success; only the live branch of the type switch can change it.
        boolean contentSetuped = true;
        // add new views to contain video playing object
        {
            // Views are created only when their field is null, so a repeated init() on the same
            // host does not add them twice.
            if(surfaceView == null) {
                surfaceView = new SurfaceView(activity);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                surfaceView.setLayoutParams(params);
                view.addView(surfaceView);

                // Tap forwarding is attached only on devices that CNCDeviceUtil reports as a
                // portal.
                if (CNCDeviceUtil.isPortal(activity)) {
                    // forward taps on the video surface to the touch handler
                    surfaceView.setOnClickListener(new PlayerClickListener());
                }


            }
            else {
                LogUtils.d(TAG, "  -- Surface view is NOT NULL");
            }

            if(ccView == null) {
                ccView = new SubtitleView(activity);
                RelativeLayout.LayoutParams ccParams
                        = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                ccParams.addRule(RelativeLayout.ALIGN_LEFT);
                // The left and bottom padding is in pixels and keeps captions clear of the edge
                // and of the ad overlay area.
                ccView.setPadding(100, 0, 0, 124);

                ccView.setVisibility(View.INVISIBLE);

                rootView.addView(ccView, ccParams);
            }

            if(adContainer == null) {
                adContainer = new FrameLayout(activity);
                LinearLayout.LayoutParams containerParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                adContainer.setLayoutParams(containerParams);
                // The tag and id let other code find the container that is handed to the helper
                // for ad rendering.
                adContainer.setTag("adContainer");
                adContainer.setId(R.id.ad_container);
                rootView.addView(adContainer);
            }

            if(adInfoLive == null) {
                adInfoLive = (LinearLayout) View.inflate(mActivity, R.layout.video_player_ads_info, null);
                FrameLayout.LayoutParams adLIveParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adInfoLive.setGravity(Gravity.BOTTOM);

                adTimeCount = adInfoLive.findViewById(R.id.ad_time_count);
                adText = adInfoLive.findViewById(R.id.ad_text);
                adNumber = adInfoLive.findViewById(R.id.ad_number);
                adTotal = adInfoLive.findViewById(R.id.ad_total);
                adSeparator = adInfoLive.findViewById(R.id.tvAdSeparator);
                adLearnMore = adInfoLive.findViewById(R.id.ad_learn_more);

                // Looks up the ad that is playing at tap time and opens its click-through URL;
                // nothing happens when no ad is current.
                adLearnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoAd adItem = UVPAPI.getInstance().getCurrentAd(mPlayerId);
                        if(adItem != null) {
                            String adUrl = adItem.getClickThrough();
                            LogUtils.d(TAG, "Clicking learn more, AD url=" + adUrl);
                            loadAdWebview(adUrl);
                        }
                    }

                    // The ad is paused and the viewer launched only when some activity can handle
                    // the URL, so an unhandled link leaves playback running.
                    private void loadAdWebview(String url) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                            PauseByAds();
                            mActivity.startActivity(intent);
                        }
                    }
                });


                rootView.addView(adInfoLive);
                // Added hidden; the AD_POD, AD, LOAD and PROGRESS handlers show it for live ads.
                adInfoLive.setVisibility(View.GONE);
            }

            // Built before the item check so the helper exists even for a null item, which stop()
            // and resetPrerollAdCounter() rely on.
            uvpInit = new UVPVideoPlayer_Initialize(mPlayerId, mActivity, videoItem, surfaceView, adContainer);
            uvpInit.setCallback(this);
            // Carries the preroll frequency state from the previous item into the new helper.
            uvpInit.setContentPlayedCount(contentPlayedCount);
            uvpInit.setContentPlayedLength(contentPlayedLength);
            uvpInit.setContentEverPlayed(contentEverPlayed);

            if(videoItem != null) {
                this.playingVideoItem = videoItem;
                //check if item is rundown, if so, check if we need to set NPA
                if (playingVideoItem.isRundownItem()) {
                    String adReq = playingVideoItem.getRundownUrlKey();
                    Integer npa = null;

                    if (adReq == null || adReq.isEmpty()) {
                        npa = 0;
                    }

                    // If npa is not known, always set to NPA = 0
                    if (npa != null) {
                        playingVideoItem.setNpa(npa);
                    } else {
                        playingVideoItem.setNpa(0);
                    }

                    LogUtils.d(TAG, "Set NPA param : " + npa);
                }

                // set real videoitem for tracking purpose
                pageViewGuid = TrackingUtils.generatePageViewGuid();
                CNBTrackingInfo.setFreewheelVguid(pageViewGuid);

                CNBVideoType videoType = videoItem.getVideoType();
                if (videoType != null) {
                    // Maps the type's string form to a UVPUtils constant. Only the LIVE case can
                    // report failure; VOD and DVR setup results are not checked.
                    int vType = UVPUtils.getVideoType(videoType.toString());

                    switch (vType) {
                        case UVPUtils.VIDEO_TYPE_VOD:
                            uvpInit.initializeVOD();
                            break;
                        case UVPUtils.VIDEO_TYPE_LIVE:
                            contentSetuped = uvpInit.initializeLiveStream();
                            break;
                        case UVPUtils.VIDEO_TYPE_DVR:
                            uvpInit.initializeDVR();
                            break;
                        default:
                            LogUtils.e(TAG, "Unknown video type, not able to play");
                    }

                    // Read after the switch for every non-null type, including the default case.
                    resourceConfiguration = uvpInit.getResourceConfiguration();
                }

                // Adjust surfaceView and addContainer size based on the VideoItem size
                UVPUtils.adjustScreenSize(mActivity, surfaceView, adContainer);

            }
        }

        // Stored so that play() can refuse an item whose live setup failed.
        if (contentSetuped) {
            contentInitialized = true;
        } else {
            contentInitialized = false;
        }

        // Called on every init(), but the flag check inside makes the later calls no-ops until
        // destroy().
        registerCablePlugCallback(true);

        return contentSetuped;
    }

    /**
     * Starts playback from the beginning of the configured resources. It returns false unless a
     * configuration exists, setup succeeded and the item is ended or paused. For example, a second
     * play() right after a successful one returns false because contentPlayEnd and
     * contentPlayPaused are both false.
     */
    @Override
    public boolean play() {
        LogUtils.d(TAG, "Play video, playerId=" + mPlayerId + ", type=" + playingVideoItem.getVideoType()
                    + ", Provider=" + (resourceConfiguration != null ? resourceConfiguration.getProvider() : null));
        if ( !(resourceConfiguration != null && contentInitialized && (contentPlayEnd || contentPlayPaused) ) ) {
            return false;
        }

        UVPAPIHelper.setBufferingTimeout(mPlayerId, 18L);

        // Clears the playlist and resets the player so that replaying, or playing a new item on
        // the same id, does not continue the old resources.
        UVPAPI.getInstance().clearResourcesFromPlaylist(mPlayerId);
        UVPAPI.getInstance().resetInlinePlayer(mPlayerId);
        // Trackers must be configured before the resources start so that they see the start of
        // playback.
        setTrackingParameters();

        // Player creation must run on the main thread. Both this post and the playResources post
        // below go to the main looper's queue, so creation still runs before playback starts.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UVPAPIHelper.createInline(mPlayerId, surfaceView);
                }
            });
        } else {
            UVPAPIHelper.createInline(mPlayerId, surfaceView);
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UVPAPIHelper.playResources(mPlayerId, resourceConfiguration);
                }
            });
        } else {
            UVPAPIHelper.playResources(mPlayerId, resourceConfiguration);
        }

        // Subscribed after playback is requested; the subscription is guarded, so repeated plays
        // do not register twice.
        subscribeUVPEvent();
        contentPlayEnd = false;
        contentPlayPaused = false;

        return true;

    }

    /**
     * Builds one parameter map for Adobe, Comscore, Nielsen and Mux, pushes it to the player's
     * trackers, starts them, then turns off each tracker whose consent was refused.
     */
    private void setTrackingParameters() {

        UVPTrackingParameters uvpTrackingParams
                = new UVPTrackingParameters(mActivity, mPlayerId);
        uvpTrackingParams.setCurrentVideoItem(playingVideoItem);
        if(pageViewGuid == null) {
            pageViewGuid = TrackingUtils.generatePageViewGuid();
        }
        uvpTrackingParams.setPageViewGuid(pageViewGuid);

        Map<String, Object> allParams = new HashMap<>();
        // for Adobe
        allParams.put("context.dev", false);
        allParams.put("context.isDev", false);
        uvpTrackingParams.setAdobeMediaParams(allParams);

        // For Comscore, and Nielsen
        CNBVideoTrackingData.Comscore comscoreData = playingVideoItem.getComscoreTrackingData();
        // Rundown items take Comscore data from the rundown feed by their key instead of the
        // item's own data, and Nielsen uses the same data.
        if (playingVideoItem.isRundownItem()) {
            comscoreData = RundownFeedManager.getInstance().getComscoreTrackingData(playingVideoItem.getRundownUrlKey());
        }
        uvpTrackingParams.setComscoreParams(allParams, comscoreData);

        uvpTrackingParams.setNielsenParam(allParams, comscoreData);

        //For MUX video analytics
        uvpTrackingParams.setMuxParams(allParams, "3.1.0");

        LogUtils.d(TAG, "all Params=" + allParams.toString());

        // Trackers are initialized once per player object; later items only update the parameters.
        if(trackingParamsInitialized) {
            UVPAPI.getInstance().updateTrackerParameters(mPlayerId, allParams);
        }
        else {
            UVPAPI.getInstance().initializeTrackers(mPlayerId, mActivity, allParams);
            trackingParamsInitialized = true;
        }

        // enable debugging for trackers
        UVPAPI.getInstance().enableDebugForTrackers("Adobe", "Comscore", "Nielsen");

        // start trackers
        UVPAPI.getInstance().startTrackers(mPlayerId);

        // disable Nielsen, mux and comscore trackers if consent not given.
        if (ConsentManager.getInstance().getConsent_nielsen() == ConsentManager.CONSENT_NOT_GIVEN) {
            LogUtils.d(TAG, "Nielsen consent not given");
            UVPAPI.getInstance().disableTracker(mPlayerId, Tracker.Module.NIELSEN);
        }

        if (ConsentManager.getInstance().getConsent_mux() == ConsentManager.CONSENT_NOT_GIVEN) {
            LogUtils.d(TAG, "mux consent not given");
            UVPAPI.getInstance().disableTracker(mPlayerId, Tracker.Module.MUX);
        }

        if (ConsentManager.getInstance().getConsent_comscore() == ConsentManager.CONSENT_NOT_GIVEN) {
            LogUtils.d(TAG, "comscore consent not given");
            UVPAPI.getInstance().disableTracker(mPlayerId, Tracker.Module.COMSCORE);
        }

    }


    /**
     * Idempotent: a second call returns true without touching the player. The flag is set at once,
     * before any posted pause runs.
     */
    @Override
    public boolean pause() {
        LogUtils.d(TAG, "pause");

        if (contentPlayPaused) {
            return true;
        }
        contentPlayPaused = true;

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UVPAPIHelper.pause(mPlayerId, true);
                }
            });

        } else {
            UVPAPIHelper.pause(mPlayerId, true);
        }

        return true;
    }

    /**
     * Resumes through the player's play call, while resume() goes through the inline resume path.
     * Both re-subscribe to events and clear the ended and paused flags.
     */
    @Override
    public boolean continuePlay() {
        LogUtils.d(TAG, "continuePlay playerId=" + mPlayerId + ", isPlayingLive=" + isPlayingLive);

        subscribeUVPEvent();
        contentPlayEnd = false;
        contentPlayPaused = false;

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UVPAPIHelper.play(mPlayerId, true);
                }
            });
        }
        else {
            UVPAPIHelper.play(mPlayerId, true);
        }

        return true;
    }

    @Override
    public boolean resume() {
        LogUtils.d(TAG, "resume playerId=" + mPlayerId + ", isPlayingLive=" + isPlayingLive);

        subscribeUVPEvent();
        contentPlayEnd = false;
        contentPlayPaused = false;

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UVPAPIHelper.resumeInline(mPlayerId);
                }
            });
        }
        else {
            UVPAPIHelper.resumeInline(mPlayerId);
        }

        return true;
    }

    /**
     * Takes milliseconds. A seek made while paused is followed by a pause, so the player stays
     * paused after repositioning.
     */
    @Override
    public boolean seek(int mseconds) {
        isSeeking = true;
        // Read before seeking, because the seek itself may change the playing state.
        boolean paused = !UVPAPIHelper.isPlaying(mPlayerId);
        boolean result = UVPAPIHelper.seekTo(mPlayerId, mseconds, userInitiatedFlag);

        if (paused) {
            UVPAPIHelper.pause(mPlayerId, userInitiatedFlag);
        }

        return result;
    }

    @Override
    public boolean reload() {
        LogUtils.d(TAG, "reload");

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UVPAPIHelper.resetInlinePlayer(mPlayerId);
                }
            });
        }
        else {
            UVPAPIHelper.resetInlinePlayer(mPlayerId);
        }

        return true;
    }

    /**
     * Seeks back by whole seconds, clamped at 0. For example, at 5000 ms with seconds=10 the
     * target is -5000, which is clamped to 0.
     */
    @Override
    public boolean rewind(int seconds) {
        int currPos = (int)UVPAPIHelper.getPosition(mPlayerId);
        int rewindto = currPos - (seconds * 1000);
        if (rewindto < 0) {
            rewindto = 0;
        }

        LogUtils.d(TAG, "currentPosition=" + currPos + ", rewindto=" + rewindto);

        return seek(rewindto);
    }

    /**
     * Seeks forward only when the target is before the last millisecond. For example, at 55000 ms
     * of a 60000 ms item with seconds=10 the target is 65000, which is not below 59999, so it
     * returns false without seeking.
     */
    @Override
    public boolean fastForward(int seconds) {
        int currPos = (int)UVPAPIHelper.getPosition(mPlayerId);
        int duration = (int)UVPAPIHelper.getDuration(mPlayerId);

        int fastForwardto = currPos + (seconds * 1000);

        LogUtils.d(TAG, "currentPosition=" + currPos + ", fastForward=" + fastForwardto);

        if (fastForwardto < duration - 1) {
            return seek(fastForwardto);
        }

        return false;
    }

    /**
     * Counts played time for an interrupted non-live item, marks the content ended, drops captions
     * and event handling, releases Mux and stops the player. The inline player is destroyed only
     * for live streams.
     */
    @Override
    public boolean stop() {
        LogUtils.d(TAG, "stop, playerId=" + mPlayerId);

        //if user interactively stop the content, we still need it to count towards frequency of inserting preroll ads
        //  so we only cares the duration here.
        //  if content plays until the end, it was handled at the end
        if (!contentPlayEnd && !isPlayingAds && !isPlayingLive) {
            increaseContentPlayedLength();
            LogUtils.d(TAG, "interactively stop: content played for " + uvpInit.getContentPlayedLength());
        }

        // Set before unsubscribing, so any late EVENT_DONE is ignored and the time is not counted
        // twice.
        contentPlayEnd = true;
        clearSubtitleText();
        unsubscribeUVPEvent();

        uvpInit.releaseMuxInstance();

        // Chained listeners are removed before stopping so the stop does not reach listeners from
        // this session.
        UVPAPI.getInstance().removeChainedEventListeners(mPlayerId);
        UVPAPI.getInstance().stop(mPlayerId, userInitiatedFlag);

        if (isPlayingLive) {

            UVPAPIHelper.destroyInline(mPlayerId);
        }
        return true;
    }

    /**
     * Unregisters the audio-output watcher and tears down the inline player; the views stay
     * attached until clearViews().
     */
    @Override
    public boolean destroy() {
        registerCablePlugCallback(false);

        return UVPAPIHelper.destroyInline(mPlayerId);
    }

    /**
     * Drops the view references so the next init() builds new ones. It also resets the preroll
     * counters, so it requires init() to have created the helper.
     */
    @Override
    public void clearViews() {
        LogUtils.d(TAG, "clearViews");

        surfaceView = null;
        ccView = null;
        adContainer = null;

        //release playing count
        resetPrerollAdCounter();
    }

    /**
     * Writes the played count as 3 and the played length as 0, both in the helper and locally, so
     * the two copies agree.
     */
    @Override
    public void resetPrerollAdCounter() {
        //release playing count
        uvpInit.setContentPlayedCount(3);
        contentPlayedCount = 3;

        uvpInit.setContentPlayedLength(0);
        contentPlayedLength = 0;
    }

    @Override
    public void adjustScreenSize() {
        UVPUtils.adjustScreenSize(mActivity, surfaceView, adContainer);
    }


    /**
     * Shows or hides the caption view and selects a subtitle language on the player. Enabling
     * picks the player's reported language or "en" if it reports none; disabling clears the cues
     * and passes a null language. It requires init() to have created ccView.
     */
    @Override
    public boolean enableClosedCaption(boolean enable) {
        boolean enabled;
        String ccLanguage = null;

        LogUtils.d(TAG, "enableClosedCaption, ccOn=" + enable);

        if (enable) {
            ccLanguage = UVPAPIHelper.getSubtitleLanguages(mPlayerId);

            if(ccLanguage == null) {
                ccLanguage = "en";
            }
            ccView.setVisibility(View.VISIBLE);
        } else {
            clearSubtitleText();
            ccView.setVisibility(View.INVISIBLE);
        }

        LogUtils.d(TAG, "  -- ccLanguage= " + ccLanguage);

        enabled = UVPAPIHelper.setSubtitleSelected(mPlayerId, ccLanguage);

        return enabled;
    }

    @Override
    public boolean isPlaying() {
        return UVPAPIHelper.isPlaying(mPlayerId);
    }

    @Override
    public long getCurrentPosition() {
        if(mPlayerId != null) {
            return UVPAPIHelper.getPosition(mPlayerId);
        }
        else {
            return 0l;
        }
    }

    @Override
    public long getDuration() {
        if(mPlayerId != null) {
            return UVPAPIHelper.getDuration(mPlayerId);
        }
        else {
            return 0;
        }
    }

    /**
     * True when either this object's flag or the player reports ads, and only while the stream is
     * live.
     */
    @Override
    public boolean isPlayingLiveAds() {
        return (isPlayingAds || UVPAPIHelper.isPlayingAds(mPlayerId)) && isPlayingLive;
    }

    /**
     * Handles one UVP event by type and subtype, updating shared flags, counters and overlays.
     * Some branches read ccConfigSpecs and playingVideoItem, so configureClosedCaption() and
     * init() must have run first.
     */
    @Override
    public void onEvent(UVPEvent uvpEvent) {
        int eventId = uvpEvent.getType();
        int subEventId = uvpEvent.getSubType();

        // Progress and caption events arrive very often, so they are not logged.
        if( (eventId != UVPEvent.EVENT_PROGRESS) &&
                (eventId != UVPEvent.EVENT_CLOSED_CAPTION) ) {
            LogUtils.d(TAG, " onEvent: " + UVPUtils.getEventString(eventId, subEventId));
        }

        switch (eventId) {
            case UVPEvent.EVENT_ERROR: // error
                if(uvpEvent.getError() != null) {
                    UVPError uvpError = uvpEvent.getError();
                    LogUtils.d(TAG, "onEvent EVENT_ERROR: " + uvpError.getDetailedMessage());
                    int errorCode = uvpError.getErrorClass();
                    // Only critical errors end playback: the error goes to Mux if one exists,
                    // played time is counted, the content is marked ended and the activity is told
                    // to finish. Other error classes are only logged.
                    if (errorCode == UVPError.ERROR_CLASS_CRITICAL) {
                        LogUtils.d(TAG, "  -- This is a critical error");
                        if (muxStatsExoPlayer != null) {
                            MuxErrorException e = new MuxErrorException(1000,
                                    uvpError.getMessage());
                            muxStatsExoPlayer.error(e);
                        }

                        increaseContentPlayedLength();
                        contentPlayEnd = true;
                        notifyActivityFinishPlay();
                    }
                    else {
                        //not a critical error, ignore it
                        LogUtils.d(TAG, "  -- Not a critical error");
                        LogUtils.d(TAG, "  -- but stacktrace=");
                    }
                }

                break;

            case UVPEvent.EVENT_CLOSED_CAPTION: // closed captions
                if (uvpEvent.getSubType() == UVPEvent.EVENT_SUB_DATA) {
                    if (uvpEvent.getData().value() != null) {
                        showCues(((ClosedCaptionCue) uvpEvent.getData().value()).getCue());
                    }
                } else {
                    LogUtils.d(TAG, "Got event: " + UVPUtils.getEventString(eventId, subEventId));
                }
                break;

            case UVPEvent.EVENT_LOAD: // buffering / ready
                // A buffering start after seek() consumes the seek flag instead of showing the
                // spinner, so a scrub does not flash it.
                if (subEventId == UVPEvent.EVENT_SUB_START) {
                    if (!isSeeking) {
                        showLoadSpinner();
                    } else {
                        isSeeking = false;
                    }

                    if (playingVideoItem.getVideoType() == CNBVideoType.live) {
                        isPlayingLive = true;
                    } else {
                        isPlayingLive = false;
                    }
                }
                else if (subEventId == UVPEvent.EVENT_SUB_END) {
                    hideLoadSpinner();

                    // Buffering may have hidden the live-ad overlay, so it is shown again once
                    // loading ends during live ads.
                    if (isPlayingLiveAds()) {
                        if (adInfoLive.getVisibility() != View.VISIBLE) {
                            adInfoLive.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            case UVPEvent.EVENT_RESUME:
                hideLoadSpinner();
                break;

            case UVPEvent.EVENT_BASE_PLAYER:
                // sports and ETL streams are not reported to Mux
                if (!"9Lq0ERvoSR-z9AwvFS-xYA".equals(playingVideoItem.getDaiAssetId())
                        && !"xrVrJYTmTfitfXBQfeZByQ".equals(playingVideoItem.getDaiAssetId())) {
                    // Mux is attached when the base player starts and is either playing or not yet
                    // active. The setup is posted to the main thread when the event comes from
                    // another thread.
                    if (subEventId == UVPEvent.EVENT_SUB_START && (UVPAPIHelper.isPlaying(mPlayerId)
                            || !UVPAPIHelper.isPlayerActive(mPlayerId))) {
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    uvpInit.initializeMuxInstance(pageViewGuid);
                                    muxStatsExoPlayer = uvpInit.getMuxStatsExoPlayer();
                                }
                            });
                        } else {
                            uvpInit.initializeMuxInstance(pageViewGuid);
                            muxStatsExoPlayer = uvpInit.getMuxStatsExoPlayer();
                        }
                    }
                } else {
                    LogUtils.d(TAG, "NO MUX for Sports and ETL");
                }
                break;

            case UVPEvent.EVENT_PROGRESS: // playback position changed
                // Only live ads show a countdown; VOD ads leave the overlay hidden.
                if (isPlayingLiveAds()) {
                    setAdsProgress();
                }

                break;

            case UVPEvent.EVENT_AD: // ad pods
                if (subEventId == UVPEvent.EVENT_SUB_START) {
                    if (isPlayingLiveAds()) {

                        if (adInfoLive.getVisibility() == View.GONE) {
                            adInfoLive.setVisibility(View.VISIBLE);
                        }

                        VideoAd adItem = UVPAPI.getInstance().getCurrentAd(mPlayerId);
                        if (adItem != null) {
                            int totalAds = adItem.getTotalAds();
                            // The pod position is 0-based and is clamped to the total. For
                            // example, position 2 of 3 shows 3 of 3, and a position of 3 of 3
                            // gives 4, which is clamped to 3. A total of 0 hides the counter texts
                            // and leaves only the countdown.
                            int podPos = adItem.getPodPos() + 1;
                            if (podPos > totalAds) {
                                podPos = totalAds;
                            }

                            LogUtils.d(TAG, "-- totalAds=" + totalAds + ", podPos=" + podPos);
                            if (totalAds > 0) {
                                adText.setVisibility(View.VISIBLE);
                                adTotal.setVisibility(View.VISIBLE);
                                adNumber.setVisibility(View.VISIBLE);
                                adSeparator.setVisibility(View.VISIBLE);

                                adNumber.setText(Integer.toString(podPos));
                                adTotal.setText(Integer.toString(totalAds));
                            } else {
                                adText.setVisibility(View.INVISIBLE);
                                adTotal.setVisibility(View.INVISIBLE);
                                adNumber.setVisibility(View.INVISIBLE);
                                adSeparator.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else if (subEventId == UVPEvent.EVENT_SUB_END) {
                    if (isPlayingLiveAds()) {
                        if (adInfoLive.getVisibility() == View.VISIBLE) {
                            adInfoLive.setVisibility(View.GONE);
                        }
                    }
                }

                break;

            case UVPEvent.EVENT_CONTENT: // content start / end
                // A non-live content start marks ads over, timestamps the start and increments the
                // helper's count, for example from 2 to 3, mirroring it locally.
                if ((subEventId == UVPEvent.EVENT_SUB_START) && !isPlayingLive ) {
                    isPlayingAds = false;
                    contentPlayStartTime = System.currentTimeMillis();

                    contentPlayedCount = uvpInit.getContentPlayedCount();
                    uvpInit.setContentPlayedCount(++contentPlayedCount);

                    contentPlayEnd = false;

                    uvpInit.setContentEverPlayed(true);
                    contentEverPlayed = true;

                    LogUtils.d(TAG, " -- EVENT_CONTENT/SUB_START, isPlayingLive= " + isPlayingLive + ", contentEverPlayer=" + uvpInit.isContentEverPlayed());
                } else if ((subEventId == UVPEvent.EVENT_SUB_END) && !isPlayingLive) {
                    increaseContentPlayedLength();

                    LogUtils.d(TAG, "onEvent EVENT_SUB_END: content played for " + uvpInit.getContentPlayedLength());
                } else if ((subEventId == UVPEvent.EVENT_SUB_END) && ccConfigSpecs.isCCOn()) {
                    // Clear out any remaining captions
                    clearSubtitleText();
                }
                // These callbacks fire for live and non-live content alike, and the overlay is
                // hidden at every content start.
                if (subEventId == UVPEvent.EVENT_SUB_START) {
                    if(adInfoLive.getVisibility() == View.VISIBLE) {
                        adInfoLive.setVisibility(View.GONE);
                    }

                    if (mCallback != null) {
                        mCallback.videoEvent_didStartVideo(playingVideoItem);
                    }
                } else if (subEventId == UVPEvent.EVENT_SUB_END) {
                    if (mCallback != null) {
                        mCallback.videoEvent_didFinishVideo(playingVideoItem);
                    }
                }
                break;

            case UVPEvent.EVENT_DONE: // done
                // Skipped when the content already ended (stop, critical error or an earlier
                // DONE), during ads, and for live streams, so played time is added once per item.
                if (contentPlayEnd || isPlayingAds || isPlayingLive) {
                    break;
                }

                increaseContentPlayedLength();

                LogUtils.d(TAG, "onEvent EVENT_DONE: content played for " + uvpInit.getContentPlayedLength());

                contentPlayEnd = true;
                notifyActivityFinishPlay();
                break;

            case UVPEvent.EVENT_AD_POD: // ad break start / complete
                // Captions are cleared when the ad break starts so that content captions do not
                // stay over the ads.
                if (subEventId == UVPEvent.EVENT_SUB_START) {
                    clearSubtitleText();

                    isPlayingAds = true;
                    isAdsComplete = false;

                    if (playingVideoItem.getVideoType() == CNBVideoType.live) {
                        isPlayingLive = true;
                    } else {
                        isPlayingLive = false;
                    }

                    if (mCallback != null) {
                        mCallback.videoEvent_didStartAd(playingVideoItem);
                    }

                    if (isPlayingLiveAds()) {
                        adInfoLive.setVisibility(View.VISIBLE);
                    } else {
                        adInfoLive.setVisibility(View.GONE);
                    }

                } else if (subEventId == UVPEvent.EVENT_SUB_END) {
                    isPlayingAds = false;
                    isAdsComplete = true;


                    // A finished non-live ad break sets both counters to zero so preroll frequency
                    // counting starts again after each break; live breaks leave them as they are.
                    if (!isPlayingLive) {
                        uvpInit.setContentPlayedCount(0);
                        contentPlayedCount = 0;

                        uvpInit.setContentPlayedLength(0);
                        contentPlayedLength = 0;
                    }

                    if (mCallback != null) {
                        mCallback.videoEvent_didEndAd(playingVideoItem);
                    }

                    if(adInfoLive.getVisibility() == View.VISIBLE) {
                        adInfoLive.setVisibility(View.GONE);
                    }
                    // The activity is told only after the flags, counters, callback and overlay
                    // are updated.
                    notifyActivityAdEnded();
                }

                break;

            case UVPEvent.EVENT_VIDEO_METADATA:
                if (subEventId == UVPEvent.EVENT_SUB_READY) {
                    // Once metadata is ready the activity is notified, and an optional positive
                    // startPos in the item's user info, in milliseconds, is passed to seek(). The
                    // value must be an Integer for the cast to work.
                    notifyActivityReadyToPlay();

                    // if there is a start time to start the play.
                    Map<String, Object> userInfo = playingVideoItem.getUserInfo();
                    if (userInfo != null) {
                        if (userInfo.containsKey("startPos")) {
                            int startPos = (Integer) userInfo.get("startPos");
                            if (startPos > 0) {
                                seek(startPos);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the remaining ad time in seconds. For example, with a 30000 ms ad at 12500 ms, (30000
     * - 12500) / 1000 = 17 shows 00:17. A zero duration with zero position shows 00:00, and a
     * position past the duration hides the text.
     */
    private void setAdsProgress() {
        VideoAd adItem = UVPAPI.getInstance().getCurrentAd(mPlayerId);
        if (adItem == null) {
            return;
        }
        PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(mPlayerId);
        if (position == null)
            return;

        long duration = position.getAdDuration();
        long pos = position.getAdPosition();

        if ((adItem != null) && (adTimeCount != null)) {
            if (duration >= pos) {
                adTimeCount.setVisibility(View.VISIBLE);
                if (duration > 0) {
                    adTimeCount.setText(DateUtils.formatElapsedTime((duration - pos) / 1000));
                } else {
                    adTimeCount.setText(DateUtils.formatElapsedTime(duration / 1000));
                }
            } else {
                adTimeCount.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Pauses the player directly and sets the paused flag, so a later play() is allowed and
     * pause() treats the player as already paused.
     */
    private void PauseByAds() {
        LogUtils.d(TAG, "PauseByAds");
        UVPAPIHelper.pause(mPlayerId, true);
        contentPlayPaused = true;
    }

    /**
     * Stores the caption settings and styles the caption view. On SDK 19 and later the user's
     * system caption style is used, otherwise the default. The text size is 32 px times the font
     * scale, so a scale of 1.5 gives 48 px. The view is only ever shown here, never hidden, and is
     * skipped while it is null.
     */
    @Override
    public void configureClosedCaption(CCConfigSpecs configSpecs) {
        float fontScale;

        LogUtils.d(TAG, "configureClosedCaption, configs: " + configSpecs.toString());

        ccConfigSpecs = configSpecs;

        CaptionStyleCompat captionStyle;
        if (Util.SDK_INT >= 19) {
            captionStyle = UVPClosedCaptionHelper.getUserCaptionStyleV19(mActivity, configSpecs);
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
        }

        fontScale = UVPClosedCaptionHelper.getUserCaptionFontScale(configSpecs);
        LogUtils.d(TAG, "  -- fontScale=" + fontScale);

        if(ccView != null) {
            ccView.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, fontScale * 32);
            ccView.setDrawingCacheBackgroundColor(captionStyle.backgroundColor);
            ccView.setStyle(captionStyle);
            ccView.setApplyEmbeddedStyles(false);

            if(configSpecs.isCCOn()) {
                ccView.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Called by the helper once resources are ready. It forces the flags that play() checks, but
     * starts playback only while the activity is in the foreground.
     */
    @Override
    public void startPlay() {
        LogUtils.d(TAG, "startPlay");
        contentInitialized = true;
        contentPlayEnd = true;

        if (Utils.isActivityOnForeground()) {
            play();
        }
    }

    /**
     * Cues are applied only when captions are on in the stored settings, which requires
     * configureClosedCaption() to have run.
     */
    public void showCues(List<Cue> cues) {
        if (ccConfigSpecs.isCCOn() && ccView != null && cues != null) {
            ccView.setCues(cues);
        }

    }

    /**
     * Replaces the displayed cues with one empty cue, which removes any text still on screen.
     */
    public void clearSubtitleText()  {

        List<Cue> cueList = new ArrayList<>();
        Cue cue = new Cue("");
        cueList.add(cue);

        if(ccView != null) {
            ccView.setCues(cueList);
        }
    }


    private void subscribeUVPEvent() {
        LogUtils.d(TAG, " subscribeUVPEvent");
        // play(), resume() and continuePlay() all call this, and the flag keeps the handler from
        // being registered more than once.
        if (!isEventSubscribed) {
            UVPAPI.getInstance().subscribeToEvents(this,
                    UVPEvent.EVENT_ERROR, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_INIT, UVPEvent.EVENT_RESUME,
                    UVPEvent.EVENT_LOAD, UVPEvent.EVENT_BASE_PLAYER, UVPEvent.EVENT_PROGRESS, UVPEvent.EVENT_AD,
                    UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_DESTROY, UVPEvent.EVENT_VIDEO_METADATA,
                    UVPEvent.EVENT_CLOSED_CAPTION, UVPEvent.EVENT_DONE);
            isEventSubscribed = true;
        }

    }

    /**
     * Unsubscribes without checking the flag and then clears it, so a later play re-subscribes.
     */
    private void unsubscribeUVPEvent() {
        LogUtils.d(TAG, " unsubscribeUVPEvent");
        UVPAPI.getInstance().unSubscribeFromEvents(this,
                UVPEvent.EVENT_ERROR, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_INIT, UVPEvent.EVENT_RESUME,
                UVPEvent.EVENT_LOAD, UVPEvent.EVENT_PROGRESS, UVPEvent.EVENT_BASE_PLAYER, UVPEvent.EVENT_AD,
                UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_DESTROY, UVPEvent.EVENT_VIDEO_METADATA, UVPEvent.EVENT_CLOSED_CAPTION, UVPEvent.EVENT_DONE);
        isEventSubscribed = false;
    }

    private void showLoadSpinner() {
        // Created only when none is showing. The full-size vertical layout with a weighted,
        // centered child places the spinner in the middle of the host.
        if(loadingSpinner == null ) {
            loadingSpinner = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleLarge);
            loadingSpinner.setIndeterminate(true);
            int color = mActivity.getResources().getColor(R.color.loading_indicator_color);
            loadingSpinner.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            loadingSpinner.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            loadingSpinner.setVisibility(View.VISIBLE);

            llSpinnerView = new LinearLayout(mActivity);
            llSpinnerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            llSpinnerView.setOrientation(LinearLayout.VERTICAL);
            llSpinnerView.addView(loadingSpinner, params);

            rootView.addView(llSpinnerView);
        }
    }

    private void hideLoadSpinner() {
        // Removes the spinner and nulls both fields, so the next show creates a new one; calling
        // it with no spinner showing does nothing.
        if(llSpinnerView != null && loadingSpinner != null) {
            llSpinnerView.removeView(loadingSpinner);
            rootView.removeView(llSpinnerView);
            loadingSpinner = null;
            llSpinnerView = null;
        }
    }

    private BroadcastReceiver createAudioPlugReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action == null) {
                    return;
                }

                // An HDMI plug state other than 1, including a missing extra that defaults to 0,
                // pauses playback.
                if (action.equalsIgnoreCase(AudioManager.ACTION_HDMI_AUDIO_PLUG)) {
                    int state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0);

                    if (state != 1) {
                        // No HDMI device, pause the video
                        pause();
                    }
                }
            }
        };
    }

    private void registerAudioPlug(boolean open) {

        if(open && mAudioPlugReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG);
            // HDMI plug broadcasts are sticky, so registerReceiver returns the last one. Passing
            // it to onReceive applies the current plug state at once.
            Intent intent = mActivity.registerReceiver(mAudioPlugReceiver, intentFilter);
            if(intent != null) {
                // hdmi plug in info can get from intent
                mAudioPlugReceiver.onReceive(mActivity, intent);
            }
        }
        else if(mAudioPlugReceiver != null) {
            mActivity.unregisterReceiver(mAudioPlugReceiver);
        }

    }

    private AudioDeviceCallback createAudioDeviceCallback() {
        return new AudioDeviceCallback() {

            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] audioDevicesInfo) {
                LogUtils.d(TAG, "onAudioDevicesAdded");
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] audioDevicesInfo) {
                LogUtils.d(TAG, "onAudioDevicesRemoved");
                pause();
            }
        };
    }

    private void registerAudioDevice(boolean open) {

        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        if (open) {
            if (mAudioDeviceCallback != null) {
                mAudioDeviceCallback.onAudioDevicesAdded(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
                // API 23
                audioManager.registerAudioDeviceCallback(mAudioDeviceCallback, null);
            }
        } else {
            if (mAudioDeviceCallback != null) {
                audioManager.unregisterAudioDeviceCallback(mAudioDeviceCallback);
            }
        }

    }

    /**
     * Registers or unregisters whichever audio-output watcher this OS level created, and does
     * nothing when the requested state matches the current one. The flag is updated even when
     * neither watcher exists.
     */
    private void registerCablePlugCallback(boolean open) {

        if(open == isCablePlugRegistered) {
            // already done.
            return;
        }

        if(mAudioDeviceCallback != null) {
            registerAudioDevice(open);
        }
        else if(mAudioPlugReceiver != null) {
            registerAudioPlug(open);
        }

        isCablePlugRegistered = open;

    }

    /**
     * Adds the whole seconds since the last content start to the helper's total and mirrors it
     * locally. For example, a start at 1000000 ms and a call at 1045500 ms add 45 seconds.
     */
    private void increaseContentPlayedLength() {
        int played = uvpInit.getContentPlayedLength();
        played += (int) ((System.currentTimeMillis() - contentPlayStartTime) / 1000);
        uvpInit.setContentPlayedLength(played);
        contentPlayedLength = played;
    }

    //indicates if video is pre-roll with no video playing
    @Override
    public boolean isPlayingAds() {
        return isPlayingAds;
    }

    //indicate that the player is playing Ads only
    @Override
    public boolean isPlayingPrerollAds() {
        return (isPlayingAds && !isPlayingLive);
    }

    @Override
    public void setOnTouchHandler(Handler handler) {
        mTouchHandler = handler;
    }
}
