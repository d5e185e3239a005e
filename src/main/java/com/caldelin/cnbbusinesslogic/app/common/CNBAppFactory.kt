/*
 * Builds the app object for a platform type and name; CNBAppManager.initialize calls it when no
 * app exists yet.
 */
package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE

interface CNBAppFactory {
    fun createApp(platformType: CNB_PLATFORM_TYPE,
                  platformName: CNB_PLATFORM_NAME
    ): CNBApp
}
