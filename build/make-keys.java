// Writes the sports app's key ring (src/main/res/raw/keys.properties) in the form KeyRingImpl reads: a fresh
// Tink AES256-GCM keyset, in clear, under the name of the keyset id (BuildInfo.getKeysetId(), ""), and one key
// pair "public;secret" encrypted with it under the key id, both named as KeyObfuscator names them.
// Made for the local stand-ins only (stubs/catalog/PassStandIn knows the pair); see README "Key ring".
//   java -cp ~/.m2/repository/com/google/crypto/tink/tink-android/1.8.0/tink-android-1.8.0.jar build/make-keys.java \
//       KEY_ID PUBLIC_KEY SECRET > src/main/res/raw/keys.properties
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.BinaryKeysetWriter;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public class MakeKeys {
    static String name(String scope, String name) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest((scope + ":" + name).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws Exception {
        String keysetId = "", keyId = args[0], pair = args[1] + ";" + args[2];
        AeadConfig.register();
        KeysetHandle keyset = KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM"));
        ByteArrayOutputStream clear = new ByteArrayOutputStream();
        CleartextKeysetHandle.write(keyset, BinaryKeysetWriter.withOutputStream(clear));
        byte[] sealed = keyset.getPrimitive(Aead.class).encrypt(pair.getBytes(StandardCharsets.UTF_8),
                name(keysetId, keyId).getBytes(StandardCharsets.UTF_8));
        System.out.println("# The sports app's key ring (KeyRingImpl), made by build/make-keys.java for the local stand-ins only.");
        System.out.println("# One key pair, for the key id the catalog stand-in gives the \"adobe\" provider; no product key.");
        System.out.println(name(keysetId, keysetId) + "=" + Base64.getEncoder().encodeToString(clear.toByteArray()));
        System.out.println(name(keyId, keyId) + "=" + Base64.getEncoder().encodeToString(sealed));
    }
}
