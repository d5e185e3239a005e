package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.app.mobile.CNBAppMobileBase
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTTAndroid
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTTApple
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTTBase

/* ---------------
* ** Dependency Rules **
*
* 1) other classes can not instantiate subclass of "CNBAppMobileBase" or "CNBAppOTTBase"
*
*           (if we allow subclass of "CNBApp", then other classes can use subclasses directly)
*           (caller should only use base classes)
*
* 2) other classes can only interact with "CNBApp" (or its subclass) interface
*
*           (don't expose class property to public)
*
* 3) should call "CNBAppFactory" to create "CNBApp" object ==> get "CNBApp" object from "CNBAppFactory"
*
*           (generic "CNBAppFactory" is using default implementation class "CNBAppFactoryDefault")
*           (use "CNBAppManager.initialize(appFactory)") if caller wants to use their own factory class of their own platform types and names
*
* 4) in order to call "CNBApp" interface, other classes can call "CNBAppManager" to get the "CNBApp" object  ==> "CNBAppManager.getApp()"
* */


class CNBAppFactoryDefault: CNBAppFactory {
    /**
     * Every platform name maps to a type: mobile names get CNBAppMobileBase, vizio and unknown get
     * CNBAppOTTBase.
     */
    override fun createApp(platformType: CNB_PLATFORM_TYPE, platformName: CNB_PLATFORM_NAME): CNBApp {
        // Every branch assigns, so the when covers all names and the return never gives null.
        var app : CNBApp?

        when (platformName) {
            CNB_PLATFORM_NAME.iOS -> {
                app = CNBAppMobileBase()
            }
            CNB_PLATFORM_NAME.androidMobile -> {
                // iOS and androidMobile share the same mobile class.
                app = CNBAppMobileBase()
            }
            CNB_PLATFORM_NAME.appleTV -> {
                app = CNBAppOTTApple()
            }
            CNB_PLATFORM_NAME.fireTV -> {
                app = CNBAppOTTAndroid()
            }
            CNB_PLATFORM_NAME.androidTV -> {
                app = CNBAppOTTAndroid()
            }
            CNB_PLATFORM_NAME.vizio -> {
                app = CNBAppOTTBase()
            }
            CNB_PLATFORM_NAME.fb -> {
                // fb is served by the Android OTT class, like fireTV and androidTV.
                app = CNBAppOTTAndroid()
            }
            CNB_PLATFORM_NAME.unknown -> {
                // unknown falls back to the plain OTT base rather than failing.
                app = CNBAppOTTBase()
            }
        }

        return app
    }
}
