/*
 * Static helpers that assign dependencies directly into a HomeFragment's fields. One sets the
 * analytics tracker, and setCastController sets the view-model factory.
 */
package app.tv.ui;

import analytics.tracking.AnalyticsTracker;

import app.viewmodel.ViewModelFactory;

import com.renvivex.commonui.homepage.HomeFragment;

public final class HomeFragmentInjector {

    public static void setAnalyticsTracker(HomeFragment instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void setCastController(HomeFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
