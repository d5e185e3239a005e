/*
 * A static helper that writes the given analytics tracker directly into a HomePageActivity's
 * analyticsTracker field.
 */
package app.tv.ui;

import analytics.tracking.AnalyticsTracker;

import com.renvivex.commonui.homepage.HomePageActivity;

public final class HomeActivityInjector {

    public static void setAnalyticsTracker(HomePageActivity instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

}
