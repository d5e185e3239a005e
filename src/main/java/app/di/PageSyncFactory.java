/*
 * Supplies a PageSync built from an AuthTokenStore, a RepositoryRegistry and AppSettings, each
 * pulled from its own provider on every get(). The static providePageSync forwards them to
 * AppModule, which reorders them for the PageSync constructor, and a null result is rejected with
 * NullPointerException.
 */
package app.di;

import javax.inject.Provider;
import app.channel.items.RepositoryRegistry;
import app.settings.AppSettings;
import app.sync.PageSync;
import auth.AuthTokenStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PageSyncFactory implements Factory<PageSync> {
  private final Provider<AuthTokenStore> accessSettingsProvider;

  private final Provider<RepositoryRegistry> daoRegistryProvider;

  private final Provider<AppSettings> appSettingsProvider;

  public PageSyncFactory(Provider<AuthTokenStore> accessSettingsProvider,
      Provider<RepositoryRegistry> daoRegistryProvider, Provider<AppSettings> appSettingsProvider) {
    this.accessSettingsProvider = accessSettingsProvider;
    this.daoRegistryProvider = daoRegistryProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public PageSync get() {
    // The providers are queried in declaration order: access settings, then the registry, then app
    // settings.
    return providePageSync(accessSettingsProvider.get(), daoRegistryProvider.get(), appSettingsProvider.get());
  }

  public static PageSyncFactory create(Provider<AuthTokenStore> accessSettingsProvider,
      Provider<RepositoryRegistry> daoRegistryProvider, Provider<AppSettings> appSettingsProvider) {
    return new PageSyncFactory(accessSettingsProvider, daoRegistryProvider, appSettingsProvider);
  }

  public static PageSync providePageSync(AuthTokenStore accessSettings,
      RepositoryRegistry daoRegistry, AppSettings appSettings) {
    // AppModule passes the registry, then the settings, then the token store, unlike the order
    // here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePageSync(accessSettings, daoRegistry, appSettings));
  }
}
