/*
 * Dagger factory that supplies the page-update polling session factory. get resolves its five
 * providers and passes them to provideSessionFactory, which delegates to the PagePollingFactory
 * singleton and wraps the result in Dagger's provides null check. This class keeps no cache, so
 * each get builds a new session factory.
 */
package app.pagesync;

import javax.inject.Provider;
import polling.PageUpdatePollingSessionFactory;

import app.settings.AppSettings;

import app.channel.items.RepositoryRegistry;

import app.build.BuildInfo;

import app.config2.VmsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.catalog.sync.PageSyncTransaction;

public final class PagePollingFactoryProvider implements Factory<PageUpdatePollingSessionFactory> {
  private final Provider<VmsService> videoApiClientProvider;

  private final Provider<RepositoryRegistry> daoRegistryProvider;

  private final Provider<PageSyncTransaction> ksPageSyncTransactionProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<BuildInfo> buildInfoProvider;

  public PagePollingFactoryProvider(Provider<VmsService> videoApiClientProvider,
      Provider<RepositoryRegistry> daoRegistryProvider,
      Provider<PageSyncTransaction> ksPageSyncTransactionProvider,
      Provider<AppSettings> appSettingsProvider, Provider<BuildInfo> buildInfoProvider) {
    this.videoApiClientProvider = videoApiClientProvider;
    this.daoRegistryProvider = daoRegistryProvider;
    this.ksPageSyncTransactionProvider = ksPageSyncTransactionProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.buildInfoProvider = buildInfoProvider;
  }

  @Override
  public PageUpdatePollingSessionFactory get() {
    // Providers are resolved fresh on every get, in the order provideSessionFactory expects.
    return provideSessionFactory(videoApiClientProvider.get(), daoRegistryProvider.get(), ksPageSyncTransactionProvider.get(), appSettingsProvider.get(), buildInfoProvider.get());
  }

  public static PagePollingFactoryProvider create(Provider<VmsService> videoApiClientProvider,
      Provider<RepositoryRegistry> daoRegistryProvider,
      Provider<PageSyncTransaction> ksPageSyncTransactionProvider,
      Provider<AppSettings> appSettingsProvider, Provider<BuildInfo> buildInfoProvider) {
    return new PagePollingFactoryProvider(videoApiClientProvider, daoRegistryProvider, ksPageSyncTransactionProvider, appSettingsProvider, buildInfoProvider);
  }

  public static PageUpdatePollingSessionFactory provideSessionFactory(VmsService videoApiClient,
      RepositoryRegistry daoRegistry, PageSyncTransaction ksPageSyncTransaction,
      AppSettings appSettings, BuildInfo buildInfo) {
    // checkNotNullFromProvides throws a NullPointerException if the result is null, so the failure
    // surfaces here instead of as a null injected downstream.
    return Preconditions.checkNotNullFromProvides(PagePollingFactory.INSTANCE.createPollingSessionFactory(videoApiClient, daoRegistry, ksPageSyncTransaction, appSettings, buildInfo));
  }
}
