/*
 * Fills the BaseMetrics properties JSON with Fire TV entries under SCREEN_ key names. Default
 * population adds the device type, id, make and model. Advertiser population adds the ad-tracking
 * flag and the upper-cased advertising id, plus the device id as vendor identifier when a config
 * manager is present. Each override calls the base version before writing its own keys.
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
 *
 * Class to hold metrics information for Fire TV devices.
 */
class FireTvMetrics(context: Context) : BaseMetrics(context) {
    override val platformName: String
        get() = "firetv"

    override fun populateDefaultProperties(configManager: ConfigManager) {
        super.populateDefaultProperties(configManager)
        try {
            // Keys are the enum constant names, and the device type comes from the config manager
            // rather than a fixed string.
            properties.put(MetricKeys.Key.SCREEN_DEVICE_TYPE.name, configManager.deviceType)
            properties.put(MetricKeys.Key.SCREEN_DEVICE_ID.name, configManager.deviceId)
            properties.put(MetricKeys.Key.SCREEN_DEVICE_MAKE.name, Build.MANUFACTURER)
            properties.put(MetricKeys.Key.SCREEN_DEVICE_MODEL.name, Build.MODEL)
        } catch (e: JSONException) {
            Log.error("BaseMetricsImpl", "Error populating default metrics properties: ", e)
        }
    }

    override fun populateAdvertiserId() {
        super.populateAdvertiserId()
        val limitAdTracking: String = advertisingIdClient.limitAdTracking
        val idfa: String = advertisingIdClient.deviceIDFA
                .toUpperCase(Locale.ROOT)
        try {
            properties
                    .put(MetricKeys.Key.SCREEN_LIMIT_AD_TRACKING.name, limitAdTracking)
            properties.put(MetricKeys.Key.SCREEN_IDFA.name, idfa)
            // add the vendor identifier
            val cm = configManager
            // Without a config manager the vendor id is left out, while the flag and advertising
            // id are still written.
            if (cm != null) {
                properties
                        .put(MetricKeys.Key.SCREEN_IDFV.name, cm.deviceId)
            }
        } catch (e: Exception) {
            Log.error("BaseMetricsImpl", "Error adding idfa", e)
        }
    }
}
