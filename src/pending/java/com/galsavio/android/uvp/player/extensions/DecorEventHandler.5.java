package com.galsavio.android.uvp.player.extensions;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.BaseResourceConfiguration;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.ui.UISeekBar;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import java.util.Formatter;
import java.util.Locale;

public class DecorEventHandler extends UIHandler {
    private Handler handler = null;
    private boolean inAd = false;
    private boolean enableFetchAdFlag = false;

    private boolean isLiveFlag = false;
    private MediaCapabilities mediaCapabilities = null;
    private boolean muteFlag = false;
    private boolean showControlsFlag;
    private boolean showAdControlsFlag;
    private boolean seekingFlag = false;
    private boolean fullScreenFlag = false;
    private UIConfig uiConfig = null;

    private final String playerId;


    private void showSpecialLogos() {
        if (uiConfig == null) return;

        if ((mediaCapabilities != null) && (uiConfig._hdrOnScreen != 0)) {
            View view;
            try {

                // Format logos show only while the controls are hidden and are hidden whenever the
                // controls are shown.
                if (showControlsFlag) {
                    view = findViewByIdInternal(uiConfig._hdrOnScreen);
                    if (view instanceof ImageView) {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    view = findViewByIdInternal(uiConfig._hdrOnScreen);
                    // The logo is hidden before any checks, so a logo from an earlier item stays
                    // hidden unless the current metadata matches. If the view is null, the
                    // exception is caught below and the block is skipped.
                    view.setVisibility(View.GONE);
                    final VideoPlayer.VideoData videoData = Util.getVideoData(playerId);

                    if ((videoData != null) && (view instanceof ImageView)) {
                        // A missing value becomes "NA", which matches neither literal below, so
                        // the logo stays hidden. The tests ask whether colorInfo is a substring of
                        // the literal, so "hevc" matches just as "video/hevc" does.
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
                    // This return leaves the whole method, not just this block.
                    if (videoData == null) return;

                    if (view instanceof ImageView) {
                        // The audio value must be a substring of one literal. The checks run in
                        // the order ac3, eac3, eac3-joc, and each needs both a configured logo and
                        // device support.
                        final String audioInfo = (videoData.getMetadata(414) == null) ? "NA" : (String) videoData.getMetadata(414);
                        if ((uiConfig.dolbyLogo != 0) && (mediaCapabilities.supportsDolbyDigital()) && ("audio/ac3".contains(audioInfo))) {
                            ((ImageView) view).setImageResource(uiConfig.dolbyLogo);
                        } else if ((uiConfig.dolbyPlusLogo != 0) && (mediaCapabilities.supportsDolbyDigitalPlus()) && ("audio/eac3".contains(audioInfo))) {
                            ((ImageView) view).setImageResource(uiConfig.dolbyPlusLogo);
                        } else if ((uiConfig.dolbyAtmosLogo != 0) && (mediaCapabilities.supportsDolbyAtmos()) && ("audio/eac3-joc".contains(audioInfo))) {
                            ((ImageView) view).setImageResource(uiConfig.dolbyAtmosLogo);
                        } else {
                            // No match leaves the view GONE, as it was set above.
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

    private void showSpinner(final boolean showSpinner) {
        if (uiConfig == null) return;
        // applySpinnerVisibility is posted as a runnable instead of being called here.
        Util.postRunnable(() -> applySpinnerVisibility(showSpinner), false);
    }

    private void showTitle(ResourceConfigurationInterface resourceConfigurationInterface,
                           boolean show) {
        String title = null;
        if (show) {
            if (resourceConfigurationInterface instanceof BaseResourceConfiguration) {
                final Object object = resourceConfigurationInterface.getMetadata(106);
                // A title counts only if metadata 106 is a String. Anything else hides the view.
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
        // This runs after the title lookup, so a config without a title view ignores any title.
        if (uiConfig._titleText == 0) return;

        final View view = findViewByIdInternal(uiConfig._titleText);
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            // A null title hides the view, so text and font settings are applied only while the
            // view is shown.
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

    private void storeSetting(String key, String setting) {
        final SharedPreferences sharedPreferences = uiConfig.settings;
        if (sharedPreferences == null) return;

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null setting removes the key instead of storing null.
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

        // This rounds up to whole seconds. For example, 61,001 ms becomes 62 s and shows as 1:02,
        // and 3,723,000 ms gives 1 h 2 m 3 s, which uses the format with hours.
        long remaining = (long) Math.ceil(((double) millis) / 1000);
        long seconds = remaining % 60;
        long minutes = (remaining / 60) % 60;
        long hours = (remaining / 60) / 60;

        final Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        // The format strings from uiConfig must take three arguments (h, m, s) or two (m, s), in
        // that order.
        return (hours > 0) ? formatter.format(uiConfig.timeFormatWithHours, hours, minutes, seconds).toString() : formatter.format(uiConfig.timeFormatWithoutHours, minutes, seconds).toString();
    }

    private String trim(String string, String remove) {
        // *** Repeated passes so characters exposed by a later removal are trimmed as well
        for (int pass=0; pass<string.length(); pass++) {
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
                // The button shows during content only when the controls are shown, and during ads
                // only when the ad controls are shown. In both cases the config must also allow
                // the button for the current screen mode.
                playView.setVisibility(((showControlsFlag && !inAd) || (showAdControlsFlag && inAd)) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playButton) ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            if (UVPAPI.getInstance().isDebugMode()) { AviaLog.e(Util.concatenate("UIConfig.playButton Exception (172): ", e.getMessage())); }
        }
    }

    private void updateValuesFromMonolithicResourceConfig(ResourceConfigurationInterface resourceConfigurationInterface, ResourceConfiguration resourceConfig) {
        if (resourceConfig != null) {
            // The title is copied into metadata 106, where showTitle reads it.
            resourceConfigurationInterface.setMetadata(106, resourceConfig.getVideoData().getTitle());
        }
    }

    @Override
    public void clearSettings() {
        if (uiConfig.settings != null) {
            // The stored caption and audio choices for this player are removed one by one through
            // storeSetting.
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
        try {
            return UVPAPI.getInstance().getPosition(playerId);
        } catch (UVPAPIException e) {
            // -1 means the position is unknown. Callers that add an offset must clamp the result.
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

    @Override
    public boolean inSelection() {
        if ((uiConfig != null) && (uiConfig._selectionPanel != 0)) {
            // The panel counts as open only while it is visible. A null view counts as closed.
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
        try {
            return UVPAPI.getInstance().isMuted(playerId);
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) { AviaLog.e(Util.concatenate("UIHandler.Exception (isMuted): ", e.getMessage())); }
        }
        // Falls back to false if the player cannot be queried.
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

    @Override
    public void moveSeekBar(long seekAmount) {
        try {
            final View view = findViewByIdInternal(uiConfig._seekBar);
            if (view instanceof UISeekBar) {
                cancelControlAutoHide();
                final UISeekBar seekBar = (UISeekBar) view;
                long newSeekPosition;
                long maxProgress;
                // Live DVR streams use the absolute position and window. Everything else is mapped
                // to a content position and measured against the content duration.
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

                // A seek past the end stops at the maximum.
                if (newSeekPosition >= maxProgress) {
                    newSeekPosition = maxProgress;
                }

                // A duration of zero or less leaves the bar untouched and avoids dividing by zero.
                if (maxProgress > 0) {
                    if ((newSeekPosition > maxProgress) && (maxProgress > 500)) {
                        newSeekPosition = maxProgress - 500;
                    }
                    // getPosition returns -1 on failure, and a backward seek can go below zero, so
                    // both end up at 0.
                    if (newSeekPosition < 0) {
                        newSeekPosition = 0;
                    }
                    // Progress runs from 0 to 1000. For example, 30,000 ms of 120,000 ms gives
                    // 250. The long multiply avoids int overflow on long streams.
                    seekBar.setProgress((int) ((1000L * (newSeekPosition)) / (maxProgress)));
                    // The time label is rewritten only during an active drag with the bar shown.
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

    @Override
    public void mute(boolean muted) {
        // Auto-hide is paused while muting and armed again afterwards, so the controls stay up for
        // a full period.
        cancelControlAutoHide();

        try {
            muteFlag = muted;
            UVPAPI.getInstance().setMute(playerId, muteFlag, true);
            // Only muting is saved. Unmuting leaves any earlier stored audio choice in place.
            if ((uiConfig.saveAudioSelection) && (muteFlag)) {
                storeSetting(Util.concatenate(playerId, "::AUDIO"), "*[MUTE]*");
            }
        } catch (UVPAPIException e) {
            if (UVPAPI.getInstance().isDebugMode()) { AviaLog.e(Util.concatenate("UIHandler.Exception (Mute): ", e.getMessage())); }
        }

        setupControlAutoHide();
    }


}
