package app.di3;

import analytics.tracking.AnalyticsTracker;
import app.navbar.NavBarController;

import aj.a_2;
import rh.c_2;
import rh.f_2;

public final class AnalyticsHelperFactory implements c_2<NavBarController> {
    private final a_2<AnalyticsTracker> analyticsTrackerProvider;

    public AnalyticsHelperFactory(a_2<AnalyticsTracker> analyticsTrackerProvider) {
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    public static AnalyticsHelperFactory create(a_2<AnalyticsTracker> analyticsTrackerProvider) {
        return new AnalyticsHelperFactory(analyticsTrackerProvider);
    }

    /**
     * This static form lets callers build a NavBarController without a factory instance.
     */
    public static NavBarController provideAnalyticsHelper(AnalyticsTracker analyticsTracker) {
        return f_2.e(SettingsModule.INSTANCE.provideAnalyticsHelper(analyticsTracker));
    }

    @Override
    public NavBarController get() {
        // The provider is queried on every get(), so each call yields a new NavBarController.
        return provideAnalyticsHelper(analyticsTrackerProvider.get());
    }
}
