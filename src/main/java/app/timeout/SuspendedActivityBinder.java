/*
 * Member-injection helper that writes the AnalyticsTracker straight into a VideoSuspendedActivity
 * field, replacing any value already there.
 */
package app.timeout;

import analytics.tracking.AnalyticsTracker;

import com.renvivex.commonui.dialog.timeout.VideoSuspendedActivity;

public final class SuspendedActivityBinder {
    public static void bindListener(VideoSuspendedActivity recipient, AnalyticsTracker analyticsBinder) {
        recipient.analyticsTracker = analyticsBinder;
    }
}
