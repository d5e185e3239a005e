/*
 * Shows a video-suspended screen and reports analytics when it opens and when a key closes it.
 * onCreate reads the title and game id from the intent extras through GameInfo, keeps them in
 * TrackingData and reports the inactivity page. Releasing any key marks the screen as closed by
 * key and finishes it. onPause also finishes in every case, and only after a key press reports the
 * back event with the same data.
 */
package com.renvivex.commonui.dialog.timeout;

import android.os.Bundle;
import android.view.KeyEvent;

import analytics.tracking.AnalyticsTracker;

import app.timeout.GameInfo;

import java.util.Objects;

import com.renvivex.commonui.BaseActivity;
import app.resources2.LayoutIds;

public final class VideoSuspendedActivity extends BaseActivity {
    /**
     * Set in onCreate and read, with null checks, by both tracking calls.
     */
    private VideoSuspendedActivity.TrackingData trackingData;
    /**
     * Set only by onKeyUp and read in onPause to tell a key close apart from other ways of
     * leaving.
     */
    private boolean dismissedByKey;
    public AnalyticsTracker analyticsTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.videoSuspended);
        // Missing extras are replaced by an empty bundle, so GameInfo always receives a bundle.
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            extras = Bundle.EMPTY;
        }

        GameInfo gameInfo = new GameInfo(extras);
        this.trackingData = new VideoSuspendedActivity.TrackingData(gameInfo.getTitle(), gameInfo.getGameId());
        AnalyticsTracker tracker = this.getAnalyticsTracker();

        String title = this.trackingData != null ? this.trackingData.getTitle() : null;
        tracker.trackInactivityPage(title, this.trackingData != null ? this.trackingData.getGameId() : null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key closes the screen, whatever its code; the flag is set before finish so that
        // the following onPause sees it.
        this.dismissedByKey = true;
        this.finish();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Finishes on every pause, so leaving the screen by any route ends it. trackInactivityBack is called
        // only when a key closed it.
        this.finish();
        if (this.dismissedByKey) {
            AnalyticsTracker tracker = this.getAnalyticsTracker();
            String title = this.trackingData != null ? this.trackingData.getTitle() : null;
            tracker.trackInactivityBack(title, this.trackingData != null ? this.trackingData.getGameId() : null);
        }

        super.onPause();
    }

    public final AnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTracker;
    }

    /**
     * Holds the title and game id passed to both tracking calls; equals and hashCode compare both
     * fields and allow nulls.
     */
    private static final class TrackingData {
        private String title;
        private String gameId;

        public TrackingData(String title, String gameId) {
            this.title = title;
            this.gameId = gameId;
        }

        public final String getGameId() {
            return this.gameId;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof VideoSuspendedActivity.TrackingData)) {
                return false;
            } else {
                VideoSuspendedActivity.TrackingData that = (VideoSuspendedActivity.TrackingData) other;
                if (!Objects.equals(title, that.title)) {
                    return false;
                } else {
                    return Objects.equals(gameId, that.gameId);
                }
            }
        }

        @Override
        public int hashCode() {
            String value = title;
            // Example: a title hash of 10 and a null gameId give 10 * 31 + 0 = 310.
            int hash = (value != null ? value.hashCode() : 0) * 31;
            value = gameId;
            return hash + (value != null ? value.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "TrackingData(title=" + title + ", gameId=" + gameId + ")";
        }
    }
}
