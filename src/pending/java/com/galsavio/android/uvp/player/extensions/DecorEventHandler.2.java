package com.galsavio.android.uvp.player.extensions;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.FetchAd;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DecorEventHandler extends UIHandler {
    private boolean doneFlag;

    private long lastClickTime;
    private int playbackStateBeforeSelection;

    /**
     * Source of the per-request ad ids. It only ever increases.
     */
    private long fetchAdId;

    private boolean fullScreenFlag;
    private boolean isLiveFlag;

    private boolean showAdControlsFlag;

    private boolean showControlsFlag;

    private UIConfig uiConfig;
    private final String playerId;

    /**
     * Links one row container in the selection panel to a track type and index. New entries start
     * unselected.
     */
    private static class TrackSelectionEntry {
        private final ViewGroup container;
        private final int trackIndex;
        private final int trackType;
        private boolean selected;

        public TrackSelectionEntry(int trackType, ViewGroup container, int trackIndex) {
            this.trackType = trackType;
            this.container = container;
            this.trackIndex = trackIndex;
            this.selected = false;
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

    private View rootView;
    private View focusedComponent;
    private boolean enableSeekFlag;

    /**
     * Filled with caption and audio rows. Click handlers find the clicked row by container
     * identity.
     */
    private final List<TrackSelectionEntry> trackSelectionEntries;
    private Handler handler;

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
        // Every visible selection button is first reset to its plain image, so only the newly
        // focused one gets the select image below.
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
            // If the focused view is no longer in the visible list, focus falls back to the first
            // entry. If it is already the first entry, there is no previous view and focus stays
            // where it is.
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
            // With nothing focused yet, moving backwards starts from the last selectable view.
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

    private List<View> getAllSelectableAndVisibleComponents() {
        UIConfig config = this.uiConfig;
        // Returns null rather than an empty list when there is no config or touch is enabled.
        // Callers treat both the same.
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
        // The list order defines focus traversal: selection, seek backward, seek forward, play,
        // then custom components in config order. Ids of 0 are skipped.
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

    private int getFocusedComponent() {
        View view;
        UIConfig config = this.uiConfig;
        // Returns -1 when there is no config, touch is enabled, or nothing is focused.
        if (config == null || config.touchEnabled || (view = this.focusedComponent) == null) {
            return -1;
        }
        return view.getId();
    }

    private int getLivePosition() {
        VideoPlayer.VideoData videoData = Util.getVideoData(this.playerId);
        if (videoData != null && videoData.getLiveFlag() && videoData.getMetadata(1000) != null) {
            // The division happens before the subtraction and truncates: a metadata value of
            // 250000 under key 1000 gives 1000 - 250 = 750. The result is cast to int after the
            // long arithmetic.
            return (int) (1000L - ((Long) videoData.getMetadata(1000)).longValue() / 1000L);
        }
        return 1000;
    }

    private int getOrientation(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Returns 0 when wider than tall and 1 otherwise, so a square display counts as 1.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            return 0;
        }
        return 1;
    }

    private int getPlayButtonImage() {
        int image;
        if (isPlaying()) {
            View focused = this.focusedComponent;
            // The select variants are used only when the play button has focus and both select
            // images are configured. Otherwise the plain active or inactive image is returned.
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

    private String getPositionStr(String str) {
        PlaybackPosition playbackPosition = UVPAPI.getInstance().getPlaybackPosition(str);
        // For live DVR streams the shown time is the absolute position, minus the time spent
        // paused in DVR, plus the live timestamp's time of day. All other streams show the content
        // position.
        if (this.isLiveFlag && Util.isDVR(str)) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(playbackPosition.getLiveTimeStamp());
            // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. For example, a
            // live timestamp at 14:05:30 gives 50730 seconds, which is added as 50730000 ms.
            long secondsOfDay = instance.get(11) * 3600 + instance.get(12) * 60 + instance.get(13);
            return timeToStr(playbackPosition.getAbsolutePosition() - playbackPosition.getDvrPauseDuration() + secondsOfDay * 1000L);
        }
        return timeToStr(playbackPosition.getContentPosition());
    }

    private String getResourceName(int i) {
        String str;
        Context context = this.rootView.getContext();
        // Needs a non-null rootView. Returns an empty string when it has no context.
        if (context != null) {
            str = context.getResources().getResourceEntryName(i);
        } else {
            str = "";
        }
        return str;
    }

    private void hideAd() {
        int i = this.uiConfig._fetchAdView;
        // Only positive ids are looked up. The hide is posted instead of applied directly.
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

    private void hideControls() {
        UIConfig config = this.uiConfig;
        if (config == null) {
            return;
        }
        // Each view is hidden inside its own try, so one failing lookup does not stop the rest.
        // The flags below are cleared even when individual views fail.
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
                    // Closing the selection panel re-enables the seek bar.
                    enableSeekBar(true);
                } catch (Exception ignored) {
                }
            }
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
        // True only when a playback resource exists and its provider code is 5.
        return playbackResource != null && playbackResource.getProvider() == 5;
    }

    private boolean isDone() {
        return this.doneFlag;
    }

    private View isVisible(int i) {
        View view = findViewByIdInternal(i);
        // Visibility 0 is View.VISIBLE. Invisible or gone views yield null and are left out of
        // focus traversal.
        if (view.getVisibility() == 0) {
            return view;
        }
        return null;
    }

    private String joinWithSeparator(String first, String second) {
        String result;
        // Empty parts are dropped: ("en", "") gives "en" and ("en", "fr") gives "en, fr". Null
        // arguments are not accepted.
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
            if (inSelection()) {
                return;
            }
            // Skipped while a selection is open. Otherwise the pre-selection playback state is
            // reset to -1, the background fades to alpha 0 if animation is on, and the controls
            // are hidden.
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

    private static void loadAdImage(final View view, final FetchAd fetchAd) {
        try {
            final ImageView imageView = (ImageView) view;
            // The bitmap is downloaded and decoded on the calling thread, before anything is
            // posted. A failed connection or a non-ImageView view is logged and skips the tracking
            // pings.
            final Bitmap bitmap = BitmapFactory.decodeStream(((URLConnection) FirebasePerfUrlConnection.instrument(new URL(fetchAd.getUrl()).openConnection())).getInputStream());
            Util.postRunnable(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageURI(Uri.parse(fetchAd.getUrl()));
                    // The bitmap set here replaces the image set from the URI on the line above.
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(0);
                }
            }, false);
            // Tracking pings of type 0 are sent as soon as the display runnable is posted, without
            // waiting for it to run.
            for (String str : fetchAd.getTracking(0)) {
                UVPUtil.sendPing(false, null, str);
            }
        } catch (Exception e) {
            AviaLog.e(Util.concatenate("Exception: ", e.getMessage()));
        }
    }

    private void showControlsIfNotDone() {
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
        if (!isPlaying()) {
            UVPAPI uvpapi = UVPAPI.getInstance();
            String str = this.playerId;
            StringBuilder sb = new StringBuilder();
            // Each call uses one id: the current value n is sent as a decimal string and the
            // counter becomes n + 1. Ads are only requested while not playing.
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

    private static void openClickThrough(WebView webView, String str, VideoAd videoAd, View view) {
        if (webView != null) {
            // The click-through action is reported before the URL loads. Nothing happens when
            // there is no WebView.
            UVPAPI.getInstance().sendClickthroughAction(str);
            webView.loadUrl(videoAd.getClickThrough());
        }
    }

    private void onCaptionClick(View view) {
        if (inSelection()) {
            long currentTimeMillis = System.currentTimeMillis();
            long last = this.lastClickTime;
            if (last == -1 || currentTimeMillis - last > 500) {
                this.lastClickTime = currentTimeMillis;
                // The first pass resets every caption entry (type 3) to the inactive image; the
                // second marks only the clicked container active. Reversing the passes would clear
                // the new mark.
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
                        // Track index -1 turns captions off by selecting a null language.
                        if (entry.getTrackIndex() == -1) {
                            UVPAPI.getInstance().setClosedCaptionSelected(this.playerId, null);
                        } else {
                            try {
                                TrackFormat closedCaptionTrackFormat = UVPAPI.getInstance().getClosedCaptionTrackFormat(this.playerId, entry.getTrackIndex());
                                // When the track has no format, the configured default language is
                                // used if one is set. Otherwise nothing changes, although the
                                // entry already shows as active.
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
                            // For audio entries (type 1), index -1 mutes instead of switching
                            // tracks. Any other index unmutes first, then sets the track.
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

    private void applyLoadingIndicator(boolean show) {
        int visibility = 0;
        try {
            View indicatorView = findViewByIdInternal(this.uiConfig._loadingIndicator);
            if (!(indicatorView instanceof ImageView)) {
                if (indicatorView instanceof ProgressBar) {
                    ProgressBar progressBar = (ProgressBar) indicatorView;
                    // The indicator is shown only when requested and when Util.isValid accepts it
                    // for the current full-screen state. Visibility 0 is VISIBLE and 8 is GONE.
                    // Views that are neither ImageView nor ProgressBar are left unchanged.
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

    private void onSelectionButtonClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        long last = this.lastClickTime;
        // Unlike the seek and custom-component handlers, this one is not skipped while a selection
        // is open.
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
            // The active image is applied before the request is forwarded, so the press shows even
            // if handling is slow.
            this.uiConfig.uiHandler.handleRequest(customComponent.getId());
            if (this.rootView != null) {
                // Restore the inactive image after a short delay
                Util.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 3000 ms the image on the originally clicked view is restored. This
                        // only happens if the view now found for that id is an ImageView and an
                        // inactive image is configured.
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
                // A zero interval falls back to 10000; otherwise the interval is scaled by 1000.
                // With position 50000 and interval 15 the target is 65000, and with duration 60000
                // the seek goes to 60000, so a seek never passes the end.
                long target = position + (seekForwardInterval != 0 ? seekForwardInterval * 1000L : 10000L);
                if (target < duration) {
                    duration = target;
                }
                // The seek only happens when seeking is enabled, but event 39 below is sent either
                // way.
                if (enableSeekFlag) {
                    UVPAPI.getInstance().seekTo(playerId, duration, true);
                }
                UVPEvent event = new UVPEvent(playerId, 39);
                event.setData(Util.getInternalMethodKeyTag(), () -> Integer.valueOf(uiConfig._seekForwardButton));
                Util.sendEventNotification(event);
                if (view instanceof ImageView) {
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
}
