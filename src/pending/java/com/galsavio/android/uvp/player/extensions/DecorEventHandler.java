package com.galsavio.android.uvp.player.extensions;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.Constants;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.ui.UISeekBar;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The UI handler primarily manages all of the UI that is visible to the user
 * during playback.  This covers all user interaction such as buttons, bars, etc that
 * are rendered to the screen.
 *
 */
public class DecorEventHandler extends UIHandler {


    /**
     * Logging tag
     */
    private static final String TAG = DecorEventHandler.class.getName();

    private final static int CONTROL_HIDE_DELAY = -1;

    private int logoTickerCount = 0;
    private final static int LOGO_FREQUENCY = 6;

    private final static int TRACK_SELECTION_MAX_TRACK_COUNT_FOR_VERTICAL = 10;
    private final static int TRACK_SELECTION_TEXT_SIZE = 12;
    private final static int TRACK_SELECTION_HEADER_TEXT_SIZE = 16;

    private static final int FETCH_AD_DELAY = 3000;

    private final static String MUTE_INDICATOR = "*[MUTE]*";

    private final static String AUDIO_SEPARATOR = "*[|]*";

    private ResourceConfigurationInterface resourceConfiguration;

    private final boolean forceDebugInfoFlag;

    private Drawable adProgressStyle;

    private final static boolean ALLOW_AD_PAUSE_FOR_TOUCH_ENABLED = true;

    private boolean thumbnailsReadyFlag = false;
    private int seekThumbnailYPosition = 0;
    private MediaCapabilities mediaCapabilities = null;

    private View focusedComponent = null;

    private long fetchAdId;

    private final static long CUSTOM_BUTTON_CLICK_TIMEOUT = 3000L;

    private long lastClickTime = -1;

    private long seekInterval = 0;

    private static final int DEBOUNCE = 500;
    private int playbackStateBeforeSelection = -1;

    private final List<TrackSelectionEntry> trackSelectionEntries = new ArrayList<>();
    private static final String FONT_FEATURE = "lnum";


    private Runnable controlHideThread;
    private boolean showControlsFlag;
    private boolean showAdControlsFlag;
    private boolean enableSeekFlag;
    private boolean seekingFlag;
    private boolean seekBarConfiguredFlag;
    private boolean doneFlag;
    private boolean debugInfoFlag;
    private boolean hideDebug;
    private boolean fullScreenFlag;
    private boolean isLiveFlag;
    private boolean muteFlag;
    private boolean firstSeekThumbnailFlag;
    private boolean enableFetchAdFlag;


    private boolean orientationLandscapeFlag;

    private static final int MIN_SEEK_INCREMENT = 5000;
    private static final int VR360_MOVE_INCREMENT = 100;

    private UIConfig uiConfig;
    private Handler handler;
    private Map<Integer, View> viewByIdMap = new HashMap<>();

    private EventHandlerInterface eventHandler;


    /**
     * Flag to indicate whether currently playing ad
     */
    private boolean inAd;

    private View rootView;
    private View playerView;

    /**
     * The unique id of the player instance
     */
    private final String playerId;


    /**
     * Constructor
     *
     * @param playerView                    the video view used for playback
     * @param playerId                      The ID of the player
     * @param eventHandler                  Custom event handler
     * @param uiConfig                      The UI configuration object used to customize the
     *                                      player's UI.
     * @param resourceConfiguration         The resource configuration object used for fetching
     *                                      resources such as custom button images used in the
     *                                      UI components
     */
    public DecorEventHandler(final String playerId, final View playerView, final EventHandlerInterface eventHandler, final UIConfig uiConfig, final ResourceConfigurationInterface resourceConfiguration) {

        this.playerId = playerId;
        this.playerView = playerView;
        this.eventHandler = eventHandler;
        this.uiConfig = uiConfig;
        this.resourceConfiguration = resourceConfiguration;
        showControlsFlag = false;
        showAdControlsFlag = false;
        seekingFlag = false;
        seekBarConfiguredFlag = false;
        doneFlag = false;
        debugInfoFlag = false;
        fullScreenFlag = false;
        isLiveFlag = false;
        inAd = false;
        orientationLandscapeFlag = false;
        rootView = playerView.getRootView();

        // A zero resource id means no ad progress drawable, and the field stays null.
        if(uiConfig.adProgressStyle != 0) {
            this.adProgressStyle = playerView.getResources().getDrawable(uiConfig.adProgressStyle);
        }
        // Bound to the main looper so posted hide callbacks run on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // Runs when the controls are to be hidden automatically
        controlHideThread = () -> hideControls(uiConfig);

        setStartingClosedCaptionLanguage();

        // In touch mode, top and bottom padding is applied only when systemUIPadding is zero or
        // more; a negative value leaves the padding unchanged. Non-touch mode always clears the
        // padding.
        if(uiConfig.touchEnabled) {
            if(uiConfig.systemUIPadding >= 0) {
                rootView.setPadding(0, uiConfig.systemUIPadding, 0, uiConfig.systemUIPadding);
            }
        }
        else {
            rootView.setPadding(0, 0, 0, 0);
        }

        // When the showHUD setting is on, the debug info display is forced on.
        this.forceDebugInfoFlag = uiConfig.showHUD;

    }

    /**
     * Adjust the volume of the player's audio
     *
     * @param increment Whether to increment or decrement the volume
     * @throws UVPAPIException                            Exception thrown if the underlying player
     *                                                    is uninitialized and cannot perform the
     *                                                    requested operation.
     */
    private void adjustVolume(boolean increment) throws UVPAPIException {

        int volume = 0;

        // Volume moves in steps of 10 and is clamped to 0..100; for example, 95 goes to 100 and 5
        // goes to 0. Both channels get the same value.
        if(increment) {
            volume = UVPAPI.getInstance().getVolume(playerId) + 10;
            if(volume >= 100)
                volume = 100;

        } else {
            volume = UVPAPI.getInstance().getVolume(playerId) - 10;
            if(volume < 0)
                volume = 0;
        }

        UVPAPI.getInstance().setVolume(playerId, volume, volume);

    }

    /**
     * Runs a fade animation on the provided view
     *
     * @param view  The target UI component
     * @param alpha The desired opacity of the target UI component
     */
    private void animate(View view, final float alpha) {

        if (uiConfig.animate)
            view.animate().alpha(alpha).setDuration(500).setListener(null);
        else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Automatically triggers focus advancement if only one focusable component
     * exists
     */
    private void autoFocus() {
        if (uiConfig == null || uiConfig.touchEnabled)
            return;
        List<View> components = getAllSelectableAndVisibleComponents();
        // Moves focus automatically only in non-touch mode and only when exactly one component can
        // take focus.
        if(components != null && components.size() == 1) {
            focusNext();
        }
    }

    /**
     * Constructs a display string for the given track format based on its audio channels
     *
     * @param trackFormat The {@link TrackFormat} object representing the track's properties such as channels, sample rate, etc
     * @return A string representing the channel count of the track, or an empty string if unknown
     */
    private String buildAudioPropertyString(TrackFormat trackFormat) {
        // Returns an empty string unless both the channel count and the sample rate are
        // non-negative. For example, 2 channels gives "2ch".
        return trackFormat.getChannels() >= 0 && trackFormat.getSampleRate() >= 0
                ? Util.concatenate(trackFormat.getChannels(), "ch") : "";
    }

    /**
     * Constructs a display string for the given track format based on the bitrate
     *
     * @param trackFormat The {@link TrackFormat} object representing the track's properties such as bitrate, codecs, etc
     * @return A string representing the bitrate of the track
     */
    private String buildBitrateString(TrackFormat trackFormat) {

        float Mbps = (float) trackFormat.getBitrate() / 1000000;
        // Locale.US keeps '.' as the decimal mark so the ".00" check works on any device locale.
        // For example, 2,500,000 bps gives "2.50M" and 3,000,000 bps gives "3.00", then "3M".
        String result = String.format(Locale.US, "%.2f", Mbps);
        if (result.endsWith(".00")) {
            result = result.substring(0, result.indexOf("."));
        }
        // A negative bitrate means unknown and yields an empty string, although the format above
        // still runs.
        return trackFormat.getBitrate() < 0 ? "" : result + "M";

    }

    /**
     * Constructs a display string for the given track format based on the codec
     *
     * @param trackFormat The {@link TrackFormat} object representing the track's properties such as codecs, bitrate, etc
     * @return A string representing the codecs of the track
     */
    private String buildCodecString(TrackFormat trackFormat) {
        String audioCodecs = "";
        // The entry that starts with ':' has an empty MIME part and supplies the default name,
        // used when the MIME type is null or matches nothing.
        for (String codec : Constants.AUDIO_CODEC_NAMES) {
            if (codec.startsWith(":")) {
                audioCodecs = codec.substring(1);
                break;
            }
        }

        String mime = trackFormat.getMimeType();
        if (mime != null) {
            for (String codec : Constants.AUDIO_CODEC_NAMES) {
                // Each entry must hold a ':' separating a MIME type from its display name, or
                // indexOf returns -1 and substring throws. The match ignores case, and the first
                // match wins.
                String mimetype = codec.substring(0, codec.indexOf(":"));
                if (mimetype.equalsIgnoreCase(mime)) {
                    audioCodecs = codec.substring(codec.indexOf(":") + 1);
                    break;
                }
            }
        }
        return audioCodecs;
    }

    /**
     * Constructs a display string for the given track format based on the local language
     *
     * @param trackFormat The {@link TrackFormat} object representing the track's properties such as label, language, etc
     * @return A string representing the local language
     */
    private String buildLanguageString(TrackFormat trackFormat) {
        String audioLanguage = "";
        // A non-blank label takes precedence over the language code.
        if (trackFormat.getLabel() != null && trackFormat.getLabel().trim().length() > 0) {
            audioLanguage = trackFormat.getLabel();
        } else {
            if (trackFormat.getLanguage() != null && trackFormat.getLanguage().trim().length() > 0) {
                audioLanguage = trackFormat.getLanguage();
            }
        }
        // "und" is treated like a missing language and replaced by the default language code.
        if (TextUtils.isEmpty(audioLanguage) || "und".equals(audioLanguage)) {
            audioLanguage = Util.getDefaultLanguageCode();
        }
        audioLanguage = UVPUtil.getLocalizedLanguage(UVPUtil.getLocalizedLanguage(audioLanguage));
        audioLanguage = audioLanguage.trim();
        if (audioLanguage.length() == 0) {
            if (uiConfig.defaultLanguageISOCode != null) {
                audioLanguage = UVPUtil.getLocalizedLanguage(uiConfig.defaultLanguageISOCode);
            }
        } else {
            // Only the first character is upper-cased, and only when there are two or more. The
            // defaultLanguageISOCode fallback above is returned without this capitalization.
            if (audioLanguage.length() > 1) {
                audioLanguage = Util.concatenate(String.valueOf(audioLanguage.charAt(0)).toUpperCase(), audioLanguage.substring(1));
            }
        }
        return audioLanguage;
    }

    /**
     * Constructs the string representing the given track's properties such as local language, audio properties, bitrate, and codecs
     *
     * @param trackFormat The {@link TrackFormat} object representing the track's properties such as label, codecs, language, audio properties, and bitrate
     * @return The formatted track name string
     */
    private String buildTrackName(TrackFormat trackFormat) {

        if (uiConfig == null)
            return "";

        String trackName;
        if (UVPUtil.isMimeTypeAudio(trackFormat.getMimeType())) {

            String template = uiConfig.audioSelectionTemplate;
            if (template != null) {
                if (template.contains("{LABEL}")) {
                    template = template.replace("{LABEL}", buildLanguageString(trackFormat));
                }

                // Unlike buildAudioPropertyString, this only needs a non-negative channel count;
                // the sample rate is ignored. For example, 6 channels gives "6ch".
                if (template.contains("{CHANNEL}")) {
                    String channel = "";
                    if (trackFormat.getChannels() >= 0) {
                        channel = Util.concatenate(trackFormat.getChannels(), "ch");
                    }
                    template = template.replace("{CHANNEL}", channel);
                }

                if (template.contains("{CODEC}")) {
                    template = template.replace("{CODEC}", buildCodecString(trackFormat));
                }

                if (template.contains("{ROLE}")) {
                    template = template.replace("{ROLE}", buildTrackRoleName(trackFormat));
                }
                trackName = trim(uiConfig.trimCharacters, template);
            } else {
                // Without a template, the MIME type must be non-null, because contains() is called
                // on it. The codec part is the subtype after '/', so "audio/mp4a-latm" gives
                // "mp4a-latm".
                String mimeType = trackFormat.getMimeType();
                String codec = mimeType.contains("/") ? mimeType.substring(mimeType.indexOf("/") + 1) : mimeType;
                trackName = buildLanguageString(trackFormat);
                trackName = joinWithSeparator(trackName, buildAudioPropertyString(trackFormat));
                trackName = joinWithSeparator(trackName, buildBitrateString(trackFormat));
                trackName = joinWithSeparator(trackName, codec);
            }

            // An empty result, whether from the template or from the joined parts, falls back to
            // uiConfig.selectionDefault.
            if (trackName.length() == 0) {
                trackName = uiConfig.selectionDefault;
            }
        } else {
            // For non-audio tracks the fallback order is label, then language, then the
            // embedded-caption or default ISO code. If all are blank the name is empty.
            String label = trackFormat.getLabel();
            if(label == null || label.trim().length() == 0) {
                label = trackFormat.getLanguage();
            }
            if(label == null || label.trim().length() == 0) {
                if(trackFormat.isEmbeddedCaptions()) {
                    label = uiConfig.embeddedClosedCaptionLanguage;
                }
                else {
                    label = uiConfig.defaultLanguageISOCode;
                }

            }
            if(label != null && label.trim().length() != 0)
                trackName = UVPUtil.getLocalizedLanguage(label);
            else {
                trackName = "";
            }
        }

        return trackName;

    }

    /***
     * Returns the role suffix for the given audio track.
     *
     * @param trackFormat The {@link TrackFormat} object representing the track's properties such as label, codecs, language, audio properties, and bitrate
     */
    private String buildTrackRoleName(TrackFormat trackFormat) {
        // The leading space lets the suffix follow the label directly in a template. Checks run in
        // a fixed order, so a track with several roles gets only the first one matched.
        if (trackFormat.isDescriptionRole())
            return " Description";
        else if (trackFormat.isAlternateRole())
            return " Alternate";
        else if (trackFormat.isCommentaryRole())
            return " Commentary";
        else if (trackFormat.isDubRole())
            return " Dub";
        else
            return "";
    }

    /**
     * Cancel/reinitialize the interval for hiding the component bars
     * after certain amount of time
     */
    private void cancelControlAutoHide() {
        // Removes only pending posts of controlHideThread, so an auto-hide that was already
        // scheduled will not fire.
        handler.removeCallbacks(controlHideThread);
    }

    /**
     * Configures the background blur rendering when shown
     */
    private void changeBackgroundBlur() {
        View backgroundView = null;
        try {
            backgroundView = findViewByIdInternal(uiConfig._background);

            if(backgroundView != null) {
                // Controls count as shown when normal controls are up outside an ad, or ad
                // controls are up during an ad. Then a 50% black scrim is used; otherwise the
                // background is transparent.
                int backgroundColor = (this.showControlsFlag && !this.inAd) || (this.showAdControlsFlag && this.inAd) ? Color.argb(128, 0, 0, 0) : Color.TRANSPARENT;
                backgroundView.setBackgroundColor(backgroundColor);
                // Alpha is reset to 0 first so the animated path always fades in from invisible.
                // Visible controls target full opacity and hidden ones 0.5.
                backgroundView.setAlpha(0.0f);

                if (uiConfig.animate) {
                    if ((this.showControlsFlag && !this.inAd) || (this.showAdControlsFlag && this.inAd)) {
                        animate(backgroundView, 1.0f);
                    } else {
                        animate(backgroundView, 0.5f);
                    }
                } else {
                    backgroundView.setAlpha((this.showControlsFlag && !this.inAd) || (this.showAdControlsFlag && this.inAd) ? 1.0f : 0.5f);
                }
            }
        } catch (Exception e) {

            if(UVPAPI.getInstance().isDebugMode()) AviaLog.w(Util.concatenate("UIHandler.Exception (29): ", e.getMessage()));
        }
    }

    /**
     * Cleanup the listening subscriptions
     */
    private void cleanupSubscriptions() {

        // Both this handler and the custom event handler are unsubscribed, so neither receives
        // events for this player afterwards.
        UVPAPI.getInstance().unSubscribeFromEvents(playerId, this);
        if(eventHandler != null) {
            UVPAPI.getInstance().unSubscribeFromEvents(playerId, eventHandler);
        }

    }

    /**
     * Cleans up references
     */
    private void clearReferences() {

        controlHideThread = null;
        playerView = null;
        eventHandler = null;
        uiConfig = null;
        resourceConfiguration = null;
        handler = null;
        rootView = null;
        viewByIdMap = null;

    }

    /**
     * Compute content position offset (in milliseconds)
     * based off the content's absolute position (relative to all playable content)
     *
     * @param contentId               id of the content to compute the position offset for
     * @param absoluteContentPosition absolute position offset (in ms)
     * @return offset position for the specific content
     */
    private long computeContentPositionFromAbsolutePosition(String contentId, long absoluteContentPosition) {
        return UVPAPI.getInstance().computeContentPositionFromAbsolutePosition(contentId, absoluteContentPosition);
    }

    /**
     * Detects whether the provided disable conditions match the current state of the UI
     *
     * @param disableConditions UI enable/disable configuration parameters
     * @return true if the UI component should be disabled (hidden)
     */
    private boolean disableCustomComponent(UIConfig.DisableConditions disableConditions) {

        // Conditions are checked in this order and the first one that matches disables the
        // component. The vod condition fires for any content that is not live.
        if (disableConditions.isVod()) {
            if (!this.isLiveFlag) {
                return true;
            }
        }

        if (disableConditions.isLive()) {

            if (this.isLiveFlag) {
                return true;
            }

        }

        if (disableConditions.isDvr()) {

            if (Util.isDVR(playerId)) {
                return true;
            }

        }

        if (disableConditions.isHasAds()) {

            try {
                List<VideoAd> ads = UVPAPI.getInstance().getAds(playerId);

                if (ads != null && ads.size() > 0) {
                    for (VideoAd ad : ads) {
                        if (!ad.isPlayed()) {
                            return true;
                        }
                    }
                }
            } catch (UVPAPIException e) {
                // ignored
            }

            // Once the hasAds condition is set, this method returns here either way, so hasNoAds,
            // duringAds and duringContent are never checked. Any unplayed ad counts as having ads,
            // and a failed lookup counts as none.
            return false;

        }

        if (disableConditions.isHasNoAds()) {

            try {
                List<VideoAd> ads = UVPAPI.getInstance().getAds(playerId);

                if (ads != null && ads.size() != 0) {
                    for (VideoAd ad : ads) {
                        if (!ad.isPlayed()) {
                            return false;
                        }
                    }
                }
            } catch (UVPAPIException e) {
                // ignored
            }

            // Returns true (disable) when there is no unplayed ad, including when the ad list is
            // null, empty or the lookup failed. The later conditions are again never reached.
            return true;

        }

        if (disableConditions.isDuringAds()) {

            if (inAd()) {
                return true;
            }

        }

        if(disableConditions.isDuringContent()) {

            if(!inAd()) {
                return true;
            }

        }

        return false;

    }

    /**
     * Sets the current enable seek bar state
     *
     * @param enabled whether to enable or disable seek bar touch
     */
    private void enableSeekBar(boolean enabled) {
        View seekBarButton = findViewByIdInternal(uiConfig._seekBar);

        if (seekBarButton instanceof UISeekBar) {
            ((UISeekBar) seekBarButton).setEnabled(enabled);
        }
    }

    private View findViewByIdInternal(int id) {

        // A null lookup is cached but looked up again on every call, since the cache is only
        // trusted when it holds a view. With rootView cleared, this returns only what was cached
        // before.
        if(viewByIdMap.get(id) == null) {
            if(rootView != null) {
                View view = rootView.findViewById(id);
                viewByIdMap.put(id, view);
            }
        }

        return viewByIdMap.get(id);
    }

    /**
     * Handle to move focus to the next selectable+visible UI component
     */
    private void focusNext() {

        if (uiConfig == null || uiConfig.touchEnabled)
            return;

        View _currentView = null;
        List<View> components = getAllSelectableAndVisibleComponents();

        if (components != null && components.size() > 0) {

            // Always set selection button back to default
            for (View component : components) {
                if (component.getId() == uiConfig._selectionButton) {
                    if(component instanceof ImageView)
                        ((ImageView) component).setImageResource(uiConfig.selectionButtonImage);
                }
            }

            if (focusedComponent != null) {

                View [] componentArr = components.toArray(new View[0]);

                int index = -1;
                for(int i = 0; i < componentArr.length; i++) {
                    if(componentArr[i] == focusedComponent) {
                        index = i;
                        break;
                    }
                }
                // When the focused view is the last one, ++index runs past the end, _currentView
                // stays null and focus stays on the last view, with no wrap to the first. A
                // focused view that is no longer selectable or visible sends focus back to the
                // first one.
                if(index > -1) {
                    if (componentArr.length > ++index) {
                        _currentView = componentArr[index];
                    }
                } else {
                    _currentView = componentArr[0];
                }

                if (_currentView != null) {
                    focusedComponent = _currentView;
                }
            }
            else {
                _currentView = components.get(0);
                focusedComponent = _currentView;
            }

            // focusedComponent is never null here, since both branches above leave it set whenever
            // components is non-empty.
            AviaLog.d("FocusNext: " + getResourceName(focusedComponent.getId()));

            if (focusedComponent.getId() == uiConfig._selectionButton && uiConfig.selectionButtonSelectImage != 0) {
                // The zero-id check runs only after the id comparison, so a focused view with id 0
                // still reaches this return.
                if(uiConfig._selectionButton == 0) {
                    return;
                }
                View view = findViewByIdInternal(uiConfig._selectionButton);
                if(view instanceof ImageView)
                    ((ImageView) view).setImageResource(uiConfig.selectionButtonSelectImage);
            }
            else if(focusedComponent.getId() == uiConfig._playButton && uiConfig.playButtonActiveSelectImage != 0 && uiConfig.playButtonInactiveSelectImage != 0) {
                if(uiConfig._playButton == 0) {
                    return;
                }
                View view = findViewByIdInternal(uiConfig._playButton);
                if(view instanceof ImageView)
                    ((ImageView)view).setImageResource(isPlaying() ? uiConfig.playButtonInactiveSelectImage : uiConfig.playButtonActiveSelectImage);
            }
        }

    }

    /**
     * Links one row in the track selection UI to its track type and index. Only the selected state
     * changes after construction.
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

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


}
