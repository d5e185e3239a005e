/*
 * Adds Android entries to the properties JSON held by BaseMetrics. Default population adds the
 * device type, id, manufacturer and model. Advertiser population adds the ad-tracking flag and the
 * upper-cased advertising id. Each override runs the base version first and then writes its own
 * keys.
 */
package metrics

import analytics.MetricKeys
import android.content.Context
import android.os.Build
import common.Log
import config.ConfigManager
import org.json.JSONException
import java.util.Locale

/**
 * @see BaseMetrics
 * Class to hold data for android devices.
 */
class AndroidMetrics(context: Context) : BaseMetrics(context) {
    override val platformName: String
        get() = "android"

    override fun populateDefaultProperties(configManager: ConfigManager) {
        super.populateDefaultProperties(configManager)
        // A JSONException is logged and skips the puts after it; entries already written stay in
        // properties.
        try {
            properties.put(MetricKeys.Key.REMOTE_DEVICE_TYPE.toString(), "Android")
            properties.put(MetricKeys.Key.REMOTE_DEVICE_ID.toString(), configManager.deviceId)
            properties.put(MetricKeys.Key.REMOTE_DEVICE_MAKE.toString(), Build.MANUFACTURER)
            properties.put(MetricKeys.Key.REMOTE_DEVICE_MODEL.toString(), Build.MODEL)
        } catch (e: JSONException) {
            Log.error("BaseMetricsImpl", "Error populating default metrics properties: ", e)
        }
    }

    override fun populateAdvertiserId() {
        super.populateAdvertiserId()
        val limitAdTracking: String = advertisingIdClient.limitAdTracking
        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        val idfa: String = advertisingIdClient.deviceIDFA
                .toUpperCase(Locale.ROOT)
        try {
            properties
                    .put(MetricKeys.Key.REMOTE_LIMIT_AD_TRACKING.toString(), limitAdTracking)
            properties.put(MetricKeys.Key.IDFA.toString(), idfa)
        } catch (e: Exception) {
            Log.error("BaseMetricsImpl", "Error adding idfa")
        }
    }

}
