/*
 * Registers the current video with the Belsario screen SDK, together with an adapter that answers
 * the SDK's status queries and forwards its play, pause, seek and stop commands. The player, the
 * command listener and the home model are set through setters in any order. The adapter reads the
 * player and listener fields at each call, so it always uses what was set last, and it drops
 * commands while no listener is set. As a lifecycle observer, it removes the adapter from the SDK
 * when its owner is destroyed.
 */
package app.cast.belsario;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.activevideo.VideoSummary;
import app.config3.UvpPlayerController;
import app.home.HomeViewModel;
import app.video.item.VideoItem;

import com.renvivex.common.data.entities.page.items.LiveItem;

import player.PlayerCommandListener;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoStatus;

/**
 * Tells the Belsario cast SDK which video the home player plays, and hands the phone's player
 * commands (play, pause, seek, stop) to the session listener. Unregistered when the home screen
 * is destroyed.
 */
public final class BelsarioSessionManager implements DefaultLifecycleObserver {
    /**
     * Read by the adapter on every status query. While null, the reported status is UNKNOWN.
     */
    private UvpPlayerController player;
    /**
     * Receives the SDK's playback commands. While null, each command is ignored.
     */
    private PlayerCommandListener sessionListener;
    private HomeViewModel homeModel;

    public void setPlayer(UvpPlayerController player) {
        this.player = player;
    }

    public void setSessionListener(PlayerCommandListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setHomeModel(HomeViewModel homeModel) {
        this.homeModel = homeModel;
    }

    /**
     * Builds the SDK's VideoInfo from a summary and registers it with a fresh adapter. The
     * summary's video item id becomes the VideoInfo id.
     */
    public void castVideo(VideoSummary videoSummary) {
        VideoInfo info = new VideoInfo(videoSummary.getVideoItemId());
        info.setTitle(videoSummary.getHeadline());
        info.setVideoURL(videoSummary.getUrl());
        info.setImageURL(videoSummary.getThumbnailUrl());
        info.setLive(videoSummary.getVideoType() == 1);
        // Each cast call creates a new adapter instance. All instances share this manager's
        // fields, so setting a listener or player later still reaches the adapter already
        // registered.
        Belsario.getInstance().setPlayerAdapter(info, new SessionPlayerAdapter());
    }

    /**
     * Same registration as castVideo, but for a VideoItem. Here the live flag comes only from
     * whether the item is a LiveItem.
     */
    public void castVideoItem(VideoItem videoItem) {
        VideoInfo info = new VideoInfo(videoItem.getName());
        info.setTitle(videoItem.getHeadline());
        info.setVideoURL(videoItem.getUrl());
        info.setImageURL(videoItem.getThumbnail());
        info.setLive(videoItem instanceof LiveItem);
        Belsario.getInstance().setPlayerAdapter(info, new SessionPlayerAdapter());
    }

    /**
     * Removes the adapter from the SDK; it is also called from onDestroy.
     */
    public void unregister() {
        Belsario.getInstance().removePlayerAdapter();
    }

    /**
     * Runs only if this object has been added as an observer to a lifecycle.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        unregister();
    }

    /**
     * An inner (non-static) class, so it reads the outer manager's current player and listener on
     * every call instead of copies taken at cast time.
     */
    private final class SessionPlayerAdapter extends BelsarioPlayerAdapter {
        @Override
        public void play() {
            if (sessionListener != null) sessionListener.play();
        }

        @Override
        public void pause() {
            if (sessionListener != null) sessionListener.onPause();
        }

        @Override
        public void seek(int position) {
            // The SDK's int position is widened to long for the listener; the value is passed
            // through unchanged.
            if (sessionListener != null) sessionListener.seek((long) position);
        }

        @Override
        public void stop(int reason) {
            // The stop reason from the SDK is not passed on; every stop calls the same listener
            // method.
            if (sessionListener != null) sessionListener.stop();
        }

        @Override
        public VideoStatus getVideoStatus() {
            VideoStatus status = new VideoStatus();
            // Position and duration are read from the player each time and narrowed to int because
            // the status fields are int. With no player, only the playback status is set and
            // position and duration keep the VideoStatus defaults.
            if (player != null) {
                status.mPlaybackStatus = player.isInAd() ? PlaybackStatus.PAUSED_BY_USER : PlaybackStatus.PLAYING;
                status.mPosition = (int) player.getPosition();
                status.mDuration = (int) player.getDuration();
            } else {
                status.mPlaybackStatus = PlaybackStatus.UNKNOWN;
            }
            return status;
        }

        @Override
        public AdStatus getAdStatus() {
            // Ad status is always reported as UNKNOWN, whatever the player is doing.
            AdStatus status = new AdStatus();
            status.mPlaybackStatus = PlaybackStatus.UNKNOWN;
            return status;
        }
    }
}
