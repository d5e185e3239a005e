/*
 * Dagger factory for the UvpPlayerController binding built by ProviderModule.navigator, as opposed
 * to the HomeProviderModule variant. It resolves five bindings (config store, FragmentActivity,
 * app settings, video config resolver and build info) on every get and makes a new controller each
 * time. The static create and provideNavigator let component code build the factory or call the
 * module directly.
 */
package app.injection;

import app.build.BuildInfo;
import app.config3.UvpPlayerController;
import app.config3.VideoConfigResolver;
import app.settings.AppSettings;
import app.uvp.ConfigStore;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NavigatorProviderFactory implements Factory<UvpPlayerController> {
    private final Provider<ConfigStore> configStoreProvider;
    private final Provider<FragmentActivity> fragmentProvider;
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<VideoConfigResolver> videoConfigResolverProvider;
    private final Provider<BuildInfo> buildInfoProvider;

    public NavigatorProviderFactory(Provider<ConfigStore> provider, Provider<FragmentActivity> provider2, Provider<AppSettings> provider3, Provider<VideoConfigResolver> provider4, Provider<BuildInfo> provider5) {
        this.configStoreProvider = provider;
        this.fragmentProvider = provider2;
        this.appSettingsProvider = provider3;
        this.videoConfigResolverProvider = provider4;
        this.buildInfoProvider = provider5;
    }

    public static NavigatorProviderFactory create(Provider<ConfigStore> provider, Provider<FragmentActivity> provider2, Provider<AppSettings> provider3, Provider<VideoConfigResolver> provider4, Provider<BuildInfo> provider5) {
        return new NavigatorProviderFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static UvpPlayerController provideNavigator(ConfigStore configStore, FragmentActivity fragment, AppSettings appSettings, VideoConfigResolver videoConfigResolver, BuildInfo buildInfo) {
        // A null result from the module turns into a NullPointerException from
        // checkNotNullFromProvides instead of being returned.
        return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.navigator(configStore, fragment, appSettings, videoConfigResolver, buildInfo));
    }

    @Override
    public UvpPlayerController get() {
        // Each provider is read once per call, in the same order as the module method's
        // parameters.
        return provideNavigator(this.configStoreProvider.get(), this.fragmentProvider.get(), this.appSettingsProvider.get(), this.videoConfigResolverProvider.get(), this.buildInfoProvider.get());
    }
}
