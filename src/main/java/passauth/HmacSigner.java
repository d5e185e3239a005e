/*
 * Signs strings with HMAC-SHA1 keyed by the provider's secret, returning single-line Base64; the
 * Mac is built once in the constructor and reused by each sign call.
 */
package passauth;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSigner extends Signer {
    private final Mac mac;

    public HmacSigner(KeyProvider keyProvider) {
        super(keyProvider);
        byte[] bytes;
        try {
            String secretKey = keyProvider.getSecretKey();
            if (secretKey != null) {
                bytes = secretKey.getBytes(Charset.defaultCharset());
            } else {
                bytes = null;
            }
            // A null secret leaves bytes null, which SecretKeySpec rejects with
            // IllegalArgumentException.
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "HmacSHA1");
            Mac instance = Mac.getInstance("HmacSHA1");
            this.mac = instance;
            instance.init(secretKeySpec);
        } catch (Throwable thrown) {
            // Checked crypto exceptions escape undeclared through rethrow.
            throw rethrow(thrown);
        }
    }

    @Override
    public String sign(String toSign) {
        Mac instance = this.mac;
        Charset defaultCharset = Charset.defaultCharset();
        // doFinal resets the Mac for the next call; a 20-byte SHA-1 digest becomes 28 Base64
        // characters.
        byte[] bytes = toSign.getBytes(defaultCharset);
        // NO_WRAP keeps the signature on one line with no trailing newline.
        return Base64.encodeToString(instance.doFinal(bytes), Base64.NO_WRAP);
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
