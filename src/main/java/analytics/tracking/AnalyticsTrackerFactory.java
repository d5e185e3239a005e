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

    public AnalyticsTrackerFactory(Provider<Context> context, Provider<MvpdAuthStore> mvpdAuthStore, Provider<AuthTokenStore> jwtTokenStore, Provider<ResourceRepository> resourceProvider, Provider<BuildInfo> buildInfoProvider2, Provider<BuildConfigUtils> buildConfigUtils) {
        this.contextProvider = context;
        this.passSettingsProvider = mvpdAuthStore;
        this.accessSettingsProvider = jwtTokenStore;
        this.resourceRepositoryProvider = resourceProvider;
        this.buildInfoProvider = buildInfoProvider2;
        this.buildConfigUtilsProvider = buildConfigUtils;
    }

    public static AnalyticsTrackerFactory create(Provider<Context> context, Provider<MvpdAuthStore> mvpdAuthStore, Provider<AuthTokenStore> jwtTokenStore, Provider<ResourceRepository> resourceProvider, Provider<BuildInfo> buildInfoProvider2, Provider<BuildConfigUtils> buildConfigUtils) {
        return new AnalyticsTrackerFactory(context, mvpdAuthStore, jwtTokenStore, resourceProvider, buildInfoProvider2, buildConfigUtils);
    }

    public static AdobeAnalyticsTracker newInstance(Context context, MvpdAuthStore mvpdAuthStore, AuthTokenStore jwtTokenStore, ResourceRepository resourceProvider, BuildInfo buildInfoProvider2, BuildConfigUtils buildConfigUtils) {
        return new AdobeAnalyticsTracker(context, mvpdAuthStore, jwtTokenStore, resourceProvider, buildInfoProvider2, buildConfigUtils);
    }

    @Override
    public AdobeAnalyticsTracker get() {
        return newInstance(this.contextProvider.get(), this.passSettingsProvider.get(), this.accessSettingsProvider.get(), this.resourceRepositoryProvider.get(), this.buildInfoProvider.get(), this.buildConfigUtilsProvider.get());
    }
}
