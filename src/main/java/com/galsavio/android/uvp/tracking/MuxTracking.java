/*
 * Feeds player lifecycle events into a Mux analytics session that is attached to the player's
 * ExoPlayer instance. Each event reaches send, which dispatches on its type. EVENT_INIT resets
 * state, fills three parameter maps and reads the tracker settings. A base-player start builds the
 * customer data and creates the MuxStatsExoPlayer. Progress, ad, content and error events then
 * update or report into that session, and a base-player end or EVENT_DONE releases it. The maps,
 * customer data objects and session live in fields, so events for one session must arrive in that
 * order.
 */
package com.galsavio.android.uvp.tracking;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.mux.stats.sdk.core.model.CustomerData;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.core.model.CustomerViewData;
import com.mux.stats.sdk.muxstats.MuxErrorException;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

public class MuxTracking implements TrackerInterface {
    private static final String MODULE_NAME = "Mux";
    /**
     * Fixed code given to every critical error reported to Mux, whatever the source error was.
     */
    private static final int MUX_CRITICAL_ERROR_CODE = 1000;

    /**
     * Once true, send returns at once for every event. Only initialize sets it back to false;
     * EVENT_INIT does not, so a session disabled by config, a bad key or a non-ExoPlayer player
     * stays silent until initialize runs again.
     */
    private boolean disableTracker;
    /**
     * Makes processDone run at most once per session. processDone sets it and EVENT_INIT clears
     * it.
     */
    private boolean doneReceived;

    private String playerId;

    private String apiKey;
    private String cdnValue;

    /**
     * Set from tracker config at EVENT_INIT and reported through runInMainThread; false until
     * then.
     */
    private boolean mainThreadFlag = false;

    /**
     * Null outside a running session. It is created at base-player start and nulled on base-player
     * end, at EVENT_DONE and at EVENT_INIT. The progress, error, ad and content branches do
     * nothing while it is null.
     */
    private MuxStatsExoPlayer muxStats;
    /**
     * Built at base-player start together with the two objects below. Progress events edit them in
     * place and push them again with updateCustomerData.
     */
    private CustomerData customerData;
    private CustomerPlayerData customerPlayerData;
    private CustomerVideoData customerVideoData;

    /**
     * The three maps are filled at EVENT_INIT and updated by later events. They are always passed
     * together to processTrackingConfiguration before any tracking configuration value is read
     * back.
     */
    private final Map<String, Object> dataMap = new HashMap<>();
    private final Map<String, Object> configMap = new HashMap<>();
    private final Map<String, Object> contextMap = new HashMap<>();

    @Override
    public List<Integer> getEventSubscriptions() {
        // Event type codes this tracker asks to receive. Arrays.asList gives a fixed-size list, so
        // callers cannot add to it.
        return Arrays.asList(7, 1, 2, 10, 33, 9, 18, 55, 4);
    }

    @Override
    public void initialize(String playerId, Context applicationContext) {
        // Kept so that stop, which takes no arguments, can remove this player's chained listeners.
        this.playerId = playerId;
        disableTracker = false;
        AviaLog.d("Mux: Initialize Called: " + playerId);
    }

    @Override
    public void start() {
        AviaLog.d("Mux: Start Called");
    }

    @Override
    public void stop() {
        // Uses the stored playerId from initialize, not the id of any later event.
        UVPAPI.getInstance().removeChainedEventListeners(playerId);
    }

    @Override
    public void unload() {

    }

    /**
     * The session is released before the reference is dropped. The maps are then cleared so their
     * values cannot carry over into the next session's configuration.
     */
    private void processDone(String playerId) {
        doneReceived = true;
        if (muxStats != null) {
            muxStats.release();
            muxStats = null;
        }

        UVPAPI.getInstance().removeChainedEventListeners(playerId);
        contextMap.clear();
        configMap.clear();
        dataMap.clear();
    }

    @Override
    public boolean send(UVPEvent event, Map<String, Object> map) {
        // A disabled tracker reports success without touching any state.
        if (disableTracker) {
            return true;
        }

        // The remapped parameters are read only by the EVENT_INIT branch.
        Map<String, Object> params = TrackingInitializer.remapParameterNames(map);

        // Ticker events are skipped here only to keep the log quiet; they still go through the
        // switch.
        if (event.getType() != UVPEvent.EVENT_TICKER) {
            AviaLog.d("Tracking for Event (" + MODULE_NAME + "): " + event);
        }

        try {
            // Snapshot of the player state, used by the progress and base-player-start branches.
            VideoPlayer.VideoData data = event.getSnapshot();
            switch (event.getType()) {
                case UVPEvent.EVENT_INIT: { // initialize
                    if (UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME)) {
                        AviaLog.d("Enabling Debug for '" + MODULE_NAME + "'");
                    }
                    // Starts a fresh session: clears the done guard and all maps, and drops any
                    // session reference.
                    doneReceived = false;
                    contextMap.clear();
                    configMap.clear();
                    dataMap.clear();
                    muxStats = null;
                    // A missing appName becomes an empty string, so playerName is never stored as
                    // null.
                    Object applicationName = params.get("appName") == null ? "" : params.get("appName");
                    dataMap.put("playerName", applicationName);
                    TrackingInitializer.initParamMaps(event.getPlayerId(), params, configMap, contextMap, dataMap);

                    UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                    // A missing key returns the "" default, and parseBoolean("") is false, so the
                    // tracker stays off unless config holds the string "true". A non-string value
                    // throws ClassCastException, which is caught below and makes send return
                    // false.
                    boolean enabled = Boolean.parseBoolean((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "enabled", "").getValue());
                    if (!enabled) {
                        AviaLog.d(MODULE_NAME + " disabled in TrackingConfig. Stopping…");
                        stop(); //Stop Tracker
                        disableTracker = true; //Additional safety net
                        break;
                    }

                    // A non-string apiKey value leaves the previous apiKey in place. Any exception
                    // while reading it disables the tracker for good.
                    try {
                        Value value = UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "sessionInfo.apiKey", null);
                        // 100: string value
                        if (value.getType() == Value.TYPE_STRING) {
                            apiKey = (String) value.getValue();
                        }
                    } catch (Exception e) {
                        disableTracker = true;
                    }

                    // Read last, so a disabled tracker keeps its earlier flag value.
                    mainThreadFlag = TrackingInitializer.getFieldFlag(event.getPlayerId(), MODULE_NAME, "trackerCommands.runInMainThread");
                    break;
                }
                case UVPEvent.EVENT_CDN: // status
                    // Only the data subtype carries the CDN name. It is stored here and copied
                    // into dataMap on the next progress event.
                    if (event.getSubType() == UVPEvent.EVENT_SUB_DATA) { // CDN
                        cdnValue = (String) event.getData().value();
                    }
                    break;
                case UVPEvent.EVENT_APP_TRACKING:
                    event.getSubType();
                    break;
                // Ignored until base-player start has created a session.
                case UVPEvent.EVENT_PROGRESS: { // refresh the customer data of a running session
                    if (muxStats == null) {
                        break;
                    }
                    dataMap.put("cdn", cdnValue);
                    // The index from getSelectedTrack(…, 1) is looked up with getAudioTrackFormat.
                    // A negative index falls back to the stored default language code, then to "".
                    // A null format leaves the previous languageCode unchanged.
                    int selectedIndex = UVPAPI.getInstance().getSelectedTrack(event.getPlayerId(), 1);
                    if (selectedIndex > -1) {
                        TrackFormat trackInfo = UVPAPI.getInstance().getAudioTrackFormat(event.getPlayerId(), selectedIndex);
                        if (trackInfo != null) {
                            dataMap.put("languageCode", trackInfo.getLanguage() == null ? "" : trackInfo.getLanguage());
                        }
                    } else {
                        Object language = ObjectStore.getInstance().get("AVIA.defaultLanguageCode");
                        if (language == null) {
                            dataMap.put("languageCode", "");
                        } else {
                            dataMap.put("languageCode", language);
                        }
                    }

                    // Content type 2 maps to "NA"; every other type maps to "ABR".
                    if (data.getContentType() == 2) {
                        dataMap.put("bitrate", "NA");
                    } else {
                        dataMap.put("bitrate", "ABR");
                    }

                    // Runs again after dataMap changes, so the mediaInfo values read next reflect
                    // the current CDN and language.
                    UVPAPI.getInstance()
                            .processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                    // Only CDN, language and source URL are refreshed here; the other video and
                    // player fields keep their values from base-player start.
                    customerVideoData.setVideoCdn((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoCdn", "").getValue());
                    customerVideoData.setVideoLanguageCode((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoLanguageCode", "").getValue());
                    customerVideoData.setVideoSourceUrl(data.getContentUri());
                    customerData.setCustomerVideoData(customerVideoData);
                    customerData.setCustomerPlayerData(customerPlayerData);
                    muxStats.updateCustomerData(customerData);
                    break;
                }
                case UVPEvent.EVENT_BASE_PLAYER: // resource provider
                    switch (event.getSubType()) {
                        case UVPEvent.EVENT_SUB_START: { // player init

                            AviaLog.d("Mux: Player Init");

                            // Computed only if no earlier event has set it, so a second
                            // base-player start in one session keeps the first language.
                            if (dataMap.get("languageCode") == null) {
                                int selectedIndex = UVPAPI.getInstance().getSelectedTrack(event.getPlayerId(), 1);
                                if (selectedIndex > -1) {
                                    TrackFormat trackInfo = UVPAPI.getInstance().getAudioTrackFormat(event.getPlayerId(), selectedIndex);
                                    if (trackInfo != null) {
                                        dataMap.put("languageCode", trackInfo.getLanguage() == null ? "" : trackInfo.getLanguage());
                                    }
                                } else {
                                    Object language = ObjectStore.getInstance().get("AVIA.defaultLanguageCode");
                                    if (language == null) {
                                        dataMap.put("languageCode", "");
                                    } else {
                                        dataMap.put("languageCode", language);
                                    }
                                }
                            }

                            if (data.getContentType() == 2) {
                                dataMap.put("bitrate", "NA");
                            } else {
                                dataMap.put("bitrate", "ABR");
                            }

                            UVPAPI.getInstance()
                                    .processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);

                            //initialize CustomerPlayerData
                            customerPlayerData = new CustomerPlayerData();
                            // The property key is the apiKey read at EVENT_INIT. Each string field
                            // is cast from its config value, so a non-string value throws
                            // ClassCastException; send then returns false and no session is
                            // created.
                            customerPlayerData.setPropertyKey(apiKey);
                            customerPlayerData.setPlayerName((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.playerName", "").getValue());
                            customerPlayerData.setPlayerVersion((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.playerVersion", "").getValue());
                            customerPlayerData.setViewerUserId((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.viewerUserId", "").getValue());
                            // Player init time is taken from the resource provider load time, not
                            // from config.
                            customerPlayerData.setPlayerInitTime(UVPAPI.getInstance().getResourceProviderLoadTime(event.getPlayerId()));
                            customerPlayerData.setAdConfigVariant((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.adConfigVariant", "").getValue());
                            customerPlayerData.setExperimentName((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.experimentName", "").getValue());
                            customerPlayerData.setPageType((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.pageType", "").getValue());
                            customerPlayerData.setSubPropertyId((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.subPropertyId", "").getValue());

                            //initialize CustomerVideoData
                            customerVideoData = new CustomerVideoData();
                            customerVideoData.setVideoContentType((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.contentType", "").getValue());
                            customerVideoData.setVideoTitle((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoTitle", "").getValue());
                            customerVideoData.setVideoId((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoId", "").getValue());
                            customerVideoData.setVideoStreamType((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoStreamType", "").getValue());
                            customerVideoData.setVideoIsLive(data.getLiveFlag());
                            customerVideoData.setVideoCdn((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoCdn", "").getValue());

                            // The default is a Long of -1. A String is parsed, so "120" gives 120,
                            // while "abc" throws and send returns false. Any other type skips the
                            // setter.
                            Object durationObj = UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoDuration", (long) -1).getValue();
                            if (durationObj instanceof String) {
                                customerVideoData.setVideoDuration(Long.parseLong((String) durationObj));
                            } else if (durationObj instanceof Long) {
                                customerVideoData.setVideoDuration((long) durationObj);
                            }
                            // 605: runtime metadata
                            if (customerVideoData.getVideoDuration() < 0 && data.getMetadata(605) != null) {
                                // Used only when the configured duration is negative and the
                                // snapshot has metadata 605. Live content gets -1 even then. For
                                // other content the metadata is cast to long, so it must be a
                                // Long.
                                customerVideoData.setVideoDuration(data.getLiveFlag() ? -1 : (long) data.getMetadata(605));
                            }
                            customerVideoData.setVideoEncodingVariant((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoEncodingVariant", "").getValue());
                            customerVideoData.setVideoLanguageCode((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoLanguageCode", "").getValue());
                            customerVideoData.setVideoProducer((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoProducer", "").getValue());
                            customerVideoData.setVideoSeries((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoSeries", "").getValue());
                            customerVideoData.setVideoVariantId((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoVariantId", "").getValue());
                            customerVideoData.setVideoVariantName((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoVariantName", "").getValue());
                            customerVideoData.setVideoSourceUrl(data.getContentUri());

                            //initialize Muxstats
                            Object playerObj = UVPAPI.getInstance().getInternalPlayer(event.getPlayerId());
                            // Only an SimpleExoPlayer can back a Mux session. Any other internal
                            // player disables the tracker for the rest of its life.
                            if (playerObj instanceof SimpleExoPlayer) {
                                // Bundles the player and video data with an empty view data
                                // object. The same customerData instance is reused by later
                                // progress updates.
                                customerData = new CustomerData();
                                customerData.setCustomerVideoData(customerVideoData);
                                customerData.setCustomerPlayerData(customerPlayerData);
                                customerData.setCustomerViewData(new CustomerViewData());
                                // The session is created from the player's context and the apiKey,
                                // and is attached directly to the ExoPlayer instance.
                                muxStats = new MuxStatsExoPlayer(UVPAPI.getInstance().getContext(event.getPlayerId()), apiKey, (SimpleExoPlayer) playerObj, null, customerData, null);
                                // Core debug is on when global debug mode or this tracker's debug
                                // flag is set; the same value is passed to both arguments.
                                muxStats.enableMuxCoreDebug(UVPAPI.getInstance().isDebugMode() || UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME), UVPAPI.getInstance().isDebugMode() || UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME));
                                // With automatic tracking off, Mux receives only the critical
                                // errors forwarded by the EVENT_ERROR branch.
                                muxStats.setAutomaticErrorTracking(false);
                            } else {
                                disableTracker = true;
                            }
                            break;
                        }
                        case UVPEvent.EVENT_SUB_END: {
                            // After release the reference is nulled, so later progress, error, ad
                            // and content events are ignored until the next start. The maps are
                            // not cleared here.
                            if (muxStats != null) {
                                muxStats.release();
                            }
                            muxStats = null;
                            break;
                        }
                    }
                    break;
                case UVPEvent.EVENT_ERROR: { // error
                    if (muxStats == null) {
                        break;
                    }
                    // Only critical errors are forwarded, as code 1000 with the UVP message; all
                    // other error classes are dropped.
                    UVPError err = event.getError();
                    // 100: playback error
                    if (err.getErrorClass() == UVPError.ERROR_CLASS_CRITICAL) {
                        MuxErrorException muxException = new MuxErrorException(MUX_CRITICAL_ERROR_CODE, err.getMessage());
                        muxStats.error(muxException);
                    }

                    break;
                }
                case UVPEvent.EVENT_AD: { // ad
                    // Only the start of an ad is handled; other ad subtypes and events with no
                    // session are ignored.
                    if (muxStats == null || event.getSubType() != UVPEvent.EVENT_SUB_START) {
                        break;
                    }

                    VideoAd ad = UVPAPI.getInstance().getCurrentAd(event.getPlayerId());
                    if (ad != null) {
                        // Pod types other than pre-, mid- and post-roll pass an empty position to
                        // setAdMetadata.
                        String position = "";
                        switch (ad.getAdPodType()) {
                            case VideoAd.PREROLL:
                                position = "PRE";
                                break;
                            case VideoAd.MIDROLL:
                                position = "MID";
                                break;
                            case VideoAd.POSTROLL:
                                position = "POST";
                                break;
                        }
                        TrackingInitializer.setAdMetadata(event.getPlayerId(), position, null, contextMap, configMap, dataMap, ad);
                    }

                    // Set after the ad metadata, so the configuration run that follows sees isAd
                    // as true.
                    dataMap.put("isAd", true);
                    UVPAPI.getInstance()
                            .processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap,
                                    dataMap);

                    // The view is re-attached whenever an ad or content starts, because it can
                    // change between them. A view that is neither a SurfaceView nor an SphericalGLSurfaceView
                    // leaves the previously attached view in place.
                    View view = UVPAPI.getInstance().getVideoView(event.getPlayerId());
                    if (view != null) {
                        if (view instanceof SurfaceView) {
                            muxStats.setPlayerView((SurfaceView) view);
                            muxStats.setScreenSize(view.getWidth(), view.getHeight());
                        } else if (view instanceof SphericalGLSurfaceView) {
                            muxStats.setPlayerView((SphericalGLSurfaceView) view);
                            muxStats.setScreenSize(view.getWidth(), view.getHeight());
                        }
                    }

                    break;
                }
                case UVPEvent.EVENT_CONTENT: { // content
                    if (muxStats == null || event.getSubType() != UVPEvent.EVENT_SUB_START) {
                        break;
                    }
                    // Unlike the ad branch, configuration is not reprocessed here. The false value
                    // takes effect at the next processTrackingConfiguration call, such as the next
                    // progress event.
                    dataMap.put("isAd", false);
                    // Same view handling as the ad branch. Width and height are read from the view
                    // at this moment.
                    View view = UVPAPI.getInstance().getVideoView(event.getPlayerId());
                    if (view != null) {
                        if (view instanceof SurfaceView) {
                            muxStats.setPlayerView((SurfaceView) view);
                            muxStats.setScreenSize(view.getWidth(), view.getHeight());
                        } else if (view instanceof SphericalGLSurfaceView) {
                            muxStats.setPlayerView((SphericalGLSurfaceView) view);
                            muxStats.setScreenSize(view.getWidth(), view.getHeight());
                        }
                    }

                    break;
                }
                case UVPEvent.EVENT_DONE: { // done
                    // A repeated done event in the same session is ignored, because processDone
                    // sets doneReceived and only EVENT_INIT clears it.
                    if (!doneReceived) {
                        processDone(event.getPlayerId());
                    }
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            AviaLog.e(e);
            return false;
        }
    }

    @Override
    public boolean runInMainThread() {
        // Reflects the config read at the last EVENT_INIT and stays false before the first one.
        return mainThreadFlag;
    }
}
