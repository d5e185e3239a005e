/*
 * Supplies tracker instances to Dagger. It keeps one Provider per tracker constructor argument,
 * and each get() pulls one value from every provider and hands them to newInstance, which calls
 * the tracker constructor. The stored providers are the only state, and nothing is cached, so each
 * get() call builds a new tracker.
 */
package analytics.tracking;

import android.content.Context;

import app.build.BuildInfo;
import app.time.BuildConfigUtils;
import app.time.ResourceRepository;
import auth.AuthTokenStore;
import dagger.internal.Factory;
import javax.inject.Provider;
import mvpd.MvpdAuthStore;

public final class AnalyticsTrackerFactory implements Factory<AdobeAnalyticsTracker> {
    private final Provider<Context> contextProvider;
    private final Provider<MvpdAuthStore> passSettingsProvider;
    private final Provider<AuthTokenStore> accessSettingsProvider;
    private final Provider<ResourceRepository> resourceRepositoryProvider;
    private final Provider<BuildInfo> buildInfoProvider;
    private final Provider<BuildConfigUtils> buildConfigUtilsProvider;

    /**
     * Providers are stored unresolved, so no dependency is requested until get() runs.
     */
    public AnalyticsTrackerFactory(Provider<Context> contextProvider, Provider<MvpdAuthStore> passSettingsProvider, Provider<AuthTokenStore> accessSettingsProvider, Provider<ResourceRepository> resourceRepositoryProvider, Provider<BuildInfo> buildInfoProvider, Provider<BuildConfigUtils> buildConfigUtilsProvider) {
        this.contextProvider = contextProvider;
        this.passSettingsProvider = passSettingsProvider;
        this.accessSettingsProvider = accessSettingsProvider;
        this.resourceRepositoryProvider = resourceRepositoryProvider;
        this.buildInfoProvider = buildInfoProvider;
        this.buildConfigUtilsProvider = buildConfigUtilsProvider;
    }

    /**
     * Static shortcut to the constructor, keeping the same argument order.
     */
    public static AnalyticsTrackerFactory create(Provider<Context> contextProvider, Provider<MvpdAuthStore> passSettingsProvider, Provider<AuthTokenStore> accessSettingsProvider, Provider<ResourceRepository> resourceRepositoryProvider, Provider<BuildInfo> buildInfoProvider, Provider<BuildConfigUtils> buildConfigUtilsProvider) {
        return new AnalyticsTrackerFactory(contextProvider, passSettingsProvider, accessSettingsProvider, resourceRepositoryProvider, buildInfoProvider, buildConfigUtilsProvider);
    }

    /**
     * Lets a caller that already holds resolved dependencies build a tracker without providers;
     * the argument order must match the tracker constructor's.
     */
    public static AdobeAnalyticsTracker newInstance(Context context, MvpdAuthStore passSettings, AuthTokenStore accessSettings, ResourceRepository resourceRepository, BuildInfo buildInfo, BuildConfigUtils buildConfigUtils) {
        return new AdobeAnalyticsTracker(context, passSettings, accessSettings, resourceRepository, buildInfo, buildConfigUtils);
    }

    @Override
    public AdobeAnalyticsTracker get() {
        // Each provider is asked once per call, in field order; whether it returns a shared or new
        // object depends on how that provider is bound.
        return newInstance(this.contextProvider.get(), this.passSettingsProvider.get(), this.accessSettingsProvider.get(), this.resourceRepositoryProvider.get(), this.buildInfoProvider.get(), this.buildConfigUtilsProvider.get());
    }
}
