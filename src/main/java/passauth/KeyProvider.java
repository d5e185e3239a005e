/*
 * Supplies a key name and the secret HmacSigner keys its Mac with.
 */
package passauth;

public interface KeyProvider {
    String getKeyName();

    String getSecretKey();
}
