package com.caldelin.cnbbusinesslogic.app.ott

import com.caldelin.cnbbusinesslogic.app.common.CNBApp
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAEventReceiver
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAManager

/**
 * Extend CNBApp (behavior of common things among CNB apps) for customization for OTT app.
 */
interface CNBAppOTT : CNBApp, CNBVPAEventReceiver, CNBOTTEventReciever {
    /**
     * Left null until a platform assigns it; this base class never creates one itself.
     */
    var vpaManager: CNBVPAManager?

    fun registerFeedScheduler(feedScheduler: CNBRequestScheduler)

    /**
     * The base class stores the callback as its plain appCallback, so OTT-only calls reach it
     * through a cast.
     */
    fun setAppCallback(callback: CNBAppOTTCallback)

    fun didFinishVideo()
}
