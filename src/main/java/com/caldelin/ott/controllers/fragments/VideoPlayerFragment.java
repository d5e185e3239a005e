/*
 * Embeds a video player in a fragment and drives the shared player from VideoPlayerManager through
 * VideoPlayerInterface, with a controls bar on top for play/pause, rewind, fast forward, closed
 * captions, a seek bar and time labels. Lifecycle callbacks initialise, pause or stop, resume and
 * destroy the player, and live streams are stopped and destroyed where other videos are only
 * paused. Key events from the host activity, touch messages from the player and the caption dialog
 * callback all go through shared show, hide, pause and resume helpers. A main-looper Handler hides
 * the controls after 10 seconds, and a java.util.Timer refreshes the seek bar and time text once a
 * second while playing. newInstance and setVideoPlayerActivityInterfaceCallback must run before
 * onCreateView, because that is where the player id, player, video and callback are handed to
 * init.
 */
package com.caldelin.ott.controllers.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.ott.R;
import com.caldelin.ott.models.managers.ViewabilityPromptManager;
import com.caldelin.ott.models.utils.Utils;
import com.caldelin.ott.models.videoplayer.VideoPlayerActivityInterface;
import com.caldelin.ott.models.videoplayer.VideoPlayerCCConfigDialog;
import com.caldelin.ott.models.videoplayer.VideoPlayerInterface;
import com.caldelin.ott.models.videoplayer.VideoPlayerManager;
import com.caldelin.ott.models.widget.CCConfigSpecs;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerFragment extends Fragment implements VideoPlayerCCConfigDialog.Callback, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "VideoPlayerFragment";

    /**
     * Period in milliseconds between periodic progress refreshes, and also the delay before the
     * single refresh that follows a rewind or fast forward.
     */
    protected static final long PLAY_PROGRESS_STEP = 1000;
    /**
     * Delay in milliseconds before the first periodic progress refresh, so the bar updates almost
     * as soon as the controls appear.
     */
    protected static final long PLAY_PROGRESS_DELAY = 50;

    /**
     * Set to true as soon as a show is requested and again when the fade-in ends, but set to false
     * only when the fade-out animation ends, so it still reads true while the bar is fading out.
     */
    boolean isControlsShowing;
    private RelativeLayout playbackControls;
    private FrameLayout playerRoot;

    /**
     * Set only by newInstance and cleared in onDetach, so reloadVideoPlay does nothing once the
     * fragment is detached.
     */
    String mPlayerId;
    /**
     * The cast in onAttach requires the host context to be a FragmentActivity, or attaching throws
     * ClassCastException.
     */
    FragmentActivity mActivity;

    private VideoPlayerActivityInterface.ActivityCallback activityCallback;
    /**
     * Taken from the manager once, in newInstance, and set to null in onDetach. Public methods
     * without a null check (isPlayingAds, isPlayingLiveAds, resetPrerollAdCounter) assume it is
     * still set.
     */
    private VideoPlayerInterface videoPlayerInterface;
    /**
     * Read through getCurrentPlayingVideo without a null check in onPause, onResume, onStop and
     * the progress code, so those paths assume a video is set whenever the player is.
     */
    private CNBVideoItem currentPlayingVideo;
    /**
     * When false, neither onCreateView nor reloadVideoPlay starts playback; the player is only
     * initialised.
     */
    boolean videoAutoPlay = true;
    /**
     * Filled from the stored preference in onCreateView and replaced by whatever the caption
     * dialog returns.
     */
    CCConfigSpecs ccConfigSpecs;
    /**
     * While true, a permanent loss of audio focus does not pause playback.
     */
    boolean isVPAShowing;
    VideoPlayerCCConfigDialog ccConfigDialog;
    /**
     * Wall-clock milliseconds of the last onStop. It is 0 at the start and after each full resume,
     * so only a resume within 1000 ms of a stop can take the short path.
     */
    private long fragmentStopTime=0;

    /**
     * Sets the fields directly on the new instance. A null videoItem leaves currentPlayingVideo
     * null, so onCreateView initialises the player but does not start it.
     */
    public static VideoPlayerFragment newInstance(String playerId, CNBVideoItem videoItem, boolean shouldAutoPlay) {
        LogUtils.d(TAG, "newInstance, playerId=" + playerId);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.mPlayerId = playerId;
        fragment.videoAutoPlay = shouldAutoPlay;
        fragment.isVPAShowing = false;
        if (videoItem != null) fragment.currentPlayingVideo = videoItem;
        fragment.videoPlayerInterface = VideoPlayerManager.getInstance().getActiveVideoPlayer();
        return fragment;
    }

    /**
     * Does nothing when there is no player; the on/off pair is driven by the caption specs in
     * ccConfigDialogClosed and onResume.
     */
    public void turnOnCC() {
        if(videoPlayerInterface != null){
            videoPlayerInterface.enableClosedCaption(true);
        }
    }

    public void turnOffCC() {
        if(videoPlayerInterface != null) {
            videoPlayerInterface.enableClosedCaption(false);
        }

    }

    /**
     * Stops and destroys the current video only if one was set, then calls init on the same player
     * with the new item. With autoplay on, it reloads, refreshes which controls are shown and
     * their listeners for the new video type, and plays only if init returned true; otherwise
     * playback waits, as the log says. It always ends by hiding the controls.
     */
    public void reloadVideoPlay(CNBVideoItem item) {
        LogUtils.d(TAG, "reloadVideoPlay");

        if (videoPlayerInterface != null) {
            if (currentPlayingVideo != null) {
                // Stop the video being played
                stopVideoPlayProgressTimer();
                videoPlayerInterface.stop();
                videoPlayerInterface.destroy();
            }
            if (mPlayerId != null) {
                currentPlayingVideo = item;

                // Initialize video Player for new video
                boolean result = videoPlayerInterface.init(mActivity, activityCallback, mPlayerId, playerRoot, item);

                // Tests the just-assigned item, so a null item still initialises the player but
                // skips every playback step.
                if (videoAutoPlay && currentPlayingVideo != null) {
                    if (controlHideHandler != null) {
                        cancelSchedulePlaybackControlsHide();
                    }
                    videoPlayerInterface.reload();
                    // Both calls use control views created in onCreateView, so the view must
                    // exist. The visibility must be set first, because rewind and fast-forward
                    // listeners are attached only to visible buttons; listeners attached earlier
                    // stay in place.
                    setControlsVisibility();
                    setupEventHandlers();
                    if (result) {
                        foregroundPlay();
                    } else {
                        LogUtils.d(TAG, "reloadVideoPlay : Init result is false .. play after APS response is received");
                    }
                    hidePlaybackControls();
                }
            }
        }
    }

    /**
     * Only DPAD_CENTER while the controls are hidden is passed on, where it shows the controls.
     * Every other key returns false so the activity handles it.
     */
    public boolean onKeyUpHandler(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !isControlsShowing()) {
           return keyDownHandler(keyCode, event);
        }
        return false;
    }

    /**
     * Consumes every key, and shows nothing, when there is no player or a preroll ad is playing.
     * The first key while the controls are hidden shows them and is still processed: MEDIA_PAUSE
     * while playing both shows the bar and pauses. BACK while hidden shows the bar, restarts the
     * hide countdown and returns false.
     */
    public boolean keyDownHandler(int keyCode, KeyEvent event) {
        LogUtils.d(TAG, "keyDownHandler, isControlShowing=" + isControlsShowing + ", keyCode=" + keyCode);
        if (videoPlayerInterface == null || videoPlayerInterface.isPlayingPrerollAds()){
            return true;
        }
        else {
            if (!isControlsShowing) {
                showPlaybackControls();
                isControlsShowing = true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                hidePlaybackControls();
                cancelSchedulePlaybackControlsHide();
                return true;
            }
            // PLAY_PAUSE matches one branch or the other depending on the current state, so it
            // toggles; PAUSE and PLAY act only when they would change the state.
            if ((keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) && videoPlayerInterface.isPlaying()) {
                // Pause the playing
                pausePlay();
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) && !videoPlayerInterface.isPlaying()) {
                resumePlay();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND && controlRewind.getVisibility() == View.VISIBLE) {
                rewindPlay();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && controlFastForward.getVisibility() == View.VISIBLE) {
                fastforwardPlay();
                return true;
            } else {
                // Any other key, such as D-pad movement between buttons, restarts the full
                // 10-second hide countdown. Returning false leaves focus movement to the
                // framework.
                cancelSchedulePlaybackControlsHide();
                if (isControlsShowing) {
                    schedulePlaybackControlsHide();
                }
            }
            return false;
        }
    }

    public void handleViewPromptEvent(int eventType) {
        LogUtils.d(TAG, "handleViewPromptEvent ");

        if (videoPlayerInterface == null) {
            return;
        } else {
            // Only EVENT_PAUSE pauses and only EVENT_RESUME resumes. Each acts only if the player is
            // not already in that state, and other values are ignored.
            if (eventType == ViewabilityPromptManager.EVENT_PAUSE && videoPlayerInterface.isPlaying()) {
                pausePlay();
            } else if (eventType == ViewabilityPromptManager.EVENT_RESUME && !videoPlayerInterface.isPlaying()) {
                resumePlay();
            }
        }
    }

    /**
     * Delegates without a null check, so it may be called only while the player reference is set.
     */
    public boolean isPlayingAds() {
        return videoPlayerInterface.isPlayingAds();
    }

    /**
     * Saves the chosen specs before keeping them, then shows the hover icon, since focus is still
     * on the caption button. The player is configured before captions are switched on or off. The
     * hide countdown was cancelled when the dialog opened, so it is scheduled again here.
     */
    @Override
    public void ccConfigDialogClosed(CCConfigSpecs ccConfigSpecs) {
        LogUtils.d(TAG, "ccConfigDialogClosed");
        ccConfigSpecs.saveCCConfigPreference();
        this.ccConfigSpecs = ccConfigSpecs;

        controlCC.setImageResource(this.ccConfigSpecs.isCCOn() ?  R.mipmap.icon_cc_hover_on: R.mipmap.icon_cc_hover);
        if(videoPlayerInterface !=null)
            videoPlayerInterface.configureClosedCaption(this.ccConfigSpecs);
        if (ccConfigSpecs.isCCOn())
            turnOnCC();
        else
            turnOffCC();

        schedulePlaybackControlsHide();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity)context;
    }

    /**
     * onDestroy runs before onDetach in the fragment lifecycle, so the player is destroyed there
     * before this reference is cleared.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        mActivity = null;
        mPlayerId = null;
        videoPlayerInterface = null;
    }

    /**
     * Initialises the player on this fragment's player root and starts it at once only when init
     * succeeds, autoplay is on and a video is set. The controls bar is built once per fragment
     * instance and placed at the bottom of the player root. Caption specs and the caption dialog
     * are rebuilt on every call, and the dialog reports back through ccConfigDialogClosed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        playerRoot = (FrameLayout)view.findViewById(R.id.player_root);
        if(videoPlayerInterface != null) {
            boolean result = videoPlayerInterface.init(mActivity, activityCallback, mPlayerId, playerRoot, currentPlayingVideo);

            if (result && videoAutoPlay && currentPlayingVideo != null) {
                foregroundPlay();
            } else {
                LogUtils.d(TAG, "onCreateView : Init result is false .. play after APS response is received");
            }
        }

        if (playbackControls == null) {
            // - Controls
            playbackControls = (RelativeLayout)View.inflate(mActivity, R.layout.video_player_controls, null);
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lparams.bottomMargin = CNCDeviceUtil.convertDpToPixel(0);
            playerRoot.addView(playbackControls, lparams);
            // Starts INVISIBLE so it never flashes. The hidePlaybackControls call below fades it
            // to alpha 0 and then makes it GONE, which sets the state that the first show fades in
            // from.
            playbackControls.setVisibility(View.INVISIBLE);

            controlPlayPause = (ImageView)playbackControls.findViewById(R.id.player_control_pause);
            controlFastForward = (ImageView)playbackControls.findViewById(R.id.player_control_fastforward);
            controlRewind = (ImageView)playbackControls.findViewById(R.id.player_control_rewind);
            controlCC = (ImageView)playbackControls.findViewById(R.id.player_control_cc);
            controlDuration = (TextView)playbackControls.findViewById(R.id.duration);
            controlSeekBar = (ProgressBar)playbackControls.findViewById(R.id.seek_bar);
            controlProgress = (TextView)playbackControls.findViewById(R.id.progress_time);

            // The seek bar counts whole seconds. Its maximum is set in setControlsVisibility from
            // the video duration.
            controlSeekBar.setProgress(0);

            // Show the right control buttons
            setControlsVisibility();
            // Buttons event handler
            setupEventHandlers();
            hidePlaybackControls();
        }

        ccConfigSpecs = new CCConfigSpecs(mActivity);
        ccConfigSpecs.fetchCCConfigPreference();
        ccConfigDialog = new VideoPlayerCCConfigDialog(mActivity, mPlayerId, controlCC, ccConfigSpecs);
        ccConfigDialog.callback = this;
        // Touch toggling of the controls is registered only on devices for which isPortal is true;
        // elsewhere the controls are driven by keys.
        if (CNCDeviceUtil.isPortal(mActivity)) {
            if(videoPlayerInterface != null) {
                videoPlayerInterface.setOnTouchHandler(new PlayerTouchHandler());
            }
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Lets the player resize its surface for the new orientation or screen size.
        if(videoPlayerInterface != null) {
            videoPlayerInterface.adjustScreenSize();
        }
    }

    @Override
    public void onStart() {
        LogUtils.d(TAG, "onStart");

        super.onStart();
    }

    /**
     * Live streams are stopped, since there is no point to return to, while other videos are
     * paused so that onResume can continue from the same position.
     */
    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause");

        super.onPause();
        if(videoPlayerInterface != null) {
            if (getCurrentPlayingVideo().getVideoType() == CNBVideoType.live) {
                videoPlayerInterface.stop();
            } else {
                videoPlayerInterface.pause();
            }
        }
    }

    /**
     * Unless the short path applies, it reapplies caption settings, takes audio focus with this
     * fragment as listener and restarts playback if needed. A live stream is played from scratch,
     * since onStop destroyed it, while other videos call resume. It keeps the screen on while the
     * player exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        long currentTime=System.currentTimeMillis();
        LogUtils.d(TAG, "onResume at "+ currentTime);

        //Sometimes we might not want to reload video, so user only leaved the app for a short moment
        //and we don't want to destroy the player
        if(currentTime-fragmentStopTime < 1000 && videoPlayerInterface != null && videoPlayerInterface.isPlaying()) {
            return;
        }
        fragmentStopTime=0;
        if(videoPlayerInterface != null) {
            LogUtils.d(TAG, "  -- video is playing=" +videoPlayerInterface.isPlaying());
            videoPlayerInterface.configureClosedCaption(ccConfigSpecs);
            if(ccConfigSpecs != null && ccConfigSpecs.isCCOn())
                turnOnCC();
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Requests long-lived focus on the music stream. Later changes arrive in
            // onAudioFocusChange, and focus is given up in onStop.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            //if video is NOT playing, we resume it
            if(!videoPlayerInterface.isPlaying()){
                if (getCurrentPlayingVideo().getVideoType() == CNBVideoType.live) {
                    foregroundPlay();
                } else {
                    videoPlayerInterface.resume();
                }
            }
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onStop() {
        // The time is recorded before anything else so onResume can measure how long the fragment
        // was stopped.
        fragmentStopTime = System.currentTimeMillis();
        LogUtils.d(TAG, "onStop at " +fragmentStopTime);

        super.onStop();
        if(videoPlayerInterface != null) {
            // Every video is stopped, but only live streams are destroyed; other videos keep their
            // player state for resume in onResume.
            videoPlayerInterface.stop();
            //Always destroy live video when we stop
            if (getCurrentPlayingVideo().getVideoType() == CNBVideoType.live) {
                videoPlayerInterface.destroy();
            }
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(this);
            // Also stops the progress timer, so no timer thread keeps calling the player while the
            // fragment is stopped.
            stopVideoPlayProgressTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the player, clears its views and stops the progress timer so its thread ends.
        if(videoPlayerInterface != null) {
            videoPlayerInterface.destroy();
            videoPlayerInterface.clearViews();
            stopVideoPlayProgressTimer();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            LogUtils.d(TAG, "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            LogUtils.d(TAG, "onAudioFocusChange AUDIOFOCUS_GAIN");
            if (videoPlayerInterface != null) LogUtils.d(TAG, "  -- isPlaying=" +videoPlayerInterface.isPlaying());

        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            LogUtils.d(TAG, "onAudioFocusChange AUDIOFOCUS_LOSS");
            //You have lost focus for a possibly long time.
            if(videoPlayerInterface != null && videoPlayerInterface.isPlaying() && !isVPAShowing) {
                onPause();
            }
        }
    }

    /**
     * Hides the bar without cancelling a pending hide, so that hide still runs later.
     */
    public void didDiscoveryLayerAppear() {
        hidePlaybackControls();
    }

    public void setVPAShowing(boolean isVPAShowing) {
        LogUtils.d(TAG, "setVPAShowing, show="+isVPAShowing);
        this.isVPAShowing = isVPAShowing;
    }

    /**
     * Delegates without a null check, like isPlayingAds.
     */
    public boolean isPlayingLiveAds() {
        return videoPlayerInterface.isPlayingLiveAds();
    }

    // - Player touch events handler
    private class PlayerTouchHandler extends Handler {
        /**
         * The no-argument Handler is bound to the looper of the thread that created it, which is
         * the main thread in onCreateView, so the view changes below run there. Each show/hide
         * message toggles the bar; showing schedules the auto-hide, and hiding cancels it.
         */
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            if (inputMessage.what == VideoPlayerInterface.MSG_SHOW_HIDE_CONTROLLERS) {
                LogUtils.d(TAG, "handleMessage .. isControlsShowing = "+VideoPlayerFragment.this.isControlsShowing);
                if(!isControlsShowing) {
                    showPlaybackControls();
                    isControlsShowing = true;
                }
                else {
                    hidePlaybackControls();
                    cancelSchedulePlaybackControlsHide();
                }
            }
        }
    }

    // Player controls
    private ImageView controlPlayPause;
    /**
     * All control views are looked up in onCreateView and are null before it runs.
     */
    private ImageView controlFastForward;
    private ImageView controlRewind;
    private ImageView controlCC;
    private TextView controlDuration;
    private ProgressBar controlSeekBar;
    private TextView controlProgress;

    /**
     * Non-null exactly from a schedule call until the next cancel, so it also works as the flag
     * for whether a hide is pending.
     */
    private Handler controlHideHandler;
    private Runnable controlsHideRunnable;

    /**
     * Non-null while a periodic refresh is scheduled; a cancelled Timer cannot be reused, so each
     * start makes a new one.
     */
    private Timer playingTimer;
    private TimerTask playingTimerTask;

    /**
     * Does nothing if the bar was never built or a preroll ad is playing. It sets the play/pause
     * icon from the player state and the caption icon from whether the caption button has focus,
     * fades the bar in, moves D-pad focus to play/pause, schedules the auto-hide, refreshes the
     * progress at once and starts the periodic refresh.
     */
    private void showPlaybackControls() {
        LogUtils.d(TAG, "showPlaybackControls, isPlayingPrerollAds=" + videoPlayerInterface.isPlayingPrerollAds());

        if(playbackControls != null && !videoPlayerInterface.isPlayingPrerollAds()) {
            controlPlayPause.setImageResource(videoPlayerInterface.isPlaying() ? R.drawable.player_pause_button : R.drawable.player_play_button);
            if(controlCC.hasFocus()){
                controlCC.setImageResource(ccConfigSpecs.isCCOn() ?  R.mipmap.icon_cc_hover_on: R.mipmap.icon_cc_hover);
                controlCC.setContentDescription("Close Caption");
            }
            else{
                controlCC.setImageResource(R.mipmap.icon_cc);
            }

            // The bar becomes VISIBLE only when the fade-in ends, so the flag is set again at that
            // point.
            playbackControls.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    playbackControls.setVisibility(View.VISIBLE);
                    isControlsShowing = true;
                }
            });

            controlPlayPause.requestFocus();
            LogUtils.d(TAG + " [FOCUS]", "showPlaybackControls()");

            schedulePlaybackControlsHide();

            // +Update play progress
            showPlayProgress();
            startVideoPlayProgressTimer();
        }
    }

    /**
     * Stops the progress timer whether or not the bar exists. The bar becomes GONE and the flag
     * false only when the fade-out ends.
     */
    private void hidePlaybackControls() {
        if(playbackControls == null){
            stopVideoPlayProgressTimer();
        }
        else {
            playbackControls.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    playbackControls.setVisibility(View.GONE);
                    isControlsShowing = false;
                }
            });
            stopVideoPlayProgressTimer();
        }
    }

    /**
     * Clears the handler as well as the pending callback, so the next schedule call builds a new
     * one and starts a full 10-second countdown.
     */
    private void cancelSchedulePlaybackControlsHide() {
        LogUtils.d(TAG, "cancelSchedulePlaybackControlsHide, isControlsShowing=" + isControlsShowing);
        if (controlHideHandler != null) {
            controlHideHandler.removeCallbacks(controlsHideRunnable);
            controlsHideRunnable = null;
            controlHideHandler = null;
        }
    }

    /**
     * Returns early while a handler exists, so it never extends a countdown. Callers that want a
     * full restart call cancelSchedulePlaybackControlsHide first, as pausePlay, resumePlay,
     * rewindPlay and fastforwardPlay do.
     */
    private void schedulePlaybackControlsHide() {
        LogUtils.d(TAG, "schedulePlaybackControlsHide");
        if (controlHideHandler != null)
            return;

        LogUtils.d(TAG, "  -- reset controlHideHandler");
        // Bound to the main looper so the hide runnable touches views on the UI thread; its
        // messages are unused, and only postDelayed is called on it.
        controlHideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {}
        };

        controlsHideRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "Hiding playback control");

                hidePlaybackControls();
            }
        };

        // The controls hide 10,000 ms, or 10 seconds, after scheduling unless cancelled first.
        controlHideHandler.postDelayed(controlsHideRunnable, 10000);
    }

    public CNBVideoItem getCurrentPlayingVideo() {
        return currentPlayingVideo;
    }

    /**
     * Resets all controls to visible, then hides the seek-related ones for live streams. Other
     * video types get the duration label, the seek bar maximum and the rewind, play/pause, fast
     * forward and caption focus chain. It uses control views from onCreateView and does nothing
     * when no video is set.
     */
    private void setControlsVisibility() {
        if(getCurrentPlayingVideo() != null) {
            controlRewind.setVisibility(View.VISIBLE);
            controlFastForward.setVisibility(View.VISIBLE);
            controlSeekBar.setVisibility(View.VISIBLE);
            controlDuration.setVisibility(View.VISIBLE);
            controlProgress.setVisibility(View.VISIBLE);
            controlCC.setVisibility(View.VISIBLE);

            if (getCurrentPlayingVideo().getVideoType() == CNBVideoType.live) {
                controlRewind.setVisibility(View.INVISIBLE);
                controlFastForward.setVisibility(View.INVISIBLE);
                controlSeekBar.setVisibility(View.INVISIBLE);
                controlDuration.setVisibility(View.INVISIBLE);
                controlProgress.setVisibility(View.INVISIBLE);

                //Make sure the focus of Pause Button can only jump to CC Button, and the focus of
                // CC Button can jump to itself and go to Pause button

                controlPlayPause.setNextFocusRightId(controlCC.getId());
                controlCC.setFocusableInTouchMode(true);
                controlCC.setClickable(true);
                controlCC.setNextFocusRightId(controlCC.getId());
                controlCC.setNextFocusLeftId(controlPlayPause.getId());
                controlPlayPause.setNextFocusLeftId(controlPlayPause.getId());

            } else {
                // The duration is in seconds. Example: 125 becomes "02:05" and the seek bar
                // maximum becomes 125; a duration of 0 or less leaves the label as it was.
                int duration = getCurrentPlayingVideo().getDuration();
                if (duration > 0)
                    controlDuration.setText(DateUtils.formatElapsedTime(duration));

                //Make sure the focus of Rewind Button can only jump to Pause Button,
                // Pause Button can only go between rewind and fast forward, and the focus of fast forward Button
                //can jump to CC Button and go to Pause button
                controlRewind.setNextFocusRightId(controlPlayPause.getId());
                controlPlayPause.setNextFocusRightId(controlFastForward.getId());
                // A vod video with no transcript URI gets a dimmed caption button that D-pad focus
                // cannot reach. Any other type that is not live has captions enabled.
                if (getCurrentPlayingVideo().getVideoType() == CNBVideoType.vod
                    && getCurrentPlayingVideo().getTranscriptUri()==null) {
                    controlCC.setAlpha(0.2f);
                    controlCC.setClickable(false);
                    controlCC.setFocusableInTouchMode(false);
                    controlFastForward.setNextFocusRightId(controlFastForward.getId());
                } else {
                    controlCC.setClickable(true);
                    controlCC.setFocusableInTouchMode(true);
                    controlCC.setAlpha(1.0f);
                    controlFastForward.setNextFocusRightId(controlCC.getId());
                    controlCC.setNextFocusRightId(controlCC.getId());
                    controlCC.setNextFocusLeftId(controlFastForward.getId());
                }
                controlFastForward.setNextFocusLeftId(controlPlayPause.getId());
                controlPlayPause.setNextFocusLeftId(controlRewind.getId());
                controlRewind.setNextFocusLeftId(controlRewind.getId());

                controlSeekBar.setMax(duration);
            }
        }
    }

    /**
     * Rewind and fast-forward listeners are attached only if the button is visible when this runs,
     * so setControlsVisibility has to run first.
     */
    private void setupEventHandlers() {
        controlCC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d(TAG, "focus changed on CC button: isCCOn="+ccConfigSpecs.isCCOn());

                if(hasFocus ){
                    controlCC.setImageResource(ccConfigSpecs.isCCOn() ?  R.mipmap.icon_cc_hover_on: R.mipmap.icon_cc_hover);
                }
                else {
                    controlCC.setImageResource(R.mipmap.icon_cc);
                }
            }
        });

        // Show CC Settings Dialog
        controlCC.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //Show Dialog
                    ccConfigDialog.buildDialog();
                    // Opening the dialog stops the auto-hide; ccConfigDialogClosed schedules it
                    // again.
                    cancelSchedulePlaybackControlsHide();
                }
                return true;
            }
        });

        controlCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "Click on closed caption");
                //Show Dialog
                ccConfigDialog.buildDialog();
                cancelSchedulePlaybackControlsHide();
            }
        });
        // Pause/Resume
        controlPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "Click on play/pause");
                if (videoPlayerInterface.isPlaying()) {
                    // Pause
                    pausePlay();
                } else {
                    // Resume
                    resumePlay();
                }
            }
        });
        // Rewind
        if (controlRewind.getVisibility() == View.VISIBLE) {
            controlRewind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(TAG, "Click on rewind");
                    rewindPlay();
                }
            });
        }
        // Fast forward
        if (controlFastForward.getVisibility() == View.VISIBLE) {
            controlFastForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(TAG, "Click on fastfoward");
                    fastforwardPlay();
                }
            });
        }
    }

    /**
     * Plays only when Utils reports the activity in the foreground; otherwise the call does
     * nothing.
     */
    private void foregroundPlay() {
        if (Utils.isActivityOnForeground()) {
            videoPlayerInterface.play();
        }
    }

    /**
     * Clears keep-screen-on so the device may sleep while paused, stops the progress timer and
     * restarts the full hide countdown.
     */
    private void pausePlay() {
        videoPlayerInterface.pause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controlPlayPause.setImageResource(R.drawable.player_play_button);
        stopVideoPlayProgressTimer();
        cancelSchedulePlaybackControlsHide();
        schedulePlaybackControlsHide();
    }

    /**
     * Does nothing at all in the background, so the icon, screen flag and progress timer stay in
     * their paused state.
     */
    private void resumePlay() {
        if (Utils.isActivityOnForeground())
        {
            videoPlayerInterface.continuePlay();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            controlPlayPause.setImageResource(R.drawable.player_pause_button);
            startVideoPlayProgressTimer();
            cancelSchedulePlaybackControlsHide();
            schedulePlaybackControlsHide();
        }
    }

    /**
     * Seeks back 10 seconds, then a one-shot Timer refreshes the progress PLAY_PROGRESS_STEP ms
     * later so the bar shows the new position. Cancelling in finally ends that timer's thread even
     * if the refresh throws. Focus stays on rewind so repeated presses keep seeking.
     */
    private void rewindPlay() {
        videoPlayerInterface.rewind(10);    //Seek back for 10 seconds
        final Timer seekTimer = new Timer();
        seekTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    showPlayProgress();
                } finally {
                    seekTimer.cancel();
                }
            }
        }, PLAY_PROGRESS_STEP);
        controlRewind.requestFocus();
        LogUtils.d(TAG + " [FOCUS]", "rewindPlay()");
        cancelSchedulePlaybackControlsHide();
        schedulePlaybackControlsHide();
    }

    private void fastforwardPlay() {
        // The progress is refreshed only when the player reports the seek succeeded; focus
        // handling and the hide countdown run either way.
        boolean isFastForwardComplete = videoPlayerInterface.fastForward(10);   //Fast forward for 10 seconds
        if (isFastForwardComplete)
        {
            //Update the progress bar shortly after seeking
            final Timer seekTimer = new Timer();
            seekTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        showPlayProgress();
                    } finally {
                        seekTimer.cancel();
                    }
                }
            }, PLAY_PROGRESS_STEP);
        }

        controlFastForward.requestFocus();
        LogUtils.d(TAG + " [FOCUS]", "controlFastForward()");
        cancelSchedulePlaybackControlsHide();
        schedulePlaybackControlsHide();
    }

    /**
     * Live videos get no timer. Otherwise the first tick comes after 50 ms and then one every 1000
     * ms at a fixed rate, and each tick refreshes only while the player reports playing.
     */
    private void startVideoPlayProgressTimer() {
        LogUtils.d(TAG, "startVideoPlayProgressTimer");

        if (getCurrentPlayingVideo().getVideoType() == CNBVideoType.live || getCurrentPlayingVideo().getVideoType().equals("ads")) return;

        playingTimer = new Timer();
        playingTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (videoPlayerInterface != null && videoPlayerInterface.isPlaying()) {
                    showPlayProgress();
                }
            }
        };
        playingTimer.scheduleAtFixedRate(playingTimerTask, PLAY_PROGRESS_DELAY, PLAY_PROGRESS_STEP);
    }

    /**
     * Cancels and purges the timer and drops both references so a later start creates a new Timer;
     * it is safe to call when nothing is running.
     */
    private void stopVideoPlayProgressTimer() {
        if (playingTimer != null) {
            playingTimer.cancel();
            playingTimer.purge();
            playingTimer = null;

            playingTimerTask = null;
        }
    }

    /**
     * May run on a Timer thread. The seek bar is set from the calling thread, while the text view
     * update is posted to the UI thread.
     */
    private void showPlayProgress() {
        long currentPos = videoPlayerInterface.getCurrentPosition();
        // Converts the duration from seconds to milliseconds. Example: duration 120 and position
        // 130,000 ms clamp to 120,000, giving progress 120; position 65,400 ms gives progress 65.
        long videoDuration = getCurrentPlayingVideo().getDuration()*1000L;
        if (currentPos > videoDuration) {
            // Clamp the progress to the video duration (e.g. playing ads while rewind/fastforward)
            currentPos = videoDuration;
        }
        int currentProgress = (int)(currentPos/1000);
        if (currentProgress < 0) {
            currentProgress = 0;
        }

        // The animated setProgress overload exists only from API 24 (N); older versions jump
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            controlSeekBar.setProgress(currentProgress, true);
        } else {
            controlSeekBar.setProgress(currentProgress);
        }

        // Must update controlProgress text in main thread
        final long finalPos = currentPos;
        controlProgress.post(new Runnable() {
            @Override
            public void run() {
                controlProgress.setText(com.caldelin.ott.models.utils.DateUtils.milliSecondsToString(finalPos));
            }
        });
    }

    /**
     * Delegates without a null check, so it needs the player reference to be set.
     */
    public void resetPrerollAdCounter() {
        videoPlayerInterface.resetPrerollAdCounter();
    }

    public boolean isControlsShowing() {
        return isControlsShowing;
    }

    /**
     * Changes only the flag, not the bar's visibility, so keyDownHandler and the touch toggle will
     * act on whatever state is set here.
     */
    public void setControlsShowing(boolean showing) {
        isControlsShowing = showing;
    }

    /**
     * The callback is passed to init in onCreateView and reloadVideoPlay, so it has to be set
     * before those run.
     */
    public void setVideoPlayerActivityInterfaceCallback(VideoPlayerActivityInterface.ActivityCallback callback) {
        this.activityCallback = callback;
    }
}
