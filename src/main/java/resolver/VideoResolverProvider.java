package resolver;

import app.access.AccessApiClient;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import app.token.TokenRepository;
import app.video.item.VideoItem;

import auth.AuthTokenStore;

import authorization.AuthorizerSelector;

import keys.KeyPairSource;

import mvpd.MvpdAuthStore;

import passapi.PassApiClient;

import syncplayback.VideoPlaybackLoader;

import videosource.AuthVideoSource;

/**
 * Gives each video item the resolver for its kind of stream, all sharing one authorizer selector
 * over the sign-in stores.
 */
public final class VideoResolverProvider {
    private final AuthTokenStore accessSettings;
    private final MvpdAuthStore passSettings;
    private final RepositoryRegistry daoRegistry;
    private final KeyPairSource keyRing;
    private final VmsService videoServicesApi;
    private final TokenRepository tokenRepo;
    private final AuthorizerSelector authorizerSelector;

    public VideoResolverProvider(PassApiClient passApiClient, AuthTokenStore accessSettings, MvpdAuthStore passSettings,
                                 RepositoryRegistry daoRegistry, KeyPairSource keyRing, VmsService videoServicesApi,
                                 AccessApiClient accessApiClient, TokenRepository tokenRepo) {
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
        this.videoServicesApi = videoServicesApi;
        this.tokenRepo = tokenRepo;
        this.authorizerSelector = new AuthorizerSelector(passSettings, accessSettings, accessApiClient, daoRegistry,
                keyRing, passApiClient);
    }

    /**
     * A Syncbak item gets its stream URL from the Syncbak service for its network; every other item
     * streams from its own URL with a license token.
     */
    public VideoResolver resolverFor(VideoItem videoItem) {
        if ("syncbak".equals(videoItem.getPlaybackType())) {
            return new VideoPlaybackLoader(daoRegistry, keyRing, videoItem, passSettings, accessSettings, videoServicesApi,
                    authorizerSelector);
        }
        return new AuthVideoSource(videoItem, tokenRepo, authorizerSelector);
    }
}
