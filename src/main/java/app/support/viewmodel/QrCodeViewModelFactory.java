/*
 * Dagger factory for QrCodeViewModel. On every get call it pulls each dependency from its
 * Provider, builds a new view model through newInstance, then injects BuildInfo through
 * BuildInfoInjector. BuildInfo is a field, not a constructor argument, so the view model is only
 * complete after get returns. Any later QR fetch needs that field, because the e-mail text
 * includes the app version.
 */
package app.support.viewmodel;

import javax.inject.Provider;

import app.build.BuildInfo;
import app.config2.VmsService;
import app.settings.AppSettings;
import app.time.ResourceRepository;

import auth.AuthTokenStore;

import mvpd.MvpdAuthStore;

import dagger.internal.Factory;

public final class QrCodeViewModelFactory implements Factory<QrCodeViewModel> {
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<ResourceRepository> resourceRepositoryProvider;
    private final Provider<VmsService> videoApiClientProvider;
    private final Provider<AuthTokenStore> accessSettingsProvider;
    private final Provider<MvpdAuthStore> passSettingsProvider;
    private final Provider<BuildInfo> buildInfoProvider;

    /**
     * Stores the six providers; none is queried until get runs.
     */
    public QrCodeViewModelFactory(Provider<AppSettings> appSettingsProvider, Provider<ResourceRepository> resourceRepositoryProvider, Provider<VmsService> videoApiClientProvider, Provider<AuthTokenStore> accessSettingsProvider, Provider<MvpdAuthStore> passSettingsProvider, Provider<BuildInfo> buildInfoProvider) {
        this.appSettingsProvider = appSettingsProvider;
        this.resourceRepositoryProvider = resourceRepositoryProvider;
        this.videoApiClientProvider = videoApiClientProvider;
        this.accessSettingsProvider = accessSettingsProvider;
        this.passSettingsProvider = passSettingsProvider;
        this.buildInfoProvider = buildInfoProvider;
    }

    /**
     * Static entry point that does the same as the constructor.
     */
    public static QrCodeViewModelFactory create(Provider<AppSettings> appSettingsProvider, Provider<ResourceRepository> resourceRepositoryProvider, Provider<VmsService> videoApiClientProvider, Provider<AuthTokenStore> accessSettingsProvider, Provider<MvpdAuthStore> passSettingsProvider, Provider<BuildInfo> buildInfoProvider) {
        return new QrCodeViewModelFactory(appSettingsProvider, resourceRepositoryProvider, videoApiClientProvider, accessSettingsProvider, passSettingsProvider, buildInfoProvider);
    }

    /**
     * Builds the view model without BuildInfo; a caller using this directly must call
     * BuildInfoInjector.injectBuildInfo before onCreate, or getBuildInfo throws when the QR fetch
     * builds its message.
     */
    public static QrCodeViewModel newInstance(AppSettings appSettings, ResourceRepository resourceRepository, VmsService videoApiClient, AuthTokenStore accessSettings, MvpdAuthStore passSettings) {
        return new QrCodeViewModel(appSettings, resourceRepository, videoApiClient, accessSettings, passSettings);
    }

    @Override
    public QrCodeViewModel get() {
        // Every provider is called anew, and each get call returns a separate view model.
        QrCodeViewModel viewModel = newInstance(this.appSettingsProvider.get(), this.resourceRepositoryProvider.get(), this.videoApiClientProvider.get(), this.accessSettingsProvider.get(), this.passSettingsProvider.get());
        BuildInfoInjector.injectBuildInfo(viewModel, this.buildInfoProvider.get());
        return viewModel;
    }
}
