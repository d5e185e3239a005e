package com.galsavio.android.uvp.player.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UVPAdaptiveTrackSelection;
import com.galsavio.android.uvp.player.core.util.UVPBandwidthMeter;
import com.galsavio.android.uvp.player.core.util.UVPLoadControl;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import fc.j0_2;
import fc.k0_2;
import fc.l_2;
import fc.x_2;

import hb.d0_2;
import hb.g_2;
import hb.v0_2;
import hb.x0_2;
import java.util.List;
import java.util.UUID;

import drm.license.q_2;
import drm.license.u_2;
import drm.license.v_2;

import rk.z_2;

import xc.f_2;

public final class VideoPlayer {
	private static final String CUSTOM_THREAD_NAME = "mainPlayback_";
	public static final int CONTENT_TYPE_MOVIE = 3;
	public static final long DURATION_LIVE = 0L;
	public static final long DURATION_UNKNOWN = -1L;
	public static final int DATA_TYPE_MEDIA = 1;
	public static final int USAGE_MEDIA = 1;
	public static final int POSITION_UNSET = -1;
	/**
	 * This equals -Long.MAX_VALUE, one above Long.MIN_VALUE, so it can never clash with a real
	 * time or with POSITION_UNSET (-1).
	 */
	public static final long TIME_UNSET = -9223372036854775807L;
	public static final int STATE_IDLE = 1;
	public static final int STATE_BUFFERING = 2;
	public static final int STATE_READY = 3;
	public static final int STATE_ENDED = 4;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_CC = 3;
    public static final int VIDEO_SCALING_MODE_DEFAULT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
    public static final String PLAYER_TYPE = "AVIA_Player";
	public static final UUID WIDEVINE_UUID = g_2.d;
	public static final UUID PLAYREADY_UUID = g_2.e;
	public static final UUID CLEARKEY_UUID = g_2.c;
	private static final int SEEK_THUMBNAIL = 0;
	private q_2 drmSessionManager;
	final private String playerId;
	final private boolean resumeFlag;
	private long initTime;
	private boolean playerReleased;
	private VideoData videoData;
	private v0_2 renderersFactory;
	private f_2.a_2 dataSourceFactory;
	private x0_2 player;
	private com.google.android.exoplayer2.trackselection.g_2.b_2 adaptiveTrackSelectionFactory;
	private com.google.android.exoplayer2.trackselection.c_2 trackSelector;
	private MediaCapabilities mediaCapabilities;
	private VideoDimension videoDimension;
	private UVPLoadControl loadControl;
	private UVPBandwidthMeter bandwidthMeter;
	private u_2.c_2<v_2> frameworkMediaDrm;
	/** @noinspection FieldCanBeLocal*/
	private final VideoPlayer thisInstance = this;
	private String userAgent;
	private z_2 okHttpClient;
	private PlayerEventListener eventListener;
	private Handler mainHandler;
	private HandlerThread seekThumbnailHandlerThread;
	private Handler seekThumbnailHandler;
	private CustomThread mainThread;
	private l_2 mediaSource;
	private x_2 mergingMediaSource;
	private boolean loadingCaptions;
	private long loadStartTime;
	private long previousAudioPlaybackBitrate;
	private long previousVideoPlaybackBitrate;
	private long lastQosTime;
	private String currentClosedCaptionLanguage;
	private boolean trackSelected;
	private boolean loading;
	private boolean playbackStarted;
	private long playbackBitrate;
	private boolean firstFrameEventSent;
	private boolean thumbnailsCached;
	private long autoReloadStartTime;
	private boolean seeking;
	private long lastPositionTime;
	private long lastPosition;
	private long seekPosition;
	private int playerState;
	private boolean networkState;
	private int lastReportedPlaybackState;
	private boolean stopSendingCriticalErrorsFlag;
	private long lastPlayerResetTime;
	private long lastBufferEventTime;
	private Object surface;
	private boolean localAssetFlag;
	private boolean metadataAvailableEventFired;
	private boolean discontinuityFlag;
	private boolean positionDiscontinuityFlag;
	private boolean captionsAvailableFlag;
	private boolean useForcedSubtitles;
	private boolean sendAudioCaptionsEventFlag;
	private long seekThumbnailCount;
	private int decoderReloadCount;
	private long audioBitrate;
	private UVPEvent tracksEvent;
	private boolean backgroundedFlag;
    private long progressEventCount;
	private long bufferingTime;

	public VideoPlayer(String playerId, boolean resumeFlag) {
		this.playerId = playerId;
		this.resumeFlag = resumeFlag;
		Context context = Util.getContext(playerId);
		// Without a context, nothing is set up: every field keeps its Java default and
		// initializeVideoPlayer() is never called.
		if (context != null) {
			mediaCapabilities = UVPAPI.getInstance().getMediaCapabilities(context);
			okHttpClient = null;
			eventListener = new PlayerEventListener();
			mainHandler = new Handler(Looper.getMainLooper());
			initTime = System.currentTimeMillis();
			Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableSeekThumbnails_", playerId));
			// The stored flag is cast to Boolean, so a non-Boolean value throws here. If the flag
			// is absent or false, no thumbnail thread is started.
			if (object != null && (Boolean) object) {
				seekThumbnailHandlerThread = new HandlerThread(
						Util.concatenate("AVIA.", "seekThumbnailhandler"), Thread.NORM_PRIORITY + 5);
				seekThumbnailHandlerThread.start();
				seekThumbnailHandler = new Handler(seekThumbnailHandlerThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case SEEK_THUMBNAIL: {
								List list = (List) msg.obj;
								// An arg1 of 0 marks the thumbnails as cached. Only thumbnails
								// that are not cached add to seekThumbnailCount.
								boolean cachedFlag = msg.arg1 == 0;
								Util.processSeekThumbnail(playerId, cachedFlag, list);
								if (!cachedFlag) {
									seekThumbnailCount += list.size();
								}
							}
						}
					}
				};
			} else {
				seekThumbnailHandler = null;
			}
			// Reset the ABR state once the configured interval has passed since the last resource finished
			Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.resourceDoneTime_", playerId));
			if (obj != null) {
				long resourceDoneTime = ((Long) obj);
				obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.lastResourceBitrateResetInterval_", playerId));
				// The interval is stored in seconds and defaults to 10000 ms. For example, a
				// stored 30 gives 30000 ms, so a player created 31 s after the last resource
				// finished triggers the reset.
				long interval = obj != null ? ((Long) obj) * 1000L : 10000L;
				if (initTime - resourceDoneTime >= interval) {
					// Storing initTime restarts the window, so the next reset needs another full
					// interval to pass.
					ObjectStore.getInstance().put(Util.concatenate("AVIA.resourceDoneTime_", playerId), initTime);
					AviaLog.d("ABR Reset for '" + playerId + "'");
				}
			}
			// videoData is dereferenced right away, so video data must exist for this playerId
			// before construction.
			videoData = Util.getVideoData(playerId);
			loadControl = new UVPLoadControl(playerId, videoData.getLiveFlag());
			// The meter is shared per playerId through ObjectStore, so later players with the same
			// id reuse it. reset() is called on both reused and new meters.
			obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.bandwidthMeter_", playerId));
			if (obj != null) {
				bandwidthMeter = (UVPBandwidthMeter) obj;
			} else {
				bandwidthMeter = new UVPBandwidthMeter(playerId, videoData.isOfflinePlayback() || videoData.isOfflineDownload());
				ObjectStore.getInstance().put(Util.concatenate("AVIA.bandwidthMeter_", playerId), bandwidthMeter);
			}
			bandwidthMeter.reset();
			userAgent = Util.getUserAgent(context);
			videoData.setMetadata(Util.getInternalMethodKeyTag(), 901, userAgent);
			// Live streams use the library's default adaptive factory. Only non-live streams get
			// the UVP factory with these fixed values.
			if (videoData.getLiveFlag()) {
				adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.a_2.d_2();
			} else {
				adaptiveTrackSelectionFactory = new UVPAdaptiveTrackSelection.Factory(
						10000,
                        25000,
                        20000,
                        0.9F,
                        0.9F,
                        500L,
						yc.c_2.a);
			}
			// Parameters pass through setTrackSelectorParameters before the selector is built, so
			// the selector starts with those settings.
			com.google.android.exoplayer2.trackselection.c_2.e_2 parameters = setTrackSelectorParameters(
					new com.google.android.exoplayer2.trackselection.c_2.e_2(context));
			trackSelector = new com.google.android.exoplayer2.trackselection.c_2(
					parameters.a(),
					adaptiveTrackSelectionFactory);
			previousVideoPlaybackBitrate = 0;
			previousAudioPlaybackBitrate = 0;
			loading = false;
			playbackStarted = false;
			loadingCaptions = false;
			lastQosTime = 0;
			// -1 means no progress event has been counted yet.
			setProgressEventCount(-1L);
			currentClosedCaptionLanguage = null;
			seeking = false;
			videoDimension = null;
			firstFrameEventSent = false;
			thumbnailsCached = false;
			autoReloadStartTime = POSITION_UNSET;
			lastBufferEventTime = POSITION_UNSET;
			lastPosition = POSITION_UNSET;
			lastPositionTime = POSITION_UNSET;
			seekPosition = POSITION_UNSET;
			playerReleased = false;
			decoderReloadCount = 0;
			bufferingTime = System.currentTimeMillis();
			frameworkMediaDrm = null;
			metadataAvailableEventFired = false;
			discontinuityFlag = false;
			positionDiscontinuityFlag = false;
			drmSessionManager = null;
			stopSendingCriticalErrorsFlag = false;
			localAssetFlag = false;
			seekThumbnailCount = 0;
			// 1 is STATE_IDLE.
			playerState = 1;
			trackSelected = false;
			captionsAvailableFlag = false;
			useForcedSubtitles = false;
			sendAudioCaptionsEventFlag = false;
			audioBitrate = -1;
			lastPlayerResetTime = POSITION_UNSET;
			tracksEvent = null;
			// This runs last, after every field above has been given its start value.
			initializeVideoPlayer();
		}
	}

	/**
	 * When trackSelectorParametersSet is false, the call counts as an explicit selection: it sets
	 * trackSelected and may send the audio-track event (47, 8).
	 */
	private void applyTrackSelection(int type, boolean trackSelectorParametersSet, int rendererIndex, int groupIndex, d0_2 track, k0_2 trackGroups) {
		if (!trackSelectorParametersSet) {
			trackSelected = true;
		}
		// The parameters are rebuilt from the selector's current ones and passed through
		// setTrackSelectorParameters, so the base settings survive each selection.
		com.google.android.exoplayer2.trackselection.c_2.e_2 parameters = trackSelector.m();
		setTrackSelectorParameters(parameters);
		if (track != null) {
			j0_2 trackGroup = trackGroups.a(groupIndex);
			// Tracks are matched with equals() and only the first match is applied. If nothing
			// matches, no override is added and no event is sent, but the parameters are still
			// pushed at the end.
			for (int tracksIndex = 0; tracksIndex < trackGroup.a; tracksIndex++) {
				d0_2 item = trackGroup.a(tracksIndex);
				if (track.equals(item)) {
					parameters.k(rendererIndex, trackGroups, new com.google.android.exoplayer2.trackselection.c_2.f_2(groupIndex, tracksIndex));
					if (!trackSelectorParametersSet && (type == TYPE_AUDIO)) {
						TrackFormat format = Util.mapTrackFormat(playerId, item);
						UVPEvent event = new UVPEvent(playerId, 47, 8);
						event.setData(Util.getInternalMethodKeyTag(), () -> format);
						Util.sendEventNotification(event);
					}
					break;
				}
			}
		} else {
			// A null track calls e(rendererIndex) instead of adding an override, and any audio
			// event carries null data.
			parameters.e(rendererIndex);
			if (!trackSelectorParametersSet && (type == TYPE_AUDIO)) {
				UVPEvent event = new UVPEvent(playerId, 47, 8);
				event.setData(Util.getInternalMethodKeyTag(), () -> null);
				Util.sendEventNotification(event);
			}
		}
		// The selector only sees the changes once the parameters are written back here.
		trackSelector.M(parameters);
	}
}
