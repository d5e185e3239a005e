/*
 * Keeps a process-wide key-value store on top of EncryptedSharedPreferences. Reads of strings,
 * longs and booleans are served from separate in-memory maps after the first disk read.
 * Construction builds a master key and then opens the encrypted file; from API 23 up, a
 * KeyStoreException deletes the default-alias keystore entry and clears the file before one retry,
 * while an IOException is retried once. Callers get the single instance through obtain. Every
 * read, write and remove locks on the SharedPreferences object so the caches and the file change
 * together.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.crypto.tink.integration.android.AndroidKeystoreKmsClient as KeyStoreCleaner
import java.io.IOException
import java.security.KeyStoreException
import androidx.collection.SimpleArrayMap
private const val PREFS_NAME = "2cef6644bf394d6c9b8fc09e5aefeb28"
private const val LEGACY_MASTER_KEY_NAME = "bbb5969886cb000a025cee96933c067b"

private const val KEYSTORE_PREFIX = "android-keystore://"

class SecurePreferenceStore private constructor(context: Context) : KeyValueStore {
    private val masterKey: MasterKey = createMasterKey(context)
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * The three maps are independent, so one key can have entries in several of them at once,
     * which is why remove clears all three.
     */
    private val stringCache = SimpleArrayMap<String, String?>()
    private val longCache = SimpleArrayMap<String, Long?>()
    private val booleanCache = SimpleArrayMap<String, Boolean?>()

    private fun createPrefs(context: Context) {
        sharedPreferences = EncryptedSharedPreferences.create(
            context.applicationContext, PREFS_NAME, masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun buildMasterKey(context: Context): MasterKey {
        return MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    private fun buildLegacyMasterKey(context: Context): MasterKey {
        return MasterKey.Builder(context, LEGACY_MASTER_KEY_NAME).build()
    }

    /**
     * API 23 and up use the library's default alias with the AES256_GCM scheme; older releases use
     * the legacy alias and set no scheme.
     */
    private fun createMasterKey(context: Context): MasterKey {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buildMasterKey(context)
        } else {
            buildLegacyMasterKey(context)
        }
    }

    @Synchronized
    override fun remove(key: String) { //remove from the preferences and all caches
        synchronized(sharedPreferences) {
            booleanCache.remove(key)
            longCache.remove(key)
            stringCache.remove(key)
            sharedPreferences.edit().remove(key).apply()
        }
    }

    /**
     * The first read of a key goes to disk with 0 as the default and caches the result, so a
     * missing key yields 0 and later calls skip the file until putLong or remove changes it.
     */
    override fun getLong(key: String): Long {
        synchronized(sharedPreferences) {
            return longCache.get(key)
                ?: sharedPreferences.getLong(key, 0L).also {
                    longCache.put(key, it)
                }
        }
    }

    override fun getBoolean(key: String): Boolean {
        synchronized(sharedPreferences) {
            return booleanCache.get(key)
                ?: sharedPreferences.getBoolean(key, false).also {
                    booleanCache.put(key, it)
                }
        }
    }

    override fun getString(key: String): String? {
        synchronized(sharedPreferences) {
            return stringCache.get(key)
                ?: sharedPreferences.getString(key, null).also {
                    stringCache.put(key, it)
                }
        }
    }

    /**
     * The if/else returns an editor holding either the put or the remove, and one apply commits it
     * asynchronously after the cache is already updated; putBoolean and putLong follow the same
     * shape, so a null value removes the key from the file and from that type's cache.
     */
    override fun putString(key: String, value: String?) {
        synchronized(sharedPreferences) {
            return if (value != null) {
                stringCache.put(key, value)
                sharedPreferences.edit().putString(key, value)
            } else {
                stringCache.remove(key)
                sharedPreferences.edit().remove(key)
            }.apply()
        }
    }

    override fun putBoolean(key: String, value: Boolean?) {
        synchronized(sharedPreferences) {
            return if (value != null) {
                booleanCache.put(key, value)
                sharedPreferences.edit().putBoolean(key, value)
            } else {
                booleanCache.remove(key)
                sharedPreferences.edit().remove(key)
            }.apply()
        }
    }

    override fun putLong(key: String, value: Long?) {
        synchronized(sharedPreferences) {
            return if (value != null) {
                longCache.put(key, value)
                sharedPreferences.edit().putLong(key, value)
            } else {
                longCache.remove(key)
                sharedPreferences.edit().remove(key)
            }.apply()
        }
    }

    companion object {
        @Volatile
        private var instance: SecurePreferenceStore? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the check inside the lock stops two threads from both constructing it; any context
         * passed after the first call is ignored.
         */
        fun obtain(context: Context): SecurePreferenceStore {
            return instance ?: kotlin.run {
                synchronized(this) {
                    instance ?: kotlin.run {
                        SecurePreferenceStore(context).also { instance = it }
                    }
                }
            }
        }
    }

    init {
        try {
            createPrefs(context)
        } catch (ex: KeyStoreException) {
            // Below API 23 the exception is rethrown unchanged, so this recovery only runs from
            // API 23 up.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                throw ex
            }
            val keystore = KeyStoreCleaner()
            //delete the master key alias and the stored preferences
            keystore.deleteKey(KEYSTORE_PREFIX + MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            // Clearing the file drops entries written under the deleted key, so the retry starts
            // from empty preferences; if the retry throws, that exception is not caught here.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().clear().apply()
            createPrefs(context) //retry
        } catch (ex: IOException) {
            createPrefs(context) //retry
        }
    }
}
