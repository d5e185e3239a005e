package com.galsavio.android.uvp.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.dao.FWResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.List;

/**
 * <p>Provides a seek bar for the control panel.
 */
@SuppressLint("AppCompatCustomView")
public class UISeekBar extends SeekBar {

    /**
     * Width in pixels of each ad break marker.
     */
    private static final int POD_MARKER_WIDTH = 5;
    /**
     * Progress is per mille of duration; e.g. 30000 of 120000 gives 250.
     */
    public static final int MAX_PROGRESS = 1000;
    private static final String TAG = SeekBar.class.getName();
    private final Context context;
    private String playerId;
    private int adBreakStyleId;
    private int activeColor;
    private int inactiveColor;
    private Drawable activeThumbStyleId;
    private Drawable inActiveThumbStyleId;
    private boolean liveFlag;
    private UIHandler uiHandler;

    /**
     * Constructor for the seek bar.
     * @param context the application context.
     * @param attrs the view attributes.
     */
    public UISeekBar(Context context, AttributeSet attrs) {
        // This constructor leaves both ad colors at 0 (Color.TRANSPARENT). Call setAdBreakColors
        // before markers are drawn.
        super(context, attrs);
        this.context = context;
        setMax(MAX_PROGRESS);
    }

    public UISeekBar(Context context){
        super(context);
        this.context = context;
        activeColor = Color.WHITE;
        inactiveColor = Color.DKGRAY;
        uiHandler = null;
        liveFlag = false;
        setMax(MAX_PROGRESS);
    }

    /**
     * Get ad durations.
     * @param adList the ads to sum up
     * @param startTime break start time
     * @return the total duration of the ads starting before startTime
     */
    public long getPreviousAdDurations(List<VideoAd> adList, long startTime) {
        // Only ads starting strictly before startTime count, so an ad at exactly startTime is
        // excluded. List order does not matter, and an empty list gives 0. Example: ads at 0 (30)
        // and 600 (60) with startTime 600 give 30.
        long duration = 0;
        for (VideoAd ad : adList) {
            if (ad.getStartTime() < startTime) {
                duration += ad.getDuration();
            }
        }

        return duration;
    }

    /**
     * Get ad durations.
     * @param adList the ads to sum up
     * @param videoAd the ad whose start time is the limit
     * @return the total duration of the ads starting before videoAd
     */
    public long getPreviousAdDurations(List<VideoAd> adList, VideoAd videoAd) {
        return getPreviousAdDurations(adList, videoAd.getStartTime());
    }

    /**
     * Get the current seek bar progress.
     *
     * @return the current progress of the seek bar.
     */
    public long getSeekBarProgress() {

        // the SSAI state is queried but does not change the progress
        UVPAPI.getInstance().isSSAI(playerId);

        return getProgress();
    }

    /**
     * True once setPlayerId has been given a non-null id.
     */
    public boolean isConfigured() {
        return playerId != null;
    }

    /**
     * Add ad pods to seekbar.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // make sure we are in full screen mode.
        if(uiHandler != null && !uiHandler.isFullScreen()) {
            // Outside full screen the bar is drawn without ad markers.
            super.onDraw(canvas);
            return;
        }

        // make sure we are on demand.
        super.onDraw(canvas);
        // Markers need a drawable style; 0 means none was configured.
        if (liveFlag || adBreakStyleId == 0) {
            return;
        }

        try {

            UVPAPI api = UVPAPI.getInstance();
            List<VideoAd> adList = api.getAds(playerId);

            if (adList == null || adList.size() <= 0 || adBreakStyleId == 0) {
                return;
            }

            boolean isSSAI = api.isSSAI(playerId);
            long duration;
            if (isSSAI) {
                duration = api.getContentDuration(playerId);
                Drawable markerDrawable = ContextCompat.getDrawable(context, adBreakStyleId);
                if (null != markerDrawable) {
                    // Markers are placed within the padded track, then offset by the left padding.
                    int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                    Rect bounds = getProgressDrawable().getBounds();
                    for (VideoAd ad : adList) {
                        if (ad.getAdPodType() == 102) {
                            // True for a played ad; for an unplayed ad, true unless it is a
                            // holiday ad.
                            boolean hasPlayedOrNotHoliday = (ad.isPlayed()) ? true : !ad.isHoliday();
                            int color = activeColor;

                            ResourceConfiguration rc = api.getPlaybackResource(playerId);
                            if (rc != null) {
                                // If the callback vetoes this ad or ads in general, the marker is
                                // drawn inactive.
                                FWResourceConfiguration.FWAdCallbackInterface callback = (FWResourceConfiguration.FWAdCallbackInterface) rc.getMetadata(678);
                                if (callback != null && (callback.shouldPlayAd(ad) == false || callback.shouldPlayAd() == false)) {
                                    color = inactiveColor;
                                }
                            }

                            // Here unplayed holiday ads get no marker at all, while the non-SSAI
                            // branch draws them inactive.
                            if (hasPlayedOrNotHoliday) {
                                long previousAdsDuration = getPreviousAdDurations(adList, ad);
                                // With SSAI, content duration excludes ads, so earlier ad time is
                                // removed first. E.g. start 630, earlier ads 30, duration 1200,
                                // width 600 gives 300 plus left padding.
                                int start = (int) ((double) ((ad.getStartTime() - previousAdsDuration) * availableWidth) / duration) + getPaddingLeft();
                                // SRC replaces the drawable's pixels with the solid color.
                                markerDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
                                // Vertical extent follows the progress drawable, shifted by the
                                // top padding.
                                markerDrawable.setBounds(start, bounds.top + getPaddingTop(),
                                        start + POD_MARKER_WIDTH, bounds.bottom + getPaddingTop());
                                markerDrawable.draw(canvas);
                            }
                        }
                    }
                }
            } else {
                duration = api.getDuration(playerId);
                Drawable markerDrawable = ContextCompat.getDrawable(context, adBreakStyleId);
                if (null != markerDrawable) {
                    int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                    Rect bounds = getProgressDrawable().getBounds();
                    for (VideoAd ad : adList) {
                        if (ad.getAdPodType() == 102) {
                            int color;
                            PorterDuff.Mode mode;

                            // Without SSAI, played ads are always drawn inactive.
                            if (ad.isPlayed()) {
                                color = inactiveColor;
                                mode = PorterDuff.Mode.SRC;
                            } else {
                                color = activeColor;
                                boolean hasPlayedOrNotHoliday = (ad.isPlayed()) ? true : !ad.isHoliday();
                                if (!hasPlayedOrNotHoliday) {
                                    color = inactiveColor;
                                } else {
                                    ResourceConfiguration rc = api.getPlaybackResource(playerId);
                                    if (rc != null) {
                                        FWResourceConfiguration.FWAdCallbackInterface callback = (FWResourceConfiguration.FWAdCallbackInterface) rc.getMetadata(678);
                                        if (callback != null && (callback.shouldPlayAd(ad) == false || callback.shouldPlayAd() == false)) {
                                            color = inactiveColor;
                                        }
                                    }
                                }

                                mode = PorterDuff.Mode.SRC;
                            }

                            markerDrawable.setColorFilter(color, mode);

                            // E.g. width 800, ad start 300 of duration 1200 gives 200 plus left
                            // padding.
                            int start = getPaddingLeft() + (int) ((double) (availableWidth * ad.getStartTime()) / duration);
                            markerDrawable.setBounds(start, bounds.top + getPaddingTop(), start + POD_MARKER_WIDTH, bounds.bottom + getPaddingTop());
                            markerDrawable.draw(canvas);
                        }
                    }
                }
            }

        } catch (UVPAPIException e) {
            // Only UVPAPIException is caught; any other exception leaves onDraw.
            AviaLog.e("UISeekBar Exception: " + e.getMessage(), e);
        }
    }

    /**
     * Set colors used to display ad pods.
     *
     * @param activeColor Normally WHITE.
     * @param inactiveColor Normally DKGRAY.
     */
    public void setAdBreakColors(int activeColor, int inactiveColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
    }

    /**
     * Ad Break Style
     * @param id the drawable resource used for the ad break markers
     */
    public void setAdBreakStyle(int id) {
        adBreakStyleId = id;
    }

    /**
     * Set the player for the seekbar to use to attach markers to the display.
     *
     * @param id the player that the markers should be obtained from.
     */
    public void setPlayerId(String id) {
        playerId = id;
    }

    /**
     * Allows configuration of the seekbar progress style.
     *
     * @param style the style that should be used for the seekbar
     */
    public void setProgressStyle(int style) {
        // 0 keeps the current progress drawable.
        if(style != 0) {
            setProgressDrawable(getResources().getDrawable(style));
        }
    }

    /**
     * Use the provided position and duration to show the progress on the seekbar.
     *
     * @param position the position that that should be reflected in the seekbar.
     * @param duration the number of milliseconds that represent 100% (MAX_PROGRESS) of the seekbar.
     */
    public void setSeekBarProgress(long position, long duration) {

        // the SSAI state is queried but does not change the progress
        UVPAPI.getInstance().isSSAI(playerId);

        // Long integer division truncates; e.g. position 45000 of duration 180000 gives 250.
        setProgress((int) (position * MAX_PROGRESS / duration));
    }

    /**
     * Switch the thumb between the active and inactive drawables.
     *
     * @param active true if the thumb is active (activeThumbStyleId) otherwise, inActiveThumbStyleId is used.
     */
    public void setThumbActive(boolean active) {

        // The thumb is left unchanged until both styles have been set.
        if(activeThumbStyleId != null && inActiveThumbStyleId != null) {
            Drawable drawable = (active)? activeThumbStyleId : inActiveThumbStyleId;
            setThumb(drawable);
        }
    }

    /**
     * Allows configuration of the seekbar thumb style.
     *
     * @param styleIdActive the style ID for the active thumb.
     * @param styleIdInActive the style ID for the inactive thumb
     */
    public void setThumbStyle(int styleIdActive, int styleIdInActive) {

        // 0 keeps any previously loaded drawable.
        if(styleIdActive != 0) {
            activeThumbStyleId = getResources().getDrawable(styleIdActive);
        }

        if(styleIdInActive != 0) {
            inActiveThumbStyleId = getResources().getDrawable(styleIdInActive);
        }
    }

    /**
     * Assign a new UIHandler interface to the seekbar.
     *
     * @param handler the new UIHandler interface to use for the seekbar.
     */
    public void setUIHandler(UIHandler handler) {
        uiHandler = handler;
    }
}
