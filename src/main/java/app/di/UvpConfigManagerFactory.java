/*
 * Supplies a ConfigStore: get() resolves a Context and an AppConfigSource, and AppModule builds a
 * UvpConfigStore over the cache file that UvpCacheLocator picks for the application context.
 */
package app.di;

import javax.inject.Provider;
import android.content.Context;
import app.config2.AppConfigSource;
import app.uvp.ConfigStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UvpConfigManagerFactory implements Factory<ConfigStore> {
  private final Provider<Context> contextProvider;

  private final Provider<AppConfigSource> analyticsApiClientProvider;

  public UvpConfigManagerFactory(Provider<Context> contextProvider,
      Provider<AppConfigSource> analyticsApiClientProvider) {
    this.contextProvider = contextProvider;
    this.analyticsApiClientProvider = analyticsApiClientProvider;
  }

  @Override
  public ConfigStore get() {
    // The Context is resolved before the config source. Each get() builds a new UvpConfigStore, so
    // the cache file is looked up again.
    return provideUvpConfigManager(contextProvider.get(), analyticsApiClientProvider.get());
  }

  public static UvpConfigManagerFactory create(Provider<Context> contextProvider,
      Provider<AppConfigSource> analyticsApiClientProvider) {
    return new UvpConfigManagerFactory(contextProvider, analyticsApiClientProvider);
  }

  public static ConfigStore provideUvpConfigManager(Context context,
      AppConfigSource analyticsApiClient) {
    // A null result from the module makes this throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUvpConfigManager(context, analyticsApiClient));
  }
}
