package com.caldelin.cnbbusinesslogic.app.mobile

import com.caldelin.cnbbusinesslogic.app.common.CNBAppCallback

/**
 * Mobile hosts implement this to receive app callbacks.
 */
interface CNBAppMobileCallback: CNBAppCallback {
    // The methods that your class must implement to handle moblie specific callback go here...
    fun someMobileAppCallbackMethod()
}
