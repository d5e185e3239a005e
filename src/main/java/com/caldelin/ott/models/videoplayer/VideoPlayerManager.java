/*
 * Keeps one lazily created manager that builds the player named by
 * AppSettings.getActiveVideoPlayer(), stores it in a map keyed by player type and returns it
 * through getActiveVideoPlayer. The manager registers itself as that player's callback, so
 * playback and ad events come back into the videoEvent_ methods. These methods pass each event to
 * the app's video event receiver and keep the Belsario adapter and VPA visibility in step with
 * what is playing. createCBSNLIVEItem builds the live-stream item from settings.
 */
package com.caldelin.ott.models.videoplayer;

import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.common.CNBVideoEventReceiver;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott._settings.AppSettings_URL;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.videoplayer.mock.MockVideoPlayer;
import com.caldelin.ott.models.videoplayer.uvp.UVPVideoPlayer;
import com.caldelin.ott.models.belsario.BelsarioWrapper;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Singleton Class
 *
 */

public class VideoPlayerManager implements VideoPlayerInterface.Callback {
    /**
     * Hashtable rejects null values, which is why addVideoPlayer filters out nulls before putting;
     * only the player built at construction is ever stored here.
     */
    private Dictionary<VIDEOPLAYER, VideoPlayerInterface> playerMap = new Hashtable<VIDEOPLAYER, VideoPlayerInterface>();

    /*
     * This is private constructor
     */
    private VideoPlayerManager() {
        VideoPlayerInterface vpi = null;
        // Any setting outside these two cases leaves vpi null, so nothing is stored and
        // getActiveVideoPlayer later returns null.
        switch (AppSettings.getActiveVideoPlayer()) {
            case UVPPLAYER:
                // Passing this as the callback is what routes the player's events back into the
                // videoEvent_ methods of this class.
                vpi = new UVPVideoPlayer(this);
                break;
            case MOCKPLAYER:
                vpi = new MockVideoPlayer(this);
                break;
        }

        addVideoPlayer(AppSettings.getActiveVideoPlayer(), vpi);
    }

    // Singleton
    private static VideoPlayerManager singletonInstance;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building a
     * manager.
     */
    public static VideoPlayerManager getInstance() {
        if (singletonInstance == null) {
            synchronized (VideoPlayerManager.class) {
                if (singletonInstance == null) {
                    singletonInstance = new VideoPlayerManager();
                }
            }
        }

        return singletonInstance;
    }

    private void addVideoPlayer(VIDEOPLAYER type, VideoPlayerInterface vpi) {
        if (vpi != null) {
            playerMap.put(type, vpi);
        }
    }

    private void removeVideoPlayer(VIDEOPLAYER type) {
        playerMap.remove(type);
    }

    private VideoPlayerInterface getVideoPlayer(VIDEOPLAYER type) {
        return playerMap.get(type);
    }

    /**
     * The setting is read again on every call, so if it now names a type other than the one stored
     * at construction, the lookup returns null.
     */
    public VideoPlayerInterface getActiveVideoPlayer() {
        return getVideoPlayer(AppSettings.getActiveVideoPlayer());
    }

    /**
     * Every field comes from AppSettings or AppSettings_URL, except the type, which is fixed to
     * live, and the matching headline and title.
     */
    public CNBVideoItem createCBSNLIVEItem() {
        CNBVideoItem videoItem = new CNBVideoItem();
        videoItem.setSlug(AppSettings.getCbsnSlug());
        videoItem.setDaiAssetId(AppSettings.getCbsnDaiAssetId());
        videoItem.setMpxRefId(AppSettings.getCbsnMpxRefId());
        videoItem.setDaiIU(AppSettings.getCbsnIu());
        videoItem.setFusionRundown(AppSettings_URL.cbsnRundownUrl);
        videoItem.setVideoType(CNBVideoType.live);
        videoItem.setHeadline("CBS News Live");
        videoItem.setItemTitle("CBS News Live");
        // Building the item also switches the tracking site section, even if the item is never
        // played.
        TrackingUtils.setCurrentSiteSection("front_door");
        return videoItem;
    }


    @Override
    public void videoEvent_didStartVideo(CNBVideoItem videoItem) {
        // The receiver may be absent, so every event forwards only when one is registered; the
        // Belsario and VPA steps run either way.
        CNBVideoEventReceiver receiver = CNBAppManager.getVideoEventReceiver();
        if (receiver != null) {
            receiver.videoEvent_didStartVideo(videoItem);
        }
        // Update the Belsario App with the content and state of the video currently playing.
        BelsarioWrapper.getInstance().setPlayerAdapter(videoItem);
    }

    @Override
    public void videoEvent_didFinishVideo(CNBVideoItem videoItem) {
        CNBVideoEventReceiver receiver = CNBAppManager.getVideoEventReceiver();
        if (receiver != null) {
            receiver.videoEvent_didFinishVideo(videoItem);
        }
        // Finishing drops the Belsario adapter that didStartVideo or didStartAd installed.
        BelsarioWrapper.getInstance().removePlayerAdapter();
    }

    /**
     * Pause and resume only forward to the receiver; they leave the Belsario adapter and the VPA
     * untouched.
     */
    @Override
    public void videoEvent_didPauseVideo(CNBVideoItem videoItem) {
        CNBVideoEventReceiver receiver = CNBAppManager.getVideoEventReceiver();
        if (receiver != null) {
            receiver.videoEvent_didPauseVideo(videoItem);
        }
    }

    @Override
    public void videoEvent_didResumeVideo(CNBVideoItem videoItem) {
        CNBVideoEventReceiver receiver = CNBAppManager.getVideoEventReceiver();
        if (receiver != null) {
            receiver.videoEvent_didResumeVideo(videoItem);
        }
    }

    @Override
    public void videoEvent_didStartAd(CNBVideoItem videoItem) {
        CNBVideoEventReceiver receiver = CNBAppManager.getVideoEventReceiver();
        if (receiver != null) {
            receiver.videoEvent_didStartAd(videoItem);
        }
        // Update the Belsario App that an ad is now playing.
        BelsarioWrapper.getInstance().setPlayerAdapter(videoItem);

        // disable VPA during ad
        CNBAppOTT app = (CNBAppOTT) CNBAppManager.getApp();
        // The cast assumes the app is a CNBAppOTT and throws ClassCastException otherwise; this
        // hide is undone by autoShowVPA in videoEvent_didEndAd.
        app.getVpaManager().autoHideVPA();
    }

    /**
     * Ending an ad restores the VPA but does not touch the Belsario adapter set in didStartAd,
     * which stays until another Belsario call in this class changes it.
     */
    @Override
    public void videoEvent_didEndAd(CNBVideoItem videoItem) {
        CNBVideoEventReceiver receiver = CNBAppManager.getVideoEventReceiver();
        if (receiver != null) {
            receiver.videoEvent_didEndAd(videoItem);
        }

        // enable VPA after ad.
        CNBAppOTT app = (CNBAppOTT) CNBAppManager.getApp();
        app.getVpaManager().autoShowVPA();
    }
}
