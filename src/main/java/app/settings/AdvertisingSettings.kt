package app.settings

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
/**
 * AdvertisingSettings is a helper class for reading the advertising ID and
 * the limit ad tracking status.
 *
 * @param context Any context; its application context is kept.
 */
class AdvertisingSettings(context: Context) {
    /**
     * The application context is kept rather than the one passed in, so this object never holds on
     * to an activity.
     */
    private val appContext: Context = context.applicationContext
    private var limitAdTracking: Boolean = false
    private var advertisingId: String? = null

    /**
     * Fetches the advertising ID for the current Android TV.
     *
     * @param context The application context.
     *
     * @return The advertising ID for Android TV as a String ("null" if the client reported none).
     */
    private suspend fun getAdIdForAndroidTV(context: Context): String {
        // Calling toString on a null id gives the text "null", so once a lookup has finished the
        // stored id is never Kotlin null.
        return AndroidTVAdvertisingInfo(context).getId().toString()
    }

    /**
     * Fetches the limit ad tracking status for the current Android TV.
     *
     * @param context The application context.
     *
     * @return True if limit ad tracking is enabled for the current Android TV, false otherwise.
     */
    private suspend fun fetchLimitAdTrackingStatus(context: Context): Boolean {
        return AndroidTVAdvertisingInfo(context).isLimitAdTrackingEnabled()
    }

    /**
     * Gets the advertising ID for the current Android TV.
     *
     * This method launches a new coroutine on the IO dispatcher that calls
     * getAdIdForAndroidTV() and stores the result, and returns the value
     * stored so far without waiting for it. If the lookup fails (for example
     * a SecurityException, an IO error or no Play services), an empty string
     * is stored.
     */
    fun getAdvertisingId(): String? {
        // Each call starts a new scope with no parent and its own lookup. The value returned
        // is whatever earlier lookups stored, and it stays null until one has finished.
        CoroutineScope(Dispatchers.IO).launch {
            // The failure is caught inside the coroutine: a scope with no parent would hand it
            // to the thread's uncaught exception handler.
            try {
                advertisingId = getAdIdForAndroidTV(getContext())
            } catch (ex: Exception) {
                Timber.Forest.e(ex)
                advertisingId = ""
            }
        }

        return advertisingId
    }

    /**
     * Provides access to the application context.
     *
     * @return The application context.
     */
    fun getContext(): Context {
        return appContext
    }

    /**
     * Determines whether limit ad tracking is enabled for the current Android TV.
     *
     * The status is refreshed in a background coroutine; the value stored so far is returned.
     *
     * @return True if limit ad tracking is enabled, false otherwise.
     */
    fun isLimitAdTrackingEnabled(): Boolean {
        CoroutineScope(Dispatchers.IO).launch {
            // The stored status stays false until a lookup has finished, so early callers see
            // false. A failed lookup stores false.
            try {
                limitAdTracking = fetchLimitAdTrackingStatus(getContext())
            } catch (ex: Exception) {
                Timber.Forest.e(ex)
                limitAdTracking = false
            }
        }

        return limitAdTracking
    }
}
