/*
 * Sets the contract each video player implementation offers to its host. It covers setup in a
 * container with an activity callback, playback control and seeking, closed captions, and
 * reporting playback and ad state. Most control methods return a boolean. The nested Callback
 * reports pause, resume, ad and video start and end for a CNBVideoItem, and shared constants hold
 * ad thresholds and a message code.
 */
package com.caldelin.ott.models.videoplayer;

import android.os.Handler;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.ott.models.widget.CCConfigSpecs;

public interface VideoPlayerInterface {

    int AD_PLAY_COUNT_THREDSHOLD = 3;
    int AD_PLAY_LENGTH_THRESHOLD = 480;
    int MSG_SHOW_HIDE_CONTROLLERS = 1001;

    interface Callback {
        void videoEvent_didPauseVideo(CNBVideoItem item);
        void videoEvent_didResumeVideo(CNBVideoItem item);
        void videoEvent_didStartAd(CNBVideoItem item);
        void videoEvent_didEndAd(CNBVideoItem item);
        void videoEvent_didStartVideo(CNBVideoItem item);
        void videoEvent_didFinishVideo(CNBVideoItem item);
    }

    /**
     * Interface fields are implicitly static and final, so mCallback is always null and cannot be
     * assigned; implementations need their own callback field.
     */
    Callback mCallback = null;

    boolean init(FragmentActivity activity, VideoPlayerActivityInterface.ActivityCallback callback,
                 String playerId, FrameLayout containerComponent, CNBVideoItem videoItem);
    boolean reload();
    boolean play();
    boolean pause();
    boolean resume();
    boolean stop();
    boolean destroy();
    void clearViews();
    boolean continuePlay();
    boolean seek(int seekTime);
    boolean fastForward(int forwardTime);
    boolean rewind(int backwardTime);

    boolean enableClosedCaption(boolean enable);
    void configureClosedCaption(CCConfigSpecs configs);

    boolean isPlaying();
    boolean isPlayingAds();
    boolean isPlayingPrerollAds();
    boolean isPlayingLiveAds();
    long getDuration();
    long getCurrentPosition();
    void resetPrerollAdCounter();
    void adjustScreenSize();
    void setOnTouchHandler(Handler handler);
}
