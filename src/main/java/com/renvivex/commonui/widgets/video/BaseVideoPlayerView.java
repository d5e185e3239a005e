/*
 * An abstract FrameLayout that connects a VideoPlayer2 to three views its subclass supplies: a
 * SurfaceView for frames, a ViewGroup for ads and an ExoPlayer SubtitleView for captions.
 * setVideoPlayerProxy registers this view as the player's listener and hands it those views, so
 * the subclass getters must already return them when it is called. Most listener callbacks are
 * empty hooks for subclasses to override. onReady chooses a caption language, onCaptionCue pushes
 * each cue into the SubtitleView, and onPlaybackEnded clears it.
 */
package com.renvivex.commonui.widgets.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import playback.filter.VideoPlayer2;

public abstract class BaseVideoPlayerView extends FrameLayout implements VideoPlayer2.PlayerListener {
    /**
     * The player bound to this view, or null. Only setVideoPlayerProxy changes it, which keeps the
     * listener, ad container and surface registrations in step with it.
     */
    private VideoPlayer2 videoPlayerProxy;

    public BaseVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected abstract SurfaceView getSurfaceView();

    protected abstract ViewGroup getAdContainerView();

    protected abstract SubtitleView getSubtitlesView();

    public VideoPlayer2 getVideoPlayerProxy() {
        return videoPlayerProxy;
    }

    /**
     * The old player is unbound first, losing its listener, ad container and surface, so it stops
     * calling back into or drawing on this view. The new player then gets all three. Passing null
     * only unbinds, and passing the current player unbinds and rebinds it.
     */
    public void setVideoPlayerProxy(VideoPlayer2 value) {
        VideoPlayer2 proxy = videoPlayerProxy;
        if (proxy != null) {
            proxy.removeListener(this);
        }
        VideoPlayer2 proxy2 = videoPlayerProxy;
        if (proxy2 != null) {
            proxy2.attachToContainer(null);
        }
        VideoPlayer2 proxy3 = videoPlayerProxy;
        if (proxy3 != null) {
            proxy3.setSurface(null);
        }
        videoPlayerProxy = value;
        if (value != null) {
            value.addListener(this);
        }
        if (value != null) {
            value.attachToContainer(getAdContainerView());
        }
        if (value != null) {
            value.setSurface(getSurfaceView());
        }
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onSetupFailed() {
    }

    @Override
    public void onLoaded() {
    }

    /**
     * Each ready event runs the caption choice again, so a caption language set on the player
     * before this point is replaced.
     */
    @Override
    public void onReady() {
        forceSubtitleLanguage();
    }

    // Prefers English, matched exactly or ignoring case; otherwise falls back to the player's default.
    private void forceSubtitleLanguage() {
        VideoPlayer2 vp = getVideoPlayerProxy();
        if (null == vp) return;
        // With no player bound, the method returns early. Example: tracks ["EN", "fr"] do not
        // contain the exact tag "en" from Locale.ENGLISH, so the ignore-case loop picks "EN". With
        // tracks ["fr"], the player's default language is applied instead.
        List<String> subtitleTracks = vp.getClosedCaptionLanguages();
        String forcedLang = Locale.ENGLISH.toLanguageTag();
        if (subtitleTracks.contains(forcedLang)) {
            // Each setClosedCaptionLanguage failure is logged through Timber and swallowed, so
            // onReady returns normally whatever the player throws.
            try {
                vp.setClosedCaptionLanguage(forcedLang);
            } catch (Exception e) {
                Timber.Forest.e(e);
            }
        } else {
            String foundLang = null;
            for (String track : subtitleTracks) {
                if (forcedLang.equalsIgnoreCase(track)) {
                    foundLang = track;
                    break;
                }
            }
            if (foundLang != null) {
                try {
                    vp.setClosedCaptionLanguage(foundLang);
                } catch (Exception e) {
                    Timber.Forest.e(e);
                }
            } else {
                try {
                    vp.setClosedCaptionLanguage(vp.getDefaultClosedCaptionLanguage());
                } catch (Exception e) {
                    Timber.Forest.e(e);
                }
            }
        }
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onPositionChanged(long msec) {
    }

    @Override
    public void onSeekStarted() {
    }

    @Override
    public void onSeekEnded() {
    }

    @Override
    public void onBufferStarted() {
    }

    @Override
    public void onBufferEnded() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onMute() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onWarning(Exception exception) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
    }

    /**
     * A null cue passes null to setCues, which clears the captions shown.
     */
    @Override
    public void onCaptionCue(ClosedCaptionCue cue) {
        getSubtitlesView().setCues(cue != null ? cue.getCue() : null);
    }

    @Override
    public void onAdStarted(String adId) {
    }

    @Override
    public void onAdPaused() {
    }

    @Override
    public void onAdEnded() {
    }

    /**
     * Clears any caption still on screen when playback ends.
     */
    @Override
    public void onPlaybackEnded() {
        getSubtitlesView().setCues(null);
    }

    @Override
    public void onThumbnailLoaded(Thumbnail thumbnail) {
    }
}
