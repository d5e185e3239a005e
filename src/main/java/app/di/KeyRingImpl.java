/*
 * Decrypts key pairs held in a properties resource. The constructor loads the resource named by
 * BuildInfo into properties. The first getAead() call, made from loadKeyPair's lookup, builds a
 * Tink Aead from a base64 keyset stored in those same properties. Each lookup then finds the key's
 * encrypted entry, decrypts it with associated data derived from the keyset id and the key, and
 * splits the text into public and secret parts.
 */
package app.di;

import android.content.Context;
import android.util.Base64;

import com.google.crypto.tink.Aead;

import app.build.BuildInfo;
import app.time.KeyObfuscator;

import io.reactivex.rxjava3.core.Single;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import keys.KeyPair;
import keys.KeyPairSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import timber.log.Timber;

public final class KeyRingImpl implements KeyPairSource {

    private final Properties properties = new Properties();

    private final String keysetId;

    /**
     * This is lazy, so the keyset is parsed only on first use. A parsing failure is rethrown
     * unchecked from getAead(), and inside loadKeyPair it lands in the lookup's catch.
     */
    private final Lazy<Aead> aeadLazy = LazyKt.lazy(new Function0<Aead>() {
        @Override
        public Aead invoke() {
            try {
                return com.google.crypto.tink.CleartextKeysetHandle.read(com.google.crypto.tink.BinaryKeysetReader.withBytes(
                        Base64.decode(getProperties().getProperty(
                                KeyObfuscator.INSTANCE.obfuscate(getKeysetId(), getKeysetId())), Base64.NO_WRAP
                                )
                        )
                ).getPrimitive(Aead.class);
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
        }
    });

    /**
     * The properties are loaded eagerly. An IOException while reading is rethrown unchecked, so
     * construction fails instead of producing a ring with no entries.
     */
    KeyRingImpl(BuildInfo buildInfo, Context context) {
        this.keysetId = buildInfo.getKeysetId();
        try (InputStream stream = context.getResources().openRawResource(buildInfo.getKeyResId())) {
            properties.load(stream);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Single<KeyPair> loadKeyPair(String key) {
        // subscribeOn moves the emission, and the map after it, onto the IO scheduler, so the
        // property read and the decryption run off the caller's thread.
        Single<String> single = Single.just(key).subscribeOn(Schedulers.io());
        final Function1<String, KeyPair> lookup = new Function1<String, KeyPair>() {
            @Override
            public KeyPair invoke(String it) {
                KeyPair keyPair = new KeyPair("", "");
                try {
                    String encryptedKey = properties.getProperty(
                            KeyObfuscator.INSTANCE.obfuscate(it, it));
                    String associatedData = KeyObfuscator.INSTANCE.obfuscate(keysetId, it);
                    byte[] cipherText = Base64.decode(encryptedKey, Base64.NO_WRAP);
                    byte[] decrypted = getAead().decrypt(cipherText, associatedData.getBytes(Charsets.UTF_8));

                    // The plaintext is expected to hold two semicolon-separated fields; with
                    // fewer, get(1) throws and the catch applies.
                    List<String> split = StringsKt.split(new String(decrypted, Charsets.UTF_8), new String[]{";"}, false, 0);
                    String publicKey = split.get(0);
                    String secretKey = split.get(1);

                    keyPair = new KeyPair(publicKey, secretKey);
                } catch (Exception e) {
                    // Every failure, including a missing entry (a null value makes the base64
                    // decode throw), is only logged, so the Single emits the empty-string pair
                    // instead of an error.
                    Timber.e(e);
                }
                return keyPair;
            }
        };
        return single.map(lookup::invoke);
    }

    public Aead getAead() {
        return (Aead) aeadLazy.getValue();
    }

    public Properties getProperties() {
        return properties;
    }

    public String getKeysetId() {
        return keysetId;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
