/*
 * Member-injection helper that stores the given analytics tracker in the dialog fragment's
 * analyticsTracker field.
 */
package app.dialog;

import analytics.tracking.AnalyticsTracker;

import com.renvivex.commonui.dialog.message.SimpleMessageDialogFragment;

public final class MessageDialogBinder {

    public static void bindListener(SimpleMessageDialogFragment dialog, AnalyticsTracker tracker) {
        dialog.analyticsTracker = tracker;
    }
}
