/*
 * Builds an RxJava 3 chain that wraps the video's network in a config and fills it through
 * PartsLoader. It then installs a key provider built from the loaded key pair on the pass client
 * and authorizes the network. The result is adapted to the older Completable type that the
 * Authorizer interface returns.
 */
package app.auth2;

import app.channel.items.RepositoryRegistry;
import app.video.item.VideoItem;
import authorization.Authorizer;
import errors.AuthSourceException;
import io.reactivex.Completable;
import keys.KeyPair;
import keys.KeyPairSource;
import mvpd.MvpdAuthStore;
import mvpd.MvpdKeyProvider;
import passapi.PassApiClient;

/** Authorizes a video through Adobe Pass: the provider's keys are loaded, then the video's network is authorized. */
public final class PassAuthFlow implements Authorizer {
    private final MvpdAuthStore passSettings;
    private final PassApiClient passApiClient;
    private final RepositoryRegistry daoRegistry;
    private final KeyPairSource keyRing;

    public PassAuthFlow(MvpdAuthStore passSettings, PassApiClient passApiClient, RepositoryRegistry daoRegistry, KeyPairSource keyRing) {
        this.passSettings = passSettings;
        this.passApiClient = passApiClient;
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
    }

    @Override
    public Completable authorize(VideoItem videoItem) {
        io.reactivex.rxjava3.core.Completable flow = io.reactivex.rxjava3.core.Single.just(new NetworkConfig(passSettings, videoItem.getNetwork()))
                .flatMap(new PartsLoader(daoRegistry, keyRing))
                .flatMap(config -> {
                    KeyPair keys = config.getCallback();
                    // Keys are null when no provider, or no provider key, was found; that fails
                    // the chain with AuthSourceException instead of calling authorize.
                    if (keys == null) {
                        throw new AuthSourceException("Missing keys");
                    }
                    // The key provider is replaced on the shared client before authorize, so this
                    // step must come first.
                    passApiClient.setKeyProvider(new MvpdKeyProvider(keys));
                    return passApiClient.authorize(videoItem.getNetwork());
                })
                .ignoreElement();
        // The RxJava 3 chain is bridged through a Reactive Streams Publisher, because its
        // Completable is a different type from the one this method returns.
        return Completable.fromPublisher(flow.toFlowable());
    }
}
