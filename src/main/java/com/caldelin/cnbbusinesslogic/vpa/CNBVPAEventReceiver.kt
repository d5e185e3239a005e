package com.caldelin.cnbbusinesslogic.vpa

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem

/**
 * UI events of the VPA (video push alert) stack, reported by the app and tracked by the CNB app.
 */
interface CNBVPAEventReceiver {
    fun vpaEvent_autoDisplay(params: Map<String, Any>?)
    fun vpaEvent_autoDismiss()
    fun vpaEvent_manualDisplay(params: Map<String, Any>?)
    fun vpaEvent_manualDismiss()
    fun vpaEvent_manualSelect(vpaItem: CNBVPAItem, position: Int)
}
