/*
 * Member-injection helpers for WatchTimeoutPromptDialogFragment: each static method writes one
 * dependency straight into a fragment field, one the AnalyticsTracker and one the
 * ViewModelFactory. They are independent and can be called in any order.
 */
package app.timeout;

import analytics.tracking.AnalyticsTracker;

import app.viewmodel.ViewModelFactory;

import com.renvivex.commonui.dialog.timeout.WatchTimeoutPromptDialogFragment;

/** Bindings for the [WatchTimeoutPromptDialogFragment] class */
public final class WatchTimeoutBinder {
    public static void bindListener(
            WatchTimeoutPromptDialogFragment recipient,
            AnalyticsTracker sendBinder
    ) {
        recipient.analyticsTracker = sendBinder;
    }
    
    public static void bindErrorListener(
            WatchTimeoutPromptDialogFragment recipient,
            ViewModelFactory errorBinder
    ) {
        recipient.viewModelFactory = errorBinder;
    }
}
