package analytics.tracking;

import android.content.Context;

import app.build.BuildInfo;
import app.time.BuildConfigUtils;
import app.time.ResourceRepository;
import auth.AuthTokenStore;
import binding.BindingFactory;
import inject.InstanceProvider;
import mvpd.MvpdAuthStore;

public final class AnalyticsTrackerFactory implements BindingFactory<AnalyticsTracker2> {
    private final InstanceProvider<Context> contextProvider;
    private final InstanceProvider<MvpdAuthStore> passSettingsProvider;
    private final InstanceProvider<AuthTokenStore> accessSettingsProvider;
    private final InstanceProvider<ResourceRepository> resourceRepositoryProvider;
    private final InstanceProvider<BuildInfo> buildInfoProvider;
    private final InstanceProvider<BuildConfigUtils> buildConfigUtilsProvider;

    public AnalyticsTrackerFactory(InstanceProvider<Context> context, InstanceProvider<MvpdAuthStore> mvpdAuthStore, InstanceProvider<AuthTokenStore> jwtTokenStore, InstanceProvider<ResourceRepository> resourceProvider, InstanceProvider<BuildInfo> buildInfoProvider2, InstanceProvider<BuildConfigUtils> buildConfigUtils) {
        this.contextProvider = context;
        this.passSettingsProvider = mvpdAuthStore;
        this.accessSettingsProvider = jwtTokenStore;
        this.resourceRepositoryProvider = resourceProvider;
        this.buildInfoProvider = buildInfoProvider2;
        this.buildConfigUtilsProvider = buildConfigUtils;
    }

    public static AnalyticsTrackerFactory create(InstanceProvider<Context> context, InstanceProvider<MvpdAuthStore> mvpdAuthStore, InstanceProvider<AuthTokenStore> jwtTokenStore, InstanceProvider<ResourceRepository> resourceProvider, InstanceProvider<BuildInfo> buildInfoProvider2, InstanceProvider<BuildConfigUtils> buildConfigUtils) {
        return new AnalyticsTrackerFactory(context, mvpdAuthStore, jwtTokenStore, resourceProvider, buildInfoProvider2, buildConfigUtils);
    }

    public static AnalyticsTracker2 newInstance(Context context, MvpdAuthStore mvpdAuthStore, AuthTokenStore jwtTokenStore, ResourceRepository resourceProvider, BuildInfo buildInfoProvider2, BuildConfigUtils buildConfigUtils) {
        return new AnalyticsTracker2(context, mvpdAuthStore, jwtTokenStore, resourceProvider, buildInfoProvider2, buildConfigUtils);
    }

    @Override
    public AnalyticsTracker2 get() {
        return newInstance(this.contextProvider.get(), this.passSettingsProvider.get(), this.accessSettingsProvider.get(), this.resourceRepositoryProvider.get(), this.buildInfoProvider.get(), this.buildConfigUtilsProvider.get());
    }
}
