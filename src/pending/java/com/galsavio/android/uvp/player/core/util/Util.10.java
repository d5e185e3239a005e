package com.galsavio.android.uvp.player.core.util;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.webkit.URLUtil;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.dao.UVPInlineInterface;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.resource_provider.IMAProvider;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import player.AudioSelection;
import player.InternalPlayer;
import player.PlaybackParameters;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import http.HttpClient;
import upstream.DataSpec;

import widget.AppSettings;

/**
 * Static helpers keyed by playerId; shared per-player state lives in ObjectStore under "AVIA."
 * keys ending in "_" plus the playerId.
 */
public final class Util {

	public static class PostRunnable {

		private final Handler handler;
		private final Runnable runnable;

		public PostRunnable(Handler handler, Runnable runnable) {
			this.handler = handler;
			this.runnable = runnable;
		}

		public Handler getHandler() {
			return handler;
		}

		public Runnable getRunnable() {
			return runnable;
		}

	}

	/**
	 * No-op until setPlayer has created the player map.
	 */
	public static void removePlayer(String playerId) {

		Object players = ObjectStore.getInstance().get("AVIA.players");
		if (players != null) {
			((Map<String, VideoPlayer>) players).remove(playerId);
		}

	}

	/**
	 * Each pass rescans from index 0, so searchString must be non-empty and must not occur inside
	 * replaceString. Example: replace("a-b-c", "-", "+") gives "a+b+c".
	 */
	public static String replace(String source, String searchString, String replaceString) {
		
		int replaceCharIdx = source.indexOf(searchString);
		while (replaceCharIdx > -1) {
			
			source = concatenate(source.substring(0, replaceCharIdx), replaceString,
				source.substring(replaceCharIdx + searchString.length()));
			replaceCharIdx = source.indexOf(searchString);
			
		}

		return source;
		
	}

	/**
	 * Synchronized on the Util class, so concurrent resets for any player are serialized.
	 */
	public synchronized static void resetAutoReloadCount(String playerId) {
		UVPAPI.getInstance().setMetadata(playerId, 406, null);
	}

	/**
	 * The track map is created lazily. If that metadata key holds something other than a Map, the
	 * selection is not saved.
	 */
	public static void saveSelectedTrack(String playerId, int trackType, int selectedTrackIndex,
		boolean userSelected) {

		VideoPlayer videoPlayer = getPlayer(playerId);
		if (videoPlayer != null) {
			VideoPlayer.VideoData videoData = getVideoData(playerId);
			if (videoData != null) {
				Map<Integer, Integer> map = null;
				if (videoData.getMetadata(608) != null) {
					if (videoData.getMetadata(608) instanceof Map<?, ?>) {
						map = (Map<Integer, Integer>) videoData.getMetadata(608);
					}
				} else {

					map = new HashMap<Integer, Integer>();
					videoData.setMetadata(getInternalMethodKeyTag(), 608, map);

				}

				if (map != null) {
					map.put(trackType, selectedTrackIndex);

					// Clearing the audio selection re-applies a pending initial audio selection
					// when that selection still resolves to a track.
					if (trackType == 1 && selectedTrackIndex == -1) {
						if (ObjectStore.getInstance().get("AVIA.initialAudioSelection_" + playerId) != null) {
							int pendingAudioSelection = videoPlayer.getAudioTrackIndex(
								(AudioSelection) ObjectStore.getInstance().get("AVIA.initialAudioSelection_" + playerId));
							if (pendingAudioSelection > -1) {
								videoPlayer.setSelectedTrack(trackType, pendingAudioSelection, userSelected);
							}
						}
					}
				}
			}
		}

	}

	public static void seekToInternal(String playerId, long position, PlaybackParameters playbackParameters, boolean userRequest) {

		VideoPlayer videoPlayer = getPlayer(playerId);
		if (videoPlayer != null) {
			InternalPlayer internalPlayer = videoPlayer.getInternalPlayer();
			if (internalPlayer != null) {
				// Parameters are applied before the seek so it uses them.
				internalPlayer.setPlaybackParameters(playbackParameters);
				seekToInternal(playerId, position, userRequest);
			}
		}

	}

	public static void seekToInternal(String playerId, long position, boolean userRequest) {

		AviaLog.d("Seek To: " + position);
		
		long playerDuration = UVPAPI.getInstance().getDuration(playerId);
		// Clamps only when the duration is known (above 0). Example: a duration of 60000 and a
		// position of 90000 seek to 60000.
		if (playerDuration > 0 && position > playerDuration) {
			position = playerDuration;
		}

		VideoPlayer videoPlayer = getPlayer(playerId);
		if (videoPlayer != null) {
			videoPlayer.seekTo(position, userRequest);
			if (isDVR(playerId)) {
				VideoPlayer.VideoData videoData = getVideoData(playerId);
				if (videoData != null) {
					if (videoData.getLiveFlag()) {
						// For live DVR content the seek position is kept in VideoData metadata
						// after the seek.
						videoData.setMetadata(getInternalMethodKeyTag(), 602,
							position);
					}
				}
			}
			if (userRequest) {
				sendEventNotification(new UVPEvent(playerId, 12, 29));
			}
		}

		// Set after every call, even when no player is registered.
		ObjectStore.getInstance().put("AVIA.postSeekBitrateAdjustment_" + playerId, 4);

	}

	public static void sendAdQuartileEvent(String playerId, int eventType) {
		sendEventNotification(new UVPEvent(playerId, 1, eventType));
	}

	public static void sendContentEvent(String playerId, boolean start) {

		if (start) {
			sendEventNotification(new UVPEvent(playerId, 2, 1));
			// This flag gates the delayed audio-caption fetch in sendProgressEvent.
			ObjectStore.getInstance().put("AVIA.contentStart_" + playerId, true);
			VideoPlayer vp = getPlayer(playerId);
			if (vp != null) {
				vp.setSendAudioCaptions(true);
			}
		} else {
			sendEventNotification(new UVPEvent(playerId, 2, 2));
			ObjectStore.getInstance().remove("AVIA.contentStart_" + playerId);
			VideoPlayer vp = getPlayer(playerId);
			if (vp != null) {
				vp.setSendAudioCaptions(false);
			}
		}

	}

	public static void sendEventNotification(UVPEvent event) {

		// The playbackDone flag is updated before publishing so listeners already see the new
		// value.
		switch (event.getType()) {
			case 10:
			case 15:
				ObjectStore.getInstance().put("AVIA.playbackDone_" + event.getPlayerId(), true);
				break;
			case 7:
				ObjectStore.getInstance().put("AVIA.playbackDone_" + event.getPlayerId(), false);
				break;
		}

		EventDistributor.getInstance().publish(event);
	}

	/**
	 * Returns lastUpdate, incremented by one only for live content in player state 3. Example: 7
	 * becomes 8.
	 */
	public static long sendProgressEvent(UVPEvent uvpEvent, VideoPlayer.VideoData videoData, int playerState, long lastUpdate) {

		long updateSent = lastUpdate;

		if (videoData.getLiveFlag() && playerState == 3) {
			updateSent++;
		}

		int subtype = 31;
		if (UVPAPI.getInstance().isInAd(uvpEvent.getPlayerId())) {
			subtype = 30;
		}

		uvpEvent.setSubType(getInternalMethodKeyTag(), subtype);

		PlaybackPosition playbackPosition = uvpEvent.getPlaybackPosition();
		if (playbackPosition != null) {
			// DVR pause duration is reset to 0 on every progress event before it is published.
			playbackPosition.setDvrPauseDuration(0);
		}

		sendEventNotification(uvpEvent);

		final VideoPlayer vp = getPlayer(uvpEvent.getPlayerId());
		if (vp != null) {
			// The non-short-circuit & evaluates both sides. Captions are fetched 500 ms later only
			// outside ads, while sending is enabled and content has started.
			if (vp.isSendAudioCaptions()
				& uvpEvent.getSubType() == 31) {
				if (ObjectStore.getInstance().get("AVIA.contentStart_" + uvpEvent.getPlayerId()) != null) {
					postRunnableDelayed(new Runnable() {
						@Override
						public void run() {
							vp.getAudioCaptions();
						}
					}, 500);
				}
			}
		}

		return updateSent;

	}

	public static void setExoReleaseTimeout(String playerId, InternalPlayer internalPlayer, long releaseTimeout) {

		try {

			// Looked up by reflection so internal players without setReleaseTimeout still work;
			// any failure becomes a warning, never an exception.
			Method setReleaseTimeout = internalPlayer.getClass().getMethod("setReleaseTimeout", long.class);
			setReleaseTimeout.invoke(internalPlayer, releaseTimeout);

		} catch (Exception ce) {
			PlaybackManager.getInstance().setWarning(playerId, "Not Supported",
				"Exo version does NOT support additional feature", new PlaybackException("Not Supported", null), -1);
		}

	}

	public static void setMaximumResolution(String playerId, long maximumResolution) {

		try {
			
			int trackCount = UVPAPI.getInstance().getVideoTrackCount(playerId);
			if (trackCount > 0) {
				long resolutionBitrate = -1;
				if (maximumResolution > 0) {
					for (int i = 0; i < trackCount; i++) {
						TrackFormat format = UVPAPI.getInstance().getVideoTrackFormat(playerId, i);
						if (format != null) {
							if (format.getHeight() > 0) {
								if (format.getHeight() <= maximumResolution) {
									if (format.getBitrate() > resolutionBitrate) {
										resolutionBitrate = format.getBitrate();
									}
								}
							}
						}
					}
				}

				// Returns early when the stored cap already matches, and in that case
				// maxResolution is not re-stored either.
				Object maxBitrate = ObjectStore.getInstance().get("AVIA.maxBitrate_" + playerId);
				if (maxBitrate != null) {
					if ((Long) maxBitrate == Util.getBandwidthFactor(resolutionBitrate)) {
						return;
					}
				}

				AviaLog.d("Setting Selected Bitrate: " + resolutionBitrate);
				// A negative maximum clears the cap with -1. Zero, or no matching track, leaves
				// the bitrate unchanged.
				if (maximumResolution > 0 && resolutionBitrate > 0) {
					UVPAPI.getInstance().setMaximumBitrate(playerId, resolutionBitrate);
				} else if (maximumResolution < 0) {
					UVPAPI.getInstance().setMaximumBitrate(playerId, -1);
				} else {
					AviaLog.d("No Resolutions specified in Tracks");
				}
			}

			// Stored even when the player reports no video tracks.
			ObjectStore.getInstance().put("AVIA.maxResolution_" + playerId, maximumResolution);
		} catch (Exception e) {

		}
	}

	/**
	 * A null playerId is ignored and a null player removes the entry; the map is created on first
	 * use.
	 */
	public static void setPlayer(String playerId, VideoPlayer videoPlayer) {
		if (playerId == null) {
			return;
		}
		
		Map<String, VideoPlayer> map;
		Object playerMap = ObjectStore.getInstance().get("AVIA.players");
		if (playerMap == null) {
			map = new HashMap<>();
			ObjectStore.getInstance().put("AVIA.players", map);
		} else {
			map = (Map<String, VideoPlayer>) playerMap;
		}
		
		if (videoPlayer == null) {
			map.remove(playerId);
		} else {
			map.put(playerId, videoPlayer);
		}
	}

	public static void setPlayerPosition(String playerId, long position) {
		ObjectStore.getInstance().put("AVIA.uvpApi.PlayerPosition_" + playerId, position);
	}

	public static void setPlayerThreadFlag(String playerId, boolean done) {
		ObjectStore.getInstance().put("AVIA.playerDone_" + playerId, done);
	}

	public static void setStartPlayer(String playerId, boolean startPlayer) {
		ObjectStore.getInstance().put("AVIA.resourceProviderRouter.startPlayer_" + playerId, startPlayer);
	}

	public static void setThreadActive(String playerId, String threadKey, boolean active) {
		ObjectStore.getInstance().put("AVIA.videoPlayer.thread_" + threadKey + "_" + playerId, active);
	}

	public static void setVideoData(String playerId, VideoPlayer.VideoData videoData) {
		ObjectStore.getInstance().put("AVIA.videoData_" + playerId, videoData);
	}

	/**
	 * Muting sets every player to 0. Otherwise each player gets the lower of its stored level and
	 * userLevel. Example: stored 40 and user 70 gives 40.
	 */
	public static void setVolumeLevel(final int userLevel, final boolean isMuted) {
		
		List<VideoPlayer> playerList = PlaybackManager.getInstance().getPlayerList();
		if (playerList != null) {
			float volumeLevel = 0;
			for (VideoPlayer videoPlayer : playerList) {
				try {
					if (isMuted) {
						videoPlayer.setVolume(volumeLevel, volumeLevel);
					} else {
						Object existingVolumeLevel = ObjectStore.getInstance().get("AVIA.volumeLevel_" + videoPlayer.getPlayerId());
						
						if (existingVolumeLevel != null && (Integer) existingVolumeLevel < userLevel) {
							volumeLevel = (Integer) existingVolumeLevel;
						} else {
							volumeLevel = userLevel;
						}
						
						videoPlayer.setVolume(volumeLevel, volumeLevel);
					}
				} catch (Exception e) {
					AviaLog.e("Exception (135): " + e.getMessage(), e);
				}
			}
		}

	}

	public static boolean shouldGatherAdditionalStats(UVPEvent event) {

		boolean result = false;
		// True only for type 9 events whose error class is 100.
		if (event.getType() == 9) {
			if (event.getError() != null) {
				switch (event.getError().getErrorClass()) {
					case 100:
						result = true;
						break;
				}
			}
		}
		return result;

	}

	public static void startInline(final String packageTag, final String playerId, final UVPInlineInterface uvpInlineInterface, final View videoView) {
		
		// Only internal callers holding the key tag may start inline playback; any other tag is a
		// silent no-op.
		if (!packageTag.equals(getInternalMethodKeyTag())) {
			return;
		}
		
		AviaLog.d("startInline: " + uvpInlineInterface);

		final VideoPlayer.VideoData videoData = getVideoData(playerId);
		if (videoData != null) {
			if (videoData.isAutoPlay()) {
				
				// Stored under playerRunnable so stopRunnable can cancel it before the one-second
				// delay ends.
				PostRunnable postRunnable = postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							delay(1000);
							uvpInlineInterface.createInstance(playerId, videoView);
							UVPAPI.getInstance().play(playerId, false);
						} catch (Exception e) {
							PlaybackManager.getInstance().setException(playerId, "Playback Error", e.getMessage(),
								new PlaybackException("Playback Error", e), 11);
						}
					}
				}, false);
				
				ObjectStore.getInstance().put("AVIA.playerRunnable_" + playerId, postRunnable);
				
			} else {
				
				PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
					private void startPlayback(String playerId, VideoPlayer.VideoData videoData, UVPInlineInterface uvpInlineInterface, View videoView) {

						ResourceProviderInterface resourceProvider = PlaybackManager.getInstance().getCurrentResourceProvider(playerId);
						if (resourceProvider != null) {
							try {
								
								if (resourceProvider instanceof IMAProvider) {
									// With the IMA provider, an ad and a stored position make this
									// wait one second and then reset the position to -1 before the
									// instance is created.
									if (videoData.getAdFlag() && getPlayerPosition(playerId) > -1) {
										delay(1000);
										setPlayerPosition(playerId, -1);
									}
								}
								
								uvpInlineInterface.createInstance(playerId, videoView);
								UVPAPI.getInstance().play(playerId, false);
								
							} catch (Exception e) {
								PlaybackManager.getInstance().setException(playerId, "Playback Error", e.getMessage(),
									new PlaybackException("Playback Error", e), 11);
							}
						}
					}
					
					@Override
					public void run() {
						
						try {
							
							Util.sendEventNotification(new UVPEvent(playerId, 29, 4));
							
							long nowTime = System.currentTimeMillis();
							// Polls every 10 ms until auto-play is set. It exits quietly once the
							// player's VideoData is removed or replaced, so a stale start never
							// plays new content.
							while (!videoData.isAutoPlay()) {
								if (Util.getVideoData(playerId) != null && Util.getVideoData(playerId) == videoData) {
									delay(10);
									if ((System.currentTimeMillis() - nowTime) > 5000) {
										nowTime = System.currentTimeMillis();
										AviaLog.d("Waiting for Auto-Play");
									}
								} else {
									return;
								}
							}

							PlaybackManager.getInstance().setStartTime(playerId, PlaybackManager.getInstance().getStartTime(playerId) + (System.currentTimeMillis() - nowTime));
							Util.sendEventNotification(new UVPEvent(playerId, 29, 3));
							
							PostRunnable postRunnable = postRunnable(new Runnable() {
								@Override
								public void run() {
									startPlayback(playerId, videoData, uvpInlineInterface, videoView);
								}
							}, false);
							
							ObjectStore.getInstance().put("AVIA.playerRunnable_" + playerId, postRunnable);

						} catch (Exception e) {
							PlaybackManager.getInstance().setWarning(playerId, "Playback Error", "No Auto Play Error",
								new PlaybackException("Playback Error", e), 51);
						} finally {
							// Runs on every exit, including the early return above, so the thread
							// is always deregistered.
							PlaybackManager.getInstance().removeCustomThread(playerId, this);
						}
					}
				}, 10, false, Util.concatenate("AVIA.", "startInline"));
			}
		}

	}

	public static void startPlayer(String playerId, VideoPlayer.VideoData videoData) throws UVPAPIException {

		try {
			// Sets the flag and then reads it back; playback starts only if the read confirms it.
			setStartPlayer(playerId, true);
			if (!isStartPlayer(playerId)) {
				AviaLog.d("Exiting Player Start - Player not released");
				return;
			}

			if (videoData == null) {
				AviaLog.d("Exiting Player Start - No Video Data");
				return;
			}

			if (videoData.getContentUri() == null) {
				AviaLog.d("Exiting Player Start - No Content URL");
				return;
			}

			if (videoData.getContentType() == -1) {
				AviaLog.d("Exiting Player Start - Unsupported Content Type");
				return;
			}

			if (!URLUtil.isValidUrl(videoData.getContentUri())) {
				AviaLog.d("Exiting Player Start - Unsupported Content Type");
				return;
			}

			ObjectStore.getInstance().put("AVIA.loadTime_" + playerId, System.currentTimeMillis());

			// getDrm() must not return null here; DRM types 1 and 2 are rejected below API level
			// 19.
			int drmType = videoData.getDrm().getType();
			switch (drmType) {
				case 1:
				case 2:
					if (getAPILevel() < 19) {
						throw new PlaybackAssetAccessException("Unsupported DRM Configuration Error",
							null);
					}
					break;
			}

			// Must precede startInline, which looks the VideoData up through getVideoData.
			setVideoData(playerId, videoData);

			videoData.setInitialized(getInternalMethodKeyTag(), false);

			if (getContext(playerId) != null) {

				try {

					if (videoData.getContentUri() != null && videoData.getContentUri().length() > 0) {

						AviaLog.d("Starting Video Player: " + videoData.getContentUri());
						// Stored start, max and min bitrates are copied onto the VideoData before
						// any surface is attached.
						Object startBitrate = ObjectStore.getInstance().get("AVIA.startBitrate_" + playerId);
						if (startBitrate != null) {
							videoData.setStartBitrate((Long) startBitrate);
						}

						Object maxBitrate = ObjectStore.getInstance().get("AVIA.maxBitrate_" + playerId);
						if (maxBitrate != null) {
							videoData.setMaxBitrate((Long) maxBitrate);
						}

						Object minBitrate = ObjectStore.getInstance().get("AVIA.minBitrate_" + playerId);
						if (minBitrate != null) {
							videoData.setMinBitrate((Long) minBitrate);
						}

						Object surfaceHolderObj = ObjectStore.getInstance().get("AVIA.playerSurface_" + playerId);
						if (surfaceHolderObj != null) {

							VideoPlayer.PlayerSurface holder = (VideoPlayer.PlayerSurface) surfaceHolderObj;
							if (holder.getUvpInlineInterface() instanceof UVPInlineInterface && holder.getVideoSurface() instanceof AppSettings) {
								startInline(getInternalMethodKeyTag(), playerId, (UVPInlineInterface) holder.getUvpInlineInterface(), (AppSettings) holder.getVideoSurface());
							} else if (holder.getUvpInlineInterface() instanceof UVPInlineInterface && holder.getVideoSurface() instanceof SurfaceView) {
								startInline(getInternalMethodKeyTag(), playerId, (UVPInlineInterface) holder.getUvpInlineInterface(), (SurfaceView) holder.getVideoSurface());
							} else if (holder.getUvpInlineInterface() instanceof UVPInlineInterface && holder.getVideoSurface() instanceof TextureView) {
								startInline(getInternalMethodKeyTag(), playerId, (UVPInlineInterface) holder.getUvpInlineInterface(), (TextureView) holder.getVideoSurface());
							}

							AviaLog.d("Video Player Initialized");
						} else {
							AviaLog.e("No Surface Available for Video Player");
							PlaybackManager.getInstance().setException(playerId, "Playback Error", "No Surface Available",
								new PlaybackException("Playback Error", null), 51);
						}

					} else {
						PlaybackManager.getInstance().setException(playerId, "No URL for Playback", "Video URL Empty",
							new PlaybackException("No URL for Playback", null), 51);
						AviaLog.e("Starting Video Player - Content URI NULL");
					}

				} catch (Exception e) {
					AviaLog.e("startPlayer Exception: " + e.getMessage(), e);
				}

			} else {
				AviaLog.d("Starting Video Player - Context NULL");
			}
			
			ObjectStore.getInstance().remove("AVIA.loadTime_" + playerId);
			
		} catch (Exception e) {
			// Every failure reaching this point is rethrown as UVPAPIException. Failures inside
			// the surface setup are only logged.
			throw new UVPAPIException(e);
		}
	}

	/**
	 * Only removes a pending callback; a runnable that is already running is not interrupted. A
	 * null runnable or handler is ignored.
	 */
	public static void stopRunnable(PostRunnable runnable) {
		try {
			if (runnable != null) {
				if (runnable.getHandler() != null) {
					if (runnable.getHandler() != null) {
						runnable.getHandler().removeCallbacks(runnable.getRunnable());
					}
				}
			}
		} catch (Exception se) {
			AviaLog.e("Stop Runnable Failure: " + se.getMessage(), se);
		}
	}

	// Returns 0 when stored or already present, 1 on failure, 2 when the thumbnail is too large.
	private static int storeThumbnailToPreload(String playerId, String fileUrl, String outDir, long shaHash, long fileSize, HttpClient httpClient) {
		
		int result = 0;

		Context context = getContext(playerId);
		if (context != null) {
			
			// The preloaded-URL list must already be stored for this player.
			List<String> thumbnailsCached = (List<String>) ObjectStore.getInstance().get("AVIA.seekThumbnailPreloaded_" + playerId);
			if (!thumbnailsCached.contains(fileUrl)) {
				
				try {

					UVPBandwidthMeter bandwidthMeter = null;
					Object bandWidthMeterObject = ObjectStore.getInstance().get("AVIA.bandwidthMeter_" + playerId);
					if (bandWidthMeterObject != null) {
						bandwidthMeter = (UVPBandwidthMeter) bandWidthMeterObject;
					}

					// The limit is 50000 unless useLargeSeekThumbnail is explicitly false, which
					// lowers it to 10000.
					long maxSize = 10000;
					Object useLargeSeekThumbnailsObj = ObjectStore.getInstance().get("AVIA.useLargeSeekThumbnail");
					boolean useLargeThumbnails = true;
					if (useLargeSeekThumbnailsObj != null) {
						useLargeThumbnails = (boolean) useLargeSeekThumbnailsObj;
					}

					if (useLargeThumbnails) {
						maxSize = 50000;
					}

					// The name comes from the hash and size, so an existing file means no download
					// and a result of 0, and the URL is not added to the list.
					String outFileName = Util.concatenate(outDir, "/", "AVIA_ST_", shaHash, "_", fileSize);
					File outFile = new File(outFileName);
					if (!outFile.exists()) {

						// Start and end are reported to the bandwidth meter around the download,
						// including a failed one.
						if (bandwidthMeter != null) {
							bandwidthMeter.onTransferStart(null, new DataSpec(Uri.parse(fileUrl)), true);
						}
						byte[] imageBuffer = Util.loadThumbnailFromUrl(playerId, context, fileUrl, maxSize, httpClient);
						if (imageBuffer != null) {

							if (bandwidthMeter != null) {
								bandwidthMeter.onTransferEnd(null, new DataSpec(Uri.parse(fileUrl), 0, imageBuffer.length, null), true);
							}

							// Buffers above 4,000,000 bytes are not written, and this player's
							// thumbnail entries are dropped.
							if (imageBuffer.length <= 4000000) {
								OutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile));
								outStream.write(imageBuffer);
								outStream.close();
								thumbnailsCached.add(fileUrl);
								AviaLog.d("Preloading '" + fileUrl + "' as '" + outFileName + "'");
							} else {
								result = 2;
								ObjectStore.getInstance().remove("AVIA.thumbnailsEntries_" + playerId);
							}

						} else {
							result = 1;
							if (bandwidthMeter != null) {
								bandwidthMeter.onTransferEnd(null, new DataSpec(Uri.parse(fileUrl)), true);
							}
						}

					}

				} catch (Exception e) {
					result = 1;
				}
			}
		} else {
			result = 1;
		}

		return result;

	}

	/**
	 * Uppercases the first character and lowercases the rest of the whole string. Example: "hELLO
	 * wORLD" gives "Hello world". An empty string is returned unchanged.
	 */
	private static String toCamelCase(String s) {
		String result = s;
		if (s.length() > 0) {
			if (s.length() > 1) {
				result = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
			} else {
				result = s.toUpperCase();
			}
		}
		return result;
	}

}
