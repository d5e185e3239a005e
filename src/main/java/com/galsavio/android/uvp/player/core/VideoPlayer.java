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
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.util.List;
import java.util.UUID;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import okhttp3.OkHttpClient;
import com.google.android.exoplayer2.upstream.DataSource;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.TextureView;
import com.galsavio.android.uvp.player.core.util.FilteringDashParser;
import com.galsavio.android.uvp.player.core.util.FilteringHlsParser;
import com.galsavio.android.uvp.player.dao.Callback;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackTimeoutException;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import java.io.IOException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import android.view.View;
import com.galsavio.android.uvp.player.core.dao.UVPInlineInterface;
import com.galsavio.android.uvp.player.dao.StatisticData;
import drm.license.DrmException;
import java.net.SocketTimeoutException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackDecoderException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.util.ParsableByteArray;
import android.view.Surface;
import com.galsavio.android.uvp.player.core.util.VideoPlayerControl;
import com.galsavio.android.uvp.player.exception.NetworkConnectivityException;
import com.galsavio.android.uvp.player.statistics.PlaybackStatistics;
import com.google.android.exoplayer2.Timeline;
import android.graphics.Color;
import androidx.annotation.Nullable;
import com.galsavio.android.uvp.player.core.util.UVPMediaCodecSelector;
import com.galsavio.android.uvp.player.core.util.UVPMediaDrmCallback;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import java.util.HashMap;
import java.util.Map;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import android.media.MediaDrm;
import com.galsavio.android.uvp.player.core.util.Constants;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.quirks.Quirks;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import java.util.ArrayList;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.exception.RenditionsUnavailableException;
import com.galsavio.android.uvp.player.exception.dao.ExceptionProperties;
import com.galsavio.android.uvp.player.exception.dao.UVPException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.text.TextOutput;
import okhttp3.internal.http2.StreamResetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import android.text.Layout;
import android.media.MediaFormat;
import com.galsavio.android.uvp.player.track.TrackerManager;
import java.io.Serializable;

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
	public static final UUID WIDEVINE_UUID = C.WIDEVINE_UUID;
	public static final UUID PLAYREADY_UUID = C.PLAYREADY_UUID;
	public static final UUID CLEARKEY_UUID = C.CLEARKEY_UUID;
	private static final int SEEK_THUMBNAIL = 0;
	private DrmSessionManager drmSessionManager;
	final private String playerId;
	final private boolean resumeFlag;
	private long initTime;
	private boolean playerReleased;
	private VideoData videoData;
	private RenderersFactory renderersFactory;
	private DataSource.Factory dataSourceFactory;
	private SimpleExoPlayer player;
	private com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory adaptiveTrackSelectionFactory;
	private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
	private MediaCapabilities mediaCapabilities;
	private VideoDimension videoDimension;
	private UVPLoadControl loadControl;
	private UVPBandwidthMeter bandwidthMeter;
	private ExoMediaDrm.Provider frameworkMediaDrm;
	/** @noinspection FieldCanBeLocal*/
	private final VideoPlayer thisInstance = this;
	private String userAgent;
	private OkHttpClient okHttpClient;
	private PlayerEventListener eventListener;
	private Handler mainHandler;
	private HandlerThread seekThumbnailHandlerThread;
	private Handler seekThumbnailHandler;
	private CustomThread mainThread;
	private MediaSource mediaSource;
	private MergingMediaSource mergingMediaSource;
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
				adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
			} else {
				adaptiveTrackSelectionFactory = new UVPAdaptiveTrackSelection.Factory(
						10000,
                        25000,
                        20000,
                        0.9F,
                        0.9F,
                        500L,
						com.google.android.exoplayer2.util.Clock.DEFAULT);
			}
			// Parameters pass through setTrackSelectorParameters before the selector is built, so
			// the selector starts with those settings.
			com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parameters = setTrackSelectorParameters(
					new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(context));
			trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(
					parameters.build(),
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
			playerState = STATE_IDLE;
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
	private void applyTrackSelection(int type, boolean trackSelectorParametersSet, int rendererIndex, int groupIndex, Format track, TrackGroupArray trackGroups) {
		if (!trackSelectorParametersSet) {
			trackSelected = true;
		}
		// The parameters are rebuilt from the selector's current ones and passed through
		// setTrackSelectorParameters, so the base settings survive each selection.
		com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
		setTrackSelectorParameters(parameters);
		if (track != null) {
			TrackGroup trackGroup = trackGroups.get(groupIndex);
			// Tracks are matched with equals() and only the first match is applied. If nothing
			// matches, no override is added and no event is sent, but the parameters are still
			// pushed at the end.
			for (int tracksIndex = 0; tracksIndex < trackGroup.length; tracksIndex++) {
				Format item = trackGroup.getFormat(tracksIndex);
				if (track.equals(item)) {
					parameters.setSelectionOverride(rendererIndex, trackGroups, new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(groupIndex, tracksIndex));
					if (!trackSelectorParametersSet && (type == TYPE_AUDIO)) {
						TrackFormat format = Util.mapTrackFormat(playerId, item);
						UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_AUDIO, UVPEvent.EVENT_SUB_READY);
						event.setData(Util.getInternalMethodKeyTag(), () -> format);
						Util.sendEventNotification(event);
					}
					break;
				}
			}
		} else {
			// A null track calls e(rendererIndex) instead of adding an override, and any audio
			// event carries null data.
			parameters.clearSelectionOverrides(rendererIndex);
			if (!trackSelectorParametersSet && (type == TYPE_AUDIO)) {
				UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_AUDIO, UVPEvent.EVENT_SUB_READY);
				event.setData(Util.getInternalMethodKeyTag(), () -> null);
				Util.sendEventNotification(event);
			}
		}
		// The selector only sees the changes once the parameters are written back here.
		trackSelector.setParameters(parameters);
	}

    /**
     * Returns null when the content type is -1 or unknown, and when offline playback has no
     * external downloader; in those cases an exception has already been reported.
     */
    private MediaSource buildMediaSource(VideoData videoData) {

        AviaLog.d("Reloading Media Sources: " + videoData.getContentUri());

        // Stops retrying a failed load when the lowest usable rendition is already playing
        // or the buffer has dropped below the load control's minimum.
        com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy loadErrorPolicy = new com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy() {
            // Always 500, whatever the data type, duration, error or count.
            @Override
            public long getBlacklistDurationMsFor(int dataType, long loadDuration, IOException error, int errorCount) {
                return 500L;
            }

            // Always 1, whatever the argument.
            @Override
            public int getMinimumLoadableRetryCount(int minLoadableRetryCount) {
                return 1;
            }

            @Override
            public long getRetryDelayMsFor(int dataType, long loadDuration, IOException error, int errorCount) {

                // Video data is fetched again by player id on every call rather than taken from
                // the buildMediaSource argument, so the checks see the metadata current at that
                // moment.
                VideoData videoData = Util.getVideoData(playerIdOf(VideoPlayer.this));
                if (videoData != null) {

                    Object bitrate = videoData.getMetadata(402);
                    Object videoBitrate = videoData.getMetadata(401);
                    Object audioBitrate = videoData.getMetadata(420);

                    // With neither video nor audio bitrate present, none of the early returns
                    // apply and the result is 30000.
                    if (bitrate != null && (videoBitrate != null || audioBitrate != null)) {

                        // A missing part counts as zero. For example, bitrate 800000 against video
                        // 700000 plus audio 128000 gives 828000, so the rendition check runs.
                        if ((Long) bitrate < ((videoBitrate != null) ? (Long) videoBitrate : 0L) + ((audioBitrate != null) ? (Long) audioBitrate : 0L)) {

                            Object renditions = ObjectStore.getInstance().get(Util.concatenate("AVIA.renditionManifest_", playerIdOf(VideoPlayer.this)));
                            if (renditions != null) {
                                // -1 marks that no candidate has been found yet. An empty list, or
                                // one where every playlist is blacklisted, leaves it at -1 and
                                // skips the check.
                                long minBitrate = -1L;
                                for (Playlist playlist : (List<Playlist>) renditions) {
                                    if (!playlist.isBlacklisted()) {
                                        if (minBitrate == -1L || minBitrate > playlist.getBitrate()) {
                                            minBitrate = playlist.getBitrate();
                                        }
                                    }
                                }
                                if (minBitrate > -1L) {
                                    if ((Long) bitrate <= minBitrate) {
                                        return TIME_UNSET;
                                    }
                                }
                            }
                        }

                        // This check runs whether or not the bitrate comparison above was true.
                        if (videoData.getMetadata(1000) != null) {
                            long bitrateRequired = (Long) videoData.getMetadata(1000);

                            VideoPlayer vp = Util.getPlayer(playerIdOf(VideoPlayer.this));
                            if (vp != null) {
                                UVPLoadControl loadControl = vp.getLoadControl();
                                if (loadControl != null) {
                                    if (loadControl.getMinimumBuffer() > bitrateRequired) {
                                        return TIME_UNSET;
                                    }
                                }
                            }
                        }

                    }

                }

                // Also returned when no video data is stored for this player id.
                return 30000L;
            }
        };

        MediaSource mediaSource = null;

        switch (videoData.getContentType()) {

            case 0:

                // The exception is only reported; a media source is still built below.
                if (videoData.isVR360()) {
                    Object adaptiveVR360 = ObjectStore.getInstance().get("AVIA.adaptiveVR360");
                    if (adaptiveVR360 != null) {
                        if (!(Boolean) adaptiveVR360) {
                            PlaybackManager.getInstance()
                                    .setException(this.playerId, "Not Supported", "Adaptive VR360 Not Supported", new PlaybackAssetAccessException("Not Supported", null), 52);
                        }
                    }
                }

                // Local assets are built even when offline playback has no external downloader.
                // That check applies only to non-local content.
                if (videoData.isLocalAssetFlag()) {

                    DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(dataSourceFactory);
                    dashMediaSourceFactory.setManifestParser(new FilteringDashParser(playerId, mediaCapabilities));
                    if (drmSessionManager != null) {
                        dashMediaSourceFactory.setDrmSessionManager(drmSessionManager);
                    }

                    mediaSource = dashMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(Uri.parse(videoData.getContentUri()));
                    mediaSource.addEventListener(mainHandler, eventListener);
                    mediaSource.addDrmEventListener(mainHandler, eventListener);

                } else {

                    if (videoData.isOfflinePlayback() && !Util.isExternalDownloader(this.playerId)) {
                        PlaybackManager.getInstance()
                                .setException(this.playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 52);
                    } else {

                        DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(dataSourceFactory);
                        dashMediaSourceFactory.setManifestParser(new FilteringDashParser(playerId, mediaCapabilities));
                        if (drmSessionManager != null) {
                            dashMediaSourceFactory.setDrmSessionManager(drmSessionManager);
                        }

                        mediaSource = dashMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(Uri.parse(videoData.getContentUri()));
                        mediaSource.addEventListener(mainHandler, eventListener);
                        mediaSource.addDrmEventListener(mainHandler, eventListener);
                    }

                }
                // The caption language is cleared only when one of the three known content types
                // is handled; it stays as it was for -1 and for unknown types.
                currentClosedCaptionLanguage = null;

                break;

            case 1:

                if (videoData.isVR360()) {
                    Object adaptiveVR360 = ObjectStore.getInstance().get("AVIA.adaptiveVR360");
                    if (adaptiveVR360 != null) {
                        if (!(Boolean) adaptiveVR360) {
                            PlaybackManager.getInstance()
                                    .setException(this.playerId, "Not Supported", "Adaptive VR360 Not Supported", new PlaybackAssetAccessException("Not Supported", null), 52);
                        }
                    }
                }

                if (videoData.isLocalAssetFlag()) {

                    HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                    hlsMediaSourceFactory.setPlaylistParserFactory(new FilteringHlsParser(playerId, mediaCapabilities));
                    if (drmSessionManager != null) {
                        hlsMediaSourceFactory.setDrmSessionManager(drmSessionManager);
                    }

                    mediaSource = hlsMediaSourceFactory.setAllowChunklessPreparation(false).setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(Uri.parse(videoData.getContentUri()));
                    mediaSource.addEventListener(mainHandler, eventListener);
                    mediaSource.addDrmEventListener(mainHandler, eventListener);

                } else {

                    if (videoData.isOfflinePlayback() && !Util.isExternalDownloader(this.playerId)) {
                        PlaybackManager.getInstance()
                                .setException(this.playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 52);
                    } else {

                        HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                        hlsMediaSourceFactory.setPlaylistParserFactory(new FilteringHlsParser(playerId, mediaCapabilities));
                        if (drmSessionManager != null) {
                            hlsMediaSourceFactory.setDrmSessionManager(drmSessionManager);
                        }

                        mediaSource = hlsMediaSourceFactory.setAllowChunklessPreparation(false).setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(Uri.parse(videoData.getContentUri()));
                        mediaSource.addEventListener(mainHandler, eventListener);
                        mediaSource.addDrmEventListener(mainHandler, eventListener);

                    }

                }
                currentClosedCaptionLanguage = null;
                break;
            case 2:

                if (videoData.isLocalAssetFlag()) {

                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(Uri.parse(videoData.getContentUri()));
                    mediaSource.addEventListener(mainHandler, eventListener);
                    mediaSource.addDrmEventListener(mainHandler, eventListener);

                    // Only progressive content records the last loaded URL; the DASH and HLS
                    // branches do not.
                    ObjectStore.getInstance().put(Util.concatenate("AVIA.lastLoadedUrl_", this.playerId), Util.getShortUrl(videoData.getContentUri()));

                } else {

                    if (videoData.isOfflinePlayback() && !Util.isExternalDownloader(this.playerId)) {
                        PlaybackManager.getInstance()
                                .setException(this.playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 52);
                    } else {

                        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(Uri.parse(videoData.getContentUri()));
                        mediaSource.addEventListener(mainHandler, eventListener);
                        mediaSource.addDrmEventListener(mainHandler, eventListener);

                        ObjectStore.getInstance().put(Util.concatenate("AVIA.lastLoadedUrl_", this.playerId), Util.getShortUrl(videoData.getContentUri()));

                    }
                }

                currentClosedCaptionLanguage = null;
                break;
            // A type of -1 reports the error and returns a null source.
            case -1:

                PlaybackManager.getInstance()
                        .setException(this.playerId, "Media Type cannot be Inferred from URL", Util.concatenate("Media Type NOT Determined: ", videoData.getContentUri()), new PlaybackAssetAccessException("Media Type cannot be Inferred from URL", null), 52);
                AviaLog.e("Media Type NOT Determined: "+videoData.getContentUri());

                break;
            default:
                break;
        }

        return mediaSource;
    }

    static void setFirstFrameEventSent(VideoPlayer vp, boolean sent) {
        vp.firstFrameEventSent = sent;
    }

    /**
     * Raises a timeout exception on every call where getPlayWhenReady() is true and the elapsed time since
     * bufferingTime is over the stored limit. A value of -1 for either bufferingTime or the limit
     * turns the check off. For example, with a limit of 30000 ms the exception is raised on any
     * call made after 30 s.
     */
    private void checkBufferingTimeout() {

        AviaLog.d(Util.concatenate("Buffering Time: ", (System.currentTimeMillis() - bufferingTime), " ms"));

        if (player != null) {

            if (player.getPlayWhenReady()) {

                Object bufferingTimeoutObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.bufferingTimeout_", playerId));

                if (bufferingTimeoutObj != null) {

                    long bufferingTimeout = (Long) bufferingTimeoutObj;
                    if (bufferingTime > -1L && bufferingTimeout > -1L) {

                        if (System.currentTimeMillis() - bufferingTime > bufferingTimeout) {

                            PlaybackManager.getInstance()
                                    .setException(playerId, "Buffering Timeout", Util.concatenate("Buffering Timeout Reached (", bufferingTimeout, " ms)"), new PlaybackTimeoutException("Buffering Timeout", null), 53);
                        }
                    }
                }
            }
        }

    }

    /**
     * Does nothing once the player is released, or when the surface is neither a SurfaceView nor a
     * TextureView.
     */
    private void clearSurface() {

        if (player != null) {
            if (!playerReleased) {

                if (surface instanceof SurfaceView) {
                    player.clearVideoSurfaceView((SurfaceView) surface);
                }

                if (surface instanceof TextureView) {
                    player.clearVideoTextureView((TextureView) surface);
                }


            }
        }

    }

    /**
     * Refreshes QoS metadata for this player id. Any exception, including a ClassCastException
     * from a stored value of the wrong type, is reported as a warning and not rethrown.
     */
    private void computeMetrics() {

        try {

            AviaLog.d("Compute Metrics for '" + playerId);

            long nowTime = System.currentTimeMillis();

            // lastQosTime only moves forward when video data exists, so after a gap the delta
            // covers the whole gap.
            long delta = nowTime - lastQosTime;

            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {

                if (player != null) {
                    if (!playerReleased) {
                        // With no player, or a released one, metadata 1000 is forced to 0. The
                        // buffer check below then treats this as low buffer.
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 1000, player.getTotalBufferedDuration());
                    } else {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 1000, 0L);
                    }
                } else {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 1000, 0L);
                }

                if (UVPAPI.getInstance().isDebugMode()) {
                    Object bitrateAdjusted = ObjectStore.getInstance().get("AVIA.bitrateAdjusted_" + playerId);
                    AviaLog.d("Bitrate Adjustment Status: " + ((bitrateAdjusted != null) ? "Y" : "N") + ", " + ObjectStore.getInstance().get("AVIA.maxBitrate_" + playerId));
                }

                if (player != null) {
                    Runtime runtime = Runtime.getRuntime();
                    long memory = runtime.totalMemory() - runtime.freeMemory();
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 501, memory);

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 424, player.getPlayWhenReady());
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 425, (player.getVolume() == 0.0F) ? true : false);

                }

                // Metadata 412 must hold an Integer here, although it is written below from
                // player.getBufferedPercentage().
                if (videoData.getMetadata(1000) != null && videoData.getMetadata(412) != null) {

                    long bufferValue = (Long) videoData.getMetadata(1000);
                    int duration = (Integer) videoData.getMetadata(412);

                    // Once the buffer value reaches 1000, any pending post-seek adjustment flag is
                    // dropped.
                    if (bufferValue >= 1000L) {
                        if (ObjectStore.getInstance().get(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId)) != null) {
                            ObjectStore.getInstance().remove(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId));
                        }
                    }

                    // Live content always counts as playing. VOD content counts as playing only
                    // while metadata 412 is below 100.
                    boolean playing = false;
                    if (videoData.getLiveFlag()) {
                        playing = true;
                    } else {
                        if (duration < 100) {
                            playing = true;
                        }
                    }

                    if (bufferValue < 1000L && playing) {
                        // Bitrate is adjusted on every low-buffer call. Only the event is
                        // throttled.
                        Util.adjustBitrate(playerId);
                        // At most one buffer event per 5000 ms. For example, if an event was sent
                        // at 0, a call at 3000 sends nothing and a call at 6000 sends one.
                        if (nowTime - lastBufferEventTime > 5000L) {

                            UVPEvent bufferEvent = new UVPEvent(playerId, UVPEvent.EVENT_BUFFER);
                            bufferEvent.setData(Util.getInternalMethodKeyTag(), () -> bufferValue);

                            Util.sendEventNotification(bufferEvent);

                            lastBufferEventTime = nowTime;

                            if (videoData.isVR360()) {
                                if (videoData.isAutoPlay()) {
                                    UVPAPI.getInstance().play(playerId, false);
                                }
                            }

                        }
                    }

                }

                if (player != null) {
                    if (!playerReleased) {

                        Format format = player.getVideoFormat();

                        boolean fetchTransferRate = true;

                        if (format != null) {

                            if (format.sampleMimeType != null) {

                                String shortCodec;
                                if (format.sampleMimeType.contains("/")) {
                                    // Keeps everything after the first slash, so "video/avc"
                                    // becomes "avc" and "a/b/c" becomes "b/c".
                                    shortCodec = format.sampleMimeType.substring(format.sampleMimeType.indexOf("/") + 1);
                                } else {
                                    shortCodec = format.sampleMimeType;
                                }
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 413, shortCodec);
                            }

                            // When the format has a value above -1, that value is used for 609 and
                            // the byte-based rate below is skipped.
                            if (format.frameRate > -1.0F) {
                                fetchTransferRate = false;
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(format.frameRate));

                            }
                        }

                        DecoderCounters decoderCounters = player.getVideoDecoderCounters();
                        if (decoderCounters != null) {

                            long bytes = (decoderCounters.renderedOutputBufferCount - decoderCounters.skippedOutputBufferCount - decoderCounters.droppedBufferCount);
                            // The byte count is clamped so that it never goes negative.
                            if (bytes < 0L) {
                                bytes = 0L;
                            }

                            long previousBytes = 0L;
                            if (videoData.getMetadata(411) != null) {
                                previousBytes = (Long) videoData.getMetadata(411);
                            }
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 411, bytes);

                            if (fetchTransferRate) {
                                // Bytes per second since the last run. For example, (500000 -
                                // 250000) * 1000 / 2000 ms gives 125000.
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round((float) ((bytes - previousBytes) * 1000.0) / delta));
                            }
                        }

                        format = player.getAudioFormat();
                        if (format != null) {

                            if (format.sampleMimeType != null) {
                                String shortCodec;
                                if (format.sampleMimeType.contains("/")) {
                                    shortCodec = format.sampleMimeType.substring(format.sampleMimeType.indexOf("/") + 1);
                                } else {
                                    shortCodec = format.sampleMimeType;
                                }
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 414, shortCodec);
                            }

                        }

                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 412, player.getBufferedPercentage());
                        if (videoData.getLiveFlag()) {
                            // For live content, 429 is cleared on every run.
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 429, null);
                        }

                    }
                }

                lastQosTime = nowTime;
            }
        } catch (Exception e) {
            PlaybackManager.getInstance()
                    .setWarning(playerId, "Metrics Error", e.getMessage(), new PlaybackException("Metrics Error", e), 61);
        }

    }

    /**
     * Returns false only when videoData is null. Every other path returns true, even if opening
     * the offline source failed.
     */
    private boolean createDataSources(VideoData videoData) {

        if (videoData == null) {
            return false;
        }

        // Both fields are cleared first so that a source from the previous asset is never reused.
        okHttpClient = null;
        dataSourceFactory = null;

        if (videoData.isLocalAssetFlag()) {

            Uri uri = Uri.parse(videoData.getContentUri());
            DataSpec dataSpec = new DataSpec(uri);

            FileDataSource offlineDataSource = new FileDataSource();
            try {
                // The offline source is opened here, before any load. A failure is reported, but
                // the factory is still installed.
                offlineDataSource.open(dataSpec);
            } catch (Exception e) {
                PlaybackManager.getInstance()
                        .setException(playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 52);
            }

            // The factory returns this same opened instance every time it is called.
            this.dataSourceFactory = () -> offlineDataSource;

            localAssetFlag = true;

        } else {
            // The client is built with the negation of the offline playback flag.
            okHttpClient = Util.getHttpClient(playerId, !videoData.isOfflinePlayback());
            dataSourceFactory = new com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory(okHttpClient, userAgent);

            localAssetFlag = false;
        }
        return true;
    }

    static void setInitTime(VideoPlayer vp, long time) {
        vp.initTime = time;
    }

    static void setLastPlayerResetTime(VideoPlayer vp, long time) {
        vp.lastPlayerResetTime = time;
    }

    private void createNewExoPlayer() {

        // A string literal is interned, so this lock is shared by every VideoPlayer and by any
        // other code that locks the same literal. As a result, player creation is serialized
        // across all player ids.
        synchronized ("AVIA_Player") {

            AviaLog.d("*** Create New Exoplayer");

            // Without video data or a context nothing is created, and playerReleased keeps its
            // previous value.
            if (Util.getVideoData(playerId) != null) {

                Context context = Util.getContext(playerId);

                if (context != null) {

                    com.google.android.exoplayer2.util.Clock clock = com.google.android.exoplayer2.util.Clock.DEFAULT;
                    com.google.android.exoplayer2.analytics.AnalyticsCollector analyticsCollector = new com.google.android.exoplayer2.analytics.AnalyticsCollector(clock);

                    // The main looper is passed no matter which thread calls this method.
                    SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, renderersFactory, trackSelector,
                            new com.google.android.exoplayer2.source.DefaultMediaSourceFactory(context), loadControl,
                            bandwidthMeter, analyticsCollector)
                            .setLooper(Looper.getMainLooper())
                            .setUseLazyPreparation(false)
                            .setClock(clock);
                    // ExoPlayer 2.14 takes the release timeout on the builder.
                    Util.setExoReleaseTimeout(playerId, builder, 1000L);
                    player = builder.build();
                    // ExoPlayer 2.11 let any thread drive the player; 2.14 throws unless told otherwise.
                    player.setThrowsWhenUsingWrongThread(false);

                    // One priority task manager is kept per player id in ObjectStore, so a
                    // recreated player reuses the existing one.
                    Object priorityObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.priorityTaskManager_", playerId));

                    com.google.android.exoplayer2.util.PriorityTaskManager priorityTaskManager;
                    if (priorityObject == null) {
                        priorityTaskManager = new com.google.android.exoplayer2.util.PriorityTaskManager();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.priorityTaskManager_", playerId), priorityTaskManager);
                    } else {
                        priorityTaskManager = (com.google.android.exoplayer2.util.PriorityTaskManager) priorityObject;
                    }

                    priorityTaskManager.add(0);
                    priorityTaskManager.proceedNonBlocking(0);

                    player.setPriorityTaskManager(priorityTaskManager);
                    player.setSeekParameters(Util.getSeekParameter(0));
                    player.setAudioAttributes(new com.google.android.exoplayer2.audio.AudioAttributes.Builder().setUsage(USAGE_MEDIA).setContentType(CONTENT_TYPE_MOVIE).build(), false);
                    player.setVolume(0.0f);

                    player.setHandleAudioBecomingNoisy(true);

                    player.addListener((Player.EventListener) eventListener);
                    player.addVideoListener(eventListener);
                    player.addAudioListener(eventListener);
                    player.addTextOutput(eventListener);
                    player.addMetadataOutput(eventListener);
                    player.addAnalyticsListener(eventListener);
                    player.setVideoFrameMetadataListener(eventListener);

                    // The instance is registered before creation callbacks and the creation event
                    // run, so lookups by player id during them find this player.
                    Util.setPlayer(playerId, thisInstance);

                    setScalingMode();

                    player.setRepeatMode(0);

                    Object callbacks = ObjectStore.getInstance().get(Util.concatenate("AVIA.callable_", playerId));

                    if (callbacks != null) {

                        for (Callback callback : (List<Callback>) callbacks) {

                            // Only callbacks of type 1 run at creation. Each one runs on its own
                            // custom thread.
                            if (callback.getType() == 1) {

                                PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            long t1 = System.currentTimeMillis();

                                            callback.run(null);

                                            // A slow callback is not interrupted. Once it finishes
                                            // after more than 5000 ms, only a warning is raised.
                                            if (System.currentTimeMillis() - t1 > 5000L) {
                                                PlaybackManager.getInstance()
                                                        .setWarning(playerIdOf(VideoPlayer.this), "Event Handler Error", "Callback.ExoplayerCreation", new PlaybackTimeoutException("Event Handler Error", null), 53);
                                                AviaLog.w("Warning: Timeout Invoking Event Handler for 'Callback.ExoplayerCreation'");
                                            }

                                        } catch (Exception e) {

                                            PlaybackManager.getInstance()
                                                    .setWarning(playerIdOf(VideoPlayer.this), "Callable Error", e.getMessage(), new PlaybackException("Callable Error", e), 53);
                                            AviaLog.e("Exception (15): " + e.getMessage(), e);

                                        } finally {
                                            // The thread unregisters itself even when the callback
                                            // throws.
                                            PlaybackManager.getInstance().removeCustomThread(playerIdOf(VideoPlayer.this), this);
                                        }

                                    }
                                }, 10, false, Util.concatenate("AVIA.", "callback"));
                            }
                        }
                    }

                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_BASE_PLAYER, UVPEvent.EVENT_SUB_START));

                    PlaybackManager.getInstance().incrementExoplayerCount(playerId);
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.setVideoSurface_", playerId));
                    // The released flag is cleared only after setup has fully completed.
                    playerReleased = false;
                }
            }
        }
    }

    /**
     * One entry of the rendition manifest stored under "AVIA.renditionManifest_<id>". It starts
     * not blacklisted, and a completed load from its URL clears the flag again.
     */

    // Accessors used by the polling thread and the listener (the class's synthetic accessors).
    static String playerIdOf(VideoPlayer vp) { return vp.playerId; }
    static SimpleExoPlayer getPlayer(VideoPlayer vp) { return vp.player; }
    static boolean isPlayerReleased(VideoPlayer vp) { return vp.playerReleased; }
    static long getProgressEventCount(VideoPlayer vp) { return vp.progressEventCount; }
    static Handler getSeekThumbnailHandler(VideoPlayer vp) { return vp.seekThumbnailHandler; }
    static int readPlaybackState(VideoPlayer vp) { return vp.getPlaybackState(); }
    static boolean readDiscontinuityFlag(VideoPlayer vp) { return vp.discontinuityFlag; }
    static boolean isLoading(VideoPlayer vp) { return vp.loading; }
    static void setLoading(VideoPlayer vp, boolean loading) { vp.loading = loading; }
    static boolean isNetworkState(VideoPlayer vp) { return vp.networkState; }
    static void setNetworkState(VideoPlayer vp, boolean state) { vp.networkState = state; }
    static void setSeeking(VideoPlayer vp, boolean seeking) { vp.seeking = seeking; }
    static void setBufferingTime(VideoPlayer vp, long time) { vp.bufferingTime = time; }
    static void setAutoReloadStartTime(VideoPlayer vp, long time) { vp.autoReloadStartTime = time; }
    // ExoPlayer 2.14 is driven on its application thread only: the polling thread's steps that drive the player are posted there.
    static void invokeProcessState(VideoPlayer vp, int state, boolean repeatFlag) { vp.mainHandler.post(() -> vp.processState(state, repeatFlag)); }
    static void invokeReloadRenderers(VideoPlayer vp) { vp.reloadRenderersInternal(); }
    static long invokeSendProgressEvent(VideoPlayer vp, VideoData videoData, int subtype) { return vp.sendProgressEvent(videoData, subtype); }
    static void invokeSendQuartileTracking(VideoPlayer vp, VideoData videoData) { vp.sendQuartileTracking(videoData); }
    static void invokeSendStatsEvent(VideoPlayer vp, VideoData videoData) { vp.sendStatsEvent(videoData); }
    static void invokeSetDuration(VideoPlayer vp, VideoData videoData) { vp.mainHandler.post(() -> vp.setDuration(videoData)); }
    static void invokeSetScalingMode(VideoPlayer vp) { vp.mainHandler.post(vp::setScalingMode); }
    static void invokeUpdateVideoBuffers(VideoPlayer vp) { vp.updateVideoBuffers(); }
    static void invokePreparePlayer(VideoPlayer vp) { vp.preparePlayer(); }
    static void writeVideoDimension(VideoPlayer vp, VideoDimension dimension) { vp.videoDimension = dimension; }
    private SimpleExoPlayer getPlayer() { return player; }
    private boolean isPlayerReleased() { return playerReleased; }
    private boolean isNetworkState() { return networkState; }
    private UVPBandwidthMeter readBandwidthMeter() { return bandwidthMeter; }
    private String readCurrentClosedCaptionLanguage() { return currentClosedCaptionLanguage; }
    private void setMergingMediaSource(MergingMediaSource source) { mergingMediaSource = source; }
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector getTrackSelector() { return trackSelector; }
    private boolean isStopSendingCriticalErrors() { return stopSendingCriticalErrorsFlag; }
    private boolean isTrackSelected() { return trackSelected; }
    private void setDecoderReloadCount(int count) { decoderReloadCount = count; }
    private void setDiscontinuityFlag(boolean flag) { discontinuityFlag = flag; }
    private void resetPlayerInternal(long startTime) { resetPlayerAfterDelay(startTime); }
    private void applySphericalSurface(com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView view) { setVideoSurface(view); }
    private void pauseIfBackgrounded() { if (backgroundedFlag && player != null) { setPlayWhenReady(false, false); } }
    private boolean readCaptionsAvailableFlag() { return captionsAvailableFlag; }
    private boolean isUseForcedSubtitles() { return useForcedSubtitles; }
    private void writeTracksEvent(UVPEvent event) { tracksEvent = event; }
    private void setStopSendingCriticalErrorsFlag(boolean flag) { stopSendingCriticalErrorsFlag = flag; }
    private void setTrackSelected(boolean flag) { trackSelected = flag; }
    // Values carried by the events built in lambdas.
    private static String startTrackingUrl(String url) { return url; }
    private static String completeTrackingUrl(String url) { return url; }
    private static String quartileTrackingEventData(String url) { return url; }
    private VideoAd adPodEndData() { return getAd(); }
    private static Integer playerStateEventData(int state) { return state; }
    private static StatisticData statsEventData(StatisticData data) { return data; }
    private String captionTrackLoadedEventData() { return currentClosedCaptionLanguage; }
    private String embeddedCaptionTrackLoadedEventData() { return currentClosedCaptionLanguage; }
    private static Long liveDurationChangeEventData(Object duration) { return (Long) duration; }
    private static Long durationChangeEventData(long duration) { return duration; }

    public static class Playlist {
        private final String url;
        private long bitrate;
        private boolean blacklistFlag;

        public Playlist(String url) {
            this.url = url;
            // -1 means the bitrate is not yet known.
            bitrate = -1L;
            blacklistFlag = false;
        }

        public long getBitrate()
        {
            return this.bitrate;
        }

        public String getUrl()
        {
            return this.url;
        }

        public boolean isBlacklisted()
        {
            return this.blacklistFlag;
        }

        public void setBitrate(long bitrate)
        {
            this.bitrate = bitrate;
        }

        public void setBlacklisted(boolean blacklistFlag)
        {
            this.blacklistFlag = blacklistFlag;
        }

    }

    /**
     * Mutable holder pairing an inline interface with its view. Either may be null, because the
     * constructor and setters store whatever they are given.
     */
    public static class PlayerSurface {
        private UVPInlineInterface uvpInlineInterface;
        private View videoSurface;

        public PlayerSurface(final UVPInlineInterface uvpInlineInterface, final View videoSurface) {
            this.uvpInlineInterface = uvpInlineInterface;
            this.videoSurface = videoSurface;
        }

        public UVPInlineInterface getUvpInlineInterface() {
            return uvpInlineInterface;
        }

        public View getVideoSurface() {
            return videoSurface;
        }

        public void setUvpInlineInterface(final UVPInlineInterface uvpInlineInterface) {
            this.uvpInlineInterface = uvpInlineInterface;
        }

        public void setVideoSurface(final View videoSurface) {
            this.videoSurface = videoSurface;
        }

    }

    /**
     * Runs on a separate thread started with a delay of 1, and the finally block deregisters that
     * thread even when eviction throws. Metadata 419 counts evictions only when countEviction is
     * set.
     */
    private void evictConnections(final boolean countEviction) {
        if (this.okHttpClient != null) {
            final int evictDelay = 1;
            PlaybackManager.getInstance().newCustomThread(playerId,
                new Runnable() {
                    @Override
                    public void run() {
                    try {
                        okHttpClient.connectionPool().evictAll();
                        if (countEviction) {
                            final VideoData videoData = Util.getVideoData(playerId);
                            if (videoData != null) {
                                final Object evictConnections = videoData.getMetadata(Integer.valueOf(419));
                                if (evictConnections == null) {
                                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 419, 0L);
                                } else {
                                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 419, (Long)evictConnections + 1L);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AviaLog.e("Exception (16): " + e.getMessage(), e);
                    } finally {
                        PlaybackManager.getInstance().removeCustomThread(playerId, this);
                    }
                    }
                },
                evictDelay,
                true, Util.concatenate("AVIA.", "evictConnections_", playerId));
        }
    }

    /**
     * Returns 1 whenever there is no player or it has been released, whatever playerState holds.
     */
    private int getPlaybackState() {
        return player == null || playerReleased ? 1 : playerState;
    }

    private void initializeVideoPlayer() {
        // The player is created only when the data sources were built. A scaling mode already
        // stored for this player is kept, and FALSE is written only when none is present.
        if (createDataSources(videoData)) {
            createExoPlayer(true, resumeFlag);
            ObjectStore.getInstance().put(Util.concatenate("AVIA.videoPlayer.ProcessEnd_", playerId), Boolean.FALSE);
            if (ObjectStore.getInstance().get(Util.concatenate("AVIA.scalingMode_", playerId)) == null) {
                ObjectStore.getInstance().put(Util.concatenate("AVIA.scalingMode_", playerId),
                    Boolean.FALSE);
            }
        }
    }

    /**
     * Releases and reinitializes the player, then resumes from the previous position
     * (or the default position for live streams).
     */
    private void resetPlayerAfterDelay(final long startTime) {
        try {
            final long playerPosition;
            // The player position must be read before release(), because release() drops the
            // player. Live streams use -1 so the player resumes at the default position.
            lastPlayerResetTime = startTime;
            Util.incrementAutoReloadCount(playerId);
            final VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null && !videoData.getLiveFlag()) {
                playerPosition = player.getCurrentPosition();
            } else {
                playerPosition = -1l;
            }

            release();
            // A fixed 500 ms pause separates the release from the rebuild.
            Util.delay(500l);

            initializeVideoPlayer();

            if (playerPosition > -1) {
                seekTo(playerPosition, false);
            } else {
                seekToDefault();
            }
            setPlayWhenReady(true, false);
        } catch (Exception e) {
            AviaLog.e("Exception (163): " + e.getMessage(), e);
        }
    }

    private void onRenderersError(final Exception e) {
        boolean unhandled = true;
        Exception reportException = e;
        // Direct instances are checked before nested ones, so a wrapped error reaches only the
        // later nested branches.
        if (e instanceof HttpDataSource.InvalidResponseCodeException) {
            final int errorCode = ((HttpDataSource.InvalidResponseCodeException)e).responseCode;
            // Redirect codes become warning 56 and leave the method, never reaching the report
            // step.
            if (errorCode == 301 || errorCode == 302) {
                PlaybackManager.getInstance().setWarning(playerId, "Renderer Not Ready", e.getMessage(), e, 56);
                return;
            }
        } else if (e instanceof HttpDataSource.HttpDataSourceException) {
            final int errorCode = ((HttpDataSource.HttpDataSourceException)e).type;
            switch (errorCode) {
                case 1:
                case 2:
                case 3:
                    // Evict connections
                    evictConnections(true);
                    unhandled = true;
                    break;
                default:
                    unhandled = false;
                    break;
            }
        } else if (e instanceof SocketTimeoutException ||
            Util.isNestedException(e, SocketTimeoutException.class)) {
            // Evict connections
            evictConnections(true);
        } else if (e instanceof PlaybackTimeoutException ||
            Util.isNestedException(e, PlaybackTimeoutException.class)) {
            if (!playbackStarted) {
                // Silent catch
                unhandled = false;
            } else {
                unhandled = true;
            }
        } else if (Util.isNestedException(e, HttpDataSource.InvalidResponseCodeException.class)) {
            reportException = Util.getNestedException(e, HttpDataSource.InvalidResponseCodeException.class);
            if (reportException != null) {
                final int errorCode = ((HttpDataSource.InvalidResponseCodeException) reportException).responseCode;
                if (errorCode == 301 || errorCode == 302) {
                    PlaybackManager.getInstance().setWarning(playerId, "Playback Error",
                        reportException.getMessage(), reportException, 56);
                    return;
                }
                // Reload player
                unhandled = Util.isReloadResponse(playerId, errorCode);
            } else {
                unhandled = false;
            }
        } else if (Util.isNestedException(e, HttpDataSource.HttpDataSourceException.class)) {
            final HttpDataSource.HttpDataSourceException sourceException =
                (HttpDataSource.HttpDataSourceException) Util.getNestedException(e, HttpDataSource.HttpDataSourceException.class);
            if (sourceException != null) {
                final int errorCode = sourceException.type;
                switch (errorCode) {
                    case 1:
                    case 2:
                    case 3:
                        // Evict connections
                        evictConnections(true);
                        unhandled = true;
                        break;
                    default:
                        unhandled = false;
                        break;
                }
            } else {
                unhandled = false;
            }
        } else if (Util.isNestedException(e, IllegalStateException.class)) {
            // Silent catch
            return;
        } else if (e instanceof com.google.android.exoplayer2.drm.DrmSession.DrmSessionException || e instanceof DrmException) {
            AviaLog.e("Playback Error" + e.getMessage(), e);
            unhandled = false;
        } else {
            unhandled = false;
        }

        // An error is reported only while the network state is set and the flag ended false. A
        // true flag means no report, which is the outcome for redirects, source error types 1 to
        // 3, socket timeouts, a direct response error with any other code, and nested response
        // codes that Util.isReloadResponse accepts.
        if (networkState && !unhandled) {
            final String errorMessage = reportException == null ? null : reportException.getMessage();
            PlaybackManager.getInstance().setException(
                playerId, "Playback Error", errorMessage,
                new PlaybackException(
                    "Playback Error", reportException), 11);
        }
    }

    /**
     * Pauses the player and seeks to the given position, rounded down to whole seconds, unless the
     * position is negative, is the current one or is already being sought.
     *
     * @param position target position in milliseconds
     */
    private void playerSeekTo(final Long position) {
        if (player != null) {
            // Both values are truncated to whole seconds, so a target of 12,345 against a current
            // position of 12,900 compares 12,000 with 12,000 and no seek is made. Truncation is
            // toward zero: -500 becomes 0 and is sought, while -1,500 becomes -1,000 and is
            // skipped. The position must not be null, or unboxing throws.
            final long currentPos = player.getCurrentPosition() / 1000 * 1000;
            final long seekPosition = position / 1000 * 1000;
            if (seekPosition > -1 && currentPos != seekPosition) {
                // The player is paused even when the repeated-target check below returns without
                // seeking.
                setPlayWhenReady(false, false);
                AviaLog.d("Seek To: " + seekPosition);
                // The field keeps the last requested target, so asking again for the same second
                // does not issue a second seek.
                if (this.seekPosition > -1 && this.seekPosition == seekPosition) {
                    return;
                }
                this.seekPosition = seekPosition;
                player.seekTo(seekPosition);
            }
        }
    }

    private void preparePlayer() {
        if (player == null) {
            return;
        }

        // A merging source takes precedence over the single source. The videoData field must be
        // set before this call.
        final MediaSource mergedSource = mergingMediaSource == null ? mediaSource : mergingMediaSource;
        if (mergedSource != null) {
            player.prepare(mergedSource, false, false);
        }

        // The position held in the video data wins, and the stored player position is used only
        // when it is zero or less. If both are zero or less, no seek is made.
        long playerPosition = videoData.getPlayerPosition();
        if (playerPosition <= 0L) {
            playerPosition = Util.getPlayerPosition(playerId);
            if (playerPosition <= 0L) {
                return;
            }
        }
        playerSeekTo(playerPosition);
    }

    private void preparePlayer(final boolean reset, final boolean packetPersist) {
        final MediaSource mergedSource = mergingMediaSource == null ? mediaSource : mergingMediaSource;
        if (mergedSource != null) {
            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {
                // The player is prepared only for offline playback, local assets or when a network
                // connection exists. Otherwise nothing happens.
                if (videoData.isOfflinePlayback() || Util.hasNetworkConnection(playerId) || videoData.isLocalAssetFlag()) {

                    // The buffering-start event is sent only when not already loading and no
                    // discontinuity is flagged. It bumps metadata 421, which starts at 1, and
                    // clears 409 to 0.
                    if (!loading && !discontinuityFlag) {
                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_START));
                        loading = true;
                        bufferingTime = System.currentTimeMillis();
                        discontinuityFlag = false;

                        videoData = Util.getVideoData(playerId);
                        if (videoData != null) {
                            final Object bufferingCount = videoData.getMetadata(Integer.valueOf(421));

                            if (bufferingCount == null) {
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, 1l);
                            } else {
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, (Long)bufferingCount+1l);
                            }

                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 409, 0L);
                        }
                    }

                    preparePlayerInternal(mergedSource, reset, packetPersist);

                    // After preparing, the buffering-end event is sent and metadata 423 records
                    // the elapsed milliseconds since the start.
                    if (loading) {
                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                        loading = false;
                        if (bufferingTime > -1l) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 423,
                                System.currentTimeMillis() - bufferingTime);
                        }
                    }
                }
            }
        }
    }

    private void preparePlayerInternal(final MediaSource mediaSource, final boolean reset, final boolean packetPersist) {
        final VideoData videoData = Util.getVideoData(playerId);
        if (videoData == null) {
            return;
        }

        final long position;
        final Object object;
        // Ads resume from the player's own position, and content resumes from the stored position.
        if (videoData.getAdFlag()) {

            position = getCurrentPosition();
        } else {

            position = Util.getPlayerPosition(playerId);
        }

        object = ObjectStore.getInstance().get(Util.concatenate("AVIA.playerSurface_", this.playerId));
        if (object != null) {
            PlayerSurface playerSurface = (PlayerSurface) object;
            // A stored surface without a view stops preparation entirely, so the player is not
            // prepared until a view is attached.
            if (playerSurface.getVideoSurface() == null) {
                return;
            }
            setSurface(playerSurface.getVideoSurface());
        }

        if (this.player != null) {
            final boolean playWhenReady = this.player.getPlayWhenReady();

            // Playback is paused before prepare so that the following seek is not played through.
            // For example, with reset false and a position of 30,000, the player seeks and then
            // returns to its earlier play state. With reset true on a non-live stream,
            // packetPersist decides.
            setPlayWhenReady(false, false);
            this.player.prepare(mediaSource, reset, false);
            // Restore the previous play state after a seek, otherwise use the requested one
            boolean restorePlayWhenReady = false;
            if (!reset && position > -1) {
                playerSeekTo(position);
                restorePlayWhenReady = true;
            } else if (videoData.getLiveFlag()) {
                seekToDefault();
                restorePlayWhenReady = true;
            }
            setPlayWhenReady(restorePlayWhenReady ? playWhenReady : packetPersist, false);
        }
    }

    private static TrackFormat keepTrackFormat(final TrackFormat format) {
        return format;
    }

    private static TrackFormat noTrackFormat() {
        return null;
    }

    private static Long boxMetric(final long value) {
        return value;
    }

    private static DataSource asSourceFactory(final HttpDataSource factory) {
        return factory;
    }

    private static Integer zeroCount() {
        return 0;
    }

    private void startVR360Deferred(final com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView config) {
        startVR360Internal(config);
    }

    private static String quartileValue(final String value) {
        return value;
    }

    private static StatisticData keepStatisticData(final StatisticData data) {
        return data;
    }

    private String captionLanguage() {
        return currentClosedCaptionLanguage;
    }

    private String currentCaptionLanguage() {
        return currentClosedCaptionLanguage;
    }

    /**
     * Throws ClassCastException for a value that is not a Long, and NullPointerException for null.
     */
    private static Long unboxDuration(final Object value) {
        return ((Long) value).longValue();
    }

    private static Integer boxPlayerState(final int playerState) {
        return playerState;
    }

    private static Long boxLong(final long value) {
        return value;
    }

    private static Long boxDuration(final long value) {
        return value;
    }

    private static String returnKey(final String key) {
        return key;
    }

    private static String returnValue(final String value) {
        return value;
    }

    /**
     * Finishes playback once per playerId. It fires ad tracking, closes any open loading interval,
     * and sends the done or content events chosen by metadata 903 and 400.
     */
    private void processEnd() {
        // The ProcessEnd flag makes this run once per playerId until that key is cleared or set to
        // false. It is stored before any events go out, so a call re-entered from a listener does
        // nothing.
        Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.videoPlayer.ProcessEnd_", playerId));
        if (object == null || !(Boolean) object) {
            ObjectStore.getInstance().put(Util.concatenate("AVIA.videoPlayer.ProcessEnd_", playerId), true);
            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {
                videoData.setPlaying(Util.getInternalMethodKeyTag(), false);
                if (videoData.getAdFlag()) {
                    VideoAd videoAd = videoData.getVideoAd();
                    if (videoAd != null) {
                        VideoAdTracking videoAdTracking = videoAd.getTracking();
                        if (videoAdTracking != null) {
                            List<String> trackingUrls = videoAdTracking.getUrls(4);
                            for (String trackingUrl : trackingUrls) {
                                UVPEvent e = new UVPEvent(playerId, UVPEvent.EVENT_TRACK);
                                e.setData(Util.getInternalMethodKeyTag(), () -> startTrackingUrl(trackingUrl));
                                Util.sendEventNotification(e);
                            }
                            List<String> completeUrls = videoAdTracking.getUrls(5);
                            for (String completeUrl : completeUrls) {
                                final UVPEvent e = new UVPEvent(playerId, UVPEvent.EVENT_TRACK);
                                e.setData(Util.getInternalMethodKeyTag(), () -> completeTrackingUrl(completeUrl));
                                Util.sendEventNotification(e);
                            }
                        }
                    }
                }
                // An end reached while still loading closes the loading interval, so listeners get
                // the matching 6/2 event. A bufferingTime of -1 means no buffering start was
                // recorded and no duration is stored.
                if (loading) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 409, System.currentTimeMillis() - loadStartTime);
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                    loading = false;
                    discontinuityFlag = false;
                    if (bufferingTime > -1) {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 423, System.currentTimeMillis() - bufferingTime);
                    }
                }
                // Values of 903 outside 1-5 and 9 send no done event and leave playbackDone unset.
                if (videoData.getMetadata(903) != null) {
                    int rpState = (Integer) videoData.getMetadata(903);
                    AviaLog.d("Process End RP: " + rpState);
                    switch (rpState) {
                        case 1:
                        case 2:
                            Util.sendContentEvent(playerId, false);
                            Util.clearCaptions(playerId);
                            Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                            break;
                        case 3:
                        case 5:
                        case 6:
                            if (Util.emptyIfNull((String) videoData.getMetadata(400)).equals("AD")) {
                                boolean adOnly = false;
                                if (videoData.getMetadata(202) != null) {
                                    adOnly = (boolean) videoData.getMetadata(202);
                                }
                                AviaLog.d("Ad Only Flag: " + adOnly);
                                if (!videoData.getAdFlag() && !adOnly) {
                                    Util.sendContentEvent(playerId, false);
                                }
                                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END));
                                if (adOnly) {
                                    VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(playerId);
                                    // the last ad of the pod has played
                                    if (currentAd == null || currentAd.getPodPos() == currentAd.getTotalAds()) {
                                        UVPEvent podEndEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED);
                                        podEndEvent.setData(Util.getInternalMethodKeyTag(), () -> adPodEndData());
                                        Util.sendEventNotification(podEndEvent);
                                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_END));
                                        Util.clearCaptions(playerId);
                                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                                    }
                                }
                            } else if (Util.emptyIfNull((String) videoData.getMetadata(400)).equals("CONTENT")) {
                                ObjectStore.getInstance().remove(Util.concatenate("AVIA.contentStart_", playerId));
                                try {
                                    List<VideoAd> ads = UVPAPI.getInstance().getAds(playerId);
                                    // a post-roll is pending when an ad starts at or after the content duration
                                    boolean hasPostRoll = false;
                                    if (ads != null) {
                                        for (VideoAd ad : ads) {
                                            if (ad.getStartTime() >= UVPAPI.getInstance().getDuration(playerId)) {
                                                hasPostRoll = true;
                                                break;
                                            }
                                        }
                                    }
                                    Util.sendContentEvent(playerId, false);
                                    if (!hasPostRoll) {
                                        Util.clearCaptions(playerId);
                                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                                    } else {
                                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_INTERNAL, UVPEvent.EVENT_SUB_END));
                                    }
                                } catch (UVPAPIException e) {
                                    Util.clearCaptions(playerId);
                                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
                                    ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                                }
                            }
                            break;
                        case 4:
                            if (Util.emptyIfNull((String) videoData.getMetadata(400)).equals("AD")) {
                                boolean adOnly = false;
                                if (videoData.getMetadata(202) != null) {
                                    adOnly = (boolean) videoData.getMetadata(202);
                                }
                                AviaLog.d("Ad Only Flag: " + adOnly);
                                // At end of content the content event is not sent again.
                                if (!videoData.getAdFlag() && !adOnly && !Util.isEndOfContent(playerId)) {
                                    Util.sendContentEvent(playerId, false);
                                }
                                if (!adOnly) {
                                    Util.clearCaptions(playerId);
                                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
                                    ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                                }
                            } else if (Util.emptyIfNull((String) videoData.getMetadata(400)).equals("CONTENT")) {
                                if (!Util.isEndOfContent(playerId)) {
                                    Util.sendContentEvent(playerId, false);
                                }
                                Util.clearCaptions(playerId);
                                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                            }
                            break;
                        case 9:
                            Util.clearCaptions(playerId);
                            Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(playerId)));
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
                            break;
                    }
                }
                // Only non-live playback copies 605 into 602.
                if (!videoData.getLiveFlag()) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 602,
                            videoData.getMetadata(605));
                }
            }
            // The thread is marked inactive even when no VideoData exists for this player.
            String threadName = Util.concatenate("mainPlayback_", playerId);
            Util.setThreadActive(playerId, threadName, false);
        }
    }

    // handles a player state change and reports it
    private void processState(int playbackState, boolean repeatFlag) {
        // Only states 1, 2 and 3 have handling here; any other state is just reported.
        switch (playbackState) {
            case STATE_BUFFERING:
                // The loading guard records the buffering start and bumps counter 421 once per
                // buffering spell, starting it at 1. loadControl.start() still runs on every
                // buffering report.
                if (!loading) {
                    loading = true;
                    bufferingTime = System.currentTimeMillis();
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_START));
                    videoData = Util.getVideoData(playerId);
                    if (videoData != null) {
                        if (videoData.getMetadata(421) == null) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, 1L);
                        } else {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421,
                                    ((long) videoData.getMetadata(421) + 1L));
                        }
                        initTime = System.currentTimeMillis();
                    }
                }
                loadControl.start();
                if (UVPAPI.getInstance().isLive(playerId)) {
                    setMaximumResolution();
                    setVideoSurface();
                } else {
                    // A buffering report within 500 ms of the duration is reported as ended.
                    // Example: duration 60000 and position 59600 differ by 400, so state 4 is
                    // reported. Only the value passed to reportPlayerState changes; the case
                    // already chosen still finishes.
                    if (player != null && Math.abs(player.getDuration() - player.getCurrentPosition()) <= 500) {
                        // buffering at the very end of the stream is reported as ended
                        playbackState = STATE_ENDED;
                    } else {
                        setMaximumResolution();
                        setVideoSurface();
                    }
                }
                break;
            case STATE_IDLE:
                // After idle, the player is re-prepared only when repeatFlag is set and a network
                // connection exists.
                if (repeatFlag) {
                    if (Util.hasNetworkConnection(playerId)) {
                        preparePlayer(false, true);
                    }
                }
                break;
            case STATE_READY:
                Object sphericalSurface = ObjectStore.getInstance().get(Util.concatenate("AVIA.setSphericalSurface_", playerId));
                if (sphericalSurface != null) {
                    final com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView sphericalView = (com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) sphericalSurface;
                    // A spherical view saved by pushSurface is reapplied on the main handler once
                    // the player is ready.
                    mainHandler.post(() -> applySphericalSurface(sphericalView));
                }
                Util.setPlayerPosition(playerId, -1L);
                if (repeatFlag) {
                    setMaximumResolution();
                    setVolumeLevels();
                    setVideoSurface();
                    selectTracks(true);
                }
                // A successful ready state clears the decoder reload count.
                decoderReloadCount = 0;
                playbackStarted = true;
                String currentCCLanguage = null;
                Object ccLanguageObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.ccLanguage_", playerId));
                if (ccLanguageObject != null) {
                    currentCCLanguage = (String) ccLanguageObject;
                } else {
                    try {
                        int index = UVPAPI.getInstance().getSelectedTrack(playerId, 1);
                        if (index >= 0) {
                            TrackFormat trackFormat = UVPAPI.getInstance().getAudioTrackFormat(playerId, index);
                            if (trackFormat != null) {
                                trackFormat.getLanguage();
                            }
                        }
                        useForcedSubtitles = false;
                    } catch (UVPAPIException ignored) {
                    }
                }

                if (currentCCLanguage != null) {
                    try {
                        boolean sendCaption;
                        // Captions are resent on the first ready report, on a language change, or
                        // after a position discontinuity. For the discontinuity case the content
                        // type must be 0 and the language must have no caption URI of its own.
                        if (currentClosedCaptionLanguage != null) {
                            if (currentClosedCaptionLanguage.equals(currentCCLanguage)) {
                                if (positionDiscontinuityFlag) {
                                    sendCaption = videoData != null && videoData.getContentType() == 0 &&
                                            videoData.getClosedCaptionUri(currentCCLanguage) == null;
                                } else {
                                    sendCaption = false;
                                }
                            } else {
                                sendCaption = true;
                            }
                        } else {
                            sendCaption = true;
                        }
                        if (sendCaption) {
                            setCaptionSource(currentCCLanguage);
                        }
                    } catch (Exception e) {
                        // The stored language is dropped on failure, so later ready reports do not
                        // retry the same source.
                        ObjectStore.getInstance().remove(Util.concatenate("AVIA.ccLanguage_", playerId));
                        AviaLog.e("Exception (32): " + e.getMessage(), e);
                        PlaybackManager.getInstance().setWarning(playerId, "Closed Caption Error", e.getMessage(),
                                new PlaybackException(e.getMessage(), e), 53);
                    }
                }
                if (repeatFlag && videoData != null) {
                    // With neither 413 nor 414 set after a repeat, playback is reported as having
                    // no usable codec.
                    if (videoData.getMetadata(413) == null && videoData.getMetadata(414) == null) {
                        PlaybackManager.getInstance().setException(playerId, "Decoder Error",
                                "No Available Codecs", new PlaybackDecoderException("Decoder Error", null), 53);
                    }

                    setProgressEventCount(sendProgressEvent(videoData, playbackState));
                }
                // positionDiscontinuityFlag is cleared here, so the discontinuity caption rule
                // applies to one ready report only.
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.foreground_", playerId));
                positionDiscontinuityFlag = false;
                if (videoData != null && !videoData.getLiveFlag() && Util.hasNetworkConnection(playerId)) {
                    // In multi-period DASH, while playback is requested, a position that has not
                    // moved between two ready reports more than 2000 ms apart counts as a stall.
                    // The player then seeks back 2000 ms and the autoSeekSync counter goes up by
                    // one. Example: position 30000 at time t and still 30000 at t+2500 gives a
                    // seek to 28000.
                    if (player != null && player.getPlayWhenReady()) {
                        Object flag = ObjectStore.getInstance().get(Util.concatenate("AVIA.multuPeriodDash_", playerId));
                        if (flag != null && (boolean) flag) {
                            long currentTime = System.currentTimeMillis();
                            long currentPosition = player.getCurrentPosition();
                            if (lastPositionTime > -1 && currentPosition > -1 && lastPosition == currentPosition) {
                                long seekTo = currentPosition - 2000;
                                // Below 2000 ms of position the seek target would be negative, so
                                // no seek is made and the baseline simply moves to the current
                                // reading.
                                if (seekTo > -1) {
                                    if ((currentTime - lastPositionTime) > 2000) {
                                        playerSeekTo(seekTo);
                                        AviaLog.d("Auto Seek Sync");
                                        // Both are reset to -1 so the next ready report starts a
                                        // new baseline rather than seeking again at once.
                                        lastPositionTime = -1;
                                        lastPosition = -1;
                                        Object seekObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.autoSeekSync_", playerId));
                                        if (seekObj != null) {
                                            long count = (Long) seekObj;
                                            ObjectStore.getInstance().put(Util.concatenate("AVIA.autoSeekSync_", playerId), count + 1L);
                                        } else {
                                            ObjectStore.getInstance().put(Util.concatenate("AVIA.autoSeekSync_", playerId), 1L);
                                        }
                                    }
                                } else {
                                    lastPosition = currentPosition;
                                    lastPositionTime = currentTime;
                                }
                            } else {
                                lastPosition = currentPosition;
                                lastPositionTime = currentTime;
                            }
                        }
                    }
                }

                // Leaving buffering mirrors processEnd: 6/2 is sent once and the buffering
                // duration is stored when a start time exists.
                if (loading) {
                    loading = false;
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                    if (videoData != null) {
                        if (bufferingTime > -1) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 423,
                                    System.currentTimeMillis() - bufferingTime);
                        }
                    }
                }
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.trackSelected_", playerId));
                // For live DVR, each ready report without repeatFlag adds 500 ms to the pause
                // duration and re-sends the last progress event. This continues while the absolute
                // position stays ahead of that duration. Example: absolute 10000 and pause 9800
                // give 10300; on the next report 10000 - 10300 is not above zero, so the duration
                // resets to 0 and playback jumps to live.
                if (!repeatFlag) {
                    UVPEvent lastProgressEvent = EventDistributor.getInstance().getLastProgressEvent();
                    if (lastProgressEvent != null) {
                        PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerId);
                        if (playbackPosition != null && playbackPosition.isLive() && playbackPosition.isDVR()) {
                            long dvrRewindTimer = playbackPosition.getDvrPauseDuration();
                            if (playbackPosition.getAbsolutePosition() - dvrRewindTimer > 0) {
                                dvrRewindTimer += 500;
                                playbackPosition.setDvrPauseDuration(dvrRewindTimer);
                                lastProgressEvent.setPlaybackPosition(Util.getInternalMethodKeyTag(), playbackPosition);
                                Util.sendEventNotification(lastProgressEvent);
                            } else {
                                dvrRewindTimer = 0;
                                playbackPosition.setDvrPauseDuration(dvrRewindTimer);
                                ObjectStore.getInstance().remove(Util.concatenate("AVIA.currentPlayState_", playerId));
                                UVPAPI.getInstance().seekToLive(playerId, false);
                            }
                        }
                    }
                }
                break;
        }
        reportPlayerState(playbackState);
    }

    private void pushSurface(boolean blankSurface) {
        // With no surface there is nothing to attach. The current one is cleared only when
        // blankSurface asks for it.
        if (surface == null) {
            if (player != null && !playerReleased && blankSurface) {
                clearSurface();
            }
            return;
        }
        try {
            if (player != null && !playerReleased) {
                // Playback is paused around clearSurface and the earlier playWhenReady is restored
                // afterwards, in both branches.
                boolean playWhenReady = player.getPlayWhenReady();
                setPlayWhenReady(false, false);
                clearSurface();
                if (surface instanceof com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) {
                    ((com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) surface).setVisibility(View.GONE);
                    setPlayWhenReady(playWhenReady, false);
                    ObjectStore.getInstance().put(Util.concatenate("AVIA.setSphericalSurface_", playerId), surface);
                } else {
                    setPlayWhenReady(playWhenReady, false);
                }
            }
        } catch (IllegalStateException e) {
            PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(),
                    new PlaybackException("Playback Error", e), 53);
            AviaLog.e("Exception (20): " + e.getMessage(), e);
        } catch (Exception e) {
            PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(),
                    new PlaybackException(e.getMessage(), e), 53);
            AviaLog.e("Exception (124): " + e.getMessage(), e);
        }
    }

    /**
     * These static accessors take the instance explicitly rather than acting on this.
     */
    static void setStopSendingCriticalErrorsFlag(VideoPlayer player, boolean flag) {
        player.stopSendingCriticalErrorsFlag = flag;
    }

    static long getAudioBitrate(VideoPlayer player) {
        return player.audioBitrate;
    }

    static void setThumbnailsCached(VideoPlayer player, boolean cached) {
        player.thumbnailsCached = cached;
    }

    // release the player and drop its sources and surface
    private void releaseInternal() {
        // The guard skips a second release. The fields are nulled even when releasePlayer throws.
        if (player != null && !playerReleased) {
            try {
                releasePlayer(player);
            } catch (Exception e) {
                AviaLog.e("Exception (23): " + e.getMessage(), e);
            }

            player = null;
            mediaSource = null;
            mergingMediaSource = null;
            surface = null;
            AviaLog.d("*** Releasing Exo");
        }
    }

    private void releaseMediaDrm() {
        if (frameworkMediaDrm != null) {
            frameworkMediaDrm = null;
        }
    }

    //---------------------------
    // SimpleExoPlayer Control
    //---------------------------

    /**
     * Release exoplayer.
     *
     * @param player the local player reference
     */
    private void releasePlayer(SimpleExoPlayer player) {
        // A string literal is interned, so this lock is one object shared by every VideoPlayer
        // instance and by any other code that synchronizes on "AVIA_Player". Releases of all
        // players therefore run one at a time.
        synchronized ("AVIA_Player") {
            try {

                // The flag is set before anything else so it stays true even if a later step
                // throws. Other methods check it before touching the player.
                playerReleased = true;

                //---------------------------
                // Clear Surface
                //---------------------------

                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_BASE_PLAYER, UVPEvent.EVENT_SUB_END));

                //---------------------------
                // Remove Listeners
                //---------------------------

                player.removeAnalyticsListener(eventListener);
                player.removeTextOutput(eventListener);
                player.removeMetadataOutput(eventListener);
                // The same eventListener is removed through all five paths before the release call
                // below. Keep this list matched to wherever the listener is added.
                player.removeVideoListener(eventListener);
                player.removeAudioListener(eventListener);
                player.removeListener((Player.EventListener) eventListener);
                player.clearVideoFrameMetadataListener(eventListener);

                //---------------------------
                // Release ExoPlayer
                //---------------------------

                player.release();

                //---------------------------
                // Unlink Buffers
                //---------------------------

                if (mediaSource != null) {
                    // Both references are cleared, so a later caption merge or reload has to
                    // rebuild them from buildMediaSource.
                    mediaSource = null;
                }
                if (mergingMediaSource != null) {
                    mergingMediaSource = null;
                }

                //---------------------------
                // Release MediaDrm
                //---------------------------

                releaseMediaDrm();

                //---------------------------
                // Callback (Release)
                //---------------------------

                Object callbackListObj = ObjectStore.getInstance().get(
                        Util.concatenate(
                                "AVIA.callable_", playerId));

                // The stored object is cast unchecked. If it isn't a List of Callback, the loop
                // throws, and only the finally block below still runs.
                if (callbackListObj != null) {

                    // Process Callbacks
                    List<com.galsavio.android.uvp.player.dao.Callback> callbackList =
                            (List<com.galsavio.android.uvp.player.dao.Callback>) callbackListObj;

                    for (com.galsavio.android.uvp.player.dao.Callback callback : callbackList) {

                        // Only type 2 callbacks run here. Each one is wrapped in a Runnable handed
                        // to newCustomThread rather than called directly under the lock.
                        if (callback.getType() == 2) {

                            PlaybackManager.getInstance().newCustomThread
                                    (
                                            playerId,
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {

                                                        //---------------------------
                                                        // Execute Callback
                                                        //---------------------------

                                                        long t1 = System.currentTimeMillis();

                                                        // The release callback always receives null.
                                                        callback.run(null);

                                                        // A slow callback isn't interrupted. Going over 5000
                                                        // ms only adds warning 55 and a log line.
                                                        if (System.currentTimeMillis() - t1 > 5000L) // Log 5 second delay
                                                        {
                                                            PlaybackManager.getInstance().setWarning(
                                                                    VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                    "Event Handler Error",
                                                                    "Callback.ExoplayerRelease",
                                                                    new PlaybackTimeoutException(
                                                                            "Event Handler Error", null),
                                                                    55
                                                            );
                                                            AviaLog.w("Warning: Timeout Invoking Event Handler for 'Callback.ExoplayerRelease'");
                                                        }

                                                    } catch (Exception ex) {
                                                        // An exception is turned into a warning and not
                                                        // rethrown, so the finally block and the remaining
                                                        // callbacks are unaffected.
                                                        PlaybackManager.getInstance().setWarning(
                                                                VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                "Callable Error",
                                                                ex.getMessage(),
                                                                new PlaybackException("Callable Error", ex),
                                                                55
                                                        );
                                                        AviaLog.e("Exception (15): " + ex.getMessage(), ex);

                                                    } finally {
                                                        // This runs in finally so the thread is deregistered
                                                        // whether the callback succeeds, is slow or throws.
                                                        // Here "this" is the anonymous Runnable, the same
                                                        // object passed to newCustomThread.
                                                        PlaybackManager.getInstance().removeCustomThread(
                                                                VideoPlayer.playerIdOf(VideoPlayer.this), this);
                                                    }
                                                }
                                            }, 10, false, Util.concatenate("AVIA.", "callback")
                                    );
                        }
                    }
                }

                AviaLog.d("*** Release Exoplayer");

            } finally {
                // This runs in finally, so the count drops even when listener removal or release
                // throws. Nothing here checks playerReleased, so each call decrements once.
                PlaybackManager.getInstance().decrementExoplayerCount(playerId);
            }

        }

    }

    //---------------------------
    // Process Events
    //---------------------------

    /**
     * Reload Renderers.
     */
    private synchronized void reloadRenderersInternal() {

        // Check
        if (!Util.isThreadActive(playerId, Util.concatenate("mainPlayback_", playerId))) {
            return;
        }

        // If player is released, thrown away data
        boolean playWhenReady = false;
        // The play state and position are captured before release() because the player is replaced
        // below. Live streams keep position 0 and later seek to the default position instead.
        long currentPlaybackPosition = 0L;
        VideoData videoData = null;
        if (player != null && !playerReleased) {
            playWhenReady = player.getPlayWhenReady();
            videoData = Util.getVideoData(playerId);

            if (videoData != null) {

                if (!videoData.getLiveFlag()) {
                    currentPlaybackPosition = Util.getPlayerPosition(playerId);
                    // A negative value from Util.getPlayerPosition falls back to the player's own
                    // current position.
                    if (currentPlaybackPosition < 0) {
                        currentPlaybackPosition = getCurrentPosition();
                    }
                }
            }
        }

        AviaLog.d("Reloading Renderers");

        // Do not reload if out of timing limit
        if (player != null && !playerReleased && videoData != null) {
            try {

                // Only reload within the configured retry interval
                long currentTime = System.currentTimeMillis();
                Object retryIntervalObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.retryInterval_", playerId));

                if (retryIntervalObj != null) {
                    // The stored interval is in seconds, so 30 becomes 30000 ms. A value that
                    // isn't an Integer throws ClassCastException, which the catch below logs.
                    int retryInterval = (Integer) retryIntervalObj * 1000;
                    // A reload goes ahead only if no more than retryInterval ms have passed since
                    // autoReloadStartTime. When the key is absent there is no limit.
                    if ((currentTime - autoReloadStartTime) > retryInterval) {
                        return;
                    }
                }

                // The timestamp moves only after the interval check passes, so each accepted
                // reload starts a new window.
                autoReloadStartTime = currentTime;

                AviaLog.d("*** Reload Renderers");

                // Pause player playback
                if (!playerReleased) {
                    setPlayWhenReady(false, false);
                }

                //---------------------------
                // Increment Count
                //---------------------------

                Util.incrementAutoReloadCount(playerId);

                //------------------------------------
                // Save playbackParameters before going reset
                //------------------------------------

                UVPEvent evt1 = new UVPEvent(playerId, UVPEvent.EVENT_AUTO_RELOAD);

                PlaybackParameters playbackParameters = player.getPlaybackParameters();

                Util.sendEventNotification(evt1);

                //---------------------------
                // Reset caption source
                //---------------------------

                currentClosedCaptionLanguage = null;

                //---------------------------
                // Reset player
                //---------------------------

                release();

                //------------------------------------
                // First Play
                //------------------------------------

                if (videoData.getLiveFlag()) {
                    // After a reload a live stream always resumes playing, whatever its state was
                    // before.
                    playWhenReady = true;
                }

                // Pause for 500ms
                Util.delay(500);

                // Recreate
                createNewExoPlayer();

                // (Re)load data
                mediaSource = buildMediaSource(videoData);

                // If buildMediaSource returns null, the new player is left unprepared and control
                // falls through to the 5-second delay.
                if (mediaSource != null) {

                    // Setup Main Window
                    pushSurface(false);

                    // Pause player playback
                    if (!playerReleased) {
                        setPlayWhenReady(false, false);

                        // This restores onto the new player the getPlaybackParameters() value read before release(),
                        // and it must happen before the seek.
                        player.setPlaybackParameters(playbackParameters);

                        if (videoData.getLiveFlag()) {
                            seekToDefault();
                        } else {
                            if (currentPlaybackPosition < 0) {
                                currentPlaybackPosition = 0L;
                            }
                            playerSeekTo(currentPlaybackPosition);
                        }
                    }

                    // Perform prepare only (do not release)
                    preparePlayer(false, playWhenReady);

                    // Resume player playback
                    if (!playerReleased) {
                        setPlayWhenReady(playWhenReady, false);
                    }

                    // A successful reload returns here and skips the back-off delay below.
                    return;
                }

            } catch (Exception ex) {
                // Any failure during the reload is logged and not rethrown, and the back-off delay
                // still follows.
                AviaLog.e("Exception (25): " + ex.getMessage(), ex);
            }

            // Wait 5 seconds before the next reload attempt
            Util.delay(10 * 500L);
        }

        return;
    }

    /**
     * Reports a change of the player state.
     *
     * @param playbackState the new playback state
     */
    private void reportPlayerState(int playbackState) {

        // Skip once playback has ended
        Object processEndObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.videoPlayer.ProcessEnd_", playerId));
        boolean processEnd;
        if (processEndObj != null) {
            processEnd = (Boolean) processEndObj;
        } else {
            processEnd = false;
        }
        Object playbackDoneObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.playbackDone_", playerId));
        // The ProcessEnd and playbackDone flags are stored as Boolean, and an absent key counts as
        // false. Once either flag is true, no state is reported.
        if (processEnd || (playbackDoneObj != null && (Boolean) playbackDoneObj)) {
            return;
        }

        if (lastReportedPlaybackState != playbackState) {
            boolean notifyFlag = false;

            if (playbackState == STATE_IDLE || playbackState == STATE_BUFFERING) {

                // Start loading
                if (!loading && !discontinuityFlag) {
                    loading = true;
                    initTime = loadStartTime = System.currentTimeMillis();
                    VideoData videoData = Util.getVideoData(playerId);
                    if (videoData != null) {
                        // Metadata 421 counts loads: 1L on the first load, then plus 1 each time,
                        // and it must hold a Long. Metadata 409 is reset to 0 until this load
                        // completes.
                        Object loadCountObj = videoData.getMetadata(Integer.valueOf(421));
                        if (loadCountObj == null) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, 1L);
                        } else {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, (Long) loadCountObj + 1L);
                        }
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 409, 0L);
                    }
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_START));
                    firstFrameEventSent = false;
                    // Moving between states 1 and 2 keeps the original buffering start, so the
                    // time recorded as 423 covers both states.
                    if (lastReportedPlaybackState != STATE_IDLE && lastReportedPlaybackState != STATE_BUFFERING) {
                        bufferingTime = System.currentTimeMillis();
                    }
                }
                lastReportedPlaybackState = playbackState;
                notifyFlag = true;

            } else if (playbackState == STATE_READY) {
                lastReportedPlaybackState = playbackState;
                VideoData videoData = Util.getVideoData(playerId);

                // Loading done
                if (loading) {
                    discontinuityFlag = false;
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                    if (videoData != null) {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 409,
                                System.currentTimeMillis() - loadStartTime);
                        // A bufferingTime of -1 means buffering isn't being timed, so 423 is
                        // written only while timing is running.
                        if (bufferingTime > -1L) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 423,
                                    System.currentTimeMillis() - bufferingTime);
                        }
                    }
                }
                bufferingTime = -1L;
                loading = false;

                // Log time to first frame
                Object loadTimeObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.loadTime_", playerId));
                if (loadTimeObj != null) {
                    long loadTime = (Long) loadTimeObj;
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.loadTime_", playerId));
                    AviaLog.d("Processing Time (First Frame): " + (System.currentTimeMillis() - loadTime)
                            + " mSecs");
                }
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.trackSelected_", playerId));
                notifyFlag = true;

            } else if (playbackState == STATE_ENDED) {
                lastReportedPlaybackState = playbackState;
                // State 4 sends no event 14 from here, and processEnd() handles it instead.
                processEnd();

            } else {
                // States other than 1 to 4 are reported but never stored in
                // lastReportedPlaybackState, so repeating the same such state reports it again on
                // every call.
                notifyFlag = true;
            }

            // Count state changes
            VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {
                // Metadata 404 counts every changed state, including 4 and unrecognized states,
                // and it must hold a Long.
                long stateChangeCount = videoData.getMetadata(Integer.valueOf(404)) != null
                        ? (Long) videoData.getMetadata(Integer.valueOf(404)) : 0L;
                videoData.setMetadata(Util.getInternalMethodKeyTag(), 404, stateChangeCount + 1L);
            }

            // Send Event
            if (notifyFlag) {
                UVPEvent evt = new UVPEvent(playerId, UVPEvent.EVENT_STATE_CHANGE);
                evt.setData(Util.getInternalMethodKeyTag(), () -> playerStateEventData(playbackState));
                Util.sendEventNotification(evt);
            }

        } else if (playbackState == STATE_BUFFERING || playbackState == STATE_IDLE) {
            // A repeated 1 or 2 state raises no new event and only checks the buffering timeout.
            checkBufferingTimeout();
        }
    }

    /**
     * Gets the auto reload start time.
     *
     * @param videoPlayer the video player
     * @return the auto reload start time
     */
    static long getAutoReloadStartTime(VideoPlayer videoPlayer) {
        return videoPlayer.autoReloadStartTime;
    }

    /**
     * Sets the track selected.
     *
     * @param videoPlayer the video player
     * @param switchTrackOption the switch track option
     */
    static void setTrackSelected(VideoPlayer videoPlayer, boolean switchTrackOption) {
        videoPlayer.trackSelected = switchTrackOption;
    }

    /**
     * Select optimal tracks.
     *
     * @param fireEvents whether to log the selection
     */
    private void selectTracks(boolean fireEvents) {
        if (fireEvents) {
            AviaLog.d("Select Optimal Tracks");
        }
    }

    /**
     * Send EVENT_METADATA_AVAILABLE event once.
     */
    private void sendMetadataEvent() {

        // Do only once and only if there are track data
        if (videoData != null && !metadataAvailableEventFired) {
            // The event needs at least one track of type 2 or type 1. It fires once for as long as
            // metadataAvailableEventFired stays set.
            if (getTrackCount(2, videoData.getLiveFlag()) > 0 ||
                    getTrackCount(1, videoData.getLiveFlag()) > 0) {
                Util.sendEventNotification(new UVPEvent(playerId,
                        UVPEvent.EVENT_VIDEO_METADATA, UVPEvent.EVENT_SUB_READY));
                metadataAvailableEventFired = true;
            }
        }
    }

    /**
     * Send EVENT_TIME_UPDATE event and check for task running.
     *
     * @param videoData    the video data
     * @param eventSubtype the event subtype
     */
    private long sendProgressEvent(VideoData videoData, int eventSubtype) {

        // Send Metadata Event
        sendMetadataEvent();

        // Send Progress Event
        UVPEvent evt = new UVPEvent(playerId, UVPEvent.EVENT_PROGRESS);
        return Util.sendProgressEvent(evt, videoData, eventSubtype, progressEventCount);
    }

    /**
     * Send ad quartile tracking.
     *
     * @param videoData the video data
     */
    private void sendQuartileTracking(VideoData videoData) {
        if (videoData.getAdFlag() && videoData.getVideoAd() != null) {
            VideoAdTracking videoAdTracking = videoData.getVideoAd().getTracking();
            if (videoAdTracking != null &&
                    videoData.getMetadata(Integer.valueOf(605)) != null) {
                long duration = (Long) videoData.getMetadata(Integer.valueOf(605));
                if (duration > 0 && videoData.getMetadata(Integer.valueOf(602)) != null) {
                    // Only the highest quartile reached is handled per call. With duration 20000,
                    // a time of 5000 gives 2, 10000 gives 3, 15000 gives 4, and below 5000 gives
                    // -1. The boundaries are inclusive. A jump from 10% to 80% sends only the
                    // quartile 4 URLs, and lower lists stay as they are.
                    double currentTime = (Long) videoData.getMetadata(Integer.valueOf(602));

                    int quartile = -1;
                    if (currentTime >= (3 * duration / 4.0)) {
                        quartile = 4;
                    } else if (currentTime >= duration / 2.0) {
                        quartile = 3;
                    } else if (currentTime >= (1 * duration / 4.0)) {
                        quartile = 2;
                    }

                    if (videoAdTracking.getUrls(quartile) != null) {
                        boolean sentFlag = false;
                        for (String url : videoAdTracking.getUrls(quartile)) {
                            UVPEvent evt = new UVPEvent(playerId, UVPEvent.EVENT_TRACK);
                            evt.setData(Util.getInternalMethodKeyTag(), () -> quartileTrackingEventData(url));

                            Util.sendEventNotification(evt);
                            sentFlag = true;
                        }
                        // Clearing the list means each quartile's URLs go out once. A later call
                        // in the same quartile finds an empty list, leaves sentFlag false and
                        // fires no second quartile event.
                        videoAdTracking.getUrls(quartile).clear();
                        if (sentFlag) {
                            switch (quartile) {
                                case 2:
                                    Util.sendAdQuartileEvent(playerId, 16);
                                    break;
                                case 3:
                                    Util.sendAdQuartileEvent(playerId, 17);
                                    break;
                                case 4:
                                    Util.sendAdQuartileEvent(playerId, 18);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Send stats event.
     *
     * @param videoData the video data
     */
    private void sendStatsEvent(VideoData videoData) {
        // When event 36 has no subscribers, this returns early and the statistics are never
        // gathered.
        if (!EventDistributor.getInstance().hasSubscribers(36, true)) {
            return;
        }

        StatisticData statData = Util.getStatisticData();
        // Each value is copied only when it is present and greater than 0, and a missing or zero
        // value leaves the field unset.
        if (videoData.getMetadata(Integer.valueOf(403)) != null) {
            long avgBits = (Long) videoData.getMetadata(Integer.valueOf(403));
            if (avgBits > 0) {
                statData.setMetadata(4, avgBits);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(406)) != null) {
            long netBits = (Long) videoData.getMetadata(Integer.valueOf(406));
            if (netBits > 0) {
                statData.setMetadata(5, netBits);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(1000)) != null) {
            long connTime = (Long) videoData.getMetadata(Integer.valueOf(1000));
            if (connTime > 0) {
                statData.setMetadata(6, connTime);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(421)) != null) {
            long loadCount = (Long) videoData.getMetadata(Integer.valueOf(421));
            if (loadCount > 0) {
                statData.setMetadata(7, loadCount);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(411)) != null) {
            long processTime = (Long) videoData.getMetadata(Integer.valueOf(411));
            if (processTime > 0) {
                statData.setMetadata(9, processTime);
            }
        }
        if (videoData.getMetadata(Integer.valueOf(609)) != null) {
            // Metadata 609 is read as an Integer, unlike the Long values above, so a Long stored
            // under 609 would throw ClassCastException.
            int stallCount = (Integer) videoData.getMetadata(Integer.valueOf(609));
            if (stallCount > 0) {
                statData.setMetadata(10, stallCount);
            }
        }

        UVPEvent evt = new UVPEvent(playerId, UVPEvent.EVENT_STAT);
        evt.setData(Util.getInternalMethodKeyTag(), () -> statsEventData(statData));
        Util.sendEventNotification(evt);
    }

    /**
     * Sets the caption source.
     *
     * @param captionSourceLanguage the new caption source
     */
    private void setCaptionSource(String captionSourceLanguage) {
        // Skip if previously loading
        if (loadingCaptions) {
            // A request made while captions are loading is dropped. Every exit below that follows
            // setting the flag clears it again.
            return;
        }

        // An empty language is mapped to a single space before it is used as a lookup key and
        // track language. A null language throws here.
        if (captionSourceLanguage.length() == 0) {
            captionSourceLanguage = " ";
        }

        VideoData videoData = Util.getVideoData(playerId);

        if (videoData != null) {
            loadingCaptions = true;

            AviaLog.d("Loading Captions for '" + captionSourceLanguage + "'");

            // Side-loaded captions are used only for non-live content that has a URI for this
            // language, and everything else goes to embedded tracks.
            if (!videoData.getLiveFlag() && videoData.getClosedCaptionUri(captionSourceLanguage) != null) {
                captionsAvailableFlag = false;
                String captionUri = videoData.getClosedCaptionUri(captionSourceLanguage);
                String captionAssetContent = null;

                // Load File
                if (!videoData.isOfflinePlayback()) {
                    try {
                        captionAssetContent = Util.loadContentFromUrl(playerId, Util.getContext(playerId), captionUri, null, 100L);
                    } catch (Exception e) {
                        PlaybackManager.getInstance().setWarning(
                                playerId,
                                "Closed Caption Error",
                                e.getMessage(),
                                new PlaybackAssetAccessException("Closed Caption Error", e),
                                54
                        );
                        loadingCaptions = false;
                        ObjectStore.getInstance().remove(Util.concatenate("AVIA.ccLanguage_", playerId));
                        return;
                    }
                    // Whitespace-only content counts as absent. Offline playback also leaves the
                    // content null, so in both cases no side-loaded source is built and the method
                    // ends with the flag cleared.
                    if (captionAssetContent.trim().length() <= 0) {
                        captionAssetContent = null; // no content, skip the caption source setup
                    }
                }
                // Assume Captions are good, setup media Source
                boolean srcFound = false;
                if (captionAssetContent != null) {
                    /////////////////////
                    //
                    // Try VTT first
                    //
                    /////////////////////
                    try {
                        byte[] ccBytes = captionAssetContent.getBytes();
                        ParsableByteArray input = new ParsableByteArray(ccBytes);
                        // Parsing the bytes serves as a VTT check, and any exception switches to
                        // the TTML branch. The bytes use the platform default charset.
                        com.google.android.exoplayer2.text.webvtt.WebvttParserUtil.validateWebvttHeaderLine(input);

                        // If no errors. Create new source into the main content
                        Format textFormat = Format.createTextSampleFormat(
                                null,
                                "text/vtt",
                                -1,
                                captionSourceLanguage
                        );

                        // Add caption track to video source
                        SingleSampleMediaSource textSource =
                                new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(
                                        Uri.parse(captionUri),
                                        textFormat,
                                        TIME_UNSET
                                );

                        // Merge caption track with the main content
                        mergingMediaSource = new MergingMediaSource(mediaSource, textSource);

                        // Activate Flag
                        srcFound = true;

                    } catch (Exception e) {

                        /////////////////////////
                        //
                        // Try TTML (XML) second
                        //
                        /////////////////////////

                        try {
                            // If no errors. Create new source into the main content
                            Format textFormat = Format.createTextSampleFormat(
                                    null,
                                    "application/ttml+xml",
                                    -1,
                                    captionSourceLanguage
                            );
                            SingleSampleMediaSource ts =
                                    new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(
                                            Uri.parse(captionUri),
                                            textFormat,
                                            TIME_UNSET
                                    );

                            // Merge caption track with the main content
                            mergingMediaSource = new MergingMediaSource(mediaSource, ts);

                            // Activate Flag
                            srcFound = true;

                        } catch (Exception ex) {

                            // Remove destination bad caption uri
                            videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), captionSourceLanguage, null);

                            PlaybackManager.getInstance().setWarning(
                                    playerId,
                                    "Closed Caption Error",
                                    ex.getMessage(),
                                    new PlaybackAssetAccessException("Closed Caption Error", ex),
                                    54
                            );
                        }
                    }

                    if (srcFound) {
                        // Without a player, the merged source is kept but not prepared, and no
                        // event is sent.
                        if (player != null) {
                            try {
                                // Perform prepare only (do not release)
                                preparePlayer(false, player.getPlayWhenReady());

                                // Set Flag
                                loadingCaptions = false;
                                captionsAvailableFlag = true;

                                // Set current caption language
                                currentClosedCaptionLanguage = captionSourceLanguage;

                                // Send Event
                                UVPEvent evt = new UVPEvent(playerId, UVPEvent.EVENT_CLOSED_CAPTION, UVPEvent.EVENT_SUB_READY);
                                evt.setData(Util.getInternalMethodKeyTag(), () -> captionTrackLoadedEventData());
                                Util.sendEventNotification(evt);
                                return;

                            } catch (Exception ex) {
                                PlaybackManager.getInstance().setWarning(
                                        playerId,
                                        "Closed Caption Error",
                                        ex.getMessage(),
                                        ex,
                                        54
                                );
                            }
                        }
                    }
                }

            } else {
                int tracks = getTrackCount(3, videoData.getLiveFlag());
                if (tracks > 0) {
                    captionsAvailableFlag = false;
                    boolean found = false;
                    int nativeCaption = -1;
                    Format format;
                    String language;
                    int trackIndex = -1;

                    for (int i = 0; i < tracks; i++) {
                        format = getTrackFormat(3, i, videoData.getLiveFlag());
                        if (format != null && format.language != null) {
                            language = format.language;
                            // The match is a case-insensitive prefix, so "en" matches "en-US".
                            // When several tracks match, the last one wins.
                            if (language.toLowerCase().startsWith(captionSourceLanguage.toLowerCase())) {

                                String mimeType = format.sampleMimeType;
                                // The mime type comes from j and falls back to i when j is null.
                                if (mimeType == null) mimeType = format.containerMimeType;

                                if (Util.isCaptionMimeType(playerId, mimeType)) {
                                    found = true;
                                    trackIndex = i;
                                }
                            }
                        } else {
                            // For tracks without a language, the last one with a caption mime type
                            // is kept as the fallback.
                            if (format != null) {
                                String mimeType = format.sampleMimeType;
                                if (mimeType == null) mimeType = format.containerMimeType;

                                if (Util.isCaptionMimeType(playerId, mimeType)) {
                                    nativeCaption = i;
                                }
                            }
                        }
                    }

                    // Fall back to an embedded caption track without language when allowed
                    Object enableEmbeddedCaptionsForNonLive = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableEmbeddedCaptionsForNonLive_", playerId));

                    // The fallback is used for live content, or for non-live content when the
                    // setting is unset or true. Only an explicit false turns it off.
                    if (!found && (videoData.getLiveFlag() || enableEmbeddedCaptionsForNonLive == null || (Boolean) enableEmbeddedCaptionsForNonLive) && nativeCaption > -1) {
                        found = true;
                        trackIndex = nativeCaption;
                    }

                    if (found) {
                        // Set current caption language
                        currentClosedCaptionLanguage = captionSourceLanguage;

                        // Send Event
                        UVPEvent evt = new UVPEvent(playerId, UVPEvent.EVENT_CLOSED_CAPTION, UVPEvent.EVENT_SUB_READY);
                        evt.setData(Util.getInternalMethodKeyTag(), () -> embeddedCaptionTrackLoadedEventData());

                        Util.sendEventNotification(evt);

                        // Select Texttrack
                        setSelectedTrack(3, trackIndex, false);

                        // Save language setting
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.ccLanguage_", playerId), captionSourceLanguage);

                        // Set Flag
                        loadingCaptions = false;
                        captionsAvailableFlag = true;
                        return;
                    }
                }
            }

            // Set Flag
            loadingCaptions = false;
        }
    }

    /**
     * Sets the duration.
     *
     * @param videoData the video data
     */
    private void setDuration(VideoData videoData) {
        if (videoData != null) {
            long duration = getDuration();

            // Check duration of live video
            if (videoData.getLiveFlag()) {
                // For live content, 605 is reset to 0 on every call. The event carries the
                // previous value and fires only when that value was non-zero.
                Object positionObj = videoData.getMetadata(Integer.valueOf(605));
                if (positionObj != null) {

                    // Reset duration
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 605, 0L);

                    if ((Long) positionObj != 0L) {
                        UVPEvent evt = new UVPEvent(playerId, UVPEvent.EVENT_DURATION,
                                UVPEvent.EVENT_SUB_READY);
                        evt.setData(Util.getInternalMethodKeyTag(), () -> liveDurationChangeEventData(positionObj));
                        Util.sendEventNotification(evt);
                    }
                }

            } else if (duration == 0) {
                // Report duration of zero
                if (videoData.getMetadata(Integer.valueOf(605)) == null) {
                    // A duration of 0 stores -1 only when nothing is stored yet, and a later
                    // positive duration overwrites that -1.
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 605, -1L);
                }
            } else if (duration > 0) {
                Object positionObj = videoData.getMetadata(Integer.valueOf(605));

                // Check for duration change
                if (positionObj == null || (Long) positionObj == -1L) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 605, duration);
                }

                // Report duration
                if (positionObj == null || (Long) positionObj != duration) {
                    UVPEvent evt = new UVPEvent(playerId, UVPEvent.EVENT_DURATION,
                            UVPEvent.EVENT_SUB_READY);
                    evt.setData(Util.getInternalMethodKeyTag(), () -> durationChangeEventData(duration));
                    Util.sendEventNotification(evt);
                }

            } else {
                // Report negative duration
                if (videoData.getMetadata(Integer.valueOf(605)) == null) {
                    // A negative duration is stored only when 605 is still absent.
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 605, duration);
                }
            }

            // Save content duration
            if (!videoData.getAdFlag() && duration > 0) {
                // The content duration is saved only for non-ad content with a positive duration.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.contentDuration_", playerId), duration);
            }

            if (videoData.getMetadata(Integer.valueOf(605)) != null) {
                videoData.getMetadata(Integer.valueOf(605));
            }
        }
    }

    private void setMaximumResolution() {

        Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxBitrate_", playerId));
        // A stored bitrate cap of zero or more takes precedence, so the resolution cap is applied
        // only when no bitrate cap is stored or the stored one is negative. The stored value must
        // be a Long, or the cast throws.
        boolean maxBitrate = (obj == null || ((long) obj) < 0);

        if (maxBitrate) {

            obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxResolution_", playerId));

            if (obj != null) {
                Long maxResolution = (Long) obj;
                Util.setMaximumResolution(playerId, maxResolution);
            }

        }

    }

    private void setScalingMode() {

        boolean videoScalingModeHasBeenSet = false;

        if (player != null) {
            int playerScalingMode = player.getVideoScalingMode();

            Object store = ObjectStore.getInstance().get(Util.concatenate("AVIA.scalingMode_", playerId));
            // A missing flag means not scale-to-fit. Mode 2 is used for scale-to-fit and mode 1
            // otherwise, and the player is called only when its mode differs.
            boolean videoScaleToFit = (store != null && (boolean) store);

            if (videoScaleToFit) {
                if (playerScalingMode != VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
                    setVideoScalingMode(VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
                videoScalingModeHasBeenSet = true;

            }
            if (!videoScalingModeHasBeenSet) {
                if (playerScalingMode != VIDEO_SCALING_MODE_DEFAULT) {
                    setVideoScalingMode(VIDEO_SCALING_MODE_DEFAULT);
                }
            }

        }

    }

    /**
     * Set the Object to be rendered by the player
     *
     * @param surface Implementation of SphericalGLSurfaceView, Surface,
     *                TextureView or SurfaceView
     */
    private void setSurface(Object surface) {
        // A null surface or the one already held is ignored. Otherwise the old surface is cleared
        // while this.surface still refers to it, and only then replaced and pushed.
        if (surface != null && this.surface != surface) {
            blockingClearSurface();
            this.surface = surface;
            pushSurface(true);
        }
    }

    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder setTrackSelectorParameters(com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parametersBuilder) {

        parametersBuilder = parametersBuilder.setExceedRendererCapabilitiesIfNecessary(true);
        parametersBuilder = parametersBuilder.setForceHighestSupportedBitrate(false);

        return parametersBuilder;

    }

    /**
     * Set scaling mode for video rendering
     *
     * @param scalingMode scaling mode passed to the player
     */
    private void setVideoScalingMode(int scalingMode) {
        // A string literal is interned, so this lock is shared with any code in the process that
        // synchronizes on the same literal. It is a different lock from the one held by the
        // synchronized setVideoSurface().
        synchronized ("AVIA_Player") {
            if (player != null) {
                player.setVideoScalingMode(scalingMode);
            }
        }
    }

    private synchronized void setVideoSurface() {

        Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.setVideoSurface_", playerId));
        // Any stored value counts as already set, even false. The flag is written only once a
        // player exists, so a call made before that is retried here.
        boolean videoSurfaceHasBeenSet = obj != null;

        if (!videoSurfaceHasBeenSet) {

            obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.playerSurface_", playerId));

            if (obj != null) {

                PlayerSurface playerSurface = (PlayerSurface) obj;

                View videoSurface = playerSurface.getVideoSurface();

                if (videoSurface != null) {

                    setVideoSurface(videoSurface);

                }

            }

        }

    }

    private void setVideoSurface(Object surface) {
        // The surface is kept even without a player, but nothing is attached and the flag stays
        // unset.
        this.surface = surface;
        if (player != null) {

            ObjectStore.getInstance().put(Util.concatenate("AVIA.setVideoSurface_", playerId), true);

            if (this.surface instanceof com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) {
                //  Nothing is attached to the player for this surface type
            } else if (this.surface instanceof SurfaceView) {
                SurfaceView view = (SurfaceView) surface;
                if (view != null) {
                    view.setSecure(false);
                }
                player.setVideoSurfaceView(view);
            } else if (this.surface instanceof Surface) {
                player.setVideoSurface((Surface) surface);
            } else if (this.surface instanceof TextureView) {
                TextureView view = (TextureView) surface;
                player.setVideoTextureView(view);
            }
        }
    }

    private void setVolumeLevels() {

        /**
         * Get the system mute state
         */
        Object obj = ObjectStore.getInstance().get("AVIA.systemVolumeMute");
        // When no system mute state is stored, the player mute decides alone and false is passed
        // as the mute flag.
        if (obj != null) {

            boolean systemVolumeMute = (boolean) obj;

            int volumeLevel;

            /**
             * System volume is not muted
             */
            if (!systemVolumeMute) {

                /**
                 * Get the player mute state
                 */
                obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.volumeMute_", playerId));
                // A muted system or player gives level 0. Otherwise the stored system volume is
                // used, or 100 when none is stored. For example, unmuted with a stored volume of
                // 40 calls Util.setVolumeLevel(40, false).
                boolean volumeMute = obj != null && ((boolean) obj);

                /**
                 * SimpleExoPlayer is not muted
                 */
                if (!volumeMute) {

                    /**
                     * Get the system volume level
                     */
                    obj = ObjectStore.getInstance().get("AVIA.systemVolume");

                    /**
                     * Use the system volume level, or full volume when none is stored
                     */
                    volumeLevel = (obj != null) ? (int) obj : 100;

                } else {
                    volumeLevel = 0;
                }

            } else {
                volumeLevel = 0;
            }

            AviaLog.d("Volume Level: " + volumeLevel + ", Mute: " + systemVolumeMute);

            Util.setVolumeLevel(volumeLevel, systemVolumeMute);

        } else {

            /**
             * Get the player mute state
             */
            obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.volumeMute_", playerId));
            boolean volumeMute = obj != null && ((boolean) obj);

            /**
             * SimpleExoPlayer is muted
             */
            int volumeLevel;
            if (volumeMute) {
                volumeLevel = 0;
            } else {
                /**
                 * Get the system volume level
                 */
                obj = ObjectStore.getInstance().get("AVIA.systemVolume");
                volumeLevel = (obj != null) ? (int) obj : 100;
            }

            AviaLog.d("Volume Level: " + volumeLevel);

            Util.setVolumeLevel(volumeLevel, false);

        }

    }

    // Prepares the stored video data and statistics, then starts the main playback
    // loop thread, which runs until the thread is marked inactive.
    private void startCustomThreadsInternal() {
        AviaLog.d("Starting Custom Threads for SimpleExoPlayer: " + this.playerId);
        PlaybackStatistics statistics = null;
        mainThread = null;
        initTime = System.currentTimeMillis();
        VideoData videoData = Util.getVideoData(this.playerId);
        if (videoData != null) {
            // A pause failure is only logged, and the rest of the startup continues.
            if (!videoData.isAutoPlay()) {
                try {
                    UVPAPI.getInstance().pause(this.playerId, false);
                } catch (UVPAPIException uvpApiException) {
                    AviaLog.e("Exception: " + uvpApiException.getMessage(), uvpApiException);
                }
            }
            // The load marker is removed right after its event is sent, so the event fires only
            // once per marker, even if threads are restarted.
            if (ObjectStore.getInstance().get(Util.concatenate("AVIA.eventLoad_", this.playerId)) != null) {
                Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.eventLoad_", this.playerId));
                // 423 is the time since the recorded buffering start. For example, if buffering
                // started 2000 ms before this call, 423 becomes 2000. It is skipped when
                // bufferingTime is -1 or less.
                if (bufferingTime > -1L) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 423,
                            System.currentTimeMillis() - bufferingTime);
                }
                discontinuityFlag = false;
            }
            // Statistics are kept per player id. They are created on the first start and updated
            // from the video data on later starts.
            Object playbackStatsObject = ObjectStore.getInstance().get(Util.concatenate("AVIA.playbackStatistics_", this.playerId));
            if (playbackStatsObject == null) {
                statistics = new PlaybackStatistics();
                ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackStatistics_", this.playerId), statistics);
            } else {
                statistics = (PlaybackStatistics) playbackStatsObject;
                Util.updatePlaybackStatistics(videoData, statistics);
            }
            setVolumeLevels();
            // setPlayWhenReady is skipped for a released player.
            if (!playerReleased) {
                setPlayWhenReady(false, false);
            }
            // The resume position is applied only to non-ad content that has a stored 602. The int
            // cast keeps only the low 32 bits, so values above 2147483647 wrap, while the player
            // position below gets the full long.
            if (!videoData.getAdFlag() && videoData.getMetadata(Integer.valueOf(602)) != null) {
                long resumePosition = (Long) videoData.getMetadata(Integer.valueOf(602));
                Object controlObject = ObjectStore.getInstance()
                        .get(Util.concatenate("AVIA.videoPlayer.controlLogic_", this.playerId));
                VideoPlayerControl control;
                // One control object is kept per player id and reused across thread starts.
                if (controlObject != null) {
                    control = (VideoPlayerControl) controlObject;
                } else {
                    control = new VideoPlayerControl(this.playerId);
                    ObjectStore.getInstance()
                            .put(Util.concatenate("AVIA.videoPlayer.controlLogic_", this.playerId), control);
                }
                control.resume((int) resumePosition);
                Util.setPlayerPosition(this.playerId, resumePosition);
            }
            if (!videoData.isConfigLoaded()) {
                Util.loadConfigurations(videoData);
            }
            String id = this.playerId;
            // The old loop for this player id checks the active flag about every 500 ms, and the
            // new thread sets the same flag back to true at startup. Clearing it and waiting 1000
            // ms lets the old loop see false and exit first; without the wait both loops could
            // keep running on one player.
            if (Util.isThreadActive(id, Util.concatenate("mainPlayback_", id))) {
                String threadPlayerId = this.playerId;
                Util.setThreadActive(threadPlayerId, Util.concatenate("mainPlayback_", threadPlayerId), false);
                Util.delay(1000L);
            }
            // The thread start time is stored per player id.
            ObjectStore.getInstance()
                    .put(Util.concatenate("AVIA.videoPlayer.CustomThread_", this.playerId), System.currentTimeMillis());
        }
        // This event and the thread start happen even when no video data exists. In that case the
        // statistics passed to the loop are null.
        Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_VIDEO_METADATA, UVPEvent.EVENT_SUB_INIT));
        // The anonymous Runnable needs an effectively final copy of the statistics.
        PlaybackStatistics finalStatistics = statistics;
        mainThread = PlaybackManager.getInstance().newCustomThread(this.playerId, new Runnable() {
            @Override
            public void run() {
                try {
                    VideoData runVideoData;
                    boolean liveFlag;
                    int impressionsFired;
                    Throwable fatalError;
                    try {
                        runVideoData = Util.getVideoData(VideoPlayer.playerIdOf(VideoPlayer.this));
                        long progressCount = -1L;
                        if (runVideoData != null) {
                            liveFlag = runVideoData.getLiveFlag();
                            // For live streams the starting progress count is 602 times 2 divided
                            // by 1000, using integer division. For example, 30000 gives 60 and
                            // 1499 gives 2. Otherwise the count is -1.
                            progressCount = liveFlag && runVideoData.getMetadata(Integer.valueOf(602)) != null
                                    ? ((Long) runVideoData.getMetadata(Integer.valueOf(602))).longValue() * 2L / 1000L
                                    : -1L;
                            // The duration is set once before the loop and again on every playing
                            // pass.
                            VideoPlayer.invokeSetDuration(VideoPlayer.this, runVideoData);
                            if (!runVideoData.getAdFlag()) {
                                runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 604, System.currentTimeMillis());
                                // 605 is set to -1 only when absent, so a value from an earlier
                                // run survives a restart. 604 is always restamped.
                                if (runVideoData.getMetadata(Integer.valueOf(605)) == null) {
                                    runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 605, -1L);
                                }
                            }
                            if (!runVideoData.getAdFlag()) {
                                VideoPlayer.this.setVideoAd(null);
                            }
                            // This clears the done marker for this player id before the new loop
                            // starts.
                            ObjectStore.getInstance()
                                    .remove(Util.concatenate("AVIA.playbackDone_", VideoPlayer.playerIdOf(VideoPlayer.this)));
                            if (runVideoData.getMetadata(Integer.valueOf(602)) != null) {
                                runVideoData.setPlayerPosition(Util.getInternalMethodKeyTag(),
                                        (Long) runVideoData.getMetadata(Integer.valueOf(602)));
                            }
                        } else {
                            liveFlag = false;
                        }
                        // The flag must be true before the loop starts, because the first active
                        // check would otherwise end the thread at once.
                        Util.setThreadActive(VideoPlayer.playerIdOf(VideoPlayer.this),
                                Util.concatenate("mainPlayback_", VideoPlayer.playerIdOf(VideoPlayer.this)), true);
                        Util.setPlayerThreadFlag(VideoPlayer.playerIdOf(VideoPlayer.this), false);
                        VideoPlayer.this.setProgressEventCount(progressCount);
                        VideoPlayer player = VideoPlayer.this;
                        VideoPlayer.setNetworkState(player, Util.hasNetworkConnection(VideoPlayer.playerIdOf(player)));
                        VideoPlayer.setAutoReloadStartTime(VideoPlayer.this, System.currentTimeMillis());
                        // The impression guard resets with each new thread.
                        impressionsFired = 0;
                    } catch (Throwable startupError) {
                        fatalError = startupError;
                        PlaybackManager.getInstance().removeCustomThread(VideoPlayer.playerIdOf(VideoPlayer.this), this);
                        throw fatalError;
                    }
                    while (true) {
                        activeCheck: {
                            try {
                                // The loop keeps running only while the active flag is true.
                                // Clearing it from anywhere ends the thread at the start of its
                                // next pass.
                                if (Util.isThreadActive(VideoPlayer.playerIdOf(VideoPlayer.this),
                                        Util.concatenate("mainPlayback_", VideoPlayer.playerIdOf(VideoPlayer.this)))) {
                                    break activeCheck;
                                }
                                // The player thread flag is false while the loop runs and true
                                // once it has exited.
                                Util.setPlayerThreadFlag(VideoPlayer.playerIdOf(VideoPlayer.this), true);
                                AviaLog.d(new StringBuilder().append("Exited VideoPlayer Custom Thread for '")
                                        .append(runVideoData != null ? runVideoData.getContentUri() : null).append("'")
                                        .toString());
                            } catch (Throwable loopError) {
                                fatalError = loopError;
                                break;
                            }
                            PlaybackManager.getInstance().removeCustomThread(VideoPlayer.playerIdOf(VideoPlayer.this), this);
                            return;
                        }
                        Exception playbackError;
                        outerCatch: {
                            Throwable threadError;
                            fatalCatch: {
                                loopCatch: {
                                    Exception cause;
                                    retryCatch: {
                                        innerCatch: {
                                            long loopStartTime;
                                            int playerState;
                                            stateCatch: {
                                                StringBuilder streamLog;
                                                try {
                                                    try {
                                                        // A released player is never touched. The loop idles
                                                        // in 500 ms steps until the thread is marked
                                                        // inactive.
                                                        if (VideoPlayer.isPlayerReleased(VideoPlayer.this)) {
                                                            Util.delay(500L);
                                                            continue;
                                                        }
                                                        // 430 is 401 plus 420, with an absent 401 taken as 0
                                                        // and an absent 420 ignored. For example, 60000 and
                                                        // 5000 give 65000.
                                                        Object metadata = runVideoData.getMetadata(Integer.valueOf(401));
                                                        Object metadata1 = runVideoData.getMetadata(Integer.valueOf(420));
                                                        long totalDuration;
                                                        if (metadata != null) {
                                                            totalDuration = (Long) metadata;
                                                        } else {
                                                            totalDuration = 0L;
                                                        }
                                                        if (metadata1 != null) {
                                                            totalDuration += (Long) metadata1;
                                                        }
                                                        runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 430,
                                                                totalDuration);
                                                        if (liveFlag && Util.isDVR(VideoPlayer.playerIdOf(VideoPlayer.this))) {
                                                            PlaybackPosition playbackPosition = UVPAPI.getInstance()
                                                                    .getPlaybackPosition(VideoPlayer.playerIdOf(VideoPlayer.this));
                                                            if (playbackPosition != null
                                                                    && playbackPosition.getAbsoluteDuration() > 0L) {
                                                                boolean liveEdge;
                                                                // The stream counts as at the live edge when the
                                                                // distance to the absolute duration is within the
                                                                // offset. For example, duration 120000, position
                                                                // 115000 and offset 10000 give a gap of 5000, so it
                                                                // is at the edge.
                                                                if (playbackPosition.getAbsoluteDuration()
                                                                        - playbackPosition.getAbsolutePosition()
                                                                        <= Util.getLiveEdgeOffset(VideoPlayer.playerIdOf(VideoPlayer.this))) {
                                                                    liveEdge = true;
                                                                } else {
                                                                    liveEdge = false;
                                                                }
                                                                Util.sendEventNotification(new UVPEvent(VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                        UVPEvent.EVENT_MANIFEST, liveEdge ? UVPEvent.EVENT_SUB_LIVE : UVPEvent.EVENT_SUB_DVR));
                                                                ObjectStore instance = ObjectStore.getInstance();
                                                                Object[] os = new Object[2];
                                                                os[0] = "AVIA.liveEdgeSeek_";
                                                                os[1] = VideoPlayer.playerIdOf(VideoPlayer.this);
                                                                // The live-edge result is stored per player id on
                                                                // every DVR pass, overwriting the previous value.
                                                                instance.put(Util.concatenate(os), liveEdge);
                                                                if (VideoPlayer.this.isPlaying()) {
                                                                    // The DVR pause duration on the returned position
                                                                    // object is zeroed only while playing.
                                                                    playbackPosition.setDvrPauseDuration(0L);
                                                                }
                                                            }
                                                        }
                                                        // While backgrounded, the loop only polls every 500
                                                        // ms and skips all playback work. An interrupted
                                                        // delay also clears pending message 0 on the seek
                                                        // thumbnail handler.
                                                        if (UVPAPI.getInstance()
                                                                .isBackgrounded(VideoPlayer.playerIdOf(VideoPlayer.this))) {
                                                            if (!Util.delay(500L)) {
                                                                if (VideoPlayer.getSeekThumbnailHandler(VideoPlayer.this) != null) {
                                                                    VideoPlayer.getSeekThumbnailHandler(VideoPlayer.this).removeMessages(0);
                                                                }
                                                                AviaLog.d("Main Thread Interrupted (4): "
                                                                        + VideoPlayer.playerIdOf(VideoPlayer.this));
                                                            }
                                                            continue;
                                                        }
                                                        Util.sendEventNotification(new UVPEvent(VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                UVPEvent.EVENT_TICKER));
                                                        Object pausedObject = ObjectStore.getInstance()
                                                                .get(Util.concatenate("AVIA.paused_",
                                                                VideoPlayer.playerIdOf(VideoPlayer.this)));
                                                        // The null and release checks come before the getPlayWhenReady()
                                                        // call so that call is only made on a non-null,
                                                        // unreleased player. The stored paused value is cast
                                                        // to Boolean.
                                                        if (pausedObject != null && (VideoPlayer.getPlayer(VideoPlayer.this) != null
                                                                && !VideoPlayer.isPlayerReleased(VideoPlayer.this) && (Boolean) pausedObject
                                                                && VideoPlayer.getPlayer(VideoPlayer.this).getPlayWhenReady())) {
                                                            VideoPlayer.this.setPlayWhenReady(false, false);
                                                            AviaLog.d("Delayed Pause");
                                                        }
                                                        VideoPlayer.invokeSetScalingMode(VideoPlayer.this);
                                                        VideoPlayer.invokeUpdateVideoBuffers(VideoPlayer.this);
                                                        // Paused pass: refresh the video data, record
                                                        // position 602, mirror it into the player position,
                                                        // wait 500 ms, then process state with false. The
                                                        // playing path passes true instead.
                                                        if (!VideoPlayer.this.isPlaying()) {
                                                            if (VideoPlayer.getSeekThumbnailHandler(VideoPlayer.this) != null) {
                                                                VideoPlayer.getSeekThumbnailHandler(VideoPlayer.this).removeMessages(0);
                                                            }
                                                            runVideoData = Util.getVideoData(VideoPlayer.playerIdOf(VideoPlayer.this));
                                                            if (runVideoData != null) {
                                                                // For content type 2 outside ads, 401 and 420 are
                                                                // cleared on every paused pass, so the next pass
                                                                // writes 0 into 430.
                                                                if (runVideoData.getContentType() == 2
                                                                        && !runVideoData.getAdFlag()) {
                                                                    runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                            401, null);
                                                                    runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                            420, null);
                                                                }
                                                                String internalMethodKeyTag;
                                                                Integer metadataKey;
                                                                Long metadataValue;
                                                                if (runVideoData.getLiveFlag()) {
                                                                    if (Util.isDVR(VideoPlayer.playerIdOf(VideoPlayer.this))) {
                                                                        internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                        metadataKey = 602;
                                                                        metadataValue = VideoPlayer.this.getCurrentPosition();
                                                                    } else {
                                                                        internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                        metadataKey = 602;
                                                                        // Non-DVR live streams take their position from the
                                                                        // progress event count, not from the player.
                                                                        metadataValue = Util.getPositionFromProgressEventCount(VideoPlayer.getProgressEventCount(VideoPlayer.this));
                                                                    }
                                                                    runVideoData.setMetadata(internalMethodKeyTag,
                                                                            metadataKey, metadataValue);
                                                                } else if (VideoPlayer.getPlayer(VideoPlayer.this) != null) {
                                                                    internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                    metadataKey = 602;
                                                                    metadataValue = VideoPlayer.this.getCurrentPosition();
                                                                    runVideoData.setMetadata(internalMethodKeyTag,
                                                                            metadataKey, metadataValue);
                                                                }
                                                                if (runVideoData.getMetadata(Integer.valueOf(602)) != null) {
                                                                    runVideoData.setPlayerPosition(Util.getInternalMethodKeyTag(),
                                                                            (Long) runVideoData.getMetadata(Integer.valueOf(602)));
                                                                }
                                                            }
                                                            if (!Util.delay(500L)) {
                                                                AviaLog.d("Main Thread Interrupted (1): "
                                                                        + VideoPlayer.playerIdOf(VideoPlayer.this));
                                                            }
                                                            VideoPlayer player = VideoPlayer.this;
                                                            VideoPlayer.invokeProcessState(player, VideoPlayer.readPlaybackState(player), false);
                                                            continue;
                                                        }
                                                    } catch (Exception caughtException) {
                                                        playbackError = caughtException;
                                                        break outerCatch;
                                                    }
                                                    stateBlock: {
                                                        try {
                                                            loopStartTime = System.currentTimeMillis();
                                                            // The initial audio selection is stored once per
                                                            // player id. The key is written only while absent
                                                            // and only while the player is not released.
                                                            if (!VideoPlayer.isPlayerReleased(VideoPlayer.this)
                                                                    && ObjectStore.getInstance()
                                                                    .get(Util.concatenate("AVIA.initialAudioSelection_",
                                                                    VideoPlayer.playerIdOf(VideoPlayer.this))) == null) {
                                                                ObjectStore.getInstance()
                                                                        .put(Util.concatenate("AVIA.initialAudioSelection_",
                                                                        VideoPlayer.playerIdOf(VideoPlayer.this)),
                                                                        VideoPlayer.getPlayer(VideoPlayer.this).getAudioFormat());
                                                            }
                                                            Util.updatePlaybackStatistics(finalStatistics, runVideoData);
                                                            VideoPlayer.invokeComputeMetrics(VideoPlayer.this);
                                                            VideoPlayer.invokeSetDuration(VideoPlayer.this, runVideoData);
                                                            if (!runVideoData.getLiveFlag()) {
                                                                long currentPosition = VideoPlayer.this.getCurrentPosition();
                                                                runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                        602, currentPosition);
                                                                VideoPlayer.invokeSendQuartileTracking(VideoPlayer.this, runVideoData);
                                                                break stateBlock;
                                                            }
                                                            String internalMethodKeyTag;
                                                            Integer metadataKey;
                                                            Long metadataValue;
                                                            if (Util.isDVR(VideoPlayer.playerIdOf(VideoPlayer.this))) {
                                                                internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                metadataKey = 602;
                                                                metadataValue = VideoPlayer.this.getCurrentPosition();
                                                            } else {
                                                                internalMethodKeyTag = Util.getInternalMethodKeyTag();
                                                                metadataKey = 602;
                                                                // As in the paused path, non-DVR live position is
                                                                // derived from the progress event count, and DVR
                                                                // live position comes from the player.
                                                                metadataValue = Util.getPositionFromProgressEventCount(VideoPlayer.getProgressEventCount(VideoPlayer.this));
                                                            }
                                                            runVideoData.setMetadata(internalMethodKeyTag, metadataKey, metadataValue);
                                                        } catch (Exception caughtException) {
                                                            cause = caughtException;
                                                            break innerCatch;
                                                        }
                                                        try {
                                                            Timeline.Window c_ = VideoPlayer.getPlayer(VideoPlayer.this).getCurrentTimeline()
                                                                    .getWindow(VideoPlayer.getPlayer(VideoPlayer.this).getCurrentWindowIndex(),
                                                                    new Timeline.Window());
                                                            // Worked example: now 1000000, field e 990000 and
                                                            // player position 4000 store 6000 in 429. A failure
                                                            // here is only logged, so the rest of the pass still
                                                            // runs.
                                                            long bufferLatency = System.currentTimeMillis()
                                                                    - (VideoPlayer.getPlayer(VideoPlayer.this).getCurrentTimeline()
                                                                    .getWindow(VideoPlayer.getPlayer(VideoPlayer.this).getCurrentWindowIndex(), c_).windowStartTimeMs
                                                                    + VideoPlayer.getPlayer(VideoPlayer.this)
                                                                    .getCurrentPosition());
                                                            runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 429,
                                                                    bufferLatency);
                                                        } catch (Exception caughtException) {
                                                            try {
                                                                AviaLog.e("Custom Thread Exception: " + caughtException.getMessage(),
                                                                        caughtException);
                                                            } catch (Exception retryException) {
                                                                cause = retryException;
                                                                break innerCatch;
                                                            }
                                                        }
                                                    }
                                                    try {
                                                        if (runVideoData.getMetadata(Integer.valueOf(602)) != null) {
                                                            runVideoData.setPlayerPosition(Util.getInternalMethodKeyTag(),
                                                                    (Long) runVideoData.getMetadata(Integer.valueOf(602)));
                                                        }
                                                        playerState = VideoPlayer.readPlaybackState(VideoPlayer.this);
                                                        VideoPlayer player = VideoPlayer.this;
                                                        VideoPlayer.setNetworkState(player,
                                                                Util.hasNetworkConnection(VideoPlayer.playerIdOf(player)));
                                                        runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 902,
                                                                VideoPlayer.isNetworkState(VideoPlayer.this));
                                                        // Offline playback is exempt from the network
                                                        // warning and the buffering handling below.
                                                        if (!VideoPlayer.isNetworkState(VideoPlayer.this)
                                                                && !runVideoData.isOfflinePlayback()) {
                                                            PlaybackManager.getInstance()
                                                                    .setWarning(VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                    "No Network Connection",
                                                                    "No Network Connection detected for Online Resource",
                                                                    new NetworkConnectivityException("No Network Connection",
                                                                    null), 59);
                                                            int shouldContinue;
                                                            // With no network, state 3 still sends progress
                                                            // events. Any other state except 4 starts a loading
                                                            // episode once and then only checks the buffering
                                                            // timeout on later passes.
                                                            if (playerState != STATE_READY) {
                                                                if (playerState == STATE_ENDED) {
                                                                    shouldContinue = 0;
                                                                } else {
                                                                    if (!VideoPlayer.isLoading(VideoPlayer.this)) {
                                                                        VideoPlayer.setLoading(VideoPlayer.this, true);
                                                                        Util.sendEventNotification(new UVPEvent(VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                                UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_START));
                                                                        // This start time is read back at the next thread
                                                                        // start to compute 423. A value of -1 or less means
                                                                        // no start was recorded.
                                                                        VideoPlayer.setBufferingTime(VideoPlayer.this,
                                                                                System.currentTimeMillis());
                                                                        runVideoData = Util.getVideoData(VideoPlayer.playerIdOf(VideoPlayer.this));
                                                                        if (runVideoData != null) {
                                                                            // The counter in 421 counts loading episodes. When
                                                                            // absent it starts at 1, otherwise it grows by 1, so
                                                                            // the third episode stores 3. 409 is reset to 0 at
                                                                            // the start of each episode.
                                                                            Object metadata = runVideoData.getMetadata(Integer.valueOf(421));
                                                                            if (metadata == null) {
                                                                                runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                                        421, 1L);
                                                                            } else {
                                                                                runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                                        421, (Long) metadata + 1L);
                                                                            }
                                                                            runVideoData.setMetadata(Util.getInternalMethodKeyTag(),
                                                                                    409, 0L);
                                                                        }
                                                                    } else {
                                                                        VideoPlayer.invokeCheckBufferingTimeout(VideoPlayer.this);
                                                                    }
                                                                    shouldContinue = 1;
                                                                }
                                                            } else {
                                                                VideoPlayer playerSelf = VideoPlayer.this;
                                                                playerSelf.setProgressEventCount(VideoPlayer.invokeSendProgressEvent(playerSelf,
                                                                        runVideoData, playerState));
                                                                ObjectStore.getInstance()
                                                                        .remove(Util.concatenate("AVIA.trackSelected_",
                                                                        VideoPlayer.playerIdOf(VideoPlayer.this)));
                                                                shouldContinue = 1;
                                                            }
                                                            // The pass is paced to about 500 ms measured from
                                                            // loopStartTime. For example, a pass that took 120
                                                            // ms waits 380 ms. A false return from the delay is
                                                            // only logged.
                                                            if (!Util.delay(500L
                                                                    - (System.currentTimeMillis() - loopStartTime))) {
                                                                AviaLog.d("Main Thread Interrupted (2): "
                                                                        + VideoPlayer.playerIdOf(VideoPlayer.this));
                                                            }
                                                            // State 4 sets shouldContinue to 0 and falls through
                                                            // to the debug log, stats and process-state steps
                                                            // below. Every other state without network returns
                                                            // to the top of the loop here.
                                                            if (shouldContinue != 0) {
                                                                VideoPlayer.invokeProcessState(VideoPlayer.this, playerState, true);
                                                                continue;
                                                            }
                                                        }
                                                        // The detailed log is built only in debug mode with
                                                        // a non-null player. Otherwise control goes straight
                                                        // to the stats event.
                                                        if (!UVPAPI.getInstance().isDebugMode()) {
                                                            break stateCatch;
                                                        }
                                                        String drmLicenseUri = "";
                                                        if (runVideoData.getDrm().getUri() != null) {
                                                            drmLicenseUri = runVideoData.getDrm().getUri();
                                                        }
                                                        if (VideoPlayer.getPlayer(VideoPlayer.this) == null) {
                                                            break stateCatch;
                                                        }
                                                        String streamId = UVPAPI.getInstance()
                                                                .getStreamId(VideoPlayer.playerIdOf(VideoPlayer.this));
                                                        StringBuilder logBuilder = new StringBuilder()
                                                                .append("In VideoPlayer (")
                                                                .append(VideoPlayer.playerIdOf(VideoPlayer.this))
                                                                .append(") - Stream ID: ");
                                                        // A missing stream id is logged as "NA", and a
                                                        // missing DRM URI as an empty string.
                                                        if (streamId == null) {
                                                            streamId = "NA";
                                                        }
                                                        streamLog = logBuilder.append(streamId)
                                                                .append("->Custom Thread for '")
                                                                .append(runVideoData.getContentUri()).append(" /DRM LA=")
                                                                .append(drmLicenseUri).append("' -> ");
                                                    } catch (Exception caughtException) {
                                                        cause = caughtException;
                                                        break innerCatch;
                                                    }
                                                } catch (Throwable caughtThrowable) {
                                                    threadError = caughtThrowable;
                                                    break loopCatch;
                                                }
                                                StringBuilder logBuilder1;
                                                try {
                                                    // A failure while appending 602 is reported through
                                                    // the same exception path as the other playing-pass
                                                    // errors.
                                                    logBuilder1 = streamLog.append(runVideoData.getMetadata(Integer.valueOf(602)))
                                                            .append("/");
                                                } catch (Exception caughtException) {
                                                    cause = caughtException;
                                                    try {
                                                        try {
                                                            break retryCatch;
                                                        } catch (Exception retryException) {
                                                            cause = retryException;
                                                            break innerCatch;
                                                        }
                                                    } catch (Throwable retryThrowable) {
                                                        threadError = retryThrowable;
                                                        break loopCatch;
                                                    }
                                                } catch (Throwable caughtThrowable) {
                                                    threadError = caughtThrowable;
                                                    break fatalCatch;
                                                }
                                                try {
                                                    try {
                                                        AviaLog.d(logBuilder1.append(runVideoData.getMetadata(Integer.valueOf(605)))
                                                                .append(" State=")
                                                                .append(runVideoData.getMetadata(Integer.valueOf(405)))
                                                                .append(" + Buffer=")
                                                                .append(runVideoData.getMetadata(Integer.valueOf(1000)))
                                                                .append(" + Captions=")
                                                                .append(UVPAPI.getInstance()
                                                                .hasCaptions(VideoPlayer.playerIdOf(VideoPlayer.this)))
                                                                .append(" + Discontinuity=")
                                                                .append(VideoPlayer.readDiscontinuityFlag(VideoPlayer.this))
                                                                .append(" + Playing=")
                                                                .append(VideoPlayer.getPlayer(VideoPlayer.this).getPlayWhenReady() ? "Y" : "N")
                                                                .toString());
                                                    } catch (Exception caughtException) {
                                                        cause = caughtException;
                                                        break innerCatch;
                                                    }
                                                } catch (Throwable caughtThrowable) {
                                                    threadError = caughtThrowable;
                                                    break loopCatch;
                                                }
                                            }
                                            try {
                                                try {
                                                    VideoPlayer.invokeSendStatsEvent(VideoPlayer.this, runVideoData);
                                                    // Impressions fire at most once per thread run, and
                                                    // only for ad data that carries a video ad.
                                                    if (impressionsFired == 0 && runVideoData.getAdFlag()
                                                            && runVideoData.getVideoAd() != null) {
                                                        Util.fireImpressions(VideoPlayer.playerIdOf(VideoPlayer.this),
                                                                runVideoData);
                                                        impressionsFired = 1;
                                                    }
                                                    // State 405 is written after the debug log has read
                                                    // it, so the logged State is always the one from the
                                                    // previous pass.
                                                    runVideoData.setMetadata(Util.getInternalMethodKeyTag(), 405, playerState);
                                                    VideoPlayer.invokeProcessState(VideoPlayer.this, playerState, true);
                                                    if (!Util.delay(500L
                                                            - (System.currentTimeMillis() - loopStartTime))) {
                                                        AviaLog.d("Main Thread Interrupted (3): "
                                                                + VideoPlayer.playerIdOf(VideoPlayer.this));
                                                    }
                                                    continue;
                                                } catch (Exception caughtException) {
                                                    cause = caughtException;
                                                }
                                            } catch (Throwable caughtThrowable) {
                                                threadError = caughtThrowable;
                                                break loopCatch;
                                            }
                                        }
                                        try {} catch (Throwable caughtThrowable) {
                                            threadError = caughtThrowable;
                                            break loopCatch;
                                        }
                                    }
                                    // Exceptions from the playing pass (state block, debug log,
                                    // stats, impressions) are reported as an exception with code
                                    // 60. The continue keeps the loop running instead of stopping
                                    // playback.
                                    try {
                                        try {
                                            PlaybackManager.getInstance()
                                                    .setException(VideoPlayer.playerIdOf(VideoPlayer.this),
                                                    "Playback Main Thread Error", cause.getMessage(),
                                                    new PlaybackException(cause.getMessage(), cause), 60);
                                            AviaLog.e("Custom Thread Exception (1): " + cause.getMessage(), cause);
                                            continue;
                                        } catch (Exception caughtException) {
                                            playbackError = caughtException;
                                            break outerCatch;
                                        }
                                    } catch (Throwable caughtThrowable) {
                                        threadError = caughtThrowable;
                                    }
                                }
                            }
                            // Throwables that are not Exceptions end up here. The error is
                            // reported, the player is released and the loop is marked inactive, so
                            // the following continue reaches the active check, which exits the
                            // thread and unregisters it.
                            try {
                                PlaybackManager.getInstance()
                                        .setException(VideoPlayer.playerIdOf(VideoPlayer.this), "Playback Main Thread Error",
                                        threadError.getMessage(), new PlaybackException(threadError.getMessage(), null), 60);
                                AviaLog.e("Custom Thread Exception (3): " + threadError.getMessage(), threadError);
                                VideoPlayer.this.release();
                                Util.setThreadActive(VideoPlayer.playerIdOf(VideoPlayer.this),
                                        Util.concatenate("mainPlayback_", VideoPlayer.playerIdOf(VideoPlayer.this)), false);
                                continue;
                            } catch (Throwable nestedThrowable) {
                                fatalError = nestedThrowable;
                                break;
                            }
                        }
                        // Exceptions from the first part of a pass (released, background and
                        // paused handling) are only reported as a warning, and the loop keeps
                        // polling.
                        try {
                            PlaybackManager.getInstance()
                                    .setWarning(VideoPlayer.playerIdOf(VideoPlayer.this), "Playback Main Thread Error",
                                    playbackError.getMessage(), new PlaybackException(playbackError.getMessage(), playbackError), 60);
                            AviaLog.e("Custom Thread Exception (2): " + playbackError.getMessage(), playbackError);
                        } catch (Throwable warningThrowable) {
                            fatalError = warningThrowable;
                            break;
                        }
                    }
                    // This is reached only when error reporting itself fails. The thread is
                    // unregistered and the throwable is rethrown.
                    PlaybackManager.getInstance().removeCustomThread(VideoPlayer.playerIdOf(VideoPlayer.this), this);
                    throw fatalError;
                } catch (Throwable undeclaredThrowable) {
                    // This is the generic unchecked cast idiom. It lets any Throwable, checked
                    // ones included, leave run(), which cannot declare them. The original
                    // throwable propagates unchanged rather than being wrapped.
                    throw rethrow(undeclaredThrowable);
                }
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, 10, false, Util.concatenate("AVIA.", "mainPlayback_", this.playerId));
    }


    /**
     * Starts VR playback on a spherical view that is already registered for this player.
     */
    private void startVR360Internal(com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView sphericalSurfaceView) {
        // The pending spherical surface entry is removed so it is consumed only once.
        ObjectStore.getInstance().remove(Util.concatenate("AVIA.setSphericalSurface_", playerId));
        sphericalSurfaceView.setVisibility(View.VISIBLE);
        sphericalSurfaceView.setBackgroundColor(Color.BLACK);
        player.setVideoSurfaceView(sphericalSurfaceView);
        sphericalSurfaceView.setSoundEffectsEnabled(false);
        VideoData vd = Util.getVideoData(playerId);
        if (vd != null) {
            // Metadata 703 must be a Boolean: true gives stereo mode 1, false gives 0. When it is
            // absent the view keeps its current mode, while missing video data forces 0.
            if (vd.getMetadata(703) != null) {
                if ((Boolean) vd.getMetadata(703)) {
                    sphericalSurfaceView.setDefaultStereoMode(1);
                } else {
                    sphericalSurfaceView.setDefaultStereoMode(0);
                }
            }
        } else {
            sphericalSurfaceView.setDefaultStereoMode(0);
        }
        sphericalSurfaceView.setSecure(false);
        sphericalSurfaceView.onResume();
    }

    /**
     * Registry cleanup and the interrupt happen only when a thread was registered for this player.
     * The reference is dropped either way.
     */
    private void stopCustomThreads() {
        if (ObjectStore.getInstance().get(Util.concatenate("AVIA.videoPlayer.CustomThread_", playerId)) != null) {
            ObjectStore.getInstance().remove(Util.concatenate("AVIA.videoPlayer.CustomThread_", playerId));
            Util.setThreadActive(playerId, Util.concatenate("mainPlayback_", playerId), false);
            if (mainThread != null) mainThread.interrupt();
            AviaLog.d("Stopping Custom Threads for SimpleExoPlayer: " + playerId);
        }
        mainThread = null;
    }

    // Static accessors for the player's private state
    static UVPBandwidthMeter getPlayerBandwidthMeter (VideoPlayer player) {
        return player.bandwidthMeter;
    }

    static void setTracksEvent (VideoPlayer player, UVPEvent uvpEvent) {player.tracksEvent = uvpEvent;}

    static long getBufferingTime (VideoPlayer player) {return  player.bufferingTime;}

    static void setVideoDimension(VideoPlayer player, VideoDimension videoDim) {player.videoDimension = videoDim;}

    /**
     * A value of -1 for either bound means it is not configured. Both bounds end up equal to the
     * stored value whenever one is stored; for example, a stored minimum of 2500 with no maximum
     * calls calculateBufferSize(playerId, 2500, -1, true).
     */
    private void updateVideoBuffers() {
        long minTime = -1;
        long maxTime = -1;
        ResourceConfiguration res = UVPAPI.getInstance().getPlaybackResource(playerId);
        boolean liveFlag = false;
        if (res != null) {
            if (res.getMetadata(400) != null) {
                liveFlag = (boolean) res.getMetadata(400);
            }
        }
        // Live streams read a separate minimum-buffer key. The live flag is false when there is no
        // resource or metadata 400 is absent.
        Object time = ObjectStore.getInstance().get(Util.concatenate((liveFlag ? "AVIA.minLiveVideoBuffer_" : "AVIA.minVideoBuffer_"), playerId));
        if (time != null && loadControl != null) {
            // The stored value must be a Long, otherwise this cast throws.
            if (loadControl.getMinimumBuffer() != ((Long) time).longValue()) {
                minTime = (long) time;
            } else {
                minTime = loadControl.getMinimumBuffer();
            }
        }
        time = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxVideoBuffer_", playerId));
        if (time != null && loadControl != null) {
            if (loadControl.getMaximumBuffer() != ((Long) time).longValue()) {
                maxTime = (long) time;
            } else {
                maxTime = loadControl.getMaximumBuffer();
            }
        }
        // Nothing is recalculated unless at least one bound is configured and a load control
        // exists.
        if (loadControl != null && (minTime > -1 || maxTime > -1)) {
            loadControl.calculateBufferSize(playerId, minTime, maxTime, true);
        }
    }

    static boolean getCaptionsAvailableFlag (VideoPlayer player) {return player.captionsAvailableFlag;}
    static void invokeCheckBufferingTimeout (VideoPlayer player) {player.checkBufferingTimeout();}
    static String getCurrentClosedCaptionLanguage (VideoPlayer player) {return player.currentClosedCaptionLanguage;}
    static void invokeComputeMetrics (VideoPlayer player) {player.mainHandler.post(player::computeMetrics);}
    static int getDecoderReloadCount (VideoPlayer player) {return player.decoderReloadCount;}
    static int invokeGetPlaybackState (VideoPlayer player) {return player.getPlaybackState();}
    static boolean getDiscontinuityFlag (VideoPlayer player) {return player.discontinuityFlag;}
    static void invokeOnRenderersError (VideoPlayer player, Exception cause) {player.onRenderersError(cause);}
    static boolean getFirstFrameEventSent (VideoPlayer player) {return player.firstFrameEventSent;}
    static void invokePlayerSeekTo (VideoPlayer player, Long offset) {player.playerSeekTo(offset);}

    /**
     * A spherical view is paused before the reference is dropped. pushSurface(true) runs even when
     * there was no surface.
     */
    public void blockingClearSurface() {
        if (surface != null) {
            if (surface instanceof com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) {
                final com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView surfaceView = (com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) surface;
                surfaceView.onPause();
            }
            surface = null;
        }
        pushSurface(true);
    }

    public void clearVideoSurface() {
        // Does nothing before a player exists.
        if (player != null) { player.clearVideoSurface(); }
    }

    /**
     * Does nothing when there is no video data or context for this player. Each DRM or
     * media-source failure records error 53 and returns before preparePlayer runs.
     */
    public void createExoPlayer(boolean releaseDecoder, boolean releaseRenderer) {

        AviaLog.d("*** Creating Exo");

        VideoData vd = Util.getVideoData(playerId);
        if (vd != null) {

            Context context = Util.getContext(playerId);
            if (context != null) {
                stopSendingCriticalErrorsFlag = false;

                int drmType = vd.getDrm().getType();
                // Cleared first, so any path that builds no DRM manager prepares the player
                // without one instead of keeping one from an earlier call.
                drmSessionManager = null;
                if (drmType != 0) {
                    // Check for DRM first
                    UUID drmSchemeUuid = Util.getDrmUUID(playerId);
                    if (drmSchemeUuid != null) {
                        Map<String, String> params = vd.getDrm().getDrmParameters();
                        HashMap<String, String> optionalKeyRequestParameters = new HashMap<>(params);
                        Map<String, String> headers = vd.getDrm().getDrmHeaders();
                        // Offline playback is only accepted through an external downloader;
                        // without one this always fails.
                        if (vd.isOfflinePlayback() && !Util.isExternalDownloader(playerId)) {
                            PlaybackManager.getInstance().setException(playerId, "Offline Error", "Invalid Offline DRM Key", new PlaybackDRMException("Offline Error", null), 53);
                            return;
                        } else {
                            // External download ONLY
                            if (vd.isOfflinePlayback() && Util.isExternalDownloader(playerId)) {
                                // Offline and online external downloads both need a DrmSessionManager registered
                                // under the external session manager key. Anything else, including
                                // null, is an error.
                                Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.externalDrmSessionManager_", playerId));
                                if ((object instanceof DrmSessionManager)) {
                                    drmSessionManager = (DrmSessionManager) object;
                                } else {
                                    PlaybackManager.getInstance().setException(playerId, "Offline Error", "External DRM Session Manager NOT defined", new PlaybackDRMException("Offline Error", null), 53);
                                    return;
                                }
                            } else if (!vd.isOfflinePlayback() && Util.isExternalDownloader(playerId)) {
                                // External ONLY
                                Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.externalDrmSessionManager_", playerId));
                                if ((object instanceof DrmSessionManager)) {
                                    drmSessionManager = (DrmSessionManager) object;
                                } else {
                                    PlaybackManager.getInstance().setException(playerId, "Offline Error", "External DRM Session Manager NOT defined", new PlaybackDRMException("Offline Error", null), 53);
                                    return;
                                }
                            } else if (!vd.isLocalAssetFlag() && vd.getContentType() != 2) {
                                Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.drmKeyRotation_", playerId));
                                // Key rotation defaults to off when nothing is stored. A stored
                                // value must be a Boolean or the cast throws.
                                boolean keyRotationEnabled = object != null ? (Boolean) object : false;
                                UVPMediaDrmCallback mediaDrmCallback;
                                // Any factory that is not an com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory is cast to HttpDataSource.Factory, so
                                // dataSourceFactory must be one of the two.
                                if (dataSourceFactory instanceof com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory) {
                                    mediaDrmCallback = new UVPMediaDrmCallback(playerId, vd.getDrm().getUri(), (com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory) dataSourceFactory);
                                } else {
                                    mediaDrmCallback = new UVPMediaDrmCallback(playerId, vd.getDrm().getUri(), (HttpDataSource.Factory) dataSourceFactory);
                                }

                                // An empty parameter map becomes null so that builder.b is
                                // skipped, not called with nothing.
                                if (optionalKeyRequestParameters.size() == 0) {
                                    optionalKeyRequestParameters = null;
                                }
                                // Set Headers
                                mediaDrmCallback.clearAllKeyRequestProperties();
                                if (headers != null && headers.size() > 0) {
                                    for (String key : headers.keySet()) {
                                        mediaDrmCallback.setKeyRequestProperty(key, Util.emptyIfNull(headers.get(key)));
                                    }
                                }
                                int drmXType = vd.getDrm().getType();
                                // Only DRM types 1, 2 and 3 assign frameworkMediaDrm here.
                                if (drmXType == 1 || drmXType == 2 || drmXType == 3) {
                                    try {
                                        frameworkMediaDrm = FrameworkMediaDrm.DEFAULT_PROVIDER;
                                    } catch (Exception e) {
                                        // The failure is recorded but the method goes on. With
                                        // frameworkMediaDrm null no session manager is built, and
                                        // the player is still created.
                                        frameworkMediaDrm = null;
                                        PlaybackManager.getInstance().setException(playerId, "Unsupported DRM Configuration Error", "Error during DRM Session creation", new PlaybackException("Unsupported DRM Configuration Error", null), 53);
                                    }
                                }
                                if (frameworkMediaDrm != null) {
                                    com.google.android.exoplayer2.drm.DefaultDrmSessionManager.Builder builder = new com.google.android.exoplayer2.drm.DefaultDrmSessionManager.Builder();
                                    builder.setUseDrmSessionsForClearContent(1, 2).setMultiSession(keyRotationEnabled);
                                    builder.setLoadErrorHandlingPolicy(new com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy() {

                                        @Override
                                        public int getMinimumLoadableRetryCount(int minimumLoadableRetryCount) {
                                            // Returns 1 whatever minimumLoadableRetryCount is
                                            // passed.
                                            return 1;
                                        }

                                        @Override
                                        public long getBlacklistDurationMsFor(int responseCode, long durationMs, IOException cause, int errorCount) {
                                            // The same 500 ms for every response code, cause and
                                            // error count.
                                            return 500; // MILLISECONDS
                                        }

                                        @Override
                                        public long getRetryDelayMsFor(int responseCode, long durationMs, IOException cause, int errorCount) {
                                            // The cause is matched directly or anywhere in its
                                            // cause chain.
                                            if (cause instanceof HttpDataSource.InvalidResponseCodeException || 
                                                    Util.isNestedException(cause, HttpDataSource.InvalidResponseCodeException.class)) {
                                                return 30000; // MILLISECONDS
                                            }
                                            else {
                                                // Long.MIN_VALUE + 1, the ExoPlayer "time unset"
                                                // value, for every other cause.
                                                return TIME_UNSET;
                                            }
                                        }

                                    });
                                    builder.setUuidAndExoMediaDrmProvider(drmSchemeUuid, frameworkMediaDrm);
                                    if (optionalKeyRequestParameters != null) {
                                        builder.setKeyRequestParameters(optionalKeyRequestParameters);
                                    }
                                    drmSessionManager = builder.build(mediaDrmCallback);
                                }
                            }
                        }
                    }
                }
                // Constructor for renderersFactory
                com.google.android.exoplayer2.DefaultRenderersFactory defaultRenderersFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(context);
                renderersFactory = defaultRenderersFactory;
                defaultRenderersFactory.setExtensionRendererMode(Util.getRendererMode());
                ((com.google.android.exoplayer2.DefaultRenderersFactory) renderersFactory).setMediaCodecSelector(new UVPMediaCodecSelector(playerId));
                createNewExoPlayer();
                player.setPlaybackParameters(PlaybackParameters.DEFAULT);
                lastReportedPlaybackState = STATE_IDLE;
                currentClosedCaptionLanguage = null;
                // The media source is assigned even when null. On failure the player created just
                // above stays in place but is not prepared.
                if ((mediaSource = buildMediaSource(vd)) == null) {
                    PlaybackManager.getInstance().setException(playerId, "UnSupported Media", "Error during Media Source creation", new PlaybackException("UnSupported Media", null), 53);
                    return;
                }

                // Cleared on every creation so no merged source from an earlier call is kept.
                mergingMediaSource = null;

                preparePlayer(releaseDecoder, releaseRenderer);
                AviaLog.d("Created Exo SimpleExoPlayer Instance");
            }
        }
    }

    public void disable() {
        stopCustomThreads();
    }

    public boolean enable() {
        startCustomThreads();
        return true;
    }

    public void forceReset() {
        resetPlayer();
    }


    /** Sends the current audio and caption track list again. */
    public void getAudioCaptions() {
        UVPEvent event = getTracksEvent();
        if (event != null) {
            Util.sendEventNotification(event);
        }
    }

    public VideoAd getAd() {
        VideoData vd = Util.getVideoData(playerId);
        if (vd != null) {
            return vd.getVideoAd();
        }
        return null;
    }

    /**
     * Returns the index within the matching track group, not a count across groups. Returns -1
     * when nothing matches or no track info is mapped yet.
     */
    public int getAudioTrackIndex(Format format) {
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            // Loop through the detected rendering components
            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                TrackGroupArray rendererTrackGroups = trackInfo.getTrackGroups(i);
                // Loop through TrackGroups
                for (int j = 0; j < rendererTrackGroups.length; j++) {
                    TrackGroup trackGroup = rendererTrackGroups.get(j);
                    // Loop through the TrackGroup, looking for the trackIndex that matches the format
                    for (int k = 0; k < trackGroup.length; k++) {
                        try {
                            Format formatCompare = trackGroup.getFormat(k);
                            if (formatCompare != null && Util.isAudioMimeType(formatCompare.sampleMimeType)) {
                                // A track matches on MIME type plus fields f and w. A format with
                                // a null MIME type never matches.
                                if (format.sampleMimeType != null && format.sampleMimeType.equals(formatCompare.sampleMimeType) &&
                                        format.bitrate == formatCompare.bitrate &&
                                        format.channelCount == formatCompare.channelCount) {
                                    return k;
                                }
                            }
                        } catch (Exception ex) {
                            // A failing track is logged and skipped so the search goes on.
                            AviaLog.e("Exception (17): " + ex.getMessage(), ex);
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Nullable
    public UVPBandwidthMeter getBandwidthMeter() {
        return this.bandwidthMeter;
    }

    /**
     * Metadata 412 must be an Integer. When it is absent the result is 0.
     */
    public int getBufferPercentage() {
        int percentage = 0;
        VideoData vd = Util.getVideoData(playerId);
        if (vd != null && vd.getMetadata(412) != null) {
            percentage = (int) vd.getMetadata(412);
        }
        return percentage;
    }

    /**
     * Returns a millisecond position. A pending seek (seekPosition above -1) always wins. For VOD
     * a stored background position comes next, then the live player position, and last metadata
     * 602. A null videoData takes the live path.
     */
    public long getCurrentPosition() {
        long position = 0;
        if (seekPosition > -1) {
            position = seekPosition;
        }
        else {
            if (player != null) {
                long currentPosition = -1;
                if (videoData != null && !videoData.getLiveFlag()) {
                    Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.backgroundPosition_", playerId));
                    if (object != null) {
                        currentPosition = (long) object;
                    } else if (!playerReleased) {
                        currentPosition = player.getCurrentPosition();
                        // A player position below 0 or past the duration is reported as 0, not
                        // passed through.
                        if (currentPosition < 0 || currentPosition > player.getDuration()) {
                            currentPosition = 0;
                        }
                    }
                } else {
                    // Live position is derived from progress events at 500 ms each; for example, 7
                    // events give 3500 ms.
                    currentPosition = progressEventCount * 500;
                }
                if (currentPosition != -1) {
                    position = currentPosition;
                } else if (videoData != null && videoData.getMetadata(602) != null) {
                    position = (long) videoData.getMetadata(602);
                }
            } else if (videoData != null && videoData.getMetadata(602) != null) {
                position = (long) videoData.getMetadata(602);
            }
        }
        return position;
    }

    /**
     * Returns 0 after release, with no player, or when the duration is the "time unset" value. If
     * reading the duration throws, -1 is returned.
     */
    public long getDuration() {
        if (player != null && !playerReleased) {
            long duration = 0;
            try {
                duration = player.getDuration();
            } catch (Exception e) {
                duration = -1;
            }
            if (duration != TIME_UNSET) {
                return duration;
            }
        }
        return 0;
    }

    public SimpleExoPlayer getInternalPlayer() {
        return player;
    }

    public UVPLoadControl getLoadControl() {
        return loadControl;
    }

    @Nullable
    public PlaybackParameters getPlaybackParameters() {
        if (player != null && !playerReleased) {
            return player.getPlaybackParameters();
        }
        return null;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public long getSeekThumbnailCount() {
        return seekThumbnailCount;
    }

    public Object getSurface() {
        return surface;
    }

    /**
     * Counts with the same filters as getTrackFormat, so valid indexes there run from 0 to this
     * count minus 1. Type 3 is captions, 1 audio and 2 video. Any other type gives 0.
     */
    public int getTrackCount(int type, boolean liveFlag) {
        Context context = Util.getContext(playerId);
        int trackCount = 0;
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            // Loop through the detected rendering components
            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                TrackGroupArray rendererTrackGroups = trackInfo.getTrackGroups(i);
                // Loop through TrackGroups
                for (int j = 0; j < rendererTrackGroups.length; j++) {
                    TrackGroup trackGroup = rendererTrackGroups.get(j);
                    // Loop through the TrackGroup, counting the tracks of the requested type
                    for (int k = 0; k < trackGroup.length; k++) {
                        Format format = trackGroup.getFormat(k);
                        boolean isValid = true;
                        switch (type) {
                            case TYPE_CC:
                                if (Util.isCaptionMimeType(playerId, format.sampleMimeType)) {
                                    // Embedded captions in non-live content count only when
                                    // enabled for this player. Live embedded captions always
                                    // count.
                                    if (!liveFlag && Util.isEmbeddedCaption(format.sampleMimeType)) {
                                        isValid = Util.isEmbeddedCaptionsEnabled(playerId);
                                    }
                                    if (isValid) trackCount++;
                                }
                                break;
                            case TYPE_AUDIO:
                                // Audio and video tracks count only if a decoder for their MIME
                                // type is available on the device.
                                if (Util.isAudioMimeType(format.sampleMimeType) && Util.isDecoderAvailable(context, format.sampleMimeType)) {
                                    trackCount++;
                                }
                                break;
                            case TYPE_VIDEO:
                                if (Util.isVideoMimeType(format.sampleMimeType) && Util.isDecoderAvailable(context, format.sampleMimeType)) {
                                    trackCount++;
                                }
                                break;
                            default: break;
                        }
                    }
                }
            }
        }
        return trackCount;
    }

    /**
     * index is zero-based over only the tracks that pass the type filter, counted across all
     * renderers and groups. For example, index 1 returns the second playable audio track. Returns
     * null when the player is null or nothing matches.
     */
    public Format getTrackFormat(int type, int index, boolean liveFlag) {
        Format trackFormat = null;
        if (player != null) {
            Context context = Util.getContext(playerId);
            int trackCount = -1;
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (trackInfo != null) {
                // Loop through the detected rendering components
                for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                    TrackGroupArray rendererTrackGroups = trackInfo.getTrackGroups(i);
                    // Loop through TrackGroups
                    for (int j = 0; j < rendererTrackGroups.length; j++) {
                        TrackGroup trackGroup = rendererTrackGroups.get(j);
                        // Loop through the TrackGroup, looking for the track at the requested index
                        for (int k = 0; k < trackGroup.length; k++) {
                            try {
                                Format format = trackGroup.getFormat(k);
                                if (format != null) {
                                    switch (type) {
                                        case TYPE_CC:
                                            if (Util.isCaptionMimeType(playerId, format.sampleMimeType)) {
                                                boolean allow = true;
                                                if (!liveFlag && Util.isEmbeddedCaption(format.sampleMimeType)) {
                                                    // For non-live embedded captions the stored flag
                                                    // must be Boolean true; when it is absent the track
                                                    // is skipped.
                                                    Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableEmbeddedCaptionsForNonLive_", playerId));
                                                    allow = (obj != null) && (Boolean)obj == true;
                                                }
                                                if (allow) {
                                                    trackCount++;
                                                    if (trackCount == index) {
                                                        return format;
                                                    }
                                                }
                                            }
                                            break;
                                        case TYPE_AUDIO:
                                            if (Util.isAudioMimeType(format.sampleMimeType) && Util.isDecoderAvailable(context, format.sampleMimeType)) {
                                                trackCount++;
                                                if (trackCount == index) {
                                                    return format;
                                                }
                                            }
                                            break;
                                        case TYPE_VIDEO:
                                            if (Util.isVideoMimeType(format.sampleMimeType) && Util.isDecoderAvailable(context, format.sampleMimeType)) {
                                                trackCount++;
                                                if (trackCount == index) {
                                                    return format;
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception ex) {
                                // A failing track is logged and skipped, and the count goes on
                                // with the next one.
                                AviaLog.e("Exception (18): " + ex.getMessage(), ex);
                            }
                        }
                    }
                }
            }
        }
        return trackFormat;
    }

    @Nullable
    public UVPEvent getTracksEvent() {
        return tracksEvent;
    }

    /**
     * Captions declared in the video data count first. The track scan runs only when none are
     * declared.
     */
    public boolean hasCaptionsAvailable() {
        VideoData vd = Util.getVideoData(playerId);
        boolean hasCaptions = false;
        if (vd != null) {
            if (vd.getClosedCaptionLanguages().size() > 0) {
                hasCaptions = true;
            } else {
                hasCaptions = hasTrack(3, vd.getLiveFlag());
            }
        }
        return hasCaptions;
    }

    /**
     * Stops at the first matching track. For captions the first caption track decides the result:
     * a non-live embedded one returns the enabled setting without looking at later caption tracks.
     */
    public boolean hasTrack(int type, boolean liveFlag) {
        Context context = Util.getContext(playerId);
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                TrackGroupArray rendererTrackGroups = trackInfo.getTrackGroups(i);
                for (int j = 0; j < rendererTrackGroups.length; j++) {
                    TrackGroup trackGroup = rendererTrackGroups.get(j);
                    for (int k = 0; k < trackGroup.length; k++) {
                        Format format = trackGroup.getFormat(k);
                        switch (type) {
                            case TYPE_CC:
                                if (Util.isCaptionMimeType(playerId, format.sampleMimeType)) {
                                    if (!liveFlag && Util.isEmbeddedCaption(format.sampleMimeType)) {
                                        return Util.isEmbeddedCaptionsEnabled(playerId);
                                    }
                                    return true;
                                }
                                break;
                            case TYPE_AUDIO:
                                if (Util.isAudioMimeType(format.sampleMimeType) && Util.isDecoderAvailable(context, format.sampleMimeType)) {
                                    return true;
                                }
                                break;
                            case TYPE_VIDEO:
                                if (Util.isVideoMimeType(format.sampleMimeType) && Util.isDecoderAvailable(context, format.sampleMimeType)) {
                                    return true;
                                }
                                break;
                            default: break;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isBackgrounded() {
        return backgroundedFlag;
    }

    public boolean isLocalAsset() { return localAssetFlag; }

    /**
     * True for both downloaded content and offline playback. False when there is no video data.
     */
    public boolean isOfflinePlayback () {
        VideoData vd = Util.getVideoData(playerId);
        if (vd != null) {
            return vd.isOfflineDownload() || vd.isOfflinePlayback();
        }
        return false;
    }

    /**
     * False after release even while the player reference is still held.
     */
    public boolean isPlaying() {
        return (player != null && !playerReleased && player.getPlayWhenReady());
    }

    public boolean isReleased() {
        return playerReleased;
    }

    public boolean isSendAudioCaptions() {
        return sendAudioCaptionsEventFlag;
    }

    /**
     * Synchronized so concurrent releases do not interleave. Errors are logged, never thrown, so
     * callers cannot tell that a release failed.
     */
    public synchronized void release() {
        try {
            releaseInternal();
            Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.playerRunnable_", playerId));
            // The stored runnable is stopped after the player is released, and its key is removed
            // even when no runnable was stored.
            if (object != null) Util.stopRunnable((Util.PostRunnable)object);
            ObjectStore.getInstance().remove(Util.concatenate("AVIA.playerRunnable_", playerId));
        } catch (Exception ex) {
            AviaLog.e("Exception (21): " + ex.getMessage(), ex);
        }
    }

    /**
     * Only clears the flag that suppresses critical error reports. No other state is touched.
     */
    public void reset()
    {
        this.stopSendingCriticalErrorsFlag = false;
    }

    public void resetPlayer()
    {
        long now = System.currentTimeMillis();
        boolean allowReset = false;

        String renditionManifestKey = Util.concatenate("AVIA.renditionManifest_", this.playerId);
        Object obj = ObjectStore.getInstance().get(renditionManifestKey);
        if (obj != null)
        {
            List<VideoPlayer.Playlist> renditions = (List<VideoPlayer.Playlist>) obj;
            long minBitrate = -1;
            // Takes the lowest bitrate among playlists that are not blacklisted. A playlist still
            // at its default of -1 is replaced by the next one, because -1 also marks "none found
            // yet". If every usable playlist is -1, or all are blacklisted, no reset happens.
            for (VideoPlayer.Playlist playlist : renditions)
            {
                if (!playlist.isBlacklisted())
                {
                    if ((minBitrate == -1) || (minBitrate > playlist.getBitrate()))
                    {
                        minBitrate = playlist.getBitrate();
                    }
                }
            }

            if (minBitrate > -1)
            {
                VideoData data = Util.getVideoData(this.playerId);
                long contentLength = -1;
                if (data != null)
                {
                    Object contentLengthObj = data.getMetadata(Integer.valueOf(430));
                    if (contentLengthObj != null)
                    {
                        contentLength = ((Long) contentLengthObj).longValue();
                    }
                }

                if (contentLength > 0)
                {
                    // Minimum interval between two resets
                    long duration = (minBitrate * 10 * 1000) / contentLength;

                    // A value of -1 means no reset has been recorded, so the first reset is never
                    // throttled. This method only reads the field and never updates it.
                    if ((this.lastPlayerResetTime == -1) || ((now - this.lastPlayerResetTime) > duration))
                    {
                        allowReset = true;
                    }
                }
                else
                {
                    // Without a positive value for metadata 430 there is no interval to compute,
                    // so the reset is allowed at once.
                    allowReset = true;
                }
            }
        }

        // No reset happens when there is no rendition list for this player or no usable bitrate
        // was found.
        if (!allowReset)
        {
            return;
        }
        VideoPlayer self = this;
        // Posted with the time captured at the start, so the internal reset sees the same
        // timestamp the throttle check used.
        Util.postRunnable(() -> self.resetPlayerInternal(now), true);
    }

    public void seekTo(final long pos, final boolean sendEvent)
    {
        synchronized (VideoPlayer.this)
        {
            this.bufferingTime = -1;

            if (this.player != null)
            {
                boolean performSeek = Util.performSeek(this.playerId, pos);
                if (performSeek)
                {
                    // The play state is saved and playback held off during the seek, then
                    // restored. A seek therefore never starts playback that was paused.
                    boolean playWhenReady = this.player.getPlayWhenReady();
                    this.setPlayWhenReady(false, false);

                    this.player.setSeekParameters(Util.getSeekParameter(0));

                    this.initTime = System.currentTimeMillis();
                    // A negative position on live content means "go to the default position"
                    // rather than a literal seek.
                    if ((pos < 0) && (this.videoData.getLiveFlag()))
                    {
                        this.seekToDefault();
                    }
                    else
                    {
                        this.playerSeekTo(pos);
                    }

                    this.setPlayWhenReady(playWhenReady, false);
                }
            }

            // The seek event is sent whenever requested, even if there is no player or
            // Util.performSeek declined the seek. Only this path sets the seeking flag.
            if (sendEvent)
            {
                this.seeking = true;
                UVPEvent seekEvent = new UVPEvent(this.playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_SEEK);
                // The supplier captures the requested position, not the position the player ends
                // up at.
                seekEvent.setData(Util.getInternalMethodKeyTag(), () -> pos);
                Util.sendEventNotification(seekEvent);
            }
        }
    }

    public void seekToDefault()
    {
        if (this.player != null)
        {
            boolean playWhenReady = this.player.getPlayWhenReady();
            // seekToDefaultPosition is followed by re-applying the saved play state. The live-edge
            // flag is stored so the jump can be told apart from an ordinary seek.
            this.player.seekToDefaultPosition();
            this.setPlayWhenReady(playWhenReady, false);

            String key = Util.concatenate("AVIA.liveEdgeSeek_", this.playerId);
            ObjectStore.getInstance().put(key, true);
            AviaLog.d("Live Seek to Default Position");
        }
    }

    public void sendSeekThumbnailMessage(boolean skipNotify, long... timestamps)
    {
        String enableSeekThumbnailsKey = Util.concatenate("AVIA.enableSeekThumbnails_", this.playerId);
        Object obj = ObjectStore.getInstance().get(enableSeekThumbnailsKey);
        // Thumbnails count as disabled only when the stored flag is explicitly false. A missing
        // entry means enabled.
        if ((obj != null) && ((boolean) obj == false))
        {
            return;
        }

        Message message = this.seekThumbnailHandler.obtainMessage();
        List<Long> array = new ArrayList<>();
        for (long timestamp : timestamps)
        {
            // A single negative timestamp drops the whole request. The obtained message is never
            // sent.
            if (timestamp < 0)
            {
                return;
            }

            // Duplicates are dropped while request order is kept. An empty argument list still
            // sends a message with an empty list.
            if (!array.contains(timestamp))
            {
                array.add(timestamp);
                AviaLog.d("Thumbnail Position (Request): " + timestamp);
            }
        }

        message.what = 0;
        // arg1 is 1 when listeners should be notified and 0 when notification is skipped.
        message.arg1 = skipNotify ? 0 : 1;
        message.obj = array;
        // Pending requests are removed first so the handler only works on the latest set of
        // positions.
        this.seekThumbnailHandler.removeMessages(0);
        this.seekThumbnailHandler.sendMessage(message);
    }

    public void setBackgrounded(boolean background, boolean joinBlockingFlag)
    {
        // Acts only on a real state change, so repeated calls with the same value do nothing.
        if (this.backgroundedFlag != background)
        {
            this.backgroundedFlag = background;

            if (background)
            {
                this.disable();

                if (joinBlockingFlag && (this.videoData != null))
                {
                    // For live content with joinBlockingFlag, the player is released when going to
                    // the background and rebuilt when returning.
                    if (this.videoData.getLiveFlag() && (this.player != null))
                    {
                        this.releasePlayer(this.player);
                    }
                }
            }
            else
            {
                if (joinBlockingFlag && (this.videoData != null))
                {
                    if (this.videoData.getLiveFlag())
                    {
                        this.createExoPlayer(false, true);
                        try
                        {
                            this.reloadRenderersInternal();
                        }
                        catch (Exception e)
                        {
                            // A failed renderer reload is reported as error code 52, but enable()
                            // still runs afterwards.
                            PlaybackManager.getInstance().setException(this.playerId, "Playback Error", e.getMessage(), new PlaybackException("Playback Error", e), 52);
                            AviaLog.e("Exception (34): " + e.getMessage(), e);
                        }
                    }
                }

                this.enable();
            }

            // Runs after either transition, so backgrounding also pauses playback.
            this.pauseIfBackgrounded();
        }
    }

    public void setForcedClosedCaptions(final String contentLanguage, final String captionLanguage)
    {
        MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null)
        {
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++)
            {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++)
                {
                    TrackGroup trackGroup = trackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++)
                    {
                        try
                        {
                            Format format = trackGroup.getFormat(trackIndex);
                            if (format != null)
                            {
                                if (Util.isCaptionMimeType(contentLanguage, format.sampleMimeType))
                                {
                                    // The loop does not stop at the first match, so
                                    // applyTrackSelection runs for every forced caption track in
                                    // captionLanguage. captionLanguage must be non-null.
                                    if (Util.isForcedClosedCaption(format) && captionLanguage.equals(format.language))
                                    {
                                        this.applyTrackSelection(TYPE_CC, false, rendererIndex, groupIndex, format, trackGroups);

                                        this.useForcedSubtitles = true;
                                        this.captionsAvailableFlag = true;
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // A failure on one track is logged and the scan goes on with the next
                            // track.
                            AviaLog.e("Exception (17): " + e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }

    public void setOnDiscontinuity(boolean flag)
    {
        this.discontinuityFlag = flag;
    }

    public void setPlayWhenReady(boolean playWhenReady, boolean refreshProgress)
    {
        // Playback is never started while the player is backgrounded, whatever the caller asked
        // for.
        boolean validPlayWhenReady = playWhenReady && (!Util.isBackgrounded(this.playerId));
        try
        {
            if (refreshProgress)
            {
                this.bufferingTime = -1;
            }

            if (this.player != null)
            {
                this.player.setPlayWhenReady(validPlayWhenReady);
            }
        }
        catch (Exception e)
        {
            AviaLog.e("Exception (26): " + e.getMessage(), e);
        }

        // The progress event reflects the effective play state and is sent even when there is no
        // player or setting it failed.
        if (refreshProgress)
        {
            UVPEvent event;
            if (validPlayWhenReady)
            {
                event = new UVPEvent(this.playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_PLAY);
            }
            else
            {
                event = new UVPEvent(this.playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_PAUSE);
            }
            // The position is supplied lazily and is read when the event is consumed, not when it
            // is created.
            event.setData(Util.getInternalMethodKeyTag(), this::getCurrentPosition);
            Util.sendEventNotification(event);
        }
    }

    public void setPlaybackParameters(PlaybackParameters parameters)
    {
        if ((this.player != null) && (!this.playerReleased))
        {
            this.player.setPlaybackParameters(parameters);
        }
    }

    public void setProgressEventCount(long count)
    {
        this.progressEventCount = count;
    }

    public void setSelectedTrack(int trackType, int trackIndex, final boolean userCritical)
    {
        if (this.player != null)
        {
            int counter = -1;
            int index = -1;

            final Context context = Util.getContext(this.playerId);

            MappedTrackInfo mappedTrackInfo;
            TrackGroupArray trackGroups;
            TrackGroup trackGroup;
            Format format;
            switch (trackType)
            {
                case TYPE_AUDIO:
                    mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null)
                    {
                        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++)
                        {
                            trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++)
                            {
                                trackGroup = trackGroups.get(groupIndex);
                                for (int select = 0; select < trackGroup.length; select++)
                                {
                                    try
                                    {
                                        format = trackGroup.getFormat(select);
                                        if (format != null)
                                        {
                                            if (Util.isAudioMimeType(format.sampleMimeType))
                                            {
                                                if (Util.isDecoderAvailable(context, format.sampleMimeType))
                                                {
                                                    if (trackIndex > -1)
                                                    {
                                                        counter++;
                                                        if (counter == trackIndex)
                                                        {
                                                            for (int i = 0; i < this.player.getRendererCount(); i++)
                                                            {
                                                                if (this.player.getRendererType(i) == C.TRACK_TYPE_AUDIO)
                                                                {
                                                                    // The player renderer index passed here is the first
                                                                    // player renderer of the wanted type, not the
                                                                    // rendererIndex of the mapped info being scanned.
                                                                    this.applyTrackSelection(TYPE_AUDIO, userCritical, i, groupIndex, format, trackGroups);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // A negative trackIndex applies a selection with a
                                                        // null format to the group of the first matching
                                                        // track found.
                                                        for (int i = 0; i < this.player.getRendererCount(); i++)
                                                        {
                                                            if (this.player.getRendererType(i) == C.TRACK_TYPE_AUDIO)
                                                            {
                                                                this.applyTrackSelection(TYPE_AUDIO, userCritical, i, groupIndex, null, trackGroups);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        AviaLog.e("Exception (29): " + e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case TYPE_VIDEO:
                    mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null)
                    {
                        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++)
                        {
                            trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++)
                            {
                                trackGroup = trackGroups.get(groupIndex);
                                for (int select = 0; select < trackGroup.length; select++)
                                {
                                    try
                                    {
                                        format = trackGroup.getFormat(select);
                                        if (format != null)
                                        {
                                            if (Util.isVideoMimeType(format.sampleMimeType))
                                            {
                                                if (Util.isDecoderAvailable(context, format.sampleMimeType))
                                                {
                                                    if (trackIndex > -1)
                                                    {
                                                        index++;
                                                        if (index == trackIndex)
                                                        {
                                                            for (int i = 0; i < this.player.getRendererCount(); i++)
                                                            {
                                                                if (this.player.getRendererType(i) == C.TRACK_TYPE_VIDEO)
                                                                {
                                                                    this.applyTrackSelection(TYPE_VIDEO, userCritical, i, groupIndex, format, trackGroups);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        for (int i = 0; i < this.player.getRendererCount(); i++)
                                                        {
                                                            if (this.player.getRendererType(i) == C.TRACK_TYPE_VIDEO)
                                                            {
                                                                this.applyTrackSelection(TYPE_VIDEO, userCritical, i, groupIndex, null, trackGroups);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        AviaLog.e("Exception (28): " + e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case TYPE_CC:
                    mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null)
                    {
                        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++)
                        {
                            trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++)
                            {
                                trackGroup = trackGroups.get(groupIndex);
                                for (int select = 0; select < trackGroup.length; select++)
                                {
                                    try
                                    {
                                        format = trackGroup.getFormat(select);
                                        if (format != null)
                                        {
                                            // Caption tracks are counted without a decoder check,
                                            // unlike audio and video, so caption indices can
                                            // include tracks that audio or video indices would
                                            // skip.
                                            if (Util.isCaptionMimeType(this.playerId, format.sampleMimeType))
                                            {
                                                if (trackIndex > -1)
                                                {
                                                    counter++;

                                                    if (counter == trackIndex)
                                                    {
                                                        for (int i = 0; i < this.player.getRendererCount(); i++)
                                                        {
                                                            if (this.player.getRendererType(i) == C.TRACK_TYPE_TEXT)
                                                            {
                                                                this.applyTrackSelection(TYPE_CC, userCritical, i, groupIndex, format, trackGroups);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    for (int i = 0; i < this.player.getRendererCount(); i++)
                                                    {
                                                        if (this.player.getRendererType(i) == C.TRACK_TYPE_TEXT)
                                                        {
                                                            this.applyTrackSelection(TYPE_CC, userCritical, i, groupIndex, null, trackGroups);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        AviaLog.e("Exception (27): " + e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                    // An unknown trackType, or no track matching the index, leaves the selection
                    // unchanged.
                    break;
            }
        }
    }

    public void setSendAudioCaptions(boolean flag)
    {
        this.sendAudioCaptionsEventFlag = flag;
    }

    public void setVideoAd(VideoAd ad)
    {
        // The ad is marked as played even when no video data exists for this player.
        VideoData data = Util.getVideoData(this.playerId);
        if (data != null)
        {
            data.setVideoAd(Util.getInternalMethodKeyTag(), ad);
        }
        if (ad != null)
        {
            ad.setPlayed(Util.getInternalMethodKeyTag(), true);
        }
    }

    public void setVolume(float left, float right)
    {
        // Volume arrives as a percentage per channel. The average is scaled to 0..1, so left 80
        // and right 60 give 70% and a player volume of 0.7.
        float volume = (left + right) / 2.0F;
        try
        {
            if ((this.player != null) && (!this.playerReleased))
            {
                float playerVolume = volume / 100.0F;
                // The player is only touched when the value actually changes, which avoids
                // redundant calls and log lines.
                if (this.player.getVolume() != playerVolume)
                {
                    this.player.setVolume(playerVolume);
                    AviaLog.d("Setting Volume to: " + volume + "%");
                }
            }
        }
        catch (IllegalStateException e)
        {
            // Volume failures are reported as warning code 58 and are not rethrown.
            PlaybackManager.getInstance().setWarning(this.playerId, "Playback Error", e.getMessage(), new PlaybackException("Playback Error", e), 58);
            AviaLog.e("Exception (30): " + e.getMessage(), e);
        }
        catch (Exception e)
        {
            PlaybackManager.getInstance().setWarning(this.playerId, "Playback Error", e.getMessage(), new PlaybackException(e.getMessage(), e), 58);
            AviaLog.e("Exception (31): " + e.getMessage(), e);
        }
    }

    public void startCustomThreads()
    {
        this.startCustomThreadsInternal();
    }

    public void stop(boolean sendNotification)
    {
        try
        {
            if (this.player != null)
            {
                if (this.player != null)
                {
                    if (!this.playerReleased)
                    {
                        // Playback is held off before stopping. The stop notification and clearing
                        // of the surface happen even without a player or when stopping fails.
                        this.setPlayWhenReady(false, false);
                        this.player.stop(false);
                    }
                }
            }
        }
        catch (Exception e)
        {
            AviaLog.e("Exception (33): " + e.getMessage());
        }

        if (sendNotification)
        {
            Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_STOP));
        }

        this.surface = null;
    }

    /**
     * One object serves every player callback. Callbacks that touch state do nothing once player
     * is null or isReleased is set. Chained listeners come from the store entry
     * "AVIA.chainedEventListener_<id>", under "VIDEO" (warning code 53) or "MEDIA" (warning code
     * 52).
     */
    final class PlayerEventListener implements Player.EventListener, com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener, com.google.android.exoplayer2.video.VideoListener, com.google.android.exoplayer2.audio.AudioListener, com.google.android.exoplayer2.drm.DrmSessionEventListener, AudioRendererEventListener, TextOutput, com.google.android.exoplayer2.metadata.MetadataOutput, com.google.android.exoplayer2.video.VideoRendererEventListener, com.google.android.exoplayer2.source.MediaSourceEventListener, com.google.android.exoplayer2.analytics.AnalyticsListener, com.google.android.exoplayer2.video.VideoFrameMetadataListener {
        private boolean buffering;
        private long bufferingStartTime = -1L;
        private long renderStart;

        @Override
        public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
            onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        }

        // ExoPlayer 2.14 delivers renderer events through the analytics listener only.
        @Override
        public void onVideoEnabled(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, DecoderCounters counters) { onVideoEnabled(counters); }
        @Override
        public void onVideoDisabled(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, DecoderCounters counters) { onVideoDisabled(counters); }
        @Override
        public void onVideoDecoderInitialized(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) { onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs); }
        @Override
        public void onVideoInputFormatChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Format format, com.google.android.exoplayer2.decoder.DecoderReuseEvaluation evaluation) { onVideoInputFormatChanged(format); }
        @Override
        public void onDroppedVideoFrames(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) { onDroppedFrames(droppedFrames, elapsedMs); }
        @Override
        public void onRenderedFirstFrame(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) { onRenderedFirstFrame(output, renderTimeMs); }
        @Override
        public void onAudioEnabled(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, DecoderCounters counters) { onAudioEnabled(counters); }
        @Override
        public void onAudioDisabled(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, DecoderCounters counters) { onAudioDisabled(counters); }
        @Override
        public void onAudioDecoderInitialized(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) { onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs); }
        @Override
        public void onAudioInputFormatChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Format format, com.google.android.exoplayer2.decoder.DecoderReuseEvaluation evaluation) { onAudioInputFormatChanged(format); }
        @Override
        public void onAudioUnderrun(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) { onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs); }


        private boolean isMediaDrmStateException(Exception error)
        {
            return error instanceof MediaDrm.MediaDrmStateException;
        }

        private void selectDefaultTracks()
        {
            String[] priorities;
            // The override is read from a store key that is not tied to a player, so it applies to
            // every player. Without it the default codec priority list is used.
            Object prioritiesObj = ObjectStore.getInstance().get("AVIA.limitPremiumAudio");
            if (prioritiesObj != null)
            {
                priorities = (String[]) prioritiesObj;
            }
            else
            {
                priorities = Constants.AUDIO_CODEC_PRIORITY;
            }
            Quirks.selectAudioAndCaptionTracks(VideoPlayer.this.playerId, priorities);
        }

        private static String getReleaseAction()
        {
            return "RELEASE";
        }

        private static String getCreateAction()
        {
            return "CREATE";
        }

        private static Integer toInteger(int value)
        {
            return value;
        }

        private static ClosedCaptionCue passClosedCaptionCue(ClosedCaptionCue cue)
        {
            return cue;
        }

        /**
         * Returns -1 after a seek or a progress refresh, since both set bufferingTime to -1.
         */
        private Long getPlayerTime()
        {
            return VideoPlayer.this.bufferingTime;
        }

        private void handleDiscontinuity()
        {
            // The count is only incremented once an entry exists. If nothing stored it, the key
            // stays absent.
            Object discontinuityCountObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.discontinuityCount_", VideoPlayer.this.playerId));
            if (discontinuityCountObj != null)
            {
                long discontinuityCount = (long) discontinuityCountObj;
                ObjectStore.getInstance().put(Util.concatenate("AVIA.discontinuityCount_", VideoPlayer.this.playerId), discontinuityCount + 1);
            }

            String positionDiscontinuityKey = Util.concatenate("AVIA.positionDiscontinuity_", VideoPlayer.this.playerId);
            ObjectStore.getInstance().put(positionDiscontinuityKey, true);

            // Default tracks are selected again after a 500 ms delay rather than at once.
            Util.postRunnableDelayed(this::selectDefaultTracks, 500L);
        }

        private void preloadSeekThumbnails()
        {
            try
            {
                // The stored start bitrate is cleared before loading thumbnails. The load time is
                // stored in milliseconds only when preloading succeeds, and failures are only
                // logged.
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.startBitrate_", VideoPlayer.this.playerId));
                long seekThumbnailLoadTimeStart = System.currentTimeMillis();
                Util.preloadThumbnailsToFiles(VideoPlayer.this.playerId);
                long seekThumbnailLoadTime = System.currentTimeMillis() - seekThumbnailLoadTimeStart;
                ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailLoadTime_", VideoPlayer.this.playerId), seekThumbnailLoadTime);
            }
            catch (Exception e)
            {
                AviaLog.e(e);
            }
        }

        private static Long boxLong(long value)
        {
            return value;
        }

        private static Long boxLongCopy(long value)
        {
            return value;
        }

        private static Boolean isZeroFloat(float value)
        {
            return value == 0.0F;
        }

        private static ID3Metadata selectId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata passId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata identityId3Metadata(ID3Metadata value) {
            return value;
        }

        private static ID3Metadata returnId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata keepId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata echoId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata copyId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static ID3Metadata forwardId3Metadata(ID3Metadata value)
        {
            return value;
        }

        private static String getReadAction()
        {
            return "READ";
        }

        private static Integer toIntegerValue(int value)
        {
            return value;
        }

        private static Integer toIntegerCopy(int value)
        {
            return value;
        }

        private static TrackFormat passTrackFormat(TrackFormat value)
        {
            return value;
        }

        private static VideoDimension passVideoDimension(VideoDimension value)
        {
            return value;
        }

        /**
         * Decides whether a failed load becomes a critical exception or only a warning. The error
         * may be reported more than once: an early warning can be followed by the general report
         * at the end.
         */
        private void handleLoadError(final IOException error,
                                     final com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo,
                                     final com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {

            final VideoData videoData = Util.getVideoData(VideoPlayer.this.playerId);

            if (videoData == null) {
                return;
            }

            // Offline playback ignores load errors entirely, so they are not even counted by the
            // bandwidth meter.
            if (videoData.isOfflinePlayback()) {
                return;
            }

            // This runs before classification, so every online load failure reaches the meter,
            // including ones later reported only as warnings.
            readBandwidthMeter().onTransferError(loadEventInfo.dataSpec.uri.toString());

            if (Util.isNestedException(error, com.google.android.exoplayer2.ParserException.class)) {
                AviaLog.e(Util.concatenate("Parser Error: ", error.getMessage(), ", Url=", loadEventInfo.uri.toString()));
            }

            boolean exceptionFlag = false;

            if ((mediaLoadData != null) && (mediaLoadData.trackFormat != null)) {

                // A null URL skips blacklisting. If a top-level manifest is stored, a null URL
                // also makes the comparison below false, so the error cannot be critical.
                final String url = loadEventInfo.uri != null ? loadEventInfo.uri.toString() : null;

                // Only content types 0 and 1 take part in rendition blacklisting.
                if ((url != null) && ((videoData.getContentType() == 1) ||
                                      (videoData.getContentType() == 0))) {

                    final Object renditionManifest = ObjectStore.getInstance().get(Util.concatenate("AVIA.renditionManifest_", VideoPlayer.this.playerId));

                    if (renditionManifest != null) {
                        // The stored object must be a List of Playlist. A wrong type fails here or
                        // during iteration, and that failure is outside the try below.
                        final List<Playlist> renditions = (List<Playlist>) renditionManifest;
                        // Only the first rendition whose URL is a prefix of the failed URL is
                        // marked. The warning is sent only when that rendition changes to
                        // blacklisted, so repeated failures on it do not repeat the warning.
                        for (Playlist r : renditions) {
                            if (url.startsWith(r.getUrl())) {
                                if (!r.isBlacklisted()) {
                                    final RenditionsUnavailableException exception = new RenditionsUnavailableException("Playback Error", error);
                                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                             "Playback Error",
                                                                             "Renditions Blacklisted",
                                                                             exception,
                                                                             52);
                                }
                                r.setBlacklisted(true);
                                break;
                            }
                        }

                        int count = 0;
                        for (Playlist r : renditions) {
                            if (r.isBlacklisted()) {
                                ++count;
                            }
                        }

                        // The size check keeps an empty rendition list from counting as "all
                        // blacklisted".
                        if (renditions.size() > 0 && renditions.size() == count) {

                            // Any one of three checks makes this critical: a stored buffering
                            // timeout above -1, autoReload set to true, or a network connection.
                            // The checks stop at the first true one. For example, a timeout of 0
                            // is critical; a timeout of -1 with autoReload false and no connection
                            // gives only a warning.
                            boolean criticalFlag = false;

                            final Object bufferingTimeout = ObjectStore.getInstance().get(Util.concatenate("AVIA.bufferingTimeout_", VideoPlayer.this.playerId));
                            if (bufferingTimeout != null) {
                                criticalFlag = (Long) bufferingTimeout > -1;
                            }

                            if (!criticalFlag) {
                                final Object autoReload = ObjectStore.getInstance().get(Util.concatenate("AVIA.autoReload_", VideoPlayer.this.playerId));
                                if (autoReload != null) {
                                    criticalFlag = (Boolean) autoReload;
                                }
                            }

                            if (!criticalFlag) {
                                criticalFlag = Util.hasNetworkConnection(VideoPlayer.this.playerId);
                            }

                            if (criticalFlag) {

                                PlaybackManager.getInstance().setException(VideoPlayer.this.playerId,
                                                                           "Playback Error",
                                                                           "All Renditions Blacklisted",
                                                                           new RenditionsUnavailableException("Playback Error", error),
                                                                           52);
                                // Returning here keeps the general report below from raising the
                                // same error a second time. The warning path below does not
                                // return, so the general classification still runs after it.
                                return;

                            }

                            PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                     "Playback Error",
                                                                     "All Renditions Blacklisted",
                                                                     new RenditionsUnavailableException("Playback Error", error),
                                                                     52);
                        }
                    }
                }

                // Any failure during classification is logged with the original error. Reporting
                // then continues with whatever exceptionFlag held at that point.
                try {

                    if ((error instanceof HttpDataSource.HttpDataSourceException) || (Util.isNestedException(error, HttpDataSource.HttpDataSourceException.class))) {

                        HttpDataSource.HttpDataSourceException e = null;

                        // The HttpDataSource.InvalidResponseCodeException form is preferred, whether it is the error itself or nested,
                        // because only it carries the response code d used below.
                        if (error instanceof HttpDataSource.InvalidResponseCodeException) {
                            e = (HttpDataSource.InvalidResponseCodeException) error;
                        } else if (Util.isNestedException(error, HttpDataSource.InvalidResponseCodeException.class)) {
                            e = (HttpDataSource.InvalidResponseCodeException) Util.getNestedException(error, HttpDataSource.InvalidResponseCodeException.class);
                        } else if (Util.isNestedException(error, HttpDataSource.HttpDataSourceException.class)) {
                            e = (HttpDataSource.HttpDataSourceException) Util.getNestedException(error, HttpDataSource.HttpDataSourceException.class);
                        }

                        if (e != null) {

                            if (e instanceof HttpDataSource.InvalidResponseCodeException) {

                                final int responseCode = ((HttpDataSource.InvalidResponseCodeException) e).responseCode;
                                // On live streams, a response code accepted for continuing
                                // playback becomes a warning that carries the HTTP code. Returning
                                // skips the general report.
                                if (Util.continuePlaybackResponse(VideoPlayer.this.playerId, responseCode)
                                    && videoData.getLiveFlag()) {

                                    final UVPException uvpException = new PlaybackException(error.getMessage(), error);
                                    final ExceptionProperties properties = new ExceptionProperties();
                                    properties.setCritical(false);

                                    final Map errors = new HashMap<>();
                                    errors.put(ExceptionProperties.ERROR_DETAIL_HTTP_CODE, (CustomData<Integer>) () -> toIntegerValue(responseCode));

                                    properties.setProperties(Util.populateErrors(VideoPlayer.this.playerId, errors, loadEventInfo, mediaLoadData));
                                    uvpException.setExceptionProperties(properties);

                                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                             "Playback Error",
                                                                             error.getMessage(),
                                                                             uvpException,
                                                                             52);

                                    return;

                                }

                                // A response-coded error is critical only when its code is not a
                                // reload response.
                                exceptionFlag = !Util.isReloadResponse(VideoPlayer.this.playerId, responseCode);

                            } else if (Util.isNestedException(e, StreamResetException.class) ||
                                       Util.isNestedException(e, ProtocolException.class)) {

                                // exceptionFlag stays false here, so the general report below adds
                                // a second warning for the same error.
                                final PlaybackException playbackException = new PlaybackException(error.getMessage(), error);
                                PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                         "Playback Error",
                                                                         error.getMessage(),
                                                                         playbackException,
                                                                         52);
                            } else {
                                exceptionFlag = true;
                            }

                        } else {

                            // Without an extractable HttpDataSource exception, the error is critical only if
                            // one of these network-related causes is nested.
                            Throwable nestedException = null;

                            if (error instanceof UnknownHostException) {
                                nestedException = (UnknownHostException) error;
                            } else if (Util.isNestedException(error, UnknownHostException.class)) {
                                nestedException = Util.getNestedException(error, UnknownHostException.class);
                            } else if (Util.isNestedException(error, ConnectException.class)) {
                                nestedException = Util.getNestedException(error, ConnectException.class);
                            } else if (Util.isNestedException(error, ProtocolException.class)) {
                                nestedException = Util.getNestedException(error, ProtocolException.class);
                            } else if (Util.isNestedException(error, IOException.class)) {
                                nestedException = Util.getNestedException(error, IOException.class);
                            }

                            exceptionFlag = nestedException != null;
                        }

                        // The non-short-circuit & always calls isNetworkState(). A critical result
                        // also requires the network state to be true.
                        exceptionFlag = exceptionFlag & isNetworkState();

                        // When a top-level manifest URL is stored, only a failure of exactly that
                        // URL can stay critical. Failures of any other URL become warnings.
                        final Object topLevelManifest = ObjectStore.getInstance().get(Util.concatenate("AVIA.topLevelManifest_", VideoPlayer.this.playerId));
                        if (topLevelManifest != null) {
                            exceptionFlag = exceptionFlag && topLevelManifest.equals(url);
                        }
                    } else if (error instanceof com.google.android.exoplayer2.ParserException) {
                        final PlaybackException playbackException = new PlaybackException(error.getMessage(), error);
                        PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                 "Playback Error",
                                                                 error.getMessage(),
                                                                 playbackException,
                                                                 52);
                    }
                } catch (Exception ex) {
                    AviaLog.e("Exception (151): " + error.getMessage(), error);
                }

                // When metadata 1000 is present, it must be below 1000 for the error to stay
                // critical. It must be a Long, and a wrong type throws outside the try.
                if (videoData.getMetadata(1000) != null) {
                    exceptionFlag = exceptionFlag && (((Long) videoData.getMetadata(1000)) < 1000);
                }

                // The critical property always matches the choice between setException and
                // setWarning below.
                final UVPException uvpException = new PlaybackException(error.getMessage(), error);
                final ExceptionProperties properties = new ExceptionProperties();
                properties.setCritical(exceptionFlag);
                properties.setProperties(Util.populateErrors(VideoPlayer.this.playerId, new HashMap<>(), loadEventInfo, mediaLoadData));
                uvpException.setExceptionProperties(properties);

                if (exceptionFlag) {
                    PlaybackManager.getInstance().setException(VideoPlayer.this.playerId,
                                                               "Playback Error",
                                                               error.getMessage(),
                                                               uvpException,
                                                               52);
                } else {
                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             error.getMessage(),
                                                             uvpException,
                                                             52);
                }

            } else {

                final UVPException uvpException = new PlaybackException(error.getMessage(), error);
                final ExceptionProperties properties = new ExceptionProperties();
                properties.setCritical(false);

                properties.setProperties(Util.populateErrors(VideoPlayer.this.playerId, new HashMap<>(), loadEventInfo, mediaLoadData));
                uvpException.setExceptionProperties(properties);

                PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                         "Playback Error",
                                                         error.getMessage(),
                                                         uvpException,
                                                         -1);
            }

            AviaLog.d("Load Error: " + error.getMessage());
        }

        /**
         * Every player error is logged first. It then ends in one of three ways: reported only,
         * reset of the player, or passed to the renderer error callback. It returns silently when
         * the player is gone, no video data exists, or an online player has no network state.
         */
        private void handlePlayerError(final ExoPlaybackException error) {

            AviaLog.e("HttpDataSource: " + error.getMessage(), error);
            if (getPlayer() == null || isPlayerReleased()) {
                return;

            }

            // An unsupported-media error re-prepares the player itself, so nothing else runs for
            // it.
            if (handleUnsupportedMedia(error)) {
                return;
            }

            final VideoData videoData = Util.getVideoData(VideoPlayer.this.playerId);
            if (videoData == null) {
                return;
            }

            final boolean liveFlag = videoData.getLiveFlag();
            final boolean offlineFlag = videoData.isOfflinePlayback();

            // Offline playback continues without network; online playback without network state
            // drops the error after logging.
            if (!(isNetworkState() || offlineFlag)) {
                return;
            }

            boolean resolved = false;

            final int playbackType = error.type;
            if (playbackType == 1) {

                final Exception exception = error.getRendererException();
                if (Util.isNestedException(exception, com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException.class)) {
                    final com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException e = (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) exception;
                    // The error counts as resolved by a reset if MediaCodecUtil.DecoderQueryException is nested, if secureDecoderRequired is false,
                    // or if the DRM type is 0. getDrm() is reached only when the first two are
                    // false.
                    resolved = Util.isNestedException(e, com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException.class) ||
                               (!e.secureDecoderRequired) || (videoData.getDrm().getType() == 0);
                } else if (Util.isNestedException(exception, com.google.android.exoplayer2.text.SubtitleDecoderException.class)) {
                    // The stored caption language and the merging source are cleared before the
                    // reset so the reset does not reuse them.
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.ccLanguage_", VideoPlayer.this.playerId));
                    setMergingMediaSource(null);
                    resolved = true;

                } else if (Util.isNestedException(exception, com.google.android.exoplayer2.audio.AudioSink.InitializationException.class) ||
                           Util.isNestedException(exception, com.google.android.exoplayer2.audio.AudioSink.ConfigurationException.class) ||
                           Util.isNestedException(exception, com.google.android.exoplayer2.audio.AudioSink.WriteException.class)) {
                    // These errors are only warned about. Returning skips both the reset and the
                    // renderer callback.
                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             exception.getMessage(),
                                                             new PlaybackException("Playback Error", exception),
                                                             -1);
                    return;

                } else if (Util.isNestedException(exception, IllegalStateException.class)) {
                    resolved = true;
                }

            } else if (playbackType == 2) {
                // Type 2 always clears lastPlayerResetTime to -1 and then resets.
                lastPlayerResetTime = -1;
                resolved = true;

            } else if (playbackType != 0) {

                // For other non-zero types, only com.google.android.exoplayer2.source.BehindLiveWindowException on a live stream leads to a reset.
                // Anything else stays unresolved and goes to the renderer callback.
                if (liveFlag && Util.isNestedException(error, com.google.android.exoplayer2.source.BehindLiveWindowException.class)) {

                    AviaLog.e(Util.concatenate("Exception (19): ", error.getMessage(), " for SimpleExoPlayer: ", VideoPlayer.this.playerId,
                                               ", URL: ", Util.getVideoData(VideoPlayer.this.playerId) != null ? Util.getVideoData(VideoPlayer.this.playerId).getContentUri() : ""), error);

                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             "Behind Live Window",
                                                             new PlaybackException("Playback Error", error),
                                                             -1);


                    resolved = true;
                }

            } else {

                if (liveFlag && Util.isNestedException(error, com.google.android.exoplayer2.source.BehindLiveWindowException.class)) {
                    AviaLog.e(Util.concatenate("Exception (19): ", error.getMessage(), " for SimpleExoPlayer: ", VideoPlayer.this.playerId,
                                               ", URL: ", Util.getVideoData(VideoPlayer.this.playerId) != null ? Util.getVideoData(VideoPlayer.this.playerId).getContentUri() : ""), error);
                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             "Behind Live Window",
                                                             new PlaybackException("Playback Error", error),
                                                             -1);
                    resolved = true;

                } else if (Util.isNestedException(error, HttpDataSource.InvalidResponseCodeException.class)) {
                    AviaLog.e(Util.concatenate("Exception (19): ", error.getMessage(), " for SimpleExoPlayer: ", VideoPlayer.this.playerId,
                                               ", URL: ", Util.getVideoData(VideoPlayer.this.playerId) != null ? Util.getVideoData(VideoPlayer.this.playerId).getContentUri() : ""));

                    // Assumes getSourceException() returns the HttpDataSource.InvalidResponseCodeException instance itself and not a wrapper around it.
                    final HttpDataSource.InvalidResponseCodeException invalidResponseException = (HttpDataSource.InvalidResponseCodeException) error.getSourceException();
                    // A reload response code gives a warning and a reset. Any other code is
                    // critical and stops here.
                    if (Util.isReloadResponse(VideoPlayer.this.playerId, invalidResponseException.responseCode)) {
                        PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                                 "Playback Error",
                                                                 "Invalid Response Code",
                                                                 new PlaybackException("Playback Error", error),
                                                                 -1);
                    } else {
                        PlaybackManager.getInstance().setException(VideoPlayer.this.playerId,
                                                                   "Playback Error",
                                                                   "Invalid Response Code",
                                                                   new PlaybackException("Playback Error", error),
                                                                   -1);
                        return;
                    }

                    resolved = true;

                } else if (Util.isNestedException(error, StreamResetException.class)) {

                    AviaLog.e(Util.concatenate("Exception (19): ", error.getMessage(), " for SimpleExoPlayer: ", VideoPlayer.this.playerId,
                                               ", URL: ", Util.getVideoData(VideoPlayer.this.playerId) != null ? Util.getVideoData(VideoPlayer.this.playerId).getContentUri() : ""));

                    PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                             "Playback Error",
                                                             "Stream Reset",
                                                             new PlaybackException("Playback Error", error),
                                                             -1);

                    // The reset happens only when metadata 1000 exists and is below the load
                    // control's minimum buffer. Otherwise, after the warning, there is neither a
                    // reset nor a renderer callback.
                    final Object vol = videoData.getMetadata(1000);
                    if (vol == null || ((Long) vol >= getLoadControl().getMinimumBuffer())) {
                        return;
                    }

                    resolved = true;

                } else {
                    // Any other type-0 error is critical and ends handling without a reset.
                    PlaybackManager.getInstance().setException(VideoPlayer.this.playerId,
                                                               "Playback Error",
                                                               error.getMessage(),
                                                               new PlaybackException("Playback Error", error),
                                                               52);
                    return;
                }
            }

            // A player released while this method ran goes to the renderer callback even when the
            // error was resolved.
            if (!resolved || isPlayerReleased()) {
                invokeOnRenderersError(VideoPlayer.this, error);
            } else {
                resetPlayer();
            }
        }

        /**
         * On a nested MergingMediaSource.IllegalMergeException, clears the closed-caption URI for the current language, drops the
         * merging source, counts an auto reload and re-prepares. True tells the caller to stop.
         * The clearing happens before invokePreparePlayer so the prepare does not rebuild the
         * dropped source.
         */
        private boolean handleUnsupportedMedia(final ExoPlaybackException error) {
            boolean resolved = false;
            if (Util.isNestedException(error, MergingMediaSource.IllegalMergeException.class)) {
                resolved = true;
                PlaybackManager.getInstance().setWarning(VideoPlayer.this.playerId,
                                                         "UnSupported Media",
                                                         error.getMessage(),
                                                         error,
                                                         52);

                VideoPlayer.this.videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), readCurrentClosedCaptionLanguage(), null);
                setMergingMediaSource(null);
                Util.incrementAutoReloadCount(VideoPlayer.this.playerId);
                invokePreparePlayer(VideoPlayer.this);
            }
            return resolved;
        }

        private void clearSurfaceBackground() {
            // A com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView surface must also be a View for this cast. Surfaces of other types are left
            // unchanged.
            if (getSurface() instanceof com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) {
                final com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView surfaceView = (com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) getSurface();
                ((View) surfaceView).setBackgroundColor(Color.TRANSPARENT);
            } else {
                if (!(getSurface() instanceof SurfaceView)) {
                    return;
                }
                final SurfaceView surfaceView = (SurfaceView) getSurface();
                surfaceView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * Acts only on a positive width and height that differ from the stored dimension. Zero or
         * negative sizes are ignored, and the first positive size always counts as a change.
         */
        private void applyVideoSizeChange(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {

            boolean changed = false;
            if ((width > 0) && (height > 0)) {

                if (VideoPlayer.this.videoDimension != null) {

                    changed = (VideoPlayer.this.videoDimension.getHeight() != height) ||
                              (VideoPlayer.this.videoDimension.getWidth() != width);

                } else {
                    changed = true;
                }
            }

            if (changed) {

                // A negative ratio is replaced by width/height. For example, 1920x1080 gives about
                // 1.778.
                final float pixelAspectRatio = pixelWidthHeightRatio < 0 ? (float) ((1.0 * width) / height) : pixelWidthHeightRatio;

                // The constructor takes height before width.
                final VideoDimension dimension = new VideoDimension(height, width, unappliedRotationDegrees, pixelAspectRatio);

                // Metadata 408 is written before the event is sent, so listeners that read it see
                // the new dimension.
                VideoPlayer.this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 408, dimension);

                final UVPEvent event = new UVPEvent(VideoPlayer.this.playerId, UVPEvent.EVENT_RESIZE, UVPEvent.EVENT_SUB_AUTO);
                event.setData(Util.getInternalMethodKeyTag(), () -> passVideoDimension(dimension));

                Util.sendEventNotification(event);

                writeVideoDimension(VideoPlayer.this, dimension);

                AviaLog.d("Video Dimensions: " + dimension.getWidth() + "x" + dimension.getHeight());
            }
        }

        /**
         * Does nothing for content type 2. A positive bitrate is always stored (401 for video, 420
         * for audio). A type-13 event is sent only when the value changes and counter 426 already
         * exists.
         */
        private void updateTimingMetadata(final VideoData videoData, final long audioPlaybackBitrate, final long videoPlaybackBitrate) {

            if (videoData.getContentType() == 2) {
                return;
            }

            boolean updated = false;

            if (videoPlaybackBitrate > 0) {

                if (VideoPlayer.this.previousVideoPlaybackBitrate != videoPlaybackBitrate) {

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 401, videoPlaybackBitrate);
                    VideoPlayer.this.previousVideoPlaybackBitrate = videoPlaybackBitrate;

                    long bitrateRefreshTime = 0L;

                    // The first bitrate change only initialises the counter; later ones are notified
                    if (videoData.getMetadata(426) != null) {
                        bitrateRefreshTime = (Long) videoData.getMetadata(426);
                    } else {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 426, 1L);
                    }

                    // For example, changing 500000 to 800000 with no counter stores 426 = 1 and
                    // sends no event. The next change sends an event and stores 426 = 2.
                    if (bitrateRefreshTime > 0) {

                        final UVPEvent mediaBitrateUpdateEvent = new UVPEvent(VideoPlayer.this.playerId, UVPEvent.EVENT_BITRATE_SWITCH);
                        mediaBitrateUpdateEvent.setData(Util.getInternalMethodKeyTag(), () -> boxLong(videoPlaybackBitrate));

                        Util.sendEventNotification(mediaBitrateUpdateEvent);

                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 426, bitrateRefreshTime + 1);
                        updated = true;
                    }
                } else {

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 401, videoPlaybackBitrate);
                }

            }

            if (audioPlaybackBitrate > 0) {

                // An audio change triggers a notification only when this call has no positive
                // video bitrate. Otherwise the audio value is stored without an event.
                if (VideoPlayer.this.previousAudioPlaybackBitrate != audioPlaybackBitrate) {

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 420, audioPlaybackBitrate);
                    VideoPlayer.this.previousAudioPlaybackBitrate = audioPlaybackBitrate;

                    if (videoPlaybackBitrate <= 0) {

                        long bitrateRefreshTime = 0L;

                        if (videoData.getMetadata(426) != null) {
                            bitrateRefreshTime = (Long) videoData.getMetadata(426);
                        } else {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 426, 1L);
                        }

                        if (bitrateRefreshTime > 0) {

                            if (!updated) {
                                final UVPEvent mediaBitrateUpdateEvent = new UVPEvent(VideoPlayer.this.playerId, UVPEvent.EVENT_BITRATE_SWITCH);
                                mediaBitrateUpdateEvent.setData(Util.getInternalMethodKeyTag(), () -> boxLongCopy(audioPlaybackBitrate));

                                Util.sendEventNotification(mediaBitrateUpdateEvent);
                            }

                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 426, bitrateRefreshTime + 1);
                        }
                    }
                } else {

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 420, audioPlaybackBitrate);
                }
            }
        }

        @Override
        public void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

            // DRM key events after release are ignored.
            if (getPlayer() == null || isPlayerReleased()) {
                return;
            }

            AviaLog.d("DRM Keys Loaded");
        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {
            if ((player != null) && (!playerReleased)) {
                VideoData videoData = Util.getVideoData(playerId);

                if (videoData != null) {
                    // Running total of dropped frames under 403; a missing value counts as 0.
                    // Example: stored 10 and count 3 leave 13.
                    long droppedFrames = (videoData.getMetadata(403) != null ? ((Long)videoData.getMetadata(403)).longValue() : 0L);

                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 403, droppedFrames + count);
                }

                // The current value from player.getPlayWhenReady() is read before the false call so the second
                // call can restore it. Playback is forced off and then put back to what it was.
                if ((player != null) && (!playerReleased)) {
                    boolean currentState = player.getPlayWhenReady();

                    setPlayWhenReady(false, false);
                    setPlayWhenReady(currentState, false);
                }

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + playerId);

                if (chainedEventListener != null) {
                    // The store entry must be a map from category name to listener list; this cast
                    // is unchecked.
                    Map<String, List<com.google.android.exoplayer2.video.VideoRendererEventListener>> chainedListeners = (Map<String, List<com.google.android.exoplayer2.video.VideoRendererEventListener>>)chainedEventListener;

                    if (chainedListeners.get("VIDEO") != null) {
                        final List<com.google.android.exoplayer2.video.VideoRendererEventListener> listeners = chainedListeners.get("VIDEO");

                        if (listeners != null) {
                            // Chained listeners run on a separate custom thread so they don't hold
                            // up this callback.
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<com.google.android.exoplayer2.video.VideoRendererEventListener> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        com.google.android.exoplayer2.video.VideoRendererEventListener listener = listenerIterator.next();

                                        // Each listener is wrapped on its own, so one that throws
                                        // is reported as a warning and the rest still run.
                                        try {
                                            listener.onDroppedFrames(count, elapsedMs);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", "onDroppedFrames: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 53);
                                        }
                                    }

                                    // Removed only after the loop, so the thread stays registered
                                    // while listeners run.
                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + playerId);
                        }
                    }
                }
            }
        }

        @Override
        public void onVideoInputFormatChanged(final Format format) {
            if ((player != null) && (!playerReleased)) {
                VideoData videoData = Util.getVideoData(playerId);

                if (videoData != null) {
                    // The "application" check runs first, so such a format never reaches the audio
                    // or video branches. Its bitrate is taken even when zero or negative.
                    if (format.containerMimeType.startsWith("application")) {
                        playbackBitrate = format.bitrate;
                        updateTimingMetadata(videoData, audioBitrate, playbackBitrate);
                    }
                    else if (Util.isAudioMimeType(format.containerMimeType)) {
                        // A non-positive audio bitrate is ignored, so the last known value stays
                        // in use.
                        if (format.bitrate > 0) {
                            audioBitrate = format.bitrate;
                        }
                    }
                    else if (Util.isVideoMimeType(format.containerMimeType)) {
                        // This is a video format
                        if (format.frameRate > 0) {
                            videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(format.frameRate));
                        }

                        // The video bitrate feeds the timing metadata here but is not stored in
                        // playbackBitrate.
                        if (format.bitrate > 0) {
                            updateTimingMetadata(videoData, audioBitrate, format.bitrate);
                        }

                        AviaLog.d("Loading Bitrate: " + format.bitrate);
                    }
                }

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + playerId);

                if (chainedEventListener != null) {
                    Map<String, List<com.google.android.exoplayer2.video.VideoRendererEventListener>> chainedListeners = (Map<String, List<com.google.android.exoplayer2.video.VideoRendererEventListener>>)chainedEventListener;

                    if (chainedListeners.get("VIDEO") != null) {
                        final List<com.google.android.exoplayer2.video.VideoRendererEventListener> listeners = chainedListeners.get("VIDEO");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<com.google.android.exoplayer2.video.VideoRendererEventListener> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        com.google.android.exoplayer2.video.VideoRendererEventListener listener = listenerIterator.next();

                                        try {
                                            listener.onVideoInputFormatChanged(format);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", "onVideoInputFormatChanged: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 53);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + playerId);
                        }
                    }
                }

                AviaLog.d("Video Input Format Change: " + Util.mapTrackFormat(playerId, format));
            }
        }

        /**
         * Unlike most callbacks here, this one sends its event without checking player or
         * isReleased.
         */
        
        public void onReadingStarted(final int windowIndex, final MediaSource.MediaPeriodId mediaPeriodId) {
            // Notify listeners; the event data is built lazily
            UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_PLAYER, UVPEvent.EVENT_SUB_PERIOD);
            // getReadAction runs only when the data is read, not when the event is sent.
            uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> getReadAction());

            Util.sendEventNotification(uvpEvent);
        }

        @Override
        public void onLoadCompleted(final int windowIndex, final MediaSource.MediaPeriodId mediaPeriodId, final com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo, final com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {
            if ((player != null) && (!playerReleased)) {
                VideoData videoData = Util.getVideoData(playerId);

                if (videoData != null) {
                    if (mediaLoadData.trackFormat != null) {
                        switch(mediaLoadData.trackType) {
                            case C.TRACK_TYPE_VIDEO:
                                // This is a video format
                                if (mediaLoadData.trackFormat.frameRate > 0) {
                                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(mediaLoadData.trackFormat.frameRate));
                                }

                                if (mediaLoadData.trackFormat.bitrate > 0) {
                                    updateTimingMetadata(videoData, audioBitrate, mediaLoadData.trackFormat.bitrate);
                                }

                                if ((loadEventInfo.dataSpec != null) && (loadEventInfo.dataSpec.uri != null)) {
                                    // Recorded only for video loads, as a shortened URL under
                                    // "AVIA.lastLoadedUrl_<id>".
                                    ObjectStore.getInstance().put("AVIA.lastLoadedUrl_" + playerId, Util.getShortUrl(loadEventInfo.dataSpec.uri.toString()));
                                }

                                AviaLog.d("Loading Bitrate: " + mediaLoadData.trackFormat.bitrate);
                                break;
                            case C.TRACK_TYPE_AUDIO:
                                if (mediaLoadData.trackFormat.bitrate > 0) {
                                    audioBitrate = mediaLoadData.trackFormat.bitrate;
                                }
                                break;
                            case C.TRACK_TYPE_DEFAULT:
                                // Case 0 sets playbackBitrate only for video or "application" MIME
                                // types. Case 2 updates the timing from the video bitrate but
                                // leaves playbackBitrate unchanged.
                                if (Util.isVideoMimeType(mediaLoadData.trackFormat.containerMimeType) || (mediaLoadData.trackFormat.containerMimeType.startsWith("application"))) {
                                    playbackBitrate = mediaLoadData.trackFormat.bitrate;
                                    updateTimingMetadata(videoData, audioBitrate, playbackBitrate);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Stays false for other content types, which skips the segment and byte
                    // counters below.
                    boolean isValid = false;

                    // Only content types 0 and 1 touch the rendition manifest and count load
                    // metrics.
                    if ((videoData.getContentType() == 1) || (videoData.getContentType() == 0)) {
                        Object renditionManifest = ObjectStore.getInstance().get("AVIA.renditionManifest_" + playerId);

                        if (renditionManifest != null) {
                            List<Playlist> playlists  = (List<Playlist>)renditionManifest;
                            Iterator<Playlist> listenerIterator = playlists.iterator();

                            while (listenerIterator.hasNext()) {
                                Playlist list = listenerIterator.next();

                                // Prefix match: one completed load clears the blacklist flag on
                                // every playlist whose URL starts the loaded URL, so playlists
                                // that share a base URL are all cleared at once.
                                if (loadEventInfo.uri.toString().startsWith(list.getUrl())) {
                                    list.setBlacklisted(false);
                                }
                            }
                        }

                        isValid = true;
                    }

                    // Only loads with type 1, for content types 0 or 1, count as segments.
                    // Example: with 416 at 4 and 417 at 2000000, a load with e of 500000 leaves 5
                    // and 2500000.
                    if ((mediaLoadData.dataType == DATA_TYPE_MEDIA) && (isValid)) {
                        // Track metrics ...
                        long segmentsLoaded = (videoData.getMetadata(416) != null ? ((Long)videoData.getMetadata(416)).longValue() : 0L);

                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 416, segmentsLoaded + 1L);

                        long bytesLoaded = (videoData.getMetadata(417) != null ? ((Long)videoData.getMetadata(417)).longValue() : 0L);

                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 417, bytesLoaded + loadEventInfo.loadDurationMs);
                    }

                    // Overwritten on every completed load, whatever the content type or load type,
                    // as long as videoData exists.
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 610, loadEventInfo.bytesLoaded);
                }

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + playerId);

                if (chainedEventListener != null) {
                    Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>> chainedListeners = (Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>>)chainedEventListener;

                    if (chainedListeners.get("MEDIA") != null) {
                        final List<com.google.android.exoplayer2.source.MediaSourceEventListener> listeners = chainedListeners.get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<com.google.android.exoplayer2.source.MediaSourceEventListener> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        com.google.android.exoplayer2.source.MediaSourceEventListener listener = listenerIterator.next();

                                        try {
                                            listener.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", "onLoadCompleted: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + playerId);
                        }
                    }
                }

                if ((loadEventInfo.dataSpec != null) && (loadEventInfo.dataSpec.uri != null)) {
                    AviaLog.d("Load Completed: " + loadEventInfo.dataSpec.uri);
                }
            }
        }

        
        public void onMediaPeriodCreated(final int windowIndex, final MediaSource.MediaPeriodId mediaPeriodId) {
            // Notify listeners; the event data is built lazily
            UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_PLAYER, UVPEvent.EVENT_SUB_PERIOD);
            // getCreateAction runs only when the data is read, not when the event is sent.
            uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> getCreateAction());

            Util.sendEventNotification(uvpEvent);
        }

        @Override
        public void onRenderedFirstFrame() {
            if ((player != null) && (!playerReleased)) {
                // This should always mean that playback has started
                ObjectStore.getInstance().put("AVIA.playbackStartTime_" + playerId, System.currentTimeMillis());
                // Clear background header if applicable
                clearSurfaceBackground();
                loading = false;
                // The seek-complete event is sent before the flag is cleared.
                if (seeking) {
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_SEEK_AUTO_PLAY));
                    VideoPlayer.setSeeking(VideoPlayer.this, false);
                }

                // One timestamp feeds 409, 418 and renderStart so all three agree.
                long startTime = System.currentTimeMillis();
                VideoData videoData = Util.getVideoData(playerId);

                if (videoData != null) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 409, startTime - initTime);

                    // 418 is written only once, so later first-frame callbacks keep the first
                    // value. 409 is overwritten each time. Example: initTime 1000 and startTime
                    // 3500 give 409 = 2500.
                    if ((videoData.getMetadata(418) == null)) {
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 418, startTime - PlaybackManager.getInstance().getStartTime(playerId));
                    }
                }

                renderStart = startTime;

                AviaLog.d("First Frame Rendered");

                // Everything in this block runs once per player; the flag is set only after the
                // caption and timeline events go out.
                if (!firstFrameEventSent) {
                    if (buffering) {
                        // Buffering ends once the first frame is rendered
                        Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));

                        // Reset any possible interruption ...
                        buffering = false;
                        loading = false;

                        if (videoData != null) {
                            // -1 marks a buffering start that was never recorded; in that case no
                            // 423 value is written.
                            if (bufferingStartTime > -1L) {
                                // Capture buffering time here just for the first buffer ...
                                videoData.setMetadata(Util.getInternalMethodKeyTag(), 423, System.currentTimeMillis() - bufferingStartTime);
                            }
                        }
                    }

                    UVPEvent closedCaptionEvent = new UVPEvent(playerId, UVPEvent.EVENT_CLOSED_CAPTION, UVPEvent.EVENT_SUB_CHECK);
                    Set closedCaptions = new HashSet<>();

                    // A track whose format fails is warned about and skipped, so the set can be
                    // partial. The HashSet drops duplicate formats.
                    for (int i = 0; i < UVPAPI.getInstance().getClosedCaptionTrackCount(playerId); i++) {
                        try {
                            closedCaptions.add(UVPAPI.getInstance().getClosedCaptionTrackFormat(playerId, i));
                        }
                        catch (UVPAPIException error) {
                            PlaybackManager.getInstance().setWarning(playerId, "Closed Caption Error", error.getMessage(), new PlaybackException("Closed Caption Error", error), 53);
                        }
                    }

                    // Wrapped as unmodifiable so receivers cannot change the shared set.
                    closedCaptionEvent.setDataSet(Collections.unmodifiableSet(closedCaptions));
                    Util.sendEventNotification(closedCaptionEvent);

                    UVPEvent timelineEvent = new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_FIRST_FRAME);

                    // getPlayerTime runs only when the data is read.
                    timelineEvent.setData(Util.getInternalMethodKeyTag(), () -> getPlayerTime());

                    Util.sendEventNotification(timelineEvent);

                    firstFrameEventSent = true;

                    // The flag is set before the thread starts, so it stays true even if the
                    // preload fails.
                    if (!thumbnailsCached) {
                        VideoPlayer.setThumbnailsCached(VideoPlayer.this, true);
                        PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {

                            @Override
                            public void run() {
                                preloadSeekThumbnails();
                            }
                        }, 1, false, "AVIA." + "thumbnailCache" + "_" + playerId);
                    }
                }

                // This key has no player id suffix, so one override applies to every player. When
                // present it must be a String[].
                Object quirkAudioValue = ObjectStore.getInstance().get("AVIA.limitPremiumAudio");
                String[] audioQuirksValue = (quirkAudioValue != null ? (String[])quirkAudioValue : Constants.AUDIO_CODEC_PRIORITY);

                // Runs on every call to this callback, not only for the first frame.
                Quirks.selectAudioAndCaptionTracks(playerId, audioQuirksValue);
            }
        }

        @Override
        public void onLoadCanceled(final int windowIndex, final MediaSource.MediaPeriodId mediaPeriodId, final com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo, final com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {
            if ((player != null) && (!playerReleased)) {
                // The null check lets a cancel with no load info still reach chained listeners.
                if (loadEventInfo != null) {
                    if ((loadEventInfo.dataSpec != null) && (loadEventInfo.dataSpec.uri != null)) {
                        // Drop the cancelled transfer from the bandwidth records
                        bandwidthMeter.onTransferCancelled(loadEventInfo.dataSpec.uri.toString());
                    }
                }

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + playerId);

                if (chainedEventListener != null) {
                    Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>> chainedListeners = (Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>>)chainedEventListener;

                    if (chainedListeners.get("MEDIA") != null) {
                        final List<com.google.android.exoplayer2.source.MediaSourceEventListener> listeners = chainedListeners.get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<com.google.android.exoplayer2.source.MediaSourceEventListener> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        com.google.android.exoplayer2.source.MediaSourceEventListener listener = listenerIterator.next();

                                        try {
                                            listener.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", "onLoadCanceled: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + playerId);
                        }
                    }
                }

                AviaLog.d("Load Cancelled");
            }
        }

        @Override
        public void onDownstreamFormatChanged(final int windowIndex, final MediaSource.MediaPeriodId mediaPeriodId, final com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {
            if ((player != null) && (!playerReleased)) {
                // Set scaling mode
                VideoPlayer.invokeSetScalingMode(VideoPlayer.this);

                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + playerId);

                if (chainedEventListener != null) {
                    Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>> chainedListeners = (Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>>)chainedEventListener;

                    if (chainedListeners.get("MEDIA") != null) {
                        final List<com.google.android.exoplayer2.source.MediaSourceEventListener> listeners = chainedListeners.get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<com.google.android.exoplayer2.source.MediaSourceEventListener> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        com.google.android.exoplayer2.source.MediaSourceEventListener listener = listenerIterator.next();

                                        try {
                                            listener.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", "onDownstreamFormatChanged: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + playerId);
                        }
                    }
                }

                AviaLog.d("Downstream Format Change: " + Util.mapTrackFormat(playerId, mediaLoadData.trackFormat));
            }
        }

        @Override
        public void onUpstreamDiscarded(final int windowIndex, final MediaSource.MediaPeriodId mediaPeriodId, final com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {
            if ((player != null) && (!playerReleased)) {
                final Object chainedEventListener = ObjectStore.getInstance().get("AVIA.chainedEventListener_" + playerId);

                if (chainedEventListener != null) {
                    Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>> chainedListeners = (Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>>)chainedEventListener;

                    if (chainedListeners.get("MEDIA") != null) {
                        final List<com.google.android.exoplayer2.source.MediaSourceEventListener> listeners = chainedListeners.get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {

                                @Override
                                public void run() {
                                    Iterator<com.google.android.exoplayer2.source.MediaSourceEventListener> listenerIterator = listeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        com.google.android.exoplayer2.source.MediaSourceEventListener listener = listenerIterator.next();

                                        try {
                                            listener.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
                                        }
                                        catch (Exception error) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", "onUpstreamDiscarded: " + error.getMessage(), new PlaybackException(error.getMessage(), error), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, "AVIA." + "chainedListener" + "_" + playerId);
                        }
                    }
                }

                AviaLog.d("Upstream Discarded");
            }
        }

        @Override
        public void onCues(List<com.google.android.exoplayer2.text.Cue> cues)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Captions are only emitted when the captions-available flag is set and either a
                // caption language is stored for this player or forced subtitles are on. Otherwise
                // the cues are dropped without an event.
                if (VideoPlayer.this.readCaptionsAvailableFlag() &&
                        (ObjectStore.getInstance().get(
                                Util.concatenate("AVIA.ccLanguage_", VideoPlayer.this.getPlayerId())) != null ||
                                VideoPlayer.this.isUseForcedSubtitles()))
                {

                    // Concatenate the texts of all cues into a single cue
                    if (cues != null && cues.size() >= 1)
                    {
                        // Merging always leaves at most one cue. For a non-empty input it leaves
                        // exactly one, whose text is never null because toString().trim() cannot
                        // return null.
                        List<com.google.android.exoplayer2.text.Cue> tempCues = new ArrayList<>();

                        StringBuilder buildCues = new StringBuilder();

                        // Only the first cue's remaining constructor fields are kept on the merged
                        // cue. The other fields of later cues are discarded and only their text
                        // survives.
                        com.google.android.exoplayer2.text.Cue firstCue = null;
                        for (com.google.android.exoplayer2.text.Cue cue : cues)
                        {
                            if (firstCue == null)
                            {
                                firstCue = cue;
                            }
                            // The separator goes only between pieces. If the builder is still
                            // empty, for example because the first cue's text was empty, no line
                            // break is added.
                            if (buildCues.length() > 0)
                            {
                                buildCues.append("\r\n");
                            }
                            buildCues.append(cue.text);
                        }

                        if (firstCue != null)
                        {
                            // trim() strips the joined line breaks at either end. For example,
                            // cues "Hello" and "World" become the single text "Hello\r\nWorld".
                            String anotherCue = buildCues.toString().trim();
                            tempCues.add(new com.google.android.exoplayer2.text.Cue(
                                    anotherCue,
                                    firstCue.textAlignment,
                                    firstCue.line,
                                    firstCue.lineType,
                                    firstCue.lineAnchor,
                                    firstCue.position,
                                    firstCue.positionAnchor,
                                    firstCue.size,
                                    firstCue.windowColorSet,
                                    firstCue.windowColor));
                        }

                        // Replacing the parameter means the alignment pass below sees the merged
                        // list, not the original cues.
                        cues = tempCues;
                    }

                    // Place cues without an alignment in the center
                    List<com.google.android.exoplayer2.text.Cue> tempCues = new ArrayList<>();
                    // A cue is dropped here only when both its text and its alignment field are
                    // null. After the merge above, the text is never null, so this loop can only
                    // recentre the merged cue.
                    for (com.google.android.exoplayer2.text.Cue o : cues)
                    {
                        if (o.textAlignment == null)
                        {
                            if (o.text != null)
                            {
                                tempCues.add(new com.google.android.exoplayer2.text.Cue(
                                        o.text,
                                        Layout.Alignment.ALIGN_CENTER,
                                        o.line,
                                        o.lineType,
                                        o.lineAnchor,
                                        o.position,
                                        o.positionAnchor,
                                        o.size,
                                        o.windowColorSet,
                                        o.windowColor));
                            }
                        }
                        else
                        {
                            tempCues.add(o);
                        }
                    }

                    cues = tempCues;

                    // An empty incoming list still reaches this point and produces an event with
                    // an empty cue list.
                    final ClosedCaptionCue cc = new ClosedCaptionCue(cues);
                    UVPEvent closedCaptions = new UVPEvent(VideoPlayer.this.getPlayerId(),
                            UVPEvent.EVENT_CLOSED_CAPTION, UVPEvent.EVENT_SUB_DATA);
                    // The payload is a lambda, so the cue wrapper is only handed over when the
                    // receiver invokes it. It captures the final cc built above.
                    closedCaptions.setData(Util.getInternalMethodKeyTag(), () -> passClosedCaptionCue(cc));

                    Util.sendEventNotification(closedCaptions);
                }
            }
        }


        @Override
        public void onVideoEnabled(final DecoderCounters counters)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Forward video events to the chained listeners
                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                // Chained listeners are stored per player as a map keyed by "VIDEO" and "AUDIO".
                // With no map stored, nothing is forwarded.
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("VIDEO") != null)
                    {
                        final List a = (List) listMap.get("VIDEO");
                        if (a != null)
                        {
                            // Listeners run on a separate custom thread so that a slow listener
                            // does not block this callback. The thread name is the same for every
                            // chained-listener dispatch of this player.
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                com.google.android.exoplayer2.video.VideoRendererEventListener o = (com.google.android.exoplayer2.video.VideoRendererEventListener) i.next();

                                                // Each listener is called inside its own try block.
                                                // A failing listener is reported as warning 53 and
                                                // the remaining listeners still run.
                                                try
                                                {
                                                    o.onVideoEnabled(counters);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onVideoEnabled: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            // The runnable unregisters its own thread after all
                                            // listeners have run. This is also reached when some
                                            // listeners threw, since their exceptions are caught
                                            // inside the loop.
                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }

                // The log is written after the thread is scheduled, so it can appear before the
                // listeners have run.
                AviaLog.d("Video Enabled");
            }
        }

        @Override
        public void onMetadata(final com.google.android.exoplayer2.metadata.Metadata metadata) {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                if (metadata == null)
                    return;

                boolean doId3 = false;
                Object o = ObjectStore.getInstance().
                        get(Util.concatenate("AVIA.id3Enable_", VideoPlayer.this.getPlayerId()));
                if (o != null)
                {
                    // The stored id3Enable value must be a Boolean. Any other type fails this
                    // cast. With no entry, every frame type except TXXX is ignored.
                    doId3 = (boolean) o;
                }

                // Each metadata entry produces at most one event. Entries of unmatched types, or
                // entries gated off by doId3, still advance the index so the loop always ends.
                int count = 0;
                while (count < metadata.length()) {
                    final com.google.android.exoplayer2.metadata.Metadata.Entry id3 = metadata.get(count);
                    UVPEvent event = null;

                    // APIC, GEOB and the remaining types below are emitted only when doId3 is
                    // true. Each one counts the frame, records its tag prefix in the last-id
                    // entry, and wraps the frame in an ID3Metadata with its own type code.
                    if (id3 instanceof com.google.android.exoplayer2.metadata.id3.ApicFrame)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), UVPEvent.EVENT_ID3);

                            final com.google.android.exoplayer2.metadata.id3.ApicFrame apic = (com.google.android.exoplayer2.metadata.id3.ApicFrame) id3;

                            // The last-id entry is overwritten by every emitted frame, so after
                            // the loop it reflects the last emitted frame of this batch.
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[APIC]...", Util.getRight(apic.mimeType, 10)));

                            // The first constructor argument is the metadata type code that
                            // receivers use to tell frame kinds apart. Each branch passes a
                            // different code.
                            final ID3Metadata meta = new ID3Metadata(4,
                                    new ID3Metadata.ApicMetadata(apic.mimeType, apic.description, apic.pictureType, apic.pictureData));
                            event.setData(Util.getInternalMethodKeyTag(), () -> returnId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof com.google.android.exoplayer2.metadata.id3.GeobFrame)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), UVPEvent.EVENT_ID3);
                            final com.google.android.exoplayer2.metadata.id3.GeobFrame geob = (com.google.android.exoplayer2.metadata.id3.GeobFrame) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[GEOB]...", Util.getRight(geob.filename, 10)));

                            final ID3Metadata meta = new ID3Metadata(3,
                                    new ID3Metadata.GeobMetadata(geob.mimeType, geob.description, geob.filename, geob.data));
                            event.setData(Util.getInternalMethodKeyTag(), () -> keepId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof com.google.android.exoplayer2.metadata.id3.TextInformationFrame)
                    {
                        // Always grab the TXXX tag
                        Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                        event = new UVPEvent(VideoPlayer.this.getPlayerId(), UVPEvent.EVENT_ID3);

                        final com.google.android.exoplayer2.metadata.id3.TextInformationFrame txxx = (com.google.android.exoplayer2.metadata.id3.TextInformationFrame) id3;

                        ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                Util.concatenate("[TXXX]...", Util.getRight(txxx.value, 10)));

                        final ID3Metadata meta = new ID3Metadata(1,
                                new ID3Metadata.TxxxMetadata(txxx.description, txxx.value));
                        event.setData(Util.getInternalMethodKeyTag(), () -> selectId3Metadata(meta));
                    }
                    else if (id3 instanceof com.google.android.exoplayer2.metadata.id3.PrivFrame)
                    {
                        if (doId3)
                        {
                            final com.google.android.exoplayer2.metadata.id3.PrivFrame priv = (com.google.android.exoplayer2.metadata.id3.PrivFrame) id3;

                            Object owners = ObjectStore.getInstance().get(
                                    Util.concatenate("AVIA.id3PrivOwners_", VideoPlayer.this.getPlayerId()));

                            // PRIV frames need both doId3 and an owner match against the stored
                            // owner list. The ID3 count is only incremented after that match,
                            // unlike the other types, which count as soon as they are gated in.
                            if (Util.containsPartial(owners, priv.owner))
                            {
                                Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                        Util.concatenate("[PRIV]...", Util.getRight(priv.owner, 10)));

                                event = new UVPEvent(VideoPlayer.this.getPlayerId(), UVPEvent.EVENT_ID3);
                                final ID3Metadata meta = new ID3Metadata(2,
                                        new ID3Metadata.PrivMetadata(priv.owner, priv.privateData));
                                event.setData(Util.getInternalMethodKeyTag(), () -> copyId3Metadata(meta));
                            }
                        }
                    }
                    else if (id3 instanceof com.google.android.exoplayer2.metadata.id3.ChapterFrame)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), UVPEvent.EVENT_ID3);
                            final com.google.android.exoplayer2.metadata.id3.ChapterFrame chap = (com.google.android.exoplayer2.metadata.id3.ChapterFrame) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[CHAP]...", Util.getRight(chap.chapterId, 10)));

                            // The sub-frame list is built from indices 0 to getSubFrameCount()-1, and getSubFrameCount() is also
                            // passed to the metadata, so the count passed and the list size always
                            // agree.
                            List<ID3Metadata.Id3Frame> subs = new ArrayList<>();
                            for (int i = 0; i < chap.getSubFrameCount(); i++) {
                                subs.add(new ID3Metadata.Id3Frame(chap.getSubFrame(i).id));
                            }

                            final ID3Metadata meta = new ID3Metadata(5,
                                    new ID3Metadata.ChapterMetadata(chap.chapterId, chap.startTimeMs,
                                            chap.startOffset,
                                            chap.endTimeMs, chap.endOffset, chap.getSubFrameCount(), subs));
                            event.setData(Util.getInternalMethodKeyTag(), () -> passId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof com.google.android.exoplayer2.metadata.id3.ChapterTocFrame)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), UVPEvent.EVENT_ID3);

                            final com.google.android.exoplayer2.metadata.id3.ChapterTocFrame toc = (com.google.android.exoplayer2.metadata.id3.ChapterTocFrame) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[CTOC]...", Util.getRight(toc.elementId, 10)));

                            // Same sub-frame collection as for CHAP. The count argument equals the
                            // size of the list built here.
                            List<ID3Metadata.Id3Frame> subs = new ArrayList<>();
                            for (int i = 0; i < toc.getSubFrameCount(); i++) {
                                subs.add(new ID3Metadata.Id3Frame(toc.getSubFrame(i).id));
                            }

                            final ID3Metadata meta = new ID3Metadata(6,
                                    new ID3Metadata.ChapterTocMetadata(toc.elementId, toc.isRoot, toc.isOrdered, toc.children, toc.getSubFrameCount(), subs));
                            event.setData(Util.getInternalMethodKeyTag(), () -> forwardId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof com.google.android.exoplayer2.metadata.id3.CommentFrame)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), UVPEvent.EVENT_ID3);

                            final com.google.android.exoplayer2.metadata.id3.CommentFrame comm = (com.google.android.exoplayer2.metadata.id3.CommentFrame) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[COMM]...", Util.getRight(comm.text, 10)));

                            final ID3Metadata meta = new ID3Metadata(7,
                                    new ID3Metadata.CommentMetadata(comm.description, comm.language, comm.text));
                            event.setData(Util.getInternalMethodKeyTag(), () -> echoId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof com.google.android.exoplayer2.metadata.id3.UrlLinkFrame)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), UVPEvent.EVENT_ID3);

                            final com.google.android.exoplayer2.metadata.id3.UrlLinkFrame url = (com.google.android.exoplayer2.metadata.id3.UrlLinkFrame) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[URLL]...", Util.getRight(url.description, 10)));

                            final ID3Metadata meta = new ID3Metadata(8,
                                    new ID3Metadata.UrlLinkMetadata(url.description, url.url));
                            event.setData(Util.getInternalMethodKeyTag(), () -> identityId3Metadata(meta));
                        }
                    }

                    // Event stays null for skipped frames. Only a frame that built an event sends
                    // a notification.
                    if (event != null)
                    {
                        Util.sendEventNotification(event);
                    }

                    count++;
                }
            }
        }

        @Override
        public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioAttributes) {

        }

        /**
         * Records the audio session id and forwards it to the chained audio listeners.
         */
        @Override
        public void onAudioSessionIdChanged(final int sessionId)
        {
            // This is where the internal AudioSessionId is obtained
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Always store the internal setting
                ObjectStore.getInstance().put(Util.concatenate("AVIA.audioSessionId_", VideoPlayer.this.getPlayerId()), sessionId);

                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("AUDIO") != null)
                    {
                        final List a = (List) listMap.get("AUDIO");
                        if (a != null)
                        {
                            // Non-blocking chained event listeners
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                AudioRendererEventListener listener = (AudioRendererEventListener) i.next();

                                                try
                                                {
                                                    // The session id captured here is the value this
                                                    // callback received, not the one read back from the
                                                    // store.
                                                    if (listener instanceof com.google.android.exoplayer2.audio.AudioListener) ((com.google.android.exoplayer2.audio.AudioListener) listener).onAudioSessionIdChanged(sessionId);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onAudioSessionId: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }
            }
        }


        /**
         * Handles a video size change: updates this player, then forwards the new size to the
         * chained video listeners.
         */
        @Override
        public void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelRatio)
        {
            // The track-selected flag is reset before the player check, so it is cleared even when
            // the player is null or already released.
            VideoPlayer.setTrackSelected(VideoPlayer.this, false);

            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // This player's own size handling runs synchronously, before any chained listener
                // is scheduled, so it always completes first.
                applyVideoSizeChange(width, height, unappliedRotationDegrees, pixelRatio);

                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("VIDEO") != null)
                    {
                        final List a = (List) listMap.get("VIDEO");
                        if (a != null)
                        {
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                com.google.android.exoplayer2.video.VideoRendererEventListener o = (com.google.android.exoplayer2.video.VideoRendererEventListener) i.next();

                                                try
                                                {
                                                    // All four size values are final captures of this
                                                    // call, so a later size change cannot alter what an
                                                    // already scheduled dispatch passes on.
                                                    o.onVideoSizeChanged(new com.google.android.exoplayer2.video.VideoSize(width, height, unappliedRotationDegrees, pixelRatio));
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onVideoSizeChanged: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }
            }
        }

        /**
         * Forwards the audio buffer values to the chained audio listeners. Nothing is logged
         * locally.
         */
        @Override
        public void onAudioUnderrun(final int audioTrackBufferSize, final long audioTrackBufferSizeMs,
                       final long elapsedSinceLastFeedMs)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Forward audio events to the chained listeners
                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("AUDIO") != null)
                    {
                        final List a = (List) listMap.get("AUDIO");
                        if (a != null)
                        {
                            // Non-blocking chained event listeners
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                AudioRendererEventListener listener = (AudioRendererEventListener) i.next();

                                                try
                                                {
                                                    // Arguments are passed through in the order they
                                                    // were received: buffer size, buffer size in ms,
                                                    // then ms since the last feed.
                                                    listener.onAudioUnderrun(audioTrackBufferSize, audioTrackBufferSizeMs, elapsedSinceLastFeedMs);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onAudioTrackUnderrun: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }
            }
        }

        /**
         * Only logs the new parameters. Nothing is stored or forwarded.
         */
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                AviaLog.d("Playback Parameter Change: Pitch=" + playbackParameters.pitch +
                        ", Speed=" + playbackParameters.speed);
            }
        }


        /**
         * Mirrors V for the opposite video callback: same listener list, same per-listener warning
         * on failure, then a log line.
         */
        @Override
        public void onVideoDisabled(final DecoderCounters counters)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Forward video events to the chained listeners
                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("VIDEO") != null)
                    {
                        final List a = (List) listMap.get("VIDEO");
                        if (a != null)
                        {
                            // Non-blocking chained event listeners
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                com.google.android.exoplayer2.video.VideoRendererEventListener o = (com.google.android.exoplayer2.video.VideoRendererEventListener) i.next();

                                                try
                                                {
                                                    o.onVideoDisabled(counters);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onVideoDisabled: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }

                AviaLog.d("Video Disabled");
            }
        }

        /**
         * Only logs. The loading flag is not stored.
         */
        @Override
        public void onLoadingChanged(boolean loading)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                AviaLog.d("Loading Changed: " + loading);
            }
        }

        /**
         * Forwards the counters to the chained audio listeners, reports a warning per failing
         * listener, and then logs locally.
         */
        @Override
        public void onAudioDisabled(final DecoderCounters counters)
        {
           if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Forward audio events to the chained listeners
                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("AUDIO") != null)
                    {
                        final List a = (List) listMap.get("AUDIO");
                        if (a != null)
                        {
                            // Non-blocking chained event listeners
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                AudioRendererEventListener listener = (AudioRendererEventListener) i.next();

                                                try
                                                {
                                                    listener.onAudioDisabled(counters);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onAudioDisabled: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }

                // As in the video callbacks, this log can appear before the chained listeners have
                // run.
                AviaLog.d("Audio Disabled");
            }
        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo,
                       com.google.android.exoplayer2.source.MediaLoadData mediaLoadData){
            if (player != null && !playerReleased) {
                if (mediaLoadData.dataType == DATA_TYPE_MEDIA) {
                    // The first load of type 1 data after a seek ends the seeking state and sets
                    // the same post-seek bitrate adjustment value, 4, that position
                    // discontinuities use.
                    if (seeking) {
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        VideoPlayer.setSeeking(VideoPlayer.this, false);
                    }
                    if (mediaLoadData.trackFormat != null) {
                        VideoData videoData = Util.getVideoData(playerId);
                        if (videoData != null) {
                            Format trackFormat = mediaLoadData.trackFormat;
                            if (trackFormat != null) {
                                int trackType = mediaLoadData.trackType;
                                // Type 2 loads report frame rate and bitrate metadata. Type 1
                                // loads only cache their bitrate in audioBitrate, so a later type
                                // 2 load sends the most recent one to updateTimingMetadata.
                                // Non-positive values are ignored and keep the previous ones.
                                if (trackType == C.TRACK_TYPE_VIDEO) {
                                    if (trackFormat.frameRate > 0.0F) {
                                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(mediaLoadData.trackFormat.frameRate));
                                    }
                                    if (mediaLoadData.trackFormat.bitrate > 0) {
                                        updateTimingMetadata(videoData, audioBitrate, mediaLoadData.trackFormat.bitrate);
                                    }
                                    DataSpec dataSpec = loadEventInfo.dataSpec;
                                    if (dataSpec != null && dataSpec.uri != null) {
                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.lastLoadedUrl_", playerId), Util.getShortUrl(loadEventInfo.dataSpec.uri.toString()));
                                    }
                                    AviaLog.d(Util.concatenate("Loading Bitrate: ", Integer.valueOf(mediaLoadData.trackFormat.bitrate)));
                                }
                                else if (trackType == C.TRACK_TYPE_AUDIO) {
                                    int bitrate = trackFormat.bitrate;
                                    if (bitrate > 0) {
                                        audioBitrate = bitrate;
                                    }
                                }
                            }
                        }
                    }
                }
                //pass on to chained listener
                Object chainedListenerObj= ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", playerId));
                // Chained listeners run on a separate custom thread so they do not block this
                // callback. Each listener's exception becomes a warning, so one failing listener
                // does not stop the rest.
                if(chainedListenerObj != null){
                    final Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>> chainedListeners= (Map<String, List<com.google.android.exoplayer2.source.MediaSourceEventListener>>)chainedListenerObj;
                    if(chainedListeners.get("MEDIA")!=null){
                        final List<com.google.android.exoplayer2.source.MediaSourceEventListener> listeners= chainedListeners.get("MEDIA");
                        if(listeners!=null){
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                                @Override
                                public void run() {
                                    for (com.google.android.exoplayer2.source.MediaSourceEventListener listener : listeners) {
                                        try {
                                            listener.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
                                        } catch (Exception e) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", Util.concatenate("onLoadStarted: ", e
                                                    .getMessage()), new PlaybackException(e.getMessage(), e), 52);
                                        }
                                    }
                                    // The thread unregisters itself once every listener has been
                                    // called.
                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", playerId));
                        }
                    }
                }
            }
        }

        @Override
        public void onAudioEnabled (DecoderCounters decoderCounters){
            if(player!= null && !playerReleased){
                Object chainedListenerObj= ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", playerId));
                if(chainedListenerObj != null){
                    final Map<String, List<AudioRendererEventListener>> chainedListeners= (Map<String, List<AudioRendererEventListener>>)chainedListenerObj;
                    if(chainedListeners.get("AUDIO")!=null){
                        final List<AudioRendererEventListener> listeners= chainedListeners.get("AUDIO");
                        if(listeners!=null){
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                                @Override
                                public void run() {
                                    for (AudioRendererEventListener listener : listeners) {
                                        try {
                                            listener.onAudioEnabled(decoderCounters);
                                        } catch (Exception e) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", Util.concatenate("onAudioEnabled: ", e
                                                    .getMessage()), new PlaybackException(e.getMessage(), e), 53);
                                        }
                                    }
                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", playerId));
                        }
                    }
                }


                // The log runs only while a live, unreleased player exists, after the chained
                // listeners have been scheduled.
                AviaLog.d("Audio Enabled");}}

        @Override
        public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, MediaFormat mediaFormat) {}

        @Override
        public void onAudioInputFormatChanged (final Format format){
            if(player!= null && !playerReleased){
                Object chainedListenerObj= ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", playerId));
                if(chainedListenerObj != null){
                    final Map<String, List<AudioRendererEventListener>> chainedListeners= (Map<String, List<AudioRendererEventListener>>)chainedListenerObj;
                    if(chainedListeners.get("AUDIO")!=null){
                        final List<AudioRendererEventListener> listeners= chainedListeners.get("AUDIO");
                        if(listeners!=null){
                            PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                                @Override
                                public void run() {
                                    for (AudioRendererEventListener listener : listeners) {
                                        try {
                                            listener.onAudioInputFormatChanged(format);
                                        } catch (Exception e) {
                                            PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", Util.concatenate("onAudioInputFormatChanged: ", e
                                                    .getMessage()), new PlaybackException(e.getMessage(), e), 53);
                                        }
                                    }
                                    PlaybackManager.getInstance().removeCustomThread(playerId, this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", playerId));
                        }
                    }
                }

                AviaLog.d("Audio Input Format Change: " + Util.mapTrackFormat(playerId, format));
            }
        }

        @Override
        public void onVideoDecoderInitialized (final String decoderName,
                       final long initializedTimestampMs, final long initializationDurationMs){
            // The decoder name is stored even when the player is null or released, because this
            // method has no player check.
            ObjectStore.getInstance().put(Util.concatenate("AVIA.videoDecoder_", playerId), decoderName);

            //pass on to chained listener
            Object chainedListenerObj= ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", playerId));
            if(chainedListenerObj != null){
                final Map<String, List<com.google.android.exoplayer2.video.VideoRendererEventListener>> chainedListeners= (Map<String, List<com.google.android.exoplayer2.video.VideoRendererEventListener>>)chainedListenerObj;
                if(chainedListeners.get("VIDEO")!=null){
                    final List<com.google.android.exoplayer2.video.VideoRendererEventListener> listeners= chainedListeners.get("VIDEO");
                    if(listeners!=null){
                        PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                            @Override
                            public void run() {
                                for (com.google.android.exoplayer2.video.VideoRendererEventListener listener : listeners) {
                                    try {
                                        listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                                    } catch (Exception e) {
                                        PlaybackManager.getInstance().setWarning(playerId, "Chained EventListener Error", Util.concatenate("onVideoDecoderInitialized: ", e
                                                .getMessage()), new PlaybackException(e.getMessage(), e), 56);
                                    }
                                }
                                PlaybackManager.getInstance().removeCustomThread(playerId, this);
                            }
                        }, 1, false, Util.concatenate("AVIA.", "chainedListener_", playerId));
                    }
                }
            }

            AviaLog.d("Video Decoder Initialized: " + decoderName);
        }

        @Override
        public void onSeekProcessed() {
            if(player!= null && !playerReleased){
                // -1 marks that no seek is pending any longer.
                seekPosition = -1L;
                loadControl.start();

                // Resets the seek parameter with argument 0 now that the seek has been processed.
                player.setSeekParameters(Util.getSeekParameter(0));

                try{
                    Boolean pending= (Boolean)ObjectStore.getInstance().get(Util.concatenate("AVIA.currentPlayState_", playerId));
                    // Restores the play state stored before the seek. With no stored state it
                    // plays.
                    if(pending == null || pending.booleanValue()){
                        UVPAPI.getInstance().play(playerId, false);
                    }else{
                        UVPAPI.getInstance().pause(playerId, false);
                    }
                }catch(UVPAPIException e){
                    PlaybackManager.getInstance().setException(playerId, "Playback Error", e.getMessage(), new PlaybackException (e.getMessage(), e), 52);
                }

                // Clears any pending seek positions now that the seek has been processed.
                ObjectStore.getInstance().remove(Util.concatenate("AVIA.pendingSeekPositions_", playerId));

                //do seek related items
                Util.incrementSeekCount(playerId);
                // The seek event (12/22) is sent only when a user-seek marker exists, and the
                // marker is removed so it fires once per user seek.
                if(ObjectStore.getInstance().get(Util.concatenate("AVIA.userSeek_", playerId)) != null){
                    ObjectStore.getInstance().remove(Util.concatenate("AVIA.userSeek_", playerId));
                    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_SEEK_AUTO_PLAY));
                }

                TrackerManager.getInstance().sendAnalyticsTrigger(playerId);
            }
        }

        @Override
        public void onIsPlayingChanged (boolean isLoading){
            // Detail 3 is sent when loading starts and 4 when it stops.
            Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_PLAYER, (isLoading ? 3 : 4)));
        }

        // Rebuilds the player after a decoder error; returns true when playback was restored
        public synchronized boolean retryAfterDecoderError(boolean rebuildRenderersFlag, final Exception error){

             // Without network there is nothing to reload from, so no rebuild is tried and the
             // caller gets false.
             if (!networkState) {
                  return false;
             }

             // At most two rebuilds are allowed: the count passes this check at 0 and 1 and is
             // never reset here, so a third decoder error for this player returns false.
             if (decoderReloadCount > 1) {
                  return false;
             }

            decoderReloadCount++;
            final String errorMessage= error.getMessage();
             PlaybackManager.getInstance().setWarning(playerId, "Decoder Error", errorMessage, new PlaybackDecoderException("Decoder Error", error), 56);
            try {
                 // If the player is already gone or released, the rebuilt player resumes playing
                 // by default.
                 final boolean autoPlay = player != null && !playerReleased ? player.getPlayWhenReady() : true;
                 final VideoData videoData = Util.getVideoData(playerId);
                 // The position is read before release() tears the player down, and stored through
                 // Util so the rebuilt player can pick it up.
                 long curPosition = videoData.getPlayerPosition();
                 Util.setPlayerPosition(playerId, curPosition);
                VideoPlayer.this.release();
                // Waits 500 ms between releasing the old player and creating the new one.
                Util.delay(500L);
                VideoPlayer.this.createExoPlayer(false, true);
                 if (rebuildRenderersFlag) {
                     VideoPlayer.invokeReloadRenderers(VideoPlayer.this);
                 } else {
                     long currentTime = System.currentTimeMillis();
                     Object loopThresholdObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.retryInterval_", playerId));
                     if (loopThresholdObj != null) {
                          // retryInterval is stored as an Integer number of seconds, so 30 gives a
                          // window of 30000 ms. If the last auto reload started longer ago than
                          // that, this returns false after the player has already been recreated,
                          // and the start time and reload count stay unchanged.
                          long loopThreshold = ((Integer)loopThresholdObj).intValue() * 1000;
                         if (currentTime - autoReloadStartTime > loopThreshold) {
                             return false;
                         }
                     }
                // The window is measured from the previous auto reload, so reloads that keep
                // coming within the interval keep succeeding.
                autoReloadStartTime = currentTime;
                Util.incrementAutoReloadCount(playerId);
                }
                // Live streams do not restore the stored position. They drop to -1 and take the
                // seekToDefault branch instead.
                if (videoData.getLiveFlag()) {
                     curPosition = -1L;
                 }
                 if (!playerReleased) {
                     if (curPosition > 0L && player != null) {
                        // Play is held off while seeking to the saved position, then restored to
                        // the state captured before release.
                        VideoPlayer.this.setPlayWhenReady(false, false);
                         //seekTo transition to be handled by player
                         VideoPlayer.invokePlayerSeekTo(VideoPlayer.this, curPosition);
                        VideoPlayer.this.setPlayWhenReady(autoPlay, false);
                     }
              else if (videoData.getLiveFlag() && player != null) {
                    // Live always resumes playing after moving to the default position, whatever
                    // autoPlay was.
                    VideoPlayer.this.setPlayWhenReady(false, false);
                VideoPlayer.this.seekToDefault();
            VideoPlayer.this.setPlayWhenReady(true, false);
              }
               }
                return true;
            } catch (final Exception e) {
                return false;
            }
        }

        @Override
        public void onPlayerError (ExoPlaybackException error){
            handlePlayerError(error);
        }

        @Override
        public void onPlayerStateChanged (boolean playWhenReady, int playbackState){
            if (player != null && !playerReleased) {
                // Caches the latest playback state only while a live, unreleased player exists.
                playerState = playbackState;
            }
        }

        @Override
        public void onPositionDiscontinuity (int reason){
            if (player != null && !playerReleased) {

                // Set for every reason, including INTERNAL, unlike discontinuity below.
                positionDiscontinuityFlag = true;

                TrackerManager.getInstance().sendAnalyticsTrigger(playerId);

                int eventDetail= -1;
                String reasonValue="";
                // INTERNAL (4) only logs and notifies. It skips handleDiscontinuity and the
                // bitrate adjustment, and, like any other unlisted reason, sends event detail -1
                // unless a case sets it.
                switch (reason) {
                    case 0:
                        reasonValue="PERIOD_TRANSITION";
                        eventDetail= 32;
                        // The discontinuity flag is set only for PERIOD_TRANSITION and
                        // AD_INSERTION, not for seeks.
                        discontinuityFlag = true;
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        break;
                    case 1:
                        reasonValue="SEEK";
                        eventDetail= 5;
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        break;
                    case 2:
                        reasonValue="SEEK_ADJUSTMENT";
                        eventDetail= 5;
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        break;
                    case 3:
                        reasonValue="AD_INSERTION";
                        eventDetail= 30;
                        discontinuityFlag = true;
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                        break;
                    case 4:
                        reasonValue="INTERNAL";
                        break;
                    default:
                        reasonValue=String.valueOf(reason);
                        handleDiscontinuity();
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                }
                Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_DISCONTINUITY, eventDetail));
                AviaLog.d("Position Discontinuity: " + reasonValue);
            }
        }

        // Audio renderers...

        @Override
        public void onAudioDecoderInitialized(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
            // Callbacks that arrive after release are ignored, so nothing is written to the store
            // and no chained listener runs.
            if ((getPlayer() != null) && !isPlayerReleased()) {
                // The decoder name is stored per player id so other code can read it without a
                // reference to this player.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.audioDecoder_", getPlayerId()), decoderName);

                // The chained listener map is keyed by player id, and its lists are keyed by
                // "AUDIO", "VIDEO" or "MEDIA".
                final Object chained = ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", getPlayerId()));

                if (chained != null) {
                    if (((Map)chained).get("AUDIO") != null) {
                        final List listeners = (List)((Map)chained).get("AUDIO");

                        if (listeners != null) {
                            // Chained listeners run on a separate custom thread so their work does
                            // not block this callback. The list is iterated on that thread as it
                            // stands at that time.
                            PlaybackManager.getInstance().newCustomThread(getPlayerId(), new Runnable() {
                                    @Override
                                    public void run() {
                                        Iterator iterator = listeners.iterator();
                                        AudioRendererEventListener listener;

                                        while (iterator.hasNext()) {
                                            // Each listener has its own try block, so one failing
                                            // listener becomes a warning and the rest still run.
                                            try {
                                                (listener = (AudioRendererEventListener)iterator.next()).onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                                            } catch (Exception exception) {
                                                PlaybackManager.getInstance().setWarning(getPlayerId(), "Chained EventListener Error", Util.concatenate("onAudioDecoderInitialized: ", exception.getMessage()), new PlaybackException(exception.getMessage(), exception), 56);
                                            }
                                        }

                                        // The thread deregisters itself after the loop. Listener
                                        // exceptions are caught inside the loop, so this step is
                                        // always reached.
                                        PlaybackManager.getInstance().removeCustomThread(getPlayerId(), this);
                                    }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", getPlayerId()));
                        }
                    }
                }

                // Logged only while the player is live, like the store write above.
                AviaLog.d("Audio Decoder Initialized: " + decoderName);
            }
        }

        // Video renderers...

        @Override
        public void onRenderedFirstFrame(Object output, long renderTimeMs) {
            final Surface surface = output instanceof Surface ? (Surface) output : null;
            if ((getPlayer() != null) && !isPlayerReleased()) {
                // On the first rendered frame, the wall-clock start time is recorded before the
                // background is cleared and the discontinuity flag is reset.
                ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackStartTime_", getPlayerId()), System.currentTimeMillis());
                clearSurfaceBackground();
                // Reset here so the next discontinuity is tracked from this frame.
                setDiscontinuityFlag(false);
                Object chained = ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", getPlayerId()));

                if (chained != null) {
                    if (((Map)chained).get("VIDEO") != null) {
                        final List listeners = (List)((Map)chained).get("VIDEO");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(getPlayerId(), new Runnable() {
                                @Override
                                public void run() {
                                    Iterator iterator = listeners.iterator();
                                    com.google.android.exoplayer2.video.VideoRendererEventListener listener;

                                    while (iterator.hasNext()) {
                                        try {
                                            (listener = (com.google.android.exoplayer2.video.VideoRendererEventListener)iterator.next()).onRenderedFirstFrame(surface, renderTimeMs);
                                        } catch (Exception exception) {
                                            // Same per-listener isolation as the audio path, with
                                            // a different warning code.
                                            PlaybackManager.getInstance().setWarning(getPlayerId(), "Chained EventListener Error", Util.concatenate("onRenderedFirstFrame: ", exception.getMessage()), new PlaybackException(exception.getMessage(), exception), 53);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(getPlayerId(), this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", getPlayerId()));
                        }
                    }
                }
            }
        }

        @Override
        public void onVolumeChanged(final float pixelWidthHeightRatio) {
            // Unlike most callbacks here, this one sends its event whatever the player state.
            UVPEvent event = new UVPEvent(getPlayerId(), UVPEvent.EVENT_AUDIO, UVPEvent.EVENT_SUB_MUTE);
            // The data is supplied as a lambda under the internal method key, so it is computed
            // when a receiver reads it, not here.
            event.setData(Util.getInternalMethodKeyTag(), () -> isZeroFloat(pixelWidthHeightRatio));

            Util.sendEventNotification(event);
        }

        // Media Source event listeners...

        @Override
        public void onBandwidthSample(int windowIndex, long bytesLoaded, long elapsedMs) {
        }

        
        public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            // No player-state guard, so the event is sent even after release.
            UVPEvent event = new UVPEvent(getPlayerId(), UVPEvent.EVENT_PLAYER, UVPEvent.EVENT_SUB_PERIOD);
            event.setData(Util.getInternalMethodKeyTag(), () -> getReleaseAction());

            Util.sendEventNotification(event);
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaLoadData mediaLoadData, final IOException error, final boolean wasCanceled) {
            if ((getPlayer() != null) && !isPlayerReleased()) {
                // Internal error handling runs only when the load info and its nested fields are
                // present. Chained listeners still receive the error when they are absent.
                if ((loadEventInfo != null) && (loadEventInfo.dataSpec != null) && (loadEventInfo.dataSpec.uri != null)) {
                    handleLoadError(error, loadEventInfo, mediaLoadData);
                }

                final Object chained = ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", getPlayerId()));

                if (chained != null) {
                    if (((Map)chained).get("MEDIA") != null) {
                        final List listeners = (List)((Map)chained).get("MEDIA");

                        if (listeners != null) {
                            PlaybackManager.getInstance().newCustomThread(getPlayerId(), new Runnable() {
                                @Override
                                public void run() {
                                    Iterator iterator = listeners.iterator();
                                    com.google.android.exoplayer2.source.MediaSourceEventListener listener;

                                    while (iterator.hasNext()) {
                                        try {
                                            (listener = (com.google.android.exoplayer2.source.MediaSourceEventListener)iterator.next()).onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
                                        } catch (Exception exception) {
                                            PlaybackManager.getInstance().setWarning(getPlayerId(), "Chained EventListener Error", Util.concatenate("onLoadError: ", exception.getMessage()), new PlaybackException(exception.getMessage(), exception), 52);
                                        }
                                    }

                                    PlaybackManager.getInstance().removeCustomThread(getPlayerId(), this);
                                }
                            }, 1, false, Util.concatenate("AVIA.", "chainedListener_", getPlayerId()));
                        }
                    }
                }
            }
        }

        // DRM session event listeners...

        @Override
        public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
            if ((getPlayer() != null) && !isPlayerReleased()) {
                // The API level is checked first, so isMediaDrmStateException is reached only on
                // level 21 or later. Any other error goes straight to the plain report at the end.
                if (((Util.getAPILevel() >= 21) && isMediaDrmStateException(error)) || (error instanceof HttpDataSource.InvalidResponseCodeException)) {
                    if (error instanceof HttpDataSource.InvalidResponseCodeException) {
                        int     responseCode = ((HttpDataSource.InvalidResponseCodeException)error).responseCode;
                        boolean match = false;

                        // A response code in NO_RELOAD_RESPONSE_CODES means no retry is attempted
                        // for this error.
                        for (int code : Constants.NO_RELOAD_RESPONSE_CODES) {
                            if (responseCode == code) {
                                match = true;
                                break;
                            }
                        }

                        if (match) {
                            // The critical error is sent at most once. After the flag is set,
                            // later matching errors are dropped, but the method still returns
                            // without retrying.
                            if (!isStopSendingCriticalErrors()) {
                                PlaybackDRMException   drmException = new PlaybackDRMException(error.getMessage(), error);
                                ExceptionProperties exceptionProperties = new ExceptionProperties();
                                exceptionProperties.setCritical(true);
                                final Map    map = new HashMap<>();
                                // The HTTP response code travels with the exception as custom data
                                // under the HTTP-code key.
                                map.put(ExceptionProperties.ERROR_DETAIL_HTTP_CODE, (CustomData<Integer>) () -> toInteger(responseCode));
                                exceptionProperties.setProperties(map);
                                drmException.setExceptionProperties(exceptionProperties);
                                PlaybackManager.getInstance().setException(getPlayerId(), "DRM Session Manager Error", error.getMessage(), drmException, 62);
                                setStopSendingCriticalErrorsFlag(true);
                            }

                            return;
                        }
                    }

                    // When no retry happens, a critical exception is sent (carrying the response
                    // code if the error has one) and the reload count goes back to 0. When a retry
                    // is started, the error is reported without critical properties.
                    if (!retryAfterDecoderError(true, error)) {
                        PlaybackDRMException   drmException = new PlaybackDRMException(error.getMessage(), error);

                        if (error instanceof HttpDataSource.InvalidResponseCodeException) {
                            final int responseCode = ((HttpDataSource.InvalidResponseCodeException)error).responseCode;
                            Map map = new HashMap<>();
                            map.put(ExceptionProperties.ERROR_DETAIL_HTTP_CODE, (CustomData<Integer>) () -> toIntegerCopy(responseCode));

                            ExceptionProperties exceptionProperties = new ExceptionProperties();
                            exceptionProperties.setCritical(true);
                            exceptionProperties.setProperties(map);
                            drmException.setExceptionProperties(exceptionProperties);
                        }

                        PlaybackManager.getInstance().setException(getPlayerId(), "DRM Session Manager Error", error.getMessage(), drmException, 62);
                        setDecoderReloadCount(0);
                    } else {
                        PlaybackManager.getInstance().setException(getPlayerId(), "DRM Session Manager Error", error.getMessage(), new PlaybackDRMException(error.getMessage(), error), 62);
                    }
                } else {
                    PlaybackManager.getInstance().setException(getPlayerId(), "DRM Session Manager Error", error.getMessage(), new PlaybackDRMException(error.getMessage(), error), 62);
                }
            }
        }

        @Override
        public void onDrmKeysRestored(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            if ((getPlayer() != null) && !isPlayerReleased()) {
                AviaLog.d("DRM Keys Restored");
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray tracksGroup, com.google.android.exoplayer2.trackselection.TrackSelectionArray tracks) {
            // The load control restarts only if a track was selected before this change. The flag
            // is then cleared, so the next change does not restart it again.
            if (isTrackSelected()) {
                getLoadControl().start();
            }

            setTrackSelected(false);
            // This store entry is set to true on every change, even when the player is released.
            ObjectStore.getInstance().put(Util.concatenate("AVIA.trackSelected_", getPlayerId()), true);

            if ((getPlayer() != null) && !isPlayerReleased()) {
                AviaLog.d("Tracks Changed");

                MappingTrackSelector.MappedTrackInfo    trackInfo;

                // A type support of 1 means the renderer cannot play the mapped tracks
                if ((trackInfo = getTrackSelector().getCurrentMappedTrackInfo()) != null) {
                    // The two checks are independent, so one change can raise two identical
                    // warnings.
                    if ((trackInfo.getTypeSupport(2)) == 1) {
                        PlaybackManager.getInstance().setWarning(getPlayerId(), "Not Supported", "Renderer Unsupported Track", new PlaybackException("Not Supported", null), 53);
                    }

                    if ((trackInfo.getTypeSupport(1)) == 1) {
                        PlaybackManager.getInstance().setWarning(getPlayerId(), "Not Supported", "Renderer Unsupported Track", new PlaybackException("Not Supported", null), 53);
                    }
                }

                UVPEvent   uvpEvent = new UVPEvent(getPlayerId(), UVPEvent.EVENT_TRACKS, UVPEvent.EVENT_SUB_READY);
                // Formats are collected in a set, so equal audio and caption formats appear once.
                // A failing index becomes a warning and the loop goes on.
                Set<TrackFormat>    set = new HashSet<TrackFormat>();

                // The count is queried again on each pass of the loop.
                for (int a = 0; a < UVPAPI.getInstance().getAudioTrackCount(getPlayerId()); a++) {
                    try {
                        set.add(UVPAPI.getInstance().getAudioTrackFormat(getPlayerId(), a));
                    } catch (UVPAPIException exception) {
                        PlaybackManager.getInstance().setWarning(getPlayerId(), "Audio Error", exception.getMessage(), new PlaybackException("Audio Error", exception), 53);
                    }
                }

                for (int a = 0; a < UVPAPI.getInstance().getClosedCaptionTrackCount(getPlayerId()); a++) {
                    try {
                        set.add(UVPAPI.getInstance().getClosedCaptionTrackFormat(getPlayerId(), a));
                    } catch (UVPAPIException exception) {
                        PlaybackManager.getInstance().setWarning(getPlayerId(), "Closed Caption Error", exception.getMessage(), new PlaybackException("Closed Caption Error", exception), 53);
                    }
                }

                // Receivers get a read-only view of the set.
                uvpEvent.setDataSet(Collections.unmodifiableSet(set));
                // The tracks event is written before it is sent.
                VideoPlayer.this.writeTracksEvent(uvpEvent);

                Util.sendEventNotification(uvpEvent);
                Format trackFormat;
                com.google.android.exoplayer2.trackselection.ExoTrackSelection    trackSelection;

                // tracks.a is the number of selections. Null selections are skipped, and only
                // caption or audio formats produce a per-track event.
                for (int i = 0; i < tracks.length; i++) {
                    trackSelection = (com.google.android.exoplayer2.trackselection.ExoTrackSelection) tracks.get(i);
                    if (trackSelection != null) {
                        trackFormat = trackSelection.getSelectedFormat();

                        if (Util.isCaptionMimeType(getPlayerId(), trackFormat.sampleMimeType) || Util.isAudioMimeType(trackFormat.sampleMimeType)) {
                            // Held in a final local because the lambda below captures it.
                            final TrackFormat finalTrackFormat = Util.mapTrackFormat(getPlayerId(), trackFormat);
                            UVPEvent event = new UVPEvent(getPlayerId(), UVPEvent.EVENT_TRACKS, UVPEvent.EVENT_SUB_CHANGE);
                            event.setData(Util.getInternalMethodKeyTag(), () -> passTrackFormat(finalTrackFormat));

                            Util.sendEventNotification(event);
                        }
                    }
                }
            }
        }

        // Timeline event listeners...

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // Timeline changes are also ignored while the player is backgrounded.
            if ((getPlayer() != null) && !isPlayerReleased() && !Util.isBackgrounded(getPlayerId())) {
                AviaLog.d("Timeline Change: Periods=" + timeline.getWindowCount() + ", Windows=" + timeline.isEmpty());

                int     eventId = -1;

                // Any reason other than 0, 1 or 2 leaves eventId at -1, so no event is sent.
                switch (reason) {
                    case 0:
                        eventId = 24;
                        break;

                    case 1:
                        eventId = 25;
                        break;

                    case 2:
                        eventId = 26;
                        break;
                }

                if (eventId != -1) {
                    Util.sendEventNotification(new UVPEvent(getPlayerId(), UVPEvent.EVENT_MANIFEST,
                            eventId));
                }
            }
        }

    }

    /**
     * Per-player data record. The METADATA_ constants are integer ids, and metadataMap is keyed by
     * Integer.
     */
    public static final class VideoData implements Serializable {
        public static final int METADATA_AD_ONLY = 202;
        public static final int METADATA_AD_PODS = 200;
        public static final int METADATA_AUDIO_CODEC = 414;
        public static final int METADATA_AUDIO_PLAYBACK_BITRATE = 420;
        public static final int METADATA_AUTO_RELOAD_COUNT = 406;
        public static final int METADATA_BITRATE_SWITCH_COUNT = 426;
        public static final int METADATA_BUFFERED_DURATION = 1000;
        public static final int METADATA_BUFFERED_PERCENTAGE = 412;
        public static final int METADATA_BUFFERING_COUNT = 421;
        public static final int METADATA_BUFFERING_TIME = 423;
        public static final int METADATA_CALCULATED_BITRATE = 402;
        public static final int METADATA_CONNECTION_POOL_EVICT_COUNT = 419;
        public static final int METADATA_CPU_USAGE = 415;
        public static final int METADATA_FILE_USAGE = 428;
        public static final int METADATA_ID_PLATFORM = 900;
        public static final int METADATA_INIT_TIME = 604;
        public static final int METADATA_IS_MUTED = 425;
        public static final int METADATA_IS_PLAYING = 424;
        public static final int METADATA_LIVE_LATENCY = 429;
        public static final int METADATA_MEMORY_USAGE = 501;
        public static final int METADATA_NETWORK_REQUEST_TIME = 422;
        public static final int METADATA_NETWORK_STATE = 902;
        public static final int METADATA_PAUSE_DURATION = 600;
        public static final int METADATA_PAUSE_TIME = 603;
        public static final int METADATA_PLAYBACK_BITRATE = 430;
        public static final int METADATA_PLAYBACK_BYTES_LOADED = 610;
        public static final int METADATA_PLAYBACK_DIMENSIONS = 408;
        public static final int METADATA_PLAYBACK_DROPPED_FRAMES = 403;
        public static final int METADATA_PLAYBACK_FRAMERATE = 609;
        public static final int METADATA_PLAYBACK_FRAMES_COUNT = 411;
        public static final int METADATA_PLAYBACK_POSITION = 602;
        public static final int METADATA_PLAYBACK_STATE = 405;
        public static final int METADATA_PLAYBACK_STATE_CHANGES = 404;
        public static final int METADATA_PLAYBACK_TYPE = 400;
        public static final int METADATA_RESOURCE_PROVIDER = 903;
        public static final int METADATA_RESOURCE_PROVIDER_LOAD_TIME = 418;
        public static final int METADATA_RESUME_POSITION = 410;
        public static final int METADATA_SEEK_DURATION = 601;
        public static final int METADATA_SEGMENT_COUNT = 416;
        public static final int METADATA_SEGMENT_LOAD_TIME = 417;
        public static final int METADATA_SELECTED_TRACKS = 608;
        public static final int METADATA_START_TIME = 427;
        public static final int METADATA_TIME_TO_FIRST_FRAME = 409;
        public static final int METADATA_TOTAL_TIME = 605;
        public static final int METADATA_USER_AGENT = 901;
        public static final int METADATA_VIDEO_CODEC = 413;
        public static final int METADATA_VIDEO_PLAYBACK_BITRATE = 401;
        public static final int METADATA_VR360_3D = 703;
        public static final int USE_CUSTOM_PLAYER = 499;

        private String                     playerId;
        private final List<VideoAd>        adList = new ArrayList<>();
        private final Map<Integer, Object> metadataMap = new HashMap<>();
        private final Map<String, String>  subtitleUriMap = new HashMap<>();
        private final Map<String, String>  parameterMap = new HashMap<>();
        private final Map<String, Object>  customMetadata = new HashMap<>();
        private DRM                        drm = null;
        /**
         * Bitrates start at 0 until they are set.
         */
        private long                       maxBitrate = 0L;
        private long                       startBitrate = 0L;
        private long                       minBitrate = 0L;
        private long                       currentBitrate = 0L;
        private boolean                    playingFlag = false;
        private boolean                    adFlag = false;
        private boolean                    liveFlag = false;
        private boolean                    autoPlayFlag = true;
        private boolean                    vr360Flag = false;
        private String                     contentSourceId = null;
        private VideoAd                    currentAd = null;
        private boolean                    initializedFlag = false;
        private boolean                    onlineDrmKeysFlag = false;
        /**
         * -1 marks position and content type as not yet set.
         */
        private long                       playerPosition = -1L;
        private int                        contentType = -1;
        private String                     title = "";
        private String                     name = "";
        private String                     contentUri;
        private String                     thumbnailUri;
        private String                     contentExternalId;
        private String                     contentId;
        private boolean                    offlinePlayback;
        private boolean                    offlineDownload;
        private boolean                    localAssetFlag;
        private boolean                    configLoadedFlag;
        private boolean                    isClone;
        private final long                 resourceId;

        /**
         * drm always starts non-null, and every flag starts false.
         */
        public VideoData(long resourceId) {
            drm = new DRM();
            contentUri = null;
            thumbnailUri = null;
            contentExternalId = null;
            contentId = null;
            offlinePlayback = false;
            offlineDownload = false;
            localAssetFlag = false;
            configLoadedFlag = false;
            isClone = false;
            this.resourceId = resourceId;
        }

        // Only callers holding the internal method key may remove a subtitle entry
        public void clearSubtitle(String methodKey, String language) {
            // A wrong key is ignored silently, and a null key throws. A null language leaves the
            // map unchanged.
            if (methodKey.equals(Util.getInternalMethodKeyTag())) {
                synchronized (subtitleUriMap) {
                    if (language != null) {
                        subtitleUriMap.remove(language);
                    }
                }
            }
        }

        public boolean getAdFlag() {
            return adFlag;
        }

        /**
         * The live list is returned, not a copy. The lock is released on return, so a caller
         * iterating while others modify the list needs its own synchronization on it.
         */
        public List<VideoAd> getAdList() {
            synchronized (adList) {
                return adList;
            }
        }

        public List<String> getClosedCaptionLanguages() {
            synchronized (subtitleUriMap) {
                // A snapshot of the keys. Later map changes do not show up in it.
                return new ArrayList<>(subtitleUriMap.keySet());
            }
        }

        public String getClosedCaptionUri(String language) {
            synchronized (subtitleUriMap) {
                return subtitleUriMap.get(language);
            }
        }

        /**
         * The live map is returned. Callers that touch it outside this class must lock on it
         * themselves to match the other accessors.
         */
        public Map<String, String> getClosedCaptionUriMap() {
            synchronized (subtitleUriMap) {
                return subtitleUriMap;
            }
        }

        /**
         * The DRM class represents Digital Rights Management parameters for a video.
         */
        public static final class DRM implements Serializable {

            public static final int MIN_SDK = 19;

            // 0: Standard, 1: Widevine, 2: Playready, 3: Clearkey
            public static final int DRM_TYPE_STANDARD = 0;
            public static final int DRM_TYPE_WIDEVINE = 1;
            public static final int DRM_TYPE_PLAYREADY = 2;
            public static final int DRM_TYPE_CLEARKEY = 3;
            /**
             * These values lie outside the 0..3 exchange types, and toString gives them no name.
             */
            public static final int DRM_TYPE_WIDEVINE_SECURITY_LEVEL = 101;
            public static final int DRM_TYPE_WIDEVINE_HDCP_LEVEL = 102;
            public static final int DRM_TYPE_WIDEVINE_MAX_HDCP_LEVEL = 103;

            private final Map<String, String> drmParameterMap = new HashMap<>();
            private final Map<String, String> drmHeaderMap = new HashMap<>();

            // True if this instance is a copy
            private boolean isClone = false;
            
            // The uri of the drm key
            private String uri;
            
            // The type of DRM exchange (see constants above)
            private int type;

            /**
             * Package-private, so code outside this package cannot construct a DRM directly.
             */
            DRM() {
                // Intentionally Empty
            }

            /**
             * Same rule as VideoData.makeCopy: a copy returns itself, so only an original yields a
             * new DRM. Header and parameter maps are rebuilt entry by entry, so the copy never
             * shares a map object with the original, though it shares the string values.
             */
            public DRM makeCopy() {
                if (this.isClone) {
                    return this;
                }

                // Flagged as a copy before it is returned, so copying it again returns the same
                // instance.
                DRM copy = new DRM();
                copy.isClone = true;
                copy.uri = uri;
                copy.type = type;

                // Clone the parameters
                synchronized (drmParameterMap) {
                    for(String key: drmParameterMap.keySet()) {
                        copy.drmParameterMap.put(key, drmParameterMap.get(key));
                    }
                }

                // Clone the key headers
                synchronized (drmHeaderMap) {
                    for(String key: drmHeaderMap.keySet()) {
                        copy.drmHeaderMap.put(key, drmHeaderMap.get(key));
                    }
                }

                return copy;
            }

            public void addDRMHeader(String key, String value) {
                synchronized (drmHeaderMap) {
                    drmHeaderMap.put(key, value);
                }
            }

            public void addDRMParameter(String key, String value) {
                synchronized (drmParameterMap) {
                    drmParameterMap.put(key, value);
                }
            }

            /**
             * Returns the backing map, not a copy. Entries put through it land in this DRM and in
             * later makeCopy results, and the lock covers only the return itself.
             */
            public Map<String, String> getDrmHeaders() {
                synchronized (drmHeaderMap) {
                    return drmHeaderMap;
                }
            }

            public Map<String, String> getDrmParameters() {
                synchronized (drmParameterMap) {
                    return drmParameterMap;
                }
            }

            public int getType() {
                return type;
            }

            public String getUri() {
                return uri;
            }

            public void removeDRMHeaders() {
                synchronized (drmHeaderMap) {
                    drmHeaderMap.clear();
                }
            }

            public void removeDRMParameters() {
                synchronized (drmParameterMap) {
                    drmParameterMap.clear();
                }
            }

            /**
             * Writes only when callerId equals Util.getInternalMethodKeyTag(). Any other id is
             * ignored without error, and a null callerId throws NullPointerException.
             */
            public void setType(String callerId, int newType) {
                if (callerId.equals(Util.getInternalMethodKeyTag())) {
                    type = newType;
                }
            }

            public void setUri(String callerId, String newUri) {
                if (callerId.equals(Util.getInternalMethodKeyTag())) {
                    uri = newUri;
                }
            }

            /**
             * Returns a string representation of the object.
             * @return A string representation of the object.
             */
            @Override
            public String toString() {
                // Any type outside 0..3 prints an empty Type, including the Widevine level values
                // 101..103.
                String typeValue = "";
                switch (type) {
                    case DRM_TYPE_STANDARD: {
                        typeValue = "STANDARD";
                        break;
                    }
                    case DRM_TYPE_WIDEVINE: {
                        typeValue = "WIDEVINE";
                        break;
                    }
                    case DRM_TYPE_PLAYREADY: {
                        typeValue = "PLAYREADY";
                        break;
                    }
                    case DRM_TYPE_CLEARKEY: {
                        typeValue = "CLEARKEY";
                        break;
                    }
                }

                return "Type=" + typeValue +
                        ",Uri=" + uri;
            }
        }

        public String getContentExternalId() {
            return contentExternalId;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentSourceId() {
            return contentSourceId;
        }

        public int getContentType() {
            return contentType;
        }

        public String getContentUri() {
            return contentUri;
        }

        public long getCurrentBitrate() {
            return currentBitrate;
        }

        /**
         * Returns null both for a missing key and for a key stored with a null value.
         */
        public Object getCustomMetadata(String key) {
            synchronized (customMetadata) {
                return customMetadata.get(key);
            }
        }

        /**
         * Returns the backing map. Values are stored by reference, and makeCopy shares them with
         * the copy.
         */
        public Map<String, Object> getCustomMetadata() {
            synchronized (customMetadata) {
                return customMetadata;
            }
        }

        public DRM getDrm() {
            return drm;
        }

        public boolean getInitialized() {
            return initializedFlag;
        }

        public boolean getLiveFlag() {
            return liveFlag;
        }

        public long getMaxBitrate() {
            return maxBitrate;
        }

        /**
         * Returns null both for a missing key and for a key stored with a null value. Any caller
         * may read single entries, unlike the whole map.
         */
        public Object getMetadata(Integer key) {
            synchronized (metadataMap) {
                return metadataMap.get(key);
            }
        }

        /**
         * Any other caller gets null instead of the map. A matching caller gets the live map
         * itself, not a copy, and the lock is released as soon as it is returned, so later reads
         * and writes through it happen outside that lock. toString passes the internal tag to
         * reach it.
         */
        public Map<Integer, Object> getMetadata(String callerId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                synchronized (metadataMap) {
                    return metadataMap;
                }
            }
            return null;
        }

        public long getMinBitrate() {
            return minBitrate;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the backing map, so changes made through it also change this VideoData and any
         * copy taken afterwards.
         */
        public Map<String, String> getParameters() {
            synchronized (parameterMap) {
                return parameterMap;
            }
        }

        public String getPlayerId() {
            return playerId;
        }

        public long getPlayerPosition() {
            return playerPosition;
        }

        public long getResourceId() {
            return resourceId;
        }

        public String getSeekThumbnailUri() {
            return thumbnailUri;
        }

        public long getStartBitrate() {
            return startBitrate;
        }

        public String getTitle() {
            return title;
        }

        public VideoAd getVideoAd() {
            return currentAd;
        }

        public boolean isAutoPlay() {
            return autoPlayFlag;
        }

        public boolean isConfigLoaded() {
            return configLoadedFlag;
        }

        public boolean isLocalAssetFlag() {
            return localAssetFlag;
        }

        public boolean isOfflineDownload() {
            return offlineDownload;
        }

        public boolean isOfflinePlayback() {
            return offlinePlayback;
        }

        public boolean isOnlineDrmKeys() {
            return onlineDrmKeysFlag;
        }

        public boolean isPlaying() {
            return playingFlag;
        }

        public boolean isVR360() {
            return vr360Flag;
        }

        /**
         * Returns a snapshot the caller can change without touching this instance. A copy is never
         * copied again: calling this on a copy returns that same copy, so everyone holding it
         * shares every later change. Scalar fields and strings are taken as they are now. Ads and
         * DRM go through their own makeCopy. Map values are put by reference, so a mutable object
         * stored in metadata or custom metadata is shared with the original.
         */
        public VideoData makeCopy() {
            if (this.isClone) {
                return this;
            }

            // Clone the video data
            VideoData copy = new VideoData(resourceId);
            // Marking the new instance as a copy makes any later makeCopy on it return itself.
            copy.isClone = true;

            // Required
            copy.playerId = playerId;

            copy.name = name;
            copy.title = title;
            copy.autoPlayFlag = autoPlayFlag;
            copy.contentExternalId = contentExternalId;
            copy.contentId = contentId;
            copy.contentSourceId = contentSourceId;
            copy.contentType = contentType;
            copy.contentUri = contentUri;
            copy.thumbnailUri = thumbnailUri;

            // Optional Ad data
            copy.currentAd = currentAd != null ? currentAd.makeCopy() : null;

            // Optional
            copy.maxBitrate = maxBitrate;
            copy.minBitrate = minBitrate;
            copy.startBitrate = startBitrate;
            copy.currentBitrate = currentBitrate;
            copy.playingFlag = playingFlag;
            copy.liveFlag = liveFlag;
            copy.playerPosition = playerPosition;
            copy.initializedFlag = initializedFlag;
            copy.vr360Flag = vr360Flag;
            copy.offlinePlayback = offlinePlayback;
            copy.offlineDownload = offlineDownload;
            copy.onlineDrmKeysFlag = onlineDrmKeysFlag;
            copy.localAssetFlag = localAssetFlag;
            copy.configLoadedFlag = configLoadedFlag;
            copy.adFlag = adFlag;

            // Optional DRM data
            copy.drm = drm != null ? drm.makeCopy() : null;

            // Clone the ads.
            synchronized (adList) {
                for(VideoAd item: adList) {
                    copy.adList.add(item.makeCopy());
                }
            }

            // Clone the subtitle URI's.
            synchronized (subtitleUriMap) {
                for(String key: subtitleUriMap.keySet()) {
                    copy.subtitleUriMap.put(key, subtitleUriMap.get(key));
                }
            }

            // Clone the metadata.
            synchronized (metadataMap) {
                for (Integer key: metadataMap.keySet()) {
                    copy.metadataMap.put(key, metadataMap.get(key));
                }
            }

            // Clone the parameters.
            synchronized (parameterMap) {
                for (String key: parameterMap.keySet()) {
                    copy.parameterMap.put(key, parameterMap.get(key));
                }
            }

            // Clone the custom metadata.
            synchronized (customMetadata) {
                for (String key: customMetadata.keySet()) {
                    copy.customMetadata.put(key, customMetadata.get(key));
                }
            }

            return copy;
        }

        /**
         * Like every setter here that takes a callerId, this changes nothing unless callerId
         * matches the internal tag. A null callerId throws NullPointerException.
         */
        public void setAdFlag(String callerId, boolean newAdFlag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                adFlag = newAdFlag;
            }
        }

        /**
         * A null list leaves the current ads untouched. Otherwise the contents are replaced in
         * place: adList keeps its identity, and later changes to newAdList do not reach it.
         */
        public void setAdList(String callerId, List<VideoAd> newAdList) {
            if (callerId.equals(Util.getInternalMethodKeyTag()) && newAdList != null) {
                synchronized (adList) {
                    adList.clear();
                    adList.addAll(newAdList);
                }
            }
        }

        public void setAutoPlay(String callerId, boolean newAutoPlay) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                autoPlayFlag = newAutoPlay;
            }
        }

        /**
         * A null or empty uri removes the entry for languageCode instead of storing it, so an
         * empty string is never kept as a caption uri. languageCode is used as given, and HashMap
         * accepts null as a key.
         */
        public void setClosedCaptionUri(String callerId, String languageCode, String uri) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                synchronized (subtitleUriMap) {
                    if (uri != null && uri.length() > 0) {
                        subtitleUriMap.put(languageCode, uri);
                    } else {
                        subtitleUriMap.remove(languageCode);
                    }
                }
            }
        }

        /**
         * Unlike most setters here, there is no caller check, so any code can set this. The same
         * holds for the bitrate, name, title, local asset, parameter and custom metadata setters.
         */
        public void setConfigLoaded(boolean newConfigLoadedFlag) {
            configLoadedFlag = newConfigLoadedFlag;
        }

        public void setContentExternalId(String callerId, String newContentExternalId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentExternalId = newContentExternalId;
            }
        }

        public void setContentId(String callerId, String newContentId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentId = newContentId;
            }
        }

        public void setContentSourceId(String callerId, String newContentSourceId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentSourceId = newContentSourceId;
            }
        }

        public void setContentType(String callerId, int newContentType) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentType = newContentType;
            }
        }

        public void setContentUri(String callerId, String newVideoUri) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentUri = newVideoUri;
            }
        }

        public void setCurrentBitrate(long newBitrate) {
            currentBitrate = newBitrate;
        }

        /**
         * No caller check: any code can add or overwrite an entry, and a null value is stored as
         * is.
         */
        public void setCustomMetadata(String key, Object value) {
            synchronized (customMetadata) {
                customMetadata.put(key, value);
            }
        }

        public void setInitialized(String callerId, boolean newInitializedFlag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                initializedFlag = newInitializedFlag;
            }
        }

        public void setLive(String callerId, boolean newLiveFlag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                liveFlag = newLiveFlag;
            }
        }

        public void setLocalAssetFlag(boolean newValue) {
            localAssetFlag = newValue;
        }

        public void setMaxBitrate(long newBitrate) {
            maxBitrate = newBitrate;
        }

        /**
         * The key is boxed, so a null key is accepted and stored as the HashMap null key.
         */
        public void setMetadata(String callerId, Integer key, Object value) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                synchronized (metadataMap) {
                    metadataMap.put(key, value);
                }
            }
        }

        public void setMinBitrate(long newBitrate) {
            minBitrate = newBitrate;
        }

        public void setName(String newName) {
            name = newName;
        }

        public void setOfflineDownload(String callerId, boolean newValue) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                offlineDownload = newValue;
            }
        }

        public void setOfflinePlayback(String callerId, boolean newValue) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                offlinePlayback = newValue;
            }
        }

        public void setOnlineDrmKeys(String callerId, boolean newValue) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                onlineDrmKeysFlag = newValue;
            }
        }

        /**
         * No caller check. Putting an existing name overwrites its value.
         */
        public void setParameter(String name, String value) {
            synchronized (parameterMap) {
                parameterMap.put(name, value);
            }
        }

        public void setPlayerId(String callerId, String newPlayerId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                playerId = newPlayerId;
            }
        }

        public void setPlayerPosition(String callerId, long newPlayerPosition) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                playerPosition = newPlayerPosition;
            }
        }

        public void setPlaying(String callerId, boolean newPlayingFlag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                playingFlag = newPlayingFlag;
            }
        }

        public void setSeekThumbnailUri(String callerId, String newSeekThumbnailUri) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                thumbnailUri = newSeekThumbnailUri;
            }
        }

        public void setStartBitrate(long newBitrate) {
            startBitrate = newBitrate;
        }

        public void setTitle(String newTitle) {
            title = newTitle;
        }

        public void setVR360Flag(String callerId, boolean newVR360Flag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                vr360Flag = newVR360Flag;
            }
        }

        public void setVideoAd(String callerId, VideoAd newCurrentAd) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                currentAd = newCurrentAd;
            }
        }

        /**
         * Returns a string representation of the object.
         * @return A string representation of the object.
         */
        @Override
        public String toString() {
            // Nullable strings go through Util.emptyIfNull and print empty. PlayerId is appended
            // directly, so an unset id prints as "null".
            StringBuilder builder = new StringBuilder();

            // Append the Resource Id and SimpleExoPlayer Id
            builder.append("ResourceId=");
            builder.append(getResourceId());
            builder.append(",PlayerId=");
            builder.append(getPlayerId());

            // Append the Content Id
            builder.append(",Id=");
            builder.append(Util.emptyIfNull(getContentId()));

            // Append the ExternalId
            builder.append(",ExtId=");
            builder.append(Util.emptyIfNull(getContentExternalId()));

            // Append the type
            builder.append(",Type=");
            builder.append(Util.getContentTypeString(getContentType()));

            // Append the live flag
            builder.append(",Live=");
            builder.append(getLiveFlag());

            // Append the Name
            builder.append(",Name=(");
            builder.append(Util.emptyIfNull(getName()));
            builder.append(")");

            // Append the Title
            builder.append(",Title=(");
            builder.append(Util.emptyIfNull(getTitle()));
            builder.append(")");

            // Append the VR360 Flag
            builder.append(",VR360=");
            builder.append(isVR360());

            // Append the ContentUri
            builder.append(",ContentUri=(");
            builder.append(Util.emptyIfNull(getContentUri()));
            builder.append(")");

            // Append the Content Source Id
            builder.append(",ContentSourceId=");
            builder.append(Util.emptyIfNull(getContentSourceId()));

            // Append the DRM
            builder.append(",DRM=(");
            // With no DRM set this prints "DRM=()". Both a missing DRM and a DRM with no fields
            // show an empty or near-empty section.
            builder.append(Util.emptyIfNull(getDrm() != null ? getDrm().toString() : ""));
            builder.append(")");

            // Append the Bitrates
            builder.append(",Bitrates=");
            builder.append("(Max=");
            builder.append(maxBitrate);
            builder.append(",Min=");
            builder.append(minBitrate);
            builder.append(",Start=");
            builder.append(startBitrate);
            builder.append(",Current=");
            builder.append(currentBitrate);
            builder.append(")");

            // Append the Playing Flag
            builder.append(",IsPlaying=");
            builder.append(isPlaying());

            // Append the SimpleExoPlayer Position
            builder.append(",PlayerPosition=");
            builder.append(getPlayerPosition());

            // Append the Ad Flag
            builder.append(",IsAd=");
            builder.append(getAdFlag());

            // Append the Initialized Flag
            builder.append(",IsInitialized=");
            builder.append(getInitialized());

            // Append the Current Ad
            if (getVideoAd() != null) {
                builder.append(",CurrentAd=(");
                builder.append(getVideoAd().toString());
                builder.append(")");
            } else {
                builder.append(",CurrentAd=(null)");
            }

            // Append the AutoPlay Flag
            builder.append(",IsAutoPlay=");
            builder.append(isAutoPlay());

            // Append the Offline Playback Flag
            builder.append(",IsOfflinePlayback=");
            builder.append(isOfflinePlayback());

            // Append the Offline Download Flag
            builder.append(",IsOfflineDownload=");
            builder.append(isOfflineDownload());

            // Append the OnlineDrmKeys Flag
            builder.append(",IsOnlineDrmKeys=");
            builder.append(isOnlineDrmKeys());

            // Append the Local Asset Flag
            builder.append(",IsLocalAsset=");
            builder.append(isLocalAssetFlag());

            // Append the Ad List
            if (getAdList() != null) {
                builder.append(",AdList=[");
                // Null entries print as "(null)" rather than being skipped, so the count of
                // entries matches the list size.
                for (VideoAd item: getAdList()) {
                    if (item != null) {
                        builder.append("(");
                        builder.append(item);
                        builder.append(")");
                    } else {
                        builder.append("(null)");
                    }
                }
                builder.append("]");
            }

            // Append the Closed Caption Map
            if (getClosedCaptionUriMap() != null) {
                builder.append(",CaptionUri=[");
                for (String key: getClosedCaptionUriMap().keySet()) {
                    builder.append("(Language=");
                    builder.append(key);
                    builder.append(",Uri=(");
                    builder.append(getClosedCaptionUri(key));
                    builder.append("))");
                }
                builder.append("]");
            }

            // Append the Parameter Map
            if (getParameters() != null) {
                builder.append(",Parameters=[");
                for (String key: getParameters().keySet()) {
                    builder.append("(Name=(");
                    builder.append(key);
                    builder.append("),Value=(");
                    builder.append(getParameters().get(key));
                    builder.append(")");
                }
                builder.append("]");
            }

            // Append the Custom Metadata Map
            if (getCustomMetadata() != null) {
                builder.append(",CustomParameters=[");
                for (String key: getCustomMetadata().keySet()) {
                    builder.append("(Name=(");
                    builder.append(key);
                    builder.append("),Value=(");
                    builder.append(getCustomMetadata(key));
                    builder.append(")");
                }
                builder.append("]");
            }

            // Append the Metadata.
            Map<Integer, Object> map = getMetadata(Util.getInternalMethodKeyTag());
            if (map != null) {
                builder.append(",Metadata=[");
                for (Integer key : map.keySet()) {
                    String stringKey = "";
                    // Keys not listed here still print their value, but with an empty name.
                    switch (key) {
                        case 1000: {
                            stringKey = "BUFFERED_DURATION";
                            break;
                        }
                        case 401: {
                            stringKey = "VIDEO_BITRATE";
                            break;
                        }
                        case 402: {
                            stringKey = "CALC_BITRATE";
                            break;
                        }
                        case 403: {
                            stringKey = "DROPPED_FRAMES";
                            break;
                        }
                        case 404: {
                            stringKey = "STATE_CHANGES";
                            break;
                        }
                        case 405: {
                            stringKey = "STATE";
                            break;
                        }
                        case 406: {
                            stringKey = "AUTO_RELOAD_COUNT";
                            break;
                        }
                        case 408: {
                            stringKey = "DIMENSIONS";
                            break;
                        }
                        case 409: {
                            stringKey = "TIME_TO_FIRST_FRAME";
                            break;
                        }
                        case 410: {
                            stringKey = "RESUME_POSITION";
                            break;
                        }
                        case 411: {
                            stringKey = "FRAME_COUNT";
                            break;
                        }
                        case 412: {
                            stringKey = "BUFFERED_PERCENT";
                            break;
                        }
                        case 413: {
                            stringKey = "VIDEO_CODEC";
                            break;
                        }
                        case 414: {
                            stringKey = "AUDIO_CODEC";
                            break;
                        }
                        case 415: {
                            stringKey = "CPU_USAGE";
                            break;
                        }
                        case 416: {
                            stringKey = "SEGMENT_COUNT";
                            break;
                        }
                        case 417: {
                            stringKey = "SEGMENT_LOAD_TIME";
                            break;
                        }
                        case 418: {
                            stringKey = "RESOURCE_PROVIDER_LOAD_TIME";
                            break;
                        }
                        case 419: {
                            stringKey = "CONNECTION_POOL_EVICT_COUNT";
                            break;
                        }
                        case 420: {
                            stringKey = "AUDIO_BITRATE";
                            break;
                        }
                        case 421: {
                            stringKey = "BUFFERING_COUNT";
                            break;
                        }
                        case 423: {
                            stringKey = "BUFFERING_TIME";
                            break;
                        }
                        case 422: {
                            stringKey = "NETWORK_REQUEST_TIME";
                            break;
                        }
                        case 605: {
                            stringKey = "TOTAL_TIME";
                            break;
                        }
                        case 604: {
                            stringKey = "INIT_TIME";
                            break;
                        }
                        case 602: {
                            stringKey = "POSITION";
                            break;
                        }
                        case 600: {
                            stringKey = "PAUSE_DURATION";
                            break;
                        }
                        case 601: {
                            stringKey = "SEEK_DURATION";
                            break;
                        }
                        case 603: {
                            stringKey = "PAUSE_TIME";
                            break;
                        }
                        case 608: {
                            stringKey = "SELECTED_TRACKS";
                            break;
                        }
                        case 609: {
                            stringKey = "FRAME_RATE";
                            break;
                        }
                        case 610: {
                            stringKey = "BYTES_LOADED";
                            break;
                        }
                        case 900: {
                            stringKey = "PID";
                            break;
                        }
                        case 901: {
                            stringKey = "USER_AGENT";
                            break;
                        }
                        case 903: {
                            stringKey = "RESOURCE_PROVIDER";
                            break;
                        }
                        case 902: {
                            stringKey = "NETWORK_STATE";
                            break;
                        }
                        case 501: {
                            stringKey = "MEMORY_USAGE";
                            break;
                        }
                        case 703: {
                            stringKey = "VR360_3D";
                            break;
                        }
                        case 200: {
                            stringKey = "AD_PODS";
                            break;
                        }
                        case 202: {
                            stringKey = "AD_ONLY";
                            break;
                        }
                        case 400: {
                            stringKey = "PLAYBACK_TYPE";
                        }
                    }
                    builder.append("(Name=");
                    builder.append(stringKey);
                    builder.append(",Value=");
                    builder.append(getMetadata(key));
                }
                builder.append("]");
            }

            return builder.toString();
        }

    }
}
