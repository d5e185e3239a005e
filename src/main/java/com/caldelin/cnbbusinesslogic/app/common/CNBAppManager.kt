/*
 * Holds one process-wide app object and hands it out under narrower interfaces. initialize builds
 * it from CNBSettings' platform type and name, using the given factory or CNBAppFactoryDefault
 * when null, and ignores later calls once an app exists. Every getter returns null until
 * initialize has run. The cast getters also return null when the app does not implement that
 * receiver.
 */
package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.app.ott.CNBOTTEventReciever
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAEventReceiver

// bridge between other outside classes and "CNBApp" objects
object CNBAppManager {
    private var app: CNBApp? = null

    @JvmStatic
    fun initialize(appFactory: CNBAppFactory?) {
        if (app == null) {
            val platform_type = CNBSettings.platformType
            val platform_name = CNBSettings.platformName
            val appfactory = appFactory ?: CNBAppFactoryDefault()

            app = appfactory.createApp(platform_type, platform_name)
        }
    }


    @JvmStatic
    fun getVideoEventReceiver(): CNBVideoEventReceiver? {
        return app
    }

    @JvmStatic
    fun getAppEventReceiver(): CNBAppEventReceiver? {
        return app as? CNBAppEventReceiver
    }

    @JvmStatic
    fun getVPAEventReceiver(): CNBVPAEventReceiver? {
        return app as? CNBVPAEventReceiver
    }

    @JvmStatic
    fun getOTTEventReceiver(): CNBOTTEventReciever? {
        return app as? CNBOTTEventReciever
    }

    @JvmStatic
    fun getApp(): CNBApp? {
        return app
    }
}
