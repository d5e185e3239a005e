package com.galsavio.android.uvp.player.extensions;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.ui.UISeekBar;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

/**
 * Drives the visibility and wiring of the player's on-screen controls, ad controls and seek bar
 * for one player id.
 */
public class DecorEventHandler extends UIHandler {

    private final String playerId;
    private UIConfig uiConfig;
    private ResourceConfigurationInterface resourceConfiguration;
    /**
     * A value of 1 means playback should resume when the selection panel closes. It is reset to -1
     * once that has been handled.
     */
    private int playbackStateBeforeSelection;

    private boolean showControlsFlag;
    private boolean showAdControlsFlag;
    private boolean seekingFlag;
    private boolean fullScreenFlag;
    private boolean seekBarConfiguredFlag;
    private boolean isLiveFlag;
    private boolean inAd;
    private Handler handler;
    private View focusedComponent;


    /**
     * Synchronized so that concurrent toggles cannot interleave their flag changes and view
     * updates.
     */
    @Override
    public synchronized void toggleControls(boolean userInterceded) {
        // Does nothing until a UI config has been supplied.
        if (uiConfig == null) return;

        // A user tap flips the controls. Any other call always hides them.
        if (userInterceded) {
            showControlsFlag = !showControlsFlag;
        } else
            showControlsFlag = false;

        // Clearing the focused view when hiding lets autoFocus start again from the default
        // control next time.
        if (!showControlsFlag) focusedComponent = null;

        if (inAd) {
            if (userInterceded) {
                showAdControlsFlag = !showAdControlsFlag;
            } else
                showAdControlsFlag = false;

            // toggle the ad text
            showAdText(showAdControlsFlag);
            // toggle the click-through
            showClickThrough(playerId, !showAdControlsFlag);
        }

        if (!showControlsFlag) {
            if (uiConfig._selectionPanel != 0) {
                findViewByIdInternal(uiConfig._selectionPanel).setVisibility(View.GONE);
                enableSeekBar(true);
                // Playback resumes only if the state saved when the selection panel opened was 1.
                // Resetting the state to -1 makes sure closing the panel again does not resume a
                // second time.
                if (playbackStateBeforeSelection == 1) {
                    play(true);
                }
                playbackStateBeforeSelection = -1;
            }
        }
        // hide the HDR and premium audio views
        if (showControlsFlag) {
            if (uiConfig._hdrOnScreen != 0) findViewByIdInternal(uiConfig._hdrOnScreen).setVisibility(View.GONE);
            if (uiConfig._premiumAudioOnScreen != 0) findViewByIdInternal(uiConfig._premiumAudioOnScreen).setVisibility(View.GONE);
        }

    // trigger event
        Util.sendEventNotification(userInterceded && (showAdControlsFlag && inAd || showControlsFlag && !inAd)
            ? new UVPEvent(playerId, 40, 1)
            : new UVPEvent(playerId, 40, 2));

        // Controls are hidden when the flag for the current mode is off. In an ad, that is
        // showAdControlsFlag. Outside an ad, it is showControlsFlag.
        if ((inAd || !showControlsFlag) && (!inAd || !showAdControlsFlag)) {
            hideControls();
        }

        // The background blur is refreshed on every toggle, whatever the resulting state.
        changeBackgroundBlur();

        // The pending auto-hide is cancelled before a new one is armed, so at most one is queued
        // from this path.
        cancelControlAutoHide();

        // While autoplay is paused, only the play button is refreshed. No auto-hide is armed, and
        // the rest of the controls are left untouched.
        if (UVPAPI.getInstance().isAutoPlayPaused(playerId)) {
            updatePlayButton();
        }
        else {
            setupControlAutoHide();

            if (showControlsFlag) {
                Util.sendEventNotification(new UVPEvent(playerId, 38, 2));
            }

            // update the higher level entities
            try {
                // During ads, the title follows the ad controls only when showTitleDuringAds is
                // set.
                if (inAd) {
                    if (uiConfig.showTitleDuringAds) {
                        showTitle(resourceConfiguration, showAdControlsFlag);
                    }
                } else {
                    showTitle(resourceConfiguration, showControlsFlag);
                }
            } catch (Exception e) {
                // Each section catches its own exceptions, so one failing view does not stop the
                // others from updating. Errors are logged only in debug mode.
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.Exception (AudioSelectorButton): ", e.getMessage()));
                }
            }

            updatePlayButton();

            // update the forward button
            try {
                // For live streams the seek buttons are not touched, so they keep whatever state
                // they already had.
                if (!isLiveFlag) {
                    final View seekForwardButton = findViewByIdInternal(uiConfig._seekForwardButton);
                    if (seekForwardButton != null) {
                        if (seekForwardButton instanceof ImageView) {
                            ((ImageView) seekForwardButton).setImageResource(
                                    seekForwardButton.isSelected() ? uiConfig.seekForwardButtonInactiveImage :
                                            uiConfig.seekForwardButtonActiveImage);
                        }
                        // setOnClickListener replaces the previous listener, so rebinding on every
                        // toggle does not stack handlers.
                        seekForwardButton.setOnClickListener(view -> seekForwardClicked(seekForwardButton, seekForwardButton, view));
                        // The button is shown only while the main controls are on and no ad is
                        // playing.
                        seekForwardButton.setVisibility((showControlsFlag && !inAd) &&
                                Util.isValid(uiConfig, fullScreenFlag, uiConfig._seekBackwardButton) ?
                                View.VISIBLE :
                                View.GONE);
                    }
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.Handler (SeekForwardButton): ", e.getMessage()));
                }
            }
            // update the backward button
            try {
                if (!isLiveFlag) {
                    final View seekBackwardButton = findViewByIdInternal(uiConfig._seekBackwardButton);
                    if (seekBackwardButton != null) {
                        if (seekBackwardButton instanceof ImageView) {
                            ((ImageView) seekBackwardButton).setImageResource(
                                    seekBackwardButton.isSelected() ? uiConfig.seekBackwardButtonInactiveImage :
                                            uiConfig.seekBackwardButtonActiveImage);
                        }
                        seekBackwardButton.setOnClickListener(view -> seekBackwardClicked(seekBackwardButton, seekBackwardButton, view));
                        seekBackwardButton.setVisibility((showControlsFlag && !inAd) &&
                                Util.isValid(uiConfig, fullScreenFlag, uiConfig._seekBackwardButton) ?
                                View.VISIBLE :
                                View.GONE);
                    }
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.Handler (SeekBackwardButton): ", e.getMessage()));
                }
            }

            // update the selection button
            try {
                final View selectionButton = findViewByIdInternal(uiConfig._selectionButton);
                if (selectionButton != null) {
                    if (selectionButton instanceof ImageView)
                        ((ImageView) selectionButton).setImageResource(uiConfig.selectionButtonImage);
                    selectionButton.setOnClickListener(view -> selectionClicked(view));
                    selectionButton.setVisibility((showControlsFlag && !inAd) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._selectionButton) ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.muteButton Exception (200): ", e.getMessage()));
                }
            }


            // configure the seek bar
            boolean seekBarVisible = false;
            try {
                View seekBar = findViewByIdInternal(uiConfig._seekBar);
                if (seekBar instanceof UISeekBar) {
                    ((UISeekBar) seekBar).setPlayerId(playerId);
                    // Custom thumb styles are applied only when both the active and inactive
                    // styles are set.
                    if (uiConfig.seekBarActiveThumbStyle != 0 && uiConfig.seekBarInactiveThumbStyle != 0) {
                        ((UISeekBar) seekBar).setThumbStyle(uiConfig.seekBarActiveThumbStyle, uiConfig.seekBarInactiveThumbStyle);
                    }
                    if (uiConfig.seekBarProgressStyle != 0) ((UISeekBar) seekBar).setProgressStyle(uiConfig.seekBarProgressStyle);
                    ((UISeekBar) seekBar).setAdBreakStyle(uiConfig.seekBarAdBreakStyle);
                    ((UISeekBar) seekBar).setAdBreakColors(uiConfig.seekBarAdBreakActiveColor, uiConfig.seekBarAdBreakInactiveColor);
                    ((UISeekBar) seekBar).setThumbActive(false);
                    seekBar.setVisibility((showControlsFlag && !inAd) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._seekBar) ? View.VISIBLE : View.GONE);
                    // Visibility is read back because Util.isValid can keep the bar hidden. The
                    // position and duration text views are shown only when this ends up true.
                    seekBarVisible = (seekBar.getVisibility() == View.VISIBLE);
                    if (!seekBarVisible) {
                        hideSeekThumbnail();
                    }

                    // The seek bar is enabled for on-demand content and for live streams with DVR.
                    seekBar.setEnabled(!isLiveFlag || Util.isDVR(playerId)); // allow enablement of the seek bar for streams with DVR

                    // The listener is installed at most once per handler, and
                    // seekBarConfiguredFlag keeps later toggles from replacing it. A live stream
                    // without DVR never gets a listener at all.
                    if ((isLiveFlag && !Util.isDVR(playerId)) || seekBarConfiguredFlag) {
                        // do not allow enablement of the seek bar for live streams without DVR

                    }

                    else {
                        ((UISeekBar) seekBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            // Set from the player position when a drag starts and updated on each
                            // user move. The value left at release is the one passed to seekTo.
                            private long seekPosition;


                            // The seek bar id is looked up at call time rather than captured when
                            // the listener is created.
                            private Integer getSeekBarId() {return uiConfigFor(DecorEventHandler.this)._seekBar;}

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Seek bar input is ignored while the selection panel is open.
                                if (inSelection()) return;
                                ((UISeekBar) seekBar).setThumbActive(fromUser);

                                // Update the time display for the seek bar
                                if (!fromUser) return;

                                // Thumbnail and time text are updated only while the bar is
                                // visible and full screen. Event 39 is sent for every user move
                                // regardless.
                                if (seekBar.getVisibility() == View.VISIBLE && isFullScreen()) {
                                    try {
                                        if (isLiveFor(DecorEventHandler.this) && Util.isDVR(playerIdFor(DecorEventHandler.this))) {
                                            PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerIdFor(DecorEventHandler.this));
                                            // Progress is treated as thousandths of the duration.
                                            // With an absolute duration of 600000, a progress of
                                            // 250 gives a seek position of 150000. The
                                            // multiplication happens in long, so it does not
                                            // overflow int.
                                            seekPosition = ((progress * playbackPosition.getAbsoluteDuration()) / 1000);
                                            View playbackPositionTextView = findViewForId(DecorEventHandler.this, uiConfigFor(DecorEventHandler.this)._playbackPosition);
                                            if ((playbackPositionTextView instanceof TextView) && (playbackPositionTextView.getVisibility() == View.VISIBLE)) {
                                                ((TextView) playbackPositionTextView).setFontFeatureSettings("lnum");
                                                ((TextView) playbackPositionTextView).setText(Util.concatenate(formatTimeFor(DecorEventHandler.this, playbackPosition.getAbsolutePosition()), Util.emptyIfNull(uiConfigFor(DecorEventHandler.this).playbackPositionSeparator)));
                                            }
                                        } else if (!isLiveFor(DecorEventHandler.this)) {
                                            // The seek position is turned into a content position
                                            // before it is used for the thumbnail and the time
                                            // text.
                                            seekPosition = ((progress * getDuration()) / 1000);
                                            long playbackPosition = computeContentPositionFor(DecorEventHandler.this, playerIdFor(DecorEventHandler.this), seekPosition);
                                            // show a seek thumbnail, if available
                                            showSeekThumbnailFor(DecorEventHandler.this, seekBar, playbackPosition);
                                            View playbackPositionTextView = findViewForId(DecorEventHandler.this, uiConfigFor(DecorEventHandler.this)._playbackPosition);
                                            if ((playbackPositionTextView instanceof TextView) && (playbackPositionTextView.getVisibility() == View.VISIBLE)) {
                                                ((TextView) playbackPositionTextView).setFontFeatureSettings("lnum");
                                                ((TextView) playbackPositionTextView).setText(Util.concatenate(formatTimeFor(DecorEventHandler.this, playbackPosition), Util.emptyIfNull(uiConfigFor(DecorEventHandler.this).playbackPositionSeparator)));
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (UVPAPI.getInstance().isDebugMode()) {
                                            AviaLog.e(Util.concatenate("UIHandler.Exception (21): ", e.getMessage()));
                                        }
                                    }

                                }
                                UVPEvent uvpEvent = new UVPEvent(playerIdFor(DecorEventHandler.this), 39);
                                // The seek bar id is supplied lazily, so receivers read the
                                // handler's current config when they use it.
                                uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> getSeekBarId());
                                Util.sendEventNotification(uvpEvent);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                if (inSelection()) return;
                                try {
                                    cancelAutoHideFor(DecorEventHandler.this);
                                    seekingFor(DecorEventHandler.this, true);
                                    // If the position lookup fails, seekPosition keeps its value
                                    // from the previous drag.
                                    seekPosition = UVPAPI.getInstance().getPosition(playerIdFor(DecorEventHandler.this));
                                } catch (UVPAPIException e) {
                                    if (UVPAPI.getInstance().isDebugMode()) {
                                        AviaLog.e(Util.concatenate("UIHandler.Exception (22): ", e.getMessage()));
                                    }
                                }
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                if (inSelection()) return;
                                try {
                                    setupAutoHideFor(DecorEventHandler.this);
                                    // A seek happens only when seeking is enabled. The seeking
                                    // flag is cleared and the thumbnail hidden in either case.
                                    if (isSeekEnabled(DecorEventHandler.this)) {
                                        if (isLiveFor(DecorEventHandler.this) && com.galsavio.android.uvp.player.core.util.Util.isDVR(playerIdFor(DecorEventHandler.this))) {
                                            PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerIdFor(DecorEventHandler.this));
                                            Object rawOffset = ObjectStore.getInstance().get(Util.concatenate("AVIA.liveEdgeOffset_", playerIdFor(DecorEventHandler.this)));
                                            // The live-edge offset is read per player from the
                                            // object store under "AVIA.liveEdgeOffset_" plus the
                                            // player id, and defaults to 40000 when nothing is
                                            // stored. A drag released within that offset of the
                                            // absolute duration jumps to live instead of seeking.
                                            // For example, with a duration of 3600000 and the
                                            // default offset, any seek position of 3560000 or more
                                            // calls seekToLive.
                                            long offset = (rawOffset != null) ? (Long) rawOffset : 40000L;
                                            if (seekPosition >= (playbackPosition.getAbsoluteDuration() - offset)) {
                                                UVPAPI.getInstance().seekToLive(playerIdFor(DecorEventHandler.this), true);
                                            } else {
                                                UVPAPI.getInstance().seekTo(playerIdFor(DecorEventHandler.this), seekPosition, true);
                                            }
                                        } else {
                                            UVPAPI.getInstance().seekTo(playerIdFor(DecorEventHandler.this), seekPosition, true);
                                        }
                                    }
                                    seekingFor(DecorEventHandler.this, false);
                                    hideSeekThumbnailFor(DecorEventHandler.this);
                                } catch (UVPAPIException e) {
                                    if (UVPAPI.getInstance().isDebugMode()) {
                                        AviaLog.e(Util.concatenate("UIHandler.Exception (23): ", e.getMessage()));
                                    }
                                }
                            }
                        });

                        // Set only after the listener has been attached.
                        seekBarConfiguredFlag = true;
                    }
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.Handler (SeekBar): ", e.getMessage()));
                }
            }

            // configure the playback position text view
            boolean playbackDurationVisible = false;
            try {
                View playbackPositionView = findViewByIdInternal(uiConfig._playbackPosition);
                if (playbackPositionView instanceof TextView) {
                    ((TextView) playbackPositionView).setVisibility(((seekBarVisible) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition)) ? View.VISIBLE : View.GONE);
                    playbackDurationVisible = (((TextView) playbackPositionView).getVisibility() == View.VISIBLE);
                    if (playbackDurationVisible) ((TextView) playbackPositionView).setFontFeatureSettings("lnum");
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.playbackPosition Exception (180): ", e.getMessage()));
                }
            }

            // configure the playback duration text view
            try {
                View playbackDurationView = findViewByIdInternal(uiConfig._playbackDuration);
                if (playbackDurationView instanceof TextView) {
                    ((TextView) playbackDurationView).setVisibility(((seekBarVisible) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackDuration)) ? View.VISIBLE : View.GONE);
                    playbackDurationVisible = (((TextView) playbackDurationView).getVisibility() == View.VISIBLE);
                    if (playbackDurationVisible) ((TextView) playbackDurationView).setFontFeatureSettings("lnum");
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.playbackDuration Exception (181): ", e.getMessage()));
                }
            }


            // configure the custom components
            if (showControlsFlag) {
                // A custom component is shown when Util.isValid allows it and none of its disable
                // conditions hold. Image and click handling are wired only when uiConfig has a
                // uiHandler.
                for (UIConfig.CustomComponent component : uiConfig.customComponents) {
                    View customComponentView = findViewByIdInternal(component.getId());
                    if (customComponentView != null) {

                        // determine the visibility
                        boolean visible = Util.isValid(uiConfig, fullScreenFlag, component.getId());
                        if (disableCustomComponent(component.getDisableConditions()))
                            visible = false;

                        customComponentView.setVisibility(visible ?
                                View.VISIBLE :
                                View.GONE);

                        if (visible && uiConfig.uiHandler != null) {
                            // update the custom component imagery, if possible
                            if (customComponentView instanceof ImageView && component.getInactiveImage() != 0)
                                ((ImageView) customComponentView).setImageResource(component.getInactiveImage());
                            customComponentView.setOnClickListener(view -> customComponentClicked(component, view));
                        }
                    }
                }
            } else if ((showAdControlsFlag && inAd) || (!showAdControlsFlag && !showControlsFlag)) {
                // turn off custom component views in Ad-controls state
                for (UIConfig.CustomComponent component : uiConfig.customComponents) {
                    // Reached only when the main controls are hidden. Custom views are hidden here
                    // unless the ad-controls flag is still set outside an ad.
                    View customComponentView = findViewByIdInternal(component.getId());
                    if (customComponentView != null) {
                        customComponentView.setVisibility(View.GONE);
                    }
                }
            }

            // update the seek bar
            if (playbackDurationVisible && !seekingFlag) setSeekbar();

            // restore any special logos
            if (!showControlsFlag) showSpecialLogos();

            // set autofocus to default control
            if (showAdControlsFlag || showControlsFlag) autoFocus();
        }

    }

    @Override
    public void unload() {
        // Clear the resource metadata and unload the player.
        try {
            // The metadata entry is cleared before the player is destroyed and unloaded.
            if (resourceConfiguration != null) resourceConfiguration.setMetadata(631,null);
            UVPAPI.getInstance().destroyAndUnload(playerId);
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e(Util.concatenate("UIHandler.Exception (Unload): ", e.getMessage()));
            }
        }
    }

    @Override
    public void volume(boolean mode) {
        // Auto-hide is suspended while the volume changes and re-armed afterwards, even if the
        // adjustment throws.
        cancelControlAutoHide();
        try {
            adjustVolume(mode);
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e(Util.concatenate("UIHandler.Exception (Volume): ", e.getMessage()));
            }
        }
        setupControlAutoHide();
    }


    @Override
    public void vr360Move(int dx, int dy) {
        UVPAPI.getInstance().vr360Move(playerId, dx, dy);
    }

    /**
     * Links a track of a given type and index to the container view that displays it. Entries
     * start unselected.
     */
    private static class TrackSelectionEntry {

        private final int trackType;
        private final ViewGroup container;
        private final int trackIndex;
        private boolean selected;

        public TrackSelectionEntry(int trackType, ViewGroup container, int trackIndex) {
            this.trackType = trackType;
            this.container = container;
            this.trackIndex = trackIndex;
            this.selected = false;
        }

        public int getTrackIndex() {
            return trackIndex;
        }

        public int getTrackType() {
            return trackType;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean newValue) {
            selected = newValue;
        }

    }
}
