package com.galsavio.android.uvp.player.extensions;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.FetchAd;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.exception.PlaybackManifestException;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.ui.UISeekBar;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reacts to player events for one player by updating overlay views: spinner, seek bar, ad text,
 * click-through, captions, seek thumbnails and debug text. It also stores caption and audio
 * selections.
 */
public class DecorEventHandler extends UIHandler {
	private final boolean forceDebugInfoFlag;
	private final String playerId;
	private Handler handler;
	private View playerView;
	private View rootView;
	private UIConfig uiConfig;
	private boolean showControlsFlag;
	private boolean showAdControlsFlag;
	private boolean inAd;
	private boolean hideDebug;
	private boolean enableSeekFlag;
	private int logoTickerCount;
	private boolean orientationLandscapeFlag;
	private boolean debugInfoFlag;
	private boolean isLiveFlag;
	private boolean seekingFlag;
	private boolean firstSeekThumbnailFlag;
	private int seekThumbnailYPosition;
	private boolean thumbnailsReadyFlag;

	@Override
	public void onEvent(UVPEvent event) {
		// Until a UI configuration is set, every event is dropped, including init (7).
		if (uiConfig == null) return;

		// The types listed here are excluded from this generic log line; several of them (4, 36,
		// 44) have their own debug logging below.
		if (UVPAPI.getInstance().isDebugMode() && event.getType() != 4 && event.getType() != 26
				&& event.getType() != 44 && event.getType() != 42 && event.getType() != 36
				&& event.getType() != 38 && event.getType() != 46 && event.getType() != 43
				&& event.getType() != 8 && event.getType() != 13 && event.getType() != 40
				&& event.getType() != 31)
			AviaLog.d(Util.concatenate("Type:", event));

		switch (event.getType()) {
			case 1 -> {
				switch (event.getSubType()) {
					case 1 -> {
						AviaLog.d("Avia Event: Ad Start");
						showClickThrough(playerId, true);
					}
					case 2 -> {
						AviaLog.d("Avia Event: Ad End");
						showClickThrough(playerId, false);
					}
					case 21 -> {
						// Controls are re-shown only when the payload is null; a non-String
						// payload throws ClassCastException here.
						if (((String) event.getData().value()) == null)
							toggleControls(true);
					}
				}
			}
			case 2 -> {
				switch (event.getSubType()) {
					case 1 -> {
						showAdControlsFlag = false;
						showAdText(false);
						AviaLog.d("Content-Start");
					}
					case 2 -> AviaLog.d("Content-End");
				}
			}
			case 4 -> {
				if (UVPAPI.getInstance().isDebugMode()) {
					AviaLog.d("Playback Position: " + event.getPlaybackPosition());
				}

				showSpinner(false);

				// During an ad, the click-through shows only while ad controls are hidden, so the
				// two never appear together.
				if (inAd) {
					showAdText(showAdControlsFlag);
					if (!showAdControlsFlag)
						showClickThrough(playerId, true);
					else
						showClickThrough(playerId, false);
				} else if (!seekingFlag)
					setSeekbar();

				// Re-enables seeking after buffering start (type 6, subtype 1) turned it off.
				enableSeekFlag = true;
			}
			case 16 -> event.getSubType();
			case 26 -> {
				if (orientationLandscapeFlag) {
					if (forceDebugInfoFlag) {
						// Forced debug info wins over the controls-driven overlay. The text is
						// passed as a Callable, so it is built by whoever handles the event.
						UVPEvent e = new UVPEvent(playerId, 38, 7);
						e.setData(Util.getInternalMethodKeyTag(), (Callable<String>) () -> getForcedDebugInfoText());
						Util.sendEventNotification(e);
					} else if (debugInfoFlag && (showControlsFlag && !inAd || showAdControlsFlag && inAd)) {
						UVPEvent e = new UVPEvent(playerId, 38, 7);
						e.setData(Util.getInternalMethodKeyTag(), (Callable<String>) () -> getControlsDebugInfoText());
						Util.sendEventNotification(e);

						updatePlayButton();

						// Remembers that an overlay was sent, so the hide event (38, 2) goes out
						// once when the conditions no longer hold.
						hideDebug = true;
					} else if (hideDebug) {
						Util.sendEventNotification(new UVPEvent(playerId, 38, 2));
						hideDebug = false;
					}

					// special logos are refreshed on every seventh tick
					if (logoTickerCount == 0) {
						Util.postRunnable(this::showSpecialLogos, false);
						// The counter starts at 0, so the first landscape tick refreshes logos;
						// resetting to 6 then skips six ticks between refreshes.
						logoTickerCount = 6;
					} else
						logoTickerCount--;
				} else
					Util.sendEventNotification(new UVPEvent(playerId, 38, 2));

				if (inControls()) updatePlayButton();
			}
			case 31 -> {
				if (event.getSubType() == 41) {
					ResourceConfiguration config = UVPAPI.getInstance().getPlaybackResource(event.getPlayerId());

					// Metadata 400 must hold a Boolean; any other type throws here. A DVR stream
					// flagged this way is reported as a class-100 error.
					if (Util.isDVR(event.getPlayerId()) && config != null && config.getMetadata(400) != null && (Boolean) config.getMetadata(400)) {
						UVPError error = new UVPError(100, "No Longer Live", "Live Event has Ended", new PlaybackManifestException("No Longer Live", null), -1);
						if (uiConfig.errorHandler != null)
							uiConfig.errorHandler.onError(error);
					}
				}
			}
			case 36 -> {
				if (UVPAPI.getInstance().isDebugMode()) AviaLog.i(Util.concatenate("Stat: ", event.getData().value()));
			}
			case 28 -> {
				switch (event.getSubType()) {
					case 1 -> {
						inAd = true;
						showControlsFlag = false;
						toggleControls(false);
						// An empty cue clears any caption still on screen when the ad pod starts.
						showCaptions(new ClosedCaptionCue(new ArrayList<>()));
						if (UVPAPI.getInstance().isDebugMode()) {
							try {
								StringBuilder ads = new StringBuilder();

								List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
								if (adList != null)
									for (VideoAd videoAd: adList)
										ads.append("[").append(videoAd.getStartTime()).append("..").append(videoAd.getEndTime()).append("]");
								PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(playerId);

								AviaLog.d(Util.concatenate("Ad Pod Start: ", (position != null ? position.getAbsolutePosition() : "NULL"), ", Pods: " + ads));
							} catch (UVPAPIException ignored) {
							}
						}
					}
					case 2 -> {
						inAd = false;
						showAdControlsFlag = false;
						changeBackgroundBlur();
						toggleControls(false);
						if (UVPAPI.getInstance().isDebugMode()) {
							try {
								StringBuilder ads = new StringBuilder();

								List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
								if (adList != null)
									for (VideoAd videoAd: adList)
										ads.append("[").append(videoAd.getStartTime()).append("..").append(videoAd.getEndTime()).append("]");
								PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(playerId);

								AviaLog.d(Util.concatenate("Ad Pod End: ", (position != null ? position.getAbsolutePosition() : "NULL"), ", Pods: " + ads));
							} catch (UVPAPIException ignored) {
							}
						}
					}
				}
			}
			case 29 -> {
				// delayed follow-up while the root view is shown
				switch (event.getSubType()) {
					case 3 -> {
						// Follow-ups are scheduled only while the root view is visible when the
						// event arrives.
						if (rootView != null && rootView.getVisibility() == View.VISIBLE)
							Util.postRunnableDelayed(this::runDelayedSubTypeThreeUpdate, 3000L);
					}
					case 4 -> {
						if (rootView != null && rootView.getVisibility() == View.VISIBLE)
							Util.postRunnableDelayed(this::runDelayedSubTypeFourUpdate, 3000L);
					}
				}
			}
			case 53 -> {
				// The fetch-ad image is used only for paused, non-live, non-seeking playback
				// outside a selection, and only when a view id is configured.
				if (!isLiveFlag && !seekingFlag && !isPlaying() && !inSelection() && event.getSubType() == 7 && uiConfig._fetchAdView > 0) {
					View imageView = findViewByIdInternal(uiConfig._fetchAdView);
					if (!(imageView instanceof ImageView))
						return;

					FetchAd fetchAd = (FetchAd) event.getData().value();
					if (fetchAd != null)
						new Thread(() -> loadFetchAdImage(imageView, fetchAd)).start();
				}
			}
			case 54 -> {
				if (event.getSubType() == 7 && UVPAPI.getInstance().isDebugMode()) {
					CustomData<?> extraData = event.getData();

					if (extraData.value() instanceof Map<?, ?>) {
						Map<String, String> metadata = (Map<String, String>) extraData.value();

						for (String metadataKey : metadata.keySet())
							AviaLog.d(Util.concatenate(metadataKey, " = ", metadata.get(metadataKey)));
					}
				}
			}
			case 6 -> {
				switch (event.getSubType()) {
					case 1 -> {
						showSpinner(true);
						enableSeekFlag = false;
					}
					case 2 -> showSpinner(false);
				}
			}
			case 7 -> performInit(event.getSnapshot());
			case 8 -> {
				switch (event.getSubType()) {
					case 7 -> showCaptions((ClosedCaptionCue) event.getData().value());
					case 8 -> {
						if (uiConfig.settings != null && uiConfig.saveCaptionSelection)
							storeSetting(Util.concatenate(event.getPlayerId(), "::CC"), (String) event.getData().value());
					}
				}
			}
			case 9 -> {
				// Only errors of class 100 reach the app's error handler.
				if (event.getError().getErrorClass() == 100) {
					if (uiConfig.errorHandler != null) uiConfig.errorHandler.onError(event.getError());
				}
			}
			case 10 -> {
				// Teardown happens only once the playlist has no entries left.
				if (UVPAPI.getInstance().getPlaylistCount(event.getPlayerId()) == 0) {
					performDone();
					cleanupSubscriptions();
				}
			}
			case 11 -> {
				FrameLayout frame = null;
				// Walks up from the player view, including itself, to the first FrameLayout. The
				// walk stops when a parent is not a View.
				Object aspectLayout = playerView;

				// first see if I can locate a Frame Layout.
				while (aspectLayout != null) {
					if (aspectLayout instanceof FrameLayout) {
						frame = (FrameLayout) aspectLayout;
						break;
					}

					if (aspectLayout instanceof View)
						aspectLayout = ((View) aspectLayout).getParent();
					else
						break;
				}

				// then check to see if its an Exo AspectRatio Layout.
				if (frame instanceof AspectRatioFrameLayout) {
					AspectRatioFrameLayout videoFrame = (AspectRatioFrameLayout) frame;
					VideoDimension dim = (VideoDimension) event.getData().value();

					videoFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
					// Floating-point ratio, e.g. 1920 x 1080 gives about 1.778.
					videoFrame.setAspectRatio((float) (dim.getWidth() * 1.0) / dim.getHeight());
				}
			}
			case 12 -> {
				if (event.getSubType() == 22) {
					View playButton = findViewByIdInternal(uiConfig._playButton);
					if (playButton != null) {
						// Live streams that may not be paused lose the play button instead of
						// showing the inactive image.
						if (isLiveFlag && !uiConfig.pauseLive)
							playButton.setVisibility(View.GONE);
						else if (playButton instanceof ImageView)
							((ImageView) playButton).setImageResource(uiConfig.playButtonInactiveImage);
					}
				}
			}
			case 42 -> {
				switch (event.getSubType()) {
					case 7 -> {
						// Thumbnail responses that arrive after seeking ends are ignored. This and
						// the returns below exit onEvent.
						if (!seekingFlag)
							return;

						View thumbnailCandidate = findViewByIdInternal(uiConfig._seekThumbnail);
						if (!(thumbnailCandidate instanceof ImageView))
							return;
						ImageView thumbnailView = (ImageView) thumbnailCandidate;

						View seekBarCandidate = findViewByIdInternal(uiConfig._seekBar);
						if (!(seekBarCandidate instanceof UISeekBar))
							return;
						UISeekBar seekBar = (UISeekBar) seekBarCandidate;

						if (seekBar.getVisibility() != View.VISIBLE)
							return;

						cancelControlAutoHide();
						Thumbnail thumbnail = (Thumbnail) event.getData().value();
						if (UVPAPI.getInstance().isDebugMode())
							AviaLog.d(Util.concatenate("Thumbnail Position (Response): ", thumbnail.getPosition()));

						int[] location = new int[2];
						seekBar.getLocationOnScreen(location);
						thumbnailView.setImageBitmap(thumbnail.getContent());

						// the first thumbnail of a seek is not positioned
						if (firstSeekThumbnailFlag) {
							firstSeekThumbnailFlag = false;
							return;
						}

						if (thumbnailView.getDrawable() == null)
							return;

						// Converts progress to pixels along the bar. For example, progress 250 of
						// max 1000 on an 800 px bar gives 200. Subtracting half the thumbnail
						// width centres it over that point.
						long progressOffset = Math.round(seekBar.getSeekBarProgress() * 1.0 / seekBar.getMax() * seekBar.getWidth());
						int x = (int) (location[0] + progressOffset - thumbnailView.getWidth() / 2);

						TextView textView = null;
						int textHeight;
						View textCandidate = findViewByIdInternal(uiConfig._seekThumbnailText);
						if (textCandidate instanceof TextView) {
							textView = (TextView) textCandidate;
							textView.setFontFeatureSettings("lnum");
							textView.setText(timeToStr(thumbnail.getPosition()));
							textHeight = textView.getHeight();
						} else
							textHeight = 0;

						int thumbnailHeight;
						// Before layout the view height is 0, so the height from the layout params
						// is used instead.
						if (thumbnailView.getHeight() == 0 && thumbnailView.getLayoutParams() != null)
							thumbnailHeight = thumbnailView.getLayoutParams().height;
						else
							thumbnailHeight = thumbnailView.getHeight();

						// Stacks the thumbnail and its text above the bar. For example, a bar top
						// of 900, a thumbnail of 120, a bar of 40 and text of 30 gives 710.
						seekThumbnailYPosition = location[1] - thumbnailHeight - seekBar.getHeight() - textHeight;

						// keep the thumbnail within the horizontal bounds of the seek bar
						if (x < location[0])
							x = location[0];
						else if (thumbnailView.getWidth() + x > location[0] + seekBar.getWidth())
							x = location[0] + seekBar.getWidth() - thumbnailView.getWidth();

						thumbnailView.setX(x);
						thumbnailView.setY(seekThumbnailYPosition);
						thumbnailView.setVisibility(View.VISIBLE);

						// The text is centred under the thumbnail only after the thumbnail has
						// been measured.
						if (thumbnailView.getWidth() > 0 && thumbnailView.getHeight() > 0 && textView != null) {
							textView.setText(timeToStr(thumbnail.getPosition()));
							textView.setX(thumbnailView.getX() + thumbnailView.getWidth() / 2 - textView.getWidth() / 2);
							textView.setY(thumbnailView.getY() + thumbnailView.getHeight());
							textView.setVisibility(View.VISIBLE);
						}
					}
					case 8 -> thumbnailsReadyFlag = true;
				}
			}
			case 43 -> {
				if (event.getSubType() == 8) {
					if (uiConfig.settings != null) setContentPeriodTracks(event.getPlayerId());

					if (UVPAPI.getInstance().isDebugMode() && !inAd)
						try {
							AviaLog.d(Util.concatenate("Track Count: CC=", UVPAPI.getInstance().getClosedCaptionTrackCount(playerId), ", AUDIO=",
									UVPAPI.getInstance().getAudioTrackCount(playerId)));
						} catch (Exception ignored) {
						}
				}
			}
			case 44 -> {
				if (UVPAPI.getInstance().isDebugMode()) AviaLog.d(Util.concatenate("Segment URL: ", event.getData().value()));
			}
			case 45 -> {
				VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
				if (videoData != null)
					isLiveFlag = videoData.getLiveFlag();
			}
			case 46 -> {
				if (event.getSubType() == 8 && UVPAPI.getInstance().isDebugMode() && !inAd)
					try {
						AviaLog.d(Util.concatenate("Track Count: CC=", UVPAPI.getInstance().getClosedCaptionTrackCount(playerId), ", AUDIO=",
								UVPAPI.getInstance().getAudioTrackCount(playerId)));
					} catch (Exception ignored) {
					}
			}
			case 47 -> {
				if (event.getSubType() == 8 && uiConfig.settings != null && uiConfig.saveAudioSelection) {
					TrackFormat tf = (TrackFormat) event.getData().value();

					// Stores language, roles and mime type joined by "*[|]*"; whatever reads this
					// setting must split on the same separator.
					storeSetting(Util.concatenate(event.getPlayerId(), "::AUDIO"), Util.concatenate(tf.getLanguage(), "*[|]*", tf.getRoles(), "*[|]*", tf.getMimeType()));
				}
			}
		} // Ends the Switch
	}
}
