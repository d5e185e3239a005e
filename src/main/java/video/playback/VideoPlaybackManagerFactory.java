/*
 * Dagger factory that builds a VideoPlaybackManager from six injected providers. Each get() call
 * asks every provider for a value and constructs a new manager, so no instance is cached here;
 * whether dependencies are shared depends on how the providers are scoped. The static create and
 * newInstance helpers build the factory and the manager without going through get().
 */
package video.playback;

import app.channel.items.RepositoryRegistry;
import app.settings.AppSettings;
import auth.AuthTokenStore;
import dagger.internal.Factory;
import javax.inject.Provider;
import mvpd.MvpdAuthStore;
import player.ads.VideoResourceLoader;
import resolver.VideoResolverProvider;

public final class VideoPlaybackManagerFactory implements Factory<VideoPlaybackManager> {
    /**
     * Providers are stored unresolved; nothing is fetched until get() runs.
     */
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<AuthTokenStore> accessSettingsProvider;
    private final Provider<MvpdAuthStore> passSettingsProvider;
    private final Provider<RepositoryRegistry> daoRegistryProvider;
    private final Provider<VideoResolverProvider> videoResolverProvider;
    private final Provider<VideoResourceLoader> videoConfigProvider;

    public VideoPlaybackManagerFactory(Provider<AppSettings> appSettingsProvider,
                                       Provider<AuthTokenStore> accessSettingsProvider,
                                       Provider<MvpdAuthStore> passSettingsProvider,
                                       Provider<RepositoryRegistry> daoRegistryProvider,
                                       Provider<VideoResolverProvider> videoResolverProvider,
                                       Provider<VideoResourceLoader> videoConfigProvider) {
        this.appSettingsProvider = appSettingsProvider;
        this.accessSettingsProvider = accessSettingsProvider;
        this.passSettingsProvider = passSettingsProvider;
        this.daoRegistryProvider = daoRegistryProvider;
        this.videoResolverProvider = videoResolverProvider;
        this.videoConfigProvider = videoConfigProvider;
    }

    /**
     * Arguments are passed on by position; the fifth, named receiverProvideSelector, becomes the
     * video resolver provider.
     */
    public static VideoPlaybackManagerFactory create(
            Provider<AppSettings> appSettingsProvideSelector,
            Provider<AuthTokenStore> accessSettingsProvideSelector,
            Provider<MvpdAuthStore> passSettingsProvideSelector,
            Provider<RepositoryRegistry> daoRegistryProvideSelector,
            Provider<VideoResolverProvider> receiverProvideSelector,
            Provider<VideoResourceLoader> videoConfigProvideSelector) {
        return new VideoPlaybackManagerFactory(
                appSettingsProvideSelector,
                accessSettingsProvideSelector,
                passSettingsProvideSelector,
                daoRegistryProvideSelector,
                receiverProvideSelector,
                videoConfigProvideSelector);
    }

    /**
     * Builds a manager from ready values, bypassing the providers; get() calls it after resolving
     * each provider.
     */
    public static VideoPlaybackManager newInstance(AppSettings appSettings,
                                                   AuthTokenStore accessSettings,
                                                   MvpdAuthStore passSettings,
                                                   RepositoryRegistry daoRegistry,
                                                   VideoResolverProvider videoResolverProvider,
                                                   VideoResourceLoader videoConfigProvider) {
        return new VideoPlaybackManager(appSettings, accessSettings, passSettings,
                daoRegistry, videoResolverProvider, videoConfigProvider);
    }

    @Override
    public VideoPlaybackManager get() {
        // Providers are resolved in constructor order, once each per get() call.
        return newInstance(appSettingsProvider.get(),
                accessSettingsProvider.get(),
                passSettingsProvider.get(),
                daoRegistryProvider.get(),
                videoResolverProvider.get(),
                videoConfigProvider.get());
    }
}
