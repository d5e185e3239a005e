/*
 * Supplies a VideoResolverProvider assembled from eight dependencies, with one provider per
 * dependency. get() resolves every provider, then the static providePassManager hands the
 * instances to PassModule, which constructs the resolver. Nothing is cached, so each get() yields
 * a new resolver.
 */
package app.di;

import javax.inject.Provider;
import app.access.AccessApiClient;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import resolver.VideoResolverProvider;
import passapi.PassApiClient;
import app.token.TokenRepository;
import auth.AuthTokenStore;
import keys.KeyPairSource;
import mvpd.MvpdAuthStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PassManagerFactory implements Factory<VideoResolverProvider> {
  /**
   * The provider fields mirror the constructor parameters one to one, and each is read only inside
   * get().
   */
  private final Provider<RepositoryRegistry> daoRegistryProvider;

  private final Provider<KeyPairSource> keyRingProvider;

  private final Provider<MvpdAuthStore> passSettingsProvider;

  private final Provider<PassApiClient> passApiClientProvider;

  private final Provider<VmsService> videoServicesApiProvider;

  private final Provider<AuthTokenStore> accessSettingsProvider;

  private final Provider<AccessApiClient> accessApiClientProvider;

  private final Provider<TokenRepository> tokenRepoProvider;

  /**
   * The constructor only stores the eight providers and calls none of them, so construction does
   * no work and cannot fail on a dependency.
   */
  public PassManagerFactory(Provider<RepositoryRegistry> daoRegistryProvider,
      Provider<KeyPairSource> keyRingProvider, Provider<MvpdAuthStore> passSettingsProvider,
      Provider<PassApiClient> passApiClientProvider,
      Provider<VmsService> videoServicesApiProvider,
      Provider<AuthTokenStore> accessSettingsProvider,
      Provider<AccessApiClient> accessApiClientProvider,
      Provider<TokenRepository> tokenRepoProvider) {
    this.daoRegistryProvider = daoRegistryProvider;
    this.keyRingProvider = keyRingProvider;
    this.passSettingsProvider = passSettingsProvider;
    this.passApiClientProvider = passApiClientProvider;
    this.videoServicesApiProvider = videoServicesApiProvider;
    this.accessSettingsProvider = accessSettingsProvider;
    this.accessApiClientProvider = accessApiClientProvider;
    this.tokenRepoProvider = tokenRepoProvider;
  }

  @Override
  public VideoResolverProvider get() {
    // All eight providers are called in parameter order on each get(), so a failure in any of
    // them, such as the KeyPairSource provider throwing, surfaces here before the resolver is
    // built.
    return providePassManager(daoRegistryProvider.get(), keyRingProvider.get(), passSettingsProvider.get(), passApiClientProvider.get(), videoServicesApiProvider.get(), accessSettingsProvider.get(), accessApiClientProvider.get(), tokenRepoProvider.get());
  }

  public static PassManagerFactory create(Provider<RepositoryRegistry> daoRegistryProvider,
      Provider<KeyPairSource> keyRingProvider, Provider<MvpdAuthStore> passSettingsProvider,
      Provider<PassApiClient> passApiClientProvider,
      Provider<VmsService> videoServicesApiProvider,
      Provider<AuthTokenStore> accessSettingsProvider,
      Provider<AccessApiClient> accessApiClientProvider,
      Provider<TokenRepository> tokenRepoProvider) {
    return new PassManagerFactory(daoRegistryProvider, keyRingProvider, passSettingsProvider, passApiClientProvider, videoServicesApiProvider, accessSettingsProvider, accessApiClientProvider, tokenRepoProvider);
  }

  /**
   * This static path builds the resolver from ready instances. PassModule rearranges the arguments
   * for the VideoResolverProvider constructor, and checkNotNullFromProvides throws
   * NullPointerException if it is handed null.
   */
  public static VideoResolverProvider providePassManager(RepositoryRegistry daoRegistry,
      KeyPairSource keyRing, MvpdAuthStore passSettings, PassApiClient passApiClient,
      VmsService videoServicesApi, AuthTokenStore accessSettings, AccessApiClient accessApiClient,
      TokenRepository tokenRepo) {
    return Preconditions.checkNotNullFromProvides(PassModule.INSTANCE.providePassManager(daoRegistry, keyRing, passSettings, passApiClient, videoServicesApi, accessSettings, accessApiClient, tokenRepo));
  }
}
