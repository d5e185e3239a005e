package com.galsavio.android.uvp.player.ui;

import android.view.KeyEvent;
import android.view.View;

import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;

/**
 * <p>Provides a base class for UI handlers.  Every method has a default implementation that
 * a custom UIHandler implementation can override.
 */
public abstract class UIHandler implements EventHandlerInterface {

    public void setViewsForAdProviders() {}

    /**
     * Every default is inert: no ad, selection or controls are reported, and actions do nothing.
     */
    public boolean inAd() {return false;}

    public boolean inSelection() {return false;}

    public boolean inControls() {return false;}

    public void toggleControls(boolean forTimer) {}

    public void showSelection(View selectionPanel) {}

    /**
     * Defaults to true, so UISeekBar still draws ad markers when a handler overrides nothing.
     */
    public boolean isFullScreen() {return true;}

    public void setFullScreen(boolean fullScreen) {}

    public boolean isPlaying() {return false;}

    public void setOrientationLandscape(boolean isLandscape) {}

    public void setBackground(boolean set) {}

    public void mute(boolean play) {}

    public boolean isMuted() {return false;}

    /**
     * A null handler and this default handler behave alike in UISeekBar.onDraw.
     */
    public void setPlayerView(View displayView) {}

    public void setSeeking(boolean forTimer) {}

    // signal the player to play or pause
    public void play(boolean paused) {}

    // process player key events
    public void processKeyEvent(boolean set, int keyCode, KeyEvent event) {}

    // signal the player to stop
    public void stop() {}

    // set the play position
    public void moveSeekBar(long position) {}

    // enable/disable the fetch ad view
    public void enableFetchAd(boolean set) {}

    // request focus for the ad view
    public void requestAdFocus() {}

    // clear the saved settings
    public void clearSettings() {}

    // return whether the content is seekable
    public boolean isSeekable() { return false; }

    // return current position
    public long getPosition() {return -1;}

    // return total duration
    public long getDuration() {return -1;}

    // seek relative to the current position. Positive or negative.
    public void seekInterval(long seconds) {}

    // seek directly to a position.
    public void seekPosition(long ms) {}

    // event occurred from the player
    @Override
    public void onEvent(UVPEvent e) {}

    // release the handler
    public void unload() {}

    /**
     * toggle Picture in Picture.
     * 
     * true - PiP - confined to window
     * false - non-PiP - fullscreen           
     */
    public void setPiPMode(boolean pipMode, boolean resetAspectRatio) {}

    /**
     * resume playback after the error dialog.
     */
    public void resumePlaybackAfterErrorDialog() {}

    /**
     * stop playback.
     */
    public void stopPlaybackAfterErrorDialog() {}

    /**
     * handle play panning for VR360.
     */
    public void vr360Move(int xIncrement, int yIncrement) {}
}
