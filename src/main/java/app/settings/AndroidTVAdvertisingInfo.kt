package app.settings

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class retrieves the advertising ID and limit ad tracking status for an Android TV.
 *
 * @param context The application context.
 */
class AndroidTVAdvertisingInfo(private val context: Context) {

    private val idClient = AdvertisingIdClient(context.applicationContext)

    /**
     * Retrieves the advertising ID for an Android TV.
     *
     * @return The advertising ID as a String, or null if the client reported none.
     */
    suspend fun getId(): String? {
        return withContext(Dispatchers.IO) {
            // start() blocks while it binds to the advertising ID service, so it runs on the IO
            // dispatcher and never on the main thread. Every call starts the client again before
            // reading info.
            idClient.start()
            try {
                idClient.info.id
            } finally {
                idClient.finish()
            }
        }
    }

    /**
     * Retrieves the limit ad tracking status for an Android TV.
     *
     * @return True if limit ad tracking is enabled, false otherwise.
     */
    suspend fun isLimitAdTrackingEnabled(): Boolean {
        return withContext(Dispatchers.IO) {
            idClient.start()
            try {
                idClient.info.isLimitAdTrackingEnabled
            } finally {
                idClient.finish()
            }
        }
    }
}
