/*
 * Adapts one player, keyed by an ID, to Android's MediaController control interface by forwarding
 * play, pause, position, duration and buffering calls to the UVPAPI singleton. Where
 * UVPAPIException is caught, the failure becomes a default value or a log entry. A seek is clamped
 * to the duration and then passed through seekAd, which moves the target out of ad windows. It
 * jumps past ads that are played or flagged holiday, or lands just before an unplayed ad so that
 * the ad runs. getSnapAdjustments supplies the snap offsets from the content type and the device
 * quirk config. resume credits the last ad that starts before a resume position, along with the
 * ads chained directly before it.
 */
package com.galsavio.android.uvp.player.core.util;

import android.widget.MediaController;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.config.DeviceConfigManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.quirks.Quirks;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.List;

public final class VideoPlayerControl implements MediaController.MediaPlayerControl {
    private static final String TAG = VideoPlayerControl.class.getName();

    /**
     * Every UVPAPI and Util lookup in this class is keyed by this ID.
     */
    private final String playerId;

    public VideoPlayerControl(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Gets the ad quirk snap back values
     *
     * @param playerId The player ID
     * @param videoData The video data
     * @return an object holding the snap back values
     */
    public static Adjustments getSnapAdjustments(String playerId, VideoPlayer.VideoData videoData) {
        // All four offsets stay 0 for content types other than 0 and 1, so seeks then snap exactly
        // to ad boundaries.
        long snapForward = 0L;
        long snapForwardQuirk = 0L;
        long snapBackward = 0L;
        long snapBackwardQuirk = 0L;
        if (videoData.getContentType() == 0) {
            Quirks.isAdSnapForwardQuirkNeeded(playerId);
            snapForward = 1000L;
            snapBackward = 2000L;
            // When the device config reports the quirk, the configured values replace the
            // defaults. Content type 0 takes the content value forward and the ad value backward,
            // and type 1 swaps them.
            snapForwardQuirk = DeviceConfigManager.getInstance().isQuirkNeeded(true) ? DeviceConfigManager.getInstance().getContentQuirkValue() : 1000L;
            snapBackwardQuirk = DeviceConfigManager.getInstance().isQuirkNeeded(true) ? DeviceConfigManager.getInstance().getAdQuirkValue() : 4000L;
        } else if (videoData.getContentType() == 1) {
            Quirks.isAdSnapForwardQuirkNeeded(playerId);
            // Type 1 has no plain backward snap, so an unplayed ad is sought to its exact start
            // unless the backward quirk applies.
            snapBackward = 0L;
            snapForward = 1000L;
            snapForwardQuirk = DeviceConfigManager.getInstance().isQuirkNeeded(true) ? DeviceConfigManager.getInstance().getAdQuirkValue() : 1000L;
            snapBackwardQuirk = DeviceConfigManager.getInstance().isQuirkNeeded(true) ? DeviceConfigManager.getInstance().getContentQuirkValue() : 0L;
        }
        return new Adjustments(snapForward, snapBackward, snapForwardQuirk, snapBackwardQuirk);
    }

    /**
     * Plays pre-roll ad
     *
     * @param position The current position
     */
    public void resume(int position) {
        // Negative positions are ignored entirely.
        if (position < 0) {
            return;
        }
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        List<VideoAd> ads = videoData.getAdList();
        VideoAd previousAd = null;
        if (ads != null) {
            // The break means no ad after the first one starting at or past position is examined.
            // Example: with starts 0, 30000 and 60000 and a position of 45000, previousAd ends as
            // the 30000 ad.
            for (VideoAd ad : ads) {
                if (ad.getStartTime() >= position) {
                    break;
                }
                if (ad.getStartTime() >= 0L) {
                    previousAd = ad;
                }
            }
        }
        // Setting the played flag afterwards stops the same ad from being credited on a later
        // resume.
        if (previousAd != null && !previousAd.isPlayed() && !previousAd.isHoliday()) {
            UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_AD_POD, UVPEvent.EVENT_SUB_CREDITED);
            // The pod number is copied into a final local so that the lambda can return it.
            final int podId = previousAd.getPod();
            event.setData(Util.getInternalMethodKeyTag(), () -> podId);
            // Send the event
            Util.sendEventNotification(event);
            // Set the flag
            previousAd.setPlayed(Util.getInternalMethodKeyTag(), true);
            // handle pods
            for (int i = ads.indexOf(previousAd) - 1; i >= 0; i--) {
                // Walks backward and marks as played any earlier ad whose end equals the current
                // chain head's start, then makes it the new head. Example: with ads 20000–30000
                // and 30000–45000, crediting the second also marks the first.
                VideoAd ad2 = ads.get(i);
                if (ad2.getEndTime() == previousAd.getStartTime()) {
                    ad2.setPlayed(Util.getInternalMethodKeyTag(), true);
                    previousAd = ad2;
                }
            }
        }
    }

    /**
     * Seeks the ad.
     *
     * @param original  The desired position
     * @param videoData The video Data
     * @return The ComputedSeekPosition computed from the seek
     */
    public ComputedSeekPosition seekAd(long original, VideoPlayer.VideoData videoData) {
        long snapBackward = 0L;
        long snapBackwardQuirk = 0L;
        long snapForward = 0L;
        long snapForwardQuirk = 0L;
        // Snap offsets are applied only when metadata 903 equals 4; otherwise every offset stays
        // 0.
        if (((Integer) videoData.getMetadata(903)) == 4) {
            Adjustments adj = getSnapAdjustments(playerId, videoData);
            snapBackward = adj.getSnapBackward();
            snapBackwardQuirk = adj.getSnapBackwardQuirk();
            snapForward = adj.getSnapForward();
            snapForwardQuirk = adj.getSnapForwardQuirk();
        }
        try {
            List<VideoAd> ads = UVPAPI.getInstance().getAds(playerId);
            if (ads != null && ads.size() > 0) {
                VideoAd next = null;
                long newPosition = original;

                for (VideoAd ad : ads) {
                    // Check whether the position falls within the ad window, with a 500 ms tolerance
                    if (newPosition >= ad.getStartTime() - 500L &&
                            newPosition <= ad.getEndTime() + 500L) {
                        // newPosition carries across iterations. A target pushed past one played
                        // ad is tested again against the later ads it lands in.
                        if (ad.isPlayed() || ad.isHoliday()) {
                            newPosition = ad.getEndTime() + (Quirks.isAdSnapForwardQuirkNeeded(playerId) ? snapForwardQuirk : snapForward);
                        } else {
                            // Ads starting at 0 are not snapped here. Example: a seek to 75000
                            // inside an unplayed ad spanning 60000–90000 with a backward snap of
                            // 2000 returns an adjusted position of 58000.
                            if (ad.getStartTime() > 0L) {
                                return new ComputedSeekPosition(ad.getStartTime(),
                                        ad.getStartTime() - (Quirks.isAdSnapBackwardQuirkNeeded(playerId) ?
                                                snapBackwardQuirk : snapBackward));
                            }
                        }
                    }
                    // next ends as the last ad whose end is at or before the possibly shifted
                    // position, meaning the last ad the seek passes over.
                    if (newPosition >= ad.getEndTime()) {
                        next = ad;
                    }
                }
                if (next != null) {
                    if (next.isPlayed() || next.isHoliday()) {
                        // If the requested position is not past that ad's end, the seek lands just
                        // after the ad. Otherwise the original target is kept, because a played ad
                        // that is jumped over needs no change.
                        if (original <= next.getEndTime()) {
                            return new ComputedSeekPosition(next.getEndTime(), next.getEndTime() +
                                    (Quirks.isAdSnapForwardQuirkNeeded(playerId) ? snapForwardQuirk : snapForward));
                        }
                        newPosition = original;
                    } else {
                        // An unplayed ad that is jumped over pulls the seek back before its start,
                        // clamped at 0. Example: a seek to 120000 over an unplayed ad at
                        // 60000–90000 with a snap of 2000 gives 58000.
                        long pos = next.getStartTime() - (Quirks.isAdSnapBackwardQuirkNeeded(playerId) ?
                                snapBackwardQuirk : snapBackward);
                        if (pos < 0L) {
                            pos = 0L;
                        }
                        return new ComputedSeekPosition(next.getStartTime(), pos);
                    }
                }
                return new ComputedSeekPosition(original, newPosition);
            } else {
                // With no ads, the position passes through unchanged.
                return new ComputedSeekPosition(original, original);
            }
        } catch (UVPAPIException e) {
            // An API failure also leaves the requested position unchanged.
            return new ComputedSeekPosition(original, original);
        }
    }

    @Override
    public boolean canSeekBackward() {
        return !UVPAPI.getInstance().isLive(playerId);
    }

    @Override
    public boolean canSeekForward() {
        return !UVPAPI.getInstance().isLive(playerId);
    }

    @Override
    public int getAudioSessionId() throws UnsupportedOperationException {
        // MediaController callers that ask for the audio session ID always get this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
        return UVPAPI.getInstance().getBufferPercentage(playerId);
    }

    @Override
    public int getCurrentPosition() {
        try {
            // The long position is narrowed to int, as the interface requires.
            return (int) UVPAPI.getInstance().getPosition(playerId);
        } catch (UVPAPIException e) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        long duration = UVPAPI.getInstance().getDuration(playerId);
        // A non-positive duration from the API falls back to metadata 605, which must be a Long.
        if (duration > 0L) {
            return (int) duration;
        }
        // If specified in the metadata, return that
        VideoPlayer.VideoData vd = UVPAPI.getInstance().getVideoData(playerId);
        if (vd != null && vd.getMetadata(605) != null) {
            return (int) (long) ((Long) vd.getMetadata(605));
        }
        // When neither source has a duration, 0 is reported, and the private seekTo then clamps
        // every seek to 0.
        return 0;
    }

    @Override
    public boolean isPlaying() {
        try {
            return UVPAPI.getInstance().isPlaying(playerId);
        } catch (UVPAPIException e) {
            return false;
        }
    }

    @Override
    public boolean canPause() {
        // Pausing is allowed even for live streams, although seeking is not.
        return true;
    }

    @Override
    public void start() {
        try {
            UVPAPI.getInstance().play(playerId, true);
        } catch (UVPAPIException e) {
            AviaLog.e("Exception (4): " + e.getMessage(), e);
        }
    }

    @Override
    public void pause() {
        try {
            UVPAPI.getInstance().pause(playerId, true);
        } catch (UVPAPIException e) {
            AviaLog.e("Exception (5): " + e.getMessage(), e);
        }
    }

    @Override
    public void seekTo(int position) {
        // A seek through the interface uses the player's current video data and is treated as
        // user-triggered.
        seekTo(position, UVPAPI.getInstance().getVideoData(playerId), true);
    }

    // Clamps the position to the duration and snaps it around ads before seeking
    private void seekTo(int position, VideoPlayer.VideoData videoData, boolean user_triggered) {
        int duration = getDuration();
        // Example: with a duration of 90000, a request of -500 becomes 0 and a request of 95000
        // becomes 90000.
        position = Math.min(Math.max(0, position), duration);
        try {
            // Only the adjusted position is used; the original half of the result is discarded
            // here.
            long newPosition = seekAd(position, videoData).getAdjustedPosition();
            UVPAPI.getInstance().seekTo(playerId, newPosition, user_triggered);
        } catch (UVPAPIException e) {
            AviaLog.e("Exception (6): " + e.getMessage(), e);
        }
    }

    /**
     * Immutable holder for the four snap offsets, in the same units as ad start and end times.
     */
    public static class Adjustments {
        private final long snapForward;
        private final long snapBackward;
        private final long snapForwardQuirk;
        private final long snapBackwardQuirk;

        public Adjustments(long snapForward, long snapBackward, long snapForwardQuirk, long snapBackwardQuirk) {
            this.snapForward = snapForward;
            this.snapBackward = snapBackward;
            this.snapForwardQuirk = snapForwardQuirk;
            this.snapBackwardQuirk = snapBackwardQuirk;
        }

        public long getSnapBackward() {
            return snapBackward;
        }

        public long getSnapBackwardQuirk() {
            return snapBackwardQuirk;
        }

        public long getSnapForward() {
            return snapForward;
        }

        public long getSnapForwardQuirk() {
            return snapForwardQuirk;
        }
    }

    /**
     * originalPosition is either the requested target or the ad boundary that caused the snap;
     * adjustedPosition is where the player actually seeks. Note that the constructor takes the
     * original value first.
     */
    public static class ComputedSeekPosition {
        private final long adjustedPosition;
        private final long originalPosition;

        public ComputedSeekPosition(long originalPosition, long adjustedPosition) {
            this.originalPosition = originalPosition;
            this.adjustedPosition = adjustedPosition;
        }

        public long getAdjustedPosition() {
            return adjustedPosition;
        }

        public long getOriginalPosition() {
            return originalPosition;
        }
    }
}
