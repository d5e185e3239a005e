/*
 * Shows a prompt dialog after a stretch with no key presses. A countdown inside the dialog then
 * sends EVENT_PAUSE to the callback, and the next key press closes the dialog, sends EVENT_RESUME
 * if a pause was sent, and restarts the idle timer. The path is onKeyDown, then
 * scheduleShowViewPromptEvent, then a delayed main-looper runnable, then showViewPromptDialog,
 * whose onShow starts the CountDownTimer. Key presses inside the dialog go back through onKeyDown
 * to dismissViewPrompt. The enabled flag, both timeouts and the messages are static fields filled
 * by getViewabilityObject from feature-flag extra params, so every instance shares them. If an ad
 * is playing when the idle timer fires, delayShowingPrompt holds the dialog back until onAdEnded.
 */
package com.caldelin.ott.models.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBViewabilityObject;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.fragments.VideoPlayerFragment;

import java.util.HashMap;
import java.util.Map;

public class ViewabilityPromptManager {

    private static final String TAG = "ViewabilityPromptManager";
    /**
     * Also supplies the dialog messages; when it is null or a message is empty, string resources
     * are used instead.
     */
    private static CNBViewabilityObject viewabilityObject;
    private static boolean enableViewabilityPrompt = true;
    private static long mIdleTimeout ;
    private static long mPlaybackTimeout;

    /**
     * Static, so it is shared by every instance, and each constructor call resets it to false.
     * While it is true, scheduleShowViewPromptEvent does nothing.
     */
    private static boolean delayShowingPrompt;

    private static String experimentKeyViewability = "";
    /**
     * Feature-flag key for the prompt settings. setVariationKeyViewability replaces it only with a
     * non-null, non-empty key.
     */
    private static String variationKeyViewability = "viewability-prompt-a";

    /**
     * Event codes passed to Callback.handleViewPromptEvent: pause when the playback countdown
     * finishes, resume when a prompt closes after that.
     */
    public static final int EVENT_PAUSE = 601;
    public static final int EVENT_RESUME = 602;

    private Handler mViewPromptHandler;
    private Runnable mViewPromptRunnable;

    private Context mContext;
    private AlertDialog vpDialog;
    private CountDownTimer playbackTimer;
    private boolean isPlaybackTimerFinished;
    private Callback mCallback;
    /**
     * Becomes true only after a load that has the prompt enabled and both timeouts present.
     */
    private static boolean isViewabilityObjectSet = false;

    /**
     * Static, so the last player set through any instance is the one checked for ad playback.
     */
    private static VideoPlayerFragment mVideoPlayer;

    public ViewabilityPromptManager(Context context ) {
        mContext = context;
        delayShowingPrompt = false;
    }

    public void onAdEnded() {

        LogUtils.d(TAG, "onAdEnded delayPauseEvent = " + delayShowingPrompt);
        // Shows the prompt that the idle runnable held back during the ad, and does so only once,
        // because the flag is then cleared.
        if ( delayShowingPrompt ) {
            showViewPromptDialog();
            delayShowingPrompt = false;
        }
    }

    public static void setVariationKeyViewability(String key) {
        if ( key != null && !key.isEmpty() ) {
            variationKeyViewability = key;
        }

        // Settings load here only while no load has succeeded, so once they are set, later key
        // changes do not reload them.
        if ( !isViewabilityObjectSet )
            getViewabilityObject();
    }

    public static void trackIdlePrompt() {

        CNBAppManager.getOTTEventReceiver().videoEvent_ViewabilityDialogForIdle(new HashMap<>());
    }

    public static void trackPlaybackPrompt() {

        CNBAppManager.getOTTEventReceiver().videoEvent_ViewabilityDialogForPlayback(new HashMap<>());
    }

    /**
     * While the dialog is showing, any key closes it. Otherwise, if the prompt is enabled, the key
     * restarts the idle countdown from the full idle timeout.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (vpDialog != null && vpDialog.isShowing()) {
            LogUtils.d(TAG, "OnKeyDown  1");
            dismissViewPrompt();
        }
        else if ( isViewabilityPromptEnabled() ){
            LogUtils.d(TAG, "OnKeyDown  2");
            scheduleShowViewPromptEvent(ViewabilityPromptManager.getIdleTimeout());
        }
    }

    /**
     * idleTime is in milliseconds. Cancelling first keeps at most one pending prompt per instance.
     */
    public void scheduleShowViewPromptEvent(Long idleTime) {

        if ( delayShowingPrompt )
            return;
        LogUtils.logMethodName(TAG);
        LogUtils.d(TAG,"scheduleShowViewPromptEvent duration: " + idleTime);
        cancelViewPromptEvents();
        mViewPromptHandler = new Handler(Looper.getMainLooper());
        mViewPromptRunnable = new Runnable() {
            @Override
            public void run() {
                // While an ad plays, postpone the prompt until onAdEnded
                if (mVideoPlayer != null && mVideoPlayer.isPlayingAds()) {
                    LogUtils.d(TAG, "ViewPromptHandler... isPlayingAds. Do not show Prompt dialog");
                    delayShowingPrompt = true;
                    return;
                }
                // Clears the flag here as well, so a prompt shown normally does not also leave a
                // delayed one for onAdEnded.
                delayShowingPrompt = false;
                showViewPromptDialog();
            }
        };

        mViewPromptHandler.postDelayed(mViewPromptRunnable, idleTime);
    }

    public void cancelViewPromptEvents() {
        if (mViewPromptHandler != null) {
            LogUtils.d(TAG, "cancelViewPromptEvents ");
            // Removes only the pending runnable; a dialog that is already showing is not affected.
            mViewPromptHandler.removeCallbacks(mViewPromptRunnable);
            mViewPromptHandler = null;
            mViewPromptRunnable = null;
        }
    }

    static public void getViewabilityObject() {

        LogUtils.d(TAG, "getViewabilityObject for key : "+variationKeyViewability);
        CNBFeatureManager featureManager = CNBAppManager.getApp().getFeatureManager();
        if(featureManager != null){

            Map<String, ?> parsedJS = featureManager.getExtraParamsForFeatureFlag(variationKeyViewability);
            LogUtils.d(TAG, "getViewabilityObject :  " + parsedJS);

            if(parsedJS != null) {
                viewabilityObject = new CNBViewabilityObject();
                viewabilityObject.updateWithDictionary(parsedJS);

                Boolean enabled = viewabilityObject.getEnabled();
                // A missing enabled value disables the prompt.
                enableViewabilityPrompt = (enabled != null) ? enabled : false ;

                Double idleTimeout = viewabilityObject.getIdleTimeout();
                Double playbackTimeout = viewabilityObject.getPlaybackTimeout();

                // If any one of these is missing, the whole feature is turned off, even when the
                // flag says enabled. When featureManager is null, none of the static fields
                // change.
                if  ( !enableViewabilityPrompt || idleTimeout == null || playbackTimeout == null ) {
                    isViewabilityObjectSet = false;
                    enableViewabilityPrompt = false;
                    return;
                }
                // The flag gives seconds and timers need milliseconds; for example, 30.5 becomes
                // 30500, and the cast drops any fraction of a millisecond.
                mIdleTimeout = (long)(idleTimeout.doubleValue() * 1000);
                mPlaybackTimeout = (long)(playbackTimeout.doubleValue() * 1000);
                isViewabilityObjectSet = true;

            } else {
                isViewabilityObjectSet = false;
                enableViewabilityPrompt = false;
            }
        }
    }

    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            onKeyDown(keyCode, event);
            // Returns true so every key reaches the dialog listener and goes through onKeyDown,
            // which closes the prompt.
            return true;
        }
    };

    private void showViewPromptDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.viewability_prompt_dialog, null);
        builderSingle.setView(layout);
        final TextView tvPromptMessage = layout.findViewById(R.id.tv_viewPromptMessage);
        final TextView tvPlaybackMessage = layout.findViewById(R.id.tv_playbackMessage);

        String idleMessage = null;
        String resumeMessage = null;

        if ( viewabilityObject != null )
            idleMessage = viewabilityObject.getIdleMsg();

        if ( idleMessage == null || idleMessage.isEmpty() )
            idleMessage = mContext.getString(R.string.prompt_idle_text);

        if ( viewabilityObject != null )
            resumeMessage = viewabilityObject.getPlaybackMsg();

        if ( resumeMessage == null || resumeMessage.isEmpty() )
            resumeMessage = mContext.getString(R.string.prompt_resume_text);

        tvPromptMessage.setText(idleMessage);

        // Back and outside touches cannot close the dialog by themselves, so closing always runs
        // through dismissViewPrompt, which stops the timer and may send EVENT_RESUME.
        builderSingle.setCancelable(false);

        vpDialog = builderSingle.create();

        final String staticResumeText = resumeMessage;
        vpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                LogUtils.d(TAG, "showViewPromptDialog onShow.. ");
                isPlaybackTimerFinished = false;
                ViewabilityPromptManager.trackIdlePrompt();
                // Counts down mPlaybackTimeout milliseconds and updates the countdown text once
                // per second.
                playbackTimer = new CountDownTimer(mPlaybackTimeout, 1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The cast applies before the division, giving whole seconds rounded down;
                        // for example, 14999 ms shows 14.
                        int seconds = (int) millisUntilFinished / 1000;
                        String updatedText = mContext.getString(R.string.prompt_playback_text, seconds);

                        tvPlaybackMessage.setText(updatedText);
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.d(TAG, "playbackTimer onFinish.. ");
                        ViewabilityPromptManager.trackPlaybackPrompt();
                        tvPlaybackMessage.setVisibility(View.GONE);
                        // Once the countdown ends, the idle message is replaced with the resume
                        // message and the countdown line is hidden.
                        tvPromptMessage.setText(staticResumeText);
                        // Tells dismissViewPrompt that EVENT_PAUSE was sent, so closing the dialog
                        // must send EVENT_RESUME.
                        isPlaybackTimerFinished = true;
                        LogUtils.d(TAG, "playbackTimer onFinish.. ");
                        if ( mCallback != null )
                            mCallback.handleViewPromptEvent(EVENT_PAUSE);
                    }
                };
                playbackTimer.start();
            }
        });

        vpDialog.setOnKeyListener(mOnKeyListener);
        vpDialog.show();
    }

    private void dismissViewPrompt() {
        LogUtils.d(TAG, "dismissViewPrompt");
        if (vpDialog != null) {
            vpDialog.cancel();
        }
        if (playbackTimer != null) {
            playbackTimer.cancel();
        }
        // EVENT_RESUME is sent only when the countdown finished and EVENT_PAUSE went out; closing
        // the dialog earlier only stops the timer.
        if (isPlaybackTimerFinished) {
            if ( mCallback != null )
                mCallback.handleViewPromptEvent(EVENT_RESUME);
        }
        vpDialog = null;
        playbackTimer = null;
        // Restarts the idle timer after every dismissal, without the enabled check that onKeyDown
        // makes.
        scheduleShowViewPromptEvent(ViewabilityPromptManager.getIdleTimeout());
    }

    public static String getExperimentKeyViewability() {
        return experimentKeyViewability;
    }

    public static long getIdleTimeout() {
        return mIdleTimeout;
    }

    public static long getPlaybackTimeout() {
        return mPlaybackTimeout;
    }

    public static String getVariationKeyViewability() {
        return variationKeyViewability;
    }

    public static boolean isViewabilityPromptEnabled() {
        return enableViewabilityPrompt;
    }

    public static void setExperimentKeyViewability(String experimentKeyViewability) {
        ViewabilityPromptManager.experimentKeyViewability = experimentKeyViewability;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setVideoPlayer(VideoPlayerFragment videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    /**
     * Implemented by the owner of playback to pause or resume on EVENT_PAUSE and EVENT_RESUME.
     */
    public interface Callback {
        void handleViewPromptEvent(int eventType);
    }
}
