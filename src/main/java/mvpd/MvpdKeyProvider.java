package mvpd;

import keys.KeyPair;
import passauth.KeyProvider;

/** The signing keys of an MVPD auth provider: the key pair's key is the public key name, its value the secret. */
public final class MvpdKeyProvider implements KeyProvider {
    private final KeyPair keyPair;

    public MvpdKeyProvider(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    @Override
    public String getKeyName() {
        return keyPair.getKey();
    }

    @Override
    public String getSecretKey() {
        return keyPair.getValue();
    }
}
