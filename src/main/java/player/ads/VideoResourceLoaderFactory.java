/*
 * Builds VideoResourceLoader instances for an activity from four javax.inject providers.
 * createLoader calls get() on each provider every time. Whether loaders share an ad repository,
 * settings, build info or analytics info therefore depends on how those providers are scoped.
 * newLoader is the static path that takes the dependencies directly.
 */
package player.ads;

import javax.inject.Provider;

import android.app.Activity;

import ads.AdTagManager;

import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import app.settings.AppSettings;

public final class VideoResourceLoaderFactory {
    private final Provider<AdTagManager> adRepoProvider;
    private final Provider<AnalyticsInfo> analyticsInfoProvider;
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<BuildInfo> buildInfoProvider;

    /**
     * Both here and in create, the parameters run ad repository, settings, build info, analytics
     * info, which differs from the field order. Callers must pass them positionally in this order.
     */
    public VideoResourceLoaderFactory(Provider<AdTagManager> adRepoProvider, Provider<AppSettings> appSettingsProvider, Provider<BuildInfo> buildInfoProvider, Provider<AnalyticsInfo> analyticsInfoProvider) {
        this.adRepoProvider = adRepoProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.buildInfoProvider = buildInfoProvider;
        this.analyticsInfoProvider = analyticsInfoProvider;
    }

    public static VideoResourceLoaderFactory create(Provider<AdTagManager> adRepoProvider, Provider<AppSettings> appSettingsProvider, Provider<BuildInfo> buildInfoProvider, Provider<AnalyticsInfo> analyticsInfoProvider) {
        return new VideoResourceLoaderFactory(adRepoProvider, appSettingsProvider, buildInfoProvider, analyticsInfoProvider);
    }

    public static VideoResourceLoader newLoader(Activity activity, AdTagManager adTagManager, AppSettings appSettings, BuildInfo buildInfo, AnalyticsInfo analyticsInfo) {
        return new VideoResourceLoader(activity, adTagManager, appSettings, buildInfo, analyticsInfo);
    }

    public VideoResourceLoader createLoader(Activity activity) {
        // The activity is passed straight through, and the loader wraps it in its own
        // ActivityContext.
        return newLoader(activity, this.adRepoProvider.get(), this.appSettingsProvider.get(), this.buildInfoProvider.get(), this.analyticsInfoProvider.get());
    }
}
