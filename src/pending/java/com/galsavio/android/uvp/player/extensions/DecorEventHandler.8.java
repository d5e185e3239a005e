package com.galsavio.android.uvp.player.extensions;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import java.util.ArrayList;
import java.util.List;

/**
 * UIHandler that builds the audio/CC track selection panel and handles stopping the player.
 */
public class DecorEventHandler extends UIHandler {
    private final String playerId;
    private final List<TrackSelectionEntry> trackSelectionEntries;
    private View rootView;
    private Handler handler;
    private UIConfig uiConfig;
    private boolean inAd, doneFlag;
    /**
     * Set each time the panel is built, before playback is paused.
     */
    private int playbackStateBeforeSelection; //1 if playing when track selection was shown, else 0

    /**
     * One selectable row in the panel. trackIndex is -1 for the "default" row, and trackType tells
     * audio (1) from CC (3).
     */
    private static class TrackSelectionEntry {
        private final int trackType, trackIndex; //trackType: 1 - audio, 3 - CC/subtitle;
        private final ViewGroup container; //the view containing the check image and track text (audio, CC)
        private boolean selected; //whether this rendition/track is selected

        public TrackSelectionEntry(int trackType, ViewGroup container, int trackIndex) {
            this.trackType = trackType;
            this.container = container;
            this.trackIndex = trackIndex;
            selected = false;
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

    @Override
    public void showSelection(View anchoredView) {
        // Nothing is shown without config, an anchor, a positive panel id, or during an ad.
        if (uiConfig == null)
            return;

        if (anchoredView == null)
            return;

        if (inAd)
            return;

        if (uiConfig._selectionPanel <= 0)
            return;

        ViewGroup viewGroup = (ViewGroup) findViewByIdInternal(uiConfig._selectionPanel);
        // Only a LinearLayout panel is populated; any other view type is left untouched.
        if (viewGroup instanceof LinearLayout) {
            final LinearLayout linearLayout = (LinearLayout) viewGroup;
            // The panel is only rebuilt when hidden, so repeated calls while it is open change
            // nothing.
            if (linearLayout.getVisibility() != View.VISIBLE) {
                // Must run before play(false), otherwise the saved state would always be 0.
                playbackStateBeforeSelection = isPlaying() ? 1 : 0; //Save current state to properly return to it
                final Context context = rootView.getContext();
                play(false);

                cancelControlAutoHide();

                // Entries and child views are rebuilt from scratch on every showing, so nothing
                // from a previous showing survives.
                trackSelectionEntries.clear();

                int ccTracks = UVPAPI.getInstance().getClosedCaptionTrackCount(playerId);
                int audioTracks = UVPAPI.getInstance().getAudioTrackCount(playerId);

                // More than 10 tracks in total switches to two side-by-side columns. With a 1920px
                // root: split gives a 960px panel and 480px columns; unsplit gives a 480px panel
                // with one full-width 480px column per list.
                final boolean splitTracks = ccTracks + audioTracks > 10;

                linearLayout.removeAllViews();

                // Read before any setAlpha(0) below, so animate() gets the panel's real alpha
                // rather than 0.
                final float origAlpha = linearLayout.getAlpha();

                if(ccTracks > 0) //CC list
                {
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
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

                            // Names are de-duplicated, so two tracks with the same name produce
                            // one entry.
                            if (!ccTrackNames.contains(ccName)) {
                                ccTrackNames.add(ccName);
                            }
                        } catch (UVPAPIException e) {
                            //Failed to fetch track info
                        }
                    }

                    // Only the default entry exists, so the configured default language is listed
                    // as the one real choice.
                    if (ccTrackNames.size() == 1 && uiConfig.defaultLanguageISOCode != null) {
                        ccTrackNames.add(UVPUtil.getLocalizedLanguage(uiConfig.defaultLanguageISOCode));
                    }

                    int selected = -1;
                    int setCCSelected = -1; //Last track selected through the default language code
                    // The player's current CC selection wins over the value saved under
                    // "<playerId>::CC".
                    String ccPersisted = UVPAPI.getInstance().getClosedCaptionSelected(playerId);
                    if (ccPersisted == null) {
                        ccPersisted = loadSetting(Util.concatenate(playerId, "::CC"));
                    }

                    if (ccPersisted != null) {
                        String ccTrackLang = ccPersisted.trim();
                        for (int track = 0; track < ccTracks; track++) {
                            try {
                                // Exact language match (both sides trimmed) selects the track and
                                // stops the scan.
                                TrackFormat format = UVPAPI.getInstance().getClosedCaptionTrackFormat(playerId, track);
                                if (format != null && ccTrackLang.equals(format.getLanguage().trim())) {
                                    selected = track;
                                    UVPAPI.getInstance().setClosedCaptionSelected(playerId, format.getLanguage());
                                    break;
                                }
                                // When the persisted value equals the default language code, every
                                // track with a format matches here and the last one wins. An exact
                                // language match above still takes precedence by breaking out.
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
                        // Neither an exact nor a default-language match was found, so the player's
                        // CC selection is cleared.
                        if (selected == -1) {
                            UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
                        }
                    }

                    // Entries get indices -1, 0, 1, … in list order. The default entry is -1, so
                    // selected == -1 marks the default as active.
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

                        if (uiConfig.selectionDefault != null) {
                            // The default entry is shown as-is; every other name is passed through
                            // language localisation.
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
                    // As with CC, the first entry is the default and maps to index -1.
                    audioTrackNames.add(uiConfig.selectionDefault);

                    int requestedTrack = -1; //Track to select when the player has none selected

                    //Check if EAC-3 JOC® audio track is available; if so, it becomes the requested track
                    boolean eac3JocAvailable = false;
                    // An EAC-3 JOC track takes priority over default/main-role tracks. Its index
                    // becomes requestedTrack and the role search below is skipped.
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
                                    // The three clauses reduce to "default or main role, and
                                    // nothing requested yet", so the first track that is either
                                    // one wins.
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

                    // Only the default entry exists, so the configured default language is listed.
                    if (audioTrackNames.size() == 1 && uiConfig.defaultLanguageISOCode != null) {
                        audioTrackNames.add(UVPUtil.getLocalizedLanguage(uiConfig.defaultLanguageISOCode));
                    }

                    int selected = -1;
                    // While muted, selected stays -1 and the default entry is shown as active.
                    if (!isMuted())
                    {
                        String audioPersisted = loadSetting(Util.concatenate(playerId, "::AUDIO"));
                        // A saved "*[MUTE]*" value leaves nothing selected and mutes playback.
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
                                            if(audioPersisted.contains("*[|]*")) {
                                                audioTrackLang = audioPersisted.substring(0, audioPersisted.indexOf("*[|]*"));
                                                // Saved value splits as language*[|]*roles*[|]*mime;
                                                // the separator is 5 characters, hence the +5. For
                                                // "en*[|]*R*[|]*audio/eac3" this gives language
                                                // "en", roles "R" and mime "audio/eac3". A value
                                                // without the separator is treated as a bare
                                                // language.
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
                                                            // A three-part saved value must match language, the
                                                            // string form of the roles, and mime type (mime
                                                            // ignoring case). A bare language matches on
                                                            // language alone. Tracks with no language never
                                                            // match.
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
                                        // A single track needs no choosing.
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
                        // The default entry's text is shown as-is; other names are localised.
                        tvAudio.setText((uiConfig.selectionDefault != null && audioTrackName.equals(uiConfig.selectionDefault)) ? audioTrackName : UVPUtil.getLocalizedLanguage(audioTrackName));
                        audioLayout.addView(tvAudio);

                        audioTrackNameLayout.addView(audioLayout);

                        //Entry type: CC is 3; AUDIO is 1.
                        audioLayout.setOnClickListener(this::_lambda$showSelection$5);
                        trackSelectionEntries.add(new TrackSelectionEntry(1, audioLayout, audioTrackIndex));

                        audioTrackIndex++;
                    }
                }

                // With no CC or audio tracks, the panel holds only the no-tracks header.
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
                // Made visible at alpha 0 and then animated toward the saved alpha.
                linearLayout.setVisibility(View.VISIBLE);

                animate(linearLayout, origAlpha);

                // Seeking stays disabled while the panel is open.
                enableSeekBar(false);
            }
        }
    }


    @Override
    public void stop() {
        try {
            // Performs done only after unloading, and only if the playlist is then empty.
            UVPAPI.getInstance().destroyAndUnload(playerId);

            //Perform done once the playlist is empty.
            if (UVPAPI.getInstance().getPlaylistCount(playerId) == 0) {
                performDone();
            }

            // If any call above throws, references are not cleared and doneFlag stays unchanged.
            clearReferences();

            doneFlag = true;
        } catch (UVPAPIException e) {
            // The error is only logged in debug mode; otherwise it is dropped.
            if (UVPAPI.getInstance().isDebugMode()) {
                AviaLog.e(Util.concatenate("UIHandler.Exception (Stop): ", e.getMessage()));
            }
        }
    }

    @Override
    public void stopPlaybackAfterErrorDialog() {
        // Stopping after an error dialog follows the same path as a normal stop.
        stop();
    }
}
