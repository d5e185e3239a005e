/*
 * Dagger factory for the UvpPlayerController binding, built by HomeProviderModule.navigator from
 * five other bindings: config store, FragmentActivity, app settings, video config resolver and
 * build info. Each get asks every provider again and makes a new controller, and the static
 * provideNavigator lets generated code call the module without this factory.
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

public final class HomeNavigatorProviderFactory implements Factory<UvpPlayerController> {
    /**
     * Providers are kept rather than values so that each get resolves the current bindings.
     */
    private final Provider<ConfigStore> configStoreProvider;
    private final Provider<FragmentActivity> fragmentProvider;
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<VideoConfigResolver> videoConfigResolverProvider;
    private final Provider<BuildInfo> buildInfoProvider;

    public HomeNavigatorProviderFactory(Provider<ConfigStore> provider, Provider<FragmentActivity> provider2, Provider<AppSettings> provider3, Provider<VideoConfigResolver> provider4, Provider<BuildInfo> provider5) {
        this.configStoreProvider = provider;
        this.fragmentProvider = provider2;
        this.appSettingsProvider = provider3;
        this.videoConfigResolverProvider = provider4;
        this.buildInfoProvider = provider5;
    }

    public static HomeNavigatorProviderFactory create(Provider<ConfigStore> provider, Provider<FragmentActivity> provider2, Provider<AppSettings> provider3, Provider<VideoConfigResolver> provider4, Provider<BuildInfo> provider5) {
        return new HomeNavigatorProviderFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static UvpPlayerController provideNavigator(ConfigStore configStore, FragmentActivity fragment, AppSettings appSettings, VideoConfigResolver videoConfigResolver, BuildInfo buildInfo) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // the binding is never null.
        return Preconditions.checkNotNullFromProvides(HomeProviderModule.INSTANCE.navigator(configStore, fragment, appSettings, videoConfigResolver, buildInfo));
    }

    @Override
    public UvpPlayerController get() {
        // Arguments are taken from the providers in the module method's parameter order; swapping
        // any two would change which binding fills which parameter.
        return provideNavigator(this.configStoreProvider.get(), this.fragmentProvider.get(), this.appSettingsProvider.get(), this.videoConfigResolverProvider.get(), this.buildInfoProvider.get());
    }
}
