/*
 * Declares the playback contract that callers use: lifecycle controls, position and duration
 * queries, caption, surface and container setup, and listener registration. PlayerListener lists
 * every event a player can report, from loading and buffering through ads, seeks, thumbnails and
 * captions. PlayerListenerAdapter gives each of those events an empty body, so a caller overrides
 * only the ones it needs.
 */
package playback.filter;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.List;

/**
 * Loose interface highlighting the basic features of a video player.
 */
public abstract class VideoPlayer2 {

    /**
     * Works with getClosedCaptionLanguages and getDefaultClosedCaptionLanguage; the format of a
     * language string is left to the implementation.
     */
    public abstract void setClosedCaptionLanguage(String language);

    public abstract String getDefaultClosedCaptionLanguage();

    public abstract void setSurface(SurfaceView surfaceView);

    public abstract void setMuted(boolean muted);

    public abstract boolean isPlaying();

    public abstract boolean isInAd();

    public abstract boolean isAtLiveEdge();

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    /**
     * Takes a boxed Long, so unlike the long getters it can receive null; how null is handled
     * depends on the implementation.
     */
    public abstract void seekTo(Long position);

    public abstract long getPosition();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract void release();

    public abstract boolean isDvr();

    public abstract boolean isLive();

    public abstract boolean isSeekable();

    public abstract void addListener(PlayerListener playerListener);

    public abstract void removeListener(PlayerListener playerListener);

    /**
     * Returns nothing. In this contract, thumbnails come back only through
     * PlayerListener.onThumbnailLoaded.
     */
    public abstract void requestThumbnail(long position);

    public abstract void setBufferLength(long length);

    public abstract void attachToContainer(ViewGroup viewGroup);

    public abstract List<String> getClosedCaptionLanguages();

    public abstract void reset();

    /**
     * Every method here is abstract, so an implementer either writes all of them or extends
     * PlayerListenerAdapter.
     */
    public interface PlayerListener {
        void onReady();

        void onCompleted();

        void onFullscreenEntered();

        void onFullscreenChanged(boolean fullscreen);

        void onPositionChanged(long position);

        void onLoaded();

        void onPlaybackStarted();

        void onPlaybackEnded();

        void onBufferStarted();

        void onBufferEnded();

        void onPlay();

        void onResume();

        void onPause();

        void onStop();

        void onAdStarted(String adId);

        void onAdEnded();

        void onAdPaused();

        /**
         * The only callback that declares UVPAPIException, so overrides may throw it and the code
         * that fires this event must allow for it.
         */
        void onSetupFailed() throws UVPAPIException;

        void onRelease();

        void onSeekStarted();

        void onSeekEnded();

        /**
         * onError and onWarning take the same Exception type; which of the two is called is the
         * only severity signal this contract carries.
         */
        void onError(Exception exception);

        void onWarning(Exception exception);

        void onThumbnailLoaded(Thumbnail thumbnail);

        void onMute();

        void onCaptionCue(ClosedCaptionCue closedCaptionCue);

        void onReset();
    }

    /**
     * PlayerListener adapter so that we don't have to implement all methods.
     */
    public static abstract class PlayerListenerAdapter implements PlayerListener {
        /**
         * Every callback in this adapter, onMute included, has an empty body, so any event that is
         * not overridden is silently dropped.
         */
        @Override
        public void onMute() { }

        @Override
        public void onReady() {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onFullscreenEntered() {

        }

        @Override
        public void onFullscreenChanged(boolean fullscreen) {

        }

        @Override
        public void onPositionChanged(long position) {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onPlaybackEnded() {

        }

        @Override
        public void onBufferStarted() {

        }

        @Override
        public void onBufferEnded() {

        }

        @Override
        public void onPlay() {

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
        public void onAdStarted(String adId) {

        }

        @Override
        public void onAdEnded() {

        }

        @Override
        public void onAdPaused() {

        }

        /**
         * The throws clause is kept so that subclasses can still throw UVPAPIException from their
         * override; this default body throws nothing.
         */
        @Override
        public void onSetupFailed() throws UVPAPIException {

        }

        @Override
        public void onRelease() {

        }

        @Override
        public void onSeekStarted() {

        }

        @Override
        public void onSeekEnded() {

        }

        @Override
        public void onThumbnailLoaded(Thumbnail thumbnail) {

        }

        @Override
        public void onError(Exception exception) {

        }

        @Override
        public void onWarning(Exception exception) {

        }

        @Override
        public void onCaptionCue(ClosedCaptionCue closedCaptionCue) {

        }

        @Override
        public void onReset() {

        }
    }
}
