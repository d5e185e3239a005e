/*
 * Relays player events to an activity through a public callback field that the owner sets. Each
 * notify method calls the matching callback method and does nothing while the field is null, so
 * events sent before it is assigned are dropped.
 */
package com.caldelin.ott.models.videoplayer;

public class VideoPlayerActivityInterface {

    public interface ActivityCallback {
        void videoReadyToPlay();
        void videoFinishPlay();
        void adEnded();
    }

    public ActivityCallback activityCallback;

    public void notifyActivityReadyToPlay() {
        if (activityCallback != null) {
            activityCallback.videoReadyToPlay();
        }
    }

    public void notifyActivityFinishPlay() {
        if (activityCallback != null) {
            activityCallback.videoFinishPlay();
        }
    }

    public void notifyActivityAdEnded(){
        if (activityCallback != null) {
            activityCallback.adEnded();
        }
    }

}
