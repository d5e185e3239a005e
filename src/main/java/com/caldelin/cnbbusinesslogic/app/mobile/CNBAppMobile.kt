/*
 * Mobile app contract adding a setter for a mobile-specific callback.
 */
package com.caldelin.cnbbusinesslogic.app.mobile

import com.caldelin.cnbbusinesslogic.app.common.CNBApp

interface CNBAppMobile: CNBApp {
    fun setAppCallback(callback: CNBAppMobileCallback)
}
