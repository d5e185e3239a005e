/*
 * Dagger factory whose product is a NavBarController wrapping the AnalyticsTracker taken from its
 * provider. SettingsModule constructs a new controller on every get(), and
 * checkNotNullFromProvides rejects a null result with a NullPointerException.
 */
package app.di3;

import analytics.tracking.AnalyticsTracker;
import app.navbar.NavBarController;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsHelperFactory implements Factory<NavBarController> {
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public AnalyticsHelperFactory(Provider<AnalyticsTracker> analyticsTrackerProvider) {
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    public static AnalyticsHelperFactory create(Provider<AnalyticsTracker> analyticsTrackerProvider) {
        return new AnalyticsHelperFactory(analyticsTrackerProvider);
    }

    /**
     * Takes the same construction path as get(), for a caller that already holds the tracker.
     */
    public static NavBarController provideAnalyticsHelper(AnalyticsTracker analyticsTracker) {
        return Preconditions.checkNotNullFromProvides(SettingsModule.INSTANCE.provideAnalyticsHelper(analyticsTracker));
    }

    @Override
    public NavBarController get() {
        return provideAnalyticsHelper(analyticsTrackerProvider.get());
    }
}
