package com.caldelin.cnbbusinesslogic.tracking

/**
 *  Use this vendor interface to change behaviour of statistics vendors.
 *  Create the class and implement this interface in it.
 *  Implement methods for processing tracking events.
 */
interface CNBTrackingVendorInterface {
    /**
     * Returns vendor identifier, used in "vendors" block.
     */
    fun vendorIdentifier(): String

    /**
     * Override to force custom action for particular vendor and event type.
     * For example:
     * 	you want to do one action on event start and another one when it ends,
     * 	or when media starts or ends etc.
     * NOTE: implement sending/tracking functionality here.
     *
     * @param eventId. Event ID
     * @param param. Custom params used for certain vendor for this event type.
     */
    fun notifyTrackingEvent(eventId: String, param: Map<String, Any>)
}
