package com.galsavio.android.uvp.player.extensions;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.ui.UISeekBar;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.ui.SubtitleView;
import java.util.Calendar;
import java.util.List;

/**
 * User Interface Handler decorator class.
 */
public class DecorEventHandler extends UIHandler {

    /**
     * Links a track type and index to the row container that shows it, plus its current selection
     * state.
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


    private final String playerId;
    private UIConfig uiConfig = null;
    private boolean showControlsFlag = false;
    private boolean showAdControlsFlag = false;
    private boolean seekingFlag = false;
    private boolean fullScreenFlag = false;
    private boolean isLiveFlag = false;
    private boolean inAd = false;
    private boolean thumbnailsReadyFlag = false;
    private Drawable adProgressStyle = null;
    private Handler handler;
    private Runnable controlHideThread;

    private void setStartingClosedCaptionLanguage() {
        List<TrackFormat> languages = UVPAPI.getInstance().getClosedCaptionLanguages( playerId );
        if ( languages == null ||  languages.size() == 0 ) {
            UVPAPI.getInstance().setClosedCaptionSelected( playerId, null );
            return;
        }

        // Exactly one language with a default configured selects that sole language, whether or
        // not it matches the default code. The loop body runs once.
        if ( languages.size() == 1 && uiConfig.defaultLanguageISOCode != null ) {
            for ( TrackFormat language : languages ) {
                UVPAPI.getInstance().setClosedCaptionSelected( playerId, language.getLanguage() );
            }
            return;
        }

        // With several languages, the configured default code is passed as is, even if none of the
        // listed languages carries it.
        if ( languages.size() > 1 && uiConfig.defaultLanguageISOCode != null ) {
            UVPAPI.getInstance().setClosedCaptionSelected( playerId, uiConfig.defaultLanguageISOCode );
            return;
        }

        // No default configured means captions are switched off (null selection).
        UVPAPI.getInstance().setClosedCaptionSelected( playerId, null );
    }

    @SuppressLint("NewApi")
    private void setTextStyle(TextView textView, int style) {

        // A style of 0 means no style, so the view keeps its current appearance.
        if ( style != 0 ) { // invalid style is 0
            // The int-only setTextAppearance exists from API 23. Older levels need the Context
            // overload.
            if (Util.getAPILevel() < 23 ) {
                textView.setTextAppearance(textView.getContext(), style);
            } else {
                textView.setTextAppearance(style);
            }
        }
    }

    /**
     * Only the first TextView child is recoloured. The style is reapplied only when deselecting.
     * "lnum" asks the font for lining numerals.
     */
    private void setTextColor(ViewGroup viewGroup, int color, boolean selected) {

        for ( int i = 0; i < viewGroup.getChildCount(); i++ ) {
            View view = viewGroup.getChildAt(i);
            if ( view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setFontFeatureSettings("lnum");
                textView.setTextColor(color);
                if ( ! selected ) {
                    setTextStyle( textView, uiConfig.selectionTextStyle );
                }
                break;
            }
        }

        viewGroup.setSelected(selected);
    }


    /**
     * Selected rows get the given background and black text. Deselected rows get a transparent
     * background (0) and white text.
     */
    private void setSelection(TrackSelectionEntry trackSelectionEntry, boolean on, int color) {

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
     * Only the first ImageView child gets the resource.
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

        // Reads as "seekingFlag is true". No progress update happens while a seek is in progress.
        if (!seekingFlag == false) return;

        if (!showControlsFlag || inAd)
            return;


        // Any failure while updating the bar is swallowed. It is logged only in debug mode.
        try {
            if (!isLiveFlag) {
                View view = findViewByIdInternal(uiConfig._seekBar);
                // A missing view, a view of another type, or an unconfigured seek bar ends the
                // update silently.
                if (!(view instanceof UISeekBar)) return;

                UISeekBar uiSeekBar = (UISeekBar) view;

                if (!uiSeekBar.isConfigured()) return;

                uiSeekBar.setUIHandler(this);

                // SSAI streams use content position and duration instead of the overall stream
                // position and duration for the bar and labels.
                if (!UVPAPI.getInstance().isSSAI(playerId)) {
                    uiSeekBar.setSeekBarProgress(
                            UVPAPI.getInstance().getPosition(playerId),
                            UVPAPI.getInstance().getDuration(playerId));

                    try {
                        View textView = findViewByIdInternal(uiConfig._playbackPosition);
                        if (textView instanceof TextView) {
                            TextView playPosition = (TextView) textView;
                            // A label mirrors the seek bar's visibility when it is valid for the
                            // current screen mode, and is GONE otherwise. Each label has its own
                            // try so a failure in one still lets the other update.
                            playPosition.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition)
                                    ? uiSeekBar.getVisibility() : View.GONE);
                            if (playPosition.getVisibility() == View.VISIBLE) {
                                playPosition.setFontFeatureSettings("lnum");
                                // The separator follows the position text and is empty when not
                                // configured.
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

                if (Util.isDVR(playerId)) {
                    // This is a DVR stream
                    PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition( playerId );
                    // A DVR stream without an absolute duration yet falls back to the plain live
                    // position, like a non-DVR live stream.
                    if (playbackPosition.getAbsoluteDuration() <= 0) {
                        int livePosition = getLivePosition();
                        uiSeekBar.setProgress(livePosition);
                    }
                    else {
                        // Time spent paused on the DVR window is subtracted from the absolute
                        // position before the bar is drawn.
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
                            if (Util.isDVR(playerId)) {
                                // At the live edge the live label replaces a clock time.
                                if (Util.isAtLiveEdge(playerId)) {
                                    durationString = uiConfig.liveLabel;
                                }
                                else {
                                    PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(playerId);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(playbackPosition.getLiveTimeStamp());
                                    // Converts the live timestamp to seconds since local midnight,
                                    // using the device's default time zone. For example, 14:05:30
                                    // gives 14*3600 + 5*60 + 30 = 50730 s.
                                    long localTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
                                    localTime += calendar.get(Calendar.MINUTE) * 60;
                                    localTime += calendar.get(Calendar.SECOND);
                                    // Shows a clock time: local time of day plus the absolute DVR
                                    // duration. For example, 50730 s and a duration of 600000 ms
                                    // give 50730000 + 600000 ms, which displays as 14:15:30.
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

        // Auto-hide is only armed when the controls for the current mode are shown: content
        // controls outside ads, ad controls inside ads.
        if ( (showControlsFlag && ! inAd ) || ( showAdControlsFlag && inAd ) ) {
            long delay = uiConfig.controlHideDelay != 0
                    && uiConfig.controlHideDelay != -1 ? uiConfig.controlHideDelay : -1;
            if (delay != 0) {
                handler.postDelayed(controlHideThread, delay * 1000);
            }
        }

    }

    private void showAdText(boolean show) {

        if (uiConfig == null) return;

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
                    // Pod types other than 101, 102 and 103 leave {TYPE} replaced by an empty
                    // string.
                    String type = "";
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

                    // A null template throws on contains(). The catch below logs it, and the text
                    // keeps its old value while its visibility has already been set.
                    String output = uiConfig.adTextTemplate;

                    if (output.contains("{TYPE}")) {
                        output = output.replace("{TYPE}", type);
                    }

                    if (output.contains("{NUM}")) {
                        // The pod position is shown one-based, so pod position 0 displays as "1".
                        output = output.replace("{NUM}", String.valueOf(podNum + 1));
                    }

                    if (output.contains("{COUNT}")) {
                        output = output.replace("{COUNT}", String.valueOf(podTotal));
                    }

                    if (output.contains("{DURATION}")) {
                        if (uiConfig.adCountUp) {
                            // In count-up mode the timer is turned into elapsed time. For example,
                            // a 30000 ms ad with the timer at 12300 ms shows ceil(17700/1000) =
                            // 18. When the timer rounds to 0 the full ad length is shown. A
                            // negative timer matches neither branch and is used as is.
                            if ((long) Math.ceil(duration / 1000.0) > 0) {
                                duration = videoAd.getDuration() - duration;
                            } else if ((long) Math.ceil(duration / 1000.0) == 0) {
                                duration = videoAd.getDuration();
                            }
                        }
                        output = output.replace("{DURATION}", String.valueOf((long) Math.ceil(duration / 1000.0)));
                    }

                    String trimmed = trim(uiConfig.trimCharacters, output);
                    // Text is written only while visible, so a hidden view keeps stale text until
                    // it is shown during a later update.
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

            // The timer is read again here because the ad text block above may have failed before
            // its own read.
            long duration = UVPAPI.getInstance().getTimer( playerId );
             if ( showAdControlsFlag ) {
                try {
                    view = findViewByIdInternal(uiConfig._adProgressBar);
                    if (view instanceof ProgressBar) {
                        ProgressBar adProgressBar = (ProgressBar) view;
                        // The maximum is the ad length in whole seconds minus one. For example, a
                        // 30500 ms ad gives ceil(30.5) - 1 = 30. Progress below is rounded down,
                        // so it only reaches the maximum in the last second.
                        adProgressBar.setMax((int) Math.ceil(videoAd.getDuration() / 1000.0) - 1);
                        if (uiConfig.adCountUp) {
                            // Unlike the text above, there is no zero check here. Count-up always
                            // shows length minus timer.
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
            try {
                // Outside ads the play button is hidden along with the ad progress bar and ad
                // text.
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
                if (cue != null) {
                    subtitleView.T(cue.getCue());
                }

                // The view is made visible even when the cue is null.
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

        // Only custom click-through handling uses this view. An id of -1 means none is configured.
        if ( ! isCustomClickThrough() ) return;

        if ( uiConfig._clickThrough == -1 ) return;

        View view = findViewByIdInternal( uiConfig._clickThrough );

        if ( isAd ) {
            VideoAd videoAd = UVPAPI.getInstance().getCurrentAd( playerId );
            // A missing ad, or a null or empty click-through, is treated as not in an ad, so the
            // view is hidden below.
            if ( videoAd == null || videoAd.getClickThrough() == null || videoAd.getClickThrough().equals("") ) {
                isAd = false;
            } else {
                view.setVisibility(View.VISIBLE);

                final VideoAd videoAdToOpen = videoAd;

                WebView webView = null;
                if ( uiConfig._clickThroughView !=  -1 ) {
                    View webViewView = findViewByIdInternal( uiConfig._clickThroughView );
                    if ( webViewView instanceof  WebView) {
                        webView = (WebView) webViewView;
                    }
                }

                // Effectively final copy for the lambda. It stays null when no WebView id is
                // configured or the view is not a WebView.
                final WebView finalWebView = webView;
                view.setOnClickListener(v -> onClickThroughTapped(finalWebView, playerId, videoAdToOpen, v ));
            }
        }

        if (! isAd) {
            view.setVisibility(View.GONE);
        }
    }


    private void showSeekThumbnail(SeekBar seekBar, long progress) {

        try {
            // Thumbnails are skipped while the seek bar is GONE or before they are ready.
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

}
