/*
 * Builds the standard vendor map for a platform. OTT gets one main vendor chosen by platform name
 * plus a second vendor that is given only the video event value. Mobile gets a single vendor. The
 * main vendors combine the UI and video subscription values with a bitwise or. Each vendor is
 * stored under its own getVendorId(), so if two vendors report the same id, only the later one
 * stays in the map.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingSubscribeId
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase
import com.caldelin.cnbbusinesslogic.tracking.vendors.mobile.CNBTrackingVendorAdobeMobile
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorAdobeOTTAndroid
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorAdobeOTTApple
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorAdobeOTTBase
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorHBOTT

class CNBTrackingVendorFactoryDefault : CNBTrackingVendorFactory {

    override fun createTrackingVendors(platformType: CNB_PLATFORM_TYPE, platformName: CNB_PLATFORM_NAME): Map<String, CNBTrackingVendorBase> {
        val vendors: MutableMap<String, CNBTrackingVendorBase> = mutableMapOf()
        when (platformType) {
            CNB_PLATFORM_TYPE.ott -> {
                // Three of the names share one vendor class, and any other OTT name gets the base
                // class.
                val vendor = when (platformName) {
                    CNB_PLATFORM_NAME.appleTV ->
                        CNBTrackingVendorAdobeOTTApple(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)

                    CNB_PLATFORM_NAME.fireTV ->
                        CNBTrackingVendorAdobeOTTAndroid(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)

                    CNB_PLATFORM_NAME.androidTV ->
                        CNBTrackingVendorAdobeOTTAndroid(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)

                    CNB_PLATFORM_NAME.fb ->
                        CNBTrackingVendorAdobeOTTAndroid(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)
                    else ->
                        CNBTrackingVendorAdobeOTTBase(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)
                }
                // This entry is written before the second vendor below, which would overwrite it
                // if both reported the same id.
                vendors[vendor.getVendorId()] = vendor

                // Built with only the video event subscription value.
                val hbo = CNBTrackingVendorHBOTT(CNBTrackingSubscribeId.videoEvent.value)
                vendors[hbo.getVendorId()] = hbo
            }

            CNB_PLATFORM_TYPE.mobile -> {
                // Mobile has one vendor with both subscription values, which gives a one-entry
                // map.
                val vendor = CNBTrackingVendorAdobeMobile(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)
                vendors[vendor.getVendorId()] = vendor
            }
        }
        // This mutable map is returned under the read-only Map type, and the manager only reads
        // from it.
        return vendors
    }
}
