/*
 * Supplies a VmsService: get() resolves an OkHttpClient, AppSettings and BuildInfo, and ApiModule
 * creates a VmsClient from them, reading the API host and the geo API host out of the BuildInfo. A
 * null result is rejected.
 */
package app.di;

import javax.inject.Provider;
import app.build.BuildInfo;
import app.config2.VmsService;
import app.settings.AppSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class VideoServicesApiFactory implements Factory<VmsService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<BuildInfo> buildInfoProvider;

  public VideoServicesApiFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppSettings> appSettingsProvider, Provider<BuildInfo> buildInfoProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.buildInfoProvider = buildInfoProvider;
  }

  @Override
  public VmsService get() {
    // Every call builds a new VmsClient, and the providers are asked again each time, in parameter
    // order.
    return provideVideoServicesApi(okHttpClientProvider.get(), appSettingsProvider.get(), buildInfoProvider.get());
  }

  public static VideoServicesApiFactory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppSettings> appSettingsProvider, Provider<BuildInfo> buildInfoProvider) {
    return new VideoServicesApiFactory(okHttpClientProvider, appSettingsProvider, buildInfoProvider);
  }

  /**
   * This can be used without a factory instance when the three dependencies are already at hand.
   * The hosts come from buildInfo, not from separate arguments.
   */
  public static VmsService provideVideoServicesApi(OkHttpClient okHttpClient,
      AppSettings appSettings, BuildInfo buildInfo) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideVideoServicesApi(okHttpClient, appSettings, buildInfo));
  }
}
