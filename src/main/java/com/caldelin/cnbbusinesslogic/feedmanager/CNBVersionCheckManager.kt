/*
 * Builds a minimum-version item from a decoded JSON map for one device platform. The DeviceType
 * enum maps each platform to a fixed name, and parseJsonData passes that name along with the map
 * to a fresh CNBMinVersionItem.
 */
package com.caldelin.cnbbusinesslogic.feedmanager

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMinVersionItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

object CNBVersionCheckManager {
    private const val TAG = "CNBVersionCheckManager"

    fun parseJsonData(json: Map<String, Any>, deviceType: DeviceType): CNBMinVersionItem {
        // The enum becomes its name before logging and before it reaches the item; for example,
        // IOS gives "iOS" and TIZEN gives "tizen".
        val stringTypeAsDeviceType = DeviceType.safeValueOf(deviceType)
        CNBLog.printLog("$TAG  parseJsonData  for $stringTypeAsDeviceType")
        val versionNumbersPerDevice = CNBMinVersionItem()
        versionNumbersPerDevice.updateWithDictionary(json, stringTypeAsDeviceType)
        return versionNumbersPerDevice
    }

    enum class DeviceType(val value: Int) {
        AMAZON(0x00000001), ANDROID(0x00000002), ANDROID_FIRE_TV(0x00000004), IOS(
            0x00000008
        ),
        TVOS(0x00000010), TIZEN(0x00000020);

        companion object {
            fun safeValueOf(value: DeviceType): String? {
                return when (value) {
                    AMAZON -> "Amazon"
                    ANDROID -> "Android"
                    ANDROID_FIRE_TV -> "AndroidFireTV"
                    IOS -> "iOS"
                    TVOS -> "tvOS"
                    TIZEN -> "tizen"
                }
            }
        }
    }
}
