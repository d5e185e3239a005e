package com.galsavio.android.uvp.player.extensions;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.ui.dao.UIHandlerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;

import views.AppSettings;

/**
 * Maps remote-control keys, button clicks and track-selection navigation onto player calls for one
 * player id. Back, play and seek-backward share one 500 ms click gate.
 */
public class DecorEventHandler extends UIHandler {

    private long seekInterval;
    private final String playerId;
    private UIConfig uiConfig;
    private View rootView;
    private View playerView;
    private View focusedComponent;
    private Handler handler;
    private MediaCapabilities mediaCapabilities;
    private boolean muteFlag;
    private ResourceConfigurationInterface resourceConfiguration;
    private boolean isLiveFlag;
    private boolean firstSeekThumbnailFlag;
    private boolean thumbnailsReadyFlag;
    private boolean doneFlag;
    /**
     * Time of the last accepted gated action, or -1 when none has been accepted yet. A click
     * within 500 ms of any gated action is ignored.
     */
    private long lastClickTime;
    private final List<TrackSelectionEntry> trackSelectionEntries;

    // One row of the track selection list
    private static class TrackSelectionEntry {
        private final ViewGroup container;
        private final int trackIndex;
        private final int trackType;
        private boolean selected;

        public TrackSelectionEntry(int type, ViewGroup container, int index) {
            this.trackType = type;
            this.container = container;
            this.trackIndex = index;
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

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private Integer getSeekBackwardButtonId() {
        return uiConfig._seekBackwardButton;
    }

    /**
     * The config interval is in seconds and defaults to 10000 ms when unset (0). Example: an
     * interval of 15 at position 8000 gives 8000 - 15000, which is clamped to 0.
     */
    private void onSeekBackwardClick(View v, View view, View playerView) {
        if (inSelection()) return; // Do nothing on track selection visible
        long t = System.currentTimeMillis();
        if (lastClickTime == -1 || t - lastClickTime > 500) {
            lastClickTime = t;
            try {
                UVPAPI uvpapi = UVPAPI.getInstance();
                long ct = uvpapi.getPosition(playerId);
                long delta = uiConfig.seekBackwardInterval != 0 ? uiConfig.seekBackwardInterval * 1000L : 10000L;
                ct -= delta;
                if (ct < 0) ct = 0;

                uvpapi.seekTo(playerId, ct, true);

                // Fire custom event to inform
                UVPEvent uvpe = new UVPEvent(playerId, 39);
                // The component id is supplied lazily through the lambda, not read when the event
                // is built.
                uvpe.setData(Util.getInternalMethodKeyTag(), () -> getSeekBackwardButtonId());
                Util.sendEventNotification(uvpe);

                if (v instanceof ImageView) {
                    ((ImageView) view).setImageResource(view.isSelected() ? uiConfig.seekBackwardButtonInactiveImage : uiConfig.seekBackwardButtonActiveImage);
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode())
                    AviaLog.e(Util.concatenate("UIHandler.Exception (18): ", e.getMessage()));
            }
        }
    }

    private Integer getPlayButtonId() {
        return uiConfig._playButton;
    }

    private void onPlayButtonClick(View view, View v, View playerView) {
        if (inSelection()) return; // Do nothing on track selection visible
        long t = System.currentTimeMillis();
        if (lastClickTime == -1 || t - lastClickTime > 500) {
            lastClickTime = t;
            try {
                play(!isPlaying());

                // Fire custom event to inform
                UVPEvent uvpe = new UVPEvent(playerId, 39);
                uvpe.setData(Util.getInternalMethodKeyTag(), () -> getPlayButtonId());
                Util.sendEventNotification(uvpe);

                if (view instanceof ImageView) {
                    ((ImageView) v).setImageResource(getPlayButtonImage());
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode())
                    AviaLog.e(Util.concatenate("UIConfig.playButton Exception (182): ", e.getMessage()));
            }
        }
    }

    private void rotateImage(ImageView view, int degrees) {
        view.setRotation(degrees);
    }


    /**
     * Each call adds a thousandth of the duration, but at least 5000, to seekInterval. Held keys
     * repeat their down events, so the offset grows until release. Example: a duration of
     * 3,600,000 gives 3600, raised to 5000; a duration of 20,000,000 adds 20,000 per repeat.
     */
    private void seekRewind() {
        // Seek only if track seekable
        if (!isSeekable()) return;

        long d = UVPAPI.getInstance().getDuration(playerId);
        d /= 1000;
        if (d < 5000) d = 5000;
        seekInterval += d;
        setSeeking(true);
        moveSeekBar(-seekInterval);
    }

    private void seekForward() {
        // Seek only if track seekable
        if (!isSeekable()) return;

        long d = UVPAPI.getInstance().getDuration(playerId);
        d /= 1000;
        if (d < 5000) d = 5000;
        seekInterval += d;

        setSeeking(true);
        moveSeekBar(seekInterval);
    }

    /**
     * swapKeyPadUpDown inverts the direction before focus moves.
     */
    private void moveFocus(boolean isDown) {
        if (inSelection()) return; // Do nothing on track selection visible
        if (uiConfig.swapKeyPadUpDown) isDown = !isDown;
        if (isDown) focusNext();
        else focusPrevious();
    }

    /**
     * Key codes not listed here are ignored.
     */
    private void processKeyEventInternal(boolean isDown, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> processPlayPause(isDown);

            case KeyEvent.KEYCODE_MEDIA_REWIND -> processRewind(isDown);

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> processForward(isDown);

            // The gate runs on both press and release, so a release within 500 ms of its press is
            // dropped.
            case KeyEvent.KEYCODE_BACK -> {
                // Block rapid consecutive events
                long t = System.currentTimeMillis();
                if (lastClickTime == -1 || t - lastClickTime > 500) {
                    lastClickTime = t;
                    processBack(isDown);
                }
            }

            case KeyEvent.KEYCODE_DPAD_CENTER -> processCenter(isDown);

            case KeyEvent.KEYCODE_DPAD_LEFT -> processLeft(isDown);

            case KeyEvent.KEYCODE_DPAD_RIGHT -> processRight(isDown);

            case KeyEvent.KEYCODE_DPAD_UP -> processUp(isDown);

            case KeyEvent.KEYCODE_DPAD_DOWN -> processDown(isDown);
        }
    }

    /**
     * Press only grows the preview offset. Release applies the whole accumulated offset at once
     * and always clears it, even when the track is not seekable.
     */
    private void processRewind(boolean isDown) {
        if (isDown) {
            if (inControls() && !inSelection()) {
                seekRewind();
            }
        } else {
            if (inSelection()) return; // Do nothing on track selection visible
            if (isSeekable()) {
                setSeeking(false);
                seekInterval(-seekInterval);
            }
            seekInterval = 0;
        }
    }

    private void processForward(boolean isDown) {
        if (isDown) {
            if (inControls() && !inSelection()) {
                seekForward();
            }
        } else {
            if (inSelection()) return; // Do nothing on track selection visible
            if (isSeekable()) {
                setSeeking(false);
                seekInterval(seekInterval);
            }
            seekInterval = 0;
        }
    }

    private void processPlayPause(boolean isDown) {
        if (isDown) {
            if (inControls() && !inSelection()) {
                play(!isPlaying());
            }
        }
    }

    /**
     * isDown is not consulted. With controls shown, Back only hides them; otherwise playback stops
     * before unloading.
     */
    private void processBack(boolean isDown) {
        if (inControls()) {
            toggleControls(false);
        } else {
            stop();
            unload();
        }
    }

    /**
     * Press acts on the focused control. Release clicks the selected track entry while the
     * selection list is open.
     */
    private void processCenter(boolean isDown) {
        if (isDown) {
            if (!inSelection()) {
                if (!inControls()) {
                    toggleControls(true);
                } else {
                    int focused = getFocusedComponent();
                    // A negative id means nothing is focused.
                    if (focused < 0 || rootView == null) return;

                    // Seekbar reference
                    UIConfig uiConfig = this.uiConfig;
                    if (uiConfig._seekBar != 0) {
                        // Selection button press detected
                        if (uiConfig._selectionButton != 0 && focused == uiConfig._selectionButton) {
                            showSelection(findViewByIdInternal(uiConfig._seekBar));
                            // Play button press detected
                        } else if (uiConfig._playButton != 0 && focused == uiConfig._playButton) {
                            play(!isPlaying());
                        } else {
                            // Custom buttons action
                            UIHandlerInterface uiHandler = uiConfig.uiHandler;
                            if (uiHandler != null) {
                                List<UIConfig.CustomComponent> cmps = uiConfig.customComponents;
                                if (cmps != null) {
                                    // Every listed custom component that is visible and has the
                                    // focused id gets a handleRequest call. A duplicated id fires
                                    // more than once.
                                    for (UIConfig.CustomComponent cc : cmps) {
                                        View view = findViewByIdInternal(cc.getId());
                                        if (view != null && view.getVisibility() == View.VISIBLE && view.getId() == focused) {
                                            // Fire custom UIHandler event
                                            uiHandler.handleRequest(view.getId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Send selected track if selection exist
            if (inSelection()) {
                // Only the first selected entry is clicked.
                Optional<TrackSelectionEntry> entry = trackSelectionEntries.stream().filter(TrackSelectionEntry::isSelected).findFirst();
                if (entry.isPresent()) {
                    TrackSelectionEntry selectionEntry = entry.get();
                    selectionEntry.getContainer().performClick();
                }

                // Fire custom event
                UVPEvent uvpe = new UVPEvent(playerId, 39);
                uvpe.setData(Util.getInternalMethodKeyTag(), () -> centerKeyComponentId());
                Util.sendEventNotification(uvpe);
            }
        }
    }

    /**
     * For an AppSettings player view with controls and selection hidden, Left pans the view
     * instead of seeking. Otherwise seeking needs the controls visible and no selection open.
     */
    private void processLeft(boolean isDown) {
        if (isDown) {
            if (playerView instanceof AppSettings) {
                if (!inControls() && !inSelection()) {
                    vr360Move(100, 0);
                    return;
                } else if (inSelection()) return; //Avoid to display seekbar in case selection visible
            } else if (!inControls() || inSelection()) return; // Avoid to display seekbar in case selection visible
            seekRewind();
        } else {
            // The accumulated offset is applied and cleared only when seekable and in controls.
            if (inControls() && !inSelection()) {
                if (isSeekable()) {
                    setSeeking(false);
                    seekInterval(-seekInterval);
                    seekInterval = 0;
                }
            }
        }
    }

    private void processRight(boolean isDown) {
        if (isDown) {
            if (playerView instanceof AppSettings) {
                if (!inControls() && !inSelection()) {
                    vr360Move(-100, 0);
                    return;
                } else if (inSelection()) return; //Avoid to display seekbar in case selection visible
            } else if (!inControls() || inSelection()) return; // Avoid to display seekbar in case selection visible
            seekForward();
        } else {
            if (inControls() && !inSelection()) {
                if (isSeekable()) {
                    setSeeking(false);
                    seekInterval(seekInterval);
                    seekInterval = 0;
                }
            }
        }
    }

    /**
     * Press moves focus or pans the view. Release moves the track-selection highlight one entry
     * up.
     */
    private void processUp(boolean isDown) {
        if (isDown) {
            if (!inSelection()) {
                if (playerView instanceof AppSettings) {
                    if (!inControls()) vr360Move(0, 100);
                    else moveFocus(false);
                } else {
                    if (!inControls()) {
                        if (!inControls()) {
                            // Controls hidden: hand focus to the ad
                            requestAdFocus();
                        }
                    } else moveFocus(false);
                }
            }
        } else {
            if (inSelection()) {
                if (trackSelectionEntries == null) return;

                cancelControlAutoHide();

                // A color of 0 counts as unset and falls back to gray.
                int _selectionBackgroundColor = uiConfig.selectionBackgroundColor;
                if (_selectionBackgroundColor == 0) _selectionBackgroundColor = Color.GRAY;
                TrackSelectionEntry[] array = trackSelectionEntries.toArray(new TrackSelectionEntry[0]);
                int index;
                index = 0;
                boolean selected = false;
                for (TrackSelectionEntry f : trackSelectionEntries) {
                    // index > 0 keeps the first entry from stepping to -1. If the first entry, or
                    // no entry, is selected, the branch below wraps to the last.
                    if (f.isSelected() && index > 0) {
                        setSelection(array[index], false, -1); // Reset
                        setSelection(array[index - 1], true, _selectionBackgroundColor);
                        selected = true;
                        break;
                    }
                    index++;
                }

                // Wrap around to the last entry
                if (!selected) {
                    // Indexes array[0] and array[length - 1], so the list must hold at least one
                    // entry here.
                    setSelection(array[0], false, -1);
                    setSelection(array[array.length - 1], true, _selectionBackgroundColor);
                }

                // Fire custom event
                UVPEvent uvpe = new UVPEvent(playerId, 39);
                uvpe.setData(Util.getInternalMethodKeyTag(), () -> upKeyComponentId());
                Util.sendEventNotification(uvpe);
            }
        }
    }

    private void processDown(boolean isDown) {
        if (isDown) {
            if (!inSelection()) {
                if (playerView instanceof AppSettings) {
                    if (!inControls()) vr360Move(0, -100);
                    else moveFocus(true);
                } else {
                    if (!inControls()) {
                        if (inControls()) {
                            requestAdFocus();
                        }
                    } else moveFocus(true);
                }
            }
        } else {
            if (inSelection()) {
                if (trackSelectionEntries == null) return;

                cancelControlAutoHide();

                int _selectionBackgroundColor = uiConfig.selectionBackgroundColor;
                if (_selectionBackgroundColor == 0) _selectionBackgroundColor = Color.GRAY;
                TrackSelectionEntry[] array = trackSelectionEntries.toArray(new TrackSelectionEntry[0]);
                int index;
                index = 0;
                boolean selected = false;
                for (TrackSelectionEntry f : trackSelectionEntries) {
                    // The bound stops the last entry from stepping past the end. If the last
                    // entry, or no entry, is selected, the branch below wraps to the first.
                    if (f.isSelected() && (index + 1) < array.length) {
                        setSelection(array[index], false, -1); // Reset
                        setSelection(array[index + 1], true, _selectionBackgroundColor);
                        selected = true;
                        break;
                    }
                    index++;
                }

                // Wrap around to the first entry
                if (!selected) {
                    setSelection(array[array.length - 1], false, -1);
                    setSelection(array[0], true, _selectionBackgroundColor);
                }

                // Fire custom event
                UVPEvent uvpe = new UVPEvent(playerId, 39);
                uvpe.setData(Util.getInternalMethodKeyTag(), () -> downKeyComponentId());
                Util.sendEventNotification(uvpe);
            }
        }
    }

    /**
     * Resets per-item flags, hides the controls and all config views, wires the touch listener,
     * then restores the saved mute state.
     */
    private void performInit(VideoPlayer.VideoData vd) {
        doneFlag = false;
        thumbnailsReadyFlag = false;
        if (vd != null) isLiveFlag = vd.getLiveFlag();
        UIConfig uiConfig = this.uiConfig;
        if (uiConfig != null) {
            // Set default language code
            if (uiConfig.defaultLanguageISOCode != null)
                UVPAPI.getInstance().setDefaultLanguageCode(uiConfig.defaultLanguageISOCode);
            firstSeekThumbnailFlag = true;
            hideControls();
            // Runs after hideControls and before the reflective hiding below.
            updateValuesFromMonolithicResourceConfig(resourceConfiguration,
                    PlaybackManager.getInstance().getPlayListResource(playerId));
            // Hide every view referenced by an "_" field of the config, except the core containers
            Field[] fields = this.uiConfig.getClass().getDeclaredFields();
            // Any "_" field that is not an int view id makes getInt throw. That exception is
            // swallowed, so such fields are skipped.
            for (Field field : fields) {
                if (field.getName().startsWith("_") && !field.getName().equals("_playerView")
                        && !field.getName().equals("_background")
                        && !field.getName().equals("_adContainer")) {
                    try {
                        View view = findViewByIdInternal(field.getInt(this.uiConfig));
                        if (view != null) view.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // Not a view id field
                    }
                }
            }
            try {
                if (findViewByIdInternal(uiConfig._playerView) instanceof AppSettings)
                    ((AppSettings) playerView).setSingleTapListener(new DecorEventWrapper(this));
                else {
                    if (playerView != null && uiConfig.touchEnabled)
                        playerView.setOnClickListener(this::onPlayerViewClick);
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode())
                    AviaLog.w(Util.concatenate("UIHandler.Exception (28): ", e.getMessage()));
            }
            // rootView must be set whenever uiConfig is present.
            mediaCapabilities = UVPAPI.getInstance().getMediaCapabilities(rootView.getContext());
        }
        changeBackgroundBlur();
        // Shares the "::AUDIO" key and the "*[MUTE]*" marker with setContentPeriodTracks. Here it
        // is keyed by playerId.
        String mute = loadSetting(Util.concatenate(playerId, "::AUDIO"));
        if (mute != null && mute.equals("*[MUTE]*")) mute(true);
    }

    /**
     * Returns null when there are no preferences or the key is absent.
     */
    private String loadSetting(String key) {
        String value = null;
        SharedPreferences settings = uiConfig.settings;
        if (settings != null) {
            value = settings.getString(key, null);
        }
        return value;
    }

    /**
     * Restores the saved caption and audio choices for the given id and writes them back. Muted
     * audio is stored as "*[MUTE]*".
     */
    private void setContentPeriodTracks(String id) {
        String separator = "*[|]*";

        // Restore saved closed caption selection
        if (uiConfig.saveCaptionSelection) {
            String cc = loadSetting(Util.concatenate(id, "::CC"));
            if (cc != null) {
                cc = cc.trim();
                UVPAPI.getInstance().setClosedCaptionSelected(id, cc);
            }
            // Writes the value back even when null, trimmed if present.
            storeSetting(Util.concatenate(id, "::CC"), cc);
        }

        // Restore saved audio selection, or pick a default track
        if (uiConfig.saveAudioSelection) {
            try {
                UVPAPI api = UVPAPI.getInstance();
                String audio = loadSetting(Util.concatenate(id, "::AUDIO"));
                if (audio == null) {
                    int count = api.getAudioTrackCount(id);

                    // Prefer a default or main Dolby Atmos track
                    boolean atmosFound = false;
                    // The first eac3-joc track that is default or main role wins. This loop only
                    // builds the description string.
                    for (int index = 0; index < count; index++) {
                        TrackFormat format = api.getAudioTrackFormat(id, index);
                        if (format.getMimeType().equalsIgnoreCase("audio/eac3-joc")
                                && (format.isDefault() || format.isMainRole())) {
                            audio = Util.concatenate(format.getLanguage(), separator, format.getRoles(),
                                    separator, format.getMimeType());
                            atmosFound = true;
                            break;
                        }
                    }

                    if (!atmosFound) {
                        boolean defaultFound = false;
                        int fallbackIndex = -1;
                        TrackFormat fallback = null;
                        // The first language track that is default or main role is selected.
                        // Failing that, the last language track with roles 0 that is neither
                        // default nor main becomes the fallback.
                        for (int index = 0; index < count; index++) {
                            TrackFormat format = api.getAudioTrackFormat(id, index);
                            if (format.getLanguage() != null) {
                                if (!format.isDefault() && !format.isMainRole()) {
                                    if (format.getRoles() == 0) {
                                        fallback = format;
                                        fallbackIndex = index;
                                    }
                                } else {
                                    defaultFound = true;
                                }
                            }
                            // Checked after every track, so the loop stops at the first default
                            // track found.
                            if (defaultFound) {
                                api.setAudioTrack(id, index, true);
                                audio = Util.concatenate(format.getLanguage(), separator, format.getRoles(),
                                        separator, format.getMimeType());
                                break;
                            }
                        }
                        // No default track, use the last track without roles
                        if (!defaultFound && fallbackIndex != -1) {
                            api.setAudioTrack(id, fallbackIndex, true);
                            audio = Util.concatenate(fallback.getLanguage(), separator, fallback.getRoles(),
                                    separator, fallback.getMimeType());
                        }
                    }
                } else if (!audio.equals("*[MUTE]*")) {
                    // Saved value is "language*[|]*roles*[|]*mimeType" or just a language
                    String language;
                    String roles;
                    String mimeType;
                    // The separator is 5 characters long, hence the +5. Example:
                    // "en*[|]*0*[|]*audio/mp4a-latm" gives language "en", roles "0" and mimeType
                    // "audio/mp4a-latm".
                    if (audio.contains(separator)) {
                        language = audio.substring(0, audio.indexOf(separator));
                        String rest = audio.substring(audio.indexOf(separator) + 5);
                        roles = rest.substring(0, rest.indexOf(separator));
                        mimeType = rest.substring(rest.indexOf(separator) + 5);
                    } else {
                        language = audio;
                        roles = null;
                        mimeType = null;
                    }

                    int count = api.getAudioTrackCount(id);
                    boolean match = false;
                    for (int index = 0; index < count; index++) {
                        TrackFormat format = api.getAudioTrackFormat(id, index);
                        if (format.getLanguage() != null) {
                            // A full entry must match language, roles and MIME type. A bare
                            // language matches any track in that language.
                            if (roles != null) {
                                if (format.getLanguage().equals(language)
                                        && roles.equals(String.valueOf(format.getRoles()))
                                        && mimeType.equalsIgnoreCase(format.getMimeType())) {
                                    match = true;
                                }
                            } else {
                                // Reassigned on every track, so only the current track's result
                                // counts.
                                match = format.getLanguage().equals(language);
                            }
                        }
                        if (match) {
                            api.setAudioTrack(id, index, true);
                            break;
                        }
                    }
                } else {
                    mute(true);
                }
                // Stores the marker when muted, otherwise the resolved description, which may be
                // null when no track qualified.
                storeSetting(Util.concatenate(id, "::AUDIO"), !muteFlag ? audio : "*[MUTE]*");
            } catch (UVPAPIException e) {
                // Keep current tracks
            }
        }
    }
}
