/*
 * Stands in for a real player by driving an ExoPlayer. init adds a PlayerView to the given
 * container, replaces the item's URL with a fixed HLS test stream and passes it to
 * initalizePlayer, which builds the ExoPlayer and prepares an HLS source from the stored URI. The
 * transport methods map onto setPlayWhenReady, seekTo, stop and release, and they return false
 * until a player exists. The caption, touch, sizing and preroll hooks are empty, only log, or just
 * report true.
 */
package com.caldelin.ott.models.videoplayer.mock;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.ott.models.videoplayer.VideoPlayerActivityInterface;
import com.caldelin.ott.models.videoplayer.VideoPlayerInterface;
import com.caldelin.ott.models.widget.CCConfigSpecs;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class MockVideoPlayer extends VideoPlayerActivityInterface implements VideoPlayerInterface {
    private static final String TAG = MockVideoPlayer.class.getSimpleName();

    /**
     * Null until initalizePlayer runs, which happens only when init receives a non-null item; each
     * control method checks it and returns false otherwise.
     */
    private SimpleExoPlayer exoPlayer;
    private PlayerView exoPlayerView = null;
    private Uri playListUri = null;
    private DefaultTrackSelector trackSelector;

    private Callback mCallback = null;
    FragmentActivity mActivity;
    String mPlayerId;
    /**
     * The item passed to init, kept after its URL has been overwritten with the test stream.
     */
    CNBVideoItem playingVideoItem;

    public MockVideoPlayer(Callback callback) {
        LogUtils.d(TAG, "constructor");
        mCallback = callback;
    }

    @Override
    public void clearViews() {
    }

    /**
     * Returns true in every case, even when cnbObject is null and no player is built; the view is
     * added to videoContainer either way.
     */
    @Override
    public boolean init(FragmentActivity extras, ActivityCallback activityCallback, String playerId, FrameLayout videoContainer, CNBVideoItem cnbObject) {
        LogUtils.d(TAG, "init");
        this.activityCallback = activityCallback;
        this.mActivity = extras;
        this.mPlayerId = playerId;

        exoPlayerView = new PlayerView(extras);
        // Full width, with height following the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exoPlayerView.setLayoutParams(lp);
        videoContainer.addView(exoPlayerView);

        if (cnbObject != null) {
            // Always plays a fixed test stream, whatever the item's own URL
            cnbObject.setVideoUrl("https://mobile-feeds.example/api/v1/filetossl/?source=ipad-streaming&path=%2Fmedia%2Fmpx%2F2019%2F06%2F14%2F1539336771912%2F0614_CTM_8ameyeopener_1873638_tablet.m3u8");
            playingVideoItem = cnbObject;
            initalizePlayer(mActivity, playingVideoItem.getVideoUrl(), exoPlayerView);
        }

        return true;
    }

    /**
     * play, continuePlay, resume and reload all just set playWhenReady to true; reload does not
     * re-prepare the source or seek.
     */
    public boolean play() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            return true;
        }
        return false;
    }

    public boolean pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            return true;
        }
        return false;
    }

    @Override
    public void resetPrerollAdCounter() {
    }

    @Override
    public boolean continuePlay() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            return true;
        }
        return false;
    }

    public boolean resume() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            return true;
        }
        return false;
    }

    public boolean reload() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            return true;
        }
        return false;
    }

    /**
     * Takes seconds and converts them with int arithmetic, so 90 becomes seekTo(90000); values
     * above about 2,147,483 overflow the int product.
     */
    public boolean seek(int second) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(second*1000);
            return true;
        }
        return false;
    }

    public boolean stop() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            return true;
        }
        return false;
    }

    public boolean destroy() {
        if (exoPlayer != null) {
            exoPlayer.release();
            return true;
        }
        return false;
    }

    public boolean rewind(int sn) {
        if (exoPlayer == null) return false;
        // Integer division truncates: a position of 75,900 ms gives pos 75, so sn 10 seeks to 65
        // s, while sn 100 gives -25, which is clamped to 0.
        int pos = (int) (exoPlayer.getContentPosition() / 1000);

        // The position is converted to seconds because seek multiplies by 1000, so sn
        // and the target are treated as seconds there.
        int target = pos - sn;
        target = target < 0 ? 0 : target;
        return seek(target);
    }

    /**
     * Moves forward only when the target stays strictly before the whole-second length: with pos
     * 30 and length 60, sn 20 seeks to 50, while sn 30 reaches 60 and returns false without
     * seeking.
     */
    public boolean fastForward(int sn) {
        if (exoPlayer == null) return false;
        int pos = (int) (exoPlayer.getContentPosition() / 1000);
        int length = (int) (exoPlayer.getDuration() / 1000);

        int target = pos + sn;
        if (target < length) {
            return seek(target);
        }
        return false;
    }

    public void setOnTouchHandler(Handler mHandler) {
    }

    @Override
    public void configureClosedCaption(CCConfigSpecs ccConfigSpecs) {
        LogUtils.d(TAG, "configureClosedCaption");
    }

    @Override
    public boolean enableClosedCaption(boolean enable) {
        return true;
    }

    public void adjustScreenSize() {
    }

    /**
     * True only while the player is READY with playWhenReady set, so the buffering, idle and ended
     * states report false even after play().
     */
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady();
    }

    /**
     * All three ad queries share the same ExoPlayer isPlayingAd check, so they cannot tell preroll
     * ads from live ads.
     */
    public boolean isPlayingPrerollAds() {
        return exoPlayer != null && exoPlayer.isPlayingAd();
    }

    public boolean isPlayingAds() {
        return exoPlayer != null && exoPlayer.isPlayingAd();
    }

    public boolean isPlayingLiveAds() {
        return exoPlayer != null && exoPlayer.isPlayingAd();
    }

    /**
     * Both getters return milliseconds straight from ExoPlayer, or 0 before a player exists.
     */
    public long getCurrentPosition() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return exoPlayer != null ? exoPlayer.getDuration() : 0;
    }

    /**
     * Builds a data source factory whose user agent is derived from the app's label.
     */
    private DataSource.Factory dataSource(Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String applName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return new DefaultDataSourceFactory( context, Util.getUserAgent( context, applName), bandwidthMeter );
    }

    /**
     * Reads playListUri, so it must run after initalizePlayer has set it; HTTP requests carry the
     * literal 'User agent' string.
     */
    private MediaSource mediaSource(Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        Handler mainHandler = new Handler();

        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(
                context, bandwidthMeter,new DefaultHttpDataSourceFactory("User agent", bandwidthMeter));

        MediaSource videoSource = new HlsMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(playListUri);
        return videoSource;
    }

    /**
     * Each call builds a fresh ExoPlayer and overwrites exoPlayer and exoPlayerView; the builder
     * always yields a player and Uri.parse yields a Uri for any non-null string, so a false result
     * comes only from a null playerView.
     */
    public boolean initalizePlayer(Context context, String videoSource, PlayerView playerView) {
        boolean success = true;

        playListUri = Uri.parse(videoSource);
        exoPlayerView = playerView;

        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        exoPlayer = new SimpleExoPlayer.Builder(context,new DefaultRenderersFactory(context)).setTrackSelector(new DefaultTrackSelector(videoTrackSelectionFactory)).setLoadControl(new DefaultLoadControl()).setBandwidthMeter(new DefaultBandwidthMeter.Builder(context).build()).build();

        if (exoPlayer != null && exoPlayerView != null && playListUri != null) {
            exoPlayerView = playerView;
            exoPlayerView.setPlayer(exoPlayer);
            MediaSource mediaSource = mediaSource(context);
            // Preparing starts loading the stream, but playback waits until a control method sets
            // playWhenReady, because ExoPlayer starts with it false.
            exoPlayer.prepare(mediaSource);
            success = true;
        } else success = false;

        return success;
    }

    /**
     * Exposes the internal player and view directly; the player is null until initalizePlayer has
     * run.
     */
    public ExoPlayer exoPlayer() {
        return exoPlayer;
    }

    public PlayerView exoPlayerView() {
        return exoPlayerView;
    }
}
