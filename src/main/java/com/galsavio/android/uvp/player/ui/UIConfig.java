package com.galsavio.android.uvp.player.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.ui.dao.UIHandlerInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>UIConfig provides the configuration details for the UIHandler  which specifies
 * what actions are performed under certain circumstance and what controls or handlers
 * are monitored. </p>
 *
 * <p>The component identifiers defined herein are also used for the minimized and
 * maximized component lists.</p>
 *
 * See UIHandler for more details.
 **/
public class UIConfig {

    public int adProgressStyle;
    public boolean adCountUp;
    public boolean animate;
    public String adTextTemplate;
    public int seekBarActiveThumbStyle;
    public int seekBarInactiveThumbStyle;
    public int seekBarAdBreakStyle;
    public int seekBarAdBreakActiveColor;
    public int seekBarAdBreakInactiveColor;
    public String audioSelectionTemplate;
    public int hdr10Logo;
    public int dolbyVisionLogo;
    public int dolbyPlusLogo;
    public int dolbyAtmosLogo;
    public int dolbyLogo;
    public long mobileResolution;
    public boolean mobile;
    public int seekBarProgressStyle;
    public String playbackPositionSeparator;
    public int seekBackwardInterval;
    public int seekForwardInterval;
    public int controlHideDelay;
    public int selectionBackgroundColor;
    /**
     * Holds component identifiers in insertion order. The add method skips duplicates, and removal
     * refills this same list object, so references held elsewhere stay current.
     */
    public final List<Integer> minimizedComponents;
    public final List<Integer> maximizedComponents;
    public boolean pauseLive;
    public int debugHUD;
    public boolean showHUD;
    public boolean pauseOnTrackSelection;
    public String trackMenuAudioTitle;
    public String trackMenuCCTitle;
    public String trackMenuNoTracks;
    public boolean vr360;
    public boolean saveCaptionSelection;
    public boolean saveAudioSelection;
    public int systemUIPadding;
    public boolean touchEnabled;
    public String trimCharacters;
    public String defaultLanguageISOCode;
    public String embeddedClosedCaptionLanguage;
    public String liveLabel;
    public String timeFormatWithHours;
    public String timeFormatWithoutHours;
    /**
     * Each entry maps a key code to a list of key codes. In getDefault most lists include the
     * entry's own key, e.g. KEYCODE_MEDIA_REWIND maps to L2, J and MEDIA_REWIND.
     */
    public Map<Integer, List<Integer>> keyMap;
    public String selectionDefault;
    public boolean swapKeyPadUpDown;
    public int playButtonInactiveImage;
    public int playButtonActiveImage;
    public int playButtonInactiveSelectImage;
    public int playButtonActiveSelectImage;
    public int selectionTextHeaderStyle;
    public int selectionTextStyle;
    public int selectionButtonImage;
    public int selectionButtonSelectImage;
    public int selectionInactiveImage;
    public int selectionActiveImage;
    public int seekBackwardButtonInactiveImage;
    public int seekBackwardButtonActiveImage;
    public int seekForwardButtonInactiveImage;
    public int seekForwardButtonActiveImage;
    public boolean customAdUi;
    /**
     * Every field whose name starts with "_" is read as an int view ID by resetViews. A new "_"
     * field is hidden there automatically, and a non-int "_" field is silently skipped.
     */
    public int _hdrOnScreen;
    public int _premiumAudioOnScreen;
    public int _titleText;
    public int _adProgressBar;
    public int _adText;
    public int _adContainer;
    public int _playerView;
    public int _background;
    public int _seekBackwardButton;
    public int _seekForwardButton;
    public int _playButton;
    public int _selectionButton;
    public int _playbackPosition;
    public int _playbackDuration;
    public int _seekBar;
    public int _selectionPanel;
    public int _seekThumbnail;
    public int _seekThumbnailText;
    public int _captionsView;
    public int _fetchAdView;
    public int _clickThrough;
    public int _clickThroughView;
    public int _loadingIndicator;
    public String fetchAdUrl;
    /**
     * Null when getDefault was called without a Context.
     */
    public SharedPreferences settings;
    public boolean showTitleDuringAds;
    public UIHandlerInterface uiHandler;
    public ErrorHandlerInterface errorHandler;
    public final List<CustomComponent> customComponents;

    /**
     * <p>CustomComponent describes a custom widget with its images and disable conditions.
     */
    public static class CustomComponent{

        /**
         * UIConfig writes these private fields directly in addCustomComponent, bypassing the
         * setters.
         */
        private int id;
        private int activeImage;
        private int inactiveImage;
        /**
         * May be null; toString then prints "null" inside the brackets.
         */
        private DisableConditions disableConditions;

        public CustomComponent(){
        }

        public int getActiveImage() {
            return activeImage;
        }

        public DisableConditions getDisableConditions() {
            return disableConditions;
        }

        public int getId() {
            return id;
        }

        public int getInactiveImage() {
            return inactiveImage;
        }

        public void setActiveImage(int activeImage) {
            this.activeImage = activeImage;
        }

        public void setDisableConditions(DisableConditions disableConditions) {
            this.disableConditions = disableConditions;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInactiveImage(int inactiveImage) {
            this.inactiveImage = inactiveImage;
        }

        @Override
        public String toString() {
            return Util.concatenate("ID:", getId(), ",DisableConditions:[", disableConditions, "]");
        }
    }

    /**
     * <p>DisableConditions stores the rules that determine when a clickable widget is grayed out.
     */
    public static class DisableConditions {

        // stream type conditions
        private final boolean live;
        private final boolean vod;
        private final boolean dvr;

        // ad conditions
        private final boolean hasAds;
        private final boolean hasNoAds;
        private final boolean duringAds;
        private final boolean duringContent;

        /**
         * All fields are final, so a DisableConditions cannot change after construction. To change
         * the conditions, pass a new instance to addCustomComponent.
         */
        public DisableConditions(
            boolean live,
            boolean vod,
            boolean dvr,
            boolean hasAds,
            boolean hasNoAds,
            boolean duringAds,
            boolean duringContent) {
            this.live = live;
            this.vod = vod;
            this.dvr = dvr;
            this.hasAds = hasAds;
            this.hasNoAds = hasNoAds;
            this.duringAds = duringAds;
            this.duringContent = duringContent;
        }

        public boolean isDuringAds() {
            return duringAds;
        }

        public boolean isDuringContent() {
            return duringContent;
        }

        public boolean isDvr() {
            return dvr;
        }

        public boolean isHasAds() {
            return hasAds;
        }

        public boolean isHasNoAds() {
            return hasNoAds;
        }

        public boolean isLive() {
            return live;
        }

        public boolean isVod() {
            return vod;
        }

        @Override
        public String toString() {
          return Util.concatenate("Live:", isLive(), 
          ",VoD:", isVod(), 
          ",DVR:", isDvr(), 
          ",HasAds:", isHasAds(), 
          ",HasNoAds:", isHasNoAds(), 
          ",DuringAds:", isDuringAds(), 
          ",DuringContent:", isDuringContent());
        }
    }

    /**
     * <p>ErrorHandlerInterface lets the application display error messages and notifications.
     */
    public interface ErrorHandlerInterface {

        /**
         * Dismiss the current error notification.
         */
        void dismissErrorNotification();

        /**
         * Display the error message.
         */
        void onError(UVPError e);
    }

    /**
     * Only the collections are set here. Other fields keep Java defaults (0, false, null) unless
     * getDefault fills them. The lists are final, so they are always mutated in place and never
     * replaced.
     */
    public UIConfig() {
        minimizedComponents = new ArrayList<>();
        maximizedComponents = new ArrayList<>();
        uiHandler = null;
        customComponents = new ArrayList<>();
        keyMap = new HashMap<Integer, List<Integer>>();
    }

    /**
     * Get the default settings for the configuration.
     */
    public static UIConfig getDefault() {
        // Without a Context, settings stays null.
        return getDefault(null);
    }

    /**
     * Get the default settings for the configuration.
     */
    public static UIConfig getDefault(Context ctx) {

        UIConfig ui = new UIConfig();
        ui.animate = true;
        ui.mobile = false;
        ui.defaultLanguageISOCode = "";
        ui.trimCharacters = "-";
        ui.audioSelectionTemplate = "{LABEL}{ROLE} - {CHANNEL} {CODEC}";
        ui.adTextTemplate = "AD [{TYPE}] {NUM} of {COUNT}: {DURATION}s";
        ui.adCountUp = false;
        ui.seekBarAdBreakActiveColor = Color.WHITE;
        ui.seekBarAdBreakInactiveColor = Color.DKGRAY;
        // Takes three integer arguments; e.g. 1, 2, 3 formats as "1:02:03". The format without
        // hours takes two, e.g. 5, 7 gives "05:07".
        ui.timeFormatWithHours = "%d:%02d:%02d";
        ui.timeFormatWithoutHours = "%02d:%02d";
        ui.liveLabel = "Live";
        ui.pauseLive = false;
        ui.showTitleDuringAds = false;
        ui.seekBackwardInterval = 0;
        ui.seekForwardInterval = 0;
        ui.controlHideDelay = 0;
        ui.vr360 = false;
        ui.showHUD = false;
        ui.pauseOnTrackSelection = false;
        ui.trackMenuAudioTitle = "Audio";
        ui.trackMenuCCTitle = "Captions";
        // No Context means no SharedPreferences, so settings is null.
        ui.settings = (ctx!=null)? PreferenceManager.getDefaultSharedPreferences(ctx) : null;
        ui.saveCaptionSelection = true;
        ui.saveAudioSelection = true;

        ui.customAdUi = false;
        ui.touchEnabled = false;
        ui.selectionDefault = "Off";
        ui.playbackPositionSeparator = " /";
        ui.selectionBackgroundColor = Color.GRAY;
        ui.swapKeyPadUpDown = false;
        ui.trackMenuNoTracks = "Not Available";
        // -1 keeps these out of resetViews, which hides only positive IDs.
        ui._clickThrough = -1;
        ui._clickThroughView = -1;

        // default key codes
        ui.keyMap.put(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, Arrays.asList(KeyEvent.KEYCODE_SPACE, 
                                                                       KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        ui.keyMap.put(KeyEvent.KEYCODE_MEDIA_REWIND, Arrays.asList(KeyEvent.KEYCODE_BUTTON_L2, 
                                                                   KeyEvent.KEYCODE_J, 
                                                                   KeyEvent.KEYCODE_MEDIA_REWIND));
        ui.keyMap.put(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, Arrays.asList(KeyEvent.KEYCODE_BUTTON_R2, 
                                                                         KeyEvent.KEYCODE_L, 
                                                                         KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        ui.keyMap.put(KeyEvent.KEYCODE_DPAD_CENTER, Arrays.asList(KeyEvent.KEYCODE_ENTER, 
                                                                  KeyEvent.KEYCODE_DPAD_CENTER, 
                                                                  KeyEvent.KEYCODE_BUTTON_A));
        ui.keyMap.put(KeyEvent.KEYCODE_DPAD_UP, Arrays.asList(KeyEvent.KEYCODE_DPAD_UP));
        ui.keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, Arrays.asList(KeyEvent.KEYCODE_DPAD_DOWN));
        ui.keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT));
        ui.keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, Arrays.asList(KeyEvent.KEYCODE_DPAD_RIGHT));
        ui.keyMap.put(KeyEvent.KEYCODE_BACK, Arrays.asList(KeyEvent.KEYCODE_BACK, 
                                                           KeyEvent.KEYCODE_BUTTON_B));

        return ui;
    }

    /**
     * Add a custom component for a user interface widget.  These are just buttons to
     * allow the player to perform additional functionality.
     *
     * @param id the widget to be added
     * @param activeImage the button image that should be presented
     * @param inactiveImage the button image that should be presented when the button is disabled (grayed out)
     * @param disableConditions the conditions under which the custom button is disabled.
     */
    public void addCustomComponent(int id, int activeImage, int inactiveImage, DisableConditions disableConditions) {

        // Reuses an existing entry with the same id, keeping its position, so ids stay unique as
        // long as components are added only here.
        for(CustomComponent cc : customComponents) {
            if(cc.id == id) {
                cc.activeImage = activeImage;
                cc.inactiveImage = inactiveImage;
                cc.disableConditions = disableConditions;
                return;
            }
        }


        CustomComponent cc = new CustomComponent();
        cc.id = id;
        cc.activeImage = activeImage;
        cc.inactiveImage = inactiveImage;
        cc.disableConditions = disableConditions;
        customComponents.add(cc);
    }

    /**
     * Add a component to the list of maximized actions.
     *
     * @param component the user interface widget to be added to the maximized components.
     */
    public void addMaximizedComponents(int component) {

        // contains boxes the int and compares by value, so the same component is never listed
        // twice.
        if(!maximizedComponents.contains(component)){
            maximizedComponents.add(component);
        }
    }

    /**
     * Add a component to the list of minimized actions.
     *
     * @param component the user interface widget to be added to the minimized components.
     */
    public void addMinimizedComponent(int component) {

        if(!minimizedComponents.contains(component)){
            minimizedComponents.add(component);
        }
    }

    /**
     * Remove a custom widget from the list of user interface buttons
     *
     * @param id the ID of the widget that should be removed
     */
    public void removeCustomComponent(int id) {

        // Rebuilds the list instead of removing during iteration, which would throw
        // ConcurrentModificationException. Every entry with the id is dropped, and an unknown id
        // leaves the list unchanged.
        List<CustomComponent> tmp = new ArrayList<>();

        for(CustomComponent cc : customComponents) {
            if(cc.id != id) {
                tmp.add(cc);
            }
        }

        customComponents.clear();
        customComponents.addAll(tmp);
    }

    /**
     * Remove a component from the list of maximized actions.
     *
     * @param component the ID of the widget that is to be removed
     */
    public void removeMaximizedComponent(int component) {

        // Filtering by value avoids List.remove(int), which would treat the component ID as an
        // index.
        List<Integer> maximizedComponent_copy = new ArrayList<>();

        for(int c : maximizedComponents) {
            if(c != component) {
                maximizedComponent_copy.add(c);
            }
        }

        maximizedComponents.clear();
        maximizedComponents.addAll(maximizedComponent_copy);
    }

    /**
     * Remove a component from the list of minimized actions.
     *
     * @param component the ID of the widget that is to be removed
     */
    public void removeMinimizedComponent(int component) {

        List<Integer> minimizedComponent_copy = new ArrayList<>();

        for(int c : minimizedComponents) {
            if(c != component) {
                minimizedComponent_copy.add(c);
            }
        }

        minimizedComponents.clear();
        minimizedComponents.addAll(minimizedComponent_copy);
    }

    /**
     * Using reflection, hide all views by setting the visibility to to View.GONE.
     *
     * @param ctl any view whose root view is searched for the configured views.
     * @param ui the UIConfig configuration.
     */
    public void resetViews(View ctl, UIConfig ui) {

        // Uses ui's runtime class, not this one. getDeclaredFields returns only fields declared on
        // that exact class, so for a subclass the inherited "_" fields are not scanned.
        Class c = ui.getClass();
        Field[] fields = c.getDeclaredFields();

        for(Field f : fields) {

            if(f.getName().startsWith("_")){
                try {
                    // getInt throws for fields that are not int-compatible; the catch below skips
                    // them.
                    int id = f.getInt(ui);
                    // 0 (unset) and -1 are both skipped, so only assigned resource IDs are hidden.
                    if(id > 0){
                        // flip off all the views by default.
                        View v = ctl.getRootView().findViewById(id);
                        if(v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }

        return;
    }
}
