package app.time

import java.security.MessageDigest

/**
 * Names the entries of KeyRingImpl's key properties and the associated data of their ciphertexts:
 * the SHA-256 of scope and name, in hex, so neither appears in the resource as written.
 */
object KeyObfuscator {
    fun obfuscate(scope: String, name: String): String =
        MessageDigest.getInstance("SHA-256").digest("$scope:$name".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
