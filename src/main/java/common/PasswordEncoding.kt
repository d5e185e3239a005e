package common

import android.util.Base64

/** Encoding applied to the account password before AuthTokenStore keeps it in the settings store. */
object PasswordEncoding {
    @JvmStatic
    fun encode(value: String): String = Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
