package app.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.view.accessibility.CaptioningManager
import androidx.preference.PreferenceManager
import androidx.collection.ArraySet
import timber.log.Timber
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The PreferenceSettings class is responsible for managing the app settings using SharedPreferences.
 *
 * @constructor The constructor takes in a Context object.
 * @param context - Context: The context of the application.
 */
open class PreferenceSettings constructor(context: Context) : AppSettings(context) {
    // Initialize the SharedPreferences object using the Context.
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    // Thread-safe set of SettingsListener objects notified when settings change.
    private val listeners: MutableSet<AppSettings.SettingsListener> = Collections.synchronizedSet(ArraySet())

    // Stored captions choice, or the system captioning setting when none is stored.
    private fun readCaptionsEnabled(): Boolean {
        // The captioning service is looked up on every read, so the fallback follows the current
        // system setting.
        val captioningManager = context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
        // Checking contains separates "never set" from a stored false. An explicit user choice,
        // even false, overrides the system captioning setting.
        return if (preferences.contains("captions.enabled")) {
            preferences.getBoolean("captions.enabled", false)
        } else {
            captioningManager.isEnabled
        }
    }

    private fun lastBreadcrumbSegment(segment: String): String {
        // For example, "home|movies" gives "movies". An empty trail gives "", because split always
        // returns at least one element.
        return segment.split("|").last()
    }

    /**
     * Stores the DMA country synchronously.
     *
     * @param dmaCountry The value to store.
     */
    @SuppressLint("ApplySharedPref")
    override fun setDmaCountry(dmaCountry: String?) {
        // commit writes to disk before returning, unlike apply, which writes in the background.
        // The lint suppression covers that choice. The same holds for the other DMA setters.
        preferences.edit().putString("dma.country", dmaCountry).commit()
    }

    /**
     * Stores the DMA DAI opt-in value synchronously.
     *
     * @param dmaDaiOptIn The value to store.
     */
    @SuppressLint("ApplySharedPref")
    override fun setDmaDaiOptIn(dmaDaiOptIn: String?) {
        preferences.edit().putString("dma.dai.opt.in", dmaDaiOptIn).commit()
    }

    /**
     * Stores the DMA market synchronously.
     *
     * @param dmaMarket The value to store.
     */
    @SuppressLint("ApplySharedPref")
    override fun setDmaMarket(dmaMarket: String?) {
        preferences.edit().putString("dma.market", dmaMarket).commit()
    }

    /**
     * Stores the DMA region synchronously.
     *
     * @param dmaRegion The value to store.
     */
    @SuppressLint("ApplySharedPref")
    override fun setDmaRegion(dmaRegion: String?) {
        preferences.edit().putString("dma.region", dmaRegion).commit()
    }

    /**
     * Sets the hero carousel rotate speed; values below 1 restore the default.
     *
     * @param heroCarouselSpeed The rotate speed to store.
     */
    override fun setHeroCarouselSpeed(heroCarouselSpeed: Int) {
        Timber.Forest.d("heroCarouselSpeed: %s", heroCarouselSpeed)
        // Removing the key makes getHeroCarouselSpeed fall back to 5. For example, 0 or -3 clears the
        // stored value and 7 stores 7.
        if (heroCarouselSpeed < 1) {
            preferences.edit().remove("hero.carousel.rotate.speed")
        } else {
            preferences.edit().putInt("hero.carousel.rotate.speed", heroCarouselSpeed)
        }.apply()
        // Iterating a synchronizedSet must hold its lock, or a concurrent add or remove can throw
        // ConcurrentModificationException. apply has already updated the in-memory values, so
        // listeners read the new setting.
        synchronized(listeners) {
            // Each setter fires the callback named after its setting.
            listeners.forEach(SettingsListener::onHeroCarouselSpeedChanged)
        }
    }

    /**
     * Sets the timeout for the hero carousel user interaction; values below 1 restore the default.
     *
     * @param heroCarouselUserTimeout The timeout to set for the hero carousel user interaction.
     */
    override fun setHeroCarouselUserTimeout(heroCarouselUserTimeout: Int) {
        Timber.Forest.d("heroCarouselUserTimeout: %s", heroCarouselUserTimeout)
        // Values below 1 remove the key, so getHeroCarouselUserTimeout returns its default of 5.
        if (heroCarouselUserTimeout < 1) {
            preferences.edit().remove("hero.carousel.user.timeout")
        } else {
            preferences.edit().putInt("hero.carousel.user.timeout", heroCarouselUserTimeout)
        }.apply()
        synchronized(listeners) {
            listeners.forEach(SettingsListener::onHeroCarouselUserTimeoutChanged)
        }
    }

    /**
     * Sets whether MVPD authentication is enabled.
     *
     * @param enabled true to enable, false otherwise
     */
    override fun setMvpdEnabled(enabled: Boolean) {
        preferences.edit().putBoolean("auth.mvpd.enabled", enabled).apply()
    }

    /**
     * Sets whether PPLUS authentication is enabled.
     *
     * @param enabled true to enable, false otherwise
     */
    override fun setPplusEnabled(enabled: Boolean) {
        preferences.edit().putBoolean("auth.pplus.enabled", enabled).apply()
    }

    /**
     * Sets the second screen URL.
     *
     * @param value the URL to set
     */
    override fun setRegion(value: String) {
        preferences.edit().putString("second_screen.url", value).apply()
    }

    /**
     * Sets whether the Google connector nonce is enabled.
     *
     * @param enabled true to enable, false otherwise
     */
    // The sign-in web page the short-code QR leads to (the code is appended as a path segment).
    override fun getQrCodeBaseUrl(): String = context.getString(com.caldelin.ott.R.string.pages_qr_code_base_url)

    override fun setNonceEnabled(enabled: Boolean) {
        preferences.edit().putBoolean("google_connector.nonce.enabled", enabled).apply()
    }

    /**
     * Replaces the whole breadcrumb trail with the given path.
     * Logs the path for debugging purposes.
     *
     * @param path the breadcrumb trail to store.
     */
    override fun setBreadcrumbTrail(path: String) {
        Timber.Forest.d("breadcrumb: %s", path)
        preferences.edit().putString("breadcrumb", path).apply()
    }

    /**
     * Removes the last breadcrumb from the trail.
     */
    override fun removeLastBreadcrumb() {
        // For example, "home|movies|drama" becomes "home|movies" and "home" becomes "". An empty
        // trail splits to [""] and stays "".
        val segments = preferences.getString("breadcrumb", "").orEmpty().split("|")
        // The size is at least 1, so the range end is never negative.
        val result = segments.slice(0 until segments.size - 1)
            .joinToString("|")
        Timber.Forest.d("breadcrumb: %s", result)
        preferences.edit().putString("breadcrumb", result).apply()
    }

    /**
     * Adds a [AppSettings.SettingsListener] to the [listeners] set of listeners.
     *
     * @param listener - The [AppSettings.SettingsListener] to attach.
     */
    override fun addListener(listener: AppSettings.SettingsListener) {
        listeners.add(listener)
    }

    /**
     * @return the value of the preference for enabling/disabling MVPD.
     */
    open fun isMvpdEnabled(): Boolean {
        // Both auth flags default to true, so isAnyAuthEnabled stays true until both are stored as
        // false.
        return preferences.getBoolean("auth.mvpd.enabled", true)
    }

    /**
     * @return the value of the preference for enabling/disabling PPLUS.
     */
    open fun isPplusEnabled(): Boolean {
        return preferences.getBoolean("auth.pplus.enabled", true)
    }

    /**
     * @return the stored device id; a random one is generated and stored if none is set
     */
    override fun getSessionId(): String {
        // A blank stored value counts as missing.
        var result = preferences.getString("app.device_id", "").orEmpty()
        if (result.isBlank()) {
            result = UUID.randomUUID().toString()
            // The generated id is stored, so later calls return the same one. apply updates the
            // in-memory value at once, so the next read already sees it.
            preferences.edit().putString("app.device_id", result).apply()
        }
        return result
    }

    /**
     * @return The breadcrumb trail stored in the preferences, or an empty string.
     */
    override fun getBreadcrumbTrail(): String {
        return preferences.getString("breadcrumb", "").orEmpty()
    }

    /**
     * Retrieves the browse mode timeout from the preferences.
     * @return the browse mode timeout, 5 by default.
     */
    override fun getBrowseModeTimeout(): Int {
        return preferences.getInt("browse.timeout", 5)
    }

    /**
     * Gets whether captions are enabled, falling back to the system captioning setting.
     *
     * @return true if captions are enabled
     */
    override fun isCaptionsEnabled(): Boolean {
        return readCaptionsEnabled()
    }

    /**
     * Gets the upper bound of the diff API backoff.
     *
     * @return the backoff upper bound, 600 by default
     */
    override fun getLastSyncTime(): Long {
        return preferences.getLong("diff.api.backoff.upper.bound", 600)
    }

    /**
     * Retrieves the DMA id from the preferences.
     *
     * @return The DMA id, or null if not found.
     */
    override fun getDmaId(): String? {
        return preferences.getString("dma.id", null)
    }

    /**
     * Returns the DMA country preference.
     *
     * @return The DMA country, or null if not found.
     */
    override fun getDmaCountry(): String? {
        return preferences.getString("dma.country", null)
    }

    /**
     * Returns the DMA DAI opt-in preference.
     *
     * @return The DMA DAI opt-in value, or null if not found.
     */
    override fun getDmaDaiOptIn(): String? {
        return preferences.getString("dma.dai.opt.in", null)
    }

    /**
     * Returns the DMA market preference.
     *
     * @return The DMA market, or null if not found.
     */
    override fun getDmaMarket(): String? {
        return preferences.getString("dma.market", null)
    }

    /**
     * Returns the DMA region preference.
     *
     * @return The DMA region, or null if not found.
     */
    override fun getDmaRegion(): String? {
        return preferences.getString("dma.region", null)
    }

    /**
     * Always returns false.
     *
     * @return false.
     */
    override fun isAdTestModeEnabled(): Boolean {
        return false
    }

    /**
     * Gets the hero carousel rotate speed.
     *
     * @return the hero carousel rotate speed, 5 by default
     */
    override fun getHeroCarouselSpeed(): Int {
        return preferences.getInt("hero.carousel.rotate.speed", 5)
    }

    /**
     * Gets the hero carousel user timeout.
     *
     * @return the hero carousel user timeout, 5 by default
     */
    override fun getHeroCarouselUserTimeout(): Int {
        return preferences.getInt("hero.carousel.user.timeout", 5)
    }

    /**
     * Gets the IAB US privacy string stored in the preferences.
     *
     * @return the privacy string, or null if it doesn't exist in the preferences
     */
    override fun getSessionKey(): String? {
        return preferences.getString("IABUSPrivacy_String", null)
    }

    /**
     * Gets the second screen URL stored in the preferences.
     *
     * @return the second screen URL, or secondscreen.example/firetv by default
     */
    override fun getUserAgent(): String {
        // getString is declared nullable, so the default is repeated to give a non-null String.
        return preferences.getString("second_screen.url", "secondscreen.example/firetv") ?: "secondscreen.example/firetv"
    }

    /**
     * Returns whether the Google connector nonce is enabled.
     *
     * @return true if enabled, false otherwise
     */
    override fun isNonceEnabled(): Boolean {
        return preferences.getBoolean("google_connector.nonce.enabled", false)
    }

    /**
     * Checks if PPLUS or MVPD authentication is enabled.
     *
     * @return true if either is enabled, false otherwise.
     */
    override fun isAnyAuthEnabled(): Boolean {
        return isPplusEnabled() || isMvpdEnabled()
    }

    /**
     * Gets the cache duration in milliseconds.
     * This value is 24 hours/86,400,000 milliseconds
     *
     * @return the cache duration in long format.
     */
    override fun getCacheDuration(): Long {
        return TimeUnit.HOURS.toMillis(24)
    }

    /**
     * Removes a [AppSettings.SettingsListener] from the [listeners] set of listeners.
     *
     * @param listener - The [AppSettings.SettingsListener] to remove.
     */
    override fun removeListener(listener: AppSettings.SettingsListener) {
        listeners.remove(listener)
    }

    /**
     * Returns a fixed value.
     *
     * @return 300.
     */
    override fun getLastUpdated(): Long {
        return 300
    }

    /**
     * Appends the given value to the breadcrumb trail.
     *
     * The value is not appended if it already is the last breadcrumb.
     *
     * @param value The breadcrumb to append.
     */
    override fun addBreadcrumb(value: String) {
        val trail = preferences.getString("breadcrumb", "").orEmpty()

        // Only the last segment is compared, so an immediate repeat is skipped but an earlier one
        // is not. With "home|movies", the value "movies" changes nothing and "drama" gives
        // "home|movies|drama". From an empty trail, "home" gives "|home", with an empty first
        // segment.
        if (value != lastBreadcrumbSegment(trail)) {
            Timber.Forest.d("breadcrumb: %s", "$trail|$value")
            preferences.edit().putString("breadcrumb", "$trail|$value").apply()
        }
    }

    /**
     * Sets the browse mode timeout; values below 1 restore the default.
     *
     * @param browseModeTimeout The timeout value to set.
     */
    override fun setBrowseModeTimeout(browseModeTimeout: Int) {
        Timber.Forest.d("browseModeTimeout: %s", browseModeTimeout)
        // Values below 1 remove the key, so getBrowseModeTimeout returns its default of 5.
        if (browseModeTimeout < 1) {
            preferences.edit().remove("browse.timeout")
        } else {
            preferences.edit().putInt("browse.timeout", browseModeTimeout)
        }.apply()
        synchronized(listeners) {
            listeners.forEach(SettingsListener::onBrowseModeTimeoutChanged)
        }
    }

    /**
     * Sets whether captions are enabled.
     *
     * @param enabled true to enable captions, false otherwise
     */
    override fun setCaptionsEnabled(enabled: Boolean) {
        // Once written, this value takes precedence over the system captioning setting in
        // readCaptionsEnabled.
        preferences.edit().putBoolean("captions.enabled", enabled).apply()
        synchronized(listeners) {
            listeners.forEach(SettingsListener::onCaptionsEnabledChanged)
        }
    }

    /**
     * Sets the upper bound of the diff API backoff.
     *
     * @param cacheDuration the value to be set
     */
    override fun setCacheDuration(cacheDuration: Long) {
        preferences.edit().putLong("diff.api.backoff.upper.bound", cacheDuration).apply()
    }

    /**
     * Stores the DMA id synchronously.
     *
     * @param dmaId The value to store.
     */
    @SuppressLint("ApplySharedPref")
    override fun setDmaId(dmaId: String?) {
        preferences.edit().putString("dma.id", dmaId).commit()
    }
}
