/*
 * Singleton holder of the construction methods that the app.di3 factories call. Each method builds
 * a new object from its arguments after Kotlin-style null checks, which throw before any
 * constructor runs. Both auth stores are built over a KeyValueStore, and the ItemFilter is built
 * from both stores.
 */
package app.di3;

import analytics.tracking.AnalyticsTracker;
import app.navbar.NavBarController;
import app.settings.KeyValueStore;
import auth.AuthTokenStore;
import mvpd.MvpdAuthStore;
import playback.filter.ItemFilter;
import playback.filter.VideoItemFilter;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsModule {
    public static final SettingsModule INSTANCE = new SettingsModule();

    private SettingsModule() {
    }

    public final AuthTokenStore provideAccessSettings(KeyValueStore settingsStore) {
        Intrinsics.checkNotNullParameter(settingsStore, "settingsStore");
        return new AuthTokenStore(settingsStore);
    }

    public final MvpdAuthStore providePassSettings(KeyValueStore settingsStore) {
        Intrinsics.checkNotNullParameter(settingsStore, "settingsStore");
        return new MvpdAuthStore(settingsStore);
    }

    public final ItemFilter provideAccessPassRepository(AuthTokenStore accessSettings, MvpdAuthStore passSettings) {
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        // VideoItemFilter takes the pass store first and the access store second, which is the
        // reverse of this method's parameters.
        return new VideoItemFilter(passSettings, accessSettings);
    }

    public final NavBarController provideAnalyticsHelper(AnalyticsTracker analyticsTracker) {
        Intrinsics.checkNotNullParameter(analyticsTracker, "analyticsTracker");
        return new NavBarController(analyticsTracker);
    }
}
