/*
 * Lets Belsario control and query whatever player VideoPlayerManager reports as active. play,
 * pause and seek forward to that player and do nothing when none is active, while stop detaches
 * this adapter through BelsarioWrapper. getVideoStatus reports playback state and turns switches
 * into and out of pre-roll ads into ad-start and ad-completed callbacks, remembering the previous
 * state in isPlayingContent. getAdStatus reports ad progress only while a pre-roll plays.
 */
package com.caldelin.ott.models.belsario;

import com.caldelin.ott.models.videoplayer.VideoPlayerInterface;
import com.caldelin.ott.models.videoplayer.VideoPlayerManager;

import tv.belsario.screen.api.adapter.IAdStatusListener;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.utils.Logger;

public class MyBelsarioPlayerAdapter extends BelsarioPlayerAdapter {

  private static final String LOG_TAG = "MyBelsarioPlayerAdapter";
  // Keeps track of whether or not we're in an ad or the actual program
  private boolean isPlayingContent = true;

  @Override
  public void play() {
    Logger.v(LOG_TAG, "PLAY         | " + getClass().getName());
    VideoPlayerInterface videoPlayerInterface = VideoPlayerManager.getInstance().getActiveVideoPlayer();
    if (null != videoPlayerInterface) {
      videoPlayerInterface.continuePlay();
    }
  }

  @Override
  public void pause() {
    Logger.v(LOG_TAG, "PAUSE        | " + getClass().getName());
    VideoPlayerInterface videoPlayerInterface = VideoPlayerManager.getInstance().getActiveVideoPlayer();
    if (null != videoPlayerInterface) {
      videoPlayerInterface.pause();
    }
  }

  @Override
  public void seek(int i) {
    Logger.v(LOG_TAG, "SEEK         | " + getClass().getName());
    VideoPlayerInterface videoPlayerInterface = VideoPlayerManager.getInstance().getActiveVideoPlayer();
    if (null != videoPlayerInterface) {
      videoPlayerInterface.seek(i);
    }
  }

  @Override
  public void stop(int reason) {
    Logger.v(LOG_TAG, "STOP         | " + getClass().getName());
    // The reason is ignored, and the player is not paused or stopped here; only the adapter
    // registration is removed.
    BelsarioWrapper.getInstance().removePlayerAdapter();
  }

  @Override
  public VideoStatus getVideoStatus() {
    VideoStatus videoStatus = new VideoStatus();
    // start off with unknown as the playback status
    videoStatus.mPlaybackStatus = PlaybackStatus.UNKNOWN;
    // -1 marks an unknown duration and stays in place when there is no active player.
    videoStatus.mDuration = -1;

    VideoPlayerInterface videoPlayerInterface = VideoPlayerManager.getInstance().getActiveVideoPlayer();
    if (null != videoPlayerInterface) {

      if (videoPlayerInterface.isPlayingPrerollAds()) {
        // fire Ad Start event if just starting an ad
        if (isPlayingContent) {
          IAdStatusListener adListener = getAdStatusListener();
          if (null != adListener) {
            adListener.onAdStart("unknown");
          }
          isPlayingContent = false;
        }

        // Position and duration are -1 during an ad; ad progress is reported by getAdStatus
        // instead.
        videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_AD;
        videoStatus.mDuration = -1;
        videoStatus.mPosition = -1;
      } else { // not playing pre-roll ads

        // fire Ad Completed if just finished an ad
        if (!isPlayingContent) {
          IAdStatusListener adListener = getAdStatusListener();
          if (null != adListener) {
            adListener.onAdCompleted();
          }
          isPlayingContent = true;
        }

        if (videoPlayerInterface.isPlaying()) {
          videoStatus.mPlaybackStatus = PlaybackStatus.PLAYING;
        } else {
          videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_USER;
        }
        // The player's position and duration are narrowed to int for the status message.
        videoStatus.mPosition = (int) videoPlayerInterface.getCurrentPosition();
        videoStatus.mDuration = (int) videoPlayerInterface.getDuration();
      }
    }

    Logger.v(LOG_TAG, "VIDEO_STATUS | " + videoStatus.mPlaybackStatus);
    return videoStatus;
  }

  @Override
  public AdStatus getAdStatus() {
    Logger.v(LOG_TAG, "AD_STATUS | " + getClass().getName());
    VideoPlayerInterface videoPlayerInterface = VideoPlayerManager.getInstance().getActiveVideoPlayer();
    if (null != videoPlayerInterface && videoPlayerInterface.isPlayingPrerollAds()) {
      AdStatus adStatus = new AdStatus();
      adStatus.mPlaybackStatus = PlaybackStatus.PLAYING;
      adStatus.mPosition = (int) videoPlayerInterface.getCurrentPosition();
      adStatus.mDuration = (int) videoPlayerInterface.getDuration();
      return adStatus;
    }
    // Null means no ad is playing, whether there is no active player or it is showing content.
    return null;
  }
}
