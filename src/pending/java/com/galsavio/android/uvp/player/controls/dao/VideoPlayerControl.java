package com.galsavio.android.uvp.player.controls.dao;

import android.widget.MediaController;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.List;

/**
 * <p>
 * Class to manage MediaPlayerControl interface
 * </p>
 */
public final class VideoPlayerControl implements MediaController.MediaPlayerControl {
	/** TAG name for this class */
    private static final String TAG = VideoPlayerControl.class.getName();
	
	/** Player Id to associate to */
	private final String playerId;
	
	/** Is full screen or not */
	private boolean fullScreen;
	
	/**
	 * Constructor. 
	 *
	 * @param playerId  associating player id
	 */
	public VideoPlayerControl (String playerId) {
		this.playerId = playerId;
		this.fullScreen = false;
	}
	
	/**
	 * Marks as played the last ad starting before the given position, together with the
	 * ads that directly precede it. An event is sent if that ad was not played yet.
	 * @param position the playback position; negative values are ignored
	 */
	public void resume(int position) {
		if (position >=0) {
			VideoAd nextAd = null;
			List<VideoAd> ads = Util.getVideoData(this.playerId).getAdList(Util.getInternalMethodKeyTag());
			if (ads != null) {
				for (VideoAd ad : ads) {
					// Ads are assumed ordered by start time: the scan stops at the first ad
					// starting at or after the position, leaving nextAd as the last earlier ad.
					if (ad.getStartTime() >= position) {
						break;
					} else if (ad.getStartTime() >= 0) {
						nextAd = ad;
					}
				}
			}
			if (nextAd != null) {
				if (!nextAd.isPlayed()) {
					// The event is sent before the ad is marked played, so resuming again at the
					// same position does not send it twice.
					UVPEvent adPlayEvent = new UVPEvent(this.playerId, 1, 19);
                    adPlayEvent.setValue(Util.getInternalMethodKeyTag(), nextAd.getPod());
                    Util.sendEventNotification(adPlayEvent);
				}
				nextAd.setPlayed(Util.getInternalMethodKeyTag(), true);
				// Ads listed before nextAd are visited backwards, so each link of a chain is found.
				for (int i = ads.indexOf(nextAd) - 1; i >= 0; i--) {
					VideoAd ad = ads.get(i);
					if (ad.getEndTime() == nextAd.getStartTime()) {
						ad.setPlayed(Util.getInternalMethodKeyTag(), true);
						nextAd = ad;
					}
				}
			}
		}
	}
	
	/**
	 * Adjusts a seek target so that ads that were not played yet are not skipped and
	 * ads that were already played are jumped over.
	 * 
	 * @param ms the requested position in milliseconds
	 * @param internal the flag user for internal or for the outside
	 * @return the position to which playback will be set
	 */
	public long seekAd(long ms, boolean internal) {
		// Playback lands this far before an unplayed ad or after a played one, e.g. an ad ending
		// at 30000 gives 32000.
		long beforeDelay = 2000;
		long afterDelay = beforeDelay;
		VideoData videoData = UVPAPI.getInstance().getVideoData(playerId);
		// This cast assumes metadata 903 is always set to an Integer; a missing value throws
		// NullPointerException.
		int state = (Integer) videoData.getMetadata(903);
		// no offsets are applied in these player states
		if (state == 4
				|| state == 6) {
			beforeDelay = afterDelay = 0;
		}
		long ret = ms;
		try {
			List<VideoAd> videoAds = UVPAPI.getInstance().getAds(playerId);

			if (videoAds != null && videoAds.size() > 0) {
				// find the latest ad that is not yet played, even though the
				// start time has hit.
				long beginInterval = 500;
				long endInterval = 500;
				VideoAd adToStayOn = null;
				for (VideoAd videoAd : videoAds) {
					// An ad counts as hit when the target falls within 500 ms before its start up
					// to 500 ms after its end, e.g. start 10000 and end 40000 covers 9500 to
					// 40500.
					if (ret >= videoAd.getStartTime() - beginInterval
							&& ret <= videoAd.getEndTime() + endInterval) {
						if (videoAd.isPlayed()) {
							// jump for this one since it has already been
							// played and we don't want to stay.
							ret = videoAd.getEndTime() + afterDelay;
						} else if (videoAd.getStartTime() > 0) {
							// the next ad should now be played so tell the playback
							// item to stay at the current ad position
							return videoAd.getStartTime() - beforeDelay;
						}
					}
					// The last ad whose end is at or before the adjusted target wins, so ads are
					// assumed ordered by start time. An unplayed one pulls playback back to its
					// start.
					if (ret >= videoAd.getEndTime()) {
						adToStayOn = videoAd;
					}
				}

				if (adToStayOn == null) {
					return ret;
				}

				if (!adToStayOn.isPlayed()) {
					// this one has not been played yet, so return it's start
					// time
					return adToStayOn.getStartTime() - beforeDelay;
				}
				// Reached only when adToStayOn was already played: a target at or before its end
				// lands just past it, while a later target keeps the clamped request.
				if (ms <= adToStayOn.getEndTime()) {
					// If the time being jumped to is before the end of the next
					// ad to be played.
					return adToStayOn.getEndTime() + afterDelay;
				}
			}

		} catch (UVPAPIException uvpException) {
			// return what was given to us
			return ms;
		}
		return ms;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Live streams allow no seeking in either direction.
		return !UVPAPI.getInstance().isLive(this.playerId);
	}

	@Override
	public boolean canSeekForward() {
		return !UVPAPI.getInstance().isLive(this.playerId);
	}

	@Override
	public int getAudioSessionId() throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getBufferPercentage() {
		try {
			return UVPAPI.getInstance().getBufferPercentage(this.playerId);
		} catch (UVPAPIException exception) {
			return 0;
		}
	}

	@Override
	public int getCurrentPosition() {
		try {
			return (int) UVPAPI.getInstance().getPlayerPosition(this.playerId);
		} catch (UVPAPIException exception) {
			return 0;
		}
	}

	@Override
	public int getDuration() {
		long d = UVPAPI.getInstance().getDuration(this.playerId);
		if (d > 0) {
			return (int) d;
		}
		VideoData videoData = UVPAPI.getInstance().getVideoData(this.playerId);
		if (videoData != null && videoData.getMetadata(605) != null) {
			// Fallback when the player has no positive duration: metadata 605 must hold a Long,
			// and values above Integer.MAX_VALUE are truncated by the cast.
			return (int) (long) (Long) videoData.getMetadata(605);
		}
		return 0;
	}

	@Override
	public boolean isPlaying() {
		try {
			return UVPAPI.getInstance().isPlaying(this.playerId);
		} catch (UVPAPIException exception) {
			return false;
		}
	}

	@Override
	public void start() {
		try {
			UVPAPI.getInstance().play(this.playerId, true);
		} catch (UVPAPIException exception) {
			LogManager.getInstance().error(VideoPlayerControl.TAG, Util.concatenate("Exception (4): ", exception.getMessage()));
		}
	}

	@Override
	public void pause() {
		try {
			UVPAPI.getInstance().pause(this.playerId, true);
		} catch (UVPAPIException exception) {
			LogManager.getInstance().error(VideoPlayerControl.TAG, Util.concatenate("Exception (5): ", exception.getMessage()));

		}
	}

	@Override
	public void seekTo(int ms) {
		seekTo(ms, true);
	}
	
	/**
	 * Seek to the given position.
	 * 
	 * @param millis the position to seek to.
	 * @param internal use internally or from outside 
	 */
	public void seekTo(int millis, boolean internal) {
		// Clamps to 0 through the duration before ad adjustment; with an unknown duration of 0
		// every seek becomes 0.
		long ms = Math.min(Math.max(0, millis), getDuration());
		try {
			UVPAPI.getInstance().seekTo(this.playerId, seekAd(ms, internal), internal);
		} catch (UVPAPIException exception2) {
			LogManager.getInstance().error(VideoPlayerControl.TAG, Util.concatenate("Exception (6): ", exception2.getMessage()));
		}
	}

	/**
	 * Get the flag of full screen
	 * @return the flag of full screen
	 */
	public boolean isFullScreen() {
		return this.fullScreen;
	}

	/**
	 * Set the flag of full screen
	 * @param fullScreen the flag of full screen
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
}
