package keys;

import io.reactivex.rxjava3.core.Single;
public interface KeyPairSource {
	/**
	 * Gives the pair for keyId wrapped in Single, one lookup per id.
	 */
	Single<KeyPair> loadKeyPair(String keyId);
}
