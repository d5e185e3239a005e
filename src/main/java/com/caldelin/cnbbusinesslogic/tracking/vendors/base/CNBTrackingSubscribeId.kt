package com.caldelin.cnbbusinesslogic.tracking.vendors.base

/**
 * Event categories a tracking vendor can subscribe to.
 */
enum class CNBTrackingSubscribeId(val value: Int) {
    /**
     * Values are distinct bits so subscriptions can be OR-combined, e.g. videoEvent or appEvent
     * gives 0x05.
     */
    videoEvent(0x01),
    uiEvent(0x02),
    appEvent(0x04)
}
