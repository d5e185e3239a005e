/*
 * Base for signers; the stored key provider is private to this class.
 */
package passauth;

public abstract class Signer {
    private final KeyProvider keyProvider;

    public abstract String sign(String toSign);

    public Signer(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }
}
