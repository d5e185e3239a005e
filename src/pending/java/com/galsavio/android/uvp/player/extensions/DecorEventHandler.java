/*
 * Drives a video player's on-screen controls, ad overlays, seek bar and audio/caption selection
 * panel from player events, touch input and key presses, sending every playback action through the
 * UVPAPI singleton keyed by playerId. onEvent dispatches numbered event types to toggleControls,
 * setSeekbar, showAdText, performInit and the other UI helpers, which all read and write shared
 * flags such as showControlsFlag, showAdControlsFlag, inAd, seekingFlag and isLiveFlag. Views are
 * located by resource id through findViewByIdInternal, which caches them in viewByIdMap. Key
 * presses pass through processKeyEvent into per-key handlers that move focus, preview and apply
 * seeks, or walk the rows that showSelection builds. Audio and caption choices are saved in the
 * config's SharedPreferences, and performDone or stop end the session by unloading the player and
 * nulling the references.
 */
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
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.FetchAd;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Iterator;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.ui.dao.UIHandlerInterface;
import java.lang.reflect.Field;
import java.util.Optional;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.galsavio.android.uvp.player.dao.BaseResourceConfiguration;
import java.util.Formatter;
import android.widget.FrameLayout;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.exception.PlaybackManifestException;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import java.util.concurrent.Callable;
import com.galsavio.android.uvp.player.dao.DAIResourceConfiguration;
import com.galsavio.android.uvp.player.dao.IMAResourceConfiguration;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import com.galsavio.android.uvp.player.core.util.ObjectStore;

/**
 * Each instance serves the single player id given to its constructor, and every UVPAPI call it
 * makes is keyed by that id. The expression (showControlsFlag && !inAd) || (showAdControlsFlag &&
 * inAd) recurs throughout and means "the controls for the current mode are showing": content
 * controls outside an ad, ad controls inside one.
 */
public class DecorEventHandler extends UIHandler {



    /**
     * Logging tag
     */
    private static final String TAG = DecorEventHandler.class.getName();

    private final static int CONTROL_HIDE_DELAY = -1;

    /**
     * Countdown for the landscape branch of event type 26. It starts at 0, so the first landscape
     * tick already posts showSpecialLogos; it is then reset to 6 and decremented once per tick
     * until it reaches 0 again.
     */
    private int logoTickerCount = 0;
    private final static int LOGO_FREQUENCY = 6;

    private final static int TRACK_SELECTION_MAX_TRACK_COUNT_FOR_VERTICAL = 10;
    private final static int TRACK_SELECTION_TEXT_SIZE = 12;
    private final static int TRACK_SELECTION_HEADER_TEXT_SIZE = 16;

    private static final int FETCH_AD_DELAY = 3000;

    /**
     * Marker written under the playerId + "::AUDIO" setting when audio is muted. performInit,
     * setContentPeriodTracks and showSelection compare the stored value against the same literal
     * text to restore the muted state.
     */
    private final static String MUTE_INDICATOR = "*[MUTE]*";

    /**
     * Joins language, roles and mime type into one stored audio setting, such as
     * "en*[|]*0*[|]*audio/mp4a-latm". The separator is five characters long, which is why the
     * parsing code skips indexOf(separator) + 5 to reach the next field.
     */
    private final static String AUDIO_SEPARATOR = "*[|]*";

    /**
     * Receives ad-provider view metadata from setViewsForAdProviders and the title from
     * updateValuesFromMonolithicResourceConfig; clearReferences nulls it.
     */
    private ResourceConfigurationInterface resourceConfiguration;

    /**
     * Copied from uiConfig.showHUD. In landscape it makes event type 26 send the debug text on
     * every tick, whether or not any controls are showing.
     */
    private final boolean forceDebugInfoFlag;

    /**
     * Loaded only when uiConfig.adProgressStyle is a non-zero resource id. While it stays null,
     * showAdText leaves the ad progress bar's own drawable in place.
     */
    private Drawable adProgressStyle;

    private final static boolean ALLOW_AD_PAUSE_FOR_TOUCH_ENABLED = true;

    /**
     * Set by event type 42 subtype 8 and cleared by performInit. Until it is set,
     * showSeekThumbnail requests no thumbnails.
     */
    private boolean thumbnailsReadyFlag = false;
    /**
     * Recomputed for every thumbnail response in event type 42 subtype 7. It places the thumbnail
     * above the seek bar and the optional time label.
     */
    private int seekThumbnailYPosition = 0;
    /**
     * Fetched from UVPAPI in performInit. showSpecialLogos skips both logo blocks while it is
     * null.
     */
    private MediaCapabilities mediaCapabilities = null;

    /**
     * Current key-navigation target in non-touch mode; null means nothing is focused.
     * toggleControls clears it whenever the content controls are hidden, so the next focusNext
     * starts from the first component.
     */
    private View focusedComponent = null;

    /**
     * Incremented after each read, so successive ad fetches send the request ids "0", "1", "2" and
     * so on. Both fetchAdWhenPaused methods share this counter.
     */
    private long fetchAdId;

    private final static long CUSTOM_BUTTON_CLICK_TIMEOUT = 3000L;

    /**
     * Single debounce timestamp shared by every click handler and by the back key; -1 means no
     * click has been accepted yet. A tap on one control within 500 ms of an accepted tap on
     * another control is therefore also dropped.
     */
    private long lastClickTime = -1;

    /**
     * Accumulates milliseconds while a rewind or forward key (or D-pad left/right) is held. Each
     * repeated key-down adds one step and previews the total with moveSeekBar; the key-up applies
     * the total through seekInterval and resets it to 0.
     */
    private long seekInterval = 0;

    private static final int DEBOUNCE = 500;
    /**
     * -1 while no selection panel is open. showSelection records 1 or 0 before pausing, and
     * toggleControls resumes playback on hide only when it reads 1, then resets it to -1.
     */
    private int playbackStateBeforeSelection = -1;

    /**
     * Rebuilt by showSelection with every caption row first and then every audio row. That list
     * order is the order the up and down keys walk, including the wrap-around at either end.
     */
    private final List<TrackSelectionEntry> trackSelectionEntries = new ArrayList<>();
    private static final String FONT_FEATURE = "lnum";


    /**
     * Posted with a delay by setupControlAutoHide and removed by cancelControlAutoHide.
     * Handler.removeCallbacks matches by instance, so the same Runnable object must be used for
     * both calls.
     */
    private Runnable controlHideThread;
    private boolean showControlsFlag;
    private boolean showAdControlsFlag;
    private boolean enableSeekFlag;
    /**
     * True while a seek bar drag or a held seek key is in progress. setSeekbar and event type 4
     * skip their progress refresh during that time, so the bar does not jump away from the
     * position being chosen.
     */
    private boolean seekingFlag;
    /**
     * Set once the OnSeekBarChangeListener is installed, so later toggleControls calls do not
     * install it again.
     */
    private boolean seekBarConfiguredFlag;
    /**
     * Set by performDone and stop after the references are cleared. performDone returns at once
     * when it is set, and the show/hide helpers check it through isDone.
     */
    private boolean doneFlag;
    /**
     * Cleared by setFullScreen when leaving full screen. While set, landscape ticks of event type
     * 26 send the controls debug text whenever the controls for the current mode are showing.
     */
    private boolean debugInfoFlag;
    /**
     * Records that the controls debug text was sent, so the next tick without visible controls
     * sends exactly one 38/2 event and then clears this flag.
     */
    private boolean hideDebug;
    private boolean fullScreenFlag;
    /**
     * Taken from the player's VideoData in performInit and refreshed by event type 45. It changes
     * the seek bar, the time labels, the seek buttons and the play button.
     */
    private boolean isLiveFlag;
    /**
     * Mirrors the last value passed to mute(). setContentPeriodTracks stores either the chosen
     * track or the mute marker depending on it.
     */
    private boolean muteFlag;
    private boolean firstSeekThumbnailFlag;
    /**
     * Set through enableFetchAd. play(false) schedules an ad fetch after pausing only while this
     * is true and UVPAPI reports ad support.
     */
    private boolean enableFetchAdFlag;


    /**
     * Set through setOrientationLandscape. Event type 26 does its debug and logo work only when
     * this is true; otherwise each tick sends a 38/2 event.
     */
    private boolean orientationLandscapeFlag;

    private static final int MIN_SEEK_INCREMENT = 5000;
    private static final int VR360_MOVE_INCREMENT = 100;

    private UIConfig uiConfig;
    /**
     * Bound to the main looper, so the auto-hide runnable runs on the UI thread no matter which
     * thread posts it.
     */
    private Handler handler;
    /**
     * Cache from resource id to view. A failed lookup stores null, and because get() returns null
     * either way, the next call searches the view tree again.
     */
    private Map<Integer, View> viewByIdMap = new HashMap<>();

    /**
     * Caller-supplied listener subscribed separately from this handler. cleanupSubscriptions and
     * event type 10 unsubscribe it.
     */
    private EventHandlerInterface eventHandler;


    /**
     * Flag to indicate whether currently playing ad
     */
    private boolean inAd;

    /**
     * Root of playerView's hierarchy. Every id lookup is scoped to it, so controls outside that
     * tree are never found.
     */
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

        // playerView must not be null, because the constructor calls getRootView and getResources
        // on it.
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
        // Taken once here. Later lookups use this root even if playerView is replaced through
        // setPlayerView.
        rootView = playerView.getRootView();

        // A resource id of 0 means no ad progress style is configured, and the drawable stays
        // null.
        if(uiConfig.adProgressStyle != 0) {
            this.adProgressStyle = playerView.getResources().getDrawable(uiConfig.adProgressStyle);
        }
        handler = new Handler(Looper.getMainLooper());

        // Runs when the controls are to be hidden automatically
        controlHideThread = () -> hideControls(uiConfig);

        // Runs after uiConfig is assigned, because it reads defaultLanguageISOCode.
        setStartingClosedCaptionLanguage();

        // In touch mode the root gets top and bottom padding of systemUIPadding; a negative value
        // leaves the existing padding untouched. Non-touch layouts always get zero padding.
        if(uiConfig.touchEnabled) {
            if(uiConfig.systemUIPadding >= 0) {
                rootView.setPadding(0, uiConfig.systemUIPadding, 0, uiConfig.systemUIPadding);
            }
        }
        else {
            rootView.setPadding(0, 0, 0, 0);
        }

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

        // Steps the volume by 10 and clamps it to 0..100. For example, 95 becomes 100 rather than
        // 105, and 5 becomes 0 rather than -5. The same value is then given to both channels.
        int volume = 0;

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

        // With animation on, the fade lasts 500 ms, and the null listener clears any listener left
        // by an earlier animation on the same view. Otherwise the alpha changes at once.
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
        // Only in non-touch mode: when exactly one focusable component is visible, it receives
        // focus at once, so a key user can press center without navigating first.
        if (uiConfig == null || uiConfig.touchEnabled)
            return;
        List<View> components = getAllSelectableAndVisibleComponents();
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
        // A negative channel count or sample rate means unknown, and either one yields an empty
        // string. For example, 6 channels at 48000 Hz produce "6ch".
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

        // The bitrate in bits per second is divided by one million and formatted with two decimals
        // in the US locale, so the decimal point is always '.'. A trailing ".00" is removed:
        // 5000000 gives "5M" and 2500000 gives "2.50M". A negative bitrate yields "", even though
        // it is formatted first.
        float Mbps = (float) trackFormat.getBitrate() / 1000000;
        String result = String.format(Locale.US, "%.2f", Mbps);
        if (result.endsWith(".00")) {
            result = result.substring(0, result.indexOf("."));
        }
        return trackFormat.getBitrate() < 0 ? "" : result + "M";

    }

    /**
     * Constructs a display string for the given track format based on the codec
     *
     * @param trackFormat The {@link TrackFormat} object representing the track's properties such as codecs, bitrate, etc
     * @return A string representing the codecs of the track
     */
    private String buildCodecString(TrackFormat trackFormat) {
        // Each entry of Constants.AUDIO_CODEC_NAMES is read as "mime:Name" and must contain ':'.
        // An entry starting with ':' has an empty mime and supplies the fallback name.
        String audioCodecs = "";
        for (String codec : Constants.AUDIO_CODEC_NAMES) {
            if (codec.startsWith(":")) {
                audioCodecs = codec.substring(1);
                break;
            }
        }

        // A case-insensitive match on the whole mime type replaces the fallback name; the first
        // matching entry wins. With a null mime type the fallback name, or "", is returned.
        String mime = trackFormat.getMimeType();
        if (mime != null) {
            for (String codec : Constants.AUDIO_CODEC_NAMES) {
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
        // A non-blank label wins over the language code. Blank values count as missing.
        if (trackFormat.getLabel() != null && trackFormat.getLabel().trim().length() > 0) {
            audioLanguage = trackFormat.getLabel();
        } else {
            if (trackFormat.getLanguage() != null && trackFormat.getLanguage().trim().length() > 0) {
                audioLanguage = trackFormat.getLanguage();
            }
        }
        // An empty value or the ISO 639 code "und" is replaced by Util.getDefaultLanguageCode
        // before localization.
        if (TextUtils.isEmpty(audioLanguage) || "und".equals(audioLanguage)) {
            audioLanguage = Util.getDefaultLanguageCode();
        }
        // The value is passed through UVPUtil.getLocalizedLanguage twice, and the result is then
        // trimmed.
        audioLanguage = UVPUtil.getLocalizedLanguage(UVPUtil.getLocalizedLanguage(audioLanguage));
        audioLanguage = audioLanguage.trim();
        // If localization yields nothing, the config's default ISO code is localized instead.
        // Otherwise the first character is upper-cased, so "english" becomes "English"; a
        // one-character result is left as it is.
        if (audioLanguage.length() == 0) {
            if (uiConfig.defaultLanguageISOCode != null) {
                audioLanguage = UVPUtil.getLocalizedLanguage(uiConfig.defaultLanguageISOCode);
            }
        } else {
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

        // Returns "" after teardown, when uiConfig has been nulled.
        if (uiConfig == null)
            return "";

        String trackName;
        // Audio tracks get a template-based or comma-joined name; every other track type, in
        // practice captions, gets a localized language name.
        if (UVPUtil.isMimeTypeAudio(trackFormat.getMimeType())) {

            // The placeholders {LABEL}, {CHANNEL}, {CODEC} and {ROLE} are replaced in that order.
            // For example, "{LABEL} - {CHANNEL}" with an English label and 2 channels becomes
            // "English - 2ch".
            String template = uiConfig.audioSelectionTemplate;
            if (template != null) {
                if (template.contains("{LABEL}")) {
                    template = template.replace("{LABEL}", buildLanguageString(trackFormat));
                }

                if (template.contains("{CHANNEL}")) {
                    String channel = "";
                    // Unlike buildAudioPropertyString, {CHANNEL} only needs a non-negative channel
                    // count; the sample rate is not checked.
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
                // trim strips any of uiConfig.trimCharacters from both ends, so an empty
                // placeholder leaves no dangling separator. For example, "English - " with trim
                // characters " -" becomes "English".
                trackName = trim(uiConfig.trimCharacters, template);
            } else {
                // Without a template, the parts are language, channels, bitrate and the mime
                // subtype, joined by ", ". For example, "audio/mp4a-latm" with 2 channels at
                // 128000 bps gives "English, 2ch, 0.13M, mp4a-latm".
                String mimeType = trackFormat.getMimeType();
                String codec = mimeType.contains("/") ? mimeType.substring(mimeType.indexOf("/") + 1) : mimeType;
                trackName = buildLanguageString(trackFormat);
                trackName = joinWithSeparator(trackName, buildAudioPropertyString(trackFormat));
                trackName = joinWithSeparator(trackName, buildBitrateString(trackFormat));
                trackName = joinWithSeparator(trackName, codec);
            }

            // An audio name that comes out empty falls back to uiConfig.selectionDefault, which
            // may itself be null.
            if (trackName.length() == 0) {
                trackName = uiConfig.selectionDefault;
            }
        } else {
            // Caption names fall back from label to language to either
            // embeddedClosedCaptionLanguage (for embedded captions) or defaultLanguageISOCode, and
            // are then localized. They are "" when every source is blank.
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
        // The first matching role wins, checked in the order description, alternate, commentary,
        // dub. Each suffix starts with a space so it can follow the label directly in a template.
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
        // Removes only pending posts of controlHideThread. Callers usually follow it with
        // setupControlAutoHide to restart the countdown from zero.
        handler.removeCallbacks(controlHideThread);
    }

    /**
     * Configures the background blur rendering when shown
     */
    private void changeBackgroundBlur() {
        // The overlay colour is black at alpha 128 of 255 while the controls for the current mode
        // show, and transparent otherwise. The view alpha is reset to 0 first, so the animated
        // path always fades up to 1.0 or 0.5.
        View backgroundView = null;
        try {
            backgroundView = findViewByIdInternal(uiConfig._background);

            if(backgroundView != null) {
                int backgroundColor = (this.showControlsFlag && !this.inAd) || (this.showAdControlsFlag && this.inAd) ? Color.argb(128, 0, 0, 0) : Color.TRANSPARENT;
                backgroundView.setBackgroundColor(backgroundColor);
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

            // Failures only log, and only in debug mode, so a missing background view never stops
            // the caller.
            if(UVPAPI.getInstance().isDebugMode()) AviaLog.w(Util.concatenate("UIHandler.Exception (29): ", e.getMessage()));
        }
    }

    /**
     * Cleanup the listening subscriptions
     */
    private void cleanupSubscriptions() {

        // This handler and the custom event handler are subscribed separately, so each one is
        // unsubscribed on its own.
        UVPAPI.getInstance().unSubscribeFromEvents(playerId, this);
        if(eventHandler != null) {
            UVPAPI.getInstance().unSubscribeFromEvents(playerId, eventHandler);
        }

    }

    /**
     * Cleans up references
     */
    private void clearReferences() {

        // After this call, any method that dereferences uiConfig, handler, rootView or viewByIdMap
        // without a null check would fail. performDone and stop set doneFlag right after calling
        // it.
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
        // Call sites pass playerId as the content id; the conversion itself is done entirely by
        // UVPAPI.
        return UVPAPI.getInstance().computeContentPositionFromAbsolutePosition(contentId, absoluteContentPosition);
    }

    /**
     * Detects whether the provided disable conditions match the current state of the UI
     *
     * @param disableConditions UI enable/disable configuration parameters
     * @return true if the UI component should be disabled (hidden)
     */
    private boolean disableCustomComponent(UIConfig.DisableConditions disableConditions) {

        // The conditions are tested in a fixed order and the first one that applies decides the
        // result. The isVod check disables the component whenever the stream is not live, and the
        // isLive check disables it whenever the stream is live.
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

        // Once isHasAds is set, this block always returns: true if any ad is still unplayed,
        // otherwise false. The later conditions are then never evaluated. A UVPAPIException counts
        // as having no ads.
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

            return false;

        }

        // Like the block above, isHasNoAds always returns. It returns false only when some
        // unplayed ad exists, so an empty list, a null list or a failed lookup all disable the
        // component.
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

            return true;

        }

        // The remaining checks compare the component against the current ad state: disabled during
        // ads, or disabled during content.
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
        // Only a UISeekBar is affected. showSelection disables it while the panel is open, and
        // hideControls and toggleControls enable it again when the panel closes.
        View seekBarButton = findViewByIdInternal(uiConfig._seekBar);

        if (seekBarButton instanceof UISeekBar) {
            ((UISeekBar) seekBarButton).setEnabled(enabled);
        }
    }

    /**
     * Id 0 and unknown ids simply produce null. Once rootView is nulled, only entries already
     * cached can be returned.
     */
    private View findViewByIdInternal(int id) {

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

        // Focus does not wrap. At the last component it stays there, and when the focused view has
        // left the visible list it moves to the first one. For example, with [A, B, C], B moves to
        // C and C stays on C.
        if (uiConfig == null || uiConfig.touchEnabled)
            return;

        View _currentView = null;
        List<View> components = getAllSelectableAndVisibleComponents();

        if (components != null && components.size() > 0) {

            // Always set selection button back to default
            for (View component : components) {
                // The selection button is reset to its normal image first, so only the newly
                // focused component shows a "selected" image.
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

            // getResourceName needs a valid resource id on the focused view.
            AviaLog.d("FocusNext: " + getResourceName(focusedComponent.getId()));

            // A special image is applied only when the matching select resources are configured.
            // The play button picks the inactive or active select image from the current playing
            // state, which matches getPlayButtonImage.
            if (focusedComponent.getId() == uiConfig._selectionButton && uiConfig.selectionButtonSelectImage != 0) {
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
 //1 if playing when track selection was shown, else 0

    private static class TrackSelectionEntry {

        /**
         * Compared with 3 by onCaptionClick and with 1 by onAudioClick to find which group an
         * entry belongs to.
         */
        private final int trackType;
        /**
         * The row layout that holds the indicator image and the label. Click handlers find their
         * entry by comparing this container with the clicked view by identity.
         */
        private final ViewGroup container;
        /**
         * -1 for the first row of each group, which is the selectionDefault row. Otherwise it is
         * the player's track index for the caption or audio list.
         */
        private final int trackIndex;
        /**
         * Key-navigation highlight moved by processUp and processDown and read by the center-key
         * release. It is independent of the active/inactive indicator image.
         */
        private boolean selected;
 //whether this rendition/track is selected

        public TrackSelectionEntry(int trackType, ViewGroup container, int trackIndex) {
            this.trackType = trackType;
            this.container = container;
            this.trackIndex = trackIndex;
            selected = false;
        }

        public int getTrackIndex() {
            return this.trackIndex;
        }

        public int getTrackType() {
            return this.trackType;
        }

        public ViewGroup getContainer() {
            return this.container;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

    /**
     * Mirror of focusNext. With nothing focused it starts at the last component, at the first
     * component it stays put, and a focused view that is no longer listed sends focus to the first
     * component.
     */
    private void focusPrevious() {
        View view;
        UIConfig config = this.uiConfig;
        if (config == null || config.touchEnabled) {
            return;
        }
        List<View> allSelectableAndVisibleComponents = getAllSelectableAndVisibleComponents();
        if (allSelectableAndVisibleComponents == null || allSelectableAndVisibleComponents.size() <= 0) {
            return;
        }
        for (View component : allSelectableAndVisibleComponents) {
            if (component.getId() == this.uiConfig._selectionButton && (component instanceof ImageView)) {
                ((ImageView) component).setImageResource(this.uiConfig.selectionButtonImage);
            }
        }
        if (this.focusedComponent != null) {
            View[] views = allSelectableAndVisibleComponents.toArray(new View[0]);
            int length = views.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    i = -1;
                    break;
                } else if (views[i] == this.focusedComponent) {
                    break;
                } else {
                    i++;
                }
            }
            if (i > -1) {
                int previousIndex = i - 1;
                if (previousIndex >= 0) {
                    view = views[previousIndex];
                } else {
                    view = null;
                }
            } else {
                view = views[0];
            }
            if (view != null) {
                this.focusedComponent = view;
            }
        } else {
            this.focusedComponent = allSelectableAndVisibleComponents.get(allSelectableAndVisibleComponents.size() - 1);
        }
        AviaLog.d("FocusPrev: " + getResourceName(this.focusedComponent.getId()));
        if (this.focusedComponent.getId() == this.uiConfig._selectionButton && this.uiConfig.selectionButtonSelectImage != 0) {
            int selectionButtonId = this.uiConfig._selectionButton;
            if (selectionButtonId == 0) {
                return;
            }
            View selectionView = findViewByIdInternal(selectionButtonId);
            if (!(selectionView instanceof ImageView)) {
                return;
            }
            ((ImageView) selectionView).setImageResource(this.uiConfig.selectionButtonSelectImage);
        } else if (this.focusedComponent.getId() == this.uiConfig._playButton && this.uiConfig.playButtonActiveSelectImage != 0 && this.uiConfig.playButtonInactiveSelectImage != 0 && this.uiConfig._playButton != 0) {
            View playView = findViewByIdInternal(this.uiConfig._playButton);
            if (!(playView instanceof ImageView)) {
                return;
            }
            ImageView imageView = (ImageView) playView;
            if (isPlaying()) {
                imageView.setImageResource(this.uiConfig.playButtonInactiveSelectImage);
            } else {
                imageView.setImageResource(this.uiConfig.playButtonActiveSelectImage);
            }
        }
    }

    /**
     * The order here is the D-pad navigation order: selection button, seek backward, seek forward,
     * play, then custom components in config order. Ids of 0 are skipped. Touch mode returns null
     * instead of a list.
     */
    private List<View> getAllSelectableAndVisibleComponents() {
        UIConfig config = this.uiConfig;
        if (config == null || config.touchEnabled) {
            return null;
        }
        List<View> list = new ArrayList<>();
        int selectionButtonId = this.uiConfig._selectionButton;
        if (selectionButtonId != 0) {
            View visible = isVisible(selectionButtonId);
            if (visible != null) {
                list.add(visible);
            }
        }
        int seekBackwardButtonId = this.uiConfig._seekBackwardButton;
        if (seekBackwardButtonId != 0) {
            View visible = isVisible(seekBackwardButtonId);
            if (visible != null) {
                list.add(visible);
            }
        }
        int seekForwardButtonId = this.uiConfig._seekForwardButton;
        if (seekForwardButtonId != 0) {
            View visible = isVisible(seekForwardButtonId);
            if (visible != null) {
                list.add(visible);
            }
        }
        int playButtonId = this.uiConfig._playButton;
        if (playButtonId != 0) {
            View visible = isVisible(playButtonId);
            if (visible != null) {
                list.add(visible);
            }
        }
        for (UIConfig.CustomComponent customComponent : this.uiConfig.customComponents) {
            if (customComponent.getId() != 0) {
                View visible = isVisible(customComponent.getId());
                if (visible != null) {
                    list.add(visible);
                }
            }
        }
        return list;
    }

    /**
     * -1 in touch mode or when nothing has focus; processCenter ignores center presses in that
     * case.
     */
    private int getFocusedComponent() {
        View view;
        UIConfig config = this.uiConfig;
        if (config == null || config.touchEnabled || (view = this.focusedComponent) == null) {
            return -1;
        }
        return view.getId();
    }

    /**
     * Returns seek bar progress on the 0..1000 scale that moveSeekBar uses. Without live metadata
     * the bar is full (1000). Otherwise progress is 1000 minus the metadata value divided by 1000;
     * for example, a value of 200000 gives 800.
     */
    private int getLivePosition() {
        VideoPlayer.VideoData videoData = Util.getVideoData(this.playerId);
        if (videoData != null && videoData.getLiveFlag() && videoData.getMetadata(1000) != null) {
            return (int) (1000L - ((Long) videoData.getMetadata(1000)).longValue() / 1000L);
        }
        return 1000;
    }

    /**
     * Returns 0 when the display is wider than it is tall, and 1 otherwise, including for a square
     * display.
     */
    private int getOrientation(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            return 0;
        }
        return 1;
    }

    /**
     * While playing, the inactive image pair is used; while paused, the active pair. The select
     * variant is chosen only while the play button holds key focus and both select images are
     * configured.
     */
    private int getPlayButtonImage() {
        int image;
        if (isPlaying()) {
            View focused = this.focusedComponent;
            if (focused != null && focused.getId() == this.uiConfig._playButton && this.uiConfig.playButtonActiveSelectImage != 0 && this.uiConfig.playButtonInactiveSelectImage != 0) {
                image = this.uiConfig.playButtonInactiveSelectImage != 0 ? this.uiConfig.playButtonInactiveSelectImage : this.uiConfig.playButtonInactiveImage;
            } else {
                return this.uiConfig.playButtonInactiveImage;
            }
        } else {
            View focused = this.focusedComponent;
            if (focused != null && focused.getId() == this.uiConfig._playButton && this.uiConfig.playButtonActiveSelectImage != 0 && this.uiConfig.playButtonInactiveSelectImage != 0) {
                image = this.uiConfig.playButtonActiveSelectImage != 0 ? this.uiConfig.playButtonActiveSelectImage : this.uiConfig.playButtonActiveImage;
            } else {
                return this.uiConfig.playButtonActiveImage;
            }
        }
        return image;
    }

    /**
     * For live DVR streams the label is a wall-clock time. Calendar fields 11, 12 and 13 are hour
     * of day, minute and second of the live timestamp. For example, a timestamp at 14:30:00 gives
     * 52200 s; adding 60000 ms of absolute position with no pause gives 14:31:00. Otherwise the
     * content position is formatted.
     */
    private String getPositionStr(String str) {
        PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(str);
        if (this.isLiveFlag && Util.isDVR(str)) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(playbackPosition.getLiveTimeStamp());
            long secondsOfDay = instance.get(11) * 3600 + instance.get(12) * 60 + instance.get(13);
            return timeToStr(playbackPosition.getAbsolutePosition() - playbackPosition.getDvrPauseDuration() + secondsOfDay * 1000L);
        }
        return timeToStr(playbackPosition.getContentPosition());
    }

    /**
     * Used only in the focus debug logs. Resources.getResourceEntryName throws for ids it does not
     * know.
     */
    private String getResourceName(int i) {
        String str;
        Context context = this.rootView.getContext();
        if (context != null) {
            str = context.getResources().getResourceEntryName(i);
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Only positive ids are used. 8 is View.GONE, and the change goes through Util.postRunnable
     * instead of touching the view directly.
     */
    private void hideAd() {
        int i = this.uiConfig._fetchAdView;
        if (i > 0) {
            final View adView = findViewByIdInternal(i);
            if (adView instanceof ImageView) {
                Util.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) adView).setVisibility(8);
                    }
                }, false);
            }
        }
    }

    /**
     * Each view is hidden in its own try block, so a missing view (a null lookup) does not stop
     * the others from hiding. Hiding the selection panel also re-enables the seek bar.
     */
    private void hideControls() {
        UIConfig config = this.uiConfig;
        if (config == null) {
            return;
        }
        try {
            int adProgressBarId = config._adProgressBar;
            if (adProgressBarId != 0) {
                try {
                    findViewByIdInternal(adProgressBarId).setVisibility(8);
                } catch (Exception ignored) {
                }
            }
            int seekBarId = this.uiConfig._seekBar;
            if (seekBarId != 0) {
                try {
                    findViewByIdInternal(seekBarId).setVisibility(8);
                } catch (Exception ignored) {
                }
            }
            int selectionPanelId = this.uiConfig._selectionPanel;
            if (selectionPanelId != 0) {
                try {
                    findViewByIdInternal(selectionPanelId).setVisibility(8);
                    enableSeekBar(true);
                } catch (Exception ignored) {
                }
            }
            // Both flags are cleared even when some views could not be found.
            this.showAdControlsFlag = false;
            this.showControlsFlag = false;
        } catch (Exception ignored) {
        }
    }

    private void hideSeekThumbnail() {
        View thumbnailView = findViewByIdInternal(this.uiConfig._seekThumbnail);
        if (thumbnailView instanceof ImageView) {
            ((ImageView) thumbnailView).setVisibility(8);
        }
        View thumbnailTextView = findViewByIdInternal(this.uiConfig._seekThumbnailText);
        if (thumbnailTextView != null) {
            thumbnailTextView.setVisibility(8);
        }
    }

    private boolean isCustomClickThrough() {
        ResourceConfiguration playbackResource = UVPAPI.getInstance().getPlaybackResource(this.playerId);
        // Only a playback resource whose provider value equals 5 gets the custom click-through
        // view.
        return playbackResource != null && playbackResource.getProvider() == 5;
    }

    private boolean isDone() {
        return this.doneFlag;
    }

    /**
     * Returns the view only when it is View.VISIBLE (0); INVISIBLE and GONE views are left out of
     * navigation.
     */
    private View isVisible(int i) {
        View view = findViewByIdInternal(i);
        if (view.getVisibility() == 0) {
            return view;
        }
        return null;
    }

    /**
     * An empty side is skipped so no comma dangles: ("English", "") gives "English", ("", "2ch")
     * gives "2ch", and both give "English, 2ch".
     */
    private String joinWithSeparator(String first, String second) {
        String result;
        if (first.length() == 0) {
            result = second;
        } else if (second.length() == 0) {
            result = first;
        } else {
            result = Util.concatenate(first, ", ", second);
        }
        return result;
    }

    private void autoHideControls(UIConfig config) {
        try {
            // Does nothing while the selection panel is open, so an open panel is never
            // auto-hidden.
            if (inSelection()) {
                return;
            }
            this.playbackStateBeforeSelection = -1;
            if (this.rootView != null && config.animate) {
                int backgroundId = config._background;
                if (backgroundId > 0) {
                    animate(findViewByIdInternal(backgroundId), 0.0f);
                }
            }
            toggleControls(false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the URL connection and decodes the bitmap on the calling thread, so it must not run on
     * the main thread, where Android rejects network I/O. The image is decoded before the UI
     * update is posted, and tracking pings for group 0 are sent after the post. A view that is not
     * an ImageView fails the cast and is only logged.
     */
    private static void loadAdImage(final View view, final FetchAd fetchAd) {
        try {
            final ImageView imageView = (ImageView) view;
            final Bitmap bitmap = BitmapFactory.decodeStream(((URLConnection) FirebasePerfUrlConnection.instrument(new URL(fetchAd.getUrl()).openConnection())).getInputStream());
            Util.postRunnable(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageURI(Uri.parse(fetchAd.getUrl()));
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(0);
                }
            }, false);
            for (String str : fetchAd.getTracking(0)) {
                UVPUtil.sendPing(false, null, str);
            }
        } catch (Exception e) {
            AviaLog.e(Util.concatenate("Exception: ", e.getMessage()));
        }
    }

    private void showControlsIfNotDone() {
        // Both wrappers stop after teardown. toggleControls(true) flips visibility, while
        // toggleControls(false) hides.
        if (!isDone()) {
            toggleControls(true);
        }
    }

    private void hideControlsIfNotDone() {
        if (!isDone()) {
            toggleControls(false);
        }
    }

    private String getDebugInfoFirst() {
        return UVPAPI.getInstance().getDebugInfo(this.playerId);
    }

    private String getDebugInfoSecond() {
        return UVPAPI.getInstance().getDebugInfo(this.playerId);
    }

    /**
     * Always consumes the touch. Because toggleControls(true) flips the state, a tap while the
     * controls show hides them.
     */
    private boolean onTouchShowControls(MotionEvent motionEvent) {
        toggleControls(true);
        setupControlAutoHide();
        return true;
    }

    private void onClickShowControls(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        long last = this.lastClickTime;
        // Ignore clicks that follow the previous one within 500 ms
        if (last == -1 || currentTimeMillis - last > 500) {
            this.lastClickTime = currentTimeMillis;
            if (!isDone()) {
                toggleControls(true);
            }
        }
    }

    private void fetchAdWhenPausedFirst() {
        // Fetches only while playback is still paused when the delayed call runs. The id is read
        // before the increment, so the first request uses "0".
        if (!isPlaying()) {
            UVPAPI uvpapi = UVPAPI.getInstance();
            String str = this.playerId;
            StringBuilder sb = new StringBuilder();
            long id = this.fetchAdId;
            this.fetchAdId = 1 + id;
            sb.append(id);
            sb.append("");
            uvpapi.fetchAd(str, sb.toString(), this.uiConfig.fetchAdUrl);
        }
    }

    private void fetchAdWhenPausedSecond() {
        if (!isPlaying()) {
            UVPAPI uvpapi = UVPAPI.getInstance();
            String str = this.playerId;
            StringBuilder sb = new StringBuilder();
            long id = this.fetchAdId;
            this.fetchAdId = 1 + id;
            sb.append(id);
            sb.append("");
            uvpapi.fetchAd(str, sb.toString(), this.uiConfig.fetchAdUrl);
        }
    }

    private Integer selectionPanelIdOnCenter() {
        return Integer.valueOf(this.uiConfig._selectionPanel);
    }

    private Integer selectionPanelIdOnDown() {
        return Integer.valueOf(this.uiConfig._selectionPanel);
    }

    private Integer selectionPanelIdOnUp() {
        return Integer.valueOf(this.uiConfig._selectionPanel);
    }

    /**
     * Reports the click-through to UVPAPI before loading the ad's URL. With a null web view
     * nothing happens. The string argument is the player id.
     */
    private static void openClickThrough(WebView webView, String str, VideoAd videoAd, View view) {
        if (webView != null) {
            UVPAPI.getInstance().sendClickthroughAction(str);
            webView.loadUrl(videoAd.getClickThrough());
        }
    }

    /**
     * Acts only while the selection panel is visible, and is debounced by the shared
     * lastClickTime.
     */
    private void onCaptionClick(View view) {
        if (inSelection()) {
            long currentTimeMillis = System.currentTimeMillis();
            long last = this.lastClickTime;
            if (last == -1 || currentTimeMillis - last > 500) {
                this.lastClickTime = currentTimeMillis;
                // First every caption row gets the inactive image, then the clicked row alone gets
                // the active image; audio rows are left alone.
                Iterator<TrackSelectionEntry> it = this.trackSelectionEntries.iterator();
                while (it.hasNext()) {
                    TrackSelectionEntry entry = it.next();
                    if (entry.getTrackType() == 3) {
                        setSelectionImage(entry.getContainer(), this.uiConfig.selectionInactiveImage);
                    }
                }
                Iterator<TrackSelectionEntry> selectedIt = this.trackSelectionEntries.iterator();
                while (selectedIt.hasNext()) {
                    TrackSelectionEntry entry = selectedIt.next();
                    if (entry.getTrackType() == 3 && entry.getContainer() == view) {
                        setSelectionImage(entry.getContainer(), this.uiConfig.selectionActiveImage);
                        // The default row (-1) turns captions off with a null language. Other rows
                        // select their track's language, or the config's default code when the
                        // format is missing.
                        if (entry.getTrackIndex() == -1) {
                            UVPAPI.getInstance().setClosedCaptionSelected(this.playerId, null);
                        } else {
                            try {
                                TrackFormat closedCaptionTrackFormat = UVPAPI.getInstance().getClosedCaptionTrackFormat(this.playerId, entry.getTrackIndex());
                                if (closedCaptionTrackFormat == null && this.uiConfig.defaultLanguageISOCode != null) {
                                    UVPAPI.getInstance().setClosedCaptionSelected(this.playerId, this.uiConfig.defaultLanguageISOCode);
                                } else if (closedCaptionTrackFormat != null) {
                                    UVPAPI.getInstance().setClosedCaptionSelected(this.playerId, closedCaptionTrackFormat.getLanguage());
                                }
                            } catch (UVPAPIException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same two-pass image update as onCaptionClick, but for audio rows. The default row mutes; any
     * other row unmutes and then selects its track.
     */
    private void onAudioClick(View view) {
        if (inSelection()) {
            long currentTimeMillis = System.currentTimeMillis();
            long last = this.lastClickTime;
            if (last == -1 || currentTimeMillis - last > 500) {
                this.lastClickTime = currentTimeMillis;
                Iterator<TrackSelectionEntry> it = this.trackSelectionEntries.iterator();
                while (it.hasNext()) {
                    TrackSelectionEntry entry = it.next();
                    if (entry.getTrackType() == 1) {
                        setSelectionImage(entry.getContainer(), this.uiConfig.selectionInactiveImage);
                    }
                }
                Iterator<TrackSelectionEntry> selectedIt = this.trackSelectionEntries.iterator();
                while (selectedIt.hasNext()) {
                    TrackSelectionEntry entry = selectedIt.next();
                    if (entry.getTrackType() == 1) {
                        if (entry.getContainer() == view) {
                            setSelectionImage(entry.getContainer(), this.uiConfig.selectionActiveImage);
                            if (entry.getTrackIndex() == -1) {
                                mute(true);
                            } else {
                                mute(false);
                                try {
                                    UVPAPI.getInstance().setAudioTrack(this.playerId, entry.getTrackIndex(), false);
                                } catch (UVPAPIException e) {
                                    AviaLog.e(Util.concatenate("Exception: ", e.getMessage()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The indicator may be an ImageView or a ProgressBar; any other view type is left unchanged.
     * It is visible only when show is true and Util.isValid accepts it for the current full-screen
     * state.
     */
    private void applyLoadingIndicator(boolean show) {
        int visibility = 0;
        try {
            View indicatorView = findViewByIdInternal(this.uiConfig._loadingIndicator);
            if (!(indicatorView instanceof ImageView)) {
                if (indicatorView instanceof ProgressBar) {
                    ProgressBar progressBar = (ProgressBar) indicatorView;
                    if (!show || !Util.isValid(this.uiConfig, this.fullScreenFlag, this.uiConfig._loadingIndicator)) {
                        visibility = 8;
                    }
                    progressBar.setVisibility(visibility);
                }
            } else {
                ImageView imageView = (ImageView) indicatorView;
                if (!show || !Util.isValid(this.uiConfig, this.fullScreenFlag, this.uiConfig._loadingIndicator)) {
                    visibility = 8;
                }
                imageView.setVisibility(visibility);
            }
        } catch (Exception e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.w(Util.concatenate("UIConfig.Handler (LoadingIndicator): ", e.getMessage()));
            }
        }
    }

    /**
     * Debounced; opens the selection panel anchored on the clicked view.
     */
    private void onSelectionButtonClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        long last = this.lastClickTime;
        if (last == -1 || currentTimeMillis - last > 500) {
            this.lastClickTime = currentTimeMillis;
            try {
                showSelection(view);
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.muteButton Exception (182): ", e.getMessage()));
                }
            }
        }
    }

    /**
     * Ignored while the panel is open. Click listeners for custom components are installed only
     * when uiConfig.uiHandler is set, so handleRequest has a target here.
     */
    private void onCustomComponentClick(final UIConfig.CustomComponent customComponent, final View view) {
        if (inSelection()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long last = this.lastClickTime;
        if (last == -1 || currentTimeMillis - last > 500) {
            this.lastClickTime = currentTimeMillis;
            if ((view instanceof ImageView) && customComponent.getActiveImage() != 0) {
                ((ImageView) view).setImageResource(customComponent.getActiveImage());
            }
            this.uiConfig.uiHandler.handleRequest(customComponent.getId());
            if (this.rootView != null) {
                // Restore the inactive image after a short delay
                Util.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((DecorEventHandler.this.findViewByIdInternal(customComponent.getId()) instanceof ImageView) && customComponent.getInactiveImage() != 0) {
                            ((ImageView) view).setImageResource(customComponent.getInactiveImage());
                        }
                    }
                }, 3000L);
            }
        }
    }

    private void onSeekForwardClick(View view, View seekButton, View clickedView) {
        int image;
        if (inSelection()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long last = this.lastClickTime;
        if (last == -1 || currentTimeMillis - last > 500) {
            this.lastClickTime = currentTimeMillis;
            try {
                long position = getPosition();
                long duration = getDuration();
                int seekForwardInterval = uiConfig.seekForwardInterval;
                // The target is the position plus seekForwardInterval seconds, or 10 s when the
                // interval is 0, clamped to the duration. For example, at 50 s with a 55 s
                // duration the seek goes to 55 s, not 60 s.
                long target = position + (seekForwardInterval != 0 ? seekForwardInterval * 1000L : 10000L);
                if (target < duration) {
                    duration = target;
                }
                // The seek happens only while enableSeekFlag is set, which event type 4 sets and
                // buffering (event type 6 subtype 1) clears. The event type 39 notification below
                // is sent either way.
                if (enableSeekFlag) {
                    UVPAPI.getInstance().seekTo(playerId, duration, true);
                }
                UVPEvent event = new UVPEvent(playerId, 39);
                event.setData(Util.getInternalMethodKeyTag(), () -> Integer.valueOf(uiConfig._seekForwardButton));
                Util.sendEventNotification(event);
                if (view instanceof ImageView) {
                    // The button image follows the button's selected state: the inactive image
                    // when selected, the active image otherwise.
                    boolean isSelected = seekButton.isSelected();
                    if (isSelected) {
                        image = uiConfig.seekForwardButtonInactiveImage;
                    } else {
                        image = uiConfig.seekForwardButtonActiveImage;
                    }
                    ((ImageView) seekButton).setImageResource(image);
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIHandler.Exception (17): ", e.getMessage()));
                }
            }
        }
    }

    private Integer getSeekBackwardButtonId() {
        return uiConfig._seekBackwardButton;
    }

    private void onSeekBackwardClick(View v, View view, View playerView) {
        if (inSelection()) return; // Do nothing on track selection visible
        long t = System.currentTimeMillis();
        if (lastClickTime == -1 || t - lastClickTime > 500) {
            lastClickTime = t;
            try {
                UVPAPI uvpapi = UVPAPI.getInstance();
                long ct = uvpapi.getPosition(playerId);
                // Moves back seekBackwardInterval seconds, or 10 s when it is 0, clamped at 0. For
                // example, 4 s with a 10 s step seeks to 0. This path seeks without consulting
                // enableSeekFlag.
                long delta = uiConfig.seekBackwardInterval != 0 ? uiConfig.seekBackwardInterval * 1000L : 10000L;
                ct -= delta;
                if (ct < 0) ct = 0;

                uvpapi.seekTo(playerId, ct, true);

                // Fire custom event to inform
                UVPEvent uvpe = new UVPEvent(playerId, 39);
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
                // The play state flips first, so getPlayButtonImage below picks the image for the
                // new state.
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


    private void seekRewind() {
        // Seek only if track seekable
        if (!isSeekable()) return;

        // The step is one thousandth of the duration, but at least 5000 ms. For example, a 2-hour
        // stream (7200000 ms) steps 7200 ms and a 30-minute one (1800000 ms) steps 5000 ms. Steps
        // accumulate while the key repeats, and moveSeekBar only previews the total offset;
        // processRewind applies it on release.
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

        // Same step rule as seekRewind, previewing in the forward direction.
        long d = UVPAPI.getInstance().getDuration(playerId);
        d /= 1000;
        if (d < 5000) d = 5000;
        seekInterval += d;

        setSeeking(true);
        moveSeekBar(seekInterval);
    }

    private void moveFocus(boolean isDown) {
        if (inSelection()) return; // Do nothing on track selection visible
        // swapKeyPadUpDown inverts the mapping: down normally moves to the next component and up
        // to the previous one.
        if (uiConfig.swapKeyPadUpDown) isDown = !isDown;
        if (isDown) focusNext();
        else focusPrevious();
    }

    private void processKeyEventInternal(boolean isDown, int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Each key is handled for both key-down and key-up; the handlers decide what each
            // phase does.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> processPlayPause(isDown);

            case KeyEvent.KEYCODE_MEDIA_REWIND -> processRewind(isDown);

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> processForward(isDown);

            // Back is acted on for both down and up, so one press that lasts under 500 ms runs
            // processBack once, while a longer press can run it twice.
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

    private void processRewind(boolean isDown) {
        // Key-down only previews, and only while controls show and no panel is open. Key-up
        // applies the accumulated negative offset when the stream is seekable, and the accumulator
        // is reset even when it is not.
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

    /**
     * Only key-down toggles play, and only while controls show and no panel is open.
     */
    private void processPlayPause(boolean isDown) {
        if (isDown) {
            if (inControls() && !inSelection()) {
                play(!isPlaying());
            }
        }
    }

    private void processBack(boolean isDown) {
        // With controls showing, back hides them. Otherwise it stops and unloads the player,
        // ending the session.
        if (inControls()) {
            toggleControls(false);
        } else {
            stop();
            unload();
        }
    }

    private void processCenter(boolean isDown) {
        // Key-down opens the controls when they are hidden. When they are showing, it activates
        // the focused component, and only when a seek bar id is configured.
        if (isDown) {
            if (!inSelection()) {
                if (!inControls()) {
                    toggleControls(true);
                } else {
                    int focused = getFocusedComponent();
                    if (focused < 0 || rootView == null) return;

                    // Seekbar reference
                    UIConfig uiConfig = this.uiConfig;
                    if (uiConfig._seekBar != 0) {
                        // Selection button press detected
                        if (uiConfig._selectionButton != 0 && focused == uiConfig._selectionButton) {
                            // The selection panel opened from the keypad is anchored on the seek
                            // bar view instead of the selection button.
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
     * For an SphericalGLSurfaceView player view with controls and selection hidden, Left pans the view
     * instead of seeking. Otherwise seeking needs the controls visible and no selection open.
     */
    private void processLeft(boolean isDown) {
        // Holding left with controls visible accumulates a rewind preview through seekRewind.
        if (isDown) {
            if (playerView instanceof SphericalGLSurfaceView) {
                if (!inControls() && !inSelection()) {
                    vr360Move(100, 0);
                    return;
                } else if (inSelection()) return; //Avoid to display seekbar in case selection visible
            } else if (!inControls() || inSelection()) return; // Avoid to display seekbar in case selection visible
            seekRewind();
        } else {
            // On release the accumulated rewind is applied only while controls show and no panel
            // is open. Unlike processRewind, the accumulator is reset only when the seek was
            // applied.
            if (inControls() && !inSelection()) {
                if (isSeekable()) {
                    setSeeking(false);
                    seekInterval(-seekInterval);
                    seekInterval = 0;
                }
            }
        }
    }

    /**
     * Mirror of processLeft: the spherical view pans with -100, and otherwise a forward preview
     * accumulates.
     */
    private void processRight(boolean isDown) {
        if (isDown) {
            if (playerView instanceof SphericalGLSurfaceView) {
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

    private void processUp(boolean isDown) {
        // Key-down moves control focus. With controls hidden, a spherical view pans instead, and a
        // flat view hands focus to a skippable ad container.
        if (isDown) {
            if (!inSelection()) {
                if (playerView instanceof SphericalGLSurfaceView) {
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
            // Key release with the panel open moves the highlight up one row. For example, with
            // rows [CC off, CC en, Audio off, Audio en], a highlight on CC en moves to CC off.
            if (inSelection()) {
                if (trackSelectionEntries == null) return;

                cancelControlAutoHide();

                int _selectionBackgroundColor = uiConfig.selectionBackgroundColor;
                // A highlight colour of 0 means none is configured, and gray is used instead.
                if (_selectionBackgroundColor == 0) _selectionBackgroundColor = Color.GRAY;
                TrackSelectionEntry[] array = trackSelectionEntries.toArray(new TrackSelectionEntry[0]);
                int index;
                index = 0;
                boolean selected = false;
                for (TrackSelectionEntry f : trackSelectionEntries) {
                    // The first highlighted row that is not the first row moves up one place. When
                    // the highlight is on row 0, or on nothing, the wrap branch below clears row 0
                    // and highlights the last row.
                    if (f.isSelected() && index > 0) {
                        setSelection(array[index], false, -1); // Reset
                        setSelection(array[index - 1], true, _selectionBackgroundColor);
                        selected = true;
                        break;
                    }
                    index++;
                }

                // Wrap around to the last entry
                if (!selected && array.length > 0) {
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

    /**
     * Mirror of processUp: key-down moves focus forward or pans the spherical view downward.
     */
    private void processDown(boolean isDown) {
        if (isDown) {
            if (!inSelection()) {
                if (playerView instanceof SphericalGLSurfaceView) {
                    if (!inControls()) vr360Move(0, -100);
                    else moveFocus(true);
                } else {
                    if (!inControls()) {
                        if (!inControls()) {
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
                    // Moves the highlight down one row. With nothing highlighted, or the last row
                    // highlighted, the wrap branch clears the last row and highlights row 0, so
                    // the first release on a new panel lands on row 0.
                    if (f.isSelected() && (index + 1) < array.length) {
                        setSelection(array[index], false, -1); // Reset
                        setSelection(array[index + 1], true, _selectionBackgroundColor);
                        selected = true;
                        break;
                    }
                    index++;
                }

                // Wrap around to the first entry
                if (!selected && array.length > 0) {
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
     * Runs on event type 7 with the player snapshot. It resets the session flags, so it also
     * prepares a handler that is reused for the next playlist item.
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
            // Set so the first thumbnail response after init only loads its bitmap and is not
            // positioned.
            firstSeekThumbnailFlag = true;
            hideControls();
            // Copies the playlist resource's title into the resource metadata that showTitle later
            // reads.
            updateValuesFromMonolithicResourceConfig(resourceConfiguration,
                    PlaybackManager.getInstance().getPlayListResource(playerId));
            // Hide every view referenced by an "_" field of the config, except the core containers
            Field[] fields = this.uiConfig.getClass().getDeclaredFields();
            // Every declared field whose name starts with "_" is treated as a view id. Fields that
            // are not ints make getInt throw and are skipped. Except for the player view,
            // background and ad container, each found view starts out GONE.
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
                // A spherical view gets a DecorEventWrapper as its single-tap listener. Other
                // player views get a click listener, and only in touch mode.
                if (findViewByIdInternal(uiConfig._playerView) instanceof SphericalGLSurfaceView)
                    ((SphericalGLSurfaceView) playerView).setSingleTapListener(new DecorEventWrapper(this));
                else {
                    if (playerView != null && uiConfig.touchEnabled)
                        playerView.setOnClickListener(this::onPlayerViewClick);
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode())
                    AviaLog.w(Util.concatenate("UIHandler.Exception (28): ", e.getMessage()));
            }
            mediaCapabilities = UVPAPI.getInstance().getMediaCapabilities(rootView.getContext());
        }
        changeBackgroundBlur();
        // A saved mute marker restores the muted state at every init.
        String mute = loadSetting(Util.concatenate(playerId, "::AUDIO"));
        if (mute != null && mute.equals("*[MUTE]*")) mute(true);
    }

    /**
     * Returns null when no SharedPreferences are configured or the key is absent.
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
     * Runs on event type 43 subtype 8 when settings exist. It re-applies the saved caption and
     * audio choices to the new period's tracks.
     */
    private void setContentPeriodTracks(String id) {
        String separator = "*[|]*";

        // Restore saved closed caption selection
        if (uiConfig.saveCaptionSelection) {
            // A saved caption language is trimmed, applied and written back. When the setting is
            // missing, the null write removes the key.
            String cc = loadSetting(Util.concatenate(id, "::CC"));
            if (cc != null) {
                cc = cc.trim();
                UVPAPI.getInstance().setClosedCaptionSelected(id, cc);
            }
            storeSetting(Util.concatenate(id, "::CC"), cc);
        }

        // Restore saved audio selection, or pick a default track
        if (uiConfig.saveAudioSelection) {
            try {
                UVPAPI api = UVPAPI.getInstance();
                String audio = loadSetting(Util.concatenate(id, "::AUDIO"));
                // Without a saved audio choice, the first "audio/eac3-joc" track marked default or
                // main is recorded in the audio setting.
                if (audio == null) {
                    int count = api.getAudioTrackCount(id);

                    // Prefer a default or main Dolby Atmos track
                    boolean atmosFound = false;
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

                    // Otherwise the first track with a language that is default or main is
                    // selected. Failing that, the last track with a language and no roles (roles
                    // == 0) is used. For example, [fr roles 0, de roles 0] with no default picks
                    // de.
                    if (!atmosFound) {
                        boolean defaultFound = false;
                        int fallbackIndex = -1;
                        TrackFormat fallback = null;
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
                    // Parsing example: "en*[|]*0*[|]*audio/mp4a-latm" gives language "en", roles
                    // "0" and mime "audio/mp4a-latm". A value without the separator is treated as
                    // a bare language.
                    String roles;
                    String mimeType;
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
                    // With roles present, language, roles and mime type must all match (mime
                    // case-insensitively); otherwise the language alone decides. The first match
                    // is selected.
                    for (int index = 0; index < count; index++) {
                        TrackFormat format = api.getAudioTrackFormat(id, index);
                        if (format.getLanguage() != null) {
                            if (roles != null) {
                                if (format.getLanguage().equals(language)
                                        && roles.equals(String.valueOf(format.getRoles()))
                                        && mimeType.equalsIgnoreCase(format.getMimeType())) {
                                    match = true;
                                }
                            } else {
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
                // Stores the mute marker while muted, otherwise the chosen description. A null
                // description removes the key.
                storeSetting(Util.concatenate(id, "::AUDIO"), !muteFlag ? audio : "*[MUTE]*");
            } catch (UVPAPIException e) {
                // Keep current tracks
            }
        }
    }

    /**
     * Runs from the constructor. Captions stay off when no languages are known or no default code
     * is configured. With one language and a default code, that track's own language is selected
     * rather than the default code.
     */
    private void setStartingClosedCaptionLanguage() {
        List<TrackFormat> languages = UVPAPI.getInstance().getClosedCaptionLanguages( playerId );
        if ( languages == null ||  languages.size() == 0 ) {
            UVPAPI.getInstance().setClosedCaptionSelected( playerId, null );
            return;
        }

        if ( languages.size() == 1 && uiConfig.defaultLanguageISOCode != null ) {
            for ( TrackFormat language : languages ) {
                UVPAPI.getInstance().setClosedCaptionSelected( playerId, language.getLanguage() );
            }
            return;
        }

        // With several languages, the config's default code is selected directly.
        if ( languages.size() > 1 && uiConfig.defaultLanguageISOCode != null ) {
            UVPAPI.getInstance().setClosedCaptionSelected( playerId, uiConfig.defaultLanguageISOCode );
            return;
        }

        UVPAPI.getInstance().setClosedCaptionSelected( playerId, null );
    }

    @SuppressLint("NewApi")
    private void setTextStyle(TextView textView, int style) {

        if ( style != 0 ) { // invalid style is 0
            // API level 23 added setTextAppearance(int); older levels need the Context overload.
            if (Util.getAPILevel() < 23 ) {
                textView.setTextAppearance(textView.getContext(), style);
            } else {
                textView.setTextAppearance(style);
            }
        }
    }

    /**
     * Only the first TextView child is styled; that is the row label, which follows the indicator
     * image.
     */
    private void setTextColor(ViewGroup viewGroup, int color, boolean selected) {

        for ( int i = 0; i < viewGroup.getChildCount(); i++ ) {
            View view = viewGroup.getChildAt(i);
            if ( view instanceof TextView) {
                TextView textView = (TextView) view;
                // "lnum" is the OpenType feature for lining figures, so digits keep a uniform
                // height.
                textView.setFontFeatureSettings("lnum");
                textView.setTextColor(color);
                // The style is applied after the colour, so for unselected rows a style that
                // defines its own text colour overrides the white set here.
                if ( ! selected ) {
                    setTextStyle( textView, uiConfig.selectionTextStyle );
                }
                break;
            }
        }

        // The row's selected state is set on the group itself as well as through the text styling.
        viewGroup.setSelected(selected);
    }


    private void setSelection(TrackSelectionEntry trackSelectionEntry, boolean on, int color) {

        // A highlighted row gets the given colour with black text. A cleared row gets background 0
        // (transparent), white text and the selection text style again.
        if (  on ) {
            trackSelectionEntry.setSelected( true );
            trackSelectionEntry.getContainer().setBackgroundColor( color );

            setTextColor(trackSelectionEntry.getContainer(), Color.BLACK, true );
        } else {
            trackSelectionEntry.setSelected( false );
            trackSelectionEntry.getContainer().setBackgroundColor(0);

            setTextColor(trackSelectionEntry.getContainer(), Color.WHITE, false );
        }
    }

    /**
     * Only the first ImageView child changes, which is the indicator every row adds before its
     * label.
     */
    private void setSelectionImage( ViewGroup container, int resource) {
        for ( int i = 0; i < container.getChildCount(); i++ ) {
            View view = container.getChildAt(i);
            if ( view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(resource);
                break;
            }
        }
    }

    private void setSeekbar() {

        if (uiConfig == null) return;

        // Returns while seekingFlag is true, so a drag or held key is never overwritten by
        // playback progress.
        if (!seekingFlag == false) return;

        // Progress is refreshed only while the content controls show and no ad plays.
        if (!showControlsFlag || inAd)
            return;


        try {
            if (!isLiveFlag) {
                View view = findViewByIdInternal(uiConfig._seekBar);
                if (!(view instanceof UISeekBar)) return;

                UISeekBar uiSeekBar = (UISeekBar) view;

                if (!uiSeekBar.isConfigured()) return;

                // The seek bar receives this handler on every refresh.
                uiSeekBar.setUIHandler(this);

                // When UVPAPI reports SSAI for the player, the content position and duration are
                // shown instead of the player position and duration.
                if (!UVPAPI.getInstance().isSSAI(playerId)) {
                    uiSeekBar.setSeekBarProgress(
                            UVPAPI.getInstance().getPosition(playerId),
                            UVPAPI.getInstance().getDuration(playerId));

                    try {
                        View textView = findViewByIdInternal(uiConfig._playbackPosition);
                        if (textView instanceof TextView) {
                            TextView playPosition = (TextView) textView;
                            // Each time label follows the seek bar's visibility when Util.isValid
                            // accepts it, and is GONE otherwise.
                            playPosition.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition)
                                    ? uiSeekBar.getVisibility() : View.GONE);
                            if (playPosition.getVisibility() == View.VISIBLE) {
                                playPosition.setFontFeatureSettings("lnum");
                                playPosition.setText(Util.concatenate(timeToStr(UVPAPI.getInstance().getPosition(playerId)),
                                        Util.emptyIfNull(uiConfig.playbackPositionSeparator)));
                            }
                        }
                    } catch (Exception ex) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.w(Util.concatenate( "UIConfig.Handler (PlaybackPosition): ", ex.getMessage()));
                        }
                    }

                    try {
                        View textView = findViewByIdInternal(uiConfig._playbackDuration);
                        if (textView instanceof TextView) {
                            TextView playDuration = (TextView) textView;
                            playDuration.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackDuration)
                                    ? uiSeekBar.getVisibility() : View.GONE);
                            if (playDuration.getVisibility() == View.VISIBLE) {
                                playDuration.setFontFeatureSettings("lnum");
                                playDuration.setText(timeToStr(UVPAPI.getInstance().getDuration(playerId)));
                            }
                        }
                    } catch (Exception ex) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.w( Util.concatenate( "UIConfig.Handler (PlaybackDuration): ", ex.getMessage()));
                        }
                    }
                }
                else {
                    long position = UVPAPI.getInstance().getContentPosition(playerId);
                    long duration = UVPAPI.getInstance().getContentDuration(playerId);
                    uiSeekBar.setSeekBarProgress( position,
                            duration);
                    try {
                        View textView = findViewByIdInternal(uiConfig._playbackPosition);
                        if (textView instanceof TextView) {
                            TextView playPosition = (TextView) textView;
                            playPosition.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition)
                                    ? uiSeekBar.getVisibility() : View.GONE);
                            if (playPosition.getVisibility() == View.VISIBLE) {
                                playPosition.setFontFeatureSettings("lnum");
                                playPosition.setText(Util.concatenate(timeToStr(UVPAPI.getInstance().getContentPosition(playerId)),
                                        Util.emptyIfNull(uiConfig.playbackPositionSeparator)));
                            }
                        }
                    } catch (Exception ex) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.e( Util.concatenate( "UIConfig.Handler (PlaybackPosition): ", ex.getMessage()));
                        }
                    }

                    try {
                        View textView = findViewByIdInternal(uiConfig._playbackDuration);
                        if (textView instanceof TextView) {
                            TextView playDuration = (TextView) textView;
                            playDuration.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackDuration)
                                    ? uiSeekBar.getVisibility() : View.GONE);
                            if (playDuration.getVisibility() == View.VISIBLE) {
                                playDuration.setFontFeatureSettings("lnum");
                                playDuration.setText(timeToStr(duration));
                            }
                        }
                    } catch (Exception ex) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            AviaLog.e( Util.concatenate( "UIConfig.Handler (PlaybackDuration): ", ex.getMessage()));
                        }
                    }
                }
            }
            else { // Live channel and possibly DVR channel

                View view = findViewByIdInternal(uiConfig._seekBar);
                if ( ! (view instanceof UISeekBar )) return;

                UISeekBar uiSeekBar = (UISeekBar) view;

                if ( ! uiSeekBar.isConfigured() ) return;

                // For DVR streams with a known window, progress uses the absolute position minus
                // the DVR pause time. For plain live streams, or a window of length 0,
                // getLivePosition is used.
                if (Util.isDVR(playerId)) {
                    // This is a DVR stream
                    PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition( playerId );
                    if (playbackPosition.getAbsoluteDuration() <= 0) {
                        int livePosition = getLivePosition();
                        uiSeekBar.setProgress(livePosition);
                    }
                    else {
                        long pauseDuration = playbackPosition.getDvrPauseDuration();
                        uiSeekBar.setSeekBarProgress(
                                playbackPosition.getAbsolutePosition() - pauseDuration,
                                playbackPosition.getAbsoluteDuration());

                    }
                }
                else {
                    int livePosition = getLivePosition();
                    uiSeekBar.setProgress(livePosition);
                }

                try {
                    View textView = findViewByIdInternal(uiConfig._playbackPosition);
                    if (textView instanceof TextView) {
                        TextView playPosition = (TextView) textView;
                        playPosition.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition)
                                ? uiSeekBar.getVisibility() : View.GONE);
                        if (playPosition.getVisibility() == View.VISIBLE) {
                            playPosition.setFontFeatureSettings("lnum");
                            playPosition.setText(Util.concatenate(getPositionStr(playerId),
                                    Util.emptyIfNull(uiConfig.playbackPositionSeparator)));
                        }
                    }
                } catch (Exception ex) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e( Util.concatenate( "UIConfig.Handler (PlaybackPosition): ", ex.getMessage()));
                    }
                }

                try {
                    View textView = findViewByIdInternal(uiConfig._playbackDuration);
                    if (textView instanceof TextView) {
                        TextView playDuration = (TextView) textView;
                        playDuration.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackDuration)
                                ? uiSeekBar.getVisibility() : View.GONE);
                        if (playDuration.getVisibility() == View.VISIBLE) {
                            playDuration.setFontFeatureSettings("lnum");
                            String durationString;
                            // The duration label shows liveLabel at the live edge or for non-DVR
                            // live. Otherwise it shows the wall-clock time at the window end; for
                            // example, a timestamp at 08:00:00 plus a 1800000 ms window gives
                            // 08:30:00.
                            if (Util.isDVR(playerId)) {
                                if (Util.isAtLiveEdge(playerId)) {
                                    durationString = uiConfig.liveLabel;
                                }
                                else {
                                    PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerId);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(playbackPosition.getLiveTimeStamp());
                                    long localTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
                                    localTime += calendar.get(Calendar.MINUTE) * 60;
                                    localTime += calendar.get(Calendar.SECOND);
                                    durationString = timeToStr((localTime * 1000) + playbackPosition.getAbsoluteDuration());
                                }
                            }
                            else {
                                durationString = uiConfig.liveLabel;
                            }
                            playDuration.setText(durationString);
                        }
                    }
                } catch (Exception ex) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.e( Util.concatenate( "UIConfig.Handler (PlaybackDuration): ", ex.getMessage()));
                    }
                }

            }
        } catch (Exception ex) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e( Util.concatenate("UIConfig.Handler (SeekBar): ",ex.getMessage()));
            }

        }
    }

    private void setupControlAutoHide() {

        // Posts the hide only while the controls for the current mode show. controlHideDelay is in
        // seconds, and 0 or -1 disables the timer; for example, 5 posts the hide after 5000 ms.
        if ( (showControlsFlag && ! inAd ) || ( showAdControlsFlag && inAd ) ) {
            long delay = uiConfig.controlHideDelay != 0
                    && uiConfig.controlHideDelay != -1 ? uiConfig.controlHideDelay : 0;
            if (delay != 0) {
                handler.postDelayed(controlHideThread, delay * 1000);
            }
        }

    }

    private void showAdText(boolean show) {

        if (uiConfig == null) return;

        // Ad text needs a current ad with UI enabled; the out-of-ad branch below hides the ad
        // views instead.
        if (inAd) {
            VideoAd videoAd = UVPAPI.getInstance().getCurrentAd( playerId );
            if ( videoAd == null || ! videoAd.isEnableUI() ) return;

            View view = findViewByIdInternal(uiConfig._adText);

            if ( view instanceof TextView) {
                try {
                    TextView adTime = (TextView) view;
                    adTime.setVisibility((show && showAdControlsFlag && Util.isValid(uiConfig, fullScreenFlag, uiConfig._adText)) ? View.VISIBLE : View.GONE);

                    long duration = UVPAPI.getInstance().getTimer(playerId);
                    int podNum = videoAd.getPodPos();
                    int podTotal = videoAd.getTotalAds();
                    String type = "";
                    // The pod types 101, 102 and 103 map to PRE, MID and POST; any other value
                    // leaves {TYPE} empty.
                    switch (videoAd.getAdPodType()) {
                        case 101:
                            type = "PRE";
                            break;
                        case 102:
                            type = "MID";
                            break;
                        case 103:
                            type = "POST";
                            break;
                        default:
                            break;
                    }

                    String output = uiConfig.adTextTemplate;

                    if (output.contains("{TYPE}")) {
                        output = output.replace("{TYPE}", type);
                    }

                    if (output.contains("{NUM}")) {
                        // getPodPos is zero-based, so the first ad of a pod shows as 1.
                        output = output.replace("{NUM}", String.valueOf(podNum + 1));
                    }

                    if (output.contains("{COUNT}")) {
                        output = output.replace("{COUNT}", String.valueOf(podTotal));
                    }

                    if (output.contains("{DURATION}")) {
                        // {DURATION} is the timer in ms rounded up to whole seconds. With
                        // adCountUp, a timer of at least 1 s is replaced by the ad duration minus
                        // the timer. For example, a 30000 ms ad with the timer at 12400 shows 13
                        // counting down or 18 counting up.
                        if (uiConfig.adCountUp) {
                            if ((long) Math.ceil(duration / 1000.0) > 0) {
                                duration = videoAd.getDuration() - duration;
                            } else if ((long) Math.ceil(duration / 1000.0) == 0) {
                                duration = videoAd.getDuration();
                            }
                        }
                        output = output.replace("{DURATION}", String.valueOf((long) Math.ceil(duration / 1000.0)));
                    }

                    String trimmed = trim(uiConfig.trimCharacters, output);
                    // The text is written only when the view is visible, so a hidden label keeps
                    // its last text.
                    if ( adTime.getVisibility() == View.VISIBLE ) {
                        adTime.setFontFeatureSettings("lnum");
                        adTime.setText(trimmed);
                    }
                } catch (Exception ex) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.w(Util.concatenate("UIHandler.Exception (24): ", ex.getMessage()));
                    }
                }
            }

            long duration = UVPAPI.getInstance().getTimer( playerId );
             if ( showAdControlsFlag ) {
                try {
                    view = findViewByIdInternal(uiConfig._adProgressBar);
                    if (view instanceof ProgressBar) {
                        ProgressBar adProgressBar = (ProgressBar) view;
                        // The bar's maximum is the ad length in whole seconds minus one, and
                        // progress is floor(timer / 1000). For example, a 30 s ad has max 29, and
                        // 12400 ms gives progress 12, or 17 when counting up.
                        adProgressBar.setMax((int) Math.ceil(videoAd.getDuration() / 1000.0) - 1);
                        if (uiConfig.adCountUp) {
                            duration = videoAd.getDuration() - duration;
                        }

                        if ( adProgressStyle != null ) {
                         adProgressBar.setProgressDrawable(adProgressStyle);
                        }

                        adProgressBar.setProgress((int) Math.floor(duration / 1000.0));
                        adProgressBar.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._adProgressBar) ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception
                        ex) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.w( Util.concatenate( "UIConfig.adSkip Exception (178): ", ex.getMessage()));
                    }
                }
            } else {
                try {
                    view = findViewByIdInternal(uiConfig._adProgressBar);
                    if (view instanceof ProgressBar) {
                        ProgressBar adProgressBar = (ProgressBar) view;
                        adProgressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        AviaLog.w( Util.concatenate("UIConfig.adProgress Exception (178): ",ex.getMessage()));
                    }
                }
            }
        } else {
            // Outside an ad, the play button, ad progress bar and ad text are all hidden.
            try {
                View view = findViewByIdInternal(uiConfig._playButton);
                if ( view != null ) {
                    view.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.w( Util.concatenate("UIConfig.adProgress Exception (178): ",ex.getMessage()));
                }
            }

            try {
                View view = findViewByIdInternal(uiConfig._adProgressBar);
                if (view instanceof ProgressBar) {
                    ProgressBar adProgressBar = (ProgressBar) view;
                    adProgressBar.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.w( Util.concatenate("UIConfig.adProgress Exception (178): ",ex.getMessage()));
                }
            }

            try {
                View view = findViewByIdInternal(uiConfig._adText);
                if ( view instanceof TextView ) {
                    TextView adText = (TextView) view;
                    adText.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.w( Util.concatenate("UIConfig.adText Exception (178): ",ex.getMessage()));
                }
            }
        }
    }

    private void showCaptions(ClosedCaptionCue cue) {

        if (uiConfig == null) return;
        try {
            View view = findViewByIdInternal(uiConfig._captionsView);
            if (view instanceof SubtitleView) {
                SubtitleView subtitleView = (SubtitleView) view;
                // A null cue leaves the current cues in place and only shows the view. The
                // ad-start handler passes an empty cue list to clear captions.
                if (cue != null) {
                    subtitleView.T(cue.getCue());
                }

                subtitleView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.w( Util.concatenate("UIHandler.Exception (25): ",ex.getMessage()));
            }
        }
    }

    /**
     * setup the code to handle the clickthrough.
     *
     * If this is not a Custom Click Through, then nothing happens.
     * @param playerId
     * @param isAd  flag to know that we are or arent in an ad.
     */
    private void showClickThrough( final String playerId, boolean isAd ){

        // Acts only for custom click-through resources, and only when a click-through view id
        // other than -1 is configured.
        if ( ! isCustomClickThrough() ) return;

        if ( uiConfig._clickThrough == -1 ) return;

        View view = findViewByIdInternal( uiConfig._clickThrough );

        if ( isAd ) {
            VideoAd videoAd = UVPAPI.getInstance().getCurrentAd( playerId );
            // An ad without a click-through URL is treated like content, so the view is hidden
            // below.
            if ( videoAd == null || videoAd.getClickThrough() == null || videoAd.getClickThrough().equals("") ) {
                isAd = false;
            } else {
                view.setVisibility(View.VISIBLE);

                final VideoAd videoAdToOpen = videoAd;

                WebView webView = null;
                // The web view id is optional; -1, or a view that is not a WebView, leaves the
                // listener with a null web view.
                if ( uiConfig._clickThroughView !=  -1 ) {
                    View webViewView = findViewByIdInternal( uiConfig._clickThroughView );
                    if ( webViewView instanceof  WebView) {
                        webView = (WebView) webViewView;
                    }
                }

                final WebView finalWebView = webView;
                view.setOnClickListener(v -> onClickThroughTapped(finalWebView, playerId, videoAdToOpen, v ));
            }
        }

        if (! isAd) {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Only requests the thumbnail. The bitmap arrives later as event type 42 subtype 7, which
     * positions and shows it.
     */
    private void showSeekThumbnail(SeekBar seekBar, long progress) {

        try {
            if ( seekBar.getVisibility() == View.GONE) return;

            if (!thumbnailsReadyFlag) return;

            View view = findViewByIdInternal(uiConfig._seekThumbnail);

            if (view instanceof ImageView)
            {
                UVPAPI.getInstance().getThumbnail(playerId, progress);
            }
        }
        catch ( Exception ex) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e( Util.concatenate("UIHandler.Exception (21): ", ex.getMessage()));
            }
        }
    }


    /**
     * Logos appear only while the controls are hidden. Each block hides its view first and then
     * shows at most one logo.
     */
    private void showSpecialLogos() {
        if (uiConfig == null) return;

        if ((mediaCapabilities != null) && (uiConfig._hdrOnScreen != 0)) {
            View view;
            try {

                if (showControlsFlag) {
                    view = findViewByIdInternal(uiConfig._hdrOnScreen);
                    if (view instanceof ImageView) {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    view = findViewByIdInternal(uiConfig._hdrOnScreen);
                    view.setVisibility(View.GONE);
                    final VideoPlayer.VideoData videoData = Util.getVideoData(playerId);

                    if ((videoData != null) && (view instanceof ImageView)) {
                        // The literal mime string is tested for containing the metadata value, so
                        // a value equal to "video/hevc" or any part of it matches that branch.
                        // Missing metadata becomes "NA", which matches no branch.
                        final String colorInfo = (videoData.getMetadata(413) == null) ? "NA" : (String) videoData.getMetadata(413);
                        if ((colorInfo == null) || (colorInfo.length() == 0)) {
                            view.setVisibility(View.GONE);
                        } else {
                            if ((uiConfig.dolbyVisionLogo != 0) &&
                                mediaCapabilities.supportsDolbyVision() && ("video/dolby-vision".contains(colorInfo))) {
                                ((ImageView) view).setImageResource(uiConfig.dolbyVisionLogo);
                                view.setVisibility(View.VISIBLE);
                            } else if ((uiConfig.hdr10Logo != 0) &&
                                mediaCapabilities.supportsHdr10() && ("video/hevc".contains(colorInfo))) {
                                ((ImageView) view).setImageResource(uiConfig.hdr10Logo);
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) { AviaLog.w(Util.concatenate("UIConfig.Handler (HdrLogo): ", e.getMessage())); }
            }
        }

        if ((mediaCapabilities != null) && (uiConfig._premiumAudioOnScreen != 0)) {
            View view;
            try {

                if (!showControlsFlag) {
                    view = findViewByIdInternal(uiConfig._premiumAudioOnScreen);
                    view.setVisibility(View.GONE);
                    final VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
                    if (videoData == null) return;

                    if (view instanceof ImageView) {
                        final String audioInfo = (videoData.getMetadata(414) == null) ? "NA" : (String) videoData.getMetadata(414);
                        // The branches are checked in the order ac3, eac3, eac3-joc, each needing
                        // its logo resource and device support. "audio/eac3-joc" fails the first
                        // two contains checks and reaches the third. When no branch matches, the
                        // view stays GONE and the method returns.
                        if ((uiConfig.dolbyLogo != 0) && (mediaCapabilities.supportsDolbyDigital()) && ("audio/ac3".contains(audioInfo))) {
                            ((ImageView) view).setImageResource(uiConfig.dolbyLogo);
                        } else if ((uiConfig.dolbyPlusLogo != 0) && (mediaCapabilities.supportsDolbyDigitalPlus()) && ("audio/eac3".contains(audioInfo))) {
                            ((ImageView) view).setImageResource(uiConfig.dolbyPlusLogo);
                        } else if ((uiConfig.dolbyAtmosLogo != 0) && (mediaCapabilities.supportsDolbyAtmos()) && ("audio/eac3-joc".contains(audioInfo))) {
                            ((ImageView) view).setImageResource(uiConfig.dolbyAtmosLogo);
                        } else {
                            return;
                        }
                        view.setVisibility(View.VISIBLE);
                    }

                } else {
                    view = findViewByIdInternal(uiConfig._premiumAudioOnScreen);
                    if (view instanceof ImageView) {
                        view.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) { AviaLog.w(Util.concatenate("UIConfig.Handler (PremiumAudioLogo): ", e.getMessage())); }
            }
        }



    }

    /**
     * The visibility change is posted through Util.postRunnable rather than applied directly.
     */
    private void showSpinner(final boolean showSpinner) {
        if (uiConfig == null) return;
        Util.postRunnable(() -> applySpinnerVisibility(showSpinner), false);
    }

    private void showTitle(ResourceConfigurationInterface resourceConfigurationInterface,
                           boolean show) {
        // The title is read only when it is to be shown and the resource is one of the two
        // configuration classes. The view is hidden when no String title is found.
        String title = null;
        if (show) {
            if (resourceConfigurationInterface instanceof BaseResourceConfiguration) {
                final Object object = resourceConfigurationInterface.getMetadata(106);
                if (object instanceof String) {
                    title = (String) object;
                }
            } else if (resourceConfigurationInterface instanceof ResourceConfiguration) {
                final Object object = resourceConfigurationInterface.getMetadata(106);
                if (object instanceof String) {
                    title = (String) object;
                }
            }
        }
        // A title id of 0 means no title view, and nothing is touched.
        if (uiConfig._titleText == 0) return;

        final View view = findViewByIdInternal(uiConfig._titleText);
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            textView.setVisibility((title != null) ? View.VISIBLE : View.GONE);
            if (textView.getVisibility() == View.VISIBLE) {
                textView.setFontFeatureSettings("lnum");
                if (title != null) {
                    textView.setText(title);
                } else {
                    textView.setText("");
                }
            }
        }
    }

    /**
     * A null setting removes the key; without SharedPreferences, nothing happens.
     */
    private void storeSetting(String key, String setting) {
        final SharedPreferences sharedPreferences = uiConfig.settings;
        if (sharedPreferences == null) return;

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        if (setting != null) {
            editor.putString(key, setting);
        } else {
            editor.remove(key);
        }
        editor.apply();
        editor.commit();
    }

    private String timeToStr(long millis) {
        if (uiConfig == null) return "";

        // The time is rounded up to whole seconds before it is split. For example, 61001 ms counts
        // as 62 s, and 3725000 ms gives 1 h 2 min 5 s with the hours template; shorter times use
        // the template without hours.
        long remaining = (long) Math.ceil(((double) millis) / 1000);
        long seconds = remaining % 60;
        long minutes = (remaining / 60) % 60;
        long hours = (remaining / 60) / 60;

        final Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        return (hours > 0) ? formatter.format(uiConfig.timeFormatWithHours, hours, minutes, seconds).toString() : formatter.format(uiConfig.timeFormatWithoutHours, minutes, seconds).toString();
    }

    /**
     * The first parameter is the set of characters to strip and the second is the text. Both must
     * be non-null, and an empty character set returns the text unchanged.
     */
    private String trim(String string, String remove) {
        // *** Repeated passes so characters exposed by a later removal are trimmed as well
        for (int pass=0; pass<string.length(); pass++) {
            // Example: characters " -" and text "- English -". The '-' pass strips both dashes,
            // and the next pass removes the exposed spaces, giving "English".
            for (int i=0; i<string.length(); i++) {
                final String removeChar = string.substring(i, i+1);
                while (remove.startsWith(removeChar)) {
                    remove = remove.substring(1);
                }
                while(remove.endsWith(removeChar)) {
                    remove = remove.substring(0, remove.length()-1);
                }
                AviaLog.d("Trimming: (" + removeChar + "): (" + remove + ")");
            }
        }
        return remove;
    }

    /**
     * The click listener is installed again on every call, so the button follows the current
     * handler state.
     */
    private void updatePlayButton() {
        try {
            final View playView = findViewByIdInternal(uiConfig._playButton);
            if (playView != null) {
                // *** Hide the play button for live streams unless
                // *** pausing live is allowed
                if (isLiveFlag && !uiConfig.pauseLive) {
                    playView.setVisibility(View.GONE);
                    return;
                }
                if (playView instanceof ImageView) {
                    ((ImageView) playView).setImageResource(getPlayButtonImage());
                }
                playView.setOnClickListener(clickedView -> onPlayButtonClick(playView, playView, clickedView));
                // Visible only while the controls for the current mode show and Util.isValid
                // accepts the button.
                playView.setVisibility(((showControlsFlag && !inAd) || (showAdControlsFlag && inAd)) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playButton) ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            if (UVPAPI.getInstance().isDebugMode()) { AviaLog.e(Util.concatenate("UIConfig.playButton Exception (172): ", e.getMessage())); }
        }
    }

    /**
     * Writes the title into the same metadata key that showTitle reads; with a null playlist
     * resource nothing changes.
     */
    private void updateValuesFromMonolithicResourceConfig(ResourceConfigurationInterface resourceConfigurationInterface, ResourceConfiguration resourceConfig) {
        if (resourceConfig != null) {
            resourceConfigurationInterface.setMetadata(106, resourceConfig.getVideoData().getTitle());
        }
    }

    @Override
    public void clearSettings() {
        // Removes the caption and audio keys of this player through storeSetting.
        if (uiConfig.settings != null) {
            storeSetting(Util.concatenate(playerId, "::CC"), null);
            storeSetting(Util.concatenate(playerId, "::AUDIO"), null);
            uiConfig.settings.edit().clear();
        }
    }

    @Override
    public void enableFetchAd(boolean enabled) {
        this.enableFetchAdFlag = enabled;
    }

    @Override
    public long getDuration() {
        return UVPAPI.getInstance().getDuration(playerId);
    }


    @Override
    public long getPosition() {
        // -1 signals that the position could not be read.
        try {
            return UVPAPI.getInstance().getPosition(playerId);
        } catch (UVPAPIException e) {
            return -1L;
        }
    }

    @Override
    public boolean inAd() {
        return inAd;
    }

    @Override
    public boolean inControls() {
        return showControlsFlag;
    }

    /**
     * An open selection panel is what counts as selection mode. Most key and click handlers check
     * this and stand down while the panel is open.
     */
    @Override
    public boolean inSelection() {
        if ((uiConfig != null) && (uiConfig._selectionPanel != 0)) {
            final ViewGroup selectionPanelView = (ViewGroup) findViewByIdInternal(uiConfig._selectionPanel);
            return ((selectionPanelView != null) && (selectionPanelView.getVisibility() == View.VISIBLE));
        }
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreenFlag;
    }

    @Override
    public boolean isMuted() {
        // Reports false when UVPAPI cannot answer.
        try {
            return UVPAPI.getInstance().isMuted(playerId);
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) { AviaLog.e(Util.concatenate("UIHandler.Exception (isMuted): ", e.getMessage())); }
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        try {
            return UVPAPI.getInstance().isPlaying(playerId);
        } catch (UVPAPIException e) {
            return false;
        }
    }

    @Override
    public boolean isSeekable() {
        return UVPAPI.getInstance().isSeekable(playerId);
    }

    /**
     * Only moves the seek bar as a preview; no seek is issued here. It also cancels the auto-hide
     * so held seek keys do not hide the bar.
     */
    @Override
    public void moveSeekBar(long seekAmount) {
        try {
            final View view = findViewByIdInternal(uiConfig._seekBar);
            if (view instanceof UISeekBar) {
                cancelControlAutoHide();
                final UISeekBar seekBar = (UISeekBar) view;
                long newSeekPosition;
                long maxProgress;
                // Live DVR works in absolute window time. Everything else adds the offset to the
                // player position and converts the sum to a content position before comparing it
                // with the content duration.
                if ((isLiveFlag) && (Util.isDVR(playerId))) {
                    final PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerId);
                    newSeekPosition = playbackPosition.getAbsolutePosition() + seekAmount;
                    maxProgress = playbackPosition.getAbsoluteDuration();
                } else {
                    final long positionNow = getPosition();
                    newSeekPosition = positionNow + seekAmount;
                    newSeekPosition = computeContentPositionFromAbsolutePosition(playerId, newSeekPosition);
                    maxProgress = UVPAPI.getInstance().getContentDuration(playerId);
                }

                // The preview is clamped to 0..max and scaled to the 0..1000 progress range. For
                // example, 30000 ms of 120000 gives progress 250.
                if (newSeekPosition >= maxProgress) {
                    newSeekPosition = maxProgress;
                }

                if (maxProgress > 0) {
                    if ((newSeekPosition > maxProgress) && (maxProgress > 500)) {
                        newSeekPosition = maxProgress - 500;
                    }
                    if (newSeekPosition < 0) {
                        newSeekPosition = 0;
                    }
                    seekBar.setProgress((int) ((1000L * (newSeekPosition)) / (maxProgress)));
                    // The time label changes only while seeking with the bar visible. VOD shows
                    // the previewed time and requests a thumbnail; live shows the current position
                    // string instead.
                    if ((seekingFlag) && (seekBar.getVisibility() == View.VISIBLE)) {
                        try {
                            final View playbackPositionView = findViewByIdInternal(uiConfig._playbackPosition);
                            if (playbackPositionView instanceof TextView) {
                                final TextView timeLeftView = (TextView) playbackPositionView;
                                if (timeLeftView.getVisibility() == View.VISIBLE) {
                                    timeLeftView.setFontFeatureSettings("lnum");
                                    String value;
                                    if (!isLiveFlag) {
                                        showSeekThumbnail(seekBar, newSeekPosition);
                                        value = Util.concatenate(timeToStr(newSeekPosition), Util.emptyIfNull(uiConfig.playbackPositionSeparator));
                                    } else {
                                        value = Util.concatenate(getPositionStr(playerId), Util.emptyIfNull(uiConfig.playbackPositionSeparator));
                                    }
                                    timeLeftView.setText(value);
                                }
                            }
                        } catch (Exception e) {
                            if (UVPAPI.getInstance().isDebugMode()) { AviaLog.e(Util.concatenate("UIHandler.Exception (21): ", e.getMessage())); }
                        }
                    }
                }
            }
        }  catch (Exception e) {
            if (UVPAPI.getInstance().isDebugMode()) { AviaLog.e(Util.concatenate("UIHandler.Exception (MoveSeekBar): ", e.getMessage())); }
        }
    }

    /**
     * Only the muted state is persisted here; unmuting leaves the stored audio value for later
     * writes to replace.
     */
    @Override
    public void mute(boolean muted) {
        cancelControlAutoHide();

        try {
            muteFlag = muted;
            UVPAPI.getInstance().setMute(playerId, muteFlag, true);
            if ((uiConfig.saveAudioSelection) && (muteFlag)) {
                storeSetting(Util.concatenate(playerId, "::AUDIO"), "*[MUTE]*");
            }
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) { AviaLog.e(Util.concatenate("UIHandler.Exception (Mute): ", e.getMessage())); }
        }

        setupControlAutoHide();
    }

	@Override
	public void onEvent(UVPEvent event) {
		// After teardown uiConfig is null, and every event is ignored.
		if (uiConfig == null) return;

		// In debug mode every event type except those listed is logged.
		if (UVPAPI.getInstance().isDebugMode() && event.getType() != 4 && event.getType() != 26
				&& event.getType() != 44 && event.getType() != 42 && event.getType() != 36
				&& event.getType() != 38 && event.getType() != 46 && event.getType() != 43
				&& event.getType() != 8 && event.getType() != 13 && event.getType() != 40
				&& event.getType() != 31)
			AviaLog.d(Util.concatenate("Type:", event));

		switch (event.getType()) {
			// Ad start and end only show or hide the custom click-through. Subtype 21 with null
			// data flips the controls.
			case 1 -> {
				switch (event.getSubType()) {
					case 1 -> {
						AviaLog.d("Avia Event: Ad Start");
						showClickThrough(playerId, true);
					}
					case 2 -> {
						AviaLog.d("Avia Event: Ad End");
						showClickThrough(playerId, false);
					}
					case 21 -> {
						if (((String) event.getData().value()) == null)
							toggleControls(true);
					}
				}
			}
			case 2 -> {
				switch (event.getSubType()) {
					// When content starts, the ad controls flag is cleared and the ad text hidden.
					case 1 -> {
						showAdControlsFlag = false;
						showAdText(false);
						AviaLog.d("Content-Start");
					}
					case 2 -> AviaLog.d("Content-End");
				}
			}
			case 4 -> {
				if (UVPAPI.getInstance().isDebugMode()) {
					AviaLog.d("Playback Position: " + event.getPlaybackPosition());
				}

				// Each type 4 event hides the spinner. In an ad it refreshes the ad text and shows
				// the click-through only while the ad controls are hidden; outside ads it
				// refreshes the seek bar unless a seek is in progress.
				showSpinner(false);

				if (inAd) {
					showAdText(showAdControlsFlag);
					if (!showAdControlsFlag)
						showClickThrough(playerId, true);
					else
						showClickThrough(playerId, false);
				} else if (!seekingFlag)
					setSeekbar();

				// Re-enables seeking, which buffering (event type 6 subtype 1) turned off.
				enableSeekFlag = true;
			}
			case 16 -> event.getSubType();
			case 26 -> {
				// In landscape, forced debug text takes priority. Next comes the controls debug
				// text while controls show, and last a single hide event after that text was
				// shown.
				if (orientationLandscapeFlag) {
					if (forceDebugInfoFlag) {
						UVPEvent e = new UVPEvent(playerId, 38, 7);
						e.setData(Util.getInternalMethodKeyTag(), (Callable<String>) () -> getForcedDebugInfoText());
						Util.sendEventNotification(e);
					} else if (debugInfoFlag && (showControlsFlag && !inAd || showAdControlsFlag && inAd)) {
						UVPEvent e = new UVPEvent(playerId, 38, 7);
						e.setData(Util.getInternalMethodKeyTag(), (Callable<String>) () -> getControlsDebugInfoText());
						Util.sendEventNotification(e);

						updatePlayButton();

						hideDebug = true;
					} else if (hideDebug) {
						Util.sendEventNotification(new UVPEvent(playerId, 38, 2));
						hideDebug = false;
					}

					// special logos are refreshed on every seventh tick
					if (logoTickerCount == 0) {
						Util.postRunnable(this::showSpecialLogos, false);
						logoTickerCount = 6;
					} else
						logoTickerCount--;
				} else
					Util.sendEventNotification(new UVPEvent(playerId, 38, 2));

				if (inControls()) updatePlayButton();
			}
			// When the stream is DVR and the playback resource's metadata 400 is true, a class 100
			// "No Longer Live" error goes to the config's errorHandler.
			case 31 -> {
				if (event.getSubType() == 41) {
					ResourceConfiguration config = UVPAPI.getInstance().getPlaybackResource(event.getPlayerId());

					if (Util.isDVR(event.getPlayerId()) && config != null && config.getMetadata(400) != null && (Boolean) config.getMetadata(400)) {
						UVPError error = new UVPError(100, "No Longer Live", "Live Event has Ended", new PlaybackManifestException("No Longer Live", null), -1);
						if (uiConfig.errorHandler != null)
							uiConfig.errorHandler.onError(error);
					}
				}
			}
			case 36 -> {
				if (UVPAPI.getInstance().isDebugMode()) AviaLog.i(Util.concatenate("Stat: ", event.getData().value()));
			}
			case 28 -> {
				switch (event.getSubType()) {
					// Entering an ad hides the content controls and clears captions with an empty
					// cue list. In debug mode the ad list is logged as [start..end] ranges.
					case 1 -> {
						inAd = true;
						showControlsFlag = false;
						toggleControls(false);
						showCaptions(new ClosedCaptionCue(new ArrayList<>()));
						if (UVPAPI.getInstance().isDebugMode()) {
							try {
								StringBuilder ads = new StringBuilder();

								List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
								if (adList != null)
									for (VideoAd videoAd: adList)
										ads.append("[").append(videoAd.getStartTime()).append("..").append(videoAd.getEndTime()).append("]");
								PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(playerId);

								AviaLog.d(Util.concatenate("Ad Pod Start: ", (position != null ? position.getAbsolutePosition() : "NULL"), ", Pods: " + ads));
							} catch (UVPAPIException ignored) {
							}
						}
					}
					// Leaving an ad clears the ad flags, resets the background and hides the
					// controls.
					case 2 -> {
						inAd = false;
						showAdControlsFlag = false;
						changeBackgroundBlur();
						toggleControls(false);
						if (UVPAPI.getInstance().isDebugMode()) {
							try {
								StringBuilder ads = new StringBuilder();

								List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
								if (adList != null)
									for (VideoAd videoAd: adList)
										ads.append("[").append(videoAd.getStartTime()).append("..").append(videoAd.getEndTime()).append("]");
								PlaybackPosition position = UVPAPI.getInstance().getPlaybackPosition(playerId);

								AviaLog.d(Util.concatenate("Ad Pod End: ", (position != null ? position.getAbsolutePosition() : "NULL"), ", Pods: " + ads));
							} catch (UVPAPIException ignored) {
							}
						}
					}
				}
			}
			case 29 -> {
				// delayed follow-up while the root view is shown
				switch (event.getSubType()) {
					case 3 -> {
						if (rootView != null && rootView.getVisibility() == View.VISIBLE)
							Util.postRunnableDelayed(this::runDelayedSubTypeThreeUpdate, 3000L);
					}
					case 4 -> {
						if (rootView != null && rootView.getVisibility() == View.VISIBLE)
							Util.postRunnableDelayed(this::runDelayedSubTypeFourUpdate, 3000L);
					}
				}
			}
			// A fetched ad image is shown only for paused VOD with no seek or panel active, and
			// only when the image view exists. The work runs on a new thread.
			case 53 -> {
				if (!isLiveFlag && !seekingFlag && !isPlaying() && !inSelection() && event.getSubType() == 7 && uiConfig._fetchAdView > 0) {
					View imageView = findViewByIdInternal(uiConfig._fetchAdView);
					if (!(imageView instanceof ImageView))
						return;

					FetchAd fetchAd = (FetchAd) event.getData().value();
					if (fetchAd != null)
						new Thread(() -> loadFetchAdImage(imageView, fetchAd)).start();
				}
			}
			case 54 -> {
				if (event.getSubType() == 7 && UVPAPI.getInstance().isDebugMode()) {
					CustomData<?> extraData = event.getData();

					// The unchecked cast assumes the map holds String keys and values.
					if (extraData.value() instanceof Map<?, ?>) {
						Map<String, String> metadata = (Map<String, String>) extraData.value();

						for (String metadataKey : metadata.keySet())
							AviaLog.d(Util.concatenate(metadataKey, " = ", metadata.get(metadataKey)));
					}
				}
			}
			case 6 -> {
				switch (event.getSubType()) {
					// Buffering shows the spinner and disables seeking until the next type 4
					// event.
					case 1 -> {
						showSpinner(true);
						enableSeekFlag = false;
					}
					case 2 -> showSpinner(false);
				}
			}
			case 7 -> performInit(event.getSnapshot());
			// Subtype 7 renders a caption cue. Subtype 8 saves the selected caption language under
			// the event player's "::CC" key when saving is enabled.
			case 8 -> {
				switch (event.getSubType()) {
					case 7 -> showCaptions((ClosedCaptionCue) event.getData().value());
					case 8 -> {
						if (uiConfig.settings != null && uiConfig.saveCaptionSelection)
							storeSetting(Util.concatenate(event.getPlayerId(), "::CC"), (String) event.getData().value());
					}
				}
			}
			case 9 -> {
				// Only errors of class 100 reach the config's errorHandler.
				if (event.getError().getErrorClass() == 100) {
					if (uiConfig.errorHandler != null) uiConfig.errorHandler.onError(event.getError());
				}
			}
			case 10 -> {
				if (UVPAPI.getInstance().getPlaylistCount(event.getPlayerId()) == 0) {
					// The custom handler is captured before performDone because clearReferences
					// nulls the field, and the captured reference is what lets it be unsubscribed
					// afterwards.
					EventHandlerInterface customHandler = eventHandler;
					performDone();
					cleanupSubscriptions();
					if (customHandler != null) UVPAPI.getInstance().unSubscribeFromEvents(playerId, customHandler);
				}
			}
			case 11 -> {
				FrameLayout frame = null;
				Object aspectLayout = playerView;

				// first see if I can locate a Frame Layout.
				while (aspectLayout != null) {
					if (aspectLayout instanceof FrameLayout) {
						frame = (FrameLayout) aspectLayout;
						break;
					}

					if (aspectLayout instanceof View)
						aspectLayout = ((View) aspectLayout).getParent();
					else
						break;
				}

				// then check to see if its an Exo AspectRatio Layout.
				if (frame instanceof AspectRatioFrameLayout) {
					AspectRatioFrameLayout videoFrame = (AspectRatioFrameLayout) frame;
					VideoDimension dim = (VideoDimension) event.getData().value();

					videoFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
					videoFrame.setAspectRatio((float) (dim.getWidth() * 1.0) / dim.getHeight());
				}
			}
			case 12 -> {
				// Subtype 22 resets the play button to its inactive image, or hides it for live
				// streams that cannot be paused.
				if (event.getSubType() == 22) {
					View playButton = findViewByIdInternal(uiConfig._playButton);
					if (playButton != null) {
						if (isLiveFlag && !uiConfig.pauseLive)
							playButton.setVisibility(View.GONE);
						else if (playButton instanceof ImageView)
							((ImageView) playButton).setImageResource(uiConfig.playButtonInactiveImage);
					}
				}
			}
			case 42 -> {
				switch (event.getSubType()) {
					case 7 -> {
						// Thumbnails are placed only during a seek and only while the seek bar is
						// visible.
						if (!seekingFlag)
							return;

						View thumbnailCandidate = findViewByIdInternal(uiConfig._seekThumbnail);
						if (!(thumbnailCandidate instanceof ImageView))
							return;
						ImageView thumbnailView = (ImageView) thumbnailCandidate;

						View seekBarCandidate = findViewByIdInternal(uiConfig._seekBar);
						if (!(seekBarCandidate instanceof UISeekBar))
							return;
						UISeekBar seekBar = (UISeekBar) seekBarCandidate;

						if (seekBar.getVisibility() != View.VISIBLE)
							return;

						cancelControlAutoHide();
						Thumbnail thumbnail = (Thumbnail) (event.getData() != null ? event.getData().value() : null);
						if (thumbnail == null)
							return;
						if (UVPAPI.getInstance().isDebugMode())
							AviaLog.d(Util.concatenate("Thumbnail Position (Response): ", thumbnail.getPosition()));

						int[] location = new int[2];
						seekBar.getLocationOnScreen(location);
						thumbnailView.setImageBitmap(thumbnail.getContent());

						// the first thumbnail of a seek is not positioned
						if (firstSeekThumbnailFlag) {
							firstSeekThumbnailFlag = false;
							return;
						}

						if (thumbnailView.getDrawable() == null)
							return;

						// x is the bar's left edge plus the progress fraction of its width, minus
						// half the thumbnail width. For example, a bar at 100 with width 800,
						// progress 250 of 1000 and a 160 px thumbnail gives 220.
						long progressOffset = Math.round(seekBar.getSeekBarProgress() * 1.0 / seekBar.getMax() * seekBar.getWidth());
						int x = (int) (location[0] + progressOffset - thumbnailView.getWidth() / 2);

						TextView textView = null;
						int textHeight;
						View textCandidate = findViewByIdInternal(uiConfig._seekThumbnailText);
						if (textCandidate instanceof TextView) {
							textView = (TextView) textCandidate;
							textView.setFontFeatureSettings("lnum");
							textView.setText(timeToStr(thumbnail.getPosition()));
							textHeight = textView.getHeight();
						} else
							textHeight = 0;

						// Before the first layout pass the measured height is 0, so the layout
						// params height is used instead.
						int thumbnailHeight;
						if (thumbnailView.getHeight() == 0 && thumbnailView.getLayoutParams() != null)
							thumbnailHeight = thumbnailView.getLayoutParams().height;
						else
							thumbnailHeight = thumbnailView.getHeight();

						// The thumbnail sits above the bar, leaving room for the bar's height and
						// the time label. For example, a bar top of 900, thumbnail 90, bar 40 and
						// text 30 gives 740.
						seekThumbnailYPosition = location[1] - thumbnailHeight - seekBar.getHeight() - textHeight;

						// keep the thumbnail within the horizontal bounds of the seek bar
						if (x < location[0])
							x = location[0];
						else if (thumbnailView.getWidth() + x > location[0] + seekBar.getWidth())
							x = location[0] + seekBar.getWidth() - thumbnailView.getWidth();

						thumbnailView.setX(x);
						thumbnailView.setY(seekThumbnailYPosition);
						thumbnailView.setVisibility(View.VISIBLE);

						// The time label is centred under the thumbnail only once the thumbnail
						// has a measured size.
						if (thumbnailView.getWidth() > 0 && thumbnailView.getHeight() > 0 && textView != null) {
							textView.setText(timeToStr(thumbnail.getPosition()));
							textView.setX(thumbnailView.getX() + thumbnailView.getWidth() / 2 - textView.getWidth() / 2);
							textView.setY(thumbnailView.getY() + thumbnailView.getHeight());
							textView.setVisibility(View.VISIBLE);
						}
					}
					// Enables thumbnail requests from showSeekThumbnail.
					case 8 -> thumbnailsReadyFlag = true;
				}
			}
			case 43 -> {
				if (event.getSubType() == 8) {
					if (uiConfig.settings != null) setContentPeriodTracks(event.getPlayerId());

					if (UVPAPI.getInstance().isDebugMode() && !inAd)
						try {
							AviaLog.d(Util.concatenate("Track Count: CC=", UVPAPI.getInstance().getClosedCaptionTrackCount(playerId), ", AUDIO=",
									UVPAPI.getInstance().getAudioTrackCount(playerId)));
						} catch (Exception ignored) {
						}
				}
			}
			case 44 -> {
				if (UVPAPI.getInstance().isDebugMode()) AviaLog.d(Util.concatenate("Segment URL: ", event.getData().value()));
			}
			// Refreshes the live flag from the player's current VideoData.
			case 45 -> {
				VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
				if (videoData != null)
					isLiveFlag = videoData.getLiveFlag();
			}
			case 46 -> {
				if (event.getSubType() == 8 && UVPAPI.getInstance().isDebugMode() && !inAd)
					try {
						AviaLog.d(Util.concatenate("Track Count: CC=", UVPAPI.getInstance().getClosedCaptionTrackCount(playerId), ", AUDIO=",
								UVPAPI.getInstance().getAudioTrackCount(playerId)));
					} catch (Exception ignored) {
					}
			}
			case 47 -> {
				// A newly chosen audio track is saved as language, roles and mime type joined by
				// the separator, which is the format that setContentPeriodTracks and showSelection
				// parse.
				if (event.getSubType() == 8 && uiConfig.settings != null && uiConfig.saveAudioSelection) {
					TrackFormat tf = (TrackFormat) event.getData().value();

					storeSetting(Util.concatenate(event.getPlayerId(), "::AUDIO"), Util.concatenate(tf.getLanguage(), "*[|]*", tf.getRoles(), "*[|]*", tf.getMimeType()));
				}
			}
		} // Ends the Switch
	}

	public void performDone() {

		// Guarded by doneFlag so the teardown runs only once per session.
		if (doneFlag) {
			return;
		}

		Util.sendEventNotification(new UVPEvent(playerId, 38, 2));
		try {
			View adTxt = findViewByIdInternal(uiConfig._adText);
			if (adTxt != null) {
				adTxt.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		
		if (uiConfig != null) {
			showClickThrough(playerId, false);
			// Hide every view referenced by the UI config, except the player view itself
			for (Field f : uiConfig.getClass().getDeclaredFields()) {
				if (f.getName().startsWith("_") && !f.getName().equals("_playerView")) {
					try {
						View view = findViewByIdInternal(f.getInt(uiConfig));
						if (view != null) {
							view.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				}
			}

			Util.cleanUIConfig(uiConfig);
		}

		// The player is unloaded before the references are cleared.
		try {
			UVPAPI.getInstance().destroyAndUnload(playerId);
		} catch (UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.w(Util.concatenate("UIHandler.Exception (27): ", e.getMessage()));
			}
		}

		clearReferences();
		doneFlag = true;
	}

	@Override
	public void play(boolean doPlay) {
		cancelControlAutoHide();
		try {
		  // Resuming hides any fetched pause-ad image.
		  if (doPlay) {
        UVPAPI.getInstance().play(playerId, true);
        hideAd();
      } else {
        // A live stream is paused only when pauseLive allows it; otherwise the pause request is
        // ignored. Each pause path schedules an ad fetch 3000 ms later when fetching is enabled
        // and ads are supported.
        if (UVPAPI.getInstance().isLive(playerId)) {
          if (uiConfig.pauseLive) {
            UVPAPI.getInstance().pause(playerId, true);
            if (enableFetchAdFlag && UVPAPI.getInstance().hasAdSupport()) {
              Util.postRunnableDelayed(() -> fetchAdAfterLivePause(), 3000);
            }
          }
        } else {
          UVPAPI.getInstance().pause(playerId, true);
          if (enableFetchAdFlag && UVPAPI.getInstance().hasAdSupport()) {
            Util.postRunnableDelayed(() -> fetchAdAfterPause(), 3000);
          }
        }
      }
		} catch (UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.e(Util.concatenate("UIHandler.Exception (Play): ", e.getMessage()));
			}
		}
		// The button image and the auto-hide timer are refreshed even when the play or pause call
		// failed.
		updatePlayButton();
    setupControlAutoHide();
	}

	@Override
	public void processKeyEvent(boolean down, int keyCode, KeyEvent event) {
		// The key map filters keys: a code is forwarded unchanged when it is one of the map's keys
		// or appears in any of its value lists. Without a key map, every key is ignored.
		if (uiConfig == null || uiConfig.keyMap == null) {
			return;
		}
		for (Integer i : uiConfig.keyMap.keySet()) {
			List<Integer> l = uiConfig.keyMap.get(i);
			for (Integer j : l) {
			  if (j == keyCode) {
			    processKeyEventInternal(down, keyCode, event);
			    return;
			  }
      }
			if (keyCode == i.intValue()) {
				processKeyEventInternal(down, keyCode, event);
				return;
			}
		}
	}

  @Override
  public void requestAdFocus() {
    // Focus goes to the ad container only in non-touch mode, during a skippable ad, with a
    // configured container that is a ViewGroup.
    if (!uiConfig.touchEnabled) {
      if (inAd()) {
        VideoAd currAd = UVPAPI.getInstance().getCurrentAd(playerId);
        if (currAd != null && currAd.isSkippable() && uiConfig._adContainer != 0 && playerView != null) {
          View adContainer = findViewByIdInternal(uiConfig._adContainer);
          if (adContainer instanceof ViewGroup) {
            adContainer.requestFocus();
          }
        }
      }
    }
  }

  @Override
  public void resumePlaybackAfterErrorDialog() {
    play(true);
  }

	@Override
	public void seekInterval(long interval) {
    // Seeking is refused for live streams without DVR and during ad pods, and until enableSeekFlag
    // is set again after buffering.
    if ((UVPAPI.getInstance().isLive(playerId) && !Util.isDVR(playerId)) || UVPAPI.getInstance().isInAdPod(playerId)) {
      return;
    }

		if (!enableSeekFlag) {
			return;
		}

		cancelControlAutoHide();
		setupControlAutoHide();
		try {
			// Applies the offset to the current position with a lower bound of 0. For example,
			// 3000 ms with -5000 seeks to 0. There is no upper clamp here.
			long position = getPosition();
			position += interval;
			if (position < 0){
			  position = 0;
			}
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.d(Util.concatenate("Seek Interval: ", position));
			}
			UVPAPI.getInstance().seekTo(playerId, position, true);
		} catch (UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.e(Util.concatenate("UIHandler.Exception (Seek): ", e.getMessage()));
			}
		}
	}

	@Override
	public void seekPosition(long position) {
    if ((UVPAPI.getInstance().isLive(playerId) && !Util.isDVR(playerId)) || UVPAPI.getInstance().isInAdPod(playerId)) {
      return;
    }

		if (!enableSeekFlag) {
			return;
		}

		cancelControlAutoHide();
		setupControlAutoHide();
		// Negative targets are clamped to 0 before the seek.
		if (position < 0) {
			position = 0;
		}
		try {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.d(Util.concatenate("Seek Position: ", position));
			}
			UVPAPI.getInstance().seekTo(playerId, position, true);
		} catch (UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.e(Util.concatenate("UIHandler.Exception (Seek): ", e.getMessage()));
			}
		}
	}

  @Override
  public void setBackground(boolean doBackground) {
    try {
      // Leaving background mode also hides the controls.
      UVPAPI.getInstance().setBackground(playerId, doBackground, true);
      if (!doBackground) {
        toggleControls(false);
      }
    } catch(UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.e(Util.concatenate("UIHandler.Exception (SetBackground): ", e.getMessage()));
			}
    }
  }

  @Override
  public void setFullScreen(boolean fullScreen) {
    // When playerView is an SphericalGLSurfaceView, full screen is forced on whatever the argument is.
    if (playerView instanceof SphericalGLSurfaceView) {
    	fullScreenFlag = true;
		} else {
			// A change toggles the controls using the old full-screen state. toggleControls(true)
			// flips them, so controls that were showing are hidden; hidden controls stay hidden
			// and are refreshed.
			if (fullScreenFlag != fullScreen) {
				toggleControls(showControlsFlag);
			}
			fullScreenFlag = fullScreen;
		}
    // Leaving full screen also turns off the controls debug text.
    if (!fullScreenFlag) {
      debugInfoFlag = false;
    }
    UVPAPI.getInstance().setFullScreen(playerId, fullScreenFlag, true);
  }

  @Override
  public void setOrientationLandscape(boolean landscape) {
    orientationLandscapeFlag = landscape;
  }

  @Override
  public void setPiPMode(boolean inPiP, boolean doPlay) {
    // Entering picture-in-picture hides the controls and, with doPlay, brings the player to the
    // foreground and resumes it. Leaving resumes only with doPlay.
    if (inPiP) {
      toggleControls(false);
      if (!doPlay) {
        return;
      }
      setBackground(false);
    } else {
      if (!doPlay) {
        return;
      }
    }
    play(true);
  }

  @Override
  public void setPlayerView(View view) {
    if (view == null) {
      return;
    }
      try {
      	if (uiConfig != null) {
      		// The view's id is recorded in the config so performInit and the teardown loops can
      		// find the player view.
      		uiConfig._playerView = view.getId();
      	}
        UVPAPI.getInstance().setVideoSurface(playerId, view);
        view.setVisibility(View.VISIBLE);
      } catch (UVPAPIException e) {
        if(UVPAPI.getInstance().isDebugMode()) {
          AviaLog.e(Util.concatenate("UIHandler.Exception (setPlayerView): ", e.getMessage()));
        }
      }
  }


  @Override
  public void setSeeking(boolean seeking) {
	  seekingFlag = seeking;
    try {
    	// Starting a seek pauses playback; ending one hides the thumbnail. Failures are ignored.
    	if (seeking) {
        if (isPlaying()) {
          UVPAPI.getInstance().pause(playerId, false);
        }
      } else {
        hideSeekThumbnail();
      }
    } catch (UVPAPIException e) {
    }
  }

  @Override
  public void setViewsForAdProviders() {
    if (uiConfig == null) {
      return;
    }

    boolean provider = false;

    // DAI and IMA configurations qualify whenever ads are supported. A plain ResourceConfiguration
    // qualifies only for provider values 3 and 4.
    if (UVPAPI.getInstance().hasAdSupport() && ((resourceConfiguration instanceof DAIResourceConfiguration) || (resourceConfiguration instanceof IMAResourceConfiguration))) {
      provider = true;
    } else if (resourceConfiguration instanceof ResourceConfiguration) {
      ResourceConfiguration resourceConfig = (ResourceConfiguration)resourceConfiguration;
      int type = resourceConfig.getProvider();
      provider = UVPAPI.getInstance().hasAdSupport() && (type == 4 || type == 3);
    }

    if (provider) {
      // Collect all views referenced by the UI config so the ad provider can register them
      List<View> nonObstructions = new ArrayList<View>();
      // Every non-zero "_" view id found in the layout is collected, including the player view and
      // the ad container.
      for (Field f : uiConfig.getClass().getDeclaredFields()) {
        if (f.getName().startsWith("_")) {
          try {
            int id = f.getInt(uiConfig);
            if (id != 0) {
              View view = findViewByIdInternal(id);
              if (view != null) {
                nonObstructions.add(view);
              }
            }
          } catch (Exception e) {
            if(UVPAPI.getInstance().isDebugMode()) {
              AviaLog.w(Util.concatenate("UIHandler.Exception (1): ", e.getMessage()));
            }
          }
        }
      }
      // Any list already stored under metadata 635 is merged with the collected views before the
      // result is written back; when no view was found, the metadata is left unchanged.
      if (nonObstructions.size() > 0) {
        if (resourceConfiguration instanceof ResourceConfiguration) {
          ResourceConfiguration resourceConfig = (ResourceConfiguration)resourceConfiguration;
          Object obj = resourceConfig.getMetadata(635);
          if (obj instanceof List<?>) {
            nonObstructions.addAll((List<View>)obj);
          }
        } else if (UVPAPI.getInstance().hasAdSupport() && resourceConfiguration instanceof DAIResourceConfiguration) {
          DAIResourceConfiguration daiResourceConfig = (DAIResourceConfiguration)resourceConfiguration;
          Object obj = daiResourceConfig.getMetadata(635);
          if (obj instanceof List<?>) {
            nonObstructions.addAll((List< View>)obj);
          }
        } else if (UVPAPI.getInstance().hasAdSupport() && (resourceConfiguration instanceof IMAResourceConfiguration)) {
          IMAResourceConfiguration imaResourceConfig = (IMAResourceConfiguration)resourceConfiguration;
          Object obj = imaResourceConfig.getMetadata(635);
          if (obj instanceof List<?>) {
            nonObstructions.addAll((List< View>)obj);
          }
        }
        resourceConfiguration.setMetadata(635, nonObstructions);
      }
      // The ad container view is stored separately under metadata 631; unload clears it again.
      try {
        View adContainer = findViewByIdInternal(uiConfig._adContainer);
        if (adContainer != null) {
          resourceConfiguration.setMetadata(631, adContainer);
        }
      } catch (Exception e) {
        if(UVPAPI.getInstance().isDebugMode()) {
          AviaLog.e(Util.concatenate("UIHandler.Exception (2): ", e.getMessage()));
        }
      }
    }
  }

    @Override
    public void showSelection(View anchoredView) {
        // The panel opens only outside ads, with an anchor view and a positive panel id.
        if (uiConfig == null)
            return;

        if (anchoredView == null)
            return;

        if (inAd)
            return;

        if (uiConfig._selectionPanel <= 0)
            return;

        // Only a LinearLayout panel is built. If it is already visible nothing happens, so
        // pressing the button again does not close it.
        ViewGroup viewGroup = (ViewGroup) findViewByIdInternal(uiConfig._selectionPanel);
        if (viewGroup instanceof LinearLayout) {
            final LinearLayout linearLayout = (LinearLayout) viewGroup;
            if (linearLayout.getVisibility() != View.VISIBLE) {
                playbackStateBeforeSelection = isPlaying() ? 1 : 0; //Save current state to properly return to it
                final Context context = rootView.getContext();
                play(false);

                cancelControlAutoHide();

                // Entries are rebuilt from scratch, caption rows first, so the key navigation
                // order matches the panel.
                trackSelectionEntries.clear();

                int ccTracks = UVPAPI.getInstance().getClosedCaptionTrackCount(playerId);
                int audioTracks = UVPAPI.getInstance().getAudioTrackCount(playerId);

                // More than 10 tracks in total puts the groups side by side. For example, with a
                // 1920 px root, the split panel is 960 px with 480 px columns, and the stacked
                // panel is 480 px with full-width columns.
                final boolean splitTracks = ccTracks + audioTracks > 10;

                linearLayout.removeAllViews();

                final float origAlpha = linearLayout.getAlpha();

                if(ccTracks > 0) //CC list
                {
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    // The panel starts at alpha 0 and is animated back to its original alpha at
                    // the end, so it fades in.
                    linearLayout.setAlpha(0);
                    linearLayout.setOrientation(splitTracks ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    final int maxWidth = rootView.getWidth();
                    layoutParams.width = maxWidth / (splitTracks ? 2 : 4);
                    linearLayout.setLayoutParams(layoutParams);
                    final int splitWidth = layoutParams.width / (splitTracks ? 2 : 1);

                    LinearLayout ccTrackNameLayout = new LinearLayout(rootView.getContext());
                    ccTrackNameLayout.setOrientation(LinearLayout.VERTICAL);
                    ccTrackNameLayout.setLayoutParams(new LinearLayout.LayoutParams(splitWidth, splitTracks ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));

                    linearLayout.addView(ccTrackNameLayout);

                    TextView header = new TextView(rootView.getContext());
                    header.setPadding(50, 10, 50, 10);
                    header.setHighlightColor(Color.WHITE);
                    header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    header.setTypeface(null, Typeface.BOLD);
                    setTextStyle(header, uiConfig.selectionTextHeaderStyle);
                    header.setFontFeatureSettings("lnum");
                    header.setText(uiConfig.trackMenuCCTitle);
                    ccTrackNameLayout.addView(header);

                    final List<String> ccTrackNames = new ArrayList<>();
                    // Row 0 is always selectionDefault. Names already present are not added again,
                    // so tracks with the same display name share a row.
                    ccTrackNames.add(uiConfig.selectionDefault); //First entry is the default

                    for (int track = 0; track < ccTracks; track++) {
                        try {
                            //Fetch the formats of the CCs
                            TrackFormat format = UVPAPI.getInstance().getClosedCaptionTrackFormat(playerId, track);

                            String ccName = "";
                            if (format == null && uiConfig.defaultLanguageISOCode != null) {
                                ccName = UVPUtil.getLocalizedLanguage(uiConfig.defaultLanguageISOCode);
                            } else if (format != null) {
                                ccName = buildTrackName(format);
                            }

                            if (!ccTrackNames.contains(ccName)) {
                                ccTrackNames.add(ccName);
                            }
                        } catch (UVPAPIException e) {
                            //Failed to fetch track info
                        }
                    }

                    // When only the default row exists, a row with the default language is added.
                    if (ccTrackNames.size() == 1 && uiConfig.defaultLanguageISOCode != null) {
                        ccTrackNames.add(UVPUtil.getLocalizedLanguage(uiConfig.defaultLanguageISOCode));
                    }

                    int selected = -1;
                    int setCCSelected = -1; //Last track selected through the default language code
                    // The player's current caption selection is preferred, then the saved setting.
                    String ccPersisted = UVPAPI.getInstance().getClosedCaptionSelected(playerId);
                    if (ccPersisted == null) {
                        ccPersisted = loadSetting(Util.concatenate(playerId, "::CC"));
                    }

                    if (ccPersisted != null) {
                        String ccTrackLang = ccPersisted.trim();
                        // An exact language match selects that track and stops. A saved value
                        // equal to the default code selects each track in turn and remembers the
                        // last one as the fallback.
                        for (int track = 0; track < ccTracks; track++) {
                            try {
                                TrackFormat format = UVPAPI.getInstance().getClosedCaptionTrackFormat(playerId, track);
                                if (format != null && ccTrackLang.equals(format.getLanguage().trim())) {
                                    selected = track;
                                    UVPAPI.getInstance().setClosedCaptionSelected(playerId, format.getLanguage());
                                    break;
                                }
                                if (format != null && ccTrackLang.equals(uiConfig.defaultLanguageISOCode)) {
                                    setCCSelected = track;
                                    UVPAPI.getInstance().setClosedCaptionSelected(playerId, format.getLanguage());
                                }
                            } catch (UVPAPIException e) {
                                //Do nothing
                            }
                        }
                        //Without an exact language match, fall back to the default language match
                        if (selected == -1) {
                            selected = setCCSelected;
                        }
                        // Without any match, captions are turned off and the default row becomes
                        // active.
                        if (selected == -1) {
                            UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
                        }
                    }

                    // Row k maps to track k - 1, so the default row is -1 and the indicator is
                    // active where selected equals the row index.
                    int ccTrackIndex = -1; //Track index of each entry; the default entry is -1

                    for (String ccTrackName : ccTrackNames) {
                        LinearLayout ccLayout = new LinearLayout(context);
                        ccLayout.setWeightSum(0.5f);
                        ccLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ccLayout.setPadding(50, 10, 50, 10);
                        ImageView ivCC = new ImageView(context);
                        ivCC.setImageResource(selected == ccTrackIndex ? uiConfig.selectionActiveImage : uiConfig.selectionInactiveImage);
                        ccLayout.addView(ivCC);
                        TextView tvCC = new TextView(rootView.getContext());
                        tvCC.setPadding(10, 0, 0, 0);
                        tvCC.setHighlightColor(Color.WHITE);
                        tvCC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvCC.setFontFeatureSettings("lnum");
                        setTextStyle(tvCC, uiConfig.selectionTextStyle);

                        // The selectionDefault row keeps its text; other names are localized.
                        if (uiConfig.selectionDefault != null) {
                            tvCC.setText(ccTrackName.equals(uiConfig.selectionDefault) ? ccTrackName : UVPUtil.getLocalizedLanguage(ccTrackName));
                        } else {
                            tvCC.setText(UVPUtil.getLocalizedLanguage(ccTrackName));
                        }

                        ccLayout.addView(tvCC);

                        ccTrackNameLayout.addView(ccLayout);

                        //Entry type: CC is 3; AUDIO is 1.
                        ccLayout.setOnClickListener(this::_lambda$showSelection$4);
                        trackSelectionEntries.add(new TrackSelectionEntry(3, ccLayout, ccTrackIndex));
                        ccTrackIndex++;
                    }
                }

                if(audioTracks > 0)  //Audio list
                {
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    linearLayout.setAlpha(0);
                    linearLayout.setOrientation(splitTracks ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    final int maxWidth = rootView.getWidth();
                    layoutParams.width = maxWidth / (splitTracks ? 2 : 4);
                    linearLayout.setLayoutParams(layoutParams);
                    final int splitWidth = layoutParams.width / (splitTracks ? 2 : 1);

                    //Text view to label the mainSelectionSubPanel
                    LinearLayout audioTrackNameLayout = new LinearLayout(rootView.getContext());
                    audioTrackNameLayout.setOrientation(LinearLayout.VERTICAL);
                    audioTrackNameLayout.setLayoutParams(new LinearLayout.LayoutParams(splitWidth, splitTracks ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));

                    linearLayout.addView(audioTrackNameLayout);
                    TextView header = new TextView(context);
                    header.setPadding(50, 10, 50, 10);
                    header.setHighlightColor(Color.WHITE);
                    header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    header.setTypeface(null, Typeface.BOLD);
                    setTextStyle(header, uiConfig.selectionTextHeaderStyle);
                    header.setFontFeatureSettings("lnum");
                    header.setText(uiConfig.trackMenuAudioTitle);
                    audioTrackNameLayout.addView(header);

                    final List<String> audioTrackNames = new ArrayList<>();
                    audioTrackNames.add(uiConfig.selectionDefault);

                    // Holds the track the player should use when it reports none selected.
                    int requestedTrack = -1; //Track to select when the player has none selected

                    //Check if EAC-3 JOC® audio track is available; if so, it becomes the requested track
                    boolean eac3JocAvailable = false;
                    // The first "audio/eac3-joc" track becomes the requested track; a failed
                    // format lookup counts as not that mime.
                    for (int track = 0; track < audioTracks; track++) {
                        try {
                            TrackFormat format = UVPAPI.getInstance().getAudioTrackFormat(playerId, track);
                            if (format != null && format.getMimeType().equalsIgnoreCase("audio/eac3-joc")) {
                                eac3JocAvailable = true;
                                requestedTrack = track;
                                break;
                            }
                        } catch (UVPAPIException e) {
                            // The format is unavailable, it more than likely is not Joc
                        }
                    }

                    if (!eac3JocAvailable) { //EAC-3 JOC not available, request the default or main track
                        for (int track = 0; track < audioTracks; track++) {
                            try {
                                TrackFormat format = UVPAPI.getInstance().getAudioTrackFormat(playerId, track);
                                //Account for if this is the default language track and assign requestedTrack to it
                                if (format != null) {
                                    // The three conditions reduce to the first track that is
                                    // default or main.
                                    if ((format.isDefault() && format.isMainRole() && requestedTrack == -1) || //Conditions to assume this is the default track
                                            (format.isDefault() && requestedTrack == -1) ||
                                            (format.isMainRole() && requestedTrack == -1)) {
                                        requestedTrack = track;
                                    }
                                    audioTrackNames.add(buildTrackName(format));
                                }
                            } catch (UVPAPIException e) {
                                //do nothing
                            }
                        }
                    } else { //EAC3 JOC is available, include all available tracks.
                        for (int track = 0; track < audioTracks; track++) {
                            try {
                                TrackFormat format = UVPAPI.getInstance().getAudioTrackFormat(playerId, track);
                                if (format != null) {
                                    audioTrackNames.add(buildTrackName(format));
                                }
                            } catch (UVPAPIException e) {
                                //Do nothing
                            }
                        }
                    }

                    // Same single-row fallback as the caption list.
                    if (audioTrackNames.size() == 1 && uiConfig.defaultLanguageISOCode != null) {
                        audioTrackNames.add(UVPUtil.getLocalizedLanguage(uiConfig.defaultLanguageISOCode));
                    }

                    // While muted, selected stays -1 and the default row shows as active.
                    int selected = -1;
                    if (!isMuted())
                    {
                        String audioPersisted = loadSetting(Util.concatenate(playerId, "::AUDIO"));
                        // A saved mute marker mutes instead of selecting a track.
                        if (audioPersisted == null || !audioPersisted.equals("*[MUTE]*")) {
                            //Start from the track currently selected by the player.
                            selected = UVPAPI.getInstance().getSelectedTrack(playerId, 1);

                            if (selected == -1) { //No audio track selected yet
                                if (!isMuted()) { //verify that the audio isn't muted before changing track
                                    //We may have requested a specific track by index, otherwise apply cached selected track (if available).
                                    if (audioTracks > 1) {
                                        if (requestedTrack >= 0) {
                                            selected = requestedTrack;
                                        } else if (audioPersisted != null) {
                                            //Saved setting is either a language or language, roles and mime type joined by "*[|]*"
                                            String audioTrackLang, audioTrackRole, audioTrackMime;
                                            // Same parsing as setContentPeriodTracks:
                                            // "en*[|]*0*[|]*audio/mp4a-latm" gives language, roles
                                            // and mime type, and a bare value is a language.
                                            if(audioPersisted.contains("*[|]*")) {
                                                audioTrackLang = audioPersisted.substring(0, audioPersisted.indexOf("*[|]*"));
                                                String tmpString = audioPersisted.substring(audioPersisted.indexOf("*[|]*") + 5);
                                                audioTrackRole = tmpString.substring(0,tmpString.indexOf("*[|]*"));
                                                audioTrackMime = tmpString.substring(tmpString.indexOf("*[|]*") + 5);
                                            }
                                            else{
                                                audioTrackLang = audioPersisted;
                                                audioTrackRole = null;
                                                audioTrackMime = null;
                                            }
                                            try {
                                                int count = UVPAPI.getInstance().getAudioTrackCount(playerId);
                                                for (int i = 0; i < count; i++) {
                                                    TrackFormat format = UVPAPI.getInstance().getAudioTrackFormat(playerId, i);
                                                    boolean match = false;
                                                    if(format.getLanguage()!=null){
                                                        if (audioTrackRole!=null && audioTrackMime!=null){
                                                            match = format.getLanguage().equals(audioTrackLang) &&
                                                                    audioTrackRole.equals(String.valueOf(format.getRoles())) &&
                                                                    audioTrackMime.equalsIgnoreCase(format.getMimeType());
                                                        }else{
                                                            match = format.getLanguage().equals(audioTrackLang);
                                                        }
                                                    }
                                                    if (match) {
                                                        selected = i;
                                                        break;
                                                    }
                                                }
                                            } catch (UVPAPIException e) {
                                                //Track info unavailable, fall back to the first track
                                                selected = 0;
                                            }
                                        } else // if none of the above works, set audio selected to first track in track list.
                                        {
                                            selected = 0;
                                        }
                                    } else {
                                        selected = 0; //If audioTracks == 1, this is the only audio track and there is no need to make any changes
                                    }
                                }
                            }
                            else if (selected == 0) {
                                mute(false);
                            }
                        } else {
                            mute(true);
                        }
                    }

                    // Row k maps to audio track k - 1, matching the order in which names were
                    // added.
                    int audioTrackIndex = -1; //Track index of each entry; the default entry is -1
                    //Populate the audio track list
                    for (String audioTrackName : audioTrackNames) {
                        LinearLayout audioLayout = new LinearLayout(context);
                        audioLayout.setOrientation(LinearLayout.HORIZONTAL);
                        audioLayout.setPadding(50, 10, 50, 10);
                        ImageView ivCC = new ImageView(context);
                        ivCC.setImageResource(selected == audioTrackIndex ? uiConfig.selectionActiveImage : uiConfig.selectionInactiveImage);
                        audioLayout.addView(ivCC);
                        TextView tvAudio = new TextView(rootView.getContext());
                        tvAudio.setPadding(10, 0, 0, 0);
                        tvAudio.setHighlightColor(Color.WHITE);
                        tvAudio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvAudio.setFontFeatureSettings("lnum");
                        setTextStyle(tvAudio, uiConfig.selectionTextStyle);
                        tvAudio.setText((uiConfig.selectionDefault != null && audioTrackName.equals(uiConfig.selectionDefault)) ? audioTrackName : UVPUtil.getLocalizedLanguage(audioTrackName));
                        audioLayout.addView(tvAudio);

                        audioTrackNameLayout.addView(audioLayout);

                        //Entry type: CC is 3; AUDIO is 1.
                        audioLayout.setOnClickListener(this::_lambda$showSelection$5);
                        trackSelectionEntries.add(new TrackSelectionEntry(1, audioLayout, audioTrackIndex));

                        audioTrackIndex++;
                    }
                }

                // With no tracks at all, the panel shows only the trackMenuNoTracks header.
                if(ccTracks == 0 && audioTracks == 0) {
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    linearLayout.setAlpha(0);
                    linearLayout.setOrientation(splitTracks ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    final int maxWidth = rootView.getWidth();
                    layoutParams.width = maxWidth / (splitTracks ? 2 : 4);
                    linearLayout.setLayoutParams(layoutParams);
                    final int splitWidth = layoutParams.width / (splitTracks ? 2 : 1);

                    LinearLayout trackNameLayout = new LinearLayout(rootView.getContext());
                    trackNameLayout.setOrientation(LinearLayout.VERTICAL);
                    trackNameLayout.setLayoutParams(new LinearLayout.LayoutParams(splitWidth, splitTracks ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));

                    linearLayout.addView(trackNameLayout);

                    TextView header = new TextView(context);
                    header.setPadding(50, 10, 50, 10);
                    header.setHighlightColor(Color.WHITE);
                    header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    header.setTypeface(null, Typeface.BOLD);
                    setTextStyle(header, uiConfig.selectionTextHeaderStyle);
                    header.setFontFeatureSettings("lnum");
                    header.setText(uiConfig.trackMenuNoTracks);
                    trackNameLayout.addView(header);
                }
                // The panel is shown, faded in, and the seek bar is disabled while it is open.
                linearLayout.setVisibility(View.VISIBLE);

                animate(linearLayout, origAlpha);

                enableSeekBar(false);
            }
        }
    }


    @Override
    public void stop() {
        try {
            // The player is unloaded first. Only when the playlist is then empty does performDone
            // run the full UI teardown; the references are cleared either way.
            UVPAPI.getInstance().destroyAndUnload(playerId);

            //Perform done once the playlist is empty.
            if (UVPAPI.getInstance().getPlaylistCount(playerId) == 0) {
                performDone();
            }

            clearReferences();

            doneFlag = true;
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e(Util.concatenate("UIHandler.Exception (Stop): ", e.getMessage()));
            }
        }
    }

    @Override
    public void stopPlaybackAfterErrorDialog() {
        stop();
    }


    @Override
    public synchronized void toggleControls(boolean userInterceded) {
        if (uiConfig == null) return;

        // true flips the content controls, and false always hides them.
        if (userInterceded) {
            showControlsFlag = !showControlsFlag;
        } else
            showControlsFlag = false;

        if (!showControlsFlag) focusedComponent = null;

        // In an ad the ad controls flip the same way, and the click-through is shown exactly when
        // the ad controls are hidden.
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

        // Hiding the controls closes the selection panel, re-enables the seek bar and resumes
        // playback if it was playing when the panel opened.
        if (!showControlsFlag) {
            if (uiConfig._selectionPanel != 0) {
                findViewByIdInternal(uiConfig._selectionPanel).setVisibility(View.GONE);
                enableSeekBar(true);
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

        // Outside ads this hides when the content controls are off; inside ads, when the ad
        // controls are off.
        if ((inAd || !showControlsFlag) && (!inAd || !showAdControlsFlag)) {
            hideControls();
        }

        changeBackgroundBlur();

        cancelControlAutoHide();

        // While autoplay is paused, only the play button is refreshed; the timer, buttons, seek
        // bar and custom components are left as they are.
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
                // During ads the title follows the ad controls only when showTitleDuringAds is
                // set.
                if (inAd) {
                    if (uiConfig.showTitleDuringAds) {
                        showTitle(resourceConfiguration, showAdControlsFlag);
                    }
                } else {
                    showTitle(resourceConfiguration, showControlsFlag);
                }
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    AviaLog.e(Util.concatenate("UIConfig.Exception (AudioSelectorButton): ", e.getMessage()));
                }
            }

            updatePlayButton();

            // update the forward button
            try {
                // For live streams the seek buttons are not touched, so they stay as performInit
                // left them. Listeners are installed again on each refresh.
                if (!isLiveFlag) {
                    final View seekForwardButton = findViewByIdInternal(uiConfig._seekForwardButton);
                    if (seekForwardButton != null) {
                        if (seekForwardButton instanceof ImageView) {
                            ((ImageView) seekForwardButton).setImageResource(
                                    seekForwardButton.isSelected() ? uiConfig.seekForwardButtonInactiveImage :
                                            uiConfig.seekForwardButtonActiveImage);
                        }
                        seekForwardButton.setOnClickListener(view -> seekForwardClicked(seekForwardButton, seekForwardButton, view));
                        seekForwardButton.setVisibility((showControlsFlag && !inAd) &&
                                Util.isValid(uiConfig, fullScreenFlag, uiConfig._seekForwardButton) ?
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
            // The seek bar gets its styles every time; its change listener is installed only once.
            try {
                View seekBar = findViewByIdInternal(uiConfig._seekBar);
                if (seekBar instanceof UISeekBar) {
                    ((UISeekBar) seekBar).setPlayerId(playerId);
                    if (uiConfig.seekBarActiveThumbStyle != 0 && uiConfig.seekBarInactiveThumbStyle != 0) {
                        ((UISeekBar) seekBar).setThumbStyle(uiConfig.seekBarActiveThumbStyle, uiConfig.seekBarInactiveThumbStyle);
                    }
                    if (uiConfig.seekBarProgressStyle != 0) ((UISeekBar) seekBar).setProgressStyle(uiConfig.seekBarProgressStyle);
                    ((UISeekBar) seekBar).setAdBreakStyle(uiConfig.seekBarAdBreakStyle);
                    ((UISeekBar) seekBar).setAdBreakColors(uiConfig.seekBarAdBreakActiveColor, uiConfig.seekBarAdBreakInactiveColor);
                    ((UISeekBar) seekBar).setThumbActive(false);
                    seekBar.setVisibility((showControlsFlag && !inAd) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._seekBar) ? View.VISIBLE : View.GONE);
                    seekBarVisible = (seekBar.getVisibility() == View.VISIBLE);
                    if (!seekBarVisible) {
                        hideSeekThumbnail();
                    }

                    // The bar is enabled for VOD and for DVR live streams.
                    seekBar.setEnabled(!isLiveFlag || Util.isDVR(playerId)); // allow enablement of the seek bar for streams with DVR

                    if ((isLiveFlag && !Util.isDVR(playerId)) || seekBarConfiguredFlag) {
                        // do not allow enablement of the seek bar for live streams without DVR

                    }

                    else {
                        ((UISeekBar) seekBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            // Starts at the current position when a drag begins, is recalculated
                            // during the drag, and is the seek target on release.
                            private long seekPosition;


                            private Integer getSeekBarId() {return uiConfigFor(DecorEventHandler.this)._seekBar;}

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (inSelection()) return;
                                ((UISeekBar) seekBar).setThumbActive(fromUser);

                                // Update the time display for the seek bar
                                if (!fromUser) return;

                                // seekPosition and the time label are recalculated only while the
                                // bar is visible and the player is full screen.
                                if (seekBar.getVisibility() == View.VISIBLE && isFullScreen()) {
                                    try {
                                        if (isLiveFor(DecorEventHandler.this) && Util.isDVR(playerIdFor(DecorEventHandler.this))) {
                                            PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerIdFor(DecorEventHandler.this));
                                            // DVR progress maps onto the window: 500 of 1000 in a
                                            // 3600000 ms window gives 1800000 ms. The label shows
                                            // the current absolute position.
                                            seekPosition = ((progress * playbackPosition.getAbsoluteDuration()) / 1000);
                                            View playbackPositionTextView = findViewForId(DecorEventHandler.this, uiConfigFor(DecorEventHandler.this)._playbackPosition);
                                            if ((playbackPositionTextView instanceof TextView) && (playbackPositionTextView.getVisibility() == View.VISIBLE)) {
                                                ((TextView) playbackPositionTextView).setFontFeatureSettings("lnum");
                                                ((TextView) playbackPositionTextView).setText(Util.concatenate(formatTimeFor(DecorEventHandler.this, playbackPosition.getAbsolutePosition()), Util.emptyIfNull(uiConfigFor(DecorEventHandler.this).playbackPositionSeparator)));
                                            }
                                        } else if (!isLiveFor(DecorEventHandler.this)) {
                                            // VOD progress maps onto the duration, for example 250
                                            // × 600000 / 1000 = 150000 ms. Only the thumbnail and
                                            // label use the content-converted position.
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
                                // Every user-driven change sends event type 39 with the seek bar
                                // id.
                                UVPEvent uvpEvent = new UVPEvent(playerIdFor(DecorEventHandler.this), 39);
                                uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> getSeekBarId());
                                Util.sendEventNotification(uvpEvent);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                if (inSelection()) return;
                                try {
                                    cancelAutoHideFor(DecorEventHandler.this);
                                    seekingFor(DecorEventHandler.this, true);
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
                                    // Near the end of a DVR window the seek jumps to live. The
                                    // offset is read from ObjectStore, defaulting to 40000 ms;
                                    // with a 3600000 ms window, any target at or beyond 3560000 ms
                                    // goes live.
                                    if (isSeekEnabled(DecorEventHandler.this)) {
                                        if (isLiveFor(DecorEventHandler.this) && com.galsavio.android.uvp.player.core.util.Util.isDVR(playerIdFor(DecorEventHandler.this))) {
                                            PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerIdFor(DecorEventHandler.this));
                                            Object rawOffset = ObjectStore.getInstance().get(Util.concatenate("AVIA.liveEdgeOffset_", playerIdFor(DecorEventHandler.this)));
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
                    // playbackDurationVisible ends up reflecting the duration view when it exists,
                    // otherwise the position view, and it decides whether setSeekbar runs below.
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
                // A custom component is visible when Util.isValid accepts it and none of its
                // disable conditions apply. Its image and click listener are set only when a
                // uiHandler exists.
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
            // The ad container metadata is cleared before the player is unloaded.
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
        // The hide timer is restarted around the volume change so the controls stay visible while
        // the volume is adjusted.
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
        // The deltas are passed through unchanged; key handlers use ±100 per press.
        UVPAPI.getInstance().vr360Move(playerId, dx, dy);
    }
}
