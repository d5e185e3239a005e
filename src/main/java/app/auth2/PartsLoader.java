/*
 * Looks up the auth providers stored under one name and puts the first one on the config. When
 * that provider has a key, it loads the matching key pair into the config's callback before
 * emitting. The same config object is changed and passed on.
 */
package app.auth2;

import app.channel.items.RepositoryRegistry;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import keys.KeyPairSource;

/** Fills a NetworkConfig with the Adobe-Pass auth provider and the key pair its requests are signed with. */
public final class PartsLoader implements Function<NetworkConfig, Single<NetworkConfig>> {
    private final RepositoryRegistry daoRegistry;
    private final KeyPairSource keyRing;

    public PartsLoader(RepositoryRegistry daoRegistry, KeyPairSource keyRing) {
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
    }

    @Override
    public Single<NetworkConfig> apply(NetworkConfig config) {
        return daoRegistry.getAuthProviderRepository().findByName("adobe")
                .flatMap(providers -> {
                    // With no match the provider is set to null, and the config is emitted without
                    // keys.
                    config.setAuthProvider(providers.isEmpty() ? null : providers.get(0));
                    String key = config.getAuthProvider() == null ? null : config.getAuthProvider().getKey();
                    if (key == null) {
                        return Single.just(config);
                    }
                    // An error from loading the key pair fails the returned Single.
                    return keyRing.loadKeyPair(key).map(keyPair -> {
                        config.setCallback(keyPair);
                        return config;
                    });
                });
    }
}
