/*
 * Builds the VideoResolverProvider from its eight collaborators; the method holds no state and
 * constructs a new resolver per call.
 */
package app.di;

import app.access.AccessApiClient;
import app.config2.VmsService;
import resolver.VideoResolverProvider;
import passapi.PassApiClient;
import app.token.TokenRepository;
import auth.AuthTokenStore;
import keys.KeyPairSource;
import mvpd.MvpdAuthStore;
import app.channel.items.RepositoryRegistry;

public final class PassModule {

    public static final PassModule INSTANCE = new PassModule();

    private PassModule() { }

    public VideoResolverProvider providePassManager(
            RepositoryRegistry daoRegistry,
            KeyPairSource keyRing,
            MvpdAuthStore passSettings,
            PassApiClient passApiClient,
            VmsService videoServicesApi,
            AuthTokenStore accessSettings,
            AccessApiClient accessApiClient,
            TokenRepository tokenRepo
    ) {
        // The constructor takes passApiClient first and daoRegistry fourth, so the argument order
        // here differs from the parameter order. It must be kept matched to the constructor, not
        // to this method's signature.
        return new VideoResolverProvider(
                passApiClient,
                accessSettings,
                passSettings,
                daoRegistry,
                keyRing,
                videoServicesApi,
                accessApiClient,
                tokenRepo
        );
    }
}
