/*
 * Supplies an AppConfigSource to the injection graph: get() pulls an OkHttpClient and a BuildInfo
 * from its two providers and passes them to the static provideApiClient, which delegates to
 * ApiModule.INSTANCE and throws NullPointerException if the module returns null.
 */
package app.di;

import javax.inject.Provider;
import app.build.BuildInfo;
import app.config2.AppConfigSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class ApiClientFactory implements Factory<AppConfigSource> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<BuildInfo> buildInfoProvider;

  public ApiClientFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<BuildInfo> buildInfoProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.buildInfoProvider = buildInfoProvider;
  }

  @Override
  public AppConfigSource get() {
    // Each call builds a fresh AppConfigSourceImpl, because ApiModule constructs a new one every
    // time it is asked.
    return provideApiClient(okHttpClientProvider.get(), buildInfoProvider.get());
  }

  public static ApiClientFactory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<BuildInfo> buildInfoProvider) {
    return new ApiClientFactory(okHttpClientProvider, buildInfoProvider);
  }

  public static AppConfigSource provideApiClient(OkHttpClient okHttpClient, BuildInfo buildInfo) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideApiClient(okHttpClient, buildInfo));
  }
}
