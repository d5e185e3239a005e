package keys;

import bi.u_2;

public interface KeyPairSource {
	/**
	 * Gives the pair for keyId wrapped in u_2, one lookup per id.
	 */
	u_2<KeyPair> loadKeyPair(String keyId);
}
