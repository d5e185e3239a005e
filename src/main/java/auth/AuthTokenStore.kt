/*
 * Keeps authentication tokens, credentials, identifiers and plan details in a KeyValueStore, each
 * under a fixed key from the companion object. The getters cache nothing, so every read goes back
 * to the store. The user counts as logged in only when the access token, the refresh token and the
 * device id are all non-blank. updateCredentials and clearCredentials work out that state before
 * and after their writes, and they notify every registered AuthListener only when it flips. The
 * refresh token is stored with an absolute expiry in epoch milliseconds, which isExpiringSoon and
 * isTokenValid read back.
 */
package auth

import app.settings.KeyValueStore
import common.PasswordEncoding
import androidx.collection.ArraySet
import java.util.Collections

/**
 * Encapsulates storage of authentication tokens with [KeyValueStore].
 */
class AuthTokenStore(private val settingsStore: KeyValueStore) {

    /**
     * Turns a lifetime in seconds into an absolute deadline: with seconds = 3600 the expiry entry
     * becomes now + 3,600,000 ms.
     */
    private fun storeWithExpiry(key: String, value: String, expiryKey: String, seconds: Long) {
        settingsStore.putString(key, value)
        settingsStore.putLong(expiryKey, System.currentTimeMillis() + seconds * 1000)
    }

    /**
     * A deadline earlier than the current millisecond counts as expired; one equal to it does not.
     */
    private fun isExpired(time: Long): Boolean = time < System.currentTimeMillis()

    fun setProfileId(value: String?) {
        settingsStore.putString(
            PROFILE_ID_V2, value
        )
    }

    fun setTokenValid(value: Boolean) {
        settingsStore.putBoolean(
            AA_TOKEN_STATUS,
            value
        )
    }

    fun setUserId(value: String?) {
        settingsStore.putString(
            USER_ID_V2, value
        )
    }

    fun setDeviceId(value: String?) {
        settingsStore.putString(
            DEVICE_ID_V2, value
        )
    }

    fun setSubscriberId(value: String?) {
        settingsStore.putString(
            SUBSCRIBER_ID, value
        )
    }

    /**
     * True when the refresh-token deadline is less than ten minutes (600,000 ms) away or has
     * already passed. For example, a deadline 5 minutes ahead gives 300,000 < 600,000, so the
     * result is true.
     */
    fun isExpiringSoon(): Boolean {
        return settingsStore.getLong(AA_REFRESH_TOKEN_EXPIRY) - System.currentTimeMillis() < 10 * 60 * 1000
    }

    /**
     * Overwrites all six fields in one pass, nulls included. The tokens are not written here, so
     * any login-state change from this call comes only from the device id turning blank or
     * non-blank while both tokens are present.
     */
    fun updateCredentials(valid: Boolean,
                          profileId: String?,
                          subscriberId: String?,
                          deviceId: String?,
                          password: String?,
                          userId: String?) {
        // Captured before any write so the comparison below can detect a transition.
        val wasLoggedIn = hasAuthTokens() && !this.deviceId.isNullOrBlank()
        setTokenValid(valid)
        setProfileId(profileId)
        setSubscriberId(subscriberId)
        setDeviceId(deviceId)
        setPassword(password)
        setUserId(userId)
        val isLoggedIn = hasAuthTokens() && !this.deviceId.isNullOrBlank()
        if (wasLoggedIn != isLoggedIn) {
            // Iteration over a Collections.synchronizedSet must hold the set's own lock; the
            // listeners run on the calling thread inside that lock.
            synchronized(listeners) {
                listeners.forEach { listener -> listener.onAuthStateChanged(this, isLoggedIn) }
            }
        }
    }

    /**
     * Listeners to notify on login-state transitions; adding the same listener twice keeps a
     * single entry.
     */
    private val listeners = Collections.synchronizedSet(ArraySet<AuthListener>())
    fun addListener(listener: AuthListener) {
        listeners.add(listener)
    }

    /**
     * Removes both tokens, the expiry, the status flag, the ids and the password, which always
     * leaves the store logged out. Listeners therefore hear false only if the user was logged in
     * before. Client id, client secret, plan name, account id and subscription tier stay in the
     * store.
     */
    fun clearCredentials() {
        val wasLoggedIn = hasAuthTokens() && !deviceId.isNullOrBlank()
        settingsStore.remove(AA_REFRESH_TOKEN)
        settingsStore.remove(AA_REFRESH_TOKEN_EXPIRY)
        settingsStore.remove(AA_TOKEN_STATUS)
        settingsStore.remove(AA_ACCESS_TOKEN)
        settingsStore.remove(
            PROFILE_ID_V2
        )
        settingsStore.remove(
            SUBSCRIBER_ID
        )
        settingsStore.remove(
            DEVICE_ID_V2
        )
        settingsStore.remove(
            USER_ID_V2
        )
        // USER_PASSWORD holds the same key string as AA_PASSWORD, so this removes the value that
        // setPassword writes.
        settingsStore.remove(
            USER_PASSWORD
        )

        val isLoggedIn = hasAuthTokens() && !deviceId.isNullOrBlank()
        if (wasLoggedIn != isLoggedIn) {
            synchronized(listeners) {
                listeners.forEach { listener -> listener.onAuthStateChanged(this, isLoggedIn) }
            }
        }
    }

    val accessToken get() = settingsStore.getString(AA_ACCESS_TOKEN)
    val refreshToken get() = settingsStore.getString(AA_REFRESH_TOKEN)
    val clientId get() = settingsStore.getString("aa.d7bfcfa4ce564e478d5b3f5a890296bf")
    val clientSecret get() = settingsStore.getString("aa.932b27cc29d04028acbc2e256928f895")
    /**
     * Reads as "ExampleTV" when the entry is missing or blank.
     */
    val planName: String
        get() = settingsStore.getString("aa.8ecf0206658311ebb3d1af309f5fe244")
            ?.takeIf { it.isNotBlank() }
            ?: "ExampleTV"

    /**
     * Returns the value exactly as setPassword stored it, which is the PasswordEncoding output and
     * not the original text.
     */
    val password: String?
        get() = settingsStore.getString(AA_PASSWORD)

    val accountId get() = settingsStore.getString("aa.3760cd565d284182b2dddcb3d9998671")

    /**
     * Reads as "AllAccess" when the entry is missing or blank.
     */
    val subscriptionTier: String
        get() =
            settingsStore.getString(AA_TIER)?.ifBlank { null } ?: "AllAccess"
    val profileId: String? get() =
        settingsStore.getString(PROFILE_ID_V2)

    val userId: String? get() =
        settingsStore.getString(USER_ID_V2)

    val deviceId: String? get() =
        settingsStore.getString(DEVICE_ID_V2)

    val subscriberId: String? get() =
        settingsStore.getString(SUBSCRIBER_ID)


    /**
     * Both tokens must be non-blank; the debug log reports each one separately, so a half-present
     * pair shows up.
     */
    fun hasAuthTokens() : Boolean {
        val hasAccessToken = !accessToken.isNullOrBlank()
        val hasRefreshToken = !refreshToken.isNullOrBlank()
        timber.log.Timber.Forest.d("hasAuthN token: %s hasAuthZ token: %s", hasAccessToken, hasRefreshToken)
        return !accessToken.isNullOrBlank() && !refreshToken.isNullOrBlank()
    }
    /**
     * The expiry comparison is only logged. The returned answer is the stored status flag from
     * setTokenValid or updateCredentials, whatever the deadline is.
     */
    fun isTokenValid(): Boolean {
        val isExpiredCheck= isExpired(settingsStore.getLong(AA_REFRESH_TOKEN_EXPIRY))
        timber.log.Timber.Forest.d(
            "isExpired: %s tokenStatus: %s",
            isExpiredCheck,
            settingsStore.getBoolean(AA_TOKEN_STATUS)
        )
        return settingsStore.getBoolean(AA_TOKEN_STATUS)
    }

    fun removeListener(listener: AuthListener) {
        listeners.remove(listener)
    }

    fun setAccessToken(value: String) {
        settingsStore.putString(AA_ACCESS_TOKEN, value)
    }

    /**
     * seconds is a lifetime counted from now, not an absolute time; storeWithExpiry does the
     * conversion.
     */
    fun setRefreshTokenWithExpiry(value: String, seconds: Long) {
        storeWithExpiry(AA_REFRESH_TOKEN, value, AA_REFRESH_TOKEN_EXPIRY,
            seconds
        )
    }

    fun setClientId(value: String?) {
        timber.log.Timber.Forest.d("Client ID: %s", value)
        settingsStore.putString("aa.d7bfcfa4ce564e478d5b3f5a890296bf", value)
    }

    fun setClientSecret(value: String?) {
        settingsStore.putString("aa.932b27cc29d04028acbc2e256928f895", value)
    }

    fun setPlanName(value: String) {
        settingsStore.putString("aa.8ecf0206658311ebb3d1af309f5fe244", value)
    }

    fun setPassword(value: String?) {
        // A null value is stored as null without passing through PasswordEncoding.
        settingsStore.putString(AA_PASSWORD, value?.let { PasswordEncoding.encode(it) })
    }

    fun setAccountId(value: String?) {
        settingsStore.putString("aa.3760cd565d284182b2dddcb3d9998671", value)
    }

    fun setSubscriptionTier(value: String) {
        settingsStore.putString(AA_TIER, value)
    }

    companion object {
        const val AA_ACCESS_TOKEN =
            "aa.3743dce73eb840d582ffcc0abce26e9e"
        const val AA_REFRESH_TOKEN =
            "aa.33c0bea8b799492bb2e4fc23d081090c"
        const val AA_REFRESH_TOKEN_EXPIRY =
            "aa.a49ceffd5e2b4f92b8989a8b8ea93e92"
        const val AA_TOKEN_STATUS =
            "aa.7517d9f7c4ec49be9bc856c3062267e5"
        const val AA_PASSWORD =
            "aa.55c23ffa38a111ebaf371ba09ded5827"

        const val AA_TIER =
            "aa.3f39ec206cc111ebab3317b1ee7db11f"
        private const val SUBSCRIBER_ID = "aa.f1b64976bf4e4900a7367ed638be1877"
        private const val DEVICE_ID_V2 =
            "aa.00d8600875484a98b489910febb7ede5"
        private const val USER_ID_V2 =
            "aa.d9ea5639a36e4740a4ff802edb98fa51"
        private const val USER_PASSWORD =
            "aa.55c23ffa38a111ebaf371ba09ded5827"
        const val PROFILE_ID_V2 =
            "aa.9e7b218cc2994a4292e402734d1611a1"

    }

    /**
     * Declared as a fun interface so callers can register a lambda; isLoggedIn is the state after
     * the change.
     */
    fun interface AuthListener {

        fun onAuthStateChanged(authTokenStore: AuthTokenStore, isLoggedIn: Boolean)
    }
}
